/*
 * Holds one quest's state and runs its dialogue. onSelect resets the line cursor and, when the
 * selected actor matches, starts showNextLine through onHover(0). showNextLine splits the dialogue
 * text on ">" once, shows one line per call with a button from createNextButton, and advances
 * lineIndex. The last line's button ends in command 2 or 4, which closes the menu and sends quest
 * action 3 or 5 to the server. measureHeight sizes the item icon grids for a panel.
 */
package game6;

import game.com.team.sttt.GameMidlet;

public final class MainQuest extends HudRenderer {
    public byte questStatus;
    public byte questType;
    public byte displayState;
    public int targetId;
    /**
     * Sentinel default, so onSelect's alternate-target branch matches nothing until a real id is
     * assigned.
     */
    public int altId = -32000;
    public short questId;
    public short level;

    public String mainText;
    public String startText;
    public String endText;
    public String dialogText;
    public String label;
    public String secondaryText;
    /**
     * Parsed dialogue lines, filled on the first showNextLine call and reused afterwards;
     * lineIndex points at the next one to show.
     */
    private String[] lines;

    public String[] optionTexts;
    public String[] hintTexts;

    public VectorList items;
    public VectorList maybeItems;

    public boolean usesAlternate;
    private int lineIndex;

    public MainQuest(short questId){
        new VectorList("vecTypeQuest");

        items = new VectorList("vecItem");
        maybeItems = new VectorList("vecMaybeItem");
        usesAlternate = true;
        lineIndex = 0;
        this.questId = questId;
    }

    public static MainQuest findById(int id){
        for(int idx = 0; idx < Player.questList.size(); idx++){
            MainQuest q;
            if((q = (MainQuest)Player.questList.get(idx)).questId == id){
                return q;
            }
        }
        return null;
    }

    /**
     * Collapses questStatus into four results: 0 stays 0, 2 stays 2, 3 or 4 give 3 through
     * isSpecial, and every other value, including 1, gives 1.
     */
    public final int getStatus(){
        if(this.questStatus == 0){
            return 0;
        }
        if(this.questStatus == 2){
            return 2;
        }
        if(this.isSpecial()){
            return 3;
        }
        return 1;
    }

    /**
     * Status 1 maps to display state 5, status 0 to 1, and every other status to 0.
     */
    public final void updateDisplayState(){
        if(this.questStatus == 1){
            this.displayState = 5;
            return;
        }
        if(this.questStatus == 0){
            this.displayState = 1;
            return;
        }
        this.displayState = 0;
    }

    public final boolean isSpecial(){
        if(this.questStatus == 3 || this.questStatus == 4){
            return true;
        }
        return false;
    }

    public final void onHover(int commandAction, int questId){
        switch (commandAction) {
            case 0:
                // Ignore the step while a title box exists but is not active.
                if (GameCanvas.currentMenu.titleBox != null && !GameCanvas.currentMenu.titleBox.isActive()) {
                    return;
                }
                this.showNextLine();
                break;
            case 1:
                MenuButton nextBtn = null;
                // Drop both speech bubbles before restarting, so no old line stays visible.
                if (GameCanvas.currentMenu.titleBox == null || GameCanvas.currentMenu.titleBox.isActive()) {
                    Actor target = this.findTargetEntry();
                    if(target != null){
                        target.bubbleChat = null;
                    }
                    GameScreen.player.bubbleChat = null;
    
                    // Quest type 0 gets label A and type 2 label B; both buttons carry command 3,
                    // the restart case below.
                    if (this.questType == 0) {
                        nextBtn = new MenuButton(Texts.nextLabelA, 3, this);
                    } else {
                        if (this.questType == 2) {
                            nextBtn = new MenuButton(Texts.nextLabelB, 3, this);
                        }
                    }
                    MenuButton nextBtnFinal = nextBtn;
                    // Clear held keys and the finished touch so the same press does not also hit
                    // the newly activated button.
                    GameCanvas.clearHeldKeys();
                    GameCanvas.touchEnded[0] = false;
                    GameCanvas.currentMenu.active = false;
                    nextBtnFinal.activate();
                }
                break;
            case 2:
                GameCanvas.currentMenu.close();
                GameCanvas.showCommandDialog(Texts.closeLabel, false);
                // Action 3 for the normal ending; case 4 sends action 5 for type-2 quests.
                ServerCommands.getInstance().sendQuestAction((byte)3, this.questId);
                GameCanvas.endDialog("MainQuest commandPointer 2");
                break;
            case 3:
                GameCanvas.endDialog("MainQuest commandPointer 3");
                GameCanvas.currentMenu.close();
                // Restarting needs lineIndex back at 0 because showNextLine always shows
                // lines[lineIndex].
                this.lineIndex = 0;
                this.showNextLine();
                break;
            case 4:
                GameCanvas.currentMenu.close();
                GameCanvas.showCommandDialog(Texts.closeLabel, false);
                ServerCommands.getInstance().sendQuestAction((byte)5, this.questId);
                GameCanvas.endDialog("MainQuest commandPointer 4");
                break;
        }
    }

    /**
     * Resets the dialogue cursor first, so every selection starts again from the first line.
     */
    public final void onSelect(int targetId){
        this.lineIndex = 0;
        Actor target = this.findTargetEntry();
        if(this.targetId == targetId){
            // Types 0 and 2 open the dialogue; type 1 only closes the menu and puts the label in
            // the actor's speech text.
            if(this.questType == 2 || this.questType == 0){
                this.onHover(0, 0);
            }else if(this.questType == 1){
                GameCanvas.currentMenu.close();
                if(target != null){
                    target.speechText = this.label;
                }
            }
        }else if(this.questType == 2 && this.altId == targetId){
            GameCanvas.currentMenu.close();
            if(this.usesAlternate && target != null){
                target.speechText = this.label;
            }
        }
    }

    /**
     * Shows lines[lineIndex] and then advances it; it does nothing when the actor is not on the
     * map.
     */
    private void showNextLine(){
        Actor target = null;
        // Kind 2 actors are found with findActor and shown with speaker type 2; otherwise a kind-0
        // lookup is used and speaker type 0 is passed to showChoice.
        int targetType = 2;
        if(this.usesAlternate){
            target = Actor.findActor(this.targetId, (byte)2);
        }else{
            target = Actor.findActorByKind(this.targetId, (byte)0);
            targetType = 0;
        }
        if(target == null){
            return;
        }
        // Cache parsed lines on first call
        if(this.lines == null){
            // Type-2 quests read secondaryText and all other types read dialogText, both split on
            // ">".
            if(this.questType == 2){
                this.lines = Font.split(this.secondaryText, ">");
            }else{
                this.lines = Font.split(this.dialogText, ">");
            }
        }
        if(this.lines == null){
            return;
        }
        // Each line starts with a speaker marker; the text shown is taken from position 1 onward.
        String lineText = GameMidlet.stripLeadingChar(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length());
        VectorList choices;
        // A line beginning with "0" is spoken by the player, so the actor's bubble is cleared; any
        // other marker makes the actor speak and clears the player's bubble.
        if(this.lines[this.lineIndex].trim().startsWith("0")){
            target.bubbleChat = null;
            (choices = new VectorList("mainquest 1")).add(this.createNextButton());
            GameCanvas.previousMenu.showChoice(choices, lineText, GameScreen.player.id, (byte)0, true, 0);
        }else{
            GameScreen.player.bubbleChat = null;
            (choices = new VectorList("mainquest 2")).add(this.createNextButton());
            GameCanvas.previousMenu.showChoice(choices, lineText, target.id, (byte)targetType, true, 0);
        }
        // Advanced after the button is built, so createNextButton sees the index of the line being
        // shown.
        ++this.lineIndex;
    }

    /**
     * Chooses the button from the current index. With 3 lines, indexes 0 and 1 give command 0
     * (next line); index 2 gives command 4 for type-2 quests and command 2 for the others.
     */
    private MenuButton createNextButton(){
        MenuButton nextButton = null;
        if(this.lineIndex < this.lines.length - 1){
            nextButton = new MenuButton(new StringBuffer().append(Texts.nextLabelC).append(" >>").toString(), 0, this);
        }else if(this.questType == 2){
            nextButton = new MenuButton(new StringBuffer().append(Texts.nextLabelB).append(" >>").toString(), 4, this);
        }else{
            nextButton = new MenuButton(new StringBuffer().append(Texts.nextLabelA).append(" >>").toString(), 2, this);
        }
        return nextButton;
    }

    private Actor findTargetEntry(){
        Actor target = null;
        if(this.usesAlternate){
            target = Actor.findActor(this.targetId, (byte)2);
        }else{
            target = Actor.findActorByKind(this.targetId, (byte)0);
        }
        return target;
    }

    /**
     * Height in pixels of the item icon grid, plus the optional-item grid when wide is set.
     */
    public final int measureHeight(int maxWidth, boolean wide){
        int totalHeight = 0;
        if(this.items.size() > 0){
            // Each icon takes one tile width plus 5 px; at least one icon fits per row. Example:
            // maxWidth 100 and width 20 give 4 per row, so 6 items need 2 rows and, with tile
            // height 20, 2 × 25 = 50 px.
            int iconsPerRow = maxWidth / (HudRenderer.frameImages[4].getTilesWide() + 5);
            if(iconsPerRow <= 0){
                iconsPerRow = 1;
            }
            // Row count is the item count divided by icons per row, rounded up.
            int rows = this.items.size() / iconsPerRow + ((this.items.size() % iconsPerRow > 0) ? 1 : 0);
            if(rows <= 0){
                rows = 1;
            }
            totalHeight = rows * (HudRenderer.frameImages[4].getTilesHigh() + 5);
        }
        int totalHeight2 = totalHeight;
        totalHeight = 0;
        if(wide){
            MainQuest self = this;
            int maxWidth2 = maxWidth;
            int iconsPerRow = 0;
            // An empty optional list adds nothing; otherwise its grid plus one text line and 5 px
            // of spacing is added.
            if(self.maybeItems.size() > 0){
                iconsPerRow = maxWidth2 / (HudRenderer.frameImages[4].getTilesWide() + 5);
                if(iconsPerRow <= 0){
                    iconsPerRow = 1;
                }
                int rows = self.maybeItems.size() / iconsPerRow + ((self.maybeItems.size() % iconsPerRow > 0) ? 1 : 0);
                if(rows <= 0){
                    rows = 1;
                }
                // iconsPerRow is reused here to hold this grid's total height.
                iconsPerRow = rows * (HudRenderer.frameImages[4].getTilesHigh() + 5) + GameCanvas.lineHeight + 5;
            }
            totalHeight = iconsPerRow;
        }
        return totalHeight2 + totalHeight;
    }

}  // MainQuest

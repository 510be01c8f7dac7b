/*
 * Holds one quest tied to a creature and drives its dialogue. The quest text is split on ">" into
 * lines, and showNextLine shows one line per call in a side-menu dialog, advancing stepIndex. Each
 * dialog carries a TimedButton built with this quest as handler and an action code that
 * onPointerPress switches on, so the dialogue steps until makeContinueItem offers the accept or
 * finish button, which sends a quest command. onSelect starts or answers this flow when a creature
 * is chosen, and measureHeight sizes the two item grids for layout.
 */
package game9;

import com.team.sttt3.GameMidlet;

public final class MainQuest extends GameOverlay {
    public byte state;
    public byte questType;
    public byte iconIndex;
    public int questId;
    public int targetId;
    public short shortId;
    public short shortTag;
    public String nameText;
    public String infoText;
    public String textA;
    public String textB;
    public String textC;
    public String textD;
    /**
     * Lines split from textB or textD on the first showNextLine call and reused by every later
     * call.
     */
    private String[] dialogLines;
    public String[] itemTexts;
    public String[] maybeTexts;
    public ObjectList vecItem;
    public ObjectList vecMaybeItem;
    public boolean enabled;
    /**
     * Index of the next dialogue line to show; onSelect and action 3 reset it to 0.
     */
    private int stepIndex;

    public MainQuest(short id) {
        // Initial targetId, so onSelect's target branch matches only an npc id equal to this value
        // until another is assigned.
        this.targetId = -32000;
        new ObjectList("vecTypeQuest");
        this.vecItem = new ObjectList("vecItem");
        this.vecMaybeItem = new ObjectList("vecMaybeItem");
        this.enabled = true;
        this.stepIndex = 0;
        this.shortId = id;
    }

    /**
     * Linear scan of PlayerCharacter.questList that returns the first entry whose shortId equals
     * id, or null; every entry is cast to MainQuest.
     */
    public static MainQuest findById(final int id) {
        for (int i = 0; i < PlayerCharacter.questList.size(); ++i) {
            final MainQuest mainQuest;
            if ((mainQuest = (MainQuest)PlayerCharacter.questList.get(i)).shortId == id) {
                return mainQuest;
            }
        }
        return null;
    }

    /**
     * Maps state to a display code: 0 and 2 stay as they are, 3 and 4 become 3, and any other
     * value, including 1, becomes 1.
     */
    public final int resetState() {
        if (this.state == 0) {
            return 0;
        }
        if (this.state == 2) {
            return 2;
        }
        if (this.isActiveState()) {
            return 3;
        }
        return 1;
    }

    /**
     * State 1 gets icon 5, state 0 icon 1, and every other state icon 0.
     */
    public final void updateIcon() {
        if (this.state == 1) {
            this.iconIndex = 5;
        }
        else if (this.state == 0) {
            this.iconIndex = 1;
        }
        else {
            this.iconIndex = 0;
        }
    }

    public final boolean isActiveState() {
        return this.state == 3 || this.state == 4;
    }

    /**
     * Action codes come from buttons built in this class: 0 continues dialogue, 1 opens a talk or
     * finish button, 2 and 4 send quest commands 3 and 5, and 3 restarts dialogue from the first
     * line.
     */
    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 0: {
                // If a title view exists and its activate call returns false, the press is dropped
                // and no line is shown.
                if (GameCanvas.popupMenu.titleView != null && !GameCanvas.popupMenu.titleView.activate()) {
                    return;
                }
                this.showNextLine();
                return;
            }

            case 1: {
                if (GameCanvas.popupMenu.titleView != null && !GameCanvas.popupMenu.titleView.activate()) {
                    return;
                }
                final Creature creature;
                if ((creature = this.findQuestMenu()) != null) {
                    creature.interactTarget = null;
                }
                // Interaction targets are cleared on both the quest creature and the map before
                // the new button is activated.
                GameScreen2.map.interactTarget = null;
                final MainQuest mainQuest = this;
                TimedButton timedButton = null;
                if (mainQuest.questType == 0) {
                    timedButton = new TimedButton(Strings.talkLabel, 3, mainQuest);
                }
                else if (mainQuest.questType == 2) {
                    timedButton = new TimedButton(Strings.finishLabel, 3, mainQuest);
                }
                final TimedButton timedButton2 = timedButton;
                GameCanvas.clearRightFlags();
                GameCanvas.touchReleased[0] = false;
                GameCanvas.popupMenu.visible = false;
                timedButton2.activate();
                return;
            }

            case 2: {
                GameCanvas.popupMenu.close();
                GameCanvas.showMessage(Strings.closeMsg, false);
                // Action 2 is the last-line button for quests that are not type 2, as chosen in
                // makeContinueItem.
                CommandSender.getInstance().sendQuest((byte)3, this.shortId);
                GameCanvas.log("MainQuest commandPointer 2");
                return;
            }

            case 3: {
                GameCanvas.log("MainQuest commandPointer 3");
                GameCanvas.popupMenu.close();
                // Resetting stepIndex makes showNextLine start again from the first line.
                this.stepIndex = 0;
                this.showNextLine();
                return;
            }

            case 4: {
                GameCanvas.popupMenu.close();
                GameCanvas.showMessage(Strings.closeMsg, false);
                // Action 4 is the last-line button that makeContinueItem builds for questType 2.
                CommandSender.getInstance().sendQuest((byte)5, this.shortId);
                GameCanvas.log("MainQuest commandPointer 4");
                break;
            }
        }
    }

    /**
     * Receives the id of a chosen npc. For the quest's own npc, types 0 and 2 show the next line
     * through action 0 and type 1 only sets the creature's chat text to textC. For the target of a
     * type 2 quest, textC is set only while enabled.
     */
    public final void onSelect(final int npcId) {
        this.stepIndex = 0;
        final Creature questMenu = this.findQuestMenu();
        if (this.questId == npcId) {
            if (this.questType == 2 || this.questType == 0) {
                this.onPointerPress(0, 0);
            }
            else if (this.questType == 1) {
                GameCanvas.popupMenu.close();
                if (questMenu != null) {
                    questMenu.chatText = this.textC;
                }
            }
        }
        else if (this.questType == 2 && this.targetId == npcId) {
            GameCanvas.popupMenu.close();
            if (this.enabled && questMenu != null) {
                questMenu.chatText = this.textC;
            }
        }
    }

    /**
     * The speaker is looked up with kind 2 while enabled and with findCreatureByKind and kind 0
     * otherwise; speakerKind follows it into showDialog, and no speaker means nothing is shown.
     */
    private void showNextLine() {
        int speakerKind = 2;
        Creature speaker;
        if (this.enabled) {
            speaker = Creature.findCreature(this.questId, (byte)2);
        }
        else {
            speaker = Creature.findCreatureByKind(this.questId, (byte)0);
            speakerKind = 0;
        }
        if (speaker == null) {
            return;
        }
        // The split happens once: type 2 reads textD and every other type reads textB, with ">"
        // separating lines.
        if (this.dialogLines == null) {
            if (this.questType == 2) {
                this.dialogLines = Font.split(this.textD, ">");
            }
            else {
                this.dialogLines = Font.split(this.textB, ">");
            }
        }
        if (this.dialogLines == null) {
            return;
        }
        // The text passed to the dialog comes from trimFirst starting at index 1. The untrimmed
        // line decides who speaks: a leading "0" after trimming shows it under the map's object id
        // with kind 0, and anything else shows it under the speaker.
        final String line = GameMidlet.trimFirst(this.dialogLines[this.stepIndex], 1, this.dialogLines[this.stepIndex].length());
        if (this.dialogLines[this.stepIndex].trim().startsWith("0")) {
            speaker.interactTarget = null;
            final ObjectList objectList = new ObjectList("mainquest 1");
            objectList.add(this.makeContinueItem());
            GameCanvas.sideMenu.showDialog(objectList, line, GameScreen2.map.objectId, (byte)0, true, 0);
        }
        else {
            GameScreen2.map.interactTarget = null;
            final ObjectList objectList2 = new ObjectList("mainquest 2");
            objectList2.add(this.makeContinueItem());
            GameCanvas.sideMenu.showDialog(objectList2, line, speaker.objectId, (byte)speakerKind, true, 0);
        }
        // Advanced only after makeContinueItem has seen the index of the line being shown;
        // stepIndex must stay below dialogLines.length for the next call.
        ++this.stepIndex;
    }

    /**
     * Example with three lines: at stepIndex 0 and 1 the button reads next with action 0; at 2 it
     * reads finish with action 4 for type 2, or talk with action 2 for any other type.
     */
    private TimedButton makeContinueItem() {
        TimedButton timedButton = null;
        if (this.stepIndex < this.dialogLines.length - 1) {
            timedButton = new TimedButton(String.valueOf(Strings.nextLabel) + " >>", 0, this);
        }
        else if (this.questType == 2) {
            timedButton = new TimedButton(String.valueOf(Strings.finishLabel) + " >>", 4, this);
        }
        else {
            timedButton = new TimedButton(String.valueOf(Strings.talkLabel) + " >>", 2, this);
        }
        return timedButton;
    }

    /**
     * Uses the same lookup rule as showNextLine and returns null when no creature is found.
     */
    private Creature findQuestMenu() {
        Creature creature = null;
        if (this.enabled) {
            creature = Creature.findCreature(this.questId, (byte)2);
        }
        else {
            creature = Creature.findCreatureByKind(this.questId, (byte)0);
        }
        return creature;
    }

    /**
     * Grid height: per row = width / (icon width + 5), at least 1; rows = count / perRow rounded
     * up; height = rows × (icon height + 5). Example: width 100 with 15-wide icons gives 5 per
     * row, so 7 items take 2 rows.
     */
    public final int measureHeight(final int width, final boolean withMaybeItems) {
        int height = 0;
        if (this.vecItem.size() > 0) {
            int perRow;
            if ((perRow = width / (GameOverlay.uiImages[4].tilesWide() + 5)) <= 0) {
                perRow = 1;
            }
            int rows;
            if ((rows = this.vecItem.size() / perRow + ((this.vecItem.size() % perRow > 0) ? 1 : 0)) <= 0) {
                rows = 1;
            }
            height = rows * (GameOverlay.uiImages[4].tilesHigh() + 5);
        }
        int maybeHeight;
        if (withMaybeItems) {
            final int itemsHeight = height;
            final int availableWidth = width;
            final MainQuest mainQuest = this;
            maybeHeight = 0;
            if (mainQuest.vecMaybeItem.size() > 0) {
                int maybePerRow;
                if ((maybePerRow = availableWidth / (GameOverlay.uiImages[4].tilesWide() + 5)) <= 0) {
                    maybePerRow = 1;
                }
                int maybeRows;
                if ((maybeRows = mainQuest.vecMaybeItem.size() / maybePerRow + ((mainQuest.vecMaybeItem.size() % maybePerRow > 0) ? 1 : 0)) <= 0) {
                    maybeRows = 1;
                }
                // A non-empty second list adds its own grid plus one text line (lineHeight + 5);
                // an empty one adds nothing.
                maybeHeight = maybeRows * (GameOverlay.uiImages[4].tilesHigh() + 5) + (GameCanvas.lineHeight + 5);
            }
            height = maybeHeight + itemsHeight;
        }
        return height;
    }
}

/*
 * Holds one quest's texts, status and item lists, and plays its dialogue line by line. Lines come
 * from the main text for type 2 and from the description otherwise, split on ">" and cached in
 * lines. nQuestPart points at the next line to show. Each line's button carries a command id back
 * into onPointerDown: 0 shows the next line, 2 and 4 send a quest action to the server, and 1 and
 * 3 restart the dialogue. computeHeight sizes the item grids for layout.
 */
package game11;

import com.team.sttt4.GameMidlet;

public final class MainQuest extends HudPanels {

    public MainQuest(short key)
    {
        new ObjectList("vecTypeQuest");
        vecItem = new ObjectList("vecItem");
        vecMaybeItem = new ObjectList("vecMaybeItem");
        useNewFormat = true;
        targetId = -32000;
        nQuestPart = 0;
        questKey = key;
    }

    /**
     * Linear search of the global quest list by questKey, returning null when none matches. Every
     * element is cast to MainQuest.
     */
    public static MainQuest findQuest(int i)
    {
        for(int j = 0; j < GameState2.quests.size(); j++)
        {
            MainQuest questItem;
            if ((questItem = (MainQuest)GameState2.quests.elementAt(j)).questKey == i)
                return questItem;
        }

        return null;
    }

    /**
     * Maps status to a code: 0 gives 0, 2 gives 2, 3 or 4 give 3, and any other value gives 1.
     */
    public final int resetTimer()
    {
        if (status == 0)
            return 0;
        if (status == 2)
            return 2;
        if (isSpecial())
            return 3;
        return 1;
    }

    /**
     * Status 1 gives display state 5, status 0 gives 1, and all others give 0.
     */
    public final void updateDisplayState()
    {
        if (status == 1)
            displayState = 5;
        else
        if (status == 0)
            displayState = 1;
        else
            displayState = 0;
    }

    public final boolean isSpecial()
    {
        if (status == 3 || status == 4)
            return true;
        return false;
    }

    /**
     * The first argument is the command id taken from the buttons built in buildNextButton and in
     * case 1. The second argument is not read.
     */
    public final void onPointerDown(int i, int j) {
        switch (i)
        {
        case 0:
            // While the dialog box still has an unfinished pending action, the tap is ignored, so
            // lines cannot be skipped mid-action.
            if (GameScreen.dialogBox.pendingAction != null && !GameScreen.dialogBox.pendingAction.isFinished())
            {
                return;
            } else
            {
            	showNextLine();
                return;
            }

        // Clears both speech bubbles, then runs a command-3 button captioned accept or complete,
        // depending on whether the type is 0 or 2.
        case 1:
            if (GameScreen.dialogBox.pendingAction != null && !GameScreen.dialogBox.pendingAction.isFinished())
            {
                return;
            }
            Creature playerSprite = this.currentSprite();
            if (playerSprite != null)
                playerSprite.speechBubble = null;
            Game2.player.speechBubble = null;
            Button button = null;
            if (this.type == 0)
                button = new Button(Strings.questAcceptLabel, 3, this);
            else
            if (this.type == 2)
                button = new Button(Strings.questCompleteLabel, 3, this);
            Button callback = button;
            GameScreen.clearInput();
            GameScreen.pointerDragged[0] = false;
            GameScreen.dialogBox.active = false;
            callback.performAction();
            return;

        // Accept: closes the dialog, shows a waiting message and sends quest action 3 for this
        // questKey.
        case 2:
            GameScreen.dialogBox.close();
            GameScreen.showWaiting(Strings.waitingText, false);
            ServerCommands.getInstance().sendQuestAction((byte)3, questKey);
            GameScreen.log("MainQuest commandPointer 2");
            return;

        // Resets to the first line, so the dialogue plays from the start.
        case 3:
            GameScreen.log("MainQuest commandPointer 3");
            GameScreen.dialogBox.close();
            nQuestPart = 0;
            showNextLine();
            return;

        // Complete: sends quest action 5 instead of 3.
        case 4:
            GameScreen.dialogBox.close();
            GameScreen.showWaiting(Strings.waitingText, false);
            ServerCommands.getInstance().sendQuestAction((byte)5, questKey);
            GameScreen.log("MainQuest commandPointer 4");
            return;
        }
    }

    /**
     * The argument is the id of the selected character. If it is the quest giver, types 0 and 2
     * start the dialogue and type 1 shows extraText as chat. For type 2, the target character
     * shows extraText, but only in the new format.
     */
    public final void onSelect(int i)
    {
        nQuestPart = 0;
        Creature temp = currentSprite();
        if (questId == i)
        {
            if (type == 2 || type == 0)
                onPointerDown(0, 0);
            else
            if (type == 1)
            {
                GameScreen.dialogBox.close();
                if (temp != null)
                    temp.chatText = extraText;
            }
        } else
        if (type == 2 && targetId == i)
        {
            GameScreen.dialogBox.close();
            if (useNewFormat && temp != null)
                temp.chatText = extraText;
        }
    }

    /**
     * Does nothing when the quest character cannot be found, or when the text cannot be split.
     */
    private void showNextLine() {
        Creature playerSprite = null;
        byte subType = 0;
        if (useNewFormat)
        {
            playerSprite = Creature.findVisible(questId , (byte)2);
            subType = 2;
        } else
        {
            playerSprite = Creature.find(questId , (byte)0);
            subType = 0;
        }
        if (playerSprite == null)
            return;
        // The split happens only once; later calls reuse the cached lines array, and only
        // nQuestPart moves.
        if (lines == null)
        {
            if (type == 2)
                lines = TextRenderer.split(mainText, ">");
            else
                lines = TextRenderer.split(descText, ">");
            if (lines == null)
                return;
        }
        // Drops the first character, which is the speaker marker; for "0Hello" the text shown is
        // "Hello".
        String line = GameMidlet.substring(lines[nQuestPart], 1, lines[nQuestPart].length());
        // a line starting with "0" is spoken by the player, any other by the quest character
        if (lines[nQuestPart].trim().startsWith("0"))
        {
            playerSprite.speechBubble = null;
            ObjectList dialogOptions = (new ObjectList("mainquest 1"));
            dialogOptions.addElement(buildNextButton());
            GameScreen.chatBox.show(dialogOptions, line, Game2.player.displayName, (byte)0, true, 0);
        } else
        {
            Game2.player.speechBubble = null;
            ObjectList dialogOptions = (new ObjectList("mainquest 2"));
            dialogOptions.addElement(buildNextButton());
            GameScreen.chatBox.show(dialogOptions, line, playerSprite.displayName, subType, true, 0);
        }
        // The increment comes after the button is built, so buildNextButton compares the index of
        // the line being shown.
        nQuestPart++;
    }

    /**
     * With three lines, parts 0 and 1 get a Next button (command 0). Part 2, the last, gets
     * Complete (command 4) for type 2, or Accept (command 2) otherwise.
     */
    private Button buildNextButton() {
        Button button = null;
        if (nQuestPart < lines.length - 1)
            button = new Button((new StringBuffer()).append(Strings.nextLabel).append(" >>").toString(), 0, this);
        else
        if (type == 2)
            button = new Button((new StringBuffer()).append(Strings.questCompleteLabel).append(" >>").toString(), 4, this);
        else
            button = new Button((new StringBuffer()).append(Strings.questAcceptLabel).append(" >>").toString(), 2, this);
        return button;
    }

    private Creature currentSprite()
    {
        Creature temp = null;
        if (useNewFormat)
            temp= Creature.findVisible(questId , (byte)2);
        else
            temp = Creature.find(questId , (byte)0);
        return temp;
    }

    /**
     * i is the available width. Items are laid out in cells of icon width plus 5, with at least
     * one column. Rows are rounded up, and each row is icon height plus 5 tall. For example, width
     * 100 with 20-pixel icons gives 4 columns, so 10 items take 3 rows.
     */
    public final int computeHeight(int i, boolean flag)
    {
        int temp = 0;
        if (vecItem.size() > 0)
        {
            int temp2 = i / (HudPanels.frameImages[4].getWidth() + 5);
            if (temp2 <= 0)
                temp2 = 1;
            temp2 = vecItem.size() / temp2 + (vecItem.size() % temp2 <= 0 ? 0 : 1);
            if (temp2 <= 0)
                temp2 = 1;
            temp = temp2 * (HudPanels.frameImages[4].getHeight() + 5);
        }
        if (flag)
        {
        	int temp2 = temp;
        	int i2 = i;
        	MainQuest vectortypequest = this;
            int ai[] = {0};
            // The optional items use the same grid, plus one text line height and 5 pixels; when
            // the list is empty, nothing is added.
            if (vectortypequest.vecMaybeItem.size() > 0)
            {
                ai[0] = i2 / (HudPanels.frameImages[4].getWidth() + 5);
                if (ai[0] <= 0)
                    ai[0] = 1;
                ai[0] = vectortypequest.vecMaybeItem.size() / ai[0] + (vectortypequest.vecMaybeItem.size() % ai[0] <= 0 ? 0 : 1);
                if (ai[0] <= 0)
                    ai[0] = 1;
                ai[0] = ai[0] * (HudPanels.frameImages[4].getHeight() + 5) + (GameScreen.lineHeight + 5);
            }
            temp2 += ai[0];
            temp = temp2;
        }
        return temp;
    }

    public byte status;
    public byte type;
    public byte displayState;
    public int questId;
    public int targetId;
    public short questKey;
    public short group;
    public String title;
    public String hint;
    public String nameText;
    public String descText;
    public String extraText;
    public String mainText;
    /**
     * Split dialogue lines, built on first use and kept for later calls.
     */
    private String lines[];
    public String choices[];
    public String labels[];
    public ObjectList vecItem;
    public ObjectList vecMaybeItem;
    public boolean useNewFormat;
    /**
     * Index of the next line to show; set back to 0 by onSelect and by command 3.
     */
    private int nQuestPart;


}

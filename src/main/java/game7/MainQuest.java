/*
 * Holds one quest's state and texts and runs its dialog. onSelect resets the line cursor and, for
 * a matching questId, starts onTap(0). That calls showNextLine, which splits descText or
 * targetText at '>' once and opens one dialog line per call, with makeNextButton choosing the
 * button's command. The cached lines and lineIndex are shared by these calls, so the index must be
 * reset before a replay. The speaking actor is found by questId, by kind 2 when visible and by
 * type 0 otherwise, and measureHeight sizes the reward item grids.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

public final class MainQuest extends Hud
{
    public byte state;
    public byte type;
    public byte phase;
    public int questId;
    /**
     * Second id that onSelect also accepts for type-2 quests; it starts at -32000.
     */
    public int altQuestId = -32000;
    public short id;
    public short level;
    public String titleText;
    public String infoText;
    public String nameText;
    public String descText;
    public String rewardText;
    public String targetText;
    /**
     * Reply lines cached by showNextLine; the first character of each line marks the speaker and
     * is cut off before display.
     */
    private String[] lines;
    public String[] optionLines;
    public String[] optionTexts;
    public ItemList items;
    public ItemList maybeItems;

    /**
     * Chooses the actor lookup: findActor with kind 2 when true, findActorByType with type 0 when
     * false.
     */
    public boolean visible = true;

    /**
     * Index of the next line showNextLine shows; onSelect and command 3 reset it to 0.
     */
    private int lineIndex = 0;

    // ctor: sets quest id, initializes vectors
    public MainQuest(short id)
    {
        new ItemList("vecTypeQuest");
        this.items = new ItemList("vecItem");
        this.maybeItems = new ItemList("vecMaybeItem");
        this.id = id;
    }

    /**
     * Linear scan of PlayerCharacter.quests that returns the first quest whose short id equals the
     * argument, or null when none does.
     */
    public static MainQuest findById(int id)
    {
        for (int i = 0; i < PlayerCharacter.quests.size(); i++)
        {
            MainQuest q = (MainQuest) PlayerCharacter.quests.get(i);
            if (q.id == id)
            {
                return q;
            }
        }
        return null;
    }

    /**
     * Maps state to a status code: 0 stays 0, 2 stays 2, 3 or 4 (isActive) give 3, and any other
     * value, such as 1, gives 1.
     */
    public final int getStatus()
    {
        if (state == 0)
        {
            return 0;
        }
        if (state == 2)
        {
            return 2;
        }
        if (isActive())
        {
            return 3;
        }
        return 1;
    }

    /**
     * Sets phase from state: 1 gives 5, 0 gives 1, any other state gives 0.
     */
    public final void updatePhase()
    {
        if (state == 1)
        {
            phase = 5;
            return;
        }
        if (state == 0)
        {
            phase = 1;
            return;
        }
        phase = 0;
    }

    public final boolean isActive()
    {
        if (state == 3 || state == 4)
        {
            return true;
        }
        return false;
    }

    /**
     * Commands: 0 shows the next line, 1 clears speech bubbles and runs a command-3 button, 2 and
     * 4 send quest action 3 or 5 for this id, and 3 replays the text from the start.
     */
    public final void onTap(int action, int npcId)
    {
        switch (action)
        {
            case 0:
            {
                // Does nothing while the dialog menu holds a pending action that cannot close yet.
                if (MainCanvas.dialogMenu.pendingAction != null
                        && !MainCanvas.dialogMenu.pendingAction.canClose())
                {
                    return;
                }
                showNextLine();
                break;
            }
            case 1:
            {
                if (MainCanvas.dialogMenu.pendingAction != null
                        && !MainCanvas.dialogMenu.pendingAction.canClose())
                {
                    return;
                }
                Actor npcA = findQuestPanel();
                if (npcA != null)
                {
                    // Clears the bubbles on both the quest actor and the player before the
                    // follow-up button runs.
                    npcA.bubble = null;
                }
                GameScreen.player.bubble = null;

                MainQuest quest = this;
                MenuItem actionBtn = null;
                // Type 0 labels the button confirm and type 2 labels it accept; both carry command
                // 3 and this quest as target.
                if (quest.type == 0)
                {
                    actionBtn = new MenuItem(Strings.confirmText, 3, quest);
                }
                else if (quest.type == 2)
                {
                    actionBtn = new MenuItem(Strings.acceptText, 3, quest);
                }
                MenuItem finalBtn = actionBtn;
                // Held keys, the first touch release and the dialog menu's active flag are cleared
                // before the button's update() runs.
                MainCanvas.clearHeldKeys();
                MainCanvas.touchReleased[0] = false;
                MainCanvas.dialogMenu.active = false;
                finalBtn.update();
                break;
            }
            case 2:
                // Replaces the dialog with the text dialog, then sends quest action 3 for this id.
                MainCanvas.dialogMenu.close();
                MainCanvas.showTextDialog(Strings.dialogText, false);
                PacketSender.getInstance().sendQuestAction((byte) 3, this.id);
                MainCanvas.endDialog("MainQuest commandPointer 2");
                break;
            case 3:
                MainCanvas.endDialog("MainQuest commandPointer 3");
                MainCanvas.dialogMenu.close();
                lineIndex = 0;
                showNextLine();
                break;
            case 4:
                // Same sequence as command 2, but it sends quest action 5.
                MainCanvas.dialogMenu.close();
                MainCanvas.showTextDialog(Strings.dialogText, false);
                PacketSender.getInstance().sendQuestAction((byte) 5, this.id);
                MainCanvas.endDialog("MainQuest commandPointer 4");
                break;
            default:
                break;
        }
    }

    // reacts to the dialog being opened for the given id
    public final void onSelect(int questId)
    {
        // Every call starts the cursor at the first line, whatever branch follows.
        lineIndex = 0;
        Actor panel = findQuestPanel();
        // Types 2 and 0 start the line-by-line dialog; type 1 closes the menu and queues
        // rewardText on the quest actor, if that actor is found.
        if (this.questId == questId)
        {
            if (this.type == 2 || this.type == 0)
            {
                onTap(0, 0);
                return;
            }
            if (this.type == 1)
            {
                MainCanvas.dialogMenu.close();
                if (panel != null)
                {
                    panel.pendingText = this.rewardText;
                    return;
                }
            }
        }
        else if (this.type == 2 && this.altQuestId == questId)
        {
            // A type-2 quest reached through altQuestId shows rewardText only while visible and
            // when the actor exists.
            MainCanvas.dialogMenu.close();
            if (visible && panel != null)
            {
                panel.pendingText = this.rewardText;
            }
        }
    }

    // show the next line of the current reply's text in a dialog
    private void showNextLine()
    {
        Actor panel;
        int npcType;
        if (visible)
        {
            panel = Actor.findActor(this.questId, (byte) 2);
            // npcType records which lookup found the actor and is passed to openDialog as the
            // speaker kind.
            npcType = 2;
        }
        else
        {
            panel = Actor.findActorByType(this.questId, (byte) 0);
            npcType = 0;
        }
        if (panel == null)
        {
            // Without the actor nothing is shown and lineIndex does not advance.
            return;
        }
        // Split once and cached: type 2 uses targetText and other types use descText, with '>' as
        // the separator.
        if (lines == null)
        {
            if (type == 2)
            {
                lines = Font.splitLines(this.targetText, ">");
            }
            else
            {
                lines = Font.splitLines(this.descText, ">");
            }
        }
        if (lines == null)
        {
            return;
        }

        // Drops the first character, the speaker marker; for example "0Hello" shows "Hello".
        // lineIndex must be below lines.length at this point.
        String lineText = GameMidlet.cut(
                lines[lineIndex], 1, lines[lineIndex].length());

        // A line whose trimmed text starts with '0' is spoken by the player; any other line is
        // spoken by the quest actor.
        if (lines[lineIndex].trim().startsWith("0"))
        {
            // 0 prefix = player speaking
            panel.bubble = null;
            ItemList btns = new ItemList("mainquest 1");
            btns.add(makeNextButton());
            MainCanvas.dialogPanel.openDialog(btns, lineText,
                    GameScreen.player.id, (byte) 0, true, 0);
        }
        else
        {
            // other chars = NPC speaking
            GameScreen.player.bubble = null;
            ItemList btns = new ItemList("mainquest 2");
            btns.add(makeNextButton());
            MainCanvas.dialogPanel.openDialog(btns, lineText,
                    panel.id, (byte) npcType, true, 0);
        }
        // Advanced only after makeNextButton has run, so the button is chosen using the index of
        // the line being shown.
        lineIndex++;
    }

    // make the next/confirm button for dialog
    private MenuItem makeNextButton()
    {
        MenuItem btn = null;
        // With three lines, indexes 0 and 1 get continue (command 0); index 2, the last, gets
        // accept (command 4) for type 2 or confirm (command 2) otherwise.
        if (lineIndex < lines.length - 1)
        {
            btn = new MenuItem(Strings.continueText + " >>", 0, this);
        }
        else if (type == 2)
        {
            btn = new MenuItem(Strings.acceptText + " >>", 4, this);
        }
        else
        {
            btn = new MenuItem(Strings.confirmText + " >>", 2, this);
        }
        return btn;
    }

    // find the Actor that should show quest text
    private Actor findQuestPanel()
    {
        Actor panel;
        if (visible)
        {
            panel = Actor.findActor(this.questId, (byte) 2);
        }
        else
        {
            panel = Actor.findActorByType(this.questId, (byte) 0);
        }
        return panel;
    }

    // measure dialog height for reward items
    public final int measureHeight(int maxWidth, boolean flag)
    {
        // basic reward item rows
        int totalHeight = 0;
        // Columns are maxWidth / (icon width + 5), at least 1, and rows round up. For example, 7
        // items, maxWidth 100 and icon width 20 give 4 columns, 2 rows, and a height of 2 × (icon
        // height + 5).
        if (items.size() > 0)
        {
            int cols = maxWidth / (sprites[4].getWidth() + 5);
            if (cols <= 0)
            {
                cols = 1;
            }
            int rows = items.size() / cols + (items.size() % cols > 0 ? 1 : 0);
            if (rows <= 0)
            {
                rows = 1;
            }
            totalHeight = rows * (sprites[4].getHeight() + 5);
        }
        // When flag is set, adds the maybeItems grid, sized the same way, plus fontSize + 5; an
        // empty maybeItems adds nothing.
        if (flag)
        {
            // bonus rows when flag is true
            int partial = totalHeight;
            int maxW = maxWidth;
            MainQuest self = this;
            int maybeRows = 0;
            if (self.maybeItems.size() > 0)
            {
                int cols = maxW / (sprites[4].getWidth() + 5);
                if (cols <= 0)
                {
                    cols = 1;
                }
                int rows = self.maybeItems.size() / cols
                        + (self.maybeItems.size() % cols > 0 ? 1 : 0);
                if (rows <= 0)
                {
                    rows = 1;
                }
                maybeRows = rows * (sprites[4].getHeight() + 5)
                        + (MainCanvas.fontSize + 5);
            }
            totalHeight = partial + maybeRows;
        }
        return totalHeight;
    }
}

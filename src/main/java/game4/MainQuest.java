/*
 * Quest record kept in Player.quests, whose status drives its summary code and icon state and
 * whose questType picks the talk flow. onSelect starts the talk with the quest NPC. advanceDialog
 * splits hintText or doneText on ">" and shows one line per call in the secondary panel. Each line
 * gets a button from buildNextButton that calls back into onPressed: command 0 shows the next
 * line, 2 or 4 sends a quest action to the server. dialogIndex is the shared cursor; onSelect and
 * command 3 reset it to 0 before the first advanceDialog. getHeight sizes the reward item grids
 * for layout.
 */
package game4;

import app.com.team.sttt.GameMidlet;

public final class MainQuest extends HudRenderer {
    /**
     * Status codes 0 to 4 are tested here; 3 and 4 both count as finished.
     */
    public byte status;
    /**
     * Type 0 and 2 quests talk through lines; type 1 only sets the NPC's pendingText. Type 2 also
     * reacts to targetId and uses hintText and the finish command.
     */
    public byte questType;
    public int npcId;
    public int targetId;
    public short questId;
    public short groupId;
    public String titleText;
    public String introText;
    public String progressText;
    public String doneText;
    public String rewardText;
    public String hintText;
    private String[] dialogLines;
    public String[] optionLines;
    public String[] extraLines;
    public ObjectList items;
    public ObjectList maybeItems;
    public byte iconState;
    public boolean active;
    private int dialogIndex;

    public MainQuest(short id) {
        new ObjectList("vecTypeQuest");
        this.items = new ObjectList("vecItem");
        this.maybeItems = new ObjectList("vecMaybeItem");
        // Start value for the target; onSelect compares it with entity ids only for type 2 quests.
        this.targetId = -32000;
        this.active = true;
        this.dialogIndex = 0;
        this.questId = id;
    }

    /**
     * Linear scan that returns the first quest whose questId equals id, or null when none does.
     */
    public static MainQuest findById(int id) {
        for (int i = 0; i < Player.quests.size(); i++) {
            MainQuest q = (MainQuest) Player.quests.get(i);
            if (q.questId == id) {
                return q;
            }
        }
        return null;
    }

    /**
     * Maps status to a summary code: 0 gives 0, 2 gives 2, 3 or 4 give 3 through isFinished, and
     * any other value, such as 1, gives 1.
     */
    public final int reset() {
        if (this.status == (byte) 0) {
            return 0;
        }
        if (this.status == (byte) 2) {
            return 2;
        }
        if (isFinished()) {
            return 3;
        }
        return 1;
    }

    /**
     * Status 1 gives icon state 5 and status 0 gives 1. Every other status, including the finished
     * ones, gives 0.
     */
    public final void updateIconState() {
        if (this.status == (byte) 1) {
            this.iconState = (byte) 5;
        } else if (this.status == (byte) 0) {
            this.iconState = (byte) 1;
        } else {
            this.iconState = (byte) 0;
        }
    }

    public final boolean isFinished() {
        if (this.status == (byte) 3 || this.status == (byte) 4) {
            return true;
        }
        return false;
    }

    /**
     * Commands 0 and 1 act only once the active text view is absent or has finished showing its
     * text. Until then the press is ignored, so a slow text is not skipped.
     */
    public final void onPressed(int action, int entityId) {
        Actor npc;
        switch (action) {
            case 0:
                if (GameCanvas.activeTabPanel.textView == null || GameCanvas.activeTabPanel.textView.isComplete()) {
                    advanceDialog();
                    return;
                }
                return;
            case 1:
                if (GameCanvas.activeTabPanel.textView == null || GameCanvas.activeTabPanel.textView.isComplete()) {
                    // Drops the pendingTarget of both the quest NPC and the main character before
                    // the command-3 item takes over the talk.
                    npc = findQuestItem();
                    if (npc != null) {
                        npc.pendingTarget = null;
                    }
                    GameScreen.mainChar.pendingTarget = null;
                    MenuItem subItem = null;
                    if (this.questType == (byte) 0) {
                        subItem = new MenuItem(Strings.endQuest, 3, this);
                    } else if (this.questType == (byte) 2) {
                        subItem = new MenuItem(Strings.finishQuest, 3, this);
                    }
                    MenuItem chosen = subItem;
                    // Pending keys and the first pointer click are cleared and the panel hidden
                    // before the item is activated.
                    GameCanvas.clearKeysDown();
                    GameCanvas.pointerClicked[0] = false;
                    GameCanvas.activeTabPanel.visible = false;
                    chosen.activate();
                    return;
                }
                return;
            case 2:
                // Ends the talk. It closes the panel, shows the confirm prompt, sends quest action
                // 3 for this questId and closes the dialog. buildNextButton attaches this command
                // to the last line for non-type-2 quests.
                GameCanvas.activeTabPanel.close();
                GameCanvas.showPromptDialog(Strings.confirmText, false);
                ServerCommands.getInstance().sendQuest((byte) 3, this.questId);
                GameCanvas.closeDialog("MainQuest commandPointer 2");
                return;
            case 3:
                // Resets the cursor so advanceDialog shows the first line again.
                GameCanvas.closeDialog("MainQuest commandPointer 3");
                GameCanvas.activeTabPanel.close();
                this.dialogIndex = 0;
                advanceDialog();
                return;
            case 4:
                // Same sequence as command 2 but sends quest action 5; type 2 quests reach it from
                // their last line.
                GameCanvas.activeTabPanel.close();
                GameCanvas.showPromptDialog(Strings.confirmText, false);
                ServerCommands.getInstance().sendQuest((byte) 5, this.questId);
                GameCanvas.closeDialog("MainQuest commandPointer 4");
                return;
            default:
                return;
        }
    }

    /**
     * On the quest NPC, type 0 and 2 open the talk and type 1 only hands rewardText to the NPC.
     * For a type 2 quest, the target entity gets rewardText only while the quest is active.
     */
    public final void onSelect(int entityId) {
        this.dialogIndex = 0;
        Actor npc = findQuestItem();
        if (this.npcId == entityId) {
            if (this.questType == (byte) 2 || this.questType == (byte) 0) {
                onPressed(0, 0);
            } else if (this.questType == (byte) 1) {
                GameCanvas.activeTabPanel.close();
                if (npc != null) {
                    npc.pendingText = rewardText;
                }
            }
        } else if (this.questType == (byte) 2 && this.targetId == entityId) {
            GameCanvas.activeTabPanel.close();
            if (this.active && npc != null) {
                npc.pendingText = rewardText;
            }
        }
    }

    /**
     * Active quests resolve the NPC with getActor and kind 2 and open the dialog in mode 2;
     * inactive ones use findActor with kind 0 and mode 0. If no NPC is found, nothing is shown and
     * dialogIndex does not move.
     */
    private void advanceDialog() {
        Actor npc = null;
        int mode = 2;
        if (this.active) {
            npc = Actor.getActor(this.npcId, (byte) 2);
        } else {
            npc = Actor.findActor(this.npcId, (byte) 0);
            mode = 0;
        }
        if (npc == null) {
            return;
        }
        // The lines are split once and cached. Later changes to hintText or doneText are not
        // picked up until dialogLines is cleared.
        if (this.dialogLines == null) {
            String[] split;
            if (this.questType == (byte) 2) {
                split = Fonts.split(this.hintText, ">");
                this.dialogLines=split;
            } else {
                split = Fonts.split(this.doneText, ">");
                this.dialogLines=split;
            }
        }
        if (this.dialogLines == null) {
            return;
        }
        // a line starting with "0" is spoken by the player, any other by the quest NPC
        String msg = GameMidlet.trimPrefix(this.dialogLines[this.dialogIndex], 1, this.dialogLines[this.dialogIndex].length());
        ObjectList buttons;
        // Player lines are shown under the main character's serverId in mode 0; NPC lines use the
        // NPC's serverId and the mode chosen above. Each branch clears the other speaker's
        // pendingTarget.
        if (this.dialogLines[this.dialogIndex].trim().startsWith("0")) {
            npc.pendingTarget = null;
            buttons = new ObjectList("mainquest 1");
            buttons.add(buildNextButton());
            GameCanvas.secondaryPanel.openDialog(buttons, msg, GameScreen.mainChar.serverId, (byte) 0, true, 0);
        } else {
            GameScreen.mainChar.pendingTarget = null;
            buttons = new ObjectList("mainquest 2");
            buttons.add(buildNextButton());
            GameCanvas.secondaryPanel.openDialog(buttons, msg, npc.serverId, (byte) mode, true, 0);
        }
        // The cursor advances after the button is built, so buildNextButton sees the index of the
        // line just shown.
        this.dialogIndex++;
    }

    /**
     * Compares the current index with the last line. With 3 lines, indexes 0 and 1 get "next"
     * (command 0). Index 2 gets finish (command 4) for type 2, or end (command 2) otherwise.
     */
    private MenuItem buildNextButton() {
        MenuItem button = null;
        if (this.dialogIndex < this.dialogLines.length - 1) {
            button = new MenuItem(new StringBuffer().append(Strings.nextText).append(" >>").toString(), 0, this);
        } else if (this.questType == (byte) 2) {
            button = new MenuItem(new StringBuffer().append(Strings.finishQuest).append(" >>").toString(), 4, this);
        } else {
            button = new MenuItem(new StringBuffer().append(Strings.endQuest).append(" >>").toString(), 2, this);
        }
        return button;
    }

    /**
     * Same NPC lookup as advanceDialog, returning null when the actor is not present.
     */
    private Actor findQuestItem() {
        Actor actor = null;
        if (this.active) {
            actor = Actor.getActor(this.npcId, (byte) 2);
        } else {
            actor = Actor.findActor(this.npcId, (byte) 0);
        }
        return actor;
    }

    /**
     * Columns are width divided by (icon width + 5), at least 1. Rows are the item count divided
     * by columns, rounded up, and each row is icon height + 5. For example, width 100 and icon
     * width 20 give 4 columns, so 6 items need 2 rows. With flag set, a non-empty maybe-items grid
     * adds its rows plus one text line of lineHeight + 5. Empty lists add 0.
     */
    public final int getHeight(int width, boolean flag) {
        int maxItemsPerRow;
        int height = 0;
        if (this.items.size() > 0) {
            maxItemsPerRow = width / (HudRenderer.images[4].getWidth() + 5);
            if (maxItemsPerRow <= 0) {
                maxItemsPerRow = 1;
            }
            int itemRows = (this.items.size() / maxItemsPerRow) + (this.items.size() % maxItemsPerRow > 0 ? 1 : 0);
            if (itemRows <= 0) {
                itemRows = 1;
            }
            height = itemRows * (HudRenderer.images[4].getHeight() + 5);
        }
        if (flag) {
            int maybeHeight = 0;
            if (this.maybeItems.size() > 0) {
                maxItemsPerRow = width / (HudRenderer.images[4].getWidth() + 5);
                if (maxItemsPerRow <= 0) {
                    maxItemsPerRow = 1;
                }
                int maybeRows = (this.maybeItems.size() / maxItemsPerRow) + (this.maybeItems.size() % maxItemsPerRow > 0 ? 1 : 0);
                if (maybeRows <= 0) {
                    maybeRows = 1;
                }
                maybeHeight = (maybeRows * (HudRenderer.images[4].getHeight() + 5)) + (GameCanvas.lineHeight + 5);
            }
            height += maybeHeight;
        }
        return height;
    }
}

/*
 * Holds one quest's text, rewards and state, and plays its dialogue with the quest's character.
 * showNextLine splits the start or finish dialogue on ">" once and shows the line at lineIndex in
 * GameCanvas.secondaryMenu. makeContinueButton picks the button whose action id comes back to
 * onClick: 0 shows the next line, 2 and 4 send quest actions to the server, and 3 restarts from
 * the first line. onSelect and case 3 reset lineIndex before a run.
 */
package game5;

import com.team.sttt.game.GameMidlet;

public final class MainQuest extends Overlay {
    public byte state;
    public byte type;
    public byte stage;
    public int questId;
    public int nextQuestId = -32000;
    public short id;
    public short group;
    public String questTitle;
    public String questNpcName;
    public String questDetails;
    public String startDialogue;
    public String npcChatText;
    public String finishDialogue;
    /**
     * Cached split of the dialogue, filled by the first showNextLine and never rebuilt here, so
     * later changes to the text or type do not alter it.
     */
    private String[] lines;
    public String[] titleLines;
    public String[] detailLines;
    public ObjectList items;
    public ObjectList itemRewards;
    public boolean active;
    private int lineIndex;

    public MainQuest(short id) {
        new ObjectList("vecTypeQuest");
        items = new ObjectList("vecItem");
        itemRewards = new ObjectList("vecMaybeItem");
        active = true;
        lineIndex = 0;
        this.id = id;
    }

    /**
     * Linear scan of Player.quest that returns the first quest whose short id equals id, or null.
     */
    public static MainQuest findById(int id) {
        for (int idx = 0; idx < Player.quest.size(); idx++) {
            MainQuest q = (MainQuest) Player.quest.get(idx);
            if (q.id == id) {
                return q;
            }
        }

        return null;
    }

    /**
     * Maps state to a display code: 0 gives 0, 2 gives 2, 3 or 4 give 3, and 1 or any other value
     * gives 1.
     */
    public final int getDisplayState() {
        if (state == 0) {
            return 0;
        }
        if (state == 2) {
            return 2;
        }
        if (isFinished()) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * State 1 sets stage 5, state 0 sets stage 1, and every other state sets stage 0.
     */
    public final void updateStage() {
        if (state == 1) {
            stage = 5;
            return;
        }
        if (state == 0) {
            stage = 1;
        } else {
            stage = 0;
        }
    }

    public final boolean isFinished() {
        return state == 3 || state == 4;
    }

    public final void onClick(int command, int arg) {
        MenuItem menuquest;
        switch (command) {
            case 0:
                if (GameCanvas.activeMenu.title != null && !GameCanvas.activeMenu.title.finished()) {
                    return;
                }
                showNextLine();
                return;

            case 1:
                if (GameCanvas.activeMenu.title != null && !GameCanvas.activeMenu.title.finished()) {
                    return;
                }
                Creature questNpc = getQuestNode();
                if (questNpc != null) {
                    questNpc.chatBubble = null;
                }
                WorldScreen.player.chatBubble = null;
                MenuItem button = null;
                // Type 0 gets a receive button and type 2 a return button, both with action 3, so
                // clicking it at once runs case 3 and replays the dialogue from its first line.
                if (type == 0) {
                    button = new MenuItem(Images.receive, 3, this);
                } else if (type == 2) {
                    button = new MenuItem(Images.returnButton, 3, this);
                }
                menuquest = button;
                // Drops pending keys and the first pointer tap, so the input that led here is not
                // taken again by the dialogue shown next.
                GameCanvas.clearKeyBuffer();
                GameCanvas.pointerTapped[0] = false;
                GameCanvas.activeMenu.active = false;
                menuquest.onClick();
                return;

            case 2:
                GameCanvas.activeMenu.close();
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                // Action 3 is sent here for receiving and action 5 in case 4 for returning; the
                // wait dialog is closed as soon as the send call returns.
                GameServerClient.getInstance().sendQuestAction((byte) 3, id);
                GameCanvas.closeDialog("MainQuest commandPointer 2");
                return;

            case 3:
                GameCanvas.closeDialog("MainQuest commandPointer 3");
                GameCanvas.activeMenu.close();
                lineIndex = 0;
                showNextLine();
                return;

            case 4:
                GameCanvas.activeMenu.close();
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                GameServerClient.getInstance().sendQuestAction((byte) 5, id);
                GameCanvas.closeDialog("MainQuest commandPointer 4");
                return;
        }
    }

    public final void onSelect(int actionType) {
        lineIndex = 0;
        Creature questNpc = getQuestNode();
        if (questId == actionType) {
            if (type == 2 || type == 0) {
                onClick(0, 0);
                return;
            }
            if (type == 1) {
                GameCanvas.activeMenu.close();
                if (questNpc != null) {
                    questNpc.chatText = npcChatText;
                    return;
                }
            }
        } else if (type == 2 && nextQuestId == actionType) {
            GameCanvas.activeMenu.close();
            if (active && questNpc != null) {
                questNpc.chatText = npcChatText;
            }
        }
    }

    private void showNextLine() {
        Creature creature = null;
        // Active quests use character type 2 with dialog style 2, and inactive ones use type 0
        // with style 0, the same lookup as getQuestNode.
        byte dialogStyle = 2;
        if (active) {
            creature = Creature.findById(questId, (byte) 2);
        } else {
            creature = Creature.findById(questId, (byte) 0);
            dialogStyle = 0;
        }

        if (creature == null) {
            return;
        }
        if (lines == null) {
            if (type == 2) {
                lines = Font.split(finishDialogue, ">");
            } else {
                lines = Font.split(startDialogue, ">");
            }
        }
        if (lines == null) {
            return;
        }

        // The first character of each line marks the speaker, so the text starts at position 1;
        // for example "1Hello" shows "Hello" from the quest's character.
        String text = GameMidlet.subText(lines[lineIndex], 1, lines[lineIndex].length());
        MenuItem menuquest;
        // A line starting with "0" is spoken by the player, any other by the quest's character.
        if (lines[lineIndex].trim().startsWith("0")) {
            creature.chatBubble = null;
            ObjectList vecMenuQuest = new ObjectList("mainquest 1");
            menuquest = makeContinueButton();
            vecMenuQuest.add(menuquest);
            GameCanvas.secondaryMenu.show(vecMenuQuest, text, WorldScreen.player.charId, (byte) 0, true, 0);
        } else {
            WorldScreen.player.chatBubble = null;
            ObjectList vecMenuQuest = new ObjectList("mainquest 2");
            menuquest = makeContinueButton();
            vecMenuQuest.add(menuquest);
            GameCanvas.secondaryMenu.show(vecMenuQuest, text, creature.charId, dialogStyle, true, 0);
        }

        // There is no bound check here: makeContinueButton offers action 0 only while another line
        // remains, so following its buttons stays within the lines.
        lineIndex++;
    }

    private MenuItem makeContinueButton() {
        MenuItem button = null;
        if (lineIndex < lines.length - 1) {
            button = new MenuItem(new StringBuffer(String.valueOf(Images.next)).append(" >>").toString(), 0, this);
        } else if (type == 2) {
            button = new MenuItem(new StringBuffer(String.valueOf(Images.returnButton)).append(" >>").toString(), 4, this);
        } else {
            button = new MenuItem(new StringBuffer(String.valueOf(Images.receive)).append(" >>").toString(), 2, this);
        }

        return button;
    }

    private Creature getQuestNode() {
        Creature creature = null;
        if (active) {
            creature = Creature.findById(questId, (byte) 2);
        } else {
            creature = Creature.findById(questId, (byte) 0);
        }

        return creature;
    }

    /**
     * Height of the reward icon grid. Columns are wid divided by icon width plus 5, with at least
     * one, and rows are the items rounded up to whole rows. For wid 100 and a 15-pixel icon, 5
     * columns fit, so 7 items take 2 rows of icon height plus 5 each; no items give 0.
     */
    public final int getHeight(int wid, boolean withMaybeItems) {
        int hh = 0;
        if (items.size() > 0) {
            int ww = wid / (Overlay.frameIcons[4].getWidth() + 5);
            if (ww <= 0) {
                ww = 1;
            }
            int num = items.size() / ww + (items.size() % ww <= 0 ? 0 : 1);
            if (num <= 0) {
                num = 1;
            }
            hh = num * (Overlay.frameIcons[4].getHeight() + 5);
        }

        if (withMaybeItems) {
            if (itemRewards.size() > 0) {
                int ww = wid / (Overlay.frameIcons[4].getWidth() + 5);
                if (ww <= 0) {
                    ww = 1;
                }
                int num = itemRewards.size() / ww + (itemRewards.size() % ww <= 0 ? 0 : 1);
                if (num <= 0) {
                    num = 1;
                }
                // The maybe-items grid is added only when withMaybeItems is set, plus a tab header.
                hh += num * (Overlay.frameIcons[4].getHeight() + 5) + (GameCanvas.tabHeight + 5);
            }
        }

        return hh;
    }
}

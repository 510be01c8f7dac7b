/*
 * Scrolling list panel that shows clan members, each a ChatMessage, as 25-pixel rows. The cursor
 * row is highlighted, and unread entries carry an animated marker. Key presses move the cursor and
 * taps pick a row. Each change goes through refreshList, which scrolls the cursor into view,
 * stores the selected entry and rebuilds the command buttons from buildEntries via clearRefs.
 * onClick turns commands into an info request or a chat inbox for the selected member.
 * pressCooldown is static, so all instances share it, and it blocks input while positive.
 */
package game5;

public final class ClanMemberList extends ChoiceMenu {

    private ObjectList members;
    private ObjectList cmdList;

    private int rowHeight;

    private ScrollBar listScroller;

    private int topOffset;
    private int rowGap;

    private ChatMessage selectedEntry;

    private static int pressCooldown;

    public static MenuItem clanLeaderEntry;
    public static MenuItem clanOfficerEntry;

    public ClanMemberList(String label, ObjectList memberList) {
        members = new ObjectList();
        cmdList = new ObjectList("Tab_CLan_Member cmdList");
        iconIndex = 10;
        this.label = label;
        // The caller's list is kept as is, so members follows any later change to that list.
        members = memberList;
        rowHeight = 25;
        rowGap = 0;
        topOffset = 5;
        // The scroll range is content height minus frame height: 12 members in a 200-pixel frame
        // give 300 - 200 = 100. The range is negative when the list fits in the frame.
        int maxScroll = members.size() * rowHeight - frameHeight;
        listScroller = new ScrollBar(
                frameX, frameY,
                frameWidth, frameHeight,
                0, 0, maxScroll, true
        );
    }

    public final void resetTimer() {
        super.resetTimer();
        pressCooldown = 0;
    }

    /**
     * Recomputes the range from the current member count and jumps back to the top, which the
     * constructor's range does not do when the list grows or shrinks.
     */
    public final void updateScrollRange() {
        int maxScroll = members.size() * rowHeight - frameHeight;
        listScroller.setMaxValue(maxScroll);
        listScroller.value = 0;
    }

    public final void updateTimer() {
        super.updateTimer();
        listScroller.settle();
        if (pressCooldown > 0) pressCooldown--;
        // Every 500th frame, the current selection and its buttons are rebuilt.
        if (GameCanvas.frameCounter % 500 == 0) {
            refreshList(true);
        }
        // marked turns true at the first unread entry, and the loop stops there. It turns false
        // only when the last entry is reached, is non-null and no entry was unread. An empty list
        // or a null last entry leaves it unchanged.
        for (int i = 0; i < members.size(); i++) {
            ChatMessage msg = (ChatMessage) members.get(i);
            if (msg != null) {
                if (msg.unread) {
                    marked = true;
                    return;
                }
                if (i == members.size() - 1) {
                    marked = false;
                }
            }
        }
    }

    public final void renderOverlay(ScaledGraphics g) {
        super.renderOverlay(g);
        g.setClip(frameX, frameY, frameWidth, frameHeight);
        // Rows are drawn inside the frame clip, shifted up by the scroll position.
        g.translate(0, -listScroller.position);
        int contentX = frameX + 5;
        int contentY = frameY + topOffset;
        int contentWidth = frameWidth - 10;
        int entryHeight = rowHeight - 5;
        // The cursor row gets the highlighted panel first; the loop then draws plain panels only
        // for the other rows.
        if (members.size() > 0 && cursorIndex >= 0) {
            Overlay.drawPanel(g, contentX, contentY + cursorIndex * rowHeight,
                    contentWidth, entryHeight, 0, true, 0);
        }
        for (int i = 0; i < members.size(); i++) {
            ChatMessage msg = (ChatMessage) members.get(i);
            int textX = contentX + 5;
            int y = contentY + i * rowHeight;
            if (cursorIndex != i) {
                Overlay.drawPanel(g, contentX, y, contentWidth, entryHeight,
                        0, false, 0);
            }
            Overlay.getFont(0, 2).drawText(g,
                    new StringBuffer().append(msg.name).toString(),
                    textX, y + 3, 0, Overlay.getFont(7, 2));
            if (msg.unread) {
                // The marker advances one frame every 6 game frames: at frameCounter 45 with 4
                // sprite frames, 45 / 6 = 7 and 7 % 4 = 3.
                Overlay.scrollSprites.drawFrame(
                        GameCanvas.frameCounter / 6 %
                        Overlay.scrollSprites.frameCount,
                        textX + contentWidth - 10, y + entryHeight - 5,
                        0, 33, g);
            }
        }
        // Buttons are drawn after GameCanvas.applyCamera, at their own positions, and only on
        // pointer devices with no dialog open.
        GameCanvas.applyCamera(g);
        if (GameCanvas.hasPointer && cmdList != null
                && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem btn = (MenuItem) cmdList.get(i);
                btn.render(g, btn.posX, btn.posY);
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        // Direction 2 returns to main screen state 0 even while the cooldown blocks the rest of
        // the input.
        if (GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte) 0);
            GameCanvas.clearDirection(2);
        }
        if (pressCooldown > 0) return;
        boolean updateNeeded = false;
        // Only one of up (1) or down (3) is handled per call. Clearing the direction makes a held
        // key move just one step, and the cursor is clamped to the ends of the list.
        if (GameCanvas.isDirectionHeld(1)) {
            cursorIndex--;
            if (cursorIndex < 0) cursorIndex = 0;
            updateNeeded = true;
            GameCanvas.clearDirection(1);
        } else if (GameCanvas.isDirectionHeld(3)) {
            cursorIndex++;
            if (cursorIndex > members.size() - 1)
                cursorIndex = members.size() - 1;
            updateNeeded = true;
            GameCanvas.clearDirection(3);
        }
        if (updateNeeded) refreshList(true);
    }

    public final void updateWidgets() {
        super.updateWidgets();
        if (pressCooldown > 0) return;
        listScroller.update();
        // A tap maps to a row by taking away the top offset and adding the scroll position: with
        // frameY 40, touchY 120 and position 30, (120 - 45 + 30) / 25 = 4. Division truncates
        // toward zero, so a tap in the 5-pixel gap above the first row still gives row 0.
        if (GameCanvas.isTapInRegion(frameX, frameY, frameWidth, frameHeight, 0)) {
            int idx = (GameCanvas.touchY[0] -
                    (frameY + topOffset) + listScroller.position) / rowHeight;
            int total = members.size();
            if (idx >= 0 && idx < total) {
                if (idx != cursorIndex) cursorIndex = idx;
                refreshList(false);
            }
        }
        // Each command button then checks its own input, whether or not a row was tapped.
        if (cmdList != null) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem btn = (MenuItem) cmdList.get(i);
                btn.handleInput();
            }
        }
    }

    private void refreshList(boolean scrollIfNeeded) {
        resetTimers(0);
        // Row i starts at i * rowHeight in content space and counts as visible between position
        // and position + frameHeight - rowHeight. With position 50 and frameHeight 200 that range
        // is 50..225, so cursor 10 at 250 scrolls the list to 250.
        int itemY = cursorIndex * rowHeight;
        // 선택 항목이 보이는 영역 밖이면 그 위치로 스크롤한다
        boolean inView = itemY <= frameHeight + listScroller.position - rowHeight &&
                itemY >= listScroller.position;
        boolean doScroll = !inView;
        if (doScroll) {
            listScroller.setValue(cursorIndex * rowHeight);
        }
        // The selected entry is read at the cursor after any scroll, and the buttons are then
        // rebuilt for it.
        selectedEntry = (ChatMessage) members.get(cursorIndex);
        clearRefs(buildEntries());
    }

    /**
     * Drops the left and bottom widgets and empties cmdList before placing new buttons; a null
     * list leaves no buttons.
     */
    public final void clearRefs(ObjectList actions) {
        leftWidget = null;
        bottomWidget = null;
        cmdList.clear();
        if (actions == null) return;
        // When there are more actions than rowCount, only the back button is shown: laid out and
        // listed on pointer devices, or set as bottomWidget otherwise.
        if (actions.size() > rowCount) {
            if (GameCanvas.hasPointer) {
                backButton = layoutButton(panelX, panelY,
                        panelWidth, panelHeight,
                        -12, backButton, 1, rowCount - 1, 1);
                cmdList.add(backButton);
            } else {
                bottomWidget = backButton;
            }
        } else {
            // cmdList now refers to the caller's list, which the next call empties in place.
            cmdList = actions;
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem btn = (MenuItem) cmdList.get(i);
                // The first button gets layout slot 0 and the rest get slot 2. Without a pointer,
                // the first three buttons become the left, bottom and right widgets.
                int pos = i > 0 ? 2 : 0;
                if (GameCanvas.hasPointer) {
                    layoutButton(panelX, panelY, panelWidth, panelHeight,
                            -12, btn, pos, rowCount - 1, cmdList.size());
                } else {
                    if (i == 0) leftWidget = btn;
                    if (i == 1) bottomWidget = btn;
                    if (i == 2) rightWidget = btn;
                }
            }
        }
    }

    private ObjectList buildEntries() {
        ObjectList entries = new ObjectList();
        // The leader and officer entries are offered only when the selected entry's isSelf is
        // false; otherwise the list is empty and no buttons are placed.
        if (selectedEntry != null && !selectedEntry.isSelf) {
            entries.add(clanLeaderEntry);
            entries.add(clanOfficerEntry);
        }
        return entries;
    }

    public final void onClick(int command, int mode) {
        // Command 1 opens the secondary menu with the same entries. Command 2 requests info for
        // the selected member's id, and command 3 opens a chat inbox with that member. Every
        // command is then passed on to the superclass.
        switch (command) {
        case 1: {
            ObjectList actions = buildEntries();
            GameCanvas.secondaryMenu.show(actions, 2, Images.select, true);
            break;
        }
        case 2:
            if (selectedEntry != null) {
                GameServerClient.getInstance().sendRequestInfo(selectedEntry.id);
            }
            break;
        case 3:
            if (selectedEntry != null) {
                WorldScreen.addChatInbox(selectedEntry.id, selectedEntry.name);
            }
            break;
        }
        super.onClick(command, mode);
    }

    public static void cinitclone() { }

    public static void clears() {
        pressCooldown = 0;
        clanLeaderEntry = null;
        clanOfficerEntry = null;
    }

    static { Static.regClass(1); cinitclone(); }
}

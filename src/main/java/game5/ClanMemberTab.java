/*
 * Shows a scrollable list of clan members, one 45-pixel row each, plus command buttons for the
 * selected member. Key presses and taps move a cursor, and each move goes through refresh. refresh
 * scrolls the row into view, records the member as selected and rebuilds the command list by
 * comparing the viewer's Player.sceneIndex with the member's rank. onClick turns those commands
 * into submenus, confirmation dialogs or sendClanCommand requests that carry the member's id. A
 * static cooldown counts down once per updateTimer tick, and while it is above zero cursor and tap
 * handling are skipped.
 */
package game5;

public final class ClanMemberTab extends ChoiceMenu
{
    /**
     * Scroll state for the list. Its position is subtracted from every row when drawing and added
     * to tap coordinates when hit-testing.
     */
    private ScrollBar listView;
    private ObjectList members;
    private ObjectList commands;
    private int rowHeight;
    private int topMargin;
    private int itemWidth;
    /**
     * The member the command list was last built for. It is set only by refresh, and onClick reads
     * it.
     */
    private ChatMessage selected;
    /**
     * Shared by every instance of the tab rather than held per tab.
     */
    public static int cooldown;
    /**
     * Command items shared by all instances. instance() and buildDonateMenu() choose among them,
     * and clears() sets them to null.
     */
    public static MenuItem cmdInvite;
    public static MenuItem cmdKick;
    public static MenuItem cmdPromote;
    public static MenuItem cmdDemote;
    public static MenuItem cmdRecruit;
    public static MenuItem cmdLeave;
    public static MenuItem cmdTransfer;
    
    /**
     * The field holds the caller's list itself, so members added to it later are drawn. The scroll
     * limit, however, keeps the size seen here until scrollTo is called. Example: 10 members give
     * a content height of 450 pixels, so the limit is 450 minus frameHeight.
     */
    public ClanMemberTab(final String label, final ObjectList clanMembers) {
        this.members = new ObjectList();
        this.commands = new ObjectList("Tab_CLan_Member cmdList");
        this.iconIndex = 1;
        this.label = label;
        this.members = clanMembers;
        this.rowHeight = 45;
        this.itemWidth = 40;
        this.topMargin = 5;
        this.listView = new ScrollBar(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0, 0, this.members.size() * this.rowHeight - ChoiceMenu.frameHeight, true);
    }
    
    /**
     * Also zeroes the shared cooldown, so the list accepts input again at once.
     */
    public final void resetTimer() {
        super.resetTimer();
        ClanMemberTab.cooldown = 0;
    }
    
    public final void scrollTo(final int memberCount) {
        // The scroll limit is recomputed for memberCount rows, using the same formula as the constructor.
        final int scrollLimit = memberCount * this.rowHeight - ChoiceMenu.frameHeight;
        this.listView.setMaxValue(scrollLimit);
        // Jumps back to the top. The cursor index is not changed here.
        this.listView.value = 0;
    }
    
    public final void updateTimer() {
        super.updateTimer();
        // settle runs on every tick, even while the cooldown blocks input.
        this.listView.settle();
        if (ClanMemberTab.cooldown > 0) {
        	--ClanMemberTab.cooldown;
        }
        // Every 500th frame the selection and its commands are rebuilt from the current member
        // data without any input.
        if (GameCanvas.frameCounter % 500 == 0) {
            this.refresh(true);
        }
    }
    
    public final void renderOverlay(final ScaledGraphics scaledGraphics) {
        super.renderOverlay(scaledGraphics);
        // Rows are laid out in list coordinates starting at frameY + topMargin. The clip keeps
        // them inside the frame, and the translation by the scroll position brings the visible
        // ones into it.
        scaledGraphics.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
        scaledGraphics.translate(0, -this.listView.position);
        final int rowX = ChoiceMenu.frameX + 5;
        final int listTop = ChoiceMenu.frameY + this.topMargin;
        final int boxWidth = ChoiceMenu.frameWidth - 10;
        // Boxes leave a 5-pixel margin on each side (rowX is frameX + 5, width is frameWidth -
        // 10). They are 5 pixels shorter than rowHeight, which leaves a 5-pixel gap between rows.
        final int boxHeight = this.rowHeight - 5;
        // The highlighted box is drawn first and the loop skips that index, so the cursor row is
        // drawn once, in selected style. Nothing is highlighted while cursorIndex is negative.
        if (this.members.size() > 0 && this.cursorIndex >= 0) {
            Overlay.drawPanel(scaledGraphics, rowX, listTop + this.cursorIndex * this.rowHeight, boxWidth, boxHeight, this.itemWidth, true, 0);
        }
        for (int i = 0; i < this.members.size(); ++i) {
            final ChatMessage chatMessage = (ChatMessage)this.members.get(i);
            // Text starts 5 pixels past the itemWidth-wide left area, where the stats animation is
            // drawn. Name, rank name and health each take one tabHeight line below the row top.
            final int textX = rowX + this.itemWidth + 5;
            final int rowY = listTop + i * this.rowHeight;
            final int rankY = rowY + GameCanvas.tabHeight;
            final int healthY = rankY + GameCanvas.tabHeight;
            if (this.cursorIndex != i) {
                Overlay.drawPanel(scaledGraphics, rowX, rowY, boxWidth, boxHeight, this.itemWidth, false, 0);
            }
            chatMessage.stats.drawAtFrame(scaledGraphics, rowX + 20, rowY + boxHeight - 5, 0, true, false);
            Overlay.getFont(0, 2).drawStringWithShadow(scaledGraphics, "" + chatMessage.name, textX, rowY, 0, Overlay.getFont(7, 2));
            Overlay.getFont(Overlay.mapDirection(chatMessage.rank), 2).drawStringWithShadow(scaledGraphics, ItemData.getRankName(chatMessage.rank), textX, rankY, 0, Overlay.getFont(7, 2));
            Overlay.getFont(0, 2).drawStringWithShadow(scaledGraphics, "CH: " + chatMessage.health, textX, healthY, 0, Overlay.getFont(7, 2));
        }
        // applyCamera is called once the scrolled rows are done and before the command buttons,
        // which are drawn at their own posX and posY.
        GameCanvas.applyCamera(scaledGraphics);
        // Buttons are drawn here only on pointer devices and only while no dialog is open. Key
        // devices use the left, bottom and right widgets set in clearRefs instead.
        if (GameCanvas.hasPointer && this.commands != null && GameCanvas.isNoDialogOpen()) {
            for (int j = 0; j < this.commands.size(); ++j) {
                ((MenuItem)this.commands.get(j)).render(scaledGraphics, ((MenuItem)this.commands.get(j)).posX, ((MenuItem)this.commands.get(j)).posY);
            }
        }
    }
    
    public final void handleInput() {
        super.handleInput();
        // Direction 2 is checked before the cooldown, so it takes effect even while the list
        // ignores all other input.
        if (GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte)0);
            GameCanvas.clearDirection(2);
        }
        if (ClanMemberTab.cooldown > 0) {
            return;
        }
        boolean moved = false;
        // Up and down move one row and are clamped at both ends. Pressing up on row 0 keeps the
        // cursor at 0 but still refreshes.
        if (GameCanvas.isDirectionHeld(1)) {
            --this.cursorIndex;
            if (this.cursorIndex < 0) {
                this.cursorIndex = 0;
            }
            moved = true;
            GameCanvas.clearDirection(1);
        }
        else if (GameCanvas.isDirectionHeld(3)) {
            ++this.cursorIndex;
            if (this.cursorIndex > this.members.size() - 1) {
                this.cursorIndex = this.members.size() - 1;
            }
            moved = true;
            GameCanvas.clearDirection(3);
        }
        if (moved) {
            this.refresh(true);
        }
    }
    
    public final void updateWidgets() {
        super.updateWidgets();
        if (ClanMemberTab.cooldown > 0) {
            return;
        }
        // The scroll bar is updated only when the cooldown is zero, unlike the settle call in
        // updateTimer.
        this.listView.update();
        if (GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) {
            // Example: a tap 100 pixels below the list top, with the list scrolled to position 90,
            // gives (100 + 90) / 45 = 4, the fifth row. A tap in the 5-pixel top margin gives a
            // small negative numerator, which integer division truncates to row 0.
            final int row = (GameCanvas.touchY[0] - (ChoiceMenu.frameY + this.topMargin) + this.listView.position) / this.rowHeight;
            final int size = this.members.size();
            if (row >= 0 && row < size) {
                if (row != this.cursorIndex) {
                    this.cursorIndex = row;
                }
                // A tap on the row that is already selected also refreshes, so its commands are
                // rebuilt without moving the cursor.
                this.refresh(false);
            }
        }
        // Command buttons receive input every tick that passes the cooldown, whether or not a row
        // was tapped.
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                ((MenuItem)this.commands.get(i)).handleInput();
            }
        }
    }
    
    /**
     * Precondition: cursorIndex must be a valid index into members, because the member is read
     * without a range check.
     */
    private void refresh(final boolean b) {
        this.resetTimers(0);
        // The row counts as visible when its top lies between position and position + frameHeight
        // - rowHeight. Example: with position 90 and frameHeight 200, rows with tops from 90 to
        // 245 are left alone, while a row at 270 makes the list scroll to 270.
        final int rowTop = this.cursorIndex * this.rowHeight;
        boolean mustScroll = false;
        // Scroll only when the selected row is outside the visible area.
        if (rowTop > ChoiceMenu.frameHeight + this.listView.position - this.rowHeight || rowTop < this.listView.position) {
            mustScroll = true;
        }
        if (mustScroll) {
            this.listView.setValue(this.cursorIndex * this.rowHeight);
        }
        this.selected = (ChatMessage)this.members.get(this.cursorIndex);
        // The command widgets are rebuilt for the newly selected member.
        this.clearRefs(instance());
    }
    
    /**
     * The three key widgets and the current command list are cleared first, so a null argument
     * leaves no commands at all. The argument must be a different list from this.commands, since
     * that list is emptied by the clear.
     */
    public final void clearRefs(final ObjectList commands) {
        this.leftWidget = null;
        this.bottomWidget = null;
        this.rightWidget = null;
        this.commands.clear();
        if (commands == null) {
            return;
        }
        // With more commands than rowCount - 1, none of them is shown directly. Pointer devices
        // get only the back button laid out in the panel, and key devices get it as the bottom
        // widget.
        if (commands.size() > ChoiceMenu.rowCount - 1) {
            if (GameCanvas.hasPointer) {
                this.backButton = ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, this.backButton, 1, ChoiceMenu.rowCount - 1, 1);
                this.commands.add(this.backButton);
            }
            else {
                this.bottomWidget = this.backButton;
            }
        }
        else {
            // The given list becomes the tab's own list, so the next clearRefs call empties it as
            // well.
            this.commands = commands;
            for (int i = 0; i < this.commands.size(); ++i) {
                final MenuItem menuItem = (MenuItem)this.commands.get(i);
                int pos = 0;
                // The first command is laid out at slot 0 and every other one at slot 2. On key
                // devices only the first three map to left, bottom and right, so a fourth command
                // gets no key.
                if (i > 0) {
                    pos = 2;
                }
                if (GameCanvas.hasPointer) {
                    ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, menuItem, pos, ChoiceMenu.rowCount - 1, this.commands.size());
                }
                else {
                    if (i == 0) {
                        this.leftWidget = menuItem;
                    }
                    if (i == 1) {
                        this.bottomWidget = menuItem;
                    }
                    if (i == 2) {
                        this.rightWidget = menuItem;
                    }
                }
            }
        }
    }
    
    /**
     * Returns an empty list when nothing is selected or the selected entry is the player's own
     * (isSelf).
     */
    private ObjectList instance() {
        final ObjectList list = new ObjectList();
        if (this.selected != null && !this.selected.isSelf) {
            list.add(ClanMemberTab.cmdTransfer);
            list.add(ClanMemberTab.cmdLeave);
            // cmdInvite is offered only when buildDonateMenu would offer kick or promote. Example:
            // sceneIndex 0 and rank 2 give kick but not promote, so invite is added. Demote is
            // also added because 0 < 2 < 3, and the list holds transfer, leave, invite and demote.
            if (this.buildDonateMenu().size() > 0) {
                list.add(ClanMemberTab.cmdInvite);
            }

            if (Player.sceneIndex < this.selected.rank && this.selected.rank < 3) {
            	list.add(ClanMemberTab.cmdDemote);
            }
            // Members of rank 3 can get cmdRecruit but never cmdDemote, because demote needs a
            // rank below 3.
            if (Player.sceneIndex < 3 && this.selected.rank == 3) {
                list.add(ClanMemberTab.cmdRecruit);
            }
        }
        return list;
    }
    
    /**
     * Requires a non-null selected. Both items need the viewer's sceneIndex to be below the
     * member's rank. Example: sceneIndex 1 and rank 3 skip kick, since sceneIndex is not 0, and
     * add promote.
     */
    private ObjectList buildDonateMenu() {
        final ObjectList list = new ObjectList("setMenuDonate");
        if (Player.sceneIndex < this.selected.rank) {
            if (Player.sceneIndex == 0 && this.selected.rank > 1) {
                list.add(ClanMemberTab.cmdKick);
            }
            if (Player.sceneIndex < 2 && this.selected.rank > 2) {
                list.add(ClanMemberTab.cmdPromote);
            }
        }
        return list;
    }
    
    /**
     * Actions that need a member do nothing when selected is null. super.onClick runs after every
     * action, including unknown ones.
     */
    public final void onClick(final int action, final int param) {
        switch (action) {
            case 1: {
                final ObjectList commandList = this.instance();
                GameCanvas.secondaryMenu.show(commandList, 2, Images.select, true);
                break;
            }
            case 2: {
                if (this.selected != null) {
                    // The confirm button carries action 9 and the member's id and names this tab
                    // as its handler, so pressing it comes back here as case 9 with that id as
                    // param.
                    final MenuItem menuItem = new MenuItem(Images.agree, 9, this.selected.id, this);
                    final ObjectList list = new ObjectList();
                    list.add(menuItem);
                    GameCanvas.showDialog(Images.transferQuestion, list, true, false);
                    break;
                }
                break;
            }
            case 3: {
                final ObjectList donateMenu = this.buildDonateMenu();
                GameCanvas.secondaryMenu.show(donateMenu, 2, Images.promoteButton, true);
                break;
            }
            case 4: {
                if (this.selected != null) {
                    // Actions 4 to 6 send the same clan command with the selected id and differ
                    // only in the last byte: 1, 2 and 3.
                    GameServerClient.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)1);
                    break;
                }
                break;
            }
            case 5: {
                if (this.selected != null) {
                    GameServerClient.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)2);
                    break;
                }
                break;
            }
            case 6: {
                if (this.selected != null) {
                    GameServerClient.getInstance().sendClanCommand((byte)14, "", this.selected.id, (byte)3);
                    break;
                }
                break;
            }
            case 7: {
                if (this.selected != null) {
                    // Same pattern as case 2, but the button carries action 8, and the question
                    // text includes the member's name.
                    final MenuItem menuItem = new MenuItem(Images.agree, 8, this.selected.id, this);
                    final ObjectList list = new ObjectList();
                    list.add(menuItem);
                    GameCanvas.showDialog(Images.kickQuestion + " " + this.selected.name + " ?", list, true, false);
                    break;
                }
                break;
            }
            case 8: {
                // This uses the id carried by the kick's confirm button (param), as case 9 does.
                GameServerClient.getInstance().sendClanCommand((byte)14, "", param, (byte)(-1));
                GameCanvas.closeDialog("Tab_Clan_Member commandPointer 8");
                break;
            }
            case 9: {
                // This uses the id carried by the confirm button (param), not the current selection,
                // which may have changed while the dialog was open.
                GameServerClient.getInstance().sendClanCommand((byte)14, "", param, (byte)0);
                GameCanvas.closeDialog("Tab_Clan_Member commandPointer 9");
                break;
            }
            case 10: {
                if (this.selected != null) {
                    GameServerClient.getInstance().sendRequestInfo(this.selected.id);
                    break;
                }
                break;
            }
            case 11: {
                if (this.selected != null) {
                    WorldScreen.addChatInbox(this.selected.id, this.selected.name);
                    break;
                }
                break;
            }
        }
        super.onClick(action, param);
    }
    
    public static void cinitclone() {
    }
    
    /**
     * Resets the shared cooldown and drops all seven shared command items.
     */
    public static void clears() {
        ClanMemberTab.cooldown = 0;
        ClanMemberTab.cmdInvite = null;
        ClanMemberTab.cmdKick = null;
        ClanMemberTab.cmdPromote = null;
        ClanMemberTab.cmdDemote = null;
        ClanMemberTab.cmdRecruit = null;
        ClanMemberTab.cmdLeave = null;
        ClanMemberTab.cmdTransfer = null;
    }
    
    static {
        // Runs once when the class is first loaded; the cinitclone it calls sets nothing in this
        // class.
        Static.regClass(55);
        cinitclone();
    }
}

/*
 * Shows a scrollable list of clan members with one selected row, whose index is kept in the
 * inherited extraOffset. Arrow keys and taps change that index. refreshSelection then scrolls the
 * row into view, rebuilds the command menu from the player's rageLevel and the member's level, and
 * passes it to release. release lays the commands out as touch buttons or as soft keys. onCommand
 * turns menu senders into confirm dialogs or clan commands sent through ServerCommands. A shared
 * static cooldown blocks selection and clicks while it is above zero, and update counts it down
 * once per frame.
 */
package game4;

public final class ClanMemberTab extends PlayerListPanel {

    /**
     * Holds the vertical scroll position in pixels; render shifts the drawing by its offset and
     * handleClicks adds the offset back when it maps a touch to a row.
     */
    private ScrollMotion scroller;
    private ObjectList members = new ObjectList();
    /**
     * Commands currently laid out for the selected member; release either clears this list or
     * replaces it with the list it is given, so the field can refer to a list built by buildMenu.
     */
    private ObjectList commandList = new ObjectList("Tab_CLan_Member cmdList");
    private int rowHeight;
    private int topMargin;
    private int itemWidth;
    /**
     * Set by refreshSelection from members at extraOffset; the commands in onCommand act on this
     * member.
     */
    private BuffInfo selectedMember;
    /**
     * Shared by all instances; while it is above zero, handleInput and handleClicks ignore
     * selection and commands, and update lowers it by one per frame.
     */
    public static int cooldown = 0;
    public static MenuItem infoItem = null;
    public static MenuItem donateLowItem = null;
    public static MenuItem donateHighItem = null;
    public static MenuItem upgradeItem = null;
    public static MenuItem upgradeMaxItem = null;
    public static MenuItem kickItem = null;
    public static MenuItem leaveItem = null;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public ClanMemberTab(String string, ObjectList playerList) {
        rank = 1;

        playerName = string;
        members = playerList;

        rowHeight = 45;
        itemWidth = 40;
        topMargin = 5;

        // The scroll range is the total row height minus the visible height, e.g. 10 members at 45
        // pixels with contentHeight 300 gives 450 - 300 = 150.
        int maxOffset = members.size() * rowHeight - contentHeight;

        scroller = new ScrollMotion(contentX, contentY, contentWidth, contentHeight, 0, 0, maxOffset, true);
    }

    public final void reset() {
        super.reset();
        ClanMemberTab.cooldown = 0;
    }

    public final void onIndexChanged(int newIndex) {
        // newIndex is used as a row count here, so the range is recomputed as in the constructor
        // and the target offset jumps back to the top.
        int maxOffset = newIndex * rowHeight - contentHeight;

        scroller.setMaxOffset(maxOffset);
        scroller.targetOffset = 0;
    }

    public final void update() {
        super.update();
        scroller.animate();
        if (ClanMemberTab.cooldown > 0) {
            ClanMemberTab.cooldown--;
        }
        // On every 500th frame the selection is refreshed, which rebuilds the command menu from
        // the current levels.
        if (GameCanvas.frameCounter % 500 == 0) {
            refreshSelection(true);
        }
    }

    /**
     * Draws the scrolling list of clan members and, on touch devices, the
     * command buttons of the selected member.
     */
    public final void render(ScaledGraphics g) {
        super.render(g);

        // Clip to the list area, then shift up by the scroll offset so rows can be laid out in
        // unscrolled coordinates.
        g.setClip(contentX, contentY, contentWidth, contentHeight);
        g.translate(0, -scroller.offset);

        int panelX = contentX + 5;
        int panelY = contentY + topMargin;
        int innerW = contentWidth - 10;
        int innerH = rowHeight - 5;

        // The selected row is drawn first with the highlighted panel; the loop below skips that
        // row so it is not drawn over.
        if (members.size() > 0 && extraOffset >= 0) {
            HudRenderer.drawPanel(g, panelX, panelY + (extraOffset * rowHeight), innerW, innerH, itemWidth, true, 0);
        }

        for (int i = 0; i < members.size(); i++) {
            BuffInfo member = (BuffInfo) members.get(i);

            int textX = panelX + itemWidth + 5;
            int nameY = panelY + i * rowHeight;
            // Each row has three text lines stacked by lineHeight: the name, the level label in
            // the font chosen by mapIndex, and the channel.
            int levelY = nameY + GameCanvas.lineHeight;
            int channelY = levelY + GameCanvas.lineHeight;

            if (extraOffset != i) {
                HudRenderer.drawPanel(g, panelX, nameY, innerW, innerH, itemWidth, false, 0);
            }

            member.item.drawItem(g, panelX + 20, nameY + innerH - 5, 0, true, false);

            HudRenderer.getFont(0, 2).drawText(g, "" + member.name, textX, nameY, 0, HudRenderer.getFont(7, 2));
            HudRenderer.getFont(HudRenderer.mapIndex(member.level), 2).drawText(g, ItemDef.labelFor(member.level), textX, levelY, 0, HudRenderer.getFont(7, 2));
            HudRenderer.getFont(0, 2).drawText(g, "CH: " + member.channel, textX, channelY, 0, HudRenderer.getFont(7, 2));
        }

        GameCanvas.renderOverlay(g);

        // Touch buttons are drawn after the overlay, and only when the device has pointer events
        // and the canvas is idle.
        if (GameCanvas.hasPointerEvents && commandList != null && GameCanvas.isIdle()) {
            for (int i = 0; i < commandList.size(); i++) {
                MenuItem option = (MenuItem) commandList.get(i);
                option.render(g, option.posX, option.posY);
            }
        }
    }

    public final void handleInput() {
        super.handleInput();

        // Direction 2 is checked before the cooldown test, so it takes effect even while input is
        // blocked; it sets mode 0 on whichever tab is current.
        if (GameCanvas.isDirectionPressed(2)) {
            MainScreen.setAllState((byte) 0);
            GameCanvas.releaseDirection(2);
        }

        if (ClanMemberTab.cooldown > 0) {
            return;
        }

        boolean pressedArrow = false;

        // Directions 1 and 3 move the selection one row and clamp it to 0..size-1; releasing the
        // direction makes a held key count only once.
        if (GameCanvas.isDirectionPressed(1)) {
            extraOffset--;
            if (extraOffset < 0) {
                extraOffset = 0;
            }
            pressedArrow = true;
            GameCanvas.releaseDirection(1);
        } else if (GameCanvas.isDirectionPressed(3)) {
            extraOffset++;
            if (extraOffset > members.size() - 1) {
                extraOffset = members.size() - 1;
            }
            pressedArrow = true;
            GameCanvas.releaseDirection(3);
        }

        if (pressedArrow) {
            refreshSelection(true);
        }
    }

    public final void handleClicks() {
        super.handleClicks();

        if (ClanMemberTab.cooldown > 0) {
            return;
        }

        // The scroller is updated before the hit test so that the row calculation below uses the
        // current offset.
        scroller.update();

        if (GameCanvas.isTapZone0(contentX, contentY, contentWidth, contentHeight, 0)) {
            // Touch y is taken relative to the first row and shifted by the scroll offset, e.g.
            // 100 pixels below it with offset 50 gives (100 + 50) / 45 = 3. Java division
            // truncates toward zero, so touches a few pixels above the first row also give row 0.
            int row = (GameCanvas.touchY[0] - (contentY + topMargin) + scroller.offset) / rowHeight;
            int memberCount = members.size();

            if (row >= 0 && row < memberCount) {
                if (row != extraOffset) {
                    extraOffset = row;
                }
                // A tap refreshes even when it lands on the row that is already selected, so
                // tapping again rebuilds the buttons.
                refreshSelection(false);
            }
        }

        if (commandList == null) {
            return;
        }

        // Every laid-out button is given the click in turn.
        for (int i = 0; i < commandList.size(); i++) {
            MenuItem option = (MenuItem) commandList.get(i);
            option.handleClick();
        }
    }

    private void refreshSelection(boolean bool) {
        resetCounters(0);

        // A row counts as out of view when its top is above the offset or below the last full row
        // slot. E.g. contentHeight 300, offset 0, row 6: 270 > 300 - 45 = 255, so the offset
        // becomes 270 and the row moves to the top.
        int memberTop = extraOffset * rowHeight;

        // Scroll only when the selected row is not fully visible
        boolean outsideView = memberTop > contentHeight + scroller.offset - rowHeight || (memberTop < scroller.offset);

        if (outsideView) {
            scroller.setOffset(extraOffset * rowHeight);
        }

        // extraOffset must be a valid index into members here; the menu is then rebuilt for that
        // member and laid out by release.
        selectedMember = (BuffInfo) members.get(extraOffset);
        ObjectList newMenu = buildMenu();
        release(newMenu);
    }

    /**
     * Lays out a command list as touch buttons or soft keys. The old list is cleared first, which
     * also empties a list passed by an earlier call, because the field keeps that reference.
     */
    public final void release(ObjectList commandList) {
        primaryButton = null;
        tertiaryButton = null;
        this.commandList.clear();

        if (commandList == null) {
            return;
        }

        // When there are more commands than layoutMode - 1 slots, only the cancel button is
        // offered: as a touch button, or as the tertiary soft key when there are no pointer
        // events.
        if (commandList.size() > PlayerListPanel.layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
                cancelButton = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, cancelButton, 1, PlayerListPanel.layoutMode - 1, 1);
                this.commandList.add(cancelButton);
            } else {
                tertiaryButton = cancelButton;
            }
            return;
        }

        this.commandList = commandList;

        // The touch layout puts the first command in position 0 and the rest in position 2.
        // Without pointer events, commands 0, 1 and 2 go to the primary, tertiary and secondary
        // soft keys.
        for (int i = 0; i < this.commandList.size(); i++) {
            MenuItem option = (MenuItem) this.commandList.get(i);
            int layoutIndex = 0;
            if (i > 0) {
                layoutIndex = 2;
            }
            if (GameCanvas.hasPointerEvents) {
                layoutButton(panelX, panelY, panelWidth, panelHeight, -12, option, layoutIndex, PlayerListPanel.layoutMode - 1, this.commandList.size());
            } else {
                if (i == 0) {
                    primaryButton = option;
                }
                if (i == 1) {
                    tertiaryButton = option;
                }
                if (i == 2) {
                    secondaryButton = option;
                }
            }
        }
    }

    /**
     * Builds the command menu for the selected member. Empty when nothing is
     * selected or the member takes no commands.
     */
    private ObjectList buildMenu() {
        ObjectList menu = new ObjectList();

        if (selectedMember == null || selectedMember.actionsDisabled) {
            return menu;
        }

        // The leave and kick items head every non-empty menu.
        menu.add(leaveItem);
        menu.add(kickItem);

        // infoItem is added when the donate menu would be non-empty. Example: rageLevel 0 and
        // member level 2 yields donateLowItem, so infoItem is added; 0 < 2 < 3 also adds
        // upgradeItem, for four items in all.
        if (buildDonateMenu().size() > 0) {
            menu.add(infoItem);
        }
        if (Player.rageLevel < selectedMember.level && selectedMember.level < 3) {
            menu.add(upgradeItem);
        }
        // Level 3 members get upgradeMaxItem instead of upgradeItem, because the check above needs
        // a level below 3.
        if (Player.rageLevel < 3 && selectedMember.level == 3) {
            menu.add(upgradeMaxItem);
        }
        return menu;
    }

    /**
     * Reads selectedMember without a null check, so the caller must have a selected member.
     */
    private ObjectList buildDonateMenu() {
        ObjectList donateMenu = new ObjectList("setMenuDonate");

        // Both items need the player's rageLevel below the member's level. E.g. rageLevel 1 and
        // level 3 gives only donateHighItem, while rageLevel 0 and level 3 gives both.
        if (Player.rageLevel < selectedMember.level) {
            if (Player.rageLevel == 0 && selectedMember.level > 1) {
                donateMenu.add(donateLowItem);
            }
            if (Player.rageLevel < 2 && selectedMember.level > 2) {
                donateMenu.add(donateHighItem);
            }
        }
        return donateMenu;
    }

    /**
     * Dispatches by sender. 1 and 3 open the member and donate menus. 2 and 7 open confirm dialogs
     * whose items call back with sender 9 or 8 and the member id. 4 to 6 send clan command 14
     * directly, and 10 and 11 request info or add a chat inbox entry. super.onCommand runs after
     * every case.
     */
    public final void onCommand(int sender, int commandID) {
        switch (sender) {
        case 1:
            ObjectList menu = buildMenu();
            GameCanvas.secondaryPanel.showMenu(menu, 2, Strings.menuTitle, true);
            break;
        case 2:
            if (selectedMember != null) {
                ObjectList playerList;
                (playerList = new ObjectList()).add(new MenuItem(Strings.confirmLabel, 9, selectedMember.playerId, this));
                GameCanvas.showListDialog(Strings.confirmMessage, playerList, true, false);
            }
            break;
        case 3:
            ObjectList donateMenu = buildDonateMenu();
            GameCanvas.secondaryPanel.showMenu(donateMenu, 2, Strings.donateMenuTitle, true);
            break;
        case 4:
            if (selectedMember != null) {
                // Cases 4, 5 and 6 differ only in the last byte, which is 1, 2 or 3.
                ServerCommands.getInstance().sendClanCommand((byte) 14, "", selectedMember.playerId, (byte) 1);
            }
            break;
        case 5:
            if (selectedMember != null) {
                ServerCommands.getInstance().sendClanCommand((byte) 14, "", selectedMember.playerId, (byte) 2);
            }
            break;
        case 6:
            if (selectedMember != null) {
                ServerCommands.getInstance().sendClanCommand((byte) 14, "", selectedMember.playerId, (byte) 3);
            }
            break;
        case 7:
            if (selectedMember != null) {
                ObjectList playerList;
                (playerList = new ObjectList()).add(new MenuItem(Strings.confirmLabel, 8, selectedMember.playerId, this));
                GameCanvas.showListDialog(Strings.confirmNamePrefix + " " + selectedMember.name + " ?", playerList, true, false);
            }
            break;
        // The member id comes back as commandID from the confirm item created in case 7.
        case 8:
            ServerCommands.getInstance().sendClanCommand((byte) 14, "", commandID, (byte) -1);
            GameCanvas.closeDialog("Tab_Clan_Member commandPointer 8");
            break;
        case 9:
            // commandID is the member id from the confirm item built in case 2; the last byte 0
            // sets this request apart from the -1 sent in case 8.
            ServerCommands.getInstance().sendClanCommand((byte) 14, "", commandID, (byte) 0);
            GameCanvas.closeDialog("Tab_Clan_Member commandPointer 9");
            break;
        case 10:
            if (selectedMember != null) {
                ServerCommands.getInstance().sendRequestInfo(selectedMember.playerId);
            }
            break;
        case 11:
            if (selectedMember != null) {
                GameScreen.addChatInboxEntry(selectedMember.playerId, selectedMember.name);
            }
            break;
        }

        super.onCommand(sender, commandID);
    }

    public static void cinitclone() {

    }

    /**
     * Resets the shared cooldown and drops every static menu item reference.
     */
    public static void clears() {
        cooldown = 0;
        infoItem = null;
        donateLowItem = null;
        donateHighItem = null;
        upgradeItem = null;
        upgradeMaxItem = null;
        kickItem = null;
        leaveItem = null;
    }
}

/*
 * Popup tab that lists clan members in scrolled rows showing avatar, name, rank and channel, and
 * lets the player pick one by direction keys or by touch. Every selection change goes through
 * refreshSelection, which scrolls the row into view, stores selectedMember and rebuilds the
 * command buttons from getInstance through clearTargets. onTap acts on a mode code: it opens
 * sub-menus and confirmation dialogs, or sends clan commands through PacketSender for the selected
 * member. The inherited spacing field holds the selected row index. The static cooldown,
 * decremented in tick, blocks key and touch handling while positive.
 */
package game7;

public final class ClanMemberTab extends PopupMenu {

    /**
     * Rows are drawn and hit-tested in list order; the constructor replaces this list with its
     * argument.
     */
    private ItemList members = new ItemList();
    /**
     * Buttons currently offered for the selected member; clearTargets replaces it with the list
     * passed in.
     */
    private ItemList commandList = new ItemList("Tab_CLan_Member cmdList");
    /**
     * Vertical step between rows, shared by drawing, touch hit-testing and scrolling; set to 45 by
     * the constructor.
     */
    private int rowHeight;
    private int topMargin;
    /**
     * Width of the left column passed to drawFrame; row text starts 5 past it.
     */
    private int itemWidth;
    private ClanMember selectedMember;
    /**
     * Static, so one value serves every instance; tick counts it down and resetDelay zeroes it.
     */
    public static int cooldown;
    private ScrollBar scrollBar;
    public static CommandButton cmdDonateOpen;
    public static CommandButton cmdDonateGold;
    public static CommandButton cmdDonateGems;
    public static CommandButton cmdPromote;
    public static CommandButton cmdDemote;
    public static CommandButton cmdLeave;
    public static CommandButton cmdInfo;

    static {
        Static.regClass(55);
        cinitclone();
    }


    public ClanMemberTab(String title, ItemList members) {
        selected = 1;
        this.title = title;
        this.members = members;
        rowHeight = 45;
        itemWidth = 40;
        topMargin = 5;
        int size = this.members.size();
        // Scroll range is the total row height minus the visible height, e.g. 10 members and
        // CONTENT_HEIGHT 200 give 450 - 200 = 250.
        int mSize = (size) * rowHeight - PopupMenu.CONTENT_HEIGHT;
        scrollBar = new ScrollBar(PopupMenu.CONTENT_X, PopupMenu.CONTENT_Y,
                PopupMenu.CONTENT_WIDTH, PopupMenu.CONTENT_HEIGHT, 0, 0, mSize, true);
    }

    public final void resetDelay() {
        super.resetDelay();
        cooldown = 0;
    }

    /**
     * Scrolls so the end of the given row sits at the bottom of the view, e.g. row 6 with
     * CONTENT_HEIGHT 200 gives 270 - 200 = 70.
     */
    public final void scrollToRow(int row) {
        int nOffset = row * rowHeight - PopupMenu.CONTENT_HEIGHT;
        scrollBar.setScroll(nOffset);
        scrollBar.position = 0;
    }

    public final void tick() {
        super.tick();
        scrollBar.tick();
        if (cooldown > 0) {
            cooldown--;
        }
        // Rebuilds the selection and its commands whenever the frame counter is a multiple of 500.
        if (MainCanvas.frameCounter % 500 == 0) {
            refreshSelection(true);
        }
    }

    public final void drawPanels(ScaledGraphics g) {
        super.drawPanels(g);
        g.setClip(PopupMenu.CONTENT_X, PopupMenu.CONTENT_Y, PopupMenu.CONTENT_WIDTH, PopupMenu.CONTENT_HEIGHT);
        // Rows are laid out at fixed positions and shifted up by the scroll offset, so row i sits
        // at y + i * rowHeight - offset on screen.
        g.translate(0, -scrollBar.offset);
        int x = PopupMenu.CONTENT_X + 5;
        int y = PopupMenu.CONTENT_Y + topMargin;
        int width = PopupMenu.CONTENT_WIDTH - 10;
        int height = rowHeight - 5;
        // The highlighted frame is drawn only for a non-empty list with a non-negative selection;
        // the loop below skips the plain frame for that row.
        if (members.size() > 0 && spacing >= 0) {
            Hud.drawFrame(g, x, y + spacing * rowHeight, width, height, itemWidth, true, 0);
        }
        for (int i = 0; i < members.size(); i++) {
            ClanMember cm = (ClanMember) members.get(i);
            int textX = x + itemWidth + 5;
            int y1 = y + i * rowHeight;
            // Name, rank and channel take three lines, each one font height below the previous.
            int y2 = y1 + MainCanvas.fontSize;
            int y3 = y2 + MainCanvas.fontSize;
            if (spacing != i) {
                Hud.drawFrame(g, x, y1, width, height, itemWidth, false, 0);
            }
            cm.avatar.drawAvatar(g, x + 20, y1 + height
                    - 5, 0, true, false);
            Hud.fontFor(0,2).drawText(g, new StringBuffer().append(cm.name).toString(),
                    textX, y1, 0, Hud.fontFor(7,2));
            Hud.fontFor(Hud.mapDirection(cm.rank),2).drawText(g, Record.kindName(cm.rank),
                    textX, y2, 0, Hud.fontFor(7,2));
            Hud.fontFor(0,2).drawText(g, new StringBuffer().append("CH: ").append(cm.channel).toString(),
                    textX, y3, 0, Hud.fontFor(7,2));
        }
        MainCanvas.applyCamera(g);
        // Buttons are drawn here only on pointer devices while the canvas is idle; on key devices
        // clearTargets puts them on the side widgets instead.
        if (MainCanvas.hasPointerEvents && commandList != null && MainCanvas.isIdle()) {
            for (int i = 0; i < commandList.size(); i++) {
                CommandButton button = (CommandButton) commandList.get(i);
                button.render(g, button.posX, button.posY);
            }
            return;
        }
    }

    public final void handleMenuKey() {
        super.handleMenuKey();
        // Direction 2 is checked before the cooldown, so it sets state 0 on the current state
        // screen even while input is blocked.
        if (MainCanvas.isDirectionHeld(2)) {
            BaseScreen.setState((byte) 0);
            MainCanvas.clearDirection(2);
        }
        if (cooldown > 0) {
            return;
        }
        boolean selectionChanged = false;
        // At most one step per call, because direction 3 is only checked when direction 1 is not
        // held.
        if (MainCanvas.isDirectionHeld(1)) {
            spacing--;
            if (spacing < 0) {
                spacing = 0;
            }
            selectionChanged = true;
            MainCanvas.clearDirection(1);
        } else {
            if (MainCanvas.isDirectionHeld(3)) {
                spacing++;
                // Clamps the selection to the last row.
                if (spacing > members.size() - 1) {
                    spacing = members.size() - 1;
                }
                selectionChanged = true;
                MainCanvas.clearDirection(3);
            }
        }
        if (selectionChanged) {
            refreshSelection(true);
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        if (cooldown > 0) {
            return;
        }
        scrollBar.update();
        if (MainCanvas.isReleasedInRect(PopupMenu.CONTENT_X, PopupMenu.CONTENT_Y, PopupMenu.CONTENT_WIDTH, PopupMenu.CONTENT_HEIGHT, 0)) {
            // Maps the release point to a row through the scroll offset, e.g. CONTENT_Y 50, touchY
            // 150 and offset 90 give (150 - 55 + 90) / 45 = 4.
            int index = (MainCanvas.touchY[0] - (PopupMenu.CONTENT_Y + topMargin) + scrollBar.offset) / rowHeight;
            int count = members.size();
            if (index >= 0 && index < count) {
                if (index != spacing) {
                    spacing = index;
                }
                refreshSelection(false);
            }
        }
        // Each button gets handleClick, whether or not the touch landed in the list.
        if (commandList != null) {
            for (int i = 0; i < commandList.size(); i++) {
                CommandButton button = (CommandButton) commandList.get(i);
                button.handleClick();
            }
            return;
        }
    }

    private void refreshSelection(boolean scrollIntoView) {
        resetCounters(0);
        // A row counts as out of view when its top is above the offset or lower than the last
        // fully visible row. For example, spacing 5 gives 225, which is more than 200 + 0 - 45 =
        // 155 with offset 0, so the bar scrolls to 225.
        boolean outOfView = spacing * rowHeight > PopupMenu.CONTENT_HEIGHT + scrollBar.offset - rowHeight || spacing * rowHeight < scrollBar.offset;
        if (outOfView) {
            scrollBar.scrollTo(spacing * rowHeight);
        }
        // Needs spacing to be a valid index into members.
        selectedMember = (ClanMember) members.get(spacing);
        clearTargets(getInstance());
    }

    /**
     * Clears the left and bottom widgets and the shown buttons, then installs the new commands; a
     * null list leaves nothing offered.
     */
    public final void clearTargets(ItemList commands) {
        leftWidget = null;
        bottomWidget = null;
        commandList.clear();
        if (commands == null) {
            return;
        }
        // When there are more commands than layoutMode - 1, only the close button is offered, e.g.
        // layoutMode 4 with 4 commands.
        if (commands.size() > layoutMode - 1) {
            if (MainCanvas.hasPointerEvents) {
                closeButton = placeButton(PopupMenu.PANEL_X, PopupMenu.PANEL_Y, PopupMenu.PANEL_WIDTH, PopupMenu.PANEL_HEIGHT, -12, closeButton, 1, layoutMode - 1, 1);
                commandList.add(closeButton);
                return;
            } else {
                bottomWidget = closeButton;
                return;
            }
        }
        // The list is kept by reference, so the commandList.clear() on the next call empties it.
        commandList = commands;
        for (int i = 0; i < commandList.size(); i++) {
            CommandButton button = (CommandButton) commandList.get(i);
            int graph = 0;
            // The first button is placed with graph 0 and each later one with graph 2.
            if (i > 0) {
                graph = 2;
            }
            if (MainCanvas.hasPointerEvents) {
                placeButton(PopupMenu.PANEL_X, PopupMenu.PANEL_Y, PopupMenu.PANEL_WIDTH, PopupMenu.PANEL_HEIGHT, -12, button, graph, layoutMode - 1, commandList.size());
                continue;
            } else {
                // Without pointer input, the first three commands go to the left, bottom and right
                // widgets, and any further ones get no widget.
                if (i == 0) {
                    leftWidget = button;
                }
                if (i == 1) {
                    bottomWidget = button;
                }
                if (i == 2) {
                    rightWidget = button;
                }
            }
        }
    }

    /**
     * Builds a new menu for the selected member, empty when none is selected or the member is
     * blocked. For example, lastMode 0 and rank 2 give info, leave, donate (gold only) and
     * promote.
     */
    private ItemList getInstance() {
        ItemList menu = new ItemList();
        if (selectedMember != null && !selectedMember.blocked) {
            menu.add(cmdInfo);
            menu.add(cmdLeave);
            if (buildDonateMenu().size() > 0) {
                menu.add(cmdDonateOpen);
            }
            // Promote needs the player's lastMode below the member's rank and the rank below 3;
            // demote needs rank exactly 3 and lastMode below 3.
            if (PlayerCharacter.lastMode < selectedMember.rank && selectedMember.rank < 3) {
                menu.add(cmdPromote);
            }
            if (PlayerCharacter.lastMode < 3 && selectedMember.rank == 3) {
                menu.add(cmdDemote);
            }
        }
        return menu;
    }

    /**
     * Dereferences selectedMember, so it needs a selection. Donating needs lastMode below the
     * member's rank: gold also needs lastMode 0 and rank above 1, and gems need lastMode below 2
     * and rank above 2.
     */
    private ItemList buildDonateMenu() {
        ItemList donate = new ItemList("setMenuDonate");
        if (PlayerCharacter.lastMode < selectedMember.rank) {
            if (PlayerCharacter.lastMode == 0 && selectedMember.rank > 1) {
                donate.add(cmdDonateGold);
            }
            if (PlayerCharacter.lastMode < 2 && selectedMember.rank > 2) {
                donate.add(cmdDonateGems);
            }
        }
        return donate;
    }

    public final void onTap(int mode, int index) {
        switch (mode) {
            case 1:
                ItemList commands = getInstance();
                MainCanvas.popupHost.showMenu(commands, 2, Strings.memberMenuTitle, true);
                break;
            // The confirm button is built with 9 and the member's id; case 9 sends its index
            // argument as that id.
            case 2:
                if (selectedMember != null) {
                    CommandButton button = new CommandButton(Strings.actionLabel, 9, selectedMember.id, this);
                    ItemList commands2 = new ItemList();
                    commands2.add(button);
                    MainCanvas.showDialog(Strings.confirmTitle, commands2, true, false);
                }
                break;
            case 3:
                ClanMemberTab tab = this;
                ItemList commands3 = tab.buildDonateMenu();
                MainCanvas.popupHost.showMenu(commands3, 2, Strings.commandsTitle, true);
                break;
            // Modes 4, 5 and 6 send clan command 14 for the selected member with sub-codes 1, 2
            // and 3.
            case 4:
                if (selectedMember != null) {
                    PacketSender.getInstance().sendClanCommand((byte) 14, "", selectedMember.id, (byte) 1);
                }
                break;
            case 5:
                if (selectedMember != null) {
                    PacketSender.getInstance().sendClanCommand((byte) 14, "", selectedMember.id, (byte) 2);
                }
                break;
            case 6:
                if (selectedMember != null) {
                    PacketSender.getInstance().sendClanCommand((byte) 14, "", selectedMember.id, (byte) 3);
                }
                break;
            case 7:
                if (selectedMember != null) {
                    CommandButton button2 = new CommandButton(Strings.actionLabel, 8, selectedMember.id, this);
                    ItemList commands4 = new ItemList();
                    commands4.add(button2);
                    MainCanvas.showDialog(new StringBuffer().append(Strings.confirmPrefix).append(" ").append(selectedMember.name).append(" ?").toString(), commands4, true, false);
                }
                break;
            case 8:
                // Uses the member selected when the confirmation is accepted, then closes the
                // dialog.
                PacketSender.getInstance().sendClanCommand((byte) 14, "", selectedMember.id, (byte) -1);
                MainCanvas.endDialog("Tab_Clan_Member commandPointer 8");
                break;
            case 9:
                // Sends the index argument rather than selectedMember, so a later selection change
                // does not alter the target.
                PacketSender.getInstance().sendClanCommand((byte) 14, "", index, (byte) 0);
                MainCanvas.endDialog("Tab_Clan_Member commandPointer 9");
                break;
            case 10:
                if (selectedMember != null) {
                    PacketSender.getInstance().requestInfo(selectedMember.id);
                }
                break;
            case 11:
                if (selectedMember != null) {
                    GameScreen.addChatMessage(selectedMember.id, selectedMember.name);
                }
                break;
            default: break;
        }
        // The superclass handler runs after every mode, including unmatched ones.
        super.onTap(mode, index);
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared cooldown and drops every static command button.
     */
    public static void clears() {
        cooldown = 0;
        cmdDonateOpen = null;
        cmdDonateGold = null;
        cmdDonateGems = null;
        cmdPromote = null;
        cmdDemote = null;
        cmdLeave = null;
        cmdInfo = null;
    }

}

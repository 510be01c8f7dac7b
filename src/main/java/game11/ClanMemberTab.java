/*
 * Shows a scrollable list of clan members, each on a 45-unit row with portrait, name, role name
 * and channel, and offers per-member commands for the selected row. Key presses in handleActions
 * and taps in updateButtons change slotCount. refreshMenu then scrolls that row into view, stores
 * it in selected and passes the list from getInstance to release. release either lays those
 * commands out as buttons or collapses them into one okButton. onPointerDown turns command codes
 * into popups, confirmation dialogs or ServerCommands calls for the selected member, and the
 * static cooldown, counted down in tick, blocks selection and button input while it is positive.
 */
package game11;

public final class ClanMemberTab extends EntryListPanel {

    public static int cooldown;
    /**
     * Shared command items that getInstance and buildDonateMenu pick from; clears sets each back
     * to null, and after that those lists would hold null entries until the fields are assigned
     * again.
     */
    public static MenuItem kickCmd;
    public static MenuItem donateCmd;
    public static MenuItem upgradeCmd;
    public static MenuItem promoteCmd;
    public static MenuItem demoteCmd;
    public static MenuItem chatCmd;
    public static MenuItem whisperCmd;
    private ScrollBar scroller9;
    /**
     * Rows in display order; slotCount indexes into this list for drawing, selection and
     * scrolling.
     */
    private ObjectList members;
    /**
     * Buttons laid out for the current selection; release either clears and refills this list or
     * replaces it with the list it is given.
     */
    private ObjectList commands;
    private int rowHeight;
    private int topPadding;
    private int itemWidth;
    /**
     * Member that the commands act on, assigned only in refreshMenu; it stays null until the first
     * refresh, which is why most cases in onPointerDown check it.
     */
    private ColorEntry selected;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public ClanMemberTab(final String s, final ObjectList members) {
        this.members = new ObjectList();
        this.commands = new ObjectList("Tab_CLan_Member cmdList");
        this.iconIndex = 1;
        this.label = s;
        this.members = members;
        this.rowHeight = 45;
        this.itemWidth = 40;
        this.topPadding = 5;
        // Scroll range is the pixel height of all rows minus the panel height; e.g. 10 members
        // give 450, so with a panelHeight of 200 the range is 250, and it goes negative when every
        // row fits.
        final int scrollRange = this.members.size()
                * this.rowHeight - EntryListPanel.panelHeight;
        this.scroller9 = new ScrollBar(EntryListPanel.panelX5,
                EntryListPanel.panelY5, EntryListPanel.panelWidth,
                EntryListPanel.panelHeight, 0, 0, scrollRange, true);
    }

    public final void resetTimer() {
        super.resetTimer();
        ClanMemberTab.cooldown = 0;
    }

    /**
     * Sets the offset so the bottom edge of the view meets the top of row n, leaving the rows
     * before n visible; e.g. n = 6 with panelHeight 200 gives 6 * 45 - 200 = 70.
     */
    public final void scrollTo(final int n) {
        final int scroll = n * this.rowHeight - EntryListPanel.panelHeight;
        this.scroller9.setScroll(scroll);
        this.scroller9.dragOffset = 0;
    }

    public final void tick() {
        super.tick();
        this.scroller9.tick();
        // cooldown is shared by every instance and drops by one per tick until it reaches zero.
        if (ClanMemberTab.cooldown > 0) {
            --ClanMemberTab.cooldown;
        }
        // Every 500th frame the commands are rebuilt for the current row, so the buttons follow
        // changes in the selected entry's locked flag, its role or PlayerActor.tempMode without
        // any input.
        if (GameScreen2.frameCounter % 500 == 0) {
            this.refreshMenu(true);
        }
    }

    public final void renderHud(final ScaledGraphics scaledGraphics) {
        super.renderHud(scaledGraphics);
        scaledGraphics.setClipRect(EntryListPanel.panelX5,
                EntryListPanel.panelY5, EntryListPanel.panelWidth,
                EntryListPanel.panelHeight);
        // Shifts drawing up by the scroll offset so rows are placed at their unscrolled list
        // positions while the clip keeps them inside the panel.
        scaledGraphics.translate(0, -this.scroller9.offset);
        final int left = EntryListPanel.panelX5 + 5;
        final int top = EntryListPanel.panelY5 + this.topPadding;
        final int width = EntryListPanel.panelWidth - 10;
        // Boxes are 5 units shorter than a row, leaving a gap between neighbouring rows.
        final int height = this.rowHeight - 5;
        // The selected row's box is drawn here with the flag set to true; the loop skips that
        // index so a plain box does not overdraw it.
        if (this.members.size() > 0 && this.slotCount >= 0) {
            HudPanels.drawInfoBox(scaledGraphics, left, top + this.slotCount
                    * this.rowHeight, width, height, this.itemWidth, true, 0);
        }
        for (int index = 0; index < this.members.size(); ++index) {
            final ColorEntry colorEntry = (ColorEntry) this.members.get(index);
            final int textX = left + this.itemWidth + 5;
            final int rowY = top + index * this.rowHeight;
            // Name, role name and channel sit on three lines spaced by chatLineHeight from the row
            // top.
            final int secondLineY = rowY + GameScreen2.chatLineHeight;
            final int thirdLineY = secondLineY + GameScreen2.chatLineHeight;
            if (this.slotCount != index) {
                HudPanels.drawInfoBox(scaledGraphics, left, rowY, width, height,
                        this.itemWidth, false, 0);
            }
            colorEntry.portrait.draw(scaledGraphics, left + 20, rowY + height - 5, 0,
                    true, false);
            HudPanels.getFont(0, 2).drawStringOutlined(scaledGraphics,
                    new StringBuffer().append(colorEntry.name)
                            .toString(), textX, rowY, 0,
                    HudPanels.getFont(7, 2));
            // The role picks both the font, through mapFacing, and the text, through kindName.
            HudPanels
                    .getFont(HudPanels.mapFacing(colorEntry.role), 2)
                    .drawStringOutlined(scaledGraphics,
                            ItemInfo.kindName(colorEntry.role), textX,
                            secondLineY, 0, HudPanels.getFont(7, 2));
            HudPanels.getFont(0, 2).drawStringOutlined(
                    scaledGraphics,
                    new StringBuffer("CH: ").append(colorEntry.channel)
                            .toString(), textX, thirdLineY, 0,
                    HudPanels.getFont(7, 2));
        }
        GameScreen2.clipScreen(scaledGraphics);
        // Command buttons are drawn only on pointer devices and only while no dialog is open, each
        // at its own posX and posY.
        if (GameScreen2.hasPointerEvents && this.commands != null
                && GameScreen2.isDialogClosed()) {
            for (int commandIndex = 0; commandIndex < this.commands.size(); ++commandIndex) {
                final MenuItem menuItem = (MenuItem) this.commands.get(commandIndex);
                menuItem.render(scaledGraphics, menuItem.posX, menuItem.posY);
            }
            return;
        }
    }

    public final void handleActions() {
        super.handleActions();
        // Direction 2 is handled before the cooldown check, so it still works while other input is
        // blocked.
        if (GameScreen2.isDirectionPressed(2)) {
            GameScreen3.setState((byte) 0);
            GameScreen2.releaseDirection(2);
        }
        if (ClanMemberTab.cooldown > 0) {
            return;
        }
        boolean moved = false;
        // Each press moves one row and then releases the key, so a held key does not repeat; the
        // index is clamped to 0 at the top and to size - 1 at the bottom.
        if (GameScreen2.isDirectionPressed(1)) {
            --this.slotCount;
            if (this.slotCount < 0) {
                this.slotCount = 0;
            }
            moved = true;
            GameScreen2.releaseDirection(1);
        } else if (GameScreen2.isDirectionPressed(3)) {
            ++this.slotCount;
            if (this.slotCount > this.members.size() - 1) {
                this.slotCount = this.members.size() - 1;
            }
            moved = true;
            GameScreen2.releaseDirection(3);
        }
        // Only an actual key move rebuilds the commands and scrolls; with no key pressed nothing
        // changes here.
        if (moved) {
            this.refreshMenu(true);
        }
    }

    public final void updateButtons() {
        super.updateButtons();
        // While cooldown is positive, neither the scroller nor the command buttons are updated.
        if (ClanMemberTab.cooldown > 0) {
            return;
        }
        this.scroller9.update();
        if (GameScreen2.isPointerInFirstRect(EntryListPanel.panelX5,
                EntryListPanel.panelY5, EntryListPanel.panelWidth,
                EntryListPanel.panelHeight, 0)) {
            // Maps the pointer to a row by removing the panel top and padding and adding the
            // scroll offset; e.g. panelY5 40, offset 90 and pointerY 100 give (100 - 45 + 90) / 45
            // = 3. A tap inside the 5-unit top padding gives a small negative sum, which integer
            // division turns into row 0.
            final int offset = (GameScreen2.pointerY[0]
                    - (EntryListPanel.panelY5 + this.topPadding) + this.scroller9.offset)
                    / this.rowHeight;
            final int size = this.members.size();
            if (offset >= 0 && offset < size) {
                if (offset != this.slotCount) {
                    this.slotCount = offset;
                }
                // refreshMenu runs on every update in which the pointer check passes, even when
                // the row did not change.
                this.refreshMenu(false);
            }
        }
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                ((MenuItem) this.commands.get(i)).update();
            }
            return;
        }
    }

    private void refreshMenu(final boolean keyDriven) {
        this.resetCounters(0);
        final int rowTop = this.slotCount * this.rowHeight;
        // A row is out of view when its top lies below panelHeight + offset - rowHeight, so its
        // box would cross the bottom edge, or above the offset; e.g. with offset 0 and panelHeight
        // 200, row 4 starts at 180 > 155, so the scroller is aimed at 180, bringing that row to
        // the top.
        final int outOfView = (rowTop > EntryListPanel.panelHeight + this.scroller9.offset
                - this.rowHeight || rowTop < this.scroller9.offset) ? 1 : 0;
        if (outOfView != 0) {
            this.scroller9.setScrollTarget(this.slotCount * this.rowHeight);
        }
        // members must be non-empty and slotCount in range when this runs.
        this.selected = (ColorEntry) this.members.get(this.slotCount);
        this.release(this.getInstance());
    }

    public final void release(final ObjectList list) {
        // All three key slots and the button list are emptied first, so a null list leaves no
        // commands at all.
        this.topButton = null;
        this.actionButton = null;
        this.bottomButton = null;
        this.commands.clear();
        if (list == null) {
            return;
        }
        // When the list has more than layoutMode - 1 entries, a single okButton stands in for all
        // of them. On pointer devices it is laid out and becomes the only command; on key devices
        // it takes the action slot.
        if (list.size() > EntryListPanel.layoutMode - 1) {
            if (GameScreen2.hasPointerEvents) {
                EntryListPanel.okButton = this.layoutButton(
                        EntryListPanel.listLeft, EntryListPanel.listTop,
                        EntryListPanel.listWidth, EntryListPanel.listHeight,
                        -12, EntryListPanel.okButton, 1,
                        EntryListPanel.layoutMode - 1, 1);
                this.commands.add(EntryListPanel.okButton);
                return;
            }
            this.actionButton = EntryListPanel.okButton;
        } else {
            // Otherwise the given list itself becomes commands, so the next release clears that
            // same list object.
            this.commands = list;
            for (int i = 0; i < this.commands.size(); ++i) {
                final MenuItem menuItem = (MenuItem) this.commands.get(i);
                int position = 0;
                if (i > 0) {
                    // The first button gets layout position 0 and every later one gets 2.
                    position = 2;
                }
                if (GameScreen2.hasPointerEvents) {
                    this.layoutButton(EntryListPanel.listLeft,
                            EntryListPanel.listTop, EntryListPanel.listWidth,
                            EntryListPanel.listHeight, -12, menuItem, position,
                            EntryListPanel.layoutMode - 1,
                            this.commands.size());
                } else {
                    // On key devices only the first three items get a slot; any further ones stay
                    // in commands without one.
                    if (i == 0) {
                        this.topButton = menuItem;
                    }
                    if (i == 1) {
                        this.actionButton = menuItem;
                    }
                    if (i == 2) {
                        this.bottomButton = menuItem;
                    }
                }
            }
        }
    }

    /**
     * Builds the commands for the selected member, or an empty list when none is selected or it is
     * locked. Whisper and chat always come first, and kickCmd is added only when buildDonateMenu
     * has an entry. Promote needs tempMode below the role and a role below 3; demote needs role 3
     * and tempMode below 3. E.g. with tempMode 0 and role 2, donate applies, so kick is added, and
     * promote is added too since 0 < 2 < 3.
     */
    private ObjectList getInstance() {
        final ObjectList list = new ObjectList();
        if (this.selected != null && !this.selected.locked) {
            list.add(ClanMemberTab.whisperCmd);
            list.add(ClanMemberTab.chatCmd);
            if (this.buildDonateMenu().size() > 0) {
                list.add(ClanMemberTab.kickCmd);
            }
            if (PlayerActor.tempMode < this.selected.role
                    && this.selected.role < 3) {
                list.add(ClanMemberTab.promoteCmd);
            }
            if (PlayerActor.tempMode < 3 && this.selected.role == 3) {
                list.add(ClanMemberTab.demoteCmd);
            }
        }
        return list;
    }

    /**
     * Entries appear only when tempMode is lower than the selected role: donateCmd for tempMode 0
     * with a role above 1, upgradeCmd for tempMode below 2 with a role above 2. E.g. tempMode 1
     * with role 3 yields only upgradeCmd, and tempMode 0 with role 3 yields both. It reads
     * selected without a null check, so callers need a selection.
     */
    private ObjectList buildDonateMenu() {
        final ObjectList list = new ObjectList("setMenuDonate");
        if (PlayerActor.tempMode < this.selected.role) {
            if (PlayerActor.tempMode == 0 && this.selected.role > 1) {
                list.add(ClanMemberTab.donateCmd);
            }
            if (PlayerActor.tempMode < 2 && this.selected.role > 2) {
                list.add(ClanMemberTab.upgradeCmd);
            }
        }
        return list;
    }

    /**
     * Dispatches command codes for the selected member; super.onPointerDown runs afterwards for
     * every code, whether it is handled here or not.
     */
    public final void onPointerDown(final int command, final int value) {
        switch (command) {
            case 1: {
                GameScreen2.popupMenu.show(this.getInstance(), 2,
                        Strings.actionMenuTitle, true);
                break;
            }
            // Code 2 opens a confirmation whose yes item carries code 9 and the member id; code 9
            // then sends clan command 14 with value as target and 0 as the last byte.
            case 2: {
                if (this.selected != null) {
                    final MenuItem menuItem = new MenuItem(Strings.yesLabel, 9,
                            this.selected.id, this);
                    final ObjectList menu = new ObjectList();
                    menu.add(menuItem);
                    GameScreen2.openMenu(Strings.donateTitle, menu, true, false);
                    break;
                }
                break;
            }
            case 3: {
                GameScreen2.popupMenu.show(this.buildDonateMenu(), 2,
                        Strings.donateMenuTitle, true);
                break;
            }
            // Codes 4, 5 and 6 send clan command 14 for the selected id with 1, 2 and 3 as the
            // last byte.
            case 4: {
                if (this.selected != null) {
                    ServerCommands.getInstance().sendClanCommand(
                            (byte) 14, "",
                            this.selected.id, (byte) 1);
                    break;
                }
                break;
            }
            case 5: {
                if (this.selected != null) {
                    ServerCommands.getInstance().sendClanCommand(
                            (byte) 14, "",
                            this.selected.id, (byte) 2);
                    break;
                }
                break;
            }
            case 6: {
                if (this.selected != null) {
                    ServerCommands.getInstance().sendClanCommand(
                            (byte) 14, "",
                            this.selected.id, (byte) 3);
                    break;
                }
                break;
            }
            // Code 7 builds its prompt from kickPrompt, a space, the member name and " ?", and its
            // yes item carries code 8.
            case 7: {
                if (this.selected != null) {
                    final MenuItem confirmItem = new MenuItem(Strings.yesLabel, 8,
                            this.selected.id, this);
                    final ObjectList confirmMenu = new ObjectList();
                    confirmMenu.add(confirmItem);
                    GameScreen2.openMenu(new StringBuffer(
                                    String.valueOf(Strings.kickPrompt)).append(" ")
                            .append(this.selected.name).append(" ?").toString(),
                            confirmMenu, true, false);
                    break;
                }
                break;
            }
            // Code 8 reads this.selected when it runs, not when the dialog was opened, and sends
            // -1; unlike code 9 it ignores value.
            case 8: {
                ServerCommands.getInstance().sendClanCommand(
                        (byte) 14, "", this.selected.id,
                        (byte) -1);
                GameScreen2.closeDialog("Tab_Clan_Member commandPointer 8");
                break;
            }
            case 9: {
                ServerCommands.getInstance().sendClanCommand(
                        (byte) 14, "", value, (byte) 0);
                GameScreen2.closeDialog("Tab_Clan_Member commandPointer 9");
                break;
            }
            case 10: {
                if (this.selected != null) {
                    ServerCommands.getInstance().sendRequestInfo(this.selected.id);
                    break;
                }
                break;
            }
            case 11: {
                if (this.selected != null) {
                    ActionQueue.add(this.selected.id, this.selected.name);
                    break;
                }
                break;
            }
        }
        super.onPointerDown(command, value);
    }

    public static void cinitclone() {
    }

    /**
     * Resets only the shared cooldown and command items; instance fields are untouched.
     */
    public static void clears() {
        ClanMemberTab.cooldown = 0;
        ClanMemberTab.kickCmd = null;
        ClanMemberTab.donateCmd = null;
        ClanMemberTab.upgradeCmd = null;
        ClanMemberTab.promoteCmd = null;
        ClanMemberTab.demoteCmd = null;
        ClanMemberTab.chatCmd = null;
        ClanMemberTab.whisperCmd = null;
    }
}

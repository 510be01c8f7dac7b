/*
 * Shows clan members as a scrollable list of rows and turns the highlighted row into a set of
 * command buttons. Key presses in handleInput or touches in updateButtons move the inherited index
 * pad. refreshSelection then scrolls that row into view, picks the member at pad and passes
 * getInstance's command list to onSetItems, which lays the commands out as touch buttons or soft
 * keys. onPress maps command ids to popups, confirmation dialogs or clan commands sent through
 * CommandSender. The static cooldown is shared by every instance and blocks selection changes
 * while it is above zero.
 */
package game10;

public final class ClanMemberTab extends SelectionMenu
{
    private ScrollBar scroller;
    
    /**
     * Rows to draw, each a ClanMember; the constructor replaces this empty list with the list it
     * is given, so the tab shares that list and draws whatever it holds.
     */
    private ObjectList members = new ObjectList();
    /**
     * Commands offered for the selected member; onSetItems either refills it with the more button
     * or replaces it with the list it was given.
     */
    private ObjectList cmdList = new ObjectList("Tab_CLan_Member cmdList");
    
    /**
     * Member at pad, or null when pad is outside the list; getInstance offers no commands then.
     */
    private ClanMember selected;
    private int rowHeight;
    private int topMargin;
    private int itemWidth;
    
    /**
     * Shared by all instances: while positive, handleInput and updateButtons return before
     * changing the selection, and update lowers it by one per call until it reaches zero.
     */
    static public int cooldown;
    
    public static MenuItem cmdPrimary;
    public static MenuItem cmdDonateLow;
    public static MenuItem cmdDonateHigh;
    public static MenuItem cmdUpgradeLow;
    public static MenuItem cmdUpgradeHigh;
    public static MenuItem cmdLeave;
    public static MenuItem cmdKick;
    
    static
    {
        Static.regClass(55);
        cinitclone();
    }

    public ClanMemberTab(String title, ObjectList actions)
    {
        this.iconIndex = 1;
        this.label = title;
        this.members = actions;
        this.rowHeight = 45;
        this.itemWidth = 40;
        this.topMargin = 5;

        int count = this.members.size();
        int visibleHeight = this.panelHeight;
        int contentHeight = this.rowHeight * count;
        // Largest scroll offset is content height minus visible height, e.g. 10 members at 45 each
        // in a 300-high panel give 450 - 300 = 150; with fewer rows than fit it is negative. It
        // uses panelHeight as it is when the constructor runs.
        int maxOffset = contentHeight - visibleHeight;
        this.scroller = new ScrollBar(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 0, maxOffset, true);
    }

    public final void resetTimer()
    {
        super.resetTimer();
        cooldown = 0;
    }

    public final void scrollTo(int index)
    {
        // Offset that puts the panel's bottom edge at the top of row index, e.g. index 8 in a
        // 300-high panel gives 360 - 300 = 60, leaving row 7 as the last fully visible row;
        // dragOffset is cleared after the jump.
        int maxOffset = index * rowHeight - panelHeight;
        scroller.scrollTo(maxOffset);
        scroller.dragOffset = 0;
    }

    public final void update()
    {
        super.update();

        scroller.update();
        if (cooldown > 0)
            cooldown--;

        // periodically rebuild the command list for the selected member
        if (Game.frameCounter % 500 == 0)
            refreshSelection(true);
    }

    public final void draw(Graphics2 g)
    {
        super.draw(g);

        // Rows are drawn in content coordinates: the clip keeps them inside the panel, and the
        // translation by the scroll offset is undone before the HUD and command buttons, which
        // stay fixed.
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.translate(0, -scroller.offset);
        int baseX = panelX + 5;
        int baseY = panelY + topMargin;
        int boxW = panelWidth - 10;
        // Each box is 5 shorter than a row, which leaves a gap of 5 between rows.
        int boxH = rowHeight - 5;

        // highlighted row
        if (members.size() > 0 && pad >= 0)
            UiPainter.drawPanel(g, baseX, baseY + pad * rowHeight, boxW, boxH, itemWidth, true, 0);

        for (int i = 0; i < members.size(); i++)
        {
            ClanMember member = (ClanMember) members.get(i);
            int textX = baseX + itemWidth + 5;
            int rowY = baseY + i * rowHeight;
            // The rank and channel lines sit one and two Game.scrollStep below the name line.
            int memberY = rowY + Game.scrollStep;
            int channelY = memberY + Game.scrollStep;

            // The highlighted row was already drawn above in the highlighted style, so it is
            // skipped here to avoid drawing over it.
            if (pad != i)
                UiPainter.drawPanel(g, baseX, rowY, boxW, boxH, itemWidth, false, 0);

            member.avatar.drawItem(g, baseX + 20, rowY + boxH - 5, 0, true, false);

            UiPainter.selectFont(0, 2).drawTextWithShadow(g, new StringBuffer().append(member.name).toString(), textX, rowY, 0, UiPainter.selectFont(7, 2));
            // The rank picks both its font slot through UiPainter.toSlot and its text through
            // ItemData.typeName.
            UiPainter.selectFont(UiPainter.toSlot(member.rank), 2).drawTextWithShadow(g, ItemData.typeName(member.rank), textX, memberY, 0, UiPainter.selectFont(7, 2));
            UiPainter.selectFont(0, 2).drawTextWithShadow(g, new StringBuffer("CH: ").append(member.channel).toString(), textX, channelY, 0, UiPainter.selectFont(7, 2));
        }
        g.translate(0, scroller.offset);

        Game.renderHud(g);

        // In touch mode the commands are drawn at their own posX/posY, and only while no dialog is
        // open.
        if (Game.touchMode && cmdList != null && Game.isNoDialogOpen())
        {
            for (int i = 0; i < cmdList.size(); i++)
            {
                MenuItem item = (MenuItem) cmdList.get(i);
                item.draw(g, item.posX, item.posY);
            }
            return;
        }
    }

    public final void handleInput()
    {
        super.handleInput();

        // Direction 2 sets the current tab screen's state to 0 and is handled before the cooldown
        // check, so it still works during a cooldown.
        if (Game.isDirectionHeld(2))
        {
            MainScreen.setState((byte) 0);
            Game.consumeKey(2);
        }

        if (cooldown > 0)
            return;

        boolean moved = false;
        if (Game.isDirectionHeld(1))
        {
            // Up and down move pad by one and clamp it to the list, e.g. with 5 members pad stays
            // at 4 on down; with an empty list, down leaves pad at -1.
            pad--;
            if (pad < 0)
                pad = 0;

            moved = true;
            Game.consumeKey(1);
        }
        else if (Game.isDirectionHeld(3))
        {
            pad++;
            if (pad > members.size() - 1)
                pad = members.size() - 1;

            moved = true;
            Game.consumeKey(3);
        }

        if (moved)
            refreshSelection(true);
    }

    public final void updateButtons()
    {
        super.updateButtons();

        if (cooldown > 0)
            return;

        scroller.handlePointer();

        if (Game.isPointerInside(panelX, panelY, panelWidth, panelHeight, 0))
        {
            // Row under the touch is the touch y relative to the first row plus the scroll offset,
            // divided by the row height, e.g. panelY 50, offset 90 and a touch at 100 give (100 -
            // 55 + 90) / 45 = 3. Division truncates toward zero, so a touch in the top margin
            // still maps to row 0.
            int index = (Game.touchY[0] - (panelY + topMargin) + scroller.offset) / rowHeight;
            int count = members.size();
            if (index >= 0 && index < count)
            {
                if (index != pad)
                    pad = index;

                // Every touch on a row refreshes the selection, even when the row is already
                // selected.
                refreshSelection(false);
            }
        }

        // Command buttons are updated on every call once the cooldown is over.
        if (cmdList != null)
        {
            for (int i = 0; i < cmdList.size(); i++)
            {
                MenuItem item = (MenuItem) cmdList.get(i);
                item.update();
            }
            return;
        }
    }

    private void refreshSelection(boolean resetTarget)
    {
        setPendingTarget(0);

        // scroll only when the selected row is outside the visible area
        int targetY = pad * rowHeight;
        // The row counts as off screen when its top is below the last fully visible row position
        // or above the scroll offset, e.g. panelHeight 300 and offset 0: row 6 at 270 exceeds 255,
        // so the target becomes 270 and the row moves to the top.
        boolean shouldScroll = targetY > panelHeight + scroller.offset - rowHeight || targetY < scroller.offset;

        if (shouldScroll)
            scroller.setTarget(pad * rowHeight);

        // pad can be out of range when the list is empty; no member is selected then.
        selected = pad >= 0 && pad < members.size() ? (ClanMember) members.get(pad) : null;
        // Rebuilds the commands from the new selection.
        onSetItems(getInstance());
    }

    public final void onSetItems(ObjectList items)
    {
        // Drops the previous commands; the list cleared here is the one the previous call took
        // over.
        leftButton = null;
        centerButton = null;
        cmdList.clear();

        if (items == null)
            return;

        // too many commands: only the "more" button is shown
        if (items.size() > maxButtons - 1)
        {
            if (Game.touchMode)
            {
                // In touch mode the more button is laid out and becomes the only command;
                // otherwise it takes the center soft key.
                moreButton = layoutButton(menuX, menuY, menuWidth, menuHeight, -12, moreButton, 1, maxButtons - 1, 1);
                cmdList.add(moreButton);
            }
            else
            {
                centerButton = moreButton;
            }
            return;
        }

        // The given list becomes cmdList itself, so the next call's clear() empties it.
        cmdList = items;
        for (int i = 0; i < cmdList.size(); i++)
        {
            MenuItem rowItem = (MenuItem) cmdList.get(i);
            int layoutType = 0;
            // The first item is laid out with type 0 and the rest with type 2; without touch, only
            // the first three items map to the left, center and right soft keys.
            if (i > 0)
                layoutType = 2;

            if (Game.touchMode)
            {
                layoutButton(menuX, menuY, menuWidth, menuHeight, -12, rowItem, layoutType, maxButtons - 1, cmdList.size());
            }
            else
            {
                if (i == 0)
                    leftButton = rowItem;

                if (i == 1)
                    centerButton = rowItem;

                if (i == 2)
                    rightButton = rowItem;
            }
        }
    }

    private ObjectList getInstance()
    {
        ObjectList list = new ObjectList();
        // A missing selection or a disabled member gets no commands.
        if (selected == null || selected.disabled)
            return list;

        list.add(cmdKick);
        list.add(cmdLeave);

        // The primary item is offered only when buildDonateMenu would return at least one item.
        if (buildDonateMenu().size() > 0)
            list.add(cmdPrimary);

        // Example: prevMode 0 and rank 2 give kick, leave, primary (donate-low qualifies) and
        // upgrade-low; rank 3 gives upgrade-high instead of upgrade-low.
        if (Player.prevMode < selected.rank && selected.rank < 3)
            list.add(cmdUpgradeLow);

        if (Player.prevMode < 3 && selected.rank == 3)
            list.add(cmdUpgradeHigh);

        return list;
    }

    private ObjectList buildDonateMenu()
    {
        ObjectList list = new ObjectList("setMenuDonate");
        // Reads selected.rank, so a member must be selected; getInstance calls it only after its
        // null check. Example: prevMode 0 and rank 3 give both donate items, prevMode 1 gives only
        // the high one, and a rank not above prevMode gives none.
        if (Player.prevMode < selected.rank)
        {
            if (Player.prevMode == 0 && selected.rank > 1)
                list.add(cmdDonateLow);

            if (Player.prevMode < 2 && selected.rank > 2)
                list.add(cmdDonateHigh);
        }

        return list;
    }

    public final void onPress(int commandId, int param)
    {
        // Commands 2 and 7 only open a confirmation dialog whose single item carries command 9 or
        // 8 and the member id; cases 8 and 9 then send the clan command for the id in param, not
        // for the current selection. Commands 4 to 6 send clan command 14 with 1, 2 or 3.
        // super.onPress runs after every case.
        switch (commandId)
        {
            case 1:
                ObjectList items = getInstance();
                // Command 1 shows the full command list as a popup.
                Game.popupMenu.show(items, 2, Strings.D, true);
                break;

            case 2:
                if (selected != null)
                {
                    int cmdEnum = 9;
                    int param1 = selected.id;
                    MenuItem item = new MenuItem(Strings.cv, cmdEnum, param1, this);

                    ObjectList list = new ObjectList();
                    list.add(item);
                    Game.showDialog(Strings.cw, list, true, false);
                }
                break;

            case 3:
                ClanMemberTab tab = this;
                ObjectList donateItems = buildDonateMenu();
                Game.popupMenu.show(donateItems, 2, Strings.cs, true);
                break;

            case 4:
                if (selected != null)
                    CommandSender.getInstance().sendClanCmd((byte) 14, "", selected.id, (byte) 1);
                break;

            case 5:
                if (selected != null)
                    CommandSender.getInstance().sendClanCmd((byte) 14, "", selected.id, (byte) 2);
                break;

            case 6:
                if (selected != null)
                    CommandSender.getInstance().sendClanCmd((byte) 14, "", selected.id, (byte) 3);
                break;

            case 7:
                if (selected != null)
                {
                    int cmdEnum = 8;
                    int param1 = selected.id;
                    MenuItem item = new MenuItem(Strings.cv, cmdEnum, param1, this);

                    ObjectList list = new ObjectList();
                    list.add(item);
                    Game.showDialog(new StringBuffer(String.valueOf(Strings.cx)).append(" ").append(selected.name).append(" ?").toString(), list, true, false);
                }
                break;

            case 8:
                // This case acts on the member id stored in the dialog item.
                CommandSender.getInstance().sendClanCmd((byte) 14, "", param, (byte) -1);
                Game.log("Tab_Clan_Member commandPointer 8");
                break;

            case 9:
                CommandSender.getInstance().sendClanCmd((byte) 14, "", param, (byte) 0);
                Game.log("Tab_Clan_Member commandPointer 9");
                break;

            case 10:
                if (selected != null)
                    CommandSender.getInstance().requestInfo(selected.id);
                break;

            case 11:
                if (selected != null)
                    GameScreen.addChatInbox(selected.id, selected.name);
                break;

            default:
                break;
        }

        super.onPress(commandId, param);
    }

    public static void cinitclone() { }

    public static void clears()
    {
        // Resets every static of the class to its initial value; getInstance adds the command
        // items as they are, so they stay null until assigned again.
        cooldown = 0;
        cmdPrimary = null;
        cmdDonateLow = null;
        cmdDonateHigh = null;
        cmdUpgradeLow = null;
        cmdUpgradeHigh = null;
        cmdLeave = null;
        cmdKick = null;
    }
}

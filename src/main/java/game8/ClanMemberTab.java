/*
 * Shows the clan's members as a scrollable list of fixed 45-pixel rows and offers actions for the
 * highlighted member. Key presses or touches change selectedIndex; selectRow then scrolls that row
 * into view, stores the member in selected and rebuilds the action list through getInstance and
 * setMembers. In touch mode the actions are drawn and clicked as widgets; in key mode the first
 * three become the skill, extra and item soft buttons. onPress turns a chosen action into a menu,
 * a confirmation dialog or a clan command sent through NetCommands. The static cooldown, shared by
 * every instance, blocks navigation while it counts down.
 */
package game8;

public final class ClanMemberTab extends ListPopup
{

    /**
     * Handles dragging and scrolling; its lastPosition is the vertical scroll offset used for
     * drawing, touch hit-testing and the visibility check in selectRow.
     */
    private DragTracker scrollPanel;
    private ItemList members;
    private ItemList commands;
    /**
     * Vertical pitch of one row in pixels; each row box is drawn 5 pixels shorter, which leaves a
     * gap between rows.
     */
    private int rowHeight4;
    private int topMargin;
    /**
     * Width of the left column passed to drawBox; the member icon is drawn 20 pixels in, at the
     * middle of this column.
     */
    private int itemWidth;
    /**
     * The member that actions apply to; only selectRow sets it.
     */
    private ChatEntry selected;
    /**
     * While above zero, handleShortcut and updateWidgets return early (key 2 is still handled).
     * update lowers it by one per frame and resetTimer sets it to zero. Because it is static,
     * every tab shares it.
     */
    public static int cooldown;
    /**
     * Shared action widgets assigned elsewhere; getInstance and buildDonateMenu pick from them,
     * and clears sets them back to null.
     */
    public static UiWidget inviteAction;
    public static UiWidget donateAction;
    public static UiWidget donateMaxAction;
    public static UiWidget promoteAction;
    public static UiWidget demoteAction;
    public static UiWidget infoAction;
    public static UiWidget chatAction;

    static
    {
        // Registers with Static under id 55 before running cinitclone, which is empty here.
        Static.regClass(55);
        cinitclone();
    }

    public ClanMemberTab(String name, ItemList memberList)
    {
        members = new ItemList();
        commands = new ItemList("Tab_CLan_Member cmdList");
        iconIndex = 1;
        text = name;
        // The passed list replaces the empty one created just above, so the rows shown are the
        // caller's own list.
        members = memberList;
        rowHeight4 = 45;
        itemWidth = 40;
        topMargin = 5;
        int itemCount = members.size();
        // The scroll range is the total row height minus the visible height. For example, 10
        // members with a 300-pixel content area give 450 - 300 = 150. scrollToRow uses the same
        // formula.
        int contentHeight3 = itemCount * rowHeight4 - ListPopup.contentHeight;
        scrollPanel = new DragTracker(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0, 0, contentHeight3, true);
    }

    public final void resetTimer()
    {
        super.resetTimer();
        cooldown = 0;
    }

    public final void scrollToRow(int rowIndex)
    {
        // Recomputes the scroll limit as if the list had rowIndex rows, then rewinds to the top.
        // For example, rowIndex 12 with contentHeight 300 gives 540 - 300 = 240.
        int rowY = rowIndex * rowHeight4 - ListPopup.contentHeight;
        scrollPanel.setMaxPosition(rowY);
        DragTracker resDS = scrollPanel;
        resDS.position = 0;
    }

    public final void update()
    {
        super.update();
        scrollPanel.applyMomentum();
        if(cooldown > 0)
        {
            cooldown--;
        }
        // Every 500th frame the selection runs again, so the action list follows changes in the
        // member's offline flag and in Player.prevMode, both of which getInstance reads.
        if(GameScreen2.frameCount % 500 == 0)
        {
            selectRow(true);
        }
    }

    public final void drawOverlay(ScaledGraphics g)
    {
        super.drawOverlay(g);
        // Clips to the content area and shifts up by the scroll offset. Rows are laid out at their
        // unscrolled positions, and only the visible part is drawn.
        g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
        g.translate(0, -scrollPanel.lastPosition);
        int rowX = ListPopup.contentX + 5;
        int rowY = ListPopup.contentY + topMargin;
        int rowWidth = ListPopup.contentWidth - 10;
        int rowHeight = rowHeight4 - 5;
        // The highlighted box for the selected row is drawn first, and the loop skips that index
        // so a plain box does not paint over it.
        if(members.size() > 0 && selectedIndex >= 0)
        {
            HudRenderer.drawBox(g, rowX, rowY + selectedIndex * rowHeight4, rowWidth, rowHeight, itemWidth, true, 0);
        }
        for(int i = 0; i < members.size(); i++)
        {
            ChatEntry member = (ChatEntry)members.get(i);
            int textX;
            // Each row holds three text lines: the name at the row top, the rank label one rowGap
            // lower and the channel two rowGaps lower.
            int centerY = rowY + i * rowHeight4;
            int topY = centerY + GameScreen2.rowGap;
            int bottomY = topY + GameScreen2.rowGap;
            textX = rowX + itemWidth + 5;
            if(selectedIndex != i)
            {
                HudRenderer.drawBox(g, rowX, centerY, rowWidth, rowHeight, itemWidth, false, 0);
            }
            // The icon is centred in the 40-pixel left column and anchored 5 pixels above the
            // bottom of the box.
            member.icon.drawIcon(g, rowX + 20, (centerY + rowHeight) - 5, 0, true, false);
            HudRenderer.getFont(0, 2).drawString(g, new StringBuffer().append(member.name).toString(), textX, centerY, 0, HudRenderer.getFont(7, 2));
            HudRenderer.getFont(HudRenderer.toMedalIndex(member.rank), 2).drawString(g, Mission.labelFor(member.rank), textX, topY, 0, HudRenderer.getFont(7, 2));
            HudRenderer.getFont(0, 2).drawString(g, new StringBuffer("CH: ").append(member.channel).toString(), textX, bottomY, 0, HudRenderer.getFont(7, 2));
        }

        GameScreen2.drawOverlay(g);
        // Action widgets are drawn only in touch mode while GameScreen2 reports idle; in key mode
        // the soft buttons carry them instead.
        if(GameScreen2.touchMode && commands != null && GameScreen2.isIdle())
        {
            for(int i = 0; i < commands.size(); i++)
            {
                UiWidget widget = (UiWidget)commands.get(i);
                widget.draw(g, widget.posX, widget.posY);
            }

        }
    }

    public final void handleShortcut()
    {
        super.handleShortcut();
        // Key 2 is checked before the cooldown test, so it still works while navigation is
        // blocked; it sets the current tab screen's state to 0.
        if(GameScreen2.isKeyPressed(2))
        {
            GameScreen3.setCurrentState((byte)0);
            GameScreen2.consumeKey(2);
        }
        if(cooldown > 0)
        {
            return;
        }
        boolean changed = false;
        // Only one of keys 1 and 3 is handled per call. The index is clamped to the range 0 to
        // size minus 1, and the key is consumed so it is not handled again.
        if(GameScreen2.isKeyPressed(1))
        {
            selectedIndex--;
            if(selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            changed = true;
            GameScreen2.consumeKey(1);
        } else
        if(GameScreen2.isKeyPressed(3))
        {
            selectedIndex++;
            if(selectedIndex > members.size() - 1)
            {
                selectedIndex = members.size() - 1;
            }
            changed = true;
            GameScreen2.consumeKey(3);
        }
        if(changed)
        {
            selectRow(true);
        }
    }

    public final void updateWidgets()
    {
        super.updateWidgets();
        if(cooldown > 0)
        {
            return;
        }

        scrollPanel.updateHorizontal();
        if(GameScreen2.isTouchInArea(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0))
        {
            // Maps the touch to a row by removing the content top and margin, adding the scroll
            // offset and dividing by the row pitch. For example, contentY 50, touchY 150 and
            // lastPosition 90 give (150 - 55 + 90) / 45 = 4. Division truncates toward zero, so a
            // touch inside the 5-pixel top margin still gives row 0.
            int lastId = (GameScreen2.touchY[0] - (ListPopup.contentY + topMargin) + scrollPanel.lastPosition) / rowHeight4;
            int count = members.size();
            if(lastId >= 0 && lastId < count)
            {
                if(lastId != selectedIndex)
                {
                    selectedIndex = lastId;
                }
                // The row is selected again even when the index has not changed, so every touch
                // inside the list rebuilds the action list.
                selectRow(false);
            }
        }
        if(commands != null)
        {
            for(int i = 0; i < commands.size(); i++)
            {
                UiWidget widget = (UiWidget)commands.get(i);
                widget.updateClick();
            }
        }
    }

    private void selectRow(boolean updateScroll)
    {
        setMode(0);
        boolean outOfView = false;
        int rowY = selectedIndex * rowHeight4;
        // A row is out of view when its top lies above the scroll offset, or when it would not fit
        // fully before the bottom edge. With offset 0 and contentHeight 300, row 6 starts at 270,
        // which is above the 255 limit, so the list scrolls to put it at the top; row 5 at 225
        // stays where it is.
        if(rowY > ListPopup.contentHeight + scrollPanel.lastPosition - rowHeight4 || rowY < scrollPanel.lastPosition)
        {
            outOfView = true;
        }
        if(outOfView)
        {
            scrollPanel.setPosition(selectedIndex * rowHeight4);
        }
        // selectedIndex must already be a valid index into members here; the member found there
        // drives getInstance.
        selected = (ChatEntry)members.get(selectedIndex);
        setMembers(getInstance());
    }

    public final void setMembers(ItemList list)
    {
        skillButton = null;
        extraButton = null;
        // The widget list is emptied first, so a null list leaves no actions at all.
        commands.clear();
        if(list == null)
        {
            return;
        }
        // With more than maxVisible - 1 actions, none are shown one by one. Touch mode lays out a
        // single page button, and key mode offers pageButton as the extra soft key.
        if(list.size() > ListPopup.maxVisible - 1)
        {
            if(GameScreen2.touchMode)
            {
                pageButton = ListPopup.layoutButton(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, -12, pageButton, 1, ListPopup.maxVisible - 1, 1);
                commands.add(pageButton);
            } else
            {
                extraButton = pageButton;
            }
            return;
        }
        // commands now refers to the caller's list, so the next clear() empties that list;
        // getInstance hands over a fresh list each time.
        commands = list;
        for(int i = 0; i < commands.size(); i++)
        {
            UiWidget widget;
            int style = 0;
            widget = (UiWidget)commands.get(i);
            // The first widget gets layout style 0 and the rest get style 2; layoutButton also
            // receives the total count.
            if(i > 0)
            {
                style = 2;
            }
            if(GameScreen2.touchMode)
            {
                ListPopup.layoutButton(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, -12, widget, style, ListPopup.maxVisible - 1, commands.size());
            } else
            {
                // In key mode the first three actions bind to the skill, extra and item soft
                // buttons, and later entries get no button. With getInstance's order, chat goes on
                // the skill button and info on the extra button.
                if(i == 0)
                {
                    skillButton = widget;
                }
                if(i == 1)
                {
                    extraButton = widget;
                }
                if(i == 2)
                {
                    itemButton = widget;
                }
            }
        }
    }

    private ItemList getInstance()
    {
        ItemList itemList = new ItemList();
        // The list comes back empty when nothing is selected or the member is offline.
        if(selected != null && !selected.offline)
        {
            itemList.add(chatAction);
            itemList.add(infoAction);
            // inviteAction is offered only when buildDonateMenu would list at least one donate
            // option for this member.
            if(buildDonateMenu().size() > 0)
            {
                itemList.add(inviteAction);
            }
            // Ranks compare as plain numbers. Player.prevMode 0 with rank 2 adds promote. prevMode
            // 1 with rank 3 skips promote, because rank is not below 3, but adds demote.
            if(Player.prevMode < selected.rank && selected.rank < 3)
            {
                itemList.add(promoteAction);
            }
            if(Player.prevMode < 3 && selected.rank == 3)
            {
                itemList.add(demoteAction);
            }
        }
        return itemList;
    }

    /**
     * Reads selected.rank, so selected must be set before this is called.
     */
    private ItemList buildDonateMenu()
    {
        ItemList itemList = new ItemList("setMenuDonate");
        int myRank = Player.prevMode;
        int targetRank = selected.rank;
        // Nothing is offered unless the player's number is below the member's. myRank 0 with
        // target 3 gives both donate and donate-max; myRank 1 with target 3 gives only donate-max;
        // myRank 0 with target 1 gives none.
        if(myRank < targetRank)
        {
            if(myRank == 0 && targetRank > 1)
            {
                itemList.add(donateAction);
            }
            if(myRank < 2 && targetRank > 2)
            {
                itemList.add(donateMaxAction);
            }
        }
        return itemList;
    }

    public final void onPress(int command, int index)
    {
        switch(command)
        {
        case 1: // '\001'
            // Opens the same action list that selectRow builds, shown as a popup menu.
            ItemList menu = getInstance();
            GameScreen2.menuPopup.openMenu(menu, 2, Strings.actionsTitle, true);
            break;

        case 2: // '\002'
            if(selected != null)
            {
                // The confirm button carries command 9 and the member id; case 9 below sends
                // whatever id arrives as index.
                int sym = 9;
                UiWidget btn = new UiWidget(Strings.confirmLabel, sym, selected.memberId, this);
                ItemList buttons = new ItemList();
                buttons.add(btn);
                GameScreen2.showDialog(Strings.inviteTitle, buttons, true, false);
            }
            break;

        case 3: // '\003'
            menu = buildDonateMenu();
            GameScreen2.menuPopup.openMenu(menu, 2, Strings.donateTitle, true);
            break;

        case 4: // '\004'
            if(selected != null)
            {
                // Commands 4, 5, 6, 8 and 9 all send clan command 14 with a member id and differ
                // only in the last byte: 1, 2, 3, -1 and 0.
                NetCommands.getInstance().sendClanCommand((byte)14, "", selected.memberId, (byte)1);
            }
            break;

        case 5: // '\005'
            if(selected != null)
            {
                NetCommands.getInstance().sendClanCommand((byte)14, "", selected.memberId, (byte)2);
            }
            break;

        case 6: // '\006'
            if(selected != null)
            {
                NetCommands.getInstance().sendClanCommand((byte)14, "", selected.memberId, (byte)3);
            }
            break;

        case 7: // '\007'
            if(selected != null)
            {
                // Builds the dialog title from kickPrefix, a space, the member's name and " ?".
                // Its confirm button carries command 8.
                String title = new StringBuffer(String.valueOf(Strings.kickPrefix)).append(" ").append(selected.name).append(" ?").toString();
                int sym = 8;
                UiWidget btn = new UiWidget(Strings.confirmLabel, sym, selected.memberId, this);
                ItemList buttons = new ItemList();
                buttons.add(btn);
                GameScreen2.showDialog(title, buttons, true, false);
            }
            break;

        case 8: // '\b'
            NetCommands.getInstance().sendClanCommand((byte)14, "", selected.memberId, (byte)-1);
            GameScreen2.log("Tab_Clan_Member commandPointer 8");
            break;

        case 9: // '\t'
            int id = index;
            NetCommands.getInstance().sendClanCommand((byte)14, "", id, (byte)0);
            GameScreen2.log("Tab_Clan_Member commandPointer 9");
            break;

        case 10: // '\n'
            if(selected != null)
            {
                NetCommands.getInstance().sendRequestInfo(selected.memberId);
            }
            break;

        case 11: // '\013'
            if(selected != null)
            {
                GameScreen4.openMemberDialog(selected.memberId, selected.name);
            }
            break;

        default:
            break;
        }
        // Every command, handled here or not, is then passed on to the base class.
        super.onPress(command, index);
    }

    public static void cinitclone()
    {

    }

    /**
     * Resets all static state, including the shared cooldown and the action widgets.
     */
    public static void clears()
    {
        cooldown = 0;
        inviteAction = null;
        donateAction = null;
        donateMaxAction = null;
        promoteAction = null;
        demoteAction = null;
        infoAction = null;
        chatAction = null;
    }

}

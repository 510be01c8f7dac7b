/*
 * Shows a list of Character entries in a scrollable panel, with commands that depend on the chosen
 * row. open() lays out the panel and stores the list, mode and target, then builds the commands
 * for row 0 through resetTimer and layoutCommands. Key presses in handleAction and taps in
 * handleClicks change selectedIndex and call refresh, which scrolls the row into view and rebuilds
 * the commands. tick drives the scroll bar and a sideways and vertical text marquee whose timers
 * resetScroll restarts. render draws each row according to mode, and onMove turns command ids into
 * server requests or a return to the previous screen.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class ItemListScreen extends MainScreen
{

    /**
     * Entries shown as rows; open replaces this with the caller's list, so the list made in the
     * constructor only serves until then.
     */
    private ItemList messageList;
    private Character selected;
    private Character target;
    private int width;
    private int height;
    private int x;
    private int y;
    private int rowHeight;
    private int indent;
    private int scrollOffset;
    private int headerHeight;
    private int selectedIndex;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentRowHeight;
    /**
     * Handler type given to open; it picks the header height, the command set in resetTimer, the
     * per-row drawing in render and whether tick decays the cooldown.
     */
    private byte mode;
    /**
     * Only read by render in mode 4, where 0 draws the entry's info block.
     */
    private byte subMode;
    /**
     * Sent with several list requests in onMove; -1 means open creates no item command.
     */
    private byte subType;
    private String title16;
    /**
     * Set from showMarks in open; when false the name column has no indent and rows draw no avatar
     * or name.
     */
    private boolean selectable;
    /**
     * Back command with id -1, rebuilt in open and layoutCommands and placed above the panel's top
     * right corner.
     */
    private MenuItem toolbar;
    private MenuItem moveCommand;
    private MenuItem attackCommand;
    private MenuItem useCommand;
    private MenuItem infoCommand;
    private MenuItem extraCommand;
    private MenuItem itemCommand;
    private ScrollBar scroll;
    /**
     * Buttons currently offered: either the list returned by resetTimer or a single popup entry.
     */
    private ItemList cmdList;
    private MenuItem popup;
    /**
     * Marquee state: the speeds hold the negative pixel offsets reached so far, the ticks count
     * frames held at the end, and the deadlines hold the pause before scrolling starts.
     */
    private int scrollSpeedY;
    private int scrollTicksY;
    private int scrollTicksX;
    private int scrollSpeedX;
    private long scrollDeadlineY;
    private long scrollDeadlineX;
    /**
     * Set once any row is drawn and never cleared; it gates the index badges.
     */
    private boolean painted;

    public ItemListScreen()
    {
        // Placeholder until open supplies the real list.
        messageList = new ItemList("vecPlayer msg");
        title16 = "";
        selectable = false;
        cmdList = new ItemList("PlayerListScr cmdList");
        painted = false;
        // Id -1 is handled as back in onMove; the ids 3 to 8 below map to cases of the same
        // switch.
        toolbar = new MenuItem(Strings.back, -1, this);
        moveCommand = new MenuItem(Strings.moveLabel, 3, this);
        attackCommand = new MenuItem(Strings.attackLabel, 4, this);
        useCommand = new MenuItem(Strings.useLabel, 5, this);
        new MenuItem(Strings.newLabel, 6, this);
        infoCommand = new MenuItem(Strings.infoLabel, 7, this);
        extraCommand = new MenuItem(Strings.extraLabel, 8, this);
    }

    /**
     * Stops the local player's movement before this screen takes over.
     */
    public final void switchTo(MainScreen mainscreen)
    {
        GameScreen.mainPlayer.stopMoving();
        super.switchTo(mainscreen);
    }
    
    /**
     * handlerType becomes mode and mode becomes subMode. A subType of -1 or an empty commandLabel
     * leaves no item command, and target marks a row and limits commands. The fields must all be
     * stored before resetTimer reads them.
     */
    public final void open(MainScreen mainscreen, byte handlerType, byte mode, String titleText, 
            String commandLabel, byte subType, ItemList list, Character target, boolean showMarks)
    {
        // The panel is 15 pixels wider than the list menu content, centred, and shifted 12 pixels
        // down.
        width = 15 + ListMenu.contentWidth;  
        height = ListMenu.contentHeight;  
        x = GameCanvas.centerX - width / 2;
        y = (GameCanvas.centerY - height / 2) + 12;
        
        rowHeight = 40;
        indent = 40;  
        // Without marks, names start at the row's left edge.
        if(!showMarks)  
            indent = 0;
        
        scrollOffset = 0;  
        headerHeight = 5;  
        // Only types 2 and 5 end up with a 15-pixel header, because type 1 is set back to 5 by the
        // next test; that header holds the count drawn in render.
        if(handlerType == 1 || handlerType == 2 || handlerType == 5)
            headerHeight = 15;  
        if(handlerType == 1)
            headerHeight = 5;  
        
        this.mode = handlerType;
        this.subMode = mode;
        messageList = list;
        title16 = titleText;
        this.subType = subType;
        this.target = target;   
        selectable = showMarks;

        // commandLabel must be non-null whenever subType is not -1, because equals is called on
        // it.
        if(subType != -1 && !commandLabel.equals(""))
            itemCommand = new MenuItem(commandLabel, 2, subType, this);
        else
            itemCommand = null;
        
        selectedIndex = 0;
        // The first entry starts selected; resetTimer below reads it.
        selected = (Character)list.get(selectedIndex);

        ItemList vec = resetTimer();
        layoutCommands(vec);  
        
        toolbar = new MenuItem(Strings.back, -1, this);
        int toolbarX = x + width + 5 - ListMenu.background.width;
        int toolbarY = y - 5 - ListMenu.background.height - 1;  
        // With a pointer, or once loading is done, back is an on-screen icon; otherwise it is
        // bound to the right soft key.
        if(MainGameScreen.pointerEnabled || MainGameScreen.isLoadingDone())
            toolbar.setupTextIcon(toolbarX, toolbarY, Strings.back, ListMenu.background, 2, 0);
        else
            rightCommand = toolbar;
        
        // The range is all rows minus the visible area plus the header: 10 rows of 40 in a
        // 200-high panel with a 15 header give 400 - 200 + 15 = 215. A short list gives a negative
        // range.
        int maxScroll = list.size() * rowHeight - height + headerHeight;
        scroll = new ScrollBar(x, y + headerHeight, width, height - headerHeight, 0, 0, maxScroll, true);

        // Rows are inset 5 pixels on each side and drawn 35 high, leaving a 5-pixel gap between
        // rows.
        contentX = x + 5;
        contentY = y + headerHeight;
        contentWidth = width - 10;
        contentRowHeight = rowHeight - 5;    
        // Switched to last, so the screen is fully laid out before it shows.
        switchTo(mainscreen);
    }

    /**
     * Scans from the end, so the highest-index non-null entry with charType 0 and this charId
     * wins; returns null when none matches or the list is empty.
     */
    public final Character findItem(int charId, byte kind)
    {
        for(int i = messageList.size() - 1; i >= 0; i--)
        {
            Character item;
            if((item = (Character)messageList.get(i)) != null && item.charType == 0 && item.charId == charId)
                return item;
        }

        return null;
    }
    
    /**
     * Counts non-null entries with rank 1; render shows this over the list size, such as 3/10, in
     * modes 2 and 5.
     */
    private int countSingles(int param)
    {
        int count = 0;
        for(int i = messageList.size() - 1; i >= 0; i--)
        {
            Character item;
            if((item = (Character)messageList.get(i)) != null && item.rank == 1)
                count++;
        }

        return count;
    }

    /**
     * Returns a fresh list of commands for the current mode, selection and target; modes not
     * listed get an empty list, which leaves no buttons.
     */
    private ItemList resetTimer()
    {
        ItemList vec = new ItemList();  
        switch(mode)
        {
        case 1: // '\001'
            // Modes 1 and 6 share these rules. Without a target, the item command (if any) and
            // move are offered. With a target, the item command needs ranks that differ by 1 to 5,
            // so rank 3 against 7 qualifies but 3 against 9 does not, and move is left out when
            // the selection is the target itself.
            if(selected != null)
            {
                if(target == null)
                {  
                    if(itemCommand != null)
                        vec.add(itemCommand);
                    vec.add(moveCommand);
                } else
                {  
                    if(selected.rank != target.rank && MathUtil.abs(selected.rank - target.rank) < 6 && itemCommand != null)
                        vec.add(itemCommand);
                    if(selected.charId != target.charId)
                        vec.add(moveCommand);
                }
            }
            break;

        case 6: // '\006'
            if(selected != null)
            {
                if(target == null)
                {  
                    if(itemCommand != null)
                        vec.add(itemCommand);
                    vec.add(moveCommand);
                } else
                {  
                    if(selected.rank != target.rank && MathUtil.abs(selected.rank - target.rank) < 6 && itemCommand != null)
                        vec.add(itemCommand);
                    if(selected.charId != target.charId)
                        vec.add(moveCommand);
                }
            }
            break;
            
        case 20:
            // Three commands always exceed two, so layoutCommands shows them through the popup.
            if(selected != null)
            {
                vec.add(moveCommand);
                vec.add(infoCommand);
                vec.add(extraCommand);
            }
            break;
                
        case 2: // '\002'
            // Attack is offered even with nothing selected; the item command only appears when a
            // target exists with rank below 2.
            if(target != null && target.rank < 2 && itemCommand != null)
                vec.add(itemCommand);
            vec.add(attackCommand);
            break;

        case 5: // '\005'
            if(itemCommand != null)
                vec.add(itemCommand);
            // Use is hidden for entries of rank 1, the same ones countSingles counts.
            if(selected != null && selected.rank != 1)
                vec.add(useCommand);
            break;
        }
        return vec;
    }

    /**
     * Called after every selection change; resetScroll(0) resets both marquee directions so the
     * new row's text starts unshifted.
     */
    private void refresh(boolean selectionChanged)
    {
        boolean visible = false;
        resetScroll(0);
        // scroll when the selected row lies outside the visible area
        int selTop = headerHeight + selectedIndex * rowHeight;  
        // With header 15, rows of 40, height 200 and row 5, selTop is 215. At offset 0 that is
        // above 0 + 200 - 40 = 160, so the bar scrolls to 200.
        if(selTop > scroll.offset + height - rowHeight || selTop - headerHeight < scroll.offset)
            visible = true;
        if(visible)
            scroll.scrollTo(selectedIndex * rowHeight);
        // The selection is read again after scrolling, and the commands are rebuilt from it.
        selected = (Character)messageList.get(selectedIndex);
        ItemList vec = resetTimer();
        layoutCommands(vec);
    }

     /**
      * Binds commands to buttons or soft keys; the left and center keys are cleared first so
      * earlier commands do not remain.
      */
     private void layoutCommands(ItemList vec)
    {
        toolbar = new MenuItem(Strings.back, -1, this);
        int toolbarX = x + width + 5 - ListMenu.background.width;
        int toolbarY = y - 5 - ListMenu.background.height - 1;  
        if(MainGameScreen.pointerEnabled || MainGameScreen.isLoadingDone())
            toolbar.setupTextIcon(toolbarX, toolbarY, Strings.back, ListMenu.background, 2, 0);
        else
            rightCommand = toolbar;
        leftCommand = null;
        centerCommand = null;
        
        // cmdList may be the list resetTimer returned last time; it is emptied before reuse.
        cmdList.clear();
        
        if(vec == null)
            return;

        // more than two commands go into a popup menu
        if(vec.size() > 2)
        {  
            // Id 1 makes onMove rebuild the commands and show them in a menu.
            popup = new MenuItem(Strings.useLabel, 1, this);
            if(MainGameScreen.pointerEnabled)
            {
                popup = ListMenu.layoutButton(x - 5, y + 5, width + 10, height, -2, popup, 1, 2, 1);
                cmdList.add(popup);
            } else
            {
                centerCommand = popup;
            }
            return;
        }
        // The list from resetTimer is kept as it is, so it is the one that handleClicks and render
        // walk.
        cmdList = vec;
        for(int i = 0; i < cmdList.size(); i++)
        {
            MenuItem cmd = (MenuItem)cmdList.get(i);
            int dist = 0;
            // The first button passes 0 and later ones pass 2 to layoutButton, along with the
            // total count.
            if(i > 0)
                dist = 2;
            if(MainGameScreen.pointerEnabled)
            {
                ListMenu.layoutButton(x - 5, y + 5, width + 10, height, -2, cmd, dist, 2, cmdList.size());
            } else
            {
                // Without a pointer, the first command takes the left soft key and the second the
                // center key.
                if(i == 0)
                    leftCommand = cmd;
                if(i == 1)
                    centerCommand = cmd;
                if(i == 2)
                    rightCommand = cmd;
            }
        }

    }

    /**
     * Order: main menu, parent, scroll bar, then the marquee for the selected row; the marquee
     * only moves while something is selected.
     */
    public final void tick()
    {
        MainGameScreen.mainMenu.tick();
        super.tick();
        scroll.update();
        if(selected != null)
        {
            Character mob = selected;
            ItemListScreen screen = this;
            if(mob != null)
            {
                // text wider than the row scrolls sideways after a pause
                int tn = 0;
                if(mob.info != null)
                    tn += Sidebar.fontFor(mob.info.colorIndex, 2).stringWidth(mob.info.subtitle);  
                tn += Fonts.nameFont.stringWidth(mob.name);
                // A subtitle of 60 and a name of 120 give 180. With width 215 and indent 40 only
                // 175 fits, so 5 pixels overflow and the offset falls by 1 per tick after the
                // pause until it reaches -5.
                if(tn > screen.width - screen.indent)
                {
                    tn = tn - (screen.width - screen.indent);
                    if(MathUtil.abs(screen.scrollSpeedX) < tn)
                    {
                        // The deadline is compared by subtraction, so scrolling begins only after
                        // frameTime passes the time set in resetScroll.
                        if(screen.scrollDeadlineX - MainGameScreen.frameTime < 0L)
                            screen.scrollSpeedX--;  
                    } else
                    {
                        // At the far end the text holds for 40 ticks, then resetScroll(2) snaps it
                        // back and restarts the pause.
                        screen.scrollTicksX++;  
                        if(screen.scrollTicksX > 40)
                            screen.resetScroll(2);  
                    }
                }
            }
            // The vertical marquee runs whenever lineHeight exceeds 25, travels lineHeight - 25
            // pixels and holds 50 ticks before resetting.
            if(MainGameScreen.lineHeight > 25)
            {
                if(MathUtil.abs(screen.scrollSpeedY) < MainGameScreen.lineHeight - 25)
                {
                    if(screen.scrollDeadlineY - MainGameScreen.frameTime < 0L)
                        screen.scrollSpeedY--;  
                } else
                {
                    screen.scrollTicksY++;  
                    if(screen.scrollTicksY > 50)
                        screen.resetScroll(1);  
                }
            }
        }
        // Cooldowns only decay while this screen shows mode 1 or 6.
        if(mode == 1 || mode == 6)  
            PlayerCharacter.decayCooldown();
    }

    public final void handleAction()
    {
        super.handleAction();
        boolean flag = false;  
        // Up lowers the selection to -1 at most, which leaves no row highlighted. Down stops at
        // the last row, and with an empty list that clamp also gives -1. Clearing the direction
        // makes one press move one row.
        if(MainGameScreen.isDirectionHeld(1))
        {
            selectedIndex--;
            if(selectedIndex < -1)
                selectedIndex = -1;
            flag = true;  
            MainGameScreen.clearDirection(1);
        } else
        if(MainGameScreen.isDirectionHeld(3))
        {
            selectedIndex++;
            if(selectedIndex > messageList.size() - 1)
                selectedIndex = messageList.size() - 1;
            flag = true;  
            MainGameScreen.clearDirection(3);
        }
        // refresh runs only after an up or down press.
        if(flag)  
            refresh(true);
    }

    public final void handleClicks()
    {
        super.handleClicks();
        // Drags anywhere in the panel's column, over the full screen height, go to the scroll bar.
        if(MainGameScreen.isPointInRect(x, 0, width, GameCanvas.screenHeight, 0))
        {
            scroll.handleTouch();
        }

        // Tapping the header clears the selection.
        if(MainGameScreen.isTapInRect(x, y, width, headerHeight, 0))
        {
            selectedIndex = -1;
            refresh(false);
        }

        if(MainGameScreen.isTapInRect(x, y + headerHeight, width, height - headerHeight, 0))
        {
            // Maps the tap to a row in list coordinates: y 100, header 15, offset 80 and a touch
            // at 180 give (180 - 100 - 15 + 80) / 40 = 3. Rows outside the list are ignored.
            int i = (MainGameScreen.touchY[0] - y - headerHeight + scroll.offset) / rowHeight;
            int j = messageList.size();
            if(i >= 0 && i < j)
            {
                if(i != selectedIndex)
                {
                    selectedIndex = i;
                }

                // Runs even when the same row is tapped again, which resets the marquee and
                // rebuilds the commands.
                refresh(false);
            }
        }
        // Every offered button, and then the back icon, gets a chance to handle the touch.
        if(cmdList != null)
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem cmd;
                (cmd = (MenuItem)cmdList.get(i)).handleTouch();
            }

        }
        toolbar.handleTouch();
    }

    /**
     * 1 resets only the vertical timer, 2 only the sideways one, 3 nothing, and any other value
     * both; each reset makes its pause end 2000 after the current frameTime.
     */
    private void resetScroll(int param)
    {
        switch(param)
        {
        default:
            scrollSpeedY = 0;
            scrollSpeedX = 0;
            scrollTicksY = 0;
            scrollTicksX = 0;
            scrollDeadlineX = scrollDeadlineY = MainGameScreen.frameTime + 2000L;  
            break;

        case 1: // '\001'
            scrollSpeedY = 0;
            scrollTicksY = 0;
            scrollDeadlineY = MainGameScreen.frameTime + 2000L;  
            break;

        case 2: // '\002'
            scrollSpeedX = 0;
            scrollTicksX = 0;
            scrollDeadlineX = MainGameScreen.frameTime + 2000L;  
            break;

        case 3: // '\003'
            break;
        }
    }

    /**
     * The main menu is drawn first as a backdrop. When a dialog popup is open that does not show
     * its background, nothing else is drawn.
     */
    public final void render(ScaledGraphics g)
    {
        MainGameScreen.mainMenu.render(g);
        if(MainGameScreen.dialogPopup != null && !MainGameScreen.dialogPopup.showsBackground)
            return;
        Sidebar.drawDialog(g, x, y, width, height, 0, 5, 25, true);  
        Sidebar.drawLabel(g, x - 5, y - 5, width + 10, title16, 0);  
        toolbar.drawIcon(g, toolbar.posX, toolbar.posY, 1);  
        
        if(mode == 2 || mode == 5)
        {  
            // Count of rank-1 entries over the total, right-aligned near the top right, with an
            // icon placed 14 pixels left of the text.
            String s = new StringBuffer().append(countSingles(1)).append("/").append(messageList.size()).toString();
            int xx = x + width - 5;
            int yy = y + 3;
            Fonts.countFont.drawString(g, s, xx, yy, 1);  
            xx = xx - Fonts.countFont.stringWidth(s) - 14;  
            g.drawRegion(Sidebar.images[5], 0, 16, 14, 16, 0, xx, yy - 4, 20);  
        }
        
        // Clips to the list area and shifts by the scroll offset so rows can be drawn at
        // unscrolled positions; applyCamera below undoes the shift.
        g.setClip(x, contentY - 2, width, height - headerHeight + 2);  
        g.translate(0, -scroll.offset);  
      
        // The highlighted bar for the selection is drawn before all rows; in modes 2 and 5 its
        // style follows the selection's rank.
        if(messageList.size() > 0 && selectedIndex >= 0)
        {
            int state = 0;  
            if((mode == 2 || mode == 5) && selected != null)  
                state = selected.rank;
            
            Sidebar.drawBar(g, contentX, contentY + selectedIndex * rowHeight, contentWidth, contentRowHeight, indent - 5, true, state);  
        }
        
        for (int i = 0; i < messageList.size(); i++)
        {
            Character item;
            if ((item = (Character) messageList.get(i)) != null)
            {
                int rowY = contentY + i * rowHeight;
                int nameShift = 0;
                if (i == selectedIndex)
                {
                    // Only the selected row's name is shifted by the marquee offset.
                    nameShift = scrollSpeedX;  
                }
                if (selectedIndex != i)
                {  
                    int rowState = 0;
                    if ((mode == 2 || mode == 5) && item != null)  
                    {
                        rowState = item.rank;
                    }
                    Sidebar.drawBar(g, contentX, rowY, contentWidth, contentRowHeight, indent - 5, false, rowState);
                    
                    if(mode != 20)
                    {
                        // Outside mode 20, the first three unselected rows get a slot icon, and a
                        // later row holding the target gets a rank tile.
                        if(i < 3)
                        {  
                            g.drawRegion(Sidebar.slotIconActive, 0, 0, Sidebar.slotIconActive.getWidth(), Sidebar.slotIconActive.getHeight(), 1, contentX + contentWidth - Sidebar.slotIconActive.getWidth() + 1, rowY, 0);
                        } else
                        if (item == target)
                        {
                            Sidebar.rankTileSet.drawFrame(2, contentX + contentWidth - Sidebar.slotIconActive.getWidth() + 2, rowY, 1, g);
                        }
                    }
                }
 
                if(selectable)
                {
                    item.drawAvatar(g, contentX + 16, rowY + contentRowHeight - 5, 0, true, false);  
                    item.drawName(g, contentX + indent + nameShift, rowY + 2, item.nameStyle);
                }

                painted = true;

                int xx = contentX;  
                int entryY = rowY;
                int entryX = xx;
                Character entry = item;
                ScaledGraphics g2 = g;
                ItemListScreen sc = this;
                // Modes 1 and 6 draw the same rank graphic, adding the number when the rank is
                // above 3.
                if(mode == 6)
                {
                    Sidebar.drawRank(g2, entry.rank, entryX + sc.indent, entryY + MainGameScreen.lineHeight + 5);
                    if(entry.rank > 3)
                    {
                        Sidebar.fontFor(0, 2).drawOutlined(g2, (new StringBuffer()).append(entry.rank).toString(), entryX + sc.indent + Sidebar.panelTile16.width + 2, (entryY + MainGameScreen.lineHeight) + 9, 0, Sidebar.fontFor(7, 2));
                    }
                } else if(sc.mode == 1)
                {
                    Sidebar.drawRank(g2, entry.rank, entryX + sc.indent, entryY + MainGameScreen.lineHeight + 5);
                    if(entry.rank > 3)
                    {
                        Sidebar.fontFor(0, 2).drawOutlined(g2, (new StringBuffer()).append(entry.rank).toString(), entryX + sc.indent + Sidebar.panelTile16.width + 2, (entryY + MainGameScreen.lineHeight) + 9, 0, Sidebar.fontFor(7, 2));
                    }
                } else if(sc.mode == 2 || sc.mode == 5)
                {
                    // With marks only the entry number is drawn; otherwise the info title is
                    // centered, the subtitle left and the detail right.
                    if(sc.selectable)
                    {
                        Sidebar.fontFor(0, 2).drawOutlined(g2, (new StringBuffer()).append(Strings.numberPrefix).append(".").append(entry.number).toString(), entryX + sc.indent + 2, (entryY + MainGameScreen.lineHeight) + 9, 0, Sidebar.fontFor(7, 2));
                    }
                    else if(entry.info != null)
                    {
                        int midX = sc.contentX + sc.contentWidth / 2;
                        int rightX = (sc.contentX + sc.contentWidth) - 5;
                        Sidebar.fontFor(0, 2).drawOutlined(g2, entry.info.title, midX, entryY + 2, 2, Sidebar.fontFor(7, 2));
                        Sidebar.fontFor(0, 2).drawOutlined(g2, entry.info.subtitle, sc.contentX + 5, (entryY + MainGameScreen.lineHeight) + 6, 0, Sidebar.fontFor(7, 2));
                        
                        
                        Sidebar.fontFor(0, 2).drawOutlined(g2, entry.info.detail, rightX, (entryY + MainGameScreen.lineHeight) + 9, 1, Sidebar.fontFor(7, 2));
                    }
                } else if(sc.mode == 3)
                {
                    // displayType 0 draws the rank in an icon label, 1 draws the entry number, and
                    // anything else draws valueLabel followed by the rank.
                    if(entry.displayType == 0)
                    {
                        Sidebar.drawIconLabel(g2, (new StringBuffer()).append(entry.rank).toString(), Fonts.iconFont, Sidebar.panelTile3, 1, 0, (entryX + sc.indent) - 2, (entryY + sc.contentRowHeight) - 10, 0, 0, null);
                    } else if(entry.displayType == 1)
                    {
                        Sidebar.fontFor(0, 3).drawString(g2, (new StringBuffer()).append(Strings.numberPrefix).append(".").append(entry.number).toString(), entryX + sc.indent + 2, (entryY + sc.contentRowHeight) - 10, 0);
                    } else
                    {
                        Sidebar.fontFor(0, 2).drawOutlined(g2, (new StringBuffer()).append(entry.valueLabel).append(": ").append(entry.rank).toString(), entryX + sc.indent + 2, (entryY + MainGameScreen.lineHeight) + 9, 0, Sidebar.fontFor(7, 2));
                    }
                } else if(sc.mode == 4)
                {
                    // Mode 4 draws the info block only when subMode is 0, with the rank at the
                    // right edge chosen by displayType.
                    if(sc.subMode == 0 && entry.info != null)
                    {
                        int midX = sc.contentX + sc.contentWidth / 2;
                        int rightX = (sc.contentX + sc.contentWidth) - 5;
                        Sidebar.fontFor(0, 2).drawOutlined(g2, entry.info.title, midX, entryY + 2, 2, Sidebar.fontFor(7, 2));
                        Sidebar.fontFor(entry.info.colorIndex, 2).drawOutlined(g2, entry.info.subtitle, sc.contentX + 5, (entryY + MainGameScreen.lineHeight) + 9, 0, Sidebar.fontFor(7, 2));
                        if(entry.displayType == 0)
                            Sidebar.drawIconLabel(g2, (new StringBuffer()).append(entry.rank).toString(), Fonts.iconFont, Sidebar.panelTile3, 1, 0, rightX, (entryY + sc.contentRowHeight) - 10, 1, 0, null);
                        else if(entry.displayType == 1)
                            Sidebar.fontFor(0, 3).drawString(g2, (new StringBuffer()).append(Strings.numberPrefix).append(".").append(entry.rank).toString(), rightX, (entryY + sc.contentRowHeight) - 10, 1);
                        else
                            Sidebar.fontFor(0, 2).drawOutlined(g2, (new StringBuffer()).append(entry.valueLabel).append(": ").append(entry.rank).toString(), rightX, (entryY + MainGameScreen.lineHeight) + 9, 1, Sidebar.fontFor(7, 2));
                    }
                } else if(sc.mode == 20)
                {
                    int midX = sc.contentX + sc.contentWidth / 2;
                    Sidebar.fontFor(0, 2).drawOutlined(g2, entry.name, midX, entryY + 2, 2, Sidebar.fontFor(7, 2));
                    Sidebar.fontFor(entry.nameColor, 2).drawOutlined(g2, (new StringBuffer()).append(Strings.numberPrefix).append(".").append(entry.number).toString(), sc.contentX + 5, (entryY + MainGameScreen.lineHeight) + 6, 0, Sidebar.fontFor(7, 2));
                }
                
                // index badge on every row except the selected one
                if(painted && selectedIndex != i)
                {
                    g.setColor(0xff140c1c);  
                    String s = (new StringBuffer()).append(i + 1).toString();
                    // A positive displayIndex replaces the 1-based position; otherwise row 0 shows
                    // 1.
                    if(item.displayIndex > 0)
                        s = (new StringBuffer()).append(item.displayIndex).toString();  
                    int index_or_width;
                    // The badge is the text width plus 2, but never narrower than 16.
                    if((index_or_width = Fonts.indexFont.stringWidth(s) + 2) < 16)  
                        index_or_width = 16;
                    
                    g.fillRect(contentX, rowY, index_or_width, Fonts.indexFont.getHeight());
                    Fonts.indexFont.drawString(g, s, (contentX + index_or_width / 2) - 1, rowY, 2);
                }
            }
        }
        // Restores the camera after the list translation, so the buttons below are placed in
        // screen coordinates.
        MainGameScreen.applyCamera(g);  
        // Buttons are only drawn in pointer mode; otherwise they live on the soft keys.
        if(MainGameScreen.pointerEnabled)
        {  
            if(cmdList != null)
            {
                for(int i = 0; i < cmdList.size(); i++)
                {
                    MenuItem cmd;
                    (cmd = (MenuItem)cmdList.get(i)).draw(g, cmd.posX, cmd.posY);
                }
            }
            toolbar.drawIcon(g, toolbar.posX, toolbar.posY, 1);  
        }
        // The parent draws last, on top of the list.
        super.render(g);  
    }

    /**
     * Ids come from the MenuItems built in the constructor, open and layoutCommands.
     */
    public final void onMove(int i, int j)
    {
        switch(i)
        {
        case -1:
            // In modes 2 and 5, leaving also sends action 3 with no character (-1) and the
            // subType.
            if(mode == 2 || mode == 5)
                ServerCommands.getInstance().sendListPlayerDialog(mode, 3, -1, subType);
            MainGameScreen.navigator.previousScreen.switchTo(MainGameScreen.navigator.previousScreen);  
            break;

        case 1: // '\001'
            // Popup: the commands are rebuilt for the current selection and shown in the alternate
            // tab menu.
            ItemList vec = resetTimer();
            MainGameScreen.tabMenuAlt.showCommands(vec, 2, Strings.menuTitle, true);  
            break;

        case 2: // '\002'  
            // Item command: j, the parameter delivered with it, is sent as the action.
            if(selected != null)
                ServerCommands.getInstance().sendListPlayerDialog(mode, j, selected.charId, (byte)-1);
            break;

        case 3: // '\003'  
            // Move command: requests the selected character's info.
            if(selected != null)
                ServerCommands.getInstance().sendRequestInfo(selected.charId);
            break;

        case 4: // '\004'  
            // Attack command: sends action 3 without a character, then returns to the previous
            // screen.
            ServerCommands.getInstance().sendListPlayerDialog(mode, 3, -1, subType);
            MainGameScreen.navigator.previousScreen.switchTo(MainGameScreen.navigator.previousScreen);  
            break;

        case 5: // '\005'  
            // Use command: sends action 2 for the selected character.
            if(selected != null)
                ServerCommands.getInstance().sendListPlayerDialog(mode, 2, selected.charId, subType);
            break;

        case 6: // '\006'  
            if(selected != null)
                ServerCommands.getInstance().sendListPlayerDialog(mode, 3, selected.charId, subType);
            break;

        case 7: // '\007'  
            // Info command: opens a chat inbox with the selected character.
            if(selected != null)
                GameScreen.addChatInbox(selected.charId, selected.name);
            break;

        case 8: // '\b'  
            // Extra command: sends friend-list request 24 for the selected character.
            if(selected != null)
                ServerCommands.getInstance().sendListFriend((byte)24, selected.charId);
            break;
        }
        // Every id, known or not, also reaches the parent.
        super.onMove(i, j);
    }
    
    public static void clears()
    {
    }
    
    static
    {
        Static.regClass(7);
        cinitclone();
    }
    
    public static void cinitclone() {} 
}

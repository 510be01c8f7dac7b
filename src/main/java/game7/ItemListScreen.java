/*
 * Shows a popup with a scrolling item list on the left, a detail panel for the selected item on
 * the right, and an optional header item above the list. init sets up both panels from PopupMenu's
 * content size, builds the scroll bars and command buttons, then shows the screen. Key and touch
 * input move selectedIndex and call refreshDetail, which keeps the row in view and resizes the
 * detail scroll. tick advances the scroll bars, the sideways or downward scrolling of long text,
 * and the effect overlays; drawPanels paints everything. onTap turns button action codes into
 * going back, an overflow dialog, or a swap request for the header and selected items.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class ItemListScreen extends BaseScreen
{
    /**
     * Replaced by init and resetDelay. When null, only the header item can be selected, and
     * arrow-key movement is skipped.
     */
    private ItemList items = new ItemList("vecItem msg"); //all items to choose from
    private Item currentItem; //item selector

    private Item entity; //header item

    private int detailX; //info panel region
    private int detailY;
    private int detailWidth;
    private int detailHeight;

    private int width; //list panel region
    private int height;
    private int listX;
    private int listY;

    private int rowHeight; //single item height
    private int iconWidth;
    private int offset;
    private int headerHeight; //top title bar height

    /**
     * -1 selects the header item (entity); 0 to size-1 selects a list row. Rows, hit tests and
     * scroll targets are all computed as index times rowHeight.
     */
    private int selectedIndex; //cursor position in item list

    /**
     * Chooses the branch taken in init, buildCommands, drawPanels and paintItem.
     */
    public byte mode5; //layout: 0 list with detail panel, 1 single item

    /**
     * While true, refreshDetail passes an extra font line to placeDetail, so the detail scroll
     * travels one line further.
     */
    private boolean autoSelect = true; //detail panel starts with a name line

    private String title7 = ""; //list label
    private MenuItem commandMenu; //top-right close button

    private ScrollBar listScroll; //list scroll (y)
    private ScrollBar detailScroll; //detail scroll (y)

    private ItemList commands = new ItemList("ItemListScr cmdList"); //action button menu

    private ItemList effects = new ItemList(); //fx overlays

    private MenuItem subMenu; //overflow menu button

    /**
     * A follows the info text height, B shifts the selected row's name, and C shifts the stars
     * line in the detail panel. Each offset counts down one pixel per tick once its timeout has
     * passed, and resetTimers puts them back.
     */
    private int scrollOffsetA; //text scroll offsets
    private int scrollTimerA;
    private int scrollTimerB;
    private int scrollOffsetB;
    private int scrollTimerC;
    private int scrollOffsetC;
    private long timeoutA;
    private long timeoutB;
    private long timeoutC;

    /**
     * Created here so that handleTouch and drawPanels have a close button even before init
     * replaces it.
     */
    public ItemListScreen()
    {
        commandMenu = new MenuItem(Strings.label, -1, this);
    }

    public final void showFrom(BaseScreen base)
    {
        // Clears the player's state before the base screen takes over display.
        GameScreen.player.resetState();
        super.showFrom(base);
    }

    //set up panel with new data
    public final void init(BaseScreen prev, byte target, Item item, String title, ItemList items)
    {
        // mode5 is set to 0 here, so init lays out the list-with-detail view.
        mode5 = 0;
        entity = item;
        this.items = items;
        title7 = title;
        if (mode5 == 1)
        {
            autoSelect = false;
        }
        // These sizes drive row hit-testing, scroll lengths and drawing positions throughout the
        // class.
        rowHeight = 23;
        iconWidth = GameImage.tileWidthOf(Hud.sprites[4].image);
        offset = 0;
        headerHeight = 35;

        // A centred list region that the mode branch below overwrites.
        width = PopupMenu.contentWidth + 15;
        height = PopupMenu.contentHeight;
        listX = GameCanvas.halfTilesWidth - width / 2;
        listY = GameCanvas.halfTilesHeight - height / 2 + 12;

        if (mode5 == 0)
        {
            width = PopupMenu.contentWidth;
            height = PopupMenu.contentHeight;
            detailWidth = width;
            detailHeight = height;
            // The list ends 2 px right of screen centre, and the detail panel starts 12 px after
            // it. Example: halfTilesWidth 240 and width 200 give listX 42, so detailX is 254.
            listX = GameCanvas.halfTilesWidth - width + 2;
            detailX = listX + width + 12;
            // The chained assignment puts both panels at the same top.
            detailY = listY = GameCanvas.halfTilesHeight - height / 2 + 12;
        }
        else if (mode5 == 1)
        {
            headerHeight = 45;
            width = PopupMenu.contentWidth;
            height = PopupMenu.contentHeight;
            detailWidth = width;
            detailHeight = height - headerHeight;
            listX = GameCanvas.halfTilesWidth - width / 2;
            listY = GameCanvas.halfTilesHeight - height / 2 + 12;
            detailX = listX;
            detailY = listY + headerHeight;
        }

        layoutCommands();
        commandMenu = new MenuItem(Strings.label, -1, this);
        // Places the close arrow just above the list's top-right corner, offset by the arrow
        // image's size.
        int menuX = (listX + width + 5 - PopupMenu.arrowImage.width);
        int menuY = (listY - 5 - PopupMenu.arrowImage.height - 1);
        // On key-only devices that are not loading, the close button is bound to the third soft
        // button; otherwise it becomes a tappable icon at menuX, menuY.
        if (!MainCanvas.hasPointerEvents
            && !MainCanvas.isLoading())
        {
            super.thirdButton = commandMenu;
        }
        else
        {
            commandMenu.setIconText(menuX, menuY, Strings.label, PopupMenu.arrowImage, 2, 0);
        }

        if (items != null)
        {
            selectedIndex = 0;
            currentItem = (Item) items.get(selectedIndex);
            // Scroll travel is the total row height minus the row area below the header. Example:
            // 10 rows of 23 with height 200 and header 35 give 230 - 200 + 35 = 65 px.
            int scrollLen = items.size() * rowHeight - height + headerHeight;
            listScroll =
                new ScrollBar(listX, listY + headerHeight, width, height - headerHeight, 0, 0, scrollLen,
                              true);
            // The detail scroll starts one name line (fontSize + 5) below the panel top, with a
            // length of 35 until placeDetail sets the real one.
            detailScroll =
                new ScrollBar(detailX, detailY + MainCanvas.fontSize + 5, detailWidth,
                              height - (MainCanvas.fontSize + 5), 0, 0, 35, true);
            if (currentItem == null)
            {
                ;
            }
            else
            {
                // Offset 1 reserves room for the name line at the top of the detail text.
                placeDetail(currentItem.infoHeight, detailHeight, 1);
            }
        }
        else
        {
            // With no list, the header item is selected, and the list scroll is sized as if it
            // held one row.
            selectedIndex = -1;
            currentItem = entity;
            int scrollLen = 1 * rowHeight - height + headerHeight;
            listScroll =
                new ScrollBar(listX, listY + headerHeight, width, detailHeight, 0, 0, scrollLen,
                              true);
            detailScroll =
                new ScrollBar(detailX, detailY + MainCanvas.fontSize + 5, detailWidth,
                              height - (MainCanvas.fontSize + 5), 0, 0, 35, true);
            if (currentItem == null)
            {
                ;
            }
            else
            {
                placeDetail(currentItem.infoHeight, detailHeight, 0);
            }
        }
        showFrom(prev);
    }

    private void placeDetail(int contentHeight, int viewHeight, int offset)
    {
        if (detailScroll == null)
        {
            ;
        }
        else
        {
            // Precedence gives contentHeight + offset*fontSize + 5 - viewHeight, so the 5 is
            // always added. Example: infoHeight 180, fontSize 12, offset 1 and view 150 give 47 px
            // of travel.
            int travel = contentHeight + offset * MainCanvas.fontSize + 5 - viewHeight;
            detailScroll.setLength(travel);
            // Resets the horizontal offset so the new text starts at its left edge.
            detailScroll.offsetX = 0;
        }
    }

    public final void resetDelay()
    {
        boolean applied = false; //skip lower refresh if empty

        if (currentItem != null)
        {
            int scrollY = 0;
            if (listScroll != null)
            {
                scrollY = listScroll.position;
            }
            // The effect is centred on the selected row's icon in screen space, so the list scroll
            // is subtracted. Example: listY 100, header 35, index 2, row 23, icon 20 and scroll 10
            // give y = 100 + 35 + 3 + 46 + 10 - 10 = 184.
            int fx0 = listX + 2 + iconWidth / 2;
            int fx1 = listY + headerHeight + 3 + selectedIndex * rowHeight + iconWidth / 2 - scrollY;
            effects.add(new SkillEffect2(155, 2, fx0, fx1, 0, 0));
        }

        if (entity != null)
        {
            // Keeps the old count so the scroll bar is rebuilt only when the number of rows
            // changes.
            int prevSize = items == null ? 0 : items.size();
            // Looks up a template for the header's kind and group, falling back to the header
            // itself for the same-type list.
            Item updated = GameScreen.findItemTemplate(entity.kind, entity.group);
            ItemList newList;
            if (updated == null)
            {
                newList = entity.getSameTypeItems();
            }
            else
            {
                newList = updated.getSameTypeItems();
            }

            // An empty new list leaves the list, selection and buttons untouched and falls through
            // to the fallback below.
            if (newList.size() > 0)
            {
                // entity keeps the old item when no template was found but the old item still
                // had same type items.
                if (updated != null)
                {
                    entity = updated;
                }
                items = newList;
                // Reuses the old selectedIndex, kept within the new list; an index of -1 selects
                // the header item.
                if (selectedIndex > items.size() - 1)
                {
                    selectedIndex = items.size() - 1;
                }
                currentItem = selectedIndex < 0 ? entity : ((Item) items.get(selectedIndex));
                int scrollLen = items.size() * rowHeight - height + headerHeight;
                // A size change rebuilds the scroll bar, resetting its position; the same size
                // only changes the length, so the user's scroll position is kept.
                if (prevSize != items.size())
                {
                    listScroll =
                        new ScrollBar(listX, listY + headerHeight, width, height - headerHeight,
                                      0, 0, scrollLen, true);
                }
                else if (listScroll != null)
                {
                    listScroll.setLength(scrollLen);
                }
                refreshDetail(true);
                layoutCommands();
                applied = true;
            }
        }

        if (!applied) //fallback
        {
            // Runs only when no new list was applied, so the close button still gets its update.
            commandMenu.update();
        }
    }

    //update selection and layout
    private void refreshDetail(boolean scrollToSelected)
    {
        if (detailScroll != null)
        {
            // A new selection shows its detail text from the top, and code 0 restarts every
            // scrolling offset and its delay.
            detailScroll.position = 0;
        }
        resetTimers(0);
        // rowTop is measured in list content including the header. The row counts as visible if
        // its bottom fits in the view and its top is not above the scroll position. Example:
        // header 35, height 200, row 23, scroll 0: index 6 gives 173 <= 177 and stays; index 7
        // gives 196 > 177 and scrolls to 161.
        int rowTop = headerHeight + selectedIndex * rowHeight;
        boolean visible =
            rowTop <= height + listScroll.position - rowHeight
            && rowTop - headerHeight >= listScroll.position;
        if (!visible)
        {
            listScroll.scrollTo(selectedIndex * rowHeight);
        }
        // With index -1 and no header item, currentItem keeps its previous value.
        if (selectedIndex < 0)
        {
            if (entity != null)
            {
                currentItem = entity;
            }
        }
        else
        {
            currentItem = ((Item) items.get(selectedIndex));
        }
        if (currentItem == null)
        {
            ;
        }
        else
        {
            int selBias = 0;
            if (autoSelect)
            {
                selBias = 1;
            }
            placeDetail(currentItem.infoHeight, detailHeight, selBias);
        }
    }

    /**
     * Mode 0 offers a sell button (action 2) and mode 1 a use button (action 3), each only when a
     * header item exists, so the list holds at most one entry.
     */
    private ItemList buildCommands()
    {
        ItemList terminal = new ItemList();
        switch (mode5)
        {
            case 0:
                MenuItem item3 = new MenuItem(Strings.sellLabel, 2, this);
                if (entity != null)
                {
                    terminal.add(item3);
                }
                break;
            case 1:
                MenuItem item19 = new MenuItem(Strings.useLabel, 3, this);
                if (entity != null)
                {
                    terminal.add(item19);
                }
                break;
        }

        return terminal;
    }

    private void layoutCommands()
    {
        commandMenu = new MenuItem(Strings.label, -1, this);
        int menuX = (listX + width + 5 - PopupMenu.arrowImage.width);
        int menuY = (listY - 5 - PopupMenu.arrowImage.height - 1);
        if (!MainCanvas.hasPointerEvents
            && !MainCanvas.isLoading())
        {
            super.thirdButton = commandMenu;
        }
        else
        {
            commandMenu.setIconText(menuX, menuY, Strings.label, PopupMenu.arrowImage, 2, 0);
        }
        // Clears the soft buttons first so that commands from an earlier layout stay unbound.
        super.firstButton = null;
        super.secondButton = null;
        commands.clear();
        commands = buildCommands();

        // More than two commands collapse into a "more" button (action 1). On pointer devices it
        // is placed as a tappable button; on keyboard devices it takes the second soft button.
        if (commands.size() > 2)
        {
            subMenu = new MenuItem(Strings.moreLabel, 1, this);
            if (MainCanvas.hasPointerEvents)
            {
                subMenu =
                    PopupMenu.placeButton(listX - 5, listY + 5, width + 10, height,
                                          -2, subMenu, 1, 2, 1);
                commands.add(subMenu);
                return;
            }
            //keyboard
            super.secondButton = subMenu;

            return;
        }
        // On pointer devices each command is placed in a row of buttons, the first with flag 0 and
        // later ones with flag 2. On keyboard devices the first three are bound to the three soft
        // buttons in order.
        int itemID = 0;
        while (itemID < commands.size())
        {
            MenuItem item11 = (MenuItem) commands.get(itemID);
            int flag12 = 0;
            if (itemID > 0)
            {
                flag12 = 2;
            }
            if (MainCanvas.hasPointerEvents)
            {
                PopupMenu.placeButton(listX - 5, listY + 5, width + 10, height,
                                      -2, item11, flag12, 2,
                                      commands.size());
            }
            else
            {
                if (itemID == 0)
                {
                    firstButton = item11;
                }
                if (itemID == 1)
                {
                    secondButton = item11;
                }
                if (itemID == 2)
                {
                    thirdButton = item11;
                }
            }
            itemID++;
        }
    }

    public final void tick()
    {
        MainCanvas.overlay.tick();
        super.tick();
        listScroll.update();
        detailScroll.update();
        if (currentItem != null)
        {
            // The name width is count*8 plus the rendered owner name plus 5. It overflows the text
            // area beside the icon when it exceeds width - iconWidth. Example: count 3 and a 150
            // px name give 179, which fits a 200 wide list with a 20 px icon (180).
            if ((currentItem.count << 3) + Hud
                .fontFor(currentItem.icon, 1).stringWidth(currentItem.ownerName) +
                    5 > width - iconWidth) //name overflow
            {
                // name6 is how far the name must shift. The offset moves one pixel left per tick
                // after the 2 s delay, then rests 40 ticks before resetTimers(2) restarts it.
                int name6 = (currentItem.count << 3)
                    + Hud.fontFor(currentItem.icon, 1).stringWidth(currentItem.ownerName) +
                    5 - (width - iconWidth);
                if (MathUtil.abs(scrollOffsetB) < name6)
                {
                    if (timeoutB - MainCanvas.frameTime < 0L)
                    {
                        scrollOffsetB--;
                    }
                }
                else
                {
                    scrollTimerB++;
                    if (scrollTimerB > 40)
                    {
                        resetTimers(2);
                    }
                }
            }
            // The same scrolling applies to the detail panel's stars line, measured against
            // detailWidth and driven by scrollOffsetC.
            if (((currentItem.count << 3)
                + Hud.fontFor(currentItem.icon, 1).stringWidth(currentItem.ownerName) +
                    5) <= detailWidth)
            {
                ;
            }
            else //detail overflow
            {
                int maxX = (currentItem.count << 3)
                    + Hud.fontFor(currentItem.icon, 1).stringWidth(currentItem.ownerName) +
                    5 - detailWidth;
                if (MathUtil.abs(scrollOffsetC) < maxX)
                {
                    if (timeoutC - MainCanvas.frameTime < 0L)
                    {
                        scrollOffsetC--;
                    }
                }
                else
                {
                    scrollTimerC++;
                    if (scrollTimerC > 40)
                    {
                        resetTimers(3);
                    }
                }
            }
            //info text overflow
            int panelHeight = currentItem.infoHeight;
            // Info text taller than 25 px scrolls by its excess, resting 50 ticks at the end
            // before starting over.
            if (panelHeight <= 25)
            {
                ;
            }
            else
            {
                int maxY = panelHeight - 25;
                if (MathUtil.abs(scrollOffsetA) < maxY)
                {
                    if (timeoutA - MainCanvas.frameTime < 0L)
                    {
                        scrollOffsetA--;
                    }
                }
                else
                {
                    scrollTimerA++;
                    if (scrollTimerA > 50)
                    {
                        resetTimers(1);
                    }
                }
            }
        }
        // After a finished effect is removed, the index steps back so the element that moved into
        // that slot is not skipped.
        int index = 0; //advance effects, drop finished ones
        while (index < effects.size())
        {
            SkillEffect3 fx = (SkillEffect3) effects.get(index);
            fx.advance();
            if (fx.hidden)
            {
                effects.remove(fx);
                index--;
            }
            index++;
        }
    }

    public final void handleMenuKey()
    {
        super.handleMenuKey();
        boolean dirty = false; //list moved?
        
        if (items != null)
        {
            // Moving up from row 0 reaches -1, the header item, and no further; moving down stops
            // at the last row. The direction is cleared after each move so the held key is not
            // handled again on the same pass.
            if (MainCanvas.isDirectionHeld(1))
            {
                selectedIndex--;
                if (selectedIndex < -1)
                {
                    selectedIndex = -1;
                }
                dirty = true;
                MainCanvas.clearDirection(1);
            }
            else if (MainCanvas.isDirectionHeld(3))
            {
                selectedIndex++;
                if (selectedIndex > items.size() - 1)
                {
                    selectedIndex = items.size() - 1;
                }
                dirty = true;
                MainCanvas.clearDirection(3);
            }
        }

        if (dirty)
        {
            refreshDetail(true);
        }
    }

    public final void handleTouch()
    {
        super.handleTouch();

        if (items != null) //list input
        {
            // Any touch in the list's column, at full screen height, goes to the list scroll bar
            // for dragging.
            if (MainCanvas.isPointInRect(listX, 0, width, GameCanvas.screenTilesHeight, 0))
            {
                listScroll.handleTouch();
            }

            if (MainCanvas.isReleasedInRect(listX, listY + headerHeight, width,
                                            height - headerHeight, 0))
            {
                // Converts the release y into a row by adding the scroll position. Example: touchY
                // 200, listY 100, header 35, scroll 46 give (200 - 135 + 46) / 23 = 4.
                int slot = (MainCanvas.touchY[0] - listY - headerHeight + listScroll.position)
                    / rowHeight;

                int total = items.size();

                // Releases below the last row or above the first row do nothing.
                if (slot >= 0 && slot < total)
                {
                    if (slot == selectedIndex)
                    {
                        ;
                    }
                    else
                    {
                        selectedIndex = slot;
                    }

                    // Runs even when the same row is tapped again, so its detail scroll and timers
                    // restart.
                    refreshDetail(false);
                }
            }
        }

        if (MainCanvas.isPointInRect(detailX, 0, detailWidth, GameCanvas.screenTilesHeight, 0)) //detail input
        {
            detailScroll.handleTouch();
        }

        // A release on the header strip selects the header item.
        if (MainCanvas.isReleasedInRect(listX, listY, width, headerHeight, 0)) //header select (self)
        {
            selectedIndex = -1;
            refreshDetail(false);
        }

        if (commands != null) //buttons input
        {
            for (int c = 0; c < commands.size(); c++)
            {
                MenuItem item1 = (MenuItem) commands.get(c);
                item1.handleClick();
            }
        }

        commandMenu.handleClick();
    }

    private void resetTimers(int code)
    {
        // Code 3 resets C, 1 resets A, 2 resets B, and any other code resets all three. Each reset
        // restarts the offset and rest counter and sets a 2000 ms delay against
        // MainCanvas.frameTime before scrolling begins again.
        if (code == 3)
        {
            scrollTimerC = (scrollOffsetC = 0);
            timeoutC = (MainCanvas.frameTime + 2000L);
        }
        else if (code == 1)
        {
            scrollTimerA = (scrollOffsetA = 0);
            timeoutA = (MainCanvas.frameTime + 2000L);
        }
        else if (code == 2)
        {
            scrollOffsetB = 0;
            scrollTimerB = 0;
            timeoutB = (MainCanvas.frameTime + 2000L);
        }
        else
        {
            scrollOffsetA = (scrollOffsetB = scrollOffsetC = 0);
            timeoutC = (timeoutB = timeoutA = MainCanvas.frameTime + 2000L);
            scrollTimerA = (scrollTimerB = scrollTimerC = 0);
        }
    }

    public final void drawPanels(ScaledGraphics g)
    {
        MainCanvas.overlay.drawPanels(g);

        //LEFT LIST PANEL
        Hud.drawSlider(g, listX, listY, width, height, 0, 5, 25, true);
        Hud.drawLabel(g, listX - 5, listY - 5, width + 10, title7, 0);
        commandMenu.drawIconMode(g, commandMenu.posX, commandMenu.posY, 1);

        if (mode5 == 0)
        {
            ScaledGraphics ctx = g;
            // The header icon is centred horizontally in the list panel, 2 px below its top.
            int headerX = listX + width / 2 - iconWidth / 2;
            int headerY = listY + 2;

            if (entity != null)
            {
                entity.drawStars(ctx, headerX + iconWidth / 2, headerY + iconWidth, 2);
                entity.drawItem(ctx, headerX, headerY, iconWidth, true, true);
            }

            // The frame sprite is drawn over the header icon, followed by the divider line under
            // the header strip.
            ctx.drawRegion(Hud.sprites[4], 0, 0, 
                             GameImage.tileWidthOf(Hud.sprites[4].image),
                             GameImage.tileHeightOf(Hud.sprites[4].image), 0, headerX, headerY, 0);
                             
            ctx.setColor(-11063742);
            ctx.fillRect(listX + 1, listY + headerHeight - 2, width - 2, 2);

            if (selectedIndex == -1)
            {
                ctx.drawImage(Hud.checkSprite, headerX, headerY, 0);
            }

            // Clips to the row area and translates by the scroll position, so rows are drawn at
            // their content positions.
            int rowTop = listY + headerHeight;
            ctx.setClip(listX, rowTop, width, height - headerHeight);
            ctx.translate(0, -listScroll.position);

            if (selectedIndex >= 0)
            {
                ctx.setColor(-12502207);
                ctx.fillRect(listX + 1, rowTop + selectedIndex * rowHeight, width, rowHeight);
            }

            for (int i = 0; items != null && i < items.size(); i++)
            {
                Item item;
                if ((item = (Item) items.get(i)) == null)
                {
                    continue;
                }

                int drawX = listX + 2;
                int drawY = rowTop + 3 + i * rowHeight;

                // Only the selected row's name is shifted by the scrolling offset from tick.
                int shift = 0; //ITEM DRAW
                if (i == selectedIndex)
                {
                    shift = scrollOffsetB;
                }

                item.drawStars(ctx, drawX + iconWidth + shift, drawY, 0);
                ctx.drawRegion(Hud.sprites[4], 0, 0,
                                 GameImage.tileWidthOf(Hud.sprites[4].image),
                                 GameImage.tileHeightOf(Hud.sprites[4].image), 0, drawX, drawY, 0);
                item.drawItem(ctx, drawX, drawY, iconWidth, true, true);

                // Shows uses as current/max and switches to the large font once the count reaches
                // the maximum.
                if (item.maxUses > 0)
                {
                    Font font1 = Font.SMALL;
                    if (item.curUses >= item.maxUses)
                    {
                        font1 = Font.LARGE;
                    }
                    font1.drawText(ctx,
                                   new StringBuffer(String.valueOf(item.curUses)).append("/").append(
                                       item.maxUses).toString(), drawX + iconWidth,
                                   drawY + iconWidth - Font.SMALL.getHeight(), 0);
                }

                if (selectedIndex == i)
                {
                    ctx.drawImage(Hud.checkSprite, drawX, drawY, 0);
                }
            }

            //RIGHT INFO PANEL
            paintItem(ctx, currentItem, detailX, detailY, detailWidth, height, true); //right info panel (detail)
        }
        else if (mode5 == 1)
        {
            // Single-item layout: the header item's price is drawn below its icon, and the detail
            // panel shows the header item on a plain fill.
            ScaledGraphics ctx = g;

            int headerX = listX + width / 2 - iconWidth / 2;
            int headerY = listY + 2;

            if (entity != null)
            {
                entity.drawStars(ctx, headerX + iconWidth / 2, headerY + iconWidth, 2);
                entity.drawItem(ctx, headerX, headerY, iconWidth, true, true);
                
                int priceY = headerY + iconWidth + 10;
                Hud.drawIconLabel(ctx, new StringBuffer().append(entity.price).toString(), Font.LARGE,
                                    Hud.boxSideA, 1, 0, headerX, priceY, 0, 0, null);
            }

            ctx.drawRegion(Hud.sprites[4], 0, 0,
                             GameImage.tileWidthOf(Hud.sprites[4].image),
                             GameImage.tileHeightOf(Hud.sprites[4].image), 0, headerX, headerY, 0);
                             
            ctx.setColor(-11063742);
            ctx.fillRect(listX + 1, listY + headerHeight - 2, width, 2);

            if (selectedIndex == -1)
            {
                ctx.drawImage(Hud.checkSprite, headerX, headerY, 0);
            }

            paintItem(ctx, entity, detailX, detailY, detailWidth, detailHeight, false); //detail panel (info)
        }

        // Effects are drawn and the camera is reapplied before the pointer buttons, so the buttons
        // are not clipped to a panel.
        paintEffects(g, 0);
        MainCanvas.applyCamera(g);
        if (MainCanvas.hasPointerEvents) //command buttons
        {
            if (commands != null)
            {
                for (int i = 0; i < commands.size(); i++)
                {
                    MenuItem item2 = (MenuItem) commands.get(i);
                    item2.render(g, item2.posX, item2.posY);
                }
            }

            commandMenu.drawIconMode(g, commandMenu.posX, commandMenu.posY, 1);
        }
        super.drawPanels(g);
    }

    private void paintItem(ScaledGraphics ctx, Item item, int startX, int startY,
                           int w, int h, boolean drawBackground)
    {
        MainCanvas.applyCamera(ctx);
        // The plain fill is used for the single-item view; the framed slider is used for the list
        // view.
        if (!drawBackground) //plain fill
        {
            ctx.setColor(-11646386);
            ctx.fillRect(startX, startY, w, h);
        }
        else //box slider
        {
            Hud.drawSlider(ctx, startX, startY, w, h, 1, height / iconWidth, iconWidth, true);
        }

        // A null item leaves only the empty background.
        if (item == null)
        {
            return;
        }

        ctx.setClip(startX, startY, w, h);
        int startOffset = 0;

        // Outside mode 1 the stars line is drawn first, shifted by scrollOffsetC, and the text
        // starts one font line plus 5 px lower.
        if (mode5 != 1)
        {
            item.drawStars(ctx, startX + 2 + scrollOffsetC, startY + 2, 0);
            startOffset = MainCanvas.fontSize + 5;
        }

        int paraStartY = startY + startOffset;
        ctx.setClip(startX, paraStartY, w, h - startOffset);
        // The text moves up by the detail scroll position inside a clip that starts below the
        // stars line.
        ctx.translate(0, -detailScroll.position);

        for (int i = 0; i < item.infoList.size(); i++) //ITEM INFO LINES
        {
            MenuItem2 line = (MenuItem2) item.infoList.get(i);
            int infoX = startX;
            // Lines with an icon are aligned to the right edge (align 1) or centre (align 2), and
            // each advances by whichever is taller, the font or its icon.
            if (line.kind == 1)
            {
                if (line.align == 1)
                {
                    infoX += w - 1;
                }
                else if (line.align == 2)
                {
                    infoX += w / 2;
                }
                line.drawWithIcon(ctx, infoX, paraStartY);
                int lineHeight = MainCanvas.fontSize;
                if (lineHeight < line.icon.height)
                {
                    lineHeight = line.icon.height;
                }
                paraStartY += lineHeight;
            }
            else
            {
                // Plain text lines are aligned to the right edge (align 1) or inset 2 px from the
                // left, and each advances by one font height.
                if (line.align == 1)
                {
                    infoX += w;
                }
                else
                {
                    infoX += 2;
                }
                line.draw(ctx, infoX, paraStartY, w);
                paraStartY += MainCanvas.fontSize;
            }
        }

        // Restores the camera so later drawing is not translated or clipped by this panel.
        MainCanvas.applyCamera(ctx);
    }

    private void paintEffects(ScaledGraphics ctx, int layer)
    {
        int i = 0;
        while (i < effects.size())
        {
            SkillEffect3 fx = (SkillEffect3) effects.get(i);
            // Only effects whose pulse is 0 are drawn in this pass.
            if (fx.pulse == 0)
            {
                fx.render(ctx);
            }
            i++;
        }
    }

    //button actions
    public final void onTap(int action, int state)
    {
        switch (action)
        {
            // -1 is the close button and goes back through the navigator. 1 opens the overflow
            // list in a dialog.
            case -1:
                MainCanvas.navigator.current.back(MainCanvas.navigator.current);
                break;
            case 1:
                ItemList items = buildCommands();
                MainCanvas.dialogs.openDialog(items, 2, Strings.listTitle, true);
                break;
            // Sell sends a swap of the header item and the selected item, and only when both are
            // present.
            case 2:
                if (currentItem == null)
                {
                    break;
                }
                if (entity != null)
                {
                    PacketSender.getInstance().sendSwap(entity.itemId, currentItem.itemId);
                }
                break;
            case 3:
                if (currentItem != null)
                {
                    PacketSender.getInstance().sendSwap(entity.itemId, currentItem.itemId);
                }
                break;
        }

        // The base screen then handles the tap as well.
        super.onTap(action, state);
    }
}

/*
 * Builds fifteen fixed menu items once in createButtons, which must run before open because open
 * lists those slot fields. open then fills the visible list, builds the scroll bar through
 * setSubMenuMode and starts the slide-in, and tick3, draw, handleTouch and update then drive the
 * menu. A row whose id is 5 owns a sub-list of slots 10 and 11, rebuilt by changePage whenever the
 * selection moves, and setSubMenuMode switches lists and rebuilds the scroll bar. Choosing an item
 * calls its update() and clears active, and the static itemFlags array marks items that get an
 * animated coin badge.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

// quick shortcut menu that slides in from the left
public final class QuickMenu extends Menu
{
    /**
     * Sub-list of the selected top-level row; it is empty unless that row's id is 5.
     */
    private ItemList subItems = new ItemList("menuSubItems");
    private static Sprite[] quickIcons;
    public static Sprite triangleIcon;
    private ScrollBar scroll;
    /**
     * Set to start the slide-out; tick3 then moves the menu left and clears active once it is
     * fully off screen.
     */
    public boolean hidden = false;
    /**
     * Chooses which list draw, handleTouch and update work on, and which index (selected or
     * subSelected) they move.
     */
    private boolean inSubMenu = false;
    /**
     * Pixels the menu moves per tick3 call, set to 10 in the constructor.
     */
    private int scrollStep;
    /**
     * Horizontal offset added to x when drawing: open sets -40, tick3 raises it to 0 while showing
     * and lowers it while hidden.
     */
    public int slideOffset;
    private int subSelected;

    private static int iconCount;
    /**
     * Indexed by item id, not by row; a nonzero entry draws the coin badge. Its size is iconCount,
     * so item ids must be below 15.
     */
    private static int[] itemFlags;

    private MenuItem slot0;
    private MenuItem slot1;
    private MenuItem slot2;
    private MenuItem slot3;
    private MenuItem slot4;
    private MenuItem slot5;
    private MenuItem slot6;
    private MenuItem slot7;
    private MenuItem slot8;
    private MenuItem slot9;
    private MenuItem slot10;
    private MenuItem slot11;
    private MenuItem slot12;
    private MenuItem slot13;
    private MenuItem slot14;

    /**
     * Registers the class and sets iconCount and itemFlags when the class is initialized.
     */
    static
    {
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Heartbeat gate for command 12; open seeds it with the current frame time.
     */
    private long lastMoveTime;
    /**
     * Tap debounce: a tap is handled only after frameTime passes this value, and each handled tap
     * sets it 200 ahead.
     */
    private long lastTouchTime;

    /**
     * Sizes the flags to 15 slots, all 0.
     */
    public static void cinitclone()
    {
        iconCount = 15;
        itemFlags = new int[iconCount];
    }

    public QuickMenu()
    {
        new ItemList("mValueCmd");
        scrollStep = 10;
    }

    // loads the menu icons and creates the menu items
    public final void createButtons()
    {
        GameImage.load("/interface/i_nenmenu.png");
        // draw picks frame 0 of the triangle when the menu is fully slid in and frame 1 otherwise.
        Sprite sprite = new Sprite(GameImage.load("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
        triangleIcon = sprite;

        // Loads quick_0.png to quick_14.png, one per index below iconCount; after clears sets
        // iconCount to 0, cinitclone must run again first.
        quickIcons = new Sprite[iconCount];
        for (int i = 0; i < quickIcons.length; i++)
        {
            quickIcons[i] = new Sprite(GameImage.load(new StringBuffer("/interface/quickmenu/quick_").append(i)
                    .append(".png").toString()), 20, 20);
        }

        // Each slot's id equals the label index passed to getItemName; changePage, onTap and
        // itemFlags all use that id.
        slot0 = new MenuItem(getItemName(0), 0, this);
        slot0.setIcon(quickIcons[0], 2, 0, 2, 0, 0, true);

        slot1 = new MenuItem(getItemName(1), 1, this);
        slot1.setIcon(quickIcons[1], 2, 0, 2, 0, 0, true);

        slot2 = new MenuItem(getItemName(2), 2, this);
        slot2.setIcon(quickIcons[2], 2, 0, 2, 0, 0, true);

        slot3 = new MenuItem(getItemName(3), 3, this);
        slot3.setIcon(quickIcons[3], 2, 0, 2, 0, 0, true);

        slot4 = new MenuItem(getItemName(4), 4, this);
        slot4.setIcon(quickIcons[4], 2, 0, 2, 0, 0, true);

        slot5 = new MenuItem(getItemName(5), 5, this);
        slot5.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);

        slot6 = new MenuItem(getItemName(6), 6, this);
        slot6.setIcon(quickIcons[6], 2, 0, 2, 0, 0, true);

        slot7 = new MenuItem(getItemName(7), 7, this);
        slot7.setIcon(quickIcons[7], 2, 0, 2, 0, 0, true);

        slot8 = new MenuItem(getItemName(8), 8, this);
        slot8.setIcon(quickIcons[8], 2, 0, 2, 0, 0, true);

        slot9 = new MenuItem(getItemName(9), 9, this);
        slot9.setIcon(quickIcons[9], 2, 0, 2, 0, 0, true);

        slot10 = new MenuItem(getItemName(10), 10, this);
        // Slots 10 and 11 form the sub-list of slot 5 and reuse its icon.
        slot10.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);

        slot11 = new MenuItem(getItemName(11), 11, this);
        slot11.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);

        slot12 = new MenuItem(getItemName(12), 12, this);
        slot12.setIcon(quickIcons[12], 2, 0, 2, 0, 0, true);

        slot13 = new MenuItem(getItemName(13), 13, this);
        slot13.setIcon(quickIcons[13], 2, 0, 2, 0, 0, true);

        slot14 = new MenuItem(getItemName(14), 14, this);
        slot14.setIcon(quickIcons[14], 2, 0, 2, 0, 0, true);
    }

    // open the quick menu
    public final void open()
    {
        // hidden is cleared so tick3 slides the menu in rather than out.
        resetDelay();
        hidden = false;

        backItem = new MenuItem(Strings.closeLabel, -1, this);
        // Starts with the first row selected only when MainCanvas.isReady(), otherwise with no
        // selection (-1).
        selected = MainCanvas.isReady() ? 0 : -1;

        items = new ItemList("fraQuickMenu");
        // The add order is the on-screen order: slots 1 to 5, slot 8 only with a clan, slot 0 only
        // in login mode 0, then 7, 9, 12, 13 and 6. Slots 10, 11 and 14 are never top-level rows.
        items.add(slot1);
        items.add(slot2);
        items.add(slot3);
        items.add(slot4);
        items.add(slot5);

        if (GameScreen.player != null && GameScreen.player.clanInfo != null)
        {
            items.add(slot8);
        }
        if (LoginScreen.loginMode == 0)
        {
            items.add(slot0);
        }
        items.add(slot7);
        items.add(slot9);
        items.add(slot12);
        items.add(slot13);
        items.add(slot6);

        // Width 70 and rows 40 pixels tall; starting 40 pixels left of x, the menu slides in over
        // 4 tick3 calls of 10.
        width = 70;
        slideOffset = -40;
        fontHeight = 40;  // slot height in px
        x = 0;
        y = 0;

        // changePage(-1) empties the sub-list, and setSubMenuMode(false) builds the scroll bar for
        // the top list, which draw and tick3 need.
        changePage(-1);
        setSubMenuMode(false);
        clearCounters();
        active = true;

        MainCanvas.setPanel(MainCanvas.mainPanel);
        extraWidget = backItem;
        if (!MainCanvas.hasPointerEvents)
        {
            // Without pointer events the back item is also set as rightWidget.
            rightWidget = backItem;
        }
        lastMoveTime = MainCanvas.frameTime;
    }

    // rebuild sub-menu when selection changes
    private void changePage(int index)
    {
        // Always starts from a fresh empty sub-list, so index -1 or an empty list leaves no
        // sub-menu.
        subItems = new ItemList();
        subSelected = 0;

        MenuItem slot;

        if (index <= -1)
        {
            return;
        }
        if (items == null || items.size() <= 0)
        {
            return;
        }

        // index must be below items.size(); only a row whose id is 5 gets a sub-list, made of
        // slots 10 and 11.
        slot = (MenuItem) items.get(index);

        if (slot != null && slot.id == 5)
        {
            subItems.add(slot10);
            subItems.add(slot11);
        }
    }

    // returns the display name for a menu item id
    private static String getItemName(int id)
    {
        // Ids outside Strings.itemLabels fall back to Strings.defaultLabel.
        if (id < 0 || id >= Strings.itemLabels.length)
        {
            return Strings.defaultLabel;
        }
        return Strings.itemLabels[id];
    }

    // handle item tap
    public final void onTap(int itemId, int sub)
    {
        switch (itemId)
        {
            // The back item only starts the slide-out, so the menu stays active until tick3 has
            // moved it off screen.
            case -1:
                hidden = true;
                break;
            case 0:
            {
                TextField[] fields = new TextField[3];
                fields[0] = new TextField(Strings.fieldLabelA, 0);
                fields[1] = new TextField(Strings.fieldLabelB, 2);
                fields[2] = new TextField(Strings.fieldLabelC, 2);
                MainCanvas.inputPanel = MainCanvas.createPanel(fields, Strings.dialogTitle,
                        InputDialog.iconA, Strings.dialogButton);
                break;
            }
            case 1:
                ((InventoryTab) MainCanvas.currentTab).viewMode = 0;
                MainCanvas.shopView.rows = 0;
                MainCanvas.shopView.clearTargets(MainCanvas.mainScreen);
                break;
            case 2:
                ((InventoryTab) MainCanvas.currentTab).viewMode = 0;
                MainCanvas.shopView.rows = 2 + (MainCanvas.smallScreen ? 1 : 0);
                MainCanvas.shopView.clearTargets(MainCanvas.mainScreen);
                break;
            case 3:
                ((InventoryTab) MainCanvas.currentTab).viewMode = 0;
                MainCanvas.shopView.rows = 3 + (MainCanvas.smallScreen ? 1 : 0);
                MainCanvas.shopView.clearTargets(MainCanvas.mainScreen);
                break;
            case 4:
                ((InventoryTab) MainCanvas.currentTab).viewMode = 0;
                MainCanvas.shopView.rows = 4 + (MainCanvas.smallScreen ? 1 : 0);
                MainCanvas.shopView.clearTargets(MainCanvas.mainScreen);
                break;
            // Does nothing here; its row opens the sub-list in handleTouch and update instead.
            case 5:
                break;
            case 6:
                ItemList partyList = new ItemList("quick_logout");
                partyList.add(MainCanvas.mainScreen.logoutItems);
                MainCanvas.showDialog(Strings.logoutTitle, partyList, true, false);
                break;
            case 7:
            {
                OptionsScreen opts = new OptionsScreen();
                opts.enter();
                MainCanvas.setPanel(opts);
                break;
            }
            case 8:
                MainCanvas.questView.rows = 0;
                MainCanvas.questView.clearTargets(MainCanvas.mainScreen);
                break;
            case 9:
                MainCanvas.playerListScreen.setup(MainCanvas.mainScreen, (byte) 20, (byte) 0, Strings.playerListTitle, "", (byte) 0, PlayerCharacter.friends, null, false);
                break;
            case 10:
                GameScreen.getInstance().menuOne.resetDelay();
                break;
            case 11:
                MainCanvas.serviceView.rows = 0;
                MainCanvas.serviceView.clearTargets(MainCanvas.mainScreen);
                break;
            case 12:
                // Sends at most one heartbeat per 1000 of frame time, because after a send the
                // next one waits until frameTime passes the stored time.
                if (MainCanvas.frameTime - lastMoveTime > 0L)
                {
                    PacketSender.getInstance().sendHeartbeat();
                    lastMoveTime = MainCanvas.frameTime + 1000L;
                }
                break;
            case 13:
                MainCanvas.chatPanel.activate();
                break;
            case 14:
                MainCanvas.infoPanel.activate();
                break;
            default:
                break;
        }
    }

    // draw the quick menu panel
    public final void draw(ScaledGraphics g)
    {
        int iconFrame;
        MainCanvas.applyCamera(g);
        iconFrame = 1;

        int drawX = x + slideOffset;

        // Triangle frame 0 only when fully slid in (slideOffset 0), frame 1 while moving.
        if (slideOffset == 0)
        {
            iconFrame = 0;
        }

        Hud.drawSlider(g, drawX - 5, 5, width, GameCanvas.screenTilesHeight - 10, -1, 0, 0, true);

        if (MainCanvas.hasPointerEvents)
        {
            triangleIcon.drawFrameSimple(iconFrame, drawX + width + 2, GameCanvas.halfTilesHeight - triangleIcon.frameHeight / 2, 2, g);
        }

        // Clips to the list column and shifts up by the scroll position. Row i centres at y +
        // fontHeight/2 + i × fontHeight, for example 20, 60, 100 with y 0 and fontHeight 40.
        g.setClip(x, y + 5, fontHeight + 30, GameCanvas.screenTilesHeight - 10);
        g.translate(0, -scroll.position);

        // Both branches draw alike; the sub-list highlights subSelected and the top list
        // highlights selected.
        if (inSubMenu)
        {
            for (int i = 0; i < subItems.size(); i++)
            {
                MenuItem item = (MenuItem) subItems.get(i);

                if (subSelected == i)
                {
                    Hud.drawCorners(g, drawX + width / 2 - 13, y + fontHeight / 2 + i * fontHeight - 13, 26, 26);
                }

                item.drawIcon(g, drawX + width / 2, y + fontHeight / 2 + i * fontHeight, 3, (byte) 0);
                Font.standard.drawText(g, item.text, drawX + width / 2, y + fontHeight / 2 + 12 + i * fontHeight, 2);

                // Looked up by item id, so a badge follows its item to whatever row it is listed
                // in.
                if (itemFlags[item.id] != 0)
                {
                    // The coin badge advances one frame every 6 frameCounter steps, wrapping at
                    // its frame count.
                    Hud.coinTileA.drawFrameAt(MainCanvas.frameCounter / 6 % Hud.coinTileA.frameCount, drawX + width / 2 + item.iconWidth / 2 + 1, y + fontHeight / 2 + i * fontHeight, 0, 17, g);
                }
            }
        }
        else
        {
            for (int i = 0; i < items.size(); i++)
            {
                MenuItem item = (MenuItem) items.get(i);

                if (selected == i)
                {
                    Hud.drawCorners(g, drawX + width / 2 - 13, y + fontHeight / 2 + i * fontHeight - 13, 26, 26);
                }

                item.drawIcon(g, drawX + width / 2, y + fontHeight / 2 + i * fontHeight, 3, (byte) 0);
                Font.standard.drawText(g, item.text, drawX + width / 2, y + fontHeight / 2 + 12 + i * fontHeight, 2);

                if (itemFlags[item.id] != 0)
                {
                    Hud.coinTileA.drawFrameAt(MainCanvas.frameCounter / 6 % Hud.coinTileA.frameCount, drawX + width / 2 + item.iconWidth / 2 + 1, y + fontHeight / 2 + i * fontHeight, 0, 17, g);
                }
            }
        }

        super.drawPanels(g);
    }

    // slide in/out + auto-update some item flags
    public final void tick3()
    {
        if (!hidden)
        {
            // While shown, the menu slides right by scrollStep until slideOffset reaches 0, for
            // example -40, -30, -20, -10, 0.
            if (slideOffset < 0)
            {
                slideOffset += scrollStep;
            }
            scroll.tick();
            handleTouch();

            // Item 8's badge is on when either bar is marked and off when either bar is missing.
            if (MainCanvas.topBar == null || MainCanvas.bottomBar == null)
            {
                itemFlags[8] = 0;
            }
            else if (MainCanvas.topBar.marked || MainCanvas.bottomBar.marked)
            {
                itemFlags[8] = 1;
            }
            else
            {
                itemFlags[8] = 0;
            }

            // Items 1, 5 and 11, and 13 follow the left popup, right popup and chat panel; a
            // missing popup or panel leaves the previous flag as it was.
            if (MainCanvas.leftPopup != null)
            {
                if (MainCanvas.leftPopup.marked)
                {
                    itemFlags[1] = 1;
                }
                else
                {
                    itemFlags[1] = 0;
                }
            }

            if (MainCanvas.rightPopup != null)
            {
                if (MainCanvas.rightPopup.marked)
                {
                    itemFlags[11] = 1;
                    itemFlags[5] = 1;
                }
                else
                {
                    itemFlags[11] = 0;
                    itemFlags[5] = 0;
                }
            }

            if (MainCanvas.chatPanel != null)
            {
                if (!MainCanvas.chatPanel.collapsed)
                {
                    itemFlags[13] = 1;
                }
                else
                {
                    itemFlags[13] = 0;
                }
            }
        }
        else
        {
            // While hidden, slides left each tick and clears active once slideOffset drops below
            // -width, below -70 for width 70.
            slideOffset -= scrollStep;
            if (slideOffset < -width)
            {
                active = false;
            }
        }
    }

    // touch handling for both top-level and sub-menu
    public final void handleTouch()
    {
        if (MainCanvas.touchReleased[0])
        {
            // A release outside the menu column first leaves the sub-list; a second release hides
            // the menu.
            if (!MainCanvas.isPointInRect(x, y, width, GameCanvas.screenTilesHeight, 0))
            {
                // tapped outside = close submenu or hide
                if (inSubMenu)
                {
                    setSubMenuMode(false);
                }
                else
                {
                    hidden = true;
                }
            }
            else
            {
                // Row from the touch y plus the scroll offset; for example touchY 95, scroll 0 and
                // fontHeight 40 give row 2.
                int tappedIdx = (scroll.position + MainCanvas.touchY[0]) / fontHeight;

                if (MainCanvas.frameTime - lastTouchTime > 0L)
                {
                    if (inSubMenu)
                    {
                        if (tappedIdx >= 0 && tappedIdx < subItems.size())
                        {
                            ((MenuItem) subItems.get(tappedIdx)).update();
                            active = false;
                        }
                    }
                    else if (tappedIdx >= 0 && tappedIdx < items.size())
                    {
                        MenuItem tapped = (MenuItem) items.get(tappedIdx);

                        // subItems is rebuilt by changePage when the tapped row is not the
                        // selected one, so this tests the touched row.
                        if (tappedIdx != selected)
                        {
                            changePage(tappedIdx);
                            selected = tappedIdx;
                        }
                        if (subItems.size() > 0)
                        {
                            // has submenu: open it
                            setSubMenuMode(true);
                        }
                        else
                        {
                            // A row without a sub-list runs its item and clears active at once, so
                            // there is no slide-out.
                            tapped.update();
                            active = false;
                        }
                    }

                    lastTouchTime = MainCanvas.frameTime + 200L;
                }
            }
        }

        // A held, unmoved touch inside the column only moves the highlight; the item runs on
        // release.
        if (MainCanvas.touchDown[0] && !MainCanvas.touchMoved[0] && MainCanvas.isPointInRect(x, y, width, GameCanvas.screenTilesHeight, 0))
        {
            int hoverIdx = (scroll.position + MainCanvas.touchY[0]) / fontHeight;

            if (inSubMenu)
            {
                if (hoverIdx >= 0 && hoverIdx < subItems.size())
                {
                    subSelected = hoverIdx;
                }
            }
            else if (hoverIdx >= 0 && hoverIdx < items.size())
            {
                if (hoverIdx != selected)
                {
                    changePage(hoverIdx);
                }
                selected = hoverIdx;
            }
        }

        // endDrag and the parent's handleTouch run on every call, whether or not a touch happened.
        scroll.endDrag();
        super.handleTouch();
    }

    // keyboard input
    public final void update()
    {
        super.handleMenuKey();

        // Saves the index of whichever list is active, to detect a change for the sub-list rebuild
        // and the scrolling below.
        int oldSel = selected;
        if (inSubMenu)
        {
            oldSel = subSelected;
        }

        boolean selChanged = false;

        if (MainCanvas.isDirectionHeld(1))  // up
        {
            if (inSubMenu)
            {
                subSelected--;
            }
            else
            {
                selected--;
            }
            selChanged = true;
            MainCanvas.clearDirection(1);
        }
        else if (MainCanvas.isDirectionHeld(3))  // down
        {
            if (inSubMenu)
            {
                subSelected++;
            }
            else
            {
                selected++;
            }
            selChanged = true;
            MainCanvas.clearDirection(3);
        }

        if (MainCanvas.isDirectionHeld(2))  // left = back out of submenu
        {
            if (inSubMenu)
            {
                setSubMenuMode(false);
            }
            MainCanvas.clearDirection(2);
        }

        if (MainCanvas.isDirectionHeld(0))  // right = open submenu
        {
            if (subItems.size() > 0 && !inSubMenu)
            {
                setSubMenuMode(true);
            }
            MainCanvas.clearDirection(0);
        }

        if (inSubMenu)
        {
            // Clamps the active index to the list's last entry through Hud.clamp.
            subSelected = Hud.clamp(subSelected, subItems.size() - 1, false);
        }
        else
        {
            selected = Hud.clamp(selected, items.size() - 1, false);

            // The sub-list is rebuilt only when a key press actually moved the top selection.
            if (oldSel != selected && selChanged)
            {
                changePage(selected);
            }
        }

        // The confirm key or MainCanvas.isUpHeld() runs the chosen item and clears active, or
        // opens the sub-list when the row has one.
        if (MainCanvas.keyDown[5] || MainCanvas.isUpHeld())  // confirm
        {
            MainCanvas.clearHeldKey(5);
            MainCanvas.clearUpKey();

            if (inSubMenu)
            {
                if (subSelected < subItems.size() && subSelected >= 0)
                {
                    ((MenuItem) subItems.get(subSelected)).update();
                    active = false;
                }
            }
            else if (selected < items.size() && selected >= 0)
            {
                if (subItems.size() <= 0)
                {
                    ((MenuItem) items.get(selected)).update();
                    active = false;
                }
                else
                {
                    setSubMenuMode(true);
                }
            }
        }

        if (inSubMenu)
        {
            if (oldSel != subSelected && MainCanvas.isReady())
            {
                // Keeps the selection near mid-screen: (index + 1) × fontHeight minus half the
                // screen height, for example index 5, height 40 and screen 320 give 80.
                scroll.scrollTo((subSelected + 1) * fontHeight - GameCanvas.screenTilesHeight / 2);
            }
        }
        else if (oldSel != selected && MainCanvas.isReady())
        {
            scroll.scrollTo((selected + 1) * fontHeight - GameCanvas.screenTilesHeight / 2);
        }

        handleExtraKey();
    }

    // switch between top-level list and sub-list
    private void setSubMenuMode(boolean subMode)
    {
        inSubMenu = subMode;

        int listSize = items.size();

        if (inSubMenu)
        {
            listSize = subItems.size();
        }

        // Scroll range is the rows at fontHeight + 2 each minus the screen height, for example 11
        // × 42 − 320 = 142; it goes negative when the list fits.
        scroll = new ScrollBar(x, y + 4, fontHeight + 30, GameCanvas.screenTilesHeight - 8, 0, 0, listSize * (fontHeight + 2) - GameCanvas.screenTilesHeight, true);
    }

    // cleanup statics
    public static void clears()
    {
        // Drops the static icons and flags; afterwards cinitclone and createButtons must run again
        // before the menu is used.
        triangleIcon = null;
        quickIcons = null;
        iconCount = 0;
        itemFlags = null;
    }
}

/*
 * Runs a sliding HUD bar that shows a title and a row of command buttons, one menu at a time. The
 * setup methods fill in the title, the buttons and the layout, then reset the slide state. The
 * static updateAll, drawAll and useFirstCommand only ever touch the first menu of a queue list, so
 * the rest wait their turn. The buttons are built with this menu and an id, and each id matches a
 * case in onPointerDown. That method sends the matching ServerCommands request and usually sets
 * finished, so updateAll removes the menu.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * Sliding notification bar with a scrolling title and a row of command buttons. It slides in from
 * the right, stays until ten seconds have passed and, when its title scrolls, it has scrolled
 * through more than three times, then slides out and sets finished so updateAll drops it.
 */
public final class ItemMenu
extends HudPanels
{
    /**
     * Id sent with server commands; setupSellItem takes it from the item's variant, and
     * setupCommand takes it from the caller.
     */
    private short itemId;

    /**
     * The item setups set it to 2. setupCommand takes it from the caller, where 0, 1 and 3 pick a
     * confirm/cancel pair. refreshByType and the sell case of onPointerDown match menus against
     * it.
     */
    private byte mode;

    /**
     * Forwarded to sendSellItem when the sell button (id 4) is pressed.
     */
    private byte sellKind;

    private String title;

    private Font font;

    private int panelWidth;

    private int panelHeight;

    /**
     * Left edge of the panel before slideOffset is added; the buttons sit to the right of panelX7
     * + panelWidth.
     */
    private int panelX7;

    private int panelY7;

    /**
     * Visible title width; a title wider than this scrolls in tick.
     */
    private int barWidth;

    /**
     * Pixels the title is shifted left while it scrolls; it goes back to 0 after each full pass.
     */
    private int scrollOffset8;

    /**
     * Buttons drawn beside the panel. setupCommand appends to this list when it is not empty,
     * while the other setups replace it.
     */
    private ObjectList commands = new ObjectList("vecCmd PVPrequest");

    public ObjectList sellRequests = new ObjectList("vecRequest_sellItem");

    public ObjectList micRequests = new ObjectList("vecRequest_mics");

    /**
     * Passed whole to sendUpgradeStone by buttons 13 and 14.
     */
    private ObjectList items = new ObjectList("vecItem");

    /**
     * Accepts a PVP request.
     */
    private MenuItem pvpButton;

    /**
     * Cancels a PVP request.
     */
    private MenuItem pvpButtonAlt;

    /**
     * Template for id 2, which sends clan command 1.
     */
    private MenuItem requestButton;

    /**
     * Template for id 3, which sends clan command 2.
     */
    private MenuItem requestButtonAlt;

    /**
     * Activated when the menu slides out on its own.
     */
    private MenuItem actionButton2;

    /**
     * Opens the shop.
     */
    public MenuItem infoButton;

    /**
     * Opens the shop with type 12.
     */
    public MenuItem listButton;

    /**
     * Template for id 4; setupSellItem copies its label and id into a button that carries the
     * given slot.
     */
    private MenuItem sellButton;

    /**
     * Removes an inventory item.
     */
    public MenuItem sellItemButton;

    /**
     * Uses an item.
     */
    public MenuItem giveButton;

    /**
     * Id 10 sends quest command 4 with itemId.
     */
    public MenuItem refreshButton;

    /**
     * Ids 11 and 12 send notify message 6 with a last argument of 0 and 1.
     */
    private MenuItem cancelButton;

    private MenuItem cancelButtonAlt;

    /**
     * Ids 13 and 14 send sendUpgradeStone with 0 and 1.
     */
    public MenuItem buyButton;

    public MenuItem closeButton;

    /**
     * -1 until the bar has fully slid in. From then on it holds the frame time at which the bar
     * may leave, 10000 ms later.
     */
    private long lastTick;

    private Item item;

    /**
     * 0 while the bar slides in and waits, 1 while it slides out.
     */
    private int state = 0;

    /**
     * Added to every x when drawing. It is 0 when the bar is fully in, and it passes slideTarget
     * when the bar is fully out.
     */
    private int slideOffset;

    private int slideTarget;

    private boolean finished;

    /**
     * Ticks spent waiting at the end of a scroll pass; more than 20 completes the pass.
     */
    private int overflowTicks;

    /**
     * Ticks spent waiting at the start before scrolling begins; more than 20 starts the 1 px per
     * tick scroll.
     */
    private int scrollTicks;

    /**
     * Completed scroll passes; more than 3 lets an overflowing title leave.
     */
    private int overflowCount;

    private int slideStep;

    /**
     * Builds template buttons whose ids are the cases onPointerDown handles. The setups copy their
     * label and id into new buttons rather than placing the templates themselves.
     */
    public ItemMenu()
    {
        pvpButton = new MenuItem(Strings.confirmLabel, 0, this);
        pvpButtonAlt = new MenuItem(Strings.cancelLabel, 1, this);
        requestButton = new MenuItem(Strings.confirmLabel, 2, this);
        requestButtonAlt = new MenuItem(Strings.cancelLabel, 3, this);
        sellButton = new MenuItem(Strings.confirmLabel, 4, this);
        infoButton = new MenuItem(Strings.confirmLabel, 5, this);
        listButton = new MenuItem(Strings.shopType12Label, 6, this);
        sellItemButton = new MenuItem(Strings.removeItemLabel, 8, this);
        giveButton = new MenuItem(Strings.useItemLabel, 9, this);
        refreshButton = new MenuItem(Strings.cancelLabel, 10, this);
        cancelButton = new MenuItem(Strings.confirmLabel, 11, this);
        cancelButtonAlt = new MenuItem(Strings.cancelLabel, 12, this);
        buyButton = new MenuItem(Strings.upgradeStoneLabel, 13, this);
        closeButton = new MenuItem(Strings.upgradeStoneAltLabel, 14, this);
    }

    /**
     * Each source button is copied into a new MenuItem bound to this menu, so presses reach this
     * onPointerDown. The panel takes whatever remains of the EntryListPanel command span after the
     * buttons. For example, a span of 200 with two buttons 40 wide gives 200 - 2*42 = 116.
     */
    public final void setupItemList(String title, ObjectList list, ObjectList source)
    {
        mode = 2;
        font = Font.defaultFont;
        this.title = title;
        itemId = 0;
        items = list;
        actionButton2 = null;
        commands = new ObjectList();
        if (source != null)
        {
            for (int i = 0; i < source.size(); i++)
            {
                MenuItem btn = (MenuItem)source.get(i);
                commands.add(new MenuItem(btn.label, btn.id, btn.slot, this));
            }

        }
        int btnW = MenuItem.defaultWidth;
        int btnH = MenuItem.defaultHeight;
        panelWidth = EntryListPanel.commandWidth + EntryListPanel.commandMargin + 12 - commands.size() * (btnW + 2);
        barWidth = panelWidth;
        panelHeight = btnH;
        panelX7 = EntryListPanel.commandX;
        panelY7 = EntryListPanel.commandY + EntryListPanel.commandHeight;
        for (int i = commands.size() - 1; i >= 0; i--)
        {
            MenuItem btn = (MenuItem)commands.get(i);
            // Button i is placed at panelX7 + panelWidth + 2 + i*(btnW+2), a row to the right of
            // the panel with 2 px gaps.
            btn.initTextButton(panelX7 + panelWidth + 2 + i * (btnW + 2), panelY7, btnW, btnH, btn.label);
        }

        lastTick = -1L;
        slideOffset = slideTarget = panelWidth + commands.size() * (btnW + 2);
        // slideTarget keeps the full width, but slideOffset is reset to 0, so these menus appear
        // in place without sliding in.
        slideOffset = 0;
        state = 0;
        slideStep = 0;
    }

    /**
     * Builds a single sell button. itemId comes from the item's variant, which lets the sell case
     * later remove queued sell menus for the same variant.
     */
    public final void setupSellItem(String title, Item sellItem, int slot, byte kind)
    {
        mode = 2;
        font = Font.defaultFont;
        this.title = title;
        item = sellItem;
        itemId = sellItem.variant;
        sellKind = kind;
        actionButton2 = null;
        commands = new ObjectList("msgdialog set_SellIem_info");
        commands.add(new MenuItem(sellButton.label, sellButton.id, slot, this));
        int btnW = MenuItem.defaultWidth;
        int btnH = MenuItem.defaultHeight;
        panelWidth = EntryListPanel.commandWidth + EntryListPanel.commandMargin + 12 - commands.size() * (btnW + 2);
        barWidth = panelWidth;
        panelHeight = btnH;
        panelX7 = EntryListPanel.commandX;
        panelY7 = EntryListPanel.commandY + EntryListPanel.commandHeight;
        for (int i = commands.size() - 1; i >= 0; i--)
        {
            MenuItem btn = (MenuItem)commands.get(i);
            btn.initTextButton(panelX7 + panelWidth + 2 + i * (btnW + 2), panelY7, btnW, btnH, btn.label);
        }

        lastTick = -1L;
        slideOffset = slideTarget = panelWidth + commands.size() * (btnW + 2);
        slideOffset = 0;
        state = 0;
        slideStep = 0;
    }

    /**
     * Like setupItemList but also stores an item and an id, which the shop, remove and use cases
     * (5 to 9) require.
     */
    public final void setupWithItems(String title, Item sellItem, short id, ObjectList source)
    {
        mode = 2;
        font = Font.defaultFont;
        this.title = title;
        item = sellItem;
        itemId = id;
        actionButton2 = null;
        commands = new ObjectList();
        if (source != null)
        {
            for (int i = 0; i < source.size(); i++)
            {
                MenuItem btn = (MenuItem)source.get(i);
                commands.add(new MenuItem(btn.label, btn.id, btn.slot, this));
            }

        }
        int btnW = MenuItem.defaultWidth;
        int btnH = MenuItem.defaultHeight;
        panelWidth = EntryListPanel.commandWidth + EntryListPanel.commandMargin + 12 - commands.size() * (btnW + 2);
        barWidth = panelWidth;
        panelHeight = btnH;
        panelX7 = EntryListPanel.commandX;
        panelY7 = EntryListPanel.commandY + EntryListPanel.commandHeight;
        for (int i = commands.size() - 1; i >= 0; i--)
        {
            MenuItem btn = (MenuItem)commands.get(i);
            btn.initTextButton(panelX7 + panelWidth + 2 + i * (btnW + 2), panelY7, btnW, btnH, btn.label);
        }

        lastTick = -1L;
        slideOffset = slideTarget = panelWidth + commands.size() * (btnW + 2);
        slideOffset = 0;
        state = 0;
        slideStep = 0;
    }

    /**
     * Resets finished and overflowCount so that a menu can be reused. In modes 0, 1 and 3, the
     * cancel half of the pair becomes actionButton2, which fires when the bar slides out by
     * itself, so a timeout acts as a cancel. Other modes add no button and no automatic action.
     */
    public final void setupCommand(short id, byte mode, String title)
    {
        finished = false;
        overflowCount = 0;
        font = Font.defaultFont;
        itemId = id;
        this.mode = mode;
        this.title = title;
        if (commands == null || commands.size() == 0)
        {
            commands = new ObjectList("vecCmd PVPrequest");
        }
        actionButton2 = null;
        if (this.mode == 0)
        {
            commands.add(new MenuItem(pvpButton.label, pvpButton.id, this));
            actionButton2 = new MenuItem(pvpButtonAlt.label, pvpButtonAlt.id, this);
        }
        else if (this.mode == 1)
        {
            commands.add(new MenuItem(requestButton.label, requestButton.id, this));
            actionButton2 = new MenuItem(requestButtonAlt.label, requestButtonAlt.id, this);
        }
        else if (this.mode == 3)
        {
            commands.add(new MenuItem(cancelButton.label, cancelButton.id, this));
            actionButton2 = new MenuItem(cancelButtonAlt.label, cancelButtonAlt.id, this);
        }
        // Each button takes 26 px from the title width, capped at GameCanvas.centerX. For example,
        // a 150 px title with one button gives 124.
        panelWidth = Font.defaultFont.getWidth(this.title) - commands.size() * 26;
        if (panelWidth > GameCanvas.centerX)
        {
            panelWidth = GameCanvas.centerX;
        }
        barWidth = panelWidth;
        panelHeight = 24;
        byte y = 0;
        // Right-aligns the bar and its buttons. On a 240 px screen, a 124 px panel with one button
        // gives 240 - 124 - 26 - 1 = 89, minus getZero.
        panelX7 = GameCanvas.screenWidth - panelWidth - commands.size() * 26 - 1 - GameScreen2.getZero();
        panelY7 = y + GameScreen2.getZero();
        for (int i = commands.size() - 1; i >= 0; i--)
        {
            MenuItem btn = (MenuItem)commands.get(i);
            btn.initTextButton(panelX7 + panelWidth + 2 + i * 26, panelY7, 24, panelHeight, btn.label);
        }

        lastTick = -1L;
        state = 0;
        // Starts the bar off-screen by its full width. Continuing the example, 124 + 26 = 150, so
        // the bar starts at 89 + 150 = 239.
        slideOffset = slideTarget = panelWidth + commands.size() * 26;
        slideStep = 0;
    }

    public final void renderHud(GameGraphics g)
    {
        // Publishes the panel size to GameScreen before drawPanelBox runs.
        GameScreen.barWidth = panelWidth;
        GameScreen.barHeight = panelHeight;
        drawPanelBox(g, 0, panelX7 + slideOffset, panelY7, panelWidth, panelHeight);
        // The clip keeps 7 px on each side, so the scrolling title stays inside the box;
        // clipScreen then lifts the clip before the buttons are drawn.
        g.setClipRect(panelX7 + 7 + slideOffset, panelY7, barWidth - 14, panelHeight);
        Font.labelFont.drawString(g, title, panelX7 + 7 - scrollOffset8 + slideOffset, panelY7 + 4, 0);
        GameScreen2.clipScreen(g);
        for (int i = commands.size() - 1; i >= 0; i--)
        {
            MenuItem btn;
            (btn = (MenuItem)commands.get(i)).drawTextAligned(g, btn.posX + slideOffset, btn.posY, 0, 2);
        }

    }

    /**
     * Advances the slide-in, title scroll, timeout and slide-out, then passes on to the base class
     * tick.
     */
    public final void tick()
    {
        if (state == 0)
        {
            if (slideOffset > 0)
            {
                // Slide-in eases out: each step is half the remaining offset, with a minimum of 2.
                // From 150, the first tick moves 0 because setup left slideStep at 0. Later ticks
                // go 150, 75, 38, 19, 10, 5, 3, 1, 0, with the last step clamped.
                slideOffset -= slideStep;
                if (slideOffset < 0)
                {
                    slideOffset = 0;
                }
            }
            slideStep = slideOffset / 2;
            if (slideStep < 2)
            {
                slideStep = 2;
            }
            if (slideOffset == 0)
            {
                // Set only on the first fully-in tick, so the 10 s are counted from arrival.
                if (lastTick == -1L)
                {
                    lastTick = GameScreen2.lastFrameTime + 10000L;
                }
                // The buttons update only while the bar is fully in.
                for (int i = 0; i < commands.size(); i++)
                {
                    MenuItem btn;
                    (btn = (MenuItem)commands.get(i)).update();
                }

                // Overflow is measured on the title followed by the digits "10"
                // (StringBuffer.append of the int), and the same string is compared in all three
                // checks.
                if (font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) > barWidth)
                {
                    // Scrolls 1 px per tick once 20 ticks have passed, until the text end lines up
                    // with barWidth.
                    if (scrollOffset8 < font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) - barWidth)
                    {
                        scrollTicks++;
                        if (scrollTicks > 20)
                        {
                            scrollOffset8++;
                            overflowTicks = 0;
                        }
                    }
                    else
                    {
                        // At the end of a pass it waits 20 ticks, then counts the pass and jumps
                        // the title back to the start.
                        overflowTicks++;
                        if (overflowTicks > 20)
                        {
                            overflowCount++;
                            scrollTicks = 0;
                            scrollOffset8 = 0;
                        }
                    }
                }
                // The elapsed time is needed, and more than three scroll passes when the title
                // overflows; a title that fits leaves on the time alone.
                if (GameScreen2.lastFrameTime - lastTick >= 0L && (overflowCount > 3 || font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) <= barWidth))
                {
                    state = 1;
                    slideStep = 5;
                }
            }
        }
        if (state == 1)
        {
            // Slide-out accelerates: the step starts at 5 and grows by 2 each tick. With
            // slideTarget 150 the offsets run 5, 12, 21, 32, 45, 60, 77, 96, 117, 140, 165, so it
            // finishes on the 11th tick.
            slideOffset += slideStep;
            slideStep += 2;
            if (slideOffset > slideTarget)
            {
                // updateAll removes the menu right after this tick, so the automatic cancel
                // normally fires once.
                finished = true;
                if (actionButton2 != null)
                {
                    actionButton2.activate();
                }
            }
        }
        super.tick();
    }

    /**
     * A move press or keyHeld[13] activates the first command of the head menu, and releaseMove
     * uses up the press. It expects that menu to have at least one command.
     */
    public static void useFirstCommand(ObjectList list)
    {
        if (list.size() > 0)
        {
            ItemMenu menu;
            ItemMenu menu2 = menu = (ItemMenu)list.get(0);
            boolean flag = false;
            if (GameScreen2.isMovePressed() || GameScreen2.keyHeld[13])
            {
                flag = true;
            }
            if (flag)
            {
                MenuItem btn;
                (btn = (MenuItem)menu2.commands.get(0)).activate();
                GameScreen2.releaseMove();
            }
        }
    }

    /**
     * Only the head of the queue is drawn.
     */
    public static void drawAll(GameGraphics g, ObjectList commands)
    {
        if (commands.size() > 0)
        {
            ItemMenu menu;
            (menu = (ItemMenu)commands.get(0)).renderHud(g);
        }
    }

    /**
     * Only the head is ticked, and it is removed as soon as it reports finished.
     */
    public static void updateAll(ObjectList list)
    {
        if (list.size() > 0)
        {
            ItemMenu menu;
            (menu = (ItemMenu)list.get(0)).tick();
            if (menu.finished) {
				list.remove(menu);
			}
        }
    }

    /**
     * Type 2 uses the sell queue and removes matching menus; other types set the matching mic
     * requests to slide out. The index steps back after each removal so no element is skipped.
     */
    public final void refreshByType(byte type)
    {
        ObjectList list = micRequests;
        if (type == 2)
        {
            list = sellRequests;
        }
        if (list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                ItemMenu menu;
                if ((menu = (ItemMenu)list.get(i)).mode == type)
                {
                    if (type != 2)
                    {
                        // The menu starts sliding out on its next tick and activates its
                        // actionButton2 once it is off-screen.
                        menu.state = 1;
                    }
                    else
                    {
                        list.remove(menu);
                        i--;
                    }
                }
            }

            return;
        }
    }

    /**
     * eventType is the pressed button's id. The second argument is forwarded only by the sell
     * case, as the last argument of sendSellItem.
     */
    public final void onPointerDown(int eventType, int btn)
    {
        switch (eventType)
        {
            case 0:
                ServerCommands.getInstance().sendAcceptPvp(itemId);
                finished = true;
                break;

            case 1:
                ServerCommands.getInstance().sendCancelPvp(itemId);
                finished = true;
                break;

            case 2:
                ServerCommands.getInstance().sendClanCommand((byte)1, "", itemId, (byte)1);
                finished = true;
                break;

            case 3:
                ServerCommands.getInstance().sendClanCommand((byte)2, "", itemId, (byte)1);
                finished = true;
                break;

            // The sell case leaves finished unset. It removes every mode-2 menu in sellRequests
            // with the same itemId, stepping the index back after each removal.
            case 4:
                if (item != null)
                {
                    ServerCommands.getInstance().sendSellItem(sellKind, item.type, item.variant, btn);
                }
                ObjectList requests = sellRequests;
                short id = itemId;
                byte requestType = (byte)2;
                ObjectList list2 = requests;
                if (requests.size() <= 0)
                {
                    break;
                }
                for (int i = 0; i < list2.size(); i++)
                {
                    ItemMenu menu;
                    if ((menu = (ItemMenu)list2.get(i)).mode == requestType && menu.itemId == id)
                    {
                        list2.remove(menu);
                        i--;
                    }
                }

                break;

            // Cases 5 to 9 always finish the menu, but they contact the server only when an item
            // was attached by setupSellItem or setupWithItems.
            case 5:
                finished = true;
                if (item != null)
                {
                    ServerCommands.getInstance().sendOpenShop(itemId, item.itemId);
                }
                break;

            case 6:
                finished = true;
                if (item != null)
                {
                    ServerCommands.getInstance().sendOpenShopWithType(itemId, item.itemId, (byte)12);
                }
                break;

            case 7:
                finished = true;
                if (item != null)
                {
                    ServerCommands.getInstance().sendOpenShopWithType(itemId, item.itemId, (byte)11);
                }
                break;

            case 8:
                finished = true;
                if (item != null)
                {
                    // itemId is narrowed to a byte here and in case 9.
                    ServerCommands.getInstance().sendRemoveInventoryItem((byte)itemId, item.type, item.variant);
                }
                break;

            case 9:
                finished = true;
                if (item != null)
                {
                    ServerCommands.getInstance().sendUseItem((byte)itemId, item.type, item.variant);
                }
                break;

            case 10:
                finished = true;
                ServerCommands.getInstance().sendQuest((byte)4, itemId);
                break;

            case 11:
                ServerCommands.getInstance().sendNotifyMessage((byte)6, itemId, (byte)0);
                finished = true;
                break;

            case 12:
                ServerCommands.getInstance().sendNotifyMessage((byte)6, itemId, (byte)1);
                finished = true;
                break;

            case 13:
                ServerCommands.getInstance().sendUpgradeStone((byte)0, items);
                finished = true;
                break;

            case 14:
                ServerCommands.getInstance().sendUpgradeStone((byte)1, items);
                finished = true;
                break;
        }
        // The base handler runs after the menu-specific action.
        super.onPointerDown(eventType, btn);
    }
}

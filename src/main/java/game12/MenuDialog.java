/*
 * Shows a one-line prompt that slides in from the right, scrolls a long title, offers command
 * buttons and slides out after a timeout. One of the three setup variants or setupMode fills in
 * the title, commands and geometry. The static updateAll, updateFirst and drawAll then drive only
 * the head of a queue list, so dialogs appear one at a time and updateAll drops the head once it
 * is done. onMove maps each button cmdId to a ServerCommands request and mostly marks the dialog
 * done. When a dialog times out, tick clicks its actionButton instead.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class MenuDialog
extends Sidebar {
    private short itemId;
    private byte mode;
    private byte slotIndex;
    private String title;
    private Fonts font;
    private int width;
    private int height;
    private int originX;
    private int originY;
    private int labelWidth;
    private int scrollOffset;
    /**
     * Buttons of the current dialog. The setup variants replace this list, while setupMode
     * replaces it only when it is null or empty and otherwise appends to it.
     */
    private ItemList commands = new ItemList("vecCmd PVPrequest");
    /**
     * Queue of MenuDialog instances for sell prompts. clearByType(2) and onMove case 4 remove
     * mode-2 entries from it, and ShopPanel hides and ignores its buttons while this list is
     * non-empty.
     */
    public ItemList sellRequests = new ItemList("vecRequest_sellItem");
    /**
     * Queue of other MenuDialog prompts. clearByType with any type other than 2 makes matching
     * entries slide out instead of removing them.
     */
    public ItemList miscRequests = new ItemList("vecRequest_mics");
    private ItemList items = new ItemList("vecItem");
    /**
     * These fields supply text and cmdId values. The setup methods copy the ones they need into
     * new MenuItems rather than adding these instances, and the cmdId values are the case labels
     * in onMove.
     */
    private MenuItem cmdFirst = new MenuItem(Strings.accept, 0, this);
    private MenuItem cmdFirstAlt = new MenuItem(Strings.decline, 1, this);
    private MenuItem cmdSecond = new MenuItem(Strings.accept, 2, this);
    private MenuItem cmdSecondAlt = new MenuItem(Strings.decline, 3, this);
    private MenuItem actionButton;
    private MenuItem slotHeader = new MenuItem(Strings.accept, 4, this);
    public MenuItem slotSkill = new MenuItem(Strings.accept, 5, this);
    public MenuItem slotSell = new MenuItem(Strings.sell, 6, this);
    public MenuItem slotUse = new MenuItem(Strings.use, 8, this);
    public MenuItem slotDrop = new MenuItem(Strings.drop, 9, this);
    public MenuItem slotInfo = new MenuItem(Strings.decline, 10, this);
    private MenuItem slotPrimary = new MenuItem(Strings.accept, 11, this);
    private MenuItem slotSecondary = new MenuItem(Strings.decline, 12, this);
    public MenuItem slotBuy = new MenuItem(Strings.buy, 13, this);
    public MenuItem slotTrade = new MenuItem(Strings.trade, 14, this);
    /**
     * Frame time at which the dialog may auto-dismiss. The value -1 means not yet armed; tick arms
     * it to frameTime + 10000 on the first frame the dialog is fully slid in.
     */
    private long timeout;
    private Item item;
    /**
     * 0 while sliding in or resting, 1 while sliding out.
     */
    private int state = 0;
    /**
     * Horizontal slide offset added to every drawn x. maxOffset (the label width plus all buttons)
     * is fully shifted out, and 0 is the resting place.
     */
    private int offsetX;
    private int maxOffset;
    private boolean done;
    /**
     * hoverFrames and holdFrames count frames paused at the end and at the start of a title
     * scroll. stuckCount counts finished scroll passes.
     */
    private int hoverFrames;
    private int holdFrames;
    private int stuckCount;
    private int speed;

    /**
     * Lays the dialog out just below the ListMenu button area and copies each source MenuItem with
     * its text, cmdId and target. Each button takes menuWidth plus a 2 px gap, and the label gets
     * what remains. With buttonAreaWidth 200, buttonMargin 4 and two buttons of width 40, width is
     * 200 + 4 + 12 - 84 = 132, and the buttons sit at originX + 134 and originX + 176. offsetX is
     * set to maxOffset and then to 0, so the dialog starts in place with no slide-in.
     */
    public final void setupWithItems(String title, ItemList items, ItemList sourceItems) {
        this.mode = (byte)2;
        this.font = Fonts.defaultFont;
        this.title = title;
        this.itemId = 0;
        this.items = items;
        this.actionButton = null;
        this.commands = new ItemList();
        if (sourceItems != null) {
            int i = 0;
            while (i < sourceItems.size()) {
                MenuItem source = (MenuItem)sourceItems.get(i);
                this.commands.add((Object)new MenuItem(source.text, source.cmdId, source.target, this));
                ++i;
            }
        }
        {
            int i;
            int menuWidth = MenuItem.defaultWidth;
            int menuHeight = MenuItem.defaultHeight;
            this.width = ListMenu.buttonAreaWidth + ListMenu.buttonMargin + 12 - this.commands.size() * (menuWidth + 2);
            this.labelWidth = this.width;
            this.height = menuHeight;
            this.originX = ListMenu.buttonAreaX;
            this.originY = ListMenu.buttonAreaY + ListMenu.buttonAreaHeight;
            i = this.commands.size() - 1;
            while (i >= 0) {
                MenuItem button = (MenuItem)this.commands.get(i);
                button.setupIcon(this.originX + this.width + 2 + i * (menuWidth + 2), this.originY, menuWidth, this.height, button.text);
                --i;
            }
            this.timeout = -1;
            this.state = 0;
            this.offsetX = this.maxOffset = this.width + this.commands.size() * (menuWidth + 2);
            this.offsetX = 0;
            this.speed = 0;
            return;
        }
    }

    /**
     * Same layout as setupWithItems, but with a single button copied from slotHeader (cmdId 4) and
     * built with offset. The mode argument is stored in slotIndex, while the dialog's own mode is
     * fixed at 2, which is what clearByType(2) and onMove case 4 match on.
     */
    public final void setupSingle(String title, Item item, int offset, byte mode) {
        this.mode = (byte)2;
        this.font = Fonts.defaultFont;
        this.title = title;
        this.item = item;
        this.itemId = item.itemId;
        this.slotIndex = mode;
        this.actionButton = null;
        this.commands = new ItemList("msgdialog set_SellIem_info");
        this.commands.add((Object)new MenuItem(this.slotHeader.text, this.slotHeader.cmdId, offset, this));
        {
            int i;
            int menuWidth = MenuItem.defaultWidth;
            int menuHeight = MenuItem.defaultHeight;
            this.width = ListMenu.buttonAreaWidth + ListMenu.buttonMargin + 12 - this.commands.size() * (menuWidth + 2);
            this.labelWidth = this.width;
            this.height = menuHeight;
            this.originX = ListMenu.buttonAreaX;
            this.originY = ListMenu.buttonAreaY + ListMenu.buttonAreaHeight;
            i = this.commands.size() - 1;
            while (i >= 0) {
                MenuItem button = (MenuItem)this.commands.get(i);
                button.setupIcon(this.originX + this.width + 2 + i * (menuWidth + 2), this.originY, menuWidth, this.height, button.text);
                --i;
            }
            this.timeout = -1;
            this.state = 0;
            this.offsetX = this.maxOffset = this.width + this.commands.size() * (menuWidth + 2);
            this.offsetX = 0;
            this.speed = 0;
            return;
        }
    }

    /**
     * Same layout as setupWithItems, and also keeps item and itemId for the onMove cases that send
     * them.
     */
    public final void setupWithList(String title, Item item, short itemId, ItemList sourceItems) {
        this.mode = (byte)2;
        this.font = Fonts.defaultFont;
        this.title = title;
        this.item = item;
        this.itemId = itemId;
        this.actionButton = null;
        this.commands = new ItemList();
        if (sourceItems != null) {
            int i = 0;
            while (i < sourceItems.size()) {
                MenuItem source = (MenuItem)sourceItems.get(i);
                this.commands.add((Object)new MenuItem(source.text, source.cmdId, source.target, this));
                ++i;
            }
        }
        {
            int i;
            int menuWidth = MenuItem.defaultWidth;
            int menuHeight = MenuItem.defaultHeight;
            this.width = ListMenu.buttonAreaWidth + ListMenu.buttonMargin + 12 - this.commands.size() * (menuWidth + 2);
            this.labelWidth = this.width;
            this.height = menuHeight;
            this.originX = ListMenu.buttonAreaX;
            this.originY = ListMenu.buttonAreaY + ListMenu.buttonAreaHeight;
            i = this.commands.size() - 1;
            while (i >= 0) {
                MenuItem button = (MenuItem)this.commands.get(i);
                button.setupIcon(this.originX + this.width + 2 + i * (menuWidth + 2), this.originY, menuWidth, this.height, button.text);
                --i;
            }
            this.timeout = -1;
            this.state = 0;
            this.offsetX = this.maxOffset = this.width + this.commands.size() * (menuWidth + 2);
            this.offsetX = 0;
            this.speed = 0;
            return;
        }
    }

    /**
     * Builds a top-right prompt. Modes 0, 1 and 3 each add one button (cmdId 0, 2 or 11) and keep
     * a second one (cmdId 1, 3 or 12) as actionButton, which tick clicks when the dialog times
     * out. Any other mode adds no button and leaves actionButton null.
     */
    public final void setupMode(short itemId, byte mode, String title) {
        this.done = false;
        this.stuckCount = 0;
        this.font = Fonts.defaultFont;
        this.itemId = itemId;
        this.mode = mode;
        this.title = title;
        if (this.commands == null || this.commands.size() == 0) {
            this.commands = new ItemList("vecCmd PVPrequest");
        }
        this.actionButton = null;
        if (this.mode == (byte)0) {
            this.commands.add((Object)new MenuItem(this.cmdFirst.text, this.cmdFirst.cmdId, this));
            this.actionButton = new MenuItem(this.cmdFirstAlt.text, this.cmdFirstAlt.cmdId, this);
        } else if (this.mode == (byte)1) {
            this.commands.add((Object)new MenuItem(this.cmdSecond.text, this.cmdSecond.cmdId, this));
            this.actionButton = new MenuItem(this.cmdSecondAlt.text, this.cmdSecondAlt.cmdId, this);
        } else if (this.mode == (byte)3) {
            this.commands.add((Object)new MenuItem(this.slotPrimary.text, this.slotPrimary.cmdId, this));
            this.actionButton = new MenuItem(this.slotSecondary.text, this.slotSecondary.cmdId, this);
        }
        // Buttons here are 24 px wide with a 2 px gap, hence 26 px per button. The label width is
        // the title width minus that, capped at maxTextWidth, and the dialog is right-aligned
        // against the screen edge less topMargin. A title 150 px wide with one button gives width
        // 124 and a button at originX + 126.
        this.width = Fonts.defaultFont.measuredWidth(this.title) - this.commands.size() * 26;
        if (this.width > GameCanvas.maxTextWidth) {
            this.width = GameCanvas.maxTextWidth;
        }
        this.labelWidth = this.width;
        this.height = 24;
        this.originX = GameCanvas.screenWidth - this.width - this.commands.size() * 26 - 1 - MainGameScreen.topMargin();
        this.originY = 0 + MainGameScreen.topMargin();
        int i = this.commands.size() - 1;
        while (i >= 0) {
            MenuItem button = (MenuItem)this.commands.get(i);
            button.setupIcon(this.originX + this.width + 2 + i * 26, this.originY, 24, this.height, button.text);
            --i;
        }
        this.timeout = -1;
        this.state = 0;
        // Unlike the other setup variants, offsetX stays at maxOffset, so this dialog slides in on
        // the following ticks.
        this.offsetX = this.maxOffset = this.width + this.commands.size() * 26;
        this.speed = 0;
    }

    public final void render(ScaledGraphics graphics) {
        // Publishes the dialog size through GameHudScreen's static fields on each frame.
        GameHudScreen.dialogWidth = this.width;
        GameHudScreen.dialogHeight = this.height;
        Sidebar.drawTiledFrame(graphics, 0, this.originX + this.offsetX, this.originY, this.width, this.height);
        // Clips to the label area, inset 7 px on each side, so a title shifted left by
        // scrollOffset is cut off at the frame.
        graphics.setClip(this.originX + 7 + this.offsetX, this.originY, this.labelWidth - 14, this.height);
        Fonts.titleFont.drawTextShadow(graphics, this.title, this.originX + 7 - this.scrollOffset + this.offsetX, this.originY + 4, 0);
        MainGameScreen.applyCamera(graphics);
        int i = this.commands.size() - 1;
        while (i >= 0) {
            MenuItem button = (MenuItem)this.commands.get(i);
            // Buttons are shifted by offsetX so they slide with the frame.
            button.drawTextAligned(graphics, button.posX + this.offsetX, button.posY, 0, 2);
            --i;
        }
    }

    public final void tick() {
        // state 0: slide in and scroll the title; state 1: slide out and run the default action
        if (this.state == 0) {
            // The slide-in eases out: speed is half the remaining offset, at least 2. From offsetX
            // 126, the first tick moves nothing because speed starts at 0, and it sets speed to
            // 63. offsetX then goes 63, 32, 16, 8, 4, 2, 0, reaching rest on the eighth tick.
            if (this.offsetX > 0) {
                this.offsetX -= this.speed;
                if (this.offsetX < 0) {
                    this.offsetX = 0;
                }
            }
            this.speed = this.offsetX / 2;
            if (this.speed < 2) {
                this.speed = 2;
            }
            if (this.offsetX == 0) {
                if (this.timeout == -1) {
                    this.timeout = MainGameScreen.frameTime + 10000;
                }
                // Buttons are checked for clicks only once the dialog is at rest.
                int i = 0;
                while (i < this.commands.size()) {
                    MenuItem button = (MenuItem)this.commands.get(i);
                    button.checkClick();
                    ++i;
                }
                // Scrolling runs only when the measured width of the title with 10 appended is
                // wider than labelWidth. Each pass waits more than 20 frames, advances
                // scrollOffset 1 px per frame up to the overflow, and waits more than 20 frames at
                // the end. It then counts a pass in stuckCount and restarts from 0.
                if (this.font.measuredWidth(this.title + 10) > this.labelWidth) {
                    if (this.scrollOffset < this.font.measuredWidth(this.title + 10) - this.labelWidth) {
                        ++this.holdFrames;
                        if (this.holdFrames > 20) {
                            ++this.scrollOffset;
                            this.hoverFrames = 0;
                        }
                    } else {
                        ++this.hoverFrames;
                        if (this.hoverFrames > 20) {
                            ++this.stuckCount;
                            this.holdFrames = 0;
                            this.scrollOffset = 0;
                        }
                    }
                }
                // Auto-dismiss requires the 10 s timeout and, when the title scrolls, more than
                // three scroll passes. A title that fits needs only the timeout.
                if (MainGameScreen.frameTime - this.timeout >= 0 && (this.stuckCount > 3 || this.font.measuredWidth(this.title + 10) <= this.labelWidth)) {
                    this.state = 1;
                    this.speed = 5;
                }
            }
        }
        // A slide-out started by the timeout begins at speed 5 and adds 2 each tick, so offsetX
        // grows by 5, 7, 9 and so on. Once offsetX passes maxOffset, the dialog is done and
        // actionButton is clicked.
        if (this.state == 1) {
            this.offsetX += this.speed;
            this.speed += 2;
            if (this.offsetX > this.maxOffset) {
                this.done = true;
                if (this.actionButton != null) {
                    this.actionButton.onClick();
                }
            }
        }
        super.tick();
    }

    /**
     * Select or keyHeld[13] clicks the first command of the head dialog and then clears the select
     * state. The head dialog must hold at least one command.
     */
    public static void updateFirst(ItemList list) {
        if (list.size() > 0) {
            MenuDialog first = (MenuDialog)list.get(0);
            boolean activate = false;
            if (MainGameScreen.isSelectHeld() || MainGameScreen.keyHeld[13]) {
                activate = true;
            }
            if (activate) {
                MenuItem button = (MenuItem)first.commands.get(0);
                button.onClick();
                MainGameScreen.clearSelect();
            }
        }
    }

    public static void drawAll(ScaledGraphics graphics, ItemList list) {
        if (list.size() > 0) {
            MenuDialog first = (MenuDialog)list.get(0);
            first.render(graphics);
        }
    }

    /**
     * Only the head dialog ticks, so the queued ones wait. Once the head reports done, it is
     * removed and the next dialog starts on the next call.
     */
    public static void updateAll(ItemList list) {
        if (list.size() > 0) {
            MenuDialog first = (MenuDialog)list.get(0);
            first.tick();
            if (first.done) {
                list.remove(first);
            }
        }
    }

    /**
     * Type 2 searches sellRequests and removes matches at once, stepping i back so the element
     * shifted into that slot is not skipped. Any other type searches miscRequests and only
     * switches matches to the slide-out state.
     */
    public final void clearByType(byte type) {
        ItemList list = this.miscRequests;
        if (type == (byte)2) {
            list = this.sellRequests;
        }
        if (list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                MenuDialog menu = (MenuDialog)list.get(i);
                if (menu.mode == type) {
                    if (type != (byte)2) {
                        menu.state = 1;
                    } else {
                        list.remove((Object)menu);
                        --i;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * action is the cmdId of a button. Every case except 4 marks this dialog done so that
     * updateAll removes it, and super.onMove runs after the switch.
     */
    public final void onMove(int action, int value) {
        switch (action) {
            case 0: {
                ServerCommands.getInstance().sendAcceptPvp(this.itemId);
                this.done = true;
                break;
            }
            case 1: {
                ServerCommands.getInstance().sendCancelPvp(this.itemId);
                this.done = true;
                break;
            }
            case 2: {
                ServerCommands.getInstance().sendClanCommand((byte)1, "", this.itemId, (byte)1);
                this.done = true;
                break;
            }
            case 3: {
                ServerCommands.getInstance().sendClanCommand((byte)2, "", this.itemId, (byte)1);
                this.done = true;
                break;
            }
            case 4: {
                if (this.item != null) {
                    // Sends the list dialog with slotIndex, the item's category and id, and value.
                    // It then removes every mode-2 dialog with the same itemId from sellRequests
                    // instead of marking this one done.
                    ServerCommands.getInstance().sendListPlayerDialog(this.slotIndex, this.item.category, this.item.itemId, value);
                }
                ItemList list = this.sellRequests;
                short itemId = this.itemId;
                int kind = 2;
                if (list.size() > 0) {
                    int i = 0;
                    while (i < list.size()) {
                        MenuDialog menu = (MenuDialog)list.get(i);
                        if (menu.mode == kind && menu.itemId == itemId) {
                            list.remove((Object)menu);
                            --i;
                        }
                        ++i;
                    }
                }
                break;
            }
            case 5: {
                this.done = true;
                if (this.item != null) {
                    ServerCommands.getInstance().sendNpcTalk(this.itemId, this.item.instanceId);
                    break;
                }
                break;
            }
            case 6: {
                this.done = true;
                if (this.item != null) {
                    ServerCommands.getInstance().sendItemCommand(this.itemId, this.item.instanceId, (byte)12);
                    break;
                }
                break;
            }
            case 7: {
                this.done = true;
                if (this.item != null) {
                    ServerCommands.getInstance().sendItemCommand(this.itemId, this.item.instanceId, (byte)11);
                    break;
                }
                break;
            }
            case 8: {
                this.done = true;
                if (this.item != null) {
                    // itemId is narrowed to a byte here and in case 9, so only values from -128 to
                    // 127 pass through unchanged.
                    ServerCommands.getInstance().sendSellPotion((byte)this.itemId, this.item.category, this.item.itemId);
                    break;
                }
                break;
            }
            case 9: {
                this.done = true;
                if (this.item != null) {
                    ServerCommands.getInstance().sendBuyPotion((byte)this.itemId, this.item.category, this.item.itemId);
                    break;
                }
                break;
            }
            case 10: {
                this.done = true;
                ServerCommands.getInstance().sendQuest((byte)4, this.itemId);
                break;
            }
            case 11: {
                ServerCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)0);
                this.done = true;
                break;
            }
            case 12: {
                ServerCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)1);
                this.done = true;
                break;
            }
            case 13: {
                // Cases 13 and 14 send the items list set by setupWithItems with sub-command 0 or
                // 1.
                ServerCommands.getInstance().sendUpgradeStone((byte)0, this.items);
                this.done = true;
                break;
            }
            case 14: {
                ServerCommands.getInstance().sendUpgradeStone((byte)1, this.items);
                this.done = true;
            }
        }
        super.onMove(action, value);
    }
}

/*
 * Banner panels that show a title with command buttons and answer player requests by sending
 * commands through CommandSender. initPanel places a panel at the top right and slides it in; the
 * setup methods place one under the menu area, already in place. Queues of panels are driven by
 * the static helpers, which only draw, update and activate the first element, so requests appear
 * one at a time. update runs the slide-in, the title scroll and the timeout, then slides the panel
 * out and fires actionButton; done tells updateAll to remove the panel.
 */
package game10;

import game10.com.team.sttt.Screen;

public final class TradeRequestPanel extends UiPainter {

    /**
     * Id sent with the server commands in onPress; actions 8 and 9 cast it to byte, keeping only
     * the low 8 bits, so 300 is sent as 44.
     */
    private short         itemId;
    /**
     * Selects the buttons in initPanel (0, 1 or 3) and is 2 after the setup methods;
     * refreshRequests matches on it.
     */
    private byte          mode;
    private byte          slotIndex;

    private String        title;
    private Fonts       font;
    private int           width;
    private int           height;
    private int           offsetX;
    private int           offsetY;
    /**
     * Width of the title clip; a title wider than this scrolls.
     */
    private int           innerWidth;
    /**
     * Pixels the title is shifted left while scrolling.
     */
    private int           scrollOffset;

    /**
     * Buttons drawn to the right of the bar; only these take clicks, and activateFirst presses the
     * first one.
     */
    private ObjectList commandList;
    /**
     * Queue whose matching panels refreshRequests(2) removes outright instead of sliding them out.
     */
    public ObjectList  sellRequests;
    public ObjectList  miscRequests;
    private ObjectList itemList;
    /**
     * Templates holding the text and action code of each button kind; panels copy them rather than
     * adding them.
     */
    private MenuItem pvpButton;
    private MenuItem pvpCancelButton;
    private MenuItem requestButton;
    private MenuItem requestCancelButton;
    /**
     * Fired when the slide-out ends, so a request that times out runs its cancel or decline
     * action.
     */
    private MenuItem actionButton;
    public MenuItem infoButton;
    public MenuItem historyButton;
    private MenuItem sellButton;
    public MenuItem shopButton;
    public MenuItem closeButton;
    public MenuItem sendButton;
    private MenuItem sellAcceptButton;
    private MenuItem sellDeclineButton;
    public MenuItem helpButton3;
    public MenuItem detailButton;

    /**
     * 0 while sliding in and waiting, 1 while sliding out.
     */
    private int           phase;
    /**
     * Frame time at which the panel may leave, or -1 until it has finished sliding in.
     */
    private long    timeoutTick;
    private Item    selectedItem;
    /**
     * Horizontal shift added to every drawn x; 0 is fully in place and slideTarget is off past the
     * right edge.
     */
    private int           slideOffset;
    private int           slideTarget;
    /**
     * Set by onPress or at the end of the slide-out; updateAll removes the panel once it is set.
     */
    private boolean done;

    /**
     * Title scroll counters: the pause at the end of the title, the pause before scrolling, and
     * the completed loops.
     */
    private int           hoverTicks;
    private int           scrollTicks;
    private int           idleCount;
    /**
     * Pixels moved per frame; it eases down while sliding in and grows while sliding out.
     */
    private int           slideSpeed;

    /**
     * The templates get action codes 0 to 6 and 8 to 14, which onPress dispatches on.
     */
    public TradeRequestPanel() {
        this.commandList = new ObjectList("vecCmd PVPrequest");
        this.sellRequests = new ObjectList("vecRequest_sellItem");
        this.miscRequests = new ObjectList("vecRequest_mics");
        this.itemList = new ObjectList("vecItem");
        this.pvpButton = new MenuItem(Strings.labelAccept, 0, this);
        this.pvpCancelButton = new MenuItem(Strings.labelCancel, 1, this);
        this.requestButton = new MenuItem(Strings.labelAccept, 2, this);
        this.requestCancelButton = new MenuItem(Strings.labelCancel, 3, this);
        this.sellButton = new MenuItem(Strings.labelAccept, 4, this);
        this.infoButton = new MenuItem(Strings.labelAccept, 5, this);
        this.historyButton = new MenuItem(Strings.labelHistory, 6, this);
        this.shopButton = new MenuItem(Strings.labelShop, 8, this);
        this.closeButton = new MenuItem(Strings.labelClose, 9, this);
        this.sendButton = new MenuItem(Strings.labelCancel, 10, this);
        this.sellAcceptButton = new MenuItem(Strings.labelAccept, 11, this);
        this.sellDeclineButton = new MenuItem(Strings.labelCancel, 12, this);
        this.helpButton3 = new MenuItem(Strings.labelHelp, 13, this);
        this.detailButton = new MenuItem(Strings.labelDetail, 14, this);
        this.phase = 0;
    }

    /**
     * Copies each given button's text, action and posX into new buttons owned by this panel, and
     * keeps list for the upgrade actions. The bar spans the menu and content widths plus 12, less
     * one defaultWidth+2 step per button, and button j sits j steps right of the bar's end; e.g.
     * with defaultWidth 40 and two buttons, the bar loses 84 pixels. The slide offset ends at 0,
     * so the panel shows in place with no slide-in.
     */
    public final void setupWithItems(final String title, final ObjectList list, final ObjectList list2) {
        this.mode = 2;
        this.font = Fonts.regular;
        this.title = title;
        this.itemId = 0;
        this.itemList = list;
        this.actionButton = null;
        this.commandList = new ObjectList();
        if (list2 != null) {
            for (int i = 0; i < list2.size(); ++i) {
                final MenuItem button = (MenuItem) list2.get(i);
                this.commandList.add(new MenuItem(button.text, button.action, button.posX, this));
            }
        }
        final int defaultWidth = MenuItem.defaultWidth;
        final int defaultHeight = MenuItem.defaultHeight;
        this.width = SelectionMenu.menuWidth + SelectionMenu.contentWidth + 12 - this.commandList.size() * (defaultWidth + 2);
        this.innerWidth = this.width;
        this.height = defaultHeight;
        this.offsetX = SelectionMenu.menuX;
        this.offsetY = SelectionMenu.menuY + SelectionMenu.menuHeight;
        for (int j = this.commandList.size() - 1; j >= 0; --j) {
            final MenuItem button = (MenuItem) this.commandList.get(j);
            button.configure(this.offsetX + this.width + 2 + j * (defaultWidth + 2), this.offsetY, defaultWidth, this.height, button.text);
        }
        this.timeoutTick = -1L;
        this.phase = 0;
        this.slideTarget = this.width + this.commandList.size() * (defaultWidth + 2);
        this.slideOffset = this.slideTarget;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    /**
     * Builds one button from the sell template, passing n as its extra value, and stores the item
     * and slot for the sell command; the layout matches setupWithItems.
     */
    public final void setupSingleItem(final String title, final Item selectedItem, final int n, final byte slotIndex) {
        this.mode = 2;
        this.font = Fonts.regular;
        this.title = title;
        this.selectedItem = selectedItem;
        this.itemId = selectedItem.itemId;
        this.slotIndex = slotIndex;
        this.actionButton = null;
        this.commandList = new ObjectList("msgdialog set_SellIem_info");
        this.commandList.add(new MenuItem(this.sellButton.text, this.sellButton.action, n, this));
        final int defaultWidth = MenuItem.defaultWidth;
        final int defaultHeight = MenuItem.defaultHeight;
        this.width = SelectionMenu.menuWidth + SelectionMenu.contentWidth + 12 - this.commandList.size() * (defaultWidth + 2);
        this.innerWidth = this.width;
        this.height = defaultHeight;
        this.offsetX = SelectionMenu.menuX;
        this.offsetY = SelectionMenu.menuY + SelectionMenu.menuHeight;
        for (int i = this.commandList.size() - 1; i >= 0; --i) {
            final MenuItem button = (MenuItem) this.commandList.get(i);
            button.configure(this.offsetX + this.width + 2 + i * (defaultWidth + 2), this.offsetY, defaultWidth, this.height, button.text);
        }
        this.timeoutTick = -1L;
        this.phase = 0;
        this.slideTarget = this.width + this.commandList.size() * (defaultWidth + 2);
        this.slideOffset = this.slideTarget;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    /**
     * Same layout as setupWithItems, but stores an item and an explicit id for the shop and
     * inventory actions instead of an item list.
     */
    public final void setupWithList(final String title, final Item selectedItem, final short itemId, final ObjectList list) {
        this.mode = 2;
        this.font = Fonts.regular;
        this.title = title;
        this.selectedItem = selectedItem;
        this.itemId = itemId;
        this.actionButton = null;
        this.commandList = new ObjectList();
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                final MenuItem button = (MenuItem) list.get(i);
                this.commandList.add(new MenuItem(button.text, button.action, button.posX, this));
            }
        }
        final int defaultWidth = MenuItem.defaultWidth;
        final int defaultHeight = MenuItem.defaultHeight;
        this.width = SelectionMenu.menuWidth + SelectionMenu.contentWidth + 12 - this.commandList.size() * (defaultWidth + 2);
        this.innerWidth = this.width;
        this.height = defaultHeight;
        this.offsetX = SelectionMenu.menuX;
        this.offsetY = SelectionMenu.menuY + SelectionMenu.menuHeight;
        for (int j = this.commandList.size() - 1; j >= 0; --j) {
            final MenuItem button = (MenuItem) this.commandList.get(j);
            button.configure(this.offsetX + this.width + 2 + j * (defaultWidth + 2), this.offsetY, defaultWidth, this.height, button.text);
        }
        this.timeoutTick = -1L;
        this.phase = 0;
        this.slideTarget = this.width + this.commandList.size() * (defaultWidth + 2);
        this.slideOffset = this.slideTarget;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    /**
     * Resets done and the loop count. For mode 0, 1 or 3 it appends the accept button to
     * commandList and keeps the matching cancel as actionButton; any other mode gets no new button
     * and no automatic action. The width is the title width plus 14, capped at half the screen.
     * The bar and its 24-pixel buttons, one every 26 pixels, are right-aligned below the top
     * inset. Example: screen width 320, width 100, one button and no inset give offsetX 193 and
     * slideTarget 126; slideOffset starts there, so the panel enters from the right.
     */
    public final void initPanel(final short itemId, final byte mode, final String title) {
        this.done = false;
        this.idleCount = 0;
        this.font = Fonts.regular;
        this.itemId = itemId;
        this.mode = mode;
        this.title = title;
        if (this.commandList == null || this.commandList.size() == 0) {
            this.commandList = new ObjectList("vecCmd PVPrequest");
        }
        this.actionButton = null;
        if (this.mode == 0) {
            this.commandList.add(new MenuItem(this.pvpButton.text, this.pvpButton.action, this));
            this.actionButton = new MenuItem(this.pvpCancelButton.text, this.pvpCancelButton.action, this);
        } else if (this.mode == 1) {
            this.commandList.add(new MenuItem(this.requestButton.text, this.requestButton.action, this));
            this.actionButton = new MenuItem(this.requestCancelButton.text, this.requestCancelButton.action, this);
        } else if (this.mode == 3) {
            this.commandList.add(new MenuItem(this.sellAcceptButton.text, this.sellAcceptButton.action, this));
            this.actionButton = new MenuItem(this.sellDeclineButton.text, this.sellDeclineButton.action, this);
        }
        this.width = Fonts.regular.stringWidth(this.title) + 14;
        if (this.width > Screen.halfWidth) {
            this.width = Screen.halfWidth;
        }
        this.innerWidth = this.width;
        this.height = 24;
        this.offsetX = Screen.screenWidth - this.width - this.commandList.size() * 26 - 1 - GameCanvas.topInset();
        this.offsetY = 0 + GameCanvas.topInset();
        for (int i = this.commandList.size() - 1; i >= 0; --i) {
            final MenuItem button = (MenuItem) this.commandList.get(i);
            button.configure(this.offsetX + this.width + 2 + i * 26, this.offsetY, 24, this.height, button.text);
        }
        this.timeoutTick = -1L;
        this.phase = 0;
        this.slideTarget = this.width + this.commandList.size() * 26;
        this.slideOffset = this.slideTarget;
        this.slideSpeed = 0;
    }

    /**
     * Publishes its size to GameHudScreen, then draws the frame, the title clipped 7 pixels in
     * from each side and shifted by scrollOffset, and the buttons, all moved right by slideOffset.
     */
    public final void draw(final ScaledGraphics g) {
        GameHudScreen.requestWidth = this.width;
        GameHudScreen.requestHeight = this.height;
        UiPainter.drawBarFrame(g, 0, this.offsetX + this.slideOffset, this.offsetY, this.width, this.height);
        g.setClip(7 + this.offsetX + this.slideOffset, this.offsetY, this.innerWidth - 14, this.height);
        Fonts.label.drawText(g, this.title, 7 + this.offsetX - this.scrollOffset + this.slideOffset, 4 + this.offsetY, 0);
        GameCanvas.renderHud(g);
        for (int i = this.commandList.size() - 1; i >= 0; --i) {
            final MenuItem button = (MenuItem) this.commandList.get(i);
            button.drawTextAligned(g, button.left + this.slideOffset, button.top, 0, 2);
        }
    }

    // phase 0 slides the panel in and scrolls a long title; phase 1 slides it out and fires the action
    public final void update() {
        // The slide-in eases out: each frame subtracts slideSpeed, and the speed then becomes half
        // the remaining offset, at least 2. Starting from 126 with speed 0, the offsets run 126,
        // 63, 32, 16, 8, 4, 2, 0.
        if (this.phase == 0) {
            if (this.slideOffset > 0) {
                this.slideOffset -= this.slideSpeed;
                if (this.slideOffset < 0) {
                    this.slideOffset = 0;
                }
            }
            this.slideSpeed = this.slideOffset / 2;
            if (this.slideSpeed < 2) {
                this.slideSpeed = 2;
            }
            if (this.slideOffset == 0) {
                // The 10-second timeout starts only once the panel is fully in place.
                if (this.timeoutTick == -1L) {
                    this.timeoutTick = GameCanvas.frameTimeMillis + 10000L;
                }
                // Buttons take clicks only while the panel is at rest.
                for (int i = 0; i < this.commandList.size(); ++i) {
                    final MenuItem button = (MenuItem) this.commandList.get(i);
                    button.handleClick();
                }
                // The measured width includes the characters "10" appended to the title. A title
                // that is too wide waits over 20 frames, moves 1 pixel per frame until its end
                // shows, waits over 20 frames again, counts a loop and restarts from 0.
                if (this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) > this.innerWidth) {
                    if (this.scrollOffset < this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) - this.innerWidth) {
                        ++this.scrollTicks;
                        if (this.scrollTicks > 20) {
                            ++this.scrollOffset;
                            this.hoverTicks = 0;
                        }
                    } else {
                        ++this.hoverTicks;
                        if (this.hoverTicks > 20) {
                            ++this.idleCount;
                            this.scrollTicks = 0;
                            this.scrollOffset = 0;
                        }
                    }
                }
                // Leaves only when the timeout has passed and more than 3 scroll loops have
                // completed; a title that fits never scrolls, so it needs only the timeout.
                if (GameCanvas.frameTimeMillis - this.timeoutTick >= 0L && (this.idleCount > 3 || this.font.stringWidth(new StringBuffer(String.valueOf(this.title)).append(10).toString()) <= this.innerWidth)) {
                    this.phase = 1;
                    this.slideSpeed = 5;
                }
            }
        }
        // The slide-out speeds up: speed starts at 5 and grows by 2, so the offset rises by 5, 7,
        // 9 and so on until it passes slideTarget. The panel then sets done and fires
        // actionButton; through updateAll it is removed in that same frame, so the action fires
        // once.
        if (this.phase == 1) {
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 2;
            if (this.slideOffset > this.slideTarget) {
                this.done = true;
                if (this.actionButton != null) {
                    this.actionButton.activate();
                }
            }
        }
        super.update();
    }

    /**
     * Presses the first command of the head panel when GameCanvas.prepare() is true or key state
     * 13 is set, then clears the OK key so the same press is not handled again.
     */
    public static void activateFirst(final ObjectList list) {
        if (list.size() > 0) {
            final TradeRequestPanel panel = (TradeRequestPanel) list.get(0);
            boolean pressed = false;
            if (GameCanvas.prepare() || GameCanvas.keyStates[13]) {
                pressed = true;
            }
            if (pressed) {
                final MenuItem button = (MenuItem) panel.commandList.get(0);
                button.activate();
                GameCanvas.clearOkKey();
            }
        }
    }

    /**
     * Only the head of the queue is drawn; later panels wait until it is removed.
     */
    public static void drawAll(final ScaledGraphics g, final ObjectList list) {
        if (list.size() > 0) {
            ((TradeRequestPanel) list.get(0)).draw(g);
        }
    }

    /**
     * Updates the head panel and removes it once done, which lets the next queued panel start.
     */
    public static void updateAll(final ObjectList list) {
        if (list.size() > 0) {
            final TradeRequestPanel panel = (TradeRequestPanel) list.get(0);
            panel.update();
            if (panel.done) {
                list.remove(panel);
            }
        }
    }

    /**
     * Mode 2 selects sellRequests and removes its mode-2 panels at once; any other mode selects
     * miscRequests and switches matching panels to phase 1, so they slide out and run their
     * actionButton.
     */
    public final void refreshRequests(byte mode) {
        ObjectList list = this.miscRequests;
        if (mode == 2) {
            list = this.sellRequests;
        }
        if (list.size() > 0) {
            // After a removal the index steps back, so the element that moves into slot i is checked.
            for (int i = 0; i < list.size(); ++i) {
                final TradeRequestPanel panel = (TradeRequestPanel) list.get(i);
                if (panel.mode == mode) {
                    if (mode != 2) {
                        panel.phase = 1;
                    } else {
                        list.remove(panel);
                        --i;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the button's action code; most cases set done, so the panel vanishes with no
     * slide-out and no automatic action. Codes 0 and 1 accept or cancel by id, 2 and 3 send clan
     * command 1 or 2, 5 to 9 act on selectedItem and send nothing without one, 11 and 12 send a
     * notify with 0 or 1, and 13 and 14 send itemList with 0 or 1.
     */
    public final void onPress(final int n, final int n2) {
        switch (n) {
            case 0: {
                CommandSender.getInstance().sendAcceptPvp(this.itemId);
                this.done = true;
                break;
            }
            case 1: {
                CommandSender.getInstance().sendCancelPvp(this.itemId);
                this.done = true;
                break;
            }
            case 2: {
                CommandSender.getInstance().sendClanCmd((byte) 1, "", this.itemId, (byte) 1);
                this.done = true;
                break;
            }
            case 3: {
                CommandSender.getInstance().sendClanCmd((byte) 2, "", this.itemId, (byte) 1);
                this.done = true;
                break;
            }
            // Sells with n2 as the extra value, then removes every mode-2 panel in sellRequests
            // with the same id, which covers this panel when it is queued there; done is not set
            // here.
            case 4: {
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendSellItem(this.slotIndex, this.selectedItem.kind, this.selectedItem.itemId, n2);
                }
                final ObjectList list = this.sellRequests;
                final short targetId = this.itemId;
                final int targetMode = 2;
                ObjectList list2 = list;
                if (list.size() > 0) {
                    for (int i = 0; i < list2.size(); ++i) {
                        final TradeRequestPanel panel = (TradeRequestPanel) list2.get(i);
                        if (panel.mode == targetMode && panel.itemId == targetId) {
                            list2.remove(panel);
                            --i;
                        }
                    }
                    break;
                }
                break;
            }
            case 5: {
                this.done = true;
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendOpenShop(this.itemId, this.selectedItem.typeId);
                    break;
                }
                break;
            }
            case 6: {
                this.done = true;
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendShopBuy(this.itemId, this.selectedItem.typeId, (byte) 12);
                    break;
                }
                break;
            }
            case 7: {
                this.done = true;
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendShopBuy(this.itemId, this.selectedItem.typeId, (byte) 11);
                    break;
                }
                break;
            }
            case 8: {
                this.done = true;
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendRemoveInventoryItem((byte) this.itemId, this.selectedItem.kind, this.selectedItem.itemId);
                    break;
                }
                break;
            }
            case 9: {
                this.done = true;
                if (this.selectedItem != null) {
                    CommandSender.getInstance().sendUseItem((byte) this.itemId, this.selectedItem.kind, this.selectedItem.itemId);
                    break;
                }
                break;
            }
            case 10: {
                this.done = true;
                CommandSender.getInstance().sendQuest((byte) 4, this.itemId);
                break;
            }
            case 11: {
                CommandSender.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 0);
                this.done = true;
                break;
            }
            case 12: {
                CommandSender.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 1);
                this.done = true;
                break;
            }
            case 13: {
                CommandSender.getInstance().sendUpgradeStone((byte) 0, this.itemList);
                this.done = true;
                break;
            }
            case 14: {
                CommandSender.getInstance().sendUpgradeStone((byte) 1, this.itemList);
                this.done = true;
                break;
            }
        }
        // The superclass handler runs after the command has been sent.
        super.onPress(n, n2);
    }
}

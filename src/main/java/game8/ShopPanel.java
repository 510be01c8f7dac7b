/*
 * Implements a notice bar with a title and a row of command buttons. Panels sit in queues where
 * only the head entry is drawn and updated. open, openWithItem and openWithList size the bar from
 * the popup panel and show it at once. init sizes the bar from its title, places it at the top
 * right and slides it in from the right. update runs the slide, the title scrolling and a
 * 10-second auto-dismiss, then slides the bar out and sets done, so updateAll removes it. onPress
 * turns a button's action id into a NetCommands request and usually finishes the panel.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ShopPanel extends HudRenderer {

    private short itemId;
    private byte type;
    private byte slot;
    private String title;
    private Font font;
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private int labelWidth;
    private int scrollOffset;
    /**
     * The buttons that are drawn and clicked. The open methods rebuild this list, while init
     * appends to it.
     */
    private ItemList cmdList;
    /**
     * The two queues refreshList chooses between: sellList for kind 2, micsList for every other
     * kind.
     */
    public ItemList sellList;
    public ItemList micsList;
    private ItemList itemList;
    /**
     * Template buttons whose label and action id init and openWithItem copy. Their ids, 0 to 14
     * except 7, match the case labels in onPress.
     */
    private UiWidget btnPrimary;
    private UiWidget btnPrimaryAlt;
    private UiWidget btnSecondary;
    private UiWidget btnSecondaryAlt;
    private UiWidget btnActionA;
    public UiWidget btnTop;
    public UiWidget btnInfo;
    private UiWidget btnActionB;
    public UiWidget btnBuy;
    public UiWidget btnSell;
    public UiWidget btnUse;
    private UiWidget btnCancel;
    private UiWidget btnCancelAlt;
    public UiWidget btnMenu;
    public UiWidget btnClose;
    /**
     * Stays -1 until the bar is fully in view, then holds the frame time 10000 ms later.
     */
    private long deadline;
    private Item targetItem;
    /**
     * Phase 0 covers sliding in and waiting; phase 1 covers sliding out.
     */
    private int phase;
    /**
     * A horizontal shift added to every drawn x. At 0 the bar is fully shown; above slideTarget it
     * counts as gone.
     */
    private int slideOffset;
    private int slideTarget;
    private boolean done;
    /**
     * Counter for the pause at the end of a title pass; see update.
     */
    private int hoverTicks;
    private int scrollTicks;
    /**
     * Number of completed title-scroll passes. More than 3 allows the timed dismiss.
     */
    private int pressCount;
    private int slideSpeed;

    public ShopPanel() {
        this.cmdList = new ItemList("vecCmd PVPrequest");
        this.sellList = new ItemList("vecRequest_sellItem");
        this.micsList = new ItemList("vecRequest_mics");
        this.itemList = new ItemList("vecItem");
        this.phase = 0;
        this.btnPrimary = new UiWidget(Strings.labelA, 0, this);
        this.btnPrimaryAlt = new UiWidget(Strings.labelB, 1, this);
        this.btnSecondary = new UiWidget(Strings.labelA, 2, this);
        this.btnSecondaryAlt = new UiWidget(Strings.labelB, 3, this);
        this.btnActionB = new UiWidget(Strings.labelA, 4, this);
        this.btnTop = new UiWidget(Strings.labelA, 5, this);
        this.btnInfo = new UiWidget(Strings.labelC, 6, this);
        this.btnBuy = new UiWidget(Strings.labelD, 8, this);
        this.btnSell = new UiWidget(Strings.labelE, 9, this);
        this.btnUse = new UiWidget(Strings.labelB, 10, this);
        this.btnCancel = new UiWidget(Strings.labelA, 11, this);
        this.btnCancelAlt = new UiWidget(Strings.labelB, 12, this);
        this.btnMenu = new UiWidget(Strings.labelF, 13, this);
        this.btnClose = new UiWidget(Strings.labelG, 14, this);
    }

    public final void open(String title, ItemList items, ItemList source) {
        this.type = 2;
        this.font = Font.defaultFont;
        this.title = title;
        this.itemId = 0;
        this.itemList = items;
        this.btnActionA = null;
        this.cmdList = new ItemList();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                UiWidget widget = (UiWidget)source.get(i);
                // Each widget is copied with this panel as its owner, so the source list itself is
                // not kept.
                this.cmdList.add(new UiWidget(widget.label, widget.actionId, widget.actionArg, this));
            }
        }
        int cellWidth = UiWidget.defaultWidth;
        int cellHeight = UiWidget.defaultHeight;
        // The bar fills the panel width plus 12, minus one slot per button. For example, 2 buttons
        // with defaultWidth 30 take 2 × 32 = 64 pixels.
        this.boxWidth = ListPopup.panelWidth + ListPopup.boxWidth + 12 - (this.cmdList.size() * (cellWidth + 2));
        this.labelWidth = this.boxWidth;
        this.boxHeight = cellHeight;
        this.boxX = ListPopup.panelX;
        this.boxY = ListPopup.panelY + ListPopup.panelHeight;
        for (int i = this.cmdList.size() - 1; i >= 0; i--) {
            UiWidget widget = (UiWidget)this.cmdList.get(i);
            // Button i sits at boxX + boxWidth + 2 + i × (cellWidth + 2), so the buttons run
            // rightward from the bar's end.
            widget.initText(this.boxX + this.boxWidth + 2 + i * (cellWidth + 2), this.boxY, cellWidth, this.boxHeight, widget.label);
        }
        this.deadline = -1;
        this.phase = 0;
        // The full width is stored as slideTarget and the offset is then reset to 0. The bar shows
        // at once with no slide-in, but it keeps a slide-out distance.
        this.slideOffset = this.boxWidth + this.cmdList.size() * (cellWidth + 2);
        this.slideTarget = this.slideOffset;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    public final void openWithItem(String title, Item item, int arg, byte slot) {
        this.type = 2;
        this.font = Font.defaultFont;
        this.title = title;
        this.targetItem = item;
        // targetItem is dereferenced here, so item must not be null.
        this.itemId = this.targetItem.instanceId;
        this.slot = slot;
        this.btnActionA = null;
        this.cmdList = new ItemList("msgdialog set_SellIem_info");
        // The single button copies btnActionB's label and action id (4, the sell case) and carries
        // arg as the value passed to onPress.
        this.cmdList.add(new UiWidget(this.btnActionB.label, this.btnActionB.actionId, arg, this));
        int cellWidth = UiWidget.defaultWidth;
        int cellHeight = UiWidget.defaultHeight;
        this.boxWidth = ListPopup.panelWidth + ListPopup.boxWidth + 12 - (this.cmdList.size() * (cellWidth + 2));
        this.labelWidth = this.boxWidth;
        this.boxHeight = cellHeight;
        this.boxX = ListPopup.panelX;
        this.boxY = ListPopup.panelY + ListPopup.panelHeight;
        for (int i = this.cmdList.size() - 1; i >= 0; i--) {
            UiWidget widget = (UiWidget)this.cmdList.get(i);
            widget.initText(this.boxX + this.boxWidth + 2 + i * (cellWidth + 2), this.boxY, cellWidth, this.boxHeight, widget.label);
        }
        this.deadline = -1;
        this.phase = 0;
        this.slideOffset = this.boxWidth + this.cmdList.size() * (cellWidth + 2);
        this.slideTarget = this.slideOffset;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    public final void openWithList(String title, Item item, short newItemId, ItemList source) {
        this.type = 2;
        this.font = Font.defaultFont;
        this.title = title;
        this.targetItem = item;
        // Unlike openWithItem, the id comes from the caller rather than from the item.
        this.itemId = newItemId;
        this.btnActionA = null;
        this.cmdList = new ItemList();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                UiWidget widget = (UiWidget)source.get(i);
                this.cmdList.add(new UiWidget(widget.label, widget.actionId, widget.actionArg, this));
            }
        }
        int cellWidth = UiWidget.defaultWidth;
        int cellHeight = UiWidget.defaultHeight;
        this.boxWidth = ListPopup.panelWidth + ListPopup.boxWidth + 12 - (this.cmdList.size() * (cellWidth + 2));
        this.labelWidth = this.boxWidth;
        this.boxHeight = cellHeight;
        this.boxX = ListPopup.panelX;
        this.boxY = ListPopup.panelY + ListPopup.panelHeight;
        for (int i = this.cmdList.size() - 1; i >= 0; i--) {
            UiWidget widget = (UiWidget)this.cmdList.get(i);
            widget.initText(this.boxX + this.boxWidth + 2 + i * (cellWidth + 2), this.boxY, cellWidth, this.boxHeight, widget.label);
        }
        this.deadline = -1;
        this.phase = 0;
        this.slideOffset = this.boxWidth + this.cmdList.size() * (cellWidth + 2);
        this.slideTarget = this.slideOffset;
        this.slideOffset = 0;
        this.slideSpeed = 0;
    }

    public final void init(short newItemId, byte type, String title) {
        this.done = false;
        this.pressCount = 0;
        this.font = Font.defaultFont;
        this.itemId = newItemId;
        this.type = type;
        this.title = title;
        // A non-empty cmdList is reused, so a repeated init appends to the buttons already there.
        // A new list is made only when it is null or empty.
        if (this.cmdList == null || this.cmdList.size() == 0) {
            this.cmdList = new ItemList("vecCmd PVPrequest");
        }
        this.btnActionA = null;
        // Types 0, 1 and 3 each add one button plus a default action, btnActionA, that runs when
        // the bar times out. Type 2 adds neither.
        if (this.type == 0) {
            this.cmdList.add(new UiWidget(this.btnPrimary.label, this.btnPrimary.actionId, this));
            this.btnActionA = new UiWidget(this.btnPrimaryAlt.label, this.btnPrimaryAlt.actionId, this);
        } else if (this.type == 1) {
            this.cmdList.add(new UiWidget(this.btnSecondary.label, this.btnSecondary.actionId, this));
            this.btnActionA = new UiWidget(this.btnSecondaryAlt.label, this.btnSecondaryAlt.actionId, this);
        } else if (this.type == 3) {
            this.cmdList.add(new UiWidget(this.btnCancel.label, this.btnCancel.actionId, this));
            this.btnActionA = new UiWidget(this.btnCancelAlt.label, this.btnCancelAlt.actionId, this);
        }
        // The width is the title width minus 26 per button, capped at half the screen.
        this.boxWidth = Font.defaultFont.stringWidth(this.title) - this.cmdList.size() * 26;
        if (this.boxWidth > GameCanvas.halfWidth) {
            this.boxWidth = GameCanvas.halfWidth;
        }
        this.labelWidth = this.boxWidth;
        this.boxHeight = 24;
        // The right end of the bar and its buttons sits 1 pixel plus getZero from the screen edge.
        // For example, screen 240, bar 100 and one button gives x = 113 minus getZero.
        this.boxX = GameCanvas.screenWidth - this.boxWidth - this.cmdList.size() * 26 - 1 - GameScreen2.getZero();
        this.boxY = 0 + GameScreen2.getZero();
        for (int i = this.cmdList.size() - 1; i >= 0; i--) {
            UiWidget widget = (UiWidget)this.cmdList.get(i);
            widget.initText(this.boxX + this.boxWidth + 2 + i * 26, this.boxY, 24, this.boxHeight, widget.label);
        }
        this.deadline = -1;
        this.phase = 0;
        // Unlike the open methods, the offset is left at full width, so the bar starts off-screen
        // to the right and slides in.
        this.slideOffset = this.boxWidth + this.cmdList.size() * 26;
        this.slideTarget = this.slideOffset;
        this.slideSpeed = 0;
    }

    @Override
    public final void drawOverlay(ScaledGraphics graphics) {
        // Publishes the bar size through GameScreen statics for other code to read.
        GameScreen.shopBoxWidth = this.boxWidth;
        GameScreen.shopBoxHeight = this.boxHeight;
        HudRenderer.drawTiledFrame(graphics, 0, this.boxX + this.slideOffset, this.boxY, this.boxWidth, this.boxHeight);
        // Clips to the label area inset 7 pixels on each side. The title is shifted left by
        // scrollOffset inside that clip.
        graphics.setClipRect(this.boxX + 7 + this.slideOffset, this.boxY, this.labelWidth - 14, this.boxHeight);
        Font.titleFont.drawText(graphics, this.title, this.boxX + 7 - this.scrollOffset + this.slideOffset, this.boxY + 4, 0);
        GameScreen2.drawOverlay(graphics);
        for (int i = this.cmdList.size() - 1; i >= 0; i--) {
            UiWidget widget = (UiWidget)this.cmdList.get(i);
            widget.drawTextAligned(graphics, widget.posX + this.slideOffset, widget.posY, 0, 2);
        }
    }

    public final void update() {
        if (this.phase == 0) {
            if (this.slideOffset > 0) {
                // The slide-in eases out because the speed is half the remaining offset, with a
                // minimum of 2. For example, from 100 with speed 0 the steps go 100, 50, 25, 13,
                // 7, 4, 2, 0.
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
                // The 10-second window starts on the first frame the bar is fully shown and is set
                // only once.
                if (this.deadline == -1) {
                    this.deadline = GameScreen2.frameTimeMillis + 10000L;
                }
                // Buttons take clicks only after the slide-in ends.
                for (int i = 0; i < this.cmdList.size(); i++) {
                    UiWidget widget = (UiWidget)this.cmdList.get(i);
                    widget.updateClick();
                }
                // A title wider than the label box scrolls; each full pass counts towards auto-dismiss
                if (font.stringWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) > labelWidth)
                    if (scrollOffset < font.stringWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) - labelWidth) {
                        scrollTicks++;
                        if (scrollTicks > 20) {
                            scrollOffset++;
                            hoverTicks = 0;
                        }
                    } else {
                        // At the end of a pass the title holds for 20 ticks, then jumps back with
                        // scrollTicks reset, so the next pass waits again.
                        hoverTicks++;
                        if (hoverTicks > 20) {
                            pressCount++;
                            scrollTicks = 0;
                            scrollOffset = 0;
                        }
                    }
                // Dismisses after the 10 s window has passed, once more than 3 title passes have
                // run when the title scrolls.
                if (GameScreen2.frameTimeMillis - this.deadline >= 0L && (this.pressCount > 3 || font.stringWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) <= labelWidth)) {
                    // Slide-out starts at speed 5 and is never reversed, even if a button is
                    // pressed later.
                    this.phase = 1;
                    this.slideSpeed = 5;
                }
            }
        }
        if (this.phase == 1) {
            // Speed grows by 2 each frame. For example, with a target of 120 the offsets run 5,
            // 12, 21, … 117, 140, so the bar is gone after ten frames.
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 2;
            if (this.slideOffset > this.slideTarget) {
                this.done = true;
                // The default action fires only when the bar times out on its own; a panel with no
                // default action just finishes.
                if (this.btnActionA != null) {
                    this.btnActionA.activate();
                }
            }
        }
        super.update();
    }

    public static void updateFirst(ItemList list) {
        // Only the head panel reacts. A held move key or key 13 fires its first button, which is
        // the first button added to cmdList.
        if (list.size() > 0) {
            ShopPanel panel = (ShopPanel)list.get(0);
            boolean flag = false;
            if (GameScreen2.isMoveKeyHeld() || GameScreen2.keyHeld[13])
                flag = true;
            if (flag) {
                UiWidget widget = (UiWidget)panel.cmdList.get(0);
                widget.activate();
                GameScreen2.clearMoveKeys();
            }
        }
    }

    public static void drawAll(ScaledGraphics graphics, ItemList list) {
        // Only the head of the queue is drawn; the others wait their turn.
        if (list.size() > 0) {
            ShopPanel panel = (ShopPanel)list.get(0);
            panel.drawOverlay(graphics);
        }
    }

    public static void updateAll(ItemList list) {
        if (list.size() > 0) {
            ShopPanel panel = (ShopPanel)list.get(0);
            panel.update();
            // Once the head is done it is removed, and the next panel becomes the head on the
            // following call.
            if (panel.done) {
                list.remove(panel);
            }
        }
    }

    public final void refreshList(byte kind) {
        ItemList list = this.micsList;
        if (kind == 2) {
            list = this.sellList;
        }
        if (list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ShopPanel panel = (ShopPanel)list.get(i);
                // Panels of other kinds are dropped at once, while panels of the same kind first
                // slide out through phase 1.
                if (panel.type == kind) {
                    // Iterating backward, so removing at index i never shifts an element that is
                    // still to be checked.
                    if (kind != 2)
                        panel.phase = 1;
                    else
                        list.remove(panel);
                }
            }
        }
    }

    @Override
    public final void onPress(int action, int value) {
        switch (action) {
            case 0:
                // Actions 0 and 1 send the accept or cancel request for the stored id and end the
                // panel at once.
                NetCommands.getInstance().sendAcceptPvp(this.itemId);
                this.done = true;
                break;
            case 1:
                NetCommands.getInstance().sendCancelPvp(this.itemId);
                this.done = true;
                break;
            case 2:
                // Actions 2 and 3 send the same clan command with sub-command 1 or 2.
                NetCommands.getInstance().sendClanCommand((byte)1, "", this.itemId, (byte)1);
                this.done = true;
                break;
            case 3:
                NetCommands.getInstance().sendClanCommand((byte)2, "", this.itemId, (byte)1);
                this.done = true;
                break;
            case 4:
                if (this.targetItem != null) {
                    // The sell request uses the saved slot, the item's kind and instance id, and
                    // the value from the pressed widget.
                    NetCommands.getInstance().sendSellItem(this.slot, this.targetItem.kind, this.targetItem.instanceId, value);
                }
                ItemList sellList = this.sellList;
                short id = this.itemId;
                int sellType = 2;
                ItemList list = sellList;
				// This panel does not set done here. Instead, every sell-list panel of type 2 with
				// this id is removed, and i-- re-checks the index the next element has moved into.
				if (sellList.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ShopPanel panel = (ShopPanel)list.get(i);
                        if (panel.type == sellType && panel.itemId == id) {
                            list.remove(panel);
                            i--;
                        }
                    }
                }
                break;
            case 5:
                this.done = true;
                if (this.targetItem != null) {
                    // In actions 5 to 9, done is set before the request, and the request is sent
                    // only when targetItem is present.
                    NetCommands.getInstance().sendNpcTalk(this.itemId, this.targetItem.templateId);
                }
                break;
            case 6:
                this.done = true;
                if (this.targetItem != null) {
                    // Actions 6 and 7 send the same buy request with mode 12 or 11.
                    NetCommands.getInstance().sendShopBuyWithMode(this.itemId, this.targetItem.templateId, (byte)12);
                }
                break;
            case 7:
                this.done = true;
                if (this.targetItem != null) {
                    NetCommands.getInstance().sendShopBuyWithMode(this.itemId, this.targetItem.templateId, (byte)11);
                }
                break;
            case 8:
                this.done = true;
                if (this.targetItem != null) {
                    // For remove and use, the stored id is narrowed to a byte as the first
                    // argument, so only ids from −128 to 127 pass through unchanged.
                    NetCommands.getInstance().sendRemoveItem((byte)this.itemId, this.targetItem.kind, this.targetItem.instanceId);
                }
                break;
            case 9:
                this.done = true;
                if (this.targetItem != null) {
                    NetCommands.getInstance().sendUseItem((byte)this.itemId, this.targetItem.kind, this.targetItem.instanceId);
                }
                break;
			case 10:
                this.done = true;
                NetCommands.getInstance().sendQuest((byte)4, this.itemId);
                break;
            case 11:
                // Actions 11 and 12 send the same notice with a final flag of 0 or 1.
                NetCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)0);
                this.done = true;
                break;
            case 12:
                NetCommands.getInstance().sendNotifyMessage((byte)6, this.itemId, (byte)1);
                this.done = true;
                break;
            case 13:
                // Actions 13 and 14 send the item list given to open with mode 0 or 1.
                NetCommands.getInstance().sendUpgradeStone((byte)0, this.itemList);
                this.done = true;
                break;
            case 14:
                NetCommands.getInstance().sendUpgradeStone((byte)1, this.itemList);
                this.done = true;
                break;
            default:
                break;
        }
        // Every action, including unknown ones, is also passed to the superclass after the switch.
        super.onPress(action, value);
    }
}

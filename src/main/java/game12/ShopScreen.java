/*
 * Shows the shop item list of the character whose id is lastIndex, with a scrolled, clipped row
 * list, a detail panel for the selected row and command buttons. unusedInt is the selected row,
 * starting at -1. Key input (handleAction), taps (handleClicks) and onClose all go through
 * updateSelection, which scrolls the row into view and rebuilds the buttons with buildButtonList
 * and clearReferences. tick drives the scroll bar and two marquees, one for a long selected label
 * and one for the hero name. Button codes reach onMove, which sends the matching ServerCommands
 * request. When the shop belongs to the main player, the gold total is also shown and owner
 * buttons are offered.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class ShopScreen extends ListMenu {
    /**
     * Replaced in the constructor by the owner's shopItems, or by an empty list if no owner is
     * found.
     */
    private ItemList items = new ItemList("vecShop");
    /**
     * Buttons currently shown. After clearReferences this may be the very list that was passed in.
     */
    private ItemList commands = new ItemList("vecCmd");
    private Item selectedItem;
    /**
     * Rebuilt by updateScrollRect. Its value is the pixel offset that render subtracts with
     * translate.
     */
    private ScrollBar scrollRect;
    private int padding;
    private int iconWidth;
    private int rowHeight;
    private int listTop;
    /**
     * Fixed at 3 by the constructor and passed to getChildren and getSlots when buttons are built.
     */
    private byte mode;
    private Character hero = new Character();
    /**
     * Static buttons are created by getInstance and nulled by clears. Their ids 2 to 7 match the
     * case codes in onMove.
     */
    public static MenuItem cmdButton2;
    private static MenuItem cmdButton3;
    private static MenuItem cmdButton4;
    private static MenuItem cmdButton5;
    public static MenuItem backButton;
    private static MenuItem cmdButton7;
    /**
     * holdCount, scrollOffset10 and nextScrollTime drive the selected-label marquee. The three
     * name fields below do the same for the hero name.
     */
    private int holdCount;
    private int scrollOffset10;
    private long nextScrollTime;
    private int nameHoldCount;
    private int nameScrollOffset;
    private long nameScrollTime;

    static {
        // Registers the class under id 18 when the class loads.
        Static.regClass(18);
        ShopScreen.cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        cmdButton2 = null;
        cmdButton3 = null;
        cmdButton4 = null;
        cmdButton5 = null;
        backButton = null;
        cmdButton7 = null;
    }

    public ShopScreen(String label, int lastIndex) {
        this.spare = 7;
        this.mode = (byte) 3;
        this.label = label;
        this.lastIndex = lastIndex;
        Character owner;
        // Looks up the owner with type 0. If there is no owner, the null is replaced by an empty
        // list on the next line.
        this.items = (owner = Character.findById(lastIndex, (byte) 0)) != null ? owner.shopItems : null;
        if (this.items == null) {
            this.items = new ItemList();
        }
        this.hero = GameScreen.findCharByIdType(lastIndex, 0);
        // -1 means no row is selected. render, updateSelection and buildButtonList all compare
        // against it.
        this.unusedInt = -1;
        this.rowHeight = 23;
        this.iconWidth = GameImage.getScaledWidth(Sidebar.images[4].image);
        this.padding = 0;
        this.listTop = 20;
        this.selectedItem = (Item) this.items.get(this.unusedInt);
        this.updateScrollRect();
        this.resetTimer();
    }
    private void updateScrollRect() {
        // The scroll range is the list height minus the visible height plus the header. For
        // example, 10 rows × 23 = 230, minus contentHeight 150, plus 20 gives 100. With few rows
        // the result is negative.
        int total = this.items.size() * this.rowHeight - contentHeight + this.listTop;
        this.scrollRect = new ScrollBar(contentX, contentY + this.listTop,
                contentWidth, contentHeight - this.listTop, 0, 0, total, true);
    }
    /**
     * Order matters here: the commands are emptied first, then the selection and buttons are
     * rebuilt, and the scroll bar is remade last so it uses the current item count.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.commands.clear();
        this.resetState();
        this.updateSelection(true);
        // Rebuilds the buttons even when unusedInt is -1, a case in which updateSelection skips
        // that step.
        this.clearReferences(this.buildButtonList());
        this.items.size();
        this.updateScrollRect();
    }
    /**
     * Restarts the label marquee at offset 0 and holds it still for 2000 ms of frameTime.
     */
    public final void onUpdate() {
        this.scrollOffset10 = 0;
        this.holdCount = 0;
        this.nextScrollTime = MainGameScreen.frameTime + 2000L;
    }

    public final void render(ScaledGraphics g) {
        int pw = 0;
        int textY = contentY + 2;
        // Gold is drawn only in the main player's own shop. pw keeps its width so the name clip
        // below stays clear of it.
        if (this.lastIndex == GameScreen.mainPlayer.charId) {
            pw = Sidebar.panelTile3.width +
                    Fonts.boldFont.stringWidth(new StringBuffer()
                            .append(PlayerCharacter.gold).toString());
            int goldX = contentX + contentWidth - 2 - pw;
            Sidebar.drawIconLabel(g, new StringBuffer()
                            .append(PlayerCharacter.gold).toString(),
                    Fonts.titleFont, Sidebar.panelTile3, 1, 0, goldX, textY, 0,
                    0, null);
        }
        if (!this.hero.name.equals("")) {
            int nameW = Fonts.plainFont.stringWidth(new StringBuffer(String.
                    valueOf(Strings.nameLabel)).append(": ").toString());
            Fonts.plainFont.drawString(g, new StringBuffer(String.
                    valueOf(Strings.nameLabel)).append(": ").toString(),
                    contentX + 2, textY, 0);
            // Clips the hero name to the header strip between the label and the gold, so the
            // scrolled name is cut off at both edges.
            g.setClip(contentX + nameW, contentY,
                    contentWidth - pw - 5 - nameW, this.listTop);
            Fonts.plainFont.drawString(g, this.hero.name,
                    contentX + 2 + nameW + this.nameScrollOffset, textY, 0);
        }
        if (this.items.size() > 0) {
            ;
        } else {
            Fonts.smallFont.drawString(g, Strings.emptyText, contentX + 2,
                    textY + 15, 0);
        }
        // The clip and translate map rows into list coordinates, so row idx starts at listTop +
        // idx × rowHeight before scrolling.
        g.setClip(contentX, contentY + this.listTop, contentWidth,
                contentHeight - this.listTop);
        g.translate(0, -this.scrollRect.value);
        // Draws the full-width highlight behind the selected row, if a row is selected.
        if (this.unusedInt >= 0 && this.items.size() > 0) {
            g.setColor(-12698050);
            g.fillRect(contentX + 1,
                    contentY + this.listTop + this.unusedInt * this.rowHeight,
                    contentWidth, this.rowHeight);
        }
        for (int idx = 0; idx < this.items.size(); ++idx) {
            Item item;
            if ((item = (Item) this.items.get(idx)) == null) {
                ;
            } else {
                int x0 = contentX + 2;
                // For example, row 2 draws at contentY + 20 + 2 + 46 + 1.
                int y0 =
                        contentY + this.listTop + 2 + idx * this.rowHeight + 1;
                int shift = 0;
                if (this.unusedInt == idx) {
                    // Only the selected row's label moves with the marquee offset.
                    shift = this.scrollOffset10;
                }

                item.drawStack(g, x0 + this.iconWidth + shift, y0 - 2, 0);
                // Repaints the highlight over the icon column so that a label shifted left is
                // covered before the icon is drawn on top.
                if (this.unusedInt == idx) {
                    g.setColor(-12698050);
                    g.fillRect(contentX + 1,
                            contentY + this.listTop +
                                    this.unusedInt * this.rowHeight,
                            this.iconWidth + 2, this.rowHeight);
                }

                item.drawItem(g, x0, y0, this.iconWidth, true, true);
                g.drawRegion(Sidebar.images[4], 0, 0,
                        GameImage.getScaledWidth(Sidebar.images[4].image),
                        GameImage.getScaledHeight(Sidebar.images[4].image), 0,
                        x0, y0, 0);
                int pvx = x0 + this.iconWidth;
                // Places the price label along the lower edge of the icon, 3 pixels below
                // bold-font height from its bottom.
                int pvy = y0 + this.iconWidth -
                        Fonts.boldFont.height() + 3;
                Sidebar.drawIconLabel(g,
                        new StringBuffer().append(item.basePrice).toString(),
                        Fonts.titleFont, Sidebar.panelTile3, 1, 0, pvx, pvy, 0,
                        0, null);
                if (this.unusedInt == idx) {
                    g.drawImage(Sidebar.slotImageD, x0, y0, 0);
                }
            }
        }
        // Detail for the selected item is drawn at the inner panel origin after all rows.
        drawSlotDetail(g, this.selectedItem, null, innerX, innerY, 0);
        MainGameScreen.applyCamera(g);
        super.render(g);

        // Buttons are drawn directly only with pointer input and no overlay open.
        if (MainGameScreen.pointerEnabled && this.commands != null &&
                MainGameScreen.noOverlayOpen()) {
            for (int idx = 0; idx < this.commands.size(); ++idx) {
                MenuItem button;
                (button = (MenuItem) this.commands.get(idx)).draw(g, button.posX,
                        button.posY);
                ;
            }
            return;
        }
    }

    public final void onClose() {
        super.onClose();
        // After the list shrinks, the selection is clamped to the last row. An empty list gives
        // -1.
        if (this.unusedInt >= this.items.size()) {
            this.unusedInt = this.items.size() - 1;
        }

        this.updateSelection(true);
    }

    public final void tick() {
        super.tick();
        int before = this.scrollRect.value;
        this.scrollRect.update();
        // While the scroll bar moves, state is reset; the idle tick runs only when it is still and
        // an item is selected.
        if (this.scrollRect.value != before || this.scrollRect.moving) {
            this.resetState();
        } else if (this.selectedItem != null) {
            this.tickIdle();
        }
        if (this.selectedItem != null) {
            this.tickScroll(this.selectedItem.lineHeight,
                    innerHeight - MainGameScreen.lineHeight - 5);
            this.checkOverflow(this.selectedItem);
            Item item = this.selectedItem;
            ShopScreen self = this;
            int excess;
            // The label needs stackCount × 8 + label width + 5 pixels. For example, stackCount 2
            // with width 60 gives 81; against 70 available, overflow is 11. The offset then drops
            // one pixel per tick to -11, and after more than 40 held ticks onUpdate restarts it.
            if ((excess = (item.stackCount << 3) +
                    Sidebar.fontFor(item.slotIndex, 1)
                            .stringWidth(item.label) + 5) >
                    contentWidth - self.iconWidth) {
                int overflow =
                        MathUtil.abs(excess - (contentWidth - self.iconWidth));
                if (MathUtil.abs(self.scrollOffset10) < overflow) {
                    // A negative difference means frameTime has passed nextScrollTime, so
                    // scrolling starts only after the 2000 ms delay.
                    if (self.nextScrollTime - MainGameScreen.frameTime < 0L) {
                        --self.scrollOffset10;
                    }
                } else {
                    ++self.holdCount;
                    if (self.holdCount > 40) {
                        self.onUpdate();
                    }
                }
            }
        }
        ShopScreen self = this;
        if (!this.hero.name.equals("")) {
            // The room taken by the gold display, the label text and 7 pixels of margin. The name
            // marquee uses whatever width remains.
            int labelEnd = Sidebar.panelTile3.width +
                    Fonts.boldFont.stringWidth(new StringBuffer().
                            append(PlayerCharacter.gold).toString()) +
                    Fonts.plainFont.stringWidth("Rao: ") + 7;
            int nameW;
            if ((nameW = Fonts.plainFont.stringWidth(self.hero.name)) >
                    contentWidth - labelEnd) {
                int overflow =
                        MathUtil.abs(nameW - (contentWidth - labelEnd));
                if (MathUtil.abs(self.nameScrollOffset) < overflow) {
                    if (self.nameScrollTime - MainGameScreen.frameTime < 0L) {
                        --self.nameScrollOffset;
                    }
                } else {
                    ++self.nameHoldCount;
                    if (self.nameHoldCount > 40) {
                        // Same reset as onUpdate, applied to the name marquee: offset 0 and a 2000
                        // ms wait.
                        ShopScreen self2 = self;
                        self.nameScrollOffset = 0;
                        self2.nameHoldCount = 0;
                        self2.nameScrollTime =
                                MainGameScreen.frameTime + 2000L;
                    }
                }
            }
        }
        // Clears the shared marked flag once the list is scrolled to within 5 pixels of its
        // maximum.
        if (this.scrollRect.value > this.scrollRect.maxValue - 5 &&
                marked) {
            marked = false;
        }
    }

    /**
     * Keys are handled only in screen state 1. Direction 2 returns to state 0, while 1 and 3 move
     * the selection up or down, clamped to the list.
     */
    public final void handleAction() {
        super.handleAction();
        boolean changed = false;
        if (MainScreen.isStateCurrent((byte) 1)) {
            if (MainGameScreen.isDirectionHeld(2)) {
                MainScreen.setStateIfCurrent((byte) 0);
                MainGameScreen.clearDirection(2);
                changed = true;
            } else if (MainGameScreen.isDirectionHeld(1)) {
                --this.unusedInt;
                if (this.unusedInt < 0) {
                    this.unusedInt = 0;
                }

                changed = true;
                MainGameScreen.clearDirection(1);
            } else if (MainGameScreen.isDirectionHeld(3)) {
                ++this.unusedInt;
                // With an empty list the upper clamp is -1, so moving down leaves no row selected.
                if (this.unusedInt > this.items.size() - 1) {
                    this.unusedInt = this.items.size() - 1;
                }

                changed = true;
                MainGameScreen.clearDirection(3);
            }
            if (changed) {
                this.updateSelection(true);
            }
        }
    }
    private void updateSelection(boolean refresh) {
        this.resetState();
        this.clearReferences((ItemList) null);
        // Checks whether the row lies in the visible window. For example, row 5 gives itemY 135;
        // with scroll value 0 and contentHeight 120, 135 > 97, so the list scrolls to 115.
        int itemY = this.listTop + this.unusedInt * this.rowHeight;
        int scrollNeeded;
        if (itemY <= contentHeight + this.scrollRect.value -
                this.rowHeight &&
                itemY - this.listTop >= this.scrollRect.value) {
            scrollNeeded = 0;
        } else {
            scrollNeeded = 1;
        }
        if (scrollNeeded != 0) {
            this.scrollRect.scrollTo(this.unusedInt * this.rowHeight);
        }
        this.selectedItem = (Item) this.items.get(this.unusedInt);
        // Buttons are built only when a row is selected; otherwise the command slots stay empty.
        if (this.unusedInt >= 0) {
            this.clearReferences(this.buildButtonList());
        }
    }
    /**
     * Empties the three soft-key slots and the commands, then lays out the given buttons. A null
     * list leaves everything empty.
     */
    public final void clearReferences(ItemList list) {
        firstButton = null;
        secondButton = null;
        thirdButton = null;
        this.commands.clear();
        if (list == null) {
            return;
        }
        // When there are more buttons than columns, only closeButton is offered: laid out as a
        // pointer button, or placed as the second soft key.
        if (list.size() > layoutColumns) {
            if (MainGameScreen.pointerEnabled) {
                closeButton = layoutButton(panelX, panelY, panelWidth,
                        panelHeight, innerWidth, closeButton, 1,
                        layoutColumns, 1);
                this.commands.add(closeButton);
            } else {
                secondButton = closeButton;
            }
        } else {
            // From here commands refers to the same list object, so the next clear also empties
            // the caller's list.
            this.commands = list;
            for (int idx = 0; idx < this.commands.size(); ++idx) {
                MenuItem button;
                if ((button = (MenuItem) list.get(idx)) == null) {
                    ;
                } else if (MainGameScreen.pointerEnabled) {
                    layoutButton(panelX, panelY, panelWidth, panelHeight,
                            innerWidth, button, idx, layoutColumns,
                            this.commands.size());
                } else {
                    // Without pointer input, the first three buttons fill the three soft-key slots
                    // in order.
                    if (idx == 0) {
                        firstButton = button;
                    }
                    if (idx == 1) {
                        secondButton = button;
                    }
                    if (idx == 2) {
                        thirdButton = button;
                    }
                }
            }
        }
    }
    /**
     * Button set: a ghost main player gets only cmdButton4. The owner gets cmdButton3 if items
     * exist, the selected item's children, cmdButton5 if gold is above 0, and always cmdButton7.
     * Anyone else gets the selected item's slots in place of the list.
     */
    private ItemList buildButtonList() {
        ItemList list = new ItemList();
        if (MainGameScreen.activeScreen != null) {
            if (GameScreen.mainPlayer != null) {
                if (GameScreen.mainPlayer.ghost) {
                    list.add(cmdButton4);
                } else {
                    Item current;
                    if ((current =
                            (Item) this.items.get(this.unusedInt)) != null) {
                        this.selectedItem = current;
                    } else {
                        this.selectedItem = null;
                    }

                    if (this.lastIndex == GameScreen.mainPlayer.charId) {
                        if (this.items.size() > 0) {
                            list.add(cmdButton3);
                        }
                        if (this.selectedItem != null) {
                            this.scrollTo(this.selectedItem.lineHeight, 2);
                            list.addAll(this.selectedItem.getChildren(
                                    this.mode));
                        }
                        if (PlayerCharacter.gold > 0) {
                            list.add(cmdButton5);
                        }
                        list.add(cmdButton7);
                    } else if (this.selectedItem != null) {
                        this.scrollTo(this.selectedItem.lineHeight, 2);
                        list =
                                this.selectedItem.getSlots(this.mode);
                    }
                }
            }

            ScrollBar sb;
            (sb = this.scroller).position = 0;
        }
        return list;
    }

    public final void handleClicks() {
        // Any press in the list column stops the scroll bar's current motion.
        if (MainGameScreen.isPointInRect(contentX, 0, contentWidth,
                GameCanvas.canvasHeight,
                0)) {
            this.scrollRect.reset();
        }
        if (MainGameScreen.isTapInRect(contentX,
                contentY + this.listTop, contentWidth, contentHeight,
                0)) {
            // Converts the tap to a row by integer division. For example, a tap 50 pixels below
            // the list top with scroll value 0 gives 50 / 23 = 2.
            int idx = (MainGameScreen.touchY[0] - contentY -
                    this.listTop + this.scrollRect.value) / this.rowHeight;
            int count = this.items.size();
            if (idx >= 0 && idx < count) {
                if (idx != this.unusedInt) {
                    this.unusedInt = idx;
                }
                // Switching to state 1 lets later key input move the selection.
                if (!MainScreen.isStateCurrent((byte) 1)) {
                    MainScreen.setStateIfCurrent((byte) 1);
                }
                this.updateSelection(false);
            }
        }
        if (this.commands != null) {
            for (int idx = 0; idx < this.commands.size(); ++idx) {
                MenuItem button;
                if ((button = (MenuItem) this.commands.get(idx)) ==
                        null) {
                    ;
                } else {
                    // Each non-null button checks for its own click.
                    button.checkClick();
                    ;
                }
            }
        }

        super.handleClicks();
    }

    public final void onActivate() {
        super.onActivate();
        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.lineHeight, 2);
        }
        int baseX = contentX + cellSpacing + this.iconWidth;
        int baseY = contentY + cellSpacing +
                this.unusedInt * (this.iconWidth + cellSpacing);
        // Positions from a row pitch of iconWidth + cellSpacing, offset by the shadow size and the
        // slot and frame image sizes.
        this.clampPosition(baseX + shadowSize + shadowSize / 2,
                baseY + GameImage.getScaledHeight(Sidebar.slotImageD.image) -
                        5 + GameImage.getScaledWidth(Sidebar.images[4].image) +
                        this.iconWidth / 2);
    }

    /**
     * Creates only the back button for another character's shop and the five owner buttons for the
     * player's own. It does nothing without a main player.
     */
    public final void getInstance() {
        if (GameScreen.mainPlayer == null) {
            ;
        } else if (this.lastIndex != GameScreen.mainPlayer.charId) {
            backButton = new MenuItem(Strings.labelBack, 6, this);
            ;
        } else {
            cmdButton2 =
                    new MenuItem(Strings.labelButton2, 2, this);
            cmdButton3 =
                    new MenuItem(Strings.labelButton3, 3, this);
            cmdButton4 =
                    new MenuItem(Strings.labelButton4, 4, this);
            cmdButton5 =
                    new MenuItem(Strings.labelButton5, 5, this);
            cmdButton7 = new MenuItem(Strings.nameLabel, 7, this);
        }
    }
    public final void onMove(int code, int extra) {
        switch (code) {
            case 1:
                ItemList buttons;
                // Code 1 opens the button menu built for the current selection.
                if ((buttons = this.buildButtonList()) != null) {
                    MainGameScreen.tabMenuAlt.showList(buttons, 2,
                            Strings.menuTitle, true);
                }
                break;
            case 2:
                if (this.selectedItem == null) {
                    return;
                } else {
                    ServerCommands.getInstance().sendBuyItem(
                            this.selectedItem.itemType,
                            this.selectedItem.itemSubId);
                }
                break;
            case 3:
                // Selling is refused for an empty list while the player is a ghost.
                if (this.items.size() <= 0 && GameScreen.mainPlayer.ghost) {
                    return;
                }
                ShopScreen self = this;
                PlayerCharacter target = null;
                if (MainGameScreen.activeScreen == MainGameScreen.mainMenu &&
                        GameScreen.mainPlayer != null) {
                    target = GameScreen.mainPlayer;
                }
                int result;
                // Scans characters within 32 of the player. The first one that has a party or is a
                // ghost and stands within 10 vertically gets a random chat line and the action
                // button is clicked; result 0 then skips the sell-start request.
                if (self.items.size() > 0) {
                    ItemList nearby =
                            GameScreen.mainPlayer.findNearbyChars(32);
                    int idx = 0;
                    do {
                        if (idx >= nearby.size()) {
                            result = 1;
                            break;
                        }
                        Character other;
                        if ((other = (Character) nearby.get(idx))
                                == null) {
                            ;
                        } else if (other.partyId != -1 || other.ghost) {
                            if (MathUtil.abs(
                                    other.posY - GameScreen.mainPlayer.posY) <=
                                    10) {
                                ListMenu.actionButton.onClick();
                                other.chatText = Strings.randomChats[
                                        MathUtil.randomInt(
                                                Strings.randomChats.length
                                        )];
                                result = 0;
                                break;
                            }
                        }
                        ++idx;
                    } while (true);
                } else {
                    // Reached with an empty list for a non-ghost player. The message names the
                    // player only while the main menu is the active screen.
                    MainGameScreen.battleManager.showMessage(
                            Strings.messageNoTarget, target, false);
                    result = 0;
                }

                // result stays 1 only when the scan finds no matching character.
                if (result != 0) {
                    ServerCommands.getInstance().sendChatSellStart(
                            GameScreen.mainPlayer.name);
                }
                break;
            case 4:
                // Ending a sale is sent only while the player is a ghost.
                if (GameScreen.mainPlayer.ghost) {
                    ServerCommands.getInstance().sendChatSellEnd();
                }
                break;
            case 5:
                if (PlayerCharacter.gold <= 0) {
                    return;
                } else {
                    ServerCommands.getInstance().sendChatSellGetMoney();
                }
                break;
            case 6:
                if (this.selectedItem == null) {
                    return;
                } else {
                    ServerCommands.getInstance().sendShopAction(this.lastIndex,
                            this.selectedItem.itemType,
                            this.selectedItem.itemSubId);
                }
                break;
            case 7:
                // Opens a secondary prompt that uses a new button copying the donate button's text
                // and command id.
                MenuItem button = new MenuItem(InputDialog.donateButton.text,
                        InputDialog.donateButton.cmdId);
                MainGameScreen.secondaryDialog = MainGameScreen
                        .createPrompt(Strings.promptTitle, button, false,
                                Strings.nameLabel, 50);
                break;
        }
        // Every code reaches the base handler except the early returns in cases 2, 3, 5 and 6.
        super.onMove(code, extra);
    }
}

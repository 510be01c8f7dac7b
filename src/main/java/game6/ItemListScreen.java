/*
 * Item screen that shows an owner item in a header, a scrollable list of its special items, and a
 * detail panel of the selected entry's info rows. init lays out the panels, builds the back and
 * command buttons and creates both scroll bars, so it must run before tick, render or input
 * handling, which use those bars. Key and touch input change selectedRow, and refreshSelection
 * then keeps that row visible, picks the selected item and resizes the detail scroll. tick runs
 * marquee offsets for long names and ages effect sprites. Command actions send an enchant-stone
 * request, and resetTimer reloads the owner's items.
 */
package game6;

import game.com.team.sttt.GameView;

public final class ItemListScreen extends Screen {
    /**
     * Rows of the list; when null, only the owner in the header can be selected, and the row loop,
     * direction keys and list taps are skipped.
     */
    private VectorList items;
    /**
     * Item shown in the detail panel: the owner when selectedRow is -1, otherwise
     * items.get(selectedRow).
     */
    private Item selectedItem;
    /**
     * Item drawn in the header; its special items fill the list on reload and its subId goes into
     * the enchant request.
     */
    private Item owner;
    private int rightX;
    private int rightY;
    private int columnWidth;
    /**
     * Visible height passed to scrollRightPane when sizing the detail scroll range.
     */
    private int listHeight;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int rowHeight;
    private int iconSize;
    private int offset;
    private int headerHeight;
    /**
     * -1 selects the header owner; 0 to items.size() - 1 selects a list row.
     */
    private int selectedRow;
    /**
     * 0 places list and detail side by side with a use button; 1 shows only the owner and its
     * details under a taller header with a confirm button.
     */
    public byte mode;
    private boolean autoSelect;
    private String title;
    private MenuButton backButton;
    private ScrollBar leftScroll;
    private ScrollBar rightScroll;
    private VectorList commands;
    private VectorList effects;
    private MenuButton listButton;
    /**
     * Marquee state: left follows the selected item's message height, top its name in the list
     * row, bottom its name in the detail panel. Each offset moves one pixel per tick, the tick
     * counter measures the pause at the end, and the timer holds the start until frame time passes
     * it.
     */
    private int leftScrollOffset;
    private int leftScrollTicks;
    private int topScrollTicks;
    private int topScrollOffset;
    private int bottomScrollTicks;
    private int bottomScrollOffset;
    private long leftTimer;
    private long topTimer;
    private long bottomTimer;

    /**
     * Defaults keep the fields non-null before init replaces them; autoSelect starting true adds
     * one line height to the detail scroll range.
     */
    public ItemListScreen() {
        this.autoSelect = true;
        this.items = new VectorList("vecItem msg");
        this.title = "";
        this.commands = new VectorList("ItemListScr cmdList");
        this.effects = new VectorList();
        this.backButton = new MenuButton(Strings.backLabel, -1, this);
    }

    public final void open(Screen returnScreen) {
        // The player is notified that a menu opened before the base Screen opens with its return
        // screen.
        GameScreen.player.onMenuOpen();
        super.open(returnScreen);
    }

    public final void init(Screen returnScreen, byte x, Item owner, String title, VectorList items) {
        this.mode = 0;
        this.owner = owner;
        this.items = items;
        this.title = title;
        if (this.mode == 1) {
            this.autoSelect = false;
        }

        // Defaults: 23-pixel rows, icon size from the tile width of frame image 4, and a 35-pixel
        // header; the mode branches below replace the panel geometry.
        this.rowHeight = 23;
        this.iconSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
        this.offset = 0;
        this.headerHeight = 35;
        this.panelWidth = PopupMenu.contentWidth + 15;
        this.panelHeight = PopupMenu.contentHeight;
        this.panelX = GameView.viewHalfWidth - this.panelWidth / 2;
        this.panelY = GameView.viewHalfHeight - this.panelHeight / 2 + 12;
        // Mode 0: the list panel ends 2 pixels right of the view centre (panelX = viewHalfWidth -
        // panelWidth + 2) and the detail column starts 12 pixels past it, both sharing a top
        // placed 12 pixels below vertical centring.
        if (this.mode == 0) {
            this.columnWidth = this.panelWidth = PopupMenu.contentWidth;
            this.listHeight = this.panelHeight = PopupMenu.contentHeight;
            this.panelX = GameView.viewHalfWidth - this.panelWidth + 2;
            this.rightX = this.panelX + this.panelWidth + 12;
            this.rightY = this.panelY = GameView.viewHalfHeight - this.panelHeight / 2 + 12;
        } else if (this.mode == 1) {
            this.headerHeight = 45;
            this.columnWidth = this.panelWidth = PopupMenu.contentWidth;
            this.panelHeight = PopupMenu.contentHeight;
            this.listHeight = this.panelHeight - this.headerHeight;
            this.panelX = GameView.viewHalfWidth - this.panelWidth / 2;
            this.panelY = GameView.viewHalfHeight - this.panelHeight / 2 + 12;
            this.rightX = this.panelX;
            this.rightY = this.panelY + this.headerHeight;
        }

        this.rebuildMenu();
        this.backButton = new MenuButton(Strings.backLabel, -1, this);
        // The back icon sits at the panel's top-right, 5 pixels out horizontally, its bottom edge
        // 6 pixels above the panel top.
        int backIconX = this.panelX + this.panelWidth + 5 - PopupMenu.cursorImage.width;
        int backIconY = this.panelY - 5 - PopupMenu.cursorImage.height - 1;
        // Without pointer input and before the database is ready, back becomes the third soft-key
        // button instead of an on-screen icon.
        if (!GameCanvas.pointerEnabled && !GameCanvas.isDbReady()) {
            this.thirdButton = this.backButton;
        } else {
            this.backButton.setTextWithIcon(backIconX, backIconY, Strings.backLabel, PopupMenu.cursorImage, 2, 0);
        }

        int maxMenuIndex;
        if (items != null) {
            this.selectedRow = 0;
            this.selectedItem = (Item)items.get(this.selectedRow);
            // Scroll range is the rows' total height minus the visible list height; for example 10
            // rows of 23 with panelHeight 200 and header 35 give 230 - 200 + 35 = 65.
            maxMenuIndex = items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
            this.leftScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, maxMenuIndex, true);
            // The detail scroll starts one title line plus 5 pixels below the column top, with a
            // range of 35 that scrollRightPane replaces when an item is selected.
            this.rightScroll = new ScrollBar(this.rightX, this.rightY + GameCanvas.lineHeight + 5, this.columnWidth, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
            if (this.selectedItem != null) {
                this.scrollRightPane(this.selectedItem.messageHeight, this.listHeight, 1);
            }
        } else {
            // With no list, row -1 selects the owner and the range is sized for a single row.
            this.selectedRow = -1;
            this.selectedItem = owner;
            maxMenuIndex = 1 * this.rowHeight - this.panelHeight + this.headerHeight;
            this.leftScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.listHeight, 0, 0, maxMenuIndex, true);
            this.rightScroll = new ScrollBar(this.rightX, this.rightY + GameCanvas.lineHeight + 5, this.columnWidth, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
            if (this.selectedItem != null) {
                this.scrollRightPane(this.selectedItem.messageHeight, this.listHeight, 0);
            }
        }

        // Opening comes last, after all layout, buttons and scroll bars exist.
        this.open(returnScreen);
    }

    /**
     * Sets the detail scroll range to the content height, plus autoSelectFlag line heights, plus
     * 5, minus the visible height, and stops any scroll momentum. Example: infoHeight 300, flag 1,
     * lineHeight 15, maxHeight 200 give 300 + 15 + 5 - 200 = 120.
     */
    private void scrollRightPane(int infoHeight, int maxHeight, int autoSelectFlag) {
        if (this.rightScroll != null) {
            int scrollNeeded = infoHeight + autoSelectFlag * GameCanvas.lineHeight + 5 - maxHeight;
            this.rightScroll.setMaxScroll(scrollNeeded);
            this.rightScroll.velocity = 0;
        }

    }

    /**
     * Plays an effect on the selected row's icon, then reloads the owner's special items; if an
     * owner exists and its list is not empty, list, selection, scroll range and buttons are
     * rebuilt, otherwise the back button's activate is called.
     */
    public final void resetTimer() {
        boolean handled = false;
        int scrollOffset;
        int centerX;
        int centerY;
        if (this.selectedItem != null) {
            scrollOffset = 0;
            if (this.leftScroll != null) {
                scrollOffset = this.leftScroll.scrollY;
            }

            // The effect centre is the row's icon centre on screen: list top + 3 + row * rowHeight
            // + half the icon, minus the current list scroll.
            centerX = this.panelX + 2 + this.iconSize / 2;
            centerY = this.panelY + this.headerHeight + 3 + this.selectedRow * this.rowHeight + this.iconSize / 2 - scrollOffset;
            SkillEffect3 successEffect = new SkillEffect3(155, 2, centerX, centerY, 0, 0);
            this.effects.add(successEffect);
        }

        if (this.owner != null) {
            // scrollOffset is reused to hold the old row count, compared below to decide whether
            // the list scroll bar is rebuilt.
            scrollOffset = this.items != null ? this.items.size() : 0;
            // The owner is looked up again by type and typeId; if the lookup gives nothing, the
            // current owner's special items are used.
            Item updated = GameScreen.findItemByKey(this.owner.type, this.owner.typeId);
            new VectorList();
            VectorList updatedItems;
            if (updated != null) {
                updatedItems = updated.getSpecialItems();
            } else {
                updatedItems = this.owner.getSpecialItems();
            }

            if (updatedItems.size() > 0) {
                this.owner = updated;
                this.items = updatedItems;
                // selectedRow is clamped to the new list, and row -1 keeps the header owner
                // selected.
                if (this.selectedRow >= this.items.size()) {
                    this.selectedRow = this.items.size() - 1;
                }

                this.selectedItem = this.selectedRow < 0 ? this.owner : (Item)this.items.get(this.selectedRow);
                // centerX is reused for the new scroll range, computed as in init.
                centerX = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
                // A changed row count builds a fresh scroll bar; an unchanged count keeps the
                // current bar and only updates its range.
                if (scrollOffset != this.items.size()) {
                    this.leftScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, centerX, true);
                } else if (this.leftScroll != null) {
                    this.leftScroll.setMaxScroll(centerX);
                }

                this.refreshSelection(true);
                this.rebuildMenu();
                handled = true;
            }
        }

        if (!handled) {
            this.backButton.activate();
        }

    }

    /**
     * Brings the detail panel back to its top, restarts every marquee, scrolls the list so the
     * selected row shows, and picks the selected item; leftScroll must already exist, so init has
     * to have run.
     */
    private void refreshSelection(boolean keepButtonPosition) {
        if (this.rightScroll != null) {
            this.rightScroll.scrollY = 0;
        }

        this.startCooldown(0);
        // Row position in content coordinates, header included. Example with rowHeight 23, header
        // 35, panelHeight 200 and scroll 0: row 8 gives 35 + 184 = 219 > 200 - 23 = 177, so the
        // list scrolls to 184.
        int selectedWorldY = this.headerHeight + this.selectedRow * this.rowHeight;
        boolean needsScrollUp = selectedWorldY > this.panelHeight + this.leftScroll.scrollY - this.rowHeight || selectedWorldY - this.headerHeight < this.leftScroll.scrollY;
        if (needsScrollUp) {
            this.leftScroll.scrollTo(this.selectedRow * this.rowHeight);
        }

        // For row -1 the owner is taken only if one exists; otherwise the previous selection
        // stays.
        if (this.selectedRow < 0) {
            if (this.owner != null) {
                this.selectedItem = this.owner;
            }
        } else {
            this.selectedItem = (Item)this.items.get(this.selectedRow);
        }

        if (this.selectedItem != null) {
            int scrollMode = 0;
            if (this.autoSelect) {
                scrollMode = 1;
            }

            this.scrollRightPane(this.selectedItem.messageHeight, this.listHeight, scrollMode);
        }

    }

    /**
     * Returns the action buttons for the mode: use (action 2) in mode 0, confirm (action 3) in
     * mode 1, each only when an owner exists, so the list holds at most one button.
     */
    private VectorList buildCommands() {
        VectorList buttons = new VectorList();
        MenuButton button;
        switch(this.mode) {
            case 0:
                button = new MenuButton(Strings.useLabel, 2, this);
                if (this.owner != null) {
                    buttons.add(button);
                }
                break;
            case 1:
                button = new MenuButton(Strings.confirmLabel, 3, this);
                if (this.owner != null) {
                    buttons.add(button);
                }
        }

        return buttons;
    }

    /**
     * Recreates the back button and the command buttons, then places them on screen for pointer
     * input or in soft-key slots otherwise.
     */
    private void rebuildMenu() {
        this.backButton = new MenuButton(Strings.backLabel, -1, this);
        int backIconX = this.panelX + this.panelWidth + 5 - PopupMenu.cursorImage.width;
        int backIconY = this.panelY - 5 - PopupMenu.cursorImage.height - 1;
        if (!GameCanvas.pointerEnabled && !GameCanvas.isDbReady()) {
            this.thirdButton = this.backButton;
        } else {
            this.backButton.setTextWithIcon(backIconX, backIconY, Strings.backLabel, PopupMenu.cursorImage, 2, 0);
        }

        // Soft-key slots are cleared so buttons from an earlier build do not linger.
        this.secondButton = null;
        this.firstButton = null;
        this.commands.clear();
        this.commands = this.buildCommands();
        MenuButton button;
        int i;
        // More than two commands collapse into one menu button whose action 1 shows them in a
        // popup.
        if (this.commands.size() > 2) {
            this.listButton = new MenuButton(Strings.menuLabel, 1, this);
            if (GameCanvas.pointerEnabled) {
                this.listButton = PopupMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, this.listButton, 1, 2, 1);
                this.commands.add(this.listButton);
            } else {
                this.secondButton = this.listButton;
            }
        } else {
            // Pointer layout places each button along the panel frame, the first with alignment 0
            // and the rest with 2, passing the count; key layout fills the first, second and third
            // slots by index.
            for(i = 0; i < this.commands.size(); ++i) {
                button = (MenuButton)this.commands.get(i);
                int align = 0;
                if (i > 0) {
                    align = 2;
                }

                if (GameCanvas.pointerEnabled) {
                    PopupMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, button, align, 2, this.commands.size());
                } else {
                    if (i == 0) {
                        this.firstButton = button;
                    }

                    if (i == 1) {
                        this.secondButton = button;
                    }

                    if (i == 2) {
                        this.thirdButton = button;
                    }
                }
            }
        }

    }

    /**
     * Updates the background login screen and the base screen, advances both scroll bars, runs the
     * three marquees for the selected item, then ages effects.
     */
    public final void tick() {
        GameCanvas.loginScreen.tick();
        super.tick();
        this.leftScroll.update();
        this.rightScroll.update();
        if (this.selectedItem != null) {
            // marquee the selected name in the list row when it does not fit
            Item item = this.selectedItem;
            int nameWidth;
            // Name width is 8 pixels per star plus the text width in the quality font plus 5.
            // Example: 3 stars and 100-pixel text give 129; with panelWidth 120 and iconSize 30,
            // 90 is free, so the name scrolls 39 pixels.
            if ((nameWidth = (item.starCount << 3) + HudRenderer.fontFor(item.quality, 1).stringWidth(item.name) + 5) > this.panelWidth - this.iconSize) {
                int overflow = nameWidth - (this.panelWidth - this.iconSize);
                // Once the timer has passed, the offset moves one pixel per tick until it reaches
                // the overflow; there it waits 41 ticks, then startCooldown(2) zeroes it and sets
                // a new 2000 delay.
                if (MathUtil.abs(this.topScrollOffset) < overflow) {
                    if (this.topTimer - GameCanvas.frameTime < 0L) {
                        --this.topScrollOffset;
                    }
                } else {
                    ++this.topScrollTicks;
                    if (this.topScrollTicks > 40) {
                        this.startCooldown(2);
                    }
                }
            }

            // marquee the name in the detail panel when it does not fit
            item = this.selectedItem;
            // Same cycle for the detail panel's name against the full column width, reset by
            // startCooldown(3).
            if ((nameWidth = (item.starCount << 3) + HudRenderer.fontFor(item.quality, 1).stringWidth(item.name) + 5) > this.columnWidth) {
                int overflow = nameWidth - this.columnWidth;
                if (MathUtil.abs(this.bottomScrollOffset) < overflow) {
                    if (this.bottomTimer - GameCanvas.frameTime < 0L) {
                        --this.bottomScrollOffset;
                    }
                } else {
                    ++this.bottomScrollTicks;
                    if (this.bottomScrollTicks > 40) {
                        this.startCooldown(3);
                    }
                }
            }

            // Message text taller than 25 pixels scrolls by its excess and pauses 51 ticks before
            // startCooldown(1).
            int textHeight = this.selectedItem.messageHeight;
            if (textHeight > 25) {
                if (MathUtil.abs(this.leftScrollOffset) < textHeight - 25) {
                    if (this.leftTimer - GameCanvas.frameTime < 0L) {
                        --this.leftScrollOffset;
                    }
                } else {
                    ++this.leftScrollTicks;
                    if (this.leftScrollTicks > 50) {
                        this.startCooldown(1);
                    }
                }
            }
        }

        // Effects whose visible flag is set after advance are removed; i steps back so the entry
        // shifted into that slot is not skipped.
        for(int i = 0; i < this.effects.size(); ++i) {
            EffectSprite effect;
            (effect = (EffectSprite)this.effects.get(i)).advance();
            if (effect.visible) {
                this.effects.remove(effect);
                --i;
            }
        }

    }

    /**
     * Direction codes 1 and 3 move the selection one row within -1 to items.size() - 1; the
     * direction is cleared so each press moves once, and refreshSelection runs only after a move.
     */
    public final void handleAction() {
        super.handleAction();
        boolean moved = false;
        if (this.items != null) {
            if (GameCanvas.isDirectionHeld(1)) {
                --this.selectedRow;
                if (this.selectedRow < -1) {
                    this.selectedRow = -1;
                }

                moved = true;
                GameCanvas.clearDirection(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                ++this.selectedRow;
                if (this.selectedRow > this.items.size() - 1) {
                    this.selectedRow = this.items.size() - 1;
                }

                moved = true;
                GameCanvas.clearDirection(3);
            }
        }

        if (moved) {
            this.refreshSelection(true);
        }

    }

    public final void updateButtons() {
        super.updateButtons();
        if (this.items != null) {
            // Touches anywhere in the list column's full-height strip drive the list scroll bar.
            if (GameCanvas.isPointInRect(this.panelX, 0, this.panelWidth, GameView.viewHeight, 0)) {
                this.leftScroll.handleTouch();
            }

            int row;
            if (GameCanvas.isFirstTouchInside(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0)) {
                // Touch Y becomes a row by removing the list top and adding the scroll. Example:
                // panelY 50, header 35, scroll 46, touch 120 give (120 - 50 - 35 + 46) / 23 = 3.
                row = (GameCanvas.touchY[0] - this.panelY - this.headerHeight + this.leftScroll.scrollY) / this.rowHeight;
                int count = this.items.size();
                if (row >= 0 && row < count) {
                    if (row != this.selectedRow) {
                        this.selectedRow = row;
                    }

                    // Tapping a row refreshes even when it is already selected, which restarts the
                    // marquees.
                    this.refreshSelection(false);
                }
            }
        }

        if (GameCanvas.isPointInRect(this.rightX, 0, this.columnWidth, GameView.viewHeight, 0)) {
            this.rightScroll.handleTouch();
        }

        // A tap on the header selects the owner as row -1.
        if (GameCanvas.isFirstTouchInside(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
            this.selectedRow = -1;
            this.refreshSelection(false);
        }

        if (this.commands != null) {
            int index;
            for(index = 0; index < this.commands.size(); ++index) {
                ((MenuButton)this.commands.get(index)).checkClick();
            }
        }

        this.backButton.checkClick();
    }

    /**
     * Resets one marquee (1 message, 2 list name, 3 detail name) or, for any other value, all
     * three, and delays the next start until frameTime + 2000.
     */
    private void startCooldown(int which) {
        if (which == 3) {
            this.bottomScrollOffset = 0;
            this.bottomScrollTicks = 0;
            this.bottomTimer = GameCanvas.frameTime + 2000L;
        } else if (which == 1) {
            this.leftScrollOffset = 0;
            this.leftScrollTicks = 0;
            this.leftTimer = GameCanvas.frameTime + 2000L;
        } else if (which == 2) {
            this.topScrollOffset = 0;
            this.topScrollTicks = 0;
            this.topTimer = GameCanvas.frameTime + 2000L;
        } else {
            this.leftScrollOffset = 0;
            this.topScrollOffset = 0;
            this.bottomScrollOffset = 0;
            this.leftScrollTicks = 0;
            this.topScrollTicks = 0;
            this.bottomScrollTicks = 0;
            this.leftTimer = this.topTimer = this.bottomTimer = GameCanvas.frameTime + 2000L;
        }

    }

    /**
     * Draws the login screen as background, the frame, title bar and back icon, then the mode's
     * content and effects; after applyCamera, pointer devices get the command and back buttons,
     * and the base screen draws last.
     */
    public final void render(ScaledGraphics g) {
        GameCanvas.loginScreen.render(g);
        HudRenderer.drawRoundedFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
        HudRenderer.drawLabelPanel(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title, 0);
        this.backButton.drawIconState(g, this.backButton.posX, this.backButton.posY, 1);
        int index;
        if (this.mode == 0) {
            // The owner icon is centred horizontally at the top of the header, with its stars
            // under it.
            index = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
            int detailIconY = this.panelY + 2;
            if (this.owner != null) {
                this.owner.drawStars(g, index + this.iconSize / 2, detailIconY + this.iconSize, 2);
                this.owner.draw(g, index, detailIconY, this.iconSize, true, true);
            }

            g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, index, detailIconY, 0);
            g.setColor(-11063742);
            // A 2-pixel rule marks the bottom of the header.
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth - 2, 2);
            if (this.selectedRow == -1) {
                g.drawImage(HudRenderer.buttonPressed, index, detailIconY, 0);
            }

            int leftTopZone = this.panelY + this.headerHeight;
            // Clip to the list area and shift by the scroll so rows are drawn at their content
            // positions.
            g.setClip(this.panelX, leftTopZone, this.panelWidth, this.panelHeight - this.headerHeight);
            g.translate(0, -this.leftScroll.scrollY);
            if (this.selectedRow >= 0) {
                g.setColor(-12502207);
                g.fillRect(this.panelX + 1, leftTopZone + this.selectedRow * this.rowHeight, this.panelWidth, this.rowHeight);
            }

            for(int i = 0; this.items != null && i < this.items.size(); ++i) {
                Item rowItem;
                if ((rowItem = (Item)this.items.get(i)) != null) {
                    int rowX = this.panelX + 2;
                    // Each icon sits 3 pixels below its slot top; the stars beside it shift by the
                    // list marquee offset only on the selected row.
                    int rowY = leftTopZone + 3 + i * this.rowHeight;
                    int nameOffset = 0;
                    if (i == this.selectedRow) {
                        nameOffset = this.topScrollOffset;
                    }

                    rowItem.drawStars(g, rowX + this.iconSize + nameOffset, rowY, 0);
                    g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, rowX, rowY, 0);
                    rowItem.draw(g, rowX, rowY, this.iconSize, true, true);
                    // A current/max use count shows for items with a limit, in the accent font
                    // once current reaches max.
                    if (rowItem.maxUse > 0) {
                        Font countFont = Font.plain;
                        if (rowItem.currentUse >= rowItem.maxUse) {
                            countFont = Font.accent;
                        }

                        countFont.drawString(g, (new StringBuffer()).append(rowItem.currentUse).append("/").append(rowItem.maxUse).toString(), rowX + this.iconSize, rowY + this.iconSize - Font.plain.getHeight(), 0);
                    }

                    if (this.selectedRow == i) {
                        g.drawImage(HudRenderer.buttonPressed, rowX, rowY, 0);
                    }
                }
            }

            // Mode 0 detail shows the selected item in the framed right column at full panel
            // height.
            this.paintItemPanel(g, this.selectedItem, this.rightX, this.rightY, this.columnWidth, this.panelHeight, true);
        } else if (this.mode == 1) {
            index = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
            if (this.owner != null) {
                this.owner.drawStars(g, index + this.iconSize / 2, this.panelY + 2 + this.iconSize, 2);
                this.owner.draw(g, index, this.panelY + 2, this.iconSize, true, true);
                // Mode 1 shows the owner's price as an icon label under its icon, and the detail
                // panel shows the owner unframed within listHeight.
                HudRenderer.drawIconLabel(g, (new StringBuffer()).append(this.owner.price).toString(), Font.accent, HudRenderer.arrowTiles, 1, 0, index, this.panelY + 2 + this.iconSize + 10, 0, 0, null);
            }

            g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, index, this.panelY + 2, 0);
            g.setColor(-11063742);
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth, 2);
            if (this.selectedRow == -1) {
                g.drawImage(HudRenderer.buttonPressed, index, this.panelY + 2, 0);
            }

            this.paintItemPanel(g, this.owner, this.rightX, this.rightY, this.columnWidth, this.listHeight, false);
        }

        this.paintEffects(g, 0);
        GameCanvas.applyCamera(g);
        if (GameCanvas.pointerEnabled) {
            if (this.commands != null) {
                for(index = 0; index < this.commands.size(); ++index) {
                    MenuButton commandButton = (MenuButton)this.commands.get(index);
                    commandButton.draw(g, commandButton.posX, commandButton.posY);
                }
            }

            this.backButton.drawIconState(g, this.backButton.posX, this.backButton.posY, 1);
        }

        super.render(g);
    }

    /**
     * Fills or frames the area, then, if detail exists, draws its star line outside mode 1 and its
     * info rows, clipped below it and scrolled by rightScroll. Parameters shadow the fields of the
     * same names.
     */
    private void paintItemPanel(ScaledGraphics g, Item detail, int panelX, int panelY, int panelWidth, int panelHeight, boolean drawFrame) {
        GameCanvas.applyCamera(g);
        if (!drawFrame) {
            g.setColor(-11646386);
            g.fillRect(panelX, panelY, panelWidth, panelHeight);
        } else {
            HudRenderer.drawRoundedFrame(g, panelX, panelY, panelWidth, panelHeight, 1, this.panelHeight / this.iconSize, this.iconSize, true);
        }

        if (detail == null) {
            return;
        }

        g.setClip(panelX, panelY, panelWidth, panelHeight);
        int scrollTop = 0;
        // Outside mode 1 the first lineHeight + 5 pixels hold the stars, shifted by the detail
        // marquee, and the scrolling rows start below them.
        if (this.mode != 1) {
            detail.drawStars(g, panelX + 2 + this.bottomScrollOffset, 2 + panelY, 0);
            scrollTop = GameCanvas.lineHeight + 5;
        }

        panelY += scrollTop;
        panelHeight -= scrollTop;
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.translate(0, -this.rightScroll.scrollY);

        for(int rowIndex = 0; rowIndex < detail.infoList.size(); ++rowIndex) {
            MenuEntry label;
            int labelX;
            // Mode 1 entries draw with an icon, x chosen by align (1 right edge, 2 centre,
            // otherwise left), and advance by the larger of lineHeight and the icon height; other
            // entries are text rows at left + 2 or the right edge, advancing by lineHeight.
            if ((label = (MenuEntry)detail.infoList.get(rowIndex)).mode == 1) {
                labelX = panelX;
                if (label.align == 1) {
                    labelX = panelX + panelWidth - 1;
                } else if (label.align == 2) {
                    labelX = panelX + panelWidth / 2;
                }

                label.drawWithIcon(g, labelX, panelY);
                scrollTop = GameCanvas.lineHeight;
                if (scrollTop < label.icon.height) {
                    scrollTop = label.icon.height;
                }

                panelY += scrollTop;
            } else {
                labelX = panelX + 2;
                if (label.align == 1) {
                    labelX = panelX + panelWidth;
                }

                label.drawRow(g, labelX, panelY, panelWidth);
                panelY += GameCanvas.lineHeight;
            }
        }

        GameCanvas.applyCamera(g);
    }

    private void paintEffects(ScaledGraphics g, int i) {
        for(int index = 0; index < this.effects.size(); ++index) {
            EffectSprite effect;
            // Only effects with repeatCount 0 are drawn.
            if ((effect = (EffectSprite)this.effects.get(index)).repeatCount == 0) {
                effect.paintBase(g);
            }
        }

    }

    /**
     * -1 opens the market screen's parent, 1 shows the commands in the popup menu, and 2 and 3
     * send an enchant-stone request with the owner's and selected item's subIds; action 2 needs
     * both items, action 3 checks only the selected one. The base handler then runs for every id.
     */
    public final void onHover(int id, int x) {
        switch(id) {
            case -1:
                GameCanvas.marketScreen.parent.open(GameCanvas.marketScreen.parent);
                break;
            case 1:
                VectorList popupCommands = this.buildCommands();
                GameCanvas.previousMenu.show(popupCommands, 2, Strings.optionsTitle, true);
                break;
            case 2:
                if (this.selectedItem != null && this.owner != null) {
                    ServerCommands.getInstance().sendEnchantStone(this.owner.subId, this.selectedItem.subId);
                }
                break;
            case 3:
                if (this.selectedItem != null) {
                    ServerCommands.getInstance().sendEnchantStone(this.owner.subId, this.selectedItem.subId);
                }
        }

        super.onHover(id, x);
    }
}

/*
 * Shows a framed list of items that go with a target item, a detail panel for the chosen entry,
 * and command buttons. open() works out the panel geometry for the mode, builds the commands and
 * two scroll bars, picks the first row, then shows the screen. handleInput and handleDrag change
 * selectedIndex and then call updateSelection, which keeps that row in view and sizes the detail
 * scroll range. tick drives the scroll bars, three name-scrolling offsets and the effect sprites.
 * After an action, resetTimer reloads the list, or closes the screen when nothing is left. onMove
 * turns button ids into navigation or dispatched actions.
 */
package unnamed;

public final class ItemDetailScreen extends GameScreen3 {

    /**
     * Layout selector: 0 puts the list beside a detail panel and 1 puts the detail panel under a
     * taller header.
     */
    public byte mode;

    /**
     * When true, updateSelection passes one extra text line to setDetailOffset, which lengthens
     * the detail scroll range.
     */
    private boolean autoSelect = true;
    private Item target;
    private Item selected;
    private int detailX;
    private int detailY;
    private int width;
    private int listHeight;
    private String title21 = "";
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int rowHeight;
    private int iconWidth;
    private int extraOffset;
    private int headerHeight;
    /**
     * A value of -1 selects the header, which shows target; 0 to items.size()-1 selects a list
     * row.
     */
    private int selectedIndex;
    private ObjectList commands = new ObjectList("ItemListScr cmdList");
    private MenuItem moreButton;
    private MenuItem cmdButton;
    private ObjectList items = new ObjectList("vecItem msg");
    private ScrollBar itemScroll;
    private ScrollBar detailScroll;
    private ObjectList sprites = new ObjectList();
    /**
     * Three independent name-scrolling channels follow. B shifts the selected row's name in the
     * list, C shifts the name in the detail header, and A tracks listHeight against 25. Each
     * position only starts to decrease once lastFrameTime passes its timer.
     */
    private int scrollPosB;
    private int scrollPosA;
    private int scrollPosC;
    private int scrollWaitB;
    private int scrollWaitA;
    private int scrollWaitC;
    private long timerB;
    private long timerA;
    private long timerC;

    public ItemDetailScreen() {
        this.cmdButton = new MenuItem(Strings.blank, -1, this);
    }

    public final void showFrom(GameScreen3 previousScreen) {
        // The player state is cleared before the base class shows this screen.
        GameScreen4.myPlayer.clearState();
        super.showFrom(previousScreen);
    }

    public final void open(GameScreen3 previousScreen, byte mode, Item target, String title, ObjectList items) {
        this.mode = 0;
        this.target = target;
        this.items = items;
        this.title21 = title;
        if (this.mode == 1) {
            this.autoSelect = false;
        }

        // A row height of 23 and a header height of 35 feed the list hit test, the row highlight
        // and every scroll range.
        this.rowHeight = 23;
        this.iconWidth = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
        this.extraOffset = 0;
        this.headerHeight = 35;
        this.panelWidth = GameBoard.listWidth + 15;
        this.panelHeight = GameBoard.listHeight;
        // This centered placement is the default; each mode branch below overrides it.
        this.panelX = com.team.sttt.Config.screenCenterX - this.panelWidth / 2;
        this.panelY = com.team.sttt.Config.screenCenterY - this.panelHeight / 2 + 12;
        if (this.mode == 0) {
            this.panelWidth = GameBoard.listWidth;
            this.panelHeight = GameBoard.listHeight;
            this.width = GameBoard.listWidth;
            this.listHeight = GameBoard.listHeight;
            // In mode 0 the list's right edge sits at screenCenterX + 2, and the detail panel
            // starts 12 pixels further right.
            this.panelX = com.team.sttt.Config.screenCenterX - this.panelWidth + 2;
            this.detailX = this.panelX + this.panelWidth + 12;
            this.panelY = com.team.sttt.Config.screenCenterY - this.panelHeight / 2 + 12;
            this.detailY = this.panelY;
        } else if (this.mode == 1) {
            this.headerHeight = 45;
            this.panelWidth = GameBoard.listWidth;
            this.panelHeight = GameBoard.listHeight;
            this.width = GameBoard.listWidth;
            this.listHeight = this.panelHeight - this.headerHeight;
            this.panelX = com.team.sttt.Config.screenCenterX - this.panelWidth / 2;
            this.panelY = com.team.sttt.Config.screenCenterY - this.panelHeight / 2 + 12;
            this.detailX = this.panelX;
            this.detailY = this.panelY + this.headerHeight;
        }

        this.layoutCommands();
        this.cmdButton = new MenuItem(Strings.blank, -1, this);
        int btnX = this.panelX + this.panelWidth + 5 - GameBoard.frameSprite.width;
        int btnY = this.panelY - 5 - GameBoard.frameSprite.height - 1;
        // Without pointer input and without a ready network, the close button acts as the right
        // soft key. Otherwise it is drawn as an icon just above the frame's top-right corner.
        if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
            this.rightButton = this.cmdButton;
        } else {
            this.cmdButton.initWithIcon(btnX, btnY, Strings.blank, GameBoard.frameSprite, 2, 0);
        }

        if (this.items != null) {
            this.selectedIndex = 0;
            this.selected = (Item) this.items.get(this.selectedIndex);
            int count = this.items.size();
            // The scroll range is how far all rows exceed the visible list height, panelHeight −
            // headerHeight. For example, 10 rows × 23 = 230, minus 200, plus 35, gives 65 pixels.
            int maxOffset = count * this.rowHeight - this.panelHeight + this.headerHeight;
            this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight,
                    this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, maxOffset, true);
            // The detail viewport drops one text line plus 5 for the name header. Its initial
            // range of 35 is replaced by setDetailOffset when there is a selection.
            int detailTop = this.panelHeight - (GameScreen.lineHeight + 5);
            this.detailScroll = new ScrollBar(this.detailX, this.detailY + GameScreen.lineHeight + 5,
                    this.width, detailTop, 0, 0, 35, true);
            if (this.selected != null) {
                this.setDetailOffset(this.selected.listHeight, this.listHeight, 1);
            }
        } else {
            // With no list, the header is selected, target is shown, and the list scroll range is
            // computed for a single row.
            this.selectedIndex = -1;
            this.selected = this.target;
            int count = 1;
            int maxOffset = count * this.rowHeight - this.panelHeight + this.headerHeight;
            this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight,
                    this.panelWidth, this.listHeight, 0, 0, maxOffset, true);
            int detailTop = this.panelHeight - (GameScreen.lineHeight + 5);
            this.detailScroll = new ScrollBar(this.detailX, this.detailY + GameScreen.lineHeight + 5,
                    this.width, detailTop, 0, 0, 35, true);
            if (this.selected != null) {
                this.setDetailOffset(this.selected.listHeight, this.listHeight, 0);
            }
        }

        this.showFrom(previousScreen);
    }

    /**
     * Sets the detail scroll range to the content height itemHeight, plus six extra text lines and
     * 5, minus the visible height passed as lineHeight. It then rewinds the position to the top.
     * For example, 120 + 1×15 + 5 − 100 gives a range of 40.
     */
    private void setDetailOffset(int itemHeight, int lineHeight, int six) {
        if (this.detailScroll != null) {
            int scrollPos = itemHeight + six * GameScreen.lineHeight + 5 - lineHeight;
            this.detailScroll.setOffset(scrollPos);
            ScrollBar localScrollBar;
            (localScrollBar = this.detailScroll).position = 0;
        }

    }

    /**
     * Plays effect 155 on the selected row's icon. It then reloads the compatible items for target
     * and keeps the screen open only if that list is non-empty. Otherwise, including when target
     * is null, it clicks the close button.
     */
    public final void resetTimer() {
        boolean bl = false;
        if (this.selected != null) {
            int oldScroll = 0;
            if (this.itemScroll != null) {
                oldScroll = this.itemScroll.offset;
            }

            int centerX = this.panelX + 2 + this.iconWidth / 2;
            // The icon center is in screen coordinates, so the list scroll offset is subtracted.
            // For row 2 with a 20-pixel icon this is panelY + 3 + 35 + 46 + 10 − offset, which is
            // panelY + 94 − offset.
            int centerY = this.panelY + 3 + this.headerHeight + this.selectedIndex * this.rowHeight + this.iconWidth / 2 - oldScroll;
            int padMask = 0;
            int padFlags = 0;
            int edgeFlags = centerY;
            int effectX = centerX;
            int sfxId = 155;
            ItemDetailScreen menuRef = this;
            SkillEffect2 newEffect = new SkillEffect2(sfxId, 2, effectX, edgeFlags, padMask, padFlags);
            menuRef.sprites.add(newEffect);
        }

        if (this.target != null) {
            int oldItemCount = this.items != null ? this.items.size() : 0;
            // The live copy found by kind and typeId is preferred, and its compatible items are
            // used. The stored target is the fallback when no copy is found.
            Item foundItem = GameScreen4.findItem(this.target.kind, this.target.typeId);
            ObjectList newItemList = null;
            if (foundItem != null) {
                newItemList = foundItem.getCompatibleItems();
            } else {
                newItemList = this.target.getCompatibleItems();
            }

            // Only a non-empty fresh list keeps the screen open; selectedIndex is kept, moved onto
            // the last row when the new list is shorter.
            if (newItemList.size() > 0) {
                this.target = foundItem;
                this.items = newItemList;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = this.items.size() - 1;
                }
                this.selected = this.selectedIndex < 0 ? this.target : (Item) this.items.get(this.selectedIndex);
                int maxOffset = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
                // A change in row count rebuilds the scroll bar, which also resets its position.
                // With the same count, only the range is updated.
                if (oldItemCount != this.items.size()) {
                    this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight,
                            this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, maxOffset, true);
                } else if (this.itemScroll != null) {
                    this.itemScroll.setOffset(maxOffset);
                }

                this.updateSelection(true);
                this.layoutCommands();
                bl = true;
            }
        }

        // bl stays false when there is no target or the fresh list is empty.
        if (!bl) {
            this.cmdButton.onClick();
        }

    }

    /**
     * Resets the detail scroll and all name scrolling, and scrolls the list when the selected row
     * lies outside the viewport. It then re-reads the selected item and resizes the detail scroll
     * range for it.
     */
    private void updateSelection(boolean scrollToSel) {
        ItemDetailScreen menuRef = this;
        if (menuRef.detailScroll != null) {
            menuRef.detailScroll.offset = 0;
        }

        menuRef.resetTimers(0);
        int rowTop = menuRef.headerHeight + menuRef.selectedIndex * menuRef.rowHeight;
        boolean overflow = false;
        // The row is visible when its bottom fits inside panelHeight + offset and its
        // list-relative top is not above offset. With offset 0, panelHeight 200 and header 35, row
        // 6 (rowTop 173 ≤ 177) is visible. Row 7 (196) is not, so the list scrolls to 161.
        if (rowTop <= menuRef.panelHeight + menuRef.itemScroll.offset - menuRef.rowHeight
                && rowTop - menuRef.headerHeight >= menuRef.itemScroll.offset) {
            overflow = false;
        } else {
            overflow = true;
        }

        if (overflow) {
            menuRef.itemScroll.scrollTo(menuRef.selectedIndex * menuRef.rowHeight);
        }

        // For the header entry, selected only changes when target exists; otherwise the previous
        // selection is kept.
        if (menuRef.selectedIndex < 0) {
            if (menuRef.target != null) {
                menuRef.selected = menuRef.target;
            }
        } else {
            menuRef.selected = (Item) menuRef.items.get(menuRef.selectedIndex);
        }

        if (menuRef.selected != null) {
            int six = 0;
            if (menuRef.autoSelect) {
                six = 1;
            }

            menuRef.setDetailOffset(menuRef.selected.listHeight, menuRef.listHeight, six);
        }

    }

    /**
     * Returns at most one command: "use" (id 2) in mode 0 or "equip" (id 3) in mode 1, and only
     * when target is set.
     */
    private ObjectList buildCommands() {
        ObjectList commandList = new ObjectList();
        Object item;
        switch (this.mode) {
            case 0: {
                item = new MenuItem(Strings.use, 2, this);
                if (this.target != null) {
                    commandList.add(item);
                }
                break;
            }
            case 1: {
                item = new MenuItem(Strings.equip, 3, this);
                if (this.target != null) {
                    commandList.add(item);
                }
                break;
            }
            default: {
                item = null;
            }
        }

        return commandList;
    }

    /**
     * Rebuilds the close button, clears the three soft keys and rebuilds commands. More than two
     * commands collapse into one "more" button (id 1). Otherwise each command is placed on screen
     * on pointer devices, or mapped to the left, center and right soft keys by its index.
     */
    private void layoutCommands() {
        this.cmdButton = new MenuItem(Strings.blank, -1, this);
        int btnX = this.panelX + this.panelWidth + 5 - GameBoard.frameSprite.width;
        int btnY = this.panelY - 5 - GameBoard.frameSprite.height - 1;
        if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
            this.rightButton = this.cmdButton;
        } else {
            this.cmdButton.initWithIcon(btnX, btnY, Strings.blank, GameBoard.frameSprite, 2, 0);
        }

        this.leftButton = null;
        this.centerButton = null;
        // The old list is emptied before being replaced by a fresh one from buildCommands.
        this.commands.clear();
        this.commands = this.buildCommands();
        MenuItem item;
        if (this.commands.size() > 2) {
            this.moreButton = new MenuItem(Strings.more, 1, this);
            if (GameScreen.pointerSupported) {
                this.moreButton = GameBoard.layoutButton(this.panelX - 5, this.panelY + 5,
                        this.panelWidth + 10, this.panelHeight, -2, this.moreButton, 1, 2, 1);
                this.commands.add(this.moreButton);
            } else {
                this.centerButton = this.moreButton;
            }
        } else {
            for (int i = 0; i < this.commands.size(); ++i) {
                item = (MenuItem) this.commands.get(i);
                int idx = 0;
                // The first button takes layout slot 0 and any later button takes slot 2.
                if (i > 0) {
                    idx = 2;
                }

                if (GameScreen.pointerSupported) {
                    GameBoard.layoutButton(this.panelX - 5, this.panelY + 5,
                            this.panelWidth + 10, this.panelHeight, -2, item, idx, 2, this.commands.size());
                } else {
                    if (i == 0) {
                        this.leftButton = item;
                    }

                    if (i == 1) {
                        this.centerButton = item;
                    }

                    if (i == 2) {
                        this.rightButton = item;
                    }
                }
            }
        }

    }

    /**
     * Order per frame: background menu, base screen, both scroll bars, the three name-scrolling
     * channels, then effect sprites.
     */
    public final void tick() {
        GameScreen.gameMenu.tick();
        super.tick();
        this.itemScroll.tick();
        this.detailScroll.tick();
        ItemDetailScreen menuRef = this;
        if (this.selected != null) {
            Item sel = this.selected;
            int total = 0;
            int overflow = 0;
            // The name line's width is slots × 8 (the shift by 3), plus the text width, plus 5.
            // For example, 2 slots and a 60-pixel name give 81. Against a space of 80 (panelWidth
            // 100 − icon 20), that leaves 1 pixel of overflow to scroll.
            total = (menuRef.selected.slots << 3)
                    + HudRenderer.getFont(menuRef.selected.iconIndex, 1).stringWidth(menuRef.selected.name) + 5;
            if (total > menuRef.panelWidth - menuRef.iconWidth) {
                overflow = total - (menuRef.panelWidth - menuRef.iconWidth);
                // After the timer expires the offset moves one pixel left per tick until it covers
                // the overflow. It then waits 40 ticks, and resetTimers(2) snaps it back to 0 with
                // a fresh delay.
                if (MathUtil.abs(menuRef.scrollPosB) < overflow) {
                    if (menuRef.timerB - GameScreen.lastFrameTime < 0L) {
                        --menuRef.scrollPosB;
                    }
                } else {
                    ++menuRef.scrollWaitB;
                    if (menuRef.scrollWaitB > 40) {
                        menuRef.resetTimers(2);
                    }
                }
            }

            total = 0;
            overflow = 0;
            // Same scrolling for the detail header name, measured against the detail width on
            // channel C.
            total = (sel.slots << 3) + HudRenderer.getFont(sel.iconIndex, 1).stringWidth(sel.name) + 5;
            if (total > menuRef.width) {
                overflow = total - menuRef.width;
                if (MathUtil.abs(menuRef.scrollPosC) < overflow) {
                    if (menuRef.timerC - GameScreen.lastFrameTime < 0L) {
                        --menuRef.scrollPosC;
                    }
                } else {
                    ++menuRef.scrollWaitC;
                    if (menuRef.scrollWaitC > 40) {
                        menuRef.resetTimers(3);
                    }
                }
            }

            // Channel A compares listHeight with a fixed 25 and waits 50 ticks at the end before
            // restarting.
            int eff = sel.listHeight;
            byte half = 25;
            total = 0;
            overflow = 0;
            total = eff;
            if (eff > half) {
                overflow = total - half;
                if (MathUtil.abs(menuRef.scrollPosA) < overflow) {
                    if (menuRef.timerA - GameScreen.lastFrameTime < 0L) {
                        --menuRef.scrollPosA;
                    }
                } else {
                    ++menuRef.scrollWaitA;
                    if (menuRef.scrollWaitA > 50) {
                        menuRef.resetTimers(1);
                    }
                }
            }
        }

        SkillEffect3 effect;
        // Each effect is advanced and removed once its active flag is set. The index is
        // decremented after removal so the next entry is not skipped.
        for (int i1 = 0; i1 < menuRef.sprites.size(); ++i1) {
            (effect = (SkillEffect3) menuRef.sprites.get(i1)).advance();
            if (effect.active) {
                menuRef.sprites.remove(effect);
                --i1;
            }
        }

    }

    /**
     * Up (direction 1) moves toward the header at -1 and down (direction 3) stops at the last row.
     * Clearing the direction makes one press move one step. This only applies when a list exists.
     */
    public final void handleInput() {
        super.handleInput();
        boolean changed = false;
        if (this.items != null) {
            if (GameScreen.isDirectionHeld(1)) {
                --this.selectedIndex;
                if (this.selectedIndex < -1) {
                    this.selectedIndex = -1;
                }

                changed = true;
                GameScreen.clearDirection(1);
            } else if (GameScreen.isDirectionHeld(3)) {
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = this.items.size() - 1;
                }

                changed = true;
                GameScreen.clearDirection(3);
            }
        }

        if (changed) {
            this.updateSelection(true);
        }

    }

    public final void handleDrag() {
        super.handleDrag();
        MenuItem item;
        if (this.items != null) {
            // A press anywhere in the list's column, full screen height, hands dragging to the
            // list scroll bar.
            if (GameScreen.isPointInRect(this.panelX, 0, this.panelWidth, com.team.sttt.Config.screenHeight, 0)) {
                this.itemScroll.press();
            }

            if (GameScreen.hitTestSlotZero(this.panelX, this.panelY + this.headerHeight,
                    this.panelWidth, this.panelHeight - this.headerHeight, 0)) {
                // A touch is mapped to a row in list content coordinates. For example, touchY =
                // panelY + 35 + 50 with offset 0 gives 50 / 23 = row 2. Touches past the last row
                // are ignored.
                int touchPos = (GameScreen.touchY[0] - this.panelY - this.headerHeight + this.itemScroll.offset) / this.rowHeight;
                int itemCount = this.items.size();
                if (touchPos >= 0 && touchPos < itemCount) {
                    if (touchPos != this.selectedIndex) {
                        this.selectedIndex = touchPos;
                    }

                    this.updateSelection(false);
                }
            }
        }

        if (GameScreen.isPointInRect(this.detailX, 0, this.width, com.team.sttt.Config.screenHeight, 0)) {
            this.detailScroll.press();
        }

        // Touching the header selects the target entry (-1).
        if (GameScreen.hitTestSlotZero(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
            this.selectedIndex = -1;
            this.updateSelection(false);
        }

        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                item = (MenuItem) this.commands.get(i);
                item.checkClick();
            }
        }

        // The close button is checked after any command buttons.
        this.cmdButton.checkClick();
    }

    /**
     * Mode 1 resets channel A, 2 resets B and 3 resets C; any other value resets all three. Each
     * restarts at offset 0 and waits until 2000 past lastFrameTime.
     */
    private void resetTimers(int mode) {
        if (mode == 3) {
            this.scrollPosC = 0;
            this.scrollWaitC = 0;
            this.timerC = GameScreen.lastFrameTime + 2000L;
        } else if (mode == 1) {
            this.scrollPosA = 0;
            this.scrollWaitA = 0;
            this.timerA = GameScreen.lastFrameTime + 2000L;
        } else if (mode == 2) {
            this.scrollPosB = 0;
            this.scrollWaitB = 0;
            this.timerB = GameScreen.lastFrameTime + 2000L;
        } else {
            this.scrollPosA = 0;
            this.scrollPosB = 0;
            this.scrollPosC = 0;
            this.scrollWaitA = 0;
            this.scrollWaitB = 0;
            this.scrollWaitC = 0;
            this.timerA = this.timerB = this.timerC = GameScreen.lastFrameTime + 2000L;
        }

    }

    /**
     * Draws the background menu, the frame, the title bar and the close icon, then the mode's
     * content, then effects. On pointer devices it also draws the command buttons and repeats the
     * close icon, and it finishes with the base overlay.
     */
    public final void renderOverlay(GraphicsWrapper g) {
        GameScreen.gameMenu.render(g);
        HudRenderer.drawBigFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
        HudRenderer.drawTextBar(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title21, 0);
        this.cmdButton.drawStateIcon(g, this.cmdButton.posX, this.cmdButton.posY, 1);
        if (this.mode == 0) {
            int iconX = this.panelX + this.panelWidth / 2 - this.iconWidth / 2;
            int iconY = this.panelY + 2;
            if (this.target != null) {
                this.target.drawStarIcons(g, iconX + this.iconWidth / 2, iconY + this.iconWidth, 2);
                this.target.drawItem(g, iconX, iconY, this.iconWidth, true, true);
            }

            // The icon frame image is drawn over the header icon; the tile highlight is added only
            // when the header is selected.
            g.drawRegion(HudRenderer.iconImages[4], 0, 0,
                    GameImage.scaledWidthOf(HudRenderer.iconImages[4].image),
                    GameImage.scaledHeightOf(HudRenderer.iconImages[4].image), 0, iconX, iconY, 0);
            int listTop = this.panelY + this.headerHeight;
            g.setColor(-11063742);
            // A 2-pixel separator is drawn just above the list area.
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth - 2, 2);
            if (this.selectedIndex == -1) {
                g.drawImage(HudRenderer.tileIcon, iconX, iconY, 0);
            }

            // Rows are clipped to the list viewport and translated up by the scroll offset, so
            // they are laid out in content coordinates.
            g.setClipRect(this.panelX, listTop, this.panelWidth, this.panelHeight - this.headerHeight);
            g.translate(0, -this.itemScroll.offset);
            if (this.selectedIndex >= 0) {
                g.setColor(-12502207);
                g.fillRect(this.panelX + 1, listTop + this.selectedIndex * this.rowHeight, this.panelWidth, this.rowHeight);
            }

            Item rowItem;
            for (int row = 0; this.items != null && row < this.items.size(); ++row) {
                if ((rowItem = (Item) this.items.get(row)) != null) {
                    int six = this.panelX + 2;
                    int rowY = listTop + 3 + row * this.rowHeight;
                    int nameShift = 0;
                    if (row == this.selectedIndex) {
                        // Only the selected row's name and stars are shifted by channel B's
                        // scrolling offset.
                        nameShift = this.scrollPosB;
                    }

                    rowItem.drawStarIcons(g, six + this.iconWidth + nameShift, rowY, 0);
                    g.drawRegion(HudRenderer.iconImages[4], 0, 0,
                            GameImage.scaledWidthOf(HudRenderer.iconImages[4].image),
                            GameImage.scaledHeightOf(HudRenderer.iconImages[4].image), 0, six, rowY, 0);
                    rowItem.drawItem(g, six, rowY, this.iconWidth, true, true);
                    // Durability is shown as current/max. It uses the accent font when current has
                    // reached max, and is skipped when max is not positive.
                    if (rowItem.maxDurability > 0) {
                        Font durabilityFont = Font.normalFont;
                        if (rowItem.currentDurability >= rowItem.maxDurability) {
                            durabilityFont = Font.accentFont;
                        }

                        durabilityFont.drawText(g, new StringBuffer(String.valueOf(rowItem.currentDurability))
                                        .append("/").append(rowItem.maxDurability).toString(),
                                six + this.iconWidth, rowY + this.iconWidth - Font.normalFont.getLineHeight(), 0);
                    }

                    if (this.selectedIndex == row) {
                        g.drawImage(HudRenderer.tileIcon, six, rowY, 0);
                    }
                }
            }

            // Mode 0 shows the selected entry in a framed detail panel of full panel height.
            this.drawItemPanel(g, this.selected, this.detailX, this.detailY,
                    this.width, this.panelHeight, true);
        } else if (this.mode == 1) {
            int iconX = this.panelX + this.panelWidth / 2 - this.iconWidth / 2;
            int iconY = this.panelY + 2;
            int yPos = iconY + this.iconWidth + 10;
            if (this.target != null) {
                this.target.drawStarIcons(g, iconX + this.iconWidth / 2, iconY + this.iconWidth, 2);
                this.target.drawItem(g, iconX, iconY, this.iconWidth, true, true);
                HudRenderer.drawLabeledIcon(g, new StringBuffer().append(this.target.price).toString(),
                        Font.accentFont, HudRenderer.iconFrame, 1, 0, iconX, yPos, 0, 0, null);
            }

            g.drawRegion(HudRenderer.iconImages[4], 0, 0,
                    GameImage.scaledWidthOf(HudRenderer.iconImages[4].image),
                    GameImage.scaledHeightOf(HudRenderer.iconImages[4].image), 0, iconX, iconY, 0);
            g.setColor(-11063742);
            g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth, 2);
            if (this.selectedIndex == -1) {
                g.drawImage(HudRenderer.tileIcon, iconX, iconY, 0);
            }

            // Mode 1 shows the target itself in a plain-filled panel below the header.
            this.drawItemPanel(g, this.target, this.detailX, this.detailY,
                    this.width, this.listHeight, false);
        }

        this.drawSprites(g, 0);
        GameScreen.applyCameraClip(g);
        int i;
        if (GameScreen.pointerSupported) {
            MenuItem button;
            if (this.commands != null) {
                for (i = 0; i < this.commands.size(); ++i) {
                    button = (MenuItem) this.commands.get(i);
                    button.render(g, button.posX, button.posY);
                }
            }

            this.cmdButton.drawStateIcon(g, this.cmdButton.posX, this.cmdButton.posY, 1);
        }

        super.renderOverlay(g);
    }

    /**
     * baseOffset picks the background: a big frame when true or a plain fill when false. A null
     * item stops after the background. Outside mode 1 the name header is drawn, shifted by channel
     * C, and reserves lineHeight + 5. The message lines then scroll beneath it by
     * detailScroll.offset.
     */
    private void drawItemPanel(GraphicsWrapper g, Item item, int x, int y, int width, int height, boolean baseOffset) {
        GameScreen.applyCameraClip(g);
        if (!baseOffset) {
            g.setColor(-11646386);
            g.fillRect(x, y, width, height);
        } else {
            HudRenderer.drawBigFrame(g, x, y, width, height, 1, this.panelHeight / this.iconWidth, this.iconWidth, true);
        }

        if (item == null) {
            return;
        }

        g.setClipRect(x, y, width, height);
        int headerOffset = 0;
        if (this.mode != 1) {
            item.drawStarIcons(g, x + 2 + this.scrollPosC, y + 2, 0);
            headerOffset = GameScreen.lineHeight + 5;
        }

        int lineY = y + headerOffset;
        g.setClipRect(x, lineY, width, height - headerOffset);
        g.translate(0, -this.detailScroll.offset);

        for (int index = 0; index < item.messages.size(); ++index) {
            MenuItem2 line = (MenuItem2) item.messages.get(index);
            int lineX = x;
            // Text rows advance one lineHeight. Align 1 anchors at the right edge; any other value
            // starts at x + 2.
            if (line.kind != 1) {
                if (line.align == 1) {
                    lineX = x + width;
                } else {
                    lineX = x + 2;
                }

                line.paintRow(g, lineX, lineY, width);
                lineY += GameScreen.lineHeight;
            } else {
                // Icon rows anchor at the right edge minus 1 for align 1, at the center for 2, and
                // at x otherwise.
                if (line.align == 1) {
                    lineX = x + width - 1;
                } else if (line.align == 2) {
                    lineX = x + width / 2;
                }

                line.paintIcon(g, lineX, lineY);
                // icon lines take at least one text line
                int step = GameScreen.lineHeight;
                if (step < line.icon.height) {
                    step = line.icon.height;
                }
                lineY += step;
            }
        }

        // The clip is restored after the scrolled content so later drawing is not clipped to the
        // panel.
        GameScreen.applyCameraClip(g);
    }

    /**
     * Only effects with a pathSpeed of 0 are drawn here.
     */
    private void drawSprites(GraphicsWrapper g, int six) {
        for (int i = 0; i < this.sprites.size(); ++i) {
            SkillEffect3 effect;
            if ((effect = (SkillEffect3) this.sprites.get(i)).pathSpeed == 0) {
                effect.render(g);
            }
        }

    }

    /**
     * Id -1 returns to the login screen's parent, and 1 opens the full command list in backupView.
     * Ids 2 and 3 dispatch the target's and the selected item's ids. The base onMove runs after
     * every id.
     */
    public final void onMove(int actionId, int direction) {
        switch (actionId) {
            case -1: {
                GameScreen.loginScreen.parentScreen.showScreen(GameScreen.loginScreen.parentScreen);
                break;
            }
            case 1: {
                ObjectList btnList = this.buildCommands();
                GameScreen.backupView.open(btnList, 2, Strings.tabTitle, true);
                break;
            }
            case 2: {
                if (this.selected != null && this.target != null) {
                    ActionDispatcher.getInstance().dispatch(this.target.itemId, this.selected.itemId);
                }
                break;
            }
            case 3: {
                if (this.selected != null) {
                    ActionDispatcher.getInstance().dispatch(this.target.itemId, this.selected.itemId);
                }
                break;
            }
            default:
                break;
        }

        super.onMove(actionId, direction);
    }
}

/*
 * Item-picker screen: a scrollable list of items on the left, with a detail pane that shows the
 * selected item's info lines. init lays out the geometry, builds the two ScrollPhysics objects and
 * the command buttons, and then shows the screen. tick, render and the input handlers all depend
 * on init having run, because tick uses listScroll and rightScroll with no null check. Key
 * presses, taps in rows and taps in the header change selectedIndex. A selectedIndex of -1 stands
 * for the header item. refreshSelection turns the index into selectedItem and resizes the detail
 * scroll. Confirm and apply send the target's and the selection's instance ids through Network.
 */
package game9;

public final class ItemListScreen extends BaseScreen2 {

    /**
     * Replaced by the caller's list in init and by a rebuilt list in resetState, so it can become
     * null when init receives null.
     */
    private ObjectList items = new ObjectList("vecItem msg");

    /**
     * Item whose info lines the detail pane shows in mode 0. It is a list row or, when
     * selectedIndex is -1, the target.
     */
    private Item selectedItem;
    /**
     * Item passed to init. It is drawn in the header and gives the first id of each item action.
     */
    private Item target;

    /**
     * Geometry of the detail pane; listHeight is the visible height that the detail scroll range
     * is measured against.
     */
    private int rightX, rightY, rightWidth, listHeight;
    private int panelWidth, panelHeight;
    private int panelX, panelY;
    private int rowHeight;
    private int iconSize;
    private int unusedOffset;
    private int headerHeight;

    /**
     * -1 selects the header (target); 0 to items.size()-1 select a list row.
     */
    private int selectedIndex;
    /**
     * Picks the layout, the render branch and the command set; init sets it to 0.
     */
    public byte mode;

    /**
     * When true, refreshSelection adds one line height to the detail pane's scroll range.
     */
    private boolean highlightFlag = true;

    private String title = "";

    private TimedButton menu;

    private ScrollPhysics listScroll;
    private ScrollPhysics rightScroll;

    private ObjectList cmdList = new ObjectList("ItemListScr cmdList");

    private ObjectList effects = new ObjectList();
    private TimedButton moreButton;

    /**
     * Marquee state for long texts, in three sets (name, count, level) of offset, tick counter and
     * deadline. The offset moves left by one pixel each tick once its deadline has passed. The
     * tick counter measures the pause at the end of the run, and resetScrollTimers restarts a set.
     */
    private int nameScrollOffset;
    private int nameScrollTicks;
    private int countScrollTicks;
    private int countScrollOffset;
    private int levelScrollTicks;
    private int levelScrollOffset;
    private long nameScrollDeadline;
    private long countScrollDeadline;
    private long levelScrollDeadline;

    public ItemListScreen() {
        menu = new TimedButton(Strings.back, -1, this);
    }

    public final void showFrom(BaseScreen2 screen) {
        // Refreshes the game map before the base class shows this screen.
        GameScreen2.map.refresh();
        super.showFrom(screen);
    }

    /**
     * Resets mode to 0, stores the target, list and title, and computes the layout. It builds both
     * scroll controllers and ends by showing the screen. The second parameter is not read.
     */
    public final void init(BaseScreen2 screen, byte unused, Item item, String title, ObjectList list) {
        this.mode = 0;
        this.target = item;
        this.items = list;
        this.title = title;

        if (this.mode == 1) {
            this.highlightFlag = false;
        }

        // Each list row is 23 px tall, and by default the header above the rows is 35 px.
        this.rowHeight = 23;
        this.iconSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
        this.unusedOffset = 0;
        this.headerHeight = 35;
        this.panelWidth = LobbyPanel.contentWidth + 15;
        this.panelHeight = LobbyPanel.contentHeight;
        this.panelX = (game9.com.team.sttt.GameCanvas.halfWidth - this.panelWidth / 2);
        this.panelY = (game9.com.team.sttt.GameCanvas.halfHeight - this.panelHeight / 2);
        // The panel is centred on the canvas, then moved 12 px down.
        this.panelY += 12;

        if (this.mode == 0) {
            this.panelWidth = LobbyPanel.contentWidth;
            this.rightWidth = this.panelWidth;
            this.panelHeight = LobbyPanel.contentHeight;
            this.listHeight = this.panelHeight;
            // Mode 0 puts the panel left of centre so that its right edge lands at halfWidth + 2.
            // The detail pane starts 12 px further right, at halfWidth + 14.
            this.panelX = (game9.com.team.sttt.GameCanvas.halfWidth - this.panelWidth + 2);
            this.rightX = (this.panelX + this.panelWidth + 12);
            this.panelY = (game9.com.team.sttt.GameCanvas.halfHeight - this.panelHeight / 2);
            this.panelY += 12;
            this.rightY = this.panelY;
        } else if (this.mode == 1) {
            this.headerHeight = 45;
            this.panelWidth = LobbyPanel.contentWidth;
            this.rightWidth = this.panelWidth;
            this.panelHeight = LobbyPanel.contentHeight;
            // Mode 1 uses one centred panel with a 45 px header. The detail pane takes its place
            // below the header, so its height is the panel height minus 45.
            this.listHeight = this.panelHeight - this.headerHeight;
            this.panelX = (game9.com.team.sttt.GameCanvas.halfWidth - this.panelWidth / 2);
            this.panelY = (game9.com.team.sttt.GameCanvas.halfHeight - this.panelHeight / 2) + 12;
            this.rightX = this.panelX;
            this.rightY = (this.panelY + this.headerHeight);
        }

        this.layoutCommands();
        this.menu = new TimedButton(Strings.back, -1, this);
        // Right-aligns the back button with the panel's right edge plus 5 px and puts it above the
        // panel: its y is the background height plus 6 px above panelY.
        int btnX = (this.panelX + this.panelWidth + 5 - LobbyPanel.background.width);
        int btnY = (this.panelY - 5 - LobbyPanel.background.height - 1);
        // With no pointer events and isSoundReady false, the back button becomes the primary soft
        // key; in every other case it is placed as an image button.
        if (!GameContext.hasPointerEvents && !GameContext.isSoundReady()) {
            primaryButton = menu;
        } else {
            menu.setLayoutWithImage(btnX, btnY, Strings.back, LobbyPanel.background, 2, 0);
        }

        if (list != null) {
            selectedIndex = 0;
            selectedItem = (Item) this.items.get(this.selectedIndex);
            // The list can scroll by total row height minus the visible list height. For example,
            // 10 rows with a panel height of 200 give 230 - 200 + 35 = 65 px.
            int scrollMax = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
            this.listScroll = new ScrollPhysics(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, scrollMax, true);
            // The detail scroll area starts one header line (lineHeight + 5) below the pane top.
            // Its initial maximum of 35 is replaced at once by updateScrollOffset.
            this.rightScroll = new ScrollPhysics(this.rightX, this.rightY + GameContext.lineHeight + 5, this.rightWidth, this.panelHeight - (GameContext.lineHeight + 5), 0, 0, 35, true);
            if (selectedItem != null) {
                this.updateScrollOffset(selectedItem.panelHeight, this.listHeight, 1);
            }
        } else {
            // With no list, the header is selected and the target is shown, and the list's scroll
            // range is computed as if there were one row.
            selectedIndex = -1;
            selectedItem = target;
            int scrollMax = 1 * this.rowHeight - this.panelHeight + this.headerHeight;
            this.listScroll = new ScrollPhysics(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.listHeight, 0, 0, scrollMax, true);
            this.rightScroll = new ScrollPhysics(this.rightX, this.rightY + GameContext.lineHeight + 5, this.rightWidth, this.panelHeight - (GameContext.lineHeight + 5), 0, 0, 35, true);
            if (selectedItem != null) {
                this.updateScrollOffset(selectedItem.panelHeight, this.listHeight, 0);
            }
        }
        showFrom(screen);
    }

    /**
     * Sets the detail pane's scroll maximum to content height i, plus ofs line heights, plus 5,
     * minus visible height j, and then sends the scroll target back to 0. For example, i = 120,
     * ofs = 1, lineHeight 15 and j = 100 give a maximum of 40. It does nothing when rightScroll
     * has not been built.
     */
    private void updateScrollOffset(int i, int j, int ofs) {
        if (this.rightScroll != null) {
            int scrollMax = i + ofs * GameContext.lineHeight + 5 - j;
            this.rightScroll.setMaxPos(scrollMax);
            ScrollPhysics se;
            (se = this.rightScroll).targetPos = 0;
        }
    }

    /**
     * Adds an effect at the selected row and rebuilds the list from the target's current matching
     * items. When it gets no non-empty list, it activates the back button instead.
     */
    public final void resetState() {
        boolean refreshedList = false;
        if (selectedItem != null) {
            int scrollPos = 0;
            if (listScroll != null) {
                scrollPos = listScroll.currentPos;
            }
            int effectX = this.panelX + 2 + this.iconSize / 2;
            // Centre of the selected row's icon in screen coordinates: panelY + 35 + 3 + index ×
            // 23 + half the icon, minus the list scroll position.
            int effectY = this.panelY + this.headerHeight + 3 + this.selectedIndex * this.rowHeight + this.iconSize / 2 - scrollPos;
            int texId = 2;
            int effType = 155;
            int dur = 0;
            int delay = 0;
            ItemListScreen screen = this;
            SkillEffect2 arrowEffect = new SkillEffect2(effType, texId, effectX, effectY, dur, delay);
            screen.effects.add(arrowEffect);
        }
        if (target != null) {
            int prevCount = this.items.size();
            Item refreshedItem = GameScreen2.findItem(target.kind, target.typeId);
            ObjectList newList = new ObjectList();
            if (refreshedItem != null) {
                newList = refreshedItem.getMatchingItems();
            } else {
                newList = target.getMatchingItems();
            }
            // An empty result leaves the list, selection and scroll unchanged, so control falls
            // through to menu.activate.
            if (newList.size() > 0) {
                refreshedList = true;
                target = refreshedItem;
                items = newList;
                // The selected index is kept as it was, pulled back to the last row for a shorter
                // list; -1 (header selected) leaves the item to refreshSelection.
                if (selectedIndex >= items.size()) {
                    selectedIndex = items.size() - 1;
                }
                if (selectedIndex >= 0) {
                    selectedItem = (Item) items.get(selectedIndex);
                }
                int scrollMax = items.size() * rowHeight - panelHeight + headerHeight;
                // A new row count builds a fresh ScrollPhysics, which starts again at the top. The
                // same count only updates the maximum and keeps the current position.
                if (prevCount != items.size()) {
                    listScroll = new ScrollPhysics(panelX, panelY + headerHeight, panelWidth, panelHeight - headerHeight, 0, 0, scrollMax, true);
                } else if (listScroll != null) {
                    listScroll.setMaxPos(scrollMax);
                }
                // Runs after items and selectedIndex have been updated, because it reads both to
                // choose selectedItem.
                refreshSelection(true);
                // Rebuilds the commands, because buildCommands adds its button only while target
                // is non-null.
                layoutCommands();
            }
        }
        if (!refreshedList) {
            menu.activate();
        }
    }

    /**
     * Sends the detail pane back to the top and restarts all three marquees. It scrolls the list
     * when the selected row is out of view, resolves selectedItem from the index, and resizes the
     * detail scroll to that item.
     */
    private void refreshSelection(boolean ignored) {
        if (rightScroll != null) {
            rightScroll.currentPos = 0;
        }
        resetScrollTimers(0);
        int selOffset = headerHeight + selectedIndex * rowHeight;
        // The row's top offset is 35 + index × 23. It counts as visible between currentPos and
        // currentPos + panelHeight - rowHeight. For example, index 8 with panelHeight 200 at
        // position 0 gives 219 > 177, so the list scrolls to 184.
        boolean outOfView = selOffset > panelHeight + listScroll.currentPos - rowHeight || selOffset - headerHeight < listScroll.currentPos;
        if (outOfView) {
            listScroll.setTargetPos(selectedIndex * rowHeight);
        }
        // With the header selected and no target, the previous selectedItem stays in place.
        if (selectedIndex < 0) {
            if (target != null) {
                selectedItem = target;
            }
        } else {
            selectedItem = (Item) items.get(selectedIndex);
        }
        if (selectedItem != null) {
            int lineOffset = 0;
            if (highlightFlag) {
                lineOffset = 1;
            }
            updateScrollOffset(selectedItem.panelHeight, listHeight, lineOffset);
        }
    }

    /**
     * Mode 0 yields a confirm button with action 2 and mode 1 an apply button with action 3, each
     * only when target is non-null. The result therefore holds at most one button.
     */
    private ObjectList buildCommands() {
        ObjectList buttons = new ObjectList();
        byte m = this.mode;
        TimedButton btn = null;
        switch (m) {
            case 0:
                btn = new TimedButton(Strings.confirm, 2, this);
                if (target != null) {
                    buttons.add(btn);
                }
                break;
            case 1:
                btn = new TimedButton(Strings.apply, 3, this);
                if (target != null) {
                    buttons.add(btn);
                }
                break;
            default:
                break;
        }
        return buttons;
    }

    private void layoutCommands() {
        this.menu = new TimedButton(Strings.back, -1, this);
        int btnX = (this.panelX + this.panelWidth + 5 - LobbyPanel.background.width);
        int btnY = (this.panelY - 5 - LobbyPanel.background.height - 1);
        if (!GameContext.hasPointerEvents && !GameContext.isSoundReady()) {
            primaryButton = menu;
        } else {
            menu.setLayoutWithImage(btnX, btnY, Strings.back, LobbyPanel.background, 2, 0);
        }
        this.secondaryButton = null;
        this.tertiaryButton = null;
        this.cmdList.clear();
        this.cmdList = this.buildCommands();
        // Only a list of more than two commands gets the "more" button with action 1. Since
        // buildCommands returns at most one, the per-button branch below is the one that runs
        // here.
        if (this.cmdList.size() > 2) {
            this.moreButton = new TimedButton(Strings.more, 1, this);
            if (GameContext.hasPointerEvents) {
                this.moreButton = LobbyPanel.layoutButton((this.panelX - 5), this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, this.moreButton, 1, 2, 1);
                this.cmdList.add(this.moreButton);
            } else {
                this.tertiaryButton = this.moreButton;
            }
        } else {
            // The first button gets alignment 0 and later ones 2. With pointer events they are
            // laid out along the panel; without them they are mapped by position to the secondary,
            // tertiary and primary soft keys.
            for (int i = 0; i < this.cmdList.size(); ++i) {
                TimedButton cmd = (TimedButton) this.cmdList.get(i);
                int alignment = 0;
                if (i > 0) {
                    alignment = 2;
                }
                if (GameContext.hasPointerEvents) {
                    LobbyPanel.layoutButton((this.panelX - 5), this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, cmd, alignment, 2, this.cmdList.size());
                } else {
                    if (i == 0) {
                        this.secondaryButton = cmd;
                    }
                    if (i == 1) {
                        this.tertiaryButton = cmd;
                    }
                    if (i == 2) {
                        this.primaryButton = cmd;
                    }
                }
            }
        }
    }

    public final void tick() {
        // Ticks the clan screen too, because render draws it behind this one.
        GameContext.clanScreen.tick();
        super.tick();
        this.listScroll.applyMomentum();
        this.rightScroll.applyMomentum();
        if (this.selectedItem != null) {
            // Text width is eight pixels per star, plus the label width, plus 5. For example, 3
            // stars with a 60 px label give 89 px. Any width beyond the list row's text area is
            // the overflow the count marquee scrolls through.
            int stringWidth = (this.selectedItem.starCount << 3) + GameOverlay.getFont(this.selectedItem.iconIndex, 1).stringWidth(this.selectedItem.label) + 5;
            if (stringWidth > this.panelWidth - this.iconSize) {
                int overflow = stringWidth - (this.panelWidth - this.iconSize);
                // Moves one pixel per tick until the offset magnitude reaches the overflow. It
                // then waits 40 more ticks and restarts with a new 2 s pause.
                if (MathUtil.abs(this.countScrollOffset) < overflow) {
                    if (this.countScrollDeadline - GameContext.lastFrameMillis < 0L) {
                        --this.countScrollOffset;
                    }
                } else {
                    ++this.countScrollTicks;
                    if (this.countScrollTicks > 40) {
                        this.resetScrollTimers(2);
                    }
                }
            }
            stringWidth = (this.selectedItem.starCount << 3) + GameOverlay.getFont(this.selectedItem.iconIndex, 1).stringWidth(this.selectedItem.label) + 5;
            // Measures the same width against the full detail pane for the level marquee, which
            // paintPane applies to the star row.
            if (stringWidth > this.rightWidth) {
                int overflow = stringWidth - this.rightWidth;
                if (MathUtil.abs(this.levelScrollOffset) < overflow) {
                    if (this.levelScrollDeadline - GameContext.lastFrameMillis < 0L) {
                        --this.levelScrollOffset;
                    }
                } else {
                    ++this.levelScrollTicks;
                    if (this.levelScrollTicks > 40) {
                        this.resetScrollTimers(3);
                    }
                }
            }
            int nameLen = this.selectedItem.panelHeight;
            // The item's panelHeight above 25 drives the name marquee. It holds for 50 ticks at
            // the end instead of 40.
            if (nameLen > 25) {
                if (MathUtil.abs(this.nameScrollOffset) < nameLen - 25) {
                    if (this.nameScrollDeadline - GameContext.lastFrameMillis < 0L) {
                        --this.nameScrollOffset;
                    }
                } else {
                    ++this.nameScrollTicks;
                    if (this.nameScrollTicks > 50) {
                        this.resetScrollTimers(1);
                    }
                }
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            Projectile effect;
            (effect = (Projectile) this.effects.get(i)).advance();
            // An effect is dropped from the list once its active flag is set after advancing. The
            // index steps back so that the element that slides into this slot is not skipped.
            if (effect.active) {
                this.effects.remove(effect);
                --i;
            }
        }
    }

    /**
     * Key 1 moves the selection up, stopping at -1 (the header), and key 3 moves it down, stopping
     * at the last row. Each handled key is released, so the next call does not see the same press.
     */
    public final void handleUseKey() {
        super.handleUseKey();
        boolean selChanged = false;
        if (this.items != null) {
            if (GameContext.isKeyPressed(1)) {
                --this.selectedIndex;
                if (this.selectedIndex < -1) {
                    this.selectedIndex = -1;
                }
                selChanged = true;
                GameContext.releaseKey(1);
            } else if (GameContext.isKeyPressed(3)) {
                ++this.selectedIndex;
                // With an empty list, size - 1 is -1, so moving down lands on the header.
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = this.items.size() - 1;
                }
                selChanged = true;
                GameContext.releaseKey(3);
            }
        }
        if (selChanged) {
            this.refreshSelection(true);
        }
    }

    public final void handleInput() {
        super.handleInput();
        if (this.items != null) {
            // A drag anywhere in the list's column, over the full screen height, drives the list
            // scroll.
            if (GameContext.isDraggingIn(this.panelX, 0, this.panelWidth, game9.com.team.sttt.GameCanvas.screenHeight, 0)) {
                this.listScroll.update();
            }
            if (GameContext.isTappedIn(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0)) {
                // Converts the touch into a content row: (touchY - listTop + scroll) / 23. For
                // example, a touch 30 px below the list top with scroll 40 gives 70 / 23 = row 3.
                int tappedIndex = (GameContext.touchY[0] - this.panelY - this.headerHeight + this.listScroll.currentPos) / this.rowHeight;
                int totalItems = this.items.size();
                if (tappedIndex >= 0 && tappedIndex < totalItems) {
                    if (tappedIndex != this.selectedIndex) {
                        this.selectedIndex = tappedIndex;
                    }
                    this.refreshSelection(false);
                }
            }
        }
        if (GameContext.isDraggingIn(this.rightX, 0, this.rightWidth, game9.com.team.sttt.GameCanvas.screenHeight, 0)) {
            this.rightScroll.update();
        }
        // A tap in the header band selects the target (-1).
        if (GameContext.isTappedIn(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
            this.selectedIndex = -1;
            this.refreshSelection(false);
        }
        if (this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                TimedButton btn;
                (btn = (TimedButton) this.cmdList.get(i)).checkClick();
            }
        }
        this.menu.checkClick();
    }

    /**
     * Slot 1 restarts the name marquee, 2 the count and 3 the level. Any other value restarts all
     * three. Each restart zeroes the offset and tick counter and sets a new deadline 2000 ms after
     * the last frame.
     */
    private void resetScrollTimers(int slot) {
        if (slot == 3) {
            this.levelScrollOffset = 0;
            this.levelScrollTicks = 0;
            this.levelScrollDeadline = GameContext.lastFrameMillis + 2000L;
        } else if (slot == 1) {
            this.nameScrollOffset = 0;
            this.nameScrollTicks = 0;
            this.nameScrollDeadline = GameContext.lastFrameMillis + 2000L;
        } else if (slot == 2) {
            this.countScrollOffset = 0;
            this.countScrollTicks = 0;
            this.countScrollDeadline = GameContext.lastFrameMillis + 2000L;
        } else {
            this.nameScrollOffset = 0;
            this.countScrollOffset = 0;
            this.levelScrollOffset = 0;
            this.nameScrollTicks = 0;
            this.countScrollTicks = 0;
            this.levelScrollTicks = 0;
            long deadline = GameContext.lastFrameMillis + 2000L;
            this.nameScrollDeadline = deadline;
            this.countScrollDeadline = deadline;
            this.levelScrollDeadline = deadline;
        }
    }

    /**
     * Draws the clan screen behind, then the panel frame, title and back button, then the mode's
     * content, effects and pointer buttons, and finally the base screen on top.
     */
    public final void render(ScaledGraphics graphics) {
        GameContext.clanScreen.render(graphics);
        GameOverlay.drawFrameWithIndicator(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
        GameOverlay.drawTextBox(graphics, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title, 0);
        this.menu.drawIconState(graphics, this.menu.posX, this.menu.posY, 1);
        if (this.mode == 0) {
            ScaledGraphics gfx = graphics;
            ItemListScreen self = this;
            int iconX = self.panelX + self.panelWidth / 2 - self.iconSize / 2;
            int iconY = self.panelY + 2;
            if (self.target != null) {
                self.target.drawStarRow(gfx, iconX + self.iconSize / 2, iconY + self.iconSize, 2);
                self.target.draw(gfx, iconX, iconY, self.iconSize, true, true);
            }
            gfx.drawRegion(GameOverlay.uiImages[4], 0, 0, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), GameImage.tilesHighOf(GameOverlay.uiImages[4].image), 0, iconX, iconY, 0);
            gfx.setColor(-11063742);
            gfx.fillRect(self.panelX + 1, self.panelY + self.headerHeight - 2, self.panelWidth - 2, 2);
            if (self.selectedIndex == -1) {
                gfx.drawImage(GameOverlay.iconImage, iconX, iconY, 0);
            }

            int listTop = self.panelY + self.headerHeight;
            // Clips to the list area and shifts by the scroll position, so rows are drawn at
            // content coordinates listTop + index × 23.
            gfx.setClipRect(self.panelX, listTop, self.panelWidth, self.panelHeight - self.headerHeight);
            gfx.translate(0, -self.listScroll.currentPos);
            if (self.selectedIndex >= 0) {
                // Solid highlight bar behind the selected row.
                gfx.setColor(-12502207);
                gfx.fillRect(self.panelX + 1, listTop + self.selectedIndex * self.rowHeight, self.panelWidth, self.rowHeight);
            }
            for (int i = 0; self.items != null && i < self.items.size(); ++i) {
                Item item;
                if ((item = (Item) self.items.get(i)) != null) {
                    int rowX = self.panelX + 2;
                    int rowY = listTop + 3 + i * self.rowHeight;
                    int scrollXOff = 0;
                    // Only the selected row uses the count marquee offset.
                    if (i == self.selectedIndex) {
                        scrollXOff = self.countScrollOffset;
                    }
                    item.drawStarRow(gfx, rowX + self.iconSize + scrollXOff, rowY, 0);
                    gfx.drawRegion(GameOverlay.uiImages[4], 0, 0, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), GameImage.tilesHighOf(GameOverlay.uiImages[4].image), 0, rowX, rowY, 0);
                    item.draw(gfx, rowX, rowY, self.iconSize, true, true);
                    if (item.maxProgress > 0) {
                        Font progressFont;
                        Font f;
                        // Progress is drawn in the bright font once it reaches its maximum, and in
                        // the normal font before that.
                        if (item.progress >= item.maxProgress) {
                            f = Font.bright;
                            progressFont = f;
                        } else {
                            f = Font.normal;
                            progressFont = f;
                        }
                        String progText = item.progress + "/" + item.maxProgress;
                        // "progress/max" goes right of the icon, aligned to the icon's bottom
                        // edge.
                        progressFont.drawString(gfx, progText, rowX + self.iconSize, rowY + self.iconSize - Font.normal.getHeight(), 0);
                    }
                    if (self.selectedIndex == i) {
                        gfx.drawImage(GameOverlay.iconImage, rowX, rowY, 0);
                    }
                }
            }
            // The mode 0 detail pane is framed and shows selectedItem.
            self.paintPane(gfx, self.selectedItem, self.rightX, self.rightY, self.rightWidth, self.panelHeight, true);
        } else if (this.mode == 1) {
            ScaledGraphics gfx = graphics;
            ItemListScreen self = this;
            int headerX = self.panelX + self.panelWidth / 2 - self.iconSize / 2;
            int headerY = self.panelY + 2;
            if (self.target != null) {
                self.target.drawStarRow(gfx, headerX + self.iconSize / 2, headerY + self.iconSize, 2);
                self.target.draw(gfx, headerX, headerY, self.iconSize, true, true);
                int countX = headerX;
                int countY = headerY + self.iconSize + 10;
                // The target's power is shown as text 10 px below the header icon.
                String powerText = new StringBuffer().append(self.target.power).toString();
                GameOverlay.drawSpriteWithText(gfx, powerText, Font.bright, GameOverlay.spriteC, 1, 0, countX, countY, 0, 0, null);
            }
            gfx.drawRegion(GameOverlay.uiImages[4], 0, 0, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), GameImage.tilesHighOf(GameOverlay.uiImages[4].image), 0, headerX, headerY, 0);
            gfx.setColor(-11063742);
            gfx.fillRect(self.panelX + 1, self.panelY + self.headerHeight - 2, self.panelWidth, 2);
            if (self.selectedIndex == -1) {
                gfx.drawImage(GameOverlay.iconImage, headerX, headerY, 0);
            }
            // The mode 1 pane shows the target itself on a solid fill, listHeight tall.
            self.paintPane(gfx, self.target, self.rightX, self.rightY, self.rightWidth, self.listHeight, false);
        }
        this.paintEffects(graphics, 0);
        GameContext.resetClip(graphics);
        if (GameContext.hasPointerEvents) {
            if (this.cmdList != null) {
                for (int i = 0; i < this.cmdList.size(); ++i) {
                    TimedButton btn;
                    (btn = (TimedButton) this.cmdList.get(i)).updateAndDraw(graphics, btn.posX, btn.posY);
                }
            }
            this.menu.drawIconState(graphics, this.menu.posX, this.menu.posY, 1);
        }
        super.render(graphics);
    }

    /**
     * Draws the background first: a frame when flag is true, a solid fill otherwise. It returns
     * early with no item. Outside mode 1 it draws the star row, shifted by the level marquee, in a
     * header one line + 5 tall. The item's info lines then scroll with rightScroll below that
     * header.
     */
    private void paintPane(ScaledGraphics g, Item item, int panelX, int panelY, int width, int height, boolean flag) {
        GameContext.resetClip(g);
        if (!flag) {
            ScaledGraphics g2 = g;
            g2.setColor(-11646386);
            g2.fillRect(panelX, panelY, width, height);
        } else {
            GameOverlay.drawFrameWithIndicator(g, panelX, panelY, width, height, 1, this.panelHeight / this.iconSize, this.iconSize, true);
        }
        if (item == null) {
            return;
        }
        g.setClipRect(panelX, panelY, width, height);
        int headerHeight = 0;
        if (this.mode != 1) {
            headerHeight = 2;
            item.drawStarRow(g, panelX + headerHeight + this.levelScrollOffset, panelY + headerHeight, 0);
            headerHeight = GameContext.lineHeight + 5;
        }
        int y = panelY + headerHeight;
        g.setClipRect(panelX, y, width, height - headerHeight);
        g.translate(0, -this.rightScroll.currentPos);
        for (int i = 0; i < item.infoLines.size(); ++i) {
            MenuEntry entry = (MenuEntry) item.infoLines.get(i);
            int x = panelX;
            // For icon entries, alignment 1 anchors at the right edge (width - 1) and 2 at the
            // centre; other values anchor at the left. Each such row is as tall as the larger of
            // lineHeight and the icon height.
            if (entry.kind == 1) {
                if (entry.align == 1) {
                    x += width - 1;
                } else if (entry.align == 2) {
                    x += width / 2;
                }
                entry.drawWithIcon(g, x, y);
                int lineH = GameContext.lineHeight;
                if (lineH < entry.icon.height) {
                    lineH = entry.icon.height;
                }
                y += lineH;
            } else {
                // For plain rows, alignment 1 anchors at the right edge; any other value is
                // indented 2 px.
                if (entry.align == 1) {
                    x += width;
                } else {
                    x += 2;
                }
                entry.drawRow(g, x, y, width);
                y += GameContext.lineHeight;
            }
        }
        GameContext.resetClip(g);
    }

    /**
     * Draws only the effects whose stepY is 0; the ofs parameter is not read.
     */
    private void paintEffects(ScaledGraphics graphics, int ofs) {
        for (int i = 0; i < this.effects.size(); ++i) {
            Projectile ge;
            if ((ge = (Projectile) this.effects.get(i)).stepY == 0) {
                ge.render(graphics);
            }
        }
    }

    /**
     * Action -1 returns to the navigator's previous screen, and 1 opens a popup menu of the
     * current commands. Actions 2 and 3 send the target's and the selected item's instance ids to
     * the server. Every action is passed on to the base class after that.
     */
    public final void onPointerPress(int actionId, int selectedId) {
        switch (actionId) {
            case -1: {
                // Back button pressed
                GameContext.navigator.previousScreen.showFrom(GameContext.navigator.previousScreen);
                break;
            }
            case 1: {
                // "More" button: show context menu with all available actions
                ObjectList moreCmds = this.buildCommands();
                GameContext.popupMenu.show(moreCmds, 2, Strings.actions, true);
                break;
            }
            case 2: {
                // Confirm sends only when both the selection and the target exist.
                if (this.selectedItem != null && this.target != null) {
                    Network.getInstance().sendItemAction(this.target.instanceId, this.selectedItem.instanceId);
                }
                break;
            }
            case 3: {
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemAction(this.target.instanceId, this.selectedItem.instanceId);
                }
                break;
            }
            default:
                break;
        }
        super.onPointerPress(actionId, selectedId);
    }
}

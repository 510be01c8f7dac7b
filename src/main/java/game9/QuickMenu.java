/*
 * A slide-in side menu of quick actions drawn as a vertical column of icons. initMenuItems loads
 * icons and builds fifteen TimedButtons whose slot numbers double as the action codes
 * onPointerPress switches on and as indexes into itemFlags, and it must run before open, which
 * chooses which buttons appear. Each tick, tick5 slides the panel in or out, runs touch input and
 * refreshes the badge flags, while updateInput handles keys. An item whose sub list is non-empty
 * opens that list instead of acting. The ScrollPhysics object is rebuilt whenever the visible list
 * changes.
 */
package game9;

import game9.com.team.sttt.MainCanvas;

public final class QuickMenu extends PopupMenu {
    /**
     * Second-level list; changePage fills it with slots 10 and 11 when the highlighted row holds
     * slot 5 and empties it otherwise.
     */
    private ObjectList subItems = new ObjectList("menuSubItems");

    private static SpriteFrames[] quickIcons;
    public static SpriteFrames arrowIcon;

    private ScrollPhysics scrollBar11;

    /**
     * Once set, tick5 stops input and slides the panel left until it hides itself.
     */
    public boolean closing = false;
    private boolean subMenuOpen = false;
    private int scrollSpeed = 10;
    /**
     * Horizontal offset of the panel; open sets it to -40, and at the default speed of 10 it
     * reaches 0 after four ticks.
     */
    public int slideOffset;
    private int subIndex;

    /**
     * itemFlags has one entry per slot and is indexed by TimedButton.slot; a nonzero entry draws
     * an animated badge beside that item.
     */
    private static int itemCount;
    private static int[] itemFlags;

    private TimedButton quickSlot0;
    private TimedButton quickSlot1;
    private TimedButton quickSlot2;
    private TimedButton quickSlot3;
    private TimedButton quickSlot4;
    private TimedButton quickSlot5;
    private TimedButton quickSlot6;
    private TimedButton quickSlot7;
    private TimedButton quickSlot8;
    private TimedButton quickSlot9;
    private TimedButton quickSlot10;
    private TimedButton quickSlot11;
    private TimedButton quickSlot12;
    private TimedButton quickSlot13;
    private TimedButton quickSlot14;

    /**
     * Earliest frame time before action 12 may send again.
     */
    private long lastActionTime;
    /**
     * Earliest frame time before another touch release is handled.
     */
    private long lastTouchTime;

    static {
        // Registration is followed by setting the slot count to 15 with every flag zero.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Sets itemCount to 15 and allocates one zeroed flag per slot; clears undoes both.
     */
    public static void cinitclone() {
        itemCount = 15;
        itemFlags = new int[15];
    }

    public QuickMenu() {
        new ObjectList("mValueCmd");
    }

    /**
     * One icon is loaded per slot from quick_<i>.png for i from 0 to itemCount - 1, then each
     * button gets the icon with its own index.
     */
    @Override
    public final void initMenuItems() {
        GameImage.loadImage("/interface/i_nenmenu.png");
        arrowIcon = new SpriteFrames(GameImage.loadImage("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
        quickIcons = new SpriteFrames[itemCount];
        for (int i = 0; i < quickIcons.length; ++i) {
            quickIcons[i] = new SpriteFrames(GameImage.loadImage("/interface/quickmenu/quick_"+i+".png"), 20, 20);
        }

        // Each button's action code equals its index, matching the case labels in onPointerPress
        // and the itemFlags index.
        this.quickSlot0 = new TimedButton(getItemName(0), 0, this);
        this.quickSlot0.setIcon(quickIcons[0], 2, 0, 2, 0, 0, true);
        this.quickSlot1 = new TimedButton(getItemName(1), 1, this);
        this.quickSlot1.setIcon(quickIcons[1], 2, 0, 2, 0, 0, true);
        this.quickSlot2 = new TimedButton(getItemName(2), 2, this);
        this.quickSlot2.setIcon(quickIcons[2], 2, 0, 2, 0, 0, true);
        this.quickSlot3 = new TimedButton(getItemName(3), 3, this);
        this.quickSlot3.setIcon(quickIcons[3], 2, 0, 2, 0, 0, true);
        this.quickSlot4 = new TimedButton(getItemName(4), 4, this);
        this.quickSlot4.setIcon(quickIcons[4], 2, 0, 2, 0, 0, true);
        this.quickSlot5 = new TimedButton(getItemName(5), 5, this);
        this.quickSlot5.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);
        this.quickSlot6 = new TimedButton(getItemName(6), 6, this);
        this.quickSlot6.setIcon(quickIcons[6], 2, 0, 2, 0, 0, true);
        this.quickSlot7 = new TimedButton(getItemName(7), 7, this);
        this.quickSlot7.setIcon(quickIcons[7], 2, 0, 2, 0, 0, true);
        this.quickSlot8 = new TimedButton(getItemName(8), 8, this);
        this.quickSlot8.setIcon(quickIcons[8], 2, 0, 2, 0, 0, true);
        this.quickSlot9 = new TimedButton(getItemName(9), 9, this);
        this.quickSlot9.setIcon(quickIcons[9], 2, 0, 2, 0, 0, true);
        // Slots 10 and 11 are the sub-items that changePage adds under slot 5, and they use slot
        // 5's icon.
        this.quickSlot10 = new TimedButton(getItemName(10), 10, this);
        this.quickSlot10.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);
        this.quickSlot11 = new TimedButton(getItemName(11), 11, this);
        this.quickSlot11.setIcon(quickIcons[5], 2, 0, 2, 0, 0, true);
        this.quickSlot12 = new TimedButton(getItemName(12), 12, this);
        this.quickSlot12.setIcon(quickIcons[12], 2, 0, 2, 0, 0, true);
        this.quickSlot13 = new TimedButton(getItemName(13), 13, this);
        this.quickSlot13.setIcon(quickIcons[13], 2, 0, 2, 0, 0, true);
        this.quickSlot14 = new TimedButton(getItemName(14), 14, this);
        this.quickSlot14.setIcon(quickIcons[14], 2, 0, 2, 0, 0, true);
    }

    /**
     * Rebuilds the visible list on every open. Selection starts at 0 when the pointer is ready and
     * at -1 (no highlight) otherwise.
     */
    @Override
    public final void open() {
        this.resetState();
        this.closing = false;
        this.closeItem = new TimedButton(Strings.closeLabel, -1, this);
        if (GameCanvas.isPointerReady()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        this.items = new ObjectList("fraQuickMenu");
        // Order is slots 1 to 5, then 8 only while the map has a mapTarget, then 0 only when
        // loginMode is 0, then 7, 9, 12, 13 and 6; the row index picks an entry and that entry's
        // slot picks the action.
        this.items.add(this.quickSlot1);
        this.items.add(this.quickSlot2);
        this.items.add(this.quickSlot3);
        this.items.add(this.quickSlot4);
        this.items.add(this.quickSlot5);
        if (GameScreen2.map != null && GameScreen2.map.mapTarget != null) {
            this.items.add(this.quickSlot8);
        }
        if (LoginScreen.loginMode == 0) {
            this.items.add(this.quickSlot0);
        }
        this.items.add(this.quickSlot7);
        this.items.add(this.quickSlot9);
        this.items.add(this.quickSlot12);
        this.items.add(this.quickSlot13);
        this.items.add(this.quickSlot6);

        // The panel is 70 wide with 40-high rows and starts 40 pixels left of its resting place.
        this.width = 70;
        this.slideOffset = -40;
        this.itemHeight = 40;
        this.x = 0;
        this.y = 0;

        // changePage(-1) empties the sub list. setSubMenuMode must come after items is filled
        // because it sizes the scroll range from items.size().
        this.changePage(-1);
        this.setSubMenuMode(false);

        this.clearState();
        this.visible = true;
        GameCanvas.showScreen(GameCanvas.mainScreen);

        // The close button uses action -1, which onPointerPress turns into closing.
        this.extraButton = this.closeItem;
        if (!GameCanvas.hasPointerEvents) {
            this.secondaryButton = this.closeItem;
        }

        // Action 12 is accepted only once lastFrameMillis moves past this value.
        this.lastActionTime = GameCanvas.lastFrameMillis;
    }

    /**
     * index is a row in items, not a slot. Only a row holding slot 5 gives the sub list slots 10
     * and 11; any other row, or -1, leaves it empty, and subIndex always restarts at 0.
     */
    private void changePage(int index) {
        this.subItems = new ObjectList();
        this.subIndex = 0;
        TimedButton quickSlot;
        if (index > -1 && this.items != null && this.items.size() > 0
                && (quickSlot = (TimedButton) this.items.get(index)) != null && quickSlot.slot == 5) {
            this.subItems.add(this.quickSlot10);
            this.subItems.add(this.quickSlot11);
        }
    }

    /**
     * An index outside Strings.itemLabels yields Strings.emptyLabel.
     */
    private static String getItemName(final int index) {
        if (index >= 0 && index < Strings.itemLabels.length) {
            return Strings.itemLabels[index];
        }
        return Strings.emptyLabel;
    }

    /**
     * action is a button's slot number. Slot 5 has no case because an item with a sub list opens
     * that list, and its entries use slots 10 and 11.
     */
    @Override
    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 0: {
                final TextField[] fields = new TextField[3];
                fields[0] = new TextField(Strings.fieldLabel1, 0);
                fields[1] = new TextField(Strings.fieldLabel2, 2);
                fields[2] = new TextField(Strings.fieldLabel3, 2);
                GameCanvas.subDialog = GameCanvas.openMultiInput(fields, Strings.dialogTitle, InputDialog.tabSprite1, Strings.dialogButton);
                break;
            }

            case 1: {
                GameCanvas.shopWindow.kind = 0;
                GameCanvas.infoWindow.index = 0;
                GameCanvas.infoWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            case 2: {
                GameCanvas.shopWindow.kind = 0;
                // In lowResMode actions 2 to 4 open the info window one tab index higher.
                GameCanvas.infoWindow.index = (GameCanvas.lowResMode ? 3 : 2);
                GameCanvas.infoWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            case 3: {
                GameCanvas.shopWindow.kind = 0;
                GameCanvas.infoWindow.index = (GameCanvas.lowResMode ? 4 : 3);
                GameCanvas.infoWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            case 4: {
                GameCanvas.shopWindow.kind = 0;
                GameCanvas.infoWindow.index = (GameCanvas.lowResMode ? 5 : 4);
                GameCanvas.infoWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            case 6: {
                // The logout confirmation carries the clan screen's command list as its options.
                final ObjectList objectList;
                (objectList = new ObjectList("quick_logout")).add(GameCanvas.clanScreen.clanCommands);
                GameCanvas.showConfirm(Strings.logoutPrompt, objectList, true, false);
                break;
            }

            case 7: {
                final SettingsScreen settingsScreen;
                (settingsScreen = new SettingsScreen()).buildScreen();
                GameCanvas.showScreen(settingsScreen);
                break;
            }

            case 8: {
                GameCanvas.inventoryWindow.index = 0;
                GameCanvas.inventoryWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            case 9: {
                GameCanvas.messageBox.showMenu(
                        GameCanvas.clanScreen, (byte) 20, (byte) 0,
                        Strings.chatPrompt, "", (byte) 0, PlayerCharacter.friendList, null, false);
                break;
            }

            case 10: {
                GameScreen2.resetState().menuButton1.activate();
                break;
            }

            case 11: {
                GameCanvas.craftWindow.index = 0;
                GameCanvas.craftWindow.showFrom(GameCanvas.clanScreen);
                break;
            }

            // Action -1 comes from the close button built in open.
            case -1: {
                this.closing = true;
                break;
            }

            case 12: {
                // A send is allowed only once the frame time passes lastActionTime, and each send
                // moves that time one second ahead. Example: a send at 5000 ms sets 6000, so a
                // press at 5800 is ignored and one at 6001 sends.
                if (GameCanvas.lastFrameMillis - this.lastActionTime > 0L) {
                    CommandSender.getInstance().sendSaoThan();
                    this.lastActionTime = GameCanvas.lastFrameMillis + 1000L;
                    break;
                }
                break;
            }

            case 13: {
                GameCanvas.tradeDialog.close();
                break;
            }

            case 14: {
                GameCanvas.chatDialog.close();
                break;
            }
        }
    }

    /**
     * Draws the game canvas first and then the panel over it.
     */
    @Override
    public final void render(final ScaledGraphics g) {
        GameCanvas.render(g);

        // left follows slideOffset so the whole column slides; the arrow uses frame 0 only when
        // fully open and frame 1 while sliding.
        int left = x + slideOffset;
        int arrowFrame = 1;
        if (slideOffset == 0) {
            arrowFrame = 0;
        }
        GameOverlay.drawFrameWithIndicator(g, left-5, 5, width, MainCanvas.screenHeight - 10, -1, 0, 0, true);

        if (GameCanvas.hasPointerEvents) {
            // The arrow appears only with pointer events, just right of the panel and centred
            // vertically.
            arrowIcon.drawFrameSimple(arrowFrame, left + width + 2, MainCanvas.halfHeight - arrowIcon.frameHeight / 2, 2, g);
        }

        // Clips to the item column and shifts content up by the scroll position. Row i is centred
        // at y + itemHeight / 2 + i × itemHeight, so with 40-high rows row 2 sits at y + 100
        // before scrolling.
        g.setClipRect(x, y + 5, itemHeight + 30, MainCanvas.screenHeight - 10);
        g.translate(0, -scrollBar11.currentPos);

        if (subMenuOpen) {
            for (int i = 0; i < this.subItems.size(); ++i) {
                final TimedButton quickItem = (TimedButton)this.subItems.get(i);
                if (this.subIndex == i) {
                    // A 26 by 26 highlight frame is centred on the icon of the active sub item.
                    GameOverlay.drawFrameCorners(g, left + this.width / 2 - 13, this.y + this.itemHeight / 2 + i * this.itemHeight - 13, 26, 26);
                }
                quickItem.drawIconFrame(g, left + (this.width / 2), this.y + this.itemHeight / 2 + i * this.itemHeight, 3, (byte) 0);
                // Labels are drawn 12 pixels below the icon centre.
                Font.defaultFont.drawText(g, quickItem.text, left + this.width / 2, this.y + this.itemHeight / 2 + 12 + i * this.itemHeight, 2);
                // The badge animates, advancing one frame every 6 canvas frames and wrapping at
                // spriteU.frameCount.
                if (itemFlags[quickItem.slot] != 0) {
                    GameOverlay.spriteU.drawFrameFromStart(
                            GameCanvas.frameCounter / 6 % GameOverlay.spriteU.frameCount,
                            left + this.width / 2 + quickItem.iconWidth / 2 + 1,
                            this.y + this.itemHeight / 2 + i * this.itemHeight,
                            0,
                            17,
                            g
                    );
                }
            }

        } else {
            for (int i = 0; i < this.items.size(); ++i) {
                final TimedButton quickItem = (TimedButton) this.items.get(i);
                if (this.selected == i) {
                    // The highlight here follows selected, not subIndex.
                    GameOverlay.drawFrameCorners(g, left + this.width / 2 - 13, this.y + this.itemHeight / 2 + i * this.itemHeight - 13, 26, 26);
                }
                quickItem.drawIconFrame(g, left + (this.width / 2), this.y + this.itemHeight / 2 + i * this.itemHeight, 3, (byte) 0);
                Font.defaultFont.drawText(g, quickItem.text, left + this.width / 2, this.y + this.itemHeight / 2 + 12 + i * this.itemHeight, 2);
                if (itemFlags[quickItem.slot] != 0) {
                    GameOverlay.spriteU.drawFrameFromStart(
                            GameCanvas.frameCounter / 6 % GameOverlay.spriteU.frameCount,
                            left + this.width / 2 + quickItem.iconWidth / 2 + 1,
                            this.y + this.itemHeight / 2 + i * this.itemHeight,
                            0,
                            17,
                            g
                    );
                }
            }
        }

        // Base rendering is drawn after the items.
        super.renderBase(g);
    }

    /**
     * While open, the panel slides in until slideOffset is no longer negative; from -40 at speed
     * 10 it lands exactly on 0.
     */
    @Override
    public final void tick5() {
        if (!this.closing) {
            if (this.slideOffset < 0) {
                this.slideOffset += this.scrollSpeed;
            }
            this.scrollBar11.applyMomentum();
            this.handleInput();
            // Slot 8's flag is set while either the left or right panel is highlighted and cleared
            // when either panel is null. Slots 1, 5, 11 and 13 follow the shop tab, clan panel and
            // trade dialog, and keep their last value while that object is null.
            if (GameCanvas.leftPanel != null && GameCanvas.rightPanel != null) {
                if (!GameCanvas.leftPanel.highlighted && !GameCanvas.rightPanel.highlighted) {
                    QuickMenu.itemFlags[8] = 0;
                } else {
                    QuickMenu.itemFlags[8] = 1;
                }
            } else {
                QuickMenu.itemFlags[8] = 0;
            }
            if (GameCanvas.shopTab != null) {
                if (GameCanvas.shopTab.highlighted) {
                    QuickMenu.itemFlags[1] = 1;
                }
                else {
                    QuickMenu.itemFlags[1] = 0;
                }
            }
            if (GameCanvas.clanPanel != null) {
                if (GameCanvas.clanPanel.highlighted) {
                    QuickMenu.itemFlags[11] = 1;
                    QuickMenu.itemFlags[5] = 1;
                }
                else {
                    QuickMenu.itemFlags[11] = 0;
                    QuickMenu.itemFlags[5] = 0;
                }
            }
            if (GameCanvas.tradeDialog != null) {
                if (!GameCanvas.tradeDialog.closed) {
                    QuickMenu.itemFlags[13] = 1;
                }
                else {
                    QuickMenu.itemFlags[13] = 0;
                }
            }
        }
        else {
            // Closing slides the panel left by scrollSpeed per tick and hides it once slideOffset
            // goes below -width, here past -70.
            this.slideOffset -= this.scrollSpeed;
            if (this.slideOffset < -this.width) {
                this.visible = false;
            }
        }
    }

    /**
     * A release outside the panel first leaves the sub list and a second one closes the menu.
     */
    @Override
    public final void handleInput() {
        if (GameCanvas.touchReleased[0]) {
            if (!GameCanvas.hitTest(this.x, this.y, this.width, MainCanvas.screenHeight, 0)) {
                if (this.subMenuOpen) {
                    this.setSubMenuMode(false);
                }
                else {
                    this.closing = true;
                }
            }
            else {
                // The row comes from the scroll position plus the touch Y divided by itemHeight;
                // with no scroll, a touch at 95 and 40-high rows gives row 2.
                final int row = (this.scrollBar11.currentPos + GameCanvas.touchY[0]) / this.itemHeight;
                // After a handled release, the next one is ignored for 200 ms.
                if (GameCanvas.lastFrameMillis - this.lastTouchTime > 0L) {
                    if (this.subMenuOpen) {
                        if (row >= 0 && row < this.subItems.size()) {
                            final TimedButton timedButton;
                            (timedButton = (TimedButton)this.subItems.get(row)).activate();
                            this.visible = false;
                        }
                    }
                    else if (row >= 0 && row < this.items.size()) {
                        final TimedButton timedButton2 = (TimedButton)this.items.get(row);
                        // subItems reflects the row last pressed, because the touchDown branch
                        // below calls changePage on row changes.
                        if (this.subItems.size() <= 0) {
                            timedButton2.activate();
                            this.visible = false;
                        }
                        else {
                            this.setSubMenuMode(true);
                        }
                    }
                    this.lastTouchTime = GameCanvas.lastFrameMillis + 200L;
                }
            }
        }
        // A press that has not moved and lies inside the panel moves the highlight; a row change
        // in the main list refills the sub list through changePage.
        if (GameCanvas.touchDown[0] && !GameCanvas.touchMoved[0] && GameCanvas.hitTest(this.x, this.y, this.width, MainCanvas.screenHeight, 0)) {
            final int row = (this.scrollBar11.currentPos + GameCanvas.touchY[0]) / this.itemHeight;
            if (this.subMenuOpen) {
                if (row >= 0 && row < this.subItems.size()) {
                    this.subIndex = row;
                }
            }
            else {
                if (row >= 0 && row < this.items.size()) {
                    if (row != this.selected) {
                        this.changePage(row);
                    }
                    this.selected = row;
                }
            }
        }
        // The scroll state updates on every call before the base class handles input.
        this.scrollBar11.update();
        super.handleInput();
    }


    /**
     * previous holds whichever index is active, so paging and scrolling react only to real moves.
     */
    @Override
    public final void updateInput() {
        super.handleUseKey();
        int previous = this.selected;
        if (this.subMenuOpen) {
            previous = this.subIndex;
        }
        boolean moved = false;
        // Keys 1 and 3 move up and down, key 2 leaves the sub list, and key 0 opens it when it has
        // items; each key is consumed after use.
        if (GameCanvas.isKeyPressed(1)) {
            if (this.subMenuOpen) {
                --this.subIndex;
            }
            else {
                --this.selected;
            }
            moved = true;
            GameCanvas.consumeKey(1);
        }
        else if (GameCanvas.isKeyPressed(3)) {
            if (this.subMenuOpen) {
                ++this.subIndex;
            }
            else {
                ++this.selected;
            }
            moved = true;
            GameCanvas.consumeKey(3);
        }
        if (GameCanvas.isKeyPressed(2)) {
            if (this.subMenuOpen) {
                this.setSubMenuMode(false);
            }
            GameCanvas.consumeKey(2);
        }
        if (GameCanvas.isKeyPressed(0)) {
            if (this.subItems.size() > 0 && !this.subMenuOpen) {
                this.setSubMenuMode(true);
            }
            GameCanvas.consumeKey(0);
        }
        // The active index is clamped against the last index of its list through
        // GameOverlay.clamp.
        if (this.subMenuOpen) {
            this.subIndex = GameOverlay.clamp(this.subIndex, this.subItems.size() - 1, false);
        }
        else {
            this.selected = GameOverlay.clamp(this.selected, this.items.size() - 1, false);
            // changePage runs only when a key move changes the selection, so the sub list follows
            // the highlighted item.
            if (previous != this.selected && moved) {
                this.changePage(this.selected);
            }
        }
        // Key 5 or a held action activates the highlighted entry with the same rules as a tap: an
        // item with sub items opens them instead of acting.
        if (GameCanvas.keyHeld[5] || GameCanvas.isActionHeld()) {
            GameCanvas.clearKey(5);
            GameCanvas.releaseActionHeld();
            if (this.subMenuOpen) {
                if (this.subIndex < this.subItems.size() && this.subIndex >= 0) {
                    ((TimedButton)this.subItems.get(this.subIndex)).activate();
                    this.visible = false;
                }
            }
            else if (this.selected < this.items.size() && this.selected >= 0) {
                if (this.subItems.size() <= 0) {
                    ((TimedButton)this.items.get(this.selected)).activate();
                    this.visible = false;
                }
                else {
                    this.setSubMenuMode(true);
                }
            }
        }
        // Scrolls the active row towards mid-screen: target = (index + 1) × itemHeight -
        // screenHeight / 2; row 5 with 40-high rows on a 320-high screen gives 80.
        if (this.subMenuOpen) {
            if (previous != this.subIndex && GameCanvas.isPointerReady()) {
                this.scrollBar11.setTargetPos((this.subIndex + 1) * this.itemHeight - MainCanvas.screenHeight / 2);
            }
        }
        else if (previous != this.selected && GameCanvas.isPointerReady()) {
            this.scrollBar11.setTargetPos((this.selected + 1) * this.itemHeight - MainCanvas.screenHeight / 2);
        }
        this.handleExtraKey();
    }

    /**
     * Rebuilds the scroll physics for the list now shown, discarding the previous position. Its
     * range is length × (itemHeight + 2) - screenHeight; 12 rows of 40 on a 320-high screen gives
     * 184.
     */
    private void setSubMenuMode(final boolean subMenuOpen) {
        this.subMenuOpen = subMenuOpen;
        int length = this.items.size();
        if (this.subMenuOpen) {
            length = this.subItems.size();
        }
        this.scrollBar11 = new ScrollPhysics(
                this.x, this.y + 4, this.itemHeight + 30, MainCanvas.screenHeight - 8, 0, 0,
                length * (this.itemHeight + 2) - MainCanvas.screenHeight, true
        );
    }

    /**
     * Drops the static icons and flags; cinitclone must run again before initMenuItems, tick5 or
     * render, since they use itemCount and itemFlags.
     */
    public static void clears() {
        quickIcons = null;
        arrowIcon = null;
        itemCount = 0;
        itemFlags = null;
    }
}

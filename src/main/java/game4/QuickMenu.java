/*
 * Side menu of icon buttons that slides in from the left edge. init loads the shared icons and
 * builds fifteen MenuItems with command ids 0 to 14, so it must run before open, which picks the
 * entries from them. tick slides the panel and refreshes the notice flags. handleClicks and
 * updateInput move the highlight and activate items, whose commands come back to onPressed. A row
 * whose command is 5 gets a submenu holding commands 10 and 11, entered on activation instead of
 * running the row itself.
 */
package game4;

import app.com.team.sttt.MainCanvas;

public final class QuickMenu extends MenuScreen {
    /**
     * Children of the highlighted main row; an empty list means activating that row runs it
     * directly.
     */
    private ObjectList subMenuItems;
    private static FrameSprite[] icons;
    public static FrameSprite arrowIcon;
    /**
     * Rebuilt by setSubMenuMode for whichever list is showing, so tick, paint and input all need
     * setSubMenuMode to have run first.
     */
    private ScrollMotion scrollPane;
    public boolean hidden = false;
    private boolean subMenuOpen = false;
    /**
     * Pixels slideOffset moves per tick in either direction.
     */
    private int scrollSpeed = 10;
    /**
     * Horizontal shift of the panel; negative while sliding in or out, 0 when fully shown.
     */
    public int slideOffset;
    private int subIndex;
    /**
     * Fifteen slots, so iconFlags[commandId] stays in range for command ids 0 to 14.
     */
    private static int iconCount;
    // per command id: non-zero marks the entry with the animated notice sprite
    private static int[] iconFlags;
    private MenuItem quickButton0;
    private MenuItem quickButton1;
    private MenuItem quickButton2;
    private MenuItem quickButton3;
    private MenuItem quickButton4;
    private MenuItem quickButton5;
    private MenuItem quickButton6;
    private MenuItem quickButton7;
    private MenuItem quickButton8;
    private MenuItem quickButton9;
    private MenuItem quickButton10;
    private MenuItem quickButton11;
    private MenuItem quickButton12;
    private MenuItem quickButton13;
    private MenuItem quickButton14;
    private long nextAutoTime;
    private long nextTouchTime;

    static {
        // Registers class id 64 and sets the static defaults once per class load; cinitclone can
        // restore them after clears.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Restores the count and a zeroed flag table, the state clears empties.
     */
    public static void cinitclone() {
        iconCount = 15;
        iconFlags = new int[iconCount];
    }

    public QuickMenu() {
        this.subMenuItems = new ObjectList("menuSubItems");
        new ObjectList("mValueCmd");
    }

    public final void init() {
        GameImage.load("/interface/i_nenmenu.png");
        arrowIcon = new FrameSprite(GameImage.load("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
        icons = new FrameSprite[iconCount];
        // One icon per command id, read from quick_0.png through quick_14.png.
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new FrameSprite(GameImage.load(new StringBuffer().append("/interface/quickmenu/quick_").append(i).append(".png").toString()), 20, 20);
        }
        this.quickButton0 = new MenuItem(QuickMenu.getLabel(0), 0, this);
        this.quickButton0.setIcon(icons[0], 2, 0, 2, 0, 0, true);
        this.quickButton1 = new MenuItem(QuickMenu.getLabel(1), 1, this);
        this.quickButton1.setIcon(icons[1], 2, 0, 2, 0, 0, true);
        this.quickButton2 = new MenuItem(QuickMenu.getLabel(2), 2, this);
        this.quickButton2.setIcon(icons[2], 2, 0, 2, 0, 0, true);
        this.quickButton3 = new MenuItem(QuickMenu.getLabel(3), 3, this);
        this.quickButton3.setIcon(icons[3], 2, 0, 2, 0, 0, true);
        this.quickButton4 = new MenuItem(QuickMenu.getLabel(4), 4, this);
        this.quickButton4.setIcon(icons[4], 2, 0, 2, 0, 0, true);
        this.quickButton5 = new MenuItem(QuickMenu.getLabel(5), 5, this);
        this.quickButton5.setIcon(icons[5], 2, 0, 2, 0, 0, true);
        this.quickButton6 = new MenuItem(QuickMenu.getLabel(6), 6, this);
        this.quickButton6.setIcon(icons[6], 2, 0, 2, 0, 0, true);
        this.quickButton7 = new MenuItem(QuickMenu.getLabel(7), 7, this);
        this.quickButton7.setIcon(icons[7], 2, 0, 2, 0, 0, true);
        this.quickButton8 = new MenuItem(QuickMenu.getLabel(8), 8, this);
        this.quickButton8.setIcon(icons[8], 2, 0, 2, 0, 0, true);
        this.quickButton9 = new MenuItem(QuickMenu.getLabel(9), 9, this);
        this.quickButton9.setIcon(icons[9], 2, 0, 2, 0, 0, true);
        this.quickButton10 = new MenuItem(QuickMenu.getLabel(10), 10, this);
        // Commands 10 and 11 reuse icon 5, the icon of the command-5 row they appear under.
        this.quickButton10.setIcon(icons[5], 2, 0, 2, 0, 0, true);
        this.quickButton11 = new MenuItem(QuickMenu.getLabel(11), 11, this);
        this.quickButton11.setIcon(icons[5], 2, 0, 2, 0, 0, true);
        this.quickButton12 = new MenuItem(QuickMenu.getLabel(12), 12, this);
        this.quickButton12.setIcon(icons[12], 2, 0, 2, 0, 0, true);
        this.quickButton13 = new MenuItem(QuickMenu.getLabel(13), 13, this);
        this.quickButton13.setIcon(icons[13], 2, 0, 2, 0, 0, true);
        this.quickButton14 = new MenuItem(QuickMenu.getLabel(14), 14, this);
        this.quickButton14.setIcon(icons[14], 2, 0, 2, 0, 0, true);
    }

    /**
     * Each call rebuilds the entry list, layout and scroll pane from scratch, so reopening forgets
     * the previous selection and scroll.
     */
    public final void open() {
        reset();
        this.hidden = false;
        this.backItem = new MenuItem(Strings.backText, -1, this);
        // Key-driven devices start with the first row highlighted; pointer devices start with none
        // (-1).
        if (GameCanvas.canRunWithoutPointer()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        this.items = new ObjectList("fraQuickMenu");
        this.items.add(quickButton1);
        this.items.add(quickButton2);
        this.items.add(quickButton3);
        this.items.add(quickButton4);
        this.items.add(quickButton5);
        // The clan entry appears only when the main character has a clan, and command 0 only for
        // account type 0. Insertion order is top-to-bottom draw order and row hit order.
        if(GameScreen.mainChar!=null&&GameScreen.mainChar.clan!=null) this.items.add(quickButton8);
        if(LoginScreen.accountType==0) this.items.add(quickButton0);
        this.items.add(quickButton7);
        this.items.add(quickButton9);
        this.items.add(this.quickButton12);
        this.items.add(this.quickButton13);
        this.items.add(quickButton6);

        // Row height 40 and a start 40 pixels left of its place, so tick slides it in over 4 ticks
        // at speed 10.
        this.width = 70;
        this.slideOffset = -40;
        this.titleHeight = 40;
        this.x = 0;
        this.y = 0;
        // Empties the submenu and builds the scroll pane for the main list before the panel
        // becomes visible.
        changePage(-1);
        setSubMenuMode(false);
        resetScroll();
        this.visible = true;
        GameCanvas.setActiveTabPanel(GameCanvas.eventPanel);
        this.extraButton = this.backItem;
        // Without pointer events, the back item is also bound to the secondary button, since there
        // is no tap outside the panel to close it.
        if (!GameCanvas.hasPointerEvents) {
            this.secondaryButton = this.backItem;
        }

        // Sets the command-12 throttle to now, so the first request is accepted once frame time
        // moves past the open time.
        this.nextAutoTime = GameCanvas.frameTimeMillis;
    }

    /**
     * Always starts with an empty submenu and subIndex 0. Only a row whose command is 5 gets
     * children (commands 10 and 11); index -1 or an empty list leaves the submenu empty.
     */
    private void changePage(int index) {
        this.subMenuItems = new ObjectList();
        this.subIndex = 0;
        if (index > -1 && this.items != null && this.items.size() > 0) {
            MenuItem item = (MenuItem) this.items.get(index);
            if (item != null && item.commandId == 5) {
                this.subMenuItems.add(this.quickButton10);
                this.subMenuItems.add(this.quickButton11);
            }
        }
    }

    /**
     * Ids outside the label table fall back to the unknown label instead of throwing.
     */
    private static String getLabel(int index) {
        if (index >= 0 && index < Strings.quickLabels.length) {
            return Strings.quickLabels[index];
        }
        return Strings.unknownLabel;
    }

    public final void onPressed(int action, int entityId) {
        ObjectList list;
        switch (action) {
            case -1:
                // Only marks the menu hidden; tick then slides it out and clears visible.
                this.hidden = true;
                return;
            case 0:
                // Builds a three-option popup; the first option uses code 0 and the other two code
                // 2.
                ChatPanel[] items = new ChatPanel[3];
                items[0] = new ChatPanel(Strings.option1, 0);
                items[1] = new ChatPanel(Strings.option2, 2);
                items[2] = new ChatPanel(Strings.option3, 2);
                GameCanvas.pendingDialog = GameCanvas.createPopupWithItems(items, Strings.dialogTitle, InputDialog.menuItemOne, Strings.dialogButton);
                return;
            case 1:
                // Commands 1 to 4 open the main tab on the HUD panel at a tab position. For 2 to 4
                // that position moves one further on low-res layouts, so command 3 opens tab 4
                // there.
                GameCanvas.bagTab.selectedTab = (byte) 0;
                GameCanvas.mainTab.x = 0;
                GameCanvas.mainTab.enter(GameCanvas.hudPanel);
                return;
            case 2:
                GameCanvas.bagTab.selectedTab = (byte) 0;
                GameCanvas.mainTab.x = 2 + (GameCanvas.lowResBool ? 1 : 0);
                GameCanvas.mainTab.enter(GameCanvas.hudPanel);
                return;
            case 3:
                GameCanvas.bagTab.selectedTab = (byte) 0;
                GameCanvas.mainTab.x = 3 + (GameCanvas.lowResBool ? 1 : 0);
                GameCanvas.mainTab.enter(GameCanvas.hudPanel);
                return;
            case 4:
                GameCanvas.bagTab.selectedTab = (byte) 0;
                GameCanvas.mainTab.x = 4 + (GameCanvas.lowResBool ? 1 : 0);
                GameCanvas.mainTab.enter(GameCanvas.hudPanel);
                return;
            case 5:
                // Command 5 does nothing itself; its row opens the submenu of commands 10 and 11
                // instead.
                return;
            case 6:
                list = new ObjectList("quick_logout");
                // The logout command is wrapped in a one-entry list dialog so the player confirms
                // before leaving.
                list.add(GameCanvas.hudPanel.logoutCommand);
                GameCanvas.showListDialog(Strings.logoutTitle, list, true, false);
                return;
            case 7:
                OptionsScreen os = new OptionsScreen();
                os.initScreen();
                GameCanvas.pushScreen(os);
                return;
            case 8:
                GameCanvas.chatTab.x = 0;
                GameCanvas.chatTab.enter(GameCanvas.hudPanel);
                return;
            case 9:
                GameCanvas.tradeScreen.open(GameCanvas.hudPanel, (byte) 20, (byte) 0, Strings.tradeTitle, "", (byte) 0, Player.friends, null,false);
                return;
            case 10:
                GameScreen.getInstance().playerMenu.open();
                return;
            case 11:
                GameCanvas.socialTab.x = 0;
                GameCanvas.socialTab.enter(GameCanvas.hudPanel);
                return;
            case 12:
                // throttled to one request per second
                if (GameCanvas.frameTimeMillis - this.nextAutoTime > 0) {
                    ServerCommands.getInstance().sendSaothan();
                    this.nextAutoTime = GameCanvas.frameTimeMillis + 1000;
                    return;
                }
                return;
            case 13:
                GameCanvas.rankTab.show();
                return;
            case 14:
                GameCanvas.helpTab.show();
                return;
        }
    }

    public final void paint(ScaledGraphics g) {
        GameCanvas.resetCamera(g);
        // The panel is drawn shifted by slideOffset; the arrow uses frame 0 when fully open and
        // frame 1 while sliding.
        int drawX = this.x + this.slideOffset;
        int flip = 1;
        if (this.slideOffset == 0) {
            flip = 0;
        }
        HudRenderer.drawTabFrame(g, drawX - 5, 5, this.width, MainCanvas.screenHeight - 10, -1, 0, 0, true);
        if (GameCanvas.hasPointerEvents) {
            arrowIcon.drawFrameSimple(flip, (drawX + this.width) + 2, MainCanvas.halfHeight - (arrowIcon.frameHeight / 2), 2, g);
        }
        // The clip is titleHeight + 30 wide, which with the values open sets is 70, the panel
        // width. The translation scrolls the rows by the pane's offset.
        g.setClip(this.x, this.y + 5, this.titleHeight + 30, MainCanvas.screenHeight - 10);
        g.translate(0, -this.scrollPane.offset);
        if (this.subMenuOpen) {
            for (int i = 0; i < this.subMenuItems.size(); i++) {
                MenuItem item = (MenuItem) this.subMenuItems.get(i);
                if (this.subIndex == i) {
                    // Row i's icon is centered at y + titleHeight/2 + i*titleHeight, with the
                    // label 12 pixels lower. With titleHeight 40, row 2 is centered at y + 100 and
                    // the 26-pixel highlight square starts 13 pixels above and left of that point.
                    HudRenderer.drawCorners(g, (drawX + (this.width / 2)) - 13, ((this.y + (this.titleHeight / 2)) + (i * this.titleHeight)) - 13, 26, 26);
                }
                item.drawIcon(g, drawX + (this.width / 2), this.y + (this.titleHeight / 2) + i * this.titleHeight, 3, (byte) 0);
                Fonts.textRenderer.drawText(g, item.label, drawX + (this.width / 2), this.y + (this.titleHeight / 2) + 12 + (i * this.titleHeight), 2);
                if (iconFlags[item.commandId] != 0) {
                    // The notice sprite advances one frame every 6 painted frames and is drawn
                    // just right of the icon.
                    HudRenderer.keySprite.drawFrameFromStart((GameCanvas.frameCounter / 6) % HudRenderer.keySprite.frameCount, (drawX + (this.width / 2) + (item.iconWidth / 2)) + 1, this.y + (this.titleHeight / 2) + (i * this.titleHeight), 0, 17, g);
                }
            }
        } else {
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                if (this.selected == i) {
                    HudRenderer.drawCorners(g, (drawX + (this.width / 2)) - 13, ((this.y + (this.titleHeight / 2)) + (i * this.titleHeight)) - 13, 26, 26);
                }
                item.drawIcon(g, drawX + (this.width / 2), this.y + (this.titleHeight / 2) + (i * this.titleHeight), 3, (byte) 0);
                Fonts.textRenderer.drawText(g, item.label, drawX + (this.width / 2), this.y + (this.titleHeight / 2) + 12 + (i * this.titleHeight), 2);
                // Same notice marker as in the submenu loop, driven by the flags tick refreshes.
                if (iconFlags[item.commandId] != 0) {
                    HudRenderer.keySprite.drawFrameFromStart((GameCanvas.frameCounter / 6) % HudRenderer.keySprite.frameCount, (drawX + (this.width / 2) + (item.iconWidth / 2)) + 1, this.y + (this.titleHeight / 2) + (i * this.titleHeight), 0, 17, g);
                }
            }
        }
        super.paintCommands(g);
    }

    public final void tick() {
        if (!this.hidden) {
            if (this.slideOffset < 0) {
                // Slides in by scrollSpeed per tick while still left of its place; from -40 it
                // reaches 0 after 4 ticks.
                this.slideOffset += this.scrollSpeed;
            }
            this.scrollPane.animate();
            handleClicks();
            // The clan flag (8) is cleared if either clan tab is missing. Otherwise it is set when
            // either clan tab reports an update.
            if (GameCanvas.clanMessageTab == null || GameCanvas.clanHistoryTab == null) {
                iconFlags[8] = 0;
            } else if (!GameCanvas.clanMessageTab.hasUpdate) {
                if (GameCanvas.clanHistoryTab.hasUpdate) {
                    iconFlags[8] = 1;
                } else {
                    iconFlags[8] = 0;
                }
            } else {
                iconFlags[8] = 1;
            }
            // The bag flag (1) changes only while a store dialog exists; otherwise it keeps its
            // last value.
            if (GameCanvas.storeDialog != null) {
                if (GameCanvas.storeDialog.hasUpdate) {
                    iconFlags[1] = 1;
                } else {
                    iconFlags[1] = 0;
                }
            }
            // Chat updates mark both 11 and 5, so the command-5 row also shows the notice of its
            // child 11.
            if ((GameCanvas.chatMessageTab != null)) {
                if (GameCanvas.chatMessageTab.hasUpdate) {
                    iconFlags[11] = 1;
                    iconFlags[5] = 1;
                } else {
                    iconFlags[11] = 0;
                    iconFlags[5] = 0;
                }
            }
            // The ranking flag stays on until the rank tab has been opened.
            if (GameCanvas.rankTab != null) {
                if (!GameCanvas.rankTab.opened) {
                    iconFlags[13] = 1;
                } else {
                    iconFlags[13] = 0;
                }

            }
        } else {
            // Hidden: slides left each tick and stops being visible once fully past its width.
            // From 0 with width 70 and speed 10, that takes 8 ticks to reach -80.
            this.slideOffset -= this.scrollSpeed;
            if (this.slideOffset < -this.width) {
                this.visible = false;
            }
        }
    }

    /**
     * The row under a tap is (scroll offset + touch y) / titleHeight; offset 0, touch y 95 and row
     * height 40 give row 2. Taps inside the panel are limited to one every 200 ms. A tap outside
     * first closes an open submenu, and the next one hides the menu.
     */
    public final void handleClicks() {
        int relativeY;
        if (GameCanvas.pointerClicked[0]) {
            if (GameCanvas.isInsideRect(this.x, this.y, this.width, MainCanvas.screenHeight, 0)) {
                relativeY = (this.scrollPane.offset + GameCanvas.touchY[0]) / this.titleHeight;
                if (GameCanvas.frameTimeMillis - this.nextTouchTime > 0) {
                    if (this.subMenuOpen) {
                        if (relativeY >= 0 && relativeY < this.subMenuItems.size()) {
                            ((MenuItem) this.subMenuItems.get(relativeY)).activate();
                            this.visible = false;
                        }
                    } else if (relativeY >= 0 && relativeY < this.items.size()) {
                        MenuItem it = (MenuItem) this.items.get(relativeY);

                        // subMenuItems still holds the children that changePage built for the row
                        // last highlighted on pointer-down. A row with children opens the submenu
                        // instead of running.
                        if (this.subMenuItems.size() <= 0) {
                            it.activate();
                            this.visible = false;
                        } else {
                            setSubMenuMode(true);
                        }
                    }
                    this.nextTouchTime = GameCanvas.frameTimeMillis + 200;
                }
            } else {
                if (this.subMenuOpen) {
                    setSubMenuMode(false);
                } else {
                    this.hidden = true;
                }
            }
        }
        if (GameCanvas.pointerDown[0]) {
            // Holding the pointer still over a row highlights it. changePage runs only when the
            // row changes, so the submenu and its index are not rebuilt every frame.
            if (!GameCanvas.pointerDragging[0] && GameCanvas.isInsideRect(this.x, this.y, this.width, MainCanvas.screenHeight, 0)) {
                relativeY = (this.scrollPane.offset + GameCanvas.touchY[0]) / this.titleHeight;
                if (this.subMenuOpen) {
                    if (relativeY >= 0 && relativeY < this.subMenuItems.size()) {
                        this.subIndex = relativeY;
                    }
                } else if (relativeY >= 0 && relativeY < this.items.size()) {
                    if (relativeY != this.selected) {
                        changePage(relativeY);
                    }
                    this.selected = relativeY;
                }
            }
        }
        // The scroll pane updates after hit-testing, so this frame's taps use the offset that was
        // painted.
        this.scrollPane.update();
        super.handleClicks();

    }

    /**
     * Up (1) and down (3) step the index of whichever list is showing, direction 2 leaves the
     * submenu, and direction 0 enters it when the row has children. Each direction is released
     * after reading so one press moves one step.
     */
    public final void updateInput() {
        super.handleInput();
        int prevIndex = this.selected;
        if (this.subMenuOpen) {
            prevIndex = this.subIndex;
        }
        boolean isPressClick = false;
        if (GameCanvas.isDirectionPressed(1)) {
            if (this.subMenuOpen) {
                this.subIndex--;
            } else {
                this.selected--;
            }
            isPressClick = true;
            GameCanvas.releaseDirection(1);
        } else if (GameCanvas.isDirectionPressed(3)) {
            if (this.subMenuOpen) {
                this.subIndex++;
            } else {
                this.selected++;
            }
            isPressClick = true;
            GameCanvas.releaseDirection(3);
        }
        if (GameCanvas.isDirectionPressed(2)) {
            if (this.subMenuOpen) {
                setSubMenuMode(false);
            }
            GameCanvas.releaseDirection(2);
        }
        if (GameCanvas.isDirectionPressed(0)) {
            if (this.subMenuItems.size() > 0) {
                if (!this.subMenuOpen) {
                    setSubMenuMode(true);
                }
            }
            GameCanvas.releaseDirection(0);
        }
        if (this.subMenuOpen) {
            // The index is clamped against the last entry of the list in use. The submenu is
            // rebuilt only when a key press actually changed the main selection.
            this.subIndex = HudRenderer.clamp(this.subIndex, this.subMenuItems.size() - 1, false);
        } else {
            this.selected = HudRenderer.clamp(this.selected, this.items.size() - 1, false);
            if ((prevIndex != this.selected)&&(isPressClick == true)) {
                changePage(this.selected);
            }
        }
        // Key 5 or backspace confirms. It activates the highlighted submenu entry, or the main row
        // when that row has no children; a row with children opens the submenu instead.
        if (GameCanvas.keyDown[5] || GameCanvas.isBackspaceDown()) {
            GameCanvas.clearKeyDown(5);
            GameCanvas.releaseBackspace();
            if (this.subMenuOpen) {
                if (this.subIndex < this.subMenuItems.size() && this.subIndex >= 0) {
                    ((MenuItem) this.subMenuItems.get(this.subIndex)).activate();
                    this.visible = false;
                }
            } else if (this.selected < this.items.size() && this.selected >= 0) {
                if (this.subMenuItems.size() <= 0) {
                    ((MenuItem) this.items.get(this.selected)).activate();
                    this.visible = false;
                } else {
                    setSubMenuMode(true);
                }
            }
        }
        // On key-driven devices, a moved highlight scrolls toward mid-screen with offset (index +
        // 1) * titleHeight - screenHeight / 2. Index 5, row height 40 and screen height 320 give
        // 80.
        if (this.subMenuOpen) {
            if (prevIndex != this.subIndex && GameCanvas.canRunWithoutPointer()) {
                this.scrollPane.setOffset(((this.subIndex + 1) * this.titleHeight) - (MainCanvas.screenHeight / 2));
            }
        } else if (prevIndex != this.selected && GameCanvas.canRunWithoutPointer()) {
            this.scrollPane.setOffset(((this.selected + 1) * this.titleHeight) - (MainCanvas.screenHeight / 2));
        }
        triggerExtra();
    }

    /**
     * The scrollable extent is count * (titleHeight + 2) - screenHeight; 11 rows at 40 on a
     * 320-pixel screen give 142, and a list that fits gives a negative extent. A fresh pane is
     * built on every switch, so the scroll position resets.
     */
    private void setSubMenuMode(boolean enabled) {
        this.subMenuOpen = enabled;
        int s = this.items.size();
        if (this.subMenuOpen) {
            s = this.subMenuItems.size();
        }
        this.scrollPane = new ScrollMotion(this.x, this.y + 4, this.titleHeight + 30, MainCanvas.screenHeight - 8, 0, 0, (s * (this.titleHeight + 2)) - MainCanvas.screenHeight, true);
    }

    /**
     * Drops the shared static state. paint and tick index iconFlags and paint draws the arrow
     * icon, so cinitclone and init must run again before the menu is used.
     */
    public static void clears() {
        icons = null;
        arrowIcon = null;
        iconCount = 0;
        iconFlags = null;
    }
}

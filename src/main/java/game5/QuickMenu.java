/*
 * A side panel of icon buttons that slides in from the left and passes the chosen action to
 * onClick by action id. loadImages builds fifteen buttons whose action ids equal their label
 * indexes, and it must run before show, which puts those fields into items in display order. Each
 * tick slides the panel in or out and refreshes iconStates, the badge flags that updateRender
 * reads. Touch goes through updateWidgets and keys through updateInput; both move the highlight,
 * open the chat sub-list and click buttons. cinitclone and loadImages set the static icons and
 * iconStates, and clears releases them.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class QuickMenu extends Menu {
    /**
     * Entries of the sub-list for the highlighted row, rebuilt by showPage; only the chat row has
     * any.
     */
    private ObjectList subItems = new ObjectList("menuSubItems");
    /**
     * One animation per index from 0 to iconCount - 1, loaded from the numbered quick_ images.
     */
    private static Animation[] icons;
    public static Animation arrowIcon;
    /**
     * Recreated by setSubMenuMode, so its range follows whichever list is on screen.
     */
    private ScrollBar columnScroll;
    /**
     * Set by the close action or by a tap outside the panel; tick then slides the panel out
     * instead of in.
     */
    public boolean closed = false;
    private boolean inSubMenu = false;
    /**
     * Pixels the panel moves per tick; from the slideOffset of -40 that show sets, it takes 4
     * ticks to settle at 0.
     */
    private int scrollStep = 10;
    /**
     * Horizontal shift added to x when drawing; it is negative while the panel is off to the left.
     */
    public int slideOffset;
    private int subIndex;
    private static int iconCount;
    /**
     * Badge flag per action id; a nonzero value draws an animated marker beside that button. It is
     * indexed by actionId, so it needs an entry for each of the 15 ids.
     */
    private static int[] iconStates;
    private MenuItem registerButton;
    private MenuItem inventoryButton;
    private MenuItem skillsButton;
    private MenuItem passiveButton;
    private MenuItem questsButton;
    private MenuItem chatButton;
    private MenuItem exitButton;
    private MenuItem settingsButton;
    private MenuItem clanButton;
    private MenuItem friendsButton;
    private MenuItem generalChatButton;
    private MenuItem messagesButton;
    private MenuItem saoThanButton;
    private MenuItem giftButton;
    private MenuItem topUpButton;
    /**
     * Throttles action 12: show sets it to the current frame time and each send moves it 1000
     * ahead, so a send needs a later frame and then at least 1000 between sends.
     */
    private long lastCommandTime;
    /**
     * Taps inside the panel are accepted only after this time, and each accepted tap sets it 200
     * ahead.
     */
    private long lastClickTime;

    static {
        // cinitclone runs here so that iconCount and iconStates exist before any instance is built
        // or loaded.
        Static.regClass(64);
        cinitclone();
    }

    // Sets up the static state that clears() releases.
    public static void cinitclone() {
        iconCount = 15;
        iconStates = new int[15];
    }

    public QuickMenu() {
        new ObjectList("mValueCmd");
    }

    public final void loadImages() {
        GameImage.load("/interface/i_nenmenu.png");
        arrowIcon = new Animation(GameImage.load("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
        // Uses iconCount, so after clears cinitclone must run again; otherwise the array is empty
        // and icons[0] below fails.
        icons = new Animation[iconCount];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new Animation(GameImage.load(new StringBuffer("/interface/quickmenu/quick_").append(i).append(".png").toString()), 20, 20);
        }
        registerButton = new MenuItem(getButtonLabel(0), 0, this);
        registerButton.initIconItem(icons[0], 2, 0, 2, 0, 0, true);
        inventoryButton = new MenuItem(getButtonLabel(1), 1, this);
        inventoryButton.initIconItem(icons[1], 2, 0, 2, 0, 0, true);
        skillsButton = new MenuItem(getButtonLabel(2), 2, this);
        skillsButton.initIconItem(icons[2], 2, 0, 2, 0, 0, true);
        passiveButton = new MenuItem(getButtonLabel(3), 3, this);
        passiveButton.initIconItem(icons[3], 2, 0, 2, 0, 0, true);
        questsButton = new MenuItem(getButtonLabel(4), 4, this);
        questsButton.initIconItem(icons[4], 2, 0, 2, 0, 0, true);
        chatButton = new MenuItem(getButtonLabel(5), 5, this);
        chatButton.initIconItem(icons[5], 2, 0, 2, 0, 0, true);
        exitButton = new MenuItem(getButtonLabel(6), 6, this);
        exitButton.initIconItem(icons[6], 2, 0, 2, 0, 0, true);
        settingsButton = new MenuItem(getButtonLabel(7), 7, this);
        settingsButton.initIconItem(icons[7], 2, 0, 2, 0, 0, true);
        clanButton = new MenuItem(getButtonLabel(8), 8, this);
        clanButton.initIconItem(icons[8], 2, 0, 2, 0, 0, true);
        friendsButton = new MenuItem(getButtonLabel(9), 9, this);
        friendsButton.initIconItem(icons[9], 2, 0, 2, 0, 0, true);
        // The general chat and messages entries both reuse the chat icon, index 5.
        generalChatButton = new MenuItem(getButtonLabel(10), 10, this);
        generalChatButton.initIconItem(icons[5], 2, 0, 2, 0, 0, true);
        messagesButton = new MenuItem(getButtonLabel(11), 11, this);
        messagesButton.initIconItem(icons[5], 2, 0, 2, 0, 0, true);
        saoThanButton = new MenuItem(getButtonLabel(12), 12, this);
        saoThanButton.initIconItem(icons[12], 2, 0, 2, 0, 0, true);
        giftButton = new MenuItem(getButtonLabel(13), 13, this);
        giftButton.initIconItem(icons[13], 2, 0, 2, 0, 0, true);
        topUpButton = new MenuItem(getButtonLabel(14), 14, this);
        topUpButton.initIconItem(icons[14], 2, 0, 2, 0, 0, true);
    }

    public final void show() {
        resetTimer();
        closed = false;
        // Action -1 only sets closed, which starts the slide-out in tick.
        closeItem = new MenuItem(Images.close, -1, this);
        // Starts with row 0 highlighted when GameCanvas.isInputReady() holds, otherwise -1, which
        // matches no row.
        cursor = GameCanvas.isInputReady() ? 0 : -1;
        items = new ObjectList("fraQuickMenu");
        // Touch and cursor indexes refer to this row order; when the optional buttons are absent,
        // later rows move up, so a row index does not map to a fixed action.
        items.add(inventoryButton);
        items.add(skillsButton);
        items.add(passiveButton);
        items.add(questsButton);
        items.add(chatButton);
        // The partner button is only offered while the player has a partner; the login-type check
        // below likewise gates registerButton.
        if (WorldScreen.player != null && WorldScreen.player.clanInfo != null) {
            items.add(clanButton);
        }
        if (LoginScreen.loginType == 0) {
            items.add(registerButton);
        }
        items.add(settingsButton);
        items.add(friendsButton);
        items.add(saoThanButton);
        items.add(giftButton);
        items.add(exitButton);
        // The panel is 70 wide with 40-pixel rows and starts 40 pixels left of its resting place.
        width = 70;
        slideOffset = -40;
        itemHeight = 40;
        x = 0;
        y = 0;
        // showPage(-1) empties the sub-list. setSubMenuMode must follow once items and itemHeight
        // are set, because it sizes the scroll bar from them.
        showPage(-1);
        setSubMenuMode(false);
        clearState();
        active = true;
        GameCanvas.setTabMenu(this);
        // The close item serves as the hotkey, and as the right widget only without a pointer.
        hotkeyWidget = closeItem;
        if (!GameCanvas.hasPointer) {
            rightWidget = closeItem;
        }
        lastCommandTime = GameCanvas.lastFrameTime;
    }

    /**
     * Rebuilds the sub-list for row i: only a row whose button has action 5 gets the general chat
     * and messages entries, and i of -1 leaves it empty. Callers keep i below items.size().
     */
    private void showPage(int i) {
        subItems = new ObjectList();
        subIndex = 0;
        MenuItem item = null;
        if (i > -1 && items != null && items.size() > 0) {
            item = (MenuItem) items.get(i);
            if (item != null && item.actionId == 5) {
                subItems.add(generalChatButton);
                subItems.add(messagesButton);
            }
        }
    }

    /**
     * Indexes outside Images.menuItems fall back to Images.emptyText.
     */
    private static String getButtonLabel(int i) {
        if (i >= 0 && i < Images.menuItems.length) {
            return Images.menuItems[i];
        } else {
            return Images.emptyText;
        }
    }

    public final void onClick(int action, int param) {
        switch (action) {
            case 0: // '\0'
                ChatBox[] fields = new ChatBox[3];
                fields[0] = new ChatBox(Images.phoneOrEmail, 0);
                fields[1] = new ChatBox(Images.password, 2);
                fields[2] = new ChatBox(Images.repeatPassword, 2);
                GameCanvas.secondDialog = GameCanvas.createMultiInputDialog(fields, Images.register, InputDialog.confirmButton, Images.emailHint);
                return;

            case 1: // '\001'
                GameCanvas.inventoryTab.mode = 0;
                GameCanvas.playerTabScreen.selectedIndex = 0;
                GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
                return;

            case 2: // '\002'
                GameCanvas.inventoryTab.mode = 0;
                // Tabs 2 to 4 shift by one on small screens, so skills opens tab 3 there instead
                // of 2.
                GameCanvas.playerTabScreen.selectedIndex = 2 + (!GameCanvas.smallScreen ? 0 : 1);
                GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
                return;

            case 3: // '\003'
                GameCanvas.inventoryTab.mode = 0;
                GameCanvas.playerTabScreen.selectedIndex = 3 + (!GameCanvas.smallScreen ? 0 : 1);
                GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
                return;

            case 4: // '\004'
                GameCanvas.inventoryTab.mode = 0;
                GameCanvas.playerTabScreen.selectedIndex = 4 + (!GameCanvas.smallScreen ? 0 : 1);
                GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
                return;

            // Chat does nothing here: the chat row has sub-entries, so selecting it opens the
            // sub-list instead of clicking it.
            case 5: // '\005'
                return;

            case 6: // '\006'
                // Logout is only asked about here; the dialog offers worldScreen.logoutButton as
                // its command.
                ObjectList commands = new ObjectList("quick_logout");
                commands.add(GameCanvas.worldScreen.logoutButton);
                GameCanvas.showDialog(Images.exitQuestion, commands, true, false);
                return;

            case 7: // '\007'
                OptionsScreen options = new OptionsScreen();
                options.initMenu();
                GameCanvas.setDialog(options);
                return;

            case 8: // '\b'
                GameCanvas.clanTabScreen.selectedIndex = 0;
                GameCanvas.clanTabScreen.open(GameCanvas.worldScreen);
                return;

            case 9: // '\t'
                GameCanvas.itemListScreen.open(GameCanvas.worldScreen, (byte) 20, (byte) 0, Images.friends, "", (byte) 0, Player.friends, null, false);
                return;

            case 10: // '\n'
                WorldScreen.getInstance().show();
                return;

            case 12: // '\f'
                if (GameCanvas.lastFrameTime - lastCommandTime > 0L) {
                    GameServerClient.getInstance().sendSaoThan();
                    lastCommandTime = GameCanvas.lastFrameTime + 1000L;
                }
                return;

            case 13: // '\r'
                GameCanvas.itemPicker.show();
                return;

            case 14: // '\016'
                GameCanvas.itemGridScreen.show();
                return;

            case -1:
                closed = true;
                return;

            case 11: // '\013'
                GameCanvas.chatTabScreen.selectedIndex = 0;
                GameCanvas.chatTabScreen.open(GameCanvas.worldScreen);
                return;
        }
    }

    public final void updateRender(ScaledGraphics g) {
        GameCanvas.applyCamera(g);
        int panelX = x + slideOffset;
        // Arrow frame 0 is used only when the panel is fully in, and frame 1 at any other offset.
        int i = 1;
        if (slideOffset == 0) {
            i = 0;
        }
        Overlay.drawTab(g, panelX - 5, 5, width, GameLoopCanvas.screenHeight - 10, -1, 0, 0, true);
        if (GameCanvas.hasPointer) {
            arrowIcon.drawFrameAt(i, panelX + width + 2, GameLoopCanvas.halfHeight - arrowIcon.frameHeight / 2, 2, g);
        }
        // Clips to the column and shifts by the scroll position, so rows beyond the screen scroll
        // into view.
        g.setClip(x, y + 5, itemHeight + 30, GameLoopCanvas.screenHeight - 10);
        g.translate(0, -columnScroll.position);
        if (inSubMenu) {
            for (int idx = 0; idx < subItems.size(); idx++) {
                MenuItem btn = (MenuItem) subItems.get(idx);
                
                if (subIndex == idx) {
                    // Row idx is centred at y + itemHeight / 2 + itemHeight * idx, with its label
                    // 12 below; with 40-pixel rows, row 2 centres at y + 100, and the 26-pixel
                    // highlight starts 13 above and left of that.
                    Overlay.drawCornerIcons(g, panelX + (width / 2) - 13, y + (itemHeight / 2) + (itemHeight * idx) - 13, 26, 26);
                }
                btn.drawIconFrame(g, panelX + (width / 2), y + (itemHeight / 2) + (itemHeight * idx), 3, (byte) 0);

                Font.normal.drawString(g, btn.text, panelX + (width / 2), y + (itemHeight / 2) + 12 + (itemHeight * idx), 2);
                if (iconStates[btn.actionId] != 0) {
                    // The marker advances one frame every 6 frame counts and wraps over the
                    // scrollSprites frames.
                    Overlay.scrollSprites.drawFrameFromStart(GameCanvas.frameCounter / 6 % Overlay.scrollSprites.frameCount,
                            panelX + (width / 2) + btn.iconWidth / 2 + 1, y + (itemHeight / 2) + (itemHeight * idx), 0, 17, g);
                }
            }
        } else {
            for (int idx = 0; idx < items.size(); idx++) {
                MenuItem btn = (MenuItem) items.get(idx);

                if (cursor == idx) {
                    Overlay.drawCornerIcons(g, panelX + (width / 2) - 13, y + (itemHeight / 2) + (itemHeight * idx) - 13, 26, 26);
                }
                btn.drawIconFrame(g, panelX + (width / 2), y + (itemHeight / 2) + (itemHeight * idx), 3, (byte) 0);
                Font.normal.drawString(g, btn.text, panelX + (width / 2), y + (itemHeight / 2) + 12 + (itemHeight * idx), 2);
                // Reuses i, which is no longer needed for the arrow frame.
                i = iconStates[btn.actionId];
                if (i != 0) {
                    Overlay.scrollSprites.drawFrameFromStart(GameCanvas.frameCounter / 6 % Overlay.scrollSprites.frameCount, panelX + (width / 2) + btn.iconWidth / 2 + 1, y + (itemHeight / 2) + (itemHeight * idx), 0, 17, g);
                }
            }
        }
        super.drawWidgets(g);
    }

    /**
     * While open, slides in by scrollStep until slideOffset reaches 0, then updates the scroll
     * bar, widgets and badges; once closed, slides out and deactivates.
     */
    public final void tick() {
        if (!closed) {
            if (slideOffset < 0) {
                slideOffset += scrollStep;
            }
            columnScroll.update();
            updateWidgets();
            // The clan badge is on if either the clan message tab or the history tab is marked,
            // and it is cleared when either is missing; the shop, member list and item picker
            // badges keep their last value while their screen is null.
            if (GameCanvas.clanMessageTab != null && GameCanvas.historyTab != null) {
                if (!GameCanvas.clanMessageTab.marked && !GameCanvas.historyTab.marked) {
                    iconStates[8] = 0;
                } else {
                    iconStates[8] = 1;
                }
            } else {
                iconStates[8] = 0;
            }
            if (GameCanvas.shopMenu != null) {
                if (GameCanvas.shopMenu.marked) {
                    iconStates[1] = 1;
                } else {
                    iconStates[1] = 0;
                }
            }
            if (GameCanvas.clanMemberList != null) {
                if (GameCanvas.clanMemberList.marked) {
                    // Messages and chat share the member list's marked flag.
                    iconStates[11] = 1;
                    iconStates[5] = 1;
                } else {
                    iconStates[11] = 0;
                    iconStates[5] = 0;
                }
            }
            if (GameCanvas.itemPicker != null) {
                if (GameCanvas.itemPicker.loginRequired) {
                    iconStates[13] = 1;
                } else {
                    iconStates[13] = 0;
                }
            }
            return;
        } else {
            // Deactivates once the offset passes -width: starting from 0 with width 70, that
            // happens on the eighth tick, at -80.
            slideOffset -= scrollStep;
            if (slideOffset < -width) {
                active = false;
            }
            return;
        }
    }

    public final void updateWidgets() {
        // A tap outside the panel leaves the sub-list if it is open, and otherwise closes the
        // panel.
        if (GameCanvas.pointerTapped[0]) {
            if (!GameCanvas.isPointInRect(x, y, width, GameLoopCanvas.screenHeight, 0)) {
                if (inSubMenu) {
                    setSubMenuMode(false);
                } else {
                    closed = true;
                }
            } else {
                // Row under the tap: with the scroll at 30 and touchY 95, (30 + 95) / 40 gives row
                // 3. This assumes the column starts at the top, as show sets y to 0.
                int idx = (columnScroll.position + GameCanvas.touchY[0]) / itemHeight;
                if (GameCanvas.lastFrameTime - lastClickTime > 0L) {
                    if (inSubMenu) {
                        if (idx >= 0 && idx < subItems.size()) {
                            MenuItem btn = (MenuItem) subItems.get(idx);
                            btn.onClick();
                            // Clicking a leaf clears active at once, hiding the menu without the
                            // slide-out.
                            active = false;
                        }
                    } else if (idx >= 0 && idx < items.size()) {
                        MenuItem btn = (MenuItem) items.get(idx);
                        // The sub-entries are those of the tapped row, even when no press moved
                        // the highlight there first.
                        if (idx != cursor) {
                            showPage(idx);
                            cursor = idx;
                        }
                        if (subItems.size() <= 0) {
                            btn.onClick();
                            active = false;
                        } else {
                            setSubMenuMode(true);
                        }
                    }
                    // The 200 wait is set after any accepted tap inside the panel, even one below
                    // the last row.
                    lastClickTime = GameCanvas.lastFrameTime + 200L;
                }
            }
        }
        // A press held without moving only moves the highlight, rebuilding the sub-list when the
        // row changes, and clicks nothing.
        if (GameCanvas.pointerDown[0] && !GameCanvas.pointerMoved[0]) {
            if (GameCanvas.isPointInRect(x, y, width, GameLoopCanvas.screenHeight, 0)) {
                int jdx = (columnScroll.position + GameCanvas.touchY[0]) / itemHeight;
                if (inSubMenu) {
                    if (jdx >= 0 && jdx < subItems.size()) {
                        subIndex = jdx;
                    }
                } else if (jdx >= 0 && jdx < items.size()) {
                    if (jdx != cursor) {
                        showPage(jdx);
                    }
                    cursor = jdx;
                }
            }
        }
        columnScroll.updateHorizontal();
        super.updateWidgets();
    }

    public final void updateInput() {
        super.handleInput();
        // prev keeps the index of whichever list is in use, so a move can be detected below.
        int prev = cursor;
        if (inSubMenu) {
            prev = subIndex;
        }
        boolean changed = false;
        // Direction 1 steps to the previous entry and direction 3 to the next; each handled
        // direction is cleared, so one press moves one step.
        if (GameCanvas.isDirectionHeld(1)) {
            if (inSubMenu) {
                subIndex--;
            } else {
                cursor--;
            }
            changed = true;
            GameCanvas.clearDirection(1);
        } else if (GameCanvas.isDirectionHeld(3)) {
            if (inSubMenu) {
                subIndex++;
            } else {
                cursor++;
            }
            changed = true;
            GameCanvas.clearDirection(3);
        }
        // Direction 2 leaves the sub-list, and direction 0 enters it when the highlighted row has
        // sub-entries.
        if (GameCanvas.isDirectionHeld(2)) {
            if (inSubMenu) {
                setSubMenuMode(false);
            }
            GameCanvas.clearDirection(2);
        }
        if (GameCanvas.isDirectionHeld(0)) {
            if (subItems.size() > 0 && !inSubMenu) {
                setSubMenuMode(true);
            }
            GameCanvas.clearDirection(0);
        }
        if (inSubMenu) {
            subIndex = Overlay.clamp(subIndex, subItems.size() - 1, false);
        } else {
            cursor = Overlay.clamp(cursor, items.size() - 1, false);
            // The sub-list is rebuilt only when a direction key moved the cursor.
            if (prev != cursor && changed) {
                showPage(cursor);
            }
        }
        // Fire or key 5 clicks the highlighted entry, or opens the sub-list when the row has one.
        if (GameCanvas.keyDown[5] || GameCanvas.isFireHeld()) {
            GameCanvas.clearKeyAt(5);
            GameCanvas.clearFire();
            if (inSubMenu) {
                if (subIndex < subItems.size() && subIndex >= 0) {
                    MenuItem btn = (MenuItem) subItems.get(subIndex);
                    btn.onClick();
                    active = false;
                }
            } else if (cursor < items.size() && cursor >= 0) {
                if (subItems.size() <= 0) {
                    MenuItem btn = (MenuItem) items.get(cursor);
                    btn.onClick();
                    active = false;
                } else {
                    setSubMenuMode(true);
                }
            }
        }
        if (inSubMenu) {
            if (prev != subIndex && GameCanvas.isInputReady()) {
                // Scrolls so the highlighted row sits near mid-screen: index 7 with 40-pixel rows
                // on a 320-high screen gives 8 * 40 - 160 = 160.
                columnScroll.setValue((subIndex + 1) * itemHeight - GameLoopCanvas.screenHeight / 2);
            }
        } else if (prev != cursor && GameCanvas.isInputReady()) {
            columnScroll.setValue((cursor + 1) * itemHeight - GameLoopCanvas.screenHeight / 2);
        }
        handleHotkey();
    }

    /**
     * Builds a fresh scroll bar whose range is the list length minus the screen height; 11 rows of
     * 42 on a 320-high screen give 462 - 320 = 142.
     */
    private void setSubMenuMode(boolean enabled) {
        inSubMenu = enabled;
        int totalItems = items.size();
        if (inSubMenu) {
            totalItems = subItems.size();
        }
        columnScroll = new ScrollBar(x, y + 4, itemHeight + 30, GameLoopCanvas.screenHeight - 8, 0, 0, totalItems * (itemHeight + 2) - GameLoopCanvas.screenHeight, true);
    }

    /**
     * Releases the static images and badges; cinitclone must run again before loadImages or
     * drawing uses them.
     */
    public static void clears() {
        icons = null;
        arrowIcon = null;
        iconCount = 0;
        iconStates = null;
    }
}

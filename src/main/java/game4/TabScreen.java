/*
 * Shows a vertical strip of tabs on the left and passes work to the selected PlayerListPanel. In
 * state 0 the strip has focus: up/down or taps change tabIndex, and reset() then points currentTab
 * at that tab and scrolls the strip to it; in the other states updates, input and clicks go to
 * currentTab. setTabs creates scrollView, so it must run before reset, render or input.
 */
package game4;

public final class TabScreen extends MainScreen {

    /**
     * When set, the next update hides the current tab, closes the dialog and clears the flag.
     */
    public static boolean updatePending;
    public ObjectList tabs = new ObjectList("TabScreen vecTabs");
    public PlayerListPanel currentTab;
    public int tabIndex;
    public byte mode;
    private ScrollMotion scrollView;

    static {
        Static.regClass(13);
        cinitclone();
    }

    // (re)initialises the static state
    public static void cinitclone() {
        updatePending = false;
    }

    public final void reset() {
        // Strip rows are 19 px and the selected one is centred: tabIndex 6 in a 100 px view gives
        // 114 - 50 = 64.
        scrollView.setOffset((tabIndex * 19) - PlayerListPanel.contentHeight / 2);
        currentTab = (PlayerListPanel)tabs.get(tabIndex);
    }

    public final void update() {
        GameCanvas.hudPanel.update();

        if (updatePending) {
            updatePending = false;
            currentTab.onHide();
            GameCanvas.closeDialog("TabScreen update");
        }

        // While the strip has focus only its scroll animates; the current tab is not updated.
        if (MainScreen.matchesState((byte)0)) {
            scrollView.animate();
        } else if (currentTab != null) {
            currentTab.update();
        }

        // On key-only devices the secondary softkey is rebound to the shared action button every
        // frame.
        if (!GameCanvas.hasPointerEvents) {
            secondaryButton = PlayerListPanel.actionButton;
        }

        // While any dialog is open or pending, the current tab's panel is reset every frame.
        if (GameCanvas.activeDialog != null || GameCanvas.activeTabPanel.updatePending || GameCanvas.pendingDialog != null) {
            if (currentTab != null) {
                currentTab.resetPanel();
            }
        }

        ItemMenu.updateAll(GameCanvas.pendingMessage.sellRequests);
    }

    public final void setTabs(ObjectList vecTabs) {
        tabs = vecTabs;
        // Only an empty selection picks tab 0; an already chosen tab is kept.
        if (currentTab == null && tabs.size() > 0) {
            currentTab = (PlayerListPanel)tabs.get(0);
            tabIndex = 0;
        }
        // Maximum strip offset is the full strip height at 19 px per tab minus the view height,
        // plus 1.
        scrollView = new ScrollMotion(PlayerListPanel.panelX - PlayerListPanel.labelWidth, PlayerListPanel.contentY, PlayerListPanel.labelWidth, PlayerListPanel.contentHeight, 0, 0, (tabs.size() * 19 - PlayerListPanel.contentHeight) + 1, true);
    }

    public final void render(ScaledGraphics g) {
        try {
            if (!GameCanvas.isMainTabActive()) {
                return;
            }
            GameCanvas.hudPanel.render(g);
            reset();
            GameCanvas.resetCamera(g);

            // A non-modal dialog leaves only the HUD drawn this frame.
            if (GameCanvas.activeDialog != null && !GameCanvas.activeDialog.modal) {
                return;
            }

            PlayerListPanel.drawList(g, tabs, tabIndex, scrollView.offset);
            super.render(g);

            if (currentTab != null) {
                currentTab.render(g);
                ItemMenu.drawAll(g, GameCanvas.pendingMessage.sellRequests);
            }
            super.render(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onKey(int inputKey) {
        super.onKey(inputKey);
        if (currentTab != null) {
            currentTab.onIndexChanged(inputKey);
        }
    }

    public final void handleInput() {
        if (MainScreen.matchesState((byte)0)) {
            int prevIndex = tabIndex;
            if (GameCanvas.isDirectionPressed(1)) {
                if (tabIndex > 0) {
                    tabIndex--;
                }
                GameCanvas.releaseDirection(1);
            } else if (GameCanvas.isDirectionPressed(3)) {
                if (tabIndex < tabs.size() - 1) {
                    tabIndex++;
                }
                GameCanvas.releaseDirection(3);
            }
            // Moving right puts focus into the tab at its first slot.
            if (GameCanvas.isDirectionPressed(0)) {
                MainScreen.setAllState((byte)1);
                currentTab.extraOffset = 0;
                currentTab.refreshSelection();
                GameCanvas.releaseDirection(0);
            }
            if (prevIndex != tabIndex) {
                reset();
                currentTab.refreshSelection();
            }
        } else if (currentTab != null) {
            currentTab.handleInput();
        }
        super.handleInput();
    }

    public final void handleClicks() {
        if (GameCanvas.isInsideRect(PlayerListPanel.panelX - PlayerListPanel.labelWidth, PlayerListPanel.panelY + 5, PlayerListPanel.labelWidth, PlayerListPanel.panelHeight, 0)) {
            scrollView.update();
        }
        // Tap zone height is half the tab image height for each tab.
        if (GameCanvas.isTapZone0(PlayerListPanel.panelX - PlayerListPanel.labelWidth, PlayerListPanel.panelY + 5, PlayerListPanel.labelWidth, GameImage.scaledHeight(HudRenderer.images[0].image) / 2 * tabs.size(), 0)) {
            int tapIndex;
            if (!MainScreen.matchesState((byte)0)) {
                MainScreen.setAllState((byte)0);
                currentTab.release(null);
            }
            // tab row under the pointer, taking the scroll offset into account
            if ((tapIndex = (GameCanvas.touchY[0] - (PlayerListPanel.panelY + 5) + scrollView.offset) / (GameImage.scaledHeight(HudRenderer.images[0].image) / 2 - 1)) >= 0 && tapIndex < tabs.size() && tapIndex != tabIndex) {
                // Row height is half the tab image height minus 1; a 40 px image gives 19 px rows,
                // so touchY 100, top 50 and offset 10 give row 60 / 19 = 3.
                tabIndex = (byte)tapIndex;
                reset();
                currentTab.refreshSelection();
            }
        }
        // A tap or drag in the content area moves focus into the tab.
        if (GameCanvas.isTapInRect(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0) && (GameCanvas.pointerClicked[0] || GameCanvas.pointerDragging[0]) && !MainScreen.matchesState((byte)1)) {
            MainScreen.setAllState((byte)1);
        }
        if (currentTab != null) {
            currentTab.handleClicks();
        }
        if (GameCanvas.lowResMode && MainScreen.matchesState((byte)0)) {
            scrollView.update();
        }
        super.handleClicks();
    }

    public final void enter(MainScreen fromScreen) {
        GameScreen.mainChar.resetTimers();
        MainScreen.setAllState((byte)1);
        reset();
        // The tab is refreshed before super.enter and shown after it.
        currentTab.refreshSelection();
        super.enter(fromScreen);
        currentTab.onShow();

        for (int i = 0; i < Player.quests.size(); i++) {
            MainQuest q = (MainQuest)Player.quests.get(i);
            // Quests of type 1 or 2 each get a request with code 6, followed by one money check.
            if (q != null && (q.questType == 1 || q.questType == 2)) {
                ServerCommands.getInstance().sendQuest((byte)6, q.questId);
            }
        }
        ServerCommands.getInstance().sendChatsellCheckMoney();
    }

    /**
     * Commands are handled by the tabs; this screen ignores them.
     */
    public final void onPressed(int eActCmd, int nIndSlot) {
    }

    public static void clears() {
        updatePending = false;
    }
}

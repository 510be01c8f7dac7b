/*
 * Hosts a column of LobbyPanel tabs on the left and the chosen tab's content on the right, using
 * the shared screen state. In state 0, keys and touches move through the tab list; otherwise input
 * and ticks go to currentTab. Switching tabs updates tabIndex, re-centres the tab scroller through
 * resetState and calls the new tab's resetState. setTabs builds the scroller, so it must run
 * before resetState, tick, render or input handling. The static dirty flag makes the next tick
 * call onLeave on the current tab.
 */
package game9;

public final class TabScreen extends BaseScreen2 {
    public ObjectList tabs;
    public LobbyPanel currentTab;
    public int tabIndex;
    private ScrollPhysics scroller;
    public static boolean dirty;
    public byte state8;

    public static void initStatics() {
        dirty = false;
    }
    public TabScreen() {
        this.tabs = new ObjectList("TabScreen vecTabs");
        this.currentTab = null;
        this.tabIndex = 0;
        this.state8 = 0;
    }
    public final void resetState() {
        // Each tab counts as 19 px here, and the target centres the current tab. Tab 5 with
        // contentHeight 80 targets 95 - 40 = 55.
        scroller.setTargetPos((this.tabIndex * 19) - (LobbyPanel.contentHeight / 2));
        this.currentTab = (LobbyPanel)this.tabs.get(this.tabIndex);
    }
    public final void tick() {
        GameCanvas.clanScreen.tick();
        if (dirty) {
            dirty = false;
            this.currentTab.onLeave();
            GameCanvas.logDebug("TabScreen update");
        }
        if (isStateOnScreens((byte)0)) {
            this.scroller.applyMomentum();
        } else if (this.currentTab != null) {
            this.currentTab.tick();
        }
        if (!GameCanvas.hasPointerEvents) {
            this.secondaryButton = LobbyPanel.scrollBar;
        }
        // While any dialog or popup is open, the current tab is reset every frame.
        if ((GameCanvas.dialog != null || GameCanvas.popupMenu.dirty || GameCanvas.subDialog != null) && this.currentTab != null) {
            this.currentTab.reset();
        }
        ItemActionWindow.updateAll(GameCanvas.messageDialog.dialogItems);
    }
    public final void setTabs(ObjectList tabs) {
        this.tabs = tabs;
        if (this.currentTab==null && this.tabs.size()>0) {
            this.currentTab = (LobbyPanel)this.tabs.get(0);
            this.tabIndex = 0;
        }
        this.scroller = new ScrollPhysics(LobbyPanel.panelX - LobbyPanel.labelWidth, LobbyPanel.contentY, LobbyPanel.labelWidth, LobbyPanel.contentHeight, 0, 0, (this.tabs.size() * 19) - LobbyPanel.contentHeight + 1, true);
    }
    public final void render(ScaledGraphics gfx) {
        try {
            if (GameCanvas.isInMainTab()) {
                GameCanvas.clanScreen.render(gfx);
                // Called every frame, so the scroller target and currentTab always follow
                // tabIndex.
                resetState();
                GameCanvas.flushRender(gfx);
                if (GameCanvas.dialog == null || GameCanvas.dialog.dismissed) {
                    LobbyPanel.drawList(gfx, this.tabs, this.tabIndex, this.scroller.currentPos);
                    super.render(gfx);
                    if (this.currentTab != null) {
                        this.currentTab.render(gfx);
                        ItemActionWindow.drawAll(gfx, GameCanvas.messageDialog.dialogItems);
                    }
                    // Drawn a second time so the base layer sits above the tab content.
                    super.render(gfx);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    public final void handleKey(int key) {
        super.handleKey(key);
        if (this.currentTab != null) {
            this.currentTab.onKey(key);
        }
    }
    public final void handleUseKey() {
        if (isStateOnScreens((byte)0)) {
            int oldIndex = this.tabIndex;
            if (GameCanvas.isKeyDown(1)) {
                if (this.tabIndex > 0) {
                    this.tabIndex--;
                }
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isKeyDown(3)) {
                if (this.tabIndex < this.tabs.size()-1) {
                    this.tabIndex++;
                }
                GameCanvas.consumeKey(3);
            }
            // Key 0 enters the tab: focus moves to the content with the cursor on slot 0.
            if (GameCanvas.isKeyDown(0)) {
                setStateOnScreens((byte)1);
                this.currentTab.tick = 0;
                this.currentTab.resetState();
                GameCanvas.consumeKey(0);
            }

            if (oldIndex != this.tabIndex) {
                resetState();
                this.currentTab.resetState();
            }
        } else if (this.currentTab != null) {
            this.currentTab.handleUseKey();
        }
        super.handleUseKey();
    }
    public final void handleInput() {
        // 如果触摸在左侧区域，则滚动左侧区域
        if (GameCanvas.isTouchInRect(LobbyPanel.panelX - LobbyPanel.labelWidth, LobbyPanel.panelY + 5, LobbyPanel.labelWidth, LobbyPanel.panelHeight, 0)) {
            this.scroller.update();
        }
        // 检测左侧标签是否被点击
        if (GameCanvas.isTouchPressedIn(LobbyPanel.panelX - LobbyPanel.labelWidth, LobbyPanel.panelY + 5, LobbyPanel.labelWidth, ImageUtil.tilesHighOf(GameOverlay.uiImages[0].image) / 2 * this.tabs.size(), 0)) {
            if (!isStateOnScreens((byte)0)) {
                setStateOnScreens((byte)0);
                this.currentTab.clearRefs((ObjectList) null);
            }
            // Maps touch y to a tab row using half the tab image height minus 1 as the row pitch.
            // Touch y 100, panelY + 5 = 30, offset 0 and a pitch of 19 give 70 / 19 = 3.
            int selectedTab = (GameCanvas.touchY[0] - (LobbyPanel.panelY + 5) + this.scroller.currentPos) / ((ImageUtil.tilesHighOf(GameOverlay.uiImages[0].image) / 2 ) - 1);
            if (selectedTab >= 0 && selectedTab < this.tabs.size() && selectedTab != this.tabIndex) {
                this.tabIndex = (byte)selectedTab;
                resetState();
                this.currentTab.resetState();
            }
        }
        // Touching the content area moves focus from the tab list to the tab.
        if (GameCanvas.isTouchActiveIn(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0) && (GameCanvas.touchReleased[0] || GameCanvas.touchMoved[0]) && !isStateOnScreens((byte)1)) {
            setStateOnScreens((byte)1);
        }
        if (this.currentTab != null) {
            this.currentTab.handleInput();
        }
        if (GameCanvas.lowResMode && isStateOnScreens((byte)0)) {
            this.scroller.update();
        }
        super.handleInput();
    }
    public final void showFrom(BaseScreen2 parent) {
        // Releases the map, focuses the tab content and re-syncs the current tab. It then sends a
        // request for each quest of type 1 or 2, and a money check.
        GameScreen2.map.releaseMap();
        setStateOnScreens((byte)1);
        resetState();
        this.currentTab.resetState();
        super.showFrom(parent);
        this.currentTab.onEnter();
        for (int i=0; i<PlayerCharacter.questList.size(); i++) {
            MainQuest quest = (MainQuest) PlayerCharacter.questList.get(i);
            if (quest!=null && (quest.questType==1 || quest.questType==2)) {
                CommandSender.getInstance().sendQuest((byte)6, quest.shortId);
            }
        }
        CommandSender.getInstance().sendChatSellCheckMoney();
    }
    public final void onPointerPress(int touchX, int touchY) {
    }
    public static void clearStatics() {
        dirty = false;
    }
    static {
        Static.regClass(13);
        initStatics();
    }
}

/*
 * Hosts a vertical list of EntryListPanel tabs beside the content of the current tab, and routes
 * ticks, input and drawing either to its own list or to that tab. The global GameScreen3 state
 * sets the focus: in state 0 the arrows and scroll bar act on tabIndex, and in other states tick
 * and handleActions go to the current tab. Arrow and pointer changes of tabIndex run resetTimer,
 * which recentres the list and rereads currentTab, and then the tab's own resetTimer. setTabs must
 * run before the first tick or draw, because it creates the scroll bar.
 */
package game11;

public final class TabScreen extends GameScreen3 {
    /**
     * When true, the next tick lowers it, hides the current tab and closes the dialog.
     */
    public static boolean needsClear;

    static {
        Static.regClass(13);
        TabScreen.cinitclone();
    }

    public static void cinitclone() { TabScreen.needsClear = false; }

    public ObjectList tabs;
    public EntryListPanel currentTab;
    public int tabIndex;
    private ScrollBar scroll;
    public byte state;

    public TabScreen() {
        super();
        this.tabs = new ObjectList("TabScreen vecTabs");
        this.currentTab = null;
        this.tabIndex = 0;
        this.state = 0;
    }

    public final void resetTimer() {
        // Each tab row is 19 px high; keep the selected one centred.
        this.scroll.setOffset(this.tabIndex * 19 - EntryListPanel.panelHeight / 2);
        this.currentTab = (EntryListPanel)this.tabs.get(this.tabIndex);
    }

    public final void tick() {
        GameScreen2.globalLogic.tick();
        if(TabScreen.needsClear) {
            TabScreen.clears();
            this.currentTab.onHide();
            GameScreen2.closeDialog("TabScreen update");
        }

        if(GameScreen3.hasState(((byte)0))) {
            this.scroll.update();
        }
        else if(this.currentTab != null) {
            this.currentTab.tick();
        }

        if(!GameScreen2.hasPointerEvents) {
            this.rightButton = EntryListPanel.closeButton;
        }

        // The current tab is prepared again each tick while any dialog is open or a clear is
        // pending.
        if(((GameScreen2.activeDialog != null) || GameScreen2.tabScreen.needsClear || (GameScreen2.secondaryDialog != null)) && (this.currentTab != null)) {
            this.currentTab.prepare();
        }

        ItemMenu.setClearFlag(GameScreen2.pendingDialog.needsClear);
    }

    public final void setTabs(ObjectList vector) {
        this.tabs = vector;
        // An existing current tab is kept; otherwise the first tab is chosen.
        if((this.currentTab == null) && (this.tabs.size() > 0)) {
            this.currentTab = (EntryListPanel)this.tabs.get(0);
            this.tabIndex = 0;
        }

        // Each tab row is 19 px, so 10 tabs in a 150 px panel give a range of 190 - 150 + 1 = 41.
        int scrollLength = this.tabs.size() * 19 - EntryListPanel.panelHeight + 1;
        this.scroll = new ScrollBar(EntryListPanel.listLeft - EntryListPanel.listInset, EntryListPanel.panelY5, EntryListPanel.listInset, EntryListPanel.panelHeight, 0, 0, scrollLength, true);
    }

    public final void renderHud(ScaledGraphics g) {
        try {
            if(!GameScreen2.isMainTabOpen()) {
                return;
            }

            GameScreen2.globalLogic.renderHud(g);
            // Rereads currentTab from tabIndex every frame before drawing.
            this.resetTimer();
            GameScreen2.clipScreen(g);
            // A non-modal dialog hides the tab list and the current tab for this frame.
            if((GameScreen2.activeDialog != null) && !GameScreen2.activeDialog.modal) {
                return;
            }

            EntryListPanel.drawList(g, this.tabs, this.tabIndex, this.scroll.offset);
            super.renderHud(g);
            if(this.currentTab != null) {
                this.currentTab.renderHud(g);
                ItemMenu.drawPending(g, GameScreen2.pendingDialog.needsClear);
            }

            super.renderHud(g);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void onKey(int key) {
        super.onKey(key);
        if(this.currentTab != null) {
            this.currentTab.onKeyPressed(key);
        }
    }

    public final void handleActions() {
        if(GameScreen3.hasState(((byte)0))) {
            int previousIndex = this.tabIndex;
            // Up and down change tabIndex within the list bounds. Up is checked first, so down is
            // ignored while up is held.
            if(!GameScreen2.isDirectionPressed(1)) {
                if(GameScreen2.isDirectionPressed(3)) {
                    if(this.tabIndex < this.tabs.size() - 1) {
                        ++this.tabIndex;
                    }

                    GameScreen2.releaseDirection(3);
                }
            }
            else {
                if(this.tabIndex > 0) {
                    --this.tabIndex;
                }

                GameScreen2.releaseDirection(1);
            }

            // Right moves focus into the current tab at its first slot.
            if(GameScreen2.isDirectionPressed(0)) {
                GameScreen3.setState(((byte)1));
                this.currentTab.slotCount = 0;
                this.currentTab.resetTimer();
                GameScreen2.releaseDirection(0);
            }

            // Only a real index change resets the tab.
            if(previousIndex != this.tabIndex) {
                this.resetTimer();
                this.currentTab.resetTimer();
            }
        }
        else if(this.currentTab != null) {
            this.currentTab.handleActions();
        }

        super.handleActions();
    }

    public final void updateButtons() {
        if(GameScreen2.checkPointerRect(EntryListPanel.listLeft - EntryListPanel.listInset, EntryListPanel.listTop + 5, EntryListPanel.listInset, EntryListPanel.listHeight, 0)) {
            this.scroll.snap();
        }

        // Tab rows are half the height of the tab frame image. Touching them puts focus back on
        // the list and resets the tab's commands to the mode toggle.
        int rowHeight = GameImage.getScaledHeight(HudPanels.frameImages[0].image) / 2;
        if(GameScreen2.isPointerInFirstRect(EntryListPanel.listLeft - EntryListPanel.listInset, EntryListPanel.listTop + 5, EntryListPanel.listInset, rowHeight * this.tabs.size(), 0)) {
            if(!GameScreen3.hasState(((byte)0))) {
                GameScreen3.setState(((byte)0));
                this.currentTab.release(null);
            }

            // The scrolled pointer offset is divided by that half height less 1. With a half
            // height of 20 and offset 0, a pointer 57 px below the list start gives row 57 / 19 =
            // 3.
            int row = (GameScreen2.pointerY[0] - (EntryListPanel.listTop + 5) + this.scroll.offset) / ((GameImage.getScaledHeight(HudPanels.frameImages[0].image) / 2 - 1));
            if((row >= 0) && (row < this.tabs.size()) && (row != this.tabIndex)) {
                this.tabIndex = ((byte)row);
                this.resetTimer();
                this.currentTab.resetTimer();
            }
        }

        // A drag or move over the panel gives focus to the tab content.
        if((GameScreen2.isPointerInRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0)) && ((GameScreen2.pointerDragged[0]) || (GameScreen2.pointerMoved[0])) && (!GameScreen3.hasState(((byte)1)))) {
            GameScreen3.setState(((byte)1));
        }

        if(this.currentTab != null) {
            this.currentTab.updateButtons();
        }

        if((GameScreen2.isSmallScreen) && (GameScreen3.hasState(((byte)0)))) {
            this.scroll.snap();
        }

        super.updateButtons();
    }

    public final void showFrom(GameScreen3 screen) {
        // Opening stops the pointer's queued actions, focuses the tab content and resets both the
        // list and the tab before the base class shows the screen.
        ActionQueue.pointer.stopActions();
        GameScreen3.setState(((byte)1));
        this.resetTimer();
        this.currentTab.resetTimer();
        super.showFrom(screen);
        this.currentTab.onEnter();
        int i = 0;
        // Each quest of type 1 or 2 triggers a sendQuest with code 6 and its key; a money check
        // request follows.
        while(i < PlayerActor.quests.size()) {
            MainQuest quest = (MainQuest)PlayerActor.quests.get(i);
            if((quest != null) && ((quest.type == 1) || (quest.type == 2))) {
                ServerCommands.getInstance().sendQuest(((byte)6), quest.questKey);
            }

            ++i;
        }

        ServerCommands.getInstance().sendChatSellCheckMoney();
    }

    public final void onPointerDown(int buttonEvent, int itemIndex) {
    }

    public static void clears() {
        // tick calls this when acting on the flag, so the clear happens once.
        TabScreen.needsClear = false;
    }
}

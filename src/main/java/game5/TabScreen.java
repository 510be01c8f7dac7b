/*
 * Runs the tabbed menu screen: a scrollable column of tabs on the left and the chosen ChoiceMenu
 * on the right, with the world screen still updated and drawn behind. In state 0 keys and
 * scrolling act on the tab list, and otherwise updates, input and touches go to currentTab.
 * Changes to selectedIndex go through resetTimer, which re-centres the tab column and re-picks
 * currentTab, and then the tab's own resetTimer. scrollPane is created only by setTabs, so setTabs
 * must run first.
 */
package game5;

public final class TabScreen extends MainScreen
{
    /**
     * When set, the next updateTimer clears it, calls currentTab.onLeave and closes the open
     * dialog.
     */
    public static boolean dirty;

    public ObjectList tabs = new ObjectList("TabScreen vecTabs");

    public ChoiceMenu currentTab = null;

    public int selectedIndex = 0;

    public byte screenState = 0;

    private ScrollBar scrollPane;

    public final void resetTimer() {
        // Tab rows are 19 px tall; centring row 5 in a 100 px frame gives 95 - 50 = 45.
        scrollPane.setValue(selectedIndex * 19 - ChoiceMenu.frameHeight / 2);

        currentTab = (ChoiceMenu)tabs.get(selectedIndex);
    }

    public final void updateTimer() {
        GameCanvas.worldScreen.updateTimer();

        if (dirty) {
            dirty = false;
            currentTab.onLeave();
            GameCanvas.closeDialog("TabScreen update");
        }

        if (isState((byte)0)) {
            scrollPane.settle();
        }
        else if (currentTab != null) {
            currentTab.updateTimer();
        }
        if (!GameCanvas.hasPointer) {
            rightWidget = ChoiceMenu.closeButton;
        }

        // While any dialog or menu is open, the current tab is reset every tick.
        if (((GameCanvas.secondDialog != null) || (GameCanvas.activeMenu.active) || (GameCanvas.dialog != null)) && (currentTab != null)) {
            currentTab.reset();
        }
        ItemDialog.updateList(GameCanvas.pendingDialog.sellRequests);
    }

    public final void setTabs(ObjectList newTabs) {
        tabs = newTabs;
        if ((currentTab == null) && (tabs.size() > 0)) {
            currentTab = (ChoiceMenu)tabs.get(0);
            selectedIndex = 0;
        }
        // Keeps the index inside a shorter tab list. currentTab follows on the next resetTimer.
        if ((tabs.size() > 0) && (selectedIndex >= tabs.size())) {
            selectedIndex = tabs.size() - 1;
        }
        // Scroll range is the tab count times 19, less the frame height, plus 1.
        scrollPane = new ScrollBar(ChoiceMenu.panelX - ChoiceMenu.columnWidth, ChoiceMenu.frameY, ChoiceMenu.columnWidth, ChoiceMenu.frameHeight, 0, 0, tabs.size() * 19 - ChoiceMenu.frameHeight + 1, true);
    }

    public final void renderOverlay(ScaledGraphics g) {
        try {
            if (!GameCanvas.isTabScreen()) {
                return;
            }
            GameCanvas.worldScreen.renderOverlay(g);
            // Called every frame, so the tab column stays centred on selectedIndex.
            resetTimer();
            GameCanvas.applyCamera(g);

            // A dialog that cannot be dismissed hides the tab column and the tab contents.
            if ((GameCanvas.dialog != null) && (!GameCanvas.dialog.dismissable)) {
                return;
            }
            ChoiceMenu.renderList(g, tabs, selectedIndex, scrollPane.position);

            super.renderOverlay(g);

            if (currentTab != null) {
                currentTab.renderOverlay(g);
                ItemDialog.renderAll(g, GameCanvas.pendingDialog.sellRequests);
            }

            // super.renderOverlay runs both before and after the tab contents and sell dialogs.
            super.renderOverlay(g);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onKey(int keyCode) {
        super.onKey(keyCode);
        if (currentTab != null)
            currentTab.onItemChanged(keyCode);
    }

    public final void handleInput()
    {
        if (isState((byte)0)) {
            int oldIndex = selectedIndex;

            if (GameCanvas.isDirectionHeld(1)) {
                if (selectedIndex > 0) {
                    selectedIndex -= 1;
                }
                GameCanvas.clearDirection(1);
            }
            else if (GameCanvas.isDirectionHeld(3)) {
                if (selectedIndex < tabs.size() - 1) {
                    selectedIndex += 1;
                }
                GameCanvas.clearDirection(3);
            }
            // Right enters the tab with its cursor on the first item.
            if (GameCanvas.isDirectionHeld(0))
            {
                setState((byte)1);
                currentTab.cursorIndex = 0;
                currentTab.resetTimer();
                GameCanvas.clearDirection(0);
            }

            if (oldIndex != selectedIndex) {
                resetTimer();
                currentTab.resetTimer();
            }
        }
        else if (currentTab != null) {
            currentTab.handleInput();
        }

        super.handleInput();
    }

    public final void updateWidgets()
    {
        if (GameCanvas.isPointInRect(ChoiceMenu.panelX - ChoiceMenu.columnWidth, ChoiceMenu.panelY + 5, ChoiceMenu.columnWidth, ChoiceMenu.panelHeight, 0))
        {
            scrollPane.update();
        }

        // The tap area is half the height of frame icon 0 per tab.
        if (GameCanvas.isTapInRegion(ChoiceMenu.panelX - ChoiceMenu.columnWidth, ChoiceMenu.panelY + 5, ChoiceMenu.columnWidth, GameImage.heightOf(Overlay.frameIcons[0].image) / 2 * tabs.size(), 0))
        {
            int index;
            if (!isState((byte)0)) {
                setState((byte)0);
                currentTab.clearRefs(null);
            }
            // The tapped row is (touchY - (panelY + 5) + scroll offset) / (iconHeight / 2 - 1).
            // With a 40 px icon, touchY 100, panelY 20 and offset 0, that is 75 / 19 = 3.
            if (((index = (GameCanvas.touchY[0] - (ChoiceMenu.panelY + 5) + scrollPane.position) / (GameImage.heightOf(Overlay.frameIcons[0].image) / 2 - 1)) >= 0) && (index < tabs.size()))
            {
                if (index != selectedIndex) {
                    selectedIndex = ((byte)index);
                    resetTimer();
                    currentTab.resetTimer();
                }
            }
        }

        // A touch or drag on the content frame moves focus into the tab.
        if ((GameCanvas.isTouchInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) && ((GameCanvas.pointerTapped[0]) || (GameCanvas.pointerMoved[0])) && (!isState((byte)1))) {
            setState((byte)1);
        }

        if (currentTab != null) {
            currentTab.updateWidgets();
        }

        // On small screens the tab column scroll also follows drags while the tab list has focus.
        if ((GameCanvas.smallScreen) && (isState((byte)0))) {
            scrollPane.update();
        }
        super.updateWidgets();
    }

    public final void open(MainScreen lastSubkind) {
        WorldScreen.player.resetAnim();
        // The screen opens with focus inside the current tab.
        setState((byte)1);
        resetTimer();
        currentTab.resetTimer();
        super.open(lastSubkind);
        currentTab.onHide();

        // Sends quest action 6 for every quest of type 1 or 2, then the chat-sell money check.
        for (int i = 0; i < Player.quest.size(); i++) {
            MainQuest quest;
            if (((quest = (MainQuest)Player.quest.get(i)) != null) && ((quest.type == 1) || (quest.type == 2))) {
                GameServerClient.getInstance().sendQuestAction((byte)6, quest.id);
            }
        }
        GameServerClient.getInstance().sendChatSellCheckMoney();
    }

    public final void onClick(int pId, int pRawCode)
    {
    }

    public static void clears() {
        dirty = false;
    }

    static
    {
        Static.regClass(13);

        cinitclone();
    }

    public TabScreen()
    {
    }

    public static void cinitclone()
    {
        dirty = false;
    }
}

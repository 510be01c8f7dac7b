/*
 * Hosts a vertical strip of tabs, each a PopupMenu, beside the content of the current tab. In
 * state 0 keys and the strip scroller act on the strip, where directions 1 and 3 change tabIndex;
 * in state 1 tick, key and touch handling pass to currentTab. resetTimer keeps currentTab in step
 * with tabIndex and scrolls the strip; render calls it every frame, and each tab switch also
 * resets the new tab. setTabs must run before the first tick or render, since it creates the
 * scroller.
 */
package game6;

public final class TabScreen extends MenuScreen2
{

    public TabScreen()
    {
        tabs = new ObjectList("TabScreen vecTabs");
        currentTab = null;
        tabIndex = 0;
        state6 = 0;
    }

    public final void resetTimer()
    {
        // Tabs are 19 px apart and the strip is scrolled so the current one sits near the middle:
        // tab 4 in a 100 px area asks for 76 - 50 = 26.
        scroller.scrollTo(tabIndex * 19 - PopupMenu.contentHeight / 2);
        currentTab = (PopupMenu)tabs.get(tabIndex);
    }

    public final void tick()
    {
        GameCanvas.loginScreen.tick();
        // needsReload is public and static; when set, the next tick clears it, hides the current
        // tab and ends the dialog.
        if(needsReload)
        {
            needsReload = false;
            currentTab.onHide();
            GameCanvas.endDialog("TabScreen update");
        }
        if(isState((byte)0))
            scroller.update();
        else
        if(currentTab != null)
            currentTab.tick();
        if(!GameCanvas.pointerEnabled)
            sideButton = PopupMenu.scrollBar;
        // While a dialog or another screen is active, or the current menu needs reloading, the
        // current tab is re-initialized on every tick.
        if(GameCanvas.activeDialog != null || GameCanvas.currentMenu.needsReload || GameCanvas.dialogScreen != null)
        {
            if(currentTab != null)
                currentTab.init();
        }
        ItemActionPanel.updateAll(GameCanvas.currentMessage.items);
    }

    public final void setTabs(ObjectList vec)
    {
        tabs = vec;
        if(currentTab == null && tabs.size() > 0)
        {
            currentTab = (PopupMenu)tabs.get(0);
            tabIndex = 0;
        }
        // Scroll limit is 19 px per tab minus the visible height plus one: 10 tabs in a 100 px
        // area give 91.
        int j = vec.size() * 19 - PopupMenu.contentHeight + 1;
        scroller = new ScrollBar((PopupMenu.panelX - PopupMenu.labelWidth2), PopupMenu.contentY, PopupMenu.labelWidth2, PopupMenu.contentHeight, 0, 0, j, true);
    }

    public final void render(ScaledGraphics g)
    {
        try
        {
            if(!GameCanvas.isMenuScreen())
                return;
            GameCanvas.loginScreen.render(g);
            // Calling resetTimer every frame makes currentTab match tabIndex before anything is
            // drawn.
            resetTimer();
            GameCanvas.applyCamera(g);
            if(GameCanvas.activeDialog != null && !GameCanvas.activeDialog.closed)
                return;
            PopupMenu.drawItems(g, tabs, tabIndex, scroller.offset);
            super.render(g);
            if(currentTab != null)
            {
                currentTab.render(g);
                ItemActionPanel.drawAll(g, GameCanvas.currentMessage.items);
            }
            super.render(g);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void onKey(int i)
    {
        super.onKey(i);
        if(currentTab != null)
            currentTab.onLayout(i);
    }

    public final void handleAction()
    {
        if(isState((byte)0))
        {
            int previousIndex = tabIndex;
            if(GameCanvas.isDirectionHeld(1))
            {
                if(tabIndex > 0)
                    tabIndex--;
                GameCanvas.clearDirection(1);
            } else
            if(GameCanvas.isDirectionHeld(3))
            {
                if(tabIndex < tabs.size() - 1)
                    tabIndex++;
                GameCanvas.clearDirection(3);
            }
            // Direction 0 moves focus into the tab with its slot index reset to 0.
            if(GameCanvas.isDirectionHeld(0))
            {
                setState((byte)1);
                currentTab.sizeHint = 0;
                currentTab.resetTimer();
                GameCanvas.clearDirection(0);
            }
            // After a tab change the strip re-centres and the new tab resets its own state.
            if(previousIndex != tabIndex)
            {
                resetTimer();
                currentTab.resetTimer();
            }
        } else
        if(currentTab != null)
            currentTab.handleAction();
        super.handleAction();
    }

    public final void updateButtons()
    {
        if(GameCanvas.isPointInRect((PopupMenu.panelX - PopupMenu.labelWidth2), (PopupMenu.panelY + 5), PopupMenu.labelWidth2, PopupMenu.panelHeight, 0))
            scroller.reset();
        if(GameCanvas.isFirstTouchInside((PopupMenu.panelX - PopupMenu.labelWidth2), (PopupMenu.panelY + 5), PopupMenu.labelWidth2, (ResourceImage.tilesHigh(HudRenderer.frameImages[0].image) / 2) * tabs.size(), 0))
        {
            if(!isState((byte)0))
            {
                setState((byte)0);
                // Touching the strip returns focus to it and cuts the tab's buttons back to its
                // default set.
                currentTab.release(null);
            }
            int i;
            // Touch rows are half the tab image height minus 1: with a 40 px image rows are 19 px,
            // so a touch 50 px below panelY + 5 at offset 0 selects tab 2.
            if((i = (GameCanvas.touchY[0] - (PopupMenu.panelY + 5) + scroller.offset) / (ResourceImage.tilesHigh(HudRenderer.frameImages[0].image) / 2 - 1)) >= 0 && i < tabs.size() && i != tabIndex)
            {
                tabIndex = (byte)i;
                resetTimer();
                currentTab.resetTimer();
            }
        }
        if(GameCanvas.isTouchInside(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (GameCanvas.touchEnded[0] || GameCanvas.touchDragged[0]) && !isState((byte)1))
            setState((byte)1);
        if(currentTab != null)
            currentTab.updateButtons();
        if(GameCanvas.smallScreen && isState((byte)0))
            scroller.reset();
        super.updateButtons();
    }

    public final void onHover(int i, int i1)
    {
    }

    public final void open(MenuScreen2 parent)
    {
        GameScreen.player.cancelTouch();
        setState((byte)1);
        resetTimer();
        currentTab.resetTimer();
        super.open(parent);
        currentTab.onEnter();
        for(int i = 0; i < Player.questList.size(); i++)
        {
            MainQuest mq;
            // On opening, quest action 6 is sent for each quest of type 1 or 2, followed by a
            // money check request.
            if((mq = (MainQuest)Player.questList.get(i)) != null && (mq.questType == 1 || mq.questType == 2))
                ServerCommands.getInstance().sendQuestAction((byte)6, mq.questId);
        }

        ServerCommands.getInstance().sendChatSellCheckMoney();
    }

    public ObjectList tabs;
    public PopupMenu currentTab;
    public int tabIndex;
    private ScrollBar scroller;
    public static boolean needsReload;
    public byte state6;

    static 
    {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone()
    {
        needsReload = false;
    }

    public static void clears()
    {
        needsReload = false;
    }
}

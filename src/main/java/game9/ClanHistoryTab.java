/*
 * Shows a clan history as a scrollable list of ChatLine rows in the lobby content area, with one
 * row selectable and that row's actions offered as buttons. Key presses and touches set the
 * inherited tick to a row index. selectEntry then stores that row in historyNav, and clearRefs
 * turns its action list into historyCmds, which are laid out on screen with pointer input or bound
 * to button1 to button3 otherwise. getInstance sizes the scroll range from the total row height.
 * render draws the rows shifted by the scroll position, with the selected row filled behind its
 * text.
 */
package game9;

public class ClanHistoryTab extends LobbyPanel
{
    private ScrollPhysics scroller;
    private Background divider;
    private ObjectList history;
    private ObjectList historyCmds;
    private int index;
    public TimedButton btnPrev;
    public TimedButton btnNext;
    public TimedButton btnBack;
    public TimedButton btnOk;
    public ChatLine historyNav;

    /**
     * The empty list made first is replaced by the caller's list, so history is the very object
     * the caller passed.
     */
    public ClanHistoryTab(final String name, final ObjectList history) {
        this.divider = new Background();
        this.history = new ObjectList();
        this.historyCmds = new ObjectList("Tab_Clan_History cmdList");
        this.iconIndex = 4;
        this.name = name;
        this.history = history;
        this.index = 0;
        // Scrolling starts at 0 with a maximum of 0; the list cannot scroll until getInstance sets
        // the limit.
        this.scroller = new ScrollPhysics(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0, 0, 0, true);
        // The divider sits just right of the content area at full height, and render shows it only
        // when the list can scroll.
        this.divider.setup(LobbyPanel.contentX + LobbyPanel.contentWidth, LobbyPanel.contentY, LobbyPanel.contentHeight, -8948105);
    }

    public final void resetState() {
        super.resetState();
        this.historyCmds.clear();
        this.clearRefs(this.currentList());
        this.layoutGrid();
    }

    public final void getInstance() {
        // The limit is the total row height minus the visible height: 10 rows of 20 in a 150-high
        // area give 50. A shorter list gives a negative limit.
        final int sumHeights = ChatLine.sumHeights(this.history.size(), this.history);
        final int maxPos = sumHeights - LobbyPanel.contentHeight;
        this.scroller.setMaxPos(maxPos);
    }

    public final void tick() {
        super.tick();
        this.scroller.applyMomentum();
        this.divider.update(this.scroller.currentPos, this.scroller.maxPos);
        // The inherited highlighted flag is cleared once the view is within 5 pixels of the
        // bottom.
        if (this.scroller.currentPos > this.scroller.maxPos - 5 && this.highlighted) {
            this.highlighted = false;
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        super.render(scaledGraphics);
        scaledGraphics.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
        int width = 0;
        if (this.scroller.maxPos > 0) {
            this.divider.render(scaledGraphics);
            // With the divider shown, the selection fill is 3 pixels narrower so it does not cover
            // the divider.
            width = 3;
        }
        // Drawing below uses list coordinates; the visible band passed to drawLines is the content
        // area shifted by the same scroll offset.
        scaledGraphics.translate(0, -this.scroller.currentPos);
        // A negative tick means no row is selected, so no fill is drawn.
        if (this.tick >= 0) {
            final int sumHeightsFromLine = ChatLine.sumHeightsFromLine(this.tick, this.history);
            final ChatLine line = (ChatLine)this.history.get(this.tick);
            if (line != null) {
                scaledGraphics.setColor(-8948105);
                scaledGraphics.fillRect(LobbyPanel.contentX, line.y, LobbyPanel.contentWidth - width, sumHeightsFromLine);
            }
        }
        ChatLine.drawLines(scaledGraphics, this.history, LobbyPanel.contentX + 5, LobbyPanel.contentY, LobbyPanel.contentWidth - 10, LobbyPanel.contentY + this.scroller.currentPos, LobbyPanel.contentY + LobbyPanel.contentHeight + this.scroller.currentPos);
        GameCanvas.resetClip(scaledGraphics);
        // Buttons are drawn after the clip is reset, so they may lie outside the content area.
        // They appear only on pointer devices when no dialog is open.
        if (!GameCanvas.hasPointerEvents || this.historyCmds == null || !GameCanvas.isNoDialogOpen()) {
            return;
        }
        for (int i = 0; i < this.historyCmds.size(); ++i) {
            final TimedButton bt = (TimedButton)this.historyCmds.get(i);
            bt.updateAndDraw(scaledGraphics, bt.posX, bt.posY);
        }
    }

    @Override
    public final void handleUseKey() {
        super.handleUseKey();
        boolean keyDown = false;
        // Key 2 sets the screen state back to 0 without changing the selection.
        if (GameCanvas.keyDown(2)) {
            BaseScreen2.setStateOnScreens((byte) 0);
            GameCanvas.consumeKey(2);
        }
        // Key 1 wins over key 3 and each is consumed so it is not handled again; findNextLine gets
        // direction 1 or 0 from the current row.
        if (GameCanvas.keyDown(1)) {
            this.tick = ChatLine.findNextLine(1, this.history, this.tick);
            keyDown = true;
            GameCanvas.consumeKey(1);
        }
        else if (GameCanvas.keyDown(3)) {
            this.tick = ChatLine.findNextLine(0, this.history, this.tick);
            keyDown = true;
            GameCanvas.consumeKey(3);
        }
        // Key moves also scroll to the new row, while a touch selection does not.
        if (keyDown) {
            this.selectEntry(true);
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        this.scroller.update();
        if (GameCanvas.hitTest(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0)) {
            int index = 0;
            // The search runs from the end for the last i whose sumHeights(i) does not exceed the
            // touch offset within the list; with sumHeights(i) = 20*i, a touch 45 pixels down
            // picks i = 2. A touch below all rows yields size, which the range check rejects; if
            // nothing matches, index stays 0.
            for (int i = this.history.size(); i >= 0; --i) {
                if (GameCanvas.touchY[0] - LobbyPanel.contentY + this.scroller.currentPos >= ChatLine.sumHeights(i, this.history)) {
                    index = i;
                    break;
                }
            }
            final int size = this.history.size();
            if (index >= 0 && index < size) {
                this.tick = ChatLine.findNextLine(2, this.history, index);
                this.selectEntry(false);
            }
        }
        // Buttons are checked for clicks on every call, whether or not the rows were touched.
        if (this.historyCmds != null) {
            for (int j = 0; j < this.historyCmds.size(); ++j) {
                final TimedButton bt = (TimedButton)this.historyCmds.get(j);
                bt.checkClick();
            }
        }
    }

    @Override
    public final void onKey(final int key) {
        super.onKey(key);
    }

    private void selectEntry(final boolean scroll) {
        if (scroll) {
            // The scroll target is the summed height before the selected row, which places that
            // row at the top.
            this.resetTimers(0);
            this.scroller.setTargetPos(ChatLine.sumHeights(this.tick, this.history));
        }
        // The new row's actions replace the current buttons at once.
        this.historyNav = ChatLine.getLine(this.history, this.tick);
        this.clearRefs(this.currentList());
    }

    public final void clearRefs(final ObjectList list) {
        // Soft key bindings and the previous command list are dropped first, so a null list leaves
        // no buttons.
        this.button1 = null;
        this.button2 = null;
        this.historyCmds.clear();
        if (list == null) {
            return;
        }
        // One place is kept back from maxButtons. A list that fits becomes historyCmds itself, not
        // a copy; the first button takes slot 0 and the rest take slot 2.
        if (list.size() <= LobbyPanel.maxButtons - 1) {
            this.historyCmds = list;
            for (int i = 0; i < this.historyCmds.size(); ++i) {
                final TimedButton bt = (TimedButton)this.historyCmds.get(i);
                int slot = 0;
                if (i > 0) {
                    slot = 2;
                }
                if (GameCanvas.hasPointerEvents) {
                    LobbyPanel.layoutButton(LobbyPanel.buttonX, LobbyPanel.buttonY, LobbyPanel.buttonWidth, LobbyPanel.buttonHeight, -12, bt, slot, LobbyPanel.maxButtons - 1, this.historyCmds.size());
                }
                else {
                    // Without pointer input, only the first three actions get soft keys.
                    if (i == 0) {
                        this.button1 = bt;
                    }
                    if (i == 1) {
                        this.button2 = bt;
                    }
                    if (i == 2) {
                        this.button3 = bt;
                    }
                }
            }
        }
        else if (GameCanvas.hasPointerEvents) {
            // A list too long to fit is replaced by the back button alone.
            this.backButton = LobbyPanel.layoutButton(LobbyPanel.buttonX, LobbyPanel.buttonY, LobbyPanel.buttonWidth, LobbyPanel.buttonHeight, -12, this.backButton, 1, LobbyPanel.maxButtons - 1, 1);
            this.historyCmds.add((Object)this.backButton);
        }
        else {
            this.button2 = this.backButton;
        }
    }

    private ObjectList currentList() {
        // An empty list, not null, is returned when no row is selected, so clearRefs then ends
        // with no buttons.
        ObjectList list = new ObjectList();
        if (this.historyNav != null) {
            list = this.historyNav.getActions();
        }
        return list;
    }

    @Override
    public void onPointerPress(final int type, final int value) {
        switch (type) {
            case 1: {
                final ObjectList list;
                // Type 1 opens the popup menu with the selected row's actions; every type is then
                // passed on to the base class.
                if ((list = this.currentList()) != null) {
                    GameCanvas.popupMenu.showMenu(list, 2, Strings.D, true);
                    break;
                }
                break;
            }
        }
        super.onPointerPress(type, value);
    }
}

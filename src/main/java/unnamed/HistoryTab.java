/*
 * Lists ChatLine history entries in a scrolled view with a rail drawn at its right edge. Keys step
 * selectedIndex between lines through ChatLine.findLine, and a pointer touch picks the line under
 * the finger. Each new selection fetches that line's action options and rebuilds the command
 * buttons from them through releaseRefs. Action 1 shows the same options in a popup menu.
 */
package unnamed;

public class HistoryTab extends GameBoard {

    private ScrollBar scrollView;
    private ScrollRail rail;
    private ObjectList history;
    private ObjectList cmdList;
    private int lastIndex;
    public MenuItem btnOne;
    public MenuItem btnTwo;
    public MenuItem btnThree;
    public MenuItem btnFour;
    public ChatLine historyPager;

    public HistoryTab(String title, ObjectList history) {
        this.rail = new ScrollRail();
        // This empty list is replaced at once by the caller's list, which the tab then reads
        // directly.
        this.history = new ObjectList();
        this.cmdList = new ObjectList("Tab_Clan_History cmdList");
        this.level = 4;
        this.title = title;
        this.history = history;
        this.lastIndex = 0;
        this.scrollView = new ScrollBar(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0, 0, 0, true);
        this.rail.init(GameBoard.listX + GameBoard.listWidth, GameBoard.listY, GameBoard.listHeight, -8948105);
    }

    public final void resetTimer() {
        super.resetTimer();
        this.cmdList.clear();
        this.releaseRefs(this.buildList());
        this.prepare();
    }

    /**
     * Scroll range is the total height of all lines minus the visible list height.
     */
    public final void getInstance() {
        int range = ChatLine.totalHeight(this.history.size(), this.history) - GameBoard.listHeight;
        this.scrollView.setOffset(range);
    }

    public final void tick() {
        super.tick();
        this.scrollView.update();
        this.rail.update(this.scrollView.position, this.scrollView.range);
        // The highlight flag is cleared once the view is scrolled to within 5 px of the bottom.
        if(this.scrollView.position > this.scrollView.range - 5 && this.highlighted) {
            this.highlighted = false;
        }

    }

    public final void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
        g.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight);
        // When scrolling is possible, 3 px at the right are left free for the rail so the
        // selection fill does not cover it.
        int railWidth = 0;
        if(this.scrollView.range > 0) {
            this.rail.draw(g);
            railWidth = 3;
        }

        g.translate(0, -this.scrollView.position);
        if(this.selectedIndex >= 0) {
            // The fill starts at the selected line's yPos and covers the height of its whole
            // group.
            int height = ChatLine.heightOfGroup(this.selectedIndex, this.history);
            ChatLine line;
            if((line = (ChatLine)this.history.get(this.selectedIndex)) != null) {
                g.setColor(-8948105);
                g.fillRect(GameBoard.listX, line.yPos, GameBoard.listWidth - railWidth, height);
            }
        }

        // Only lines between the visible top and bottom, in scrolled coordinates, are passed for
        // drawing.
        ChatLine.drawLines(g, this.history, GameBoard.listX + 5, GameBoard.listY, GameBoard.listWidth - 10, GameBoard.listY + this.scrollView.position, GameBoard.listY + GameBoard.listHeight + this.scrollView.position);
        GameScreen.applyCameraClip(g);
        if(GameScreen.pointerSupported && this.cmdList != null && GameScreen.isNoDialogOpen()) {
            for(int i = 0; i < this.cmdList.size(); ++i) {
                MenuItem button;
                (button = (MenuItem)this.cmdList.get(i)).render(g, button.posX, button.posY);
            }
        }

    }

    public final void onSlotChanged(int slot) {
        super.onSlotChanged(slot);
    }

    public final void handleInput() {
        super.handleInput();
        boolean moved = false;
        if(GameScreen.isDirectionHeld(2)) {
            // Leaving with direction 2 does not stop an up or down press from being handled in the
            // same call.
            GameScreen3.setStateForCurrent((byte)0);
            GameScreen.clearDirection(2);
        }

        if(GameScreen.isDirectionHeld(1)) {
            // Mode 1 searches upward and mode 0 downward from the current index.
            this.selectedIndex = ChatLine.findLine(1, this.history, this.selectedIndex);
            moved = true;
            GameScreen.clearDirection(1);
        } else if(GameScreen.isDirectionHeld(3)) {
            this.selectedIndex = ChatLine.findLine(0, this.history, this.selectedIndex);
            moved = true;
            GameScreen.clearDirection(3);
        }

        if(moved) {
            this.selectItem(true);
        }

    }

    public final void handleDrag() {
        super.handleDrag();
        this.scrollView.handleDrag();
        if(GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0)) {
            int touched = 0;

            // Find the last line that starts above the touch point
            for(int i = this.history.size(); i >= 0; --i) {
                if(GameScreen.touchY[0] - GameBoard.listY + this.scrollView.position >= ChatLine.totalHeight(i, this.history)) {
                    touched = i;
                    break;
                }
            }

            int count = this.history.size();
            if(touched >= 0 && touched < count) {
                this.selectedIndex = ChatLine.findLine(2, this.history, touched);
                this.selectItem(false);
            }
        }

        if(this.cmdList != null) {
            for(int i = 0; i < this.cmdList.size(); ++i) {
                ((MenuItem)this.cmdList.get(i)).checkClick();
            }

        }
    }

    /**
     * Key moves scroll the view to the line; pointer selection leaves the view where it is.
     */
    private void selectItem(boolean scroll) {
        if(scroll) {
            this.resetTimers(0);
            this.scrollView.scrollTo(ChatLine.totalHeight(this.selectedIndex, this.history));
        }

        this.historyPager = ChatLine.getLine(this.history, this.selectedIndex);
        this.releaseRefs(this.buildList());
    }

    public final void releaseRefs(ObjectList commands) {
        this.leftButton = null;
        this.centerButton = null;
        this.cmdList.clear();
        if(commands == null) {
            return;
        }

        // The threshold is debugMode - 1, one less than in EquipTab. For example, with debugMode
        // 3, three or more commands collapse to the overflow button.
        if(commands.size() > GameBoard.debugMode - 1) {
            // Too many commands: show only the overflow button
            if(GameScreen.pointerSupported) {
                this.rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, this.rightButtons, 1, GameBoard.debugMode - 1, 1);
                this.cmdList.add(this.rightButtons);
            } else {
                this.centerButton = this.rightButtons;
            }

        } else {
            // cmdList becomes the caller's list itself, so the next clear() empties it too.
            this.cmdList = commands;

            for(int i = 0; i < this.cmdList.size(); ++i) {
                MenuItem button = (MenuItem)this.cmdList.get(i);
                int slot = 0;
                // The first button goes to slot 0 and every later one to slot 2.
                if(i > 0) {
                    slot = 2;
                }

                if(GameScreen.pointerSupported) {
                    GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, button, slot, GameBoard.debugMode - 1, this.cmdList.size());
                } else {
                    if(i == 0) {
                        this.leftButton = button;
                    }

                    if(i == 1) {
                        this.centerButton = button;
                    }

                    if(i == 2) {
                        this.rightButton = button;
                    }
                }
            }

        }
    }

    /**
     * With no line selected, the result is an empty list rather than null.
     */
    private ObjectList buildList() {
        ObjectList options = new ObjectList();
        if(this.historyPager != null) {
            options = this.historyPager.getActionOptions();
        }

        return options;
    }

    public void onMove(int action, int param) {
        switch(action) {
        case 1:
            ObjectList options = this.buildList();
            if(options != null) {
                GameScreen.backupView.show(options, 2, Constants.actionMenuTitle, true);
            }
        // Case 1 has no break, so super.onMove always runs after the menu is shown.
        default:
            super.onMove(action, param);
        }
    }
}

/*
 * Shows a scrollable list of history chat lines inside the popup content area, with a highlighted
 * selected entry and a row of command buttons built from that entry's actions. Key presses and
 * touches change the selected index kept in spacing. selectEntry then looks up the ChatLine, asks
 * it for its actions and passes them to clearTargets, which either lays them out as touch buttons
 * or puts them in the soft-key slots. tick keeps the scroll bar and the side shade in step, and
 * drawPanels paints the highlight, the lines and the buttons inside a clip shifted by the scroll
 * position.
 */
package game7;

public class ClanHistoryTab extends PopupMenu {

    private ScrollBar scrollBar;
    private Timer shade = new Timer();
    private ItemList historyList = new ItemList();
    /**
     * Buttons currently shown. clearTargets may replace this reference with the list it is given,
     * so it can end up being the selected entry's own action list.
     */
    private ItemList cmdList = new ItemList("Tab_Clan_History cmdList");
    private int scrollIndex;
    public MenuItem historyButton;
    public MenuItem firstButton;
    public MenuItem secondButton;
    public MenuItem thirdButton;
    /**
     * ChatLine at the selected index, refreshed by selectEntry and read by buildCmdList; null
     * until an entry is picked.
     */
    public ChatLine historyEntries;

    public ClanHistoryTab(String name, ItemList list) {
        selected = 4;
        title = name;
        historyList = list;
        scrollIndex = 0;
        scrollBar = new ScrollBar(PopupMenu.contentX,
                PopupMenu.contentY,
                PopupMenu.contentWidth,
                PopupMenu.contentHeight,
                0, 0, 0, true);
        // The shade strip sits just right of the content rectangle and spans its full height.
        shade.init(PopupMenu.contentX + PopupMenu.contentWidth,
                PopupMenu.contentY,
                PopupMenu.contentHeight,
                0xff777677);
    }

    /**
     * Rebuilds the command buttons from whatever entry is currently held, after the base reset and
     * before prepare.
     */
    public final void resetDelay() {
        super.resetDelay();

        cmdList.clear();
        clearTargets(buildCmdList());
        prepare();
    }

    public final void getInstance() {
        int sum;
        // Total height of all lines minus the visible height is the offset that shows the last
        // lines; e.g. 400 px of lines in a 250 px area gives 150.
        int offset = (sum = ChatLine.sumHeight(historyList.size(), historyList)) - PopupMenu.contentHeight;
        scrollBar.setPosition(offset);
    }

    public final void tick() {
        super.tick();

        scrollBar.update();

        // The shade follows the bar's position and length every tick so it matches the list.
        shade.update(scrollBar.position, scrollBar.length);

        // Scrolling to within 5 px of the end clears the marked flag; e.g. with length 150 it is
        // cleared from position 146 upward.
        if (scrollBar.position > scrollBar.length - 5 && marked) {
            marked = false;
        }
    }

    public final void drawPanels(ScaledGraphics g) {
        super.drawPanels(g);

        g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);

        // When the bar has a range, the shade occupies the right edge, so the highlight is drawn 3
        // px narrower.
        int inset = 0;
        if (scrollBar.length > 0) {
            shade.draw(g);
            inset = 3;
        }

        // From here drawing is in list coordinates; shifting by minus the scroll position lets
        // line.yPos be used directly.
        g.translate(0, -scrollBar.position);

        ChatLine line;
        if (spacing >= 0) {
            // The highlight is a band at the selected line's top, with the height sumHeightFrom
            // returns for that index.
            int height = ChatLine.sumHeightFrom(spacing, historyList);
            line = (ChatLine) historyList.get(spacing);
            if (line != null) {
                g.setColor(0xff777677);
                g.fillRect(PopupMenu.contentX, line.yPos, PopupMenu.contentWidth - inset, height);
            }
        }

        // The visible window is passed in list coordinates by adding the scroll position to the
        // content top and bottom.
        ChatLine.drawAll(g,
                historyList,
                PopupMenu.contentX + 5,
                PopupMenu.contentY,
                PopupMenu.contentWidth - 10,
                PopupMenu.contentY + scrollBar.position,
                PopupMenu.contentY + PopupMenu.contentHeight + scrollBar.position);

        // Buttons are drawn after applyCamera, at their own posX/posY rather than in the scrolled
        // list space.
        MainCanvas.applyCamera(g);

        if (MainCanvas.hasPointerEvents) {
            if (this.cmdList != null) {
                if (MainCanvas.isIdle()) {
                    for (int idx = 0; idx < this.cmdList.size(); idx++) {
                        MenuItem button;
                        button = (MenuItem) this.cmdList.get(idx);
                        button.render(g, button.posX, button.posY);
                    }
                }
            }
        }
    }

    public final void onIdle(int idleTicks) {
        super.onIdle(idleTicks);
    }

    public final void handleMenuKey() {
        super.handleMenuKey();
        int moved = 0;

        // Each direction is cleared after it is handled, so one press acts once; direction 2 sets
        // the screen state to 0.
        if (MainCanvas.isDirectionHeld(2)) {
            BaseScreen.setState((byte) 0);
            MainCanvas.clearDirection(2);
        }

        // Directions 1 and 3 step the selection with findVisibleEntry in mode 1 or 0; only one of
        // them is handled per call.
        if (MainCanvas.isDirectionHeld(1)) {
            spacing = ChatLine.findVisibleEntry(1, historyList, spacing);
            moved = 1;
            MainCanvas.clearDirection(1);
        } else if (MainCanvas.isDirectionHeld(3)) {
            spacing = ChatLine.findVisibleEntry(0, historyList, spacing);
            moved = 1;
            MainCanvas.clearDirection(3);
        }

        if (moved != 0) {
            // Passing true makes selectEntry also scroll to the new entry, unlike touch selection.
            selectEntry(true);
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        scrollBar.handleDrag();
        if (MainCanvas.isReleasedInRect(PopupMenu.contentX,
                PopupMenu.contentY,
                PopupMenu.contentWidth,
                PopupMenu.contentHeight, 0)) {
            int found = 0;

            // Find the last entry whose top lies above the touch point
            int entry = historyList.size();
            // Counting down from size, the first hit is the largest index whose cumulative height
            // does not exceed the touch offset; e.g. with 20 px lines and a touch 45 px into the
            // list, index 2 (40 px) matches.
            while (entry >= 0) {
                if (MainCanvas.touchY[0] - PopupMenu.contentY + scrollBar.position >= ChatLine.sumHeight(entry, historyList)) {
                    found = entry;
                    break;
                }
                entry--;
            }

            int size = historyList.size();

            if (found >= 0) {
                // An index equal to size means the touch fell below the last line, so nothing is
                // selected.
                if (found < size) {
                    spacing = ChatLine.findVisibleEntry(2, historyList, found);
                    // false keeps the current scroll, since the touched line is already on screen.
                    selectEntry(false);
                }
            }
        }

        // Every button gets its click check, whether or not the touch landed in the list.
        if (this.cmdList != null) {
            for (int k = 0; k < this.cmdList.size(); k++) {
                MenuItem button;
                button = (MenuItem) this.cmdList.get(k);
                button.handleClick();
            }
        }
    }

    /**
     * Empties the soft-key slots and cmdList, then installs items. More than layoutMode - 1 items
     * yields only a close button: placed on screen for pointer devices, or in the secondary slot
     * otherwise. Otherwise items becomes cmdList; with pointer events the first button takes slot
     * 0 and the rest slot 2, and with keys the first three fill the primary, secondary and
     * tertiary slots. A null list leaves no buttons.
     */
    public final void clearTargets(ItemList items) {
        primaryButton = null;
        secondaryButton = null;

        this.cmdList.clear();

        if (items == null) {
            return;
        }

        if (items.size() > PopupMenu.layoutMode - 1) {
            if (MainCanvas.hasPointerEvents) {
                closeButton = PopupMenu.placeButton(PopupMenu.buttonX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, closeButton, 1, PopupMenu.layoutMode - 1, 1);
                this.cmdList.add(closeButton);
                return;
            } else {
                secondaryButton = closeButton;
                return;
            }
        }

        // From here cmdList refers to the caller's list, so a later cmdList.clear() acts on that
        // same list.
        this.cmdList = items;

        for (int index = 0; index < this.cmdList.size(); index++) {
            MenuItem button = (MenuItem) this.cmdList.get(index);
            int slot = 0;

            if (index > 0) {
                slot = 2;
            }

            if (MainCanvas.hasPointerEvents) {
                PopupMenu.placeButton(PopupMenu.buttonX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, button, slot, PopupMenu.layoutMode - 1, this.cmdList.size());
            } else {
                if (index == 0) {
                    primaryButton = button;
                }

                if (index == 1) {
                    secondaryButton = button;
                }

                if (index == 2) {
                    tertiaryButton = button;
                }
            }
        }
    }

    private void selectEntry(boolean select) {
        if (select) {
            resetCounters(0);
            scrollBar.scrollTo(ChatLine.sumHeight(spacing, historyList));
        }

        historyEntries = ChatLine.getEntry(historyList, spacing);

        clearTargets(buildCmdList());
    }

    /**
     * Yields an empty list when no entry is selected, otherwise the entry's own action list.
     */
    private ItemList buildCmdList() {
        ItemList list;
        list = new ItemList();
        if (historyEntries != null) {
            list = historyEntries.getActions();
        }
        return list;
    }

    /**
     * Code 1 opens the popup host with the selected entry's actions under the history label; every
     * code is then passed on to the base class.
     */
    public void onTap(int code, int arg) {
        switch (code) {
            case 1:
                ItemList list;
                if ((list = buildCmdList()) != null) {
                    MainCanvas.popupHost.show(list, 2, Strings.historyLabel, true);
                }
                break;
        }
        super.onTap(code, arg);
    }
}

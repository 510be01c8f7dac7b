/*
 * Shows a scrollable list of ChatLine entries with a highlight on the selected line and a row of
 * command buttons for that line. The selected index lives in the inherited unusedInt. Up/down keys
 * and taps change it, and scrollToSelection then fetches the matching ChatLine into history and
 * passes its actionOptions to clearReferences, which turns them into buttons. With a pointer the
 * buttons sit in commandList, where render draws them and handleClicks tests them; without one
 * they are mapped onto firstButton, secondButton and thirdButton. getInstance and tick keep the
 * scroll bar and its side fill in step with the list height and scroll offset.
 */
package game12;

public class ClanHistoryTab extends ListMenu {
    private ScrollBar scrollArea;
    private RectFill background4;
    private ItemList entries;
    private ItemList commandList;
    private int pad;
    public MenuItem leftWidget;
    public MenuItem headerWidget;
    public MenuItem footerWidget;
    public MenuItem helpWidget;
    public ChatLine history;

    public ClanHistoryTab(final String label, final ItemList content) {
        this.background4 = new RectFill();
        this.entries = new ItemList();
        this.commandList = new ItemList("Tab_Clan_History cmdList");
        this.itemIcon = 4;
        this.label = label;
        // The caller's list is kept by reference, so entries it gains later are shown here too.
        this.entries = content;
        this.pad = 0;
        // The scroll bar covers the content rectangle; its real maximum is set later by
        // getInstance.
        this.scrollArea = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, 0, true);
        // The fill sits just right of the content area at full content height, and render draws it
        // only when the list can scroll.
        this.background4.configure(ListMenu.contentX + ListMenu.contentWidth, ListMenu.contentY, ListMenu.contentHeight, -8948105);
    }

    @Override
    public final void resetTimer() {
        super.resetTimer();
        this.commandList.clear();
        this.clearReferences(this.buildCommandList());
        this.resetState();
    }

    @Override
    public final void getInstance() {
        final int scrollSS;
        // The maximum scroll is the height summed over all entries minus the visible height. For
        // example, 300 px of entries in a 200 px area gives 100; a list shorter than the area
        // gives a negative value.
        final int maxSS = (scrollSS = ChatLine.sumHeightBefore(this.entries.size(), this.entries)) - ListMenu.contentHeight;
        this.scrollArea.setMaxScroll(maxSS);
    }

    @Override
    public final void tick() {
        super.tick();
        this.scrollArea.update();
        // Keeps the side fill matched to the current offset and maximum each frame.
        this.background4.setBounds(this.scrollArea.offset, this.scrollArea.maxScroll);
        // marked is cleared once the view is within 5 px of the end: with a maximum of 100, an
        // offset of 96 clears it and 95 does not.
        if (this.scrollArea.offset > this.scrollArea.maxScroll - 5 && this.marked) {
            this.marked = false;
        }
    }

    @Override
    public final void render(final ScaledGraphics g) {
        super.render(g);
        g.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
        int x = 0;
        // When the list can scroll, the side fill is drawn and the highlight is narrowed by 3 px
        // so it stops short of the fill.
        if (this.scrollArea.maxScroll > 0) {
            this.background4.render(g);
            x = 3;
        }
        // From here on drawing is in list coordinates, shifted up by the scroll offset.
        g.translate(0, -this.scrollArea.offset);
        // An index of -1 means no line is selected, so no highlight is drawn.
        if (this.unusedInt >= 0) {
            // The highlight height comes from the selected line's own height; its top is the yPos
            // of that ChatLine.
            final int line_height = ChatLine.sumHeightOf(this.unusedInt, this.entries);
            final ChatLine instance;
            if ((instance = (ChatLine) this.entries.get(this.unusedInt)) != null) {
                g.setColor(-8948105);
                g.fillRect(ListMenu.contentX, instance.yPos, ListMenu.contentWidth - x, line_height);
            }
        }
        // The last two arguments give the visible window in list coordinates, from contentY plus
        // the offset down one content height.
        ChatLine.drawAll(g, this.entries, ListMenu.contentX + 5, ListMenu.contentY, ListMenu.contentWidth - 10, ListMenu.contentY + this.scrollArea.offset, ListMenu.contentY + ListMenu.contentHeight + this.scrollArea.offset);
        // The buttons are drawn after applyCamera, at their own posX and posY, apart from the
        // scrolled list.
        MainGameScreen.applyCamera(g);
        // Buttons are drawn only in pointer mode and only while no overlay is open.
        if (MainGameScreen.pointerEnabled && this.commandList != null && MainGameScreen.noOverlayOpen()) {
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem materialing;
                (materialing = (MenuItem) this.commandList.get(i)).draw(g, materialing.posX, materialing.posY);
            }
        }
    }

    @Override
    public final void onKey(final int keyCode) {
        super.onKey(keyCode);
    }

    @Override
    public final void handleAction() {
        // Direction 2 returns the menu state to 0 when it is current. Up and down step the
        // selection with findLineIndex modes 1 and 0, and each direction is cleared after use.
        super.handleAction();
        boolean dirty = false;
        if (MainGameScreen.isDirectionHeld(2)) {
            MainScreen.setStateIfCurrent((byte) 0);
            MainGameScreen.clearDirection(2);
        }
        if (MainGameScreen.isDirectionHeld(1)) {
            this.unusedInt = ChatLine.findLineIndex(1, this.entries, this.unusedInt);
            dirty = true;
            MainGameScreen.clearDirection(1);
        }
        else if (MainGameScreen.isDirectionHeld(3)) {
            this.unusedInt = ChatLine.findLineIndex(0, this.entries, this.unusedInt);
            dirty = true;
            MainGameScreen.clearDirection(3);
        }
        // Only key moves jump the scroll to the new line; taps leave the view where it is.
        if (dirty) {
            this.scrollToSelection(true);
        }
    }

    @Override
    public final void handleClicks() {
        super.handleClicks();
        this.scrollArea.handleInput();
        if (MainGameScreen.isTapInRect(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0)) {
            int j = 0;
            int maxY = 0;
            // The tap is turned into list coordinates and the scan runs down from the entry count
            // to find the last start height at or above it. With three 20 px lines (starts 0, 20,
            // 40, 60), a tap at list y 45 gives j = 2, and a tap at 70 gives j = 3, which equals
            // maxY and is rejected below.
            for (int z = maxY = this.entries.size(); z >= 0; --z) {
                if (MainGameScreen.touchY[0] - ListMenu.contentY + this.scrollArea.offset >= ChatLine.sumHeightBefore(z, this.entries)) {
                    j = z;
                    break;
                }
            }
            if (j >= 0 && j < maxY) {
                // findLineIndex mode 2 maps the tapped index to the line that becomes selected.
                this.unusedInt = ChatLine.findLineIndex(2, this.entries, j);
                this.scrollToSelection(false);
            }
        }
        // Each button tests the tap against itself.
        if (this.commandList != null) {
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem materialing;
                (materialing = (MenuItem) this.commandList.get(i)).checkClick();
            }
        }
    }

    /**
     * With true, the counters are reset and the list is scrolled so that the selected line's top
     * starts the view; false only updates history and buttons.
     */
    private void scrollToSelection(final boolean jumpAllEntries) {
        if (jumpAllEntries) {
            this.resetCounters(0);
            this.scrollArea.scrollTo(ChatLine.sumHeightBefore(this.unusedInt, this.entries));
        }
        this.history = ChatLine.getAt(this.entries, this.unusedInt);
        this.clearReferences(this.buildCommandList());
    }

    @Override
    public final void clearReferences(final ItemList newCommands) {
        this.firstButton = null;
        this.secondButton = null;
        this.commandList.clear();
        if (newCommands == null) {
            return;
        }
        if (newCommands.size() > ListMenu.layoutColumns - 1) {
            if (MainGameScreen.pointerEnabled) {
                this.closeButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, -12, this.closeButton, 1, ListMenu.layoutColumns - 1, 1);
                this.commandList.add(this.closeButton);
            }
            else {
                this.secondButton = this.closeButton;
            }
        }
        else {
            this.commandList = newCommands;
            for (int j = 0; j < this.commandList.size(); ++j) {
                final MenuItem feedCommand = (MenuItem) this.commandList.get(j);
                int k = 0;
                if (j > 0) {
                    k = 2;
                }
                if (MainGameScreen.pointerEnabled) {
                    ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, -12, feedCommand, k, ListMenu.layoutColumns - 1, this.commandList.size());
                }
                else {
                    if (j == 0) {
                        this.firstButton = feedCommand;
                    }
                    if (j == 1) {
                        this.secondButton = feedCommand;
                    }
                    if (j == 2) {
                        this.thirdButton = feedCommand;
                    }
                }
            }
        }
    }

    /**
     * When no history line is selected, an empty list is returned, so clearReferences ends with no
     * buttons.
     */
    private ItemList buildCommandList() {
        ItemList newCommands = new ItemList();
        if (this.history != null) {
            newCommands = this.history.actionOptions();
        }
        return newCommands;
    }

    @Override
    public void onMove(final int actX, final int actY) {
        // Action 1 opens the selected line's options in the alternate tab menu before the parent
        // handles the move.
        switch (actX) {
            case 1: {
                final ItemList v;
                if ((v = this.buildCommandList()) != null) {
                    MainGameScreen.tabMenuAlt.openMenu(v, 2, Strings.D, true);
                }
                break;
            }
        }
        super.onMove(actX, actY);
    }
}

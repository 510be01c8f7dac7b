/*
 * Shows a scrollable popup list of Actor rows with a set of action buttons that depends on the
 * mode, and turns button taps into packets or screen changes. setup must run first: it fixes the
 * panel geometry, stores the list, partner and mode, selects row 0 and builds the buttons through
 * buildActions. After setup, key presses and touches change selectedIndex only through refresh.
 * refresh scrolls the selected row into view, re-reads selected and rebuilds the buttons, so the
 * action set follows the current selection. tick drives the scrolling-name counters that
 * drawPanels uses to offset the selected row's icon. onTap maps each button command to a
 * PacketSender call, a chat message or a return to the parent screen.
 */
package game7;

import game7.com.team.sttt.ScreenConfig;

public final class PlayerListScreen extends BaseScreen {

    /**
     * Rows that are drawn and searched. setup replaces this list with the one it is given and
     * reads it by index through selectedIndex, so setup needs a non-null list.
     */
    private ItemList playerList;
    /**
     * Actor at selectedIndex, re-read on every refresh. buildActions and onTap act on it, and most
     * of their branches do nothing when it is null.
     */
    private Actor selected;
    /**
     * Actor the rows are compared against: buildActions weighs level differences and ids against
     * it, and drawPanels marks its row with a star.
     */
    private Actor partner;
    private int width;
    private int height;
    private int left;
    private int top;
    private int rowHeight;
    /**
     * Horizontal offset of the row icon and text: 40 when details are shown and 0 otherwise. Row
     * frames are drawn with valueOffset - 5.
     */
    private int valueOffset;
    private int selectionShift;
    /**
     * Space above the first row: 15 in modes 2 and 5, which draw a marked/total counter there, and
     * 5 in every other mode.
     */
    private int headerHeight;
    /**
     * Index of the selected row. It becomes -1 when the header is tapped or the selection steps
     * back past the first row, and no selection frame is drawn while it is -1.
     */
    private int selectedIndex;
    private int listX;
    private int listY;
    private int listWidth;
    private int rowInnerHeight;
    /**
     * Chooses both the buttons buildActions offers and the text drawPanels draws in each row.
     */
    private byte mode;
    private byte subMode;
    private byte kind;
    private String title;
    private boolean showDetails;
    private MenuItem mainButton;
    private MenuItem moveButton;
    private MenuItem actionButton;
    private MenuItem tradeButton;
    private MenuItem equipButton;
    private MenuItem dropButton;
    private MenuItem statusButton;
    private ScrollBar scrollBar;
    /**
     * Buttons that are currently laid out and clicked on touch. rebuildButtons either fills it
     * with a single menu button or replaces it with the list of actions it was given.
     */
    private ItemList commandList = new ItemList("PlayerListScr cmdList");
    private MenuItem subButton;
    /**
     * Name marquee counters: underTicks and overTicks scroll the selected actor's name, while
     * lowTicks and highTicks follow the font size. Each pair waits until its deadline has passed
     * before it starts moving.
     */
    private int lowTicks;
    private int highTicks;
    private int overTicks;
    private int underTicks;
    private long lowDeadline;
    private long highDeadline;
    private boolean drawn;

    /**
     * Each MenuItem carries the command number that onTap switches on: 3 for move, 4 for action, 5
     * for trade, 7 for equip, 8 for drop and -1 for the main button.
     */
    public PlayerListScreen() {
        playerList = new ItemList("vecPlayer msg");
        title = "";
        showDetails = false;
        drawn = false;
        mainButton = new MenuItem(Strings.blank, -1, this);
        moveButton = new MenuItem(Strings.moveLabel, 3, this);
        actionButton = new MenuItem(Strings.actionLabel, 4, this);
        tradeButton = new MenuItem(Strings.tradeLabel, 5, this);
        new MenuItem(Strings.sellLabel, 6, this);
        equipButton = new MenuItem(Strings.equipLabel, 7, this);
        dropButton = new MenuItem(Strings.dropLabel, 8, this);
    }

    /**
     * Calls GameScreen.player.flush() before handing over to the base showFrom, so it runs on
     * every showing, including the one at the end of setup.
     */
    public final void showFrom(BaseScreen baseScreen) {
        GameScreen.player.flush();
        super.showFrom(baseScreen);
    }

    public final void setup(BaseScreen baseScreen, byte mode, byte subMode, String title, String statusLabel, byte kind, ItemList playerList, Actor partner, boolean showDetails) {
        // The panel is 15 wider than the popup content and centred on the half-screen point, with
        // top moved 12 down. For example, halfTilesHeight 160 and height 200 give 160 - 100 + 12 =
        // 72.
        width = 15 + PopupMenu.contentWidth;
        height = PopupMenu.contentHeight;
        left = (ScreenConfig.halfTilesWidth - width / 2);
        top = ScreenConfig.halfTilesHeight - height / 2 + 12;
        rowHeight = 40;
        valueOffset = 40;
        if (!showDetails) {
            valueOffset = 0;
        }
        selectionShift = 0;
        headerHeight = 5;
        // Modes 2 and 5 get a header 15 high. Mode 1 is listed here but is set back to 5 straight
        // after, so it keeps the default.
        if (mode == 1 || mode == 2 || mode == 5) {
            headerHeight = 15;
        }
        if (mode == 1) {
            headerHeight = 5;
        }
        this.mode = mode;
        this.subMode = subMode;
        this.playerList = playerList;
        this.title = title;
        this.kind = kind;
        this.partner = partner;
        this.showDetails = showDetails;
        // statusLabel must not be null. The status button is built, with command 2 and this.kind,
        // only when kind is not -1 and the label is non-empty; when it is null, buildActions
        // leaves it out.
        if (this.kind != -1 && !statusLabel.equals("")) {
            statusButton = new MenuItem(statusLabel, 2, this.kind, this);
        } else {
            statusButton = null;
        }
        // selected must be set before buildActions is called, because buildActions reads it.
        selectedIndex = 0;
        selected = (Actor)playerList.get(selectedIndex);
        rebuildButtons(buildActions());
        mainButton = new MenuItem(Strings.blank, -1, this);
        final int x = left + width + 5 - PopupMenu.arrowImage.frameWidth;
        final int y = top - 5 - PopupMenu.arrowImage.frameHeight - 1;
        if (GameCanvas.hasPointerEvents || GameCanvas.isLoading()) {
            mainButton.setIconText(x, y, Strings.blank, PopupMenu.arrowImage, 2, 0);
        } else {
            rightWidget = mainButton;
        }
        // The scroll range is the total height of all rows minus the visible list height. For
        // example, 5 rows of 40 with height 150 and header 15 give 200 - 135 = 65.
        final int scrollRange = playerList.size() * rowHeight - height + headerHeight;
        scrollBar = new ScrollBar(left, top + headerHeight, width, height - headerHeight, 0, 0, scrollRange, true);
        // Row geometry used by drawPanels: rows are inset 5 on each side and drawn 5 shorter than
        // rowHeight, which leaves a gap between them.
        listX = left + 5;
        listY = top + headerHeight;
        listWidth = width - 10;
        rowInnerHeight = rowHeight - 5;
        // The screen is shown only after the geometry, scroll bar and buttons all exist.
        showFrom(baseScreen);
    }

    /**
     * Scans from the end, so among duplicates the match with the highest index wins. Only actors
     * of type 0 can match, and null is returned when none does.
     */
    public final Actor findPlayerById(int playerId, byte category) {
        for (int i = playerList.size() - 1; i >= 0; --i) {
            Actor actor;
            if ((actor = (Actor)playerList.get(i)) != null && actor.type == 0 && actor.id == playerId) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Counts the actors at level 1. drawPanels shows this count against the list size, so 3 marked
     * out of 8 reads 3/8.
     */
    private int countMarked(final int state) {
        int count = 0;
        for (int i = playerList.size() - 1; i >= 0; --i) {
            final Actor actor;
            if ((actor = (Actor)playerList.get(i)) != null && actor.level == 1) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Builds a new list of buttons for the current mode from selected, partner and statusButton.
     * Modes without a case get an empty list and so no action buttons.
     */
    private ItemList buildActions() {
        final ItemList list = new ItemList();
        switch (mode) {
        default: {
            return list;
        }
        case 1: {
            if (selected != null) {
                if (partner != null) {
                    // Status is offered only when the levels differ by 1 to 5. Level 7 against
                    // partner level 3 gives 4 and qualifies; level 9 against 3 gives 6 and does
                    // not.
                    if (selected.level != partner.level && MathUtil.abs(selected.level - partner.level) < 6 && statusButton != null) {
                        list.add(statusButton);
                    }
                    // Move is hidden on the partner's own row.
                    if (selected.id != partner.id) {
                        list.add(moveButton);
                    }
                }
                else {
                    if (statusButton != null) {
                        list.add(statusButton);
                    }
                    list.add(moveButton);
                }
            }
            return list;
        }
        case 2: {
            // In mode 2, status needs a partner below level 2. The action button is offered even
            // when nothing is selected.
            if (partner != null && partner.level < 2 && statusButton != null) {
                list.add(statusButton);
            }
            list.add(actionButton);
            return list;
        }
        case 5: {
            if (statusButton != null) {
                list.add(statusButton);
            }
            // Trade is left out for level-1 actors, which are the ones countMarked counts.
            if (selected != null && selected.level != 1) {
                list.add(tradeButton);
            }
            return list;
        }
        // Builds the same buttons, under the same conditions, as mode 1.
        case 6: {
            if (selected != null) {
                if (partner != null) {
                    if (selected.level != partner.level && MathUtil.abs(selected.level - partner.level) < 6 && statusButton != null) {
                        list.add(statusButton);
                    }
                    if (selected.id != partner.id) {
                        list.add(moveButton);
                    }
                }
                else {
                    if (statusButton != null) {
                        list.add(statusButton);
                    }
                    list.add(moveButton);
                }
            }
            return list;
        }
        // Move, equip and drop are offered together. With three actions, rebuildButtons folds them
        // behind one menu button.
        case 20: {
            if (selected != null) {
                list.add(moveButton);
                list.add(equipButton);
                list.add(dropButton);
            }
            return list;
        }
        }
    }

    private void refresh(final boolean fromKeys) {
        resetCounters(0);
        // rowTop is the selected row's top inside the scrolled content. Index 3 with header 5 and
        // rows of 40 gives 125, which exceeds 150 + 0 - 40 = 110 at offset 0, so the list scrolls
        // to 120.
        final int rowTop = headerHeight + selectedIndex * rowHeight;
        int needsScroll = 0;
        // scroll only when the selected row is outside the visible area
        if (rowTop > height + scrollBar.offset - rowHeight || rowTop - headerHeight < scrollBar.offset) {
            needsScroll = 1;
        }
        if (needsScroll != 0) {
            // This offset lines the selected row's top up with the top of the list area, because
            // drawPanels shifts rows up by the offset.
            scrollBar.scrollTo(selectedIndex * rowHeight);
        }
        selected = (Actor)playerList.get(selectedIndex);
        rebuildButtons(buildActions());
    }

    /**
     * Recreates the main button and lays out the action buttons. On pointer devices the buttons
     * are placed in the panel; otherwise they are bound to the left and bottom soft-key widgets. A
     * null list leaves only the main button.
     */
    private void rebuildButtons(final ItemList list) {
        mainButton = new MenuItem(Strings.blank, -1, this);
        // On pointer devices the main button is an arrow icon placed just above the panel's
        // top-right corner. On key devices it becomes the right soft key instead.
        final int x = left + width + 5 - PopupMenu.arrowImage.frameWidth;
        final int y = top - 5 - PopupMenu.arrowImage.frameHeight - 1;
        if (GameCanvas.hasPointerEvents || GameCanvas.isLoading()) {
            mainButton.setIconText(x, y, Strings.blank, PopupMenu.arrowImage, 2, 0);
        }
        else {
            rightWidget = mainButton;
        }
        leftWidget = null;
        bottomWidget = null;
        // Clearing here also empties the list that the previous call installed, which was a new
        // list from buildActions.
        commandList.clear();
        if (list == null) {
            return;
        }
        final int size = list.size();
        // more than two actions are collected behind a single menu button
        if (size > 2) {
            // The single menu button carries command 1. onTap answers that command by rebuilding
            // the actions and showing them in a menu dialog.
            subButton = new MenuItem(Strings.tradeLabel, 1, this);
            if (GameCanvas.hasPointerEvents) {
                subButton = PopupMenu.placeButton(left - 5, top + 5, width + 10, height, -2, subButton, 1, 2, 1);
                commandList.add(subButton);
                return;
            }
            bottomWidget = subButton;
            return;
        }
        // With at most two actions, the given list itself becomes commandList.
        commandList = list;
        for (int i = 0; i < commandList.size(); ++i) {
            final MenuItem menuItem = (MenuItem)commandList.get(i);
            // The first button goes into slot 0 and each later one into slot 2, and placeButton is
            // also given the total button count.
            int slot = 0;
            if (i > 0) {
                slot = 2;
            }
            if (GameCanvas.hasPointerEvents) {
                PopupMenu.placeButton(left - 5, top + 5, width + 10, height, -2, menuItem, slot, 2, commandList.size());
            }
            else {
                // Without pointer events, the first action becomes the left soft key and the
                // second the bottom one, while the right soft key stays the main button.
                if (i == 0) {
                    leftWidget = menuItem;
                }
                if (i == 1) {
                    bottomWidget = menuItem;
                }
                if (i == 2) {
                    rightWidget = menuItem;
                }
            }
        }
    }

    /**
     * On each tick this advances the overlay, the base screen and the scroll bar, then moves the
     * two marquee counters for the selected row.
     */
    public final void tick() {
        GameCanvas.overlay.tick();
        super.tick();
        scrollBar.update();
        if (selected != null) {
            final Actor selected = this.selected;
            final PlayerListScreen playerListScreen = this;
            if (selected != null) {
                // Adds the clan name's width to the name's width in the title font, and compares
                // the total with the space to the right of valueOffset.
                int width = 0;
                if (selected.clanInfo != null) {
                    width = Hud.fontFor(selected.clanInfo.fontId, 2).stringWidth(selected.clanInfo.name);
                }
                final int textWidth = width + Font.titleFont.stringWidth(selected.name);
                final PlayerListScreen playerListScreen2 = playerListScreen;
                final int available = playerListScreen2.width - playerListScreen2.valueOffset;
                if (textWidth > available) {
                    // Once highDeadline has passed, underTicks drops by one per tick until its
                    // size reaches the overflow. With 20 pixels of overflow it reaches -20 after
                    // 20 ticks. overTicks then counts for more than 40 ticks before
                    // resetCounters(2) sets underTicks back to 0 with a new deadline.
                    final int overflow = textWidth - available;
                    if (MathUtil.abs(playerListScreen.underTicks) < overflow) {
                        if (playerListScreen.highDeadline - GameCanvas.frameTime < 0L) {
                            --playerListScreen.underTicks;
                        }
                    }
                    else {
                        ++playerListScreen.overTicks;
                        if (playerListScreen.overTicks > 40) {
                            playerListScreen.resetCounters(2);
                        }
                    }
                }
            }
            final PlayerListScreen playerListScreen3 = this;
            final int fontSize = GameCanvas.fontSize;
            // The same pause, scroll and reset cycle runs on lowTicks for font sizes above 25. Its
            // extent is fontSize - 25, and it holds for more than 50 ticks before
            // resetCounters(1).
            if (fontSize > 25) {
                if (MathUtil.abs(playerListScreen3.lowTicks) < fontSize - 25) {
                    if (playerListScreen3.lowDeadline - GameCanvas.frameTime < 0L) {
                        --playerListScreen3.lowTicks;
                    }
                }
                else {
                    ++playerListScreen3.highTicks;
                    if (playerListScreen3.highTicks > 50) {
                        playerListScreen3.resetCounters(1);
                    }
                }
            }
        }
        // Modes 1 and 6 also call PlayerCharacter.decayRecoil on every tick.
        if (mode == 1 || mode == 6) {
            PlayerCharacter.decayRecoil();
        }
    }

    /**
     * Direction 1 moves the selection one row back, stopping at -1. Direction 3 moves it one row
     * forward, stopping at the last row; on an empty list that also gives -1. Each handled
     * direction is cleared and followed by refresh.
     */
    public final void handleMenuKey() {
        super.handleMenuKey();
        boolean moved = false;
        if (GameCanvas.isDirectionHeld(1)) {
            --selectedIndex;
            if (selectedIndex < -1) {
                selectedIndex = -1;
            }
            moved = true;
            GameCanvas.clearDirection(1);
        }
        else if (GameCanvas.isDirectionHeld(3)) {
            ++selectedIndex;
            if (selectedIndex > playerList.size() - 1) {
                selectedIndex = playerList.size() - 1;
            }
            moved = true;
            GameCanvas.clearDirection(3);
        }
        if (moved) {
            refresh(true);
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        if (GameCanvas.isPointInRect(left, 0, width, ScreenConfig.screenTilesHeight, 0)) {
            scrollBar.reset();
        }
        // Releasing a touch in the header clears the selection to -1 and refreshes.
        if (GameCanvas.isReleasedInRect(left, top, width, headerHeight, 0)) {
            selectedIndex = -1;
            refresh(false);
        }
        if (GameCanvas.isReleasedInRect(left, top + headerHeight, width, height - headerHeight, 0)) {
            // The touch is turned into a content row by adding the scroll offset. Top 50, header
            // 15, offset 40 and touchY 100 give (100 - 50 - 15 + 40) / 40 = 1. Rows at or past the
            // list size are ignored.
            final int row = (GameCanvas.touchY[0] - top - headerHeight + scrollBar.offset) / rowHeight;
            final int size = playerList.size();
            if (row >= 0 && row < size) {
                if (row != selectedIndex) {
                    selectedIndex = row;
                }
                // refresh runs even when the tapped row was already selected, which restarts both
                // marquees.
                refresh(false);
            }
        }
        // Each laid-out button, and then the main button, gets its chance to handle the click.
        if (commandList != null) {
            for (int i = 0; i < commandList.size(); ++i) {
                ((MenuItem)commandList.get(i)).handleClick();
            }
        }
        mainButton.handleClick();
    }

    // 1 resets the font-size scroll, 2 the name scroll, any other value except 3 both
    private void resetCounters(final int which) {
        // Each reset also sets the matching deadline to frameTime + 2000, so tick waits until then
        // before that marquee moves again. refresh passes 0 to restart both.
        if (which != 3) {
            if (which == 1) {
                lowTicks = 0;
                highTicks = 0;
                lowDeadline = GameCanvas.frameTime + 2000L;
                return;
            }
            if (which == 2) {
                underTicks = 0;
                overTicks = 0;
                highDeadline = GameCanvas.frameTime + 2000L;
                return;
            }
            lowTicks = 0;
            underTicks = 0;
            highTicks = 0;
            overTicks = 0;
            highDeadline = lowDeadline = GameCanvas.frameTime + 2000L;
        }
    }

    /**
     * Draws the overlay and then, unless a non-blocking dialog is up, the panel, title, counter,
     * the scrolled rows with their text and badges, and finally the pointer buttons.
     */
    public final void drawPanels(final ScaledGraphics scaledGraphics) {
        GameCanvas.overlay.drawOverlay(scaledGraphics);
        // While a non-blocking dialog is active, the panel and the base screen's panels are both
        // skipped.
        if (GameCanvas.activeDialog != null && !GameCanvas.activeDialog.blocking) {
            return;
        }
        Hud.drawSlider(scaledGraphics, left, top, width, height, 0, 5, 25, true);
        Hud.drawLabel(scaledGraphics, left - 5, top - 5, width + 10, title, 0);
        mainButton.drawIconMode(scaledGraphics, mainButton.posX, mainButton.posY, 1);
        if (mode == 2 || mode == 5) {
            // Modes 2 and 5 show the marked/total counter right-aligned in the header, with a
            // 14-wide icon placed just left of the text.
            final String countText = countMarked(1) + "/" + playerList.size();
            final int textX = left + width - 5;
            final int textY = top + 3;
            Font.bodyFont.drawString(scaledGraphics, countText, textX, textY, 1);
            final int iconX = textX - Font.bodyFont.stringWidth(countText) - 14;
            scaledGraphics.drawRegion(Hud.sprites[5], 0, 16, 14, 16, 0, iconX, textY - 4, 20);
        }
        // Rows are clipped to the list area and drawn shifted up by the scroll offset. The
        // translation stays in force for the whole row loop, until applyCamera is called.
        scaledGraphics.setClip(left, listY - 2, width, height - headerHeight + 2);
        scaledGraphics.translate(0, -scrollBar.offset);
        // The selected row gets its frame with the highlight flag set, passing its level in modes
        // 2 and 5 and 0 otherwise. While selectedIndex is -1, no frame is drawn.
        if (playerList.size() > 0 && selectedIndex >= 0) {
            int level = 0;
            if ((mode == 2 || mode == 5) && selected != null) {
                level = selected.level;
            }
            Hud.drawFrame(scaledGraphics, listX, listY + selectedIndex * rowHeight, listWidth, rowInnerHeight, valueOffset - 5, true, level);
        }
        for (int i = 0; i < playerList.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor)playerList.get(i)) != null) {
                final int rowY = listY + i * rowHeight;
                // Only the selected row uses the name marquee offset, which moves its icon left as
                // underTicks goes negative.
                int underTicks = 0;
                if (i == selectedIndex) {
                    underTicks = this.underTicks;
                }
                if (selectedIndex != i) {
                    int rowLevel = 0;
                    if ((mode == 2 || mode == 5) && actor != null) {
                        rowLevel = actor.level;
                    }
                    Hud.drawFrame(scaledGraphics, listX, rowY, listWidth, rowInnerHeight, valueOffset - 5, false, rowLevel);
                    if (mode != 20) {
                        // Outside mode 20, the first three unselected rows get the highlight
                        // sprite at the right edge; otherwise the partner's row gets a star.
                        if (i < 3) {
                            scaledGraphics.drawRegion(Hud.highlightSprite, 0, 0, Hud.highlightSprite.getWidth(), Hud.highlightSprite.getHeight(), 1, listX + listWidth - Hud.highlightSprite.getWidth() + 1, rowY, 0);
                        }
                        else if (actor == partner) {
                            Hud.starTileA.drawFrameSimple(2, listX + listWidth - Hud.highlightSprite.getWidth() + 2, rowY, 1, scaledGraphics);
                        }
                    }
                }
                if (showDetails) {
                    actor.drawCharacter(scaledGraphics, listX + 16, rowY + rowInnerHeight - 5, 0, true, false);
                    actor.drawIcon(scaledGraphics, listX + valueOffset + underTicks, rowY + 2, actor.iconId);
                }
                drawn = true;
                final int entryX = listX;
                final int entryY = rowY;
                final Actor actor2 = actor;
                final ScaledGraphics scaledGraphics2 = scaledGraphics;
                final PlayerListScreen playerListScreen = this;
                // Modes 6 and 1 draw a rank medal and, above level 3, the level number beside it.
                if (mode == 6) {
                    Hud.drawRank(scaledGraphics2, actor2.level, entryX + playerListScreen.valueOffset, entryY + GameCanvas.fontSize + 5);
                    if (actor2.level > 3) {
                        Hud.fontFor(0, 2).drawString(scaledGraphics2, new StringBuffer().append(actor2.level).toString(), entryX + playerListScreen.valueOffset + Hud.medalTileD.frameWidth + 2, entryY + GameCanvas.fontSize + 9, 0, Hud.fontFor(7, 2));
                    }
                }
                else if (playerListScreen.mode == 1) {
                    Hud.drawRank(scaledGraphics2, actor2.level, entryX + playerListScreen.valueOffset, entryY + GameCanvas.fontSize + 5);
                    if (actor2.level > 3) {
                        Hud.fontFor(0, 2).drawString(scaledGraphics2, new StringBuffer().append(actor2.level).toString(), entryX + playerListScreen.valueOffset + Hud.medalTileD.frameWidth + 2, entryY + GameCanvas.fontSize + 9, 0, Hud.fontFor(7, 2));
                    }
                }
                else if (playerListScreen.mode != 2 && playerListScreen.mode != 5) {
                    // Mode 3 picks the label by displayMode: 0 draws a boxed level, 1 a separator
                    // and skill id, and any other value emptyText with the level.
                    if (playerListScreen.mode == 3) {
                        if (actor2.displayMode == 0) {
                            Hud.drawIconLabel(scaledGraphics2, new StringBuffer().append(actor2.level).toString(), Font.textFont, Hud.boxSideA, 1, 0, entryX + playerListScreen.valueOffset - 2, entryY + playerListScreen.rowInnerHeight - 10, 0, 0, null);
                        }
                        else if (actor2.displayMode == 1) {
                            Hud.fontFor(0, 3).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.separator)).append(".").append(actor2.skillId).toString(), entryX + playerListScreen.valueOffset + 2, entryY + playerListScreen.rowInnerHeight - 10, 0);
                        }
                        else {
                            Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.emptyText + ": " + actor2.level, entryX + playerListScreen.valueOffset + 2, entryY + GameCanvas.fontSize + 9, 0, Hud.fontFor(7, 2));
                        }
                    }
                    else if (playerListScreen.mode == 4) {
                        // Mode 4 draws clan rows only in subMode 0 and only for actors with clan
                        // info, using the same three displayMode styles right-aligned.
                        if (playerListScreen.subMode == 0 && actor2.clanInfo != null) {
                            final int centerX = entryX + playerListScreen.listWidth / 2;
                            final int rightX = entryX + playerListScreen.listWidth - 5;
                            Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.clanInfo.title, centerX, entryY + 2, 2, Hud.fontFor(7, 2));
                            Hud.fontFor(actor2.clanInfo.fontId, 2).drawString(scaledGraphics2, actor2.clanInfo.name, entryX + 5, entryY + GameCanvas.fontSize + 9, 0, Hud.fontFor(7, 2));
                            if (actor2.displayMode == 0) {
                                Hud.drawIconLabel(scaledGraphics2, new StringBuffer().append(actor2.level).toString(), Font.textFont, Hud.boxSideA, 1, 0, rightX, entryY + playerListScreen.rowInnerHeight - 10, 1, 0, null);
                            }
                            else if (actor2.displayMode == 1) {
                                Hud.fontFor(0, 3).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.separator)).append(".").append(actor2.level).toString(), rightX, entryY + playerListScreen.rowInnerHeight - 10, 1);
                            }
                            else {
                                Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.emptyText + ": " + actor2.level, rightX, entryY + GameCanvas.fontSize + 9, 1, Hud.fontFor(7, 2));
                            }
                        }
                    }
                    else if (playerListScreen.mode == 20) {
                        final int centerX = entryX + playerListScreen.listWidth / 2;
                        Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.name, centerX, entryY + 2, 2, Hud.fontFor(7, 2));
                        Hud.fontFor(actor2.showHealthBar, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.separator)).append(".").append(actor2.skillId).toString(), entryX + 5, entryY + GameCanvas.fontSize + 6, 0, Hud.fontFor(7, 2));
                    }
                }
                else if (playerListScreen.showDetails) {
                    Hud.fontFor(0, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.separator)).append(".").append(actor2.skillId).toString(), entryX + playerListScreen.valueOffset + 2, entryY + GameCanvas.fontSize + 9, 0, Hud.fontFor(7, 2));
                }
                else if (actor2.clanInfo != null) {
                    final int centerX = entryX + playerListScreen.listWidth / 2;
                    final int rightX = entryX + playerListScreen.listWidth - 5;
                    Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.clanInfo.title, centerX, entryY + 2, 2, Hud.fontFor(7, 2));
                    Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.clanInfo.name, entryX + 5, entryY + GameCanvas.fontSize + 6, 0, Hud.fontFor(7, 2));
                    Hud.fontFor(0, 2).drawString(scaledGraphics2, actor2.clanInfo.detail, rightX, entryY + GameCanvas.fontSize + 9, 1, Hud.fontFor(7, 2));
                }
                // Unselected rows get a number badge showing the 1-based row position, or
                // displayNumber when that is positive. The badge fill is at least 16 wide, so row
                // index 4 reads 5 on a 16-wide fill.
                if (drawn && selectedIndex != i) {
                    scaledGraphics.setColor(-15463396);
                    String badge = new StringBuffer(String.valueOf(i + 1)).toString();
                    if (actor.displayNumber > 0) {
                        badge = new StringBuffer(String.valueOf(actor.displayNumber)).toString();
                    }
                    int badgeWidth;
                    if ((badgeWidth = Font.tinyFont.stringWidth(badge) + 2) < 16) {
                        badgeWidth = 16;
                    }
                    scaledGraphics.fillRect(listX, rowY, badgeWidth, Font.tinyFont.getHeight());
                    Font.tinyFont.drawString(scaledGraphics, badge, listX + badgeWidth / 2 - 1, rowY, 2);
                }
            }
        }
        GameCanvas.applyCamera(scaledGraphics);
        // Pointer buttons are drawn after applyCamera, outside the clipped and scrolled list.
        if (GameCanvas.hasPointerEvents) {
            if (commandList != null) {
                for (int j = 0; j < commandList.size(); ++j) {
                    final MenuItem menuItem = (MenuItem)commandList.get(j);
                    menuItem.render(scaledGraphics, menuItem.posX, menuItem.posY);
                }
            }
            mainButton.drawIconMode(scaledGraphics, mainButton.posX, mainButton.posY, 1);
        }
        super.drawPanels(scaledGraphics);
    }

    /**
     * Maps each button command to an action on the selected actor. Most commands do nothing
     * without a selection, and every command then reaches super.onTap.
     */
    public final void onTap(final int command, final int arg) {
        switch (command) {
        case 6: {
            if (selected != null) {
                PacketSender.instance().sendAction(mode, 3, selected.id, kind);
                break;
            }
            break;
        }
        case 3: {
            if (selected != null) {
                PacketSender.instance().sendRemove(selected.id);
                break;
            }
            break;
        }
        // Command 4 needs no selection: it sends a mode action with id -1 and returns to the
        // parent screen.
        case 4: {
            PacketSender.instance().sendAction(mode, 3, -1, kind);
            GameCanvas.activeScreen.parent.showFrom(GameCanvas.activeScreen.parent);
            break;
        }
        case 5: {
            if (selected != null) {
                PacketSender.instance().sendAction(mode, 2, selected.id, kind);
                break;
            }
            break;
        }
        case 7: {
            if (selected != null) {
                GameScreen.addChatMessage(selected.id, selected.name);
                break;
            }
            break;
        }
        // The main button closes the list, first sending the same id -1 action in modes 2 and 5.
        case -1: {
            if (mode == 2 || mode == 5) {
                PacketSender.instance().sendAction(mode, 3, -1, kind);
            }
            GameCanvas.activeScreen.parent.showFrom(GameCanvas.activeScreen.parent);
            break;
        }
        // The status command sends the tap argument as the action, with kind -1.
        case 2: {
            if (selected != null) {
                PacketSender.instance().sendAction(mode, arg, selected.id, (byte)(-1));
                break;
            }
            break;
        }
        // The menu button rebuilds the actions from the current selection and shows them in a menu
        // dialog.
        case 1: {
            final ItemList actions = buildActions();
            GameCanvas.dialogs.showMenu(actions, 2, Strings.dialogTitle, true);
            break;
        }
        // The drop command sends command 24 with the selected actor's id.
        case 8: {
            if (selected != null) {
                PacketSender.instance().sendCommand((byte)24, selected.id);
                break;
            }
            break;
        }
        }
        super.onTap(command, arg);
    }

    public static void clears() {
    }

    public static void cinitclone() {
    }

    static {
        // Registers the class with Static under 7 as the class loads.
        Static.regClass(7);
        cinitclone();
    }
}

/*
 * Shows a scrollable, selectable list of entries from a caller-supplied list, with a set of action
 * buttons for the selected entry that depends on the mode. open sets the geometry, mode and list,
 * selects the first entry and calls buildCommands then setCommands to attach buttons. Key presses
 * and taps change index and go through selectRow, which scrolls the row into view and rebuilds the
 * buttons. tick advances the scrolling of text too wide for its row, renderOverlay draws the rows
 * shifted by the scroll view, and onMove turns button ids into ActionDispatcher requests or screen
 * changes. open must run before tick, the input handlers or renderOverlay, because they use the
 * scroll view and the layout it creates.
 */
package unnamed;

import com.team.sttt.GameCanvas;

public final class ItemListScreen extends GameScreen3 {

    /**
     * Left edge of the panel; y, width and height below complete the frame that open places around
     * the canvas centre.
     */
    private int x;
    /**
     * Entries drawn as rows in list order, row i at rowsTop + i * rowHeight; open replaces the
     * constructor's empty list with the caller's list.
     */
    private ObjectList subEffects;
    private int y;
    private int width;
    private int height;
    private int rowHeight;
    /**
     * Horizontal offset of row text from the row's left edge: 40 when open gets isBid true,
     * otherwise 0.
     */
    private int priceColumnWidth;
    private int topPadding;
    /**
     * Height of the header strip above the first row and the offset of rowsTop from y: 15 in modes
     * 2 and 5, and 5 in every other mode.
     */
    private int URL;
    /**
     * Selected row, or -1 for no selection, which a header tap or moving up from row 0 produces.
     */
    private int index;
    /**
     * Passed to the extra button and to several ActionDispatcher sends; -1 means no extra button
     * is made.
     */
    private byte extraMode;
    /**
     * Entry in the selected row; buildCommands and onMove act on it.
     */
    private Character subEntityA;
    /**
     * Reference entry passed to open; buildCommands compares the selection with it, and
     * renderOverlay marks its row.
     */
    private Character subEntityB;
    private int rowWidth;
    private int panelHeight;
    private int rowX;
    private int rowsTop;
    private String title20;
    /**
     * Holds open's isBid flag; when true each row also draws its entry's body and overlay, and
     * modes 2 and 5 add a level label.
     */
    private boolean showAll;
    private MenuButton backButton;
    private MenuButton buyButton;
    private MenuButton sellButton;
    private MenuButton savButton;
    private MenuButton infoButton;
    private MenuButton dropButton;
    private MenuButton extraButton;
    private ScrollView scrollBar;
    /**
     * Buttons that handlePointer click-checks and renderOverlay draws; setCommands fills it on
     * every selection change.
     */
    private ObjectList commands;
    /**
     * Single button with id 1 made when more than two commands exist; onMove for id 1 rebuilds the
     * full list and shows it as a menu.
     */
    private MenuButton subMenuButton;
    /**
     * Scroll offsets count down from 0, and the pause counters count ticks spent at the end of a
     * scroll; tick advances them and resetTimers zeroes them.
     */
    private int titleScroll;
    private int nameScroll;
    private int namePause;
    private int titlePause;
    /**
     * Frame time after which the matching scroll may start; resetTimers sets it 2000 past
     * GameController.lastFrameTime.
     */
    private long nameScrollTime;
    private long titleScrollTime;
    private boolean rowNumbersEnabled;

    /**
     * Chooses which buttons buildCommands offers and what renderOverlay and onMove do; the code
     * handles modes 1, 2, 3, 4, 5, 6 and 20.
     */
    private byte mode;
    private byte subMode;

    /**
     * Creates the fixed buttons with the ids onMove switches on: -1 back, 3 buy, 4 sell, 5 use, 7
     * info and 8 drop.
     */
    public ItemListScreen() {
        subEffects = new ObjectList("vecPlayer msg");
        title20 = "";
        showAll = false;
        commands = new ObjectList("PlayerListScr cmdList");
        rowNumbersEnabled = false;
        backButton = new MenuButton(Constants.backLabel, -1, this);
        buyButton = new MenuButton(Constants.buyLabel, 3, this);
        sellButton = new MenuButton(Constants.sellLabel, 4, this);
        savButton = new MenuButton(Constants.useLabel, 5, this);
        new MenuButton(Constants.extraLabel, 6, this);
        infoButton = new MenuButton(Constants.infoLabel, 7, this);
        dropButton = new MenuButton(Constants.dropLabel, 8, this);
    }

    public static void cinitclone() {

    }

    /**
     * Calls useEntityBitmap on the session player before the base class shows this screen.
     */
    public final void showFrom(GameScreen3 previous) {
        GameSession.player.useEntityBitmap();
        super.showFrom(previous);
    }

    /**
     * Sets the screen up for one list and shows it; extraLabel must be non-null when extraMode is
     * not -1, because equals is called on it.
     */
    public final void open(GameScreen3 previous, byte mode, byte subMode, String title, String extraLabel, byte extraMode, ObjectList items, Character entityB, boolean isBid) {
        // The panel is 15 wider than the camera view, centred horizontally and shifted 12 below
        // the canvas centre.
        width = GameBoard.cameraWidth + 15;
        height = GameBoard.cameraHeight;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2 + 12;
        rowHeight = 40;
        priceColumnWidth = 40;
        if (!isBid) {
            priceColumnWidth = 0;
        }

        topPadding = 0;
        URL = 5;
        // Modes 2 and 5 get a 15-high header; mode 1 is set back to 5 by the next check, so it
        // matches the remaining modes.
        if (mode == 1 || mode == 2 || mode == 5) {
            URL = 15;
        }
        if (mode == 1) {
            URL = 5;
        }
        this.mode = mode;
        this.subMode = subMode;
        subEffects = items;
        title20 = title;
        this.extraMode = extraMode;
        subEntityB = entityB;
        showAll = isBid;
        // The extra button, with id 2, is made only when both a mode and a non-empty label are
        // given; buildCommands treats null as no extra action.
        if (this.extraMode != -1 && !extraLabel.equals("")) {
            extraButton = new MenuButton(extraLabel, 2, this.extraMode, this);
        } else {
            extraButton = null;
        }
        // Start on the first row so that buildCommands sees a selection.
        index = 0;
        subEntityA = (Character) items.get(index);
        setCommands(buildCommands());
        backButton = new MenuButton(Constants.backLabel, -1, this);
        // The back button sits at the panel's top-right corner, one frame sprite outside the panel
        // edge.
        int backX = x + width + 5 - GameBoard.frameSprite.frameWidth;
        int backY = y - 5 - GameBoard.frameSprite.frameHeight - 1;
        // Without pointer input, and when GameController.isNetworkReady is false, back goes to the
        // secondary soft key; otherwise it is placed on screen.
        if (!GameController.pointerSupported && !GameController.isNetworkReady()) {
            secondaryButton = backButton;
        } else {
            backButton.setPos(backX, backY, Constants.backLabel, GameBoard.frameSprite, 2, 0);
        }
        // Scroll range is the total list height minus the visible height, plus the header: 10 rows
        // of 40 with height 200 and URL 5 give 400 - 200 + 5 = 205.
        int listHeight = subEffects.size() * rowHeight - height + URL;
        scrollBar = new ScrollView(x, y + URL, width, height - URL, 0, 0, listHeight, true);
        // Rows are inset 5 on each side, and panels are 5 shorter than the row pitch, which leaves
        // a gap between rows.
        rowX = x + 5;
        rowsTop = y + URL;
        rowWidth = width - 10;
        panelHeight = rowHeight - 5;
        showFrom(previous);
    }

    /**
     * Searches from the end of the list for an entry with type 0 and the given id; returns null
     * when no entry matches.
     */
    public final Character findEntityById(int id, byte type) {
        for(int i = subEffects.size() - 1; i >= 0; i--) {
            Character e = (Character) subEffects.get(i);
            if (e != null && e.type == 0 && e.id == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * Counts non-null entries whose value is 1; in modes 2 and 5 renderOverlay shows this count
     * over the list size.
     */
    private int countActive(int a1) {
        int n = 0;
        for (int i = subEffects.size() - 1; i >= 0; --i) {
            final Character playerCharacter;
            if ((playerCharacter = (Character)subEffects.get(i)) != null && playerCharacter.value == 1) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Builds a new button list for the current mode and selection; any mode not handled here gets
     * an empty list.
     */
    private ObjectList buildCommands() {
        ObjectList commands = new ObjectList();
        switch(mode) {
            // Modes 1 and 6 follow the same rules. With a reference entry, extra is offered only
            // when the values differ by 1 to 5, and buy only when the ids differ: values 3 and 7
            // give extra, values 3 and 9 do not. Without a reference entry, both extra (when
            // present) and buy are offered.
            case 1:
                if (subEntityA != null) {
                    if (subEntityB != null) {
                        if (subEntityA.value != subEntityB.value && (MathUtil.abs(subEntityA.value - subEntityB.value) < 6 && extraButton != null)) {
                            commands.add(extraButton);
                        }
                        if (subEntityA.id != subEntityB.id) {
                            commands.add(buyButton);
                        }
                    } else {
                        if (extraButton != null) {
                            commands.add(extraButton);
                        }
                        commands.add(buyButton);
                    }
                }
                break;
            case 2:
                // Mode 2 adds extra only when the reference entry's value is below 2, and sell is
                // always added.
                if (subEntityB != null && subEntityB.value < 2 && extraButton != null) {
                    commands.add(extraButton);
                }
                commands.add(sellButton);
                break;
            case 5:
                if (extraButton != null) {
                    commands.add(extraButton);
                }
                // Mode 5 offers use only for a selection whose value is not 1.
                if (subEntityA != null && subEntityA.value != 1) {
                    commands.add(savButton);
                }
                break;
            case 6:
                if (subEntityA != null) {
                    if (subEntityB != null) {
                        if (subEntityA.value != subEntityB.value && (MathUtil.abs(subEntityA.value - subEntityB.value) < 6 && extraButton != null)) {
                            commands.add(extraButton);
                        }
                        if (subEntityA.id != subEntityB.id) {
                            commands.add(buyButton);
                        }
                    } else {
                        if (extraButton != null) {
                            commands.add(extraButton);
                        }
                        commands.add(buyButton);
                    }
                }
                break;
            // Mode 20 gives three buttons, so setCommands groups them behind one button.
            case 20:
                if (subEntityA != null) {
                    commands.add(buyButton);
                    commands.add(infoButton);
                    commands.add(dropButton);
                }
                break;
        }
        return commands;
    }

    /**
     * Restarts both text scrolls, scrolls the selected row into view if needed, then refreshes
     * subEntityA and the buttons.
     */
    private void selectRow(boolean flag) {
        resetTimers(0);
        // n is the selected row's top in content coordinates. The row counts as visible when it
        // starts at or below scrollOffset and ends within height. With URL 5, rowHeight 40, height
        // 200 and offset 0, row 4 gives n = 165, which exceeds 160, so the view scrolls to 160.
        int n = URL + index * rowHeight;
        boolean b;
        // scroll only when the selected row is outside the visible area
        if (n <= height + scrollBar.scrollOffset - rowHeight && n - URL >= scrollBar.scrollOffset) {
            b = false;
        } else {
            b = true;
        }
        if (b) {
            scrollBar.scrollTo(index * rowHeight);
        }
        subEntityA = (Character)subEffects.get(index);
        setCommands(buildCommands());
    }

    /**
     * Remakes the back button and clears the soft keys, then lays out the given buttons. Up to two
     * buttons are placed directly; more are grouped behind one button with id 1.
     */
    private void setCommands(ObjectList commands) {
        backButton = new MenuButton(Constants.backLabel, -1, this);
        int backX = x + width + 5 - GameBoard.frameSprite.frameWidth;
        int backY = y - 5 - GameBoard.frameSprite.frameHeight - 1;
        if (!GameController.pointerSupported && !GameController.isNetworkReady()) {
            secondaryButton = backButton;
        } else {
            backButton.setPos(backX, backY, Constants.backLabel, GameBoard.frameSprite, 2, 0);
        }
        // Soft keys are cleared first so buttons from the previous selection do not stay active.
        primaryButton = null;
        tertiaryButton = null;
        // this.commands is emptied before layout, so null input leaves only the back button.
        this.commands.clear();
        if (commands == null) {
            return;
        }
        // more than two commands are grouped behind a single menu button
        if (commands.size() > 2) {
            subMenuButton = new MenuButton(Constants.useLabel, 1, this);
            // With pointer input the grouping button is laid out over the panel area and kept in
            // this.commands; otherwise it becomes the tertiary soft key.
            if (GameController.pointerSupported) {
                subMenuButton = GameBoard.layoutButton(x - 5, y + 5, width + 10, height, -2, subMenuButton, 1, 2, 1);
                this.commands.add(subMenuButton);
            } else {
                tertiaryButton = subMenuButton;
            }
        } else {
            // With two or fewer buttons, the given list itself becomes this.commands.
            this.commands = commands;
            for (int i = 0; i < this.commands.size(); ++i) {
                final MenuButton buttonRenderer = (MenuButton)this.commands.get(i);
                // The slot passed to layoutButton is 0 for the first button and 2 for the second.
                int n = 0;
                if (i > 0) {
                    n = 2;
                }
                if (GameController.pointerSupported) {
                    final int n2 = x - 5;
                    final int n3 = y + 5;
                    final int n4 = width + 10;
                    final int n5 = height;
                    final int n6 = this.commands.size();
                    GameBoard.layoutButton(n2, n3, n4, n5, -2, buttonRenderer, n, 2, n6);
                } else {
                    // Without pointer input, the first button becomes the primary soft key and the
                    // second the tertiary one.
                    if (i == 0) {
                        primaryButton = buttonRenderer;
                    }
                    if (i == 1) {
                        tertiaryButton = buttonRenderer;
                    }
                    if (i == 2) {
                        secondaryButton = buttonRenderer;
                    }
                }
            }
        }
    }

    /**
     * Ticks the game menu, the base screen and the scroll view, then advances the name scroll and
     * title scroll for the selected entry.
     */
    public final void tick() {
        GameController.gameMenu.tick();
        super.tick();
        scrollBar.tick();
        if (subEntityA != null) {
            final Character playerCharacter = subEntityA;
            final ItemListScreen itemListScreen = this;
            if (playerCharacter != null) {
                // Overflow is the width of the clan title plus the name, beyond the space right of
                // the price column: text 230 wide in a 200 panel with priceColumnWidth 40
                // overflows by 70.
                int stringWidth = 0;
                if (playerCharacter.clan != null) {
                    stringWidth = HudRenderer.getFont(playerCharacter.clan.colorIndex, 2).stringWidth(playerCharacter.clan.title);
                }
                int n = 0;
                final int n2 = stringWidth + Font.smallFont.stringWidth(playerCharacter.name);
                if (n2 > itemListScreen.width - itemListScreen.priceColumnWidth) {
                    n = n2 - (itemListScreen.width - itemListScreen.priceColumnWidth);
                }
                // Once the start time has passed, nameScroll drops by one each tick until its size
                // reaches the overflow, then waits more than 40 ticks and restarts from 0.
                if (n > 0) {
                    if (MathUtil.abs(itemListScreen.nameScroll) < n) {
                        if (itemListScreen.nameScrollTime - GameController.lastFrameTime < 0L) {
                            --itemListScreen.nameScroll;
                        }
                    } else {
                        ++itemListScreen.namePause;
                        if (itemListScreen.namePause > 40) {
                            itemListScreen.resetTimers(2);
                        }
                    }
                }
            }
            // The title scrolls only when lineHeight exceeds 25, moving by one per tick up to the
            // difference and restarting after more than 50 paused ticks.
            final int lineHeight = GameController.lineHeight;
            final int n3 = 25;
            final int n4 = lineHeight;
            final ItemListScreen itemListScreen2 = this;
            if (n4 > n3) {
                final int n5 = n4 - n3;
                if (MathUtil.abs(itemListScreen2.titleScroll) < n5) {
                    if (itemListScreen2.titleScrollTime - GameController.lastFrameTime < 0L) {
                        --itemListScreen2.titleScroll;
                    }
                } else {
                    ++itemListScreen2.titlePause;
                    if (itemListScreen2.titlePause > 50) {
                        itemListScreen2.resetTimers(1);
                    }
                }
            }
        }
        // Modes 1 and 6 also call PlayerCharacter.decayShake every tick.
        if (mode == 1 || mode == 6) {
            PlayerCharacter.decayShake();
        }
    }

    /**
     * Direction 1 moves the selection up and direction 3 moves it down, clamped to -1 and the last
     * row. The direction is cleared after use, and selectRow then updates the view and the
     * buttons.
     */
    @Override
    public final void handleKeys() {
        super.handleKeys();
        boolean b = false;
        if (GameController.isDirectionHeld(1)) {
            --index;
            if (index < -1) {
                index = -1;
            }
            b = true;
            GameController.clearDirection(1);
        } else if (GameController.isDirectionHeld(3)) {
            ++index;
            if (index > subEffects.size() - 1) {
                index = subEffects.size() - 1;
            }
            b = true;
            GameController.clearDirection(3);
        }
        if (b) {
            selectRow(true);
        }
    }

    /**
     * A drag on the header bar resets the scroll view, and a tap on the header strip clears the
     * selection. A tap in the list selects the row under it, then the command buttons and back
     * check for clicks.
     */
    @Override
    public final void handlePointer() {
        super.handlePointer();
        if (GameController.dragTestSlotZero(x, 0, width, GameCanvas.headerBarHeight, 0)) {
            scrollBar.reset();
        }
        // header row tapped: clear the selection
        if (GameController.hitTestSlotZero(x, y, width, URL, 0)) {
            index = -1;
            selectRow(false);
        }
        if (GameController.hitTestSlotZero(x, y + URL, width, height - URL, 0)) {
            // Row index from the tap position within the scrolled content: y 100, URL 5, touch at
            // 190 and offset 40 give (190 - 100 - 5 + 40) / 40 = 3. The range check ignores taps
            // below the last row.
            final int n = (GameController.touchY[0] - y - URL + scrollBar.scrollOffset) / rowHeight;
            final int size = subEffects.size();
            if (n >= 0 && n < size) {
                if (n != index) {
                    index = n;
                }
                selectRow(false);
            }
        }
        if (commands != null) {
            for (int i = 0; i < commands.size(); ++i) {
                ((MenuButton)commands.get(i)).clickCheck();
            }
        }
        backButton.clickCheck();
    }

    /**
     * Case 1 restarts the title scroll, case 2 the name scroll, case 3 does nothing, and any other
     * value restarts both. A restart zeroes the offset and pause and holds movement for 2000 past
     * the current frame time.
     */
    private void resetTimers(int n) {
        switch (n) {
            case 3: {
                break;
            }
            case 1: {
                titleScroll = 0;
                titlePause = 0;
                titleScrollTime = GameController.lastFrameTime + 2000L;
                break;
            }
            case 2: {
                nameScroll = 0;
                namePause = 0;
                nameScrollTime = GameController.lastFrameTime + 2000L;
                break;
            }
            default: {
                titleScroll = 0;
                nameScroll = 0;
                titlePause = 0;
                namePause = 0;
                nameScrollTime = (titleScrollTime = GameController.lastFrameTime + 2000L);
                break;
            }
        }
    }

    /**
     * Draws the game menu overlay. Then, unless a dialog exists and is hidden, it draws the frame,
     * title, counter, the clipped and scrolled rows, and the buttons.
     */
    public final void renderOverlay(GraphicsWrapper g) {
        GameController.gameMenu.renderOverlay(g);
        if (GameController.dialog != null && !GameController.dialog.visible) {
            return;
        }
        HudRenderer.drawBigFrame(g, x, y, width, height, 0, 5, 25, true);
        
        HudRenderer.drawTextBar(g, x - 5, y - 5, width + 10, title20, 0);
        
        backButton.drawStateIcon(g, backButton.posX, backButton.posY, 1);
        
        // Modes 2 and 5 show the value-1 count over the list size at the top right, with an icon
        // 14 to its left.
        if (mode == 2 || mode == 5) {
            final String string = countActive(1) + "/" + subEffects.size();
            int width = x + this.width - 5;
            final int y = this.y + 3;
            Font.defaultFont.drawText(g, string, width, y, 1);
            width = width - Font.defaultFont.stringWidth(string) - 14;
            g.drawRegion(HudRenderer.iconImages[5], 0, 16, 14, 16, 0, width, y - 4, 20);
        }
        
        // Clips to the row area, starting 2 above rowsTop, and shifts by the scroll offset so rows
        // can be drawn at content coordinates.
        g.setClipRect(x, rowsTop - 2, width, height - URL + 2);
        
        g.translate(0, -scrollBar.scrollOffset);
        
        // The selected row gets a highlighted panel first; in modes 2 and 5 drawPanel also
        // receives the entry's value.
        if (subEffects.size() > 0 && index >= 0) {
            int n = 0;
            if ((mode == 2 || mode == 5) && subEntityA != null) {
                n = subEntityA.value;
            }
            HudRenderer.drawPanel(g, rowX, rowsTop + index * rowHeight, rowWidth, panelHeight, priceColumnWidth - 5, true, n);
        }
        for (int i = 0; i < subEffects.size(); ++i) {
            final Character playerCharacter;
            if ((playerCharacter = (Character)subEffects.get(i)) == null) {
                continue;
            }
            // Row top in content coordinates; only the selected row uses nameScroll as its text
            // offset.
            final int n2 = rowsTop + i * rowHeight;
            int n3 = 0;
            if (i == index) {
                n3 = nameScroll;
            }
            if (index != i) {
                int n4 = 0;
                if ((mode == 2 || mode == 5) && playerCharacter != null) {
                    n4 = playerCharacter.value;
                }
                HudRenderer.drawPanel(g, rowX, n2, rowWidth, panelHeight, priceColumnWidth - 5, false, n4);
                if (mode != 20) {
                    // Outside mode 20, the first three rows get the check icon at the right edge,
                    // and the reference entry's row gets a health frame instead.
                    if (i < 3) {
                        g.drawRegion(HudRenderer.checkIcon, 0, 0, HudRenderer.checkIcon.getWidth(), HudRenderer.checkIcon.getHeight(), 1, rowX + rowWidth - HudRenderer.checkIcon.getWidth() + 1, n2, 0);
                    } else if (playerCharacter == subEntityB) {
                        HudRenderer.healthFrame.drawFrameDirect(2, rowX + rowWidth - HudRenderer.checkIcon.getWidth() + 2, n2, 1, g);
                    }
                }
            }
            if (showAll) {
                playerCharacter.drawBody(g, rowX + 16, n2 + panelHeight - 5, 0, true, false);
                playerCharacter.drawOverlay(g, rowX + priceColumnWidth + n3, n2 + 2, playerCharacter.barOffset);
            }
            rowNumbersEnabled = true;
            // Modes 6 and 1 draw a rank for the value, and also print the number when the value is
            // above 3.
            if (mode == 6) {
                HudRenderer.drawRank(g, playerCharacter.value, rowX + priceColumnWidth, n2 + GameController.lineHeight + 5);
                if (playerCharacter.value > 3) {
                    HudRenderer.getFont(0, 2).drawText(g, "" + playerCharacter.value, rowX + priceColumnWidth + HudRenderer.rankFrame.width + 2, n2 + GameController.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                }
            } else if (mode == 1) {
                HudRenderer.drawRank(g, playerCharacter.value, rowX + priceColumnWidth, n2 + GameController.lineHeight + 5);
                if (playerCharacter.value > 3) {
                    HudRenderer.getFont(0, 2).drawText(g, "" + playerCharacter.value, rowX + priceColumnWidth + HudRenderer.rankFrame.width + 2, n2 + GameController.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                }
            } else if (mode != 2 && mode != 5) {
                // In mode 3, displayMode picks one of three: an icon with the value, a level
                // label, or a text-and-value line.
                if (mode == 3) {
                    if (playerCharacter.displayMode == 0) {
                        HudRenderer.drawLabeledIcon(g, "" + playerCharacter.value, Font.titleFont, HudRenderer.iconFrame, 1, 0, rowX + priceColumnWidth - 2, n2 + panelHeight - 10, 0, 0, null);
                    } else if (playerCharacter.displayMode == 1) {
                        HudRenderer.getFont(0, 3).drawText(g, Constants.levelLabel + "." + playerCharacter.suffix, rowX + priceColumnWidth + 2, n2 + panelHeight - 10, 0);
                    } else {
                        HudRenderer.getFont(0, 2).drawText(g, playerCharacter.emptyString + ": " + playerCharacter.value, rowX + priceColumnWidth + 2, n2 + GameController.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                    }
                } else if (mode == 4) {
                    // Mode 4 draws clan name, title and value details only when subMode is 0 and
                    // the entry has a clan.
                    if (subMode == 0 && playerCharacter.clan != null) {
                        final int n9 = rowX + rowWidth / 2;
                        final int n10 = rowX + rowWidth - 5;
                        HudRenderer.getFont(0, 2).drawText(g, playerCharacter.clan.name, n9, n2 + 2, 2, HudRenderer.getFont(7, 2));
                        HudRenderer.getFont(playerCharacter.clan.colorIndex, 2).drawText(g, playerCharacter.clan.title, rowX + 5, n2 + GameController.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
                        if (playerCharacter.displayMode == 0) {
                            HudRenderer.drawLabeledIcon(g, "" + playerCharacter.value, Font.titleFont, HudRenderer.iconFrame, 1, 0, n10, n2 + panelHeight - 10, 1, 0, null);
                        } else if (playerCharacter.displayMode == 1) {
                            HudRenderer.getFont(0, 3).drawText(g, Constants.levelLabel + "." + playerCharacter.value, n10, n2 + panelHeight - 10, 1);
                        } else {
                            HudRenderer.getFont(0, 2).drawText(g, playerCharacter.emptyString + ": " + playerCharacter.value, n10, n2 + GameController.lineHeight + 9, 1, HudRenderer.getFont(7, 2));
                        }
                    }
                } else if (mode == 20) {
                    final int n11 = rowX + rowWidth / 2;
                    HudRenderer.getFont(0, 2).drawText(g, playerCharacter.name, n11, n2 + 2, 2, HudRenderer.getFont(7, 2));
                    HudRenderer.getFont(playerCharacter.colorIndex, 2).drawText(g, Constants.levelLabel + "." + playerCharacter.suffix, rowX + 5, n2 + GameController.lineHeight + 6, 0, HudRenderer.getFont(7, 2));
                }
            } else if (showAll) {
                HudRenderer.getFont(0, 2).drawText(g, Constants.levelLabel + "." + playerCharacter.suffix, rowX + priceColumnWidth + 2, n2 + GameController.lineHeight + 9, 0, HudRenderer.getFont(7, 2));
            } else if (playerCharacter.clan != null) {
                final int n5 = rowX + rowWidth / 2;
                final int n6 = rowX + rowWidth - 5;
                HudRenderer.getFont(0, 2).drawText(g, playerCharacter.clan.name, n5, n2 + 2, 2, HudRenderer.getFont(7, 2));
                HudRenderer.getFont(0, 2).drawText(g, playerCharacter.clan.title, rowX + 5, n2 + GameController.lineHeight + 6, 0, HudRenderer.getFont(7, 2));
                HudRenderer.getFont(0, 2).drawText(g, playerCharacter.clan.status, n6, n2 + GameController.lineHeight + 9, 1, HudRenderer.getFont(7, 2));
            }
            // row number (or badge) tag on unselected rows
            if (rowNumbersEnabled && index != i) {
                g.setColor(-15463396);
                String s = "" + (i + 1);
                if (playerCharacter.badge > 0) {
                    s = "" + playerCharacter.badge;
                }
                int n12;
                if ((n12 = Font.labelFont.stringWidth(s) + 2) < 16) {
                    n12 = 16;
                }
                g.fillRect(rowX, n2, n12, Font.labelFont.getHeight());
                Font.labelFont.drawText(g, s, rowX + n12 / 2 - 1, n2, 2);
            }
        }
        // Sets the clip back to the camera area before drawing the buttons outside the list.
        GameController.applyCameraClip(g);
        if (GameController.pointerSupported) {
            if (commands != null) {
                for (int j = 0; j < commands.size(); ++j) {
                    final MenuButton buttonRenderer;
                    final int x = (buttonRenderer = (MenuButton)commands.get(j)).posX;
                    final int y = buttonRenderer.posY;
                    buttonRenderer.render(g, x, y);
                }
            }
            backButton.drawStateIcon(g, backButton.posX, backButton.posY, 1);
        }
        super.renderOverlay(g);
    }

    /**
     * Maps button ids to actions, then passes the id to the base class in every case.
     */
    @Override
    public final void onMove(int b, int b2) {
        switch (b) {
            case -1:
            {
                // In modes 2 and 5, back sends action 3 with id -1 and extraMode before returning
                // to the main screen's return screen.
                if (mode == 2 || mode == 5) {
                    ActionDispatcher.getInstance().send(mode, 3, -1, extraMode);
                }
                GameController.mainScreen.returnScreen.showFrom(GameController.mainScreen.returnScreen);
                break;
            }
            case 1:
            {
                // The grouping button rebuilds the full command list and shows it as a menu
                // through backupView.
                final ObjectList commandList = buildCommands();
                GameController.backupView.show(commandList, 2, Constants.title, true);
                break;
            }
            case 2:
            {
                // Extra sends b2 as the action for the selected entry's id.
                if (subEntityA != null) {
                    ActionDispatcher.getInstance().send(mode, b2, subEntityA.id, (byte)(-1));
                    break;
                }
                break;
            }
            case 3:
            {
                if (subEntityA != null) {
                    ActionDispatcher.getInstance().remove(subEntityA.id);
                    break;
                }
                break;
            }
            case 4:
            {
                // Sell sends action 3 with id -1, then leaves like back.
                ActionDispatcher.getInstance().send(mode, 3, -1, extraMode);
                GameController.mainScreen.returnScreen.showFrom(GameController.mainScreen.returnScreen);
                break;
            }
            case 5:
            {
                // Use sends action 2 for the selection with extraMode.
                if (subEntityA != null) {
                    ActionDispatcher.getInstance().send(mode, 2, subEntityA.id, extraMode);
                    break;
                }
                break;
            }
            case 6:
            {
                // Id 6 sends action 3 for the selection with extraMode.
                if (subEntityA != null) {
                    ActionDispatcher.getInstance().send(mode, 3, subEntityA.id, extraMode);
                    break;
                }
                break;
            }
            case 7:
            {
                // Info calls addChatInbox with the selected entry's id and name.
                if (subEntityA != null) {
                    GameSession.addChatInbox(subEntityA.id, subEntityA.name);
                    break;
                }
                break;
            }
            case 8:
            {
                // Drop sends request 24 for the selected entry's id.
                if (subEntityA != null) {
                    ActionDispatcher.getInstance().sendTo((byte)24, subEntityA.id);
                    break;
                }
                break;
            }
            default:
                break;
        }
        super.onMove(b, b2);
    }

    public static void clears() {

    }

    static {
        // Registers the class under number 7 and runs cinitclone when the class loads.
        Static.regClass(7);
        cinitclone();
    }
}

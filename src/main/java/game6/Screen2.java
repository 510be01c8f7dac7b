/*
 * Lays out and draws a menu screen made of two panes: a bordered grid panel with a column of
 * selectable tabs hanging off its left edge, and a detail pane beside or over it that shows either
 * a quest's hints and reward items or an item's info rows. The constructor derives every
 * coordinate from the view size and stores it in static fields, so all instances and the static
 * draw helpers share one layout, and a later construction overwrites it. Per-instance counters
 * make overlong detail text and item labels creep by one pixel per call, pause, then jump back.
 * `init` and `resetCounters` restart that cycle. `tick` advances and prunes the effect sprites
 * added through `addItem`.
 */
package game6;

import game.com.team.sttt.GameView;

public class Screen2 extends HudRenderer {
	
	static {
		// Class registration runs before the defaults below are set. Any static field not set in
		// `cinitclone` keeps the JVM default until a constructor runs.
		Static.regClass(71);
		cinitclone();
	}
    
    /**
     * The layout is computed only here. Whichever instance is built last defines `panelX`,
     * `contentX`, `itemX` and the other static positions for every caller of `drawItems`,
     * `drawDetails` and `drawCursor`.
     */
    public Screen2() {
        
        if (GameView.viewWidth - GameCanvas.minWidth > 20) {
            columns = 6;
        } else {
            columns = 5;
        }
        
        // Rows grow by one per 20 spare pixels once the spare height passes 45, so the count jumps
        // from 4 straight to 6. For example, 60 spare gives 4 + 3 = 7, and 100 spare gives 9,
        // which the next check caps at 8.
        if (GameView.viewHeight - GameCanvas.maxWidth > 45) {
            rows = (byte)(4 + (GameView.viewHeight - GameCanvas.maxWidth) / 20);
        } else {
            rows = 4;
        }
        
        if (rows > 8) {
            rows = 8;
        }
        
        Screen2.rowGap = 2;
        Screen2.borderWidth = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
        
        // Gaps surround every cell, so there is one more gap than cells. With 6 columns, a 24-wide
        // cell and a gap of 2, this gives 7*2 + 6*24 = 158.
        Screen2.contentWidth = (Screen2.columns + 1) * Screen2.rowGap + Screen2.columns * ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
        
        // The cell width is used for the height too, so grid cells are square.
        Screen2.contentHeight = (Screen2.rows + 1) * Screen2.rowGap + Screen2.rows * ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
        
        Screen2.titleHeight = ResourceImage.tilesHigh(HudRenderer.frameImages[10].image) + ResourceImage.tilesHigh(HudRenderer.frameImages[3].image);
        
        if (!GameCanvas.smallScreen) {
            // The detail pane's width grows with the spare view width but never exceeds the grid's
            // width. On small screens it keeps whatever static value it already had, and
            // `fixedLayout` turns off so the pane floats.
            Screen2.itemWidth = GameView.viewWidth - GameCanvas.minWidth - 20 + 85;
            if (Screen2.itemWidth > Screen2.contentWidth) {
                Screen2.itemWidth = Screen2.contentWidth;
            }
        } else {
            this.fixedLayout = false;
        }
        Screen2.itemHeight = Screen2.contentHeight;
        
        // In fixed layout the grid is pushed left by half the detail width, so the grid and the
        // pane beside it sit roughly centred as a pair.
        final int centerOffset = this.fixedLayout ? (Screen2.itemWidth / 2) : 0;
        Screen2.contentX = GameView.viewHalfWidth - Screen2.contentWidth / 2 - centerOffset + 2;
        
        // The grid is centred vertically, then moved down by half the title height to leave room
        // for the label drawn above it. If that would put it at or above the top edge, it is
        // placed one border thickness down instead.
        Screen2.contentY = GameView.viewHalfHeight - Screen2.contentHeight / 2 + Screen2.titleHeight / 2;
        if (Screen2.contentY <= 0) {
            Screen2.contentY = ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        }
        
        // The outer panel is the content rectangle grown by the border thickness b on every side:
        // x - b, y - b, width + 2b, height + 2b.
        Screen2.panelX = Screen2.contentX - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        Screen2.panelY = Screen2.contentY - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        Screen2.panelWidth = Screen2.contentWidth + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        Screen2.panelHeight = Screen2.contentHeight + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        
        // If the panel's bottom would run into the button bar, the content moves up by the overlap
        // plus 5 pixels. For example, a bottom at 310 with the bar starting at 300 moves
        // `contentY` up 15. Only `panelY` is recomputed, because the height is unchanged.
        if (Screen2.panelY + Screen2.panelHeight > GameView.viewHeight - MenuButton.defaultHeight) {
            Screen2.contentY -= Screen2.panelY + Screen2.panelHeight - (GameView.viewHeight - MenuButton.defaultHeight);
            Screen2.contentY -= 5;
            Screen2.panelY = Screen2.contentY - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        }
        
        // Both branches start the detail pane just right of the panel's right border plus one
        // frame-3 tile height. The floating pane is also made square by taking the grid height as
        // its width, and `setPosition` can move it later.
        if (this.fixedLayout) {
            Screen2.itemX = Screen2.contentX + Screen2.contentWidth + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image) + ResourceImage.tilesHigh(HudRenderer.frameImages[3].image);
            Screen2.itemY = Screen2.contentY;
        } else {
            Screen2.itemX = Screen2.contentX + Screen2.contentWidth + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image) + ResourceImage.tilesHigh(HudRenderer.frameImages[3].image);
            Screen2.itemY = Screen2.contentY;
            Screen2.itemWidth = Screen2.contentHeight;
        }
        
        Screen2.timeout = 40;
        
        // The scroll area covers the detail pane below its first text line and a 5-pixel gap,
        // matching where `drawDetails` and `drawNodeDetails` start their scrolled content.
        this.scrollPane = new ScrollBar(Screen2.itemX, Screen2.itemY + GameCanvas.lineHeight + 5, Screen2.itemWidth, Screen2.itemHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
        
        Screen2.scrollBar = new MenuButton(Strings.defaultText, 0, this);
        
        // With a pointer, the shared button becomes an icon placed just above the panel's
        // top-right corner, so `cursorImage` must be set before construction in that mode. Without
        // a pointer, it is handed over as the shared side button.
        if (GameCanvas.pointerEnabled) {
            final int posX = Screen2.panelX + Screen2.panelWidth - Screen2.cursorImage.frameWidth;
            final int posY = Screen2.panelY - Screen2.cursorImage.frameHeight - 1;
            Screen2.scrollBar.setTextWithIcon(posX, posY, Strings.defaultText, Screen2.cursorImage, 2, 0);
        } else {
            HudRenderer.sideButton = Screen2.scrollBar;
        }
        this.closeButton = new MenuButton(Strings.cancelText, 1, this);
        
        // The tab strip takes the room left of the panel, keeps at least 5 pixels of margin, and
        // is finally clamped to 20..32 pixels, so the result is always in that range. For example,
        // `panelX` 60 becomes 60, then 55, then 32, and `panelX` 10 becomes 5, then 20.
        if (Screen2.panelX > 16) {
            Screen2.labelWidth2 = Screen2.panelX;
        }
        
        if (Screen2.panelX - Screen2.labelWidth2 < 5) {
            Screen2.labelWidth2 = Screen2.panelX - 5;
        }
        
        if (Screen2.labelWidth2 > 32) {
            Screen2.labelWidth2 = 32;
        }
        
        if (Screen2.labelWidth2 < 20) {
            Screen2.labelWidth2 = 20;
        }
    }
    
    /**
     * Defaults that the constructor reads. `labelWidth2` starts at 16, and a `timeout` of 0 makes
     * `checkIdle` reactivate on its first inactive call if no constructor has run yet. `clears`
     * does not re-run this, so after it these fields are 0 or null instead.
     */
    public static void cinitclone() {
        Screen2.labelWidth2 = 16;
        Screen2.timeout = 0;
        Screen2.selectedTitle = "";
        Screen2.layoutMode = ((!GameCanvas.smallScreen && GameCanvas.pointerEnabled) ? 3 : 2);
    }
    
    /**
     * Lazily builds one shared instance. Building it recomputes the static layout, and `clears`
     * drops it so the next call builds a fresh one.
     */
    private static Screen2 getInstance() {
        if (Screen2.instance == null) {
            Screen2.instance = new Screen2();
        }
        return Screen2.instance;
    }
    
    /**
     * Resets this screen and also the singleton's counters, which may be a different object from
     * this one. Calling `getInstance` here can build the singleton and overwrite the layout.
     */
    public void resetTimer() {
        this.init();
        this.scrollPane.position = 0;
        getInstance().resetCounters(0);
        GameCanvas.currentMessage.setState((byte)2);
    }
    
    public void onEnter() {
    }
    
    public final void scrollTo(final int orgLine, final int dstLine) {
        // Converts a line index into the scroll offset that brings that line to the bottom of the
        // grid area. For example, `orgLine` 0, `dstLine` 10, line height 12 and content height 100
        // give 120 + 5 - 100 = 25. `position` is then set back to 0.
        final int dstLinePos = orgLine + dstLine * GameCanvas.lineHeight + 5 - Screen2.contentHeight;
        this.scrollPane.scrollTo(dstLinePos);
        this.scrollPane.position = 0;
    }
    
    public void onLayout(final int choice) {
    }
    
    /**
     * Draws the grid panel, then the tabs in a strip clipped to `labelWidth2 + 2` pixels left of
     * the panel and shifted up by `currentLine`, then the title label and the pointer button. Tabs
     * sit 19 pixels apart, starting 5 below `panelY`.
     */
    public static void drawItems(final ScaledGraphics g, final VectorList items, final int selected, final int currentLine) {
        HudRenderer.drawPanel(g, Screen2.contentX, Screen2.contentY, Screen2.contentWidth, Screen2.contentHeight, 0, Screen2.columns, Screen2.borderWidth + Screen2.rowGap, true);
        g.setClip(Screen2.panelX - Screen2.labelWidth2, Screen2.contentY, Screen2.labelWidth2 + 2, Screen2.contentHeight);
        g.translate(0, -currentLine);
        // This is the ceiling of the tab's middle width over 5, after removing the 8-pixel left
        // cap and the 4-pixel right cap. A width of 32 gives 20/5 = 4 units, and a width of 20
        // gives 8/5, rounded up to 2.
        final int buttonUnitsCnt = (Screen2.labelWidth2 - 8 - 4) % 5 == 0 ? ((Screen2.labelWidth2 - 8 - 4) / 5) : ((Screen2.labelWidth2 - 8 - 4) / 5 + 1);
        for (int i = 0; i < items.size(); ++i) {
            items.get(i);
            // Unselected tabs are drawn first from the sprite row at y 20. The selected tab is
            // drawn in the second pass from row 0, with a wider last unit and its right cap 2
            // pixels further right, so it lies on top of its neighbours.
            if (selected != i) {
                for (int j = 0; j < buttonUnitsCnt; ++j) {
                    if (j == buttonUnitsCnt - 1) {
                        g.drawImageRegion(HudRenderer.frameImages[0], 8, 20, 5, 20, 0, Screen2.panelX - 4 - 5, Screen2.panelY + i * 19 + 5, 0);
                    } else {
                        g.drawImageRegion(HudRenderer.frameImages[0], 8, 20, 5, 20, 0, Screen2.panelX - Screen2.labelWidth2 + 8 + j * 5, Screen2.panelY + i * 19 + 5, 0);
                    }
                }
                g.drawImageRegion(HudRenderer.frameImages[0], 0, 20, 8, 20, 0, Screen2.panelX - Screen2.labelWidth2, Screen2.panelY + i * 19 + 5, 0);
                g.drawImageRegion(HudRenderer.frameImages[0], 13, 20, 4, 20, 0, Screen2.panelX - 4, Screen2.panelY + i * 19 + 5, 0);
            }
        }
        for (int i = 0; i < items.size(); ++i) {
            final Screen2 screen2Item = (Screen2)items.get(i);
            if (selected == i) {
                for (int j = 0; j < buttonUnitsCnt; ++j) {
                    if (j == buttonUnitsCnt - 1) {
                        g.drawImageRegion(HudRenderer.frameImages[0], 8, 0, 7, 20, 0, Screen2.panelX - 4 - 5, Screen2.panelY + i * 19 + 5, 0);
                    } else {
                        g.drawImageRegion(HudRenderer.frameImages[0], 8, 0, 5, 20, 0, Screen2.panelX - Screen2.labelWidth2 + 8 + j * 5, Screen2.panelY + i * 19 + 5, 0);
                    }
                }
                g.drawImageRegion(HudRenderer.frameImages[0], 0, 0, 8, 20, 0, Screen2.panelX - Screen2.labelWidth2, Screen2.panelY + i * 19 + 5, 0);
                g.drawImageRegion(HudRenderer.frameImages[0], 13, 0, 4, 20, 0, Screen2.panelX - 4 + 2, Screen2.panelY + i * 19 + 5, 0);
                // The label shows the selected tab's title. If `selected` matches no index, the
                // title from an earlier call stays.
                Screen2.selectedTitle = screen2Item.title;
            }
            // Icons 0 to 9 come from one 16-pixel-tall strip, and higher ids come from a second
            // strip. The shift binds after the subtraction, so id 12 reads y 32 of
            // `frameImages[16]`.
            if (screen2Item.iconId < 10) {
                g.drawImageRegion(HudRenderer.frameImages[5], 0, screen2Item.iconId << 4, 14, 16, 0, Screen2.panelX - Screen2.labelWidth2 / 2 + 1, Screen2.panelY + i * 19 + 10 - 3, 17);
            } else {
                g.drawImageRegion(HudRenderer.frameImages[16], 0, screen2Item.iconId - 10 << 4, 14, 16, 0, Screen2.panelX - Screen2.labelWidth2 / 2 + 1, Screen2.panelY + i * 19 + 10 - 3, 17);
            }
            if (screen2Item.marked) {
                // The marker's animation frame advances once every 6 frame counts and wraps at the
                // marker's frame count.
                HudRenderer.knobTiles.drawFrame(GameCanvas.frameCount / 6 % HudRenderer.knobTiles.frameCount, Screen2.panelX - 5, Screen2.panelY + i * 19 + 10 - 1, 0, 17, g);
            }
        }
        GameCanvas.applyCamera(g);
        HudRenderer.drawLabelPanel(g, Screen2.panelX, Screen2.panelY, Screen2.panelWidth, Screen2.selectedTitle, 0);
        
        if (GameCanvas.pointerEnabled) {
            Screen2.scrollBar.drawIconState(g, Screen2.scrollBar.posX, Screen2.scrollBar.posY, 1);
        }
    }
    
    public void onHide() {
    }
    
    /**
     * Does nothing while inactive. Otherwise it draws the detail frame, then either a wrapped
     * placeholder text when there is no quest or `MenuScreen2` is in state 0, or the quest's
     * status mark, hint lines and item grids inside a clip, shifted by the scroll pane's `offsetY`
     * and by `dragCount` from `trackWidth`.
     */
    public final void drawDetails(final ScaledGraphics g, final MainQuest quest, final int includeX, int includeY) {
        if (!this.active) {
            return;
        }
        GameCanvas.applyCamera(g);
        if (!this.fixedLayout) {
            drawFrame(g, includeX - 1, includeY - 2, Screen2.itemWidth + 2, Screen2.itemHeight + 4);
        } else {
            HudRenderer.drawPanel(g, includeX, includeY, Screen2.itemWidth, Screen2.itemHeight, 1, Screen2.rows, Screen2.borderWidth + Screen2.rowGap, true);
        }
        if (quest == null || MenuScreen2.isState((byte)0)) {
            final String text = Strings.labels[2];
            final String[] lines = Font.defaultFont.wrapText(text, Screen2.itemWidth - 4);
            for (int i = 0; i < lines.length; ++i) {
                Font.defaultFont.drawText(g, lines[i], includeX + 4, includeY + 4 + i * Font.defaultFont.getLineHeight(), 0);
            }
            return;
        }
        g.setClip(includeX, includeY, Screen2.itemWidth, Screen2.itemHeight);
        // Status 1 draws the static selection frame in the top-right corner. Any other status
        // draws a `markTiles` frame chosen by the value that `quest.resetTimer` returns.
        if (quest.questStatus == 1) {
            g.drawImageRegion(HudRenderer.selectionFrame, 0, 0, HudRenderer.selectionFrame.getTilesWide(), HudRenderer.selectionFrame.getTilesHigh(), 1, includeX + Screen2.itemWidth - HudRenderer.selectionFrame.getTilesWide(), includeY + 1, 0);
        } else {
            HudRenderer.markTiles.drawFrameFixed(quest.resetTimer(), includeX + Screen2.itemWidth - HudRenderer.markTiles.frameWidth, includeY + 1, 1, g);
        }
        includeY += 2;
        g.setClip(includeX, includeY, Screen2.itemWidth, Screen2.itemHeight - 2);
        g.translate(0, -this.scrollPane.offsetY);
        for (int i = 0; i < quest.hintTexts.length; ++i) {
            HudRenderer.selectFont(0, 0).drawText(g, quest.hintTexts[i], includeX + 2, includeY + i * GameCanvas.lineHeight + this.dragCount, 0);
        }
        // Reward items start 5 pixels below the last hint line. A null entry draws nothing but
        // still takes its grid slot, because slots are indexed by list position.
        if (quest.items != null && quest.items.size() > 0) {
            final int itemsY = includeY + quest.hintTexts.length * GameCanvas.lineHeight + 5 + this.dragCount;
            final int[][] position = gridPositions(quest.items, Screen2.itemWidth, includeX + 2, itemsY);
            for (int i = 0; i < quest.items.size(); ++i) {
                final Item item = (Item)quest.items.get(i);
                if (item != null) {
                    item.draw(g, position[i][0], position[i][1], ResourceImage.tilesWide(HudRenderer.frameImages[4].image), true, false);
                    g.drawImage(HudRenderer.frameImages[4], position[i][0], position[i][1], 0);
                }
            }
        }
        if (quest.maybeItems != null && quest.maybeItems.size() > 0) {
            // The optional items go below the first grid by the height `quest.measureHeight`
            // reports for this width, with a `titleText` header and a 5-pixel gap before their own
            // grid.
            int maybeItemsY = includeY + quest.hintTexts.length * GameCanvas.lineHeight + 5 + this.dragCount + quest.measureHeight(Screen2.itemWidth, false);
            HudRenderer.selectFont(0, 0).drawText(g, Strings.titleText, includeX + 2, maybeItemsY, 0);
            maybeItemsY += GameCanvas.lineHeight + 5;
            final int[][] position2 = gridPositions(quest.maybeItems, Screen2.itemWidth, includeX + 2, maybeItemsY);
            for (int i = 0; i < quest.maybeItems.size(); ++i) {
                final Item item = (Item)quest.maybeItems.get(i);
                if (item != null) {
                    item.draw(g, position2[i][0], position2[i][1], ResourceImage.tilesWide(HudRenderer.frameImages[4].image), true, false);
                    g.drawImage(HudRenderer.frameImages[4], position2[i][0], position2[i][1], 0);
                }
            }
        }
        GameCanvas.applyCamera(g);
    }
    
    // Places the list's slots left to right, wrapping rows to fit the given width.
    private static int[][] gridPositions(final VectorList list, final int width, final int x, final int y) {
        // An empty list returns null, so callers check the size first. `perRow` is forced to at
        // least 1 so the division and modulo below never see zero when the width is smaller than
        // one cell.
        if (list.size() > 0) {
            final int cellSize = HudRenderer.frameImages[4].getTilesWide() + 5;
            int perRow = width / cellSize;
            if (perRow <= 0) {
                perRow = 1;
            }
            final int[][] positions = GridFactory.createGrid(list.size(), 2);
            for (int i = 0; i < positions.length; ++i) {
                // Fills row by row. For example, with width 100 and a cell of 24 + 5 = 29,
                // `perRow` is 3, so index 4 lands at (x + 29, y + 29).
                positions[i][0] = x + i % perRow * cellSize;
                positions[i][1] = y + i / perRow * cellSize;
            }
            return positions;
        }
        return null;
    }
    
    /**
     * Same framing and placeholder rules as `drawDetails`, except that `mode` 1 switches the
     * placeholder text. The item's stars and label line is shifted left by `scrollOffset` from
     * `trackOverflow`. The info rows below it scroll with the pane and with `dragCount`.
     */
    public final void drawNodeDetails(final ScaledGraphics g, final Item item, final VectorList items, final int includeX, int includeY, final int mode) {
        if (!this.active) {
            return;
        }
        GameCanvas.applyCamera(g);
        if (!this.fixedLayout) {
            drawFrame(g, includeX - 1, includeY - 2, Screen2.itemWidth + 2, Screen2.itemHeight + 4);
        } else {
            HudRenderer.drawPanel(g, includeX, includeY, Screen2.itemWidth, Screen2.itemHeight, 1, Screen2.rows, Screen2.borderWidth + Screen2.rowGap, true);
        }
        if (item == null || MenuScreen2.isState((byte)0)) {
            String text = Strings.labels[0];
            if (mode == 1) {
                text = Strings.labels[1];
            }
            final String[] lines = Font.defaultFont.wrapText(text, Screen2.itemWidth - 4);
            for (int i = 0; i < lines.length; ++i) {
                Font.defaultFont.drawText(g, lines[i], includeX + 4, includeY + 4 + i * Font.defaultFont.getLineHeight(), 0);
            }
            return;
        }
        g.setClip(includeX + 1, includeY, Screen2.itemWidth - 2, Screen2.itemHeight);
        item.drawStars(g, includeX + 2 + this.scrollOffset, includeY + 2, 0);
        includeY += GameCanvas.lineHeight + 5;
        g.setClip(includeX, includeY, Screen2.itemWidth, Screen2.itemHeight - GameCanvas.lineHeight - 5);
        g.translate(0, -this.scrollPane.offsetY);
        for (int i = 0; i < item.infoList.size(); ++i) {
            final MenuEntry source = (MenuEntry)item.infoList.get(i);
            int x = includeX;
            // Icon rows anchor at the right edge for align 1, at the centre for align 2, and
            // otherwise flush at the pane's left edge. Each one advances by the larger of the line
            // height and its icon height, so tall icons do not overlap the next row.
            if (source.mode == 1) {
                if (source.align == 1) {
                    x += Screen2.itemWidth - 2;
                } else if (source.align == 2) {
                    x += Screen2.itemWidth / 2;
                }
                source.drawWithIcon(g, x, includeY + this.dragCount);
                int lineHeight = GameCanvas.lineHeight;
                if (lineHeight < source.icon.frameHeight) {
                    lineHeight = source.icon.frameHeight;
                }
                includeY += lineHeight;
            } else {
                // Text rows use a 2-pixel inset on whichever side they align to and always advance
                // by exactly one line height.
                if (source.align == 1) {
                    x += Screen2.itemWidth - 2;
                } else {
                    x += 2;
                }
                source.drawRow(g, x, includeY + this.dragCount, Screen2.itemWidth);
                includeY += GameCanvas.lineHeight;
            }
        }
    }
    
    /**
     * Auto-scrolls the detail content when it is taller than its container. It is skipped when
     * inactive, and also in pointer fixed layout, where the user drags instead.
     */
    public final void trackWidth(final int contentWidth, final int containerWidth) {
        if (!this.active) {
            return;
        }
        if (GameCanvas.pointerEnabled && this.fixedLayout) {
            return;
        }
        // After the deadline passes, `dragCount` drops by 1 per call until it has covered the
        // overflow, then `clickCount` counts a pause. For example, 150 in 100 scrolls 50 calls,
        // pauses 51 calls, then state 1 resets it to 0 with a new deadline.
        if (contentWidth > containerWidth) {
            final int distance = MathUtil.abs(contentWidth - containerWidth);
            if (MathUtil.abs(this.dragCount) < distance) {
                if (this.dragDeadline - GameCanvas.frameTime < 0L) {
                    --this.dragCount;
                }
            } else {
                ++this.clickCount;
                if (this.clickCount > 50) {
                    this.resetCounters(1);
                }
            }
        }
    }
    
    public final void trackOverflow(final Item item) {
        if (!this.active) {
            return;
        }
        // The item line's width is 8 pixels per star plus the label in the item's font plus 5. For
        // example, 3 stars and an 80-pixel label give 24 + 80 + 5 = 109, which overflows a
        // 100-wide pane by 9.
        final int length = (item.starCount << 3) + HudRenderer.selectFont(item.iconId, 1).stringWidth(item.label) + 5;
        if (length > Screen2.itemWidth) {
            final int distance = MathUtil.abs(length - Screen2.itemWidth);
            // Same creep-then-pause cycle as `trackWidth`, applied to the horizontal
            // `scrollOffset`, with a pause of 41 calls before state 2 restores it.
            if (MathUtil.abs(this.scrollOffset) < distance) {
                if (this.scrollDeadline - GameCanvas.frameTime < 0L) {
                    --this.scrollOffset;
                }
            } else {
                ++this.scrollCount;
                if (this.scrollCount > 40) {
                    this.resetCounters(2);
                }
            }
        }
    }
    
    /**
     * State 1 restarts only the vertical cycle, state 2 only the horizontal one, and any other
     * value restarts both. Every branch sets the affected deadlines 2000 ahead of `frameTime`, so
     * creeping waits before it starts again.
     */
    public final void resetCounters(final int state) {
        if (state == 1) {
            this.dragCount = 0;
            this.clickCount = 0;
            this.dragDeadline = GameCanvas.frameTime + 2000L;
        } else if (state == 2) {
            this.scrollOffset = 0;
            this.scrollCount = 0;
            this.scrollDeadline = GameCanvas.frameTime + 2000L;
        } else {
            this.dragCount = 0;
            this.scrollOffset = 0;
            this.clickCount = 0;
            this.scrollCount = 0;
            this.scrollDeadline = (this.dragDeadline = GameCanvas.frameTime + 2000L);
        }
    }
    
    public void onResize() {
    }
    
    /**
     * Draws a bordered box whose top-left corner is `(bordWidth, bordHeight)`. `frameImages[13]`
     * holds the four corners stacked vertically, and `frameImages[18]` holds the four edge pieces
     * the same way. The box is never smaller than 3 corner tiles in either direction.
     */
    private static void drawFrame(final ScaledGraphics g, final int bordWidth, final int bordHeight, int itemsWidth, int itemsHeight) {
        final int rectWidth = HudRenderer.frameImages[13].getTilesWide();
        final int rectHeight = HudRenderer.frameImages[13].getTilesHigh() / 4;
        if (itemsWidth < rectWidth * 3) {
            itemsWidth = rectWidth * 3;
        }
        if (itemsHeight < rectHeight * 3) {
            itemsHeight = rectHeight * 3;
        }
        final int width = itemsWidth - rectWidth * 2;
        final int height = itemsHeight - rectHeight * 2;
        g.setColor(-11646386);
        g.fillRect(bordWidth + 1, bordHeight + 1, itemsWidth - 2, itemsHeight - 2);
        // Edge tiles are counted with a ceiling. The last one is placed flush against the far
        // corner and may overlap its neighbour. For example, a width of 100 with 8-pixel tiles
        // gives an 84 span, 11 tiles, and the last at offset 84.
        int loopCnt = width / rectWidth;
        if (width % rectWidth > 0) {
            ++loopCnt;
        }
        for (int index = 0; index < loopCnt; ++index) {
            if (index < loopCnt - 1) {
                g.drawImageRegion(HudRenderer.frameImages[18], 0, 0, rectWidth, rectHeight, 0, bordWidth + rectWidth + index * rectWidth, bordHeight, 0);
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight * 3, rectWidth, rectHeight, 0, bordWidth + rectWidth + index * rectWidth, bordHeight + itemsHeight - rectHeight, 0);
            } else {
                g.drawImageRegion(HudRenderer.frameImages[18], 0, 0, rectWidth, rectHeight, 0, bordWidth + width, bordHeight, 0);
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight * 3, rectWidth, rectHeight, 0, bordWidth + width, bordHeight + itemsHeight - rectHeight, 0);
            }
        }
        loopCnt = height / rectHeight;
        if (height % rectHeight > 0) {
            ++loopCnt;
        }
        for (int index2 = 0; index2 < loopCnt; ++index2) {
            if (index2 < loopCnt - 1) {
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight, rectWidth, rectHeight, 0, bordWidth, bordHeight + rectHeight + index2 * rectWidth, 0);
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight * 2, rectWidth, rectHeight, 0, bordWidth + itemsWidth - rectWidth, bordHeight + rectHeight + index2 * rectWidth, 0);
            } else {
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight, rectWidth, rectHeight, 0, bordWidth, bordHeight + height, 0);
                g.drawImageRegion(HudRenderer.frameImages[18], 0, rectHeight * 2, rectWidth, rectHeight, 0, bordWidth + itemsWidth - rectWidth, bordHeight + height, 0);
            }
        }
        // Corners are drawn after the edges so they cover the edge tiles' ends. They go clockwise
        // from top-left, using corner frames 0 to 3.
        g.drawImageRegion(HudRenderer.frameImages[13], 0, 0, rectWidth, rectHeight, 0, bordWidth, bordHeight, 0);
        g.drawImageRegion(HudRenderer.frameImages[13], 0, rectHeight, rectWidth, rectHeight, 0, bordWidth + itemsWidth - rectWidth, bordHeight, 0);
        g.drawImageRegion(HudRenderer.frameImages[13], 0, rectHeight * 2, rectWidth, rectHeight, 0, bordWidth + itemsWidth - rectWidth, bordHeight + itemsHeight - rectHeight, 0);
        g.drawImageRegion(HudRenderer.frameImages[13], 0, rectHeight * 3, rectWidth, rectHeight, 0, bordWidth, bordHeight + itemsHeight - rectHeight, 0);
    }
    
    @Override
    public void render(final ScaledGraphics g) {
        super.render(g);
    }
    
    @Override
    public void tick() {
        super.tick();
        this.scrollPane.tick();
        // Each sprite is advanced, then removed once its `visible` flag is set. The index steps
        // back after a removal so the element that shifted into this slot is not skipped.
        for (int i = 0; i < this.items.size(); ++i) {
            final EffectSprite item = (EffectSprite)this.items.get(i);
            item.advance();
            if (item.visible) {
                this.items.remove(item);
                --i;
            }
        }
    }
    
    @Override
    public void handleAction() {
        super.handleAction();
    }
    
    @Override
    public void updateButtons() {
        super.updateButtons();
        // The scroll pane only takes clicks whose point lies in the detail pane's column over the
        // full view height.
        if (GameCanvas.isPointInRect(Screen2.itemX, 0, Screen2.itemWidth, GameView.viewHeight, 0)) {
            this.scrollPane.handleClick();
        }
        Screen2.scrollBar.checkClick();
    }
    
    /**
     * A floating pane (not `fixedLayout`) starts inactive and is reactivated by `checkIdle` after
     * `timeout` calls. The scroll offset and both creep cycles restart before the `onResize` hook
     * runs.
     */
    public final void init() {
        if (this.fixedLayout) {
            this.active = true;
        } else {
            this.active = false;
        }
        this.idleTicks6 = 0;
        this.scrollPane.offsetY = 0;
        this.resetCounters(0);
        this.onResize();
    }
    
    /**
     * Call once per frame. While inactive, it counts calls and, on reaching `timeout`, activates
     * the pane and calls `onDismiss`. It also keeps pushing the singleton's vertical deadline
     * forward so its auto-scroll cannot begin while this pane is hidden.
     */
    public final void checkIdle() {
        if (!this.active) {
            ++this.idleTicks6;
            if (this.idleTicks6 >= Screen2.timeout) {
                this.active = true;
                this.onDismiss();
            }
            getInstance().dragDeadline = GameCanvas.frameTime + 2000L;
            return;
        }
        this.idleTicks6 = 0;
    }
    
    public void release(final VectorList items) {
        leftButton = null;
        middleButton = null;
        sideButton = null;
    }
    
    public void onDismiss() {
    }
    
    /**
     * Only floating panes move. X is clamped to 8-pixel side margins. Y is clamped below
     * `minHeight`, and then above a bottom limit of `viewHeight - minHeight - 20`, so for a pane
     * too tall for both the bottom clamp wins.
     */
    public final void setPosition(final int offsetX, final int offsetY) {
        if (this.fixedLayout) {
            return;
        }
        Screen2.itemX = offsetX;
        if (Screen2.itemX + Screen2.itemWidth > GameView.viewWidth - 8) {
            Screen2.itemX = GameView.viewWidth - Screen2.itemWidth - 8;
        }
        if (Screen2.itemX < 8) {
            Screen2.itemX = 8;
        }
        Screen2.itemY = offsetY;
        if (Screen2.itemY < GameCanvas.minHeight) {
            Screen2.itemY = GameCanvas.minHeight;
        }
        if (Screen2.itemY + Screen2.itemHeight > GameView.viewHeight - GameCanvas.minHeight - 20) {
            Screen2.itemY = GameView.viewHeight - GameCanvas.minHeight - 20 - Screen2.itemHeight;
        }
    }
    
    /**
     * A negative `cursorIndex` draws nothing. The marker is shown only while its scrolled y
     * (`markerSize` minus `scrollOffset`) lies within `scrollY` to `scrollY + itemWidth`. It is
     * offset up-left by `itemHeight`, plus 5 pixels, plus 1 more on one frame in every seven.
     */
    public static void drawCursor(final ScaledGraphics g, final int cursorIndex, final int itemX, final int markerSize, final int scrollY, final int itemWidth, final int itemHeight, final int scrollOffset) {
        if (cursorIndex < 0) {
            return;
        }
        GameCanvas.applyCamera(g);
        if (markerSize - scrollOffset >= scrollY && markerSize - scrollOffset <= scrollY + itemWidth) {
            int modifier = 0;
            if (GameCanvas.frameCount % 7 > 5) {
                ++modifier;
            }
            modifier += 5;
            g.drawImage(HudRenderer.buttonFace, itemX - itemHeight + modifier, markerSize - itemHeight - scrollOffset + modifier, 0);
        }
    }
    
    public void onHover(final int cursorPos, final int markerPos) {
        // Position 0 backs out of whichever of the four tabs is current by opening its parent. Tab
        // B with its panel visible instead resets the main tab's mode and tab A's idle ticks, then
        // shows tab A over the login screen. The checks are not exclusive, and all positions reach
        // the base handler.
        switch (cursorPos) {
            case 0: {
                if (GameCanvas.currentScreen == GameCanvas.menuTabA) {
                    GameCanvas.menuTabA.parent.open(GameCanvas.menuTabA.parent);
                }
                if (GameCanvas.currentScreen == GameCanvas.menuTabB) {
                    if (GameCanvas.menuTabB.panel.visible) {
                        final InventoryTab mainTab = GameCanvas.mainTab;
                        final byte tabMode = 0;
                        ((ShopGridPanel)mainTab).tabMode = (byte)tabMode;
                        final byte idleTicks6 = 0;
                        GameCanvas.menuTabA.idleTicks = idleTicks6;
                        GameCanvas.menuTabA.show(GameCanvas.loginScreen);
                    } else {
                        GameCanvas.menuTabB.parent.open(GameCanvas.menuTabB.parent);
                    }
                }
                if (GameCanvas.currentScreen == GameCanvas.menuTabC) {
                    GameCanvas.menuTabC.parent.open(GameCanvas.menuTabC.parent);
                }
                if (GameCanvas.currentScreen == GameCanvas.menuTabD) {
                    GameCanvas.menuTabD.parent.open(GameCanvas.menuTabD.parent);
                }
                GameCanvas.currentMessage.setState((byte)2);
                break;
            }
            default: {
                break;
            }
        }
        super.onHover(cursorPos, markerPos);
    }
    
    /**
     * Places `button` one `height` below `posY` in slot 0 (left at `width`), 1 (centre) or 2
     * (right). Any other slot leaves its bounds unchanged. Three or more rows widen the span by
     * `arcSize + 12`.
     */
    public static MenuButton layoutButton(final int width, final int posY, final int scrollWidth, final int height, final int arcSize, final MenuButton button, final int offsetX, final int rowCount, final int buttonCount) {
        final int buttonPosY = posY + height;
        final boolean canScroll = GameCanvas.smallScreen;
        if (rowCount < 3) {
            if (offsetX == 0) {
                button.setBoundsWithText(width, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
            } else if (offsetX == 2) {
                int buttonPosX = width + scrollWidth - MenuButton.defaultWidth;
                // On small screens with several buttons, slots are packed at fixed steps instead.
                // The shift binds after the addition, so with a default width of 40, slot 2 lands
                // at `width + 86` and slot 1 at `width + 43`.
                if (canScroll && buttonCount != 1) {
                    buttonPosX = width + (MenuButton.defaultWidth + 3 << 1);
                }
                button.setBoundsWithText(buttonPosX, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
            } else if (offsetX == 1) {
                int buttonPosX = width + (scrollWidth - MenuButton.defaultWidth) / 2;
                if (canScroll && buttonCount != 1) {
                    buttonPosX = width + MenuButton.defaultWidth + 3;
                }
                button.setBoundsWithText(buttonPosX, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
            }
        } else if (offsetX == 0) {
            button.setBoundsWithText(width, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
        } else if (offsetX == 2) {
            button.setBoundsWithText(width + scrollWidth + arcSize - MenuButton.defaultWidth + 12, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
        } else if (offsetX == 1) {
            button.setBoundsWithText(width + (scrollWidth + arcSize - MenuButton.defaultWidth + 12) / 2, buttonPosY, MenuButton.defaultWidth, MenuButton.defaultHeight, button.text);
        }
        return button;
    }
    
    public final void addItem(final int x1, final int y1, final int cellWidth, final int cellHeight, final int repeatCount, final int groups) {
        final SkillEffect3 skillEffect3 = new SkillEffect3(x1, y1, cellWidth, cellHeight, 0, 0);
        this.items.add(skillEffect3);
    }
    
    /**
     * Only sprites whose `repeatCount` is 0 paint their base here.
     */
    public final void drawChildren(final ScaledGraphics g, final int includeX) {
        for (int i = 0; i < this.items.size(); ++i) {
            final EffectSprite sprite = (EffectSprite)this.items.get(i);
            if (sprite.repeatCount == 0) {
                sprite.paintBase(g);
            }
        }
    }
    
    public void onSelect(final int cellIndex, final Item item) {
    }
    
    public void onBind(final Item boundItem, final VectorList relatedTabs) {
    }
    
    /**
     * Drops the singleton and zeroes the shared layout. After this, with a pointer enabled,
     * `cursorImage` must be set again before the next construction, because the constructor draws
     * on it.
     */
    public static void clears() {
        Screen2.instance = null;
        Screen2.panelX = 0;
        Screen2.panelY = 0;
        Screen2.panelWidth = 0;
        Screen2.panelHeight = 0;
        Screen2.contentX = 0;
        Screen2.contentY = 0;
        Screen2.contentWidth = 0;
        Screen2.contentHeight = 0;
        Screen2.titleHeight = 0;
        Screen2.itemX = 0;
        Screen2.itemY = 0;
        Screen2.itemWidth = 0;
        Screen2.itemHeight = 0;
        Screen2.borderWidth = 0;
        Screen2.labelWidth2 = 0;
        Screen2.scrollBar = null;
        Screen2.columns = 0;
        Screen2.rows = 0;
        Screen2.rowGap = 0;
        Screen2.timeout = 0;
        Screen2.cursorImage = null;
        Screen2.selectedTitle = null;
        Screen2.layoutMode = 0;
    }
    public byte sizeHint;
    public byte iconId = 0;
    public int focusIndex = -1;
    public String title = "";
    /**
     * Shared instance built by `getInstance` and dropped by `clears`.
     */
    private static Screen2 instance;
    /**
     * The outer grid panel, including its border. The tab strip is drawn to the left of `panelX`.
     */
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    /**
     * The inner grid area that the panel border surrounds.
     */
    public static int contentX;
    public static int contentY;
    public static int contentWidth;
    public static int contentHeight;
    public static int titleHeight;
    /**
     * The detail pane. Its position is fixed by the constructor in fixed layout, or moved by
     * `setPosition` when floating.
     */
    public static int itemX;
    public static int itemY;
    public static int itemWidth;
    public static int itemHeight;
    public static int borderWidth;
    /**
     * Width of the tab strip left of the panel. After construction it is always between 20 and 32.
     */
    public static int labelWidth2;
    public int data;
    public MenuButton closeButton;
    public static MenuButton scrollBar;
    public static byte columns;
    public static byte rows;
    public static byte rowGap;
    /**
     * Whether the detail pane draws and auto-scrolls. `fixedLayout` false means the pane floats
     * and starts hidden after `init`.
     */
    private boolean active = true;
    private boolean fixedLayout = true;
    public boolean marked = false;
    public boolean visible = false;
    private byte idleTicks6 = 0;
    public static byte timeout;
    public ScrollBar scrollPane;
    public static SpriteAnimation cursorImage;
    private static String selectedTitle;
    /**
     * Vertical creep offset added to the detail content's y. It stays zero or negative and is
     * reset by `resetCounters`.
     */
    private int dragCount;
    private int clickCount;
    private int scrollCount;
    /**
     * Horizontal creep offset for the item's stars and label line. It stays zero or negative.
     */
    private int scrollOffset;
    /**
     * `frameTime` values after which creeping may resume, set 2000 ahead on each reset.
     */
    private long dragDeadline;
    private long scrollDeadline;
    public static int layoutMode;
    /**
     * Effect sprites added by `addItem`, advanced and pruned in `tick`, and painted in
     * `drawChildren`.
     */
    private VectorList items = new VectorList();
}

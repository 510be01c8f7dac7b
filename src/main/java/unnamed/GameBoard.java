/*
 * Lays out and draws a two-part panel: a framed list of boards with tab markers on its left, and a
 * detail popup on its right that shows either a task (text, item grid, rewards) or an item (name
 * and description lines). The constructor computes all of the shared static geometry from the
 * screen size, so every instance and the static drawList read the layout of the board constructed
 * last. Per-instance timers drive automatic marquee scrolling of long names and text, with a pause
 * of 2000 past lastFrameTime after each reset, while a ScrollBar handles dragged scrolling. A
 * lazily created shared instance also has its timers reset from onEnter and handleIdle, and clears
 * drops it along with the static layout.
 */
package unnamed;

import com.team.sttt.Config;

public class GameBoard extends HudRenderer {

    // --- State ---
    public byte dir;
    /**
     * Chooses the level icon drawList draws for this board: values below 10 index rows of
     * iconImages[5], higher values index rows of iconImages[16].
     */
    public byte level = 0;
    public int tick = -1;
    /**
     * Copied into the panel's text bar by drawList when this board is the selected list entry.
     */
    public String title = "";

    // --- Layout ---
    private static GameBoard instance;
    /**
     * Static geometry written by the constructor and read by the static drawList; all instances
     * share it, so constructing another board moves every board.
     */
    public static int panelX, panelY, panelWidth, panelHeight;
    public static int listX, listY, listWidth, listHeight;
    public static int cellSpan;
    public static int popupX, popupY, popupWidth, popupHeight;
    public static int rowPadding;
    public static int detailWidth;
    public int selectedIndex;
    public MenuItem rightButtons;
    public static MenuItem leftButtons;
    /**
     * visibleRows is the number of cells across the list, visibleColumns the number down (capped
     * at 8), and cellGap the pixel gap around each cell.
     */
    public static byte visibleRows, visibleColumns, cellGap;
    /**
     * enabled gates every popup draw and both auto-scrolls; compact becomes false on narrow
     * screens, which switches the popup to the tiled panel frame and sets its width to listHeight.
     */
    private boolean enabled = true;
    private boolean compact = true;
    /**
     * highlighted adds the animated menu frame on this board's row in drawList; hovered changes
     * where a back move from the social tab goes in onMove.
     */
    public boolean highlighted = false;
    public boolean hovered = false;
    /**
     * Counts handleIdle calls made while the popup is disabled; it is compared with maxIdle, which
     * the constructor sets to 40.
     */
    private byte idleCounter = 0;
    public static byte maxIdle;

    // --- References ---
    public ScrollBar scroller;
    public static AnimatedSprite frameSprite;
    private static String selectedTitle;
    /**
     * The A and B offsets hold the text and name marquee positions (zero or negative). The fail
     * counts tally calls spent at the end of the travel, and the next times mark when scrolling
     * may start; resetTimers sets all three for each channel.
     */
    private int scrollOffsetA;
    private int failCountA;
    private int failCountB;
    private int scrollOffsetB;
    private long nextTimeA;
    private long nextTimeB;
    /**
     * Set by initStatics to 3 when pointers are supported on a wide screen, and to 2 otherwise.
     */
    public static int debugMode;

    // --- Sprites ---
    private ObjectList sprites = new ObjectList();

    static {
        // Runs once when the class loads: it registers the class, then sets the static defaults
        // before any constructor reads detailWidth.
        Static.regClass(71);
        GameBoard.initStatics();
    }

    public static void initStatics() {
        int n2;

        GameBoard.detailWidth = 16;
        GameBoard.maxIdle = 0;
        selectedTitle = "";
        // Only a wide screen with pointer support gets mode 3; narrow screens get 2 even when a
        // pointer is available.
        if (GameScreen.narrowScreen) {
            n2 = 2;
        } else if (GameScreen.pointerSupported) {
            n2 = 3;
        } else {
            n2 = 2;
        }
        debugMode = n2;
    }

    /**
     * Creates the shared board lazily. clears nulls it, so the next call builds a fresh one, which
     * reruns the constructor and rewrites the static layout.
     */
    private static GameBoard getInstance() {
        if (instance == null) {
            instance = new GameBoard();
        }
        return instance;
    }

    public void onEnter() {
        // Order matters: prepare sets enabled and resets this board's timers, then the shared
        // instance's timers are reset too, and that can be a different object from this.
        prepare();
        scroller.velocity = 0;
        getInstance().resetTimers(0);
        GameScreen.modalDialog.setStateForCurrent((byte) 2);
    }

    public void onShow() {
    }

    public GameBoard() {
        int count;

        // Six cells across when the screen is more than 20 pixels wider than the design width,
        // otherwise five.
        if (Config.screenWidth - GameScreen.designWidth > 20) {
            count = 6;
        } else {
            count = 5;
        }
        visibleRows = (byte) count;
        // Extra height above 45 adds one row per 20 pixels on top of four: 60 extra gives 60/20+4
        // = 7, and 100 extra gives 9, which the cap below cuts to 8.
        if (Config.screenHeight - GameScreen.designHeight > 45) {
            count = (byte) ((Config.screenHeight - GameScreen.designHeight) / 20 + 4);
        } else {
            count = 4;
        }
        visibleColumns = (byte) count;
        if (visibleColumns > 8) {
            visibleColumns = 8;
        }
        cellGap = 2;
        rowPadding = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
        // The cell size is the scaled width of iconImages[4]. Each axis holds n cells and n+1
        // gaps, so 5 cells of 30 with a gap of 2 give 5*30 + 6*2 = 162 pixels.
        int width = listWidth = (visibleRows + 1) * cellGap + visibleRows * GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
        int height = listHeight = (visibleColumns + 1) * cellGap + visibleColumns * GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
        // Sum of the scaled heights of iconImages[10] and iconImages[3]; half of it pushes the
        // list below the screen centre.
        cellSpan = GameImage.scaledHeightOf(HudRenderer.iconImages[10].image) + GameImage.scaledHeightOf(HudRenderer.iconImages[3].image);
        if (!GameScreen.narrowScreen) {
            // On wider screens the popup takes 85 pixels plus any width beyond 20 spare pixels,
            // never more than the list width: 30 spare pixels give 95.
            popupWidth = Config.screenWidth - GameScreen.designWidth - 20 + 85;
            if (popupWidth > width) {
                popupWidth = width;
            }
        } else {
            // Narrow screens use the non-compact layout, which also makes prepare disable the
            // popup until handleIdle re-enables it.
            compact = false;
        }
        popupHeight = height;
        // In compact mode the list moves left by half the popup width, so the list and popup
        // together sit around the screen centre.
        int popupShift = compact ? popupWidth / 2 : 0;

        listX = Config.centerX - width / 2 - popupShift + 2;

        listY = Config.centerY - height / 2 + cellSpan / 2;
        // If centring would put the list at or above the top edge, it starts one border thickness
        // down instead.
        if (listY <= 0) {
            listY = GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        }
        // The panel is the list grown on every side by the scaled height of iconImages[2], which
        // serves as the border thickness.
        panelX = listX - GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        panelY = listY - GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        panelWidth = width + 2 * GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        panelHeight = height + 2 * GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        // When the panel would reach into the bottom button row of height MenuItem.defaultHeight,
        // the list is lifted by the overlap plus 5 pixels and panelY follows it; panelX and
        // panelHeight stay unchanged.
        if (panelY + panelHeight > Config.screenHeight - MenuItem.defaultHeight) {
            listY = listY - (panelY + panelHeight - (Config.screenHeight - MenuItem.defaultHeight)) - 5;
            panelY = listY - GameImage.scaledHeightOf(HudRenderer.iconImages[2].image);
        }
        if (compact ) {
            // The popup starts to the right of the panel's right border, plus the height of
            // iconImages[3]. In the non-compact layout its width is replaced by listHeight.
            popupX = listX + width + 2 * GameImage.scaledHeightOf(HudRenderer.iconImages[2].image) + GameImage.scaledHeightOf(HudRenderer.iconImages[3].image);
            popupY = listY;
        } else {
            popupX = listX + width + 2 * GameImage.scaledHeightOf(HudRenderer.iconImages[2].image) + GameImage.scaledHeightOf(HudRenderer.iconImages[3].image);
            popupY = listY;
            popupWidth = listHeight;
        }
        maxIdle = 40;
        // The scroll bar covers the popup below its first text line, one line height plus 5
        // pixels, which is where drawItemDetail starts its description lines.
        scroller = new ScrollBar(popupX, popupY + GameScreen.lineHeight + 5, popupWidth, popupHeight - (GameScreen.lineHeight + 5), 0, 0, 35, true);
        GameBoard.leftButtons = new MenuItem(Constants.closeLabel, 0, this);
        // With a pointer, the close button becomes an icon just above the panel's top-right
        // corner; otherwise it becomes the inherited right soft button.
        if (GameScreen.pointerSupported) {
            final int iconX = panelX + panelWidth - frameSprite.frameWidth;
            final int iconY = panelY - frameSprite.frameHeight - 1;
            GameBoard.leftButtons.initWithIcon(iconX, iconY, Constants.closeLabel, frameSprite, 2, 0);
        } else {
            rightButton = GameBoard.leftButtons;
        }
        rightButtons = new MenuItem(Constants.backLabel, 1, this);
        // detailWidth, the width of the row tabs left of the panel, takes panelX when that is
        // larger than 16. It is then shrunk to leave a 5-pixel margin and clamped to 20..32.
        // panelX 40 gives 40, then 35, then 32; panelX 10 keeps the current value, then gives 5,
        // then 20.
        if (panelX > 16) {
            detailWidth = panelX;
        }
        if (panelX - detailWidth < 5) {
            detailWidth = panelX - 5;
        }
        if (detailWidth > 32) {
            detailWidth = 32;
        }
        if (detailWidth < 20) {
            detailWidth = 20;
        }
    }

    public final void scrollTo(int n2, int n3) {
        // Positions the bar at n2, plus n3 lines, plus the 5-pixel header gap, minus listHeight,
        // then zeroes its velocity: n2 0, n3 10, line height 12 and listHeight 100 give 25.
        int maxScroll = n2 + n3 * GameScreen.lineHeight + 5 - listHeight;
        scroller.setPosition(maxScroll);
        scroller.velocity = 0;
    }

    public void onSlotChanged(int n) {
    }

    /**
     * Expects every entry of list to be a GameBoard. Row i sits 19 pixels below row i-1, starting
     * 5 pixels below panelY, and the whole strip is shifted up by scrollOffset.
     */
    public static void drawList(GraphicsWrapper gw, ObjectList list, int selectedOverride,
                                  int scrollOffset) {
        drawBigFrame(gw, listX, listY, listWidth, listHeight, 0, visibleRows, rowPadding + cellGap, true);
        // Clips drawing to the tab strip just left of the panel, over the list's vertical range.
        gw.setClipRect(panelX - detailWidth, listY, detailWidth + 2, listHeight);
        gw.translate(0, -scrollOffset);
        // Number of 5-pixel middle pieces between the 8-pixel left cap and the 4-pixel right cap,
        // rounded up: detailWidth 32 gives 20/5 = 4, and detailWidth 25 gives 13/5 rounded up to
        // 3.
        int segmentCount = (detailWidth - 8 - 4) % 5 == 0 ? (detailWidth - 8 - 4) / 5 : (detailWidth - 8 - 4) / 5 + 1;
        // The first pass draws unselected tabs from the source row at y 20, so the selected tab
        // drawn in the second pass lands on top of them.
        for (int i = 0; i < list.size(); ++i) {
            list.get(i);
            if (selectedOverride != i) {
                for (int j = 0; j < segmentCount; ++j) {
                    // The last middle piece is pinned against the right cap instead of following
                    // the 5-pixel step, so a rounded-up count overlaps its neighbour rather than
                    // running past it.
                    if (j == segmentCount - 1) {
                        gw.drawRegion(HudRenderer.iconImages[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
                    }
                    else {
                        gw.drawRegion(HudRenderer.iconImages[0], 8, 20, 5, 20, 0, panelX - detailWidth + 8 + j * 5, panelY + i * 19 + 5, 0);
                    }
                }
                gw.drawRegion(HudRenderer.iconImages[0], 0, 20, 8, 20, 0, panelX - detailWidth, panelY + i * 19 + 5, 0);
                gw.drawRegion(HudRenderer.iconImages[0], 13, 20, 4, 20, 0, panelX - 4, panelY + i * 19 + 5, 0);
            }
        }
        // The second pass draws the selected tab from source row 0, with its cap two pixels
        // further right, then draws the level icon and any highlight for every row.
        for (int i = 0; i < list.size(); ++i) {
            final GameBoard board = (GameBoard)list.get(i);
            if (selectedOverride == i) {
                for (int j = 0; j < segmentCount; ++j) {
                    if (j == segmentCount - 1) {
                        gw.drawRegion(HudRenderer.iconImages[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
                    }
                    else {
                        gw.drawRegion(HudRenderer.iconImages[0], 8, 0, 5, 20, 0, panelX - detailWidth + 8 + j * 5, panelY + i * 19 + 5, 0);
                    }
                }
                gw.drawRegion(HudRenderer.iconImages[0], 0, 0, 8, 20, 0, panelX - detailWidth, panelY + i * 19 + 5, 0);
                gw.drawRegion(HudRenderer.iconImages[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + i * 19 + 5, 0);
                // The selected board's title is stored in a static for the text bar below; when no
                // index matches, the previous title stays.
                GameBoard.selectedTitle = board.title;
            }
            final int level = board.level;
            // Each icon row is 16 pixels tall: level 3 reads y 48 of iconImages[5], and level 12
            // reads row 2, at y 32, of iconImages[16].
            if (level < 10) {
                gw.drawRegion(HudRenderer.iconImages[5], 0, level << 4, 14, 16, 0, panelX - detailWidth / 2 + 1, panelY + i * 19 + 10 - 3, 17);
            }
            else {
                final int iconRow = level - 10;
                gw.drawRegion(HudRenderer.iconImages[16], 0, iconRow << 4, 14, 16, 0, panelX - detailWidth / 2 + 1, panelY + i * 19 + 10 - 3, 17);
            }
            if (board.highlighted) {
                // The highlight animates by advancing one frame every 6 counts of frameCounter,
                // wrapping at menuFrame.frameCount.
                HudRenderer.menuFrame.drawFrameAt(GameScreen.frameCounter / 6 % HudRenderer.menuFrame.frameCount, panelX - 5, panelY + i * 19 + 10 - 1, 0, 17, gw);
            }
        }
        // The camera clip replaces the tab-strip clip before the title bar and close icon are
        // drawn.
        GameScreen.applyCameraClip(gw);
        drawTextBar(gw, panelX, panelY, panelWidth, GameBoard.selectedTitle, 0);
        if (GameScreen.pointerSupported) {
            GameBoard.leftButtons.drawStateIcon(gw, GameBoard.leftButtons.posX, GameBoard.leftButtons.posY, 1);
        }
    }

    public void onExit() {
    }

    // Draws the description, item grid and reward grid of a task in the popup.
    public final void drawTaskDetail(GraphicsWrapper gw, TaskInfo info, int x, int y) {
        if (enabled) {
            int width = popupWidth;
            int height = popupHeight;
            GameScreen.applyCameraClip(gw);
            // Non-compact popups use the tiled frame, one pixel wider on each side and two pixels
            // taller at each end. Compact popups pass visibleColumns and the list's cell pitch to
            // drawBigFrame.
            if (!compact) {
                drawPanelFrame(gw, x - 1, y - 2, width + 2, height + 4);
            } else {
                drawBigFrame(gw, x, y, width, height, 1, visibleColumns, rowPadding + cellGap, true);
            }
            // Content is drawn only when a task is present and RequestState.isPending(0) is false;
            // otherwise the wrapped placeholder text below fills the popup.
            if (info != null && !RequestState.isPending((byte) 0)) {
                gw.setClipRect(x, y, width, height);
                // Type 1 tasks show the finished icon at the top right; other tasks show the
                // status sprite frame the task chooses.
                if (info.type == 1) {
                    gw.drawRegion(HudRenderer.finishedIcon, 0, 0, HudRenderer.finishedIcon.getWidth(), HudRenderer.finishedIcon.getHeight(), 1, x + width - HudRenderer.finishedIcon.getWidth(), y + 1, 0);
                } else {
                    HudRenderer.statusSprite.drawFrame(info.getIconFrame(), x + width - HudRenderer.statusSprite.frameWidth, y + 1, 1, gw);
                }
                int top = y + 2;
                gw.setClipRect(x, top, width, height - 2);
                // Content moves up by the dragged scroll offset and, through scrollOffsetA, by the
                // automatic scroll, so lines, items and rewards all move together.
                gw.translate(0, -scroller.offset);
                for (int line = 0; line < info.lines.length; line++) {
                    HudRenderer.getFont(0, 0).drawString(gw, info.lines[line], x + 2, top + line * GameScreen.lineHeight + scrollOffsetA, 0);
                }
                if (info.items != null && info.items.size() > 0) {
                    // Items start 5 pixels below the last text line, and gridPositions wraps them
                    // into rows of as many cells as fit the width.
                    int itemsY = top + info.lines.length * GameScreen.lineHeight + 5 + scrollOffsetA;
                    int[][] cells = gridPositions(info.items, width, x + 2, itemsY);
                    for (int k = 0; k < info.items.size(); k++) {
                        Item item;
                        if ((item = (Item) info.items.get(k)) != null) {
                            int cellX = cells[k][0];
                            int cellY = cells[k][1];
                            // The item icon is drawn first, and the iconImages[4] cell frame is
                            // drawn over it.
                            item.drawIcon(gw, cellX, cellY, GameImage.scaledWidthOf(HudRenderer.iconImages[4].image), true, false);
                            gw.drawImage(HudRenderer.iconImages[4], cellX, cellY, 0);
                        }
                    }
                }
                if (info.rewards != null && info.rewards.size() > 0) {
                    // The rewards label sits below the item grid, whose height comes from
                    // info.itemsHeight with popupWidth; the reward grid then starts one line plus
                    // 5 pixels lower.
                    int labelY = top + info.lines.length * GameScreen.lineHeight + 5 + scrollOffsetA + info.itemsHeight(popupWidth, false);
                    HudRenderer.getFont(0, 0).drawString(gw, Constants.rewardsLabel, x + 2, labelY, 0);
                    int rewardsY = labelY + GameScreen.lineHeight + 5;
                    int[][] cells = gridPositions(info.rewards, width, x + 2, rewardsY);
                    for (int k = 0; k < info.rewards.size(); k++) {
                        Item item;
                        if ((item = (Item) info.rewards.get(k)) != null) {
                            int cellX = cells[k][0];
                            int cellY = cells[k][1];
                            item.drawIcon(gw, cellX, cellY, GameImage.scaledWidthOf(HudRenderer.iconImages[4].image), true, false);
                            gw.drawImage(HudRenderer.iconImages[4], cellX, cellY, 0);
                        }
                    }
                }
                GameScreen.applyCameraClip(gw);
                // Returning here skips the placeholder text used when no task can be shown.
                return;
            }
            String message = Constants.placeholderTexts[2];
            // The placeholder is wrapped to the popup width less 4 pixels of margin and drawn one
            // font height per line.
            String[] lines = TextFont.regular.splitLines(message, width - 4);
            for (int k = 0; k < lines.length; k++) {
                TextFont.regular.drawString(gw, lines[k], x + 4, y + 4 + k * TextFont.regular.getHeight(), 0);
            }
        }
    }

    // Lays entries out in rows of icon cells; each row of the result is {x, y}.
    private static int[][] gridPositions(ObjectList entries, int width, int left, int top) {
        // Returns null for an empty list; both callers check the size first.
        if (entries.size() > 0) {
            // Each cell is the width of iconImages[4] plus a 5-pixel gap, and at least one column
            // is used even when the width is smaller than a cell.
            int cellSize = HudRenderer.iconImages[4].getWidth() + 5;
            int columns;
            if ((columns = width / cellSize) <= 0) {
                columns = 1;
            }
            int[][] cells = ArrayUtil.newIntMatrix(entries.size(), 2);
            for (int k = 0; k < cells.length; k++) {
                // Entries fill rows left to right: width 100 and icon width 20 give cells of 25
                // and 4 columns, so entry 5 lands at (left+25, top+25).
                cells[k][0] = left + k % columns * cellSize;
                cells[k][1] = top + k / columns * cellSize;
            }
            return cells;
        }
        return null;
    }

    // Draws the name and description lines of an item in the popup.
    public final void drawItemDetail(GraphicsWrapper gw, Item item, ObjectList list, int x, int y, int mode) {
        if (enabled) {
            int width = popupWidth;
            int height = popupHeight;
            GameScreen.applyCameraClip(gw);
            if (!compact) {
                drawPanelFrame(gw, x - 1, y - 2, width + 2, height + 4);
            } else {
                drawBigFrame(gw, x, y, width, height, 1, visibleColumns, rowPadding + cellGap, true);
            }
            // Uses the same gating as the task popup; mode 1 only changes which placeholder text
            // appears.
            if (item != null && !RequestState.isPending((byte) 0)) {
                gw.setClipRect(x + 1, y, width - 2, height);
                // The name is clipped one pixel inside each side and shifted left by the negative
                // scrollOffsetB marquee. It is drawn before the translate below, so vertical
                // scrolling leaves it fixed.
                item.drawName(gw, x + 2 + scrollOffsetB, y + 2, 0);
                int lineY = y + GameScreen.lineHeight + 5;
                gw.setClipRect(x, lineY, width, height - GameScreen.lineHeight - 5);
                gw.translate(0, -scroller.offset);
                for (int k = 0; k < item.details.size(); k++) {
                    DescriptionLine line = (DescriptionLine) item.details.get(k);
                    int lineX = x;
                    // Kind 1 lines are icons placed by align (1 at the right edge, 2 at the
                    // centre, otherwise at the left) and advance by the taller of the icon and a
                    // text line. All other lines are text, right-aligned when align is 1, and
                    // advance one line height.
                    if (line.kind == 1) {
                        if (line.align == 1) {
                            lineX = x + width - 2;
                        } else if (line.align == 2) {
                            lineX = x + width / 2;
                        }
                        line.drawIcon(gw, lineX, lineY + scrollOffsetA);
                        int rowHeight;
                        if ((rowHeight = GameScreen.lineHeight) < line.icon.height) {
                            rowHeight = line.icon.height;
                        }
                        lineY += rowHeight;
                    } else {
                        int textX;
                        if (line.align == 1) {
                            textX = x + width - 2;
                        } else {
                            textX = x + 2;
                        }
                        line.drawText(gw, textX, lineY + scrollOffsetA, width);
                        lineY += GameScreen.lineHeight;
                    }
                }
                return;
            }
            String message = Constants.placeholderTexts[0];
            if (mode == 1) {
                message = Constants.placeholderTexts[1];
            }
            String[] lines = TextFont.regular.splitLines(message, width - 4);
            for (int k = 0; k < lines.length; k++) {
                TextFont.regular.drawString(gw, lines[k], x + 4, y + 4 + k * TextFont.regular.getHeight(), 0);
            }
        }
    }

    // Scrolls a name that is wider than the popup, pausing at the end.
    public final void updateNameScroll(Item item) {
        int needed;
        // The needed width is 8 pixels per icon, plus the name width in the item's font, plus 5
        // pixels: popupWidth 80 with 110 needed gives 30 pixels of overflow.
        if (enabled && (needed = (item.iconCount << 3) + HudRenderer.getFont(item.color, 1).stringWidth(item.name) + 5) > popupWidth) {
            int overflow = MathUtil.abs(needed - popupWidth);
            if (MathUtil.abs(scrollOffsetB) < overflow) {
                // The times are compared by subtraction. Once the pause has passed, the offset
                // moves one pixel left per call until it reaches the overflow.
                if (nextTimeB - GameScreen.lastFrameTime < 0L) {
                    scrollOffsetB--;
                    return;
                }
            } else {
                // At the end of the travel, the 41st further call resets the name marquee to 0
                // with a fresh pause, so the name scrolls again after the wait.
                failCountB++;
                if (failCountB > 40) {
                    resetTimers(2);
                }
            }
        }
    }

    // Scrolls text that is taller than the view, pausing at the end.
    public final void updateTextScroll(int contentHeight, int viewHeight) {
        // Automatic text scrolling runs when there is no pointer or the layout is non-compact; in
        // the compact pointer layout only the dragged scroll bar moves the text.
        if (enabled && (!GameScreen.pointerSupported || !compact) && contentHeight > viewHeight) {
            int overflow = MathUtil.abs(contentHeight - viewHeight);
            if (MathUtil.abs(scrollOffsetA) < overflow) {
                if (nextTimeA - GameScreen.lastFrameTime < 0L) {
                    scrollOffsetA--;
                    return;
                }
            } else {
                // After reaching the end, the 51st further call returns the text to the top with a
                // fresh pause.
                failCountA++;
                if (failCountA > 50) {
                    resetTimers(1);
                }
            }
        }
    }

    // 1 resets the text scroll, 2 the name scroll, anything else both.
    public final void resetTimers(int which) {
        if (which == 1) {
            scrollOffsetA = 0;
            failCountA = 0;
            // Each reset delays the next scroll step until 2000 past lastFrameTime.
            nextTimeA = GameScreen.lastFrameTime + 2000L;
            return;
        }
        if (which == 2) {
            scrollOffsetB = 0;
            failCountB = 0;
            nextTimeB = GameScreen.lastFrameTime + 2000L;
            return;
        }
        scrollOffsetA = 0;
        scrollOffsetB = 0;
        failCountA = 0;
        failCountB = 0;
        nextTimeB = nextTimeA = GameScreen.lastFrameTime + 2000L;
    }

    public void onUpdate() {
    }

    private static void drawPanelFrame(GraphicsWrapper gw, int x, int y, int width, int height) {
        // iconImages[13] holds four corner tiles stacked vertically, so a tile is a quarter of its
        // height. iconImages[18] holds the edge strips in rows: top 0, left 1, right 2, bottom 3.
        final int tileWidth = HudRenderer.iconImages[13].getWidth();
        final int tileHeight = HudRenderer.iconImages[13].getHeight() / 4;
        int frameWidth = width;
        int frameHeight = height;
        // The frame grows to at least three tiles each way, so both corners and one edge tile fit.
        if (frameWidth < tileWidth * 3) {
            frameWidth = tileWidth * 3;
        }
        if (frameHeight < tileHeight * 3) {
            frameHeight = tileHeight * 3;
        }
        final int innerWidth = frameWidth - tileWidth * 2;
        final int innerHeight = frameHeight - tileHeight * 2;
        gw.setColor(-11646386);
        // The interior is filled first, inset by one pixel, so the edges and corners drawn
        // afterwards cover its border.
        gw.fillRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        // Edge tiles are counted rounded up, and the last one is placed flush against the far
        // corner, so it overlaps its neighbour instead of running past. Inner width 50 with tile
        // 16 gives 4 tiles, the last spanning x+50 to x+66, where the right corner begins.
        int columns = innerWidth / tileWidth;
        if (innerWidth % tileWidth > 0) {
            ++columns;
        }
        for (int i = 0; i < columns; ++i) {
            if (i < columns - 1) {
                gw.drawRegion(HudRenderer.iconImages[18], 0, 0, tileWidth, tileHeight, 0, x + tileWidth + i * tileWidth, y, 0);
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + tileWidth + i * tileWidth, y + frameHeight - tileHeight, 0);
            }
            else {
                gw.drawRegion(HudRenderer.iconImages[18], 0, 0, tileWidth, tileHeight, 0, x + innerWidth, y, 0);
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + innerWidth, y + frameHeight - tileHeight, 0);
            }
        }
        int rows = innerHeight / tileHeight;
        if (innerHeight % tileHeight > 0) {
            ++rows;
        }
        for (int j = 0; j < rows; ++j) {
            if (j < rows - 1) {
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + tileHeight + j * tileWidth, 0);
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + frameWidth - tileWidth, y + tileHeight + j * tileWidth, 0);
            }
            else {
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + innerHeight, 0);
                gw.drawRegion(HudRenderer.iconImages[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + frameWidth - tileWidth, y + innerHeight, 0);
            }
        }
        // Corners are drawn last, over the ends of the edge strips.
        gw.drawRegion(HudRenderer.iconImages[13], 0, 0, tileWidth, tileHeight, 0, x, y, 0);
        gw.drawRegion(HudRenderer.iconImages[13], 0, tileHeight, tileWidth, tileHeight, 0, x + frameWidth - tileWidth, y, 0);
        gw.drawRegion(HudRenderer.iconImages[13], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + frameWidth - tileWidth, y + frameHeight - tileHeight, 0);
        gw.drawRegion(HudRenderer.iconImages[13], 0, tileHeight * 3, tileWidth, tileHeight, 0, x, y + frameHeight - tileHeight, 0);
    }

    public void renderOverlay(GraphicsWrapper gw) {
        super.renderOverlay(gw);
    }

    public void tick() {
        super.tick();

        scroller.update();

        // Tick sprites
        GameBoard obj = this;
        // Each sprite advances once per tick. A sprite whose active flag is set afterwards is
        // removed, and i-- revisits the index that the next entry shifts into.
        for (int i = 0; i < obj.sprites.size(); i++) {
            SkillEffect3 sp = (SkillEffect3) obj.sprites.get(i);
            sp.advance();
            if (sp.active) {
                obj.sprites.remove(sp);
                i--;
            }
        }
    }

    public void handleInput() {
        super.handleInput();
    }

    public void handleDrag() {
        super.handleDrag();
        // A press anywhere in the popup's column, over the full screen height, starts a scroll-bar
        // drag; the close button is checked on every drag.
        if (GameScreen.isPointInRect(popupX, 0, popupWidth, Config.screenHeight, 0)) {
            scroller.press();
        }
        leftButtons.checkClick();
    }

    public final void prepare() {
        // The popup starts enabled only in the compact layout; otherwise handleIdle turns it on
        // after maxIdle calls.
        if (compact ) {
            enabled = true;
        } else {
            enabled = false;
        }
        idleCounter = 0;
        // Scroll position and marquees restart for the new content before the onUpdate hook runs.
        scroller.offset = 0;
        this.resetTimers(0);
        onUpdate();
    }

    // Re-enables the popup after maxIdle calls while it is disabled.
    public final void handleIdle() {
        if (!enabled) {
            idleCounter++;
            if (idleCounter >= maxIdle) {
                enabled = true;
                onStart();
            }
            // Each disabled call pushes the shared instance's text-scroll pause to 2000 past
            // lastFrameTime; the instance from getInstance can be a different object from this.
            getInstance().nextTimeA = GameScreen.lastFrameTime + 2000L;
        } else {
            idleCounter = 0;
        }
    }

    public void releaseRefs(ObjectList childRefs) {
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
    }

    public void onStart() {
    }

    // Clamp popup position inside screen bounds.
    public final void clampPosition(int x, int y) {
        // Only the non-compact popup moves. It stays 8 pixels inside both screen sides, and
        // between the menu bar and 20 pixels above the bottom menu bar. A 240-wide screen, popup
        // width 100 and x 150 give 250, past 232, so popupX becomes 132. The bottom check runs
        // last, so it wins when the popup is too tall to fit.
        if (compact) return;
        popupX = x;
        if (x + popupWidth > Config.screenWidth - 8)
            popupX = Config.screenWidth - popupWidth - 8;
        if (popupX < 8) popupX = 8;
        popupY = y;
        if (popupY < GameScreen.menuBarHeight)
            popupY = GameScreen.menuBarHeight;
        if (popupY + popupHeight > Config.screenHeight - GameScreen.menuBarHeight - 20)
            popupY = Config.screenHeight - GameScreen.menuBarHeight - 20 - popupHeight;
    }

    // Draws the blinking marker when it lies inside the visible band.
    public static void drawBubble(GraphicsWrapper g, int index, int x,
                                    int y, int clipTop, int clipHeight, int shift, int scrollY) {
        // A negative index means no marker is drawn.
        if (index < 0) return;
        GameScreen.applyCameraClip(g);
        // Positions are compared after removing scrollY; markers above clipTop or below the end of
        // the band are skipped.
        if (y - scrollY < clipTop || y - scrollY > clipTop + clipHeight) return;
        // The offset is 5 pixels on six frames out of seven and 6 on the seventh, which gives a
        // short jump.
        int flicker = GameScreen.frameCounter % 7 > 5 ? 1 : 0;
        flicker = flicker + 5;
        g.drawImage(HudRenderer.panelIcon, x - shift + flicker, y - shift - scrollY + flicker, 0);
    }

    public void onMove(int direction, int steps) {
        // Direction 0 is back: each tab returns to its previous screen. The social tab with a
        // hovered board is the exception; it resets the bag sort mode and opens the main tab at
        // selection 0 from the game menu. Modal state 2 is set for direction 0, and the base move
        // handling runs for every direction.
        switch (direction) {
            case 0:
                if (GameScreen.currentScreen == GameScreen.tabMain) {
                    GameScreen.tabMain.previousScreen.showFrom(GameScreen.tabMain.previousScreen);
                }
                if (GameScreen.currentScreen == GameScreen.tabSocial) {
                    if (GameScreen.tabSocial.board.hovered) {
                        ((InventoryTab) GameScreen.bagTab).sortMode = (byte) 0;
                        GameScreen.tabMain.selection = 0;
                        GameScreen.tabMain.showFrom(GameScreen.gameMenu);
                    }
                    else {
                        GameScreen.tabSocial.previousScreen.showFrom(GameScreen.tabSocial.previousScreen);
                    }
                }
                if (GameScreen.currentScreen == GameScreen.tabClan) {
                    GameScreen.tabClan.previousScreen.showFrom(GameScreen.tabClan.previousScreen);
                }
                if (GameScreen.currentScreen == GameScreen.tabChat) {
                    GameScreen.tabChat.previousScreen.showFrom(GameScreen.tabChat.previousScreen);
                }
                GameScreen.modalDialog.setStateForCurrent((byte) 2);
                break;
            default:
                break;
        }
        super.onMove(direction, steps);
    }

    public static MenuItem layoutButton(int x, int y, int width, int rowIndex, int extraWidth, final MenuItem menuItem, int align, int count, int style) {
        // rowIndex is added directly to y as a pixel offset.
        int buttonY = y + rowIndex;
        boolean narrow = GameScreen.narrowScreen;

        // With fewer than three buttons, align 0 places the button at the left, 2 at the right and
        // 1 centred in width; other align values leave the item's layout untouched.
        if (count < 3) {
            if (align == 0) {
                menuItem.setLabelLayout(x, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            } else if (align == 2) {
                int buttonX = x + (width - MenuItem.defaultWidth);
                // On narrow screens, unless style is 1, right and centre buttons snap to the third
                // and second fixed slots, spaced defaultWidth plus 3 apart. + binds tighter than
                // <<, so a defaultWidth of 60 puts the right button at x + 126.
                if (narrow && style != 1) buttonX = x + (MenuItem.defaultWidth + 3 << 1);
                menuItem.setLabelLayout(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            } else if (align == 1) {
                int buttonX = x + (width - MenuItem.defaultWidth) / 2;
                if (narrow && style != 1) buttonX = x + MenuItem.defaultWidth + 3;
                menuItem.setLabelLayout(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            }
        } else {
            // With three or more buttons, the width is stretched by extraWidth and the right and
            // centre positions gain 12 pixels; for the centre button the 12 is halved along with
            // the rest.
            if (align == 0) {
                menuItem.setLabelLayout(x, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            } else if (align == 2) {
                int buttonX = (x + width + extraWidth - MenuItem.defaultWidth) + 12;
                menuItem.setLabelLayout(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            } else if (align == 1) {
                int buttonX = x + (width + extraWidth - MenuItem.defaultWidth + 12) / 2;
                menuItem.setLabelLayout(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.label);
            }
        }
        return menuItem;
    }

    // Queues a new effect running from (screenX, screenY) to (endX, endY).
    public final void addSprite(int screenX, int screenY, int endX, int endY,
                                   int kind, int speed) {
        SkillEffect2 sprite = new SkillEffect2(screenX, screenY, endX, endY, 0, 0);
        sprites.add(sprite);
    }

    // Draws the queued effects whose pathSpeed is 0.
    public final void drawSprites(GraphicsWrapper g, int layer) {
        for (int i = 0; i < sprites.size(); i++) {
            SkillEffect3 sp = (SkillEffect3) sprites.get(i);
            if (sp.pathSpeed == 0) sp.render(g);
        }
    }

    public void onBind(int itemIndex, final Item item) {
    }

    public void onAttach(Item unit, ObjectList objectList) {
    }

    public static void clears() {
        // Zeroes the shared layout and drops the singleton. selectedTitle becomes null and
        // detailWidth 0, unlike the empty string and 16 that initStatics sets.
        instance = null;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        listX = 0;
        listY = 0;
        listWidth = 0;
        listHeight = 0;
        cellSpan = 0;
        popupX = 0;
        popupY = 0;
        popupWidth = 0;
        popupHeight = 0;
        rowPadding = 0;
        detailWidth = 0;
        leftButtons = null;
        visibleRows = 0;
        visibleColumns = 0;
        cellGap = 0;
        maxIdle = 0;
        frameSprite = null;
        selectedTitle = null;
        debugMode = 0;
    }
}

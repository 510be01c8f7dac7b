/*
 * Lays out and draws a framed grid panel, a column of tabs on its left and a detail popup beside
 * it or placed freely. The constructor derives every static layout field from the screen size and
 * the sprite tile sizes, and the static and instance draw methods then read those fields. Each
 * frame, onChange and trackDrag advance per-instance offsets (itemIndent, dragCount) that slide
 * overlong text, and resetCounters restarts them after a pause. prepare resets the popup on
 * opening, and tickIdle reveals it later. tick advances the scroller and the child particles, and
 * clears wipes the shared statics.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public class PopupMenu extends Hud {

    public byte flags;
    /**
     * Icon frame for this tab in drawItems: values below 10 read row selected*16 of sprites[5],
     * and values of 10 and up read row (selected-10)*16 of sprites[16].
     */
    public byte selected = 0;

    public int selectedIndex = -1;
    /**
     * When this instance is the selected tab in drawItems, its title becomes the caption drawn
     * over the panel.
     */
    public String title = "";

    /**
     * Created lazily by getInstance. resetDelay and tickIdle change this shared object's counters
     * and expiry, which need not be the object they were called on.
     */
    private static PopupMenu instance;

    /**
     * Panel rectangle: the content area grown by one sprites[2] tile height on each side, so after
     * the overflow move panelY stays one tile above contentY.
     */
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int contentX;
    public static int contentY;
    public static int contentWidth;
    public static int contentHeight;
    public static int textHeight;
    /**
     * Detail popup rectangle. The constructor places it right of the panel, and clampPosition can
     * move it in non-compact layout.
     */
    public static int popupX;
    public static int popupY;
    public static int popupWidth;
    public static int popupHeight;
    /**
     * Tile width of sprites[4], the slot frame; cornerSize + gap is the cell step passed to
     * Hud.drawFrame.
     */
    public static int cornerSize;
    /**
     * Width of the tab strip left of the panel. cinitclone starts it at 16, and the constructor
     * ends with it between 20 and 32.
     */
    public static int sideWidth;

    public int spacing;
    public MenuItem closeButton;

    /**
     * Shared by every instance; each constructor replaces it.
     */
    public static MenuItem backButton;
    public static byte slotsX;
    public static byte slotsY;
    public static byte gap;

    /**
     * While false, drawDetail and drawDetailList draw nothing. prepare sets it from compact, and
     * tickIdle sets it once idleLimit ticks have passed.
     */
    private boolean active = true;
    /**
     * Cleared only on small screens. Compact frames use Hud.drawFrame, while non-compact ones use
     * drawFrameAt and can be moved by clampPosition.
     */
    private boolean compact = true;
    public boolean marked = false;
    public boolean locked = false;
    /**
     * Ticks counted by tickIdle while inactive; it is compared against idleLimit.
     */
    private byte idleTicks8 = 0;

    public static byte idleLimit;
    public ScrollBar scroller;

    public static Sprite arrowImage;
    private static String caption;

    /**
     * dragCount and itemIndent are zero or negative pixel offsets that slide text up or left.
     * hoverCount and overCount count calls spent at the end of the slide, and each expiry is a
     * frameTime before which sliding waits.
     */
    private int dragCount;
    private int hoverCount;
    private int overCount;
    private int itemIndent;
    private long dragExpiry;
    private long overExpiry;
    public static int layoutMode;

    /**
     * Particles appended by addRect, advanced and pruned by tick and drawn by drawChildren.
     */
    private ItemList children = new ItemList();

    static {
        Static.regClass(71);
        // Runs after registration so the defaults exist before any constructor reads sideWidth or
        // idleLimit.
        cinitclone();
    }

    public static void cinitclone() {
        sideWidth = 0x10;
        idleLimit = 0;
        caption = "";
        // 3 only on a screen that is not small and has pointer events, otherwise 2.
        layoutMode = !MainCanvas.smallScreen && MainCanvas.hasPointerEvents ? 3 : 2;
    }

    private static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    /**
     * Reopens the popup with the scroller at the top. If no shared instance exists yet,
     * getInstance constructs one, which recomputes every static layout field and replaces
     * backButton.
     */
    public void resetDelay() {
        prepare();
        ScrollBar bar = this.scroller;
        bar.position = 0;
        getInstance().resetCounters(0);
        MainCanvas.baseScreen.setState((byte)2);
    }

    public void onEnter() {
    }

    public PopupMenu() {
        // Horizontal room decides the column count: a difference of 25 gives 6 columns, and 20 or
        // less gives 5.
        int width = GameCanvas.screenTilesWidth - MainCanvas.refWidth;
        if (width > 0x14) {
            slotsX = 0x6;
        } else {
            slotsX = 0x5;
        }

        int height = GameCanvas.screenTilesHeight - MainCanvas.refHeight;
        if (height > 0x2d) {
            // Rows grow by one per 20 pixels of height: a difference of 60 gives 3+4=7, 100 gives
            // 9 and is cut to 8, and 45 or less gives 4.
            slotsY = (byte) ((height / 20) + 0x4);
        } else {
            slotsY = 0x4;
        }
        if (slotsY > 0x8) {
            slotsY = 0x8;
        }

        gap = 0x2;
        cornerSize = GameImage.tileWidthOf(Hud.sprites[4].image);
        // slotsX tiles with a 2 px gap before, between and after them: 5 slots of 24 px give
        // 6*2+5*24=132.
        contentWidth = (slotsX + 1) * 0x2 + (slotsX * GameImage.tileWidthOf(Hud.sprites[4].image));
        contentHeight = (slotsY + 1) * 0x2 + (slotsY * GameImage.tileWidthOf(Hud.sprites[4].image));
        textHeight = GameImage.tileHeightOf(Hud.sprites[10].image) + GameImage.tileHeightOf(Hud.sprites[3].image);

        if (!MainCanvas.smallScreen) {
            // Capped at the grid width. On small screens popupWidth is instead set to
            // contentHeight further down.
            popupWidth = GameCanvas.screenTilesWidth - MainCanvas.refWidth - 20 + 85;
            if (popupWidth > contentWidth) {
                popupWidth = contentWidth;
            }
        } else {
            this.compact = false;
        }

        popupHeight = contentHeight;
        // In compact layout the grid shifts left by half the popup width, so grid and popup
        // together sit near the centre.
        int xOffset = this.compact ? popupWidth / 2 : 0;
        contentX = GameCanvas.halfTilesWidth - contentWidth / 2 - xOffset + 0x2;

        // Centred vertically, then pushed down by half the text height. A result at or above the
        // top edge is replaced by one frame tile height.
        contentY = (GameCanvas.halfTilesHeight - (contentHeight / 2)) + (textHeight / 2);
        if (contentY <= 0) {
            contentY = GameImage.tileHeightOf(Hud.sprites[2].image);
        }

        panelX = contentX - GameImage.tileHeightOf(Hud.sprites[2].image);
        panelY = contentY - GameImage.tileHeightOf(Hud.sprites[2].image);
        panelWidth = contentWidth + (0x2 * GameImage.tileHeightOf(Hud.sprites[2].image));
        panelHeight = contentHeight + (0x2 * GameImage.tileHeightOf(Hud.sprites[2].image));

        // Move the panel up when it would overlap the bottom buttons
        int panelOverflow = (panelY + panelHeight) - (GameCanvas.screenTilesHeight - MenuItem.defaultHeight);
        // Example: the panel bottom is 300, and with a screen height of 320 and buttons 30 high
        // the limit is 290, giving an overflow of 10. contentY then moves up 15 (the overflow plus
        // 5), and panelY is recomputed from it.
        if (panelOverflow > 0) {
            contentY = (contentY - panelOverflow) - 0x5;
            panelY = contentY;
            panelY -= GameImage.tileHeightOf(Hud.sprites[2].image);
        }

        if (this.compact) {
            int offset = 2 * GameImage.tileHeightOf(Hud.sprites[2].image);
            // The popup starts right of the panel edge plus one sprites[3] tile height; only the
            // non-compact branch also resizes its width.
            popupX = contentX + contentWidth + offset + GameImage.tileHeightOf(Hud.sprites[3].image);
            popupY = contentY;
        } else {
            int offset = 2 * GameImage.tileHeightOf(Hud.sprites[2].image);
            popupX = contentX + contentWidth + offset + GameImage.tileHeightOf(Hud.sprites[3].image);
            popupY = contentY;
            popupWidth = contentHeight;
        }

        idleLimit = 40;
        // The scroll area starts below a title row of fontSize + 5 and is shortened by the same
        // amount.
        scroller = new ScrollBar(popupX, popupY + MainCanvas.fontSize + 5, popupWidth,
                popupHeight - (MainCanvas.fontSize + 5), 0, 0, 0x23, true);
        backButton = new MenuItem(Strings.confirmText, 0, this);

        if (MainCanvas.hasPointerEvents) {
            MenuItem button = backButton;
            // arrowImage must be set before constructing on a pointer device, because its frame
            // size places the button above the panel's top-right corner.
            int buttonX = panelX + panelWidth - arrowImage.frameWidth;
            int buttonY = panelY - arrowImage.frameHeight - 1;
            button.setIconPair(buttonX, buttonY, Strings.confirmText, arrowImage, 2, 0);
        } else {
            // Without pointer events the confirm item becomes Hud's right soft key instead.
            rightButton = backButton;
        }

        this.closeButton = new MenuItem(Strings.closeText, 1, this);

        // Example: panelX 40 gives 40, then 35 because less than 5 px of space would remain, then
        // 32 from the cap. panelX 10 keeps the earlier value and ends at 20 from the floor.
        if (panelX > 0x10) {
            sideWidth = panelX;
        }
        int spaceRight = panelX - sideWidth;
        if (spaceRight < 0x5) {
            sideWidth = panelX - 0x5;
        }
        if (sideWidth > 0x20) {
            sideWidth = 0x20;
        }
        if (sideWidth < 0x14) {
            sideWidth = 0x14;
        }
    }

    public final void scrollTo(int col, int row) {
        // Example: col 0, row 10, fontSize 14 and contentHeight 120 give 0+140+5-120 = 25. The
        // position is then set back to 0 after setPosition.
        int offset = (col + (row * MainCanvas.fontSize) + 0x5) - contentHeight;
        this.scroller.setPosition(offset);
        ScrollBar bar = this.scroller;
        bar.position = 0;
    }

    public void onIdle(int delta) {
    }

    // Draws the tab strip left of the panel; the selected tab is drawn last, on top
    public static void drawItems(Graphics2 g, ItemList list, int index, int listOffset) {
        // The grid frame is drawn first; the clip then covers only the tab strip, sideWidth + 2
        // wide, and is shifted by listOffset.
        Hud.drawFrame(g, contentX, contentY, contentWidth, contentHeight, 0, slotsX, cornerSize + gap, true);
        g.setClip(panelX - sideWidth, contentY, sideWidth + 0x2, contentHeight);
        g.translate(0, -listOffset);
        int k = 0;
        // Number of 5 px middle pieces, ceil((sideWidth-12)/5): 32 gives 4 and 24 gives 3. The
        // last piece is always drawn at panelX - 9, so the strip ends flush whatever its width.
        int l = ((sideWidth - 0x8 - 0x4) % 0x5 == 0) ? ((sideWidth - 0x8 - 0x4) / 0x5) : (((sideWidth - 0x8 - 0x4) / 0x5) + 1);

        k = 0;
        // Unselected tabs use sprite row 20 and are drawn in this first pass, each 19 px below the
        // previous one and starting 5 px below panelY.
        while (k < list.size()) {
            list.get(k);

            int l2 = 0;
            while (l2 < l) {
                if (index != k) {
                    if (l2 == l - 1) {
                        g.drawRegion(Hud.sprites[0], 0x8, 0x14, 0x5, 0x14, 0x0, (panelX - 0x4) - 0x5, panelY + (k * 0x13) + 0x5, 0x0);
                    } else {
                        g.drawRegion(Hud.sprites[0], 0x8, 0x14, 0x5, 0x14, 0x0, (panelX - sideWidth) + 0x8 + l2 * 0x5, panelY + (k * 0x13) + 0x5, 0x0);
                    }
                }
                l2++;
            }

            if (index != k) {
                g.drawRegion(Hud.sprites[0], 0x0, 0x14, 0x8, 0x14, 0x0, panelX - sideWidth, panelY + (k * 0x13) + 0x5, 0x0);
                g.drawRegion(Hud.sprites[0], 0xd, 0x14, 0x4, 0x14, 0x0, panelX - 0x4, panelY + (k * 0x13) + 0x5, 0x0);
            }
            k++;
        }

        k = 0;
        while (k < list.size()) {
            // Every list entry must be a PopupMenu, or the cast throws.
            PopupMenu item = (PopupMenu) list.get(k);
            int l2 = 0;
            if (index == k) {
                while (l2 < l) {
                    if (l2 == l - 1) {
                        g.drawRegion(Hud.sprites[0], 0x8, 0x0, 0x7, 0x14, 0x0, (panelX - 0x4) - 0x5, panelY + (k * 0x13) + 0x5, 0x0);
                    } else {
                        g.drawRegion(Hud.sprites[0], 0x8, 0x0, 0x5, 0x14, 0x0, (panelX - sideWidth) + 0x8 + l2 * 0x5, panelY + (k * 0x13) + 0x5, 0x0);
                    }
                    l2++;
                }

                g.drawRegion(Hud.sprites[0], 0x0, 0x0, 0x8, 0x14, 0x0, panelX - sideWidth, panelY + (k * 0x13) + 0x5, 0x0);
                // The selected right cap sits 2 px further right than an unselected one, which
                // joins it to the panel edge.
                g.drawRegion(Hud.sprites[0], 0xd, 0x0, 0x4, 0x14, 0x0, (panelX - 0x4) + 0x2, panelY + (k * 0x13) + 0x5, 0x0);
                caption = item.title;
            }

            // The icon pass covers every tab, selected or not, so icons lie over both kinds of tab
            // body.
            if (item.selected < 0xa) {
                g.drawRegion(Hud.sprites[5], 0x0, item.selected << 4, 0xe, 0x10, 0x0, ((panelX - (sideWidth / 0x2)) + 0x1), ((panelY + (k * 0x13)) + 0xa) - 0x3, 0x11);
            } else {
                g.drawRegion(Hud.sprites[16], 0x0, (item.selected - 0xa) << 4, 0xe, 0x10, 0x0, ((panelX - (sideWidth / 0x2)) + 0x1), ((panelY + (k * 0x13)) + 0xa) - 0x3, 0x11);
            }

            if (item.marked) {
                // Advances one coin frame every 6 frames and wraps at frameCount.
                Hud.coinTileA.drawFrameAt((MainCanvas.frameCounter / 0x6) % Hud.coinTileA.frameCount,
                        panelX - 0x5, (panelY + (k * 0x13)) + 0xa - 0x1, 0x0, 0x11, g);
            }

            k++;
        }

        MainCanvas.applyCamera(g);
        // If index matches no tab, the caption left by an earlier call is drawn.
        Hud.drawLabel(g, panelX, panelY, panelWidth, caption, 0);
        if (MainCanvas.hasPointerEvents) {
            backButton.render(g, backButton.posX, backButton.posY, 1);
        }
    }

    public void onLeave() {
    }

    /**
     * Draws, in order: the frame, a status mark at the top right, the option lines, the item grid
     * and an optional second grid. Everything below the status mark scrolls by scroller.offset and
     * slides by dragCount.
     */
    public final void drawDetail(Graphics2 g, MainQuest quest, int startX, int startY) {
        if (this.active) {
            int width = popupWidth;
            int height = popupHeight;
            MainCanvas.applyCamera(g);

            if (!this.compact) {
                // The non-compact frame extends 1 px beyond each side and 2 px beyond the top and
                // bottom.
                drawFrameAt(g, startX - 0x1, startY - 0x2, width + 0x2, height + 0x4);
            } else {
                Hud.drawFrame(g, startX, startY, width, height, 1, slotsY, cornerSize + gap, true);
            }

            if (quest != null && !BaseScreen.isState((byte)0)) {
                g.setClip(startX, startY, width, height);

                // State 1 shows the highlight sprite; any other state shows the star frame that
                // quest.resetDelay() returns.
                if (quest.state == 0x1) {
                    g.drawRegion(Hud.highlightSprite, 0x0, 0x0, Hud.highlightSprite.getTileWidth(),
                            Hud.highlightSprite.getTileHeight(), 0x1,
                            (startX + width) - Hud.highlightSprite.getTileWidth(), startY + 0x1, 0x0);
                } else {
                    Hud.starTileA.drawFrameSimple(quest.resetDelay(), (startX + width) - Hud.starTileA.frameWidth,
                            startY + 1, 0x1, g);
                }

                int offsetY = startY + 0x2;
                g.setClip(startX, offsetY, width, height - 0x2);
                g.translate(0, -this.scroller.offset);

                for (int j = 0; j < quest.optionTexts.length; j++) {
                    Hud.fontFor(0, 0).drawText(g, quest.optionTexts[j], startX + 0x2,
                            offsetY + (MainCanvas.fontSize * j) + this.dragCount, 0x0);
                }

                if (quest.items != null && quest.items.size() > 0) {
                    // The item grid starts 5 px below the last option line.
                    int itemY = (offsetY + (quest.optionTexts.length * MainCanvas.fontSize)) + 0x5 + this.dragCount;
                    drawItemRegions(g, width, quest.items, startX + 0x2, itemY);
                }

                if (quest.maybeItems != null && quest.maybeItems.size() > 0) {
                    // The second grid goes below the first, whose height measureHeight reports. It
                    // gets a heading, then a gap of fontSize + 5.
                    int maybeTextY = (offsetY + (quest.optionTexts.length * MainCanvas.fontSize)) + 0x5
                            + this.dragCount + quest.measureHeight(popupWidth, false);
                    Hud.fontFor(0, 0).drawText(g, Strings.maybeText, startX + 0x2, maybeTextY, 0x0);
                    int maybeItemY = maybeTextY + (MainCanvas.fontSize + 0x5);
                    drawItemRegions(g, width, quest.maybeItems, startX + 0x2, maybeItemY);
                }

                MainCanvas.applyCamera(g);
            } else {
                // A missing quest or base state 0 shows a wrapped hint, 4 px in from the frame.
                String text = Strings.emptyHints[2];
                String[] lines = Font.defaultFont.wrap(text, width - 0x4);
                for (int k = 0; k < lines.length; k++) {
                    Font.defaultFont.drawText(g, lines[k], startX + 0x4,
                            startY + 0x4 + (Font.defaultFont.getLineHeight() * k), 0x0);
                }
            }
        }
    }

    /**
     * The layoutMode parameter hides the static field and only picks which empty hint to show.
     */
    public final void drawDetailList(Graphics2 g, Item item, ItemList list, int startX, int startY, int layoutMode) {
        if (this.active) {
            int width = popupWidth;
            int height = popupHeight;
            MainCanvas.applyCamera(g);

            if (!this.compact) {
                drawFrameAt(g, startX - 0x1, startY - 0x2, width + 0x2, height + 0x4);
            } else {
                Hud.drawFrame(g, startX, startY, width, height, 1, slotsY, cornerSize + gap, true);
            }

            if (item != null && !BaseScreen.isState((byte)0)) {
                g.setClip(startX + 0x1, startY, width - 0x2, height);
                // Stars shift left by itemIndent, the slide offset advanced by onChange.
                item.drawStars(g, startX + 0x2 + this.itemIndent, startY + 0x2, 0x0);

                // Info rows start below a title row of fontSize + 5.
                int offsetY = (startY + MainCanvas.fontSize) + 0x5;
                g.setClip(startX, offsetY, width, (height - MainCanvas.fontSize) - 0x5);
                g.translate(0, -this.scroller.offset);

                for (int k = 0; k < item.infoList.size(); k++) {
                    MenuItem2 entry = (MenuItem2) item.infoList.get(k);

                    // Kind 1 rows have an icon and may be right-aligned (align 1) or centred
                    // (align 2). A row's height is the larger of fontSize and the icon height.
                    // Other rows are left- or right-aligned and advance by fontSize.
                    if (entry.kind == 1) {
                        int textX = startX;
                        if (entry.align == 1) {
                            textX = (startX + width) - 0x2;
                        } else if (entry.align == 2) {
                            textX = startX + width / 0x2;
                        }

                        entry.drawWithIcon(g, textX, offsetY + this.dragCount);
                        int lineHeight = MainCanvas.fontSize;
                        if (lineHeight < entry.icon.frameHeight) {
                            lineHeight = entry.icon.frameHeight;
                        }
                        offsetY += lineHeight;
                    } else {
                        int textX;
                        if (entry.align == 1) {
                            textX = (startX + width) - 0x2;
                        } else {
                            textX = startX + 0x2;
                        }
                        entry.draw(g, textX, offsetY + this.dragCount, width);
                        offsetY += MainCanvas.fontSize;
                    }
                }
            } else {
                String envMsg = Strings.emptyHints[0];
                if (layoutMode == 1) {
                    envMsg = Strings.emptyHints[1];
                }

                String[] lines = Font.defaultFont.wrap(envMsg, width - 0x4);
                for (int k = 0; k < lines.length; k++) {
                    Font.defaultFont.drawText(g, lines[k], startX + 0x4,
                            startY + 0x4 + (Font.defaultFont.getLineHeight() * k), 0x0);
                }
            }
        }
    }

    // Scrolls an item title that is wider than the popup, then pauses before restarting
    public final void onChange(Item item) {
        int fit;
        // Example: count 3 and a name 90 wide give fit 24+90+5 = 119; against a popup 100 wide,
        // delta is 19. Once overExpiry passes, itemIndent drops 1 per call down to -19. After 41
        // more calls, resetCounters(2) restarts it at 0 with a new pause.
        if (this.active && (fit = (item.count << 3) + Hud.fontFor(item.icon, 1).stringWidth(item.ownerName) + 5) > popupWidth) {
            int delta = MathUtil.abs(fit - popupWidth);
            if (MathUtil.abs(this.itemIndent) < delta) {
                // Compared by subtraction, so the result depends only on the difference between
                // the two times.
                if (overExpiry - MainCanvas.frameTime < 0) {
                    this.itemIndent--;
                    return;
                }
            } else {
                this.overCount++;
                if (this.overCount > 40) {
                    resetCounters(0x2);
                }
            }
        }
    }

    // Scrolls detail text that is taller than the popup, then pauses before restarting
    public final void trackDrag(int position, int limit) {
        // Skipped in compact layout on pointer devices, where the scroller is used instead.
        // Example: position 150 and limit 120 slide dragCount to -30, then 51 further calls
        // trigger resetCounters(1).
        if (this.active && (!MainCanvas.hasPointerEvents || !this.compact) && position > limit) {
            int delta = MathUtil.abs(position - limit);
            if (MathUtil.abs(this.dragCount) < delta) {
                if (dragExpiry - MainCanvas.frameTime < 0) {
                    this.dragCount--;
                    return;
                }
            } else {
                this.hoverCount++;
                if (this.hoverCount > 50) {
                    resetCounters(0x1);
                }
            }
        }
    }

    /**
     * Type 1 resets the vertical slide and type 2 the horizontal one; any other value resets both.
     * Each sets its pause to end 2000 after the current frameTime.
     */
    public final void resetCounters(int type) {
        if (type == 0x1) {
            this.dragCount = 0x0;
            this.hoverCount = 0x0;
            dragExpiry = MainCanvas.frameTime + 2000L;
        } else if (type == 0x2) {
            this.itemIndent = 0x0;
            this.overCount = 0x0;
            overExpiry = MainCanvas.frameTime + 2000L;
        } else {
            this.dragCount = 0x0;
            this.itemIndent = 0x0;
            this.hoverCount = 0x0;
            this.overCount = 0x0;
            overExpiry = dragExpiry = MainCanvas.frameTime + 2000L;
        }
    }

    public void onOpen() {
    }

    /**
     * Builds a frame from tiles of size tw by th. sprites[13] holds four corners stacked top-left,
     * top-right, bottom-right, bottom-left, and sprites[18] holds edge pieces in rows top, left,
     * right, bottom. Sizes below three tiles are raised to three.
     */
    private static void drawFrameAt(Graphics2 g, int x, int y, int width, int height) {
        int tw = Hud.sprites[13].getTileWidth();
        int th = Hud.sprites[13].getTileHeight() / 0x4;

        int clampedWidth = width;
        if (clampedWidth < tw * 0x3) {
            clampedWidth = tw * 0x3;
        }
        int clampedHeight = height;
        if (clampedHeight < th * 0x3) {
            clampedHeight = th * 0x3;
        }

        int innerWidth = clampedWidth - (tw * 0x2);
        int innerHeight = clampedHeight - (th * 0x2);

        g.setColor(-11646386);
        g.fillRect(x + 0x1, y + 0x1, clampedWidth - 0x2, clampedHeight - 0x2);

        // Example: innerWidth 50 with tw 16 needs 4 pieces. Three go at x+16, x+32 and x+48, and
        // the last at x+50, which ends exactly where the right corner begins.
        int horizontalCount = innerWidth / tw;
        if (innerWidth % tw > 0) {
            horizontalCount++;
        }

        int col = 0;
        while (col < horizontalCount) {
            if (col < horizontalCount - 1) {
                g.drawRegion(Hud.sprites[18], 0, 0, tw, th, 0, (x + tw) + col * tw, y, 0);
                g.drawRegion(Hud.sprites[18], 0, th * 0x3, tw, th, 0, (x + tw) + col * tw, (y + clampedHeight) - th, 0);
            } else {
                g.drawRegion(Hud.sprites[18], 0, 0, tw, th, 0, x + innerWidth, y, 0);
                g.drawRegion(Hud.sprites[18], 0, th * 0x3, tw, th, 0, x + innerWidth, (y + clampedHeight) - th, 0);
            }
            col++;
        }

        int verticalCount = innerHeight / th;
        if (innerHeight % th > 0) {
            verticalCount++;
        }

        int row = 0;
        while (row < verticalCount) {
            if (row < verticalCount - 1) {
                g.drawRegion(Hud.sprites[18], 0, th, tw, th, 0, x, (y + th) + row * tw, 0);
                g.drawRegion(Hud.sprites[18], 0, th * 0x2, tw, th, 0, (x + clampedWidth) - tw, (y + th) + row * tw, 0);
            } else {
                // The final side piece sits at y + innerHeight, ending where the bottom corners
                // begin.
                g.drawRegion(Hud.sprites[18], 0, th, tw, th, 0, x, y + innerHeight, 0);
                g.drawRegion(Hud.sprites[18], 0, th * 0x2, tw, th, 0, (x + clampedWidth) - tw, y + innerHeight, 0);
            }
            row++;
        }

        // Corners are drawn last so they cover the edge piece ends.
        g.drawRegion(Hud.sprites[13], 0x0, 0x0, tw, th, 0x0, x, y, 0x0);
        g.drawRegion(Hud.sprites[13], 0x0, th, tw, th, 0x0, (x + clampedWidth) - tw, y, 0x0);
        g.drawRegion(Hud.sprites[13], 0x0, th * 0x2, tw, th, 0x0, (x + clampedWidth) - tw, (y + clampedHeight) - th, 0x0);
        g.drawRegion(Hud.sprites[13], 0x0, th * 0x3, tw, th, 0x0, x, (y + clampedHeight) - th, 0x0);
    }

    // Lays the items out in a grid that fits the given width and draws each with its slot frame
    private static void drawItemRegions(Graphics2 g, int availWidth, ItemList list, int offsetX, int offsetY) {
        // Example: width 100 with 24 px tiles gives cells of 29 and 3 columns. Index 4 then lands
        // at column 1, row 1, which is (offsetX+29, offsetY+29). A width below one cell still gets
        // 1 column.
        int cellSize = Hud.sprites[4].getTileWidth() + 0x5;
        int columns = availWidth / cellSize;
        if (columns <= 0) {
            columns = 0x1;
        }

        int[][] points = PointArrayFactory.newPairArray(list.size(), 0x2);
        int index = 0;
        while (index < points.length) {
            points[index][0] = offsetX + (index % columns) * cellSize;
            points[index][1] = offsetY + (index / columns) * cellSize;
            index++;
        }

        index = 0;
        while (index < list.size()) {
            Item entry = (Item) list.get(index);
            // Null entries are skipped but still keep their cell, so the items after them do not
            // move up.
            if (entry != null) {
                int px = points[index][0];
                int py = points[index][1];
                int tileWidth = GameImage.tileWidthOf(Hud.sprites[4].image);
                entry.drawItem(g, px, py, tileWidth, true, false);
                // The slot frame image is drawn after the item so it lies on top.
                g.drawImage(Hud.sprites[4], px, py, 0x0);
            }
            index++;
        }
    }

    public void drawPanels(Graphics2 gfx) {
        super.drawPanels(gfx);
    }

    public void tick() {
        super.tick();
        this.scroller.update();

        int i = 0;
        while (true) {
            if (i >= this.children.size()) {
                return;
            }
            Particle particle = (Particle) this.children.get(i);
            particle.advance();
            if (particle.hidden) {
                this.children.remove(particle);
                // Removing shifts the next particle into slot i, so i steps back to avoid skipping
                // it.
                i--;
            }
            i++;
        }
    }

    public void handleMenuKey() {
        super.handleMenuKey();
    }

    public void handleTouch() {
        super.handleTouch();

        // The scroller takes input only when the pointer is inside the popup's column, which spans
        // the full screen height.
        if (MainCanvas.isPointInRect(popupX, 0, popupWidth, GameCanvas.screenTilesHeight, 0)) {
            this.scroller.handleInput();
        }

        backButton.handleClick();
    }

    /**
     * Compact popups show at once; non-compact ones wait for tickIdle. onOpen runs last, after the
     * scroll offset and slide counters are reset.
     */
    public final void prepare() {
        if (this.compact) {
            active = true;
        } else {
            active = false;
        }
        this.idleTicks8 = 0;
        this.scroller.offset = 0;
        this.resetCounters(0);
        this.onOpen();
    }

    public final void tickIdle() {
        if (!this.active) {
            this.idleTicks8++;
            // With idleLimit 40, the 40th inactive call activates the popup and runs onAfterShow.
            // Until then each call pushes the shared instance's vertical pause 2000 ahead.
            if (this.idleTicks8 >= idleLimit) {
                active = true;
                this.onAfterShow();
            }
            getInstance().dragExpiry = MainCanvas.frameTime + 2000L;
        } else {
            this.idleTicks8 = 0;
        }
    }

    /**
     * The list argument is not read; only the three soft keys are cleared.
     */
    public void clearTargets(ItemList list) {
        leftButton = null;
        middleButton = null;
        rightButton = null;
    }

    public void onAfterShow() {
    }

    /**
     * Only non-compact popups move. Example: a screen 240 wide with popupWidth 100 and col 150
     * gives x 132, and x never goes below 8. The bottom limit is applied last, so it wins when the
     * popup is taller than the space.
     */
    public final void clampPosition(int col, int col2) {
        if (!this.compact) {
            popupX = col;
            if (col + popupWidth > GameCanvas.screenTilesWidth - 0x8) {
                popupX = GameCanvas.screenTilesWidth - popupWidth - 0x8;
            }
            if (popupX < 0x8) {
                popupX = 0x8;
            }
            popupY = col2;
            if (col2 < MainCanvas.headerHeight) {
                popupY = MainCanvas.headerHeight;
            }
            if (popupY + popupHeight > (GameCanvas.screenTilesHeight - MainCanvas.headerHeight) - 0x14) {
                popupY = (GameCanvas.screenTilesHeight - MainCanvas.headerHeight - 0x14) - popupHeight;
            }
        }
    }

    public static void drawIcon(Graphics2 g, int key, int x, int y, int screenX, int screenY, int clipLeft, int clipRight) {
        if (key < 0) {
            return;
        }
        MainCanvas.applyCamera(g);
        // Draws only when y - clipRight falls within [screenX, screenX + screenY]. The icon shifts
        // 1 px down and right on frames where frameCounter % 7 is 6.
        if (y - clipRight >= screenX && y - clipRight <= screenX + screenY) {
            int offset = 0;
            if (MainCanvas.frameCounter % 7 > 5) {
                offset = 1;
            }
            g.drawImage(Hud.iconSprite, (x - clipLeft) + 0x5 + offset, (y - clipLeft - clipRight) + 0x5 + offset, 0x0);
        }
    }

    public void onTap(int tabIndex, int tabValue) {
        switch (tabIndex) {
            case 0:
                // Tab 0 returns each listed screen to its parent. The quest screen with a locked
                // popup goes to the inventory screen instead, with view mode and selection reset.
                if (MainCanvas.currentScreen == MainCanvas.inventoryScreen) {
                    MainCanvas.inventoryScreen.parent.showFrom(MainCanvas.inventoryScreen.parent);
                }

                if (MainCanvas.currentScreen == MainCanvas.questScreen) {
                    if (MainCanvas.questScreen.popup.locked) {
                        ((InventoryTab) MainCanvas.activeTab).viewMode = 0x0;
                        MainCanvas.inventoryScreen.selection = 0x0;
                        MainCanvas.inventoryScreen.showFrom(MainCanvas.defaultTab);
                    } else {
                        MainCanvas.questScreen.parent.showFrom(MainCanvas.questScreen.parent);
                    }
                }

                if (MainCanvas.currentScreen == MainCanvas.shopScreen) {
                    MainCanvas.shopScreen.parent.showFrom(MainCanvas.shopScreen.parent);
                }

                if (MainCanvas.currentScreen == MainCanvas.clanScreen) {
                    MainCanvas.clanScreen.parent.showFrom(MainCanvas.clanScreen.parent);
                }

                MainCanvas.baseScreen.setState((byte) 0x2);
                break;
            default:
                break;
        }

        // Every tab index reaches the superclass handler, after any switch work.
        super.onTap(tabIndex, tabValue);
    }

    /**
     * Mode 0 places the item at x, mode 2 right-aligns it within k and mode 1 centres it.
     * Orientation 3 or more widens k by align + 12. Example: k 240 and width 60 give 180 and 90;
     * on a small screen with extra not 1 they become 126 and 63. Other modes leave p unplaced.
     */
    public static MenuItem placeButton(int x, int y, int k, int spacing, int align, MenuItem p, int mode, int orientation, int extra) {
        int y2 = y + spacing;
        boolean small = MainCanvas.smallScreen;
        if (orientation < 3) {
            if (mode == 0) {
                p.setLayout(x, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            } else if (mode == 2) {
                int actualX = x + k - MenuItem.defaultWidth;
                if (small && extra != 1) {
                    actualX = x + ((MenuItem.defaultWidth + 3) << 1);
                }
                p.setLayout(actualX, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            } else if (mode == 1) {
                int layoutX = x + (k - MenuItem.defaultWidth) / 2;
                if (small && extra != 1) {
                    layoutX = x + MenuItem.defaultWidth + 3;
                }
                p.setLayout(layoutX, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            }
        } else {
            if (mode == 0) {
                p.setLayout(x, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            } else if (mode == 2) {
                p.setLayout(x + k + align - MenuItem.defaultWidth + 12, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            } else if (mode == 1) {
                p.setLayout(x + (k + align - MenuItem.defaultWidth + 12) / 2, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, p.text);
            }
        }
        return p;
    }

    public final void addRect(int k, int x, int y, int z, int delay, int lifetime) {
        // Only k, x, y and z reach the effect; its last two arguments are always zero.
        SkillEffect2 effect = new SkillEffect2(k, x, y, z, 0x0, 0);
        children.addRef(effect);
    }

    public final void drawChildren(Graphics2 g, int filter) {
        int i = 0;
        while (i < this.children.size()) {
            Particle particle = (Particle) this.children.get(i);
            // Only particles whose pulse is 0 are drawn.
            if (particle.pulse == 0) {
                particle.render(g);
            }
            i++;
        }
    }

    public void onItem(int index, Item item) {
    }

    public void onChange(Item item, ItemList list) {
    }

    /**
     * Statics go to zero or null, and sideWidth becomes 0 rather than 16 unless cinitclone runs
     * again. arrowImage is nulled too, so it must be set again before constructing on a pointer
     * device.
     */
    public static void clears() {
        instance = null;
        panelX = 0x0;
        panelY = 0x0;
        panelWidth = 0x0;
        panelHeight = 0x0;
        contentX = 0x0;
        contentY = 0x0;
        contentWidth = 0x0;
        contentHeight = 0x0;
        textHeight = 0x0;
        popupX = 0x0;
        popupY = 0x0;
        popupWidth = 0x0;
        popupHeight = 0x0;
        cornerSize = 0x0;
        sideWidth = 0x0;
        backButton = null;
        slotsX = 0x0;
        slotsY = 0x0;
        gap = 0x0;
        idleLimit = 0x0;
        arrowImage = null;
        caption = null;
        layoutMode = 0x0;
    }
}

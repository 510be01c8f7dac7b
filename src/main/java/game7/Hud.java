/*
 * Draws the heads-up layer and routes input to it. Up to three soft-key widgets sit at the
 * bottom-left, bottom-right and bottom-centre of the screen. Static helpers build framed boxes,
 * cards, sliders, label bars and header bars from tiled sprite pieces. The constructor computes
 * the widget anchor positions into static fields; drawWidgets renders the widgets there, and
 * handleMenuKey, handleExtraKey and handleTouch route key and pointer input to each widget.
 * drawLabel and tick share scroll state: drawLabel records how far its text overflows and draws it
 * shifted by delayCount, and tick advances that shift after a delay and restarts it after an idle
 * spell. cinitclone fills the static tables and clears sets the static fields back to null or
 * zero.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public class Hud {
    /**
     * Three entries set by cinitclone and set to null by clears.
     */
    public static int[] borderWidths;

    /**
     * Widget drawn at (leftX, leftY) and triggered by key 12 or by a pointer release inside its
     * bounds; null means there is no left soft key.
     */
    public MenuItem leftWidget;

    /**
     * Widget drawn at (rightX, rightY) and triggered by key 13 or by a pointer release inside its
     * bounds, unless the right drop list has items to confirm first.
     */
    public MenuItem rightWidget;

    /**
     * Centre widget drawn at (bottomX, bottomY); the fire key or a pointer release triggers it,
     * but a non-empty left drop list takes priority over it.
     */
    public MenuItem bottomWidget;

    /**
     * Not drawn by drawWidgets; handleExtraKey is the only method here that calls its update.
     */
    public MenuItem extraWidget;

    static {
        // Runs once when the class loads, before cinitclone builds the static tables.
        Static.regClass(35);
        cinitclone();
    }

    /**
     * The positions are static, so building a new Hud moves the widgets for every instance. Each
     * widget sits one unit in from the edge and one unit above the bottom. For example, with
     * screenTilesWidth 240, halfTilesWidth 120 and defaultWidth 40, rightX is 240 - 40 - 1 = 199
     * and bottomX is 120 - 20 = 100, which centres the bottom widget.
     */
    public Hud() {
        leftX = 1;
        leftY = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 1;
        rightX = GameCanvas.screenTilesWidth - MenuItem.defaultWidth - 1;
        rightY = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 1;
        bottomX = GameCanvas.halfTilesWidth - MenuItem.defaultWidth / 2;
        bottomY = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 1;
    }

    /**
     * Rebuilds the tables that clears set to null. The 22 sprite slots start empty. The images in
     * them must be in place before drawBox, drawCard, drawSlider, drawLabel or drawRail index into
     * the array.
     */
    public static void cinitclone() {
        borderWidths = new int[]{2, 1, 1};
        palettes = new int[][]{
                {-1, -1776411, -3289393, -5066061, -7105388, -8882056},
                {-16715264, -16718592, -16724992, -16731392, -16738048, -16744448},
                {-3276545, -4718363, -6094644, -7405389, -8781671, -10092416},
                {-33024, -1740032, -3381760, -5023488, -6730752, -8372224},
                {-16740097, -16743707, -16749108, -16752717, -16756071, -16759680},
                {-1024, -1714176, -4142080, -5000960, -6713344, -8486912},
                {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}
        };
        sprites = new GameImage[22];
        final int[] colors = {-15463396, -855308};
    }

    /**
     * Seven rows of six colour values each, built by cinitclone.
     */
    public static int[][] palettes;
    /**
     * The frame helpers read slots 1, 2, 3, 7, 8, 9, 10, 12, 14, 15, 17, 19 and 20 and call
     * methods on them directly, so those slots must hold images before any of those helpers runs.
     */
    public static GameImage[] sprites;
    public static GameImage titleSprite;
    public static GameImage buttonSprite;
    public static GameImage panelSprite;
    public static GameImage iconSprite;
    public static GameImage checkSprite;
    public static GameImage closeSprite;
    public static GameImage arrowSprite;
    public static GameImage scrollSprite;
    public static GameImage cornerSprite;
    public static GameImage highlightSprite;
    public static GameImage shadowSprite;
    public static GameImage gridSprite;
    /**
     * Loaded lazily by drawRank the first time the matching rank is drawn.
     */
    private static GameImage rankIcon;
    public static Sprite smallTileA;
    public static Sprite smallTileB;
    public static Sprite frameCorner;
    public static Sprite frameEdge;
    public static Sprite tileRow;
    public static Sprite boxCornerA;
    public static Sprite boxCornerB;
    public static Sprite boxSideA;
    public static Sprite boxSideB;
    public static Sprite gaugeTileA;
    public static Sprite gaugeTileB;
    public static Sprite gaugeTileC;
    public static Sprite gaugeTileD;
    public static Sprite badgeTileA;
    public static Sprite badgeTileB;
    public static Sprite badgeTileC;
    public static Sprite badgeTileD;
    public static Sprite medalTileA;
    public static Sprite medalTileB;
    public static Sprite medalTileC;
    public static Sprite medalTileD;
    public static Sprite starTileA;
    public static Sprite starTileB;
    public static Sprite starTileC;
    public static Sprite starTileD;
    public static Sprite coinTileA;
    public static Sprite coinTileB;
    public static Sprite coinTileC;
    public static Sprite coinTileD;
    public static Sprite edgeTileA;
    public static Sprite edgeTileB;
    /**
     * Widget anchors set by the constructor; drawWidgets and handleTouch both read them, so hit
     * areas always match the drawn positions.
     */
    private static int leftX;
    private static int leftY;
    private static int rightX;
    private static int rightY;
    private static int bottomX;
    private static int bottomY;
    /**
     * Number of pixels the label text is currently shifted left. It grows by one per tick once
     * expireTime has passed and stops at pendingTextWidth.
     */
    private static int delayCount;
    /**
     * How many pixels the text of the last drawn label exceeds its clip width. Zero or below means
     * the text fits and is not scrolled.
     */
    private static int pendingTextWidth;
    /**
     * Overflow seen on the previous tick; a change means different text or a different width, and
     * restarts the scroll.
     */
    private static int lastTextWidth;
    /**
     * Ticks spent fully scrolled; once it passes 50 the scroll jumps back to the start.
     */
    private static int idleTicks;
    /**
     * frameTime after which scrolling may advance; resetDelay sets it 1500 past the current
     * frameTime.
     */
    private static long expireTime;
    /**
     * Created on the first drawSpinner call; that call draws nothing.
     */
    private Sprite spinner;

    /**
     * The widgets are hidden while a dialog is open or while gameCanvas reports running.
     * applyCamera is called either way, before anything is drawn.
     */
    public void drawPanels(ScaledGraphics g) {
        MainCanvas.applyCamera(g);
        if (MainCanvas.dialog == null && !MainCanvas.gameCanvas.running) {
            drawWidgets(g);
        }
    }

    /**
     * Draws one corner tile four times, using a different transform argument for each corner so a
     * single image serves all four. offset is 2 when frameCounter % 20 is 11 to 19 and 1
     * otherwise, so the corners sit one unit further out for 9 of every 20 frames and appear to
     * pulse. Returns silently until cornerSprite is loaded.
     */
    public static void drawCorners(ScaledGraphics g, int x, int y, int w, int h) {
        if (cornerSprite == null) {
            return;
        }
        int offset = 1;
        if (MainCanvas.frameCounter % 20 > 10) {
            offset = 2;
        }
        int size = cornerSprite.getTileWidth();
        g.drawRegion(cornerSprite, 0, 0, size, size, 0, x - offset, y - offset, 0);
        g.drawRegion(cornerSprite, 0, 0, size, size, 2, x + w - size + offset + 1, y - offset, 0);
        g.drawRegion(cornerSprite, 0, 0, size, size, 3, x + w - size + offset + 1, y + h - size + offset, 0);
        g.drawRegion(cornerSprite, 0, 0, size, size, 6, x - offset, y + h - size + offset, 0);
    }

    /**
     * A negative idx animates the row: the frame is frameCounter / 2 % frameCount, which advances
     * every second frame. For example, frameCounter 37 and frameCount 8 give 18 % 8 = 2.
     */
    public static void drawTileRow(ScaledGraphics g, int idx, int x, int y, int anchor) {
        if (idx >= 0) {
            tileRow.drawFrameAt(idx, x, y, 0, anchor, g);
        } else {
            tileRow.drawFrameAt(MainCanvas.frameCounter / 2 % tileRow.frameCount, x, y, 0, anchor, g);
        }
    }

    // Scrolls overflowing label text: waits until expireTime, then advances one step per tick.
    public void tick() {
        // Works together with drawLabel, which sets pendingTextWidth on every draw. With an
        // overflow of 30, nothing moves for 1500 after the reset. delayCount then climbs by one
        // per tick to 30. After 51 more ticks resetDelay snaps the text back and the wait starts
        // again.
        int width = pendingTextWidth;
        // A changed overflow means the label changed, so the scroll restarts from zero with a
        // fresh delay instead of continuing the old offset.
        if (lastTextWidth != pendingTextWidth) {
            lastTextWidth = pendingTextWidth;
            resetDelay();
        }
        if (width > 0) {
            // Fully scrolled: count idle ticks instead of moving further, so the end of the text
            // stays visible for a while before the reset.
            if (delayCount >= pendingTextWidth) {
                idleTicks++;
                if (idleTicks > 50) {
                    resetDelay();
                }
            } else if (expireTime - MainCanvas.frameTime < 0L) {
                delayCount++;
            }
        }
    }

    /**
     * Empty here; a subclass can override it.
     */
    public void onIdle(int flags) {
    }

    /**
     * Renders each non-null widget at its static anchor. extraWidget has no anchor and is never
     * drawn here.
     */
    public final void drawWidgets(ScaledGraphics g) {
        if (leftWidget != null) {
            leftWidget.render(g, leftX, leftY);
        }
        if (rightWidget != null) {
            rightWidget.render(g, rightX, rightY);
        }
        if (bottomWidget != null) {
            bottomWidget.render(g, bottomX, bottomY);
        }
    }

    public void onDrag(int dx, int dy) {
    }

    public void onTap(int x, int y) {
    }

    /**
     * Layers, in order: a fill, an outer thick outline, an inner thick outline, an optional
     * divider, an optional tint, and pulsing corners when focused. colors[0] is the fill,
     * colors[2] the outer outline and colors[1] both the inner outline and the divider. Focus
     * swaps in a second set of three colours.
     */
    public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, int labelW, boolean focused, int variant) {
        int[] colors = {-10928849, -8300224, -13359589};
        if (focused) {
            colors = new int[]{-3308998, -1400237, -9944034};
        }
        g.setColor(colors[0]);
        g.fillRect(x + 2, y + 1, w - 3, h - 3);
        g.setColor(colors[2]);
        g.drawThickRect(x, y, w, h - 1);
        g.setColor(colors[1]);
        g.drawThickRect(x + 1, y, w - 2, h - 2);
        // With labelW 30 and w 100, the divider goes at x + 31 and a tint covers x + 2 for 27
        // units. With labelW 0 or less there is no divider and splitX becomes w, so a tint spans
        // the whole frame.
        int splitX = labelW;
        if (labelW > 0) {
            g.fillRect(x + 1 + labelW, y, 1, h - 2);
        } else {
            splitX = w;
        }
        // Only variants 1 and 2 tint the label area; any other value leaves the plain fill.
        if (variant == 1) {
            g.setColor(-5790905);
            g.fillRect(x + 2, y + 1, splitX - 3, h - 3);
        } else if (variant == 2) {
            g.setColor(-2537914);
            g.fillRect(x + 2, y + 1, splitX - 3, h - 3);
        }
        if (focused) {
            // The corner rectangle is grown by one unit left and up and by two units down, so the
            // pulsing corners clear the thick outline.
            drawCorners(g, x - 1, y - 1, w + 1, h + 2);
        }
    }

    /**
     * Nine-slice box. Corner pieces come from sprites[14] or [15] and edge pieces from [19] or
     * [20], depending on dark. Each image holds four tiles stacked vertically, so tileH is a
     * quarter of its height. Edge rows 0, 3, 1 and 2 are the top, bottom, left and right edges;
     * corner rows 0 to 3 go clockwise from top-left. The box is enlarged to at least three tiles
     * each way so the edge runs are never negative.
     */
    public static void drawBox(ScaledGraphics g, int x, int y, int w, int h, boolean dark) {
        GameImage cornerImg = dark ? sprites[14] : sprites[15];
        GameImage edgeImg = dark ? sprites[19] : sprites[20];
        int tileW = cornerImg.getTileWidth();
        int tileH = cornerImg.getTileHeight() / 4;
        if (w < tileW * 3) {
            w = tileW * 3;
        }
        if (h < tileH * 3) {
            h = tileH * 3;
        }
        int innerW = w - tileW * 2;
        int innerH = h - tileH * 2;
        // The background goes down first and inset by one unit, so the edge and corner tiles drawn
        // afterwards cover its border.
        g.setColor(-8041424);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        // Rounds up so partial coverage still gets a tile. With tileW 8 and w 30, innerW is 14, so
        // hCount is 2: one tile at x + 8 and the last at x + innerW = x + 14, ending flush against
        // the right corner at x + 22.
        int hCount = innerW / tileW;
        if (innerW % tileW > 0) {
            hCount++;
        }
        for (int i = 0; i < hCount; i++) {
            if (i < hCount - 1) {
                g.drawRegion(edgeImg, 0, 0, tileW, tileH, 0, x + tileW + i * tileW, y, 0);
                g.drawRegion(edgeImg, 0, tileH * 3, tileW, tileH, 0, x + tileW + i * tileW, y + h - tileH, 0);
            } else {
                g.drawRegion(edgeImg, 0, 0, tileW, tileH, 0, x + innerW, y, 0);
                g.drawRegion(edgeImg, 0, tileH * 3, tileW, tileH, 0, x + innerW, y + h - tileH, 0);
            }
        }
        int vCount = innerH / tileH;
        if (innerH % tileH > 0) {
            vCount++;
        }
        for (int i = 0; i < vCount; i++) {
            if (i < vCount - 1) {
                g.drawRegion(edgeImg, 0, tileH, tileW, tileH, 0, x, y + tileH + i * tileW, 0);
                g.drawRegion(edgeImg, 0, tileH * 2, tileW, tileH, 0, x + w - tileW, y + tileH + i * tileW, 0);
            } else {
                g.drawRegion(edgeImg, 0, tileH, tileW, tileH, 0, x, y + innerH, 0);
                g.drawRegion(edgeImg, 0, tileH * 2, tileW, tileH, 0, x + w - tileW, y + innerH, 0);
            }
        }
        // Corners are drawn last so they cover the ends of the edge runs.
        g.drawRegion(cornerImg, 0, 0, tileW, tileH, 0, x, y, 0);
        g.drawRegion(cornerImg, 0, tileH, tileW, tileH, 0, x + w - tileW, y, 0);
        g.drawRegion(cornerImg, 0, tileH * 2, tileW, tileH, 0, x + w - tileW, y + h - tileH, 0);
        g.drawRegion(cornerImg, 0, tileH * 3, tileW, tileH, 0, x, y + h - tileH, 0);
    }

    /**
     * Card border. sprites[2] gives the top and bottom edges (transforms 0 and 1), sprites[7] the
     * left and right edges (0 and 2), sprites[1] the outer corners and sprites[12] the inner
     * accents. The border is drawn first, then a fill inset by 3 covers its inside, then the
     * accents go on top of the fill.
     */
    public static void drawCard(ScaledGraphics g, int x, int y, int w, int h, boolean alt) {
        int cornerH = GameImage.tileHeightOf(sprites[2].image);
        int cornerW = GameImage.tileWidthOf(sprites[2].image);
        int edgeH = GameImage.tileHeightOf(sprites[7].image);
        int edgeW = GameImage.tileWidthOf(sprites[7].image);
        int padX = GameImage.tileWidthOf(sprites[1].image);
        int padY = GameImage.tileHeightOf(sprites[1].image);
        int accentW = GameImage.tileWidthOf(sprites[12].image);
        int accentH = GameImage.tileHeightOf(sprites[12].image);
        int innerW = w - padX * 2;
        int innerH = h - padY * 2;
        int hSegs = innerW / cornerW;
        int vSegs = innerH / cornerW;
        // These four edge tiles are placed at the far end of each run before the loops run, so the
        // run ends flush even when it is not a whole number of tiles. With w 50, padX 8 and
        // cornerW 10, innerW is 34 and the loop draws 3 tiles up to x + 38; this tile at x + 32
        // reaches x + 42 = x + w - padX.
        g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 0, x + w - cornerW - padX, y, 0);
        g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 1, x + w - cornerW - padX, y + h - cornerH, 0);
        g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 0, x, y + h - cornerW - padX, 0);
        g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 2, x + w - cornerH, y + h - cornerW - padX, 0);
        int i = 0;
        while (i < hSegs) {
            int nx = x + padX + i * cornerW;
            g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 0, nx, y, 0);
            g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 1, nx, y + h - cornerH, 0);
            i++;
        }
        i = 0;
        while (i < vSegs) {
            int ny = y + padY + i * cornerW;
            g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 0, x, ny, 0);
            g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 2, x + w - cornerH, ny, 0);
            i++;
        }
        // The corner pieces go after the edges so they cover the run ends.
        g.drawRegion(sprites[1], 0, 0, padX, padY, 0, x, y, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 2, x + w - padX, y, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 3, x + w - padX, y + h - padY, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 1, x, y + h - padY, 0);
        g.setColor(-2982612);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.drawRegion(sprites[12], 0, 0, accentW, accentH, 0, x + 2, y + 2, 0);
        g.drawRegion(sprites[12], 0, 0, accentW, accentH, 2, x + w - 2 - accentW, y + 2, 0);
        g.drawRegion(sprites[12], 0, 0, accentW, accentH, 3, x + w - 2 - accentW, y + h - 2 - accentH, 0);
        g.drawRegion(sprites[12], 0, 0, accentW, accentH, 1, x + 2, y + h - 2 - accentH, 0);
    }

    /**
     * Fills the thumb rectangle and frames it with the same pieces as drawCard, but placed just
     * outside the rectangle rather than inside it. Then a rail is drawn: above the thumb for
     * direction 0, left of it for direction 1, and not at all for other values. The rail has gap
     * tiles spaced trackLen apart.
     */
    public static void drawSlider(ScaledGraphics g, int thumbX, int thumbY, int thumbW, int thumbH,
                                  int direction, int gap, int trackLen, boolean filled) {
        int cornerH = GameImage.tileHeightOf(sprites[2].image);
        int cornerW = GameImage.tileWidthOf(sprites[2].image);
        int edgeH = GameImage.tileHeightOf(sprites[7].image);
        int edgeW = GameImage.tileWidthOf(sprites[7].image);
        int padX = GameImage.tileWidthOf(sprites[1].image);
        int padY = GameImage.tileHeightOf(sprites[1].image);
        int accentH = GameImage.tileHeightOf(sprites[3].image);
        g.setColor(-11646386);
        g.fillRect(thumbX, thumbY, thumbW, thumbH);
        // The edge runs cover the interior between the 2-unit insets that the corner pieces
        // overlap.
        int pInnerW = thumbW - 4;
        int pInnerH = thumbH - 4;
        int hSegs = pInnerW / cornerW;
        int vSegs = pInnerH / cornerW;
        g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 0, thumbX + thumbW - cornerW - 2, thumbY - cornerH, 0);
        g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 1, thumbX + thumbW - cornerW - 2, thumbY + thumbH, 0);
        g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 0, thumbX - cornerH, thumbY + thumbH - cornerW - 2, 0);
        g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 2, thumbX + thumbW, thumbY + thumbH - cornerW - 2, 0);
        int i = 0;
        while (i < hSegs) {
            int nx = thumbX + 2 + i * cornerW;
            g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 0, nx, thumbY - cornerH, 0);
            g.drawRegion(sprites[2], 0, 0, cornerW, cornerH, 1, nx, thumbY + thumbH, 0);
            i++;
        }
        i = 0;
        while (i < vSegs) {
            int ny = thumbY + 2 + i * cornerW;
            g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 0, thumbX - cornerH, ny, 0);
            g.drawRegion(sprites[7], 0, 0, edgeW, edgeH, 2, thumbX + thumbW, ny, 0);
            i++;
        }
        g.drawRegion(sprites[1], 0, 0, padX, padY, 0, thumbX - padX + 2, thumbY - padY + 2, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 2, thumbX + thumbW - 2, thumbY - padY + 2, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 3, thumbX + thumbW - 2, thumbY + thumbH - 2, 0);
        g.drawRegion(sprites[1], 0, 0, padX, padY, 1, thumbX - padY + 2, thumbY + thumbH - 2, 0);
        if (direction == 0) {
            // The rail starts half a track length along the thumb and sits above the top border by
            // the edge height plus the rail tile height.
            drawRail(g, thumbX + trackLen / 2 - 1, thumbY - cornerH - accentH, trackLen, direction, gap);
        } else if (direction == 1) {
            drawRail(g, thumbX - cornerH - accentH, thumbY + trackLen / 2 - 1, trackLen, direction, gap);
        }
    }

    /**
     * Builds a label bar of w / badgeW slots. End slots use sprites[8], with the last one mirrored
     * by transform 2; middle slots use sprites[9]. With pointer input, a button from sprites[10]
     * takes over the last two slots at the right end. The text is clipped to the bar's inner area.
     * pendingTextWidth is set from the text's overflow for tick to use, and the text is drawn
     * shifted left by delayCount. applyCamera is called last, as drawPanels does before drawing.
     */
    public static void drawLabel(ScaledGraphics g, int x, int y, int w, String txt, int slant) {
        int badgeW = GameImage.tileWidthOf(sprites[9].image);
        int badgeH = GameImage.tileHeightOf(sprites[9].image);
        int slantW = GameImage.tileWidthOf(sprites[8].image);
        int slantH = GameImage.tileHeightOf(sprites[8].image);
        int cornerW = GameImage.tileWidthOf(sprites[10].image);
        int cornerH = GameImage.tileHeightOf(sprites[10].image);
        // With w 100 and badgeW 16 there are 6 slots and a remainder of 4. The final end piece is
        // then moved so it ends exactly at x + w.
        int numSegs = w / badgeW;
        int remainder = w % badgeW;
        int bodyEnd;
        int textW;
        // The text width leaves out the button area when pointer input is present. Taking slantW
        // 20, badgeW 16, cornerW 40 and w 100: with pointer, 15 + 3*16 + 15 + 4 = 82; without,
        // 2*15 + 4*16 + 4 = 98.
        if (MainCanvas.hasPointerEvents) {
            bodyEnd = numSegs - 3;
            textW = slantW - 5 + (numSegs - 3) * badgeW + (cornerW - 25) + remainder;
        } else {
            bodyEnd = numSegs - 2;
            textW = 2 * (slantW - 5) + (numSegs - 2) * badgeW + remainder;
        }
        // Draws one extra middle tile at slot bodyEnd, shifted right by the remainder like the
        // final end piece, so the body reaches the shifted end when w is not a multiple of badgeW.
        g.drawRegion(sprites[9], 0, 0, badgeW, badgeH, 0, x + remainder + bodyEnd * badgeW, y - badgeH - 1, 0);
        for (int i = 0; i < numSegs; i++) {
            GameImage tile = (i == 0 || i == numSegs - 1) ? sprites[8] : sprites[9];
            int flip = (i == numSegs - 1) ? 2 : 0;
            if (MainCanvas.hasPointerEvents) {
                g.drawRegion(sprites[10], 0, 0, cornerW, cornerH, 0, x + w - cornerW, y - cornerH - 1, 0);
                if (i == numSegs - 1 || i == numSegs - 2) {
                    continue;
                }
            }
            int drawX = x + i * GameImage.tileWidthOf(tile.image);
            int drawY = y - GameImage.tileHeightOf(tile.image) - 1;
            if (remainder > 0 && i == numSegs - 1) {
                drawX = x + w - GameImage.tileWidthOf(tile.image);
            }
            g.drawRegion(tile, 0, 0, GameImage.tileWidthOf(tile.image), GameImage.tileHeightOf(tile.image), flip, drawX, drawY, 0);
        }
        Font f = fontFor(0, 1);
        // The clip starts 6 units in from the left and 6 below the top of the end tile, and is
        // slantH - 12 tall, keeping the text off the bar's rim.
        g.setClip(x + 5 + 1, y - slantH + 6, textW - 1, slantH - 12);
        int anchor = 2;
        // Default placement centres the text in the text area.
        int drawX = x + 5 + textW / 2;
        // A positive overflow makes the text left-aligned and scrolled by tick().
        pendingTextWidth = f.width(txt) - (textW - 2);
        // For example, 120-unit-wide text in an 82-unit area overflows by 120 - 80 = 40. The text
        // is then anchored at the left edge of the area and scrolls up to 40 units.
        if (pendingTextWidth > 0) {
            anchor = 0;
            drawX = x + 5 + 1;
        }
        // Null or empty text draws nothing; the bar and the overflow value are still updated.
        if (txt != null && !txt.equals("")) {
            // Vertically centres the font inside the clipped band.
            f.draw(g, txt, drawX - delayCount, y - slantH + 6 + (slantH - 12) / 2 - MainCanvas.fontSize / 2, anchor);
        }
        MainCanvas.applyCamera(g);
    }

    /**
     * Sends the scroll back to the start and sets a wait of 1500 frameTime units before tick moves
     * it again.
     */
    private static void resetDelay() {
        delayCount = 0;
        idleTicks = 0;
        expireTime = MainCanvas.frameTime + 1500L;
    }

    /**
     * Draws gap copies of sprites[3] in a row for direction 0, or of sprites[17] in a column
     * otherwise, each len apart. With gap 3, len 20 and direction 0, tiles land at x, x + 20 and x
     * + 40. A gap of zero or less draws nothing.
     */
    private static void drawRail(ScaledGraphics g, int x, int y, int len, int direction, int gap) {
        g.setColor(-15463396);
        for (int i = 0; i < gap; i++) {
            int px = direction == 0 ? x + i * len : x;
            int py = direction == 0 ? y : y + i * len;
            int tile = direction == 0 ? 3 : 4;
            GameImage img = (tile == 4) ? sprites[17] : sprites[3];
            g.drawRegion(img, 0, 0, GameImage.tileWidthOf(img.image), GameImage.tileHeightOf(img.image), 0, px, py, 0);
        }
    }

    /**
     * Reorders the arguments into drawRoundedBox's order.
     */
    public static void drawOutline(ScaledGraphics g, int x, int y, int w, int h, int size) {
        drawRoundedBox(g, size, x, y, w, h);
    }

    /**
     * size 0 selects the A corner and edge pieces; any other value selects the B pieces. The box
     * is enlarged to at least two corners each way. When neither direction has room for edges,
     * only the four corner frames are drawn, butted together.
     */
    public static void drawRoundedBox(ScaledGraphics g, int size, int x, int y, int w, int h) {
        Sprite corner = (size == 0) ? boxCornerA : boxCornerB;
        Sprite side = (size == 0) ? edgeTileA : edgeTileB;
        if (w < corner.frameWidth << 1) {
            w = corner.frameWidth << 1;
        }
        if (h < corner.frameWidth << 1) {
            h = corner.frameWidth << 1;
        }
        int innerW = w - (corner.frameWidth << 1);
        int innerH = h - (corner.frameHeight << 1);
        // For example, with 8-unit corners, w 10 becomes 16, so innerW is 0. If h is also small,
        // only the corners are drawn. With w 20 and h 10, innerW is 4, so the top and bottom edges
        // are drawn but no side columns.
        if (innerW <= 0 && innerH <= 0) {
            corner.drawFrameSimple(0, x, y, 0, g);
            corner.drawFrameSimple(1, x + corner.frameWidth, y, 0, g);
            corner.drawFrameSimple(2, x + corner.frameWidth, y + corner.frameHeight, 0, g);
            corner.drawFrameSimple(3, x, y + corner.frameHeight, 0, g);
            return;
        }
        int hSegs = innerW / side.frameWidth;
        if (innerW % side.frameWidth > 0) {
            hSegs++;
        }
        for (int i = 0; i < hSegs; i++) {
            if (i < hSegs - 1) {
                side.drawFrameSimple(0, x + corner.frameWidth + i * side.frameWidth, y, 0, g);
                side.drawFrameSimple(3, x + corner.frameWidth + i * side.frameWidth, y + h - side.frameHeight, 0, g);
            } else {
                // The last edge tile is aligned against the far corner so a partial run overlaps
                // its neighbour rather than passing under the corner.
                side.drawFrameSimple(0, x + w - corner.frameWidth - side.frameWidth, y, 0, g);
                side.drawFrameSimple(3, x + w - corner.frameWidth - side.frameWidth, y + h - side.frameHeight, 0, g);
            }
        }
        // Side columns exist only when there is vertical room between the corners.
        if (innerH > 0) {
            int vSegs = innerH / side.frameHeight;
            if (innerH % side.frameHeight > 0) {
                vSegs++;
            }
            for (int i = 0; i < vSegs; i++) {
                if (i < vSegs - 1) {
                    side.drawFrameSimple(1, x, y + corner.frameHeight + i * side.frameHeight, 0, g);
                    side.drawFrameSimple(2, x + w - side.frameWidth, y + corner.frameHeight + i * side.frameHeight, 0, g);
                } else {
                    side.drawFrameSimple(1, x, y + h - corner.frameHeight - side.frameHeight, 0, g);
                    side.drawFrameSimple(2, x + w - corner.frameWidth, y + h - corner.frameHeight - side.frameHeight, 0, g);
                }
            }
        }
        // The fill is inset by 2 and drawn after the edges, so it covers their inner half before
        // the corners go on top.
        g.setColor(-2982612);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        corner.drawFrameSimple(0, x, y, 0, g);
        corner.drawFrameSimple(1, x + w - corner.frameWidth, y, 0, g);
        corner.drawFrameSimple(2, x + w - corner.frameWidth, y + h - corner.frameHeight, 0, g);
        corner.drawFrameSimple(3, x, y + h - corner.frameHeight, 0, g);
    }

    /**
     * Scroll frame built from frameCorner corners and frameEdge edges, with the runs stepped by
     * the corner size. Unlike drawBox there is no minimum size. When w is below two corner widths,
     * innerW is negative and no edge tiles are drawn: innerW -3 with cornerW 8 gives 0 segments,
     * leaving overlapping corners.
     */
    public static void drawScrollFrame(ScaledGraphics g, int x, int y, int w, int h) {
        int cornerW = frameCorner.frameWidth;
        int cornerH = frameCorner.frameHeight;
        int innerW = w - cornerW * 2;
        int innerH = h - cornerH * 2;
        g.setColor(-8041424);
        // The background spans only between the left and right corner columns and is inset 2
        // vertically, so the tiles frame it.
        g.fillRect(x + cornerW, y + 2, w - cornerW * 2, h - 4);
        int hSegs = innerW / cornerW;
        if (innerW % cornerW > 0) {
            hSegs++;
        }
        for (int i = 0; i < hSegs; i++) {
            if (i < hSegs - 1) {
                frameEdge.drawFrameSimple(0, x + cornerW + i * cornerW, y, 0, g);
                frameEdge.drawFrameSimple(3, x + cornerW + i * cornerW, y + h - cornerH, 0, g);
            } else {
                // The last tile is aligned at x + innerW, which equals x + w - 2*cornerW.
                frameEdge.drawFrameSimple(0, x + innerW, y, 0, g);
                frameEdge.drawFrameSimple(3, x + innerW, y + h - cornerH, 0, g);
            }
        }
        int vSegs = innerH / cornerH;
        if (innerH % cornerH > 0) {
            vSegs++;
        }
        for (int i = 0; i < vSegs; i++) {
            if (i < vSegs - 1) {
                frameEdge.drawFrameSimple(1, x, y + cornerH + i * cornerH, 0, g);
                frameEdge.drawFrameSimple(2, x + w - cornerW, y + cornerH + i * cornerH, 0, g);
            } else {
                frameEdge.drawFrameSimple(1, x, y + innerH, 0, g);
                frameEdge.drawFrameSimple(2, x + w - cornerW, y + innerH, 0, g);
            }
        }
        frameCorner.drawFrameSimple(0, x, y, 0, g);
        frameCorner.drawFrameSimple(1, x + w - cornerW, y, 0, g);
        frameCorner.drawFrameSimple(2, x + w - cornerW, y + h - cornerH, 0, g);
        frameCorner.drawFrameSimple(3, x, y + h - cornerH, 0, g);
    }

    /**
     * Handles at most one action per call, checked in priority order: fire held, then key 12, then
     * key 13. On fire, a non-empty left drop list is confirmed before the bottom widget gets a
     * turn. With pointer input the bottom widget fires without checking keyDown[5]. Key 13
     * likewise prefers the right drop list over the right widget. Each widget action clears its
     * key's pressed and held state first, so the same press does not fire again next frame.
     */
    public void handleMenuKey() {
        if (MainCanvas.isFireHeld()) {
            if (MainCanvas.dropLists.leftItems.size() > 0) {
                ItemActionMenu.confirmFirst(MainCanvas.dropLists.leftItems);
                return;
            }
            if (bottomWidget != null) {
                boolean fire;
                if (MainCanvas.hasPointerEvents) {
                    fire = true;
                } else {
                    fire = MainCanvas.keyDown[5];
                }
                if (fire) {
                    MainCanvas.clearKey(5);
                    MainCanvas.clearHeldKey(5);
                    bottomWidget.update();
                }
            }
            return;
        }
        if (MainCanvas.keyDown[12]) {
            if (leftWidget != null) {
                MainCanvas.clearKey(12);
                MainCanvas.clearHeldKey(12);
                leftWidget.update();
            }
            return;
        }
        if (MainCanvas.keyDown[13]) {
            if (MainCanvas.dropLists.rightItems.size() > 0) {
                ItemActionMenu.confirmFirst(MainCanvas.dropLists.rightItems);
                return;
            }
            if (rightWidget != null) {
                MainCanvas.clearKey(13);
                MainCanvas.clearHeldKey(13);
                rightWidget.update();
            }
        }
    }

    /**
     * Triggers on key 41, or on key 13 when pointer input is present, and only when extraWidget is
     * set. It clears key 41's pressed and held state before calling update.
     */
    public final void handleExtraKey() {
        if ((MainCanvas.isKeyActive(41) || MainCanvas.hasPointerEvents && MainCanvas.isKeyActive(13)) && extraWidget != null) {
            MainCanvas.clearKey(41);
            MainCanvas.clearHeldKey(41);
            extraWidget.update();
        }
    }

    /**
     * Does nothing without pointer events. For each present widget it runs a hover test over the
     * widget's drawn bounds. An active widget then gets handleClick; otherwise a pointer release
     * inside the bounds calls update, the same action the soft keys trigger.
     */
    public void handleTouch() {
        if (MainCanvas.hasPointerEvents) {
            if (leftWidget != null) {
                leftWidget.checkHover(leftX, leftY, leftWidget.width, leftWidget.height);
                if (leftWidget.isActive()) {
                    leftWidget.handleClick();
                } else if (MainCanvas.isReleasedInRect(leftX, leftY, leftWidget.width, leftWidget.height, 0)) {
                    leftWidget.update();
                }
            }
            if (rightWidget != null) {
                rightWidget.checkHover(rightX, rightY, rightWidget.width, rightWidget.height);
                if (rightWidget.isActive()) {
                    rightWidget.handleClick();
                } else if (MainCanvas.isReleasedInRect(rightX, rightY, rightWidget.width, rightWidget.height, 0)) {
                    rightWidget.update();
                }
            }
            if (bottomWidget != null) {
                bottomWidget.checkHover(bottomX, bottomY, bottomWidget.width, bottomWidget.height);
                if (bottomWidget.isActive()) {
                    bottomWidget.handleClick();
                } else if (MainCanvas.isReleasedInRect(bottomX, bottomY, bottomWidget.width, bottomWidget.height, 0)) {
                    bottomWidget.update();
                }
            }
        }
    }

    /**
     * Drop shadow: plain7 is drawn one unit right and down, then plain0 over it. y is the text's
     * vertical centre.
     */
    public static void drawTitle(ScaledGraphics g, String txt, int cx, int y, int unused) {
        Font.plain7.draw(g, txt, cx + 1, y + 1 - Font.plain7.height() / 2, 0);
        Font.plain0.draw(g, txt, cx, y - Font.plain0.height() / 2, 0);
    }

    /**
     * Maps -1, 0, 1 and 2 to 6, 3, 2 and 1; every other input gives 0.
     */
    public static int mapDirection(int dir) {
        switch (dir) {
            case -1:
                return 6;
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Levels 1, 2, 3 and 5 have their own colours. Level 4 and all others share the default, which
     * is the same value drawSlider uses for its thumb fill. Level 5 matches drawFrame's variant 1
     * tint.
     */
    public static int colorForLevel(int level) {
        switch (level) {
            case 1:
                return -13990400;
            case 2:
                return -6597485;
            case 3:
                return -3898817;
            case 5:
                return -5790905;
            default:
                return -11646386;
        }
    }

    /**
     * Codes map in pairs, 0-1, 2-3, 4-5 and 6-7, while 8 to 10 share one type. Any other code,
     * negative ones included, gives 6. The value 1 is never returned.
     */
    public static byte toTileType(short code) {
        switch (code) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 4;
            case 4:
            case 5:
                return 5;
            case 6:
            case 7:
                return 2;
            case 8:
            case 9:
            case 10:
                return 3;
            default:
                return 6;
        }
    }

    /**
     * Family 3 selects the special set, where sizes 0, 2, 7, 8 and any unlisted size all give
     * special0. Families 0 and 2 select the regular and bold sets. Every other family, including
     * the 1 that drawLabel passes, selects the plain set. In the regular, bold and plain sets, a
     * size outside 0 to 8 falls back to that set's size 0.
     */
    public static Font fontFor(int size, int family) {
        if (family == 3) {
            switch (size) {
                case 0:
                    return Font.special0;
                case 1:
                    return Font.special1;
                case 2:
                    return Font.special0;
                case 3:
                    return Font.special2;
                case 4:
                    return Font.special3;
                case 5:
                    return Font.special4;
                case 6:
                    return Font.special5;
                case 7:
                    return Font.special0;
                case 8:
                    return Font.special0;
                default:
                    return Font.special0;
            }
        }
        if (family == 0) {
            switch (size) {
                case 0:
                    return Font.regular0;
                case 1:
                    return Font.regular1;
                case 2:
                    return Font.regular2;
                case 3:
                    return Font.regular3;
                case 4:
                    return Font.regular4;
                case 5:
                    return Font.regular5;
                case 6:
                    return Font.regular6;
                case 7:
                    return Font.regular7;
                case 8:
                    return Font.regular8;
                default:
                    return Font.regular0;
            }
        }
        if (family == 2) {
            switch (size) {
                case 0:
                    return Font.bold0;
                case 1:
                    return Font.bold1;
                case 2:
                    return Font.bold2;
                case 3:
                    return Font.bold3;
                case 4:
                    return Font.bold4;
                case 5:
                    return Font.bold5;
                case 6:
                    return Font.bold6;
                case 7:
                    return Font.bold7;
                case 8:
                    return Font.bold8;
                default:
                    return Font.bold0;
            }
        }
        switch (size) {
            case 0:
                return Font.plain0;
            case 1:
                return Font.plain1;
            case 2:
                return Font.plain2;
            case 3:
                return Font.plain3;
            case 4:
                return Font.plain4;
            case 5:
                return Font.plain5;
            case 6:
                return Font.plain6;
            case 7:
                return Font.plain7;
            case 8:
                return Font.plain8;
            default:
                return Font.plain0;
        }
    }

    /**
     * Bounds v to 0..hi. For example, -5 gives 0 and 15 with hi 10 gives 10. The boolean does not
     * change the result.
     */
    public static int clamp(int v, int hi, boolean lo) {
        if (v < 0) {
            v = 0;
        } else if (v > hi) {
            v = hi;
        }
        return v;
    }

    /**
     * The first call only creates the sprite, so the spinner appears from the next frame. The
     * strip is w wide and centred on cx, using enough tiles to cover it, rounded up. Every tile
     * shows the same frame, which advances every third frame; the last tile is aligned to the
     * strip's right end.
     */
    public final void drawSpinner(ScaledGraphics g, int cx, int cy, int w) {
        if (spinner == null) {
            spinner = new Sprite(195);
            return;
        }
        int frames = w / spinner.frameWidth;
        if (w % spinner.frameWidth != 0) {
            frames++;
        }
        for (int i = 0; i < frames; i++) {
            int idx = MainCanvas.frameCounter / 3 % spinner.frameCount;
            int dx = cx - w / 2 + i * spinner.frameWidth;
            int dy = cy - spinner.frameHeight / 3;
            if (i == frames - 1) {
                dx = cx - w / 2 + w - spinner.frameWidth;
            }
            spinner.drawFrameSimple(idx, dx, dy, 0, g);
        }
    }

    /**
     * alignMode 0 starts the icon at ax, 1 makes the whole group end at ax, and 2 centres it on
     * ax. With frameWidth 12, text width 40 and gap 4 the group is 56 wide; mode 2 puts the icon
     * at ax - 28 and the text at ax - 12. The text is vertically centred on the icon and lowered
     * one unit. Any exception stops drawing silently.
     */
    public static void drawIconLabel(ScaledGraphics gx, String text, Font labelFont, Sprite iconSheet, int anyFlag, int frameIdx, int ax, int ay, int alignMode, int gap, Font gapFont) {
        if (iconSheet == null) {
            return;
        }
        try {
            int baseX = ax;
            if (alignMode == 1) {
                baseX = ax - (iconSheet.frameWidth + labelFont.width(text) + gap);
            } else if (alignMode == 2) {
                baseX = ax - (iconSheet.frameWidth + labelFont.width(text) + gap) / 2;
            }
            int px = baseX + iconSheet.frameWidth + gap;
            int py = ay;
            int i = MainCanvas.frameCounter / 3;
            iconSheet.drawFrameAt(frameIdx, baseX, py, 0, 20, gx);
            labelFont.draw(gx, text, px, py + (iconSheet.frameHeight - labelFont.height()) / 2 + 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Ranks 1 to 3 pick medal frames 0 to 2, and any other rank below or above picks frame 3. When
     * rank equals slotCount, the first call loads the icon and draws nothing; later calls draw it.
     */
    public static void drawRank(ScaledGraphics g, int rank, int x, int y) {
        if (rank != PlayerCharacter.slotCount) {
            int pick = (rank <= 0 || rank >= 4) ? 3 : rank - 1;
            medalTileD.drawFrameSimple(pick, x, y, 0, g);
        } else if (rankIcon == null || rankIcon.image == null) {
            rankIcon = GameImage.load("/interface/i_rank_2.png");
        } else {
            g.drawImage(rankIcon, x, y, 0);
        }
    }

    /**
     * Loads through ImageCache with type 8 and cache8000, and returns only the image part of the
     * result.
     */
    public static GameImage loadSprite(String path, String label) {
        return ImageCache.loadImageNamed((byte) 8, path, label, ImageCache.cache8000).image;
    }

    /**
     * Splits the loaded image into splitBy frames stacked vertically; a 64-high tile with splitBy
     * 4 gives 16-high frames. Returns null when no image is loaded.
     */
    public static Sprite loadTiles(String path, String label, int splitBy) {
        Sprite tiles = null;
        GameImage base = ImageCache.loadImageNamed((byte) 8, path, label, ImageCache.cache8000).image;
        if (base != null) {
            tiles = new Sprite(base, base.getTileWidth(), base.getTileHeight() / splitBy);
        }
        return tiles;
    }

    /**
     * Rounds w and h down to whole tiles, so a partial column or row is left empty. With 16-unit
     * tiles, w 50 becomes 48, which is 3 columns.
     */
    public static void fillTiled(ScaledGraphics g, int x, int y, int w, int h) {
        if (w % gridSprite.getTileWidth() != 0) {
            w = w / gridSprite.getTileWidth() * gridSprite.getTileWidth();
        }
        if (h % gridSprite.getTileHeight() != 0) {
            h = h / gridSprite.getTileHeight() * gridSprite.getTileHeight();
        }
        for (int cx = 0; cx < w / gridSprite.getTileWidth(); cx++) {
            for (int cy = 0; cy < h / gridSprite.getTileHeight(); cy++) {
                int px = x + cx * gridSprite.getTileWidth();
                int py = y + cy * gridSprite.getTileHeight();
                g.drawImage(gridSprite, px, py, 0);
            }
        }
    }

    /**
     * Bobs the icon up one unit on frames where frameCounter % 6 is 0, and draws nothing while the
     * icon sprite is null.
     */
    public static void drawTopIcon(ScaledGraphics g, int x, int y, int unused) {
        int off = 0;
        if (MainCanvas.frameCounter % 6 == 0) {
            off = -1;
        }
        if (InGameScreen.focusIconImages[2] != null) {
            InGameScreen.focusIconImages[2].drawFrameSimple(0, x, y + off, 0, g);
        }
    }

    /**
     * A bar of fixed height 10 filled with one colour and framed just outside its bounds.
     * DialogBox.frameImages[2] gives the edges, four tiles stacked vertically, and frameImages[0]
     * the corners. The last edge tile of each run is aligned to the end: with w 30 and tileW 8
     * there are 4 top tiles, the last at barX + 22. Any exception stops drawing silently.
     */
    public static void drawHeaderBar(ScaledGraphics g, int x, int y, int w, int unused) {
        try {
            int barH = 10;
            int barY = y;
            int barX = x;
            g.setColor(-855308);
            g.fillRect(barX, barY, w, barH);
            int tileW = DialogBox.frameImages[0].getTileWidth();
            int tileH = DialogBox.frameImages[0].getTileHeight() / 4;
            int topSegs = w / tileW;
            if (w % tileW > 0) {
                topSegs++;
            }
            for (int i = 0; i < topSegs; i++) {
                if (i < topSegs - 1) {
                    g.drawRegion(DialogBox.frameImages[2], 0, 0, tileW, tileH, 0, barX + i * tileW, barY - tileH, 0);
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH * 3, tileW, tileH, 0, barX + i * tileW, barY + barH, 0);
                } else {
                    g.drawRegion(DialogBox.frameImages[2], 0, 0, tileW, tileH, 0, barX + w - tileW, barY - tileH, 0);
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH * 3, tileW, tileH, 0, barX + w - tileW, barY + barH, 0);
                }
            }
            int sideSegs = barH / tileH;
            if (barH % tileH > 0) {
                sideSegs++;
            }
            for (int i = 0; i < sideSegs; i++) {
                if (i < sideSegs - 1) {
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH, tileW, tileH, 0, barX - tileH, barY + i * tileH, 0);
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH * 2, tileW, tileH, 0, barX + w, barY + i * tileH, 0);
                } else {
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH, tileW, tileH, 0, barX - tileH, barY + barH - tileH, 0);
                    g.drawRegion(DialogBox.frameImages[2], 0, tileH * 2, tileW, tileH, 0, barX + w, barY + barH - tileH, 0);
                }
            }
            g.drawRegion(DialogBox.frameImages[0], 0, 0, tileW, tileH, 0, barX - tileW, barY - tileH, 0);
            g.drawRegion(DialogBox.frameImages[0], 0, tileH, tileW, tileH, 0, barX + w, barY - tileH, 0);
            g.drawRegion(DialogBox.frameImages[0], 0, tileH * 3, tileW, tileH, 0, barX - tileW, barY + barH, 0);
            g.drawRegion(DialogBox.frameImages[0], 0, tileH * 2, tileW, tileH, 0, barX + w, barY + barH, 0);
            // frameImages[1] is drawn 2 units below the bar, its left edge one tile width left of
            // the bar's centre.
            g.drawImage(DialogBox.frameImages[1], barX + w / 2 - tileW, barY + barH + 2, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Releases every static image and zeroes the positions and scroll state. cinitclone must run
     * again before the helpers that index sprites are used, and the widget anchors stay at zero
     * until a new Hud is constructed.
     */
    public static void clears() {
        borderWidths = null;
        palettes = null;
        sprites = null;
        titleSprite = null;
        buttonSprite = null;
        panelSprite = null;
        iconSprite = null;
        checkSprite = null;
        closeSprite = null;
        arrowSprite = null;
        scrollSprite = null;
        cornerSprite = null;
        highlightSprite = null;
        shadowSprite = null;
        gridSprite = null;
        rankIcon = null;
        smallTileA = null;
        smallTileB = null;
        frameCorner = null;
        frameEdge = null;
        tileRow = null;
        boxCornerA = null;
        boxCornerB = null;
        boxSideA = null;
        boxSideB = null;
        gaugeTileA = null;
        gaugeTileB = null;
        gaugeTileC = null;
        gaugeTileD = null;
        badgeTileA = null;
        badgeTileB = null;
        badgeTileC = null;
        badgeTileD = null;
        medalTileA = null;
        medalTileB = null;
        medalTileC = null;
        medalTileD = null;
        starTileA = null;
        starTileB = null;
        starTileC = null;
        starTileD = null;
        coinTileA = null;
        coinTileB = null;
        coinTileC = null;
        coinTileD = null;
        edgeTileA = null;
        edgeTileB = null;
        leftX = 0;
        leftY = 0;
        rightX = 0;
        rightY = 0;
        bottomX = 0;
        bottomY = 0;
        delayCount = 0;
        pendingTextWidth = 0;
        lastTextWidth = 0;
        idleTicks = 0;
        expireTime = 0L;
    }
}

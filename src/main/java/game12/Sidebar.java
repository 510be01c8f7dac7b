/*
 * Draws the in-game sidebar and provides a shared toolkit of framed UI pieces (bars, borders,
 * dialogs, scrolling labels, tiled frames, icons) that other screens call statically. Button
 * placement is computed once into static coordinates, and the same coordinates are used both to
 * draw the buttons and to hit-test taps in handleClicks. Key and select input is routed in a fixed
 * priority order to the skill, item, help and hint buttons, or to pending message lists first.
 * Label text that overflows its box is scrolled by shared static state: drawLabel records the
 * overflow and tick advances the offset. All static images and state are set up by the static
 * initializer and wiped by clears.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public class Sidebar {
    /**
     * Three widths set by cinitclone; no method shown here reads them.
     */
    public static int[] borderWidths;
    /**
     * Seven rows of six colour ints each, set by cinitclone.
     */
    public static int[][] palette;
    /**
     * Indexed slots 1, 2, 3, 7, 8, 9, 10, 12, 14, 15, 17, 19 and 20 are read by the drawing
     * helpers, so those must hold loaded images before any of them is called.
     */
    public static GameImage[] images;
    public static GameImage slotImageD;
    public static GameImage slotImageE;
    public static GameImage slotImageF;
    public static GameImage slotImageG;
    public static GameImage cornerImage;
    public static GameImage tileImage;
    /**
     * Lazily loaded by drawRank the first time the current tab's rank is drawn.
     */
    private static GameImage rankImage;
    public static FrameSprite panelTile1;
    public static FrameSprite panelTile2;
    public static FrameSprite cornerTiles;
    public static FrameSprite edgeTiles;
    public static FrameSprite rankTileSet;
    public static FrameSprite frameEdgeA;
    public static FrameSprite frameEdgeB;
    /**
     * Pixel overflow of the last label drawn by drawLabel (text width minus usable width);
     * positive means the text must scroll.
     */
    private static int pendingCost;
    /**
     * Previous pendingCost seen by tick; a difference restarts the scroll.
     */
    private static int lastCost;
    /**
     * Ticks spent paused at the end of a scroll; past 50 the scroll restarts.
     */
    private static int tickCount;
    /**
     * frameTime at which scrolling may begin; set to 1500 frameTime units after each reset.
     */
    private static long expireTime;
    /**
     * Current horizontal scroll of label text in pixels, subtracted from the text anchor in
     * drawLabel.
     */
    private static int hintOffset;
    /**
     * Button positions are static, so every Sidebar instance shares them and the latest
     * constructor call wins.
     */
    private static int deX;
    private static int deY;
    private static int dfX;
    private static int dfY;
    private static int dgX;
    private static int dgY;
    /**
     * Created on the first drawCountTiles call; that call draws nothing.
     */
    private FrameSprite countTile;
    public MenuItem skillButton;
    public MenuItem itemButton;
    public MenuItem helpButton;
    public MenuItem hintButton;
    public static GameImage flameImage;
    public static GameImage slotImageA;
    public static GameImage slotImageB;
    public static GameImage slotImageC;
    public static GameImage iconImageA;
    public static GameImage iconImageB;
    public static FrameSprite dropTiles;
    public static FrameSprite frameCornerA;
    public static FrameSprite frameCornerB;
    public static FrameSprite panelTile3;
    public static FrameSprite panelTile4;
    public static FrameSprite panelTile5;
    public static FrameSprite panelTile6;
    public static FrameSprite panelTile7;
    public static FrameSprite panelTile8;
    public static FrameSprite panelTile9;
    public static FrameSprite panelTile10;
    public static FrameSprite panelTile11;
    public static FrameSprite panelTile12;
    public static FrameSprite panelTile13;
    public static FrameSprite panelTile14;
    public static FrameSprite panelTile15;

    public static FrameSprite panelTile16;
    public static FrameSprite panelTile17;
    public static FrameSprite panelTile18;
    public static FrameSprite panelTile19;
    public static FrameSprite panelTile20;
    public static FrameSprite panelTile21;
    public static FrameSprite panelTile22;
    public static FrameSprite panelTile23;

    /**
     * Lays out the three buttons along one row: the skill button at x 1, the item button at
     * canvasHeight minus its width minus 1, and the help button centred on canvasCenterY. All
     * three use y = canvasWidth - defaultHeight - 1, so they touch the same edge with a 1-pixel
     * margin.
     */
    public Sidebar() {
        deX = 1;
        deY = GameCanvas.canvasWidth - MenuItem.defaultHeight - 1;
        dfX = GameCanvas.canvasHeight - MenuItem.defaultWidth - 1;
        dfY = GameCanvas.canvasWidth - MenuItem.defaultHeight - 1;
        dgX = GameCanvas.canvasCenterY - MenuItem.defaultWidth / 2;
        dgY = GameCanvas.canvasWidth - MenuItem.defaultHeight - 1;
    }

    public void render(ScaledGraphics g) {
        MainGameScreen.applyCamera(g);
        // Widgets are hidden while a dialog popup is open or the alternate tab menu is active, so
        // they never draw over those layers.
        if (MainGameScreen.dialogPopup == null && !MainGameScreen.tabMenuAlt.active) {
            drawWidgets(g);
        }

    }

    /**
     * Draws four copies of cornerImage, using transforms 0, 2, 3 and 6, at the corners of the
     * rectangle. The offset is 2 when frameCounter % 20 is 11 to 19 and 1 otherwise, so the
     * corners pulse outward by one pixel for 9 of every 20 frames. Nothing is drawn while
     * cornerImage is null.
     */
    public static void drawFrameCorners(ScaledGraphics g, int x, int y, int w, int h) {
        if (cornerImage != null) {
            int offset = 1;
            if (MainGameScreen.frameCounter % 20 > 10) {
                offset = 2;
            }

            int size = cornerImage.getWidth();
            g.drawRegion(cornerImage, 0, 0, size, size, 0
                    , x - offset, y - offset, 0);
            g.drawRegion(cornerImage, 0, 0, size, size, 2, x + w - size + offset + 1, y - offset, 0);
            g.drawRegion(cornerImage, 0, 0, size, size, 3, x + w - size + offset + 1, y + h - size + offset, 0);
            g.drawRegion(cornerImage, 0, 0, size, size, 6, x - offset, y + h - size + offset, 0);
        }
    }

    /**
     * A frame index of 0 or more draws that fixed frame. A negative index animates instead,
     * advancing one frame every two ticks and wrapping at frameCount; for example, frameCounter 9
     * with 4 frames gives 9 / 2 % 4 = 0.
     */
    public static void drawDropCounter(ScaledGraphics g, int frame, int x, int y, int anchor) {
        if (frame >= 0) {
            dropTiles.drawFrameFromStart(frame, x, y, 0, anchor, g);
        } else {
            int idx = MainGameScreen.frameCounter / 2 % dropTiles.frameCount;
            dropTiles.drawFrameFromStart(idx, x, y, 0, anchor, g);
        }

    }

    /**
     * Drives the label scroll. A new overflow resets it. While the text overflows and the end has
     * not been reached, hintOffset grows by one pixel per tick once expireTime has passed. After
     * reaching the end it holds for 51 ticks and resets. For example, a 120-pixel label in a
     * 100-pixel box gives overflow 22: it waits 1500 units, scrolls 22 ticks, pauses, then
     * restarts from 0.
     */
    public void tick() {
        // The local copy is taken before the reset below; the reset does not change pendingCost,
        // so the later check sees the same value.
        int total = pendingCost;
        if (lastCost != pendingCost) {
            lastCost = pendingCost;
            resetTimer();
        }

        if (total > 0) {
            if (hintOffset >= pendingCost) {
                if (++tickCount > 50) {
                    resetTimer();
                }
            } else if (expireTime - MainGameScreen.frameTime < 0L) {
                ++hintOffset;
            }
        }

    }

    public void onKey(int keyCode) {
    }

    /**
     * Each button is drawn at the static position computed by the constructor, the same position
     * handleClicks hit-tests, and null buttons are skipped.
     */
    public final void drawWidgets(ScaledGraphics graphics) {
        if (skillButton != null) {
            skillButton.draw(graphics, deX, deY);
        }

        if (itemButton != null) {
            itemButton.draw(graphics, dfX, dfY);
        }

        if (helpButton != null) {
            helpButton.draw(graphics, dgX, dgY);
        }

    }

    public void onResize(int width, int height) {
    }

    public void onMove(int x, int y) {
    }

    /**
     * Fills the body with colour 0, outlines it with colour 2 and then colour 1 one pixel inside,
     * picking the second colour set when active. A positive offset draws a one-pixel divider at x
     * + 1 + offset and limits the part highlight to the left segment; zero or negative highlights
     * the full width. Part 1 and part 2 select the two highlight colours, and any other value
     * draws none.
     */
    public static void drawPanel(
            ScaledGraphics graphics, int x, int y, int width, int height, int offset, boolean active, int part) {
        int[] colorSet = new int[]{-10928849, -8300224, -13359589};
        if (active) {
            colorSet = new int[]{-3308998, -1400237, -9944034};
        }

        graphics.setColor(colorSet[0]);
        graphics.fillRect(x + 2, y + 1, width - 3, height - 3);
        graphics.setColor(colorSet[2]);
        graphics.drawThickRect(x, y, width, height - 1);
        graphics.setColor(colorSet[1]);
        graphics.drawThickRect(x + 1, y, width - 2, height - 2);
        int part1Width = offset;
        if (offset > 0) {
            graphics.fillRect(x + 1 + offset, y, 1, height - 2);
        } else {
            part1Width = width;
        }

        if (part == 1) {
            graphics.setColor(-5790905);
            graphics.fillRect(x + 2, y + 1, part1Width - 3, height - 3);
        } else if (part == 2) {
            graphics.setColor(-2537914);
            graphics.fillRect(x + 2, y + 1, part1Width - 3, height - 3);
        }

        // Corners are drawn last, on a rectangle one pixel larger on every side, so they sit over
        // the outline.
        if (active) {
            drawFrameCorners(graphics, x - 1, y - 1, width + 1, height + 2);
        }

    }

    /**
     * tileA holds the four corners and tileB the four edges, each stacked vertically as four equal
     * cells: row 0 top, 1 left, 2 right, 3 bottom. The size is raised to at least three cells each
     * way so the corners and one edge cell always fit.
     */
    public static void drawBar(ScaledGraphics g, int x, int y, int w, int h, boolean alt) {
        GameImage tileA = alt ? images[14] : images[15];
        GameImage tileB = alt ? images[19] : images[20];
        int tileW = tileA.getWidth();
        int tileH = tileA.getHeight() / 4;
        if (w < tileW * 3) {
            w = tileW * 3;
        }

        if (h < tileH * 3) {
            h = tileH * 3;
        }

        int innerW = w - tileW * 2;
        int innerH = h - tileH * 2;
        g.setColor(-8041424);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        // Rounds the edge-tile count up. For example, tileW 8 and w 30 give innerW 14 and 2
        // columns.
        int cols = innerW / tileW;
        if (innerW % tileW > 0) {
            ++cols;
        }

        int idx;
        for (idx = 0; idx < cols; ++idx) {
            if (idx < cols - 1) {
                g.drawRegion(tileB, 0, 0, tileW, tileH, 0, x + tileW + idx * tileW, y, 0);
                g.drawRegion(tileB, 0, tileH * 3, tileW, tileH, 0, x + tileW + idx * tileW, y + h - tileH, 0);
            } else {
                // The final top and bottom tiles are placed at x + innerW so they end exactly
                // where the right corner starts, overlapping the previous tile instead of running
                // past it. In the example above this is x + 14, ending at x + 22 = x + w - tileW.
                g.drawRegion(tileB, 0, 0, tileW, tileH, 0, x + innerW, y, 0);
                g.drawRegion(tileB, 0, tileH * 3, tileW, tileH, 0, x + innerW, y + h - tileH, 0);
            }
        }

        idx = innerH / tileH;
        if (innerH % tileH > 0) {
            ++idx;
        }

        for (int i = 0; i < idx; ++i) {
            if (i < idx - 1) {
                g.drawRegion(tileB, 0, tileH, tileW, tileH, 0, x, y + tileH + i * tileW, 0);
                g.drawRegion(tileB, 0, tileH * 2, tileW, tileH, 0, x + w - tileW - tileW + tileW, y + tileH + i * tileW, 0);
            } else {
                g.drawRegion(tileB, 0, tileH, tileW, tileH, 0, x, y + innerH, 0);
                g.drawRegion(tileB, 0, tileH * 2, tileW, tileH, 0, x + w - tileW, y + innerH, 0);
            }
        }

        // Corners are drawn after the edges so they cover any overlap from the rounded-up edge
        // counts.
        g.drawRegion(tileA, 0, 0, tileW, tileH, 0, x, y, 0);
        g.drawRegion(tileA, 0, tileH, tileW, tileH, 0, x + w - tileW, y, 0);
        g.drawRegion(tileA, 0, tileH * 2, tileW, tileH, 0, x + w - tileW, y + h - tileH, 0);
        g.drawRegion(tileA, 0, tileH * 3, tileW, tileH, 0, x, y + h - tileH, 0);
    }

    /**
     * Uses images[2] for the top and bottom edges (transforms 0 and 1), images[7] for the left and
     * right edges (transforms 0 and 2), images[1] for the outer corners and images[12] for the
     * inner ornaments. Both the column and the row step use cornerScaledW.
     */
    public static void drawBorder(ScaledGraphics g, int x, int y, int w, int h, boolean fill) {
        int cornerScaledH = GameImage.getScaledHeight(images[2].image);
        int cornerScaledW = GameImage.getScaledWidth(images[2].image);
        int sideScaledH = GameImage.getScaledHeight(images[7].image);
        int sideScaledW = GameImage.getScaledWidth(images[7].image);
        int tileW = GameImage.getScaledWidth(images[1].image);
        int tileH = GameImage.getScaledHeight(images[1].image);
        int blockW = GameImage.getScaledWidth(images[12].image);
        int blockH = GameImage.getScaledHeight(images[12].image);
        int innerW = w - tileW * 2;
        int innerH = h - tileH * 2;
        int cols = innerW / cornerScaledW;
        int rows = innerH / cornerScaledW;
        // One edge tile on each side is placed flush against the far corner before the loop,
        // covering the gap left by the floor division in cols and rows.
        g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 0
                , x + w - cornerScaledW - tileW, y, 0);
        g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 1, x + w - cornerScaledW - tileW, y + h - cornerScaledH, 0);
        g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 0
                , x, y + h - cornerScaledW - tileW, 0);
        g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 2, x + w - cornerScaledH, y + h - cornerScaledW - tileW, 0);

        int i;
        for (i = 0; i < cols; ++i) {
            g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 0, x + tileW + i * cornerScaledW, y, 0);
            g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 1, x + tileW + i * cornerScaledW, y + h - cornerScaledH, 0);
        }

        for (i = 0; i < rows; ++i) {
            g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 0, x, y + tileH + i * cornerScaledW, 0);
            g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 2, x + w - cornerScaledH, y + tileH + i * cornerScaledW, 0);
        }

        g.drawRegion(images[1], 0, 0, tileW, tileH, 0, x, y, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 2, x + w - tileW, y, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 3, x + w - tileW, y + h - tileH, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 1, x, y + h - tileH, 0);
        // The fill is inset 3 pixels and drawn after the edges and corners, so it covers their
        // inner halves. The inner ornaments are then placed 2 pixels inside each corner.
        g.setColor(-2982612);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.drawRegion(images[12], 0, 0, blockW, blockH, 0
                , x + 2, y + 2, 0);
        g.drawRegion(images[12], 0, 0, blockW, blockH, 2, x + w - 2 - blockW, y + 2, 0);
        g.drawRegion(images[12], 0, 0, blockW, blockH, 3, x + w - 2 - blockW, y + h - 2 - blockH, 0);
        g.drawRegion(images[12], 0, 0, blockW, blockH, 1, x + 2, y + h - 2 - blockH, 0);
    }

    /**
     * Unlike drawBorder, the body is filled first and the border sits outside the rectangle: the
     * top edge ends at y, the bottom starts at y + h, and the sides sit at x - cornerScaledH and x
     * + w. The outer corners overlap the body by 2 pixels.
     */
    public static void drawDialog(ScaledGraphics g, int x, int y, int w, int h
            , int orientation, int count, int spacing, boolean flag) {
        int cornerScaledH = GameImage.getScaledHeight(images[2].image);
        int cornerScaledW = GameImage.getScaledWidth(images[2].image);
        int sideScaledH = GameImage.getScaledHeight(images[7].image);
        int sideScaledW = GameImage.getScaledWidth(images[7].image);
        int tileW = GameImage.getScaledWidth(images[1].image);
        int tileH = GameImage.getScaledHeight(images[1].image);
        int tabH = GameImage.getScaledHeight(images[3].image);
        g.setColor(-11646386);
        g.fillRect(x, y, w, h);
        int innerW = w - 4;
        // Usable height inside a 2-pixel margin; used with innerW to count the edge tiles.
        int i = h - 4;
        int cols = innerW / cornerScaledW;
        int rows = i / cornerScaledW;
        g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 0
                , x + w - cornerScaledW - 2, y - cornerScaledH, 0);
        g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 1, x + w - cornerScaledW - 2, y + h, 0);
        g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 0
                , x - cornerScaledH, y + h - cornerScaledW - 2, 0);
        g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 2, x + w, y + h - cornerScaledW - 2, 0);

        int j;
        for (j = 0; j < cols; ++j) {
            g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 0, x + 2 + j * cornerScaledW, y - cornerScaledH, 0);
            g.drawRegion(images[2], 0, 0, cornerScaledW, cornerScaledH, 1, x + 2 + j * cornerScaledW, y + h, 0);
        }

        for (j = 0; j < rows; ++j) {
            g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 0, x - cornerScaledH, y + 2 + j * cornerScaledW, 0);
            g.drawRegion(images[7], 0, 0, sideScaledW, sideScaledH, 2, x + w, y + 2 + j * cornerScaledW, 0);
        }

        g.drawRegion(images[1], 0, 0, tileW, tileH, 0
                , x - tileW + 2, y - tileH + 2, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 2, x + w - 2, y - tileH + 2, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 3, x + w - 2, y + h - 2, 0);
        g.drawRegion(images[1], 0, 0, tileW, tileH, 1, x - tileH + 2, y + h - 2, 0);
        // Orientation 0 places a row of count tabs above the top edge, half a spacing in from the
        // left. Orientation 1 places a column of tabs left of the left edge. Any other orientation
        // draws no tabs.
        if (orientation == 0) {
            drawSlots(g, x + spacing / 2 - 1, y - cornerScaledH - tabH, spacing, orientation, count);
        } else if (orientation == 1) {
            drawSlots(g, x - cornerScaledH - tabH, y + spacing / 2 - 1, spacing, orientation, count);
        }

    }

    /**
     * Draws a header strip of images[8] end caps around images[9] middle tiles, sitting on y from
     * above, then clips and draws one line of label text in it. In pointer mode the last two tile
     * slots are replaced by the images[10] arrow at the right end, which also narrows the text
     * area.
     */
    public static void drawLabel(ScaledGraphics s, int x, int y, int w, String label, int mode) {
        int tileW = GameImage.getScaledWidth(images[9].image);
        int tileH = GameImage.getScaledHeight(images[9].image);
        int capH = GameImage.getScaledHeight(images[8].image);
        int capW = GameImage.getScaledWidth(images[8].image);
        int arrowW = GameImage.getScaledWidth(images[10].image);
        int arrowH = GameImage.getScaledHeight(images[10].image);
        // For example, tileW 10 and w 95 give 9 tiles with 5 pixels over.
        int tiles = w / tileW;
        int extra = w % tileW;
        // Index of the last middle tile before the right cap. An extra middle tile drawn there,
        // shifted right by the remainder, fills the gap the remainder leaves.
        int last = tiles - 2;
        if (MainGameScreen.pointerEnabled) {
            last = tiles - 3;
        }

        int textX = x + 5;
        int textY = y - capH + 6;
        int textH = capH - 12;
        // Usable text width. Without a pointer it is both caps less 5 pixels each, plus the middle
        // tiles and the remainder; for capW 20 and the example above that is 30 + 70 + 5 = 105.
        // With a pointer one cap, one fewer middle tile and the arrow less 25 pixels are counted
        // instead.
        int availW = 0;
        if (MainGameScreen.pointerEnabled) {
            availW = capW - 5;
            availW += (tiles - 3) * tileW;
            availW += arrowW - 25;
            availW += extra;
        } else {
            availW = 2 * (capW - 5);
            availW += (tiles - 2) * tileW;
            availW += extra;
        }

        s.drawRegion(images[9], 0, 0, tileW, tileH, 0, x + extra + last * tileW, y - tileH - 1, 0);

        // The first and last slots use the cap image, the last one with transform 2. In pointer
        // mode the arrow is redrawn on every pass and the final two slots are skipped.
        for (int i = 0; i < tiles; ++i) {
            GameImage tile = i != 0 && i != tiles - 1 ? images[9] : images[8];
            int flip = i == tiles - 1 ? 2 : 0;
            if (MainGameScreen.pointerEnabled) {
                s.drawRegion(images[10], 0, 0, arrowW, arrowH, 0, x + w - arrowW, y - arrowH - 1, 0);
                if (i == tiles - 1 || i == tiles - 2) {
                    continue;
                }
            }

            int dx = x + i * GameImage.getScaledWidth(tile.image);
            int dy = y - GameImage.getScaledHeight(tile.image) - 1;
            // With a remainder, the right cap is pinned to the right edge rather than following
            // the tile grid.
            if (extra > 0 && i == tiles - 1) {
                dx = x + w - GameImage.getScaledWidth(tile.image);
            }

            s.drawRegion(tile, 0, 0, GameImage.getScaledWidth(tile.image)
                    , GameImage.getScaledHeight(tile.image), flip, dx, dy, 0);
        }

        Fonts font = null;
        font = fontFor(0, 1);
        // The clip confines the text to the strip, so scrolled text is cut off at both ends of the
        // box.
        s.setClip(textX + 1, textY, availW - 1, textH);
        int align = 2;
        int anchor = textX + availW / 2;
        // a label wider than the space is left-aligned and scrolled by tick()
        pendingCost = font.stringWidth(label) - (availW - 2);
        // Overflowing text switches from centred alignment (2) to left alignment (0) at the left
        // edge, so scrolling by hintOffset reveals its tail. Only the last label drawn sets
        // pendingCost, so drawing several labels with different overflow per frame keeps changing
        // it, and tick resets the scroll each time.
        if (pendingCost > 0) {
            align = 0;
            anchor = textX + 1;
        }

        // A null or empty label still updates the scroll state above but draws no text.
        if (label != null && !label.equals("")) {
            font.drawString(s, label, anchor - hintOffset, textY + textH / 2 - MainGameScreen.lineHeight / 2, align);
        }

        // The same camera call render makes before drawing is repeated after the clipped text.
        MainGameScreen.applyCamera(s);
    }

    /**
     * Restarts a scroll at offset 0 with a 1500-unit delay measured from the current frameTime.
     */
    private static void resetTimer() {
        hintOffset = 0;
        tickCount = 0;
        expireTime = MainGameScreen.frameTime + 1500L;
    }

    /**
     * Mode 0 lays count images[3] tabs left to right, width apart. Any other mode stacks
     * images[17] tabs downward. The computed flip only selects the image, and every tab is drawn
     * untransformed.
     */
    private static void drawSlots(ScaledGraphics g, int x, int y, int width, int mode, int count) {
        g.setColor(-15463396);

        for (int i = 0; i < count; ++i) {
            int dx = mode == 0 ? x + i * width : x;
            int dy = mode == 0 ? y : y + i * width;
            int flip = mode == 0 ? 0 : 4;
            GameImage img = images[3];
            if (flip == 4) {
                img = images[17];
            }

            g.drawRegion(img, 0, 0, GameImage.getScaledWidth(img.image), GameImage.getScaledHeight(img.image), 0, dx, dy, 0);
        }

    }

    /**
     * Same as drawTiledFrame with the variant moved to the last argument.
     */
    public static void drawPanelFrame(ScaledGraphics g, int x, int y, int w, int h, int variant) {
        drawTiledFrame(g, variant, x, y, w, h);
    }

    /**
     * Variant 0 uses the A corner and edge sprites and any other value uses B. Corner frames are 0
     * top-left, 1 top-right, 2 bottom-right and 3 bottom-left. Edge frames are 0 top, 1 left, 2
     * right and 3 bottom. Width and height are raised to at least two corner widths.
     */
    public static void drawTiledFrame(ScaledGraphics g, int variant, int x, int y, int w, int h) {
        FrameSprite corners = variant == 0 ? frameCornerA : frameCornerB;
        FrameSprite edges = variant == 0 ? frameEdgeA : frameEdgeB;
        if (w < corners.frameWidth << 1) {
            w = corners.frameWidth << 1;
        }

        if (h < corners.frameWidth << 1) {
            h = corners.frameWidth << 1;
        }

        int innerW = w - (corners.frameWidth << 1);
        int innerH = h - (corners.frameHeight << 1);
        // With no room between corners the frame is just the four corners packed into a 2 by 2
        // block, with no fill.
        if (innerW <= 0 && innerH <= 0) {
            corners.drawFrameSimple(0, x, y, 0, g);
            corners.drawFrameSimple(1, x + corners.frameWidth, y, 0, g);
            corners.drawFrameSimple(2, x + corners.frameWidth, y + corners.frameHeight, 0, g);
            corners.drawFrameSimple(3, x, y + corners.frameHeight, 0, g);
        } else {
            // Edge counts round up, and the last top, bottom and side tiles are pinned against the
            // far corner, overlapping their neighbour instead of overrunning. Side edges are
            // skipped when there is no inner height.
            int cols = innerW / edges.frameWidth;
            if (innerW % edges.frameWidth > 0) {
                ++cols;
            }

            int idx;
            for (idx = 0; idx < cols; ++idx) {
                if (idx < cols - 1) {
                    edges.drawFrameSimple(0, x + corners.frameWidth + idx * edges.frameWidth, y, 0, g);
                    edges.drawFrameSimple(3, x + corners.frameWidth + idx * edges.frameWidth, y + h - edges.frameHeight, 0, g);
                } else {
                    edges.drawFrameSimple(0, x + w - corners.frameWidth - edges.frameWidth, y, 0, g);
                    edges.drawFrameSimple(3, x + w - corners.frameWidth - edges.frameWidth, y + h - edges.frameHeight, 0, g);
                }
            }

            if (innerH > 0) {
                idx = innerH / edges.frameHeight;
                if (innerH % edges.frameHeight > 0) {
                    ++idx;
                }

                for (int i = 0; i < idx; ++i) {
                    if (i < idx - 1) {
                        edges.drawFrameSimple(1, x, y + corners.frameHeight + i * edges.frameHeight, 0, g);
                        edges.drawFrameSimple(2, x + w - edges.frameWidth, y + corners.frameHeight + i * edges.frameHeight, 0, g);
                    } else {
                        edges.drawFrameSimple(1, x, y + h - corners.frameHeight - edges.frameHeight, 0, g);
                        edges.drawFrameSimple(2, x + w - corners.frameWidth, y + h - corners.frameHeight - edges.frameHeight, 0, g);
                    }
                }
            }

            // The fill is inset 2 pixels over the edges, and the corners go on top last.
            g.setColor(-2982612);
            g.fillRect(x + 2, y + 2, w - 4, h - 4);
            corners.drawFrameSimple(0, x, y, 0, g);
            corners.drawFrameSimple(1, x + w - corners.frameWidth, y, 0, g);
            corners.drawFrameSimple(2, x + w - corners.frameWidth, y + h - corners.frameHeight, 0, g);
            corners.drawFrameSimple(3, x, y + h - corners.frameHeight, 0, g);
        }
    }

    /**
     * Works like drawBar, but with FrameSprite cells: edgeTiles frames 0 top, 1 left, 2 right and
     * 3 bottom, and cornerTiles frames 0 to 3 clockwise from top-left. The background is filled
     * first, so the edges and corners overlay it. The vertical step uses tileH.
     */
    public static void drawFrameTiles(ScaledGraphics g, int x, int y, int w, int h) {
        int tileW = cornerTiles.frameWidth;
        int tileH = cornerTiles.frameHeight;
        int innerW = w - tileW * 2;
        int innerH = h - tileH * 2;
        g.setColor(-8041424);
        g.fillRect(x + tileW, y + 2, w - tileW * 2, h - 4);
        int cols = innerW / tileW;
        if (innerW % tileW > 0) {
            ++cols;
        }

        int idx;
        for (idx = 0; idx < cols; ++idx) {
            if (idx < cols - 1) {
                edgeTiles.drawFrameSimple(0, x + tileW + idx * tileW, y, 0, g);
                edgeTiles.drawFrameSimple(3, x + tileW + idx * tileW, y + h - tileH, 0, g);
            } else {
                edgeTiles.drawFrameSimple(0, x + innerW, y, 0, g);
                edgeTiles.drawFrameSimple(3, x + innerW, y + h - tileH, 0, g);
            }
        }

        idx = innerH / tileH;
        if (innerH % tileH > 0) {
            ++idx;
        }

        for (int i = 0; i < idx; ++i) {
            if (i < idx - 1) {
                edgeTiles.drawFrameSimple(1, x, y + tileH + i * tileH, 0, g);
                edgeTiles.drawFrameSimple(2, x + w - tileW, y + tileH + i * tileH, 0, g);
            } else {
                edgeTiles.drawFrameSimple(1, x, y + innerH, 0, g);
                edgeTiles.drawFrameSimple(2, x + w - tileW, y + innerH, 0, g);
            }
        }

        cornerTiles.drawFrameSimple(0, x, y, 0, g);
        cornerTiles.drawFrameSimple(1, x + w - tileW, y, 0, g);
        cornerTiles.drawFrameSimple(2, x + w - tileW, y + h - tileH, 0, g);
        cornerTiles.drawFrameSimple(3, x, y + h - tileH, 0, g);
    }

    /**
     * Input priority, one action per call. While select is held, pending message items are
     * advanced first; otherwise the help button fires when pointer input is enabled or key 5 is
     * held. Otherwise key 12 fires the skill button. Otherwise key 13 advances pending misc items,
     * or else fires the item button.
     */
    public void handleAction() {
        int k;
        if (MainGameScreen.isSelectHeld()) {
            if (MainGameScreen.messageBox.messageItems.size() > 0) {
                MenuDialog.updateFirst(MainGameScreen.messageBox.messageItems);
                return;
            }

            if (helpButton != null) {
                boolean flag = false;
                if (MainGameScreen.pointerEnabled) {
                    flag = true;
                }

                if (MainGameScreen.keyHeldFlags[5]) {
                    flag = true;
                }

                if (flag) {
                    // The pressed and held states of the key are cleared before the click, so the
                    // same press is not handled again on the next call.
                    k = 5;
                    MainGameScreen.clearPressedKey(k);
                    MainGameScreen.clearHeldKey(k);
                    helpButton.onClick();
                    return;
                }
            }
        } else if (MainGameScreen.keyHeldFlags[12]) {
            if (skillButton != null) {
                k = 12;
                MainGameScreen.clearPressedKey(k);
                MainGameScreen.clearHeldKey(k);
                skillButton.onClick();
                return;
            }
        } else if (MainGameScreen.keyHeldFlags[13] && (MainGameScreen.messageBox.miscItems.size() > 0
                || itemButton != null)) {
            if (MainGameScreen.messageBox.miscItems.size() > 0) {
                MenuDialog.updateFirst(MainGameScreen.messageBox.miscItems);
                return;
            }

            // Reached only when there are no misc items, so the branch condition guarantees
            // itemButton is not null here.
            k = 13;
            MainGameScreen.clearPressedKey(k);
            MainGameScreen.clearHeldKey(k);
            itemButton.onClick();
        }

    }

    /**
     * Key 41 always triggers the hint button, and key 13 triggers it only in pointer mode. If both
     * are active, 41 is the one cleared. With no hintButton, nothing happens and the key stays
     * set.
     */
    public final void handleItemKey() {
        if (MainGameScreen.isKeyActive(41) || MainGameScreen.pointerEnabled && MainGameScreen.isKeyActive(13)) {
            int k = MainGameScreen.isKeyActive(41) ? 41 : 13;
            if (hintButton != null) {
                MainGameScreen.clearPressedKey(k);
                MainGameScreen.clearHeldKey(k);
                hintButton.onClick();
            }
        }

    }

    /**
     * Pointer mode only. Each button is hover-checked at the static position drawWidgets uses. An
     * active button finishes its own click handling via checkClick. Otherwise a tap inside its
     * rectangle fires onClick directly.
     */
    public void handleClicks() {
        if (MainGameScreen.pointerEnabled) {
            if (skillButton != null) {
                skillButton.checkHover(deX, deY, skillButton.width, skillButton.height);
                if (skillButton.isActive()) {
                    skillButton.checkClick();
                } else if (MainGameScreen.isTapInRect(deX, deY, skillButton.width, skillButton.height, 0)) {
                    skillButton.onClick();
                }
            }

            if (itemButton != null) {
                itemButton.checkHover(dfX, dfY, itemButton.width, itemButton.height);
                if (itemButton.isActive()) {
                    itemButton.checkClick();
                } else if (MainGameScreen.isTapInRect(dfX, dfY, itemButton.width, itemButton.height, 0)) {
                    itemButton.onClick();
                }
            }

            if (helpButton != null) {
                helpButton.checkHover(dgX, dgY, helpButton.width, helpButton.height);
                if (helpButton.isActive()) {
                    helpButton.checkClick();
                } else if (MainGameScreen.isTapInRect(dgX, dgY, helpButton.width, helpButton.height, 0)) {
                    helpButton.onClick();
                }
            }
        }

    }

    /**
     * Draws the text twice for a drop shadow: fontQ1 one pixel right and down, then fontJ3 on top.
     * Each is centred vertically on y by subtracting half its own height.
     */
    public static void drawTextShadow(ScaledGraphics g, String text, int x, int y, int w) {
        Fonts.fontQ1.drawString(g, text, x + 1, y + 1 - Fonts.fontQ1.getHeight() / 2, 0);
        Fonts.fontJ3.drawString(g, text, x, y - Fonts.fontJ3.getHeight() / 2, 0);
    }

    /**
     * Maps -1 to 6, 0 to 3, 1 to 2 and 2 to 1; any other rank gives 0.
     */
    public static int rankToSlots(int rank) {
        switch (rank) {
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
     * Types 0, 4 and any unknown type keep the default colour. Case 3 has no break of its own and
     * falls into the empty break of case 4, so it keeps its colour. Types 1, 2 and 5 get their own
     * colours.
     */
    public static int colorFor(int type) {
        int color = -11646386;
        switch (type) {
            case 1:
                color = -13990400;
                break;
            case 2:
                color = -6597485;
                break;
            case 3:
                color = -3898817;
            case 4:
            default:
                break;
            case 5:
                color = -5790905;
        }

        return color;
    }

    /**
     * Maps types in pairs: 0 and 1 to 0, 2 and 3 to 4, 4 and 5 to 5, 6 and 7 to 2. Types 8 to 10
     * map to 3, and everything else, including negatives, maps to 6.
     */
    public static byte tileKind(short type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 4;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 5;
            case 6:
                return 2;
            case 7:
                return 2;
            case 8:
                return 3;
            case 9:
                return 3;
            case 10:
                return 3;
            default:
                return 6;
        }
    }

    /**
     * Theme picks a font family and type picks a font within it; an out-of-range type falls back
     * to the family's first font. Theme 1 and any unlisted theme share the J3 family. Theme 3 has
     * only seven types; types 0, 2 and everything past 6 give fontS.
     */
    public static Fonts fontFor(int type, int theme) {
        Fonts font;
        switch (theme) {
            case 0:
                switch (type) {
                    case 0:
                        font = Fonts.fontA;
                        break;
                    case 1:
                        font = Fonts.fontB;
                        break;
                    case 2:
                        font = Fonts.fontC2;
                        break;
                    case 3:
                        font = Fonts.fontD;
                        break;
                    case 4:
                        font = Fonts.fontE;
                        break;
                    case 5:
                        font = Fonts.fontF;
                        break;
                    case 6:
                        font = Fonts.fontG;
                        break;
                    case 7:
                        font = Fonts.fontH;
                        break;
                    case 8:
                        font = Fonts.fontI;
                        break;
                    default:
                        font = Fonts.fontA;
                }

                return font;
            case 1:
            default:
                switch (type) {
                    case 0:
                        font = Fonts.fontJ3;
                        break;
                    case 1:
                       font = Fonts.fontK1;
                        break;
                    case 2:
                        font = Fonts.fontL1;
                        break;
                    case 3:
                       font =  Fonts.fontM1;
                        break;
                    case 4:
                        font = Fonts.fontN1;
                        break;
                    case 5:
                       font = Fonts.fontO1;
                        break;
                    case 6:
                        font = Fonts.fontP1;
                        break;
                    case 7:
                        font = Fonts.fontQ1;
                        break;
                    case 8:
                        font = Fonts.fontR1;
                        break;
                    default:
                        font = Fonts.fontJ3;
                }
                return font;
            case 2:
                switch (type) {
                    case 0:
                        font = Fonts.fontCa;
                        break;
                    case 1:
                        font = Fonts.fontDa;
                        break;
                    case 2:
                       font = Fonts.fontEa;
                        break;
                    case 3:
                        font = Fonts.fontFa;
                        break;
                    case 4:
                        font = Fonts.fontGa;
                        break;
                    case 5:
                        font = Fonts.fontHa;
                        break;
                    case 6:
                        font = Fonts.fontIa;
                        break;
                    case 7:
                        font = Fonts.fontJa;
                        break;
                    case 8:
                        font = Fonts.fontKa;
                        break;
                    default:
                        font = Fonts.fontCa;
                }

                return font;
            case 3:
                switch (type) {
                    case 0:
                        font = Fonts.fontS;
                        break;
                    case 1:
                        font = Fonts.fontT;
                        break;
                    case 2:
                        font = Fonts.fontS;
                        break;
                    case 3:
                        font = Fonts.fontU;
                        break;
                    case 4:
                        font = Fonts.fontV;
                        break;
                    case 5:
                        font = Fonts.fontW;
                        break;
                    case 6:
                        font = Fonts.fontX;
                        break;
                    default:
                        font = Fonts.fontS;
                }

                return font;
        }
    }

    /**
     * Limits value to the range 0 to maxValue. The lower bound is tested first, so with a negative
     * maxValue a negative value returns 0 and a positive one returns maxValue. The third argument
     * is not read.
     */
    public static int clamp(int value, int maxValue, boolean centerDir) {
        if (value < 0) {
            value = 0;
        } else if (value > maxValue) {
            value = maxValue;
        }

        return value;
    }

    /**
     * Covers a strip amount pixels wide centred on x with animated tiles, all showing the same
     * frame, which advances every three ticks. The tile count rounds up, and the last tile is
     * pinned so the strip ends at x - amount / 2 + amount. For example, frameWidth 10 and amount
     * 25 give three tiles at x - 12, x - 2 and x + 3.
     */
    public final void drawCountTiles(ScaledGraphics g, int x, int y, int amount) {
        if (countTile == null) {
            countTile = new FrameSprite(195);
        } else {
            int rows = amount / countTile.frameWidth;
            if (amount % countTile.frameWidth != 0) {
                ++rows;
            }

            for (int i = 0; i < rows; ++i) {
                int frame = MainGameScreen.frameCounter / 3 % countTile.frameCount;
                int dx = x - amount / 2 + i * countTile.frameWidth;
                int dy = y - countTile.frameHeight / 3;
                if (i == rows - 1) {
                    dx = x - amount / 2 + amount - countTile.frameWidth;
                }

                countTile.drawFrameSimple(frame, dx, dy, 0, g);
            }

        }
    }

    /**
     * Lays out an icon, a gap of spacing, then the text. Align 0 starts at startX, 1 ends at
     * startX, and 2 centres on startX; the total width is the icon frame width plus the text width
     * plus spacing. The text is centred vertically on the icon plus one pixel. A null sprite draws
     * nothing, and any exception while drawing is swallowed.
     */
    public static void drawIconLabel(
            ScaledGraphics s, String text, Fonts font, FrameSprite sprite, int kind, int frame, int startX, int startY, int align, int spacing,
            Fonts unusedFont) {
        try {
            if (sprite != null) {
                int x = startX;
                if (align == 1) {
                    x = startX - (sprite.frameWidth + font.stringWidth(text) + spacing);
                } else if (align == 2) {
                    x = startX - (sprite.frameWidth + font.stringWidth(text) + spacing) / 2;
                }

                int textX = x + sprite.frameWidth + spacing;
                int anim = MainGameScreen.frameCounter / 3;
                anim = 0;
                int cellIdx = frame + anim;
                sprite.drawFrameFromStart(cellIdx, x, startY, 0, 20, s);
                font.drawString(s, text, textX, startY + (sprite.frameHeight - font.getHeight()) / 2 + 1, 0);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * For any rank other than the current tab, ranks 1 to 3 draw sprite frames 0 to 2 and every
     * other rank draws frame 3. The current tab's rank uses rankImage. If that image is not yet
     * loaded, this call only loads it, and it appears from the next call on.
     */
    public static void drawRank(ScaledGraphics g, int rank, int x, int y) {
        if (rank != PlayerCharacter.currentTab) {
           rankTileSet
                    .drawFrameSimple(rank > 0 && rank < 4 ? rank - 1 : 3, x, y, 0, g);
        } else if (rankImage != null && rankImage.image != null) {
            g.drawImage(rankImage, x, y, 0);
        } else {

            rankImage = GameImage.loadImage("/interface/i_rank_2.png");
        }

    }

    /**
     * Fetches the named image from the miscellaneous image cache under category 8 and returns the
     * image held by the cache entry.
     */
    public static GameImage loadImage(String resourceFile, String path) {
        GameImage caller = null;
        GameImage img = ImageCache.getImageByName((byte) 8, resourceFile, path, ImageCache.cacheMisc).image;
        return img;
    }

    /**
     * Treats the image as frameCount equal cells stacked vertically, each the full image width and
     * height / frameCount tall; spare rows from the division are ignored. Returns null when the
     * cache entry holds no image.
     */
    public static FrameSprite loadTiles(String file, String params, int frameCount) {
        FrameSprite tiles = null;
        GameImage caller = null;
        GameImage img;
        if ((img = ImageCache.getImageByName((byte) 8, file, params, ImageCache.cacheMisc).image) != null) {
            tiles = new FrameSprite(img, img.getWidth(), img.getHeight() / frameCount);
        }

        return tiles;
    }

    /**
     * Width and height are trimmed down to whole tiles before tiling, so the area never extends
     * past the requested rectangle. For example, 16-pixel tiles and w 50 give 48 pixels, which is
     * 3 columns.
     */
    public static void drawTiledArea(ScaledGraphics g, int x, int y, int w, int h) {
        if (w % tileImage.getWidth() != 0) {
            w = w / tileImage.getWidth() * tileImage.getWidth();
        }

        if (h % tileImage.getHeight() != 0) {
            h = h / tileImage.getHeight() * tileImage.getHeight();
        }

        for (int i = 0; i < w / tileImage.getWidth(); ++i) {
            for (int j = 0; j < h / tileImage.getHeight(); ++j) {
                int dx = x + i * tileImage.getWidth();
                int dy = y + j * tileImage.getHeight();
                g.drawImage(tileImage, dx, dy, 0);
            }
        }

    }

    /**
     * The icon is raised by one pixel on frames where frameCounter % 6 is 0, giving a periodic
     * twitch. Nothing is drawn if icons[2] is null.
     */
    public static void drawTopIcon(ScaledGraphics g, int x, int y, int size) {
        int offset = 0;
        if (MainGameScreen.frameCounter % 6 == 0) {
            offset = -1;
        }

        if (GameHudScreen.icons[2] != null) {
            GameHudScreen.icons[2].drawFrameSimple(0, x, y + offset, 0, g);
        }

    }

    /**
     * Draws a fixed 10-pixel-high strip filled at y, framed from outside using
     * SpeechBubble.borderTiles. borderTiles[2] supplies the edges and borderTiles[0] the corners,
     * each as four stacked cells. borderTiles[1] is placed below the strip. The last edge tile on
     * each run is pinned to the far end, and any exception while drawing is swallowed.
     */
    public static void drawBottomBar(ScaledGraphics g, int x, int y, int w, int h) {
        try {
            int offsetY = y;
            int offsetX = x;
            g.setColor(-855308);
            g.fillRect(x, y, w, 10);
            int tileW = SpeechBubble.borderTiles[0].getWidth();
            int tileH = SpeechBubble.borderTiles[0].getHeight() / 4;
            int cols = w / tileW;
            if (w % tileW > 0) {
                ++cols;
            }

            int idx;
            for (idx = 0; idx < cols; ++idx) {
                if (idx < cols - 1) {
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, 0, tileW, tileH, 0, offsetX + idx * tileW, offsetY - tileH, 0);
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH * 3, tileW, tileH, 0, offsetX + idx * tileW, offsetY + 10, 0);
                } else {
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, 0, tileW, tileH, 0, offsetX + w - tileW, offsetY - tileH, 0);
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH * 3, tileW, tileH, 0, offsetX + w - tileW, offsetY + 10, 0);
                }
            }

            // The side edges cover the 10-pixel height, rounded up to whole cells; the final cell
            // is pinned so it ends at y + 10.
            idx = 10 / tileH;
            if (10 % tileH > 0) {
                ++idx;
            }

            for (int i = 0; i < idx; ++i) {
                if (i < idx - 1) {
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH, tileW, tileH, 0, offsetX - tileH, offsetY + i * tileH, 0);
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH * 2, tileW, tileH, 0, offsetX + w, offsetY + i * tileH, 0);
                } else {
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH, tileW, tileH, 0, offsetX - tileH, offsetY + 10 - tileH, 0);
                    g.drawRegion(SpeechBubble.borderTiles[2], 0, tileH * 2, tileW, tileH, 0, offsetX + w, offsetY + 10 - tileH, 0);
                }
            }

            g.drawRegion(SpeechBubble.borderTiles[0], 0, 0, tileW, tileH, 0, offsetX - tileW, offsetY - tileH, 0);
            g.drawRegion(SpeechBubble.borderTiles[0], 0, tileH, tileW, tileH, 0, offsetX + w, offsetY - tileH, 0);
            g.drawRegion(SpeechBubble.borderTiles[0], 0, tileH * 3, tileW, tileH, 0, offsetX - tileW, offsetY + 10, 0);
            g.drawRegion(SpeechBubble.borderTiles[0], 0, tileH * 2, tileW, tileH, 0, offsetX + w, offsetY + 10, 0);
            g.drawImage(SpeechBubble.borderTiles[1], offsetX + w / 2 - tileW, offsetY + 10 + 2, 0);
        } catch (Exception ignored) {
        }

    }

    /**
     * Releases every static image and sprite and zeroes the button positions and label-scroll
     * state. Instance fields such as the buttons and countTile are untouched. The drawing helpers
     * read these statics, so they must be loaded again, and a Sidebar constructed again, before
     * the next draw.
     */
    public static void clears() {
        borderWidths = null;
        palette = null;
        images = null;
        flameImage = null;
        slotImageA = null;
        slotImageB = null;
        slotImageC = null;
        slotImageD = null;
        slotImageE = null;
        slotImageF = null;
        slotImageG = null;
        cornerImage = null;
        iconImageA = null;
        iconImageB = null;
        tileImage = null;
        rankImage = null;
        panelTile1 = null;
        panelTile2 = null;
        cornerTiles = null;
        edgeTiles = null;
        dropTiles = null;
        frameCornerA = null;
        frameCornerB = null;
        panelTile3 = null;
        panelTile4 = null;
        panelTile5 = null;
        panelTile6 = null;
        panelTile7 = null;
        panelTile8 = null;
        panelTile9 = null;
        panelTile10 = null;
        panelTile11 = null;
        panelTile12 = null;
        panelTile13 = null;
        panelTile14 = null;
        panelTile15 = null;
        rankTileSet = null;
        panelTile16 = null;
        panelTile17 = null;
        panelTile18 = null;
        panelTile19 = null;
        panelTile20 = null;
        panelTile21 = null;
        panelTile22 = null;
        panelTile23 = null;
        frameEdgeA = null;
        frameEdgeB = null;
        deX = 0;
        deY = 0;
        dfX = 0;
        dfY = 0;
        dgX = 0;
        dgY = 0;
        hintOffset = 0;
        pendingCost = 0;
        lastCost = 0;
        tickCount = 0;
        expireTime = 0L;
    }

    static {
        // Registers the class under id 35 before the statics are initialised.
        Static.regClass(35);
        cinitclone();
    }

    /**
     * Sets up the static tables. The images array is created with 22 empty slots, so every entry
     * the drawing helpers read is null until assigned.
     */
    public static void cinitclone() {
        borderWidths = new int[]{2, 1, 1};
        palette = new int[][]{{-1, -1776411, -3289393, -5066061, -7105388, -8882056}, {-16715264, -16718592, -16724992, -16731392, -16738048, -16744448}, {-3276545, -4718363, -6094644, -7405389, -8781671, -10092416}, {-33024, -1740032, -3381760, -5023488, -6730752, -8372224}, {-16740097, -16743707, -16749108, -16752717, -16756071, -16759680}, {-1024, -1714176, -4142080, -5000960, -6713344, -8486912}, {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        images = new GameImage[22];
        int[] colors = new int[]{-15463396, -855308};
    }
}

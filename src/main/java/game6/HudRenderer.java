/*
 * Draws the game's interface chrome: tiled frames and panels, a scrolling title bar, speech
 * bubbles, rank icons and up to three on-screen buttons, and turns key and touch input into
 * presses of those buttons. The images and tile sets it draws with live in static fields shared by
 * every instance, and the drawing helpers read them directly, so they must be assigned before use.
 * The only state carried between frames is title scrolling: drawTitle records how far the text
 * overflows, and tick, run once per frame, advances and restarts the scroll offset that drawTitle
 * then reads. The constructor computes the static button positions that drawButtons and
 * updateButtons use, and clears releases every static reference so cinitclone must run again
 * before drawing.
 */
package game6;

import game.com.team.sttt.GameView;

public class HudRenderer {
    /**
     * Three small sizes set by cinitclone; cleared to null by clears.
     */
    public static int[] borderSizes;
    /**
     * Seven rows of six packed colour ints, rebuilt by each cinitclone call.
     */
    public static int[][] paletteColors;
    public MenuButton topButton;
    public MenuButton sideButton;
    public MenuButton bottomButton;
    public MenuButton extraButton;
    /**
     * Created by cinitclone as 22 empty slots; the frame and title methods dereference entries 1,
     * 2, 3, 7, 8, 9, 10, 12, 14, 15, 17, 19 and 20, so those must hold loaded images before any of
     * them draws.
     */
    public static ResourceImage[] frameImages;
    public static ResourceImage panelBackground;
    public static ResourceImage dialogBackground;
    public static ResourceImage iconBadge;
    public static ResourceImage buttonFace;
    public static ResourceImage buttonPressed;
    public static ResourceImage scrollThumb;
    public static ResourceImage checkIcon;
    public static ResourceImage closeIcon;
    public static ResourceImage cornerMarker;
    public static ResourceImage selectionFrame;
    public static ResourceImage lineDivider;
    public static ResourceImage backgroundTile;
    private static ResourceImage rankIcon;
    public static SpriteAnimation digitTiles;
    public static SpriteAnimation spinnerTiles;
    public static SpriteAnimation plainCorner;
    public static SpriteAnimation plainEdge;
    public static SpriteAnimation stripTiles;
    public static SpriteAnimation cornerTileA;
    public static SpriteAnimation cornerTileB;
    public static SpriteAnimation arrowTiles;
    public static SpriteAnimation keyTiles;
    public static SpriteAnimation slotTiles;
    public static SpriteAnimation starTiles;
    public static SpriteAnimation badgeTiles;
    public static SpriteAnimation coinTiles;
    public static SpriteAnimation gemTiles;
    public static SpriteAnimation heartTiles;
    public static SpriteAnimation rankTiles;
    public static SpriteAnimation levelTiles;
    public static SpriteAnimation scoreTiles;
    public static SpriteAnimation timerTiles;
    public static SpriteAnimation pieceTiles;
    public static SpriteAnimation rankIconTiles;
    public static SpriteAnimation markTiles;
    public static SpriteAnimation flagTiles;
    public static SpriteAnimation dotTiles;
    public static SpriteAnimation barTiles;
    public static SpriteAnimation knobTiles;
    public static SpriteAnimation tabTiles;
    public static SpriteAnimation boxTiles;
    public static SpriteAnimation stoneTiles;
    public static SpriteAnimation horizontalEdge;
    public static SpriteAnimation verticalEdge;
    /**
     * The button positions are static, so every instance shares them and the latest constructor
     * call decides them.
     */
    private static int topX;
    private static int topY;
    private static int sideX;
    private static int sideY;
    private static int bottomX;
    private static int bottomY;
    // horizontal scroll offset of an overlong title
    private static int failCount;
    // how far the title text overflows its box
    private static int labelWidth;
    /**
     * labelWidth from the previous tick; a difference means the title changed, and tick restarts
     * the scroll delay.
     */
    private static int lastLabelWidth;
    /**
     * Ticks spent holding the title at its fully scrolled position; past 50 the scroll starts
     * over.
     */
    private static int idleTicks;
    /**
     * frameTime value after which the title may start scrolling; resetTimer puts it 1500 ahead of
     * the current frameTime.
     */
    private static long expireTime;
    /**
     * Per-instance strip for drawMarker, created lazily on its first call.
     */
    private SpriteAnimation tileStrip;

    static {
        // Static.regClass runs before the tables are built, then cinitclone fills them.
        Static.regClass(35);
        cinitclone();
    }

    /**
     * Builds the fixed tables; clears nulls them, so this must be called again afterwards before
     * frameImages is indexed. frameImages comes back as an array of empty slots, not as loaded
     * images.
     */
    public static void cinitclone() {
        borderSizes = new int[] { 2, 1, 1 };
        paletteColors = new int[][] {
            { -1, -1776411, -3289393, -5066061, -7105388, -8882056 },
            { -16715264, -16718592, -16724992, -16731392, -16738048, -16744448 },
            { -3276545, -4718363, -6094644, -7405389, -8781671, -10092416 },
            { -33024, -1740032, -3381760, -5023488, -6730752, -8372224 },
            { -16740097, -16743707, -16749108, -16752717, -16756071, -16759680 },
            { -1024, -1714176, -4142080, -5000960, -6713344, -8486912 },
            { 16711705, 15007767, 13369364, 11730962, 10027023, 8388621 } };
        // 22 slots, all null until images are stored in them.
        frameImages = new ResourceImage[22];
        int[] colors = { -15463396, -855308 };
    }

    /**
     * Places the three buttons one pixel in from the bottom edge of the view, all at the same y.
     */
    public HudRenderer() {
        topX = 0x1;
        // topButton sits at the left edge and sideButton at the right edge: with viewWidth 240 and
        // defaultWidth 60, sideX is 240 - 60 - 1 = 179.
        topY = GameView.viewHeight - MenuButton.defaultHeight - 0x1;
        sideX = GameView.viewWidth - MenuButton.defaultWidth - 0x1;
        sideY = GameView.viewHeight - MenuButton.defaultHeight - 0x1;
        // bottomButton is centred on viewHalfWidth; with viewHalfWidth 120 and defaultWidth 60 it
        // starts at x = 90.
        bottomX = GameView.viewHalfWidth - MenuButton.defaultWidth / 2;
        bottomY = GameView.viewHeight - MenuButton.defaultHeight - 0x1;
    }

    /**
     * Applies the camera, then draws the buttons only while nothing else is taking input.
     */
    public void render(ScaledGraphics g) {
        GameCanvas.applyCamera(g);
        // An open dialog or text entry capturing input hides the buttons.
        if (GameCanvas.openDialog == null && !GameCanvas.textInput.captureInput) {
            drawButtons(g);
        }
    }

    /**
     * Draws cornerMarker at the four corners of a box, pulsing outward by one pixel; does nothing
     * until cornerMarker is set.
     */
    public static void drawCornerMarks(ScaledGraphics g, int x, int y, int w, int h) {
        if (cornerMarker == null) {
            return;
        }
        int offset = 0x1;
        // frameCount % 20 is above 10 for 9 of every 20 frames, and during those the marks sit 2
        // pixels outside the box instead of 1.
        if (GameCanvas.frameCount % 0x14 > 0xA) {
            offset = 0x2;
        }
        // The marker is treated as square: its width serves as both source width and height.
        int size = cornerMarker.getWidth();
        g.drawImageRegion(cornerMarker, 0x0, 0x0, size, size, 0x0, x - offset, y - offset, 0x0);
        // The four calls pass transform codes 0, 2, 3 and 6 to drawImageRegion for top-left,
        // top-right, bottom-right and bottom-left; the right-side marks get one extra pixel to the
        // right.
        g.drawImageRegion(cornerMarker, 0x0, 0x0, size, size, 0x2, (x + w) - size + offset + 0x1, y - offset, 0x0);
        g.drawImageRegion(cornerMarker, 0x0, 0x0, size, size, 0x3, (x + w) - size + offset + 0x1, (y + h) - size + offset, 0x0);
        g.drawImageRegion(cornerMarker, 0x0, 0x0, size, size, 0x6, x - offset, (y + h) - size + offset, 0x0);
    }

    // a negative frame animates the strip
    public static void drawStrip(ScaledGraphics g, int frame, int x, int y, int flags) {
        if (frame >= 0x0) {
            stripTiles.drawFrameAnchored(frame, x, y, 0x0, flags, g);
            return;
        }
        // Advances one frame every two game frames and wraps on the strip's frame count: at
        // frameCount 9 with 4 frames it shows frame 9 / 2 % 4 = 0.
        stripTiles.drawFrameAnchored(GameCanvas.frameCount / 0x2 % stripTiles.frameCount, x, y, 0x0, flags, g);
    }

    /**
     * Runs once per frame to scroll an overlong title: it waits until expireTime, moves the text
     * one pixel per tick until the whole overflow has been shown, holds there for 51 ticks, then
     * starts over. For an overflow of 30 pixels that is the delay, 30 scrolling ticks and 51 held
     * ticks. labelWidth comes from drawTitle, so without drawTitle running nothing scrolls.
     */
    public void tick() {
        int width = labelWidth;
        // A new overflow width means a different title, so the offset returns to 0 and the delay
        // starts again.
        if (lastLabelWidth != labelWidth) {
            lastLabelWidth = labelWidth;
            resetTimer();
        }
        // A width of 0 or less means the text fits and the offset stays put.
        if (width > 0x0) {
            // Fully scrolled: count ticks in place rather than moving further.
            if (failCount >= labelWidth) {
                // The pre-increment makes the reset happen on the 51st held tick.
                if (++idleTicks > 0x32) {
                    resetTimer();
                }
            } else if (expireTime - GameCanvas.frameTime < 0x0) {
                failCount += 0x1;
            }
        }
    }

    /**
     * Empty here; the class is not final, so a subclass can override it.
     */
    public void onCommand(int command) {
    }

    /**
     * Draws each assigned button at the static position the constructor computed; extraButton is
     * never drawn here.
     */
    public final void drawButtons(ScaledGraphics g) {
        if (topButton != null) {
            topButton.draw(g, topX, topY);
        }
        if (sideButton != null) {
            sideButton.draw(g, sideX, sideY);
        }
        if (bottomButton != null) {
            bottomButton.draw(g, bottomX, bottomY);
        }
    }

    /**
     * Empty here, like onHover; a subclass can override them.
     */
    public void onTouch(int x, int y) {
    }

    public void onHover(int x, int y) {
    }

    /**
     * Draws a filled panel with a two-tone double border, an optional vertical divider, an
     * optional coloured fill over the part left of the divider, and optional pulsing corner marks.
     * rounded chooses the second three-colour palette and turns the corner marks on.
     */
    public static void drawPanel(ScaledGraphics g, int x, int y, int w, int h, int dividerPos, boolean rounded, int style) {
        int[] palette = { -10928849, -8300224, -13359589 };
        if (rounded) {
            palette = new int[] { -3308998, -1400237, -9944034 };
        }
        // palette[0] is the fill, palette[2] the outer outline and palette[1] the inner outline.
        g.setColor(palette[0x0]);
        g.fillRect(x + 0x2, y + 0x1, w - 0x3, h - 0x3);
        g.setColor(palette[0x2]);
        g.drawThickRect(x, y, w, h - 0x1);
        g.setColor(palette[0x1]);
        g.drawThickRect(x + 0x1, y, w - 0x2, h - 0x2);
        // halfWidth limits the style fill: with dividerPos 40 only the 40 pixels left of the
        // divider are tinted, and with no divider the whole width is.
        int halfWidth = dividerPos;
        if (dividerPos > 0x0) {
            // The divider line keeps palette[1], the colour still set from the inner outline.
            g.fillRect(x + 0x1 + dividerPos, y, 0x1, h - 0x2);
        } else {
            halfWidth = w;
        }
        // Only styles 1 and 2 tint the panel; any other value leaves the base fill showing.
        if (style == 0x1) {
            g.setColor(-5790905);
            g.fillRect(x + 0x2, y + 0x1, halfWidth - 0x3, h - 0x3);
        } else if (style == 0x2) {
            g.setColor(-2537914);
            g.fillRect(x + 0x2, y + 0x1, halfWidth - 0x3, h - 0x3);
        }
        if (rounded) {
            // The corner marks go on a box one pixel larger to the left and top and enlarged
            // downward, so they sit around the border rather than on it.
            drawCornerMarks(g, x - 0x1, y - 0x1, w + 0x1, h + 0x2);
        }
    }

    /**
     * Draws a box bordered by tiles from two four-cell images, one for the corners and one for the
     * edges, with highlight choosing between two image pairs. Each image is a vertical strip of
     * four equal cells; the edges are tiled first, then the corners are drawn over their ends.
     */
    public static void drawFramedBox(ScaledGraphics g, int x, int y, int w, int h, boolean highlight) {
        ResourceImage headerImg;
        if (highlight) {
            headerImg = frameImages[0xE];
        } else {
            headerImg = frameImages[0xF];
        }
        ResourceImage sideImg = headerImg;
        ResourceImage edgeImg;
        if (highlight) {
            edgeImg = frameImages[0x13];
        } else {
            edgeImg = frameImages[0x14];
        }
        ResourceImage fillImg = edgeImg;
        int spriteW = sideImg.getWidth();
        // Cell height is a quarter of the image height, because the four cells are stacked
        // vertically.
        int spriteH = sideImg.getHeight() / 0x4;
        // The box is grown to at least three cells each way so one edge tile fits between the
        // corners.
        if (w < spriteW * 0x3) {
            w = spriteW * 0x3;
        }
        if (h < spriteH * 0x3) {
            h = spriteH * 0x3;
        }
        int innerW = w - spriteW * 0x2;
        int innerH = h - spriteH * 0x2;
        g.setColor(-8041424);
        g.fillRect(x + 0x1, y + 0x1, w - 0x2, h - 0x2);
        // Rounds the tile count up so a partial gap still gets covered: innerW 34 with 8-pixel
        // cells gives 4 + 1 = 5 tiles.
        int xTiles = innerW / spriteW;
        if (innerW % spriteW > 0x0) {
            xTiles += 0x1;
        }
        for (int i = 0x0; i < xTiles; i += 0x1) {
            if (i < xTiles - 0x1) {
                g.drawImageRegion(fillImg, 0x0, 0x0, spriteW, spriteH, 0x0, x + spriteW + i * spriteW, y, 0x0);
                g.drawImageRegion(fillImg, 0x0, spriteH * 0x3, spriteW, spriteH, 0x0, x + spriteW + i * spriteW, y + h - spriteH, 0x0);
            } else {
                // The last tile is placed flush against the right corner at x + innerW instead of
                // continuing the sequence, overlapping its neighbour to close the gap. With w 50
                // and 8-pixel cells the tiles start at x + 8, 16, 24, 32 and finally x + 34,
                // ending where the right corner begins at x + 42.
                g.drawImageRegion(fillImg, 0x0, 0x0, spriteW, spriteH, 0x0, x + innerW, y, 0x0);
                g.drawImageRegion(fillImg, 0x0, spriteH * 0x3, spriteW, spriteH, 0x0, x + innerW, y + h - spriteH, 0x0);
            }
        }
        int yTiles = innerH / spriteH;
        if (innerH % spriteH > 0x0) {
            yTiles += 0x1;
        }
        for (int i = 0x0; i < yTiles; i += 0x1) {
            if (i < yTiles - 0x1) {
                // Cell 1 of the edge image is the left side and cell 2 the right side, while cells
                // 0 and 3 above were the top and bottom.
                g.drawImageRegion(fillImg, 0x0, spriteH, spriteW, spriteH, 0x0, x, y + spriteH + i * spriteW, 0x0);
                g.drawImageRegion(fillImg, 0x0, spriteH * 0x2, spriteW, spriteH, 0x0, x + w - spriteW, y + spriteH + i * spriteW, 0x0);
            } else {
                g.drawImageRegion(fillImg, 0x0, spriteH, spriteW, spriteH, 0x0, x, y + innerH, 0x0);
                g.drawImageRegion(fillImg, 0x0, spriteH * 0x2, spriteW, spriteH, 0x0, x + w - spriteW, y + innerH, 0x0);
            }
        }
        // Corners come last so they cover the edge tile ends; cells 0 to 3 go top-left, top-right,
        // bottom-right, bottom-left.
        g.drawImageRegion(sideImg, 0x0, 0x0, spriteW, spriteH, 0x0, x, y, 0x0);
        g.drawImageRegion(sideImg, 0x0, spriteH, spriteW, spriteH, 0x0, x + w - spriteW, y, 0x0);
        g.drawImageRegion(sideImg, 0x0, spriteH * 0x2, spriteW, spriteH, 0x0, x + w - spriteW, y + h - spriteH, 0x0);
        g.drawImageRegion(sideImg, 0x0, spriteH * 0x3, spriteW, spriteH, 0x0, x, y + h - spriteH, 0x0);
    }

    /**
     * Draws a box from images 1 (outer corners), 2 (horizontal edges), 7 (vertical edges) and 12
     * (inner corners). The edge counts are rounded down, so one edge piece is drawn flush against
     * the far corner first to cover any remainder the loops leave.
     */
    public static void drawBankFrame(ScaledGraphics g, int x, int y, int w, int h, boolean highlight) {
        int edgeH = ResourceImage.heightOf(frameImages[0x2].image);
        int edgeW = ResourceImage.widthOf(frameImages[0x2].image);
        int sideH = ResourceImage.heightOf(frameImages[0x7].image);
        int sideW = ResourceImage.widthOf(frameImages[0x7].image);
        int cornerW = ResourceImage.widthOf(frameImages[0x1].image);
        int cornerH = ResourceImage.heightOf(frameImages[0x1].image);
        int innerCornerW = ResourceImage.widthOf(frameImages[0xC].image);
        int innerCornerH = ResourceImage.heightOf(frameImages[0xC].image);
        int innerW = w - cornerW * 0x2;
        int innerH = h - cornerH * 0x2;
        int xCount = innerW / edgeW;
        int yCount = innerH / edgeW;
        // These two pieces sit directly left of the right corners, top and bottom; transform 1 is
        // used for the bottom copy.
        g.drawImageRegion(frameImages[0x2], 0x0, 0x0, edgeW, edgeH, 0x0, x + w - edgeW - cornerW, y, 0x0);
        g.drawImageRegion(frameImages[0x2], 0x0, 0x0, edgeW, edgeH, 0x1, x + w - edgeW - cornerW, y + h - edgeH, 0x0);
        // The vertical pieces are likewise placed just above the bottom corners, transform 2 for
        // the right side.
        g.drawImageRegion(frameImages[0x7], 0x0, 0x0, sideW, sideH, 0x0, x, y + h - edgeW - cornerW, 0x0);
        g.drawImageRegion(frameImages[0x7], 0x0, 0x0, sideW, sideH, 0x2, x + w - edgeH, y + h - edgeW - cornerW, 0x0);
        for (int i = 0x0; i < xCount; i += 0x1) {
            int xx = x + cornerW + i * edgeW;
            g.drawImageRegion(frameImages[0x2], 0x0, 0x0, edgeW, edgeH, 0x0, xx, y, 0x0);
            g.drawImageRegion(frameImages[0x2], 0x0, 0x0, edgeW, edgeH, 0x1, xx, y + h - edgeH, 0x0);
        }
        for (int i = 0x0; i < yCount; i += 0x1) {
            int yy = y + cornerH + i * edgeW;
            g.drawImageRegion(frameImages[0x7], 0x0, 0x0, sideW, sideH, 0x0, x, yy, 0x0);
            g.drawImageRegion(frameImages[0x7], 0x0, 0x0, sideW, sideH, 0x2, x + w - edgeH, yy, 0x0);
        }
        // Outer corners are drawn over the edge pieces, with transforms 0, 2, 3 and 1 for
        // top-left, top-right, bottom-right and bottom-left.
        g.drawImageRegion(frameImages[0x1], 0x0, 0x0, cornerW, cornerH, 0x0, x, y, 0x0);
        g.drawImageRegion(frameImages[0x1], 0x0, 0x0, cornerW, cornerH, 0x2, x + w - cornerW, y, 0x0);
        g.drawImageRegion(frameImages[0x1], 0x0, 0x0, cornerW, cornerH, 0x3, x + w - cornerW, y + h - cornerH, 0x0);
        g.drawImageRegion(frameImages[0x1], 0x0, 0x0, cornerW, cornerH, 0x1, x, y + h - cornerH, 0x0);
        // The fill comes after the border, so it covers any border pixels more than 3 pixels
        // inside the box; the inner corners then sit 2 pixels in on top of it.
        g.setColor(-2982612);
        g.fillRect(x + 0x3, y + 0x3, w - 0x6, h - 0x6);
        g.drawImageRegion(frameImages[0xC], 0x0, 0x0, innerCornerW, innerCornerH, 0x0, x + 0x2, y + 0x2, 0x0);
        g.drawImageRegion(frameImages[0xC], 0x0, 0x0, innerCornerW, innerCornerH, 0x2, x + w - 0x2 - innerCornerW, y + 0x2, 0x0);
        g.drawImageRegion(frameImages[0xC], 0x0, 0x0, innerCornerW, innerCornerH, 0x3, x + w - 0x2 - innerCornerW, y + h - 0x2 - innerCornerH, 0x0);
        g.drawImageRegion(frameImages[0xC], 0x0, 0x0, innerCornerW, innerCornerH, 0x1, x + 0x2, y + h - 0x2 - innerCornerH, 0x0);
    }

    /**
     * Fills the rectangle, then draws a border entirely outside it, with corners overlapping the
     * box by 2 pixels, and finally a row or column of icons along one side. orientation 0 puts
     * count icons above the box, 1 puts them down the left side, and any other value draws none.
     */
    public static void drawInsetBox(ScaledGraphics g, int x, int y, int w, int h, int orientation, int count, int spacing, boolean highlight) {
        ResourceImage topImg = frameImages[0x2];
        int topW = ResourceImage.heightOf(topImg.image);
        // topW holds the edge image's height and topH its width; topH is the step along both the
        // horizontal and the vertical edges.
        int topH = ResourceImage.widthOf(topImg.image);
        ResourceImage sideImg = frameImages[0x7];
        int sideW = ResourceImage.heightOf(sideImg.image);
        int sideH = ResourceImage.widthOf(sideImg.image);
        ResourceImage cornerImg = frameImages[0x1];
        int cornerW = ResourceImage.widthOf(cornerImg.image);
        int cornerH = ResourceImage.heightOf(cornerImg.image);
        int corner2W = ResourceImage.heightOf(frameImages[0x3].image);
        g.setColor(-11646386);
        // The background fill is drawn first here, so the border pieces outside the box are not
        // covered.
        g.fillRect(x, y, w, h);
        int innerW = (w - 0x4);
        int innerH = (h - 0x4);
        int xCount = innerW / topH;
        int yCount = innerH / topH;
        // As in drawBankFrame, one piece is pinned 2 pixels from the right end top and bottom, and
        // one near the bottom on each side, before the loops tile from the start.
        g.drawImageRegion(topImg, 0x0, 0x0, topH, topW, 0x0, (x + w) - topH - 0x2, y - topW, 0x0);
        g.drawImageRegion(topImg, 0x0, 0x0, topH, topW, 0x1, (x + w) - topH - 0x2, y + h, 0x0);
        g.drawImageRegion(sideImg, 0x0, 0x0, sideH, sideW, 0x0, x - topW, y + h - topH - 0x2, 0x0);
        g.drawImageRegion(sideImg, 0x0, 0x0, sideH, sideW, 0x2, x + w, y + h - topH - 0x2, 0x0);
        for (int i = 0x0; i < xCount; i += 0x1) {
            int xx = x + 0x2 + i * topH;
            g.drawImageRegion(topImg, 0x0, 0x0, topH, topW, 0x0, xx, y - topW, 0x0);
            g.drawImageRegion(topImg, 0x0, 0x0, topH, topW, 0x1, xx, y + h, 0x0);
        }
        for (int i = 0x0; i < yCount; i += 0x1) {
            int yy = y + 0x2 + i * topH;
            g.drawImageRegion(sideImg, 0x0, 0x0, sideH, sideW, 0x0, x - topW, yy, 0x0);
            g.drawImageRegion(sideImg, 0x0, 0x0, sideH, sideW, 0x2, x + w, yy, 0x0);
        }
        // Corner origins are moved out by the corner size and back in by 2, so each corner
        // overlaps the box edge by 2 pixels.
        g.drawImageRegion(cornerImg, 0x0, 0x0, cornerW, cornerH, 0x0, (x - cornerW) + 0x2, (y - cornerH) + 0x2, 0x0);
        g.drawImageRegion(cornerImg, 0x0, 0x0, cornerW, cornerH, 0x2, (x + w) - 0x2, (y - cornerH) + 0x2, 0x0);
        g.drawImageRegion(cornerImg, 0x0, 0x0, cornerW, cornerH, 0x3, (x + w) - 0x2, (y + h) - 0x2, 0x0);
        g.drawImageRegion(cornerImg, 0x0, 0x0, cornerW, cornerH, 0x1, (x - cornerH) + 0x2, (y + h) - 0x2, 0x0);
        // The icons start half a spacing in from the box corner, less one pixel, and sit beyond
        // the border by the width of image 3.
        if (orientation == 0x0) {
            drawRankIconRow(g, x + spacing / 0x2 - 0x1, y - topW - corner2W, spacing, orientation, count);
            return;
        }
        if (orientation == 0x1) {
            drawRankIconRow(g, x - topW - corner2W, y + spacing / 0x2 - 0x1, spacing, orientation, count);
        }
    }

    // the title scrolls horizontally when it is wider than the box
    public static void drawTitle(ScaledGraphics g, int x, int y, int w, String text, int style) {
        // The bar is built from images 8 (end cells), 9 (middle cells) and 10 (a right-hand corner
        // piece used in pointer mode). The text is clipped to the area inside the bar; when it
        // overflows, labelWidth is set to the overflow and the text is shifted left by failCount,
        // which tick advances.
        Font titleFont;
        ResourceImage capImg = frameImages[0x9];
        int capW = ResourceImage.widthOf(capImg.image);
        int capH = ResourceImage.heightOf(capImg.image);
        ResourceImage sideImg = frameImages[0x8];
        int sideH = ResourceImage.heightOf(sideImg.image);
        int sideW = ResourceImage.widthOf(sideImg.image);
        ResourceImage cornerImg = frameImages[0xA];
        int cornerW = ResourceImage.widthOf(cornerImg.image);
        int cornerH = ResourceImage.heightOf(cornerImg.image);
        // The bar is cut into whole cells plus a remainder: w 100 with 16-pixel cells gives xCount
        // 6 and rem 4.
        int xCount = w / capW;
        int rem = w % capW;
        // In pointer mode two cells give way to the corner piece, so the extra cap sits one cell
        // further left.
        int capIdx = GameCanvas.pointerEnabled ? xCount - 0x3 : xCount - 0x2;
        int textX = x + 0x5;
        int textY = y - sideH + 0x6;
        int textW2 = sideH - 0xC;
        int highlight = 0x0;
        int textW;
        // Text width follows the same split: without pointer mode, w 100, 16-pixel cells and sideW
        // 16 give 2 * 11 + 4 * 16 + 4 = 90.
        if (GameCanvas.pointerEnabled) {
            textW = sideW - 0x5 + (xCount - 0x3) * capW + (cornerW - 0x19) + rem;
        } else {
            textW = 2 * (sideW - 0x5) + (xCount - 0x2) * capW + rem;
        }
        // One extra middle cell is drawn at x + rem + capIdx * capW; in the example above
        // (non-pointer, capIdx 4) that is x + 68.
        g.drawImageRegion(capImg, 0x0, 0x0, capW, capH, 0x0, (x + rem + capIdx * capW), y - capH - 0x1, 0x0);
        for (int i = 0x0; i < xCount; i += 0x1) {
            ResourceImage leftImg;
            // The first and last cells use the end image, and the last one is flipped with
            // transform 2 so it faces the other way.
            if (i == 0x0 || i == xCount - 0x1) {
                leftImg = frameImages[0x8];
            } else {
                leftImg = frameImages[0x9];
            }
            int cornerFlip = 0x0;
            if (i == xCount - 0x1) {
                cornerFlip = 0x2;
            }
            // In pointer mode the corner piece is drawn at the right end and the last two cells
            // are skipped to leave room for it.
            if (GameCanvas.pointerEnabled) {
                g.drawImageRegion(frameImages[0xA], 0x0, 0x0, cornerW, cornerH, 0x0, (x + w - cornerW), y - cornerH - 0x1, 0x0);
                if (i == xCount - 0x1 || i == xCount - 0x2) {
                    continue;
                }
            }
            int cx = x + i * ResourceImage.widthOf(leftImg.image);
            int cy = y - ResourceImage.heightOf(leftImg.image) - 0x1;
            // With a remainder, the last cell is pinned to the right end so the bar spans exactly
            // w.
            if (rem > 0x0 && i == xCount - 0x1) {
                cx = x + w - ResourceImage.widthOf(leftImg.image);
            }
            g.drawImageRegion(leftImg, 0x0, 0x0, ResourceImage.widthOf(leftImg.image), ResourceImage.heightOf(leftImg.image), cornerFlip, cx, cy, 0x0);
        }
        titleFont = selectFont(0x0, 0x1);
        // The clip keeps scrolling text inside the bar; its height, textW2, is 12 less than the
        // end image's height.
        g.setClip(textX + 1, textY, textW - 0x1, textW2);
        int fillY = 0x2;
        int drawX = textX + textW / 0x2;
        // Assigns the shared labelWidth as a side effect: positive when the text is more than 2
        // pixels wider than the area. Fitting text is drawn at the area's middle with anchor 2;
        // overflowing text is drawn from the left edge with anchor 0.
        if ((labelWidth = titleFont.stringWidth(text) - (textW - 0x2)) > 0x0) {
            fillY = 0x0;
            drawX = textX + 0x1;
        }
        if (text != null && !text.equals("")) {
            // Subtracting failCount shifts overflowing text left as tick advances it; text that
            // fits keeps an offset of 0, because tick only moves it while labelWidth is positive.
            // The text is vertically centred using lineHeight.
            titleFont.drawString(g, text, drawX - failCount, textY + textW2 / 0x2 - GameCanvas.lineHeight / 0x2, fillY);
        }
        GameCanvas.applyCamera(g);
    }

    /**
     * Puts the title back at its unscrolled position and starts a fresh wait of 1500 on frameTime
     * before scrolling resumes.
     */
    private static void resetTimer() {
        failCount = 0x0;
        idleTicks = 0x0;
        expireTime = GameCanvas.frameTime + 1500L;
    }

    /**
     * Draws count icons len apart, in a row from image 3 when orientation is 0 or in a column from
     * image 17 for any other orientation.
     */
    private static void drawRankIconRow(ScaledGraphics g, int x, int y, int len, int orientation, int count) {
        g.setColor(-15463396);
        for (int i = 0x0; i < count; i += 0x1) {
            int xx = x;
            if (orientation == 0x0) {
                xx = x + i * len;
            }
            int yy = y;
            if (orientation != 0x0) {
                yy = y + i * len;
            }
            int idx;
            if (orientation == 0x0) {
                idx = 0x0;
            } else {
                idx = 0x4;
            }
            ResourceImage img = frameImages[0x3];
            if (idx == 0x4) {
                img = frameImages[0x11];
            }
            g.drawImageRegion(img, 0x0, 0x0, ResourceImage.widthOf(img.image), ResourceImage.heightOf(img.image), 0x0, xx, yy, 0x0);
        }
    }

    /**
     * Forwards to drawFrameTiles; note the argument order there puts kind before the coordinates.
     */
    public static void drawTiledFrame(ScaledGraphics g, int x, int y, int w, int h, int kind) {
        int xx = x;
        int yy = y;
        int ww = w;
        int hh = h;
        int kk = kind;

        drawFrameTiles(g, kk, xx, yy, ww, hh);
    }

    /**
     * Draws a framed, filled box from animated tile sets, whose frames 0 to 3 are the four pieces.
     * Edges are tiled first, then the inner fill, then the corners on top.
     */
    public static void drawFrameTiles(ScaledGraphics g, int kind, int x, int y, int width, int height) {
        SpriteAnimation cornerTile;
        SpriteAnimation edgeTile;
        // kind 0 uses cornerTileA with horizontalEdge; every other kind uses cornerTileB with
        // verticalEdge.
        if (kind == 0x0) {
            cornerTile = cornerTileA;
        } else {
            cornerTile = cornerTileB;
        }
        if (kind == 0x0) {
            edgeTile = horizontalEdge;
        } else {
            edgeTile = verticalEdge;
        }
        // Both minimums are twice the corner frame width, so a 4-pixel request with 8-pixel
        // corners becomes 16.
        if (width < cornerTile.frameWidth << 0x1) {
            width = cornerTile.frameWidth << 0x1;
        }
        if (height < cornerTile.frameWidth << 0x1) {
            height = cornerTile.frameWidth << 0x1;
        }
        int innerW = width - (cornerTile.frameWidth << 0x1);
        int innerH = height - (cornerTile.frameHeight << 0x1);
        // When no space is left between corners, the four corners are drawn as a 2x2 block with no
        // fill and the method returns.
        if (innerW <= 0x0 && innerH <= 0x0) {
            cornerTile.drawFrame(0x0, x, y, 0x0, g);
            cornerTile.drawFrame(0x1, x + cornerTile.frameWidth, y, 0x0, g);
            cornerTile.drawFrame(0x2, x + cornerTile.frameWidth, y + cornerTile.frameHeight, 0x0, g);
            cornerTile.drawFrame(0x3, x, y + cornerTile.frameHeight, 0x0, g);
            return;
        }
        // A non-positive innerW yields no horizontal tiles, since integer division and remainder
        // then give 0 or less.
        int xTiles = innerW / edgeTile.frameWidth;
        if (innerW % edgeTile.frameWidth > 0x0) {
            xTiles += 0x1;
        }
        for (int i = 0x0; i < xTiles; i += 0x1) {
            if (i < xTiles - 0x1) {
                edgeTile.drawFrame(0x0, x + cornerTile.frameWidth + i * edgeTile.frameWidth, y, 0x0, g);
                edgeTile.drawFrame(0x3, x + cornerTile.frameWidth + i * edgeTile.frameWidth, y + height - edgeTile.frameHeight, 0x0, g);
            } else {
                // The last top and bottom tiles are pinned just left of the right corner so
                // partial gaps are covered.
                edgeTile.drawFrame(0x0, x + width - cornerTile.frameWidth - edgeTile.frameWidth, y, 0x0, g);
                edgeTile.drawFrame(0x3, x + width - cornerTile.frameWidth - edgeTile.frameWidth, y + height - edgeTile.frameHeight, 0x0, g);
            }
        }
        // The vertical edges are skipped entirely when the corners already meet vertically.
        if (innerH > 0x0) {
            int yTiles = innerH / edgeTile.frameHeight;
            if (innerH % edgeTile.frameHeight > 0x0) {
                yTiles += 0x1;
            }
            for (int i = 0x0; i < yTiles; i += 0x1) {
                if (i < yTiles - 0x1) {
                    edgeTile.drawFrame(0x1, x, y + cornerTile.frameHeight + i * edgeTile.frameHeight, 0x0, g);
                    edgeTile.drawFrame(0x2, x + width - edgeTile.frameWidth, y + cornerTile.frameHeight + i * edgeTile.frameHeight, 0x0, g);
                } else {
                    edgeTile.drawFrame(0x1, x, y + height - cornerTile.frameHeight - edgeTile.frameHeight, 0x0, g);
                    edgeTile.drawFrame(0x2, x + width - cornerTile.frameWidth, y + height - cornerTile.frameHeight - edgeTile.frameHeight, 0x0, g);
                }
            }
        }
        // The fill is inset 2 pixels and drawn after the edges, so it covers their inner parts;
        // the corners are drawn last over everything.
        g.setColor(-2982612);
        g.fillRect(x + 0x2, y + 0x2, width - 0x4, height - 0x4);
        cornerTile.drawFrame(0x0, x, y, 0x0, g);
        cornerTile.drawFrame(0x1, x + width - cornerTile.frameWidth, y, 0x0, g);
        cornerTile.drawFrame(0x2, x + width - cornerTile.frameWidth, y + height - cornerTile.frameHeight, 0x0, g);
        cornerTile.drawFrame(0x3, x, y + height - cornerTile.frameHeight, 0x0, g);
    }

    /**
     * Draws a plain framed box from plainCorner and plainEdge, stepping the edges by the corner
     * size. There is no minimum size: if w is under two corners wide, no edge tiles are drawn and
     * the corners overlap.
     */
    public static void drawPlainFrame(ScaledGraphics g, int x, int y, int w, int h) {
        int cornerW = plainCorner.frameWidth;
        int cornerH = plainCorner.frameHeight;
        int innerW = w - cornerW * 0x2;
        int innerH = h - cornerH * 0x2;
        g.setColor(-8041424);
        // The fill spans only between the corners horizontally and is inset 2 pixels vertically;
        // it is drawn first so the border goes over it.
        g.fillRect(x + cornerW, y + 0x2, w - cornerW * 0x2, h - 0x4);
        // Segment count is rounded up: innerW 20 with 8-pixel corners gives 2 + 1 = 3.
        int segX = innerW / cornerW;
        if (innerW % cornerW > 0x0) {
            segX += 0x1;
        }
        for (int i = 0x0; i < segX; i += 0x1) {
            if (i < segX - 0x1) {
                plainEdge.drawFrame(0x0, x + cornerW + i * cornerW, y, 0x0, g);
                plainEdge.drawFrame(0x3, x + cornerW + i * cornerW, y + h - cornerH, 0x0, g);
            } else {
                // x + innerW is one corner width before the right corner, so the last segment ends
                // exactly where that corner begins.
                plainEdge.drawFrame(0x0, x + innerW, y, 0x0, g);
                plainEdge.drawFrame(0x3, x + innerW, y + h - cornerH, 0x0, g);
            }
        }
        int segY = innerH / cornerH;
        if (innerH % cornerH > 0x0) {
            segY += 0x1;
        }
        for (int i = 0x0; i < segY; i += 0x1) {
            if (i < segY - 0x1) {
                plainEdge.drawFrame(0x1, x, y + cornerH + i * cornerH, 0x0, g);
                plainEdge.drawFrame(0x2, x + w - cornerW, y + cornerH + i * cornerH, 0x0, g);
            } else {
                plainEdge.drawFrame(0x1, x, y + innerH, 0x0, g);
                plainEdge.drawFrame(0x2, x + w - cornerW, y + innerH, 0x0, g);
            }
        }
        // Corners are drawn last, top-left, top-right, bottom-right, bottom-left.
        plainCorner.drawFrame(0x0, x, y, 0x0, g);
        plainCorner.drawFrame(0x1, x + w - cornerW, y, 0x0, g);
        plainCorner.drawFrame(0x2, x + w - cornerW, y + h - cornerH, 0x0, g);
        plainCorner.drawFrame(0x3, x, y + h - cornerH, 0x0, g);
    }

    /**
     * Handles at most one key per call, checking fire, then key index 12, then key index 13.
     * Commands attached to the current message take priority over the buttons for fire and for key
     * 13.
     */
    public void handleAction() {
        if (GameCanvas.isFirePressed()) {
            // Only the first left command is triggered.
            if (GameCanvas.currentMessage.leftCommands.count() > 0x0) {
                ItemActionPanel.triggerFirst(GameCanvas.currentMessage.leftCommands);
                return;
            }
            if (bottomButton != null) {
                boolean pressed = false;
                // In pointer mode fire alone presses bottomButton; otherwise key index 5 must also
                // be held.
                if (GameCanvas.pointerEnabled || GameCanvas.keyHeld[0x5]) {
                    pressed = true;
                }
                if (pressed) {
                    // The key's pressed and held flags are cleared before the button acts, so the
                    // same press is not seen again.
                    GameCanvas.clearKeyPressed(0x5);
                    GameCanvas.clearKeyHeld(0x5);
                    bottomButton.perform();
                    return;
                }
            }
        } else if (GameCanvas.keyHeld[0xC]) {
            // With no topButton the key stays set and nothing happens.
            if (topButton != null) {
                GameCanvas.clearKeyPressed(0xC);
                GameCanvas.clearKeyHeld(0xC);
                topButton.perform();
                return;
            }
        } else if (GameCanvas.keyHeld[0xD]) {
            // Right commands take priority over sideButton, mirroring the left commands for fire.
            if (GameCanvas.currentMessage.rightCommands.count() > 0x0) {
                ItemActionPanel.triggerFirst(GameCanvas.currentMessage.rightCommands);
                return;
            }
            if (sideButton != null) {
                GameCanvas.clearKeyPressed(0xD);
                GameCanvas.clearKeyHeld(0xD);
                sideButton.perform();
            }
        }
    }

    /**
     * Presses extraButton on key index 41, or in pointer mode on key index 13; nothing happens
     * without an extraButton.
     */
    public final void handleExtraAction() {
        if ((GameCanvas.isKeyPressed(0x29) || GameCanvas.pointerEnabled && GameCanvas.isKeyPressed(0xD)) && extraButton != null) {
            GameCanvas.clearKeyPressed(0x29);
            GameCanvas.clearKeyHeld(0x29);
            extraButton.perform();
        }
    }

    /**
     * In pointer mode only, moves each button's bounds to its static position and then either
     * repeats its action or presses it when the touch falls inside those bounds. Without pointer
     * mode nothing is updated.
     */
    public void updateButtons() {
        if (GameCanvas.pointerEnabled) {
            if (topButton != null) {
                topButton.setBounds(topX, topY, topButton.width, topButton.height);
                // A repeating button repeats every call regardless of touch; only non-repeating
                // buttons check the touch rectangle.
                if (topButton.isRepeating()) {
                    topButton.performRepeat();
                } else if (GameCanvas.isTouchedInRect(topX, topY, topButton.width, topButton.height, 0x0)) {
                    topButton.perform();
                }
            }
            if (sideButton != null) {
                sideButton.setBounds(sideX, sideY, sideButton.width, sideButton.height);
                if (sideButton.isRepeating()) {
                    sideButton.performRepeat();
                } else if (GameCanvas.isTouchedInRect(sideX, sideY, sideButton.width, sideButton.height, 0x0)) {
                    sideButton.perform();
                }
            }
            if (bottomButton != null) {
                bottomButton.setBounds(bottomX, bottomY, bottomButton.width, bottomButton.height);
                if (bottomButton.isRepeating()) {
                    bottomButton.performRepeat();
                    return;
                }
                if (GameCanvas.isTouchedInRect(bottomX, bottomY, bottomButton.width, bottomButton.height, 0x0)) {
                    bottomButton.perform();
                }
            }
        }
    }

    // text with a one pixel drop shadow, vertically centred on y
    public static void drawShadowText(ScaledGraphics g, String text, int x, int y, int align) {
        // The shadow is drawn first so the main text lands on top; each string is centred using
        // its own font's height.
        Font.style1Color7.drawString(g, text, x + 0x1, y + 0x1 - Font.style1Color7.getHeight() / 0x2, 0x0);
        Font.style1Color0.drawString(g, text, x, y - Font.style1Color0.getHeight() / 0x2, 0x0);
    }

    /**
     * Maps -1, 0, 1 and 2 to 6, 3, 2 and 1; every other value gives 0.
     */
    public static int mapDirection(int dir) {
        switch(dir) {
            case -0x1:
                return 0x6;
            case 0x0:
                return 0x3;
            case 0x1:
                return 0x2;
            case 0x2:
                return 0x1;
        }
        return 0x0;
    }

    /**
     * States 1, 2, 3 and 5 have their own colours; 4 and all other values share the default, the
     * same colour drawInsetBox fills with, and state 5 matches drawPanel's style 1 tint.
     */
    public static int colorForState(int state) {
        switch (state) {
            case 0x1:
                return -13990400;
            case 0x2:
                return -6597485;
            case 0x3:
                return -3898817;
            case 0x5:
                return -5790905;
            default:
                return -11646386;
        }
    }

    /**
     * Maps codes in pairs: 0–1 to 0, 2–3 to 4, 4–5 to 5, 6–7 to 2, 8–10 to 3, and anything else to
     * 6. All results lie from 0 to 6, each a valid row of paletteColors.
     */
    public static byte indexForCode(short code) {
        switch (code) {
            case 0x0:
            case 0x1:
                return 0x0;
            case 0x2:
            case 0x3:
                return 0x4;
            case 0x4:
            case 0x5:
                return 0x5;
            case 0x6:
            case 0x7:
                return 0x2;
            case 0x8:
            case 0x9:
            case 0xA:
                return 0x3;
        }
        return 0x6;
    }

    /**
     * Picks a font by style and a colour variant, where align selects the variant. Styles 0 and 2
     * map variants 0 to 8 directly; any style other than 0, 2 or 3 uses the style 1 fonts; unknown
     * variants fall back to variant 0.
     */
    public static Font selectFont(int align, int style) {
        // Style 3 has no variants 2, 7 or 8, so those also fall back to style3Color0.
        if (style == 0x3) {
            switch (align) {
                case 0x0:
                    return Font.style3Color0;
                case 0x1:
                    return Font.style3Color1;
                case 0x2:
                    return Font.style3Color0;
                case 0x3:
                    return Font.style3Color3;
                case 0x4:
                    return Font.style3Color4;
                case 0x5:
                    return Font.style3Color5;
                case 0x6:
                    return Font.style3Color6;
                case 0x7:
                    return Font.style3Color0;
                case 0x8:
                    return Font.style3Color0;
                default:
                    return Font.style3Color0;
            }
        }
        if (style == 0x0) {
            switch (align) {
                case 0x0:
                    return Font.style0Color0;
                case 0x1:
                    return Font.style0Color1;
                case 0x2:
                    return Font.style0Color2;
                case 0x3:
                    return Font.style0Color3;
                case 0x4:
                    return Font.style0Color4;
                case 0x5:
                    return Font.style0Color5;
                case 0x6:
                    return Font.style0Color6;
                case 0x7:
                    return Font.style0Color7;
                case 0x8:
                    return Font.style0Color8;
                default:
                    return Font.style0Color0;
            }
        }
        if (style == 0x2) {
            switch (align) {
                case 0x0:
                    return Font.style2Color0;
                case 0x1:
                    return Font.style2Color1;
                case 0x2:
                    return Font.style2Color2;
                case 0x3:
                    return Font.style2Color3;
                case 0x4:
                    return Font.style2Color4;
                case 0x5:
                    return Font.style2Color5;
                case 0x6:
                    return Font.style2Color6;
                case 0x7:
                    return Font.style2Color7;
                case 0x8:
                    return Font.style2Color8;
                default:
                    return Font.style2Color0;
            }
        }
        else {
            // This branch covers style 1 and any other unrecognised style.
            switch (align) {
            case 0x0:
                return Font.style1Color0;
            case 0x1:
                return Font.style1Color1;
            case 0x2:
                return Font.style1Color2;
            case 0x3:
                return Font.style1Color3;
            case 0x4:
                return Font.style1Color4;
            case 0x5:
                return Font.style1Color5;
            case 0x6:
                return Font.style1Color6;
            case 0x7:
                return Font.style1Color7;
            case 0x8:
                return Font.style1Color8;
            default:
                return Font.style1Color0;
            }
        }
    }

    /**
     * Limits value to 0..max, checking below zero first: clamp(-3, 10) gives 0, clamp(12, 10)
     * gives 10, and with a negative max a positive value gives max.
     */
    public static int clamp(int value, int max, boolean ignored) {
        if (value < 0x0) {
            value = 0x0;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    // the strip is created on the first call and drawn from the next one on
    public final void drawMarker(ScaledGraphics g, int x, int y, int length) {
        // The first call only creates the strip and draws nothing.
        if (tileStrip == null) {
            tileStrip = new SpriteAnimation(0xC3);
            return;
        }
        // Rounds up so the tiles cover length: length 50 with 16-pixel frames gives 4 tiles.
        int count = length / tileStrip.frameWidth;
        if (length % tileStrip.frameWidth != 0x0) {
            count += 0x1;
        }
        for (int i = 0x0; i < count; i += 0x1) {
            // Every tile shows the same frame, advancing once every three game frames.
            int frame = GameCanvas.frameCount / 0x3 % tileStrip.frameCount;
            int drawX = x - length / 0x2 + i * tileStrip.frameWidth;
            int drawY = y - tileStrip.frameHeight / 0x3;
            if (i == count - 0x1) {
                // The last tile is pinned to the right end of the span centred on x; for length 50
                // and 16-pixel frames the tiles start at x - 25, x - 9, x + 7 and x + 9.
                drawX = x - length / 0x2 + length - tileStrip.frameWidth;
            }
            tileStrip.drawFrame(frame, drawX, drawY, 0x0, g);
        }
    }

    /**
     * Draws an icon followed by text, positioned as one unit; nothing is drawn without an icon,
     * and any exception during drawing is swallowed.
     */
    public static void drawTitleSegment(ScaledGraphics g, String text, Font font, SpriteAnimation icon, int index, int frame, int x, int y, int align, int gap, Font altFont) {
        if (icon == null) {
            return;
        }
        try {
            int textX = x;
            // align 1 ends the unit at x and align 2 centres it on x; other values start it at x.
            // With a 12-pixel icon, 40-pixel text, gap 4 and align 2 at x 100, the icon starts at
            // 72.
            if (align == 0x1) {
                textX = x - (icon.frameWidth + font.stringWidth(text) + gap);
            } else if (align == 0x2) {
                textX = x - (icon.frameWidth + font.stringWidth(text) + gap) / 0x2;
            }
            // The text starts after the icon plus the gap: 72 + 12 + 4 = 88 in that example.
            int text_x = textX + icon.frameWidth + gap;
            int timeMs = GameCanvas.frameCount / 0x3;
            icon.drawFrameAnchored(frame + 0x0, textX, y, 0x0, 0x14, g);
            // The text is centred on the icon's height, one pixel lower.
            font.drawString(g, text, text_x, y + (icon.frameHeight - font.getHeight()) / 0x2 + 0x1, 0x0);
        }
        catch (Exception ex) {}
    }

    /**
     * Ordinary ranks come from rankIconTiles: ranks 1 to 3 use frames 0 to 2, and every other
     * rank, 0 and negatives included, uses frame 3.
     */
    public static void drawRankIcon(ScaledGraphics g, int rank, int x, int y) {
        if (rank != Player.specialRank) {
            SpriteAnimation data = rankIconTiles;
            int frame = rank;
            int idx = 0x3;
            if (frame > 0x0 && frame < 0x4) {
                idx = frame - 0x1;
            }
            data.drawFrame(idx, x, y, 0x0, g);
            return;
        }
        // Player.specialRank uses its own image, drawn only once it has loaded.
        if (rankIcon != null && rankIcon.image != null) {
            g.drawImage(rankIcon, x, y, 0x0);
            return;
        }
        // The first call for the special rank loads the image and draws nothing; later calls draw
        // it. If the load yields no image, each call tries again.
        rankIcon = ResourceImage.load("/interface/i_rank_2.png");
    }

    /**
     * Looks up a named image through ResourceLoader with type byte 8 and the 8k cache and returns
     * its image.
     */
    public static ResourceImage loadImage(String path, String name) {
        ResourceImage image = ResourceLoader.getImageByName((byte) 0x8, path, name, ResourceLoader.cache8k).image;
        return image;
    }

    /**
     * Treats the image as count equal frames stacked vertically: a 32x96 image with count 4 gives
     * 32x24 frames. Returns null when no image is found; count must be non-zero or the division
     * throws.
     */
    public static SpriteAnimation loadTileSet(String path, String name, int count) {
        SpriteAnimation data = null;
        ResourceImage image = ResourceLoader.getImageByName((byte) 0x8, path, name, ResourceLoader.cache8k).image;
        if (image != null) {
            data = new SpriteAnimation(image, image.getWidth(), image.getHeight() / count);
        }
        return data;
    }

    /**
     * Tiles backgroundTile over the area in whole tiles only; any partial row or column at the
     * right or bottom stays unpainted.
     */
    public static void fillBackgroundGrid(ScaledGraphics g, int x, int y, int w, int h) {
        // Rounds down to a multiple of the tile size: w 100 with 32-pixel tiles becomes 96, giving
        // 3 columns.
        if (w % backgroundTile.getWidth() != 0x0) {
            w = w / backgroundTile.getWidth() * backgroundTile.getWidth();
        }
        if (h % backgroundTile.getHeight() != 0x0) {
            h = h / backgroundTile.getHeight() * backgroundTile.getHeight();
        }
        for (int i = 0x0; i < w / backgroundTile.getWidth(); i += 0x1) {
            for (int j = 0x0; j < h / backgroundTile.getHeight(); j += 0x1) {
                int xx = x + i * backgroundTile.getWidth();
                int yy = y + j * backgroundTile.getHeight();
                g.drawImage(backgroundTile, xx, yy, 0x0);
            }
        }
    }

    /**
     * Draws frame 0 of GameHud.btnFocusIcons[2] and draws nothing when that icon is null.
     */
    public static void drawProgressBar(ScaledGraphics g, int x, int y, int width) {
        int y_offset = 0;
        // One frame in every six the icon is raised a pixel, giving a small bob.
        if (GameCanvas.frameCount % 6 == 0) {
            y_offset = -1;
        }
        if (GameHud.btnFocusIcons[2] != null) {
            GameHud.btnFocusIcons[2].drawFrame(0, x, y + y_offset, 0, g);
        }
    }

    /**
     * Draws a speech bubble with a fixed 10-pixel-high body length wide at x, y, its border
     * outside the body and a tail below its middle. It reads bubbleImages 0 (corners), 1 (tail)
     * and 2 (edges); any exception is swallowed, so missing images leave nothing or part of the
     * bubble drawn.
     */
    public static void drawBubble(ScaledGraphics g, int x, int y, int length, int fill) {
        try {
            int yy = y;
            int xx = x;
            // The body is filled first so the border pieces land on top.
            g.setColor(-855308);
            g.fillRect(xx, yy, length, 0xA);
            // Both bubble images are cut into four stacked cells sized from image 0.
            int w = SpeechBubble.bubbleImages[0x0].getWidth();
            int h = SpeechBubble.bubbleImages[0x0].getHeight() / 0x4;
            int xR = length / w;
            if (length % w > 0x0) {
                xR += 0x1;
            }
            for (int i = 0x0; i < xR; i += 0x1) {
                if (i < xR - 0x1) {
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, 0x0, w, h, 0x0, xx + i * w, yy - h, 0x0);
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h * 0x3, w, h, 0x0, xx + i * w, yy + 0xA, 0x0);
                } else {
                    // The last top and bottom edge pieces are pinned to the right end so the edge
                    // spans exactly length.
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, 0x0, w, h, 0x0, (xx + length - w), yy - h, 0x0);
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h * 0x3, w, h, 0x0, (xx + length - w), yy + 0xA, 0x0);
                }
            }
            // The side edges cover the fixed body height of 10, rounded up to whole cells; with
            // 4-pixel cells that is 3 pieces, the last pinned to the bottom.
            int yR = 0xA / h;
            if (0xA % h > 0x0) {
                yR += 0x1;
            }
            for (int i = 0x0; i < yR; i += 0x1) {
                if (i < yR - 0x1) {
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h, w, h, 0x0, (xx - h), yy + i * h, 0x0);
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h * 0x2, w, h, 0x0, xx + length, yy + i * h, 0x0);
                } else {
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h, w, h, 0x0, (xx - h), yy + 0xA - h, 0x0);
                    g.drawImageRegion(SpeechBubble.bubbleImages[0x2], 0x0, h * 0x2, w, h, 0x0, xx + length, yy + 0xA - h, 0x0);
                }
            }
            // Corners sit fully outside the body: top-left, top-right, bottom-left, bottom-right
            // from cells 0, 1, 3 and 2.
            g.drawImageRegion(SpeechBubble.bubbleImages[0x0], 0x0, 0x0, w, h, 0x0, (xx - w), (yy - h), 0x0);
            g.drawImageRegion(SpeechBubble.bubbleImages[0x0], 0x0, h, w, h, 0x0, (xx + length), (yy - h), 0x0);
            g.drawImageRegion(SpeechBubble.bubbleImages[0x0], 0x0, h * 0x3, w, h, 0x0, (xx - w), yy + 0xA, 0x0);
            g.drawImageRegion(SpeechBubble.bubbleImages[0x0], 0x0, h * 0x2, w, h, 0x0, (xx + length), yy + 0xA, 0x0);
            // The tail goes 2 pixels below the body, offset left of centre by one cell width.
            g.drawImage(SpeechBubble.bubbleImages[0x1], (xx + length / 0x2 - w), (yy + 0xA + 0x2), 0x0);
        }
        catch (Exception ex) {}
    }

    /**
     * Drops every static image, tile set and table and zeroes the button positions and
     * title-scroll state; the button fields and tileStrip of instances are left as they are. Until
     * cinitclone runs and the images are set again, the methods that index frameImages throw,
     * while drawCornerMarks and drawTitleSegment just draw nothing.
     */
    public static void clears() {
        borderSizes = null;
        paletteColors = null;
        frameImages = null;
        panelBackground = null;
        dialogBackground = null;
        iconBadge = null;
        buttonFace = null;
        buttonPressed = null;
        scrollThumb = null;
        checkIcon = null;
        closeIcon = null;
        cornerMarker = null;
        selectionFrame = null;
        lineDivider = null;
        backgroundTile = null;
        rankIcon = null;
        digitTiles = null;
        spinnerTiles = null;
        plainCorner = null;
        plainEdge = null;
        stripTiles = null;
        cornerTileA = null;
        cornerTileB = null;
        arrowTiles = null;
        keyTiles = null;
        slotTiles = null;
        starTiles = null;
        badgeTiles = null;
        coinTiles = null;
        gemTiles = null;
        heartTiles = null;
        rankTiles = null;
        levelTiles = null;
        scoreTiles = null;
        timerTiles = null;
        pieceTiles = null;
        rankIconTiles = null;
        markTiles = null;
        flagTiles = null;
        dotTiles = null;
        barTiles = null;
        knobTiles = null;
        tabTiles = null;
        boxTiles = null;
        stoneTiles = null;
        horizontalEdge = null;
        verticalEdge = null;
        topX = 0;
        topY = 0;
        sideX = 0;
        sideY = 0;
        bottomX = 0;
        bottomY = 0;
        failCount = 0;
        labelWidth = 0;
        lastLabelWidth = 0;
        idleTicks = 0;
        expireTime = 0L;
    }
}

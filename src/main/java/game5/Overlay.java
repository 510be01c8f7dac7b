/*
 * Draws the heads-up overlay of a game screen: up to three menu widgets anchored along the bottom
 * edge, plus static helpers that paint framed panels, tabs, bars, boxes, counters and labels from
 * shared image and sprite tables. The constructor writes the widget anchor positions into static
 * fields, which drawWidgets and updateWidgets then read. handleInput, handleHotkey and
 * updateWidgets route key or pointer presses to the matching widget's onClick. Label scrolling is
 * split between drawLabeledBar, which measures how far a label overflows its bar, and updateTimer,
 * which advances the scroll each tick. clears nulls the static tables and zeroes the shared
 * positions and scroll state.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class Overlay
{
    public static int[] cornerSizes;

    /**
     * Seven palettes of six colour ints each, built by cinitclone and set to null by clears.
     */
    public static int[][] palettes;

    /**
     * Drawn at (leftX, leftY). Key 12 without select held, or a tap on its region on pointer
     * devices, fires its onClick.
     */
    public MenuItem leftWidget;

    /**
     * Drawn at (rightX, rightY). Key 13 fires it, but only when no misc requests are pending.
     */
    public MenuItem rightWidget;

    /**
     * Drawn centred at the bottom. Fired while select is held, either by key 5 or on any pointer
     * device, unless sell requests are pending.
     */
    public MenuItem bottomWidget;

    /**
     * Never drawn by drawWidgets. Only handleHotkey fires it.
     */
    public MenuItem hotkeyWidget;

    /**
     * Holds 22 slots, all null after cinitclone. The helpers read slots 1, 2, 3, 7, 8, 9, 10, 12,
     * 14, 15, 17, 19 and 20, so those must hold loaded images before drawFrame, drawBorder,
     * drawTab, drawLabeledBar or drawRow run, or the first access throws a NullPointerException.
     */
    public static GameImage[] frameIcons;

    public static GameImage barIcon;

    public static GameImage barFill;

    public static GameImage cornerIcon;

    public static GameImage edgeIcon;

    public static GameImage headerIcon;

    public static GameImage footerIcon;

    public static GameImage tabIcon;

    public static GameImage tabIconActive;

    /**
     * While this is null, drawCornerIcons draws nothing, so panels can be drawn before the icon is
     * loaded.
     */
    public static GameImage closeIcon;

    public static GameImage slotIcon;

    public static GameImage slotIconActive;

    /**
     * The single tile that drawTiled repeats. Its width and height set the grid step.
     */
    public static GameImage cellIcon;

    /**
     * Loaded lazily by drawBanner the first time the banner frame matches the player's attack
     * mode.
     */
    private static GameImage rankIcon;

    public static Animation smallFrames;

    public static Animation mediumFrames;

    /**
     * Corner frames 0 to 3 for drawScrollBox. Their frame size is also the step for the edge
     * tiles.
     */
    public static Animation cornerFrame;

    public static Animation edgeFrame;

    public static Animation countFrames;

    /**
     * Corner sprites for drawSpriteBox when the variant is 0. panelFrameB serves every other
     * variant.
     */
    public static Animation panelFrameA;

    public static Animation panelFrameB;

    public static Animation tileSprites;

    public static Animation dialSprites;

    public static Animation barSprites;

    public static Animation markerSprites;

    public static Animation arrowSprites;

    public static Animation badgeSprites;

    public static Animation iconSprites;

    public static Animation digitSprites;

    public static Animation letterSprites;

    public static Animation keySprites;

    public static Animation coinSprites;

    public static Animation gemSprites;

    public static Animation shieldSprites;

    /**
     * drawBanner uses frames 0 to 3 of this sheet.
     */
    public static Animation bannerSprites;

    public static Animation flagSprites;

    public static Animation starSprites;

    public static Animation orbSprites;

    public static Animation crownSprites;

    public static Animation scrollSprites;

    public static Animation ribbonSprites;

    public static Animation wreathSprites;

    public static Animation lockSprites;

    /**
     * Edge sprites for drawSpriteBox variant 0, with frames 0 to 3 as top, left, right and bottom.
     * frameRightSprites serves the other variants.
     */
    public static Animation frameLeftSprites;

    public static Animation frameRightSprites;

    /**
     * The six anchor coordinates are static, so constructing any Overlay overwrites the positions
     * for every instance.
     */
    private static int leftX;

    private static int leftY;

    private static int rightX;

    private static int rightY;

    private static int bottomX;

    private static int bottomY;

    /**
     * Pixels the bar label has been shifted left. drawLabeledBar subtracts this from the text x.
     */
    private static int labelScroll;

    /**
     * Label width minus the usable bar width, recomputed on every drawLabeledBar call. A zero or
     * negative value means the text fits and is not scrolled.
     */
    private static int labelOverflow;

    /**
     * The overflow value updateTimer saw last. Any change, such as a new label, restarts the
     * scroll.
     */
    private static int lastLabelOverflow;

    /**
     * Ticks spent holding at the fully scrolled position.
     */
    private static int labelHoldTicks;

    /**
     * Time, on the GameCanvas.lastFrameTime scale, after which scrolling may advance.
     */
    private static long labelScrollStart;

    /**
     * Per instance rather than static, and created on the first drawCounter call.
     */
    private Animation counterSprites;

    /**
     * Rebuilds the constant tables, and runs from the static initializer. Calling it again after
     * clears restores the arrays, but not any images that had been loaded into frameIcons.
     */
    public static void cinitclone()
    {
        cornerSizes = new int[] { 2, 1, 1 };
        palettes = new int[][] { { -1, -1776411, -3289393, -5066061, -7105388, -8882056 }, { -16715264, -16718592, -16724992, -16731392, -16738048, -16744448 }, { -3276545, -4718363, -6094644, -7405389, -8781671, -10092416 }, { -33024, -1740032, -3381760, -5023488, -6730752, -8372224 }, { -16740097, -16743707, -16749108, -16752717, -16756071, -16759680 }, { -1024, -1714176, -4142080, -5000960, -6713344, -8486912 }, { 16711705, 15007767, 13369364, 11730962, 10027023, 8388621 } };
        // A fresh array whose slots are all null. Images have to be assigned into it before use.
        frameIcons = new GameImage[22];
        int[] colors = { -15463396, -855308 };
    }

    /**
     * Runs once when the class loads, so the tables exist before any static helper is called.
     */
    static
    {
        Static.regClass(35);
        cinitclone();
    }



    /**
     * Example with screenWidth 240, screenHeight 320, halfWidth 120, defaultWidth 60 and
     * defaultHeight 20: left lands at (1, 299), right at (179, 299) and bottom at (90, 299), all
     * one pixel in from the screen edges. Later screen size changes are not picked up, because
     * onResize does not touch these fields.
     */
    public Overlay()
    {
        leftX     = 1;
        leftY     = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1;
        rightX    = GameLoopCanvas.screenWidth - MenuItem.defaultWidth - 1;
        rightY    = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1;
        bottomX   = GameLoopCanvas.halfWidth - MenuItem.defaultWidth / 2;
        bottomY   = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1;
    }

    /**
     * The camera is applied even when the early return skips the widgets, so the graphics state is
     * the same on both paths.
     */
    public void renderOverlay(ScaledGraphics g)
    {
        GameCanvas.applyCamera(g);
        if ((GameCanvas.dialog != null) || (GameCanvas.secondaryMenu.active)) {
            return;
        }

        drawWidgets(g);
    }

    /**
     * Draws closeIcon at the four corners of the box, each with its own transform code, and makes
     * them pulse outward by one pixel. Nothing is drawn while closeIcon is null.
     */
    public static void drawCornerIcons(ScaledGraphics g, int x, int y, int w, int h)
    {
        if (closeIcon == null) {
            return;
        }

        int pad = 1;

        // Frames whose counter mod 20 falls between 11 and 19 use pad 2. Example: frameCounter 15
        // gives pad 2, and 20 gives pad 1. The corners therefore sit one pixel further out for 9
        // frames of every 20.
        if (GameCanvas.frameCounter % 20 > 10) {
            pad++;
        }

        // The width serves as both region width and height, so the icon is treated as square.
        int iconSize = closeIcon.getWidth();
        g.drawRegion(closeIcon,    0, 0,       iconSize, iconSize, 0, x - pad, y - pad, 0);
        g.drawRegion(closeIcon,    0, 0,       iconSize, iconSize, 2, x + w - iconSize + pad + 1, y - pad, 0);
        g.drawRegion(closeIcon,    0, 0,       iconSize, iconSize, 3, x + w - iconSize + pad + 1, y + h - iconSize + pad, 0);
        g.drawRegion(closeIcon,    0, 0,       iconSize, iconSize, 6, x - pad, y + h - iconSize + pad, 0);
    }

    /**
     * A frame of 0 or more draws that fixed frame. A negative frame animates at half the frame
     * rate. Example: frameCounter 11 with 4 frames shows frame 11 / 2 % 4 = 1.
     */
    public static void drawCount(ScaledGraphics g, int frame, int x, int y, int anchor)
    {
        if (frame >= 0) {
            Overlay.countFrames.drawFrameFromStart(frame, x, y, 0, anchor, g);
            return;
        }

        Overlay.countFrames.drawFrameFromStart(GameCanvas.frameCounter / 2 % Overlay.countFrames.frameCount, x, y, 0, anchor, g);
    }

    // Advances the scroll offset of an overlong bar label after a short delay
    public void updateTimer()
    {
        int newValue = Overlay.labelOverflow;

        // A new or changed overflow width restarts the scroll. The check runs before the fits
        // test, so a label that now fits is also reset to offset 0.
        if (lastLabelOverflow != Overlay.labelOverflow) {
            lastLabelOverflow = Overlay.labelOverflow;
            restartLabelScroll();
        }

        // The label fits, so the offset stays where the restart left it.
        if (newValue <= 0) {
            return;
        }

        // Once the scroll has reached the full overflow it stays there. After 50 more calls
        // restartLabelScroll jumps it back to the start. Example: an overflow of 30 pixels scrolls
        // 30 steps, holds for 51 ticks, then restarts.
        if (labelScroll >= Overlay.labelOverflow) {
            labelHoldTicks++;
            if (labelHoldTicks > 50) {
                restartLabelScroll();
            }
        } else if (labelScrollStart - GameCanvas.lastFrameTime < 0L) {
            labelScroll++;
        }
    }

    public void onItemChanged(int index)
    {
    }

    /**
     * Only non-null widgets are drawn, each at its static anchor. hotkeyWidget has no position and
     * is never drawn.
     */
    public final void drawWidgets(ScaledGraphics g)
    {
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

    public void onResize(int w, int h) {
    }

    public void onClick(int sx, int sy)
    {
    }

    /**
     * Draws a three-colour box. colors[0] fills the inside, colors[2] draws the outer thick
     * rectangle, and colors[1] draws the inner one and the divider. An active box swaps in a
     * second colour set and gets pulsing corner icons.
     */
    public static void drawPanel(ScaledGraphics g, int x, int y, int w, int h, int y2a, boolean isActive, int variant)
    {
        int[] colors = { -10928849, -8300224, -13359589 };

        if (isActive) {
            colors = new int[] { -3308998, -1400237, -9944034 };
        }

        g.setColor(colors[0]);
        g.fillRect(x + 2, y + 1, w - 3, h - 3);
        g.setColor(colors[2]);
        g.drawThickRect(x, y, w, h - 1);
        g.setColor(colors[1]);
        g.drawThickRect(x + 1, y, w - 2, h - 2);

        // A positive y2a draws a one-pixel divider at x + 1 + y2a. Otherwise y2a takes the full
        // width, so the variant tint below covers the same area as the base fill. Example: x = 10,
        // w = 100, y2a = 40 puts the divider at x = 51 and tints from 12 for 37 pixels.
        if (y2a > 0) {
            g.fillRect(x + 1 + y2a, y, 1, h - 2);
        } else {
            y2a = w;
        }

        // Variants other than 1 and 2 get no tint.
        if (variant == 1) {
            g.setColor(-5790905);
            g.fillRect(x + 2, y + 1, y2a - 3, h - 3);
        } else if (variant == 2) {
            g.setColor(-2537914);
            g.fillRect(x + 2, y + 1, y2a - 3, h - 3);
        }

        // The icon box reaches one pixel further left and up, with w + 1 and h + 2, so the icons
        // clear the thick border.
        if (isActive) {
            drawCornerIcons(g, x - 1, y - 1, w + 1, h + 2);
        }
    }

    /**
     * Draws a tiled frame from two images, each holding four tiles stacked vertically. The edge
     * image supplies the top, left, right and bottom strips as rows 0 to 3. The corner image
     * supplies top-left, top-right, bottom-right and bottom-left in the same order. The active
     * flag picks the frameIcons pair at 14 and 19 or at 15 and 20.
     */
    public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, boolean isActive) {
        GameImage   corner           = isActive ? frameIcons[14] : frameIcons[15];
        GameImage   edge             = isActive ? frameIcons[19] : frameIcons[20];
        int         tileW            = corner.getWidth();
        int         tileH            = corner.getHeight() / 4;

        // Each side is at least three tiles, so at least one edge tile fits between the corners.
        if (w < tileW * 3) {
            w  = tileW * 3;
        }

        if (h < tileH * 3) {
            h  = tileH * 3;
        }

        int         innerW           = w - tileW * 2;
        int         innerH           = h - tileH * 2;

        // The background is filled first and one pixel inset, so the edge and corner tiles draw
        // over its border.
        g.setColor(-8041424);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);

        // Rounds up. Example: tileW 8 and w 30 give innerW 14, so 2 columns.
        int         cols             = innerW / tileW;
        if (innerW % tileW > 0) {
            cols++;
        }

        for (int i = 0; i < cols; i++) {
            // Every tile except the last steps by tileW. The last is placed flush at x + innerW,
            // right before the right corner, and overlaps its neighbour when innerW is not a
            // multiple. In the example the tiles sit at x + 8 and x + 14, sharing 2 pixels.
            if (i < cols - 1) {
                g.drawRegion(edge,    0, tileH * 0,  tileW, tileH,  0, x + tileW + i * tileW, y, 0);
                g.drawRegion(edge,    0, tileH * 3,  tileW, tileH,  0, x + tileW + i * tileW, y + h - tileH, 0);
            } else {
                g.drawRegion(edge,    0, tileH * 0,  tileW, tileH,  0, x + innerW, y, 0);
                g.drawRegion(edge,    0, tileH * 3,  tileW, tileH,  0, x + innerW, y + h - tileH, 0);
            }
        }

        int         rows             = innerH / tileH;
        if (innerH % tileH > 0) {
            rows++;
        }

        for (int j = 0; j < rows; j++) {
            if (j < rows - 1) {
                g.drawRegion(edge,    0, tileH * 1,  tileW, tileH,  0, x, y + tileH + j * tileW, 0);
                g.drawRegion(edge,    0, tileH * 2,  tileW, tileH,  0, x + w - tileW, y + tileH + j * tileW, 0);
            } else {
                g.drawRegion(edge,    0, tileH * 1,  tileW, tileH,  0, x, y + innerH, 0);
                g.drawRegion(edge,    0, tileH * 2,  tileW, tileH,  0, x + w - tileW, y + innerH, 0);
            }
        }

        // Corners come last so they cover any edge tile that overlaps them.
        g.drawRegion(corner,    0, tileH * 0,  tileW, tileH,  0, x, y, 0);
        g.drawRegion(corner,    0, tileH * 1,  tileW, tileH,  0, x + w - tileW, y, 0);
        g.drawRegion(corner,    0, tileH * 2,  tileW, tileH,  0, x + w - tileW, y + h - tileH, 0);
        g.drawRegion(corner,    0, tileH * 3,  tileW, tileH,  0, x, y + h - tileH, 0);
    }

    /**
     * Builds a border from frameIcons 2 for the horizontal edges, 7 for the vertical edges, 1 for
     * the corners and 12 for the inner corner marks. Transform codes flip one image to serve both
     * opposite sides. The interior fill is painted after the edges and corners, so it covers
     * anything those pieces draw more than three pixels in from the outside.
     */
    public static void drawBorder(ScaledGraphics g, int x, int y, int w, int h, boolean selected)
    {
        int         h1               = GameImage.heightOf(frameIcons[2].image);
        int         w1               = GameImage.widthOf(frameIcons[2].image);
        int         h2               = GameImage.heightOf(frameIcons[7].image);
        int         w2               = GameImage.widthOf(frameIcons[7].image);
        int         midW             = GameImage.widthOf(frameIcons[1].image);
        int         midH             = GameImage.heightOf(frameIcons[1].image);
        int         arrowW           = GameImage.widthOf(frameIcons[12].image);
        int         arrowH           = GameImage.heightOf(frameIcons[12].image);
        int         innerW           = w - midW * 2;
        int         innerH           = h - midH * 2;
        int         cntX             = innerW / w1;
        int         cntY             = innerH / w1;

        // The tile counts round down, so one extra piece is drawn flush against each far corner to
        // close the leftover gap. Example: w 50, midW 6, w1 8 gives innerW 38 and 4 tiles ending
        // at x + 38. The extra top piece at x + 36 reaches x + 44, which is where the right corner
        // starts.
        g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 0, x + w - w1 - midW, y, 0);
        g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 1, x + w - w1 - midW, y + h - h1, 0);
        g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 0, x, y + h - w1 - midW, 0);
        g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 2, x + w - h1, y + h - w1 - midW, 0);

        for (int j = 0; j < cntX; j++) {
            int dx = x + midW + j * w1;
            g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 0, dx, y, 0);
            g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 1, dx, y + h - h1, 0);
        }

        // Vertical pieces step by w1, the width of the horizontal edge image, from y + midH.
        for (int j = 0; j < cntY; j++) {
            int dy = y + midH + j * w1;
            g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 0, x, dy, 0);
            g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 2, x + w - h1, dy, 0);
        }

        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 0, x, y, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 2, x + w - midW, y, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 3, x + w - midW, y + h - midH, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 1, x, y + h - midH, 0);

        g.setColor(-2982612);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        // The four marks sit two pixels inside the outer edge, over the fill, each with a
        // different transform.
        g.drawRegion(frameIcons[12],    0, 0,   arrowW, arrowH, 0, x + 2, y + 2, 0);
        g.drawRegion(frameIcons[12],    0, 0,   arrowW, arrowH, 2, x + w - 2 - arrowW, y + 2, 0);
        g.drawRegion(frameIcons[12],    0, 0,   arrowW, arrowH, 3, x + w - 2 - arrowW, y + h - 2 - arrowH, 0);
        g.drawRegion(frameIcons[12],    0, 0,   arrowW, arrowH, 1, x + 2, y + h - 2 - arrowH, 0);
    }

    /**
     * Fills the rectangle itself, then draws the border pieces outside it: top edges at y - h1,
     * bottom edges at y + h, and left and right edges at x - h1 and x + w. The corners are pulled
     * two pixels inward. A row of level icons is then drawn above the tab for direction 0, or to
     * its left for direction 1, spaced count pixels apart.
     */
    public static void drawTab(ScaledGraphics g, int x, int y, int w, int h, int direction, int level, int count, boolean selected)
    {
        int         h1               = GameImage.heightOf(frameIcons[2].image);
        int         w1               = GameImage.widthOf(frameIcons[2].image);
        int         h2               = GameImage.heightOf(frameIcons[7].image);
        int         w2               = GameImage.widthOf(frameIcons[7].image);
        int         midW             = GameImage.widthOf(frameIcons[1].image);
        int         midH             = GameImage.heightOf(frameIcons[1].image);
        int         w3               = GameImage.heightOf(frameIcons[3].image);

        g.setColor(-11646386);

        g.fillRect(x, y, w, h);

        // Edge tiles cover the span starting two pixels in from each side, matching the inward
        // shift of the corners.
        int         innerW           = w - 4;
        int         innerH           = h - 4;
        int         cntX             = innerW / w1;
        int         cntY             = innerH / w1;

        g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 0, x + w - w1 - 2, y - h1, 0);
        g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 1, x + w - w1 - 2, y + h, 0);
        g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 0, x - h1, y + h - w1 - 2, 0);
        g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 2, x + w, y + h - w1 - 2, 0);

        for (int j = 0; j < cntX; j++) {
            int dx = x + 2 + j * w1;
            g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 0, dx, y - h1, 0);
            g.drawRegion(frameIcons[2],    0, 0,   w1, h1, 1, dx, y + h, 0);
        }

        for (int j = 0; j < cntY; j++) {
            int dy = y + 2 + j * w1;
            g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 0, x - h1, dy, 0);
            g.drawRegion(frameIcons[7],    0, 0,   w2, h2, 2, x + w, dy, 0);
        }

        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 0, x - midW + 2, y - midH + 2, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 2, x + w - 2, y - midH + 2, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 3, x + w - 2, y + h - 2, 0);
        g.drawRegion(frameIcons[1],    0, 0,   midW, midH, 1, x - midH + 2, y + h - 2, 0);

        // Direction 0 starts the row at x + count / 2 - 1, above the top border and one icon
        // height higher. Example: count 12 starts at x + 5. Any other direction draws no row.
        if (direction == 0) {
            drawRow(g, x + count / 2 - 1, y - h1 - w3, count, direction, level);
        } else if (direction == 1) {
            drawRow(g, x - h1 - w3, y + count / 2 - 1, count, direction, level);
        }
    }

    /**
     * Builds a bar ending at y from frameIcons 8 as end caps, 9 as middle pieces and, on pointer
     * devices, 10 as a right-hand button, then draws text clipped to the bar. It also sets
     * labelOverflow, which updateTimer turns into scrolling.
     */
    public static void drawLabeledBar(ScaledGraphics g, int x, int y, int w, String text, int selected)
    {
        int         midW             = GameImage.widthOf(frameIcons[9].image);
        int         midH             = GameImage.heightOf(frameIcons[9].image);
        int         sideH            = GameImage.heightOf(frameIcons[8].image);
        int         sideW            = GameImage.widthOf(frameIcons[8].image);
        int         arrowW           = GameImage.widthOf(frameIcons[10].image);
        int         arrowH           = GameImage.heightOf(frameIcons[10].image);
        // cntX pieces of middle width fit in w, and rem pixels are left over. On pointer devices
        // the last two slots give way to the button.
        int         cntX             = w / midW;
        int         rem              = w % midW;
        int         cntY             = GameCanvas.hasPointer ? cntX - 3 : cntX - 2;
        int         dx               = x + 5;
        int         dy               = y - sideH + 6;
        int         h                = sideH - 12;
        int         textW            = 0;

        if (GameCanvas.hasPointer) {
            // textW is the usable text width. Example without a pointer: w 100, midW 16, sideW 20
            // gives cntX 6, rem 4 and textW 2 * 15 + 4 * 16 + 4 = 98. With a pointer and arrowW 40
            // it becomes 15 + 3 * 16 + 15 + 4 = 82.
            textW = sideW - 5 + (cntX - 3) * midW + (arrowW - 25) + rem;
        } else {
            textW = 2 * (sideW - 5) + (cntX - 2) * midW + rem;
        }

        // An extra middle piece sits rem pixels right of the last middle slot. This fills the gap
        // that remains before the right cap when w is not a multiple of midW.
        g.drawRegion(frameIcons[9],    0, 0,   midW, midH, 0, x + rem + cntY * midW, y - midH - 1, 0);

        for (int j = 0; j < cntX; j++) {
            // The first and last slots use the end cap image. The last one is drawn with transform
            // 2, so a single cap image serves both ends.
            GameImage   piece            = (j != 0) && (j != cntX - 1) ? frameIcons[9] : frameIcons[8];
            int transform = j == cntX - 1 ? 2 : 0;

            if (GameCanvas.hasPointer) {
                g.drawRegion(frameIcons[10],   0, 0,   arrowW, arrowH, 0, x + w - arrowW, y - arrowH - 1, 0);
                if ((j == cntX - 1) || (j == cntX - 2)) {
                    continue;
                }
            }

            int pieceX = x + j * GameImage.widthOf(piece.image);
            int pieceY = y - GameImage.heightOf(piece.image) - 1;

            // With leftover width, the right cap is pushed flush to x + w instead of sitting at
            // its slot position.
            if ((rem > 0) && (j == cntX - 1)) {
                pieceX = x + w - GameImage.widthOf(piece.image);
            }

            g.drawRegion(piece,    0, 0,   GameImage.widthOf(piece.image), GameImage.heightOf(piece.image), transform, pieceX, pieceY, 0);
        }

        // Style 1 falls to the default family in getFont, so this resolves to Font.defaultFont0.
        Font        font             = getFont(0, 1);
        // Clipping to the text area keeps scrolled text from drawing over the caps. The clip
        // starts one pixel inside dx.
        g.setClip(dx + 1, dy, textW - 1, h);

        int         anchor           = 2;
        int         textX            = dx + textW / 2;
        // Width by which the label overflows the bar; drives the scrolling in updateTimer
        labelOverflow = font.stringWidth(text) - (textW - 2);

        // Text that overflows is left-anchored at the clip's left edge, so that subtracting
        // labelScroll slides it left. Text that fits stays centred with anchor 2.
        if (labelOverflow > 0) {
            anchor = 0;
            textX = dx + 1;
        }

        // Null or empty text is measured above but not drawn.
        if ((text != null) && (!text.equals(""))) {
            font.drawText(g, text, textX - labelScroll, dy + h / 2 - GameCanvas.tabHeight / 2, anchor);
        }

        GameCanvas.applyCamera(g);
    }

    /**
     * Resets the scroll state. updateTimer calls it when the overflow changes and after the hold
     * at the end.
     */
    private static void restartLabelScroll()
    {
        labelScroll = 0;
        labelHoldTicks = 0;
        // The scroll start waits 1500 time units after the last frame time. updateTimer compares
        // this against GameCanvas.lastFrameTime.
        labelScrollStart = GameCanvas.lastFrameTime + 1500L;
    }



    /**
     * Draws level icons in a line, step pixels apart: horizontally with frameIcons[3] when
     * direction is 0, otherwise vertically with frameIcons[17]. Example: level 3, step 10,
     * direction 0 at x 50 draws at x 50, 60 and 70.
     */
    private static void drawRow(ScaledGraphics g, int x, int y, int step, int direction, int level) {
        g.setColor(-15463396);

        for (int i = 0; i < level; i++) {
            int dx = direction == 0 ? x + i * step : x;
            int dy = direction == 0 ? y : y + i * step;
            int offset = direction == 0 ? 0 : 4;
            GameImage icon = frameIcons[3];

            if (offset == 4) {
                icon = frameIcons[17];
            }

            g.drawRegion(icon,    0, 0,   GameImage.widthOf(icon.image), GameImage.heightOf(icon.image), 0, dx, dy, 0);
        }
    }

    /**
     * Forwards to drawSpriteBox with the variant moved ahead of the geometry.
     */
    public static void drawSpriteFrame(ScaledGraphics g, int x, int y, int w, int h, int variant) {
        drawSpriteBox(g, variant, x, y, w, h);
    }

    /**
     * Draws a sprite-built box. Corner frames 0 to 3 go to top-left, top-right, bottom-right and
     * bottom-left. Edge frames 0 to 3 supply the top, left, right and bottom tiles.
     */
    public static void drawSpriteBox(ScaledGraphics g, int variant, int x, int y, int w, int h)
    {
        Animation corners = variant == 0 ? panelFrameA : panelFrameB;
        Animation edges = variant == 0 ? frameLeftSprites : frameRightSprites;

        // The minimum height is checked against frameWidth, not frameHeight, but innerH
        // below uses frameHeight.
        if (w < corners.frameWidth << 1) {
            w = corners.frameWidth << 1;
        }

        if (h < corners.frameWidth << 1) {
            h = corners.frameWidth << 1;
        }

        int innerW = w - (corners.frameWidth << 1);
        int innerH = h - (corners.frameHeight << 1);

        // At the minimum size the four corners are drawn edge to edge and the method returns
        // early, with no interior fill.
        if ((innerW <= 0) && (innerH <= 0))
        {
            corners.drawFrameAt(0, x, y, 0, g);
            corners.drawFrameAt(1, x + corners.frameWidth, y, 0, g);
            corners.drawFrameAt(2, x + corners.frameWidth, y + corners.frameHeight, 0, g);
            corners.drawFrameAt(3, x, y + corners.frameHeight, 0, g);
            return;
        }

        // Rounds up, and the last column is placed flush against the right corner, so a partial
        // remainder overlaps the previous tile instead of leaving a gap.
        int col = innerW / edges.frameWidth;
        if (innerW % edges.frameWidth > 0) {
            col++;
        }

        for (int i = 0; i < col; i++)
        {
            if (i < col - 1)
            {
                edges.drawFrameAt(0, x + corners.frameWidth + i * edges.frameWidth, y, 0, g);
                edges.drawFrameAt(3, x + corners.frameWidth + i * edges.frameWidth, y + h - edges.frameHeight, 0, g);
            }
            else
            {
                edges.drawFrameAt(0, x + w - corners.frameWidth - edges.frameWidth, y, 0, g);
                edges.drawFrameAt(3, x + w - corners.frameWidth - edges.frameWidth, y + h - edges.frameHeight, 0, g);
            }
        }

        // Side edges are drawn only when there is vertical room between the corners.
        if (innerH > 0)
        {
            int row = innerH / edges.frameHeight;

            if (innerH % edges.frameHeight > 0)
            {
                row++;
            }

            for (int i = 0; i < row; i++)
            {
                if (i < row - 1)
                {
                    edges.drawFrameAt(1, x, y + corners.frameHeight + i * edges.frameHeight, 0, g);
                    edges.drawFrameAt(2, x + w - edges.frameWidth, y + corners.frameHeight + i * edges.frameHeight, 0, g);
                }
                else
                {
                    edges.drawFrameAt(1, x, y + h - corners.frameHeight - edges.frameHeight, 0, g);
                    edges.drawFrameAt(2, x + w - corners.frameWidth, y + h - corners.frameHeight - edges.frameHeight, 0, g);
                }
            }
        }

        // The fill is inset two pixels and painted after the edges, then the corners are drawn on
        // top.
        g.setColor(-2982612);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        corners.drawFrameAt(0, x, y, 0, g);
        corners.drawFrameAt(1, x + w - corners.frameWidth, y, 0, g);
        corners.drawFrameAt(2, x + w - corners.frameWidth, y + h - corners.frameHeight, 0, g);
        corners.drawFrameAt(3, x, y + h - corners.frameHeight, 0, g);
    }

    /**
     * Same scheme as drawSpriteBox, using cornerFrame and edgeFrame, with the corner frame size as
     * the tile step and no minimum size. If w is under 2 * dx, innerW is negative. Example: -3 / 8
     * is 0 and -3 % 8 is -3 in Java, so no edge columns are drawn.
     */
    public static void drawScrollBox(ScaledGraphics g, int x, int y, int w, int h)
    {
        int         dx               = cornerFrame.frameWidth;
        int         dy               = cornerFrame.frameHeight;
        int         innerW           = w - dx * 2;
        int         innerH           = h - dy * 2;

        g.setColor(-8041424);
        // The fill spans only between the left and right corners, and is inset two pixels from the
        // top and bottom.
        g.fillRect(x + dx, y + 2, w - dx * 2, h - 4);

        int         col              = innerW / dx;
        if (innerW % dx > 0) {
            col++;
        }

        for (int i = 0; i < col; i++) {
            if (i < col - 1) {
                edgeFrame.drawFrameAt(0, x + dx + i * dx, y, 0, g);
                edgeFrame.drawFrameAt(3, x + dx + i * dx, y + h - dy, 0, g);
            } else {
                // The last column starts at x + innerW, which is flush before the right corner
                // when the tile step equals the corner width.
                edgeFrame.drawFrameAt(0, x + innerW, y, 0, g);
                edgeFrame.drawFrameAt(3, x + innerW, y + h - dy, 0, g);
            }
        }

        int         row              = innerH / dy;
        if (innerH % dy > 0) {
            row++;
        }

        for (int i = 0; i < row; i++) {
            if (i < row - 1) {
                edgeFrame.drawFrameAt(1, x, y + dy + i * dy, 0, g);
                edgeFrame.drawFrameAt(2, x + w - dx, y + dy + i * dy, 0, g);
            } else {
                edgeFrame.drawFrameAt(1, x, y + innerH, 0, g);
                edgeFrame.drawFrameAt(2, x + w - dx, y + innerH, 0, g);
            }
        }

        cornerFrame.drawFrameAt(0, x, y, 0, g);
        cornerFrame.drawFrameAt(1, x + w - dx, y, 0, g);
        cornerFrame.drawFrameAt(2, x + w - dx, y + h - dy, 0, g);
        cornerFrame.drawFrameAt(3, x, y + h - dy, 0, g);
    }

    /**
     * Without select held, key 12 is checked before key 13, so a held key 12 blocks key 13 even
     * when there is no left widget. With select held, pending sell requests are handled first,
     * then the bottom widget.
     */
    public void handleInput()
    {
        if (!GameCanvas.isSelectHeld()) {
            if (GameCanvas.keyDown[12]) {
                if (leftWidget != null) {
                    GameCanvas.clearKey(12);
                    GameCanvas.clearKeyAt(12);
                    leftWidget.onClick();
                    return;
                }
            } else if (GameCanvas.keyDown[13]) {
                // Pending misc requests are handled first and the method returns, so key 13 stays
                // down and the right widget is not fired on this call.
                if (GameCanvas.pendingDialog.miscRequests.size() > 0) {
                    ItemDialog.updateAll(GameCanvas.pendingDialog.miscRequests);
                    return;
                }

                if (rightWidget != null) {
                    GameCanvas.clearKey(13);
                    GameCanvas.clearKeyAt(13);
                    rightWidget.onClick();
                }
            }
            return;
        }

        if (GameCanvas.pendingDialog.sellRequests.size() > 0) {
            ItemDialog.updateAll(GameCanvas.pendingDialog.sellRequests);
            return;
        }

        if (bottomWidget != null) {
            boolean pressed = false;

            // On pointer devices, pressed is true on every call made while select is held, whether
            // or not key 5 is down.
            if ((GameCanvas.hasPointer) || (GameCanvas.keyDown[5])) {
                pressed = true;
            }

            if (pressed) {
                GameCanvas.clearKey(5);
                GameCanvas.clearKeyAt(5);
                bottomWidget.onClick();
            }
        }
    }

    public final void handleHotkey()
    {
        // Key 41 always triggers the hotkey. Key 13 triggers it only on pointer devices. The key
        // that triggered it is cleared afterwards.
        if ((GameCanvas.isKeyHeld(41)) || ((GameCanvas.hasPointer) && (GameCanvas.isKeyHeld(13)))) {
            // With no hotkey widget the triggering key is not cleared, so it stays available to
            // other handlers.
            if (hotkeyWidget != null) {
                int key = GameCanvas.isKeyHeld(41) ? 41 : 13;
                GameCanvas.clearKey(key);
                GameCanvas.clearKeyAt(key);
                hotkeyWidget.onClick();
            }
        }
    }

    /**
     * Runs only on pointer devices, and goes through the widgets left, right, bottom. For each one
     * it updates hover over the widget's anchored rectangle. A widget that reports not visible is
     * fired by a tap inside that rectangle, and a visible one handles its own input.
     */
    public void updateWidgets()
    {
        if (!GameCanvas.hasPointer) {
            return;
        }

        if (leftWidget != null) {
            leftWidget.checkHover(leftX, leftY, leftWidget.width, leftWidget.height);

            if (!leftWidget.isVisible()) {
                if (GameCanvas.isTapInRegion(leftX, leftY, leftWidget.width, leftWidget.height, 0)) {
                    leftWidget.onClick();
                }
            } else {
                leftWidget.handleInput();
            }
        }

        if (rightWidget != null) {
            rightWidget.checkHover(rightX, rightY, rightWidget.width, rightWidget.height);

            if (!rightWidget.isVisible()) {
                if (GameCanvas.isTapInRegion(rightX, rightY, rightWidget.width, rightWidget.height, 0)) {
                    rightWidget.onClick();
                }
            } else {
                rightWidget.handleInput();
            }
        }

        if (bottomWidget != null) {
            bottomWidget.checkHover(bottomX, bottomY, bottomWidget.width, bottomWidget.height);

            if (!bottomWidget.isVisible()) {
                if (GameCanvas.isTapInRegion(bottomX, bottomY, bottomWidget.width, bottomWidget.height, 0)) {
                    bottomWidget.onClick();
                }
            } else {
                bottomWidget.handleInput();
            }
        }
    }

    /**
     * Draws the text twice, first a defaultFont7 copy offset by one pixel down and right as a
     * shadow, then defaultFont0 on top. Each copy is raised by half its font's line height, so y
     * marks the vertical centre.
     */
    public static void drawShadowedText(ScaledGraphics g, String text, int x, int y, int centerY)
    {
        Font.defaultFont7.drawText(g, text, x + 1, y + 1 - Font.defaultFont7.lineHeight() / 2, 0);
        Font.defaultFont0.drawText(g, text, x, y - Font.defaultFont0.lineHeight() / 2, 0);
    }

    /**
     * Maps -1, 0, 1 and 2 to 6, 3, 2 and 1. Any other input, such as 5, yields 0.
     */
    public static int mapDirection(int direction)
    {
        int frameDirection = 0;
        switch (direction) {
            case -1:
                frameDirection = 6;
                break;
            case 0:
                frameDirection = 3;
                break;
            case 1:
                frameDirection = 2;
                break;
            case 2:
                frameDirection = 1;
        }

        return frameDirection;
    }

    /**
     * States 1, 2, 3 and 5 have their own colours, and all others, including 0 and 4, get the
     * default. The default matches drawTab's fill, and the state 5 colour matches drawPanel's
     * variant 1 tint.
     */
    public static int colorForState(int state)
    {
        int color = -11646386;
        if (state == 1) {
            color = -13990400;
        } else if (state == 2) {
            color = -6597485;
        } else if (state == 3) {
            color = -3898817;
        } else if (state == 5) {
            color = -5790905;
        }

        return color;
    }

    /**
     * Pairs of source values share a result: 0-1 give 0, 2-3 give 4, 4-5 give 5, 6-7 give 2 and
     * 8-10 give 3. Anything else, including negatives and 11 or more, gives 6, so the result is
     * never 1.
     */
    public static byte toTileIndex(short source)
    {
        byte result = 6;

        switch (source) {
            case 0:
            case 1:
                result = 0;
                break;
            case 4:
            case 5:
                result = 5;
                break;
            case 2:
            case 3:
                result = 4;
                break;
            case 6:
            case 7:
                result = 2;
                break;
            case 8:
            case 9:
            case 10:
                result = 3;
        }

        return result;
    }

    /**
     * Style 3 selects the special family, 0 the base family, 2 the bold family, and any other
     * style, including 1, the default family. Sizes 0 to 8 pick a member. Out-of-range sizes fall
     * back to size 0 of the family. In the special family, sizes 0, 2, 7, 8 and the fallback all
     * return specialFontA.
     */
    public static Font getFont(int size, int style)
    {
        Font font = null;
        if (style == 3) {
            switch (size) {
                case 0:
                    font = Font.specialFontA;
                    break;
                case 1:
                    font = Font.specialFontB;
                    break;
                case 2:
                    font = Font.specialFontA;
                    break;
                case 3:
                    font = Font.specialFontC;
                    break;
                case 4:
                    font = Font.specialFontD;
                    break;
                case 5:
                    font = Font.specialFontE;
                    break;
                case 6:
                    font = Font.specialFontF;
                    break;
                case 7:
                    font = Font.specialFontA;
                    break;
                case 8:
                    font = Font.specialFontA;
                    break;
                default:
                    font = Font.specialFontA;
            }
        } else if (style == 0) {
            switch (size) {
                case 0:
                    font = Font.baseFont0;
                    break;
                case 1:
                    font = Font.baseFont1;
                    break;
                case 2:
                    font = Font.baseFont2;
                    break;
                case 3:
                    font = Font.baseFont3;
                    break;
                case 4:
                    font = Font.baseFont4;
                    break;
                case 5:
                    font = Font.baseFont5;
                    break;
                case 6:
                    font = Font.baseFont6;
                    break;
                case 7:
                    font = Font.baseFont7;
                    break;
                case 8:
                    font = Font.baseFont8;
                    break;
                default:
                    font = Font.baseFont0;
            }
        } else if (style == 2) {
            switch (size) {
                case 0:
                    font = Font.boldFont0;
                    break;
                case 1:
                    font = Font.boldFont1;
                    break;
                case 2:
                    font = Font.boldFont2;
                    break;
                case 3:
                    font = Font.boldFont3;
                    break;
                case 4:
                    font = Font.boldFont4;
                    break;
                case 5:
                    font = Font.boldFont5;
                    break;
                case 6:
                    font = Font.boldFont6;
                    break;
                case 7:
                    font = Font.boldFont7;
                    break;
                case 8:
                    font = Font.boldFont8;
                    break;
                default:
                    font = Font.boldFont0;
            }
        } else {
            switch (size) {
                case 0:
                    font = Font.defaultFont0;
                    break;
                case 1:
                    font = Font.defaultFont1;
                    break;
                case 2:
                    font = Font.defaultFont2;
                    break;
                case 3:
                    font = Font.defaultFont3;
                    break;
                case 4:
                    font = Font.defaultFont4;
                    break;
                case 5:
                    font = Font.defaultFont5;
                    break;
                case 6:
                    font = Font.defaultFont6;
                    break;
                case 7:
                    font = Font.defaultFont7;
                    break;
                case 8:
                    font = Font.defaultFont8;
                    break;
                default:
                    font = Font.defaultFont0;
            }
        }

        return font;
    }

    /**
     * Limits value to the range 0 to max. Example: -5 gives 0, 12 with max 10 gives 10, and 7
     * stays 7.
     */
    public static int clamp(int value, int max, boolean wrap)
    {
        if (value < 0) {
            value = 0;
        } else if (value > max) {
            value = max;
        }

        return value;
    }

    /**
     * The first call only creates the animation and returns without drawing. Later calls tile it
     * across w pixels centred on x, raised by a third of a frame height. All tiles show the same
     * frame, which advances every third game frame.
     */
    public final void drawCounter(ScaledGraphics g, int x, int y, int w)
    {
        if (counterSprites == null) {
            counterSprites = new Animation(195);
            return;
        }

        // Rounds up, and the last tile is placed flush with the right end. Example: w 50 with
        // 16-pixel frames gives 4 tiles starting at x - 25, x - 9 and x + 7, with the last at x +
        // 9.
        int tileCount = w / counterSprites.frameWidth;

        if (w % counterSprites.frameWidth != 0) {
            tileCount++;
        }

        for (int i = 0; i < tileCount; i++) {
            int frame = GameCanvas.frameCounter / 3 % counterSprites.frameCount;
            int dx = x - w / 2 + i * counterSprites.frameWidth;
            int dy = y - counterSprites.frameHeight / 3;

            if (i == tileCount - 1) {
                dx = x - w / 2 + w - counterSprites.frameWidth;
            }

            counterSprites.drawFrameAt(frame, dx, dy, 0, g);
        }
    }

    /**
     * Draws an icon frame followed by text, gap pixels apart. align 1 right-aligns the pair at x,
     * align 2 centres it on x, and any other value starts it at x. Example: x 100, icon width 12,
     * text width 30, gap 4 with align 1 gives an icon at 54 and text at 70. Any exception while
     * measuring or drawing is caught and ignored, leaving the label partly drawn or not drawn at
     * all.
     */
    public static void drawIconLabel(ScaledGraphics g, String text, Font font, Animation icon, int anchor, int style, int x, int y, int align, int gap, int[] palette)
    {
        if (icon == null) {
            return;
        }

        try {
            int dx = x;
            if (align == 1) {
                dx = x - (icon.frameWidth + font.stringWidth(text) + gap);
            } else if (align == 2) {
                dx = x - (icon.frameWidth + font.stringWidth(text) + gap) / 2;
            }

            int textX = dx + icon.frameWidth + gap;
            int dy = GameCanvas.frameCounter / 3;

            icon.drawFrameFromStart(style + 0, dx, y, 0, 20, g);
            // The text is centred vertically against the icon height, then moved down one pixel.
            font.drawText(g, text, textX, y + (icon.frameHeight - font.lineHeight()) / 2 + 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * When bannerFrame differs from Player.attackModeByte, banner frame bannerFrame - 1 is drawn
     * for values 1 to 3, and frame 3 for any other value, such as 0 or 7. When they match, the
     * rank image is drawn instead. The call that first loads it draws nothing, and loading is
     * retried on every call while the image is missing.
     */
    public static void drawBanner(ScaledGraphics g, int bannerFrame, int x, int y)
    {
        if (bannerFrame != Player.attackModeByte) {
            Animation sprites = Overlay.bannerSprites;
            int frame = 3;

            if ((bannerFrame > 0) && (bannerFrame < 4)) {
                frame = bannerFrame - 1;
            }

            sprites.drawFrameAt(frame, x, y, 0, g);
            return;
        }

        if ((rankIcon == null) || (rankIcon.image == null))
        {
            rankIcon = GameImage.load("/interface/i_rank_2.png");
        } else {
            g.drawImage(rankIcon, x, y, 0);
        }
    }

    /**
     * Returns the item from ImageCache.loadCachedImage for type byte 8 at imageTier8. No Animation
     * is built here, unlike loadSprite.
     */
    public static GameImage loadIcon(String path, String file)
    {
        GameImage   image            = null;
        image            = ImageCache.loadCachedImage((byte)8, path, file, ImageCache.imageTier8).item;
        return image;
    }

    /**
     * Splits a vertical strip into divisor frames, each the full width and height / divisor tall.
     * Example: a 64-pixel strip with divisor 4 gives 16-pixel frames. Returns null when no image
     * is loaded, and a divisor of 0 throws ArithmeticException.
     */
    public static Animation loadSprite(String path, String file, int divisor)
    {
        Animation   sprites          = null;
        GameImage   image            = null;

        if ((image = ImageCache.loadCachedImage((byte)8, path, file, ImageCache.imageTier8).item) != null) {
            sprites = new Animation(image, image.getWidth(), image.getHeight() / divisor);
        }

        return sprites;
    }

    /**
     * Rounds w and h down to whole cells before tiling, so a partial strip on the right or bottom
     * is left blank. Example: 16-pixel cells with w 50 give 48, so three columns. A span smaller
     * than one cell draws nothing.
     */
    public static void drawTiled(ScaledGraphics g, int x, int y, int w, int h)
    {
        if (w % cellIcon.getWidth() != 0) {
            w = w / cellIcon.getWidth() * cellIcon.getWidth();
        }

        if (h % cellIcon.getHeight() != 0) {
            h = h / cellIcon.getHeight() * cellIcon.getHeight();
        }

        for (int i = 0; i < w / cellIcon.getWidth(); i++) {
            for (int j = 0; j < h / cellIcon.getHeight(); j++) {
                int dx = x + i * cellIcon.getWidth();
                int dy = y + j * cellIcon.getHeight();
                g.drawImage(cellIcon, dx, dy, 0);
            }
        }
    }

    /**
     * Bobs the focus icon up one pixel on every sixth frame, and draws nothing while
     * buttonFocusIcons[2] is null.
     */
    public static void drawCursor(ScaledGraphics g, int x, int y, int p)
    {
        int dy = 0;

        if (GameCanvas.frameCounter % 6 == 0) {
            dy = -1;
        }

        if (GameInfoScreen.buttonFocusIcons[2] != null) {
            GameInfoScreen.buttonFocusIcons[2].drawFrameAt(0, x, y + dy, 0, g);
        }
    }

    /**
     * Draws a 10-pixel-high filled bar framed on the outside by TextBubble images. frameImages[2]
     * holds the four edge strips and frameImages[0] the four corners, each image split into
     * quarters of its height. frameImages[1] is drawn two pixels below the bar. Any exception
     * during drawing is caught and ignored.
     */
    public static void drawProgressBar(ScaledGraphics g, int x, int y, int w, int p)
    {
        try {
            int dx = x;
            int dy = y;

            g.setColor(-855308);
            g.fillRect(dx, dy, w, 10);

            int tileW = TextBubble.frameImages[0].getWidth();
            int tileH = TextBubble.frameImages[0].getHeight() / 4;

            int col = w / tileW;

            if (w % tileW > 0) {
                col++;
            }

            for (int i = 0; i < col; i++) {
                if (i < col - 1) {
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 0,  tileW, tileH, 0, dx + i * tileW, dy - tileH, 0);
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 3,  tileW, tileH, 0, dx + i * tileW, dy + 10, 0);
                } else {
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 0,  tileW, tileH, 0, dx + w - tileW, dy - tileH, 0);
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 3,  tileW, tileH, 0, dx + w - tileW, dy + 10, 0);
                }
            }

            // Rounds up to cover the fixed 10-pixel height. Example: tileH 4 gives 3 rows, with
            // the last pinned at dy + 6.
            int row = 10 / tileH;
            if (10 % tileH > 0) {
                row++;
            }

            for (int j = 0; j < row; j++) {
                if (j < row - 1) {
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 1,  tileW, tileH, 0, dx - tileH, dy + j * tileH, 0);
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 2,  tileW, tileH, 0, dx + w, dy + j * tileH, 0);
                } else {
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 1,  tileW, tileH, 0, dx - tileH, dy + 10 - tileH, 0);
                    g.drawRegion(TextBubble.frameImages[2],    0, tileH * 2,  tileW, tileH, 0, dx + w, dy + 10 - tileH, 0);
                }
            }

            g.drawRegion(TextBubble.frameImages[0],    0, tileH * 0,  tileW, tileH, 0, dx - tileW, dy - tileH, 0);
            g.drawRegion(TextBubble.frameImages[0],    0, tileH * 1,  tileW, tileH, 0, dx + w, dy - tileH, 0);
            g.drawRegion(TextBubble.frameImages[0],    0, tileH * 3,  tileW, tileH, 0, dx - tileW, dy + 10, 0);
            g.drawRegion(TextBubble.frameImages[0],    0, tileH * 2,  tileW, tileH, 0, dx + w, dy + 10, 0);

            g.drawImage(TextBubble.frameImages[1], dx + w / 2 - tileW, dy + 10 + 2, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Sets every static table and image reference to null and zeroes the shared coordinates and
     * scroll state. The widget references and counterSprites belong to instances and are kept. The
     * static helpers fail until the tables are rebuilt with cinitclone and their images are loaded
     * again.
     */
    public static void clears()
    {
        cornerSizes = null;

        palettes = null;

        frameIcons = null;

        barIcon = null;

        barFill = null;

        cornerIcon = null;

        edgeIcon = null;

        headerIcon = null;

        footerIcon = null;

        tabIcon = null;

        tabIconActive = null;

        closeIcon = null;

        slotIcon = null;

        slotIconActive = null;

        cellIcon = null;

        rankIcon = null;

        smallFrames = null;

        mediumFrames = null;

        cornerFrame = null;

        edgeFrame = null;

        countFrames = null;

        panelFrameA = null;

        panelFrameB = null;

        tileSprites = null;

        dialSprites = null;

        barSprites = null;

        markerSprites = null;

        arrowSprites = null;

        badgeSprites = null;

        iconSprites = null;

        digitSprites = null;

        letterSprites = null;

        keySprites = null;

        coinSprites = null;

        gemSprites = null;

        shieldSprites = null;

        bannerSprites = null;

        flagSprites = null;

        starSprites = null;

        orbSprites = null;

        crownSprites = null;

        scrollSprites = null;

        ribbonSprites = null;

        wreathSprites = null;

        lockSprites = null;

        frameLeftSprites = null;

        frameRightSprites = null;

        // The widget anchors stay at zero until a new Overlay is constructed.
        leftX = 0;

        leftY = 0;

        rightX = 0;

        rightY = 0;

        bottomX = 0;

        bottomY = 0;

        labelScroll = 0;

        labelOverflow = 0;

        lastLabelOverflow = 0;

        labelHoldTicks = 0;

        labelScrollStart = 0L;
    }
}

/*
 * Draws the in-game HUD: action buttons along the bottom of the screen, several kinds of tiled
 * frames, panels and boxes, a scrolling title bar, and small icons, counters and labels, and turns
 * key presses and touches into button actions. Most drawing helpers are static and read a shared
 * images table and FrameSprite fields that must be loaded before any helper draws; clears() nulls
 * them all again. The title marquee spans calls: drawTextBar stores how far the title overflows in
 * textWidth, update() moves stepCount forward on a timer, and the next drawTextBar shifts the text
 * left by stepCount. The constructor writes the button positions into static fields that
 * drawButtons and updateTouch then read.
 */
package game8;

import com.team.sttt2.GameCanvas;

public class HudRenderer
{
    public static int[]       panelSteps;
    public static int[][]     paletteColors;
    /**
     * Any of the four buttons may be null; drawButtons, updateKeys, updateTouch and handleClaimKey
     * each check for null before using one, so a HUD can show any subset of them.
     */
    public UiWidget           skillButton;                   // skill action button
    public UiWidget           itemButton;                    // item action button
    public UiWidget           extraButton;                   // extra action button
    public UiWidget           claimButton;                   // reward claim button
    /**
     * Table of 22 image slots, all null after cinitclone and filled elsewhere; drawFrame reads
     * slots 14 and 19 or 15 and 20 by theme, drawLargeFrame reads 1, 2, 7 and 12, drawSpecialFrame
     * reads 1, 2, 3 and 7, drawTextBar reads 8, 9 and 10, and drawSegments reads 3 and 17.
     */
    public static GameImage[] images;
    public static GameImage   bannerImage;
    public static GameImage   frameImage;
    public static GameImage   cornerImage;
    public static GameImage   barImage;
    public static GameImage   iconImage;
    public static GameImage   starImage;
    public static GameImage   coinImage;
    public static GameImage   gemImage;
    /**
     * Optional: drawCorners returns without drawing while this is null, so boxes can be drawn
     * before it is loaded.
     */
    public static GameImage   cornerDecor;                   // corner decoration image
    public static GameImage   arrowImage;
    public static GameImage   badgeImage;
    /**
     * fillTiles divides by this image's width and height, so it must be loaded before fillTiles is
     * called.
     */
    public static GameImage   tileImage;                     // tiled fill image
    /**
     * Loaded on demand by drawRankIcon the first time the default rank is drawn.
     */
    private static GameImage  rankImage;                     // rank icon image
    public static FrameSprite buttonFrameTiles;
    public static FrameSprite smallFrameTiles;
    /**
     * drawPanel reads frames 0 to 3 of both panel sprites and takes its tiling step from this
     * sprite's frame size.
     */
    public static FrameSprite panelCornerTiles;              // corner tiles (4 corners)
    public static FrameSprite panelEdgeTiles;                // edge tiles (4 edges)
    /**
     * Read by drawIcon, which either picks a frame by index or cycles through all of them.
     */
    public static FrameSprite barSegmentTiles;
    /**
     * drawTiledFrame uses the large corner and edge sprites for type 0 and the small ones for
     * every other type.
     */
    public static FrameSprite largeFrameCorners;
    public static FrameSprite smallFrameCorners;
    public static FrameSprite sliderTrack;
    public static FrameSprite sliderKnob;
    public static FrameSprite tabFrame;
    public static FrameSprite tabSelected;
    public static FrameSprite scrollTrack;
    public static FrameSprite scrollThumb;
    public static FrameSprite checkBox;
    public static FrameSprite checkMark;
    public static FrameSprite radioOff;
    public static FrameSprite radioOn;
    public static FrameSprite toggleOff;
    public static FrameSprite toggleOn;
    public static FrameSprite progressLeft;
    /**
     * drawRankIcon draws frames 0 to 3 of this sprite for ranks other than the default.
     */
    public static FrameSprite progressFill;
    public static FrameSprite progressRight;
    public static FrameSprite   dialogEdge;
    public static FrameSprite   dialogCorner;
    public static FrameSprite   dividerTiles;
    public static FrameSprite   ribbonLeft;
    public static FrameSprite   ribbonRight;
    public static FrameSprite   medalTiles;
    public static FrameSprite   headerTiles;
    public static FrameSprite   largeFrameEdges;             // 9-slice: large edges
    public static FrameSprite   smallFrameEdges;             // 9-slice: small edges
    /**
     * The six button coordinates are static, so every instance shares them; the constructor sets
     * them, drawButtons and updateTouch read them, and clears() zeroes them.
     */
    private static int        deX;                       // skill button draw X
    private static int        deY;                       // skill button draw Y
    private static int        dfX;                       // item button draw X
    private static int        dfY;                       // item button draw Y
    private static int        dgX;                       // extra button draw X
    private static int        dgY;                       // extra button draw Y
    /**
     * Number of pixels the title has been shifted left; update() raises it by one per call while
     * it waits below textWidth, and resetTimer sets it back to 0.
     */
    private static int        stepCount;                 // marquee scroll offset
    /**
     * Title width minus available width, written by each drawTextBar call; a value above 0 means
     * the title does not fit and the marquee runs.
     */
    private static int        textWidth;                 // marquee text overflow
    /**
     * update() compares this with textWidth to notice a new title width and restart the marquee
     * from the start.
     */
    private static int        prevTextWidth;             // previous textWidth for reset detection
    /**
     * Counts update() calls spent at the end of the scroll; once it passes 50 the marquee jumps
     * back to the start.
     */
    private static int        idleTicks;                 // marquee pause counter
    /**
     * Frame time in milliseconds after which update() may advance the scroll; set 1500 ms ahead of
     * the current frame time by resetTimer.
     */
    private static long       resetTime;                 // marquee scroll timer
    /**
     * Per instance, unlike the other sprites, and created by drawCounter on its first call rather
     * than loaded up front.
     */
    private FrameSprite       counterTiles;              // counter tiles

    static
    {
        // Registers the class with Static before cinitclone builds the static tables.
        Static.regClass(35);
        cinitclone();
    }

    /**
     * Rebuilds the static tables with fresh arrays; because images starts with every slot null,
     * the frame helpers that index it fail until images are put back in.
     */
    public static void cinitclone()
    {
        panelSteps = new int[] { 2, 1, 1 };
        paletteColors = new int[][] { { -1, -1776411, -3289393, -5066061, -7105388, -8882056 },
                { -16715264, -16718592, -16724992, -16731392, -16738048, -16744448 },
                { -3276545, -4718363, -6094644, -7405389, -8781671, -10092416 },
                { -33024, -1740032, -3381760, -5023488, -6730752, -8372224 },
                { -16740097, -16743707, -16749108, -16752717, -16756071, -16759680 },
                { -1024, -1714176, -4142080, -5000960, -6713344, -8486912 },
                { 16711705, 15007767, 13369364, 11730962, 10027023, 8388621 } };
        images = new GameImage[22];
        int[] defaultColors = { -15463396, -855308 };
    }

    /**
     * Places the three action buttons one pixel above the bottom edge: skill at the left, item at
     * the right and extra centred, all sized by UiWidget's default width and height rather than
     * each button's own. Example on a 240×320 screen with a 60×20 default and halfWidth 120: skill
     * at (1, 299), item at (179, 299), extra at (90, 299).
     */
    public HudRenderer()
    {
        deX = 1;                                                                  // skill button x
        deY = GameCanvas.screenHeight - UiWidget.defaultHeight - 1;               // skill button y
        dfX = GameCanvas.screenWidth - UiWidget.defaultWidth - 1;                 // item button x
        dfY = GameCanvas.screenHeight - UiWidget.defaultHeight - 1;               // item button y
        dgX = GameCanvas.halfWidth - UiWidget.defaultWidth / 2;                   // extra button centered
        dgY = GameCanvas.screenHeight - UiWidget.defaultHeight - 1;               // extra button y
    }

    /**
     * Empty handlers: drags, actions and presses passed here change nothing, since the buttons are
     * driven by updateKeys and updateTouch polling input.
     */
    public void onDrag(int x, int y)
    {
    }

    public void onAction(int action)
    {
    }

    public void onPress(int x, int y)
    {
    }

    /**
     * Buttons are drawn only when no dialog is set and the menu is hidden, so they do not show
     * over either one; the base overlay is drawn in every case.
     */
    public void drawOverlay(ScaledGraphics gfx)
    {
        GameScreen2.drawOverlay(gfx);                                             // draw base overlay
        if (GameScreen2.dialog == null && !GameScreen2.menu.visible)
        {                                                                         // no dialog or menu open
            this.drawButtons(gfx);                                                // draw action buttons
        }
    }                                                                             // draw in-game HUD

    /**
     * Draws one square corner image at all four corners of the rectangle, each with a different
     * transform argument, pushed outward by 1 or 2 pixels. frameCount % 20 in 11..19 gives 2, so
     * the corners sit further out for 9 of every 20 frames and appear to pulse. The size comes
     * from the image width alone, so the image is treated as square. Example: x 10, width 100,
     * size 8, offset 1 puts the left corners at x 9 and the right ones at 10 + 100 − 8 + 1 + 1 =
     * 104.
     */
    public static void drawCorners(ScaledGraphics gfx, int x, int y, int width, int height)
    {
        if (cornerDecor == null)
        {
            return;
        }                                                                         // no corner image loaded
        int offset = 1;                                                           // default offset
        if (GameScreen2.frameCount % 20 > 10)
        {                                                                         // animate
            offset = 2;                                                           // wider offset
        }
        int size = cornerDecor.getWidth();                                        // corner size
        gfx.drawRegion(cornerDecor, 0, 0, size, size, 0, x - offset, y - offset, 0);                                      // draw top-left corner
        gfx.drawRegion(cornerDecor, 0, 0, size, size, 2, x + width - size + offset + 1, y - offset, 0);                   // draw top-right corner
        gfx.drawRegion(cornerDecor, 0, 0, size, size, 3, x + width - size + offset + 1, y + height - size + offset, 0);   // draw bottom-right corner
        gfx.drawRegion(cornerDecor, 0, 0, size, size, 6, x - offset, y + height - size + offset, 0);                      // draw bottom-left corner
    }                                                                             // corner decoration with animation

    /**
     * A non-negative index draws that frame; a negative index animates, showing frame frameCount /
     * 2 modulo the frame count, so each frame holds for two ticks and the cycle repeats.
     */
    public static void drawIcon(ScaledGraphics gfx, int index, int x, int y, int alpha)
    {
        if (index >= 0)
        {                                                                         // specific icon
            barSegmentTiles.drawFrameNoOffset(index, x, y, 0, alpha, gfx);
        }
        else
        {                                                                         // auto-animate
            barSegmentTiles.drawFrameNoOffset(GameScreen2.frameCount / 2 % barSegmentTiles.frameCount, x, y, 0, alpha, gfx);
        }
    }                                                                             // icon with alpha and animation

    /**
     * textW is read before the change check, so on the call that notices a new width the scroll
     * state resets and then the new overflow is used. With overflow 30: the timer waits 1500 ms,
     * then 30 calls shift the text 1 pixel each, then 51 calls pause at the end, and resetTimer
     * returns the text to the start and waits again. When the title fits, textW is 0 or less and
     * nothing advances.
     */
    public void update()
    {
        int textW = textWidth;
        if (prevTextWidth != textWidth)
        {
            prevTextWidth = textWidth;
            resetTimer();
        }
        if (textW > 0)
        {
            if (stepCount >= textWidth)
            {
                if (++idleTicks > 50)
                {
                    resetTimer();
                }
            }
            else if (resetTime - GameScreen2.frameTimeMillis < 0)
            {
                stepCount++;
            }
        }
    }                                                                             // per-frame HUD update

    /**
     * Draws only; button bounds are synced to these positions by updateTouch, not here.
     */
    public final void drawButtons(ScaledGraphics gfx)
    {
        if (this.skillButton != null)
        {
            this.skillButton.draw(gfx, deX, deY);
        }
        if (this.itemButton != null)
        {
            this.itemButton.draw(gfx, dfX, dfY);
        }
        if (this.extraButton != null)
        {
            this.extraButton.draw(gfx, dgX, dgY);
        }
    }                                                                             // render action buttons

    /**
     * colors holds the background, light inner border and dark outer border, in that order;
     * bThickBorder switches to a second set and also adds the pulsing corners of drawCorners
     * around a rectangle one pixel larger. A positive widthFrac draws a divider at x + 1 +
     * widthFrac and limits the state fill to that width; state 1 and state 2 fill with two
     * different colours, and any other state leaves the background showing. Example: x 0, width
     * 50, widthFrac 20, state 1 gives a divider at x 21 and a highlight 17 pixels wide starting at
     * x 2.
     */
    public static void drawBox(ScaledGraphics gfx, int x, int y, int width, int height, int widthFrac, boolean bThickBorder, int state)
    {
        int[] colors = { -10928849, -8300224, -13359589 };
        if (bThickBorder)
        {                                                                         // thick border mode
            colors = new int[] { -3308998, -1400237, -9944034 };                  // highlighted colors
        }
        gfx.setColor(colors[0]);                                                  // background
        gfx.fillRect(x + 2, y + 1, width - 3, height - 3);                        // fill interior
        gfx.setColor(colors[2]);                                                  // dark outer border
        gfx.drawThickRect(x, y, width, height - 1);                               // outer frame
        gfx.setColor(colors[1]);                                                  // light inner border
        gfx.drawThickRect(x + 1, y, width - 2, height - 2);                       // inner frame
        // The divider is drawn while the light inner-border colour is still set, so it takes that
        // colour.
        int segmentW = widthFrac;                                                 // segment width
        if (widthFrac > 0)
        {                                                                         // fraction divider
            gfx.fillRect(x + 1 + widthFrac, y, 1, height - 2);                    // draw divider line
        }
        else
        {
            segmentW = width;
        }                                                                         // full width
        if (state == 1)
        {                                                                         // active state
            gfx.setColor(-5790905);                                               // highlight color
            gfx.fillRect(x + 2, y + 1, segmentW - 3, height - 3);                 // fill segment
        }
        else if (state == 2)
        {                                                                         // inactive state
            gfx.setColor(-2537914);                                               // dim color
            gfx.fillRect(x + 2, y + 1, segmentW - 3, height - 3);                 // fill segment
        }
        if (bThickBorder)
        {                                                                         // double border
            drawCorners(gfx, x - 1, y - 1, width + 1, height + 2);                // extra corners
        }
    }

    /**
     * Both themed images hold four pieces stacked vertically, each cornerW wide and a quarter of
     * the image high; in the edge image row 0 is top, row 1 left, row 2 right and row 3 bottom.
     * Sizes are raised to at least three corners so at least one edge tile fits. The interior is
     * filled first, edges next and corners last so corners cover the tile ends. Example: cornerW
     * 8, width 50 gives innerW 34 and 5 top tiles at x + 8, 16, 24, 32 and the last at x + 34,
     * which ends at x + 42, where the top-right corner begins.
     */
    public static void drawFrame(ScaledGraphics gfx, int x, int y, int width, int height, boolean bGreenTheme)
    {
        GameImage themedCorner, themedEdge;
        if (bGreenTheme)
        {
            themedCorner = images[14];
            themedEdge = images[19];
        }
        else
        {
            themedCorner = images[15];
            themedEdge = images[20];
        }
        int cornerW = themedCorner.getWidth();                                    // corner width
        int cornerH = themedCorner.getHeight() / 4;                               // corner height
        if (width < cornerW * 3)
        {                                                                         // min width
            width = cornerW * 3;
        }
        if (height < cornerH * 3)
        {                                                                         // min height
            height = cornerH * 3;
        }
        int innerW = width - cornerW * 2;                                         // inner width for edges
        int innerH = height - cornerH * 2;                                        // inner height for edges
        gfx.setColor(-8041424);                                                   // background
        gfx.fillRect(x + 1, y + 1, width - 2, height - 2);                        // fill interior
        int hTiles = innerW / cornerW;                                            // horizontal tile count
        if (innerW % cornerW > 0)
        {                                                                         // extra partial tile
            hTiles++;
        }
        for (int h = 0; h < hTiles; h++)
        {                                                                         // top/bottom edge draw
            // The final tile is placed at x + innerW instead of continuing the step, so it
            // overlaps the previous tile and ends exactly where the right corner starts instead of
            // running under it.
            if (h < hTiles - 1)
            {                                                                     // full tiles
                gfx.drawRegion(themedEdge, 0, 0, cornerW, cornerH, 0, x + cornerW + h * cornerW, y, 0);                               // top edge
                gfx.drawRegion(themedEdge, 0, cornerH * 3, cornerW, cornerH, 0, x + cornerW + h * cornerW, y + height - cornerH, 0);  // bottom edge
            }
            else
            {                                                                     // partial tile
                gfx.drawRegion(themedEdge, 0, 0, cornerW, cornerH, 0, x + innerW, y, 0);                                              // top edge
                gfx.drawRegion(themedEdge, 0, cornerH * 3, cornerW, cornerH, 0, x + innerW, y + height - cornerH, 0);                 // bottom edge
            }
        }
        int vTiles = innerH / cornerH;                                            // vertical tile count
        if (innerH % cornerH > 0)
        {                                                                         // extra partial tile
            vTiles++;
        }
        for (int v = 0; v < vTiles; v++)
        {                                                                         // left/right edge draw
            // The final vertical tile starts at y + innerH, which with a quarter-height of cornerH
            // ends at y + height − cornerH, where the bottom corners begin.
            if (v < vTiles - 1)
            {                                                                     // full tiles
                gfx.drawRegion(themedEdge, 0, cornerH, cornerW, cornerH, 0, x, y + cornerH + v * cornerW, 0);                         // left edge
                gfx.drawRegion(themedEdge, 0, cornerH * 2, cornerW, cornerH, 0, x + width - cornerW, y + cornerH + v * cornerW, 0);   // right edge
            }
            else
            {                                                                     // partial tile
                gfx.drawRegion(themedEdge, 0, cornerH, cornerW, cornerH, 0, x, y + innerH, 0);                                        // left edge
                gfx.drawRegion(themedEdge, 0, cornerH * 2, cornerW, cornerH, 0, x + width - cornerW, y + innerH, 0);                  // right edge
            }
        }
        gfx.drawRegion(themedCorner, 0, 0, cornerW, cornerH, 0, x, y, 0);                                                  // top-left corner
        gfx.drawRegion(themedCorner, 0, cornerH, cornerW, cornerH, 0, x + width - cornerW, y, 0);                          // top-right corner
        gfx.drawRegion(themedCorner, 0, cornerH * 2, cornerW, cornerH, 0, x + width - cornerW, y + height - cornerH, 0);   // bottom-right corner
        gfx.drawRegion(themedCorner, 0, cornerH * 3, cornerW, cornerH, 0, x, y + height - cornerH, 0);                     // bottom-left corner
    }

    /**
     * Builds a frame from images 1, 2, 7 and 12: images[2] tiles the top and bottom, images[7] the
     * left and right, images[1] the four outer corners and images[12] four accents inset 2 pixels.
     * Tile counts use plain integer division with no extra partial tile, so a remainder narrower
     * than one tile is not covered by edge tiles. The interior colour is filled after the edges
     * and corners, inset 3 pixels, so it paints over whatever the pieces drew more than 3 pixels
     * inside the rectangle; the accents are drawn after the fill so they stay visible.
     */
    public static void drawLargeFrame(ScaledGraphics gfx, int x, int y, int width, int height, boolean bGreenTheme)
    {
        int cornerH = GameImage.getImageHeight(images[2].image);
        int cornerW = GameImage.getImageWidth(images[2].image);
        int edgeH = GameImage.getImageHeight(images[7].image);
        int edgeW = GameImage.getImageWidth(images[7].image);
        // The names hEdgeH and hEdgeW hold images[1]'s width and height respectively, and accentH
        // and accentW likewise hold images[12]'s width and height; the draw calls below use them
        // in that order.
        int hEdgeH = GameImage.getImageWidth(images[1].image);
        int hEdgeW = GameImage.getImageHeight(images[1].image);
        int accentH = GameImage.getImageWidth(images[12].image);
        int accentW = GameImage.getImageHeight(images[12].image);
        int innerW = width - hEdgeH * 2;                                          // inner width
        int innerH = height - hEdgeW * 2;                                         // inner height
        int hTiles = innerW / cornerW;                                            // horizontal tile count
        int vTiles = innerH / cornerW;                                            // vertical tile count
        gfx.drawRegion(images[2], 0, 0, cornerW, cornerH, 0, x + width - cornerW - hEdgeH, y, 0);                          // top-right corner
        gfx.drawRegion(images[2], 0, 0, cornerW, cornerH, 1, x + width - cornerW - hEdgeH, y + height - cornerH, 0);       // bottom-right corner
        gfx.drawRegion(images[7], 0, 0, edgeW, edgeH, 0, x, y + height - cornerW - hEdgeH, 0);                             // bottom-left edge
        gfx.drawRegion(images[7], 0, 0, edgeW, edgeH, 2, x + width - cornerH, y + height - cornerW - hEdgeH, 0);           // bottom-right edge
        int _h;                                                                   // loop counter H
        int px;
        for (_h = 0; _h < hTiles; _h++)
        {                                                                         // horizontal edge draw
            px = x + hEdgeH + _h * cornerW;                                       // tile X position
            gfx.drawRegion(images[2], 0, 0, cornerW, cornerH, 0, px, y, 0);                                   // top edge
            gfx.drawRegion(images[2], 0, 0, cornerW, cornerH, 1, px, y + height - cornerH, 0);                // bottom edge
        }

        int _v;                                                                   // loop counter V
        int py;
        for (_v = 0; _v < vTiles; _v++)
        {                                                                         // vertical edge draw
            py = y + hEdgeW + _v * cornerW;                                       // tile Y position
            gfx.drawRegion(images[7], 0, 0, edgeW, edgeH, 0, x, py, 0);                                       // left edge
            gfx.drawRegion(images[7], 0, 0, edgeW, edgeH, 2, x + width - cornerH, py, 0);                     // right edge
        }

        gfx.drawRegion(images[1], 0, 0, hEdgeH, hEdgeW, 0, x, y, 0);                                          // top-left corner
        gfx.drawRegion(images[1], 0, 0, hEdgeH, hEdgeW, 2, x + width - hEdgeH, y, 0);                         // top-right corner
        gfx.drawRegion(images[1], 0, 0, hEdgeH, hEdgeW, 3, x + width - hEdgeH, y + height - hEdgeW, 0);       // bottom-right corner
        gfx.drawRegion(images[1], 0, 0, hEdgeH, hEdgeW, 1, x, y + height - hEdgeW, 0);                        // bottom-left corner
        gfx.setColor(-2982612);                                                   // interior color
        gfx.fillRect(x + 3, y + 3, width - 6, height - 6);                        // fill interior
        gfx.drawRegion(images[12], 0, 0, accentH, accentW, 0, x + 2, y + 2, 0);                                                  // top-left accent
        gfx.drawRegion(images[12], 0, 0, accentH, accentW, 2, (x + width) - 2 - accentH, y + 2, 0);                              // top-right accent
        gfx.drawRegion(images[12], 0, 0, accentH, accentW, 3, (x + width) - 2 - accentH, (y + height) - 2 - accentW, 0);         // bottom-right accent
        gfx.drawRegion(images[12], 0, 0, accentH, accentW, 1, x + 2, (y + height) - 2 - accentW, 0);                             // bottom-left accent
    }

    /**
     * Unlike drawLargeFrame, the pieces are placed outside the filled rectangle: the top tiles end
     * at y, the bottom tiles start at y + height, the left tiles end at x and the right tiles
     * start at x + width, while the outer corners overlap the rectangle by 2 pixels. After the
     * frame, direction 0 adds a row of segCount segments above the top tiles and direction 1 a
     * column to the left of the left tiles, each spaced segSpacing apart and starting half a
     * spacing in, less one. Other direction values add no segments. Example: direction 0, x 20,
     * segSpacing 10 puts segments at x 24, 34, 44 and so on.
     */
    public static void drawSpecialFrame(ScaledGraphics gfx, int x, int y, int width, int height, int direction, int segCount, int segSpacing, boolean bGreenTheme)
    {
        int corner_w = GameImage.getImageWidth(images[2].image);
        int corner_h = GameImage.getImageHeight(images[2].image);
        int edge_w = GameImage.getImageWidth(images[7].image);
        int edge_h = GameImage.getImageHeight(images[7].image);
        int hl_w = GameImage.getImageWidth(images[1].image);
        int hl_h = GameImage.getImageHeight(images[1].image);
        // Height of the segment image; subtracting it places the segments just beyond the outer
        // side of the edge tiles.
        int segH1 = GameImage.getImageHeight(images[3].image);
        gfx.setColor(-11646386);                                                  // border color
        gfx.fillRect(x, y, width, height);                                        // fill background
        int innerW = width - 4;                                                   // inner width for edges
        int innerH = height - 4;                                                  // inner height for edges
        int hTiles = innerW / corner_w;                                           // horizontal tile count
        int vTiles = innerH / corner_w;                                           // vertical tile count
        gfx.drawRegion(images[2], 0, 0, corner_w, corner_h, 0, x + width - corner_w - 2, y - corner_h, 0);    // top-right corner
        gfx.drawRegion(images[2], 0, 0, corner_w, corner_h, 1, x + width - corner_w - 2, y + height, 0);      // bottom-right corner
        gfx.drawRegion(images[7], 0, 0, edge_w, edge_h, 0, x - corner_h, y + height - corner_w - 2, 0);       // bottom-left edge
        gfx.drawRegion(images[7], 0, 0, edge_w, edge_h, 2, x + width, y + height - corner_w - 2, 0);          // bottom-right edge
        int _h;                                                                   // loop counter H
        int px;
        for (_h = 0; _h < hTiles; _h++)
        {                                                                         // horizontal edge draw
            px = x + 2 + _h * corner_w;                                           // tile X position
            gfx.drawRegion(images[2], 0, 0, corner_w, corner_h, 0, px, y - corner_h, 0);                      // top edge
            gfx.drawRegion(images[2], 0, 0, corner_w, corner_h, 1, px, y + height, 0);                        // bottom edge
        }

        int _v;                                                                   // loop counter V
        int py;
        for (_v = 0; _v < vTiles; _v++)
        {                                                                         // vertical edge draw
            py = y + 2 + _v * corner_w;                                           // tile Y position
            gfx.drawRegion(images[7], 0, 0, edge_w, edge_h, 0, x - corner_h, py, 0);                          // left edge
            gfx.drawRegion(images[7], 0, 0, edge_w, edge_h, 2, x + width, py, 0);                             // right edge
        }

        gfx.drawRegion(images[1], 0, 0, hl_w, hl_h, 0, x - hl_w + 2, y - hl_h + 2, 0);                        // top-left corner
        gfx.drawRegion(images[1], 0, 0, hl_w, hl_h, 2, (x + width) - 2, y - hl_h + 2, 0);                     // top-right corner
        gfx.drawRegion(images[1], 0, 0, hl_w, hl_h, 3, (x + width) - 2, (y + height) - 2, 0);                 // bottom-right corner
        gfx.drawRegion(images[1], 0, 0, hl_w, hl_h, 1, x - hl_h + 2, (y + height) - 2, 0);                    // bottom-left corner
        if (direction == 0)
        {
            drawSegments(gfx, (x + segSpacing / 2) - 1, y - corner_h - segH1, segSpacing, direction, segCount);   // horizontal segments
        }
        else if (direction == 1)
        {
            drawSegments(gfx, x - corner_h - segH1, (y + segSpacing / 2) - 1, segSpacing, direction, segCount);   // vertical segments
        }
    }

    /**
     * Lays a bar of cap and middle pieces just above y, then draws the title clipped inside it.
     * Pieces are images[8] for the two ends, with the right end drawn with transform 2, and
     * images[9] between them; in touch mode the last two pieces are skipped and images[10] is
     * drawn at the right end instead. The title is centred when it fits; otherwise it is left
     * aligned and shifted left by stepCount, and textWidth is updated for update() to use.
     * Example, not in touch mode: leftW 20, segW 10, width 105 give segsFull 10, extraW 5 and
     * iBgWidth 2·15 + 8·10 + 5 = 115; a 150-pixel title leaves textWidth 150 − 113 = 37, so the
     * marquee scrolls up to 37 pixels.
     */
    public static void drawTextBar(ScaledGraphics gfx, int x, int y, int width, String title_text, int extraWidth)
    {
        Font f = null;                                                            // title font
        int segW = GameImage.getImageWidth(images[9].image);                      // segment width
        int segH = GameImage.getImageHeight(images[9].image);                     // segment height
        int leftH = GameImage.getImageHeight(images[8].image);                    // left cap height
        int leftW = GameImage.getImageWidth(images[8].image);                     // left cap width
        int rightW = GameImage.getImageWidth(images[10].image);                   // right decoration width
        int rightH = GameImage.getImageHeight(images[10].image);                  // right decoration height
        int segsFull = width / segW;                                              // full segment count
        int extraW = width % segW;                                                // remaining width
        // Index of the extra middle piece drawn before the loop, shifted right by extraW; it moves
        // one place left in touch mode, where the last two loop pieces are skipped.
        int iRight = (GameScreen2.touchMode ? segsFull - 3 : segsFull - 2);       // right side index
        int textX = x + 5;                                                        // text X position
        // Pieces are drawn ending one pixel above y, so the text area begins 6 pixels below the
        // top of the left cap and is the cap height less 12 pixels tall.
        int textY = y - leftH + 6;                                                // text Y position
        int strh = leftH - 12;                                                    // text area height
        int iBgWidth = 0;                                                         // middle background width
        if (GameScreen2.touchMode)
        {                                                                         // touch mode
            iBgWidth = leftW - 5 + (segsFull - 3) * segW + (rightW - 25) + extraW;    // calculate bg width
        }
        else
        {                                                                         // normal mode
            iBgWidth = 2 * (leftW - 5) + (segsFull - 2) * segW + extraW;          // calculate bg width
        }
        gfx.drawRegion(images[9], 0, 0, segW, segH, 0, x + extraW + iRight * segW, y - segH - 1, 0);    // draw right cap
        int _x;                                                                   // loop counter X
        int nType;
        for (_x = 0; _x < segsFull; _x++)
        {                                                                         // segment draw
            nType = 0;                                                            // default type
            if (_x == 0 || _x == segsFull - 1)
            {                                                                     // edge segments
                nType = 8;                                                        // left/right cap
            }
            else
            {
                nType = 9;
            }                                                                     // middle segment
            // Only the last piece gets transform 2; every other piece uses 0.
            int flipH = ((_x == segsFull - 1) ? 2 : 0);                           // horizontal flip
            if (GameScreen2.touchMode)
            {                                                                     // touch mode decorations
                gfx.drawRegion(images[10], 0, 0, rightW, rightH, 0, (x + width) - rightW, y - rightH - 1, 0);   // draw right accent
                if (_x == segsFull - 1 || _x == segsFull - 2)
                {                                                                 // skip last 2
                    continue;                                                     // skip drawing
                }
            }
            int px = x + _x * GameImage.getImageWidth(images[nType].image);       // X position
            int py = y - GameImage.getImageHeight(images[nType].image) - 1;       // Y position
            // When width is not a multiple of segW, the last piece is moved flush to the right end
            // of the bar so the bar covers the full width, overlapping its neighbour.
            if (extraW > 0 && _x == segsFull - 1)
            {                                                                     // remaining width
                px = (x + width) - GameImage.getImageWidth(images[nType].image);  // adjust X
            }
            gfx.drawRegion(images[nType], 0, 0, GameImage.getImageWidth(images[nType].image), GameImage.getImageHeight(images[nType].image), flipH, px, py, 0);    // draw segment
        }

        int f_id = 0;                                                             // font ID
        // Size 1 falls through to the last branch of getFont, so the title uses plainFont0.
        f = getFont(f_id, 1);                                                     // get font
        gfx.setClipRect(textX + 1, textY, iBgWidth - 1, strh);                    // set clip area
        int anchor = 2;                                                           // center aligned
        int xPos = (textX + iBgWidth / 2);                                        // center X
        // Measured against the area less 2 pixels, matching the one-pixel inset on each side of
        // the clip and of the left-aligned position.
        textWidth = f.getStringWidth(title_text) - (iBgWidth - 2);                // calculate overflow
        if (textWidth > 0)
        {                                                                         // scrolling needed
            anchor = 0;                                                           // left aligned
            xPos = textX + 1;                                                     // left X
        }
        if (title_text != null && !title_text.equals(""))
        {                                                                         // has text
            f.drawString(gfx, title_text, xPos - stepCount, textY + strh / 2 - GameScreen2.rowHeight / 2, anchor);    // draw text with scroll
        }
        GameScreen2.drawOverlay(gfx);                                             // re-draw overlay
    }

    /**
     * Restarts the marquee from offset 0 with the idle count cleared, holding the text still for
     * 1500 ms from the current frame time.
     */
    private static void resetTimer()
    {
        stepCount = (idleTicks = 0);                                              // reset counters
        resetTime = GameScreen2.frameTimeMillis + 1500;                           // set next scroll time
    }                                                                             // reset marquee timer

    /**
     * Draws count copies of one image spaced offsetX apart: along x using images[3] when iFillMode
     * is 0, along y using images[17] otherwise. A count of 0 or less draws nothing.
     */
    private static void drawSegments(ScaledGraphics gfx, int x, int y, int offsetX, int iFillMode, int count)
    {
        gfx.setColor(-15463396);                                                  // fill color
        for (int j = 0; j < count; j++)
        {                                                                         // segment loop
            int px = ((iFillMode == 0) ? (x + j * offsetX) : x);                  // X position
            int py = ((iFillMode == 0) ? y : (y + j * offsetX));                  // Y position
            int id = ((iFillMode == 0) ? 0 : 4);                                  // image ID
            GameImage image = images[3];                                          // segment image
            if (id == 4)                                                          // vertical segment
            {
                image = images[17];                                               // use alt image
            }
            gfx.drawRegion(image, 0, 0, GameImage.getImageWidth(image.image), GameImage.getImageHeight(image.image), 0, px, py, 0);    // draw segment
        }
    }                                                                             // directional segment

    /**
     * Forwards to drawTiledFrame, with spriteID as the type, maxFrames as the width and frameH as
     * the height.
     */
    public static void drawProgress(ScaledGraphics gfx, int frameX, int frameY, int maxFrames, int frameH, int spriteID)
    {
        drawTiledFrame(gfx, spriteID, frameX, frameY, maxFrames, frameH);
    }                                                                             // wrapper

    /**
     * Frame indices are 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left for corners, and
     * 0 top, 1 left, 2 right and 3 bottom for edges. Both sizes are raised to twice the corner
     * frame width. When no inner space is left in either direction, only the four corners are
     * drawn as a 2×2 block with no fill. Otherwise the edges are drawn, then the interior fill
     * inset 2 pixels, then the corners on top. Example: corner width 8, edge width 6, w 40 give
     * innerW 24 and 4 top tiles at x + 8, 14, 20 and the last at x + 40 − 8 − 6 = x + 26.
     */
    public static void drawTiledFrame(ScaledGraphics gfx, int type, int x, int y, int w, int h)
    {
        FrameSprite topLeftFrameTiles = (type == 0) ? largeFrameCorners : smallFrameCorners;
        FrameSprite edgeTiles = (type == 0) ? largeFrameEdges : smallFrameEdges;

        if (w < topLeftFrameTiles.frameWidth << 1)
        {                                                                         // minimum width
            w = topLeftFrameTiles.frameWidth << 1;                                // minimum from corners
        }
        if (h < topLeftFrameTiles.frameWidth << 1)
        {                                                                         // minimum height
            h = topLeftFrameTiles.frameWidth << 1;                                // minimum from corners
        }
        int innerW = w - (topLeftFrameTiles.frameWidth << 1);                     // inner width
        int innerH = h - (topLeftFrameTiles.frameHeight << 1);                    // inner height
        // With equal corner width and height, a frame raised to the minimum size reaches this
        // branch because both inner sizes are exactly 0.
        if (innerW <= 0 && innerH <= 0)
        {
            topLeftFrameTiles.drawFrameSimple(0, x, y, 0, gfx);                   // draw only corners
            topLeftFrameTiles.drawFrameSimple(1, x + topLeftFrameTiles.frameWidth, y, 0, gfx);
            topLeftFrameTiles.drawFrameSimple(2, x + topLeftFrameTiles.frameWidth, y + topLeftFrameTiles.frameHeight, 0, gfx);
            topLeftFrameTiles.drawFrameSimple(3, x, y + topLeftFrameTiles.frameHeight, 0, gfx);
        }
        else
        {                                                                         // full frame draw
            int _w = innerW / edgeTiles.frameWidth;                               // horizontal tile count
            if (innerW % edgeTiles.frameWidth > 0)
            {                                                                     // extra partial tile
                _w++;                                                             // add one more
            }
            // With innerW 0 and a positive innerH the count is 0, so no top or bottom tiles are
            // drawn and only the vertical edges and corners appear.
            for (int i = 0; i < _w; i++)
            {                                                                     // top/bottom edge draw
                if (i < _w - 1)
                {                                                                 // full tiles
                    edgeTiles.drawFrameSimple(0, x + topLeftFrameTiles.frameWidth + i * edgeTiles.frameWidth, y, 0, gfx);                             // top edge
                    edgeTiles.drawFrameSimple(3, x + topLeftFrameTiles.frameWidth + i * edgeTiles.frameWidth, y + h - edgeTiles.frameHeight, 0, gfx); // bottom edge
                }
                else
                {                                                                 // partial tile
                    edgeTiles.drawFrameSimple(0, ((x + w) - topLeftFrameTiles.frameWidth) - edgeTiles.frameWidth, y, 0, gfx);                                 // top edge
                    edgeTiles.drawFrameSimple(3, ((x + w) - topLeftFrameTiles.frameWidth) - edgeTiles.frameWidth, (y + h) - edgeTiles.frameHeight, 0, gfx);   // bottom edge
                }
            }

            if (innerH > 0)
            {                                                                     // vertical edges exist
                int subR = innerH / edgeTiles.frameHeight;                        // vertical tile count
                if (innerH % edgeTiles.frameHeight > 0)
                {
                    subR++;                                                       // extra partial tile
                }

                for (int j = 0; j < subR; j++)
                {                                                                 // left/right edge draw
                    if (j < subR - 1)
                    {
                        edgeTiles.drawFrameSimple(1, x, y + topLeftFrameTiles.frameHeight + j * edgeTiles.frameHeight, 0, gfx);                            // left edge
                        edgeTiles.drawFrameSimple(2, x + w - edgeTiles.frameWidth, y + topLeftFrameTiles.frameHeight + j * edgeTiles.frameHeight, 0, gfx); // right edge
                    }
                    else
                    {                                                             // partial tile
                        edgeTiles.drawFrameSimple(1, x, (y + h) - topLeftFrameTiles.frameHeight - edgeTiles.frameHeight, 0, gfx);                                      // left edge
                        edgeTiles.drawFrameSimple(2, (x + w) - topLeftFrameTiles.frameWidth, ((y + h) - topLeftFrameTiles.frameHeight) - edgeTiles.frameHeight, 0, gfx); // right edge
                    }
                }
            }

            gfx.setColor(-2982612);                                               // interior color
            gfx.fillRect(x + 2, y + 2, w - 4, h - 4);                             // fill interior
            topLeftFrameTiles.drawFrameSimple(0, x, y, 0, gfx);                                                                                   // top-left corner
            topLeftFrameTiles.drawFrameSimple(1, (x + w) - topLeftFrameTiles.frameWidth, y, 0, gfx);                                              // top-right corner
            topLeftFrameTiles.drawFrameSimple(2, (x + w) - topLeftFrameTiles.frameWidth, (y + h) - topLeftFrameTiles.frameHeight, 0, gfx);        // bottom-right corner
            topLeftFrameTiles.drawFrameSimple(3, x, (y + h) - topLeftFrameTiles.frameHeight, 0, gfx);                                             // bottom-left corner
        }
    }

    /**
     * Unlike drawTiledFrame, no minimum size is enforced: when width or height is below two corner
     * frames, the inner size is negative, the tile count comes out 0 or less, and that pair of
     * edges is skipped while the corners are still drawn. Edge tiles step by the corner frame
     * size, and the last tile in each direction is placed to end exactly where the far corner
     * begins. Example: cw 8, width 45 give innerW 29, 4 tiles at x + 8, 16, 24 and x + 29, the
     * last ending at x + 37.
     */
    public static void drawPanel(ScaledGraphics gfx, int x, int y, int width, int height)
    {
        int cw = panelCornerTiles.frameWidth;                                     // corner frame width
        int ch = panelCornerTiles.frameHeight;                                    // corner frame height
        int innerW = width - cw * 2;                                              // inner width
        int innerH = height - ch * 2;                                             // inner height
        gfx.setColor(-8041424);                                                   // interior color
        // The fill spans only the gap between the left and right corner columns and stops 2 pixels
        // from the top and bottom.
        gfx.fillRect(x + cw, y + 2, width - cw * 2, height - 4);                  // fill interior
        int hTiles = innerW / cw;                                                 // horizontal tile count
        if (innerW % cw > 0)
        {                                                                         // extra partial tile
            hTiles++;                                                             // add one more
        }
        for (int i = 0; i < hTiles; i++)
        {                                                                         // top/bottom edge draw
            if (i < hTiles - 1)
            {                                                                     // full tiles
                panelEdgeTiles.drawFrameSimple(0, x + cw + i * cw, y, 0, gfx);                        // top edge
                panelEdgeTiles.drawFrameSimple(3, x + cw + i * cw, y + height - ch, 0, gfx);          // bottom edge
            }
            else
            {                                                                     // partial tile smooth extension
                panelEdgeTiles.drawFrameSimple(0, x + innerW, y, 0, gfx);                             // top edge
                panelEdgeTiles.drawFrameSimple(3, x + innerW, y + height - ch, 0, gfx);               // bottom edge
            }
        }

        int vTiles = innerH / ch;                                                 // vertical tile count
        if (innerH % ch > 0)
        {                                                                         // extra partial tile
            vTiles++;                                                             // add one more
        }
        for (int j = 0; j < vTiles; j++)
        {                                                                         // left/right edge draw
            if (j < vTiles - 1)
            {                                                                     // full tiles
                panelEdgeTiles.drawFrameSimple(1, x, y + ch + j * ch, 0, gfx);                        // left edge
                panelEdgeTiles.drawFrameSimple(2, x + width - cw, y + ch + j * ch, 0, gfx);           // right edge
            }
            else
            {                                                                     // partial tile smooth extension
                panelEdgeTiles.drawFrameSimple(1, x, y + innerH, 0, gfx);                             // left edge
                panelEdgeTiles.drawFrameSimple(2, x + width - cw, y + innerH, 0, gfx);                // right edge
            }
        }
        panelCornerTiles.drawFrameSimple(0, x, y, 0, gfx);                                            // top-left corner
        panelCornerTiles.drawFrameSimple(1, x + width - cw, y, 0, gfx);                               // top-right corner
        panelCornerTiles.drawFrameSimple(2, x + width - cw, y + height - ch, 0, gfx);                 // bottom-right corner
        panelCornerTiles.drawFrameSimple(3, x, y + height - ch, 0, gfx);                              // bottom-left corner
    }

    /**
     * Handles at most one button per call because the three checks form an else-if chain, with
     * select taking priority over key slot 12, and slot 12 over slot 13. With select, any pending
     * centre commands open as a popup before the extra button is considered. Before a button acts,
     * its key's pressed and held flags are cleared, so one press triggers one action and the
     * following frames do not repeat it.
     */
    public void updateKeys()
    {
        if (GameScreen2.isSelectPressed())
        {
            if (GameScreen2.commandBar.centerCommands.size() > 0)
            {                                                                     // open pending commands first
                MenuPopup.show(GameScreen2.commandBar.centerCommands);
                return;
            }
            if (this.extraButton != null)
            {
                // In touch mode select alone fires the extra button; otherwise key slot 5 must
                // also be pressed.
                boolean pressed = GameScreen2.touchMode || GameScreen2.keyPressed[5];
                if (pressed)
                {
                    GameScreen2.clearKeyPressed(5);
                    GameScreen2.clearKeyHeld(5);
                    this.extraButton.performAction();
                    return;
                }
            }
        }
        else if (GameScreen2.keyPressed[12])
        {
            if (this.skillButton != null)
            {
                GameScreen2.clearKeyPressed(12);
                GameScreen2.clearKeyHeld(12);
                this.skillButton.performAction();
                return;
            }
        }
        else if (GameScreen2.keyPressed[13])
        {
            // Pending right commands take priority, so the item button only acts when that list is
            // empty.
            if (GameScreen2.commandBar.rightCommands.size() > 0)
            {
                MenuPopup.show(GameScreen2.commandBar.rightCommands);
                return;
            }
            if (this.itemButton != null)
            {
                GameScreen2.clearKeyPressed(13);
                GameScreen2.clearKeyHeld(13);
                this.itemButton.performAction();
            }
        }
    }                                                                             // key handling for action buttons

    /**
     * Fires the claim button when key slot 41 is down, or, in touch mode only, when slot 13 is
     * down; only slot 41's pressed and held flags are cleared afterwards.
     */
    public final void handleClaimKey()
    {
        if ((GameScreen2.isKeyDown(41) || GameScreen2.touchMode && GameScreen2.isKeyDown(13)) && this.claimButton != null)
        {
            GameScreen2.clearKeyPressed(41);
            GameScreen2.clearKeyHeld(41);
            this.claimButton.performAction();
        }
    }

    /**
     * Runs only in touch mode. Each frame it first moves each button's bounds to its static
     * position so the touch test matches where drawButtons draws it. A button already held gets
     * updateHeld instead of a new action; otherwise a touch inside its rectangle calls
     * performAction. Buttons are handled in the order skill, item, extra, and more than one can
     * act in the same frame.
     */
    public void updateTouch()
    {
        if (GameScreen2.touchMode)
        {
            if (this.skillButton != null)
            {
                this.skillButton.setBounds(deX, deY, this.skillButton.width, this.skillButton.height);
                if (this.skillButton.isHeld())
                {
                    this.skillButton.updateHeld();
                }
                else if (GameScreen2.isTouchedIn(deX, deY, this.skillButton.width, this.skillButton.height, 0))
                {
                    this.skillButton.performAction();
                }
            }
            if (this.itemButton != null)
            {
                this.itemButton.setBounds(dfX, dfY, this.itemButton.width, this.itemButton.height);
                if (this.itemButton.isHeld())
                {
                    this.itemButton.updateHeld();
                }
                else if (GameScreen2.isTouchedIn(dfX, dfY, this.itemButton.width, this.itemButton.height, 0))
                {
                    this.itemButton.performAction();
                }
            }
            if (this.extraButton != null)
            {
                this.extraButton.setBounds(dgX, dgY, this.extraButton.width, this.extraButton.height);
                if (this.extraButton.isHeld())
                {
                    this.extraButton.updateHeld();
                    return;
                }
                if (GameScreen2.isTouchedIn(dgX, dgY, this.extraButton.width, this.extraButton.height, 0))
                {
                    this.extraButton.performAction();
                }
            }
        }
    }                                                                             // touch handling for action buttons

    /**
     * y is the text's vertical centre: half of each font's height is subtracted. The plainFont7
     * copy is drawn first, one pixel right and down, so plainFont0 lands on top of it.
     */
    public static void drawShadowText(ScaledGraphics gfx, String text, int x, int y, int flags)
    {
        Font.plainFont7.drawString(gfx, text, x + 1, y + 1 - Font.plainFont7.getHeight() / 2, 0);   // shadow
        Font.plainFont0.drawString(gfx, text, x, y - Font.plainFont0.getHeight() / 2, 0);
    }

    /**
     * Maps -1 to 6, 0 to 3, 1 to 2 and 2 to 1; any other value, including 3 or -2, gives 0.
     */
    public static int toFrameIndex(int value)
    {
        switch (value)
        {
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
     * States 1, 2, 3 and 5 each have a colour; 4, 0 and all other values share the default, which
     * is the same value drawSpecialFrame uses to fill its rectangle, and the state 5 colour equals
     * drawBox's state 1 highlight.
     */
    public static int getStateColor(int state)
    {
        switch (state)
        {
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
     * Nulls every static table, image and sprite and zeroes the button positions and marquee
     * state; until they are loaded again, the helpers that read them fail, and the next
     * constructor call restores the positions. The buttons and counterTiles are per instance and
     * are left as they are.
     */
    public static void clears()
    {
        panelSteps = null;
        paletteColors = null;
        images = null;
        bannerImage = null;
        frameImage = null;
        cornerImage = null;
        barImage = null;
        iconImage = null;
        starImage = null;
        coinImage = null;
        gemImage = null;
        cornerDecor = null;
        arrowImage = null;
        badgeImage = null;
        tileImage = null;
        rankImage = null;
        buttonFrameTiles = null;
        smallFrameTiles = null;
        panelCornerTiles = null;
        panelEdgeTiles = null;
        barSegmentTiles = null;
        largeFrameCorners = null;
        smallFrameCorners = null;
        sliderTrack = null;
        sliderKnob = null;
        tabFrame = null;
        tabSelected = null;
        scrollTrack = null;
        scrollThumb = null;
        checkBox = null;
        checkMark = null;
        radioOff = null;
        radioOn = null;
        toggleOff = null;
        toggleOn = null;
        progressLeft = null;
        progressFill = null;
        progressRight = null;
        dialogEdge = null;
        dialogCorner = null;
        dividerTiles = null;
        ribbonLeft = null;
        ribbonRight = null;
        medalTiles = null;
        headerTiles = null;
        largeFrameEdges = null;
        smallFrameEdges = null;
        deX = (deY = 0);
        dfY = (dfX = 0);
        dgY = (dgX = 0);
        stepCount = (textWidth = (prevTextWidth = (idleTicks = 0)));
        resetTime = 0;
    }                                                                             // clear static resources

    /**
     * Theme IDs map in pairs: 0–1 to 0, 2–3 to 4, 4–5 to 5, 6–7 to 2, and 8–10 to 3; any other ID,
     * negative ones included, gives 6.
     */
    public static byte toTileIndex(short nTheme)
    { // map theme ID to tile index

        switch (nTheme)
        {
            case 0: // theme 0
            case 1: // theme 1
                return 0;
            case 2: // theme 2
            case 3: // theme 3
                return 4;
            case 4: // theme 4
            case 5: // theme 5
                return 5;
            case 6: // theme 6
            case 7: // theme 7
                return 2;
            case 8: // theme 8
            case 9: // theme 9
            case 10: // theme 10
                return 3;
        }
        return 6; // default fallback
    }

    /**
     * size selects the family: 3 gives title fonts, 0 menu fonts, 2 bold fonts, and 1 or any other
     * size plain fonts. Within a family, style 0 to 8 picks the font and any other style gets the
     * family's default; for size 3, styles 0, 2, 7 and 8 all return titleFont.
     */
    public static Font getFont(int style, int size)
    {
        if (size == 3)
        {
            switch (style)
            {
                case 0: return Font.titleFont;
                case 1: return Font.titleFont1;
                case 2: return Font.titleFont;
                case 3: return Font.titleFont2;
                case 4: return Font.titleFont3;
                case 5: return Font.titleFont4;
                case 6: return Font.titleFont5;
                case 7: return Font.titleFont;
                case 8: return Font.titleFont;
                default: return Font.titleFont;
            }
        }
        if (size == 0)
        {
            switch (style)
            {
                case 0: return Font.menuFont0;
                case 1: return Font.menuFont1;
                case 2: return Font.menuFont2;
                case 3: return Font.menuFont3;
                case 4: return Font.menuFont4;
                case 5: return Font.menuFont5;
                case 6: return Font.menuFont6;
                case 7: return Font.menuFont7;
                case 8: return Font.menuFont8;
                default: return Font.menuFont0;
            }
        }
        else if (size == 2)
        {
            switch (style)
            {
                case 0: return Font.boldFont0;
                case 1: return Font.boldFont1;
                case 2: return Font.boldFont2;
                case 3: return Font.boldFont3;
                case 4: return Font.boldFont4;
                case 5: return Font.boldFont5;
                case 6: return Font.boldFont6;
                case 7: return Font.boldFont7;
                case 8: return Font.boldFont8;
                default: return Font.boldFont0;
            }
        }
        else
        {
            switch (style)
            {
                case 0: return Font.plainFont0;
                case 1: return Font.plainFont1;
                case 2: return Font.plainFont2;
                case 3: return Font.plainFont3;
                case 4: return Font.plainFont4;
                case 5: return Font.plainFont5;
                case 6: return Font.plainFont6;
                case 7: return Font.plainFont7;
                case 8: return Font.plainFont8;
                default: return Font.plainFont0;
            }
        }
    }

    /**
     * Limits value to the range 0 to maxValue, testing the lower bound first: clamp(-3, 10) gives
     * 0 and clamp(12, 10) gives 10. With a negative maxValue, a negative value returns 0 and a
     * non-negative one returns maxValue.
     */
    public static int clamp(int value, int maxValue, boolean bEqualCheck)
    {
        if (value < 0)
        {
            value = 0;
        }
        else if (value > maxValue)
        {
            value = maxValue;
        }
        return value;
    }

    /**
     * The first call only creates the sprite and draws nothing, so the counter appears from the
     * second call on. Afterwards it tiles ceil(width / frameWidth) copies centred on x, each
     * showing the same animated frame, which changes every 3 ticks, raised by a third of the frame
     * height. Example: width 50, frame width 16 give 4 tiles at x − 25, x − 9, x + 7 and the last
     * flush at x − 25 + 50 − 16 = x + 9.
     */
    public final void drawCounter(ScaledGraphics g, int x, int y, int width)
    {
        if (this.counterTiles == null)
        {
            this.counterTiles = new FrameSprite(195);
            return;
        }

        int count_1 = width / this.counterTiles.frameWidth;

        if (width % this.counterTiles.frameWidth != 0)
        {
            count_1++;
        }

        for (int i = 0; i < count_1; i++)
        {
            int frame = GameScreen2.frameCount / 3 % this.counterTiles.frameCount;
            int px = x - width / 2 + i * this.counterTiles.frameWidth;
            int py = y - this.counterTiles.frameHeight / 3;

            if (i == count_1 - 1)
            {
                px = x - width / 2 + width - this.counterTiles.frameWidth;
            }

            this.counterTiles.drawFrameSimple(frame, px, py, 0, g);
        }
    }

    /**
     * The full label width is tile frame width + text width + iconWidth. align 1 makes the label
     * end at midX, align 2 centres it on midX, and any other value starts it at midX. Example:
     * tile 16, text 40, iconWidth 4, align 2, midX 100 give x = 100 − 30 = 70 and text at 90. The
     * text follows the tile and iconWidth gap and is centred against the tile height, one pixel
     * lower. Any exception while measuring or drawing ends the call with nothing more drawn.
     */
    public static void drawLabelWithIcon(ScaledGraphics gfx, String s_text, Font f_font, FrameSprite tiles, int colorIndex, int iconId, int midX, int y, int align, int iconWidth, Font f_suFont)
    {
        if (tiles == null)
        {
            return;
        }

        try
        {
            int x = midX;

            if (align == 1)
            {
                x = midX - (tiles.frameWidth + f_font.getStringWidth(s_text) + iconWidth);
            }
            else if (align == 2)
            {
                x = midX - (tiles.frameWidth + f_font.getStringWidth(s_text) + iconWidth) / 2;
            }

            int labelX = x + tiles.frameWidth + iconWidth;
            int frame = GameScreen2.frameCount / 3;

            tiles.drawFrameNoOffset(iconId + 0, x, y, 0, 20, gfx);

            int labelY = y + (tiles.frameHeight - f_font.getHeight()) / 2 + 1;

            f_font.drawString(gfx, s_text, labelX, labelY, 0);
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Ranks other than Player.defaultMode draw a progressFill frame: rankIndex 1 to 3 give frames
     * 0 to 2, and anything else gives frame 3, so rank 2 draws frame 1 and rank 7 draws frame 3.
     * For the default rank the image is loaded on the call that finds it missing, and that call
     * draws nothing; it is drawn from the next call on.
     */
    public static void drawRankIcon(ScaledGraphics g, int rankIndex, int ox, int oy)
    {
        if (rankIndex != Player.defaultMode)
        {
            int rank = 3;

            if (rankIndex > 0 && rankIndex < 4)
            {
                rank = rankIndex - 1;
            }

            progressFill.drawFrameSimple(rank, ox, oy, 0, (ScaledGraphics)g);
        }
        else if (rankImage == null || rankImage.image == null)
        {
            rankImage = GameImage.loadImage("/interface/i_rank_2.png");
        }
        else
        {
            g.drawImage(rankImage, ox, oy, 0);
        }
    }

    /**
     * Loads through the shared ImageCache with the byte 8 and cacheGeneral and returns the
     * GameImage held by the returned entry.
     */
    public static GameImage loadImage(String cat, String file)
    {
        Object lockObj = null;
        return ImageCache.loadImageByName((byte)8, cat, file, ImageCache.cacheGeneral).image;
    }

    /**
     * Returns null when the cache gives no image; otherwise it builds a FrameSprite from the
     * image's full width and its height divided by frameWidth, so a 64-pixel-high image with
     * frameWidth 4 passes 16.
     */
    public static FrameSprite loadTiles(String category, String file, int frameWidth)
    {
        FrameSprite result = null;
        Object lockObj = null;

        GameImage img = null;

        img = ImageCache.loadImageByName((byte)8, category, file, ImageCache.cacheGeneral).image;

        if (img != null)
        {
            result = new FrameSprite(img, img.getWidth(), img.getHeight() / frameWidth);
        }

        return result;
    }

    /**
     * Both sizes are rounded down to whole tiles, so only complete tiles are drawn and any
     * remainder stays uncovered: with 16-pixel tiles a width of 50 becomes 48 and gives 3 columns.
     * Columns are drawn left to right, each filled top to bottom.
     */
    public static void fillTiles(ScaledGraphics gfx, int x, int y, int fillWidth, int fillHeight)
    {
        if (fillWidth % tileImage.getWidth() != 0)
        {
            fillWidth = fillWidth / tileImage.getWidth() * tileImage.getWidth();
        }
        if (fillHeight % tileImage.getHeight() != 0)
        {
            fillHeight = fillHeight / tileImage.getHeight() * tileImage.getHeight();
        }

        for (int i = 0; i < fillWidth / tileImage.getWidth(); i++)
        {
            for (int j = 0; j < fillHeight / tileImage.getHeight(); j++)
            {
                int px = x + i * tileImage.getWidth();
                int py = y + j * tileImage.getHeight();

                gfx.drawImage(tileImage, px, py, 0);
            }
        }
    }

    /**
     * The icon bobs up one pixel on frames where frameCount is a multiple of 6, and nothing is
     * drawn while skillIconsFocus[2] is null.
     */
    public static void drawHeaderIcon(ScaledGraphics g, int x, int y, int frame)
    {
    	int offsetY = 0;

        if ((GameScreen2.frameCount % 6) == 0)
        	offsetY = -1;

        if (GameScreen.skillIconsFocus[2] != null)
            GameScreen.skillIconsFocus[2].drawFrameSimple(0, x, y + offsetY, 0, g);
    }

    /**
     * Draws a strip 10 pixels high regardless of height, filled with one colour and bordered from
     * SpeechBubble.frames: frames[2] supplies four edge pieces stacked vertically (row 0 top, 1
     * left, 2 right, 3 bottom) and frames[0] four corners, all placed outside the strip; frames[1]
     * is drawn below it, starting one piece width left of centre. Any exception, such as frames
     * not yet loaded, ends the call with whatever was drawn so far.
     */
    public static void drawHeaderBar(ScaledGraphics gfx, int x, int y, int width, int height)
    {
        try
        {
            int y_Tile = y;
            int x_Tile = x;

            gfx.setColor(-855308);
            gfx.fillRect(x_Tile, y_Tile, width, 10);

            int w = SpeechBubble.frames[0].getWidth();
            // Each piece is a quarter of the image's height, so w × h is the size of one edge or
            // corner piece.
            int h = SpeechBubble.frames[0].getHeight() / 4;

            int nTilesH = width / w;

            if (width % w > 0)
            {
                nTilesH++;
            }

            for (int i = 0; i < nTilesH; i++)
            {
                if (i < nTilesH - 1)
                {
                    gfx.drawRegion(SpeechBubble.frames[2], 0, 0, w, h, 0, x_Tile + i * w, y_Tile - h, 0);
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h * 3, w, h, 0, x_Tile + i * w, y_Tile + 10, 0);
                }
                else
                {
                    // The last horizontal tile is set flush with the strip's right end,
                    // overlapping the previous one when width is not a multiple of w.
                    gfx.drawRegion(SpeechBubble.frames[2], 0, 0, w, h, 0, x_Tile + width - w, y_Tile - h, 0);
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h * 3, w, h, 0, x_Tile + width - w, y_Tile + 10, 0);
                }
            }

            // Number of side pieces needed to cover the 10-pixel height, rounded up; with h 4 that
            // is 3, the last one placed at y + 6 so it ends level with the strip's bottom.
            int nTilesV = 10 / h;

            if (10 % h > 0)
            {
                nTilesV++;
            }

            for (int i = 0; i < nTilesV; i++)
            {
                if (i < nTilesV - 1)
                {
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h, w, h, 0, x_Tile - h, y_Tile + i * h, 0);
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h * 2, w, h, 0, x_Tile + width, y_Tile + i * h, 0);
                }
                else
                {
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h, w, h, 0, x_Tile - h, y_Tile + 10 - h, 0);
                    gfx.drawRegion(SpeechBubble.frames[2], 0, h * 2, w, h, 0, x_Tile + width, y_Tile + 10 - h, 0);
                }
            }

            gfx.drawRegion(SpeechBubble.frames[0], 0, 0, w, h, 0, x_Tile - w, y_Tile - h, 0);
            gfx.drawRegion(SpeechBubble.frames[0], 0, h, w, h, 0, x_Tile + width, y_Tile - h, 0);
            gfx.drawRegion(SpeechBubble.frames[0], 0, h * 3, w, h, 0, x_Tile - w, y_Tile + 10, 0);
            gfx.drawRegion(SpeechBubble.frames[0], 0, h * 2, w, h, 0, x_Tile + width, y_Tile + 10, 0);
            gfx.drawImage(SpeechBubble.frames[1], x_Tile + width / 2 - w, y_Tile + 10 + 2, 0);
        }
        catch (Exception e)
        {
            return;
        }
    }

}

/*
 * Draws the heads-up layer of the game screen: stretchable frames, info boxes, titled bars and
 * tiled fills built by repeating slices of shared images and sprites, plus up to three soft
 * buttons placed along the bottom screen edge. The static image and sprite fields are shared by
 * every drawing helper and are set to null by clearStatics. initStaticData runs from the static
 * initializer but only rebuilds the small tables and allocates an empty 22-slot frameImages array,
 * so the frame helpers, which read its entries without null checks, need those entries loaded
 * first. The constructor computes the button positions, renderHud draws the buttons,
 * handleActions, handleUseButton and updateButtons route key and pointer input to them, and
 * drawTitledBar and tick share static scroll state for titles wider than their bar.
 */
package game11;

import com.team.sttt4.GameCanvas;

public class HudPanels {

    public static int[] edgeSizes;
    /**
     * Seven rows of six ARGB colors each, built by initStaticData and set to null by clearStatics.
     */
    public static int[][] gradientColors;
    /**
     * Allocated with 22 null slots by initStaticData; the frame helpers read slots 1, 2, 3, 7, 8,
     * 9, 10, 12, 14, 15, 17, 19 and 20 and dereference them directly.
     */
    public static GameImage[] frameImages;
    public static GameImage cornerImage, barImage, tabImage, slotImage;
    public static GameImage tileImage, markerImage, panelImage, frameImage;
    public static GameImage closeIcon, arrowIcon, gemIcon, emptyTile;
    /**
     * Loaded on demand by drawRankIcon, which draws it once it holds an image.
     */
    private static GameImage rankImage;
    public static FrameSprite heartSprite, coinSprite;
    public static FrameSprite frameCornerSprite;
    public static FrameSprite frameEdgeSprite;
    public static FrameSprite counterSprite;
    public static FrameSprite smallCornerSprite;
    public static FrameSprite largeCornerSprite;
    public static FrameSprite smallEdgeSprite;
    public static FrameSprite largeEdgeSprite;
    public static FrameSprite ribbonSprite;
    public static FrameSprite badgeSprite;
    public static FrameSprite tooltipSprite;
    public static FrameSprite barLeftSprite;
    public static FrameSprite barRightSprite;
    public static FrameSprite barFillSprite;
    public static FrameSprite trophySprite;
    public static FrameSprite shieldSprite;
    public static FrameSprite swordSprite;
    public static FrameSprite potionSprite;
    public static FrameSprite keySprite;
    public static FrameSprite rankSprite;
    public static FrameSprite bannerSprite;
    public static FrameSprite cursorSprite;
    public static FrameSprite starSprite;
    public static FrameSprite lockSprite;
    public static FrameSprite medalSprite;
    public static FrameSprite scrollSprite;
    public static FrameSprite flagSprite;
    public static FrameSprite ringSprite;
    public static FrameSprite smallBorderSprite;
    public static FrameSprite largeBorderSprite;
    /**
     * Top-left corners of the three button slots; they are static, so constructing any HudPanels
     * recomputes them for every instance.
     */
    private static int panelX, panelY;
    private static int panelX2, panelY2;
    private static int panelX3, panelY3;

    static {

        // Runs once, when the class is first loaded, before the static tables are built.
        Static.regClass(35);

        // clearStatics later nulls these tables and does not call this again.
        initStaticData();
    }

    /**
     * Puts all three button slots one pixel above the bottom edge: one at the left edge, one
     * ending one pixel from the right edge, one centred. With a 240x320 screen, centerX 120 and
     * 60x20 default buttons, the slots start at (1, 299), (179, 299) and (90, 299).
     */
    public HudPanels() {

        panelX = 1;
        panelY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
        
        panelX2 = GameCanvas.screenWidth - MenuItem.defaultWidth - 1;
        panelY2 = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
        
        panelX3 = GameCanvas.centerX - MenuItem.defaultWidth / 2;
        panelY3 = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
    }

    /**
     * The clip is reset first so a clip left by earlier drawing, such as the title area in
     * drawTitledBar, cannot cut off the buttons; the buttons are drawn only when no dialog is
     * active and the game canvas is not running.
     */
    public void renderHud(ScaledGraphics g) {
        GameScreen2.clipScreen(g);
        if (GameScreen2.activeDialog == null && !GameScreen2.gameCanvas.running) {
            drawButtons(g);

        }
    }

    /**
     * Draws four copies of closeIcon at the corners of the box, using transform codes 0, 2, 3 and
     * 6 to turn one image toward each corner. Returns without drawing when closeIcon is null.
     */
    public static void drawCornerIcons(ScaledGraphics g, int x, int y, int w, int h) {
        if (closeIcon == null) {
            return;
        }
        // The icons sit 1 pixel outside the box for frameCounter % 20 values 0 to 10 and 2 pixels
        // outside for 11 to 19, which makes them pulse on a 20-frame cycle.
        int off = 1;
        if (GameScreen2.frameCounter % 20 > 10) {
            off = 2;
        }
        int s = closeIcon.getWidth();
        g.drawImageRegion(closeIcon, 0, 0, s, s, 0, x - off, y - off, 0);
        g.drawImageRegion(closeIcon, 0, 0, s, s, 2, x + w - s + off + 1, y - off, 0);
        g.drawImageRegion(closeIcon, 0, 0, s, s, 3, x + w - s + off + 1, y + h - s + off, 0);
        g.drawImageRegion(closeIcon, 0, 0, s, s, 6, x - off, y + h - s + off, 0);
    }

    /**
     * A non-negative index draws that fixed frame; a negative index animates, advancing one frame
     * every two ticks and wrapping, so frameCounter 13 with 4 frames gives 13 / 2 = 6, 6 % 4 = 2.
     */
    public static void drawCounter(ScaledGraphics g, int index, int x, int y, int anchor) {
        if (index >= 0) {
            counterSprite.drawFrameAt(index, x, y, 0, anchor, g);
        } else {
            counterSprite.drawFrameAt(GameScreen2.frameCounter / 2 % counterSprite.frameCount, x, y, 0, anchor, g);
        }
    }

    // Scrolls an overflowing title after a delay and restarts once it has reached the end.
    public void tick() {
        // lastCheckedTick holds the overflow value seen on the previous call, so a change in
        // overflow, as when a different title is drawn, restarts the scroll from offset 0 with a
        // new delay.
        int overflow = pendingTextOverflow;
        if (lastCheckedTick != pendingTextOverflow) {
            lastCheckedTick = pendingTextOverflow;
            resetTimer();
        }
        // With a positive overflow the title waits until expireTime, set 1500 ms ahead by
        // resetTimer, then moves one pixel per call until scrollOffset reaches the overflow, holds
        // for 51 calls and starts over. For an overflow of 30 that is the pause, 30 scrolling
        // calls, then the hold.
        if (overflow > 0) {
            if (scrollOffset >= pendingTextOverflow) {
                if (++tickCounter > 50) {
                    resetTimer();
                    return;
                }
            } else if (expireTime - GameScreen2.lastFrameTime < 0L) {
                scrollOffset++;
            }
        }
    }

    public void onKeyPressed(int keyCode) {

    }

    /**
     * Each non-null button is drawn at the slot the constructor computed; useButton has no slot
     * and is not drawn here.
     */
    public final void drawButtons(ScaledGraphics g) {
        if (topButton != null) {
            topButton.render(g, panelX, panelY);
        }

        if (bottomButton != null) {
            bottomButton.render(g, panelX2, panelY2);
        }
        if (actionButton != null) {
            actionButton.render(g, panelX3, panelY3);
        }
    }

    public void onPointerMove(int gx, int gy) {
    }

    public void onPointerDown(int gx, int gy) {
    }

    /**
     * colors holds the fill, the inner outline and the outer outline; active swaps in a second
     * palette and adds the pulsing corner icons. A positive splitRatio draws a one-pixel divider
     * in the inner outline color and limits the variant tint to the left part, otherwise the tint
     * spans the whole box. Variants 1 and 2 pick a tint and any other value draws none. Example:
     * width 100, splitRatio 30, variant 1 puts the divider at x + 31 and tints 27 pixels from x +
     * 2.
     */
    public static void drawInfoBox(ScaledGraphics g, int x, int y, int width, int height, int splitRatio, boolean active, int variant) {
        int splitY;
        int[] colors = {-10928849, -8300224, -13359589};
        if (active) {
            colors = new int[]{-3308998, -1400237, -9944034};
        }
        // The fill is drawn before the outlines so the outlines stay visible on top of it.
        g.setColor(colors[0]);
        g.fillRect(x + 2, y + 1, width - 3, height - 3);
        g.setColor(colors[2]);
        g.drawThickRect(x, y, width, height - 1);
        g.setColor(colors[1]);
        g.drawThickRect(x + 1, y, width - 2, height - 2);
        if (splitRatio > 0) {
            g.fillRect(x + 1 + splitRatio, y, 1, height - 2);
            splitY = splitRatio;
        } else {
            splitY = width;
        }
        if (variant == 1) {
            g.setColor(-5790905);
            g.fillRect(x + 2, y + 1, splitY - 2 - 1, height - 2 - 1);
        } else if (variant == 2) {
            g.setColor(-2537914);
            g.fillRect(x + 2, y + 1, splitY - 2 - 1, height - 2 - 1);
        }
        if (active) {
            // The icon box is grown one pixel left and up and two pixels down so the icons sit
            // just outside the drawn outline.
            drawCornerIcons(g, x - 1, y - 1, width + 1, height + 2);
        }
    }

    /**
     * src stacks four corner tiles vertically, each a quarter of its height, placed top-left,
     * top-right, bottom-right and bottom-left; overlay holds the edge slices in the same rows for
     * top, left, right and bottom. The size is raised to at least three tiles each way so there is
     * room for both corners and one edge tile. The background is filled first, then edges, then
     * corners on top.
     */
    public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height, boolean highlight) {
        GameImage src = highlight ? frameImages[14] : frameImages[15];
        GameImage overlay = highlight ? frameImages[19] : frameImages[20];
        int tileW = src.getWidth();
        int tileH = src.getHeight() / 4;
        if (width < tileW * 3) {
            width = tileW * 3;
        }
        if (height < tileH * 3) {
            height = tileH * 3;
        }
        int innerW = width - tileW * 2;
        int innerH = height - tileH * 2;
        g.setColor(-8041424);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);

        // The count rounds up and the last tile is aligned to end at the right corner, overlapping
        // the previous tile instead of running into the corner. Example: tileW 8, width 45 gives
        // innerW 29, count 4, tiles at x + 8, 16 and 24, and the last at x + 29, overlapping the
        // third by 3 pixels.
        int count = innerW / tileW;
        if (innerW % tileW > 0) {
            ++count;
        }
        int j = 0;
        while (j < count) {
            if (j < count - 1) {
                g.drawImageRegion(overlay, 0, 0, tileW, tileH, 0, x + tileW + j * tileW, y, 0);
                g.drawImageRegion(overlay, 0, tileH * 3, tileW, tileH, 0, x + tileW + j * tileW, y + height - tileH, 0);
            } else {
                g.drawImageRegion(overlay, 0, 0, tileW, tileH, 0, x + innerW, y, 0);
                g.drawImageRegion(overlay, 0, tileH * 3, tileW, tileH, 0, x + innerW, y + height - tileH, 0);
            }
            ++j;
        }

        // Same rounding for the side edges, with the last tile ending where the bottom corner
        // begins.
        count = innerH / tileH;
        if (innerH % tileH > 0) {
            ++count;
        }
        j = 0;
        while (j < count) {
            if (j < count - 1) {
                g.drawImageRegion(overlay, 0, tileH, tileW, tileH, 0, x, y + tileH + j * tileH, 0);
                g.drawImageRegion(overlay, 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + tileH + j * tileH, 0);
            } else {
                g.drawImageRegion(overlay, 0, tileH, tileW, tileH, 0, x, y + innerH, 0);
                g.drawImageRegion(overlay, 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + innerH, 0);
            }
            ++j;
        }

        // Corners are drawn last so they cover the ends of the edge tiles.
        g.drawImageRegion(src, 0, 0, tileW, tileH, 0, x, y, 0);
        g.drawImageRegion(src, 0, tileH, tileW, tileH, 0, x + width - tileW, y, 0);
        g.drawImageRegion(src, 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + height - tileH, 0);
        g.drawImageRegion(src, 0, tileH * 3, tileW, tileH, 0, x, y + height - tileH, 0);
    }

    /**
     * frameImages[2] is tiled along the top and, flipped with transform 1, along the bottom;
     * frameImages[7] along the left and, with transform 2, along the right; frameImages[1] gives
     * the four corners and frameImages[12] four smaller ornaments inset by 2 pixels. The inner
     * fill is inset 3 pixels and drawn after the edges and corners, and the ornaments go last so
     * they stay on top.
     */
    public static void drawDecoratedFrame(ScaledGraphics g, int x, int y, int width, int height, boolean active) {
        int cornerH = GameImage.getScaledHeight(frameImages[2].image);
        int cornerW = GameImage.getScaledWidth(frameImages[2].image);
        int edgeH = GameImage.getScaledHeight(frameImages[7].image);
        int edgeW = GameImage.getScaledWidth(frameImages[7].image);
        int tileW = GameImage.getScaledWidth(frameImages[1].image);
        int tileH = GameImage.getScaledHeight(frameImages[1].image);
        int iconW = GameImage.getScaledWidth(frameImages[12].image);
        int iconH = GameImage.getScaledHeight(frameImages[12].image);
        int innerW = width - tileW * 2;
        int innerH = height - tileH * 2;
        // countX truncates, so the full tiles can stop short of the right corner; the extra piece
        // drawn at x + width - cornerW - tileW closes that gap. Example: width 90, tileW 10,
        // cornerW 16 gives innerW 70 and 4 tiles covering x + 10 to x + 74, and the closing piece
        // covers x + 64 to x + 80, where the corner starts.
        int countX = innerW / cornerW;
        int countY = innerH / cornerW;
        g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 0, x + width - cornerW - tileW, y, 0);
        g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 1, x + width - cornerW - tileW, y + height - cornerH, 0);
        g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 0, x, y + height - cornerW - tileW, 0);
        g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 2, x + width - cornerH, y + height - cornerW - tileW, 0);

        int iy;
        int i;
        for (i = 0; i < countX; ++i) {
            iy = x + tileW + i * cornerW;
            g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 0, iy, y, 0);
            g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 1, iy, y + height - cornerH, 0);
        }

        for (i = 0; i < countY; ++i) {
            iy = y + tileH + i * cornerW;
            g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 0, x, iy, 0);
            g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 2, x + width - cornerH, iy, 0);
        }

        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 0, x, y, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 2, x + width - tileW, y, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 3, x + width - tileW, y + height - tileH, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 1, x, y + height - tileH, 0);
        g.setColor(-2982612);
        g.fillRect(x + 3, y + 3, width - 6, height - 6);
        g.drawImageRegion(frameImages[12], 0, 0, iconW, iconH, 0, x + 2, y + 2, 0);
        g.drawImageRegion(frameImages[12], 0, 0, iconW, iconH, 2, x + width - 2 - iconW, y + 2, 0);
        g.drawImageRegion(frameImages[12], 0, 0, iconW, iconH, 3, x + width - 2 - iconW, y + height - 2 - iconH, 0);
        g.drawImageRegion(frameImages[12], 0, 0, iconW, iconH, 1, x + 2, y + height - 2 - iconH, 0);
    }

    /**
     * The box is filled solid and its border is drawn outside the given rectangle: top and bottom
     * strips above y and below y + height, side strips beyond x and x + width, and corners pulled
     * 2 pixels inward. Edge 0 adds a row of indicator tiles above the box, edge 1 a column to its
     * left, and any other value none.
     */
    public static void drawSlotBox(ScaledGraphics g, int x, int y, int width, int height, int edge, int count, int pos, boolean filled) {
        int cornerH = GameImage.getScaledHeight(frameImages[2].image);
        int cornerW = GameImage.getScaledWidth(frameImages[2].image);
        int edgeH = GameImage.getScaledHeight(frameImages[7].image);
        int edgeW = GameImage.getScaledWidth(frameImages[7].image);
        int tileW = GameImage.getScaledWidth(frameImages[1].image);
        int tileH = GameImage.getScaledHeight(frameImages[1].image);
        int indH = GameImage.getScaledHeight(frameImages[3].image);
        g.setColor(-11646386);
        g.fillRect(x, y, width, height);
        int innerW = width - 4;
        int innerH = height - 4;
        int countX = innerW / cornerW;
        int countY = innerH / cornerW;
        g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 0, x + width - cornerW - 2, y - cornerH, 0);
        g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 1, x + width - cornerW - 2, y + height, 0);
        g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 0, x - cornerH, y + height - cornerW - 2, 0);
        g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 2, x + width, y + height - cornerW - 2, 0);

        int ix;
        for (int i = 0; i < countX; ++i) {
            ix = x + 2 + i * cornerW;
            g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 0, ix, y - cornerH, 0);
            g.drawImageRegion(frameImages[2], 0, 0, cornerW, cornerH, 1, ix, y + height, 0);
        }

        for (int i = 0; i < countY; ++i) {
            ix = y + 2 + i * cornerW;
            g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 0, x - cornerH, ix, 0);
            g.drawImageRegion(frameImages[7], 0, 0, edgeW, edgeH, 2, x + width, ix, 0);
        }
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 0, x - tileW + 2, y - tileH + 2, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 2, x + width - 2, y - tileH + 2, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 3, x + width - 2, y + height - 2, 0);
        g.drawImageRegion(frameImages[1], 0, 0, tileW, tileH, 1, x - tileW + 2, y + height - 2, 0);
        // pos is both the spacing of the indicators and, halved minus one, their starting offset;
        // edge 0, pos 20 and count 3 put tiles at x + 9, x + 29 and x + 49.
        if (edge == 0) {
            drawTileRow(g, x + pos / 2 - 1, y - cornerH - indH, pos, edge, count);
        } else if (edge == 1) {
            drawTileRow(g, x - cornerH - indH, y + pos / 2 - 1, pos, edge, count);
        }
    }

    /**
     * The bar is drawn above y, with every piece bottom-aligned one pixel over y: frameImages[8]
     * end caps, the right one flipped with transform 2, frameImages[9] middle tiles and, when
     * pointer events are available, the frameImages[10] icon at the right end in place of the last
     * two slots. The title is then drawn clipped to the text area, and the full-screen clip is
     * restored at the end.
     */
    public static void drawTitledBar(ScaledGraphics g, int x, int y, int width, String title, int highlight) {
        int tileW = GameImage.getScaledWidth(frameImages[9].image);
        int tileH = GameImage.getScaledHeight(frameImages[9].image);
        int cornerH = GameImage.getScaledHeight(frameImages[8].image);
        int cornerW = GameImage.getScaledWidth(frameImages[8].image);
        int iconW = GameImage.getScaledWidth(frameImages[10].image);
        int iconH = GameImage.getScaledHeight(frameImages[10].image);
        int count = width / tileW;
        int remainder = width % tileW;
        // Slot index for the extra middle tile that fills the gap a remainder leaves before the
        // right end piece.
        int reduceA = GameScreen2.hasPointerEvents ? count - 3 : count - 2;

        int textX = x + 3 + 2;
        int textY = y - cornerH + 3 + 3;
        int textH = cornerH - 12;
        int textW;
        textW = GameScreen2.hasPointerEvents
                ? cornerW - 3 - 2 + (count - 3) * tileW + (iconW - 20 - 5) + remainder
                : (cornerW - 3 - 2) * 2 + (count - 2) * tileW + remainder;

        // Example without pointer events: width 100, tileW 16 gives count 6 and remainder 4; loop
        // tiles cover up to x + 80, the last cap moves to x + 84, and this tile at x + 68 covers
        // the 4-pixel gap in between.
        g.drawImageRegion(frameImages[9], 0, 0, tileW, tileH, 0, x + remainder + reduceA * tileW, y - tileH - 1, 0);

        int j = 0;
        while (j < count) {
            GameImage src = j != 0 && j != count - 1 ? frameImages[9] : frameImages[8];
            int flip = j == count - 1 ? 2 : 0;
            int xx;
            if (GameScreen2.hasPointerEvents) {
                g.drawImageRegion(frameImages[10], 0, 0, iconW, iconH, 0, x + width - iconW, y - iconH - 1, 0);
                if (j == count - 1 || j == count - 2) {
                    ++j;
                    continue;
                }
            }

            xx = x + j * GameImage.getScaledWidth(src.image);
            int tmpY = y - GameImage.getScaledHeight(src.image) - 1;
            // With a remainder the last piece is moved flush to the right edge instead of leaving
            // the remainder bare.
            if (remainder > 0 && j == count - 1) {
                xx = x + width - GameImage.getScaledWidth(src.image);
            }

            g.drawImageRegion(src, 0, 0, GameImage.getScaledWidth(src.image),
                    GameImage.getScaledHeight(src.image), flip, xx, tmpY, 0);
            ++j;
        }

        TextRenderer font = getFont(0, 1);
        g.setClipRect(textX + 1, textY, textW - 1, textH);
        int anchor = 2;
        int tx = textX + textW / 2;
        // Stored statically for tick to read. Example: textW 80 and a title 100 pixels wide give
        // an overflow of 22, so tick scrolls the text up to 22 pixels.
        pendingTextOverflow = font.width(title) - (textW - 2);
        // Titles wider than the bar are left-aligned and scrolled by tick().
        if (pendingTextOverflow > 0) {
            anchor = 0;
            tx = textX + 1;
        }

        if (title != null && !title.equals("")) {
            // The text is shifted left by the current scroll offset and placed so a chat line is
            // vertically centred in the text area.
            font.draw(g, title, tx - scrollOffset, textY + textH / 2 - GameScreen2.chatLineHeight / 2, anchor);
        }

        // Restores the full-screen clip so later drawing is not confined to the title area.
        GameScreen2.clipScreen(g);
    }

    /**
     * Puts the title back at its start, clears the hold count, and sets the next scroll to begin
     * 1500 ms after the last frame time.
     */
    private static void resetTimer() {
        scrollOffset = 0;
        tickCounter = 0;
        expireTime = GameScreen2.lastFrameTime + 1500L;
    }

    /**
     * horizontal 0 lays count tiles of frameImages[3] left to right from x; any other value stacks
     * frameImages[17] top to bottom from y, each step being step pixels.
     */
    private static void drawTileRow(ScaledGraphics g, int x, int y, int step, int horizontal, int count) {
        g.setColor(-15463396);
        for (int i = 0; i < count; ++i) {
            int xx = horizontal == 0 ? x + i * step : x;
            int yy = horizontal == 0 ? y : y + i * step;
            int mode = horizontal == 0 ? 0 : 4;
            GameImage src = frameImages[3];
            if (mode == 4) {
                src = frameImages[17];
            }
            g.drawImageRegion(src, 0, 0, GameImage.getScaledWidth(src.image),
                    GameImage.getScaledHeight(src.image), 0, xx, yy, 0);
        }
    }

    /**
     * Only reorders the arguments for drawPanelBox.
     */
    public static void drawBoxWithStyle(ScaledGraphics g, int x, int y, int width, int height, int style) {
        drawPanelBox(g, style, x, y, width, height);
    }

    /**
     * Style 0 picks the small sprites and any other value the large ones. Corner frames 0 to 3 are
     * top-left, top-right, bottom-right and bottom-left, edge frames 0 to 3 are top, left, right
     * and bottom, and a sprite's offsetX serves as its frame width. Width and height are raised to
     * twice the corner width, so an 8-pixel request with 6-pixel corners becomes 12.
     */
    public static void drawPanelBox(ScaledGraphics g, int style, int x, int y, int width, int height) {
        FrameSprite corner = style == 0 ? smallCornerSprite : largeCornerSprite;
        FrameSprite edge = style == 0 ? smallBorderSprite : largeBorderSprite;
        if (width < corner.offsetX << 1) {
            width = corner.offsetX << 1;
        }
        if (height < corner.offsetX << 1) {
            height = corner.offsetX << 1;
        }
        int innerW = width - (corner.offsetX << 1);
        int innerH = height - (corner.frameHeight << 1);
        // With room between the corners the edges are tiled, the last tile aligned to the far end
        // as in drawFrame, then the inside is filled and the corners drawn on top; with no room
        // only the four corners are drawn, butted together.
        if (innerW > 0 || innerH > 0) {
            int count = innerW / edge.offsetX;
            if (innerW % edge.offsetX > 0) {
                ++count;
            }

            int i;
            for (i = 0; i < count; ++i) {
                if (i < count - 1) {
                    edge.drawFrameSimple(0, x + corner.offsetX + i * edge.offsetX, y, 0, g);
                    edge.drawFrameSimple(3, x + corner.offsetX + i * edge.offsetX, y + height - edge.frameHeight, 0, g);
                } else {
                    edge.drawFrameSimple(0, x + width - corner.offsetX - edge.offsetX, y, 0, g);
                    edge.drawFrameSimple(3, x + width - corner.offsetX - edge.offsetX, y + height - edge.frameHeight, 0, g);
                }
            }

            if (innerH > 0) {
                count = innerH / edge.frameHeight;
                if (innerH % edge.frameHeight > 0) {
                    ++count;
                }

                for (i = 0; i < count; ++i) {
                    if (i < count - 1) {
                        edge.drawFrameSimple(1, x, y + corner.frameHeight + i * edge.frameHeight, 0, g);
                        edge.drawFrameSimple(2, x + width - edge.offsetX, y + corner.frameHeight + i * edge.frameHeight, 0, g);
                    } else {
                        edge.drawFrameSimple(1, x, y + height - corner.frameHeight - edge.frameHeight, 0, g);
                        edge.drawFrameSimple(2, x + width - corner.offsetX, y + height - corner.frameHeight - edge.frameHeight, 0, g);
                    }
                }
            }

            g.setColor(-2982612);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
            corner.drawFrameSimple(0, x, y, 0, g);
            corner.drawFrameSimple(1, x + width - corner.offsetX, y, 0, g);
            corner.drawFrameSimple(2, x + width - corner.offsetX, y + height - corner.frameHeight, 0, g);
            corner.drawFrameSimple(3, x, y + height - corner.frameHeight, 0, g);
        } else {
            corner.drawFrameSimple(0, x, y, 0, g);
            corner.drawFrameSimple(1, x + corner.offsetX, y, 0, g);
            corner.drawFrameSimple(2, x + corner.offsetX, y + corner.frameHeight, 0, g);
            corner.drawFrameSimple(3, x, y + corner.frameHeight, 0, g);
        }
    }

    /**
     * Builds the same kind of frame as drawFrame from sprites: fill first, edges tiled with
     * frameEdgeSprite, corners last. The edge tiles step by the corner sprite's size and the last
     * tile in each run is aligned to end at the opposite corner.
     */
    public static void drawFramedPanel(ScaledGraphics g, int x, int y, int width, int height) {
        int cornerW = frameCornerSprite.offsetX;
        int cornerH = frameCornerSprite.frameHeight;
        int innerW = width - cornerW * 2;
        int innerH = height - cornerH * 2;
        g.setColor(-8041424);
        g.fillRect(x + cornerW, y + 2, width - cornerW * 2, height - 4);
        int countX = innerW / cornerW;
        if (innerW % cornerW > 0) {
            ++countX;
        }

        int i;
        for (i = 0; i < countX; ++i) {
            if (i < countX - 1) {
                frameEdgeSprite.drawFrameSimple(0, x + cornerW + i * cornerW, y, 0, g);
                frameEdgeSprite.drawFrameSimple(3, x + cornerW + i * cornerW, y + height - cornerH, 0, g);
            } else {
                frameEdgeSprite.drawFrameSimple(0, x + innerW, y, 0, g);
                frameEdgeSprite.drawFrameSimple(3, x + innerW, y + height - cornerH, 0, g);
            }
        }

        int countY = innerH / cornerH;
        if (innerH % cornerH > 0) {
            ++countY;
        }

        for (i = 0; i < countY; ++i) {
            if (i < countY - 1) {
                frameEdgeSprite.drawFrameSimple(1, x, y + cornerH + i * cornerH, 0, g);
                frameEdgeSprite.drawFrameSimple(2, x + width - cornerW, y + cornerH + i * cornerH, 0, g);
            } else {
                frameEdgeSprite.drawFrameSimple(1, x, y + innerH, 0, g);
                frameEdgeSprite.drawFrameSimple(2, x + width - cornerW, y + innerH, 0, g);
            }
        }
        frameCornerSprite.drawFrameSimple(0, x, y, 0, g);
        frameCornerSprite.drawFrameSimple(1, x + width - cornerW, y, 0, g);
        frameCornerSprite.drawFrameSimple(2, x + width - cornerW, y + height - cornerH, 0, g);
        frameCornerSprite.drawFrameSimple(3, x, y + height - cornerH, 0, g);
    }

    /**
     * At most one branch runs per call, in order: move press, then key 12, then key 13. A move
     * press uses the first command of the pending dialog's primary list when that list has
     * entries, otherwise the action button, and only when pointer events are available or key 5 is
     * held. Key 13 likewise prefers the secondary list over the bottom button. The button branches
     * release their key index before activating; the list branches do not.
     */
    public void handleActions() {
        if (GameScreen2.isMovePressed()) {
            if (GameScreen2.pendingDialog.primaryList.size() > 0) {
                ItemMenu.useFirstCommand(GameScreen2.pendingDialog.primaryList);
            } else if (actionButton != null) {
                int actionKey = GameScreen2.hasPointerEvents || GameScreen2.keyHeld[5] ? 1 : 0;
                if (actionKey != 0) {
                    GameScreen2.releaseKey(5);
                    GameScreen2.releaseButton(5);
                    actionButton.activate();
                }
            }
        } else if (GameScreen2.keyHeld[12]) {
            if (topButton != null) {
                GameScreen2.releaseKey(12);
                GameScreen2.releaseButton(12);
                topButton.activate();
            }
        } else if (GameScreen2.keyHeld[13]) {
            if (GameScreen2.pendingDialog.secondaryList.size() > 0) {
                ItemMenu.useFirstCommand(GameScreen2.pendingDialog.secondaryList);
            } else if (bottomButton != null) {
                GameScreen2.releaseKey(13);
                GameScreen2.releaseButton(13);
                bottomButton.activate();
            }
        }
    }

    /**
     * Activates useButton when key 41 is down, or key 13 when pointer events are available, and
     * there is a use button.
     */
    public final void handleUseButton() {
        if ((GameScreen2.isKeyDown(41) || GameScreen2.hasPointerEvents && GameScreen2.isKeyDown(13)) && useButton != null) {
            GameScreen2.releaseKey(41);
            GameScreen2.releaseButton(41);
            useButton.activate();
        }
    }

    /**
     * Works only with pointer events, checking the top, bottom and action buttons in turn. Each
     * updates its hover state for its slot; a visible button runs its own update, while a hidden
     * one is activated by a pointer inside its slot rectangle.
     */
    public void updateButtons() {
        if (GameScreen2.hasPointerEvents) {
            if (topButton != null) {
                topButton.updateHover(panelX, panelY, topButton.width, topButton.height);
                if (topButton.isVisible()) {
                    topButton.update();
                } else if (GameScreen2.isPointerInFirstRect(panelX, panelY, topButton.width, topButton.height, 0)) {
                    topButton.activate();
                }
            }

            if (bottomButton != null) {
                bottomButton.updateHover(panelX2, panelY2, bottomButton.width, bottomButton.height);
                if (bottomButton.isVisible()) {
                    bottomButton.update();
                } else if (GameScreen2.isPointerInFirstRect(panelX2, panelY2, bottomButton.width, bottomButton.height, 0)) {
                    bottomButton.activate();
                }
            }

            if (actionButton != null) {
                actionButton.updateHover(panelX3, panelY3, actionButton.width, actionButton.height);
                if (actionButton.isVisible()) {
                    actionButton.update();
                } else if (GameScreen2.isPointerInFirstRect(panelX3, panelY3, actionButton.width, actionButton.height, 0)) {
                    actionButton.activate();
                }
            }
        }
    }

    /**
     * Draws a font1_7 copy one pixel right and down as a shadow and then font1_0 over it, both
     * vertically centred on y by half of their own height.
     */
    public static void drawCenteredText(ScaledGraphics g, String text, int x, int y, int anchor) {
        TextRenderer.font1_7.draw(g, text, x + 1, y + 1 - TextRenderer.font1_7.height() / 2, 0);
        TextRenderer.font1_0.draw(g, text, x, y - TextRenderer.font1_0.height() / 2, 0);
    }

    /**
     * Turns an actor facing into one of the transform codes this class passes to drawImageRegion:
     * -1 gives 6, 0 gives 3, 1 gives 2, 2 gives 1, anything else 0.
     */
    public static int mapFacing(int actorFacing) {
        switch (actorFacing) {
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
     * State 0 and any unlisted state, including 4, give the same color drawSlotBox fills with;
     * state 5 gives the tint of drawInfoBox variant 1.
     */
    public static int stateColor(int hpState) {
        switch (hpState) {
            case 0:
            default:
                return -11646386;
            case 1:
                return -13990400;
            case 2:
                return -6597485;
            case 3:
                return -3898817;
            case 5:
                return -5790905;
        }
    }

    /**
     * Item classes map to tile types in pairs: 0 and 1 give 0, 2 and 3 give 4, 4 and 5 give 5, 6
     * and 7 give 2, and 8 to 10 give 3, so class 7 maps to 2; any other class keeps the default 6.
     */
    public static byte mapTileType(short itemClass) {
        byte tileType = 6;
        switch (itemClass) {
            case 0:
            case 1:
                tileType = 0;
                break;
            case 2:
            case 3:
                tileType = 4;
                break;
            case 4:
            case 5:
                tileType = 5;
                break;
            case 6:
            case 7:
                tileType = 2;
                break;
            case 8:
            case 9:
            case 10:
                tileType = 3;
        }

        return tileType;
    }

    /**
     * type picks the font family, 3, 0, 2, or font1 for any other value including 1, and index 0
     * to 8 picks a font within it; an out-of-range index falls back to the family's first font. In
     * the type 3 family indexes 0, 2, 7 and 8 all give font3_0. drawTitledBar calls this with 0
     * and 1, getting font1_0.
     */
    public static TextRenderer getFont(int index, int type) {
        TextRenderer font = TextRenderer.font1_0;
        if (type == 3) {
            switch (index) {
                case 0:
                    font = TextRenderer.font3_0;
                    break;
                case 1:
                    font = TextRenderer.font3_1;
                    break;
                case 2:
                    font = TextRenderer.font3_0;
                    break;
                case 3:
                    font = TextRenderer.font3_2;
                    break;
                case 4:
                    font = TextRenderer.font3_3;
                    break;
                case 5:
                    font = TextRenderer.font3_4;
                    break;
                case 6:
                    font = TextRenderer.font3_5;
                    break;
                case 7:
                    font = TextRenderer.font3_0;
                    break;
                case 8:
                    font = TextRenderer.font3_0;
                    break;
                default:
                    font = TextRenderer.font3_0;
            }
        } else if (type == 0) {
            switch (index) {
                case 0:
                    font = TextRenderer.font0_0;
                    break;
                case 1:
                    font = TextRenderer.font0_1;
                    break;
                case 2:
                    font = TextRenderer.font0_2;
                    break;
                case 3:
                    font = TextRenderer.font0_3;
                    break;
                case 4:
                    font = TextRenderer.font0_4;
                    break;
                case 5:
                    font = TextRenderer.font0_5;
                    break;
                case 6:
                    font = TextRenderer.font0_6;
                    break;
                case 7:
                    font = TextRenderer.font0_7;
                    break;
                case 8:
                    font = TextRenderer.font0_8;
                    break;
                default:
                    font = TextRenderer.font0_0;
            }
        } else if (type == 2) {
            switch (index) {
                case 0:
                    font = TextRenderer.font2_0;
                    break;
                case 1:
                    font = TextRenderer.font2_1;
                    break;
                case 2:
                    font = TextRenderer.font2_2;
                    break;
                case 3:
                    font = TextRenderer.font2_3;
                    break;
                case 4:
                    font = TextRenderer.font2_4;
                    break;
                case 5:
                    font = TextRenderer.font2_5;
                    break;
                case 6:
                    font = TextRenderer.font2_6;
                    break;
                case 7:
                    font = TextRenderer.font2_7;
                    break;
                case 8:
                    font = TextRenderer.font2_8;
                    break;
                default:
                    font = TextRenderer.font2_0;
            }
        } else {
            switch (index) {
                case 0:
                    font = TextRenderer.font1_0;
                    break;
                case 1:
                    font = TextRenderer.font1_1;
                    break;
                case 2:
                    font = TextRenderer.font1_2;
                    break;
                case 3:
                    font = TextRenderer.font1_3;
                    break;
                case 4:
                    font = TextRenderer.font1_4;
                    break;
                case 5:
                    font = TextRenderer.font1_5;
                    break;
                case 6:
                    font = TextRenderer.font1_6;
                    break;
                case 7:
                    font = TextRenderer.font1_7;
                    break;
                case 8:
                    font = TextRenderer.font1_8;
                    break;
                default:
                    font = TextRenderer.font1_0;
            }
        }

        return font;
    }

    /**
     * Pins the value into 0 to maxVal, testing for negatives first: -5 with maxVal 10 gives 0 and
     * 15 gives 10.
     */
    public static int clamp(int value, int maxVal, boolean shortened) {
        if (value < 0) {
            value = 0;
        } else if (value > maxVal) {
            value = maxVal;
        }

        return value;
    }

    /**
     * barSprite is an instance field, so each HudPanels builds its own and clearStatics leaves it
     * alone.
     */
    public final void drawBar(ScaledGraphics g, int x, int y, int width) {
        // The sprite is created on the first call; drawing starts with the next one.
        if (barSprite == null) {
            barSprite = new FrameSprite(195);
            return;
        }
        // Tiles the animated sprite across width centred on x, every tile showing the same frame,
        // which advances every third tick; the count rounds up and the last tile is aligned to the
        // right end. Example: width 50, tile width 16 gives 4 tiles at x - 25, x - 9, x + 7 and x
        // + 9.
        int t = width / barSprite.offsetX;
        if (width % barSprite.offsetX != 0) {
            ++t;
        }
        for (int i = 0; i < t; ++i) {
            int idx = GameScreen2.frameCounter / 3 % barSprite.frameCount;
            int tx = x - width / 2 + i * barSprite.offsetX;
            // The row is lifted by a third of the frame height above y.
            int ty = y - barSprite.frameHeight / 3;
            if (i == t - 1) {
                tx = x - width / 2 + width - barSprite.offsetX;
            }
            barSprite.drawFrameSimple(idx, tx, ty, 0, g);
        }
    }

    /**
     * alignment 1 makes the icon, gap and label block end at x, 2 centres it on x, and any other
     * value starts it at x. The label is vertically centred against the icon's frame height plus
     * one pixel. Any exception ends the draw silently. Example: icon 12 wide, label 40, gap 4 and
     * alignment 2 give startX = x - 28 and the label at x - 12.
     */
    public static void drawLabeledIcon(ScaledGraphics g, String label, TextRenderer font, FrameSprite icon, int anchor, int frameIndex, int x, int y, int alignment, int iconOffset, TextRenderer secondFont) {
        if (icon == null) {
            return;
        }
        try {
            int startX = x;
            if (alignment == 1) {
                startX -= icon.offsetX + font.width(label) + iconOffset;
            } else if (alignment == 2) {
                startX -= (icon.offsetX + font.width(label) + iconOffset) / 2;
            }

            int textX = startX + icon.offsetX + iconOffset;
            int divided = GameScreen2.frameCounter / 3;
            icon.drawFrameAt(frameIndex + 0, startX, y, 0, 20, g);
            font.draw(g, label, textX, y + (icon.frameHeight - font.height()) / 2 + 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Below the maximum level, ranks 1 to 3 use sprite frames 0 to 2 and any other rank frame 3.
     * At the maximum level the separate image is drawn once loaded; the call that loads it draws
     * nothing.
     */
    public static void drawRankIcon(ScaledGraphics g, int rank, int x, int y) {
        if (rank != PlayerActor.maxLevel) {
            rankSprite.drawFrameSimple(rank > 0 && rank < 4 ? rank - 1 : 3, x, y, 0, g);
        } else if (rankImage != null && rankImage.image != null) {
            g.drawImage(rankImage, x, y, 0);
        } else {
            rankImage = GameImage.load("/interface/i_rank_2.png");
        }
    }

    /**
     * Fetches through ImageCache2 with category 8 and the cacheOther cache and unwraps the image
     * field of the result.
     */
    public static GameImage loadImage(String iconName, String tag) {
        return ImageCache2.getImage((byte) 8, iconName, tag, ImageCache2.cacheOther).image;
    }

    /**
     * Cuts the image into frameCount equal frames stacked vertically, so a 32x96 image with 3
     * frames gives 32x32 frames; returns null when the cache has no image, and a frameCount of 0
     * throws ArithmeticException on the integer division.
     */
    public static FrameSprite loadSprite(String iconName, String tag, int frameCount) {
        FrameSprite sprite = null;
        GameImage img;
        if ((img = ImageCache2.getImage((byte) 8, iconName, tag, ImageCache2.cacheOther).image) != null) {
            sprite = new FrameSprite(img, img.getWidth(), img.getHeight() / frameCount);
        }
        return sprite;
    }

    /**
     * Width and height are rounded down to whole tiles so no partial tile is drawn; with 16-pixel
     * tiles a width of 50 becomes 48, three columns, and an area smaller than one tile draws
     * nothing.
     */
    public static void fillTiled(ScaledGraphics g, int x, int y, int width, int height) {
        if (width % emptyTile.getWidth() != 0) {
            width = width / emptyTile.getWidth() * emptyTile.getWidth();
        }
        if (height % emptyTile.getHeight() != 0) {
            height = height / emptyTile.getHeight() * emptyTile.getHeight();
        }
        for (int i = 0; i < width / emptyTile.getWidth(); ++i) {
            for (int j = 0; j < height / emptyTile.getHeight(); ++j) {
                int px = x + i * emptyTile.getWidth();
                int py = y + j * emptyTile.getHeight();
                g.drawImage(emptyTile, px, py, 0);
            }
        }
    }

    /**
     * Draws frame 0 of the third focus icon raised one pixel on every sixth frame, giving a small
     * bob; nothing is drawn when that icon is null.
     */
    public static void drawBanner(ScaledGraphics g, int x, int y, int variant) {
        int adjust;
        adjust = 0;
        if (GameScreen2.frameCounter % 6 == 0) {
            adjust = -1;
        }
        if (GameScreen.btnFocusIcons[2] != null) {
            GameScreen.btnFocusIcons[2].drawFrameSimple(0, x, y + adjust, 0, g);
        }
    }

    /**
     * Draws a fixed 10-pixel-tall strip of width w, then frames it from outside with the
     * speech-bubble border tiles: rows of borderTiles[2] for top, left, right and bottom edges,
     * borderTiles[0] for the corners, and borderTiles[1] 2 pixels below the strip, starting
     * cornerW left of its midpoint. Any exception ends the draw silently.
     */
    public static void drawScrollBar(ScaledGraphics g, int x, int y, int w, int h) {
        try {
            g.setColor(-855308);
            g.fillRect(x, y, w, 10);
            int cornerW = SpeechBubble.borderTiles[0].getWidth();
            int cornerH = SpeechBubble.borderTiles[0].getHeight() / 4;
            // The horizontal count rounds up and the last tile is aligned to end at x + w.
            int countX = w / cornerW;
            if (w % cornerW > 0) {
                ++countX;
            }

            int i;
            for (i = 0; i < countX; ++i) {
                if (i < countX - 1) {
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, 0, cornerW, cornerH, 0, x + i * cornerW, y - cornerH, 0);
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH * 3, cornerW, cornerH, 0, x + i * cornerW, y + 10, 0);
                } else {
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, 0, cornerW, cornerH, 0, x + w - cornerW, y - cornerH, 0);
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH * 3, cornerW, cornerH, 0, x + w - cornerW, y + 10, 0);
                }
            }

            // The sides cover the fixed 10-pixel height; with 4-pixel tiles that is 3 tiles, the
            // last aligned to start at y + 6.
            int countY = 10 / cornerH;
            if (10 % cornerH > 0) {
                ++countY;
            }
            for (i = 0; i < countY; ++i) {
                if (i < countY - 1) {
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH, cornerW, cornerH, 0, x - cornerW, y + i * cornerH, 0);
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH * 2, cornerW, cornerH, 0, x + w, y + i * cornerH, 0);
                } else {
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH, cornerW, cornerH, 0, x - cornerW, y + 10 - cornerH, 0);
                    g.drawImageRegion(SpeechBubble.borderTiles[2], 0, cornerH * 2, cornerW, cornerH, 0, x + w, y + 10 - cornerH, 0);
                }
            }

            g.drawImageRegion(SpeechBubble.borderTiles[0], 0, 0, cornerW, cornerH, 0, x - cornerW, y - cornerH, 0);
            g.drawImageRegion(SpeechBubble.borderTiles[0], 0, cornerH, cornerW, cornerH, 0, x + w, y - cornerH, 0);
            g.drawImageRegion(SpeechBubble.borderTiles[0], 0, cornerH * 3, cornerW, cornerH, 0, x - cornerW, y + 10, 0);
            g.drawImageRegion(SpeechBubble.borderTiles[0], 0, cornerH * 2, cornerW, cornerH, 0, x + w, y + 10, 0);
            g.drawImage(SpeechBubble.borderTiles[1], x + w / 2 - cornerW, y + 10 + 2, 0);

        } catch (Exception e) {
        }
    }

    /**
     * Nulls every static image and sprite and zeroes the slot positions and scroll state; instance
     * fields such as the buttons and barSprite are untouched, and the helpers that dereference
     * these sprites need them reassigned before being called again.
     */
    public static void clearStatics() {
        edgeSizes = null;
        gradientColors = null;
        frameImages = null;
        cornerImage = barImage = tabImage = slotImage = tileImage = markerImage = panelImage = frameImage = closeIcon = arrowIcon = gemIcon = emptyTile = rankImage = null;
        heartSprite = coinSprite = frameCornerSprite = frameEdgeSprite = counterSprite = null;
        smallCornerSprite = largeCornerSprite = smallEdgeSprite = largeEdgeSprite = ribbonSprite = badgeSprite = tooltipSprite = barLeftSprite = barRightSprite = barFillSprite = trophySprite = shieldSprite = swordSprite = potionSprite = keySprite = rankSprite = bannerSprite = cursorSprite = starSprite = lockSprite = medalSprite = scrollSprite = flagSprite = ringSprite = smallBorderSprite = largeBorderSprite = null;
        panelX = panelY = panelX2 = panelY2 = panelX3 = panelY3 = 0;
        scrollOffset = pendingTextOverflow = lastCheckedTick = tickCounter = 0;
        expireTime = 0L;
    }

    /**
     * Replaces frameImages with a fresh array of 22 null slots, dropping any images that were
     * stored in it.
     */
    public static void initStaticData() {
        edgeSizes = new int[]{2, 1, 1};
        gradientColors = new int[][]{{-1, -1776411, -3289393, -5066061, -7105388, -8882056}, {-16715264, -16718592, -16724992, -16731392, -16738048, -16744448}, {-3276545, -4718363, -6094644, -7405389, -8781671, -10092416}, {-33024, -1740032, -3381760, -5023488, -6730752, -8372224}, {-16740097, -16743707, -16749108, -16752717, -16756071, -16759680}, {-1024, -1714176, -4142080, -5000960, -6713344, -8486912}, {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        frameImages = new GameImage[22];
        int[] palette = {-15463396, -855308};
    }
    /**
     * Pixels the current title is shifted left, advanced by tick and cleared by resetTimer.
     */
    private static int scrollOffset;
    /**
     * Title width beyond the bar's text area, written by drawTitledBar on each draw and read by
     * tick.
     */
    private static int pendingTextOverflow;
    /**
     * Overflow value tick last saw; a change triggers resetTimer.
     */
    private static int lastCheckedTick;
    /**
     * Calls spent holding the fully scrolled title before it starts over.
     */
    private static int tickCounter;
    /**
     * Time, on the lastFrameTime scale, after which scrolling may begin.
     */
    private static long expireTime;

    /**
     * Drawn in the left slot; activated by key 12 or a pointer in that slot.
     */
    public MenuItem topButton;

    /**
     * Drawn in the right slot; activated by key 13 when the dialog's secondary list is empty, or
     * by a pointer.
     */
    public MenuItem bottomButton;

    /**
     * Drawn in the centre slot; activated by a move press when the primary list is empty, or by a
     * pointer.
     */
    public MenuItem actionButton;

    /**
     * Not drawn by drawButtons; handleUseButton is the only method here that activates it.
     */
    public MenuItem useButton;

    /**
     * Created with argument 195 on the first drawBar call.
     */
    private FrameSprite barSprite;

}

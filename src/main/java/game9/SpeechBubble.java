/*
 * Draws a framed speech bubble of wrapped text above an anchor point, split into pages on
 * newlines, with an optional icon or a row of items beneath the text. showText or
 * showTextWithItems sizes the box and sets an expiry time. tick slides the box into place, and
 * resetState advances the pages as each one expires. render tiles edges and corners from the
 * static frames images around a filled rectangle.
 */
package game9;

import game9.com.team.sttt.ScreenInfo;

public final class SpeechBubble extends GameOverlay {

    public int anchorX;
    public int anchorY;
    public String lines[];
    private String sourceLines[];
    private boolean hasItems;
    private ObjectList items;
    private int[][] itemOffsets;
    public int width;
    public int height;
    public int pageIndex;
    /**
     * 0 picks a time from the line count, -1 keeps resetState from expiring the bubble, and any
     * other value is a number of seconds.
     */
    private int durationSec;
    private long expireTime5;
    private int counter;
    private GameImage icon;
    /**
     * Starts at 20 on each new page and drops by 2 per tick, so the box rises into place over 10
     * ticks.
     */
    private int scrollOffset;
    private int maxWidth;
    public static GameImage frames[];

    public SpeechBubble() {
        anchorX = ScreenInfo.halfWidth;
        anchorY = ScreenInfo.halfHeight;
        hasItems = false;
        counter = 0;
        items = new ObjectList();
        pageIndex = 0;
        maxWidth = 100;
        int ai[] = {
                0xff140c1c, 0xfff2f2f4
        };
    }

    /**
     * Clamps the measured width to 20 through 100, e.g. 140 becomes 100 and 12 becomes 20, then
     * shows the first page through layoutPage.
     */
    public final void showText(String s, GameImage l, int m) {
        hasItems = false;
        durationSec = m;
        s = s.trim();
        width = Font.defaultFont.measureWidth(s);
        if (width > 100) {
            width = 100;
        } else if (width < 20) {
            width = 20;
        }
        scrollOffset = 20;
        sourceLines = Font.split(s, "\n");
        pageIndex = 0;
        icon = l;
        layoutPage();
    }

    /**
     * Lays out only the first page, without layoutPage, and reserves a 20-pixel row under the text
     * for the items.
     */
    public final void showTextWithItems(String s, ObjectList o, int m) {
        hasItems = true;
        items = o;
        durationSec = m;
        s = s.trim();
        width = Font.defaultFont.measureWidth(s);
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < 20) {
            width = 20;
        }
        scrollOffset = 20;
        sourceLines = Font.split(s, "\n");
        pageIndex = 0;
        lines = Font.defaultFont.wrapText(sourceLines[pageIndex], width);
        height = lines.length * GameCanvas.lineHeight;
        if (items.size() > 0) {
            height = lines.length * GameCanvas.lineHeight + 20;
            // Each item takes 20 pixels; the box widens to fit them, but not past the screen width
            // minus 10.
            int k = 20 * items.size();
            if (k > width) {
                width = k;
            }
            if (width > ScreenInfo.screenWidth - 10) {
                width = ScreenInfo.screenWidth - 10;
            }
            itemOffsets = ArrayFactory.newIntPairs(items.size(), 2);
            for (int l = 0; l < items.size(); l++) {
                Item item;
                if ((item = (Item) items.get(l)) != null) {
                    // Items are centered on anchorX: three items get x offsets -30, -10 and 10,
                    // and they sit 2 pixels below the last text line.
                    itemOffsets[l][0] = l * 20 - items.size() * 20 / 2;
                    itemOffsets[l][1] = lines.length * GameCanvas.lineHeight + 2;
                }
            }

        }
        if (durationSec == 0) {
            if (lines.length <= 2) {
                expireTime5 = GameCanvas.lastFrameMillis + 3000L;
            } else {
                expireTime5 = GameCanvas.lastFrameMillis + 6000L;
            }
        } else {
            expireTime5 = GameCanvas.lastFrameMillis + durationSec * 1000;
        }
    }

    /**
     * Wraps the current page; a page of four or more lines is rewrapped at maxWidth (100). An icon
     * widens a narrower box to the icon's width plus 20 and adds the icon's height plus 10. When
     * durationSec is 0, expiry is 3 s for up to two lines and 6 s for more.
     */
    private void layoutPage() {
        lines = Font.defaultFont.wrapText(sourceLines[pageIndex], width);
        if (lines.length >= 4) {
            width = maxWidth;
            lines = Font.defaultFont.wrapText(sourceLines[pageIndex], width);
        }
        height = lines.length * GameCanvas.lineHeight;
        if (icon != null) {
            if (width < icon.width()) {
                width = icon.width() + 20;
            }
            if (height < lines.length * GameCanvas.lineHeight + icon.height()) {
                height = lines.length * GameCanvas.lineHeight + icon.height() + 10;
            }
        }
        if (durationSec == 0) {
            if (lines.length <= 2) {
                expireTime5 = GameCanvas.lastFrameMillis + 3000L;
            } else {
                expireTime5 = GameCanvas.lastFrameMillis + 6000L;
            }
        } else {
            expireTime5 = GameCanvas.lastFrameMillis + durationSec * 1000;
        }
    }

    public final void tick() {
        if (scrollOffset > 0) {
            scrollOffset -= 2;
        }
    }

    /**
     * Exceptions, such as frames slots still null from cinitclone, are printed and the bubble is
     * skipped. j is the left edge and i is the text top: anchorY - height plus the slide offset,
     * raised a further 10.
     */
    public final void render(ScaledGraphics ad1) {
        if (GameScreen2.isOnScreen(anchorX, anchorY, width, height)) {
            try {
                int i = (anchorY - height + scrollOffset) - 10;
                int j = anchorX - width / 2;
                ad1.setColor(0xfff2f2f4);
                ad1.fillRect(j - 1, i - 1, width + 2, height + 2);
                // Tiles are frames[0]'s width by a quarter of its height. Rows 0, 1, 2 and 3 of
                // frames[2] give the top, left, right and bottom edges, and frames[0] rows give
                // the corners, with row 2 bottom-right and row 3 bottom-left.
                int k = frames[0].width();
                int l = frames[0].height() / 4;
                // The tile count rounds up and the last tile is aligned to the right end, so the
                // edge meets the corner; e.g. width 50 with 8-wide tiles draws 7, the last at j +
                // 42.
                int i1 = width / k;
                if (width % k > 0) {
                    i1++;
                }
                for (int j1 = 0; j1 < i1; j1++) {
                    if (j1 < i1 - 1) {
                        ad1.drawRegion(frames[2], 0, 0, k, l, 0, j + j1 * k, i - l, 0);
                        ad1.drawRegion(frames[2], 0, l * 3, k, l, 0, j + j1 * k, i + height, 0);
                    } else {
                        ad1.drawRegion(frames[2], 0, 0, k, l, 0, (j + width) - k, i - l, 0);
                        ad1.drawRegion(frames[2], 0, l * 3, k, l, 0, (j + width) - k, i + height, 0);
                    }
                }

                int j1 = height / l;
                if (height % l > 0) {
                    j1++;
                }
                for (int k1 = 0; k1 < j1; k1++) {
                    if (k1 < j1 - 1) {
                        ad1.drawRegion(frames[2], 0, l * 1, k, l, 0, j - l, i + k1 * l, 0);
                        ad1.drawRegion(frames[2], 0, l * 2, k, l, 0, j + width, i + k1 * l, 0);
                    } else {
                        ad1.drawRegion(frames[2], 0, l * 1, k, l, 0, j - l, (i + height) - l, 0);
                        ad1.drawRegion(frames[2], 0, l * 2, k, l, 0, j + width, (i + height) - l, 0);
                    }
                }

                ad1.drawRegion(frames[0], 0, 0, k, l, 0, j - k, i - l, 0);
                ad1.drawRegion(frames[0], 0, l * 1, k, l, 0, j + width, i - l, 0);
                ad1.drawRegion(frames[0], 0, l * 3, k, l, 0, j - k, i + height, 0);
                ad1.drawRegion(frames[0], 0, l * 2, k, l, 0, j + width, i + height, 0);
                ad1.drawImage(frames[1], (j + width / 2) - k, i + height + 2, 0);
                for (int l1 = 0; l1 < lines.length; l1++) {
                    Font.defaultFont.drawString(ad1, lines[l1], j + width / 2, i + l1 * GameCanvas.lineHeight, 2);
                }

                if (icon != null) {
                    ad1.drawImage(icon, (j + width / 2) - icon.width() / 2, (i + lines.length * GameCanvas.lineHeight) + 5, 0);
                }
                if (hasItems) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Item item;
                        if ((item = (Item) items.get(i2)) != null) {
                            int j2 = anchorX + itemOffsets[i2][0];
                            int k2 = i + itemOffsets[i2][1];
                            item.draw(ad1, j2, k2, GameImage.tilesWideOf(uiImages[4].image), true, true);
                            ad1.drawImage(uiImages[4], j2, k2, 0);
                        }
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void setAnchor(int i, int j) {
        anchorX = i;
        anchorY = j;
    }

    public final void setPage(int i) {
        if (sourceLines != null && i < sourceLines.length - 1) {
            pageIndex = i;
            layoutPage();
        }
    }

    /**
     * Returns true once the current page's time is up and no pages remain. An earlier expiry moves
     * to the next page, restarts the slide and returns false.
     */
    public final boolean resetState() {
        if (expireTime5 - GameCanvas.lastFrameMillis <= 0L && durationSec != -1) {
            if (sourceLines != null && pageIndex < sourceLines.length - 1) {
                pageIndex++;
                layoutPage();
                scrollOffset = 20;
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static void clears() {
        frames = null;
    }

    static {
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Creates three empty image slots, which must be filled before render can draw.
     */
    public static void cinitclone() {
        frames = new GameImage[3];
    }
}

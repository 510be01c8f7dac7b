/*
 * Speech bubble overlay that wraps text into pages and draws it inside a tiled frame. showText and
 * showPortraitText set a clamped width, split the text on newlines into pages, lay out the first
 * page and set an expiry time. advancePage moves to the next page once that time passes and
 * reports true after the last page. updateTimer shrinks the pop-in offset, and renderOverlay draws
 * the frame, tail, text, optional icon and portraits using the static frameImages, which must be
 * loaded first.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class TextBubble extends Overlay {

    private int lineOffset;
    /**
     * Pop-in offset in pixels added to the top edge; set to 20 for each page and reduced by 2 per
     * updateTimer, so the bubble rises into place over 10 ticks.
     */
    private int timer;
    public int x;
    public int y;
    public int width;
    public int height;
    public String[] lines;
    /**
     * Pages produced by splitting the text on newlines; lineIndex selects the page that lines
     * holds.
     */
    private String[] sourceLines;
    public int lineIndex;
    /**
     * Frame time at which the current page ends: 3 s for up to two lines, 6 s for more, or
     * duration seconds when duration is not zero.
     */
    private long expireTime;
    /**
     * A duration of -1 keeps the current page indefinitely, since advancePage then never advances.
     */
    private int duration;
    private GameImage icon;

    private boolean hasPortraits;
    private ObjectList portraits;
    private int maxWidth;
    /**
     * One row per portrait: the x offset from the bubble centre and the y offset from the bubble
     * top.
     */
    private int[][] portraitOffsets;

    /**
     * Three border images that cinitclone creates empty; a draw before they are loaded fails
     * inside renderOverlay's catch.
     */
    public static GameImage[] frameImages;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        frameImages = new GameImage[3];
    }

    public TextBubble() {
        this.lineOffset = 0;
        this.x = GameLoopCanvas.halfWidth;
        this.y = GameLoopCanvas.halfHeight;
        this.lineIndex = 0;
        this.hasPortraits = false;
        this.portraits = new ObjectList();
        this.maxWidth = 100;
        int[] colors = new int[]{-15463396, -855308};
    }

    public final void showText(String text, GameImage icon, int duration) {
        hasPortraits = false;
        this.duration = duration;
        text = text.trim();
        // Width starts from the measured text clamped to 20 to 100, so a 140-pixel text gets 100;
        // layoutLines may then widen it to maxWidth.
        width = Font.defaultFont.measure(text);
        if (width > 100) {
            width = 100;
        } else if (width < 20) {
            width = 20;
        }
        timer = 20;
        sourceLines = Font.split(text, "\n");
        lineIndex = 0;
        this.icon = icon;
        layoutLines();
    }

    public final void showPortraitText(String text, ObjectList portraits, int duration) {
        hasPortraits = true;
        this.portraits = portraits;
        this.duration = duration;
        text = text.trim();
        width = Font.defaultFont.measure(text);
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < 20) {
            width = 20;
        }
        timer = 20;
        sourceLines = Font.split(text, "\n");
        lineIndex = 0;
        // Only the first page is wrapped here, and icon sizing is not applied, since this path
        // never calls layoutLines.
        lines = Font.defaultFont.wrap(sourceLines[lineIndex], width);
        height = lines.length * GameCanvas.tabHeight;

        int i;
        // Portraits add a 20-pixel row under the text and a 20-pixel slot each. The bubble widens
        // to fit the slots, capped at screen width minus 10.
        if (this.portraits.size() > 0) {
            height = lines.length * GameCanvas.tabHeight + 20;
            int portraitWidth = 20 * this.portraits.size();
            if (portraitWidth > width) {
                width = portraitWidth;
            }
            if (width > GameLoopCanvas.screenWidth - 10) {
                width = GameLoopCanvas.screenWidth - 10;
            }
            portraitOffsets = GridFactory.newGrid(this.portraits.size(), 2);
            i = 0;
            while (i < this.portraits.size()) {
                Item item = (Item) this.portraits.get(i);
                if (item != null) {
                    // Slots are centred on the bubble: with 3 portraits, 20 * 3 / 2 = 30, so the
                    // offsets are -30, -10 and 10.
                    this.portraitOffsets[i][0] = i * 20 - 20 * this.portraits.size() / 2;
                    this.portraitOffsets[i][1] = lines.length * GameCanvas.tabHeight + 2;
                }
                ++i;
            }
        }

        if (this.duration == 0) {
            if (lines.length <= 2) {
                expireTime = GameCanvas.lastFrameTime + 3000L;
            } else {
                expireTime = GameCanvas.lastFrameTime + 6000L;
            }
        } else {
            expireTime = GameCanvas.lastFrameTime + this.duration * 1000;
        }
    }

    /**
     * Wraps the current page, and rewraps it at maxWidth when it runs to four or more lines. An
     * icon widens the box to icon width plus 20 when the box is narrower, and adds the icon height
     * plus 10 below the text. The page expiry restarts.
     */
    private void layoutLines() {
        String rawLine = sourceLines[lineIndex];
        lines = Font.defaultFont.wrap(rawLine, width);
        if (lines.length >= 4) {
            width = maxWidth;
            lines = Font.defaultFont.wrap(rawLine, width);
        }
        height = lines.length * GameCanvas.tabHeight;
        if (icon != null) {
            if (width < icon.getWidth()) {
                width = icon.getWidth() + 20;
            }
            if (height < lines.length * GameCanvas.tabHeight + icon.getHeight()) {
                height = lines.length * GameCanvas.tabHeight + icon.getHeight() + 10;
            }
        }
        if (duration == 0) {
            if (lines.length <= 2) {
                expireTime = GameCanvas.lastFrameTime + 3000L;
            } else {
                expireTime = GameCanvas.lastFrameTime + 6000L;
            }
        } else {
            expireTime = GameCanvas.lastFrameTime + duration * 1000;
        }
    }

    /**
     * Returns false while the page still has time or duration is -1. After expiry it moves to the
     * next page and restarts the pop-in, returning true only once the last page has expired.
     */
    public final boolean advancePage() {
        if (expireTime - GameCanvas.lastFrameTime <= 0L && duration != -1) {
            if (sourceLines != null && lineIndex < sourceLines.length - 1) {
                ++lineIndex;
                layoutLines();
                timer = 20;
                return false;
            }
            return true;
        }
        return false;
    }

    public final void updateTimer() {
        if (timer > 0) {
            timer -= 2;
        }
    }

    public final void renderOverlay(ScaledGraphics g) {
        if (!WorldScreen.isOnScreen(x, y, width, height)) {
            return;
        }
        // The box sits above y, raised 10 pixels and lowered by the pop-in timer; x is its
        // horizontal centre.
        int topY = y - height + timer - 10;
        int leftX = x - width / 2;
        try {
            g.setColor(-855308);
            g.fillRect(leftX - 1, topY - 1, width + 2, height + 2);

            // border pieces: edges from frameImages[2], corners from frameImages[0], tail from frameImages[1]
            int tileWidth = frameImages[0].getWidth();
            // Each border image holds four tiles stacked vertically, so one tile is a quarter of
            // the image height.
            int tileHeight = frameImages[0].getHeight() / 4;

            // The tile count rounds up, so a width of 100 with 16-pixel tiles needs 7. The last
            // tile is aligned to the right edge and overlaps the one before it.
            int topRepeats = width / tileWidth;
            if (width % tileWidth > 0) {
                ++topRepeats;
            }

            int i;
            for (i = 0; i < topRepeats; ++i) {
                if (i < topRepeats - 1) {
                    g.drawRegion(frameImages[2], 0, 0, tileWidth, tileHeight, 0,
                            leftX + i * tileWidth, topY - tileHeight, 0);
                    g.drawRegion(frameImages[2], 0, tileHeight * 3, tileWidth, tileHeight, 0,
                            leftX + i * tileWidth, topY + height, 0);
                } else {
                    g.drawRegion(frameImages[2], 0, 0, tileWidth, tileHeight, 0,
                            leftX + width - tileWidth, topY - tileHeight, 0);
                    g.drawRegion(frameImages[2], 0, tileHeight * 3, tileWidth, tileHeight, 0,
                            leftX + width - tileWidth, topY + height, 0);
                }
            }

            // The sides repeat the same scheme with tile height, and the last tile is aligned to
            // the bottom edge.
            topRepeats = height / tileHeight;
            if (height % tileHeight > 0) {
                ++topRepeats;
            }

            for (i = 0; i < topRepeats; ++i) {
                if (i < topRepeats - 1) {
                    g.drawRegion(frameImages[2], 0, tileHeight, tileWidth, tileHeight, 0,
                            leftX - tileHeight, topY + i * tileHeight, 0);
                    g.drawRegion(frameImages[2], 0, tileHeight * 2, tileWidth, tileHeight, 0,
                            leftX + width, topY + i * tileHeight, 0);
                } else {
                    g.drawRegion(frameImages[2], 0, tileHeight, tileWidth, tileHeight, 0,
                            leftX - tileHeight, topY + height - tileHeight, 0);
                    g.drawRegion(frameImages[2], 0, tileHeight * 2, tileWidth, tileHeight, 0,
                            leftX + width, topY + height - tileHeight, 0);
                }
            }

            // Corner tiles: rows 0, 1, 3 and 2 of frameImages[0] go top-left, top-right,
            // bottom-left and bottom-right.
            g.drawRegion(frameImages[0], 0, 0, tileWidth, tileHeight, 0,
                    leftX - tileWidth, topY - tileHeight, 0);
            g.drawRegion(frameImages[0], 0, tileHeight, tileWidth, tileHeight, 0,
                    leftX + width, topY - tileHeight, 0);
            g.drawRegion(frameImages[0], 0, tileHeight * 3, tileWidth, tileHeight, 0,
                    leftX - tileWidth, topY + height, 0);
            g.drawRegion(frameImages[0], 0, tileHeight * 2, tileWidth, tileHeight, 0,
                    leftX + width, topY + height, 0);

            // The tail hangs 2 pixels below the box, left of centre by one tile width.
            g.drawImage(frameImages[1], leftX + width / 2 - tileWidth,
                    topY + height + 2, 0);

            // Lines are centred on the box and spaced by tabHeight, so they fill exactly the
            // height layoutLines computed.
            for (i = 0; i < lines.length; ++i) {
                Font.defaultFont.drawText(g, lines[i], leftX + width / 2, topY
                        + i * GameCanvas.tabHeight, 2);
            }

            if (icon != null) {
                g.drawImage(icon, leftX + width / 2 - icon.getWidth() / 2, topY
                        + lines.length * GameCanvas.tabHeight + 5, 0);
            }

            if (hasPortraits) {
                for (i = 0; i < portraits.size(); ++i) {
                    Item item = (Item) portraits.get(i);
                    if (item != null) {
                        // Slots are placed from x rather than leftX, because their offsets are
                        // measured from the centre.
                        int portraitCenterX = x + portraitOffsets[i][0];
                        int portraitCenterY = topY + portraitOffsets[i][1];
                        item.draw(g, portraitCenterX, portraitCenterY, GameImage.widthOf(Overlay.frameIcons[4].image),
                                true, true);
                        g.drawImage(Overlay.frameIcons[4], portraitCenterX, portraitCenterY, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Accepts only indices below the last page; relayout resets the expiry but not the pop-in
     * timer.
     */
    public final void setLine(int line) {
        if (sourceLines != null && line < sourceLines.length - 1) {
            lineIndex = line;
            layoutLines();
        }
    }

    public static void clears() {
        frameImages = null;
    }
}

/*
 * Speech bubble drawn at a screen position. It shows text split into pages on newlines, and
 * optionally an icon or a row of items. showText or showItems lays out the first page and sets an
 * expiry time, and tick slides the bubble into place. resetTimer, polled by the owner, moves to
 * the next page as each one expires and returns true once the last page has run out. render tiles
 * a framed box from the three shared frameImages2 images around the text.
 */
package game6;

import game.com.team.sttt.GameView;

public final class SpeechBubble extends HudRenderer {

    /**
     * Used as corner rows (index 0), tail (1) and edge rows (2), with images 0 and 2 each split
     * into four stacked rows. cinitclone only creates three null slots, so all of them must be set
     * before render.
     */
    public static ResourceImage frameImages2[];
    private String sourceLines[];
    public String wrappedLines[];
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    /**
     * Vertical slide offset: it starts at 20 on each new page and drops by 2 per tick, so the
     * bubble rises 20 units over 10 ticks.
     */
    private int displayTimer;
    /**
     * Absolute frameTime at which the current page expires.
     */
    private long expireTime2;
    private int scrollOffset;
    /**
     * 0 picks 3 or 6 seconds from the line count, -1 never expires, and other values are seconds.
     */
    private int durationSeconds;
    private ResourceImage icon;
    private boolean hasItems;
    private VectorList items;
    /**
     * Per-item x offset from centerX and y offset from the bubble top.
     */
    private int itemOffsets[][];
    /**
     * Width cap for showItems, and the width used when a page wraps to four or more lines.
     */
    private int maxWidth;
    public int lineIndex;

    public SpeechBubble() {
        scrollOffset = 0;
        centerX = GameView.viewHalfWidth;
        centerY = GameView.viewHalfHeight;
        hasItems = false;
        items = new VectorList();
        maxWidth = 100;
        lineIndex = 0;
        int colors[] = {-15463396, -855308};
    }

    public void showText(String text, ResourceImage icon, int duration) {
        hasItems = false;
        durationSeconds = duration;
        text = text.trim();
        // The width comes from the whole unwrapped text, clamped to 20..100, before wrapping.
        if((width = Font.defaultFont.stringWidth(text)) > 100)
            width = 100;
        else
        if(width < 20)
            width = 20;
        displayTimer = 20;
        sourceLines = Font.split(text, "\n");
        lineIndex = 0;
        this.icon = icon;
        layoutLines();
    }

    public void showItems(String text, VectorList what, int duration) {
        hasItems = true;
        items = what;
        durationSeconds = duration;
        text = text.trim();
        if((width = Font.defaultFont.stringWidth(text)) > maxWidth)
            width = maxWidth;
        else
        if(width < 20)
            width = 20;
        displayTimer = 20;
        sourceLines = Font.split(text, "\n");
        lineIndex = 0;
        SpeechBubble bubble = this;
        bubble.wrappedLines = Font.defaultFont.wrap(bubble.sourceLines[bubble.lineIndex], bubble.width);
        bubble.height = bubble.wrappedLines.length * GameCanvas.lineHeight;
        // Items add a 20-unit row under the text, widen the bubble to 20 units per item, and cap
        // it at the view width minus 10.
        if(bubble.items.size() > 0) {
            bubble.height = bubble.wrappedLines.length * GameCanvas.lineHeight + 20;
            int width;
            if((width = bubble.items.size() * 20) > bubble.width)
                bubble.width = width;
            if(bubble.width > GameView.viewWidth - 10)
                bubble.width = GameView.viewWidth - 10;
            bubble.itemOffsets = GridFactory.create(bubble.items.size(), 2);
            for(int i1 = 0; i1 < bubble.items.size(); i1++) {
                Item item;
                if((item = (Item)bubble.items.get(i1)) != null) {
                    // Items are centred on centerX, 20 units apart: with 3 items the x offsets are
                    // -30, -10 and 10.
                    bubble.itemOffsets[i1][0] = i1 * 20 - (bubble.items.size() * 20) / 2;
                    bubble.itemOffsets[i1][1] = bubble.wrappedLines.length * GameCanvas.lineHeight + 2;
                }
            }
        }

        // This path does not call layoutLines, so a long first page is not re-wrapped at maxWidth
        // here; the expiry rule is the same.
        if(bubble.durationSeconds == 0) {
            if(bubble.wrappedLines.length <= 2)
                bubble.expireTime2 = GameCanvas.frameTime + 3000L;
            else
                bubble.expireTime2 = GameCanvas.frameTime + 6000L;
        } else {
            bubble.expireTime2 = GameCanvas.frameTime + (long)(bubble.durationSeconds * 1000);
        }
    }

    private void layoutLines() {
        // Wraps the current page. Four or more lines are re-wrapped at maxWidth, which can cut the
        // line count when the width was below 100.
        wrappedLines = Font.defaultFont.wrap(sourceLines[lineIndex], width);
        if(wrappedLines.length >= 4) {
            width = maxWidth;
            wrappedLines = Font.defaultFont.wrap(sourceLines[lineIndex], width);
        }
        height = wrappedLines.length * GameCanvas.lineHeight;
        // An icon widens the bubble to the icon's width plus 20 when the bubble is narrower, and
        // adds the icon's height plus 10 below the text.
        if(icon != null) {
            if(width < icon.getTilesWide())
                width = icon.getTilesWide() + 20;
            if(height < wrappedLines.length * GameCanvas.lineHeight + icon.getTilesHigh())
                height = wrappedLines.length * GameCanvas.lineHeight + icon.getTilesHigh() + 10;
        }
        // Each layout restarts the expiry: with duration 0, a page of up to 2 lines stays 3
        // seconds and longer pages 6. With -1 the time lands in the past, but resetTimer ignores
        // it.
        if(durationSeconds == 0) {
            if(wrappedLines.length <= 2)
                expireTime2 = GameCanvas.frameTime + 3000L;
            else
                expireTime2 = GameCanvas.frameTime + 6000L;
        } else {
            expireTime2 = GameCanvas.frameTime + (long)(durationSeconds * 1000);
        }
    }

    public void tick() {
        if(displayTimer > 0)
            displayTimer -= 2;
    }

    public void render(ScaledGraphics gfx) {
        if(GameScreen.isInView(centerX, centerY, width, height)) {
            ScaledGraphics gfx2 = gfx;
            SpeechBubble bubble = this;
            try {
                // displayTimer pushes the bubble down while it slides in; left centres it on
                // centerX.
                int top = (bubble.centerY - bubble.height + bubble.displayTimer) - 10;
                int left = bubble.centerX - bubble.width / 2;
                gfx2.setColor(-855308);
                gfx2.fillRect(left - 1, top - 1, bubble.width + 2, bubble.height + 2);
                int tileW = frameImages2[0].getTilesWide();
                int stripH = frameImages2[0].getTilesHigh() / 4;
                // Edges use ceil(width / tileW) tiles, and the last one is aligned to the right
                // edge, overlapping its neighbour: width 50 with tileW 16 puts tiles at 0, 16, 32
                // and 34.
                int tileCountX = bubble.width / tileW;
                if(bubble.width % tileW > 0)
                    tileCountX++;
                for(int tx = 0; tx < tileCountX; tx++)
                    if(tx < tileCountX - 1) {
                        gfx2.drawImageRegion(frameImages2[2], 0, 0, tileW, stripH, 0, left + tx * tileW, top - stripH, 0);
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH * 3, tileW, stripH, 0, left + tx * tileW, top + bubble.height, 0);
                    } else {
                        gfx2.drawImageRegion(frameImages2[2], 0, 0, tileW, stripH, 0, (left + bubble.width) - tileW, top - stripH, 0);
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH * 3, tileW, stripH, 0, (left + bubble.width) - tileW, top + bubble.height, 0);
                    }

                // The side edges repeat the same scheme with stripH, the last strip aligned to the
                // bottom.
                int tileCountY = bubble.height / stripH;
                if(bubble.height % stripH > 0)
                    tileCountY++;
                for(int ty = 0; ty < tileCountY; ty++)
                    if(ty < tileCountY - 1) {
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH, tileW, stripH, 0, left - stripH, top + ty * stripH, 0);
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH * 2, tileW, stripH, 0, left + bubble.width, top + ty * stripH, 0);
                    } else {
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH, tileW, stripH, 0, left - stripH, (top + bubble.height) - stripH, 0);
                        gfx2.drawImageRegion(frameImages2[2], 0, stripH * 2, tileW, stripH, 0, (left + bubble.width) - 0, (top + bubble.height) - stripH, 0);
                    }

                // Corners come from the rows of image 0, placed around the outer frame; the tail
                // is then drawn under the bubble's middle.
                gfx2.drawImageRegion(frameImages2[0], 0, 0, tileW, stripH, 0, left - tileW, top - stripH, 0);
                gfx2.drawImageRegion(frameImages2[0], 0, stripH, tileW, stripH, 0, left + bubble.width, top - stripH, 0);
                gfx2.drawImageRegion(frameImages2[0], 0, stripH * 3, tileW, stripH, 0, left - tileW, top + bubble.height, 0);
                gfx2.drawImageRegion(frameImages2[0], 0, stripH * 2, tileW, stripH, 0, (left + bubble.width) - 0, top + bubble.height, 0);
                gfx2.drawImage(frameImages2[1], left + bubble.width / 2 - tileW, top + bubble.height + 2, 0);
                for(int li = 0; li < bubble.wrappedLines.length; li++)
                    Font.defaultFont.drawString(gfx2, bubble.wrappedLines[li], left + bubble.width / 2, top + li * GameCanvas.lineHeight, 2);

                // The icon sits centred, 5 units below the text.
                if(bubble.icon != null)
                    gfx2.drawImage(bubble.icon, left + bubble.width / 2 - bubble.icon.getTilesWide() / 2, top + bubble.wrappedLines.length * GameCanvas.lineHeight + 5, 0);
                if(bubble.hasItems) {
                    for(int ii = 0; ii < bubble.items.size(); ii++) {
                        Item item;
                        if((item = (Item)bubble.items.get(ii)) != null) {
                            int itemX = bubble.centerX + bubble.itemOffsets[ii][0];
                            int itemY = top + bubble.itemOffsets[ii][1];
                            // Each non-null item is drawn at its precomputed offset with the
                            // HudRenderer item frame over it.
                            item.draw(gfx2, itemX, itemY, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), true, true);
                            gfx2.drawImage(HudRenderer.frameImages[4], itemX, itemY, 0);
                        }
                    }

                }
            }
            catch(Exception e) {
                // Drawing errors, such as unset frame images, are printed and the bubble is
                // skipped for that frame.
                e.printStackTrace();
            }
        }
    }

    public void setPosition(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setLine(int lineNum) {
        // Ignored when there is no text or lineNum is not below the last page index; with 3 pages
        // only 0 and 1 are accepted.
        if(sourceLines == null || lineNum >= sourceLines.length - 1) return;
        lineIndex = lineNum;
        layoutLines();
    }

    public boolean resetTimer() {
        // Only an expired page of a bubble whose duration is not -1 can change anything.
        if(expireTime2 - GameCanvas.frameTime <= 0L && durationSeconds != -1)
            if(sourceLines == null || lineIndex >= sourceLines.length - 1)
                return true;
            else
            {
                // Moves to the next page, which restarts its expiry and slide-in. For example, two
                // one-line pages with duration 0 show 3 seconds each before true is returned.
                lineIndex++;
                layoutLines();
                displayTimer = 20;
            }
        return false;
    }

    public static void clears() {
        frameImages2 = null;
    }

    public static void cinitclone() {
        // Three empty frame image slots.
        frameImages2 = new ResourceImage[3];
    }

    static {
        // On class load, registers the class under id 17 and creates the slots.
        Static.regClass(17);
        cinitclone();
    }
}

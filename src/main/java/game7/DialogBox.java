/*
 * Shows a timed speech bubble above an anchor point. The text is split into pages on newlines, and
 * the current page is wrapped to a clamped width. The box is sized to fit that page plus an
 * optional icon or a row of item slots. setText or setItemText fills the state, tick slides the
 * box up into place, and drawPanels paints the frame, text and extras. isFinished steps through
 * the pages as each page's timer runs out. frameImages is shared by every box, read by drawPanels
 * and dropped by clearStatics.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

// Speech bubble: wrapped text in a framed box, with an optional icon or a row of items below it.
public final class DialogBox extends Hud {

    static {
        Static.regClass(17);
        initStatics();
    }

    public int boxX;
    public int boxY;
    /**
     * Vertical slide offset added to the box's top. It is set to 20 when text is shown and reduced
     * by 2 per tick, so the box rises into place over 10 ticks.
     */
    private int scrollOffset;
    public int height;
    public int width;
    private int pad;
    /**
     * Wrapped lines of the current page only; height is derived from their count.
     */
    public String[] lines;
    /**
     * Pages of the text, split on newlines; lineIndex selects the page being shown.
     */
    private String[] rawLines;
    /**
     * Three frame images: index 0 holds the four corners stacked vertically, index 1 is drawn
     * under the box's bottom center, and index 2 holds the four edge strips stacked vertically.
     */
    public static GameImage[] frameImages;
    /**
     * Absolute frameTime deadline for the current page.
     */
    private long expireTime;
    private GameImage icon;
    /**
     * Seconds each page stays up. 0 picks 3 or 6 seconds by line count, and -1 makes isFinished
     * never report expiry.
     */
    private int duration;
    private boolean hasItems;
    private ItemList items;
    private int maxWidth;
    /**
     * For each item, the x offset from boxX (the box's horizontal center) and the y offset from
     * the box's top edge.
     */
    private int[][] itemOffsets;
    public int lineIndex;

    public static void initStatics() {
        DialogBox.frameImages = new GameImage[3];
    }

    public DialogBox() {
        // The box starts anchored at half the screen size in tiles until setPosition moves it.
        this.boxX = GameCanvas.halfTilesWidth;
        this.boxY = GameCanvas.halfTilesHeight;
        this.pad = 0;
        this.hasItems = false;
        this.items = new ItemList();
        this.maxWidth = 100;
        this.lineIndex = 0;
        int[] colors = {-15463396, -855308};
    }

    public final void setText(final String s, final GameImage icon, final int duration) {
        this.hasItems = false;
        this.duration = duration;
        // Width starts as the trimmed text's full pixel width, clamped to 20..100, so only text
        // wider than 100 pixels wraps. For example, a 250-pixel string wraps into lines of at most
        // 100.
        this.width = Font.fontInstance.stringWidth(s.trim());
        if (this.width > 100) {
            this.width = 100;
        } else if (this.width < 20) {
            this.width = 20;
        }
        // Restarts the slide-in from 20 pixels below the resting position.
        this.scrollOffset = 20;
        this.rawLines = Font.split(s.trim(), "\n");
        this.lineIndex = 0;
        this.icon = icon;
        this.layoutLines();
    }

    /**
     * Only the first page is wrapped here, and the box is sized and timed without layoutLines, so
     * no icon is considered and a fourth line does not widen the box to maxWidth.
     */
    public final void setItemText(final String s, final ItemList items, final int duration) {
        this.hasItems = true;
        this.items = items;
        this.duration = duration;
        this.width = Font.fontInstance.stringWidth(s.trim());
        if (this.width > this.maxWidth) {
            this.width = this.maxWidth;
        } else if (this.width < 20) {
            this.width = 20;
        }
        this.scrollOffset = 20;
        this.rawLines = Font.split(s.trim(), "\n");
        this.lineIndex = 0;
        this.lines = Font.fontInstance.wrapText(this.rawLines[this.lineIndex], this.width);
        this.height = this.lines.length * MainCanvas.fontSize;
        if (this.items.size() > 0) {
            // Items add a 20-pixel row under the text. The box grows to 20 pixels per item, capped
            // at 10 under the screen width in tiles.
            this.height = this.lines.length * MainCanvas.fontSize + 20;
            final int n2;
            if ((n2 = 20 * this.items.size()) > this.width) {
                this.width = n2;
            }
            if (this.width > GameCanvas.screenTilesWidth - 10) {
                this.width = GameCanvas.screenTilesWidth - 10;
            }
            this.itemOffsets = PointArrayFactory.newPairArray(this.items.size(), 2);
            for (int i = 0; i < this.items.size(); ++i) {
                final Item d;
                if ((d = (Item) this.items.get(i)) != null) {
                    // Centers the row on boxX. With 3 items the offsets are -30, -10 and 10, and
                    // each slot is 20 wide; the row sits 2 pixels below the last text line.
                    this.itemOffsets[i][0] = i * 20 - this.items.size() * 20 / 2;
                    this.itemOffsets[i][1] = this.lines.length * MainCanvas.fontSize + 2;
                }
            }
        }
        if (this.duration == 0) {
            if (this.lines.length <= 2) {
                this.expireTime = MainCanvas.frameTime + 3000L;
                return;
            }
            this.expireTime = MainCanvas.frameTime + 6000L;
        } else {
            this.expireTime = MainCanvas.frameTime + this.duration * 1000;
        }
    }

    /**
     * Callers set rawLines, lineIndex and width first. If the page wraps to four or more lines, it
     * is rewrapped at maxWidth; the box then grows for the icon and the page timer restarts.
     */
    private void layoutLines() {
        this.lines = Font.fontInstance.wrapText(this.rawLines[this.lineIndex], this.width);
        if (this.lines.length >= 4) {
            this.width = this.maxWidth;
            this.lines = Font.fontInstance.wrapText(this.rawLines[this.lineIndex], this.width);
        }
        this.height = this.lines.length * MainCanvas.fontSize;
        if (this.icon != null) {
            if (this.width < this.icon.getTileWidth()) {
                this.width = this.icon.getTileWidth() + 20;
            }
            // The icon goes under the text with 10 extra pixels. For example, 2 lines at fontSize
            // 12 and a 16-pixel icon give a height of 24 + 16 + 10 = 50.
            if (this.height < this.lines.length * MainCanvas.fontSize + this.icon.getTileHeight()) {
                this.height = this.lines.length * MainCanvas.fontSize + this.icon.getTileHeight() + 10;
            }
        }
        // Duration 0 means automatic: pages of up to 2 lines stay 3 seconds and longer pages stay
        // 6. Otherwise duration is in seconds, so 4 gives 4000 ms.
        if (this.duration == 0) {
            if (this.lines.length <= 2) {
                this.expireTime = MainCanvas.frameTime + 3000L;
                return;
            }
            this.expireTime = MainCanvas.frameTime + 6000L;
        } else {
            this.expireTime = MainCanvas.frameTime + this.duration * 1000;
        }
    }

    @Override
    public final void tick() {
        // Steps of 2 from 20 end exactly at 0, so the offset never goes negative.
        if (this.scrollOffset > 0) {
            this.scrollOffset -= 2;
        }
    }

    @Override
    public final void drawPanels(final ScaledGraphics ScaledGraphics) {
        if (!GameScreen.isInView(this.boxX, this.boxY, this.width, this.height)) {
            return;
        }
        final ScaledGraphics ScaledGraphics2 = ScaledGraphics;
        final DialogBox dialogBox2 = this;
        try {
            // The box's top sits height + 10 pixels above boxY, pushed down by the remaining slide
            // offset; the left edge centers the box on boxX.
            final int n = dialogBox2.boxY - dialogBox2.height + dialogBox2.scrollOffset - 10;
            final int n3 = dialogBox2.boxX - dialogBox2.width / 2;
            ScaledGraphics2.setColor(-855308);
            ScaledGraphics2.fillRect(n3 - 1, n - 1, dialogBox2.width + 2, dialogBox2.height + 2);
            final int tileWidth = DialogBox.frameImages[0].getTileWidth();
            // Each frame image holds four pieces stacked vertically, so one piece is a quarter of
            // the image height.
            final int tileHeight = DialogBox.frameImages[0].getTileHeight() / 4;
            // Counts the tiles needed to span the width, rounded up; width 100 with 16-pixel tiles
            // gives 7.
            int n6 = dialogBox2.width / tileWidth;
            if (dialogBox2.width % tileWidth > 0) {
                ++n6;
            }
            // top and bottom edges
            for (int i = 0; i < n6; ++i) {
                // The last tile is right-aligned to the box's right edge, so the strip stops at
                // the corner. In the example it starts at offset 84, overlapping the tile at 80.
                if (i < n6 - 1) {
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, 0, tileWidth, tileHeight, 0, n3 + i * tileWidth, n - tileHeight, 0);
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight * 3, tileWidth, tileHeight, 0, n3 + i * tileWidth, n + dialogBox2.height, 0);
                } else {
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, 0, tileWidth, tileHeight, 0, n3 + dialogBox2.width - tileWidth, n - tileHeight, 0);
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight * 3, tileWidth, tileHeight, 0, n3 + dialogBox2.width - tileWidth, n + dialogBox2.height, 0);
                }
            }
            // The vertical edges use the same rounding, with piece 1 of the edge image on the left
            // and piece 2 on the right.
            int j = dialogBox2.height / tileHeight;
            if (dialogBox2.height % tileHeight > 0) {
                ++j;
            }
            // left and right edges
            for (int k = 0; k < j; ++k) {
                if (k < j - 1) {
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight, tileWidth, tileHeight, 0, n3 - tileHeight, n + k * tileHeight, 0);
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight * 2, tileWidth, tileHeight, 0, n3 + dialogBox2.width, n + k * tileHeight, 0);
                } else {
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight, tileWidth, tileHeight, 0, n3 - tileHeight, n + dialogBox2.height - tileHeight, 0);
                    ScaledGraphics2.drawRegion(DialogBox.frameImages[2], 0, tileHeight * 2, tileWidth, tileHeight, 0, n3 + dialogBox2.width, n + dialogBox2.height - tileHeight, 0);
                }
            }
            // corners and the pointer below the box
            ScaledGraphics2.drawRegion(DialogBox.frameImages[0], 0, 0, tileWidth, tileHeight, 0, n3 - tileWidth, n - tileHeight, 0);
            ScaledGraphics2.drawRegion(DialogBox.frameImages[0], 0, tileHeight, tileWidth, tileHeight, 0, n3 + dialogBox2.width, n - tileHeight, 0);
            ScaledGraphics2.drawRegion(DialogBox.frameImages[0], 0, tileHeight * 3, tileWidth, tileHeight, 0, n3 - tileWidth, n + dialogBox2.height, 0);
            ScaledGraphics2.drawRegion(DialogBox.frameImages[0], 0, tileHeight * 2, tileWidth, tileHeight, 0, n3 + dialogBox2.width, n + dialogBox2.height, 0);
            ScaledGraphics2.drawImage(DialogBox.frameImages[1], n3 + dialogBox2.width / 2 - tileWidth, n + dialogBox2.height + 2, 0);
            // Lines start at the box's top, one fontSize apart, each placed at the box's
            // horizontal center.
            for (int l = 0; l < dialogBox2.lines.length; ++l) {
                Font.fontInstance.drawString(ScaledGraphics2, dialogBox2.lines[l], n3 + dialogBox2.width / 2, n + l * MainCanvas.fontSize, 2);
            }
            // The icon is centered 5 pixels below the text, inside the extra height that
            // layoutLines reserved.
            if (dialogBox2.icon != null) {
                ScaledGraphics2.drawImage(dialogBox2.icon, n3 + dialogBox2.width / 2 - dialogBox2.icon.getTileWidth() / 2, n + dialogBox2.lines.length * MainCanvas.fontSize + 5, 0);
            }
            if (dialogBox2.hasItems) {
                for (int n8 = 0; n8 < dialogBox2.items.size(); ++n8) {
                    final Item n7;
                    if ((n7 = (Item) dialogBox2.items.get(n8)) != null) {
                        // Item positions are relative to boxX and to the sliding top edge, so the
                        // items move with the box.
                        final int n9 = dialogBox2.boxX + dialogBox2.itemOffsets[n8][0];
                        final int n10 = n + dialogBox2.itemOffsets[n8][1];
                        n7.drawItem(ScaledGraphics2, n9, n10, GameImage.tileWidthOf(Hud.sprites[4].image), true, true);
                        // Hud.sprites[4] is drawn over each item at the same spot, and its tile
                        // width is also passed to drawItem.
                        ScaledGraphics2.drawImage(Hud.sprites[4], n9, n10, 0);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while drawing, such as frameImages not being loaded, is printed, and the
            // rest of that frame is skipped.
            ex.printStackTrace();
        }
    }

    public final void setPosition(final int boxX, final int boxY) {
        this.boxX = boxX;
        this.boxY = boxY;
    }

    public final void setLineIndex(final int lineIndex) {
        // Only acts when rawLines is set and the index is below rawLines.length - 1. layoutLines
        // then re-lays out that page and restarts its timer.
        if (this.rawLines != null && lineIndex < this.rawLines.length - 1) {
            this.lineIndex = lineIndex;
            this.layoutLines();
        }
    }

    @Override
    public final boolean isFinished() {
        // Once the page's time is up (never for duration -1), the box moves to the next page and
        // slides it in again. It reports finished only after the last page expires, so three
        // automatic pages take 3 to 6 seconds each.
        if (this.expireTime - MainCanvas.frameTime <= 0L && this.duration != -1) {
            if (this.rawLines != null && this.lineIndex < this.rawLines.length - 1) {
                ++this.lineIndex;
                this.layoutLines();
                this.scrollOffset = 20;
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static void clearStatics() {
        // Drops the shared frame images; initStatics must run again before drawPanels can draw a
        // frame.
        DialogBox.frameImages = null;
    }
}

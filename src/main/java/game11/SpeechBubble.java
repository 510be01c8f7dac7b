package game11;

import com.team.sttt4.GameCanvas;

// A speech bubble-style alert window
public final class SpeechBubble extends HudPanels
{
    // Position of the bubble
    public int posX;
    public int posY;

    // Dimensions of this window
    public int width;
    public int height;

    // Slide-in offset and expiry time
    private int hideTimer;
    private long expireTime8;
    private GameImage icon;

    // Text to display in window
    private String[] sourceLines;

    private int padding = 0;

    // Line-wrapped lines of text
    public String[] wrappedLines;

    // Current number of seconds to display for

    private int durationSeconds;
    // Border images
    public static GameImage[] borderTiles;
    // Current page of text to display in window
    public int pageIndex;
    // Whether this bubble contains items
    private boolean withItems;
    // Items to display in bubble
    private ObjectList items;
    // Item offsets (x, y) inside the bubble
    private int[][] itemOffsets;

    // Max Width of SpeechBubble
    private int maxWidth;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        borderTiles = new GameImage[3];
    }
    public static void clears() {
        borderTiles = null;
    }
    /**
     * SpeechBubble constructor.
     */
    public SpeechBubble()
    {
        this.withItems = false;

        this.maxWidth	  = 100;
        this.pageIndex    = 0;
        this.items        = new ObjectList();
        int[] texta = {-15463396, -855308};
        this.posX         = GameCanvas.centerX;
        this.posY         = GameCanvas.centerY;
    }

    /**
     * Displays a new SpeechBubble
     *
     * @param strings String to display in bubble
     * @param image Image to add to the speech bubble
     * @param patience Seconds per page; 0 picks a default, -1 never expires
     */
    public final void showText(String strings, GameImage image, int patience) {

        this.withItems = false;
        this.durationSeconds = patience;

        strings = strings.trim();

        this.width = TextRenderer.defaultFont.measureWidth(strings);

        // Width is clamped to 20..100 before wrapping; layoutPage widens it to maxWidth when a
        // page needs 4 or more lines.
        if (this.width > 100) {
            this.width = 100;
        } else if (this.width < 20) {
            this.width = 20;
        }

        // Both hideTimer and the expiry are reset here, so each new text restarts the slide-in and
        // its timeout.
        this.hideTimer = 20;  // slide-in offset, reduced by 2 each tick
        this.sourceLines = TextRenderer.splitLines(strings, "\n");
        this.pageIndex = 0;
        this.icon = image;
        this.layoutPage();

    }

    /**
     * Shows a new speech bubble with items
     *
     * @param userInput Text to display in bubble
     * @param items items to display in bubble
     * @param maxDelay Seconds per page; 0 picks a default, -1 never expires
     */
    public final void showTextWithItems(String userInput, ObjectList items, int maxDelay)
    {
        this.withItems = true;
        this.items = items;
        this.durationSeconds = maxDelay;

        userInput = userInput.trim();

        this.width = TextRenderer.defaultFont.measureWidth(userInput);

        if (this.width > maxWidth) {
            this.width = maxWidth;
        } else if (this.width < 20) {
            this.width = 20;
        }

        this.hideTimer = 20;
        this.sourceLines = TextRenderer.splitLines(userInput, "\n");
        this.pageIndex = 0;

        this.wrappedLines = TextRenderer.defaultFont.wrapText(this.sourceLines[this.pageIndex], this.width);
        this.height       = this.wrappedLines.length * GameScreen2.chatLineHeight;

        if (this.items.size() > 0) {
            this.height = this.wrappedLines.length * GameScreen2.chatLineHeight + 20;

            // Items take 20 px each, and the bubble grows to fit them, up to 10 px less than the
            // screen width.
            int width = this.items.size() * 20; 	// 20 pixels per item
            if(width > this.width) {
                this.width = width;
            }
            if (this.width > GameCanvas.screenWidth - 10) {
                this.width = GameCanvas.screenWidth - 10;
            }

            this.itemOffsets = IntPairs.createPairs(this.items.size(), 2);
            for (int idx = 0; idx < this.items.size(); idx++) {
                Item item = (Item) this.items.get(idx);
                if (item != null) {
                    // items are centred in a row below the text
                    this.itemOffsets[idx][0] = idx * 20 - (this.items.size() * 20) / 2;
                    this.itemOffsets[idx][1] = this.wrappedLines.length * GameScreen2.chatLineHeight + 2;
                }
            }
        }

        // Zero means a default: 3 s for up to two lines, 6 s for more.
        if (this.durationSeconds == 0) {
            if (this.wrappedLines.length <= 2) {
                this.expireTime8 = GameScreen2.lastFrameTime + 3000;
            }
            else {
                this.expireTime8 = GameScreen2.lastFrameTime + 6000;
            }
        }
        else {
            this.expireTime8 = GameScreen2.lastFrameTime + (this.durationSeconds * 1000);
        }
    }

    /**
     * Lays out current text page
     */
    private void layoutPage()
    {
        // Throws when pageIndex is past the last page. setPage and resetTimer keep it in range.
        this.wrappedLines = TextRenderer.defaultFont.wrapText(this.sourceLines[this.pageIndex], this.width);

        if (this.wrappedLines.length >= 4) {
            this.width = this.maxWidth;
            this.wrappedLines = TextRenderer.defaultFont.wrapText(this.sourceLines[this.pageIndex], this.width);
        }

        this.height = this.wrappedLines.length * GameScreen2.chatLineHeight;

        if (this.icon != null) {
            if (this.width < this.icon.getWidth()) {
                // A narrow bubble is widened to the icon width plus a 20 px margin. The height
                // gets 10 px extra below the text.
                this.width = this.icon.getWidth() + 20;
            }

            if (this.height < (this.wrappedLines.length * GameScreen2.chatLineHeight) + this.icon.getHeight()) {
                this.height = (this.wrappedLines.length * GameScreen2.chatLineHeight) + this.icon.getHeight() + 10;
            }
        }

        if (this.durationSeconds == 0) {
            if (this.wrappedLines.length <= 2)
                this.expireTime8 = GameScreen2.lastFrameTime + 3000; // 3s
            else
                this.expireTime8 = GameScreen2.lastFrameTime + 6000; // 6s
        }
        else {
            this.expireTime8 = GameScreen2.lastFrameTime + (this.durationSeconds * 1000);
        }
    }






    /**
     * Ticks the speech bubble
     */
    public final void tick()
    {
        if (this.hideTimer > 0) {
            this.hideTimer -= 2;
        }
    }

    /**
     * Renders the SpeechBubble
     *
     * @param graphics The graphics context to use to draw
     */
    public final void renderHud(ScaledGraphics graphics)
    {
        if (Game2.isOnScreen(this.posX, this.posY, this.width, this.height)) {
            ScaledGraphics speechPaper = graphics;
            SpeechBubble pageNumber = this;
            try
            {
                // bubble background and border
                int sX = pageNumber.posY - pageNumber.height + pageNumber.hideTimer - 10;
                int sY = pageNumber.posX - pageNumber.width / 2;
                speechPaper.setColor(-855308);
                speechPaper.fillRect(sY - 1, sX - 1, pageNumber.width + 2, pageNumber.height + 2);
                int whichNumber = borderTiles[0].getWidth();
                // borderTiles[0] and [2] hold four stacked tiles each. borderTiles[0] is four
                // corners, borderTiles[2] is four edge pieces, top, left, right and bottom.
                int pageLines = borderTiles[0].getHeight() / 4;
                int whichGrid = pageNumber.width / whichNumber;

                int tX= 0;
                if ((pageNumber.width % whichNumber) > 0) whichGrid++;
                for(tX = 0; tX < whichGrid ; tX++){
                   if(tX  < whichGrid-1) {
                       speechPaper.drawImageRegion(borderTiles[2],0,0,whichNumber,pageLines,0,sY+whichNumber*tX,sX-pageLines,0);
                       speechPaper.drawImageRegion(borderTiles[2],0,pageLines*3,whichNumber,pageLines,0,sY+whichNumber*tX,sX+pageNumber.height,0);
                    }else{
                       // The last tile sits flush with the right edge so the row does not overrun
                       // the bubble when the width is not a whole number of tiles.
                       speechPaper.drawImageRegion(borderTiles[2],0,0,whichNumber,pageLines,0,sY+pageNumber.width-whichNumber,sX-pageLines,0);
                       speechPaper.drawImageRegion(borderTiles[2],0,pageLines*3,whichNumber,pageLines,0,sY+pageNumber.width-whichNumber,sX+pageNumber.height,0);
                   }
                }
                int tY = pageNumber.height/pageLines;
                if((pageNumber.height%pageLines)>0)tY++;
                for(tX = 0; tX < tY ; tX++){
                    if(tX < tY-1){
                        speechPaper.drawImageRegion(borderTiles[2],0,pageLines,whichNumber,pageLines,0,sY-pageLines,sX+tX*pageLines, 0);
                        speechPaper.drawImageRegion(borderTiles[2],0,pageLines*2,whichNumber,pageLines,0,sY+pageNumber.width,sX+tX*pageLines, 0);
                    }else{
                        speechPaper.drawImageRegion(borderTiles[2],0,pageLines,whichNumber,pageLines,0,sY-pageLines,sX+pageNumber.height-pageLines, 0);
                        speechPaper.drawImageRegion(borderTiles[2],0,pageLines*2,whichNumber,pageLines,0,sY+pageNumber.width,sX+pageNumber.height-pageLines, 0);
                    }
                }

                speechPaper.drawImageRegion(borderTiles[0],0,0,whichNumber,pageLines,0,sY-whichNumber,sX - pageLines, 0);
                speechPaper.drawImageRegion(borderTiles[0],0,pageLines,whichNumber, pageLines, 0, sY + pageNumber.width ,sX - pageLines, 0);
                speechPaper.drawImageRegion(borderTiles[0],0,pageLines*3,whichNumber,pageLines,0,sY-whichNumber,sX + pageNumber.height,0);
                speechPaper.drawImageRegion(borderTiles[0],0,pageLines*2,whichNumber,pageLines,0,sY+pageNumber.width,sX + pageNumber.height,0);



                speechPaper.drawImage(borderTiles[1],(sY + pageNumber.width/2)-whichNumber,sX + pageNumber.height + 2,0);



                for (int pageLine = 0; pageLine < pageNumber.wrappedLines.length; pageLine++) {
                    TextRenderer.defaultFont.drawString(
                            speechPaper,
                            pageNumber.wrappedLines[pageLine],
                            sY + pageNumber.width/2, sX + pageLine * GameScreen2.chatLineHeight, 2);
                }
                if (pageNumber.icon != null) {
                    speechPaper.drawImage(
                            pageNumber.icon,
                            sY + pageNumber.width/2 - pageNumber.icon.getWidth() / 2,
                            sX + pageNumber.wrappedLines.length * GameScreen2.chatLineHeight + 5,
                            0
                    );
                }
                if (pageNumber.withItems) {
                    for (int pageLine = 0; pageLine < pageNumber.items.size(); pageLine++) {
                        // item icon with its frame
                        Item item = (Item) pageNumber.items.get(pageLine);
                        if(item != null) {
                            int pageLineWidth = pageNumber.posX + pageNumber.itemOffsets[pageLine][0];
                            int pageLineHeight = sX + pageNumber.itemOffsets[pageLine][1];

                            item.drawItem(speechPaper, pageLineWidth, pageLineHeight, GameImage.getScaledWidth(HudPanels.frameImages[4].image), true, true);
                            speechPaper.drawImage(HudPanels.frameImages[4], pageLineWidth, pageLineHeight, 0);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the position of the speech bubble
     *
     * @param x X coordinate for speech bubble
     * @param y Y coordinate for speech bubble
     */
    public final void setPosition(int x, int y)
    {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Sets page number
     *
     * @param idx The index to set
     */
    public final void setPage(int idx)
    {
        // The final page cannot be chosen here because the check stops at length-1; resetTimer can
        // still reach it.
        if (this.sourceLines != null && idx < this.sourceLines.length - 1) {
            this.pageIndex = idx;
            this.layoutPage();
        }
    }

    /**
     * Moves to the next page once the current one has expired
     *
     * @return true if the last page has expired
     */
    public final boolean resetTimer()
    {
        // A duration of -1 never expires. Otherwise the bubble moves to the next page and slides
        // in again, and returns true once the last page has expired.
        if (this.expireTime8 - GameScreen2.lastFrameTime <= 0 && this.durationSeconds != -1) {
            if (this.sourceLines == null || this.pageIndex >= this.sourceLines.length - 1) {
                return true;
            }

            this.pageIndex++;
            this.layoutPage();

            this.hideTimer = 20;
        }

        return false;
    }

}

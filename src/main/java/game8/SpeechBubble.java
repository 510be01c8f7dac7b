/*
 * Speech bubble drawn above an anchor point. Its text is split into pages at newlines, each page
 * is wrapped to the bubble width, and an optional icon or row of items can sit below the text. A
 * setText method sizes the bubble and sets an expiry time, update() slides it into place,
 * drawOverlay() paints a tiled border from the shared frames images, and resetTimer() moves to the
 * next page when time runs out and reports when the last page has expired.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class SpeechBubble extends SpriteObject {
   /**
    * Anchor point: x is the bubble's horizontal centre, and the box bottom sits 10 pixels above y;
    * both default to the screen centre.
    */
   public int x = GameCanvas.halfWidth;
   public int y = GameCanvas.halfHeight;
   /**
    * Extra downward shift, reset to 20 for new text or a new page and reduced by 2 per update, so
    * the bubble rises into place over 10 updates.
    */
   private int slideOffset;
   public int height;
   public int width;
   private int count = 0;
   public String[] wrappedLines;
   private String[] textLines;
   /**
    * From its use in drawing: [0] holds the corners, [1] the tail and [2] the edges, with images 0
    * and 2 stacking four tile rows. cinitclone only allocates the array, so all three must be
    * loaded before drawOverlay.
    */
   public static GameImage[] frames;
   private long expireTime;
   private GameImage icon;
   /**
    * Seconds to show each page. A value of 0 picks 3 or 6 seconds from the line count, and -1
    * keeps resetTimer from ever expiring the page.
    */
   private int duration;
   private boolean hasItems = false;
   private ItemList items = new ItemList();
   /**
    * Width cap for item bubbles and for text that wraps to 4 or more lines.
    */
   private int maxWidth = 100;
   /**
    * Per item: x offset from the anchor x and y offset from the box top.
    */
   private int[][] itemOffsets;
   public int pageIndex = 0;

   static {
	  Static.regClass(17);
	  cinitclone();
   }

   public static void cinitclone() {
	  frames = new GameImage[3];
   }

   public SpeechBubble() {
      int[] colors = new int[]{-15463396, -855308};
   }

   /**
    * Width is the trimmed text's pixel width clamped to 20..100; the text is then split into pages
    * at newlines and page 0 is laid out.
    */
   public final void setTextWithIcon(String line, GameImage icon, int duration) {
      this.hasItems = false;
      this.duration = duration;
      line = line.trim();
      this.width = Font.normal.stringWidth(line);
      if(this.width > 100) {
         this.width = 100;
      } else if(this.width < 20) {
         this.width = 20;
      }

      this.slideOffset = 20;
      this.textLines = Font.split(line, "\n");
      this.pageIndex = 0;
      this.icon = icon;
      this.layoutLines();
   }

   /**
    * Lays out page 0 inline instead of through layoutLines, so the 4-line rewrap and icon sizing
    * do not apply. Items add 20 to the height and need 20 pixels of width each, with the width
    * capped at screen width minus 10.
    */
   public final void setTextWithItems(String line, ItemList items, int duration) {
      this.hasItems = true;
      this.items = items;
      this.duration = duration;
      line = line.trim();
      this.width = Font.normal.stringWidth(line);
      if(this.width > this.maxWidth) {
         this.width = this.maxWidth;
      } else if(this.width < 20) {
         this.width = 20;
      }

      this.slideOffset = 20;
      this.textLines = Font.split(line, "\n");
      this.pageIndex = 0;
      SpeechBubble bubble;
      (bubble = this).wrappedLines = Font.normal.wrap(bubble.textLines[bubble.pageIndex], bubble.width);
      bubble.height = bubble.wrappedLines.length * GameScreen2.lineHeight;
      if(bubble.items.size() > 0) {
         bubble.height = bubble.wrappedLines.length * GameScreen2.lineHeight + 20;
         int itemsWidth;
         if((itemsWidth = 20 * bubble.items.size()) > bubble.width) {
            bubble.width = itemsWidth;
         }

         if(bubble.width > GameCanvas.screenWidth - 10) {
            bubble.width = GameCanvas.screenWidth - 10;
         }

         bubble.itemOffsets = IntTableFactory.newPairTable(bubble.items.size(), 2);

         for(int index = 0; index < bubble.items.size(); ++index) {
            Item item;
            if((item = (Item)bubble.items.get(index)) != null) {
               // Item slots are centred on the anchor: with 3 items the offsets are -30, -10 and
               // 10, covering -30 to 30.
               bubble.itemOffsets[index][0] = index * 20 - bubble.items.size() * 20 / 2;
               // Items sit 2 pixels below the last text line.
               bubble.itemOffsets[index][1] = bubble.wrappedLines.length * GameScreen2.lineHeight + 2;
            }
         }
      }

      // A duration of 0 gives 3 seconds for up to two lines and 6 seconds for more; any other
      // value gives duration seconds.
      if(bubble.duration == 0) {
         if(bubble.wrappedLines.length <= 2) {
            bubble.expireTime = GameScreen2.frameTimeMillis + 3000L;
         } else {
            bubble.expireTime = GameScreen2.frameTimeMillis + 6000L;
         }
      } else {
         bubble.expireTime = GameScreen2.frameTimeMillis + (long)(bubble.duration * 1000);
      }

   }

   /**
    * Rewraps the current page; if it needs 4 or more lines, the width grows to maxWidth and the
    * text wraps again. An icon widens the bubble to icon width plus 20 when it is narrower, and
    * adds icon height plus 10 below the text. Each call also restarts the expiry timer for the
    * page.
    */
   private void layoutLines() {
      this.wrappedLines = Font.normal.wrap(this.textLines[this.pageIndex], this.width);
      if(this.wrappedLines.length >= 4) {
         this.width = this.maxWidth;
         this.wrappedLines = Font.normal.wrap(this.textLines[this.pageIndex], this.width);
      }

      this.height = this.wrappedLines.length * GameScreen2.lineHeight;
      if(this.icon != null) {
         if(this.width < this.icon.getWidth()) {
            this.width = this.icon.getWidth() + 20;
         }

         if(this.height < this.wrappedLines.length * GameScreen2.lineHeight + this.icon.getHeight()) {
            this.height = this.wrappedLines.length * GameScreen2.lineHeight + this.icon.getHeight() + 10;
         }
      }

      if(this.duration == 0) {
         if(this.wrappedLines.length <= 2) {
            this.expireTime = GameScreen2.frameTimeMillis + 3000L;
         } else {
            this.expireTime = GameScreen2.frameTimeMillis + 6000L;
         }
      } else {
         this.expireTime = GameScreen2.frameTimeMillis + (long)(this.duration * 1000);
      }

   }

   public final void update() {
      if(this.slideOffset > 0) {
         this.slideOffset -= 2;
      }

   }

   public final void drawOverlay(ScaledGraphics g) {
      if(GameScreen4.isInView(this.x, this.y, this.width, this.height)) {
         try {
            // The box sits height above y, is lowered by slideOffset and raised 10 more; for
            // example y 100, height 30 and slideOffset 0 give top 60.
            int top = this.y - this.height + this.slideOffset - 10;
            int left = this.x - this.width / 2;
            g.setColor(-855308);
            g.fillRect(left - 1, top - 1, this.width + 2, this.height + 2);
            int tileWidth = frames[0].getWidth();
            int tileHeight = frames[0].getHeight() / 4;
            // Edge tiles are rounded up to cover the width; the last tile is aligned to the right
            // end, so it overlaps its neighbour instead of running past the box.
            int tiles = this.width / tileWidth;
            if(this.width % tileWidth > 0) {
               ++tiles;
            }

            // top and bottom borders
            int index;
            for(index = 0; index < tiles; ++index) {
               if(index < tiles - 1) {
                  g.drawRegion(frames[2], 0, 0, tileWidth, tileHeight, 0, left + index * tileWidth, top - tileHeight, 0);
                  g.drawRegion(frames[2], 0, tileHeight * 3, tileWidth, tileHeight, 0, left + index * tileWidth, top + this.height, 0);
               } else {
                  g.drawRegion(frames[2], 0, 0, tileWidth, tileHeight, 0, left + this.width - tileWidth, top - tileHeight, 0);
                  g.drawRegion(frames[2], 0, tileHeight * 3, tileWidth, tileHeight, 0, left + this.width - tileWidth, top + this.height, 0);
               }
            }

            // left and right borders
            tiles = this.height / tileHeight;
            // Side tiles are rounded up the same way, with the last tile aligned to the bottom.
            if(this.height % tileHeight > 0) {
               ++tiles;
            }

            for(index = 0; index < tiles; ++index) {
               if(index < tiles - 1) {
                  g.drawRegion(frames[2], 0, tileHeight, tileWidth, tileHeight, 0, left - tileHeight, top + index * tileHeight, 0);
                  g.drawRegion(frames[2], 0, tileHeight * 2, tileWidth, tileHeight, 0, left + this.width, top + index * tileHeight, 0);
               } else {
                  g.drawRegion(frames[2], 0, tileHeight, tileWidth, tileHeight, 0, left - tileHeight, top + this.height - tileHeight, 0);
                  g.drawRegion(frames[2], 0, tileHeight * 2, tileWidth, tileHeight, 0, left + this.width, top + this.height - tileHeight, 0);
               }
            }

            // corners and tail
            g.drawRegion(frames[0], 0, 0, tileWidth, tileHeight, 0, left - tileWidth, top - tileHeight, 0);
            g.drawRegion(frames[0], 0, tileHeight, tileWidth, tileHeight, 0, left + this.width, top - tileHeight, 0);
            g.drawRegion(frames[0], 0, tileHeight * 3, tileWidth, tileHeight, 0, left - tileWidth, top + this.height, 0);
            g.drawRegion(frames[0], 0, tileHeight * 2, tileWidth, tileHeight, 0, left + this.width, top + this.height, 0);
            // The tail image sits 2 pixels below the box, just left of centre.
            g.drawImage(frames[1], left + this.width / 2 - tileWidth, top + this.height + 2, 0);

            for(index = 0; index < this.wrappedLines.length; ++index) {
               // Each line is drawn at the box's centre x, one lineHeight apart, starting at the
               // top.
               Font.normal.drawString(g, this.wrappedLines[index], left + this.width / 2, top + index * GameScreen2.lineHeight, 2);
            }

            if(this.icon != null) {
               g.drawImage(this.icon, left + this.width / 2 - this.icon.getWidth() / 2, top + this.wrappedLines.length * GameScreen2.lineHeight + 5, 0);
            }

            if(this.hasItems) {
               for(index = 0; index < this.items.size(); ++index) {
                  Item item;
                  if((item = (Item)this.items.get(index)) != null) {
                     // Item x is taken from the anchor x, not from left, to match the centred
                     // offsets.
                     int itemX = this.x + this.itemOffsets[index][0];
                     int itemY = top + this.itemOffsets[index][1];
                     item.drawItem(g, itemX, itemY, GameImage.getImageWidth(images[4].image), true, true);
                     g.drawImage(images[4], itemX, itemY, 0);
                  }
               }
            }
         } catch (Exception e) {
            // A failing draw is only printed, so that frame of the bubble is skipped.
            e.printStackTrace();
         }

      }
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Only pages before the last are accepted: with 3 pages, only 0 and 1 are.
    */
   public final void setPage(int page) {
      if(this.textLines != null && page < this.textLines.length - 1) {
         this.pageIndex = page;
         this.layoutLines();
      }
   }

   /**
    * Returns true only when the current page has expired, duration is not -1 and no later page
    * exists. An expired earlier page instead moves to the next page, is laid out again, restarts
    * the slide and returns false.
    */
   public final boolean resetTimer() {
      if(this.expireTime - GameScreen2.frameTimeMillis <= 0L && this.duration != -1) {
         if(this.textLines != null && this.pageIndex < this.textLines.length - 1) {
            ++this.pageIndex;
            this.layoutLines();
            this.slideOffset = 20;
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public static void clears() {
      frames = null;
   }
}

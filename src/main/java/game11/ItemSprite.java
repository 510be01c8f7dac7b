/*
 * Animated map item. Items whose tileY matches a frame-table row cycle through a two-frame strip
 * while a shared blink phase is on; all other items draw one static image. computeStep flips the
 * static blink phase on timers. tick picks each sprite's frame from that phase and, for kind 1
 * rows, emits a short burst of effects. renderHud then draws the chosen frame. cinitclone fills
 * the table and frame count that all of these rely on, and stepDown must allocate the image slots
 * before renderHud runs.
 */
package game11;

public final class ItemSprite extends ClickableSprite {
   private static int[][] frameTable;
   private static GameImage[] frameImages3;
   /**
    * Ticks counted during the current on phase; reset when the phase turns off.
    */
   private int frameCounter;
   private int frameDelay;
   private int frameOffset;
   /**
    * Set once a kind 1 burst has run its course in this on phase.
    */
   private boolean finished;
   /**
    * Shared by every item sprite, so all animated items blink in step. It starts at 0, so the
    * first computeStep turns the phase on as soon as lastFrameTime is positive.
    */
   private static long nextBlinkTime;
   private static boolean blinkOn;
   private static int frameCount;

   static {
      Static.regClass(87);
      cinitclone();
   }

   public static void cinitclone() {
      // item id and animation kind; kind 1 also spawns effects
      frameTable = new int[][]{{0, 0}, {1, 0}, {2, 0}, {12, 1}, {13, 1}, {14, 1}, {15, 1}, {16, 1}, {17, 1}, {31, 0}, {32, 0}, {40, 0}, {41, 0}, {42, 0}};
      frameCount = 2;
   }

   public ItemSprite(short tileX, short tileY, int cellWidth, int cellHeight, int[][] cells, byte kind) {
      super(tileX, tileY, cellWidth, cellHeight, cells, kind);
      // Random per sprite, so bursts from different items do not line up: frameOffset is the quiet
      // lead-in and frameDelay the burst length after it.
      this.frameOffset = MathUtil.randomRange(4, 10);
      this.frameDelay = MathUtil.randomRange(10, 60);
      this.finished = false;
   }

   /**
    * nameY follows y so the name label moves with the sprite.
    */
   public void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
      this.nameY = y;
   }

   /**
    * Allocates one lazily filled image slot per frame-table row. renderHud indexes this array, so
    * this must run after cinitclone and before the first draw.
    */
   public static void stepDown() {
      frameImages3 = new GameImage[frameTable.length];
   }

   /**
    * Alternates the shared phase: on for randomRange(1000, 2000), then off for randomRange(3000,
    * 5000). Comparing the difference with zero, rather than the two values directly, keeps the
    * test right even if the long counters wrap.
    */
   public static void computeStep() {
      if (blinkOn) {
         if (GameScreen2.lastFrameTime - nextBlinkTime > 0L) {
            nextBlinkTime = GameScreen2.lastFrameTime + MathUtil.randomRange(3000, 5000);
            blinkOn = false;
         }
      } else if (GameScreen2.lastFrameTime - nextBlinkTime > 0L) {
         nextBlinkTime = GameScreen2.lastFrameTime + MathUtil.randomRange(1000, 2000);
         blinkOn = true;
      }

   }

   /**
    * Only items listed in frameTable animate; others keep their current frame untouched.
    */
   public void tick() {
      boolean found = false;

      int i;
      for(i = 0; i < frameTable.length; ++i) {
         if (this.tileY == frameTable[i][0]) {
            found = true;
            break;
         }
      }

      if (found) {
         this.currentFrame = 0;
         if (blinkOn) {
            i = findIndex(this.tileY);
            switch (frameTable[i][1]) {
               case 0:
               case 1:
                  // The frame flips every 7 global frames. With frameCount 2, counter 20 gives 20
                  // / 7 = 2 and 2 % 2 = 0, while counter 21 gives 3 % 2 = 1.
                  this.currentFrame = GameScreen2.frameCounter / 7 % frameCount;
                  if (frameTable[i][1] == 1 && !this.finished) {
                     ++this.frameCounter;
                     // Example: with frameOffset 6 and frameDelay 30, effects fire at counts 10,
                     // 20 and 30, and the burst ends at 36.
                     if (this.frameCounter >= this.frameDelay + this.frameOffset) {
                        this.finished = true;
                     } else if (this.frameCounter > this.frameOffset && this.frameCounter % 10 == 0) {
                        ActionQueue.enqueue(157, this.posX + MathUtil.random(30), this.posY - MathUtil.randomRange(5, 10), 1, 0);
                     }
                  }
            }
         } else {
            // Clearing here lets the next on phase run a fresh burst.
            this.finished = false;
            this.frameCounter = 0;
         }

      }
   }

   /**
    * Linear lookup of a table row by item id; returns -1 when the id is absent.
    */
   private static int findIndex(int id) {
      for(int i = 0; i < frameTable.length; ++i) {
         if (id == frameTable[i][0]) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Nothing is drawn until the item's static image is in the cache.
    */
   public void renderHud(ScaledGraphics graphics) {
      TimedRef imageRef = ImageCache2.getSprite((byte)0, this.tileY, ImageCache2.cache0);
      if (imageRef.target != null) {
         int index = findIndex(this.tileY);
         if (index >= 0) {
            if (frameImages3[index] != null && frameImages3[index].image != null) {
               // The strip stacks frameCount frames vertically. A 40 px high image with 2 frames
               // gives 20 px frames, so frame 1 starts at srcY 20.
               int srcY = this.currentFrame * (GameImage.getScaledHeight(frameImages3[index].image) / frameCount);
               int srcW = GameImage.getScaledWidth(frameImages3[index].image);
               int srcH = GameImage.getScaledHeight(frameImages3[index].image) / frameCount;
               graphics.drawImageRegion(frameImages3[index], 0, srcY, srcW, srcH, 0, this.posX + this.offsetX, this.posY + this.offsetY, 0);
            } else {
               // Loads the strip on first use; this item draws nothing until a later call finds
               // the image loaded.
               frameImages3[index] = HudPanels.loadImage("/item_map/", new StringBuffer("animate_").append(frameTable[index][0]).toString());
            }
         } else {
            graphics.drawImage(imageRef.target, this.posX + this.offsetX, this.posY + this.offsetY, 0);
         }

      }
   }

   /**
    * Releases the shared state; cinitclone and stepDown build it again.
    */
   public static void clears() {
      frameTable = null;
      frameImages3 = null;
      nextBlinkTime = 0L;
      blinkOn = false;
      frameCount = 0;
   }
}

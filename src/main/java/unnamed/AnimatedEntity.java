/*
 * Animates map objects whose tile id appears in a shared static table. While a global blink phase
 * is on, tick picks one of two animation frames, and rows marked with mode 1 also spawn bullet 157
 * at timed steps. calcStep flips that phase on a timer, and because it is static one toggle serves
 * every instance. renderOverlay draws the current frame from a vertical strip image that it loads
 * the first time it needs it. initStatics fills the table, landOnGround sizes the image array to
 * it, and clearStatics empties both, so those two must run again before any instance ticks or
 * renders.
 */
package unnamed;

public final class AnimatedEntity extends MapObject {
   /**
    * Each row is {tile id matched against tileY, mode}; tile ids 12 to 17 carry mode 1, which
    * enables bullet spawning in tick, and the rest carry mode 0.
    */
   private static int[][] frameTable;
   /**
    * Indexed like frameTable; an entry stays null until renderOverlay first meets that row.
    */
   private static GameImage[] frameImages;
   /**
    * Counts ticks of the current active phase for mode-1 objects; tick resets it to 0 when it sees
    * the phase off.
    */
   private int idleTicks22;
   private int idleLimit;
   private int idleOffset = MathUtil.randomBetween(4, 10);
   /**
    * Set once the spawn window ends, so no more bullets come until the phase goes off and tick
    * clears it.
    */
   private boolean done;
   private static long nextToggleTime;
   private static boolean blinkPhase;
   /**
    * Number of frames stacked vertically in each strip image; both the frame index and the slice
    * height are divided by it.
    */
   private static int frameCount;

   static {
      Static.regClass(87);
      initStatics();
   }

   public static void initStatics() {
      int[][] table = new int[14][];
      int[] row0 = new int[2];
      table[0] = row0;
      int[] row1 = new int[2];
      row1[0] = 1;
      table[1] = row1;
      int[] row2 = new int[2];
      row2[0] = 2;
      table[2] = row2;
      table[3] = new int[]{12, 1};
      table[4] = new int[]{13, 1};
      table[5] = new int[]{14, 1};
      table[6] = new int[]{15, 1};
      table[7] = new int[]{16, 1};
      table[8] = new int[]{17, 1};
      int[] row9 = new int[2];
      row9[0] = 31;
      table[9] = row9;
      int[] row10 = new int[2];
      row10[0] = 32;
      table[10] = row10;
      int[] row11 = new int[2];
      row11[0] = 40;
      table[11] = row11;
      int[] row12 = new int[2];
      row12[0] = 41;
      table[12] = row12;
      int[] row13 = new int[2];
      row13[0] = 42;
      table[13] = row13;
      frameTable = table;
      frameCount = 2;
   }

   public AnimatedEntity(short kind, short itemId, int x, int y, int[][] data, byte flags) {
      super(kind, itemId, x, y, data, flags);
      this.idleLimit = MathUtil.randomBetween(10, 60);
      this.done = false;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
      this.labelY = y;
   }

   /**
    * Must follow initStatics, because it reads frameTable.length; renderOverlay indexes this
    * array.
    */
   public static void landOnGround() {
      frameImages = new GameImage[frameTable.length];
   }

   public static void calcStep() {
      if (blinkPhase) {
         // Subtracting and testing the sign keeps the check correct even if the clock values wrap.
         // An expired active phase gives way to an idle phase whose length uses bounds 3000 and
         // 5000.
         if (GameScreen.lastFrameTime - nextToggleTime > 0L) {
            nextToggleTime = GameScreen.lastFrameTime + MathUtil.randomBetween(3000, 5000);
            blinkPhase = false;
            return;
         }
      } else if (GameScreen.lastFrameTime - nextToggleTime > 0L) {
         // An expired idle phase starts an active phase whose length uses bounds 1000 and 2000.
         nextToggleTime = GameScreen.lastFrameTime + MathUtil.randomBetween(1000, 2000);
         blinkPhase = true;
      }
   }

   public final void tick() {
      short tile = this.tileY;
      boolean found = false;
      int slot = 0;

      // The loop only scans frameTable for tileY, and every path out of the scan returns after one
      // pass of the body.
      while(true) {
         if (slot < frameTable.length) {
            if (tile != frameTable[slot][0]) {
               ++slot;
               continue;
            }

            found = true;
         }

         if (found) {
            // Outside the active phase the frame stays 0.
            this.frame = 0;
            if (blinkPhase) {
               // slot is reused to hold the row's mode. setPath cannot return -1 here, because the
               // scan above already found tileY.
               switch(slot = frameTable[setPath(this.tileY)][1]) {
                  case 0:
                  case 1:
                     // Advances every 7 frameCounter steps and cycles through frameCount frames;
                     // with frameCount 2, counter 20 gives 20/7=2 and 2%2=0.
                     this.frame = GameScreen.frameCounter / 7 % frameCount;
                     if (slot == 1 && !this.done) {
                        ++this.idleTicks22;
                        // Example: idleOffset 5 and idleLimit 20 give spawns at ticks 10 and 20,
                        // then done at tick 25. The first idleOffset ticks never spawn.
                        if (this.idleTicks22 < this.idleLimit + this.idleOffset) {
                           if (this.idleTicks22 > this.idleOffset && this.idleTicks22 % 10 == 0) {
                              GameScreen4.addBullet(157, this.posX + MathUtil.randomBelow(30), this.posY - MathUtil.randomBetween(5, 10), 1, 0);
                           }
                        } else {
                           this.done = true;
                        }
                     }
                     break;
                  default:
                     return;
               }
            } else {
               // Leaving the active phase rearms spawning for the next one.
               this.done = false;
               this.idleTicks22 = 0;
               return;
            }
         }

         return;
      }
   }

   /**
    * Linear search that returns the row whose tile id equals tile, or -1 if no row matches.
    */
   private static int setPath(int tile) {
      for(int i = 0; i < frameTable.length; ++i) {
         if (tile == frameTable[i][0]) {
            return i;
         }
      }

      return -1;
   }

   public final void renderOverlay(GraphicsWrapper g) {
      TimedRef entry;
      // Nothing is drawn until the image cache holds data for this tile.
      if ((entry = ImageCache.getEntry((byte)0, this.tileY, ImageCache.cacheBase)).data != null) {
         int slot;
         if ((slot = setPath(this.tileY)) >= 0) {
            if (frameImages[slot] == null || frameImages[slot].image == null) {
               // The first call for a row only starts loading and skips drawing, so the object
               // appears one call later.
               frameImages[slot] = HudRenderer.loadImage("/item_map/", new StringBuffer("animate_").append(frameTable[slot][0]).toString());
               return;
            }

            // The strip is cut into frameCount equal slices: a scaled height of 64 with frameCount
            // 2 gives 32-pixel slices, and frame 1 starts at y 32.
            int srcY = this.frame * (GameImage.scaledHeightOf(frameImages[slot].image) / frameCount);
            int frameWidth = GameImage.scaledWidthOf(frameImages[slot].image);
            int frameHeight = GameImage.scaledHeightOf(frameImages[slot].image) / frameCount;
            g.drawRegion(frameImages[slot], 0, srcY, frameWidth, frameHeight, 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
         } else {
            // Tiles outside frameTable draw the cached still image instead.
            g.drawImage(entry.data, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
         }
      }
   }

   public static void clearStatics() {
      frameTable = null;
      frameImages = null;
      nextToggleTime = 0L;
      blinkPhase = false;
      frameCount = 0;
   }
}

/*
 * Draws map items; items listed in a static table play a two-frame animation strip that is loaded
 * on first draw. A shared static blink timer switches every animated item between an animating
 * phase and an idle phase at the same moment. updateBlink flips that timer once per frame, and
 * update reads it to choose each item's frame and to run an optional burst of effect 157. render
 * expects turnAround to have allocated the image slots. clears drops the shared table, after which
 * cinitclone must run again before update or render.
 */
package game4;

public final class AnimatedItem extends Effect {
   private int animTimer;
   private int animDelay;
   private int animOffset;
   private boolean animFinished;
   /**
    * Frame time at which blinkOn next flips; shared by every instance.
    */
   private static long nextToggleTime;
   private static boolean blinkOn;
   /**
    * Number of frames stacked vertically in each animation strip; cinitclone sets it to 2.
    */
   private static int frameCount;
   /**
    * Each row is {item id, animation type}; type 1 also spawns effect bursts while animating.
    */
   private static int[][] animFrames;
   private static GameImage[] animImages;

   public AnimatedItem(short category, short id, int posX, int posY, int[][] data, byte layer) {
      super(category, id, posX, posY, data, layer);
      // The burst starts animOffset ticks into the on phase and runs until animOffset + animDelay
      // ticks, so each item's timing differs.
      this.animOffset = MathUtil.randomBetween(4, 10);
      this.animDelay = MathUtil.randomBetween(10, 60);
      this.animFinished = false;
   }

   public final void setPosition(int posX, int posY) {
      this.x = posX;
      this.y = posY;
      this.baseY = posY;
   }

   public static void turnAround() {
      // One slot per table row, filled lazily by render; any images loaded earlier are discarded.
      animImages = new GameImage[animFrames.length];
   }

   public static void updateBlink() {
      if (blinkOn) {
         // The on phase ends once the frame time passes nextToggleTime; the off phase then lasts 3
         // to 5 seconds, and the next on phase lasts 1 to 2 seconds.
         if (GameCanvas.frameTimeMillis - nextToggleTime <= 0L) {
            return;
         }

         nextToggleTime = GameCanvas.frameTimeMillis + (long)MathUtil.randomBetween(3000, 5000);
         blinkOn = false;
      } else {
         if (!(GameCanvas.frameTimeMillis - nextToggleTime > 0L)) {
            return;
         }

         nextToggleTime = GameCanvas.frameTimeMillis + (long)MathUtil.randomBetween(1000, 2000);
         blinkOn = true;
      }
   }

   public final void update() {
      short id = this.itemId;
      // value is first the search index, then the found flag, then the animation type
      int value = 0;

      // Linear search of the table; it leaves value at 1 if the id is found and 0 otherwise.
      while(true) {
         if (value >= animFrames.length) {
            value = 0;
            break;
         }

         if (id == animFrames[value][0]) {
            value = 1;
            break;
         }

         ++value;
      }

      if (value != 0) {
         // Items that are listed but idle show frame 0.
         this.frame = 0;
         if (blinkOn) {
            value = animFrames[indexOfFrame(this.itemId)][1];
            switch(value) {
               case 0:
               case 1:
                  // The frame advances every 7 ticks of frameCounter; with frameCount 2, ticks 0
                  // to 6 give frame 0, ticks 7 to 13 give frame 1, and tick 14 returns to 0.
                  this.frame = GameCanvas.frameCounter / 7 % frameCount;
                  if (value == 1 && !this.animFinished) {
                     ++this.animTimer;
                     // Example: with animOffset 5 and animDelay 20, effects spawn at ticks 10 and
                     // 20, and tick 25 marks the burst finished.
                     if (this.animTimer < this.animOffset + this.animDelay) {
                        if (this.animTimer > this.animOffset && this.animTimer % 10 == 0) {
                           GameScene.addBzEffect(157, this.x + MathUtil.randomOffset(30), this.y - MathUtil.randomBetween(5, 10), 1, 0);
                        }
                     } else {
                        // The flag stays set until the blink turns off, so each on phase gets one
                        // burst at most.
                        this.animFinished = true;
                     }
                     break;
                  }
               default:
            }
         } else {
            // The off phase rearms the burst for the next on phase.
            this.animFinished = false;
            this.animTimer = 0;
         }
      }

   }

   /**
    * Returns the table row for the id, or -1 when the item isn't animated.
    */
   private static int indexOfFrame(int id) {
      for(int i = 0; i < animFrames.length; ++i) {
         if (id == animFrames[i][0]) {
            return i;
         }
      }

      return -1;
   }

   public final void render(ScaledGraphics graphics) {
      TimedRef cached;
      // Nothing is drawn until the default cached image has data, even for animated ids.
      if ((cached = ImageCache.getCachedImage((byte)0, this.itemId, ImageCache.defaultImages)).data != null) {
         int index;
         if ((index = indexOfFrame(this.itemId)) >= 0) {
            if (animImages[index] != null && animImages[index].image != null) {
               // Cuts one horizontal band of the strip; for a strip 40 px tall, frame 1 starts at
               // y 20 and is 20 px high.
               graphics.drawRegion(animImages[index], 0, this.frame * (GameImage.scaledHeight(animImages[index].image) / frameCount), GameImage.scaledWidth(animImages[index].image), GameImage.scaledHeight(animImages[index].image) / frameCount, 0, this.x + this.offsetX, this.y + this.offsetY, 0);
            } else {
               // The first draw only starts loading animate_<id> from /item_map/, so the item is
               // invisible for that frame.
               animImages[index] = HudRenderer.loadImage("/item_map/", new StringBuffer("animate_").append(animFrames[index][0]).toString());
            }
         } else {
            // Ids not in the table draw their static cached image.
            graphics.drawImage(cached.data, this.x + this.offsetX, this.y + this.offsetY, 0);
         }
      }

   }

   public static void clears() {
      animFrames = null;
      animImages = null;
      nextToggleTime = 0L;
      blinkOn = false;
      frameCount = 0;
   }

   static {
      Static.regClass(87);
      cinitclone();
   }

   /**
    * Run from the static initializer; ids 12 to 17 are type 1 and all other rows are type 0, which
    * animate without bursts.
    */
   public static void cinitclone() {
      int[][] frames = new int[14][];
      frames[0] = new int[2];
      (frames[1] = new int[2])[0] = 1;
      (frames[2] = new int[2])[0] = 2;
      frames[3] = new int[]{12, 1};
      frames[4] = new int[]{13, 1};
      frames[5] = new int[]{14, 1};
      frames[6] = new int[]{15, 1};
      frames[7] = new int[]{16, 1};
      frames[8] = new int[]{17, 1};
      (frames[9] = new int[2])[0] = 31;
      (frames[10] = new int[2])[0] = 32;
      (frames[11] = new int[2])[0] = 40;
      (frames[12] = new int[2])[0] = 41;
      (frames[13] = new int[2])[0] = 42;
      animFrames = frames;
      frameCount = 2;
   }
}

/*
 * Short-lived text that drifts upward from a point on the map, with an optional sprite drawn left
 * of the text. Each new text takes the next entry of a shared offset table, so texts spawned at
 * the same spot fan out. advance runs the motion and sets active when the text has run its course.
 * The constructors set active at once when the point is off screen. cinitclone must have filled
 * the offset table before any text is built, and clears empties it again.
 */
package game10;

public final class FloatingText extends Projectile {
   private String text;
   private int style;
   private int blinkTimer;
   private Fonts font;
   private Fonts fallbackFont;
   private boolean skipFrame;
   private static int styleIndex;
   /**
    * Start offsets as {dx, dy} pairs, shared by all instances and used in turn.
    */
   private static int[][] offsets;

   static {
      Static.regClass(83);
      cinitclone();
   }

   public static void cinitclone() {
      styleIndex = 0;
      offsets = new int[][]{{-5, -10}, {-10, -5}, {-7, -5}, {7, 0}, {0, -7}};
   }

   public FloatingText(String text, int x, int y, int style) {
      this.skipFrame = false;
      this.active = false;
      this.setup(text, x, y, style);
      boolean inView = true;
      // The point (0,0) skips the view test. Any other point outside the 20 by 20 box above it
      // sets active at once, the same flag advance sets when the text has expired.
      if ((x != 0 || y != 0) && !GameScreen.isInView(x - 10, y - 20, 20, 20)) {
         inView = false;
      }

      if (!inView) {
         FloatingText self = this;
         this.active = true;
      }

   }

   /**
    * Same as the other constructor, but keeps a sprite and frame to draw beside the text when a
    * sprite is given.
    */
   public FloatingText(String text, int x, int y, int style, AnimFrame sprite, int frame) {
      this.skipFrame = false;
      this.active = false;
      if (sprite != null) {
         this.mainSprite = sprite;
         this.frame = frame;
      }

      this.setup(text, x, y, style);
      boolean inView = true;
      if ((x != 0 || y != 0) && !GameScreen.isInView(x - 10, y - 20, 20, 20)) {
         inView = false;
      }

      if (!inView) {
         FloatingText self = this;
         this.active = true;
      }

   }

   public final void reset() {
      this.active = true;
   }

   /**
    * styleIndex is advanced before use, so after cinitclone the first text uses offsets[1], (-10,
    * -5), and the index wraps to 0 after entry 4. Styles 1 to 5 pick their own fonts, a negative
    * style asks UiPainter for one, and any other style keeps the normal font. Each text gets a
    * start speed of -2 and a life from MathUtil.randomRange(15, 20).
    */
   private void setup(String text, int x, int y, int style) {
      this.skipFrame = false;
      this.visible = true;
      this.blinkTimer = 0;
      this.text = text;
      // Cycle through the start offsets so stacked texts do not overlap.
      ++styleIndex;
      if (styleIndex > offsets.length - 1) {
         styleIndex = 0;
      }

      this.posX = x + offsets[styleIndex][0];
      this.posY = y + offsets[styleIndex][1];
      this.style = style;
      this.font = Fonts.normal;
      this.fallbackFont = null;
      if (this.style < 0) {
         this.font = UiPainter.selectFont(0, 0);
      } else {
         switch(style) {
         case 1:
            this.font = Fonts.damage;
            break;
         case 2:
            this.font = Fonts.heal;
            break;
         case 3:
            this.font = Fonts.critical;
            break;
         case 4:
            this.font = Fonts.mana;
            break;
         case 5:
            this.font = Fonts.bonus;
         }
      }

      this.velY = -2;
      this.duration = MathUtil.randomRange(15, 20);
   }

   public final void drawBase(ScaledGraphics g) {
      int shift = 0;
      if (this.mainSprite != null) {
         // The text is shifted right by half the sprite width. The sprite's left edge is set from
         // the text's half width so the two sit side by side.
         shift = this.mainSprite.width / 2;
         int halfText = Fonts.normal.stringWidth(this.text) / 2;
         this.mainSprite.drawFrameFromStart(this.frame, this.posX - halfText - 3, this.posY + 5, 0, 3, g);
      }

      switch(this.style) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         this.font.drawString(g, this.text, this.posX + shift, this.posY, 2);
         return;
      default:
         this.font.drawString(g, this.text, this.posX + shift, this.posY, 2);
      }
   }

   public final void advance() {
      // After 40 ticks the text sets active regardless of its duration.
      ++this.tick;
      if (this.tick > 40) {
         FloatingText self = this;
         this.active = true;
      }

      // For the first ticks the text jumps up by |velY| + 3 px per tick, 5 px with the start speed
      // of -2. After tick 3 it rises 1 px per tick until tick reaches duration.
      if (this.visible) {
         this.posY -= MathUtil.abs(this.velY) + 3;
         if (this.tick > 3) {
            this.visible = false;
         }
      } else {
         --this.posY;
         if (this.tick >= this.duration) {
            FloatingText self = this;
            this.active = true;
         }

         if (this.blinkTimer > 0) {
            --this.blinkTimer;
         }

         // The blink countdown restarts only when velY is 0.
         if (this.velY == 0 && this.blinkTimer == 0) {
            this.blinkTimer = 5;
         }
      }

   }

   /**
    * cinitclone must run again before any new text is set up, since setup reads offsets.
    */
   public static void clears() {
      styleIndex = 0;
      offsets = null;
   }
}

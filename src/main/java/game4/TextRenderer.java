/*
 * Draws a string with its baseline shifted down by a scale chosen from a size code.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
   private float scale;

   /**
    * Sizes up to 7, and 24, give 3.0; sizes 8 to 15, and 25, give 1.5; all other sizes give 1.0.
    */
   public TextRenderer(int size) {
      if (size > 7 && size != 24) {
         if (size > 7 && size <= 15 || size == 25) {
            this.scale = 1.5F;
            return;
         }

         this.scale = 1.0F;
      } else {
         this.scale = 3.0F;
      }

   }

   public final int getOffset() {
      return 0;
   }

   public final void drawText(ScaledGraphics graphics, String text, int textX, int textY) {
      text.trim();
      // The shifted y is truncated to an int, so with scale 1.5 and textY 10 the text is drawn at
      // 11.
      graphics.drawText(text, textX, (int)((float)textY + this.scale), Graphics.BASELINE | Graphics.LEFT);
   }

   public static void clears() {
   }

   static {
      Static.regClass(89);
      cinitclone();
   }

   public static void cinitclone() {
   }
}

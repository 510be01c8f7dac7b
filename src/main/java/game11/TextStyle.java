/*
 * Draws trimmed text at a baseline pushed down by a scale that depends on the style kind.
 */
package game11;

import javax.microedition.lcdui.Graphics;

public final class TextStyle {
   private float scale;

   static {
      Static.regClass(89);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * Kinds up to 7, and kind 24, get 3.0; kinds 8 to 15, and kind 25, get 1.5; every other kind
    * gets 1.0.
    */
   public TextStyle(int kind) {
      if (kind > 7 && kind != 24) {
         if (kind > 7 && kind <= 15 || kind == 25) {
            this.scale = 1.5F;
         } else {
            this.scale = 1.0F;
         }
      } else {
         this.scale = 3.0F;
      }

   }

   public int getPadding() {
      return 0;
   }

   public void drawText(ScaledGraphics graphics, String text, int x, int y) {
      text = text.trim();
      // The scale is added, then truncated: y 10 with scale 1.5 draws at baseline 11.
      graphics.drawText(text, x, (int)(y + this.scale), Graphics.BASELINE | Graphics.LEFT);
   }

   public static void clears() {
   }
}

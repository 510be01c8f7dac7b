/*
 * Draws left-aligned text on its baseline, lowering y by a scale chosen from a size code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
   private float scale;

   static {
      Static.regClass(89);
      initStatics();
   }

   public static void initStatics() {
   }

   /**
    * A size up to 7, or exactly 24, gives 3.0; 8 to 15, or 25, gives 1.5; anything else gives 1.0.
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

   public final void drawText(GraphicsWrapper g, String text, int x, int y) {
      text.trim();
      g.drawText(text, x, (int)((float)y + this.scale), Graphics.BASELINE | Graphics.LEFT);
   }

   public static void clearStatics() {
   }
}

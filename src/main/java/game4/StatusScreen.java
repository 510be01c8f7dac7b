/*
 * Fills the screen with one solid color, draws the text 0/0 centered in the caption font, then
 * lets the base class draw on top. Its static initializer registers class id 74.
 */
package game4;

import game4.com.team.sttt.ScreenSize;

public final class StatusScreen extends MainScreen {

   private short state3 = 0;

   static {
      Static.regClass(74);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public final void update() {
      super.update();
   }

   public final void render(ScaledGraphics g) {
      g.setColor(-15463396);
      g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);

      Fonts stateLabel = Fonts.caption;
      int status = 0;

      int lastStatus = 0;
      stateLabel.drawText(g, new StringBuffer(String.valueOf(status)).append("/").append(lastStatus).toString(), ScreenSize.halfWidth, ScreenSize.halfHeight, 2);
      super.render(g);
   }

   public static void clears() {
   }
}

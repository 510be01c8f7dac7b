/*
 * Fills the whole screen with one colour, draws a centred 0/0 counter in the title font, then the
 * base overlay; a static block registers class id 74 on load.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class StatsScreen extends GameScreen3 {
   private short state;

   public StatsScreen() {
      this.state = 0;
   }

   static {
      Static.regClass(74);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public final void update() {
      super.update();
   }

   public final void drawOverlay(ScaledGraphics g) {
      g.setColor(-15463396);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Font.titleFont.drawText(g, (new StringBuffer(String.valueOf(0))).append("/").append(0).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight, 2);
      super.drawOverlay(g);
   }

   public static void clears() {
   }
}

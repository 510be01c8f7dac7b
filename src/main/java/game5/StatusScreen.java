/*
 * Fills the whole screen with one colour and draws a centred "0/0" counter; its static initialiser
 * registers the class under id 74.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class StatusScreen extends MainScreen {
   private short state5 = 0;

   public final void updateTimer() {
      super.updateTimer();
   }

   public final void renderOverlay(ScaledGraphics g) {
      g.setColor(-15463396);
      g.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
      Font.standard.drawString(g, 0 + "/" + 0, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight, 2);
      super.renderOverlay(g);
   }

   static {
      Static.regClass(74);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public static void clears() {
   }
}

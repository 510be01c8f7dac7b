/*
 * Splash screen that draws /splash.png at the screen's half width and height. After 50 update
 * ticks it calls tradeScreen.switchTo(null) on every further tick.
 */
package game4;

import game4.com.team.sttt.GameMidlet;

public final class SplashScreen extends MainScreen {
   private int frameCounter = 0;
   private GameImage splashImage;

   public final void update() {
      super.update();
      ++this.frameCounter;
      if (this.frameCounter > 50) {
         GameCanvas.tradeScreen.switchTo((MainScreen)null);
      }

   }

   public final void render(ScaledGraphics gfx) {
      super.render(gfx);
      if (this.splashImage != null) {
         gfx.drawImage(this.splashImage, GameMidlet.halfWidth, GameMidlet.halfHeight, 3);
      } else {
         // The image is loaded lazily, so the first render draws only the base screen.
         this.splashImage = GameImage.load("/splash.png");
      }

   }
}

/*
 * Draws a splash image at the canvas centre point. Once the tick counter passes 50, it calls
 * switchTo on the loading screen with null, and repeats that call on every later tick.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class SplashScreen extends MainScreen {
      private int frameCounter;
      private GameImage splashImage;

      public SplashScreen() {
            this.frameCounter = 0;
      }

      public final void tick() {
            super.tick();
            this.frameCounter++;
            if (this.frameCounter > 50) MainGameScreen.loadingScreen.switchTo((MainScreen) null);
      }

      /**
       * The image is loaded on the first render and drawn from the next render on.
       */
      public final void render(ScaledGraphics graphics) {
            super.render(graphics);
            if (this.splashImage != null) graphics.drawImage(this.splashImage, GameCanvas.centerX, GameCanvas.centerY, 3);
            else this.splashImage = GameImage.loadImage("/splash.png");
      }
}

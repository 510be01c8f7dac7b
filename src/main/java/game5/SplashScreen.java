/*
 * Shows a splash image centred on screen and, once more than 50 timer updates have passed, opens
 * the loading screen.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class SplashScreen
extends MainScreen {
    private int ticks = 0;
    private GameImage splashImage;

    @Override
    public final void updateTimer() {
        super.updateTimer();
        ++this.ticks;
        // The count keeps rising, so open is called again on each later update this screen
        // receives.
        if (this.ticks > 50) {
            GameCanvas.loadingScreen.open((MainScreen)null);
        }
    }

    @Override
    public final void renderOverlay(ScaledGraphics scaledGraphics) {
        super.renderOverlay(scaledGraphics);
        if (this.splashImage != null) {
            scaledGraphics.drawImage(this.splashImage, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight, 3);
        } else {
            // The first render only loads the image; drawing starts from the next frame.
            this.splashImage = GameImage.load("/splash.png");
        }
    }
}

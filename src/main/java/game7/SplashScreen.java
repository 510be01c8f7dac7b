/*
 * Shows the splash image centred for 50 ticks; the 51st tick asks the screen manager to switch to
 * no screen.
 */
package game7;

import game7.com.team.sttt.GameCanvas;

public final class SplashScreen extends BaseScreen {
    private int displayTimer = 0;
    private GameImage splashImage;

    public final void tick() {
        super.tick();
        ++displayTimer;

        if (displayTimer > 50) {
            MainCanvas.screenManager.showScreen((BaseScreen) null);
            return;
        }
    }

    public final void drawPanels(ScaledGraphics ad1) {
        super.drawPanels(ad1);

        if (splashImage != null) {
            ad1.drawImage(splashImage, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight, 3);
        } else {
            // The image loads on the first draw, so it appears from the next frame.
            splashImage = GameImage.load("/splash.png");
        }
    }
}

/*
 * Shows a splash image centred on screen, loading it on any draw that finds it missing. Once more
 * than 50 updates have run, it asks the navigator to switch to a null screen.
 */
package game10;

import game10.com.team.sttt.Screen;

public final class SplashScreen extends MainScreen {
    private int frameCount = 0;
    private GameImage splashImage;

    public final void update() {
        super.update();
        ++this.frameCount;
        if (this.frameCount > 50) {
            GameCanvas.navigator.setScreen((MainScreen) null);
        }
    }

    public final void draw(ScaledGraphics g) {
        super.draw(g);
        if (this.splashImage != null) {
            g.drawImage(this.splashImage, Screen.halfWidth, Screen.halfHeight, 3);
        } else {
            this.splashImage = GameImage.load("/splash.png");
        }
    }
}

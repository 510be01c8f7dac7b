/*
 * Splash screen that draws /splash.png centred on the canvas and clears the screen manager's
 * screen after 51 updates. The image loads on the first draw call, so that frame shows no image.
 */
package game8;

import game8.com.team.sttt.GameCanvas;

public final class SplashScreen extends GameScreen3 {
    private int frameCounter = 0;
    private GameImage splashImage;
    public final void update() {
        super.update();
        ++this.frameCounter;
        // The counter passes 50 on the 51st update, when setScreen(null) is called; later updates
        // keep calling it while this screen runs.
        if (this.frameCounter > 50) {
            GameScreen2.screenManager.setScreen((GameScreen3) null);
        }
    }

    public final void drawOverlay(ScaledGraphics g) {
        super.drawOverlay(g);
        if (this.splashImage != null) {
            g.drawImage(this.splashImage, GameCanvas.halfWidth, GameCanvas.halfHeight, 3);
        } else {
            this.splashImage = GameImage.loadImage("/splash.png");
        }
    }
}

/*
 * Draws a splash image centred on the canvas, loading it on the first HUD render so that frame
 * shows nothing, and once more than 50 ticks pass, clears the screen manager's screen by passing
 * null.
 */
package game11;

import game11.com.team.sttt.GameCanvas;

public final class SplashScreen extends GameScreen3 {
    private int frameCount = 0;
    private GameImage splashImage;

    public final void tick() {
        super.tick();
        this.frameCount++;
        if (this.frameCount > 50) {
            GameScreen2.screenManager.setScreen((GameScreen3) null);
        }
    }

    public final void renderHud(ScaledGraphics graphics) {
        super.renderHud(graphics);
        if (this.splashImage != null) {
            graphics.drawImage(this.splashImage, GameCanvas.centerX, GameCanvas.centerY, 3);
        } else {
            this.splashImage = GameImage.load("/splash.png");
        }
    }
}

/*
 * Counts ticks and, once past 50, calls GameCanvas.inventoryScreen.open(null) on every tick.
 */
package game6;

import game.com.team.sttt.GameView;

// Shows the splash image and closes itself after 50 ticks.
public final class SplashScreen extends MenuScreen2 {

    private int frameCount = 0;
    private ResourceImage splashImage;

    public final void tick() {
        super.tick();
        this.frameCount++;
        if (this.frameCount > 50) {
            GameCanvas.inventoryScreen.open((MenuScreen2) null);
        }
    }

    public final void render(ScaledGraphics ctx) {
        super.render(ctx);
        // The image is loaded on the first frame and drawn at the view center from the next frame
        // on.
        if (this.splashImage != null) {
            ctx.drawImage(this.splashImage, GameView.viewHalfWidth, GameView.viewHalfHeight, 3);
            return;
        }
        this.splashImage = ResourceImage.loadImage("/splash.png");
    }
}

/*
 * Draws a splash image centred on the screen, loading it on the first render and drawing it from
 * the next one, then clears the display's screen once the tick count passes 50.
 */
package game9;

import game9.com.team.sttt.GameCanvas;

public final class SplashScreen extends BaseScreen2 {
	private int frameCount = 0;
	private GameImage splashImage;

	public final void tick() {
		super.tick();
		++this.frameCount;
		if (this.frameCount > 50) {
			GameCore.display.setScreen((BaseScreen2) null);
		}

	}

	public final void render(Graphics2 g) {
		super.render(g);
		if (this.splashImage != null) {
			g.drawImage(this.splashImage, GameCanvas.halfWidth, GameCanvas.halfHeight, 3);
		} else {
			this.splashImage = GameImage.loadImage("/splash.png");
		}

	}
}

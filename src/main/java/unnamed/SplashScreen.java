/*
 * Shows a centred splash image, then hands over to the inventory screen after 50 ticks.
 */
package unnamed;

import com.team.sttt.Config;

public final class SplashScreen extends GameScreen3 {
	private int frameCounter;
	private GameImage splashImage;

	public SplashScreen() {
		frameCounter = 0;
	}
	public final void tick() {
		super.tick();
		frameCounter++;
		// True from the 51st tick on, so showFrom is called again on every later tick.
		if(frameCounter > 50) {
			GameScreen.inventoryScreen.showFrom((GameScreen3)null);
		}
	}
	public final void renderOverlay(GraphicsWrapper g) {
		super.renderOverlay(g);
		if(splashImage != null) {
			g.drawImage(splashImage, Config.centerX, Config.centerY, 3);
		} else {
			splashImage = GameImage.loadImage("/splash.png");
		}
	}
}

/*
 * Fills the whole screen with one solid colour and draws a fixed "0/0" in the status font at its
 * centre, leaving updating and the remaining drawing to the base screen.
 */
package game10;

import game10.com.team.sttt.MainCanvas;

public final class StatusScreen extends MainScreen {
	private short state;

	static {
		Static.regClass(74);
		cinitclone();
	}

	public static void cinitclone() {}

	public StatusScreen() {
		this.state = 0;
	}

	public final void update() {
		super.update();
	}

	public final void draw(ScaledGraphics g) {
		g.setColor(-15463396);
		g.fillRectScaled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		Fonts.status.drawString(g, new StringBuffer(String.valueOf(
				0)).append("/").append(0)
				.toString(), MainCanvas.halfWidth, MainCanvas.halfHeight, 2);
		super.draw(g);
	}

	public static void clears() {}

}

/*
 * Fills the whole screen with one colour and draws the text "0/0" at the centre in the loading
 * font. The static block registers the class with Static.regClass(74).
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class StatusScreen extends MainScreen {
	private short state = 0;

	static {
		Static.regClass(74);
		cinitclone();
	}

	public static void cinitclone() {}

	public final void tick() {
		super.tick();
	}

	public final void render(ScaledGraphics g) {
		g.setColor(0xff140c1c);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Fonts.loading.drawString(g, new StringBuffer(String.valueOf(0)).append("/").append(0).toString(), GameCanvas.centerX, GameCanvas.centerY, 2);
		super.render(g);
	}

	public static void clears() {}
}

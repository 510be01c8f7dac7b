/*
 * Picks a y offset from a size code and adds it when drawing text: codes up to 7 or 0x18 give 3.0,
 * 8 to 15 or 0x19 give 1.5, and others 1.0.
 */
package game6;

public final class TextScale {
	private float scale;

	static {
		Static.regClass(89);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public final int getOffset() {
		return 0;
	}

	public TextScale(int x) {
		if (x > 7 && x != 0x18) {
			if (x > 7 && x <= 0xF || x == 0x19) {
				this.scale = 1.5F;
				return;
			}
			this.scale = 1.0F;
		} else {
			this.scale = 3.0F;
		}
	}

	public final void drawText(ScaledGraphics g, String text, int x, int y) {
		text.trim();
		// The cast truncates, so scale 1.5 with y 10 draws at 11.
		g.drawText(text, x, (int)((float)y + this.scale), 2);
	}

	public static void clears() {
	}
}

/*
 * Draws a vertical bar as a one-pixel outline plus a thumb barSize pixels high. setBounds must run
 * first so maxFillWidth is known, and setValue then places the thumb. Values past either end pin
 * the thumb to that end and turn the excess into offset, which shortens it.
 */
package game8;

public final class Backdrop {

	private int barX;
	private int barY;
	private int barHeight;
	private int barColor;
	private int fillWidth;
	private int maxFillWidth;
	private static int barSize;
	private static int defaultBarSize;
	private int offset;

	static {
		Static.regClass(54);
		cinitclone();
	}

	public static void cinitclone() {
		barSize = 24;
		defaultBarSize = 24;
	}

	public Backdrop() {
		this.offset = 0;
	}

	public final void setBounds(int barX, int barY, int barHeight, int barColor) {
		this.barX = barX;
		this.barY = barY;
		this.barHeight = barHeight;
		this.barColor = barColor;
		Backdrop.barSize = Backdrop.defaultBarSize;
		this.maxFillWidth = this.barHeight - Backdrop.defaultBarSize;
	}

	public final void draw(ScaledGraphics g) {
		g.setColor(barColor);
		g.fillRect(barX - 2, barY - 1, 3, 1);
		g.fillRect(barX - 3, barY, 1, barHeight - 1);
		g.fillRect(barX + 1, barY, 1, barHeight - 1);
		g.fillRect(barX - 2, barY + barHeight - 1, 3, 1);

		// Zero or upward offset keeps the thumb's top at fillWidth. Downward offset also moves it
		// down, so its bottom stays at the track end.
		if (offset <= 0) {
			g.fillRect(barX - 2, barY + fillWidth, 3, barSize - MathUtil.abs(offset));
		} else {
			g.fillRect(barX - 2, barY + fillWidth + MathUtil.abs(offset), 3, barSize - MathUtil.abs(offset));
		}
	}

	public final void setValue(int value, int max) {
		if (max <= 0) {
			return;
		}

		fillWidth = (value * maxFillWidth) / max;

		if (fillWidth < 0 || fillWidth > maxFillWidth) {
			if (fillWidth > maxFillWidth) {
				// With maxFillWidth 76, value 150 of max 100 gives 114 and an excess of 38. That
				// makes offset 2, so the thumb is drawn 22 high at barY + 78. Division truncates
				// toward zero for negative excess too.
				offset = (fillWidth - maxFillWidth) / 18;
				fillWidth = maxFillWidth;
			}

			if (fillWidth < 0) {
				offset = fillWidth / 18;
				fillWidth = 0;
			}

			if (offset > 12) {
				offset = 12;
			} else if (offset < -12) {
				offset = -12;
			}
		} else {
			offset = 0;
		}
	}

	public static final void clears() {
		barSize = 0;
		defaultBarSize = 0;
	}
}

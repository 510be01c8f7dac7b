/*
 * One menu row: a text label plus an optional value, suffix and animated sprite. drawRow draws a
 * label/value row when align is 3 and plain aligned text otherwise. drawWithIcon draws the sprite
 * followed by the text.
 */
package game9;

public final class MenuEntry {
	
	public int index;
	
	private int value;
	
	private String text;
	
	private String suffix;
	
	/**
	 * Left at 1 by the first constructor and set to 0 by the other two.
	 */
	public byte kind = 1;
	
	public int align;
	
	private byte font;
	
	private byte anchor;
	  
	public Sprite icon;
	
	private int period;
	
	private int offset;
		
	
	public MenuEntry(int index, String text, byte font, int align, Sprite icon, int value, int offset, byte mode) {
		this.index = index;
		this.text = text;
		this.font = font;
		this.align = align;
		this.icon = icon;
		this.period = 1;
		this.offset = offset;
		this.anchor = 3;
	}

	
	public MenuEntry(int index, int value, String text, byte font, int align, byte mode) {
		this.kind = 0;
		this.index = index;
		this.value = value;
		this.text = text;
		this.font = font;
		this.align = align;
		this.anchor = 0;
	}

	
	public MenuEntry(int ignoredIndex, int value, String text, String suffix, byte font, int align, Sprite icon, int frameCount, int offset, byte mode) {
		this.kind = 0;
		this.suffix = suffix;
		// Index is forced to -1, so drawRow shows value plus suffix instead of going through
		// Item.formatValue.
		this.index = -1;
		this.text = text;
		this.value = value;
		this.font = font;
		this.align = align;
		this.icon = icon;
		this.period = 1;
		this.offset = offset;
		this.anchor = 0;
	}

	
	public final void drawRow(ScaledGraphics g, int x, int y, int width) {
		if(this.align == 3) {
			String valueText = new StringBuffer(String.valueOf(this.value)).append(this.suffix).toString();
			// A value of -1 shows the suffix alone; an index of 0 or more replaces both with
			// Item.formatValue for that entry's label.
			if(this.value == -1) {
				valueText = this.suffix;
			}


			if(this.index > -1) {
				valueText = Item.formatValue(this.value, Item.textDefs[this.index].label);
			}

			GameOverlay.getFont(this.font, this.anchor).drawText(g, this.text, x, y, 0);
			GameOverlay.getFont(this.font, this.anchor).drawText(g, valueText, x + width - 4, y, 1);
			if(this.icon != null) {
				x = x + width - 3;
				int metric = GameOverlay.getFont(this.font, 0).getTextWidth(valueText);
				// Places the sprite just left of the right-aligned value text.
				x = x - metric - this.icon.frameWidth;
				metric = GameOverlay.getFont(this.font, this.anchor).getTextHeight() / 2;
				// The frame advances every 3 frames within period. With period 1, as the first and
				// third constructors set it, offset 2 at frameCounter 30 gives 2 + 10 % 1 = 2.
				int frame = this.offset + GameCanvas.frameCounter / 3 % this.period;
				this.icon.drawFrameFromStart(frame, x, y + metric, 0, 6, g);
			}
		} else {
			GameOverlay.getFont(this.font, this.anchor).drawText(g, this.text, x, y, this.align);
		}

	}

	
	public final void drawWithIcon(ScaledGraphics g, int x, int y) {
		if(this.icon != null) {
			int iconX = x;
			int textY = y;
			// Align 1 makes icon and text end at x, align 2 centres them on x, and any other value
			// starts the icon at x.
			if(this.align == 1) {
				iconX = x - GameOverlay.getFont(this.font, this.anchor).getTextWidth(this.text) - this.icon.frameWidth;
			} else if(this.align == 2) {
				iconX = x - GameOverlay.getFont(this.font, this.anchor).getTextWidth(this.text) / 2 - this.icon.frameWidth / 2;
			}

			x = GameOverlay.getFont(this.font, this.anchor).getTextHeight() / 2;
			y = this.offset + GameCanvas.frameCounter / 3 % this.period;
			this.icon.drawFrameFromStart(y, iconX, textY + x, 0, 6, g);
			GameOverlay.getFont(this.font, this.anchor).drawText(g, this.text, iconX + this.icon.frameWidth, textY, 0);
		}

	}
}

/*
 * One list row. It is either plain text drawn with its own alignment, or, with align 3, a label on
 * the left and a right-aligned value with an optional animated icon before the value. paintIcon
 * instead draws the icon and then the text as one group anchored at x. The first constructor sets
 * kind 1 and the other two set kind 0.
 */
package unnamed;

public final class MenuItem2
{
	private String text;
	private String suffix;
	private byte fontFace;
	public byte kind;
	private byte fontStyle;
	public int index;
	private int value;
	public int align;
	private int frameDivisor;
	private int frameOffset;
	public AnimatedSprite icon;

	public MenuItem2(int index, String text, byte fontFace, int align, AnimatedSprite sprite, int frameDiv, int frameOff, byte fontStyle)
	{
		kind = 1;
		this.index = index;
		this.text = text;
		this.fontFace = fontFace;
		this.align = align;
		icon = sprite;
		frameDivisor = 1;
		frameOffset = frameOff;
		this.fontStyle = 3;
	}

	public MenuItem2(int index, int value, String text, byte fontFace, int align, byte fontStyle)
	{
		kind = 0;
		this.index = index;
		this.value = value;
		this.text = text;
		this.fontFace = fontFace;
		this.align = align;
		this.fontStyle = 0;
	}

	public MenuItem2(int id, int value, String text, String suffix, byte fontFace, int align, AnimatedSprite sprite, int frameDiv, int frameOff, byte fontstyle)
	{
		kind = 0;
		this.suffix = suffix;
		index = -1;
		this.text = text;
		this.value = value;
		this.fontFace = fontFace;
		this.align = align;
		icon = sprite;
		frameDivisor = 1;
		frameOffset = frameOff;
		fontStyle = 0;
	}

	public final void paintRow(GraphicsWrapper g, int x, int y, int width)
	{
		if (align == 3)
		{
			// Value 25 with suffix "%" gives "25%". A value of -1 shows the suffix alone, and an
			// index of 0 or more replaces both with the value formatted by that attribute
			// definition.
			String value = new StringBuffer(String.valueOf(this.value)).append(suffix).toString();
			if (this.value == -1)
			{
				value = suffix;
			}
			if (index > -1)
			{
				value = Item.formatValue(this.value, Item.attributeDefs[index].valueFormat);
			}
			HudRenderer.getFont(fontFace, fontStyle).drawString(g, text, x, y, 0);
			HudRenderer.getFont(fontFace, fontStyle).drawString(g, value, x + width - 4, y, 1);
			if (icon != null)
			{
				// Places the icon just left of the right-aligned value: x 10, width 200, value
				// width 30 and frame width 16 give 10 + 200 - 3 - 30 - 16 = 161.
				int nx = x + width - 3 - HudRenderer.getFont(fontFace, 0).stringWidth(value) - icon.frameWidth;
				// Every constructor that sets frameDivisor sets it to 1, so frameCounter / 3 % 1
				// is 0 and the frame stays at frameOffset.
				int frameIdx = frameOffset + GameScreen.frameCounter / 3 % frameDivisor;
				int iy = HudRenderer.getFont(fontFace, fontStyle).getHeight() / 2;
				icon.drawFrame(frameIdx, nx, y + iy, 0, 6, g);
				return;
			}
		}
		else
		{
			HudRenderer.getFont(fontFace, fontStyle).drawString(g, text, x, y, align);
		}
	}

	public final void paintIcon(GraphicsWrapper g, int x, int y)
	{
		// Without an icon nothing is drawn, the text included.
		if (icon != null)
		{
			int ix = x;
			int iy = y;
			// For align 1 the icon starts a full text-plus-icon width left of x, so the text ends
			// at x. With x 100, text width 40 and frame width 16, ix is 44 and the text starts at
			// 60. Align 2 centres the pair on x.
			if (align == 1)
			{
				ix = x - HudRenderer.getFont(fontFace, fontStyle).stringWidth(text) - icon.frameWidth;
			}
			else if (align == 2)
			{
				ix = x - HudRenderer.getFont(fontFace, fontStyle).stringWidth(text) / 2 - icon.frameWidth / 2;
			}
			iy = HudRenderer.getFont(fontFace, fontStyle).getHeight() / 2;
			int frameIdx = frameOffset + GameScreen.frameCounter / 3 % frameDivisor;
			icon.drawFrame(frameIdx, ix, y + iy, 0, 6, g);
			HudRenderer.getFont(fontFace, fontStyle).drawString(g, text, ix + icon.frameWidth, y, 0);
		}
	}
}

/*
 * Shows a short text that drifts upward and then reports itself finished by setting the inherited
 * active flag. It can carry a sprite frame drawn beside the text. configure places each new text
 * at a base point plus the next entry of a shared static offset table, so texts spawned together
 * do not overlap exactly. step first rises quickly for a few ticks, then creeps up one pixel per
 * tick until a random duration or a hard 40-tick cap sets active. clears drops the offset table,
 * so cinitclone must run again before any further text is configured.
 */
package game12;

public final class FloatingText extends Projectile {
	private String text;
	private int style;
	private int pauseTicks;
	private Fonts textFont;
	private Fonts secondFont;
	private boolean pendingReset;
	/**
	 * Cursor into offsets shared by every instance; configure advances it before reading it.
	 */
	private static int nextOffsetIndex;
	private static int[][] offsets;

    static {
        Static.regClass(83);
        cinitclone();
    }

	public static void cinitclone() {
		FloatingText.nextOffsetIndex = 0;
		FloatingText.offsets = new int[][]{new int[]{ -5, -10}, new int[]{ -10, -5}, new int[]{ -7, -5}, new int[]{ 7, 0}, new int[]{ 0, -7}};
	}

	public FloatingText(final String s, final int n, final int n2, final int n3) {
		super();
		this.pendingReset = false;
		this.active = false;
		this.configure(s, n, n2, n3);
		// A text at a non-zero point that is off screen is flagged finished at once, the same flag
		// step sets when the text runs out; a point of exactly (0,0) skips the view test.
		boolean active = true;
		if (n != 0 || n2 != 0) {
			if (!GameScreen.isInView(n - 10, n2 - 20, 20, 20)) {
				active = false;
			}
		}
		if (!active) {
			this.active = true;
		}
	}

	/**
	 * Same as the other constructor, but a non-null sprite and its frame are stored first so paint
	 * draws them.
	 */
	public FloatingText(final String s, final int n, final int n2, final int n3, final Sprite sprite, final int frameIndex) {
		super();
		this.pendingReset = false;
		this.active = false;
		if (sprite != null) {
			this.sprite = sprite;
			this.frameIndex = frameIndex;
		}
		this.configure(s, n, n2, n3);
		boolean active = true;
		if (n != 0 || n2 != 0) {
			if (!GameScreen.isInView(n - 10, n2 - 20, 20, 20)) {
				active = false;
			}
		}
		if (!active) {
			this.active = true;
		}
	}

	public final void reset() {
		this.active = true;
	}

	private void configure(final String text, final int posX, final int posY, final int n) {
		this.pendingReset = false;
		this.paused = true;
		this.pauseTicks = 0;
		this.text = text;
		// Advances before use and wraps after the last entry: from index 4 it goes to 0, so the
		// first text ever uses entry 1.
		if (++FloatingText.nextOffsetIndex > FloatingText.offsets.length - 1) {
			FloatingText.nextOffsetIndex = 0;
		}
		this.posX = posX + FloatingText.offsets[FloatingText.nextOffsetIndex][0];
		this.posY = posY + FloatingText.offsets[FloatingText.nextOffsetIndex][1];
		this.style = n;
		this.textFont = Fonts.plainFont;
		this.secondFont = null;
		// Negative styles take a Sidebar font, styles 1 to 5 a coloured font, and 0 or anything
		// above 5 keeps the plain font.
		if (this.style < 0) {
			this.textFont = Sidebar.fontFor(0, 0);
		} else {
			switch (n) {
				case 1: {
					this.textFont = Fonts.fontYellow;
					break;
				}
				case 2: {
					this.textFont = Fonts.fontWhite;
					break;
				}
				case 3: {
					this.textFont = Fonts.fontRed;
					break;
				}
				case 4: {
					this.textFont = Fonts.fontGreen;
					break;
				}
				case 5: {
					this.textFont = Fonts.fontGold;
					break;
				}
			}
		}
		this.velY = -2;
		// Ticks after which the slow phase ends; ticks > 40 ends the text regardless.
		this.duration = MathUtil.randomBetween(15, 20);
	}

	public final void paint(final ScaledGraphics scaledGraphics) {
		int n = 0;
		if (this.sprite != null) {
			// The text is shifted right by half a frame and the sprite is placed left of the
			// text's plain-font width, so the two sit side by side.
			n = this.sprite.frameWidth / 2;
			this.sprite.drawFrameFromStart(this.frameIndex, this.posX - Fonts.plainFont.getStringWidth(this.text) / 2 - 3, this.posY + 5, 0, 3, scaledGraphics);
		}
		switch (this.style) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {
				this.textFont.drawText(scaledGraphics, this.text, this.posX + n, this.posY, 2);
				return;
			}
			default: {
				this.textFont.drawText(scaledGraphics, this.text, this.posX + n, this.posY, 2);
			}
		}
	}

	public final void step() {
		++this.ticks;
		if (this.ticks > 40) {
			this.active = true;
		}
		// Fast phase: rises stepVelocity(velY) + 3 pixels per tick until ticks passes 3, then
		// switches to the one-pixel drift.
		if (this.paused) {
			this.posY -= MathUtil.stepVelocity(this.velY) + 3;
			if (this.ticks > 3) {
				this.paused = false;
				return;
			}
		} else {
			--this.posY;
			if (this.ticks >= this.duration) {
				this.active = true;
			}
			if (this.pauseTicks > 0) {
				--this.pauseTicks;
			}
			// pauseTicks counts down each tick and is re-armed to 5 only while velY is zero.
			if (this.velY == 0 && this.pauseTicks == 0) {
				this.pauseTicks = 5;
			}
		}
	}

	public static void clears() {
		FloatingText.nextOffsetIndex = 0;
		FloatingText.offsets = null;
	}
}

/*
 * Holds a vertical strip of equally sized animation frames in one image and draws one frame at a
 * time through ScaledGraphics.drawRegion. An instance is built in one of two ways. From a sprite
 * id, it takes its image from EffectSkill.loadEffect and its frame width, height and count from a
 * SkillEffect.frameSizes row. From a supplied image, the frame count is the image height divided
 * by the frame height. When image is still null, each draw method only tries to load it and draws
 * nothing on that call; later calls find the frame's source row by multiplying the frame index by
 * frameHeight.
 */
package game8;

public final class FrameSprite {

	public GameImage image;
	/**
	 * Stays -1 for sprites built from an image, since only the id constructor sets it; the draw
	 * methods reload from it whenever image is null.
	 */
	private int spriteId = -1;
	public int frameWidth;
	public int frameHeight;
	/**
	 * Number of frames stacked top to bottom; the draw methods use it as the upper clamp for the
	 * frame index.
	 */
	public int frameCount;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone() {
		new ValueStore();
	}

	public FrameSprite(final int spriteId) {
		this.spriteId = spriteId;
		final GameImage loadEffect;
		if ((loadEffect = EffectSkill.loadEffect(spriteId)) != null) {
			this.image = loadEffect;
		}
		// A frameSizes row holds width, height and count in that order; here the count comes from
		// the table rather than from the image height.
		this.frameWidth = SkillEffect.frameSizes[spriteId][0];
		this.frameHeight = SkillEffect.frameSizes[spriteId][1];
		this.frameCount = SkillEffect.frameSizes[spriteId][2];
	}

	public FrameSprite(final GameImage image, final int frameWidth, final int frameHeight) {
		if (image != null) {
			this.image = image;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			// Example: a 120-pixel-tall image with 40-pixel frames gives 3 frames. With a null
			// image every field keeps its default.
			this.frameCount = image.getHeight() / this.frameHeight;
		}
	}

	public final void drawFrame(int frameCount, final int n, final int n2, final int n3, final int n4,
			final ScaledGraphics scaledGraphics) {
		try {
			if (this.image == null) {
				// This call only loads, so the first draw after a missing image shows nothing.
				this.image = EffectSkill.loadEffect(this.spriteId);
				if (this.image != null && this.image.image != null) {
					// The count is rederived from the loaded image's height, replacing the earlier
					// value.
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}
			} else {
				// This clamps to frameCount, one past the last frame; the next check pulls an
				// index that is still too large back to the last frame.
				if (frameCount > this.frameCount) {
					frameCount = this.frameCount;
				}
				final int frameHeight;
				// Turns the index into a source y. Example: frameHeight 40 and frameCount 3: index
				// 3 gives 120, above the limit of 80, so y becomes 80, the last frame. A negative
				// product also falls back to the last frame.
				if ((frameHeight = frameCount * this.frameHeight) > this.frameHeight
						* (this.frameCount - 1) || frameHeight < 0) {
					frameCount = this.frameHeight * (this.frameCount - 1);
				} else {
					frameCount = frameHeight;
				}
				scaledGraphics.drawRegion(this.image, 0, frameCount, this.frameWidth, this.frameHeight, n3, n, n2, n4);
			}
		} catch (Exception ex) {
			final StringBuffer append = new StringBuffer("Err drawFrame 0: ");
			ex.toString();
			append.toString();
		}
	}

	/**
	 * Same load-then-draw pattern as drawFrame, but the index is only clamped from above to
	 * frameCount before y is computed, with no last-frame correction.
	 */
	public final void drawFrameNoOffset(int frameCount, final int n, final int n2, final int n3, final int n4,
			final ScaledGraphics scaledGraphics) {
		try {
			if (this.image == null) {
				this.image = EffectSkill.loadEffect(this.spriteId);
				if (this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}
			} else {
				if (frameCount > this.frameCount) {
					frameCount = this.frameCount;
				}
				final int n5 = 0;
				scaledGraphics.drawRegion(this.image, 0, frameCount * this.frameHeight, this.frameWidth,
						this.frameHeight, n3, n, n2, n4);
			}
		} catch (Exception ex) {
			final StringBuffer append = new StringBuffer("Err drawFrame 1: ");
			ex.toString();
			append.toString();
		}
	}

	/**
	 * Same as drawFrameNoOffset, except the last drawRegion argument is fixed at 0.
	 */
	public final void drawFrameSimple(int frameCount, final int n, final int n2, final int n3,
			final ScaledGraphics scaledGraphics) {
		try {
			if (this.image == null) {
				this.image = EffectSkill.loadEffect(this.spriteId);
				if (this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}
			} else {
				if (frameCount > this.frameCount) {
					frameCount = this.frameCount;
				}
				final int n4 = 0;
				scaledGraphics.drawRegion(this.image, 0, frameCount * this.frameHeight, this.frameWidth,
						this.frameHeight, n3, n, n2, 0);
			}
		} catch (Exception ex) {
			final StringBuffer append = new StringBuffer("Err drawFrame 2: ");
			ex.toString();
			append.toString();
		}
	}

	/**
	 * Draws the frame with its width and height reduced by n3 and n4. Because the source x and y
	 * still start at the frame's top-left, the trim comes off the right and bottom. The first of
	 * the last four drawRegion arguments is fixed at 0 and the last at 33.
	 */
	public final void drawFrameCut(int frameCount, final int n, final int n2, final int n3, final int n4,
			final int n5, final int n6, final ScaledGraphics scaledGraphics) {
		try {
			if (this.image == null) {
				this.image = EffectSkill.loadEffect(this.spriteId);
				if (this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}
			} else {
				if (frameCount > this.frameCount) {
					frameCount = this.frameCount;
				}
				final int n7 = 0;
				scaledGraphics.drawRegion(this.image, 0, frameCount * this.frameHeight, this.frameWidth - n3,
						this.frameHeight - n4, 0, n, n2, 33);
			}
		} catch (Exception ex) {
			final StringBuffer append = new StringBuffer("Err drawFrame_cutwh: ");
			ex.toString();
			append.toString();
		}
	}

	public static void clears() {
	}
}

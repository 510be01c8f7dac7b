/*
 * Draws single frames from a vertical sprite strip, where frame n covers rows n*frameHeight up to
 * (n+1)*frameHeight of the image. Frame sizes come either from the SkillCastEffect.frameSizes row
 * for a sprite id or from explicit constructor arguments. Each draw method loads a missing image
 * through Effect.loadEffect, recounts frames from the image height when pixel data is present, and
 * draws nothing on that call. Errors while drawing are caught, so a failed frame never reaches the
 * caller.
 */
package game5;

public final class Animation {
	/**
	 * Stays -1 for instances built directly from an image.
	 */
	private int spriteId = -1;
	public GameImage image;
	public int frameWidth;
	public int frameHeight;
	public int frameCount;

	public Animation(int spriteID) {
		this.spriteId = spriteID;
		GameImage image = Effect.loadEffect(spriteID);
		if(image != null) {
			this.image = image;
		}

		// Each frameSizes row holds width, height and frame count, so spriteID must be a valid row
		// index or the constructor throws.
		this.frameWidth = SkillCastEffect.frameSizes[spriteID][0];
		this.frameHeight = SkillCastEffect.frameSizes[spriteID][1];
		this.frameCount = SkillCastEffect.frameSizes[spriteID][2];
	}

	public Animation(GameImage img, int fW, int fH) {
		if(img != null) {
			this.image = img;
			this.frameWidth = fW;
			this.frameHeight = fH;
			// Frames are stacked vertically: a 120-pixel-high image with fH 30 gives 4 frames. A
			// null img leaves every size at 0.
			this.frameCount = this.image.getHeight() / this.frameHeight;
		}
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
		try {
			if(this.image == null) {
				// The first call only loads the image; drawing starts on the next call once it is
				// present.
				this.image = Effect.loadEffect(this.spriteId);
				if(this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}

			} else {
				if(frame > this.frameCount) {
					frame = this.frameCount;
				}

				int offsetY = frame * this.frameHeight;
				// Any offset past the last frame or below zero falls back to the last frame: with
				// frameCount 4 and frameHeight 30, frame 6 is clamped to 4, offset 120 exceeds 90,
				// so 90 is used; frame -1 also draws at 90.
				if(frame * this.frameHeight > this.frameHeight * (this.frameCount - 1) || frame * this.frameHeight < 0) {
					offsetY = this.frameHeight * (this.frameCount - 1);
				}

				g.drawRegion(this.image, 0, offsetY, this.frameWidth, this.frameHeight, transform, x, y, anchor);
			}
		} catch (Exception e) {
			new StringBuffer().append("Err drawFrame 0: ").append(e.toString()).toString();
		}
	}

	public final void drawFrameFromStart(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
		try {
			if(this.image == null) {
				this.image = Effect.loadEffect(this.spriteId);
				if(this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}

			} else {
				// Only the upper clamp to frameCount applies here; unlike drawFrame, the offset is
				// not pulled back to the last frame and negative frames pass through.
				if(frame > this.frameCount) {
					frame = this.frameCount;
				}

				int offsetY = frame * this.frameHeight;
				g.drawRegion(this.image, 0, offsetY, this.frameWidth, this.frameHeight, transform, x, y, anchor);
			}
		} catch (Exception e) {
			new StringBuffer().append("Err drawFrame 1: ").append(e.toString()).toString();
		}
	}

	public final void drawFrameAt(int frame, int x, int y, int transform, ScaledGraphics g) {
		try {
			if(this.image == null) {
				this.image = Effect.loadEffect(this.spriteId);
				if(this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}

			} else {
				if(frame > this.frameCount) {
					frame = this.frameCount;
				}

				// The anchor is fixed at 0 instead of being taken from the caller.
				g.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, 0);
			}
		} catch (Exception e) {
			new StringBuffer().append("Err drawFrame 2: ").append(e.toString()).toString();
		}
	}

	public final void drawFrameCut(int frame, int x, int y, int wCut, int hCut, int xCut, int yCut, ScaledGraphics g) {
		try {
			if(this.image == null) {
				this.image = Effect.loadEffect(this.spriteId);
				if(this.image != null && this.image.image != null) {
					this.frameCount = this.image.getHeight() / this.frameHeight;
				}

			} else {
				if(frame > this.frameCount) {
					frame = this.frameCount;
				}

				// wCut and hCut trim the frame's right and bottom edges; drawing uses no transform
				// and a fixed anchor of 33.
				g.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth - wCut, this.frameHeight - hCut, 0, x, y, 33);
			}
		} catch (Exception e) {
			new StringBuffer().append("Err drawFrame_cutwh: ").append(e.toString()).toString();
		}
	}

	public static void cinitclone() {
		new PropertyMap();
	}

	public static void clears() {
	}

	static {
		// Registers this class under id 45 before cinitclone runs.
		Static.regClass(45);
		cinitclone();
	}
}

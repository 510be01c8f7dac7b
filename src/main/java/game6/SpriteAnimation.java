/*
 * Draws single frames from a sprite sheet whose frames are stacked vertically: frame n starts at y
 * = n × frameHeight and is frameWidth wide. A sheet comes either from EffectSprite by id, with
 * size and frame count taken from SkillEffect2.spriteSizes, or from a given image. While the image
 * is missing, each draw method first retries the load; on success it sets frameCount from the
 * image's tile height and draws nothing on that call. Exceptions during drawing are caught and not
 * rethrown.
 */
package game6;

public final class SpriteAnimation {
	public int frameWidth;
	public int frameHeight;
	public int frameCount;
	public ResourceImage image;
	private int spriteId;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone() {
		new StringMap();
	}

	public SpriteAnimation(final int spriteId) {
		this.spriteId = -1;
		this.spriteId = spriteId;
		final ResourceImage effect;
		if ((effect = EffectSprite.loadEffect(spriteId)) != null) {
			image = effect;
		}
		// Row spriteId of spriteSizes holds width, height and frame count in that order; these are
		// set even when no image has loaded yet.
		frameWidth = SkillEffect2.spriteSizes[spriteId][0];
		frameHeight = SkillEffect2.spriteSizes[spriteId][1];
		frameCount = SkillEffect2.spriteSizes[spriteId][2];
	}

	public SpriteAnimation(final ResourceImage image, final int frameWidth, final int frameHeight) {
		this.spriteId = -1;
		if (image != null) {
			this.image = image;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			// Frame count is image height over frame height: an image 64 tall with 16 pixel frames
			// gives 4.
			frameCount = image.getTilesHigh() / frameHeight;
		}
	}

	public final void drawFrameClamped(int frame, final int x, final int y, final int transform, final int anchor, final ScaledGraphics scaledGraphics) {
		try {
			if (image == null) {
				if ((image = EffectSprite.loadEffect(spriteId)) != null && image.image != null) {
					frameCount = image.getTilesHigh() / frameHeight;
				}
			} else {
				// Indices above frameCount are lowered to frameCount.
				if (frame > frameCount) {
					frame = frameCount;
				}
				int srcY = frame * frameHeight;
				// Offsets past the last frame, or negative ones, are pinned to the last frame.
				// With 4 frames of 16 pixels, frame 9 becomes 4, and y 64 exceeds 48 so it becomes
				// 48; frame -1 gives y -16, which also becomes 48.
				if (srcY > frameHeight * (frameCount - 1) || srcY < 0) {
					srcY = frameHeight * (frameCount - 1);
				}
				scaledGraphics.drawImageRegion(image, 0, srcY, frameWidth, frameHeight, transform, x, y, anchor);
			}
		} catch (Exception ex) {
			new StringBuffer("Err drawFrame 0: ").append(ex.toString()).toString();
		}
	}

	public final void drawFrame(int frame, final int x, final int y, final int transform, final int anchor, final ScaledGraphics scaledGraphics) {
		try {
			if (image == null) {
				if ((image = EffectSprite.loadEffect(spriteId)) != null && image.image != null) {
					frameCount = image.getTilesHigh() / frameHeight;
				}
			} else {
				if (frame > frameCount) {
					frame = frameCount;
				}
				// Unlike drawFrameClamped, this has no lower bound and no cap on the offset.
				scaledGraphics.drawImageRegion(image, 0, 0 + frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
			}
		} catch (Exception ex) {
			new StringBuffer("Err drawFrame 1: ").append(ex.toString()).toString();
		}
	}

	public final void drawFrameFixed(int frame, final int x, final int y, final int transform, final ScaledGraphics scaledGraphics) {
		try {
			if (image == null) {
				if ((image = EffectSprite.loadEffect(spriteId)) != null && image.image != null) {
					frameCount = image.getTilesHigh() / frameHeight;
				}
			} else {
				if (frame > frameCount) {
					frame = frameCount;
				}
				// Works like drawFrame with the anchor fixed at 0.
				scaledGraphics.drawImageRegion(image, 0, 0 + frame * frameHeight, frameWidth, frameHeight, transform, x, y, 0);
			}
		} catch (Exception ex) {
			new StringBuffer("Err drawFrame 2: ").append(ex.toString()).toString();
		}
	}

	public final void drawFrameCut(int frame, final int x, final int y, final int cutWidth, final int cutHeight, final int reservedX, final int reservedY, final ScaledGraphics scaledGraphics) {
		try {
			if (image == null) {
				if ((image = EffectSprite.loadEffect(spriteId)) != null && image.image != null) {
					frameCount = image.getTilesHigh() / frameHeight;
				}
			} else {
				if (frame > frameCount) {
					frame = frameCount;
				}
				// The region shrinks by cutWidth from the right and cutHeight from the bottom, and
				// is drawn untransformed with anchor 33.
				scaledGraphics.drawImageRegion(image, 0, 0 + frame * frameHeight, frameWidth - cutWidth, frameHeight - cutHeight, 0, x, y, 33);
			}
		} catch (Exception ex) {
			new StringBuffer("Err drawFrame_cutwh: ").append(ex.toString()).toString();
		}
	}

	public static void clears() {
	}
}

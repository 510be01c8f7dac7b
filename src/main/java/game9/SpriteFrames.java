/*
 * Draws single frames from a sprite strip: frame n is a frameWidth by frameHeight region starting
 * at x 0 and y n times frameHeight. Images from Projectile.loadEffect are loaded lazily. A draw
 * call that finds no image tries to load it, recomputes frameCount from the image height and
 * returns without drawing, so drawing starts on the next call. The four draw methods differ in
 * clamping, anchor and crop, and each swallows exceptions after building an error string.
 */
package game9;

public final class SpriteFrames {

    public GameImage image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    /**
     * Stays -1 for strips built from an image, so a later lazy load asks for effect -1.
     */
    private int spriteId = -1;

    static { game9.Static.regClass(45); }

    static { cinitclone(); }

    public static void cinitclone() {
        new game9.ValueStore();
    }

    /**
     * Frame size and count come from SkillEffect.frameSizes[spriteId] as {width, height, count},
     * even when the image has not loaded yet.
     */
    public SpriteFrames(int spriteId) {
        this.spriteId = spriteId;
        GameImage image;
        if ((image = Projectile.loadEffect(spriteId)) != null) {
            this.image = image;
        }
        frameWidth = game9.SkillEffect.frameSizes[spriteId][0];
        frameHeight = game9.SkillEffect.frameSizes[spriteId][1];
        frameCount = game9.SkillEffect.frameSizes[spriteId][2];
    }

    public SpriteFrames(GameImage image, int width, int height) {
        if (image != null) {
            this.image = image;
            frameWidth = width;
            frameHeight = height;
            // The count is the number of whole frames that fit vertically; a 96-pixel-high image
            // with height 24 gives 4.
            frameCount = image.tilesHigh() / height;
        }
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        try {
            if (image == null) {
                image = Projectile.loadEffect(spriteId);
                if (image != null && image.image != null) {
                    // Recomputes the count from the image's real height, replacing the table
                    // value.
                    frameCount = image.tilesHigh() / frameHeight;
                    return;
                }
                return;
            } else {
                GameImage img = image;
                int srcX = 0;
                // With height 24 and 4 frames, frame 5 is capped to 4, giving srcY 96, which
                // exceeds 72 and becomes 72; frame -1 gives -24, which is below 0 and also becomes
                // 72.
                if (frame > frameCount) {
                    frame = frameCount;
                }
                int srcY = frame * frameHeight;
                // Clamp to the last frame of the strip
                if (srcY > frameHeight * (frameCount - 1) || srcY < 0) {
                    srcY = frameHeight * (frameCount - 1);
                }
                g.drawRegion(img, srcX, srcY, frameWidth, frameHeight, transform, x, y, anchor);
            }
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 0: ").append(ex.toString()).toString();
        }
    }

    /**
     * Applies only the cap frame <= frameCount; srcY is not clamped afterwards, so negative frames
     * are passed through unchanged.
     */
    public final void drawFrameFromStart(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        try {
            if (image == null) {
                image = Projectile.loadEffect(spriteId);
                if (image != null && image.image != null) {
                    frameCount = image.tilesHigh() / frameHeight;
                    return;
                }
                return;
            } else {
                GameImage img = image;
                int srcX = 0;
                if (frame > frameCount) {
                    frame = frameCount;
                }
                int srcY = frame * frameHeight;
                g.drawRegion(img, 0, srcY, frameWidth, frameHeight, transform, x, y, anchor);
            }
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 1: ").append(ex.toString()).toString();
        }
    }

    /**
     * Same as drawFrameFromStart but with a fixed anchor of 0.
     */
    public final void drawFrameSimple(int frame, int x, int y, int transform, ScaledGraphics g) {
        try {
            if (image == null) {
                image = Projectile.loadEffect(spriteId);
                if (image != null && image.image != null) {
                    frameCount = image.tilesHigh() / frameHeight;
                    return;
                }
                return;
            } else {
                GameImage img = image;
                int srcX = 0;
                if (frame > frameCount) {
                    frame = frameCount;
                }
                int srcY = frame * frameHeight;
                g.drawRegion(img, 0, srcY, frameWidth, frameHeight, transform, x, y, 0);
            }
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 2: ").append(ex.toString()).toString();
        }
    }

    /**
     * Draws the frame's top-left part shrunk by cutWidth and cutHeight, with no transform; a
     * 40-pixel-wide frame with cutWidth 10 draws 30 pixels wide.
     */
    public final void drawFrameCropped(int frame, int x, int y, int cutWidth, int cutHeight, int regionW,
            int regionH, ScaledGraphics g) {
        try {
            if (image == null) {
                image = Projectile.loadEffect(spriteId);
                if (image != null && image.image != null) {
                    frameCount = image.tilesHigh() / frameHeight;
                    return;
                }
                return;
            } else {
                GameImage img = image;
                int srcX = 0;
                if (frame > frameCount) {
                    frame = frameCount;
                }
                int srcY = frame * frameHeight;
                g.drawRegion(img, srcX, srcY, frameWidth - cutWidth, frameHeight - cutHeight, 0, x, y, 33);
            }
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame_cutwh: ").append(ex.toString()).toString();
        }
    }

    public static void clears() {
    }
}

/*
 * Draws one frame of a sprite sheet whose frames are stacked vertically in a single image, so
 * frame n starts at row n * frameHeight and the number of frames is the image height divided by
 * frameHeight. Frame sizes come either from a per-id row of SkillEffect2.frameTable or from
 * explicit arguments. If the image is not ready, each draw method fetches it through
 * Projectile.getImage and draws nothing on that call. Drawing is done on the next call once the
 * image is present.
 */
package game10;

public final class AnimFrame {
    
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public GameImage image;
    /**
     * Id used to fetch the image again when the constructor got none; -1 means the instance was
     * built from an explicit image.
     */
    private int imageId = -1;

    static {
        Static.regClass(45);
        cinitclone();
    }
    
    public static void cinitclone() {
        new PropertyMap();
    }
    
    public AnimFrame(final int imageId) {
        this.imageId = imageId;
        final GameImage loaded;
        // The image may not be available yet, so image can stay null here; the draw methods fetch
        // it again later.
        if ((loaded = Projectile.getImage(imageId)) != null) {
            this.image = loaded;
        }
        // Row imageId of the table holds width, height and frame count in columns 0, 1 and 2.
        this.frameWidth = SkillEffect2.frameTable[imageId][0];
        this.frameHeight = SkillEffect2.frameTable[imageId][1];
        this.frameCount = SkillEffect2.frameTable[imageId][2];
    }
    
    public AnimFrame(final GameImage image, final int frameWidth, final int frameHeight) {
        if (image != null) {
            this.image = image;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            // Example: a 64-pixel-tall image with frameHeight 16 gives 4 frames. A null image
            // leaves all sizes at zero and image null.
            this.frameCount = image.getHeight() / frameHeight;
        }
    }
    
    /**
     * Draws frame n and clamps it so the source row always stays inside the sheet.
     */
    public final void drawFrame(int n, final int n2, final int n3, final int n4, final int n5, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                // frameCount is recomputed from the fetched image only when its raw data is
                // present; this call still returns without drawing.
                if ((this.image = Projectile.getImage(this.imageId)) != null && this.image.raw != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            }
            if (n > this.frameCount) {
                n = this.frameCount;
            }
            int n6 = n * this.frameHeight;
            // Example with frameHeight 16 and frameCount 4: n = 9 is capped to 4, giving 64, which
            // exceeds 48 and becomes 48 (the last frame). n = -1 gives -16 and also becomes 48.
            if (n6 > this.frameHeight * (this.frameCount - 1) || n6 < 0) {
                n6 = this.frameHeight * (this.frameCount - 1);
            }
            scaledGraphics.drawImageRegion(this.image, 0, n6, this.frameWidth, this.frameHeight, n4, n2, n3, n5);
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 0: ").append(ex.toString()).toString();
        }
    }
    
    /**
     * Same lazy loading as drawFrame, but the offset is simply n * frameHeight with n capped at
     * frameCount.
     */
    public final void drawFrameFromStart(int n, final int n2, final int n3, final int n4, final int n5, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                if ((this.image = Projectile.getImage(this.imageId)) != null && this.image.raw != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            }
            if (n > this.frameCount) {
                n = this.frameCount;
            }
            scaledGraphics.drawImageRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, n4, n2, n3, n5);
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 1: ").append(ex.toString()).toString();
        }
    }
    
    public final void drawFrameSimple(int n, final int n2, final int n3, final int n4, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                if ((this.image = Projectile.getImage(this.imageId)) != null && this.image.raw != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            }
            if (n > this.frameCount) {
                n = this.frameCount;
            }
            scaledGraphics.drawImageRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, n4, n2, n3, 0);
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame 2: ").append(ex.toString()).toString();
        }
    }
    
    /**
     * Draws frame n with n4 pixels taken off its width and n5 off its height. For example,
     * frameWidth 32 and n4 8 draw a 24-pixel-wide strip.
     */
    public final void drawFrameCut(int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                if ((this.image = Projectile.getImage(this.imageId)) != null && this.image.raw != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            }
            if (n > this.frameCount) {
                n = this.frameCount;
            }
            scaledGraphics.drawImageRegion(this.image, 0, n * this.frameHeight, this.frameWidth - n4, this.frameHeight - n5, 0, n2, n3, 33);
        } catch (Exception ex) {
            new StringBuffer("Err drawFrame_cutwh: ").append(ex.toString()).toString();
        }
    }
    
    public static void clears() {
    }
}

/*
 * Draws one frame of a sprite strip in which frames of equal size are stacked top to bottom in a
 * single image, so frame i starts at y = i * frameHeight. An instance either takes its sizes from
 * a row of EffectSkill.spriteSizes and loads its image through Projectile.loadEffectResource, or
 * wraps a given image and counts frames from its height. All four draw methods share the same lazy
 * load: a call made while image is null tries the load, updates frameCount and draws nothing.
 */
package game12;

public final class FrameSprite {
    public GameImage image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    /**
     * Set only by the id constructor; the draw methods pass it to Projectile.loadEffectResource
     * whenever image is null.
     */
    private int imageId = -1;
    
    public static void cinitclone() {
        new PropertyMap();
    }
    
    static {
        Static.regClass(45);
        cinitclone();
    }
    /**
     * Takes frame width, height and count from columns 0, 1 and 2 of row n of
     * EffectSkill.spriteSizes, even when the image failed to load, so those sizes are in place for
     * a later lazy load. Row n must exist or the array lookup throws.
     */
    public FrameSprite(final int n) {
        this.imageId = n;
        final GameImage effectResource;
        // A null result leaves image null, and the draw methods retry the load on each call.
        if ((effectResource = Projectile.loadEffectResource(n)) != null) {
            this.image = effectResource;
        }
        this.frameWidth = EffectSkill.spriteSizes[n][0];
        this.frameHeight = EffectSkill.spriteSizes[n][1];
        this.frameCount = EffectSkill.spriteSizes[n][2];
    }
    
    public FrameSprite(final GameImage image, final int frameWidth, final int frameHeight) {
        if (image != null) {
            this.image = image;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            // Frame count is the whole number of frames that fit: a strip 120 px tall with
            // frameHeight 30 gives 4. With a null image every field keeps its default.
            this.frameCount = image.getHeight() / frameHeight;
        }
    }
     
    public final void drawFrame(int frameCount, final int n, final int n2, final int n3, final int n4, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                // image not loaded yet: load it now and draw from the next call on
                this.image = Projectile.loadEffectResource(this.imageId);
                if (this.image != null && this.image.image != null) {
                    // The count from the loaded image's height replaces the value taken from the
                    // size table.
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                    return;
                }
                return;
            }
            else {
                // The index is first capped at frameCount, then the source y is forced to the last
                // frame's top whenever it lies past it or is negative. With frameHeight 20 and
                // frameCount 4, index 5 becomes 4, its y of 80 exceeds 60 and is set to 60; index
                // -1 gives y -20, which also becomes 60.
                if (frameCount > this.frameCount) {
                    frameCount = this.frameCount;
                }
                int n5;
                if ((n5 = frameCount * this.frameHeight) > this.frameHeight * (this.frameCount - 1) || n5 < 0) {
                    n5 = this.frameHeight * (this.frameCount - 1);
                }
                // Copies a frameWidth by frameHeight region starting at x 0 and the chosen y; the
                // other four ints go to drawRegion unchanged.
                scaledGraphics.drawRegion(this.image, 0, n5, this.frameWidth, this.frameHeight, n3, n, n2, n4);
            }
        }
        catch (final Exception ex) {
            new StringBuffer("Err drawFrame 0: ").append(ex.toString()).toString();
        }
    }
    
    
    /**
     * Unlike drawFrame, the index is only capped at frameCount, so the source y is the capped
     * index times frameHeight with no last-frame clamp; index 2 with frameHeight 20 reads from y
     * 40.
     */
    public final void drawFrameFromStart(int frameCount, final int n, final int n2, final int n3, final int n4, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                this.image = Projectile.loadEffectResource(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                    return;
                }
                return;
            }
            else {
                if (frameCount > this.frameCount) {
                    frameCount = this.frameCount;
                }
                final int n5 = 0;
                scaledGraphics.drawRegion(this.image, n5, frameCount * this.frameHeight, this.frameWidth, this.frameHeight, n3, n, n2, n4);
            }
        }
        catch (final Exception ex) {
            new StringBuffer("Err drawFrame 1: ").append(ex.toString()).toString();
        }
    }
    
 
    /**
     * Picks the same source region as drawFrameFromStart but takes one int fewer and gives
     * drawRegion 0 as its last argument.
     */
    public final void drawFrameSimple(int frameCount, final int n, final int n2, final int n3, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                this.image = Projectile.loadEffectResource(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                    return;
                }
                return;
            }
            else {
                if (frameCount > this.frameCount) {
                    frameCount = this.frameCount;
                }
                final int n4 = 0;
                scaledGraphics.drawRegion(this.image, n4, frameCount * this.frameHeight, this.frameWidth, this.frameHeight, n3, n, n2, 0);
            }
        }
        catch (final Exception ex) {
            new StringBuffer("Err drawFrame 2: ").append(ex.toString()).toString();
        }
    }
    
 
    /**
     * Draws the selected frame with its width reduced by n3 and its height by n4, keeping the
     * top-left corner, so n3 = 5 on a frame 32 px wide copies 27 px. drawRegion gets the fixed
     * values 0 and 33 in the slots that the other methods fill from their arguments.
     */
    public final void drawFrameCutWH(int frameCount, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final ScaledGraphics scaledGraphics) {
        try {
            if (this.image == null) {
                this.image = Projectile.loadEffectResource(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                    return;
                }
                return;
            }
            else {
                if (frameCount > this.frameCount) {
                    frameCount = this.frameCount;
                }
                final int n7 = 0;
                scaledGraphics.drawRegion(this.image, n7, frameCount * this.frameHeight, this.frameWidth - n3, this.frameHeight - n4, 0, n, n2, 33);
            }
        }
        catch (final Exception ex) {
            new StringBuffer("Err drawFrame_cutwh: ").append(ex.toString()).toString();
        }
    }
    
    public static void clears() {
    }
}

/*
 * Draws one frame of a sprite sheet whose frames are stacked vertically in a single image, each
 * offsetX wide and frameHeight tall, so frame n starts at y = n * frameHeight. A sprite is built
 * either from an effect index or from an image and sizes given directly. With an index, the image
 * comes from SkillEffect3.loadEffect and the sizes come from SkillEffect.frameSizes. When the
 * image is missing, a draw call only retries the load and returns, so nothing is drawn on that
 * call even if the load now succeeds. Each draw method catches its own exceptions, so a failed
 * draw does not reach the caller.
 */
package game11;

public final class FrameSprite {
    public int offsetX;
    public int frameHeight;
    public int frameCount;
    public GameImage image;
    /**
     * Starts at -1 and stays so for sprites built from an image, since only the index constructor
     * sets it; the lazy loads in the draw methods pass it to SkillEffect3.loadEffect.
     */
    private int imageId = -1;
    static {
        Static.regClass(45);
        initStatics();
    }
    public static void initStatics() {
        
        new PropertyMap();
    }
    


    /**
     * Stores idx first so a failed load here can be retried on draw; each frameSizes row holds
     * width, frame height and frame count, and is read even when the load returned null.
     */
    public FrameSprite(int idx) {
        GameImage img;
        this.imageId = idx;
        if ((img = SkillEffect3.loadEffect(idx)) != null) {
            this.image = img;
        }
        this.offsetX = SkillEffect.frameSizes[idx][0];
        this.frameHeight = SkillEffect.frameSizes[idx][1];
        this.frameCount = SkillEffect.frameSizes[idx][2];
    }

    /**
     * Frame count is derived from the image: a 96-pixel-tall image with h = 16 gives 6 frames.
     * With a null image every field keeps its default, including frameCount 0.
     */
    public FrameSprite(GameImage gi, int ow, int h) {
        if (gi != null) {
            this.image = gi;
            this.offsetX = ow;
            this.frameHeight = h;
            this.frameCount = gi.getHeight() / h;
        }
    }

    /**
     * Draws at the given point with anchor 0, while drawFrameAt takes the anchor from its caller.
     */
    public final void drawFrameSimple(int frame, int ax, int ay, int flipF, ScaledGraphics g) {
        try {
            // Missing image: retry the load, recompute frameCount from the real image height and
            // return without drawing, so the next call is the first one that shows a frame.
            if (this.image == null) {
                this.image = SkillEffect3.loadEffect(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            } else {
                if (frame > frameCount) {
                    frame = frameCount;
                }
                int dy = 0;
                 g.drawImageRegion(this.image, 0, frame * this.frameHeight, this.offsetX, this.frameHeight, flipF, ax, ay, 0);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 2: ").append(e.toString()).toString();
        }
    }

    /**
     * Unlike the other draw methods, clamps the source row so it never starts past the last frame.
     */
    public final void drawFrame(int frame, int ax, int ay, int flipF, int anchorF, ScaledGraphics g) {
        try {
            if (this.image == null) {
                this.image = SkillEffect3.loadEffect(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            } else {
                if (frame > frameCount) {
                    frame = frameCount;
                }
                // Worked case with frameHeight 16 and frameCount 4: frame 7 is first cut to 4,
                // giving 64, which exceeds 48 and so becomes 48, the top of the last frame; a
                // negative frame also lands on 48.
                int max = this.frameHeight * frame;
                if (max > this.frameHeight * (this.frameCount - 1) || max < 0) {
                    max = this.frameHeight * (this.frameCount - 1);
                }
                 g.drawImageRegion(this.image, 0, max, this.offsetX, this.frameHeight, flipF, ax, ay, anchorF);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 0: ").append(e.toString()).toString();
        }
    }

    /**
     * Same as drawFrameSimple but with the caller's transform and anchor; the frame index is
     * capped at frameCount without the last-frame clamp of drawFrame.
     */
    public final void drawFrameAt(int frameIndex, int destX, int destY, int transform, int anchor, ScaledGraphics g) {
        try {
            if (this.image == null) {
                this.image = SkillEffect3.loadEffect(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            } else {
                if (frameIndex > this.frameCount) {
                    frameIndex = this.frameCount;
                }
                int dy = 0;
                 g.drawImageRegion(this.image, 0, frameIndex * this.frameHeight, this.offsetX, this.frameHeight, transform, destX, destY, anchor);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 1: ").append(e.toString()).toString();
        }
    }

    /**
     * Draws a frame narrowed by cutLeft and shortened by cutTop, taken off the right and bottom
     * since the source x and y are not moved: width 32 with cutLeft 8 gives 24. It draws with
     * fixed transform 0 and anchor 33 rather than the transform and anchor arguments.
     */
    public final void drawFrameCut(int frameIndex, int destX, int destY, int cutLeft, int cutTop, int transform, int anchor, ScaledGraphics g) {
        try {
            if (this.image == null) {
                this.image = SkillEffect3.loadEffect(this.imageId);
                if (this.image != null && this.image.image != null) {
                    this.frameCount = this.image.getHeight() / this.frameHeight;
                }
                return;
            } else {
                if (frameIndex > this.frameCount) {
                    frameIndex = this.frameCount;
                }
                int dy = 0;
                       g.drawImageRegion(this.image, 0, frameIndex * this.frameHeight, this.offsetX - cutLeft, this.frameHeight - cutTop, 0, destX, destY, 33);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame_cutwh: ").append(e.toString()).toString();
        }
    }
    


    public static void clearStatics() {
    }
}

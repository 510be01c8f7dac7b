/*
 * Holds a vertical strip image of equally tall frames and draws one frame region at a time through
 * ScaledGraphics. A sprite built from an id loads its image with SkillEffect3.loadEffect and reads
 * width, frame height and frame count from that id's row of SkillEffect2.frameTable2. A sprite
 * built from a given image derives the frame count from image height divided by frame height.
 * While the image is null, each draw method retries the load by spriteId, recomputes frameCount
 * and returns without drawing. Any exception inside a draw is caught and dropped.
 */
package game4;

public final class FrameSprite {
    public int width;
    public int frameHeight;
    public int frameCount;
    public GameImage image;
    private int spriteId;

    public static void initClone() {
        new ObjectCache();
    }

    public FrameSprite(int numberImage) {
        spriteId = -1;
        spriteId = numberImage;
        GameImage img;
        // If the load returns null, image stays null and is loaded lazily by the first draw call.
        if ((img = SkillEffect3.loadEffect(numberImage)) != null)
            image = img;
        // Row layout of frameTable2 is width, frame height, frame count at indices 0, 1 and 2.
        width = (SkillEffect2.frameTable2[numberImage][0]);
        frameHeight = (SkillEffect2.frameTable2[numberImage][1]);
        frameCount = (SkillEffect2.frameTable2[numberImage][2]);
    }

    public FrameSprite(GameImage i, int w_, int h_) {
        spriteId = -1;
        if (i != null) {
            image = i;
            width = w_;
            frameHeight = h_;
            // Integer division drops a partial frame, e.g. height 130 with h_ 40 gives 3 frames.
            frameCount = i.getHeight() / h_;
        }
    }

    public final void drawFrame(int frameId, int x, int y, int trans, int anchor, ScaledGraphics g) {
        try {
            // The call that performs the lazy load draws nothing; the frame appears from the next
            // call on.
            if (image == null) {
                image = SkillEffect3.loadEffect(spriteId);
                if (image != null && image.image != null)
                    frameCount = image.getHeight() / frameHeight;
                return;
            }
            // frameCount itself is one past the last frame index, so the clamp at the next check
            // is what keeps the row in the image: with frameHeight 30 and frameCount 4, frameId 5
            // becomes 4, srcY 120 exceeds 90 and is reset to 90.
            if (frameId > frameCount)
                frameId = frameCount;
            // out-of-range source rows fall back to the last frame
            int srcY;
            if ((srcY = frameId * frameHeight) > frameHeight * (frameCount - 1) || srcY < 0)
                srcY = frameHeight * (frameCount - 1);
            g.drawRegion(image, 0, srcY, width, frameHeight, trans, x, y, anchor);
        } catch (Exception e) {
            // The error text is built but neither printed nor rethrown, so a failed draw is
            // skipped silently.
            StringBuffer s = new StringBuffer("Err drawFrame 0: ");
            s.append(e.toString()).toString();
        }
    }

    /**
     * Unlike drawFrame, clamps frameId only upward to frameCount and uses frameId * frameHeight as
     * the source row directly.
     */
    public final void drawFrameFromStart(int frameId, int x, int y, int trans, int anchor, ScaledGraphics g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffect(spriteId);
                if (image != null && image.image != null)
                    frameCount = image.getHeight() / frameHeight;
                return;
            }
            if (frameId > frameCount)
                frameId = frameCount;
            g.drawRegion(image, 0, frameId * frameHeight, width, frameHeight, trans, x, y, anchor);
        } catch (Exception e) {
            StringBuffer s = new StringBuffer("Err drawFrame 1: ");
            s.append(e.toString()).toString();
        }
    }

    /**
     * Same as drawFrameFromStart but always draws with anchor 0.
     */
    public final void drawFrameSimple(int frameId, int x, int y, int trans, ScaledGraphics g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffect(spriteId);
                if (image != null && image.image != null)
                    frameCount = image.getHeight() / frameHeight;
                return;
            }
            if (frameId > frameCount)
                frameId = frameCount;
            g.drawRegion(image, 0, frameId * frameHeight, width, frameHeight, trans, x, y, 0);
        } catch (Exception e) {
            StringBuffer s = new StringBuffer("Err drawFrame 2: ");
            s.append(e.toString()).toString();
        }
    }

    public final void drawFrameCut(int frameId, int x, int y, int pivotY, int cutX, int cutY, int startY, ScaledGraphics g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffect(spriteId);
                if (image != null && image.image != null)
                    frameCount = image.getHeight() / frameHeight;
                return;
            }
            if (frameId > frameCount)
                frameId = frameCount;
            // The source region is narrowed by pivotY pixels and shortened by cutX pixels, and is
            // drawn with transform 0 and anchor 33.
            g.drawRegion(image, 0, frameId * frameHeight, width - pivotY, frameHeight - cutX, 0, x, y, 33);
        } catch (Exception e) {
            StringBuffer s = new StringBuffer("Err drawFrame_cutwh: ");
            s.append(e.toString()).toString();
        }
    }

    public static void clears() {
    }

    static {
        // Runs once at class load: registers the class under 45, then initClone creates an
        // ObjectCache.
        Static.regClass(45);
        initClone();
    }
}

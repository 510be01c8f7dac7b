/*
 * Draws single frames from a sprite sheet whose frames are stacked vertically, so frame n starts
 * at y = n * frameHeight and x = 0. A sprite is built either from an image and explicit sizes, or
 * from an effect index whose sizes come from a row of SkillEffect.sizeTable. In the indexed case
 * the image may still be missing; each of the four draw methods then loads it through
 * SkillEffect3.loadEffectImage and recomputes frameCount. The loading call draws nothing, so
 * drawing starts on the next call. Exceptions from drawing are caught inside each method and never
 * reach the caller.
 */
package unnamed;

public final class AnimatedSprite {

    static {
        // Registration with Static runs before initStatics when the class is first loaded.
        Static.regClass(45);
        initStatics();
    }

    public int frameWidth;
    public int frameHeight;
    /**
     * Number of whole frames that fit in the image height. Draw methods use it to clamp the
     * requested frame index.
     */
    public int frameCount;
    public GameImage image;
    /**
     * Stays -1 for sprites built from an image. Only the indexed constructor sets it, and it is
     * what the draw methods pass to the lazy loader.
     */
    private int spriteId;

    public static void initStatics() {
        new ValueStore();
    }

    public static void clearStatics() {
    }

    public AnimatedSprite(GameImage srcImage, int frameW, int frameH) {
        this.spriteId = -1;
        if (srcImage != null) {
            image = srcImage;
            frameWidth = frameW;
            frameHeight = frameH;
            // Integer division drops any partial frame at the bottom: an image 100 high with
            // frameH 24 gives 4 frames. A null image leaves every size at 0.
            frameCount = srcImage.getHeight() / frameH;
        }
    }

    public AnimatedSprite(int index) {
        this.spriteId = -1;
        spriteId = index;
        GameImage rawImage = SkillEffect3.loadEffectImage(index);
        if (rawImage != null) {
            image = rawImage;
        }
        // Sizes come from the table even when the image failed to load. An index outside the table
        // throws here.
        frameWidth = SkillEffect.sizeTable[spriteId][0];
        frameHeight = SkillEffect.sizeTable[spriteId][1];
        frameCount = SkillEffect.sizeTable[spriteId][2];
    }

    public final void drawFrame(int frameIndex, int x, int y, int flip,
            int anchor, GraphicsWrapper g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffectImage(spriteId);
                if (image == null || image.image == null) {
                    return;
                }
                // The frame count is refreshed from the real image height. The method then returns
                // through the try without drawing.
                frameCount = image.getHeight() / frameHeight;
            } else {
                // An index above the count is lowered to the count, which is one past the last
                // frame. The check below then moves it back onto the last frame.
                if (frameIndex > frameCount) {
                    frameIndex = frameCount;
                }
                int yPos = frameHeight * frameIndex;
                // Catches both the one-past index and negative indexes. With frameHeight 16 and
                // frameCount 4, index 9 becomes 4, then yPos 64 exceeds 48 and becomes 48. Index
                // -2 gives -32 and also becomes 48.
                if (yPos > frameHeight * (frameCount - 1) || yPos < 0) {
                    yPos = frameHeight * (frameCount - 1);
                }
                g.drawRegion(
                        image,
                        0,
                        yPos,
                        frameWidth,
                        frameHeight,
                        flip,
                        x,
                        y,
                        anchor);
            }
        } catch (Exception e) {
            (new StringBuffer("Err drawFrame 0: ")).append(e.toString()).toString();
        }
    }

    public final void drawFrameAt(int frameIndex, int x, int y, int flip,
            int anchor, GraphicsWrapper g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffectImage(spriteId);
                if (image == null || image.image == null) {
                    return;
                }
                frameCount = image.getHeight() / frameHeight;
            } else {
                // Only the upper clamp applies here. The index goes straight into the source y
                // with no second range check.
                if (frameIndex > frameCount) {
                    frameIndex = frameCount;
                }
                g.drawRegion(
                        image,
                        0,
                        frameIndex * frameHeight,
                        frameWidth,
                        frameHeight,
                        flip,
                        x,
                        y,
                        anchor);
            }
        } catch (Exception e) {
            (new StringBuffer("Err drawFrame 1: ")).append(e.toString()).toString();
        }
    }

    public final void drawFrameDirect(int frameIndex, int x, int y, int flip,
            GraphicsWrapper g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffectImage(spriteId);
                if (image == null || image.image == null) {
                    return;
                }
                frameCount = image.getHeight() / frameHeight;
            } else {
                if (frameIndex > frameCount) {
                    frameIndex = frameCount;
                }
                // Same as drawFrameAt but with the anchor fixed at 0.
                g.drawRegion(
                        image,
                        0,
                        frameIndex * frameHeight,
                        frameWidth,
                        frameHeight,
                        flip,
                        x,
                        y,
                        0);
            }
        } catch (Exception e) {
            (new StringBuffer("Err drawFrame 2: ")).append(e.toString()).toString();
        }
    }

    public final void drawFrameCut(int frameIndex, int x, int y, int cutW,
            int cutH, int srcX, int srcY, GraphicsWrapper g) {
        try {
            if (image == null) {
                image = SkillEffect3.loadEffectImage(spriteId);
                if (image == null || image.image == null) {
                    return;
                }
                frameCount = image.getHeight() / frameHeight;
            } else {
                if (frameIndex > frameCount) {
                    frameIndex = frameCount;
                }
                int yPos = frameHeight * frameIndex;
                // Shrinks the source region from the right and bottom by cutW and cutH. It never
                // flips and always uses anchor 33.
                g.drawRegion(
                        image,
                        0,
                        yPos,
                        frameWidth - cutW,
                        frameHeight - cutH,
                        0,
                        x,
                        y,
                        33);
            }
        } catch (Exception e) {
            (new StringBuffer("Err drawFrame_cutwh: ")).append(e.toString()).toString();
        }
    }
}

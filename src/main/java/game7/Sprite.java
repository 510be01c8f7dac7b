/*
 * Draws frames from an image of equal-size frames stacked top to bottom, where frame n starts at
 * row n * frameHeight. A sprite is built either from an effect id, taking its frame size and count
 * from SkillEffect.frameTable5, or from a ready image, with the count worked out from the image
 * height. Each draw method first retries loading the image when it is missing and then draws
 * nothing on that call. Exceptions during drawing are caught inside each method.
 */
package game7;

// Fixed-size-frame sprite: a vertical strip of equal-height frames, blitted via region
public final class Sprite {
    public GameImage image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    /**
     * Effect id used when retrying the load; it is -1 for sprites built from a ready image.
     */
    private int spriteId;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
        new KeyValueStore();
    }

    // Create a sprite by loading its image from the resource store
    public Sprite(int id) {
        spriteId = -1;
        spriteId = id;

        GameImage img;
        // If loading fails, image stays null and each draw call retries the load.
        if ((img = SkillEffect3.loadEffect(id)) != null) {
            image = img;
        }

        // Frame width, height and count come from the table row for id, whether or not the image
        // loaded.
        frameWidth = SkillEffect.frameTable5[id][0];
        frameHeight = SkillEffect.frameTable5[id][1];
        frameCount = SkillEffect.frameTable5[id][2];
    }

    // Create a sprite from an already loaded image
    public Sprite(GameImage image, int frameWidth, int frameHeight) {
        spriteId = -1;

        if (image != null) {
            this.image = image;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            // The count is the image height divided by the frame height, rounded down, so a
            // 64-pixel image with 16-pixel frames has 4 frames. With a null image every field
            // keeps its default.
            this.frameCount = image.getTileHeight() / frameHeight;
        }
    }

    // Draw a frame with the given transform and anchor, clamping the source row to the strip
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        try {
            if (image == null) {
                // When the image arrives, its frame count is recomputed, but this call still draws
                // nothing.
                if ((image = SkillEffect3.loadEffect(spriteId)) != null && image.image != null) {
                    frameCount = image.getTileHeight() / frameHeight;
                }
            } else {
                // A frame past the end is pulled back, then srcY is clamped to the last frame's
                // row. With frameHeight 16 and frameCount 4, frame 9 becomes 4, giving srcY 64,
                // which is clamped to 48; a negative frame also lands on 48.
                if (frame > frameCount) {
                    frame = frameCount;
                }

                int srcY;
                if ((srcY = frame * frameHeight) > frameHeight * (frameCount - 1) || srcY < 0) {
                    srcY = frameHeight * (frameCount - 1);
                }

                g.drawRegion(image, 0, srcY, frameWidth, frameHeight, transform, x, y, anchor);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 0: ").append(e.toString()).toString();
        }
    }

    // Draw a frame with the given transform and anchor at (x, y)
    public final void drawFrameAt(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        try {
            if (image == null) {
                if ((image = SkillEffect3.loadEffect(spriteId)) != null && image.image != null) {
                    frameCount = image.getTileHeight() / frameHeight;
                }
            } else {
                // Unlike drawFrame, only a frame above frameCount is pulled back, and the source
                // row is used as computed.
                if (frame > frameCount) {
                    frame = frameCount;
                }

                g.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 1: ").append(e.toString()).toString();
        }
    }

    // Draw a frame with the given transform and anchor 0 at (x, y)
    public final void drawFrameSimple(int frame, int x, int y, int transform, ScaledGraphics g) {
        try {
            if (image == null) {
                if ((image = SkillEffect3.loadEffect(spriteId)) != null && image.image != null) {
                    frameCount = image.getTileHeight() / frameHeight;
                }
            } else {
                if (frame > frameCount) {
                    frame = frameCount;
                }

                // Same steps as drawFrameAt, with the anchor fixed at 0.
                g.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, 0);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame 2: ").append(e.toString()).toString();
        }
    }

    // Draw a frame with its width and height reduced by cutWidth/cutHeight
    public final void drawFrameCutWh(int frame, int x, int y, int cutWidth, int cutHeight, int offX, int offY, ScaledGraphics g) {
        try {
            if (image == null) {
                if ((image = SkillEffect3.loadEffect(spriteId)) != null && image.image != null) {
                    frameCount = image.getTileHeight() / frameHeight;
                }
            } else {
                if (frame > frameCount) {
                    frame = frameCount;
                }

                // The drawn region shrinks by cutWidth and cutHeight from the frame's top-left
                // corner, using transform 0 and anchor 33.
                g.drawRegion(image, 0, frame * frameHeight, frameWidth - cutWidth, frameHeight - cutHeight, 0, x, y, 33);
            }
        } catch (Exception e) {
            new StringBuffer("Err drawFrame_cutwh: ").append(e.toString()).toString();
        }
    }

    // No-op static cleanup
    public static final void clears() {
    }
}

/*
 * Short-lived floating text, optionally with an icon frame, that rises from a point and then
 * drifts up until it ends. Each new bubble takes the next entry of a static offset table, so
 * bubbles spawned at the same spot spread out, and init picks the font from the style number.
 * advance moves the bubble 5 pixels per tick for the first four ticks, then 1 pixel per tick until
 * its random duration or tick 40 passes. A bubble is marked as finished by setting active, which
 * hide also does.
 */
package game4;

public final class SpeechBubble3 extends SkillEffect3 {

    private String text;
    private int style;
    /**
     * Counts down to 0, and is reloaded to 5 only while velY is 0.
     */
    private int lifetimeTick;
    private boolean fading;
    private Fonts font;
    private Fonts altFont;

    /**
     * Index of the last used offset, shared by all bubbles; init advances it before use.
     */
    private static int styleIndex;
    private static int[][] offsets;

    static {
        Static.regClass(83);
        initOffsets();
    }

    /**
     * Must run before any bubble is built, because init indexes offsets and resetStatics sets it
     * to null.
     */
    public static void initOffsets() {
        SpeechBubble3.styleIndex = 0;
        SpeechBubble3.offsets = new int[][]{{-5, -10}, {-10, -5}, {-7, -5}, {7, 0}, {0, -7}};
    }

    public SpeechBubble3(final String message, final int posX, final int posY, final int velY) {
        this.fading = false;
        this.active = false;

        this.init(message, posX, posY, velY);

        boolean visible = true;
        // Position 0,0 skips the view test. Any other point whose 20 by 20 box above it is out of
        // view ends the bubble at once.
        if ((posX != 0 || posY != 0) && !GameScreen.isInView(posX - 10, posY - 20, 20, 20)) {
            // check not visible
            visible = false;
        }
        if (!visible) {
            // disable it
            this.active = true;
        }
    }

    /**
     * Same as the first constructor, plus an icon whose frame index is stored in angle.
     */
    public SpeechBubble3(final String message, final int posX, final int posY, final int velY, final FrameSprite frameSprite2, final int type) {
        this.fading = false;
        this.active = false;
        if (frameSprite2 != null) {
            this.icon = frameSprite2;
            this.angle = type;
        }

        this.init(message, posX, posY, velY);

        boolean visible = true;
        if ((posX != 0 || posY != 0) && !GameScreen.isInView(posX - 10, posY - 20, 20, 20)) {
            // check not visible
            visible = false;
        }
        if (!visible) {
            // disable it
            this.active = true;
        }
    }

    public final void hide() {
        this.active = true;
    }

    /**
     * The fourth constructor argument arrives here as style.
     */
    private void init(final String text, final int posX, final int posY, final int style) {
        this.fading = false;
        this.looping = true;
        this.lifetimeTick = 0;

        this.text = text;

        // cycle through the spawn offsets
        if (++SpeechBubble3.styleIndex > SpeechBubble3.offsets.length - 1) {
            SpeechBubble3.styleIndex = 0;
        }
        this.posX = posX + SpeechBubble3.offsets[SpeechBubble3.styleIndex][0];
        this.posY = posY + SpeechBubble3.offsets[SpeechBubble3.styleIndex][1];

        this.style = style;

        this.font = Fonts.defaultFont;
        this.altFont = null;
        // Negative styles use HudRenderer font 0,0 and styles 1 to 5 pick a style font; 0 and
        // anything above 5 keep defaultFont.
        if (this.style < 0) {
            this.font = HudRenderer.getFont(0, 0);
        } else {
            switch (style) {
                case 1: {
                    this.font = Fonts.styleOneFont;
                    break;
                }
                case 2: {
                    this.font = Fonts.styleTwoFont;
                    break;
                }
                case 3: {
                    this.font = Fonts.styleThreeFont;
                    break;
                }
                case 4: {
                    this.font = Fonts.styleFourFont;
                    break;
                }
                case 5: {
                    this.font = Fonts.styleFiveFont;
                    break;
                }
            }
        }

        // The speed is fixed here whatever velY the caller passed, so the rising phase always
        // moves 2 + 3 = 5 pixels per tick.
        this.velY = -2;
        // Tick count at which the slow drift phase ends.
        this.duration = MathUtil.randomBetween(15, 20);
    }

    public final void drawBase(final ScaledGraphics g) {
        int offsetX = 0;
        if (this.icon != null) {
            // The text shifts right by half the icon width. The icon is placed to the left of the
            // text using defaultFont's width, 3 pixels further left and 5 pixels down.
            offsetX = this.icon.width / 2;

            // draw symbol for speech bubble
            final int halfWidth = Fonts.defaultFont.getWidth(this.text) / 2;
            this.icon.drawFrameFromStart(this.angle, this.posX - halfWidth - 3, this.posY + 5, 0, 3, g);
        }

        // Every style draws the same way; only the font chosen in init differs.
        switch (this.style) {
            case 1: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
            case 2: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
            case 3: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
            case 4: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
            case 5: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
            default: {
                this.font.drawText(g, this.text, this.posX + offsetX, this.posY, 2);
                break;
            }
        }
    }

    public final void advance() {
        ++this.age;

        // A hard limit that applies in either phase.
        if (this.age > 40) {
            // expire after 40 ticks
            this.active = true;
        }
        if (this.looping) {
            // move up
            this.posY -= MathUtil.abs(this.velY) + 3;

            // Ages 1 to 4 each rise 5 pixels, 20 in all, and the drift phase starts on the next
            // tick.
            if (this.age > 3) {
                this.looping = false;
                return;
            }
        } else {
            this.posY -= 1;

            // Ends once age reaches the duration set in init, which is below the 40-tick limit.
            if (this.age >= this.duration) {
                this.active = true;
            }
            if (this.lifetimeTick > 0) {
                --this.lifetimeTick;
            }
            if (this.velY == 0 && this.lifetimeTick == 0) {
                this.lifetimeTick = 5;
            }
        }
    }

    /**
     * After this, initOffsets must run again before a new bubble is built.
     */
    public static void resetStatics() {
        SpeechBubble3.styleIndex = 0;
        SpeechBubble3.offsets = null;
    }
}

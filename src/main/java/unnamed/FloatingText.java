/*
 * Runs a short text effect that floats up from a point and then stops. Each new text starts at the
 * next of five small start offsets, and a text spawned outside the view is stopped at once.
 * advance moves it: 4 fast ticks driven by easeOffset, then 1 px per tick until a random end tick,
 * with 40 ticks as the hard limit. render draws an optional sprite frame to the left of the text
 * in a font chosen by style.
 */
package unnamed;

public final class FloatingText extends SkillEffect3 {
    private String text;
    private int style;
    private int pauseTimer;
    private Font font;
    private Font outlineFont;
    private boolean ready = false;
    private static int offsetIndex;
    // Start offsets cycled through so texts spawned at one spot don't overlap
    private static int[][] offsets;

    /**
     * Must run, as the static block does, before any text is created, because setup indexes
     * offsets.
     */
    public static void cinitclone() {
        offsetIndex = 0;
        offsets = new int[][] { { -5, -10 }, { -10, -5 }, { -7, -5 }, { 7, 0 }, { 0, -7 } };
    }

    public FloatingText(String text, int x, int y, int style) {
        this.active = false;
        setup(text, x, y, style);
        int visible = 1;
        // Position (0, 0) skips the view test; any other point is tested with a 20 by 20 box
        // centred on x and ending at y.
        if ((x != 0 || y != 0) && !GameScreen4.isInView(x - 10, y - 20, 20, 20))
            visible = 0;
        if (visible == 0)
            stop();
    }

    public FloatingText(String text, int x, int y, int style, AnimatedSprite sprite, int frameIndex) {
        this.active = false;
        if (sprite != null) {
            this.spriteA = sprite;
            this.angle = frameIndex;
        }
        setup(text, x, y, style);
        int visible = 1;
        if ((x != 0 || y != 0) && !GameScreen4.isInView(x - 10, y - 20, 20, 20))
            visible = 0;
        if (visible == 0)
            stop();
    }

    /**
     * Marks the effect finished by setting active, which both constructors first set false.
     */
    public final void stop() {
        this.active = true;
    }

    private void setup(String text, int x, int y, int style) {
        this.ready = false;
        this.done = true;
        this.pauseTimer = 0;
        this.text = text;
        // The index advances before use, so after cinitclone the first text uses offsets[1], then
        // 2, 3, 4, 0, 1 and so on.
        offsetIndex += 1;
        if (offsetIndex > offsets.length - 1)
            offsetIndex = 0;
        this.posX = x + offsets[offsetIndex][0];
        this.posY = y + offsets[offsetIndex][1];
        this.style = style;
        this.font = Font.DEFAULT;
        this.outlineFont = null;
        // A negative style uses HUD font 0; styles 1 to 5 get their own font; 0 and all others
        // keep the default font.
        if (this.style < 0) {
            this.font = HudRenderer.getFont(0, 0);
        } else {
            switch (style) {
            case 1:
                this.font = Font.STYLE_1;
                break;
            case 2:
                this.font = Font.STYLE_2;
                break;
            case 3:
                this.font = Font.STYLE_3;
                break;
            case 4:
                this.font = Font.STYLE_4;
                break;
            case 5:
                this.font = Font.STYLE_5;
                break;
            default:
                break;
            }
        }
        this.rotation = -2;
        // The slow phase ends at this tick.
        this.endTick = MathUtil.randomRange(15, 20);
    }

    public final void render(GraphicsWrapper graphics) {
        int half = 0;
        if (this.spriteA != null) {
            // With a sprite, the frame is drawn half the text width plus 3 px left of posX, and
            // the text shifts right by half a frame width.
            half = this.spriteA.frameWidth / 2;
            int sthalf = Font.DEFAULT.stringWidth(this.text) / 2;
            this.spriteA.drawFrameAt(this.angle, this.posX - sthalf - 3, this.posY + 5, 0, 3, graphics);
        }
        switch (this.style) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            this.font.drawText(graphics, this.text, this.posX + half, this.posY, (byte) 2);
            break;
        case 0:
        default:
            this.font.drawText(graphics, this.text, this.posX + half, this.posY, (byte) 2);
            break;
        }
    }

    public final void advance() {
        // The 40-tick limit stops the effect even when the end tick is never reached.
        this.tick++;
        if (this.tick > 40)
            stop();
        // In the first phase the text rises easeOffset(rotation) + 3 px per tick; this ends after
        // tick 4.
        if (this.done) {
            this.posY -= MathUtil.easeOffset(this.rotation) + 3;
            if (this.tick > 3)
                this.done = false;
        } else {
            this.posY--;
            if (this.tick >= this.endTick)
                stop();
            if (this.pauseTimer > 0)
                this.pauseTimer--;
            if (this.rotation == 0 && this.pauseTimer == 0)
                this.pauseTimer = 5;
        }
    }

    /**
     * After this, cinitclone must run again before another text is created.
     */
    public static void clears() {
        offsetIndex = 0;
        offsets = null;
    }

    static {
        // Registers the class under id 83, then fills the offset table.
        Static.regClass(83);
        cinitclone();
    }
}

/*
 * Short-lived text effect that is offset from its spawn point by a rotating table, rises quickly
 * for a few ticks and then one pixel per tick, and sets active once its random duration or 40
 * ticks pass. spawnIndex and offsets are static, so consecutive texts step through the five
 * offsets together.
 */
package game8;

/** Floating text that rises from its spawn point and expires after a short random duration. */
public final class FloatingText extends EffectSkill {
    private String text;
    private int style;
    private int blinkTimer;
    private Font font;
    private Font outlineFont;
    private boolean fading = false;
    private static int spawnIndex;
    // 5 x (dx,dy) offset pairs: spreads multiple texts visually
    private static int[][] offsets;

    public FloatingText(String msg, int x, int y, int col) {
        active = false;
        init(msg, x, y, col);
        // active stays false when spawned at (0, 0) or when isRectClear reports the 20 by 20 area
        // above the point clear; otherwise it is set true.
        if (x == 0 && y == 0 || GameScreen4.isRectClear(x - 10, y - 20, 20, 20)) {
            return;
        } else {
            active = true;
        }
    }

    public FloatingText(String msg, int x, int y, int col, Image icon, int iconIdx) {
        active = false;
        if (icon != null) {
            sprite = icon;
            spriteIndex = iconIdx;
        }
        init(msg, x, y, col);
        if (x == 0 && y == 0 || GameScreen4.isRectClear(x - 10, y - 20, 20, 20)) {
            return;
        } else {
            active = true;
        }
    }

    public final void reset() {
        active = true;
    }

    private void init(String msg, int x, int y, int col) {
        fading = false;
        paused = true;
        blinkTimer = 0;
        text = msg;
        // spawnIndex advances before use and wraps after the last pair, so after cinitclone the
        // first text takes offsets[1]; from index 4 it wraps to 0, giving (-5, -10).
        spawnIndex++;
        if (spawnIndex > offsets.length - 1) spawnIndex = 0;
        posX = x + (offsets[spawnIndex])[0];
        posY = y + (offsets[spawnIndex])[1];
        style = col;
        font = Font.DEFAULT;
        outlineFont = null;
        // Negative styles take a HUD font, styles 1 to 5 take coloured fonts, and any other value
        // keeps the default font.
        if (style < 0) {
            font = HudRenderer.getFont(0, 0);
        } else switch (style) {
            case 1:
                font = Font.GOLD;
                break;
            case 2:
                font = Font.RED;
                break;
            case 3:
                font = Font.BLUE;
                break;
            case 4:
                font = Font.GREEN;
                break;
            case 5:
                font = Font.PURPLE;
                break;
        }
        riseStep = -2;
        // tick is compared against this duration in advance.
        duration = MathUtil.randomRange(15, 20);
    }

    public final void drawOverlay(ScaledGraphics g) {
        int offset = 0;
        if (sprite != null) {
            // With an icon, the icon is drawn left of the text and the text moves right by half a
            // frame width.
            offset = sprite.frameWidth / 2;
            int textWidth = Font.DEFAULT.measure(text) / 2;
            sprite.drawFrameNoOffset(spriteIndex, posX - textWidth - 3, posY + 5, 0, 3, g);
        }
        switch (style) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                font.drawText(g, text, posX + offset, posY, 2);
                break;

            default:
                font.drawText(g, text, posX + offset, posY, 2);
                break;
        }
    }

    public final void advance() {
        tick++;
        if (tick > 40) active = true;
        // For ticks 1 to 3 the text rises by easeOffset(riseStep) + 3 per tick; tick 4 makes the
        // last fast step and switches to the one-pixel rise.
        if (paused) {
            posY -= MathUtil.easeOffset(riseStep) + 3;
            if (tick > 3) {
                paused = false;
            }
        } else {
            posY--;
            if (tick >= duration) active = true;
            if (blinkTimer > 0) blinkTimer--;
            if (riseStep == 0 && blinkTimer == 0) {
                blinkTimer = 5;
            }
        }
    }

    /**
     * Leaves offsets null, so cinitclone has to run again before another text is built.
     */
    public static void clears() {
        spawnIndex = 0;
        offsets = null;
    }

    static { Static.regClass(83); cinitclone(); }
    public static void cinitclone() {
        spawnIndex = 0;
        offsets = new int[][] {{-5, -10}, {-10, -5}, {-7, -5}, {7, 0}, {0, -7}};
    }
}

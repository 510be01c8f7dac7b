/*
 * Floating text that rises from a point and then ends itself. setup offsets the start by one of
 * five fixed offsets taken in turn, picks a font by style and sets a random life between 15 and 20
 * ticks. advance rises fast for the first ticks, then one pixel per tick until that life or 40
 * ticks have passed. Setting active to true ends the bubble here. A bubble that starts off screen
 * is ended at once.
 */
package game9;

/**
 * SpeechBubble2. Всплывающий текст, который поднимается и исчезает.
 */
public final class SpeechBubble2 extends Projectile {
    private String text;
    private int style;
    /**
     * Countdown used only in the slow phase, reloaded to 5 while velY is 0.
     */
    private int pauseTicks;
    private Font textFont;
    private Font styleFont;
    private boolean initFlag = false;

    /**
     * Shared rotation index into offsets, so consecutive bubbles start at different offsets.
     */
    private static int nextStyleIndex;
    /**
     * Five {dx, dy} start offsets. This is null after clears() until cinitclone runs again.
     */
    private static int[][] offsets;

    public static void cinitclone() {
        nextStyleIndex = 0;
        offsets = new int[][]{
            {-5, -10},
            {-10, -5},
            {-7, -5},
            {7, 0},
            {0, -7}
        };
    }

    /**
     * A position of (0,0) skips the on-screen test entirely.
     */
    public SpeechBubble2(String txt, int x, int y, int type) {
        active = false;
        setup(txt, x, y, type);
        boolean show = true;
        if (x != 0 || y != 0) {
            if (!GameScreen2.isOnScreen(x - 10, y - 20, 20, 20)) {  // не отображаем, если не на экране
                show = false;
            }
        }
        if (!show) {
            active = true;
        }
    }

    /**
     * Same as the text constructor, plus an optional sprite frame drawn beside the text.
     */
    public SpeechBubble2(String eqName, int x, int y, int style, Sprite eqAnim, int medInit) {
        active = false;
        if (eqAnim != null) {
            mainSprite = eqAnim;
            frame = medInit;
        }
        setup(eqName, x, y, style);
        boolean show = true;
        if (x != 0 || y != 0) {
            if (!GameScreen2.isOnScreen(x - 10, y - 20, 20, 20)) {  // не отображаем, если не на экране
                show = false;
            }
        }
        if (!show) {
            active = true;
        }
    }

    public final void clearState() {
        active = true;
    }

    private void setup(String message, int x, int y, int style) {
        initFlag = false;
        done = true;
        pauseTicks = 0;
        text = message;
        // The index advances before use and wraps after the last row, so the first bubble after a
        // reset uses offsets[1].
        nextStyleIndex++;
        if (nextStyleIndex > offsets.length - 1) {
            nextStyleIndex = 0;
        }
        posX = x + offsets[nextStyleIndex][0];
        posY = y + offsets[nextStyleIndex][1];
        this.style = style;
        textFont = Font.defaultFont;
        styleFont = null;
        // A negative style uses overlay font 0 and styles 1 to 5 use their popup fonts. Style 0
        // and higher values keep the default font.
        if (this.style < 0) {
            textFont = GameOverlay.getFont(0, 0);
        } else {
            switch (style) {
                case 1:
                    textFont = Font.popupFontPrimary;
                    break;
                case 2:
                    textFont = Font.popupFontSecondary;
                    break;
                case 3:
                    textFont = Font.popupFontTertiary;
                    break;
                case 4:
                    textFont = Font.popupFontQuaternary;
                    break;
                case 5:
                    textFont = Font.popupFontQuinary;
                    break;
                default:
                    break;
            }
        }
        velY = -2;
        // Life in ticks, checked only in the slow phase.
        duration = MathUtil.randomRange(15, 20);
    }

    @Override
    public final void render(Graphics2 g) {
        // With a sprite, the text moves right by half the frame width. The frame is drawn left of
        // the point by half the text's default-font width plus 3.
        int additionalShift = 0;
        if (mainSprite != null) {
            // если задан спрайт — рисуем его
            additionalShift = mainSprite.frameWidth / 2;
            int shift = Font.defaultFont.stringWidth(text) / 2;
            mainSprite.drawFrameFromStart(frame, posX - shift - 3, posY + 5, 0, 3, g);
        }
        switch (style) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                textFont.drawString(g, text, posX + additionalShift, posY, 2);
                return;
            default:
                textFont.drawString(g, text, posX + additionalShift, posY, 2);
                return;
        }
    }

    /**
     * Starting from tick 0, the fast phase lifts |velY| + 3 = 5 px per tick until tick passes 3,
     * which is four ticks and 20 px. After that the bubble rises 1 px per tick until tick reaches
     * duration. A tick over 40 ends it in either phase.
     */
    @Override
    public final void advance() {
        tick++;
        if (tick > 40) {
            active = true;
        }
        if (done) {
            // fast rise during the first ticks
            posY -= MathUtil.abs(velY) + 3;
            if (tick > 3) {
                done = false;
            }
        } else {
            posY--;
            if (tick >= duration) {
                active = true;
            }
            if (pauseTicks > 0) {
                pauseTicks--;
            }
            if (velY == 0 && pauseTicks == 0) {
                pauseTicks = 5;
            }
        }
    }

    /**
     * Resets the rotation and drops the offsets table.
     */
    public static void clears() {
        nextStyleIndex = 0;
        offsets = null;
    }

    static {
        Static.regClass(83);
        cinitclone();
    }
}

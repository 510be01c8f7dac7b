/*
 * Floating text effect. Each bubble starts near a given point, shifted by one of five fixed
 * offsets taken in turn. It rises quickly for its first frames, then one pixel per frame, and sets
 * its visible flag once its lifetime ends. The text is drawn centered in a font chosen by style,
 * optionally beside a frame of a sprite.
 */
package game6;

public final class SpeechBubble2 extends EffectSprite
{
    private String text;
    private int style;
    private int pauseFrames;
    private  Font textFont;
    private  Font altFont;
    private boolean fading = false;
    private static int spawnIndex;
    /**
     * Five (x, y) shifts: (-5,-10), (-10,-5), (-7,-5), (7,0) and (0,-7). Bubbles spawned in a row
     * cycle through them so that they do not overlap.
     */
    private static int[][] offsets;

    static
    {
        Static.regClass(83);
        cinitclone();
    }

    public static void cinitclone()
    {
        SpeechBubble2.spawnIndex = 0;
        final int[][] table = new int[5][];
        table[0] = new int[]
        {
            -5, -10
        };
        table[1] = new int[]
        {
            -10, -5
        };
        table[2] = new int[]
        {
            -7, -5
        };
        final int[] row3 = new int[2];
        row3[0] = 7;
        table[3] = row3;
        final int[] row4 = new int[2];
        row4[1] = -7;
        table[4] = row4;
        SpeechBubble2.offsets = table;
    }

    public SpeechBubble2(final String text, final int x, final int y, final int style)
    {
        this.visible = false;
        this.setup(text, x, y, style);
        boolean inView = true;
        // A point at (0, 0) counts as in view. The flag is raised only when a 20 px box above the
        // point lies outside the view.
        if (x != 0 || y != 0)
        {
            inView = GameScreen.isInView(x - 10, y - 20, 20, 20);
        }
        if (inView)
        {
            return;
        }
        final SpeechBubble2 self = this;
        self.visible = true;
    }
    
    public SpeechBubble2(final String text, final int x, final int y, final int style, final Sprite sp, final int angle)
    {
        this.visible = false;
        if (sp != null)
        {
            // Without a sprite, shape and angle keep their defaults.
            this.shape = sp;
            this.angle = angle;
        }
        this.setup(text, x, y, style);
        boolean inView = true;
        if (x != 0 || y != 0)
        {
            inView = GameScreen.isInView(x - 10, y - 20, 20, 20);
        }
        if (inView)
        {
            return;
        }
        final SpeechBubble2 self = this;
        self.visible = true;
    }

    public final void release()
    {
        this.visible = true;
    }

    private void setup(final String text, final int x, final int y, final int style)
    {
        this.fading = false;
        this.dead = true;
        this.pauseFrames = 0;
        this.text = text;
        // The index advances before use, so the first bubble after cinitclone takes offsets[1],
        // and the one after offsets[4] wraps to offsets[0]. clears nulls the table, so cinitclone
        // must run again before the next setup.
        if (++SpeechBubble2.spawnIndex > SpeechBubble2.offsets.length - 1)
        {
            SpeechBubble2.spawnIndex = 0;
        }
        this.posX = x + SpeechBubble2.offsets[SpeechBubble2.spawnIndex][0];
        this.posY = y + SpeechBubble2.offsets[SpeechBubble2.spawnIndex][1];
        this.style = style;
        this.textFont = Font.defaultFont;
        this.altFont = null;
        // A negative style uses a HUD font, styles 1 to 5 map to named fonts, and any other value
        // keeps the default font.
        if (this.style < 0)
        {
            this.textFont = HudRenderer.selectFont(0, 0);
        }
        else
        {
            switch (style)
            {
                case 1:
                    this.textFont = Font.boldFont;
                    break;
                case 2:
                    this.textFont = Font.plainFont;
                    break;
                case 3:
                    this.textFont = Font.outlineFont;
                    break;
                case 4:
                    this.textFont = Font.shadowFont;
                    break;
                case 5:
                    this.textFont = Font.italicFont;
                    break;
            }
        }
        this.velocityY = -2;
        // Life length in frames, chosen by MathUtil.randomRange(15, 20).
        this.maxTicks = MathUtil.randomRange(15, 20);
    }
    
    public final void paintBase(final ScaledGraphics gfx)
    {
        int half = 0;
        if (this.shape != null)
        {
            half = this.shape.frameWidth / 2;
            // The sprite frame goes left of the text by half the text width + 3, and the text
            // moves right by half the frame width.
            final int textWidth = Font.defaultFont.stringWidth(this.text) / 2;
            this.shape.drawFrame(this.angle, this.posX - textWidth - 3, this.posY + 5, 0, 3, gfx);
        }
        switch (this.style)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.textFont.drawString(gfx, this.text, this.posX + half, this.posY, 2);
                break;
            default:
                this.textFont.drawString(gfx, this.text, this.posX + half, this.posY, 2);
                break;
        }
    }

    public final void advance()
    {
        ++this.frame;
        // Frame 40 is a hard limit on life, whatever maxTicks is.
        if (this.frame > 40)
        {
            final SpeechBubble2 self = this;
            self.visible = true;
        }
        // During the opening phase the bubble rises |velocityY| + 3 px a frame, which is 5 px with
        // the setup value of -2. The phase ends at frame 4, after about 20 px.
        if (this.dead)
        {
            this.posY -= MathUtil.abs(this.velocityY) + 3;
            if (this.frame > 3)
            {
                this.dead = false;
            }
            return;
        }
        // After the opening phase it rises 1 px per frame until frame reaches maxTicks.
        --this.posY;
        if (this.frame >= this.maxTicks)
        {
            final SpeechBubble2 self = this;
            self.visible = true;
        }
        if (this.pauseFrames > 0)
        {
            --this.pauseFrames;
        }
        // When velocityY is zero, a 5-frame pause is started each time the previous one runs out.
        if (this.velocityY == 0 && this.pauseFrames == 0)
        {
            this.pauseFrames = 5;
        }
    }

    public static void clears()
    {
        SpeechBubble2.spawnIndex = 0;
        SpeechBubble2.offsets = null;
    }
}

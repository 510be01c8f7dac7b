/*
 * Shows a floating text label that rises from its spawn point and sets its active flag once off
 * view or out of time. configure picks a font by style and a spawn offset from a static table
 * shared by all bubbles, so successive bubbles spread apart. advance moves the bubble each tick,
 * and renderFrame draws the text, optionally with a head sprite.
 */
package game11;

public final class SpeechBubble2 extends SkillEffect3
{

    private String text;
    private int style;
    private int pauseTimer;
    private TextRenderer textFont;
    private TextRenderer highlightFont;
    private boolean dismissed;
    /**
     * Shared by every bubble; configure increments it before use.
     */
    private static int nextOffsetIndex;
    private static int offsets[][];

    static
    {
        Static.regClass(83);
        cinitclone();
    }

    public static void cinitclone()
    {
        nextOffsetIndex = 0;
        // Spawn offsets, used in turn by successive bubbles
        int temp[][] = new int[5][];
        temp[0] = new int[] {-5, -10};
        temp[1] = new int[] {-10, -5};
        temp[2] = new int[]{-7, -5}; 
        int tmp1[] = new int[2]; tmp1[0] = 7;
        temp[3] = tmp1;
        int tmp2[] = new int[2]; tmp2[1] = -7;
        temp[4] = tmp2;
        offsets = temp;
    }

    public SpeechBubble2(String text, int x, int y, int style)
    {
        dismissed = false;
        active = false;
        configure(text, x, y, style);
        boolean visible = true;
        // When the spawn point is not (0, 0) and ActionQueue.contains rejects the 20 by 20 box
        // above it, active is set at once. A (0, 0) spawn skips this test.
        if ((x != 0 || y != 0) && !ActionQueue.contains(x - 10, y - 20, 20, 20))
            visible = false;
        if (!visible)
        {
            SpeechBubble2 bubble = this;
            bubble.active = true;
        }
    }

    public SpeechBubble2(String text, int x, int y, int style, FrameSprite sprite, int frameIndex)
    {
        dismissed = false;
        active = false;
        if (sprite != null)
        {
            headSprite = sprite;
            this.frameIndex = frameIndex;
        }
        configure(text, x, y, style);
        boolean visible = true;
        if ((x != 0 || y != 0) && !ActionQueue.contains(x - 10, y - 20, 20, 20))
            visible = false;
        if (!visible)
        {
            SpeechBubble2 bubble = this;
            bubble.active = true;
        }
    }

    public final void update()
    {
        active = true;
    }

    private void configure(String text, int x, int y, int style)
    {
        dismissed = false;
        finished = true;
        pauseTimer = 0;
        this.text = text;
        // Because of the pre-increment, the first bubble takes offsets[1], and the index then runs
        // 2, 3, 4, 0, 1 and so on.
        if (++nextOffsetIndex > offsets.length - 1)
            nextOffsetIndex = 0;
        posX = x + offsets[nextOffsetIndex][0];
        posY = y + offsets[nextOffsetIndex][1];
        this.style = style;
        textFont = TextRenderer.defaultFont;
        highlightFont = null;
        // A negative style uses HudPanels font (0, 0), while style 0 or anything above 5 keeps the
        // default font.
        if (this.style < 0)
        {
            textFont = HudPanels.getFont(0, 0);
        } else
        {
            switch (style)
            {
            case 1: 
                textFont = TextRenderer.styleFont1;
                break;

            case 2: 
                textFont = TextRenderer.styleFont2;
                break;

            case 3: 
                textFont = TextRenderer.styleFont3;
                break;

            case 4: 
                textFont = TextRenderer.styleFont4;
                break;

            case 5: 
                textFont = TextRenderer.styleFont5;
                break;
            }
        }
        // The fixed velY of -2 makes the opening rise 5 pixels a tick in advance.
        velY = -2;
        duration = MathUtil.randomRange(15, 20);
    }

    public final void renderFrame(ScaledGraphics graphics)
    {
        int halfWidth = 0;
        if (headSprite != null)
        {
            // The sprite sits left of the centred text, and the text moves right by half the
            // sprite's offsetX.
            halfWidth = headSprite.offsetX / 2;
            int halfText = TextRenderer.defaultFont.stringWidth(text) / 2;
            headSprite.drawFrameAt(frameIndex, posX - halfText - 3, posY + 5, 0, 3, graphics);
        }
        switch (style)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            textFont.drawString(graphics, text, posX + halfWidth, posY, 2);
            return;

        default:
            textFont.drawString(graphics, text, posX + halfWidth, posY, 2);
            break;
        }
    }

    public final void advance()
    {
        tick++;
        // After 40 ticks, active is set whatever the phase.
        if (tick > 40)
        {
            SpeechBubble2 bubble = this;
            bubble.active = true;
        }
        // While finished is set, the bubble climbs |velY| + 3 pixels a tick until a tick beyond 3
        // ends that phase. After that it climbs one pixel a tick until duration.
        if (finished)
        {
            posY -= MathUtil.abs(velY) + 3;
            if (tick > 3)
                finished = false;
        } else
        {
            posY--;
            if (tick >= duration)
            {
                SpeechBubble2 bubble = this;
                bubble.active = true;
            }
            if (pauseTimer > 0)
                pauseTimer--;
            if (velY == 0 && pauseTimer == 0)
                pauseTimer = 5;
        }
    }

    public static void clears()
    {
        nextOffsetIndex = 0;
        // After this, cinitclone must run again before another bubble is configured, because
        // configure indexes offsets.
        offsets = null;
    }

}

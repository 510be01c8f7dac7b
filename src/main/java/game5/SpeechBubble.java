package game5;

/**
 * Small floating text that rises from a position for a short time, optionally
 * with an animation frame drawn beside it.
 */
public final class SpeechBubble extends Effect {

    private String text; // the text to display
    private int style; // text style/color code
    private int pauseTicks; // pause counter
    private Font textFont; // font used for text
    private Font altFont; // optional secondary font

    private boolean started; // whether animation started
    private boolean rising; // quick rise before the slow drift
	private static int nextOffset; // index for alternating offsets
    private static int[][] offsets;

	static {
        Static.regClass(83);
        cinitclone();
    }
	
	public static void cinitclone() {
		nextOffset = 0;
		offsets = new int[][]{
			new int[]{-5, -10},
			new int[]{-10, -5},
			new int[]{-7, -5},
			new int[]{7, 0},
			new int[]{0, -7}};
	}
	
    /**
     * Construct at screen coordinates (x, y) with the given text and a style.
     * Coordinates (0,0) are always shown.
     */
    public SpeechBubble(String text, int x, int y, int style) {
        removed = false;

        this.init(text, x, y, style);

        boolean mayShow;

        // If position is not (0,0) and not inside camera bounds, this bubble
        // should not be shown; mark it finished so it won't be drawn.
        if (x != 0 || y != 0) {
			mayShow = WorldScreen.isOnScreen(x - 10, y - 20, 20, 20);
		} else {
			mayShow = true;
		}
		removed = !mayShow;
    }

    public SpeechBubble(String text, int x, int y, int style, Animation animation, int frame) {
        this.removed = false;
        if (animation != null) {
            this.sprite = animation;
            this.frame = frame;
        }
        this.init(text, x, y, style);
        boolean mayShow;

        // If position is not (0,0) and not inside camera bounds, this bubble
        // should not be shown; mark it finished so it won't be drawn.
        if (x != 0 || y != 0) {
			mayShow = WorldScreen.isOnScreen(x - 10, y - 20, 20, 20);
		} else {
			mayShow = true;
		}
		removed = !mayShow;
    }

    // --- Public API ---
    /**
     * Mark the bubble as finished.
     */
    public final void onHit() {
        this.removed = true;
    }

    /**
     * Initialize textual and style properties, choose an offset in the offsets
     * table and pick an appropriate font and vertical velocity.
     */
    private void init(String text, int x, int y, int style) {
        this.started = false; // not yet started
        this.rising = true; // enable rising phase
        this.pauseTicks = 0; // initial pause value
        this.text = text; // assign text
        // Each bubble takes the next entry of offsets, cycling after the last, so bubbles spawned
        // at one spot fan out instead of overlapping.
        nextOffset++;

        if (nextOffset > offsets.length - 1) {
            nextOffset = 0;
        }

        this.posX = x + offsets[nextOffset][0];
        this.posY = y + offsets[nextOffset][1];
        this.style = style;
        this.textFont = Font.defaultFont; // default font
        this.altFont = null;

        // Choose font depending on requested style index. A negative style
        // uses the overlay font.
        if (this.style < 0) {
            this.textFont = Overlay.getFont(0, 0);
        } else {
            switch (style) {
                case 1:
                    this.textFont = Font.style1Font;
                    break;
                case 2:
                    this.textFont = Font.style2Font;
                    break;
                case 3:
                    this.textFont = Font.style3Font;
                    break;
                case 4:
                    this.textFont = Font.style4Font;
                    break;
                case 5:
                    this.textFont = Font.style5Font;
                    break;
            }
        }

        // Initial vertical velocity
        this.velY = -2;

        // Random lifetime in ticks
        this.lifeTicks = Utils.nextInRange(15, 20);
    }

    // --- Rendering ---
    /**
     * Draw the text at the bubble's current position, preceded by the
     * animation frame if one is set.
     */
    public final void onDrawBegin(ScaledGraphics g) {
        int textWidth = 0;
        if (sprite != null) {
            int cx = sprite.frameWidth / 2;
            // The animation frame sits left of the text's centre, since text is drawn centred
            // (anchor 2) and shifted right by half the frame width.
            int tx = Font.defaultFont.stringWidth(text) / 2;
			sprite.drawFrameFromStart(frame, posX - tx - 3, posY + 5, 0, 3, g);
            textWidth = cx;
        }

        switch (style) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                textFont.drawString(g, text, posX + textWidth, posY, 2);
                break;

            default:
                textFont.drawString(g, text, posX + textWidth, posY, 2);
                break;
        }
    }
    // --- State advance ---

    /**
     * Per-frame update: brief quick rise, then slow rise until the lifetime
     * ends.
     */
    public final void advance() {
        ticks++;
        // Hard cap of 40 ticks in case lifeTicks is never reached.
        if (ticks > 40) { this.removed = true; }
        if (this.rising) {
            // Rising phase: move up quickly
            posY -= Utils.abs(this.velY) + 3;

            // After a few ticks switch to slow rise
            if (ticks > 3) {
                this.rising = false;
            }
        } else {
            // Slow rise after initial quick rise
            posY -= 1;

            // Once the lifetime is reached, finish the bubble
            if (ticks >= lifeTicks) {
                this.removed = true;
            }

            if (this.pauseTicks > 0) {
                --this.pauseTicks;
            }
			// Restart the pause counter when velocity is zero
			if (this.velY == 0 && this.pauseTicks == 0) {
                this.pauseTicks = 5;
            }
        }
    }

	/**
	 * After offsets is nulled, a new bubble fails in init until cinitclone runs again.
	 */
	public static void clears() {
        nextOffset = 0; 
		offsets = null;
    }
	
}

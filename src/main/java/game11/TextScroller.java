package game11;

import com.team.sttt4.GameCanvas;

// Typewriter-style scrolling text display
public final class TextScroller {
    private TextRenderer font;

    // Left, top, width, and starting text x offset
    private int left, top, width, startX;

    // Wrapped lines for text
    public String[] lines;

    // Current line and char indexes; next index to scroll
    public int lineIndex;
    private int charIndex;
    private boolean ready;

    public TextScroller() {
        this.ready = false;
    }

    /**
     * Begins showing new text
     *
     * @param strings String to set
     * @param thisTime Not used
     * @param x X coordinate offset
     * @param y Y coordinate offset
     * @param areaSize Area of text to use
     * @param font Font to use for drawing
     */
    public final void start(String strings, int thisTime, int x, int y, int areaSize, TextRenderer font) {
        this.font   = font;
        this.left   = x;
        this.top    = y;
        this.width  = areaSize;

        // Keeps at least 5 px of margin on each side of the screen.
        if (this.width > GameCanvas.screenWidth - 10) {
            this.width = GameCanvas.screenWidth - 10;
        }

        this.lines  = font.wrapText(strings, this.width);
        this.startX = this.left;
        this.ready  = true;

        this.charIndex = 0;
        this.lineIndex = 0;
    }

    /**
     * Shows all text at once, or resets when it is already complete
     *
     * @return true if the text was already complete
     */
    public final boolean advance() {
        // The first call shows every line at once; the second returns true and restarts the
        // typing.
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        }
        this.lineIndex = 0;
        this.charIndex = 0;
        return true;
    }

    /**
     * Reveals the next characters
     */
    public final void typeNext() {
        if (this.ready && this.lineIndex < this.lines.length) {
            // Reveals two characters per call. The last pair of a line is skipped because reaching
            // the end moves straight to the next line.
            this.charIndex += 2;

            if (this.charIndex < this.lines[this.lineIndex].length()) {
                return;
            }

            this.charIndex = 0;
            this.lineIndex++;
        }
    }

    /**
     * Draws a TextScroller
     *
     * @param graphics The graphics context to use for drawing
     * @param align Alignment of text
     */
    public final void draw(ScaledGraphics graphics, int align)
    {
        int xShift = 0;
        int yShift = this.top;

        // Align 2 centres each line in the area, and any other value draws left-aligned from
        // startX.
        if (align == 2) {
            for (int lineIdx = 0; lineIdx < this.lineIndex; lineIdx++) {
                this.font.drawString(graphics, this.lines[lineIdx], this.startX + this.width / 2, yShift + lineIdx * GameScreen2.chatLineHeight, 2);
            }

            if (this.lineIndex < this.lines.length) {
                // charIndex stays below the current line's length, so substring cannot overrun.
                this.font.drawString(graphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX + this.width / 2, yShift + this.lineIndex * GameScreen2.chatLineHeight, 2);
            }

        }
        else {
            for (int lineIdx = 0; lineIdx < this.lineIndex; lineIdx++) {
                this.font.drawString(graphics, this.lines[lineIdx], this.startX, yShift + lineIdx * GameScreen2.chatLineHeight, 0);
            }

            if (this.lineIndex < this.lines.length) {
                this.font.drawString(graphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX, yShift + this.lineIndex * GameScreen2.chatLineHeight, 0);
            }
        }
    }
}

/*
 * Types text out progressively. start wraps the text into lines within a width capped at screen
 * width minus 10. tick reveals two characters per call, line by line, and paint draws finished
 * lines whole plus the typed prefix of the current line, centred or left-aligned. finished lets a
 * caller skip the typing.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class TextScroller {

    private int x;
    private int y;
    private int width;
    private int charIndex;  // current char position in current line
    private int left;
    private Font font;
    /**
     * Set by start; tick does nothing before the first start.
     */
    private boolean active;

    public String[] lines;
    public int lineIndex;  // current line being typed

    public TextScroller() {
        this.active = false;
    }

    // Start typing a new text
    public final void start(String text, int textColor, int x, int y, int width, Font font) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        if (this.width > GameLoopCanvas.screenWidth - 10) {
            this.width = GameLoopCanvas.screenWidth - 10;
        }
        // Wraps at the capped width, so a requested 400 on a 240-wide screen becomes 230.
        this.lines = font.wrap(text, this.width);
        this.left = this.x;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    // Reveals all lines at once; returns true if they were already all shown
    public final boolean finished() {
        // A lineIndex equal to lines.length means everything is shown; paint then draws every line
        // and no partial one. A second call resets to the start and returns true.
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        } else {
            this.lineIndex = 0;
            this.charIndex = 0;
            return true;
        }
    }

    // Advance one typing step
    public final void tick() {
        if (this.active && this.lineIndex < this.lines.length) {
            // charIndex can step past the line's length, so the line ends on >= and the next line
            // starts at 0; a 5-character line ends on the third tick.
            this.charIndex += 2;

            if (this.charIndex >= lines[lineIndex].length()) {
                charIndex = 0;
                lineIndex++;
            }
        }
    }

    // Draw the visible part
    public final void paint(ScaledGraphics g, int align) {
        // Align 2 centres each line on left + width / 2; any other value draws lines left-aligned
        // at left.
        if (align == 2) {
            for (int i = 0; i < this.lineIndex; ++i) {
                this.font.drawText(g, this.lines[i],
                        this.left + this.width / 2,
                        this.y + i * GameCanvas.tabHeight,
                        2);
            }

            // Draw the current partially-typed line
            if (this.lineIndex < lines.length) {
                this.font.drawText(g,
                        lines[lineIndex].substring(0, this.charIndex),
                        this.left + this.width / 2,
                        this.y + lineIndex * GameCanvas.tabHeight,
                        2);
            }
        } else {
            // Left-aligned
            for (int i = 0; i < this.lineIndex; ++i) {
                this.font.drawText(g, this.lines[i],
                        this.left,
                        this.y + i * GameCanvas.tabHeight,
                        0);
            }

            if (this.lineIndex < lines.length) {
                this.font.drawText(g,
                        lines[lineIndex].substring(0, this.charIndex),
                        this.left,
                        this.y + lineIndex * GameCanvas.tabHeight,
                        0);
            }
        }
    }
}

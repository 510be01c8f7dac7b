/*
 * Reveals wrapped text like a typewriter. start wraps the text and resets; tick uncovers two more
 * characters of the current line per call. paint draws the finished lines plus the uncovered part
 * of the current one, and advance either completes the text or rewinds it.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

// Typewriter-effect text renderer: reveals wrapped lines two characters per tick.
public final class TypewriterText {
    private boolean active;
    public String[] lines;
    private int originX;
    private int y;
    private int charIndex;
    public int lineIndex;
    private int width;
    private int drawX;
    private Font font;

    public TypewriterText() {
        this.active = false;
    }

    public final void start(final String txt, final int pos1, final int x, final int pos3, final int w, final Font f) {
        this.font = f;
        this.originX = x;
        this.y = pos3;
        this.width = w;
        // Width is capped at 10 under the screen width in tiles before wrapping.
        if (this.width > GameCanvas.screenTilesWidth - 10) {
            this.width = GameCanvas.screenTilesWidth - 10;
        }
        this.lines = f.wrapText(txt, this.width);
        this.drawX = this.originX;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final boolean advance() {
        // The first call while revealing shows everything and returns false; a call once
        // everything is shown rewinds and returns true.
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        }
        this.lineIndex = 0;
        this.charIndex = 0;
        return true;
    }

    public final void tick() {
        if (!this.active) {
            return;
        }
        if (this.lineIndex >= this.lines.length) {
            return;
        }
        this.charIndex += 2;
        // A finished line moves on to the next, so charIndex stays below the current line's length
        // and the substring in paint stays in range.
        if (this.charIndex >= this.lines[this.lineIndex].length()) {
            this.charIndex = 0;
            ++this.lineIndex;
        }
    }

    public final void paint(final ScaledGraphics ScaledGraphics, final int n) {
        int n2;
        // Mode 2 centers the text on the middle of the width using anchor 2; any other mode draws
        // from the left using anchor 0.
        if (n == 2) {
            n2 = this.width / 2;
        } else {
            n2 = 0;
        }
        final int y = this.y;
        if (n == 2) {
            for (int i = 0; i < this.lineIndex; ++i) {
                this.font.drawString(ScaledGraphics, this.lines[i], this.drawX + n2, y + i * MainCanvas.fontSize, 2);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(ScaledGraphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.drawX + n2, y + this.lineIndex * MainCanvas.fontSize, 2);
            }
        } else {
            for (int j = 0; j < this.lineIndex; ++j) {
                this.font.drawString(ScaledGraphics, this.lines[j], this.drawX + n2, y + j * MainCanvas.fontSize, 0);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(ScaledGraphics, this.lines[this.lineIndex].substring(0, this.charIndex), this.drawX + n2, y + this.lineIndex * MainCanvas.fontSize, 0);
            }
        }
    }
}

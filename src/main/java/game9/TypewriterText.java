/*
 * Reveals wrapped text two characters per advance call, line by line. paint draws finished lines
 * whole and the current line up to charIndex, centered on the box when mode 2 is passed and
 * left-aligned otherwise.
 */
package game9;

import game9.com.team.sttt.ScreenInfo;

public final class TypewriterText {

    public String lines[];
    private int x;
    private int y;
    private int charIndex;
    public int lineIndex;
    private int width;
    private boolean active;
    private int left;
    private Font font;

    public TypewriterText() {
        active = false;
    }

    /**
     * Wraps s at width l, capped at the screen width minus 10, and restarts the reveal from the
     * first character.
     */
    public final void start(String s, int i, int j, int k, int l, Font m) {
        font = m;
        x = j;
        y = k;
        width = l;
        if (width > ScreenInfo.screenWidth - 10) {
            width = ScreenInfo.screenWidth - 10;
        }
        lines = m.wrapText(s, width);
        left = x;
        active = true;
        charIndex = 0;
        lineIndex = 0;
    }

    /**
     * Works as a skip-then-done check: while lines remain it reveals them all and returns false,
     * and the next call rewinds to the start and returns true.
     */
    public final boolean isFinished() {
        if (lineIndex < lines.length) {
            lineIndex = lines.length;
            charIndex = 0;
            return false;
        } else {
            lineIndex = 0;
            charIndex = 0;
            return true;
        }
    }

    public final void advance() {
        if (active && lineIndex < lines.length) {
            // For example, a five-character line shows 2 and then 4 characters, and at 6 it is
            // complete and the reveal moves to the next line.
            charIndex += 2;
            if (charIndex >= lines[lineIndex].length()) {
                charIndex = 0;
                lineIndex++;
            }
        }
    }

    public final void paint(ScaledGraphics ad1, int i) {
        int j = 0;
        int k = y;
        if (i == 2) {
            for (int l = 0; l < lineIndex; l++) {
                font.drawString(ad1, lines[l], left + width / 2, k + l * GameCanvas.lineHeight, 2);
            }

            if (lineIndex < lines.length) {
                font.drawString(ad1, lines[lineIndex].substring(0, charIndex), left + width / 2, k + lineIndex * GameCanvas.lineHeight, 2);
            }
        } else {
            for (int i1 = 0; i1 < lineIndex; i1++) {
                font.drawString(ad1, lines[i1], left, k + i1 * GameCanvas.lineHeight, 0);
            }

            if (lineIndex < lines.length) {
                font.drawString(ad1, lines[lineIndex].substring(0, charIndex), left, k + lineIndex * GameCanvas.lineHeight, 0);
            }
        }
    }
}

/*
 * Reveals wrapped text a few characters at a time. start wraps the text to a width capped at the
 * view width minus 10 and rewinds. Each revealChar call shows two more characters of the current
 * line, and paint draws finished lines whole and the current one in part. nextPage first completes
 * the text, then on the next call reports done and rewinds.
 */
package game6;

import game.com.team.sttt.GameView;

public final class TypewriterText {

    public String lines[];
    private Font font;
    public int lineIndex;
    private int charIndex;
    private int originX;
    private boolean started = false;
    private int startX;
    private int startY;
    private int width;

    public void start(String text, int totalChars, int x, int y, int maxWidth, Font font) {
        this.font = font;
        startX = x;
        startY = y;
        width = maxWidth;
        if(width > GameView.viewWidth - 10)
            width = GameView.viewWidth - 10;
        lines = font.wrap(text, width);
        originX = startX;
        started = true;
        charIndex = 0;
        lineIndex = 0;
    }

    public boolean nextPage() {
        boolean isDone = false;
        // The first call shows every line at once and returns false; the next call returns true
        // and rewinds.
        if(lineIndex < lines.length) {
            lineIndex = lines.length;
            charIndex = 0;
        } else {
            isDone = true;
            lineIndex = 0;
            charIndex = 0;
        }
        return isDone;
    }

    public void revealChar() {
        if(started) {
            if(lineIndex < lines.length) {
                // Two characters per call, and reaching the line end moves to the next line: a
                // 5-character line takes three calls, the last of which jumps to the next line.
                charIndex += 2;
                if(charIndex >= lines[lineIndex].length()) {
                    charIndex = 0;
                    lineIndex++;
                    return;
                }
            }
        }
    }

    public void paint(ScaledGraphics g, int alignment) {
        boolean centered = false;
        int baseY = startY;
        // Alignment 2 draws each line at the middle of the width; any other value draws at
        // originX.
        if(alignment == 2) {
            for(int i1 = 0; i1 < lineIndex; i1++)
                font.drawString(g, lines[i1], originX + width / 2, baseY + i1 * GameCanvas.lineHeight, 2);

            if(lineIndex < lines.length)
                font.drawString(g, lines[lineIndex].substring(0, charIndex), originX + width / 2, baseY + lineIndex * GameCanvas.lineHeight, 2);
        } else {
            for(int i1 = 0; i1 < lineIndex; i1++)
                font.drawString(g, lines[i1], originX, baseY + i1 * GameCanvas.lineHeight, 0);

            if(lineIndex < lines.length)
                font.drawString(g, lines[lineIndex].substring(0, charIndex), originX, baseY + lineIndex * GameCanvas.lineHeight, 0);
        }
    }
}

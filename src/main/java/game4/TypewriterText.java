/*
 * Reveals wrapped text two characters at a time: typeNext moves through the lines, and draw shows
 * finished lines in full and the current line up to charIndex. start must run first, since the
 * other methods read the lines and font it sets.
 */
package game4;

import game4.MainScreen;

/**
 * Handles "typewriter" style text animation.
 */
public final class TypewriterText {

  private int charIndex;
  private boolean started = false;
  private int originX;
  private int originY;
  private int width;
  private int anchorX;
  public String[] lines;
  private Fonts font;
  public int currentLine;

  public final void start(String text, int iconToShow, int x, int y, int width, Fonts font) {
    this.font = font;
    this.originX = x;
    this.originY = y;
    this.width = width;
    // Width is capped at screenWidth - 10 before wrapping, and typing restarts from the first
    // line.
    if(this.width > MainScreen.screenWidth - 10) {
      this.width = MainScreen.screenWidth - 10;
    }

    this.lines = font.wrapText(text, this.width);
    this.anchorX = this.originX;
    this.started = true;
    this.charIndex = 0;
    this.currentLine = 0;
  }

  /**
   * The first call reveals everything and returns false; a call once everything is shown rewinds
   * to the start and returns true.
   */
  public final boolean nextPage() {
    if(this.currentLine < this.lines.length) {
      this.currentLine = this.lines.length;
      this.charIndex = 0;
      return false;
    } else {
      this.currentLine = 0;
      this.charIndex = 0;
      return true;
    }
  }

  public final void typeNext() {
    if(this.started && this.currentLine < this.lines.length) {
      // For a 5-character line, charIndex goes 2, 4 and then 6, which ends the line, so the
      // substring in draw never passes the line's length.
      this.charIndex += 2;
      if(this.charIndex >= this.lines[this.currentLine].length()) {
        this.charIndex = 0;
        ++this.currentLine;
      }
    }

  }

  public final void draw(Graphics2 g, int alignment) {
    int offsetX = 0;
    int startY = this.originY;
    int i;
    if(alignment == 2) {
      for(i = 0; i < this.currentLine; ++i) {
        this.font.drawString(g, this.lines[i], this.anchorX + this.width / 2, startY + i * Game.lineHeight, alignment);
      }

      if(this.currentLine < this.lines.length) {
        this.font.drawString(g, this.lines[this.currentLine].substring(offsetX, this.charIndex), this.anchorX + this.width / 2, startY + this.currentLine * Game.lineHeight, alignment);
      }
    } else {
      for(i = 0; i < this.currentLine; ++i) {
        this.font.drawString(g, this.lines[i], this.anchorX, startY + i * Game.lineHeight, 0);
      }

      if(this.currentLine < this.lines.length) {
        this.font.drawString(g, this.lines[this.currentLine].substring(offsetX, this.charIndex), this.anchorX, startY + this.currentLine * Game.lineHeight, 0);
      }
    }

  }
}

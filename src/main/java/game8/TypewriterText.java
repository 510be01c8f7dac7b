/*
 * Reveals wrapped text two characters per typeNext() call, line by line, and paints the finished
 * lines plus the partly shown current one. start() must run before the other methods, since lines
 * is null until then.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class TypewriterText {
   private boolean active = false;
   public String[] lines;
   private int originX;
   private int y;
   private int charIndex;
   public int lineIndex;
   private int maxWidth;
   private int drawX;
   private Font font;

   public final void start(String text, int flags, int originX, int y, int maxWidth, Font font) {
      this.font = font;
      this.originX = originX;
      this.y = y;
      this.maxWidth = maxWidth;
      if(this.maxWidth > GameCanvas.screenWidth - 10) {
         this.maxWidth = GameCanvas.screenWidth - 10;
      }

      this.lines = font.wrap(text, this.maxWidth);
      this.drawX = this.originX;
      this.active = true;
      this.charIndex = 0;
      this.lineIndex = 0;
   }

   public final boolean isFinished() {
      if(this.lineIndex < this.lines.length) {
         this.lineIndex = this.lines.length;
         this.charIndex = 0;
         return false;
      } else {
         this.lineIndex = 0;
         this.charIndex = 0;
         return true;
      }
   }

   public final void typeNext() {
      if(this.active && this.lineIndex < this.lines.length) {
         // Advances 2 characters; reaching or passing the line length moves to the next line, so a
         // 5-character line shows 2, then 4 characters, then is complete.
         this.charIndex += 2;
         if(this.charIndex >= this.lines[this.lineIndex].length()) {
            this.charIndex = 0;
            ++this.lineIndex;
         }

      }
   }

   /**
    * Align 2 centres each line at drawX + maxWidth/2, and any other value draws left-aligned at
    * drawX; finished lines are drawn whole and the current line only up to charIndex.
    */
   public final void paint(ScaledGraphics g, int align) {
      int top = this.y;
      int index;
      if(align == 2) {
         for(index = 0; index < this.lineIndex; ++index) {
            this.font.drawString(g, this.lines[index], this.drawX + this.maxWidth / 2, top + index * GameScreen2.lineHeight, 2);
         }

         if(this.lineIndex < this.lines.length) {
            this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.drawX + this.maxWidth / 2, top + this.lineIndex * GameScreen2.lineHeight, 2);
         }

      } else {
         for(index = 0; index < this.lineIndex; ++index) {
            this.font.drawString(g, this.lines[index], this.drawX, top + index * GameScreen2.lineHeight, 0);
         }

         if(this.lineIndex < this.lines.length) {
            this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.drawX, top + this.lineIndex * GameScreen2.lineHeight, 0);
         }

      }
   }
}

/*
 * Shows a bubble of wrapped text anchored at posX, posY, with either an icon or a row of items
 * under the text. The text is split on newlines into pages shown one at a time, and reset moves
 * through them as each page expires. A duration of -1 never expires, 0 picks 3 or 6 seconds by
 * line count, and other values are seconds. update shrinks fadeCounter, which render adds to y, so
 * each page slides up 20 pixels over ten updates.
 */
package game4;

import game4.MainScreen;

/**
 * Speech bubble rendering.
 */
public final class SpeechBubble extends HudRenderer {
  public int textHeight;
  public int posX;
  public int posY;
  public String[] lines;
  public int width;
  public int lineIndex;

  private GameImage icon;
  private int fadeCounter, durationSec;
  private long expireTime;
  private String[] sourceLines;
  private boolean usesBubbles;
  private ObjectList bubbles;

  private int lineOffset;
  private int[][] bubblePos;
  /**
   * Cap on width, and the width used to re-wrap long pages.
   */
  private int maxWidth;

  public SpeechBubble() {
    this.posX = MainScreen.halfWidth;
    this.posY = MainScreen.halfHeight;
    this.lineOffset = 0;
    this.usesBubbles = false;
    this.bubbles = new ObjectList();
    this.maxWidth = 100;
    this.lineIndex = 0;
    int[] bubbleColors = {-15463396, -855308};
  }

  /**
   * Width comes from the whole trimmed text before it is split into pages, clamped to 20..100
   * pixels; a measured 150 gives 100.
   */
  public final void showWithIcon(String text, GameImage icon, int time) {
    this.usesBubbles = false;
    this.durationSec = time;
    String option = text.trim();
    this.width = Fonts.regular.stringWidth(option);
    if(this.width > 100) {
      this.width = 100;
    } else if(this.width < 20) {
      this.width = 20;
    }

    this.fadeCounter = 20;
    this.sourceLines = Fonts.split(option, "\n");
    this.lineIndex = 0;
    this.icon = icon;
    this.layoutLines();
  }

  public final void showWithBubbles(String text, ObjectList bubbles, int time) {
    this.usesBubbles = true;
    this.bubbles = bubbles;
    this.durationSec = time;
    String option = text.trim();
    this.width = Fonts.regular.stringWidth(option);
    if(this.width > this.maxWidth) {
      this.width = this.maxWidth;
    } else if(this.width < 20) {
      this.width = 20;
    }

    this.fadeCounter = 20;
    this.sourceLines = Fonts.split(option, "\n");
    this.lineIndex = 0;
    this.lines = Fonts.regular.wrapText(this.sourceLines[this.lineIndex], this.width);
    this.textHeight = this.lines.length * Game.lineHeight;
    int i;
    // With items, 20 pixels are added below the text, and the bubble widens to 20 pixels per item,
    // capped at screenWidth - 10. Each item is offset from the centre: for 3 items, i*20 - 30
    // gives -30, -10 and 10.
    if(this.bubbles.size() > 0) {
      this.textHeight = this.lines.length * Game.lineHeight + 20;
      if((i = 20 * this.bubbles.size()) > this.width) {
        this.width = i;
      }

      if(this.width > MainScreen.screenWidth - 10) {
        this.width = MainScreen.screenWidth - 10;
      }

      this.bubblePos = PointGrid.createPositionArray(this.bubbles.size(), 2);

      for(i = 0; i < this.bubbles.size(); ++i) {
        Item item;
        if((item = (Item)this.bubbles.get(i)) != null) {
          this.bubblePos[i][0] = i * 20 - this.bubbles.size() * 20 / 2;
          this.bubblePos[i][1] = this.lines.length * Game.lineHeight + 2;
        }
      }
    }

    if(this.durationSec == 0) {
      if(this.lines.length <= 2) {
        this.expireTime = Game.frameTimeMillis + 3000L;
      } else {
        this.expireTime = Game.frameTimeMillis + 6000L;
      }
    } else {
      this.expireTime = Game.frameTimeMillis + (long)(this.durationSec * 1000);
    }
  }

  /**
   * Wraps the current page at the present width, and re-wraps at maxWidth when it gives four or
   * more lines. An icon widens a narrower bubble to icon width + 20 and makes room for the icon
   * plus 10 pixels under the text. Also restarts the page's expiry timer.
   */
  private void layoutLines() {
    this.lines = Fonts.regular.wrapText(this.sourceLines[this.lineIndex], this.width);
    if(this.lines.length >= 4) {
      this.width = this.maxWidth;
      this.lines = Fonts.regular.wrapText(this.sourceLines[this.lineIndex], this.width);
    }

    this.textHeight = this.lines.length * Game.lineHeight;
    if(this.icon != null) {
      if(this.width < this.icon.getWidth()) {
        this.width = this.icon.getWidth() + 20;
      }

      if(this.textHeight < this.lines.length * Game.lineHeight + this.icon.getHeight()) {
        this.textHeight = this.lines.length * Game.lineHeight + this.icon.getHeight() + 10;
      }
    }

    if(this.durationSec == 0) {
      if(this.lines.length <= 2) {
        this.expireTime = Game.frameTimeMillis + 3000L;
      } else {
        this.expireTime = Game.frameTimeMillis + 6000L;
      }
    } else {
      this.expireTime = Game.frameTimeMillis + (long)(this.durationSec * 1000);
    }

  }

  public final void update() {
    if(this.fadeCounter > 0) {
      this.fadeCounter -= 2;
    }

  }

  public final void render(Graphics2 g) {
    if(GameScreen.isInView(this.posX, this.posY, this.width, this.textHeight)) {
      try {
        // Top of the text area: it sits above posY, 10 pixels higher, pushed down by the remaining
        // fadeCounter.
        int bubbleY = this.posY - this.textHeight + this.fadeCounter - 10;
        int bubbleX = this.posX - this.width / 2;
        g.setColor(-855308);
        g.fillRect(bubbleX - 1, bubbleY - 1, this.width + 2, this.textHeight + 2);
        // frames[2] holds four stacked strips of height h: rows 0 and 3 tile the top and bottom
        // edges, and rows 1 and 2 the left and right sides. frames[0] holds the four corners, and
        // frames[1] holds the tail.
        int w = frames[0].getWidth();
        int h = frames[0].getHeight() / 4;
        // The tile count is width / w rounded up. The last tile is right-aligned and overlaps its
        // neighbour rather than running past the edge; width 100 with w 16 gives 7 tiles, the last
        // at x 84.
        int count = this.width / w;
        if(this.width % w > 0) {
          ++count;
        }

        int i;
        for(i = 0; i < count; ++i) {
          if(i < count - 1) {
            g.drawRegion(frames[2], 0, 0, w, h, 0, bubbleX + i * w, bubbleY - h, 0);
            g.drawRegion(frames[2], 0, h * 3, w, h, 0, bubbleX + i * w, bubbleY + this.textHeight, 0);
          } else {
            g.drawRegion(frames[2], 0, 0, w, h, 0, bubbleX + this.width - w, bubbleY - h, 0);
            g.drawRegion(frames[2], 0, h * 3, w, h, 0, bubbleX + this.width - w, bubbleY + this.textHeight, 0);
          }
        }

        // The sides round up the same way over textHeight, with the last tile aligned to the
        // bottom.
        count = this.textHeight / h;
        if(this.textHeight % h > 0) {
          ++count;
        }

        for(i = 0; i < count; ++i) {
          if(i < count - 1) {
            g.drawRegion(frames[2], 0, h, w, h, 0, bubbleX - h, bubbleY + i * h, 0);
            g.drawRegion(frames[2], 0, h * 2, w, h, 0, bubbleX + this.width, bubbleY + i * h, 0);
          } else {
            g.drawRegion(frames[2], 0, h, w, h, 0, bubbleX - h, bubbleY + this.textHeight - h, 0);
            g.drawRegion(frames[2], 0, h * 2, w, h, 0, bubbleX + this.width, bubbleY + this.textHeight - h, 0);
          }
        }

        g.drawRegion(frames[0], 0, 0, w, h, 0, bubbleX - w, bubbleY - h, 0);
        g.drawRegion(frames[0], 0, h, w, h, 0, bubbleX + this.width, bubbleY - h, 0);
        g.drawRegion(frames[0], 0, h * 3, w, h, 0, bubbleX - w, bubbleY + this.textHeight, 0);
        g.drawRegion(frames[0], 0, h * 2, w, h, 0, bubbleX + this.width, bubbleY + this.textHeight, 0);
        g.drawImage(frames[1], bubbleX + this.width / 2 - w, bubbleY + this.textHeight + 2, 0);

        for(i = 0; i < this.lines.length; ++i) {
          Fonts.regular.drawString(g, this.lines[i], bubbleX + this.width / 2, bubbleY + i * Game.lineHeight, 2);
        }

        if(this.icon != null) {
          g.drawImage(this.icon, bubbleX + this.width / 2 - this.icon.getWidth() / 2, bubbleY + this.lines.length * Game.lineHeight + 5, 0);
        }

        // Items are drawn only in bubble mode, each followed by its frame image, at the
        // showWithBubbles offsets relative to posX.
        if(!this.usesBubbles) {
          return;
        }

        for(i = 0; i < this.bubbles.size(); ++i) {
          Item item;
          if((item = (Item)this.bubbles.get(i)) != null) {
            int itemX = this.posX + this.bubblePos[i][0];
            int itemY = bubbleY + this.bubblePos[i][1];
            item.drawItem(g, itemX, itemY, GameImage.scaledWidth(HudRenderer.images[4].image), true, true);
            g.drawImage(HudRenderer.images[4], itemX, itemY, 0);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Returns true only when time is up on the last page, or when no pages were ever set. An expired
   * earlier page advances, restarts its slide and returns false, and a durationSec of -1 always
   * returns false.
   */
  public final boolean reset() {
    if(this.expireTime - Game.frameTimeMillis <= 0L && this.durationSec != -1) {
      if(this.sourceLines != null && this.lineIndex < this.sourceLines.length - 1) {
        ++this.lineIndex;
        this.layoutLines();
        this.fadeCounter = 20;
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  public final void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }

  /**
   * Indices from the last page onward are ignored, so the last page is reached only through reset.
   */
  public final void setLine(int lineNum) {
    if(this.sourceLines != null && lineNum < this.sourceLines.length - 1) {
      this.lineIndex = lineNum;
      this.layoutLines();
    }
  }

  public static GameImage[] frames;

  public static void clears() {
    frames = null;
  }

  static {
   Static.regClass(17);
   initStatics();
  }

  public static void initStatics() {
    // Three empty slots for the bubble images that render reads as frames[0..2].
    frames = new GameImage[3];
  }
}

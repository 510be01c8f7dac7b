/*
 * Drives a short floating text label, optionally with an icon frame from a sprite, that jumps
 * upward, then drifts up until it hides. Each new label takes the next entry of a shared offset
 * table, so labels spawned at one point spread apart. advance moves it each tick and render draws
 * it centred on its position.
 */
package game7;

public final class FloatingText extends SkillEffect3 {
  private String text;
  private Font font;
  private int style;
  private Font outlineFont;
  private boolean expired;
  private int blinkCounter;
  /**
   * Shared x/y spawn offsets that setup cycles through. clears empties the table and cinitclone
   * refills it, and cinitclone must run before the next setup.
   */
  private static int[][] offsets;
  private static int spawnIndex;

  public FloatingText(String text, int posX, int posY, int style) {
    this.expired = false;
    this.hidden = false;
    this.setup(text, posX, posY, style);
    boolean inView = true;
    // A position of exactly 0,0 skips the view test, so such labels always start visible;
    // otherwise a 20 by 20 box above the point is tested.
    if (posX != 0 || posY != 0) {
      inView = GameScreen.isInView(posX - 10, posY - 20, 20, 20);
    }
    if (!inView) {
      this.hidden = true;
    }
  }

  public FloatingText(String text, int posX, int posY, int style,
      Sprite imageData, int dataIndex) {
    this.expired = false;
    this.hidden = false;
    if (imageData != null) {
      this.animUp = imageData;
      this.frame = dataIndex;
    }
    this.setup(text, posX, posY, style);
    boolean inView = true;
    if (posX != 0 || posY != 0) {
      inView = GameScreen.isInView(posX - 10, posY - 20, 20, 20);
    }
    if (!inView) {
      this.hidden = true;
    }
  }

  public void reset() {
    this.hidden = true;
  }

  private void setup(String text, int posX, int posY, int style) {
    this.expired = false;
    this.active = true;
    this.blinkCounter = 0;
    this.text = text;
    // The index advances before use, so after cinitclone the first label takes entry 1; after the
    // last entry it wraps to 0.
    if (++spawnIndex > offsets.length - 1) {
      spawnIndex = 0;
    }
    this.posX = posX + offsets[spawnIndex][0];
    this.posY = posY + offsets[spawnIndex][1];
    this.style = style;
    this.font = Font.regular;
    this.outlineFont = null;
    // Negative styles use a HUD font, styles 1 to 5 their own font, and any other value the
    // regular font.
    if (this.style < 0) {
      this.font = Hud.fontFor(0, 0);
    } else {
      switch (style) {
        case 1:
          this.font = Font.style1;
          break;
        case 2:
          this.font = Font.style2;
          break;
        case 3:
          this.font = Font.style3;
          break;
        case 4:
          this.font = Font.style4;
          break;
        case 5:
          this.font = Font.style5;
          break;
      }
    }
    this.velY = -2;
    this.duration = MathUtil.randomRange(15, 20);
  }

  public void render(ScaledGraphics g) {
    int offsetX = 0;
    // The icon is drawn left of the centred text, and the text shifts right by half an icon frame.
    if (this.animUp != null) {
      offsetX = this.animUp.frameWidth / 2;
      int halfWidth;
      halfWidth = Font.regular.stringWidth(this.text) / 2;
      this.animUp.drawFrameAt(this.frame, this.posX - halfWidth - 3, this.posY + 5, 0,
          3, g);
    }
    switch (this.style) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        this.font.drawString(g, this.text, this.posX + offsetX, this.posY,
            2);
        return;
      default:
        this.font.drawString(g, this.text, this.posX + offsetX, this.posY,
            2);
        return;
    }
  }

  /**
   * While active, the label rises |velY| + 3 = 5 px per tick and turns inactive once ticks exceeds
   * 3. After that it rises 1 px per tick until ticks reaches the duration from randomRange(15,
   * 20). Past 40 ticks it hides regardless.
   */
  public void advance() {
    this.ticks++;
    if (this.ticks > 40) {
      this.hidden = true;
    }
    if (this.active) {
      this.posY -= MathUtil.abs(this.velY) + 3;
      if (this.ticks > 3) {
        this.active = false;
      }
    } else {
      this.posY--;
      if (this.ticks >= this.duration) {
        this.hidden = true;
      }
      if (this.blinkCounter > 0) {
        this.blinkCounter--;
      }
      if (this.velY == 0 && this.blinkCounter == 0) {
        this.blinkCounter = 5;
      }
    }
  }

  public static void clears() {
    spawnIndex = 0;
    offsets = (int[][]) null;
  }

  static {
    Static.regClass(83);
    cinitclone();
  }

  public static void cinitclone() {
    spawnIndex = 0;
    offsets = new int[][] { { -5, -10 }, { -10, -5 }, { -7, -5 },
        { 7, 0 }, { 0, -7 } };
  }
}

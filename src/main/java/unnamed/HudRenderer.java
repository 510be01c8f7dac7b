/*
 * Draws the heads-up display layer. It has three menu buttons along the bottom edge, and a set of
 * static helpers that tile framed boxes, panels, bars, slot rows and text bars from images and
 * sprite sheets held in static fields. The constructor stores the button positions in shared
 * statics, and renderOverlay, handleInput, handleDrag and useItem read those positions and the
 * button fields to draw the buttons and route key or pointer input to them. Text too wide for
 * drawTextBar scrolls: drawTextBar stores how far the text overflows, tick moves a pixel offset
 * toward that amount, and the next drawTextBar subtracts the offset. cinitclone, run by the static
 * initializer, builds the lookup tables and an icon array whose slots all start null; clears drops
 * every static reference and counter.
 */
package unnamed;

import com.team.sttt.Config;

public class HudRenderer
{
  /**
   * Three entries, set by cinitclone.
   */
  public static int[] borderWidths;
  /**
   * Seven rows of six colour values, set by cinitclone.
   */
  public static int[][] colorTable;
  public MenuItem leftButton;
  public MenuItem rightButton;
  public MenuItem centerButton;
  public MenuItem extraButton;
  /**
   * Slots 1, 2, 3, 7, 8, 9, 10, 12, 14, 15, 17, 19 and 20 are read directly by the frame and bar
   * helpers, so they must be loaded before those helpers run.
   */
  public static GameImage[] iconImages;
  public static GameImage goldIcon;
  public static GameImage silverIcon;
  public static GameImage barIcon;
  public static GameImage panelIcon;
  public static GameImage tileIcon;
  public static GameImage scrollIcon;
  public static GameImage arrowIcon;
  public static GameImage slotIcon;
  public static GameImage cornerImage;
  public static GameImage checkIcon;
  public static GameImage crossIcon;
  public static GameImage tileImage;
  /**
   * Loaded lazily by drawRank the first time it is needed.
   */
  private static GameImage rankImage;
  public static AnimatedSprite barFrame;
  public static AnimatedSprite barFill;
  public static AnimatedSprite frameCorner;
  public static AnimatedSprite frameEdge;
  public static AnimatedSprite slotFrame;
  public static AnimatedSprite panelFrameA;
  public static AnimatedSprite panelFrameB;
  public static AnimatedSprite iconFrame;
  public static AnimatedSprite lockFrame;
  public static AnimatedSprite keyFrame;
  public static AnimatedSprite timerFrame;
  public static AnimatedSprite heartSprite;
  public static AnimatedSprite manaSprite;
  public static AnimatedSprite coinSprite;
  public static AnimatedSprite fireSprite;
  public static AnimatedSprite waterSprite;
  public static AnimatedSprite earthSprite;
  public static AnimatedSprite windSprite;
  public static AnimatedSprite buttonSprite;
  public static AnimatedSprite selectSprite;
  public static AnimatedSprite rankFrame;
  public static AnimatedSprite healthFrame;
  public static AnimatedSprite energyFrame;
  public static AnimatedSprite scoreFrame;
  public static AnimatedSprite titleFrame;
  public static AnimatedSprite menuFrame;
  public static AnimatedSprite hudFrame;
  public static AnimatedSprite statusFrame;
  public static AnimatedSprite toolFrame;
  public static AnimatedSprite topBorder;
  public static AnimatedSprite bottomBorder;
  /**
   * Button positions are static, so each new instance overwrites the positions every other
   * instance uses.
   */
  private static int offsetX;
  private static int offsetY;
  private static int secondX;
  private static int secondY;
  private static int thirdX;
  private static int thirdY;
  /**
   * Current horizontal scroll offset, in pixels, that drawTextBar subtracts from the text
   * position; tick raises it by one per call until it reaches pendingWidth.
   */
  private static int lastTimeoutCount;
  /**
   * Number of pixels by which the last drawTextBar text overflowed its area (zero or negative when
   * it fits); shared by every text bar, so the last call wins.
   */
  private static int pendingWidth;
  /**
   * The pendingWidth seen by the previous tick; a difference means new or changed text, which
   * restarts the scroll.
   */
  private static int lastHash;
  /**
   * Ticks spent holding at the fully scrolled position; past 50 the scroll jumps back to the
   * start.
   */
  private static int idleTicks;
  /**
   * Time, on the GameScreen.lastFrameTime clock, before which tick does not advance the scroll.
   */
  private static long expireTime;
  /**
   * Created on the first drawHearts call.
   */
  private AnimatedSprite heartBar;

  /**
   * Anchors the three buttons one pixel in from the bottom edge: left at the left edge, right
   * flush with the right edge, centre centred on Config.centerX.
   */
  public HudRenderer()
  {
    offsetX = 1;
    offsetY = Config.screenHeight - MenuItem.defaultHeight - 1;
    secondX = Config.screenWidth - MenuItem.defaultWidth - 1;
    secondY = Config.screenHeight - MenuItem.defaultHeight - 1;
    thirdX = Config.centerX - MenuItem.defaultWidth / 2;
    thirdY = Config.screenHeight - MenuItem.defaultHeight - 1;
  }

  public void renderOverlay(GraphicsWrapper gw)
  {
    GameScreen.applyCameraClip(gw);
    // Buttons are hidden while a dialog is open or the backup view is active.
    if ((GameScreen.dialog == null) && (GameScreen.backupView.active == false))
      drawButtons(gw);
  }

  /**
   * Draws cornerImage at the four corners of the box with a pulsing outset: pad is 1 while
   * frameCounter % 20 is 0..10 and 2 while it is 11..19, so the corners move out by one pixel for
   * 9 of every 20 frames. Each corner draws the same square region with a different sixth argument
   * to drawRegion. Nothing is drawn when cornerImage is null.
   */
  public static void drawCorners(GraphicsWrapper gw, int x, int y, int w, int h) {
    if (cornerImage == null)
      return;
    int pad = 1;
    if (GameScreen.frameCounter % 20 > 10)
      pad = 2;
    int cornerSize = cornerImage.getWidth();
    gw.drawRegion(cornerImage, 0, 0, cornerSize, cornerSize, 0, x - pad, y - pad, 0);
    gw.drawRegion(cornerImage, 0, 0, cornerSize, cornerSize, 2, x + w - cornerSize + pad + 1, y - pad, 0);
    gw.drawRegion(cornerImage, 0, 0, cornerSize, cornerSize, 3, x + w - cornerSize + pad + 1, y + h - cornerSize + pad, 0);
    gw.drawRegion(cornerImage, 0, 0, cornerSize, cornerSize, 6, x - pad, y + h - cornerSize + pad, 0);
  }

  /**
   * Draws the fixed slotFrame frame when frame is 0 or more; any negative frame animates instead,
   * moving on one frame every two frames, e.g. frameCounter 9 with 4 frames gives 9 / 2 % 4 = 0.
   */
  public static void drawSlot(GraphicsWrapper gw, int frame, int x, int y, int size)
  {
    if (frame >= 0) {
      slotFrame.drawFrameAt(frame, x, y, 0, size, gw);
      return;
    }

    slotFrame.drawFrameAt(GameScreen.frameCounter / 2 % slotFrame.frameCount, x, y, 0, size, gw);
  }

  /**
   * Drives the text-bar scroll from the overflow left by drawTextBar. When the text overflows,
   * nothing moves until expireTime, which is 1500 ms after the last reset. The offset then grows
   * by one per call until it equals the overflow, holds for 51 calls and resets. For example, an
   * overflow of 22 scrolls 22 pixels, pauses, then starts over.
   */
  public void tick()
  {
    int pending = pendingWidth;

    // A changed overflow means different text, so the scroll restarts from zero with a fresh
    // delay.
    if (lastHash != pendingWidth)
    {
      lastHash = pendingWidth;
      resetTimer();
    }

    if (pending > 0) {
      if (lastTimeoutCount >= pendingWidth) {
        idleTicks += 1;
        // idleTicks passes 50 on the 51st call after the offset reaches the end.
        if (idleTicks > 50) {
          resetTimer();
        }
      }
      else if (expireTime - GameScreen.lastFrameTime < 0L)
        lastTimeoutCount += 1;
    }
  }

  public void onSlotChanged(int index)
  {
  }

  /**
   * extraButton is never drawn here; it only takes input through useItem.
   */
  public final void drawButtons(GraphicsWrapper gw) {
    if (leftButton != null)
      leftButton.render(gw, offsetX, offsetY);
    if (rightButton != null)
      rightButton.render(gw, secondX, secondY);
    if (centerButton != null)
      centerButton.render(gw, thirdX, thirdY);
  }

  public void onResize(int width, int height)
  {
  }

  public void onMove(int x, int y)
  {
  }

  /**
   * Draws a bevelled rectangle: a fill, then two outlines in the palette's other two colours. The
   * second palette is used when highlight is set. split and tint optionally add a divider and a
   * coloured overlay.
   */
  public static void drawPanel(GraphicsWrapper gw, int x, int y, int width, int height, int split, boolean highlight, int tint)
  {
    int[] colors = { -10928849, -8300224, -13359589 };

    if (highlight) {
      colors = new int[] { -3308998, -1400237, -9944034 };
    }
    gw.setColor(colors[0]);
    gw.fillRect(x + 2, y + 1, width - 3, height - 3);
    gw.setColor(colors[2]);
    gw.drawThickRect(x, y, width, height - 1);
    gw.setColor(colors[1]);
    gw.drawThickRect(x + 1, y, width - 2, height - 2);

    // With split above zero, a one-pixel divider is drawn at x + 1 + split in colors[1], the
    // colour still set from the outline, and the tint covers only the part left of it; otherwise
    // the tint spans the full width.
    int innerW = split;
    if (innerW > 0)
      gw.fillRect(x + 1 + innerW, y, 1, height - 2);
    else
      innerW = width;
    // Only tint values 1 and 2 draw an overlay; any other value leaves the base fill.
    if (tint == 1) {
      gw.setColor(-5790905);
      gw.fillRect(x + 2, y + 1, innerW - 3, height - 3);
    } else if (tint == 2) {
      gw.setColor(-2537914);
      gw.fillRect(x + 2, y + 1, innerW - 3, height - 3);
    }

    // The highlight corners frame a box one pixel larger on each side than the panel, and two
    // pixels taller.
    if (highlight)
      drawCorners(gw, x - 1, y - 1, width + 1, height + 2);
  }

  /**
   * Builds a resizable frame from two images, each holding four equal cells stacked vertically; b
   * chooses which pair of iconImages is used. Edge tiles come from midPiece (cell 0 for top, 3 for
   * bottom, 1 for left, 2 for right) and the four corners from capPiece, with corners drawn last
   * so they cover any tile overlap.
   */
  public static void drawScrollPanel(GraphicsWrapper gw, int x, int y, int w, int h, boolean b) {
    GameImage capImage;
    if (b)
    {
      capImage = iconImages[14];
    } else {
      capImage = iconImages[15];
    }
    GameImage midImage;
    if (b)
    {
      midImage = iconImages[19];
    } else {
      midImage = iconImages[20];
    }
    GameImage capPiece = capImage;
    GameImage midPiece = midImage;

    int itemW = capPiece.getWidth();
    // Each image is four cells tall, so one cell is a quarter of its height.
    int itemH = capPiece.getHeight() / 4;

    // The panel is never smaller than three cells each way, so at least one edge tile fits between
    // the corners.
    if (w < itemW * 3)
      w = itemW * 3;
    if (h < itemH * 3) {
      h = itemH * 3;
    }

    int innerW = w - itemW * 2;
    int innerH = h - itemH * 2;
    gw.setColor(-8041424);
    gw.fillRect(x + 1, y + 1, w - 2, h - 2);

    // Tile count is innerW divided by itemW, rounded up; for example innerW 35 with itemW 10 gives
    // 4 tiles.
    int fullCols = innerW / itemW;
    if (innerW % itemW > 0) {
      fullCols++;
    }
    for (int k = 0; k < fullCols; k++) {
      // Every tile but the last sits on the regular grid; the last is placed at x + innerW, which
      // equals x + w - 2*itemW, so it ends flush against the right corner and overlaps its
      // neighbour when the width is not a whole multiple.
      if (k < fullCols - 1) {
        gw.drawRegion(midPiece, 0, 0, itemW, itemH, 0, x + itemW + k * itemW, y, 0);
        gw.drawRegion(midPiece, 0, itemH * 3, itemW, itemH, 0, x + itemW + k * itemW, y + h - itemH, 0);
      } else {
        gw.drawRegion(midPiece, 0, 0, itemW, itemH, 0, x + innerW, y, 0);
        gw.drawRegion(midPiece, 0, itemH * 3, itemW, itemH, 0, x + innerW, y + h - itemH, 0);
      }
    }

    fullCols = innerH / itemH;
    if (innerH % itemH > 0) {
      fullCols++;
    }
    for (int k = 0; k < fullCols; k++) {
      if (k < fullCols - 1) {
        gw.drawRegion(midPiece, 0, itemH, itemW, itemH, 0, x, y + itemH + k * itemW, 0);
        gw.drawRegion(midPiece, 0, itemH * 2, itemW, itemH, 0, x + w - itemW, y + itemH + k * itemW, 0);
      } else {
        gw.drawRegion(midPiece, 0, itemH, itemW, itemH, 0, x, y + innerH, 0);
        gw.drawRegion(midPiece, 0, itemH * 2, itemW, itemH, 0, x + w - itemW, y + innerH, 0);
      }
    }

    gw.drawRegion(capPiece, 0, 0, itemW, itemH, 0, x, y, 0);
    gw.drawRegion(capPiece, 0, itemH, itemW, itemH, 0, x + w - itemW, y, 0);
    gw.drawRegion(capPiece, 0, itemH * 2, itemW, itemH, 0, x + w - itemW, y + h - itemH, 0);
    gw.drawRegion(capPiece, 0, itemH * 3, itemW, itemH, 0, x, y + h - itemH, 0);
  }

  /**
   * Draws a frame from iconImages slots 2 (top and bottom edges), 7 (left and right edges), 1
   * (outer corners) and 12 (inner corner ornaments), using the images' scaled sizes. It also fills
   * the interior with a solid colour.
   */
  public static void drawFramedBox(GraphicsWrapper gw, int x, int y, int w, int h, boolean styled)
  {
    int cornerH = GameImage.scaledHeightOf(iconImages[2].image);
    int cornerW = GameImage.scaledWidthOf(iconImages[2].image);
    int sideH = GameImage.scaledHeightOf(iconImages[7].image);
    int sideW = GameImage.scaledWidthOf(iconImages[7].image);
    int edgeW = GameImage.scaledWidthOf(iconImages[1].image);
    int edgeH = GameImage.scaledHeightOf(iconImages[1].image);
    int innerW = GameImage.scaledWidthOf(iconImages[12].image);
    int innerH = GameImage.scaledHeightOf(iconImages[12].image);
    int midW = w - edgeW * 2;
    int midH = h - edgeH * 2;
    // Floor division, so the regular tiles can stop short of the right corner; the edge pieces
    // drawn before the loops fill that gap against the far corner.
    int countX = midW / cornerW;
    int countY = midH / cornerW;

    // Drawn before the loops, flush against the right and bottom corners, so the loops' tiles are
    // placed over them.
    gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 0, x + w - cornerW - edgeW, y, 0);
    gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 1, x + w - cornerW - edgeW, y + h - cornerH, 0);
    gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 0, x, y + h - cornerW - edgeW, 0);
    gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 2, x + w - cornerH, y + h - cornerW - edgeW, 0);

    for (int k = 0; k < countX; k++)
    {
      int px = x + edgeW + k * cornerW;
      gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 0, px, y, 0);
      gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 1, px, y + h - cornerH, 0);
    }
    for (int k = 0; k < countY; k++)
    {
      int py = y + edgeH + k * cornerW;
      gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 0, x, py, 0);
      gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 2, x + w - cornerH, py, 0);
    }

    // Outer corners are drawn after the edge tiles so they cover tile ends.
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 0, x, y, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 2, x + w - edgeW, y, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 3, x + w - edgeW, y + h - edgeH, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 1, x, y + h - edgeH, 0);
    // The fill is drawn after the border, so it covers any edge pixels more than three pixels in;
    // the inner ornaments then go on top, inset by two pixels.
    gw.setColor(-2982612);
    gw.fillRect(x + 3, y + 3, w - 6, h - 6);

    gw.drawRegion(iconImages[12], 0, 0, innerW, innerH, 0, x + 2, y + 2, 0);
    gw.drawRegion(iconImages[12], 0, 0, innerW, innerH, 2, x + w - 2 - innerW, y + 2, 0);
    gw.drawRegion(iconImages[12], 0, 0, innerW, innerH, 3, x + w - 2 - innerW, y + h - 2 - innerH, 0);
    gw.drawRegion(iconImages[12], 0, 0, innerW, innerH, 1, x + 2, y + h - 2 - innerH, 0);
  }

  /**
   * Like drawFramedBox, but the border sits outside the given rectangle, which is filled first.
   * The tiling starts two pixels in from each side, and a row of slot images can be added beside
   * the frame. The last argument is not read.
   */
  public static void drawBigFrame(GraphicsWrapper gw, int x, int y, int w, int h, int orientation, int count, int step, boolean b)
  {
    int cornerH = GameImage.scaledHeightOf(iconImages[2].image);
    int cornerW = GameImage.scaledWidthOf(iconImages[2].image);
    int sideH = GameImage.scaledHeightOf(iconImages[7].image);
    int sideW = GameImage.scaledWidthOf(iconImages[7].image);
    int edgeW = GameImage.scaledWidthOf(iconImages[1].image);
    int edgeH = GameImage.scaledHeightOf(iconImages[1].image);
    int slotH = GameImage.scaledHeightOf(iconImages[3].image);

    gw.setColor(-11646386);
    gw.fillRect(x, y, w, h);

    // Tiling covers the width less two pixels at each end, where the outer corners, pulled two
    // pixels inward, overlap the frame.
    int innerW = w - 4;
    int innerH = h - 4;
    int countX = innerW / cornerW;
    int countY = innerH / cornerW;

    // Edge tiles sit cornerH above the top and below the bottom, and the side tiles sit cornerH
    // left of x, so the whole border is drawn outside the rectangle.
    gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 0, x + w - cornerW - 2, y - cornerH, 0);
    gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 1, x + w - cornerW - 2, y + h, 0);
    gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 0, x - cornerH, y + h - cornerW - 2, 0);
    gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 2, x + w, y + h - cornerW - 2, 0);

    for (int k = 0; k < countX; k++)
    {
      int px = x + 2 + k * cornerW;
      gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 0, px, y - cornerH, 0);
      gw.drawRegion(iconImages[2], 0, 0, cornerW, cornerH, 1, px, y + h, 0);
    }
    for (int k = 0; k < countY; k++)
    {
      int py = y + 2 + k * cornerW;
      gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 0, x - cornerH, py, 0);
      gw.drawRegion(iconImages[7], 0, 0, sideW, sideH, 2, x + w, py, 0);
    }

    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 0, x - edgeW + 2, y - edgeH + 2, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 2, x + w - 2, y - edgeH + 2, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 3, x + w - 2, y + h - 2, 0);
    gw.drawRegion(iconImages[1], 0, 0, edgeW, edgeH, 1, x - edgeH + 2, y + h - 2, 0);

    // Orientation 0 puts count slots in a row above the top edge and 1 puts them in a column left
    // of the left edge; any other value draws no slots. The first slot is shifted half a step
    // (less one pixel) along the row.
    if (orientation == 0)
      drawSlots(gw, x + step / 2 - 1, y - cornerH - slotH, step, orientation, count);
    else if (orientation == 1)
      drawSlots(gw, x - cornerH - slotH, y + step / 2 - 1, step, orientation, count);
  }

  /**
   * Draws a bar whose bottom edge is y, built from iconImages slots 8 (end caps), 9 (middle cells)
   * and 10 (a right-hand piece used when a pointer is supported). It then draws text clipped to
   * the inner area, scrolled by the offset tick maintains. The align argument is replaced before
   * use.
   */
  public static void drawTextBar(GraphicsWrapper gw, int x, int y, int width, String text, int align)
  {
    int leftW = GameImage.scaledWidthOf(iconImages[9].image);
    int leftH = GameImage.scaledHeightOf(iconImages[9].image);
    int capH = GameImage.scaledHeightOf(iconImages[8].image);
    int capW = GameImage.scaledWidthOf(iconImages[8].image);
    int rightW = GameImage.scaledWidthOf(iconImages[10].image);
    int rightH = GameImage.scaledHeightOf(iconImages[10].image);

    // width is split into whole middle-cell widths plus a remainder, e.g. 105 with 10-pixel cells
    // gives 10 cells and 5 left over.
    int cellCount = width / leftW;
    int remainder = width % leftW;
    // On pointer devices the right-hand piece takes the place of the last two cells, so one more
    // cell is left out of the fill count and of the text width.
    int fillCount = GameScreen.pointerSupported ? cellCount - 3 : cellCount - 2;

    int textX = x + 5;
    int textY = y - capH + 6;
    int textH = capH - 12;
    int textW;
    // The text area starts 5 pixels in from each cap and, on pointer devices, stops 25 pixels
    // short of the right-hand piece's width; the remainder is added so the text area grows with
    // any leftover width.
    if (GameScreen.pointerSupported)
      textW = capW - 5 + (cellCount - 3) * leftW + (rightW - 25) + remainder;
    else {
      textW = 2 * (capW - 5) + (cellCount - 2) * leftW + remainder;
    }
    // One extra middle cell is placed first at the end of the regular cells, shifted by the
    // remainder; the loop's pieces draw over it.
    gw.drawRegion(iconImages[9], 0, 0, leftW, leftH, 0, x + remainder + fillCount * leftW, y - leftH - 1, 0);

    // Cell 0 and the last cell use the cap image, and the last one is drawn with a different sixth
    // argument to drawRegion; all the others use the middle image.
    for (int k = 0; k < cellCount; k++)
    {
      GameImage piece = (k == 0) || (k == cellCount - 1) ? iconImages[8] : iconImages[9];
      int flip = k == cellCount - 1 ? 2 : 0;

      // The right-hand piece is drawn once on every pass of the loop, and the last two cells are
      // skipped so it shows in their place.
      if (GameScreen.pointerSupported)
      {
        gw.drawRegion(iconImages[10], 0, 0, rightW, rightH, 0, x + width - rightW, y - rightH - 1, 0);
        if ((k == cellCount - 1) || (k == cellCount - 2))
          continue;
      }
      int pieceX = x + k * GameImage.scaledWidthOf(piece.image);
      int pieceY = y - GameImage.scaledHeightOf(piece.image) - 1;

      // With leftover width, the last cell is moved flush to the bar's right end instead of its
      // grid position.
      if ((remainder > 0) && (k == cellCount - 1))
        pieceX = x + width - GameImage.scaledWidthOf(piece.image);
      gw.drawRegion(piece, 0, 0, GameImage.scaledWidthOf(piece.image), GameImage.scaledHeightOf(piece.image), flip, pieceX, pieceY, 0);
    }

    // Group 1 falls into getFont's final branch, so this is altFont0.
    Font font = getFont(0, 1);
    // Clipped so scrolling text cannot spill over the caps; applyCameraClip at the end replaces
    // this clip.
    gw.setClipRect(textX + 1, textY, textW - 1, textH);

    // Text that fits is drawn with align 2 from the middle of the text area. The condition below
    // stores the overflow in pendingWidth as a side effect, and text wider than the area minus two
    // pixels switches to align 0 at its left edge.
    align = 2;
    int textDrawX = textX + textW / 2;
    // text wider than the bar is left-aligned and scrolled
    if ((pendingWidth = font.stringWidth(text) - (textW - 2)) > 0)
    {
      align = 0;
      textDrawX = textX + 1;
    }
    // Null or empty text draws nothing, but pendingWidth is still updated above; lastTimeoutCount
    // is subtracted so overflowing text moves left as tick advances.
    if ((text != null) && (!text.equals("")))
      font.drawString(gw, text, textDrawX - lastTimeoutCount, textY + textH / 2 - GameScreen.lineHeight / 2, align);
    GameScreen.applyCameraClip(gw);
  }

  /**
   * Returns the scroll to its start and holds it there for 1500 ms of lastFrameTime.
   */
  private static void resetTimer() {
    lastTimeoutCount = 0;
    idleTicks = 0;
    expireTime = (GameScreen.lastFrameTime + 1500L);
  }

  /**
   * Draws count slot images spaced step apart, in a row for orientation 0 using slot 3 and in a
   * column for any other value using slot 17; a count of zero or less draws nothing.
   */
  private static void drawSlots(GraphicsWrapper gw, int x, int y, int step, int orientation, int count)
  {
    gw.setColor(-15463396);
    for (int i = 0; i < count; i++)
    {
      int px = orientation == 0 ? x + i * step : x;
      int py = orientation == 0 ? y : y + i * step;
      int frame = orientation == 0 ? 0 : 4;

      GameImage img = iconImages[3];
      if (frame == 4) {
        img = iconImages[17];
      }
      gw.drawRegion(img, 0, 0, GameImage.scaledWidthOf(img.image), GameImage.scaledHeightOf(img.image), 0, px, py, 0);
    }
  }

  /**
   * Same as drawBorderedFrame with the variant moved to the front of the argument list.
   */
  public static void drawTileAt(GraphicsWrapper gw, int x, int y, int w, int h, int variant)
  {
    drawBorderedFrame(gw, variant, x, y, w, h);
  }

  /**
   * Draws a frame from two sprite sheets, each edge and corner being a sprite frame. Corner frames
   * 0 to 3 go clockwise from the top-left; edge frames are 0 top, 3 bottom, 1 left and 2 right.
   */
  public static void drawBorderedFrame(GraphicsWrapper gw, int variant, int x, int y, int w, int h)
  {
    // Variant 0 uses the A corners with topBorder edges; any other value uses the B corners with
    // bottomBorder edges.
    AnimatedSprite corners = variant == 0 ? panelFrameA : panelFrameB;
    AnimatedSprite edges = variant == 0 ? topBorder : bottomBorder;

    // Width and height are both raised to at least two corner widths, so innerW is never negative;
    // innerH, measured with the frame height, can be.
    if (w < corners.frameWidth << 1)
      w = corners.frameWidth << 1;
    if (h < corners.frameWidth << 1) {
      h = corners.frameWidth << 1;
    }
    int innerW = w - (corners.frameWidth << 1);
    int innerH = h - (corners.frameHeight << 1);

    // When there is no room between the corners, only the four corners are drawn, packed into a
    // 2x2 block, and there is no fill.
    if ((innerW <= 0) && (innerH <= 0))
    {
      corners.drawFrameDirect(0, x, y, 0, gw);
      corners.drawFrameDirect(1, x + corners.frameWidth, y, 0, gw);
      corners.drawFrameDirect(2, x + corners.frameWidth, y + corners.frameHeight, 0, gw);
      corners.drawFrameDirect(3, x, y + corners.frameHeight, 0, gw); return;
    }
    // Tile counts round up; as in drawScrollPanel, the last tile is pinned flush against the far
    // corner so no gap is left.
    int fullCols = innerW / edges.frameWidth;
    if (innerW % edges.frameWidth > 0) {
      fullCols++;
    }
    for (int k = 0; k < fullCols; k++) {
      if (k < fullCols - 1) {
        edges.drawFrameDirect(0, x + corners.frameWidth + k * edges.frameWidth, y, 0, gw);
        edges.drawFrameDirect(3, x + corners.frameWidth + k * edges.frameWidth, y + h - edges.frameHeight, 0, gw);
      }
      else {
        edges.drawFrameDirect(0, x + w - corners.frameWidth - edges.frameWidth, y, 0, gw);
        edges.drawFrameDirect(3, x + w - corners.frameWidth - edges.frameWidth, y + h - edges.frameHeight, 0, gw);
      }
    }

    // Side edges are skipped when the height leaves no room between corners.
    if (innerH > 0) {
      fullCols = innerH / edges.frameHeight;
      if (innerH % edges.frameHeight > 0) {
        fullCols++;
      }
      for (int k = 0; k < fullCols; k++) {
        if (k < fullCols - 1) {
          edges.drawFrameDirect(1, x, y + corners.frameHeight + k * edges.frameHeight, 0, gw);
          edges.drawFrameDirect(2, x + w - edges.frameWidth, y + corners.frameHeight + k * edges.frameHeight, 0, gw);
        } else {
          edges.drawFrameDirect(1, x, y + h - corners.frameHeight - edges.frameHeight, 0, gw);
          edges.drawFrameDirect(2, x + w - corners.frameWidth, y + h - corners.frameHeight - edges.frameHeight, 0, gw);
        }
      }

    }

    // The fill goes under the corners but over any edge pixels more than two in, so corners are
    // drawn after it.
    gw.setColor(-2982612);
    gw.fillRect(x + 2, y + 2, w - 4, h - 4);

    corners.drawFrameDirect(0, x, y, 0, gw);
    corners.drawFrameDirect(1, x + w - corners.frameWidth, y, 0, gw);
    corners.drawFrameDirect(2, x + w - corners.frameWidth, y + h - corners.frameHeight, 0, gw);
    corners.drawFrameDirect(3, x, y + h - corners.frameHeight, 0, gw);
  }

  /**
   * Draws a frame using frameCorner for the corners and frameEdge for the tiles, sized by the
   * corner frame. It fills the interior and pins the last tile of each edge flush against the far
   * corner.
   */
  public static void drawToolbar(GraphicsWrapper gw, int x, int y, int w, int h)
  {
    int cornerW = frameCorner.frameWidth;
    int cornerH = frameCorner.frameHeight;
    int innerW = w - cornerW * 2;
    int innerH = h - cornerH * 2;

    // The fill stops cornerW short of each side and two pixels short of top and bottom, so it
    // stays inside the edges.
    gw.setColor(-8041424);
    gw.fillRect(x + cornerW, y + 2, w - cornerW * 2, h - 4);

    int fullCols = innerW / cornerW;
    if (innerW % cornerW > 0) {
      fullCols++;
    }
    for (int k = 0; k < fullCols; k++) {
      if (k < fullCols - 1) {
        frameEdge.drawFrameDirect(0, x + cornerW + k * cornerW, y, 0, gw);
        frameEdge.drawFrameDirect(3, x + cornerW + k * cornerW, y + h - cornerH, 0, gw);
      } else {
        // x + innerW equals x + w - 2*cornerW, the tile position that ends flush against the right
        // corner.
        frameEdge.drawFrameDirect(0, x + innerW, y, 0, gw);
        frameEdge.drawFrameDirect(3, x + innerW, y + h - cornerH, 0, gw);
      }
    }

    fullCols = innerH / cornerH;
    if (innerH % cornerH > 0) {
      fullCols++;
    }
    for (int k = 0; k < fullCols; k++) {
      if (k < fullCols - 1) {
        frameEdge.drawFrameDirect(1, x, y + cornerH + k * cornerH, 0, gw);
        frameEdge.drawFrameDirect(2, x + w - cornerW, y + cornerH + k * cornerH, 0, gw);
      } else {
        frameEdge.drawFrameDirect(1, x, y + innerH, 0, gw);
        frameEdge.drawFrameDirect(2, x + w - cornerW, y + innerH, 0, gw);
      }
    }

    frameCorner.drawFrameDirect(0, x, y, 0, gw);
    frameCorner.drawFrameDirect(1, x + w - cornerW, y, 0, gw);
    frameCorner.drawFrameDirect(2, x + w - cornerW, y + h - cornerH, 0, gw);
    frameCorner.drawFrameDirect(3, x, y + h - cornerH, 0, gw);
  }

  /**
   * Handles at most one action per call. Select takes priority over key 12, and key 12 over key
   * 13. Pending item lists come before the button: if an item list is not empty, its first entry
   * is activated and the button is not clicked.
   */
  public void handleInput() {
    if (GameScreen.isSelectHeld()) {
      if (GameScreen.modalDialog.sellItems.size() > 0)
      {
        ItemMenu.activateFirst(GameScreen.modalDialog.sellItems);
        return;
      }

      // With a pointer, holding select alone clicks the centre button; without one, key 5 must
      // also be down.
      if (centerButton != null)
      {
        boolean flag = false;

        if (GameScreen.pointerSupported)
          flag = true;
        else if (GameScreen.keyDown[5])
          flag = true;
        else
          flag = false;
        if (flag) {
          // Key 5's state is cleared through both GameScreen calls before the click handler runs.
          GameScreen.clearKeyAt(5);
          GameScreen.clearKeyDown(5);
          centerButton.onClick();
        }

      }

    }
    else if (GameScreen.keyDown[12])
    {
      if (leftButton != null) {
        GameScreen.clearKeyAt(12);
        GameScreen.clearKeyDown(12);
        leftButton.onClick();
      }
    }
    else if (GameScreen.keyDown[13])
    {
      if (GameScreen.modalDialog.micsItems.size() > 0)
      {
        ItemMenu.activateFirst(GameScreen.modalDialog.micsItems);
        return;
      }

      if (rightButton != null) {
        GameScreen.clearKeyAt(13);
        GameScreen.clearKeyDown(13);
        rightButton.onClick();
      }

    }

  }

  public final void useItem()
  {
    // Key 41 triggers extraButton, and so does key 13 when a pointer is supported; nothing happens
    // when extraButton is null.
    if (GameScreen.isKeyPressedOrHeld(41) || ((GameScreen.pointerSupported) && (GameScreen.isKeyPressedOrHeld(13))))
      if (this.extraButton != null)
      {
        GameScreen.clearKeyAt(41);
        GameScreen.clearKeyDown(41);
        this.extraButton.onClick();
      }
  }

  /**
   * Pointer handling only; the three buttons are checked in turn, so more than one can react in
   * the same call.
   */
  public void handleDrag()
  {
    if (GameScreen.pointerSupported)
    {
      if (leftButton != null)
      {
        // Updates hover against the button's stored position and its own size. An active button
        // then takes the click through checkClick; otherwise a hit from hitTestSlotZero calls
        // onClick directly.
        leftButton.checkHover(offsetX, offsetY, leftButton.width, leftButton.height);

        if (leftButton.isActive())
          leftButton.checkClick();
        else if (GameScreen.hitTestSlotZero(offsetX, offsetY, leftButton.width, leftButton.height, 0))
          leftButton.onClick();
      }
      if (rightButton != null)
      {
        rightButton.checkHover(secondX, secondY, rightButton.width, rightButton.height);

        if (rightButton.isActive())
          rightButton.checkClick();
        else if (GameScreen.hitTestSlotZero(secondX, secondY, rightButton.width, rightButton.height, 0))
          rightButton.onClick();
      }
      if (centerButton != null)
      {
        centerButton.checkHover(thirdX, thirdY, centerButton.width, centerButton.height);

        if (centerButton.isActive())
          centerButton.checkClick(); else {
          if (GameScreen.hitTestSlotZero(thirdX, thirdY, centerButton.width, centerButton.height, 0))
            centerButton.onClick();
        }
      }
    }
  }

  /**
   * Draws the text twice: altFont7 one pixel right and down as a shadow, then altFont0 on top,
   * each centred vertically on y by half its font height. The text is always drawn with alignment
   * 0.
   */
  public static void drawShadowText(GraphicsWrapper gw, String text, int x, int y, int align)
  {
    Font.altFont7.drawString(gw, text, x + 1, y + 1 - Font.altFont7.getHeight() / 2, 0);
    Font.altFont0.drawString(gw, text, x, y - Font.altFont0.getHeight() / 2, 0);
  }

  /**
   * Maps direction codes -1, 0, 1 and 2 to 6, 3, 2 and 1; any other value maps to 0.
   */
  public static int mapDirection(int dir)
  {
    switch (dir)
    {
    case -1:
      return 6;
    case 0:
      return 3;
    case 1:
      return 2;
    case 2:
      return 1;
    }
    return 0;
  }

  /**
   * Levels 1, 2, 3 and 5 have their own colour; 4 and every other value share the fallback.
   */
  public static int colorForLevel(int level)
  {
    switch (level) { case 1:
      return -13990400;
    case 2:
      return -6597485;
    case 3:
      return -3898817;
    case 5:
      return -5790905;
    }
    return -11646386;
  }

  /**
   * Maps values in pairs: 0-1 to 0, 2-3 to 4, 4-5 to 5 and 6-7 to 2. Values 8-10 map to 3, and
   * anything else, negatives included, maps to 6.
   */
  public static byte toFrameIndex(short value)
  {
    switch (value)
    {
    case 0:
    case 1:
      return 0;
    case 2:
    case 3:
      return 4;
    case 4:
    case 5:
      return 5;
    case 6:
    case 7:
      return 2;
    case 8:
    case 9:
    case 10:
      return 3;
    }
    return 6;
  }

  /**
   * Group 3 picks from the title fonts, 0 from font0..font8, 2 from the bold set, and any other
   * group from the alt set. An index outside 0..8 falls back to that set's first font.
   */
  public static Font getFont(int index, int group)
  {
    if (group == 3)
      switch (index)
      {
      default:
        return Font.titleFont;
      case 0:
        return Font.titleFont;
      case 1:
        return Font.digitFont;
      case 2:
        return Font.titleFont;
      case 3:
        return Font.smallTitleFont;
      case 4:
        return Font.menuFont;
      case 5:
        return Font.dialogFont;
      case 6:
        return Font.chatFont;
      case 7:
        return Font.titleFont;
      case 8:
        return Font.titleFont;
      }
    else if (group == 0)
      switch (index)
      {
      default:
        return Font.font0;
      case 0:
        return Font.font0;
      case 1:
        return Font.font1;
      case 2:
        return Font.font2;
      case 3:
        return Font.font3;
      case 4:
        return Font.font4;
      case 5:
        return Font.font5;
      case 6:
        return Font.font6;
      case 7:
        return Font.font7;
      case 8:
        return Font.font8;
      }
    else if (group == 2)
      switch (index)
      {
      default:
        return Font.boldFont0;
      case 0:
        return Font.boldFont0;
      case 1:
        return Font.boldFont1;
      case 2:
        return Font.boldFont2;
      case 3:
        return Font.boldFont3;
      case 4:
        return Font.boldFont4;
      case 5:
        return Font.boldFont5;
      case 6:
        return Font.boldFont6;
      case 7:
        return Font.boldFont7;
      case 8:
        return Font.boldFont8;
      }
    else switch (index)
      {
      default:
        return Font.altFont0;
      case 0:
        return Font.altFont0;
      case 1:
        return Font.altFont1;
      case 2:
        return Font.altFont2;
      case 3:
        return Font.altFont3;
      case 4:
        return Font.altFont4;
      case 5:
        return Font.altFont5;
      case 6:
        return Font.altFont6;
      case 7:
        return Font.altFont7;
      // Index 8 leaves the last switch and reaches the return below.
      case 8: }
    return Font.altFont8;
  }

  /**
   * Limits value to 0..max, e.g. -3 becomes 0 and 15 with max 10 becomes 10; the lower bound is
   * checked first. The boolean is not read.
   */
  public static int clamp(int value, int max, boolean unused) { if (value < 0)
      value = 0;
    else if (value > max)
      value = max;
    return value;
  }

  /**
   * Tiles heartBar across a strip count pixels wide, centred on cx. The first call only creates
   * the sprite, and drawing starts on the next call.
   */
  public final void drawHearts(GraphicsWrapper gw, int cx, int cy, int count) {
    if (heartBar == null)
      heartBar = new AnimatedSprite(195);
    else {
      // Tile count rounds up, e.g. 50 pixels with 16-pixel frames gives 4 tiles.
      int total = count / heartBar.frameWidth;
      if (count % heartBar.frameWidth != 0)
        total++;
      for (int k = 0; k < total; k++) {
        // Every tile shows the same frame, which moves on one frame every three frames.
        int frame = GameScreen.frameCounter / 3 % heartBar.frameCount;
        int px = cx - count / 2 + k * heartBar.frameWidth;
        int py = cy - heartBar.frameHeight / 3;
        // The last tile is pinned to the strip's right end: for 50 pixels and 16-pixel frames the
        // tiles start at cx-25, cx-9, cx+7 and cx+9.
        if (k == total - 1) {
          px = cx - count / 2 + count - heartBar.frameWidth;
        }
        heartBar.drawFrameDirect(frame, px, py, 0, gw);
      }
    }
  }

  /**
   * Draws an icon frame followed by text, placed against totalWidth. Align 1 ends the group there,
   * align 2 centres it there, and any other value starts it there. Any exception is swallowed, so
   * a failure leaves whatever was drawn before it.
   */
  public static void drawLabeledIcon(GraphicsWrapper gw, String text, Font font, AnimatedSprite icon, int val, int frameBase, int totalWidth, int y, int align, int gap, Font unused) {
    if (icon == null) return;
    try
    {
      // For an icon 16 wide, text 40 wide and gap 4 the group is 60 wide: align 1 with totalWidth
      // 100 puts the icon at 40 and text at 60, align 2 at 70 and 90.
      int iconX = totalWidth;
      if (align == 1) {
        iconX = totalWidth - (icon.frameWidth + font.stringWidth(text) + gap);
      } else if (align == 2) {
        iconX = totalWidth - (icon.frameWidth + font.stringWidth(text) + gap) / 2;
      }
      int textX = iconX + icon.frameWidth + gap;
      int frameIdx = GameScreen.frameCounter / 3;
      icon.drawFrameAt(frameBase + 0, iconX, y, 0, 20, gw);
      // Text is centred vertically on the icon's frame height, one pixel lower.
      font.drawString(gw, text, textX, y + (icon.frameHeight - font.getHeight()) / 2 + 1, 0);
    } catch (Exception ignored) {
    }
  }

  /**
   * A rank that differs from PlayerCharacter.rankMode is drawn from rankFrame. A rank equal to it
   * is drawn from rankImage, which is loaded on the first such call without drawing anything that
   * call.
   */
  public static void drawRank(GraphicsWrapper gw, int rank, int x, int y) {
    if (rank != PlayerCharacter.rankMode)
    {
      AnimatedSprite rankSprite = rankFrame;
      int levelIndex = rank;
      int frame = 3;
      // Ranks 1 to 3 use frames 0 to 2; every other rank uses frame 3.
      if ((levelIndex > 0) && (levelIndex < 4))
        frame = levelIndex - 1;
      rankSprite.drawFrameDirect(frame, x, y, 0, gw);
    } else if ((rankImage != null) && (rankImage.image != null))
      gw.drawImage(rankImage, x, y, 0);
    else
      rankImage = GameImage.loadImage("/interface/i_rank_2.png");
  }

  public static GameImage loadImage(String path, String ext)
  {
    GameImage image = null;
    // Looks the image up by name in ImageCache's other-cache under category 8 and returns that
    // entry's image.
    return image = ImageCache.getEntryByName((byte)8, path, ext, ImageCache.cacheOther).image;
  }

  public static AnimatedSprite loadFrame(String path, String ext, int frameCount) {
    AnimatedSprite frame = null;
    GameImage image = null;
    image = ImageCache.getEntryByName((byte)8, path, ext, ImageCache.cacheOther).image;
    // Splits the image into frameCount frames of equal height stacked vertically, e.g. a 32x96
    // image with 3 frames gives 32x32 frames. The result is null when no image is found, and a
    // frameCount of zero throws ArithmeticException.
    if (image != null)
      frame = new AnimatedSprite(image, image.getWidth(), image.getHeight() / frameCount);
    return frame;
  }

  /**
   * Covers the area with tileImage, rounding the width and height down to whole tiles, so partial
   * tiles are never drawn. For example a width of 50 with 16-pixel tiles draws 3 columns.
   */
  public static void fillTiles(GraphicsWrapper gw, int x, int y, int w, int h)
  {
    if (w % tileImage.getWidth() != 0)
      w = w / tileImage.getWidth() * tileImage.getWidth();
    if (h % tileImage.getHeight() != 0)
      h = h / tileImage.getHeight() * tileImage.getHeight();
    for (int k = 0; k < w / tileImage.getWidth(); k++)
      for (int j = 0; j < h / tileImage.getHeight(); j++)
      {
        int tx = x + k * tileImage.getWidth();
        int ty = y + j * tileImage.getHeight();
        gw.drawImage(tileImage, tx, ty, 0);
      }
  }

  public static void drawAdvanceMarker(GraphicsWrapper gw, int x, int y, int dir)
  {
    int dy = 0;
    // The marker rises one pixel on every sixth frame; nothing is drawn while markers[2] is null.
    if (GameScreen.frameCounter % 6 == 0)
      dy = -1;
    if (PaintInfoGameScreen.markers[2] != null)
      PaintInfoGameScreen.markers[2].drawFrameDirect(0, x, y + dy, 0, gw);
  }

  /**
   * Draws a bar ten pixels tall, filled with a solid colour and bordered outside by tiles from
   * SpeechBubble.frameImages. Image 2 supplies the edge tiles and image 0 the corners, both split
   * into four stacked cells; image 1 is drawn centred below the bar. Any exception is swallowed.
   */
  public static void drawProgressBar(GraphicsWrapper gw, int x, int y, int width, int progress)
  {
    try
    {
      int y0 = y;
      int x0 = x;
      gw.setColor(-855308);
      gw.fillRect(x0, y0, width, 10);
      int tileW = SpeechBubble.frameImages[0].getWidth();
      int tileH = SpeechBubble.frameImages[0].getHeight() / 4;
      // Edge tile counts round up, and the last tile is pinned to the far end as in the other
      // frame helpers.
      int countX = width / tileW;
      if (width % tileW > 0) {
        countX++;
      }
      for (int k = 0; k < countX; k++) {
        if (k < countX - 1) {
          gw.drawRegion(SpeechBubble.frameImages[2], 0, 0, tileW, tileH, 0, x0 + k * tileW, y0 - tileH, 0);
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH * 3, tileW, tileH, 0, x0 + k * tileW, y0 + 10, 0);
        }
        else {
          gw.drawRegion(SpeechBubble.frameImages[2], 0, 0, tileW, tileH, 0, x0 + width - tileW, y0 - tileH, 0);
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH * 3, tileW, tileH, 0, x0 + width - tileW, y0 + 10, 0);
        }
      }

      // The side tiles cover the fixed 10-pixel height, with the last one pinned flush to the
      // bar's bottom.
      int countY = 10 / tileH;
      if (10 % tileH > 0) {
        countY++;
      }
      for (int k = 0; k < countY; k++) {
        if (k < countY - 1) {
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH, tileW, tileH, 0, x0 - tileH, y0 + k * tileH, 0);
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH * 2, tileW, tileH, 0, x0 + width, y0 + k * tileH, 0);
        }
        else {
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH, tileW, tileH, 0, x0 - tileH, y0 + 10 - tileH, 0);
          gw.drawRegion(SpeechBubble.frameImages[2], 0, tileH * 2, tileW, tileH, 0, x0 + width, y0 + 10 - tileH, 0);
        }
      }

      // Corner cells: 0 top-left, 1 top-right, 3 bottom-left, 2 bottom-right, each placed fully
      // outside the bar.
      gw.drawRegion(SpeechBubble.frameImages[0], 0, 0, tileW, tileH, 0, x0 - tileW, y0 - tileH, 0);
      gw.drawRegion(SpeechBubble.frameImages[0], 0, tileH, tileW, tileH, 0, x0 + width, y0 - tileH, 0);
      gw.drawRegion(SpeechBubble.frameImages[0], 0, tileH * 3, tileW, tileH, 0, x0 - tileW, y0 + 10, 0);
      gw.drawRegion(SpeechBubble.frameImages[0], 0, tileH * 2, tileW, tileH, 0, x0 + width, y0 + 10, 0);
      gw.drawImage(SpeechBubble.frameImages[1], x0 + width / 2 - tileW, y0 + 10 + 2, 0);
    } catch (Exception ignored) {
    }
  }

  /**
   * Drops every static image, sprite and table and zeroes the positions and scroll state. The
   * drawing helpers that read these fields need them set again before use, and a new HudRenderer
   * is needed to restore the button positions.
   */
  public static void clears() {
    borderWidths = null;
    colorTable = null;

    iconImages = null;
    goldIcon = null;
    silverIcon = null;
    barIcon = null;
    panelIcon = null;
    tileIcon = null;
    scrollIcon = null;
    arrowIcon = null;
    slotIcon = null;
    cornerImage = null;
    checkIcon = null;
    crossIcon = null;
    tileImage = null;
    rankImage = null;

    barFrame = null;
    barFill = null;
    frameCorner = null;
    frameEdge = null;
    slotFrame = null;
    panelFrameA = null;
    panelFrameB = null;
    iconFrame = null;
    lockFrame = null;
    keyFrame = null;
    timerFrame = null;
    heartSprite = null;
    manaSprite = null;
    coinSprite = null;
    fireSprite = null;
    waterSprite = null;
    earthSprite = null;
    windSprite = null;
    buttonSprite = null;
    selectSprite = null;
    rankFrame = null;
    healthFrame = null;
    energyFrame = null;
    scoreFrame = null;
    titleFrame = null;
    menuFrame = null;
    hudFrame = null;
    statusFrame = null;
    toolFrame = null;
    topBorder = null;
    bottomBorder = null;

    offsetX = 0;
    offsetY = 0;
    secondX = 0;
    secondY = 0;
    thirdX = 0;
    thirdY = 0;
    lastTimeoutCount = 0;
    pendingWidth = 0;
    lastHash = 0;
    idleTicks = 0;
    expireTime = 0L;
  }

  /**
   * Rebuilds only the two lookup tables and a 22-slot iconImages array whose slots are all null;
   * no images or sprites are loaded here.
   */
  public static void cinitclone() {
    borderWidths = new int[] { 2, 1, 1 };
    colorTable = new int[][] { 
      { -1, -1776411, -3289393, -5066061, -7105388, -8882056 }, 
      { -16715264, -16718592, -16724992, -16731392, -16738048, -16744448 }, 
      { -3276545, -4718363, -6094644, -7405389, -8781671, -10092416 }, 
      { -33024, -1740032, -3381760, -5023488, -6730752, -8372224 }, 
      { -16740097, -16743707, -16749108, -16752717, -16756071, -16759680 }, 
      { -1024, -1714176, -4142080, -5000960, -6713344, -8486912 }, 
      { 16711705, 15007767, 13369364, 11730962, 10027023, 8388621 } };

    iconImages = new GameImage[22];
    int[] colors = { -15463396, -855308 };
  }

  /**
   * Registers the class with Static under id 35, then builds the initial tables.
   */
  static
  {
    Static.regClass(35);
    cinitclone();
  }
}

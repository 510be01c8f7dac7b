/*
 * Draws the game's shared interface parts: soft-key buttons, tiled frames, bars, labels, icons and
 * tiles, built from static images and sprite sheets held in class fields. The static initializer
 * runs cinitclone to build the border widths, the palette and an empty 22-slot frameImages array,
 * and clears() nulls every static asset and zeroes the positions and the scroll state. An instance
 * sets the button positions from the screen size in its constructor. draw renders the HUD and then
 * the buttons, while handleInput and updateButtons turn key and pointer input into
 * MenuItem.activate calls. drawLabel and update share the static scroll state: drawLabel records
 * how far the text overflows the label, and update advances the offset that drawLabel subtracts
 * from the text position.
 */
package game10;

import game10.com.team.sttt.GameCanvas;

public class UiPainter {

	/**
	 * cinitclone fills this with three values, and clears() sets it back to null.
	 */
	public static int[] borderWidths;
	/**
	 * Seven rows of six ARGB colours. Each row runs from its brightest value down to its darkest.
	 */
	public static int[][] palette;
	/**
	 * A null button is skipped by drawButtons, handleInput and updateButtons, so a screen can show
	 * any subset of the three.
	 */
	public MenuItem leftButton;
	public MenuItem rightButton;
	public MenuItem centerButton;
	public MenuItem helpButton;
	/**
	 * cinitclone only allocates the 22 empty slots. The draw methods read slots 1, 2, 3, 7, 8, 9,
	 * 10, 12, 14, 15, 17, 19 and 20 without null checks, so those slots must be loaded before any
	 * of those methods runs.
	 */
	public static GameImage[] frameImages;

	// Static UI Image Assets
	public static GameImage iconBack;
	public static GameImage iconRankA;
	public static GameImage iconCoin;
	public static GameImage iconHeart;
	public static GameImage iconLock;
	public static GameImage iconStar;
	public static GameImage iconMark;
	public static GameImage iconArrow;
	public static GameImage cornerImage;
	public static GameImage cornerAltImage;
	public static GameImage iconHelp;
	public static GameImage tileImage;
	/**
	 * drawRankIcon loads this on its first call with the default rank.
	 */
	private static GameImage rankIcon;

	// UI sprite sheets
	public static AnimFrame panelTop;
	public static AnimFrame panelBottom;
	public static AnimFrame frameCorner;
	public static AnimFrame frameEdge;
	public static AnimFrame slotSheet;
	public static AnimFrame barEndA;
	public static AnimFrame barEndB;
	public static AnimFrame barFillA;
	public static AnimFrame barFillB;
	public static AnimFrame chipA;
	public static AnimFrame chipB;
	public static AnimFrame chipC;
	public static AnimFrame gemA;
	public static AnimFrame gemB;
	public static AnimFrame gemC;
	public static AnimFrame gemD;
	public static AnimFrame rankA;
	public static AnimFrame rankB;
	public static AnimFrame rankC;
	public static AnimFrame rankD;
	public static AnimFrame rankSheet;
	public static AnimFrame rankSheetAlt;
	public static AnimFrame tileA;
	public static AnimFrame tileB;
	public static AnimFrame tileC;
	public static AnimFrame tileD;
	public static AnimFrame tileE;
	public static AnimFrame tileF;
	public static AnimFrame tileG;
	public static AnimFrame barStripA;
	public static AnimFrame barStripB;

	// Button positions and label scroll state
	private static int leftX;
	private static int leftY;
	private static int rightX;
	private static int rightY;
	private static int centerX;
	private static int centerY;
	/**
	 * This is the current horizontal scroll of label text in pixels. drawLabel subtracts it from
	 * the text x, and update advances it by one per call.
	 */
	private static int pendingTicks = 0;
	/**
	 * drawLabel writes this each time it runs: the text width minus the label body width. A value
	 * of zero or less means the text fits and no scrolling happens.
	 */
	private static int labelWidth = 0;
	/**
	 * update compares this with labelWidth to notice new label text and restart the scroll.
	 */
	private static int lastWidth = 0;
	/**
	 * This counts update calls spent with the text scrolled fully to its end.
	 */
	private static int idleTicks = 0;
	/**
	 * Scrolling waits until frameTimeMillis reaches this value. resetTimer sets it 1500 ms ahead.
	 */
	private static long deadlineMillis = 0;

	/**
	 * drawTrail creates this lazily on its first call.
	 */
	private AnimFrame trailSheet;

	static { Static.regClass(35); cinitclone(); }

	/**
	 * Rebuilds the static tables. After clears() it restores borderWidths, palette and an empty
	 * frameImages array, but the image and sheet fields stay null.
	 */
	public static void cinitclone() {
		borderWidths = new int[]{2, 1, 1};
		palette = new int[][] {
			{0xFFFFFFFF, 0xFFE4E4E5, 0xFFCDCECF, 0xFFB2B2B3, 0xFF939494, 0xFF787878},
			{0xFF00F200, 0xFF00E500, 0xFF00CC00, 0xFF00B300, 0xFF009900, 0xFF008000},
			{0xFFCE00FF, 0xFFB800E5, 0xFFA300CC, 0xFF8F00B3, 0xFF7A0099, 0xFF660080},
			{0xFFFF7F00, 0xFFE57300, 0xFFCC6600, 0xFFB35900, 0xFF994C00, 0xFF804000},
			{0xFF0090FF, 0xFF0082E5, 0xFF006DCC, 0xFF005FB3, 0xFF005299, 0xFF004480},
			{0xFFFFFC00, 0xFFE5D800, 0xFFC0CC00, 0xFFB3B100, 0xFF999000, 0xFF7E8000},
			{0xFF0019, 0xE50017, 0xCC0014, 0xB30012, 0x99000F, 0x80000D}
		};
		frameImages = new GameImage[22];
		int[] defaultPalette = {0xFF140C1C, 0xFFF2F2F4};
	}

	/**
	 * Anchors all three buttons one pixel above the bottom edge, using MenuItem's default size
	 * rather than each button's own size. For example, with screenWidth 240, halfWidth 120 and
	 * defaultWidth 60, rightX is 179 and centerX is 90.
	 */
	public UiPainter() {
		leftX = 1;
		leftY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
		rightX = GameCanvas.screenWidth - MenuItem.defaultWidth - 1;
		rightY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
		centerX = GameCanvas.halfWidth - MenuItem.defaultWidth / 2;
		centerY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
	}

	/**
	 * The HUD is drawn first, so the buttons land on top of it. They are hidden while a dialog is
	 * set or the panel is active.
	 */
	public void draw(ScaledGraphics g) {
		GameController.renderHud(g);
		if (GameController.dialog == null && !GameController.panel.active) {
			drawButtons(g);
		}
	}

	/**
	 * Draws four copies of one corner image just outside the rectangle, each with a different
	 * value in the sixth argument. The gap is 1 for frameCounter % 20 in 0..10 and 2 for 11..19,
	 * so the marks pulse outward.
	 */
	public static void drawCornerMarks(ScaledGraphics g, int x, int y, int width, int height) {
		if (cornerImage == null) return;
		int gap = (GameController.frameCounter % 20 > 10) ? 2 : 1;
		int cs = cornerImage.getWidth();
		g.drawImageRegion(cornerImage, 0, 0, cs, cs, 0, x - gap, y - gap, 0);
		g.drawImageRegion(cornerImage, 0, 0, cs, cs, 2, (x + width - cs) + gap + 1, y - gap, 0);
		g.drawImageRegion(cornerImage, 0, 0, cs, cs, 3, (x + width - cs) + gap + 1, (y + height - cs) + gap, 0);
		g.drawImageRegion(cornerImage, 0, 0, cs, cs, 6, x - gap, (y + height - cs) + gap, 0);
	}

	/**
	 * A tileId of zero or more draws that frame of slotSheet. A negative tileId animates instead,
	 * advancing one frame every two ticks. For example, frameCounter 13 with 4 frames gives (13 /
	 * 2) % 4 = 2.
	 */
	public static void drawTile(ScaledGraphics g, int tileId, int x, int y, int flags) {
		if (tileId >= 0) {
			slotSheet.drawFrameFromStart(tileId, x, y, 0, flags, g);
			return;
		}
		slotSheet.drawFrameFromStart((GameController.frameCounter / 2) % slotSheet.frameCount, x, y, 0, flags, g);
	}

	public void onEvent(int key) {}

	// Scrolls an overlong label after a delay and restarts it after a pause at the end.
	public void update() {
		int width = labelWidth;
		// A changed overflow means new text or a different label, so the scroll restarts from
		// offset 0 with a fresh 1500 ms delay.
		if (lastWidth != labelWidth) {
			lastWidth = labelWidth;
			resetTimer();
		}
		// Text that fits (width of zero or less) never scrolls.
		if (width > 0) {
			// Once the offset reaches the overflow, the text's end is visible. The text holds
			// there until idleTicks reaches 51, then jumps back to the start. For an overflow of
			// 30: there is a 1.5 s wait, then 30 calls of scrolling, then 51 idle calls, then a
			// reset.
			if (pendingTicks >= labelWidth) {
				idleTicks++;
				if (idleTicks > 50) resetTimer();
			} else if (deadlineMillis - GameController.frameTimeMillis < 0) {
				pendingTicks++;
			}
		}
	}

	/**
	 * Handles at most one action per call, in a fixed priority. When prepare() is true, the
	 * primary list comes first, then the centre button. Otherwise key 12 drives the left button,
	 * and key 13 drives the secondary list or the right button. Each button branch consumes and
	 * clears its key before activating, so the same press is not handled again. The list branches
	 * leave the key state alone.
	 */
	public void handleInput() {
		if (GameController.prepare()) {
			if (GameController.listHolder.primaryList.size() > 0) {
				TradeRequestPanel.activateFirst(GameController.listHolder.primaryList);
			} else if (centerButton != null) {
				// When vip is set, the centre button activates on every call where prepare() is
				// true, whether or not key 5 is down.
				boolean active = GameController.vip || GameController.keys[5];
				if (active) {
					GameController.consumeKey(5);
					GameController.clearKey(5);
					centerButton.activate();
				}
			}
		} else if (GameController.keys[12]) {
			if (leftButton != null) {
				GameController.consumeKey(12);
				GameController.clearKey(12);
				leftButton.activate();
			}
		} else if (GameController.keys[13]) {
			if (GameController.listHolder.secondaryList.size() > 0) {
				TradeRequestPanel.activateFirst(GameController.listHolder.secondaryList);
			} else if (rightButton != null) {
				GameController.consumeKey(13);
				GameController.clearKey(13);
				rightButton.activate();
			}
		}
	}

	/**
	 * Fires on key 41, or on key 13 when vip is set. Only key 41 is consumed and cleared, even
	 * when key 13 triggered the action.
	 */
	public final void handleHelpKey() {
		boolean pressed = GameController.isKeyDown(41)
			|| (GameController.vip && GameController.isKeyDown(13));
		if (!pressed || helpButton == null) return;
		GameController.consumeKey(41);
		GameController.clearKey(41);
		helpButton.activate();
	}

	/**
	 * Returns the scroll to offset 0 and delays the next start by 1500 ms from the current frame
	 * time.
	 */
	private static void resetTimer() {
		pendingTicks = 0;
		idleTicks = 0;
		deadlineMillis = GameController.frameTimeMillis + 1500;
	}

	public final void drawButtons(ScaledGraphics g) {
		if (leftButton != null) {
			leftButton.draw(g, leftX, leftY);
		}
		if (rightButton != null) {
			rightButton.draw(g, rightX, rightY);
		}
		if (centerButton != null) {
			centerButton.draw(g, centerX, centerY);
		}
	}

	public void onTouch(int x, int y) {}
	public void onPress(int x, int y) {}

	/**
	 * Fills the body with colors[0], draws the outer outline in colors[2] and the inner outline in
	 * colors[1]. selected swaps in a brighter colour set and adds pulsing corner marks.
	 */
	public static void drawPanel(ScaledGraphics g, int x, int y, int width, int height, int divider, boolean selected, int style) {
		int[] colors = {0xFF593D2F, 0xFF815940, 0xFF34261B};
		if (selected) colors = new int[] {0xFFCD823A, 0xFFEAA253, 0xFF68441E};
		g.setColor(colors[0]);
		g.fillRectScaled(x + 2, y + 1, width - 3, height - 3);
		g.setColor(colors[2]);
		g.drawRectFrame(x, y, width, height - 1);
		g.setColor(colors[1]);
		g.drawRectFrame(x + 1, y, width - 2, height - 2);
		// When divider is positive, a 1 px line in colors[1] is drawn at x + divider + 1, and the
		// style fill covers only the part left of it. For example, width 100 and divider 40 put
		// the line at x + 41 and make the fill 37 px wide. Otherwise the style fill spans the
		// whole panel.
		int fillWidth = divider;
		if (divider > 0) {
			g.fillRectScaled(x + divider + 1, y, 1, height - 2);
		} else {
			fillWidth = width;
		}
		// Only styles 1 and 2 overlay a tinted fill. Any other style leaves the base fill.
		if (style == 1) {
			g.setColor(0xFFA7A347);
			g.fillRectScaled(x + 2, y + 1, fillWidth - 3, height - 3);
		} else if (style == 2) {
			g.setColor(0xFFD94646);
			g.fillRectScaled(x + 2, y + 1, fillWidth - 3, height - 3);
		}
		if (selected) drawCornerMarks(g, x - 1, y - 1, width + 1, height + 2);
	}

	/**
	 * Both the corner image and the edge image hold four slices stacked vertically, each a quarter
	 * of the image height. Corner slices 0 to 3 are placed top-left, top-right, bottom-right and
	 * bottom-left. Edge slices 0 to 3 form the top, left, right and bottom edges. The box is
	 * enlarged to at least three slices in each direction.
	 */
	public static void drawFramedBox(ScaledGraphics g, int x, int y, int width, int height, boolean selected) {
		GameImage corner = (selected ? UiPainter.frameImages[14] : UiPainter.frameImages[15]);
		GameImage edge = (selected ? UiPainter.frameImages[19] : UiPainter.frameImages[20]);
		int cornerW = corner.getWidth();
		int sliceH = corner.getHeight() / 4;
		if (width < cornerW * 3) width = cornerW * 3;
		if (height < sliceH * 3) height = sliceH * 3;
		int innerW = width - cornerW * 2;
		int innerH = height - sliceH * 2;
		g.setColor(0xFF854C30);
		g.fillRectScaled(x + 1, y + 1, width - 2, height - 2);
		int tilesX = innerW / cornerW;
		if (innerW % cornerW > 0) tilesX++;
		// The tile count rounds up, and the last tile is pulled back to end where the right corner
		// begins, overlapping its neighbour instead of spilling over. For example, width 50 with
		// cornerW 8 gives innerW 34 and 5 tiles: four at x+8, 16, 24 and 32, and the last at x+34,
		// ending at x+42.
		for (int i = 0; i < tilesX; i++) {
			if (i < tilesX - 1) {
				g.drawImageRegion(edge, 0, 0, cornerW, sliceH, 0, x + cornerW + i * cornerW, y, 0);
				g.drawImageRegion(edge, 0, sliceH * 3, cornerW, sliceH, 0, x + cornerW + i * cornerW, y + height - sliceH, 0);
			} else {
				g.drawImageRegion(edge, 0, 0, cornerW, sliceH, 0, x + innerW, y, 0);
				g.drawImageRegion(edge, 0, sliceH * 3, cornerW, sliceH, 0, x + innerW, y + height - sliceH, 0);
			}
		}
		int tilesY = innerH / sliceH;
		if (innerH % sliceH > 0) tilesY++;
		for (int i = 0; i < tilesY; i++) {
			if (i < tilesY - 1) {
				g.drawImageRegion(edge, 0, sliceH, cornerW, sliceH, 0, x, y + sliceH + i * cornerW, 0);
				g.drawImageRegion(edge, 0, sliceH * 2, cornerW, sliceH, 0, x + width - cornerW, y + sliceH + i * cornerW, 0);
			} else {
				g.drawImageRegion(edge, 0, sliceH, cornerW, sliceH, 0, x, y + innerH, 0);
				g.drawImageRegion(edge, 0, sliceH * 2, cornerW, sliceH, 0, x + width - cornerW, y + innerH, 0);
			}
		}
		// Corners are drawn last, so they cover the ends of the edge tiles.
		g.drawImageRegion(corner, 0, 0, cornerW, sliceH, 0, x, y, 0);
		g.drawImageRegion(corner, 0, sliceH, cornerW, sliceH, 0, x + width - cornerW, y, 0);
		g.drawImageRegion(corner, 0, sliceH * 2, cornerW, sliceH, 0, x + width - cornerW, y + height - sliceH, 0);
		g.drawImageRegion(corner, 0, sliceH * 3, cornerW, sliceH, 0, x, y + height - sliceH, 0);
	}

	/**
	 * Builds the frame from three images: slot 1 for corners, slot 2 for horizontal edges and slot
	 * 7 for vertical edges. Each image is reused for both sides by passing a different value in
	 * the sixth argument. An inner fill and four slot-12 ornaments follow.
	 */
	public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height, boolean selected) {
		int edgeH = GameImage.heightOf(frameImages[2].nativeImage);
		int edgeW = GameImage.widthOf(frameImages[2].nativeImage);
		int vEdgeH = GameImage.heightOf(frameImages[7].nativeImage);
		int vEdgeW = GameImage.widthOf(frameImages[7].nativeImage);
		int cornerW = GameImage.widthOf(frameImages[1].nativeImage);
		int cornerH = GameImage.heightOf(frameImages[1].nativeImage);
		int bgW = GameImage.widthOf(frameImages[12].nativeImage);
		int bgH = GameImage.heightOf(frameImages[12].nativeImage);
		int innerW = width - cornerW * 2;
		int innerH = height - cornerH * 2;
		// These counts use whole tiles only. The extra edge pieces drawn just below, flush against
		// the far corners, cover any remainder.
		int edgeColsH = innerW / edgeW;
		int edgeColsV = innerH / edgeW;
		g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 0, x + width - edgeW - cornerW, y, 0);
		g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 1, x + width - edgeW - cornerW, y + height - edgeH, 0);
		g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 0, x, y + height - edgeW - cornerW, 0);
		g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 2, x + width - edgeH, y + height - edgeW - cornerW, 0);
		for (int i = 0; i < edgeColsH; i++) {
			int px = x + cornerW + i * edgeW;
			g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 0, px, y, 0);
			g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 1, px, y + height - edgeH, 0);
		}
		for (int i = 0; i < edgeColsV; i++) {
			int py = y + cornerH + i * edgeW;
			g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 0, x, py, 0);
			g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 2, x + width - edgeH, py, 0);
		}
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 0, x, y, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 2, x + width - cornerW, y, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 3, x + width - cornerW, y + height - cornerH, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 1, x, y + height - cornerH, 0);
		// The fill and ornaments are drawn after the frame, so they sit on top of it, inset by 3
		// and 2 pixels.
		g.setColor(0xFFD27D2C);
		g.fillRectScaled(x + 3, y + 3, width - 6, height - 6);
		g.drawImageRegion(frameImages[12], 0, 0, bgW, bgH, 0, x + 2, y + 2, 0);
		g.drawImageRegion(frameImages[12], 0, 0, bgW, bgH, 2, x + width - 2 - bgW, y + 2, 0);
		g.drawImageRegion(frameImages[12], 0, 0, bgW, bgH, 3, x + width - 2 - bgW, y + height - 2 - bgH, 0);
		g.drawImageRegion(frameImages[12], 0, 0, bgW, bgH, 1, x + 2, y + height - 2 - bgH, 0);
	}

	/**
	 * The given rectangle is the interior. It is filled dark grey, and the edges are drawn outside
	 * it, at y - edgeH, y + height, x - edgeH and x + width. The corners overlap the interior by 2
	 * px.
	 */
	public static void drawDialogFrame(ScaledGraphics g, int x, int y, int width, int height, int align, int count, int step, boolean selected) {
		int edgeH = GameImage.heightOf(frameImages[2].nativeImage);
		int edgeW = GameImage.widthOf(frameImages[2].nativeImage);
		int vEdgeH = GameImage.heightOf(frameImages[7].nativeImage);
		int vEdgeW = GameImage.widthOf(frameImages[7].nativeImage);
		int cornerW = GameImage.widthOf(frameImages[1].nativeImage);
		int cornerH = GameImage.heightOf(frameImages[1].nativeImage);
		int bgH = GameImage.heightOf(frameImages[3].nativeImage);
		int innerW = width - 4;
		int innerH = height - 4;
		int edgeColsH = innerW / edgeW;
		int edgeColsV = innerH / edgeW;
		g.setColor(0xFF4E4A4E);
		g.fillRectScaled(x, y, width, height);
		g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 0, x + width - edgeW - 2, y - edgeH, 0);
		g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 1, x + width - edgeW - 2, y + height, 0);
		g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 0, x - edgeH, y + height - edgeW - 2, 0);
		g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 2, x + width, y + height - edgeW - 2, 0);
		for (int i = 0; i < edgeColsH; i++) {
			int px = x + 2 + i * edgeW;
			g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 0, px, y - edgeH, 0);
			g.drawImageRegion(frameImages[2], 0, 0, edgeW, edgeH, 1, px, y + height, 0);
		}
		for (int i = 0; i < edgeColsV; i++) {
			int py = y + 2 + i * edgeW;
			g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 0, x - edgeH, py, 0);
			g.drawImageRegion(frameImages[7], 0, 0, vEdgeW, vEdgeH, 2, x + width, py, 0);
		}
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 0, (x - cornerW) + 2, (y - cornerH) + 2, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 2, x + width - 2, (y - cornerH) + 2, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 3, x + width - 2, y + height - 2, 0);
		g.drawImageRegion(frameImages[1], 0, 0, cornerW, cornerH, 1, (x - cornerH) + 2, y + height - 2, 0);
		// align 0 adds a row of count pieces above the top edge, step apart. align 1 adds a column
		// left of the left edge. Any other value adds nothing.
		if (align == 0) {
			drawRow(g, x + step / 2 - 1, (y - edgeH) - bgH, step, 0, count);
		} else if (align == 1) {
			drawRow(g, (x - edgeH) - bgH, y + step / 2 - 1, step, 1, count);
		}
	}

	/**
	 * Builds a label bar from slot 8 caps and slot 9 middles, plus a slot 10 right cap when vip is
	 * set. It then clips to the text body and draws the text, centred if it fits, or left-aligned
	 * and shifted by the scroll offset if it does not.
	 */
	public static void drawLabel(ScaledGraphics g, int x, int y, int width, String text, int style) {
		int midW = GameImage.widthOf(frameImages[9].nativeImage);
		int midH = GameImage.heightOf(frameImages[9].nativeImage);
		int capH = GameImage.heightOf(frameImages[8].nativeImage);
		int capW = GameImage.widthOf(frameImages[8].nativeImage);
		int capRightW = GameImage.widthOf(frameImages[10].nativeImage);
		int capRightH = GameImage.heightOf(frameImages[10].nativeImage);
		int fullTiles = width / midW;
		int extraWidth = width % midW;
		// For example, without vip: width 100, midW 20 and capW 30 give fullTiles 5, extraWidth 0
		// and textWidth 2 × 25 + 3 × 20 = 110.
		int leadingTiles = GameController.vip ? fullTiles - 3 : fullTiles - 2;
		int padLeft = x + 5;
		int padTop = (y - capH) + 6;
		int padBottom = capH - 12;
		int textWidth = GameController.vip
			? (capW - 5) + (fullTiles - 3) * midW + (capRightW - 25) + extraWidth
			: 2 * (capW - 5) + (fullTiles - 2) * midW + extraWidth;
		// This extra middle tile, shifted right by the remainder, fills the gap that whole-tile
		// placement leaves when width is not a multiple of midW.
		g.drawImageRegion(frameImages[9], 0, 0, midW, midH, 0, x + extraWidth + leadingTiles * midW, y - midH - 1, 0);
		for (int i0 = 0; i0 < fullTiles; i0++) {
			// The first and last tiles are caps. The last one is drawn with 2 in the sixth
			// argument, the same value drawFrame uses for its top-right corner.
			GameImage tile = (i0 == 0 || i0 == fullTiles - 1) ? frameImages[8] : frameImages[9];
			int tx = (i0 == fullTiles - 1) ? 2 : 0;
			// In vip mode the slot 10 cap is drawn at the right end, and the last two tile
			// positions are skipped to make room for it.
			if (GameController.vip) {
				g.drawImageRegion(frameImages[10], 0, 0, capRightW, capRightH, 0, x + width - capRightW, y - capRightH - 1, 0);
				if (i0 == fullTiles - 1 || i0 == fullTiles - 2) continue;
			}
			int px = x + i0 * GameImage.widthOf(tile.nativeImage);
			int py = y - GameImage.heightOf(tile.nativeImage) - 1;
			// With a remainder, the last tile is placed flush with the right end of the label.
			if (extraWidth > 0 && i0 == fullTiles - 1) {
				px = x + width - GameImage.widthOf(tile.nativeImage);
			}
			g.drawImageRegion(tile, 0, 0, GameImage.widthOf(tile.nativeImage), GameImage.heightOf(tile.nativeImage), tx, px, py, 0);
		}
		int alignMode = 0;
		Fonts font = selectFont(0, 1);
		Object snapshot = null;
		// The clip hides the parts of the scrolled text that fall outside the label body. It is
		// reset to the full screen by renderHud once the text is drawn.
		g.setClip(padLeft + 1, padTop, textWidth - 1, padBottom);

		int anchorX = padLeft + textWidth / 2;
		// This is what update reads. A positive value switches the text to anchor at the body's
		// left edge with align 0, instead of the body centre with align 2.
		labelWidth = font.stringWidth(text) - (textWidth - 2);
		int align = 2;
		if (labelWidth > 0) {
			align = 0;
			anchorX = padLeft + 1;
		}
		// Empty text draws nothing, but labelWidth has already been updated above.
		if (text != null && !text.equals("")) {
			// Centres one line of text vertically within the clip band.
			int textY = padTop + padBottom / 2 - GameController.lineHeight / 2;
			font.drawString(g, text, anchorX - pendingTicks, textY, align);
		}
		GameController.renderHud(g);
	}

	/**
	 * Orientation 0 lays out slot 3 pieces left to right. Any other orientation lays out slot 17
	 * pieces top to bottom. Consecutive pieces are step pixels apart.
	 */
	private static void drawRow(ScaledGraphics g, int x, int y, int step, int orientation, int count) {
		g.setColor(0xFF140C1C);
		for (int i = 0; i < count; i++) {
			int px = orientation == 0 ? x + i * step : x;
			int py = orientation == 0 ? y : y + i * step;
			int flip = orientation == 0 ? 0 : 4;
			int tx = 0;
			GameImage tile = frameImages[3];
			if (flip == 4) {
				tile = frameImages[17];
			}
			g.drawImageRegion(tile, 0, 0, GameImage.widthOf(tile.nativeImage), GameImage.heightOf(tile.nativeImage), tx, px, py, 0);
		}
	}

	/**
	 * Forwards to drawBarFrame, moving kind to its argument position.
	 */
	public static void drawBarLayout(ScaledGraphics g, int x, int y, int width, int height, int kind) {
		drawBarFrame(g, kind, x, y, width, height);
	}

	/**
	 * kind 0 uses the A sheets and any other value uses the B sheets. Corner frames 0 to 3 go
	 * top-left, top-right, bottom-right and bottom-left. Edge frames 0 to 3 are top, left, right
	 * and bottom. Width and height are raised to at least twice the corner frame width.
	 */
	public static void drawBarFrame(ScaledGraphics g, int kind, int x, int y, int width, int height) {
		AnimFrame corner = (kind == 0) ? barEndA : barEndB;
		AnimFrame edge = (kind == 0) ? barStripA : barStripB;
		if (width < corner.frameWidth << 1) width = corner.frameWidth << 1;
		if (height < corner.frameWidth << 1) height = corner.frameWidth << 1;
		int innerW = width - (corner.frameWidth << 1);
		int innerH = height - (corner.frameHeight << 1);
		// When neither dimension has room for edges, only the four corners are drawn, packed edge
		// to edge, with no fill.
		if (innerW <= 0 && innerH <= 0) {
			corner.drawFrameSimple(0, x, y, 0, g);
			corner.drawFrameSimple(1, x + corner.frameWidth, y, 0, g);
			corner.drawFrameSimple(2, x + corner.frameWidth, y + corner.frameHeight, 0, g);
			corner.drawFrameSimple(3, x, y + corner.frameHeight, 0, g);
			return;
		}
		int tilesX = innerW / edge.frameWidth;
		if (innerW % edge.frameWidth > 0) tilesX++;
		for (int i = 0; i < tilesX; i++) {
			if (i < tilesX - 1) {
				edge.drawFrameSimple(0, x + corner.frameWidth + i * edge.frameWidth, y, 0, g);
				edge.drawFrameSimple(3, x + corner.frameWidth + i * edge.frameWidth, y + height - edge.frameHeight, 0, g);
			} else {
				edge.drawFrameSimple(0, x + width - corner.frameWidth - edge.frameWidth, y, 0, g);
				edge.drawFrameSimple(3, x + width - corner.frameWidth - edge.frameWidth, y + height - edge.frameHeight, 0, g);
			}
		}
		// A bar exactly two corners tall gets only top and bottom edges.
		if (innerH > 0) {
			int tilesY = innerH / edge.frameHeight;
			if (innerH % edge.frameHeight > 0) tilesY++;
			for (int i = 0; i < tilesY; i++) {
				if (i < tilesY - 1) {
					edge.drawFrameSimple(1, x, y + corner.frameHeight + i * edge.frameHeight, 0, g);
					edge.drawFrameSimple(2, x + width - edge.frameWidth, y + corner.frameHeight + i * edge.frameHeight, 0, g);
				} else {
					edge.drawFrameSimple(1, x, y + height - corner.frameHeight - edge.frameHeight, 0, g);
					edge.drawFrameSimple(2, x + width - corner.frameWidth, y + height - corner.frameHeight - edge.frameHeight, 0, g);
				}
			}
		}
		// The fill goes under the corners but over the edges' inner part, inset by 2 px.
		g.setColor(0xFFD27D2C);
		g.fillRectScaled(x + 2, y + 2, width - 4, height - 4);
		corner.drawFrameSimple(0, x, y, 0, g);
		corner.drawFrameSimple(1, x + width - corner.frameWidth, y, 0, g);
		corner.drawFrameSimple(2, x + width - corner.frameWidth, y + height - corner.frameHeight, 0, g);
		corner.drawFrameSimple(3, x, y + height - corner.frameHeight, 0, g);
	}

	/**
	 * Uses the same layout as drawFramedBox, with frameCorner and frameEdge sheets. Edges step by
	 * the corner size, and the last tile on each side is pulled flush against the far corner. The
	 * fill starts cornerW in from each side and 2 px from the top and bottom.
	 */
	public static void drawStrip(ScaledGraphics g, int x, int y, int width, int height) {
		int cornerW = frameCorner.frameWidth;
		int cornerH = frameCorner.frameHeight;
		int innerW = width - cornerW * 2;
		int innerH = height - cornerH * 2;
		g.setColor(0xFF854C30);
		g.fillRectScaled(x + cornerW, y + 2, width - cornerW * 2, height - 4);
		int tilesX = innerW / cornerW;
		if (innerW % cornerW > 0) tilesX++;
		for (int i = 0; i < tilesX; i++) {
			if (i < tilesX - 1) {
				frameEdge.drawFrameSimple(0, x + cornerW + i * cornerW, y, 0, g);
				frameEdge.drawFrameSimple(3, x + cornerW + i * cornerW, y + height - cornerH, 0, g);
			} else {
				frameEdge.drawFrameSimple(0, x + innerW, y, 0, g);
				frameEdge.drawFrameSimple(3, x + innerW, y + height - cornerH, 0, g);
			}
		}
		int tilesY = innerH / cornerH;
		if (innerH % cornerH > 0) tilesY++;
		for (int i = 0; i < tilesY; i++) {
			if (i < tilesY - 1) {
				frameEdge.drawFrameSimple(1, x, y + cornerH + i * cornerH, 0, g);
				frameEdge.drawFrameSimple(2, x + width - cornerW, y + cornerH + i * cornerH, 0, g);
			} else {
				frameEdge.drawFrameSimple(1, x, y + innerH, 0, g);
				frameEdge.drawFrameSimple(2, x + width - cornerW, y + innerH, 0, g);
			}
		}
		frameCorner.drawFrameSimple(0, x, y, 0, g);
		frameCorner.drawFrameSimple(1, x + width - cornerW, y, 0, g);
		frameCorner.drawFrameSimple(2, x + width - cornerW, y + height - cornerH, 0, g);
		frameCorner.drawFrameSimple(3, x, y + height - cornerH, 0, g);
	}

	/**
	 * Does anything only when vip is set. Each button gets a hover check at its own size. If
	 * isPositioned() is true, handleClick handles it; otherwise a pointer inside its rectangle
	 * activates it.
	 */
	public void updateButtons() {
		if (GameController.vip) {
			if (leftButton != null) {
				leftButton.checkHover(leftX, leftY, leftButton.width, leftButton.height);
				if (leftButton.isPositioned()) {
					leftButton.handleClick();
				} else if (GameController.isPointerIn(leftX, leftY, leftButton.width, leftButton.height, 0)) {
					leftButton.activate();
				}
			}
			if (rightButton != null) {
				rightButton.checkHover(rightX, rightY, rightButton.width, rightButton.height);
				if (rightButton.isPositioned()) {
					rightButton.handleClick();
				} else if (GameController.isPointerIn(rightX, rightY, rightButton.width, rightButton.height, 0)) {
					rightButton.activate();
				}
			}
			if (centerButton != null) {
				centerButton.checkHover(centerX, centerY, centerButton.width, centerButton.height);
				if (centerButton.isPositioned()) {
					centerButton.handleClick();
					return;
				}
				if (GameController.isPointerIn(centerX, centerY, centerButton.width, centerButton.height, 0)) {
					centerButton.activate();
				}
			}
		}
	}

	// Draws the text with a one-pixel shadow, vertically centred on y.
	public static void drawTitle(ScaledGraphics g, String title, int x, int y, int color) {
		// The shadow in small7 is drawn first, one pixel down-right, so the small0 text lands on
		// top of it.
		Fonts.small7.drawString(g, title, x + 1, y + 1 - Fonts.small7.lineHeight() / 2, 0);
		Fonts.small0.drawString(g, title, x, y - Fonts.small0.lineHeight() / 2, 0);
	}

	/**
	 * Maps 0 to 3, 1 to 2, 2 to 1 and -1 to 6. Every other value maps to 0.
	 */
	public static int toSlot(int index) {
		switch (index) {
		case 0: return 3;
		case 1: return 2;
		case 2: return 1;
		case -1: return 6;
		default: return 0;
		}
	}

	/**
	 * Levels 1, 2, 3 and 5 get their own colours. Every other level, including 4, gets the dark
	 * grey that drawDialogFrame fills with.
	 */
	public static int colorForLevel(int index) {
		switch (index) {
		case 1: return 0xFF2A8600;
		case 2: return 0xFF9B5493;
		case 3: return 0xFFC4823F;
		case 5: return 0xFFA7A347;
		default: return 0xFF4E4A4E;
		}
	}

	/**
	 * Groups indices into bands: 0–1 → 0, 2–3 → 4, 4–5 → 5, 6–7 → 2, 8–10 → 3. Negatives and
	 * anything above 10 map to 6.
	 */
	public static byte toFrameIndex(short index) {
		switch (index) {
		case 0:
		case 1: return 0;
		case 2:
		case 3: return 4;
		case 4:
		case 5: return 5;
		case 6:
		case 7: return 2;
		case 8:
		case 9:
		case 10: return 3;
		default: return 6;
		}
	}

	/**
	 * Size 3 selects the large family, 0 tiny, 2 medium, and any other size small. Unknown styles
	 * fall back to the family's style 0. The large family has distinct faces only for styles 1 and
	 * 3 to 6.
	 */
	public static Fonts selectFont(int style, int size) {
		if (size == 3) {
			switch (style) {
			case 0: return Fonts.large0;
			case 1: return Fonts.large1;
			case 2: return Fonts.large0;
			case 3: return Fonts.large2;
			case 4: return Fonts.large3;
			case 5: return Fonts.large4;
			case 6: return Fonts.large5;
			case 7: return Fonts.large0;
			case 8: return Fonts.large0;
			default: return Fonts.large0;
			}
		}
		if (size == 0) {
			switch (style) {
			case 0: return Fonts.tiny0;
			case 1: return Fonts.tiny1;
			case 2: return Fonts.tiny2;
			case 3: return Fonts.tiny3;
			case 4: return Fonts.tiny4;
			case 5: return Fonts.tiny5;
			case 6: return Fonts.tiny6;
			case 7: return Fonts.tiny7;
			case 8: return Fonts.tiny8;
			default: return Fonts.tiny0;
			}
		}
		if (size == 2) {
			switch (style) {
			case 0: return Fonts.medium0;
			case 1: return Fonts.medium1;
			case 2: return Fonts.medium2;
			case 3: return Fonts.medium3;
			case 4: return Fonts.medium4;
			case 5: return Fonts.medium5;
			case 6: return Fonts.medium6;
			case 7: return Fonts.medium7;
			case 8: return Fonts.medium8;
			default: return Fonts.medium0;
			}
		}
		switch (style) {
		case 0: return Fonts.small0;
		case 1: return Fonts.small1;
		case 2: return Fonts.small2;
		case 3: return Fonts.small3;
		case 4: return Fonts.small4;
		case 5: return Fonts.small5;
		case 6: return Fonts.small6;
		case 7: return Fonts.small7;
		case 8: return Fonts.small8;
		default: return Fonts.small0;
		}
	}

	/**
	 * Limits value to 0..max, so clamp(-3, 10, x) is 0 and clamp(12, 10, x) is 10. The result
	 * depends only on value and max.
	 */
	public static int clamp(int value, int max, boolean wrap) {
		if (value < 0) {
			value = 0;
		} else if (value > max) {
			value = max;
		}
		return value;
	}

	/**
	 * The first call only creates the sheet and draws nothing. Later calls tile the width centred
	 * on x, all tiles showing the same frame, which advances every three ticks. For example, width
	 * 50 with frameWidth 16 gives 4 tiles at x-25, x-9 and x+7, with the last pulled to x+9 so it
	 * ends at x+25.
	 */
	public final void drawTrail(ScaledGraphics g, int x, int y, int width) {
		if (trailSheet == null) {
			trailSheet = new AnimFrame(195);
			return;
		}
		int tileCount = width / trailSheet.frameWidth;
		if (width % trailSheet.frameWidth != 0) tileCount++;
		for (int i = 0; i < tileCount; i++) {
			int frame = (GameController.frameCounter / 3) % trailSheet.frameCount;
			int px = (x - width / 2) + i * trailSheet.frameWidth;
			int py = y - trailSheet.frameHeight / 3;
			if (i == tileCount - 1) {
				px = (x - width / 2) + width - trailSheet.frameWidth;
			}
			trailSheet.drawFrameSimple(frame, px, py, 0, g);
		}
	}

	/**
	 * The icon and text are placed as one group relative to width, which serves as the reference
	 * x. align 1 ends the group there, align 2 centres it there, and other values start it there.
	 * For example, width 120, icon 16, text 40 and gap 4 with align 2 give start 90 and textX 110.
	 * Any exception stops drawing without an error.
	 */
	public static void drawLabelWithIcon(ScaledGraphics g, String text, Fonts font, AnimFrame icon, int x, int frame, int width, int top, int align, int gap, Fonts font2) {
		if (icon == null) return;
		try {
			int start = width;
			if (align == 1) {
				start = width - (icon.frameWidth + font.stringWidth(text) + gap);
			} else if (align == 2) {
				start = width - (icon.frameWidth + font.stringWidth(text) + gap) / 2;
			}
			int textX = start + icon.frameWidth + gap;
			int ticks = GameController.frameCounter / 3;
			icon.drawFrameFromStart(frame, start, top, 0, 20, g);
			// Centres the text line against the icon height, then moves it one pixel lower.
			font.drawString(g, text, textX, top + (icon.frameHeight - font.lineHeight()) / 2 + 1, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Ranks 1 to 3 draw rankSheet frames 0 to 2, and any other non-default rank draws frame 3. The
	 * default rank uses a single image. The first such call only loads it, so it appears from the
	 * next call on.
	 */
	public static void drawRankIcon(ScaledGraphics g, int rank, int x, int y) {
		if (rank != UiConst.RANK_DEFAULT) {
			int idx = rank;
			rankSheet.drawFrameSimple((idx > 0 && idx < 4) ? (idx - 1) : 3, x, y, 0, g);
			return;
		}
		if (rankIcon != null && rankIcon.nativeImage != null) {
			g.drawImage(rankIcon, x, y, 0);
			return;
		}
		rankIcon = GameImage.load("/interface/i_rank_2.png");
	}

	/**
	 * Loads through ImageCache into cacheMisc with category 8. The result's image field is read
	 * directly, so loadImageByName must not return null here.
	 */
	public static GameImage loadImage(String path, String name) {
		Object cacheKey = null;
		GameImage img = ImageCache.loadImageByName((byte) 8, path, name, ImageCache.cacheMisc).image;
		return img;
	}

	/**
	 * Treats the image as rows frames stacked vertically, each the full image width. For example,
	 * a 64×96 image with rows 3 gives 64×32 frames. Returns null when the image does not load.
	 */
	public static AnimFrame loadTileSheet(String path, String name, int rows) {
		AnimFrame frame = null;
		Object cacheKey = null;
		GameImage img = ImageCache.loadImageByName((byte) 8, path, name, ImageCache.cacheMisc).image;
		if (img != null) {
			frame = new AnimFrame(img, img.getWidth(), img.getHeight() / rows);
		}
		return frame;
	}

	/**
	 * Rounds the area down to whole tiles, so no partial tile is drawn and an area smaller than
	 * one tile draws nothing. For example, width 50 with a 16 px tile becomes 48, which gives
	 * three columns.
	 */
	public static void fillTiled(ScaledGraphics g, int x, int y, int width, int height) {
		if (width % tileImage.getWidth() != 0) {
			width = (width / tileImage.getWidth()) * tileImage.getWidth();
		}
		if (height % tileImage.getHeight() != 0) {
			height = (height / tileImage.getHeight()) * tileImage.getHeight();
		}
		for (int i = 0; i < width / tileImage.getWidth(); i++) {
			for (int j = 0; j < height / tileImage.getHeight(); j++) {
				int px = x + i * tileImage.getWidth();
				int py = y + j * tileImage.getHeight();
				g.drawImage(tileImage, px, py, 0);
			}
		}
	}

	/**
	 * Raises the icon one pixel on ticks where frameCounter is divisible by 6, giving a small
	 * twitch. Nothing is drawn while that icon slot is null.
	 */
	public static void drawBadge(ScaledGraphics g, int x, int y, int size) {
		int offset = 0;
		if (GameController.frameCounter % 6 == 0) {
			offset = -1;
		}
		if (GameHudScreen.btnFocusIcons[2] != null) {
			GameHudScreen.btnFocusIcons[2].drawFrameSimple(0, x, y + offset, 0, g);
		}
	}

	/**
	 * Draws a white bar 10 px tall and frames it from outside with SpeechBubble images. Frame 2
	 * holds four stacked edge slices and frame 0 holds four corner slices, in the same slice order
	 * as drawFramedBox. Frame 1 adds a piece centred below the bar. Any exception stops drawing
	 * without an error.
	 */
	public static void drawHeaderBar(ScaledGraphics g, int x, int y, int width, int unused) {
		try {
			y += 0;
			x += 0;
			int barHeight = 10;
			g.setColor(0xFFF2F2F4);
			g.fillRectScaled(x, y, width, barHeight);
			int edgeW = SpeechBubble.frames[0].getWidth();
			int edgeH = SpeechBubble.frames[0].getHeight() / 4;
			int edgeCols = width / edgeW;
			if (width % edgeW > 0) edgeCols++;
			for (int i = 0; i < edgeCols; i++) {
				if (i < edgeCols - 1) {
					g.drawImageRegion(SpeechBubble.frames[2], 0, 0, edgeW, edgeH, 0, x + i * edgeW, y - edgeH, 0);
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH * 3, edgeW, edgeH, 0, x + i * edgeW, y + barHeight, 0);
				} else {
					g.drawImageRegion(SpeechBubble.frames[2], 0, 0, edgeW, edgeH, 0, x + width - edgeW, y - edgeH, 0);
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH * 3, edgeW, edgeH, 0, x + width - edgeW, y + barHeight, 0);
				}
			}
			// The side edges tile the 10 px height, with the last slice pulled up to end flush
			// with the bar's bottom.
			int edgeRows = barHeight / edgeH;
			if (barHeight % edgeH > 0) edgeRows++;
			for (int i = 0; i < edgeRows; i++) {
				if (i < edgeRows - 1) {
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH, edgeW, edgeH, 0, x - edgeH, y + i * edgeH, 0);
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH * 2, edgeW, edgeH, 0, x + width, y + i * edgeH, 0);
				} else {
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH, edgeW, edgeH, 0, x - edgeH, y + barHeight - edgeH, 0);
					g.drawImageRegion(SpeechBubble.frames[2], 0, edgeH * 2, edgeW, edgeH, 0, x + width, y + barHeight - edgeH, 0);
				}
			}
			g.drawImageRegion(SpeechBubble.frames[0], 0, 0, edgeW, edgeH, 0, x - edgeW, y - edgeH, 0);
			g.drawImageRegion(SpeechBubble.frames[0], 0, edgeH, edgeW, edgeH, 0, x + width, y - edgeH, 0);
			g.drawImageRegion(SpeechBubble.frames[0], 0, edgeH * 3, edgeW, edgeH, 0, x - edgeW, y + barHeight, 0);
			g.drawImageRegion(SpeechBubble.frames[0], 0, edgeH * 2, edgeW, edgeH, 0, x + width, y + barHeight, 0);
			// The piece below the bar starts edgeW left of the bar's centre and 2 px below its
			// bottom.
			g.drawImage(SpeechBubble.frames[1], x + width / 2 - edgeW, y + barHeight + 2, 0);
			return;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Resets only static state. The instance button fields and trailSheet keep their values. Until
	 * frameImages and the sheets are loaded again, the draw methods that read them will fail.
	 */
	public static void clears() {
		borderWidths = null;
		palette = null;
		frameImages = null;
		iconBack = null;
		iconRankA = null;
		iconCoin = null;
		iconHeart = null;
		iconLock = null;
		iconStar = null;
		iconMark = null;
		iconArrow = null;
		cornerImage = null;
		cornerAltImage = null;
		iconHelp = null;
		tileImage = null;
		rankIcon = null;
		panelTop = null;
		panelBottom = null;
		frameCorner = null;
		frameEdge = null;
		slotSheet = null;
		barEndA = null;
		barEndB = null;
		barFillA = null;
		barFillB = null;
		chipA = null;
		chipB = null;
		chipC = null;
		gemA = null;
		gemB = null;
		gemC = null;
		gemD = null;
		rankA = null;
		rankB = null;
		rankC = null;
		rankD = null;
		rankSheet = null;
		rankSheetAlt = null;
		tileA = null;
		tileB = null;
		tileC = null;
		tileD = null;
		tileE = null;
		tileF = null;
		tileG = null;
		barStripA = null;
		barStripB = null;
		leftX = 0;
		leftY = 0;
		rightX = 0;
		rightY = 0;
		centerX = 0;
		centerY = 0;
		pendingTicks = 0;
		labelWidth = 0;
		lastWidth = 0;
		idleTicks = 0;
		deadlineMillis = 0;
	}
}

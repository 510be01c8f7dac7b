/*
 * Shared menu art and drawing helpers. Static images and sprites are read by painters that tile
 * edge pieces along a rectangle and then stamp corner pieces over the ends. Each instance keeps up
 * to three softkey buttons anchored to the bottom of the screen: render draws them, while
 * handleClicks and handleInput route taps and keys to them. drawLabeledBox writes the text
 * overflow into static scroll state, and update reads it to step the horizontal offset. reset
 * restarts that offset after a 1500 ms pause. clears nulls the static art and zeroes all static
 * positions and scroll state.
 */
package game4;

import app.com.team.sttt.GameCanvas;

public class Images {
	public static int[] sizes;
	public static int[][] palette;
	/**
	 * Drawn at the bottom-left anchor and activated by key 12 or a tap inside its rectangle.
	 */
	public MenuItem primaryButton;
	/**
	 * Drawn at the bottom-right anchor and activated by key 13 (unless secondary commands are
	 * pending) or a tap.
	 */
	public MenuItem secondaryButton;
	/**
	 * Drawn centred at the bottom and activated by fire or a tap.
	 */
	public MenuItem tertiaryButton;
	/**
	 * Never drawn here; only triggerExtra activates it.
	 */
	public MenuItem extraButton;
	/**
	 * Allocated with 22 empty slots in cinitclone. The helpers below read slots 1, 2, 3, 7, 8, 9,
	 * 10, 12, 14, 15, 17, 19 and 20 without null checks, so those slots must hold images before
	 * the helpers run.
	 */
	public static GameImage[] images;
	public static GameImage titleImage;
	public static GameImage bannerImage;
	public static GameImage logoImage;
	public static GameImage iconImage;
	public static GameImage cursorImage;
	public static GameImage backgroundImage;
	public static GameImage dialogImage;
	public static GameImage buttonImage;
	/**
	 * Square image drawn once per corner by drawCorners, which does nothing while this is null.
	 */
	public static GameImage cornerImage;
	public static GameImage arrowImage;
	public static GameImage tabImage;
	/**
	 * Tile repeated by fillTiles; it must be non-null whenever that method runs.
	 */
	public static GameImage tileImage;
	/**
	 * Loaded lazily by drawRankIcon the first time it is needed.
	 */
	private static GameImage rankImage;
	public static Sprite bubbleSprite;
	public static Sprite panelSprite;
	public static Sprite cornerSprite;
	public static Sprite edgeSprite;
	/**
	 * Frames are chosen directly or cycled by drawBar.
	 */
	public static Sprite barSprite;
	public static Sprite tabLeftSprite;
	public static Sprite tabRightSprite;
	public static Sprite checkSprite;
	public static Sprite slotSprite;
	public static Sprite frameSprite;
	public static Sprite knobSprite;
	public static Sprite markerSprite;
	public static Sprite pointerSprite;
	public static Sprite ribbonSprite;
	public static Sprite iconSprite;
	public static Sprite labelSprite;
	public static Sprite hoverSprite;
	public static Sprite pressSprite;
	public static Sprite glowSprite;
	public static Sprite shadowSprite;
	/**
	 * drawRankIcon uses frames 0 to 3 of this sprite.
	 */
	public static Sprite rankSprite;
	public static Sprite coinSprite;
	public static Sprite gemSprite;
	public static Sprite heartSprite;
	public static Sprite starSprite;
	public static Sprite keySprite;
	public static Sprite doorSprite;
	public static Sprite wallSprite;
	public static Sprite floorSprite;
	/**
	 * Edge pieces for drawSlotGrid: frame 0 top, 1 left, 2 right, 3 bottom; the matching corner
	 * set is tabLeftSprite or tabRightSprite.
	 */
	public static Sprite tabLeftBody;
	public static Sprite tabRightBody;
	/**
	 * Static, so the constructor's writes through this are shared, and the most recently built
	 * Images sets the anchors for every instance.
	 */
	private static int primaryX;
	private static int primaryY;
	private static int secondaryX;
	private static int secondaryY;
	private static int tertiaryX;
	private static int tertiaryY;
	/**
	 * Current scroll offset in pixels, subtracted from the label's x in drawLabeledBox; it grows
	 * by one per update once the deadline has passed.
	 */
	private static int waitCount;
	/**
	 * Label overflow written by drawLabeledBox: text width minus usable width. Only a positive
	 * value makes update scroll.
	 */
	private static int currentValue;
	/**
	 * Overflow seen on the previous update; when it differs from currentValue, the scroll
	 * restarts.
	 */
	private static int previousValue;
	/**
	 * Number of update calls made after the offset reached the full overflow; above 50 the scroll
	 * restarts.
	 */
	private static int idleTicks;
	/**
	 * Frame time in milliseconds before which the offset stays at 0.
	 */
	private static long deadline;
	/**
	 * Created on the first drawPulse call, which draws nothing that time.
	 */
	private Sprite pulseBar;
	
	static {
		// The class registers itself with Static before cinitclone builds the static arrays.
		Static.regClass(35);
		cinitclone();
	}
	
	/**
	 * Rebuilds sizes and palette and allocates an empty images array. It is public, so it can
	 * restore the arrays after clears, though the image slots stay null until refilled.
	 */
	public static void cinitclone() {
		sizes = new int[]{2, 1, 1};
		palette = new int[][]{{-1, -1776411, -3289393, -5066061, -7105388, -8882056}, {-16715264, -16718592, -16724992, -16731392, -16738048, -16744448}, {-3276545, -4718363, -6094644, -7405389, -8781671, -10092416}, {-33024, -1740032, -3381760, -5023488, -6730752, -8372224}, {-16740097, -16743707, -16749108, -16752717, -16756071, -16759680}, {-1024, -1714176, -4142080, -5000960, -6713344, -8486912}, {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
		images = new GameImage[22];
		int[] unusedColors = new int[]{-15463396, -855308};
	}
	
	/**
	 * Every button sits one pixel above the bottom edge. Positions use MenuItem's default size,
	 * not each button's own size. Example: screenWidth 240, halfWidth 120 and defaultWidth 60 give
	 * secondaryX = 240 - 60 - 1 = 179 and tertiaryX = 120 - 30 = 90.
	 */
	public Images() {
		this.primaryX = 1;
		this.primaryY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
		this.secondaryX = GameCanvas.screenWidth - MenuItem.defaultWidth - 1;
		this.secondaryY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
		this.tertiaryX = GameCanvas.halfWidth - MenuItem.defaultWidth / 2;
		this.tertiaryY = GameCanvas.screenHeight - MenuItem.defaultHeight - 1;
	}
	
	public void render(ScaledGraphics var1) {
		// The camera is reset first so the button anchors are treated as screen coordinates.
		Game.resetCamera(var1);
		// Buttons are hidden while a dialog is active or the secondary panel is open.
		if(Game.activeDialog == null && !Game.secondaryPanel.isOpen) {
			this.drawButtons(var1);
		}
		
	}
	
	public static void drawCorners(ScaledGraphics var0, int var1, int var2, int var3, int var4) {
		if(cornerImage == null) {
			return;
		}
		
		// The offset is 2 when frameCounter % 20 is 11 to 19 (9 of every 20 frames) and 1
		// otherwise, so the corners pulse outward by a pixel.
		int var5 = 1;
		if(Game.frameCounter % 20 > 10) {
			var5 = 2;
		}
		
		// The width is used for both sides of the source region, which assumes the corner image is
		// square.
		int var6 = cornerImage.getWidth();
		var0.drawRegion(cornerImage, 0, 0, var6, var6, 0, var1 - var5, var2 - var5, 0);
		var0.drawRegion(cornerImage, 0, 0, var6, var6, 2, var1 + var3 - var6 + var5 + 1, var2 - var5, 0);
		var0.drawRegion(cornerImage, 0, 0, var6, var6, 3, var1 + var3 - var6 + var5 + 1, var2 + var4 - var6 + var5, 0);
		var0.drawRegion(cornerImage, 0, 0, var6, var6, 6, var1 - var5, var2 + var4 - var6 + var5, 0);
	}
	
	public static void drawBar(ScaledGraphics var0, int var1, int var2, int var3, int var4) {
		// A non-negative argument is a fixed frame index; a negative one animates.
		if(var1 >= 0) {
			barSprite.drawFrameFromStart(var1, var2, var3, 0, var4, var0);
		} else {
			// Advances one frame every two ticks. Example: frameCounter 10 with 4 frames gives 10
			// / 2 % 4 = 1.
			int var5 = Game.frameCounter / 2 % barSprite.frameCount;
			barSprite.drawFrameFromStart(var5, var2, var3, 0, var4, var0);
		}
		
	}
	
	// Scrolls overlong label text after a pause, restarting when the text changes.
	public void update() {
		int var1 = this.currentValue;
		// A new overflow value, from new text or a new box width, restarts scrolling from offset 0
		// after a fresh 1500 ms pause.
		if(previousValue != this.currentValue) {
			previousValue = this.currentValue;
			reset();
		}
		
		if(var1 > 0) {
			// The end of the text is visible once waitCount reaches the overflow. Example: an
			// overflow of 32 scrolls for 32 ticks, then holds for 51 more calls before reset.
			if(waitCount >= this.currentValue) {
				++idleTicks;
				if(idleTicks > 50) {
					reset();
				}
			} else if(deadline - Game.frameTimeMillis < 0L) {
				++waitCount;
			}
		}
		
	}
	
	public void onIndexChanged(int var1) {
		;
	}
	
	/**
	 * Each present button is drawn at its own anchor; absent ones are skipped.
	 */
	public final void drawButtons(ScaledGraphics var1) {
		if(this.primaryButton != null) {
			this.primaryButton.draw(var1, primaryX, primaryY);
		}
		
		if(this.secondaryButton != null) {
			this.secondaryButton.draw(var1, secondaryX, secondaryY);
		}
		
		if(this.tertiaryButton != null) {
			this.tertiaryButton.draw(var1, tertiaryX, tertiaryY);
		}
		
	}
	
	public void handleClicks() {
		// Only runs when the platform reports pointer events. There is no early exit, so all three
		// buttons are checked in order within one call.
		if(Game.hasPointerEvents) {
			if(this.primaryButton != null) {
				// Hover is refreshed from the button's actual width and height, not the default
				// size used for the anchor.
				this.primaryButton.checkHover(primaryX, primaryY, this.primaryButton.width, this.primaryButton.height);
				// When isPositioned is true the button handles the click itself; otherwise a tap
				// in its rectangle activates it.
				if(this.primaryButton.isPositioned()) {
					this.primaryButton.handleClick();
				} else if(Game.isTapZone0(primaryX, primaryY, this.primaryButton.width, this.primaryButton.height, 0)) {
					this.primaryButton.activate();
				}
			}
			
			if(this.secondaryButton != null) {
				this.secondaryButton.checkHover(secondaryX, secondaryY, this.secondaryButton.width, this.secondaryButton.height);
				if(this.secondaryButton.isPositioned()) {
					this.secondaryButton.handleClick();
				} else if(Game.isTapZone0(secondaryX, secondaryY, this.secondaryButton.width, this.secondaryButton.height, 0)) {
					this.secondaryButton.activate();
				}
			}
			
			if(this.tertiaryButton != null) {
				this.tertiaryButton.checkHover(tertiaryX, tertiaryY, this.tertiaryButton.width, this.tertiaryButton.height);
				if(this.tertiaryButton.isPositioned()) {
					this.tertiaryButton.handleClick();
				} else if(Game.isTapZone0(tertiaryX, tertiaryY, this.tertiaryButton.width, this.tertiaryButton.height, 0)) {
					this.tertiaryButton.activate();
				}
			}
		}
		
	}
	
	public void handleInput() {
		// The else-if chain handles at most one input per call, with priority fire, then key 12,
		// then key 13.
		if(Game.isFireDown()) {
			// Pending fire commands take precedence over the tertiary button; keys are not cleared
			// on this path.
			if(Game.pendingMessage.fireCommands.size() > 0) {
				ItemMenu.performFirst(Game.pendingMessage.fireCommands);
			} else if(this.tertiaryButton != null) {
				int var2 = 0;
				// Fire activates the tertiary button only when pointer events exist or key 5 is
				// down.
				if(Game.hasPointerEvents || Game.keyDown[5]) {
					var2 = 1;
				}
				
				if(var2 != 0) {
					// Key 5's held and down state are cleared so the press is consumed before the
					// button acts.
					Game.clearKeyHeld(5);
					Game.clearKeyDown(5);
					this.tertiaryButton.activate();
					return;
				}
			}
		} else if(Game.keyDown[12]) {
			if(this.primaryButton != null) {
				Game.clearKeyHeld(12);
				Game.clearKeyDown(12);
				this.primaryButton.activate();
				return;
			}
		} else if(Game.keyDown[13]) {
			if(Game.pendingMessage.secondaryCommands.size() > 0) {
				ItemMenu.performFirst(Game.pendingMessage.secondaryCommands);
			} else if(this.secondaryButton != null) {
				Game.clearKeyHeld(13);
				Game.clearKeyDown(13);
				this.secondaryButton.activate();
				return;
			}
		}
		
	}
	
	public void onDragged(int var1, int var2) {
		;
	}
	
	public void onPressed(int var1, int var2) {
		;
	}
	
	public final void triggerExtra() {
		// Key 41 held activates the extra button, or key 13 held when pointer events exist; only
		// key 41 is cleared afterwards.
		if((Game.isKeyHeldAny(41) || Game.hasPointerEvents && Game.isKeyHeldAny(13)) && this.extraButton != null) {
			Game.clearKeyHeld(41);
			Game.clearKeyDown(41);
			this.extraButton.activate();
		}
		
	}
	
	/**
	 * The y argument is the text's vertical centre, since half the font height is subtracted. The
	 * shadow font is drawn first, one pixel down and right, so the main text lands on top of it.
	 */
	public static void drawShadowedText(ScaledGraphics var0, String var1, int var2, int var3, int var4) {
		Fonts.secondary7.drawString(var0, var1, var2 + 1, var3 + 1 - Fonts.secondary7.getHeight() / 2, 0);
		Fonts.secondary0.drawString(var0, var1, var2, var3 - Fonts.secondary0.getHeight() / 2, 0);
	}
	
	public static int mapIndex(int var0) {
		switch(var0) {
			case -1:
				return 6;
			case 0:
				return 3;
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return 0;
		}
	}
	
	public static int colorFor(int var0) {
		switch(var0) {
			case 1:
				return -13990400;
			case 2:
				return -6597485;
			case 3:
				return -3898817;
			case 5:
				return -5790905;
			default:
				return -11646386;
		}
	}
	
	/**
	 * The flag selects the highlighted colour triple: fill, inner border, then outer border.
	 */
	public static void drawPanel(ScaledGraphics var0, int var1, int var2, int var3, int var4, int var5, boolean var6, int var7) {
		int[] var8 = new int[]{-10928849, -8300224, -13359589};
		if(var6) {
			var8 = new int[]{-3308998, -1400237, -9944034};
		}
		
		var0.setColor(var8[0]);
		// The fill is inset inside both borders and is drawn before them.
		var0.fillRect(var1 + 2, var2 + 1, var3 - 3, var4 - 3);
		var0.setColor(var8[2]);
		var0.drawRect(var1, var2, var3, var4 - 1);
		var0.setColor(var8[1]);
		var0.drawRect(var1 + 1, var2, var3 - 2, var4 - 2);
		int var9 = var5;
		// A positive divider position draws a 1-pixel line at x + 1 + position and limits the
		// overlay to that width. Example: x 10 and position 40 put the line at 51 and the overlay
		// spans 37 pixels from x 12. Zero or negative positions let the overlay span the full
		// width.
		if(var5 > 0) {
			var0.fillRect(var1 + 1 + var5, var2, 1, var4 - 2);
		} else {
			var9 = var3;
		}
		
		// Overlay style 1 or 2 paints a coloured fill; any other value adds nothing.
		if(var7 == 1) {
			var0.setColor(-5790905);
			var0.fillRect(var1 + 2, var2 + 1, var9 - 3, var4 - 3);
		} else if(var7 == 2) {
			var0.setColor(-2537914);
			var0.fillRect(var1 + 2, var2 + 1, var9 - 3, var4 - 3);
		}
		
		if(var6) {
			// Highlighted panels get animated corners on a rectangle grown by one pixel on each
			// side.
			drawCorners(var0, var1 - 1, var2 - 1, var3 + 1, var4 + 2);
		}
		
	}
	
	/**
	 * The flag picks the slot pair 14/19 or 15/20. Each image stacks four pieces vertically, each
	 * a quarter of the height. In the corner image they are top-left, top-right, bottom-right and
	 * bottom-left. In the edge image they are top, left, right and bottom.
	 */
	public static void drawScrollBox(ScaledGraphics var0, int var1, int var2, int var3, int var4, boolean var5) {
		GameImage var6;
		if(var5) {
			var6 = images[14];
			Object var10 = null;
		} else {
			var6 = images[15];
		}
		
		GameImage var7 = var6;
		GameImage var16;
		if(var5) {
			var16 = images[19];
			Object var12 = null;
		} else {
			var16 = images[20];
		}
		
		GameImage var8 = var16;
		int var9 = var7.getWidth();
		int var10 = var7.getHeight() / 4;
		// The box is enlarged to at least three pieces in each direction, so the space between
		// corners is never less than one piece.
		if(var3 < var9 * 3) {
			var3 = var9 * 3;
		}
		
		if(var4 < var10 * 3) {
			var4 = var10 * 3;
		}
		
		int var11 = var3 - var9 * 2;
		int var12 = var4 - var10 * 2;
		var0.setColor(-8041424);
		var0.fillRect(var1 + 1, var2 + 1, var3 - 2, var4 - 2);
		// The number of edge pieces is the inner width rounded up. The last piece is placed flush
		// against the right corner and overlaps its neighbour instead of spilling past it.
		// Example: width 100 and piece 16 leave 68 inside, so 5 pieces at 16, 32, 48, 64, then 68.
		int var13 = var11 / var9;
		if(var11 % var9 > 0) {
			++var13;
		}
		
		int var14;
		for(var14 = 0; var14 < var13; ++var14) {
			if(var14 < var13 - 1) {
				var0.drawRegion(var8, 0, 0, var9, var10, 0, var1 + var9 + var14 * var9, var2, 0);
				var0.drawRegion(var8, 0, var10 * 3, var9, var10, 0, var1 + var9 + var14 * var9, var2 + var4 - var10, 0);
			} else {
				var0.drawRegion(var8, 0, 0, var9, var10, 0, var1 + var11, var2, 0);
				var0.drawRegion(var8, 0, var10 * 3, var9, var10, 0, var1 + var11, var2 + var4 - var10, 0);
			}
		}
		
		var14 = var12 / var10;
		if(var12 % var10 > 0) {
			++var14;
		}
		
		// The left and right edges use the same round-up rule, and the last piece ends where the
		// bottom corner begins.
		for(int var15 = 0; var15 < var14; ++var15) {
			if(var15 < var14 - 1) {
				var0.drawRegion(var8, 0, var10, var9, var10, 0, var1, var2 + var10 + var15 * var9, 0);
				var0.drawRegion(var8, 0, var10 * 2, var9, var10, 0, var1 + var3 - var9, var2 + var10 + var15 * var9, 0);
			} else {
				var0.drawRegion(var8, 0, var10, var9, var10, 0, var1, var2 + var12, 0);
				var0.drawRegion(var8, 0, var10 * 2, var9, var10, 0, var1 + var3 - var9, var2 + var12, 0);
			}
		}
		
		// Corners are drawn last so they cover the ends of the edge strips.
		var0.drawRegion(var7, 0, 0, var9, var10, 0, var1, var2, 0);
		var0.drawRegion(var7, 0, var10, var9, var10, 0, var1 + var3 - var9, var2, 0);
		var0.drawRegion(var7, 0, var10 * 2, var9, var10, 0, var1 + var3 - var9, var2 + var4 - var10, 0);
		var0.drawRegion(var7, 0, var10 * 3, var9, var10, 0, var1, var2 + var4 - var10, 0);
	}
	
	public static void drawFrame(ScaledGraphics var0, int var1, int var2, int var3, int var4, boolean var5) {
		// Slot 2 is the horizontal edge (transform 0 on top, 1 on bottom), slot 7 the vertical
		// edge, slot 1 the outer corners and slot 12 the inner corner trim.
		int var6 = GameImage.scaledHeight(images[2].image);
		int var7 = GameImage.scaledWidth(images[2].image);
		int var8 = GameImage.scaledHeight(images[7].image);
		int var9 = GameImage.scaledWidth(images[7].image);
		int var10 = GameImage.scaledWidth(images[1].image);
		int var11 = GameImage.scaledHeight(images[1].image);
		int var12 = GameImage.scaledWidth(images[12].image);
		int var13 = GameImage.scaledHeight(images[12].image);
		int var14 = var3 - var10 * 2;
		int var15 = var4 - var11 * 2;
		// These counts round down, so the loops leave a gap. The single pieces drawn just before
		// each loop sit flush against the far corner and cover that gap.
		int var16 = var14 / var7;
		int var17 = var15 / var7;
		var0.drawRegion(images[2], 0, 0, var7, var6, 0, var1 + var3 - var7 - var10, var2, 0);
		var0.drawRegion(images[2], 0, 0, var7, var6, 1, var1 + var3 - var7 - var10, var2 + var4 - var6, 0);
		var0.drawRegion(images[7], 0, 0, var9, var8, 0, var1, var2 + var4 - var7 - var10, 0);
		var0.drawRegion(images[7], 0, 0, var9, var8, 2, var1 + var3 - var6, var2 + var4 - var7 - var10, 0);
		int var18;
		int var19;
		for(var18 = 0; var18 < var16; ++var18) {
			var19 = var1 + var10 + var18 * var7;
			var0.drawRegion(images[2], 0, 0, var7, var6, 0, var19, var2, 0);
			var0.drawRegion(images[2], 0, 0, var7, var6, 1, var19, var2 + var4 - var6, 0);
		}
		
		for(var18 = 0; var18 < var17; ++var18) {
			var19 = var2 + var11 + var18 * var7;
			var0.drawRegion(images[7], 0, 0, var9, var8, 0, var1, var19, 0);
			var0.drawRegion(images[7], 0, 0, var9, var8, 2, var1 + var3 - var6, var19, 0);
		}
		
		var0.drawRegion(images[1], 0, 0, var10, var11, 0, var1, var2, 0);
		var0.drawRegion(images[1], 0, 0, var10, var11, 2, var1 + var3 - var10, var2, 0);
		var0.drawRegion(images[1], 0, 0, var10, var11, 3, var1 + var3 - var10, var2 + var4 - var11, 0);
		var0.drawRegion(images[1], 0, 0, var10, var11, 1, var1, var2 + var4 - var11, 0);
		// The fill goes over the inner part of the border, and the trim at a 2-pixel inset is
		// drawn after it so it stays visible.
		var0.setColor(-2982612);
		var0.fillRect(var1 + 3, var2 + 3, var3 - 6, var4 - 6);
		var0.drawRegion(images[12], 0, 0, var12, var13, 0, var1 + 2, var2 + 2, 0);
		var0.drawRegion(images[12], 0, 0, var12, var13, 2, var1 + var3 - 2 - var12, var2 + 2, 0);
		var0.drawRegion(images[12], 0, 0, var12, var13, 3, var1 + var3 - 2 - var12, var2 + var4 - 2 - var13, 0);
		var0.drawRegion(images[12], 0, 0, var12, var13, 1, var1 + 2, var2 + var4 - 2 - var13, 0);
	}
	
	/**
	 * The background is filled first, and the border is drawn outside the rectangle: the top edge
	 * sits one piece height above y and the side edges start one piece left of x. Orientation 0
	 * draws a row of tabs above the frame, 1 draws a column to its left, and any other value draws
	 * none; the count and spacing come from the next two arguments.
	 */
	public static void drawTabFrame(ScaledGraphics var0, int var1, int var2, int var3, int var4, int var5, int var6, int var7, boolean var8) {
		int var9 = GameImage.scaledHeight(images[2].image);
		int var10 = GameImage.scaledWidth(images[2].image);
		int var11 = GameImage.scaledHeight(images[7].image);
		int var12 = GameImage.scaledWidth(images[7].image);
		int var13 = GameImage.scaledWidth(images[1].image);
		int var14 = GameImage.scaledHeight(images[1].image);
		int var15 = GameImage.scaledHeight(images[3].image);
		var0.setColor(-11646386);
		var0.fillRect(var1, var2, var3, var4);
		int var16 = var3 - 4;
		int var17 = var4 - 4;
		int var18 = var16 / var10;
		int var19 = var17 / var10;
		var0.drawRegion(images[2], 0, 0, var10, var9, 0, var1 + var3 - var10 - 2, var2 - var9, 0);
		var0.drawRegion(images[2], 0, 0, var10, var9, 1, var1 + var3 - var10 - 2, var2 + var4, 0);
		var0.drawRegion(images[7], 0, 0, var12, var11, 0, var1 - var9, var2 + var4 - var10 - 2, 0);
		var0.drawRegion(images[7], 0, 0, var12, var11, 2, var1 + var3, var2 + var4 - var10 - 2, 0);
		int var20;
		int var21;
		for(var20 = 0; var20 < var18; ++var20) {
			var21 = var1 + 2 + var20 * var10;
			var0.drawRegion(images[2], 0, 0, var10, var9, 0, var21, var2 - var9, 0);
			var0.drawRegion(images[2], 0, 0, var10, var9, 1, var21, var2 + var4, 0);
		}
		
		for(var20 = 0; var20 < var19; ++var20) {
			var21 = var2 + 2 + var20 * var10;
			var0.drawRegion(images[7], 0, 0, var12, var11, 0, var1 - var9, var21, 0);
			var0.drawRegion(images[7], 0, 0, var12, var11, 2, var1 + var3, var21, 0);
		}
		
		var0.drawRegion(images[1], 0, 0, var13, var14, 0, var1 - var13 + 2, var2 - var14 + 2, 0);
		var0.drawRegion(images[1], 0, 0, var13, var14, 2, var1 + var3 - 2, var2 - var14 + 2, 0);
		var0.drawRegion(images[1], 0, 0, var13, var14, 3, var1 + var3 - 2, var2 + var4 - 2, 0);
		var0.drawRegion(images[1], 0, 0, var13, var14, 1, var1 - var14 + 2, var2 + var4 - 2, 0);
		if(var5 == 0) {
			drawTiles(var0, var1 + var7 / 2 - 1, var2 - var9 - var15, var7, var5, var6);
		} else if(var5 == 1) {
			drawTiles(var0, var1 - var9 - var15, var2 + var7 / 2 - 1, var7, var5, var6);
		}
		
	}
	
	/**
	 * Orientation 0 steps along x using slot 3; any other value steps along y using slot 17. Each
	 * step is the given spacing.
	 */
	private static void drawTiles(ScaledGraphics var0, int var1, int var2, int var3, int var4, int var5) {
		var0.setColor(-15463396);
		
		for(int var6 = 0; var6 < var5; ++var6) {
			int var7 = var4 == 0?var1 + var6 * var3:var1;
			int var8 = var4 == 0?var2:var2 + var6 * var3;
			int var9 = var4 == 0?0:4;
			GameImage var10 = images[3];
			if(var9 == 4) {
				var10 = images[17];
			}
			
			var0.drawRegion(var10, 0, 0, GameImage.scaledWidth(var10.image), GameImage.scaledHeight(var10.image), 0, var7, var8, 0);
		}
		
	}
	
	/**
	 * Moves the style argument from last to first and delegates.
	 */
	public static void drawFrameSimpleRibbon(ScaledGraphics var0, int var1, int var2, int var3, int var4, int var5) {
		drawSlotGrid(var0, var5, var1, var2, var3, var4);
	}
	
	/**
	 * Style 0 picks the left sprite pair and any other value the right pair. Both dimensions are
	 * raised to at least twice the corner width.
	 */
	public static void drawSlotGrid(ScaledGraphics var0, int var1, int var2, int var3, int var4, int var5) {
		Sprite var6 = var1 == 0?tabLeftSprite:tabRightSprite;
		Sprite var7 = var1 == 0?tabLeftBody:tabRightBody;
		if(var4 < var6.width << 1) {
			var4 = var6.width << 1;
		}
		
		if(var5 < var6.width << 1) {
			var5 = var6.width << 1;
		}
		
		int var8 = var4 - (var6.width << 1);
		int var9 = var5 - (var6.frameHeight << 1);
		int var10;
		int var11;
		// When both leftovers are zero or negative, only the four corners are drawn, butted
		// together with no fill.
		if(var8 > 0 || var9 > 0) {
			// Top and bottom pieces are counted by rounding up; the last one is placed flush
			// against the right corner.
			var10 = var8 / var7.width;
			if(var8 % var7.width > 0) {
				++var10;
			}
			
			for(var11 = 0; var11 < var10; ++var11) {
				if(var11 < var10 - 1) {
					var7.drawFrameSimple(0, var2 + var6.width + var11 * var7.width, var3, 0, var0);
					var7.drawFrameSimple(3, var2 + var6.width + var11 * var7.width, var3 + var5 - var7.frameHeight, 0, var0);
				} else {
					var7.drawFrameSimple(0, var2 + var4 - var6.width - var7.width, var3, 0, var0);
					var7.drawFrameSimple(3, var2 + var4 - var6.width - var7.width, var3 + var5 - var7.frameHeight, 0, var0);
				}
			}
			
			if(var9 > 0) {
				var11 = var9 / var7.frameHeight;
				if(var9 % var7.frameHeight > 0) {
					++var11;
				}
				
				for(int var12 = 0; var12 < var11; ++var12) {
					if(var12 < var11 - 1) {
						var7.drawFrameSimple(1, var2, var3 + var6.frameHeight + var12 * var7.frameHeight, 0, var0);
						var7.drawFrameSimple(2, var2 + var4 - var7.width, var3 + var6.frameHeight + var12 * var7.frameHeight, 0, var0);
					} else {
						var7.drawFrameSimple(1, var2, var3 + var5 - var6.frameHeight - var7.frameHeight, 0, var0);
						var7.drawFrameSimple(2, var2 + var4 - var6.width, var3 + var5 - var6.frameHeight - var7.frameHeight, 0, var0);
					}
				}
			}
			
			// The fill and corners come after the edges so the corners cover the edge ends.
			var0.setColor(-2982612);
			var0.fillRect(var2 + 2, var3 + 2, var4 - 4, var5 - 4);
			var6.drawFrameSimple(0, var2, var3, 0, var0);
			var6.drawFrameSimple(1, var2 + var4 - var6.width, var3, 0, var0);
			var6.drawFrameSimple(2, var2 + var4 - var6.width, var3 + var5 - var6.frameHeight, 0, var0);
			var6.drawFrameSimple(3, var2, var3 + var5 - var6.frameHeight, 0, var0);
		} else {
			var6.drawFrameSimple(0, var2, var3, 0, var0);
			var6.drawFrameSimple(1, var2 + var6.width, var3, 0, var0);
			var6.drawFrameSimple(2, var2 + var6.width, var3 + var6.frameHeight, 0, var0);
			var6.drawFrameSimple(3, var2, var3 + var6.frameHeight, 0, var0);
		}
		
	}
	
	/**
	 * Slot 9 is the repeating middle piece, slot 8 the end piece (mirrored with transform 2 on the
	 * last position) and slot 10 a right cap used only with pointer events. The box is drawn
	 * upward from y, with whole pieces plus a remainder across the width.
	 */
	public static void drawLabeledBox(ScaledGraphics var0, int var1, int var2, int var3, String var4, int var5) {
		int var6 = GameImage.scaledWidth(images[9].image);
		int var7 = GameImage.scaledHeight(images[9].image);
		int var8 = GameImage.scaledHeight(images[8].image);
		int var9 = GameImage.scaledWidth(images[8].image);
		int var10 = GameImage.scaledWidth(images[10].image);
		int var11 = GameImage.scaledHeight(images[10].image);
		int var12 = var3 / var6;
		int var13 = var3 % var6;
		// With pointer events the last two piece positions are skipped and the cap covers them, so
		// one fewer middle piece is needed.
		int var14 = Game.hasPointerEvents?var12 - 3:var12 - 2;
		int var15 = var1 + 5;
		int var16 = var2 - var8 + 6;
		int var17 = var8 - 12;
		byte var18 = 0;
		int var19;
		if(Game.hasPointerEvents) {
			// Usable text width. Example without pointer events: end piece 20, middle piece 10 and
			// width 105 give 10 pieces with remainder 5, so 2 * 15 + 8 * 10 + 5 = 115.
			var19 = var9 - 5 + (var12 - 3) * var6 + (var10 - 25) + var13;
		} else {
			var19 = 2 * (var9 - 5) + (var12 - 2) * var6 + var13;
		}
		
		// This extra middle piece, shifted right by the remainder, fills the gap left by integer
		// division.
		var0.drawRegion(images[9], 0, 0, var6, var7, 0, var1 + var13 + var14 * var6, var2 - var7 - 1, 0);
		
		int var20;
		GameImage var21;
		int var22;
		int var23;
		for(var20 = 0; var20 < var12; ++var20) {
			var21 = var20 != 0 && var20 != var12 - 1?images[9]:images[8];
			var22 = var20 == var12 - 1?2:0;
			if(Game.hasPointerEvents) {
				var0.drawRegion(images[10], 0, 0, var10, var11, 0, var1 + var3 - var10, var2 - var11 - 1, 0);
				if(var20 == var12 - 1 || var20 == var12 - 2) {
					continue;
				}
			}
			
			var23 = var1 + var20 * GameImage.scaledWidth(var21.image);
			int var24 = var2 - GameImage.scaledHeight(var21.image) - 1;
			// With a remainder, the last piece is right-aligned so the box ends exactly at x +
			// width.
			if(var13 > 0 && var20 == var12 - 1) {
				var23 = var1 + var3 - GameImage.scaledWidth(var21.image);
			}
			
			var0.drawRegion(var21, 0, 0, GameImage.scaledWidth(var21.image), GameImage.scaledHeight(var21.image), var22, var23, var24, 0);
		}
		
		// Family 1 falls through to getFont's final branch, so this is Fonts.secondary0.
		Fonts var25 = getFont(0, 1);
		// The clip keeps scrolled text inside the label area.
		var0.setClip(var15 + 1, var16, var19 - 1, var17);
		var20 = 2;
		var21 = null;
		var22 = var15 + var19 / 2;
		// Stored statically for update. Example: text 150 wide with usable width 120 gives 150 -
		// 118 = 32, so update scrolls the offset from 0 to 32.
		currentValue = var25.getWidth(var4) - (var19 - 2);
		// Text that fits is drawn with anchor 2 from the midpoint; overflowing text uses anchor 0
		// from the left edge and is shifted left by waitCount.
		if(currentValue > 0) {
			var20 = 0;
			var22 = var15 + 1;
		}
		
		// A null or empty label draws no text, but the box and the overflow value are still
		// updated.
		if(var4 != null && !var4.equals("")) {
			var23 = var16 + var17 / 2 - Game.lineHeight / 2;
			var25.drawString(var0, var4, var22 - waitCount, var23, var20);
		}
		
		Game.resetCamera(var0);
	}
	
	/**
	 * Restarts the scroll: offset and idle count go to 0 and movement waits 1500 ms from the
	 * current frame time.
	 */
	private static void reset() {
		waitCount = 0;
		idleTicks = 0;
		deadline = Game.frameTimeMillis + 1500L;
	}
	
	/**
	 * Pairs of inputs share an output: 0/1 give 0, 2/3 give 4, 4/5 give 5, 6/7 give 2 and 8 to 10
	 * give 3. Every other value, including negatives, gives 6.
	 */
	public static byte mapTileType(short var0) {
		switch(var0) {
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
			default:
				return 6;
		}
	}
	
	/**
	 * Negative values become 0 and values above the limit become the limit. Example: 7 with limit
	 * 5 gives 5, and -3 gives 0.
	 */
	public static int clamp(int var0, int var1, boolean var2) {
		if(var0 < 0) {
			var0 = 0;
		} else if(var0 > var1) {
			var0 = var1;
		}
		
		return var0;
	}
	
	/**
	 * Width and height are rounded down to whole tiles, so partial tiles are never drawn. Example:
	 * tile 16 and width 50 give 48, so three columns. An area smaller than one tile draws nothing.
	 */
	public static void fillTiles(ScaledGraphics var0, int var1, int var2, int var3, int var4) {
		if(var3 % tileImage.getWidth() != 0) {
			var3 = (var3 / tileImage.getWidth()) * tileImage.getWidth();
		}
		
		if(var4 % tileImage.getHeight() != 0) {
			var4 = (var4 / tileImage.getHeight()) * tileImage.getHeight();
		}
		
		for(int var5 = 0; var5 < var3 / tileImage.getWidth(); ++var5) {
			for(int var6 = 0; var6 < var4 / tileImage.getHeight(); ++var6) {
				int var7 = var1 + var5 * tileImage.getWidth();
				int var8 = var2 + var6 * tileImage.getHeight();
				var0.drawImage(tileImage, var7, var8, 0);
			}
		}
		
	}
	
	public final void drawPulse(ScaledGraphics var1, int var2, int var3, int var4) {
		// The first call only creates the sprite, so the bar appears from the second call onward.
		if(pulseBar == null) {
			pulseBar = new Sprite(195);
		} else {
			// The span is centred on x and covered by a rounded-up count of tiles, with the last
			// tile right-aligned so it ends at x + width/2. Every tile shows the same frame, which
			// advances every three ticks, and the bar is raised by a third of its frame height.
			int var5 = var4 / pulseBar.width;
			if(var4 % pulseBar.width != 0) {
				++var5;
			}
			
			for(int var6 = 0; var6 < var5; ++var6) {
				int var7 = Game.frameCounter / 3 % pulseBar.frameCount;
				int var8 = var2 - var4 / 2 + var6 * pulseBar.width;
				int var9 = var3 - pulseBar.frameHeight / 3;
				if(var6 == var5 - 1) {
					var8 = var2 - var4 / 2 + var4 - pulseBar.width;
				}
				
				pulseBar.drawFrameSimple(var7, var8, var9, 0, var1);
			}
		}
		
	}
	
	public static void drawStatusIcon(ScaledGraphics var0, int var1, int var2, int var3) {
		int var4 = 0;
		// The icon bobs up one pixel on every sixth frame.
		if(Game.frameCounter % 6 == 0) {
			var4 = -1;
		}
		
		if(HudScreen.btnFocusIcons[2] != null) {
			HudScreen.btnFocusIcons[2].drawFrameSimple(0, var1, var2 + var4, 0, var0);
		}
		
	}
	
	/**
	 * Alignment 0 starts the icon at x, 1 makes the text end at x, and 2 centres icon, gap and
	 * text on x. The text is placed after the icon plus the gap and centred on the icon's frame
	 * height, one pixel lower. A null icon draws nothing, and any exception silently stops
	 * drawing.
	 */
	public static void drawTextWithIcon(ScaledGraphics var0, String var1, Fonts var2, Sprite var3, int var4, int var5, int var6, int var7, int var8, int var9, Fonts var10) {
		if(var3 != null) {
			try {
				int var11 = var6;
				if(var8 == 1) {
					var11 = var6 - (var3.width + var2.getWidth(var1) + var9);
				} else if(var8 == 2) {
					var11 = var6 - (var3.width + var2.getWidth(var1) + var9) / 2;
				}
				
				int var12 = var11 + var3.width + var9;
				int var13 = Game.frameCounter / 3;
				var3.drawFrameFromStart(var5 + 0, var11, var7, 0, 20, var0);
				var2.drawString(var0, var1, var12, var7 + (var3.frameHeight - var2.getHeight()) / 2 + 1, 0);
			} catch (Exception var14) {
				;
			}
		}
		
	}
	
	/**
	 * The bar body is always 10 pixels tall. Its border, built from boxImages[0] corners and
	 * boxImages[2] edges stacked in quarters, is drawn outside the rectangle. boxImages[1] is
	 * drawn 2 pixels below it. Any exception stops drawing silently with whatever was already
	 * drawn.
	 */
	public static void drawHealthBar(ScaledGraphics var0, int var1, int var2, int var3, int var4) {
		try {
			int var6 = var2;
			int var7 = var1;
			var0.setColor(-855308);
			var0.fillRect(var7, var6, var3, 10);
			int var8 = HeaderIcons.boxImages[0].getWidth();
			int var9 = HeaderIcons.boxImages[0].getHeight() / 4;
			int var10 = var3 / var8;
			if(var3 % var8 > 0) {
				++var10;
			}
			
			int var11;
			for(var11 = 0; var11 < var10; ++var11) {
				if(var11 < var10 - 1) {
					var0.drawRegion(HeaderIcons.boxImages[2], 0, 0, var8, var9, 0, var7 + var11 * var8, var6 - var9, 0);
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9 * 3, var8, var9, 0, var7 + var11 * var8, var6 + 10, 0);
				} else {
					var0.drawRegion(HeaderIcons.boxImages[2], 0, 0, var8, var9, 0, var7 + var3 - var8, var6 - var9, 0);
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9 * 3, var8, var9, 0, var7 + var3 - var8, var6 + 10, 0);
				}
			}
			
			// Side pieces are counted as 10 divided by the quarter height, rounded up, and the
			// last piece ends flush with the bar's bottom.
			var11 = 10 / var9;
			if(10 % var9 > 0) {
				++var11;
			}
			
			for(int var12 = 0; var12 < var11; ++var12) {
				if(var12 < var11 - 1) {
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9, var8, var9, 0, var7 - var9, var6 + var12 * var9, 0);
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9 * 2, var8, var9, 0, var7 + var3, var6 + var12 * var9, 0);
				} else {
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9, var8, var9, 0, var7 - var9, var6 + 10 - var9, 0);
					var0.drawRegion(HeaderIcons.boxImages[2], 0, var9 * 2, var8, var9, 0, var7 + var3, var6 + 10 - var9, 0);
				}
			}
			
			var0.drawRegion(HeaderIcons.boxImages[0], 0, 0, var8, var9, 0, var7 - var8, var6 - var9, 0);
			var0.drawRegion(HeaderIcons.boxImages[0], 0, var9, var8, var9, 0, var7 + var3, var6 - var9, 0);
			var0.drawRegion(HeaderIcons.boxImages[0], 0, var9 * 3, var8, var9, 0, var7 - var8, var6 + 10, 0);
			var0.drawRegion(HeaderIcons.boxImages[0], 0, var9 * 2, var8, var9, 0, var7 + var3, var6 + 10, 0);
			var0.drawImage(HeaderIcons.boxImages[1], var7 + var3 / 2 - var8, var6 + 10 + 2, 0);
			return;
		} catch (Exception var13) {
			;
		}
	}
	
	public static void drawRankIcon(ScaledGraphics var0, int var1, int var2, int var3) {
		// When the value differs from Player.moveMode, values 1 to 3 draw frames 0 to 2 and any
		// other value draws frame 3. When it matches, the cached image is drawn. The call that
		// loads it draws nothing, and a failed load is retried on the next call.
		if(var1 != Player.moveMode) {
			Sprite var5 = rankSprite;
			int var4 = var1;
			int var6 = 3;
			if(var4 > 0 && var4 < 4) {
				var6 = var4 - 1;
			}
			
			var5.drawFrameSimple(var6, var2, var3, 0, var0);
		} else if(rankImage != null && rankImage.image != null) {
			var0.drawImage(rankImage, var2, var3, 0);
		} else {
			rankImage = GameImage.load("/interface/i_rank_2.png");
		}
		
	}
	
	public static GameImage loadImage(String var0, String var1) {
		Object var3 = null;
		GameImage var2;
		// Looks up the image by name in ImageCache.imagesOther, category 8, and returns the cached
		// image.
		return var2 = ImageCache.getCachedImageByName((byte)8, var0, var1, ImageCache.imagesOther).cachedImage;
	}
	
	public static Sprite loadSprite(String var0, String var1, int var2) {
		Sprite var3 = null;
		Object var4 = null;
		GameImage var5;
		// A null cached image yields a null sprite. Frames split the image vertically: 64 pixels
		// tall with 4 frames gives 16-pixel frames. The frame count must be non-zero, since zero
		// throws ArithmeticException.
		if((var5 = ImageCache.getCachedImageByName((byte)8, var0, var1, ImageCache.imagesOther).cachedImage) != null) {
			var3 = new Sprite(var5, var5.getWidth(), var5.getHeight() / var2);
		}
		
		return var3;
	}
	
	/**
	 * Instance fields, including the buttons and pulseBar, are left as they are. After this the
	 * drawing helpers cannot run until the arrays are rebuilt with cinitclone and the art is set
	 * again.
	 */
	public static void clears() {
		sizes = null;
		palette = null;
		images = null;
		titleImage = null;
		bannerImage = null;
		logoImage = null;
		iconImage = null;
		cursorImage = null;
		backgroundImage = null;
		dialogImage = null;
		buttonImage = null;
		cornerImage = null;
		arrowImage = null;
		tabImage = null;
		tileImage = null;
		rankImage = null;
		bubbleSprite = null;
		panelSprite = null;
		cornerSprite = null;
		edgeSprite = null;
		barSprite = null;
		tabLeftSprite = null;
		tabRightSprite = null;
		checkSprite = null;
		slotSprite = null;
		frameSprite = null;
		knobSprite = null;
		markerSprite = null;
		pointerSprite = null;
		ribbonSprite = null;
		iconSprite = null;
		labelSprite = null;
		hoverSprite = null;
		pressSprite = null;
		glowSprite = null;
		shadowSprite = null;
		rankSprite = null;
		coinSprite = null;
		gemSprite = null;
		heartSprite = null;
		starSprite = null;
		keySprite = null;
		doorSprite = null;
		wallSprite = null;
		floorSprite = null;
		tabLeftBody = null;
		tabRightBody = null;
		primaryX = 0;
		primaryY = 0;
		secondaryX = 0;
		secondaryY = 0;
		tertiaryX = 0;
		tertiaryY = 0;
		waitCount = 0;
		currentValue = 0;
		previousValue = 0;
		idleTicks = 0;
		deadline = 0L;
	}
	
	/**
	 * The second argument selects the family: 3 quaternary, 0 primary, 2 tertiary, and any other
	 * value, including 1, secondary. The first picks a variant from 0 to 8, and out-of-range
	 * values fall back to variant 0. In the quaternary family, 2, 7 and 8 also give variant 0.
	 */
	public static Fonts getFont(int var0, int var1) {
		if(var1 == 3) {
			switch(var0) {
				case 0:
					return Fonts.quaternary0;
				case 1:
					return Fonts.quaternary1;
				case 2:
					return Fonts.quaternary0;
				case 3:
					return Fonts.quaternary3;
				case 4:
					return Fonts.quaternary4;
				case 5:
					return Fonts.quaternary5;
				case 6:
					return Fonts.quaternary6;
				case 7:
					return Fonts.quaternary0;
				case 8:
					return Fonts.quaternary0;
				default:
					return Fonts.quaternary0;
			}
		} else if(var1 == 0) {
			switch(var0) {
				case 0:
					return Fonts.primary0;
				case 1:
					return Fonts.primary1;
				case 2:
					return Fonts.primary2;
				case 3:
					return Fonts.primary3;
				case 4:
					return Fonts.primary4;
				case 5:
					return Fonts.primary5;
				case 6:
					return Fonts.primary6;
				case 7:
					return Fonts.primary7;
				case 8:
					return Fonts.primary8;
				default:
					return Fonts.primary0;
			}
		} else if(var1 == 2) {
			switch(var0) {
				case 0:
					return Fonts.tertiary0;
				case 1:
					return Fonts.tertiary1;
				case 2:
					return Fonts.tertiary2;
				case 3:
					return Fonts.tertiary3;
				case 4:
					return Fonts.tertiary4;
				case 5:
					return Fonts.tertiary5;
				case 6:
					return Fonts.tertiary6;
				case 7:
					return Fonts.tertiary7;
				case 8:
					return Fonts.tertiary8;
				default:
					return Fonts.tertiary0;
			}
		} else {
			switch(var0) {
				case 0:
					return Fonts.secondary0;
				case 1:
					return Fonts.secondary1;
				case 2:
					return Fonts.secondary2;
				case 3:
					return Fonts.secondary3;
				case 4:
					return Fonts.secondary4;
				case 5:
					return Fonts.secondary5;
				case 6:
					return Fonts.secondary6;
				case 7:
					return Fonts.secondary7;
				case 8:
					return Fonts.secondary8;
				default:
					return Fonts.secondary0;
			}
		}
	}
	
	/**
	 * Edge frames are 0 top, 3 bottom, 1 left and 2 right. The fill is inset by the corner width
	 * on both sides and 2 pixels vertically.
	 */
	public static void drawMessageBox(ScaledGraphics var0, int var1, int var2, int var3, int var4) {
		int var5 = cornerSprite.width;
		int var6 = cornerSprite.frameHeight;
		int var7 = var3 - var5 * 2;
		int var8 = var4 - var6 * 2;
		var0.setColor(-8041424);
		var0.fillRect(var1 + var5, var2 + 2, var3 - var5 * 2, var4 - 4);
		// Pieces are counted by rounding up, and the last one sits at x + inner width, so it ends
		// flush with the right corner. Example: width 100 and corner 12 leave 76 inside, so 7
		// pieces: six at 12 to 72 and the last at 76, ending at 88.
		int var9 = var7 / var5;
		if(var7 % var5 > 0) {
			++var9;
		}
		
		int var10;
		for(var10 = 0; var10 < var9; ++var10) {
			if(var10 < var9 - 1) {
				edgeSprite.drawFrameSimple(0, var1 + var5 + var10 * var5, var2, 0, var0);
				edgeSprite.drawFrameSimple(3, var1 + var5 + var10 * var5, var2 + var4 - var6, 0, var0);
			} else {
				edgeSprite.drawFrameSimple(0, var1 + var7, var2, 0, var0);
				edgeSprite.drawFrameSimple(3, var1 + var7, var2 + var4 - var6, 0, var0);
			}
		}
		
		// Side pieces follow the same rule, with the last ending where the bottom corner starts.
		var10 = var8 / var6;
		if(var8 % var6 > 0) {
			++var10;
		}
		
		for(int var11 = 0; var11 < var10; ++var11) {
			if(var11 < var10 - 1) {
				edgeSprite.drawFrameSimple(1, var1, var2 + var6 + var11 * var6, 0, var0);
				edgeSprite.drawFrameSimple(2, var1 + var3 - var5, var2 + var6 + var11 * var6, 0, var0);
			} else {
				edgeSprite.drawFrameSimple(1, var1, var2 + var8, 0, var0);
				edgeSprite.drawFrameSimple(2, var1 + var3 - var5, var2 + var8, 0, var0);
			}
		}
		
		// Corners are drawn last so they cover the ends of the edge strips.
		cornerSprite.drawFrameSimple(0, var1, var2, 0, var0);
		cornerSprite.drawFrameSimple(1, var1 + var3 - var5, var2, 0, var0);
		cornerSprite.drawFrameSimple(2, var1 + var3 - var5, var2 + var4 - var6, 0, var0);
		cornerSprite.drawFrameSimple(3, var1, var2 + var4 - var6, 0, var0);
	}
	
}

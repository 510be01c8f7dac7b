/*
 * Shows a scrollable world map built from minimap tile images, with a marker for each map and a
 * cursor moved by the arrow keys or by touch. When the cursor rests within 10 pixels of a marker,
 * it snaps there and that marker becomes the selection. A popup with a prompt and OK and Cancel
 * buttons is then rebuilt for it. OK sends a list-map request for the selected map, and Cancel
 * shows the clan screen. The tile images, marker sprite, special points and point values are
 * static, so every instance shares them until clears drops them.
 */
package game9;

import game9.com.team.sttt.GameCanvas;

public final class WorldMapScreen extends BaseScreen2 {
	public static Sprite pointerImage;
	private static GameImage[] minimapTiles;
	public byte mode = -1;
	private int mapX;
	private int mapY;
	private int mapWidth;
	private int mapHeight;
	private int scrollRangeX;
	private int scrollRangeY;
	private int playerX;
	private int playerY;
	/**
	 * marginY / 3 is also the smallest top offset the constructor allows for the map.
	 */
	private int marginX = 20;
	private int marginY = 60;
	/**
	 * pointIndex is the selected marker. lastPointIndex lets selectNearestPoint rebuild the popup
	 * only when the selection changes.
	 */
	private short pointIndex;
	private short lastPointIndex;
	/**
	 * Both arrays are set by cinitclone. specialPoints holds the map ids that get the price prompt
	 * (0, 5 and 9). pointValues holds the prices by map id, and any id past the end of the array
	 * is shown as 0.
	 */
	public static short[] specialPoints;
	public static int[] pointValues;
	// Marker positions on the minimap, indexed by map id; -1 means no marker.
	private int[][] pointCoords = new int[][] { { 24, 24 }, { 62, 39 }, { 43, 62 }, { 33, 90 }, { 42, 134 },
			{ 216, 226 }, { 220, 201 }, { 183, 213 }, { 137, 225 }, { 126, 197 }, { 63, 186 }, { 94, 165 },
			{ 94, 141 }, { 129, 131 }, { 102, 87 }, { 148, 105 }, { 203, 92 }, { 192, 124 }, { 223, 154 }, { 228, 74 },
			{ 223, 52 }, { 206, 31 }, { 226, 26 }, { 183, 44 }, { 149, 48 }, { 132, 31 }, { 144, 20 }, { -1, -1 },
			{ 26, 181 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
	private Scroller scroller = new Scroller();
	private TimedButton confirmButton;
	private TimedButton cancelButton;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private ObjectList menuItems = new ObjectList();
	private int pointCount = 0;
	/**
	 * Per-tile x and y offsets from the map origin, filled by buildTileOffsets.
	 */
	private int[][] tileOffsets;
	private TypewriterText infoPanel;
	private String infoText;
	private Creature popupEntry;
	private static boolean refreshPending;
	/**
	 * The touch point and scroll position from when a drag began, so that later moves can be
	 * applied as a difference.
	 */
	private int dragStartX;
	private int dragStartY;
	private int scrollStartX;
	private int scrollStartY;
	private boolean dragging;

	static {
		Static.regClass(61);
		cinitclone();
	}

	/**
	 * Resets the static tables to their starting state. It runs once when the class loads, and
	 * must run again after clears, because isSpecialPoint and showInfoPopup read specialPoints and
	 * pointValues.
	 */
	public static void cinitclone() {
		minimapTiles = new GameImage[4];
		specialPoints = new short[] { 0, 5, 9 };
		pointValues = new int[1];
	}

	/**
	 * Runs each time the screen opens. It reloads every tile image, selects the current map's
	 * marker, rebuilds the table and offsets, and creates the popup speaker. showInfoPopup has to
	 * run before the button layout because the buttons are placed from popupY and popupHeight.
	 */
	public final void show() {
		super.show();
		for (int tile = 0; tile < minimapTiles.length; ++tile) {
			minimapTiles[tile] = GameOverlay.loadImage("/minimap/", new StringBuffer("minimap_").append(tile).toString());
		}

		// The current map id is used directly as a row of pointCoords, so it must be below the 71
		// rows that resetState builds.
		this.pointIndex = (short) GameCore.currentMap.mapId;
		this.resetState();
		this.buildTileOffsets();
		this.playerX = this.pointCoords[this.pointIndex][0];
		this.playerY = this.pointCoords[this.pointIndex][1];
		this.selectNearestPoint();
		this.scroller.targetX = this.playerX;
		this.scroller.targetY = this.playerY;
		this.popupEntry = new Actor2(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1, "6,3",
				null, "", null, 0, 0, false);
		this.showInfoPopup((byte) 0);
		this.menuItems = new ObjectList();
		// Confirm is offered only when the selection is not the current map, and Cancel is always
		// the last entry. tick relies on this when it checks for more than one menu item.
		if (this.pointIndex != (short) GameCore.currentMap.mapId) {
			this.menuItems.add(this.confirmButton);
		}

		this.menuItems.add(this.cancelButton);
		// The buttons sit side by side, 5 pixels either side of the screen centre and 5 pixels
		// above the popup's bottom edge.
		this.confirmButton.setLayout(GameCanvas.halfWidth - TimedButton.defaultWidth - 5,
				this.popupY + this.popupHeight - TimedButton.defaultHeight - 5, TimedButton.defaultWidth,
				TimedButton.defaultHeight, this.confirmButton.text);
		this.cancelButton.setLayout(GameCanvas.halfWidth + 5,
				this.popupY + this.popupHeight - TimedButton.defaultHeight - 5, TimedButton.defaultWidth,
				TimedButton.defaultHeight, this.cancelButton.text);
	}

	/**
	 * pointCount, the number of markers that render draws, is 71 when defaultStance is 2 and 33
	 * otherwise. The coordinate table always gets all 71 rows, and selectNearestPoint scans all of
	 * them. Rows of -1 have no marker.
	 */
	private void resetState() {
		if (PlayerCharacter.defaultStance == 2) {
			this.pointCount = 71;
		} else {
			this.pointCount = 33;
		}

		this.pointCoords = new int[][] { { 24, 24 }, { 62, 39 }, { 43, 62 }, { 33, 90 }, { 42, 134 }, { 216, 226 },
				{ 220, 201 }, { 183, 213 }, { 137, 225 }, { 126, 197 }, { 63, 186 }, { 94, 165 }, { 94, 141 },
				{ 129, 131 }, { 102, 87 }, { 148, 105 }, { 203, 92 }, { 192, 124 }, { 223, 154 }, { 228, 74 },
				{ 223, 52 }, { 206, 31 }, { 226, 26 }, { 183, 44 }, { 149, 48 }, { 132, 31 }, { 144, 20 }, { -1, -1 },
				{ 26, 181 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
				{ -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
				{ 367, 43 }, { 269, 12 }, { -1, -1 }, { -1, -1 }, { 452, 33 }, { -1, -1 }, { 479, 89 },
				{ -1, -1 }, { -1, -1 }, { 480, 182 }, { 437, 215 }, { -1, -1 }, { -1, -1 }, { 341, 235 }, { -1, -1 },
				{ -1, -1 }, { 281, 192 }, { -1, -1 }, { -1, -1 }, { 284, 109 }, { 296, 67 }, { -1, -1 }, { -1, -1 },
				{ 429, 113 }, { -1, -1 }, { -1, -1 }, { 349, 145 } };
	}

	/**
	 * Lays out up to 8 tiles in 4 columns and 2 rows, using the size of tile 0. Even indexes form
	 * the top row, odd indexes the bottom row, and the column is index / 2. Example: with
	 * tilesWide 100 and tilesHigh 80, tile 5 sits at (200, 80). With 4 tiles only the two left
	 * columns are used. Tile 0 must already be loaded, and nothing is built when defaultStance is
	 * above 2.
	 */
	private void buildTileOffsets() {
		if (PlayerCharacter.defaultStance <= 2) {
			int[][] offsets;
			(offsets = new int[8][])[0] = new int[2];
			offsets[1] = new int[2];
			offsets[1][1] = minimapTiles[0].tilesHigh();
			offsets[2] = new int[2];
			offsets[2][0] = minimapTiles[0].tilesWide();
			offsets[3] = new int[] { minimapTiles[0].tilesWide(), minimapTiles[0].tilesHigh() };
			offsets[4] = new int[2];
			offsets[4][0] = 2 * minimapTiles[0].tilesWide();
			offsets[5] = new int[] { 2 * minimapTiles[0].tilesWide(), minimapTiles[0].tilesHigh() };
			offsets[6] = new int[2];
			offsets[6][0] = 3 * minimapTiles[0].tilesWide();
			offsets[7] = new int[] { 3 * minimapTiles[0].tilesWide(), minimapTiles[0].tilesHigh() };
			this.tileOffsets = offsets;
		}
	}

	/**
	 * Kind 0 is used for special markers and adds the price, kind 1 for the current map, and kind
	 * 2 for an ordinary marker of another map. The popup is at least half the screen wide, or the
	 * text width plus 20 if that is larger. It is 70 pixels high and centred 5 pixels above the
	 * bottom. Example: halfWidth 120 and text 180 wide give width 200 and popupX 20.
	 */
	private void showInfoPopup(byte kind) {
		if (this.popupEntry != null) {
			short index = this.pointIndex;
			byte popupKind = kind;
			short mapIndex = index;
			WorldMapScreen screen = this;
			String text;
			if (popupKind == 2) {
				text = new StringBuffer(String.valueOf(Strings.travelPrompts[0])).append(" ").append(TileMap.mapName(mapIndex))
						.append(". ").append(Strings.travelPrompts[1]).append(".").toString();
			} else if (popupKind == 1) {
				text = new StringBuffer(String.valueOf(Strings.travelPrompts[2])).append(", ").append(TileMap.mapName(mapIndex))
						.append(".").toString();
			} else {
				text = new StringBuffer(String.valueOf(Strings.travelPrompts[3])).append(" ").append(TileMap.mapName(mapIndex))
						.append(" ").append(Strings.travelPrompts[4]).append(" ")
						.append(mapIndex < pointValues.length ? pointValues[mapIndex] : 0).append(" ")
						.append(Strings.currencyText).append("?").toString();
			}

			screen.infoText = text;
			screen.popupWidth = GameCanvas.halfWidth;
			if (screen.popupWidth < Font.defaultFont.stringWidth(screen.infoText) + 20) {
				screen.popupWidth = Font.defaultFont.stringWidth(screen.infoText) + 20;
			}

			screen.popupHeight = 70;
			screen.popupX = GameCanvas.halfWidth - screen.popupWidth / 2;
			screen.popupY = GameCanvas.screenHeight - screen.popupHeight - 5;
			// The text starts 10 pixels in from the popup's left edge and 10 pixels below the
			// speaker name line.
			screen.infoPanel = new TypewriterText();
			screen.infoPanel.start(screen.infoText, 0, screen.popupX + 10,
					screen.popupY + 10 + GameCore.lineHeight, screen.popupWidth, Font.defaultFont);
		}
	}

	/**
	 * Sizes the map from tile 0 before anything else. With defaultStance 2 the map is 4 tiles wide
	 * and 2 high, otherwise 2 by 2, with the margins added on each side. Example in 2 by 2 mode
	 * with tilesWide 120 and tilesHigh 100: mapWidth 280 and mapHeight 320.
	 */
	public WorldMapScreen() {
		if (PlayerCharacter.defaultStance == 2) {
			minimapTiles = new GameImage[8];
		} else {
			minimapTiles = new GameImage[4];
		}

		minimapTiles[0] = GameOverlay.loadImage("/minimap/", "minimap_0");
		if (PlayerCharacter.defaultStance == 2) {
			this.mapWidth = 2 * this.marginX + 4 * minimapTiles[0].tilesWide();
			this.mapHeight = 2 * (this.marginY + minimapTiles[0].tilesHigh());
			this.scrollRangeX = 4 * minimapTiles[0].tilesWide();
			this.scrollRangeY = 2 * minimapTiles[0].tilesHigh();
		} else {
			this.mapWidth = 2 * (this.marginX + minimapTiles[0].tilesWide());
			this.mapHeight = 2 * (this.marginY + minimapTiles[0].tilesHigh());
			this.scrollRangeX = 2 * minimapTiles[0].tilesWide();
			this.scrollRangeY = 2 * minimapTiles[0].tilesHigh();
		}

		// The map is centred on screen, but never closer than marginX to the left edge or marginY
		// / 3 to the top. Example: screen width 240 and mapWidth 280 give 20 + (-40) / 2 = 0,
		// which is clamped to 20.
		this.mapX = this.marginX + (GameCanvas.screenWidth - this.mapWidth) / 2;
		this.mapY = this.marginY / 3 + (GameCanvas.screenHeight - this.mapHeight) / 2;
		if (this.mapX < this.marginX) {
			this.mapX = this.marginX;
		}

		if (this.mapY < this.marginY / 3) {
			this.mapY = this.marginY / 3;
		}

		this.scroller.setRange(this.mapWidth - GameCanvas.screenWidth, this.mapHeight - GameCanvas.screenHeight, 0, 0);
		this.resetState();
		this.buildTileOffsets();
		this.playerX = this.pointCoords[0][0];
		this.playerY = this.pointCoords[0][1];
		// The view starts centred on marker 0 and is clamped to 0..maxX and 0..maxY. With marker 0
		// at (24, 24) and a halfWidth of 120, the raw x of -96 becomes 0.
		this.scroller.posX = this.playerX - GameCanvas.halfWidth;
		this.scroller.posY = this.playerY - GameCanvas.halfHeight;
		if (this.scroller.posX < 0) {
			this.scroller.posX = 0;
		}

		if (this.scroller.posX > this.scroller.maxX) {
			this.scroller.posX = this.scroller.maxX;
		}

		if (this.scroller.posY < 0) {
			this.scroller.posY = 0;
		}

		if (this.scroller.posY > this.scroller.maxY) {
			this.scroller.posY = this.scroller.maxY;
		}

		this.scroller.targetX = this.scroller.posX;
		this.scroller.targetY = this.scroller.posY;
		// Commands 0 and 1 are the numbers that onPointerPress handles as OK and Cancel.
		this.confirmButton = new TimedButton(Strings.okText, 0, this);
		this.cancelButton = new TimedButton(Strings.cancelText, 1, this);
		// popupEntry is still null here, so the snap only sets or clears background instead of
		// building a popup.
		this.selectNearestPoint();
	}

	// Snaps the cursor to a marker within 10 pixels and updates the popup for it.
	private void selectNearestPoint() {
		// Takes the first row that matches. If that row is a -1 row near the origin, the cursor
		// still moves onto it, but the method returns before the selection changes.
		for (int point = 0; point < this.pointCoords.length; ++point) {
			if (MathUtil.abs(this.playerX - this.pointCoords[point][0]) < 10
					&& MathUtil.abs(this.playerY - this.pointCoords[point][1]) < 10) {
				this.playerX = this.pointCoords[point][0];
				this.playerY = this.pointCoords[point][1];
				if (this.playerX <= 0 || this.playerY <= 0) {
					return;
				}

				this.pointIndex = (short) point;
				// A special marker offers OK unless it is the current map. Without a popup, the OK
				// button is set as background instead.
				if (isSpecialPoint(this.pointIndex)) {
					if (this.popupEntry != null) {
						// tick calls this method on every frame in which no arrow key moved the
						// cursor, so the check keeps the popup from being rebuilt while the cursor
						// rests on one marker.
						if (this.pointIndex != this.lastPointIndex) {
							this.showInfoPopup((byte) 0);
							this.menuItems = new ObjectList();
							if (this.pointIndex != (short) GameCore.currentMap.mapId) {
								this.menuItems.add(this.confirmButton);
							}

							this.menuItems.add(this.cancelButton);
							this.lastPointIndex = this.pointIndex;
						}
					} else if (this.pointIndex != (short) GameCore.currentMap.mapId) {
						this.background = this.confirmButton;
					}
				} else {
					// An ordinary marker offers only Cancel. Its prompt depends on whether the
					// marker is the current map.
					if (this.popupEntry == null) {
						this.background = null;
						return;
					}

					if (this.pointIndex != this.lastPointIndex) {
						if (GameCore.currentMap.mapId != point) {
							this.showInfoPopup((byte) 2);
						} else {
							this.showInfoPopup((byte) 1);
						}

						this.menuItems = new ObjectList();
						this.menuItems.add(this.cancelButton);
						this.lastPointIndex = this.pointIndex;
					}
				}
				break;
			}
		}

	}

	public final void render(Graphics2 g) {
		try {
			g.setColor(-15463396);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Everything drawn after this translate is placed in map coordinates shifted by the
			// scroll position.
			g.translate(-this.scroller.posX, -this.scroller.posY);
			Graphics2 tileGraphics = g;
			WorldMapScreen screen = this;

			for (int tile = 0; tile < minimapTiles.length; ++tile) {
				int baseX;
				int baseY;
				// A missing tile image is loaded here and drawn from the next frame on.
				if (minimapTiles[tile] != null) {
					baseX = screen.mapX;
					baseY = screen.mapY;
					tileGraphics.drawImage(minimapTiles[tile], baseX + screen.tileOffsets[tile][0],
							baseY + screen.tileOffsets[tile][1], 0);
				} else {
					minimapTiles[tile] = GameOverlay.loadImage("/minimap/",
							new StringBuffer("minimap_").append(tile).toString());
				}
			}

			// Only the first pointCount rows are drawn. Special markers use frame 0 and all others
			// use frame 2.
			for (int point = 0; point < this.pointCount; ++point) {
				int marker = 0;
				int frame;
				if (isSpecialPoint(point)) {
					frame = 0;
				} else {
					frame = 2;
				}

				// The current map's marker blinks.
				if (GameCore.currentMap.mapId == point) {
					// Example: frameCounter 25 gives 25 % 14 = 11, which is frame 1, and
					// frameCounter 26 gives 12, which is frame 0.
					if (GameCore.frameCounter % 14 < 12) {
						frame = 1;
					} else {
						frame = 0;
					}
				}

				if (this.pointCoords[point][0] != -1) {
					// The marker sprite loads on first need, so markers appear from the next
					// frame.
					if (pointerImage != null && pointerImage.image != null) {
						pointerImage.drawFrame(frame,
								this.mapX + this.pointCoords[point][0], this.mapY + this.pointCoords[point][1], 3, g);
					} else {
						pointerImage = GameOverlay.loadSprite("/minimap/", "minimap_pointer", 3);
					}
				}
			}

			// bob runs from -5 to 0, lifting the cursor shadow by up to 5 pixels.
			int bob = GameCore.frameCounter % 6 - 5;
			g.drawImage(GameOverlay.shadowImage, this.mapX + this.playerX, this.mapY + this.playerY + bob, 40);
			// The selected map's name is drawn under its marker, half a sprite frame lower. Rows
			// of -1 get no label.
			if (this.pointIndex > -1 && this.pointCoords[this.pointIndex][0] != -1
					&& this.pointCoords[this.pointIndex][1] != -1) {
				int labelX = this.mapX + this.pointCoords[this.pointIndex][0];
				int labelY = this.mapY + this.pointCoords[this.pointIndex][1] + 3;
				Font.labelFont.drawText(g, TileMap.mapName(this.pointIndex), labelX,
						labelY + pointerImage.frameHeight / 2, 2, Font.labelColor);
			}

			super.render(g);
			this.paintInfoPopup(g);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws the popup only after show has created popupEntry. The order is the frame, the speaker,
	 * the name line, the text panel, and then the menu buttons at the positions set in show.
	 */
	private void paintInfoPopup(Graphics2 g) {
		if (this.popupEntry != null) {
			GameCore.renderHud(g);
			int x = this.popupX;
			int y = this.popupY;
			GameOverlay.drawFrame(g, x, y, this.popupWidth, this.popupHeight, true);
			this.popupEntry.render(g, x, y);
			GameOverlay.drawText(g, this.popupEntry.displayName, x + 5, y + GameCore.lineHeight, 0);
			if (this.infoPanel != null) {
				this.infoPanel.paint(g, 0);
			}

			GameCore.renderHud(g);

			for (int index = 0; index < this.menuItems.size(); ++index) {
				TimedButton button;
				(button = (TimedButton) this.menuItems.get(index)).render(g, button.x, button.y);
			}

		}
	}

	public final void tick() {
		WorldMapScreen screen = this;
		// Arrow keys move the cursor; the nearest marker is only picked when no key moved it.
		refreshPending = true;
		// Only one direction moves per tick, checked in the order key 2 (left), 0 (right), 1 (up),
		// 3 (down), at 5 pixels a press. x is kept within 0 to scrollRangeX and y within 0 to
		// mapHeight - 2 * marginY. The clamp to 0 applies on the press after the cursor crosses
		// it.
		if (GameCore.isKeyPressed(2)) {
			if (screen.playerX > 0) {
				screen.playerX -= 5;
			} else {
				screen.playerX = 0;
			}

			// The scroll target puts playerX halfWidth from the left edge, and playerY halfHeight
			// - quarterHeight from the top, not counting mapX and mapY.
			screen.scroller.targetX = screen.playerX - GameCanvas.halfWidth;
			refreshPending = false;
		} else if (GameCore.isKeyPressed(0)) {
			if (screen.playerX < screen.scrollRangeX) {
				screen.playerX += 5;
			} else {
				screen.playerX = screen.scrollRangeX;
			}

			screen.scroller.targetX = screen.playerX - GameCanvas.halfWidth;
			refreshPending = false;
		} else if (GameCore.isKeyPressed(1)) {
			if (screen.playerY > 0) {
				screen.playerY -= 5;
			} else {
				screen.playerY = 0;
			}

			screen.scroller.targetY = screen.playerY - GameCanvas.halfHeight + GameCanvas.quarterHeight;
			refreshPending = false;
		} else if (GameCore.isKeyPressed(3)) {
			if (screen.playerY < screen.mapHeight - 2 * screen.marginY) {
				screen.playerY += 5;
			} else {
				screen.playerY = screen.mapHeight - 2 * screen.marginY;
			}

			screen.scroller.targetY = screen.playerY - GameCanvas.halfHeight + GameCanvas.quarterHeight;
			refreshPending = false;
		}

		if (refreshPending) {
			screen.selectNearestPoint();
		}

		// Keys 12 and 5 confirm, but only when the menu holds more than Cancel. Key 13 cancels.
		// Each key handled here is consumed and released.
		if (!GameCore.keyHeld[12] && !GameCore.keyHeld[5]) {
			if (GameCore.keyHeld[13]) {
				screen.cancelButton.activate();
				GameCore.consumeKey(13);
				GameCore.releaseKey(13);
			}
		} else {
			if (screen.menuItems.size() > 1) {
				screen.confirmButton.activate();
			}

			GameCore.consumeKey(12);
			GameCore.releaseKey(12);
			GameCore.consumeKey(5);
			GameCore.releaseKey(5);
		}

		super.handleUseKey();
		this.scroller.step();
		// When the player's forceClose flag is set, the clan screen is shown.
		if (Pointer.player.forceClose) {
			GameCore.clanScreen.show();
		}

		// The popup text and buttons only advance once show has created popupEntry.
		if (this.popupEntry != null) {
			if (this.infoPanel != null) {
				this.infoPanel.advance();
			}

			for (int index = 0; index < this.menuItems.size(); ++index) {
				TimedButton button;
				(button = (TimedButton) this.menuItems.get(index)).tick();
			}
		}

	}

	public final void handleInput() {
		super.handleInput();
		// Dragging scrolls the map.
		if (GameCore.touchMoved[0]) {
			// The first move event of a drag records the touch and scroll start. Later events set
			// the scroll to the start minus the finger's travel, clamped to 0..maxX and 0..maxY.
			// Example: scroll 100 and a finger moving from x 50 to x 80 give 100 - 30 = 70.
			if (!this.dragging) {
				this.dragStartX = GameCore.touchX[0];
				this.dragStartY = GameCore.touchY[0];
				this.scrollStartX = this.scroller.posX;
				this.scrollStartY = this.scroller.posY;
				this.dragging = true;
			} else {
				this.scroller.posX = this.scrollStartX - (GameCore.touchX[0] - this.dragStartX);
				this.scroller.posY = this.scrollStartY - (GameCore.touchY[0] - this.dragStartY);
				if (this.scroller.posX < 0) {
					this.scroller.posX = 0;
				}

				if (this.scroller.posX > this.scroller.maxX) {
					this.scroller.posX = this.scroller.maxX;
				}

				if (this.scroller.posY < 0) {
					this.scroller.posY = 0;
				}

				if (this.scroller.posY > this.scroller.maxY) {
					this.scroller.posY = this.scroller.maxY;
				}

				this.scroller.targetX = this.scroller.posX;
				this.scroller.targetY = this.scroller.posY;
			}
		}

		// A finished drag, or a frame with no movement, ends the drag, so the next move starts a
		// new one from fresh positions.
		if (GameCore.touchDragged[0] || !GameCore.touchMoved[0]) {
			this.dragging = false;
			this.dragStartX = 0;
			this.dragStartY = 0;
		}

		// A touch point becomes a map point by adding the scroll and subtracting the map origin.
		// Only points strictly inside 0..scrollRangeX by 0..scrollRangeY move the cursor, which
		// then snaps to a nearby marker. So a drag that scrolls the view also moves the cursor.
		if (GameCore.touchDown[0] || GameCore.touchMoved[0]) {
			int localX = GameCore.touchX[0] + this.scroller.posX - this.mapX;
			int localY = GameCore.touchY[0] + this.scroller.posY - this.mapY;
			int testX = localX;
			WorldMapScreen screen = this;
			boolean inside;
			if (testX <= 0 || testX >= screen.scrollRangeX || localY <= 0 || localY >= screen.scrollRangeY) {
				inside = false;
			} else {
				inside = true;
			}

			if (inside) {
				this.playerX = GameCore.touchX[0] + this.scroller.posX - this.mapX;
				this.playerY = GameCore.touchY[0] + this.scroller.posY - this.mapY;
				this.selectNearestPoint();
			}
		}

	}

	/**
	 * True only for ids in specialPoints that are not the current map, so the current map always
	 * takes the ordinary prompt path.
	 */
	private static boolean isSpecialPoint(int index) {
		for (int i = 0; i < specialPoints.length; ++i) {
			if (index == specialPoints[i] && GameCore.currentMap.mapId != specialPoints[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs the base handling first. Command 0 (OK) shows a wait dialog and sends a list-map
	 * request with the selected index and mode. Command 1 (Cancel) shows the clan screen.
	 */
	public final void onPointerPress(int command, int value) {
		super.onPointerPress(command, value);
		switch (command) {
		case 0:
			GameCore.openDialog(Strings.waitText, false);
			CommandSender.getInstance().sendListMap(this.pointIndex, this.mode);
			GameCore.log("WorldMap commandPointer 0");
			break;
		case 1:
			GameCore.clanScreen.show();
		}

	}

	/**
	 * Drops all static state. cinitclone must run before another instance is used, because
	 * selectNearestPoint reads specialPoints.
	 */
	public static void clears() {
		pointerImage = null;
		minimapTiles = null;
		specialPoints = null;
		pointValues = null;
		refreshPending = false;
	}
}

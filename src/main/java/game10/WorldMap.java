/*
 * Scrollable world map screen. It draws minimap tiles, a pointer for each location, a bobbing
 * cursor icon and the selected location's name, then a popup with a message and Travel and Cancel
 * buttons. The cursor moves in 5-pixel steps by keys or jumps to a touched point.
 * snapToNearestLocation snaps it onto a location within 10 pixels and rebuilds the popup and
 * buttons for that location. Travel sends a map request with locationIndex and pointerMode, and
 * Cancel returns to the game view. Tiles, the pointer sprite, unlockedLocations and locationCosts
 * are static, so every instance shares them until clears nulls them.
 */
package game10;

import game10.com.team.sttt.Screen;

public final class WorldMap extends MainScreen {

	/**
	 * draw loads it when absent. It picks frame 0 for unlocked locations and 2 for locked ones,
	 * and alternates 1 and 0 for the current map.
	 */
	public static AnimFrame pointerSprite;

	/**
	 * Four tiles, or eight when Player.sceneMode is 2. draw loads any tile that is missing.
	 */
	private static GameImage[] minimapTiles;

	/**
	 * Sent unchanged with the travel request.
	 */
	public byte pointerMode = -1;
	private int mapX;
	private int mapY;
	private int mapWidth;
	private int mapHeight;
	private int scrollLimitX;
	private int scrollLimitY;
	private int cursorX;
	private int cursorY;
	/**
	 * marginY also bounds the cursor: the largest cursorY is mapHeight minus twice marginY.
	 */
	private int marginY = 60;
	private int marginX = 20;
	/**
	 * locationIndex indexes locationCoords and is the id used for map names and the travel
	 * request. lastLocationIndex keeps snapToNearestLocation from rebuilding the popup twice for
	 * the same location.
	 */
	private short locationIndex;
	private short lastLocationIndex;
	public static short[] unlockedLocations;
	public static int[] locationCosts;
	/**
	 * Each entry is an x, y offset from mapX, mapY, and an x of -1 marks an id with no pointer.
	 * resetTimer replaces this table with a 71-entry one.
	 */
	private int[][] locationCoords = {
			{ 24, 24 }, { 62, 39 }, { 43, 62 }, { 33, 90 }, { 42, 134 },

			{ 216, 226 }, { 220, 201 }, { 183, 213 }, { 137, 225 }, { 126, 197 },

			{ 63, 186 }, { 94, 165 }, { 94, 141 }, { 129, 131 }, { 102, 87 },
			{ 148, 105 }, { 203, 92 }, { 192, 124 }, { 223, 154 },

			{ 228, 74 }, { 223, 52 }, { 206, 31 }, { 226, 26 }, { 183, 44 }, { 149, 48 }, { 132, 31 }, { 144, 20 },

			{ -1, -1 }, { 26, 181 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
	private Scroller scroller;
	private MenuItem travelButton;
	private MenuItem cancelButton;

	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;

	private ObjectList menuItems;
	private int pointCount = 0;
	private int[][] pointOffsets;
	private TypewriterText popupText;
	private String popupMessage;

	private Npc popup;
	private static boolean needsRefresh;

	private int dragStartX;
	private int dragStartY;
	private int savedScrollX;
	private int savedScrollY;
	private boolean dragging;

	static {
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone() {
		// The array sizes follow sceneMode at call time. unlockedLocations becomes {0, 5, 9} and
		// locationCosts holds one zero, so, as set here, buildPopup shows a cost of 0 for every
		// location.
		minimapTiles = new GameImage[Player.sceneMode == 2 ? 8 : 4];
		WorldMap.unlockedLocations = new short[3];
		unlockedLocations[1] = 5;
		unlockedLocations[2] = 9;
		WorldMap.locationCosts = new int[1];
	}

	/**
	 * Reloads the minimap tiles, centers on the current map and opens the
	 * location popup.
	 */
	public final void show() {
		super.show();
		for (int tileIndex = 0; tileIndex < minimapTiles.length; tileIndex++) {
			// Every tile is reloaded each time the map is shown, not only tile 0 as in the
			// constructor.
			minimapTiles[tileIndex] = UiPainter.loadImage("/minimap/", "minimap_" + tileIndex);
		}
		// The current map id is used directly as an index into locationCoords, so it must be below
		// that table's length (71 after resetTimer).
		this.locationIndex = (short) GameCanvas.currentMap.mapId;
		resetTimer();
		initPointOffsets();
		cursorX = locationCoords[this.locationIndex][0];
		cursorY = locationCoords[this.locationIndex][1];
		this.snapToNearestLocation();
		// Here the scroll target is the cursor point itself. The constructor instead subtracts
		// half the screen and clamps.
		this.scroller.targetX = cursorX;
		this.scroller.targetY = cursorY;
		this.popup = new PopupNpc(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1, "6,3", null,
				"", null, 0, 0, false);
		// The selection is the current map, which isUnlocked never counts, so the popup names it.
		buildPopup((byte) 1);
		this.menuItems = new ObjectList();
		// Travel is offered only when the selected location differs from the current map.
		if (this.locationIndex != (short) GameCanvas.currentMap.mapId) {
			this.menuItems.add(this.travelButton);
		}
		this.menuItems.add(this.cancelButton);
		// Both buttons sit on the popup's bottom edge, 5 pixels left and right of the screen
		// centre. buildPopup must have set popupY and popupHeight first.
		this.travelButton.place(Screen.halfWidth - MenuItem.buttonWidth - 5,
				popupY + popupHeight - MenuItem.buttonHeight - 5, MenuItem.buttonWidth, MenuItem.buttonHeight,
				this.travelButton.label);
		this.cancelButton.place(Screen.halfWidth + 5, popupY + popupHeight - MenuItem.buttonHeight - 5,
				MenuItem.buttonWidth, MenuItem.buttonHeight, this.cancelButton.label);
	}

	public WorldMap() {
		this.scroller = new Scroller();
		this.menuItems = new ObjectList();
		if (Player.sceneMode == 2)
			minimapTiles = new GameImage[8];
		else
			minimapTiles = new GameImage[4];
		minimapTiles[0] = UiPainter.loadImage("/minimap/", "minimap_0");

		// The map size is derived from tile 0. For example, with 100 x 80 tiles and sceneMode not
		// 2: mapWidth = 20*2 + 200 = 240, mapHeight = (60 + 80)*2 = 280, scrollLimitX = 200,
		// scrollLimitY = 160.
		if (Player.sceneMode == 2) {
			mapWidth = marginX * 2 + (minimapTiles[0].getWidth() * 4);
			mapHeight = (marginY + minimapTiles[0].getHeight()) * 2;
			scrollLimitX = minimapTiles[0].getWidth() * 4;
			scrollLimitY = minimapTiles[0].getHeight() * 2;
		} else {
			mapWidth = marginX * 2 + (minimapTiles[0].getWidth() * 2);
			mapHeight = (marginY + minimapTiles[0].getHeight()) * 2;
			scrollLimitX = minimapTiles[0].getWidth() * 2;
			scrollLimitY = minimapTiles[0].getHeight() * 2;

		}

		// The map is centred on screen, offset by the margins, and never placed left of marginX or
		// above marginY / 3. For example, a 320-wide screen and mapWidth 240 give mapX = 20 + 40 =
		// 60.
		mapX = marginX + (Screen.screenWidth - mapWidth) / 2;
		mapY = marginY / 3 + (Screen.screenHeight - mapHeight) / 2;
		if (mapX < marginX)
			mapX = marginX;
		if (mapY < marginY / 3)
			mapY = marginY / 3;
		// Scrolling ranges over the part of the map that is wider or taller than the screen.
		this.scroller.setBounds(mapWidth - Screen.screenWidth, mapHeight - Screen.screenHeight, 0, 0);

		resetTimer();
		initPointOffsets();

		cursorX = locationCoords[0][0];
		cursorY = locationCoords[0][1];
		// The view starts with location 0 at the screen centre, clamped into the scroll range, and
		// the target is set to the same point.
		scroller.x = (cursorX - Screen.halfWidth);
		scroller.y = (cursorY - Screen.halfHeight);
		if (this.scroller.x < 0)
			this.scroller.x = 0;
		if (this.scroller.x > this.scroller.maxX)
			this.scroller.x = this.scroller.maxX;
		if (this.scroller.y < 0)
			this.scroller.y = 0;
		if (this.scroller.y > this.scroller.maxY)
			this.scroller.y = this.scroller.maxY;

		this.scroller.targetX = this.scroller.x;
		this.scroller.targetY = this.scroller.y;

		this.travelButton = new MenuItem(Strings.travelLabel, 0, this);
		this.cancelButton = new MenuItem(Strings.cancelLabel, 1, this);

		// popup is still null here, so snapping at most sets focusButton.
		this.snapToNearestLocation();
	}

	/**
	 * Sets how many pointers draw visits: 71 when sceneMode is 2, else 33. It also replaces
	 * locationCoords with the full 71-entry table, and snapToNearestLocation scans all 71 entries
	 * whatever pointCount is.
	 */
	private void resetTimer() {

		if (Player.sceneMode == 2) {
			pointCount = 71;
		} else {
			pointCount = 33;
		}

		locationCoords = new int[][] {
				{ 24, 24 }, { 62, 39 }, { 43, 62 }, { 33, 90 }, { 42, 134 },

				{ 216, 226 }, { 220, 201 }, { 183, 213 }, { 137, 225 }, { 126, 197 },

				{ 63, 186 }, { 94, 165 }, { 94, 141 }, { 129, 131 }, { 102, 87 },
				{ 148, 105 }, { 203, 92 }, { 192, 124 }, { 223, 154 },

				{ 228, 74 }, { 223, 52 }, { 206, 31 }, { 226, 26 }, { 183, 44 }, { 149, 48 }, { 132, 31 }, { 144, 20 },

				{ -1, -1 }, { 26, 181 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
				{ -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
				{ -1, -1 }, { 367, 43 }, { 269, 12 }, { -1, -1 }, { -1, -1 }, { 452, 33 }, { -1, -1 }, { 479, 89 },
				{ -1, -1 }, { -1, -1 }, { 480, 182 }, { 437, 215 }, { -1, -1 }, { -1, -1 }, { 341, 235 }, { -1, -1 },
				{ -1, -1 }, { 281, 192 }, { -1, -1 }, { -1, -1 }, { 284, 109 }, { 296, 67 }, { -1, -1 }, { -1, -1 },
				{ 429, 113 }, { -1, -1 }, { -1, -1 }, { 349, 145 }
		};
	}

	/**
	 * Places tiles in two rows, column by column: tile i goes to column i / 2 and row i % 2, each
	 * step being tile 0's width or height. Only sceneMode 2 or below sets it, and tile 0 must
	 * already be loaded.
	 */
	private void initPointOffsets() {

		if (Player.sceneMode <= 2) {
			pointOffsets = new int[][] {
					{ 0, 0 },
					{ 0, minimapTiles[0x00].getHeight() },
					{ minimapTiles[0x00].getWidth(), 0 },
					{ minimapTiles[0x00].getWidth(), minimapTiles[0x00].getHeight() },
					{ 2 * minimapTiles[0x00].getWidth(), 0 },
					{ 2 * minimapTiles[0x00].getWidth(), minimapTiles[0x00].getHeight() },
					{ 3 * minimapTiles[0x00].getWidth(), 0 },
					{ 3 * minimapTiles[0x00].getWidth(), minimapTiles[0x00].getHeight() } };
		}
	}

	/**
	 * Builds the popup text describing the selected world map location.
	 */
	private void buildPopup(byte popupType) {
		// Nothing is built until the popup NPC exists.
		if (popup == null) {
			return;
		}

		final short locationId = this.locationIndex;
		String popupBody;

		// Type 2 is for a location isUnlocked rejects that is not the current map, and type 1 is
		// for the current map. Any other type (0) asks whether to travel for the cost in
		// locationCosts, or for 0 when the id is past that array.
		if (popupType == 2)
			popupBody = Strings.worldMapTexts[0] + " " + TileMap.getMapName(locationId) + ". "
					+ Strings.worldMapTexts[1] + ".";
		else if (popupType == 1)
			popupBody = Strings.worldMapTexts[2] + ", " + TileMap.getMapName(locationId) + ".";
		else
			popupBody = Strings.worldMapTexts[3] + " " + TileMap.getMapName(locationId) + " "
					+ Strings.worldMapTexts[4] + " "
					+ ((locationId < WorldMap.locationCosts.length) ? WorldMap.locationCosts[locationId] : 0) + " "
					+ Strings.currencyLabel + "?";

		this.popupMessage = popupBody;

		// The width is at least half the screen and grows to the text width plus 20. The height is
		// fixed at 70.
		this.popupWidth = Screen.halfWidth;
		if (this.popupWidth < Fonts.regular.stringWidth(this.popupMessage) + 20) {
			this.popupWidth = Fonts.regular.stringWidth(this.popupMessage) + 20;
		}
		this.popupHeight = 70;

		// Centered horizontally near the bottom of the screen
		this.popupX = Screen.halfWidth - popupWidth / 2;
		// The bottom edge sits 5 pixels above the screen's bottom.
		this.popupY = Screen.screenHeight - popupHeight - 5;

		this.popupText = new TypewriterText();
		// The text starts 10 pixels in and one font line lower, below the title that paintPopup
		// draws.
		this.popupText.start(this.popupMessage, 0, popupX + 10, popupY + 10 + GameCanvas.fontHeight, popupWidth,
				Fonts.regular);
	}

	/**
	 * Locations are scanned in order, and the first with both axis distances under 10 pixels wins.
	 * For example, a cursor at (30, 28) is 6 and 4 away from (24, 24), so it snaps there and
	 * selects location 0. A matched entry with a coordinate of 0 or less (the -1 placeholders)
	 * moves the cursor but leaves the selection unchanged.
	 */
	private void snapToNearestLocation() {
		// Find if we're near a location
		for (int locationIndex = 0; locationIndex < this.locationCoords.length; ++locationIndex) {
			// Check if close to a location point (within 10px)
			if (MathUtil.abs(cursorX - locationCoords[locationIndex][0]) < 10
					&& MathUtil.abs(cursorY - locationCoords[locationIndex][1]) < 10) {
				// Snap to the location
				cursorX = locationCoords[locationIndex][0];
				cursorY = locationCoords[locationIndex][1];
				if (this.cursorX <= 0 || this.cursorY <= 0) {
					return;
				}
				this.locationIndex = (short) locationIndex;
				// Without a popup, an unlocked location other than the current map only gets
				// Travel focused. With one, the type 0 popup and its Travel and Cancel buttons are
				// rebuilt once per new location.
				if (WorldMap.isUnlocked(this.locationIndex)) {
					if (this.popup == null) {
						if (this.locationIndex != (short) GameCanvas.currentMap.mapId) {
							this.focusButton = this.travelButton;
							return;
						}
					} else {
						if (this.locationIndex == this.lastLocationIndex) {
							return;
						}
						buildPopup((byte) 0);
						this.menuItems = new ObjectList();
						if (this.locationIndex != (short) GameCanvas.currentMap.mapId) {
							this.menuItems.add(this.travelButton);
						}
						this.menuItems.add(this.cancelButton);
						this.lastLocationIndex = this.locationIndex;
						return;
					}
				} else {
					// Locations isUnlocked rejects, including the current map, clear the focus
					// when there is no popup. Otherwise they get a type 2 or type 1 message and
					// only a Cancel button.
					if (this.popup == null) {
						this.focusButton = null;
						return;
					}
					if (this.locationIndex == this.lastLocationIndex) {
						return;
					}
					if (GameCanvas.currentMap.mapId != locationIndex) {
						buildPopup((byte) 2);
					} else {
						buildPopup((byte) 1);
					}
					this.menuItems = new ObjectList();
					this.menuItems.add(this.cancelButton);
					this.lastLocationIndex = this.locationIndex;
					return;
				}
				return;
			}
		}
	}

	/**
	 * Layers are drawn in this order: background, tiles, pointers, cursor, name label, base
	 * screen, then the popup. Any exception is printed and ends that frame's drawing.
	 */
	public final void draw(ScaledGraphics h) {
		try {

			h.setColor(-15463396);
			h.fillRectScaled(0, 0, Screen.screenWidth, Screen.screenHeight);

			// Tile, pointer, cursor and label positions below are map coordinates, shifted here by
			// the scroll offset.
			h.translate(-scroller.x, -scroller.y);

			for (int minimapTileIndex = 0; minimapTileIndex < minimapTiles.length; ++minimapTileIndex) {
				if (minimapTiles[minimapTileIndex] != null) {
					h.drawImage(minimapTiles[minimapTileIndex], mapX + pointOffsets[minimapTileIndex][0],
							mapY + pointOffsets[minimapTileIndex][1], 0);
				} else {
					// A missing tile is loaded instead of drawn, so it appears from the next
					// frame.
					minimapTiles[minimapTileIndex] = UiPainter.loadImage("/minimap/",
							"minimap_" + minimapTileIndex);
				}
			}

			// Draw location pointers
			for (int locationIndex = 0; locationIndex < pointCount; ++locationIndex) {
				int pointerFrame = 0;
				// For example, for the current map, frameCounter 26 gives 26 % 14 = 12, so frame 0
				// shows that frame; remainders 0 to 11 show frame 1.
				int disabledFrame = isUnlocked(locationIndex) ? 0 : 2;
				pointerFrame = disabledFrame;

				// Highlight current location
				if (GameCanvas.currentMap.mapId == locationIndex) {
					if (GameCanvas.frameCounter % 14 < 12) {
						pointerFrame = 1;
					} else {
						pointerFrame = 0;
					}
				}

				// Only draw valid pointers
				if (locationCoords[locationIndex][0] != -1) {
					if (pointerSprite != null && pointerSprite.image != null) {
						pointerSprite.drawFrameSimple(pointerFrame, mapX + locationCoords[locationIndex][0],
								mapY + locationCoords[locationIndex][1], 3, h);
					} else {
						// When the sheet is missing, it is loaded and that pointer is skipped this
						// frame.
						pointerSprite = UiPainter.loadTileSheet("/minimap/",
								"minimap_pointer", 3);
					}
				}
			}

			// Draw the cursor icon
			int cursorOffset = GameCanvas.frameCounter % 6 - 5;
			h.drawImage(UiPainter.iconHeart, mapX + cursorX, mapY + cursorY + cursorOffset, 40);

			// Draw location name
			if (this.locationIndex > -1 && this.locationCoords[this.locationIndex][0] != -1) {
				if (this.locationCoords[this.locationIndex][1] != -1) {
					int labelX = this.mapX + this.locationCoords[this.locationIndex][0];
					int labelY = this.mapY + this.locationCoords[this.locationIndex][1] + 3;
					Fonts.label.drawString(h, TileMap.getMapName(this.locationIndex), labelX,
							labelY + pointerSprite.frameHeight / 2, 2, Fonts.labelStyle);
				}

			}

			super.draw(h);
			this.paintPopup(h);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Renders the location popup with its buttons.
	 */
	private void paintPopup(ScaledGraphics g) {
		if (this.popup == null) {
			return;
		}

		GameCanvas.renderHud(g);

		// Background + border
		int popupLeft = this.popupX;
		int popupTop = this.popupY;
		UiPainter.drawFramedBox(g, popupLeft, popupTop, this.popupWidth, this.popupHeight,
				true);

		// NPC icon
		this.popup.paintIcon(g, popupLeft, popupTop);

		// Title (NPC name)
		UiPainter.drawTitle(g, this.popup.name, popupLeft + 5, popupTop + GameCanvas.fontHeight, 0);

		// Typewriter body text
		if (this.popupText != null) {
			this.popupText.paint(g, 0);
		}
		GameCanvas.renderHud(g);
		// Buttons inside popup (Travel / Cancel)
		for (int itemIndex = 0; itemIndex < this.menuItems.size(); ++itemIndex) {
			MenuItem item = (MenuItem) this.menuItems.get(itemIndex);
			item.update(g, item.left, item.top);
		}
	}

	public final void update() {
		// Handle keyboard navigation for map cursor
		needsRefresh = true;
		if (GameCanvas.isDirectionHeld(2)) {
			// Move left
			if (cursorX > 0) {
				cursorX -= 5;
			} else {
				cursorX = 0;
			}
			// Horizontal scrolling keeps the cursor at the screen centre.
			this.scroller.targetX = this.cursorX - Screen.halfWidth;
			needsRefresh = false;
		} else if (GameCanvas.isDirectionHeld(0)) {
			// Move right
			if (this.cursorX < this.scrollLimitX) {
				this.cursorX += 5;
			} else {
				this.cursorX = this.scrollLimitX;
			}
			this.scroller.targetX = this.cursorX - Screen.halfWidth;
			needsRefresh = false;
		} else if (GameCanvas.isDirectionHeld(1)) {
			// Move up
			if (cursorY > 0) {
				cursorY -= 5;
			} else {
				cursorY = 0;
			}
			// The vertical target puts the cursor halfHeight minus quarterHeight pixels below the
			// view's top, before mapY is added.
			this.scroller.targetY = this.cursorY - Screen.halfHeight + Screen.quarterHeight;
			needsRefresh = false;
		} else if (GameCanvas.isDirectionHeld(3)) {
			// Move down
			if (this.cursorY < this.mapHeight - this.marginY * 2) {
				cursorY += 5;
			} else {
				cursorY = this.mapHeight - this.marginY * 2;
			}
			this.scroller.targetY = this.cursorY - Screen.halfHeight + Screen.quarterHeight;
			needsRefresh = false;
		}
		if (needsRefresh) {
			this.snapToNearestLocation();
		}

		// Handle button clicks
		if (!GameCanvas.keyPressed[12] && !GameCanvas.keyPressed[5]) {
			if (GameCanvas.keyPressed[13]) {
				this.cancelButton.activate();
				GameCanvas.clearKeyPressed(13);
				GameCanvas.clearKeyHeld(13);
			}
		} else {
			if (this.menuItems.size() > 1) {
				this.travelButton.activate();
			}
			GameCanvas.clearKeyPressed(12);
			GameCanvas.clearKeyHeld(12);
			GameCanvas.clearKeyPressed(5);
			GameCanvas.clearKeyHeld(5);
		}
		super.handleInput();
		this.scroller.step();
		// A dead main player sends the screen back to the game view.
		if (GameScreen.mainPlayer.dead) {
			GameCanvas.gameView.show();
		}

		if (this.popup != null) {
			if (this.popupText != null) {
				this.popupText.tick();
			}
			// Button clicks are handled only while a popup exists.
			for (int itemIndex = 0; itemIndex < this.menuItems.size(); ++itemIndex) {
				MenuItem item = (MenuItem) this.menuItems.get(itemIndex);
				item.handleClick();
			}
		}
	}

	/**
	 * Checks if a world map location is unlocked for the player.
	 * 
	 * @param locationId the location id to check
	 * @return true if the location is unlocked, false otherwise
	 */
	private static boolean isUnlocked(int locationId) {
		// For example, with unlockedLocations {0, 5, 9} and current map 5, isUnlocked(9) is true,
		// isUnlocked(5) is false, and any unlisted id is false.
		for (int unlockIndex = 0; unlockIndex < WorldMap.unlockedLocations.length; ++unlockIndex) {
			if (locationId == WorldMap.unlockedLocations[unlockIndex]
					&& GameCanvas.currentMap.mapId != WorldMap.unlockedLocations[unlockIndex]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handle clicks from the Travel / Cancel buttons inside the world map popup.
	 */
	public final void onPress(int actionId, int itemIndex) {
		// The base handler runs first. Travel shows a waiting message and returns right after
		// sending the request.
		super.onPress(actionId, itemIndex);
		switch (actionId) {
			case 0: { // Travel
				GameCanvas.showWaiting(Strings.waitMessage, false);
				CommandSender.getInstance().sendListMap(this.locationIndex, this.pointerMode);
				GameCanvas.log("WorldMap commandPointer 0");
				return;
			}
			case 1: { // Cancel
				GameCanvas.gameView.show();
				break;
			}
		}
	}

	public final void updateButtons() {

		super.updateButtons();
		// The first frame of a touch hold records the touch point and the scroll. Later frames
		// scroll by the finger's movement from there, clamped to the scroll range.
		if (GameCanvas.pointerHeld[0]) {
			if (!dragging) {
				dragStartX = GameCanvas.touchX[0];
				dragStartY = GameCanvas.touchY[0];
				savedScrollX = scroller.x;
				savedScrollY = scroller.y;
				dragging = true;
			} else {
				// For example, a hold that started at x 100 with scroll 50 and is now at x 70
				// gives scroll 50 - (-30) = 80.
				int deltaX = GameCanvas.touchX[0] - dragStartX;
				int deltaY = GameCanvas.touchY[0] - dragStartY;
				scroller.x = savedScrollX - deltaX;
				scroller.y = savedScrollY - deltaY;
				if (scroller.x < 0) {
					scroller.x = 0;
				}
				if (scroller.x > scroller.maxX) {
					scroller.x = scroller.maxX;
				}
				if (scroller.y < 0) {
					scroller.y = 0;
				}
				if (scroller.y > scroller.maxY) {
					scroller.y = scroller.maxY;
				}
				// The target is set to the dragged position as well.
				scroller.targetX = scroller.x;
				scroller.targetY = scroller.y;

			}
		}
		// Releasing, or not holding, ends the drag, so the next hold starts a new one.
		if (GameCanvas.pointerReleased[0] || !GameCanvas.pointerHeld[0]) {
			dragging = false;
			dragStartX = 0;
			dragStartY = 0;
		}
		// Any press or hold also moves the cursor to the touched map point when it lies strictly
		// inside the scroll limits, then snaps. This runs during drags too.
		if (GameCanvas.pointerPressed[0] || GameCanvas.pointerHeld[0]) {
			int adjustedX = GameCanvas.touchX[0] + scroller.x - this.mapX;
			int adjustedY = GameCanvas.touchY[0] + scroller.y - this.mapY;

			boolean withinBounds = false;
			if (adjustedX > 0 && adjustedX < this.scrollLimitX) {
				if (adjustedY > 0 && adjustedY < this.scrollLimitY) {
					withinBounds = true;
				}
			}
			if (withinBounds) {
				cursorX = GameCanvas.touchX[0] + scroller.x - this.mapX;
				cursorY = GameCanvas.touchY[0] + scroller.y - this.mapY;
				snapToNearestLocation();
			}
		}
	}

	/**
	 * Nulls the shared static state. cinitclone rebuilds minimapTiles, unlockedLocations and
	 * locationCosts; the constructor rebuilds only minimapTiles, yet isUnlocked reads
	 * unlockedLocations.
	 */
	public static void clears() {
		pointerSprite = null;
		minimapTiles = null;
		unlockedLocations = null;
		locationCosts = null;
		needsRefresh = false;
	}

}

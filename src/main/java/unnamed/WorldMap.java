/*
 * Draws a scrollable world map from minimap tiles, with a pointer for each location, a bobbing
 * cursor and a popup about the location under the cursor. The cursor moves 5 pixels per tick with
 * the direction keys or jumps to a touch point. snapToLocation then locks it onto a location
 * within 10 pixels and rebuilds the popup text and buttons: for keys once movement stops, for
 * touches at once. The travel button dispatches the snapped index and the close button returns to
 * the game menu. Tile images, marked locations and level costs are static; initStatics sets them
 * at class load and clears releases them.
 */
package unnamed;

import com.team.sttt.Config;

public final class WorldMap extends GameScreen3 {
	public static AnimatedSprite pointerImage;
	private static GameImage[] minimapTiles;
	/**
	 * Sent with the location index on travel. The constructor sets it to -1 and nothing here
	 * changes it.
	 */
	public byte state11;
	private int mapX;
	private int mapY;
	private int mapWidth;
	private int mapHeight;
	private int viewWidth;
	private int viewHeight;
	private int currentX;
	private int currentY;
	/**
	 * These margins widen the map size used for scrolling and offset where the tiles are drawn;
	 * marginY offsets it by a third of its value.
	 */
	private int marginX;
	private int marginY;
	private short locationIndex;
	/**
	 * Remembers the location the popup was last built for, so the popup is not rebuilt while the
	 * cursor rests there.
	 */
	private short lastLocationIndex;
	public static short[] markedIndexes;
	public static int[] levelCosts;
	private int[][] locationCoords;
	private SmoothScroller scroller;
	private MenuItem travelButton;
	private MenuItem cancelButton;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private ObjectList buttonList;
	private int locationCount;
	private int[][] tileOffsets;
	private TypewriterText popupText;
	private String popupMessage;
	private Character popupPanel;
	/**
	 * Set at the start of each tick and cleared while a direction key is held.
	 */
	private static boolean needsRefresh;
	private int dragStartX;
	private int dragStartY;
	private int dragStartScrollX;
	private int dragStartScrollY;
	private boolean dragging;

	static {
		// Runs once at class load, so the static tables exist before any instance.
		Static.regClass(61);
		initStatics();
	}

	public WorldMap() {
		state11 = (byte)(-1);
		marginX = 20;
		marginY = 60;
		locationCoords = new int[][] { {24, 24}, {62, 39}, {43, 62}, {33, 90},
			{42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197},
			{63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105},
			{203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31},
			{226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1},
			{26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}
		};
		scroller = new SmoothScroller();
		buttonList = new ObjectList();
		locationCount = 0;
		if(PlayerCharacter.mode == (byte)2) {
			// Mode 2 uses eight tiles in a 4-by-2 grid; other modes use four tiles in a 2-by-2
			// grid.
			minimapTiles = new GameImage[8];
		} else {
			minimapTiles = new GameImage[4];
		}
		minimapTiles[0] = HudRenderer.loadImage("/minimap/", "minimap_0");
		if(PlayerCharacter.mode == (byte)2) {
			// Sizes come from tile 0 alone. Outside mode 2 with 128-pixel tiles, mapWidth is
			// 2*(20+128)=296 and mapHeight is 2*(60+128)=376, with a 256-by-256 view.
			mapWidth = 2 * marginX + 4 * minimapTiles[0].getWidth();
			mapHeight = 2 * (marginY + minimapTiles[0].getHeight());
			viewWidth = 4 * minimapTiles[0].getWidth();
			viewHeight = 2 * minimapTiles[0].getHeight();
		} else {
			mapWidth = 2 * (marginX + minimapTiles[0].getWidth());
			mapHeight = 2 * (marginY + minimapTiles[0].getHeight());
			viewWidth = 2 * minimapTiles[0].getWidth();
			viewHeight = 2 * minimapTiles[0].getHeight();
		}
		// Centres the map and keeps it no further left than marginX and no higher than marginY/3.
		// A 240-pixel screen with a 296-pixel map gives 20+(240-296)/2 = -8, which is clamped to
		// 20.
		mapX = marginX + (Config.screenWidth - mapWidth) / 2;
		mapY = marginY / 3 + (Config.screenHeight - mapHeight) / 2;
		if(mapX < marginX) {
			mapX = marginX;
		}
		if(mapY < marginY / 3) {
			mapY = marginY / 3;
		}
		// The scroll range passed is how far the map exceeds the screen on each axis.
		scroller.setBounds(mapWidth - Config.screenWidth, mapHeight - Config.screenHeight, 0, 0);
		resetTimer();
		initTileOffsets();
		currentX = locationCoords[0][0];
		currentY = locationCoords[0][1];
		// Centres the view on location 0, clamped to the scroll range. With x 24 and centerX 120,
		// the raw -96 becomes 0. The targets are set equal to the clamped position.
		scroller.posX = currentX - Config.centerX;
		scroller.posY = currentY - Config.centerY;
		if(scroller.posX < 0) {
			scroller.posX = 0;
		}
		if(scroller.posX > scroller.maxX) {
			scroller.posX = scroller.maxX;
		}
		if(scroller.posY < 0) {
			scroller.posY = 0;
		}
		if(scroller.posY > scroller.maxY) {
			scroller.posY = scroller.maxY;
		}
		scroller.targetX = scroller.posX;
		scroller.targetY = scroller.posY;
		travelButton = new MenuItem(Constants.travelText, 0, this);
		cancelButton = new MenuItem(Constants.closeText, 1, this);
		// popupPanel is still null here, so snapping only moves the cursor and sets focus.
		snapToLocation();
	}
	public final void onShow() {
		super.onShow();
		// All tiles are reloaded on every show.
		for(int i = 0; i < minimapTiles.length; i++) {
			minimapTiles[i] = HudRenderer.loadImage("/minimap/", "minimap_" + i);
		}
		locationIndex = (short)GameScreen.infoPanel.mapId;
		resetTimer();
		initTileOffsets();
		currentX = locationCoords[locationIndex][0];
		currentY = locationCoords[locationIndex][1];
		snapToLocation();
		scroller.targetX = currentX;
		scroller.targetY = currentY;
		// buildPopup returns early without this NPC, so it must be created first.
		popupPanel = new NpcCharacter(36, 0, (byte)2, (byte)0, (short)1005, Constants.npcNames[5], (byte)(-1), "6,3",
			null, "", null, 0, 0, false);
		buildPopup((byte)0);
		buttonList = new ObjectList();
		// Travel is offered only when the cursor is not on the current map; the close button is
		// always last.
		if(locationIndex != (short)GameScreen.infoPanel.mapId) {
			buttonList.add(travelButton);
		}
		buttonList.add(cancelButton);
		// The buttons sit side by side around the screen centre, 5 pixels above the popup's bottom
		// edge. This reads popupY and popupHeight, so buildPopup must have run first.
		travelButton.setBounds(Config.centerX - MenuItem.buttonWidth - 5,
			popupY + popupHeight - MenuItem.buttonHeight - 5, MenuItem.buttonWidth, MenuItem.buttonHeight,
			travelButton.label);
		cancelButton.setBounds(Config.centerX + 5,
			popupY + popupHeight - MenuItem.buttonHeight - 5, MenuItem.buttonWidth, MenuItem.buttonHeight,
			cancelButton.label);
	}
	private void initTileOffsets() {
		// Offsets run column by column: even indexes are the top row, odd indexes the bottom row,
		// with columns at 0 to 3 tile widths. Four tiles fill only the first two columns.
		if(PlayerCharacter.mode <= (byte)2) {
			tileOffsets = new int[][] { {0, 0}, {0, minimapTiles[0].getHeight()},
				{minimapTiles[0].getWidth(), 0}, {minimapTiles[0].getWidth(), minimapTiles[0].getHeight()},
				{2 * minimapTiles[0].getWidth(), 0}, {2 * minimapTiles[0].getWidth(), minimapTiles[0].getHeight()},
				{3 * minimapTiles[0].getWidth(), 0}, {3 * minimapTiles[0].getWidth(), minimapTiles[0].getHeight()}
			};
		}
	}
	// Sets the location count and coordinates for the current map mode.
	private void resetTimer() {
		// Mode 2 draws all 71 entries of this table; other modes draw only the first 33. Entries
		// of -1,-1 get no pointer.
		if(PlayerCharacter.mode == (byte)2) {
			locationCount = 71;
		} else {
			locationCount = 33;
		}
		locationCoords = new int[][] { {24, 24}, {62, 39}, {43, 62}, {33, 90},
			{42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197},
			{63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105},
			{203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31},
			{226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1},
			{26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
			{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
			{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
			{367, 43}, {269, 12}, {-1, -1}, {-1, -1}, {452, 33}, {-1, -1},
			{479, 89}, {-1, -1}, {-1, -1}, {480, 182}, {437, 215}, {-1, -1},
			{-1, -1}, {341, 235}, {-1, -1}, {-1, -1}, {281, 192}, {-1, -1},
			{-1, -1}, {284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113},
			{-1, -1}, {-1, -1}, {349, 145}
		};
	}
	// Snaps the cursor to a location within 10 pixels and updates the popup and buttons.
	private void snapToLocation() {
		// The first entry within 10 pixels on both axes wins. A cursor at (30,20) matches location
		// 0 at (24,24), with gaps of 6 and 4, and jumps there. A match with a coordinate not above
		// 0 ends the search and leaves locationIndex unchanged.
		for(int i = 0; i < locationCoords.length; i++) {
			if(MathUtil.abs(currentX - locationCoords[i][0]) < 10 && MathUtil.abs(currentY - locationCoords[i][1]) < 10) {
				currentX = locationCoords[i][0];
				currentY = locationCoords[i][1];
				if(currentX > 0 && currentY > 0) {
					locationIndex = (short)i;
					// For a marked location, with a popup the cost prompt is built with travel and
					// close buttons, unless it is already showing. Without a popup, the travel
					// button gets focus.
					if(isMarked(locationIndex)) {
						if(popupPanel != null) {
							if(locationIndex == lastLocationIndex) {
								break;
							}
							buildPopup((byte)0);
							buttonList = new ObjectList();
							if(locationIndex != (short)GameScreen.infoPanel.mapId) {
								buttonList.add(travelButton);
							}
							buttonList.add(cancelButton);
							lastLocationIndex = locationIndex;
							return;
						}
						if(locationIndex != (short)GameScreen.infoPanel.mapId) {
							focusedButton = travelButton;
							break;
						}
						break;
					}
					// For an unmarked location, the popup uses type 1 for the current map and type
					// 2 otherwise, with only the close button.
					if(popupPanel == null) {
						focusedButton = null;
						return;
					}
					if(locationIndex == lastLocationIndex) {
						break;
					}
					if(GameScreen.infoPanel.mapId != i) {
						buildPopup((byte)2);
					} else {
						buildPopup((byte)1);
					}
					buttonList = new ObjectList();
					buttonList.add(cancelButton);
					lastLocationIndex = locationIndex;
					return;
				}
				return;
			}
		}
	}
	private void buildPopup(byte panelType) {
		if(popupPanel == null) {
			return;
		}
		WorldMap wm = this;
		short loc = locationIndex;
		String msg;
		// Types 2 and 1 only name the location. Type 0 adds a cost from levelCosts, or 0 when the
		// table has no entry for that index; with the one-entry array from initStatics, that is
		// every index above 0.
		if(panelType == (byte)2) {
			msg = Constants.travelMessages[0] + " " + GameMap.getMapName(loc) + ". " + Constants.travelMessages[1] + ".";
		} else if(panelType == (byte)1) {
			msg = Constants.travelMessages[2] + ", " + GameMap.getMapName(loc) + ".";
		} else {
			int cost = levelCosts.length > loc ? levelCosts[loc] : 0;
			msg = Constants.travelMessages[3] + " " + GameMap.getMapName(loc) + " " + Constants.travelMessages[4] + " " + cost + " " + Constants.currencyName + "?";
		}
		wm.popupMessage = msg;
		// The popup is at least half the screen wide and widens to the text width plus 20. It is
		// centred, 70 tall and 5 pixels above the bottom. With centerX 120 and 150-pixel text it
		// is 170 wide and starts at x 35.
		popupWidth = Config.centerX;
		if(popupWidth < Font.normal.getWidth(popupMessage) + 20) {
			popupWidth = Font.normal.getWidth(popupMessage) + 20;
		}
		popupHeight = 70;
		popupX = Config.centerX - popupWidth / 2;
		popupY = Config.screenHeight - popupHeight - 5;
		// A new typewriter is created on each rebuild, restarting the text; tick advances it.
		popupText = new TypewriterText();
		popupText.init(popupMessage, 0, popupX + 10, popupY + 10 + GameScreen.lineHeight, popupWidth, Font.normal);
	}
	private void drawPopup(GraphicsWrapper g) {
		if(popupPanel != null) {
			GameScreen.applyCameraClip(g);
			HudRenderer.drawFramedBox(g, popupX, popupY, popupWidth, popupHeight, true);
			popupPanel.paintAt(g, popupX, popupY);
			HudRenderer.drawShadowText(g, popupPanel.name, popupX + 5,
				popupY + GameScreen.lineHeight, 0);
			if(popupText != null) {
				popupText.draw(g, 0);
			}
			GameScreen.applyCameraClip(g);
			for(int i = 0; i < buttonList.size(); i++) {
				MenuItem b = (MenuItem)buttonList.get(i);
				b.render(g, b.posX, b.posY);
			}
		}
	}
	public final void renderOverlay(GraphicsWrapper g) {
		try {
			// Any exception while drawing is caught and printed, so it does not leave this method.
			g.setColor(-15463396);
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			// After this translate, drawing uses map coordinates shifted by the scroll position.
			g.translate(-scroller.posX, -scroller.posY);
			GraphicsWrapper wrapper = g;
			WorldMap wm = this;

			for(int j = 0; j < minimapTiles.length; j++) {
				if(minimapTiles[j] != null) {
					wrapper.drawImage(minimapTiles[j], wm.mapX + wm.tileOffsets[j][0],
						wm.mapY + wm.tileOffsets[j][1], 0);
				} else {
					// A missing tile is loaded here and drawn from the next frame.
					minimapTiles[j] = HudRenderer.loadImage("/minimap/", "minimap_" + j);
				}
			}

			for(int i = 0; i < locationCount; i++) {
				int locFrame = 0;
				// Frame 0 marks travel targets and frame 2 the other locations. The current map
				// blinks: frame 1 for 12 of every 14 frames, frame 0 for the other 2.
				int locType = isMarked(i) ? 0 : 2;
				if(GameScreen.infoPanel.mapId == i) {
					if((GameScreen.frameCounter % 14) < 12) {
						locType = 1;
					} else {
						locType = 0;
					}
				}
				if(locationCoords[i][0] != -1) {
					// The pointer sprite is loaded lazily, and the location that triggers the load
					// gets no pointer that frame.
					if(pointerImage == null || pointerImage.image == null) {
						pointerImage = HudRenderer.loadFrame("/minimap/", "minimap_pointer", 3);
					} else {
						pointerImage.drawFrameDirect(locType, mapX + locationCoords[i][0],
							mapY + locationCoords[i][1], 3, g);
					}
				}
			}

			// The offset cycles from -5 to 0 over 6 frames, so the cursor icon bobs above its
			// point.
			int offsetY = (GameScreen.frameCounter % 6) - 5;
			g.drawImage(HudRenderer.panelIcon, mapX + currentX, mapY + currentY + offsetY, 40);
			// The selected location's name is written just below its pointer, half a pointer frame
			// lower.
			if(locationIndex > -1 && locationCoords[locationIndex][0] != -1 &&
				locationCoords[locationIndex][1] != -1) {
				int labelX = mapX + locationCoords[locationIndex][0];
				int labelY = mapY + locationCoords[locationIndex][1] + 3;
				Font.small.drawString(g, GameMap.getMapName(locationIndex), labelX,
					labelY + pointerImage.frameHeight / 2, 2, Font.labelColor);
			}
			super.renderOverlay(g);
			drawPopup(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void tick() {
		// Only one direction is applied per tick, checked in the order 2, 0, 1, 3. Snapping
		// happens only on ticks with no direction held.
		needsRefresh = true;
		if(GameScreen.isDirectionHeld(2)) {
			if(currentX > 0) {
				currentX -= 5;
			} else {
				currentX = 0;
			}
			scroller.targetX = currentX - Config.centerX;
			needsRefresh = false;
		} else if(GameScreen.isDirectionHeld(0)) {
			if(currentX < viewWidth) {
				currentX += 5;
			} else {
				currentX = viewWidth;
			}
			scroller.targetX = currentX - Config.centerX;
			needsRefresh = false;
		} else if(GameScreen.isDirectionHeld(1)) {
			if(currentY > 0) {
				currentY -= 5;
			} else {
				currentY = 0;
			}
			// Vertical scroll targets add headerHeight; horizontal ones do not.
			scroller.targetY = currentY - Config.centerY + Config.headerHeight;
			needsRefresh = false;
		} else if(GameScreen.isDirectionHeld(3)) {
			// The lower limit, mapHeight minus both vertical margins, equals two tile heights, the
			// same as viewHeight.
			if(currentY < mapHeight - 2 * marginY) {
				currentY += 5;
			} else {
				currentY = mapHeight - 2 * marginY;
			}
			scroller.targetY = currentY - Config.centerY + Config.headerHeight;
			needsRefresh = false;
		}
		if(needsRefresh) {
			snapToLocation();
		}
		if(GameScreen.keyDown[12] || GameScreen.keyDown[5]) {
			// Keys 12 and 5 travel only when the list holds two buttons, which means the travel
			// button was added. Both key states are cleared so one press acts once.
			if(buttonList.size() > 1) {
				travelButton.onClick();
			}
			GameScreen.clearKeyAt(12);
			GameScreen.clearKeyDown(12);
			GameScreen.clearKeyAt(5);
			GameScreen.clearKeyDown(5);
		} else if(GameScreen.keyDown[13]) {
			cancelButton.onClick();
			GameScreen.clearKeyAt(13);
			GameScreen.clearKeyDown(13);
		}
		super.handleInput();
		scroller.step();
		// While the player is dying, the game menu is shown.
		if(GameScreen4.myPlayer.isDying) {
			GameScreen.gameMenu.show();
		}
		// The text reveal and button clicks are processed only after onShow has created the popup.
		if(popupPanel != null) {
			if(popupText != null) {
				popupText.typeNext();
			}
			for(int i = 0; i < buttonList.size(); i++) {
				MenuItem b = (MenuItem)buttonList.get(i);
				b.checkClick();
			}
		}
	}
	public final void handleDrag() {
		super.handleDrag();
		// The first move sample records the finger and scroll start. Later samples move the scroll
		// opposite to the finger: a finger moving from x 100 to 130 with the scroll starting at 40
		// gives posX 10. The result is clamped and copied to the targets.
		if(GameScreen.pointerMoved[0]) {
			if(!dragging) {
				dragStartX = GameScreen.touchX[0];
				dragStartY = GameScreen.touchY[0];
				dragStartScrollX = scroller.posX;
				dragStartScrollY = scroller.posY;
				dragging = true;
			} else {
				scroller.posX = dragStartScrollX - (GameScreen.touchX[0] - dragStartX);
				scroller.posY = dragStartScrollY - (GameScreen.touchY[0] - dragStartY);
				if(scroller.posX < 0) {
					scroller.posX = 0;
				}
				if(scroller.posX > scroller.maxX) {
					scroller.posX = scroller.maxX;
				}
				if(scroller.posY < 0) {
					scroller.posY = 0;
				}
				if(scroller.posY > scroller.maxY) {
					scroller.posY = scroller.maxY;
				}
				scroller.targetX = scroller.posX;
				scroller.targetY = scroller.posY;
			}
		}
		// A release, or a sample without movement, ends the drag, so the next move sets a new
		// anchor.
		if(GameScreen.pointerReleased[0] || !GameScreen.pointerMoved[0]) {
			dragging = false;
			dragStartX = 0;
			dragStartY = 0;
		}
		// A touch or move strictly inside the view area, in map coordinates, also moves the cursor
		// there and snaps it.
		if(GameScreen.pointerDown[0] || GameScreen.pointerMoved[0]) {
			boolean inMap = false;
			int relX = GameScreen.touchX[0] + scroller.posX - mapX;
			int relY = GameScreen.touchY[0] + scroller.posY - mapY;
			if(relX > 0 && relX < viewWidth && relY > 0 && relY < viewHeight) {
				inMap = true;
			}
			if(inMap) {
				currentX = GameScreen.touchX[0] + scroller.posX - mapX;
				currentY = GameScreen.touchY[0] + scroller.posY - mapY;
				snapToLocation();
			}
		}
	}
	/**
	 * True only for ids in markedIndexes that are not the player's current map.
	 */
	private static boolean isMarked(int locationId) {
		for(int i = 0; i < markedIndexes.length; i++) {
			if(locationId == markedIndexes[i] && GameScreen.infoPanel.mapId != markedIndexes[i]) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Command 0 comes from the travel button and command 1 from the close button.
	 */
	public final void onMove(int commandId, int param) {
		super.onMove(commandId, param);
		switch(commandId) {
		case 0:
			GameScreen.showTextDialog(Constants.waitingText, false);
			ActionDispatcher.getInstance().dispatch(locationIndex, state11);
			GameScreen.closeDialog("WorldMap commandPointer 0");
			break;
		case 1:
			GameScreen.gameMenu.show();
			break;
		}
	}
	/**
	 * After this, initStatics must run again before isMarked or buildPopup, which read
	 * markedIndexes and levelCosts.
	 */
	public static void clears() {
		pointerImage = null;
		minimapTiles = null;
		markedIndexes = null;
		levelCosts = null;
		needsRefresh = false;
	}
	public static void initStatics() {
		// By default locations 0, 5 and 9 are marked, and levelCosts holds a single 0.
		minimapTiles = new GameImage[4];
		markedIndexes = new short[] { 0, 5, 9
		};
		levelCosts = new int[1];
	}
}

/*
 * Scrollable world map screen that draws minimap tiles, a marker for each travel point, a bobbing
 * cursor and a popup offering travel to the point under the cursor. The cursor is moved by
 * direction keys in update or by the pointer in updateWidgets. Both paths call selectNearestPoint,
 * which snaps to a point within 9 pixels, sets currentIndex and rebuilds the popup through
 * showPopup. The scroller holds the view position: keys set its targets and step() eases toward
 * them, while dragging writes the position and targets directly. The travel button sends
 * sendListMap for currentIndex. The static images, ids and costs are shared by all instances,
 * released by clears and reallocated by cinitclone.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class WorldMap extends GameScreen3 {
    /**
     * Map tiles laid out by iconOffsets: 4 outside mode 2 and 8 in mode 2. Null entries are loaded
     * lazily in show and drawOverlay.
     */
    private static GameImage[] minimapImages;
    /**
     * Screen position of the map's origin, added to every point and tile coordinate when drawing
     * and subtracted when mapping a pointer to map coordinates.
     */
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Right limit for the cursor in update and for pointer hits in updateWidgets, equal to the
     * width of the tile columns.
     */
    private int maxScrollX;
    /**
     * Used as the vertical limit for pointer hits in updateWidgets: twice the tile height.
     */
    private int minScrollX;
    private int cursorX;
    private int cursorY;
    private int mapPaddingX = 20;
    private int mapPaddingY = 60;
    /**
     * Index into pointPositions of the point under the cursor. lastIndex holds the point the popup
     * was last built for, so the popup is not rebuilt while the cursor stays on one point.
     */
    private short currentIndex;
    private short lastIndex;
    private Scroller scroller = new Scroller();
    private UiWidget primaryButton;
    private UiWidget secondaryButton;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Buttons currently drawn and updated in the popup. update activates the travel button only
     * when the list has more than one entry, that is when travel was added.
     */
    private ItemList popupButtons = new ItemList();
    /**
     * Number of leading pointPositions entries drawn as markers: 71 in mode 2 and 33 otherwise.
     */
    private int pointCount;
    /**
     * Pixel offset of each minimap tile from offsetX/offsetY, indexed like minimapImages.
     */
    private int[][] iconOffsets;
    private TypewriterText popupText;
    private String popupMessage;
    private GameEntity popupPanel;
    /**
     * Reset to true at the start of each update and cleared while a direction key is held, so
     * snapping to a point waits until the key is released.
     */
    private static boolean keyMoved;
    private int dragStartX;
    private int dragStartY;
    private int savedScrollX;
    private int savedScrollY;
    private boolean dragging;
    // map coordinates of each travel point; {-1, -1} marks a point without a marker
    private int[][] pointPositions = {{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201},
            {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105},
            {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
            {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
    /**
     * Point ids for which isUnlocked returns true, except the one equal to the current map id.
     */
    public static short[] blockedIds;
    public static FrameSprite pointerImage;
    /**
     * Passed unchanged to sendListMap when travel is pressed.
     */
    public byte state = -1;
    /**
     * Travel cost per point id. showPopup uses 0 for any id at or beyond its length, which is 1 as
     * allocated.
     */
    public static int[] nodeCosts;
    static {
        Static.regClass(61);
        cinitclone();
    }

	/**
	 * Allocates the shared statics that clears nulls; minimapImages is reallocated again, at 4 or
	 * 8 entries, by each constructor.
	 */
	public static void cinitclone() {
		minimapImages = new GameImage[4];
		blockedIds = new short[]{0, 5, 9};
		nodeCosts = new int[1];
	}
    @Override
    public final void show() {
        super.show();
        int i;
        for (i = 0; i < minimapImages.length; ++i) {
            minimapImages[i] = HudRenderer.loadImage("/minimap/", "minimap_" + i);
        }
        currentIndex = (short) GameScreen2.currentMap.mapId;
        resetTimer();
        this.buildIconOffsets();
        this.cursorX = pointPositions[this.currentIndex][0];
        this.cursorY = pointPositions[this.currentIndex][1];
        this.selectNearestPoint();
        // Targets are set to the cursor itself rather than centred on it as in the constructor, so
        // step() scrolls from the clamped constructor position toward this spot.
        this.scroller.targetX = cursorX;
        this.scroller.targetY = cursorY;
        this.popupPanel = new Npc(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1, "6,3", null, "", null, 0, 0, false);
        this.showPopup(this.currentIndex != (short) GameScreen2.currentMap.mapId ? (byte) 0 : (byte) 1);
        this.popupButtons = new ItemList();
        if (this.currentIndex != (short) GameScreen2.currentMap.mapId) {
            this.popupButtons.add(this.primaryButton);
        }
        this.popupButtons.add(this.secondaryButton);
        // The two buttons sit side by side, 5 px from the popup's bottom edge and 10 px apart
        // around the screen centre: travel on the left and close on the right.
        this.primaryButton.initText(GameCanvas.halfWidth - UiWidget.defaultWidth - 5, this.popupY + this.popupHeight - UiWidget.defaultHeight - 5, UiWidget.defaultWidth, UiWidget.defaultHeight, this.primaryButton.label);
        this.secondaryButton.initText(GameCanvas.halfWidth + 5, this.popupY + this.popupHeight - UiWidget.defaultHeight - 5, UiWidget.defaultWidth, UiWidget.defaultHeight, this.secondaryButton.label);
    }
    /**
     * Sets how many points are drawn and rebuilds pointPositions with 71 entries, replacing the
     * 33-entry initial array. Entries of {-1, -1} are skipped when drawing.
     */
    private void resetTimer() {
		if (Player.curMode == 2) {
			pointCount = 71;
		} else {
			pointCount = 33;
		}
		pointPositions = new int[][]{{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201},
				{183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105},
				{203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
				{132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
				{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {367, 43},
				{269, 12}, {-1, -1}, {-1, -1}, {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480, 182},
				{437, 215}, {-1, -1}, {-1, -1}, {341, 235}, {-1, -1}, {-1, -1}, {281, 192}, {-1, -1}, {-1, -1},
				{284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113}, {-1, -1}, {-1, -1}, {349, 145}};
	}
    private void buildIconOffsets() {
        // Lays tiles out in a 4-column by 2-row grid of minimap_0-sized cells, filled column by
        // column. With 4 tiles and a 120×100 minimap_0, the offsets are (0,0), (0,100), (120,0)
        // and (120,100), a 2×2 block. In modes above 2 the array is not rebuilt.
        if (Player.curMode <= 2) {
            this.iconOffsets = new int[][]{{0, 0}, {0, minimapImages[0].getHeight()}, {minimapImages[0].getWidth(), 0}, {minimapImages[0].getWidth(), minimapImages[0].getHeight()}, {2 * minimapImages[0].getWidth(), 0}, {2 * minimapImages[0].getWidth(), minimapImages[0].getHeight()}, {3 * minimapImages[0].getWidth(), 0}, {3 * minimapImages[0].getWidth(), minimapImages[0].getHeight()}};
        }
    }
    /**
     * Type 2 builds the message from travelMessages 0 and 1; type 1 from travelMessages 2. Any
     * other type asks about travel and includes the cost from nodeCosts. The message is anchored
     * at the bottom centre of the screen.
     */
    private void showPopup(byte type) {
        if (this.popupPanel != null) {
            short pointId = this.currentIndex;
            this.popupMessage = type == (byte) 2 ? Strings.travelMessages[0] + " " + TileMap.nameAt(pointId) + ". " + Strings.travelMessages[1] + "." : (type == (byte) 1 ? Strings.travelMessages[2] + ", " + TileMap.nameAt(pointId) + "." : Strings.travelMessages[3] + " " + TileMap.nameAt(pointId) + " " + Strings.travelMessages[4] + " " + (pointId < nodeCosts.length ? nodeCosts[pointId] : 0) + " " + Strings.currencyName + "?");
            this.popupWidth = GameCanvas.halfWidth;
            // The popup is at least half the screen wide and grows to fit the text plus 20 px.
            // Example: halfWidth 120 and text width 150 give a width of 170.
            if (this.popupWidth < Font.regular.getWidth(this.popupMessage) + 20) {
                this.popupWidth = Font.regular.getWidth(this.popupMessage) + 20;
            }
            this.popupHeight = 70;
            this.popupX = GameCanvas.halfWidth - this.popupWidth / 2;
            this.popupY = GameCanvas.screenHeight - this.popupHeight - 5;
            this.popupText = new TypewriterText();
            this.popupText.start(this.popupMessage, 0, this.popupX + 10, this.popupY + 10 + GameScreen2.lineHeight, this.popupWidth, Font.regular);
        }
    }
    /**
     * Sizes the scrollable view from minimap_0 and centres it, then clamps the start position.
     * Example outside mode 2 with a 120×100 tile: viewWidth is 2×(20+120)=280, viewHeight is
     * 2×(60+100)=320, and maxScrollX is 240.
     */
    public WorldMap() {
        if (Player.curMode == 2) {
            minimapImages = new GameImage[8];
        } else {
            minimapImages = new GameImage[4];
        }
        minimapImages[0] = HudRenderer.loadImage("/minimap/", "minimap_0");
        if (Player.curMode == 2) {
            this.viewWidth = 2 * this.mapPaddingX + 4 * minimapImages[0].getWidth();
            this.viewHeight = 2 * (this.mapPaddingY + minimapImages[0].getHeight());
            this.maxScrollX = 4 * minimapImages[0].getWidth();
            this.minScrollX = 2 * minimapImages[0].getHeight();
        } else {
            this.viewWidth = 2 * (this.mapPaddingX + minimapImages[0].getWidth());
            this.viewHeight = 2 * (this.mapPaddingY + minimapImages[0].getHeight());
            this.maxScrollX = 2 * minimapImages[0].getWidth();
            this.minScrollX = 2 * minimapImages[0].getHeight();
        }
        // Centres the view on screen, but never closer to the left edge than mapPaddingX or to the
        // top than a third of mapPaddingY.
        this.offsetX = this.mapPaddingX + (GameCanvas.screenWidth - this.viewWidth) / 2;
        this.offsetY = this.mapPaddingY / 3 + (GameCanvas.screenHeight - this.viewHeight) / 2;
        if (this.offsetX < this.mapPaddingX) {
            this.offsetX = this.mapPaddingX;
        }
        if (this.offsetY < this.mapPaddingY / 3) {
            this.offsetY = this.mapPaddingY / 3;
        }
        // Scroll range is how far the view exceeds the screen; the minimum is 0.
        this.scroller.setBounds(this.viewWidth - GameCanvas.screenWidth, this.viewHeight - GameCanvas.screenHeight, 0, 0);
        this.buildIconOffsets();
        this.resetTimer();
        this.cursorX = pointPositions[0][0];
        this.cursorY = pointPositions[0][1];
        // Starts with point 0 centred, clamped into the scroller's 0..max range; targets match so
        // step() does not move the view at once.
        this.scroller.posX = this.cursorX - GameCanvas.halfWidth;
        this.scroller.posY = this.cursorY - GameCanvas.halfHeight;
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
        this.primaryButton = new UiWidget(Strings.travelLabel, 0, this);
        this.secondaryButton = new UiWidget(Strings.closeLabel, 1, this);
        this.selectNearestPoint();
    }
    /**
     * Takes the first point, in array order, within 9 px of the cursor on both axes, snaps the
     * cursor to it and returns. If none is close, nothing changes. A {-1, -1} entry can snap the
     * cursor but leaves currentIndex unchanged.
     */
    private void selectNearestPoint() {
        int i = 0;
        while (i < pointPositions.length) {
            if (MathUtil.abs(this.cursorX - pointPositions[i][0]) < 10 && MathUtil.abs(this.cursorY - pointPositions[i][1]) < 10) {
                this.cursorX = pointPositions[i][0];
                this.cursorY = pointPositions[i][1];
                if (this.cursorX > 0 && this.cursorY > 0) {
                    this.currentIndex = (short) i;
                    // Points for which isUnlocked is true offer travel (type 0 popup) unless they
                    // are the current map. Other points show only the close button, with a type 2
                    // or type 1 message depending on whether they are the current map.
                    if (WorldMap.isUnlocked(this.currentIndex)) {
                        if (this.popupPanel != null) {
                            if (this.currentIndex != this.lastIndex) {
                                this.showPopup((byte) 0);
                                this.popupButtons = new ItemList();
                                if (this.currentIndex != (short) GameScreen2.currentMap.mapId) {
                                    this.popupButtons.add(this.primaryButton);
                                }
                                this.popupButtons.add(this.secondaryButton);
                                this.lastIndex = this.currentIndex;
                            }
                        } else if (this.currentIndex != (short) GameScreen2.currentMap.mapId) {
                            // Without a popup panel, the travel button is used as the screen's
                            // background widget instead of a popup.
                            this.background = this.primaryButton;
                        }
                        return;
                    }
                    if (this.popupPanel == null) {
                        this.background = null;
                        return;
                    }
                    if (this.currentIndex != this.lastIndex) {
                        if (GameScreen2.currentMap.mapId != i) {
                            this.showPopup((byte) 2);
                        } else {
                            this.showPopup((byte) 1);
                        }
                        this.popupButtons = new ItemList();
                        this.popupButtons.add(this.secondaryButton);
                        this.lastIndex = this.currentIndex;
                    }
                    return;
                }
                return;
            }
            ++i;
        }
    }
    @Override
    public final void drawOverlay(ScaledGraphics g) {
    	try{
        // The whole map is drawn in map coordinates by translating by the negative scroll
        // position. A tile or pointer sprite that is not loaded yet is loaded this frame and drawn
        // on the next one.
        g.setColor(-15463396);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(-this.scroller.posX, -this.scroller.posY);
        for (int i = 0; i < minimapImages.length; ++i) {
            if (minimapImages[i] != null) {
                g.drawImage(minimapImages[i], this.offsetX + this.iconOffsets[i][0], this.offsetY + this.iconOffsets[i][1], 0);
            } else {
                minimapImages[i] = HudRenderer.loadImage("/minimap/", "minimap_" + i);
            }
        }
        for (int i = 0; i < this.pointCount; ++i) {
        	int n = 0;
            // Frame 0 is used for ids where isUnlocked is true and frame 2 otherwise. The current
            // map blinks, showing frame 1 for 12 of every 14 ticks.
            if (WorldMap.isUnlocked(i)) {
            	n = 0;
            } else {
                n = 2;
            }
            if (GameScreen2.currentMap.mapId == i) {
                if (GameScreen2.tick % 14 < 12) {
                    n = 1;
                } else {
                    n = 0;
                }
            }
            if (this.pointPositions[i][0] == -1) continue;
            if(pointerImage != null && pointerImage.image != null) {
                pointerImage.drawFrameSimple(n, this.offsetX + this.pointPositions[i][0], this.offsetY + this.pointPositions[i][1], 3, g);
            }else {
            	pointerImage = HudRenderer.loadSprite("/minimap/", "minimap_pointer",3);
            }
        }
        // Bob offset cycling from -5 to 0 with the tick, making the cursor bar bounce above its
        // point.
        int j = GameScreen2.tick % 6 - 5;
        g.drawImage(HudRenderer.barImage, this.offsetX + this.cursorX, this.offsetY + this.cursorY + j, 40);
        // The name of the selected point is drawn half a pointer frame below it, skipped for {-1,
        // -1} entries.
        if (this.currentIndex > -1 && this.pointPositions[this.currentIndex][0] != -1 && this.pointPositions[this.currentIndex][1] != -1) {
            int i = this.offsetX + this.pointPositions[this.currentIndex][0];
            j = this.offsetY + this.pointPositions[this.currentIndex][1] + 3;
            Font.labelFont.drawString(g, TileMap.nameAt(this.currentIndex), i, j + pointerImage.frameHeight / 2, 2, Font.labelShadow);
        }
        super.drawOverlay(g);
        drawPopup(g);
    	}catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the popup frame, the NPC panel and its name, the typed-out message and each popup
     * button at the position set by initText in show.
     */
    private void drawPopup(ScaledGraphics g) {
        if (this.popupPanel != null) {
            GameScreen2.resetClip(g);
            int i = this.popupX;
            int j = this.popupY;
            HudRenderer.drawFrame(g, i, j, this.popupWidth, this.popupHeight, true);
            this.popupPanel.draw(g, i, j);
            HudRenderer.drawShadowText(g, this.popupPanel.displayName, i + 5, j + GameScreen2.lineHeight, 0);
            if (this.popupText != null) {
                this.popupText.paint(g, 0);
            }
            GameScreen2.resetClip(g);
            for (int k = 0; k < this.popupButtons.size(); ++k) {
                UiWidget button = (UiWidget) this.popupButtons.get(k);
                int x = button.posX;
                int y = button.posY;
                button.draw(g, x, y);
            }
        }
    }
    @Override
    public final void update() {
        keyMoved = true;
        // Each held direction key moves the cursor 5 px per update, clamped to 0..maxScrollX
        // horizontally and 0..viewHeight-120 vertically. Only the first held key in the order 2,
        // 0, 1, 3 is used. Vertical targets are offset by a quarter screen so the cursor sits
        // above the popup.
        if (GameScreen2.isKeyHeld(2)) {
            if (this.cursorX > 0) {
                this.cursorX -= 5;
            } else {
                this.cursorX = 0;
            }
            this.scroller.targetX = this.cursorX - GameCanvas.halfWidth;
            WorldMap.keyMoved = false;
        } else if (GameScreen2.isKeyHeld(0)) {
            if (this.cursorX < this.maxScrollX) {
                this.cursorX += 5;
            } else {
                this.cursorX = this.maxScrollX;
            }
            this.scroller.targetX = this.cursorX - GameCanvas.halfWidth;
            WorldMap.keyMoved = false;
        } else if (GameScreen2.isKeyHeld(1)) {
            if (this.cursorY > 0) {
                this.cursorY -= 5;
            } else {
                this.cursorY = 0;
            }
            this.scroller.targetY = this.cursorY - GameCanvas.halfHeight + GameCanvas.quarterHeight;
            WorldMap.keyMoved = false;
        } else if (GameScreen2.isKeyHeld(3)) {
            if (this.cursorY < this.viewHeight - 2 * this.mapPaddingY) {
                this.cursorY += 5;
            } else {
                this.cursorY = this.viewHeight - 2 * this.mapPaddingY;
            }
            this.scroller.targetY = this.cursorY - GameCanvas.halfHeight + GameCanvas.quarterHeight;
            WorldMap.keyMoved = false;
        }
        if (keyMoved) {
            this.selectNearestPoint();
        }
        // Keys 12 and 5 trigger travel only when that button is in the popup, and key 13 triggers
        // close. Both press and held flags are cleared so one press acts once.
        if (GameScreen2.keyPressed[12] || GameScreen2.keyPressed[5]) {
            if (this.popupButtons.size() > 1) {
                this.primaryButton.activate();
            }
            GameScreen2.clearKeyPressed(12);
            GameScreen2.clearKeyHeld(12);
            GameScreen2.clearKeyPressed(5);
            GameScreen2.clearKeyHeld(5);
        } else if (GameScreen2.keyPressed[13]) {
            this.secondaryButton.activate();
            GameScreen2.clearKeyPressed(13);
            GameScreen2.clearKeyHeld(13);
        }
        this.handleShortcut();
        this.scroller.step();
        // When autoClose is set, the screen returns to the game screen on every update.
        if (GameGame.player.autoClose) {
            GameScreen2.gameScreen.show();
        }
        if (this.popupPanel != null) {
            if (this.popupText != null) {
                this.popupText.update();
            }
            for (int i = 0; i < this.popupButtons.size(); ++i) {
                UiWidget button = (UiWidget) this.popupButtons.get(i);
                button.update();
            }
        }
    }
    @Override
    public final void updateWidgets() {
        super.updateWidgets();
        // On the first held frame the start pointer and scroll are recorded. Later frames scroll
        // by the drag distance from that start, clamped to 0..max, with the targets matched so
        // step() does not pull the view back.
        if (GameScreen2.pointerHeld[0]) {
            if (!this.dragging) {
                this.dragStartX = GameScreen2.pointerX[0];
                this.dragStartY = GameScreen2.pointerY[0];
                this.savedScrollX = this.scroller.posX;
                this.savedScrollY = this.scroller.posY;
                this.dragging = true;
            } else {
                this.scroller.posX = this.savedScrollX - (GameScreen2.pointerX[0] - this.dragStartX);
                this.scroller.posY = this.savedScrollY - (GameScreen2.pointerY[0] - this.dragStartY);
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
        if (GameScreen2.pointerReleased[0] || !GameScreen2.pointerHeld[0]) {
            this.dragging = false;
            this.dragStartX = 0;
            this.dragStartY = 0;
        }
        // Pointer positions convert to map coordinates by adding the scroll and removing
        // offsetX/offsetY. Only hits inside (0, maxScrollX) × (0, minScrollX) move the cursor, so
        // a drag also moves the cursor across the map.
        if (GameScreen2.pointerPressed[0] || GameScreen2.pointerHeld[0]) {
            int mapX = GameScreen2.pointerX[0] + this.scroller.posX - this.offsetX;
            int mapY = GameScreen2.pointerY[0] + this.scroller.posY - this.offsetY;
            boolean inBounds = mapX > 0 && mapX < this.maxScrollX && mapY > 0 && mapY < this.minScrollX;
            if (inBounds) {
                this.cursorX = GameScreen2.pointerX[0] + this.scroller.posX - this.offsetX;
                this.cursorY = GameScreen2.pointerY[0] + this.scroller.posY - this.offsetY;
                this.selectNearestPoint();
            }
        }
    }
    /**
     * Returns true only when index is listed in blockedIds and is not the current map. Example:
     * with the current map 5, index 0 or 9 gives true, while 5 and every other id give false.
     */
    private static boolean isUnlocked(int index) {
        for (int i = 0; i < WorldMap.blockedIds.length; ++i) {
            if (index != WorldMap.blockedIds[i] || GameScreen2.currentMap.mapId == WorldMap.blockedIds[i]) continue;
            return true;
        }
        return false;
    }
    @Override
    public final void onPress(int index, int arg) {
        // Command 0 is the travel button and 1 the close button, as numbered in the constructor.
        super.onPress(index, arg);
        switch (index) {
            case 0: {
                GameScreen2.showWait(Strings.waitMessage, false);
                NetCommands.getInstance().sendListMap(this.currentIndex, this.state);
                GameScreen2.log("WorldMap commandPointer 0");
                break;
            }
            case 1: {
                GameScreen2.gameScreen.show();
            }
        }
    }
/**
 * Nulls the shared statics; isUnlocked, show and drawOverlay read them, so cinitclone, or a
 * constructor for minimapImages, must run again before the map is next shown.
 */
public static void clears() {
	pointerImage = null;
    minimapImages = null;
    blockedIds = null;
    nodeCosts = null;
    keyMoved = false;
	}
}

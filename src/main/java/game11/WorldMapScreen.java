/*
 * Lets the player pick a destination on a scrollable world map built from minimap tiles and ask
 * the server to travel there. The constructor sizes the map from the first tile and
 * PlayerActor.stageMode. show loads every tile, puts a cursor (viewX, viewY) on the player's
 * current point and builds the info box. Each tick, direction keys move the cursor, and when none
 * is held, moveToNearestPoint snaps it to a nearby point and rebuilds the text and buttons.
 * Pointer drags scroll the map and taps move the cursor. Static sprites, highlight ids and costs
 * are shared by all instances.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class WorldMapScreen extends GameScreen3 {
    /**
     * Loaded lazily by renderHud. Frame 0 draws a highlighted point, frame 2 any other point, and
     * frame 1 the blinking current point.
     */
    public static FrameSprite pointerSprite;
    /**
     * The constructor replaces this array with 8 slots in stage mode 2 and 4 otherwise. A tile
     * still missing at draw time is loaded then and drawn from the next frame.
     */
    private static GameImage[] minimapSprites;
    public byte mode = -1;
    /**
     * Screen position of the map's top-left corner before the scroll translation. Point and cursor
     * coordinates are added to it.
     */
    private int mapX;
    private int mapY;
    private int mapWidth;
    private int mapHeight;
    /**
     * Map-space limits for the cursor and for tap hit-testing: 4 or 2 tile widths across and 2
     * tile heights down.
     */
    private int scrollMaxX;
    private int scrollMaxY;
    private int viewX;
    private int viewY;
    private int marginX = 20;
    private int marginY = 60;
    /**
     * Index into pointCoords of the point under the cursor. lastSelectedIndex holds the point
     * whose text was last built, so a resting cursor does not rebuild the box every tick.
     */
    private short selectedIndex;
    private short lastSelectedIndex;
    /**
     * Point indices offered for travel, except the player's current point. costs gives a price per
     * point index, and 0 is shown for any index beyond its length.
     */
    public static short[] highlightIds;
    public static int[] costs;
    // map point positions by index; {-1, -1} marks an unused index
    private int[][] pointCoords = {
            {24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134},
            {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186},
            {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92},
            {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26},
            {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181},
            {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}
    };
    private Scroller scroller;
    private MenuItem actionButton3;
    private MenuItem cancelButton;
    private int infoX;
    private int infoY;
    private int infoWidth;
    private int infoHeight;
    private ObjectList menuList;
    /**
     * How many leading pointCoords entries renderHud draws: 71 in stage mode 2 and 33 otherwise.
     * moveToNearestPoint still scans the whole table.
     */
    private int pointCount;
    private int[][] pointOffsets;
    private TextScroller infoBox;
    private String infoText;
    /**
     * Until show creates it, renderInfo draws nothing and moveToNearestPoint changes only
     * focusedButton.
     */
    private Creature marker;
    private static boolean scrolling;
    /**
     * Pointer position and scroll offset recorded when a drag starts. Later moves scroll by the
     * pointer's travel from them.
     */
    private int dragStartX;
    private int dragStartY;
    private int dragScrollX;
    private int dragScrollY;
    private boolean dragging;

    /**
     * Runs each time the map opens. GameScreen2.playerInfo.currentIndex must be a valid index into
     * pointCoords, because the cursor is placed on that entry.
     */
    public final void show() {
        super.show();
        for (int i1 = 0; i1 < minimapSprites.length; i1++) {
            minimapSprites[i1] = HudPanels.loadImage("/minimap/", new StringBuffer("minimap_").append(i1).toString());
        }
        this.selectedIndex = (short) GameScreen2.playerInfo.currentIndex;
        // Both tables are rebuilt before the cursor is read from them. initPointOffsets needs tile
        // 0, which the loop above has just loaded.
        resetTimer();
        initPointOffsets();
        this.viewX = this.pointCoords[this.selectedIndex][0];
        this.viewY = this.pointCoords[this.selectedIndex][1];
        // On the first show, marker is still null here, so this call only sets focusedButton. The
        // text is built explicitly below, once the marker exists.
        moveToNearestPoint();
        this.scroller.targetX = this.viewX;
        this.scroller.targetY = this.viewY;
        this.marker = new MonsterNpc(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1, "6,3", null, "", null, 0, 0, false);
        buildInfoText((byte) 0);
        this.menuList = new ObjectList();
        if (this.selectedIndex != (short) GameScreen2.playerInfo.currentIndex) {
            this.menuList.add(this.actionButton3);
        }
        this.menuList.add(this.cancelButton);
        // Placed after buildInfoText because the buttons sit 5 pixels above the bottom of the box
        // whose infoY and infoHeight it computes. Travel goes left of centre and cancel right of
        // it.
        this.actionButton3.initTextButton(GameCanvas.centerX - MenuItem.defaultWidth - 5, this.infoY + this.infoHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.actionButton3.label);
        this.cancelButton.initTextButton(GameCanvas.centerX + 5, this.infoY + this.infoHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.cancelButton.label);
    }

    /**
     * Chooses the drawn point count from the stage mode and replaces pointCoords with the full
     * 71-entry table.
     */
    private void resetTimer() {
        if (PlayerActor.stageMode == 2) {
            this.pointCount = 71;
        } else {
            this.pointCount = 33;
        }
        this.pointCoords = new int[][]{
                {24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134},
                {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186},
                {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92},
                {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26},
                {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181},
                {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
                {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
                {-1, -1}, {-1, -1}, {367, 43}, {269, 12}, {-1, -1}, {-1, -1},
                {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480, 182},
                {437, 215}, {-1, -1}, {-1, -1}, {341, 235}, {-1, -1}, {-1, -1},
                {281, 192}, {-1, -1}, {-1, -1}, {284, 109},
                {296, 67}, {-1, -1}, {-1, -1}, {429, 113}, {-1, -1}, {-1, -1},
                {349, 145}
        };
    }

    /**
     * Lays tiles out column-major in two rows: tile i goes in column i/2 and row i%2. Example with
     * 120x100 tiles: tile 5 is drawn at (240, 100). Eight entries cover both array sizes. Above
     * stage mode 2, the previous offsets are kept.
     */
    private void initPointOffsets() {
        if (PlayerActor.stageMode <= 2) {
            this.pointOffsets = new int[][]{
                    {0, 0},
                    {0, minimapSprites[0].getHeight()},
                    {minimapSprites[0].getWidth(), 0},
                    {minimapSprites[0].getWidth(), minimapSprites[0].getHeight()},
                    {2 * minimapSprites[0].getWidth(), 0},
                    {2 * minimapSprites[0].getWidth(), minimapSprites[0].getHeight()},
                    {3 * minimapSprites[0].getWidth(), 0},
                    {3 * minimapSprites[0].getWidth(), minimapSprites[0].getHeight()}
            };
        }
    }

    /**
     * Kind 0 offers travel and quotes the cost. moveToNearestPoint uses kind 1 for the player's
     * own point and kind 2 for another point not open for travel. The box is at least centerX
     * wide, widened to the text width plus 20, 70 high and 5 pixels above the bottom. Example:
     * centerX 160 and text 300 wide give width 320 at infoX 0. Each call starts a fresh
     * TextScroller.
     */
    private void buildInfoText(byte kind) {
        if (this.marker != null) {
            short index = this.selectedIndex;
            byte textKind = kind;
            short s = index;
            this.infoText = textKind == 2 ? new StringBuffer(String.valueOf(Strings.travelPrompts[0])).append(" ").append(TileMap.getMapName(s)).append(". ").append(Strings.travelPrompts[1]).append(".").toString() : textKind == 1 ? new StringBuffer(String.valueOf(Strings.travelPrompts[2])).append(", ").append(TileMap.getMapName(s)).append(".").toString() : new StringBuffer(String.valueOf(Strings.travelPrompts[3])).append(" ").append(TileMap.getMapName(s)).append(" ").append(Strings.travelPrompts[4]).append(" ").append(s < costs.length ? costs[s] : 0).append(" ").append(Strings.currencyName).append("?").toString();
            this.infoWidth = GameCanvas.centerX;
            if (this.infoWidth < TextRenderer.normalFont.getWidth(this.infoText) + 20) {
                this.infoWidth = TextRenderer.normalFont.getWidth(this.infoText) + 20;
            }
            this.infoHeight = 70;
            this.infoX = GameCanvas.centerX - this.infoWidth / 2;
            this.infoY = GameCanvas.screenHeight - this.infoHeight - 5;
            this.infoBox = new TextScroller();
            this.infoBox.start(this.infoText, 0, this.infoX + 10, this.infoY + 10 + GameScreen2.chatLineHeight, this.infoWidth, TextRenderer.normalFont);
        }
    }

    /**
     * The map is sized from tile 0 alone. The width is two horizontal margins plus 4 tiles in
     * stage mode 2, or 2 tiles otherwise. The height is two vertical margins plus 2 tiles. Example
     * with 120x100 tiles outside stage mode 2: the map is 280 by 320, with a cursor range of 240
     * by 200.
     */
    public WorldMapScreen() {
        this.scroller = new Scroller();
        this.menuList = new ObjectList();
        this.pointCount = 0;
        if (PlayerActor.stageMode == 2) {
            minimapSprites = new GameImage[8];
        } else {
            minimapSprites = new GameImage[4];
        }
        minimapSprites[0] = HudPanels.loadImage("/minimap/", "minimap_0");
        if (PlayerActor.stageMode == 2) {
            this.mapWidth = 2 * this.marginX + 4 * minimapSprites[0].getWidth();
            this.mapHeight = 2 * (this.marginY + minimapSprites[0].getHeight());
            this.scrollMaxX = 4 * minimapSprites[0].getWidth();
            this.scrollMaxY = 2 * minimapSprites[0].getHeight();
        } else {
            this.mapWidth = 2 * (this.marginX + minimapSprites[0].getWidth());
            this.mapHeight = 2 * (this.marginY + minimapSprites[0].getHeight());
            this.scrollMaxX = 2 * minimapSprites[0].getWidth();
            this.scrollMaxY = 2 * minimapSprites[0].getHeight();
        }
        // Centres the map, shifted by one horizontal margin and a third of the vertical margin,
        // and never nearer the edge than those. Example: screen width 240 and map width 280 give
        // 20 + (-40)/2 = 0, which is clamped to 20.
        this.mapX = this.marginX + (GameCanvas.screenWidth - this.mapWidth) / 2;
        this.mapY = this.marginY / 3 + (GameCanvas.screenHeight - this.mapHeight) / 2;
        if (this.mapX < this.marginX) {
            this.mapX = this.marginX;
        }
        if (this.mapY < this.marginY / 3) {
            this.mapY = this.marginY / 3;
        }
        this.scroller.setBounds(this.mapWidth - GameCanvas.screenWidth, this.mapHeight - GameCanvas.screenHeight, 0, 0);
        resetTimer();
        initPointOffsets();
        // Starts on point 0, with the scroll clamped to 0..maxX and 0..maxY and the target equal
        // to the position.
        this.viewX = this.pointCoords[0][0];
        this.viewY = this.pointCoords[0][1];
        this.scroller.currentX = this.viewX - GameCanvas.centerX;
        this.scroller.currentY = this.viewY - GameCanvas.centerY;
        if (this.scroller.currentX < 0) {
            this.scroller.currentX = 0;
        }
        if (this.scroller.currentX > this.scroller.maxX) {
            this.scroller.currentX = this.scroller.maxX;
        }
        if (this.scroller.currentY < 0) {
            this.scroller.currentY = 0;
        }
        if (this.scroller.currentY > this.scroller.maxY) {
            this.scroller.currentY = this.scroller.maxY;
        }
        this.scroller.targetX = this.scroller.currentX;
        this.scroller.targetY = this.scroller.currentY;
        this.actionButton3 = new MenuItem(Strings.travelLabel, 0, this);
        this.cancelButton = new MenuItem(Strings.cancelLabel, 1, this);
        moveToNearestPoint();
    }

    /**
     * Takes the first point in table order that lies within 9 pixels on both axes, and handles
     * only that one. An unused {-1, -1} entry can catch a cursor near the top-left corner; the
     * cursor moves there, but the positive-coordinate check selects nothing. A highlighted point
     * gets kind 0 text with travel and cancel. Any other point gets kind 1 or 2 text with cancel
     * only. Nothing is rebuilt while the index equals lastSelectedIndex.
     */
    private void moveToNearestPoint() {
        for (int i1 = 0; i1 < this.pointCoords.length; i1++) {
            if (MathUtil.abs(this.viewX - this.pointCoords[i1][0]) < 10 && MathUtil.abs(this.viewY - this.pointCoords[i1][1]) < 10) {
                this.viewX = this.pointCoords[i1][0];
                this.viewY = this.pointCoords[i1][1];
                if (this.viewX > 0 && this.viewY > 0) {
                    this.selectedIndex = (short) i1;
                    if (isHighlighted(this.selectedIndex)) {
                        if (this.marker != null) {
                            if (this.selectedIndex != this.lastSelectedIndex) {
                                buildInfoText((byte) 0);
                                this.menuList = new ObjectList();
                                if (this.selectedIndex != (short) GameScreen2.playerInfo.currentIndex) {
                                    this.menuList.add(this.actionButton3);
                                }
                                this.menuList.add(this.cancelButton);
                                this.lastSelectedIndex = this.selectedIndex;
                                return;
                            }
                        } else if (this.selectedIndex != (short) GameScreen2.playerInfo.currentIndex) {
                            focusedButton = this.actionButton3;
                            return;
                        }
                    } else if (this.marker == null) {
                        focusedButton = null;
                        return;
                    } else if (this.selectedIndex != this.lastSelectedIndex) {
                        if (GameScreen2.playerInfo.currentIndex != i1) {
                            buildInfoText((byte) 2);
                        } else {
                            buildInfoText((byte) 1);
                        }
                        this.menuList = new ObjectList();
                        this.menuList.add(this.cancelButton);
                        this.lastSelectedIndex = this.selectedIndex;
                        return;
                    }
                }
                return;
            }
        }
    }

    public final void renderHud(ScaledGraphics graphics) {
        try {
            graphics.setColor(-15463396);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Everything after this is drawn in map space, so drawing positions are mapX/mapY plus
            // map coordinates. Any exception is printed and the rest of the frame is skipped.
            graphics.translate(-this.scroller.currentX, -this.scroller.currentY);
            for (int i1 = 0; i1 < minimapSprites.length; i1++) {
                if (minimapSprites[i1] != null) {
                    graphics.drawImage(minimapSprites[i1], this.mapX + this.pointOffsets[i1][0], this.mapY + this.pointOffsets[i1][1], 0);
                } else {
                    minimapSprites[i1] = HudPanels.loadImage("/minimap/", new StringBuffer("minimap_").append(i1).toString());
                }
            }
            for (int i1 = 0; i1 < this.pointCount; i1++) {
                int frame = 0;
                if (isHighlighted(i1)) {
                    frame = 0;
                } else {
                    frame = 2;
                }
                if (GameScreen2.playerInfo.currentIndex == i1) {
                    // The current point blinks: frame 1 for 12 of every 14 frames and frame 0 for
                    // the other 2. Example: frameCounter 26 gives 26 % 14 = 12, so frame 0.
                    if (GameScreen2.frameCounter % 14 < 12) {
                        frame = 1;
                    } else {
                        frame = 0;
                    }
                }
                // Unused points are skipped. The sprite is loaded at the first point reached, so
                // points appear from the next frame.
                if (this.pointCoords[i1][0] != -1) {
                    if (pointerSprite != null && pointerSprite.image != null) {
                        pointerSprite.drawFrameSimple(frame, this.mapX + this.pointCoords[i1][0], this.mapY + this.pointCoords[i1][1], 3, graphics);
                    } else {
                        pointerSprite = HudPanels.loadSprite("/minimap/", "minimap_pointer", 3);
                    }
                }
            }
            // Bobs the cursor image vertically through -5 to 0 pixels over 6 frames.
            int i1 = GameScreen2.frameCounter % 6 - 5;
            graphics.drawImage(HudPanels.slotImage, this.mapX + this.viewX, this.mapY + this.viewY + i1, 40);
            // Writes the selected point's name below its marker. This reads pointerSprite, and if
            // that is still null, the exception handler ends the frame.
            if (this.selectedIndex > -1 && this.pointCoords[this.selectedIndex][0] != -1 && this.pointCoords[this.selectedIndex][1] != -1) {
                int i2 = this.mapX + this.pointCoords[this.selectedIndex][0];
                int i3 = this.mapY + this.pointCoords[this.selectedIndex][1] + 3;
                TextRenderer.labelFont.drawString(graphics, TileMap.getMapName(this.selectedIndex), i2, i3 + pointerSprite.frameHeight / 2, 2, TextRenderer.labelStyle);
            }
            super.renderHud(graphics);
            renderInfo(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the frame, the marker, its name and the typed text, then each button at its own
     * position.
     */
    private void renderInfo(ScaledGraphics graphics) {
        if (this.marker != null) {
            GameScreen2.clipScreen(graphics);
            int x = this.infoX;
            int y = this.infoY;
            HudPanels.drawFrame(graphics, x, y, this.infoWidth, this.infoHeight, true);
            this.marker.paintExtra(graphics, x, y);
            HudPanels.drawCenteredText(graphics, this.marker.name, x + 5, y + GameScreen2.chatLineHeight, 0);
            if (this.infoBox != null) {
                this.infoBox.draw(graphics, 0);
            }
            GameScreen2.clipScreen(graphics);
            for (int i2 = 0; i2 < this.menuList.size(); i2++) {
                MenuItem button;
                (button = (MenuItem) this.menuList.get(i2)).render(graphics, button.posX, button.posY);
            }
        }
    }

    /**
     * Moves the cursor 5 pixels in at most one direction per tick, checked in the order 2, 0, 1,
     * 3. The horizontal target centres the cursor. Adding quarterY to the vertical target keeps
     * the cursor quarterY above the centre.
     */
    public final void tick() {
        scrolling = true;
        if (GameScreen2.isDirectionPressed(2)) {
            if (this.viewX > 0) {
                this.viewX -= 5;
            } else {
                this.viewX = 0;
            }
            this.scroller.targetX = this.viewX - GameCanvas.centerX;
            scrolling = false;
        } else if (GameScreen2.isDirectionPressed(0)) {
            if (this.viewX < this.scrollMaxX) {
                this.viewX += 5;
            } else {
                this.viewX = this.scrollMaxX;
            }
            this.scroller.targetX = this.viewX - GameCanvas.centerX;
            scrolling = false;
        } else if (GameScreen2.isDirectionPressed(1)) {
            if (this.viewY > 0) {
                this.viewY -= 5;
            } else {
                this.viewY = 0;
            }
            this.scroller.targetY = this.viewY - GameCanvas.centerY + GameCanvas.quarterY;
            scrolling = false;
        } else if (GameScreen2.isDirectionPressed(3)) {
            // mapHeight - 2 * marginY is two tile heights, the same as scrollMaxY.
            if (this.viewY < this.mapHeight - 2 * this.marginY) {
                this.viewY += 5;
            } else {
                this.viewY = this.mapHeight - 2 * this.marginY;
            }
            this.scroller.targetY = this.viewY - GameCanvas.centerY + GameCanvas.quarterY;
            scrolling = false;
        }
        // still true only when no direction key was pressed this tick
        if (scrolling) {
            // The snap waits for idle ticks because a 5-pixel step stays inside the 10-pixel snap
            // range, so snapping every tick would pull the cursor straight back.
            moveToNearestPoint();
        }
        if (GameScreen2.keyHeld[12] || GameScreen2.keyHeld[5]) {
            // Travel fires only when the list holds more than the cancel button, that is, when the
            // travel button was added. The keys are released after handling.
            if (this.menuList.size() > 1) {
                this.actionButton3.activate();
            }
            GameScreen2.releaseKey(12);
            GameScreen2.releaseButton(12);
            GameScreen2.releaseKey(5);
            GameScreen2.releaseButton(5);
        } else if (GameScreen2.keyHeld[13]) {
            this.cancelButton.activate();
            GameScreen2.releaseKey(13);
            GameScreen2.releaseButton(13);
        }
        super.handleActions();
        this.scroller.step();
        // While the player's chatLog flag is set, the global screen is shown every tick.
        if (Game2.player.chatLog) {
            GameScreen2.globalLogic.show();
        }
        if (this.marker != null) {
            if (this.infoBox != null) {
                this.infoBox.typeNext();
            }
            for (int i1 = 0; i1 < this.menuList.size(); i1++) {
                MenuItem button;
                (button = (MenuItem) this.menuList.get(i1)).update();
            }
        }
    }

    /**
     * The first moved event records the pointer and scroll. Later ones set the scroll to the
     * recorded scroll minus the pointer's travel, clamped. Example: a drag that starts at pointer
     * x 100 with scroll 50 and reaches 130 gives scroll 20. A release, or an event without
     * movement, ends the drag.
     */
    public final void updateButtons() {
        super.updateButtons();
        if (GameScreen2.pointerMoved[0]) {
            if (!this.dragging) {
                this.dragStartX = GameScreen2.pointerX[0];
                this.dragStartY = GameScreen2.pointerY[0];
                this.dragScrollX = this.scroller.currentX;
                this.dragScrollY = this.scroller.currentY;
                this.dragging = true;
            } else {
                this.scroller.currentX = this.dragScrollX - (GameScreen2.pointerX[0] - this.dragStartX);
                this.scroller.currentY = this.dragScrollY - (GameScreen2.pointerY[0] - this.dragStartY);
                if (this.scroller.currentX < 0) {
                    this.scroller.currentX = 0;
                }
                if (this.scroller.currentX > this.scroller.maxX) {
                    this.scroller.currentX = this.scroller.maxX;
                }
                if (this.scroller.currentY < 0) {
                    this.scroller.currentY = 0;
                }
                if (this.scroller.currentY > this.scroller.maxY) {
                    this.scroller.currentY = this.scroller.maxY;
                }
                this.scroller.targetX = this.scroller.currentX;
                this.scroller.targetY = this.scroller.currentY;
            }
        }
        if (GameScreen2.pointerReleased[0] || !GameScreen2.pointerMoved[0]) {
            this.dragging = false;
            this.dragStartX = 0;
            this.dragStartY = 0;
        }
        // Converts the pointer to map space. When it is strictly inside the tile area, the cursor
        // goes there and snaps, so a drag moves the cursor as well as the map.
        if (GameScreen2.pointerDown[0] || GameScreen2.pointerMoved[0]) {
            int localX = GameScreen2.pointerX[0] + this.scroller.currentX - this.mapX;
            int localY = GameScreen2.pointerY[0] + this.scroller.currentY - this.mapY;
            boolean inside = false;
            if (localX > 0 && localX < this.scrollMaxX && localY > 0 && localY < this.scrollMaxY) {
                inside = true;
            }
            if (inside) {
                this.viewX = GameScreen2.pointerX[0] + this.scroller.currentX - this.mapX;
                this.viewY = GameScreen2.pointerY[0] + this.scroller.currentY - this.mapY;
                moveToNearestPoint();
            }
        }
    }

    /**
     * Example with the default ids {0, 5, 9} and current point 5: 0 and 9 are highlighted, and 5
     * is not.
     */
    private static boolean isHighlighted(int index) {
        for (int i1 = 0; i1 < highlightIds.length; i1++) {
            if (index == highlightIds[i1] && GameScreen2.playerInfo.currentIndex != highlightIds[i1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Superclass handling runs first. Action 0 requests travel to selectedIndex with mode and
     * closes the dialog. Action 1 returns to the global screen.
     */
    public final void onPointerDown(int i1, int i2) {
        super.onPointerDown(i1, i2);
        switch (i1) {
            case 0:
                GameScreen2.setStatusText(Strings.loadingText, false);
                ServerCommands.getInstance().sendListMap(this.selectedIndex, this.mode);
                GameScreen2.closeDialog("WorldMap commandPointer 0");
                return;
            case 1:
                GameScreen2.globalLogic.show();
                return;
            default:
                return;
        }
    }

    /**
     * cinitclone restores the defaults after this.
     */
    public static void clears() {
        pointerSprite = null;
        minimapSprites = null;
        highlightIds = null;
        costs = null;
        scrolling = false;
    }

    static {
        // Runs once at class loading: registers with Static, then sets the static defaults.
        Static.regClass(61);
        cinitclone();
    }

    /**
     * The defaults leave room for 4 tiles and use highlight ids 0, 5 and 9. The costs array holds
     * a single 0, so every quoted cost is 0 until it is replaced.
     */
    public static void cinitclone() {
        minimapSprites = new GameImage[4];
        short[] ss = new short[3];
        ss[1] = 5;
        ss[2] = 9;
        highlightIds = ss;
        costs = new int[1];
    }
}

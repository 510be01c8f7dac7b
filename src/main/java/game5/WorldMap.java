/*
 * Shows the world minimap from four tile images, or eight in map mode 2, with a cursor moved by
 * direction keys or touch. When the cursor rests, it snaps to a nearby entry of mapPoints, indexed
 * by map id, and the selection drives a dialog. Maps in highlightMaps other than the current one
 * get a travel offer with Go and Close; others get a message with Close only. Go sends a list-map
 * request for the selected map, and Close returns to the world screen. The dialog appears only
 * after show() creates its speaking creature. Static sprites and tables are shared and dropped by
 * clears.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class WorldMap
extends MainScreen {
    /**
     * Sent with the selected map id when Go is pressed; stays -1 unless set from outside.
     */
    public byte requestType = -1;
    /**
     * Loaded on first render. Frame 0 marks a travel target, frame 2 any other map, and the
     * current map blinks between 1 and 0.
     */
    public static Animation pointerSprite;
    /**
     * Rebuilt by each constructor with four or eight slots; empty slots are filled lazily by
     * renderOverlay.
     */
    private static GameImage[] tiles;
    // true while no direction key moved the cursor in this update
    private static boolean idle = false;
    /**
     * Map ids that can be offered as travel targets; see isHighlighter.
     */
    public static short[] highlightMaps;
    /**
     * Cost per map id shown in the travel offer. Ids at or beyond its length read 0, and the
     * default table has one entry.
     */
    public static int[] mapCosts;
    /**
     * Index into mapPoints and also the map id sent to the server.
     */
    private short selectedMap;
    /**
     * Map whose message the dialog currently shows, so updateSelection rebuilds only when the
     * selection changes.
     */
    private short shownMap;
    private int mapWidth;
    private int mapHeight;
    /**
     * Tile area plus marginX on each side and marginY above and below; mapWidth and mapHeight
     * cover the tile area alone.
     */
    private int totalWidth;
    private int totalHeight;
    /**
     * Screen position of the tile area's top-left corner before scrolling.
     */
    private int mapX;
    private int mapY;
    /**
     * Cursor in map coordinates, the same space as mapPoints.
     */
    private int cursorX;
    private int cursorY;
    private int marginX = 20;
    private int marginY = 60;
    /**
     * Index is the map id, and {-1,-1} means no marker. Replaced by initPoints before use.
     */
    private int[][] mapPoints = new int[][]{{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
    private SmoothScroller scroller = new SmoothScroller();
    private MenuItem goButton;
    private MenuItem closeButton;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private ObjectList elements = new ObjectList();
    /**
     * Number of leading mapPoints entries drawn as markers.
     */
    private int pointCount = 0;
    private int[][] tileOffsets;
    private TextScroller textBox;
    private String message;
    /**
     * Speaker of the dialog. It is null until show(), and while it is null a selection only sets
     * bottomWidget.
     */
    private Creature creature;
    /**
     * Touch position and scroll offset captured when a drag starts.
     */
    private int dragStartX;
    private int dragStartY;
    private int dragScrollX;
    private int dragScrollY;
    private boolean dragging;

    /**
     * Static defaults: four tile slots, highlighted maps 0, 5 and 9, and a one-entry cost table.
     */
    public static void cinitclone() {
        tiles = new GameImage[4];
        highlightMaps = new short[]{0, 5, 9};
        mapCosts = new int[1];
    }

    public WorldMap() {
        if (Player.mapMode == 2) {
            tiles = new GameImage[8];
        } else {
            tiles = new GameImage[4];
        }
        // Only tile 0 is loaded here; its size sets the layout and the tile offsets.
        tiles[0] = Overlay.loadIcon("/minimap/", "minimap_0");
        if (Player.mapMode == 2) {
            // Example with 128-pixel square tiles in mode 2: mapWidth 512, mapHeight 256,
            // totalWidth 552, totalHeight 376.
            this.totalWidth = this.marginX * 2 + tiles[0].getWidth() * 4;
            this.totalHeight = this.marginY * 2 + tiles[0].getHeight() * 2;
            this.mapWidth = tiles[0].getWidth() * 4;
            this.mapHeight = tiles[0].getHeight() * 2;
        } else {
            this.totalWidth = this.marginX * 2 + tiles[0].getWidth() * 2;
            this.totalHeight = this.marginY * 2 + tiles[0].getHeight() * 2;
            this.mapWidth = tiles[0].getWidth() * 2;
            this.mapHeight = tiles[0].getHeight() * 2;
        }
        // The map is centred, but only a third of marginY is kept above it. On a small screen each
        // origin is held at its margin.
        this.mapX = this.marginX + (GameLoopCanvas.screenWidth - this.totalWidth) / 2;
        this.mapY = this.marginY / 3 + (GameLoopCanvas.screenHeight - this.totalHeight) / 2;
        if (this.mapX < this.marginX) {
            this.mapX = this.marginX;
        }
        if (this.mapY < this.marginY / 3) {
            this.mapY = this.marginY / 3;
        }
        // Scroll limits come from how far the padded map extends beyond the screen.
        this.scroller.setBounds(this.totalWidth - GameLoopCanvas.screenWidth, this.totalHeight - GameLoopCanvas.screenHeight, 0, 0);
        // initPoints and start must follow the tile 0 load, since start reads its size.
        this.initPoints();
        this.start();
        // The view starts centred on map 0's marker, clamped to the scroll range.
        this.cursorX = this.mapPoints[0][0];
        this.cursorY = this.mapPoints[0][1];
        this.scroller.x = this.cursorX - GameLoopCanvas.halfWidth;
        this.scroller.y = this.cursorY - GameLoopCanvas.halfHeight;
        if (this.scroller.x < 0) {
            this.scroller.x = 0;
        }
        if (this.scroller.x > this.scroller.maxX) {
            this.scroller.x = this.scroller.maxX;
        }
        if (this.scroller.y < 0) {
            this.scroller.y = 0;
        }
        if (this.scroller.y > this.scroller.maxY) {
            this.scroller.y = this.scroller.maxY;
        }
        this.scroller.targetX = this.scroller.x;
        this.scroller.targetY = this.scroller.y;
        // Codes 0 and 1 are handled by onClick.
        this.goButton = new MenuItem(Images.go, 0, this);
        this.closeButton = new MenuItem(Images.close, 1, this);
        // No creature exists yet, so this only sets bottomWidget.
        this.updateSelection();
    }

    // Snaps the cursor to a nearby map point and updates the dialog for it.
    private void updateSelection() {
        int point = 0;
        while (point < this.mapPoints.length) {
            // The first point within 9 pixels on both axes wins; for example, a cursor at (30,28)
            // snaps to map 0 at (24,24). A {-1,-1} entry can also match a cursor near the top-left
            // corner. The cursor then moves to (-1,-1) and selectedMap is kept.
            if (Utils.abs(this.cursorX - this.mapPoints[point][0]) < 10 && Utils.abs(this.cursorY - this.mapPoints[point][1]) < 10) {
                this.cursorX = this.mapPoints[point][0];
                this.cursorY = this.mapPoints[point][1];
                if (this.cursorX > 0 && this.cursorY > 0) {
                    this.selectedMap = (short)point;
                    // For a travel target without a creature, Go becomes the bottom widget. With a
                    // creature, a changed selection rebuilds the offer (kind 0) with Go and Close.
                    if (WorldMap.isHighlighter(this.selectedMap)) {
                        if (this.creature == null) {
                            if (this.selectedMap != (short)GameCanvas.worldTileMap.tileMapId) {
                                this.bottomWidget = this.goButton;
                                return;
                            }
                        } else if (this.selectedMap != this.shownMap) {
                            this.buildMessage((byte)0);
                            this.elements = new ObjectList();
                            if (this.selectedMap != (short)GameCanvas.worldTileMap.tileMapId) {
                                this.elements.add(this.goButton);
                            }
                            this.elements.add(this.closeButton);
                            this.shownMap = this.selectedMap;
                            return;
                        }
                        return;
                    }
                    // Any other map clears the bottom widget when there is no creature. With a
                    // creature it shows kind 2 for another map or kind 1 for the current one, with
                    // Close only.
                    if (this.creature == null) {
                        this.bottomWidget = null;
                        return;
                    }
                    if (this.selectedMap != this.shownMap) {
                        if (GameCanvas.worldTileMap.tileMapId != point) {
                            this.buildMessage((byte)2);
                        } else {
                            this.buildMessage((byte)1);
                        }
                        this.elements = new ObjectList();
                        this.elements.add(this.closeButton);
                        this.shownMap = this.selectedMap;
                        return;
                    }
                    return;
                }
                return;
            }
            ++point;
        }
        return;
    }

    /**
     * Draws the backdrop, then, shifted by the scroll offset, the tiles, the first pointCount
     * markers, a bobbing cursor and the selected map's name. The base overlay and the dialog
     * follow. Any exception is printed and ends the frame.
     */
    @Override
    public final void renderOverlay(ScaledGraphics scaledGraphics) {
        try {
            int n;
            int n2;
            scaledGraphics.setColor(-15463396);
            scaledGraphics.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
            scaledGraphics.translate(-this.scroller.x, -this.scroller.y);
            for (n2 = 0; n2 < tiles.length; ++n2) {
                if (tiles[n2] != null) {
                    scaledGraphics.drawImage(tiles[n2], this.mapX + this.tileOffsets[n2][0], this.mapY + this.tileOffsets[n2][1], 0);
                    continue;
                }
                // A missing tile is loaded this frame and drawn from the next.
                WorldMap.tiles[n2] = Overlay.loadIcon("/minimap/", "minimap_" + n2);
            }
            n2 = 0;
            while (n2 < this.pointCount) {
                if (WorldMap.isHighlighter(n2)) {
                    n = 0;
                } else {
                    n = 2;
                }
                if (GameCanvas.worldTileMap.tileMapId == n2) {
                    // The player's map shows frame 1 for 12 of every 14 frames and frame 0 for the
                    // other 2.
                    n = GameCanvas.frameCounter % 14 < 12 ? 1 : 0;
                }
                if (this.mapPoints[n2][0] != -1) {
                    if (pointerSprite == null || pointerSprite.image == null) {
                        // The sprite is loaded on first use, so markers appear from the next
                        // frame.
                        pointerSprite = Overlay.loadSprite("/minimap/", "minimap_pointer", 3);
                    } else {
                        pointerSprite.drawFrameAt(n, this.mapX + this.mapPoints[n2][0], this.mapY + this.mapPoints[n2][1], 3, scaledGraphics);
                    }
                }
                ++n2;
            }
            // Cursor bob: frameCounter % 6 - 5 cycles through -5 to 0 pixels.
            n2 = GameCanvas.frameCounter % 6 - 5;
            scaledGraphics.drawImage(Overlay.edgeIcon, this.mapX + this.cursorX, this.mapY + this.cursorY + n2, 40);
            // Maps without a marker get no name label.
            if (this.selectedMap > -1 && this.mapPoints[this.selectedMap][0] != -1 && this.mapPoints[this.selectedMap][1] != -1) {
                n = this.mapX + this.mapPoints[this.selectedMap][0];
                n2 = this.mapY + this.mapPoints[this.selectedMap][1] + 3;
                // The name is drawn 3 pixels plus half a pointer frame below the marker.
                Font.shadow.drawText(scaledGraphics, TileMap.getMapName(this.selectedMap), n, n2 + pointerSprite.frameHeight / 2, 2, Font.textColor);
            }
            super.renderOverlay(scaledGraphics);
            this.drawDialog(scaledGraphics);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Draws nothing until show() creates the creature. The box, speaker, name and scrolling text
     * come first, then the buttons at the positions show() gave them.
     */
    private void drawDialog(ScaledGraphics scaledGraphics) {
        if (this.creature == null) {
            return;
        }
        GameCanvas.applyCamera(scaledGraphics);
        int x = this.dialogX;
        int y = this.dialogY;
        Overlay.drawFrame(scaledGraphics, x, y, this.dialogWidth, this.dialogHeight, true);
        this.creature.paintExtra(scaledGraphics, x, y);
        Overlay.drawShadowedText(scaledGraphics, this.creature.displayName, x + 5, y + GameCanvas.tabHeight, 0);
        if (this.textBox != null) {
            this.textBox.paint(scaledGraphics, 0);
        }
        GameCanvas.applyCamera(scaledGraphics);
        for (int n = 0; n < this.elements.size(); ++n) {
            MenuItem menuItem = (MenuItem)this.elements.get(n);
            menuItem.render(scaledGraphics, menuItem.posX, menuItem.posY);
        }
    }

    private void initPoints() {
        // The table always has 71 entries. Outside mode 2, pointCount limits drawn markers to 33,
        // but updateSelection still scans every entry.
        this.pointCount = Player.mapMode == 2 ? 71 : 33;
        this.mapPoints = new int[][]{{24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134}, {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197}, {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87}, {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74}, {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48}, {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {367, 43}, {269, 12}, {-1, -1}, {-1, -1}, {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480, 182}, {437, 215}, {-1, -1}, {-1, -1}, {341, 235}, {-1, -1}, {-1, -1}, {281, 192}, {-1, -1}, {-1, -1}, {284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113}, {-1, -1}, {-1, -1}, {349, 145}};
    }

    // Positions of the minimap tiles: two rows, up to four columns.
    private void start() {
        // Tile n sits in column n/2 and row n%2; tile 5, for example, is at two tile widths across
        // and one tile height down. Offsets for eight tiles are built even when only four tiles
        // exist, and tileOffsets is left as it was when mapMode exceeds 2.
        if (Player.mapMode <= 2) {
            int[][] offsets = new int[8][];
            offsets[0] = new int[2];
            offsets[1] = new int[]{0, tiles[0].getHeight()};
            offsets[2] = new int[]{tiles[0].getWidth(), 0};
            offsets[3] = new int[]{tiles[0].getWidth(), tiles[0].getHeight()};
            offsets[4] = new int[]{2 * tiles[0].getWidth(), 0};
            offsets[5] = new int[]{2 * tiles[0].getWidth(), tiles[0].getHeight()};
            offsets[6] = new int[]{3 * tiles[0].getWidth(), 0};
            offsets[7] = new int[]{3 * tiles[0].getWidth(), tiles[0].getHeight()};
            this.tileOffsets = offsets;
        }
    }

    /**
     * True only for ids in highlightMaps that differ from the map the player is on. Example: with
     * {0,5,9} and the player on map 5, map 9 is a target and map 5 is not.
     */
    private static boolean isHighlighter(int mapId) {
        for (int i = 0; i < WorldMap.highlightMaps.length; ++i) {
            if (mapId == WorldMap.highlightMaps[i] && GameCanvas.worldTileMap.tileMapId != WorldMap.highlightMaps[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads every tile and puts the selection and the cursor on the player's current map. It
     * then creates the creature and builds the dialog and button positions.
     */
    @Override
    public final void show() {
        super.show();
        for (int n = 0; n < tiles.length; ++n) {
            WorldMap.tiles[n] = Overlay.loadIcon("/minimap/", "minimap_" + n);
        }
        this.selectedMap = (short)GameCanvas.worldTileMap.tileMapId;
        this.initPoints();
        this.start();
        // For a map without a marker, the cursor starts at (-1,-1). updateSelection then matches a
        // {-1,-1} entry and keeps the current map selected.
        this.cursorX = this.mapPoints[this.selectedMap][0];
        this.cursorY = this.mapPoints[this.selectedMap][1];
        // On the first show the creature is still null, so this only sets the bottom widget. On
        // later shows, any dialog it builds is replaced just below.
        this.updateSelection();
        this.scroller.targetX = this.cursorX;
        this.scroller.targetY = this.cursorY;
        // A fresh speaker is created on every show, named from Images.charNames[5].
        this.creature = new Monster(36, 0, (byte)2, (byte)0, (short)1005, Images.charNames[5], (byte)-1, "6,3", null, "", null, 0, 0, false);
        // The selection is the player's own map, so the dialog says he is there (kind 1).
        this.buildMessage((byte)1);
        this.elements = new ObjectList();
        if (this.selectedMap != (short)GameCanvas.worldTileMap.tileMapId) {
            this.elements.add(this.goButton);
        }
        this.elements.add(this.closeButton);
        // Go sits left of centre and Close right of it, 5 pixels above the dialog's bottom edge.
        // Both read dialogY and dialogHeight, so they must follow buildMessage.
        this.goButton.initTextItem(GameLoopCanvas.halfWidth - MenuItem.defaultWidth - 5, this.dialogY + this.dialogHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.goButton.text);
        this.closeButton.initTextItem(5 + GameLoopCanvas.halfWidth, this.dialogY + this.dialogHeight - MenuItem.defaultHeight - 5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.text);
    }

    /**
     * Kind 2 builds the text from travelMessages 0 and 1, kind 1 from entry 2, and any other kind
     * from entries 3 and 4 plus the map's cost and the coin label. The box is at least half the
     * screen wide, widened to the text width plus 20, and 70 pixels high. It is centred 5 pixels
     * above the bottom; for example, halfWidth 120 and a 150-pixel message give width 170 and
     * dialogX 35.
     */
    private void buildMessage(byte kind) {
        if (this.creature == null) {
            return;
        }
        short mapId = this.selectedMap;
        // Ids outside mapCosts cost 0; with the default one-entry table, only id 0 reads a stored
        // value.
        this.message = kind == 2 ? Images.travelMessages[0] + " " + TileMap.getMapName(mapId) + ". " + Images.travelMessages[1] + "." : (kind == 1 ? Images.travelMessages[2] + ", " + TileMap.getMapName(mapId) + "." : Images.travelMessages[3] + " " + TileMap.getMapName(mapId) + " " + Images.travelMessages[4] + " " + (mapId < WorldMap.mapCosts.length ? WorldMap.mapCosts[mapId] : 0) + " " + Images.coins + "?");
        this.dialogWidth = GameLoopCanvas.halfWidth;
        if (this.dialogWidth < Font.defaultFont.stringWidth(this.message) + 20) {
            this.dialogWidth = Font.defaultFont.stringWidth(this.message) + 20;
        }
        this.dialogHeight = 70;
        this.dialogX = GameLoopCanvas.halfWidth - this.dialogWidth / 2;
        this.dialogY = GameLoopCanvas.screenHeight - this.dialogHeight - 5;
        this.textBox = new TextScroller();
        // The text starts 10 pixels inside the box, below the name line that drawDialog draws at
        // tabHeight.
        this.textBox.start(this.message, 0, this.dialogX + 10, this.dialogY + 10 + GameCanvas.tabHeight, this.dialogWidth, Font.defaultFont);
    }

    /**
     * Moves the cursor 5 pixels per update for one held direction, checked in the order 2, 0, 1,
     * 3, and snaps it only on updates where no direction moved it. Bounds are tested before the
     * step, so the cursor can pass 0 or the far edge by up to 4 pixels for one update before being
     * pinned.
     */
    @Override
    public final void updateTimer() {
        WorldMap.idle = true;
        if (GameCanvas.isDirectionHeld(2)) {
            if (this.cursorX > 0) {
                this.cursorX -= 5;
            } else {
                this.cursorX = 0;
            }
            this.scroller.targetX = this.cursorX - GameLoopCanvas.halfWidth;
            WorldMap.idle = false;
        } else if (GameCanvas.isDirectionHeld(0)) {
            if (this.cursorX < this.mapWidth) {
                this.cursorX += 5;
            } else {
                this.cursorX = this.mapWidth;
            }
            this.scroller.targetX = this.cursorX - GameLoopCanvas.halfWidth;
            WorldMap.idle = false;
        } else if (GameCanvas.isDirectionHeld(1)) {
            if (this.cursorY > 0) {
                this.cursorY -= 5;
            } else {
                this.cursorY = 0;
            }
            // The vertical target equals cursorY minus a quarter screen height. This keeps the
            // cursor in the upper part of the view, unlike the horizontal target, which centres
            // it.
            this.scroller.targetY = this.cursorY - GameLoopCanvas.halfHeight + GameLoopCanvas.quarterHeight;
            WorldMap.idle = false;
        } else if (GameCanvas.isDirectionHeld(3)) {
            // totalHeight - 2 * marginY equals mapHeight, the tile area's height.
            if (this.cursorY < this.totalHeight - 2 * this.marginY) {
                this.cursorY += 5;
            } else {
                this.cursorY = this.totalHeight - 2 * this.marginY;
            }
            this.scroller.targetY = this.cursorY - GameLoopCanvas.halfHeight + GameLoopCanvas.quarterHeight;
            WorldMap.idle = false;
        }
        if (WorldMap.idle) {
            this.updateSelection();
        }
        // Keys 12 and 5 press Go only when the dialog lists more than one button, which happens
        // only when Go was added before Close. Key 13 presses Close.
        if (GameCanvas.keyDown[12] || GameCanvas.keyDown[5]) {
            if (this.elements.size() > 1) {
                this.goButton.onClick();
            }
            GameCanvas.clearKey(12);
            GameCanvas.clearKeyAt(12);
            GameCanvas.clearKey(5);
            GameCanvas.clearKeyAt(5);
        } else if (GameCanvas.keyDown[13]) {
            this.closeButton.onClick();
            GameCanvas.clearKey(13);
            GameCanvas.clearKeyAt(13);
        }
        super.updateTimer();
        this.scroller.animate();
        // A dead player is sent back to the world screen on every update.
        if (WorldScreen.player.isDead) {
            GameCanvas.worldScreen.show();
        }
        // Dialog text and buttons only update once show() has created the creature.
        if (this.creature != null) {
            if (this.textBox != null) {
                this.textBox.tick();
            }
            for (int n = 0; n < this.elements.size(); ++n) {
                ((MenuItem)this.elements.get(n)).handleInput();
            }
        }
    }

    /**
     * The first moved event of a drag records the touch point and scroll. Later ones set the
     * scroll to the start scroll minus the finger's travel, clamped, with the target matched.
     * Example: a drag begun at x 100 with scroll 50 and now at x 70 gives scroll 80.
     */
    @Override
    public final void updateWidgets() {
        super.updateWidgets();
        if (GameCanvas.pointerMoved[0]) {
            if (!this.dragging) {
                this.dragStartX = GameCanvas.touchX[0];
                this.dragStartY = GameCanvas.touchY[0];
                this.dragScrollX = this.scroller.x;
                this.dragScrollY = this.scroller.y;
                this.dragging = true;
            } else {
                this.scroller.x = this.dragScrollX - (GameCanvas.touchX[0] - this.dragStartX);
                this.scroller.y = this.dragScrollY - (GameCanvas.touchY[0] - this.dragStartY);
                if (this.scroller.x < 0) {
                    this.scroller.x = 0;
                }
                if (this.scroller.x > this.scroller.maxX) {
                    this.scroller.x = this.scroller.maxX;
                }
                if (this.scroller.y < 0) {
                    this.scroller.y = 0;
                }
                if (this.scroller.y > this.scroller.maxY) {
                    this.scroller.y = this.scroller.maxY;
                }
                this.scroller.targetX = this.scroller.x;
                this.scroller.targetY = this.scroller.y;
            }
        }
        // An update without a move event ends the drag, so the next move starts a new one from the
        // current finger position.
        if (GameCanvas.pointerReleased[0] || !GameCanvas.pointerMoved[0]) {
            this.dragging = false;
            this.dragStartX = 0;
            this.dragStartY = 0;
        }
        // A press or drag strictly inside the tile area moves the cursor under the finger and
        // snaps it, so dragging the view also moves the cursor.
        if (GameCanvas.pointerDown[0] || GameCanvas.pointerMoved[0]) {
            int mapTouchX = GameCanvas.touchX[0] + this.scroller.x - this.mapX;
            int mapTouchY = GameCanvas.touchY[0] + this.scroller.y - this.mapY;
            if (mapTouchX > 0 && mapTouchX < this.mapWidth && mapTouchY > 0 && mapTouchY < this.mapHeight) {
                this.cursorX = GameCanvas.touchX[0] + this.scroller.x - this.mapX;
                this.cursorY = GameCanvas.touchY[0] + this.scroller.y - this.mapY;
                this.updateSelection();
            }
        }
    }

    /**
     * The base handler runs first. Code 1 returns to the world screen, and code 0 asks the server
     * for the selected map with requestType while the wait message is shown.
     */
    @Override
    public final void onClick(int command, int arg) {
        super.onClick(command, arg);
        switch (command) {
            case 1: {
                GameCanvas.worldScreen.show();
                return;
            }
            case 0: {
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                GameServerClient.getInstance().sendListMap(this.selectedMap, this.requestType);
                GameCanvas.closeDialog("WorldMap commandPointer 0");
            }
        }
    }

    /**
     * Drops the shared sprite and tables. The constructor rebuilds tiles, and cinitclone sets
     * highlightMaps and mapCosts again.
     */
    public static void clears() {
        pointerSprite = null;
        tiles = null;
        highlightMaps = null;
        mapCosts = null;
        idle = false;
    }

    static {
        Static.regClass(61);
        // Defaults are set once, when the class loads.
        WorldMap.cinitclone();
    }
}

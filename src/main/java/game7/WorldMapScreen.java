/*
 * Displays a scrollable world map built from minimap tiles, with a marker for each map point and a
 * cursor moved by direction keys or touch. After any tick with no direction held,
 * selectNearestPoint snaps the cursor to a point. Once show has created infoPanel, it also
 * rewrites the info box text and rebuilds its button list. The primary button (action 0) sends the
 * selected point index and mapMode; the secondary button (action 1) returns to the game screen.
 * Images, highlighted points and levels are static and shared by all instances; cinitclone sets
 * their defaults and clears releases them.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class WorldMapScreen extends BaseScreen {
    /**
     * Marker sprite, loaded on first use in drawPanels. Frame 0 marks a highlighted point, frame 2
     * any other, and the current map blinks using frame 1.
     */
    public static Sprite pointerImage;

    /**
     * Map tiles: 8 in mode 2, otherwise 4, each placed by minimapOffsets.
     */
    private static GameImage[] minimapImages;

    /**
     * Sent with the selected point by action 0; this class never changes it from -1.
     */
    public byte mapMode = -1;

    /**
     * Screen position of the map's top-left corner before scrolling; point, cursor and tile
     * coordinates are relative to it.
     */
    private int mapX;
    private int mapY;
    private int mapWidth;
    private int mapHeight;
    /**
     * Limits of the tiled area in map coordinates: 4 or 2 tile widths across and 2 tile heights
     * down.
     */
    private int maxScrollX;
    private int maxScrollY;
    private int cursorX;
    private int cursorY;
    private int marginX = 20;
    private int marginY = 60;
    /**
     * pointIndex indexes pointCoords and is sent by action 0. lastPointIndex stops the info text
     * from being rebuilt while the cursor stays on the same point.
     */
    private short pointIndex;
    private short lastPointIndex;

    /**
     * Point indexes drawn as highlighted and offered with the primary button; the default is {0,
     * 5, 9}.
     */
    public static short[] highlightedPoints;
    /**
     * Level shown in the info text, looked up by point index; a point past the array's end shows
     * 0.
     */
    public static int[] pointLevels;

    /**
     * The constructor replaces this table with the 71-entry one from initPointCoords.
     */
    private int[][] pointCoords = {
            {24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134},
            {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197},
            {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87},
            {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74},
            {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
            {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1},
            {-1, -1}, {-1, -1}, {-1, -1}};
    private Scroller scroller = new Scroller();
    private MenuItem primaryButton;
    private MenuItem secondaryButton;
    private int infoX;
    private int infoY;
    private int infoWidth;
    private int infoHeight;
    private ItemList menuItems = new ItemList();
    /**
     * Number of leading pointCoords entries that get a marker: 71 in mode 2, 33 otherwise.
     */
    private int pointCount;

    /**
     * Offset of each tile from mapX and mapY.
     */
    private int[][] minimapOffsets;

    private TypewriterText infoLabel;
    private String infoText;
    private Actor infoPanel;
    /**
     * True for a tick in which no direction key moved the cursor.
     */
    private static boolean cursorIdle;

    /**
     * Touch position and scroll position captured when a drag starts.
     */
    private int dragStartX;
    private int dragStartY;
    private int dragOrigX;
    private int dragOrigY;
    private boolean dragging;

    /**
     * Reloads every tile, rebuilds both tables and starts the cursor on the current map's point.
     * updateInfoText must run before the button layout, because the button y position uses infoY
     * and infoHeight.
     */
    public final void show() {
        super.show();

        for (int i = 0; i < minimapImages.length; i++) {
            minimapImages[i] = Images.loadSprite("/minimap/", new StringBuffer("minimap_").append(i).toString());
        }

        pointIndex = (short) MainCanvas.mapManager.mapId;

        initPointCoords();
        initMinimapOffsets();

        cursorX = pointCoords[pointIndex][0];
        cursorY = pointCoords[pointIndex][1];
        selectNearestPoint();

        scroller.targetX = cursorX;
        scroller.targetY = cursorY;

        // infoPanel exists only from here on; before this, selectNearestPoint only moves focus.
        infoPanel = new NpcActor(36, 0, (byte) 2,
                (byte) 0, (short) 1005, Strings.npcNames[5], (byte) -1,
                "6,3", null, "", null, 0, 0, false);
        updateInfoText((byte) 0);

        menuItems = new ItemList();
        // The primary button is offered only when the selected point is not the current map; the
        // secondary button is always last.
        if (pointIndex != (short) MainCanvas.mapManager.mapId) {
            menuItems.add(primaryButton);
        }
        menuItems.add(secondaryButton);
        // The buttons sit side by side, 5 px either side of the screen centre, with their bottoms
        // 5 px above the bottom of the info box.
        primaryButton.setLayout(
                GameCanvas.halfTilesWidth - MenuItem.defaultWidth - 5,
                infoY + infoHeight - MenuItem.defaultHeight - 5,
                MenuItem.defaultWidth,
                MenuItem.defaultHeight,
                primaryButton.text);
        secondaryButton.setLayout(
                GameCanvas.halfTilesWidth + 5,
                infoY + infoHeight - MenuItem.defaultHeight - 5,
                MenuItem.defaultWidth,
                MenuItem.defaultHeight,
                secondaryButton.text);
    }

    // Marker positions per map point; {-1, -1} marks a point without a marker.
    private void initPointCoords() {
        // Only mode 2 draws the 38 extra points in the table's second part; other modes draw the
        // first 33.
        if (PlayerCharacter.currentMode == 2) {
            pointCount = 71;
        } else {
            pointCount = 33;
        }

        pointCoords = new int[][]{
                {24, 24}, {62, 39}, {43, 62}, {33, 90}, {42, 134},
                {216, 226}, {220, 201}, {183, 213}, {137, 225}, {126, 197},
                {63, 186}, {94, 165}, {94, 141}, {129, 131}, {102, 87},
                {148, 105}, {203, 92}, {192, 124}, {223, 154}, {228, 74},
                {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
                {132, 31}, {144, 20}, {-1, -1}, {26, 181}, {-1, -1},
                {-1, -1}, {-1, -1}, {-1, -1},

                {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
                {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
                {-1, -1}, {367, 43}, {269, 12}, {-1, -1}, {-1, -1},

                {452, 33}, {-1, -1}, {479, 89}, {-1, -1}, {-1, -1},
                {480, 182}, {437, 215}, {-1, -1}, {-1, -1}, {341, 235},

                {-1, -1}, {-1, -1}, {281, 192}, {-1, -1}, {-1, -1},
                {284, 109}, {296, 67}, {-1, -1}, {-1, -1}, {429, 113},

                {-1, -1}, {-1, -1}, {349, 145}
        };
    }

    /**
     * Tiles go in two rows: tile i lands at column i/2 and row i%2, so four tiles form a 2x2 block
     * and eight form a 4x2 strip. Offsets are built only when currentMode is 2 or lower.
     */
    private void initMinimapOffsets() {
        if (PlayerCharacter.currentMode <= 2) {
            minimapOffsets = new int[8][];
            minimapOffsets[0] = new int[]{0, 0};
            minimapOffsets[1] = new int[]{0, minimapImages[0].getHeight()};
            minimapOffsets[2] = new int[]{minimapImages[0].getWidth(), 0};
            minimapOffsets[3] = new int[]{minimapImages[0].getWidth(), minimapImages[0].getHeight()};
            minimapOffsets[4] = new int[]{2 * minimapImages[0].getWidth(), 0};
            minimapOffsets[5] = new int[]{2 * minimapImages[0].getWidth(), minimapImages[0].getHeight()};
            minimapOffsets[6] = new int[]{3 * minimapImages[0].getWidth(), 0};
            minimapOffsets[7] = new int[]{3 * minimapImages[0].getWidth(), minimapImages[0].getHeight()};
        }
    }

    /**
     * Mode 2 describes a point that is neither highlighted nor the current map, mode 1 the current
     * map, and mode 0 a highlighted point with its level and a question. The box is at least half
     * the screen wide and widens to the text width plus 20; for example, a half width of 120 and
     * text of 150 give 170. It is 70 px high, centred, and sits 5 px above the bottom. Nothing
     * happens before show creates infoPanel.
     */
    private void updateInfoText(byte b) {
        if (infoPanel != null) {
            short p = this.pointIndex;
            byte b1 = b;
            short s = p;
            WorldMapScreen screen = this;

            infoText = b1 == 2 ? new StringBuffer(String.valueOf(Strings.dialogWords[0])).append(" ").append(MapManager.getString(s)).append(". ")
                    .append(Strings.dialogWords[1]).append(".").toString() :
                    b1 == 1 ? new StringBuffer(String.valueOf(Strings.dialogWords[2])).append(", ").append(MapManager.getString(s)).append(".").toString() :
                            new StringBuffer(String.valueOf(Strings.dialogWords[3])).append(" ").append(MapManager.getString(s)).append(" ").append(Strings.dialogWords[4]).append(" ")
                                    .append(s < pointLevels.length ? pointLevels[s] : 0).append(" ").append(Strings.questionWord).append("?").toString();

            infoWidth = GameCanvas.halfTilesWidth;
            if (infoWidth < Font.main.stringWidth(infoText) + 20) {
                infoWidth = Font.main.stringWidth(infoText) + 20;
            }
            infoHeight = 70;
            infoX = GameCanvas.halfTilesWidth - infoWidth / 2;
            infoY = GameCanvas.screenTilesHeight - infoHeight - 5;
            infoLabel = new TypewriterText();
            // Text starts 10 px in from the left and one font height plus 10 px down inside the
            // box.
            infoLabel.start(infoText, 0, infoX + 10, infoY + 10 + MainCanvas.fontSize, infoWidth, Font.main);
        }
    }

    /**
     * Sizes the map from the first tile only; the other tiles load later, in show or drawPanels.
     */
    public WorldMapScreen() {
        if (PlayerCharacter.currentMode == 2) {
            minimapImages = new GameImage[8];
        } else {
            minimapImages = new GameImage[4];
        }

        minimapImages[0] = Images.loadSprite("/minimap/", "minimap_0");

        if (PlayerCharacter.currentMode == 2) {
            // Mode 2 tiles four columns and other modes two, with two rows in both cases. With
            // 128-pixel tiles, mode 2 gives a width of 2*20 + 4*128 = 552 and other modes
            // 2*(20+128) = 296.
            mapWidth = 2 * marginX + 4 * minimapImages[0].getWidth();
            mapHeight = 2 * (marginY + minimapImages[0].getHeight());
            maxScrollX = 4 * minimapImages[0].getWidth();
            maxScrollY = 2 * minimapImages[0].getHeight();
        } else {
            mapWidth = 2 * (marginX + minimapImages[0].getWidth());
            mapHeight = 2 * (marginY + minimapImages[0].getHeight());
            maxScrollX = 2 * minimapImages[0].getWidth();
            maxScrollY = 2 * minimapImages[0].getHeight();
        }

        // Centres the map, shifted by marginX and marginY/3, and never lets it start closer to the
        // top-left than those margins.
        mapX = marginX + (GameCanvas.screenTilesWidth - mapWidth) / 2;
        mapY = marginY / 3 + (GameCanvas.screenTilesHeight - mapHeight) / 2;

        if (mapX < marginX) {
            mapX = marginX;
        }

        if (mapY < marginY / 3) {
            mapY = marginY / 3;
        }

        // The scroll range is how far the map overhangs the screen on each axis.
        scroller.setBounds(mapWidth - GameCanvas.screenTilesWidth, mapHeight - GameCanvas.screenTilesHeight, 0, 0);

        initPointCoords();
        initMinimapOffsets();

        // Starts on point 0 and centres the view on it, clamped into 0..maxX and 0..maxY, with the
        // scroll target set to the same position.
        cursorX = pointCoords[0][0];
        cursorY = pointCoords[0][1];

        scroller.x = cursorX - GameCanvas.halfTilesWidth;
        scroller.y = cursorY - GameCanvas.halfTilesHeight;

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

        scroller.targetX = scroller.x;
        scroller.targetY = scroller.y;

        primaryButton = new MenuItem(Strings.prevText, 0, this);
        secondaryButton = new MenuItem(Strings.nextText, 1, this);

        // Runs before infoPanel exists, so this call only sets focusedButton.
        selectNearestPoint();
    }

    // Snaps the cursor to the first map point within 10 pixels and updates the info panel.
    private void selectNearestPoint() {
        // Scans in index order and stops at the first point closer than 10 px on both axes, so
        // where two points overlap the lower index wins. Example: cursor (30, 30) is 6 px from
        // point 0 at (24, 24) on each axis and snaps there.
        int i = 0;
        while (i < pointCoords.length) {
            if (MathUtil.abs(cursorX - pointCoords[i][0]) < 10 &&
                    MathUtil.abs(cursorY - pointCoords[i][1]) < 10) {
                cursorX = pointCoords[i][0];
                cursorY = pointCoords[i][1];

                // A {-1, -1} entry moves the cursor onto it but returns before pointIndex changes,
                // so the previous selection stays.
                if (cursorX <= 0 || cursorY <= 0) {
                    return;
                }

                pointIndex = (short) i;

                // Highlighted points get the mode-0 text and the primary button. Other points get
                // mode 2, or mode 1 for the current map, with only the secondary button. Without
                // infoPanel, only focusedButton is set: primaryButton for a highlighted point,
                // null for any other.
                if (isHighlighted(pointIndex)) {
                    if (infoPanel != null) {
                        // Comparing with lastPointIndex rebuilds the text and menu only when the
                        // selection changes, not on every idle tick.
                        if (pointIndex != lastPointIndex) {
                            updateInfoText((byte) 0);

                            menuItems = new ItemList();

                            if (pointIndex != (short) MainCanvas.mapManager.mapId) {
                                menuItems.add(primaryButton);
                            }

                            menuItems.add(secondaryButton);

                            lastPointIndex = pointIndex;
                        }
                    } else if (pointIndex != (short) MainCanvas.mapManager.mapId) {
                        focusedButton = primaryButton;
                    }
                } else if (infoPanel != null) {
                    if (pointIndex != lastPointIndex) {
                        if (MainCanvas.mapManager.mapId != i) {
                            updateInfoText((byte) 2);
                        } else {
                            updateInfoText((byte) 1);
                        }

                        menuItems = new ItemList();
                        menuItems.add(secondaryButton);
                        lastPointIndex = pointIndex;
                    }
                } else {
                    focusedButton = null;
                }
                return;
            }
            ++i;
        }
    }

    /**
     * Draws in map space after translating by the scroll position: tiles, then markers, then the
     * bobbing cursor, then the selected point's name. After that come the superclass panels and
     * the info box. Any exception is printed and ends that frame's drawing.
     */
    public final void drawPanels(ScaledGraphics ad1) {
        try {
            ad1.setColor(0xff140c1c);
            ad1.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
            ad1.translate(-scroller.x, -scroller.y);
            ScaledGraphics drawer = ad1;
            WorldMapScreen screen = this;

            for (int i = 0; i < minimapImages.length; i++) {
                // A missing tile is loaded instead of drawn, so it shows from the next frame.
                if (minimapImages[i] != null) {
                    drawer.drawImage(minimapImages[i], screen.mapX + screen.minimapOffsets[i][0], screen.mapY + screen.minimapOffsets[i][1], 0);
                } else {
                    minimapImages[i] = Images.loadSprite("/minimap/", new StringBuffer("minimap_").append(i).toString());
                }
            }

            for (int i = 0; i < pointCount; i++) {
                int i1 = 0;
                // Frame 0 is for highlighted points and frame 2 for others. The current map uses
                // frame 1 for 12 of every 14 frames and frame 0 for the other 2, which makes it
                // blink.
                int i2 = isHighlighted(i) ? 0 : 2;

                if (MainCanvas.mapManager.mapId == i) {
                    if (MainCanvas.frameCounter % 14 < 12) {
                        i2 = 1;
                    } else {
                        i2 = 0;
                    }
                }

                if (pointCoords[i][0] != -1) {
                    if (pointerImage != null && pointerImage.image != null) {
                        pointerImage.drawFrameSimple(i2, mapX + pointCoords[i][0], mapY + pointCoords[i][1], 3, ad1);
                    } else {
                        pointerImage = Images.loadTiles("/minimap/", "minimap_pointer", 3);
                    }
                }
            }

            // frameCounter % 6 - 5 runs from -5 to 0, lifting the cursor icon by up to 5 px so it
            // bobs.
            int i = MainCanvas.frameCounter % 6 - 5;
            ad1.drawImage(Images.iconSprite, mapX + cursorX, mapY + cursorY + i, 40);

            // The name is drawn 3 px plus half a marker height below the selected point; points
            // without coordinates get no name.
            if (pointIndex > -1) {
                if (pointCoords[pointIndex][0] != -1 && pointCoords[pointIndex][1] != -1) {
                    int i1 = mapX + pointCoords[pointIndex][0];
                    int i2 = mapY + pointCoords[pointIndex][1] + 3;
                    Font.smallFont.drawText(ad1, MapManager.getString(pointIndex), i1, i2 + pointerImage.frameHeight / 2, 2, Font.labelColor);
                }
            }

            super.drawPanels(ad1);
            paintInfo(ad1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws only after show has created infoPanel: the box, the infoPanel actor, its name as title
     * and the typed text, then each button at its own laid-out position.
     */
    private void paintInfo(ScaledGraphics ad1) {
        if (infoPanel != null) {
            MainCanvas.applyCamera(ad1);
            int v = this.infoX;
            int i = infoY;
            Images.drawBox(ad1, v, i, infoWidth, infoHeight, true);
            infoPanel.render(ad1, v, i);
            Images.drawTitle(ad1, infoPanel.name, v + 5, i + MainCanvas.fontSize, 0);
            if (infoLabel != null) {
                infoLabel.paint(ad1, 0);
            }
            MainCanvas.applyCamera(ad1);

            for (int i1 = 0; i1 < menuItems.size(); i1++) {
                MenuItem ap1;
                (ap1 = (MenuItem) menuItems.get(i1)).render(ad1, ap1.posX, ap1.posY);
            }
        }
    }

    public final void tick() {
        WorldMapScreen screen = this;
        cursorIdle = true;
        // Handles one direction per tick, checked in the order 2, 0, 1, 3. Codes 2 and 0 move the
        // cursor 5 px left or right within 0..maxScrollX; codes 1 and 3 move it up or down within
        // 0..mapHeight - 2*marginY, which equals maxScrollY. The scroll target keeps the cursor at
        // the horizontal centre and a quarter of the screen height above the vertical centre.
        if (MainCanvas.isDirectionHeld(2)) {
            if (screen.cursorX > 0) {
                screen.cursorX -= 5;
            } else {
                screen.cursorX = 0;
            }
            screen.scroller.targetX = screen.cursorX - GameCanvas.halfTilesWidth;
            cursorIdle = false;
        } else if (MainCanvas.isDirectionHeld(0)) {
            if (screen.cursorX < screen.maxScrollX) {
                screen.cursorX += 5;
            } else {
                screen.cursorX = screen.maxScrollX;
            }
            screen.scroller.targetX = screen.cursorX - GameCanvas.halfTilesWidth;
            cursorIdle = false;
        } else if (MainCanvas.isDirectionHeld(1)) {
            if (screen.cursorY > 0) {
                screen.cursorY -= 5;
            } else {
                screen.cursorY = 0;
            }
            screen.scroller.targetY = screen.cursorY - GameCanvas.halfTilesHeight + GameCanvas.quarterTilesHeight;
            cursorIdle = false;
        } else if (MainCanvas.isDirectionHeld(3)) {
            if (screen.cursorY < screen.mapHeight - 2 * screen.marginY) {
                screen.cursorY += 5;
            } else {
                screen.cursorY = screen.mapHeight - 2 * screen.marginY;
            }
            screen.scroller.targetY = screen.cursorY - GameCanvas.halfTilesHeight + GameCanvas.quarterTilesHeight;
            cursorIdle = false;
        }

        // Snapping runs only when no direction was held, so the cursor moves freely and settles
        // once the key is released.
        if (cursorIdle) {
            screen.selectNearestPoint();
        }

        // Key 12 or 5 presses the primary button only when the menu holds more than one entry,
        // which means the primary button is listed; key 13 presses the secondary button. Both the
        // press and the held state are cleared, so one press fires once.
        if (MainCanvas.keyDown[12] || MainCanvas.keyDown[5]) {
            if (screen.menuItems.size() > 1) {
                screen.primaryButton.update();
            }
            MainCanvas.clearKey(12);
            MainCanvas.clearHeldKey(12);
            MainCanvas.clearKey(5);
            MainCanvas.clearHeldKey(5);
        } else if (MainCanvas.keyDown[13]) {
            screen.secondaryButton.update();
            MainCanvas.clearKey(13);
            MainCanvas.clearHeldKey(13);
        }

        screen.handleMenuKey();
        scroller.step();

        // A dead player is sent back to the game screen.
        if (Game2.player.isDead) {
            MainCanvas.gameScreen.show();
        }

        if (infoPanel != null) {
            if (infoLabel != null) {
                infoLabel.tick();
            }
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItem ap1;
                (ap1 = (MenuItem) menuItems.get(i)).handleClick();
            }
        }
    }

    public final void handleTouch() {
        super.handleTouch();

        // The first move event of a drag records the touch and scroll origin. Later events scroll
        // by the finger's offset from that start, clamped to the scroll range, and move the target
        // along with it.
        if (MainCanvas.touchMoved[0]) {
            if (!dragging) {
                dragStartX = MainCanvas.touchX[0];
                dragStartY = MainCanvas.touchY[0];
                dragOrigX = scroller.x;
                dragOrigY = scroller.y;
                dragging = true;
            } else {
                scroller.x = dragOrigX - (MainCanvas.touchX[0] - dragStartX);
                scroller.y = dragOrigY - (MainCanvas.touchY[0] - dragStartY);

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

                scroller.targetX = scroller.x;
                scroller.targetY = scroller.y;
            }
        }

        // Drag state resets when touchDragged is set or when touchMoved is not.
        if (MainCanvas.touchDragged[0] || !MainCanvas.touchMoved[0]) {
            dragging = false;
            dragStartX = 0;
            dragStartY = 0;
        }

        if (MainCanvas.touchDown[0] || MainCanvas.touchMoved[0]) {
            // Converts the touch into map coordinates; for example, touch (100, 80) with scroll
            // (0, 0) and map origin (20, 20) gives (80, 60). Only a point strictly inside the
            // tiled area moves the cursor and snaps it.
            int i = MainCanvas.touchX[0] + scroller.x - mapX;
            int i1 = MainCanvas.touchY[0] + scroller.y - mapY;

            int i2 = i;
            WorldMapScreen screen = this;
            boolean flag = false;

            if (i2 > 0 && i2 < screen.maxScrollX && i1 > 0 && i1 < screen.maxScrollY) {
                flag = true;
            }

            if (flag) {
                cursorX = MainCanvas.touchX[0] + scroller.x - mapX;
                cursorY = MainCanvas.touchY[0] + scroller.y - mapY;
                selectNearestPoint();
            }
        }
    }

    /**
     * True when i is listed in highlightedPoints and is not the current map. With the default list
     * {0, 5, 9} and current map 5, point 9 is highlighted but point 5 is not.
     */
    private static boolean isHighlighted(int i) {
        for (int i1 = 0; i1 < highlightedPoints.length; i1++) {
            if (i == highlightedPoints[i1] && MainCanvas.mapManager.mapId != highlightedPoints[i1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The superclass handles the tap before the actions here. Action 0 sends pointIndex and
     * mapMode between showing the text dialog and ending the dialog; action 1 returns to the game
     * screen.
     */
    public final void onTap(int action, int arg) {
        super.onTap(action, arg);

        switch (action) {
            case 0:
                MainCanvas.showTextDialog(Strings.cancelText, false);
                PacketSender.getInstance().sendCommand(pointIndex, mapMode);
                MainCanvas.endDialog("WorldMap commandPointer 0");
                break;
            case 1:
                MainCanvas.gameScreen.show();
                break;
        }
    }

    /**
     * Releases the shared statics. cinitclone must run again before isHighlighted or a mode-0 info
     * text, because they read highlightedPoints and pointLevels without a null check.
     */
    public static void clears() {
        pointerImage = null;
        minimapImages = null;
        highlightedPoints = null;
        pointLevels = null;
        cursorIdle = false;
    }

    static {
        Static.regClass(61);
        // The statics get their defaults once, when the class loads.
        cinitclone();
    }

    /**
     * Restores the defaults: four tile slots, highlightedPoints {0, 5, 9} and a single level of 0.
     */
    public static void cinitclone() {
        minimapImages = new GameImage[4];
        short[] ss = new short[3];
        ss[1] = 5;
        ss[2] = 9;
        highlightedPoints = ss;
        pointLevels = new int[1];
    }
}

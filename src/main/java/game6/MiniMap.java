/*
 * Draws a scrollable map made of minimap image tiles with a marker per point, and lets the player
 * move a cursor over it by direction keys, taps or drags. When the cursor comes within 10 pixels
 * of a point, updateTargetPoint snaps it there, selects that point and rebuilds the info dialog
 * and its buttons. Travel (action 0) sends the selected point with mapType to the server; cancel
 * (action 1) shows the login screen. Images, pointer sprite, special points and levels are static
 * and shared by every instance; clears empties them and cinitclone refills them.
 */
package game6;

import game.com.team.sttt.GameView;

// World map screen: a marker is moved over the minimap, the nearest point is
// selected and a dialog for that point offers the travel and cancel buttons.
public final class MiniMap extends MenuScreen2 {

    /**
     * Loaded lazily by render; frame 0 marks special points, 1 the blinking current map and 2 the
     * others.
     */
    public static SpriteAnimation pointerSprite;
    /**
     * Sized 4, or 8 in game mode 2, by the constructor; show and render fill empty slots, and slot
     * i is drawn at pointOffsets[i].
     */
    private static ResourceImage[] minimapImages;

    /**
     * Public and sent unchanged with the selected point in the travel request.
     */
    public byte mapType = -1;

    /**
     * Map origin in camera space and full map size including padding.
     */
    private int mapX, mapY, mapWidth, mapHeight;
    /**
     * Limits for the cursor and for taps in map coordinates: four or two image widths across, two
     * image heights down.
     */
    private int scrollMaxX, scrollMaxY;

    private int paddingX = 20;
    private int paddingY = 60;

    /**
     * lastIndex is the point whose dialog was last built, so staying on the same point does not
     * rebuild it each tick.
     */
    private short selectedIndex, lastIndex;

    /**
     * Points drawn with frame 0 and offered as travel targets unless they are the current map.
     */
    public static short[] specialPoints;
    /**
     * Level shown in the question text, by point index; indexes past its length show 0.
     */
    public static int[] pointLevels;

    /**
     * Map-relative pixel position of each point, by map id; (-1, -1) entries get no marker and are
     * never selected. resetTimer replaces this table.
     */
    private int[][] pointCoords = new int[][] {
        { 24, 24}, { 62, 39}, { 43, 62}, { 33, 90}, { 42,134},
        {216,226}, {220,201}, {183,213}, {137,225}, {126,197},
        { 63,186}, { 94,165}, { 94,141}, {129,131}, {102, 87},
        {148,105}, {203, 92}, {192,124}, {223,154}, {228, 74},
        {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
        {132, 31}, {144, 20}, {-1, -1}, { 26,181}, {-1, -1},
        {-1, -1}, {-1, -1}, {-1, -1},
    };
    /**
     * x and y are the current scroll; targetX and targetY are the scroll goal, and animate is
     * called each tick.
     */
    private Scroller camera = new Scroller();

    private MenuButton travelButton;
    private MenuButton cancelButton;

    private int dialogX, dialogY, dialogWidth, dialogHeight;
    private VectorList menuItems = new VectorList();

    /**
     * How many pointCoords entries render draws markers for; set by resetTimer.
     */
    private int pointCount = 0;
    private int[][] pointOffsets;

    private TypewriterText infoTextBox;
    private String infoText;
    private Actor infoPanel;

    /**
     * Set at the start of each tick and cleared while a direction key moves the cursor; the snap
     * runs only when it stays set.
     */
    private static boolean pendingRecenter;
    /**
     * Cursor position in map coordinates, relative to mapX and mapY.
     */
    private int targetX, targetY;

    /**
     * Touch position and camera scroll captured when a drag starts.
     */
    private int dragStartX, dragStartY, dragCameraX, dragCameraY;
    private boolean dragging;

    /**
     * Reloads every image slot and restarts from the current map's point; buildPointOffsets reads
     * image 0, and infoPanel must exist before buildInfoPanel or no dialog text is built.
     */
    public final void show() {
        super.show();
        for (int i = 0; i < minimapImages.length; i++) {
            minimapImages[i] = HudRenderer.loadImage("/minimap/", "minimap_" + i);
        }
        this.selectedIndex = (short) GameCanvas.itemPanelA.mapId;
        resetTimer();
        buildPointOffsets();
        // Indexing by mapId assumes it is inside the table: 33 entries, or 71 in game mode 2.
        this.targetX = pointCoords[this.selectedIndex][0];
        this.targetY = pointCoords[this.selectedIndex][1];
        updateTargetPoint();
        this.camera.targetX = this.targetX;
        this.camera.targetY = this.targetY;
        this.infoPanel = new Monster(36, 0, (byte) 2, (byte) 0, (short) 1005, Strings.monsterNames[5], (byte) -1, "6,3", null, "", null, 0, 0, false);
        // Variant 1 text while the selection is still the current map, else variant 0; travel is
        // offered only for another point.
        buildInfoPanel(this.selectedIndex == (short) GameCanvas.itemPanelA.mapId ? (byte) 1 : (byte) 0);
        this.menuItems = new VectorList();
        if (this.selectedIndex != (short) GameCanvas.itemPanelA.mapId) {
            this.menuItems.add(this.travelButton);
        }
        this.menuItems.add(this.cancelButton);
        // The two buttons sit 5 px either side of the view's horizontal center and 5 px above the
        // dialog's bottom, using the geometry buildInfoPanel just set.
        this.travelButton.setBoundsWithText(GameView.viewHalfWidth - MenuButton.defaultWidth - 5, this.dialogY + this.dialogHeight - MenuButton.defaultHeight - 5, MenuButton.defaultWidth, MenuButton.defaultHeight, this.travelButton.text);
        this.cancelButton.setBoundsWithText(GameView.viewHalfWidth + 5, this.dialogY + this.dialogHeight - MenuButton.defaultHeight - 5, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
    }

    // Game mode 2 shows all 71 points; other modes show only the first 33.
    private void resetTimer() {
        if (Player.gameMode == 2) {
            this.pointCount = 71;
        } else {
            this.pointCount = 33;
        }
        // Entries 0 to 32 match the initial table; the extra entries carry the points with x from
        // 269 to 480.
        this.pointCoords = new int[][] {
            { 24, 24}, { 62, 39}, { 43, 62}, { 33, 90}, { 42,134},
            {216,226}, {220,201}, {183,213}, {137,225}, {126,197},
            { 63,186}, { 94,165}, { 94,141}, {129,131}, {102, 87},
            {148,105}, {203, 92}, {192,124}, {223,154}, {228, 74},
            {223, 52}, {206, 31}, {226, 26}, {183, 44}, {149, 48},
            {132, 31}, {144, 20}, {-1, -1}, { 26,181}, {-1, -1},
            {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
            {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
            {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
            {367, 43}, {269, 12}, {-1, -1}, {-1, -1}, {452, 33},
            {-1, -1}, {479, 89}, {-1, -1}, {-1, -1}, {480,182},
            {437,215}, {-1, -1}, {-1, -1}, {341,235}, {-1, -1},
            {-1, -1}, {281,192}, {-1, -1}, {-1, -1}, {284,109},
            {296, 67}, {-1, -1}, {-1, -1}, {429,113}, {-1, -1},
            {-1, -1}, {349,145},
        };
    }

    private void buildPointOffsets() {
        // The map images are laid out in four columns of two rows.
        if (Player.gameMode <= 2) {
            // Slot i sits at column i/2 and row i%2, in multiples of image 0's getTilesWide and
            // getTilesHigh; outside game mode 2 only the first four slots, a 2 by 2 block, are
            // drawn. Example: width 128 and height 96 put slot 5 at (256, 96).
            int[][] offsets = new int[8][];
            offsets[0] = new int[] {0, 0};
            offsets[1] = new int[] {0, minimapImages[0].getTilesHigh()};
            offsets[2] = new int[] {minimapImages[0].getTilesWide(), 0};
            offsets[3] = new int[] {minimapImages[0].getTilesWide(), minimapImages[0].getTilesHigh()};
            offsets[4] = new int[] {2 * minimapImages[0].getTilesWide(), 0};
            offsets[5] = new int[] {2 * minimapImages[0].getTilesWide(), minimapImages[0].getTilesHigh()};
            offsets[6] = new int[] {3 * minimapImages[0].getTilesWide(), 0};
            offsets[7] = new int[] {3 * minimapImages[0].getTilesWide(), minimapImages[0].getTilesHigh()};
            this.pointOffsets = offsets;
        }
    }

    /**
     * replace 2 and 1 build statement texts, any other value the question with the point's level;
     * nothing happens before infoPanel exists.
     */
    private void buildInfoPanel(byte replace) {
        if (this.infoPanel == null) {
            return;
        }
        short index = this.selectedIndex;
        this.infoText = replace == 2
            ? Strings.pointLabels[0] + " " + TileMap.tileName(index) + ". " + Strings.pointLabels[1] + "."
            : (replace == 1
                ? Strings.pointLabels[2] + ", " + TileMap.tileName(index) + "."
                : Strings.pointLabels[3] + " " + TileMap.tileName(index) + " " + Strings.pointLabels[4] + " " + (index < pointLevels.length ? pointLevels[index] : 0) + " " + Strings.unitLabel + "?");
        // The dialog is at least half the view wide and widens to fit the text with 10 px margins.
        // Example: viewHalfWidth 160 and text width 200 give width 220 and dialogX 160 - 110 = 50.
        this.dialogWidth = GameView.viewHalfWidth;
        if (this.dialogWidth < Font.defaultFont.stringWidth(this.infoText) + 20) {
            this.dialogWidth = Font.defaultFont.stringWidth(this.infoText) + 20;
        }
        this.dialogHeight = 70;
        this.dialogX = GameView.viewHalfWidth - this.dialogWidth / 2;
        // Height is fixed at 70 and the box ends 5 px above the view's bottom; text starts 10 px
        // in and one line below the top.
        this.dialogY = GameView.viewHeight - this.dialogHeight - 5;
        this.infoTextBox = new TypewriterText();
        this.infoTextBox.start(this.infoText, 0, this.dialogX + 10, this.dialogY + 10 + GameCanvas.lineHeight, this.dialogWidth, Font.defaultFont);
    }

    public MiniMap() {
        if (Player.gameMode == 2) {
            minimapImages = new ResourceImage[8];
        } else {
            minimapImages = new ResourceImage[4];
        }
        minimapImages[0] = HudRenderer.loadImage("/minimap/", "minimap_0");
        if (Player.gameMode == 2) {
            // Example with image width 128: game mode 2 gives 2*20 + 4*128 = 552, other modes
            // 2*(20 + 128) = 296, two images plus padding on each side; height is 2*(60 + image
            // height) in both.
            this.mapWidth = 2 * this.paddingX + 4 * minimapImages[0].getTilesWide();
            this.mapHeight = 2 * (this.paddingY + minimapImages[0].getTilesHigh());
            this.scrollMaxX = 4 * minimapImages[0].getTilesWide();
            this.scrollMaxY = 2 * minimapImages[0].getTilesHigh();
        } else {
            this.mapWidth = 2 * (this.paddingX + minimapImages[0].getTilesWide());
            this.mapHeight = 2 * (this.paddingY + minimapImages[0].getTilesHigh());
            this.scrollMaxX = 2 * minimapImages[0].getTilesWide();
            this.scrollMaxY = 2 * minimapImages[0].getTilesHigh();
        }
        // The map is centered in the view, shifted right by paddingX and down by paddingY/3 (20),
        // and never placed left of or above those margins when it is larger than the view.
        this.mapX = this.paddingX + (GameView.viewWidth - this.mapWidth) / 2;
        this.mapY = this.paddingY / 3 + (GameView.viewHeight - this.mapHeight) / 2;
        if (this.mapX < this.paddingX) {
            this.mapX = this.paddingX;
        }
        if (this.mapY < this.paddingY / 3) {
            this.mapY = this.paddingY / 3;
        }
        // Scroll limits are map size minus view size; the clamps below and in updateButtons read
        // them as maxX and maxY.
        this.camera.setBounds(this.mapWidth - GameView.viewWidth, this.mapHeight - GameView.viewHeight, 0, 0);
        // These need image 0 loaded above. The camera then starts centered on point 0, clamped
        // into range, with its goal equal to its position so it stays put.
        resetTimer();
        buildPointOffsets();
        this.targetX = this.pointCoords[0][0];
        this.targetY = this.pointCoords[0][1];
        this.camera.x = this.targetX - GameView.viewHalfWidth;
        this.camera.y = this.targetY - GameView.viewHalfHeight;
        if (this.camera.x < 0) {
            this.camera.x = 0;
        }
        if (this.camera.x > this.camera.maxX) {
            this.camera.x = this.camera.maxX;
        }
        if (this.camera.y < 0) {
            this.camera.y = 0;
        }
        if (this.camera.y > this.camera.maxY) {
            this.camera.y = this.camera.maxY;
        }
        this.camera.targetX = this.camera.x;
        this.camera.targetY = this.camera.y;
        // Action ids 0 and 1 match the cases in onHover.
        this.travelButton = new MenuButton(Strings.travelLabel, 0, this);
        this.cancelButton = new MenuButton(Strings.cancelLabel, 1, this);
        updateTargetPoint();
    }

    /**
     * Points are scanned in index order and the first within 9 px on both axes wins. Example:
     * cursor (30, 28) against point 0 at (24, 24) differs by 6 and 4, so it snaps to (24, 24) and
     * selects 0. With no point near, nothing changes.
     */
    private void updateTargetPoint() {
        for (int i = 0; i < this.pointCoords.length; i++) {
            if (MathUtil.abs(this.targetX - this.pointCoords[i][0]) < 10 && MathUtil.abs(this.targetY - this.pointCoords[i][1]) < 10) {
                this.targetX = this.pointCoords[i][0];
                this.targetY = this.pointCoords[i][1];
                // A (-1, -1) placeholder also matches a cursor within 9 px of it, such as (3, 3);
                // the cursor then jumps to (-1, -1) but the selection stays.
                if (this.targetX <= 0 || this.targetY <= 0) {
                    return;
                }
                this.selectedIndex = (short) i;
                // Special point: with a dialog, the question text with travel and cancel is
                // rebuilt only when the point changed; without one, travel gets focus.
                if (isSpecialPoint(this.selectedIndex)) {
                    if (this.infoPanel != null) {
                        if (this.selectedIndex != this.lastIndex) {
                            buildInfoPanel((byte) 0);
                            this.menuItems = new VectorList();
                            if (this.selectedIndex != (short) GameCanvas.itemPanelA.mapId) {
                                this.menuItems.add(this.travelButton);
                            }
                            this.menuItems.add(this.cancelButton);
                            this.lastIndex = this.selectedIndex;
                        }
                    } else if (this.selectedIndex != (short) GameCanvas.itemPanelA.mapId) {
                        this.focusButton = this.travelButton;
                    }
                } else if (this.infoPanel == null) {
                    this.focusButton = null;
                } else if (this.selectedIndex != this.lastIndex) {
                    if (GameCanvas.itemPanelA.mapId != i) {
                        buildInfoPanel((byte) 2);
                    } else {
                        buildInfoPanel((byte) 1);
                    }
                    this.menuItems = new VectorList();
                    this.menuItems.add(this.cancelButton);
                    this.lastIndex = this.selectedIndex;
                }
                return;
            }
        }
    }

    public final void render(ScaledGraphics g) {
        try {
            g.setColor(-15463396);
            g.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
            // Everything up to paintInfoPanel is drawn in map space, shifted by the camera scroll.
            g.translate(-this.camera.x, -this.camera.y);
            int i;
            // A missing image is loaded here and drawn from the next frame on.
            for (i = 0; i < minimapImages.length; i++) {
                if (minimapImages[i] != null) {
                    g.drawImage(minimapImages[i], this.mapX + this.pointOffsets[i][0], this.mapY + this.pointOffsets[i][1], 0);
                } else {
                    minimapImages[i] = HudRenderer.loadImage("/minimap/", "minimap_" + i);
                }
            }
            for (i = 0; i < this.pointCount; i++) {
                int frame = 0;
                if (isSpecialPoint(i)) {
                    frame = 0;
                } else {
                    frame = 2;
                }
                if (GameCanvas.itemPanelA.mapId == i) {
                    // The current map blinks: frame 1 for 12 of every 14 frames, frame 0 for the
                    // other 2.
                    if (GameCanvas.frameCount % 14 < 12) {
                        frame = 1;
                    } else {
                        frame = 0;
                    }
                }
                // While the sprite is missing it is loaded instead of drawn, so that point stays
                // blank for the frame.
                if (this.pointCoords[i][0] != -1) {
                    if (pointerSprite != null && pointerSprite.image != null) {
                        pointerSprite.drawFrameFixed(frame, this.mapX + this.pointCoords[i][0], this.mapY + this.pointCoords[i][1], 3, g);
                    } else {
                        pointerSprite = HudRenderer.loadTileSet("/minimap/", "minimap_pointer", 3);
                    }
                }
            }
            // frameCount % 6 - 5 runs from -5 to 0, bobbing the cursor up to 5 px above its point.
            int bobY = GameCanvas.frameCount % 6 - 5;
            g.drawImage(HudRenderer.buttonFace, this.mapX + this.targetX, this.mapY + this.targetY + bobY, 40);
            if (this.selectedIndex > -1 && this.pointCoords[this.selectedIndex][0] != -1 && this.pointCoords[this.selectedIndex][1] != -1) {
                // The selected point's name is drawn 3 px below the lower half of its marker
                // sprite.
                Font.titleFont.drawText(g, TileMap.tileName(this.selectedIndex), this.mapX + this.pointCoords[this.selectedIndex][0], this.mapY + this.pointCoords[this.selectedIndex][1] + 3 + pointerSprite.frameHeight / 2, 2, Font.titleColor);
            }
            super.render(g);
            paintInfoPanel(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintInfoPanel(ScaledGraphics g) {
        if (this.infoPanel == null) {
            return;
        }
        // The dialog and buttons use view coordinates (dialogX, dialogY and each button's posX,
        // posY), and applyCamera is called before each of them.
        GameCanvas.applyCamera(g);
        int ox = this.dialogX;
        int oy = this.dialogY;
        HudRenderer.drawWindowFrame(g, ox, oy, this.dialogWidth, this.dialogHeight, true);
        this.infoPanel.paintPanel(g, ox, oy);
        HudRenderer.drawTitle(g, this.infoPanel.name, ox + 5, oy + GameCanvas.lineHeight, 0);
        if (this.infoTextBox != null) {
            this.infoTextBox.paint(g, 0);
        }
        GameCanvas.applyCamera(g);
        for (int i = 0; i < this.menuItems.size(); i++) {
            MenuButton btn = (MenuButton) this.menuItems.get(i);
            btn.updateAndDraw(g, btn.posX, btn.posY);
        }
    }

    public final void tick() {
        pendingRecenter = true;
        // At most one direction acts per tick, checked in the order 2, 0, 1, 3, each moving the
        // cursor 5 px. The camera goal keeps the cursor at the view's horizontal center and
        // viewHalfHeight - viewQuarterHeight below the top, plus the map origin.
        if (GameCanvas.isDirectionHeld(2)) {
            if (this.targetX > 0) {
                this.targetX -= 5;
            } else {
                this.targetX = 0;
            }
            this.camera.targetX = this.targetX - GameView.viewHalfWidth;
            pendingRecenter = false;
        } else if (GameCanvas.isDirectionHeld(0)) {
            if (this.targetX < this.scrollMaxX) {
                this.targetX += 5;
            } else {
                this.targetX = this.scrollMaxX;
            }
            this.camera.targetX = this.targetX - GameView.viewHalfWidth;
            pendingRecenter = false;
        } else if (GameCanvas.isDirectionHeld(1)) {
            if (this.targetY > 0) {
                this.targetY -= 5;
            } else {
                this.targetY = 0;
            }
            this.camera.targetY = this.targetY - GameView.viewHalfHeight + GameView.viewQuarterHeight;
            pendingRecenter = false;
        } else if (GameCanvas.isDirectionHeld(3)) {
            // mapHeight - 2*paddingY equals two image heights, the same as scrollMaxY.
            if (this.targetY < this.mapHeight - 2 * this.paddingY) {
                this.targetY += 5;
            } else {
                this.targetY = this.mapHeight - 2 * this.paddingY;
            }
            this.camera.targetY = this.targetY - GameView.viewHalfHeight + GameView.viewQuarterHeight;
            pendingRecenter = false;
        }
        // Snapping only while no direction is held lets the cursor leave a point: each 5 px step
        // would otherwise be pulled back by the 10 px snap.
        if (pendingRecenter) {
            updateTargetPoint();
        }
        // Travel fires only when menuItems holds more than the cancel button; the keys are cleared
        // so one press acts once.
        if (GameCanvas.keyHeld[12] || GameCanvas.keyHeld[5]) {
            if (this.menuItems.size() > 1) {
                this.travelButton.activate();
            }
            GameCanvas.clearKeyState(12);
            GameCanvas.clearHeldKey(12);
            GameCanvas.clearKeyState(5);
            GameCanvas.clearHeldKey(5);
        } else if (GameCanvas.keyHeld[13]) {
            this.cancelButton.activate();
            GameCanvas.clearKeyState(13);
            GameCanvas.clearHeldKey(13);
        }
        super.handleAction();
        this.camera.animate();
        // While the player's debugLines flag is set, each tick shows the login screen.
        if (GameScreen.player.debugLines) {
            GameCanvas.loginScreen.show();
        }
        // Without a dialog, text reveal and button clicks are skipped.
        if (this.infoPanel == null) {
            return;
        }
        if (this.infoTextBox != null) {
            this.infoTextBox.revealChar();
        }
        for (int i = 0; i < this.menuItems.size(); i++) {
            ((MenuButton) this.menuItems.get(i)).checkClick();
        }
        return;
    }

    public final void updateButtons() {
        super.updateButtons();
        if (GameCanvas.touchDragged[0]) {
            // The first dragged frame records touch and scroll; later frames scroll against the
            // finger. Example: a drag started at x 100 with scroll 50, finger now at 80, gives
            // scroll 70 before clamping.
            if (!this.dragging) {
                this.dragStartX = GameCanvas.touchX[0];
                this.dragStartY = GameCanvas.touchY[0];
                this.dragCameraX = this.camera.x;
                this.dragCameraY = this.camera.y;
                this.dragging = true;
            } else {
                this.camera.x = this.dragCameraX - (GameCanvas.touchX[0] - this.dragStartX);
                this.camera.y = this.dragCameraY - (GameCanvas.touchY[0] - this.dragStartY);
                if (this.camera.x < 0) {
                    this.camera.x = 0;
                }
                if (this.camera.x > this.camera.maxX) {
                    this.camera.x = this.camera.maxX;
                }
                if (this.camera.y < 0) {
                    this.camera.y = 0;
                }
                if (this.camera.y > this.camera.maxY) {
                    this.camera.y = this.camera.maxY;
                }
                // Goal equals position so animate does not pull the camera back.
                this.camera.targetX = this.camera.x;
                this.camera.targetY = this.camera.y;
            }
        }
        // Drag state ends on release or on any frame without a drag.
        if (GameCanvas.touchReleased[0] || !GameCanvas.touchDragged[0]) {
            this.dragging = false;
            this.dragStartX = 0;
            this.dragStartY = 0;
        }
        if (GameCanvas.touchDown[0] || GameCanvas.touchDragged[0]) {
            // Touch point in map coordinates; only points strictly inside (0, scrollMaxX) by (0,
            // scrollMaxY) move the cursor and try a snap, so a drag also moves the cursor under
            // the finger.
            int tapX = GameCanvas.touchX[0] + this.camera.x - this.mapX;
            int tapY = GameCanvas.touchY[0] + this.camera.y - this.mapY;
            boolean inMap = false;
            if (tapX > 0 && tapX < this.scrollMaxX && tapY > 0 && tapY < this.scrollMaxY) {
                inMap = true;
            }
            if (inMap) {
                this.targetX = GameCanvas.touchX[0] + this.camera.x - this.mapX;
                this.targetY = GameCanvas.touchY[0] + this.camera.y - this.mapY;
                updateTargetPoint();
            }
        }
        return;
    }

    /**
     * True only for an id listed in specialPoints that is not the current map.
     */
    private static boolean isSpecialPoint(int mapId) {
        for (int i = 0; i < specialPoints.length; i++) {
            if (mapId == specialPoints[i] && GameCanvas.itemPanelA.mapId != specialPoints[i]) {
                return true;
            }
        }
        return false;
    }

    public final void onHover(int actionId, int level) {
        super.onHover(actionId, level);
        switch (actionId) {
        // Base onHover runs first for every id; travel then wraps the request between
        // showCommandDialog and endDialog.
        case 0:
            GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
            ServerCommands.getInstance().sendListMap(this.selectedIndex, this.mapType);
            GameCanvas.endDialog("WorldMap commandPointer 0");
            return;
        case 1:
            GameCanvas.loginScreen.show();
            return;
        default:
            return;
        }
    }

    /**
     * Drops every static array and image; cinitclone is what builds the default arrays again.
     */
    public static void clears() {
        pointerSprite = null;
        minimapImages = null;
        specialPoints = null;
        pointLevels = null;
        pendingRecenter = false;
    }

    static {
        // Registers the class with Static and fills the static defaults once at class load.
        Static.regClass(61);
        cinitclone();
    }

    public static void cinitclone() {
        // Four empty image slots by default, replaced by eight in game mode 2 by the constructor;
        // pointLevels holds one level, for point 0.
        minimapImages = new ResourceImage[4];
        specialPoints = new short[] {0, 5, 9};
        pointLevels = new int[1];
    }
}

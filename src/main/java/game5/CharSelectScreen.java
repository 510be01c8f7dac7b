/*
 * Runs the character choice screen. The shared characters list is drawn on map 30, with each entry
 * placed at one of three fixed slots. The direction keys move selectedIndex within the list's
 * bounds, and every timer tick points the world camera at the selected entry. The left widget
 * passes the selected character's charId to requestCharList, and the right one returns to
 * GameCanvas.mainScreen.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class CharSelectScreen extends MainScreen {
    
    /**
     * Filled elsewhere and shared across instances; show() moves entry i to slotPositions[i].
     */
    public static ObjectList characters;
    private byte charCount;
    private byte selectedIndex;
    private MenuItem backButton;
    /**
     * selectButton holds the left label with id 0 (select) and backButton the right label with id 1
     * (back); show() assigns them to the matching widget sides.
     */
    private MenuItem selectButton = new MenuItem(Images.select, 0, this);
    /**
     * One row per slot, with column 0 holding x and column 1 holding y, in pixels.
     */
    private static int[][] slotPositions;
    private GameScreen selectedChar;
    
    public static void initStatics() {
        CharSelectScreen.characters = new ObjectList("SelectCharScreen vecChar");
        CharSelectScreen.slotPositions = GridFactory.newGrid(3, 2);
    }
    
    public CharSelectScreen() {
        this.backButton = new MenuItem(Images.back, 1, this);
        this.charCount = 3;
        this.selectedIndex = 0;
        (CharSelectScreen.slotPositions = GridFactory.newGrid(this.charCount, 2))[0][0] = 3 * TileMap.tileSize;
        CharSelectScreen.slotPositions[0][1] = 10 * TileMap.tileSize;
        CharSelectScreen.slotPositions[1][0] = 20 * TileMap.tileSize;
        CharSelectScreen.slotPositions[1][1] = 10 * TileMap.tileSize;
        CharSelectScreen.slotPositions[2][0] = 27 * TileMap.tileSize;
        CharSelectScreen.slotPositions[2][1] = 10 * TileMap.tileSize;
    }
    
    public final void onClick(final int id, final int param) {
        switch (id) {
            case 0: {
                // Select does nothing until updateTimer has found a character at selectedIndex.
                if (this.selectedChar != null) {
                    GameServerClient.getInstance().requestCharList(this.selectedChar.charId);
                    break;
                }
                break;
            }
            case 1: {
                GameCanvas.mainScreen.show();
                break;
            }
        }
        // Runs for both ids after the local handling.
        super.onClick(id, param);
    }
    
    public final void updateTimer() {
        super.updateTimer();
        // Fetched again every tick so the selection follows changes to both selectedIndex and the
        // list.
        this.selectedChar = (GameScreen)CharSelectScreen.characters.get(this.selectedIndex);
        if (this.selectedChar != null) {
            // Subtracting half the screen size centres the selected character in view.
            MainScreen.worldCamera.setTarget(this.selectedChar.posX - GameLoopCanvas.halfWidth, this.selectedChar.posY - GameLoopCanvas.halfHeight);
        }
        MainScreen.worldCamera.animate();
    }
    
    public final void renderOverlay(final ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(-15463396);
        scaledGraphics.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
        // Everything drawn after this is in world coordinates, offset by the camera.
        scaledGraphics.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
        MapBackground.paint(scaledGraphics);
        GameCanvas.worldTileMap.drawMap(scaledGraphics, false);
        for (int i = 0; i < CharSelectScreen.characters.size(); ++i) {
            final GameScreen player;
            if ((player = (GameScreen)CharSelectScreen.characters.get(i)) != null) {
                // Each character is advanced here, during drawing, as well as drawn.
                player.updateTimer();
                player.renderOverlay(scaledGraphics);
            }
        }
        // The marker above the selected character is hidden while that character shows a chat
        // bubble.
        if (this.selectedChar != null && this.selectedChar.chatBubble == null) {
            // The bounce cycles from 5 to 10 over six frames, so the marker sits between 50 and 45
            // pixels above posY.
            final int bounce = GameCanvas.frameCounter % 6 + 5;
            final int anchor = (this.selectedChar.dir == 0) ? 40 : 36;
            // Both the anchor and the transform flip with the character's facing.
            final int transform = (this.selectedChar.dir == 0) ? 0 : 2;
            scaledGraphics.drawRegion(Overlay.edgeIcon, 0, 0, 15, 15, transform, this.selectedChar.posX, this.selectedChar.posY - 55 + bounce, anchor);
        }
        super.renderOverlay(scaledGraphics);
    }
    
    public final void handleInput() {
        super.handleInput();
        // Direction 2 moves toward index 0 and direction 0 toward the end. Direction 2 is tested
        // first, so with both held only it acts; clearing the direction makes each press move
        // exactly one step.
        if (GameCanvas.isDirectionHeld(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            GameCanvas.clearDirection(2);
        }
        else if (GameCanvas.isDirectionHeld(0)) {
            ++this.selectedIndex;
            // Clamps to the last entry; with two characters, for example, the index stops at 1.
            if (this.selectedIndex > CharSelectScreen.characters.size() - 1) {
                this.selectedIndex = (byte)(CharSelectScreen.characters.size() - 1);
            }
            GameCanvas.clearDirection(0);
        }
    }
    
    public final void updateWidgets() {
        super.updateWidgets();
    }
    
    public final void show() {
        super.show();
        this.selectButton.initTextItem(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.selectButton.text);
        this.backButton.initTextItem(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.text);
        this.leftWidget = this.selectButton;
        this.rightWidget = this.backButton;
        // Map 30 is the backdrop for this screen and is loaded each time the screen is shown.
        GameCanvas.worldTileMap.loadMapById(30, -1, (byte)0);
        MapBackground.init(0, 0);
        for (int i = 0; i < CharSelectScreen.characters.size(); ++i) {
            final GameScreen player;
            if ((player = (GameScreen)CharSelectScreen.characters.get(i)) != null) {
                // Entry i uses slot row i, so the list must not hold more entries than the three
                // rows built in the constructor.
                player.posX = CharSelectScreen.slotPositions[i][0];
                player.posY = CharSelectScreen.slotPositions[i][1];
            }
        }
    }

    static {
        Static.regClass(36);
        initStatics();
    }
    
    public static void clearStatics() {
        // After this, characters and slotPositions stay null until initStatics runs again.
        CharSelectScreen.characters = null;
        CharSelectScreen.slotPositions = null;
    }
}

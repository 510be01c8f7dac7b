/*
 * Character selection screen that shows the characters in the static charList at fixed slots on a
 * backdrop. show places each character at its slot and lays out the two buttons. tick re-reads the
 * selected character and scrolls GameScreen3.primaryCache to centre it. handleActions moves the
 * selection with direction keys, clamped at both ends of the list. renderHud paints the
 * background, the characters and a bouncing marker over the selection. Button id 0 sends the
 * selected character's id to the server, and id 1 opens the main menu.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class SelectCharScreen extends GameScreen3 {

    /**
     * Static list filled elsewhere; entries may be null, and every loop here skips null entries.
     */
    public static ObjectList charList;
    private byte slotCount;
    /**
     * Index into charList, moved by handleActions and clamped to the list's last index.
     */
    private byte selectedIndex;
    private MenuItem createButton;
    /**
     * Ids 0 and 1 given to the buttons are the buttonId values onPointerDown switches on.
     */
    private MenuItem backButton = new MenuItem(Strings.selectLabel, 0, this);
    /**
     * Static and shared: each new screen replaces it in its constructor.
     */
    private static int[][] slotPositions;
    private PlayerActor selectedChar;

    static {
        Static.regClass(36);
        initStatics();
    }

    public static void initStatics() {
        charList = new ObjectList("SelectCharScreen vecChar");
        slotPositions = IntPairs.createPairs(3, 2);
    }

    public SelectCharScreen() {

        this.createButton = new MenuItem(Strings.createLabel, 1, this);
        this.slotCount = 3;
        this.selectedIndex = 0;
        // Assigns the static field, replacing the array made by initStatics.
        this.slotPositions = IntPairs.createPairs(this.slotCount, 2);
        // Slots sit 3, 20 and 27 tiles across and all 10 tiles down; with a tile size of 16, slot
        // 1 is at (320, 160).
        this.slotPositions[0][0] = 3 * TileMap.tileSize;
        this.slotPositions[0][1] = 10 * TileMap.tileSize;
        this.slotPositions[1][0] = 20 * TileMap.tileSize;
        this.slotPositions[1][1] = 10 * TileMap.tileSize;
        this.slotPositions[2][0] = 27 * TileMap.tileSize;
        this.slotPositions[2][1] = 10 * TileMap.tileSize;
    }

    public final void onPointerDown(int buttonId, int extra) {

        switch (buttonId) {

            case 0:
                if (this.selectedChar != null) {
                    // Confirming with nothing selected does nothing.
                    ServerCommands.getInstance().sendCharList(this.selectedChar.id);
                }
                break;

            case 1:
                GameScreen2.mainMenu.show();
                break;

            default:
                break;
        }

        // The base screen handling runs after this screen's actions.
        super.onPointerDown(buttonId, extra);
    }

    public final void tick() {

        super.tick();
        // The selection is re-read every tick, so changes to charList or selectedIndex show up at
        // once.
        this.selectedChar = (PlayerActor) charList.get(this.selectedIndex);

        if (this.selectedChar != null) {
            // The camera target is the character's position minus the screen centre, which puts
            // the character mid-screen.
            GameScreen3.primaryCache.setTarget(this.selectedChar.posX - GameCanvas.centerX,
                    this.selectedChar.posY - GameCanvas.centerY);
        }

        // The camera updates every tick, even with no selection.
        GameScreen3.primaryCache.update();
    }

    public final void renderHud(ScaledGraphics g) {

        // The whole screen is filled with a solid colour before the world offset is applied.
        g.setColor(-15463396);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Shifts drawing by the camera offset, so the world positions below land on screen.
        g.translate(-GameScreen3.primaryCache.posX, -GameScreen3.primaryCache.posY);
        Backdrop.paintBack(g);
        GameScreen2.hudLayer.render(g, false);

        int i = 0;
        PlayerActor pa = null;

        for (; i < charList.size(); ++i) {

            pa = (PlayerActor) charList.get(i);

            if (pa != null) {
                // Characters are ticked here as well as drawn, so they animate only while this
                // screen renders.
                pa.tick();
                pa.renderHud(g);
            }
        }

        // bouncing marker above the selected character
        if (this.selectedChar != null && this.selectedChar.speechBubble == null) {

            // The marker's offset cycles through 5 to 10 pixels as the frame counter rises, which
            // makes it bounce.
            int bounceY = GameScreen2.frameCounter % 6 + 5;
            // Width and source offset depend on which way the selected character faces.
            int frameW = this.selectedChar.facingDir == 0 ? 40 : 36;
            int srcX = this.selectedChar.facingDir == 0 ? 0 : 2;
            g.drawImageRegion(HudPanels.slotImage, 0, 0, 15, 15, srcX, this.selectedChar.posX, this.selectedChar.posY - 55 + bounceY, frameW);
        }

        // Base screen drawing comes last, on top of the scene.
        super.renderHud(g);
    }

    public final void handleActions() {

        super.handleActions();

        // Direction 2 moves the selection back and direction 0 moves it forward.
        if (GameScreen2.isDirectionPressed(2)) {

            --this.selectedIndex;

            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }

            // Releasing the direction makes a held key advance only one step.
            GameScreen2.releaseDirection(2);
        } else if (GameScreen2.isDirectionPressed(0)) {

            ++this.selectedIndex;

            if (this.selectedIndex > charList.size() - 1) {
                this.selectedIndex = (byte) (charList.size() - 1);
            }

            GameScreen2.releaseDirection(0);
        }
    }

    public final void updateButtons() {
        super.updateButtons();
    }

    public final void show() {

        super.show();

        this.backButton.initTextButton(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
        this.createButton.initTextButton(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.createButton.label);
        // The select button sits on top and the create button below it.
        this.topButton = this.backButton;
        this.bottomButton = this.createButton;
        GameScreen2.hudLayer.setLayout(30, -1, (byte) 0);
        Backdrop.loadLevel(0, 0);

        // Character i is moved to slot i's stored position.
        for (int i = 0; i < charList.size(); ++i) {

            PlayerActor pa = (PlayerActor) charList.get(i);

            if (pa != null) {
                pa.posX = this.slotPositions[i][0];
                pa.posY = this.slotPositions[i][1];
            }
        }
    }

    public static void clearStatics() {
        charList = null;
        slotPositions = null;
    }
}

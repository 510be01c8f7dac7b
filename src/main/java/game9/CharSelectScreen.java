/*
 * Shows the characters in the static characters list on a fixed map so that one can be picked.
 * show places them at three preset tile positions and binds Start and Back to the soft keys.
 * handleUseKey moves selectedIndex through the list, and tick resolves the selected character and
 * centres the view offset in BaseScreen2.leftCommand on it. render draws under that offset:
 * background, scenery, each character and a bobbing marker above the selection. Start sends a
 * respawn notice for the selected character's objectId, and Back shows GameCanvas.mapScreen.
 */
package game9;

import game9.com.team.sttt.Viewport;

public final class CharSelectScreen extends BaseScreen2 {
    /**
     * Entries may be null; every loop here skips null entries.
     */
    public static ObjectList characters;
    private byte pageSize;
    private byte selectedIndex;
    private TimedButton backButton;
    private TimedButton startButton;
    /**
     * Static x,y pixel pairs, one per slot, so each constructor call rewrites them for every
     * instance.
     */
    private static int[][] slotPositions;
    private PlayerCharacter selectedChar;

    public CharSelectScreen() {
        this.startButton = new TimedButton(Strings.startLabel, 0, this);
        this.backButton = new TimedButton(Strings.backLabel, 1, this);
        this.pageSize = 3;
        this.selectedIndex = 0;
        slotPositions = ArrayFactory.newIntPairs(this.pageSize, 2);
        // Positions are tile multiples, e.g. with tileSize 16 slot 1 sits at (320, 160).
        slotPositions[0][0] = 3 * TileMap.tileSize;
        slotPositions[0][1] = 10 * TileMap.tileSize;
        slotPositions[1][0] = 20 * TileMap.tileSize;
        slotPositions[1][1] = 10 * TileMap.tileSize;
        slotPositions[2][0] = 27 * TileMap.tileSize;
        slotPositions[2][1] = 10 * TileMap.tileSize;
    }

    /**
     * Command ids match the ids given to the TimedButton constructors: 0 is Start, 1 is Back. Both
     * paths still reach super.onPointerPress.
     */
    public final void onPointerPress(int command, int arg) {
        switch (command) {
            case 0:
                // Start with nothing selected sends nothing.
                if (this.selectedChar != null) {
                    CommandSender.getInstance().sendNotifyRespawn(this.selectedChar.objectId);
                }
                break;
            case 1:
                GameCanvas.mapScreen.show();
        }

        super.onPointerPress(command, arg);
    }

    public final void tick() {
        super.tick();
        // Re-read every tick so the selection follows the current list contents.
        this.selectedChar = (PlayerCharacter) characters.get(this.selectedIndex);
        if (this.selectedChar != null) {
            // Subtracting half the viewport puts the selected character at the screen centre.
            BaseScreen2.leftCommand.centerOn(this.selectedChar.posX - Viewport.halfWidth, this.selectedChar.posY - Viewport.halfHeight);
        }

        BaseScreen2.leftCommand.update();
    }

    public final void render(ScaledGraphics g) {
        g.setColor(-15463396);
        g.fillRect(0, 0, Viewport.screenWidth, Viewport.screenHeight);
        // Everything drawn after this is in map coordinates until super.render.
        g.translate(-BaseScreen2.leftCommand.x, -BaseScreen2.leftCommand.y);
        MapBackground.render(g);
        GameCanvas.scenery.render(g, false);

        for (int i = 0; i < characters.size(); ++i) {
            PlayerCharacter character;
            if ((character = (PlayerCharacter) characters.get(i)) != null) {
                // Characters are ticked inside render, so their animation advances once per frame
                // drawn.
                character.tick();
                character.render(g);
            }
        }

        // The marker is hidden while the selected character has a speech bubble.
        if (this.selectedChar != null && this.selectedChar.bubble == null) {
            // bob runs 5 to 10, so the marker's y moves between posY - 50 and posY - 45.
            int bob = GameCanvas.frameCounter % 6 + 5;
            // Facing 0 uses anchor 40 and transform 0; any other facing uses anchor 36 and
            // transform 2.
            int anchor = this.selectedChar.facing == 0 ? 40 : 36;
            int transform = this.selectedChar.facing == 0 ? 0 : 2;
            g.drawRegion(GameOverlay.shadowImage, 0, 0, 15, 15, transform, this.selectedChar.posX, this.selectedChar.posY - 55 + bob, anchor);
        }

        super.render(g);
    }

    public final void handleUseKey() {
        super.handleUseKey();
        // Key 2 steps the selection back and key 0 steps it forward, clamped to 0 and size - 1;
        // clearing the key makes one press move by one slot.
        if (GameCanvas.isKeyPressed(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }

            GameCanvas.clearKey(2);
        } else if (GameCanvas.isKeyPressed(0)) {
            ++this.selectedIndex;
            if (this.selectedIndex > characters.size() - 1) {
                this.selectedIndex = (byte) (characters.size() - 1);
            }

            GameCanvas.clearKey(0);
        }

    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void show() {
        super.show();
        this.startButton.setLayout(0, 10, TimedButton.defaultWidth, TimedButton.defaultHeight, this.startButton.text);
        this.backButton.setLayout(0, 10, TimedButton.defaultWidth, TimedButton.defaultHeight, this.backButton.text);
        // The soft keys are bound on each show, not in the constructor.
        leftSoftKey = this.startButton;
        rightSoftKey = this.backButton;
        GameCanvas.scenery.configure(30, -1, (byte) 0);
        MapBackground.loadLevel(0, 0);

        for (int i = 0; i < characters.size(); ++i) {
            PlayerCharacter character;
            if ((character = (PlayerCharacter) characters.get(i)) != null) {
                // The character at list index i goes to slot i.
                character.posX = slotPositions[i][0];
                character.posY = slotPositions[i][1];
            }
        }

    }

    /**
     * Creates the static list and a 3-by-2 position array; clears sets both to null, so this must
     * run again before the screen is reused.
     */
    public static void cinitclone() {
        characters = new ObjectList("SelectCharScreen vecChar");
        slotPositions = ArrayFactory.newIntPairs(3, 2);
    }

    public static void clears() {
        characters = null;
        slotPositions = null;
    }

    static {
        Static.regClass(36);
        cinitclone();
    }
}

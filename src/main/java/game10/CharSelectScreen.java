/*
 * Screen for picking one character from the static charList, with the characters standing at three
 * fixed tile-based slots. The select button sends the chosen character's id, and the create button
 * opens the character creation screen. handleInput moves the selected index, clamped to the list.
 * update reads the character at that index and points the camera at it. draw paints the
 * background, the effects, each character and a bobbing heart over the selected one. Characters
 * are placed at their slots only in show.
 */
package game10;

import h.com.team.sttt.ScreenInfo;

public final class CharSelectScreen extends MainScreen {
    public static ObjectList charList;
    private byte charCount;
    private byte selected;
    private MenuItem btnSelect;
    private MenuItem btnCreate;
    private static int[][] slotPositions;
    private Player selectedChar;

    public CharSelectScreen() {
        this.btnSelect = new MenuItem(Strings.selectLabel, 0, this);
        this.btnCreate = new MenuItem(Strings.createCharLabel, 1, this);
        this.charCount = 3;
        this.selected = 0;
        // slotPositions is static, so each new instance overwrites the shared array. The slots lie
        // at x = 3, 20 and 27 tiles and y = 10 tiles; with a tileSize of 24, slot 1 is at (480,
        // 240).
        this.slotPositions = ArrayFactory.newPointArray(this.charCount, 2);
        this.slotPositions[0][0] = 3 * TileMap.tileSize;
        this.slotPositions[0][1] = 10 * TileMap.tileSize;
        this.slotPositions[1][0] = 20 * TileMap.tileSize;
        this.slotPositions[1][1] = 10 * TileMap.tileSize;
        this.slotPositions[2][0] = 27 * TileMap.tileSize;
        this.slotPositions[2][1] = 10 * TileMap.tileSize;
    }

    /**
     * The cmd values are the ids given to the buttons in the constructor: 0 for select, 1 for
     * create. Select sends nothing when no character is found at the current index.
     */
    public final void onPress(int cmd, int value) {
        switch (cmd) {
            case 1 /* NEW_CHAR */:
                GameCanvas.createCharScreen.show();
                break;
            case 0 /* SELECT_CHAR */:
                if (this.selectedChar != null) {
                    CommandSender.getInstance().sendCharList(this.selectedChar.id);
                }
                break;
        }
        super.onPress(cmd, value);
    }

    public final void update() {
        super.update();
        // Refreshed every frame. The camera target is shifted by half the screen so the selected
        // character ends up centred.
        this.selectedChar = (Player) CharSelectScreen.charList.get(this.selected);
        if (this.selectedChar != null) {
            MainScreen.screenA.setTarget(this.selectedChar.x - ScreenInfo.halfWidth, this.selectedChar.y - ScreenInfo.halfHeight);
        }
        MainScreen.screenA.update();
    }

    public final void draw(ScaledGraphics g) {
        g.setColor(-15463396);
        g.fillRectScaled(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight);
        g.translate(-MainScreen.screenA.x, -MainScreen.screenA.y);
        SceneBackground.paint(g);
        GameCanvas.effectLayer.paint(g, false);

        // Each character is also updated here, so characters advance once per drawn frame.
        for (int i = 0; i < CharSelectScreen.charList.size(); i++) {
            Player ch = (Player) CharSelectScreen.charList.get(i);
            if (ch != null) {
                ch.update();
                ch.draw(g);
            }
        }

        // Shown only while the selected character has no speech bubble. frameCounter % 6 + 5 gives
        // a bob of 5 to 10 pixels; for example, frame 14 gives 7, so the icon is drawn at y - 48.
        // Facing 0 picks frame 0 and argument 40, and any other facing picks frame 2 and 36.
        if (this.selectedChar != null && this.selectedChar.speechBubble == null) {
            int yOff = GameCanvas.frameCounter % 6 + 5;
            int xOff = (this.selectedChar.facing == 0) ? 40 : 36;
            int heartFrame = (this.selectedChar.facing == 0) ? 0 : 2;
            g.drawImageRegion(UiPainter.iconHeart, 0, 0, 15, 15,
                heartFrame, this.selectedChar.x, this.selectedChar.y - 55 + yOff, xOff);
        }

        super.draw(g);
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.isDirectionHeld(2)) {
            // The direction is consumed after one step, so a single press moves the selection one
            // place.
            this.selected--;
            if (this.selected < 0) this.selected = 0;
            GameCanvas.consumeDirection(2);
        } else if (GameCanvas.isDirectionHeld(0)) {
            this.selected++;
            // The upper clamp is size - 1; on an empty list this sets selected to -1.
            if (this.selected > CharSelectScreen.charList.size() - 1) {
                this.selected = (byte)(CharSelectScreen.charList.size() - 1);
            }
            GameCanvas.consumeDirection(0);
        }
    }

    public final void updateButtons() {
        super.updateButtons();
    }

    public final void show() {
        super.show();
        this.btnSelect.configure(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.btnSelect.text);
        this.btnCreate.configure(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.btnCreate.text);
        this.leftButton = this.btnSelect;
        this.rightButton = this.btnCreate;
        GameCanvas.effectLayer.init(30, -1, (byte) 0);
        SceneBackground.loadStage(0, 0);

        // The list index doubles as the slot index, so list entries 0 to 2 map onto the three
        // slots.
        for (int i = 0; i < CharSelectScreen.charList.size(); i++) {
            Character ch = (Player) CharSelectScreen.charList.get(i);
            if (ch != null) {
                ch.x = this.slotPositions[i][0];
                ch.y = this.slotPositions[i][1];
            }
        }
    }

    public static void clears() {
        charList = null;
        slotPositions = null;
    }

    static {
        Static.regClass(36);
        cinitclone();
    }

    /**
     * Runs from the static initializer and rebuilds what clears nulls.
     */
    public static void cinitclone() {
        charList = new ObjectList("SelectCharScreen vecChar");
        slotPositions = ArrayFactory.newPointArray(3, 2);
    }
}

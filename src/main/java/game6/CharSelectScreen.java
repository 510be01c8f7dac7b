/*
 * Character selection menu: shows the entries of the static characters list on a map background,
 * moves a selection index with left/right input, keeps the camera centred on the selected
 * character and draws a bobbing marker above it. The constructor builds the slot grid that show
 * reads to place each character, so an instance must exist before show runs. tick turns the
 * selected index into a Player every frame, and onHover uses that Player when the confirm button
 * fires. Button 0 sends a request carrying the selected character's id; button 1 switches to the
 * game screen.
 */
package game6;

import game.com.team.sttt.GameView;

public final class CharSelectScreen extends MenuScreen2
{
    /**
     * Shared, static list of the selectable characters; render, tick and show all null-check each
     * entry, so empty positions in the list are allowed.
     */
    public static ObjectList characters;
    private byte slotCount;
    private byte selected;
    private MenuButton primaryButton;
    private MenuButton secondButton;
    /**
     * One row per slot holding pixel x at [0] and y at [1], in whole tiles times
     * TileMap.TILE_SIZE; static, so each new instance replaces the grid for every reader.
     */
    private static int[][] slotPositions;
    /**
     * Cached result of looking up the selected index, refreshed in tick; onHover and render check
     * it for null before using it.
     */
    private Player selectedChar;
    
    static {
        Static.regClass(0x24);
        cinitclone();
    }
    
    public static void cinitclone() {
        CharSelectScreen.characters = new ObjectList("SelectCharScreen vecChar");
        CharSelectScreen.slotPositions = GridFactory.create(3, 2);
    }
    
    public CharSelectScreen() {
        this.primaryButton = new MenuButton(Strings.confirmLabel, 0, this);
        this.secondButton = new MenuButton(Strings.returnLabel, 1, this);
        this.slotCount = 3;
        this.selected = 0;
        (CharSelectScreen.slotPositions = GridFactory.create(this.slotCount, 2))[0][0] = 3 * TileMap.TILE_SIZE;
        CharSelectScreen.slotPositions[0][1] = 10 * TileMap.TILE_SIZE;
        CharSelectScreen.slotPositions[1][0] = 20 * TileMap.TILE_SIZE;
        CharSelectScreen.slotPositions[1][1] = 10 * TileMap.TILE_SIZE;
        CharSelectScreen.slotPositions[2][0] = 27 * TileMap.TILE_SIZE;
        CharSelectScreen.slotPositions[2][1] = 10 * TileMap.TILE_SIZE;
    }
    
    /**
     * Case 0 pairs with the id given to primaryButton and case 1 with secondButton's; with no
     * selected character, case 0 does nothing, and the base handler runs in every case.
     */
    public final void onHover(final int n, final int n2) {
        switch (n) {
            case 0: {
                if (this.selectedChar != null) {
                    ServerCommands.getInstance().requestCharList(this.selectedChar.id);
                    break;
                }
                break;
            }
            case 1: {
                Game.gameScreen.show();
                break;
            }
        }
        super.onHover(n, n2);
    }
    
    public final void tick() {
        super.tick();
        // Centring works by subtracting half the view size from the character's position, so the
        // character lands in the middle of the screen.
        this.selectedChar = (Player)CharSelectScreen.characters.get(this.selected);
        if (this.selectedChar != null) {
            MenuScreen2.camera.moveTo(this.selectedChar.posX - GameView.viewHalfWidth, this.selectedChar.posY - GameView.viewHalfHeight);
        }
        // The camera updates even when nothing is selected, so a move already under way still
        // finishes.
        MenuScreen2.camera.update();
    }
    
    public final void render(final ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(-15463396);
        scaledGraphics.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
        // After this translate, drawing is in world coordinates, which is why characters draw at
        // their raw posX/posY.
        scaledGraphics.translate(-MenuScreen2.camera.x, -MenuScreen2.camera.y);
        MapBackground.paintBackground(scaledGraphics);
        Game.itemPanel.paint(scaledGraphics, false);
        for (int i = 0; i < CharSelectScreen.characters.size(); ++i) {
            final Player player;
            if ((player = (Player)CharSelectScreen.characters.get(i)) != null) {
                // Characters are ticked here inside render, so their animation advances while the
                // menu is open.
                player.tick();
                player.render(scaledGraphics);
            }
        }
        // Bobbing marker above the selected character
        if (this.selectedChar != null && this.selectedChar.bubbleChat == null) {
            // The offset cycles 5 to 10 over six frames, e.g. frameCount 13 gives 13 % 6 + 5 = 6,
            // so the marker bobs between 50 and 45 pixels above the character. It is hidden while
            // the character has a chat bubble.
            final int n = Game.frameCount % 6 + 5;
            int n2;
            // Facing 0 uses 40 and 0 for the two facing-dependent drawImageRegion arguments; any
            // other facing uses 36 and 2.
            if (this.selectedChar.facing == 0) {
                n2 = 40;
            }
            else {
                n2 = 36;
            }
            int n3;
            if (this.selectedChar.facing == 0) {
                n3 = 0;
            }
            else {
                n3 = 2;
            }
            scaledGraphics.drawImageRegion(HudRenderer.buttonFace, 0, 0, 15, 15, n3, this.selectedChar.posX, this.selectedChar.posY - 55 + n, n2);
        }
        super.render(scaledGraphics);
    }
    
    public final void handleAction() {
        super.handleAction();
        // clearDirection consumes the press, so one press moves exactly one step. Left is clamped
        // at 0, right at the last list index, and the early return handles only one direction per
        // call.
        if (Game.isDirectionHeld(2)) {
            --this.selected;
            if (this.selected < 0) {
                this.selected = 0;
            }
            Game.clearDirection(2);
            return;
        }
        if (Game.isDirectionHeld(0)) {
            ++this.selected;
            if (this.selected > CharSelectScreen.characters.size() - 1) {
                this.selected = (byte)(CharSelectScreen.characters.size() - 1);
            }
            Game.clearDirection(0);
        }
    }
    
    public final void updateButtons() {
        super.updateButtons();
    }
    
    public final void show() {
        super.show();
        final CharSelectScreen charSelectScreen = this;
        // Both buttons get identical bounds; the soft-key assignments below decide which key
        // triggers each.
        charSelectScreen.primaryButton.setBoundsWithText(0, 10, MenuButton.defaultWidth, MenuButton.defaultHeight, charSelectScreen.primaryButton.text);
        charSelectScreen.secondButton.setBoundsWithText(0, 10, MenuButton.defaultWidth, MenuButton.defaultHeight, charSelectScreen.secondButton.text);
        charSelectScreen.leftSoftKey = charSelectScreen.primaryButton;
        charSelectScreen.rightSoftKey = charSelectScreen.secondButton;
        Game.itemPanel.setup(30, -1, (byte)0);
        // The background offset is reset so each showing starts from the same map view.
        MapBackground.setOffset(0, 0);
        for (int i = 0; i < CharSelectScreen.characters.size(); ++i) {
            final Actor actor;
            if ((actor = (Player)CharSelectScreen.characters.get(i)) != null) {
                // Characters are placed again on every show, using the grid built by the
                // constructor.
                actor.posX = CharSelectScreen.slotPositions[i][0];
                actor.posY = CharSelectScreen.slotPositions[i][1];
            }
        }
    }
    
    /**
     * After this, characters and slotPositions stay null until cinitclone or the constructor
     * rebuilds them, and tick or show would fail if they ran first.
     */
    public static void clears() {
        CharSelectScreen.characters = null;
        CharSelectScreen.slotPositions = null;
    }
}

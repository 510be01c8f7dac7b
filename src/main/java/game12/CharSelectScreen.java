/*
 * Runs the character selection screen over the static characters list. show places each listed
 * character at a fixed tile position and binds the confirm and back buttons. handleAction moves
 * selectedIndex with directions 2 and 0, and tick turns that index into the selected character and
 * centers the left command on it. render draws the scene shifted by that command's position.
 * onMove sends a respawn request with the selected character's id on confirm, or returns to the
 * world screen on back.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class CharSelectScreen extends MainScreen
{

    static
    {
        Static.regClass(36);
        cinitclone();
    }

    /**
     * Runs from the static initializer; the constructor replaces slotPositions again with its own
     * table.
     */
    public static void cinitclone()
    {
        characters = new ObjectList("SelectCharScreen vecChar");
        slotPositions = ArrayUtils.newSlotArray(3, 2);
    }

    public CharSelectScreen()
    {
        confirmButton = new MenuItem(Strings.confirmLabel, 0, this);
        backButton = new MenuItem(Strings.backLabel, 1, this);
        slotCount = 3;
        selectedIndex = 0;
        slotPositions = ArrayUtils.newSlotArray(slotCount, 2);
        // The three slots sit on tile row 10 at tile columns 3, 20 and 27; with a tileSize of 16
        // the first slot is at (48, 160).
        slotPositions[0][0] = 3 * TileMap2.tileSize;
        slotPositions[0][1] = 10 * TileMap2.tileSize;
        slotPositions[1][0] = 20 * TileMap2.tileSize;
        slotPositions[1][1] = 10 * TileMap2.tileSize;
        slotPositions[2][0] = 27 * TileMap2.tileSize;
        slotPositions[2][1] = 10 * TileMap2.tileSize;
    }

    public final void onMove(int i, int j)
    {
        switch(i)
        {
        case 0: // '\0'
            if(selected != null)
            {
                ServerCommands.getInstance().sendNotifyRespawn(selected.charId);
            }
            break;

        case 1: // '\001'
            MainGameScreen.worldScreen.show();
            break;
        }
        super.onMove(i, j);
    }

    public final void tick()
    {
        super.tick();
        selected = (PlayerCharacter)characters.get(selectedIndex);
        if(selected != null)
            leftCommand.setCenter(selected.posX - GameCanvas.cameraOffsetX, selected.posY - GameCanvas.cameraOffsetY);
        leftCommand.update();
    }

    public final void render(ScaledGraphics scaledgraphics)
    {
        scaledgraphics.setColor(0xff140c1c);
        scaledgraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Everything drawn after this is shifted by the command's position, which acts as the
        // camera.
        scaledgraphics.translate(-leftCommand.x, -leftCommand.y);
        BackgroundRenderer.renderBackground(scaledgraphics);
        MainGameScreen.mainPanel.renderPanel(scaledgraphics, false);
        for(int i = 0; i < characters.size(); i++)
        {
            PlayerCharacter player;
            if((player = (PlayerCharacter)characters.get(i)) != null)
            {
                // Characters are ticked here inside render, so their animation advances with each
                // render call.
                player.tick();
                player.render(scaledgraphics);
            }
        }

        // Bobbing marker above the selected character
        if(selected != null && selected.dialog == null)
        {
            // The offset cycles from 5 to 10 with frameCounter, so the marker bobs between 50 and
            // 45 pixels above posY; facing picks one of two transform and anchor value pairs.
            int i = MainGameScreen.frameCounter % 6 + 5;
            int j = selected.facing != 0 ? 36 : 40;
            int k = selected.facing != 0 ? 2 : 0;
            scaledgraphics.drawRegion(Sidebar.slotImageC, 0, 0, 15, 15, k, selected.posX, (selected.posY - 55) + i, j);
        }
        super.render(scaledgraphics);
    }

    public final void handleAction()
    {
        super.handleAction();
        if(MainGameScreen.isDirectionHeld(2))
        {
            selectedIndex--;
            // The index is clamped at both ends rather than wrapping; the upper clamp uses the
            // list size, not slotCount.
            if(selectedIndex < 0)
                selectedIndex = 0;
            MainGameScreen.clearDirection(2);
        } else
        if(MainGameScreen.isDirectionHeld(0))
        {
            selectedIndex++;
            if(selectedIndex > characters.size() - 1)
                selectedIndex = (byte)(characters.size() - 1);
            MainGameScreen.clearDirection(0);
        }
    }

    public final void handleClicks()
    {
        super.handleClicks();
    }

    public final void show()
    {
        super.show();
        confirmButton.setupText(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.text);
        backButton.setupText(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, backButton.text);
        leftButton = confirmButton;
        rightButton = backButton;
        MainGameScreen.mainPanel.setPanelLayout(30, -1, (byte)0);
        BackgroundRenderer.loadLevel(0, 0);
        for(int i = 0; i < characters.size(); i++)
        {
            Character actor;
            if((actor = (PlayerCharacter)characters.get(i)) != null)
            {
                // Character i takes row i of slotPositions, which has slotCount rows.
                actor.posX = slotPositions[i][0];
                actor.posY = slotPositions[i][1];
            }
        }

    }

    public static ObjectList characters;
    private byte slotCount;
    private byte selectedIndex;
    private MenuItem backButton;
    private MenuItem confirmButton;
    private static int slotPositions[][];
    private PlayerCharacter selected;

	public static void clears() {
		characters = null;
		slotPositions = null;
	}

}

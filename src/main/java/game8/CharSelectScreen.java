/*
 * Runs the character selection screen. The characters are Player objects held in the static
 * characters list, and show() places each one at a fixed slot position. Keys 2 and 0 move the
 * selected index. Each update centers the camera on the selected character and restarts the
 * leftMenu timer. drawOverlay paints the background, the HUD, every character and a bobbing marker
 * above the selected one. Widget 0 (deleteButton) sends the selected character's objectId through
 * sendCharList. Widget 1 (createButton) shows GameScreen2.currentScreen.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class CharSelectScreen extends GameScreen3
{

    static 
    {
        Static.regClass(36);
        initStatics();
    }

    public static void initStatics()
    {
        // A 3x2 table is made at class load, and the constructor replaces it with one sized by
        // maxSlots.
        characters = new ItemList("SelectCharScreen vecChar");
        slotPositions = IntTableFactory.newPairTable(3, 2);
    }

    public CharSelectScreen(){        							
        deleteButton = new UiWidget(Strings.deleteLabel, 0, this);
        createButton = new UiWidget(Strings.createLabel, 1, this);						
		maxSlots=3;
        selected = 0;
		// Positions are given in tile units scaled by tileSize. All slots share row 10, at columns
		// 3, 20 and 27. With a tileSize of 16, the first slot is at (48,160).
		slotPositions = IntTableFactory.newPairTable(maxSlots, 2);
		slotPositions[0][0]=3*TileMap.tileSize;   slotPositions[0][1]=10*TileMap.tileSize;
		slotPositions[1][0]=20*TileMap.tileSize;   slotPositions[1][1]=10*TileMap.tileSize;
		slotPositions[2][0]=27*TileMap.tileSize;   slotPositions[2][1]=10*TileMap.tileSize;
		
	}

    /**
     * c is the id given when the widget was built: 0 for deleteButton, 1 for createButton. The
     * superclass handler runs after either case.
     */
    public final void onPress(int c, int x)
    {	
        switch (c)
		{
         case 0:
		    CharSelectScreen charSelectScreen = this;
            // Nothing is sent while no character is selected.
            if(charSelectScreen.selectedChar != null){   
                int charId = charSelectScreen.selectedChar.objectId;
                NetCommands.getInstance().sendCharList(charId);
            }
            break;
            
        case 1:
            GameScreen2.currentScreen.show();
            break;   
        }

        super.onPress(c, x);
    }	

    public final void update()
    {
        super.update();
        selectedChar =(Player) characters.get(selected);
		if(selectedChar!=null){	
            // Subtracting half the screen size places the selected character at the screen center.
            GameScreen3.leftMenu.setCenter(selectedChar.posX - GameCanvas.halfWidth, 
                                       selectedChar.posY - GameCanvas.halfHeight);
			}						   
		GameScreen3.leftMenu.resetTimer();								   
    }

    public final void drawOverlay(ScaledGraphics g)
    {
        g.setColor(0xff140c1c);		
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // From here on, drawing uses world coordinates offset by the camera.
        g.translate(-GameScreen3.leftMenu.camX, -GameScreen3.leftMenu.camY);        
		
        SceneBackground.paintFront(g);
        GameScreen2.hud.render(g,false);			
		
		for(int i = 0; i < characters.size(); i++)
        {		
            Player p = (Player)characters.get(i);
            if(p != null){                
				// Characters are advanced here during drawing, once per frame, not in update().
				p.update();
                p.drawOverlay(g);
            }
        }
		
        if(selectedChar != null && selectedChar.nameBubble==null){
			 // frameCount%6 + 5 gives offsets from 5 to 10, repeating every six frames. At frame
			 // 13 the offset is 1+5 = 6, so the marker is drawn 49 px above posY.
			 int y = GameScreen2.frameCount%6 + 5;	
			 // The width and transform arguments are picked by facingDir.
			 int w = (selectedChar.facingDir==0)?40:36;
			 int o = (selectedChar.facingDir==0)?0:2;			 
             g.drawRegion(HudRenderer.barImage,0,0,15,15,o,selectedChar.posX, (selectedChar.posY - 55) + y,w);
        }
        super.drawOverlay(g);
    }
    
    public final void handleShortcut()
    {
        super.handleShortcut();
        if(GameScreen2.isKeyDown(2))
        {
            // The index is clamped at 0 going down and at size-1 going up. With an empty list, key
            // 0 sets selected to -1.
            selected--;
            if(selected < 0)
                selected = 0;
            GameScreen2.consumeKey(2);
        } else
        if(GameScreen2.isKeyDown(0))
        {
            selected++;
            if(selected > characters.size() - 1)
                selected = (byte)(characters.size() - 1);
            GameScreen2.consumeKey(0);
        }
    }

    public final void updateWidgets()
    {
        super.updateWidgets();
    }

    public final void show()
    {
        super.show();
		CharSelectScreen screen=this;
		deleteButton.initText(0,10,UiWidget.defaultWidth, UiWidget.defaultHeight, deleteButton.label);
		createButton.initText(0,10,UiWidget.defaultWidth, UiWidget.defaultHeight, createButton.label);	
		// Widget 0 becomes the left soft button and widget 1 the right one.
		leftButton=screen.deleteButton;screen.rightButton=screen.createButton;
		
		GameScreen2.hud.configure(30,-1, (byte)0);
		SceneBackground.loadMap(0,0);   	
		
		// The list index also indexes slotPositions, so characters must hold no more than maxSlots
		// (three) entries.
		for(int i = 0; i < characters.size(); i++)
        {		
            Player p = (Player)characters.get(i);
            if(p != null){                
				p.posX = slotPositions[i][0];
				p.posY = slotPositions[i][1]; 
            }
        }

	
    }	


    /**
     * Static, so the list is shared with any code that fills it before show().
     */
    public static ItemList characters; 
    private byte maxSlots;    
    private byte selected;
    private UiWidget createButton;
    private UiWidget deleteButton;
    private static int[][] slotPositions;
	private Player selectedChar;

    public static void resetStatics()
    {   
        characters = null;
        slotPositions = null;
    }

}

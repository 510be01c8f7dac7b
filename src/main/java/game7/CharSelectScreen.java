/*
 * Shows the characters in the static characters list and lets the player pick one. show places
 * each character at a fixed slot position, sets the two menu items as the left and right widgets
 * and loads the background. handleMenuKey moves selectedIndex with directions 2 and 0. tick
 * resolves the selected character each frame and scrolls the shared layer to centre it. drawPanels
 * paints the background, scene effects and every character, plus a bobbing marker over the
 * selection. The menu item with id 0 sends the selected character's id to the server, and the item
 * with id 1 shows the menu screen.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class CharSelectScreen
  extends BaseScreen
{
  /**
   * Entries may be null and are skipped. The entry at index i is placed at slotPositions[i].
   */
  public static ItemList characters;
  private byte slotCount;
  private byte selectedIndex;
  private MenuItem confirmButton;
  private MenuItem backButton = new MenuItem(Strings.leftLabel, 0, this);
  
  /**
   * Static, so every instance shares it; each constructor call rebuilds it with tile-based
   * coordinates.
   */
  private static int[][] slotPositions;
  /**
   * Resolved from characters in tick; stays null when the entry at selectedIndex is null.
   */
  private PlayerCharacter selected;
  
  static
  {
    Static.regClass(36);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    characters = new ItemList("SelectCharScreen vecChar");
    slotPositions = PointArrayFactory.newPairArray(3, 2);
  }
  
  public CharSelectScreen()
  {
    this.confirmButton = new MenuItem(Strings.rightLabel, 1, this);
    
    this.slotCount = 3;
    this.selectedIndex = 0;
    
    // The three slots sit at x of 3, 20 and 27 tiles, all at y of 10 tiles; with a tile size of
    // 16, the middle slot is at (320, 160).
    slotPositions = PointArrayFactory.newPairArray(this.slotCount, 2);
    slotPositions[0][0] = (3 * MapManager.TILE_SIZE);
    slotPositions[0][1] = (10 * MapManager.TILE_SIZE);
    
    slotPositions[1][0] = (20 * MapManager.TILE_SIZE);
    slotPositions[1][1] = (10 * MapManager.TILE_SIZE);
    
    slotPositions[2][0] = (27 * MapManager.TILE_SIZE);
    slotPositions[2][1] = (10 * MapManager.TILE_SIZE);
  }
  
  public final void onTap(int menuId, int direction)
  {
    CharSelectScreen screen = this;
    switch (menuId)
    {
    // Nothing is sent until tick has resolved a non-null selection.
    case 0: 
      if (screen.selected != null) {
        ServerCommands.getInstance().requestCharList(screen.selected.id);
      }
      break;
    case 1: 
      MainCanvas.menuScreen.show();
    }
    // Every id, handled or not, also reaches the base handler afterwards.
    super.onTap(menuId, direction);
  }
  
  public final void tick()
  {
    super.tick();
    // Re-read every frame, so a change to the index or the list shows up on the next tick.
    this.selected = ((PlayerCharacter)characters.get(this.selectedIndex));
    if (this.selected != null) {
      // Subtracting half the screen size puts the selected character at the screen centre.
      BaseScreen.sharedLayerA.scrollTo(this.selected.posX - GameCanvas.halfTilesWidth, this.selected.posY - GameCanvas.halfTilesHeight);
    }
    BaseScreen.sharedLayerA.update();
  }
  
  public final void drawPanels(ScaledGraphics W)
  {
    W.setColor(-15463396);
    
    W.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
    
    // From here on, drawing is in layer coordinates, so world positions land where the layer
    // scroll shows them.
    W.translate(-BaseScreen.sharedLayerA.x, -BaseScreen.sharedLayerA.y);
    
    Background.render(W);
    
    MainCanvas.sceneEffects.paint(W, false);
    for (int i = 0; i < characters.size(); i++)
    {
      PlayerCharacter character = (PlayerCharacter)characters.get(i);
      if (character != null)
      {
        // Characters are ticked inside the draw, so their animation advances once per paint.
        character.tick();
        character.paint(W);
      }
    }
    // The marker is hidden while the selected character has a speech bubble.
    if ((this.selected != null) && (this.selected.bubble == null))
    {
      // aniIdx cycles through 5 to 10 as the counter rises, bobbing the marker; at tickCounter 13,
      // 13 % 6 is 1, so the marker is drawn at posY - 49.
      int aniIdx = MainCanvas.tickCounter % 6 + 5;
      
      // Facing 0 uses 40 and transform 0; any other facing uses 36 and transform 2.
      int w = this.selected.facing == 0 ? 40 : 36;
      int aniFrame = this.selected.facing == 0 ? 0 : 2;
      W.drawRegion(Images.iconSprite, 0, 0, 15, 15, aniFrame, this.selected.posX, this.selected.posY - 55 + aniIdx, w);
    }
    super.drawPanels(W);
  }
  
  public final void handleMenuKey()
  {
    super.handleMenuKey();
    if (MainCanvas.isDirectionHeld(2))
    {
      this.selectedIndex = ((byte)(this.selectedIndex - 1));
      // Stepping back is clamped at the first entry.
      if (this.selectedIndex < 0) {
        this.selectedIndex = 0;
      }
      MainCanvas.clearDirection(2);
    }
    else if (MainCanvas.isDirectionHeld(0))
    {
      this.selectedIndex = ((byte)(this.selectedIndex + 1));
      // Stepping forward is clamped at the last entry; with 3 characters, index 2 plus one gives
      // 3, which is pulled back to 2. With an empty list the clamp sets the index to -1.
      if (this.selectedIndex > characters.size() - 1) {
        this.selectedIndex = ((byte)(characters.size() - 1));
      }
      MainCanvas.clearDirection(0);
    }
  }
  
  public final void handleTouch()
  {
    super.handleTouch();
  }
  
  public final void show()
  {
    super.show();
    CharSelectScreen screen = this;
    screen.backButton.place(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, screen.backButton.anchor);
    screen.confirmButton.place(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, screen.confirmButton.anchor);
    
    screen = this;
    this.leftWidget = screen.backButton;
    screen.rightWidget = screen.confirmButton;
    
    MainCanvas.sceneEffects.setup(30, -1, (byte)0);
    
    Background.loadLevel(0, 0);
    // Positions are assigned only when the screen is shown, so characters added later keep
    // whatever position they already had.
    for (int i = 0; i < characters.size(); i++)
    {
      Actor actor = (PlayerCharacter)characters.get(i);
      if (actor != null)
      {
        actor.posX = slotPositions[i][0];
        actor.posY = slotPositions[i][1];
      }
    }
  }
  
  public static void clears()
  {
    characters = null;
    slotPositions = (int[][])null;
  }
}

/*
 * Character selection screen over the shared characters list. show places the buttons and puts
 * character i on fixed slot i. update keeps the camera centered on the selected character. render
 * draws the background, the shop layer, every character and a bobbing marker. handleInput moves
 * the selection one step per direction press. The start command sends the chosen character's
 * server id, and back returns to the game world.
 */
package game4;

import game.com.team.sttt.GameView;

public final class SelectCharScreen extends MainScreen {
   public static ObjectList characters;
   private byte slotCount;
   private byte selected;
   private MenuItem backButton;
   private MenuItem startButton;
   /**
    * One [x, y] row per slot. It is static, so the constructor's assignments replace it for every
    * instance.
    */
   private static int[][] slotPositions;
   private Player selectedChar;

   static {
      Static.regClass(36);
      cinitclone();
   }

   public static void cinitclone() {
      characters = new ObjectList("SelectCharScreen vecChar");
      slotPositions = PointGrid.createPositionArray(3, 2);
   }

   public SelectCharScreen() {
      this.startButton = new MenuItem(Strings.selectText, 0, this);
      this.backButton = new MenuItem(Strings.backText, 1, this);
      this.slotCount = 3;
      this.selected = 0;
      slotPositions = PointGrid.createPositionArray(this.slotCount, 2);
      // Slots sit at tile columns 3, 20 and 27 on tile row 10. A tileSize of 16 gives x = 48, 320
      // and 432 at y = 160.
      slotPositions[0][0] = 3 * TileMap.tileSize;
      slotPositions[0][1] = 10 * TileMap.tileSize;
      slotPositions[1][0] = 20 * TileMap.tileSize;
      slotPositions[1][1] = 10 * TileMap.tileSize;
      slotPositions[2][0] = 27 * TileMap.tileSize;
      slotPositions[2][1] = 10 * TileMap.tileSize;
   }

   /**
    * Command 0 sends only when a character is selected; command 1 shows the game world. Both are
    * then passed to the base class.
    */
   public final void onPressed(int v, int e) {
      switch(v) {
      case 0:
         if (this.selectedChar != null) {
            ServerCommands.getInstance().sendCharList(this.selectedChar.serverId);
         }
         break;
      case 1:
         GameCanvas.gameWorld.show();
      }

      super.onPressed(v, e);
   }

   public final void update() {
      super.update();
      this.selectedChar = (Player)characters.get(this.selected);
      if (this.selectedChar != null) {
         // Offsetting by half the screen centers the selected character in view.
         camera.lookAt(this.selectedChar.posX - GameView.halfWidth, this.selectedChar.posY - GameView.halfHeight);
      }

      camera.update();
   }

   public final void render(ScaledGraphics g) {
      g.setColor(-15463396);
      g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
      g.translate(-camera.x, -camera.y);
      BackgroundScene.draw(g);
      GameCanvas.shopScreen.paint(g, false);

      int i;
      Player p;
      for(i = 0; i < characters.size(); ++i) {
         if ((p = (Player)characters.get(i)) != null) {
            // Characters are updated inside render, so their animation advances only while they
            // are drawn.
            p.update();
            p.render(g);
         }
      }

      // Bobbing marker above the selected character
      if (this.selectedChar != null && this.selectedChar.bubble == null) {
         // The offset cycles through 5 to 10 with the frame counter, a 6-frame bob. The anchor and
         // transform for the 15x15 icon are chosen by the character's facing.
         i = (GameCanvas.frameCounter % 6 + 5);
         int i2 = this.selectedChar.direction == 0 ? 40 : 36;
         int i3 = this.selectedChar.direction == 0 ? 0 : 2;
         g.drawRegion(HudRenderer.iconImage, 0, 0, 15, 15, i3, this.selectedChar.posX, this.selectedChar.posY - 55 + i, i2);
      }

      super.render(g);
   }

   public final void handleInput() {
      super.handleInput();
      // Direction 2 steps back and direction 0 steps forward. The result is clamped between 0 and
      // the last index. Releasing the key right away limits each press to one step.
      if (GameCanvas.isDirectionPressed(2)) {
         --this.selected;
         if (this.selected < 0) {
            this.selected = 0;
         }

         GameCanvas.releaseDirection(2);
      } else if (GameCanvas.isDirectionPressed(0)) {
         ++this.selected;
         if (this.selected > characters.size() - 1) {
            this.selected = (byte)(characters.size() - 1);
         }

         GameCanvas.releaseDirection(0);
      }

   }

   public final void handleClicks() {
      super.handleClicks();
   }

   public final void show() {
      super.show();
      this.startButton.place(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.startButton.label);
      this.backButton.place(0, 10, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
      leftCommand = this.startButton;
      this.rightCommand = this.backButton;
      GameCanvas.shopScreen.setup(30, -1, (byte)0);
      BackgroundScene.loadMap(0, 0);

      // Character i is placed at slot i's tile position.
      for(int i = 0; i < characters.size(); ++i) {
         Actor actor;
         if ((actor = (Player)characters.get(i)) != null) {
            actor.posX = slotPositions[i][0];
            actor.posY = slotPositions[i][1];
         }
      }

   }

   public static void clears() {
      characters = null;
      slotPositions = null;
   }
}

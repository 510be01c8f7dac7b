/*
 * A timed boat ride that moves a boat and its riders across a strip of animated water. resetTimer
 * prepares the camera, the water rows, the boat position, a title panel and the riders, and starts
 * the clocks that tick and render then read. Each tick moves the boat right by one pixel per
 * elapsed intervalMs, bobs it, picks random speech lines and reports time-up to the server. After
 * beginReturn, the boat instead moves 2 px per tick toward the right edge. The static boat,
 * timeLimit, round and image fields are shared across instances until clears() resets them.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class BoatScene extends MainScreen {
   public static Character boat;
   private long endTime;
   private long lastIncomeTime;
   private long startTime;
   private long nextSpawnTime;
   public static int timeLimit;
   public static int round;
   public static Images boardImage;
   public static Images boardOverlay;
   private static Images tileImage2;
   private static Images iconImage;
   private int boatX;
   private int boatY;
   private int intervalMs;
   private int tick;
   private int bobOffset;
   private int scrollX;
   private int waterY;
   private int columnCount;
   private int rowCount;
   private int warnSeconds;
   private String timeText;
   private boolean returning;
   private MenuItem infoPanel;
   private ItemList chasers;
   // Seat offsets on the boat; the last entry is the seat of the boat character itself.
   private int[][] slotOffsets = new int[][]{{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};

   static {
      // Runs once when the class loads: registers the class under id 69, then runs cinitclone.
      Static.regClass(69);
      cinitclone();
   }

   public BoatScene() {
      this.warnSeconds = 2;
      this.timeText = "";
      // Placeholder list; spawnChasers replaces it whenever there is at least one player.
      this.chasers = new ItemList("vecObj Boat");
   }

   /**
    * Starts a new ride, so it must run before tick or render depend on intervalMs, waterY,
    * columnCount or endTime.
    */
   public final void resetTimer() {
      if (boat != null) {
         // An even random value faces the boat character one way (0), an odd one the other (2).
         boat.facing = MathUtil.random(10) % 2 == 0 ? 0 : 2;
      }

      this.returning = false;
      MainGameScreen.menu.setMenuState(29, -1, (byte)0);
      MainScreen.camera.setPosition(0, 60);
      BackgroundRenderer.setFieldState(18, 80);
      // Sets the pace at one pixel per intervalMs across the setScrollOffset span; e.g. timeLimit
      // 60 and setScrollOffset 240 give 250 ms, so the boat covers 240 px in 60 s.
      this.intervalMs = timeLimit * 1000 / GameCanvas.setScrollOffset;
      this.rowCount = 4;
      this.scrollX = 0;
      // Places the top of the four water rows so that the rows end at systemTimerTick; e.g. 320 -
      // 4 * 16 = 256.
      this.waterY = GameCanvas.systemTimerTick - this.rowCount * TileMap2.tileSize;
      // Rounds the column count up so the water covers the whole span; 240 / 16 gives 15 columns,
      // while 250 gives 15 + 1 = 16.
      this.columnCount = GameCanvas.setScrollOffset / TileMap2.tileSize
         + (GameCanvas.setScrollOffset % TileMap2.tileSize > 0 ? 1 : 0);
      this.boatX = 0;
      this.boatY = this.waterY + 10;
      String title = Strings.boatTitle;
      // Round 0 shows the plain title; a positive round appends the round number and the unit
      // label.
      if (round > 0) {
         title = Strings.boatTitle + " " + round + " " + Strings.unitLabel;
      }

      this.infoPanel = new MenuItem(title, 1, this);
      this.background = this.infoPanel;
      this.spawnChasers(GameScreen.players);
      this.show();
      // The first speech line comes 10 to 16 seconds after the start.
      this.nextSpawnTime = System.currentTimeMillis() + (long)MathUtil.randomRange(10000, 16000);
      this.startTime = this.lastIncomeTime = System.currentTimeMillis();
      this.endTime = System.currentTimeMillis() + (long)(timeLimit * 1000);
   }

   /**
    * Seats riders drawn from players, in list order, taking only non-null, non-excluded players in
    * state 0. The count is capped at one less than the number of players. With 3 players and a
    * random pick of 4, at most 2 riders are seated. With a single player the list becomes empty.
    */
   private void spawnChasers(ItemList players) {
      if (players.size() < 1) {
         return;
      }

      int count = MathUtil.randomRange(2, 4);
      if (count > players.size() - 1) {
         count = players.size() - 1;
      }

      this.chasers = new ItemList();

      for (int index = 0; index < players.size(); index++) {
         Character player;
         if (this.chasers.size() < count
            && (player = (Character)players.get(index)) != null
            && !player.excluded
            && player.state == 0) {
            Character follower;
            (follower = new ChoiceScreen(-10017, "", (byte)0, (byte)0, 0, 0))
               .setStatAttack((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
            Character.linkFollower("", follower, player);
            follower.facing = MathUtil.random(10) % 2 == 0 ? 0 : 2;
            follower.visible = false;
            this.chasers.add(follower);
         }
      }
   }

   public final void show() {
      super.show();
   }

   public final void tick() {
      this.tick++;
      this.timeText = MathUtil.formatTime(this.startTime, timeLimit, false);
      // Whole seconds left, truncated toward zero, so a value of -999 ms still gives 0. The result
      // only turns negative one full second after endTime.
      int remaining = (int)((this.endTime - System.currentTimeMillis()) / 1000L);
      if (remaining < this.warnSeconds) {
         this.background = null;
      }

      // Catches up on several missed steps at once; e.g. intervalMs 250 and elapsed 760 give 3
      // steps with remainder 10. A remainder within 3 ms of a full interval (such as 248) counts
      // as one more step.
      int elapsed = (int)(System.currentTimeMillis() - this.lastIncomeTime);
      if (elapsed >= this.intervalMs) {
         int steps = elapsed / this.intervalMs;
         int remainder = elapsed;
         remainder -= steps * this.intervalMs;
         if (MathUtil.abs(remainder - this.intervalMs) < 3) {
            steps++;
         }

         this.boatX += steps;
         // Restarting from now drops any leftover remainder instead of carrying it into the next
         // step.
         this.lastIncomeTime = System.currentTimeMillis();
      }

      // The boat bobs 1 px down for 5 of every 12 ticks.
      if (this.tick % 12 < 5) {
         this.bobOffset = 1;
      } else {
         this.bobOffset = 0;
      }

      // While returning, time-up is only checked once the boat has passed setScrollOffset - 10.
      if (this.returning) {
         this.boatX += 2;
         if (this.boatX > GameCanvas.setScrollOffset - 10) {
            this.handleTimeUp(remaining);
         }
      } else {
         this.handleTimeUp(remaining);
      }

      if (boat != null) {
         boat.updateMountRandom();
         boat.move(this.boatX + this.slotOffsets[3][0], this.boatY + this.bobOffset + this.slotOffsets[3][1] + 10);
         // A new line is spoken only after nextSpawnTime has passed and no bubble is showing.
         // Returning uses alert lines every 2 to 3 s; otherwise idle lines come every 10 to 16 s.
         if (System.currentTimeMillis() - this.nextSpawnTime > 0L && boat.bubble == null) {
            if (this.returning) {
               int index = MathUtil.random(Strings.alertTalk.length);
               boat.speech = Strings.alertTalk[index];
               this.nextSpawnTime = System.currentTimeMillis() + (long)MathUtil.randomRange(2000, 3000);
            } else {
               int index = MathUtil.random(Strings.idleTalk.length);
               boat.speech = Strings.idleTalk[index];
               this.nextSpawnTime = System.currentTimeMillis() + (long)MathUtil.randomRange(10000, 16000);
            }
         }
      }

      Character chaser;
      for (int index = 0; index < this.chasers.size(); index++) {
         if ((chaser = (Character)this.chasers.get(index)) != null) {
            chaser.updateMountRandom();
         }
      }

      super.tick();
   }

   public final void render(ScaledGraphics graphics) {
      graphics.translate(-MainScreen.camera.x, -MainScreen.camera.y);
      BackgroundRenderer.renderBackground(graphics);
      MainGameScreen.applyCamera(graphics);
      if (!this.returning) {
         Fonts.timeFont.draw(graphics, this.timeText, GameCanvas.textX, GameCanvas.textY, 2);
      }

      // Each image loads lazily on the first render that finds it missing, so nothing is drawn
      // from it that frame.
      if (tileImage2 != null && tileImage2.image != null) {
         for (int column = 0; column < this.columnCount; column++) {
            // The top water row alternates frames 0 and 1 every 4 ticks; the lower rows alternate
            // frames 2 and 3.
            tileImage2.drawFrameSimple(this.tick / 4 % 2 == 0 ? 0 : 1, 0 + column * TileMap2.tileSize, this.waterY, 0, graphics);

            for (int row = 0; row < this.rowCount - 1; row++) {
               tileImage2.drawFrameSimple(
                  this.tick / 4 % 2 == 0 ? 2 : 3, 0 + column * TileMap2.tileSize, this.waterY + (row + 1) * TileMap2.tileSize, 0, graphics
               );
            }
         }
      } else {
         tileImage2 = new Images(TileMap2.loadWaterImage(6), 16, 16);
      }

      if (boardImage != null && boardImage.image != null) {
         int boardY = this.boatY + this.bobOffset;
         // Board frame 0 is drawn behind the riders and frame 1 over them, so the riders appear to
         // sit inside the boat.
         boardImage.drawFrameFromStart(0, this.boatX, boardY, 0, 33, graphics);
         if (boardOverlay != null && boardOverlay.image != null) {
            int frame = MainGameScreen.frameCounter / 3 % boardOverlay.frameCount;
            boardOverlay.drawFrameFromStart(frame, this.boatX, boardY - 37, 0, 33, graphics);
         } else {
            boardOverlay = Sidebar.loadTiles("/misc/", "boad1", 2);
         }

         if (boat != null) {
            boat.draw(graphics, this.boatX + this.slotOffsets[3][0], boardY + this.slotOffsets[3][1], boat.facing, false, false);
            if (boat.bubble != null && boat.bubble.image != null) {
               boat.bubble.draw(graphics);
            }
         }

         Character chaser;
         for (int index = 0; index < this.chasers.size(); index++) {
            if ((chaser = (Character)this.chasers.get(index)) != null) {
               // Riders take seat offsets by their list index, with the boat character using entry
               // 3.
               chaser.draw(graphics, this.boatX + this.slotOffsets[index][0], boardY + this.slotOffsets[index][1], chaser.facing, false, false);
            }
         }

         boardImage.drawFrameFromStart(1, this.boatX, boardY, 0, 33, graphics);
      } else {
         boardImage = Sidebar.loadTiles("/misc/", "boad", 2);
      }

      if (iconImage != null && iconImage.image != null) {
         // Draws four icons in a row, starting 40 px left of the boat. While returning, their
         // animation speeds up from one frame per 4 ticks to one per 3.
         for (int index = 0; index < 4; index++) {
            int frame = this.tick / 4 % iconImage.frameCount;
            if (this.returning) {
               frame = this.tick / 3 % iconImage.frameCount;
            }

            iconImage.drawFrameFromStart(
               frame, this.boatX - 40 + index * iconImage.frameWidth, this.boatY + 9, 0, 33, graphics
            );
         }
      } else {
         iconImage = new Images(TileMap2.loadSongSprite(6), 24, 24);
      }

      GameScreen.hud.render(graphics, Fonts.hudFont);
      super.render(graphics);
   }

   /**
    * Only action 1 has an effect. Within warnSeconds of the end it is ignored; otherwise it sends
    * code 2 to the server and shows the time-up message if no dialog is open.
    */
   public final void onMove(int action, int value) {
      switch(action) {
         case 0:
            return;
         case 1:
            int remaining = (int)((this.endTime - System.currentTimeMillis()) / 1000L);
            if (remaining <= this.warnSeconds) {
               return;
            } else {
               ServerCommands.getInstance().sendBentau((byte)2);
               if (MainGameScreen.dialogPopup == null) {
                  MainGameScreen.showTextDialog(Strings.timeUpMessage, false);
                  return;
               }
            }
         default:
      }
   }

   /**
    * Once time has run out, this shows the message if no dialog is open and sends code 1 to the
    * server. Pushing endTime 4 s ahead means the report repeats at most about every 5 s while the
    * scene runs.
    */
   private void handleTimeUp(int remaining) {
      if (remaining < 0) {
         if (MainGameScreen.dialogPopup == null) {
            MainGameScreen.showTextDialog(Strings.timeUpMessage, false);
         }

         this.endTime = System.currentTimeMillis() + 4000L;
         ServerCommands.getInstance().sendBentau((byte)1);
      }
   }

   public final void beginReturn() {
      this.returning = true;
      this.background = null;
      // Setting both clocks to frameTime lets an alert line start as soon as that time passes, and
      // makes the time-up check use the new endTime.
      this.endTime = this.nextSpawnTime = MainGameScreen.frameTime;
   }

   // Called from the static initializer; this class has nothing extra to set up.
   public static void cinitclone() {
   }

   /**
    * Clears the shared statics, so the next ride reloads every image lazily.
    */
   public static void clears() {
      boat = null;
      timeLimit = 0;
      round = 0;
      boardImage = null;
      boardOverlay = null;
      tileImage2 = null;
      iconImage = null;
   }
}

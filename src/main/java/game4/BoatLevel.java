/*
 * A timed boat crossing: reset() builds the scene, title panel, passenger list and timers;
 * update() moves the boat, runs the captain's bubbles and calls onFailed each frame; render()
 * layers water, hull, riders and wheels. The boat advances one pixel per tickInterval
 * milliseconds. When the countdown runs out, onFailed prompts the player, sends a server command
 * and pushes endTime 4 s ahead. enterFinale() switches to gameOver, where the boat moves 2 px per
 * update and onFailed is reached only once the boat is near the right edge. Images load lazily in
 * render, and the static fields persist until clears().
 */
package game4;

import game4.com.team.sttt.ScreenInfo;

public final class BoatLevel extends MainScreen {

   /**
    * The captain, drawn at seat 3 and the only actor given bubble text; when null, no captain or
    * bubbles appear.
    */
   public static Actor boatSprite;
   private long endTime;
   private long lastTick;
   private long startTime;
   private long nextBubbleTime;
   /**
    * Sets both the countdown length and the boat speed through tickInterval.
    */
   public static int durationSeconds;
   public static int passengerCount;
   public static FrameSprite boatImage;
   public static FrameSprite boatOverlay;
   private static FrameSprite waveImage;
   private static FrameSprite wheelImage;
   private int boatX;
   private int boatY;
   private int tickInterval;
   private int frameCount;
   private int bobOffset;
   private int rowOffset;
   private int waterY;
   private int columnCount;
   private int rowCount;
   private String timeText = "";
   private boolean gameOver;
   private MenuItem messagePanel;
   private ObjectList passengers = new ObjectList("vecObj Boat");
   /**
    * Within this many seconds of the end the title panel is dropped and action 1 presses do
    * nothing.
    */
   private int warningSeconds = 2;
   // seat offsets relative to the boat
   private int[][] seatOffsets = new int[][]{{10, -10}, {-10, -10}, {-30, -10}, {35, -17}};


   public final void reset() {
      if(boatSprite != null) {
         // Picks facing 0 or 2, each with about even odds.
         boatSprite.direction = MathUtil.randomInt(10)%2 == 0?0:2;
      }

      this.gameOver = false;
      GameCanvas.shopScreen.open(29, -1, (byte)0);
      camera.setFocus(0, 60);
      BackgroundScene.loadMap(18, 80);
      // the boat moves one pixel per tick, crossing the screen in durationSeconds
      this.tickInterval = durationSeconds*1000/ScreenInfo.screenWidth;
      this.rowCount = 4;
      this.rowOffset = 0;
      // The water fills the bottom four tile rows: with screenHeight 320 and tileSize 24, waterY =
      // 320 - 96 = 224.
      this.waterY = ScreenInfo.screenHeight - this.rowCount*TileMap.tileSize;
      // Rounds up so a partial tile still covers the right edge: width 250 and tile 24 give 10 + 1
      // = 11 columns.
      this.columnCount = ScreenInfo.screenWidth/TileMap.tileSize + (ScreenInfo.screenWidth%TileMap.tileSize > 0?1:0);
      this.boatX = 0;
      this.boatY = this.waterY + 10;
      String title = Strings.boatTitle;
      // A zero passengerCount leaves the bare title without the count and suffix.
      if(passengerCount > 0) {
         title = new StringBuffer(String.valueOf(Strings.boatTitle)).append(" ").append(passengerCount).append(" ").append(Strings.boatCountSuffix).toString();
      }

      this.currentMenu = this.messagePanel = new MenuItem(title, 1, this);
      this.seatPassengers(GameScreen.playerList);
      this.show();
      // The first idle bubble comes 10–16 s after the start, and endTime sits durationSeconds
      // after now.
      this.nextBubbleTime = System.currentTimeMillis() + (long)MathUtil.randomRange(10000, 16000);
      this.startTime = this.lastTick = System.currentTimeMillis();
      this.endTime = System.currentTimeMillis() + (long)(durationSeconds*1000);
   }

   private void seatPassengers(ObjectList players) {
      // With no players, the previous passenger list is kept unchanged.
      if(players.size() < 1) {
         return;
      }
      Actor player = null;
      int seatCount;
      // One player is always left out: 3 players cap the random count at 2, and 1 player gives 0
      // seats.
      if((seatCount = MathUtil.randomRange(2, 4)) > players.size() - 1) {
         seatCount = players.size() - 1;
      }

      this.passengers = new ObjectList();

      for(int i = 0; i < players.size(); ++i) {
         // Only non-NPC actors of kind 0 take seats, in list order, until seatCount is reached.
         if(this.passengers.size() < seatCount && (player = (Actor)players.get(i)) != null && !player.isNpc && player.kind == 0) {
            Actor passenger;
            (passenger = new MessageBox(-10017, "", (byte)0, (byte)0, 0, 0)).setStats((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
            Actor.attachText("", passenger, player);
            passenger.direction = MathUtil.randomInt(10)%2 == 0?0:2;
            passenger.visible = false;
            this.passengers.add(passenger);
         }
      }

   }

   public final void show() {
      super.show();
   }

   public final void update() {
      ++this.frameCount;
      // timeText is rebuilt every frame from startTime, and render shows it only before the
      // finale.
      this.timeText = MathUtil.formatTime(this.startTime, durationSeconds, false);
      int remaining;
      // Whole seconds left, truncated; it goes negative only once the deadline is more than a
      // second past, which is what onFailed checks.
      if((remaining = (int)((this.endTime - System.currentTimeMillis())/1000L)) < this.warningSeconds) {
         this.currentMenu = null;
      }

      int elapsed;
      // Catches up on missed ticks: with tickInterval 250 and elapsed 498, steps is 1, but 498 -
      // 250 - 250 = -2 is within 3, so the boat moves 2 px.
      if((elapsed = (int)(System.currentTimeMillis() - this.lastTick)) >= this.tickInterval) {
         int steps = elapsed/this.tickInterval;
         if(MathUtil.abs(elapsed - steps*this.tickInterval - this.tickInterval) < 3) {
            ++steps;
         }

         this.boatX += steps;
         // Resetting to now drops any leftover milliseconds rather than carrying them into the
         // next tick.
         this.lastTick = System.currentTimeMillis();
      }

      // Bobs the boat: 5 of every 12 frames it is shifted 1 px.
      if(this.frameCount%12 < 5) {
         this.bobOffset = 1;
      } else {
         this.bobOffset = 0;
      }

      // In the finale the boat speeds off at 2 px per frame, and the deadline check waits until it
      // is within 10 px of the right edge.
      if(this.gameOver) {
         this.boatX += 2;
         if(this.boatX > ScreenInfo.screenWidth - 10) {
            this.onFailed(remaining);
         }
      } else {
         this.onFailed(remaining);
      }

      int index;
      if(boatSprite != null) {
         boatSprite.randomizeFacing();
         boatSprite.updateBubbles(this.boatX + this.seatOffsets[3][0], this.boatY + this.bobOffset + this.seatOffsets[3][1] + 10);
         // A new line starts only after the timer passes and the previous bubble has gone; finale
         // lines repeat every 2–3 s, idle ones every 10–16 s.
         if(System.currentTimeMillis() - this.nextBubbleTime > 0L && boatSprite.bubble == null) {
            if(!this.gameOver) {
               index = MathUtil.randomInt(Strings.idleBubbles.length);
               boatSprite.pendingText = Strings.idleBubbles[index];
               this.nextBubbleTime = System.currentTimeMillis() + (long)MathUtil.randomRange(10000, 16000);
            } else {
               index = MathUtil.randomInt(Strings.finaleBubbles.length);
               boatSprite.pendingText = Strings.finaleBubbles[index];
               this.nextBubbleTime = System.currentTimeMillis() + (long)MathUtil.randomRange(2000, 3000);
            }
         }
      }

      for(index = 0; index < this.passengers.size(); ++index) {
         Actor passenger;
         if((passenger = (Actor)this.passengers.get(index)) != null) {
            passenger.randomizeFacing();
         }
      }

      super.update();
   }

   public final void render(ScaledGraphics g) {
      // The background is drawn in world space, then the camera reset puts the rest in screen
      // space.
      g.translate(-camera.cameraX, -camera.cameraY);
      BackgroundScene.draw(g);
      GameCanvas.resetCamera(g);
      if(!this.gameOver) {
         Fonts.buffer.drawString(g, this.timeText, ScreenInfo.halfWidth, ScreenInfo.quarterHeight, 2);
      }

      // Frames 0/1 animate the surface row and 2/3 the rows below, swapping every 4 frames.
      if(waveImage != null && waveImage.image != null) {
         for(int col = 0; col < this.columnCount; ++col) {
            waveImage.drawFrameSimple(this.frameCount/4%2 == 0?0:1, 0 + col*TileMap.tileSize, this.waterY, 0, g);

            for(int row = 0; row < this.rowCount - 1; ++row) {
               waveImage.drawFrameSimple(this.frameCount/4%2 == 0?2:3, 0 + col*TileMap.tileSize, this.waterY + (row + 1)*TileMap.tileSize, 0, g);
            }
         }
      } else {
         // A missing image is loaded here and drawn from the next frame on; waves are skipped this
         // frame.
         waveImage = new FrameSprite(TileMap.loadWaterImage(6), 16, 16);
      }

      if(boatImage != null && boatImage.image != null) {
         // One bobbed Y is shared by the hull, overlay and riders so they move together.
         int baseY = this.boatY + this.bobOffset;
         // draw the boat behind the riders
         boatImage.drawFrameFromStart(0, this.boatX, baseY, 0, 33, g);
         // draw animated overlay behind passengers
         if(boatOverlay != null && boatOverlay.image != null) {
            // Uses the global frame counter, so the overlay animates independently of frameCount.
            int frame = GameCanvas.frameCounter/3%boatOverlay.frameCount;
            boatOverlay.drawFrameFromStart(frame, this.boatX, baseY - 37, 0, 33, g);
         } else {
            boatOverlay = Images.loadSprite("/misc/", "boad1", 2);
         }
         // draw the captain and the speech bubble
         if(boatSprite != null) {
            boatSprite.render(g, this.boatX + this.seatOffsets[3][0], baseY + this.seatOffsets[3][1], boatSprite.direction, false, false);
            if(boatSprite.bubble != null && boatSprite.bubble.content != null) {
               boatSprite.bubble.render(g);
            }
         }
         // draw passengers in other seats
         for(int i = 0; i < this.passengers.size(); ++i) {
            Actor passenger;
            if((passenger = (Actor)this.passengers.get(i)) != null) {
               // Passenger i takes seatOffsets[i], relative to the boat's position.
               passenger.render(g, this.boatX + this.seatOffsets[i][0], baseY + this.seatOffsets[i][1], passenger.direction, false, false);
            }
         }
         // draw the front of the hull over the riders
         boatImage.drawFrameFromStart(1, this.boatX, baseY, 0, 33, g);
      } else {
         boatImage = Images.loadSprite("/misc/", "boad", 2);
      }

      if(wheelImage != null && wheelImage.image != null) {
         // Four wheel copies placed side by side from 40 px left of the boat; the finale steps
         // frames every 3 updates instead of 4.
         for(int i = 0; i < 4; ++i) {
            int frame = this.frameCount/4%wheelImage.frameCount;
            if(this.gameOver) {
               frame = this.frameCount/3%wheelImage.frameCount;
            }

            wheelImage.drawFrameFromStart(frame, this.boatX - 40 + i*wheelImage.width, this.boatY + 9, 0, 33, g);
         }
      } else {
         wheelImage = new FrameSprite(TileMap.loadSongImage(6), 24, 24);
      }

      GameScreen.uiManager.paint(g, Fonts.defaultFont);
      super.render(g);
   }

   public final void onPressed(int action, int param) {
      switch(action) {
      case 0:
         return;
      case 1:
         int remaining;
         // Leaving is accepted only while more than warningSeconds remain: it sends command 2 and
         // opens the leave prompt unless a dialog is already showing.
         if((remaining = (int)((this.endTime - System.currentTimeMillis())/1000L)) > this.warningSeconds) {
            ServerCommands.getInstance().sendBentau((byte)2);
            if(GameCanvas.activeDialog == null) {
               GameCanvas.showPromptDialog(Strings.leaveBoatPrompt, false);
            }
         }
      default:
      }
   }

   private void onFailed(int remaining) {
      // Pushing endTime 4 s ahead makes remaining non-negative again, so command 1 and the prompt
      // repeat at most about every 4 s while the level stays open.
      if(remaining < 0) {
         if(GameCanvas.activeDialog == null) {
            GameCanvas.showPromptDialog(Strings.leaveBoatPrompt, false);
         }

         this.endTime = System.currentTimeMillis() + 4000L;
         ServerCommands.getInstance().sendBentau((byte)1);
      }
   }

   public final void enterFinale() {
      this.gameOver = true;
      this.currentMenu = null;
      // Setting nextBubbleTime to the current frame time lets a finale bubble start on the next
      // update.
      this.endTime = this.nextBubbleTime = GameCanvas.frameTimeMillis;
   }

   static {
      Static.regClass(69);
      cinitclone();
   }

   public BoatLevel() {}

   public static void cinitclone() {}

   /**
    * Drops the shared sprites and settings; the images reload on the next render.
    */
   public static void clears() {
      boatSprite = null;
      durationSeconds = 0;
      passengerCount = 0;
      boatImage = null;
      boatOverlay = null;
      waveImage = null;
      wheelImage = null;
   }
}

/*
 * Runs a transition screen with three views: a side-scrolling scene where a hero fights eight
 * chasing monsters, a teleport animation, or a waiting view with a percentage. The constructor
 * loads character parts and images. showAfter builds the hero and monsters and records the screen
 * to return to. update advances timers, progress and the camera, and draw picks a view from the
 * active and inMenu flags. finishLoading removes the scene's entities and shows the previous
 * screen; it runs on the OK key, on a tap on the label strip, or automatically once waitFrames
 * reaches waitLimit. Most state is static, so after clears, cinitclone must run again before
 * showAfter.
 */
package game10;

import game10.com.team.sttt.DisplayCanvas;
import h.com.team.sttt.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen
  extends MainScreen
{
  /**
   * Base id for the hero ("pl:-999") and the monsters, which take sessionId + index.
   */
  private int sessionId = -999;
  private static ListPanel hero;
  private static Monster[] monsters;
  private static int[][] spawnPoints;
  /**
   * Index into spawnPoints for each monster. It starts equal to the monster's index and steps down
   * toward 0.
   */
  private int[] monsterLane = new int[8];
  /**
   * Frames since each monster last changed lane; the lane steps once this reaches waitLimit / 2.
   */
  private int[] monsterTimers = new int[8];
  private MainScreen returnScreen;
  private int labelX;
  private int labelY;
  /**
   * Counts frames since showing, clamped at waitLimit; automatic finishing waits until it reaches
   * the limit.
   */
  private int waitFrames;
  private static byte showCount;
  private long startTime;
  private int scrollX;
  /**
   * Frames to wait before an automatic finish; half of it (22) is the period at which monsters
   * step between lanes.
   */
  private int waitLimit = 44;
  /**
   * Latch so the keep-alive is sent only on the first frame audio is playing; it re-arms whenever
   * audio stops.
   */
  private static boolean needReset;
  public static boolean skipWait;
  public static boolean autoStart;
  /**
   * When set, the teleport animation is drawn in screen coordinates instead of the scrolling
   * scene.
   */
  private static boolean inMenu;
  /**
   * Gates the manual finish by OK key or tap, and picks the ready text over the loading text.
   */
  private static boolean ready;
  /**
   * Set while a return screen exists or the session has become active; when clear, the waiting
   * view with the percentage is shown.
   */
  private static boolean active;
  /**
   * Action queued for the main player when a teleport finishes automatically.
   */
  public static byte lastAction;
  
  private int animTick = 0;
  private int frameIndex;
  /**
   * Current effect frame, which also drives the hero's bobbing through offsetX and offsetY.
   */
  private int animFrame;
  /**
   * Vertical shift of the main and front effects for frames 0, 1 and later: 0, 5 and 14.
   */
  private int animOffset;
  /**
   * Ticks to wait between teleport effect plays; it is rerolled to 5..10 after each play.
   */
  private int nextAnim;
  
  public static int progress;
  /**
   * Eased copy of progress used for the percentage text and for deciding when the session becomes
   * active.
   */
  private static int displayProgress;
  
  static
  {
    Static.regClass(39);
    cinitclone();
  }
  
  /**
   * Allocates eight monster slots and eight [x, y] spawn points; showAfter needs both to be
   * non-null.
   */
  public static void cinitclone() {
	monsters = new Monster[8];
	spawnPoints = ArrayFactory.newPointArray(8, 2);
	showCount = (byte)0;
    needReset = true;
    skipWait = false;
    ready = true;
    active = false;
  }
  
  public LoadingScreen() {
	try {
	  BigImageTable.loadBigImages();
	  // Parts and images load only when no parts are present. Saved data is preferred, and
	  // failures of the bundled resource fallback are ignored.
	  if (CharPartLoader.parts == null)
      {
        DataInputStream datastream;
        if ((datastream = SaveData.openStream("charPart")) != null)
        {
          CharPartLoader.loadCharPart(datastream, false);
        }
        else
        {
          try {
            int available = (datastream = GameMidlet.openResourceStream("/chardata/Sttt_PART_part")).available();
            CharPartLoader.loadParts(datastream, available);
          }
          catch (Exception ignored) {}
        }
        
        if ((datastream = SaveData.openStream("datacharImage")) != null)
        {
          CharPartLoader.loadCharImage(datastream, false);
        }
        else
        {
          try {
            int available = (datastream = GameMidlet.openResourceStream("/chardata/Sttt_PART_image")).available();
            CharPartLoader.loadImageBytes(datastream, available);
          }
          catch (Exception ignored) {}
        }
      }
	} catch (Exception e) {
	  e.printStackTrace();
	}
    screenB = new Scroller();
    GameCanvas.camera.setView(0, -1, (byte)0);
    labelX = DisplayCanvas.halfWidth;
    // The label sits 30 pixels above the bottom; updateButtons accepts taps in a 30-pixel strip
    // centered on it.
    labelY = (DisplayCanvas.screenHeight - 30);
  }
  
  /**
   * Spreads the spawn points across one screen width to the right of the hero, all at hero.y. With
   * screenWidth 240 they sit at hero.x + 16, +46, +76 and so on, 30 apart. hero must already be
   * set.
   */
  private static void resetTimer() {
    for (int temp = 0; temp < spawnPoints.length; ++temp)
    { 
      spawnPoints[temp][0] = (hero.x + 16 + temp * DisplayCanvas.screenWidth / spawnPoints.length);
      spawnPoints[temp][1] = hero.y;
    }
  }
  
  public final void showAfter(MainScreen prevScreen) {
	++showCount;
    GameCanvas.log("LoadingScreen Show");
    super.showAfter(prevScreen);
    GameScreen.cleanupByLevel(1);
    startTime = GameCanvas.frameTimeMillis;
    GameCanvas.timer.reset();
    SpriteGroups.removeGroups();
    returnScreen = prevScreen;
    // With no previous screen, finishing returns to the home screen.
    if(prevScreen == null) {
       previous = GameCanvas.homeScreen;
       GameCanvas.getInstance();
    }
    
    // regular hero (is NOT main player)
    LoadingScreen loadingScren = this;
    
    waitFrames = 0;
    ready = false;
    
    LoadingScreen owner = loadingScren;
    (hero = new ListPanel(owner.sessionId, "pl:" + owner.sessionId, (byte) 0, (byte) 0, 25 * TileMap.tileSize, 16 * TileMap.tileSize)).setParts((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
    hero.combatStats = new SkillInfo((short) 0, 25);
    GameScreen.addEntity(hero);
    if (GameScreen.mainPlayer != null) {
      Character.attachChat("", hero, GameScreen.mainPlayer);
      hero.refresh();
      hero.x = 25 * TileMap.tileSize;
      hero.y = 16 * TileMap.tileSize;
      hero.homeX = hero.x;
      hero.homeY = hero.y;
      // Tier picks combat stats: tier 4 gives (3, 100), tier 3 gives (2, 25), tier 2 gives (1,
      // 100), and any other tier gives (0, 25).
      if (GameScreen.mainPlayer.tier == 4) {
        hero.combatStats = new SkillInfo((short) 3, 100);
      } else
	  if (GameScreen.mainPlayer.tier == 3) {
        hero.combatStats = new SkillInfo((short) 2, 25);
      } else
      if (GameScreen.mainPlayer.tier == 2) {
        hero.combatStats = new SkillInfo((short) 1, 100);
      } else
        hero.combatStats = new SkillInfo((short) 0, 25); 
      hero.dead = GameScreen.mainPlayer.dead;
    } 
    hero.ignoreScreenCull = true;
    
    // Spawn points depend on the hero's final position, so they are laid out only after the hero
    // is placed.
    resetTimer();
    for (short index = 0; index < monsters.length; index++) {
      short monsterType = index; int variant = 1;
      // Slot 6 uses type 10 with variant 6, and slots 4 and 7 use their own type with variant 6;
      // every other slot uses variant 1.
      if (index == 6) { monsterType = 10; variant = 6; }
      if (index == 4 || index == 7) variant = 6;
      monsters[index] = new Chaser(monsterType, (short) (loadingScren.sessionId + index), (byte) 0, (byte) variant, "mon:" + (loadingScren.sessionId + index), spawnPoints[index][0], spawnPoints[index][1], 10, 10, (short) 5, (short) 1, (byte) -1);
      monsters[index].setMode(2);
      monsters[index].aiState = 4;
      Character character = monsters[index];
      monsters[index].maxHpCache = 10;
      character.hp = 10;
      GameScreen.addEntity(monsters[index]);
      loadingScren.monsterLane[index] = index;
      monsters[index].ignoreScreenCull = true;
    } 
    // Centers the view halfway between the hero and the second spawn point. With screenWidth 240
    // the gap is 16 + 30 = 46, so scrollX = hero.x + 23 - 120.
    loadingScren.scrollX = hero.x + MathUtil.abs(hero.x - spawnPoints[1][0]) / 2 - DisplayCanvas.halfWidth;
    loadingScren.screenB.setBounds(GameCanvas.camera.originX, DisplayCanvas.screenHeight, loadingScren.scrollX, hero.y - DisplayCanvas.halfHeight);
    if (GameScreen.mainPlayer != null) {
      // A teleporting player gets the animation view and must finish manually; any other case
      // finishes automatically.
      if (GameScreen.mainPlayer.teleporting) {
        loadingScren.animTick = 0;
        loadingScren.inMenu = true;
        LoadingScreen.autoStart = false;
      } 
      else {
        loadingScren.inMenu = false;
        LoadingScreen.autoStart = true;
        hero.setState(0);
      } 
    } else LoadingScreen.autoStart = true;
    
    loadingScren.waitFrames = 0;
    GameScreen.cleanupByLevel(2);
  }
  
  /**
   * Detaches the scene's hero and monsters before showing the previous screen, so they don't
   * linger in that screen's entity list.
   */
  private void finishLoading() {
    SpriteGroups.removeGroups();
    GameScreen.removeEntity(hero);
    for (short i = 0; i < monsters.length; i++) {
      if (monsters[i] != null) {
    	  GameScreen.removeEntity(monsters[i]);
      }
    }
    previous.show();
    if (previous == GameCanvas.gameScreen) {
      TileMap.pauseBriefly();
    }
    waitFrames = 0;
  }
  
  public final void handleInput() {
    super.handleInput();
    // The OK key is consumed even when not yet ready, so an early press is not kept for later.
    if (GameCanvas.prepare()) {
      if (ready) {
        finishLoading();
      }
      GameCanvas.clearOkKey();
    } 
  }
  
  public final void updateButtons() {
    super.updateButtons();
    // Finishes only on a held pointer in the full-width strip 15 pixels above and below the label,
    // and only once ready.
    if (GameCanvas.isTapInRect(0, labelY - 15, DisplayCanvas.screenWidth, 30, 0) && GameCanvas.pointerDown[0] && ready) {
      finishLoading();
    }
  }
  
  public final void update() {
    super.update();
    // While audio plays, the keep-alive goes out once and a progress update goes out on every
    // frame that skipWait is set.
    if (Audio.getInstance().isPlaying()) {
      if (needReset) {
        CommandSender.getInstance().sendKeepAlive();
        needReset = false;
      }
      if (skipWait) {
        CommandSender.getInstance().updateProgress();
      }
    }
    else {
      needReset = true;
      skipWait = false;
    }
    
    waitFrames++;
    if (waitFrames > waitLimit) waitFrames = waitLimit;
    
    if (returnScreen != null) {
      active = true;
      // An automatic finish also waits for any busy dialog to close.
      if (autoStart && !GameCanvas.dialog.busy && waitFrames >= waitLimit) {
        finishLoading();
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.teleporting) {
    	  PacketHandler.queueAction(GameScreen.mainPlayer.id, lastAction, (byte) 1);
        }
      }
      // Later cleanup levels run once the network queue has 20 or fewer items, or after more than
      // 15 seconds.
      if (Net.queue.size() <= 20 || (GameCanvas.frameTimeMillis - startTime) / 1000L > 15L) {
    	  GameScreen.cleanupByLevel(3);
    	  GameScreen.cleanupByLevel(4);
      }
    } else if (LoginScreen.sessionActive && waitFrames >= waitLimit) {
      finishLoading();
      ready = true;
      active = true;
    } else {
      ready = false;
      active = false;
    }
    
    if (!inMenu) {
      if (hero != null) {
    	hero.update();
      }
      if (active) {
        for (short index = 0; index < monsters.length; index++) {
          if (monsters[index] != null) {
            monsterTimers[index]++;
            // Every 22 frames the monster moves one lane left, toward spawn point 0, and skips its
            // update for that frame.
            if (monsterTimers[index] >= waitLimit / 2) {
              monsterLane[index] = (monsterLane[index] - 1);
              if (monsterLane[index] < 0) monsterLane[index] = 0;
              
              monsterTimers[index] = 0;
            } else {
              if (monsterLane[index] != -1) {
                monsters[index].homeX = spawnPoints[monsterLane[index]][0];
              }
              monsters[index].update();
              // The hero is hit by any living monster within combatStats.posX pixels horizontally.
              if (MathUtil.abs(hero.x - monsters[index].x) <= hero.combatStats.posX) {
                if (!monsters[index].dead) hero.applyHit(monsters[index], 0, 20, true);
                hero.refresh();
              }
              // respawn the monster off the right edge of the view
              if (!monsters[index].visible) {
                // A monster that left the view is placed 50 pixels inside the right edge on the
                // last lane and given 10 damage through onHurt.
                monsterLane[index] = (monsterLane.length - 1);
                monsters[index].x = screenB.x + DisplayCanvas.screenWidth - 50;
                monsters[index].y = spawnPoints[monsterLane[index]][1] - 10;
                monsters[index].homeX = spawnPoints[monsterLane[index]][0];
                monsters[index].onHurt(10);
                for (short other = 0; other < monsters.length; other++) {
                  // Every other monster gets a full timer, so each steps one lane left on its next
                  // frame.
                  if (other != index) monsterTimers[other] = waitLimit / 2;
                }
              }
            }
          }
        }
      } else if (displayProgress < progress) {
        // Halves the gap each frame and snaps when within 2. From 0 toward 50 it goes 25, 37, 43,
        // 46, 48, 49, then 50.
        displayProgress = (displayProgress + progress) / 2;
        if (MathUtil.abs(displayProgress - progress) < 2) {
          displayProgress = progress;
        }
        if (displayProgress >= 100) LoginScreen.sessionActive = true;
        else LoginScreen.sessionActive = false;
      }
    }
    
    LoadingScreen self = this;
	if (active && inMenu) {
	  if (GameCanvas.dialog.isOpen()) {
		// While a dialog is open, the effect cycles frames 0..3, changing every 3 ticks.
		self.animFrame = self.animTick / 3 % 4;
	  } else {
		LoadingScreen screen = self;
		// nextAnim starts at 0, so the first play begins at once; later plays wait the rerolled
		// 5..10 ticks.
		if (screen.nextAnim > 10) screen.nextAnim = MathUtil.randomRange(5, 10);
		if (screen.animTick >= screen.nextAnim) {
		  LoadingScreen animScreen = screen; LoadingScreen animOwner = animScreen;
		  boolean playing = false;
		  if (TeleportEffect.effectMain != null && TeleportEffect.effectMain.image != null) {
			LoadingScreen target = animOwner;
			target.frameIndex++;
			// Each effect frame lasts 3 ticks, and the play ends after frameCount frames.
			if (animOwner.frameIndex / 3 < TeleportEffect.effectMain.frameCount) {
			  target = animOwner;
			  target.animFrame = target.frameIndex / 3 % TeleportEffect.effectMain.frameCount;
			  target = animOwner;
			  target.animOffset = target.animFrame == 0 ? 0 : (target.animFrame == 1 ? 5 : 14);
			  playing = true;
			}
		  }
		  // When the effect has ended, or is not loaded yet, the timers reset and a new delay is
		  // drawn.
		  if (!playing) {
			animScreen.nextAnim = MathUtil.randomRange(5, 10);
			animScreen.frameIndex = 0;
			animScreen.animTick = 0;
		  }
		} else {
		  LoadingScreen idleScreen = screen;
		  LoadingScreen idleTarget = idleScreen;
		  idleTarget.animOffset = 0;
		  idleScreen.animFrame = 0;
		}
	  }
	  self.animTick++;
	}
    
    // In the waiting view, free monsters march toward a point 10 pixels left of the view.
    if (!active) {
      for (short i = 0; i < monsters.length; i++) {
        if (monsters[i] != null && !monsters[i].isEngaged()) {
          monsters[i].aiState = 2;
          monsters[i].anchorX = screenB.x - 10;
          monsters[i].moveToTarget();
          monsters[i].update();
        }
      } 
    }
    // The camera eases toward the fixed scrollX horizontally and follows the hero vertically.
    screenB.setTarget(scrollX, hero.y - DisplayCanvas.halfHeight);
    screenB.step();
    
    SpriteGroups.updateGroups();
  }
  
  /**
   * Shifts the resting hero up 2 pixels on effect frames 1 and 2.
   */
  private int offsetX() {
	int result = 0;
	if (animFrame == 1) result = -2;
	else if (animFrame == 2) result = -2;
	return result;
  }

  /**
   * Bobs the hero up by 1, 2 and 1 pixels over effect frames 1 to 3.
   */
  private int offsetY() {
	int result = 0;
	if (animFrame == 1) result = -1;
	else if (animFrame == 2) result = -2;
	else if (animFrame == 3) result = -1;
	return result;
  }
  
  public final void draw(ScaledGraphics g) {
    super.draw(g);
    g.setColor(0xFF140C1C);
    g.fillRectScaled(0, 0, DisplayCanvas.screenWidth, DisplayCanvas.screenHeight);
    if (!active) {
      g.translate(-screenB.x, -screenB.y);
      for (short i = 0; i < monsters.length; i++) {
        if (monsters[i] != null && !monsters[i].isEngaged()) {
          // A monster past the left edge wraps to the right, 48 pixels behind the monster before
          // it (slot 0 follows the last slot) if that one is already past the right edge, and at
          // the right edge otherwise.
          if (monsters[i].x < screenB.x) {
            if (i != 0) {
              if (monsters[i - 1].x + 48 >= screenB.x + DisplayCanvas.screenWidth) {
                monsters[i].x = monsters[i - 1].x + 48;
              } else {
                monsters[i].x = screenB.x + DisplayCanvas.screenWidth;
              } 
            }
            else if (monsters[monsters.length - 1].x + 48 >= screenB.x + DisplayCanvas.screenWidth) {
              monsters[0].x = monsters[monsters.length - 1].x + 48;
            } else {
              monsters[0].x = screenB.x + DisplayCanvas.screenWidth;
            } 
          }

          monsters[i].draw(g);
        } 
      } 
      GameCanvas.renderHud(g);
      ScaledGraphics target = g;
      // The percentage appears only after the first nonzero progress value.
      if (progress > 0)
      {
        Fonts.main.drawString(target, new StringBuffer(String.valueOf(displayProgress)).append("%").toString(), DisplayCanvas.halfWidth, DisplayCanvas.halfHeight + 19, 2);
      }
    } else if (!inMenu) {
      g.translate(-screenB.x, -screenB.y);
      SpriteGroups.hudGroup.draw(g);
      if (hero != null) {
    	hero.drawLayer(g, -1);
      }
      for (short i = 0; i < monsters.length; i++) {
        if (monsters[i] != null) {
          monsters[i].draw(g);
        }
      } 
      SpriteGroups.playerGroup.draw(g);
      GameCanvas.renderHud(g);
    } else if (hero != null) {
      if (GameCanvas.dialog.isOpen()) {
        if (hero.dead) {
          hero.frameIndex = 9;
          hero.x = DisplayCanvas.halfWidth + (hero.facing == 0 ? 12 : -12);
          hero.y = DisplayCanvas.halfHeight - 27 + offsetY();
        } else {
          hero.x = DisplayCanvas.halfWidth + (hero.facing == 0 ? 12 : -12);
          hero.y = DisplayCanvas.halfHeight - 27 + offsetY();
        }

        if (TeleportEffect.effectTrail != null && TeleportEffect.effectTrail.image != null) {
          TeleportEffect.effectTrail.drawFrame(animFrame, DisplayCanvas.halfWidth, DisplayCanvas.halfHeight, hero.facing, 33, g);
        } else {
          TeleportEffect.effectTrail = UiPainter.loadTileSheet("/misc/", "m_thuxaphu_tt", 4);
        }
        hero.drawLayer(g, -1);
      } else {
        if (hero.dead) {
          hero.frameIndex = 9;
          hero.x = DisplayCanvas.halfWidth;
          hero.y = DisplayCanvas.halfHeight + offsetX() + 10;
        } else {
          hero.x = DisplayCanvas.halfWidth + (hero.facing == 0 ? 6 : -6);
          hero.y = DisplayCanvas.halfHeight + 34 + offsetX() - 5;
        }

        if (TeleportEffect.effectMain != null && TeleportEffect.effectMain.image != null) {
          TeleportEffect.effectMain.drawFrame(animFrame, DisplayCanvas.halfWidth, DisplayCanvas.halfHeight + animOffset, hero.facing, 33, g);
        } else {
          TeleportEffect.effectMain = UiPainter.loadTileSheet("/misc/", "m_thuxaphu", 3);
        }
        hero.drawLayer(g, -1);
        if (!hero.dead) {
          if (TeleportEffect.windImage != null) {
            g.drawImage(TeleportEffect.windImage, hero.x, hero.y + 5, 33);
          } else {
            TeleportEffect.windImage = UiPainter.loadImage("/misc/", "m_thuxaphu_gio");
          }
        }
        if (TeleportEffect.effectFront != null && TeleportEffect.effectFront.image != null) {
          TeleportEffect.effectFront.drawFrame(animFrame, DisplayCanvas.halfWidth, DisplayCanvas.halfHeight + animOffset, hero.facing, 33, g);
        } else {
          TeleportEffect.effectFront = UiPainter.loadTileSheet("/misc/", "m_thuxaphu_truoc", 1);
        }
      }
    }
    
    String drawText = ready ? Strings.readyText : Strings.loadingText;
    // The waiting text replaces both the ready and loading texts while inactive.
    if (!active) drawText = Strings.waitText;
    
    // Skips the label on one frame in every 35, making it blink.
    if (GameCanvas.frameCounter % 35 != 0) {
      Fonts.main.drawString(g, drawText, labelX, labelY, 2);
    }

    GameCanvas.renderHud(g);
  }
  
  /**
   * Drops the static scene and resets every flag and progress value; cinitclone must run before
   * the screen is shown again.
   */
  public static void clears() {
	hero = null;
	monsters = null;
	spawnPoints = null;
	showCount = 0;
	needReset = false;
    skipWait = false;
    autoStart = false;
    inMenu = false;
    ready = false;
    active = false;
    lastAction = 0;
    progress = 0;
    displayProgress = 0;
  }
}

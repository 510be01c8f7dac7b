/*
 * Runs the loading screen shown between screens: it plays a small scene of a demo player and eight
 * monsters, or a teleport animation, while data loads or a server step finishes, then returns to a
 * parent screen. The constructor loads character part data once and prepares the loading map and
 * camera. open() builds the demo creatures and sets the static mode flags. updateTimer() advances
 * the scene each frame and decides when to leave through releaseSprites(). renderOverlay() draws
 * whichever scene the flags select. Most state is static and shared across instances: open() needs
 * the arrays that cinitclone() allocates, and clears() sets them to null.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends MainScreen {
	/**
	 * Id and name suffix for the demo player; monster j is built with baseId + j, e.g. -999 + 3 =
	 * -996.
	 */
	private int baseId = -999;
	private static GameScreen player;
	private static MonsterBase[] monsters;
	/**
	 * One x,y pair per monster slot, filled by resetTimer() relative to the player.
	 */
	private static int[][] slotPositions;
	/**
	 * Slot each monster heads for; it drops by one per step, so monsters advance toward slot 0
	 * beside the player.
	 */
	private int[] monsterSlot = new int[8];
	/**
	 * Frames since each monster's last slot step.
	 */
	private int[] monsterCounter = new int[8];
	/**
	 * Null when opened with no follow-up screen; the exit rules in updateTimer() depend on this.
	 */
	private MainScreen nextScreen;
	private int hudX;
	private int hudY;
	private int timer;
	private static byte showCount;
	private long startTime;
	private int scrollX;

	/**
	 * Frames the timer must reach before an automatic exit or enabling manual exit; half of it,
	 * 22, is the monster step interval.
	 */
	private int waitFrames = 44;

	/**
	 * Set while disconnected, so the next connected tick sends one keep-alive.
	 */
	private static boolean soundPending;
	/**
	 * While true and connected, progress is sent every tick; a disconnect clears it.
	 */
	public static boolean playing;
	public static boolean autoStart;
	/**
	 * True when the world player is hidden; it swaps the monster scene for the teleport animation.
	 */
	private static boolean inBattle;
	/**
	 * Gates both exit paths: the select key and a tap on the bottom text.
	 */
	private static boolean canExit;
	/**
	 * Chooses between the full scene (true) and the walking monsters with a percentage (false).
	 */
	private static boolean active;
	public static byte lastCode;

	private int tick = 0;

	/**
	 * Drives back sprite frames; each frame lasts 3 ticks.
	 */
	private int frameCounter;

	/**
	 * Frame index for the teleport sprites, also read by the player bob offsets.
	 */
	private int animState;

	private int offsetY;

	/**
	 * Ticks to wait before the next back sprite burst.
	 */
	private int threshold;

	public static int targetPercent;

	private static int currentPercent;

	public LoadingScreen() {
		try {
			SpriteTable.loadImages();
			DataInputStream in;
			// Part data loads only while charParts is null, so once per run; copies in record
			// storage are preferred over bundled resources, and a failed bundled read is ignored.
			if (CharPartLoader.charParts == null) {
				if ((in = RecordStorage.openStream("charPart")) != null) {
					CharPartLoader.loadCharPartsVersion(in, false);
				} else {
					try {
						in = GameMidlet.openResource("/chardata/Sttt_PART_part");
						CharPartLoader.parseCharParts(in, in.available());
					} catch (Exception ex) {
					}
				}
				if ((in = RecordStorage.openStream("datacharImage")) != null) {
					CharPartLoader.loadCharImageVersion(in, false);
				} else {
					try {
						in = GameMidlet.openResource("/chardata/Sttt_PART_image");
						CharPartLoader.loadCharImageData(in, in.available());
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MainScreen.loadingCamera = new SmoothScroller();
		GameCanvas.loadingTileMap.loadMapById(0, -1, (byte) 0);
		// Status text sits centred, 30 pixels above the bottom.
		hudX = GameLoopCanvas.halfWidth;
		hudY = GameLoopCanvas.screenHeight - 30;
	}

	/**
	 * Places slot i at player x + 16 + i * screenWidth / 8 on the player's row; e.g. with a width
	 * of 240, slot 2 is 16 + 60 = 76 pixels right of the player. The player must be set first.
	 */
	private static void resetTimer() {
		for (int i = 0; i < slotPositions.length; ++i) {
			slotPositions[i][0] = player.posX + 16 + i * GameLoopCanvas.screenWidth / slotPositions.length;
			slotPositions[i][1] = player.posY;
		}
	}

	public final void open(MainScreen screen) {
		++showCount;
		GameCanvas.closeDialog("LoadingScreen Show");
		super.open(screen);
		WorldScreen.trimCaches(1);
		startTime = GameCanvas.lastFrameTime;
		GameCanvas.imageSaver.clear();
		EntityGroup.removeGroups();
		nextScreen = screen;
		// With no next screen, the return target becomes the main screen and a server connection
		// is started.
		if (nextScreen == null) {
			parent = GameCanvas.mainScreen;
			GameCanvas.connectServer();
		}
		timer = 0;
		canExit = false;
		// The loop thread draws and moves the player while a message opens this screen, so the
		// new player is published only once its skill is set.
		GameScreen loadingPlayer = new GameScreen(
			baseId,
			"pl:" + baseId,
			(byte) 0,
			(byte) 0,
			25 * TileMap.tileSize,
			16 * TileMap.tileSize
		);
		loadingPlayer.setParts(
			(short) 0,
			(short) 4,
			(short) 5,
			(short) 6,
			(short) 3,
			(short) 1
		);
		loadingPlayer.skillOwner = new SkillCast((short) 0, 25);
		player = loadingPlayer;
		WorldScreen.addCreature(player);
		// Copies the world player's look and maps its typeCode 4, 3, 2 or any other to skills 3,
		// 2, 1 or 0; the position is reset afterwards to tile 25,16.
		if (WorldScreen.player != null) {
			Creature.copyAppearance("", player, WorldScreen.player);
			player.resetAnim();
			player.posX = 25 * TileMap.tileSize;
			player.posY = 16 * TileMap.tileSize;
			player.homeX = player.posX;
			player.homeY = player.posY;
			if (WorldScreen.player.typeCode == 4) {
				player.skillOwner = new SkillCast((short) 3, 100);
			} else if (WorldScreen.player.typeCode == 3) {
				player.skillOwner = new SkillCast((short) 2, 25);
			} else if (WorldScreen.player.typeCode == 2) {
				player.skillOwner = new SkillCast((short) 1, 100);
			} else {
				player.skillOwner = new SkillCast((short) 0, 25);
			}
			player.isDead = WorldScreen.player.isDead;
		}
		player.forceDraw = true;
		resetTimer();
		// Monster j uses id j and type 1, except slot 6 (id 10, type 6) and slots 4 and 7 (type
		// 6); each starts in slot j.
		for (short j = 0; j < monsters.length; j += (short) 1) {
			short monId = j;
			int typeVar = 1;
			if (j == 6) {
				monId = 10;
				typeVar = 6;
			}
			if (j == 4 || j == 7) {
				typeVar = 6;
			}
			monsters[j] = new SimpleMonster(
				monId,
				(short) (baseId + j),
				(byte) 0,
				(byte) typeVar,
				"mon:" + (baseId + j),
				slotPositions[j][0],
				slotPositions[j][1],
				10,
				10,
				(short) 5,
				(short) 1,
				(byte) -1
			);
			monsters[j].setFacing(2);
			monsters[j].speed = 4;
			Creature mob = monsters[j];
			monsters[j].maxHp = 10;
			mob.hp = 10;
			WorldScreen.addCreature(monsters[j]);
			monsterSlot[j] = j;
			monsters[j].forceDraw = true;
		}
		// Centres the camera on the midpoint between the player and slot 1; with a width of 240,
		// slot 1 is 46 pixels right, so x = player + 23 - 120.
		scrollX = player.posX + Utils.abs(player.posX - slotPositions[1][0]) / 2 - GameLoopCanvas.halfWidth;
		MainScreen.loadingCamera.setBounds(GameCanvas.loadingTileMap.pixelWidth, GameLoopCanvas.screenHeight, scrollX, player.posY - GameLoopCanvas.halfHeight);
		// A hidden world player gets the teleport animation with no automatic exit; otherwise the
		// monster scene plays and the screen may leave by itself.
		if (WorldScreen.player != null) {
			if (WorldScreen.player.isHidden) {
				tick = 0;
				inBattle = true;
				autoStart = false;
			} else {
				inBattle = false;
				autoStart = true;
				player.setFacing(0);
			}
		} else {
			inBattle = false;
			autoStart = true;
		}
		timer = 0;
		WorldScreen.trimCaches(2);
	}

	/**
	 * Removes the demo creatures from the world and shows the parent; the water refresh runs only
	 * when returning to the world screen.
	 */
	private void releaseSprites() {
		EntityGroup.removeGroups();
		WorldScreen.removeCreature(player);
		for (short j = 0; j < monsters.length; j += (short) 1) {
			if (monsters[j] != null) {
				WorldScreen.removeCreature(monsters[j]);
			}
		}
		// Returns to the screen that opened this one; when opened with no next screen, that is
		// GameCanvas.mainScreen, set in open().
		parent.show();
		if (parent == GameCanvas.worldScreen) {
			TileMap.refreshWater();
		}
		timer = 0;
	}

	public final void handleInput() {
		super.handleInput();
		if (GameCanvas.isSelectHeld()) {
			if (canExit) {
				releaseSprites();
			}
			// Select is cleared even when exit is not yet allowed, so the press does not carry
			// over.
			GameCanvas.clearSelect();
		}
	}

	public final void updateWidgets() {
		super.updateWidgets();
		// The tap region is a full-width band 30 pixels tall centred on the status text.
		if (GameCanvas.isTapInRegion(0, hudY - 15, GameLoopCanvas.screenWidth, 30, 0) && GameCanvas.pointerTapped[0] && canExit) {
			releaseSprites();
		}
	}

	public final void updateTimer() {
		super.updateTimer();
		if (ServerConnection.getInstance().isConnected()) {
			if (soundPending) {
				GameServerClient.getInstance().sendKeepAlive();
				soundPending = false;
			}
			if (playing) {
				GameServerClient.getInstance().updateProgress();
			}
		} else {
			soundPending = true;
			playing = false;
		}
		// The timer counts up to waitFrames and stays there.
		++timer;
		if (timer > waitFrames) {
			timer = waitFrames;
		}
		if (nextScreen != null) {
			active = true;
			// Leaves once auto start is on, the map load awaits no confirmation and the timer is
			// full; a hidden player then gets a teleport queued with lastCode.
			if (autoStart && !GameCanvas.worldTileMap.isLoadMapConfirm && timer >= waitFrames) {
				releaseSprites();
				if (WorldScreen.player != null && WorldScreen.player.isHidden) {
					PacketHandler.queueTeleport(WorldScreen.player.charId, lastCode, (byte) 1);
				}
			}
			// Extra caches are trimmed when the save queue holds at most 20 items or over 15
			// seconds have passed, e.g. opened at 1000 ms, now 17000 ms gives 16 > 15.
			if (Vitals.imageSaveQueue.size() <= 20 || (GameCanvas.lastFrameTime - startTime) / 1000L > 15L) {
				WorldScreen.trimCaches(3);
				WorldScreen.trimCaches(4);
			}
		} else if (LoginScreen.loggedIn && timer >= waitFrames) {
			releaseSprites();
			canExit = true;
			active = true;
		} else {
			canExit = false;
			active = false;
		}
		if (!inBattle) {
			if (player != null) {
				player.updateTimer();
			}
			if (active) {
				// Every 22 ticks a monster steps one slot closer, never below 0; on other ticks
				// its home follows its slot and the player attacks any living monster within the
				// skill's offsetX.
				for (short j = 0; j < monsters.length; ++j) {
					if (monsters[j] != null) {
						++monsterCounter[j];
						if (monsterCounter[j] >= waitFrames / 2) {
							--monsterSlot[j];
							if (monsterSlot[j] < 0) {
								monsterSlot[j] = 0;
							}
							monsterCounter[j] = 0;
						} else {
							if (monsterSlot[j] != -1) {
								monsters[j].homeX = slotPositions[monsterSlot[j]][0];
							}
							monsters[j].updateTimer();
							if (Utils.abs(player.posX - monsters[j].posX) <= player.skillOwner.offsetX) {
								if (!monsters[j].isDead) {
									player.attackTarget(monsters[j], 0, 20, true);
								}
								player.resetAnim();
							}
							// An invisible monster re-enters in the last slot at the right edge;
							// setting the others' counters to 22 makes them step on their next
							// tick.
							if (!monsters[j].isVisible) {
								// put the monster back at the right edge of the view
								monsterSlot[j] = monsterSlot.length - 1;
								monsters[j].posX = MainScreen.loadingCamera.x + GameLoopCanvas.screenWidth - 50;
								monsters[j].posY = slotPositions[monsterSlot[j]][1] - 10;
								monsters[j].homeX = slotPositions[monsterSlot[j]][0];
								monsters[j].respawn(10);
								for (short k = 0; k < monsters.length; ++k) {
									if (k != j) {
										monsterCounter[k] = waitFrames / 2;
									}
								}
							}
						}
					}
				}
			} else if (currentPercent < targetPercent) {
				// ease the shown percentage towards the target
				currentPercent = (currentPercent + targetPercent) / 2;
				// The eased value snaps to the target once within 2, e.g. toward 100: 40, 70, 85,
				// 92, 96, 98, 99, then 100; reaching 100 marks login done.
				if (Utils.abs(currentPercent - targetPercent) < 2) {
					currentPercent = targetPercent;
				}
				if (currentPercent >= 100) {
					LoginScreen.loggedIn = true;
				} else {
					LoginScreen.loggedIn = false;
				}
			}
		}
		// During a point change the frame cycles 0 to 3 every 3 ticks; otherwise the back sprite
		// plays bursts separated by random waits.
		if (active && inBattle) {
			if (GameCanvas.worldTileMap.isPointChange()) {
				animState = tick / 3 % 4;
			} else {
				if (threshold > 10) {
					threshold = Utils.nextInRange(5, 10);
				}
				if (tick >= threshold) {
					boolean hasMoreFrames = false;
					if (TeleportEffect.backSprite == null || TeleportEffect.backSprite.image == null) {
						hasMoreFrames = false;
					} else {
						frameCounter++;
						if (frameCounter / 3 < TeleportEffect.backSprite.frameCount) {
							animState = frameCounter / 3 % TeleportEffect.backSprite.frameCount;
							// Back and front sprites drop 0, 5 or 14 pixels for frame 0, 1 or
							// later.
							offsetY = animState == 0 ? 0 : (animState == 1 ? 5 : 14);
							hasMoreFrames = true;
						} else {
							hasMoreFrames = false;
						}
					}
					// A missing sprite or a finished burst restarts the wait with a new random
					// length.
					if (!hasMoreFrames) {
						threshold = Utils.nextInRange(5, 10);
						frameCounter = 0;
						tick = 0;
					}
				} else {
					animState = 0;
					offsetY = 0;
				}
			}
			tick++;
		}
		// Monsters not in combat walk left at speed 2 toward 10 pixels left of the view;
		// renderOverlay() wraps them back in on the right.
		if (!active) {
			for (short j = 0; j < monsters.length; ++j) {
				if (monsters[j] != null) {
					if (!monsters[j].isInCombat()) {
						monsters[j].speed = 2;
						monsters[j].destX = MainScreen.loadingCamera.x - 10;
						monsters[j].steerToward();
						monsters[j].updateTimer();
					}
				}
			}
		}
		// The camera eases toward a fixed x and the player's row.
		MainScreen.loadingCamera.setTarget(scrollX, player.posY - GameLoopCanvas.halfHeight);
		MainScreen.loadingCamera.animate();
		EntityGroup.updateGroups();
	}

	/**
	 * Read as a vertical bob in the back sprite pose: frames 1 and 2 raise the player 2 pixels.
	 */
	private int getOffsetX() {
		int offsetX = 0;
		if (animState == 1) {
			offsetX = -2;
		} else if (animState == 2) {
			offsetX = -2;
		}
		return offsetX;
	}

	/**
	 * Bob for the point-change pose: 0, -1, -2, -1 for frames 0 to 3.
	 */
	private int getOffsetY() {
		int offsetY = 0;
		if (animState == 1) {
			offsetY = -1;
		} else if (animState == 2) {
			offsetY = -2;
		} else if (animState == 3) {
			offsetY = -1;
		}
		return offsetY;
	}

	public final void renderOverlay(ScaledGraphics g) {
		super.renderOverlay(g);
		g.setColor(0xFF140C1C);
		g.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
		if (!active) {
			g.translate(-MainScreen.loadingCamera.x, -MainScreen.loadingCamera.y);
			for (short j = 0; j < monsters.length; j++) {
				if (monsters[j] != null && !monsters[j].isInCombat()) {
					// wrap monsters that left the view on the left back in behind the others
					if (monsters[j].posX < MainScreen.loadingCamera.x) {
						if (j != 0) {
							// A wrapped monster goes 48 pixels behind its predecessor if that one
							// is already at the right edge, else to the edge; monster 0 follows
							// the last one, so they form a ring.
							if (monsters[j - 1].posX + 48 >= MainScreen.loadingCamera.x + GameLoopCanvas.screenWidth) {
								monsters[j].posX = monsters[j - 1].posX + 48;
							} else {
								monsters[j].posX = MainScreen.loadingCamera.x + GameLoopCanvas.screenWidth;
							}
						} else {
							if (monsters[monsters.length - 1].posX + 48 >= MainScreen.loadingCamera.x + GameLoopCanvas.screenWidth) {
								monsters[0].posX = monsters[monsters.length - 1].posX + 48;
							} else {
								monsters[0].posX = MainScreen.loadingCamera.x + GameLoopCanvas.screenWidth;
							}
						}
					}
					monsters[j].renderOverlay(g);
				}
			}
			GameCanvas.applyCamera(g);
			// The percentage appears only once a target above 0 is set.
			if (targetPercent > 0) {
				Font.defaultFont.drawString(g, currentPercent + "%", GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + 19, 2);
			}
		} else {
		if (!inBattle) {
			g.translate(-MainScreen.loadingCamera.x, -MainScreen.loadingCamera.y);
			EntityGroup.backEffects.renderAll(g);
			if (player != null) {
				player.renderOverlay(g);
			}
			for (short j = 0; j < monsters.length; j += (short) 1) {
				if (monsters[j] != null) {
					monsters[j].renderOverlay(g);
				}
			}
			EntityGroup.frontEffects.renderAll(g);
			GameCanvas.applyCamera(g);
		} else if (player != null) {
			// The player floats 12 pixels to its facing side above centre; a dead player shows
			// frame 9. Each sprite is loaded on the first frame that finds it missing, so that
			// frame skips it.
			if (GameCanvas.worldTileMap.isPointChange()) {
				if (player.isDead) {
					player.curFrame = 9;
					player.posX = GameLoopCanvas.halfWidth + (player.dir == 0 ? 12 : -12);
					player.posY = GameLoopCanvas.halfHeight - 27 + getOffsetY();
				} else {
					player.posX = GameLoopCanvas.halfWidth + (player.dir == 0 ? 12 : -12);
					player.posY = GameLoopCanvas.halfHeight - 27 + getOffsetY();
				}
				if (TeleportEffect.tailSprite != null && TeleportEffect.tailSprite.image != null) {
					TeleportEffect.tailSprite.drawFrame(animState, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight, player.dir, 33, g);
				} else {
					TeleportEffect.tailSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_tt", 4);
				}
				player.renderOverlay(g);
			} else {
				if (player.isDead) {
					player.curFrame = 9;
					player.posX = GameLoopCanvas.halfWidth;
					player.posY = GameLoopCanvas.halfHeight + getOffsetX() + 10;
				} else {
					player.posX = GameLoopCanvas.halfWidth + (player.dir == 0 ? 6 : -6);
					player.posY = GameLoopCanvas.halfHeight + 34 + getOffsetX() - 5;
				}
				// The back sprite goes behind the player, the wind image under a living player,
				// and the front sprite on top.
				if (TeleportEffect.backSprite != null && TeleportEffect.backSprite.image != null) {
					TeleportEffect.backSprite.drawFrame(animState, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + offsetY, player.dir, 33, g);
				} else {
					TeleportEffect.backSprite = Overlay.loadSprite("/misc/", "m_thuxaphu", 3);
				}
				player.renderOverlay(g);
				if (!player.isDead) {
					if (TeleportEffect.windSprite != null) {
						g.drawImage(TeleportEffect.windSprite, player.posX, player.posY + 5, 33);
					} else {
						TeleportEffect.windSprite = Overlay.loadIcon("/misc/", "m_thuxaphu_gio");
					}
				}
				if (TeleportEffect.frontSprite != null && TeleportEffect.frontSprite.image != null) {
					TeleportEffect.frontSprite.drawFrame(animState, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + offsetY, player.dir, 33, g);
				} else {
					TeleportEffect.frontSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
				}
			}
		}
		}
		String text = canExit ? Images.start : Images.pleaseWait;
		if (!active) {
			text = Images.loadingData;
		}
		// The text is hidden one frame in 35, which makes it blink.
		if (GameCanvas.frameCounter % 35 != 0) {
			Font.defaultFont.drawString(g, text, hudX, hudY, 2);
		}
		GameCanvas.applyCamera(g);
	}

	/**
	 * Resets all shared state; the two arrays stay null until cinitclone() runs again.
	 */
	public static void clears() {
		player = null;
		monsters = null;
		slotPositions = null;
		showCount = 0;
		soundPending = false;
		playing = false;
		autoStart = false;
		inBattle = false;
		canExit = false;
		active = false;
		lastCode = 0;
		targetPercent = 0;
		currentPercent = 0;
	}

	static {
		// Allocates the shared state when the class loads, after registering it.
		Static.regClass(39);
		LoadingScreen.cinitclone();
	}

	/**
	 * Defaults: eight monster slots, an 8 by 2 position grid, a pending keep-alive and exit
	 * allowed.
	 */
	public static void cinitclone() {
		monsters = new MonsterBase[8];
		slotPositions = GridFactory.newGrid(8, 2);
		showCount = 0;
		soundPending = true;
		playing = false;
		canExit = true;
		active = false;
	}
}

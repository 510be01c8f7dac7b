package game9;

import game9.com.team.sttt.GameCanvas;
import com.team.sttt3.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends BaseScreen2 {

	// =====================================================================
	// Instance fields
	// =====================================================================

	/** Base character ID for the demo player. */
	private int baseId = -999;

	/** The demo player's ConfirmPanel rendered during the loading animation. */
	private static ConfirmPanel player;

	/** 8 demo monsters for the loading battle animation. */
	private static Monster[] monsters;

	/**
	 * Spawn pixel positions [8][2] for monster waypoints. Each row is {x, y}.
	 * Filled in resetState() from the screen width and player position.
	 */
	private static int[][] spawnPoints;

	/**
	 * Per-monster index into spawnPoints array. Tracks which waypoint each
	 * monster is heading towards.
	 */
	private int[] slotIndex = new int[8];

	/**
	 * Per-monster wait counter used in tick() to time pauses between
	 * movement commands.
	 */
	private int[] waitTicks = new int[8];

	/** The next screen to transition into after loading completes. */
	private BaseScreen2 nextScreen;

	/** HUD label position at the bottom of the screen. */
	private int hudX;
	private int hudY;

	/** Elapsed frame counter since entering the loading screen. */
	private int frameCounter;

	/**
	 * Timestamp (from GameController.lastFrameMillis at showFrom()) when the
	 * loading screen started.
	 */
	private long startTime;

	/**
	 * Camera X position for the background scroller that pans the monster army
	 * across the screen.
	 */
	private int cameraX;

	/**
	 * Frame threshold: the screen must display for at least this many frames
	 * before it can transition.
	 */
	private int waitLimit = 44;

	// =====================================================================
	// Static fields
	// =====================================================================

	/** Number of times a LoadingScreen has been shown. */
	private static byte showCount;

	/** True until the simple command has been sent after connecting. */
	private static boolean musicStarted;

	/** While set and connected, a progress update is sent every tick. */
	public static boolean playMusic;

	/** True when the screen may leave on its own once the wait is over. */
	public static boolean autoAdvance;

	/** True when the intro animation is shown instead of the battle. */
	private static boolean tutorialMode;

	/** True when the screen can be dismissed and shows the ready text. */
	private static boolean dismissReady;

	/**
	 * True when the screen is actively in the battle-animation phase (past the
	 * intro).
	 */
	private static boolean inGame;

	/** Result type passed along when dispatching the post-loading event. */
	public static byte resultType;

	// =====================================================================
	// Intro animation state (used when tutorialMode && inGame)
	// =====================================================================

	/** Intro animation: tick counter. */
	private int animTick = 0;

	/** Intro animation: frame tick within current animation sequence. */
	private int frameTick;

	/** Current animation frame index. */
	private int animFrame;

	/** Vertical pixel offset driving the bob motion. */
	private int offsetY;

	/** Tick count until next animation burst; re-randomized after each burst. */
	private int nextBurst;

	// =====================================================================
	// Progress loading fields
	// =====================================================================

	/**
	 * Target loading percentage. tick() moves `percent` towards this value.
	 */
	public static int targetPercent;

	/**
	 * Current displayed loading percentage, moved gradually towards
	 * targetPercent.
	 */
	private static int percent;

	// =====================================================================
	// Static initializer
	// =====================================================================

	static {
		Static.regClass(39);
		// Runs once when the class is loaded; clears() nulls monsters and spawnPoints, so
		// cinitclone() must run again before another showFrom(), otherwise it indexes null arrays.
		cinitclone();
	}

	/**
	 * Initializes the static fields to their default values.
	 */
	public static void cinitclone() {
		monsters = new Monster[8];
		spawnPoints = ArrayFactory.newIntPairs(8, 2);
		showCount = 0;
		// Set true here so that the first tick() seen connected sends the simple command exactly
		// once.
		musicStarted = true;
		playMusic = false;
		dismissReady = true;
		inGame = false;
	}

	// =====================================================================
	// Constructor
	// =====================================================================

	/**
	 * Creates the loading screen.
	 * Loads char parts / images on first creation (if not already loaded),
	 * creates the scroller, resets the camera and sets the HUD text position
	 * at the bottom center.
	 */
	public LoadingScreen() {
		// Any failure while loading assets is caught here and only printed, so the screen is still
		// built without its part data.
		try {
			// Load character part images and creature assets
			BigSprites.loadImages();

			// Load character part system (from RMS or bundled resource)
			if (CharPartLoader.parts == null) {
				DataInputStream dis = null;

				// Try loading part definitions from RMS first
				if ((dis = SettingsStore.openReader("charPart")) != null) {
					CharPartLoader.loadCharParts(dis, false);
				} else {
					// Fallback: load from the bundled resource file
					try {
						// An exception from the bundled fallback is swallowed, and the image step
						// below still runs.
						dis = GameMidlet.openResource(
								"/chardata/Sttt_PART_part");
						// available() is taken as the full resource size and passed on as the
						// length of the part table.
						int fileSize = dis.available();
						CharPartLoader.loadPartTable(dis, fileSize);
					} catch (Exception e) {
					}
				}

				// Try loading part images from RMS first
				if ((dis = SettingsStore.openReader("datacharImage")) != null) {
					CharPartLoader.loadCharImages(dis, false);
				} else {
					// Fallback: load from the bundled resource file
					try {
						dis = GameMidlet.openResource(
								"/chardata/Sttt_PART_image");
						int totalBytes = dis.available();
						CharPartLoader.loadImageBytes(dis, totalBytes);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create the scroller that pans the loading animation
		BaseScreen2.rightCommand = new Scroller();

		// Reset the camera follow target
		GameController.camera.follow(0, -1, (byte) 0);

		// Position HUD text at bottom center
		this.hudX = GameCanvas.halfWidth;
		// The HUD label sits 30 px above the bottom; handleInput() treats the band from hudY - 15
		// to hudY + 15 as the tap area.
		this.hudY = GameCanvas.screenHeight - 30;
	}

	// =====================================================================
	// resetState() -- Waypoint placement
	// =====================================================================

	/**
	 * Records 8 waypoints in spawnPoints, spread across one screen width to
	 * the right of the player, at the player's height.
	 */
	private static void resetState() {
		for (int i = 0; i < spawnPoints.length; i++) {
			// Waypoints are spaced screenWidth / 8 apart starting 16 px right of the player; with
			// a 240 px wide screen they sit at player.posX + 16, +46, +76 and so on up to +226.
			// Requires player to be set, so this must run after showFrom() assigns it.
			spawnPoints[i][0] = player.posX + 16 + i * GameCanvas.screenWidth
					/ spawnPoints.length;
			spawnPoints[i][1] = player.posY;
		}
	}

	// =====================================================================
	// showFrom() -- Transition entry
	// =====================================================================

	/**
	 * Creates the demo ConfirmPanel player and 8 MeleeMonsters placed on the
	 * waypoints from spawnPoints, and sets up the scroller. Also releases
	 * resources to free memory for the loading screen.
	 *
	 * @param prev
	 *            The previous screen (also becomes the next screen after
	 *            loading).
	 */
	@Override
	public final void showFrom(BaseScreen2 prev) {
		// Increment show counter
		showCount++;

		GameController.log("LoadingScreen Show");

		// The previous screen is released and sprite groups are cleared before new characters are
		// created, so leftovers from it do not share the lists.
		super.showFrom(prev);

		// Release low-priority resources to free memory before loading
		GameScreen2.releaseResources(1);

		// Record start time for timeout detection
		this.startTime = GameController.lastFrameMillis;

		// Reset network connection
		GameController.networkLogic.reset();

		// Clear all sprite layers
		SpriteLists.removeAllGroups();

		// Store the previous screen so we can return to it after loading
		this.nextScreen = prev;

		// If no previous screen, connect to the server
		if (prev == null) {
			// With no previous screen this is first entry: unload() returns to the map screen, and
			// tick() waits for LoginScreen.initialized instead of auto-advancing.
			this.parent = GameController.mapScreen;
			GameController.connectServer();
		}

		// Reset frame counter
		this.frameCounter = 0;

		// Reset loading flag
		dismissReady = false;

		// Create the demo player panel (local player)
		LoadingScreen self = this;

		// Create the ConfirmPanel at map position (25, 16) in tile coords
		ConfirmPanel playerPanel = new ConfirmPanel(
				self.baseId,
				new StringBuffer("pl:").append(self.baseId).toString(),
				(byte) 0, (byte) 0,
				25 * TileMap.tileSize, 16 * TileMap.tileSize);
		player = playerPanel;

		// Set equipment frame indices for rendering
		playerPanel.setFrames((short) 0, (short) 4, (short) 5, (short) 6,
				(short) 3, (short) 1);

		// Assign default skill and register
		playerPanel.skill = new SkillInfo((short) 0, 25);
		GameScreen2.addCharacter(playerPanel);

		// Link the panel to the map object if present
		if (GameScreen2.map != null) {
			Creature.linkPanel("", playerPanel, GameScreen2.map);
			playerPanel.reset();
			// reset() may move the panel, so the tile position (25, 16) and home are applied again
			// afterwards.
			playerPanel.posX = 25 * TileMap.tileSize;
			playerPanel.posY = 16 * TileMap.tileSize;
			playerPanel.homeX = playerPanel.posX;
			playerPanel.homeY = playerPanel.posY;

			// Assign skill based on the map object's direction
			if (GameScreen2.map.direction == 4) {
				playerPanel.skill = new SkillInfo((short) 3, 100);
			} else if (GameScreen2.map.direction == 3) {
				playerPanel.skill = new SkillInfo((short) 2, 25);
			} else if (GameScreen2.map.direction == 2) {
				playerPanel.skill = new SkillInfo((short) 1, 100);
			} else {
				playerPanel.skill = new SkillInfo((short) 0, 25);
			}

			// Set dead state from map
			playerPanel.dead = GameScreen2.map.dead;
		}

		// Activate the panel
		playerPanel.active = true;

		// Place 8 monster waypoints in a dotted line
		resetState();

		// Create 8 MeleeMonsters at the waypoint positions
		for (short idx = 0; idx < monsters.length; idx++) {
			short monsterType = idx;
			short level = 1;
			// Position 6 uses monster type 10 with level 6
			if (idx == 6) {
				monsterType = 10;
				level = 6;
			}

			// Positions 4 and 7 use level 6
			if (idx == 4 || idx == 7) {
				level = 6;
			}

			// Create the monster at its waypoint position
			MeleeMonster monster = new MeleeMonster(monsterType,
					(short) (self.baseId + idx), (byte) 0, (byte) level,
					new StringBuffer("mon:").append(self.baseId + idx).toString(),
					spawnPoints[idx][0], spawnPoints[idx][1],
					10, 10, (short) 5, (short) 1, (byte) -1);
			monsters[idx] = monster;

			monster.setMode(2);
			monster.moveState = 4;
			Creature mob = monster;
			monster.maxHp = 10;
			mob.hp = 10;

			GameScreen2.addCharacter(monster);
			// Each monster starts aiming at its own waypoint; tick() lowers this by one per move,
			// toward the player.
			self.slotIndex[idx] = idx;
			monsters[idx].active = true;
		}

		// Center camera X between player and the second waypoint
		self.cameraX = self.player.posX
				+ MathUtil.abs(self.player.posX - spawnPoints[1][0]) / 2
				- GameCanvas.halfWidth;

		// Configure the scroller to follow within these bounds
		int scrollMaxX = GameController.camera.maxX;
		int scrollMaxY = GameCanvas.screenHeight;
		BaseScreen2.rightCommand.setBounds(scrollMaxX, scrollMaxY,
				self.cameraX, self.player.posY - GameCanvas.halfHeight);

		// Choose animation mode based on the map object
		if (GameScreen2.map != null) {
			if (GameScreen2.map.introMode) {
				// Intro animation, no auto-advance
				self.animTick = 0;
				tutorialMode = true;
				autoAdvance = false;
			} else {
				// Battle animation with auto-advance
				tutorialMode = false;
				autoAdvance = true;
				self.player.setMode(0);
			}
		} else {
			// No map: auto-advance
			autoAdvance = true;
		}

		// Reset frame counter
		self.frameCounter = 0;

		// Release high-priority resources to free memory before loading
		GameScreen2.releaseResources(2);
	}

	// =====================================================================
	// unload() -- Exit transition
	// =====================================================================

	/**
	 * Removes everything created in showFrom() (sprites, panels) and
	 * returns to the parent screen.
	 * If returning to the clan screen, calls TileMap.delayBriefly().
	 */
	private void unload() {
		// Clear all sprite layers
		SpriteLists.removeAllGroups();

		// Remove the player panel from the character list
		GameScreen2.removeCharacter(player);

		// Remove all monsters from the character list
		for (short i = 0; i < monsters.length; i++) {
			if (monsters[i] != null) {
				GameScreen2.removeCharacter(monsters[i]);
			}
		}

		// Return to the parent screen
		parent.show();

		if (parent == GameController.clanScreen) {
			TileMap.delayBriefly();
		}

		// Reset frame counter for next use
		this.frameCounter = 0;
	}

	// =====================================================================
	// handleUseKey()
	// =====================================================================

	/**
	 * When the key is held and dismissReady is true, calls unload() to exit
	 * the loading screen. The held state is released afterwards.
	 */
	@Override
	public final void handleUseKey() {
		super.handleUseKey();

		if (GameController.isMoveHeld()) {
			if (dismissReady) {
				unload();
			}
			// The held state is cleared even when dismissal is refused, so one press is never
			// counted again later.
			GameController.releaseMoveHeld();
		}
	}

	// =====================================================================
	// handleInput()
	// =====================================================================

	@Override
	public final void handleInput() {
		super.handleInput();

		// Check if the tap is within the HUD text region
		// and the screen is dismiss-ready, then unload
		if (GameController.isInRect(0, this.hudY - 15, GameCanvas.screenWidth,
				30, 0)
				&& GameController.touchReleased[0]) {
			if (dismissReady) {
				unload();
			}
		}
	}

	// =====================================================================
	// tick() -- Per-frame loading logic
	// =====================================================================

	/**
	 * Sends the connection commands while connected and increments the frame
	 * counter (up to waitLimit).
	 *
	 * If nextScreen != null: once waitLimit frames have passed and
	 * auto-advance is on, calls unload(). If the save queue holds 20 or fewer
	 * entries or more than 15 seconds have passed, releases the remaining
	 * resources.
	 *
	 * If nextScreen == null: once loading is done and waitLimit frames have
	 * passed, calls unload() and sets dismissReady = true.
	 */
	@Override
	public final void tick() {
		super.tick();

		// -----------------------------------------------------------------
		// Connection status check
		// -----------------------------------------------------------------
		if (MessageStream.getInstance().isConnected()) {
			// On first connect, send the simple command
			if (musicStarted) {
				CommandSender.getInstance().sendSimpleCommand();
				musicStarted = false;
			}

			// While flagged, send a progress update
			if (playMusic) {
				CommandSender.getInstance().updateProgress();
			}
		} else {
			// Disconnected: reset flags
			musicStarted = true;
			playMusic = false;
		}

		// -----------------------------------------------------------------
		// Frame counter
		// -----------------------------------------------------------------
		this.frameCounter++;
		// frameCounter stops at waitLimit, so the >= waitLimit checks keep holding once the wait
		// is over.
		if (this.frameCounter > waitLimit) {
			this.frameCounter = waitLimit;
		}

		// -----------------------------------------------------------------
		// Screen-specific transitions
		// -----------------------------------------------------------------
		if (this.nextScreen != null) {
			inGame = true;

			if (autoAdvance && !GameController.dialogState.blocking
					&& this.frameCounter >= waitLimit) {
				// Auto-dismiss after the wait limit
				unload();

				// Dispatch the post-loading event for the intro mode
				if (GameScreen2.map != null && GameScreen2.map.introMode) {
					GameMessageHandler.dispatchEvent(GameScreen2.map.objectId,
							resultType, (byte) 1);
				}
			}

			// Release the remaining resources once the queue is small or
			// after 15 seconds
			if (ImageSaveWorker.saveImageQueue.size() <= 20
					|| (GameController.lastFrameMillis - this.startTime)
							/ 1000 > 15) {
				GameScreen2.releaseResources(3);
				GameScreen2.releaseResources(4);
			}
		} else {
			// No next screen: leave once loading is done and the wait is over
			if (LoginScreen.initialized && this.frameCounter >= waitLimit) {
				unload();

				dismissReady = true;
				inGame = true;
			} else {
				dismissReady = false;
				inGame = false;
			}
		}

		// -----------------------------------------------------------------
		// Update game elements (only when not in intro animation mode)
		// -----------------------------------------------------------------
		if (!tutorialMode) {
			if (this.player != null) {
				this.player.tick();
			}

			// If in game mode, animate monsters approaching the player
			if (inGame) {
				for (short i = 0; i < monsters.length; i++) {
					if (monsters[i] != null) {
						// Increment wait counter for this monster
						this.waitTicks[i]++;

						// With waitLimit 44, a monster moves one waypoint closer to the player
						// every 22 ticks; the index never drops below 0.
						if (this.waitTicks[i] >= waitLimit / 2) {
							// Time to move to the next waypoint
							this.slotIndex[i]--;
							if (this.slotIndex[i] < 0) {
								this.slotIndex[i] = 0;
							}
							this.waitTicks[i] = 0;
						} else {
							// Still waiting: approach the current waypoint
							if (this.slotIndex[i] != -1) {
								monsters[i].homeX = spawnPoints[this.slotIndex[i]][0];
							}

							// Tick the monster AI
							monsters[i].tick();

							// Check if monster has reached the player
							if (MathUtil.abs(
									this.player.posX
											- monsters[i].posX)
									<= this.player.skill.power) {
								// Player attacks the monster
								if (!monsters[i].dead) {
									this.player.attack(monsters[i], 0, 20, true);
								}
								this.player.reset();
							}

							// If monster is dead, respawn it at the far right
							if (!monsters[i].alive) {
								// A dead monster returns to the last waypoint, placed 50 px inside
								// the right edge of the view and 10 px above the waypoint row.
								this.slotIndex[i] = this.slotIndex.length - 1;

								monsters[i].posX = BaseScreen2.rightCommand.posX
										+ GameCanvas.screenWidth
										- 50;
								monsters[i].posY = spawnPoints[this.slotIndex[i]][1]
													- 10;
								monsters[i].homeX = spawnPoints[this.slotIndex[i]][0];
								monsters[i].respawn(10);

								// Force all other monsters to wait
								for (short j = 0; j < monsters.length; j++) {
									if (j != i) {
										// Setting the others to the threshold makes each of them
										// step one waypoint on its next tick, so the line shifts
										// together.
										this.waitTicks[j] = waitLimit / 2;
									}
								}
							}
						}
					}
				}
			} else {
				// Not in game mode: loading progress animation
				if (percent < targetPercent) {
					// Move halfway toward the target each tick
					percent = (percent + targetPercent) / 2;

					if (MathUtil.abs(percent - targetPercent) < 2) {
						percent = targetPercent;
					}

					// Loading counts as done at 100 percent
					if (percent >= 100) {
						LoginScreen.initialized = true;
					} else {
						LoginScreen.initialized = false;
					}
				}
			}
		}

		// -----------------------------------------------------------------
		// Intro animation
		// -----------------------------------------------------------------
		final LoadingScreen self = this;
		if (inGame && tutorialMode) {
			if (GameController.dialogState.isOpen()) {
				// 3 ticks per frame, 4 frames total
				self.animFrame = self.animTick / 3 % 4;
			} else {
				// Re-randomize an out-of-range burst delay
				if (self.nextBurst > 10) {
					self.nextBurst = MathUtil.randomRange(5, 10);
				}

				if (self.animTick >= self.nextBurst) {
					final boolean hasSpriteData = MiscSprites.idleSprite != null
							&& MiscSprites.idleSprite.frames != null;

					if (hasSpriteData) {
						frameTick++;
						if (self.frameTick / 3 < MiscSprites.idleSprite.frameCount) {
							// Continue playing the animation
							self.animFrame = self.frameTick / 3
									% MiscSprites.idleSprite.frameCount;
							// The bob offset is 0, 5 or 14 px for frames 0, 1 and 2 or later.
							offsetY = (self.animFrame == 0) ? 0
									: ((self.animFrame == 1) ? 5 : 14);
						} else {
							// Animation finished -- reset for next burst
							self.nextBurst = MathUtil.randomRange(5, 10);
							self.frameTick = 0;
							self.animTick = 0;
						}
					} else {
						// Sprite not loaded: still reset for next burst
						self.nextBurst = MathUtil.randomRange(5, 10);
						frameTick = 0;
						self.animTick = 0;
					}
				} else {
					// Waiting between bursts: hold first frame
					self.animFrame = 0;
					offsetY = 0;
				}
			}

			// Increment the burst timer
			self.animTick++;
		}

		// -----------------------------------------------------------------
		// Monster movement while not in game mode
		// -----------------------------------------------------------------
		if (!inGame) {
			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null
						&& !monsters[i].isTargetable()) {
					// Only monsters not targetable march left while loading; the render pass wraps
					// them back in on the right.
					monsters[i].moveState = 2;
					// Anchor just left of the scroller position
					monsters[i].anchorX = BaseScreen2.rightCommand.posX - 10;
					monsters[i].updateMoveDirection();
					monsters[i].tick();
				}
			}
		}

		// -----------------------------------------------------------------
		// Update the scroller (camera follow)
		// -----------------------------------------------------------------
		BaseScreen2.rightCommand.setTarget(
				this.cameraX,
				this.player.posY - GameCanvas.halfHeight);
		BaseScreen2.rightCommand.step();

		// -----------------------------------------------------------------
		// Update all sprite layer groups
		// -----------------------------------------------------------------
		SpriteLists.updateGroups();
	}

	// =====================================================================
	// Animation helper methods
	// =====================================================================

	/**
	 * Returns -2 on frame 1, -2 on frame 2, else 0.
	 */
	private int getHeadOffset() {
		int yDelta = 0;
		if (this.animFrame == 1) {
			yDelta = -2;
		} else if (this.animFrame == 2) {
			yDelta = -2;
		}
		return yDelta;
	}

	/**
	 * Returns -1 on frame 1, -2 on frame 2, -1 on frame 3, else 0.
	 */
	private int getBodyOffset() {
		int yDelta = 0;
		if (this.animFrame == 1) {
			yDelta = -1;
		} else if (this.animFrame == 2) {
			yDelta = -2;
		} else if (this.animFrame == 3) {
			yDelta = -1;
		}
		return yDelta;
	}

	// =====================================================================
	// render() -- Rendering
	// =====================================================================

	/**
	 * Fills the background with a dark color (0xFF140C1C).
	 * NOT INGAME: Renders monsters relative to the camera; if targetPercent
	 *             > 0, draws the loading percentage at the center.
	 * INGAME, not tutorialMode: Renders the battle animation.
	 * INGAME, tutorialMode: Renders the player with the intro animation.
	 * Then draws the status label at the bottom and calls
	 * GameController.render(graphics).
	 */
	@Override
	public final void render(ScaledGraphics graphics) {
		super.render(graphics);

		// -----------------------------------------------------------------
		// Fill background
		// -----------------------------------------------------------------
		graphics.setColor(0xFF140C1C);
		graphics.fillRect(0, 0, GameCanvas.screenWidth,
				GameCanvas.screenHeight);

		if (!inGame) {
			// -------------------------------------------------------------
			// LOADING
			// -------------------------------------------------------------
			// Translate coordinates so monsters are drawn relative to the
			// camera scroll position
			graphics.translate(-BaseScreen2.rightCommand.posX,
					-BaseScreen2.rightCommand.posY);

			// Render all non-targetable monsters in formation
			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null
						&& !monsters[i].isTargetable()) {
					// Move monsters that left the view back off-screen right
					if (monsters[i].posX < BaseScreen2.rightCommand.posX) {
						// Monsters that scroll off the left edge wrap to the right edge, or 48 px
						// behind the previous one if it is already past that edge, so the column
						// never overlaps. Slot 0 is placed relative to slot 7.
						if (i != 0) {
							// Stack behind the previous monster
							if (monsters[i - 1].posX + 48
									>= BaseScreen2.rightCommand.posX
											+ GameCanvas.screenWidth) {
								monsters[i].posX = monsters[i - 1].posX + 48;
							} else {
								monsters[i].posX = BaseScreen2.rightCommand.posX
										+ GameCanvas.screenWidth;
							}
						} else {
							// First monster: stack behind the last
							if (monsters[monsters.length - 1].posX + 48
									>= BaseScreen2.rightCommand.posX
											+ GameCanvas.screenWidth) {
								monsters[0].posX = monsters[monsters.length - 1].posX
										+ 48;
							} else {
								monsters[0].posX = BaseScreen2.rightCommand.posX
										+ GameCanvas.screenWidth;
							}
						}
					}
					monsters[i].render(graphics);
				}
			}

			GameController.render(graphics);

			// Draw loading percentage text if a target is set
			final ScaledGraphics g = graphics;
			if (targetPercent > 0) {
				Font.style.drawShadowedText(g,
						new StringBuffer(String.valueOf(percent)).append("%").toString(),
						GameCanvas.halfWidth,
						GameCanvas.halfHeight + 19, 2);
			}
		} else if (!tutorialMode) {
			// -------------------------------------------------------------
			// IN-GAME: Battle animation visible
			// -------------------------------------------------------------
			graphics.translate(-BaseScreen2.rightCommand.posX,
					-BaseScreen2.rightCommand.posY);

			SpriteLists.finishedSprites.render(graphics);

			// Render the player panel
			if (this.player != null) {
				this.player.renderPanel(graphics, -1);
			}

			// Render all monsters
			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null) {
					monsters[i].render(graphics);
				}
			}

			SpriteLists.playerSprites.render(graphics);

			GameController.render(graphics);
		} else {
			// -------------------------------------------------------------
			// Intro animation
			// -------------------------------------------------------------
			if (this.player != null) {
				if (GameController.dialogState.isOpen()) {
					if (this.player.dead) {
						this.player.animState = 9;
						this.player.posX = GameCanvas.halfWidth
								+ (this.player.facing == 0 ? 12 : -12);
						this.player.posY = GameCanvas.halfHeight
								- 27 + getBodyOffset();
					} else {
						this.player.posX = GameCanvas.halfWidth
								+ (this.player.facing == 0 ? 12 : -12);
						this.player.posY = GameCanvas.halfHeight
								- 27 + getBodyOffset();
					}

					if (MiscSprites.dialogSprite != null
							&& MiscSprites.dialogSprite.frames != null) {
						MiscSprites.dialogSprite.draw(
								this.animFrame,
								GameCanvas.halfWidth,
								GameCanvas.halfHeight,
								this.player.facing, 33, graphics);
					} else {
						// Load sprite on first use
						MiscSprites.dialogSprite = GameOverlay.loadSprite(
								"/misc/", "m_thuxaphu_tt", 4);
					}

					// Render the player panel
					this.player.renderPanel(graphics, -1);

				} else {
					if (this.player.dead) {
						this.player.animState = 9;
						this.player.posX = GameCanvas.halfWidth;
						this.player.posY = GameCanvas.halfHeight
								+ getHeadOffset() + 10;
					} else {
						this.player.posX = GameCanvas.halfWidth
								+ (this.player.facing == 0 ? 6 : -6);
						this.player.posY = GameCanvas.halfHeight
								+ 34 + getHeadOffset() - 5;
					}

					// Sprite behind the player
					if (MiscSprites.idleSprite != null
							&& MiscSprites.idleSprite.frames != null) {
						MiscSprites.idleSprite.draw(
								this.animFrame,
								GameCanvas.halfWidth,
								GameCanvas.halfHeight
										+ offsetY,
								this.player.facing, 33, graphics);
					} else {
						MiscSprites.idleSprite = GameOverlay.loadSprite(
								"/misc/", "m_thuxaphu", 3);
					}

					// Render the player panel
					this.player.renderPanel(graphics, -1);

					// Extra image at the player's position while alive
					if (!this.player.dead) {
						if (MiscSprites.extraImage != null) {
							graphics.drawImage(MiscSprites.extraImage,
									this.player.posX,
									this.player.posY + 5, 33);
						} else {
							MiscSprites.extraImage = GameOverlay.loadImage(
									"/misc/", "m_thuxaphu_gio");
						}
					}

					// Sprite in front of the player
					if (MiscSprites.frontSprite != null
							&& MiscSprites.frontSprite.frames != null) {
						MiscSprites.frontSprite.draw(
								this.animFrame,
								GameCanvas.halfWidth,
								GameCanvas.halfHeight
										+ offsetY,
								this.player.facing, 33, graphics);
					} else {
						MiscSprites.frontSprite = GameOverlay.loadSprite(
								"/misc/", "m_thuxaphu_truoc", 1);
					}
				}
			}
		}

		// -----------------------------------------------------------------
		// Draw the status label at the bottom
		// -----------------------------------------------------------------
		String label = dismissReady ? Strings.textReady : Strings.textWait;

		// Outside the battle phase the paused text replaces the ready/wait text.
		if (!inGame) {
			label = Strings.textPaused;
		}

		// Blank out the text for 1 out of every 35 frames (creates a blink
		// effect)
		if (GameController.frameCounter % 35 != 0) {
			Font.style.drawShadowedText(graphics, label, this.hudX,
					this.hudY, 2);
		}

		// Final overlay pass
		GameController.render(graphics);
	}

	// =====================================================================
	// clears() -- Cleanup for game restart
	// =====================================================================

	/**
	 * Resets all LoadingScreen static fields.
	 */
	public static void clears() {
		// Static fields
		player = null;
		monsters = null;
		spawnPoints = null;
		showCount = 0;
		// Unlike cinitclone(), this leaves musicStarted false, so the simple command is not sent
		// again after a reconnect until a disconnected tick sets it back to true.
		musicStarted = false;
		playMusic = false;
		autoAdvance = false;
		tutorialMode = false;
		dismissReady = false;
		inGame = false;
		resultType = 0;
		targetPercent = 0;
		percent = 0;
	}

}

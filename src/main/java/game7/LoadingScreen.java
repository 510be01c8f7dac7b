/*
 * Runs a loading screen. The constructor loads character parts and images, from saved storage when
 * present and otherwise from bundled resources. showFrom builds a demo actor and eight creatures
 * at evenly spaced points, tick moves them and counts toward waitLimit, and drawPanels paints
 * either a scrolling creature parade with a load percentage or the demo scene. Static flags set in
 * tick (active, pendingExit, inSelectMode, autoStart) pick the drawing branch and gate leaving
 * through fire or touch. showFrom must run before tick or drawPanels, and after clears, cinitclone
 * must rebuild the arrays first.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends BaseScreen {
	
	/**
	 * Used as the actor id and as the base for creature ids baseId+idx, giving -999 to -992, which
	 * also appear in the "pl:" and "mon:" names.
	 */
	private int baseId = -999;
	private static Actor playerEntity;
	private static Monster2[] monsters;
	private static int[][] spawnPositions;
	/**
	 * Per creature, an index into spawnPositions that steps down to 0 every waitLimit/2 ticks and
	 * jumps back to the last slot when the creature goes invisible.
	 */
	private int[] spawnIndex = new int[8];
	private int[] monsterTimer = new int[8];
	private BaseScreen previousScreen;
	private int hudX;
	private int hudY;
	private int waitTicks;
	private static byte showCount;
	private long startTime;
	private int scrollX;
	/**
	 * waitTicks is clamped to this, the screen leaves on its own once it is reached, and creatures
	 * step their spawn slot every waitLimit/2 = 22 ticks.
	 */
	private int waitLimit = 44;
	private static boolean needsReset;
	public static boolean soundActive;
	public static boolean autoStart = false;
	private static boolean inSelectMode;
	private static boolean pendingExit;
	private static boolean active;
	public static byte slot;

	private int animTick = 0;
	private int comboTimer;
	private int animFrame;
	private int yOffset;
	private int nextAnim;
	public static int targetPercent;
	/**
	 * Eases toward targetPercent in tick and is the number drawn as the load percentage.
	 */
	private static int displayPercent;

	static {
		Static.regClass(39);
		cinitclone();
	}

	// Sets the static state to its initial values
	public static void cinitclone() {
		monsters = new Monster2[8];
		// Eight x,y rows, filled by resetDelay from the actor's position.
		spawnPositions = PointArrayFactory.newPairArray(8, 2);
		showCount = 0;
		needsReset = true;
		soundActive = false;
		// Starts true, but showFrom sets it false before the first tick.
		pendingExit = true;
		active = false;
	}
	
	public LoadingScreen() {
		try {
			SpriteFrames.loadBigImages();
			// Load the character parts and images, from storage if saved there
			if (CharPartLoader.parts == null) {
				DataInputStream stream;
				if ((stream = PersistentStore.openStream("charPart")) != null) {
					CharPartLoader.loadCharParts(stream, false);
				} else {
					try {
						// The whole resource is read, with available() taken as its length.
						DataInputStream d = GameMidlet.openResource("/chardata/Sttt_PART_part");
						int l = d.available();
						CharPartLoader.loadParts(d, l);
					} catch (Exception e) {

					}
				}
				DataInputStream ts3;
				if ((ts3 = PersistentStore.openStream("datacharImage")) != null) {
					CharPartLoader.loadCharImages(ts3, false);// loadImage part_image
				} else {
					try {
						DataInputStream d = GameMidlet.openResource("/chardata/Sttt_PART_image");
						int l = d.available();
						CharPartLoader.loadImageData(d, l);
					} catch (Exception e) {

					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		sharedLayerB = new Scroller();
		MainCanvas.viewport.setLayer(0, -1, (byte) 0);
		// The status text sits centred 30 px above the bottom, and handleTouch uses a 30 px strip
		// around it.
		hudX = GameCanvas.halfTilesWidth;
		hudY = GameCanvas.screenTilesHeight - 30;
	}
	
	/**
	 * Spreads the eight points across one screen width to the right of the actor, all at its y;
	 * with width 240, x = posX+16 + i*240/8, so steps of 30 px.
	 */
	private static void resetDelay() {
		for (int i = 0; i < spawnPositions.length; i++) {
			spawnPositions[i][0] = playerEntity.posX + 16 + i * GameCanvas.screenTilesWidth / spawnPositions.length;
			spawnPositions[i][1] = playerEntity.posY;
		}
	}
	

	public final void showFrom(BaseScreen prevScreen) {
		showCount += 1;
		MainCanvas.endDialog("LoadingScreen Show");
		super.showFrom(prevScreen);
		GameScreen.releaseAssetsForLevel(1);
		// Compared with frameTime in tick to detect more than 15 seconds on this screen.
		startTime = MainCanvas.frameTime;
		MainCanvas.loadTimer.start();
		ObjectGroups.clearGroups();
		previousScreen = prevScreen;
		// With no previous screen the start screen becomes the parent and a server connection is
		// opened.
		if (prevScreen == null) {
			parent = MainCanvas.startScreen;
			MainCanvas.connectServer();
		}
		LoadingScreen self = this;
		waitTicks = 0;
		pendingExit = false;
		LoadingScreen alias = self;
		(playerEntity = new Actor(alias.baseId, new StringBuffer("pl:").append(alias.baseId).toString(), (byte) 0, (byte) 0,
				25 * MapManager.TILE_SIZE, 16 * MapManager.TILE_SIZE)).setData((short) 0, (short) 4, (short) 5, (short) 6,
						(short) 3, (short) 1);
		playerEntity.skillTable = new SkillData((short) 0, 25);
		GameScreen.addCharacter(playerEntity);
		if (GameScreen.player != null) {
			Entity.link("", playerEntity, GameScreen.player);
			playerEntity.refresh();
			playerEntity.posX = 25 * MapManager.TILE_SIZE;
			playerEntity.posY = 16 * MapManager.TILE_SIZE;
			playerEntity.spawnX = playerEntity.posX;
			playerEntity.spawnY = playerEntity.posY;
			// Player tier picks the demo skill: tier 4 gives (3,100), 3 gives (2,25), 2 gives
			// (1,100), and any other tier (0,25).
			if (GameScreen.player.tier == 4) {
				playerEntity.skillTable = new SkillData((short) 3, 100);
			} else if (GameScreen.player.tier == 3) {
				playerEntity.skillTable = new SkillData((short) 2, 25);
			} else if (GameScreen.player.tier == 2) {
				playerEntity.skillTable = new SkillData((short) 1, 100);
			} else {
				playerEntity.skillTable = new SkillData((short) 0, 25);
			}
			playerEntity.isDead = GameScreen.player.isDead;
		}
		playerEntity.dirty = true;
		resetDelay();
		// Creature idx uses type idx and rank 1, except idx 6 (type 10, rank 6) and idx 4 and 7
		// (rank 6); each starts at its own spawn slot with 10 hp.
		for (short idx = 0; idx < monsters.length; ++idx) {
			short typeId = idx;
			int rank = 1;
			if (idx == 6) {
				typeId = 10;
				rank = 6;
			}
			if (idx == 4 || idx == 7) {
				rank = 6;
			}
			monsters[idx] = new Creature2(typeId, (short) (alias.baseId + idx), (byte) 0, (byte) rank,
					new StringBuffer("mon:").append(alias.baseId + idx).toString(), spawnPositions[idx][0],
					spawnPositions[idx][1], 10, 10, (short) 5, (short) 1, (byte) -1);
			monsters[idx].setAiState(2);
			monsters[idx].stateCode = 4;
			Entity monster = monsters[idx];
			monsters[idx].maxHpSave = 10;
			monster.hp = 10;
			GameScreen.addCharacter(monsters[idx]);
			alias.spawnIndex[idx] = idx;
			monsters[idx].dirty = true;
		}
		// Centres the view halfway between the actor and the second point; with width 240 that
		// distance is 16+30 = 46, so scrollX = posX + 23 - 120.
		self.scrollX = playerEntity.posX
				+ MathUtil.abs(playerEntity.posX - spawnPositions[1][0]) / 2 - GameCanvas.halfTilesWidth;
		sharedLayerB.setBounds(MainCanvas.viewport.width, GameCanvas.screenTilesHeight, self.scrollX,
				playerEntity.posY - GameCanvas.halfTilesHeight);
		// A hidden player enters select mode with no auto exit; otherwise, or with no player, the
		// screen leaves by itself after waitLimit ticks.
		if (GameScreen.player != null) {
			if (GameScreen.player.hidden) {
				animTick = 0;
				inSelectMode = true;
				autoStart = false;
			} else {
				inSelectMode = false;
				autoStart = true;
				playerEntity.setAnimState(0);
			}
		} else {
			autoStart = true;
		}
		waitTicks = 0;
		GameScreen.releaseAssetsForLevel(2);
	}

	/**
	 * Removes the actor and all creatures from the game screen before showing the parent, and
	 * stops ambient sound only when returning to the main screen.
	 */
	private void unloadLevel() {
		ObjectGroups.clearGroups();
		GameScreen.removeCharacter(playerEntity);
		for (short idx = 0; idx < monsters.length; ++idx) {
			if (monsters[idx] != null) {
				GameScreen.removeCharacter(monsters[idx]);
			}
		}
		parent.show();
		if (parent == MainCanvas.mainScreen) {
			MapManager.stopAmbient();
		}
		waitTicks = 0;
	}

	public final void handleMenuKey() {
		super.handleMenuKey();
		if (MainCanvas.isFireHeld()) {
			if (pendingExit) {
				unloadLevel();
			}

			MainCanvas.clearFireKey();
		}
	}

	public final void handleTouch() {
		super.handleTouch();
		if (MainCanvas.isReleasedInRect(0, hudY - 15, GameCanvas.screenTilesWidth, 30, 0)) {
			if (MainCanvas.touchReleased[0] && pendingExit) {
				unloadLevel();
				return;
			}
		}
	}

	public final void tick() {
		super.tick();
		if (Connection2.getInstance().isConnected()) {
			// needsReset makes stop run once per new connection; losing the connection re-arms it
			// and turns soundActive off.
			if (needsReset) {
				PacketSender.getInstance().stop();
				needsReset = false;
			}
			if (soundActive) {
				PacketSender.getInstance().play();
			}
		} else {
			needsReset = true;
			soundActive = false;
		}
		++waitTicks;
		if (waitTicks > waitLimit) {
			waitTicks = waitLimit;
		}
		if (previousScreen != null) {
			active = true;

			// Leaves once the wait is reached unless controls are paused, then sends a command for
			// a hidden player.
			if (autoStart && !MainCanvas.controls.paused) {
				if (waitTicks >= waitLimit) {
					unloadLevel();
					if (GameScreen.player != null && GameScreen.player.hidden) {
						PacketHandler.sendCommand(GameScreen.player.id, LoadingScreen.slot, (byte) 1);
					}
				}
			}
			// Low hp (20 or less) or over 15 seconds on screen releases two more asset levels.
			if (Vitals.stats.getHp() <= 20 || (MainCanvas.frameTime - startTime) / 1000L > 15L) {
				GameScreen.releaseAssetsForLevel(3);
				GameScreen.releaseAssetsForLevel(4);
			}
		} else if (LoginScreen.loggedIn && waitTicks >= waitLimit) {
			unloadLevel();
			pendingExit = true;
			active = true;
		} else {
			pendingExit = false;
			active = false;
		}

		if (!inSelectMode) {
			if (playerEntity != null) {
				playerEntity.tick();
			}

			if (active) {
				for (short idx = 0; idx < monsters.length; ++idx) {
					if (monsters[idx] != null) {
						monsterTimer[idx] += 1;
						// On a step tick the creature only moves its slot index down, clamped at
						// 0, and skips its update.
						if (monsterTimer[idx] >= waitLimit / 2) {
							spawnIndex[idx] -= 1;
							if (spawnIndex[idx] < 0) {
								spawnIndex[idx] = 0;
							}
							monsterTimer[idx] = 0;
						} else {
							if (spawnIndex[idx] != -1) {
								monsters[idx].spawnX = spawnPositions[spawnIndex[idx]][0];
							}
							monsters[idx].tick();
							// The actor attacks a living creature once the horizontal gap is
							// within its skill timer value.
							if (MathUtil.abs(playerEntity.posX - monsters[idx].posX) <= playerEntity.skillTable.timer) {
								if (!monsters[idx].isDead) {
									playerEntity.attackTarget(monsters[idx], 0, 20, true);
								}
								playerEntity.refresh();
							}
							// An invisible creature respawns near the right edge in the last slot,
							// and every other timer is set to waitLimit/2 so they all step a slot
							// on the next tick.
							if (!monsters[idx].visible) {
								spawnIndex[idx] = spawnIndex.length - 1;
								monsters[idx].posX = sharedLayerB.x + GameCanvas.screenTilesWidth - 50;
								monsters[idx].posY = spawnPositions[spawnIndex[idx]][1] - 10;
								monsters[idx].spawnX = spawnPositions[spawnIndex[idx]][0];
								monsters[idx].onSpawn(10);
								for (short other = 0; other < monsters.length; ++other) {
									if (other != idx) {
										monsterTimer[other] = waitLimit / 2;
									}
								}
							}
						}
					}
				}

			} else {
				// Halves the gap each tick, snapping when under 2; from 0 toward 100: 50, 75, 87,
				// 93, 96, 98, 99, then 100, which marks login done.
				if (displayPercent < targetPercent) {
					displayPercent = (displayPercent + targetPercent) / 2;
					if (MathUtil.abs(displayPercent - targetPercent) < 2) {
						displayPercent = targetPercent;
					}
					if (displayPercent >= 100) {
						LoginScreen.loggedIn = true;
					} else {
						LoginScreen.loggedIn = false;
					}
				}
			}
		}
		LoadingScreen self = this;
		if (active) {

			if (inSelectMode) {
				if (MainCanvas.controls.isPressed()) {
					// While pressed, the frame cycles 0 to 3, changing every three ticks.
					self.animFrame = self.animTick / 3 % 4;
				} else {
					LoadingScreen alias = self;
					if (self.nextAnim > 10) {
						alias.nextAnim = MathUtil.randomRange(5, 10);
					}
					// After a delay of nextAnim ticks, mainFx plays once at three ticks per frame,
					// then the counters reset with a new delay from randomRange(5, 10).
					if (alias.animTick >= alias.nextAnim) {
						boolean playing = false;
						LoadingScreen alias2 = alias;
						if (Assets.mainFx != null && Assets.mainFx.image != null) {
							alias2.comboTimer += 1;
							if (alias2.comboTimer / 3 < Assets.mainFx.frameCount) {
								alias2.animFrame = alias2.comboTimer / 3 % Assets.mainFx.frameCount;
								// Lifts the effect by 0, 5 or 14 px for frames 0, 1 and later.
								alias2.yOffset = alias2.animFrame == 0 ? 0 : (alias2.animFrame == 1 ? 5 : 14);
								playing = true;
							} else {
								playing = false;
							}
						}
						if (!playing) {
							alias.nextAnim = MathUtil.randomRange(5, 10);
							alias.comboTimer = 0;
							alias.animTick = 0;
						}
					} else {
						LoadingScreen alias2 = alias;
						alias2.animFrame = 0;
						alias2.yOffset = 0;
					}
				}

				self.animTick += 1;
			}
		}
		// While inactive, creatures that are not attacking chase a point 10 px left of the view,
		// giving the leftward parade.
		if (!active) {
			for (short idx = 0; idx < monsters.length; ++idx) {
				if (monsters[idx] != null && !monsters[idx].isAttacking()) {
					monsters[idx].stateCode = 2;
					monsters[idx].targetX = sharedLayerB.x - 10;
					monsters[idx].chaseTarget();
					monsters[idx].tick();
				}
			}
		}
		sharedLayerB.scrollTo(scrollX, playerEntity.posY - GameCanvas.halfTilesHeight);
		sharedLayerB.update();
		ObjectGroups.updateGroups();
	}

	/**
	 * Vertical bob for the idle pose: frames 1 and 2 lift by 2 px.
	 */
	private int getFrameOffsetA() {
		int offset = 0;
		if (animFrame == 1) {
			offset = -2;
		} else if (animFrame == 2) {
			offset = -2;
		}
		return offset;
	}

	/**
	 * Vertical bob for the pressed pose: 1, 2, 1 px for frames 1 to 3.
	 */
	private int getFrameOffsetB() {
		int offset = 0;
		if (animFrame == 1) {
			offset = -1;
		} else if (animFrame == 2) {
			offset = -2;
		} else if (animFrame == 3) {
			offset = -1;
		}
		return offset;
	}

	public final void drawPanels(ScaledGraphics g) {
		super.drawPanels(g);
		g.setColor(0xFF140C1C);
		g.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
		if (!active) {
			g.translate(-sharedLayerB.x, -sharedLayerB.y);
			for (short idx = 0; idx < monsters.length; ++idx) {
				if (monsters[idx] != null && !monsters[idx].isAttacking()) {
					// A creature past the left edge wraps to the right, 48 px behind the one
					// before it if that one is already off screen, else at the edge; creature 0
					// follows the last.
					if (monsters[idx].posX < sharedLayerB.x) {
						if (idx != 0) {
							if (monsters[idx - 1].posX + 48 >= sharedLayerB.x + GameCanvas.screenTilesWidth) {
								monsters[idx].posX = monsters[idx - 1].posX + 48;
							} else {
								monsters[idx].posX = sharedLayerB.x + GameCanvas.screenTilesWidth;
							}
						} else if (monsters[monsters.length - 1].posX + 48 >= sharedLayerB.x
								+ GameCanvas.screenTilesWidth) {
							monsters[0].posX = monsters[monsters.length - 1].posX + 48;
						} else {
							monsters[0].posX = sharedLayerB.x + GameCanvas.screenTilesWidth;
						}
					}
					monsters[idx].draw(g);
				}
			}
			MainCanvas.applyCamera(g);
			ScaledGraphics copy = g;

			// load percent
			int x1 = GameCanvas.halfTilesWidth;
			// The percentage is hidden until some load target is set.
			if (targetPercent > 0) {
				Font.main.drawString(copy, new StringBuffer(String.valueOf(displayPercent)).append("%").toString(),
						x1, GameCanvas.halfTilesHeight + 19, 2);
			}
		} else {
			if (!inSelectMode) {
				g.translate(-sharedLayerB.x, -sharedLayerB.y);
				ObjectGroups.mainGroup.draw(g);
				if (playerEntity != null) {
					playerEntity.draw(g, -1);
				}

				for (short idx = 0; idx < monsters.length; ++idx) {
					if (monsters[idx] != null) {
						monsters[idx].draw(g);
					}
				}

				ObjectGroups.bulletGroup.draw(g);
				MainCanvas.applyCamera(g);
			} else if (playerEntity != null) {
				if (MainCanvas.controls.isPressed()) {
					if (playerEntity.isDead) {
						playerEntity.animIndex = 9;
						playerEntity.posX = GameCanvas.halfTilesWidth + (playerEntity.facing == 0 ? 12 : -12);
						playerEntity.posY = GameCanvas.halfTilesHeight - 27 + getFrameOffsetB();
					} else {
						playerEntity.posX = GameCanvas.halfTilesWidth + (playerEntity.facing == 0 ? 12 : -12);
						playerEntity.posY = GameCanvas.halfTilesHeight - 27 + getFrameOffsetB();
					}
					// Effects load lazily, so on the first missing frame nothing is drawn and the
					// tiles appear from the next frame.
					if (Assets.titleFx != null && Assets.titleFx.image != null) {
						Assets.titleFx.draw(animFrame, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight,
								playerEntity.facing, 33, g);
					} else {
						Assets.titleFx = Hud.loadTiles("/misc/", "m_thuxaphu_tt", 4);
					}
					playerEntity.draw(g, -1);
				} else {
					if (playerEntity.isDead) {
						playerEntity.animIndex = 9;
						playerEntity.posX = GameCanvas.halfTilesWidth;
						playerEntity.posY = GameCanvas.halfTilesHeight + getFrameOffsetA() + 10;
					} else {
						playerEntity.posX = GameCanvas.halfTilesWidth + (playerEntity.facing == 0 ? 6 : -6);
						playerEntity.posY = GameCanvas.halfTilesHeight + 34 + getFrameOffsetA() - 5;
					}
					if (Assets.mainFx != null && Assets.mainFx.image != null) {
						Assets.mainFx.draw(animFrame, GameCanvas.halfTilesWidth,
								GameCanvas.halfTilesHeight + yOffset, playerEntity.facing, 33, g);
					} else {
						Assets.mainFx = Hud.loadTiles("/misc/", "m_thuxaphu", 3);
					}
					playerEntity.draw(g, -1);
					if (!playerEntity.isDead) {
						if (Assets.windImage != null) {
							g.drawImage(Assets.windImage, playerEntity.posX, playerEntity.posY + 5, 33);
						} else {
							Assets.windImage = Hud.loadSprite("/misc/", "m_thuxaphu_gio");
						}
					}
					if (Assets.frontFx != null && Assets.frontFx.image != null) {

						Assets.frontFx.draw(animFrame, GameCanvas.halfTilesWidth,
								GameCanvas.halfTilesHeight + yOffset, playerEntity.facing, 33, g);
					} else {
						Assets.frontFx = Hud.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
					}
				}
			}
		}
		// Inactive always shows activeText; otherwise the text depends on whether leaving is
		// allowed.
		String text = pendingExit ?
				Strings.loadingText : Strings.pendingExitText;
		if (!active) {
			text = Strings.activeText;
		}

		// Skipping one frame in 35 makes the text blink.
		if (MainCanvas.frameCounter % 35 != 0) {
			Font.main.drawString(g, text, hudX, hudY, 2);
		}
		MainCanvas.applyCamera(g);
	}

	/**
	 * Drops the static state; the nulled arrays must be rebuilt by cinitclone before showFrom runs
	 * again.
	 */
	public static void clears() {
		playerEntity = null;
		monsters = null;
		spawnPositions = (int[][]) null;
		showCount = 0;
		needsReset = false;
		soundActive = false;
		autoStart = false;
		inSelectMode = false;
		pendingExit = false;
		active = false;
		slot = 0;
		targetPercent = 0;
		displayPercent = 0;
	}

}

/*
 * Runs a transition screen with three modes chosen by static flags: a loading view where monsters
 * walk left and a percentage counts up, a demo fight between a copy of the current player and
 * eight chasing monsters placed in evenly spaced slots, and a teleport-effect view used when the
 * current player is hidden. open builds the scene, tick advances whichever mode inGame and
 * menuMode select, and render draws the same mode. Leaving always goes through releaseSprites,
 * which removes the entities and shows the parent screen. cinitclone allocates the monster arrays
 * that open needs, and clears nulls them again.
 */
package game6;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

import java.io.DataInputStream;

public final class LoadingScreen extends MenuScreen2 {

	/**
	 * Used as the player entity's id, and as the base for monster ids baseId + i, which gives -999
	 * to -992 with names such as "mon:-999".
	 */
	private int baseId = -999;

	private static ScrollMenu player;

	private static Monster2[] monsters;

	/**
	 * One {x, y} row per lane; lane 0 lies next to the player and higher lanes lie further right.
	 */
	private static int[][] monsterSlots;

	/**
	 * Index into monsterSlots for each monster; that slot's x becomes the monster's homeX while it
	 * chases.
	 */
	private int[] monsterLane = new int[8];

	/**
	 * Per-monster frame count; when it reaches waitFrames / 2 (22), the monster steps down one
	 * lane.
	 */
	private int[] monsterTimer = new int[8];

	private MenuScreen2 nextScreen;

	private int titleX;

	private int titleY;

	private int frameCounter;

	private static byte showCount;

	private long showStartTime;

	private int offsetX;

	/**
	 * frameCounter is capped at this value, and both auto-advance and the login exit wait until it
	 * is reached.
	 */
	private int waitFrames = 44;

	private static boolean soundPending;

	public static boolean soundActive;

	public static boolean autoAdvance;

	private static boolean menuMode;

	private static boolean readyToFinish;

	private static boolean inGame;

	public static byte selectedIndex;

	private int tick = 0;

	private int animTick;

	private int animFrame;

	private int animOffset;

	private int nextRandomTick;

	public static int targetPercent;

	/**
	 * Eases toward targetPercent in tick and is drawn as the loading percentage.
	 */
	private static int displayPercent;

	public static void cinitclone() {
		monsters = new Monster2[8];
		monsterSlots = ArrayUtil.newIntArray(8, 2);
		showCount = 0;
		soundPending = true;
		soundActive = false;
		readyToFinish = true;
		inGame = false;
	}

	public LoadingScreen() {
		try {
			SpriteTable.loadImages();
			// Part and image data load only once, while monsterGroups is still null; stored copies
			// are preferred and the bundled resources are the fallback, with fallback failures
			// swallowed.
			if (DataLoader.monsterGroups == null) {
				DataInputStream bytesStream = SaveStorage.openDataStream("charPart");
				if (bytesStream != null) {
					DataLoader.loadVersion(bytesStream, false);
				} else {
					try {
						bytesStream = GameMidlet.openResource("/chardata/Sttt_PART_part");
						// The stream's available() count is passed as the number of bytes to read.
						int b = bytesStream.available();
						DataLoader.loadMonsterGroups(bytesStream, b);
					} catch (Exception ignored) {
					}
				}

				bytesStream = SaveStorage.openDataStream("datacharImage");
				if (bytesStream != null) {
					DataLoader.loadCharImages(bytesStream, false);
				} else {
					try {
						bytesStream = GameMidlet.openResource("/chardata/Sttt_PART_image");
						int b = bytesStream.available();
						DataLoader.loadImageBytes(bytesStream, b);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MenuScreen2.cachedB = new Scroller();
		GameCanvas.itemPanelC.configure(0, -1, (byte) 0);
		// updateButtons uses a full-width touch band 30 pixels high, centred on this title
		// position.
		this.titleX = GameView.viewHalfWidth;
		this.titleY = GameView.viewHeight - 30;
	}

	// Spreads the monster slots evenly across the screen, starting right of the player.
	private static void resetTimer() {
		for (int i = 0; i < monsterSlots.length; i++) {
			// Example with viewWidth 240: i * 240 / 8 gives slot x = player.posX + 16 + 30 * i, so
			// slot 7 is at posX + 226, all on the player's row.
			monsterSlots[i][0] = player.posX + 16 + i * GameView.viewWidth / monsterSlots.length;
			monsterSlots[i][1] = player.posY;
		}

	}

	public final void open(MenuScreen2 next) {
		showCount++;
		GameCanvas.endDialog("LoadingScreen Show");
		super.open(next);
		GameScreen.cleanupByLevel(1);
		this.showStartTime = GameCanvas.frameTime;
		GameCanvas.emptyScreen.resetTimer();
		EntityManager.clearAll();
		this.nextScreen = next;
		// With no next screen, the parent becomes the login screen and a connection starts; tick
		// then waits for loginPending instead.
		if (next == null) {
			parent = GameCanvas.loginScreen;
			GameCanvas.connectToServer();
		}

		this.frameCounter = 0;
		readyToFinish = false;
		player = new ScrollMenu(this.baseId, "pl:" + this.baseId, (byte) 0, (byte) 0,
				25 * TileMap.TILE_SIZE,
				16 * TileMap.TILE_SIZE);
		player.setSprites((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
		player.combatTable = new SkillInfo((short) 0, 25);
		GameScreen.addEntity(player);
		if (GameScreen.player != null) {
			// After copying the current player into the demo actor, position and home are set back
			// to tile (25, 16), and the class type picks the combat table whose power tick uses as
			// attack reach.
			Actor.initActor("", player, GameScreen.player);
			player.resetMove();
			player.posX = 25 * TileMap.TILE_SIZE;
			player.posY = 16 * TileMap.TILE_SIZE;
			player.homeX = player.posX;
			player.homeY = player.posY;
			if (GameScreen.player.classType == 4) {
				player.combatTable = new SkillInfo((short) 3, 100);
			} else if (GameScreen.player.classType == 3) {
				player.combatTable = new SkillInfo((short) 2, 25);
			} else if (GameScreen.player.classType == 2) {
				player.combatTable = new SkillInfo((short) 1, 100);
			} else {
				player.combatTable = new SkillInfo((short) 0, 25);
			}

			player.isAway = GameScreen.player.isAway;
		}

		player.needsUpdate = true;
		resetTimer();

		// Monsters 4 and 7 get kind 6, monster 6 gets kind 6 with first argument 10, and the rest
		// get kind 1 with their own index.
		for (short i = 0; i < monsters.length; i++) {
			short k = i;
			int kind = 1;
			if (i == 6) {
				k = 10;
				kind = 6;
			}

			if (i == 4 || i == 7) {
				kind = 6;
			}

			monsters[i] = new ChaseMonster(k, (short) (this.baseId + i), (byte) 0, (byte) kind,
					"mon:" + (this.baseId + i), monsterSlots[i][0], monsterSlots[i][1], 10, 10, (short) 5, (short) 1, (byte) -1);
			monsters[i].setFrame(2);
			monsters[i].spriteIdle = 4;
			monsters[i].maxHp = monsters[i].hp = 10;
			GameScreen.addEntity(monsters[i]);
			this.monsterLane[i] = i;
			monsters[i].needsUpdate = true;
		}

		// Centres the camera between the player and slot 1; with viewWidth 240 this gives half of
		// 46, i.e. offsetX = posX + 23 - 120.
		this.offsetX = player.posX
				+ MathUtil.abs(player.posX - monsterSlots[1][0]) / 2
				- GameView.viewHalfWidth;
		MenuScreen2.cachedB.setBounds(GameCanvas.itemPanelC.width, GameView.viewHeight, this.offsetX,
				player.posY - GameView.viewHalfHeight);
		if (GameScreen.player != null) {
			// A hidden player shows the teleport view and waits for input, otherwise the fight
			// scene plays and the screen may leave on its own.
			if (GameScreen.player.hidden) {
				this.tick = 0;
				menuMode = true;
				autoAdvance = false;
			} else {
				menuMode = false;
				autoAdvance = true;
				player.setState(0);
			}
		} else {
			autoAdvance = true;
		}

		this.frameCounter = 0;
		GameScreen.cleanupByLevel(2);
	}

	/**
	 * Called from enter, touch and tick; the map reloads only when returning to the main screen.
	 */
	private void releaseSprites() {
		EntityManager.clearAll();
		GameScreen.removeEntity(player);

		for (short i = 0; i < monsters.length; i++) {
			if (monsters[i] != null) {
				GameScreen.removeEntity(monsters[i]);
			}
		}

		super.parent.show();
		if (super.parent == GameCanvas.mainScreen) {
			TileMap.reloadMap();
		}

		this.frameCounter = 0;
	}

	public final void handleAction() {
		super.handleAction();
		if (GameCanvas.isEnterHeld()) {
			if (readyToFinish) {
				this.releaseSprites();
			}

			// The enter press is cleared even when not ready, so it does not act again on a later
			// frame.
			GameCanvas.clearEnter();
		}

	}

	public final void updateButtons() {
		super.updateButtons();
		if (GameCanvas.isFirstTouchInside(0, this.titleY - 15, GameView.viewWidth, 30, 0) && GameCanvas.touchEnded[0] && readyToFinish) {
			this.releaseSprites();
		}

	}

	public final void tick() {
		super.tick();
		// sendAck fires once per connection, because soundPending is set again only after a
		// disconnect; updateProgress runs every connected tick while soundActive is set.
		if (Connection2.getInstance().isConnected()) {
			if (soundPending) {
				ServerCommands.getInstance().sendAck();
				soundPending = false;
			}

			if (soundActive) {
				ServerCommands.getInstance().updateProgress();
			}
		} else {
			soundPending = true;
			soundActive = false;
		}

		++this.frameCounter;
		if (this.frameCounter > this.waitFrames) {
			this.frameCounter = this.waitFrames;
		}

		if (this.nextScreen != null) {
			inGame = true;
			// Auto-leave needs autoAdvance, no pending action on itemPanelA and the full 44
			// frames; a hidden player also gets selectedIndex sent.
			if (autoAdvance && !GameCanvas.itemPanelA.pending && this.frameCounter >= this.waitFrames) {
				this.releaseSprites();
				if (GameScreen.player != null && GameScreen.player.hidden) {
					PacketHandler.sendAction(GameScreen.player.id, selectedIndex, (byte) 1);
				}
			}

			// Cleanup levels 3 and 4 run while the log sink holds 20 or fewer entries, or once
			// more than 15 seconds have passed since open.
			if (NetLogger.sink.size() <= 20 || (GameCanvas.frameTime - this.showStartTime) / 1000L > 15L) {
				GameScreen.cleanupByLevel(3);
				GameScreen.cleanupByLevel(4);
			}
		} else if (LoginScreen.loginPending && this.frameCounter >= this.waitFrames) {
			this.releaseSprites();
			readyToFinish = true;
			inGame = true;
		} else {
			readyToFinish = false;
			inGame = false;
		}

		if (!menuMode) {
			if (player != null) {
				player.tick();
			}

			if (inGame) {
				for (short i = 0; i < monsters.length; i++) {
					if (monsters[i] != null) {
						this.monsterTimer[i]++;
						// Every 22 frames each monster moves one lane closer to the player,
						// stopping at lane 0.
						if (this.monsterTimer[i] >= this.waitFrames / 2) {
							this.monsterLane[i]--;
							if (this.monsterLane[i] < 0) {
								this.monsterLane[i] = 0;
							}

							this.monsterTimer[i] = 0;
						} else {
							if (this.monsterLane[i] != -1) {
								monsters[i].homeX = monsterSlots[this.monsterLane[i]][0];
							}

							monsters[i].tick();
							// A monster within combatTable.power pixels horizontally is hit unless
							// it is away, and the player stops moving either way.
							if (MathUtil.abs(player.posX - monsters[i].posX) <= player.combatTable.power) {
								if (!monsters[i].isAway) {
									player.hitTarget(monsters[i], 0, 20, true);
								}

								player.resetMove();
							}

							// A defeated monster respawns in the last lane at the right edge.
							if (!monsters[i].visible) {
								// Setting every other timer to 22 makes all remaining monsters
								// step one lane on their next tick.
								this.monsterLane[i] = this.monsterLane.length - 1;
								monsters[i].posX = MenuScreen2.cachedB.x + GameView.viewWidth - 50;
								monsters[i].posY = monsterSlots[this.monsterLane[i]][1] - 10;
								monsters[i].homeX = monsterSlots[this.monsterLane[i]][0];
								monsters[i].respawn(10);

								for (short other = 0; other < monsters.length; other++) {
									if (other != i) {
										this.monsterTimer[other] = this.waitFrames / 2;
									}
								}
							}
						}
					}
				}
			} else {
				// Only rises: with target 50 it goes 0, 25, 37, 43, 46, 48, then 49 snaps to 50;
				// reaching 100 sets loginPending, which lets tick take the login exit.
				if (displayPercent < targetPercent) {
					displayPercent = (displayPercent + targetPercent) / 2;
					if (MathUtil.abs(displayPercent - targetPercent) < 2) {
						displayPercent = targetPercent;
					}

					if (displayPercent >= 100) {
						LoginScreen.loginPending = true;
					} else {
						LoginScreen.loginPending = false;
					}
				}

			}
		}
		if (inGame) {
			if (menuMode) {
				if (GameCanvas.itemPanelA.isOpen()) {
					// While itemPanelA is open, frames cycle 0 to 3, changing every 3 ticks.
					this.animFrame = this.tick / 3 % 4;
				} else {
					if (this.nextRandomTick > 10) {
						this.nextRandomTick = MathUtil.randomRange(5, 10);
					}

					if (this.tick >= this.nextRandomTick) {
						// Plays the effect animation once, then waits a random pause.
						boolean animating = false;
						if (TeleportEffect.backSprite != null && TeleportEffect.backSprite.frontSprite != null) {
							animating = true;
							++this.animTick;
							// Each effect frame lasts 3 ticks, and the run ends after count
							// frames.
							if (this.animTick / 3 >= TeleportEffect.backSprite.count) {
								animating = false;
							}

							if (animating) {
								this.animFrame = this.animTick / 3 % TeleportEffect.backSprite.count;
								// Frames 0, 1 and later shift the back and front effect sprites
								// down by 0, 5 and 14 pixels in render.
								this.animOffset = this.animFrame == 0 ? 0 : (this.animFrame == 1 ? 5 : 14);
							}
						}

						if (!animating) {
							this.nextRandomTick = MathUtil.randomRange(5, 10);
							this.animTick = 0;
							this.tick = 0;
						}
					} else {
						this.animFrame = 0;
						this.animOffset = 0;
					}
				}

				this.tick++;
			}
		}

		if (!inGame) {
			// While loading, non-targetable monsters walk toward just left of the camera; render
			// wraps them back in at the right.
			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null && !monsters[i].isTargetable()) {
					monsters[i].spriteIdle = 2;
					monsters[i].destX = MenuScreen2.cachedB.x - 10;
					monsters[i].startWalk();
					monsters[i].tick();
				}
			}
		}

		// The camera keeps the x chosen in open and follows the player's y.
		MenuScreen2.cachedB.setTarget(this.offsetX, player.posY - GameView.viewHalfHeight);
		MenuScreen2.cachedB.animate();
		EntityManager.updateLists();
	}

	/**
	 * Vertical bob by frame: 0, -2, -2, then 0 for frame 3.
	 */
	private int getLowOffset() {
		return this.animFrame == 1 ? -2 : (this.animFrame == 2 ? -2 : 0);
	}

	/**
	 * Vertical bob by frame: 0, -1, -2, -1.
	 */
	private int getHighOffset() {
		return this.animFrame == 1 ? -1 : (this.animFrame == 2 ? -2 : (this.animFrame == 3 ? -1 : 0));
	}

	public final void render(ScaledGraphics g) {
		super.render(g);
		g.setColor(-15463396);
		g.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
		if (!inGame) {
			g.translate(-MenuScreen2.cachedB.x, -MenuScreen2.cachedB.y);

			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null && !monsters[i].isTargetable()) {
					// Monsters that left the screen on the left re-enter behind the previous one.
					if (monsters[i].posX < MenuScreen2.cachedB.x) {
						if (i != 0) {
							// Keeps a 48-pixel gap: a monster leaving on the left goes 48 pixels
							// behind its predecessor if that one is already past the right edge,
							// else to the right edge; monster 0 follows the last monster.
							if (monsters[i - 1].posX + 48 >= MenuScreen2.cachedB.x + GameView.viewWidth) {
								monsters[i].posX = monsters[i - 1].posX + 48;
							} else {
								monsters[i].posX = MenuScreen2.cachedB.x + GameView.viewWidth;
							}
						} else {
							if (monsters[monsters.length - 1].posX + 48 >= MenuScreen2.cachedB.x + GameView.viewWidth) {
								monsters[0].posX = monsters[monsters.length - 1].posX + 48;
							} else {
								monsters[0].posX = MenuScreen2.cachedB.x + GameView.viewWidth;
							}
						}
					}

					monsters[i].render(g);
				}
			}
			GameCanvas.applyCamera(g);
			if (targetPercent > 0) {
				Font.regular.drawText(g, displayPercent + "%", GameView.viewHalfWidth, GameView.viewHalfHeight + 19, 2);
			}
		} else if (!menuMode) {
			g.translate(-MenuScreen2.cachedB.x, -MenuScreen2.cachedB.y);
			EntityManager.dropList.render(g);
			if (player != null) {
				player.draw(g, -1);
			}

			for (short i = 0; i < monsters.length; i++) {
				if (monsters[i] != null) {
					monsters[i].render(g);
				}
			}

			EntityManager.playerList.render(g);
			GameCanvas.applyCamera(g);
		} else if (player != null) {
			// With itemPanelA open the flagged effect is drawn; otherwise layers go back effect,
			// player, wind (only when not away), front effect.
			if (GameCanvas.itemPanelA.isOpen()) {
				if (player.isAway) {
					player.frame = 9;
					player.posX = GameView.viewHalfWidth + (player.facing == 0 ? 12 : -12);
					player.posY = GameView.viewHalfHeight - 27 + this.getHighOffset();
				} else {
					player.posX = GameView.viewHalfWidth + (player.facing == 0 ? 12 : -12);
					player.posY = GameView.viewHalfHeight - 27 + this.getHighOffset();
				}

				if (TeleportEffect.flagged != null && TeleportEffect.flagged.frontSprite != null) {
					TeleportEffect.flagged.draw(this.animFrame, GameView.viewHalfWidth, GameView.viewHalfHeight, player.facing, 33, g);
				} else {
					// Missing effect sprites load here, so they first appear on the next frame.
					TeleportEffect.flagged = HudRenderer.loadImage("/misc/", "m_thuxaphu_tt", 4);
				}

				player.draw(g, -1);
			} else {
				if (player.isAway) {
					player.frame = 9;
					player.posX = GameView.viewHalfWidth;
					player.posY = GameView.viewHalfHeight + this.getLowOffset() + 10;
				} else {
					player.posX = GameView.viewHalfWidth + (player.facing == 0 ? 6 : -6);
					player.posY = GameView.viewHalfHeight + 34 + this.getLowOffset() - 5;
				}

				if (TeleportEffect.backSprite != null && TeleportEffect.backSprite.frontSprite != null) {
					TeleportEffect.backSprite.draw(this.animFrame, GameView.viewHalfWidth, GameView.viewHalfHeight + this.animOffset, player.facing, 33, g);
				} else {
					TeleportEffect.backSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu", 3);
				}

				player.draw(g, -1);
				if (!player.isAway) {
					if (TeleportEffect.windSprite != null) {
						g.drawImage(TeleportEffect.windSprite, player.posX, player.posY + 5, 33);
					} else {
						TeleportEffect.windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
					}
				}

				if (TeleportEffect.frontSprite != null && TeleportEffect.frontSprite.frontSprite != null) {
					TeleportEffect.frontSprite.draw(this.animFrame, GameView.viewHalfWidth, GameView.viewHalfHeight + this.animOffset, player.facing, 33, g);
				} else {
					TeleportEffect.frontSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_truoc", 1);
				}
			}
		}

		// Loading shows loadingData; otherwise the text depends on readyToFinish.
		String text = readyToFinish ? Strings.tapToContinue : Strings.pleaseWait;
		if (!inGame) {
			text = Strings.loadingData;
		}

		// Blinks the hint text by skipping every 35th frame.
		if (GameCanvas.frameCount % 35 != 0) {
			Font.regular.drawText(g, text, this.titleX, this.titleY, 2);
		}

		GameCanvas.applyCamera(g);
	}

	/**
	 * Nulls the shared arrays, so cinitclone must run again before another open.
	 */
	public static void clears() {
		player = null;
		monsters = null;
		monsterSlots = null;
		showCount = 0;
		soundPending = false;
		soundActive = false;
		autoAdvance = false;
		menuMode = false;
		readyToFinish = false;
		inGame = false;
		selectedIndex = 0;
		targetPercent = 0;
		displayPercent = 0;
	}

	static {
		// Runs once on class load, so monsters and monsterSlots exist before any open.
		Static.regClass(39);
		cinitclone();
	}
}

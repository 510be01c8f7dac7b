/*
 * Shows a waiting screen between other screens: it loads character part and image data once, then
 * stages a scene in which a sprite copying the player's look stands still while eight monsters
 * advance through lane slots toward it, get hit and respawn on the right. showFrom builds the
 * sprites and decides whether the screen closes by itself (autoStart) or waits. tick advances
 * connection state, the monster march, a percent counter and a pose animation. renderHud draws one
 * of three views chosen by active and interactive. releaseSprites removes every sprite showFrom
 * added to ActionQueue and shows the previous screen. Static fields are shared by all instances
 * and reset by cinitclone and clears.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends GameScreen3 {
	private int titleX;
	private int titleY;
	private int frameCount;
	private static byte showCount;
	private static boolean needsInit;
	/**
	 * frameCount is clamped to this value, so it is the delay before the screen may close; half of
	 * it (22) is how many ticks a monster waits before stepping one lane closer.
	 */
	private int waitFrames = 44;
	private static boolean loading;
	private static boolean active;
	private int turnTimer = 0;
	/**
	 * The player sprite uses this id and the monsters use baseId + slot, so -999 to -992 for the
	 * eight slots.
	 */
	private int baseId = -999;
	private static ListScreen playerSprite;
	private static Creature2[] monsters;
	private static int[][] slotPositions;
	/**
	 * Lane slot each monster is heading for; it counts down toward 0, the slot nearest the player,
	 * and goes back to 7 when the monster dies.
	 */
	private int[] laneIndex = new  int[8];
	private int[] laneWaitCounter = new  int[8];
	private GameScreen3 previousScreen;
	private long startTime;
	private int viewX;
	public static boolean musicPlaying;
	public static boolean autoStart = false;
	private static boolean interactive = false;
	public static byte levelIndex = 0;
	private int animFrame;
	private int poseIndex; private int poseOffsetY; private int nextTurnAt;
	/**
	 * displayedPercent chases this value in tick, and reaching 100 sets LoginScreen.loginPending.
	 */
	public static int targetPercent = 0;
	private static int displayedPercent = 0;

	static {
		Static.regClass(39);
		cinitclone();
	}
	public static void cinitclone() {
		monsters = new Creature2[8];
		slotPositions = IntPairs.createPairs(8, 2);
		showCount = 0;
		needsInit = true;
		musicPlaying = false;
		loading = true;
		active = false;
	}
	
	public LoadingScreen() {
		try {
			ImageCache.loadBigImages();
			// Character data is read only when no parts are loaded yet; a failing bundled read is
			// swallowed, so the screen still opens.
			if(CharAssetLoader.charParts == null) {
				// Stored data is preferred; the bundled resource is the fallback
				DataInputStream partStream;
				if((partStream = GameStorage.openStream("charPart")) != null) {
					CharAssetLoader.loadCharPart(partStream, false);
				} else {
					try {
						DataInputStream resourceStream = GameMidlet.openResource("/chardata/Sttt_PART_part");
						// available() is passed as the number of bytes to parse.
						int available = resourceStream.available();
						CharAssetLoader.parseCharParts(resourceStream, available);
					} catch (Exception ignored) {
						;
					}
				}
				DataInputStream imageStream;
				if((imageStream = GameStorage.openStream("datacharImage")) != null) {
					CharAssetLoader.loadCharImage(imageStream, false);
				} else {
					try {
						DataInputStream resourceStream = GameMidlet.openResource("/chardata/Sttt_PART_image");
						int available = resourceStream.available();
						CharAssetLoader.readCharBytes(resourceStream, available);
					} catch (Exception ignored) {
						;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		secondaryCache = new Scroller();
		GameScreen2.scene.reset(0, -1, (byte) 0);
		titleX = GameCanvas.centerX;
		titleY = GameCanvas.screenHeight - 30;
	}
	private static void initSlotPositions() {
		for(int slot = 0; slot < slotPositions.length; ++slot) {
			// Integer maths runs left to right, so with screenWidth 240 slot 3 sits 16 + 3*240/8 =
			// 106 pixels right of the player; all slots share the player's y.
			slotPositions[slot][0] = playerSprite.x + 16 + slot * GameCanvas.screenWidth / slotPositions.length;
			slotPositions[slot][1] = playerSprite.y;
		}
	}
	
	public final void showFrom(GameScreen3 screen) {
		++showCount;
		GameScreen2.closeDialog("LoadingScreen Show");
		super.showFrom(screen);
		// Stage 1 before building the scene and stage 2 at the end bracket the setup; tick later
		// moves on to stages 3 and 4.
		ActionQueue.setStage(1);
		startTime = GameScreen2.lastFrameTime;
		GameScreen2.effects.clear();
		SpriteGroup.clearGroups();
		previousScreen = screen;
		// With no caller screen, closing returns to the main menu and a server connection is
		// started here.
		if(screen == null) {
			previous = GameScreen2.mainMenu;
			GameScreen2.connectServer();
		}
		frameCount = 0;
		loading = false;
		playerSprite = new ListScreen(baseId, new StringBuffer("pl:").append(baseId).toString(), (byte) 0, (byte) 0, 25 * TileMap.tileSize, 16 * TileMap.tileSize);
		playerSprite.setParts((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
		playerSprite.skill = new SkillInfo((short) 0, 25);
		ActionQueue.add(playerSprite);
		if(ActionQueue.player != null) {
			// The loading sprite takes the look of the current player
			Creature.copyFrom("", playerSprite, ActionQueue.player);
			playerSprite.refresh();
			// Position and target are set again after copying the look, so the sprite stays at
			// tile (25,16) with nowhere to walk.
			playerSprite.x = 25 * TileMap.tileSize;
			playerSprite.y = 16 * TileMap.tileSize;
			playerSprite.targetX = playerSprite.x;
			playerSprite.targetY = playerSprite.y;
			// The player's class picks the skill; its exp field is used in tick as the horizontal
			// reach for hitting monsters.
			if(ActionQueue.player.classId == 4) {
				playerSprite.skill = new SkillInfo((short) 3, 100);
			} else if(ActionQueue.player.classId == 3) {
				playerSprite.skill = new SkillInfo((short) 2, 25);
			} else if(ActionQueue.player.classId == 2) {
				playerSprite.skill = new SkillInfo((short) 1, 100);
			} else {
				playerSprite.skill = new SkillInfo((short) 0, 25);
			}
			playerSprite.inactive = ActionQueue.player.inactive;
		}
		playerSprite.enabled = true;
		initSlotPositions();
		for(short slot = 0; slot < monsters.length; ++slot) {
			short monsterType = slot;
			byte monsterKind = 1;
			// Slot 6 uses type 10 with kind 6, slots 4 and 7 keep type equal to the slot but use
			// kind 6, all others use kind 1.
			if(slot == 6) {
				monsterType = 10;
				monsterKind = 6;
			}
			if(slot == 4 || slot == 7) {
				monsterKind = 6;
			}
			monsters[slot] = new Monster2(monsterType, (short) (baseId + slot), (byte) 0, monsterKind, new StringBuffer("mon:").append(baseId + slot).toString(),
					slotPositions[slot][0], slotPositions[slot][1], 10, 10, (short) 5, (short) 1, (byte) -1);
			monsters[slot].setMode(2);
			monsters[slot].moveState = 4;
			Creature creature = monsters[slot]; 
			monsters[slot].hp = 10;
			creature.maxHp = 10;
			ActionQueue.add(monsters[slot]);
			laneIndex[slot] = slot;
			monsters[slot].enabled = true;
		}
		// Centres the camera halfway between the player and slot 1; with player x 600, width 240
		// and centerX 120, slot 1 is at 646, so viewX = 600 + 23 - 120 = 503.
		viewX = playerSprite.x + MathUtil.abs(playerSprite.x - slotPositions[1][0]) / 2 - GameCanvas.centerX;
		secondaryCache.setBounds(GameScreen2.scene.width, GameCanvas.screenHeight, viewX, playerSprite.y - GameCanvas.centerY);
		if(ActionQueue.player != null) {
			// A travelling player gets the interactive pose view that never closes by itself;
			// otherwise the march plays and the screen closes once waitFrames have passed.
			if(ActionQueue.player.travelling) {
				turnTimer = 0;
				interactive = true;
				autoStart = false;
			} else {
				interactive = false;
				autoStart = true;
				playerSprite.setMode(0);
			}
		} else {
			autoStart = true;
		}
		frameCount = 0;
		ActionQueue.setStage(2);
	}
	private void releaseSprites() {
		SpriteGroup.clearGroups();
		ActionQueue.remove(playerSprite);
		for(short slot = 0; slot < monsters.length; ++slot) {
			if(monsters[slot] != null) { ActionQueue.remove(monsters[slot]); }
		}
		previous.show();
		// Returning to globalLogic needs the tile map loaded again.
		if(previous == GameScreen2.globalLogic) { TileMap.reload(); }
		frameCount = 0;
	}
	
	public final void handleActions() {
		super.handleActions();
		if(GameScreen2.isMovePressed()) {
			// The move press is consumed even when loading is false and nothing happens.
			if(loading) { releaseSprites(); }
			GameScreen2.releaseMove();
		}
	}
	
	public final void updateButtons() {
		super.updateButtons();
		// The drag must fall in a 30-pixel strip centred on the title text.
		if(GameScreen2.isPointerInFirstRect(0, titleY - 15, GameCanvas.screenWidth, 30, 0) && GameScreen2.pointerDragged[0] && loading) { releaseSprites(); }
	}
	
	public final void tick() {
		super.tick();
		// Network starts once per connection; needsInit is set again on disconnect so it restarts
		// after reconnecting.
		if(GameConnection.getInstance().isConnected()) {
			if(needsInit) {
				Network.getInstance().start();
				needsInit = false;
			}
			if(musicPlaying) { Network.getInstance().play(); }
		} else {
			needsInit = true;
			musicPlaying = false;
		}
		++frameCount;
		// The clamp keeps frameCount from growing without bound.
		if(frameCount > waitFrames) { frameCount = waitFrames; }
		if(previousScreen != null) {
			active = true;
			if(autoStart && !GameScreen2.mode.locked && frameCount >= waitFrames) {
				releaseSprites();
				if(ActionQueue.player != null && ActionQueue.player.travelling) { PacketHandler.sendActionTo(ActionQueue.player.id, levelIndex, (byte) 1); }
			}
			// Stages advance when the level is at most 20 or more than 15 seconds have passed
			// since showFrom.
			if(Vitals.instance.getLevel() <= 20 || (GameScreen2.lastFrameTime - startTime) / 1000L > 15L) {
				ActionQueue.setStage(3);
				ActionQueue.setStage(4);
			}
		} else if(LoginScreen.loginPending && frameCount >= waitFrames) {
			releaseSprites();
			loading = true;
			active = true;
		} else {
			loading = false;
			active = false;
		}
		if(!interactive) {
			if(playerSprite != null) { playerSprite.tick(); }
			if(active) {
				// Monsters walk toward the player one lane at a time and respawn on the right when killed
				for(short slot = 0; slot < monsters.length; ++slot) {
					if(monsters[slot] != null) {
						// On the frame a monster steps a lane it is not ticked; lane 0 is the
						// floor.
						int waited = ++laneWaitCounter[slot];
						if(waited >= waitFrames / 2) {
							--laneIndex[slot];
							if(laneIndex[slot] < 0) { laneIndex[slot] = 0; }
							laneWaitCounter[slot] = 0;
						} else {
							if(laneIndex[slot] != -1) { monsters[slot].targetX = slotPositions[laneIndex[slot]][0]; }
							monsters[slot].tick();
							if(MathUtil.abs(playerSprite.x - monsters[slot].x) <= playerSprite.skill.exp) {
								if(!monsters[slot].inactive) { playerSprite.attack(monsters[slot], 0, 20, true); }
								playerSprite.refresh();
							}
							// A dead monster restarts on lane 7, 50 pixels inside the right edge;
							// every other counter is set to 22, so each steps one lane on its next
							// update.
							if(!monsters[slot].alive) {
								laneIndex[slot] = laneIndex.length - 1;
								monsters[slot].x = secondaryCache.currentX + GameCanvas.screenWidth - 50;
								monsters[slot].y = slotPositions[laneIndex[slot]][1] - 10;
								monsters[slot].targetX = slotPositions[laneIndex[slot]][0];
								monsters[slot].respawn(10);
								for(short other = 0; other < monsters.length; ++other) {
									if(other != slot) { laneWaitCounter[other] = waitFrames / 2; }
								}
							}
						}
					}
				}

			} else if(displayedPercent < targetPercent) {
				// The gap halves each tick, so 0 toward 80 goes 40, 60, 70, 75, 77, 78, 79 and
				// then snaps to 80; without the snap integer halving would stick at 79.
				displayedPercent = (displayedPercent + targetPercent) / 2;
				if(MathUtil.abs(displayedPercent - targetPercent) < 2) { displayedPercent = targetPercent; }
				if(displayedPercent >= 100) {
					LoginScreen.loginPending = true;
				} else {
					LoginScreen.loginPending = false;
				}
			}
		}
		if(active && interactive) {
			if(GameScreen2.mode.isAlternate()) {
				// Poses 0 to 3 cycle, changing every 3 ticks.
				poseIndex = turnTimer / 3 % 4;
			} else {
				// nextTurnAt starts at 0, so the first animation starts at once; later delays are
				// random from 5 to 10 ticks.
				if(nextTurnAt > 10) { nextTurnAt = MathUtil.randomBetween(5, 10); }
				boolean animating = false;
				if(turnTimer >= nextTurnAt) {
					if(Teleport.bodySprite != null && Teleport.bodySprite.frames != null) {
						++animFrame;
						// The body sprite plays once at 3 ticks per frame; when it ends a new
						// delay is drawn and both counters restart.
						if(animFrame / 3 < Teleport.bodySprite.frameCount) {
							animating = true;
							poseIndex = animFrame / 3 % Teleport.bodySprite.frameCount;
							poseOffsetY = poseIndex == 0 ? 0 : poseIndex == 1 ? 5 : 14 ;
						}
					}
					if(!animating) {
						nextTurnAt = MathUtil.randomBetween(5, 10);
						turnTimer = animFrame = 0;
					}
				} else {
					poseIndex = 0;
					poseOffsetY = 0;
				}
			}
			++turnTimer;
		}
		// When not active the monsters walk left off the view and renderHud queues them again on
		// the right, giving an endless line.
		if(!active) {
			for(short slot = 0; slot < monsters.length; ++slot) {
				if(monsters[slot] != null && !monsters[slot].isRemoved()) {
					monsters[slot].moveState = 2;
					monsters[slot].destX = secondaryCache.currentX - 10;
					monsters[slot].walk();
					monsters[slot].tick();
				}
			}
		}
		// The camera eases toward viewX each tick instead of jumping.
		secondaryCache.setTarget(viewX, playerSprite.y - GameCanvas.centerY);
		secondaryCache.step();
		SpriteGroup.updateGroups();
	}
	/**
	 * Gives -2 for poses 1 and 2, else 0; the normal pose view adds it to y.
	 */
	private int getPoseOffsetX() {
		int offset = 0;
		if(poseIndex == 1) {
			offset = -2;
		} else if(poseIndex == 2) { offset = -2; }
		return offset;
	}
	/**
	 * Gives 0, -1, -2, -1 for poses 0 to 3, a small bob.
	 */
	private int getPoseOffsetY() {
		int offset = 0;
		if(poseIndex == 1) {
			offset = -1;
		} else if(poseIndex == 2) {
			offset = -2;
		} else if(poseIndex == 3) { offset = -1; }
		return offset;
	}
	
	public final void renderHud(ScaledGraphics graphics) {
		super.renderHud(graphics);
		graphics.setColor(-15463396);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if(!active) {
			graphics.translate(-secondaryCache.currentX, -secondaryCache.currentY);
			for(short slot = 0; slot < monsters.length; ++slot) {
				if(monsters[slot] != null && !monsters[slot].isRemoved()) {
					// A monster that left the screen on the left is queued again behind the previous one
					if(monsters[slot].x < secondaryCache.currentX) {
						if(slot != 0) {
							// Monsters keep 48 pixels apart; slot 0 queues behind slot 7 to close
							// the ring.
							if(monsters[slot - 1].x + 48 >= secondaryCache.currentX + GameCanvas.screenWidth) {
								monsters[slot].x = monsters[slot - 1].x + 48;
							} else {
								monsters[slot].x = secondaryCache.currentX + GameCanvas.screenWidth;
							}
						} else if(monsters[monsters.length - 1].x + 48 >= secondaryCache.currentX + GameCanvas.screenWidth) {
							monsters[0].x = monsters[monsters.length - 1].x + 48;
						} else {
							monsters[0].x = secondaryCache.currentX + GameCanvas.screenWidth;
						}
					}
					monsters[slot].renderHud(graphics);
				}
			}
			GameScreen2.clipScreen(graphics);
			ScaledGraphics hudGraphics = graphics;
			// The percent appears only once a target has been set.
			if(targetPercent > 0) { TextRenderer.defaultFont.drawString(hudGraphics, new StringBuffer(String.valueOf(displayedPercent)).append("%").toString(), GameCanvas.centerX, GameCanvas.centerY + 19, 2); }
		} else if(!interactive) {
			graphics.translate(-secondaryCache.currentX, -secondaryCache.currentY);
			SpriteGroup.groupA.paint(graphics);
			if(playerSprite != null) { playerSprite.draw(graphics, -1); }
			for(short slot = 0; slot < monsters.length; ++slot) {
				if(monsters[slot] != null) { monsters[slot].renderHud(graphics); }
			}
			SpriteGroup.groupB.paint(graphics);
			GameScreen2.clipScreen(graphics);
		} else if(playerSprite != null) {
			// This view draws in screen coordinates with no camera shift; the alternate mode uses
			// one tail sprite, the other layers body, player, wind image and front sprite.
			if(GameScreen2.mode.isAlternate()) {
				if(playerSprite.inactive) {
					playerSprite.pose = 9;
					playerSprite.x = GameCanvas.centerX + (playerSprite.dir == 0 ? 12 : -12);
					playerSprite.y = GameCanvas.centerY - 27 + getPoseOffsetY();
				} else {
					playerSprite.x = GameCanvas.centerX + (playerSprite.dir == 0 ? 12 : -12);
					playerSprite.y = GameCanvas.centerY - 27 + getPoseOffsetY();
				}
				if(Teleport.tailSprite != null && Teleport.tailSprite.frames != null) {
					Teleport.tailSprite.draw(poseIndex, GameCanvas.centerX, GameCanvas.centerY, playerSprite.dir, 33, graphics);
				} else {
					// Missing sprites are loaded on the frame they are first needed, so that frame
					// draws without them.
					Teleport.tailSprite = HudPanels.loadSprite("/misc/", "m_thuxaphu_tt", 4);
				}
				playerSprite.draw(graphics, -1);
			} else {
				if(playerSprite.inactive) {
					playerSprite.pose = 9;
					playerSprite.x = GameCanvas.centerX;
					playerSprite.y = GameCanvas.centerY + getPoseOffsetX() + 10;
				} else {
					playerSprite.x = GameCanvas.centerX + (playerSprite.dir == 0 ? 6 : -6);
					playerSprite.y = GameCanvas.centerY+ 34 + getPoseOffsetX() - 5;
				}
				if(Teleport.bodySprite != null && Teleport.bodySprite.frames != null) {
					Teleport.bodySprite.draw(poseIndex, GameCanvas.centerX, GameCanvas.centerY + poseOffsetY, playerSprite.dir, 33, graphics);
				} else {
					Teleport.bodySprite = HudPanels.loadSprite("/misc/", "m_thuxaphu", 3);
				}
				playerSprite.draw(graphics, -1);
				if(!playerSprite.inactive) {
					if(Teleport.windSprite != null) {
						graphics.drawImage(Teleport.windSprite, playerSprite.x, playerSprite.y + 5, 33);
					} else {
						Teleport.windSprite = HudPanels.loadImage("/misc/", "m_thuxaphu_gio");
					}
				}
				if(Teleport.frontSprite != null && Teleport.frontSprite.frames != null) {
					Teleport.frontSprite.draw(poseIndex, GameCanvas.centerX, GameCanvas.centerY + poseOffsetY, playerSprite.dir, 33, graphics);
				} else {
					Teleport.frontSprite = HudPanels.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
				}
			}
		}
		// Not active shows the waiting text, loading shows the ready text, anything else the
		// loading text.
		String message = loading ? Strings.readyText : Strings.loadingText ;
		if(!active) { message = Strings.waitingText; }
		// Skipping one frame in 35 makes the text blink
		if(GameScreen2.frameCounter % 35 != 0) { TextRenderer.defaultFont.drawString(graphics, message, titleX, titleY, 2); }
		GameScreen2.clipScreen(graphics);
	}
	/**
	 * Nulls the static arrays, so cinitclone must run before showFrom is called again or it will
	 * fail indexing them.
	 */
	public static void clears() {
		playerSprite = null;
		monsters = null;
		slotPositions = (int[][]) null;
		showCount = 0;
		needsInit = false;
		musicPlaying = false;
		autoStart = false;
		interactive = false;
		loading = false;
		active = false;
		levelIndex = 0;
		targetPercent = 0;
		displayedPercent = 0;
	}
	
}

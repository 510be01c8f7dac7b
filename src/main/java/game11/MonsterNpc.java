/*
 * Models a non-player character drawn either from parts (skinColor 1) or from a vertical strip of
 * frames in the sprite cache at base 7000 (skinColor 2). The constructor sets its stats and passes
 * info to parseParts, which fills either the parts or the sprite id and frame count. Each tick
 * picks a random idle action and wanders or stands according to monsterClass, then applies
 * movement. When followTarget is local, the NPC turns toward it and queues chat lines. Interaction
 * through onEvent, onIdle or onSpecial faces the player and opens the NPC's menu.
 */
package game11;

public final class MonsterNpc extends Creature {
	// --- Fields (8) ---
	public boolean talkPending = false;
	private short spriteId;
	private short avatarId;
	private int frameCount;
	private boolean autoTalk;
	private long nextSpeakTime;
	/**
	 * 0 means standing still, 1 means wandering, and 2 means the class-specific action where a
	 * class has one.
	 */
	private byte action = 0;
	private long nextActionTime;

	// --- Static Block ---
	static {
		Static.regClass(66);
		cinitclone();
	}

	// --- Methods ---
	public final void onEvent(int keyCode) {
		if (keyCode == 10) {
			onSpecial();
		} else {
			ActionQueue.pointer.flush();
		}
	}

	public final void onIdle() {
		onEvent(10);
		GameScreen2.pointerDragged[0] = false;
	}

	/**
	 * skinColor and monsterClass are assigned before parseParts, which branches on skinColor and
	 * picks its frame table by monsterClass. The action timer is staggered by a random multiple of
	 * 100, and the speak timer starts 5000 to 8000 ahead.
	 */
	public MonsterNpc(int serverId, int id, byte skinColor, byte monsterClass, short avatarId, String name, byte classId, String info, String[] menuText, String menuTitle, String[] menuOptions, int x, int y, boolean autoTalk) {
		super(id, ((byte) 2), name, ((byte) 0), ((byte) 0), x, y, 3, 20);
		this.serverId = serverId;
		this.skinColor = skinColor;
		this.monsterClass = monsterClass;
		this.avatarId = avatarId;
		this.menuLines = menuText;
		this.chatMenu = menuTitle;
		npcIcon = classId;
		this.menuItems = menuOptions;
		setFacing(0);
		velX = 0;
		velY = 0;
		isFalling = false;
		inWater = false;
		isJumping = false;
		isBusy = false;
		actionState = 0;
		maxHpCap = 100;
		curHp = 100;
		rank = 0;
		moveSpeed = 2;
		parseParts(info);
		mood = 5;
		nextActionTime = GameScreen2.lastFrameTime + ((long) MathUtil.randomInt(14) * 100L);
		this.autoTalk = autoTalk;
		nextSpeakTime = GameScreen2.lastFrameTime + (long) MathUtil.randomRange(5000, 8000);
	}

	/**
	 * info is comma-separated. For skinColor 1, setParts runs only when there are at least six
	 * shorts. Otherwise "12,4" gives spriteId 12 with 4 frames, and "12" gives a single frame.
	 * Empty fields stay 0, and non-numeric fields throw NumberFormatException.
	 */
	public final void parseParts(String s) {
        if (s == null || s.equals(""))return;
        String[] energyStr = MathUtil.split(s, ",", 0);
        if (skinColor == 1) {
            short[] energyShorts = new short[energyStr.length];
            for (int i = 0; i < energyStr.length; i++) {
                if(energyStr[i].equals(""))continue;
                energyShorts[i] = Short.parseShort(energyStr[i]);
            }
            if (energyShorts.length >= 6) {
                setParts(energyShorts[0], energyShorts[1], energyShorts[2], energyShorts[3], energyShorts[4], energyShorts[5]);
            }
            return;
        }
        int[] energyInts = new int[energyStr.length];
        for (int i = 0; i < energyStr.length; i++) {
            if(energyStr[i].equals(""))continue;
            energyInts[i] = Integer.parseInt(energyStr[i]);
        }
        if (energyInts.length >= 2) {
            spriteId = (short) energyInts[0];
            frameCount = energyInts[1];
        } else {
            spriteId = (short) energyInts[0];
            frameCount = 1;
        }
        height = 30;
        width = 30;
        frameData = TileRules.getTable(monsterClass);
        bubbleOffset = -5;
    }
	private static TimedRef getSprite(short id) {
		return ImageCache2.getSprite(((byte) 7), id, ImageCache2.cache7000);
	}

	public final void renderHud(ScaledGraphics g) {
		if (ActionQueue.isOnScreen(posX - (width / 2), posY - height, width, height) || forceDraw) {
			drawHpBar(g);
			if (skinColor == 1) {
				drawAll(g, mood);
				return;
			}
			if (skinColor == 2) {
                ScaledGraphics g2 = g;
                MonsterNpc this2 = this;
				try {
					// The strip stacks frameCount frames vertically, so a frame's width is the
					// image width and its height is the image height divided by frameCount.
					// Example: a 30 by 120 image with 4 frames draws 30 by 30 frames, with frame 2
					// starting at y 60. Out-of-range rows or frame indexes fall back to 0.
					TimedRef sprite = getSprite(this2.spriteId);
					int index = this2.actionState;
					if (index > this2.frameData.length - 1) {
						index = 0;
						this2.frameIndex = 0;
					}
					if (this2.frameIndex > this2.frameData[index].length - 1) {
						this2.frameIndex = 0;
					}
					if (this2.frameCount < 2) {
						this2.frameIndex = 0;
					}
					if (sprite.target != null) {
						if (this2.width != GameImage.getScaledWidth(sprite.target.image)) {
							this2.width = GameImage.getScaledWidth(sprite.target.image);
						}
						if (this2.height != GameImage.getScaledHeight(sprite.target.image) / this2.frameCount) {
							this2.height = GameImage.getScaledHeight(sprite.target.image) / this2.frameCount;
						}
						if (ActionQueue.isOnScreen(this2.posX - (this2.width / 2), this2.posY - this2.height, this2.width, this2.height) || this2.forceDraw) {
							int frameIdx = this2.frameData[index][this2.frameIndex];
                            // Class 6 ignores the frame table and advances one frame every 4 game
                            // frames. Example: with 3 frames, counter 13 gives 13 / 4 = 3, and 3 %
                            // 3 = 0, so frame 0 is shown.
                            if (this2.monsterClass == 6)  frameIdx = GameScreen2.frameCounter / 4 % this2.frameCount;
							g2.drawImageRegion(sprite.target, 0, frameIdx * this2.height, this2.width, this2.height, this2.facingDir == 2 ? 2 : 0, this2.posX + this2.offsetX, this2.posY + this2.offsetY, 33);
								if(this.serverId == 48) {
									TextRenderer.renderer.drawText(g2, new StringBuffer(String.valueOf(GameScreen2.hudState.value)).toString(), this.posX, this.posY-this.height+7, 2);
								}
							drawName(g2, this2.mood);
						}
					}
				} catch (Exception e) {
					new StringBuffer("err paint npc:").append(this2.frameIndex).append(":").append(this2.actionState).toString();
				}
				// Runs even after a drawing error has been caught and swallowed above.
				super.renderHud(g2);
			}
		}
	}

	public final void paintExtra(ScaledGraphics g, int x, int y) {
		super.paintExtra(g, x, y);
		TimedRef avatar;
		if ((avatar = getSprite(this.avatarId)).target != null) {
			g.drawImage(avatar.target, x, y, 36);
		}
	}

	public final byte resetTimer() {
		return (byte) 2;
	}

	/**
	 * Does nothing until ready is set, or while the HUD state is active. Only type 2 creatures
	 * face the player and open their menu.
	 */
	public final void onSpecial() {
		if (ready && !GameScreen2.hudState.isActive()) {
			super.onSpecial();
			if (type == 2) {
				Creature.faceEachOther(ActionQueue.pointer, this);
				openMenu();
			}
		}
	}

	public final void tick() {
		if (GameScreen2.currentScene != GameScreen2.sceneLoading && GameScreen2.currentScene != GameScreen2.sceneResult) {
			followTarget = findNearbyEnemy(3, (byte) 2);
		}
		super.tick();
		// An open shop freezes movement and skips the random behaviour.
		if (ShopMenu.count() > 0) {
			setMoveFlags(false, false);
		} else if (GameScreen2.currentScene != GameScreen2.sceneLoading && GameScreen2.currentScene != GameScreen2.mainMenu && autoTalk) {
			// pick a new random idle action once the timer runs out
			if (GameScreen2.lastFrameTime - nextActionTime > 0L) {
				int index1;
				// A draw below 5 means standing. Otherwise an even draw means wandering and an odd
				// one means action 2; for example, 7 gives action 2.
				if ((index1 = MathUtil.randomInt(10)) < 5) {
					action = 0;
				} else if (index1 % 2 == 0) {
					action = 1;
				} else {
					action = 2;
				}
				nextActionTime = GameScreen2.lastFrameTime + (long) (MathUtil.randomRange(5, 6) * 100);
			}
			if (skinColor == 1) {
				if (action == 0) {
					stopWander();
				} else {
					wanderAround(spawnX, 5);
				}
			} else if (skinColor == 2) {
				// Standing always stops movement. When not standing, class 1 makes no movement
				// call, class 2 wanders, and class 4 runs setAction(2) for action 2.
				if (action == 0) {
					stopWander();
				} else if (monsterClass == 1) {
				} else if (monsterClass == 2) {
					wanderAround(spawnX, 5);
				} else if (monsterClass == 4) {
					if (action == 2) {
						stopWander();
						setAction(2);
					} else {
						wanderAround(spawnX, 5);
					}
				} else if (monsterClass == 5) {
					// A local follow target forces action 2, so class 5 stops and chats while the
					// player is near. While a bubble is showing, the speak timer keeps being
					// pushed back.
					if (followTarget != null && followTarget.isLocal) {
						action = 2;
					}
					if (action == 2) {
						stopWander();
						if (speechBubble != null && speechBubble.text != null) {
							nextSpeakTime = GameScreen2.lastFrameTime + (long) MathUtil.randomRange(5000, 8000);
						} else if (GameScreen2.lastFrameTime - nextSpeakTime > 0L && pendingChat == null) {
							pendingChat = Strings.npcChatLines[MathUtil.randomRange(0, Strings.npcChatLines.length - 1)];
						}
						setAction(2);
					} else {
						wanderAround(spawnX, 5);
					}
				} else if (frameCount < 2 || monsterClass == 6) {
					stopWander();
				} else {
					wanderAround(spawnX, 5);
				}
			}
		}
		boolean animReset = false;
		// Parts-based NPCs move through updateMovement. Strip-based ones step their own animation
		// and physics, falling only in actionState 6. animReset gates turning toward the player,
		// so single-frame strips keep their facing.
		if (skinColor == 1) {
			updateMovement();
			animReset = true;
		} else if (skinColor == 2) {
            MonsterNpc this2 = this;
			this2.frameIndex++;
			this2.checkGround();
			this2.clampToWall(this2.posX, this2.posY, this2.width, this2.height);
			if (this2.actionState == 6) {
				this2.updateFall();
			}
			this2.moveBy(this2.velX, this2.velY);
			if (frameCount > 1) {
				animReset = true;
			}
		}
		if (followTarget != null && followTarget.isLocal) {
			if (animReset) {
				Creature.faceEachOther(followTarget, this);
			}
			// Proximity chat needs more than one menu line, an expired timer, no bubble text and
			// no line already pending. When it fires, the timer moves 4500 to 7000 ahead.
			if (GameScreen2.lastFrameTime - nextSpeakTime > 0L && menuLines != null && menuLines.length > 0 && (speechBubble == null || speechBubble.text == null) && pendingChat == null && menuLines.length > 1) {
				nextSpeakTime = GameScreen2.lastFrameTime + (long) MathUtil.randomRange(4500, 7000);
				pendingChat = menuLines[MathUtil.randomRange(0, menuLines.length)];
			}
		}
		// talkPending allows the same chat without a local follow target, using a 5000 to 8000
		// delay instead.
		if (talkPending && GameScreen2.lastFrameTime - nextSpeakTime > 0L && menuLines != null && menuLines.length > 0 && (speechBubble == null || speechBubble.text == null) && pendingChat == null && menuLines.length > 1) {
			nextSpeakTime = GameScreen2.lastFrameTime + (long) MathUtil.randomRange(5000, 8000);
			pendingChat = menuLines[MathUtil.randomRange(0, menuLines.length)];
		}
	}

	// --- Static Methods (2) ---
	public static void cinitclone() {
		new ObjectList("MainMonster VecCatalogyNPC");
	}
	public static void clears() {
	}
}

/*
 * Runs a map NPC that either shows only a name tag (behavior 1) or draws an animated sprite from
 * the 7000-range image cache (behavior 2). The constructor sets base fields and lets applyConfig
 * parse a comma list into stats or into animation id and frame count. Each tick picks a target,
 * re-rolls a random idle or move action on a timer, moves, advances frames, and occasionally sets
 * a chat line when a local player is targeted or autoTarget is on. render derives sprite width and
 * height from the loaded image, so drawing waits until the cache has the image.
 */
package game9;

public final class MonsterNpc extends Creature {
	public boolean autoTarget = false;
	/**
	 * 0 means stand idle; 1 and 2 are chosen at random in tick and read per behaviorSub.
	 */
	private byte actionState = 0;
	private long nextActionTime;
	private boolean wanders;
	/**
	 * Deadline on the frame clock before the next chat line may be picked.
	 */
	private long nextTargetTime;
	private short animId;
	/**
	 * Number of frames stacked vertically in the animation image; below 2 the sprite is drawn
	 * unanimated.
	 */
	private int frameCount;
	private short imageId;

	static {
		Static.regClass(66);
		cinitclone();
	}

	public static void clears() {
	}

	public final byte resetState() {
		return 2;
	}

	private static TimedRef loadImage(short id) {
		return ImageCache.getImage((byte) 7, id, ImageCache.cache7000);
	}

	public static void cinitclone() {
		new ObjectList("MainMonster VecCatalogyNPC");
	}

	/**
	 * applyConfig runs after behavior and behaviorSub are set because it branches on behavior and
	 * picks the frame table from behaviorSub. The first action re-roll is delayed by a random
	 * multiple of 100, and the first chat by 5000 to 8000, both added to the frame clock.
	 */
	public MonsterNpc(int serverId, int objectId, byte behavior, byte behaviorSub, short imageId, String name,
			byte iconId, String configStr, String[] chatLines, String guildName, String[] menuLines, int x, int y,
			boolean wanders) {
		super(objectId, (byte) 2, name, (byte) 0, (byte) 0, x, y, 3, 20);
		this.serverId = serverId;
		this.behavior = behavior;
		this.behaviorSub = behaviorSub;
		this.imageId = imageId;
		this.chatLines = chatLines;
		this.nameTag = guildName;
		this.iconId = iconId;
		this.menuOptions = menuLines;
		this.setTimerState(0);
		this.velX = 0;
		this.velY = 0;
		this.falling = this.swimming = this.climbing = this.stunned = false;
		this.state = 0;
		this.maxHp = 100;
		this.hp = 100;
		this.spawnCount = 0;
		this.moveMode = 2;
		this.applyConfig(configStr);
		this.nameFont = 5;
		this.nextActionTime = GameCanvas.lastFrameMillis + MathUtil.nextInt(14) * 100;
		this.wanders = wanders;
		this.nextTargetTime = GameCanvas.lastFrameMillis + MathUtil.nextRange(5000, 8000);
	}

	/**
	 * Does nothing while inactive or while the HUD is showing; kind 2 NPCs are also linked to the
	 * map and open their menu.
	 */
	public final void onTick() {
		if (this.active && !GameCanvas.hud.isShowing()) {
			super.onTick();
			if (this.kind == 2) {
				linkTarget(GameScreen2.map, this);
				this.showNpcMenu();
			}

		}
	}

	/**
	 * Action 10 runs the interaction in onTick; any other action clears the map's focus.
	 */
	public final void onAction(int action) {
		if (action == 10) {
			this.onTick();
		} else {
			GameScreen2.map.clearFocus();
		}
	}

	public final void interact() {
		this.onAction(10);
		GameCanvas.touchReleased[0] = false;
	}

	/**
	 * Draws nothing while the image is still missing; each call is a cache lookup, which keeps the
	 * re-request counter going.
	 */
	public final void paintAt(ScaledGraphics g, int x, int y) {
		super.paintAt(g, x, y);
		TimedRef ref;
		if ((ref = loadImage(this.imageId)).target != null) {
			g.drawImage(ref.target, x, y, 36);
		}

	}

	/**
	 * Behavior 1 draws only the name tag; behavior 2 draws the animation and then the base
	 * rendering. Other behaviors draw nothing.
	 */
	public final void render(ScaledGraphics g) {
		if (GameScreen2.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height)
				|| this.forceDraw) {
			this.drawSelection(g);
			if (this.behavior == 1) {
				this.drawNameTag(g, this.nameFont);
			} else if (this.behavior == 2) {
				ScaledGraphics graphics = g;
				MonsterNpc me = this;
				try {
					TimedRef ref = loadImage(me.animId);
					// A state beyond the frame table falls back to row 0 and restarts the frame
					// index, so the lookup below stays in bounds.
					int row = me.state > me.frameTable.length - 1 ? (me.frameIndex = 0) : me.state;
					if (me.frameIndex > me.frameTable[row].length - 1) {
						me.frameIndex = 0;
					}

					// An image with a single frame is not animated
					if (me.frameCount < 2) {
						me.frameIndex = 0;
					}

					if (ref.target != null) {
						// Width and height follow the loaded image; height is the image height
						// split by frameCount, so 120 with 4 frames gives 30 per frame. The
						// on-screen check is repeated with these sizes.
						if (me.width != GameImage.tilesWideOf(ref.target.image)) {
							me.width = GameImage.tilesWideOf(ref.target.image);
						}

						if (me.height != GameImage.tilesHighOf(ref.target.image) / me.frameCount) {
							me.height = GameImage.tilesHighOf(ref.target.image) / me.frameCount;
						}

						if (GameScreen2.isOnScreen(me.posX - me.width / 2, me.posY - me.height, me.width, me.height)
								|| me.forceDraw) {
							int frame = me.frameTable[row][me.frameIndex];
							if (me.behaviorSub == 6) {
								// Sub-behavior 6 ignores the frame table and cycles on the global
								// counter: counter 37 with 3 frames gives 37 / 4 = 9, and 9 % 3 =
								// frame 0.
								frame = GameCanvas.frameCounter / 4 % me.frameCount;
							}

							// Source y steps down the strip by whole frame heights; facing 2
							// selects transform 2, otherwise 0.
							graphics.drawRegion(ref.target, 0, frame * me.height, me.width, me.height,
									me.facing == 2 ? 2 : 0, me.posX + me.offsetX, me.posY + me.offsetY, 33);
							if (me.serverId == 48) {
								Font.smallFont.drawString(graphics, String.valueOf(GameCanvas.hud.cgCount), me.posX,
										me.posY - me.height + 7, 2);
							}

							me.drawBadge(graphics, me.nameFont);
						}
					}
				} catch (Exception e) {
					(new StringBuffer()).append("err paint npc:").append(me.frameIndex).append(":").append(me.state)
							.toString();
				}
				super.render(graphics);
			}

		}
	}

	public final void tick() {
		if (GameCanvas.currentScreen != GameCanvas.loadingScreen
				&& GameCanvas.currentScreen != GameCanvas.waitingScreen) {
			this.target = this.findTarget(3, (byte) 2);
		}

		super.tick();
		// A queued path takes priority, so random wandering only runs once the path is empty.
		if (this.movePath.size() > 0) {
			this.setMoving(false, false);
		} else {
			if (GameCanvas.currentScreen != GameCanvas.loadingScreen
					&& GameCanvas.currentScreen != GameCanvas.menuScreen && this.wanders) {
				if (GameCanvas.lastFrameMillis - this.nextActionTime > 0L) {
					int roll;
					// A roll below 5 means idle; higher even rolls give state 1 and odd ones state
					// 2, so a roll of 7 gives 2. The next re-roll follows 500 to 600 later, as
					// nextRange(5, 6) times 100.
					if ((roll = MathUtil.nextInt(10)) < 5) {
						this.actionState = 0;
					} else if (roll % 2 == 0) {
						this.actionState = 1;
					} else {
						this.actionState = 2;
					}

					this.nextActionTime = GameCanvas.lastFrameMillis + MathUtil.nextRange(5, 6) * 100;
				}

				if (this.behavior == 1) {
					if (this.actionState == 0) {
						this.idleMove();
					} else {
						this.startMove(this.moveRange, 5);
					}
				} else if (this.behavior == 2) {
					if (this.actionState == 0) {
						this.idleMove();
					} else if (this.behaviorSub != 1) {
						if (this.behaviorSub != 2) {
							if (this.behaviorSub == 4) {
								if (this.actionState == 2) {
									this.idleMove();
									this.setAction(2);
								} else {
									this.startMove(this.moveRange, 5);
								}
							} else if (this.behaviorSub == 5) {
								// Sub-behavior 5 stands still whenever the local player is its
								// target. While its leader shows text, the chat deadline keeps
								// moving forward; once it passes, a random idle chat line is set.
								if (this.target != null && this.target.isLocalPlayer) {
									this.actionState = 2;
								}

								if (this.actionState == 2) {
									this.idleMove();
									if (this.leader != null && this.leader.text != null) {
										this.nextTargetTime = GameCanvas.lastFrameMillis
												+ MathUtil.nextRange(5000, 8000);
									} else if (GameCanvas.lastFrameMillis - this.nextTargetTime > 0L
											&& this.chatText == null) {
										this.chatText = Strings.npcIdleChats[MathUtil.nextRange(0,
												Strings.npcIdleChats.length - 1)];
									}

									this.setAction(2);
								} else {
									this.startMove(this.moveRange, 5);
								}
							} else if (this.frameCount < 2 || this.behaviorSub == 6) {
								this.idleMove();
							} else {
								this.startMove(this.moveRange, 5);
							}
						} else {
							this.startMove(this.moveRange, 5);
						}
					}
				}
			}
		}

		// Set when a behavior 1 NPC, or a behavior 2 NPC with more than one frame, should be
		// linked to its target below.
		boolean shouldLink = false;
		if (this.behavior == 1) {
			this.updateMonsterFrame();
			shouldLink = true;
		} else if (this.behavior == 2) {
			this.frameIndex++;
			this.updateFrame();
			this.setBounds(this.posX, this.posY, this.width, this.height);
			if (this.state == 6) {
				this.onState6();
			}

			this.moveBy(this.velX, this.velY);
			if (this.frameCount > 1) {
				shouldLink = true;
			}
		}

		if (this.target != null && this.target.isLocalPlayer) {
			if (shouldLink) {
				linkTarget(this.target, this);
			}

			// Chat starts only when more than one line exists, nothing is showing yet and the
			// leader is silent; the deadline is then reset to 4500 to 7000 ahead.
			if (GameCanvas.lastFrameMillis - this.nextTargetTime > 0L && this.chatLines != null
					&& this.chatLines.length > 0 && (this.leader == null || this.leader.text == null)
					&& this.chatText == null && this.chatLines.length > 1) {
				this.nextTargetTime = GameCanvas.lastFrameMillis + MathUtil.nextRange(4500, 7000);
				this.chatText = this.chatLines[MathUtil.nextRange(0, this.chatLines.length)];
			}
		}

		// autoTarget gives the same chat without needing the local player as target, with a 5000
		// to 8000 delay.
		if (this.autoTarget && GameCanvas.lastFrameMillis - this.nextTargetTime > 0L && this.chatLines != null
				&& this.chatLines.length > 0 && (this.leader == null || this.leader.text == null)
				&& this.chatText == null && this.chatLines.length > 1) {
			this.nextTargetTime = GameCanvas.lastFrameMillis + MathUtil.nextRange(5000, 8000);
			this.chatText = this.chatLines[MathUtil.nextRange(0, this.chatLines.length)];
		}

	}

	/**
	 * Empty parts stay 0. Behavior 1 needs at least six numbers for setStats, otherwise stats are
	 * left unchanged. Other behaviors read animation id and frame count: "12,4" gives animId 12
	 * with 4 frames, and "12" gives frameCount 1; size is reset to 30 by 30 until render measures
	 * the image.
	 */
	public final void applyConfig(String config) {
		if (config != null && !config.equals("")) {
			String[] parts = MathUtil.split(config, ",", 0);
			int[] values;
			if (this.behavior == 1) {
				short[] stats = new short[parts.length];

				for (int index = 0; index < parts.length; ++index) {
					if (!parts[index].equals("")) {
						stats[index] = Short.parseShort(parts[index]);
					}
				}

				if (stats.length >= 6) {
					this.setStats(stats[0], stats[1], stats[2], stats[3], stats[4], stats[5]);
				}
			} else {
				values = new int[parts.length];

				for (int index = 0; index < parts.length; ++index) {
					if (!parts[index].equals("")) {
						values[index] = Integer.parseInt(parts[index]);
					}
				}

				if (values.length >= 2) {
					this.animId = (short) values[0];
					this.frameCount = values[1];
				} else {
					this.animId = (short) values[0];
					this.frameCount = 1;
				}

				this.height = 30;
				this.width = 30;
				this.frameTable = ByteTables.getTable(this.behaviorSub);
				this.labelOffsetY = -5;
			}

		}
	}

}

/*
 * Runs a row of lanes, each marked by an EffectPoint that stays at the top until hidden, then
 * falls to the bottom after a random delay and hands control to the monster assigned to it. The
 * game is expected to construct the board, route assignTarget and setLocked to lanes by index,
 * then call tick and render every frame. tick also switches the shared HUD state: it gates
 * GameHudScreen.uiEnabled on a timer and the player's position, and marks one skill slot inactive
 * for each finished lane. Images are loaded lazily in render and cached in static fields until
 * clearStatics drops them.
 */
package game10;

public final class LaneBoard {
	public static byte mode;
	private int originX;
	private int originY;
	private int width;
	private int height;
	private int cellHeight;
	private int slotCount;
	/**
	 * Counts ticks on which every lane was finished; nothing in this class resets it.
	 */
	private int idleTicks;
	private ObjectList items;
	private boolean paused;
	/**
	 * Set 1500 ms after construction; the value -1 turns off the UI gating in tick.
	 */
	public static long deadline;
	private static GameImage borderImage;
	private static GameImage capImage;
	private static GameImage oddImage;
	private static GameImage evenImage;
	public static AnimFrame headerSprite;

	static {
		Static.regClass(50);
		initDefaults();
	}

	public static void initDefaults() {
		LaneBoard.mode = 57;
	}

	/**
	 * Width is count*40+5, centred on x, with the board extending 100 pixels above y. For count 3:
	 * width 125, originX = x-62, and the points sit at originX+22, +62 and +102.
	 */
	public LaneBoard(int x, int y, int count) {
		for (int idx = 0; idx < GameHudScreen.skillSlots.length; ++idx) {
			final SkillSlot skillSlot = GameHudScreen.skillSlots[idx];
			final boolean b = false;
			final SkillSlot slotCopy = skillSlot;
			slotCopy.inactive = b;
		}
		this.slotCount = count;
		this.cellHeight = 40;
		this.width = this.slotCount * this.cellHeight + 5;
		this.originX = x - this.width / 2;
		this.height = 100;
		this.originY = y - this.height;
		this.items = new ObjectList("vecJar");
		for (int idx = 0; idx < this.slotCount; ++idx) {
			final EffectPoint point;
			(point = new EffectPoint()).offsetX = MathUtil.randomInt(5);
			if (point.offsetX % 2 == 0) {
				point.posY = this.originY + 41;
			} else {
				point.posY = this.originY + 33;
			}
			point.posX = this.originX + (this.cellHeight - 10) / 2 + this.cellHeight * idx - 3 + 10;
			point.hidden = false;
			point.loop = false;
			// layer is the number of ticks a hidden point waits before it starts to fall.
			point.layer = MathUtil.randomInt(15);
			// The value -1 means the emitter has not yet come to rest.
			point.priority = -1;
			this.items.add(point);
		}
		this.paused = false;
		LaneBoard.deadline = GameCanvas.frameTimeMillis + 1500L;
		this.idleTicks = 0;
	}

	/**
	 * Only a point still waiting at the top accepts a monster. The monster is placed at the lane's
	 * x on the bottom edge.
	 */
	public final void assignTarget(final short id, final Monster2 monster, final Character target) {
		EffectPoint point;
		if ((point = (EffectPoint) this.items.get(id)) != null && !point.hidden) {
			monster.placeAt(point.posX, this.originY + this.height);
			point.emitter = monster;
			point.target = target;
		}
	}

	/**
	 * Hiding the point starts its fall in tick. A true locked value keeps the UI disabled and,
	 * once any emitter reports isTargeting, makes tick hide every remaining point.
	 */
	public final void setLocked(final int index, final boolean locked) {
		EffectPoint point;
		if ((point = (EffectPoint) this.items.get(index)) != null && !point.hidden) {
			point.hidden = true;
		}
		this.paused = locked;
	}

	/**
	 * Reverses the board's HUD effects: the UI is turned back on, the overlay is dropped and every
	 * skill slot is usable again.
	 */
	public static void resetState() {
		GameScreen.mainPlayer.attackPower = false;
		GameHudScreen.uiEnabled = true;
		if (GameHudScreen.overlayLayer != null) {
			GameHudScreen.overlayLayer = null;
		}
		for (int idx = 0; idx < GameHudScreen.skillSlots.length; ++idx) {
			final SkillSlot skillSlot = GameHudScreen.skillSlots[idx];
			final boolean b = false;
			final SkillSlot slotCopy = skillSlot;
			slotCopy.inactive = b;
		}
	}

	public final void tick() {
		if (LaneBoard.deadline != -1L) {
			// UI stays disabled until the deadline passes and while the player is outside the board
			if (GameCanvas.frameTimeMillis - LaneBoard.deadline > 0L) {
				GameHudScreen.uiEnabled = true;
			} else {
				GameHudScreen.uiEnabled = false;
			}
			// The player has a 20-pixel margin beyond each side of the board.
			if (GameScreen.mainPlayer.x < this.originX - 20 || GameScreen.mainPlayer.x > this.originX + this.width + 20 || this.paused) {
				GameHudScreen.uiEnabled = false;
			}
		}
		int readyCount = 0;
		for (int idx = 0; idx < this.items.size(); ++idx) {
			EffectPoint point;
			if ((point = (EffectPoint) this.items.get(idx)) != null) {
				if (point.hidden) {
					// after a delay the point falls with increasing speed until it reaches the bottom
					point.age++;
					if (point.age > point.layer) {
						point.velY++;
						// Speed grows by 1 each tick, so the drop per tick is 1, 2, 3 and so on,
						// and the fall is clamped to the bottom edge.
						point.posY += point.velY;
						if (point.posY >= this.originY + this.height) {
							point.posY = this.originY + this.height;
							// loop marks a landed point; from then on it is run as an active lane.
							if (!point.loop) {
								point.loop = true;
							}
						}
					}
				}
				if (point.loop) {
					if (point.emitter != null) {
						point.emitter.update();
						if (point.emitter.moveDx == 0 && point.emitter.moveDy == 0) {
							// Records the age at which the emitter first stood still. More than 20
							// ticks later the emitter is sent upward at its target, and this
							// happens only once, because following is set.
							if (point.priority == -1) {
								point.priority = point.age;
							} else if (point.age - point.priority > 20 && !point.emitter.following) {
								if (point.target != null) {
									point.emitter.attackTarget = point.target;
									point.emitter.moveDy = -10;
								}
								point.emitter.following = true;
							}
						}
						if (point.emitter.isTargeting) {
							// The lane is finished once its emitter starts targeting. Setting it
							// to null makes the lane count as ready below.
							point.emitter = null;
							if (this.paused) {
								final LaneBoard board = this;
								for (int otherIdx = 0; otherIdx < board.items.size(); ++otherIdx) {
									EffectPoint other;
									if ((other = (EffectPoint) board.items.get(otherIdx)) != null && !other.hidden) {
										other.hidden = true;
									}
								}
							}
						}
					}
					if (point.emitter == null) {
						++readyCount;
						// Skill slots are indexed by lane position, so the HUD needs at least as
						// many slots as there are lanes.
						final SkillSlot skillSlot = GameHudScreen.skillSlots[idx];
						final boolean b = true;
						final SkillSlot slotCopy = skillSlot;
						slotCopy.inactive = b;
					}
					// readyCount grows during the loop, so it can equal the size only at the last
					// lane. After more than 20 such ticks, resetState runs on every tick.
					if (readyCount >= this.items.size()) {
						++this.idleTicks;
						if (this.idleTicks > 20) {
							resetState();
						}
					}
				}
			}
		}
	}

	/**
	 * On a frame where an image is not yet loaded, that part is loaded but not drawn.
	 */
	public final void render(final ScaledGraphics g) {
		if (LaneBoard.borderImage != null) {
			g.drawImageRegion(LaneBoard.borderImage, 0, 0, 15, 15, 0, this.originX, this.originY, 0);
			g.drawImageRegion(LaneBoard.borderImage, 0, 0, 15, 15, 2, this.originX + this.width - 15, this.originY, 0);
			// The top edge uses 15-pixel tiles between the corners, rounded up, and the last tile
			// is placed flush at width-30. For width 125 there are 7 tiles, and the last one sits
			// at 95 instead of 105.
			int rows = (this.width - 30) / 15;
			if ((this.width - 30) % 15 != 0) {
				++rows;
			}

			for (int i = 0; i < rows; ++i) {
				if (i == rows - 1) {
					g.drawImageRegion(LaneBoard.borderImage, 0, 30, 15, 15, 0, this.originX + this.width - 30, this.originY, 0);
				} else {
					g.drawImageRegion(LaneBoard.borderImage, 0, 30, 15, 15, 0, this.originX + (i + 1) * 15, this.originY, 0);
				}
			}

			// The side edges use the same rounding up. For height 100 there are 6 tiles, and the
			// last one sits at height-15.
			int cols = (this.height - 15) / 15;
			if ((this.height - 15) % 15 != 0) {
				++cols;
			}

			for (int i = 0; i < cols; ++i) {
				if (i == cols - 1) {
					g.drawImageRegion(LaneBoard.borderImage, 0, 15, 15, 15, 0, this.originX, this.originY + this.height - 15, 0);
					g.drawImageRegion(LaneBoard.borderImage, 0, 15, 15, 15, 2, this.originX + this.width - 15, this.originY + this.height - 15, 0);
				} else {
					g.drawImageRegion(LaneBoard.borderImage, 0, 15, 15, 15, 0, this.originX, this.originY + (i + 1) * 15, 0);
					g.drawImageRegion(LaneBoard.borderImage, 0, 15, 15, 15, 2, this.originX + this.width - 15, this.originY + (i + 1) * 15, 0);
				}
			}
		} else {
			LaneBoard.borderImage = GameImage.load("/interface/dapnieu_0.png");
		}
		if (LaneBoard.capImage != null) {
			g.drawImageRegion(LaneBoard.capImage, 0, 0, LaneBoard.capImage.getWidth(), LaneBoard.capImage.getHeight(), 0,
					this.originX + this.width / 2, this.originY + 4, 33);
		} else {
			LaneBoard.capImage = GameImage.load("/interface/dapnieu_1.png");
		}
		if (LaneBoard.headerSprite != null) {
			for (int i = 0; i < this.items.size(); ++i) {
				EffectPoint point;
				if ((point = (EffectPoint) this.items.get(i)) != null) {
					int frame = 0;
					// Frame 0 is drawn while the point waits or falls, frame 1 once it has landed.
					if (point.loop) {
						frame = 1;
					}

					LaneBoard.headerSprite.drawFrameFromStart(frame, point.posX, point.posY, 0, 33, g);
					if (!point.loop) {
						GameImage icon = null;
						if (point.offsetX % 2 == 0) {
							if (LaneBoard.evenImage != null) {
								icon = LaneBoard.evenImage;
							} else {
								LaneBoard.evenImage = GameImage.load("/interface/dapnieu_4.png");
							}
						} else if (LaneBoard.oddImage != null) {
							icon = LaneBoard.oddImage;
						} else {
							LaneBoard.oddImage = GameImage.load("/interface/dapnieu_3.png");
						}

						if (icon != null) {
							g.drawImageRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), 0, point.posX, point.posY - 8, 33);
						}

						// The number is replaced by the configured slot label when showLabels is
						// off, and more than five lanes switch to the small font.
						Fonts font = Fonts.defaultFont;
						String label = new StringBuffer(String.valueOf(i + 1)).toString();
						if (!GameCanvas.showLabels) {
							if (i < GameHudScreen.slotLabels.length) {
								label = GameHudScreen.slotLabels[i];
							}

							if (this.items.size() > 5) {
								font = Fonts.smallFont;
							}
						}

						font.drawText(g, label, point.posX, point.posY - 7, 2);
					} else if (point.emitter != null) {
						point.emitter.draw(g);
					}
				}
			}
		} else {
			if (LaneBoard.headerSprite == null) {
				LaneBoard.headerSprite = new AnimFrame(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
			}
		}

	}

	/**
	 * Dropping the cached images makes render reload them on its next calls.
	 */
	public static void clearStatics() {
		LaneBoard.mode = 0;
		LaneBoard.deadline = 0L;
		LaneBoard.borderImage = null;
		LaneBoard.capImage = null;
		LaneBoard.oddImage = null;
		LaneBoard.evenImage = null;
		LaneBoard.headerSprite = null;
	}
}

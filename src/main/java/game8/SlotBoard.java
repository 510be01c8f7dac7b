/*
 * Builds a framed board of numbered cells in which revealed cells fall with growing speed, land on
 * the board's bottom edge and then hand off to an attached ChaseActor that later flies toward its
 * target. The constructor lays out the cells, attachHandler and setLocked feed in actors and
 * reveal cells, and update and render run each frame. Shared static state links the board to
 * GameScreen's pet buttons, alert flag and dialog, and reset() restores these once every cell has
 * finished.
 */
package game8;

public final class SlotBoard {
	private int x;
	private int y;
	private int width;
	private int height;
	private int cellWidth;
	private int numCells;
	private int resetCounter;
	private ItemList slotList;
	private boolean done;
	public static long showDeadline;
	private static GameImage frameImg;
	private static GameImage headerImg;
	private static GameImage oddCellImg;
	private static GameImage evenCellImg;
	public static FrameSprite cellSprite;
	public static byte phase;

	public static void cinitclone() {
		phase = 57;
	}

	/**
	 * Geometry example: three cells with centerX 120 give width 3*40+5 = 125 and x = 120-62 = 58,
	 * and cell i is centred at x+22+40*i, so the first sits at 80.
	 */
	public SlotBoard(int centerX, int bottomY, int cellCount) {
		int index;
		ButtonView button;
		// Re-enables every pet button. Update disables each one as its cell finishes, which is why
		// the cell count is expected not to exceed petButtons.length.
		for (index = 0; index < GameScreen.petButtons.length; index++) {
			button = GameScreen.petButtons[index];
			boolean disabled = false;
			ButtonView same = button;
			button.disabled = disabled;
		}

		this.numCells = cellCount;
		this.cellWidth = 40;
		this.width = this.numCells * this.cellWidth + 5;
		this.x = centerX - this.width / 2;
		this.height = 100;
		this.y = bottomY - this.height;
		this.slotList = new ItemList("vecJar");

		for (index = 0; index < this.numCells; ++index) {
			Sprite slot = new Sprite();
			slot.textY = MathUtil.randomInt(5);
			if (slot.textY % 2 == 0) {
				slot.y = this.y + 41;
			} else {
				slot.y = this.y + 33;
			}

			slot.x = this.x + (this.cellWidth - 10) / 2 + this.cellWidth * index - 3 + 10;
			slot.visible = false;
			slot.done = false;
			// colorIndex acts as a per-cell delay: update only starts the fall once age exceeds
			// it.
			slot.colorIndex = MathUtil.randomInt(15);
			slot.phase = -1;
			this.slotList.add(slot);
		}

		this.done = false;
		// Alerts stay hidden until 1500 ms after construction.
		showDeadline = GameScreen2.frameTimeMillis + 1500L;
		this.resetCounter = 0;
	}

	/**
	 * Only hidden cells accept an actor, and it spawns at the cell's x on the board's bottom edge,
	 * where the cell will land.
	 */
	public final void attachHandler(short index, ChaseActor actor, GameEntity target) {
		Sprite slot = (Sprite)this.slotList.get(index);
		if (slot != null && !slot.visible) {
			actor.setSpawnPosition(slot.x, this.y + this.height);
			slot.effect = actor;
			slot.target = target;
		}

	}

	/**
	 * The locked flag belongs to the whole board. While it is set, an actor reaching hasBuff
	 * reveals every other hidden cell.
	 */
	public final void setLocked(int index, boolean locked) {
		Sprite slot = (Sprite)this.slotList.get(index);
		if (slot != null && !slot.visible) {
			slot.visible = true;
		}

		this.done = locked;
	}

	public static void reset() {
		GameCanvas.pointer.active = false;
		GameScreen.showAlerts = true;
		if (GameScreen.dialog != null) {
			GameScreen.dialog = null;
		}

		for(int index = 0; index < GameScreen.petButtons.length; ++index) {
			ButtonView button = GameScreen.petButtons[index];
			boolean disabled = false;
			ButtonView same = button;
			button.disabled = disabled;
		}

	}

	public final void update() {
		int index;
		if (showDeadline != -1L) {
			if (GameScreen2.frameTimeMillis - showDeadline > 0L) {
				GameScreen.showAlerts = true;
			} else {
				GameScreen.showAlerts = false;
			}

			// alerts stay hidden while the pointer is over the board or the board is locked
			if (GameCanvas.pointer.pointerX < this.x - 20 || GameCanvas.pointer.pointerX > this.x + this.width + 20 || this.done) {
				GameScreen.showAlerts = false;
			}
		}

		int finishedCount = 0;
		index = 0;

		while (true) {
			while (index < this.slotList.size()) {
				Sprite slot = (Sprite)this.slotList.get(index);
				if (slot != null) {
					if (slot.visible) {
						// Once age passes the delay, dy grows by one per frame, so the cell moves
						// 1, 2, 3... pixels: 6 pixels after three frames. It is then clamped to
						// the bottom edge, where it is marked done.
						++slot.age;
						if (slot.age > slot.colorIndex) {
							++slot.dy;
							slot.y += slot.dy;
							if (slot.y >= this.y + this.height) {
								slot.y = this.y + this.height;
								if (!slot.done) {
									slot.done = true;
								}
							}
						}
					}

					if (slot.done) {
						if (slot.effect != null) {
							slot.effect.update();
							// When the actor stops moving, phase records the age at which it
							// stopped. Twenty frames later it is pointed at the target with an
							// upward speed. flagged ensures this launch happens only once.
							if (slot.effect.velX == 0 && slot.effect.velY == 0) {
								if (slot.phase == -1) {
									slot.phase = slot.age;
								} else if (slot.age - slot.phase > 20 && !slot.effect.flagged) {
									if (slot.target != null) {
										slot.effect.followTarget = slot.target;
										slot.effect.velY = -10;
									}

									slot.effect.flagged = true;
								}
							}

							if (slot.effect.hasBuff) {
								slot.effect = null;
								int other;
								if (this.done) {
									for(other = 0; other < this.slotList.size(); ++other) {
										Sprite otherSlot = (Sprite)this.slotList.get(other);
										if (otherSlot != null && !otherSlot.visible) {
											otherSlot.visible = true;
										}
									}
								}
							}
						}

						// finishedCount grows during the pass, so the completion check below only
						// succeeds at the last finished cell. Index is used directly into
						// petButtons.
						if (slot.effect == null) {
							++finishedCount;
							ButtonView button = GameScreen.petButtons[index];
							boolean disabled = true;
							ButtonView same = button;
							button.disabled = disabled;
						}

						if (finishedCount >= this.slotList.size()) {
							// After more than 20 frames with every cell finished, reset() runs,
							// and it runs again on each later frame because the counter is never
							// cleared here.
							++this.resetCounter;
							if (this.resetCounter > 20) {
								reset();
							}
						}
					}
				}

				++index;
			}

			return;
		}
	}

	public final void render(ScaledGraphics g) {
		int count;
		int index;
		if (frameImg != null) {
			g.drawRegion(frameImg, 0, 0, 15, 15, 0, this.x, this.y, 0);
			g.drawRegion(frameImg, 0, 0, 15, 15, 2, this.x + this.width - 15, this.y, 0);
			// Edge tiles are 15 px. The count is rounded up and the last tile is pinned flush with
			// the right corner. Width 125 gives 95/15 = 6 rem 5, so 7 tiles, the last at x+95,
			// ending where the corner starts.
			count = (this.width - 30) / 15;
			if ((this.width - 30) % 15 != 0) {
				++count;
			}

			for(index = 0; index < count; ++index) {
				if (index == count - 1) {
					g.drawRegion(frameImg, 0, 30, 15, 15, 0, this.x + this.width - 30, this.y, 0);
				} else {
					g.drawRegion(frameImg, 0, 30, 15, 15, 0, this.x + (index + 1) * 15, this.y, 0);
				}
			}

			// Height 100 gives 85/15 = 5 rem 10, so 6 side tiles, the last pinned at y+85 so the
			// bottom is covered.
			count = (this.height - 15) / 15;
			if ((this.height - 15) % 15 != 0) {
				++count;
			}

			for(index = 0; index < count; ++index) {
				if (index == count - 1) {
					g.drawRegion(frameImg, 0, 15, 15, 15, 0, this.x, this.y + this.height - 15, 0);
					g.drawRegion(frameImg, 0, 15, 15, 15, 2, this.x + this.width - 15, this.y + this.height - 15, 0);
				} else {
					g.drawRegion(frameImg, 0, 15, 15, 15, 0, this.x, this.y + (index + 1) * 15, 0);
					g.drawRegion(frameImg, 0, 15, 15, 15, 2, this.x + this.width - 15, this.y + (index + 1) * 15, 0);
				}
			}
		} else {
			// Images load lazily. The frame that triggers a load draws nothing for that part.
			frameImg = GameImage.loadImage("/interface/dapnieu_0.png");
		}

		if (headerImg != null) {
			g.drawRegion(headerImg, 0, 0, headerImg.getWidth(), headerImg.getHeight(), 0, this.x + this.width / 2, this.y + 4, 33);
		} else {
			headerImg = GameImage.loadImage("/interface/dapnieu_1.png");
		}

		if (cellSprite != null) {
			for(count = 0; count < this.slotList.size(); ++count) {
				Sprite slot = (Sprite)this.slotList.get(count);
				if (slot != null) {
					int frame = 0;
					// Sprite frame 1 marks a landed cell. Only cells that have not landed show the
					// parity-chosen cap image and a label.
					if (slot.done) {
						frame = 1;
					}

					cellSprite.drawFrameNoOffset(frame, slot.x, slot.y, 0, 33, g);
					GameImage cellImg;
					if (!slot.done) {
						cellImg = null;
						if (slot.textY % 2 == 0) {
							if (evenCellImg != null) {
								cellImg = evenCellImg;
							} else {
								evenCellImg = GameImage.loadImage("/interface/dapnieu_4.png");
							}
						} else if (oddCellImg != null) {
							cellImg = oddCellImg;
						} else {
							oddCellImg = GameImage.loadImage("/interface/dapnieu_3.png");
						}

						if (cellImg != null) {
							g.drawRegion(cellImg, 0, 0, cellImg.getWidth(), cellImg.getHeight(), 0, slot.x, slot.y - 8, 33);
						}

						Font font = Font.defaultFont;
						// The label defaults to the 1-based cell number. When useLabels is false,
						// it comes from slotLabels where an entry exists, and boards over five
						// cells switch to the small font.
						String label = (new StringBuffer(String.valueOf(count + 1))).toString();
						if (!GameScreen2.useLabels) {
							if (count < GameScreen.slotLabels.length) {
								label = GameScreen.slotLabels[count];
							}

							if (this.slotList.size() > 5) {
								font = Font.smallFont;
							}
						}

						font.draw(g, label, slot.x, slot.y - 7, 2);
					} else if (slot.effect != null) {
						slot.effect.drawOverlay(g);
					}
				}
			}

		} else {
			if (cellSprite == null) {
				cellSprite = new FrameSprite(GameImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
			}

		}
	}

	/**
	 * Dropping the cached images makes the next render reload them.
	 */
	public static void clears() {
		phase = 0;
		showDeadline = 0L;
		frameImg = null;
		headerImg = null;
		oddCellImg = null;
		evenCellImg = null;
		cellSprite = null;
	}

	static {
		Static.regClass(50);
		cinitclone();
	}
}

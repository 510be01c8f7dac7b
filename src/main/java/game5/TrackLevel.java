/*
 * Lays out a row of jars centred horizontally on a point and standing above it, one per lane, then
 * animates and draws them. dropJar reveals a jar; update lets it fall once its random delay has
 * passed, ticks the sprite given by attachActor, hands that sprite to its owner after it rests,
 * and locks the matching item widget when the jar is empty. After every jar has landed empty for
 * more than 20 updates, resetState restores player and touch input. The static deadline keeps
 * touch disabled for 1500 ms after construction, and render loads its images lazily.
 */
package game5;

public final class TrackLevel {
	
	public static byte jarGameTemplateId;
	private int left;
	private int top;
	private int laneWidth;
	private int width;
	private int height;
	private int laneCount;
	private int exitCounter;
	private ObjectList jars;
	private boolean stopAll;
	public static long deadline;
	private static GameImage frameImage;
	private static GameImage titleImage;
	private static GameImage oddIcon;
	private static GameImage evenIcon;
	public static Animation jarAnimation;

	static {
		Static.regClass(50);
		cinitclone();
	}

	public static void cinitclone() {
		jarGameTemplateId = 57;
	}

	/**
	 * Nulls the cached images, so the next render calls load them again before drawing.
	 */
	public static void clears() {
		jarGameTemplateId = 0;
		deadline = 0L;
		frameImage = null;
		titleImage = null;
		oddIcon = null;
		evenIcon = null;
		jarAnimation = null;
	}

	/**
	 * Example with lanes 4: width is 4*40+5 = 165, left is x-82 and top is y-100, so the row's
	 * floor line is y itself.
	 */
	public TrackLevel(int x, int y, int lanes) {		
		
		// update locks one widget per emptied slot, so every widget is unlocked again for the new
		// row.
		for (int i = 0; i < GameInfoScreen.itemWidgets.length; i++)
			GameInfoScreen.itemWidgets[i].locked = false;
		
		this.laneCount = lanes;
		this.laneWidth = 40;
		this.width = this.laneCount * this.laneWidth + 5;
		this.left = x - this.width / 2;
		this.height = 100;
		this.top = y - this.height;
		this.jars = new ObjectList("vecJar");
		
		for (int i = 0; i < this.laneCount; ++i) {
			MovingObject jar;
			(jar = new MovingObject()).colorValue = Utils.nextInt(5);
			// Colour parity picks both the start height and, in render, the icon.
			if (jar.colorValue % 2 == 0) {
				jar.posY = this.top + 41;
			} else {
				jar.posY = this.top + 33;
			}
			// This reduces to left+22+40*i, so with lanes 4 the jars sit at left+22, 62, 102 and
			// 142.
			jar.posX = this.left + (this.laneWidth - 10) / 2
					+ this.laneWidth * i - 3 + 10;
			jar.visible = false;
			jar.finished = false;
			// Number of visible updates the jar waits before it starts to fall.
			jar.scale = Utils.nextInt(15);
			// -1 means the attached sprite has not yet come to rest.
			jar.spin = -1;
			this.jars.add(jar);
		}
		
		this.stopAll = false;
		deadline = GameCanvas.lastFrameTime + 1500L;		
		this.exitCounter = 0;
	}

	public final void attachActor(short index, DroppedItem monster,
			Creature owner) {
		MovingObject jar;
		if ((jar = (MovingObject) this.jars.get(index)) != null
				&& !jar.visible) {
			// Only a hidden jar takes a sprite; the sprite starts at the jar's x on the floor
			// line.
			monster.setPosition(jar.posX, this.top + this.height);
			jar.sprite = monster;
			jar.actor = owner;
		}
	}

	public final void dropJar(int index, boolean stop) {
		MovingObject jar;
		if ((jar = (MovingObject) this.jars.get(index)) != null
				&& !jar.visible) {
			jar.visible = true;
		}

		// Set even when the jar was missing or already visible; when true, touch stays off and a
		// silenced sprite later reveals every jar.
		this.stopAll = stop;
	}

	public static void resetState() {
		WorldScreen.player.waiting = false;
		GameInfoScreen.touchEnabled = true;
		if (GameInfoScreen.painter != null)
			GameInfoScreen.painter = null;

		for (int i = 0; i < GameInfoScreen.itemWidgets.length; i++)
			GameInfoScreen.itemWidgets[i].locked = false;
	}

	public final void update() {
		int emptyCount = 0;
		MovingObject jar;
		int slot;
		// A deadline of -1 skips all touch gating here.
		if (deadline != -1L) {
			if (GameCanvas.lastFrameTime - deadline > 0L) {
				GameInfoScreen.touchEnabled = true;
			} else {
				GameInfoScreen.touchEnabled = false;
			}

			// touch is disabled while the player stands outside the jar row
			if (WorldScreen.player.posX < this.left - 20
					|| WorldScreen.player.posX > this.left
							+ this.width + 20 || this.stopAll) {
				GameInfoScreen.touchEnabled = false;
			}
		}

		for (slot = 0; slot < this.jars.size(); ++slot) {
			if ((jar = (MovingObject) this.jars.get(slot)) != null) {
				if (jar.visible) {					
					jar.age++;
					// Example with scale 3: falling starts on the fourth visible update, and velY
					// grows by one each update, so posY moves by 1, 3, 6, 10 in total until
					// clamped to the floor.
					if (jar.age > jar.scale) {
						jar.velY++;
						jar.posY += jar.velY;
						if (jar.posY >= this.top + this.height) {
							jar.posY = this.top + this.height;
							if (!jar.finished) {
								jar.finished = true;
							}
						}
					}
				}

				if (jar.finished) {
					if (jar.sprite != null) {								
						jar.sprite.updateTimer();
						if (jar.sprite.velX == 0
								&& jar.sprite.velY == 0) {
							// spin records the age at which the sprite first came to rest; after
							// 20 more updates it is released once, and following keeps this from
							// repeating.
							if (jar.spin == -1) {
								jar.spin = jar.age;
							} else if (jar.age - jar.spin > 20
									&& !jar.sprite.following) {
								if (jar.actor != null) {
									jar.sprite.owner = jar.actor;
									jar.sprite.velY = -10;
								}
								jar.sprite.following = true;
							}
						}

						if (jar.sprite.isSilenced) {							
							jar.sprite = null;
							if (this.stopAll) {
								TrackLevel self = this;

								for (int k = 0; k < self.jars
										.size(); ++k) {
									MovingObject other;
									if ((other = (MovingObject) self.jars
											.get(k)) != null && !other.visible) {
										other.visible = true;
									}
								}
							}
						}
					}

					// Only landed jars with no sprite count, and the widget index is the slot, so
					// itemWidgets needs at least as many entries as there are jars.
					if (jar.sprite == null) {						
						++emptyCount;
						GameInfoScreen.itemWidgets[slot].locked = true;
					}

					// emptyCount can reach the jar count only on the last slot, so exitCounter
					// rises at most once per update; past 20, resetState runs again on every
					// update.
					if (emptyCount >= this.jars.size()) {						
						++this.exitCounter;
						if (this.exitCounter > 20) {
							resetState();
						}
					}
				}
			}
		}
	}

	public final void render(ScaledGraphics g) {
		int index;
		int frame;
		if (frameImage != null) {
			g.drawRegion(frameImage, 0, 0, 15, 15, 0, this.left,
					this.top, 0);
			g.drawRegion(frameImage, 0, 0, 15, 15, 2,
					this.left + this.width - 15, this.top, 0);

			// Example with width 165: (165-30)/15 gives 9 top tiles; when there is a remainder,
			// the last tile is pinned at left+width-30 so it meets the right corner.
			index = (this.width - 30) / 15;
			if ((this.width - 30) % 15 != 0) {
				++index;
			}

			int count;
			for (count = 0; count < index; ++count) {
				if (count == index - 1) {
					g.drawRegion(frameImage, 0, 30, 15, 15, 0,
							this.left + this.width - 30, this.top,
							0);
				} else {
					g.drawRegion(frameImage, 0, 30, 15, 15, 0,
							this.left + (count + 1) * 15, this.top, 0);
				}
			}

			// Example with height 100: 85/15 is 5 with remainder 10, so 6 side tiles, the last
			// pinned at top+85.
			count = (this.height - 15) / 15;
			if ((this.height - 15) % 15 != 0) {
				++count;
			}

			for (frame = 0; frame < count; ++frame) {
				if (frame == count - 1) {
					g.drawRegion(frameImage, 0, 15, 15, 15, 0,
							this.left, this.top + this.height - 15, 0);
					g.drawRegion(frameImage, 0, 15, 15, 15, 2,
							this.left + this.width - 15,
							this.top + this.height - 15, 0);
				} else {
					g.drawRegion(frameImage, 0, 15, 15, 15, 0,
							this.left, this.top + (frame + 1) * 15, 0);
					g.drawRegion(frameImage, 0, 15, 15, 15, 2,
							this.left + this.width - 15,
							this.top + (frame + 1) * 15, 0);
				}
			}

		} else {
			// Nothing is drawn on the frame that loads the image; the frame shows from the next
			// call.
			frameImage = GameImage
					.load("/interface/dapnieu_0.png");
		}

		if (titleImage != null) {
			g.drawRegion(titleImage, 0, 0,
					titleImage.getWidth(), titleImage.getHeight(), 0,
					this.left + this.width / 2, this.top + 4, 33);
		} else {
			titleImage = GameImage
					.load("/interface/dapnieu_1.png");
		}

		if (jarAnimation != null) {
			MovingObject jar;
			for (index = 0; index < this.jars.size(); ++index) {
				if ((jar = (MovingObject) this.jars.get(index)) != null) {					
					// Frame 0 is drawn while the jar is up or falling, frame 1 once it has landed.
					frame = 0;
					if (jar.finished) {
						frame = 1;
					}

					jarAnimation.drawFrameFromStart(frame, jar.posX,
							jar.posY, 0, 33, g);
					if (!jar.finished) {
						GameImage icon = null;
						if (jar.colorValue % 2 == 0) {
							if (evenIcon != null) {
								icon = evenIcon;
							} else {
								evenIcon = GameImage
										.load("/interface/dapnieu_4.png");
							}
						} else if (oddIcon != null) {
							icon = oddIcon;
						} else {
							oddIcon = GameImage
									.load("/interface/dapnieu_3.png");
						}

						if (icon != null) {
							g.drawRegion(icon, 0, 0,
									icon.getWidth(), icon.getHeight(), 0,
									jar.posX, jar.posY - 8, 33);
						}

						Font font = Font.defaultFont;

						// Touch devices show the 1-based lane number; without a pointer,
						// slotLabels replaces it where available, in the small font when there are
						// more than 5 jars.
						String label = (new StringBuffer(String
								.valueOf(index + 1))).toString();
						if (!GameCanvas.hasPointer) {
							if (index < GameInfoScreen.slotLabels.length) {
								label = GameInfoScreen.slotLabels[index];
							}

							if (this.jars.size() > 5) {
								font = Font.smallFont;
							}
						}

						font.drawString(g, label, jar.posX,
								jar.posY - 7, 2);
					} else if (jar.sprite != null) {
						jar.sprite.renderOverlay(g);
					}
				}
			}
		} else if (jarAnimation == null) {
			jarAnimation = new Animation(GameImage
					.load("/interface/dapnieu_2.png"), 21, 11);
		}
	}

}

/*
 * Shows a row of jars above a bottom edge, drops them under gravity, and lets each jar's attached
 * companion go after a target once it lands. When every jar is empty, the board closes and hands
 * control back to the HUD. The constructor lays out the slots. placeCompanion and dropJar arm and
 * release jars, update advances the fall and companion logic once per frame, and paint draws
 * everything, loading images lazily. The static unlockTime is shared with the HUD panel gating
 * done in update.
 */
package game4;

public final class JarBoard
{
	public static byte classTag;
	private int left;
	private int top;
	private int width;
	private int height;
	private int slotWidth;
	private int jarCount;
	private int finishTicks;
	private ObjectList jars;
	private boolean dropAll;
	// Time from which the HUD panel may be used again; -1 disables the check.
	public static long unlockTime;
	private static GameImage frameImage;
	private static GameImage titleImage;
	private static GameImage jarOddImage;
	private static GameImage jarEvenImage;
	public static FrameSprite jarSprite;

	static  {
		Static.regClass(50);
		cinitclone();
	}

	public static void cinitclone() {
		classTag = 57;
	}

	/**
	 * Clears the inactive flag on every skill button, because update later marks a button inactive
	 * per emptied slot.
	 */
	public JarBoard(int centerX, int bottomY, int count) {
		for(int kt_x = 0; kt_x < HudScreen.skillButtons.length; ++kt_x) {
			SkillButton button = HudScreen.skillButtons[kt_x];
			button.inactive = false;
		}

		this.jarCount = count;
		this.slotWidth = 40;
		// With count 3 the width is 3*40+5 = 125, so left = centerX - 62.
		this.width = this.jarCount * this.slotWidth + 5;
		this.left = centerX - this.width / 2;
		this.height = 100;
		this.top = bottomY - this.height;
		this.jars = new ObjectList("vecJar");

		for(int slot = 0; slot < this.jarCount; ++slot) {
			Particle particle;
			(particle = new Particle()).weight = MathUtil.random(5);
			if(particle.weight % 2 == 0) {
				particle.posY = this.top + 41;
			} else {
				particle.posY = this.top + 33;
			}

			// Reduces to left + 22 + 40*slot, so with 3 slots the jars sit at left+22, left+62 and
			// left+102.
			particle.posX = this.left + (this.slotWidth - 10) / 2 + this.slotWidth * slot - 3 + 10;
			particle.visible = false;
			particle.flipped = false;
			// The random tint acts as a per-jar delay in ticks before falling starts, which
			// staggers the drops.
			particle.tint = MathUtil.random(15);
			// -1 marks that the companion has not yet come to rest; update later stores the tick
			// it stopped in this field.
			particle.hitPoints = -1;
			this.jars.add(particle);
		}

		this.dropAll = false;
		// Keeps the HUD panel disabled for 1.5 seconds after the board opens.
		unlockTime = GameCanvas.frameTimeMillis + 1500L;
		this.finishTicks = 0;
	}

	/**
	 * A companion is attached only while the jar has not been dropped, and it is placed at the
	 * board's bottom edge.
	 */
	public final void placeCompanion(short slot, Companion companion, Actor target) {
		Particle jar;
		if((jar = (Particle)this.jars.get(slot)) != null) {
			if(!jar.visible) {
				companion.setPosition(jar.posX, this.top + this.height);
				jar.effect = companion;
				jar.target = target;
			}

		}
	}

	public final void dropJar(int slot, boolean dropAll) {
		Particle jar;
		if((jar = (Particle)this.jars.get(slot)) != null) {
			if(!jar.visible) {
				jar.visible = true;
			}
		}

		this.dropAll = dropAll;
	}

	public static void close() {
		GameScreen.mainChar.busy = false;
		HudScreen.panelEnabled = true;
		if(HudScreen.overlay != null) {
			HudScreen.overlay = null;
		}

		for(int index = 0; index < HudScreen.skillButtons.length; ++index) {
			SkillButton button = HudScreen.skillButtons[index];
			button.inactive = false;
		}

	}

	/**
	 * The panel is usable only after unlockTime has passed, while the main character is within 20
	 * px of the board, and while dropAll is not set.
	 */
	public final void update() {
		if(unlockTime != -1L) {
			if(GameCanvas.frameTimeMillis - unlockTime > 0L) {
				HudScreen.panelEnabled = true;
			} else {
				HudScreen.panelEnabled = false;
			}

			if(GameScreen.mainChar.posX < this.left - 20 || GameScreen.mainChar.posX > this.left + this.width + 20 || this.dropAll) {
				HudScreen.panelEnabled = false;
			}
		}

		int emptied = 0;

		for(int slot = 0; slot < this.jars.size(); ++slot) {
			Particle jar;
			if((jar = (Particle)this.jars.get(slot)) != null) {
				if(jar.visible) {
					++jar.age;
					// velocityY grows by one each tick, so the jar falls 1, 2, 3 … px per frame
					// until it is clamped at the bottom edge and flipped.
					if(jar.age > jar.tint) {
						++jar.velocityY;
						jar.posY += jar.velocityY;
						if(jar.posY >= this.top + this.height) {
							jar.posY = this.top + this.height;
							if(!jar.flipped) {
								jar.flipped = true;
							}
						}
					}
				}

				if(jar.flipped) {
					if(jar.effect != null) {
						jar.effect.update();
						if(jar.effect.velocityX == 0 && jar.effect.velocityY == 0) {
							// The companion chases only after resting for more than 20 ticks,
							// measured from the age first seen at rest.
							if(jar.hitPoints == -1) {
								jar.hitPoints = jar.age;
							} else if(jar.age - jar.hitPoints > 20 && !jar.effect.chasing) {
								if(jar.target != null) {
									jar.effect.target = jar.target;
									jar.effect.velocityY = -10;
								}

								jar.effect.chasing = true;
							}
						}

						if(jar.effect.finished) {
							jar.effect = null;
							// Once any companion finishes while in drop-all mode, every jar that
							// has not yet fallen starts falling.
							if(this.dropAll) {
								JarBoard board = this;

								for(int other = 0; other < board.jars.size(); ++other) {
									Particle otherJar;
									if((otherJar = (Particle)board.jars.get(other)) != null && !otherJar.visible) {
										otherJar.visible = true;
									}
								}
							}
						}
					}

					if(jar.effect == null) {
						++emptied;
						// Indexes skillButtons by slot, so the board expects no more jars than
						// there are buttons.
						SkillButton button = HudScreen.skillButtons[slot];
						button.inactive = true;
					}

					// The count reaches the jar total only when every landed jar is empty. After
					// more than 20 such frames the board closes.
					if(emptied >= this.jars.size()) {
						++this.finishTicks;
						if(this.finishTicks > 20) {
							close();
						}
					}
				}
			}
		}
	}

	public final void paint(ScaledGraphics g) {
		if(frameImage != null) {
			g.drawRegion(frameImage, 0, 0, 15, 15, 0, this.left, this.top, 0);
			g.drawRegion(frameImage, 0, 0, 15, 15, 2, this.left + this.width - 15, this.top, 0);
			// Rounds up to cover the width. For width 125: 95/15 = 6 rem 5 → 7 tiles, and the last
			// tile is pulled back to left+95 so it overlaps instead of overrunning.
			int columns = (this.width - 30) / 15;
			if((this.width - 30) % 15 != 0) {
				++columns;
			}

			for(int column = 0; column < columns; ++column) {
				if(column == columns - 1) {
					g.drawRegion(frameImage, 0, 30, 15, 15, 0, this.left + this.width - 30, this.top, 0);
				} else {
					g.drawRegion(frameImage, 0, 30, 15, 15, 0, this.left + (column + 1) * 15, this.top, 0);
				}
			}

			// For height 100: 85/15 = 5 rem 10 → 6 rows, and the last row is anchored at top+85.
			int rows = (this.height - 15) / 15;
			if((this.height - 15) % 15 != 0) {
				++rows;
			}

			for(int row = 0; row < rows; ++row) {
				if(row == rows - 1) {
					g.drawRegion(frameImage, 0, 15, 15, 15, 0, this.left, this.top + this.height - 15, 0);
					g.drawRegion(frameImage, 0, 15, 15, 15, 2, this.left + this.width - 15, this.top + this.height - 15, 0);
				} else {
					g.drawRegion(frameImage, 0, 15, 15, 15, 0, this.left, this.top + (row + 1) * 15, 0);
					g.drawRegion(frameImage, 0, 15, 15, 15, 2, this.left + this.width - 15, this.top + (row + 1) * 15, 0);
				}
			}
		} else {
			frameImage = GameImage.load("/interface/dapnieu_0.png");
		}

		if(titleImage != null) {
			g.drawRegion(titleImage, 0, 0, titleImage.getWidth(), titleImage.getHeight(), 0, this.left + this.width / 2, this.top + 4, 33);
		} else {
			titleImage = GameImage.load("/interface/dapnieu_1.png");
		}

		if(jarSprite != null) {
			for(int slot = 0; slot < this.jars.size(); ++slot) {
				Particle jar;
				if((jar = (Particle)this.jars.get(slot)) != null) {
					int frame = 0;
					// Frame 1 of the jar sprite is the landed jar; frame 0 is the jar still
					// standing.
					if(jar.flipped) {
						frame = 1;
					}

					jarSprite.drawFrameFromStart(frame, jar.posX, jar.posY, 0, 33, g);
					if(!jar.flipped) {
						GameImage image = null;
						if(jar.weight % 2 == 0) {
							if(jarEvenImage != null) {
								image = jarEvenImage;
							} else {
								jarEvenImage = GameImage.load("/interface/dapnieu_4.png");
							}
						} else if(jarOddImage != null) {
							image = jarOddImage;
						} else {
							jarOddImage = GameImage.load("/interface/dapnieu_3.png");
						}

						if(image != null) {
							g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, jar.posX, jar.posY - 8, 33);
						}

						Fonts font = Fonts.normal;
						String label = new StringBuffer(String.valueOf(slot + 1)).toString();
						// Without pointer input, the label shows the slot's key name instead of
						// its number, and more than 5 jars switch to the small font.
						if(!GameCanvas.hasPointerEvents) {
							if(slot < HudScreen.slotKeyLabels.length) {
								label = HudScreen.slotKeyLabels[slot];
							}

							if(this.jars.size() > 5) {
								font = Fonts.small;
							}
						}

						font.drawString(g, label, jar.posX, jar.posY - 7, 2);
					} else if(jar.effect != null) {
						jar.effect.paint(g);
					}
				}
			}
		} else if(jarSprite == null) {
			jarSprite = new FrameSprite(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
		}

	}

	/**
	 * Resets all statics so that every image reloads on the next paint.
	 */
	public static void clears() {
		classTag = 0;
		unlockTime = 0L;
		frameImage = null;
		titleImage = null;
		jarOddImage = null;
		jarEvenImage = null;
		jarSprite = null;
	}
}

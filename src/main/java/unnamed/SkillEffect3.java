/*
 * Holds the position, timing and lookup tables for one skill effect and provides the helpers that
 * aim it, move it and draw it. Aiming methods (setTarget, setParticleTarget, setVelocity,
 * initAngle) store a per-tick velocity or a fixed-point heading. The movers (advance, moveTo,
 * moveTowardPoint, homeTowardTarget) then use it, and the particle variants do the same work on
 * SpriteEffect fields instead of this object. buildPath and drawPath create and flicker a jagged
 * line with side branches, and initArc and initRing precompute points on a half circle or a full
 * circle. fireNext walks fireObjects in order, re-aiming at each entry's character. Only advance
 * increments tick, so callers of the other movers must advance time themselves.
 */
package unnamed;

public class SkillEffect3 {

	public int frameIndex = -1;
	public int facing;
	public boolean done = false;
	public int startTick;
	public int endTick;
	/**
	 * Direction index produced by stepForDistance, not degrees; moveTowardPoint sets it from the
	 * owner's facing during the start delay and from baseAngle afterwards.
	 */
	public int angle;
	/**
	 * Always the other of the two facing values (0 or 2) whenever setTarget, setVelocity or
	 * initArc sets facing.
	 */
	public int facingOpposite;
	/**
	 * Step limit for homing: setParticleTarget stores its step count here, and homeTowardTarget
	 * jumps tick to this value to mark the effect as finished.
	 */
	public int spawnCount;
	/**
	 * Read for its facing while a start delay runs, and used as the first prevTarget by fireNext.
	 */
	public Character owner;
	public Character target;
	public Character anchor;
	public int rotation = 0;
	/**
	 * Pixels per tick for setTarget; initArc reuses it as the arc point count (5, 10 or 15).
	 */
	public int speed;
	/**
	 * Character of the previous hop; fireNext reads its facing for the next hop's targetAngle.
	 */
	private Character prevTarget;
	/**
	 * Copy of the direction index computed by setTarget, restored into angle by moveTowardPoint
	 * once the delay has passed.
	 */
	public int baseAngle;
	public int targetAngle;
	public int startX;
	/**
	 * Main line points from buildPath, stored in thousandths of a pixel; drawPath divides by 1000
	 * when drawing.
	 */
	public ObjectList pathPoints = new ObjectList("EffectSkill VecEff");
	/**
	 * Branch points from buildPath in the same units; an entry whose x is -1 ends a branch, and
	 * drawPath skips any pair that touches it.
	 */
	public ObjectList subPoints = new ObjectList("EffectSkill VecSubEff");
	/**
	 * ProgressEntry list of hop targets; fireNext reads it by targetIndex, and copyVecEffects
	 * overwrites entries whose character matches.
	 */
	public ObjectList fireObjects = new ObjectList("vec_ObjBeFire");
	/**
	 * Read by stepForDistance at indexes 1 to 23; index 0 is never read because small angles
	 * return early.
	 */
	private byte[] distanceSteps;
	public int pathSpeed = 0;
	/**
	 * Indexed by direction 0..23; drawSprite multiplies it by framesPerDirection to pick the frame
	 * row.
	 */
	public byte[] stepPatternA;
	/**
	 * Indexed by direction 0..23; drawSprite passes it as the fourth argument of drawFrame.
	 */
	public byte[] stepPatternB;
	public short scale;
	/**
	 * Counts homeTowardTarget steps since initAngle reset it; exceeding spawnCount ends homing.
	 */
	private int moveTicks;
	/**
	 * Speed scaled by 256 and narrowed to short in initAngle, so a speed above 127 wraps;
	 * homeTowardTarget adds 3096 while it is below 8192.
	 */
	private int fixedSpeed;
	public boolean looping;
	public int indexX;
	public int indexY;
	public int indexZ;
	public int burstCount;
	public int burstIndex;
	public int frameCount;
	public int frameIndex2;
	public int pathIndex;
	public int segmentCount;
	public int segmentIndex;
	public boolean active;
	public int tick;
	byte[] stepTableA;
	byte[] stepTableB;
	byte[][] stepTableC;
	/**
	 * Anchor latched by drawOrbit on first use; a zero in either coordinate means it is not set
	 * yet and will be taken from the next call.
	 */
	private int orbitX;
	private int orbitY;
	/**
	 * Per-tick displacement added to posX by advance, moveTo and moveTowardPoint; snapping to the
	 * target resets it to 0.
	 */
	public int velX;
	public int velY;
	public int orbitRadius;
	int delayX;
	int delayY;
	/**
	 * Next fireObjects index fireNext will aim at; it starts at 0 and grows by one per call.
	 */
	public int targetIndex;
	private int arcCenterX;
	public int arcCenterY;
	private int arcStartAngle;
	private int arcStep;
	private int arcCount;
	/**
	 * Set to +1 or -1 by initArc and multiplied into each angle step by both initArc and initRing;
	 * it stays 0 until initArc runs.
	 */
	private int arcDirection;
	/**
	 * Arc points from initArc, one per point in arcCount, in the same order the angle was stepped.
	 */
	public int[] arcXs;
	public int[] arcYs;
	private int ringRadius;
	private int ringCenterX;
	private int ringCenterY;
	private int ringStartAngle;
	private int ringStep;
	private int ringCount;
	/**
	 * Ring points from initRing, one per requested count.
	 */
	public int[] ringXs;
	public int[] ringYs;
	public boolean started;
	public int spareX;
	public int spareY;
	public int spareZ;
	public boolean finished = false;
	public int deltaX;
	public int deltaY;
	/**
	 * Travel direction in degrees for homeTowardTarget, turned at most 15 degrees per call.
	 */
	public int heading;
	/**
	 * Half the distance between the arc endpoints, used as the arc radius.
	 */
	private int radius;
	/**
	 * Aim point remembered by setTarget, mid-height of the character, so a later call with a null
	 * character keeps flying toward it.
	 */
	public int lastTargetX;
	public int lastTargetY;
	/**
	 * One-shot flag: moveTowardPoint spawns its hit effect at its own position only while this is
	 * true, then clears it.
	 */
	public boolean effectPending;
	public int posX;
	public int posY;
	public int pathLength;
	public AnimatedSprite spriteA;
	public boolean hidden;
	public int lifetime;
	public AnimatedSprite spriteB;
	public AnimatedSprite spriteC;
	public int unitStep;
	public int stepCount;
	public int unitsMoved;

	/**
	 * Fills the fixed lookup tables. distanceSteps and both step patterns have 24 slots, so any
	 * direction index given to drawSprite must stay within 0..23; slots that are not written keep
	 * Java's default of 0.
	 */
	public SkillEffect3() {
		byte b2 = 24;
		this.distanceSteps = new byte[b2];
		this.distanceSteps[0] = 12;
		this.distanceSteps[1] = 11;
		this.distanceSteps[2] = 10;
		this.distanceSteps[3] = 9;
		this.distanceSteps[4] = 8;
		this.distanceSteps[5] = 7;
		this.distanceSteps[6] = 6;
		this.distanceSteps[7] = 5;
		this.distanceSteps[8] = 4;
		this.distanceSteps[9] = 3;
		this.distanceSteps[10] = 2;
		this.distanceSteps[11] = 1;
		this.distanceSteps[13] = 23;
		this.distanceSteps[14] = 22;
		this.distanceSteps[15] = 21;
		this.distanceSteps[16] = 20;
		this.distanceSteps[17] = 19;
		this.distanceSteps[18] = 18;
		this.distanceSteps[19] = 17;
		this.distanceSteps[20] = 16;
		this.distanceSteps[21] = 15;
		this.distanceSteps[22] = 14;
		this.distanceSteps[23] = 13;
		b2 = 24;
		this.stepPatternA = new byte[b2];
		this.stepPatternA[2] = 2;
		this.stepPatternA[3] = 1;
		this.stepPatternA[4] = 1;
		this.stepPatternA[5] = 2;
		this.stepPatternA[8] = 2;
		this.stepPatternA[9] = 1;
		this.stepPatternA[10] = 1;
		this.stepPatternA[11] = 2;
		this.stepPatternA[14] = 2;
		this.stepPatternA[15] = 1;
		this.stepPatternA[16] = 1;
		this.stepPatternA[17] = 2;
		this.stepPatternA[20] = 2;
		this.stepPatternA[21] = 1;
		this.stepPatternA[22] = 1;
		this.stepPatternA[23] = 2;
		b2 = 24;
		this.stepPatternB = new byte[b2];
		this.stepPatternB[0] = 2;
		this.stepPatternB[1] = 2;
		this.stepPatternB[2] = 3;
		this.stepPatternB[3] = 3;
		this.stepPatternB[4] = 3;
		this.stepPatternB[5] = 4;
		this.stepPatternB[6] = 5;
		this.stepPatternB[7] = 5;
		this.stepPatternB[8] = 5;
		this.stepPatternB[9] = 5;
		this.stepPatternB[10] = 5;
		this.stepPatternB[11] = 1;
		this.stepPatternB[17] = 7;
		this.stepPatternB[18] = 6;
		this.stepPatternB[19] = 6;
		this.stepPatternB[20] = 6;
		this.stepPatternB[21] = 6;
		this.stepPatternB[22] = 6;
		this.stepPatternB[23] = 2;
		this.moveTicks = 0;
		this.burstCount = 0;
		this.burstIndex = 0;
		b2 = 8;
		this.stepTableA = new byte[b2];
		this.stepTableA[2] = 5;
		this.stepTableA[3] = 5;
		this.stepTableA[4] = 3;
		this.stepTableA[5] = 3;
		this.stepTableA[6] = 6;
		this.stepTableA[7] = 6;
		b2 = (byte)8;
		byte[] arr = this.stepTableB = new byte[b2];
		arr[0] = 2;
		arr[1] = 2;
		arr[2] = 4;
		arr[3] = 4;
		arr[4] = 1;
		arr[5] = 1;
		arr[6] = 7;
		arr[7] = 7;
		b2 = 8;
		this.stepTableC = new byte[b2][];
		this.stepTableC[0] = new byte[2];
		this.stepTableC[1] = new byte[2];
		this.stepTableC[1][1] = 7;
		this.stepTableC[2] = new byte[2];
		this.stepTableC[2][0] = -12;
		this.stepTableC[3] = new byte[]{-12, 7};
		this.stepTableC[4] = new byte[]{-7, 7};
		this.stepTableC[5] = new byte[2];
		this.stepTableC[5][1] = 7;
		this.stepTableC[6] = new byte[]{-7, -5};
		this.stepTableC[7] = new byte[2];
		this.stepTableC[7][1] = -5;
	}

	/**
	 * Builds the name "e_" plus the index and fetches it from ImageCache under the "/eff/" folder;
	 * a negative index returns null without touching the cache.
	 */
	public static GameImage loadEffectImage(int cacheIndex) {
		if (cacheIndex < 0) {
			return null;
		}
		final String fileName = new StringBuffer("e_").append(cacheIndex).toString();
		final String folder = "/eff/";
		return ImageCache.getEntryByName((byte) 12, folder, fileName, ImageCache.cacheMap).image;
	}

	public void render(final GraphicsWrapper graphicsWrapper) {
	}

	public void renderLayer(final GraphicsWrapper graphicsWrapper, final byte b) {
	}

	/**
	 * Spawns the effect once every interval global frames after startTick has been reached; extra
	 * is not read.
	 */
	public final void playEffectEvery(final int effectId, final int x, final int y, final int interval, final int extra, final int direction) {
		if (this.tick < this.startTick) {
			return;
		}
		// interval must not be zero, since the modulo would throw. Timing follows
		// GameScreen.frameCounter, not this effect's tick, so two effects fire in step.
		if (GameScreen.frameCounter % interval == 0) {
			GameScreen4.addBullet(effectId, x, y, 1, direction);
		}
	}

	/**
	 * Moves by the stored velocity and counts one tick; after initAngle both velocities are 0, so
	 * for homing effects this only advances time.
	 */
	public void advance() {
		++this.tick;
		this.posX += this.velX;
		this.posY += this.velY;
	}

	/**
	 * For each entry in the given list, finds the first fireObjects entry whose character has the
	 * same objectId and copies count, value, ids and rewards into it. Entries with no character on
	 * either side are skipped.
	 */
	public final void copyVecEffects(final ObjectList objectList) {
		for (int i = 0; i < objectList.size(); ++i) {
			final ProgressEntry entry = (ProgressEntry)objectList.get(i);
			final Character character;
			if ((character = ProgressEntry.findCharacter(objectList, i)) != null && entry != null) {
				for (int j = 0; j < this.fireObjects.size(); ++j) {
					final ProgressEntry fireEntry = (ProgressEntry)this.fireObjects.get(j);
					final Character fireCharacter;
					if ((fireCharacter = ProgressEntry.findCharacter(this.fireObjects, j)) != null && fireEntry != null && character.objectId == fireCharacter.objectId) {
						fireEntry.count = entry.count;
						fireEntry.value = entry.value;
						// Fresh arrays are allocated so that later edits to the source arrays do
						// not change the fire entry; the SpellEffect elements themselves are
						// shared. The loop runs over the ids length.
						fireEntry.ids = new int[entry.ids.length];
						fireEntry.rewards = new SpellEffect[entry.rewards.length];
						for (int k = 0; k < fireEntry.ids.length; ++k) {
							fireEntry.ids[k] = entry.ids[k];
							fireEntry.rewards[k] = entry.rewards[k];
						}
						// Only the first match in fireObjects is updated for each source entry.
						break;
					}
				}
			}
		}
	}

	// Called when the effect reaches its target; does nothing by default.
	public void stop() {
	}

	// Maps an angle in degrees to a direction index from the step table.
	public final int stepForDistance(final int angle) {
		byte b;
		// Angles of 15 or less and above 345 share one slot. Otherwise the angle is cut into
		// 15-degree bands: 45 gives (45-15)/15+1 = 3, and 345 gives 21+1 = 23.
		if (angle <= 15 || angle > 345) {
			b = 12;
		} else {
			int step;
			if ((step = (angle - 15) / 15 + 1) > 24) {
				step = 24;
			}
			b = this.distanceSteps[step];
		}
		return b;
	}

	/**
	 * Picks a frame from tick, the sprite's frame count and the direction row, then draws it; the
	 * layer and flip arguments are not read.
	 */
	public final void drawSprite(final GraphicsWrapper graphics, final AnimatedSprite animatedSprite, final int direction, final int x, final int y, final int layer, final boolean flip) {
		if (animatedSprite == null) {
			return;
		}
		int frameOffset;
		int framesPerDirection;
		// Sprites are treated as three equal frame groups, so a 6-frame sprite has 2 frames per
		// direction and anything under 3 frames still has 1.
		if ((framesPerDirection = animatedSprite.frameCount / 3) < 1) {
			framesPerDirection = 1;
		}
		if (animatedSprite.frameCount <= 6) {
			if (animatedSprite.frameCount <= 3) {
				// With 1 to 3 frames the offset simply cycles through the frames of one group each
				// tick.
				frameOffset = this.tick % framesPerDirection;
			} else {
				// With 4 to 6 frames the offset swaps between 0 and 3 every three ticks: ticks 0-2
				// give 0 and ticks 3-5 give 3.
				frameOffset = ((this.tick / 3 % 2 == 0) ? 0 : 3);
			}
		} else {
			framesPerDirection = 1;
			// Sprites with more than 6 frames play a one-way sequence. Here tick/3 - startTick of
			// 4 or less gives offset 0, 5 to 8 gives 3, and after that it holds at 6.
			if (this.tick / 3 - this.startTick <= 8) {
				int offset;
				if (this.tick / 3 - this.startTick > 4) {
					offset = 3;
				} else {
					offset = 0;
				}
				frameOffset = offset;
			} else {
				frameOffset = 6;
			}
		}
		// Example: with 6 frames, framesPerDirection 2 and a stepPatternA value of 1, frame is 2
		// plus the 0 or 3 offset.
		int frame = framesPerDirection * this.stepPatternA[direction] + frameOffset;
		// Sprites with fewer than 3 frames ignore direction and cycle their frames every three
		// ticks.
		if (animatedSprite.frameCount < 3) {
			frame = this.tick / 3 % animatedSprite.frameCount;
		}
		animatedSprite.drawFrame(frame, x, y, this.stepPatternB[direction], 3, graphics);
	}

	/**
	 * Appends a random jagged path from the start to the target into pathPoints, plus side
	 * branches into subPoints, in thousandths of a pixel. The flag argument is not read.
	 */
	public final void buildPath(final int fromX, final int fromY, final int toX, final int toY, final boolean flag, final int maxSpread) {
		int spread;
		// Spread is raised to at least 10 so that the branch range spread - 4 stays above its
		// lower bound of 5.
		if ((spread = maxSpread) < 10) {
			spread = 10;
		}
		int drift = 0;
		// About one segment per 15 pixels, plus a random extra; a short distance with a zero extra
		// adds no points at all.
		final int segments = Character.distance(fromX, fromY, toX, toY) / 15 + MathUtil.random(3);
		final int parity = MathUtil.random(2);
		final int direction = MathUtil.angle(toX - fromX, toY - fromY);
		for (int i = 0; i < segments; ++i) {
			final SpriteEffect point = new SpriteEffect();
			if (i == 0) {
				point.x = fromX * 1000;
				point.y = fromY * 1000;
			}
			else {
				// Reads by loop index, so pathPoints must be empty before the call or new points
				// would link to stale ones.
				final SpriteEffect previous = (SpriteEffect)this.pathPoints.get(i - 1);
				final int stepLength = 20 + MathUtil.randomSpread(10);
				// Within 25 pixels of the target, or on the final segment, the path closes on the
				// target exactly and the method returns.
				if (Character.distance(previous.x / 1000, previous.y / 1000, toX, toY) < 25 || i == segments - 1) {
					// Close enough: the last point lands on the target
					point.x = toX * 1000;
					point.y = toY * 1000;
					this.pathPoints.add(point);
					return;
				}
				int segmentAngle;
				// drift sums the angle offsets used so far; once it passes spread, the next
				// segment turns back toward the straight line to the target so the path cannot
				// wander off.
				if (MathUtil.abs(drift) > spread) {
					if (drift > 0) {
						segmentAngle = direction - MathUtil.randomBetween(5, spread);
					}
					else {
						segmentAngle = direction + MathUtil.randomBetween(5, spread);
					}
				}
				else if (i % 2 == parity) {
					segmentAngle = direction - MathUtil.randomBetween(5, spread);
				}
				else {
					segmentAngle = direction + MathUtil.randomBetween(5, spread);
				}
				drift += segmentAngle - direction;
				final int normalized = MathUtil.normalizeAngle(segmentAngle);
				// The offset uses MathUtil.cos scaled by stepLength and is added to the previous
				// point in the same fixed-point units.
				point.x = previous.x + MathUtil.cos(normalized) * stepLength;
				point.y = previous.y + MathUtil.sin(normalized) * stepLength;
				// When random(6) is below 5 the new point also starts a branch of 3 to 7 short
				// zigzag steps, each about 5 pixels, off the segment's angle.
				if (MathUtil.random(6) < 5) {
					this.subPoints.add(point);
					new SpriteEffect();
					SpriteEffect branchTip = point;
					final int branchLength = MathUtil.randomBetween(3, 7);
					for (int j = 0; j < branchLength; ++j) {
						final int branchStep = 5 + MathUtil.randomSpread(3);
						int branchAngle;
						if (j % 2 == parity) {
							branchAngle = normalized - MathUtil.randomBetween(5, spread - 4);
						}
						else {
							branchAngle = normalized + MathUtil.randomBetween(5, spread - 4);
						}
						final int branchNormalized = MathUtil.normalizeAngle(branchAngle);
						final SpriteEffect next = new SpriteEffect();
						next.x = branchTip.x + MathUtil.cos(branchNormalized) * branchStep;
						next.y = branchTip.y + MathUtil.sin(branchNormalized) * branchStep;
						this.subPoints.add(next);
						branchTip = next;
					}
					// x == -1 marks the end of a branch
					branchTip.x = -1;
					this.subPoints.add(branchTip);
				}
			}
			// Only points that do not end the path are added here; the closing point was added
			// before returning.
			this.pathPoints.add(point);
		}
	}

	public final void drawPath(final GraphicsWrapper graphics, final int color, final int layer) {
		// Draws on ticks where tick % 5 is 0, 1 or 3 and skips 2 and 4, which makes the line
		// flicker.
		if (this.tick % 5 < 2 || this.tick % 5 == 3) {
			for (int i = 1; i < this.pathPoints.size(); ++i) {
				final SpriteEffect spriteEffect = (SpriteEffect)this.pathPoints.get(i - 1);
				final SpriteEffect spriteEffect2 = (SpriteEffect)this.pathPoints.get(i);
				graphics.setColor(color);
				// Each main segment is a four-row band: color rows at y-1 and y+2 around two rows
				// drawn with color -1 at y and y+1.
				graphics.drawThickLine(spriteEffect.x / 1000, spriteEffect.y / 1000 - 1, spriteEffect2.x / 1000, spriteEffect2.y / 1000 - 1);
				graphics.drawThickLine(spriteEffect.x / 1000, spriteEffect.y / 1000 + 2, spriteEffect2.x / 1000, spriteEffect2.y / 1000 + 2);
				graphics.setColor(-1);
				graphics.drawThickLine(spriteEffect.x / 1000, spriteEffect.y / 1000, spriteEffect2.x / 1000, spriteEffect2.y / 1000);
				graphics.drawThickLine(spriteEffect.x / 1000, spriteEffect.y / 1000 + 1, spriteEffect2.x / 1000, spriteEffect2.y / 1000 + 1);
			}
			for (int j = 1; j < this.subPoints.size(); ++j) {
				final SpriteEffect spriteEffect3 = (SpriteEffect)this.subPoints.get(j - 1);
				final SpriteEffect spriteEffect4;
				// Pairs that touch a -1 marker are skipped, so branches are never joined to each
				// other.
				if ((spriteEffect4 = (SpriteEffect)this.subPoints.get(j)).x != -1 && spriteEffect3.x != -1) {
					graphics.setColor(color);
					graphics.drawThickLine(spriteEffect3.x / 1000, spriteEffect3.y / 1000, spriteEffect4.x / 1000, spriteEffect4.y / 1000);
					graphics.drawThickLine(spriteEffect3.x / 1000, spriteEffect3.y / 1000 + 1, spriteEffect4.x / 1000, spriteEffect4.y / 1000 + 1);
				}
			}
		}
	}

	/**
	 * Sets heading to one of four right angles at random, or from the character's facing when
	 * randomDirection is false, in which case the character must be non-null. It also resets
	 * moveTicks and both velocities for homeTowardTarget.
	 */
	public final void initAngle(final boolean randomDirection, final Character character) {
		if (randomDirection) {
			switch (MathUtil.random(4)) {
				case 0: {
					this.heading = 90;
					break;
				}
				case 1: {
					this.heading = 270;
					break;
				}
				case 2: {
					this.heading = 180;
					break;
				}
				case 3: {
					this.heading = 0;
					break;
				}
			}
		}
		else if (character.facing == 0) {
			this.heading = 0;
		}
		else {
			this.heading = 180;
		}
		this.fixedSpeed = (short)(this.speed * 256);
		this.moveTicks = 0;
		this.velY = 0;
		this.velX = 0;
		// The >>10 removes the 1024 scale of MathUtil.cos, leaving deltaX in the same
		// 256-per-pixel units as fixedSpeed.
		this.deltaX = this.fixedSpeed * MathUtil.cos(this.heading) >> 10;
		this.deltaY = this.fixedSpeed * MathUtil.sin(this.heading) >> 10;
	}

	/**
	 * Same setup as initAngle but stored on the particle: size holds the heading, speed holds
	 * targetY * 256, delay is the step counter, and count holds the x component. Direction values
	 * outside 0..3 leave size unchanged.
	 */
	public static void initParticleAngle(final boolean randomDirection, final int direction, final SpriteEffect spriteEffect) {
		if (spriteEffect == null) {
			return;
		}
		if (randomDirection) {
			switch (MathUtil.random(4)) {
				case 0: {
					spriteEffect.size = 90;
					break;
				}
				case 1: {
					spriteEffect.size = 270;
					break;
				}
				case 2: {
					spriteEffect.size = 180;
					break;
				}
				case 3: {
					spriteEffect.size = 0;
					break;
				}
			}
		}
		else {
			switch (direction) {
				case 0: {
					spriteEffect.size = 90;
					break;
				}
				case 1: {
					spriteEffect.size = 270;
					break;
				}
				case 2: {
					spriteEffect.size = 180;
					break;
				}
				case 3: {
					spriteEffect.size = 0;
					break;
				}
			}
		}
		spriteEffect.speed = (short)(spriteEffect.targetY * 256);
		spriteEffect.delay = 0;
		spriteEffect.velocityY = 0;
		spriteEffect.velocityX = 0;
		spriteEffect.count = spriteEffect.speed * MathUtil.cos(spriteEffect.size) >> 10;
	}

	/**
	 * Steers toward the target's mid-height by up to 15 degrees per call and ends the effect by
	 * setting tick to spawnCount. That happens when the target is gone or flagged, the time or
	 * step limit is hit, or the target is within 10 pixels on both axes.
	 */
	public final void homeTowardTarget(final int startDelay) {
		if (this.tick < startDelay) {
			return;
		}
		if (this.target == null || this.target.isStatusB || this.tick >= this.spawnCount || this.target.isStatusA) {
			this.tick = this.spawnCount;
			return;
		}
		final int dx = this.target.posX - this.posX;
		final int dy = this.target.posY - this.target.height / 2 - this.posY;
		++this.moveTicks;
		if ((MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10) || this.moveTicks > this.spawnCount) {
			this.tick = this.spawnCount;
			return;
		}
		final int targetHeading;
		// Turning happens only if the target is within 90 degrees of the heading or more than 64
		// pixels away (64 squared is 4096); a target that is close and behind is passed without
		// turning.
		if (Math.abs((targetHeading = MathUtil.angle(dx, dy)) - this.heading) < 90 || dx * dx + dy * dy > 4096) {
			if (Math.abs(targetHeading - this.heading) < 15) {
				this.heading = targetHeading;
			}
			else if ((targetHeading - this.heading >= 0 && targetHeading - this.heading < 180) || targetHeading - this.heading < -180) {
				this.heading = MathUtil.normalizeAngle(this.heading + 15);
			}
			else {
				this.heading = MathUtil.normalizeAngle(this.heading - 15);
			}
		}
		// After two thirds of spawnCount ticks, each call adds 3096 to fixedSpeed until it reaches
		// 8192, so the effect speeds up late in its flight.
		if (this.tick > this.spawnCount * 2 / 3 && this.fixedSpeed < 8192) {
			this.fixedSpeed += 3096;
		}
		this.deltaX = this.fixedSpeed * MathUtil.cos(this.heading) >> 10;
		this.deltaY = this.fixedSpeed * MathUtil.sin(this.heading) >> 10;
		// The shift applies to the whole sum: with dx 2048 and deltaX 1024, posX grows by 3072 >>
		// 10 = 3.
		this.posX += dx + this.deltaX >> 10;
		this.posY += dy + this.deltaY >> 10;
	}

	/**
	 * Particle form of homeTowardTarget. It uses ticks as the clock, dirX as the limit, delay as
	 * the step counter, size as the heading, speed as the fixed-point speed, and count and index
	 * as the components.
	 */
	public static void homeParticle(final int startDelay, final Character character, final SpriteEffect spriteEffect) {
		if (spriteEffect == null) {
			return;
		}
		if (spriteEffect.ticks < startDelay) {
			return;
		}
		if (character == null || character.isStatusB || spriteEffect.ticks >= spriteEffect.dirX || character.isStatusA) {
			spriteEffect.ticks = spriteEffect.dirX;
			return;
		}
		final int dx = character.posX - spriteEffect.x;
		final int dy = character.posY - character.height / 2 - spriteEffect.y;
		++spriteEffect.delay;
		if ((MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10) || spriteEffect.delay > spriteEffect.dirX) {
			spriteEffect.ticks = spriteEffect.dirX;
			return;
		}
		final int targetHeading;
		if (Math.abs((targetHeading = MathUtil.angle(dx, dy)) - spriteEffect.size) < 90 || dx * dx + dy * dy > 4096) {
			if (Math.abs(targetHeading - spriteEffect.size) < 15) {
				spriteEffect.size = targetHeading;
			}
			else if ((targetHeading - spriteEffect.size >= 0 && targetHeading - spriteEffect.size < 180) || targetHeading - spriteEffect.size < -180) {
				spriteEffect.size = MathUtil.normalizeAngle(spriteEffect.size + 15);
			}
			else {
				spriteEffect.size = MathUtil.normalizeAngle(spriteEffect.size - 15);
			}
		}
		if (spriteEffect.ticks > spriteEffect.dirX * 2 / 3 && spriteEffect.speed < 8192) {
			spriteEffect.speed += 3096;
		}
		spriteEffect.count = spriteEffect.speed * MathUtil.cos(spriteEffect.size) >> 10;
		spriteEffect.index = spriteEffect.speed * MathUtil.sin(spriteEffect.size) >> 10;
		spriteEffect.x += dx + spriteEffect.count >> 10;
		spriteEffect.y += dy + spriteEffect.index >> 10;
	}

	/**
	 * Steps toward a point one velocity per axis per tick, snapping each axis once the remaining
	 * gap is smaller than its step. With a start delay the owner must be non-null.
	 */
	public final void moveTowardPoint(final int targetX, final int targetY, final int startDelay, final int hitEffectId) {
		if (this.tick < startDelay) {
			if (this.owner.facing == 0) {
				this.angle = this.stepForDistance(0);
			}
			else {
				this.angle = this.stepForDistance(180);
			}
			return;
		}
		this.angle = this.baseAngle;
		// A zero velocity never snaps here, so an axis whose velocity is 0 simply stays put.
		if (MathUtil.abs(this.posX - targetX) < MathUtil.abs(this.velX)) {
			this.posX = targetX;
			this.velX = 0;
		}
		else {
			this.posX += this.velX;
		}
		if (MathUtil.abs(this.posY - targetY) < MathUtil.abs(this.velY)) {
			this.posY = targetY;
			this.velY = 0;
		}
		else {
			this.posY += this.velY;
		}
		// Near arrival means within speed on both axes; a negative hitEffectId turns the hit
		// effect off.
		if (MathUtil.abs(this.posX - targetX) < MathUtil.abs(this.speed) && MathUtil.abs(this.posY - targetY) < MathUtil.abs(this.speed) && hitEffectId >= 0) {
			if (this.target != null) {
				// The effect is placed on the target's mid-height, then stop runs, which does
				// nothing in this class; this branch runs again on each later call made while
				// still near.
				GameScreen4.addBullet(hitEffectId, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
				this.stop();
				return;
			}
			if (this.effectPending) {
				this.effectPending = false;
				GameScreen4.addBullet(hitEffectId, this.posX, this.posY, 0, 0);
			}
		}
	}

	/**
	 * Particle form of moveTowardPoint. The near check compares against maxX and maxY, x snaps to
	 * targetX, and y snaps to maxY.
	 */
	public final void moveParticleTowardPoint(final int targetX, final int targetY, final int startDelay, final SpriteEffect spriteEffect) {
		if (spriteEffect == null) {
			return;
		}
		if (spriteEffect.ticks < startDelay) {
			if (this.owner.facing == 0) {
				spriteEffect.dirY = this.stepForDistance(0);
				return;
			}
			spriteEffect.dirY = this.stepForDistance(180);
			return;
		}
		spriteEffect.dirY = 0;
		if (MathUtil.abs(spriteEffect.x - spriteEffect.maxX) < MathUtil.abs(spriteEffect.velocityX)) {
			spriteEffect.x = targetX;
			spriteEffect.velocityX = 0;
		}
		else {
			spriteEffect.x += spriteEffect.velocityX;
		}
		if (MathUtil.abs(spriteEffect.y - spriteEffect.maxY) < MathUtil.abs(spriteEffect.velocityY)) {
			spriteEffect.y = spriteEffect.maxY;
			spriteEffect.velocityY = 0;
			return;
		}
		spriteEffect.y += spriteEffect.velocityY;
	}

	/**
	 * Like moveTowardPoint without hit effects, except a zero velocity makes that axis jump
	 * straight to the target.
	 */
	public final void moveTo(final int targetX, final int targetY) {
		if (this.tick < this.startTick) {
			return;
		}
		if (MathUtil.abs(this.velX) <= 0 || MathUtil.abs(this.posX - targetX) < MathUtil.abs(this.velX)) {
			this.posX = targetX;
			this.velX = 0;
		}
		else {
			this.posX += this.velX;
		}
		if (MathUtil.abs(this.velY) <= 0 || MathUtil.abs(this.posY - targetY) < MathUtil.abs(this.velY)) {
			this.posY = targetY;
			this.velY = 0;
		}
		else {
			this.posY += this.velY;
		}
	}

	/**
	 * Aims at the character's mid-height, or at the last remembered point when it is null, and
	 * sets facing, angle, baseAngle and a per-tick velocity. speed must be non-zero, since it
	 * divides the distance.
	 */
	public final void setTarget(final int speed, final Character character) {
		this.speed = speed;
		int dx;
		int dy;
		if (character != null) {
			dx = character.posX - this.posX;
			dy = character.posY - character.height / 2 - this.posY;
			this.lastTargetX = character.posX;
			this.lastTargetY = character.posY - character.height / 2;
		}
		else {
			dx = this.lastTargetX - this.posX;
			dy = this.lastTargetY - this.posY;
		}
		if (this.posX > this.lastTargetX) {
			this.facing = 2;
			this.facingOpposite = 0;
		}
		else {
			this.facing = 0;
			this.facingOpposite = 2;
		}
		this.angle = this.stepForDistance(MathUtil.angle(dx, dy));
		this.baseAngle = this.angle;
		int steps;
		// steps is the number of ticks needed at this speed: dx 30, dy 40 and speed 10 give a
		// hypot of 50, so 5 steps and a velocity of 6, 8.
		if ((steps = Character.hypot(dx, dy) / this.speed) == 0) {
			steps = 1;
		}
		int stepX = dx / steps;
		int stepY = dy / steps;
		// Keep at least one unit of movement per tick on each axis
		if (stepX == 0 && dx < steps) {
			// A negative gap always gets -1 here. Example: dx 3, dy 40 and speed 10 give 4 steps
			// and stepX 0, which becomes 1.
			stepX = dx < 0 ? -1 : 1;
		}
		if (stepY == 0 && dy < steps) {
			stepY = dy < 0 ? -1 : 1;
		}
		// Clamps so one step never overshoots the whole gap; dx 0 is first raised to 1 above and
		// then clamped back to 0 here.
		if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
			stepX = dx;
		}
		if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
			stepY = dy;
		}
		this.velX = stepX;
		this.velY = stepY;
	}

	/**
	 * Computes a per-tick velocity from the particle's position, or from this effect's position
	 * when spriteEffect is null. It stores the velocity, the step count and the speed on the
	 * particle, or the velocity and spawnCount on this effect. It returns the particle passed in.
	 */
	public final SpriteEffect setParticleTarget(final int speed, final Character character, final boolean updateDirection, final SpriteEffect spriteEffect) {
		int dx;
		int dy;
		final int fromX = spriteEffect != null ? spriteEffect.x : this.posX;
		final int fromY = spriteEffect != null ? spriteEffect.y : this.posY;
		if (character != null) {
			dx = character.posX - fromX;
			dy = character.posY - character.height / 2 - fromY;
			if (spriteEffect != null) {
				spriteEffect.maxX = character.posX;
				spriteEffect.maxY = character.posY - character.height / 2;
			}
		}
		else if (spriteEffect != null) {
			dx = spriteEffect.maxX - spriteEffect.x;
			dy = spriteEffect.maxY - spriteEffect.y;
		}
		else {
			dx = this.lastTargetX - this.posX;
			dy = this.lastTargetY - this.posY;
		}
		if (spriteEffect != null && spriteEffect.x > spriteEffect.maxX) {
			// minX records the side: 2 when the particle is right of its target, 0 otherwise.
			spriteEffect.minX = 2;
		}
		else if (spriteEffect != null) {
			spriteEffect.minX = 0;
		}
		if (updateDirection && spriteEffect != null) {
			spriteEffect.dirY = this.stepForDistance(MathUtil.angle(dx, dy));
		}
		// Zero gaps become 1 so that both axes get a non-zero step direction.
		if (dy == 0) {
			dy = 1;
		}
		if (dx == 0) {
			dx = 1;
		}
		int steps;
		if ((steps = Character.hypot(dx, dy) / speed) == 0) {
			steps = 1;
		}
		int stepX = dx / steps;
		int stepY = dy / steps;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
			stepX = dx;
		}
		if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
			stepY = dy;
		}
		if (spriteEffect != null) {
			spriteEffect.velocityX = stepX;
			spriteEffect.velocityY = stepY;
			// dirX becomes the particle's step limit, which homeParticle checks against its ticks
			// and delay.
			spriteEffect.dirX = steps;
			spriteEffect.targetX = speed;
		}
		else {
			// Without a particle, the step count becomes spawnCount, which homeTowardTarget uses
			// as its limit.
			this.spawnCount = steps;
			this.velX = stepX;
			this.velY = stepY;
		}
		return spriteEffect;
	}

	/**
	 * The velocity is the gap divided by divisor. The vertical step is never less than 10, which
	 * means the effect always moves toward the target at least 10 per call.
	 */
	public final void setVelocity(final int divisor, final int targetX, final int targetY) {
		int dx = targetX - this.posX;
		int dy = targetY - this.posY;
		if (this.posX > targetX) {
			this.facing = 2;
			this.facingOpposite = 0;
		}
		else {
			this.facing = 0;
			this.facingOpposite = 2;
		}
		if (dy == 0) {
			dy = 1;
		}
		if (dx == 0) {
			dx = 1;
		}
		// divisor must be non-zero. Example: dx 100, dy 30 and divisor 5 give 20 and 6, and the
		// vertical step then becomes 10.
		int stepX = dx / divisor;
		int stepY = dy / divisor;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
			stepX = dx;
		}
		if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
			stepY = dy;
		}
		// A dy of 0 was turned into 1, so it gets +10. moveTo and moveTowardPoint snap once the
		// gap falls below a step, so the larger step does not overshoot the final position.
		if (MathUtil.abs(stepY) < 10) {
			stepY = dy < 0 ? -10 : 10;
		}
		this.velX = stepX;
		this.velY = stepY;
	}

	/**
	 * Draws a column of animatedSprite frames stacked upward from a latched anchor every third
	 * tick. It toggles the background pause every seventh tick and spawns one effect at tick 10 if
	 * the anchor lies inside the info panel.
	 */
	public final void drawOrbit(final GraphicsWrapper graphics, final AnimatedSprite animatedSprite, final int x, final int y, final AnimatedSprite animatedSprite2) {
		if (this.orbitX == 0 || this.orbitY == 0) {
			this.orbitX = x;
			this.orbitY = y;
		}
		if (this.tick % 3 == 0) {
			// The column height comes from the y argument, not orbitY: y / frameHeight + 1 frames.
			// frameHeight must be non-zero.
			for (int i = 0; i < y / animatedSprite.frameHeight + 1; ++i) {
				animatedSprite.drawFrame(0, this.orbitX, this.orbitY - animatedSprite.frameHeight / 2 - animatedSprite.frameHeight * i, 0, 3, graphics);
				// The overlay is drawn at the anchor during the second-to-last stacking pass; if y
				// is less than one frame height, no pass matches and the overlay is not drawn.
				if (animatedSprite2 != null && i == y / animatedSprite.frameHeight - 1) {
					animatedSprite2.drawFrame(this.tick / 2 % animatedSprite2.frameCount, this.orbitX, this.orbitY, 0, 33, graphics);
				}
			}
		}
		if (this.tick % 7 == 0) {
			BackgroundScene.togglePause();
		}
		if (this.tick == 10 && GameScreen.infoPanel.contains(this.orbitX, this.orbitY)) {
			GameScreen4.addBullet(29, this.orbitX, this.orbitY, 0, this.facing);
		}
	}

	/**
	 * Aims at the character of fireObjects[targetIndex] through setTarget, falling back to the
	 * last point if the lookup gives null. The caller must keep targetIndex below
	 * fireObjects.size().
	 */
	public final void fireNext(final int speed) {
		final ProgressEntry entry = (ProgressEntry)this.fireObjects.get(this.targetIndex);
		final Character next = Character.findById(entry.id, entry.kind);
		this.setTarget(speed, next);
		if (this.targetIndex == 0) {
			if (this.owner.facing == 0) {
				this.targetAngle = this.stepForDistance(0);
			}
			else {
				this.targetAngle = this.stepForDistance(180);
			}
			// The first hop takes its facing from the owner, which then becomes prevTarget.
			this.prevTarget = this.owner;
		}
		else {
			// Facing lags one hop: the call for index 2 reads the facing of entry 0's character,
			// stored during the call for index 1.
			if (this.prevTarget.facing == 0) {
				this.targetAngle = this.stepForDistance(0);
			}
			else {
				this.targetAngle = this.stepForDistance(180);
			}
			final ProgressEntry previous = (ProgressEntry)this.fireObjects.get(this.targetIndex - 1);
			this.prevTarget = Character.findById(previous.id, previous.kind);
		}
		this.target = next;
		++this.targetIndex;
	}

	/**
	 * Precomputes points on a half circle whose diameter joins the two endpoints. The point count
	 * is 15 for radius above 90, 5 below 40, and 10 otherwise.
	 */
	public final void initArc(final int fromX, final int fromY, final int toX, final int toY) {
		final int dx = toX - fromX;
		final int dy = toY - fromY;
		this.radius = Character.hypot(dx, dy) / 2;
		this.speed = 10;
		if (MathUtil.abs(this.radius) > 90) {
			this.speed = 15;
		}
		else if (MathUtil.abs(this.radius) < 40) {
			this.speed = 5;
		}
		if (fromX > toX) {
			this.facing = 2;
			this.facingOpposite = 0;
			this.arcDirection = -1;
		}
		else {
			this.facing = 0;
			this.facingOpposite = 2;
			this.arcDirection = 1;
		}
		final int direction = MathUtil.angle(dx, dy);
		this.angle = this.stepForDistance(direction);
		this.arcCenterX = fromX + dx / 2;
		this.arcCenterY = fromY + dy / 2;
		this.arcCount = this.speed;
		this.arcStartAngle = 360 - direction;
		// The angle step is 180 / count (36, 18 or 12), and count points are made, so the last
		// point stops one step short of the far end.
		this.arcStep = 180 / this.arcCount;
		this.arcXs = new int[this.arcCount];
		this.arcYs = new int[this.arcCount];
		int i = 0;
		while (i < this.arcXs.length) {
			final int abs = MathUtil.abs(this.radius * MathUtil.cos(this.arcStartAngle) / 1024);
			final int abs2 = MathUtil.abs(this.radius * MathUtil.sin(this.arcStartAngle) / 1024);
			// abs values of cos and sin get their signs from the quadrant, and y is subtracted in
			// the upper half, so angles grow counter-clockwise on a y-down screen.
			if (this.arcStartAngle < 90) {
				this.arcXs[i] = this.arcCenterX + abs;
				this.arcYs[i] = this.arcCenterY - abs2;
			}
			else if (this.arcStartAngle >= 90 && this.arcStartAngle < 180) {
				this.arcXs[i] = this.arcCenterX - abs;
				this.arcYs[i] = this.arcCenterY - abs2;
			}
			else if (this.arcStartAngle >= 180 && this.arcStartAngle < 270) {
				this.arcXs[i] = this.arcCenterX - abs;
				this.arcYs[i] = this.arcCenterY + abs2;
			}
			else {
				this.arcXs[i] = this.arcCenterX + abs;
				this.arcYs[i] = this.arcCenterY + abs2;
			}
			// arcDirection makes the sweep run one way for a target to the right and the other way
			// for a target to the left.
			this.arcStartAngle = MathUtil.normalizeAngle(this.arcStartAngle + this.arcStep * this.arcDirection);
			++i;
		}
	}

	/**
	 * Places count points evenly around a circle starting at 360 degrees. count must be non-zero,
	 * and extra is not read.
	 */
	public final void initRing(final int count, final int centerX, final int centerY, final int ringRadius, final int extra) {
		this.ringCenterX = centerX;
		this.ringCenterY = centerY;
		this.ringCount = count;
		this.ringRadius = ringRadius;
		this.ringStartAngle = 360;
		this.ringStep = 360 / this.ringCount;
		this.ringXs = new int[this.ringCount];
		this.ringYs = new int[this.ringCount];
		int i = 0;
		while (i < this.ringXs.length) {
			final int abs = MathUtil.abs(this.ringRadius * MathUtil.cos(this.ringStartAngle) / 1024);
			final int abs2 = MathUtil.abs(this.ringRadius * MathUtil.sin(this.ringStartAngle) / 1024);
			if (this.ringStartAngle < 90) {
				this.ringXs[i] = this.ringCenterX + abs;
				this.ringYs[i] = this.ringCenterY - abs2;
			}
			else if (this.ringStartAngle >= 90 && this.ringStartAngle < 180) {
				this.ringXs[i] = this.ringCenterX - abs;
				this.ringYs[i] = this.ringCenterY - abs2;
			}
			else if (this.ringStartAngle >= 180 && this.ringStartAngle < 270) {
				this.ringXs[i] = this.ringCenterX - abs;
				this.ringYs[i] = this.ringCenterY + abs2;
			}
			else {
				this.ringXs[i] = this.ringCenterX + abs;
				this.ringYs[i] = this.ringCenterY + abs2;
			}
			// The step is multiplied by arcDirection from the last initArc; if initArc has not
			// run, it is 0 and every point lands on the starting angle.
			this.ringStartAngle = MathUtil.normalizeAngle(this.ringStartAngle + this.ringStep * this.arcDirection);
			++i;
		}
	}
}

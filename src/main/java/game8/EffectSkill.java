/*
 * Models one moving skill effect. The aiming methods set its position, velocity, heading and
 * target fields, the stepping and homing methods advance them once per frame, and the drawing
 * methods render sprites or point sets from the same state. The tick counter ties these together:
 * most steps wait until tick reaches startDelay or a given delay, and chase ends a flight by
 * forcing tick to duration. The Sprite-taking and static variants apply the same aiming, homing
 * and stepping math to a separate Sprite missile instead of this object. buildPath, setArc and
 * setCircle compute point lists or arrays once for later drawing, and setCircle winds its ring by
 * the direction field that setArc last set.
 */
package game8;

public class EffectSkill {
	public int targetIndex = -1;
	public int phase = 0;
	/**
	 * Marks the end of a flight; chase and chaseMissile finish an effect by setting tick to this
	 * value.
	 */
	public int duration;
	public int startDelay;
	public int posX;
	public int posY;
	public int hitRadius;
	/**
	 * Aim point stored by setTarget as the entity's x and its mid-body y (posY minus half its
	 * height); setTarget reuses it when given a null entity.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Set together with facingFlip: facingDir is 2 and facingFlip 0 when the aim point lies left
	 * of posX, otherwise facingDir is 0 and facingFlip 2.
	 */
	public int facingDir;
	public int facingFlip;
	public int spawnX;
	/**
	 * Frame counter raised by advance and compared with startDelay, duration or a modulus by most
	 * stepping and drawing methods.
	 */
	public int tick;
	public int spriteIndex;
	/**
	 * Angle frame saved by setTarget; moveToward restores it as spriteIndex once its delay has
	 * passed.
	 */
	public int baseFrame;
	public int altFrame;
	public int velX;
	public int velY;
	public int speedScale;
	public int lifeTime;
	public int pathLength;
	public int cooldown;
	public int shotCount;
	public int stepX;
	public int stepY;
	public int burstCount;
	public int deltaX;
	public int deltaY;
	/**
	 * Heading in degrees read by chase, which turns it by at most 15 per call.
	 */
	public int heading;
	private int arcLength;
	public int sweepAngle;
	public int accumulated = 0;
	public GameEntity owner;
	/**
	 * Entity whose facing sets altFrame on the next fireAt call.
	 */
	private GameEntity lastTarget;
	public GameEntity target;
	public GameEntity secondaryTarget;
	public boolean active;
	public boolean paused = false;
	public boolean visible;
	public boolean pendingFire;
	public boolean hidden;
	public boolean blinking = false;
	public FrameSprite sprite;
	public FrameSprite spriteB;
	public FrameSprite spriteC;
	/**
	 * Trunk vertices from buildPath, with coordinates scaled by 1000; drawPath joins consecutive
	 * entries.
	 */
	public ItemList mainPoints;
	/**
	 * Branch vertices from buildPath, also scaled by 1000; an entry whose x is -1 is a break, and
	 * drawPath draws no line into or out of it.
	 */
	public ItemList shadowPoints;
	/**
	 * MapEvent entries that fireAt walks in order and that syncTargets updates.
	 */
	public ItemList vecObjects;
	/**
	 * Read only by angleForFrame, at indices 1 to 23.
	 */
	private byte[] angleTable;
	/**
	 * widthTable and frameTable are indexed by drawSprite's index argument, which must lie in
	 * 0..23 because each holds 24 entries.
	 */
	public byte[] widthTable;
	public byte[] frameTable;
	public short kind;
	/**
	 * Counts chase calls since the last aim; once it exceeds duration the flight ends even if the
	 * target was never reached.
	 */
	private int stallTicks;
	/**
	 * Set by aimAt to 256 * speedScale cast to short, so a speedScale above 127 wraps; chase
	 * raises it late in the flight.
	 */
	private int speedFixed;
	public int offsetX;
	public int offsetY;
	public int rotation;
	public int phaseA;
	public int phaseB;
	public int hitCount;
	public int stateA;
	public int stateB;
	public int stateC;
	public int stateD;
	byte[] pathTable;
	byte[] pathStyles;
	byte[][] pathPatterns;
	private int anchorX;
	private int anchorY;
	public int reloadTime;
	int bodyTop;
	int bodyBottom;
	/**
	 * Index of the vecObjects entry that fireAt aims at next.
	 */
	public int nextIndex;
	private int centerX;
	public int centerY;
	private int startAngle;
	private int stepAngle;
	private int segments;
	/**
	 * Set to -1 or 1 by setArc; it is the sign of the per-point angle step in setArc and
	 * setCircle.
	 */
	private int direction;
	public int[] pointXs;
	public int[] pointYs;
	private int circleRadius;
	private int circleX;
	private int circleY;
	private int arcAngle;
	private int arcStep;
	private int pointCount;
	public int[] ringXs;
	public int[] ringYs;
	public boolean finished;

	public EffectSkill() {
		this.mainPoints = new ItemList("EffectSkill VecEff");
		this.shadowPoints = new ItemList("EffectSkill VecSubEff");
		this.vecObjects = new ItemList("vec_ObjBeFire");
		this.angleTable = new byte[]{12, 11, 10, 9, 8, 7,
			6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
		this.widthTable = new byte[]{0, 0, 2, 1, 1, 2,
			0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
		this.frameTable = new byte[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1,
			0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
		this.stallTicks = 0;
		this.phaseA = 0;
		this.phaseB = 0;
		this.pathTable = new byte[]{0, 0, 5, 5, 3, 3,
			6, 6};
		this.pathStyles = new byte[]{2, 2, 4, 4, 1, 1, 7, 7};
		this.pathPatterns = new byte[][]{{0, 0}, {0, 7}, {-12, 0}, {-12, 7}, {-7, 7}, {0, 7}, {-7, -5},
			{0, -5}};
	}

	/**
	 * Loads the image "e_" plus index from /eff/ through ImageCache with type 12, so index 7 gives
	 * e_7; a negative index returns null without touching the cache.
	 */
	public static GameImage loadEffect(int index) {
		if (index < 0) {
			return null;
		} else {
			String filename = new StringBuffer().append("e_").append(index).toString();
			String path = "/eff/";
			Object image = null;
			image = ImageCache.loadImageByName((byte) 12, path, filename, ImageCache.cacheType12).image;
			return (GameImage) image;
		}
	}

	public void drawOverlay(ScaledGraphics g) {
	}

	public void drawOverlayLayer(ScaledGraphics g, byte layer) {
	}

	/**
	 * Once tick reaches startDelay, spawns one effect at (x, y, z) on each frame whose global
	 * frameCount is a multiple of period; period must be nonzero because it is the modulus
	 * divisor.
	 */
	public final void emitEffect(int x, int y, int z, int period, int unused, int kind) {
		if (this.tick >= this.startDelay) {
			if (GameScreen2.frameCount % period == 0) {
				GameScreen4.spawn(x, y, z, 1, kind);
			}

		}
	}

	public void advance() {
		++this.tick;
		this.posX += this.velX;
		this.posY += this.velY;
	}

	/**
	 * For each event whose character is found, copies the hit type, the hit value and fresh
	 * damages and spells arrays into the first vecObjects entry whose character has the same
	 * objectId; the break leaves any later entries with that id untouched.
	 */
	public final void syncTargets(ItemList events) {

		for (int i = 0; i < events.size(); ++i) {
			MapEvent event = (MapEvent) events.get(i);
			GameEntity entity;
			if ((entity = MapEvent.findCharacter(events, i)) != null && event != null) {

				for (int j = 0; j < this.vecObjects.size(); ++j) {
					MapEvent targetEvent = (MapEvent) this.vecObjects.get(j);
					GameEntity e;
					if ((e = MapEvent.findCharacter(this.vecObjects, j)) != null && targetEvent != null && entity.objectId == e.objectId) {
						targetEvent.hitType = event.hitType;
						targetEvent.hitValue = event.hitValue;
						targetEvent.damages = new int[event.damages.length];
						targetEvent.spells = new Spell[event.spells.length];

						// The copy loop runs over the damages length, while each new array is
						// sized from the source event.
						for (int n = 0; n < targetEvent.damages.length; ++n) {
							targetEvent.damages[n] = event.damages[n];
							targetEvent.spells[n] = event.spells[n];
						}
						break;
					}
				}

			}
		}

	}

	public void reset() {
	}

	/**
	 * Maps a heading in degrees to an angleTable entry in 15-degree buckets: headings 16 to 345
	 * use index (frame - 15) / 15 + 1, so 100 gives index 6 and 345 gives 23, and any other
	 * heading returns 12 directly.
	 */
	public final int angleForFrame(int frame) {
		byte angle;
		if (frame > 15 && frame <= 345) {
			int index;
			if ((index = (frame - 15) / 15 + 1) > 24) {
				index = 24;
			}

			angle = this.angleTable[index];
		} else {
			angle = 12;
		}

		return angle;
	}

	/**
	 * Chooses the frame from sprite.frameCount and tick, then draws it with frameTable[index] as
	 * the fourth drawFrame argument; a null sprite draws nothing.
	 */
	public final void drawSprite(ScaledGraphics g, FrameSprite sprite, int index, int x, int y, int size, boolean flag) {
		if (sprite == null) {
			return;
		}

		int frameOffset;
		if ((frameOffset = sprite.frameCount / 3) < 1) {
			frameOffset = 1;
		}

		int unusedOffset = 0;
		int frameIndex;
		// With more than six frames, the frame advances once by tick / 3 - startDelay: 0 up to 4,
		// 3 up to 8, then 6 held; tick 30 with startDelay 0 gives 10 and so frameIndex 6.
		if (sprite.frameCount > 6) {
			frameOffset = 1;
			if (this.tick / 3 - this.startDelay > 8) {
				frameIndex = 6;
			} else if (this.tick / 3 - this.startDelay > 4) {
				frameIndex = 3;
			} else {
				frameIndex = 0;
			}
		} else if (sprite.frameCount > 3) {
			// With four to six frames, the frame alternates between 0 and 3 every three ticks.
			frameOffset = 1;
			frameIndex = this.tick / 3 % 2 == 0 ? 0 : 3;
		} else {
			// With three frames or fewer, frameOffset is frameCount / 3 raised to 1, and this
			// cycles tick modulo that value.
			frameIndex = this.tick % frameOffset;
		}

		// widthTable picks a block of frameOffset frames; frameCount 9, widthTable[index] 2 and
		// frameIndex 6 give frame 8.
		int frame = frameOffset * this.widthTable[index] + frameIndex;
		// One- or two-frame sprites ignore the tables and loop every three ticks; two frames at
		// tick 7 give frame 0.
		if (sprite.frameCount < 3) {
			frame = this.tick / 3 % sprite.frameCount;
		}

		sprite.drawFrame(frame, x, y, this.frameTable[index], 3, g);
	}

	/**
	 * Appends a jagged line from start to end to mainPoints, in coordinates scaled by 1000, with
	 * random side branches in shadowPoints. step is the largest bend in degrees and is raised to
	 * at least 10.
	 */
	public final void buildPath(int startX, int startY, int endX, int endY, boolean unusedFlag, int step) {
		if (step < 10) {
			step = 10;
		}

		int drift = 0;
		int unusedA = 0;
		int unusedB = 0;
		// Segment budget: a 150-pixel path gets 10 plus MathUtil.random(3).
		int segments = GameEntity.distanceBetween(startX, startY, endX, endY) / 15 + MathUtil.random(3);
		// dirBase chooses which parity of n bends below the base heading, so successive bends
		// alternate sides.
		int dirBase = MathUtil.random(2);
		int baseHeading;
		baseHeading = MathUtil.angleOf(endX - startX, endY - startY);
		int unusedC = 0;

		for (int n = 0; n < segments; ++n) {
			Sprite point = new Sprite();
			if (n == 0) {
				point.x = startX * 1000;
				point.y = startY * 1000;
			} else {
				Sprite prev = (Sprite) this.mainPoints.get(n - 1);
				int len = 20 + MathUtil.randomBelow(10);
				int dist;
				// With two or more segments the path always ends exactly at (endX, endY): the end
				// point is appended and the method returns when the last vertex is within 25 of
				// the end or the budget is spent.
				if ((dist = GameEntity.distanceBetween(prev.x / 1000, prev.y / 1000, endX, endY)) < 25 || n == segments - 1) {
					point.x = endX * 1000;
					point.y = endY * 1000;
					this.mainPoints.add(point);
					return;
				}

				int baseAngle = baseHeading;
				int angle;
				// drift adds up each bend's offset from baseHeading; once its size exceeds step,
				// the next bend turns against its sign so the line returns toward the straight
				// course.
				if (MathUtil.abs(drift) > step) {
					if (drift > 0) {
						angle = baseAngle - MathUtil.randomRange(5, step);
					} else {
						angle = baseAngle + MathUtil.randomRange(5, step);
					}
				} else if (n % 2 == dirBase) {
					angle = baseAngle - MathUtil.randomRange(5, step);
				} else {
					angle = baseAngle + MathUtil.randomRange(5, step);
				}

				drift += angle - baseHeading;
				int dir;
				dir = MathUtil.normalizeAngle(angle);
				// Trig values are 1024 fixed point, as setArc notes, so on the ×1000 grid a len of
				// 25 moves the point about 25.6 pixels.
				point.x = prev.x + MathUtil.cos(dir) * len;
				point.y = prev.y + MathUtil.sin(dir) * len;
				// A branch grows when MathUtil.random(6) is below 5; it starts at this vertex
				// object, which also goes into mainPoints.
				if (MathUtil.random(6) < 5) {
					this.shadowPoints.add(point);
					new Sprite();
					Object unused = null;
					Sprite branch;
					branch = point;
					int unusedE = 0;
					int unusedF = 0;
					int count = MathUtil.randomRange(3, 7);

					// Each link is 5 plus randomBelow(3) long and bends from the trunk direction
					// by randomRange(5, step - 4), alternating sides the same way as the trunk.
					for (int branchIndex = 0; branchIndex < count; ++branchIndex) {
						int branchLen = 5 + MathUtil.randomBelow(3);
						int branchDir = dir;
						int branchAngle;
						if (branchIndex % 2 == dirBase) {
							branchAngle = branchDir - MathUtil.randomRange(5, step - 4);
						} else {
							branchAngle = branchDir + MathUtil.randomRange(5, step - 4);
						}

						int branchNormal;
						branchNormal = MathUtil.normalizeAngle(branchAngle);
						Sprite branchPoint;
						branchPoint = new Sprite();
						branchPoint.x = branch.x + MathUtil.cos(branchNormal) * branchLen;
						branchPoint.y = branch.y + MathUtil.sin(branchNormal) * branchLen;
						this.shadowPoints.add(branchPoint);
						branch = branchPoint;
					}

					// The last link becomes the break marker and is appended again; because both
					// entries are the same object, the earlier one also reads x as -1, so drawing
					// stops at the link before it.
					branch.x = -1;
					this.shadowPoints.add(branch);
				}
			}

			// Only the start and middle vertices reach this line; the end vertex was appended
			// before the early return.
			this.mainPoints.add(point);
		}

	}

	/**
	 * Draws only when tick % 5 is 0, 1 or 3, so the bolt flickers; dividing by 1000 converts back
	 * to pixels.
	 */
	public final void drawPath(ScaledGraphics g, int color, int unused) {
		if (this.tick % 5 < 2 || this.tick % 5 == 3) {
			for (int j = 1; j < this.mainPoints.size(); ++j) {
				Sprite from = (Sprite) this.mainPoints.get(j - 1);
				Sprite to;
				to = (Sprite) this.mainPoints.get(j);
				// The trunk is four parallel lines one pixel apart: color at offsets -1 and +2
				// around a core drawn with color -1 at offsets 0 and +1.
				g.setColor(color);
				g.drawThickLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
				g.drawThickLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
				g.setColor(-1);
				g.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
				g.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
			}

			for (int j = 1; j < this.shadowPoints.size(); ++j) {
				Sprite from = (Sprite) this.shadowPoints.get(j - 1);
				Sprite to;
				// A pair is skipped when either end is a -1 marker, which keeps separate branches
				// apart.
				if ((to = (Sprite) this.shadowPoints.get(j)).x != -1 && from.x != -1) {
					g.setColor(color);
					g.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
					g.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
				}
			}

		}
	}

	/**
	 * Prepares for chase: picks the heading at random or from the entity's facing, then derives
	 * speed and the per-tick delta. For speedScale 4, speedFixed is 1024, and heading 0 gives
	 * deltaX = 1024 * 1024 >> 10 = 1024.
	 */
	public final void aimAt(boolean random, GameEntity entity) {
		if (random) {
			switch (MathUtil.random(4)) {
				case 0:
					this.heading = 90;
					break;
				case 1:
					this.heading = 270;
					break;
				case 2:
					this.heading = 180;
					break;
				case 3:
					this.heading = 0;
			}
		} else if (entity.facingDir == 0) {
			this.heading = 0;
		} else {
			this.heading = 180;
		}

		this.speedFixed = (short) (256 * this.speedScale);
		this.velX = 0;
		this.velY = 0;
		this.stallTicks = 0;
		this.deltaX = this.speedFixed * MathUtil.cos(this.heading) >> 10;
		this.deltaY = this.speedFixed * MathUtil.sin(this.heading) >> 10;
	}

	/**
	 * Sprite counterpart of aimAt: dir 0 to 3 selects heading 90, 270, 180 or 0, any other dir
	 * keeps the old heading, and a null missile is ignored.
	 */
	public static void aimMissile(boolean random, int dir, Sprite missile) {
		if (missile != null) {
			//随机
			if (random) {
				switch (MathUtil.random(4)) {
					case 0:
						missile.heading = 90;
						break;
					case 1:
						missile.heading = 270;
						break;
					case 2:
						missile.heading = 180;
						break;
					case 3:
						missile.heading = 0;
					default:
						break;
				}
			} else {
				// 按照方向 上下左右
				switch (dir) {
					case 0:
						missile.heading = 90;
						break;
					case 1:
						missile.heading = 270;
						break;
					case 2:
						missile.heading = 180;
						break;
					case 3:
						missile.heading = 0;
						break;
					default:
						break;
				}
			}

			missile.speedFixed = (short) (256 * missile.speedScale);
			missile.velX = 0;
			missile.velY = 0;
			missile.stallTicks = 0;
			missile.deltaX = missile.speedFixed * MathUtil.cos(missile.heading) >> 10;
		}

	}

	/**
	 * One homing step per call once tick reaches minTick. It ends the flight by setting tick to
	 * duration when the target is missing, has a buff or is invincible, when it is within 10 on
	 * both axes, or when tick or stallTicks run out.
	 */
	public final void chase(int minTick) {
		if (this.tick < minTick) {
			return;
		}
		if (this.target == null || this.target.hasBuff || this.tick >= this.duration || this.target.isInvincible) {
			this.tick = this.duration;
			return;
		}
		int dx = this.target.posX - this.posX;
		int dy = this.target.posY - this.target.height / 2 - this.posY;
		++this.stallTicks;
		if (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || this.stallTicks > this.duration) {
			this.tick = this.duration;
			return;
		}
		int angle = MathUtil.angleOf(dx, dy);
		// Steers only when the target lies within 90 degrees of heading or is farther than 64
		// (4096 is 64 squared); a target close behind is not turned toward.
		if (Math.abs(angle - this.heading) < 90 || dx * dx + dy * dy > 4096) {
			if (Math.abs(angle - this.heading) < 15) {
				this.heading = angle;
			} else if (angle - this.heading >= 0 && angle - this.heading < 180 || angle - this.heading < -180) {
				// Turns 15 degrees the short way round; heading 350 and angle 10 differ by -340,
				// which is below -180, so heading becomes 5.
				this.heading = MathUtil.normalizeAngle(this.heading + 15);
			} else {
				this.heading = MathUtil.normalizeAngle(this.heading - 15);
			}
		}

		// After two thirds of duration, speed grows by 3096 per call while it is below 8192;
		// starting from 7000 it stops at 10096.
		if (this.tick > (2 * this.duration) / 3 && this.speedFixed < 8192) {
			this.speedFixed += 3096;
		}

		this.deltaX = this.speedFixed * MathUtil.cos(this.heading) >> 10;
		this.deltaY = this.speedFixed * MathUtil.sin(this.heading) >> 10;
		// Adds the remaining offset to the delta before shifting by 10, so only each 1024 of the
		// sum moves a pixel: dx 100 with deltaX 4096 gives 4196 >> 10 = 4, and negative sums round
		// down.
		int moveX = (dx + this.deltaX) >> 10;
		this.posX += moveX;
		int moveY = (dy + this.deltaY) >> 10;
		this.posY += moveY;
	}

	/**
	 * 最小飞行轨迹时间
	 *
	 * @param minTicket
	 * @param entity    目标
	 * @param missile   子弹
	 */
	public static void chaseMissile(int minTicket, GameEntity entity, Sprite missile) {
		// Same end conditions, turning rule, speed boost and movement as chase, applied to a
		// Sprite missile and an explicit entity; a null missile is ignored.
		if (missile != null) {
			// 还不到时间
			if (missile.tick < minTicket) {
				return;
			}
			//目标角色或子弹设置的时间
			if (entity == null || entity.hasBuff || missile.tick >= missile.duration || entity.isInvincible) {
				missile.tick = missile.duration;
				return;
			}

			int dx = entity.posX - missile.x;
			int dy = entity.posY - entity.height / 2 - missile.y;
			++missile.stallTicks;
			//距离
			if (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 //
				|| missile.stallTicks > missile.duration) {
				missile.tick = missile.duration;
				return;
			}
			int angle = MathUtil.angleOf(dx, dy);
			if (Math.abs(angle - missile.heading) < 90 || dx * dx + dy * dy > 4096) {
				if (Math.abs(angle - missile.heading) < 15) {
					missile.heading = angle;
				} else if (angle - missile.heading >= 0 && angle - missile.heading < 180 || angle - missile.heading < -180) {
					missile.heading = MathUtil.normalizeAngle(missile.heading + 15);
				} else {
					missile.heading = MathUtil.normalizeAngle(missile.heading - 15);
				}
			}

			if (missile.tick > (2 * missile.duration) / 3 && missile.speedFixed < 8192) {
				missile.speedFixed += 3096;
			}

			missile.deltaX = missile.speedFixed * MathUtil.cos(missile.heading) >> 10;
			missile.deltaY = missile.speedFixed * MathUtil.sin(missile.heading) >> 10;
			int moveX = (dx + missile.deltaX) >> 10;
			missile.x += moveX;
			int moveY = (dy + missile.deltaY) >> 10;
			missile.y += moveY;
		}

	}

	/**
	 * Before delay, only shows the owner's left or right facing frame; afterwards steps toward (x,
	 * y) and snaps an axis once its gap is smaller than that axis's velocity.
	 */
	public final void moveToward(int x, int y, int delay, int eventId) {
		if (this.tick < delay) {
			if (this.owner.facingDir == 0) {
				this.spriteIndex = this.angleForFrame(0);
			} else {
				this.spriteIndex = this.angleForFrame(180);
			}

		} else {
			this.spriteIndex = this.baseFrame;
			if (MathUtil.abs(this.posX - x) < MathUtil.abs(this.velX)) {
				this.posX = x;
				this.velX = 0;
			} else {
				this.posX += this.velX;
			}

			if (MathUtil.abs(this.posY - y) < MathUtil.abs(this.velY)) {
				this.posY = y;
				this.velY = 0;
			} else {
				this.posY += this.velY;
			}

			// Arrival means within speedScale on both axes with a non-negative eventId. The effect
			// then spawns at the target's mid-body and calls reset, which does nothing in this
			// class unless overridden, or, with no target, spawns once at its own position if
			// pendingFire was set.
			if (MathUtil.abs(this.posX - x) < MathUtil.abs(this.speedScale) && MathUtil.abs(this.posY - y) < MathUtil.abs(this.speedScale) && eventId >= 0) {
				if (this.target != null) {
					GameScreen4.spawn(eventId, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
					this.reset();
				} else if (this.pendingFire) {
					this.pendingFire = false;
					GameScreen4.spawn(eventId, this.posX, this.posY, 0, 0);
				}
			}

		}
	}

	/**
	 * While missile.tick is below -1, only sets the facing frame from owner. Otherwise it steps
	 * toward targetX and targetY, snapping x to the x argument and y to targetY once the gap falls
	 * under the velocity.
	 */
	public final void stepSprite(int x, int unusedY, int unusedZ, Sprite missile) {
		if (missile != null) {
			if (missile.tick < -1) {
				if (this.owner.facingDir == 0) {
					missile.spriteIndex = this.angleForFrame(0);
				} else {
					missile.spriteIndex = this.angleForFrame(180);
				}

			} else {
				missile.spriteIndex = 0;
				if (MathUtil.abs(missile.x - missile.targetX) < MathUtil.abs(missile.velX)) {
					missile.x = x;
					missile.velX = 0;
				} else {
					missile.x += missile.velX;
				}

				if (MathUtil.abs(missile.y - missile.targetY) < MathUtil.abs(missile.velY)) {
					missile.y = missile.targetY;
					missile.velY = 0;
				} else {
					missile.y += missile.velY;
				}

			}
		}
	}

	/**
	 * After startDelay, moves straight toward (x, y); an axis with zero velocity or a gap smaller
	 * than one step snaps to the goal, so posX 100, x 105 and velX 10 end at 105 with velX 0.
	 */
	public final void stepTo(int x, int y) {
		if (this.tick < this.startDelay) {
			return;
		}
		if (MathUtil.abs(this.velX) > 0 && MathUtil.abs(this.posX - x) >= MathUtil.abs(this.velX)) {
			this.posX += this.velX;
		} else {
			this.posX = x;
			this.velX = 0;
		}

		if (MathUtil.abs(this.velY) > 0 && MathUtil.abs(this.posY - y) >= MathUtil.abs(this.velY)) {
			this.posY += this.velY;
		} else {
			this.posY = y;
			this.velY = 0;
		}

	}

	/**
	 * Sets a velocity that reaches the entity's mid-body, or the stored target when entity is
	 * null, in about length / speed ticks; speed must be nonzero. If GameEntity.length gives 500
	 * and speed is 10, steps is 50, so dx 300 and dy -400 yield velocity (6, -8).
	 */
	public final void setTarget(int speed, GameEntity entity) {
		this.speedScale = speed;
		int unusedA = 0;
		int unusedB = 0;
		int dx;
		int dy;
		if (entity != null) {
			dx = entity.posX - this.posX;
			dy = entity.posY - entity.height / 2 - this.posY;
			this.targetX = entity.posX;
			this.targetY = entity.posY - entity.height / 2;
		} else {
			dx = this.targetX - this.posX;
			dy = this.targetY - this.posY;
		}

		if (this.posX > this.targetX) {
			this.facingFlip = 0;
			this.facingDir = 2;
		} else {
			this.facingFlip = 2;
			this.facingDir = 0;
		}

		// baseFrame keeps this frame so that moveToward can restore it after its delay.
		this.spriteIndex = this.angleForFrame(MathUtil.angleOf(dx, dy));
		this.baseFrame = this.spriteIndex;
		int ny = dy;
		int nx = dx;
		EffectSkill self = this;
		int unusedE = 0;
		int unusedF = 0;
		int steps;
		if ((steps = GameEntity.length(nx, ny) / self.speedScale) == 0) {
			steps = 1;
		}

		int stepX = nx / steps;
		int stepY = ny / steps;
		// A step truncated to zero becomes a unit step toward the target, so a short axis still
		// moves; the test nx < steps holds for any negative nx.
		if (stepX == 0 && nx < steps) {
			stepX = nx < 0 ? -1 : 1;
		}

		if (stepY == 0 && ny < steps) {
			stepY = ny < 0 ? -1 : 1;
		}

		// Keeps a step from overshooting the whole offset; when nx is 0, the unit step set above
		// is cut back to 0.
		if (MathUtil.abs(stepX) > MathUtil.abs(nx)) {
			stepX = nx;
		}

		if (MathUtil.abs(stepY) > MathUtil.abs(ny)) {
			stepY = ny;
		}

		self.velX = stepX;
		self.velY = stepY;
	}

	/**
	 * Sprite counterpart of setTarget that also stores the step count as missile.duration and
	 * speed as missile.speed. Zero offsets become 1 before the division, missile is read first and
	 * must be non-null, and spriteIndex changes only when updateFrame is set.
	 */
	public final Sprite setTargetFor(int speed, GameEntity entity, boolean updateFrame, Sprite missile) {
		int unusedA = 0;
		int unusedB = 0;
		int dx;
		int dy;
		if (entity != null) {
			dx = entity.posX - missile.x;
			dy = entity.posY - entity.height / 2 - missile.y;
			missile.targetX = entity.posX;
			missile.targetY = entity.posY - entity.height / 2;
		} else {
			dx = missile.targetX - missile.x;
			dy = missile.targetY - missile.y;
		}

		if (missile.x > missile.targetX) {
			missile.facingDir = 2;
		} else {
			missile.facingDir = 0;
		}

		if (updateFrame) {
			missile.spriteIndex = this.angleForFrame(MathUtil.angleOf(dx, dy));
		}

		Sprite result;
		result = missile;
		int ny = dy;
		int nx = dx;
		int div = speed;
		EffectSkill self = this;
		if (ny == 0) {
			ny = 1;
		}

		if (nx == 0) {
			nx = 1;
		}

		int unusedC = 0;
		int unusedD = 0;
		int steps;
		if ((steps = GameEntity.length(nx, ny) / div) == 0) {
			steps = 1;
		}

		int stepX = nx / steps;
		int stepY = ny / steps;
		if (MathUtil.abs(stepX) > MathUtil.abs(nx)) {
			stepX = nx;
		}

		if (MathUtil.abs(stepY) > MathUtil.abs(ny)) {
			stepY = ny;
		}

		if (result != null) {
			result.velX = stepX;
			result.velY = stepY;
			result.duration = steps;
			result.speed = div;
		} else {
			self.duration = steps;
			self.velX = stepX;
			self.velY = stepY;
		}

		Sprite unusedSprite = result;
		return result;
	}

	/**
	 * Unlike setTarget, speed here is a tick count: each axis moves its offset divided by speed
	 * per tick, so dx 200, dy 30 and speed 10 give steps of 20 and 3, and the vertical step is
	 * then raised to 10.
	 */
	public final void setVelocity(int speed, int targetX, int targetY) {
		int unusedA = 0;
		int unusedB = 0;
		int dx = targetX - this.posX;
		int dy = targetY - this.posY;
		if (this.posX > targetX) {
			this.facingFlip = 0;
			this.facingDir = 2;
		} else {
			this.facingFlip = 2;
			this.facingDir = 0;
		}

		// Because a zero dy becomes 1, a level target still gets a downward vertical step of 10.
		if (dy == 0) {
			dy = 1;
		}

		if (dx == 0) {
			dx = 1;
		}

		int unusedC = 0;
		int unusedD = 0;
		int stepX = dx / speed;
		int stepY = dy / speed;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
			stepX = dx;
		}

		if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
			stepY = dy;
		}

		// The vertical step is raised to at least 10, toward the target.
		if (MathUtil.abs(stepY) < 10) {
			stepY = dy < 0 ? -10 : 10;
		}

		this.velX = stepX;
		this.velY = stepY;
	}

	/**
	 * Every third tick draws a column of frames upward from the anchor, calls
	 * SceneBackground.togglePause every seventh tick, and at tick 10 spawns event 29 if the touch
	 * area contains the anchor. The anchor is latched on the first call and replaced while either
	 * stored coordinate is still 0.
	 */
	public final void drawOrbit(ScaledGraphics g, FrameSprite sprite, int anchorX, int anchorY, FrameSprite sprite2) {
		if (this.anchorX == 0 || this.anchorY == 0) {
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}

		if (this.tick % 3 == 0) {
			// The tile count anchorY / frameHeight + 1 uses the anchorY argument; anchorY 100 and
			// frameHeight 30 give 4 tiles, with sprite2 drawn at the anchor when i is 2.
			for (int i = 0; i < anchorY / sprite.frameHeight + 1; ++i) {
				sprite.drawFrame(0, this.anchorX, this.anchorY - sprite.frameHeight / 2 - sprite.frameHeight * i, 0, 3, g);
				if (sprite2 != null && i == anchorY / sprite.frameHeight - 1) {
					sprite2.drawFrame(this.tick / 2 % sprite2.frameCount, this.anchorX, this.anchorY, 0, 33, g);
				}
			}
		}

		if (this.tick % 7 == 0) {
			SceneBackground.togglePause();
		}

		if (this.tick == 10 && GameScreen2.touchArea.contains(this.anchorX, this.anchorY)) {
			GameScreen4.spawn(29, this.anchorX, this.anchorY, 0, this.facingDir);
		}

	}

	/**
	 * Aims at the vecObjects entry at nextIndex and then advances nextIndex, so repeated calls
	 * walk the list; nextIndex must stay below its size. altFrame follows owner's facing on the
	 * first two calls and, from the third call on, the facing of the entity two entries back,
	 * because lastTarget is read before it is replaced by the previous entry.
	 */
	public final void fireAt(int speed) {
		MapEvent event;
		GameEntity entity = GameEntity.findAt((event = (MapEvent) this.vecObjects.get(this.nextIndex)).id, event.kind);
		this.setTarget(speed, entity);
		if (this.nextIndex == 0) {
			if (this.owner.facingDir == 0) {
				this.altFrame = this.angleForFrame(0);
			} else {
				this.altFrame = this.angleForFrame(180);
			}

			this.lastTarget = this.owner;
		} else {
			if (this.lastTarget.facingDir == 0) {
				this.altFrame = this.angleForFrame(0);
			} else {
				this.altFrame = this.angleForFrame(180);
			}

			MapEvent prevEvent;
			this.lastTarget = GameEntity.findAt((prevEvent = (MapEvent) this.vecObjects.get(this.nextIndex - 1)).id, prevEvent.kind);
		}

		this.target = entity;
		++this.nextIndex;
	}

	/**
	 *
	 * @param ax x坐标
	 * @param ay y坐标
	 * @param bx x坐标
	 * @param by y坐标
	 */
	public final void setArc(int ax, int ay, int bx, int by) {
		//逻辑坐标y应该是向上为正，但是我们这里是向下为正的计算机坐标，所以在创建角度和坐标点时要反转Y
		int unusedA = 0;
		int unusedB = 0;
		//X和Y轴的长度
		int dx = bx - ax;
		// Fills pointXs and pointYs with a half circle whose diameter runs between the two points.
		// There are 15 points when the radius exceeds 90, 5 when it is under 40 and 10 otherwise,
		// spaced 180 divided by that count degrees apart, so 10 points are 18 degrees apart.
		int dy = by - ay;
		//半径
		arcLength = GameEntity.length(dx, dy) / 2;
		//每一帧弧形的分段点移动次数
		speedScale = 10;
		if (MathUtil.abs(arcLength) > 90) {
			speedScale = 15;
		} else if (MathUtil.abs(arcLength) < 40) {
			speedScale = 5;
		}
		//切换人物朝向
		if (ax > bx) {
			facingFlip = 0;
			facingDir = 2;
			direction = -1;
		} else {
			facingFlip = 2;
			facingDir = 0;
			direction = 1;
		}
		int angle = MathUtil.angleOf(dx, dy);
		spriteIndex = angleForFrame(angle);
		//圆心坐标
		centerX = ax + dx / 2;
		centerY = ay + dy / 2;
		segments = speedScale;
		//换坐标系，Y反转，把上下颠倒
		startAngle = 360 - angle;
		//每个移动的角度
		stepAngle = 180 / segments;
		//分段个数
		pointXs = new int[segments];
		pointYs = new int[segments];

		//完善圆点坐标
		for (int i = 0; i < pointXs.length; i++) {
			//三角函数为 1024 倍定点数
			int sinX = MathUtil.abs( arcLength * MathUtil.cos(startAngle) / 1024);
			int sinY = MathUtil.abs( arcLength * MathUtil.sin(startAngle) / 1024);
			 // abs drops the trig signs, and each quadrant restores them with y flipped, so angles
			 // below 90 land right of and above the center.
			 if (startAngle < 90) {
				pointXs[i] = centerX + sinX;
				pointYs[i] = centerY - sinY;
			} else if (startAngle >= 90 && startAngle < 180) {
				pointXs[i] = centerX - sinX;
				pointYs[i] = centerY - sinY;
			} else if (startAngle >= 180 && startAngle < 270) {
				pointXs[i] = centerX - sinX;
				pointYs[i] = centerY + sinY;
			}else{
				pointXs[i] = centerX + sinX;
				pointYs[i] = centerY + sinY;
			}
			// The points span 180 degrees minus one step, 162 degrees for 10 points, and direction
			// sets which way the sweep turns.
			startAngle = MathUtil.normalizeAngle(startAngle + stepAngle * direction);
		}
	}

	/**
	 * Fills ringXs and ringYs with pointCount points on a circle of the given radius around (posX,
	 * posY), starting at angle 360 and stepping 360 / pointCount degrees with the sign of
	 * direction from setArc; pointCount must be positive, and 8 points give a step of 45.
	 */
	public final void setCircle(int pointCount, int posX, int posY, int radius, int unusedArg) {

		circleX = posX;
		circleY = posY;
		this.pointCount = pointCount;
		circleRadius = radius;
		//角度每个点的差
		arcAngle = 360;
		arcStep = 360 / this.pointCount;
		ringXs = new int[this.pointCount];
		ringYs = new int[this.pointCount];

		//完善圆点坐标
		for (int i = 0; i < ringXs.length; i++) {
			//三角函数为 1024 倍定点数
			int sinX = MathUtil.abs( circleRadius * MathUtil.cos(arcAngle) / 1024);
			int sinY = MathUtil.abs( circleRadius * MathUtil.sin(arcAngle) / 1024);
			if (arcAngle < 90) {
				ringXs[i] = circleX + sinX;
				ringYs[i] = circleY - sinY;
			} else if (arcAngle >= 90 && arcAngle < 180) {
				ringXs[i] = circleX - sinX;
				ringYs[i] = circleY - sinY;
			} else if (arcAngle >= 180 && arcAngle < 270) {
				ringXs[i] = circleX - sinX;
				ringYs[i] = circleY + sinY;
			}else{
				ringXs[i] = circleX + sinX;
				ringYs[i] = circleY + sinY;
			}
			arcAngle = MathUtil.normalizeAngle(arcAngle + arcStep * direction);
		}
	}
}

/*
 * Drives one visual skill effect, selected by the id stored in rotation: a constructor records
 * position, facing, owner or target, then calls configure(), which picks sprites, per-tick frame
 * tables and lifetimes and seeds particles (pixel positions) or pieces (positions scaled by 1000,
 * or Ray segments) for that id. After that, advance() is called once per game tick and render(g)
 * draws the current state; both switch on the same id. They share tick, startTick, endTick, angle
 * (the current frame), frameIndices and the two lists. An effect counts as finished once active is
 * true: render then draws nothing, and a tick below zero also suppresses drawing. Several ids
 * spawn follow-up effects through GameScreen4.addBullet instead of, or as well as, drawing
 * anything themselves.
 */
package unnamed;

import com.team.sttt.Config;

public final class SkillEffect2 extends SkillEffect3 {


	static {
		// Runs once when the class loads: it registers with Static under 28 and fills the shared
		// palette table that spawnBeams reads; clears() sets that table back to null.
		Static.regClass(28);
		cinitclone();
	}
	/**
	 * Builds three palette rows of three colour ints each. spawnBeams indexes
	 * palettes[variant][0..2], and variant is copied from damage for ids 122 and 156, so those
	 * effects need a damage of 0, 1 or 2; any other value throws an index error.
	 */
	public static void cinitclone() {
		palettes = new int[][] { { -466912, -479160, -1 }, { 
				-9732096, -4133256, -1 }, { -14369793, -4790017, -1 } };
	}
	
	/**
	 * Per-tick frame table: advance copies frameIndices[tick] into angle, and table-driven ids
	 * finish once tick passes the last index. A fresh byte array is all zeros, so new byte[8] with
	 * entries 2 to 7 set to 1,1,2,2,3,3 reads {0,0,1,1,2,2,3,3}, which shows each frame for two
	 * ticks.
	 */
	private byte frameIndices[];
	/**
	 * Particle list for most ids, holding SpriteEffect objects in plain pixel coordinates; id 43
	 * stores its entries scaled by 1000 and divides when drawing. The inherited pieces list is
	 * used instead for scaled positions and for Ray segments.
	 */
	private ObjectList particles;
	private int blinkTimer;
	/**
	 * Passed to drawFrameCut by id 61; it is 0 while the effect is being pulled down and 10 once
	 * it has stopped or the input is released.
	 */
	private int blinkAlpha;
	/**
	 * Meaning depends on the id: ids 109 to 112 draw it as a number when above zero, ids 122, 141
	 * and 156 copy it into variant, and id 155 uses it to choose spark sprites (0 means a random
	 * mix, 1 to 3 one fixed sprite).
	 */
	private int damage;
	/**
	 * Snapshot of GameScreen.lastFrameTime, compared against duration by the time-limited ids 34,
	 * 61, 122, 141 and 156. Id 147 stores a future deadline here instead, and id 200 uses it as a
	 * short wait marker.
	 */
	private long startTime;
	/**
	 * Lifetime on the lastFrameTime clock, which the countdown code divides by 1000 to get
	 * seconds; id 147 instead treats it as whole seconds and multiplies it by 1000.
	 */
	private int duration;
	/**
	 * Id 61 only: true while the effect is sliding down with its target; the first blocked step
	 * after that snaps it to the tile and spawns one impact effect.
	 */
	private boolean dragging;
	/**
	 * Id 91 only: toggled every tick between ticks 6 and 13 to make the beam blink, and forced
	 * back to true afterwards.
	 */
	private boolean visible;
	/**
	 * Half the sprite frame size, set by the owner constructor and subtracted when following the
	 * owner, so that posX/posY become the sprite's top-left corner. Ids 109 to 112, 154 and 200
	 * reuse offsetY (and 200 also reuses offsetX) as a moving displacement.
	 */
	private int offsetX;
	private int offsetY;
	private static int palettes[][];


	/**
	 * Four colours picked by each spawnBeams call. Rays are added in pairs, so ray i uses
	 * beamColors[i / 2]: rays 0 and 1 share colour 0, and so on.
	 */
	private int beamColors[];
	/**
	 * Palette row for spawnBeams and sprite pairing for spawnOrbs, copied from damage in
	 * configure.
	 */
	private int variant;

	/**
	 * Minimum and maximum ray length handed to spawnBeams or spawnOrbs; they are stored so that
	 * advance can respawn identical sets when the effect repeats.
	 */
	private int spreadW;
	private int spreadH;
	/**
	 * Frame sequences for id 141's orbs; drawOrbs indexes them with age modulo their length, and
	 * spawnOrbs gives about one orb in four sequence A.
	 */
	private int beamFramesA[];
	private int beamFramesB[];

	/**
	 * Creates an effect that follows a character, starting at the character's drawn position (posY
	 * plus drawOffsetY). If ch is null only the defaults are set and configure() is never run. The
	 * tick of -1 keeps render silent until the first advance brings it to 0, which also lets the
	 * tick == 0 spawn branches in advance fire. offsetX/offsetY are taken after configure()
	 * because spriteA is only chosen there.
	 */
	public SkillEffect2(int eff, Character ch, int gfxId, int dir) {
		frameIndices = new byte[10];
		particles = new ObjectList("EffectEnd VecEffEnd");
		blinkTimer = 0;
		blinkAlpha = 0;
		damage = 0;
		dragging = false;
		visible = true;
		variant = 0;
		beamFramesA = (new int[] { 1, 1, 1, 2, 2, 2 });
		beamFramesB = (new int[] { 3, 3, 3, 4, 4, 4 });

		if (ch == null) {
			return;
		} else {
			tick = -1;
			rotation = eff;
			owner = ch;
			posX = owner.posX;
			posY = owner.posY + owner.drawOffsetY;
			pathSpeed = gfxId;
			facing = dir;
			// Mirrors a facing of 0 to 2 and any other facing to 0; ids 99 to 105 draw with this
			// value.
			facingOpposite = dir == 0 ? 2 : 0;
			configure();
			if (spriteA != null) {
				offsetX = spriteA.frameWidth / 2;
				offsetY = spriteA.frameHeight / 2;
			}
			
			return;
		}
	}

	/**
	 * Creates a free-standing effect that carries a damage value and starts at tick 0, so render
	 * can draw it before the first advance. Because advance increments first, its tick == 0
	 * branches (ring spawns for 33, 34 and 43, follow-ups for 56, 60 and 120) never run for
	 * effects built here. startTime is recorded before configure() so that time-limited ids
	 * measure from construction.
	 */
	public SkillEffect2(int eff, int damage, int x, int y, int gfxId, int dir) {
		frameIndices = new byte[10];
		particles = new ObjectList("EffectEnd VecEffEnd");
		blinkTimer = 0;
		blinkAlpha = 0;
		this.damage = 0;
		dragging = false;
		visible = true;
		variant = 0;
		beamFramesA = (new int[] { 1, 1, 1, 2, 2, 2 });
		beamFramesB = (new int[] { 3, 3, 3, 4, 4, 4 });
		tick = 0;
		rotation = eff;
		this.damage = damage;
		posX = x;
		posY = y;
		pathSpeed = gfxId;
		facing = dir;
		facingOpposite = dir == 0 ? 2 : 0;
		startTime = GameScreen.lastFrameTime;
		configure();
	}

	/**
	 * Free-standing effect with no owner, target or damage; like the owner constructor it starts
	 * at tick -1, so the first advance reaches tick 0.
	 */
	public SkillEffect2(int eff, int x, int y, int gfxId, int dir) {
		frameIndices = new byte[10];
		particles = new ObjectList("EffectEnd VecEffEnd");
		blinkTimer = 0;
		blinkAlpha = 0;
		damage = 0;
		dragging = false;
		visible = true;
		variant = 0;
		beamFramesA = (new int[] { 1, 1, 1, 2, 2, 2 });
		beamFramesB = (new int[] { 3, 3, 3, 4, 4, 4 });
		tick = -1;
		rotation = eff;
		posX = x;
		posY = y;
		pathSpeed = gfxId;
		facing = dir;
		facingOpposite = dir == 0 ? 2 : 0;
		configure();
	}

	/**
	 * Full constructor with a target and a duration. duration is assigned before configure()
	 * because ids 34 and 61 copy it into endTick there, and target must be set before id 27 passes
	 * it on for its particles and before ids 61, 120 and 154 read it in advance.
	 */
	public SkillEffect2(int eff, int damage, int x, int y, Character ch, int gfxId, int dir, int duration) {
		frameIndices = new byte[10];
		particles = new ObjectList("EffectEnd VecEffEnd");
		blinkTimer = 0;
		blinkAlpha = 0;
		this.damage = 0;
		dragging = false;
		visible = true;
		variant = 0;
		beamFramesA = (new int[] { 1, 1, 1, 2, 2, 2 });
		beamFramesB = (new int[] { 3, 3, 3, 4, 4, 4 });
		tick = -1;
		rotation = eff;
		this.damage = damage;
		posX = x;
		posY = y;
		pathSpeed = gfxId;
		facing = dir;
		facingOpposite = dir == 0 ? 2 : 0;
		this.duration = duration;
		startTime = GameScreen.lastFrameTime;
		target = ch;
		configure();
	}

	// Loads the sprites and spawns the particles for each effect type.
	private void configure() {
		int startX = posX;
		int startY = posY;
		int effectId = rotation;
		try {
			// the chosen id is not used further
			int id = -1;
			int roll = MathUtil.randomInt(3);
			switch (rotation) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 150:
				if (roll == 0) {
					id = 10;
				} else if (roll == 1) {
					id = 11;
				} else {
					id = 12;
				}
				break;

			case 114:
				if (roll == 0) {
					id = 19;
				} else {
					id = 20;
				}
				break;

			case 133:
			case 134:
				id = 27;
				break;
			}
		} catch (final Exception ex) {
			final String out = (new StringBuffer("err PlaySkill: ")).append(effectId).toString();
		}
		// Each id sets at least one of spriteA/spriteB, frameIndices, startTick, endTick or
		// spawned particles; the ids grouped under one case label share nothing but the break.
		switch (rotation) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 150:
			if (rotation == 0) {
				spriteA = new AnimatedSprite(6);
			} else if (rotation == 1) {
				spriteA = new AnimatedSprite(13);
			} else if (rotation == 2) {
				spriteA = new AnimatedSprite(15);
			} else if (rotation == 3) {
				spriteA = new AnimatedSprite(21);
			} else if (rotation == 150) {
				spriteA = new AnimatedSprite(31);
			}
			// render shows frame tick / 2 % frameCount for these ids, so doubling frameCount plays
			// the sprite exactly once: 6 frames give endTick 12, each frame held for two ticks.
			endTick = spriteA.frameCount << 1;
			break;

		case 5:
		case 21:
		case 23:
		case 37:
		case 38:
		case 40:
		case 46:
		case 48:
		case 55:
		case 59:
		case 88:
		case 89:
		case 92:
		case 94:
		case 95:
		case 100:
		case 102:
		case 105:
		case 106:
		case 108:
		case 140:
		case 151:
		case 152:
		case 206:
		case 207:
			if (rotation == 207) {
				spriteA = new AnimatedSprite(25);
				endTick = spriteA.frameCount << 1;
			} else if (rotation == 206) {
				spriteA = new AnimatedSprite(214);
				// Id 206 is drawn with tick / 4, so four times the frame count plays its sprite
				// once.
				endTick = spriteA.frameCount << 2;
			} else if (rotation == 152) {
				spriteA = new AnimatedSprite(144);
				endTick = spriteA.frameCount << 1;
			} else if (rotation == 151) {
				spriteA = new AnimatedSprite(75);
				endTick = spriteA.frameCount << 1;
			} else if (rotation == 150) {
				spriteA = new AnimatedSprite(31);
				byte frames[] = new byte[8];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frameIndices = frames;
			} else if (rotation == 140) {
				spriteA = new AnimatedSprite(30);
				endTick = spriteA.frameCount * 3;
			}
			if (rotation == 40) {
				spriteA = new AnimatedSprite(28);
				endTick = 10;
			} else if (rotation == 5) {
				spriteA = new AnimatedSprite(24);
				endTick = spriteA.frameCount << 1;
			} else if (rotation == 21) {
				spriteA = new AnimatedSprite(36);
				// Gives {0,0,1,1,2,2}: three frames at two ticks each, ending after tick 5.
				byte frames[] = new byte[6];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frameIndices = frames;
			} else if (rotation == 23) {
				spriteA = new AnimatedSprite(32);
				byte frames[] = new byte[10];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frameIndices = frames;
			} else if (rotation == 37) {
				spriteA = new AnimatedSprite(35);
				// Id 37 plays frames 4 to 7 of the shared sprite 35, while ids 38 and 59 use
				// frames 0 to 3 of the same sprite.
				frameIndices = (new byte[] { 4, 4, 5, 5, 6, 6, 7, 7 });
				startTick = 2;
				endTick = 8;
			} else if (rotation == 38) {
				spriteA = new AnimatedSprite(35);
				byte frames[] = new byte[8];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frameIndices = frames;
				endTick = 8;
			} else if (rotation == 46) {
				spriteA = new AnimatedSprite(18);
				byte frames[] = new byte[8];
				// Runs backwards, {3,3,2,2,1,1,0,0}, so this effect plays its sprite in reverse.
				frames[0] = 3;
				frames[1] = 3;
				frames[2] = 2;
				frames[3] = 2;
				frames[4] = 1;
				frames[5] = 1;
				frameIndices = frames;
			} else if (rotation == 48) {
				spriteA = new AnimatedSprite(56);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 59) {
				spriteA = new AnimatedSprite(35);
				byte frames[] = new byte[8];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frameIndices = frames;
			} else if (rotation == 55) {
				// spriteA and spriteB are the same object; render draws frame angle and angle + 3
				// on top of each other, so the table {0,0,0,1,1,1,2,2,2,3,3,3} keeps both layers
				// three frames apart.
				spriteB = spriteA = new AnimatedSprite(15);
				byte frames[] = new byte[12];
				frames[3] = 1;
				frames[4] = 1;
				frames[5] = 1;
				frames[6] = 2;
				frames[7] = 2;
				frames[8] = 2;
				frames[9] = 3;
				frames[10] = 3;
				frames[11] = 3;
				frameIndices = frames;
			} else if (rotation == 88) {
				// Id 88 draws no sprite of its own: it spawns three other effects at its position
				// and then runs through the default ten-entry zero table in advance, ending after
				// ten ticks.
				GameScreen4.addBullet(91, posX, posY, 0, facing);
				GameScreen4.addBullet(89, posX, posY, 0, facing);
				GameScreen4.addBullet(90, posX, posY, 0, facing);
			} else if (rotation == 92) {
				spriteA = new AnimatedSprite(39);
				byte frames[] = new byte[12];
				frames[3] = 1;
				frames[4] = 1;
				frames[5] = 1;
				frames[6] = 2;
				frames[7] = 2;
				frames[8] = 2;
				frames[9] = 3;
				frames[10] = 3;
				frames[11] = 3;
				frameIndices = frames;
			} else if (rotation == 94) {
				spriteA = new AnimatedSprite(26);
				// The loop bound calls randomRange on every check, so the particle count comes
				// from repeated draws rather than one number picked up front.
				for (int j = 0; j < MathUtil.randomRange(7, 10); j++) {
					SpriteEffect fx;
					(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
					fx.posY = posY + MathUtil.randomSigned(13);
					fx.dirY = MathUtil.randomRange(0, 4);
					fx.minX = MathUtil.randomInt(2);
					fx.velocityY = -MathUtil.randomRange(6, 9);
					fx.velocityX = MathUtil.randomRange(1, 5);
					// Even-numbered particles have their sideways speed negated, so the burst
					// splits to both sides.
					if (j % 2 == 0) {
						fx.velocityX = -fx.velocityX;
					}
					particles.add(fx);
				}

			} else if (rotation == 95) {
				endTick = 11;
				spriteA = new AnimatedSprite(26);
				for (int k = 0; k < MathUtil.randomRange(10, 15); k++) {
					int randomAngle = MathUtil.randomRange(0, 360);
					// Pieces sit on a ring around the centre (coordinates scaled by 1000, radius
					// factor 70) with velocity pointing inward; advance watches for the 50 and 20
					// marks on the way in.
					SpriteEffect fx = new SpriteEffect(posX * 1000 + MathUtil.cos(randomAngle) * 70, posY * 1000 + MathUtil.sin(randomAngle) * 70, randomAngle);
					fx.dirY = MathUtil.randomRange(0, 4);
					fx.velocityX = -MathUtil.cos(randomAngle);
					fx.velocityY = -MathUtil.sin(randomAngle);
					pieces.add(fx);
				}

			} else if (rotation == 89) {
				spriteA = new AnimatedSprite(33);
				endTick = 5;
				// Frames 5 to 9 at two ticks each; advance plays this table twice.
				frameIndices = (new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 });
			} else if (rotation == 100) {
				spriteA = new AnimatedSprite(71);
				endTick = 50;
			} else if (rotation == 102) {
				spriteA = new AnimatedSprite(76);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 105) {
				spriteA = new AnimatedSprite(74);
				byte frames[] = new byte[8];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frameIndices = frames;
			} else if (rotation == 106) {
				spriteA = new AnimatedSprite(77);
				endTick = 30;
			} else if (rotation == 108) {
				spriteA = new AnimatedSprite(53);
				spriteB = new AnimatedSprite(54);
				endTick = 5;
				// Sets the info panel's pendingState to 100 as the effect starts.
				GameScreen.infoPanel.pendingState = 100;
			}
			break;

		case 6:
		case 7:
		case 8:
		case 36:
		case 63:
			if (rotation == 6) {
				spriteA = new AnimatedSprite(1);
			} else if (rotation == 7 || rotation == 63) {
				spriteA = new AnimatedSprite(14);
				startTick = 10;
			} else if (rotation == 8) {
				spriteA = new AnimatedSprite(55);
			} else if (rotation == 36) {
				spriteA = new AnimatedSprite(1);
				startTick = 11;
			}
			// Derives the frame table from the owner's attack animation, so these ids need an
			// owner.
			buildFrames();
			break;

		case 9:
		case 10:
		case 11:
		case 12:
		case 24:
		case 25:
		case 35:
		case 49:
		case 50:
		case 60:
		case 62:
			if (rotation == 9) {
				spriteA = new AnimatedSprite(18);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 10) {
				spriteA = new AnimatedSprite(22);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 11) {
				spriteA = new AnimatedSprite(9);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 12) {
				spriteA = new AnimatedSprite(12);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 24) {
				spriteA = new AnimatedSprite(28);
				byte frames[] = new byte[10];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frameIndices = frames;
			} else if (rotation == 50) {
				spriteA = new AnimatedSprite(28);
				byte frames[] = new byte[10];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frameIndices = frames;
			} else if (rotation == 25) {
				spriteA = new AnimatedSprite(12);
				// Twenty-three entries: frames 1 to 4 twice each, two zeros, then frames 1 to 5
				// with the last held three ticks.
				byte frames[] = new byte[23];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[12] = 1;
				frames[13] = 1;
				frames[14] = 2;
				frames[15] = 2;
				frames[16] = 3;
				frames[17] = 3;
				frames[18] = 4;
				frames[19] = 4;
				frames[20] = 5;
				frames[21] = 5;
				frames[22] = 5;
				frameIndices = frames;
			} else if (rotation == 49) {
				spriteA = new AnimatedSprite(22);
				byte frames[] = new byte[18];
				frames[3] = 1;
				frames[4] = 1;
				frames[5] = 1;
				frames[6] = 2;
				frames[7] = 2;
				frames[8] = 2;
				frames[9] = 3;
				frames[10] = 3;
				frames[11] = 3;
				frames[12] = 4;
				frames[13] = 4;
				frames[14] = 4;
				frames[15] = 5;
				frames[16] = 5;
				frames[17] = 5;
				frameIndices = frames;
				// Id 49 waits four ticks before using its table; advance offsets the index by
				// startTick.
				startTick = 4;
			} else if (rotation == 60) {
				spriteA = new AnimatedSprite(29);
				byte frames[] = new byte[10];
				frames[0] = 4;
				frames[1] = 4;
				frames[2] = 3;
				frames[3] = 3;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 1;
				frames[7] = 1;
				// {4,4,3,3,2,2,1,1,0,0}: another reversed playback; advance also spawns a
				// follow-up at tick 0 for this id.
				frameIndices = frames;
			} else if (rotation == 62) {
				spriteA = new AnimatedSprite(29);
				byte frames[] = new byte[10];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frameIndices = frames;
			} else if (rotation == 35) {
				spriteA = new AnimatedSprite(23);
				endTick = 12;
			}
			break;

		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 22:
		case 26:
		case 28:
		case 47:
		case 54:
		case 56:
		case 90:
		case 91:
		case 93:
		case 99:
		case 101:
		case 103:
		case 104:
		case 107:
		case 142:
		case 143:
		case 144:
		case 149:
			if (rotation == 13) {
				spriteA = new AnimatedSprite(3);
				endTick = 4;
			} else if (rotation == 14) {
				spriteA = new AnimatedSprite(8);
				endTick = 4;
			} else if (rotation == 15) {
				spriteA = new AnimatedSprite(17);
				endTick = 3;
			} else if (rotation == 16) {
				spriteA = new AnimatedSprite(20);
				endTick = 4;
			} else if (rotation == 17) {
				spriteA = new AnimatedSprite(5);
				endTick = 4;
			} else if (rotation == 18) {
				spriteA = new AnimatedSprite(11);
				endTick = 4;
			} else if (rotation == 22) {
				spriteA = new AnimatedSprite(49);
				endTick = 6;
			} else if (rotation == 26) {
				spriteA = new AnimatedSprite(51);
				endTick = 4;
			} else if (rotation == 28) {
				spriteA = new AnimatedSprite(43);
				endTick = 10;
			} else if (rotation == 47) {
				spriteA = new AnimatedSprite(54);
				endTick = 8;
			} else if (rotation == 149) {
				spriteA = new AnimatedSprite(192);
				endTick = 8;
			} else if (rotation == 54) {
				spriteA = new AnimatedSprite(39);
				endTick = 7;
			} else if (rotation == 56) {
				spriteA = new AnimatedSprite(28);
				endTick = 9;
			} else if (rotation == 93) {
				spriteA = new AnimatedSprite(28);
				byte frames[] = new byte[12];
				frames[3] = 1;
				frames[4] = 1;
				frames[5] = 1;
				frames[6] = 2;
				frames[7] = 2;
				frames[8] = 2;
				frames[9] = 3;
				frames[10] = 3;
				frames[11] = 3;
				frameIndices = frames;
			} else if (rotation == 90) {
				spriteA = new AnimatedSprite(27);
				// Smoke-like puffs: each rises one pixel per tick and lives 40 to 45 ticks (dirX);
				// advance switches them to a closing frame four ticks before removal.
				for (int l = 0; l < MathUtil.randomRange(5, 7); l++) {
					SpriteEffect fx;
					(fx = new SpriteEffect()).posX = MathUtil.randomRange(posX - 15, posX + 15);
					fx.posY = MathUtil.randomRange(posY - 15, posY);
					fx.dirY = MathUtil.randomRange(0, 4);
					fx.velocityY = -1;
					fx.dirX = MathUtil.randomRange(40, 45);
					particles.add(fx);
				}

			} else if (rotation == 91) {
				spriteA = new AnimatedSprite(39);
				endTick = 23;
			} else if (rotation == 99) {
				spriteA = new AnimatedSprite(70);
				// Alternates frames 1 and 2 after a three-tick lead-in; endTick 71 outlasts the
				// 21-entry table because advance indexes it modulo its length and spawns id 100 at
				// tick 20.
				byte frames[] = new byte[21];
				frames[3] = 1;
				frames[4] = 1;
				frames[5] = 1;
				frames[6] = 2;
				frames[7] = 2;
				frames[8] = 2;
				frames[9] = 1;
				frames[10] = 1;
				frames[11] = 1;
				frames[12] = 2;
				frames[13] = 2;
				frames[14] = 2;
				frames[15] = 1;
				frames[16] = 1;
				frames[17] = 1;
				frames[18] = 2;
				frames[19] = 2;
				frames[20] = 2;
				frameIndices = frames;
				endTick = 71;
			} else if (rotation == 101) {
				spriteA = new AnimatedSprite(75);
				byte frames[] = new byte[12];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frames[10] = 5;
				frames[11] = 5;
				frameIndices = frames;
			} else if (rotation == 103) {
				spriteA = new AnimatedSprite(72);
				byte frames[] = new byte[6];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frameIndices = frames;
			} else if (rotation == 104) {
				spriteA = new AnimatedSprite(73);
				byte frames[] = new byte[8];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frameIndices = frames;
			} else if (rotation == 107) {
				spriteA = new AnimatedSprite(42);
				endTick = 20;
				for (int n = 0; n < MathUtil.randomRange(1, 3); n++) {
					SpriteEffect fx;
					(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(10);
					fx.posY = posY + MathUtil.randomSigned(13);
					fx.dirY = 3;
					fx.minX = MathUtil.randomInt(2);
					fx.velocityY = -MathUtil.randomRange(2, 3);
					particles.add(fx);
				}

			} else if (rotation == 142) {
				spriteA = new AnimatedSprite(186);
				endTick = 6;
			} else if (rotation == 143) {
				spriteA = new AnimatedSprite(188);
				endTick = 4;
			} else if (rotation == 144) {
				spriteA = new AnimatedSprite(190);
				endTick = 5;
			}
			break;

		case 19:
		case 20:
			if (rotation == 19) {
				spriteA = new AnimatedSprite(2);
			} else {
				spriteA = new AnimatedSprite(4);
			}
			// The lifetime equals the length of the owner's attack frame list, so these ids also
			// need an owner.
			endTick = owner.attackSprites.length;
			break;

		case 27: {
			endTick = 60;
			spriteA = new AnimatedSprite(10);
			startTick = 18;
			int count = MathUtil.randomRange(10, 15);
			for (int i = 0; i < count; i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + (facing == 0 ? -50 : 50) + MathUtil.randomRange(-25, 25);
				fx.posY = posY + MathUtil.randomRange(-50, 50);
				fx.spawnY = MathUtil.randomInt(7);
				setParticleTarget(10, target, true, fx);
				particles.add(fx);
			}

			break;
		}

		case 29:
		case 30:
		case 117: {
			if (rotation == 29 || rotation == 30) {
				spriteA = new AnimatedSprite(42);
			}
			if (rotation == 117) {
				spriteA = new AnimatedSprite(170);
			}
			// Bouncing debris: each piece flies up at 6 to 9 pixels per tick, drifts sideways by 1
			// to 3, and dirX (10 to 25) is the tick count after which it may be removed once
			// resting on a blocked tile.
			endTick = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(3, 6);
			for (int k = 0; k < count; k++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				if (rotation == 29) {
					// Id 29 picks from the lower frames of the shared sprite and id 30 from frame
					// 2 upward, giving the two ids different-looking debris.
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount - 2);
				} else if (rotation == 30) {
					fx.dirY = MathUtil.randomRange(2, spriteA.frameCount);
				} else {
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount);
				}
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(6, 9);
				fx.velocityX = MathUtil.randomRange(1, 3);
				fx.dirX = MathUtil.randomRange(10, 25);
				if (k % 2 == 0) {
					fx.velocityX = -fx.velocityX;
				}
				particles.add(fx);
			}

			break;
		}

		case 31:
		case 32: {
			if (rotation == 31 || rotation == 32) {
				spriteA = new AnimatedSprite(42);
			}
			endTick = MathUtil.randomRange(23, 27);
			int count = MathUtil.randomRange(1, 3);
			// Particles rising more than 50 pixels above the start are dropped in advance.
			lastTargetY = posY - 50;
			for (int k = 0; k < count; k++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(20);
				fx.posY = posY + MathUtil.randomSigned(7);
				if (rotation == 31) {
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount - 2);
				} else if (rotation == 32) {
					fx.dirY = MathUtil.randomRange(2, spriteA.frameCount);
				} else {
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount);
				}
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(1, 4);
				particles.add(fx);
			}

			break;
		}

		case 33:
			spriteA = new AnimatedSprite(49);
			endTick = 12;
			// Pieces show frame 0 until their own tick count passes startTick, then animate.
			startTick = spriteA.frameCount;
			speed = 1;
			// pathLength is how many radial pieces advance spawns at tick 0, spaced 360 /
			// pathLength degrees apart: three pieces at 0, 120 and 240 degrees.
			pathLength = 3;
			break;

		case 34:
			spriteA = new AnimatedSprite(49);
			// endTick here is a time span, compared in advance against elapsed lastFrameTime
			// rather than against tick.
			endTick = duration;
			startTick = spriteA.frameCount;
			speed = 5;
			pathLength = 10;
			startTime = GameScreen.lastFrameTime;
			break;

		case 39:
			spriteA = new AnimatedSprite(27);
			for (int i = 0; i < MathUtil.randomRange(5, 7); i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = MathUtil.randomRange(posX - 10, posX + 10);
				fx.posY = MathUtil.randomRange(posY - 15, posY);
				fx.dirY = MathUtil.randomRange(0, 4);
				fx.velocityY = -1;
				fx.dirX = MathUtil.randomRange(20, 25);
				particles.add(fx);
			}

			break;

		case 43:
			spriteA = new AnimatedSprite(52);
			endTick = 16;
			speed = 3;
			pathLength = 4;
			break;

		case 44:
			spriteA = new AnimatedSprite(52);
			endTick = 7;
			speed = 3;
			pathLength = 4;
			break;

		case 45:
			spriteA = new AnimatedSprite(52);
			endTick = MathUtil.randomRange(13, 15);
			// Sparks around the owner; the frame (dirY 0, 2, 4 or 6) depends on which side of the
			// owner each spark falls, and needs an owner.
			for (int j = 0; j < MathUtil.randomRange(5, 10); j++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = owner.posX + MathUtil.randomSigned(10);
				fx.posY = owner.posY + MathUtil.randomSigned(10);
				if (fx.posX > owner.posX) {
					if (fx.posY > owner.posY) {
						fx.dirY = 2;
					} else if (fx.posY < owner.posY) {
						fx.dirY = 0;
					} else {
						fx.dirY = 4;
					}
				} else if (fx.posX < owner.posX) {
					if (fx.posY > owner.posY) {
						fx.dirY = 0;
					} else if (fx.posY < owner.posY) {
						fx.dirY = 2;
					} else {
						fx.dirY = 4;
					}
				} else {
					fx.dirY = 6;
				}
				// Velocity points away from the owner sideways and upward for sparks below: a
				// spark at owner +3, +4 gets dirY 2, a positive X speed and a negative Y speed.
				fx.velocityX = MathUtil.randomRange(1, 3);
				fx.velocityY = MathUtil.randomRange(1, 3);
				if (fx.posX < owner.posX) {
					fx.velocityX = -fx.velocityX;
				}
				if (fx.posY > owner.posY) {
					fx.velocityY = -fx.velocityY;
				}
				// Only sparks below the owner are kept; while fewer than five are kept, j is reset
				// to 0 so the loop keeps drawing until at least five exist.
				if (fx.posY > owner.posY) {
					particles.add(fx);
				}
				if (particles.size() < 5) {
					j = 0;
				}
			}

			break;

		case 51:
			// No sprite: render fills the screen with a flat colour while tick is below 2.
			endTick = 2;
			break;

		case 52:
		case 53:
			spriteA = new AnimatedSprite(33);
			endTick = 5;
			if (rotation == 52) {
				byte frames[] = new byte[10];
				frames[2] = 1;
				frames[3] = 1;
				frames[4] = 2;
				frames[5] = 2;
				frames[6] = 3;
				frames[7] = 3;
				frames[8] = 4;
				frames[9] = 4;
				frameIndices = frames;
			} else if (rotation == 53) {
				frameIndices = (new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 });
			}
			break;

		case 57:
			spriteA = new AnimatedSprite(27);
			endTick = MathUtil.randomRange(15, 17);
			for (int k = 0; k < MathUtil.randomRange(5, 7); k++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				fx.dirY = 3;
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(3, 6);
				fx.velocityX = MathUtil.randomRange(1, 3);
				if (k % 2 == 0) {
					fx.velocityX = -fx.velocityX;
				}
				particles.add(fx);
			}

			break;

		case 61:
			spriteA = new AnimatedSprite(44);
			// Id 61 lives for duration on the clock; startTick 10 sets how long the opening blink
			// phase lasts in render.
			endTick = duration;
			startTick = 10;
			startTime = GameScreen.lastFrameTime;
			break;

		case 64:
		case 65:
			spriteA = new AnimatedSprite(42);
			endTick = MathUtil.randomRange(35, 45);
			for (int i = 0; i < MathUtil.randomRange(3, 5); i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(10);
				fx.posY = posY + MathUtil.randomSigned(7);
				if (rotation == 64) {
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount - 2);
				} else if (rotation == 65) {
					fx.dirY = MathUtil.randomRange(2, spriteA.frameCount);
				} else {
					fx.dirY = MathUtil.randomRange(0, spriteA.frameCount);
				}
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(10, 15);
				particles.add(fx);
			}

			break;

		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
			if (rotation == 73) {
				spriteA = new AnimatedSprite(64);
			} else if (rotation == 70) {
				spriteA = new AnimatedSprite(61);
			} else if (rotation == 68) {
				spriteA = new AnimatedSprite(59);
			} else if (rotation == 67) {
				spriteA = new AnimatedSprite(58);
			} else if (rotation == 76) {
				spriteA = new AnimatedSprite(67);
			} else if (rotation == 72) {
				spriteA = new AnimatedSprite(63);
			} else if (rotation == 75) {
				spriteA = new AnimatedSprite(66);
			} else if (rotation == 74) {
				spriteA = new AnimatedSprite(65);
			} else if (rotation == 69) {
				spriteA = new AnimatedSprite(60);
			} else if (rotation == 66) {
				spriteA = new AnimatedSprite(57);
			} else if (rotation == 71) {
				spriteA = new AnimatedSprite(62);
			}
			endTick = MathUtil.randomRange(20, 27);
			for (int j = 0; j < MathUtil.randomRange(5, 10); j++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				fx.dirY = MathUtil.randomRange(0, 8);
				// Particles launch upward at 0 to 10 pixels per tick and move away from the
				// facing: facing 2 sends them left, any other facing right.
				fx.velocityY = MathUtil.randomRange(-10, 0);
				fx.velocityX = MathUtil.randomRange(3, 5);
				if (facing == 2) {
					fx.velocityX = -fx.velocityX;
				}
				particles.add(fx);
			}

			break;

		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
			if (rotation == 84) {
				spriteA = new AnimatedSprite(64);
			} else if (rotation == 81) {
				spriteA = new AnimatedSprite(61);
			} else if (rotation == 79) {
				spriteA = new AnimatedSprite(59);
			} else if (rotation == 78) {
				spriteA = new AnimatedSprite(58);
			} else if (rotation == 87) {
				spriteA = new AnimatedSprite(67);
			} else if (rotation == 83) {
				spriteA = new AnimatedSprite(63);
			} else if (rotation == 86) {
				spriteA = new AnimatedSprite(66);
			} else if (rotation == 85) {
				spriteA = new AnimatedSprite(65);
			} else if (rotation == 80) {
				spriteA = new AnimatedSprite(60);
			} else if (rotation == 77) {
				spriteA = new AnimatedSprite(57);
			} else if (rotation == 82) {
				spriteA = new AnimatedSprite(62);
			}
			endTick = MathUtil.randomRange(20, 27);
			for (int k = 0; k < MathUtil.randomRange(5, 10); k++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				fx.dirY = MathUtil.randomRange(0, 8);
				fx.velocityY = MathUtil.randomRange(-10, 0);
				// Unlike the 66 to 76 group, these particles pick a sideways speed of -5 to 5
				// regardless of facing.
				fx.velocityX = MathUtil.randomRange(-5, 5);
				particles.add(fx);
			}

			break;

		case 96:
			spriteA = new AnimatedSprite(68);
			for (int i = 0; i < MathUtil.randomRange(2, 5); i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				fx.dirY = MathUtil.randomRange(0, 8);
				// A particle spawned inside a blocked tile is snapped to that tile's top edge by
				// integer division: with a tile size of 16, posY 37 becomes 32.
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
				}
				fx.velocityY = MathUtil.randomRange(-10, 0);
				// Facing 0 sends these particles right (multiplier 1), any other facing left.
				fx.velocityX = MathUtil.randomRange(3, 5) * (facing == 0 ? 1 : -1);
				particles.add(fx);
			}

			break;

		case 98:
			spriteA = new AnimatedSprite(68);
			for (int i = 0; i < MathUtil.randomRange(10, 15); i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(13);
				fx.dirY = MathUtil.randomRange(0, 8);
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
				}
				fx.velocityY = MathUtil.randomRange(-10, 0);
				fx.velocityX = MathUtil.randomRange(-5, 5);
				particles.add(fx);
			}

			break;

		case 109:
		case 110:
		case 111:
		case 112:
			if (rotation == 109) {
				spriteA = new AnimatedSprite(80);
			} else if (rotation == 110) {
				spriteA = new AnimatedSprite(81);
			} else if (rotation == 111) {
				spriteA = new AnimatedSprite(82);
			} else if (rotation == 112) {
				spriteA = new AnimatedSprite(83);
			}
			endTick = MathUtil.randomRange(15, 20);
			break;

		case 113:
			spriteA = new AnimatedSprite(84);
			endTick = 10;
			break;

		case 114:
			spriteA = new AnimatedSprite(98);
			endTick = spriteA.frameCount << 1;
			break;

		case 115:
			spriteA = new AnimatedSprite(100);
			endTick = spriteA.frameCount << 1;
			GameScreen4.addBullet(29, posX, posY, 0, 0);
			break;

		case 116:
			spriteA = new AnimatedSprite(43);
			// Thirty entries; since startTick is 0, endTick equals the table length and advance
			// stops before the index could reach 30.
			frameIndices = (new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4 });
			startTick = 0;
			endTick = frameIndices.length + startTick;
			break;

		case 118:
		case 119:
			if (rotation == 118) {
				spriteA = new AnimatedSprite(110);
			} else if (rotation == 119) {
				spriteA = new AnimatedSprite(111);
			}
			endTick = spriteA.frameCount * 3;
			break;

		case 120:
			// No sprite: id 120 is a scripted series of follow-up effects timed by tick in
			// advance, built from the target's size.
			endTick = 50;
			break;

		case 121: {
			// The shockwave must cover the whole map: reachX is the larger of the distances to the
			// left and right edges, reachY the same vertically, and speed keeps the larger of the
			// two. On an 800-pixel-wide map with posX 300, reachX is 500.
			int mapWidth = GameScreen.infoPanel.pixelWidth;
			int mapHeight = GameScreen.infoPanel.pixelHeight;
			int reachX = posX;
			if (posX < mapWidth - posX) {
				reachX = mapWidth - posX;
			}
			int reachY = posY;
			if (posY < mapHeight - posY) {
				reachY = mapHeight - posY;
			}
			speed = reachY;
			if (reachX > reachY) {
				speed = reachX;
			}
			// velX is the ring radius; advance adds 20 per tick until it reaches speed, so a reach
			// of 500 takes 25 ticks.
			velX = 1;
			break;
		}

		case 122:
			variant = damage;
			// Ray coordinates are kept scaled by 1000 around this centre.
			worldX = posX * 1000;
			worldY = posY * 1000;
			endTick = MathUtil.randomRange(4, 6);
			speed = 5;
			spreadW = 10;
			spreadH = 20;
			// Eight rays, 10 to 20 units long, with width factor speed; tick is still -1 here, so
			// spawnBeams first empties pieces.
			spawnBeams(speed, spreadW, spreadH, 0);
			break;

		case 123: {
			startTick = 4;
			// Both sprites come from the same sheet: spriteB shows a single frame until startTick,
			// after which the particles take over in render and advance.
			spriteB = new AnimatedSprite(77);
			spriteA = new AnimatedSprite(77);
			endTick = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(3, 7);
			for (int k = 0; k < count; k++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(5);
				fx.dirY = MathUtil.randomRange(1, spriteA.frameCount);
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(6, 9);
				fx.velocityX = MathUtil.randomRange(1, 3);
				if (k % 2 == 0) {
					fx.velocityX = -fx.velocityX;
				}
				particles.add(fx);
			}

			break;
		}

		case 124: {
			spriteA = new AnimatedSprite(155);
			spriteB = new AnimatedSprite(153);
			endTick = 13;
			int sizeA = spriteA.frameWidth;
			int widthB = spriteB.frameWidth;
			int heightB = spriteB.frameHeight;
			speed = 2;
			// Eight pieces burst outward at 45-degree steps: even-indexed ones use spriteB and
			// move straight along an axis at speed + 1, odd-indexed ones use spriteA and move
			// diagonally at speed. extra is passed to drawFrame as the orientation argument so
			// each piece faces its direction.
			for (int i = 0; i < 8; i++) {
				SpriteEffect fx = new SpriteEffect();
				if (i == 0) {
					fx.animation = spriteB;
					fx.posX = posX + widthB / 2;
					fx.posY = posY - heightB / 2;
					fx.extra = 0;
					fx.velocityX = speed + 1;
					fx.velocityY = 0;
				} else if (i == 1) {
					fx.animation = spriteA;
					fx.posX = posX;
					fx.posY = posY - sizeA;
					fx.extra = 0;
					fx.velocityX = speed;
					fx.velocityY = -speed;
				} else if (i == 2) {
					fx.animation = spriteB;
					fx.posX = posX - heightB / 2;
					fx.posY = posY + widthB / 2;
					fx.extra = 4;
					fx.velocityX = 0;
					fx.velocityY = speed + 1;
				} else if (i == 3) {
					fx.animation = spriteA;
					fx.posX = posX;
					fx.posY = posY;
					fx.extra = 1;
					fx.velocityX = speed;
					fx.velocityY = speed;
				} else if (i == 4) {
					fx.animation = spriteB;
					fx.posX = posX - widthB - widthB / 2;
					fx.posY = posY - heightB / 2;
					fx.extra = 3;
					fx.velocityX = -(speed + 1);
					fx.velocityY = 0;
				} else if (i == 5) {
					fx.animation = spriteA;
					fx.posX = posX - sizeA;
					fx.posY = posY;
					fx.extra = 3;
					fx.velocityX = -speed;
					fx.velocityY = speed;
				} else if (i == 6) {
					fx.animation = spriteB;
					fx.posX = posX - heightB / 2;
					fx.posY = posY - widthB - widthB / 2;
					fx.extra = 6;
					fx.velocityX = 0;
					fx.velocityY = -(speed + 1);
				} else if (i == 7) {
					fx.animation = spriteA;
					fx.posX = posX - sizeA;
					fx.posY = posY - sizeA;
					fx.extra = 2;
					fx.velocityX = -speed;
					fx.velocityY = -speed;
				}
				particles.add(fx);
			}

			break;
		}

		case 125:
			spriteA = new AnimatedSprite(130);
			endTick = spriteA.frameCount << 1;
			break;

		case 126:
			spriteA = new AnimatedSprite(131);
			endTick = spriteA.frameCount << 1;
			break;

		case 127:
			spriteA = new AnimatedSprite(115);
			endTick = spriteA.frameCount << 1;
			break;

		case 128:
			spriteA = new AnimatedSprite(39);
			endTick = spriteA.frameCount << 1;
			break;

		case 129:
		case 130: {
			spriteA = new AnimatedSprite(138);
			if (rotation == 130) {
				spriteA = new AnimatedSprite(139);
			}
			endTick = 40;
			// Ten pieces leave the centre 36 degrees apart with a per-piece speed of 6 to 8
			// (targetY); advance slows them and steps spawnY from 0 to 2, and render adds spawnY *
			// 3 to the frame index as a fade stage.
			startTick = spriteA.frameCount;
			speed = 5;
			pathLength = 10;
			int angleAcc = 0;
			for (int k = 0; k < pathLength; k++) {
				angleAcc %= 360;
				SpriteEffect fx = new SpriteEffect(posX * 1000, posY * 1000, angleAcc);
				fx.targetY = MathUtil.randomRange(6, 8);
				fx.velocityX = MathUtil.cos(fx.extra) * fx.targetY;
				fx.velocityY = MathUtil.sin(fx.extra) * fx.targetY;
				fx.dirX = endTick;
				// beamIdx maps the piece's angle to a direction index into poseRowOffset and
				// poseFrameIdx, which render uses to choose the row and orientation.
				fx.dirY = beamIdx(fx.extra);
				fx.spawnY = 0;
				pieces.add(fx);
				angleAcc += 360 / pathLength;
			}

			break;
		}

		case 131:
			spriteA = new AnimatedSprite(56);
			endTick = spriteA.frameCount << 1;
			break;

		case 132:
		case 136: {
			startTick = 4;
			spriteA = new AnimatedSprite(159);
			if (rotation == 136) {
				spriteA = new AnimatedSprite(180);
			}
			endTick = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(5, 10);
			for (int i = 0; i < count; i++) {
				SpriteEffect fx;
				(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(5);
				fx.posY = posY + MathUtil.randomSigned(5);
				fx.dirY = MathUtil.randomRange(1, spriteA.frameCount);
				fx.minX = MathUtil.randomInt(2);
				fx.velocityY = -MathUtil.randomRange(6, 9);
				fx.velocityX = MathUtil.randomRange(1, 3);
				if (i % 2 == 0) {
					fx.velocityX = -fx.velocityX;
				}
				particles.add(fx);
			}

			break;
		}

		case 133:
			spriteA = new AnimatedSprite(143);
			endTick = spriteA.frameCount << 1;
			break;

		case 134:
			spriteA = new AnimatedSprite(150);
			endTick = spriteA.frameCount << 1;
			break;

		case 135: {
			spriteA = new AnimatedSprite(138);
			endTick = 40;
			startTick = spriteA.frameCount;
			speed = 5;
			pathLength = 5;
			// A five-piece fan 15 degrees apart: facing 0 gives angles 180, 195, 210, 225 and 240;
			// any other facing starts at 359 and steps down to 299.
			int angleAcc = 359;
			if (facing == 0) {
				angleAcc = 180;
			}
			for (int k = 0; k < pathLength; k++) {
				angleAcc %= 360;
				SpriteEffect fx = new SpriteEffect(posX * 1000, posY * 1000, angleAcc);
				fx.targetY = 5;
				fx.velocityX = MathUtil.cos(fx.extra) * fx.targetY;
				fx.velocityY = MathUtil.sin(fx.extra) * fx.targetY;
				fx.dirX = endTick;
				fx.dirY = beamIdx(fx.extra);
				fx.spawnY = 0;
				pieces.add(fx);
				if (facing == 0) {
					angleAcc += 15;
				} else {
					angleAcc -= 15;
				}
			}

			break;
		}

		case 137:
			spriteA = new AnimatedSprite(52);
			startTick = 4;
			// Three ticks per frame plus the four-tick start: a 6-frame sprite gives endTick 22.
			endTick = 3 * spriteA.frameCount + startTick;
			speed = 3;
			pathLength = 10;
			break;

		case 138:
		case 139:
			// Ids 138 and 139 are drawn three pixels lower than the position they were given.
			posY += 3;
			spriteA = new AnimatedSprite(171);
			if (rotation == 139) {
				spriteA = new AnimatedSprite(172);
			}
			endTick = 8;
			break;

		case 141:
			if (owner != null) {
				// Raised 10 pixels only when an owner is attached; the constructor without a
				// character leaves the position as given.
				posY -= 10;
			}
			variant = damage;
			worldX = posX * 1000;
			worldY = posY * 1000;
			endTick = MathUtil.randomRange(50, 100);
			speed = 2;
			spreadW = 10;
			spreadH = 10;
			// variant 0 to 2 use one sprite for both orb kinds, 3 to 5 mix two; any other value
			// leaves spriteA and spriteC as they were.
			if (variant == 0) {
				spriteA = new AnimatedSprite(181);
				spriteC = new AnimatedSprite(181);
			}
			if (variant == 1) {
				spriteA = new AnimatedSprite(182);
				spriteC = new AnimatedSprite(182);
			}
			if (variant == 2) {
				spriteA = new AnimatedSprite(183);
				spriteC = new AnimatedSprite(183);
			}
			if (variant == 3) {
				spriteA = new AnimatedSprite(181);
				spriteC = new AnimatedSprite(182);
			}
			if (variant == 4) {
				spriteA = new AnimatedSprite(181);
				spriteC = new AnimatedSprite(183);
			}
			if (variant == 5) {
				spriteA = new AnimatedSprite(182);
				spriteC = new AnimatedSprite(183);
			}
			spawnOrbs(speed, spreadW, spreadH);
			break;

		case 145:
			GameScreen4.addBullet(23, posX, posY, 0, 0);
			// Id 145 only spawns two other effects and draws nothing itself.
			GameScreen4.addBulletTarget(34, 0, posX, posY, null, 0, 0, 300);
			break;

		case 146:
			spriteA = new AnimatedSprite(28);
			// Starts at tick 5, skipping early frames; with tick / 3 in render, endTick =
			// (frameCount - 1) * 3 reaches the last frame.
			tick = 5;
			endTick = (spriteA.frameCount - 1) * 3;
			break;

		case 147:
			spriteA2 = EquipmentSlots.findSlotIndex(35, 10, 3);
			spriteB2 = EquipmentSlots.findSlotIndex(41, 10, 3);
			// duration is in seconds here: a value of 3 sets the deadline 3000 ms ahead, and
			// render shows the seconds remaining.
			startTime = GameScreen.lastFrameTime + duration * 1000;
			// targetAngle is the horizontal spread between the two entries drawn after the
			// countdown; effectPending marks the opening phase.
			targetAngle = 0;
			effectPending = true;
			speed = 5;
			break;

		case 148: {
			spriteA = new AnimatedSprite(73);
			endTick = 40;
			startTick = spriteA.frameCount;
			speed = 5;
			pathLength = 10;
			int angleAcc = 0;
			for (int k = 0; k < pathLength; k++) {
				angleAcc %= 360;
				SpriteEffect fx = new SpriteEffect(posX * 1000, posY * 1000, angleAcc);
				fx.targetY = MathUtil.randomRange(6, 8);
				fx.velocityX = MathUtil.cos(fx.extra) * fx.targetY;
				fx.velocityY = MathUtil.sin(fx.extra) * fx.targetY;
				fx.dirX = endTick;
				fx.dirY = MathUtil.randomInt(spriteA.frameCount - 1);
				fx.spawnY = 0;
				pieces.add(fx);
				angleAcc += 360 / pathLength;
			}

			break;
		}

		case 154:
			if (rotation == 154) {
				spriteA = new AnimatedSprite(197);
			}
			endTick = 50;
			// offsetY is the rise above the target's head; advance adds the falling velY (7, 6,
			// ...) to it until velY reaches 1.
			offsetY = 0;
			speed = 10;
			targetAngle = 0;
			velY = 7;
			break;

		case 155:
			spawnSparks();
			break;

		case 156:
			variant = damage;
			worldX = posX * 1000;
			worldY = posY * 1000;
			endTick = MathUtil.randomRange(4, 6);
			speed = 5;
			spreadW = 10;
			spreadH = 20;
			spawnBeams(speed, spreadW, spreadH, 10);
			spriteA = new AnimatedSprite(26);
			spriteB = new AnimatedSprite(27);
			break;

		case 157:
			spriteA = new AnimatedSprite(198);
			endTick = MathUtil.randomRange(20, 50);
			// targetAngle holds the play length after the rise: two ticks per frame.
			targetAngle = 2 * spriteA.frameCount;
			startTick = 0;
			break;

		case 200:
			spriteA = PopupManager.effectSprite;
			// Hops between 10 pixels left and 10 pixels right of the owner; needs an owner.
			posX = owner.posX - 10;
			limitX = owner.posX + 10;
			posY = owner.posY - 10;
			offsetY = 0;
			offsetX = 0;
			effectPending = true;
			startTick = 0;
			speed = 5;
			break;

		case 201:
			spriteA = new AnimatedSprite(201);
			endTick = 80;
			// Drop depth for ids 201 to 204: a third of the screen height plus 10, so a
			// 320-pixel-high screen gives 116.
			segmentCount = Config.screenHeight / 3 + 10;
			velY = 10;
			worldY = 0;
			break;

		case 202:
			spriteA = new AnimatedSprite(202);
			endTick = 80;
			segmentCount = Config.screenHeight / 3 + 10;
			velY = 10;
			worldY = 0;
			break;

		case 203:
			spriteA = new AnimatedSprite(203);
			endTick = 80;
			segmentCount = Config.screenHeight / 3 + 10;
			velY = 10;
			worldY = 0;
			break;

		case 204:
			spriteA = new AnimatedSprite(204);
			endTick = 200;
			segmentCount = Config.screenHeight / 3 + 10;
			velY = 10;
			worldY = 0;
			effectPending = false;
			arcCount = 0;
			break;

		case 205:
			spawnFloaters();
			break;

		case 208:
			spawnRain();
			break;
		}
		boolean onScreen = true;
		// An effect is dropped straight away (active set) when its owner is still found by
		// findEntity, is not the local player, lies outside the view box built from its width and
		// height, and is not forced visible.
		Character ch = owner;
		if (ch != null) {
			if ((ch = GameScreen4.findEntity(owner.id, owner.type)) != null && GameScreen4.myPlayer != null && ch != GameScreen4.myPlayer && !GameScreen4.isInView(ch.posX - ch.width / 2, ch.posY - ch.height, ch.width, ch.height) && !ch.forceVisible) {
				onScreen = false;
			}
		}
		if (!onScreen) {
			active = true;
		}
	}

	public final void render(GraphicsWrapper g) {
		try {
			// Finished effects, and effects whose first advance has not yet run (tick -1), draw
			// nothing.
			if (active || tick < 0) {
				return;
			}
			switch (rotation) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 150:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 5:
			case 207:
				if (spriteA != null) {
					// Drifts one pixel per tick in the facing direction and rises half as fast: at
					// tick 8 with facing 0 it is 8 pixels right and 4 pixels up.
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX + (facing == 0 ? tick : -tick), posY - tick / 2, facing, 3, g);
				}
				break;

			case 6:
			case 7:
			case 8:
				if (spriteA != null) {
					// angle is the frame that advance copied from frameIndices for this tick.
					spriteA.drawFrame(angle, posX, posY, facing, 33, g);
				}
				break;

			case 9:
			case 10:
			case 11:
			case 12:
			case 24:
			case 25:
			case 35:
			case 50:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facing, 0, g);
				}
				break;

			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 22:
			case 26:
			case 142:
			case 143:
			case 144:
				if (spriteA != null) {
					spriteA.drawFrame(tick % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 19:
			case 20:
			case 56:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 21:
			case 23:
			case 93:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facing, 3, g);
				}
				break;

			case 27:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					// A particle whose spawn delay has just reached 0 spawns effect 1 at its
					// position; from then on spawnY stays at -1 and the particle is drawn.
					if (fx.spawnY == 0) {
						GameScreen4.addBullet(1, fx.posX, fx.posY, 0, 0);
					}
					if (fx.spawnY < 0) {
						drawSprite(g, spriteA, fx.dirY, fx.posX, fx.posY, 3, false);
					}
				}

				break;

			case 28:
			case 40:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 29:
			case 30:
			case 31:
			case 32:
			case 57:
			case 64:
			case 65:
			case 117:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 33, g);
					}
				}

				break;

			case 33:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						if (fx.ticks <= startTick) {
							// Pieces hold positions scaled by 1000; each shows frame 0 until its
							// own tick count passes startTick.
							spriteA.drawFrame(0, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
						} else {
							spriteA.drawFrame(fx.ticks / 2 % spriteA.frameCount, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
						}
					}
				}

				break;

			case 34:
			case 137:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						if (fx.ticks <= startTick) {
							spriteA.drawFrame(0, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
						} else {
							spriteA.drawFrame(fx.dirY, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
						}
					}
				}

				break;

			case 36:
			case 63:
				if (spriteA != null && tick > startTick) {
					spriteA.drawFrame(angle, posX, posY, facing, 33, g);
				}
				break;

			case 37:
			case 38:
			case 46:
			case 48:
			case 59:
			case 88:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facing, 3, g);
				}
				break;

			case 39:
			case 45:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
					}
				}

				break;

			case 43:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
					}
				}

				break;

			case 44:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
					}
				}

				break;

			case 47:
			case 149:
				if (spriteA != null) {
					// Anchored by the bottom centre of the frame; the frame index tick / 2 is not
					// wrapped, and with endTick 8 it goes no higher than 4.
					spriteA.drawFrame(tick / 2, posX - spriteA.frameWidth / 2, posY - spriteA.frameHeight, facing, 0, g);
				}
				break;

			case 49:
				if (spriteA != null && tick > startTick) {
					spriteA.drawFrame(angle, posX, posY, facing, 0, g);
				}
				break;

			case 51:
				if (tick < endTick) {
					g.fillColorRect(GameScreen3.cachedPanelA.x, GameScreen3.cachedPanelA.y, Config.screenWidth, Config.screenHeight, 16777215, 0);
				}
				break;

			case 52:
			case 53:
			case 89:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facing, 33, g);
				}
				break;

			case 54:
				if (spriteA != null) {
					// Tiles the sprite across the screen from the view's left edge, using (viewX +
					// screenWidth) / frameWidth + 1 copies: with viewX 0, a 240-pixel screen and
					// 32-pixel tiles that is 8 copies.
					for (int i = 0; i < (GameScreen3.cachedPanelA.x + Config.screenWidth) / spriteA.frameWidth + 1; i++) {
						spriteA.drawFrame(tick / 2 % spriteA.frameCount, GameScreen3.cachedPanelA.x + spriteA.frameWidth * i, posY, facing, 3, g);
					}

				}
				break;

			case 55: {
				int frameA = angle;
				int frameB = angle + 3;
				if (spriteA != null && spriteB != null) {
					spriteA.drawFrame(frameA, posX, posY, 0, 3, g);
					spriteB.drawFrame(frameB, posX, posY, 0, 3, g);
				}
				break;
			}

			case 60:
			case 62:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facing, 33, g);
				}
				break;

			case 61:
				// Three phases: until startTick - 3 the effect flashes frame 0 every other frame,
				// then alternates frames 1 and 2 every four frames, and during the last 300 ms it
				// flashes frame 0 again.
				if (tick < startTick - 3) {
					if (GameScreen.frameCounter % 2 == 0) {
						spriteA.drawFrameCut(0, posX, posY, 0, blinkAlpha, 0, 33, g);
					}
				} else if (GameScreen.lastFrameTime - startTime < endTick - 300) {
					spriteA.drawFrameCut(GameScreen.frameCounter / 4 % 2 == 0 ? 1 : 2, posX, posY, 0, blinkAlpha, 0, 33, g);
				} else if (GameScreen.frameCounter % 2 == 0) {
					spriteA.drawFrameCut(0, posX, posY, 0, blinkAlpha, 0, 33, g);
				}
				break;

			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 33, g);
					}
				}

				break;

			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 94:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 33, g);
					}
				}

				break;

			case 90:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
					}
				}

				break;

			case 91:
				if (spriteA != null && visible) {
					// Stacks copies upward from posY to the top of the map; with orientation
					// argument 5 the code steps by frameWidth vertically and centres by
					// frameHeight horizontally. visible blanks it on alternate ticks.
					for (int i = 0; i < posY / spriteA.frameWidth + 1; i++) {
						spriteA.drawFrame(angle, posX - spriteA.frameHeight / 2, posY - spriteA.frameWidth - spriteA.frameWidth * i, 5, 0, g);
					}

				}
				break;

			case 92:
				if (spriteA != null) {
					for (int i = 0; i < posY / spriteA.frameWidth + 1; i++) {
						spriteA.drawFrame(angle, posX - spriteA.frameHeight / 2, posY - spriteA.frameWidth - spriteA.frameWidth * i, 5, 0, g);
					}

				}
				break;

			case 95:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
					}
					// Pieces marked dead after their inward boost get a streak pointing outward,
					// drawn twice one pixel apart to thicken it.
					if (fx.dead) {
						g.setColor(-855308);
						g.drawThickLine(fx.posX / 1000, fx.posY / 1000, (fx.posX + MathUtil.cos(fx.extra) * 20) / 1000, (fx.posY + MathUtil.sin(fx.extra) * 20) / 1000);
						g.drawThickLine(fx.posX / 1000, fx.posY / 1000 + 1, (fx.posX + MathUtil.cos(fx.extra) * 20) / 1000, (fx.posY + MathUtil.sin(fx.extra) * 20) / 1000 + 1);
					}
				}

				break;

			case 96:
			case 98:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 33, g);
					}
				}
				break;

			case 97:
				break;

			case 99:
			case 101:
			case 102:
			case 103:
			case 105:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facingOpposite, 33, g);
				}
				break;

			case 100:
				// Tiles the beam away from posX: with facingOpposite 0 it goes right for the full
				// map width in tiles, otherwise left, with the count taken from posY / frameWidth.
				for (int i = 0; i < (facingOpposite == 0 ? GameScreen.infoPanel.pixelWidth : posY) / spriteA.frameWidth + 1; i++) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX + (facingOpposite == 0 ? spriteA.frameWidth * i + spriteA.frameWidth / 2 : -spriteA.frameWidth * i - spriteA.frameWidth / 2), posY, facingOpposite, 33, g);
				}

				break;

			case 104:
				if (spriteA != null) {
					spriteA.drawFrame(angle, posX, posY, facingOpposite, 33, g);
				}
				break;

			case 106:
				if (spriteA != null) {
					spriteA.drawFrame(0, posX, posY, facing, 33, g);
				}
				break;

			case 107:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					spriteA.drawFrame(3, fx.posX, fx.posY, facing, 33, g);
				}

				break;

			case 108:
				if (spriteA != null) {
					for (int i = 0; i < posY / spriteA.frameHeight + 1; i++) {
						spriteA.drawFrame(0, posX, posY - spriteA.frameHeight / 2 - spriteA.frameHeight * i, 0, 3, g);
					}
				}
				if (spriteB != null) {
					spriteB.drawFrame(tick / 2, posX, posY, 0, 33, g);
				}
				break;

			case 109:
			case 110:
			case 111:
			case 112:
				// The sprite rises through its lifetime, offset by tick - endTick / 2: with
				// endTick 16 it starts 8 pixels below posY and ends 8 above. The damage number
				// rises separately with offsetY.
				spriteA.drawFrame(tick % spriteA.frameCount, posX, posY - (tick - endTick / 2), 0, 3, g);
				if (damage > 0) {
					Font.defaultFont.drawString(g, (new StringBuffer()).append(damage).toString(), posX, posY - offsetY, 2);
				}
				break;

			case 113:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 114:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 115:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 116:
				if (spriteA != null) {
					int frame = 1;
					if (tick >= startTick) {
						frame = tick - startTick;
					}
					// Before startTick the frame is entry 1; afterwards it is entry tick -
					// startTick, which stays below the table length because advance ends the
					// effect at endTick.
					spriteA.drawFrame(frameIndices[frame], posX, posY, facing, 33, g);
				}
				break;

			case 118:
			case 119:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 3 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 121:
				g.setColor(-855308);
				// Filled arc whose radius is velX, the value advance grows by 20 per tick.
				g.fillArc(posX - velX, posY - velX, velX << 1, velX << 1, 100, 100);
				break;

			case 122:
				drawBeams(g);
				break;

			case 123:
				if (tick >= startTick) {
					for (int i = 0; i < particles.size(); i++) {
						SpriteEffect fx = (SpriteEffect) particles.get(i);
						if (spriteA != null) {
							spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
						}
					}

				}
				if (tick < startTick && spriteB != null) {
					spriteB.drawFrame(0, posX, posY, 0, 3, g);
				}
				break;

			case 124:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (fx.animation != null) {
						fx.animation.drawFrame(fx.dirY, fx.posX, fx.posY, fx.extra, 0, g);
					}
				}

				break;

			case 125:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 126:
			case 127:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 128:
				if (spriteA != null) {
					// Column from posY up to the top of the view: the gap between posY and the
					// view top divided by the tile size, plus one copy.
					int height = posY - GameScreen3.cachedPanelA.y;
					int count = height / spriteA.frameWidth + 1;
					for (int i = 0; i < count; i++) {
						spriteA.drawFrame(tick / 2, posX - spriteA.frameHeight / 2, posY - spriteA.frameWidth - spriteA.frameWidth * i, 5, 0, g);
					}

				}
				break;

			case 129:
			case 130:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						// Each fade stage in spawnY moves three frames along the row chosen for
						// the piece's direction.
						spriteA.drawFrame(poseRowOffset[fx.dirY] + fx.spawnY * 3, fx.posX / 1000, fx.posY / 1000, poseFrameIdx[fx.dirY], 3, g);
					}
				}

				break;

			case 131:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 132:
			case 136:
				if (tick >= startTick) {
					for (int i = 0; i < particles.size(); i++) {
						SpriteEffect fx = (SpriteEffect) particles.get(i);
						if (spriteA != null) {
							spriteA.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
						}
					}

				}
				if (tick < startTick && spriteB != null) {
					spriteB.drawFrame(0, posX, posY, 0, 3, g);
				}
				break;

			case 133:
			case 134:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 135:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						spriteA.drawFrame(poseRowOffset[fx.dirY] + fx.spawnY * 3, fx.posX / 1000, fx.posY / 1000, poseFrameIdx[fx.dirY], 3, g);
					}
				}

				break;

			case 138:
			case 139:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 140:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 3 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 141:
				drawOrbs(g);
				break;

			case 146:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 3 % spriteA.frameCount, posX, posY, facing, 3, g);
				}
				break;

			case 147: {
				PopupManager.drawBigFrame(g, posX - 25, posY - 5, 50, 30, 0, 0, 0, true);
				long secondsLeft;
				// Whole seconds left until the deadline: 2500 ms gives 2; under 1000 ms it is 0
				// and the two entries are drawn instead, spread by targetAngle.
				if ((secondsLeft = (startTime - GameScreen.lastFrameTime) / 1000L) > 0L) {
					Font.defaultFont.drawString(g, (new StringBuffer()).append(secondsLeft).toString(), posX, posY + 3, 2);
				} else {
					int left = posX - 10;
					BigSpriteTable.drawEntry(g, spriteA2, left - targetAngle, posY, 0, 0);
					BigSpriteTable.drawEntry(g, spriteB2, left + targetAngle, posY, 1, 0);
				}
				break;
			}

			case 148:
				for (int i = 0; i < pieces.size(); i++) {
					SpriteEffect fx = (SpriteEffect) pieces.get(i);
					if (spriteA != null) {
						// The random dirY phase keeps the pieces from animating in lockstep.
						spriteA.drawFrame((fx.dirY + fx.ticks) / 2 % spriteA.frameCount, fx.posX / 1000, fx.posY / 1000, 0, 3, g);
					}
				}

				break;

			case 151:
			case 152:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 2 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 154:
				spriteA.drawFrame(tick % spriteA.frameCount, posX, posY - offsetY, 0, 3, g);
				break;

			case 155:
				drawSparkGroup(g);
				break;

			case 156:
				drawBeamSprites(g);
				break;

			case 157:
				spriteA.drawFrameAt(angle, posX, posY, 0, 3, g);
				break;

			case 200:
				// Drawn only while the hop has not yet reached limitX.
				if (posX + offsetX < limitX) {
					spriteA.drawFrameAt(startTick, posX + offsetX, posY + offsetY, 0, 33, g);
				}
				break;

			case 201:
			case 202:
			case 203:
			case 204:
				if (spriteA != null) {
					spriteA.drawFrameAt(tick / 2 % spriteA.frameCount, posX, posY, 0, 33, g);
				}
				break;

			case 205:
				drawParticles(g);
				break;

			case 206:
				if (spriteA != null) {
					spriteA.drawFrame(tick / 4 % spriteA.frameCount, posX, posY, facing, 33, g);
				}
				break;

			case 208:
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					if (fx.animation != null) {
						// Each rain drop animates from its own random start frame, moving one
						// frame every two of its ticks.
						fx.animation.drawFrame((fx.dirY + fx.ticks / 2) % fx.animation.frameCount, fx.posX, fx.posY, 0, 3, g);
					}
				}

				break;
			}
		} catch (Exception ex) {
			(new StringBuffer("Err eff_end:")).append(rotation).append(ex.toString()).toString();
		}
	}


	public final void advance() {
		// tick is raised before anything else, so effects created with tick -1 reach 0 on the
		// first call and their tick == 0 spawn branches run once.
		tick++;
		switch (rotation) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 22:
		case 26:
		case 28:
		case 40:
		case 51:
		case 54:
		case 113:
		case 138:
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 150:
		case 151:
		case 152:
		case 206:
		case 207:
			// Fixed-length ids: the lifetime set in configure ends the effect.
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 6:
		case 7:
		case 8:
		case 36:
		case 63:
			// Table-driven ids end once tick runs past the table; otherwise they take the next
			// frame and follow the owner's drawn position.
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
				if (owner != null) {
					int dir = facing;
					posX = owner.posX;
					posY = owner.posY + owner.drawOffsetY;
				}
			}
			break;

		case 9:
		case 10:
		case 25:
		case 50:
		case 60:
		case 62:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
				// Ids 9, 10, 25, 50, 60 and 62 follow the owner with offsets that depend on the
				// owner's current frame.
				attachToTarget(owner);
			}
			if (tick == 0 && rotation == 60) {
				// Id 60 attaches effect 51 to the owner on its first tick.
				GameScreen4.addBulletToEntity(51, owner, 0, facing);
			}
			break;

		case 11:
		case 12:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
				Character ch = owner;
				if (ch != null) {
					// Places the sprite beside the owner's hand: 14 pixels right when facing 0, 15
					// left otherwise, 8 up, corrected by the half-frame offsets.
					if (facing == 0) {
						posX = ch.posX - offsetX + 14;
						posY = ch.posY + ch.drawOffsetY - offsetY - 8;
					} else {
						posX = ch.posX - offsetX - 15;
						posY = ch.posY + ch.drawOffsetY - offsetY - 8;
					}
				}
			}
			break;

		case 21:
		case 23:
		case 55:
		case 92:
		case 93:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
			}
			break;

		case 24:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
				Character ch = owner;
				if (ch != null) {
					if (facing == 0) {
						posX = ch.posX - offsetX + 14;
						posY = ch.posY + ch.drawOffsetY - offsetY - 8;
					} else {
						posX = ch.posX - offsetX - 15;
						posY = ch.posY + ch.drawOffsetY - offsetY - 8;
					}
					// Id 24 is centred on the owner instead, 7 pixels up.
					if (rotation == 24) {
						posX = ch.posX - offsetX;
						posY = ch.posY + ch.drawOffsetY - offsetY - 7;
					}
				}
			}
			break;

		case 27:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				// Before startTick only the spawn delays count down; afterwards each particle
				// steps toward its target point maxX/maxY.
				if (tick >= startTick) {
					fx.tick();
					// A particle closer to its target than one step snaps onto it and stops on
					// that axis: posX 100, maxX 104 and velocityX 6 give posX 104 and velocityX 0.
					if (MathUtil.abs(fx.posX - fx.maxX) < MathUtil.abs(fx.velocityX)) {
						fx.posX = fx.maxX;
						fx.velocityX = 0;
					} else {
						fx.posX += fx.velocityX;
					}
					if (MathUtil.abs(fx.posY - fx.maxY) < MathUtil.abs(fx.velocityY)) {
						fx.posY = fx.maxY;
						fx.velocityY = 0;
					} else {
						fx.posY += fx.velocityY;
					}
					// Within 15 pixels on both axes a particle stops, sticks to the middle of the
					// target (when there is one) and counts dirX up; it is removed after 15 such
					// ticks, and the effect ends when none are left.
					if (MathUtil.abs(fx.posX - fx.maxX) < MathUtil.abs(15) && MathUtil.abs(fx.posY - fx.maxY) < MathUtil.abs(15)) {
						fx.velocityX = 0;
						fx.velocityY = 0;
						if (target != null) {
							fx.posX = fx.maxX = target.posX;
							fx.posY = fx.maxY = target.posY - target.height / 2;
						}
						fx.dirX++;
						if (fx.dirX > 15) {
							particles.remove(fx);
							i--;
						}
						if (particles.size() <= 0) {
							active = true;
						}
					}
				} else {
					fx.spawnY--;
					if (fx.spawnY < 0) {
						fx.spawnY = -1;
					}
				}
			}

			if (tick > endTick) {
				active = true;
			}
			break;

		case 29:
		case 30:
		case 117:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Gravity: vertical speed grows by one each tick.
				fx.velocityY++;
				// A particle over water spawns a splash (endEffectId) and is removed.
				if (GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
					GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
					particles.remove(i);
					i--;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
					// Landing on a blocked tile reverses and halves the fall speed, and a bounce
					// of 3 or less stops it: a fall of 9 bounces at -4, a fall of 7 gives -3 and
					// stops. The position is snapped to the tile top.
					fx.velocityY = -(fx.velocityY / 2);
					if (MathUtil.abs(fx.velocityY) <= 3) {
						fx.velocityY = 0;
					}
					fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
				}
				// Probes half a frame to the left and right, half a frame up, and reverses
				// sideways speed on a blocked probe.
				if (GameScreen.infoPanel.isBlocked(fx.posX - spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX + spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				// A particle is removed once its own life (dirX) has passed while it lies on a
				// blocked tile; the effect ends when all are gone.
				if (fx.ticks >= fx.dirX && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					particles.remove(i);
					i--;
				}
			}

			if (particles.size() == 0) {
				active = true;
			}
			break;

		case 31:
		case 32:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Floating particles vanish above lastTargetY; on the final tick any still over
				// water spawn a splash.
				if (fx.posY < lastTargetY) {
					particles.remove(i);
					i--;
				}
				if (tick == endTick && GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
					GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
				}
			}

			if (tick >= endTick) {
				active = true;
			}
			break;

		case 33:
		case 137:
			// From startTick - 1 on, the shared speed drops by one per tick down to 1, and pieces
			// past that point re-aim along their angle at the new speed.
			if (tick > startTick - 2) {
				speed--;
				if (speed < 1) {
					speed = 1;
				}
			}
			for (int i = 0; i < pieces.size(); i++) {
				SpriteEffect fx = (SpriteEffect) pieces.get(i);
				if (fx.ticks >= startTick - 2) {
					fx.velocityX = MathUtil.cos(fx.extra) * speed;
					fx.velocityY = MathUtil.sin(fx.extra) * speed;
				}
				fx.tick();
				if (fx.ticks >= fx.dirX) {
					pieces.remove(fx);
					i--;
				}
			}

			// First tick: spawns pathLength pieces evenly around the centre, each living until
			// endTick with a random start frame; three pieces for id 33, ten for 137.
			if (tick == 0) {
				int angleAcc = 0;
				for (int k = 0; k < pathLength; k++) {
					angleAcc %= 360;
					SpriteEffect fx = new SpriteEffect(posX * 1000, posY * 1000, angleAcc);
					fx.velocityX = MathUtil.cos(fx.extra) * speed;
					fx.velocityY = MathUtil.sin(fx.extra) * speed;
					fx.dirX = endTick;
					fx.dirY = MathUtil.randomInt(spriteA.frameCount);
					pieces.add(fx);
					angleAcc += 360 / pathLength;
				}

			}
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 34:
			// Like the 33 group, but speed may reach 0; at that point pieces cycle frames 2, 3, 4,
			// 5 every four ticks and jitter sideways.
			if (tick > startTick - 2) {
				speed--;
				if (speed < 0) {
					speed = 0;
				}
			}
			for (int i = 0; i < pieces.size(); i++) {
				SpriteEffect fx = (SpriteEffect) pieces.get(i);
				if (fx.ticks >= startTick - 2 && speed != 0) {
					fx.velocityX = MathUtil.cos(fx.extra) * speed;
					fx.velocityY = MathUtil.sin(fx.extra) * speed;
				}
				fx.tick();
				if (fx.ticks >= fx.dirX) {
					pieces.remove(fx);
					i--;
				}
				if (speed != 0) {
					fx.dirY = fx.ticks % spriteA.frameCount;
				} else if (fx.ticks % 4 == 0) {
					fx.dirY = fx.dirY == 2 ? 3 : fx.dirY == 3 ? 4 : fx.dirY == 4 ? 5 : 2;
				}
				if (speed == 0) {
					// At rest, velocityX toggles between twice cos(angle) and its negation each
					// tick, giving a side-to-side shake with no vertical motion.
					fx.velocityX = fx.velocityX == MathUtil.cos(fx.extra) << 1 ? -MathUtil.cos(fx.extra) << 1 : MathUtil.cos(fx.extra) << 1;
					fx.velocityY = 0;
				}
			}

			if (tick == 0) {
				int angleAcc = 0;
				for (int k = 0; k < pathLength; k++) {
					angleAcc %= 360;
					SpriteEffect fx = new SpriteEffect(posX * 1000, posY * 1000, angleAcc);
					fx.velocityX = MathUtil.cos(fx.extra) * speed;
					fx.velocityY = MathUtil.sin(fx.extra) * speed;
					fx.dirX = endTick;
					fx.dirY = 0;
					pieces.add(fx);
					angleAcc += 360 / pathLength;
				}

			}
			// Ends when the elapsed clock time exceeds the duration copied into endTick.
			if (GameScreen.lastFrameTime - startTime > endTick) {
				active = true;
			}
			break;

		case 35:
			if (tick > endTick) {
				active = true;
			} else {
				// Frames cycle every three ticks starting at frame 4, and the sprite stays above
				// the owner.
				angle = tick / 3 % spriteA.frameCount + 4;
				Character ch = owner;
				if (ch != null) {
					if (facing == 0) {
						posX = ch.posX - offsetX + 7;
					} else {
						posX = ch.posX - offsetX - 8;
					}
					posY = ch.posY + ch.drawOffsetY - offsetY - 25;
				}
			}
			break;

		case 37:
		case 38:
		case 59:
		case 88:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
			}
			break;

		case 39:
			if (particles.size() == 0) {
				active = true;
			}
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Four ticks before a puff's life ends it switches to its closing frame; otherwise
				// it flips between paired frames (0 and 1, 2 and 3) every other tick.
				if (fx.ticks == fx.dirX - 4) {
					fx.dirY = spriteA.frameCount - 2;
				} else if (fx.ticks % 2 == 0) {
					fx.dirY = fx.dirY % 2 == 0 ? fx.dirY + 1 : fx.dirY - 1;
				}
				if (fx.ticks > fx.dirX) {
					particles.remove(i);
					i--;
				}
			}

			break;

		case 43: {
			// Follows the owner 20 pixels up, at +14 or -2 pixels depending on facing.
			Character ch = owner;
			if (ch != null) {
				if (facing == 0) {
					posX = ch.posX - offsetX + 14;
					posY = ch.posY + ch.drawOffsetY - offsetY - 20;
				} else {
					posX = ch.posX - offsetX - 2;
					posY = ch.posY + ch.drawOffsetY - offsetY - 20;
				}
			}
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
			}

			if (tick >= endTick) {
				active = true;
			}
			if (tick == 0) {
				// First tick: four pieces at 45, 135, 225 and 315 degrees, placed outward and
				// moving inward. The angle bands give dirY 0 for 45 and 225 and 2 for 135 and 315;
				// 6 and 4 are kept for angles near vertical or horizontal.
				int angleAcc = 45;
				for (int k = 0; k < pathLength; k++) {
					int a = angleAcc % 360;
					SpriteEffect fx = new SpriteEffect(posX * 1000 + MathUtil.cos(a) * 50, posY * 1000 + MathUtil.sin(a) * 50, a);
					fx.velocityX = -MathUtil.cos(a) * speed;
					fx.velocityY = -MathUtil.sin(a) * speed;
					fx.dirX = endTick;
					fx.dirY = a > 15 && a < 85 || a > 195 && a < 255 ? 0
							: a > 115 && a < 165 || a > 285 && a < 345 ? 2
							: a >= 85 && a <= 115 || a >= 255 && a <= 285 ? 6 : 4;
					particles.add(fx);
					angleAcc = a + 360 / pathLength;
				}

			}
			break;
		}

		case 44:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
				if (fx.ticks >= fx.dirX) {
					particles.remove(fx);
					i--;
				}
			}

			if (particles.size() == 0 && tick >= endTick) {
				active = true;
			}
			if (tick == 0) {
				SpriteEffect fx = new SpriteEffect();
				// First tick: one particle at a random point inside a box half the screen wide and
				// high around the owner, clamped at 0 on the left and top; endTick is re-rolled to
				// 20 to 50 and the particle lives as long.
				int left = owner.posX - Config.halfScreenWidth / 2;
				if (left < 0) {
					left = 0;
				}
				int right = left + Config.halfScreenWidth;
				int top = owner.posY - Config.halfScreenHeight / 2;
				if (top < 0) {
					top = 0;
				}
				int bottom = top + Config.halfScreenHeight;
				fx.posX = MathUtil.randomRange(left, right);
				fx.posY = MathUtil.randomRange(top, bottom);
				endTick = MathUtil.randomRange(20, 50);
				fx.dirX = endTick;
				fx.dirY = MathUtil.randomRange(0, 6);
				particles.add(fx);
			}
			break;

		case 45:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
			}

			if (tick >= endTick) {
				active = true;
			}
			break;

		case 46:
		case 48:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
			}
			break;

		case 47:
		case 149:
			if (tick > endTick) {
				active = true;
			}
			if (tick == 1) {
				// Replaces the owner with a new Character at the effect's position, so effect 45
				// attaches to this fixed point.
				owner = new Character();
				owner.posX = posX;
				owner.posY = posY;
				GameScreen4.addBulletToEntity(45, owner, 0, facing);
			}
			break;

		case 49:
			if (tick > startTick) {
				// This test reduces to tick > length - 1, while the index is tick - startTick:
				// with an 18-entry table and startTick 4, ticks 5 to 17 read entries 1 to 13 and
				// tick 18 ends the effect.
				if (tick + startTick > frameIndices.length - 1 + startTick) {
					active = true;
				} else {
					angle = frameIndices[tick - startTick];
				}
				attachToTarget(owner);
			}
			break;

		case 52:
		case 53:
			if (tick > frameIndices.length - 1) {
				active = true;
			} else {
				angle = frameIndices[tick];
			}
			break;

		case 56:
			if (tick > endTick) {
				active = true;
			}
			if (tick == 0) {
				// Spawns effect 57 once, on the first tick.
				GameScreen4.addBullet(57, posX, posY, 0, facing);
			}
			break;

		case 57:
			if (tick >= endTick) {
				active = true;
			}
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				fx.velocityY++;
			}

			break;

		case 61:
			// When the time is up, the effect ends and spawns two impact effects.
			if (GameScreen.lastFrameTime - startTime > endTick) {
				active = true;
				GameScreen4.addBullet(30, posX, posY, 0, facing);
				GameScreen4.addBullet(30, posX, posY, 0, facing);
			}
			// During the last 700 ms the effect shakes two pixels left and right on alternate
			// ticks.
			if (GameScreen.lastFrameTime - startTime > endTick - 700) {
				posX += tick % 2 == 0 ? 2 : -2;
			}

			// After startTick, while Input.isSet reports the target's stateFlag and more than 700
			// ms remain, the effect falls 5 pixels per tick and carries the target down with it.
			// Hitting a blocked tile snaps both to the tile top and spawns one impact; the
			// dragging flag keeps that impact to once per landing.
			if (tick > startTick && Input.isSet(target.stateFlag) && GameScreen.lastFrameTime - startTime < endTick - 700) {
				if (!GameScreen.infoPanel.isBlocked(posX, posY)) {
					posY += 5;
					target.posY = posY;
					dragging = true;
					blinkTimer = 0;
					blinkAlpha = 0;
				} else if (dragging) {
					dragging = false;
					posY = (posY / GameMap.tileSize) * GameMap.tileSize;
					target.posY = posY;
					GameScreen4.addBullet(30, posX, posY, 0, facing);
					blinkTimer = 0;
					blinkAlpha = 10;
				}
			}
			if (!Input.isSet(target.stateFlag) || Input.isSet(target.stateFlag) && GameScreen.infoPanel.isBlocked(posX, posY)) {
				blinkAlpha = 10;
				blinkTimer = 0;
			}
			break;

		case 64:
		case 65:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				fx.velocityY++;
				if (GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
					GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
					particles.remove(i);
					i--;
				}
				// Particles bounce only once they are at or below the start height, taking a
				// random sideways kick of -3 to 3.
				if (fx.posY >= posY && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
					fx.velocityY = -(fx.velocityY / 2);
					fx.velocityX = MathUtil.randomRange(-3, 3);
				}
				if (tick >= endTick && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					particles.remove(i);
					i--;
				}
			}

			if (particles.size() == 0) {
				active = true;
			}
			break;

		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
				fx.velocityY++;
				if (GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
					GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
					particles.remove(i);
					i--;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
					fx.velocityY = -(fx.velocityY / 2);
					if (MathUtil.abs(fx.velocityY) <= 3) {
						fx.velocityY = 0;
					}
					fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX - spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX + spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				if (tick >= endTick && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					particles.remove(i);
					i--;
				}
			}

			if (particles.size() == 0) {
				active = true;
			}
			break;

		case 89:
			// The shift binds after the subtraction, so a 10-entry table gives (10 - 1) << 1 = 18:
			// ticks 10 to 18 re-read entries 0 to 8, the table plays twice, and tick 19 ends the
			// effect.
			if (tick > frameIndices.length - 1 << 1) {
				active = true;
			} else {
				angle = frameIndices[tick > frameIndices.length - 1 ? tick - frameIndices.length : tick];
			}
			break;

		case 90:
			if (particles.size() == 0) {
				active = true;
			}
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Puffs cycle from frame 0 to frameCount - 3 and switch to frame frameCount - 2
				// four ticks before removal.
				if (fx.ticks == fx.dirX - 4) {
					fx.dirY = spriteA.frameCount - 2;
				} else if (fx.ticks % 2 == 0) {
					fx.dirY = fx.dirY != spriteA.frameCount - 3 ? fx.dirY + 1 : 0;
				}
				if (fx.ticks > fx.dirX) {
					particles.remove(i);
					i--;
				}
			}

			break;

		case 91:
			if (tick > endTick) {
				active = true;
			}
			// Frame 0 for six ticks, then visible toggles on each tick (hidden on even ticks) up
			// to tick 13, then the frame advances every third tick. The breaks inside the blink
			// phase leave the switch.
			if (tick < 6) {
				angle = 0;
			} else {
				if (tick < 14) {
					if (tick % 2 == 0) {
						visible = false;
						break;
					}
					visible = true;
					break;
				}
				if (!visible) {
					visible = true;
				}
				angle = tick % 3 == 0 ? angle + 1 : angle;
			}
			break;

		case 94:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
				fx.velocityY++;
				// A particle is removed once it leaves the view on the left, the right or the
				// bottom.
				if (fx.posX > GameScreen3.cachedPanelA.x + Config.screenWidth || fx.posX < GameScreen3.cachedPanelA.x || fx.posY > GameScreen3.cachedPanelA.y + Config.screenHeight) {
					particles.remove(i);
					i--;
				}
			}

			break;

		case 95:
			for (int i = 0; i < pieces.size(); i++) {
				SpriteEffect fx = (SpriteEffect) pieces.get(i);
				fx.tick();
				if (fx.dirY % 2 == 0) {
					fx.dirY++;
				} else {
					fx.dirY--;
				}
				// Pieces are tested at exact ring positions: reaching the 50 mark speeds them
				// inward tenfold and marks them dead (render then draws a streak); reaching the 20
				// mark spawns effect 93; reaching the centre removes them.
				if (fx.posX == posX * 1000 + MathUtil.cos(fx.extra) * 50 && fx.posY == posY * 1000 + MathUtil.sin(fx.extra) * 50) {
					fx.velocityX = -MathUtil.cos(fx.extra) * 10;
					fx.velocityY = -MathUtil.sin(fx.extra) * 10;
					fx.dead = true;
				}
				if (fx.posX == posX * 1000 + MathUtil.cos(fx.extra) * 20 && fx.posY == posY * 1000 + MathUtil.sin(fx.extra) * 20) {
					GameScreen4.addBullet(93, posX, posY, 0, facing);
				}
				if (fx.posX / 1000 == posX && fx.posY / 1000 == posY) {
					pieces.remove(i);
					i--;
				}
			}

			// When all pieces have reached the centre, effect 94 is spawned and this effect ends.
			if (pieces.size() == 0) {
				active = true;
				GameScreen4.addBullet(94, posX, posY, 0, facing);
			}
			break;

		case 96:
		case 98:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Frames cycle through the whole sheet every two ticks; every tenth tick the
				// sideways speed moves one step toward 0.
				if (fx.ticks % 2 == 0) {
					fx.dirY = fx.dirY != spriteA.frameCount - 1 ? fx.dirY + 1 : 0;
				}
				fx.velocityY++;
				if (fx.ticks % 10 == 0) {
					fx.velocityX = fx.velocityX != 0 ? fx.velocityX > 0 ? fx.velocityX - 1 : fx.velocityX + 1 : 0;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
					fx.velocityY = -(fx.velocityY / 2);
					if (MathUtil.abs(fx.velocityY) <= 3) {
						fx.velocityY = 0;
					}
					fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX - spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				if (GameScreen.infoPanel.isBlocked(fx.posX + spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
					fx.velocityX = -fx.velocityX;
				}
				// Overlap with the local player's box: either horizontal edge of the particle
				// inside the player's width, and either its bottom or its top inside the player's
				// height. A touching particle is removed and spawns effect 97. Requires
				// GameScreen4.myPlayer.
				if ((fx.posX - spriteA.frameWidth / 2 >= GameScreen4.myPlayer.posX - GameScreen4.myPlayer.width / 2 && fx.posX - spriteA.frameWidth / 2 <= GameScreen4.myPlayer.posX + GameScreen4.myPlayer.width / 2 || fx.posX + spriteA.frameWidth / 2 <= GameScreen4.myPlayer.posX + GameScreen4.myPlayer.width / 2 && fx.posX + spriteA.frameWidth / 2 >= GameScreen4.myPlayer.posX - GameScreen4.myPlayer.width / 2) && (fx.posY <= GameScreen4.myPlayer.posY && fx.posY >= GameScreen4.myPlayer.posY - GameScreen4.myPlayer.height || fx.posY - spriteA.frameHeight >= GameScreen4.myPlayer.posY - GameScreen4.myPlayer.height && fx.posY - spriteA.frameHeight <= GameScreen4.myPlayer.posY)) {
					particles.remove(i);
					i--;
					GameScreen4.addBullet(97, fx.posX, fx.posY, 0, facing);
				}
			}

			if (particles.size() == 0) {
				active = true;
			}
			break;

		case 97:
			// Id 97 ends on its first tick and draws nothing.
			active = true;
			break;

		case 99:
			if (tick > endTick) {
				active = true;
			}
			// At tick 20 (the table's last index) this spawns effect 100; other ticks cycle
			// through the table with modulo.
			if (tick == frameIndices.length - 1) {
				GameScreen4.addBullet(100, posX, posY, 0, facing);
			} else {
				angle = frameIndices[tick % frameIndices.length];
			}
			break;

		case 100:
			if (tick > endTick) {
				active = true;
			}
			break;

		case 101:
		case 102:
		case 103:
		case 105:
			if (tick > frameIndices.length - 1) {
				active = true;
				// Id 103 hands over to effect 104 when its table finishes.
				if (rotation == 103) {
					GameScreen4.addBullet(104, posX, posY, 0, facing);
				}
			} else {
				angle = frameIndices[tick];
			}
			break;

		case 104:
			// Ends when its position is blocked, spawning effect 105 one frame width back from the
			// facing direction (left for facing 0).
			if (GameScreen.infoPanel.isBlocked(posX, posY)) {
				active = true;
				GameScreen4.addBullet(105, posX + (facing == 0 ? -spriteA.frameWidth : spriteA.frameWidth), posY, 0, facing);
			} else {
				angle = frameIndices[tick % frameIndices.length];
			}
			break;

		case 106:
			if (tick > endTick) {
				active = true;
			}
			break;

		case 107:
			if (tick > endTick) {
				active = true;
			}
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
			}

			break;

		case 108:
			if (tick > endTick) {
				active = true;
			}
			break;

		case 109:
		case 110:
		case 111:
		case 112:
			if (tick >= endTick) {
				active = true;
			}
			// The damage number climbs two pixels every other frame until offsetY reaches speed.
			if (offsetY < speed && GameScreen.frameCounter % 2 == 0) {
				offsetY += 2;
			}
			break;

		case 114:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 115:
			// Plays forward, holds on the last frame (tick pinned to endTick - 1) for 40 ticks
			// counted in targetAngle, then plays backwards: the decrement of 2 against the
			// increment of 1 steps back one frame per tick until tick reaches 0.
			if (!effectPending) {
				if (tick >= endTick) {
					tick = endTick - 1;
					targetAngle++;
					if (targetAngle >= 40) {
						effectPending = true;
					}
				}
				break;
			}
			tick -= 2;
			if (tick <= 0) {
				active = true;
			}
			break;

		case 116:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 118:
		case 119:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 120: {
			if (tick >= endTick) {
				active = true;
			}
			int shiftX = 0;
			int shiftY = 0;
			// A scripted series of effects 118 and 119 placed relative to the target's width and
			// height at fixed ticks; several of them also set pendingState to 5. Requires a
			// target.
			int w = target.width;
			int h = target.height;
			if (tick == 0) {
				GameScreen4.addBullet(119, posX + w / 2, posY - h / 2, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 2) {
				GameScreen4.addBullet(118, posX + w / 2, posY - h / 2, 0, 0);
			}
			if (tick == 8) {
				GameScreen4.addBullet(119, posX - w / 2, posY, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 10) {
				GameScreen4.addBullet(118, posX - w / 2, posY, 0, 0);
			}
			if (tick == 15) {
				GameScreen4.addBullet(119, posX, posY - h / 4, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 18) {
				GameScreen4.addBullet(119, posX - w / 2, posY - h, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 23) {
				GameScreen4.addBullet(119, posX + w / 2, posY, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 30) {
				GameScreen4.addBullet(119, posX + w / 2, posY - h * 3 / 4, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 32) {
				GameScreen4.addBullet(118, posX + w / 2, posY - h * 3 / 4, 0, 0);
			}
			if (tick == 34) {
				GameScreen4.addBullet(119, posX - w / 2, posY - h / 4, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 38) {
				GameScreen4.addBullet(118, posX, posY - h / 2, 0, 0);
			}
			if (tick == 38) {
				GameScreen4.addBullet(119, posX - w / 4, posY - h * 3 / 4, 0, 0);
				GameScreen4.addBullet(119, posX + w / 4, posY - h * 5 / 6, 0, 0);
			}
			if (tick == 45) {
				GameScreen4.addBullet(119, posX + w / 4, posY - h / 5, 0, 0);
			}
			if (tick == 45) {
				GameScreen4.addBullet(118, posX + w / 4, posY - h / 5, 0, 0);
				GameScreen.infoPanel.pendingState = 5;
			}
			if (tick == 47) {
				GameScreen4.addBullet(119, posX, posY - 5, 0, 0);
			}
			if (facing == 0 && tick == 50) {
				GameScreen.infoPanel.pendingState = 5;
			}
			break;
		}

		case 121:
			// Grows the ring radius by 20 per tick until it covers the reach worked out in
			// configure.
			velX += 20;
			if (velX >= speed) {
				active = true;
			}
			break;

		case 122:
			// Rays advance each tick and are all removed once tick reaches endTick.
			for (int i = 0; i < pieces.size(); i++) {
				Ray ray = (Ray) pieces.get(i);
				ray.advance();
				if (tick >= endTick) {
					pieces.remove(ray);
					i--;
				}
			}

			// While time remains, a new set of beams replaces the old one every 4 to 6 ticks; tick
			// is reset to 0, not -1, so spawnBeams does not clear pieces again.
			if (tick >= endTick) {
				if (GameScreen.lastFrameTime - startTime < duration) {
					endTick = MathUtil.randomRange(4, 6);
					tick = 0;
					spawnBeams(speed, spreadW, spreadH, 0);
					break;
				}
				pieces.clear();
				active = true;
			}
			break;

		case 123:
			// Particles are held until startTick, then behave like the debris of ids 29 and 30.
			if (tick > startTick) {
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					fx.tick();
					fx.velocityY++;
					if (GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
						GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
						particles.remove(i);
						i--;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
						fx.velocityY = -(fx.velocityY / 2);
						if (MathUtil.abs(fx.velocityY) <= 3) {
							fx.velocityY = 0;
						}
						fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX - spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
						fx.velocityX = -fx.velocityX;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX + spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
						fx.velocityX = -fx.velocityX;
					}
					if (tick >= endTick && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
						particles.remove(i);
						i--;
					}
				}

				if (particles.size() == 0) {
					active = true;
				}
			}
			break;

		case 124:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Each piece moves one frame every fourth frame and is capped at frameCount.
				if (GameScreen.frameCounter % 4 == 0) {
					fx.dirY++;
				}
				if (fx.dirY > fx.animation.frameCount) {
					fx.dirY = fx.animation.frameCount;
				}
			}

			if (tick > endTick) {
				active = true;
			}
			break;

		case 125:
		case 127:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 126:
			if (tick >= endTick) {
				active = true;
				// Id 126 hands over to effect 127 when it ends.
				GameScreen4.addBullet(127, posX, posY, 0, 0);
			}
			break;

		case 128:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 129:
		case 130:
		case 148:
			for (int i = 0; i < pieces.size(); i++) {
				SpriteEffect fx = (SpriteEffect) pieces.get(i);
				// Every third frame a piece's speed drops by one (minimum 1); once below 3, every
				// fourth frame its fade stage rises, and it is removed after stage 2. With a
				// starting speed of 7, five drops (15 frames) bring it to 2.
				if (GameScreen.frameCounter % 3 == 0) {
					fx.targetY--;
					if (fx.targetY < 1) {
						fx.targetY = 1;
					}
				}
				if (fx.targetY < 3 && GameScreen.frameCounter % 4 == 0) {
					fx.spawnY++;
					if (fx.spawnY > 2) {
						pieces.remove(fx);
						i--;
					}
				}
				fx.velocityX = MathUtil.cos(fx.extra) * fx.targetY;
				fx.velocityY = MathUtil.sin(fx.extra) * fx.targetY;
				// A piece entering a blocked tile has its tick count set to its lifetime dirX.
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					fx.ticks = fx.dirX;
				}
				fx.tick();
			}

			if (pieces.size() == 0) {
				active = true;
			}
			break;

		case 131:
		case 133:
		case 134:
			if (tick >= endTick) {
				active = true;
			}
			break;

		case 132:
		case 136:
			if (tick > startTick) {
				for (int i = 0; i < particles.size(); i++) {
					SpriteEffect fx = (SpriteEffect) particles.get(i);
					fx.tick();
					fx.velocityY++;
					if (GameScreen.infoPanel.isWater(fx.posX, fx.posY)) {
						GameScreen4.addBullet(endEffectId(), fx.posX, fx.posY, 0, facing);
						particles.remove(i);
						i--;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY) && fx.velocityY > 0) {
						fx.velocityY = -(fx.velocityY / 2);
						if (MathUtil.abs(fx.velocityY) <= 3) {
							fx.velocityY = 0;
						}
						fx.posY = (fx.posY / GameMap.tileSize) * GameMap.tileSize;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX - spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
						fx.velocityX = -fx.velocityX;
					}
					if (GameScreen.infoPanel.isBlocked(fx.posX + spriteA.frameWidth / 2, fx.posY - spriteA.frameHeight / 2)) {
						fx.velocityX = -fx.velocityX;
					}
					if (tick >= endTick && GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
						particles.remove(i);
						i--;
					}
				}

				if (particles.size() == 0) {
					active = true;
				}
			}
			break;

		case 135:
			for (int i = 0; i < pieces.size(); i++) {
				SpriteEffect fx = (SpriteEffect) pieces.get(i);
				if (GameScreen.frameCounter % 3 == 0) {
					fx.targetY--;
					if (fx.targetY < 1) {
						fx.targetY = 1;
					}
				}
				if (fx.targetY < 3 && GameScreen.frameCounter % 4 == 0) {
					fx.spawnY++;
					if (fx.spawnY > 2) {
						pieces.remove(fx);
						i--;
					}
				}
				fx.velocityX = MathUtil.cos(fx.extra) * fx.targetY;
				fx.velocityY = MathUtil.sin(fx.extra) * fx.targetY;
				if (GameScreen.infoPanel.isBlocked(fx.posX, fx.posY)) {
					fx.ticks = fx.dirX;
				}
				fx.tick();
			}

			if (pieces.size() == 0) {
				active = true;
			}
			break;

		case 141:
			for (int i = 0; i < pieces.size(); i++) {
				Ray ray = (Ray) pieces.get(i);
				// Each ray waits its random delay (life, 0 to 9 ticks), then drifts toward the
				// centre by dx/dy per tick and is removed within 2 pixels of it.
				ray.age++;
				if (ray.age > ray.life) {
					ray.x1 += ray.dx;
					ray.x2 += ray.dx;
					ray.y1 += ray.dy;
					ray.y2 += ray.dy;
					if (MathUtil.abs(ray.x1 / 1000 - posX) <= 2 && MathUtil.abs(ray.y1 / 1000 - posY) <= 2) {
						pieces.remove(ray);
						i--;
					}
				}
			}

			// While time remains, new orbs are spawned every 100 to 150 ticks; after that the
			// effect clears and ends.
			if (tick >= endTick) {
				if (GameScreen.lastFrameTime - startTime < duration) {
					endTick = MathUtil.randomRange(100, 150);
					tick = 0;
					spawnOrbs(speed, spreadW, spreadH);
					break;
				}
				pieces.clear();
				active = true;
			}
			break;

		case 146:
			if (tick > endTick) {
				active = true;
			}
			break;

		case 147: {
			// Stays pinned near the top third of the screen, centred horizontally.
			posX = GameScreen3.cachedPanelA.x + Config.halfScreenWidth;
			posY = GameScreen3.cachedPanelA.y + Config.screenHeight / 3;
			long secondsLeft;
			if ((secondsLeft = (startTime - GameScreen.lastFrameTime) / 1000L) <= 0L) {
				// After the countdown, the entries first spread apart with speed rising by one per
				// tick, capped at 15: from speed 5 that is 6, 13, then 21, clamped to 15, and
				// speed is reset to 2.
				if (effectPending) {
					speed++;
					targetAngle += speed;
					if (targetAngle > 15) {
						targetAngle = 15;
						speed = 2;
						effectPending = false;
					}
					break;
				}
				// Then they close with rising speed: 15 goes to 12, 8, 3 (under 5, so effect 150
				// spawns once), then -3, which is clamped to 0; effect 204 spawns at screen centre
				// and this effect ends.
				speed++;
				targetAngle -= speed;
				if (targetAngle < 5 && !warningShown) {
					warningShown = true;
					GameScreen4.addBullet(150, posX, posY + 10, 0, 0);
				}
				if (targetAngle < 0) {
					targetAngle = 0;
					GameScreen4.addBullet(204, GameScreen3.cachedPanelA.x + Config.halfScreenWidth, GameScreen3.cachedPanelA.y + Config.halfScreenHeight, 0, 0);
					active = true;
				}
			}
			break;
		}

		case 154:
			// Follows 20 pixels above the target's head; requires a target.
			posX = target.posX;
			posY = target.posY - target.height - target.drawOffsetY - 20;
			// Rises while velY counts down from 7 (adding 6, 5, 4, 3, 2, 1, so 21 pixels in
			// total), then holds for 50 ticks.
			if (velY > 1) {
				velY--;
				offsetY += velY;
			} else {
				targetAngle++;
				if (targetAngle >= 50) {
					active = true;
				}
			}
			// Every tenth tick spawns a spark effect somewhere over the sprite's area.
			if (tick % 10 == 0) {
				GameScreen4.addBulletSimple(155, 3, posX + MathUtil.randomSigned(spriteA.frameWidth / 2), posY - offsetY / 2 - MathUtil.randomRange(0, spriteA.frameHeight / 2), pathSpeed, 0);
			}
			break;

		case 155:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				fx.velocityY++;
			}

			if (tick >= endTick) {
				active = true;
			}
			break;

		case 156:
			for (int i = 0; i < pieces.size(); i++) {
				Ray ray = (Ray) pieces.get(i);
				ray.advance();
				if (tick >= endTick) {
					pieces.remove(ray);
					i--;
				}
			}

			if (tick >= endTick) {
				if (GameScreen.lastFrameTime - startTime < duration) {
					endTick = MathUtil.randomRange(4, 6);
					tick = 0;
					spawnBeams(speed, spreadW, spreadH, 10);
					break;
				}
				pieces.clear();
				active = true;
			}
			break;

		case 157:
			// Floats upward with a sideways jitter showing frame 0 until endTick, then plays the
			// sheet at two ticks per frame and ends after targetAngle more ticks.
			if (tick < endTick) {
				posX += MathUtil.randomRange(-1, 1);
				posY--;
				angle = 0;
				break;
			}
			startTick++;
			angle = startTick / 2 % spriteA.frameCount;
			if (startTick > targetAngle - 1) {
				active = true;
			}
			break;

		default:
			break;

		case 200:
			// Re-anchored each tick to 10 pixels either side of the owner; speed drops by 2 every
			// other tick, down to 1.
			posX = owner.posX - 10;
			limitX = owner.posX + 10;
			posY = owner.posY;
			if (tick % 2 == 0) {
				speed -= 2;
			}
			if (speed < 1) {
				speed = 1;
			}
			offsetX += speed;
			// offsetY grows on alternate ticks during the first half of the hop (offsetX up to
			// half of the 20-pixel span, so 10) and shrinks afterwards, giving an arc.
			if (effectPending) {
				if (tick % 2 == 0) {
					offsetY++;
				}
				if (offsetX >= MathUtil.abs(posX - limitX) / 2) {
					effectPending = false;
				}
			}
			if (!effectPending && tick % 2 == 0) {
				offsetY--;
			}
			// While the hop is still moving, startTime is pushed 500 ms ahead; once it reaches
			// limitX it waits those 500 ms, then restarts with a random frame, speed 6 and tick -1
			// so it is hidden for one tick.
			if (posX + offsetX >= limitX) {
				if (GameScreen.lastFrameTime - startTime > 0L) {
					offsetY = 0;
					offsetX = 0;
					effectPending = true;
					startTick = MathUtil.randomInt(spriteA.frameCount);
					speed = 6;
					tick = -1;
				}
			} else {
				startTime = GameScreen.lastFrameTime + 500L;
			}
			break;

		case 201:
			// Pinned to the horizontal centre of the screen; worldY is the drop below the top,
			// with velY rising by one per tick to at most 15 until it reaches segmentCount.
			posX = GameScreen3.cachedPanelA.x + Config.halfScreenWidth;
			posY = GameScreen3.cachedPanelA.y + worldY;
			if (tick > endTick) {
				active = true;
			}
			velY++;
			if (velY > 15) {
				velY = 15;
			}
			if (worldY + velY < segmentCount) {
				worldY += velY;
			} else {
				worldY = segmentCount;
				// After landing, spawns a spark effect over the sprite every tenth tick.
				if (tick % 10 == 0) {
					GameScreen4.addBulletSimple(155, 0, posX + MathUtil.randomSigned(spriteA.frameWidth / 2), posY - MathUtil.randomRange(0, spriteA.frameHeight / 2), pathSpeed, 0);
				}
			}
			break;

		case 202:
			posX = GameScreen3.cachedPanelA.x + Config.halfScreenWidth;
			posY = GameScreen3.cachedPanelA.y + worldY;
			if (tick > endTick) {
				active = true;
			}
			velY++;
			if (velY > 15) {
				velY = 15;
			}
			if (worldY + velY < segmentCount) {
				worldY += velY;
			} else {
				worldY = segmentCount;
				if (tick % 10 == 0) {
					// After landing, spawns effect 119 over the sprite every tenth tick.
					GameScreen4.addBullet(119, posX + MathUtil.randomSigned(spriteA.frameWidth / 2), posY - MathUtil.randomRange(0, spriteA.frameHeight / 2), pathSpeed, 0);
				}
			}
			break;

		case 203:
			posX = GameScreen3.cachedPanelA.x + Config.halfScreenWidth;
			posY = GameScreen3.cachedPanelA.y + worldY;
			if (tick > endTick) {
				active = true;
			}
			velY++;
			if (velY > 15) {
				velY = 15;
			}
			if (worldY + velY < segmentCount) {
				worldY += velY;
			} else {
				worldY = segmentCount;
			}
			break;

		case 204:
			posX = GameScreen3.cachedPanelA.x + Config.halfScreenWidth;
			posY = GameScreen3.cachedPanelA.y + worldY;
			if (tick > endTick) {
				active = true;
			}
			// After landing, it rests for 20 more ticks (arcCount), then flies up starting at -5
			// and accelerating to -15, ending once above the screen or after endTick.
			if (effectPending) {
				velY--;
				if (velY < -15) {
					velY = -15;
				}
				worldY += velY;
				if (posY < -10) {
					active = true;
				}
			} else {
				velY++;
				if (velY > 15) {
					velY = 15;
				}
				if (worldY + velY < segmentCount) {
					worldY += velY;
				} else {
					worldY = segmentCount;
					arcCount++;
					if (arcCount > 20) {
						effectPending = true;
						velY = -5;
					}
				}
			}
			break;

		case 205:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				// Drops floaters that rise above lastTargetY; the effect ends at endTick.
				if (fx.posY < lastTargetY) {
					particles.remove(i);
					i--;
				}
			}

			if (tick >= endTick) {
				active = true;
			}
			break;

		case 208:
			for (int i = 0; i < particles.size(); i++) {
				SpriteEffect fx = (SpriteEffect) particles.get(i);
				fx.tick();
				fx.velocityY++;
			}

			if (tick >= endTick) {
				active = true;
			}
			break;
		}
	}

	public final void stop() {
		active = true;
	}








	/**
	 * Maps the owner's attack frames to effect frames: the last two entries show frame 4, the two
	 * before frame 3, and earlier entries map attack sprite 3 to 0, 4 to 1 and 5 or 6 to 2,
	 * leaving others at 0. An 8-entry list gives frame 4 at indices 6 and 7 and frame 3 at 4 and
	 * 5. The owner and its attackSprites must be non-null.
	 */
	private void buildFrames() {
		frameIndices = null;
		if (frameIndices == null) {
			frameIndices = new byte[owner.attackSprites.length];
			if (owner.attackSprites != null) {
				for (int i = 0; i < owner.attackSprites.length; i++) {
					if (i > owner.attackSprites.length - 3) {
						frameIndices[i] = 4;
					} else if (i > owner.attackSprites.length - 5) {
						frameIndices[i] = 3;
					} else if (owner.attackSprites[i] == 3) {
						frameIndices[i] = 0;
					} else if (owner.attackSprites[i] == 4) {
						frameIndices[i] = 1;
					} else if (owner.attackSprites[i] == 5 || owner.attackSprites[i] == 6) {
						frameIndices[i] = 2;
					}
				}

				return;
			}
		}
	}

	/**
	 * Places the effect against the character's current pose: frames 3 to 6 each have their own
	 * offset, mirrored by facing; any other frame leaves the position unchanged, and null does
	 * nothing.
	 */
	private void attachToTarget(Character ch) {
		if (ch == null) {
			return;
		}
		if (ch.frame == 3) {
			if (facing == 0) {
				posX = ch.posX - offsetX - 13;
				posY = ch.posY + ch.drawOffsetY - offsetY - 14;
			} else {
				posX = ch.posX - offsetX + 13;
				posY = ch.posY + ch.drawOffsetY - offsetY - 14;
			}
		} else if (ch.frame == 4) {
			if (facing == 0) {
				posX = ch.posX - offsetX + 7;
				posY = ch.posY + ch.drawOffsetY - offsetY - 28;
			} else {
				posX = ch.posX - offsetX - 8;
				posY = ch.posY + ch.drawOffsetY - offsetY - 28;
			}
		} else if (ch.frame == 5) {
			if (facing == 0) {
				posX = ch.posX - offsetX + 17;
				posY = ch.posY + ch.drawOffsetY - offsetY - 6;
			} else {
				posX = ch.posX - offsetX - 18;
				posY = ch.posY + ch.drawOffsetY - offsetY - 6;
			}
		} else if (ch.frame == 6) {
			if (facing == 0) {
				posX = ch.posX - offsetX + 19;
				posY = ch.posY + ch.drawOffsetY - offsetY - 5;
			} else {
				posX = ch.posX - offsetX - 20;
				posY = ch.posY + ch.drawOffsetY - offsetY - 5;
			}
		}
	}


	/**
	 * Builds four pairs of rays around (worldX, worldY), callers passing speed as width and
	 * spreadW/spreadH as the length range. Pair j takes an angle inside a 45-degree sector (5 to
	 * 40 for j = 0, 95 to 130 for j = 2), and its partner points roughly opposite. Each segment
	 * runs from gap to gap + length away from the centre. Clears pieces only on the first call,
	 * while tick is still -1.
	 */
	private void spawnBeams(int minWidth, int minDist, int maxDist, int kindCount) {
		if (tick == -1) {
			pieces.clear();
		}
		beamColors = new int[4];
		if (maxDist <= minDist) {
			maxDist = minDist + 1;
		}
		for (int i = 0; i < 4; i++) {
			// Each of the four colours is, with even odds, a random entry of the palette row or
			// its third entry.
			if (MathUtil.randomInt(2) == 0) {
				beamColors[i] = palettes[variant][MathUtil.randomInt(3)];
			} else {
				beamColors[i] = palettes[variant][2];
			}
		}

		for (int j = 0; j < 4; j++) {
			Ray ray = new Ray();
			int lowAngle = 5 + j * 45;
			int highAngle = 45 + j * 45 - 5;
			if (highAngle <= lowAngle) {
				highAngle = lowAngle + 1;
			}
			int length = MathUtil.randomRange(minDist, maxDist);
			int width = MathUtil.randomRange(minWidth, minWidth + 3);
			int angle = MathUtil.randomRange(lowAngle, highAngle);
			int gap = MathUtil.randomRange(13, 23);
			boolean thick = MathUtil.randomInt(4) == 0;
			angle = MathUtil.fixAngle(angle % 360);
			ray.setup(worldX - MathUtil.sin(angle) * (length + gap), worldY - MathUtil.cos(angle) * (length + gap), worldX - MathUtil.sin(angle) * gap, worldY - MathUtil.cos(angle) * gap, MathUtil.sin(angle) * width, MathUtil.cos(angle) * width, thick);
			// kindCount above zero tags each ray with a random kind, which drawBeamSprites uses to
			// pick a sprite or a line.
			if (kindCount > 0) {
				ray.kind = MathUtil.randomInt(kindCount);
			}
			pieces.add(ray);
			Ray opposite = new Ray();
			angle += 180 + MathUtil.randomOffset(2, 5);
			angle = MathUtil.fixAngle(angle % 360);
			opposite.setup(worldX - MathUtil.sin(angle) * (length + gap), worldY - MathUtil.cos(angle) * (length + gap), worldX - MathUtil.sin(angle) * gap, worldY - MathUtil.cos(angle) * gap, MathUtil.sin(angle) * width, MathUtil.cos(angle) * width, thick);
			if (kindCount > 0) {
				opposite.kind = MathUtil.randomInt(kindCount);
			}
			pieces.add(opposite);
		}

	}

	/**
	 * Draws each ray as a thick line in its pair's colour, one pixel wider when the ray's line
	 * flag is set; a ray beyond the four colours falls back to colour 0.
	 */
	private void drawBeams(GraphicsWrapper g) {
		for (int i = 0; i < pieces.size(); i++) {
			Ray ray = (Ray) pieces.get(i);
			if (ray != null) {
				int col = 0;
				if (i / 2 < beamColors.length) {
					col = beamColors[i / 2];
				}
				g.setColor(col);
				g.drawThickLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
				if (ray.lineFlag) {
					g.drawThickLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
				}
			}
		}

	}

	/**
	 * Like spawnBeams, but with five 36-degree sectors (5 to 31, 41 to 67, ...) and ten rays, each
	 * carrying a sprite and an animation. About one in four takes spriteA (the same flag also goes
	 * to setup); the rest take spriteC. life is a random 0 to 9 tick delay before the ray moves or
	 * is drawn.
	 */
	private void spawnOrbs(int minWidth, int minDist, int maxDist) {
		if (tick == -1) {
			pieces.clear();
		}
		if (maxDist <= minDist) {
			maxDist = minDist + 1;
		}
		for (int i = 0; i < 5; i++) {
			Ray ray = new Ray();
			int lowAngle = 5 + i * 36;
			int highAngle = 36 + i * 36 - 5;
			if (highAngle <= lowAngle) {
				highAngle = lowAngle + 1;
			}
			int length = MathUtil.randomRange(minDist, maxDist);
			int width = MathUtil.randomRange(minWidth, minWidth + 3);
			int angle = MathUtil.randomRange(lowAngle, highAngle);
			int gap = MathUtil.randomRange(13, 23);
			boolean useFirst = MathUtil.randomInt(4) == 0;
			angle = MathUtil.fixAngle(angle % 360);
			ray.setup(worldX - MathUtil.sin(angle) * (length + gap), worldY - MathUtil.cos(angle) * (length + gap), worldX - MathUtil.sin(angle) * gap, worldY - MathUtil.cos(angle) * gap, MathUtil.sin(angle) * width, MathUtil.cos(angle) * width, useFirst);
			if (useFirst) {
				ray.sprite = spriteA;
			} else {
				ray.sprite = spriteC;
			}
			ray.life = MathUtil.randomInt(10);
			ray.frameSeq = MathUtil.randomInt(4) == 0 ? beamFramesA : beamFramesB;
			pieces.add(ray);
			Ray opposite = new Ray();
			angle += 180 + MathUtil.randomOffset(2, 5);
			angle = MathUtil.fixAngle(angle % 360);
			opposite.setup(worldX - MathUtil.sin(angle) * (length + gap), worldY - MathUtil.cos(angle) * (length + gap), worldX - MathUtil.sin(angle) * gap, worldY - MathUtil.cos(angle) * gap, MathUtil.sin(angle) * width, MathUtil.cos(angle) * width, useFirst);
			if (useFirst) {
				opposite.sprite = spriteA;
			} else {
				opposite.sprite = spriteC;
			}
			opposite.life = MathUtil.randomInt(10);
			opposite.frameSeq = MathUtil.randomInt(4) == 0 ? beamFramesA : beamFramesB;
			pieces.add(opposite);
		}

	}

	/**
	 * An orb is drawn at its moving start point only after its delay, with its frame taken from
	 * its sequence by age.
	 */
	private void drawOrbs(GraphicsWrapper g) {
		for (int i = 0; i < pieces.size(); i++) {
			Ray ray = (Ray) pieces.get(i);
			if (ray != null && ray.age > ray.life && ray.sprite != null) {
				ray.sprite.drawFrame(ray.frameSeq[ray.age % ray.frameSeq.length], ray.x1 / 1000, ray.y1 / 1000, facing, 3, g);
			}
		}

	}

	/**
	 * Splash effect id: 139 on maps of type 7, otherwise 138.
	 */
	public static short endEffectId() {
		int id = 138;
		if (GameScreen.infoPanel.mapType == 7) {
			id = 139;
		}
		return (short) id;
	}

	/**
	 * Spawns 7 to 15 sparks near the position with a random start frame, launched upward at 5 to 7
	 * and sideways by up to 3. damage must be 0 to 3, otherwise no sprite is set and reading its
	 * frame count fails.
	 */
	private void spawnSparks() {
		int roll = 0;
		int count = MathUtil.randomRange(7, 15);
		endTick = MathUtil.randomRange(15, 20);
		for (int i = 0; i < count; i++) {
			SpriteEffect fx;
			(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(4);
			fx.posY = posY + MathUtil.randomSigned(5);
			if (damage == 0) {
				roll = MathUtil.randomInt(20);
				// With damage 0 the roll picks the sprite: rolls divisible by 3 take 183, other
				// multiples of 4 take 182, the rest take 181. So 9 gives 183, 8 gives 182 and 7
				// gives 181.
				if (roll % 3 == 0) {
					fx.animation = new AnimatedSprite(183);
				} else if (roll % 4 == 0) {
					fx.animation = new AnimatedSprite(182);
				} else {
					fx.animation = new AnimatedSprite(181);
				}
			} else if (damage == 1) {
				fx.animation = new AnimatedSprite(181);
			} else if (damage == 2) {
				fx.animation = new AnimatedSprite(182);
			} else if (damage == 3) {
				fx.animation = new AnimatedSprite(183);
			}
			fx.dirY = MathUtil.randomInt(fx.animation.frameCount);
			fx.velocityY = -MathUtil.randomRange(5, 7);
			fx.velocityX = MathUtil.randomSigned(3);
			if (i % 2 == 0) {
				fx.velocityX = -fx.velocityX;
			}
			particles.add(fx);
		}

	}

	/**
	 * During the first two thirds of the lifetime, (endTick / 3) << 1 ticks (12 of 18), each spark
	 * shows its random frame; afterwards frame 0 is replaced by frame 3.
	 */
	private void drawSparkGroup(GraphicsWrapper g) {
		for (int i = 0; i < particles.size(); i++) {
			SpriteEffect fx = (SpriteEffect) particles.get(i);
			if (tick < endTick / 3 << 1) {
				if (fx.animation != null) {
					fx.animation.drawFrame(fx.dirY, fx.posX, fx.posY, 0, 3, g);
				}
			} else if (fx.animation != null) {
				fx.animation.drawFrame(fx.dirY != 0 ? fx.dirY : 3, fx.posX, fx.posY, 0, 3, g);
			}
		}

	}

	/**
	 * Kinds below 4 draw spriteA at the ray's start point, 4 to 7 draw spriteB, and higher kinds
	 * fall back to a coloured line as in drawBeams.
	 */
	private void drawBeamSprites(GraphicsWrapper g) {
		for (int i = 0; i < pieces.size(); i++) {
			Ray ray = (Ray) pieces.get(i);
			if (ray != null) {
				if (ray.kind < 4) {
					spriteA.drawFrameAt(ray.age % spriteA.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, g);
				} else if (ray.kind < 8) {
					spriteB.drawFrameAt(ray.age % spriteB.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, g);
				} else {
					int col = 0;
					if (i / 2 < beamColors.length) {
						col = beamColors[i / 2];
					}
					g.setColor(col);
					g.drawThickLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
					if (ray.lineFlag) {
						g.drawThickLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
					}
				}
			}
		}

	}

	/**
	 * Spawns one to three particles rising at 1 to 3 pixels per tick with one of two sprites;
	 * advance drops those that rise more than 50 pixels.
	 */
	private void spawnFloaters() {
		endTick = MathUtil.randomRange(23, 27);
		int count = MathUtil.randomRange(1, 3);
		lastTargetY = posY - 50;
		for (int j = 0; j < count; j++) {
			SpriteEffect fx;
			(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(15);
			fx.posY = posY + MathUtil.randomSigned(8);
			if (MathUtil.randomInt(10) % 2 == 0) {
				fx.animation = new AnimatedSprite(157);
			} else {
				fx.animation = new AnimatedSprite(158);
			}
			fx.minX = MathUtil.randomInt(2);
			fx.velocityY = -MathUtil.randomRange(1, 3);
			particles.add(fx);
		}

	}

	/**
	 * Each particle's frame follows its own tick count, one frame every three ticks.
	 */
	private void drawParticles(GraphicsWrapper g) {
		for (int i = 0; i < particles.size(); i++) {
			SpriteEffect fx = (SpriteEffect) particles.get(i);
			if (fx.animation != null) {
				fx.animation.drawFrame(fx.ticks / 3 % fx.animation.frameCount, fx.posX, fx.posY, 0, 33, g);
			}
		}

	}

	/**
	 * Maps an index to one of the particle effect ids 66 to 87. The checks run top to bottom and
	 * the first match wins; indices not listed return 67.
	 */
	public static short endEffectFor(int i) {
		if (i == 0 || i == 2 || i == 3 || i == 17 || i == 29 || i == 31) {
			return 74;
		}
		if (i == 1 || i == 20 || i == 27 || i == 30 || i == 32 || i == 34 || i == 35 || i == 36) {
			return 73;
		}
		if (i == 4 || i == 16) {
			return 75;
		}
		if (i == 5 || i == 8) {
			return 72;
		}
		if (i == 6 || i == 7 || i == 24 || i == 40) {
			return 67;
		}
		if (i == 9 || i == 19 || i == 28) {
			return 70;
		}
		if (i == 10 || i == 11 || i == 12 || i == 13 || i == 25 || i == 37) {
			return 69;
		}
		if (i == 14 || i == 15 || i == 18 || i == 25 || i == 23) {
			return 71;
		}
		if (i == 21 || i == 22 || i == 26 || i == 33) {
			return 66;
		}
		if (i == 38) {
			return 68;
		}
		if (i == 39) {
			return 76;
		}
		if (i == 41 || i == 42 || i == 43 || i == 60) {
			return 87;
		}
		if (i == 44 || i == 53 || i == 54 || i == 56 || i == 61) {
			return 82;
		}
		if (i == 45) {
			return 84;
		}
		if (i == 46 || i == 52 || i == 58) {
			return 78;
		}
		if (i == 47 || i == 57) {
			return 80;
		}
		if (i == 48 || i == 49 || i == 51 || i == 59) {
			return 77;
		}
		if (i == 50) {
			return 86;
		}
		if (i == 55) {
			return 79;
		}
		if (i == 62) {
			return 67;
		}
		if (i == 63) {
			return 70;
		}
		if (i == 64) {
			return 67;
		}
		if (i == 65) {
			return 67;
		}
		if (i == 66) {
			return 78;
		}
		if (i == 67) {
			return 84;
		}
		if (i == 68) {
			return 68;
		}
		if (i == 69) {
			return 78;
		}
		if (i == 70) {
			return 79;
		}
		if (i == 71) {
			return 73;
		}
		if (i == 72) {
			return 78;
		}
		if (i == 73) {
			return 66;
		}
		if (i == 74) {
			return 78;
		}
		if (i == 75) {
			return 67;
		}
		if (i == 76) {
			return 67;
		}
		if (i == 77) {
			return 73;
		}
		if (i == 78) {
			return 68;
		}
		if (i == 79) {
			return 69;
		}
		if (i == 80) {
			return 67;
		}
		if (i == 81) {
			return 73;
		}
		if (i == 82) {
			return 69;
		}
		if (i == 83) {
			return 69;
		}
		if (i == 84) {
			return 75;
		}
		if (i == 85) {
			return 66;
		}
		if (i == 86) {
			return 71;
		}
		if (i == 87) {
			return 73;
		}
		if (i == 88) {
			return 68;
		}
		if (i == 89) {
			return 77;
		}
		if (i == 90) {
			return 79;
		}
		if (i == 91) {
			return 76;
		}
		if (i == 92) {
			return 71;
		}
		if (i == 93) {
			return 67;
		}
		if (i == 94) {
			return 79;
		}
		if (i == 95) {
			return 69;
		}
		if (i == 96) {
			return 73;
		}
		if (i == 97) {
			return 73;
		}
		if (i == 98) {
			return 71;
		}
		if (i == 99) {
			return 69;
		}
		if (i == 100) {
			return 66;
		}
		if (i == 101) {
			return 67;
		}
		if (i == 102) {
			return 69;
		}
		if (i == 103) {
			return 70;
		}
		if (i == 104) {
			return 70;
		}
		if (i == 105) {
			return 73;
		}
		return i != 96 ? 67 : 67;
	}

	/**
	 * Thirty drops over a small area: rolls below 7 take sprite 181, below 12 take 182, the rest
	 * 183. They launch upward at 3 to 11 with alternating sideways drift, and advance adds gravity
	 * until tick 12.
	 */
	private void spawnRain() {
		endTick = 12;
		for (int i = 0; i < 30; i++) {
			SpriteEffect fx;
			(fx = new SpriteEffect()).posX = posX + MathUtil.randomSigned(10);
			fx.posY = posY - MathUtil.randomSigned(8);
			int roll = MathUtil.randomInt(20);
			if (roll < 7) {
				fx.animation = new AnimatedSprite(181);
			} else if (roll < 12) {
				fx.animation = new AnimatedSprite(182);
			} else {
				fx.animation = new AnimatedSprite(183);
			}
			fx.dirY = MathUtil.randomInt(fx.animation.frameCount);
			fx.velocityY = -MathUtil.randomRange(3, 11);
			fx.velocityX = MathUtil.randomRange(0, 3);
			if (i % 2 == 0) {
				fx.velocityX = -fx.velocityX;
			}
			particles.add(fx);
		}

	}

	/**
	 * Drops the shared palette table; spawnBeams fails until cinitclone fills it again.
	 */
	public static void clears() {
		palettes = null;
	}
}

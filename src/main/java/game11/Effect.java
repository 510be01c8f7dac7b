/*
 * Runs short-lived visual effects chosen by an integer effect ID held in spawnCount. A constructor
 * stores the position, facing and an optional creature, then setup picks sprites, a lifetime and
 * any particles or beams for that ID. On each game tick, advance increments tick, moves or
 * animates the effect, can queue follow-up effects through ActionQueue.addEffect, and sets active
 * once the effect is over. renderFrame draws the current state and draws nothing while active is
 * set or tick is negative. Per-ID state passes between advance and renderFrame through the
 * particles list, the inherited elements list and reused fields such as offsetX, offsetY, speed
 * and trailFrame. Some IDs measure their lifetime in ticks against duration, others in
 * milliseconds between startTime and GameScreen2.lastFrameTime.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * Class representing visual spell/skill effects.
 * These effects are drawn at a specific location and disappear after a short time.
 */
public final class Effect extends SkillEffect3 {

	/** Frame index sequence played by the effect */
	private byte[] frames = new byte[10];
	
	/** List of particles */
	private ObjectList particles = new ObjectList("EffectEnd VecEffEnd");
	
	/** Frame counter used while the attached creature is falling */
	private int idleFrames = 0;
	
	/** Vertical offset passed to the sprite while drawing effect 61 */
	private int yOffset2 = 0;
	
	/** Variant or variation index of the effect */
	private int variant = 0;
	
	/** Start/allocation timestamp */
	private long startTime;
	
	/** Lifetime of timed effects in milliseconds */
	private int duration6;
	
	/** Set while the attached creature is falling */
	private boolean dragging = false;
	
	/** Whether the column of effect 91 is drawn this frame */
	private boolean visible6 = true;
	
	/** Drawing X/Y position offsets */
	private int offsetX;
	/**
	 * Both are half the head sprite's offsetX and frameHeight when the effect is built from a
	 * creature, and they are subtracted in the follow and attachTo positions so the sprite sits
	 * centred on the anchor. Several IDs reuse them as plain counters: 109 to 112 and 154 use
	 * offsetY as a lift, and 200 uses both as its sweep offsets.
	 */
	private int offsetY;
	
	/** Arc colour palettes */
	private static int[][] arcColors;
	
	/** Colours picked for the current arcs */
	private int[] arcColors2;
	/**
	 * Row index into arcColors for 122 and 156, and sprite-pair selector for 141. It is copied
	 * from variant, so for arcs it must be 0, 1 or 2, the rows arcColors has. arcColors2 above
	 * holds the four colours picked per spawn, one for each mirrored beam pair.
	 */
	private int paletteIndex = 0;
	/**
	 * Minimum beam length handed to spawnArcs and spawnBeams, with rangeY as the maximum; both
	 * spawners raise the maximum to rangeX + 1 when it is not larger, so the random length range
	 * is never empty.
	 */
	private int rangeX;
	private int rangeY;
	
	/** Frame cycles used by the beam sprites */
	private int[] frameCycleA = { 1, 1, 1, 2, 2, 2 };
	/**
	 * Frame sequences for the beams of effect 141: drawArcSprites picks entry age % 6, so a beam
	 * holds each of its two frames for three ticks. spawnBeams gives frameCycleA when random(4)
	 * returns 0 and frameCycleB otherwise.
	 */
	private int[] frameCycleB = { 3, 3, 3, 4, 4, 4 };
	
	static {
		Static.regClass(28);
		// Fills the static palettes when the class loads; clears() empties them again, so
		// cinitclone must run once more before any arc effect is spawned after that.
		cinitclone();
	}

	public static void cinitclone() {
		// Three palettes of three colours each; spawnArcs picks either a random entry or the third
		// entry of the row chosen by paletteIndex.
		arcColors = new int[][] {
			{ -466912, -479160, -1 },
			{ -9732096, -4133256, -1 },
			{ -14369793, -4790017, -1 }
		};
	}

	/**
	 * Constructs an Effect with no specific coordinates, attached to a target creature.
	 * @param spawnCount the effect type ID
	 * @param actor the target creature to attach to
	 * @param pathIdx path or attack index
	 * @param facing facing direction
	 */
	public Effect(int spawnCount, Creature actor, int pathIdx, int facing) {
		// Without a creature this constructor configures nothing and setup never runs, so the
		// object keeps its default field values.
		if (actor == null) {
			return;
		}
		// tick starts at -1 so renderFrame draws nothing until advance has run once and moved it
		// to 0; checks in advance on tick == 0 fire on that first call.
		tick = -1;
		this.spawnCount = spawnCount;
		target = actor;
		posX = target.posX;
		// Anchors on the creature plus its offsetY, the same sum advance uses when an effect
		// follows a moving creature.
		posY = target.posY + target.offsetY;
		pathIndex = pathIdx;
		facingDir = facing;
		facingOffset = 0;
		// facingOffset is the sprite transform used by IDs 99 to 105: 2 when facing is 0,
		// otherwise 0.
		if (facing == 0) {
			facingOffset = 2;
		}
		// setup must run after position, target and facing are set, because many IDs read them
		// there; buildFrames and IDs 19, 20 and 45 read the creature itself.
		setup();
		if (headSprite != null) {
			// Half of the chosen head sprite's sizes, later subtracted in the follow and attachTo
			// positions; IDs that create no head sprite keep both at 0.
			offsetX = headSprite.offsetX / 2;
			offsetY = headSprite.frameHeight / 2;
		}
	}

	/**
	 * Constructs an Effect with variant, x/y coordinates, path index, and facing.
	 */
	public Effect(int spawnCount, int variant, int x, int y, int pathIdx, int facing) {
		// Only this constructor starts tick at 0, so the first advance makes it 1 and checks on
		// tick == 0, such as the ring spawns of 33, 34 and 43 or the flash queued by 60, never
		// fire for effects built here.
		tick = 0;
		this.spawnCount = spawnCount;
		this.variant = variant;
		posX = x;
		posY = y;
		pathIndex = pathIdx;
		facingDir = facing;
		facingOffset = 0;
		if (facing == 0) {
			facingOffset = 2;
		}
		// Start point for elapsed-time checks; duration6 is not assigned by this constructor and
		// stays 0.
		startTime = GameScreen2.lastFrameTime;
		setup();
	}

	/**
	 * Constructs an Effect with x/y coordinates, path index, and facing.
	 */
	public Effect(int spawnCount, int x, int y, int pathIdx, int facing) {
		// Starts at -1 like the creature constructor, so the effect is first drawn after one
		// advance.
		tick = -1;
		this.spawnCount = spawnCount;
		posX = x;
		posY = y;
		pathIndex = pathIdx;
		facingDir = facing;
		facingOffset = 0;
		if (facing == 0) {
			facingOffset = 2;
		}
		setup();
	}

	/**
	 * Constructs a full-specified Effect with variant, x/y coordinates, target, path index, facing, and duration.
	 */
	public Effect(int spawnCount, int variant, int x, int y, Creature actor, int pathIdx, int facing, int duration) {
		tick = -1;
		this.spawnCount = spawnCount;
		this.variant = variant;
		posX = x;
		posY = y;
		pathIndex = pathIdx;
		facingDir = facing;
		facingOffset = 0;
		if (facing == 0) {
			facingOffset = 2;
		}
		this.duration6 = duration;
		startTime = GameScreen2.lastFrameTime;
		// The only constructor that sets currentTarget and duration6. Effects 61, 120 and 154 read
		// currentTarget fields with no null check, so they need this constructor with a creature;
		// effect 27 checks for null before using it.
		currentTarget = actor;
		setup();
	}

	/**
	 * Initializes the sprite and animation parameters depending on the configured effect ID.
	 */
	private void setup() {
		int spawnCount = this.spawnCount;
		try {
			int textId = -1;
			int random = MathUtil.random(3);
			switch (spawnCount) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 150:
				if (random == 0) {
					textId = 10;
				} else if (random == 1) {
					textId = 11;
				} else {
					textId = 12;
				}
				break;

			case 114:
				if (random == 0) {
					textId = 19;
				} else {
					textId = 20;
				}
				break;

			case 133:
			case 134:
				textId = 27;
				break;
			}
		} catch (Exception e) {
			new StringBuffer("err PlaySkill: ").append(spawnCount).toString();
		}

		// Picks sprites and lifetimes per ID. For plain sprite animations duration is usually
		// frameCount << 1 because renderFrame shows tick / 2 % frameCount: a 6-frame sprite gives
		// 12 ticks, each frame drawn twice.
		switch (spawnCount) {

		case 0:
		case 1:
		case 2:
		case 3:
		case 150:
			if (spawnCount == 0) {
				headSprite = new FrameSprite(6);
			} else if (spawnCount == 1) {
				headSprite = new FrameSprite(13);
			} else if (spawnCount == 2) {
				headSprite = new FrameSprite(15);
			} else if (spawnCount == 3) {
				headSprite = new FrameSprite(21);
			} else if (spawnCount == 150) {
				headSprite = new FrameSprite(31);
			}
			duration = headSprite.frameCount << 1;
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
			// Each ID in this group sets its own fields and breaks; 207, 206, 152, 151 and 140 run
			// on through the later tests, none of which match them, to the final break of the
			// group.
			if (spawnCount == 207) {
				headSprite = new FrameSprite(25);
				duration = headSprite.frameCount << 1;
			} else if (spawnCount == 206) {
				headSprite = new FrameSprite(214);
				// Four ticks per frame, matching the tick / 4 that renderFrame uses for 206.
				duration = headSprite.frameCount << 2;
			} else if (spawnCount == 152) {
				headSprite = new FrameSprite(144);
				duration = headSprite.frameCount << 1;
			} else if (spawnCount == 151) {
				headSprite = new FrameSprite(75);
				duration = headSprite.frameCount << 1;
			} else if (spawnCount == 150) {
				headSprite = new FrameSprite(31);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3 };
			} else if (spawnCount == 140) {
				headSprite = new FrameSprite(30);
				// Three ticks per frame, matching the tick / 3 that renderFrame uses for 140.
				duration = headSprite.frameCount * 3;
			}
			if (spawnCount == 40) {
				headSprite = new FrameSprite(28);
				duration = 10;
				break;
			}
			if (spawnCount == 5) {
				headSprite = new FrameSprite(24);
				duration = headSprite.frameCount << 1;
				break;
			}
			if (spawnCount == 21) {
				headSprite = new FrameSprite(36);
				frames = new byte[] { 0, 0, 1, 1, 2, 2 };
				break;
			}
			if (spawnCount == 23) {
				headSprite = new FrameSprite(32);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
				break;
			}
			if (spawnCount == 37) {
				headSprite = new FrameSprite(35);
				frames = new byte[] { 4, 4, 5, 5, 6, 6, 7, 7 };
				startFrame = 2;
				duration = 8;
				break;
			}
			if (spawnCount == 38) {
				headSprite = new FrameSprite(35);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3 };
				duration = 8;
				break;
			}
			if (spawnCount == 46) {
				headSprite = new FrameSprite(18);
				frames = new byte[] { 3, 3, 2, 2, 1, 1, 0, 0 };
				break;
			}
			if (spawnCount == 48) {
				headSprite = new FrameSprite(56);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 59) {
				headSprite = new FrameSprite(35);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3 };
				break;
			}
			if (spawnCount == 55) {
				// Head and body point to the same FrameSprite object: renderFrame draws frameIndex
				// from one and frameIndex + 3 from the other, so the table lists only 0 to 3.
				headSprite = bodySprite = new FrameSprite(15);
				frames = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
				break;
			}
			if (spawnCount == 88) {
				// 88 draws nothing of its own: it queues effects 91, 89 and 90 at the same spot
				// and leaves its own head sprite unset.
				ActionQueue.addEffect(91, posX, posY, 0, facingDir);
				ActionQueue.addEffect(89, posX, posY, 0, facingDir);
				ActionQueue.addEffect(90, posX, posY, 0, facingDir);
				break;
			}
			if (spawnCount == 92) {
				headSprite = new FrameSprite(39);
				frames = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
				break;
			}
			if (spawnCount == 94) {
				headSprite = new FrameSprite(26);
				// The loop bound calls randomRange again on every pass, so the particle count is
				// not one fixed draw; even-indexed particles get their horizontal speed negated so
				// the burst spreads both ways.
				for (int j1 = 0; j1 < MathUtil.randomRange(7, 10); j1++) {
					Particle particle = new Particle();
					particle.x = posX + MathUtil.randomSpread(5);
					particle.y = posY + MathUtil.randomSpread(13);
					particle.frame = MathUtil.randomRange(0, 4);
					particle.flip = MathUtil.random(2);
					particle.velY = -MathUtil.randomRange(6, 9);
					particle.velX = MathUtil.randomRange(1, 5);
					if (j1 % 2 == 0) {
						particle.velX = -particle.velX;
					}
					particles.add(particle);
				}
				break;
			}
			if (spawnCount == 95) {
				duration = 11;
				headSprite = new FrameSprite(26);
				for (int l1 = 0; l1 < MathUtil.randomRange(10, 15); l1++) {
					int angle = MathUtil.randomRange(0, 360);
					// Coordinates here are scaled by 1000: each particle starts 70 cosine and sine
					// units out from the centre and moves back toward it one unit step per tick,
					// as advance case 95 tracks.
					Particle particle = new Particle(posX * 1000 + MathUtil.cos(angle) * 70,
							posY * 1000 + MathUtil.sin(angle) * 70, angle);
					particle.frame = MathUtil.randomRange(0, 4);
					particle.velX = -MathUtil.cos(angle);
					particle.velY = -MathUtil.sin(angle);
					elements.add(particle);
				}
				break;
			}
			if (spawnCount == 89) {
				headSprite = new FrameSprite(33);
				duration = 5;
				frames = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 };
				break;
			}
			if (spawnCount == 100) {
				headSprite = new FrameSprite(71);
				duration = 50;
				break;
			}
			if (spawnCount == 102) {
				headSprite = new FrameSprite(76);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 105) {
				headSprite = new FrameSprite(74);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3 };
				break;
			}
			if (spawnCount == 106) {
				headSprite = new FrameSprite(77);
				duration = 30;
				break;
			}
			if (spawnCount == 108) {
				headSprite = new FrameSprite(53);
				bodySprite = new FrameSprite(54);
				duration = 5;
				// Starting 108 sets the map shake to 100.
				GameScreen2.map.shake = 100;
			}
			break;

		case 6:
		case 7:
		case 8:
		case 36:
		case 63:
			if (spawnCount == 6) {
				headSprite = new FrameSprite(1);
			} else if (spawnCount == 7 || spawnCount == 63) {
				headSprite = new FrameSprite(14);
				startFrame = 10;
			} else if (spawnCount == 8) {
				headSprite = new FrameSprite(55);
			} else if (spawnCount == 36) {
				headSprite = new FrameSprite(1);
				startFrame = 11;
			}
			// These IDs take their frame table from the creature through buildFrames, so they need
			// a target with a frameOverride table.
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
			if (spawnCount == 9) {
				headSprite = new FrameSprite(18);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 10) {
				headSprite = new FrameSprite(22);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 11) {
				headSprite = new FrameSprite(9);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 12) {
				headSprite = new FrameSprite(12);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 24) {
				headSprite = new FrameSprite(28);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
				break;
			}
			if (spawnCount == 50) {
				headSprite = new FrameSprite(28);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
				break;
			}
			if (spawnCount == 25) {
				headSprite = new FrameSprite(12);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5 };
				break;
			}
			if (spawnCount == 49) {
				headSprite = new FrameSprite(22);
				frames = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 };
				// startFrame 4 delays 49: advance and renderFrame ignore ticks up to 4, and
				// advance then reads frames[tick - 4].
				startFrame = 4;
				break;
			}
			if (spawnCount == 60) {
				headSprite = new FrameSprite(29);
				frames = new byte[] { 4, 4, 3, 3, 2, 2, 1, 1, 0, 0 };
				break;
			}
			if (spawnCount == 62) {
				headSprite = new FrameSprite(29);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
				break;
			}
			if (spawnCount == 35) {
				headSprite = new FrameSprite(23);
				duration = 12;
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
			if (spawnCount == 13) {
				headSprite = new FrameSprite(3);
				duration = 4;
				break;
			}
			if (spawnCount == 14) {
				headSprite = new FrameSprite(8);
				duration = 4;
				break;
			}
			if (spawnCount == 15) {
				headSprite = new FrameSprite(17);
				duration = 3;
				break;
			}
			if (spawnCount == 16) {
				headSprite = new FrameSprite(20);
				duration = 4;
				break;
			}
			if (spawnCount == 17) {
				headSprite = new FrameSprite(5);
				duration = 4;
				break;
			}
			if (spawnCount == 18) {
				headSprite = new FrameSprite(11);
				duration = 4;
				break;
			}
			if (spawnCount == 22) {
				headSprite = new FrameSprite(49);
				duration = 6;
				break;
			}
			if (spawnCount == 26) {
				headSprite = new FrameSprite(51);
				duration = 4;
				break;
			}
			if (spawnCount == 28) {
				headSprite = new FrameSprite(43);
				duration = 10;
				break;
			}
			if (spawnCount == 47) {
				headSprite = new FrameSprite(54);
				duration = 8;
				break;
			}
			if (spawnCount == 149) {
				headSprite = new FrameSprite(192);
				duration = 8;
				break;
			}
			if (spawnCount == 54) {
				headSprite = new FrameSprite(39);
				duration = 7;
				break;
			}
			if (spawnCount == 56) {
				headSprite = new FrameSprite(28);
				duration = 9;
				break;
			}
			if (spawnCount == 93) {
				headSprite = new FrameSprite(28);
				frames = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
				break;
			}
			if (spawnCount == 90) {
				headSprite = new FrameSprite(27);
				// Embers rise one pixel per tick and live 40 to 45 ticks; advance case 90 cycles
				// their frames and removes each one after its lifetime.
				for (int i1 = 0; i1 < MathUtil.randomRange(5, 7); i1++) {
					Particle particle = new Particle();
					particle.x = MathUtil.randomRange(posX - 15, posX + 15);
					particle.y = MathUtil.randomRange(posY - 15, posY);
					particle.frame = MathUtil.randomRange(0, 4);
					particle.velY = -1;
					particle.lifetime = MathUtil.randomRange(40, 45);
					particles.add(particle);
				}
				break;
			}
			if (spawnCount == 91) {
				headSprite = new FrameSprite(39);
				duration = 23;
				break;
			}
			if (spawnCount == 99) {
				headSprite = new FrameSprite(70);
				// The table has 21 entries; at tick 20 advance queues effect 100, and the frames
				// keep looping until tick passes 71.
				frames = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2 };
				duration = 71;
				break;
			}
			if (spawnCount == 101) {
				headSprite = new FrameSprite(75);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
				break;
			}
			if (spawnCount == 103) {
				headSprite = new FrameSprite(72);
				frames = new byte[] { 0, 0, 1, 1, 2, 2 };
				break;
			}
			if (spawnCount == 104) {
				headSprite = new FrameSprite(73);
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3 };
				break;
			}
			if (spawnCount == 107) {
				headSprite = new FrameSprite(42);
				duration = 20;
				// One to a few particles with a fixed frame 3 that drift upward; advance only
				// moves them, and the effect ends on duration 20.
				for (int l4 = 0; l4 < MathUtil.randomRange(1, 3); l4++) {
					Particle particle6 = new Particle();
					particle6.x = posX + MathUtil.randomSpread(10);
					particle6.y = posY + MathUtil.randomSpread(13);
					particle6.frame = 3;
					particle6.flip = MathUtil.random(2);
					particle6.velY = -MathUtil.randomRange(2, 3);
					particles.add(particle6);
				}
				break;
			}
			if (spawnCount == 142) {
				headSprite = new FrameSprite(186);
				duration = 6;
				break;
			}
			if (spawnCount == 143) {
				headSprite = new FrameSprite(188);
				duration = 4;
				break;
			}
			if (spawnCount == 144) {
				headSprite = new FrameSprite(190);
				duration = 5;
			}
			break;

		case 19:
		case 20:
			if (spawnCount == 19) {
				headSprite = new FrameSprite(2);
			} else {
				headSprite = new FrameSprite(4);
			}
			// 19 and 20 last as many ticks as the creature's frameOverride table is long, so they
			// need a creature that has that table.
			duration = target.frameOverride.length;
			break;

		case 27: {
			duration = 60;
			headSprite = new FrameSprite(10);
			// startFrame 18 is the wait before the particles start moving; meanwhile each
			// particle's counter, from random(7), counts down, and renderFrame queues effect 1 at
			// the particle on the tick that counter reads 0.
			startFrame = 18;
			int count = MathUtil.randomRange(10, 15);
			for (int i1 = 0; i1 < count; i1++) {
				Particle particle = new Particle();
				// Particles start about 50 pixels out on the facing side (left when facingDir is
				// 0), scattered 25 pixels across and 50 up or down.
				particle.x = posX + (facingDir == 0 ? -50 : 50) + MathUtil.randomRange(-25, 25);
				particle.y = posY + MathUtil.randomRange(-50, 50);
				particle.counter = MathUtil.random(7);
				aimParticle(10, currentTarget, true, particle);
				particles.add(particle);
			}
			break;
		}

		case 29:
		case 30:
		case 117: {
			if (spawnCount == 29 || spawnCount == 30) {
				headSprite = new FrameSprite(42);
			}
			if (spawnCount == 117) {
				headSprite = new FrameSprite(170);
			}
			duration = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(3, 6);
			for (int k4 = 0; k4 < count; k4++) {
				Particle particle5 = new Particle();
				particle5.x = posX + MathUtil.randomSpread(5);
				particle5.y = posY + MathUtil.randomSpread(13);
				if (spawnCount == 29) {
					// 29 draws frames from 0 up to frameCount - 2, 30 from 2 up to frameCount, and
					// 117 the full range; the three share the bounce handling in advance.
					particle5.frame = MathUtil.randomRange(0, headSprite.frameCount - 2);
				} else if (spawnCount == 30) {
					particle5.frame = MathUtil.randomRange(2, headSprite.frameCount);
				} else {
					particle5.frame = MathUtil.randomRange(0, headSprite.frameCount);
				}
				particle5.flip = MathUtil.random(2);
				particle5.velY = -MathUtil.randomRange(6, 9);
				particle5.velX = MathUtil.randomRange(1, 3);
				particle5.lifetime = MathUtil.randomRange(10, 25);
				if (k4 % 2 == 0) {
					particle5.velX = -particle5.velX;
				}
				particles.add(particle5);
			}
			break;
		}

		case 31:
		case 32: {
			if (spawnCount == 31 || spawnCount == 32) {
				headSprite = new FrameSprite(42);
			}
			duration = MathUtil.randomRange(23, 27);
			int count = MathUtil.randomRange(1, 3);
			// Particles that rise above this line, 50 pixels over the start, are removed in
			// advance.
			targetY = posY - 50;
			for (int i1 = 0; i1 < count; i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(20);
				particle.y = posY + MathUtil.randomSpread(7);
				if (spawnCount == 31) {
					particle.frame = MathUtil.randomRange(0, headSprite.frameCount - 2);
				} else if (spawnCount == 32) {
					particle.frame = MathUtil.randomRange(2, headSprite.frameCount);
				} else {
					particle.frame = MathUtil.randomRange(0, headSprite.frameCount);
				}
				particle.flip = MathUtil.random(2);
				particle.velY = -MathUtil.randomRange(1, 4);
				particles.add(particle);
			}
			break;
		}

		case 33:
			headSprite = new FrameSprite(49);
			duration = 12;
			// startFrame equals the sprite's frame count: particles draw frame 0 until their age
			// passes it, then animate at two ticks per frame.
			startFrame = headSprite.frameCount;
			speed = 1;
			chargeFrames = 3;
			break;

		case 34:
			headSprite = new FrameSprite(49);
			// duration holds milliseconds here: advance ends 34 by elapsed time since startTime,
			// and the same number also becomes each particle's age limit in ticks.
			duration = duration6;
			startFrame = headSprite.frameCount;
			speed = 5;
			chargeFrames = 10;
			startTime = GameScreen2.lastFrameTime;
			break;

		case 39:
			headSprite = new FrameSprite(27);
			for (int i2 = 0; i2 < MathUtil.randomRange(5, 7); i2++) {
				Particle particle1 = new Particle();
				particle1.x = MathUtil.randomRange(posX - 10, posX + 10);
				particle1.y = MathUtil.randomRange(posY - 15, posY);
				particle1.frame = MathUtil.randomRange(0, 4);
				particle1.velY = -1;
				particle1.lifetime = MathUtil.randomRange(20, 25);
				particles.add(particle1);
			}
			break;

		case 43:
			headSprite = new FrameSprite(52);
			duration = 16;
			speed = 3;
			chargeFrames = 4;
			break;

		case 44:
			headSprite = new FrameSprite(52);
			duration = 7;
			speed = 3;
			chargeFrames = 4;
			break;

		case 45:
			headSprite = new FrameSprite(52);
			duration = MathUtil.randomRange(13, 15);
			for (int l6 = 0; l6 < MathUtil.randomRange(5, 10); l6++) {
				Particle particle7 = new Particle();
				particle7.x = target.posX + MathUtil.randomSpread(10);
				particle7.y = target.posY + MathUtil.randomSpread(10);
				// Frame by quadrant around the creature: right-below or left-above gives 2,
				// right-above or left-below gives 0, the same row gives 4 and the same column 6. A
				// point 5 right and 3 below picks 2.
				if (particle7.x > target.posX) {
					if (particle7.y > target.posY) {
						particle7.frame = 2;
					} else if (particle7.y < target.posY) {
						particle7.frame = 0;
					} else {
						particle7.frame = 4;
					}
				} else if (particle7.x < target.posX) {
					if (particle7.y > target.posY) {
						particle7.frame = 0;
					} else if (particle7.y < target.posY) {
						particle7.frame = 2;
					} else {
						particle7.frame = 4;
					}
				} else {
					particle7.frame = 6;
				}
				// Horizontal speed points away from the creature; vertical speed is negated for
				// points with larger y than the creature, and only those points are kept, so every
				// kept particle has a negative vertical speed.
				particle7.velX = MathUtil.randomRange(1, 3);
				particle7.velY = MathUtil.randomRange(1, 3);
				if (particle7.x < target.posX) {
					particle7.velX = -particle7.velX;
				}
				if (particle7.y > target.posY) {
					particle7.velY = -particle7.velY;
				}
				if (particle7.y > target.posY) {
					particles.add(particle7);
				}
				// While fewer than five particles are kept, the loop counter goes back to 0, so
				// new points are drawn until at least five lie below the creature; the random
				// bound is read again on each pass.
				if (particles.size() < 5) {
					l6 = 0;
				}
			}
			break;

		case 51:
			// Lasts two ticks; renderFrame fills the view only while tick is below 2.
			duration = 2;
			break;

		case 52:
		case 53:
			headSprite = new FrameSprite(33);
			duration = 5;
			if (spawnCount == 52) {
				frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
				break;
			}
			if (spawnCount == 53) {
				frames = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 };
			}
			break;

		case 57:
			headSprite = new FrameSprite(27);
			duration = MathUtil.randomRange(15, 17);
			for (int i1 = 0; i1 < MathUtil.randomRange(5, 7); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(5);
				particle.y = posY + MathUtil.randomSpread(13);
				particle.frame = 3;
				particle.flip = MathUtil.random(2);
				particle.velY = -MathUtil.randomRange(3, 6);
				particle.velX = MathUtil.randomRange(1, 3);
				if (i1 % 2 == 0) {
					particle.velX = -particle.velX;
				}
				particles.add(particle);
			}
			break;

		case 61:
			headSprite = new FrameSprite(44);
			// 61 runs on elapsed milliseconds taken from duration6. startFrame 10 is the number of
			// ticks before the pulling-down phase in advance, and startFrame - 3 is the length of
			// the first blink phase in renderFrame.
			duration = duration6;
			startFrame = 10;
			startTime = GameScreen2.lastFrameTime;
			break;

		case 64:
		case 65:
			headSprite = new FrameSprite(42);
			duration = MathUtil.randomRange(35, 45);
			for (int i1 = 0; i1 < MathUtil.randomRange(3, 5); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(10);
				particle.y = posY + MathUtil.randomSpread(7);
				if (spawnCount == 64) {
					particle.frame = MathUtil.randomRange(0, headSprite.frameCount - 2);
				} else if (spawnCount == 65) {
					particle.frame = MathUtil.randomRange(2, headSprite.frameCount);
				} else {
					particle.frame = MathUtil.randomRange(0, headSprite.frameCount);
				}
				particle.flip = MathUtil.random(2);
				// Thrown sharply upward; advance bounces them only once they fall back below the
				// starting y.
				particle.velY = -MathUtil.randomRange(10, 15);
				particles.add(particle);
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
			// Each ID from 66 to 76 picks its own sprite, and 77 to 87 below pair with the same
			// sprites in the same order (66 with 77, 67 with 78, and so on); mapEffectCode returns
			// IDs from these two ranges.
			if (spawnCount == 73) {
				headSprite = new FrameSprite(64);
			} else if (spawnCount == 70) {
				headSprite = new FrameSprite(61);
			} else if (spawnCount == 68) {
				headSprite = new FrameSprite(59);
			} else if (spawnCount == 67) {
				headSprite = new FrameSprite(58);
			} else if (spawnCount == 76) {
				headSprite = new FrameSprite(67);
			} else if (spawnCount == 72) {
				headSprite = new FrameSprite(63);
			} else if (spawnCount == 75) {
				headSprite = new FrameSprite(66);
			} else if (spawnCount == 74) {
				headSprite = new FrameSprite(65);
			} else if (spawnCount == 69) {
				headSprite = new FrameSprite(60);
			} else if (spawnCount == 66) {
				headSprite = new FrameSprite(57);
			} else if (spawnCount == 71) {
				headSprite = new FrameSprite(62);
			}
			duration = MathUtil.randomRange(20, 27);
			for (int i1 = 0; i1 < MathUtil.randomRange(5, 10); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(5);
				particle.y = posY + MathUtil.randomSpread(13);
				particle.frame = MathUtil.randomRange(0, 8);
				// Vertical speed upward or zero and 3 to 5 pixels sideways, reversed when
				// facingDir is 2, so these bursts lean to one side; 77 to 87 scatter both ways
				// instead.
				particle.velY = MathUtil.randomRange(-10, 0);
				particle.velX = MathUtil.randomRange(3, 5);
				if (facingDir == 2) {
					particle.velX = -particle.velX;
				}
				particles.add(particle);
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
			if (spawnCount == 84) {
				headSprite = new FrameSprite(64);
			} else if (spawnCount == 81) {
				headSprite = new FrameSprite(61);
			} else if (spawnCount == 79) {
				headSprite = new FrameSprite(59);
			} else if (spawnCount == 78) {
				headSprite = new FrameSprite(58);
			} else if (spawnCount == 87) {
				headSprite = new FrameSprite(67);
			} else if (spawnCount == 83) {
				headSprite = new FrameSprite(63);
			} else if (spawnCount == 86) {
				headSprite = new FrameSprite(66);
			} else if (spawnCount == 85) {
				headSprite = new FrameSprite(65);
			} else if (spawnCount == 80) {
				headSprite = new FrameSprite(60);
			} else if (spawnCount == 77) {
				headSprite = new FrameSprite(57);
			} else if (spawnCount == 82) {
				headSprite = new FrameSprite(62);
			}
			duration = MathUtil.randomRange(20, 27);
			for (int i1 = 0; i1 < MathUtil.randomRange(5, 10); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(5);
				particle.y = posY + MathUtil.randomSpread(13);
				particle.frame = MathUtil.randomRange(0, 8);
				particle.velY = MathUtil.randomRange(-10, 0);
				particle.velX = MathUtil.randomRange(-5, 5);
				particles.add(particle);
			}
			break;

		case 96:
			headSprite = new FrameSprite(68);
			for (int i1 = 0; i1 < MathUtil.randomRange(2, 5); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(5);
				particle.y = posY + MathUtil.randomSpread(13);
				particle.frame = MathUtil.randomRange(0, 8);
				// A particle spawned inside a solid tile is snapped down to a tile boundary by
				// integer division: with a tile size of 16, y = 37 becomes 32.
				if (GameScreen2.map.isSolidAt(particle.x, particle.y)) {
					particle.y = particle.y / TileMap.tileSize * TileMap.tileSize;
				}
				particle.velY = MathUtil.randomRange(-10, 0);
				// Thrown toward positive x when facingDir is 0, toward negative x otherwise.
				particle.velX = MathUtil.randomRange(3, 5) * (facingDir == 0 ? 1 : -1);
				particles.add(particle);
			}
			break;

		case 98:
			headSprite = new FrameSprite(68);
			for (int i1 = 0; i1 < MathUtil.randomRange(10, 15); i1++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomSpread(5);
				particle.y = posY + MathUtil.randomSpread(13);
				particle.frame = MathUtil.randomRange(0, 8);
				if (GameScreen2.map.isSolidAt(particle.x, particle.y)) {
					particle.y = particle.y / TileMap.tileSize * TileMap.tileSize;
				}
				particle.velY = MathUtil.randomRange(-10, 0);
				particle.velX = MathUtil.randomRange(-5, 5);
				particles.add(particle);
			}
			break;

		case 109:
		case 110:
		case 111:
		case 112:
			if (spawnCount == 109) {
				headSprite = new FrameSprite(80);
			} else if (spawnCount == 110) {
				headSprite = new FrameSprite(81);
			} else if (spawnCount == 111) {
				headSprite = new FrameSprite(82);
			} else if (spawnCount == 112) {
				headSprite = new FrameSprite(83);
			}
			duration = MathUtil.randomRange(15, 20);
			break;

		case 113:
			headSprite = new FrameSprite(84);
			duration = 10;
			break;

		case 114:
			headSprite = new FrameSprite(98);
			duration = headSprite.frameCount << 1;
			break;

		case 115:
			headSprite = new FrameSprite(100);
			duration = headSprite.frameCount << 1;
			ActionQueue.addEffect(29, posX, posY, 0, 0);
			break;

		case 116:
			headSprite = new FrameSprite(43);
			frames = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3,
					4, 4, 4 };
			startFrame = 0;
			// duration equals the table length of 30 (startFrame is 0), so renderFrame never
			// indexes past the last entry.
			duration = frames.length + startFrame;
			break;

		case 118:
		case 119:
			if (spawnCount == 118) {
				headSprite = new FrameSprite(110);
			} else if (spawnCount == 119) {
				headSprite = new FrameSprite(111);
			}
			// Three ticks per frame, matching tick / 3 in renderFrame for 118 and 119.
			duration = headSprite.frameCount * 3;
			break;

		case 120:
			duration = 50;
			break;

		case 121: {
			// radius needed to cover the whole map from this point
			int mapWidth = GameScreen2.map.width;
			int mapHeight = GameScreen2.map.height;
			int reachX = posX;
			// Distance to the farther edge on each axis: with map width 800 and posX 300, reachX
			// is 500.
			if (posX < mapWidth - posX) {
				reachX = mapWidth - posX;
			}
			int reachY = posY;
			if (posY < mapHeight - posY) {
				reachY = mapHeight - posY;
			}
			// speed becomes the larger reach and velX the radius, starting at 1 and growing by 20
			// per tick in advance; with a reach of 500 the radius passes it after 25 ticks (1 + 25
			// × 20 = 501).
			speed = reachY;
			if (reachX > reachY) {
				speed = reachX;
			}
			velX = 1;
			break;
		}

		case 122:
			paletteIndex = variant;
			// originY holds posX × 1000 and lifeLeft holds posY × 1000; spawnArcs and spawnBeams
			// read them as the x and y of the centre every beam is placed around.
			originY = posX * 1000;
			lifeLeft = posY * 1000;
			// A new set of arcs is built every 4 to 6 ticks; speed 5 is the lower bound of each
			// beam's step factor, and 10 and 20 bound the beam lengths.
			duration = MathUtil.randomRange(4, 6);
			speed = 5;
			rangeX = 10;
			rangeY = 20;
			spawnArcs(speed, rangeX, rangeY, 0);
			break;

		case 123: {
			startFrame = 4;
			// Before tick 4 renderFrame shows frame 0 of bodySprite at the spot; after that the
			// particles take over.
			bodySprite = new FrameSprite(77);
			headSprite = new FrameSprite(77);
			duration = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(3, 7);
			for (int k4 = 0; k4 < count; k4++) {
				Particle particle1 = new Particle();
				particle1.x = posX + MathUtil.randomSpread(5);
				particle1.y = posY + MathUtil.randomSpread(5);
				particle1.frame = MathUtil.randomRange(1, headSprite.frameCount);
				particle1.flip = MathUtil.random(2);
				particle1.velY = -MathUtil.randomRange(6, 9);
				particle1.velX = MathUtil.randomRange(1, 3);
				if (k4 % 2 == 0) {
					particle1.velX = -particle1.velX;
				}
				particles.add(particle1);
			}
			break;
		}

		case 124: {
			headSprite = new FrameSprite(155);
			bodySprite = new FrameSprite(153);
			duration = 13;
			int j1 = headSprite.offsetX;
			int i5 = bodySprite.offsetX;
			int i6 = bodySprite.frameHeight;
			speed = 2;
			// Eight pieces, one per compass direction: even indices use bodySprite and move along
			// one axis at speed + 1, odd ones use headSprite and move diagonally at speed on each
			// axis. angle is passed as the sprite transform in renderFrame.
			for (int j6 = 0; j6 < 8; j6++) {
				Particle particle4 = new Particle();
				if (j6 == 0) {
					particle4.sprite = bodySprite;
					particle4.x = posX + i5 / 2;
					particle4.y = posY - i6 / 2;
					particle4.angle = 0;
					particle4.velX = speed + 1;
					particle4.velY = 0;
				} else if (j6 == 1) {
					particle4.sprite = headSprite;
					particle4.x = posX;
					particle4.y = posY - j1;
					particle4.angle = 0;
					particle4.velX = speed;
					particle4.velY = -speed;
				} else if (j6 == 2) {
					particle4.sprite = bodySprite;
					particle4.x = posX - i6 / 2;
					particle4.y = posY + i5 / 2;
					particle4.angle = 4;
					particle4.velX = 0;
					particle4.velY = speed + 1;
				} else if (j6 == 3) {
					particle4.sprite = headSprite;
					particle4.x = posX;
					particle4.y = posY;
					particle4.angle = 1;
					particle4.velX = speed;
					particle4.velY = speed;
				} else if (j6 == 4) {
					particle4.sprite = bodySprite;
					particle4.x = posX - i5 - i5 / 2;
					particle4.y = posY - i6 / 2;
					particle4.angle = 3;
					particle4.velX = -(speed + 1);
					particle4.velY = 0;
				} else if (j6 == 5) {
					particle4.sprite = headSprite;
					particle4.x = posX - j1;
					particle4.y = posY;
					particle4.angle = 3;
					particle4.velX = -speed;
					particle4.velY = speed;
				} else if (j6 == 6) {
					particle4.sprite = bodySprite;
					particle4.x = posX - i6 / 2;
					particle4.y = posY - i5 - i5 / 2;
					particle4.angle = 6;
					particle4.velX = 0;
					particle4.velY = -(speed + 1);
				} else if (j6 == 7) {
					particle4.sprite = headSprite;
					particle4.x = posX - j1;
					particle4.y = posY - j1;
					particle4.angle = 2;
					particle4.velX = -speed;
					particle4.velY = -speed;
				}
				particles.add(particle4);
			}
			break;
		}

		case 125:
			headSprite = new FrameSprite(130);
			duration = headSprite.frameCount << 1;
			break;

		case 126:
			headSprite = new FrameSprite(131);
			duration = headSprite.frameCount << 1;
			break;

		case 127:
			headSprite = new FrameSprite(115);
			duration = headSprite.frameCount << 1;
			break;

		case 128:
			headSprite = new FrameSprite(39);
			duration = headSprite.frameCount << 1;
			break;

		case 129:
		case 130: {
			headSprite = new FrameSprite(138);
			if (spawnCount == 130) {
				headSprite = new FrameSprite(139);
			}
			duration = 40;
			startFrame = headSprite.frameCount;
			speed = 5;
			chargeFrames = 10;
			int j5 = 0;
			// Ten particles at 36-degree steps (0, 36 … 324), each with a speed from
			// randomRange(6, 8) that advance then reduces; frameForDistance picks the direction
			// frame from the angle.
			for (int k5 = 0; k5 < chargeFrames; k5++) {
				int angle = j5 % 360;
				Particle particle2 = new Particle(posX * 1000, posY * 1000, angle);
				particle2.speed = MathUtil.randomRange(6, 8);
				particle2.velX = MathUtil.cos(particle2.angle) * particle2.speed;
				particle2.velY = MathUtil.sin(particle2.angle) * particle2.speed;
				particle2.lifetime = duration;
				particle2.frame = frameForDistance(particle2.angle);
				particle2.counter = 0;
				elements.add(particle2);
				j5 = angle + 360 / chargeFrames;
			}
			break;
		}

		case 131:
			headSprite = new FrameSprite(56);
			duration = headSprite.frameCount << 1;
			break;

		case 132:
		case 136: {
			startFrame = 4;
			headSprite = new FrameSprite(159);
			if (spawnCount == 136) {
				headSprite = new FrameSprite(180);
			}
			duration = MathUtil.randomRange(25, 35);
			int count = MathUtil.randomRange(5, 10);
			for (int k4 = 0; k4 < count; k4++) {
				Particle particle1 = new Particle();
				particle1.x = posX + MathUtil.randomSpread(5);
				particle1.y = posY + MathUtil.randomSpread(5);
				particle1.frame = MathUtil.randomRange(1, headSprite.frameCount);
				particle1.flip = MathUtil.random(2);
				particle1.velY = -MathUtil.randomRange(6, 9);
				particle1.velX = MathUtil.randomRange(1, 3);
				if (k4 % 2 == 0) {
					particle1.velX = -particle1.velX;
				}
				particles.add(particle1);
			}
			break;
		}

		case 133:
			headSprite = new FrameSprite(143);
			duration = headSprite.frameCount << 1;
			break;

		case 134:
			headSprite = new FrameSprite(150);
			duration = headSprite.frameCount << 1;
			break;

		case 135: {
			headSprite = new FrameSprite(138);
			duration = 40;
			startFrame = headSprite.frameCount;
			speed = 5;
			chargeFrames = 5;
			// A fan of five particles 15 degrees apart: facing 0 starts at 180 and adds 15 (180,
			// 195, 210, 225, 240); other facings start at 359 and subtract (359, 344, 329, 314,
			// 299).
			int l5 = 359;
			if (facingDir == 0) {
				l5 = 180;
			}
			for (int k6 = 0; k6 < chargeFrames; k6++) {
				l5 %= 360;
				Particle particle3 = new Particle(posX * 1000, posY * 1000, l5);
				particle3.speed = 5;
				particle3.velX = MathUtil.cos(particle3.angle) * particle3.speed;
				particle3.velY = MathUtil.sin(particle3.angle) * particle3.speed;
				particle3.lifetime = duration;
				particle3.frame = frameForDistance(particle3.angle);
				particle3.counter = 0;
				elements.add(particle3);
				if (facingDir == 0) {
					l5 += 15;
				} else {
					l5 -= 15;
				}
			}
			break;
		}

		case 137:
			headSprite = new FrameSprite(52);
			startFrame = 4;
			// Three ticks per frame plus the 4-tick wait: with 6 frames duration is 22.
			duration = 3 * headSprite.frameCount + startFrame;
			speed = 3;
			chargeFrames = 10;
			break;

		case 138:
		case 139:
			// 138 and 139 are the IDs pickEffectId returns; they are drawn 3 pixels lower than the
			// requested spot.
			posY += 3;
			headSprite = new FrameSprite(171);
			if (spawnCount == 139) {
				headSprite = new FrameSprite(172);
			}
			duration = 8;
			break;

		case 141:
			if (target != null) {
				// Raised 10 pixels when built with a creature in target.
				posY -= 10;
			}
			paletteIndex = variant;
			originY = posX * 1000;
			lifeLeft = posY * 1000;
			duration = MathUtil.randomRange(50, 100);
			speed = 2;
			rangeX = 10;
			rangeY = 10;
			// paletteIndex 0 to 2 uses one sprite for both head and tail; 3 to 5 pair two
			// different ones. spawnBeams hands a beam the head sprite when its random(4) draw is 0
			// and the tail sprite otherwise.
			if (paletteIndex == 0) {
				headSprite = new FrameSprite(181);
				tailSprite = new FrameSprite(181);
			}
			if (paletteIndex == 1) {
				headSprite = new FrameSprite(182);
				tailSprite = new FrameSprite(182);
			}
			if (paletteIndex == 2) {
				headSprite = new FrameSprite(183);
				tailSprite = new FrameSprite(183);
			}
			if (paletteIndex == 3) {
				headSprite = new FrameSprite(181);
				tailSprite = new FrameSprite(182);
			}
			if (paletteIndex == 4) {
				headSprite = new FrameSprite(181);
				tailSprite = new FrameSprite(183);
			}
			if (paletteIndex == 5) {
				headSprite = new FrameSprite(182);
				tailSprite = new FrameSprite(183);
			}
			spawnBeams(speed, rangeX, rangeY);
			break;

		case 145:
			// Queues effect 23 and a timed effect 34 that runs for 300 milliseconds, and draws
			// nothing itself.
			ActionQueue.addEffect(23, posX, posY, 0, 0);
			ActionQueue.addEffect(34, 0, posX, posY, null, 0, 0, 300);
			break;

		case 146:
			headSprite = new FrameSprite(28);
			// tick starts at 5 instead of -1, so the first part of the animation is skipped;
			// duration is (frameCount - 1) × 3 at three ticks per frame.
			tick = 5;
			duration = (headSprite.frameCount - 1) * 3;
			break;

		case 147:
			itemSprite = ItemSlots.findSlotType(35, 10, 3);
			itemSprite2 = ItemSlots.findSlotType(41, 10, 3);
			// Countdown: startTime becomes a deadline duration6 seconds ahead. renderFrame shows
			// the remaining seconds, and after that advance runs the open-and-close animation of
			// the two item frames.
			startTime = GameScreen2.lastFrameTime + duration6 * 1000;
			trailFrame = 0;
			needsFire = true;
			speed = 5;
			break;

		case 148: {
			headSprite = new FrameSprite(73);
			duration = 40;
			startFrame = headSprite.frameCount;
			speed = 5;
			chargeFrames = 10;
			int j5 = 0;
			for (int k5 = 0; k5 < chargeFrames; k5++) {
				int angle = j5 % 360;
				Particle particle2 = new Particle(posX * 1000, posY * 1000, angle);
				particle2.speed = MathUtil.randomRange(6, 8);
				particle2.velX = MathUtil.cos(particle2.angle) * particle2.speed;
				particle2.velY = MathUtil.sin(particle2.angle) * particle2.speed;
				particle2.lifetime = duration;
				// Same ring as 129 but with a random starting frame, which renderFrame advances by
				// age.
				particle2.frame = MathUtil.random(headSprite.frameCount - 1);
				particle2.counter = 0;
				elements.add(particle2);
				j5 = angle + 360 / chargeFrames;
			}
			break;
		}

		case 154:
			if (spawnCount == 154) {
				headSprite = new FrameSprite(197);
			}
			duration = 50;
			offsetY = 0;
			speed = 10;
			trailFrame = 0;
			// velY 7 is the first rise step, counted down in advance: offsetY grows by 6 + 5 + 4 +
			// 3 + 2 + 1 = 21 pixels before the 50-tick hold begins.
			velY = 7;
			break;

		case 155:
			spawnSparks();
			break;

		case 156:
			paletteIndex = variant;
			originY = posX * 1000;
			lifeLeft = posY * 1000;
			duration = MathUtil.randomRange(4, 6);
			speed = 5;
			rangeX = 10;
			rangeY = 20;
			// Same arcs as 122, but each beam also gets a kind from random(10), which drawSegments
			// turns into headSprite, bodySprite or a coloured line.
			spawnArcs(speed, rangeX, rangeY, 10);
			headSprite = new FrameSprite(26);
			bodySprite = new FrameSprite(27);
			break;

		case 157:
			headSprite = new FrameSprite(198);
			duration = MathUtil.randomRange(20, 50);
			// trailFrame marks the end of the closing animation: after duration ticks of drifting
			// up, advance counts startFrame up to 2 × frameCount, two ticks per frame.
			trailFrame = 2 * headSprite.frameCount;
			startFrame = 0;
			break;

		case 200:
			headSprite = HudPanels.effectSprite;
			// Sweeps from 10 pixels left of the creature to 10 pixels right; needsFire marks the
			// rising half of the arc in advance.
			posX = target.posX - 10;
			targetX = target.posX + 10;
			posY = target.posY - 10;
			offsetY = 0;
			offsetX = 0;
			needsFire = true;
			startFrame = 0;
			speed = 5;
			break;

		case 201:
			headSprite = new FrameSprite(201);
			duration = 80;
			// Slides from the top of the view down to a third of the screen height plus 10;
			// lifeLeft is the current drop below the camera top and velY the step.
			slideTarget = GameCanvas.screenHeight / 3 + 10;
			velY = 10;
			lifeLeft = 0;
			break;

		case 202:
			headSprite = new FrameSprite(202);
			duration = 80;
			slideTarget = GameCanvas.screenHeight / 3 + 10;
			velY = 10;
			lifeLeft = 0;
			break;

		case 203:
			headSprite = new FrameSprite(203);
			duration = 80;
			slideTarget = GameCanvas.screenHeight / 3 + 10;
			velY = 10;
			lifeLeft = 0;
			break;

		case 204:
			headSprite = new FrameSprite(204);
			duration = 200;
			slideTarget = GameCanvas.screenHeight / 3 + 10;
			velY = 10;
			lifeLeft = 0;
			needsFire = false;
			// 204 holds at slideTarget for 20 ticks, counted in holdFrames, before needsFire turns
			// it back upward.
			holdFrames = 0;
			break;

		case 205:
			spawnRain();
			break;

		case 208:
			spawnDrops();
			break;

		default:
			break;
		}
		
		// An effect tied to a creature other than the player that lies off screen (box from posX -
		// width/2, posY - height, of the creature's width and height) and is not forceDraw gets
		// active set at once, so renderFrame never draws it. The creature is looked up again by id
		// and type rather than through the reference held in target.
		boolean visible = true;

		if (target != null) {
			Creature actor = ActionQueue.findCreature(target.id, target.type);
			if (actor != null && ActionQueue.player != null && actor != ActionQueue.player
					&& !ActionQueue.isOnScreen(actor.posX - actor.width / 2, actor.posY - actor.height, actor.width,
							actor.height)
					&& !actor.forceDraw) {
				visible = false;
			}
		}
		if (!visible) {
			this.active = true;
		}
	}

	/**
	 * Renders this effect to the screen.
	 * @param g the graphics object to draw with
	 */
	public final void renderFrame(ScaledGraphics g) {
		try {
			// active means finished; a negative tick means advance has not run yet.
			if (active || tick < 0) {
				return;
			}

			switch (this.spawnCount) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 150:
				if (headSprite != null) {
					// Two ticks per frame, looping; this matches duration = frameCount << 1 from
					// setup.
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 5:
			case 207:
				if (headSprite != null) {
					// Drifts one pixel per tick toward the facing side (positive x for facingDir
					// 0) while posY falls by tick / 2.
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX + (facingDir == 0 ? tick : -tick),
							posY - tick / 2, facingDir, 3, g);
				}
				return;

			case 6:
			case 7:
			case 8:
				if (headSprite != null) {
					// The frame index comes from the table that buildFrames made from the
					// creature.
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 33, g);
				}
				return;

			case 9:
			case 10:
			case 11:
			case 12:
			case 24:
			case 25:
			case 35:
			case 50:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 0, g);
				}
				return;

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
				if (headSprite != null) {
					// One tick per frame for these short hits.
					headSprite.drawFrame(tick % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 19:
			case 20:
			case 56:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 21:
			case 23:
			case 93:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 3, g);
				}
				return;

			case 27:
				for (int i1 = 0; i1 < particles.size(); i1++) {
					Particle particle = (Particle) particles.get(i1);
					// Drawing has a side effect here: on the tick a particle's delay counter reads
					// 0, effect 1 is queued at its position; the particle itself is drawn only
					// once the counter has gone below 0.
					if (particle.counter == 0) {
						ActionQueue.addEffect(1, particle.x, particle.y, 0, 0);
					}
					if (particle.counter < 0) {
						drawSprite(g, headSprite, particle.frame, particle.x, particle.y, 3, false);
					}
				}
				return;

			case 28:
			case 40:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 29:
			case 30:
			case 31:
			case 32:
			case 57:
			case 64:
			case 65:
			case 117:
				for (int i10 = 0; i10 < particles.size(); i10++) {
					Particle particle = (Particle) particles.get(i10);
					if (headSprite != null) {
						headSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 33, g);
					}
				}
				return;

			case 33:
				for (int j11 = 0; j11 < elements.size(); j11++) {
					Particle particle5 = (Particle) elements.get(j11);
					if (headSprite != null) {
						// Frame 0 until a particle's age passes startFrame, then two ticks per
						// frame from its age.
						if (particle5.age <= startFrame) {
							headSprite.drawFrame(0, particle5.x / 1000, particle5.y / 1000, 0, 3, g);
						} else {
							headSprite.drawFrame(particle5.age / 2 % headSprite.frameCount, particle5.x / 1000,
									particle5.y / 1000, 0, 3, g);
						}
					}
				}
				return;

			case 34:
			case 137:
				for (int i9 = 0; i9 < elements.size(); i9++) {
					Particle particle3 = (Particle) elements.get(i9);
					if (headSprite != null) {
						if (particle3.age <= startFrame) {
							headSprite.drawFrame(0, particle3.x / 1000, particle3.y / 1000, 0, 3, g);
						} else {
							// 34 and 137 draw the frame that advance sets per particle instead of
							// deriving it here.
							headSprite.drawFrame(particle3.frame, particle3.x / 1000, particle3.y / 1000, 0, 3, g);
						}
					}
				}
				return;

			case 36:
			case 63:
				// 36 and 63 stay hidden until tick passes startFrame (11 or 10).
				if (headSprite != null && tick > startFrame) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 33, g);
				}
				return;

			case 37:
			case 38:
			case 46:
			case 48:
			case 59:
			case 88:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 3, g);
				}
				return;

			case 39:
			case 45:
				for (int k14 = 0; k14 < particles.size(); k14++) {
					Particle particle6 = (Particle) particles.get(k14);
					if (headSprite != null) {
						headSprite.drawFrame(particle6.frame, particle6.x, particle6.y, 0, 3, g);
					}
				}
				return;

			case 43:
				for (int l10 = 0; l10 < particles.size(); l10++) {
					Particle particle3 = (Particle) particles.get(l10);
					if (headSprite != null) {
						headSprite.drawFrame(particle3.frame, particle3.x / 1000, particle3.y / 1000, 0, 3, g);
					}
				}
				return;

			case 44:
				for (int i11 = 0; i11 < particles.size(); i11++) {
					Particle particle4 = (Particle) particles.get(i11);
					if (headSprite != null) {
						headSprite.drawFrame(particle4.frame, particle4.x, particle4.y, 0, 3, g);
					}
				}
				return;

			case 47:
			case 149:
				if (headSprite != null) {
					// tick / 2 is used without wrapping, and the sprite is offset by half its
					// offsetX and its full frameHeight so the image rises from the position.
					headSprite.drawFrame(tick / 2, posX - headSprite.offsetX / 2, posY - headSprite.frameHeight,
							facingDir, 0, g);
				}
				return;

			case 49:
				if (headSprite != null && tick > startFrame) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 0, g);
				}
				return;

			case 51:
				if (tick < duration) {
					// Covers the whole view from the camera origin while tick is below the
					// two-tick duration.
					g.fillRectWithColor(GameScreen3.primaryCache.x, GameScreen3.primaryCache.y,
							GameCanvas.screenWidth, GameCanvas.screenHeight, 16777215, 0);
				}
				return;

			case 52:
			case 53:
			case 89:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 33, g);
				}
				return;

			case 54:
				if (headSprite != null) {
					// Repeats the frame along the row from the camera's left edge, stepping by the
					// sprite's offsetX; the count (camera x + screen width) / offsetX + 1 is
					// enough copies to reach the right edge.
					for (int j3 = 0; j3 < (GameScreen3.primaryCache.x + GameCanvas.screenWidth) / headSprite.offsetX
							+ 1; j3++) {
						headSprite.drawFrame(tick / 2 % headSprite.frameCount,
								GameScreen3.primaryCache.x + headSprite.offsetX * j3, posY, facingDir, 3, g);
					}
				}
				return;

			case 55: {
				int l2 = frameIndex;
				int l6 = frameIndex + 3;
				if (headSprite != null && bodySprite != null) {
					headSprite.drawFrame(l2, posX, posY, 0, 3, g);
					bodySprite.drawFrame(l6, posX, posY, 0, 3, g);
				}
				return;
			}

			case 60:
			case 62:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingDir, 33, g);
				}
				return;

			case 61:
				// Blinks frame 0 on even frames for the first startFrame - 3 ticks, then
				// alternates frames 1 and 2 every four frames until 300 ms before the end, then
				// blinks frame 0 again.
				if (tick < startFrame - 3) {
					if (GameScreen2.frameCounter % 2 == 0) {
						headSprite.drawFrame(0, posX, posY, 0, yOffset2, 0, 33, g);
					}
				} else if (GameScreen2.lastFrameTime - startTime < duration - 300) {
					headSprite.drawFrame(GameScreen2.frameCounter / 4 % 2 == 0 ? 1 : 2, posX, posY, 0, yOffset2, 0,
							33, g);
				} else if (GameScreen2.frameCounter % 2 == 0) {
					headSprite.drawFrame(0, posX, posY, 0, yOffset2, 0, 33, g);
				}
				return;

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
			case 94:
			case 96:
			case 98:
				for (int j16 = 0; j16 < particles.size(); j16++) {
					Particle particle8 = (Particle) particles.get(j16);
					if (headSprite != null) {
						headSprite.drawFrame(particle8.frame, particle8.x, particle8.y, 0, 33, g);
					}
				}
				return;

			case 90:
				for (int l5 = 0; l5 < particles.size(); l5++) {
					Particle particle = (Particle) particles.get(l5);
					if (headSprite != null) {
						headSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
				}
				return;

			case 91:
				if (headSprite != null && visible6) {
					// A column from the position up to world y 0: posY / offsetX + 1 copies, each
					// one offsetX higher, drawn with transform 5; visible6 hides it on alternate
					// ticks during the blink phase.
					for (int i2 = 0; i2 < posY / headSprite.offsetX + 1; i2++) {
						headSprite.drawFrame(frameIndex, posX - headSprite.frameHeight / 2,
								posY - headSprite.offsetX - headSprite.offsetX * i2, 5, 0, g);
					}
				}
				return;

			case 92:
				if (headSprite != null) {
					for (int j2 = 0; j2 < posY / headSprite.offsetX + 1; j2++) {
						headSprite.drawFrame(frameIndex, posX - headSprite.frameHeight / 2,
								posY - headSprite.offsetX - headSprite.offsetX * j2, 5, 0, g);
					}
				}
				return;

			case 95:
				for (int j6 = 0; j6 < elements.size(); j6++) {
					Particle particle1 = (Particle) elements.get(j6);
					if (headSprite != null) {
						headSprite.drawFrame(particle1.frame, particle1.x / 1000, particle1.y / 1000, 0, 3, g);
					}
					// Streaking particles also get a two-line trail 20 scaled units along their
					// angle, the second line one pixel lower.
					if (particle1.streaking) {
						g.setColor(-855308);
						g.drawThickLine(particle1.x / 1000, particle1.y / 1000,
								(particle1.x + MathUtil.cos(particle1.angle) * 20) / 1000,
								(particle1.y + MathUtil.sin(particle1.angle) * 20) / 1000);
						g.drawThickLine(particle1.x / 1000, particle1.y / 1000 + 1,
								(particle1.x + MathUtil.cos(particle1.angle) * 20) / 1000,
								(particle1.y + MathUtil.sin(particle1.angle) * 20) / 1000 + 1);
					}
				}
				return;

			case 97:
				return;

			case 99:
			case 101:
			case 102:
			case 103:
			case 105:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingOffset, 33, g);
				}
				return;

			case 100:
				// facingOffset 0 extends the run toward positive x with a count based on the map
				// width; otherwise it extends toward negative x with a count based on posY. Each
				// copy is offset by half a step so the first starts next to the position.
				for (int k3 = 0; k3 < (facingOffset == 0 ? GameScreen2.map.width : posY) / headSprite.offsetX
						+ 1; k3++) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount,
							posX + (facingOffset == 0 ? headSprite.offsetX * k3 + headSprite.offsetX / 2
									: -headSprite.offsetX * k3 - headSprite.offsetX / 2),
							posY, facingOffset, 33, g);
				}
				return;

			case 104:
				if (headSprite != null) {
					headSprite.drawFrame(frameIndex, posX, posY, facingOffset, 33, g);
				}
				return;

			case 106:
				if (headSprite != null) {
					headSprite.drawFrame(0, posX, posY, facingDir, 33, g);
				}
				return;

			case 107:
				for (int i14 = 0; i14 < particles.size(); i14++) {
					Particle particle5 = (Particle) particles.get(i14);
					headSprite.drawFrame(3, particle5.x, particle5.y, facingDir, 33, g);
				}
				return;

			case 108:
				if (headSprite != null) {
					for (int i1 = 0; i1 < posY / headSprite.frameHeight + 1; i1++) {
						headSprite.drawFrame(0, posX, posY - headSprite.frameHeight / 2 - headSprite.frameHeight * i1,
								0, 3, g);
					}
				}
				if (bodySprite != null) {
					bodySprite.drawFrame(tick / 2, posX, posY, 0, 33, g);
				}
				return;

			case 109:
			case 110:
			case 111:
			case 112:
				// Rises one pixel per tick through posY: y = posY - (tick - duration / 2), so with
				// duration 16 it starts 8 below posY and ends 8 above.
				headSprite.drawFrame(tick % headSprite.frameCount, posX, posY - (tick - duration / 2), 0, 3, g);
				if (variant > 0) {
					TextRenderer.buffer.drawString(g, "" + variant, posX, posY - offsetY, 2);
				}
				return;

			case 113:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 114:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 115:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 116:
				if (headSprite != null) {
					int l14 = 1;
					// Before startFrame entry 1 is used; with startFrame 0 the index is just tick,
					// and advance ends 116 at tick 30, the table's length.
					if (tick >= startFrame) {
						l14 = tick - startFrame;
					}
					headSprite.drawFrame(frames[l14], posX, posY, facingDir, 33, g);
				}
				return;

			case 118:
			case 119:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 3 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 121:
				g.setColor(-855308);
				// A circle of radius velX centred on the position, with a bounding box 2 × velX on
				// each side.
				g.fillCircle(posX - velX, posY - velX, velX << 1, velX << 1, 100, 100);
				return;

			case 122:
				drawArcs(g);
				return;

			case 123:
			case 132:
			case 136:
				// Particles replace the body sprite once tick reaches startFrame; 132 and 136 set
				// no body sprite, so they show nothing before then.
				if (tick >= startFrame) {
					for (int k10 = 0; k10 < particles.size(); k10++) {
						Particle particle4 = (Particle) particles.get(k10);
						if (headSprite != null) {
							headSprite.drawFrame(particle4.frame, particle4.x, particle4.y, 0, 3, g);
						}
					}
				}
				if (tick < startFrame && bodySprite != null) {
					bodySprite.drawFrame(0, posX, posY, 0, 3, g);
				}
				return;

			case 124:
				for (int k10 = 0; k10 < particles.size(); k10++) {
					Particle particle4 = (Particle) particles.get(k10);
					if (particle4.sprite != null) {
						particle4.sprite.drawFrame(particle4.frame, particle4.x, particle4.y, particle4.angle, 0, g);
					}
				}
				return;

			case 125:
			case 126:
			case 127:
			case 131:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 128:
				if (headSprite != null) {
					int k14 = posY - GameScreen3.primaryCache.y;
					// A column from the position up to the camera's top edge, one copy per offsetX
					// step.
					int rows = k14 / headSprite.offsetX + 1;
					for (int j16 = 0; j16 < rows; j16++) {
						headSprite.drawFrame(tick / 2, posX - headSprite.frameHeight / 2,
								posY - headSprite.offsetX - headSprite.offsetX * j16, 5, 0, g);
					}
				}
				return;

			case 129:
			case 130:
			case 135:
				for (int l9 = 0; l9 < elements.size(); l9++) {
					Particle particle2 = (Particle) elements.get(l9);
					if (headSprite != null) {
						// Direction frame for the particle's slot plus 3 for each fade step
						// counted in counter, with the matching transform from
						// directionTransforms.
						headSprite.drawFrame(directionFrames[particle2.frame] + particle2.counter * 3,
								particle2.x / 1000, particle2.y / 1000, directionTransforms[particle2.frame], 3, g);
					}
				}
				return;

			case 133:
			case 134:
			case 138:
			case 139:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 140:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 3 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 141:
				drawArcSprites(g);
				return;

			case 146:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 3 % headSprite.frameCount, posX, posY, facingDir, 3, g);
				}
				return;

			case 147: {
				HudPanels.drawSlotBox(g, posX - 25, posY - 5, 50, 30, 0, 0, 0, true);
				// Whole seconds left: with 1999 ms left it shows 1, and with less than a second
				// left it already switches to the item animation.
				long left = (startTime - GameScreen2.lastFrameTime) / 1000L;
				if (left > 0L) {
					TextRenderer.buffer.drawString(g, "" + left, posX, posY + 3, 2);
					return;
				}
				int baseX = posX - 10;
				// The two item frames sit either side of posX - 10 and move apart by trailFrame,
				// the second one drawn with transform 1.
				ImageCache.drawFrame(g, itemSprite, baseX - trailFrame, posY, 0, 0);
				ImageCache.drawFrame(g, itemSprite2, baseX + trailFrame, posY, 1, 0);
				return;
			}

			case 148:
				for (int k10 = 0; k10 < elements.size(); k10++) {
					Particle particle4 = (Particle) elements.get(k10);
					if (headSprite != null) {
						headSprite.drawFrame((particle4.frame + particle4.age) / 2 % headSprite.frameCount,
								particle4.x / 1000, particle4.y / 1000, 0, 3, g);
					}
				}
				return;

			case 151:
			case 152:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 154:
				headSprite.drawFrame(tick % headSprite.frameCount, posX, posY - offsetY, 0, 3, g);
				return;

			case 155:
				drawParticles(g);
				return;

			case 156:
				drawSegments(g);
				return;

			case 157:
				headSprite.drawFrameDirect(frameIndex, posX, posY, 0, 3, g);
				return;

			case 200:
				if (posX + offsetX < targetX) {
					// Hidden once the sweep reaches targetX, during the pause before advance
					// starts it again.
					headSprite.drawFrameDirect(startFrame, posX + offsetX, posY + offsetY, 0, 33, g);
				}
				return;

			case 201:
			case 202:
			case 203:
			case 204:
				if (headSprite != null) {
					headSprite.drawFrameDirect(tick / 2 % headSprite.frameCount, posX, posY, 0, 33, g);
				}
				return;

			case 205:
				drawFlyers(g);
				return;

			case 206:
				if (headSprite != null) {
					headSprite.drawFrame(tick / 4 % headSprite.frameCount, posX, posY, facingDir, 33, g);
				}
				return;

			case 208:
				for (int i1 = 0; i1 < particles.size(); i1++) {
					Particle particle = (Particle) particles.get(i1);
					if (particle.sprite != null) {
						// Each particle animates from its own start frame, two ticks per frame,
						// wrapping on its own sprite's frame count.
						particle.sprite.drawFrame((particle.frame + particle.age / 2) % particle.sprite.frameCount,
								particle.x, particle.y, 0, 3, g);
					}
				}
				return;

			default:
				return;
			}
		} catch (Exception exception) {
			new StringBuffer("Err eff_end:").append(spawnCount).append(exception.toString()).toString();
		}
	}

	/**
	 * Updates the effect state, tick, and animations.
	 */
	public final void advance() {
		// Every ID raises tick first; 122, 141, 156 and 200 later reset it to loop, and 115 winds
		// it back.
		tick++;
		switch (this.spawnCount) {

		case 0:
		case 1:
		case 2:
		case 3:
		case 150:
			if (tick >= duration) {
				active = true;
			}
			return;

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
		case 151:
		case 152:
		case 206:
		case 207:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 6:
		case 7:
		case 8:
		case 36:
		case 63:
			// Done once tick runs past the frame table; until then the effect follows the creature
			// on every tick.
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			if (target != null) {
				posX = target.posX;
				posY = target.posY + target.offsetY;
			}
			return;

		case 9:
		case 10:
		case 25:
		case 50:
		case 60:
		case 62:
			if (tick > frames.length - 1) {
				active = true;
			} else {
				frameIndex = frames[tick];
				attachTo(target);
			}
			// 60 queues the flash effect 51 on its first tick; that only happens when tick started
			// at -1.
			if (tick == 0 && spawnCount == 60) {
				ActionQueue.addEffect(51, target, 0, facingDir);
			}
			return;

		case 11:
		case 12:
		case 24:
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			if (target != null) {
				// Fixed pixel offsets beside the creature for each facing; 24 overrides them with
				// a centred spot 7 pixels up.
				if (facingDir == 0) {
					posX = target.posX - offsetX + 14;
					posY = target.posY + target.offsetY - offsetY - 8;
				} else {
					posX = target.posX - offsetX - 15;
					posY = target.posY + target.offsetY - offsetY - 8;
				}
				if (spawnCount == 24) {
					posX = target.posX - offsetX;
					posY = target.posY + target.offsetY - offsetY - 7;
				}
			}
			return;

		case 21:
		case 23:
		case 55:
		case 92:
		case 93:
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			return;

		case 27:
			for (int i1 = 0; i1 < particles.size(); i1++) {
				Particle particle = (Particle) particles.get(i1);
				if (tick >= startFrame) {
					particle.advance();
					// Snaps to the target coordinate when it is closer than one step on that axis,
					// otherwise moves one step; x and y are handled separately.
					if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.velX)) {
						particle.x = particle.targetX;
						particle.velX = 0;
					} else {
						particle.x += particle.velX;
					}
					if (MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.velY)) {
						particle.y = particle.targetY;
						particle.velY = 0;
					} else {
						particle.y += particle.velY;
					}
					// Within 15 pixels on both axes the particle stops, is pinned to the middle of
					// currentTarget (posY - height / 2) and uses lifetime to count the ticks held
					// there; after 16 such ticks it is removed. The effect also ends once no
					// particles remain or tick passes duration (60).
					if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(15)
							&& MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(15)) {
						particle.velX = 0;
						particle.velY = 0;
						if (currentTarget != null) {
							particle.x = particle.targetX = currentTarget.posX;
							particle.y = particle.targetY = currentTarget.posY - currentTarget.height / 2;
						}
						particle.lifetime++;
						if (particle.lifetime > 15) {
							particles.remove(particle);
							i1--;
						}
						if (particles.size() <= 0) {
							active = true;
						}
					}
				} else {
					// Before startFrame the delay counter runs down to -1 and stays there.
					particle.counter--;
					if (particle.counter < 0) {
						particle.counter = -1;
					}
				}
			}
			if (tick > duration) {
				active = true;
			}
			return;

		case 29:
		case 30:
		case 117:
			for (int j11 = 0; j11 < particles.size(); j11++) {
				Particle particle5 = (Particle) particles.get(j11);
				particle5.advance();
				// Gravity: vertical speed grows by 1 each tick.
				particle5.velY++;
				// A particle entering liquid queues the ID from pickEffectId at its spot and is
				// removed.
				if (GameScreen2.map.isLiquidAt(particle5.x, particle5.y)) {
					ActionQueue.addEffect(pickEffectId(), particle5.x, particle5.y, 0, facingDir);
					particles.removeAt(j11);
					j11--;
				}
				// Bounce on a solid tile while falling: vertical speed is halved and reversed (9
				// becomes -4), a rebound of 3 or less stops it (7 gives -3, then 0), and y snaps
				// down to the tile boundary.
				if (GameScreen2.map.isSolidAt(particle5.x, particle5.y) && particle5.velY > 0) {
					particle5.velY = -(particle5.velY / 2);
					if (MathUtil.abs(particle5.velY) <= 3) {
						particle5.velY = 0;
					}
					particle5.y = particle5.y / TileMap.tileSize * TileMap.tileSize;
				}
				// Probes half a sprite to each side at half its height and reverses horizontal
				// speed on a hit; when both sides are solid the two reversals cancel.
				if (GameScreen2.map.isSolidAt(particle5.x - headSprite.offsetX / 2,
						particle5.y - headSprite.frameHeight / 2)) {
					particle5.velX = -particle5.velX;
				}
				if (GameScreen2.map.isSolidAt(particle5.x + headSprite.offsetX / 2,
						particle5.y - headSprite.frameHeight / 2)) {
					particle5.velX = -particle5.velX;
				}
				// A particle is removed only once it has outlived its lifetime and rests on a
				// solid tile; the effect ends when the list is empty.
				if (particle5.age >= particle5.lifetime && GameScreen2.map.isSolidAt(particle5.x, particle5.y)) {
					particles.removeAt(j11);
					j11--;
				}
			}
			if (particles.size() == 0) {
				active = true;
			}
			return;

		case 31:
		case 32:
			for (int k10 = 0; k10 < particles.size(); k10++) {
				Particle particle1 = (Particle) particles.get(k10);
				particle1.advance();
				// Rising particles are removed once above targetY; on the final tick any particle
				// in liquid queues the pickEffectId effect.
				if (particle1.y < targetY) {
					particles.removeAt(k10);
					k10--;
				}
				if (tick == duration && GameScreen2.map.isLiquidAt(particle1.x, particle1.y)) {
					ActionQueue.addEffect(pickEffectId(), particle1.x, particle1.y, 0, facingDir);
				}
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		case 33:
		case 137:
			// The shared speed drops by one per tick after startFrame - 2 ticks, never below 1.
			if (tick > startFrame - 2) {
				speed--;
				if (speed < 1) {
					speed = 1;
				}
			}
			for (int l8 = 0; l8 < elements.size(); l8++) {
				Particle particle16 = (Particle) elements.get(l8);
				// Once a particle is old enough its velocity is rebuilt from the shrinking shared
				// speed, so the whole ring slows together.
				if (particle16.age >= startFrame - 2) {
					particle16.velX = MathUtil.cos(particle16.angle) * speed;
					particle16.velY = MathUtil.sin(particle16.angle) * speed;
				}
				particle16.advance();
				if (particle16.age >= particle16.lifetime) {
					elements.remove(particle16);
					l8--;
				}
			}
			// The ring is created only on tick 0, after the update loop, so the new particles
			// first move on the next tick; chargeFrames particles go out at 360 / chargeFrames
			// degree steps, so 3 gives 0, 120 and 240.
			if (tick == 0) {
				int i17 = 0;
				for (int l17 = 0; l17 < chargeFrames; l17++) {
					int angle = i17 % 360;
					Particle particle = new Particle(posX * 1000, posY * 1000, angle);
					particle.velX = MathUtil.cos(particle.angle) * speed;
					particle.velY = MathUtil.sin(particle.angle) * speed;
					particle.lifetime = duration;
					particle.frame = MathUtil.random(headSprite.frameCount);
					elements.add(particle);
					i17 = angle + 360 / chargeFrames;
				}
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		case 34:
			// Here speed may fall to 0, which stops the outward push and switches the particles to
			// the sway below.
			if (tick > startFrame - 2) {
				speed--;
				if (speed < 0) {
					speed = 0;
				}
			}
			for (int l18 = 0; l18 < elements.size(); l18++) {
				Particle particle2 = (Particle) elements.get(l18);
				if (particle2.age >= startFrame - 2 && speed != 0) {
					particle2.velX = MathUtil.cos(particle2.angle) * speed;
					particle2.velY = MathUtil.sin(particle2.angle) * speed;
				}
				particle2.advance();
				if (particle2.age >= particle2.lifetime) {
					elements.remove(particle2);
					l18--;
				}
				// While moving, the frame follows age; once speed is 0 it steps 2, 3, 4, 5 and
				// back to 2 on every fourth age.
				if (speed != 0) {
					particle2.frame = particle2.age % headSprite.frameCount;
				} else if (particle2.age % 4 == 0) {
					particle2.frame = particle2.frame == 2 ? 3 : particle2.frame == 3 ? 4
							: particle2.frame == 4 ? 5 : 2;
				}
				// Stopped particles swap velX between cos(angle) << 1 and its negative on each
				// tick and keep velY at 0, so they sway sideways in place.
				if (speed == 0) {
					particle2.velX = particle2.velX == MathUtil.cos(particle2.angle) << 1
							? -MathUtil.cos(particle2.angle) << 1
							: MathUtil.cos(particle2.angle) << 1;
					particle2.velY = 0;
				}
			}
			if (tick == 0) {
				int k18 = 0;
				for (int i19 = 0; i19 < chargeFrames; i19++) {
					int angle = k18 % 360;
					Particle particle2 = new Particle(posX * 1000, posY * 1000, angle);
					particle2.velX = MathUtil.cos(particle2.angle) * speed;
					particle2.velY = MathUtil.sin(particle2.angle) * speed;
					particle2.lifetime = duration;
					particle2.frame = 0;
					elements.add(particle2);
					k18 = angle + 360 / chargeFrames;
				}
			}
			// 34 ends by wall-clock time, not by tick.
			if (GameScreen2.lastFrameTime - startTime > duration) {
				active = true;
			}
			return;

		case 35:
			if (tick > duration) {
				active = true;
				return;
			}
			// Frames from 4 upward, three ticks each, looping over frameCount values, with the
			// sprite placed beside and above the creature.
			frameIndex = tick / 3 % headSprite.frameCount + 4;
			if (target != null) {
				if (facingDir == 0) {
					posX = target.posX - offsetX + 7;
				} else {
					posX = target.posX - offsetX - 8;
				}
				posY = target.posY + target.offsetY - offsetY - 25;
			}
			return;

		case 37:
		case 38:
		case 59:
		case 88:
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			return;

		case 39:
			if (particles.size() == 0) {
				active = true;
			}
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Particle particle2 = (Particle) particles.get(i2);
				particle2.advance();
				if (particle2.age == particle2.lifetime - 4) {
					particle2.frame = headSprite.frameCount - 2;
				} else if (particle2.age % 2 == 0) {
					// Every second age the frame swaps within its even/odd pair (2 with 3, 4 with
					// 5); four ticks before the end it switches to frameCount - 2.
					particle2.frame = particle2.frame % 2 == 0 ? particle2.frame + 1 : particle2.frame - 1;
				}
				if (particle2.age > particle2.lifetime) {
					particles.removeAt(i2);
					i2--;
				}
			}
			return;

		case 43:
			if (target != null) {
				if (facingDir == 0) {
					posX = target.posX - offsetX + 14;
					posY = target.posY + target.offsetY - offsetY - 20;
				} else {
					posX = target.posX - offsetX - 2;
					posY = target.posY + target.offsetY - offsetY - 20;
				}
			}
			for (int i10 = 0; i10 < particles.size(); i10++) {
				Particle particle4 = (Particle) particles.get(i10);
				particle4.advance();
				// The frame swaps within its even/odd pair on every tick.
				if (particle4.frame % 2 == 0) {
					particle4.frame++;
				} else {
					particle4.frame--;
				}
			}
			if (tick >= duration) {
				active = true;
			}
			if (tick == 0) {
				// On tick 0, four particles at 45, 135, 225 and 315 degrees start 50 scaled units
				// out and move inward at speed. Frames go by angle band: 45 and 225 get 0, 135 and
				// 315 get 2, angles 85 to 115 or 255 to 285 get 6, and the rest 4.
				int j10 = 45;
				for (int l10 = 0; l10 < chargeFrames; l10++) {
					int angle = j10 % 360;
					Particle particle5 = new Particle(posX * 1000 + MathUtil.cos(angle) * 50,
							posY * 1000 + MathUtil.sin(angle) * 50, angle);
					particle5.velX = -MathUtil.cos(angle) * speed;
					particle5.velY = -MathUtil.sin(angle) * speed;
					particle5.lifetime = duration;
					particle5.frame = angle > 15 && angle < 85 || angle > 195 && angle < 255 ? 0
							: angle > 115 && angle < 165 || angle > 285 && angle < 345 ? 2
							: angle >= 85 && angle <= 115 || angle >= 255 && angle <= 285 ? 6 : 4;
					particles.add(particle5);
					j10 = angle + 360 / chargeFrames;
				}
			}
			return;

		case 44:
			for (int id = 0; id < particles.size(); id++) {
				Particle particle = (Particle) particles.get(id);
				particle.advance();
				if (particle.frame % 2 == 0) {
					particle.frame++;
				} else {
					particle.frame--;
				}
				if (particle.age >= particle.lifetime) {
					particles.remove(particle);
					id--;
				}
			}
			if (particles.size() == 0 && tick >= duration) {
				active = true;
			}
			if (tick == 0) {
				Particle particle1 = new Particle();
				// One particle at a random spot in a window centerX wide and centerY tall that
				// starts half a window left of and above the creature, clamped at 0; duration is
				// drawn again here as 20 to 50, replacing setup's 7.
				int i = target.posX - GameCanvas.centerX / 2;
				if (i < 0) {
					i = 0;
				}
				int j = i + GameCanvas.centerX;
				int k = target.posY - GameCanvas.centerY / 2;
				if (k < 0) {
					k = 0;
				}
				int l = k + GameCanvas.centerY;
				particle1.x = MathUtil.randomRange(i, j);
				particle1.y = MathUtil.randomRange(k, l);
				duration = MathUtil.randomRange(20, 50);
				particle1.lifetime = duration;
				particle1.frame = MathUtil.randomRange(0, 6);
				particles.add(particle1);
			}
			return;

		case 45:
			for (int l9 = 0; l9 < particles.size(); l9++) {
				Particle particle3 = (Particle) particles.get(l9);
				particle3.advance();
				if (particle3.frame % 2 == 0) {
					particle3.frame++;
				} else {
					particle3.frame--;
				}
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		case 46:
		case 48:
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			return;

		case 47:
		case 149:
			if (tick > duration) {
				active = true;
			}
			// On tick 1 a bare Creature is placed at this position and effect 45 is queued around
			// it, because 45 reads its target's coordinates.
			if (tick == 1) {
				target = new Creature();
				target.posX = posX;
				target.posY = posY;
				ActionQueue.addEffect(45, target, 0, facingDir);
			}
			return;

		case 49:
			if (tick > startFrame) {
				// Ends once tick passes frames.length - 1, so with 18 entries and startFrame 4
				// entries 0 to 13 are shown; until then the sprite follows the creature's pose
				// through attachTo.
				if (tick + startFrame > frames.length - 1 + startFrame) {
					active = true;
				} else {
					frameIndex = frames[tick - startFrame];
				}
				attachTo(target);
			}
			return;

		case 52:
		case 53:
			if (tick > frames.length - 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick];
			return;

		case 56:
			if (tick > duration) {
				active = true;
			}
			// 56 queues the particle spray 57 on its first tick.
			if (tick == 0) {
				ActionQueue.addEffect(57, posX, posY, 0, facingDir);
			}
			return;

		case 57:
			if (tick >= duration) {
				active = true;
			}
			for (int l2 = 0; l2 < particles.size(); l2++) {
				Particle particle4 = (Particle) particles.get(l2);
				particle4.advance();
				particle4.velY++;
			}
			return;

		case 61:
			// When the time is up, 61 ends and queues effect 30 twice at its spot.
			if (GameScreen2.lastFrameTime - startTime > duration) {
				active = true;
				ActionQueue.addEffect(30, posX, posY, 0, facingDir);
				ActionQueue.addEffect(30, posX, posY, 0, facingDir);
			}
			// During the last 700 ms the position jitters 2 pixels left and right on alternate
			// ticks.
			if (GameScreen2.lastFrameTime - startTime > duration - 700) {
				posX += tick % 2 == 0 ? 2 : -2;
			}
			// After startFrame ticks, while the creature can move and more than 700 ms remain, it
			// is pulled down 5 pixels per tick through open space; on the first solid tile it
			// snaps to the tile boundary and effect 30 is queued.
			if (tick > startFrame && StateRules.isMovable(currentTarget.state)
					&& GameScreen2.lastFrameTime - startTime < duration - 700) {
				if (!GameScreen2.map.isSolidAt(posX, posY)) {
					posY += 5;
					currentTarget.posY = posY;
					dragging = true;
					idleFrames = 0;
					yOffset2 = 0;
				} else if (dragging) {
					dragging = false;
					posY = posY / TileMap.tileSize * TileMap.tileSize;
					currentTarget.posY = posY;
					ActionQueue.addEffect(30, posX, posY, 0, facingDir);
					idleFrames = 0;
					yOffset2 = 10;
				}
			}
			// Taken together, the test returns only while the creature can move and the tile under
			// the position is open; in every other case yOffset2 becomes 10.
			if (StateRules.isMovable(currentTarget.state)
					&& (!StateRules.isMovable(currentTarget.state) || !GameScreen2.map.isSolidAt(posX, posY))) {
				return;
			}
			yOffset2 = 10;
			idleFrames = 0;
			return;

		case 64:
		case 65:
			for (int i3 = 0; i3 < particles.size(); i3++) {
				Particle particle5 = (Particle) particles.get(i3);
				particle5.advance();
				particle5.velY++;
				if (GameScreen2.map.isLiquidAt(particle5.x, particle5.y)) {
					ActionQueue.addEffect(pickEffectId(), particle5.x, particle5.y, 0, facingDir);
					particles.removeAt(i3);
					i3--;
				}
				// Bounces only below the starting y, with a new random horizontal speed from -3 to
				// 3 and no stop on small rebounds.
				if (particle5.y >= posY && GameScreen2.map.isSolidAt(particle5.x, particle5.y)
						&& particle5.velY > 0) {
					particle5.velY = -(particle5.velY / 2);
					particle5.velX = MathUtil.randomRange(-3, 3);
				}
				if (tick >= duration && GameScreen2.map.isSolidAt(particle5.x, particle5.y)) {
					particles.removeAt(i3);
					i3--;
				}
			}
			if (particles.size() == 0) {
				active = true;
			}
			return;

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
			for (int i7 = 0; i7 < particles.size(); i7++) {
				Particle particle13 = (Particle) particles.get(i7);
				particle13.advance();
				if (particle13.frame % 2 == 0) {
					particle13.frame++;
				} else {
					particle13.frame--;
				}
				particle13.velY++;
				if (GameScreen2.map.isLiquidAt(particle13.x, particle13.y)) {
					ActionQueue.addEffect(pickEffectId(), particle13.x, particle13.y, 0, facingDir);
					particles.removeAt(i7);
					i7--;
				}
				if (GameScreen2.map.isSolidAt(particle13.x, particle13.y) && particle13.velY > 0) {
					particle13.velY = -(particle13.velY / 2);
					if (MathUtil.abs(particle13.velY) <= 3) {
						particle13.velY = 0;
					}
					particle13.y = particle13.y / TileMap.tileSize * TileMap.tileSize;
				}
				if (GameScreen2.map.isSolidAt(particle13.x - headSprite.offsetX / 2,
						particle13.y - headSprite.frameHeight / 2)) {
					particle13.velX = -particle13.velX;
				}
				if (GameScreen2.map.isSolidAt(particle13.x + headSprite.offsetX / 2,
						particle13.y - headSprite.frameHeight / 2)) {
					particle13.velX = -particle13.velX;
				}
				// After duration, particles resting on solid tiles are removed; the effect ends
				// when none remain.
				if (tick >= duration && GameScreen2.map.isSolidAt(particle13.x, particle13.y)) {
					particles.removeAt(i7);
					i7--;
				}
			}
			if (particles.size() == 0) {
				active = true;
			}
			return;

		case 89:
			// Plays the table twice: the shift applies after the subtraction, so the limit is
			// (length - 1) × 2, which is 18 for 10 entries, and ticks 10 to 18 read entries 0 to 8
			// again.
			if (tick > frames.length - 1 << 1) {
				active = true;
				return;
			}
			frameIndex = frames[tick > frames.length - 1 ? tick - frames.length : tick];
			return;

		case 90:
			if (particles.size() == 0) {
				active = true;
			}
			for (int i2 = 0; i2 < particles.size(); i2++) {
				Particle particle = (Particle) particles.get(i2);
				particle.advance();
				if (particle.age == particle.lifetime - 4) {
					particle.frame = headSprite.frameCount - 2;
				} else if (particle.age % 2 == 0) {
					// Cycles frames 0 to frameCount - 3 every second age; frameCount - 2 is set
					// once, four ticks before the particle is removed.
					particle.frame = particle.frame != headSprite.frameCount - 3 ? particle.frame + 1 : 0;
				}
				if (particle.age > particle.lifetime) {
					particles.removeAt(i2);
					i2--;
				}
			}
			return;

		case 91:
			if (tick > duration) {
				active = true;
			}
			// Phases: frame 0 for ticks 0 to 5, blinking on even ticks from 6 to 13, then steady.
			if (tick < 6) {
				frameIndex = 0;
				return;
			}
			if (tick < 14) {
				if (tick % 2 == 0) {
					visible6 = false;
					return;
				}
				visible6 = true;
				return;
			}
			if (!visible6) {
				visible6 = true;
			}
			// After tick 13 the column steps one frame on every third tick.
			frameIndex = tick % 3 == 0 ? frameIndex + 1 : frameIndex;
			return;

		case 94:
			for (int l1 = 0; l1 < particles.size(); l1++) {
				Particle particle6 = (Particle) particles.get(l1);
				particle6.advance();
				if (particle6.frame % 2 == 0) {
					particle6.frame++;
				} else {
					particle6.frame--;
				}
				particle6.velY++;
				// Removed once outside the camera's left, right or bottom edge. The effect ends
				// once none remain.
				if (particle6.x > GameScreen3.primaryCache.x + GameCanvas.screenWidth
						|| particle6.x < GameScreen3.primaryCache.x
						|| particle6.y > GameScreen3.primaryCache.y + GameCanvas.screenHeight) {
					particles.removeAt(l1);
					l1--;
				}
			}
			if (particles.size() == 0) {
				active = true;
			}
			return;

		case 95:
			for (int j6 = 0; j6 < elements.size(); j6++) {
				Particle particle1 = (Particle) elements.get(j6);
				particle1.advance();
				if (particle1.frame % 2 == 0) {
					particle1.frame++;
				} else {
					particle1.frame--;
				}
				// The radius checks are exact equality, so they fire only when the steps land
				// exactly on 50 and 20 scaled units from the centre; at 50 the particle speeds up
				// tenfold and starts streaking, at 20 it queues effect 93.
				if (particle1.x == posX * 1000 + MathUtil.cos(particle1.angle) * 50
						&& particle1.y == posY * 1000 + MathUtil.sin(particle1.angle) * 50) {
					particle1.velX = -MathUtil.cos(particle1.angle) * 10;
					particle1.velY = -MathUtil.sin(particle1.angle) * 10;
					particle1.streaking = true;
				}
				if (particle1.x == posX * 1000 + MathUtil.cos(particle1.angle) * 20
						&& particle1.y == posY * 1000 + MathUtil.sin(particle1.angle) * 20) {
					ActionQueue.addEffect(93, posX, posY, 0, facingDir);
				}
				// A particle is removed on reaching the centre pixel; once none remain effect 94
				// is queued there and 95 ends.
				if (particle1.x / 1000 == posX && particle1.y / 1000 == posY) {
					elements.removeAt(j6);
					j6--;
				}
			}
			if (elements.size() == 0) {
				active = true;
				ActionQueue.addEffect(94, posX, posY, 0, facingDir);
			}
			return;

		case 96:
		case 98:
			for (int i1 = 0; i1 < particles.size(); i1++) {
				Particle particle = (Particle) particles.get(i1);
				particle.advance();
				if (particle.age % 2 == 0) {
					// Frames cycle through the whole sprite every second age, wrapping to 0.
					particle.frame = particle.frame != headSprite.frameCount - 1 ? particle.frame + 1 : 0;
				}
				particle.velY++;
				// Every tenth age the horizontal speed moves one step toward 0.
				if (particle.age % 10 == 0) {
					particle.velX = particle.velX != 0 ? particle.velX > 0 ? particle.velX - 1 : particle.velX + 1 : 0;
				}
				if (GameScreen2.map.isSolidAt(particle.x, particle.y) && particle.velY > 0) {
					particle.velY = -(particle.velY / 2);
					if (MathUtil.abs(particle.velY) <= 3) {
						particle.velY = 0;
					}
					particle.y = particle.y / TileMap.tileSize * TileMap.tileSize;
				}
				if (GameScreen2.map.isSolidAt(particle.x - headSprite.offsetX / 2,
						particle.y - headSprite.frameHeight / 2)) {
					particle.velX = -particle.velX;
				}
				if (GameScreen2.map.isSolidAt(particle.x + headSprite.offsetX / 2,
						particle.y - headSprite.frameHeight / 2)) {
					particle.velX = -particle.velX;
				}
				// picked up when it overlaps the player
				if ((particle.x - headSprite.offsetX / 2 >= ActionQueue.player.posX - ActionQueue.player.width / 2
						&& particle.x - headSprite.offsetX / 2 <= ActionQueue.player.posX + ActionQueue.player.width / 2
						|| particle.x + headSprite.offsetX / 2 <= ActionQueue.player.posX + ActionQueue.player.width / 2
						&& particle.x + headSprite.offsetX / 2 >= ActionQueue.player.posX - ActionQueue.player.width / 2)
						&& (particle.y <= ActionQueue.player.posY
						&& particle.y >= ActionQueue.player.posY - ActionQueue.player.height
						|| particle.y - headSprite.frameHeight >= ActionQueue.player.posY - ActionQueue.player.height
						&& particle.y - headSprite.frameHeight <= ActionQueue.player.posY)) {
					// Removed and replaced by effect 97, which sets active on its next tick and
					// draws nothing.
					particles.removeAt(i1);
					i1--;
					ActionQueue.addEffect(97, particle.x, particle.y, 0, facingDir);
				}
			}
			if (particles.size() == 0) {
				active = true;
			}
			return;

		case 97:
			active = true;
			return;

		case 99:
			if (tick > duration) {
				active = true;
			}
			// On tick 20, the last table entry, effect 100 is queued and the frame is left as it
			// was for that tick.
			if (tick == frames.length - 1) {
				ActionQueue.addEffect(100, posX, posY, 0, facingDir);
				return;
			}
			frameIndex = frames[tick % frames.length];
			return;

		case 100:
			if (tick > duration) {
				active = true;
			}
			return;

		case 101:
		case 102:
		case 103:
		case 105:
			if (tick > frames.length - 1) {
				active = true;
				// 103 chains into 104 at the same spot when its table runs out.
				if (spawnCount == 103) {
					ActionQueue.addEffect(104, posX, posY, 0, facingDir);
				}
				return;
			}
			frameIndex = frames[tick];
			return;

		case 104:
			// Loops its table until the position is inside a solid tile, then queues 105 one
			// sprite offsetX back against the facing direction and ends.
			if (GameScreen2.map.isSolidAt(posX, posY)) {
				active = true;
				ActionQueue.addEffect(105, posX + (facingDir == 0 ? -headSprite.offsetX : headSprite.offsetX), posY,
						0, facingDir);
				return;
			}
			frameIndex = frames[tick % frames.length];
			return;

		case 106:
			if (tick > duration) {
				active = true;
			}
			return;

		case 107:
			if (tick > duration) {
				active = true;
			}
			for (int i1 = 0; i1 < particles.size(); i1++) {
				Particle particle = (Particle) particles.get(i1);
				particle.advance();
			}
			return;

		case 108:
			if (tick > duration) {
				active = true;
			}
			return;

		case 109:
		case 110:
		case 111:
		case 112:
			if (tick >= duration) {
				active = true;
			}
			// The label rises by 2 pixels on even frames while offsetY is below speed.
			if (offsetY < speed && GameScreen2.frameCounter % 2 == 0) {
				offsetY += 2;
			}
			return;

		case 114:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 115:
			// Plays forward to the last frame, then holds it (tick kept at duration - 1) for 40
			// ticks counted in trailFrame, after which needsFire starts the reverse phase.
			if (!needsFire) {
				if (tick >= duration) {
					tick = duration - 1;
					trailFrame++;
					if (trailFrame >= 40) {
						needsFire = true;
					}
				}
			} else {
				// tick was already raised by 1 in this call, so subtracting 2 plays the animation
				// backward one tick per call until it reaches 0.
				tick -= 2;
				if (tick <= 0) {
					active = true;
				}
			}
			return;

		case 116:
		case 118:
		case 119:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 120: {
			if (tick >= duration) {
				active = true;
			}
			// A fixed script keyed to tick: effects 119 and 118 are queued at points across a box
			// the size of currentTarget, and most 119 spawns set the map shake to 5. currentTarget
			// is read on every tick, so it must be non-null.
			int x2 = currentTarget.width;
			int y2 = currentTarget.height;
			if (tick == 0) {
				ActionQueue.addEffect(119, posX + x2 / 2, posY - y2 / 2, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 2) {
				ActionQueue.addEffect(118, posX + x2 / 2, posY - y2 / 2, 0, 0);
			}
			if (tick == 8) {
				ActionQueue.addEffect(119, posX - x2 / 2, posY, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 10) {
				ActionQueue.addEffect(118, posX - x2 / 2, posY, 0, 0);
			}
			if (tick == 15) {
				ActionQueue.addEffect(119, posX, posY - y2 / 4, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 18) {
				ActionQueue.addEffect(119, posX - x2 / 2, posY - y2, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 23) {
				ActionQueue.addEffect(119, posX + x2 / 2, posY, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 30) {
				ActionQueue.addEffect(119, posX + x2 / 2, posY - y2 * 3 / 4, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 32) {
				ActionQueue.addEffect(118, posX + x2 / 2, posY - y2 * 3 / 4, 0, 0);
			}
			if (tick == 34) {
				ActionQueue.addEffect(119, posX - x2 / 2, posY - y2 / 4, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 38) {
				ActionQueue.addEffect(118, posX, posY - y2 / 2, 0, 0);
			}
			if (tick == 38) {
				ActionQueue.addEffect(119, posX - x2 / 4, posY - y2 * 3 / 4, 0, 0);
				ActionQueue.addEffect(119, posX + x2 / 4, posY - y2 * 5 / 6, 0, 0);
			}
			if (tick == 45) {
				ActionQueue.addEffect(119, posX + x2 / 4, posY - y2 / 5, 0, 0);
			}
			if (tick == 45) {
				ActionQueue.addEffect(118, posX + x2 / 4, posY - y2 / 5, 0, 0);
				GameScreen2.map.shake = 5;
			}
			if (tick == 47) {
				ActionQueue.addEffect(119, posX, posY - 5, 0, 0);
			}
			if (facingDir == 0 && tick == 50) {
				GameScreen2.map.shake = 5;
			}
			return;
		}

		case 121:
			// The radius grows by 20 per tick until it reaches the reach computed in setup.
			velX += 20;
			if (velX >= speed) {
				active = true;
			}
			return;

		case 122:
			// Beams are removed when the arc period ends; if duration6 milliseconds have passed
			// since startTime the effect ends, otherwise a new arc set is built with a fresh
			// period of 4 to 6 ticks.
			for (int i12 = 0; i12 < elements.size(); i12++) {
				Beam beam = (Beam) elements.get(i12);
				beam.advance();
				if (tick >= duration) {
					elements.remove(beam);
					i12--;
				}
			}
			if (tick >= duration) {
				if (GameScreen2.lastFrameTime - startTime >= duration6) {
					elements.clear();
					active = true;
				} else {
					duration = MathUtil.randomRange(4, 6);
					tick = 0;
					spawnArcs(speed, rangeX, rangeY, 0);
				}
			}
			return;

		case 123:
		case 132:
		case 136:
			// Nothing moves until tick passes startFrame; after that the particles fall, splash
			// and bounce like those of 29.
			if (tick > startFrame) {
				for (int k10 = 0; k10 < particles.size(); k10++) {
					Particle particle3 = (Particle) particles.get(k10);
					particle3.advance();
					particle3.velY++;
					if (GameScreen2.map.isLiquidAt(particle3.x, particle3.y)) {
						ActionQueue.addEffect(pickEffectId(), particle3.x, particle3.y, 0, facingDir);
						particles.removeAt(k10);
						k10--;
					}
					if (GameScreen2.map.isSolidAt(particle3.x, particle3.y) && particle3.velY > 0) {
						particle3.velY = -(particle3.velY / 2);
						if (MathUtil.abs(particle3.velY) <= 3) {
							particle3.velY = 0;
						}
						particle3.y = particle3.y / TileMap.tileSize * TileMap.tileSize;
					}
					if (GameScreen2.map.isSolidAt(particle3.x - headSprite.offsetX / 2,
							particle3.y - headSprite.frameHeight / 2)) {
						particle3.velX = -particle3.velX;
					}
					if (GameScreen2.map.isSolidAt(particle3.x + headSprite.offsetX / 2,
							particle3.y - headSprite.frameHeight / 2)) {
						particle3.velX = -particle3.velX;
					}
					if (tick >= duration && GameScreen2.map.isSolidAt(particle3.x, particle3.y)) {
						particles.removeAt(k10);
						k10--;
					}
				}
				if (particles.size() == 0) {
					active = true;
				}
			}
			return;

		case 124:
			for (int k10 = 0; k10 < particles.size(); k10++) {
				Particle particle2 = (Particle) particles.get(k10);
				particle2.advance();
				// The frame steps up every fourth frame and is held at the sprite's frameCount.
				if (GameScreen2.frameCounter % 4 == 0) {
					particle2.frame++;
				}
				if (particle2.frame > particle2.sprite.frameCount) {
					particle2.frame = particle2.sprite.frameCount;
				}
			}
			if (tick > duration) {
				active = true;
			}
			return;

		case 125:
		case 127:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 126:
			if (tick >= duration) {
				active = true;
				ActionQueue.addEffect(127, posX, posY, 0, 0);
			}
			return;

		case 128:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 129:
		case 130:
		case 135:
		case 148:
			for (int k2 = 0; k2 < elements.size(); k2++) {
				Particle particle1 = (Particle) elements.get(k2);
				// Each particle's speed drops by one every third frame, never below 1.
				if (GameScreen2.frameCounter % 3 == 0) {
					particle1.speed--;
					if (particle1.speed < 1) {
						particle1.speed = 1;
					}
				}
				// Once slower than 3, a particle counts fade steps every fourth frame and is
				// removed after the third.
				if (particle1.speed < 3 && GameScreen2.frameCounter % 4 == 0) {
					particle1.counter++;
					if (particle1.counter > 2) {
						elements.remove(particle1);
						k2--;
					}
				}
				particle1.velX = MathUtil.cos(particle1.angle) * particle1.speed;
				particle1.velY = MathUtil.sin(particle1.angle) * particle1.speed;
				// A solid tile sets age to lifetime.
				if (GameScreen2.map.isSolidAt(particle1.x, particle1.y)) {
					particle1.age = particle1.lifetime;
				}
				particle1.advance();
			}
			if (elements.size() == 0) {
				active = true;
			}
			return;

		case 131:
		case 133:
		case 134:
			if (tick >= duration) {
				active = true;
			}
			return;

		case 141:
			// A beam stays still until its age passes its delay, then its start and end move
			// together by its velocity.
			for (int j5 = 0; j5 < elements.size(); j5++) {
				Beam beam1 = (Beam) elements.get(j5);
				beam1.age++;
				if (beam1.age > beam1.delay) {
					beam1.x1 += beam1.velX;
					beam1.x2 += beam1.velX;
					beam1.y1 += beam1.velY;
					beam1.y2 += beam1.velY;
					// A beam is removed once its start point is within 2 pixels of the centre on
					// both axes; spawnBeams places it at the origin minus sin/cos times its
					// distance and gives it plus sin/cos times its step, so it travels inward.
					if (MathUtil.abs(beam1.x1 / 1000 - posX) <= 2 && MathUtil.abs(beam1.y1 / 1000 - posY) <= 2) {
						elements.remove(beam1);
						j5--;
					}
				}
			}
			// At the end of each period a new beam set with a 100-to-150 tick period is built,
			// until duration6 milliseconds have passed since startTime.
			if (tick >= duration) {
				if (GameScreen2.lastFrameTime - startTime >= duration6) {
					elements.clear();
					active = true;
				} else {
					duration = MathUtil.randomRange(100, 150);
					tick = 0;
					spawnBeams(speed, rangeX, rangeY);
				}
			}
			return;

		case 146:
			if (tick > duration) {
				active = true;
			}
			return;

		case 147: {
			// Kept at the camera's centre x and a third of the way down the screen while the
			// countdown runs.
			posX = GameScreen3.primaryCache.x + GameCanvas.centerX;
			posY = GameScreen3.primaryCache.y + GameCanvas.screenHeight / 3;
			long left = (startTime - GameScreen2.lastFrameTime) / 1000L;
			if (left <= 0L) {
				if (needsFire) {
					// Opening: speed and trailFrame grow together: from speed 5, trailFrame
					// becomes 6, 13, then 21, which is clamped to 15, and speed resets to 2 for
					// closing.
					speed++;
					trailFrame += speed;
					if (trailFrame > 15) {
						trailFrame = 15;
						speed = 2;
						needsFire = false;
					}
					return;
				}
				// Closing: trailFrame goes 12, 8, 3, then below 0; the first drop below 5 queues
				// effect 150 once, guarded by finished, and going below 0 queues effect 204 at the
				// screen centre and ends 147.
				speed++;
				trailFrame -= speed;
				if (trailFrame < 5 && !finished) {
					finished = true;
					ActionQueue.addEffect(150, posX, posY + 10, 0, 0);
				}
				if (trailFrame < 0) {
					trailFrame = 0;
					ActionQueue.addEffect(204, GameScreen3.primaryCache.x + GameCanvas.centerX,
							GameScreen3.primaryCache.y + GameCanvas.centerY, 0, 0);
					active = true;
				}
			}
			return;
		}

		case 154:
			// Follows currentTarget, staying 20 pixels above its head.
			posX = currentTarget.posX;
			posY = currentTarget.posY - currentTarget.height - currentTarget.offsetY - 20;
			if (velY > 1) {
				velY--;
				offsetY += velY;
			} else {
				trailFrame++;
				if (trailFrame >= 50) {
					active = true;
				}
			}
			// Every tenth tick queues spark effect 155 with variant 3 at a random point over the
			// sprite.
			if (tick % 10 == 0) {
				ActionQueue.addEffect(155, 3, posX + MathUtil.randomSpread(headSprite.offsetX / 2),
						posY - offsetY / 2 - MathUtil.randomRange(0, headSprite.frameHeight / 2), pathIndex, 0);
			}
			return;

		case 155:
			for (int k1 = 0; k1 < particles.size(); k1++) {
				Particle particle = (Particle) particles.get(k1);
				particle.advance();
				particle.velY++;
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		case 156:
			for (int l2 = 0; l2 < elements.size(); l2++) {
				Beam beam = (Beam) elements.get(l2);
				beam.advance();
				if (tick >= duration) {
					elements.remove(beam);
					l2--;
				}
			}
			if (tick >= duration) {
				if (GameScreen2.lastFrameTime - startTime >= duration6) {
					elements.clear();
					active = true;
				} else {
					duration = MathUtil.randomRange(4, 6);
					tick = 0;
					spawnArcs(speed, rangeX, rangeY, 10);
				}
			}
			return;

		case 157:
			if (tick < duration) {
				posX += MathUtil.randomRange(-1, 1);
				posY--;
				frameIndex = 0;
			} else {
				startFrame++;
				frameIndex = startFrame / 2 % headSprite.frameCount;
				if (startFrame > trailFrame - 1) {
					active = true;
				}
			}
			return;

		case 200:
			// Recomputes the sweep's ends from the creature on every tick, so the sweep follows
			// it.
			posX = target.posX - 10;
			targetX = target.posX + 10;
			posY = target.posY;
			// The step drops by 2 on even ticks and never below 1: from 6 it goes 4, 4, 2, 2, then
			// 1.
			if (tick % 2 == 0) {
				speed -= 2;
			}
			if (speed < 1) {
				speed = 1;
			}
			offsetX += speed;
			// The arc rises one pixel every other tick until offsetX reaches half the 20-pixel
			// span, then falls the same way.
			if (needsFire) {
				if (tick % 2 == 0) {
					offsetY++;
				}
				if (offsetX >= MathUtil.abs(posX - targetX) / 2) {
					needsFire = false;
				}
			}
			if (!needsFire && tick % 2 == 0) {
				offsetY--;
			}
			// While moving, startTime is kept 500 ms ahead, so after arrival the sweep restarts
			// 500 ms later with a random frame, speed 6 and tick -1. advance never sets active for
			// 200.
			if (posX + offsetX >= targetX) {
				if (GameScreen2.lastFrameTime - startTime > 0L) {
					offsetY = 0;
					offsetX = 0;
					needsFire = true;
					startFrame = MathUtil.random(headSprite.frameCount);
					speed = 6;
					tick = -1;
				}
			} else {
				startTime = GameScreen2.lastFrameTime + 500L;
			}
			return;

		case 201:
		case 202:
		case 203:
			posX = GameScreen3.primaryCache.x + GameCanvas.centerX;
			posY = GameScreen3.primaryCache.y + lifeLeft;
			if (tick > duration) {
				active = true;
			}
			velY++;
			if (velY > 15) {
				velY = 15;
			}
			// Falls with a step that grows by 1 up to 15 until the next step would pass
			// slideTarget, then stays at slideTarget.
			if (lifeLeft + velY < slideTarget) {
				lifeLeft += velY;
			} else {
				lifeLeft = slideTarget;
				// Once settled, 201 queues spark effect 155 with variant 0 and 202 queues effect
				// 119 on every tenth tick.
				if (tick % 10 == 0) {
					if (spawnCount == 201) {
						ActionQueue.addEffect(155, 0, posX + MathUtil.randomSpread(headSprite.offsetX / 2),
								posY - MathUtil.randomRange(0, headSprite.frameHeight / 2), pathIndex, 0);
					}
					if (spawnCount == 202) {
						ActionQueue.addEffect(119, posX + MathUtil.randomSpread(headSprite.offsetX / 2),
								posY - MathUtil.randomRange(0, headSprite.frameHeight / 2), pathIndex, 0);
					}
				}
			}
			return;

		case 204:
			posX = GameScreen3.primaryCache.x + GameCanvas.centerX;
			posY = GameScreen3.primaryCache.y + lifeLeft;
			if (tick > duration) {
				active = true;
			}
			// Before needsFire flips, 204 slides down and holds; after it, it rises with a step
			// growing toward -15.
			if (!needsFire) {
				velY++;
				if (velY > 15) {
					velY = 15;
				}
				if (lifeLeft + velY < slideTarget) {
					lifeLeft += velY;
				} else {
					lifeLeft = slideTarget;
					holdFrames++;
					if (holdFrames > 20) {
						needsFire = true;
						velY = -5;
					}
				}
			} else {
				velY--;
				if (velY < -15) {
					velY = -15;
				}
				lifeLeft += velY;
				// posY was computed from lifeLeft at the start of this tick, before the move.
				if (posY < -10) {
					active = true;
				}
			}
			return;

		case 205:
			for (int k12 = 0; k12 < particles.size(); k12++) {
				Particle particle7 = (Particle) particles.get(k12);
				particle7.advance();
				// Rising particles are removed once above targetY; the effect lasts 23 to 27
				// ticks.
				if (particle7.y < targetY) {
					particles.removeAt(k12);
					k12--;
				}
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		case 208:
			for (int i1 = 0; i1 < particles.size(); i1++) {
				Particle particle = (Particle) particles.get(i1);
				particle.advance();
				particle.velY++;
			}
			if (tick >= duration) {
				active = true;
			}
			return;

		default:
			break;
		}
	}

	/**
	 * Sets up the frames array from the attached creature's frame overrides.
	 */
	private void buildFrames() {
		// Always rebuilds the table from target.frameOverride, so target must be set. With 10
		// overrides, entries 8 and 9 become 4 and entries 6 and 7 become 3; earlier ones map
		// override 3 to 0, 4 to 1, 5 or 6 to 2, and anything else stays 0.
		frames = null;
		if (frames == null) {
			frames = new byte[target.frameOverride.length];
			if (target.frameOverride != null) {
				for (int j1 = 0; j1 < target.frameOverride.length; j1++) {
					if (j1 > target.frameOverride.length - 3) {
						frames[j1] = 4;
					} else if (j1 > target.frameOverride.length - 5) {
						frames[j1] = 3;
					} else if (target.frameOverride[j1] == 3) {
						frames[j1] = 0;
					} else if (target.frameOverride[j1] == 4) {
						frames[j1] = 1;
					} else if (target.frameOverride[j1] == 5 || target.frameOverride[j1] == 6) {
						frames[j1] = 2;
					}
				}
			}
		}
	}

	/**
	 * Attach to a target.
	 * 
	 * @param target
	 *            a target.
	 */
	private void attachTo(Creature target) {
		// Places the effect by the creature's current frame, 3 to 6, with fixed pixel offsets for
		// each facing; for any other frame, or with no creature, the position is left as it was.
		if (target != null) {
			if (target.currentFrame == 3) {
				if (facingDir == 0) {
					posX = target.posX - offsetX - 13;
					posY = target.posY + target.offsetY - offsetY - 14;
				} else {
					posX = target.posX - offsetX + 13;
					posY = target.posY + target.offsetY - offsetY - 14;
				}
			} else if (target.currentFrame == 4) {
				if (facingDir == 0) {
					posX = target.posX - offsetX + 7;
					posY = target.posY + target.offsetY - offsetY - 28;
				} else {
					posX = target.posX - offsetX - 8;
					posY = target.posY + target.offsetY - offsetY - 28;
				}
			} else if (target.currentFrame == 5) {
				if (facingDir == 0) {
					posX = target.posX - offsetX + 17;
					posY = target.posY + target.offsetY - offsetY - 6;
				} else {
					posX = target.posX - offsetX - 18;
					posY = target.posY + target.offsetY - offsetY - 6;
				}
			} else if (target.currentFrame == 6) {
				if (facingDir == 0) {
					posX = target.posX - offsetX + 19;
					posY = target.posY + target.offsetY - offsetY - 5;
				} else {
					posX = target.posX - offsetX - 20;
					posY = target.posY + target.offsetY - offsetY - 5;
				}
			}
		}
	}

	/**
	 * Marks this effect as finished.
	 */
	public final void update() {
		// Sets active, so renderFrame draws nothing from then on.
		active = true;
	}

	/**
	 * Builds eight beams in four mirrored pairs around the centre held in originY and lifeLeft; bL
	 * bounds the step factor, wL and gL the length, and oS, when positive, the range of beam
	 * kinds.
	 */
	private void spawnArcs(int bL, int wL, int gL, int oS) {
		// Clears old beams only on the call from setup with tick at -1; the calls from advance
		// come after the old beams were removed.
		if (tick == -1) {
			elements.clear();
		}
		arcColors2 = new int[4];
		if (gL <= wL) {
			gL = wL + 1;
		}
		for (int k18 = 0; k18 < 4; k18++) {
			// Each pair's colour: random(2) == 0 picks a random entry from the palette row,
			// anything else its third entry.
			if (MathUtil.random(2) == 0) {
				arcColors2[k18] = arcColors[paletteIndex][MathUtil.random(3)];
			} else {
				arcColors2[k18] = arcColors[paletteIndex][2];
			}
		}

		for (int k18 = 0; k18 < 4; k18++) {
			Beam beam = new Beam();
			// Pair k takes an angle within 5 + 45k to 40 + 45k degrees, so pair 0 lies in 5 to 40
			// and pair 3 in 140 to 175.
			int l18 = 5 + k18 * 45;
			int i19;
			if ((i19 = 45 + k18 * 45 - 5) <= l18) {
				i19 = l18 + 1;
			}
			// length is the beam's extent, j19 a gap of 13 to 23 kept clear round the centre, bH
			// the step factor from bL to bL + 3, and flag3 marks a double-width line when
			// random(4) is 0.
			int length = MathUtil.randomRange(wL, gL);
			int bH = MathUtil.randomRange(bL, bL + 3);
			int k19 = MathUtil.randomRange(l18, i19);
			int j19 = MathUtil.randomRange(13, 23);
			boolean flag3 = MathUtil.random(4) == 0;
			int l19 = MathUtil.wrapAngle(k19 % 360);
			// The beam runs from length + gap out to gap out, with sin scaling x and cos scaling
			// y, and its velocity lies along the same direction.
			beam.set(originY - MathUtil.sin(l19) * (length + j19), lifeLeft - MathUtil.cos(l19)
					* (length + j19), originY - MathUtil.sin(l19) * j19, lifeLeft - MathUtil.cos(l19)
					* j19, MathUtil.sin(l19) * bH, MathUtil.cos(l19) * bH, flag3);
			if (oS > 0) {
				beam.kind = MathUtil.random(oS);
			}
			elements.add(beam);
			beam = new Beam();
			// The mirror beam lies 180 degrees round plus a small random offset, with the same
			// length, gap, step and width.
			l19 = MathUtil.wrapAngle((l19 + (180 + MathUtil.randomOffset(2, 5))) % 360);
			beam.set(originY - MathUtil.sin(l19) * (length + j19), lifeLeft - MathUtil.cos(l19)
					* (length + j19), originY - MathUtil.sin(l19) * j19, lifeLeft - MathUtil.cos(l19)
					* j19, MathUtil.sin(l19) * bH, MathUtil.cos(l19) * bH, flag3);
			if (oS > 0) {
				beam.kind = MathUtil.random(oS);
			}
			elements.add(beam);
		}
	}

	private void drawArcs(ScaledGraphics g) {
		for (int j19 = 0; j19 < elements.size(); j19++) {
			Beam beam = (Beam) elements.get(j19);
			if (beam != null) {
				int k19 = 0;
				// Beams 2k and 2k + 1 share the colour arcColors2[k], so each mirrored pair has
				// one colour.
				if (j19 / 2 < arcColors2.length) {
					k19 = arcColors2[j19 / 2];
				}
				g.setColor(k19);
				g.drawThickLine(beam.x1 / 1000, beam.y1 / 1000, beam.x2 / 1000, beam.y2 / 1000);
				// Thick beams are drawn twice, the second line one pixel further along x.
				if (beam.thick) {
					g.drawThickLine(beam.x1 / 1000 + 1, beam.y1 / 1000, beam.x2 / 1000 + 1, beam.y2 / 1000);
				}
			}
		}
	}

	/**
	 * Same layout as spawnArcs but five pairs in 36-degree sectors (5 to 31, 41 to 67, and so on),
	 * each beam carrying a sprite, a start delay from random(10) and a frame cycle.
	 */
	private void spawnBeams(int bL, int wL, int gL) {
		if (tick == -1) {
			elements.clear();
		}
		if (gL <= wL) {
			gL = wL + 1;
		}
		for (int k18 = 0; k18 < 5; k18++) {
			Beam beam = new Beam();
			int l18 = 5 + k18 * 36;
			int i19;
			if ((i19 = 36 + k18 * 36 - 5) <= l18) {
				i19 = l18 + 1;
			}
			int length = MathUtil.randomRange(wL, gL);
			int bH = MathUtil.randomRange(bL, bL + 3);
			int l19 = MathUtil.randomRange(l18, i19);
			int j19 = MathUtil.randomRange(13, 23);
			boolean flag3 = MathUtil.random(4) == 0;
			int k19 = MathUtil.wrapAngle(l19 % 360);
			beam.set(originY - MathUtil.sin(k19) * (length + j19), lifeLeft - MathUtil.cos(k19)
					* (length + j19), originY - MathUtil.sin(k19) * j19, lifeLeft - MathUtil.cos(k19)
					* j19, MathUtil.sin(k19) * bH, MathUtil.cos(k19) * bH, flag3);
			if (flag3) {
				beam.sprite = headSprite;
			} else {
				beam.sprite = tailSprite;
			}
			beam.delay = MathUtil.random(10);
			beam.frameCycle = MathUtil.random(4) != 0 ? frameCycleB
					: frameCycleA;
			elements.add(beam);
			beam = new Beam();
			k19 = MathUtil.wrapAngle((k19 + (180 + MathUtil.randomOffset(2, 5))) % 360);
			beam.set(originY - MathUtil.sin(k19) * (length + j19), lifeLeft - MathUtil.cos(k19)
					* (length + j19), originY - MathUtil.sin(k19) * j19, lifeLeft - MathUtil.cos(k19)
					* j19, MathUtil.sin(k19) * bH, MathUtil.cos(k19) * bH, flag3);
			if (flag3) {
				beam.sprite = headSprite;
			} else {
				beam.sprite = tailSprite;
			}
			beam.delay = MathUtil.random(10);
			beam.frameCycle = MathUtil.random(4) != 0 ? frameCycleB
					: frameCycleA;
			elements.add(beam);
		}
	}

	private void drawArcSprites(ScaledGraphics g) {
		for (int k18 = 0; k18 < elements.size(); k18++) {
			Beam beam = (Beam) elements.get(k18);
			// A beam appears only after its delay, at its start point, with the frame from its
			// cycle by age.
			if (beam != null && beam.age > beam.delay && beam.sprite != null) {
				beam.sprite.drawFrame(beam.frameCycle[beam.age % beam.frameCycle.length], beam.x1 / 1000,
						beam.y1 / 1000, facingDir, 3, g);
			}
		}
	}

	public static short pickEffectId() {
		// Returns 138, or 139 when the map theme is 7; particles that enter liquid queue this ID.
		int a = 138;
		if (GameScreen2.map.theme == 7) {
			a = 139;
		}
		return (short) a;
	}

	private void spawnSparks() {
		// Seven to fifteen sparks that live 15 to 20 ticks and burst upward, alternating sideways
		// direction.
		int k19 = MathUtil.randomRange(7, 15);
		duration = MathUtil.randomRange(15, 20);
		for (int l19 = 0; l19 < k19; l19++) {
			Particle particle = new Particle();
			particle.x = posX + MathUtil.randomSpread(4);
			particle.y = posY + MathUtil.randomSpread(5);
			if (variant == 0) {
				int j19;
				// Variant 0 mixes sprites from random(20): multiples of 3, tested first, give 183,
				// other multiples of 4 give 182, and the rest 181, so 12 gives 183, 8 gives 182
				// and 5 gives 181. Variants 1 to 3 use one sprite each. variant must be 0 to 3
				// because the next steps read the sprite's frameCount.
				if ((j19 = MathUtil.random(20)) % 3 == 0) {
					particle.sprite = new FrameSprite(183);
				} else if (j19 % 4 == 0) {
					particle.sprite = new FrameSprite(182);
				} else {
					particle.sprite = new FrameSprite(181);
				}
			} else if (variant == 1) {
				particle.sprite = new FrameSprite(181);
			} else if (variant == 2) {
				particle.sprite = new FrameSprite(182);
			} else if (variant == 3) {
				particle.sprite = new FrameSprite(183);
			}
			particle.frame = MathUtil.random(particle.sprite.frameCount);
			particle.velY = -MathUtil.randomRange(5, 7);
			particle.velX = MathUtil.randomSpread(3);
			if (l19 % 2 == 0) {
				particle.velX = -particle.velX;
			}
			particles.add(particle);
		}
	}

	private void drawParticles(ScaledGraphics g) {
		for (int i19 = 0; i19 < particles.size(); i19++) {
			Particle particle = (Particle) particles.get(i19);
			// For the first two thirds of the lifetime frames are drawn as rolled; after that
			// frame 0 is shown as 3. The limit is (duration / 3) << 1, so with duration 18 the
			// switch comes at tick 12.
			if (tick < duration / 3 << 1) {
				if (particle.sprite == null) {
					continue;
				}
				particle.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
			} else if (particle.sprite != null) {
				particle.sprite.drawFrame(particle.frame == 0 ? 3 : particle.frame, particle.x,
						particle.y, 0, 3, g);
			}
		}
	}

	private void drawSegments(ScaledGraphics g) {
		for (int i19 = 0; i19 < elements.size(); i19++) {
			Beam beam = (Beam) elements.get(i19);
			if (beam != null) {
				// Kind below 4 draws headSprite, 4 to 7 bodySprite, and 8 or more a coloured line
				// like drawArcs, with the pair colour taken from arcColors2.
				if (beam.kind < 4) {
					headSprite.drawFrameDirect(beam.age % headSprite.frameCount, beam.x1 / 1000,
							beam.y1 / 1000, 0, 3, g);
					continue;
				}
				if (beam.kind < 8) {
					bodySprite.drawFrameDirect(beam.age % bodySprite.frameCount, beam.x1 / 1000,
							beam.y1 / 1000, 0, 3, g);
				} else {
					int j19 = 0;
					if (i19 / 2 < arcColors2.length) {
						j19 = arcColors2[i19 / 2];
					}
					g.setColor(j19);
					g.drawThickLine(beam.x1 / 1000, beam.y1 / 1000, beam.x2 / 1000, beam.y2 / 1000);
					if (beam.thick) {
						g.drawThickLine(beam.x1 / 1000 + 1, beam.y1 / 1000, beam.x2 / 1000 + 1, beam.y2 / 1000);
					}
				}
			}
		}
	}

	private void spawnRain() {
		duration = MathUtil.randomRange(23, 27);
		int i19 = MathUtil.randomRange(1, 3);
		// One to three particles rising 1 to 3 pixels per tick, each with one of two sprites;
		// advance removes them once above targetY, 50 pixels over the start.
		targetY = posY - 50;
		for (int k19 = 0; k19 < i19; k19++) {
			Particle particle = new Particle();
			particle.x = posX + MathUtil.randomSpread(15);
			particle.y = posY + MathUtil.randomSpread(8);
			if (MathUtil.random(10) % 2 == 0) {
				particle.sprite = new FrameSprite(157);
			} else {
				particle.sprite = new FrameSprite(158);
			}
			particle.flip = MathUtil.random(2);
			particle.velY = -MathUtil.randomRange(1, 3);
			particles.add(particle);
		}
	}

	private void drawFlyers(ScaledGraphics g) {
		for (int i19 = 0; i19 < particles.size(); i19++) {
			Particle particle = (Particle) particles.get(i19);
			if (particle.sprite != null) {
				// Three ticks per frame, by each particle's own age.
				particle.sprite.drawFrame(particle.age / 3 % particle.sprite.frameCount,
						particle.x, particle.y, 0, 33, g);
			}
		}
	}

	public static short mapEffectCode(int i) {
		// Maps a code from 0 to 105 onto a burst ID from 66 to 87, which setup handles as a
		// particle burst; any code not listed gives 67.
		switch (i) {
		case 0: // '\0'
		case 2: // '\002'
		case 3: // '\003'
		case 17: // '\021'
		case 29: // '\035'
		case 31: // '\037'
			return 74;

		case 1: // '\001'
		case 20: // '\024'
		case 27: // '\033'
		case 30: // '\036'
		case 32: // ' '
		case 34: // '"'
		case 35: // '#'
		case 36: // '$'
			return 73;

		case 4: // '\004'
		case 16: // '\020'
			return 75;

		case 5: // '\005'
		case 8: // '\b'
			return 72;

		case 6: // '\006'
		case 7: // '\007'
		case 24: // '\030'
		case 40: // '('
			return 67;

		case 9: // '\t'
		case 19: // '\023'
		case 28: // '\034'
			return 70;

		case 10: // '\n'
		case 11: // '\013'
		case 12: // '\f'
		case 13: // '\r'
		case 25: // '\031'
		case 37: // '%'
			return 69;

		case 14: // '\016'
		case 15: // '\017'
		case 18: // '\022'
		case 23: // '\027'
			return 71;

		case 21: // '\025'
		case 22: // '\026'
		case 26: // '\032'
		case 33: // '!'
			return 66;

		case 38: // '&'
			return 68;

		case 39: // '\''
			return 76;

		case 41: // ')'
		case 42: // '*'
		case 43: // '+'
		case 60: // '<'
			return 87;

		case 44: // ','
		case 53: // '5'
		case 54: // '6'
		case 56: // '8'
		case 61: // '='
			return 82;

		case 45: // '-'
			return 84;

		case 46: // '.'
		case 52: // '4'
		case 58: // ':'
			return 78;

		case 47: // '/'
		case 57: // '9'
			return 80;

		case 48: // '0'
		case 49: // '1'
		case 51: // '3'
		case 59: // ';'
			return 77;

		case 50: // '2'
			return 86;

		case 55: // '7'
			return 79;

		case 62: // '>'
			return 67;

		case 63: // '?'
			return 70;

		case 64: // '@'
			return 67;

		case 65: // 'A'
			return 67;

		case 66: // 'B'
			return 78;

		case 67: // 'C'
			return 84;

		case 68: // 'D'
			return 68;

		case 69: // 'E'
			return 78;

		case 70: // 'F'
			return 79;

		case 71: // 'G'
			return 73;

		case 72: // 'H'
			return 78;

		case 73: // 'I'
			return 66;

		case 74: // 'J'
			return 78;

		case 75: // 'K'
			return 67;

		case 76: // 'L'
			return 67;

		case 77: // 'M'
			return 73;

		case 78: // 'N'
			return 68;

		case 79: // 'O'
			return 69;

		case 80: // 'P'
			return 67;

		case 81: // 'Q'
			return 73;

		case 82: // 'R'
			return 69;

		case 83: // 'S'
			return 69;

		case 84: // 'T'
			return 75;

		case 85: // 'U'
			return 66;

		case 86: // 'V'
			return 71;

		case 87: // 'W'
			return 73;

		case 88: // 'X'
			return 68;

		case 89: // 'Y'
			return 77;

		case 90: // 'Z'
			return 79;

		case 91: // '['
			return 76;

		case 92: // '\\'
			return 71;

		case 93: // ']'
			return 67;

		case 94: // '^'
			return 79;

		case 95: // '_'
			return 69;

		case 96: // '`'
			return 73;

		case 97: // 'a'
			return 73;

		case 98: // 'b'
			return 71;

		case 99: // 'c'
			return 69;

		case 100: // 'd'
			return 66;

		case 101: // 'e'
			return 67;

		case 102: // 'f'
			return 69;

		case 103: // 'g'
			return 70;

		case 104: // 'h'
			return 70;

		case 105: // 'i'
			return 73;
		}
		return 67;
	}

	private void spawnDrops() {
		// Thirty particles over 12 ticks: random(20) below 7 uses sprite 181, below 12 uses 182,
		// otherwise 183; vertical speed is 3 to 11 upward and horizontal 0 to 3, negated on even
		// indices.
		duration = 12;
		for (int i = 0; i < 30; i++) {
			Particle particle = new Particle();
			particle.x = posX + MathUtil.randomSpread(10);
			particle.y = posY - MathUtil.randomSpread(8);
			int j;
			if ((j = MathUtil.random(20)) < 7) {
				particle.sprite = new FrameSprite(181);
			} else if (j < 12) {
				particle.sprite = new FrameSprite(182);
			} else {
				particle.sprite = new FrameSprite(183);
			}
			particle.frame = MathUtil.random(particle.sprite.frameCount);
			particle.velY = -MathUtil.randomRange(3, 11);
			particle.velX = MathUtil.randomRange(0, 3);
			if (i % 2 == 0) {
				particle.velX = -particle.velX;
			}
			particles.add(particle);
		}
	}
	
	public static void clears() {
		// Drops the static palettes; cinitclone must run before the next spawnArcs call, which
		// indexes arcColors.
		arcColors = null;
	}
	
}

/*
 * Runs a boss monster's per-tick behaviour and drawing from hand-written animation tables and
 * attack scripts chosen by monsterCode. loadBossData fills the shared MonsterTemplate with part
 * sizes and a frame table of part placements. getBarOffset gives each known boss its own state
 * sequences, and renderOverlay builds each frame from template parts, loading part images from the
 * image cache the first time they are needed. tick follows one of two paths. When cursorType is
 * not -1 it runs a scripted skill that useSkill starts and landOnGround moves forward: phase 0
 * walks the path, phase 1 loops the attack frames and phase 2 plays out the end. When cursorType
 * is -1 it runs a per-boss AI that walks, dashes and fires once onTouch has set isAttacking and
 * engaged.
 */
package unnamed;

import java.io.DataInputStream;

public final class BossMonster extends Monster2 {

	/**
	 * Number of frames stacked vertically in a single-strip image; the default drawing path
	 * divides the scaled image height by it to get one frame's height.
	 */
	private int frameDivisor;
	/**
	 * Random period between 50 and 150 set in the constructor; boss 6 turns around on frames whose
	 * frameCounter is a multiple of it while it has no target.
	 */
	private int cooldown;
	/**
	 * Set once the death effect has been added, so the dying branch of tick adds it on the first
	 * dying tick only; cleared on every tick the boss is alive.
	 */
	private boolean effectSpawned;
	/**
	 * Counts dying ticks after the death effect; the boss is hidden when it reaches 50, and it is
	 * reset to 0 on any live tick.
	 */
	private int deathTimer;
	/**
	 * Ticks spent without a target; bosses 6 and 13 go into their idle pose once it reaches 200.
	 */
	private int idleTicks21;
	/**
	 * True while the boss rests in its idle pose; bosses 6 and 13 swap state sequences on it, and
	 * useSkill and attacks clear it.
	 */
	private boolean idleMode;
	/**
	 * Set when a dash stops and the strike animation starts, which stops the trail bullets dropped
	 * on even frame indices; cleared when the strike ends or onTouch arms a new attack.
	 */
	private boolean backingOff;
	/**
	 * Boss 34's target x, captured at the start of an attack so the dash aims at where the target
	 * was then; -1 means not captured, and it is reset after the return trip.
	 */
	private int targetX13;
	/**
	 * Frame ranges of the skill animation: in phase 0 the frame index wraps from loopEnd back to
	 * loopStart, and in phase 1 it wraps from attackEnd back to loopEnd; set per boss in
	 * getBarOffset.
	 */
	private int loopStart;
	private int loopEnd;
	private int attackEnd;
	/**
	 * Used in place of the three ranges above when skillMode is 1; only bosses 34 and 108 set
	 * them.
	 */
	private int altLoopStart;
	private int altLoopEnd;
	private int altAttackEnd;
	/**
	 * Sprite drawn beside bosses 27 and 67 during an attack animation, created on the first render
	 * that needs it.
	 */
	private AnimatedSprite auraEffect;
	/**
	 * True from useSkill until finishSkill starts the skill animation; during that time tick moves
	 * the boss along movePath at speed 10.
	 */
	private boolean skillActive;
	/**
	 * Speed in effect before a skill's path walk raised it to 10; -1 means nothing is saved, and
	 * finishSkill restores it only when positive.
	 */
	private int savedAnim;
	/**
	 * X position the boss dashes to during skill 123, as given to useSkill.
	 */
	private int skillTargetX;
	/**
	 * Skill being played by the scripted sequence, or -1 after updateMountEvent; skills 120 and
	 * 123 add bullets and movement in tick.
	 */
	private short skillId;
	/**
	 * Passed as the last argument of addBulletSimple whenever the boss fires its projectile.
	 */
	private short skillEffect;
	/**
	 * While true, phase 1 of a scripted skill moves on to phase 2 by itself; useSkill sets it
	 * false, which holds cursorType at 1 until it is set true again.
	 */
	public boolean autoTarget;

	/**
	 * Reads one boss's drawing data. First a byte count of parts, each an id byte, two skipped
	 * shorts, then width and height shorts. Then a short count of frames, each a byte count of
	 * placements made of an x short, a y short and a part-index byte. Last come a short-counted
	 * list of shorts and two bytes, read and dropped. Any exception is caught and the method
	 * returns, leaving whatever arrays were filled by then.
	 */
	public static void loadBossData(final DataInputStream dataInputStream, final boolean b) {
		try {
			final short monsterCode = dataInputStream.readShort();
			DataInputStream dataInputStream2 = dataInputStream;
			try {
				final byte count = dataInputStream2.readByte();
				// If no template exists for the code, the next line throws and the inner catch
				// ends the load.
				MonsterTemplate template = Monster2.findTemplate(monsterCode);
				template.images = new GameImage[count];
				template.triples = new IntTriple[count];
				for (int i = 0; i < template.images.length; ++i) {
					template.triples[i] = new IntTriple();
					// The part id goes into the small-image file name used below.
					template.triples[i].first = dataInputStream2.readByte();
					// These two shorts of each part record are read only to move past them in the
					// stream.
					dataInputStream2.readShort();
					dataInputStream2.readShort();
					// Width and height of the part image; renderOverlay uses them as the source
					// region size when drawing the part.
					template.triples[i].second = dataInputStream2.readShort();
					template.triples[i].third = dataInputStream2.readShort();
					template.images[i] = GameImage.loadImage("/mon/boss/" + monsterCode + "/" + monsterCode + "_small" + template.triples[i].first + ".png");
					// The slot is left null after the load, so renderOverlay fills each part image
					// from the image cache the first time that part is drawn.
					template.images[i] = null;
				}

				// Each frame-table entry is one body pose, made of part placements.
				template.frameTable = new TableData[dataInputStream2.readShort()];
				for (int j = 0; j < template.frameTable.length; ++j) {
					template.frameTable[j] = new TableData();
					final byte b4 = dataInputStream2.readByte();
					// The three arrays run in parallel: placement k draws part flags[k] at offset
					// (xOffsets[k], yOffsets[k]) from the boss position.
					template.frameTable[j].xOffsets = new short[b4];
					template.frameTable[j].yOffsets = new short[b4];
					template.frameTable[j].flags = new byte[b4];
					for (int k = 0; k < b4; ++k) {
						template.frameTable[j].xOffsets[k] = dataInputStream2.readShort();
						template.frameTable[j].yOffsets[k] = dataInputStream2.readShort();
						template.frameTable[j].flags[k] = dataInputStream2.readByte();
					}
				}

				// The trailing short list and the two bytes after it are read only to keep the
				// stream at the end of this boss's record.
				final short n4;
				if ((n4 = dataInputStream2.readShort()) > 0) {
					for (int l = 0; l < n4; ++l) {
						dataInputStream2.readShort();
					}
				}
				dataInputStream2.readByte();
				dataInputStream2.readByte();
				return;
			} catch (Exception ex) {
				new StringBuffer("Err load tool boss:").append(ex.toString()).toString();
				return;
			}
		} catch (Exception ex) {
			new StringBuffer("Err LoadBoss:").append(ex.toString()).toString();
		}
	}

	/**
	 * Builds a boss from its spawn values. Base frames come from MonsterTemplate.loadFrames, then
	 * getBarOffset replaces them and sets the size for known codes. A boss created with hp at or
	 * below zero goes straight into the dying branch of tick. The last step asks Network for the
	 * monster info that renderOverlay needs before it can draw a known boss.
	 */
	public BossMonster(short monsterCode, int id, byte kind, byte unknownByteB, String name, int x, int y, int maxHpBase, int hp, short unusedShort, short extraShort, byte pkType) {
		super(id, x, y);
		this.frameDivisor = 4;
		this.cooldown = 0;
		this.effectSpawned = false;
		this.deathTimer = 0;
		this.idleTicks21 = 0;
		this.idleMode = true;
		this.backingOff = false;
		this.targetX13 = -1;
		this.auraEffect = null;
		this.skillActive = false;
		this.savedAnim = -1;
		this.autoTarget = true;

		this.monsterCode = monsterCode;
		this.kind = kind;
		this.unknownByteB = unknownByteB;
		this.name = name;
		this.extraShort = extraShort;
		super.isPathing = false;
		this.dialogLines = MonsterTemplate.loadFrames(this.unknownByteB);
		this.frameDivisor = 4;
		this.setFacing(0);
		// Width and height start at -1; getBarOffset sets them for known codes, and the default
		// drawing path computes them from the image for others.
		this.height = -1;
		this.width = -1;
		// Most known codes replace this computed speed in getBarOffset.
		this.speed = computeSpeed();
		this.maxHpBase = maxHpBase;
		this.hp = hp;
		this.pixelScale = 10;

		if (hp > 0) {
			super.isDying = false;
		} else {
			super.isDying = true;
		}

		super.isKnockedBack = false;
		super.isOnWall = false;
		super.isJumping = false;
		super.isAttacking = false;

		// skillMode stays -1 until an attack or skill sets it to 0 or 1.
		this.skillMode = -1;
		this.pkType = pkType;

		this.cooldown = MathUtil.randomRange(50, 150);
		this.auraEffect = null;
		// Must run after loadFrames and the default speed and pixelScale, because for known codes
		// it overwrites all of them.
		this.getBarOffset();
		Network.getInstance().requestMonsterInfo(this.monsterCode);
	}

	// Sets the hit box, the frame sequence of each animation state and the loop ranges per boss
	private void getBarOffset() {
		// Each dialogLines[s] is the sequence of frame-table indices played in state s, one entry
		// per frame-index step. Codes not listed keep their loaded frames, a size of -1 and loop
		// ranges of 0.
		switch (this.monsterCode) {
		case 6: {
			this.width = 70;
			this.height = 85;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
			array[2] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
			array[3] = new byte[]{23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27};
			array[4] = new byte[]{13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14};
			array[5] = new byte[]{0, 0, 0, 1, 1, 1};
			array[6] = new byte[]{0, 0, 0, 1, 1, 1};
			array[7] = new byte[]{0, 1};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19, 18, 18, 17, 17};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
			super.dialogLines = array;
			// Example: in phase 0 state 12 wraps from entry 15 back to 8, so entries 8 to 14
			// (frames 10, 10, 11, 11, 12, 12, 11) repeat; in phase 1 the index wraps from 20 back
			// to 15.
			this.loopStart = 8;
			this.loopEnd = 15;
			this.attackEnd = 20;
			return;
		}
		case 13: {
			this.width = 60;
			this.height = 40;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
			array[2] = new byte[]{6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10};
			array[3] = new byte[]{14, 14, 15, 15, 16, 16, 15};
			array[4] = new byte[]{17, 18, 19, 18};
			array[5] = new byte[]{0, 0, 0, 1, 1, 1};
			array[6] = new byte[]{0, 0, 0, 1, 1, 1};
			array[7] = new byte[]{0, 1};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
			super.dialogLines = array;
			this.loopStart = 4;
			this.loopEnd = 11;
			this.attackEnd = 13;
			// The tile size replaces the pixelScale of 10 set in the constructor, and speed 1
			// replaces the computed speed.
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 1;
			return;
		}
		case 20: {
			this.width = 70;
			this.height = 56;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
			array[2] = new byte[]{0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
			array[3] = new byte[]{23, 23, 24, 24, 25, 25, 24, 24};
			array[4] = new byte[]{23, 23, 26, 26, 23, 23, 27, 27};
			array[5] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
			array[6] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
			array[7] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
			array[8] = new byte[]{0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 21, 21, 22, 22, 0, 0, 1, 1, 1};
			array[9] = new byte[]{17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
			super.dialogLines = array;
			this.loopStart = 7;
			this.loopEnd = 19;
			this.attackEnd = 32;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 3;
			return;
		}
		case 27: {
			this.width = 70;
			this.height = 55;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
			array[2] = new byte[]{7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8};
			array[3] = new byte[]{14, 14, 21, 22, 23, 24, 23, 22, 23, 24};
			array[4] = new byte[]{22, 23, 24, 23};
			array[5] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
			array[6] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
			array[7] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
			array[8] = new byte[]{8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12};
			array[9] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 5;
			this.loopEnd = 13;
			this.attackEnd = 22;
			return;
		}
		case 34: {
			this.width = 70;
			this.height = 55;
			// Fourteen sequences: state 13 is the second skill animation, played when skillMode is
			// 1.
			byte[][] array = new byte[14][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
			array[2] = new byte[]{0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0};
			array[3] = new byte[]{18, 18, 19, 19, 20, 20, 19, 19};
			array[4] = new byte[]{18, 18, 21, 22, 22, 21};
			array[5] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
			array[6] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
			array[7] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
			array[8] = new byte[]{0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
			array[9] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
			array[13] = new byte[]{9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 5, 5, 6, 6, 7, 7, 8, 8};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 13;
			this.loopEnd = 24;
			this.attackEnd = 42;
			// Ranges for state 13, which has 31 entries: phase 0 wraps from 22 back to 4, and
			// phase 1 wraps from 30 back to 22.
			this.altLoopStart = 4;
			this.altLoopEnd = 22;
			this.altAttackEnd = 30;
			return;
		}
		case 41: {
			this.bossType = 3;
			super.isMonsterGroup = true;
			this.width = 50;
			this.height = 180;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
			array[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
			array[2] = new byte[]{16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21};
			array[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
			array[4] = new byte[]{37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 51, 51, 52, 52, 52, 52, 52};
			array[5] = new byte[]{0};
			array[6] = new byte[]{0};
			array[7] = new byte[]{0};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{0};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 5;
			this.loopEnd = 13;
			this.attackEnd = 21;
			return;
		}
		case 42:
		case 43: {
			this.bossType = 3;
			this.width = 50;
			this.height = 70;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
			array[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
			array[2] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};
			array[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
			array[4] = new byte[]{28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34};
			array[5] = new byte[]{0};
			array[6] = new byte[]{0};
			array[7] = new byte[]{0};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{0};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 8;
			this.loopEnd = 15;
			this.attackEnd = 21;
			return;
		}
		case 67: {
			this.bossType = 1;
			this.width = 90;
			this.height = 55;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5, 5};
			array[2] = new byte[]{2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2};
			array[3] = new byte[]{12, 12, 13, 13, 14, 14, 13, 13};
			array[4] = new byte[]{12, 12, 15, 15, 12, 12, 16, 16};
			array[5] = new byte[]{0};
			array[6] = new byte[]{0};
			array[7] = new byte[]{0};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{0};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 7;
			this.loopEnd = 18;
			this.attackEnd = 30;
			return;
		}
		case 74: {
			this.bossType = 1;
			this.width = 70;
			this.height = 55;
			byte[][] array = new byte[13][];
			array[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
			array[1] = new byte[]{0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
			array[2] = new byte[]{2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10};
			array[3] = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};
			array[4] = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
			array[5] = new byte[]{0};
			array[6] = new byte[]{0};
			array[7] = new byte[]{0};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{0};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 6;
			this.loopEnd = 27;
			this.attackEnd = 43;
			return;
		}
		case 108: {
			this.bossType = 1;
			this.width = 50;
			this.height = 40;
			// State 13 is the animation for skill 139, chosen through setAttackMode.
			byte[][] array = new byte[14][];
			array[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
			array[1] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5};
			array[2] = new byte[]{14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17};
			array[3] = new byte[]{18, 18, 18, 18, 21, 21, 21, 21};
			array[4] = new byte[]{19, 19, 19, 20, 20, 20};
			array[5] = new byte[]{0};
			array[6] = new byte[]{0};
			array[7] = new byte[]{0};
			array[8] = new byte[]{0, 1};
			array[9] = new byte[]{0};
			array[10] = new byte[]{0, 1};
			array[11] = new byte[]{0, 1};
			array[12] = new byte[]{3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 13, 13, 13, 13, 13, 13, 3, 3, 3};
			array[13] = new byte[]{9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11, 12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3};
			super.dialogLines = array;
			super.pixelScale = 1 * GameMap.tileSize;
			super.speed = 2;
			this.loopStart = 6;
			this.loopEnd = 23;
			this.attackEnd = 32;
			this.altLoopStart = 6;
			this.altLoopEnd = 29;
			this.altAttackEnd = 34;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Advances the boss one step after the base tick. While alive it runs the scripted skill when
	 * cursorType is not -1, and the AI for its monsterCode otherwise. Once dying it cancels any
	 * skill and plays state 4. Except for boss 108, it then adds the death effect once and hides
	 * the boss 50 ticks later.
	 */
	public final void tick() {
		super.tick();
		if (!super.isDying) {
			// Cleared while alive, so a boss that comes back from zero hp gets a fresh death
			// effect and timer the next time it dies.
			this.deathTimer = 0;
			this.effectSpawned = false;
			// Phases: 0 walks movePath and then starts the skill animation, 1 loops the attack
			// frames, and 2 plays out the end and returns to -1 through updateMountEvent. The
			// per-boss AI below does not run while any phase is active.
			if (super.cursorType != -1) {
				final BossMonster boss = this;
				if (boss.cursorType == 0) {
					if (boss.skillActive) {
						boss.followPath(false, false);
						// The speed is saved once per skill, so later ticks do not overwrite the
						// saved value with 10.
						if (boss.savedAnim == -1) {
							boss.savedAnim = boss.speed;
						}
						boss.speed = 10;
						// An empty path ends the walk; if an attack animation is already playing,
						// finishSkill leaves skillActive set and runs again on later ticks.
						if (boss.movePath.size() <= 0) {
							boss.finishSkill();
						}
					} else {
						// Starts state 12 or 13 unless an attack animation is already playing,
						// then keeps the frame index inside the loop range; boss 13, for example,
						// wraps from 11 back to 4.
						boss.getFriendFlag();
						int n5 = boss.loopEnd;
						int n6 = boss.loopStart;
						if (boss.skillMode == 1) {
							n5 = boss.altLoopEnd;
							n6 = boss.altLoopStart;
						}
						if (boss.frameIndex >= n5) {
							boss.frameIndex = n6;
						}
					}
					// Skill 120 drops two type-5 bullets on every 12th frame index, 10 px either
					// side of a point 20 px left of posX when facing is 2 and 20 px right
					// otherwise.
					if (boss.skillId == 120) {
						if (boss.frameIndex % 12 == 0) {
							int n8 = boss.facing == 2 ? boss.posX - 20 : boss.posX + 20;
							gameScreen4.addBullet(5, n8 - 10, boss.posY, 0, 2);
							gameScreen4.addBullet(5, n8 + 10, boss.posY, 0, 0);
						}
						return;
					}
				} else if (boss.cursorType == 1) {
					// Same wrap as phase 0 but over the attack range; boss 20, for example, wraps
					// from 32 back to 19.
					boss.getFriendFlag();
					int n5 = boss.attackEnd;
					int n6 = boss.loopEnd;
					if (boss.skillMode == 1) {
						n5 = boss.altAttackEnd;
						n6 = boss.altLoopEnd;
					}
					if (boss.frameIndex >= n5) {
						boss.frameIndex = n6;
					}
					// With autoTarget on, phase 2 starts at once for any skill other than 123; for
					// 123 it waits until the boss is within 5 px of skillTargetX.
					if (boss.autoTarget && (boss.skillId != 123 || MathUtil.abs(boss.skillTargetX - boss.posX) <= 5)) {
						boss.cursorType = 2;
					}
					// Skill 123 holds velocity at zero and dashes toward skillTargetX at the
					// boss's own speed, dropping a type-5 bullet on every even frame index.
					if (boss.skillId == 123) {
						boss.velX = 0;
						boss.velY = 0;
						final int n9 = boss.skillTargetX - boss.posX;
						if (boss.frameIndex % 2 == 0) {
							if (boss.facing == 2) {
								gameScreen4.addBullet(5, boss.posX, boss.posY, 0, 0);
							} else if (boss.facing == 0) {
								gameScreen4.addBullet(5, boss.posX, boss.posY, 0, 2);
							}
						}
						boss.dashTowards(boss.skillTargetX, boss.posY, 5, 50, 50, boss.speed);
						// n9 was measured before dashTowards moved the boss, so the stop uses the
						// distance at the start of this tick.
						if (MathUtil.abs(n9) >= 5) {
							return;
						}
						boss.velX = 0;
						boss.velY = 0;
						// On arrival the boss faces the target x: facing 0 when that x is at or to
						// the right of posX, 2 otherwise.
						if (boss.skillTargetX >= boss.posX) {
							boss.setFacing(0);
							return;
						}
						boss.setFacing(2);
					}
				} else if (boss.cursorType == 2) {
					// Phase 2 ends three entries before the end of the current sequence. Bosses 42
					// and 43 first set infoPanel.frame to 130 and drop three type-52 bullets 10 px
					// apart. updateMountEvent returns cursorType to -1 and the state to 0.
					if (boss.frameIndex >= boss.dialogLines[boss.state].length - 3) {
						if (boss.monsterCode == 43 || boss.monsterCode == 42) {
							gameScreen.infoPanel.frame = 130;
							gameScreen4.addBullet(52, boss.posX - 10, boss.posY, 0, 0);
							gameScreen4.addBullet(52, boss.posX, boss.posY, 0, 0);
							gameScreen4.addBullet(52, boss.posX + 10, boss.posY, 0, 0);
						}
						boss.updateMountEvent();
					}
					if (boss.frameIndex >= boss.dialogLines[boss.state].length - 1) {
						boss.updateMountEvent();
					}
				}
				return;
			}

			// In every case, isAttacking picks between idle behaviour and the attack armed by
			// onTouch. engaged stays true until the hit is delivered and is false while the
			// animation finishes. Bosses 6, 41, 42 and 43 do not call updateAction.
			switch (this.monsterCode) {
			case 6: {
				final BossMonster boss4 = this;
				if (!super.isAttacking) {
					if (boss4.idleMode) {
						// Two idle poses, rebuilt every tick: frames 0 to 2 while idleMode is set,
						// frames 3 to 5 once the boss has had a target.
						boss4.dialogLines[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
					} else {
						boss4.dialogLines[0] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
					}
					if (boss4.target != null) {
						Character.faceEach(boss4.target, boss4);
						boss4.idleMode = false;
					}
					if (boss4.target == null) {
						boss4.idleTicks21++;
						// From the 200th targetless tick the boss returns to the first pose and
						// resetIdle runs. Before that it turns around on frames where frameCounter
						// is a multiple of cooldown, for example every 80th frame when cooldown is
						// 80.
						if (boss4.idleTicks21 >= 200) {
							boss4.frameIndex = 0;
							boss4.idleMode = true;
							boss4.resetIdle();
						} else if (boss4.idleTicks21 < 200 && gameScreen.frameCounter % boss4.cooldown == 0) {
							boss4.setFacing(boss4.facing == 2 ? 0 : 2);
						}
					} else {
						Character.faceEach(boss4.target, boss4);
					}
					boss4.checkGround();
					// Dropping a dying target makes the targetless count resume on the next tick.
					if (boss4.target != null && boss4.target.isDying) {
						boss4.target = null;
					}
					break;
				}
				final BossMonster boss2 = boss4;
				// The boss stands still. In skillMode 0 it plays state 2 and spawns the effect
				// once the frame index passes 3. In skillMode 1 it plays state 9 and spawns the
				// effect at entries 4, 10 and 16, and the attack ends at 16.
				if (boss2.engaged) {
					boss2.idleMode = false;
					boss2.velX = 0;
					boss2.velY = 0;
					if (boss2.skillMode == 0) {
						if (boss2.state != 2) {
							boss2.setState(2);
						}
						if (boss2.frameIndex > 3) {
							gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
							boss2.engaged = false;
							break;
						}
					} else {
						if (boss2.state != 9) {
							boss2.setState(9);
						}
						if (boss2.frameIndex == 4) {
							gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
						}
						if (boss2.frameIndex == 10) {
							gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
						}
						if (boss2.frameIndex == 16) {
							gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
							boss2.engaged = false;
							break;
						}
					}
				} else if (boss2.frameIndex >= boss2.dialogLines[boss2.state].length - 1) {
					boss2.setState(0);
					boss2.calcStep();
				}
				return;
			}
			case 13: {
				final BossMonster boss5 = this;
				if (!super.isAttacking) {
					// Walking bosses follow their path, push out of walls and check the ground
					// each idle tick; state 6 also updates the fall.
					boss5.followPath(false, false);
					boss5.resolveWall(boss5.posX, boss5.posY, boss5.width, boss5.height);
					boss5.checkGround();
					if (boss5.state == 6) {
						boss5.updateFall();
					}
					// While asleep with no target, states 0 and 3 show frame 9 only, and states 2
					// and 9 start from frame 9 and run back through frame 4 before the strike
					// frames.
					if (boss5.idleMode && boss5.target == null) {
						boss5.dialogLines[0] = new byte[]{9};
						boss5.dialogLines[3] = new byte[]{9};
						boss5.dialogLines[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 10, 10};
						boss5.dialogLines[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
					}
					// Any state other than 0 ends the idle pose, resets the targetless count and
					// restores the normal state 0 sequence.
					if (boss5.state != 0) {
						boss5.idleMode = false;
						boss5.idleTicks21 = 0;
						boss5.dialogLines[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
					}
					if (boss5.target != null) {
						if (boss5.target.isDying) {
							boss5.target = null;
						} else {
							Character.faceEach(boss5.target, boss5);
						}
					} else {
						boss5.idleTicks21++;
						// At exactly 200 targetless ticks, state 0 becomes a run from frame 4 to
						// 9. Once that run reaches its last entry, state 0 stays on frame 9,
						// idleMode is set and resetIdle runs.
						if (boss5.idleTicks21 >= 200) {
							if (boss5.idleTicks21 == 200) {
								boss5.frameIndex = 0;
								boss5.dialogLines[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
							}
							if (boss5.frameIndex >= boss5.dialogLines[0].length - 1) {
								boss5.dialogLines[0] = new byte[]{9};
								boss5.idleMode = true;
								boss5.resetIdle();
							}
						}
					}
				} else {
					final BossMonster boss2 = boss5;
					if (boss2.engaged) {
						boss2.idleMode = false;
						boss2.velX = 0;
						boss2.velY = 0;
						if (boss2.skillMode == 0) {
							if (boss2.state != 2) {
								boss2.setState(2);
							}
							int n8 = 8;
							if (boss2.idleMode) {
								n8 = 18;
							}
							// Clearing engaged on the first tick past the threshold means the
							// effect is spawned once per attack.
							if (boss2.frameIndex > n8) {
								gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
								boss2.engaged = false;
							}
						} else {
							if (boss2.state != 9) {
								boss2.setState(9);
							}
							int n8 = 6;
							if (boss2.idleMode) {
								n8 = 18;
							}
							if (boss2.frameIndex > n8) {
								gameScreen4.spawnEffect(boss2.attackData, boss2, boss2.fireVec);
								boss2.engaged = false;
							}
						}
					} else if (boss2.frameIndex >= boss2.dialogLines[boss2.state].length - 1) {
						boss2.setState(0);
						boss2.calcStep();
						if (boss2.idleMode) {
							boss2.idleMode = false;
							boss2.getBarOffset();
						}
					}
				}
				// Boss 13 and the walking bosses below call updateAction on every tick, attacking
				// or not.
				boss5.updateAction();
				return;
			}
			case 20: {
				final BossMonster boss6 = this;
				// The inner isAttacking test repeats the outer one, so followPath runs on every
				// tick of this branch.
				if (!super.isAttacking) {
					final Character n9 = boss6;
					if (!boss6.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss6;
					// Dash attack: save the start point, dash toward the target until within 20 px
					// or until tryDash returns false, play state 2 and fire at entry 5, then walk
					// back to the saved point.
					if (v2.engaged) {
						v2.velX = 0;
						v2.velY = 0;
						int n11 = 0;
						if (v2.target != null) {
							n11 = v2.target.posX - v2.posX;
						}
						// turning also marks that the start point is saved; it is set once per
						// attack, so later ticks keep the first position.
						if (!v2.turning) {
							v2.turning = true;
							v2.savedX = v2.posX;
							v2.savedY = v2.posY;
						}
						if (v2.state != 2) {
							// Example: a target 15 px away gives abs(n11) 15, which is under 20,
							// so tryDash is not called and the strike starts at once. With no
							// target nothing happens here and the boss waits in place. tryDash
							// gets the target's speed plus 2.
							if (v2.target != null && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.target.posX, v2.posY, v2.target.width, v2.target.height, 100, 100, v2.target.speed + 2, 5, true))) {
								v2.backingOff = true;
								v2.velX = 0;
								v2.velY = 0;
								v2.setState(2);
								v2.frameIndex = 0;
							}
						} else {
							// The projectile starts 35 px to the right when facing is 0 and 35 px
							// to the left otherwise, 5 px above posY.
							final int n12 = v2.posX + ((v2.facing == 0) ? 35 : -35);
							final int n13 = v2.posY - 5;
							if (v2.frameIndex >= 5) {
								// Firing clears turning; it is set again when state 2 ends, which
								// starts the walk back.
								gameScreen4.addBulletSimple(-1, v2.attackData, v2, v2.fireVec, n12, n13, v2.skillEffect);
								v2.engaged = false;
								v2.turning = false;
							}
						}
						// Trail bullets drop on even frame indices during the dash, until
						// backingOff marks the strike.
						if (!v2.backingOff && v2.frameIndex % 2 == 0) {
							if (v2.facing == 2) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 0);
							} else if (v2.facing == 0) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 2);
							}
						}
					} else {
						// When the strike animation ends the boss switches to state 1 and heads
						// back to savedX, savedY. Within 20 px, or when tryDash fails, it snaps
						// onto that point, returns to state 0 and calcStep runs.
						v2.backingOff = false;
						if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
							v2.setState(1);
							v2.turning = true;
						}
						final int n11 = v2.savedX - v2.posX;
						if (v2.turning && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.savedX, v2.savedY, 1, 1, 100, 100, v2.target.speed + 2, 5, true))) {
							v2.posX = v2.savedX;
							v2.posY = v2.savedY;
							v2.turning = false;
							v2.setState(0);
							v2.calcStep();
						}
					}
				}
				boss6.updateAction();
				return;
			}
			case 27: {
				final BossMonster boss7 = this;
				if (!super.isAttacking) {
					final Character n9 = boss7;
					if (!boss7.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss7;
					// Same dash, strike and return pattern as boss 20; only the firing entry
					// differs.
					if (v2.engaged) {
						v2.velX = 0;
						v2.velY = 0;
						int n11 = 0;
						if (v2.target != null) {
							n11 = v2.target.posX - v2.posX;
						}
						if (!v2.turning) {
							v2.turning = true;
							v2.savedX = v2.posX;
							v2.savedY = v2.posY;
						}
						if (v2.state != 2) {
							if (v2.target != null && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.target.posX, v2.posY, v2.target.width, v2.target.height, 100, 100, v2.target.speed + 2, 5, true))) {
								v2.backingOff = true;
								v2.velX = 0;
								v2.velY = 0;
								v2.setState(2);
								v2.frameIndex = 0;
							}
						} else {
							final int n12 = v2.posX + ((v2.facing == 0) ? 35 : -35);
							final int n13 = v2.posY - 5;
							// Fires four entries before the end of state 2; boss 27's state 2 has
							// 16 entries, so it fires at entry 12.
							if (v2.frameIndex >= v2.dialogLines[v2.state].length - 4) {
								gameScreen4.addBulletSimple(-1, v2.attackData, v2, v2.fireVec, n12, n13, v2.skillEffect);
								v2.engaged = false;
								v2.turning = false;
							}
						}
						if (!v2.backingOff && v2.frameIndex % 2 == 0) {
							if (v2.facing == 2) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 0);
							} else if (v2.facing == 0) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 2);
							}
						}
					} else {
						v2.backingOff = false;
						if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
							v2.setState(1);
							v2.turning = true;
						}
						final int n11 = v2.savedX - v2.posX;
						if (v2.turning && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.savedX, v2.savedY, 1, 1, 100, 100, v2.target.speed + 2, 5, true))) {
							v2.posX = v2.savedX;
							v2.posY = v2.savedY;
							v2.turning = false;
							v2.setState(0);
							v2.calcStep();
						}
					}
				}
				boss7.updateAction();
				return;
			}
			case 34: {
				final BossMonster boss8 = this;
				if (!super.isAttacking) {
					final Character n9 = boss8;
					if (!boss8.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss8;
					if (v2.engaged) {
						v2.velX = 0;
						v2.velY = 0;
						int n11 = 0;
						// The target x is frozen on the first engaged tick, so the dash aims at it
						// and not at the moving target.
						if (v2.target != null && v2.targetX13 == -1) {
							v2.targetX13 = v2.target.posX;
						}
						if (v2.targetX13 != -1) {
							n11 = v2.targetX13 - v2.posX;
						}
						if (!v2.turning) {
							v2.turning = true;
							v2.savedX = v2.posX;
							v2.savedY = v2.posY;
						}
						if (v2.targetX13 != -1) {
							if (v2.state != 2) {
								if (v2.target != null && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.targetX13, v2.posY, v2.target.width, v2.target.height, 100, 100, v2.target.speed + 2, 5, true))) {
									v2.backingOff = true;
									v2.velX = 0;
									v2.velY = 0;
									v2.setState(2);
									v2.frameIndex = 0;
								}
							} else {
								final int n12 = v2.posX + ((v2.facing == 0) ? 35 : -35);
								final int n13 = v2.posY - 5;
								if (v2.target != null) {
									// Facing is set to the target side here, like the faceEach
									// calls elsewhere.
									if (v2.target.posX < v2.posX) {
										v2.setFacing(2);
									} else {
										v2.setFacing(0);
									}
								}
								// Boss 34's state 2 has 16 entries, so the strike fires at entry
								// 10.
								if (v2.frameIndex >= v2.dialogLines[v2.state].length - 6) {
									gameScreen4.addBulletSimple(-1, v2.attackData, v2, v2.fireVec, n12, n13, v2.skillEffect);
									v2.engaged = false;
									v2.turning = false;
								}
							}
						}
						if (!v2.backingOff && v2.frameIndex % 2 == 0) {
							if (v2.facing == 2) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 0);
							} else if (v2.facing == 0) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 2);
							}
						}
					} else {
						v2.backingOff = false;
						// Only a finished state 2 switches to state 1; in any other state the
						// return starts at once.
						if (v2.state == 2) {
							if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
								v2.setState(1);
								v2.turning = true;
							}
						} else {
							v2.turning = true;
						}
						// The return ends when drawOffsetX is within 20 of zero or tryDash back
						// fails; targetX13 goes back to -1 so the next attack captures a new
						// target x.
						if (v2.turning && (MathUtil.abs(v2.drawOffsetX) < 20 || !v2.tryDash(v2.savedX, v2.savedY, 1, 1, 100, 100, v2.target.speed + 2, 5, true))) {
							v2.posX = v2.savedX;
							v2.posY = v2.savedY;
							v2.turning = false;
							v2.targetX13 = -1;
							v2.setState(0);
							v2.calcStep();
						}
					}
				}
				boss8.updateAction();
				return;
			}
			case 41: {
				final BossMonster boss9 = this;
				if (!super.isAttacking) {
					// Boss 41 does not walk: on idle ticks it only checks the ground.
					boss9.checkGround();
					break;
				}
				final BossMonster v12 = boss9;
				if (v12.engaged) {
					v12.velX = 0;
					v12.velY = 0;
					if (v12.state != 2) {
						v12.setState(2);
					}
					if (v12.frameIndex > 8) {
						// fires at the listed targets one at a time, every second frame
						if (v12.frameIndex % 2 == 0) {
							ObjectList list = new ObjectList();
							list.add((TargetEntry) v12.fireVec.get(0));
							// The origin is posY - height + 90, which is posY - 90 for boss 41's
							// 180 px height.
							gameScreen4.addBulletSimple(-1, v12.attackData, v12, list, v12.posX, v12.posY - v12.height + 90, v12.skillEffect);
							v12.fireVec.removeAt(0);
						}
						// Example, if the frame index moves by one per tick: with three targets,
						// shots go out at entries 10, 12 and 14, and engaged clears when the third
						// removal empties the list.
						if (v12.fireVec.size() <= 0) {
							v12.engaged = false;
							break;
						}
					}
				} else if (v12.frameIndex >= v12.dialogLines[v12.state].length - 1) {
					v12.setState(0);
					v12.calcStep();
				}
				return;
			}
			case 42:
			case 43: {
				final BossMonster boss10 = this;
				if (!super.isAttacking) {
					boss10.checkGround();
					break;
				}
				final BossMonster v12 = boss10;
				if (v12.engaged) {
					v12.velX = 0;
					v12.velY = 0;
					if (v12.state != 2) {
						v12.setState(2);
					}
					// After entry 10, one projectile goes to all targets in fireVec from posY + 20
					// (height 70), infoPanel.frame is set to 130 and three type-52 bullets land 10
					// px apart; clearing engaged keeps this to once per attack.
					if (v12.frameIndex > 10) {
						gameScreen.infoPanel.frame = 130;
						gameScreen4.addBulletSimple(-1, v12.attackData, v12, v12.fireVec, v12.posX, v12.posY - v12.height + 90, v12.skillEffect);
						gameScreen4.addBullet(52, v12.posX - 10, v12.posY, 0, 0);
						gameScreen4.addBullet(52, v12.posX, v12.posY, 0, 0);
						gameScreen4.addBullet(52, v12.posX + 10, v12.posY, 0, 0);
						v12.engaged = false;
						break;
					}
				} else if (v12.frameIndex >= v12.dialogLines[v12.state].length - 1) {
					v12.setState(0);
					v12.calcStep();
				}
				return;
			}
			case 67: {
				final BossMonster boss11 = this;
				if (!super.isAttacking) {
					final Character n9 = boss11;
					if (!boss11.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss11;
					if (v2.engaged) {
						v2.velX = 0;
						v2.velY = 0;
						int n11 = 0;
						if (v2.target != null) {
							n11 = v2.target.posX - v2.posX;
						}
						if (!v2.turning) {
							v2.turning = true;
							v2.savedX = v2.posX;
							v2.savedY = v2.posY;
						}
						if (v2.state != 2) {
							if (v2.target != null && (MathUtil.abs(n11) < 50 || !v2.tryDash(v2.target.posX, v2.posY, v2.target.width, v2.target.height, 100, 100, v2.target.speed + 2, 5, true))) {
								v2.backingOff = true;
								v2.velX = 0;
								v2.velY = 0;
								v2.setState(2);
								v2.frameIndex = 0;
							}
						} else {
							final int n12 = v2.posX + ((v2.facing == 0) ? 35 : -35);
							final int n13 = v2.posY - 5;
							if (v2.frameIndex >= 6) {
								gameScreen4.addBulletSimple(-1, v2.attackData, v2, v2.fireVec, n12, n13, v2.skillEffect);
								v2.engaged = false;
								v2.turning = false;
							}
						}
						if (!v2.backingOff && v2.frameIndex % 2 == 0) {
							if (v2.facing == 2) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 0);
							} else if (v2.facing == 0) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 2);
							}
						}
					} else {
						v2.backingOff = false;
						if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
							v2.setState(1);
							v2.turning = true;
						}
						final int n11 = v2.savedX - v2.posX;
						if (v2.turning && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.savedX, v2.savedY, 1, 1, 100, 100, v2.target.speed + 2, 5, true))) {
							v2.posX = v2.savedX;
							v2.posY = v2.savedY;
							v2.turning = false;
							v2.setState(0);
							v2.calcStep();
						}
					}
				}
				boss11.updateAction();
				return;
			}
			case 74: {
				final BossMonster boss12 = this;
				if (!super.isAttacking) {
					final Character n9 = boss12;
					if (!boss12.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss12;
					if (v2.engaged) {
						v2.velX = 0;
						v2.velY = 0;
						int n11 = 0;
						if (v2.target != null) {
							n11 = v2.target.posX - v2.posX;
						}
						if (!v2.turning) {
							v2.turning = true;
							v2.savedX = v2.posX;
							v2.savedY = v2.posY;
						}
						if (v2.state != 2) {
							if (v2.target != null && (MathUtil.abs(n11) < 30 || !v2.tryDash(v2.target.posX, v2.posY, v2.target.width, v2.target.height, 100, 100, v2.target.speed + 2, 5, true))) {
								v2.backingOff = true;
								v2.velX = 0;
								v2.velY = 0;
								v2.setState(2);
								v2.frameIndex = 0;
							}
						} else {
							final int n12 = v2.posX + ((v2.facing == 0) ? 25 : -25);
							final int n13 = v2.posY - 5;
							if (v2.frameIndex >= 6) {
								gameScreen4.addBulletSimple(-1, v2.attackData, v2, v2.fireVec, n12, n13, v2.skillEffect);
								v2.engaged = false;
								v2.turning = false;
							}
						}
						if (!v2.backingOff && v2.frameIndex % 2 == 0) {
							if (v2.facing == 2) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 0);
							} else if (v2.facing == 0) {
								gameScreen4.addBullet(5, v2.posX, v2.posY, 0, 2);
							}
						}
					} else {
						v2.backingOff = false;
						if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
							v2.setState(1);
							v2.turning = true;
						}
						final int n11 = v2.savedX - v2.posX;
						if (v2.turning && (MathUtil.abs(n11) < 20 || !v2.tryDash(v2.savedX, v2.savedY, 1, 1, 100, 100, v2.target.speed + 2, 5, true))) {
							v2.posX = v2.savedX;
							v2.posY = v2.savedY;
							v2.turning = false;
							v2.setState(0);
							v2.calcStep();
						}
					}
				}
				boss12.updateAction();
				return;
			}
			case 108: {
				final BossMonster boss13 = this;
				if (!super.isAttacking) {
					final Character n9 = boss13;
					if (!boss13.isAttacking) {
						n9.followPath(false, false);
					}
					n9.resolveWall(n9.posX, n9.posY, n9.width, n9.height);
					n9.checkGround();
					if (n9.state == 6) {
						n9.updateFall();
					}
					if (n9.target != null) {
						if (n9.target.isDying) {
							n9.target = null;
						} else {
							Character.faceEach(n9.target, n9);
						}
					}
				} else {
					final BossMonster v2 = boss13;
					if (v2.engaged) {
						// Velocity is not cleared here; the effect is spawned on the tick the
						// frame index equals 8.
						if (v2.state != 2) {
							v2.setState(2);
						}
						if (v2.frameIndex == 8) {
							gameScreen4.spawnEffect(v2.attackData, v2, v2.fireVec);
							v2.engaged = false;
						}
					} else if (v2.frameIndex >= v2.dialogLines[v2.state].length - 1) {
						v2.setState(0);
						v2.calcStep();
					}
				}
				boss13.updateAction();
				return;
			}
			default:
				return;
			}
		} else {
			// Dying cancels any scripted skill before state 4 is set.
			this.updateMountEvent();
			this.setState(4);
			// Boss 108 neither adds the death effect nor hides; it stays in state 4.
			if (this.monsterCode != 108) {
				if (!this.effectSpawned) {
					int n6 = 0;
					if (this.monsterCode == 42 || this.monsterCode == 43) {
						n6 = 1;
					}
					// Death effect type 120 at the boss position, with the flag set to 1 for
					// bosses 42 and 43.
					gameScreen4.addBulletTarget(120, 0, this.posX, this.posY, this, 0, n6, 0);
					this.effectSpawned = true;
					return;
				}
				++this.deathTimer;
				// The effect takes the first dying tick and each later tick adds one, so the boss
				// is hidden on its 51st dying tick.
				if (this.deathTimer == 50) {
					this.isVisible = false;
				}
			}
		}
	}

	/**
	 * Draws the hp bar, then, if the boss box is in view or forceVisible is set, the body, the
	 * name and, for bosses 27 and 67, an attack sprite. Known codes are built from template parts;
	 * other codes take one frame from a vertical strip image.
	 */
	public final void renderOverlay(final GraphicsWrapper graphicsWrapper) {
		if (this.isVisible) {
			this.drawHpBar(graphicsWrapper);
			// The box is centred on posX and extends height pixels above posY.
			if (gameScreen4.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || super.forceVisible) {
				switch (this.monsterCode) {
				case 6:
				case 13:
				case 20:
				case 27:
				case 34:
				case 41:
				case 42:
				case 43:
				case 67:
				case 74:
				case 108: {
					final GraphicsWrapper graphicsWrapper3 = graphicsWrapper;
					final Character boss4 = this;
					final MonsterTemplate v6;
					// Nothing is drawn until the template's frame table has arrived.
					if ((v6 = Monster2.findTemplate(this.monsterCode)).frameTable != null) {
						int n7;
						// A state with no sequence falls back to state 0 from its first entry.
						if ((n7 = boss4.state) > boss4.dialogLines.length - 1) {
							n7 = 0;
							boss4.frameIndex = 0;
						}
						// While dying, boss 41 stays on the last entry of its sequence and other
						// bosses wrap to the start. While alive the index wraps at the last entry,
						// and state 3 falls back to state 0 after one run.
						if (boss4.isDying) {
							if (boss4.monsterCode != 41) {
								if (boss4.frameIndex >= boss4.dialogLines[n7].length - 1) {
									boss4.frameIndex = 0;
								}
							} else if (boss4.frameIndex >= boss4.dialogLines[n7].length - 1) {
								boss4.frameIndex = boss4.dialogLines[n7].length - 1;
							}
						} else if (boss4.frameIndex >= boss4.dialogLines[n7].length - 1) {
							boss4.frameIndex = 0;
							if (boss4.state == 3) {
								boss4.setState(0);
							}
						}
						// The current sequence entry picks the pose. Each placement draws one part
						// at posX plus xOffset (mirrored when facing is 2) plus drawOffsetX, and
						// at posY plus yOffset plus drawOffsetY.
						final TableData tableData2 = v6.frameTable[boss4.dialogLines[n7][boss4.frameIndex]];
						for (int j = 0; j < tableData2.xOffsets.length; ++j) {
							final IntTriple v8 = v6.getTriple(tableData2.flags[j]);
							int subject = 0;
							int n10 = 1;
							int n11 = 20;
							// Facing 2 mirrors the part with transform 2, a negated x offset and
							// anchor 24 in place of 20. Example: with xOffset 12 and the boss at x
							// 100 with drawOffsetX 0, the part lands at x 112 facing 0 and x 88
							// facing 2.
							if (boss4.facing == 2) {
								subject = 2;
								n10 = -1;
								n11 = 24;
							}
							if (v6.images[tableData2.flags[j]] != null) {
								// The source region is the whole part image, the width and height
								// held in its triple.
								graphicsWrapper3.drawRegion(v6.images[tableData2.flags[j]], 0, 0, v8.second, v8.third, subject, boss4.posX + tableData2.xOffsets[j] * n10 + boss4.drawOffsetX, boss4.posY + tableData2.yOffsets[j] + boss4.drawOffsetY, n11);
							} else {
								// the part image is not loaded yet: fetch it from the small-image cache
								final GameImage[] images = v6.images;
								final byte n12 = tableData2.flags[j];
								final short code = boss4.monsterCode;
								final byte part = tableData2.flags[j];
								CacheEntry entry;
								if (part < 0) {
									entry = null;
								} else {
									// The cache name joins the boss code and the part index with
									// an underscore, for example 13_4. The entry's data goes into
									// the slot, and the part is drawn on a later render once the
									// slot is non-null.
									entry = ImageCache.getEntryByName((byte) 11, "", code + "_" + part, ImageCache.cacheSmallMap);
								}
								images[n12] = entry.data;
							}
						}
						break;
					}
					new StringBuffer("infoMonster.frameBoss =null :").append(boss4.name).toString();
					// Asks Network for the monster info again on frames where frameCounter is a
					// multiple of 300.
					if (gameScreen.frameCounter % 300 == 0) {
						Network.getInstance().requestMonsterInfo(boss4.monsterCode);
					}
					break;
				}
				default: {
					final GraphicsWrapper graphicsWrapper2 = graphicsWrapper;
					final BossMonster boss2 = this;
					final MonsterTemplate v5;
					// The strip image comes from the template's imageId, or from monsterCode
					// itself when there is no template.
					if ((v5 = Monster2.findTemplate(this.monsterCode)) == null) {
						boss2.animation = ImageCache.getEntry((byte) 1, boss2.monsterCode, ImageCache.cache1000);
					} else {
						boss2.animation = ImageCache.getEntry((byte) 1, v5.imageId, ImageCache.cache1000);
					}
					int n7;
					if ((n7 = boss2.state) > boss2.dialogLines.length - 1) {
						n7 = 0;
						boss2.frameIndex = 0;
					}
					if (boss2.frameIndex > boss2.dialogLines[n7].length - 1) {
						boss2.frameIndex = 0;
					}
					if (boss2.animation.data != null) {
						// Frame size comes from the image: the full scaled width, and the scaled
						// height divided by frameDivisor. Example: a 160 px strip with
						// frameDivisor 4 gives 40 px frames, and sequence entry 2 reads from y 80.
						if (boss2.width != GameImage.scaledWidthOf(boss2.animation.data.image)) {
							boss2.width = GameImage.scaledWidthOf(boss2.animation.data.image);
						}
						if (boss2.height != GameImage.scaledHeightOf(boss2.animation.data.image) / boss2.frameDivisor) {
							boss2.height = GameImage.scaledHeightOf(boss2.animation.data.image) / boss2.frameDivisor;
						}
						boss2.getActionOffsets();
						// facing is passed as the draw transform and 33 as the anchor.
						graphicsWrapper2.drawRegion(boss2.animation.data, 0, boss2.dialogLines[n7][boss2.frameIndex] * boss2.height, boss2.width, boss2.height, boss2.facing, boss2.posX + boss2.drawOffsetX, boss2.posY + boss2.drawOffsetY, 33);
					}
					break;
				}
				}

				this.drawName(graphicsWrapper, this.nameOffset);
				// The attack sprite shows during attack animations, but not in phase 2 of a
				// scripted skill.
				if (this.isAttackAnim() && this.cursorType != 2) {
					switch (this.monsterCode) {
					case 6: {
						return;
					}
					case 13: {
						return;
					}
					case 20: {
						return;
					}
					case 27: {
						final BossMonster boss6 = this;
						// The first call only creates the sprite; drawing starts on the next
						// render.
						if (boss6.auraEffect == null) {
							boss6.auraEffect = new AnimatedSprite(70);
							return;
						}
						int n13 = boss6.posX + 35;
						if (boss6.facing == 2) {
							n13 = boss6.posX - 35;
						}
						final int n14 = boss6.posY - boss6.height / 2 + boss6.drawOffsetY + 2;
						// Shows sprite frame 1 for entries 0 to 2 of every six and frame 2 for
						// entries 3 to 5, placed 35 px ahead and at half height plus 2.
						boss6.auraEffect.drawFrame(boss6.frameIndex % 6 > 2 ? 2 : 1, n13, n14, 0, 3, graphicsWrapper);
						return;
					}
					case 67: {
						final BossMonster boss7 = this;
						if (boss7.auraEffect == null) {
							boss7.auraEffect = new AnimatedSprite(123);
							return;
						}
						int n13 = boss7.posX + 90;
						if (boss7.facing == 2) {
							n13 = boss7.posX - 90;
						}
						final int n14 = boss7.posY - boss7.height / 2 + boss7.drawOffsetY + 3;
						// Each sprite frame lasts three frame-index steps and the sprite cycles
						// through its frameCount, placed 90 px ahead.
						boss7.auraEffect.drawFrame(boss7.frameIndex / 3 % boss7.auraEffect.frameCount, n13, n14, 0, 3, graphicsWrapper);
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		}
	}

	/**
	 * Arms an attack from mountTask when it has both a skill and targets. The targets become
	 * fireVec, the frame index restarts, and the state and skillMode are chosen per boss.
	 * isAttacking and engaged are set so the next tick runs the attack branch, and mountTask is
	 * used up.
	 */
	public final void onTouch(final SkillData skillData, final ObjectList list) {
		final BossMonster boss = this;
		if (this.mountTask != null && boss.mountTask.skill != null && boss.mountTask.targets != null) {
			boss.fireVec = boss.mountTask.targets;
			final TradeSlot ps = boss.mountTask;
			final Character boss2 = boss;
			switch (boss.monsterCode) {
			case 6:
				boss2.frameIndex = 0;
				// Skill kind 0 gives the plain attack, state 2 with skillMode 0; any other kind
				// uses state 9 with skillMode 1.
				if (ps.skill.kind == 0) {
					boss2.setState(2);
					boss2.skillMode = 0;
					break;
				}
				boss2.setState(9);
				boss2.skillMode = 1;
				break;
			case 13:
				boss2.frameIndex = 0;
				if (ps.skill.kind == 0) {
					boss2.setState(2);
					boss2.skillMode = 0;
					break;
				}
				boss2.setState(9);
				boss2.skillMode = 1;
				break;
			case 20:
				boss2.frameIndex = 0;
				if (ps.skill.kind == 0) {
					boss2.setState(2);
					boss2.skillMode = 0;
					break;
				}
				boss2.setState(9);
				boss2.skillMode = 1;
				break;
			case 27:
				boss2.frameIndex = 0;
				boss2.skillMode = 0;
				break;
			// Boss 34 records only the mode; tick moves it into state 2 when its dash ends.
			case 34:
				boss2.frameIndex = 0;
				if (ps.skill.kind == 0) {
					boss2.skillMode = 0;
					break;
				}
				boss2.skillMode = 1;
				break;
			case 41:
			case 42:
			case 43:
				boss2.frameIndex = 0;
				boss2.skillMode = 0;
				break;
			case 67:
				boss2.frameIndex = 0;
				boss2.skillMode = 0;
				break;
			case 74:
				boss2.frameIndex = 0;
				boss2.skillMode = 0;
				break;
			case 108:
				boss2.frameIndex = 0;
				boss2.skillMode = 1;
				break;
			default:
				break;
			}
			// Clearing mountTask keeps the same task from arming the attack again on a later call.
			boss.mountTask = null;
			boss.isAttacking = true;
			boss.engaged = true;
			boss.backingOff = false;
		}
	}

	/**
	 * Maps a skill id to skillMode: 1 for skill 123 on boss 34 and for skill 139 on boss 108, 0
	 * for everything else. Those two bosses are the ones with a fourteenth sequence, so a mode of
	 * 1 set here always has a state 13 to play.
	 */
	private void setAttackMode(final short n) {
		this.skillMode = 0;
		switch (this.monsterCode) {
		case 34:
			if (n == 123) {
				this.skillMode = 1;
				return;
			}
			break;
		case 108:
			if (n == 139) {
				this.skillMode = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the skill animation unless an attack animation is already playing: state 12 for mode
	 * 0, state 13 for mode 1. setAttackMode runs first, so a skillMode of 1 left by onTouch on
	 * other bosses cannot select a state 13 they do not have.
	 */
	private void getFriendFlag() {
		if (!this.isAttackAnim()) {
			this.setAttackMode(this.skillId);
			if (this.skillMode == 0) {
				this.setState(12);
				return;
			}
			if (this.skillMode == 1) {
				this.setState(13);
			}
		}
	}

	/**
	 * Starts a scripted skill: n is the skill id, n2 the target x used by skill 123, and n3 the
	 * effect passed to projectiles. updateMountEvent must run before skillId and cursorType are
	 * set, because it resets both. With an empty movePath the walk is skipped and finishSkill runs
	 * at once.
	 */
	public final void useSkill(final short n, final int n2, final short n3) {
		this.idleMode = false;
		// Turning autoTarget off keeps phase 1 from ending by itself.
		this.autoTarget = false;
		this.updateMountEvent();
		this.skillActive = true;
		this.skillId = n;
		this.setAttackMode(n);
		this.skillTargetX = n2;
		this.skillEffect = n3;
		super.cursorType = 0;
		if (this.movePath.size() <= 0) {
			this.finishSkill();
		}
	}

	/**
	 * Ends the path walk. It stops the boss and turns it toward the size field of the first entry
	 * in Particle.list; bosses 42 and 43 keep their facing. Unless an attack animation is already
	 * playing, it then starts state 12 or 13, clears skillActive and restores the saved speed.
	 */
	private void finishSkill() {
		this.velX = 0;
		this.velY = 0;
		final Particle maxTimeProjectile = (Particle) Particle.list.get(0);
		if (this.monsterCode != 42 && this.monsterCode != 43 && maxTimeProjectile != null) {
			// An equal x leaves the facing unchanged.
			if (this.posX > maxTimeProjectile.size) {
				this.setFacing(2);
			} else if (this.posX < maxTimeProjectile.size) {
				this.setFacing(0);
			}
		}
		if (!this.isAttackAnim()) {
			this.getFriendFlag();
			this.skillActive = false;
			// The speed is restored only when a positive value was saved; the slot is then marked
			// empty with -1.
			if (this.savedAnim > 0) {
				this.speed = this.savedAnim;
			}
			this.savedAnim = -1;
		}
	}

	/**
	 * Moves a scripted skill from the walk to phase 1, the attack loop, after ending the walk.
	 */
	public final void landOnGround() {
		this.finishSkill();
		this.cursorType = 1;
	}

	/**
	 * Cancels any scripted skill: phase -1, skill id -1, state 0, then calcStep. Called at the end
	 * of phase 2, at the start of useSkill and while dying.
	 */
	private void updateMountEvent() {
		this.cursorType = -1;
		this.skillId = -1;
		this.setState(0);
		this.calcStep();
	}
}

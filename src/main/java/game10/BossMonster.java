/*
 * Drives boss monsters whose animation tables, loop windows and attack timing are fixed per
 * monster type, and draws each frame from part images described by the data loadBossData reads.
 * The constructor builds the tables through loadAnimations and asks the server for boss data, and
 * draw repeats that request while the data is missing. Each tick, update takes one of two paths.
 * The scripted skill path is keyed on lastKnownState: startSkill sets 0, recall sets 1, and state
 * 2 ends through updateMountMove at -1. Otherwise a per-type routine runs, in which onAction arms
 * actionLocked and attackDone and update fires projectiles at set frame ticks. Update and draw
 * share state, frameTick and animSequences.
 */
package game10;

import java.io.DataInputStream;

/**
 * Every switch below dispatches on monsterType. Types with no case keep the sequences loaded from
 * dataId, get no per-type behaviour in update, and are drawn from a single sprite sheet.
 */
public final class BossMonster extends Monster {

	/**
	 * Number of stacked frames in the sprite sheet used by draw's default path. Frame height is
	 * the image height divided by this, so a 160-pixel-tall sheet with 4 gives 40-pixel frames.
	 */
	private int frameDivisor = 4;
	/**
	 * Period, in global frames, at which an idle type 6 boss with no target flips its facing. It
	 * is drawn once from MathUtil.randomInRange(50, 150) and used as a modulus, so it must stay
	 * nonzero.
	 */
	private int attackInterval = 0;

	/**
	 * Death sequence: the first dead tick spawns the death effect and sets this flag, later dead
	 * ticks advance deathTimer, and at 50 the boss is hidden. Both are reset on every living tick,
	 * so the sequence replays if the boss dies again.
	 */
	private boolean deathEffectShown = false;
	private int deathTimer = 0;
	/**
	 * Consecutive ticks without an attackTarget, counted by types 6 and 13; reaching 200 puts the
	 * boss to rest. Type 13 zeroes it whenever its state leaves 0.
	 */
	private int idleTicks20 = 0;
	/**
	 * Starts true. For type 13 it keeps the sleeping tables in place and raises the fire delay to
	 * 18 ticks. For type 6 it selects the frames 0 to 2 idle loop instead of frames 3 to 5.
	 */
	private boolean resting = true;

	/**
	 * Set when the approach check switches straight to state 2, which stops the trail effects for
	 * the rest of that attack. onAction and the recovery branch clear it.
	 */
	private boolean attackCancelled = false;
	// target x captured when a ranged attack starts (boss 34)
	private int lockedX = -1;

	/**
	 * Loop windows on the skill sequences used by the scripted path. In lastKnownState 0,
	 * frameTick runs from loopStart up to loopEnd and wraps; in state 1 it runs from loopEnd up to
	 * attackEnd and wraps. For type 6 that is ticks 8 to 14, then 15 to 19.
	 */
	private int loopStart;
	private int loopEnd;
	private int attackEnd;
	/**
	 * The same windows for sequence 13, used when attackMode is 1. Only types 34 and 108 assign
	 * them; the rest keep 0.
	 */
	private int enragedLoopStart;
	private int enragedLoopEnd;
	private int enragedAttackEnd;

	/**
	 * Effect drawn in front of types 67 and 27 during a special action. It is created on the first
	 * such draw and painted only from the next one on.
	 */
	private AnimFrame auraEffect = null;
	/**
	 * True from startSkill until resetAndFaceTarget runs on an empty moveQueue. While it is set in
	 * state 0, the boss is held at animIndex 10.
	 */
	private boolean returning2 = false;
	/**
	 * The animIndex saved before the hold at 10, or -1 when nothing is saved. It is restored only
	 * when it is greater than 0.
	 */
	private int savedAnimState = -1;
	/**
	 * X position passed to startSkill; skill 123 moves toward it and then faces it.
	 */
	private int targetX9;
	/**
	 * Skill from startSkill. Skills 120 and 123 get special handling in update, and this is also
	 * the value chooseStance passes to resolveVariant. updateMountMove sets it to -1.
	 */
	private short skillId;
	/**
	 * Passed to spawnProjectileAt when types 20, 27, 34, 41, 42, 43, 67 and 74 fire.
	 */
	private short effectId;
	/**
	 * When true, scripted state 1 moves to state 2 in the same tick; for skill 123 this waits
	 * until the boss is within 5 px of targetX9. startSkill clears it, so state 1 then holds until
	 * the flag is set true again.
	 */
	public boolean autoEngage = true;


	// Reads the boss part boxes and frame layouts; part images are loaded lazily while drawing.
	public static void loadBossData(DataInputStream dis, boolean x) {
		// The outer try covers only reading the id. A failure while filling the record is caught
		// by the inner try, leaving the MonsterDataLoader record partly filled.
		try {
			short id = dis.readShort();
			try {
				byte nPaddings = (byte) dis.readByte();
				// Fills the shared loader record for this id, which draw later looks up by
				// monsterType.
				MonsterDataLoader monsterData = findData(id);
				// The images and boxes arrays are sized together, so one part index addresses
				// both.
				monsterData.images = new GameImage[nPaddings];
				monsterData.boxes = new Vec3[nPaddings];
				for (int j = 0; j < monsterData.images.length; j++) {
					monsterData.boxes[j] = new Vec3();
					// Per part: a byte index stored in coordX, two shorts skipped, then the width
					// in coordY and the height in coordZ, which draw uses as the source region
					// size.
					monsterData.boxes[j].coordX = dis.readByte();
					dis.readShort();
					dis.readShort();
					monsterData.boxes[j].coordY = dis.readShort();
					monsterData.boxes[j].coordZ = dis.readShort();
					monsterData.images[j] = GameImage.load(
							new StringBuffer("/mon/boss/").append(id).append("/").append(id).append(
									"_small").append(monsterData.boxes[j].coordX).append(".png")
									.toString());
					monsterData.images[j] = null;
				}
				// Frame count. Each frame then has a byte entry count, and each entry has an x
				// offset, a y offset and a part index, which draw reads as triangleIndices,
				// vertexOffsets and pixelData.
				monsterData.animFrames = new MeshData[(dis.readShort())];
				for (int fx = 0; fx < monsterData.animFrames.length; fx++) {
					monsterData.animFrames[fx] = new MeshData();
					byte nTriangles = (byte) dis.readByte();
					monsterData.animFrames[fx].triangleIndices = new short[nTriangles];
					monsterData.animFrames[fx].vertexOffsets = new short[nTriangles];
					monsterData.animFrames[fx].pixelData = new byte[nTriangles];
					for (int j = 0; j < nTriangles; j++) {
						monsterData.animFrames[fx].triangleIndices[j] = (short) dis.readShort();
						monsterData.animFrames[fx].vertexOffsets[j] = (short) dis.readShort();
						monsterData.animFrames[fx].pixelData[j] = (byte) dis.readByte();
					}
				}
				// A short count of shorts and then two trailing bytes are read past without being
				// kept.
				short skipCount = dis.readShort();
				for (int j = 0; j < skipCount; j++) {
					dis.readShort();
				}
				dis.readByte();
				dis.readByte();
			} catch (Exception e1) {
				new StringBuffer("Err load tool boss:").append(e1.toString()).toString();
			}
		} catch (Exception e1) {
			new StringBuffer("Err LoadBoss:").append(e1.toString()).toString();
		}
	}

	/**
	 * The state and animIndex parameters land in kindA and dataId. dataId chooses the generic
	 * sequences, which loadAnimations replaces for every type it handles. Width and height start
	 * at -1 and are set by loadAnimations or, on the default draw path, from the sprite image.
	 */
	public BossMonster(short monsterType, int posX, byte state, byte animIndex, String name, int posY,
					   int attackRank, int maxHp, int currentHp, short affinity, short entryId, byte pk) {
		super(posX, posY, attackRank);
		this.monsterType = monsterType;
		this.kindA = state;
		this.dataId = animIndex;
		this.name = name;
		this.entryId = entryId;
		moving = false;
		animSequences = MonsterDataLoader.loadAnimSequences(this.dataId);
		frameDivisor = 4;
		setFacing(0);
		height = -1;
		width = -1;
		this.animIndex = pickStartFrame();
		this.maxHpCache = maxHp;
		this.hp = currentHp;
		animSpeed = 10;
		// A boss built with a current hp of 0 or less starts dead, so its first update runs the
		// death branch.
		if (currentHp > 0) {
			dead = false;
		} else {
			dead = true;
		}
		falling = false;
		airborne = false;
		climbing = false;
		actionLocked = false;
		attackMode = -1;

		pkType = pk;
		attackInterval = MathUtil.randomInRange(50, 150);
		auraEffect = null;
		// Runs after animSpeed is set to 10, so the per-type speed wins. For every handled type
		// except 6 it also replaces the animIndex chosen by pickStartFrame.
		loadAnimations();
		// draw repeats this request every 300 global frames while the part frames are still
		// missing.
		CommandSender.getInstance().sendGetBossData(monsterType);
	}

	/**
	 * Builds the per-type table. Entry n is the sequence for state n, and each element is the
	 * animFrames index shown for one tick of frameTick; repeating a value holds a frame. For
	 * example, type 6 state 0 shows frames 0, 1, 2, 1 for five ticks each. Sequence 12 is the one
	 * chooseStance selects for a skill, and 13 is the attackMode 1 variant, present only for types
	 * 34 and 108. Types without a case keep their current table.
	 */
	private void loadAnimations() {
		switch (monsterType) {
			case 6 : {
				width = 70;
				height = 85;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4,
						4};

				{
					animSequences2[2] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11,
							11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
				}

				{
					animSequences2[3] = new byte[]{23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27,
							27};

				}
				{
					animSequences2[4] = new byte[]{13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14};

				}
				{
					animSequences2[5] = new byte[6];
					// new byte[6] with the last three elements set gives 0, 0, 0, 1, 1, 1; the
					// two-element arrays below give 0, 1.
					animSequences2[5][3] = animSequences2[5][4] = animSequences2[5][5] = 1;
				}

				{
					animSequences2[6] = new byte[6];
					animSequences2[6][3] = animSequences2[6][4] = animSequences2[6][5] = 1;

				}

				{
					animSequences2[7] = new byte[2];
					animSequences2[7][1] = 1;

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[]{16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21,
							22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19, 18, 18, 17, 17};

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11,
							11, 10, 10, 9, 9, 8, 8};
				}
				animSequences = animSequences2;
				// Type 6's skill sequence has 22 ticks: state 0 loops ticks 8 to 14 and state 1
				// loops ticks 15 to 19.
				loopEnd = 15;
				loopStart = 8;
				attackEnd = 20;
				break;
			}



			case 13 : {
				width = 60;
				height = 40;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4,
						4};

				{
					animSequences2[2] = new byte[]{6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10};
				}

				{
					animSequences2[3] = new byte[]{14, 14, 15, 15, 16, 16, 15};

				}
				{
					animSequences2[4] = new byte[]{17, 18, 19, 18};

				}
				{
					animSequences2[5] = new byte[6];
					animSequences2[5][3] = animSequences2[5][4] = animSequences2[5][5] = 1;
				}

				{
					animSequences2[6] = new byte[6];
					animSequences2[6][3] = animSequences2[6][4] = animSequences2[6][5] = 1;

				}

				{
					animSequences2[7] = new byte[2];
					animSequences2[7][1] = 1;

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11,
							11, 12, 12, 11, 11, 13, 13, 13};

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
				}
				animSequences = animSequences2;
				loopEnd = 11;
				loopStart = 4;
				attackEnd = 13;
				// Doubling and then halving leaves animSpeed equal to TileMap.tileSize; with a
				// tile size of 24 it is 24.
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 1;
				break;
			}
			case 20 : {
				width = 70;
				height = 56;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};

				{
					animSequences2[2] = new byte[]{0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13,
							13, 12, 12};
				}

				{
					animSequences2[3] = new byte[]{23, 23, 24, 24, 25, 25, 24, 24};

				}
				{
					animSequences2[4] = new byte[]{23, 23, 26, 26, 23, 23, 27, 27};

				}
				{
					animSequences2[5] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
				}

				{
					animSequences2[6] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};

				}

				{
					animSequences2[7] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};

				}

				{
					animSequences2[8] = new byte[]{0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19,
							20, 20, 19, 19, 20, 20, 21, 21, 22, 22, 0, 0, 1, 1, 1};

				}

				{
					animSequences2[9] = new byte[]{17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18};

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17,
							18, 18, 17, 17, 18, 18, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
				}
				animSequences = animSequences2;
				loopEnd = 19;
				// Type 20's skill sequence has 33 ticks: state 0 loops 7 to 18 and state 1 loops
				// 19 to 31.
				loopStart = 7;
				attackEnd = 32;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 3;
				break;
			}
			case 27 : {
				width = 70;
				height = 55;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};

				{
					animSequences2[2] = new byte[]{7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8};
				}

				{
					animSequences2[3] = new byte[]{14, 14, 21, 22, 23, 24, 23, 22, 23, 24};

				}
				{
					animSequences2[4] = new byte[]{22, 23, 24, 23};

				}
				{
					animSequences2[5] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
				}

				{
					animSequences2[6] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};

				}

				{
					animSequences2[7] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};

				}

				{
					animSequences2[8] = new byte[]{8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11,
							12, 12, 11, 11, 13, 13, 11, 11, 12, 12};

				}

				{
					animSequences2[9] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18,
							19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18,
							18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
				}
				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;
				loopEnd = 13;
				loopStart = 5;
				attackEnd = 22;
				break;
			}
			case 34 : {
				width = 70;
				height = 55;

				byte[][] animSequences2 = new byte[14][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};

				{
					animSequences2[2] = new byte[]{0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0,
							0};
				}

				{
					animSequences2[3] = new byte[]{18, 18, 19, 19, 20, 20, 19, 19};

				}
				{
					animSequences2[4] = new byte[]{18, 18, 21, 22, 22, 21};

				}
				{
					animSequences2[5] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
				}

				{
					animSequences2[6] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};

				}

				{
					animSequences2[7] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};

				}

				{
					animSequences2[8] = new byte[]{0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0,
							0, 0, 0};

				}

				{
					animSequences2[9] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8};

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0,
							12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15,
							13, 13, 12, 0, 0, 0, 0};
				}
				{
					animSequences2[13] = new byte[]{9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10,
							10, 11, 11, 11, 11, 10, 10, 10, 5, 5, 6, 6, 7, 7, 8, 8};

				}
				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				// Type 34 has both skill sequences. Sequence 12 has 43 ticks: state 0 loops 13 to
				// 23 and state 1 loops 24 to 41. Sequence 13 has 31 ticks: state 0 loops 4 to 21
				// and state 1 loops 22 to 29.
				loopEnd = 24;
				loopStart = 13;
				attackEnd = 42;
				enragedLoopEnd = 22;
				enragedLoopStart = 4;
				enragedAttackEnd = 30;
				break;
			}
			case 41 : {
				bossKind = 3;
				// Type 41 is the one type here that sets canJump.
				canJump = true;
				width = 50;
				height = 180;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0,
							0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
				}
				animSequences2[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0,
						3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};

				{
					animSequences2[2] = new byte[]{16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21,
							22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21,
							21};
				}

				{
					animSequences2[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29,
							28, 28, 27, 27, 27};

				}
				{
					animSequences2[4] = new byte[]{37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47,
							48, 49, 50, 51, 52, 51, 51, 52, 52, 52, 52, 52};

				}
				{
					animSequences2[5] = new byte[1];

				}

				{
					animSequences2[6] = new byte[1];

				}

				{
					animSequences2[7] = new byte[1];

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[1];

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18,
							18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
				}

				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				loopEnd = 13;
				loopStart = 5;
				attackEnd = 21;
				break;
			}
			case 42 :
			// Types 42 and 43 share one table and one update routine.
			case 43 : {
				bossKind = 3;

				width = 50;
				height = 70;

				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0,
							0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
				}
				animSequences2[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0,
						3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};

				{
					animSequences2[2] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13,
							14, 13, 14, 13, 14, 15};
				}

				{
					animSequences2[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29,
							29, 28, 28, 27, 27, 27};

				}
				{
					animSequences2[4] = new byte[]{28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34,
							35, 35, 36, 36, 35, 35, 34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35,
							35, 34, 34};

				}
				{
					animSequences2[5] = new byte[1];

				}

				{
					animSequences2[6] = new byte[1];

				}

				{
					animSequences2[7] = new byte[1];

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[1];

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12,
							13, 14, 13, 14, 13, 14, 13, 14, 15};
				}

				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				loopEnd = 15;
				loopStart = 8;
				attackEnd = 21;
				break;
			}
			case 67 : {
				bossKind = 1;

				width = 90;
				height = 55;
				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5,
						5};

				{
					animSequences2[2] = new byte[]{2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2};
				}

				{
					animSequences2[3] = new byte[]{12, 12, 13, 13, 14, 14, 13, 13};

				}
				{
					animSequences2[4] = new byte[]{12, 12, 15, 15, 12, 12, 16, 16};

				}
				{
					animSequences2[5] = new byte[1];
				}

				{
					animSequences2[6] = new byte[1];

				}

				{
					animSequences2[7] = new byte[1];

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[1];

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10,
							10, 11, 11, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7, 0, 0,
							0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
				}

				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				loopEnd = 18;
				loopStart = 7;
				attackEnd = 30;
				break;
			}

			case 74 : {
				bossKind = 1;

				width = 70;
				height = 55;
				byte[][] animSequences2 = new byte[13][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1,
							1};
				}
				animSequences2[1] = new byte[]{0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};

				{
					animSequences2[2] = new byte[]{2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10};
				}

				{
					animSequences2[3] = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};

				}
				{
					animSequences2[4] = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};

				}
				{
					animSequences2[5] = new byte[1];
				}

				{
					animSequences2[6] = new byte[1];

				}

				{
					animSequences2[7] = new byte[1];

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[1];

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
							2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12,
							11, 11, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2};
				}

				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				loopEnd = 27;
				loopStart = 6;
				attackEnd = 43;
				break;
			}

			case 108 : {
				bossKind = 1;

				width = 50;
				height = 40;

				byte[][] animSequences2 = new byte[14][];
				{
					animSequences2[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
				}
				animSequences2[1] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5};

				{
					animSequences2[2] = new byte[]{14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17};
				}

				{
					animSequences2[3] = new byte[]{18, 18, 18, 18, 21, 21, 21, 21};

				}
				{
					animSequences2[4] = new byte[]{19, 19, 19, 20, 20, 20};

				}
				{
					animSequences2[5] = new byte[1];

				}

				{
					animSequences2[6] = new byte[1];

				}

				{
					animSequences2[7] = new byte[1];

				}

				{
					animSequences2[8] = new byte[2];
					animSequences2[8][1] = 1;

				}

				{
					animSequences2[9] = new byte[1];

				}
				{
					animSequences2[10] = new byte[2];
					animSequences2[10][1] = 1;

				}
				{
					animSequences2[11] = new byte[2];
					animSequences2[11][1] = 1;

				}
				{
					animSequences2[12] = new byte[]{3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6,
							7, 7, 7, 13, 13, 13, 13, 13, 13, 3, 3, 3};

				}
				animSequences2[13] = new byte[]{9, 9, 9, 10, 10, 10, 11, 11, 12, 12,
						13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11, 12, 12, 11, 11,
						12, 12, 13, 13, 13, 12, 12, 3, 3, 3};

				animSequences = animSequences2;
				animSpeed = (2 * 1 * TileMap.tileSize) / 2;
				animIndex = 2;

				// Type 108 has both skill sequences. Sequence 12 (33 ticks) loops 6 to 22 and then
				// 23 to 31. Sequence 13 (35 ticks) loops 6 to 28 and then 29 to 33.
				loopEnd = 23;
				loopStart = 6;
				attackEnd = 32;
				enragedLoopEnd = 29;
				enragedLoopStart = 6;
				enragedAttackEnd = 34;
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Runs one tick after the base Monster update. A living boss with lastKnownState other than -1
	 * follows the scripted skill path and returns. Otherwise its per-type routine runs, split into
	 * an idle half while actionLocked is false and an attack half that onAction arms. A dead boss
	 * cancels any skill, shows state 4 and plays the death effect.
	 */
	public final void update() {
		super.update();
		if (!dead)
		{
			deathTimer = 0;
			deathEffectShown = false;

			if (lastKnownState != -1) {
				if (lastKnownState == 0)
				{
					// After startSkill, the boss is held at animIndex 10 with no pose until its
					// queued moves are used up. resetAndFaceTarget then releases it into the skill
					// stance.
					if (returning2)
					{
						setPose(false, false);
						if (savedAnimState == -1) {
							savedAnimState = animIndex;
						}

						animIndex = 10;
						if (moveQueue.size() <= 0) {
							resetAndFaceTarget();
						}
					} else {
						// Outside the hold, the skill sequence loops between loopStart and
						// loopEnd; for example, type 6 jumps back from tick 15 to tick 8.
						chooseStance();
						int loopFinishIndex = loopEnd;
						int loop = loopStart;
						if (attackMode == 1) {
							loopFinishIndex = enragedLoopEnd;
							loop = enragedLoopStart;
						}

						if (frameTick >= loopFinishIndex) {
							frameTick = loop;
						}
					}

					// Skill 120 spawns a pair of effects every 12th tick, 10 px either side of a
					// point 20 px ahead, with facing 2 counting as left. At x 100 facing 0, the
					// point is 120 and the effects land at 110 and 130.
					if (skillId == 120) {
						if (frameTick % 12 == 0) {
							int targetX = this.x;
							targetX = (facing == 2) ? (targetX - 20) : (targetX + 20);

							GameScreen.spawnEffect(5, targetX - 10, y, 0, 2);
							GameScreen.spawnEffect(5, targetX + 10, y, 0, 0);
						}
						return;
					}

				} else if (lastKnownState == 1)
				{
					// State 1 keeps the same stance but loops the later window, for example type 6
					// ticks 15 to 19.
					chooseStance();
					int loop = attackEnd;
					int currAttackEnd = loopEnd;
					if (attackMode == 1) {
						loop = enragedAttackEnd;
						currAttackEnd = enragedLoopEnd;
					}

					if (frameTick >= loop) {
						frameTick = currAttackEnd;
					}

					// Moves to state 2 at once when autoEngage is on, except that skill 123 first
					// needs targetX9 within 5 px.
					if (autoEngage && (!(skillId == 123) || MathUtil.abs(targetX9 - x) <= 5))
					{
						lastKnownState = 2;
					}

					// Skill 123 drives the dash itself. Velocity is zeroed so only moveToward
					// moves the boss, and a trail effect spawns every even tick with direction 0
					// when facing 2 and 2 when facing 0. The tick returns early until the boss is
					// under 5 px from targetX9, and then it turns toward that x.
					if (skillId == 123) {
						moveDx = 0;
						moveDy = 0;

						int distX = targetX9 - x;

						if (frameTick % 2 == 0) {
							if (facing == 2) {
								GameScreen.spawnEffect(5, x, y, 0, 0);
							} else if (facing == 0) {
								GameScreen.spawnEffect(5, x, y, 0, 2);
							}
						}

						moveToward(targetX9, y, 5, 50, 50, animIndex);
						if (MathUtil.abs(distX) < 5) {
							moveDx = 0;
							moveDy = 0;
							if (targetX9 >= x) {
								setFacing(0);
							} else {
								setFacing(2);
							}
						} else {
							return;
						}

					}

				} else if (lastKnownState == 2)
				{
					// State 2 ends the skill three ticks before the end of the current sequence;
					// types 42 and 43 also set the banner timer to 130 and spawn three effects 10
					// px apart. updateMountMove switches to state 0 with lastKnownState -1, so the
					// check at the last tick then reads the state 0 sequence.
					if (frameTick >= (animSequences[state].length - 3)) {
						if ((monsterType == 43) || (monsterType == 42)) {
							GameCanvas.screen.bannerTimer = 130;
							GameScreen.spawnEffect(52, x - 10, y, 0, 0);
							GameScreen.spawnEffect(52, x, y, 0, 0);
							GameScreen.spawnEffect(52, x + 10, y, 0, 0);
						}
						{
							updateMountMove();
						}
					}
					if (frameTick >= (animSequences[state].length - 1)) {
						updateMountMove();
					}
				}
				return;
			}

			// Per-type routines, reached only when no skill is running.
			switch (monsterType) {
				case 41 : {
					if (!actionLocked)
					{
						updateGround();
					} else
					{
						if (attackDone)
						{

							moveDx = 0;
							moveDy = 0;
							if (state != 2) {
								setState(2);
							}

							// Type 41 releases its queued fire objects one per even tick after
							// tick 8. Each becomes its own projectile at y - height + 90, which is
							// y - 90 for its 180-px height. The tick returns while any remain, so
							// attackDone stays true until the list is empty.
							if (frameTick > 8) {
								if (frameTick % 2 == 0) {
									ObjectList f = new ObjectList();
									f.add((QuestEntry) fireObjects.get(0));

									GameScreen.spawnProjectileAt(-1, skillInfo, this, f, x, y - height + 90, effectId);

									fireObjects.removeAt(0);
								}

								if (fireObjects.size() > 0) {
									return;
								}

								attackDone = false;
							}

						} else {
							// With nothing left to fire, the boss returns to state 0 once its
							// attack sequence reaches its last tick.
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(0);
								reset();
							}
						}
					}
					return;
				}
				case 13 :
				{
					if (!actionLocked)
					{
						setPose(false, false);
						// Idle half: keeps the boss inside the map and updates ground contact,
						// then follows a live target through Character.stepAttack and drops a dead
						// one.
						clampToMap(this.x, this.y, width, this.height);
						updateGround();
						if (state == 6) {
							updateStanding();
						}
						// While type 13 is resting with no target, states 0 and 3 show frame 9
						// alone, and states 2 and 9 gain a prelude that runs from frame 9 back to
						// the awake frames, so an attack starts by waking up.
						if (resting && attackTarget == null) {
							animSequences[0] = new byte[]{9};
							animSequences[3] = new byte[]{9};
							animSequences[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10,
									11, 11, 10, 10};
							animSequences[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10,
									11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};

						}
						// Any state other than 0 wakes the boss, resets the idle count and
						// restores the awake idle loop.
						if (state != 0) {
							resting = false;
							idleTicks20 = 0;
							animSequences[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1,
									1, 1, 1};
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						} else {
							// At exactly the 200th idle tick, a fall-asleep sequence starts from
							// tick 0. When it reaches its last tick, the idle table becomes frame
							// 9 alone, resting is set and the loop restarts. The counter keeps
							// growing, so the sequence starts once per idle spell.
							idleTicks20++;
							if (idleTicks20 >= 200) {
								if (idleTicks20 == 200) {

									frameTick = 0;
									animSequences[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
								}

								if (frameTick >= (animSequences[0].length - 1)) {
									animSequences[0] = new byte[]{9};
									resting = true;
									restartLoop();

								}
							}
						}
					} else
					{
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							// Mode 0 fires in state 2 after tick 8, and mode 1 fires in state 9
							// after tick 6. A resting boss waits until after tick 18, past its
							// longer wake-up prelude.
							if (attackMode == 0)
							{
								if (state != 2) {
									setState(2);
								}
								int fWaitCnt = 8;
								if (resting) {
									fWaitCnt = 18;
								}
								if (frameTick > fWaitCnt) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
									attackDone = false;
								}
							} else
							{
								if (state != 9) {
									setState(9);
								}
								int fWaitCnt = 6;
								if (resting) {
									fWaitCnt = 18;
								}
								if (frameTick > fWaitCnt) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
									attackDone = false;
								}
							}
						} else {
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(0);
								reset();
								// A resting boss is woken here, and loadAnimations rebuilds the
								// tables the resting code replaced; it also resets animIndex to 1
								// and animSpeed.
								if (resting) {
									resting = false;
									loadAnimations();
								}
							}
						}
					}
					// Types 13, 20, 27, 34, 67, 74 and 108 apply gravity after either half; types
					// 6, 41, 42 and 43 do not.
					updateGravity();
					return;
				}

				case 6 : {
					if (!actionLocked)
					{
						// Type 6 shows frames 0 to 2 as its idle loop when resting and frames 3 to
						// 5 when awake; any target wakes it.
						if (resting) {
							animSequences[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
						} else {
							animSequences[0] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5,
									5, 5, 5, 5, 4, 4, 4, 4, 4 };
						}
						if (attackTarget != null) {
							Character.stepAttack(attackTarget, this);
							resting = false;
						}
						if (attackTarget == null) {
							idleTicks20++;
							// From the 200th idle tick on, every tick pins frameTick at 0, marks
							// the boss resting and restarts the loop. Before that, the boss turns
							// around every attackInterval global frames.
							if (idleTicks20 >= 200) {

								frameTick = 0;
								resting = true;
								restartLoop();

							} else if (idleTicks20 < 200) {
								if (GameCanvas.frameCounter % attackInterval == 0) {
									setFacing((facing == 2) ? 0 : 2);
								}
							}
						} else {
							Character.stepAttack(attackTarget, this);
						}
						updateGround();
						if (attackTarget != null && attackTarget.dead) {
							attackTarget = null;
						}
						// break leaves the switch, and nothing follows it for a living boss, so it
						// ends the tick like the returns do.
						break;
					} else {
						if (attackDone)
						{
							resting = false;
							moveDx = 0;
							moveDy = 0;
							// Mode 0 fires one projectile after tick 3. Mode 1 fires at ticks 4,
							// 10 and 16 by exact match and stays armed until the third shot.
							if (attackMode == 0)
							{
								if (state != 2) {
									setState(2);
								}

								if (frameTick > 3) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
									attackDone = false;
								}
							} else
							{
								if (state != 9) {
									setState(9);
								}

								if (frameTick == 4) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
								}

								if (frameTick == 10) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
								}

								if (frameTick == 16) {
									GameScreen.spawnProjectile(skillInfo, this, fireObjects);
									attackDone = false;
								}
							}
						} else {
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(0);
								reset();
							}
						}
					}
					return;
				}

				case 20 : {
					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							// Types 20, 27, 34, 67 and 74 share this attack. The first armed tick
							// records home, and the boss switches to state 2 once the target is
							// close horizontally or checkReach fails. Until then attackCancelled
							// stays false and the trail spawns every even tick.
							int dx = 0;
							if (attackTarget != null) {
								dx = (attackTarget.x - this.x);
							}
							if (!awayFromHome) {
								awayFromHome = true;
								homeX = this.x;
								homeY = this.y;
							}
							if (state != 2) {
								if (attackTarget != null) {
									if ((MathUtil.abs(dx) < 20) || !checkReach((attackTarget.x), y,
											(attackTarget.width), (attackTarget.height), 100, 100,
											(attackTarget.animIndex + 2), 5, true)) {
										attackCancelled = true;
										moveDx = 0;
										moveDy = 0;
										setState(2);
										frameTick = 0;

									}
								}
							} else {

								// The projectile starts 35 px ahead on the facing side and 5 px
								// up; at x 200 facing 2 that is x 165.
								int X = this.x + (facing == 0 ? 35 : -35);
								int Y = this.y - 5;

								// Type 20 fires from tick 5 of state 2; firing also clears
								// awayFromHome.
								if (frameTick >= 5) {
									GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, X, Y, effectId);

									attackDone = false;
									awayFromHome = false;

								}
							}
							if (!attackCancelled) {

								if ((frameTick % 2) == 0) {
									if (facing == 2) {
										GameScreen.spawnEffect(5, x, y, 0, 0);
									} else if (facing == 0) {
										GameScreen.spawnEffect(5, x, y, 0, 2);
									}
								}

							}

						} else {
							// Recovery: once the attack sequence finishes, the boss goes to state
							// 1 marked away. As soon as it is within 20 px of home or checkReach
							// toward home fails, it snaps back; for example, x 200 with home 215
							// gives 15 and snaps.
							attackCancelled = false;
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(1);
								awayFromHome = true;
							}
							int dx = (homeX - this.x);
							if (awayFromHome
									&& ((MathUtil.abs(dx) < 20) || !checkReach(homeX, homeY, 1, 1, 100, 100,
											(attackTarget.animIndex + 2), 5, true))) {
								this.x = (homeX);
								this.y = (homeY);

								awayFromHome = false;
								setState(0);
								reset();
							}
						}
					}
					updateGravity();
					return;
				}

				case 27 : {
					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							int dx = 0;
							if (attackTarget != null) {
								dx = (attackTarget.x - this.x);
							}
							if (!awayFromHome) {
								awayFromHome = true;
								homeX = this.x;
								homeY = this.y;
							}
							if (state != 2) {
								if (attackTarget != null) {
									if ((MathUtil.abs(dx) < 20) || !checkReach((attackTarget.x), y,
											(attackTarget.width), (attackTarget.height), 100, 100,
											(attackTarget.animIndex + 2), 5, true)) {
										attackCancelled = true;
										moveDx = 0;
										moveDy = 0;
										setState(2);
										frameTick = 0;

									}
								}
							} else {

								int X = this.x + (facing == 0 ? 35 : -35);
								int Y = this.y - 5;

								// Type 27 fires four ticks before the end of its state 2 sequence.
								if (frameTick >= (animSequences[state].length - 4)) {
									GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, X, Y, effectId);

									attackDone = false;
									awayFromHome = false;

								}
							}
							if (!attackCancelled) {

								if ((frameTick % 2) == 0) {
									if (facing == 2) {
										GameScreen.spawnEffect(5, x, y, 0, 0);
									} else if (facing == 0) {
										GameScreen.spawnEffect(5, x, y, 0, 2);
									}
								}

							}

						} else {
							attackCancelled = false;
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(1);
								awayFromHome = true;
							}
							int dx = (homeX - this.x);
							if (awayFromHome
									&& ((MathUtil.abs(dx) < 20) || !checkReach(homeX, homeY, 1, 1, 100, 100,
									(attackTarget.animIndex + 2), 5, true))) {
								this.x = (homeX);
								this.y = (homeY);

								awayFromHome = false;
								setState(0);
								reset();
							}
						}
					}
					updateGravity();
					return;
				}

				case 34 : {
					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							int dx = 0;
							// Type 34 aims at the target x captured on the first armed tick rather
							// than the live one. lockedX is cleared only when the boss is put back
							// home.
							if ((attackTarget != null) && (this.lockedX == -1)) {
								this.lockedX = attackTarget.x;
							}
							if (lockedX != -1) {
								dx = (lockedX - this.x);
							}
							if (!awayFromHome) {
								awayFromHome = true;
								homeX = this.x;
								homeY = this.y;
							}

							if (lockedX != -1) {
								if (state != 2) {
									if (attackTarget != null) {
										if ((MathUtil.abs(dx) < 20) || !checkReach((lockedX), y,
												(attackTarget.width), (attackTarget.height), 100, 100,
												(attackTarget.animIndex + 2), 5, true)) {
											attackCancelled = true;
											moveDx = 0;
											moveDy = 0;
											setState(2);
											frameTick = 0;

										}
									}
								} else {

									int X = this.x + (facing == 0 ? 35 : -35);
									int Y = this.y - 5;

									if (attackTarget != null) {
										// Faces the side the target is on; facing 2 is used when
										// the target is to the left.
										if (attackTarget.x < this.x) {
											setFacing(2);
										} else {
											setFacing(0);
										}
									}

									// Type 34 fires six ticks before the end of its state 2
									// sequence.
									if (frameTick >= (animSequences[state].length - 6)) {
										GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, X, Y, effectId);

										attackDone = false;
										awayFromHome = false;

									}
								}
							}
							if (!attackCancelled) {

								if ((frameTick % 2) == 0) {
									if (facing == 2) {
										GameScreen.spawnEffect(5, x, y, 0, 0);
									} else if (facing == 0) {
										GameScreen.spawnEffect(5, x, y, 0, 2);
									}
								}

							}

						} else {
							attackCancelled = false;
							// Type 34 marks itself away on every recovery tick outside state 2,
							// and its closeness test reads drawOffsetX instead of the distance to
							// home.
							if (state == 2) {
								if (frameTick >= (animSequences[state].length - 1))
								{
									setState(1);
									awayFromHome = true;
								}
							} else {
								awayFromHome = true;
							}
							int dx = (this.drawOffsetX);
							if (awayFromHome
									&& ((MathUtil.abs(dx) < 20) || !checkReach(homeX, homeY, 1, 1, 100, 100,
									(attackTarget.animIndex + 2), 5, true))) {
								this.x = (homeX);
								this.y = (homeY);

								awayFromHome = false;
								this.lockedX = -1;
								setState(0);
								reset();
							}
						}
					}

					updateGravity();
					return;
				}


				case 108 : {

					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							// Type 108 fires when frameTick equals 8 in state 2, with no home or
							// reach handling.
							if (state != 2) {
								setState(2);
							}
							if (frameTick == 8) {
								GameScreen.spawnProjectile(skillInfo, this, fireObjects);
								attackDone = false;
							}
						} else {
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(0);
								reset();
							}
						}
					}

					updateGravity();
					return;
				}


				case 42 :
				case 43 : {
					if (!actionLocked)
					{
						updateGround();
					} else
					{
						if (attackDone)
						{

							moveDx = 0;
							moveDy = 0;
							if (state != 2) {
								setState(2);
							}

							// Types 42 and 43 fire once after tick 10 from y - height + 90, which
							// is 20 px below y for their 70-px height, along with the banner timer
							// and three effects 10 px apart.
							if (frameTick > 10) {
								GameCanvas.screen.bannerTimer = 130;
								GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, x, y - height + 90,
										effectId);
								GameScreen.spawnEffect(52, x - 10, y, 0, 0);
								GameScreen.spawnEffect(52, x, y, 0, 0);
								GameScreen.spawnEffect(52, x + 10, y, 0, 0);
								attackDone = false;
							}

						} else {
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(0);
								reset();
							}
						}
					}
					return;
				}
				case 67 : {
					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							int dx = 0;
							if (attackTarget != null) {
								dx = (attackTarget.x - this.x);
							}
							if (!awayFromHome) {
								awayFromHome = true;
								homeX = this.x;
								homeY = this.y;
							}
							if (state != 2) {
								if (attackTarget != null) {
									// Type 67 switches to state 2 when the target is within 50 px
									// instead of 20, and fires from tick 6.
									if ((MathUtil.abs(dx) < 50) || !checkReach((attackTarget.x), y,
											(attackTarget.width), (attackTarget.height), 100, 100,
											(attackTarget.animIndex + 2), 5, true)) {
										attackCancelled = true;
										moveDx = 0;
										moveDy = 0;
										setState(2);
										frameTick = 0;

									}
								}
							} else {

								int X = this.x + (facing == 0 ? 35 : -35);
								int Y = this.y - 5;

								if (frameTick >= 6) {
									GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, X, Y, effectId);

									attackDone = false;
									awayFromHome = false;

								}
							}
							if (!attackCancelled) {

								if ((frameTick % 2) == 0) {
									if (facing == 2) {
										GameScreen.spawnEffect(5, x, y, 0, 0);
									} else if (facing == 0) {
										GameScreen.spawnEffect(5, x, y, 0, 2);
									}
								}

							}

						} else {
							attackCancelled = false;
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(1);
								awayFromHome = true;
							}
							int dx = (homeX - this.x);
							if (awayFromHome
									&& ((MathUtil.abs(dx) < 20) || !checkReach(homeX, homeY, 1, 1, 100, 100,
									(attackTarget.animIndex + 2), 5, true))) {
								this.x = (homeX);
								this.y = (homeY);

								awayFromHome = false;
								setState(0);
								reset();
							}
						}
					}
					updateGravity();
					return;
				}
				case 74 : {
					if (!actionLocked) {
						if (!actionLocked) {
							setPose(false, false);
						}

						clampToMap(this.x, this.y, width, this.height);
						updateGround();

						if (state == 6) {
							updateStanding();
						}
						if (attackTarget != null) {
							if (attackTarget.dead) {
								attackTarget = null;
							} else {
								Character.stepAttack(attackTarget, this);
							}
						}
					} else {
						if (attackDone)
						{
							moveDx = 0;
							moveDy = 0;
							int dx = 0;
							if (attackTarget != null) {
								dx = (attackTarget.x - this.x);
							}
							if (!awayFromHome) {
								awayFromHome = true;
								homeX = this.x;
								homeY = this.y;
							}
							if (state != 2) {
								if (attackTarget != null) {
									// Type 74 uses a 30 px threshold, fires from tick 6 and
									// launches 25 px ahead instead of 35.
									if ((MathUtil.abs(dx) < 30) || !checkReach((attackTarget.x), y,
											(attackTarget.width), (attackTarget.height), 100, 100,
											(attackTarget.animIndex + 2), 5, true)) {
										attackCancelled = true;
										moveDx = 0;
										moveDy = 0;
										setState(2);
										frameTick = 0;

									}
								}
							} else {

								int X = this.x + (facing == 0 ? 25 : -25);
								int Y = this.y - 5;

								if (frameTick >= 6) {
									GameScreen.spawnProjectileAt(-1, skillInfo, this, fireObjects, X, Y, effectId);

									attackDone = false;
									awayFromHome = false;

								}
							}
							if (!attackCancelled) {

								if ((frameTick % 2) == 0) {
									if (facing == 2) {
										GameScreen.spawnEffect(5, x, y, 0, 0);
									} else if (facing == 0) {
										GameScreen.spawnEffect(5, x, y, 0, 2);
									}
								}

							}

						} else {
							attackCancelled = false;
							if (frameTick >= (animSequences[state].length - 1))
							{
								setState(1);
								awayFromHome = true;
							}
							int dx = (homeX - this.x);
							if (awayFromHome
									&& ((MathUtil.abs(dx) < 20) || !checkReach(homeX, homeY, 1, 1, 100, 100,
									(attackTarget.animIndex + 2), 5, true))) {
								this.x = (homeX);
								this.y = (homeY);

								awayFromHome = false;
								setState(0);
								reset();
							}
						}
					}
					updateGravity();
					return;
				}
				default :
					return;

			}
		} else
		{
			// Types other than 108 spawn effect 120 on the entity once, with anchor 1 for types 42
			// and 43, and are hidden 50 ticks later; type 108 stays visible.
			updateMountMove();
			setState(4);
			if (monsterType != 108) {
				if (!deathEffectShown) {
					int beamId = 120;
					int anchor = 0;
					if (monsterType == 42 || monsterType == 43) {
						anchor = 1;
					}
					GameScreen.spawnEffectOnEntity(beamId, 0, this.x, this.y, this, 0, anchor, 0);
					deathEffectShown = true;
				} else {
					deathTimer++;
					if (deathTimer == 50) {
						visible = false;
					}
				}
			}
		}
	}

	/**
	 * Paints nothing once visible is false. paintStatus runs before the view test, so it is called
	 * even for an off-screen boss. The test uses a width-by-height box centred on x with its
	 * bottom at y, unless ignoreScreenCull is set.
	 */
	public final void draw(ScaledGraphics g) {
		if (visible) {
			paintStatus(g);
			if (!GameScreen.isInView(x - width / 2, y - height, width, height) && !ignoreScreenCull) {
				return;
			}
			switch (monsterType) {
				case 6 :
				case 27 :
				case 34 :
				case 67 :
				case 74 :
				case 13 :
				case 20 :
				case 108 :
				case 41 :
				case 43 :
				case 42 : {

					// Part-built types: each frame is the animFrames entry chosen by the current
					// sequence and tick.
					MonsterDataLoader mon = Monster.findData(monsterType);

					if (mon.animFrames != null) {
						int frameState = state;

						// A state beyond the table falls back to sequence 0 from tick 0.
						if (frameState > (animSequences.length - 1)) {
							frameState = 0;
							frameTick = 0;
						}
						// A living boss loops every sequence, and state 3 plays once and then
						// returns to 0. A dead type 41 holds its last frame, while other dead
						// bosses keep looping.
						if (!dead) {
							if (frameTick >= (animSequences[state].length - 1)) {
								frameTick = 0;
								if (state == 3) {
									setState(0);
								}
							}

						} else {
							if (monsterType != 41) {
								if (frameTick >= animSequences[state].length - 1) {
									frameTick = 0;
								}
							} else {
								if (frameTick >= animSequences[state].length - 1) {
									frameTick = animSequences[state].length - 1;
								}
							}
						}


						MeshData frame = mon.animFrames[animSequences[frameState][frameTick]];

						for (int i = 0; i < frame.triangleIndices.length; i++) {
							Vec3 cls = mon.getBox(frame.pixelData[i]);

							// Facing 2 mirrors the frame: the image is flipped, x offsets are
							// negated and the anchor changes from 20 to 24. A part at offset 10
							// with x 100 is drawn at 110, or at 90 when facing 2, plus
							// drawOffsetX.
							int flip = 0;

							int xAdj = 1;
							int yAdj = 20;
							if (facing == 2) {
								flip = 2;
								xAdj = -1;
								yAdj = 20 + 4;
							}


							// Part images load lazily. A missing one is requested from ImageCache
							// by the name type_part, and that part is skipped until the cache
							// returns it.
							if (mon.images[frame.pixelData[i]] != null) {
								g.drawImageRegion(mon.images[frame.pixelData[i]], 0, 0, cls.coordY, cls.coordZ, flip,
										x + frame.triangleIndices[i] * xAdj + drawOffsetX,
										y + frame.vertexOffsets[i] + drawOffsetY, yAdj);

							} else {
								mon.images[frame.pixelData[i]] = ImageCache
										.loadImageByName((byte) 11, "", (short) monsterType + "_" + frame.pixelData[i], ImageCache.cacheType11).item;
							}


						}
					}
					else {
						new StringBuffer("infoMonster.frameBoss =null :").append(this.name).toString();
						// While the frame data is missing, the request is repeated every 300
						// global frames.
						if (GameCanvas.frameCounter % 300 == 0) {
							CommandSender.getInstance().sendGetBossData(monsterType);
						}

					}

					break;
				}
				default :
					// Sprite-sheet path for other types. The sheet comes from the loader's
					// spriteId, or from the type when no loader exists. Frames are stacked
					// vertically, so frame n is read at y = height * n; with a 160-px sheet and
					// frameDivisor 4, frame 2 starts at 80.
					MonsterDataLoader md = Monster.findData(monsterType);
					if (md == null) {
						frameSet = ImageCache.loadImage((byte) 1, monsterType, ImageCache.cache1000);
					} else {
						frameSet = ImageCache.loadImage((byte) 1, md.spriteId, ImageCache.cache1000);
					}

					int anim = state;

					if (anim > (animSequences.length - 1)) {
						anim = 0;
						frameTick = 0;
					}

					// Unlike the part-built path, this wraps only when frameTick is past the last
					// index.
					if (frameTick > (animSequences[state].length - 1)) {
						frameTick = 0;
					}

					if (frameSet.item != null) {
						if (width != GameImage.widthOf(frameSet.item.id)) {
							width = GameImage.widthOf(frameSet.item.id);
						}
						if (height != (GameImage.heightOf(frameSet.item.id) / frameDivisor)) {
							height = (GameImage.heightOf(frameSet.item.id) / frameDivisor);
						}


						updateDrawOffsets();

						g.drawImageRegion(frameSet.item, 0, (height * animSequences[anim][frameTick]), width, height, facing,
								x + drawOffsetX, y + drawOffsetY, 33);

					}
					break;

			}

			drawOverlay(g, this.barColor);
			// During a special action outside scripted state 2, types 67 and 27 draw an effect
			// ahead of them; case 13 draws none.
			if (isSpecialAction()) {
				if (lastKnownState != 2)
				{
					switch (monsterType) {
						case 13 : {
							break;
						}
						case 67 : {

							if (auraEffect == null) {
								auraEffect = new AnimFrame(123);
							} else {
								// Type 67's effect sits 90 px ahead and advances one frame every 3
								// ticks; for example, tick 10 with 4 frames shows frame 3.
								int effX = x + 90;
								if (facing == 2) {
									effX = x - 90;
								}
								int effY = y - height / 2 + drawOffsetY + 3;
								int idx = (frameTick / 3) % auraEffect.frameCount;


								auraEffect.drawFrame(idx, effX, effY, 0, 3, g);
							}
							break;
						}

						case 27 : {

							if (auraEffect == null) {
								auraEffect = new AnimFrame(70);
							} else {
								int effX = x + 35;
								if (facing == 2) {
									effX = x - 35;
								}
								int effY = y - height / 2 + drawOffsetY + 2;

								// Type 27 alternates between frames 1 and 2, showing frame 2 for
								// ticks whose value mod 6 is 3 to 5.
								auraEffect.drawFrame(frameTick % 6 > 2 ? 2 : 1, effX, effY, 0, 3, g);
							}
							break;
						}

					}
				}
			}
		}
	}

	/**
	 * Starts a per-type attack only when a pending trade with both an action and items is set. Its
	 * items become fireObjects, frameTick restarts at 0, attackMode is chosen and trade is
	 * cleared. Setting actionLocked and attackDone hands control to the attack half of update.
	 */
	public final void onAction(SkillInfo skill, ObjectList targets) {
		if (trade != null) {
			if ((trade.action == null) || (trade.items == null)) {
				return;
			}

			fireObjects = trade.items;
			EventTrigger event = this.trade;

			switch (this.monsterType) {
				case 6 : {
					frameTick = 0;
					// Types 6, 13 and 20 pick state 2 with mode 0 when the action kind is 0, and
					// state 9 with mode 1 otherwise. Type 34 picks only the mode. Type 108 always
					// uses mode 1, and the rest always use mode 0.
					if (event.action.kind == 0) {
						setState(2);
						attackMode = 0;
					} else {
						setState(9);
						attackMode = 1;
					}
					break;
				}
				case 13 : {
					frameTick = 0;
					if (event.action.kind == 0) {
						setState(2);
						attackMode = 0;
					} else {
						setState(9);
						attackMode = 1;
					}
					break;
				}
				case 20 : {
					frameTick = 0;
					if (event.action.kind == 0) {
						setState(2);
						attackMode = 0;
					} else {
						setState(9);
						attackMode = 1;
					}
					break;
				}

				case 27 : {
					frameTick = 0;
					attackMode = 0;
					break;
				}

				case 34 : {
					frameTick = 0;
					if (event.action.kind == 0) {
						attackMode = 0;
					} else {
						attackMode = 1;
					}
					break;
				}

				case 67 : {
					frameTick = 0;
					attackMode = 0;
					break;
				}

				case 74 : {
					frameTick = 0;
					attackMode = 0;
					break;
				}

				case 108 : {
					frameTick = 0;
					attackMode = 1;

					break;
				}

				case 42 :
				case 43 :
					frameTick = 0;
					attackMode = 0;
					break;

				case 41 : {
					frameTick = 0;
					attackMode = 0;
					break;
				}
				default :
					break;
			}
			trade = null;
			actionLocked = true;
			attackDone = true;
			attackCancelled = false;
		}
	}

	/**
	 * Resets attackMode to 0, then sets it to 1 only for type 34 with id 123 or type 108 with id
	 * 139. chooseStance calls it with skillId.
	 */
	private void resolveVariant(short effectId) {
		this.attackMode = 0;
		switch (monsterType) {
			case 34 : {
				if (effectId == 123)
				{
					this.attackMode = 1;
				}
				break;
			}
			case 108 : {
				if (effectId == 139) {
					this.attackMode = 1;
				}
				break;
			}

		}
	}

	/**
	 * Unless a special action is running, shows skill sequence 12 for mode 0 or 13 for mode 1.
	 * resolveVariant yields only those two modes.
	 */
	private void chooseStance() {
		if (!isSpecialAction()) {

			resolveVariant(this.skillId);
			if (this.attackMode == 0) {
				setState(12);
			} else if (this.attackMode == 1) {
				setState(13);
			}

		}

	}

	/**
	 * Begins a scripted skill. updateMountMove runs first because it sets skillId to -1 and state
	 * 0, so the new skill, target x and effect are stored after it. lastKnownState 0 sends update
	 * down the skill path. With no queued moves, the boss takes its stance at once instead of
	 * waiting for the hold in update.
	 */
	public final void startSkill(short skill, int x, short effect) {
		this.resting = false;
		this.autoEngage = false;
		updateMountMove();
		this.returning2 = true;
		this.skillId = skill;
		resolveVariant(this.skillId);

		this.targetX9 = x;
		this.effectId = effect;

		lastKnownState = 0;
		if (moveQueue.size() <= 0) {
			resetAndFaceTarget();
		}
	}

	/**
	 * Stops movement and, except for types 42 and 43, faces the x of the first TimedEffect entry,
	 * keeping the current facing when the x values match. Outside a special action, it takes the
	 * skill stance, ends the hold and restores the saved animIndex.
	 */
	private void resetAndFaceTarget() {
		moveDx = 0;
		moveDy = 0;
		TimedEffect anim = (TimedEffect) TimedEffect.effects.get(0);
		if ((monsterType != 42) && (monsterType != 43) && (anim != null)) {
			if (this.x > anim.posX) {
				setFacing(2);
			} else if (this.x < anim.posX) {
				setFacing(0);
			}
		}

		if (!isSpecialAction()) {
			chooseStance();
			returning2 = false;
			if (savedAnimState > 0) {
				animIndex = savedAnimState;
			}
			savedAnimState = -1;
		}
	}

	/**
	 * Moves the skill to its second stage: the same stance logic, then state 1 so update loops the
	 * later window.
	 */
	public final void recall() {
		resetAndFaceTarget();
		lastKnownState = 1;
	}

	/**
	 * Ends any scripted skill: lastKnownState -1 returns update to the per-type routines, skillId
	 * -1 drops the skill handling, and state 0 is set before reset().
	 */
	private void updateMountMove() {
		lastKnownState = -1;
		skillId = -1;
		setState(0);
		reset();
	}

}

/*
 * Runs a boss monster on the client. The static loadBoss reads a boss's part layout into the
 * shared info record that findInfo returns, the constructor and initAnimations set per-template
 * sizes, speeds and frame tables, tick advances behaviour each game tick, and renderHud draws the
 * result. A frame table is an array of rows indexed by action state, each row a list of frame
 * numbers stepped through by frameIndex; facing 0 points toward larger x and facing 2 toward
 * smaller x. Skills move through lastAttackType: useSkill sets stage 0 (walk in, then loop the
 * opening frames), stepDown sets stage 1 (loop the middle frames), stage 2 plays out the row, and
 * updateSkillFx resets it to -1. Plain attacks start in startAttack, which sets isBusy and
 * attackFrames so that tick's per-template branch releases the hit at a chosen frame and then
 * returns the boss to idle.
 */
package game11;

import java.io.DataInputStream;

public final class Boss extends Creature2 {
	// number of frame rows in a single-sheet sprite
	private int typeC = 4;
	// random interval for turning around while idle
	private int turnInterval = 0;
	/**
	 * Set once the death effect has been spawned, so it is added once per death; every living tick
	 * clears it again.
	 */
	private boolean deathEffectShown = false;
	/**
	 * Counts dead ticks after the death effect; at 50 the boss is hidden.
	 */
	private int lifetime2 = 0;
	/**
	 * Ticks spent without a follow target, used by templates 6 and 13; at 200 they fall back to
	 * their idle pose.
	 */
	private int idleTicks = 0;
	/**
	 * Whether templates 6 and 13 show their resting rows; it starts true, so a fresh boss begins
	 * at rest.
	 */
	private boolean idle = true;
	/**
	 * Set when a charging boss reaches its target and starts the swing; while it is set, the dust
	 * effects along the charge stop.
	 */
	private boolean retreating = false;
	/**
	 * Target x that template 34 captures when a charge begins; -1 means nothing is captured, and
	 * it returns to -1 once the boss is back home.
	 */
	private int lockedTargetX = -1;
	/**
	 * Index bounds inside row 12 for skill playback: stage 0 sends frameIndex back to minFrame
	 * when it reaches loopFrame, and stage 1 sends it back to loopFrame when it reaches endFrame.
	 */
	private int minFrame;
	private int loopFrame;
	private int endFrame;
	/**
	 * The same bounds inside row 13, used when attackVariant is 1; only templates 34 and 108
	 * assign them.
	 */
	private int altMinFrame;
	private int altLoopFrame;
	private int altEndFrame;
	/**
	 * Extra sprite drawn beside templates 27 and 67 in the death action; renderHud creates it on
	 * the first pass and draws it from the next pass on.
	 */
	private FrameSprite effect3 = null;
	/**
	 * True from useSkill until getQuestNpcs, while stage 0 walks the boss into place at speed 10.
	 */
	private boolean summoning = false;
	/**
	 * moveSpeed saved before the fast walk-in, or -1 when nothing is saved; getQuestNpcs restores
	 * it.
	 */
	private int savedSpeed = -1;
	/**
	 * Target x given to useSkill; in stage 1, skill 123 walks the boss there and waits within 5 px
	 * of it.
	 */
	private int attackX;
	/**
	 * Skill being played, set by useSkill and reset to -1 by updateSkillFx; skills 120, 123 and
	 * 139 get special handling.
	 */
	private short skillId4;
	/**
	 * Power passed unchanged to each GameWorld.spawnSkill call.
	 */
	private short skillPower;
	/**
	 * When true, stage 1 moves to stage 2 by itself; useSkill clears it, so after a skill stage 1
	 * loops until something sets it again.
	 */
	public boolean autoFinish = true;

	/**
	 * Reads one boss record into the info record that findInfo returns for its id: a part table,
	 * then frames that place those parts, then a trailer that is read and dropped. The flag
	 * argument is never read. Any exception ends loading with no rethrow, leaving whatever was
	 * filled so far.
	 */
	public static void loadBoss(DataInputStream disInputStream, boolean flag) {
		try {
			int bossId = disInputStream.readShort();
			try {
				// The image-count byte sizes both the images and triples arrays, so a part index
				// from a frame must stay below this count.
				int numOfImage = disInputStream.readByte();
				Input tool;
				(tool = findInfo((short) bossId)).images = new GameImage[numOfImage];
				// Each IntTriple keeps the part's image number and the two shorts that renderHud
				// later uses as the width and height of the drawn region.
				tool.triples = new IntTriple[numOfImage];

				for (int i = 0; i < tool.images.length; i++) {
					tool.triples[i] = new IntTriple();
					tool.triples[i].first = disInputStream.readByte();
					// Two shorts of each part record are read and dropped so that the next fields
					// line up.
					disInputStream.readShort();
					disInputStream.readShort();
					tool.triples[i].second = disInputStream.readShort();
					tool.triples[i].third = disInputStream.readShort();
					// The path joins the boss id and the part's image number; renderHud fills any
					// image entry left null from the part cache.
					tool.images[i] = GameImage.load(new StringBuffer(
							"/mon/boss/").append(bossId).append("/")
							.append(bossId).append("_small")
							.append((tool.triples[i]).first).append(".png")
							.toString());
					tool.images[i] = null;
				}

				// The frame count is a short; each frame lists, per part, an x offset, a y offset
				// and an index into the part table.
				tool.frames = new AnimFrames[disInputStream.readShort()];
				for (int i = 0; i < tool.frames.length; i++) {
					tool.frames[i] = new AnimFrames();
					int numofPart = disInputStream.readByte();
					tool.frames[i].xs = new short[numofPart];
					tool.frames[i].ys = new short[numofPart];
					tool.frames[i].imageIds = new byte[numofPart];
					for (int j = 0; j < numofPart; j++) {
						(tool.frames[i]).xs[j] = disInputStream.readShort();
						(tool.frames[i]).ys[j] = disInputStream.readShort();
						(tool.frames[i]).imageIds[j] = disInputStream
								.readByte();
				
					}

				}
				// The effect list and the two closing bytes are read only to move past them;
				// nothing from them is stored.
				short effectCount = disInputStream.readShort();
				for (int i = 0; i < effectCount; i++)
					disInputStream.readShort();
				disInputStream.readByte();
				disInputStream.readByte();

			

			} catch (Exception exception1) {
				new StringBuffer("Err load tool boss:").append(
						exception1.toString()).toString();
				return;
			}
		} catch (Exception exception) {
			new StringBuffer("Err LoadBoss:").append(exception.toString())
					.toString();
		}
	}

	/**
	 * Builds a boss from server fields, clears movement flags, applies template defaults and asks
	 * the server for the part data that loadBoss reads. templateId must be set before
	 * initAnimations runs, because that method switches on it.
	 */
	public Boss(short templateId, int id, byte subType, byte monsterClass,
			String name, int x, int y, int maxHpCap, int curHp, short tile,
			short rank, byte pkStatus) {
		super(id, x, y);
		super.templateId = templateId;
		super.subType = subType;
		super.monsterClass = monsterClass;
		super.name = name;
		super.rank = rank;

		isPathing = false;
		// Frames loaded by monster class are the fallback; initAnimations replaces them for each
		// listed template.
		frameData = Input.loadFrames(super.monsterClass);
		typeC = 4;
		setFacing(0);
		height = -1;
		width = -1;
		// The speed from resetTimer is a default that initAnimations overrides for most templates.
		moveSpeed = resetTimer();
		super.maxHpCap = maxHpCap;
		super.curHp = curHp;
		baseHp = 10;
		// A boss created with zero or negative HP starts dead, so its first tick goes straight to
		// the death path.
		if (curHp > 0) {
			isDead = false;
		} else {
			isDead = true;
		}
		isFalling = false;
		inWater = false;
		isJumping = false;
		isBusy = false;
		attackVariant = -1;
		pkType = pkStatus;
		// Random turn period between 50 and 150 ticks; tick uses it as a modulus, so it must stay
		// above zero.
		turnInterval = MathUtil.randomInt(50, 150);
		effect3 = null;
		initAnimations();
		ServerCommands.getInstance()
				.sendGetBossData(super.templateId);

	}

	/**
	 * Sets the box size, speed, frame rows and skill bounds for each known template; any other
	 * template keeps the class frames loaded in the constructor. In tick, rows 2 and 9 are the two
	 * plain attacks, rows 12 and 13 play skill variants 0 and 1, row 4 is shown while dead, and
	 * action 6 triggers updateFall. Calling it again rebuilds every row, which is how template 13
	 * leaves its resting rows.
	 */
	private void initAnimations() {

		switch (super.templateId) {

		default:
			break;

		case 6: {
			width = 70;
			height = 85;
			byte abyte0[][] = new byte[13][];
			// new byte[n] starts as all zeros, so only the non-zero entries are assigned: here
			// indexes 0-4 show frame 0, 5-9 frame 1, 10-14 frame 2 and 15-19 frame 1.
			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;
			// Array literals list every entry; a repeated frame number holds that picture for one
			// extra tick.
			abyte0[1] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5,
					5, 4, 4, 4, 4, 4 };
			abyte0[2] = new byte[] { 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11,
					12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9,
					9, 8, 8 };
			abyte0[3] = new byte[] { 23, 24, 25, 24, 24, 24, 23, 23, 23, 26,
					26, 26, 27, 27 };
			abyte0[4] = new byte[] { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14,
					14, 14 };

			byte abyte2[] = new byte[6];
			abyte2[3] = 1;
			abyte2[4] = 1;
			abyte2[5] = 1;
			abyte0[5] = abyte2;

			byte abyte3[] = new byte[6];
			abyte3[3] = 1;
			abyte3[4] = 1;
			abyte3[5] = 1;
			abyte0[6] = abyte3;

			// A two-entry row alternates frame 0 and frame 1.
			byte abyte5[] = new byte[2];
			abyte5[1] = 1;
			abyte0[7] = abyte5;

			byte abyte6[] = new byte[2];
			abyte6[1] = 1;
			abyte0[8] = abyte6;

			abyte0[9] = new byte[] { 16, 17, 18, 19, 20, 20, 21, 22, 22, 21,
					20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19,
					18, 18, 17, 17 };

			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[10] = abyte7;

			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[11] = abyte8;

			abyte0[12] = new byte[] { 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11,
					12, 12, 11, 11, 10, 10, 9, 9, 8, 8 };

			super.frameData = abyte0;
			// Row 12 has 22 entries. Stage 0 sends index 15 back to 8, so indexes 8-14 repeat, and
			// stage 1 sends index 20 back to 15.
			minFrame = 8;
			loopFrame = 15;
			endFrame = 20;

			return;
		}

		case 13: {
			super.width = 60;
			super.height = 40;
			byte abyte0[][] = new byte[13][];
			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;
			abyte0[1] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5,
					5, 4, 4, 4, 4, 4 };
			abyte0[2] = new byte[] { 6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10 };
			abyte0[3] = new byte[] { 14, 14, 15, 15, 16, 16, 15 };
			abyte0[4] = new byte[] { 17, 18, 19, 18 };

			byte abyte2[] = new byte[6];
			abyte2[3] = 1;
			abyte2[4] = 1;
			abyte2[5] = 1;
			abyte0[5] = abyte2;

			byte abyte3[] = new byte[6];
			abyte3[3] = 1;
			abyte3[4] = 1;
			abyte3[5] = 1;
			abyte0[6] = abyte3;

			byte abyte5[] = new byte[2];
			abyte5[1] = 1;
			abyte0[7] = abyte5;

			byte abyte6[] = new byte[2];
			abyte6[1] = 1;
			abyte0[8] = abyte6;

			abyte0[9] = new byte[] { 6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11,
					11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13 };

			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[10] = abyte7;

			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[11] = abyte8;

			abyte0[12] = new byte[] { 6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11,
					11, 13, 13, 13 };
			super.frameData = abyte0;
			minFrame = 4;
			loopFrame = 11;
			endFrame = 13;
			// baseHp scales with GameConfig.scale; the speed overrides the resetTimer default.
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 1;

			return;
		}

		// Row 8 has 30 entries and row 12 has 33, so endFrame 32 is the last index of row 12.
		case 20: {
			width = 70;
			height = 56;
			byte abyte0[][] = new byte[13][];
			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;
			abyte0[1] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7,
					8, 8, 7, 7 };
			abyte0[2] = new byte[] { 0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12,
					12, 13, 13, 13, 12, 12 };
			abyte0[3] = new byte[] { 23, 23, 24, 24, 25, 25, 24, 24 };
			abyte0[4] = new byte[] { 23, 23, 26, 26, 23, 23, 27, 27 };
			abyte0[5] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7,
					8, 8, 7, 7 };
			abyte0[6] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7,
					8, 8, 7, 7 };
			abyte0[7] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7,
					8, 8, 7, 7 };

			byte abyte6[] = new byte[30];
			abyte6[3] = 22;
			abyte6[4] = 22;
			abyte6[5] = 21;
			abyte6[6] = 21;
			abyte6[7] = 20;
			abyte6[8] = 20;
			abyte6[9] = 19;
			abyte6[10] = 19;
			abyte6[11] = 20;
			abyte6[12] = 20;
			abyte6[13] = 19;
			abyte6[14] = 19;
			abyte6[15] = 20;
			abyte6[16] = 20;
			abyte6[17] = 19;
			abyte6[18] = 19;
			abyte6[19] = 20;
			abyte6[20] = 20;
			abyte6[21] = 21;
			abyte6[22] = 21;
			abyte6[23] = 22;
			abyte6[24] = 22;
			abyte6[27] = 1;
			abyte6[28] = 1;
			abyte6[29] = 1;
			abyte0[8] = abyte6;

			abyte0[9] = new byte[] { 17, 16, 15, 14, 14, 15, 16, 17, 17, 18,
					18, 17, 17, 18, 18 };

			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[10] = abyte7;
			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[11] = abyte8;

			byte abyte9[] = new byte[33];
			abyte9[3] = 11;
			abyte9[4] = 11;
			abyte9[5] = 10;
			abyte9[6] = 10;
			abyte9[7] = 15;
			abyte9[8] = 14;
			abyte9[9] = 14;
			abyte9[10] = 15;
			abyte9[11] = 16;
			abyte9[12] = 17;
			abyte9[13] = 17;
			abyte9[14] = 18;
			abyte9[15] = 18;
			abyte9[16] = 17;
			abyte9[17] = 17;
			abyte9[18] = 18;
			abyte9[19] = 18;
			abyte9[20] = 10;
			abyte9[21] = 9;
			abyte9[22] = 9;
			abyte9[23] = 10;
			abyte9[24] = 11;
			abyte9[25] = 11;
			abyte9[26] = 12;
			abyte9[27] = 12;
			abyte9[28] = 13;
			abyte9[29] = 13;
			abyte9[30] = 13;
			abyte9[31] = 12;
			abyte9[32] = 12;
			abyte0[12] = abyte9;

			super.frameData = abyte0;
			// In row 12, stage 0 loops indexes 7-18 and stage 1 loops 19-31.
			minFrame = 7;
			loopFrame = 19;
			endFrame = 32;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 3;

			return;
		}

		case 27: {
			super.width = 70;
			super.height = 55;
			byte abyte0[][] = new byte[13][];

			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;
			abyte0[1] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
			abyte0[2] = new byte[] { 7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9,
					8, 8 };
			abyte0[3] = new byte[] { 14, 14, 21, 22, 23, 24, 23, 22, 23, 24 };
			abyte0[4] = new byte[] { 22, 23, 24, 23 };
			abyte0[5] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
			abyte0[6] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
			abyte0[7] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
			abyte0[8] = new byte[] { 8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11,
					13, 13, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12 };
			abyte0[9] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20,
					19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15 };

			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[10] = abyte7;

			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[11] = abyte8;

			abyte0[12] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20,
					19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16,
					15 };
			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			minFrame = 5;
			loopFrame = 13;
			endFrame = 22;

			return;
		}
		case 34: {
			super.width = 70;
			super.height = 55;
			// Fourteen rows instead of thirteen, because this template also has skill row 13 for
			// attackVariant 1.
			byte abyte0[][] = new byte[14][];
			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;
			byte[] abyte2 = new byte[14];
			abyte2[3] = 3;
			abyte2[4] = 3;
			abyte2[5] = 3;
			abyte2[6] = 3;
			abyte2[10] = 4;
			abyte2[11] = 4;
			abyte2[12] = 4;
			abyte2[13] = 4;
			abyte0[1] = abyte2;
			byte[] abyte3 = new byte[16];

			// attack
			abyte3[3] = 12;
			abyte3[4] = 13;
			abyte3[5] = 14;
			abyte3[6] = 15;
			abyte3[7] = 13;
			abyte3[8] = 12;
			abyte3[9] = 16;
			abyte3[10] = 16;
			abyte3[11] = 17;
			abyte3[12] = 17;
			abyte0[2] = abyte3;

			byte abyte6[] = new byte[8];
			abyte6[0] = 18;
			abyte6[1] = 18;
			abyte6[2] = 19;
			abyte6[3] = 19;
			abyte6[4] = 20;
			abyte6[5] = 20;
			abyte6[6] = 19;
			abyte6[7] = 19;
			abyte0[3] = abyte6;

			byte[] abyte4 = new byte[6];
			abyte4[0] = 18;
			abyte4[1] = 18;
			abyte4[2] = 21;
			abyte4[3] = 22;
			abyte4[4] = 22;
			abyte4[5] = 21;
			abyte0[4] = abyte4;

			byte[] abyte7 = new byte[14];
			abyte7[3] = 3;
			abyte7[4] = 3;
			abyte7[5] = 3;
			abyte7[6] = 3;
			abyte7[10] = 4;
			abyte7[11] = 4;
			abyte7[12] = 4;
			abyte7[13] = 4;
			abyte0[5] = abyte7;

			byte[] abyte9 = new byte[14];
			abyte9[3] = 3;
			abyte9[4] = 3;
			abyte9[5] = 3;
			abyte9[6] = 3;
			abyte9[10] = 4;
			abyte9[11] = 4;
			abyte9[12] = 4;
			abyte9[13] = 4;
			abyte0[6] = abyte9;

			byte abyte12[] = new byte[14];
			abyte12[3] = 3;
			abyte12[4] = 3;
			abyte12[5] = 3;
			abyte12[6] = 3;
			abyte12[10] = 4;
			abyte12[11] = 4;
			abyte12[12] = 4;
			abyte12[13] = 4;
			abyte0[7] = abyte12;

			byte[] abyte15 = new byte[18];

			abyte15[3] = 12;
			abyte15[4] = 13;
			abyte15[5] = 14;
			abyte15[6] = 14;
			abyte15[7] = 14;
			abyte15[8] = 15;
			abyte15[9] = 15;
			abyte15[10] = 15;
			abyte15[11] = 13;
			abyte15[12] = 13;
			abyte15[13] = 12;
			abyte0[8] = abyte15;

			byte[] abyte11 = new byte[8];
			abyte11[0] = 5;
			abyte11[1] = 5;
			abyte11[2] = 6;
			abyte11[3] = 6;
			abyte11[4] = 7;
			abyte11[5] = 7;
			abyte11[6] = 8;
			abyte11[7] = 8;
			abyte0[9] = abyte11;

			byte abyte10[] = new byte[2];
			abyte10[1] = 1;
			abyte0[10] = abyte10;

			byte abyte14[] = new byte[2];
			abyte14[1] = 1;
			abyte0[11] = abyte14;

			byte[] deathAnim = new byte[43];
			deathAnim[2] = 12;
			deathAnim[3] = 13;
			deathAnim[4] = 14;
			deathAnim[5] = 14;
			deathAnim[6] = 14;
			deathAnim[7] = 15;
			deathAnim[8] = 15;
			deathAnim[9] = 15;
			deathAnim[10] = 13;
			deathAnim[11] = 13;
			deathAnim[12] = 12;
			deathAnim[15] = 12;
			deathAnim[16] = 13;
			deathAnim[17] = 14;
			deathAnim[18] = 15;
			deathAnim[19] = 13;
			deathAnim[20] = 12;
			deathAnim[21] = 16;
			deathAnim[22] = 16;
			deathAnim[23] = 17;
			deathAnim[24] = 17;
			deathAnim[28] = 12;
			deathAnim[29] = 13;
			deathAnim[30] = 14;
			deathAnim[31] = 14;
			deathAnim[32] = 14;
			deathAnim[33] = 15;
			deathAnim[34] = 15;
			deathAnim[35] = 15;
			deathAnim[36] = 13;
			deathAnim[37] = 13;
			deathAnim[38] = 12;
			abyte0[12] = deathAnim;

			byte abyte17[] = new byte[31];
			abyte17[0] = 9;
			abyte17[1] = 9;
			abyte17[2] = 9;
			abyte17[3] = 9;
			abyte17[4] = 10;
			abyte17[5] = 10;
			abyte17[6] = 10;
			abyte17[7] = 10;
			abyte17[8] = 11;
			abyte17[9] = 11;
			abyte17[10] = 11;
			abyte17[11] = 11;
			abyte17[12] = 10;
			abyte17[13] = 10;
			abyte17[14] = 10;
			abyte17[15] = 10;
			abyte17[16] = 11;
			abyte17[17] = 11;
			abyte17[18] = 11;
			abyte17[19] = 11;
			abyte17[20] = 10;
			abyte17[21] = 10;
			abyte17[22] = 10;
			abyte17[23] = 5;
			abyte17[24] = 5;
			abyte17[25] = 6;
			abyte17[26] = 6;
			abyte17[27] = 7;
			abyte17[28] = 7;
			abyte17[29] = 8;
			abyte17[30] = 8;
			abyte0[13] = abyte17;

			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			// Two sets of bounds: 13/24/42 for row 12, which has 43 entries, and 4/22/30 for row
			// 13, which has 31.
			minFrame = 13;
			loopFrame = 24;
			endFrame = 42;
			altMinFrame = 4;
			altLoopFrame = 22;
			altEndFrame = 30;

			return;
		}
		case 67: {
			// deathType is 1 for templates 67, 74 and 108 and 3 for 41, 42 and 43; the others keep
			// the inherited value.
			super.deathType = 1;
			super.width = 90;
			super.height = 55;
			byte abyte0[][] = new byte[13][];

			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;

			byte[] abyte2 = new byte[20];
			abyte2[3] = 3;
			abyte2[4] = 3;
			abyte2[5] = 4;
			abyte2[6] = 4;
			abyte2[7] = 4;
			abyte2[8] = 3;
			abyte2[9] = 3;
			abyte2[13] = 5;
			abyte2[14] = 5;
			abyte2[15] = 6;
			abyte2[16] = 6;
			abyte2[17] = 6;
			abyte2[18] = 5;
			abyte2[19] = 5;
			abyte0[1] = abyte2;
			abyte0[2] = new byte[] { 2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2 };
			abyte0[3] = new byte[] { 12, 12, 13, 13, 14, 14, 13, 13 };
			abyte0[4] = new byte[] { 12, 12, 15, 15, 12, 12, 16, 16 };

			// One-entry zero rows keep a switch to actions 5, 6, 7 or 9 inside the table;
			// renderHud then always draws frame 0.
			byte abyte6[] = new byte[1];
			abyte0[5] = abyte6;

			byte abyte7[] = new byte[1];
			abyte0[6] = abyte7;

			byte abyte8[] = new byte[1];
			abyte0[7] = abyte8;

			byte abyte9[] = new byte[2];
			abyte9[1] = 1;
			abyte0[8] = abyte9;

			byte abyte10[] = new byte[1];
			abyte0[9] = abyte10;

			byte abyte11[] = new byte[2];
			abyte11[1] = 1;
			abyte0[10] = abyte11;

			byte abyte12[] = new byte[2];
			abyte12[1] = 1;
			abyte0[11] = abyte12;

			byte abyte15[] = new byte[49];

			abyte15[0] = 2;
			abyte15[1] = 2;
			abyte15[2] = 7;
			abyte15[3] = 9;
			abyte15[4] = 9;
			abyte15[5] = 8;
			abyte15[6] = 8;
			abyte15[7] = 10;
			abyte15[8] = 10;
			abyte15[9] = 11;
			abyte15[10] = 11;
			abyte15[11] = 10;
			abyte15[12] = 10;
			abyte15[13] = 8;
			abyte15[14] = 8;
			abyte15[15] = 10;
			abyte15[16] = 10;
			abyte15[17] = 11;
			abyte15[18] = 11;
			abyte15[19] = 10;
			abyte15[20] = 10;
			abyte15[21] = 11;
			abyte15[22] = 11;
			abyte15[23] = 10;
			abyte15[24] = 10;
			abyte15[25] = 8;
			abyte15[26] = 8;
			abyte15[27] = 10;
			abyte15[28] = 10;
			abyte15[29] = 11;
			abyte15[30] = 11;
			abyte15[31] = 8;
			abyte15[32] = 8;
			abyte15[33] = 9;
			abyte15[34] = 9;
			abyte15[35] = 7;
			abyte15[36] = 7;
			abyte15[40] = 1;
			abyte15[41] = 1;
			abyte15[42] = 1;
			abyte15[43] = 2;
			abyte15[44] = 2;
			abyte15[45] = 2;
			abyte15[46] = 1;
			abyte15[47] = 1;
			abyte15[48] = 1;
			abyte0[12] = abyte15;

			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			minFrame = 7;
			loopFrame = 18;
			endFrame = 30;

			return;
		}

		case 74: {
			super.deathType = 1;
			super.width = 70;
			super.height = 55;
			byte abyte0[][] = new byte[13][];

			byte[] abyte1 = new byte[20];
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 1;
			abyte1[9] = 1;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 2;
			abyte1[13] = 2;
			abyte1[14] = 2;
			abyte1[15] = 1;
			abyte1[16] = 1;
			abyte1[17] = 1;
			abyte1[18] = 1;
			abyte1[19] = 1;
			abyte0[0] = abyte1;

			byte[] abyte2 = new byte[16];
			abyte2[4] = 3;
			abyte2[5] = 3;
			abyte2[6] = 3;
			abyte2[7] = 3;
			abyte2[8] = 4;
			abyte2[9] = 4;
			abyte2[10] = 4;
			abyte2[11] = 4;
			abyte2[12] = 3;
			abyte2[13] = 3;
			abyte2[14] = 3;
			abyte2[15] = 3;
			abyte0[1] = abyte2;
			abyte0[2] = new byte[] { 2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10,
					10 };
			abyte0[3] = new byte[] { 14, 14, 15, 15, 16, 16, 15, 15 };
			abyte0[4] = new byte[] { 11, 11, 12, 12, 13, 13, 12, 12 };

			byte abyte6[] = new byte[1];
			abyte0[5] = abyte6;

			byte abyte7[] = new byte[1];
			abyte0[6] = abyte7;

			byte abyte8[] = new byte[1];
			abyte0[7] = abyte8;

			byte abyte9[] = new byte[2];
			abyte9[1] = 1;
			abyte0[8] = abyte9;

			byte abyte10[] = new byte[1];
			abyte0[9] = abyte10;

			byte abyte11[] = new byte[2];
			abyte11[1] = 1;
			abyte0[10] = abyte11;

			byte abyte12[] = new byte[2];
			abyte12[1] = 1;
			abyte0[11] = abyte12;

			// Row 12 has 60 entries; stage 0 loops indexes 6-26 and stage 1 loops 27-42.
			byte abyte15[] = new byte[60];

			abyte15[0] = 10;
			abyte15[1] = 10;
			abyte15[2] = 10;
			abyte15[3] = 10;
			abyte15[4] = 10;
			abyte15[5] = 10;
			abyte15[10] = 1;
			abyte15[11] = 1;
			abyte15[12] = 1;
			abyte15[13] = 1;
			abyte15[14] = 2;
			abyte15[15] = 2;
			abyte15[16] = 2;
			abyte15[17] = 2;
			abyte15[18] = 2;
			abyte15[19] = 1;
			abyte15[20] = 1;
			abyte15[21] = 1;
			abyte15[22] = 1;
			abyte15[23] = 1;
			abyte15[24] = 2;
			abyte15[25] = 2;
			abyte15[26] = 2;
			abyte15[27] = 2;

			abyte15[28] = 7;
			abyte15[29] = 7;
			abyte15[30] = 11;
			abyte15[31] = 11;
			abyte15[32] = 12;
			abyte15[33] = 12;
			abyte15[34] = 11;
			abyte15[35] = 11;
			abyte15[36] = 7;
			abyte15[37] = 7;
			abyte15[38] = 11;
			abyte15[39] = 11;
			abyte15[40] = 12;
			abyte15[41] = 12;
			abyte15[42] = 11;
			abyte15[43] = 11;
			abyte15[44] = 10;
			abyte15[45] = 10;
			abyte15[46] = 10;
			abyte15[47] = 10;
			abyte15[52] = 1;
			abyte15[53] = 1;
			abyte15[54] = 1;
			abyte15[55] = 1;
			abyte15[56] = 1;
			abyte15[57] = 2;
			abyte15[58] = 2;
			abyte15[59] = 2;
			abyte0[12] = abyte15;

			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			minFrame = 6;
			loopFrame = 27;
			endFrame = 43;
			return;
		}

		case 108: {
			deathType = 1;
			width = 50;
			height = 40;
			// Fourteen rows, because skill 139 plays row 13 with its own bounds.
			byte abyte0[][] = new byte[14][];
			byte abyte1[] = new byte[12];
			abyte1[4] = 1;
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 2;
			abyte1[9] = 2;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte0[0] = abyte1;
			abyte0[1] = new byte[] { 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5,
					5, 5 };
			abyte0[2] = new byte[] { 14, 14, 15, 16, 16, 16, 16, 17, 17, 17,
					17 };
			abyte0[3] = new byte[] { 18, 18, 18, 18, 21, 21, 21, 21 };
			abyte0[4] = new byte[] { 19, 19, 19, 20, 20, 20 };

			byte abyte6[] = new byte[1];
			abyte0[5] = abyte6;

			byte abyte7[] = new byte[1];
			abyte0[6] = abyte7;

			byte abyte8[] = new byte[1];
			abyte0[7] = abyte8;

			byte abyte9[] = new byte[2];
			abyte9[1] = 1;
			abyte0[8] = abyte9;

			byte abyte10[] = new byte[1];
			abyte0[9] = abyte10;

			byte abyte11[] = new byte[2];
			abyte11[1] = 1;
			abyte0[10] = abyte11;

			byte abyte12[] = new byte[2];
			abyte12[1] = 1;
			abyte0[11] = abyte12;

			byte abyte15[] = new byte[33];

			abyte15[0] = 3;
			abyte15[1] = 3;
			abyte15[2] = 3;
			abyte15[3] = 8;
			abyte15[4] = 8;
			abyte15[5] = 8;
			abyte15[6] = 6;
			abyte15[7] = 6;
			abyte15[8] = 6;
			abyte15[9] = 7;
			abyte15[10] = 7;
			abyte15[11] = 7;
			abyte15[12] = 6;
			abyte15[13] = 6;
			abyte15[14] = 6;
			abyte15[15] = 7;
			abyte15[16] = 7;
			abyte15[17] = 7;
			abyte15[18] = 6;
			abyte15[19] = 6;
			abyte15[20] = 6;
			abyte15[21] = 7;
			abyte15[22] = 7;
			abyte15[23] = 7;

			abyte15[24] = 13;
			abyte15[25] = 13;
			abyte15[26] = 13;
			abyte15[27] = 13;
			abyte15[28] = 13;
			abyte15[29] = 13;
			abyte15[30] = 3;
			abyte15[31] = 3;
			abyte15[32] = 3;
			abyte0[12] = abyte15;

			byte abyte17[] = new byte[35];

			abyte17[0] = 9;
			abyte17[1] = 9;
			abyte17[2] = 9;
			abyte17[3] = 10;
			abyte17[4] = 10;
			abyte17[5] = 10;
			abyte17[6] = 11;
			abyte17[7] = 11;
			abyte17[8] = 12;
			abyte17[9] = 12;
			abyte17[10] = 13;
			abyte17[11] = 13;
			abyte17[12] = 11;
			abyte17[13] = 11;
			abyte17[14] = 11;
			abyte17[15] = 12;
			abyte17[16] = 12;
			abyte17[17] = 13;
			abyte17[18] = 13;
			abyte17[19] = 11;
			abyte17[20] = 11;
			abyte17[21] = 12;
			abyte17[22] = 12;
			abyte17[23] = 11;
			abyte17[24] = 11;
			abyte17[25] = 12;
			abyte17[26] = 12;
			abyte17[27] = 13;
			abyte17[28] = 13;
			abyte17[29] = 13;
			abyte17[30] = 12;
			abyte17[31] = 12;
			abyte17[32] = 3;
			abyte17[33] = 3;
			abyte17[34] = 3;
			abyte0[13] = abyte17;

			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			// Row 12 has 33 entries and row 13 has 35; minFrame and altMinFrame are both 6.
			minFrame = 6;
			loopFrame = 23;
			endFrame = 32;
			altMinFrame = 6;
			altLoopFrame = 29;
			altEndFrame = 34;

			return;
		}

		// Marked as sitting and 180 px tall; in tick this template never paths or walks and only
		// attacks in place.
		case 41: {
			super.deathType = 3;
			super.isSitting = true;
			super.width = 50;
			super.height = 180;
			byte abyte0[][] = new byte[13][];
			byte abyte1[] = new byte[32];
			abyte1[4] = 1;
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 2;
			abyte1[9] = 2;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 1;
			abyte1[13] = 1;
			abyte1[14] = 1;
			abyte1[15] = 1;
			abyte1[20] = 3;
			abyte1[21] = 3;
			abyte1[22] = 3;
			abyte1[23] = 3;
			abyte1[24] = 4;
			abyte1[25] = 4;
			abyte1[26] = 4;
			abyte1[27] = 4;
			abyte1[28] = 3;
			abyte1[29] = 3;
			abyte1[30] = 3;
			abyte1[31] = 3;
			abyte0[0] = abyte1;
			byte abyte2[] = new byte[32];
			abyte2[4] = 1;
			abyte2[5] = 1;
			abyte2[6] = 1;
			abyte2[7] = 1;
			abyte2[8] = 2;
			abyte2[9] = 2;
			abyte2[10] = 2;
			abyte2[11] = 2;
			abyte2[12] = 1;
			abyte2[13] = 1;
			abyte2[14] = 1;
			abyte2[15] = 1;
			abyte2[20] = 3;
			abyte2[21] = 3;
			abyte2[22] = 3;
			abyte2[23] = 3;
			abyte2[24] = 4;
			abyte2[25] = 4;
			abyte2[26] = 4;
			abyte2[27] = 4;
			abyte2[28] = 3;
			abyte2[29] = 3;
			abyte2[30] = 3;
			abyte2[31] = 3;
			abyte0[1] = abyte2;
			abyte0[2] = new byte[] { 16, 16, 16, 17, 17, 17, 18, 18, 19, 19,
					20, 20, 21, 21, 22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27,
					27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21 };
			abyte0[3] = new byte[] { 27, 27, 27, 28, 28, 29, 29, 30, 30, 31,
					31, 30, 30, 29, 29, 28, 28, 27, 27, 27 };
			abyte0[4] = new byte[] { 37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43,
					44, 45, 46, 47, 48, 49, 50, 51, 52, 51, 51, 52, 52, 52, 52,
					52 };
			abyte0[5] = new byte[1];
			abyte0[6] = new byte[1];
			abyte0[7] = new byte[1];
			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[8] = abyte7;
			abyte0[9] = new byte[1];
			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[10] = abyte8;
			byte abyte9[] = new byte[2];
			abyte9[1] = 1;
			abyte0[11] = abyte9;
			abyte0[12] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20,
					19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16,
					15 };
			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			// These bounds index row 12, which has the same 26 entries as template 27's.
			minFrame = 5;
			loopFrame = 13;
			endFrame = 21;
			return;
		}

		// Templates 42 and 43 share every table.
		case 42:
		case 43: {
			super.deathType = 3;
			super.width = 50;
			super.height = 70;
			byte abyte0[][] = new byte[13][];
			byte abyte1[] = new byte[32];
			abyte1[4] = 1;
			abyte1[5] = 1;
			abyte1[6] = 1;
			abyte1[7] = 1;
			abyte1[8] = 2;
			abyte1[9] = 2;
			abyte1[10] = 2;
			abyte1[11] = 2;
			abyte1[12] = 1;
			abyte1[13] = 1;
			abyte1[14] = 1;
			abyte1[15] = 1;
			abyte1[20] = 3;
			abyte1[21] = 3;
			abyte1[22] = 3;
			abyte1[23] = 3;
			abyte1[24] = 4;
			abyte1[25] = 4;
			abyte1[26] = 4;
			abyte1[27] = 4;
			abyte1[28] = 3;
			abyte1[29] = 3;
			abyte1[30] = 3;
			abyte1[31] = 3;
			abyte0[0] = abyte1;
			byte abyte2[] = new byte[32];
			abyte2[4] = 1;
			abyte2[5] = 1;
			abyte2[6] = 1;
			abyte2[7] = 1;
			abyte2[8] = 2;
			abyte2[9] = 2;
			abyte2[10] = 2;
			abyte2[11] = 2;
			abyte2[12] = 1;
			abyte2[13] = 1;
			abyte2[14] = 1;
			abyte2[15] = 1;
			abyte2[20] = 3;
			abyte2[21] = 3;
			abyte2[22] = 3;
			abyte2[23] = 3;
			abyte2[24] = 4;
			abyte2[25] = 4;
			abyte2[26] = 4;
			abyte2[27] = 4;
			abyte2[28] = 3;
			abyte2[29] = 3;
			abyte2[30] = 3;
			abyte2[31] = 3;
			abyte0[1] = abyte2;
			abyte0[2] = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11,
					12, 13, 14, 13, 14, 13, 14, 13, 14, 15 };
			abyte0[3] = new byte[] { 27, 27, 27, 28, 28, 29, 29, 30, 30, 31,
					31, 30, 30, 29, 29, 28, 28, 27, 27, 27 };
			abyte0[4] = new byte[] { 28, 28, 29, 29, 30, 30, 31, 31, 32, 32,
					33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34, 33, 33, 32,
					32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34 };
			abyte0[5] = new byte[1];
			abyte0[6] = new byte[1];
			abyte0[7] = new byte[1];
			byte abyte7[] = new byte[2];
			abyte7[1] = 1;
			abyte0[8] = abyte7;
			abyte0[9] = new byte[1];
			byte abyte8[] = new byte[2];
			abyte8[1] = 1;
			abyte0[10] = abyte8;
			byte abyte9[] = new byte[2];
			abyte9[1] = 1;
			abyte0[11] = abyte9;
			abyte0[12] = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10,
					10, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15 };
			super.frameData = abyte0;
			super.baseHp = 1 * GameConfig.scale;
			super.moveSpeed = 2;
			minFrame = 8;
			loopFrame = 15;
			endFrame = 21;
			return;
		}

		}
	}

	/**
	 * Runs one game tick after the base creature tick. A living boss first serves any skill in
	 * progress and then returns; otherwise its template branch handles wandering while not busy,
	 * the plain attack while attackFrames is set, and the recovery after it. A dead boss clears
	 * any skill, holds action 4, spawns one death effect and hides 50 ticks later, except template
	 * 108, which does neither.
	 */
	public final void tick() {
		super.tick();
		if (!isDead) {
			// Death counters are cleared on every living tick, so a boss that comes back to life
			// plays its death again.
			lifetime2 = 0;
			deathEffectShown = false;
			if (lastAttackType != -1) {
				if (lastAttackType == 0) {
					// Stage 0 first walks at speed 10, saving the normal speed only once because
					// savedSpeed is -1 only before the first save; when the move queue is empty,
					// getQuestNpcs restores the speed and switches to the skill row.
					if (summoning) {
						updatePath(false, false);
						if (savedSpeed == -1)
							savedSpeed = moveSpeed;

						moveSpeed = 10;
						if (moveQueue.size() <= 0) {
							getQuestNpcs();
						}
					} else {

						// Keeps the skill row selected and loops frameIndex between the min and
						// loop bounds, or the alt bounds for variant 1.
						nameColorType();
						int max = loopFrame;
						int min = minFrame;
						if (attackVariant == 1) {
							max = altLoopFrame;
							min = altMinFrame;
						}
						if (frameIndex >= max)
							frameIndex = min;
					}
					// Skill 120 spawns a pair of effects on every frameIndex that is a multiple of
					// 12. The centre is 20 px ahead, and the effects sit 10 px to either side:
					// facing 0 at posX 100 gives x 110 and 130.
					if (skillId4 == 120)
						if (frameIndex % 12 == 0) {
							int r3 = posX;
							r3 = (facingDir == 2) ? (r3 - 20) : (r3 + 20);
							GameWorld.addEffect(5, r3 - 10, posY, 0, 2);
							GameWorld.addEffect(5, r3 + 10, posY, 0, 0);
						}

				} else if (lastAttackType == 1) {
					// Stage 1 loops between the loop and end bounds, so it holds the middle of the
					// skill until it is allowed to finish.
					nameColorType();
					int max = endFrame;
					int min = loopFrame;
					if (attackVariant == 1) {
						max = altEndFrame;
						min = altLoopFrame;
					}
					if (frameIndex >= max) {
						frameIndex = min;
					}

					// Stage 1 ends by itself only while autoFinish is set; skill 123 also waits
					// until the boss is within 5 px of attackX.
					if (autoFinish && ( skillId4 != 123
							|| (MathUtil.abs((attackX - posX)) <= 5))) {
						lastAttackType = 2;
					}
					// Skill 123 pulls the boss toward attackX at its move speed, leaving dust on
					// even indexes. Within 5 px it turns to face attackX; farther away it returns
					// at once.
					if (skillId4 == 123) {
						velX = 0;
						velY = 0;
						int offset = attackX - posX;

						if (frameIndex % 2 == 0) {
							if (facingDir == 2) {
								GameWorld.addEffect(5, posX, posY, 0, 0);
							} else if (facingDir == 0) {
								GameWorld.addEffect(5, posX, posY, 0, 2);
							}

						}
						moveTowardPos(attackX, posY, 5, 50, 50, moveSpeed);
						if (MathUtil.abs(offset) < 5) {
							velX = 0;
							velY = 0;
							if (attackX >= posX) {
								setFacing(0);

							} else {
								setFacing(2);

							}
						} else {
							return;
						}
					}
				} else if (lastAttackType == 2) {
					// Stage 2 lets the row run. Three entries before the end, templates 42 and 43
					// shake the screen and drop three effects 10 px apart, then updateSkillFx ends
					// the skill; the last entry also calls updateSkillFx.
					if (frameIndex >= (frameData[actionState].length - 3)) {
						if (templateId == 43 || templateId == 42) {
							Control.shake.timer = 130;
							GameWorld.addEffect(52, posX - 10, posY, 0, 0);
							GameWorld.addEffect(52, posX, posY, 0, 0);
							GameWorld.addEffect(52, posX + 10, posY, 0, 0);
						}
						updateSkillFx();
					}
					if (frameIndex >= (frameData[actionState].length - 1)) {
						updateSkillFx();
					}
				}
				// While a skill is in any stage, the template behaviour below is skipped.
				return;
			}
			int id = templateId;
			switch (id) {
			case 20:
				// Charge pattern, also used by 27, 34, 67 and 74. When not busy the boss paths,
				// stays inside the walls, falls in action 6 and faces a live target. On attack it
				// saves its home spot, moves toward the target until the swing starts, fires in
				// action 2, then plays action 1, walks home and snaps there.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();

					if (actionState == 6) {
						updateFall();
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}

				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					int w = 0;
					if (followTarget != null)
						w = followTarget.posX - posX;

					// effectSpawned has two jobs: on the first attack tick it marks the home spot
					// as saved, and in recovery it marks the walk home.
					if (!effectSpawned) {
						effectSpawned = true;
						homeX = posX;
						homeY = posY;
					}

					if (actionState != 2) {
						// The swing starts when the target is within 20 px or when moveOrPush
						// returns false; the target's speed plus 2 is passed as the speed
						// argument. frameIndex is reset so the swing row plays from the start.
						if (followTarget != null
								&& ((MathUtil.abs(w) < 20)
								|| !moveOrPush(followTarget.posX, posY,
										followTarget.width,
										followTarget.height,
										100, 100,
										followTarget.moveSpeed + 2, 5, true))) {
							retreating = true;
							velX = 0;
							velY = 0;
							setAction(2);
							frameIndex = 0;
						}
					} else {
						// The skill spawns 35 px in front and 5 px up once frameIndex reaches 5.
						// Clearing attackFrames sends the next tick into recovery.
						int x = posX + ((facingDir == 0) ? 35 : -35), y = posY - 5;

						if (frameIndex >= 5) {
							GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, x, y,
									skillPower);
							attackFrames = false;
							effectSpawned = false;
						}
					}
					// Dust on every even index while charging, with the opposite facing value
					// passed as the last argument.
					if (!retreating && frameIndex % 2 == 0) {
						if (facingDir == 2) {
							GameWorld.addEffect(5, posX, posY, 0, 0);
						} else if (facingDir == 0) {
							GameWorld.addEffect(5, posX, posY, 0, 2);
						}

					}

				} else {
					// When the swing row reaches its last entry, action 1 starts and the walk home
					// begins. Within 20 px of home, or when moveOrPush returns false, the boss
					// snaps to homeX and homeY and goes idle.
					retreating = false;

					if (frameIndex >= (frameData[actionState].length - 1)) {
						setAction(1);
						effectSpawned = true;
					}
					int w = homeX - posX;
					if (effectSpawned
							&& ((MathUtil.abs(w) < 20) || !(moveOrPush(homeX,
									homeY, 1, 1, 100, 100,
									followTarget.moveSpeed + 2, 5, true)))) {
						posX = homeX;
						posY = homeY;
						effectSpawned = false;
						setAction(0);
						computeStep();
					}

				}
				// Terrain is updated after every state of the charge, including recovery.
				updateTerrain();
				break;

			case 6:
				// Template 6 never paths. It swaps row 0 between a resting loop and an alert loop
				// and turns in place.
				if (!isBusy) {
					if (idle) {
						// Row 0 is rebuilt on every tick from idle: the resting loop uses frames
						// 0-2 and the alert loop frames 3-5.
						frameData[0] = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1,
								1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 };
					} else {
						frameData[0] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4,
								4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4 };
					}
					if (followTarget != null) {
						faceEachOther(followTarget, this);
						idle = false;
					}
					// Without a target, idleTicks counts up. From 200 on, the boss returns to rest
					// every tick; before that it flips facing whenever Control.frameCounter is a
					// multiple of turnInterval, for example at 100, 200 and so on for an interval
					// of 100.
					if (followTarget == null) {
						idleTicks++;
						if (idleTicks >= 200) {
							frameIndex = 0;
							idle = true;
							resetAnim();

						} else if (idleTicks < 200) {
							if (Control.frameCounter % turnInterval == 0) {
								setFacing(facingDir == 2 ? 0 : 2);
							}
						}
					} else {
						faceEachOther(followTarget, this);
					}

					checkGround();
					// A dead target is dropped only after the boss has faced it on this tick.
					if (followTarget != null && followTarget.isDead)
						followTarget = null;
				} else if (attackFrames) {
					// Variant 0 plays row 2 and calls GameWorld.play once past index 3. Variant 1
					// plays row 9 and calls it at indexes 4, 10 and 16, and the third call ends
					// the attack.
					idle = false;
					velX = 0;
					velY = 0;
					if (attackVariant == 0) {
						if (actionState != 2) {
							setAction(2);
						}
						if (frameIndex > 3) {
							GameWorld.play(battleMap, this, hurtFrames);
							attackFrames = false;

						}
					} else {
						if (actionState != 9) {
							setAction(9);
						}

						if (frameIndex == 4)
							GameWorld.play(battleMap, this, hurtFrames);
						if (frameIndex == 10)
							GameWorld.play(battleMap, this, hurtFrames);
						if (frameIndex == 16) {
							GameWorld.play(battleMap, this, hurtFrames);
							attackFrames = false;

						}
					}
				} else {

					// After the attack, the current row runs to its last entry and then the boss
					// returns to action 0.
					if (frameIndex >= frameData[actionState].length - 1) {
						setAction(0);
						computeStep();
					}
				}

				break;

			case 13:
				// Template 13 has a resting form. While idle with no target, rows 0, 2, 3 and 9
				// are replaced by versions built on frame 9, and the attack rows first play frame
				// 9 down to frame 4.
				if (!isBusy) {
					updatePath(false, false);
					clampToWall(posX, posY, width, height);
					checkGround();
					if (actionState == 6)
						updateFall();
					if (idle && followTarget == null) {
						frameData[0] = new byte[] { 9 };
						frameData[3] = new byte[] { 9 };
						frameData[2] = new byte[] { 9, 9, 8, 8, 7, 7, 7, 6, 6,
								6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 10, 10 };
						frameData[9] = new byte[] { 9, 9, 8, 8, 7, 7, 7, 6, 6,
								6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 12, 12,
								11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13,
								13 };
					}

					// Any action other than 0 ends rest, zeroes idleTicks and restores the normal
					// row 0.
					if (actionState != 0) {
						idle = false;
						idleTicks = 0;
						frameData[0] = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1,
								1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 };
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}
					} else {
						idleTicks++;
						// At exactly 200 ticks a settling row is installed from index 0; when it
						// reaches its end, row 0 becomes the single frame 9 and idle is set again.
						if (idleTicks >= 200) {
							if (idleTicks == 200) {
								frameIndex = 0;
								frameData[0] = new byte[] { 4, 4, 6, 6, 6, 7, 7,
										7, 8, 8, 9, 9, };
							}

							if (frameIndex >= frameData[0].length - 1) {
								frameData[0] = new byte[] { 9 };
								idle = true;
								resetAnim();

							}
						}
					}
				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					if (attackVariant == 0) {
						if (actionState != 2) {
							setAction(2);
						}
						// The resting attack rows are longer, so the hit index moves from 8 (or 6
						// for variant 1) to 18.
						int hitFrame = 8;
						if (idle)
							hitFrame = 18;
						if (frameIndex > hitFrame) {
							GameWorld.play(battleMap, this, hurtFrames);
							attackFrames = false;
						}
					} else {
						if (actionState != 9) {
							setAction(9);
						}
						int hitFrame = 6;
						if (idle)
							hitFrame = 18;
						if (frameIndex > hitFrame) {
							GameWorld.play(battleMap, this, hurtFrames);
							attackFrames = false;

						}
					}
				} else {

					if (frameIndex >= frameData[actionState].length - 1) {
						setAction(0);
						computeStep();
						// Leaving rest after an attack reruns initAnimations to rebuild the normal
						// rows, which also resets the size and speed.
						if (idle) {
							idle = false;
							initAnimations();
						}
					}
				}
				updateTerrain();
				break;

			case 27:
				// Same charge as template 20, except the hit fires four entries before the end of
				// the swing row: row 2 has 16 entries, so at index 12.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();

					if (actionState == 6) {
						updateFall();
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}

				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					int w = 0;
					if (followTarget != null)
						w = followTarget.posX - posX;

					if (!effectSpawned) {
						effectSpawned = true;
						homeX = posX;
						homeY = posY;
					}

					if (actionState != 2) {
						if (followTarget != null
								&& ((MathUtil.abs(w) < 20)
								|| !moveOrPush(followTarget.posX, posY,
										followTarget.width,
										followTarget.height,
										100, 100,
										followTarget.moveSpeed + 2, 5, true))) {
							retreating = true;
							velX = 0;
							velY = 0;
							setAction(2);
							frameIndex = 0;
						}
					} else {
						int x = posX + ((facingDir == 0) ? 35 : -35), y = posY - 5;

						if (frameIndex >= (frameData[actionState].length - 4)) {
							GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, x, y,
									skillPower);
							attackFrames = false;
							effectSpawned = false;
						}
					}
					if (!retreating && frameIndex % 2 == 0) {
						if (facingDir == 2) {
							GameWorld.addEffect(5, posX, posY, 0, 0);
						} else if (facingDir == 0) {
							GameWorld.addEffect(5, posX, posY, 0, 2);
						}

					}

				} else {
					retreating = false;

					if (frameIndex >= frameData[actionState].length - 1) {
						setAction(1);
						effectSpawned = true;
					}
					int w = homeX - posX;
					if (effectSpawned
							&& ((MathUtil.abs(w) < 20) || !moveOrPush(homeX,
									homeY, 1, 1, 100, 100,
									followTarget.moveSpeed + 2, 5, true))) {
						posX = homeX;
						posY = homeY;
						effectSpawned = false;
						setAction(0);
						computeStep();
					}

				}
				updateTerrain();
				break;

			case 34:
				// Template 34 charges toward the target x captured when the attack begins, so the
				// charge aims at that point even if the target moves.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();
					if (actionState == 6) {
						updateFall();
					}
					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}
				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					int w = 0;
					// the target position is locked when the attack starts
					if (followTarget != null && lockedTargetX == -1)
						lockedTargetX = followTarget.posX;

					// w stays 0 until an x is captured, and without a captured x neither the
					// charge nor the swing runs.
					if (lockedTargetX != -1)
						w = lockedTargetX - posX;

					if (!effectSpawned) {
						effectSpawned = true;
						homeX = posX;
						homeY = posY;
					}
					if (lockedTargetX != -1) {
						if (actionState != 2) {
							if (followTarget != null
									&& ((MathUtil.abs(w) < 20)
									|| !moveOrPush(lockedTargetX, posY, followTarget.width,
											followTarget.height, 100, 100,
											followTarget.moveSpeed + 2, 5, true))) {
								retreating = true;
								velX = 0;
								velY = 0;
								setAction(2);
								frameIndex = 0;
							}
						} else {
							int x = posX + ((facingDir == 0) ? 35 : -35), y = posY - 5;
							if(followTarget != null)
							{
								// While swinging, the facing is set toward the target, as for
								// the other charging bosses.
								if(followTarget.posX < posX)
								{
									setFacing(2);
								}else{
									setFacing(0);
								}
							}
							// Row 2 has 16 entries, so the skill fires at index 10, six before the
							// end.
							if (frameIndex >= (frameData[actionState].length - 6)) {
								GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, x, y, skillPower);
								attackFrames = false;
								effectSpawned = false;
							}
						}
					}
					if (!retreating && frameIndex % 2 == 0) {
						if (facingDir == 2) {
							GameWorld.addEffect(5, posX, posY, 0, 0);
						} else if (facingDir == 0) {
							GameWorld.addEffect(5, posX, posY, 0, 2);
						}

					}
				} else {
					// In recovery, action 1 plays only after a swing; from any other action the
					// walk home starts at once. The snap test here reads offsetX.
					retreating = false;
					if (actionState == 2) {
						if (frameIndex >= (frameData[actionState].length - 1)) {
							setAction(1);
							effectSpawned = true;
						}

					} else {
						effectSpawned = true;
					}
					int m = offsetX;
					if (effectSpawned
							&& ((MathUtil.abs(m) < 20) || !moveOrPush(homeX,
									homeY, 1, 1, 100, 100,
									followTarget.moveSpeed + 2, 5, true))) {
						posX = homeX;
						posY = homeY;
						effectSpawned = false;
						// Clearing the captured x lets the next attack capture a new target
						// position.
						lockedTargetX = -1;
						setAction(0);
						computeStep();
					}
				}
				updateTerrain();
				break;

			case 108:
				// Template 108 does not charge: the attack holds row 2 and calls GameWorld.play
				// exactly when frameIndex is 8.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();

					if (actionState == 6) {
						updateFall();
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}

				} else if (attackFrames) {
					if (actionState != 2)
						setAction(2);

					if (frameIndex == 8) {
						GameWorld.play(battleMap, this, hurtFrames);
						attackFrames = false;
					}
				} else {
					if (frameIndex >= (frameData[actionState].length - 1)) {
						setAction(0);
						computeStep();
					}

				}
				updateTerrain();
				break;

			case 42:
			case 43:
			case 41:
				// Templates 41-43 never move by themselves; the attack holds row 2 and fires after
				// index 10, or after index 8 for template 41.
				if (!isBusy) {

					checkGround();
				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					if (actionState != 2) {
						setAction(2);
					}
					int hitFrame = 10;
					if (templateId == 41) {
						hitFrame = 8;
					}
					if (frameIndex > hitFrame) {
						// Template 41 sends its hurt list one entry at a time on even indexes,
						// removing each entry after it is sent. 42 and 43 send the whole list at
						// once with a screen shake and three effects 10 px apart. The spawn point
						// is posY - height + 90, so 41, at 180 px tall, spawns 90 px above posY.
						if (templateId == 41) {
							// one hurt entry is released every second frame
							if (frameIndex % 2 == 0) {
								ObjectList hurts = new ObjectList();
								hurts.add(((BuffEntry) hurtFrames.get(0)));
								GameWorld.spawnSkill(-1, battleMap, this, hurts, posX, posY
										- height + 90, skillPower);
								hurtFrames.removeAt(0);
							}
							// Returning while entries remain keeps attackFrames set, so later
							// ticks send the rest.
							if (hurtFrames.size() > 0) {
								return;
							}
						} else {
							Control.shake.timer = 130;
							GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, posX, posY
									- height + 90, skillPower);
							GameWorld.addEffect(52, posX - 10, posY, 0, 0);
							GameWorld.addEffect(52, posX, posY, 0, 0);
							GameWorld.addEffect(52, posX + 10, posY, 0, 0);
						}
						attackFrames = false;

					}
				} else {

					if (frameIndex >= frameData[actionState].length - 1) {
						setAction(0);
						computeStep();
					}

				}
				break;


				case 67:
				// Charge like template 20, but the swing starts within 50 px and the skill fires
				// once frameIndex reaches 6.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();

					if (actionState == 6) {
						updateFall();
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}

				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					int w = 0;
					if (followTarget != null)
						w = followTarget.posX - posX;

					if (!effectSpawned) {
						effectSpawned = true;
						homeX = posX;
						homeY = posY;
					}

					if (actionState != 2) {
						if (followTarget != null
								&& ((MathUtil.abs(w) < 50)
								|| !moveOrPush(followTarget.posX, posY,
										followTarget.width,
										followTarget.height,
										100, 100,
										followTarget.moveSpeed + 2, 5, true))) {
							retreating = true;
							velX = 0;
							velY = 0;
							setAction(2);
							frameIndex = 0;
						}
					} else {
						int x = posX + ((facingDir == 0) ? 35 : -35), y = posY - 5;

						if (frameIndex >= (6)) {
							GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, x, y,
									 skillPower);
							attackFrames = false;
							effectSpawned = false;
						}
					}
					if (!retreating && frameIndex % 2 == 0) {
						if (facingDir == 2) {
							GameWorld.addEffect(5, posX, posY, 0, 0);
						} else if (facingDir == 0) {
							GameWorld.addEffect(5, posX, posY, 0, 2);
						}

					}

				} else {
					retreating = false;

					if (frameIndex >= (frameData[actionState].length - 1)) {
						setAction(1);
						effectSpawned = true;
					}
					int w = homeX - posX;
					if (effectSpawned
							&& ((MathUtil.abs(w) < 20) || !(moveOrPush(homeX,
									homeY, 1, 1, 100, 100,
									followTarget.moveSpeed + 2, 5, true)))) {
						posX = homeX;
						posY = homeY;
						effectSpawned = false;
						setAction(0);
						computeStep();
					}

				}
				updateTerrain();
				break;

				case 74:
				// Charge like template 20, but the swing starts within 30 px.
				if (!isBusy) {
					if (!isBusy) {
						updatePath(false, false);
					}
					clampToWall(posX, posY, width, height);
					checkGround();

					if (actionState == 6) {
						updateFall();
					}

					if (followTarget != null) {
						if (followTarget.isDead) {
							followTarget = null;
						} else {
							faceEachOther(followTarget, this);
						}

					}

				} else if (attackFrames) {
					velX = 0;
					velY = 0;
					int w = 0;
					if (followTarget != null)
						w = followTarget.posX - posX;

					if (!effectSpawned) {
						effectSpawned = true;
						homeX = posX;
						homeY = posY;
					}

					if (actionState != 2) {
						if (followTarget != null
								&& ((MathUtil.abs(w) < 30)
								|| !moveOrPush(followTarget.posX, posY,
										followTarget.width,
										followTarget.height,
										100, 100,
										followTarget.moveSpeed + 2, 5, true))) {
							retreating = true;
							velX = 0;
							velY = 0;
							setAction(2);
							frameIndex = 0;
						}
					} else {
						// The hit spawns 25 px in front instead of 35, once frameIndex reaches 6.
						int x = posX + ((facingDir == 0) ? 25 : -25), y = posY - 5;

						if (frameIndex >= (6)) {
							GameWorld.spawnSkill(-1, battleMap, this, hurtFrames, x, y,
									 skillPower);
							attackFrames = false;
							effectSpawned = false;
						}
					}
					if (!retreating && frameIndex % 2 == 0) {
						if (facingDir == 2) {
							GameWorld.addEffect(5, posX, posY, 0, 0);
						} else if (facingDir == 0) {
							GameWorld.addEffect(5, posX, posY, 0, 2);
						}

					}

				} else {
					retreating = false;

					if (frameIndex >= (frameData[actionState].length - 1)) {
						setAction(1);
						effectSpawned = true;
					}
					int w = homeX - posX;
					if (effectSpawned
							&& ((MathUtil.abs(w) < 20) || !(moveOrPush(homeX,
									homeY, 1, 1, 100, 100,
									followTarget.moveSpeed + 2, 5, true)))) {
						posX = homeX;
						posY = homeY;
						effectSpawned = false;
						setAction(0);
						computeStep();
					}

				}
				updateTerrain();
				break;

			}
		} else {
			// Each dead tick clears any skill and then forces action 4; that overrides the
			// setAction(0) inside updateSkillFx.
			updateSkillFx();
			setAction(4);
			boolean flag = true;
			// Template 108 skips the death effect and is never hidden.
			if (templateId == 108) {
				flag = false;
			}
			if (flag) {
				if (!deathEffectShown) {
					int le = 0;
					int tp = 0;
					// The effect's type argument is 1 only for templates 42 and 43.
					if (templateId == 42 || templateId == 43)
						tp = 1;
					GameWorld.spawnEffect(120, le, posX, posY, this, 0, tp, 0);
					deathEffectShown = true;
				} else {
					lifetime2++;
					// The boss is hidden exactly 50 ticks after the death effect; renderHud draws
					// nothing while visible is false.
					if (lifetime2 == 50) {
						visible = false;
					}
				}
			}
		}
	}

	/**
	 * Draws the HP bar, then the body if its box overlaps the view or forceDraw is set, then the
	 * name and, in the death action, an extra sprite for templates 27 and 67. The box spans posX -
	 * width/2 to posX + width/2 and posY - height to posY.
	 */
	public final void renderHud(ScaledGraphics g) {
		if (visible) {
			drawHpBar(g);
			if (GameWorld.isInView(posX
					- width / 2, posY - height,
					width, height)

					|| forceDraw) {
				int id = templateId;
				switch (id) {
				case 108:
				case 43:
				case 42:
				case 41:
				case 34:
				case 6:
				case 20:
				case 13:
				case 27:
				case 74:
				case 67: {
					// bosses are drawn part by part from their frame tables
					Input bossInfo = findInfo(templateId);
					// Part frames come from the server; until they arrive no body is drawn, and
					// the request is sent again each time Control.frameCounter is a multiple of
					// 300.
					if (bossInfo.frames != null) {
						int bossAct = actionState;
						// An action beyond the table falls back to row 0 at index 0.
						if (bossAct > frameData.length - 1) {
							bossAct = 0;
							frameIndex = 0;
						}
						// frameIndex wraps to 0 once it reaches the last entry, so in a 20-entry
						// row index 19 is drawn as index 0; a dead template 41 instead holds on
						// its last entry. A finished action 3 returns to action 0.
						if (isDead) {
							if (templateId != 41) {
								if (frameIndex >= frameData[actionState].length - 1) {
									frameIndex = 0;
								}
							} else if (frameIndex >= frameData[actionState].length - 1) {
								frameIndex = frameData[actionState].length - 1;
							}
						} else if (frameIndex >= frameData[actionState].length - 1) {
							frameIndex = 0;
							if (actionState == 3) {
								setAction(0);
							}
						}
						// Each part is drawn at the boss position plus its own offset plus offsetX
						// and offsetY. When facing 2, the x offset is negated, the image is
						// flipped and the anchor changes from 20 to 24.
						AnimFrames frame = bossInfo.frames[frameData[bossAct][frameIndex]];
						for (int i = 0; i < frame.xs.length; i++) {
							IntTriple part = bossInfo.getTriple(frame.imageIds[i]);
							int flip = 0;
							int dir = 1;
							int anchor = 20;
							if (facingDir == 2) {
								flip = 2;
								dir = -1;
								anchor = 24;
							}
							if (bossInfo.images[frame.imageIds[i]] != null) {
								g.drawImageRegion(bossInfo.images[frame.imageIds[i]],
										0, 0, part.second, part.third, flip,
										posX + frame.xs[i] * dir + offsetX,
										posY + frame.ys[i] + offsetY, anchor);
							} else {
								// part image not loaded yet: take it from the part cache
								byte imageId = frame.imageIds[i];
								// A missing part image is fetched from the part cache under the
								// key templateId_imageId, for example "34_5", and stored for later
								// passes.
								SpriteEntry sprite;
								if (imageId < 0) {
									sprite = null;
								} else {
									String key = new StringBuffer(String.valueOf(templateId))
											.append("_").append(imageId).toString();
									sprite = ResourceLoader.getPartSprite((byte) 11, "",
											key, ResourceLoader.partCache);
								}
								bossInfo.images[imageId] = sprite.gameImage;
							}
						}
						break;
					}
					new StringBuffer("infoMonster.frameBoss =null :").append(name).toString();
					if (Control.frameCounter % 300 == 0) {
						ServerCommands.getInstance().sendGetBossData(templateId);
					}
					break;
				}
				// Other templates draw one row of a vertical sprite sheet: width is the image
				// width, height is the image height divided by typeC, and the source y is the
				// frame number times height. A 240 px tall image gives height 60, and frame 3
				// starts at y 180.
				default:
					Input info = findInfo(templateId);
					if (info==null) {
						frameState = ResourceLoader
								.getSprite(
										(byte) 1,
										super.templateId,
										ResourceLoader.spriteCache);
					} else {
						frameState = ResourceLoader
								.getSprite(
										(byte) 1,
										info.infoId,
										ResourceLoader.spriteCache);
					}

					int currentAct = actionState;

					if (actionState > (frameData.length - 1)) {

						currentAct = 0;
						frameIndex = 0;

					}

					if (frameIndex > (frameData[actionState].length - 1))

						frameIndex = 0;

					if (frameState.gameImage != null) {
						if (super.width != GameImage.getScaledWidth(frameState.gameImage.image)) {
							super.width = GameImage.getScaledWidth(frameState.gameImage.image);
						}
						// Width and height are written only when they change, and updateOffsets
						// runs after them so the offsets match the new size.
						if (super.height != GameImage.getScaledHeight(frameState.gameImage.image) / typeC) {
							super.height = GameImage.getScaledHeight(frameState.gameImage.image) / typeC;
						}
						updateOffsets();
						g.drawImageRegion(
								frameState.gameImage,
								0,
								frameData[currentAct][frameIndex]
								* super.height,
								super.width, super.height,
								facingDir,
								posX + super.offsetX,
								posY + super.offsetY, 33);

					}

					break;

				}
				// The name is drawn for every template after the body.
				drawName(g, mood);

				if (isDeadAction()) {
					int action = templateId;
					// No death overlay is drawn while a skill is in stage 2.
					if (lastAttackType == 2) {
						return;
					}
					switch (action) {
					case 67:
					// The first pass only creates the sprite, so drawing starts on the next pass.
					// For template 67 it sits 90 px in front and moves to the next frame every 3
					// indexes.
					if (effect3 == null) {
						effect3 = new FrameSprite(
								123);
					} else {
						int x = posX
								+ 90;
						if (facingDir == 2) {
							x = posX
									- 90;
						}
						int y = posY - height / 2
								+ offsetY + 3;
						effect3
								.drawFrame(
										(frameIndex / 3)
												% effect3.frameCount,
										x, y,
										0, 3, g);

					}
					break;
					// Template 27 shows frame 1 for indexes 0-2 and frame 2 for indexes 3-5 of
					// every six, 35 px in front.
					case 27: {
							if (effect3 == null) {
								effect3 = new FrameSprite(
										70);
							} else {
								int x = posX + 35;
								if (facingDir == 2) {
									x = posX - 35;
								}
								int y = posY - height / 2
										+ offsetY + 2;
								effect3
										.drawFrame(
												frameIndex % 6 > 2 ? 2
														: 1, x, y, 0, 3,
												g);
							}
					}
						break;
						
					}
					
				}

			}
		}
	}

	/**
	 * Starts a plain attack using the hurt list from menuTarget; the skillInfo and hurtFrames
	 * arguments are never read. Without a menuTarget, panel or entries it returns with no change.
	 * It sets attackVariant, clears menuTarget and sets isBusy and attackFrames, which sends tick
	 * into the attack branch.
	 */
	public final void startAttack(SkillInfo skillInfo, ObjectList hurtFrames) {
		if (menuTarget == null || menuTarget.panelInfo == null
				|| menuTarget.entries == null)
			return;
		// The entries list is kept itself, not copied; template 41's attack removes entries from
		// it.
		this.hurtFrames = menuTarget.entries;
		ItemSlot slot = this.menuTarget;
		switch (templateId) {
		case 108:
			frameIndex = 0;
			attackVariant = 1;
			break;
		case 43:
		case 42:
		case 41:
			frameIndex = 0;
			attackVariant = 0;
			break;
		// For 6, 13 and 20, panel kind 0 selects action 2 and any other kind selects action 9.
		case 6:
			frameIndex = 0;
			if (slot.panelInfo.kind == 0) {
				setAction(2);
				attackVariant = 0;
			} else {
				setAction(9);
				attackVariant = 1;
			}
			break;
		case 13:
			frameIndex = 0;
			if (slot.panelInfo.kind == 0) {
				setAction(2);
				attackVariant = 0;
			} else {
				setAction(9);
				attackVariant = 1;
			}
			break;
		case 20:
			frameIndex = 0;
			if (slot.panelInfo.kind == 0) {
				setAction(2);
				attackVariant = 0;
			} else {
				setAction(9);
				attackVariant = 1;
			}
			break;
		case 27:
			frameIndex = 0;
			attackVariant = 0;
			break;

		// Template 34 records only the variant; tick switches to the swing row when the charge
		// ends.
		case 34:
			frameIndex = 0;
			if (slot.panelInfo.kind == 0) {
				attackVariant = 0;
				break;
				}
			attackVariant = 1;
			break;
		case 67:
			frameIndex = 0;
			attackVariant = 0;
			break;
		case 74:
			frameIndex = 0;
			attackVariant = 0;
			break;
		
		}
		// Clearing menuTarget makes a repeat call return early until a new target is set.
		this.menuTarget = null;
		isBusy = true;
		attackFrames = true;
		retreating = false;
	}

	/**
	 * Gives attackVariant 1 only for skill 139 on template 108 and skill 123 on template 34, and 0
	 * in every other case.
	 */
	private void setSkillFlag(short skill) {
		attackVariant = 0;
		switch (templateId) {
		case 108:
			if (skill == 139)
				attackVariant = 1;
			return;
		case 34:
			if (skill == 123)
				attackVariant = 1;
			return;
		}
	}

	/**
	 * Selects row 12 or row 13 by the skill variant; in the death action it does nothing, so a
	 * dying boss is not pulled back into a skill row.
	 */
	private void nameColorType() {
		if (isDeadAction())
			return;
		setSkillFlag(skillId4);
		if (attackVariant == 0) {
			setAction(12);
		} else if (attackVariant == 1) {
			setAction(13);
		}
	}

	/**
	 * Starts a skill at stage 0. It turns off autoFinish, so stage 1 later waits for something to
	 * set it, and stores the skill, target x and power. With no moves queued it enters the skill
	 * row at once.
	 */
	public final void useSkill(short skillId, int attackX, short skillPower) {
		idle = false;
		autoFinish = false;
		// updateSkillFx runs before the new values are stored because it resets skillId4 and
		// lastAttackType.
		updateSkillFx();
		summoning = true;
		skillId4 = skillId;
		setSkillFlag(skillId4);
		this.attackX = attackX;
		this.skillPower = skillPower;
		lastAttackType = 0;
		if (moveQueue.size() <= 0) {
			getQuestNpcs();
		}
	}

	/**
	 * Ends the walk-in: stops the boss, turns it toward the first entry of AnimatedEffect.effects
	 * (except templates 42 and 43), switches to the skill row and restores the saved speed. At
	 * equal x the facing is kept.
	 */
	private void getQuestNpcs() {
		velX = 0;
		velY = 0;
		AnimatedEffect mount = (AnimatedEffect) AnimatedEffect.effects.get(0);
		if (templateId != 42
				&& templateId != 43 && mount != null) {
			if (posX > mount.posX) {
				setFacing(2);
			} else if (posX < mount.posX) {
				setFacing(0);
			}
		}
		// In the death action it returns before summoning is cleared and the speed is restored.
		if (isDeadAction())
			return;
		nameColorType();

		summoning = false;
		if (savedSpeed > 0) {
			moveSpeed = savedSpeed;
		}
		savedSpeed = -1;
	}

	/**
	 * Moves the skill to stage 1, finishing the walk-in first if it is still under way.
	 */
	public final void stepDown() {
		getQuestNpcs();
		lastAttackType = 1;
	}

	/**
	 * Ends any skill: no stage, no skill id, action 0, and a new step from computeStep.
	 */
	private void updateSkillFx() {
		lastAttackType = -1;
		skillId4 = -1;
		setAction(0);
		computeStep();
	}

}

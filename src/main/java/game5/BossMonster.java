/*
 * Runs one boss monster. The constructor sets general defaults and then applies per-id size, speed
 * and animation tables through setupForTemplate. It also asks the server for the boss's data,
 * which loadBossData reads into the shared monster template as part frame infos and meshes.
 * updateTimer runs each tick and chooses between three paths: the skill phases started by
 * startSkill and startStrike, the per-id melee logic started by playSkill, and the death sequence.
 * renderOverlay draws either mesh-composed frames from the template or a single sprite strip, then
 * the HP bar, the name and some per-id overlays. state, frameIndex, variant and frameTable are
 * shared between update and draw, so each table's row indices and loop bounds must agree with the
 * code that reads them.
 */
package game5;

import java.io.DataInputStream;

/**
 * Ids 6, 13, 20, 27, 34, 41, 42, 43, 67, 74 and 108 get their own setup, melee and mesh drawing.
 * Any other id keeps the inherited defaults and uses the sprite-strip draw path.
 */
public final class BossMonster extends MonsterBase {
	/**
	 * maxSp becomes maxHp and sp becomes hp. An sp of zero or less creates the boss already dead,
	 * so its first updateTimer call goes straight to the death branch.
	 */
	public BossMonster(short id, int row, byte rightVal, byte leftVal, String name, int xStart, int yStart, int maxSp,
			int sp, short totalLv, short statLink, byte newReward) {
		super(row, xStart, yStart);
		this.templateId = id;

		// rightVal is stored as npcKind and leftVal as monsterId, and monsterId also keys the
		// default frame table set below.
		this.npcKind = rightVal;
		this.monsterId = leftVal;
		this.displayName = name;
		this.subType = statLink;
		this.pathActive = false;
		// This table is replaced in setupForTemplate for every boss id it handles, so it only
		// survives for ids that reach the default branch.
		this.frameTable = Input.framesFor(this.monsterId);

		// This repeats the field default, which the sprite-strip draw path divides the image
		// height by.
		this.attackTimer = 4;
		// Facing 0 draws unmirrored. Facing 2 mirrors the mesh offsets in renderOverlay.
		this.setFacing(0);

		// -1 marks the size as unknown; setupForTemplate sets it for known ids, and the default
		// draw path takes it from the sprite image.
		this.height = -1;
		this.width = -1;
		this.speed = this.defaultSpeed();
		this.maxHp = maxSp;
		this.hp = sp;
		// Boss 6 keeps this idleRange and the default speed, because its setup branch sets
		// neither.
		this.idleRange = 10;
		if (sp > 0) {
			this.isDead = false;
		} else {
			this.isDead = true;
		}

		this.isFalling = false;
		this.isOnGround = false;
		this.isJumping = false;
		this.isBusy = false;
		// -1 until playSkill or selectSkillState sets it to 0 or 1.
		this.variant = -1;
		this.pkType = newReward;

		// Used as a modulus against GameCanvas.frameCounter for idle turning, so the range must stay
		// above zero.
		this.attackInterval = Utils.nextInRange(50, 150);

		this.effectSprite = null;
		// This has to run after the defaults above, because it overrides width, height, speed,
		// moveSpeed and frameTable for each known boss id.
		this.setupForTemplate();

		// renderOverlay repeats this request whenever frameCounter is a multiple of 300 while the
		// template still has no meshes.
		GameServerClient.getInstance().requestBossData((short)this.templateId);
	}

	// divisor of the sprite sheet height into single frames
	private int attackTimer = 4;
	private int attackInterval = 0;
	/**
	 * Set once the death effect has been queued. Every live tick clears it, so a boss that is
	 * alive again replays the effect on its next death.
	 */
	private boolean hasSpawned = false;
	/**
	 * Dead ticks counted after the death effect. At 50 the boss is hidden; live ticks reset it to
	 * 0.
	 */
	private int deathTicks = 0;
	/**
	 * Used by bosses 6 and 13 only. It counts ticks without a target and sends them back to the
	 * waiting pose at 200.
	 */
	private int noTargetTicks = 0;
	/**
	 * True while boss 6 or 13 shows its dormant idle pose. startSkill clears it, and for boss 13
	 * it also raises the hit frame to 18 and swaps in longer attack rows.
	 */
	private boolean waitingForTarget = true;
	/**
	 * Set when a dash attack reaches its target and switches to state 2, which stops the trail
	 * effects. The return leg and playSkill clear it.
	 */
	private boolean isRetreating = false;
	/**
	 * Used by boss 34 only. It holds the target x captured on the first attacking tick, so the
	 * dash aims at a fixed point; -1 means no point is locked.
	 */
	private int lockedTargetX = -1;
	/**
	 * endSkill sets -1, startSkill sets 0 and startStrike sets 1. Only updateTimer moves it from 1
	 * to 2.
	 */
	private int skillPhase = -1;

	/**
	 * All six bounds are frameIndex values inside skill rows 12 and 13. updateTimer wraps
	 * frameIndex from the end bound back to the start bound.
	 */
	private int frameStartA;
	private int frameEndA;
	private int frameEndB;
	private int frameStartB;
	private int frameStartC;
	private int frameEndC;
	/**
	 * Created on the first locked draw of boss 67 or 27 and drawn only from the following frame
	 * on.
	 */
	private Animation effectSprite = null;

	/**
	 * True from startSkill until takeSkillPose gets past the action lock. While it is true, the
	 * charge phase keeps walking the path at speed 10.
	 */
	private boolean isSkillActive = false;
	/**
	 * Speed from before the charge, or -1 when none is stored.
	 */
	private int savedSpeed = -1;
	/**
	 * X position that the strike of skill 123 moves the boss toward.
	 */
	private int skillTargetX;
	/**
	 * Skill in progress, or -1 after endSkill. Skills 120 and 123 get extra handling in
	 * updateTimer, and skill 123 on boss 34 or skill 139 on boss 108 selects variant 1.
	 */
	private short pendingSkillId;
	/**
	 * Passed as the last argument of spawnEffectAt by bosses 20, 27, 34, 41, 42, 43, 67 and 74.
	 */
	private short skillParam;

	/**
	 * startSkill clears it, and the strike phase can move on to the finish phase only while it is
	 * true.
	 */
	public boolean canInterrupt = true;

	/**
	 * Reads one boss data block into the shared template found by its id. The block holds part
	 * frame infos, then meshes, then trailing values that are read and thrown away. An exception
	 * at any point ends the read, and whatever was assigned before it stays in the template.
	 */
	public static void loadBossData(DataInputStream dis, boolean canSaveRMS) {
		try {
			short monsterID = dis.readShort();
			Input col;
			DataInputStream reader = dis;
			try {
				// Block layout: a byte part count, then for each part a byte part index, two
				// skipped shorts, and two shorts stored as y and z. renderOverlay uses y and z as
				// the width and height of the drawn region.
				byte len = reader.readByte();
				// If no template matches the id, using it on the next line throws, and the inner
				// catch ends the read.
				col = MonsterBase.findMonsterTemplate(monsterID);
				col.images = new GameImage[len];
				col.frameInfos = new IntTriple[len];
				IntTriple frame;
				for (int i = 0; i < col.images.length; i++) {
					frame = new IntTriple();

					col.frameInfos[i] = frame;

					col.frameInfos[i].x = reader.readByte();
					reader.readShort();
					reader.readShort();
					col.frameInfos[i].y = reader.readShort();
					col.frameInfos[i].z = reader.readShort();
					// The path is built from the id and the part index. For example, id 34 with
					// part index 2 gives /mon/boss/34/34_small2.png.
					col.images[i] = GameImage
							.load((new StringBuffer("/mon/boss/")).append(monsterID).append("/").append(monsterID)
									.append("_small").append(col.frameInfos[i].x).append(".png").toString());
					// parts are fetched through the image cache when first drawn
					col.images[i] = null;

				}
				// The mesh count is a short. Each mesh then holds a byte count of vertices, each
				// with x and y shorts and a byte that renderOverlay uses as the part index.
				col.meshes = new MeshData[reader.readShort()];
				for (int i = 0; i < col.meshes.length; i++) {
					col.meshes[i] = new MeshData();
					// A count above 127 reads as negative, so the array allocation throws and the
					// read stops there.
					byte vertexCount = reader.readByte();
					col.meshes[i].vertexX = new short[vertexCount];
					col.meshes[i].vertexY = new short[vertexCount];
					col.meshes[i].flags = new byte[vertexCount];
					for (int j = 0; j < vertexCount; j++) {
						col.meshes[i].vertexX[j] = reader.readShort();
						col.meshes[i].vertexY[j] = reader.readShort();
						col.meshes[i].flags[j] = reader.readByte();
					}
				}
				// A short count of shorts, then two single bytes, are read and discarded, so the
				// block is consumed to its end.
				short skipCount = reader.readShort();
				for (int i = 0; i < skipCount; i++) {
					reader.readShort();
				}
				reader.readByte();
				reader.readByte();
				return;
			} catch (Exception e) {
				(new StringBuffer("Err load tool boss:")).append(e.toString()).toString();
				return;
			}
		} catch (Exception e) {
			(new StringBuffer("Err LoadBoss:")).append(e.toString()).toString();
		}
	}

	/**
	 * Sets size, speed and animation tables for each boss id. frameStartA/frameEndA bound the
	 * charge loop in skillPhase 0, and frameEndA/frameEndB bound the strike loop in skillPhase 1.
	 * The B and C fields do the same job for variant 1 and are set only for bosses 34 and 108.
	 */
	private void setupForTemplate() {
		// Every case builds fresh arrays for frameTable. Calling this again, as boss 13 does after
		// its wake-up attack, therefore restores rows that updateTimer has replaced, along with
		// size, speed and loop bounds.
		switch (this.templateId) {
			case 67: {
				this.specialKind = 1;
				this.width = 90;
				this.height = 55;
				// Row index is the animation state; each byte is a mesh index for one tick. State
				// 12 is the skill sequence, which enterSkillState selects for variant 0.
				byte[][] seqs = new byte[13][];
				// Row 0 is the idle loop most ids share: 20 ticks of meshes 0, 1, 2, 1 in runs of
				// five. Indices 0 to 4 stay 0 from the new array.
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				// Entries left unset stay mesh 0, so indices 0 to 2 and 10 to 12 of this row show
				// mesh 0.
				seqs[1] = new byte[20];
				seqs[1][3] = 3;
				seqs[1][4] = 3;
				seqs[1][5] = 4;
				seqs[1][6] = 4;
				seqs[1][7] = 4;
				seqs[1][8] = 3;
				seqs[1][9] = 3;
				seqs[1][13] = 5;
				seqs[1][14] = 5;
				seqs[1][15] = 6;
				seqs[1][16] = 6;
				seqs[1][17] = 6;
				seqs[1][18] = 5;
				seqs[1][19] = 5;
				seqs[2] = new byte[] { 2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2 };
				seqs[3] = new byte[] { 12, 12, 13, 13, 14, 14, 13, 13 };
				seqs[4] = new byte[] { 12, 12, 15, 15, 12, 12, 16, 16 };
				// Rows 5 to 11 are one- or two-entry rows of meshes 0 and 1.
				seqs[5] = new byte[1];
				seqs[6] = new byte[1];
				seqs[7] = new byte[1];
				seqs[8] = new byte[2];
				seqs[8][1] = 1;
				seqs[9] = new byte[1];
				seqs[10] = new byte[2];
				seqs[10][1] = 1;
				seqs[11] = new byte[2];
				seqs[11][1] = 1;
				// With the bounds below, the charge loops frameIndex 7 to 17 and the strike loops
				// 18 to 29. The finish ends at 46, three from the end of this 49-entry row.
				// Indices 37 to 39 stay mesh 0.
				seqs[12] = new byte[49];
				seqs[12][0] = 2;
				seqs[12][1] = 2;
				seqs[12][2] = 7;
				seqs[12][3] = 9;
				seqs[12][4] = 9;
				seqs[12][5] = 8;
				seqs[12][6] = 8;
				seqs[12][7] = 10;
				seqs[12][8] = 10;
				seqs[12][9] = 11;
				seqs[12][10] = 11;
				seqs[12][11] = 10;
				seqs[12][12] = 10;
				seqs[12][13] = 8;
				seqs[12][14] = 8;
				seqs[12][15] = 10;
				seqs[12][16] = 10;
				seqs[12][17] = 11;
				seqs[12][18] = 11;
				seqs[12][19] = 10;
				seqs[12][20] = 10;
				seqs[12][21] = 11;
				seqs[12][22] = 11;
				seqs[12][23] = 10;
				seqs[12][24] = 10;
				seqs[12][25] = 8;
				seqs[12][26] = 8;
				seqs[12][27] = 10;
				seqs[12][28] = 10;
				seqs[12][29] = 11;
				seqs[12][30] = 11;
				seqs[12][31] = 8;
				seqs[12][32] = 8;
				seqs[12][33] = 9;
				seqs[12][34] = 9;
				seqs[12][35] = 7;
				seqs[12][36] = 7;
				seqs[12][40] = 1;
				seqs[12][41] = 1;
				seqs[12][42] = 1;
				seqs[12][43] = 2;
				seqs[12][44] = 2;
				seqs[12][45] = 2;
				seqs[12][46] = 1;
				seqs[12][47] = 1;
				seqs[12][48] = 1;
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 7;
				this.frameEndA = 18;
				this.frameEndB = 30;
				return;
			}
			// Variant 0 runs row 12 (43 entries), with the charge looping 13 to 23 and the strike
			// 24 to 41. Variant 1 runs row 13 (31 entries), with the charge looping 4 to 21 and
			// the strike 22 to 29.
			case 34: {
				this.width = 70;
				this.height = 55;
				// Fourteen rows because state 13 is the alternate skill sequence selected when
				// variant is 1.
				byte[][] seqs = new byte[14][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				// Rows 5, 6 and 7 repeat this contents as separate arrays, so replacing or editing
				// one row leaves the others unchanged.
				seqs[1] = new byte[] { 0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4 };
				seqs[2] = new byte[] { 0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0 };
				seqs[3] = new byte[] { 18, 18, 19, 19, 20, 20, 19, 19 };
				seqs[4] = new byte[] { 18, 18, 21, 22, 22, 21 };
				seqs[5] = new byte[] { 0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4 };
				seqs[6] = new byte[] { 0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4 };
				seqs[7] = new byte[] { 0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4 };
				seqs[8] = new byte[] { 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0 };
				seqs[9] = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8 };
				seqs[10] = new byte[] { 0, 1 };
				seqs[11] = new byte[] { 0, 1 };
				seqs[12] = new byte[] { 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 12, 13, 14, 15, 13, 12,
						16, 16, 17, 17, 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0 };
				seqs[13] = new byte[] { 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10,
						10, 10, 5, 5, 6, 6, 7, 7, 8, 8 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 13;
				this.frameEndA = 24;
				this.frameEndB = 42;
				this.frameStartB = 4;
				this.frameStartC = 22;
				this.frameEndC = 30;
				return;
			}
			// In the 26-entry row 12 the charge loops 5 to 12 and the strike 13 to 21.
			case 27: {
				this.width = 70;
				this.height = 55;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				seqs[1] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
				seqs[2] = new byte[] { 7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8 };
				seqs[3] = new byte[] { 14, 14, 21, 22, 23, 24, 23, 22, 23, 24 };
				seqs[4] = new byte[] { 22, 23, 24, 23 };
				seqs[5] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
				seqs[6] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
				seqs[7] = new byte[] { 2, 2, 3, 4, 3, 2, 2, 5, 6, 5 };
				seqs[8] = new byte[] { 8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 13,
						11, 11, 12, 12 };
				seqs[9] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19,
						18, 18, 17, 16, 15 };
				seqs[10] = new byte[] { 0, 1 };
				seqs[11] = new byte[] { 0, 1 };
				seqs[12] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19,
						19, 18, 18, 17, 16, 15 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 5;
				this.frameEndA = 13;
				this.frameEndB = 22;
				return;
			}
			// Speed 3 is the highest base speed here. In the 33-entry row 12 the charge loops 7 to
			// 18 and the strike 19 to 31.
			case 20: {
				this.width = 70;
				this.height = 56;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				seqs[1] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7 };
				seqs[2] = new byte[] { 0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12 };
				seqs[3] = new byte[] { 23, 23, 24, 24, 25, 25, 24, 24 };
				seqs[4] = new byte[] { 23, 23, 26, 26, 23, 23, 27, 27 };
				seqs[5] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7 };
				seqs[6] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7 };
				seqs[7] = new byte[] { 4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7 };
				seqs[8] = new byte[] { 0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20,
						21, 21, 22, 22, 0, 0, 1, 1, 1 };
				seqs[9] = new byte[] { 17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18 };
				seqs[10] = new byte[] { 0, 1 };
				seqs[11] = new byte[] { 0, 1 };
				seqs[12] = new byte[] { 0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18, 10,
						9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 3;
				this.frameStartA = 7;
				this.frameEndA = 19;
				this.frameEndB = 32;
				return;
			}
			// updateTimer replaces rows 0, 2, 3 and 9 while boss 13 waits for a target, and this
			// case puts them back when it runs again. In the 15-entry row 12 the charge loops 4 to
			// 10 and the strike 11 to 12.
			case 13: {
				this.width = 60;
				this.height = 40;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				seqs[1] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4 };
				seqs[2] = new byte[] { 6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10 };
				seqs[3] = new byte[] { 14, 14, 15, 15, 16, 16, 15 };
				seqs[4] = new byte[] { 17, 18, 19, 18 };
				seqs[5] = new byte[] { 0, 0, 0, 1, 1, 1 };
				seqs[6] = new byte[] { 0, 0, 0, 1, 1, 1 };
				seqs[7] = new byte[] { 0, 1 };
				seqs[8] = new byte[] { 0, 1 };
				seqs[9] = new byte[] { 6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13,
						13, 13 };
				seqs[10] = new byte[] { 0, 1 };
				seqs[11] = new byte[] { 0, 1 };
				seqs[12] = new byte[] { 6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13 };
				frameTable = seqs;
				this.frameStartA = 4;
				this.frameEndA = 11;
				this.frameEndB = 13;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 1;
				return;
			}
			// Sets no idleRange or speed. In the 22-entry row 12 the charge loops 8 to 14 and the
			// strike 15 to 19.
			case 6: {
				this.width = 70;
				this.height = 85;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				seqs[1] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4 };
				seqs[2] = new byte[] { 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12,
						11, 11, 10, 10, 9, 9, 8, 8 };
				seqs[3] = new byte[] { 23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27 };
				seqs[4] = new byte[] { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 };
				seqs[5] = new byte[] { 0, 0, 0, 1, 1, 1 };
				seqs[6] = new byte[] { 0, 0, 0, 1, 1, 1 };
				seqs[7] = new byte[] { 0, 1 };
				seqs[8] = new byte[] { 0, 1 };
				seqs[9] = new byte[] { 16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22,
						22, 21, 21, 19, 19, 18, 18, 17, 17 };
				seqs[10] = new byte[] { 0, 1 };
				seqs[11] = new byte[] { 0, 1 };
				seqs[12] = new byte[] { 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8 };
				frameTable = seqs;
				this.frameStartA = 8;
				this.frameEndA = 15;
				this.frameEndB = 20;
				return;
			}
			// Its idle rows run 32 ticks. In the 26-entry row 12 the charge loops 5 to 12 and the
			// strike 13 to 20. renderOverlay holds a dead boss 41 on the last entry of its row
			// instead of looping.
			case 41: {
				this.specialKind = 3;
				this.drawBehindMap = true;
				this.width = 50;
				this.height = 180;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[32];
				seqs[0][4] = 1;
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 2;
				seqs[0][9] = 2;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 1;
				seqs[0][13] = 1;
				seqs[0][14] = 1;
				seqs[0][15] = 1;
				seqs[0][20] = 3;
				seqs[0][21] = 3;
				seqs[0][22] = 3;
				seqs[0][23] = 3;
				seqs[0][24] = 4;
				seqs[0][25] = 4;
				seqs[0][26] = 4;
				seqs[0][27] = 4;
				seqs[0][28] = 3;
				seqs[0][29] = 3;
				seqs[0][30] = 3;
				seqs[0][31] = 3;
				seqs[1] = new byte[32];
				seqs[1][4] = 1;
				seqs[1][5] = 1;
				seqs[1][6] = 1;
				seqs[1][7] = 1;
				seqs[1][8] = 2;
				seqs[1][9] = 2;
				seqs[1][10] = 2;
				seqs[1][11] = 2;
				seqs[1][12] = 1;
				seqs[1][13] = 1;
				seqs[1][14] = 1;
				seqs[1][15] = 1;
				seqs[1][20] = 3;
				seqs[1][21] = 3;
				seqs[1][22] = 3;
				seqs[1][23] = 3;
				seqs[1][24] = 4;
				seqs[1][25] = 4;
				seqs[1][26] = 4;
				seqs[1][27] = 4;
				seqs[1][28] = 3;
				seqs[1][29] = 3;
				seqs[1][30] = 3;
				seqs[1][31] = 3;
				seqs[2] = new byte[] { 16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24,
						25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21 };
				seqs[3] = new byte[] { 27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27 };
				seqs[4] = new byte[] { 37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
						51, 51, 52, 52, 52, 52, 52 };
				seqs[5] = new byte[1];
				seqs[6] = new byte[1];
				seqs[7] = new byte[1];
				seqs[8] = new byte[2];
				seqs[8][1] = 1;
				seqs[9] = new byte[1];
				seqs[10] = new byte[2];
				seqs[10][1] = 1;
				seqs[11] = new byte[2];
				seqs[11][1] = 1;
				seqs[12] = new byte[] { 14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19,
						19, 18, 18, 17, 16, 15 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 5;
				this.frameEndA = 13;
				this.frameEndB = 21;
				return;
			}
			// Bosses 42 and 43 share one setup. In the 27-entry row 12 the charge loops 8 to 14,
			// the strike loops 15 to 20, and the finish fires at 24.
			case 42:
			case 43: {
				this.specialKind = 3;
				this.width = 50;
				this.height = 70;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[32];
				seqs[0][4] = 1;
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 2;
				seqs[0][9] = 2;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 1;
				seqs[0][13] = 1;
				seqs[0][14] = 1;
				seqs[0][15] = 1;
				seqs[0][20] = 3;
				seqs[0][21] = 3;
				seqs[0][22] = 3;
				seqs[0][23] = 3;
				seqs[0][24] = 4;
				seqs[0][25] = 4;
				seqs[0][26] = 4;
				seqs[0][27] = 4;
				seqs[0][28] = 3;
				seqs[0][29] = 3;
				seqs[0][30] = 3;
				seqs[0][31] = 3;
				seqs[1] = new byte[32];
				seqs[1][4] = 1;
				seqs[1][5] = 1;
				seqs[1][6] = 1;
				seqs[1][7] = 1;
				seqs[1][8] = 2;
				seqs[1][9] = 2;
				seqs[1][10] = 2;
				seqs[1][11] = 2;
				seqs[1][12] = 1;
				seqs[1][13] = 1;
				seqs[1][14] = 1;
				seqs[1][15] = 1;
				seqs[1][20] = 3;
				seqs[1][21] = 3;
				seqs[1][22] = 3;
				seqs[1][23] = 3;
				seqs[1][24] = 4;
				seqs[1][25] = 4;
				seqs[1][26] = 4;
				seqs[1][27] = 4;
				seqs[1][28] = 3;
				seqs[1][29] = 3;
				seqs[1][30] = 3;
				seqs[1][31] = 3;
				seqs[2] = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14,
						15 };
				seqs[3] = new byte[] { 27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27 };
				seqs[4] = new byte[] { 28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35,
						34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34 };
				seqs[5] = new byte[1];
				seqs[6] = new byte[1];
				seqs[7] = new byte[1];
				seqs[8] = new byte[2];
				seqs[8][1] = 1;
				seqs[9] = new byte[1];
				seqs[10] = new byte[2];
				seqs[10][1] = 1;
				seqs[11] = new byte[2];
				seqs[11][1] = 1;
				seqs[12] = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 13, 14, 13,
						14, 13, 14, 15 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 8;
				this.frameEndA = 15;
				this.frameEndB = 21;
				return;
			}
			// In the 60-entry row 12 the charge loops 6 to 26 and the strike 27 to 42.
			case 74: {
				this.specialKind = 1;
				this.width = 70;
				this.height = 55;
				byte[][] seqs = new byte[13][];
				seqs[0] = new byte[20];
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 1;
				seqs[0][9] = 1;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[0][12] = 2;
				seqs[0][13] = 2;
				seqs[0][14] = 2;
				seqs[0][15] = 1;
				seqs[0][16] = 1;
				seqs[0][17] = 1;
				seqs[0][18] = 1;
				seqs[0][19] = 1;
				seqs[1] = new byte[16];
				seqs[1][4] = 3;
				seqs[1][5] = 3;
				seqs[1][6] = 3;
				seqs[1][7] = 3;
				seqs[1][8] = 4;
				seqs[1][9] = 4;
				seqs[1][10] = 4;
				seqs[1][11] = 4;
				seqs[1][12] = 3;
				seqs[1][13] = 3;
				seqs[1][14] = 3;
				seqs[1][15] = 3;
				seqs[2] = new byte[] { 2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10 };
				seqs[3] = new byte[] { 14, 14, 15, 15, 16, 16, 15, 15 };
				seqs[4] = new byte[] { 11, 11, 12, 12, 13, 13, 12, 12 };
				seqs[5] = new byte[1];
				seqs[6] = new byte[1];
				seqs[7] = new byte[1];
				seqs[8] = new byte[2];
				seqs[8][1] = 1;
				seqs[9] = new byte[1];
				seqs[10] = new byte[2];
				seqs[10][1] = 1;
				seqs[11] = new byte[2];
				seqs[11][1] = 1;
				seqs[12] = new byte[] { 10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2,
						2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11, 10, 10, 10, 10, 0, 0, 0, 0,
						1, 1, 1, 1, 1, 2, 2, 2 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 6;
				this.frameEndA = 27;
				this.frameEndB = 43;
				return;
			}
			// Its idle row is 12 ticks long. Variant 0 loops 6 to 22 and then 23 to 31 in the
			// 33-entry row 12. Variant 1 loops 6 to 28 and then 29 to 33 in the 35-entry row 13.
			case 108: {
				this.specialKind = 1;
				this.width = 50;
				this.height = 40;
				byte[][] seqs = new byte[14][];
				seqs[0] = new byte[12];
				seqs[0][4] = 1;
				seqs[0][5] = 1;
				seqs[0][6] = 1;
				seqs[0][7] = 1;
				seqs[0][8] = 2;
				seqs[0][9] = 2;
				seqs[0][10] = 2;
				seqs[0][11] = 2;
				seqs[1] = new byte[] { 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5 };
				seqs[2] = new byte[] { 14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17 };
				seqs[3] = new byte[] { 18, 18, 18, 18, 21, 21, 21, 21 };
				seqs[4] = new byte[] { 19, 19, 19, 20, 20, 20 };
				seqs[5] = new byte[1];
				seqs[6] = new byte[1];
				seqs[7] = new byte[1];
				seqs[8] = new byte[2];
				seqs[8][1] = 1;
				seqs[9] = new byte[1];
				seqs[10] = new byte[2];
				seqs[10][1] = 1;
				seqs[11] = new byte[2];
				seqs[11][1] = 1;
				seqs[12] = new byte[] { 3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 13, 13,
						13, 13, 13, 13, 3, 3, 3 };
				seqs[13] = new byte[] { 9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11,
						12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3 };
				frameTable = seqs;
				this.idleRange = 1 * TileMap.tileSize;
				this.speed = 2;
				this.frameStartA = 6;
				this.frameEndA = 23;
				this.frameEndB = 32;
				this.frameStartB = 6;
				this.frameStartC = 29;
				this.frameEndC = 34;
				break;
			}
			// Other ids keep the Input.framesFor table and the -1 size until the sprite-strip draw
			// path measures the image.
			default:
				break;
		}
	}

	/**
	 * Per-tick behaviour. A live boss with skillPhase -1 runs its per-id melee logic. skillPhase 0,
	 * 1 and 2 are the skill phases (charge, strike, finish) set by startSkill and startStrike. A
	 * dead boss plays its death effect once and hides after 50 more ticks.
	 */
	@Override
	public final void updateTimer() {
		// The inherited update runs before any boss logic on every tick, whether the boss is alive
		// or dead.
		super.updateTimer();
		if (!this.isDead) {
			// Live ticks reset both death counters.
			this.deathTicks = 0;
			this.hasSpawned = false;
			if (this.skillPhase != -1) {
				BossMonster self = this;
				if (self.skillPhase == 0) {
					if (self.isSkillActive) {
						// While charging, the boss keeps following its queued path and is forced
						// to speed 10 until the queue is empty.
						self.updatePath(false, false);
						if (self.savedSpeed == -1) {
							// Stores the normal speed only once per skill, so the temporary 10
							// below is not saved over it; takeSkillPose puts it back.
							self.savedSpeed = self.speed;
						}
						self.speed = 10;

						// When the path runs out, the boss stops and poses. takeSkillPose clears
						// isSkillActive only once the action lock is off, so this can repeat over
						// several ticks.
						if (self.moveQueue.size() <= 0)
							self.takeSkillPose();
					} else {
						// After the pose, the charge loop replays part of the skill row. For boss
						// 67, frameIndex 18 wraps back to 7.
						self.enterSkillState();
						int loopEnd = self.frameEndA;
						int loopStart = self.frameStartA;
						if (self.variant == 1) {
							loopEnd = self.frameStartC;
							loopStart = self.frameStartB;
						}
						if (self.frameIndex >= loopEnd)
							self.frameIndex = loopStart;
					}
					// At every frameIndex that is a multiple of 12, two effects are queued 20
					// pixels in front of the boss, 10 pixels to either side. Facing 0 at posX 100
					// puts them at 110 and 130.
					if (self.pendingSkillId == 120) {
						Creature actor = self;
						if (actor.frameIndex % 12 == 0) {
							int x = (actor.dir == 2) ? (actor.posX - 20) : (actor.posX + 20);
							WorldScreen.addSkillEffect(
									/* ID hieu ung */5, x - 10,
									actor.posY, 0, 2);
							WorldScreen.addSkillEffect(
									/* ID hieu ung */5, x + 10,
									actor.posY, 0, 0);
						}
					}
				} else if (self.skillPhase == 1) {
					// Called on every strike tick; it only changes state while the action lock is
					// off.
					self.enterSkillState();
					int loopEnd = self.frameEndB;
					int loopStart = self.frameEndA;
					if (self.variant == 1) {
						loopEnd = self.frameEndC;
						loopStart = self.frameStartC;
					}
					if (self.frameIndex >= loopEnd) {
						self.frameIndex = loopStart;
					}
					BossMonster boss = self;
					// Skill 123 cannot leave the strike phase until the boss is within 5 pixels of
					// skillTargetX. Other skills leave as soon as canInterrupt allows it.
					if (boss.canInterrupt &&
							(boss.pendingSkillId != 123 || Utils.abs(boss.skillTargetX - boss.posX) <= 5)) {
						boss.skillPhase = 2;
					}
					if (self.pendingSkillId == 123) {
						BossMonster mover = self;
						// For skill 123 the boss moves itself. Velocity is zeroed, a trail effect
						// is queued on even frames, and moveToward steps toward skillTargetX at
						// the current speed.
						mover.velX = mover.velY = 0;
						int distance = mover.skillTargetX - mover.posX;
						if (mover.frameIndex % 2 == 0) {
							if (mover.dir == 2) {
								// Hieu Ung khi di Line
								WorldScreen.addSkillEffect(5, mover.posX, mover.posY, 0, 0);
							} else if (mover.dir == 0) {
								// Hieu Ung khi di Line
								WorldScreen.addSkillEffect(5, mover.posX, mover.posY, 0, 2);
							}
						}
						mover.moveToward(mover.skillTargetX, mover.posY, 5, 50, 50, mover.speed);
						// Within 5 pixels the boss stops and turns toward skillTargetX. A target
						// of 200 with posX 197 gives facing 0.
						if (Utils.abs(distance) < 5) {
							mover.velY = mover.velX = 0;
							if (mover.skillTargetX >= mover.posX) {
								mover.setFacing(0);
							} else {
								mover.setFacing(2);
							}
						} else {
							return;
						}
					}
				} else if (self.skillPhase == 2) {
					// The finish effects fire from the third-last frame onward and reset the boss
					// to skillPhase -1. For example, with a 27-frame state 12 they fire at
					// frameIndex 24.
					if (self.frameIndex >= self.frameTable[self.state].length - 3) {
						// Bosses 42 and 43 also shake the map for 130 ticks and queue three
						// effects 10 pixels apart along the ground.
						if (self.templateId == 43 || self.templateId == 42) {
							GameCanvas.worldTileMap.shakeTicks = 130;
							WorldScreen.addSkillEffect(
									/* ID Hieu UNG */
									52, self.posX - 10,
									self.posY, 0, 0);
							WorldScreen.addSkillEffect(
									/* ID Hieu UNG */
									52, self.posX,
									self.posY, 0, 0);
							WorldScreen.addSkillEffect(
									/* ID Hieu UNG */
									52, self.posX + 10, self.posY, 0, 0);
						}
						self.endSkill();
					}
					if (self.frameIndex >= self.frameTable[self.state].length - 1) {
						self.endSkill();
					}
				}
			} else {
				// Skill phase -1 runs the per-id melee. A boss that is not busy settles on the
				// ground and usually walks its path and faces its target. Once playSkill sets
				// isBusy and attacking, the boss plays its attack row, fires fireEffects at a set
				// frame, and goes back to state 0 with resetAi when that row reaches its last
				// index.
				switch (this.templateId) {
					case 6: {
						BossMonster self = this;
						if (!self.isBusy) {
							// Row 0 is rebuilt on every idle tick. It is the standard 20-tick loop
							// while waiting, and the mesh 3 to 5 pattern once a target has been
							// seen.
							if (self.waitingForTarget) {
								self.frameTable[0] = new byte[20];
								self.frameTable[0][5] = 1;
								self.frameTable[0][6] = 1;
								self.frameTable[0][7] = 1;
								self.frameTable[0][8] = 1;
								self.frameTable[0][9] = 1;
								self.frameTable[0][10] = 2;
								self.frameTable[0][11] = 2;
								self.frameTable[0][12] = 2;
								self.frameTable[0][13] = 2;
								self.frameTable[0][14] = 2;
								self.frameTable[0][15] = 1;
								self.frameTable[0][16] = 1;
								self.frameTable[0][17] = 1;
								self.frameTable[0][18] = 1;
								self.frameTable[0][19] = 1;
							} else {
								self.frameTable[0] = new byte[] { 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4,
										4, 4 };
							}
							if (self.target != null) {
								Creature.faceEachOther(self.target, self);
								self.waitingForTarget = false;
							}
							// With no target, the boss turns round each time frameCounter is a
							// multiple of attackInterval, for example every 90 frames when the
							// interval is 90. From 200 target-less ticks onward, frameIndex and
							// the animation are reset and waiting starts again.
							if (self.target == null) {
								self.noTargetTicks++;
								if (self.noTargetTicks >= 200) {
									self.frameIndex = 0;
									self.waitingForTarget = true;
									self.resetAnim();
								} else if (self.noTargetTicks < 200 && GameCanvas.frameCounter % self.attackInterval == 0) {
									// turn around now and then while idle
									self.setFacing(self.dir == 2 ? 0 : 2);
								}
							} else {
								Creature.faceEachOther(self.target, self);
							}
							self.checkGround();
							if (self.target != null && self.target.isDead) {
								self.target = null;
							}
						} else if (self.attacking) {
							self.waitingForTarget = false;
							self.velX = 0;
							self.velY = 0;
							if (self.variant == 0) {
								if (self.state != 2)
									self.setState(2);
								if (self.frameIndex > 3) {
									WorldScreen.spawnEffect(self.pendingSlot, self, self.fireEffects);
									self.attacking = false;
								}
							} else {
								if (self.state != 9)
									self.setState(9);
								if (self.frameIndex == 4) {
									WorldScreen.spawnEffect(self.pendingSlot, self, self.fireEffects);
								}
								if (self.frameIndex == 10) {
									WorldScreen.spawnEffect(self.pendingSlot, self, self.fireEffects);
								}
								if (self.frameIndex == 16) {
									WorldScreen.spawnEffect(self.pendingSlot, self, self.fireEffects);
									self.attacking = false;
								}
							}
						} else if (self.frameIndex >= self.frameTable[self.state].length - 1) {
							self.setState(0);
							self.resetAi();
						}
					}
						break;
					// While idle these bosses only check the ground, with no path walking or
					// turning. Past frame 10 of state 2 they shake the map and fire all effects at
					// posY - height + 90, which is posY + 20 for their height of 70.
					case 42:
					case 43: {
						BossMonster self = this;
						if (!self.isBusy) {
							self.checkGround();
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								if (boss.state != 2)
									boss.setState(2);

								if (boss.frameIndex > 10) {
									GameCanvas.worldTileMap.shakeTicks = 130;
									WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, boss.posX,
											boss.posY - boss.height + 90, boss.skillParam);
									WorldScreen.addSkillEffect(
											/* ID Hieu UNG */
											52, boss.posX - 10,
											boss.posY, 0, 0);
									WorldScreen.addSkillEffect(
											/* ID Hieu UNG */
											52, boss.posX,
											boss.posY, 0, 0);
									WorldScreen.addSkillEffect(
											/* ID Hieu UNG */
											52, boss.posX + 10, boss.posY, 0, 0);
									boss.attacking = false;
								}
							} else if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
								boss.setState(0);
								boss.resetAi();
							}
						}
					}
						break;
					// Past frame 8, each even frameIndex sends only the first remaining entry and
					// removes it, which changes the list playSkill took from
					// currentAction.entries. With height 180 the spawn y is posY - 90. The attack
					// ends when the list is empty.
					case 41: {
						BossMonster self = this;
						if (!self.isBusy) {
							self.checkGround();
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								if (boss.state != 2)
									boss.setState(2);

								if (boss.frameIndex > 8) {
									// fire the queued effects one at a time
									if (boss.frameIndex % 2 == 0) {
										ObjectList single = new ObjectList();
										single.add((IndexedEntry) boss.fireEffects.get(0));
										WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, single, boss.posX,
												boss.posY - boss.height + 90, boss.skillParam);
										boss.fireEffects.removeAt(0);
									}
									if (boss.fireEffects.size() <= 0) {
										boss.attacking = false;
									}
								}
							} else if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
								boss.setState(0);
								boss.resetAi();
							}
						}
					}
						break;
					// Dash attack. The first attacking tick stores the start point in attackRange
					// and savedY. moveWithCollision then carries the boss toward the target until
					// it is within 30 pixels or the move fails. State 2 fires the effects from
					// frame 6, and after state 2 ends the boss walks back to the stored point in
					// state 1.
					case 74: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							// State 6 also gets the falling update.
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								int distance = 0;
								if (boss.target != null)
									distance = boss.target.posX - boss.posX;
								int stopX = 100;
								int stopY = 100;
								// canMove false marks the first attacking tick, and the point
								// saved here is where the return leg ends.
								if (!boss.canMove) {
									boss.canMove = true;
									boss.attackRange = boss.posX;
									boss.savedY = boss.posY;
								}
								if (boss.state != 2) {
									if (boss.target != null) {
										// With the target 25 pixels away the approach ends at
										// once. At 80 pixels the boss keeps moving unless
										// moveWithCollision reports it cannot.
										if (Utils.abs(distance) < 30
												|| !boss.moveWithCollision(boss.target.posX, boss.posY,
														boss.target.width, boss.target.height, stopX, stopY,
														boss.target.speed + 2, 5, true)) {
											boss.isRetreating = true;
											boss.velY = boss.velX = 0;
											boss.setState(2);
											boss.frameIndex = 0;
										}
									}
								} else {
									// The effect spawns 25 pixels ahead at posY - 5. Facing 0 at
									// posX 100 gives x 125, and facing 2 gives 75.
									int effectX = (boss.dir == 0) ? (25) : (-25);
									effectX = boss.posX + effectX;
									int effectY = boss.posY - 5;
									if (boss.frameIndex >= 6) {
										WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, effectX, effectY,
												boss.skillParam);
										boss.attacking = false;
										boss.canMove = false;
									}
								}
								// Trail effects are queued on even frames until the approach ends.
								if (!boss.isRetreating && boss.frameIndex % 2 == 0) {
									if (boss.dir == 2) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 0);
									} else if (boss.dir == 0) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 2);
									}
								}
							} else {
								boss.isRetreating = false;
								// The return leg waits for the last index of the attack row, then
								// switches to state 1 and allows movement.
								if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
									boss.setState(1);
									boss.canMove = true;
								}
								int distance = boss.attackRange - boss.posX;
								// The return ends when the boss is within 20 pixels or movement
								// stalls, or at once when the target is gone, and then snaps to the
								// stored spot.
								if (boss.canMove && (Utils.abs(distance) < 20 || boss.target == null
										|| !boss.moveWithCollision(boss.attackRange, boss.savedY, 1, 1, 100, 100,
												boss.target.speed + 2, 5, true))) {
									boss.posX = boss.attackRange;
									boss.posY = boss.savedY;
									boss.canMove = false;
									boss.setState(0);
									boss.resetAi();
								}
							}
						}
						self.updateStatus();
					}
						break;
					// Boss 13 has a dormant pose. While it waits with no target, its rows are
					// swapped for versions built around mesh 9, and its first attack then restores
					// the normal tables.
					case 13: {
						BossMonster self = this;
						if (!self.isBusy) {
							BossMonster boss = self;
							self.updatePath(false, false);
							boss.resolveCollision(boss.posX, boss.posY, boss.width, boss.height);
							boss.checkGround();
							if (boss.state == 6)
								boss.updateFall();
							// Rows 0 and 3 freeze on mesh 9, and rows 2 and 9 start from mesh 9
							// before the normal attack frames.
							if (boss.waitingForTarget && boss.target == null) {
								boss.frameTable[0] = new byte[] { 9 };
								boss.frameTable[3] = new byte[] { 9 };
								boss.frameTable[2] = new byte[] { 9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10,
										11, 11, 10, 10 };
								boss.frameTable[9] = new byte[] { 9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10,
										11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13 };
							}
							// Any state other than 0 ends waiting, clears the idle counter and
							// restores the standard idle row.
							if (boss.state != 0) {
								boss.waitingForTarget = false;
								boss.noTargetTicks = 0;
								boss.frameTable[0] = new byte[20];
								boss.frameTable[0][5] = 1;
								boss.frameTable[0][6] = 1;
								boss.frameTable[0][7] = 1;
								boss.frameTable[0][8] = 1;
								boss.frameTable[0][9] = 1;
								boss.frameTable[0][10] = 2;
								boss.frameTable[0][11] = 2;
								boss.frameTable[0][12] = 2;
								boss.frameTable[0][13] = 2;
								boss.frameTable[0][14] = 2;
								boss.frameTable[0][15] = 1;
								boss.frameTable[0][16] = 1;
								boss.frameTable[0][17] = 1;
								boss.frameTable[0][18] = 1;
								boss.frameTable[0][19] = 1;
							}
							if (boss.target != null) {
								if (boss.target.isDead) {
									boss.target = null;
								} else {
									Creature.faceEachOther(boss.target, boss);
								}
							} else {
								// On the 200th target-less tick, row 0 becomes a one-time sequence
								// ending on mesh 9. When that sequence ends, row 0 freezes on mesh
								// 9 and waiting starts again.
								if (++boss.noTargetTicks >= 200) {
									if (boss.noTargetTicks == 200) {
										boss.frameIndex = 0;
										boss.frameTable[0] = new byte[] { 4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9 };
									}
									if (boss.frameIndex >= boss.frameTable[0].length - 1) {
										boss.frameTable[0] = new byte[] { 9 };
										boss.waitingForTarget = true;
										boss.resetAnim();
									}
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velY = boss.velX = 0;
								if (boss.variant == 0) {
									if (boss.state != 2)
										boss.setState(2);
									// The hit frame is 8 for variant 0 and 6 for variant 1. It is
									// 18 for either while waiting, to fit the longer wake-up rows
									// set above.
									int hitFrame = 8;
									if (boss.waitingForTarget)
										hitFrame = 18;
									if (boss.frameIndex > hitFrame) {
										WorldScreen.spawnEffect(boss.pendingSlot, boss, boss.fireEffects);
										boss.attacking = false;
									}
								} else {
									if (boss.state != 9)
										boss.setState(9);
									int hitFrame = 6;
									if (boss.waitingForTarget)
										hitFrame = 18;
									if (boss.frameIndex > hitFrame) {
										WorldScreen.spawnEffect(boss.pendingSlot, boss, boss.fireEffects);
										boss.attacking = false;
									}
								}
							} else if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
								boss.setState(0);
								boss.resetAi();
								// After the attack that leaves the dormant pose, setupForTemplate
								// rebuilds every row and resets size, speed and loop bounds.
								if (boss.waitingForTarget) {
									boss.waitingForTarget = false;
									boss.setupForTemplate();
								}
							}
						}
						self.updateStatus();
						break;
					}
					// Same dash as boss 74, except the approach stops within 50 pixels and the
					// effects spawn 35 pixels ahead.
					case 67: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								int distance = 0;
								if (boss.target != null)
									distance = boss.target.posX - boss.posX;
								// These stop distances are passed to moveWithCollision for the
								// approach. The return leg passes its own literal 100s.
								int stopX = 100;
								int stopY = 100;
								if (!boss.canMove) {
									boss.canMove = true;
									boss.attackRange = boss.posX;
									boss.savedY = boss.posY;
								}
								if (boss.state != 2) {
									if (boss.target != null) {
										if (Utils.abs(distance) < 50
												|| !boss.moveWithCollision(boss.target.posX, boss.posY,
														boss.target.width, boss.target.height, stopX, stopY,
														boss.target.speed + 2, 5, true)) {
											boss.isRetreating = true;
											boss.velY = boss.velX = 0;
											boss.setState(2);
											boss.frameIndex = 0;
										}
									}
								} else {
									// With facing 0 at posX 100 the effect x is 135. With facing 2
									// it is 65.
									int effectX = (boss.dir == 0) ? (35) : (-35);
									effectX = boss.posX + effectX;
									int effectY = boss.posY - 5;
									if (boss.frameIndex >= 6) {
										WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, effectX, effectY,
												boss.skillParam);
										boss.attacking = false;
										boss.canMove = false;
									}
								}
								if (!boss.isRetreating && boss.frameIndex % 2 == 0) {
									if (boss.dir == 2) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 0);
									} else if (boss.dir == 0) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 2);
									}
								}
							} else {
								boss.isRetreating = false;
								if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
									boss.setState(1);
									boss.canMove = true;
								}
								int distance = boss.attackRange - boss.posX;
								if (boss.canMove && (Utils.abs(distance) < 20 || boss.target == null
										|| !boss.moveWithCollision(boss.attackRange, boss.savedY, 1, 1, 100, 100,
												boss.target.speed + 2, 5, true))) {
									boss.posX = boss.attackRange;
									boss.posY = boss.savedY;
									boss.canMove = false;
									boss.setState(0);
									boss.resetAi();
								}
							}
						}
						self.updateStatus();
					}
						break;
					// The attack fires only on a tick where frameIndex is exactly 8. Velocity is
					// not zeroed during the attack.
					case 108: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								if (boss.state != 2)
									boss.setState(2);
								if (boss.frameIndex == 8) {
									WorldScreen.spawnEffect(boss.pendingSlot, boss, boss.fireEffects);
									boss.attacking = false;
								}
							} else if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
								boss.setState(0);
								boss.resetAi();
							}
						}
						self.updateStatus();
					}
						break;
					// Same dash as boss 74, except the approach stops within 20 pixels, effects
					// spawn 35 pixels ahead, and they fire from frame 5.
					case 20: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								int distance = 0;
								if (boss.target != null)
									distance = boss.target.posX - boss.posX;
								int stopX = 100;
								int stopY = 100;
								if (!boss.canMove) {
									boss.canMove = true;
									boss.attackRange = boss.posX;
									boss.savedY = boss.posY;
								}
								if (boss.state != 2) {
									if (boss.target != null) {
										if (Utils.abs(distance) < 20
												|| !boss.moveWithCollision(boss.target.posX, boss.posY,
														boss.target.width, boss.target.height, stopX, stopY,
														boss.target.speed + 2, 5, true)) {
											boss.isRetreating = true;
											boss.velY = boss.velX = 0;
											boss.setState(2);
											boss.frameIndex = 0;
										}
									}
								} else {
									int effectX = (boss.dir == 0) ? (35) : (-35);
									effectX = boss.posX + effectX;
									int effectY = boss.posY - 5;
									if (boss.frameIndex >= 5) {
										WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, effectX, effectY,
												boss.skillParam);
										boss.attacking = false;
										boss.canMove = false;
									}
								}
								if (!boss.isRetreating && boss.frameIndex % 2 == 0) {
									if (boss.dir == 2) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 0);
									} else if (boss.dir == 0) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 2);
									}
								}
							} else {
								boss.isRetreating = false;
								if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
									boss.setState(1);
									boss.canMove = true;
								}
								int distance = boss.attackRange - boss.posX;
								if (boss.canMove && (Utils.abs(distance) < 20 || boss.target == null
										|| !boss.moveWithCollision(boss.attackRange, boss.savedY, 1, 1, 100, 100,
												boss.target.speed + 2, 5, true))) {
									boss.posX = boss.attackRange;
									boss.posY = boss.savedY;
									boss.canMove = false;
									boss.setState(0);
									boss.resetAi();
								}
							}
						}
						self.updateStatus();
					}
						break;
					// Same dash, with a 20-pixel stop and a 35-pixel offset. It fires from four
					// entries before the end of state 2, which is frame 12 of its 16-entry row.
					case 27: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								int distance = 0;
								if (boss.target != null)
									distance = boss.target.posX - boss.posX;
								int stopX = 100;
								int stopY = 100;
								if (!boss.canMove) {
									boss.canMove = true;
									boss.attackRange = boss.posX;
									boss.savedY = boss.posY;
								}
								if (boss.state != 2) {
									if (boss.target != null) {
										if (Utils.abs(distance) < 20
												|| !boss.moveWithCollision(boss.target.posX, boss.posY,
														boss.target.width, boss.target.height, stopX, stopY,
														boss.target.speed + 2, 5, true)) {
											boss.isRetreating = true;
											boss.velY = boss.velX = 0;
											boss.setState(2);
											boss.frameIndex = 0;
										}
									}
								} else {
									int effectX = (boss.dir == 0) ? (35) : (-35);
									effectX = boss.posX + effectX;
									int effectY = boss.posY - 5;
									if (boss.frameIndex >= boss.frameTable[boss.state].length - 4) {
										WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, effectX, effectY,
												boss.skillParam);
										boss.attacking = false;
										boss.canMove = false;
									}
								}
								if (!boss.isRetreating && boss.frameIndex % 2 == 0) {
									if (boss.dir == 2) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 0);
									} else if (boss.dir == 0) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 2);
									}
								}
							} else {
								boss.isRetreating = false;
								if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
									boss.setState(1);
									boss.canMove = true;
								}
								int distance = boss.attackRange - boss.posX;
								if (boss.canMove && (Utils.abs(distance) < 20 || boss.target == null
										|| !boss.moveWithCollision(boss.attackRange, boss.savedY, 1, 1, 100, 100,
												boss.target.speed + 2, 5, true))) {
									boss.posX = boss.attackRange;
									boss.posY = boss.savedY;
									boss.canMove = false;
									boss.setState(0);
									boss.resetAi();
								}
							}
						}
						self.updateStatus();
					}
						break;
					// The dash aims at lockedTargetX instead of the live target position. The
					// return is judged by offsetX, and the lock is cleared when the boss gets
					// back.
					case 34: {
						BossMonster self = this;
						if (!self.isBusy) {
							Creature actor = self;
							if (!self.isBusy) {
								actor.updatePath(false, false);
							}
							actor.resolveCollision(actor.posX, actor.posY, actor.width, actor.height);
							actor.checkGround();
							if (actor.state == 6) {
								actor.updateFall();
							}
							if (actor.target != null) {
								if (actor.target.isDead) {
									actor.target = null;
								} else {
									Creature.faceEachOther(actor.target, actor);
								}
							}
						} else {
							BossMonster boss = self;
							if (self.attacking) {
								boss.velX = boss.velY = 0;
								int distance = 0;
								// The lock is taken only once per attack. If there is no target
								// then, the boss neither approaches nor fires until one is locked.
								if (boss.target != null && boss.lockedTargetX == -1)
									boss.lockedTargetX = boss.target.posX;
								if (boss.lockedTargetX != -1)
									distance = boss.lockedTargetX - boss.posX;
								int stopX = 100;
								int stopY = 100;
								if (!boss.canMove) {
									boss.canMove = true;
									boss.attackRange = boss.posX;
									boss.savedY = boss.posY;
								}
								if (boss.lockedTargetX != -1) {
									if (boss.state != 2) {
										if (boss.target != null) {
											if (Utils.abs(distance) < 20
													|| !boss.moveWithCollision(boss.lockedTargetX, boss.posY,
															boss.target.width, boss.target.height, stopX, stopY,
															boss.target.speed + 2, 5, true)) {
												boss.isRetreating = true;
												boss.velY = boss.velX = 0;
												boss.setState(2);
												boss.frameIndex = 0;
											}
										}
									} else {
										int effectX = (boss.dir == 0) ? (35) : (-35);
										effectX = boss.posX + effectX;
										int effectY = boss.posY - 5;
										// During the strike the boss faces the live target, even
										// though the dash aimed at the locked x.
										if (boss.target != null) {
											if (boss.target.posX < boss.posX) {
												boss.setFacing(2);
											} else {
												boss.setFacing(0);
											}
										}
										// Fires from six entries before the end of state 2, which
										// is frame 10 of its 16-entry row.
										if (boss.frameIndex >= boss.frameTable[boss.state].length - 6) {
											WorldScreen.spawnEffectAt(-1, boss.pendingSlot, boss, boss.fireEffects, effectX,
													effectY, boss.skillParam);
											boss.attacking = false;
											boss.canMove = false;
										}
									}
								}
								if (!boss.isRetreating && boss.frameIndex % 2 == 0) {
									if (boss.dir == 2) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 0);
									} else if (boss.dir == 0) {
										// Hieu Ung khi di Line
										WorldScreen.addSkillEffect(5, boss.posX, boss.posY, 0, 2);
									}
								}
							} else {
								boss.isRetreating = false;
								// Only a boss in state 2 waits for the row's last index before it
								// may return. In any other state it may return at once.
								if (boss.state == 2) {
									if (boss.frameIndex >= boss.frameTable[boss.state].length - 1) {
										boss.setState(1);
										boss.canMove = true;
									}
								} else {
									boss.canMove = true;
								}
								// Unlike the other bosses, this check uses offsetX rather than the
								// distance to attackRange. Clearing lockedTargetX lets the next attack
								// lock a fresh position.
								if (boss.canMove
										&& (Utils.abs(boss.offsetX) < 20 || boss.target == null || !boss.moveWithCollision(boss.attackRange,
												boss.savedY, 1, 1, 100, 100, boss.target.speed + 2, 5, true))) {
									boss.posX = boss.attackRange;
									boss.posY = boss.savedY;
									boss.canMove = false;
									boss.lockedTargetX = -1;
									boss.setState(0);
									boss.resetAi();
								}
							}
						}
						self.updateStatus();
					}
						break;
					default:
						break;
				}
			}
		} else {
			// Every dead tick runs endSkill, which sets state 0 and resets the AI, and then state
			// 4 is set again.
			this.endSkill();
			this.setState(4);

			// Boss 108 plays no death effect here and is never hidden by this branch.
			if (this.templateId != 108) {
				if (!this.hasSpawned) {
					int effectType = 0;
					// Bosses 42 and 43 pass effect type 1; every other boss passes 0.
					if ((this.templateId == 42) || (this.templateId == 43)) {
						effectType = 1;
					}
					WorldScreen.addSkillEffect(
							/* ID Hieu UNG */
							120, 0,
							this.posX, this.posY, this, 0,
							/* effect Loai */effectType, 0);

					// The first dead tick only queues the effect. deathTicks counts from the next
					// tick, so the boss is hidden 50 ticks after the effect.
					this.hasSpawned = true;
					return;
				}
				if (++this.deathTicks == 50)
					this.isVisible = false;
			}
		}
	}

	// Draw Con boss
	@Override
	public final void renderOverlay(ScaledGraphics g) {
		// A hidden boss draws nothing, not even the HP bar.
		if (isVisible) {
			this.drawHpBar(g);
			// The test box is centred on posX with its bottom at posY. Width 70 at posX 100 tests
			// x from 65. forceDraw skips the test.
			if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height)
					|| this.forceDraw) {
				switch (this.templateId) {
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
						ScaledGraphics gfx = g;
						Creature actor = this;
						Input info;

						// Known ids draw from the template meshes. Each vertex places one part
						// image at posX plus its x offset, negated when facing 2, and at posY plus
						// its y offset.
						if ((info = MonsterBase.findMonsterTemplate(actor.templateId)).meshes != null) {
							int stateIndex;
							// A state with no row falls back to row 0 at frame 0.
							if ((stateIndex = actor.state) > actor.frameTable.length - 1) {
								stateIndex = 0;
								actor.frameIndex = 0;
							}
							// On reaching the row's last index, a dead boss loops to 0 but boss 41
							// holds that index. A live boss loops to 0, and a live boss in state 3
							// also returns to state 0.
							if (actor.isDead) {
								if (actor.templateId != 41) {
									if (actor.frameIndex >= actor.frameTable[stateIndex].length - 1) {
										actor.frameIndex = 0;
									}
								} else if (actor.frameIndex >= actor.frameTable[stateIndex].length - 1) {
									actor.frameIndex = actor.frameTable[stateIndex].length - 1;
								}
							} else if (actor.frameIndex >= actor.frameTable[stateIndex].length - 1) {
								actor.frameIndex = 0;
								if (actor.state == 3) {
									actor.setState(0);
								}
							}
							// Row entries are mesh indices, and vertex flags are part indices into
							// images and frameInfos.
							MeshData frame = info.meshes[actor.frameTable[stateIndex][actor.frameIndex]];
							for (int i = 0; i < frame.vertexX.length; i++) {
								IntTriple frameInfo = info.getFrameInfo(frame.flags[i]);

								int transform = 0;
								int sign = 1;
								int anchor = 20;

								// Facing 2 passes transform 2, negates the x offset and switches
								// the anchor from 20 to 24.
								if (actor.dir == 2) {
									transform = 2;
									sign = -1;
									anchor = 24;
								}

								// A missing part is looked up in the image cache by the name
								// id_part, so boss 34 part 5 uses 34_5. The lookup repeats each
								// frame until the cache returns the image, and it is drawn from
								// then on.
								if (info.images[frame.flags[i]] != null) {
									gfx.drawRegion(info.images[frame.flags[i]], 0, 0, frameInfo.y, frameInfo.z, transform,
											actor.posX + frame.vertexX[i] * sign + actor.offsetX,
											actor.posY + frame.vertexY[i] + actor.offsetY, anchor);
								} else {
									GameImage[] images = info.images;
									byte imageIdx = frame.flags[i];
									short sid = (short)actor.templateId;
									byte frameId = frame.flags[i];
									short key = sid;

									CacheEntry cache;
									if (frameId < 0) {
										cache = null;
									} else {
										String name = (new StringBuffer(String.valueOf(key))).append("_").append(frameId)
												.toString();
										cache = ImageCache.loadCachedImage((byte) 11, "", name,
												ImageCache.imageTier11);
									}

									images[imageIdx] = cache.item;
								}
							}

						} else {
							(new StringBuffer("infoMonster.frameBoss =null :")).append(actor.displayName).toString();
							if (GameCanvas.frameCounter % 300 == 0) {
								GameServerClient.getInstance().requestBossData((short)actor.templateId);
							}
						}
					}
						break;
					// Other ids draw one vertical sprite strip. The strip comes from the
					// template's firstFrame, or from the boss id when no template is found.
					default: {
						ScaledGraphics gfx = g;
						BossMonster self = this;
						Input info;

						if ((info = MonsterBase.findMonsterTemplate(self.templateId)) == null) {
							self.sprite = ImageCache.loadCachedFrame((byte) 1, (short)self.templateId,
									ImageCache.imageTier1);
						} else {
							self.sprite = ImageCache.loadCachedFrame((byte) 1, info.firstFrame,
									ImageCache.imageTier1);
						}

						int stateIndex;
						if ((stateIndex = self.state) > self.frameTable.length - 1) {
							stateIndex = 0;
							self.frameIndex = 0;
						}

						// This wraps only past the last index, so unlike the mesh path the last
						// entry is drawn.
						if (self.frameIndex > self.frameTable[stateIndex].length - 1) {
							self.frameIndex = 0;
						}

						if (self.sprite.item != null) {
							// Size follows the loaded image. A 60x200 strip with attackTimer 4
							// gives 60x50 frames, and row entry 2 draws from y 100.
							if (self.width != GameImage.widthOf(self.sprite.item.image)) {
								self.width = GameImage.widthOf(self.sprite.item.image);
							}

							if (self.height != GameImage.heightOf(self.sprite.item.image) / self.attackTimer) {
								self.height = GameImage.heightOf(self.sprite.item.image) / self.attackTimer;
							}

							self.updateDrawOffset();
							gfx.drawRegion(self.sprite.item, 0, self.frameTable[stateIndex][self.frameIndex] * self.height,
									self.width, self.height, self.dir, self.posX + self.offsetX,
									self.posY + self.offsetY, 33);
						}

					}
						break;
				}

				this.drawNameLabel(g, this.rank);
				int effectX;
				int effectY;
				BossMonster self = this;
				// While the action lock holds outside the finish phase, bosses 67 and 27 draw an
				// extra animation in front of them. The first such frame only creates it.
				if (this.isActionLocked() && self.skillPhase != 2) {
					switch (self.templateId) {
						case 67: {
							if (self.effectSprite == null) {
								self.effectSprite = new Animation(123);
							} else {
								// Boss 67 draws it 90 pixels ahead, so posX 200 facing 2 gives x
								// 110.
								effectX = self.posX + 90;
								if (self.dir == 2) {
									effectX = self.posX - 90;
								}

								effectY = self.posY - self.height / 2 + self.offsetY + 3;
								// The effect frame advances every three frameIndex steps and wraps
								// at frameCount.
								self.effectSprite.drawFrame(self.frameIndex / 3 % self.effectSprite.frameCount, effectX,
										effectY, 0, 3, g);
							}
						}
							break;
						case 27: {
							if (self.effectSprite == null) {
								self.effectSprite = new Animation(70);
							} else {
								effectX = self.posX + 35;
								if (self.dir == 2) {
									effectX = self.posX - 35;
								}

								effectY = self.posY - self.height / 2 + self.offsetY + 2;
								// Frames 1 and 2 alternate in runs of three. frameIndex % 6 from 0
								// to 2 gives 1, and from 3 to 5 gives 2.
								self.effectSprite.drawFrame(self.frameIndex % 6 > 2 ? 2 : 1, effectX, effectY, 0, 3, g);
							}
						}
							break;
						default:
							break;
					}
				}

			}
		}
	}

	// AttackBoss
	public final void playSkill(SkillCast skillInfo, ObjectList objects) {
		// Acts only when currentAction has a slot and entries. It takes the entries as
		// fireEffects, picks the variant, and for bosses 6, 13 and 20 also picks the starting
		// state. Any other id keeps its previous variant.
		BossMonster self = this;
		if (this.currentAction != null && self.currentAction.slot != null && self.currentAction.entries != null) {
			self.fireEffects = self.currentAction.entries;
			PendingAction party = self.currentAction;
			Creature actor = self;
			switch (self.templateId) {
				case 41:
				case 42:
				case 43: {
					actor.frameIndex = 0;
					actor.variant = 0;
				}
					break;
				// Boss 108 always takes variant 1 here, although its melee logic plays state 2 for
				// either variant.
				case 108: {
					actor.frameIndex = 0;
					actor.variant = 1;
				}
					break;
				case 67: {
					actor.frameIndex = 0;
					actor.variant = 0;
				}
					break;
				case 74: {
					actor.frameIndex = 0;
					actor.variant = 0;
				}
					break;
				case 6: {
					actor.frameIndex = 0;
					// slot.sourceId 0 selects variant 0 and state 2. Any other value selects
					// variant 1 and state 9.
					if (party.slot.sourceId == 0) {
						actor.setState(2);
						actor.variant = 0;
					} else {
						actor.setState(9);
						actor.variant = 1;
					}
				}
					break;
				case 13:
					actor.frameIndex = 0;
					if (party.slot.sourceId == 0) {
						actor.setState(2);
						actor.variant = 0;
					} else {
						actor.setState(9);
						actor.variant = 1;
					}
					break;
				case 20: {
					actor.frameIndex = 0;
					if (party.slot.sourceId == 0) {
						actor.setState(2);
						actor.variant = 0;
					} else {
						actor.setState(9);
						actor.variant = 1;
					}
				}
					break;
				case 27: {
					actor.frameIndex = 0;
					actor.variant = 0;
				}
					break;
				// Boss 34 only picks the variant here; its dash sets state 2 when the approach
				// ends.
				case 34: {
					actor.frameIndex = 0;
					if (party.slot.sourceId == 0) {
						actor.variant = 0;
					} else {
						actor.variant = 1;
					}
				}
					break;
				default:
					break;
			}
			// currentAction is cleared so the same pending attack is not started twice.
			self.currentAction = null;
			// These flags hand control to the busy, attacking branch of the per-id melee logic in
			// updateTimer.
			self.isBusy = true;
			self.attacking = true;
			self.isRetreating = false;
		}
	}

	// Skill Boss
	private void selectSkillState(short id) {
		this.variant = 0;
		switch (this.templateId) {
			case 34: {
				if (id == /* ID Skill */ 123) {
					this.variant = 1;
					return;
				}
			}
				break;
			case 108: {
				if (id == 139) {
					this.variant = 1;
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Picks skill state 12 or 13 for the current variant; mode -1 leaves the state as it is.
	 */
	private void enterSkillState() {
		if (!this.isActionLocked()) {
			this.selectSkillState(this.pendingSkillId);
			// Row 13 is used only by bosses 34 and 108, since they are the only ids
			// selectSkillState can give variant 1.
			if (this.variant == 0)
				this.setState(12);
			else if (this.variant == 1)
				this.setState(13);
		}
	}

	/**
	 * Starts a skill by clearing any earlier skill phase and entering the charge phase (skillPhase
	 * 0). If the path queue is already empty, the boss takes its pose at once.
	 */
	public final void startSkill(short skillId, int targetX, short param) {
		this.waitingForTarget = false;
		// While this is false, the strike phase holds and cannot reach the finish phase.
		this.canInterrupt = false;
		// endSkill runs before the new values are stored, because it clears pendingSkillId and
		// skillPhase.
		this.endSkill();
		this.isSkillActive = true;
		this.pendingSkillId = skillId;
		// The variant is set now so that takeSkillPose below can enter the right skill row.
		this.selectSkillState(skillId);
		this.skillTargetX = targetX;
		this.skillParam = param;
		this.skillPhase = 0;
		if (this.moveQueue.size() <= 0) {
			this.takeSkillPose();
		}
	}

	/**
	 * Stops the boss and turns it toward the x of the first TimedEffect, except for bosses 42 and
	 * 43. When the action lock is off, it enters the skill row, ends the charge and restores the
	 * saved speed.
	 */
	private void takeSkillPose() {
		// stop
		this.velX = 0;
		this.velY = 0;
		// Reads entry 0 of the shared TimedEffect list. An equal x leaves the facing unchanged.
		TimedEffect anchor = (TimedEffect) TimedEffect.effects.get(0);
		if (this.templateId != 42 && this.templateId != 43 && anchor != null) {
			if (this.posX > anchor.x) {
				this.setFacing(2);
			} else if (this.posX < anchor.x) {
				this.setFacing(0);
			}
		}
		if (!this.isActionLocked()) {
			this.enterSkillState();
			this.isSkillActive = false;
			// A savedSpeed of -1 means nothing was stored, for example when posing straight from
			// startSkill, and speed is left as it is.
			if (this.savedSpeed > 0) {
				this.speed = this.savedSpeed;
			}
			this.savedSpeed = -1;
		}
	}

	/**
	 * Poses and then enters the strike phase. The phase is set even if the action lock kept the
	 * pose from finishing.
	 */
	public final void startStrike() {
		this.takeSkillPose();
		this.skillPhase = 1;
	}

	/**
	 * Returns to normal behaviour: phase -1, no pending skill, idle state 0 and an AI reset.
	 * startSkill, the finish phase and every dead tick call it.
	 */
	private void endSkill() {
		this.skillPhase = -1;
		this.pendingSkillId = -1;
		this.setState(0);
		this.resetAi();
	}
}

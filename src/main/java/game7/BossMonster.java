/*
 * Drives and draws the part-built boss monsters: loadBoss reads a boss's part sizes and frame
 * layouts from a stream into the shared info returned by Monster.findInfo, the constructor and
 * initAnimation pick per-npcId frame tables and sizes, tick runs either a per-npcId attack routine
 * or a scripted skill sequence, and render builds each frame from its parts. A scripted sequence
 * is steered by faceDir: startSkill sets phase 0, fallToGround sets phase 1, tick itself may move
 * to phase 2, and updateMountMovement ends it by setting faceDir back to -1. Ordinary attacks
 * start in applyHit, which sets skillActive and attacking; tick clears attacking once the skill is
 * spawned and hands back through resetAttack when the attack row ends. Rows of sprites2 are
 * indexed by animation state, and for the part-built ids each entry is an index into the info's
 * frameData.
 */
package game7;

import java.io.DataInputStream;

public final class BossMonster extends Monster {
    /**
     * Divisor for the sheet height in the default render branch; a sheet tile 160 px tall gives
     * frames 40 px tall.
     */
    private int frameDelay = 4;
    /**
     * Period in ticks, picked by MathUtil.randomRange(50, 150) in the constructor, at which an
     * idle npcId 6 without a follower turns around; it is used as a modulus on
     * MainCanvas.frameCounter.
     */
    private int attackInterval = 0;
    /**
     * Set on the first dead tick once the death effect is added, so that effect is added once;
     * every living tick clears it again.
     */
    private boolean hurt = false;
    /**
     * Counts dead ticks after the death effect; when it reaches 50 the boss is hidden. Every
     * living tick puts it back to 0.
     */
    private int idleTicks9 = 0;
    /**
     * Idle ticks without a follower for npcIds 6 and 13; reaching 200 sends the boss back to its
     * dormant look.
     */
    private int waitTicks = 0;
    /**
     * Dormant flag: it picks the idle frames of npcId 6 and the lying-down rows of npcId 13.
     * Chasing, attacking, a state other than 0 for npcId 13, and startSkill clear it.
     */
    private boolean waiting2 = true;
    /**
     * Set when a dash stops and the strike state begins; it stops the trail effects for the rest
     * of that attack and is cleared once attacking ends or applyHit starts a new attack.
     */
    private boolean skipNext = false;
    /**
     * Follower x taken at the start of an npcId 34 attack so the dash checks against that spot
     * even if the follower moves; -1 means not yet taken.
     */
    private int targetX5 = -1;
    /**
     * Scripted row bounds: in phase 0 a frame at or past loopEnd wraps back to loopStart, and in
     * phase 1 a frame at or past attackEnd wraps back to loopEnd.
     */
    private int loopStart;
    private int loopEnd;
    private int attackEnd;
    /**
     * The same three bounds for the row picked when timed is 1; only npcIds 34 and 108 set them,
     * every other id keeps 0.
     */
    private int loopStartAlt;
    private int loopEndAlt;
    private int attackEndAlt;
    /**
     * Overlay sprite for npcIds 27 and 67, created by the first special-state render that needs
     * it.
     */
    private Sprite effect = null;
    /**
     * True from startSkill until resetAttack2 runs outside special state; while true, phase 0
     * holds attackRange at 10 and waits for movePath to empty.
     */
    private boolean recovering = false;
    /**
     * attackRange saved while phase 0 overrides it; -1 means nothing is saved.
     */
    private int savedState = -1;
    /**
     * Target x of the scripted skill; skill 123 walks toward it in phase 1 and only then may move
     * on.
     */
    private int targetPosition;
    /**
     * Skill of the running scripted sequence; updateMountMovement sets it to -1.
     */
    private short skillId3;
    /**
     * Extra value passed to GameScreen.spawnSkillAt by every dash, column and ground attack;
     * startSkill sets it.
     */
    private short skillParam;
    /**
     * While true, phase 1 moves on to phase 2 by itself; startSkill clears it.
     */
    public boolean autoAttack = true;

    /**
     * Reads one boss record. Layout: short id; byte part count; per part a byte image number, two
     * skipped shorts, then short width and short height; short frame count; per frame a byte point
     * count and per point short x, short y and byte part index; a short count of further shorts to
     * skip; two closing bytes. Any exception ends reading: each catch builds a message and
     * discards it, so the caller sees no failure and the info keeps whatever was assigned before
     * it.
     */
    public static void loadBoss(DataInputStream stream, boolean flag) {
        try {
            // The id selects the shared info through Monster.findInfo and also forms the image
            // path below.
            short bossId = stream.readShort();

            // Failures after the id has been read land in this inner catch; the outer one only
            // sees a failure reading the id.
            try {
                byte partCount = stream.readByte();
                KeyState info;
                (info = Monster.findInfo(bossId)).frameImages = new GameImage[partCount];
                info.infos = new IntTriple[partCount];

                // The loop runs over the array just allocated, so a count of zero goes straight to
                // the frames.
                for (int part = 0; part < info.frameImages.length; part++) {
                    info.infos[part] = new IntTriple();
                    // first is the image number used in the file name; second and third are the
                    // part's width and height, which render passes to drawRegion as the source
                    // region.
                    info.infos[part].first = stream.readByte();
                    // These two shorts per part are read only to keep the stream in step with the
                    // layout.
                    stream.readShort();
                    stream.readShort();
                    info.infos[part].second = stream.readShort();
                    info.infos[part].third = stream.readShort();
                    info.frameImages[part] = GameImage.load(new StringBuffer("/mon/boss/").append(bossId).append("/").append(bossId).append("_small").append(info.infos[part].first).append(".png").toString());
                    // Every image slot ends the loop null, so render fills the slots later through
                    // ImageCache.
                    info.frameImages[part] = null;
                }

                // Frame count is a signed short; each frame is a list of parts placed at offsets
                // from the boss position.
                info.frameData = new MapData[stream.readShort()];

                int index;
                for (index = 0; index < info.frameData.length; index++) {
                    info.frameData[index] = new MapData();
                    byte pointCount = stream.readByte();
                    // Three parallel arrays of pointCount entries: x offset, y offset and part
                    // index per placed part.
                    info.frameData[index].xCoords = new short[pointCount];
                    info.frameData[index].yCoords = new short[pointCount];
                    info.frameData[index].flags = new byte[pointCount];

                    for (int point = 0; point < pointCount; point++) {
                        info.frameData[index].xCoords[point] = stream.readShort();
                        info.frameData[index].yCoords[point] = stream.readShort();
                        // The part index must be below the part count, because render uses it to
                        // index both infos and frameImages.
                        info.frameData[index].flags[point] = stream.readByte();
                    }
                }

                // These shorts are consumed only so that the stream ends after this record.
                short skippedCount = stream.readShort();

                for (index = 0; index < skippedCount; index++) {
                    stream.readShort();
                }

                // Two closing bytes of the record, read and dropped.
                stream.readByte();
                stream.readByte();
            } catch (Exception e) {
                new StringBuffer("Err load tool boss:").append(e.toString()).toString();
            }
        } catch (Exception e) {
            new StringBuffer("Err LoadBoss:").append(e.toString()).toString();
        }
    }

    /**
     * Builds a boss at x, y; hp at or below 0 makes it start dead, so its first tick goes to the
     * death branch. The generic table from KeyState.loadSprites(npcClass) stays only for ids
     * initAnimation does not know; width and height start at -1 and are set by initAnimation or
     * measured in the default render branch. It ends by asking PacketSender for the boss info,
     * which render needs before it can draw any part.
     */
    public BossMonster(short npcId, int monsterId, byte subType, byte npcClass, String name, int x, int y, int maxHp, int hp, short reserved, short skillId, byte pkType) {
        super(monsterId, x, y);
        this.npcId = npcId;
        this.subType = subType;
        this.npcClass = npcClass;
        this.name = name;
        this.skillId = skillId;
        this.pathing = false;
        this.sprites2 = KeyState.loadSprites(this.npcClass);
        this.frameDelay = 4;
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        // attackRange comes from resetDelay here; initAnimation overrides it for every known id
        // except 6.
        this.attackRange = this.resetDelay();
        this.maxHpSave = maxHp;
        this.hp = hp;
        // A step of 10 px stays only for npcId 6 and unknown ids; every other known id switches to
        // one tile.
        this.stepLength = 10;
        if (this.hp > 0) {
            this.isDead = false;
        } else {
            this.isDead = true;
        }

        this.spawnOffsetX = false;
        this.spawnOffsetY = false;
        this.hitDone = false;
        this.skillActive = false;
        // timed stays -1 until an attack or scripted skill picks 0 or 1.
        this.timed = -1;
        this.pkType = pkType;
        this.attackInterval = MathUtil.randomRange(50, 150);
        this.effect = null;
        // Must run after the defaults above, since it overwrites sprites2, size, step and range
        // per id.
        this.initAnimation();
        // render draws the parts only once this info has arrived, and asks again every 300 frames
        // while it is missing.
        PacketSender.getInstance().requestInfo(this.npcId);
    }

    /**
     * Sets per-id body size, frame tables and scripted loop bounds; an unknown id changes nothing.
     * Row 4 is the death row, set on every dead tick; rows 2 and 9 are the attack rows chosen by
     * applyHit; rows 12 and 13 are the scripted rows chosen by selectAnim, and only ids 34 and 108
     * have a row 13. After an npcId 13 attack it is called again to rebuild rows the dormant logic
     * overwrote, which also resets size, range and step.
     */
    private void initAnimation() {
        switch (this.npcId) {
            case 6:
                this.height = 85;
                this.width = 70;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4},
                        {6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8},
                        {23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27},
                        {13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14},
                        {0, 0, 0, 1, 1, 1},
                        {0, 0, 0, 1, 1, 1},
                        {0, 1},
                        {0, 1},
                        {16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19, 18, 18, 17, 17},
                        {0, 1},
                        {0, 1},
                        {6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8}};
                // Row 12 has 22 entries: in phase 0 frames 8 to 14 repeat, since reaching 15 sends
                // the frame back to 8; phase 1 repeats 15 to 19; phase 2 ends the sequence at
                // frame 19, three before the end.
                this.loopStart = 8;
                this.loopEnd = 15;
                this.attackEnd = 20;
                break;
            case 13:
                this.height = 40;
                this.width = 60;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4},
                        {6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10},
                        {14, 14, 15, 15, 16, 16, 15},
                        {17, 18, 19, 18},
                        {0, 0, 0, 1, 1, 1},
                        {0, 0, 0, 1, 1, 1},
                        {0, 1},
                        {0, 1},
                        {6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13},
                        {0, 1},
                        {0, 1},
                        {6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13}};
                // Row 12 has 15 entries: phase 0 repeats 4 to 10, phase 1 repeats 11 and 12, and
                // phase 2 ends at frame 12.
                this.loopStart = 4;
                this.loopEnd = 11;
                this.attackEnd = 13;
                // One tile per step instead of the constructor's 10 px.
                this.stepLength = 1 * MapManager.TILE_SIZE;
                // The smallest range of the known ids; the dormant rows below are also specific to
                // this id.
                this.attackRange = 1;
                break;
            case 20:
                this.height = 56;
                this.width = 70;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7},
                        {0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12},
                        {23, 23, 24, 24, 25, 25, 24, 24},
                        {23, 23, 26, 26, 23, 23, 27, 27},
                        {4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7},
                        {4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7},
                        {4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7},
                        {0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 21, 21, 22, 22, 0, 0, 1, 1, 1},
                        {17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18},
                        {0, 1},
                        {0, 1},
                        {0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12}};
                // Row 12 has 33 entries: phase 0 repeats 7 to 18 and phase 1 repeats 19 to 31,
                // ending at 30 in phase 2.
                this.loopStart = 7;
                this.loopEnd = 19;
                this.attackEnd = 32;
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 3;
                break;
            case 27:
                this.height = 55;
                this.width = 70;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {2, 2, 3, 4, 3, 2, 2, 5, 6, 5},
                        {7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8},
                        {14, 14, 21, 22, 23, 24, 23, 22, 23, 24},
                        {22, 23, 24, 23},
                        {2, 2, 3, 4, 3, 2, 2, 5, 6, 5},
                        {2, 2, 3, 4, 3, 2, 2, 5, 6, 5},
                        {2, 2, 3, 4, 3, 2, 2, 5, 6, 5},
                        {8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12},
                        {14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15},
                        {0, 1},
                        {0, 1},
                        {14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Row 12 has 26 entries: phase 0 repeats 5 to 12, phase 1 repeats 13 to 21, and
                // phase 2 ends at frame 23.
                this.loopStart = 5;
                this.loopEnd = 13;
                this.attackEnd = 22;
                break;
            case 34:
                this.height = 55;
                this.width = 70;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4},
                        {0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0},
                        {18, 18, 19, 19, 20, 20, 19, 19},
                        {18, 18, 21, 22, 22, 21},
                        {0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4},
                        {0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4},
                        {0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4},
                        {0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0},
                        {5, 5, 6, 6, 7, 7, 8, 8},
                        {0, 1},
                        {0, 1},
                        {0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0},
                        {9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 5, 5, 6, 6, 7, 7, 8, 8}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Row 12 has 43 entries with phase loops 13 to 23 and 24 to 41; skill 123 switches
                // to row 13, 31 entries, with loops 4 to 21 and 22 to 29 from the alt bounds
                // below.
                this.loopStart = 13;
                this.loopEnd = 24;
                this.attackEnd = 42;
                this.loopStartAlt = 4;
                this.loopEndAlt = 22;
                this.attackEndAlt = 30;
                break;
            case 41:
                // deathType and flagH are left for the Monster code to read; this class sets them
                // only.
                this.deathType = 3;
                this.flagH = true;
                this.width = 50;
                // The 180 px height also places this boss's projectiles: tick spawns them at posY
                // - height + 90, 90 px above posY.
                this.height = 180;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3},
                        {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3},
                        {16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21},
                        {27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27},
                        {37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 51, 51, 52, 52, 52, 52, 52},
                        {0},
                        {0},
                        {0},
                        {0, 1},
                        {0},
                        {0, 1},
                        {0, 1},
                        {14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Row 12 matches npcId 27's values; phase 0 repeats 5 to 12 and phase 1 repeats 13
                // to 20.
                this.loopStart = 5;
                this.loopEnd = 13;
                this.attackEnd = 21;
                break;
            case 42:
            case 43:
                this.deathType = 3;
                this.height = 70;
                this.width = 50;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3},
                        {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3},
                        {5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15},
                        {27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27},
                        {28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34},
                        {0},
                        {0},
                        {0},
                        {0, 1},
                        {0},
                        {0, 1},
                        {0, 1},
                        {5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Row 12 has 27 entries: phase 0 repeats 8 to 14, phase 1 repeats 15 to 20, and
                // phase 2 ends at frame 24, where these two ids also add ground bursts.
                this.loopStart = 8;
                this.loopEnd = 15;
                this.attackEnd = 21;
                break;
            case 67:
                this.deathType = 1;
                this.height = 55;
                this.width = 90;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5, 5},
                        {2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2},
                        {12, 12, 13, 13, 14, 14, 13, 13},
                        {12, 12, 15, 15, 12, 12, 16, 16},
                        {0},
                        {0},
                        {0},
                        {0, 1},
                        {0},
                        {0, 1},
                        {0, 1},
                        {2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Row 12 has 49 entries: phase 0 repeats 7 to 17, phase 1 repeats 18 to 29, and
                // phase 2 ends at frame 46.
                this.loopStart = 7;
                this.loopEnd = 18;
                this.attackEnd = 30;
                break;
            case 74:
                this.deathType = 1;
                this.height = 55;
                this.width = 70;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
                        {0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3},
                        {2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10},
                        {14, 14, 15, 15, 16, 16, 15, 15},
                        {11, 11, 12, 12, 13, 13, 12, 12},
                        {0},
                        {0},
                        {0},
                        {0, 1},
                        {0},
                        {0, 1},
                        {0, 1},
                        {10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                // Phase 0 repeats frames 6 to 26 and phase 1 repeats 27 to 42 of row 12.
                this.loopStart = 6;
                this.loopEnd = 27;
                this.attackEnd = 43;
                break;
            case 108:
                this.deathType = 1;
                this.width = 50;
                this.height = 40;
                this.sprites2 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2},
                        {3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5},
                        {14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17},
                        {18, 18, 18, 18, 21, 21, 21, 21},
                        {19, 19, 19, 20, 20, 20},
                        {0},
                        {0},
                        {0},
                        {0, 1},
                        {0},
                        {0, 1},
                        {0, 1},
                        {3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 13, 13, 13, 13, 13, 13, 3, 3, 3},
                        {9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11, 12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3}};
                this.stepLength = 1 * MapManager.TILE_SIZE;
                this.attackRange = 2;
                this.loopStart = 6;
                this.loopEnd = 23;
                this.attackEnd = 32;
                // With skill 139 the row switches to 13, 35 entries: phase 0 repeats 6 to 28 and
                // phase 1 repeats 29 to 33.
                this.loopStartAlt = 6;
                this.loopEndAlt = 29;
                this.attackEndAlt = 34;
        }

    }

    /**
     * Runs once per game tick after Monster.tick. A living boss either advances a scripted
     * sequence chosen by faceDir 0, 1 or 2 or, with faceDir -1, runs its per-npcId routine: chase
     * the follower while no skill is active, then play the attack set up by applyHit, spawn the
     * skill at a set frame and hand back through resetAttack when the row ends. A dead boss ends
     * any sequence, shows row 4, adds one death effect and hides itself 50 ticks later, except
     * npcId 108, which stays visible.
     */
    public final void tick() {
        super.tick();
        if (!this.isDead) {
            // Living ticks keep both death counters at their start values, so the death branch
            // always starts from zero.
            this.idleTicks9 = 0;
            this.hurt = false;
            // a scripted skill is in progress
            if (this.faceDir != -1) {
                // Phase 0: while recovering, attackRange is held at 10 until movePath is empty and
                // resetAttack2 restores it; after that the scripted row loops between loopStart
                // and loopEnd.
                if (this.faceDir == 0) {
                    if (this.recovering) {
                        this.setFlags(false, false);
                        // The range is saved only once per sequence; without the -1 check later
                        // ticks would save the 10 written just below.
                        if (this.savedState == -1) {
                            this.savedState = this.attackRange;
                        }

                        this.attackRange = 10;
                        // An empty path ends the approach; resetAttack2 then faces the boss and,
                        // outside special state, ends recovery.
                        if (this.movePath.size() <= 0) {
                            this.resetAttack2();
                        }
                    } else {
                        this.selectAnim();
                        // The alt bounds apply only when selectAnim picked row 13, which only ids
                        // 34 and 108 can get.
                        int end = this.loopEnd;
                        int start = this.loopStart;
                        if (this.timed == 1) {
                            end = this.loopEndAlt;
                            start = this.loopStartAlt;
                        }

                        if (this.animFrame >= end) {
                            this.animFrame = start;
                        }
                    }

                    // Skill 120 adds two effects 20 px ahead on the facing side, 10 px either side
                    // of that point, whenever the frame is a multiple of 12; posX 100 facing 0
                    // gives x 110 and 130, facing 2 gives 70 and 90.
                    if (this.skillId3 == 120) {
                        if (this.animFrame % 12 == 0) {
                            int effectX = this.facing == 2 ? this.posX - 20
                                    : this.posX + 20;
                            GameScreen.addEffect(5, effectX - 10,
                                    this.posY, 0, 2);
                            GameScreen.addEffect(5, effectX + 10,
                                    this.posY, 0, 0);
                        }
                        return;
                    }
                } else if (this.faceDir == 1) {
                    this.selectAnim();
                    int end = this.attackEnd;
                    int start = this.loopEnd;
                    if (this.timed == 1) {
                        end = this.attackEndAlt;
                        start = this.loopEndAlt;
                    }

                    if (this.animFrame >= end) {
                        this.animFrame = start;
                    }

                    // Phase 2 begins only while autoAttack is set, and for skill 123 only once
                    // within 5 px of targetPosition; since startSkill clears autoAttack, this
                    // class reaches phase 2 here only after autoAttack is set again.
                    if (this.autoAttack
                            && (this.skillId3 != 123 || MathUtil
                            .abs(this.targetPosition - this.posX) <= 5)) {
                        this.faceDir = 2;
                    }

                    // Skill 123 walks the boss toward targetPosition, leaving a trail effect on
                    // even frames: variant 0 when facing 2, variant 2 when facing 0.
                    if (this.skillId3 == 123) {
                        this.velX = 0;
                        this.velY = 0;
                        // dx is taken before moveToward, so the stop test uses the position from
                        // before this tick's move.
                        int dx = this.targetPosition - this.posX;
                        if (this.animFrame % 2 == 0) {
                            if (this.facing == 2) {
                                GameScreen.addEffect(5, this.posX,
                                        this.posY, 0, 0);
                            } else {
                                if (this.facing == 0) {
                                    GameScreen.addEffect(5,
                                            this.posX, this.posY, 0, 2);
                                }
                            }
                        }

                        this.moveToward(this.targetPosition, this.posY,
                                5, 50, 50, this.attackRange);
                        // Example: target 200 and posX 190 give dx 10, so the tick returns; at
                        // posX 197 dx is 3, the boss stops and faces 0 because 200 >= 197.
                        if (MathUtil.abs(dx) >= 5) {
                            return;
                        }

                        this.velX = 0;
                        this.velY = 0;
                        if (this.targetPosition >= this.posX) {
                            this.setFacing(0);
                        } else {
                            this.setFacing(2);
                        }
                    }
                } else if (this.faceDir == 2) {
                    // Phase 2 ends the sequence three frames before the row's end; npcIds 42 and
                    // 43 first set the screen timer to 130 and add three effect-52 bursts 10 px
                    // apart.
                    if (this.animFrame >= this.sprites2[this.animState].length - 3) {
                        if (this.npcId == 43 || this.npcId == 42) {
                            MainCanvas.screen.timer = 130;
                            GameScreen.addEffect(52, this.posX - 10,
                                    this.posY, 0, 0);
                            GameScreen.addEffect(52, this.posX,
                                    this.posY, 0, 0);
                            GameScreen.addEffect(52,
                                    this.posX + 10, this.posY, 0, 0);
                        }

                        this.updateMountMovement();
                    }

                    // Tested against the row current at this point, which is row 0 when the test
                    // above has already ended the sequence.
                    if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                        this.updateMountMovement();
                    }
                }
            } else {
                // No scripted sequence: each known npcId runs its own routine; an unknown id does
                // nothing here.
                switch (this.npcId) {
                    case 6:
                        // Idle: row 0 shows frames 0 to 2 while dormant and 3 to 5 once awake;
                        // having a follower means chasing it and waking up.
                        if (!this.skillActive) {
                            if (this.waiting2) {
                                this.sprites2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                            } else {
                                this.sprites2[0] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                            }

                            if (this.followActor != null) {
                                Actor.chase(this.followActor, this);
                                this.waiting2 = false;
                            }

                            if (this.followActor == null) {
                                // Without a follower, idle ticks are counted; from 200 on the boss
                                // goes back to dormant, and before that it turns around whenever
                                // frameCounter is a multiple of attackInterval.
                                ++this.waitTicks;
                                if (this.waitTicks >= 200) {
                                    this.animFrame = 0;
                                    this.waiting2 = true;
                                    this.resetAnimation();
                                } else if (this.waitTicks < 200 && MainCanvas.frameCounter % this.attackInterval == 0) {
                                    this.setFacing(this.facing == 2 ? 0 : 2);
                                }
                            } else {
                                Actor.chase(this.followActor, this);
                            }

                            this.updateTerrainFlags();
                            // A dead follower is dropped, so the next tick counts idle ticks
                            // instead of chasing.
                            if (this.followActor != null && this.followActor.isDead) {
                                this.followActor = null;
                            }
                        } else {
                            // Attack set up by applyHit: timed 0 plays row 2 and fires one skill
                            // once past frame 3; timed 1 plays row 9 and fires at frames 4, 10 and
                            // 16, the last one ending the attack.
                            if (this.attacking) {
                                this.waiting2 = false;
                                this.velX = 0;
                                this.velY = 0;
                                if (this.timed == 0) {
                                    if (this.animState != 2) {
                                        this.setState(2);
                                    }

                                    if (this.animFrame > 3) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                        this.attacking = false;
                                    }
                                } else {
                                    if (this.animState != 9) {
                                        this.setState(9);
                                    }

                                    if (this.animFrame == 4) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                    }

                                    if (this.animFrame == 10) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                    }

                                    if (this.animFrame == 16) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                        this.attacking = false;
                                    }
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.setState(0);
                                this.resetAttack();
                            }
                        }
                        break;
                    case 13:
                        // Idle: keeps hit box and terrain flags current, walks in state 6, and
                        // manages a dormant look by rewriting rows 0, 2, 3 and 9.
                        if (!this.skillActive) {
                            this.setFlags(false, false);
                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            // While dormant with no follower, these rows start from frame 9, so an
                            // attack opens with the rising frames 9, 8, 7, 6 before the normal
                            // strike.
                            if (this.waiting2 && this.followActor == null) {
                                this.sprites2[0] = new byte[]{9};
                                this.sprites2[3] = new byte[]{9};
                                this.sprites2[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 10, 10};
                                this.sprites2[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                            }

                            // Any state other than 0 wakes the boss and restores the awake row 0.
                            if (this.animState != 0) {
                                this.waiting2 = false;
                                this.waitTicks = 0;
                                this.sprites2[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            } else {
                                // Idle ticks without a follower: at exactly 200 row 0 becomes the
                                // lie-down sequence from frame 0; when it reaches its last frame,
                                // row 0 holds frame 9 and the boss is dormant again.
                                ++this.waitTicks;
                                if (this.waitTicks >= 200) {
                                    // The equality test sets the sequence once, because waitTicks
                                    // keeps rising past 200.
                                    if (this.waitTicks == 200) {
                                        this.animFrame = 0;
                                        this.sprites2[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
                                    }

                                    // The lie-down row has 12 entries, so it is finished once
                                    // animFrame reaches 11.
                                    if (this.animFrame >= this.sprites2[0].length - 1) {
                                        this.sprites2[0] = new byte[]{9};
                                        this.waiting2 = true;
                                        this.resetAnimation();
                                    }
                                }
                            }
                        } else {
                            // Row 2 (timed 0) fires past frame 8 and row 9 (timed 1) past frame 6;
                            // each spawns one skill and ends attacking. With the awake row 2 of 12
                            // entries the skill goes out at frame 9.
                            if (this.attacking) {
                                this.waiting2 = false;
                                this.velX = 0;
                                this.velY = 0;
                                if (this.timed == 0) {
                                    if (this.animState != 2) {
                                        this.setState(2);
                                    }

                                    int fireFrame = 8;
                                    if (this.waiting2) {
                                        fireFrame = 18;
                                    }

                                    if (this.animFrame > fireFrame) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                        this.attacking = false;
                                    }
                                } else {
                                    if (this.animState != 9) {
                                        this.setState(9);
                                    }

                                    int fireFrame = 6;
                                    if (this.waiting2) {
                                        fireFrame = 18;
                                    }

                                    if (this.animFrame > fireFrame) {
                                        GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                        this.attacking = false;
                                    }
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.setState(0);
                                this.resetAttack();
                                // initAnimation rebuilds every row, undoing the dormant overrides,
                                // and also resets size, range and step to this id's values.
                                if (this.waiting2) {
                                    this.waiting2 = false;
                                    this.initAnimation();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    case 20:
                        // Idle: keeps hit box and terrain current, walks in state 6, chases a
                        // living follower and drops a dead one.
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            // Dash attack: the first attacking tick saves the start point in
                            // savedX and savedY. Outside state 2, each tick checks whether the
                            // follower is within 20 px horizontally or canReach fails; if so the
                            // boss switches to state 2 at frame 0 and the trail stops. In state 2
                            // the skill spawns from frame 5 on.
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                int dx = 0;
                                if (this.followActor != null) {
                                    dx = this.followActor.posX - this.posX;
                                }

                                // hasTarget2 marks that the start point is saved; it is cleared
                                // when the skill fires and set again for the return.
                                if (!this.hasTarget2) {
                                    this.hasTarget2 = true;
                                    this.savedX = this.posX;
                                    this.savedY = this.posY;
                                }

                                if (this.animState != 2) {
                                    if (this.followActor != null && (MathUtil.abs(dx) < 20 || !this.canReach(this.followActor.posX, this.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                        this.skipNext = true;
                                        this.velX = 0;
                                        this.velY = 0;
                                        this.setState(2);
                                        this.animFrame = 0;
                                    }
                                } else {
                                    // Spawn point 35 px ahead on the facing side and 5 px up; posX
                                    // 300 gives x 335 facing 0 and 265 facing 2.
                                    int skillX = this.posX + (this.facing == 0 ? 35 : -35);
                                    int skillY = this.posY - 5;
                                    if (this.animFrame >= 5) {
                                        GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, skillX, skillY, this.skillParam);
                                        this.attacking = false;
                                        this.hasTarget2 = false;
                                    }
                                }

                                // Trail on even frames while dashing: variant 0 when facing 2,
                                // variant 2 when facing 0.
                                if (!this.skipNext && this.animFrame % 2 == 0) {
                                    if (this.facing == 2) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
                                    } else if (this.facing == 0) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
                                    }
                                }
                            } else {
                                // After the skill: when the strike row ends, the boss switches to
                                // state 1 and the return is marked. It snaps back to the saved
                                // start once within 20 px of it or when canReach fails, then
                                // returns to state 0. If it never moved, dx is 0 and the snap
                                // comes on the tick the row ends.
                                this.skipNext = false;
                                if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                    this.setState(1);
                                    this.hasTarget2 = true;
                                }

                                int dx = this.savedX - this.posX;
                                if (this.hasTarget2 && (MathUtil.abs(dx) < 20 || !this.canReach(this.savedX, this.savedY, 1, 1, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                    this.posX = this.savedX;
                                    this.posY = this.savedY;
                                    this.hasTarget2 = false;
                                    this.setState(0);
                                    this.resetAttack();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    // Same dash pattern as npcId 20; the strike fires four frames before the row's
                    // end, frame 12 of the 16-entry row 2.
                    case 27:
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                int dx = 0;
                                if (this.followActor != null) {
                                    dx = this.followActor.posX - this.posX;
                                }

                                if (!this.hasTarget2) {
                                    this.hasTarget2 = true;
                                    this.savedX = this.posX;
                                    this.savedY = this.posY;
                                }

                                if (this.animState != 2) {
                                    if (this.followActor != null && (MathUtil.abs(dx) < 20 || !this.canReach(this.followActor.posX, this.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                        this.skipNext = true;
                                        this.velX = 0;
                                        this.velY = 0;
                                        this.setState(2);
                                        this.animFrame = 0;
                                    }
                                } else {
                                    int skillX = this.posX + (this.facing == 0 ? 35 : -35);
                                    int skillY = this.posY - 5;
                                    if (this.animFrame >= this.sprites2[this.animState].length - 4) {
                                        GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, skillX, skillY, this.skillParam);
                                        this.attacking = false;
                                        this.hasTarget2 = false;
                                    }
                                }

                                if (!this.skipNext && this.animFrame % 2 == 0) {
                                    if (this.facing == 2) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
                                    } else if (this.facing == 0) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
                                    }
                                }
                            } else {
                                this.skipNext = false;
                                if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                    this.setState(1);
                                    this.hasTarget2 = true;
                                }

                                int dx = this.savedX - this.posX;
                                if (this.hasTarget2 && (MathUtil.abs(dx) < 20 || !this.canReach(this.savedX, this.savedY, 1, 1, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                    this.posX = this.savedX;
                                    this.posY = this.savedY;
                                    this.hasTarget2 = false;
                                    this.setState(0);
                                    this.resetAttack();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    // Dash pattern as npcId 20, but the target x is fixed at the start of the
                    // attack and the boss faces the follower during the strike.
                    case 34:
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                int dx = 0;
                                // The follower x is read once per attack; later ticks keep
                                // checking against this cached value.
                                if (this.followActor != null && this.targetX5 == -1) {
                                    this.targetX5 = this.followActor.posX;
                                }

                                if (this.targetX5 != -1) {
                                    dx = this.targetX5 - this.posX;
                                }

                                if (!this.hasTarget2) {
                                    this.hasTarget2 = true;
                                    this.savedX = this.posX;
                                    this.savedY = this.posY;
                                }

                                // Until a target x is known, for example with no follower at the
                                // start, no dash or strike step runs and attacking stays set.
                                if (this.targetX5 != -1) {
                                    if (this.animState != 2) {
                                        if (this.followActor != null && (MathUtil.abs(dx) < 20 || !this.canReach(this.targetX5, this.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                            this.skipNext = true;
                                            this.velX = 0;
                                            this.velY = 0;
                                            this.setState(2);
                                            this.animFrame = 0;
                                        }
                                    } else {
                                        int skillX = this.posX + (this.facing == 0 ? 35 : -35);
                                        int skillY = this.posY - 5;
                                        if (this.followActor != null) {
                                            // Turns to face the target, the same mapping as
                                            // phase 1 in the scripted sequence.
                                            if (this.followActor.posX < this.posX) {
                                                this.setFacing(2);
                                            } else {
                                                this.setFacing(0);
                                            }
                                        }

                                        // Fires six frames before the row's end; row 2 here has 16
                                        // entries, so at frame 10.
                                        if (this.animFrame >= this.sprites2[this.animState].length - 6) {
                                            GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, skillX, skillY, this.skillParam);
                                            this.attacking = false;
                                            this.hasTarget2 = false;
                                        }
                                    }
                                }

                                if (!this.skipNext && this.animFrame % 2 == 0) {
                                    if (this.facing == 2) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
                                    } else if (this.facing == 0) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
                                    }
                                }
                            } else {
                                this.skipNext = false;
                                // Only a finished strike row leads into the return through state
                                // 1; in any other state the return is marked at once.
                                if (this.animState == 2) {
                                    if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                        this.setState(1);
                                        this.hasTarget2 = true;
                                    }
                                } else {
                                    this.hasTarget2 = true;
                                }

                                // The return test here uses the horizontal draw offset instead of
                                // the distance to the saved point, and clearing targetX5 lets the
                                // next attack cache a fresh x.
                                if (this.hasTarget2 && (MathUtil.abs(this.drawOffsetX) < 20 || !this.canReach(this.savedX, this.savedY, 1, 1, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                    this.posX = this.savedX;
                                    this.posY = this.savedY;
                                    this.hasTarget2 = false;
                                    this.targetX5 = -1;
                                    this.setState(0);
                                    this.resetAttack();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    case 41:
                        // Stationary: no chase, only terrain flags; the target list that applyHit
                        // put into moveVec is fired one entry at a time.
                        if (!this.skillActive) {
                            this.updateTerrainFlags();
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                if (this.animState != 2) {
                                    this.setState(2);
                                }

                                // Example: three queued targets fire at frames 10, 12 and 14, the
                                // first even frames past 8, and the attack ends when the list is
                                // empty.
                                if (this.animFrame > 8) {
                                    // fire one queued target every other frame
                                    if (this.animFrame % 2 == 0) {
                                        ItemList single = new ItemList();
                                        single.add((QuestEntry) this.moveVec.get(0));
                                        // Each shot starts at posY - height + 90; with height 180
                                        // that is 90 px above posY.
                                        GameScreen.spawnSkillAt(-1, this.skillTable, this, single, this.posX, this.posY - this.height + 90, this.skillParam);
                                        this.moveVec.removeAt(0);
                                    }

                                    if (this.moveVec.size() <= 0) {
                                        this.attacking = false;
                                    }
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.setState(0);
                                this.resetAttack();
                            }
                        }
                        break;
                    case 42:
                    case 43:
                        // Stationary like npcId 41; after frame 10 one skill goes to every target
                        // at once, from posY + 20 with the 70 px height.
                        if (!this.skillActive) {
                            this.updateTerrainFlags();
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                if (this.animState != 2) {
                                    this.setState(2);
                                }

                                if (this.animFrame > 10) {
                                    // Set with the three effect-52 bursts 10 px apart, the same as
                                    // at the end of this id's phase 2.
                                    MainCanvas
                                            .screen.timer = 130;
                                    GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, this.posX, this.posY - this.height + 90, this.skillParam);
                                    GameScreen.addEffect(52, this.posX - 10, this.posY, 0, 0);
                                    GameScreen.addEffect(52, this.posX, this.posY, 0, 0);
                                    GameScreen.addEffect(52, this.posX + 10, this.posY, 0, 0);
                                    this.attacking = false;
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.setState(0);
                                this.resetAttack();
                            }
                        }
                        break;
                    case 67:
                        // Same dash pattern as npcId 20, but the dash stops within 50 px of the
                        // follower and the strike fires from frame 6.
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                int dx = 0;
                                if (this.followActor != null) {
                                    dx = this.followActor.posX - this.posX;
                                }

                                if (!this.hasTarget2) {
                                    this.hasTarget2 = true;
                                    this.savedX = this.posX;
                                    this.savedY = this.posY;
                                }

                                if (this.animState != 2) {
                                    if (this.followActor != null && (MathUtil.abs(dx) < 50 || !this.canReach(this.followActor.posX, this.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                        this.skipNext = true;
                                        this.velX = 0;
                                        this.velY = 0;
                                        this.setState(2);
                                        this.animFrame = 0;
                                    }
                                } else {
                                    int skillX = this.posX + (this.facing == 0 ? 35 : -35);
                                    int skillY = this.posY - 5;
                                    if (this.animFrame >= 6) {
                                        GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, skillX, skillY, this.skillParam);
                                        this.attacking = false;
                                        this.hasTarget2 = false;
                                    }
                                }

                                if (!this.skipNext && this.animFrame % 2 == 0) {
                                    if (this.facing == 2) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
                                    } else if (this.facing == 0) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
                                    }
                                }
                            } else {
                                this.skipNext = false;
                                if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                    this.setState(1);
                                    this.hasTarget2 = true;
                                }

                                int dx = this.savedX - this.posX;
                                if (this.hasTarget2 && (MathUtil.abs(dx) < 20 || !this.canReach(this.savedX, this.savedY, 1, 1, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                    this.posX = this.savedX;
                                    this.posY = this.savedY;
                                    this.hasTarget2 = false;
                                    this.setState(0);
                                    this.resetAttack();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    case 74:
                        // Same dash pattern as npcId 20 with a 30 px stop distance, a 25 px spawn
                        // offset and a strike from frame 6.
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            if (this.attacking) {
                                this.velX = 0;
                                this.velY = 0;
                                int dx = 0;
                                if (this.followActor != null) {
                                    dx = this.followActor.posX - this.posX;
                                }

                                if (!this.hasTarget2) {
                                    this.hasTarget2 = true;
                                    this.savedX = this.posX;
                                    this.savedY = this.posY;
                                }

                                if (this.animState != 2) {
                                    if (this.followActor != null && (MathUtil.abs(dx) < 30 || !this.canReach(this.followActor.posX, this.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                        this.skipNext = true;
                                        this.velX = 0;
                                        this.velY = 0;
                                        this.setState(2);
                                        this.animFrame = 0;
                                    }
                                } else {
                                    int skillX = this.posX + (this.facing == 0 ? 25 : -25);
                                    int skillY = this.posY - 5;
                                    if (this.animFrame >= 6) {
                                        GameScreen.spawnSkillAt(-1, this.skillTable, this, this.moveVec, skillX, skillY, this.skillParam);
                                        this.attacking = false;
                                        this.hasTarget2 = false;
                                    }
                                }

                                if (!this.skipNext && this.animFrame % 2 == 0) {
                                    if (this.facing == 2) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
                                    } else if (this.facing == 0) {
                                        GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
                                    }
                                }
                            } else {
                                this.skipNext = false;
                                if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                    this.setState(1);
                                    this.hasTarget2 = true;
                                }

                                int dx = this.savedX - this.posX;
                                if (this.hasTarget2 && (MathUtil.abs(dx) < 20 || !this.canReach(this.savedX, this.savedY, 1, 1, 100, 100, this.followActor.attackRange + 2, 5, true))) {
                                    this.posX = this.savedX;
                                    this.posY = this.savedY;
                                    this.hasTarget2 = false;
                                    this.setState(0);
                                    this.resetAttack();
                                }
                            }
                        }

                        this.updateFlags();
                        break;
                    case 108:
                        // Idle as the dash bosses; the attack plays row 2 and fires one skill on
                        // frame 8, then the row runs to its last frame before state 0.
                        if (!this.skillActive) {
                            if (!this.skillActive) {
                                this.setFlags(false, false);
                            }

                            this.updateHitBox(this.posX, this.posY, this.width, this.height);
                            this.updateTerrainFlags();
                            if (this.animState == 6) {
                                this.updateWalkOnGround();
                            }

                            if (this.followActor != null) {
                                if (this.followActor.isDead) {
                                    this.followActor = null;
                                } else {
                                    Actor.chase(this.followActor, this);
                                }
                            }
                        } else {
                            if (this.attacking) {
                                if (this.animState != 2) {
                                    this.setState(2);
                                }

                                if (this.animFrame == 8) {
                                    GameScreen.spawnSkill(this.skillTable, this, this.moveVec);
                                    this.attacking = false;
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.setState(0);
                                this.resetAttack();
                            }
                        }

                        this.updateFlags();
                }

            }
        } else {
            // Dead: any scripted sequence ends, and the death row, state 4, is set on every dead
            // tick.
            this.updateMountMovement();
            this.setState(4);
            // For every id but 108, the first dead tick adds effect 120 (variant 1 for 42 and 43,
            // else 0) and the 50th tick after it hides the boss.
            if (this.npcId != 108) {
                if (!this.hurt) {
                    int effectVariant = 0;
                    if (this.npcId == 42 || this.npcId == 43) {
                        effectVariant = 1;
                    }

                    GameScreen.addEffectOnChar(120, 0, this.posX, this.posY, this, 0, effectVariant, 0);
                    this.hurt = true;
                } else {
                    ++this.idleTicks9;
                    if (this.idleTicks9 == 50) {
                        this.visible = false;
                    }
                }
            }

        }
    }

    /**
     * Draws only while visible. Projectiles come first, then the body if its box, centred on posX
     * and reaching height px above posY, is in view or forceDraw is set. Known boss ids are built
     * from parts listed in the info's frameData; other ids draw one tile of a sprite sheet.
     * drawSprite and any special-state overlay follow.
     */
    public final void render(ScaledGraphics g) {
        if (this.visible) {
            this.drawProjectiles(g);
            if (GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
                switch (this.npcId) {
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
                        KeyState info;
                        // Until the info with frameData arrives nothing is drawn for the body, and
                        // the info is requested again every 300 frames.
                        if ((info = Monster.findInfo(this.npcId)).frameData != null) {
                            int state;
                            // A state with no row falls back to row 0 from its first frame.
                            if ((state = this.animState) > this.sprites2.length - 1) {
                                state = 0;
                                this.animFrame = 0;
                            }

                            // Dead: most bosses loop the death row, while npcId 41 stops on its
                            // last frame. Alive: the frame goes back to 0 as soon as it reaches
                            // the last index, and state 3 plays once and then returns to state 0.
                            if (this.isDead) {
                                if (this.npcId != 41) {
                                    if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                        this.animFrame = 0;
                                    }
                                } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                    this.animFrame = this.sprites2[this.animState].length - 1;
                                }
                            } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                                this.animFrame = 0;
                                if (this.animState == 3) {
                                    this.setState(0);
                                }
                            }

                            // The row entry picks a frame in frameData; each point of that frame
                            // places one part.
                            MapData frame = info.frameData[this.sprites2[state][this.animFrame]];

                            for (int i = 0; i < frame.xCoords.length; ++i) {
                                IntTriple part = info.getPartInfo(frame.flags[i]);
                                int transform = 0;
                                int direction = 1;
                                int anchor = 20;
                                // Facing 2 mirrors the body: transform 2, negated x offsets and
                                // anchor 24 instead of 20. A point at x 12 with posX 100 draws at
                                // 88 mirrored and 112 otherwise, plus drawOffsetX.
                                if (this.facing == 2) {
                                    transform = 2;
                                    direction = -1;
                                    anchor = 24;
                                }

                                if (info.frameImages[frame.flags[i]] != null) {
                                    // The source region is the part's full width and height from
                                    // infos.
                                    g.drawRegion(info.frameImages[frame.flags[i]], 0, 0, part.second, part.third, transform, this.posX + frame.xCoords[i] * direction + this.drawOffsetX, this.posY + frame.yCoords[i] + this.drawOffsetY, anchor);
                                } else {
                                    // part images are fetched lazily through the image cache
                                    byte partIndex = frame.flags[i];
                                    // The cache key is npcId, an underscore and the part index,
                                    // such as 34_5; the part is left out of this frame and drawn
                                    // on a later frame once its slot holds an image.
                                    info.frameImages[partIndex] = ImageCache.loadImageNamed((byte) 11, "", new StringBuffer(String.valueOf(this.npcId)).append("_").append(partIndex).toString(), ImageCache.bossParts).target;
                                }
                            }
                        } else {
                            new StringBuffer("infoMonster.frameBoss =null :").append(this.name).toString();
                            if (MainCanvas.frameCounter % 300 == 0) {
                                PacketSender.getInstance().requestInfo(this.npcId);
                            }
                        }
                        break;
                    }
                    default: {
                        // Sprite sheet for ids without a part table: the template id from the info
                        // if there is one, else npcId.
                        KeyState templateInfo;
                        if ((templateInfo = Monster.findInfo(this.npcId)) == null) {
                            this.spriteHolder = ImageCache.loadImage((byte) 1, this.npcId, ImageCache.cache1000);
                        } else {
                            this.spriteHolder = ImageCache.loadImage((byte) 1, templateInfo.templateId, ImageCache.cache1000);
                        }

                        int state;
                        if ((state = this.animState) > this.sprites2.length - 1) {
                            state = 0;
                            this.animFrame = 0;
                        }

                        if (this.animFrame > this.sprites2[this.animState].length - 1) {
                            this.animFrame = 0;
                        }

                        // Nothing is drawn until the sheet has loaded; width and height are
                        // written only when they differ from the sheet.
                        if (this.spriteHolder.target != null) {
                            if (this.width != GameImage.tileWidthOf(this.spriteHolder.target.image)) {
                                this.width = GameImage.tileWidthOf(this.spriteHolder.target.image);
                            }

                            // Frame size comes from the sheet: the full tile width, and the tile
                            // height split into frameDelay frames.
                            if (this.height != GameImage.tileHeightOf(this.spriteHolder.target.image) / this.frameDelay) {
                                this.height = GameImage.tileHeightOf(this.spriteHolder.target.image) / this.frameDelay;
                            }

                            this.updateDisplayOffset();
                            // Source y is the row's frame number times the frame height, so with
                            // 40 px frames frame 3 starts at y 120; the facing value is passed
                            // straight as the transform.
                            g.drawRegion(this.spriteHolder.target, 0, this.sprites2[state][this.animFrame] * this.height, this.width, this.height, this.facing, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 33);
                        }
                    }
                }

                this.drawSprite(g, this.showHealthBar);
                // Special-state overlays, skipped in phase 2: npcIds 27 and 67 draw an effect
                // ahead of the boss, and the call that creates the sprite returns without drawing.
                if (this.isSpecialState() && this.faceDir != 2) {
                    switch (this.npcId) {
                        case 6:
                        case 13:
                        case 20:
                            break;
                        case 27: {
                            if (this.effect == null) {
                                this.effect = new Sprite(70);
                                return;
                            }

                            int effectX = this.posX + 35;
                            if (this.facing == 2) {
                                effectX = this.posX - 35;
                            }

                            int effectY = this.posY - this.height / 2 + this.drawOffsetY + 2;
                            // Frame 1 while animFrame % 6 is 0 to 2 and frame 2 while it is 3 to
                            // 5.
                            this.effect.drawFrame(this.animFrame % 6 > 2 ? 2 : 1, effectX, effectY, 0, 3, g);
                            break;
                        }
                        case 67: {
                            if (this.effect == null) {
                                this.effect = new Sprite(123);
                                return;
                            }

                            int effectX = this.posX + 90;
                            if (this.facing == 2) {
                                effectX = this.posX - 90;
                            }

                            int effectY = this.posY - this.height / 2 + this.drawOffsetY + 3;
                            // Each effect frame lasts three animation frames; animFrame 7 with 4
                            // effect frames gives frame 2.
                            this.effect.drawFrame(this.animFrame / 3 % this.effect.frameCount, effectX, effectY, 0, 3, g);
                            break;
                        }
                        default:
                            break;
                    }
                }

            }
        }
    }

    /**
     * Starts an ordinary attack from the pending binding in monsterTarget, which must have an
     * action and a target list; otherwise nothing changes. The target list becomes moveVec for the
     * spawn calls in tick. Per id it resets the frame and sets timed, and for 6, 13 and 20 also
     * the attack row: row 2 for action type 0, row 9 otherwise.
     */
    public final void applyHit(SkillData skill, ItemList targets) {
        if (this.monsterTarget != null && this.monsterTarget.action != null && this.monsterTarget.target != null) {
            this.moveVec = this.monsterTarget.target;
            ActionBinding binding = this.monsterTarget;
            switch (this.npcId) {
                case 6:
                    this.animFrame = 0;
                    if (binding.action.typeId == 0) {
                        this.setState(2);
                        this.timed = 0;
                    } else {
                        this.setState(9);
                        this.timed = 1;
                    }
                    break;
                case 13:
                    this.animFrame = 0;
                    if (binding.action.typeId == 0) {
                        this.setState(2);
                        this.timed = 0;
                    } else {
                        this.setState(9);
                        this.timed = 1;
                    }
                    break;
                case 20:
                    this.animFrame = 0;
                    if (binding.action.typeId == 0) {
                        this.setState(2);
                        this.timed = 0;
                    } else {
                        this.setState(9);
                        this.timed = 1;
                    }
                    break;
                case 27:
                    this.animFrame = 0;
                    this.timed = 0;
                    break;
                case 34:
                    this.animFrame = 0;
                    if (binding.action.typeId == 0) {
                        this.timed = 0;
                    } else {
                        this.timed = 1;
                    }
                    break;
                case 41:
                case 42:
                case 43:
                    this.animFrame = 0;
                    this.timed = 0;
                    break;
                case 67:
                    this.animFrame = 0;
                    this.timed = 0;
                    break;
                case 74:
                    this.animFrame = 0;
                    this.timed = 0;
                    break;
                case 108:
                    this.animFrame = 0;
                    this.timed = 1;
            }

            // Clearing the binding means each binding starts one attack; skillActive and attacking
            // hand control to the per-id attack code in tick.
            this.monsterTarget = null;
            this.skillActive = true;
            this.attacking = true;
            // Cleared so a dash boss shows its trail again in the new attack.
            this.skipNext = false;
        }
    }

    /**
     * Chooses the scripted row: timed 1, row 13, only for npcId 34 with skill 123 and npcId 108
     * with skill 139, the two ids with a row 13 and alt loop bounds; every other case gives timed
     * 0 and row 12.
     */
    private void selectAnimVariant(short skill) {
        this.timed = 0;
        switch (this.npcId) {
            case 34:
                if (skill == 123) {
                    this.timed = 1;
                    return;
                }
                break;
            case 108:
                if (skill == 139) {
                    this.timed = 1;
                }
        }

    }

    /**
     * Sets the scripted row from the current skill; in special state it does nothing and leaves
     * state and timed as they are.
     */
    private void selectAnim() {
        if (!this.isSpecialState()) {
            this.selectAnimVariant(this.skillId3);
            if (this.timed == 0) {
                this.setState(12);
            } else if (this.timed == 1) {
                this.setState(13);
            }

        }
    }

    /**
     * Begins a scripted sequence in phase 0. updateMountMovement first ends any running one and
     * sets skillId3 to -1, so the new skill has to be stored after it. recovering makes phase 0
     * hold attackRange at 10, and clearing autoAttack keeps phase 1 from moving to phase 2 by
     * itself. If movePath is already empty, resetAttack2 runs at once.
     */
    public final void startSkill(short skill, int targetX, short param) {
        this.waiting2 = false;
        this.autoAttack = false;
        this.updateMountMovement();
        this.recovering = true;
        this.skillId3 = skill;
        this.selectAnimVariant(skill);
        this.targetPosition = targetX;
        this.skillParam = param;
        this.faceDir = 0;
        if (this.movePath.size() <= 0) {
            this.resetAttack2();
        }

    }

    /**
     * Stops the boss and, except for npcIds 42 and 43, turns it toward the first entry of
     * FloatingEffect.effects; equal x keeps the facing. Outside special state it also picks the
     * scripted row, ends recovery and restores attackRange if a positive value was saved: range 2
     * is saved, held at 10 during the approach and set back to 2 here.
     */
    private void resetAttack2() {
        this.velX = 0;
        this.velY = 0;
        FloatingEffect first = (FloatingEffect) FloatingEffect.effects.get(0);
        if (this.npcId != 42 && this.npcId != 43 && first != null) {
            if (this.posX > first.posX) {
                this.setFacing(2);
            } else if (this.posX < first.posX) {
                this.setFacing(0);
            }
        }

        // In special state recovering and savedState stay as they are, so phase 0 calls this again
        // on a later tick.
        if (!this.isSpecialState()) {
            this.selectAnim();
            this.recovering = false;
            if (this.savedState > 0) {
                this.attackRange = this.savedState;
            }

            this.savedState = -1;
        }
    }

    /**
     * Moves a scripted sequence to phase 1 after the same stop, facing and restore steps that end
     * phase 0.
     */
    public final void fallToGround() {
        this.resetAttack2();
        this.faceDir = 1;
    }

    /**
     * Ends any scripted sequence: faceDir -1 sends tick back to the per-id routines, skillId3 -1
     * clears the skill, and the boss returns to state 0 through resetAttack. Called by phase 2, by
     * every dead tick and at the start of startSkill.
     */
    private void updateMountMovement() {
        this.faceDir = -1;
        this.skillId3 = -1;
        this.setState(0);
        this.resetAttack();
    }
}

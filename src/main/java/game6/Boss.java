/*
 * Runs and draws the boss monsters, whose bodies are built from per-frame lists of image parts.
 * loadBoss reads a boss's part boxes and part-placement frames from a stream into the template
 * shared by every boss with that id. The constructor sets generic defaults, lets setupAnimation
 * choose per-id sizes and frame tables, and asks the server for boss data. Each tick runs one of
 * three paths: the away sequence, a scripted sequence stepped through iconType phases by hurt and
 * onAttacked, or the per-id walking and attack logic that onEvent starts. paint maps the current
 * state and frameIndex to a template frame and draws each of its parts, fetching any missing part
 * image from the image cache.
 */
package game6;

import java.io.DataInputStream;

/**
 * A Monster whose behaviour is chosen by switches on monsterId. Ids with no case keep the BoatData
 * frame table and are drawn from one image holding stacked frames.
 */
public final class Boss extends Monster {

    /**
     * Number of frames stacked vertically in a non-boss image. paint divides the image height by
     * it, so with 4 each frame is a quarter of the image height.
     */
    private int frameScale;
    /**
     * Period, in canvas frames, of boss 6's turn-around while it waits without a target. It is set
     * once in the constructor from MathUtil.randomRange(50, 150).
     */
    private int idleDelay;
    /**
     * Set once the away effect has been queued, so the effect is added only once per away phase.
     * tick clears it when the boss is no longer away.
     */
    private boolean effectSent;
    /**
     * Counts away ticks after the effect was queued. Only the exact value 50 acts: it hides the
     * boss.
     */
    private int effectTimer2;
    /**
     * Ticks spent without a target. Bosses 6 and 13 start their reset at 200, and boss 13 clears
     * the count when its state leaves 0.
     */
    private int waitTicks;
    /**
     * Boss 6 uses this to choose between its two idle tables. Boss 13 uses it to mark the dormant
     * pose, in which its tables show frame 9.
     */
    private boolean idle2;
    /**
     * True from the tick a charge attack starts its state-2 animation. While it is false during an
     * attack, the boss emits effect 5 on every even frame.
     */
    private boolean attackPending;
    /**
     * Boss 34's target x, fixed when an attack begins and kept until the boss is back at its start
     * point. -1 means no x is locked yet.
     */
    private int lockedX;
    /**
     * frameIndex bounds inside state 12. Phase 0 loops from startFrame up to endFrame, and phase 1
     * loops from endFrame up to attackEndFrame.
     */
    private int startFrame;
    private int endFrame;
    private int attackEndFrame;
    /**
     * The same bounds for state 13, used when variant is 1. Only bosses 34 and 108 set them, and
     * only they have a row 13.
     */
    private int altStartFrame;
    private int altEndFrame;
    private int altAttackEnd;
    /**
     * Overlay sprite for bosses 27 and 67. paint creates it on the first paint that qualifies and
     * starts drawing it on the next one.
     */
    private SpriteAnimation effect;
    /**
     * Set by hurt. While it is true, phase 0 moves the boss at speed 10 until the move queue is
     * empty.
     */
    private boolean retreating;
    /**
     * moveSpeed from before the retreat boost. -1 means nothing is saved, so the speed is saved
     * only on the first retreat tick and not overwritten with 10 afterwards.
     */
    private int savedSpeed;
    /**
     * X position that action 123 walks the boss to before phase 1 may move on to phase 2.
     */
    private int targetX4;
    /**
     * Action code given by hurt. Codes 120, 123 and 139 change tick behaviour and the variant
     * choice; resetState sets it back to -1.
     */
    private short actionId;
    /**
     * Skill id passed to GameScreen.spawnSkill. It comes from hurt's last argument.
     */
    private short effectId2;
    /**
     * Must be true for phase 1 to move on to phase 2. hurt clears it.
     */
    public boolean canAttack;

    // Boss ids: 6, 13, 20, 27, 34, 41, 42, 43, 67, 74, 108
    public static void loadBoss(final DataInputStream dis, boolean b_about_dragon) {
        // Reads one boss record, and the reads must stay in this exact order: id, part count, then
        // per part a byte and four shorts, then frames with their vertices, then a counted list of
        // shorts and two bytes that are skipped. Any exception stops the read partway. The string
        // built in each catch is neither stored nor printed, so the caller gets no error and the
        // template may be left partly filled.
        try {
            short id = dis.readShort();
            try {
                // The part count is a signed byte, so it is at most 127. It sizes both the images
                // array and the boxes array, which share one index.
                int images_p = dis.readByte();
                // The template is looked up by the id just read. paint later finds the same
                // template through Monster.findTemplate(monsterId), so every boss of this id
                // shares what is loaded here.
                BoatData temp = findTemplate(id);
                temp.images = new ResourceImage[images_p];
                temp.boxes = new IntTriple[images_p];
                for (int i = 0; i < temp.images.length; i++) {
                    temp.boxes[i] = new IntTriple();
                    // x holds the part number, which is used only in the image path below. The two
                    // shorts after it are read and discarded to keep the stream in step.
                    temp.boxes[i].x = dis.readByte();
                    dis.readShort();
                    dis.readShort();
                    // y and z are the part's width and height. paint passes them as the source
                    // region size when it draws the part through template.getBox.
                    temp.boxes[i].y = dis.readShort();
                    temp.boxes[i].z = dis.readShort();
                    temp.images[i] = ResourceImage.loadImage("/mon/boss/" + id + "/" + id + "_small" + temp.boxes[i].x + ".png");
                    // Each slot ends up null. paint then fetches the part image from the image
                    // cache by name the first time the part is drawn.
                    temp.images[i] = null;
                }
                // Frame count is a short. Each frame becomes one PixelData, and boneFrames entries
                // are indices into this array.
                int nframe = dis.readShort();
                temp.pixelFrames = new PixelData[nframe];
                for (int i = 0; i < temp.pixelFrames.length; i++) {
                    temp.pixelFrames[i] = new PixelData();
                    // Each frame lists the parts it places. vertexX and vertexY are offsets from
                    // the boss position, and flags holds the part index. paint negates vertexX
                    // when the boss faces 2.
                    int info_p = dis.readByte();
                    temp.pixelFrames[i].vertexX = new short[info_p];
                    temp.pixelFrames[i].vertexY = new short[info_p];
                    temp.pixelFrames[i].flags = new byte[info_p];
                    for (int j = 0; j < info_p; j++) {
                        temp.pixelFrames[i].vertexX[j] = (short) dis.readShort();
                        temp.pixelFrames[i].vertexY[j] = (short) dis.readShort();
                        temp.pixelFrames[i].flags[j] = (byte) dis.readByte();
                    }
                }

                // animation data is read but not used
                int animation_p = dis.readShort();
                for (int i = 0; i < animation_p; i++) {
                    dis.readShort();
                }

                // The two trailing bytes are consumed so the stream ends at the close of this
                // record.
                dis.readByte();
                dis.readByte();
            } catch (Exception e1) {
                (new StringBuffer("Err load tool boss:")).append(e1.toString()).toString();
            }
        } catch (Exception e) {
            (new StringBuffer("Err LoadBoss:")).append(e.toString()).toString();
        }
    }

    /**
     * Builds a boss from server-supplied fields. The order matters. boneFrames starts as
     * BoatData's table for bodyType, and the generic defaults are set next. setupAnimation then
     * replaces the table, the size and, for most ids, detectRange and moveSpeed; ids with no case
     * there keep the defaults. The last call asks the server for this boss's data, which paint
     * also re-requests while the template has no frames.
     */
    public Boss(short boss_id, int id, byte count, byte type,
            String name, int x, int y, int hpMax, int hp, short status34,
            short effectId, byte state) {
        super(id, x, y);
        frameScale = 4;
        idleDelay = 0;
        effectSent = false;
        effectTimer2 = 0;
        waitTicks = 0;
        idle2 = true;
        attackPending = false;
        lockedX = -1;
        effect = null;
        retreating = false;
        savedSpeed = -1;
        canAttack = true;
        monsterId = boss_id;
        monsterKind = count;
        bodyType = type;
        this.name = name;
        shortVarD = effectId;
        isKnockedBack = false;
        boneFrames = BoatData.frameTable(bodyType);
        frameScale = 4;
        setFacing(0);
        // -1 sizes stay until setupAnimation sets them. For ids it does not list, paint reads them
        // from the loaded image instead.
        height = -1;
        width = -1;
        // This starting speed is overwritten by setupAnimation for every listed id except 6.
        moveSpeed = resetTimer();
        maxHp = hpMax;
        this.hp = hp;
        detectRange = 10;
        // A boss created with no hp starts away, so its first tick plays the away sequence, and
        // paint hides it 50 ticks later.
        if (hp > 0) {
            isAway = false;
        } else {
            isAway = true;
        }
        isJumping = false;
        isFlying = false;
        isClimbing = false;
        isCasting = false;
        variant = -1;

        // The last constructor argument is stored in pkType.
        this.pkType = state;
        // Random turn period for boss 6's idle behaviour. tick uses it as a modulus of
        // GameCanvas.frameCount.
        idleDelay = MathUtil.randomRange(50, 150) + 0;
        effect = null;
        setupAnimation();
        // The request goes out after setupAnimation, so the frame tables already exist when any
        // reply is handled.
        ServerCommands.getInstance().requestBossData(monsterId);
    }

    /**
     * Per-id shape of the boss. Each boneFrames row is one state's animation: entry i is the
     * template frame shown at frameIndex i, so repeating an entry holds that frame for more ticks.
     * tick uses row 0 for idle, 2 and 9 for attacks, 4 while away, and 12 or 13 for the scripted
     * phases.
     */
    private void setupAnimation() {
        switch (monsterId) {
            case 6:
                width = 70;
                height = 85;
                // byte[13][20] starts filled with zeros. After the writes below, row 0 shows frame
                // 0 for indices 0-4, frame 1 for 5-9, frame 2 for 10-14 and frame 1 again for
                // 15-19: a 20-tick 0,1,2,1 cycle.
                boneFrames = new byte[13][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;
                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;
                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;
                boneFrames[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                boneFrames[2] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
                boneFrames[3] = new byte[]{23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27};
                boneFrames[4] = new byte[]{13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14};
                boneFrames[5] = new byte[]{0, 0, 0, 1, 1, 1};
                boneFrames[6] = new byte[]{0, 0, 0, 1, 1, 1};
                boneFrames[7] = new byte[]{0, 1};
                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19, 18, 18, 17, 17};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
                // Row 12 has 22 entries. Phase 0 loops frameIndex 8 to 14, phase 1 loops 15 to 19,
                // and phase 2 resets once frameIndex reaches 19, three short of the row's end.
                startFrame = 8;
                endFrame = 15;
                attackEndFrame = 20;
                break;
            case 13:
                width = 60;
                height = 40;
                // Same 0,1,2,1 idle row as boss 6. tick rewrites rows 0, 2, 3 and 9 while idle2 is
                // set, and writes a plain idle row 0 back when the boss wakes.
                boneFrames = new byte[13][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;

                boneFrames[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                boneFrames[2] = new byte[]{6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10};
                boneFrames[3] = new byte[]{14, 14, 15, 15, 16, 16, 15};
                boneFrames[4] = new byte[]{17, 18, 19, 18};
                boneFrames[5] = new byte[]{0, 0, 0, 1, 1, 1};
                boneFrames[6] = new byte[]{0, 0, 0, 1, 1, 1};
                boneFrames[7] = new byte[]{0, 1};
                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                // Row 12 has 15 entries. Phase 0 loops 4 to 10, phase 1 loops 11 and 12, and phase
                // 2 resets from index 12.
                startFrame = 4;
                endFrame = 11;
                attackEndFrame = 13;
                // Detection reaches one tile. The same value is used for every id below.
                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 1;
                break;
            case 20:
                width = 70;
                height = 56;
                boneFrames = new byte[13][20];

                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;
                boneFrames[1] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                // attack
                boneFrames[2] = new byte[]{0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
                boneFrames[3] = new byte[]{23, 23, 24, 24, 25, 25, 24, 24};
                boneFrames[4] = new byte[]{23, 23, 26, 26, 23, 23, 27, 27};
                // Rows 5 to 7 repeat the run row 1, so those states look like running for this
                // boss.
                boneFrames[5] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                boneFrames[6] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                boneFrames[7] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                boneFrames[8] = new byte[]{0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 21, 21, 22, 22, 0, 0, 1, 1, 1};
                boneFrames[9] = new byte[]{17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{0, 0, 0,
                    11, 11, 10, 10, 15, 14, 14, 15, 16, 17,
                    17, 18, 18, 17, 17, 18, 18, 10, 9, 9,
                    10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
                // Row 12 has 33 entries. Phase 0 loops 7 to 18, phase 1 loops 19 to 31, and phase
                // 2 resets from index 30.
                startFrame = 7;
                endFrame = 19;
                attackEndFrame = 32;
                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 3;
                break;
            case 27:
                width = 70;
                height = 55;
                boneFrames = new byte[13][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;

                boneFrames[1] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                boneFrames[2] = new byte[]{7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8};
                boneFrames[3] = new byte[]{14, 14, 21, 22, 23, 24, 23, 22, 23, 24};
                boneFrames[4] = new byte[]{22, 23, 24, 23};
                boneFrames[5] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                boneFrames[6] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                boneFrames[7] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                boneFrames[8] = new byte[]{8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12};
                boneFrames[9] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
                // Row 12 has 26 entries. Phase 0 loops 5 to 12, phase 1 loops 13 to 21, and phase
                // 2 resets from index 23.
                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                startFrame = 5;
                endFrame = 13;
                attackEndFrame = 22;
                break;
            case 34:
                width = 70;
                height = 55;
                // Fourteen rows, because variant 1 (action 123) puts this boss in state 13.
                boneFrames = new byte[14][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;

                boneFrames[1] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                boneFrames[2] = new byte[]{0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0};
                boneFrames[3] = new byte[]{18, 18, 19, 19, 20, 20, 19, 19};
                boneFrames[4] = new byte[]{18, 18, 21, 22, 22, 21};
                boneFrames[5] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                boneFrames[6] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                boneFrames[7] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                boneFrames[8] = new byte[]{0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
                boneFrames[9] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12,
                    0, 0,
                    12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0,
                    12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
                boneFrames[13] = new byte[]{9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10,
                    10, 10, 5, 5, 6, 6, 7, 7, 8, 8};

                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                // Row 12 has 43 entries and row 13 has 31. Variant 0 loops 13-23 then 24-41.
                // Variant 1 loops 4-21 then 22-29. Phase 2 resets at index 40 in row 12 or 28 in
                // row 13.
                startFrame = 13;
                endFrame = 24;
                attackEndFrame = 42;

                altStartFrame = 4;
                altEndFrame = 22;
                altAttackEnd = 30;
                break;
            case 41:
                // deathType and isFrozen are set only for the ids that write them.
                deathType = 3;
                isFrozen = true;
                width = 50;
                height = 180;
                // Rows are 32 wide. Row 0 shows frame 0 for indices 0-3, the 1,2,1 pattern in
                // blocks of four for 4-15, frame 0 for 16-19, and 3,4,3 in blocks of four for
                // 20-31.
                boneFrames = new byte[13][32];
                boneFrames[0][4] = 1;
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 2;
                boneFrames[0][9] = 2;
                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 1;
                boneFrames[0][13] = 1;
                boneFrames[0][14] = 1;
                boneFrames[0][15] = 1;
                boneFrames[0][20] = 3;
                boneFrames[0][21] = 3;
                boneFrames[0][22] = 3;
                boneFrames[0][23] = 3;
                boneFrames[0][24] = 4;
                boneFrames[0][25] = 4;
                boneFrames[0][26] = 4;
                boneFrames[0][27] = 4;
                boneFrames[0][28] = 3;
                boneFrames[0][29] = 3;
                boneFrames[0][30] = 3;
                boneFrames[0][31] = 3;

                boneFrames[1] = new byte[]{
                    0, 0, 0, 0,
                    1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1,
                    0, 0, 0, 0,
                    3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
                boneFrames[2] = new byte[]{16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21};
                boneFrames[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
                // Row 4 is the away animation. paint holds this boss on the row's last entry
                // (frame 52) while away instead of looping it.
                boneFrames[4] = new byte[]{37, 37, 38, 38, 39, 39, 40, 40, 41,
                    42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
                    52, 51, 51, 52, 52, 52, 52, 52};
                boneFrames[5] = new byte[]{0};
                boneFrames[6] = new byte[]{0};
                boneFrames[7] = new byte[]{0};
                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{0};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                startFrame = 5;
                endFrame = 13;
                // Row 12 has 26 entries. Phase 0 loops 5 to 12, phase 1 loops 13 to 20, and phase
                // 2 resets from index 23.
                attackEndFrame = 21;
                break;
            case 42:
            // Bosses 42 and 43 share one layout. tick and paint treat them alike, apart from the
            // explicit checks on these two ids.
            case 43:
                deathType = 3;
                width = 50;
                height = 70;
                boneFrames = new byte[13][32];
                boneFrames[0][4] = 1;
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 2;
                boneFrames[0][9] = 2;
                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 1;
                boneFrames[0][13] = 1;
                boneFrames[0][14] = 1;
                boneFrames[0][15] = 1;
                boneFrames[0][20] = 3;
                boneFrames[0][21] = 3;
                boneFrames[0][22] = 3;
                boneFrames[0][23] = 3;
                boneFrames[0][24] = 4;
                boneFrames[0][25] = 4;
                boneFrames[0][26] = 4;
                boneFrames[0][27] = 4;
                boneFrames[0][28] = 3;
                boneFrames[0][29] = 3;
                boneFrames[0][30] = 3;
                boneFrames[0][31] = 3;

                boneFrames[1] = new byte[]{
                    0, 0, 0, 0,
                    1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1,
                    0, 0, 0, 0,
                    3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};

                boneFrames[2] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};
                boneFrames[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
                boneFrames[4] = new byte[]{28, 28, 29, 29, 30, 30, 31, 31,
                    32, 32, 33, 33, 34, 34, 35, 35, 36, 36,
                    35, 35, 34, 34, 33, 33, 32, 32, 33, 33,
                    34, 34, 35, 35, 36, 36, 35, 35, 34, 34};
                boneFrames[5] = new byte[]{0};
                boneFrames[6] = new byte[]{0};
                boneFrames[7] = new byte[]{0};

                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{0};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};
                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                // Row 12 has 27 entries. Phase 0 loops 8 to 14, phase 1 loops 15 to 20, and phase
                // 2 resets from index 24.
                startFrame = 8;
                endFrame = 15;
                attackEndFrame = 21;
                break;
            case 67:
                deathType = 1;
                width = 90;
                height = 55;
                boneFrames = new byte[13][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;
                boneFrames[1] = new byte[]{0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5, 5};
                boneFrames[2] = new byte[]{2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2};
                boneFrames[3] = new byte[]{12, 12, 13, 13, 14, 14, 13, 13};
                boneFrames[4] = new byte[]{12, 12, 15, 15, 12, 12, 16, 16};
                boneFrames[5] = new byte[]{0};
                boneFrames[6] = new byte[]{0};
                boneFrames[7] = new byte[]{0};
                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{0};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 10, 10,
                    11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7,
                    0, 0, 0,
                    1, 1, 1, 2, 2, 2, 1, 1, 1};

                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                // Row 12 has 49 entries. Phase 0 loops 7 to 17, phase 1 loops 18 to 29, and phase
                // 2 resets from index 46.
                startFrame = 7;
                endFrame = 18;
                attackEndFrame = 30;
                break;
            case 74:
                deathType = 1;
                width = 70;
                height = 55;
                boneFrames = new byte[13][20];
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 1;
                boneFrames[0][9] = 1;

                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;
                boneFrames[0][12] = 2;
                boneFrames[0][13] = 2;
                boneFrames[0][14] = 2;

                boneFrames[0][15] = 1;
                boneFrames[0][16] = 1;
                boneFrames[0][17] = 1;
                boneFrames[0][18] = 1;
                boneFrames[0][19] = 1;
                boneFrames[1] = new byte[]{0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
                boneFrames[2] = new byte[]{2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10};
                boneFrames[3] = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};
                boneFrames[4] = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
                boneFrames[5] = new byte[]{0};
                boneFrames[6] = new byte[]{0};
                boneFrames[7] = new byte[]{0};
                boneFrames[8] = new byte[]{0, 1};

                boneFrames[9] = new byte[]{0};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{
                    10, 10, 10, 10, 10, 10,
                    0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2,
                    7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11,
                    10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2};

                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                // Row 12 has 60 entries. Phase 0 loops 6 to 26, phase 1 loops 27 to 42, and phase
                // 2 resets from index 57.
                startFrame = 6;
                endFrame = 27;
                attackEndFrame = 43;
                break;
            case 108:
                deathType = 1;
                width = 50;
                height = 40;
                // Fourteen rows of 12. Row 0 shows frame 0 for indices 0-3, frame 1 for 4-7 and
                // frame 2 for 8-11. Row 13 serves variant 1, which action 139 selects.
                boneFrames = new byte[14][12];
                boneFrames[0][4] = 1;
                boneFrames[0][5] = 1;
                boneFrames[0][6] = 1;
                boneFrames[0][7] = 1;
                boneFrames[0][8] = 2;
                boneFrames[0][9] = 2;
                boneFrames[0][10] = 2;
                boneFrames[0][11] = 2;

                boneFrames[1] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5};
                boneFrames[2] = new byte[]{14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17};
                boneFrames[3] = new byte[]{18, 18, 18, 18, 21, 21, 21, 21};
                boneFrames[4] = new byte[]{19, 19, 19,
                    20, 20, 20};
                boneFrames[5] = new byte[]{0};
                boneFrames[6] = new byte[]{0};
                boneFrames[7] = new byte[]{0};
                boneFrames[8] = new byte[]{0, 1};
                boneFrames[9] = new byte[]{0};
                boneFrames[10] = new byte[]{0, 1};
                boneFrames[11] = new byte[]{0, 1};
                boneFrames[12] = new byte[]{3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7,
                    6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7,
                    13, 13, 13, 13, 13, 13, 3, 3, 3};
                boneFrames[13] = new byte[]{9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11,
                    12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3};

                detectRange = 1 * TileMap.TILE_SIZE;
                moveSpeed = 2;
                // Row 12 has 33 entries and row 13 has 35. Variant 0 loops 6-22 then 23-31, and
                // variant 1 loops 6-28 then 29-33.
                startFrame = 6;
                endFrame = 23;
                attackEndFrame = 32;
                altStartFrame = 6;
                altEndFrame = 29;
                altAttackEnd = 34;
                break;
            default:
                break;
        }
    }

    /**
     * Per-tick update after the base Monster update. The away path returns early. Any iconType
     * other than -1 runs the scripted phases and returns. Otherwise the per-id switch runs walking
     * when not casting, and the attack started by onEvent when casting.
     */
    public final void tick() {
        super.tick();
        // boss entering the map
        if (isAway) {
            // While away, any scripted sequence is cancelled each tick and the boss is held in
            // state 4.
            resetState();
            setAnim(4);
            // Boss 108 skips both the away effect and the hiding, so it stays drawn while away.
            if (monsterId != 108) {
                if (!effectSent) {
                    // Passed to addTargetedEffect: 1 for bosses 42 and 43, 0 otherwise.
                    int METul = 0;
                    if (this.monsterId == 42 || this.monsterId == 43) {
                        METul = 1;
                    }
                    GameScreen.addTargetedEffect(120, 0, posX, posY, this, 0, METul, 0);
                    effectSent = true;
                    return;
                } else {
                    // Counts ticks after the effect was queued. At exactly 50 the boss stops
                    // drawing. The counter keeps climbing after that, but no other value acts.
                    effectTimer2++;
                    if (effectTimer2 == 50) {
                        visible = false;
                    }
                }
            }
            return;
        }
        // The boss is back: clearing both fields lets a later away phase queue the effect again
        // and restart the 50-tick count.
        effectTimer2 = 0;
        effectSent = false;
        // A scripted sequence is active. hurt starts it at phase 0, onAttacked sets phase 1, phase
        // 1 moves to 2 when allowed, and resetState ends it by setting -1. The per-id switch is
        // skipped on every tick it lasts.
        if (iconType != -1) {
            if (iconType == 0) {
                if (this.retreating) {
                    this.setFlags(false, false);
                    // The speed is saved once and then boosted. For example, speed 2 is saved, the
                    // boss runs at 10, and findNearbyQuestNpcs puts 2 back.
                    if (this.savedSpeed == -1) {
                        this.savedSpeed = this.moveSpeed;
                    }
                    this.moveSpeed = 10;
                    // When the move queue is empty the retreat ends. findNearbyQuestNpcs turns the
                    // boss, picks state 12 or 13 and restores the saved speed.
                    if (moveQueue.size() <= 0) {
                        findNearbyQuestNpcs();
                    }
                } else {
                    pickIdleAnim();
                    // Keeps frameIndex inside the phase-0 window. For boss 6, frameIndex 15 jumps
                    // back to 8, so frames 8-14 of row 12 repeat.
                    int end = this.endFrame;
                    int start = this.startFrame;
                    if (this.variant == 1) {
                        end = this.altEndFrame;
                        start = this.altStartFrame;
                    }
                    if (this.frameIndex >= end) {
                        this.frameIndex = start;
                    }
                }
                // During action 120 the boss returns here on every phase-0 tick. Every 12th frame
                // it adds two effects 10 px either side of a point 20 px ahead. For example, posX
                // 100 facing 2 gives effects at 70 and 90.
                if (this.actionId == 120) {
                    if (this.frameIndex % 12 == 0) {
                        int x = this.facing == 2 ? this.posX - 20 : this.posX + 20;
                        GameScreen.addBoomEffect(5, x - 10, this.posY, 0, 2);
                        GameScreen.addBoomEffect(5, x + 10, this.posY, 0, 0);
                    }
                    return;
                }
            } else if (iconType == 1) {
                pickIdleAnim();
                // Phase 1 loops from the end of the phase-0 window up to attackEndFrame. For boss
                // 6, frameIndex 20 jumps back to 15.
                int end = this.attackEndFrame;
                int start = this.endFrame;
                if (this.variant == 1) {
                    end = this.altAttackEnd;
                    start = this.altEndFrame;
                }
                if (this.frameIndex >= end) {
                    this.frameIndex = start;
                }
                // Phase 2 needs canAttack to be true. Under action 123 the boss must also be
                // within 5 px of targetX4.
                if (this.canAttack && (this.actionId != 123 || MathUtil.abs(this.targetX4 - this.posX) <= 5)) {
                    this.iconType = 2;
                }
                // action 123 walks the boss to the target x first
                if (this.actionId == 123) {
                    this.velX = 0;
                    this.velY = 0;
                    // dx is measured before this tick's move, so the stop test uses the distance
                    // from before the step. For example, targetX4 200 and posX 197 give dx 3: the
                    // boss stops and faces 0.
                    int dx = this.targetX4 - this.posX;
                    if (this.frameIndex % 2 == 0) {
                        if (this.facing == 2) {
                            GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                        } else if (this.facing == 0) {
                            GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                        }
                    }
                    this.moveTowards(this.targetX4, this.posY, 5, 50, 50, this.moveSpeed);
                    if (MathUtil.abs(dx) >= 5) {
                        return;
                    }
                    this.velX = 0;
                    this.velY = 0;
                    // Facing 0 points toward larger x and facing 2 toward smaller x, matching how
                    // paint negates part offsets for facing 2.
                    if (this.targetX4 >= this.posX) {
                        this.setFacing(0);
                        return;
                    }
                    this.setFacing(2);
                }
            } else if (iconType == 2) {
                // Phase 2 plays state 12 or 13 and ends three entries before the row's end. For
                // example, a 22-entry row resets once frameIndex reaches 19. Bosses 42 and 43
                // first set itemPanelA.baseFrame and add three type-52 effects across their body.
                if (this.frameIndex >= this.boneFrames[this.state].length - 3) {
                    if (this.monsterId == 43 || this.monsterId == 42) {
                        GameCanvas.itemPanelA.baseFrame = 130;
                        GameScreen.addBoomEffect(52, this.posX - 10, this.posY, 0, 0);
                        GameScreen.addBoomEffect(52, this.posX, this.posY, 0, 0);
                        GameScreen.addBoomEffect(52, this.posX + 10, this.posY, 0, 0);
                    }
                    resetState();
                }
                if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                    resetState();
                }
            }
            return;
        }
        // Per-id behaviour when no scripted sequence is running. isCasting and dying2 are both set
        // by onEvent: dying2 marks an attack whose hit has not yet been spawned.
        switch (this.monsterId) {
            case 6:
                if (!this.isCasting) {
                    if (this.idle2) {
                        // Row 0 is rebuilt every tick. idle2 chooses frames 0-2 or frames 3-5,
                        // both with the same 5-tick pacing.
                        boneFrames[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                    } else {
                        boneFrames[0] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                    }
                    if (this.boundTarget != null) {
                        Actor.approachTarget(this.boundTarget, this);
                        this.idle2 = false;
                    }
                    if (this.boundTarget == null) {
                        // After 200 ticks without a target, boss 6 restarts its animation, returns
                        // to the idle2 table and calls resetBoss.
                        waitTicks++;
                        if (waitTicks >= 200) {
                            this.frameIndex = 0;
                            this.idle2 = true;
                            resetBoss();
                        } else if (waitTicks < 200) {
                            // Before that, the boss turns around whenever frameCount is a multiple
                            // of idleDelay. For example, with idleDelay 80 it turns at frames 80,
                            // 160 and so on.
                            if (GameCanvas.frameCount % idleDelay == 0) {
                                // turn around now and then while idle
                                this.setFacing(this.facing == 2 ? 0 : 2);
                            }
                        }
                    } else {
                        Actor.approachTarget(this.boundTarget, this);
                    }
                    // A target that has gone away is dropped after updateTarget, so the next tick
                    // counts waitTicks again.
                    this.updateTarget();
                    if (this.boundTarget != null
                            && this.boundTarget.isAway) {
                        this.boundTarget = null;
                    }
                    break;
                }
                if (this.dying2) {
                    this.idle2 = false;
                    this.velX = 0;
                    this.velY = 0;
                    // The variant set by onEvent chooses the attack. Variant 0 plays state 2 and
                    // spawns one hit once frameIndex passes 3.
                    if (this.variant == 0) {
                        if (this.state != 2) {
                            this.setAnim(2);
                        }
                        if (this.frameIndex > 3) {
                            GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                            this.dying2 = false;
                        }
                    } else {
                        if (this.state != 9) {
                            this.setAnim(9);
                        }
                        // Variant 1 plays state 9 and spawns three hits, at frames 4, 10 and 16.
                        // The last of these ends the attack.
                        if (this.frameIndex == 4) {
                            GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                        }
                        if (this.frameIndex == 10) {
                            GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                        }
                        if (this.frameIndex == 16) {
                            GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                            this.dying2 = false;
                        }
                    }
                } else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                    this.setAnim(0);
                    this.resetFrame();
                }
                break;
            case 13:
                if (!this.isCasting) {
                    this.setFlags(false, false);
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    // Dormant pose with no target: idle and state 3 show frame 9 alone. Rows 2 and
                    // 9 get a prefix that runs from frame 9 down to frame 4 before attacking.
                    if (idle2 && boundTarget == null) {
                        this.boneFrames[0] = new byte[]{9};
                        this.boneFrames[3] = new byte[]{9};
                        boneFrames[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 10, 10};
                        boneFrames[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 12, 12,
                            11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                    }
                    // Any state other than 0 wakes the boss: the wait count restarts and row 0
                    // becomes the normal 0,1,2,1 idle.
                    if (this.state != 0) {
                        this.idle2 = false;
                        this.waitTicks = 0;
                        this.boneFrames[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    } else {
                        waitTicks++;
                        if (this.waitTicks >= 200) {
                            // At exactly 200 ticks row 0 becomes a 12-entry closing sequence
                            // ending at frame 9. When frameIndex reaches index 11 the boss goes
                            // dormant and calls resetBoss.
                            if (waitTicks == 200) {
                                this.frameIndex = 0;
                                this.boneFrames[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
                            }
                            if (this.frameIndex >= this.boneFrames[0].length - 1) {
                                this.boneFrames[0] = new byte[]{9};
                                this.idle2 = true;
                                resetBoss();
                            }
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.idle2 = false;
                        this.velX = 0;
                        this.velY = 0;

                        // The hit spawns once frameIndex passes 8 (variant 0, state 2) or 6
                        // (variant 1, state 9).
                        if (this.variant == 0) {
                            if (this.state != 2) {
                                this.setAnim(2);
                            }
                            int frame = 8;
                            if (this.idle2 == true) {
                                frame = 18;
                            }
                            if (this.frameIndex > frame) {
                                GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                                this.dying2 = false;
                            }
                        } else {
                            if (this.state != 9) {
                                this.setAnim(9);
                            }
                            int frame = 6;
                            if (this.idle2 == true) {
                                frame = 18;
                            }
                            if (this.frameIndex > frame) {
                                GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                                this.dying2 = false;
                            }
                        }
                    } else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                        this.setAnim(0);
                        this.resetFrame();
                        if (this.idle2 == true) {
                            this.idle2 = false;
                            setupAnimation();
                        }
                    }
                }
                // Runs after both the walking and the attack branch, on every tick that reaches
                // this case.
                this.updateEffects();
                break;

            case 20:
                // Charge attack, shared in shape by bosses 20, 27, 34, 67 and 74. The boss records
                // its start point, runs toward the target, plays state 2 when close enough, spawns
                // the skill ahead of itself, then runs back and snaps to the start point.
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;
                        int dx = 0;
                        if (this.boundTarget != null) {
                            dx = this.boundTarget.posX - this.posX;
                        }
                        // moving marks a charge in progress. The start point is saved only on the
                        // first attacking tick, so the return leg goes back to where the charge
                        // began.
                        if (!this.moving) {
                            // remember where the attack started
                            this.moving = true;
                            this.savedX = this.posX;
                            this.savedY = this.posY;
                        }

                        if (this.state != 2) {
                            // The attack animation starts when the target is within 20 px, or when
                            // checkReach toward the target's x returns false. frameIndex is set to
                            // 0 so the spawn frame is counted from the animation's start.
                            if (this.boundTarget != null && (MathUtil.abs(dx) < 20
                                    || !this.checkReach(
                                    this.boundTarget.posX, this.posY,
                                    this.boundTarget.width,
                                    this.boundTarget.height, 100, 100,
                                    this.boundTarget.moveSpeed + 2,
                                    5, true))) {
                                // do attack animation before effect
                                this.attackPending = true;
                                this.velX = 0;
                                this.velY = 0;
                                this.setAnim(2);
                                this.frameIndex = 0;
                            }
                        } else {
                            int posX = this.posX;
                            int posY = this.posY;
                            // The skill appears 35 px ahead of the boss and 5 px up. For example,
                            // posX 100 facing 0 gives x 135. It spawns from frame 5 of state 2.
                            posX += (this.facing == 0 ? 35 : -35);
                            posY -= 5;
                            if (this.frameIndex >= 5) {
                                GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, posX, posY, this.effectId2);

                                this.dying2 = false;
                                this.moving = false;
                            }
                        }
                        // While charging, before the attack animation starts, the boss leaves
                        // effect 5 on even frames. The effect's last argument depends on facing.
                        if (!this.attackPending) {
                            if (this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        }
                    } else {
                        // Return leg. After state 2 plays out the boss switches to running. Within
                        // 20 px of the start point, or when checkReach toward it returns false, it
                        // snaps exactly to the saved point and goes idle. For example, savedX 300
                        // and posX 285 gives dx 15, so it snaps back.
                        this.attackPending = false;

                        if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                            this.setAnim(1); // run
                            this.moving = true;
                        }
                        int dx = this.savedX - this.posX;
                        if (this.moving && (MathUtil.abs(dx) < 20
                                || !this.checkReach(this.savedX, this.savedY,
                                1, 1, 100, 100, this.boundTarget.moveSpeed + 2,
                                5, true))) {
                            this.posX = this.savedX;
                            this.posY = this.savedY; // reset
                            this.moving = false;
                            this.setAnim(0); // idle
                            this.resetFrame();
                        }
                    }
                }
                this.updateEffects();
                break;
            case 27:
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;

                        int dx = 0;
                        if (this.boundTarget != null) {
                            dx = this.boundTarget.posX - this.posX;
                        }
                        if (!this.moving) {
                            // remember where the attack started
                            this.moving = true;
                            this.savedX = this.posX;
                            this.savedY = this.posY;
                        }
                        if (this.state != 2) {
                            if (this.boundTarget != null && (MathUtil.abs(dx) < 20
                                    || !this.checkReach(
                                    this.boundTarget.posX, this.posY,
                                    this.boundTarget.width,
                                    this.boundTarget.height, 100, 100,
                                    this.boundTarget.moveSpeed + 2,
                                    5, true))) {
                                // do attack animation before effect
                                this.attackPending = true;
                                this.velX = 0;
                                this.velY = 0;
                                this.setAnim(2);
                                this.frameIndex = 0;
                            }
                        } else {
                            int posX = this.posX;
                            int posY = this.posY;
                            posX += (this.facing == 0 ? 35 : -35);
                            posY -= 5;
                            // Fires four entries before the end of state 2. Row 2 has 16 entries,
                            // so the skill spawns from frameIndex 12.
                            if (this.frameIndex >= this.boneFrames[this.state].length - 4) {
                                GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, posX, posY, this.effectId2);
                                this.dying2 = false;
                                this.moving = false;
                            }
                        }
                        if (!this.attackPending) {
                            if (this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        }
                    } else {
                        this.attackPending = false;
                        if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                            this.setAnim(1); // run
                            this.moving = true;
                        }

                        int dx = this.savedX - this.posX;
                        if (this.moving && (MathUtil.abs(dx) < 20
                                || !this.checkReach(
                                this.savedX, this.savedY, 1, 1, 100, 100,
                                this.boundTarget.moveSpeed + 2,
                                5, true))) {
                            this.posX = this.savedX;
                            this.posY = this.savedY; // reset to idle
                            this.moving = false;
                            this.setAnim(0); // idle
                            this.resetFrame();
                        }
                    }
                }
                this.updateEffects();
                break;

            case 34:
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;
                        int dx = 0;
                        // lock the target x once per attack
                        if (this.boundTarget != null && this.lockedX == -1) {
                            this.lockedX = this.boundTarget.posX;
                        }
                        if (this.lockedX != -1) {
                            dx = this.lockedX - this.posX;
                        }
                        if (!this.moving) {
                            // remember where the attack started
                            this.moving = true;
                            this.savedX = this.posX;
                            this.savedY = this.posY;
                        }
                        if (this.lockedX != -1) {
                            if (this.state != 2) {
                                if (this.boundTarget != null && (MathUtil.abs(dx) < 20
                                        || !this.checkReach(
                                        this.lockedX, this.posY,
                                        this.boundTarget.width,
                                        this.boundTarget.height, 100, 100,
                                        this.boundTarget.moveSpeed + 2,
                                        5, true))) {
                                    // do attack animation before effect
                                    this.attackPending = true;
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.setAnim(2);
                                    this.frameIndex = 0;
                                }
                            } else {
                                int posX = this.posX;
                                int posY = this.posY;
                                posX += (this.facing == 0 ? 35 : -35);
                                posY -= 5;
                                if (this.boundTarget != null) {
                                    // During state 2 the boss still turns toward the target's
                                    // current x, which also decides whether the spawn point is 35
                                    // px to the left or to the right.
                                    if (this.boundTarget.posX < this.posX) {
                                        this.setFacing(2);
                                    } else {
                                        this.setFacing(0);
                                    }
                                }
                                // Fires six entries before the end of state 2. Row 2 has 16
                                // entries, so the skill spawns from frameIndex 10.
                                if (this.frameIndex >= this.boneFrames[this.state].length - 6) {
                                    GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, posX, posY, this.effectId2);
                                    this.dying2 = false;
                                    this.moving = false;
                                }
                            }
                        }
                        if (!this.attackPending) {
                            if (this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        }
                    } else {
                        this.attackPending = false;

                        // After a finished state 2 the boss runs back. In any other state the
                        // return starts at once.
                        if (this.state == 2) {
                            if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                                this.setAnim(1); // run
                                this.moving = true;
                            }
                        } else {
                            this.moving = true;
                        }
                        int dx = this.drawOffsetX;
                        if (this.moving && (MathUtil.abs(dx) < 20
                                || !this.checkReach(
                                this.savedX, this.savedY, 1, 1, 100, 100,
                                this.boundTarget.moveSpeed + 2,
                                5, true))) {
                            this.posX = this.savedX;
                            this.posY = this.savedY; // reset to idle
                            this.moving = false;
                            // Clearing the lock lets the next attack take a fresh target x.
                            this.lockedX = -1;

                            this.setAnim(0); // idle
                            this.resetFrame();
                        }
                    }
                }
                this.updateEffects();
                break;
            case 41:
                // This boss does not walk. Without an attack it only refreshes its target.
                if (!this.isCasting) {
                    this.updateTarget();
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.state != 2) {
                            this.setAnim(2);
                        }

                        // After frame 8, each even frame fires at the first queued target alone,
                        // then drops that target. The attack ends when the queue is empty. For
                        // example, three targets are hit at frames 10, 12 and 14.
                        if (this.frameIndex > 8) {
                            // fire at one queued target every second frame
                            if (this.frameIndex % 2 == 0) {
                                VectorList collision = new VectorList();
                                collision.add((HitTarget) this.fireObjects.get(0));
                                // The spawn height is posY - height + 90. With this boss's height
                                // of 180 that is 90 px above posY.
                                GameScreen.spawnSkill(-1, this.combatTable, this, collision, this.posX,
                                        this.posY - this.height + 90, this.effectId2);
                                // fireObjects is the same list object as the entries of the
                                // ItemSlot taken in onEvent, so removing from it also shortens
                                // that list.
                                this.fireObjects.removeAt(0);
                            }
                            if (this.fireObjects.size() <= 0) {
                                this.dying2 = false;
                            }
                        }

                    } else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                        this.setAnim(0); // idle
                        this.resetFrame();
                    }
                }
                break;
            case 42:
            case 43:
                if (!this.isCasting) {
                    this.updateTarget();
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.state != 2) {
                            this.setAnim(2);
                        }
                        // After frame 10, all queued targets are hit in one spawnSkill call. With
                        // height 70 the spawn point is 20 px below posY. The same baseFrame change
                        // and three type-52 effects as in phase 2 are added.
                        if (this.frameIndex > 10) {
                            GameCanvas.itemPanelA.baseFrame = 130;
                            GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, this.posX,
                                    this.posY - this.height + 90, this.effectId2);
                            GameScreen.addBoomEffect(52, this.posX - 10, this.posY, 0, 0);
                            GameScreen.addBoomEffect(52, this.posX, this.posY, 0, 0);
                            GameScreen.addBoomEffect(52, this.posX + 10, this.posY, 0, 0);

                            this.dying2 = false;
                        }
                    } else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                        this.setAnim(0); // idle
                        this.resetFrame();
                    }
                }
                break;
            case 67:
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;

                        int dx = 0;
                        if (this.boundTarget != null) {
                            dx = this.boundTarget.posX - this.posX;
                        }
                        if (!this.moving) {
                            // remember where the attack started
                            this.moving = true;
                            this.savedX = this.posX;
                            this.savedY = this.posY;
                        }

                        if (this.state != 2) {
                            // Same charge as boss 20, but the animation starts within 50 px and
                            // the skill spawns from frame 6 of the 13-entry state 2.
                            if (this.boundTarget != null && (MathUtil.abs(dx) < 50
                                    || !this.checkReach(
                                    this.boundTarget.posX, this.posY,
                                    this.boundTarget.width,
                                    this.boundTarget.height, 100, 100,
                                    this.boundTarget.moveSpeed + 2,
                                    5, true))) {
                                // do attack animation before effect
                                this.attackPending = true;
                                this.velX = 0;
                                this.velY = 0;
                                this.setAnim(2);
                                this.frameIndex = 0;
                            }
                        } else {

                            int posX = this.posX;
                            int posY = this.posY;
                            posX += (this.facing == 0 ? 35 : -35);
                            posY -= 5;
                            if (this.frameIndex >= 6) {
                                GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, posX, posY, this.effectId2);
                                this.dying2 = false;
                                this.moving = false;
                            }
                        }
                        if (!this.attackPending) {
                            if (this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        }
                    } else {
                        this.attackPending = false;

                        if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                            this.setAnim(1); // run
                            this.moving = true;
                        }
                        int dx = this.savedX - this.posX;
                        if (this.moving && (MathUtil.abs(dx) < 20
                                || !this.checkReach(this.savedX, this.savedY,
                                1, 1, 100, 100, this.boundTarget.moveSpeed + 2,
                                5, true))) {
                            this.posX = this.savedX;
                            this.posY = this.savedY; // reset
                            this.moving = false;
                            this.setAnim(0); // idle
                            this.resetFrame();
                        }
                    }
                }
                this.updateEffects();
                break;
            case 74:
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        this.velX = 0;
                        this.velY = 0;
                        int dx = 0;
                        if (this.boundTarget != null) {
                            dx = this.boundTarget.posX - this.posX;
                        }
                        if (!this.moving) {
                            // remember where the attack started
                            this.moving = true;
                            this.savedX = this.posX;
                            this.savedY = this.posY;
                        }

                        if (this.state != 2) {
                            // Same charge as boss 20, but the animation starts within 30 px, the
                            // skill appears 25 px ahead, and it spawns from frame 6 of the
                            // 14-entry state 2.
                            if (this.boundTarget != null && (MathUtil.abs(dx) < 30
                                    || !this.checkReach(
                                    this.boundTarget.posX, this.posY,
                                    this.boundTarget.width,
                                    this.boundTarget.height, 100, 100,
                                    this.boundTarget.moveSpeed + 2,
                                    5, true))) {
                                // do attack animation before effect
                                this.attackPending = true;
                                this.velX = 0;
                                this.velY = 0;
                                this.setAnim(2);
                                this.frameIndex = 0;
                            }
                        } else {
                            int posX = this.posX;
                            int posY = this.posY;
                            posX += (this.facing == 0 ? 25 : -25);
                            posY -= 5;
                            if (this.frameIndex >= 6) {
                                GameScreen.spawnSkill(-1, this.combatTable, this, this.fireObjects, posX, posY, this.effectId2);
                                this.dying2 = false;
                                this.moving = false;
                            }
                        }
                        if (!this.attackPending) {
                            if (this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen.addBoomEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        }
                    } else {
                        this.attackPending = false;

                        if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                            this.setAnim(1); // run
                            this.moving = true;
                        }

                        int dx = this.savedX - this.posX;
                        if (this.moving && (MathUtil.abs(dx) < 20
                                || !this.checkReach(
                                this.savedX, this.savedY, 1, 1, 100, 100,
                                this.boundTarget.moveSpeed + 2,
                                5, true))) {
                            this.posX = this.savedX;
                            this.posY = this.savedY; // reset to idle
                            this.moving = false;
                            this.setAnim(0); // idle
                            this.resetFrame();
                        }
                    }
                }
                this.updateEffects();
                break;
            case 108:
                // Walks like the charging bosses but attacks on the spot: no start point is saved
                // and velocity is not cleared.
                if (!this.isCasting) {
                    if (!this.isCasting) {
                        this.setFlags(false, false);
                    }
                    this.moveWithCollision(this.posX, this.posY,
                            this.width, this.height);
                    this.updateTarget();
                    if (this.state == 6) {
                        this.resetAnim();
                    }

                    if (this.boundTarget != null) {
                        if (this.boundTarget.isAway) {
                            this.boundTarget = null;
                        } else {
                            Actor.approachTarget(this.boundTarget, this);
                        }
                    }
                } else {
                    if (this.dying2) {
                        if (this.state != 2) {
                            this.setAnim(2);
                        }
                        // The hit spawns only when frameIndex equals exactly 8 of the 11-entry
                        // state 2.
                        if (this.frameIndex == 8) {
                            GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                            this.dying2 = false;
                        }
                    } else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                        this.setAnim(0); // idle
                        this.resetFrame();
                    }
                }
                this.updateEffects();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the boss body, then its name, then for bosses 27 and 67 an overlay while transforming.
     * Boss ids draw part by part from the template frames. Any other id draws one frame cut from a
     * stacked image.
     */
    public final void paint(ScaledGraphics graphics) {
        if (!visible) {
            return;
        }
        // The underlay is drawn before the view test, so it is drawn even when the body is culled.
        paintUnderlay(graphics);
        // The view box is anchored at the bottom centre. For example, posX 200, posY 300, width 70
        // and height 85 test the box at (165, 215) of size 70×85. forceVisible skips the test.
        if (!GameScreen.isInView(posX - width / 2, posY - height, width, height) && !forceVisible) {
            return;
        }
        switch (monsterId) {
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
                // bosses are assembled from parts listed per frame
                BoatData template = Monster.findTemplate(monsterId);
                // pixelFrames stays null until loadBoss fills the template. Until then nothing is
                // drawn, and boss data is re-requested every 300 canvas frames.
                if (template.pixelFrames != null) {
                    int state = this.state;
                    // A state beyond the table is drawn from row 0 starting at frameIndex 0.
                    if (state > this.boneFrames.length - 1) {
                        state = 0;
                        this.frameIndex = 0;
                    }
                    // While away, most bosses loop their row. Boss 41 stops on the last entry so
                    // its final pose stays on screen.
                    if (isAway) {
                        if (monsterId != 41) {
                            if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                                this.frameIndex = 0;
                            }
                        } else {
                            if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                                this.frameIndex = this.boneFrames[this.state].length - 1;
                            }
                        }
                    } else {
                        // While present, a row that reaches its last entry restarts at 0. State 3
                        // plays once and then hands over to idle.
                        if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                            this.frameIndex = 0;
                            if (this.state == 3) {
                                this.setAnim(0); // idle
                            }
                        }
                    }
                    // Example: boss 6 in state 0 at frameIndex 7 reads row entry 1, so template
                    // frame 1 supplies the parts.
                    PixelData pix = template.pixelFrames[this.boneFrames[state][this.frameIndex]];
                    for (int i3 = 0; i3 < pix.vertexX.length; i3++) {
                        IntTriple box = template.getBox(pix.flags[i3]);
                        int transform = 0;
                        int dir = 1;
                        int anchor = 20;
                        // Facing 2 negates each part's x offset and passes transform 2 and anchor
                        // 24 instead of 0 and 20. For example, a part at vertexX 12 with posX 100
                        // is drawn at x 88 instead of 112.
                        if (this.facing == 2) {
                            transform = 2;
                            dir = -1;
                            anchor = 24;
                        }
                        if (template.images[pix.flags[i3]] != null) {
                            graphics.drawImageRegion(template.images[pix.flags[i3]], 0, 0, box.y, box.z, transform,
                                    this.posX + pix.vertexX[i3] * dir + this.drawOffsetX,
                                    this.posY + pix.vertexY[i3] + this.drawOffsetY, anchor);
                        } else {
                            // part image not loaded yet: fetch it from the cache
                            byte part = pix.flags[i3];
                            ImageEntry dat;
                            if (part < 0) {
                                dat = null;
                            } else {
                                String name = new StringBuffer(String.valueOf(this.monsterId)).append("_").append(part)
                                        .toString();
                                dat = ImageCache.getImageByName((byte) 11, "", name, ImageCache.cache11k);
                            }
                            template.images[part] = dat.item;
                        }
                    }
                    break;
                }
                new StringBuffer("infoMonster.frameBoss =null :").append(this.name).toString();
                if (GameCanvas.frameCount % 300 == 0) {
                    ServerCommands.getInstance().requestBossData(this.monsterId);
                }
                break;
            }
            default: {
                // Non-boss ids use an image from cache 1k, chosen by the template's imageId when a
                // template exists and by monsterId otherwise.
                BoatData temp = Monster.findTemplate(monsterId);
                if (temp == null) {
                    this.image = ImageCache.getImage((byte) 1, this.monsterId, ImageCache.cache1k);
                } else {
                    this.image = ImageCache.getImage((byte) 1, temp.imageId, ImageCache.cache1k);
                }

                int state = this.state;
                if (state > this.boneFrames.length - 1) {
                    state = 0;
                    this.frameIndex = 0;
                }
                if (this.frameIndex > this.boneFrames[this.state].length - 1) {
                    this.frameIndex = 0;
                }

                if (this.image.item != null) {
                    // The frame size comes from the image. For example, a value of 160 from
                    // tilesHigh with frameScale 4 gives height 40.
                    if (width != ResourceImage.tilesWide(image.item.image)) {
                        width = ResourceImage.tilesWide(image.item.image);
                    }
                    if (height != ResourceImage.tilesHigh(image.item.image) / frameScale) {
                        height = ResourceImage.tilesHigh(image.item.image) / frameScale;
                    }
                    updateDrawOffset();
                    // The source row is the frame number times the frame height. For example,
                    // frame 2 with height 40 starts at y 80. Anchor 33 places the frame at the
                    // boss position plus the draw offset.
                    graphics.drawImageRegion(this.image.item, 0, (this.boneFrames[state][this.frameIndex] * height), width,
                            height, this.facing, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 33);
                }
                break;
            }
        }

        paintName(graphics, nameY);
        // The overlay is drawn only while transforming and outside phase 2.
        if (isTransforming() && iconType != 2) {
            switch (monsterId) {
                case 27:
                    if (this.effect == null) {
                        // The first qualifying paint only creates the sprite. Drawing starts on
                        // the next paint.
                        this.effect = new SpriteAnimation(70);
                    } else {
                        int xxFX = this.posX + 35;
                        if (this.facing == 2) {
                            xxFX = this.posX - 35;
                        }
                        int frameIndex;
                        // Switches every three ticks: frameIndex 0-2 shows sprite frame 1 and 3-5
                        // shows frame 2, repeating every six. The overlay is drawn 35 px ahead of
                        // the boss.
                        if (this.frameIndex % 6 > 2) {
                            frameIndex = 2;
                        } else {
                            frameIndex = 1;
                        }
                        this.effect.drawFrameClamped(
                                frameIndex,
                                xxFX, this.posY - this.height / 2 + this.drawOffsetY + 2,
                                0, 3,
                                graphics);
                    }
                    break;
                case 67:
                    if (this.effect == null) {
                        this.effect = new SpriteAnimation(123);
                    } else {
                        int xxFX = this.posX + 90;
                        if (this.facing == 2) {
                            xxFX = this.posX - 90;
                        }

                        this.effect.drawFrameClamped(
                                (this.frameIndex / 3) % this.effect.frameCount, xxFX,
                                this.posY - this.height / 2 + this.drawOffsetY + 3,
                                0, 3,
                                graphics);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts an attack from the pending chatTarget. It does nothing unless the slot, its action
     * and its entries are all present. The entries become the targets, and the boss's id chooses
     * the variant and, for some ids, the first animation. The slot is then cleared so it is used
     * once, and the flags that tick's attack branch checks are set.
     */
    public final void onEvent(SkillInfo event, VectorList list) {
        if (chatTarget == null || chatTarget.action == null || chatTarget.entries == null) {
            return;
        }
        // Shares the slot's entries list instead of copying it, so removals made during the attack
        // also show in that list.
        this.fireObjects = this.chatTarget.entries;
        ItemSlot packet2 = chatTarget;
        switch (this.monsterId) {
            case 6:
                this.frameIndex = 0;
                // Action kind 0 chooses state 2 with variant 0. Any other kind chooses state 9
                // with variant 1, which tick uses to pick the three-hit or the longer attack.
                if (packet2.action.kind == 0) {
                    this.setAnim(2);
                    this.variant = 0;
                } else {
                    this.setAnim(9);
                    this.variant = 1;
                }
                break;
            case 13:
                this.frameIndex = 0;
                if (packet2.action.kind == 0) {
                    this.setAnim(2);
                    this.variant = 0;
                } else {
                    this.setAnim(9);
                    this.variant = 1;
                }
                break;
            case 20:
                this.frameIndex = 0;
                if (packet2.action.kind == 0) {
                    this.setAnim(2);
                    this.variant = 0;
                } else {
                    this.setAnim(9);
                    this.variant = 1;
                }
                break;
            case 27:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            // Boss 34 gets only a variant here. tick starts state 2 itself once the target is
            // close enough.
            case 34:
                this.frameIndex = 0;
                if (packet2.action.kind == 0) {
                    this.variant = 0;
                } else {
                    this.variant = 1;
                }
                break;
            case 41:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            case 42:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            case 43:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            case 67:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            case 74:
                this.frameIndex = 0;
                this.variant = 0;
                break;
            case 108:
                this.frameIndex = 0;
                this.variant = 1;
                break;
        }
        // isCasting sends tick to the attack branch. dying2 stays set until the hit is spawned,
        // and attackPending starts false so the charge trail shows.
        this.chatTarget = null;
        this.isCasting = true;
        this.dying2 = true;
        this.attackPending = false;

    }

    // compute a variant that selects alternate attack/animation states
    private void updateFlags(short action) {
        // variant is reset first, so any other boss or action gives 0. Only boss 34 with action
        // 123 and boss 108 with action 139 give 1, matching the two bosses whose tables have a row
        // 13.
        variant = 0;
        switch (monsterId) {
            case 34:
                if (action == 123) {
                    variant = 1;
                }
                break;
            case 108:
                if (action == 139) {
                    variant = 1;
                }
                break;
            default:
                break;
        }
    }

    // alternate idle animation sub-states based on computed variant
    private void pickIdleAnim() {
        // Nothing changes while isTransforming() is true. Otherwise the variant is recomputed from
        // actionId each call, replacing any value onEvent set, and state 12 or 13 is chosen.
        if (isTransforming()) {
            return;
        }
        updateFlags(actionId);
        if (variant == 0) {
            setAnim(12);
            return;
        }
        if (variant == 1) {
            setAnim(13);
        }
    }

    /**
     * Starts a scripted sequence. The arguments are stored as the action code, the x to walk to
     * and the skill id. The boss then retreats in phase 0, and canAttack is cleared, which keeps
     * phase 1 from advancing to phase 2.
     */
    public final void hurt(short errType, int sourceId, short combat) {
        this.idle2 = false;
        this.canAttack = false;
        // resetState runs before actionId is assigned, because it sets actionId to -1.
        resetState();
        this.retreating = true;
        actionId = errType;
        updateFlags(errType);
        this.targetX4 = sourceId;
        this.effectId2 = combat;
        this.iconType = 0;
        // With an empty move queue the retreat ends at once instead of on the next tick.
        if (moveQueue.size() <= 0) {
            findNearbyQuestNpcs();
        }
    }

    /**
     * Ends a retreat. The boss stops and, except for bosses 42 and 43, turns toward the first
     * FloatingEffect instance; an equal x keeps the current facing. Unless transforming, it then
     * enters state 12 or 13, clears retreating and puts back the saved speed.
     */
    private void findNearbyQuestNpcs() {
        velX = 0;
        velY = 0;
        FloatingEffect fe = (FloatingEffect) FloatingEffect.instances.get(0);
        if (this.monsterId != 42 && this.monsterId != 43 && fe != null) {
            if (posX > fe.posX) {
                this.setFacing(2);
            } else if (posX < fe.posX) {
                this.setFacing(0);
            }
        }
        if (!isTransforming()) {
            pickIdleAnim();
            this.retreating = false;
            // Only a saved positive speed is restored, and the -1 reset lets the next retreat save
            // the speed again.
            if (this.savedSpeed > 0) {
                this.moveSpeed = this.savedSpeed;
            }
            this.savedSpeed = -1;
        }
    }

    /**
     * Ends any retreat and moves the scripted sequence to phase 1.
     */
    public final void onAttacked() {
        this.findNearbyQuestNpcs();
        this.iconType = 1;
    }

    /**
     * Ends any scripted sequence and clears the action code, then puts the boss in idle state 0
     * and resets its frame.
     */
    private void resetState() {
        iconType = -1;
        actionId = -1;
        setAnim(0);
        resetFrame();
    }
}

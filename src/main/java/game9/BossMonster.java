/*
 * Drives a boss-type monster. It reads each template's part images and per-frame part layouts from
 * a stream, builds per-template animation tables, and advances and draws the boss every frame. The
 * constructor picks the animation table through setupFrames and asks for boss data; loadBoss fills
 * the shared MonsterData template that render later reads. When castPhase is not -1, tick runs a
 * cast sequence of phases 0, 1 and 2: startAttack enters phase 0, startRecover moves it to phase
 * 1, and tick moves it to phase 2. When castPhase is -1, tick runs a per-template branch that
 * moves the boss, tracks its target and fires the skill armed by onEvent once the animation
 * reaches a set frame.
 */
package game9;

import java.io.DataInputStream;

/**
 * Behaviour is switched on templateId. The eleven ids 6, 13, 20, 27, 34, 41, 42, 43, 67, 74 and
 * 108 get their own animation tables in setupFrames, their own tick branches and part-based
 * drawing. Any other id keeps the layout table from the constructor, does nothing in the
 * per-template part of tick, and is drawn from a single strip image.
 */
public final class BossMonster extends Monster {
    /**
     * Divisor for the strip image height in the default render path, so each frame is that
     * fraction of the image height. The constructor sets it to 4 again.
     */
    private int scale = 4;
    /**
     * Period in frames, drawn by MathUtil.randomRange(50, 150) in the constructor. Template 6 uses
     * it to flip facing while it has no target. It is used as a modulus, so it must stay nonzero.
     */
    private int turnDelay = 0;
    /**
     * While alive, tick clears this and deathTimer every frame. On the first dead frame the death
     * effect is spawned and this flag is set, so the effect appears once per death.
     */
    private boolean deathEffectShown = false;
    /**
     * Counts dead frames after the death effect; alive is cleared when it reaches 50.
     */
    private int deathTimer = 0;
    /**
     * Frames spent without a target. At 200, templates 6 and 13 fall into their resting pose;
     * template 13 also resets it whenever its state leaves 0.
     */
    private int idleCounter = 0;
    /**
     * Starts true. It picks template 6's idle row and, for template 13, swaps in the rest rows and
     * delays the frame at which a skill fires to 18.
     */
    private boolean resting = true;
    /**
     * Set once the strike row (state 2) has started. Until then the dash templates emit effect 5
     * on every even frame while they wait to strike; onEvent and the after-strike path reset it.
     */
    private boolean attackStarted = false;
    /**
     * Target x captured once at the start of a template 34 strike, so the approach is measured
     * against a fixed point even if the target moves. -1 means nothing is captured; it goes back
     * to -1 when the boss snaps back to its origin.
     */
    private int lockedTargetX = -1;

    // Các mốc frame lặp khi tung chiêu (biến thể 0 và biến thể 1)
    private int loopStart;
    /**
     * In phase 0, frameIndex wraps from loopEnd back to loopStart. In phase 1 it wraps from
     * releaseEnd back to loopEnd, so the two phases share the loopEnd boundary. Every known
     * template sets these three values to fit inside its row 12.
     */
    private int loopEnd;
    private int releaseEnd;
    /**
     * Same roles as the three markers above, read only when attackVariant is 1. Only templates 34
     * and 108 assign them, and for those they index into row 13.
     */
    private int altLoopStart;
    private int altLoopEnd;
    private int altReleaseEnd;

    /**
     * Overlay animation for templates 27 and 67. render creates it lazily on the first
     * special-action render and draws nothing on that pass.
     */
    private SpriteFrames sprite = null;
    /**
     * True from startAttack until turnToTarget runs while the boss is not in a special action.
     * While true, phase 0 keeps following movePath instead of looping the charge frames.
     */
    private boolean castPending = false;
    /**
     * animKind as it was before phase 0 forced it to 10. turnToTarget restores it if positive and
     * sets this back to -1, the value that means nothing is saved.
     */
    private int savedAnimKind = -1;
    /**
     * In phase 1, skill 123 may move to phase 2 only when the boss is within 5 px of this x, and
     * its hit check is centred here.
     */
    private int targetX;    // x đích nhận từ startAttack
    /**
     * Skill of the current cast; resetState3 sets it to -1. Skills 120 and 123 add per-frame
     * effects in tick. Skill 123 on template 34 and skill 139 on template 108 select attack
     * variant 1.
     */
    private short skillId;
    /**
     * Passed as the last argument of GameScreen2.addEffectAt when templates 20, 27, 34, 41, 42,
     * 43, 67 and 74 fire their skill.
     */
    private short skillEffect;
    /**
     * When true, phase 1 moves on to phase 2 without waiting. startAttack clears it, so after a
     * server-driven start, phase 1 keeps looping its hold frames until this becomes true again.
     */
    public boolean autoAttack = true;

    /**
     * Reads one boss template record. The record holds the id, a part count, and for each part its
     * image number and size (two shorts in between are skipped). Then come the animation frames,
     * each a list of (x offset, y offset, part) entries, then a counted list of shorts and two
     * bytes that are read only to move the stream past the record. The template must already exist
     * in Monster.findTemplate. Any exception is caught, and the template keeps whatever was
     * assigned before the failure.
     */
    public static void loadBoss(DataInputStream dis, boolean flag) {
        try {
            // The id names both the template being filled and the image folder /mon/boss/<id>/.
            short bossId = dis.readShort();
            try {
                byte count = dis.readByte();
                MonsterData data = Monster.findTemplate(bossId);
                // The arrays are replaced, not extended, and sized by the byte count. A count
                // above 127 reads as negative, so the allocation throws and the inner catch ends
                // the load.
                data.frames = new GameImage[count];
                data.parts = new IntTriple[count];

                for (int i = 0; i < data.frames.length; i++) {
                    data.parts[i] = new IntTriple();
                    // first is the part's image number and appears in the file name. second and
                    // third are the width and height that render passes to drawRegion for that
                    // part.
                    data.parts[i].first = dis.readByte();
                    // These two shorts are consumed and not kept; skipping them keeps the
                    // following fields aligned.
                    dis.readShort();
                    dis.readShort();
                    data.parts[i].second = dis.readShort();
                    data.parts[i].third = dis.readShort();

                    // The image loaded from <id>_small<first>.png is discarded on the next line.
                    // render fills each null slot later through ImageCache under the key
                    // <templateId>_<part>.
                    data.frames[i] = GameImage.loadImage(
                            "/mon/boss/" + bossId + "/" + bossId + "_small" + data.parts[i].first + ".png");

                    // Không giữ ảnh trong RAM
                    data.frames[i] = null;
                }

                // One entry per drawn animation frame. shortArrayA holds the x offsets,
                // shortArrayB the y offsets and byteArray the part indices of the parts stacked in
                // that frame. render picks an entry through the per-state row in this.frames and
                // walks its parts in order.
                data.animations = new ArrayHolder[dis.readShort()];
                for (int i = 0; i < data.animations.length; i++) {
                    data.animations[i] = new ArrayHolder();
                    byte partCount = dis.readByte();
                    data.animations[i].shortArrayA = new short[partCount];
                    data.animations[i].shortArrayB = new short[partCount];
                    data.animations[i].byteArray = new byte[partCount];

                    for (int j = 0; j < partCount; j++) {
                        data.animations[i].shortArrayA[j] = dis.readShort();
                        data.animations[i].shortArrayB[j] = dis.readShort();
                        data.animations[i].byteArray[j] = dis.readByte();
                    }
                }
                // The trailing list and the two bytes after it are read only to consume them;
                // nothing in this method stores them.
                short eff = dis.readShort();
                for (int i = 0; i < eff; i++) {
                    dis.readShort();
                }
                dis.readByte();
                dis.readByte();
            } catch (Exception e) {
                new StringBuffer("Err load tool boss:").append(e.toString()).toString();
            }
        } catch (Exception e) {
            new StringBuffer("Err LoadBoss:").append(e.toString()).toString();
        }
    }

    /**
     * Builds a boss from spawn data. effectId is stored in mountFlag, tagX in commandId and level
     * in level. The boss starts from the layout table for layoutId, then setupFrames overrides
     * frames, size, speed, animKind and loop markers for the known templates. Finally the
     * constructor asks for the template's boss data through CommandSender.
     */
    public BossMonster(short bossType, int uid, byte effectId, byte layoutId, String name, int x, int y,
                       int currentHp, int maxHp, short monsterId, short tagX, byte level) {
        super(uid, x, y);
        this.templateId = bossType;
        this.mountFlag = effectId;
        this.layoutId = layoutId;
        this.name = name;
        this.commandId = tagX;
        this.inAir = false;
        // Fallback animation table. setupFrames replaces it for every known template, so only
        // other ids draw from it.
        this.frames = MonsterData.getLayoutTable(this.layoutId);
        this.scale = 4;
        setFacing(0);
        // The -1 size is overwritten by setupFrames for known templates. For other ids, render
        // derives width and height from the strip image.
        this.height = -1;
        this.width = -1;
        // resetState's return value becomes the starting animKind. setupFrames replaces it for
        // every known template except 6.
        this.animKind = resetState();
        this.hp = currentHp;
        this.maxHealth = maxHp;
        // The default of 10 survives only for template 6 and unknown ids; the other known
        // templates get one TileMap.tileSize from setupFrames.
        this.speed = 10;
        // A boss with a maxHp of 0 or less starts dead, so its first tick goes straight to the
        // death branch.
        if (maxHp > 0) {
            this.dead = false;
        } else {
            this.dead = true;
        }
        this.isFalling = false;
        this.isJumping = false;
        this.isHit = false;
        this.attacking = false;
        this.attackVariant = -1;
        this.level = level;
        this.turnDelay = MathUtil.randomRange(50, 150);
        this.sprite = null;
        // Must run after speed and animKind are assigned above, because setupFrames overwrites
        // both for most templates; in the other order those defaults would win.
        setupFrames();
        // Sent on every construction. render repeats it every 300 frames while the template still
        // has no animations.
        CommandSender.getInstance().sendGetBossData(this.templateId);
    }

    /**
     * Gives the boss its own animation table for its template. frames[state] lists animation
     * indices into MonsterData.animations, and frameIndex walks that list. Tick uses the rows this
     * way: 0 is idle, 1 is the walk back after a strike, 2 is the strike, 4 is death, 9 is the
     * variant-1 strike of templates 6, 13 and 20, and 12 and 13 are the cast rows for variants 0
     * and 1. render plays row 3 once and then returns to 0. Unknown templates are left untouched.
     * Template 13 calls this again after resting to restore its rows.
     */
    private void setupFrames() {
        switch (templateId) {
            case 6: {
                width = 70;
                height = 85;
                // Template 6 row 12 has 22 entries. In phase 0, frames 0 to 14 play once and
                // frameIndex then jumps from 15 back to 8, looping 8 to 14. Phase 1 loops 15 to
                // 19, jumping from 20 back to 15.
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                anims[2] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12,
                        11, 11, 10, 10, 9, 9, 8, 8};
                anims[3] = new byte[]{23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27};
                anims[4] = new byte[]{13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14};
                anims[5] = new byte[]{0, 0, 0, 1, 1, 1};
                anims[6] = new byte[]{0, 0, 0, 1, 1, 1};
                anims[7] = new byte[]{0, 1};
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[]{16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22,
                        22, 21, 21, 19, 19, 18, 18, 17, 17};
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
                this.frames = anims;
                loopStart = 8;
                loopEnd = 15;
                releaseEnd = 20;
                return;
            }
            case 13: {
                width = 60;
                height = 40;
                // Template 13's row 2 and row 9 are overwritten in tick while resting with no
                // target; a later call here restores these versions.
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                anims[2] = new byte[]{6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10};
                anims[3] = new byte[]{14, 14, 15, 15, 16, 16, 15};
                anims[4] = new byte[]{17, 18, 19, 18};
                anims[5] = new byte[]{0, 0, 0, 1, 1, 1};
                anims[6] = new byte[]{0, 0, 0, 1, 1, 1};
                anims[7] = new byte[]{0, 1};
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13,
                        13, 13};
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                this.frames = anims;
                loopStart = 4;
                loopEnd = 11;
                releaseEnd = 13;
                // Movement speed is one tile per step, measured in TileMap.tileSize, not the
                // constructor's default of 10.
                this.speed = 1 * TileMap.tileSize;
                // Template 13 starts with animKind 1. Templates 20 and later assign 3 or 2.
                this.animKind = 1;
                return;
            }
            case 20: {
                width = 70;
                height = 56;
                // Row 12 has 33 entries. Phase 0 loops frames 7 to 18 and phase 1 loops 19 to 31,
                // matching the markers 7, 19 and 32.
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                anims[2] = new byte[]{0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
                anims[3] = new byte[]{23, 23, 24, 24, 25, 25, 24, 24};
                anims[4] = new byte[]{23, 23, 26, 26, 23, 23, 27, 27};
                anims[5] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                anims[6] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                anims[7] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
                anims[8] = new byte[]{0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20,
                        21, 21, 22, 22, 0, 0, 1, 1, 1};
                anims[9] = new byte[]{17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18};
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18, 10,
                        9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
                this.frames = anims;
                loopStart = 7;
                loopEnd = 19;
                releaseEnd = 32;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 3;
                return;
            }
            case 27: {
                width = 70;
                height = 55;
                // Row 2 has 16 entries, which tick uses to time the fire frame as length - 4, that
                // is frame 12.
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                anims[2] = new byte[]{7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8};
                anims[3] = new byte[]{14, 14, 21, 22, 23, 24, 23, 22, 23, 24};
                anims[4] = new byte[]{22, 23, 24, 23};
                anims[5] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                anims[6] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                anims[7] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
                anims[8] = new byte[]{8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 13,
                        11, 11, 12, 12};
                anims[9] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19,
                        18, 18, 17, 16, 15};
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19,
                        19, 18, 18, 17, 16, 15};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 5;
                loopEnd = 13;
                releaseEnd = 22;
                return;
            }
            case 34: {
                width = 70;
                height = 55;
                // Fourteen rows because row 13 holds the variant-1 cast that skill 123 selects.
                // Its 31 entries hold the alt markers 4, 22 and 30. Row 12 has 43 entries for the
                // variant-0 markers 13, 24 and 42.
                byte[][] anims = new byte[14][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                anims[2] = new byte[]{0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0};
                anims[3] = new byte[]{18, 18, 19, 19, 20, 20, 19, 19};
                anims[4] = new byte[]{18, 18, 21, 22, 22, 21};
                anims[5] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                anims[6] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                anims[7] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
                anims[8] = new byte[]{0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
                anims[9] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8};
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 12, 13, 14, 15, 13, 12,
                        16, 16, 17, 17, 0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
                anims[13] = new byte[]{9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10,
                        10, 10, 5, 5, 6, 6, 7, 7, 8, 8};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 13;
                loopEnd = 24;
                releaseEnd = 42;
                altLoopStart = 4;
                altLoopEnd = 22;
                altReleaseEnd = 30;
                return;
            }
            case 41: {
                // Template 41 is the only one that sets largeBody, and it has a tall 50 by 180 hit
                // box. skillAnimType is 3 here and for 42 and 43, and 1 for 67, 74 and 108.
                this.skillAnimType = 3;
                this.largeBody = true;
                width = 50;
                height = 180;
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4,
                        4, 3, 3, 3, 3};
                anims[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4,
                        4, 3, 3, 3, 3};
                anims[2] = new byte[]{16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24,
                        25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21};
                anims[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
                anims[4] = new byte[]{37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
                        51, 51, 52, 52, 52, 52, 52};
                // new byte[1] is a single zero, so these states show animation 0 for one frame.
                anims[5] = new byte[1];
                anims[6] = new byte[1];
                anims[7] = new byte[1];
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[1];
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19,
                        19, 18, 18, 17, 16, 15};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 5;
                loopEnd = 13;
                releaseEnd = 21;
                return;
            }
            // Templates 42 and 43 share one table and one tick branch. Only their death effect
            // type and the release shake differ from other templates.
            case 42:
            case 43: {
                this.skillAnimType = 3;
                width = 50;
                height = 70;
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4,
                        4, 3, 3, 3, 3};
                anims[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4,
                        4, 3, 3, 3, 3};
                anims[2] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};
                anims[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
                anims[4] = new byte[]{28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35,
                        34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 34, 34};
                anims[5] = new byte[1];
                anims[6] = new byte[1];
                anims[7] = new byte[1];
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[1];
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 13, 14, 13,
                        14, 13, 14, 15};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 8;
                loopEnd = 15;
                releaseEnd = 21;
                return;
            }
            case 67: {
                this.skillAnimType = 1;
                width = 90;
                height = 55;
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5, 5};
                anims[2] = new byte[]{2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2};
                anims[3] = new byte[]{12, 12, 13, 13, 14, 14, 13, 13};
                anims[4] = new byte[]{12, 12, 15, 15, 12, 12, 16, 16};
                anims[5] = new byte[1];
                anims[6] = new byte[1];
                anims[7] = new byte[1];
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[1];
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 10, 10, 11,
                        11, 10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 7;
                loopEnd = 18;
                releaseEnd = 30;
                return;
            }
            case 74: {
                this.skillAnimType = 1;
                width = 70;
                height = 55;
                byte[][] anims = new byte[13][];
                anims[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                anims[1] = new byte[]{0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
                anims[2] = new byte[]{2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10};
                anims[3] = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};
                anims[4] = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
                anims[5] = new byte[1];
                anims[6] = new byte[1];
                anims[7] = new byte[1];
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[1];
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2,
                        2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11, 10, 10, 10, 10, 0, 0, 0, 0,
                        1, 1, 1, 1, 1, 2, 2, 2};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 6;
                loopEnd = 27;
                releaseEnd = 43;
                return;
            }
            case 108: {
                this.skillAnimType = 1;
                width = 50;
                height = 40;
                // Template 108 also has a row 13, used for skill 139. The alt markers 6, 29 and 34
                // fit its 35 entries, and the main markers 6, 23 and 32 fit row 12's 33 entries.
                byte[][] anims = new byte[14][];
                anims[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
                anims[1] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5};
                anims[2] = new byte[]{14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17};
                anims[3] = new byte[]{18, 18, 18, 18, 21, 21, 21, 21};
                anims[4] = new byte[]{19, 19, 19, 20, 20, 20};
                anims[5] = new byte[1];
                anims[6] = new byte[1];
                anims[7] = new byte[1];
                anims[8] = new byte[]{0, 1};
                anims[9] = new byte[1];
                anims[10] = new byte[]{0, 1};
                anims[11] = new byte[]{0, 1};
                anims[12] = new byte[]{3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 13, 13,
                        13, 13, 13, 13, 3, 3, 3};
                anims[13] = new byte[]{9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11,
                        12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3};
                this.frames = anims;
                this.speed = 1 * TileMap.tileSize;
                this.animKind = 2;
                loopStart = 6;
                loopEnd = 23;
                releaseEnd = 32;
                altLoopStart = 6;
                altLoopEnd = 29;
                altReleaseEnd = 34;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Per-frame update that runs after the base Monster tick. While alive with a cast active
     * (castPhase not -1), only the cast sequence runs before returning. Otherwise each known
     * template runs its own branch. While dead, the cast is cleared and state 4 is set each frame.
     * Except for template 108, the death effect is spawned on the first dead frame and alive is
     * cleared 50 frames after it.
     */
    @Override
    public final void tick() {
        super.tick();
        if (!this.dead) {
            // Clearing these while alive lets a boss that is alive again play its death effect and
            // countdown a second time.
            this.deathTimer = 0;
            this.deathEffectShown = false;
            // castPhase values: -1 no cast, 0 approach and charge loop, 1 hold loop, 2 release
            // until the cast row nearly ends.
            if (this.castPhase != -1) {
                if (this.castPhase == 0) {
                    // Giai đoạn 0: di chuyển tới vị trí rồi lặp đoạn tụ chiêu
                    if (this.castPending) {
                        // While a cast is pending the boss keeps walking movePath with animKind
                        // forced to 10. Once the path is empty, turnToTarget faces it and, outside
                        // a special action, clears castPending and restores animKind.
                        this.updateMovement(false, false);
                        // Saved only on the first pending frame. Later frames would otherwise
                        // record the forced 10 and lose the original value.
                        if (this.savedAnimKind == -1) {
                            this.savedAnimKind = this.animKind;
                        }
                        this.animKind = 10;
                        if (this.movePath.size() <= 0) {
                            this.turnToTarget();
                        }
                    } else {
                        // setIdleStance switches to row 12 or 13 (not during a special action),
                        // then frameIndex is kept inside the charge loop. Template 34 with skill
                        // 123 uses row 13 and loops 4 to 21.
                        this.setIdleStance();
                        int end = this.loopEnd;
                        int start = this.loopStart;
                        if (this.attackVariant == 1) {
                            end = this.altLoopEnd;
                            start = this.altLoopStart;
                        }
                        if (this.frameIndex >= end) {
                            this.frameIndex = start;
                        }
                    }

                    // Every twelfth frame, skill 120 drops two effect-5 instances around a point
                    // 20 px in front of the boss. At posX 100 facing 0, spawnX is 120 and the
                    // effects land at 110 and 130; facing 2 gives 70 and 90. The early return
                    // skips the phase checks below.
                    if (this.skillId == 120) {
                        if (this.frameIndex % 12 == 0) {
                            int spawnX = this.facing == 2 ? this.posX - 20 : this.posX + 20;
                            GameScreen2.spawnEffect(5, spawnX - 10, this.posY, 0, 2);
                            GameScreen2.spawnEffect(5, spawnX + 10, this.posY, 0, 0);
                        }
                        return;
                    }
                } else if (this.castPhase == 1) {
                    // Giai đoạn 1: lặp đoạn sau cho tới khi được phép tung chiêu
                    this.setIdleStance();
                    // Phase 1 loops the segment after the charge loop, wrapping from releaseEnd
                    // back to loopEnd. Template 6 repeats frames 15 to 19 until phase 2 begins.
                    int end = this.releaseEnd;
                    int start = this.loopEnd;
                    if (this.attackVariant == 1) {
                        end = this.altReleaseEnd;
                        start = this.altLoopEnd;
                    }
                    if (this.frameIndex >= end) {
                        this.frameIndex = start;
                    }

                    // Phase 2 begins only when autoAttack is true. Skill 123 also needs the boss
                    // within 5 px of targetX; other skills need no distance check.
                    if (this.autoAttack && (this.skillId != 123 || MathUtil.abs(this.targetX - this.posX) <= 5)) {
                        this.castPhase = 2;
                    }

                    // Skill 123 holds velocity at zero, emits effect 5 on even frames with the
                    // last argument mirrored by facing, and runs hitCheck centred on targetX at
                    // the boss's own y.
                    if (this.skillId == 123) {
                        this.velX = 0;
                        this.velY = 0;
                        int delta = this.targetX - this.posX;
                        if (this.frameIndex % 2 == 0) {
                            if (this.facing == 2) {
                                GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                            } else if (this.facing == 0) {
                                GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                            }
                        }
                        this.hitCheck(this.targetX, this.posY, 5, 50, 50, this.animKind);
                        // At 5 px or more away the frame ends here. Once within range the boss
                        // faces targetX: with targetX 200 and posX 198 it sets facing 0, and with
                        // targetX 195 it sets facing 2.
                        if (MathUtil.abs(delta) >= 5) {
                            return;
                        }

                        this.velX = 0;
                        this.velY = 0;
                        if (this.targetX >= this.posX) {
                            this.setFacing(0);
                            return;
                        }
                        this.setFacing(2);
                    }
                } else if (this.castPhase == 2) {
                    // Release ends three frames before the end of the current cast row. Templates
                    // 42 and 43 add a 130-frame screen shake and three effect-52 bursts 10 px
                    // apart. The check against length - 1 is a second way out at the row's last
                    // frame.
                    if (this.frameIndex >= this.frames[this.currentState].length - 3) {
                        if (this.templateId == 43 || this.templateId == 42) {
                            GameCanvas.shake.timer = 130;
                            GameScreen2.spawnEffect(52, this.posX - 10, this.posY, 0, 0);
                            GameScreen2.spawnEffect(52, this.posX, this.posY, 0, 0);
                            GameScreen2.spawnEffect(52, this.posX + 10, this.posY, 0, 0);
                        }
                        this.resetState3();
                    }
                    if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                        this.resetState3();
                    }
                }
                // During a cast, the per-template branch below does not run at all.
                return;
            }

            // Per-template behaviour when no cast is active. Most branches follow the same
            // pattern. When not attacking, the boss moves, updates physics and keeps linking to a
            // live target. When attacking with skillPending, it freezes, plays the strike row and
            // fires the skill at a set frame. After firing, it waits for the row's last frame and
            // returns to state 0 through resetState2.
            switch (this.templateId) {
                case 6:
                    // Template 6 never calls updateMovement; it only turns in place and runs
                    // physics.
                    if (!this.attacking) {
                        // Row 0 is rebuilt every frame to show the resting or the alert idle.
                        // setupFrames gave this boss its own table, so the change affects only
                        // this instance.
                        if (this.resting) {
                            this.frames[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                        } else {
                            this.frames[0] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
                        }

                        if (this.target != null) {
                            Creature.linkTarget(this.target, this);
                            this.resting = false;
                        }

                        // With no target, idleCounter grows. From 200 on, the boss rests and calls
                        // resetIdle every frame. Below 200 it flips facing whenever the global
                        // frame counter is a multiple of turnDelay, so with a turnDelay of 75 it
                        // flips at frames 75, 150 and so on.
                        if (this.target == null) {
                            this.idleCounter++;
                            if (this.idleCounter >= 200) {
                                this.frameIndex = 0;
                                this.resting = true;
                                this.resetIdle();
                            } else if (this.idleCounter < 200 && GameCanvas.frameCounter % this.turnDelay == 0) {
                                this.setFacing(this.facing == 2 ? 0 : 2);
                            }
                        } else {
                            Creature.linkTarget(this.target, this);
                        }

                        this.updatePhysics();
                        // A dead target is dropped here, so idle counting starts on the next
                        // frame.
                        if (this.target != null && this.target.dead) {
                            this.target = null;
                        }
                        break;
                    }

                    // Variant 0 fires once after frame 3 of row 2. Variant 1 plays row 9 and fires
                    // on frames 4, 10 and 16, and only the third clears skillPending. The break
                    // leaves the switch, which also ends tick.
                    if (this.skillPending) {
                        this.resting = false;
                        this.velX = 0;
                        this.velY = 0;
                        if (this.attackVariant == 0) {
                            if (this.currentState != 2) {
                                this.setAction(2);
                            }
                            if (this.frameIndex > 3) {
                                GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                                this.skillPending = false;
                                break;
                            }
                        } else {
                            if (this.currentState != 9) {
                                this.setAction(9);
                            }
                            if (this.frameIndex == 4) {
                                GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                            }
                            if (this.frameIndex == 10) {
                                GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                            }
                            if (this.frameIndex == 16) {
                                GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                                this.skillPending = false;
                                break;
                            }
                        }
                    } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                        this.setAction(0);
                        this.resetState2();
                    }
                    return;
                // Template 13 walks through updateMovement and keeps its bounds matched to the
                // position before physics runs.
                case 13:
                    if (!this.attacking) {
                        this.updateMovement(false, false);
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        // Whenever the boss is in state 6, finishMove is called on the same frame.
                        if (this.currentState == 6) {
                            this.finishMove();
                        }

                        // While resting with no target, rows 0 and 3 become the single animation
                        // 9, and rows 2 and 9 gain a lead-in that starts from animation 9. An
                        // attack from rest therefore plays that lead-in before the usual strike
                        // frames.
                        if (this.resting && this.target == null) {
                            this.frames[0] = new byte[]{9};
                            this.frames[3] = new byte[]{9};
                            this.frames[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11,
                                    10, 10};
                            this.frames[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11,
                                    12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
                        }

                        // Any state other than 0 wakes the boss: resting and idleCounter are
                        // cleared and row 0 returns to the normal idle loop.
                        if (this.currentState != 0) {
                            this.resting = false;
                            this.idleCounter = 0;
                            this.frames[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
                        }

                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        } else {
                            // At exactly 200, row 0 becomes a one-pass sequence that ends on
                            // animation 9. When it reaches its last frame, the boss settles into
                            // the single-frame rest and calls resetIdle. The counter keeps rising,
                            // so the sequence is set only once.
                            this.idleCounter++;
                            if (this.idleCounter >= 200) {
                                if (this.idleCounter == 200) {
                                    this.frameIndex = 0;
                                    this.frames[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
                                }
                                if (this.frameIndex >= this.frames[0].length - 1) {
                                    this.frames[0] = new byte[]{9};
                                    this.resting = true;
                                    this.resetIdle();
                                }
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.resting = false;
                            this.velX = 0;
                            this.velY = 0;
                            if (this.attackVariant == 0) {
                                if (this.currentState != 2) {
                                    this.setAction(2);
                                }
                                // The resting rows have a longer lead-in, so the fire frame moves
                                // to 18 for both variants. The usual values are 8 for row 2 and 6
                                // for row 9.
                                int frameEdge = 8;
                                if (this.resting) {
                                    frameEdge = 18;
                                }
                                if (this.frameIndex > frameEdge) {
                                    GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                                    this.skillPending = false;
                                }
                            } else {
                                if (this.currentState != 9) {
                                    this.setAction(9);
                                }
                                int frameEdge = 6;
                                if (this.resting) {
                                    frameEdge = 18;
                                }
                                if (this.frameIndex > frameEdge) {
                                    GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                                    this.skillPending = false;
                                }
                            }
                        } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                            this.setAction(0);
                            this.resetState2();
                            // After an attack that began at rest, setupFrames restores the normal
                            // rows. This also resets speed and animKind for template 13.
                            if (this.resting) {
                                this.resting = false;
                                this.setupFrames();
                            }
                        }
                    }

                    // Runs after both the idle path and the attack path.
                    this.updateSprite();
                    return;
                // Templates 20, 27, 34, 67 and 74 share a dash strike. The boss records its start
                // point, waits for the target, plays row 2 and fires, then plays row 1 back and
                // snaps to the recorded origin.
                case 20:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.velX = 0;
                            this.velY = 0;
                            // dx stays 0 without a target, but the strike also needs a non-null
                            // target, so a boss with no target waits here.
                            int dx = 0;
                            if (this.target != null) {
                                dx = this.target.posX - this.posX;
                            }

                            // The origin is recorded once per attack and read by the snap-back
                            // below; originSaved is cleared when the skill fires and set again for
                            // the return.
                            if (!this.originSaved) {
                                this.originSaved = true;
                                this.originX = this.posX;
                                this.originY = this.posY;
                            }

                            // The strike starts when the target is less than 20 px away
                            // horizontally or the inRange check fails for the target's box.
                            // frameIndex restarts at 0 so the fire frame is counted from the start
                            // of the strike.
                            if (this.currentState != 2) {
                                if (this.target != null && (MathUtil.abs(dx) < 20 || !this.inRange(this.target.posX,
                                        this.posY, this.target.width, this.target.height, 100, 100,
                                        this.target.animKind + 2, 5, true))) {
                                    this.attackStarted = true;
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.setAction(2);
                                    this.frameIndex = 0;
                                }
                            } else {
                                // The effect point is 35 px in front and 5 px up. At posX 100,
                                // facing 0 gives x 135 and facing 2 gives x 65.
                                int tx = this.posX + (this.facing == 0 ? 35 : -35);
                                int ty = this.posY - 5;
                                // Template 20 fires from frame 5 of row 2, then clears originSaved
                                // so the return trip can mark it again.
                                if (this.frameIndex >= 5) {
                                    GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, tx, ty,
                                            this.skillEffect);
                                    this.skillPending = false;
                                    this.originSaved = false;
                                }
                            }

                            // Until the strike starts, effect 5 trails on every even frame. Its
                            // last argument is 0 when facing 2 and 2 when facing 0.
                            if (!this.attackStarted && this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        } else {
                            // After firing, row 2 finishes, then row 1 plays and originSaved marks
                            // the return trip.
                            this.attackStarted = false;
                            if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                this.setAction(1);
                                this.originSaved = true;
                            }

                            // The boss snaps to the stored origin when within 20 px of it or when
                            // the inRange check fails. posX and posY are set directly, then the
                            // boss returns to state 0.
                            int dx = this.originX - this.posX;
                            if (this.originSaved && (MathUtil.abs(dx) < 20 || !this.inRange(this.originX,
                                    this.originY, 1, 1, 100, 100, this.target.animKind + 2, 5, true))) {
                                this.posX = this.originX;
                                this.posY = this.originY;
                                this.originSaved = false;
                                this.setAction(0);
                                this.resetState2();
                            }
                        }
                    }

                    this.updateSprite();
                    return;
                case 27:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.velX = 0;
                            this.velY = 0;
                            int dx = 0;
                            if (this.target != null) {
                                dx = this.target.posX - this.posX;
                            }

                            if (!this.originSaved) {
                                this.originSaved = true;
                                this.originX = this.posX;
                                this.originY = this.posY;
                            }

                            if (this.currentState != 2) {
                                if (this.target != null && (MathUtil.abs(dx) < 20 || !this.inRange(this.target.posX,
                                        this.posY, this.target.width, this.target.height, 100, 100,
                                        this.target.animKind + 2, 5, true))) {
                                    this.attackStarted = true;
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.setAction(2);
                                    this.frameIndex = 0;
                                }
                            } else {
                                int tx = this.posX + (this.facing == 0 ? 35 : -35);
                                int ty = this.posY - 5;
                                // Template 27 fires four frames before the end of row 2. That row
                                // has 16 entries, so the skill fires from frame 12.
                                if (this.frameIndex >= this.frames[this.currentState].length - 4) {
                                    GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, tx, ty,
                                            this.skillEffect);
                                    this.skillPending = false;
                                    this.originSaved = false;
                                }
                            }

                            if (!this.attackStarted && this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        } else {
                            this.attackStarted = false;
                            if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                this.setAction(1);
                                this.originSaved = true;
                            }

                            int dx = this.originX - this.posX;
                            if (this.originSaved && (MathUtil.abs(dx) < 20 || !this.inRange(this.originX,
                                    this.originY, 1, 1, 100, 100, this.target.animKind + 2, 5, true))) {
                                this.posX = this.originX;
                                this.posY = this.originY;
                                this.originSaved = false;
                                this.setAction(0);
                                this.resetState2();
                            }
                        }
                    }

                    this.updateSprite();
                    return;
                case 34:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.velX = 0;
                            this.velY = 0;
                            int dx = 0;
                            // The target x is captured once per attack and reused, so the distance
                            // check does not follow a moving target.
                            if (this.target != null && this.lockedTargetX == -1) {
                                this.lockedTargetX = this.target.posX;
                            }
                            if (this.lockedTargetX != -1) {
                                dx = this.lockedTargetX - this.posX;
                            }

                            if (!this.originSaved) {
                                this.originSaved = true;
                                this.originX = this.posX;
                                this.originY = this.posY;
                            }

                            // Nothing in the strike logic runs until a target x has been captured;
                            // only the trail effect below can still play.
                            if (this.lockedTargetX != -1) {
                                if (this.currentState != 2) {
                                    if (this.target != null && (MathUtil.abs(dx) < 20 || !this.inRange(
                                            this.lockedTargetX, this.posY, this.target.width, this.target.height, 100,
                                            100, this.target.animKind + 2, 5, true))) {
                                        this.attackStarted = true;
                                        this.velX = 0;
                                        this.velY = 0;
                                        this.setAction(2);
                                        this.frameIndex = 0;
                                    }
                                } else {
                                    int tx = this.posX + (this.facing == 0 ? 35 : -35);
                                    int ty = this.posY - 5;
                                    // Facing is updated every frame of the strike, so the effect
                                    // point tx computed above uses the facing from the previous
                                    // frame.
                                    if (this.target != null) {
                                        // During the strike, facing is set to the target's side
                                        // (2 when the target is left).
                                        if (this.target.posX < this.posX) {
                                            this.setFacing(2);
                                        } else {
                                            this.setFacing(0);
                                        }
                                    }

                                    // Fires six frames before the end of row 2. Template 34's row
                                    // 2 has 16 entries, so the skill fires from frame 10.
                                    if (this.frameIndex >= this.frames[this.currentState].length - 6) {
                                        GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, tx, ty,
                                                this.skillEffect);
                                        this.skillPending = false;
                                        this.originSaved = false;
                                    }
                                }
                            }

                            if (!this.attackStarted && this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        } else {
                            this.attackStarted = false;
                            // If the strike row never started, the return is marked at once
                            // instead of waiting for row 2 to end.
                            if (this.currentState == 2) {
                                if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                    this.setAction(1);
                                    this.originSaved = true;
                                }
                            } else {
                                this.originSaved = true;
                            }

                            // The distance test here reads drawOffsetX rather than the distance to
                            // the origin. On success, lockedTargetX is cleared so the next attack
                            // captures a fresh target x.
                            if (this.originSaved && (MathUtil.abs(this.drawOffsetX) < 20 || !this.inRange(this.originX,
                                    this.originY, 1, 1, 100, 100, this.target.animKind + 2, 5, true))) {
                                this.posX = this.originX;
                                this.posY = this.originY;
                                this.originSaved = false;
                                this.lockedTargetX = -1;
                                this.setAction(0);
                                this.resetState2();
                            }
                        }
                    }

                    this.updateSprite();
                    return;
                case 41:
                    // Template 41 never moves; when idle it only runs physics.
                    if (!this.attacking) {
                        this.updatePhysics();
                        break;
                    }

                    if (this.skillPending) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.currentState != 2) {
                            this.setAction(2);
                        }

                        // From frame 9 on, each even frame fires at the first remaining entry of
                        // pendingTileXs and removes it, and the skill ends when the list is empty.
                        // With three entries and one frame per frame, shots go out on frames 10,
                        // 12 and 14.
                        if (this.frameIndex > 8) {
                            // Mỗi 2 frame bắn tới một mục tiêu trong danh sách
                            if (this.frameIndex % 2 == 0) {
                                ObjectList single = new ObjectList();
                                single.add((QuestRecord) this.pendingTileXs.get(0));
                                // The effect origin y is posY - height + 90. With template 41's
                                // height of 180, that is 90 px above posY.
                                GameScreen2.addEffectAt(-1, this.activeSkill, this, single, this.posX,
                                        this.posY - this.height + 90, this.skillEffect);
                                this.pendingTileXs.removeAt(0);
                            }
                            if (this.pendingTileXs.size() <= 0) {
                                this.skillPending = false;
                                break;
                            }
                        }
                    } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                        this.setAction(0);
                        this.resetState2();
                    }
                    return;
                case 42:
                case 43:
                    if (!this.attacking) {
                        this.updatePhysics();
                        break;
                    }

                    if (this.skillPending) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.currentState != 2) {
                            this.setAction(2);
                        }
                        // Fires once after frame 10 with a 130-frame screen shake and three
                        // effect-52 bursts at posX - 10, posX and posX + 10. With a height of 70,
                        // the effect origin is 20 px below posY.
                        if (this.frameIndex > 10) {
                            GameCanvas.shake.timer = 130;
                            GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, this.posX,
                                    this.posY - this.height + 90, this.skillEffect);
                            GameScreen2.spawnEffect(52, this.posX - 10, this.posY, 0, 0);
                            GameScreen2.spawnEffect(52, this.posX, this.posY, 0, 0);
                            GameScreen2.spawnEffect(52, this.posX + 10, this.posY, 0, 0);
                            this.skillPending = false;
                            break;
                        }
                    } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                        this.setAction(0);
                        this.resetState2();
                    }
                    return;
                case 67:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.velX = 0;
                            this.velY = 0;
                            int dx = 0;
                            if (this.target != null) {
                                dx = this.target.posX - this.posX;
                            }

                            if (!this.originSaved) {
                                this.originSaved = true;
                                this.originX = this.posX;
                                this.originY = this.posY;
                            }

                            if (this.currentState != 2) {
                                // Template 67 starts the strike within 50 px instead of 20, and
                                // fires from frame 6 of row 2.
                                if (this.target != null && (MathUtil.abs(dx) < 50 || !this.inRange(this.target.posX,
                                        this.posY, this.target.width, this.target.height, 100, 100,
                                        this.target.animKind + 2, 5, true))) {
                                    this.attackStarted = true;
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.setAction(2);
                                    this.frameIndex = 0;
                                }
                            } else {
                                int tx = this.posX + (this.facing == 0 ? 35 : -35);
                                int ty = this.posY - 5;
                                if (this.frameIndex >= 6) {
                                    GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, tx, ty,
                                            this.skillEffect);
                                    this.skillPending = false;
                                    this.originSaved = false;
                                }
                            }

                            if (!this.attackStarted && this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        } else {
                            this.attackStarted = false;
                            if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                this.setAction(1);
                                this.originSaved = true;
                            }

                            int dx = this.originX - this.posX;
                            if (this.originSaved && (MathUtil.abs(dx) < 20 || !this.inRange(this.originX,
                                    this.originY, 1, 1, 100, 100, this.target.animKind + 2, 5, true))) {
                                this.posX = this.originX;
                                this.posY = this.originY;
                                this.originSaved = false;
                                this.setAction(0);
                                this.resetState2();
                            }
                        }
                    }

                    this.updateSprite();
                    return;
                case 74:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            this.velX = 0;
                            this.velY = 0;
                            int dx = 0;
                            if (this.target != null) {
                                dx = this.target.posX - this.posX;
                            }

                            if (!this.originSaved) {
                                this.originSaved = true;
                                this.originX = this.posX;
                                this.originY = this.posY;
                            }

                            if (this.currentState != 2) {
                                // Template 74 starts the strike within 30 px and places the effect
                                // 25 px in front instead of 35.
                                if (this.target != null && (MathUtil.abs(dx) < 30 || !this.inRange(this.target.posX,
                                        this.posY, this.target.width, this.target.height, 100, 100,
                                        this.target.animKind + 2, 5, true))) {
                                    this.attackStarted = true;
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.setAction(2);
                                    this.frameIndex = 0;
                                }
                            } else {
                                int tx = this.posX + (this.facing == 0 ? 25 : -25);
                                int ty = this.posY - 5;
                                if (this.frameIndex >= 6) {
                                    GameScreen2.addEffectAt(-1, this.activeSkill, this, this.pendingTileXs, tx, ty,
                                            this.skillEffect);
                                    this.skillPending = false;
                                    this.originSaved = false;
                                }
                            }

                            if (!this.attackStarted && this.frameIndex % 2 == 0) {
                                if (this.facing == 2) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 0);
                                } else if (this.facing == 0) {
                                    GameScreen2.spawnEffect(5, this.posX, this.posY, 0, 2);
                                }
                            }
                        } else {
                            this.attackStarted = false;
                            if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                this.setAction(1);
                                this.originSaved = true;
                            }

                            int dx = this.originX - this.posX;
                            if (this.originSaved && (MathUtil.abs(dx) < 20 || !this.inRange(this.originX,
                                    this.originY, 1, 1, 100, 100, this.target.animKind + 2, 5, true))) {
                                this.posX = this.originX;
                                this.posY = this.originY;
                                this.originSaved = false;
                                this.setAction(0);
                                this.resetState2();
                            }
                        }
                    }

                    this.updateSprite();
                    return;
                case 108:
                    if (!this.attacking) {
                        if (!this.attacking) {
                            this.updateMovement(false, false);
                        }
                        this.updateBounds(this.posX, this.posY, this.width, this.height);
                        this.updatePhysics();
                        if (this.currentState == 6) {
                            this.finishMove();
                        }
                        if (this.target != null) {
                            if (this.target.dead) {
                                this.target = null;
                            } else {
                                Creature.linkTarget(this.target, this);
                            }
                        }
                    } else {
                        if (this.skillPending) {
                            // Template 108 does not zero its velocity and fires only on the frame
                            // where frameIndex equals 8. The fire uses addEffect without the
                            // effect point or skillEffect.
                            if (this.currentState != 2) {
                                this.setAction(2);
                            }
                            if (this.frameIndex == 8) {
                                GameScreen2.addEffect(this.activeSkill, this, this.pendingTileXs);
                                this.skillPending = false;
                            }
                        } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                            this.setAction(0);
                            this.resetState2();
                        }
                    }

                    this.updateSprite();
                    return;
                default:
                    return;
            }
        } else {
            // resetState3 clears any cast every dead frame before state 4 is set, so the death row
            // overrides the state 0 that it sets.
            this.resetState3();
            this.setAction(4);
            // Template 108 skips the death effect and the countdown.
            if (this.templateId == 108) return;
            if (!this.deathEffectShown) {
                int type = 0;
                // Templates 42 and 43 pass type 1 to death effect 120; all others pass 0.
                if (this.templateId == 42 || this.templateId == 43) { type = 1; }
                GameScreen2.spawnEntityEffect(120, 0, this.posX, this.posY, this, 0, type, 0);
                this.deathEffectShown = true;
                return;
            }

            ++this.deathTimer;
            // Clearing alive makes render skip this boss from then on.
            if (this.deathTimer == 50) this.alive = false;
        }
    }

    /**
     * Draws the selection, the body, the HUD and, for templates 27 and 67, a skill overlay. Known
     * templates are built from parts listed by each animation frame, mirrored when facing is 2. A
     * missing part image is fetched from ImageCache into the template slot for later frames. Other
     * ids draw one slice of a vertical strip image. Nothing is drawn when the boss is not alive,
     * or when it is off screen and alwaysDraw is not set.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (!alive) return;
        drawSelection(g);
        // The visibility box is centred on posX and ends at posY, so the boss is tested as a
        // bottom-centred body.
        if (GameScreen2.isOnScreen(posX - width / 2, posY - height, width, height) || alwaysDraw) {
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
                    MonsterData data = Monster.findTemplate(this.templateId);

                    // Until animations have been filled, the known templates draw no body, and the
                    // data request is repeated every 300 frames.
                    if (data.animations != null) {
                        int anim = this.currentState;
                        // A state beyond this table falls back to row 0 for the lookup.
                        if (anim > this.frames.length - 1) {
                            anim = 0;
                            this.frameIndex = 0;
                        }
                        // Frame wrap: while dead, template 41 holds its last death frame and the
                        // others loop; while alive, rows loop and state 3 returns to idle after
                        // one pass. Because the wrap happens at length - 1 before drawing, the
                        // last entry of a row is shown only in template 41's held death frame.
                        if (this.dead) {
                            if (this.templateId != 41) {
                                if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                    this.frameIndex = 0;
                                }
                            } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                                this.frameIndex = this.frames[this.currentState].length - 1;
                            }
                        } else if (this.frameIndex >= this.frames[this.currentState].length - 1) {
                            this.frameIndex = 0;
                            if (this.currentState == 3) {
                                this.setAction(0);
                            }
                        }

                        // Two-step lookup: the state row gives an animation index, and that index
                        // selects the part list in the shared template.
                        ArrayHolder frame = data.animations[this.frames[anim][this.frameIndex]];

                        for (int i = 0; i < frame.shortArrayA.length; i++) {
                            IntTriple part = data.getPart(frame.byteArray[i]);
                            int transform = 0;
                            int dir = 1;
                            // Facing 2 mirrors the image with transform 2, negates the x offsets
                            // and changes the anchor from 20 to 24. A part with x offset 12 at
                            // posX 100 is placed at 112 facing 0 and at 88 facing 2, before
                            // drawOffsetX is added.
                            int anchor = 20;
                            if (this.facing == 2) {
                                transform = 2;
                                dir = -1;
                                anchor = 24;
                            }

                            if (data.frames[frame.byteArray[i]] != null) {
                                g.drawRegion(
                                        data.frames[frame.byteArray[i]],
                                        0,
                                        0,
                                        part.second,
                                        part.third,
                                        transform,
                                        this.posX + frame.shortArrayA[i] * dir + this.drawOffsetX,
                                        this.posY + frame.shortArrayB[i] + this.drawOffsetY,
                                        anchor
                                );
                            } else {
                                // Nạp ảnh phần thân theo khoá "<templateId>_<part>"
                                GameImage[] images = data.frames;
                                // The part index picks both the image slot and the cache key; for
                                // example, template 20 part 3 uses the key 20_3 in the boss cache.
                                byte partIndex = frame.byteArray[i];
                                ImageRef ref;
                                if (partIndex < 0) {
                                    ref = null;
                                } else {
                                    String key = new StringBuffer(String.valueOf(this.templateId)).append("_")
                                            .append(partIndex).toString();
                                    ref = ImageCache.getNamedImage((byte) 11, "", key, ImageCache.bossCache);
                                }
                                // The fetched image is stored in the template's slot. Once that
                                // slot is non-null, later frames draw it through the branch above
                                // instead of fetching again.
                                images[partIndex] = ref.target;
                            }
                        }
                        break;
                    }
                    new StringBuffer("infoMonster.frameBoss =null :").append(this.name).toString();
                    if (GameCanvas.frameCounter % 300 == 0) CommandSender.getInstance().sendGetBossData(this.templateId);
                    break;
                }
                // Strip path for ids without a part table. The image is chosen by data.moveSpeed
                // when the template exists, otherwise by templateId. Width follows the image, and
                // height is the image height divided by scale. Frame value v is drawn from y = v ×
                // height, so with a height of 40, value 2 starts at y 80.
                default: {
                    MonsterData data = Monster.findTemplate(this.templateId);

                    if (data == null) {
                        this.imageRef = ImageCache.getImage((byte) 1, this.templateId, ImageCache.cache1000);
                    } else {
                        this.imageRef = ImageCache.getImage((byte) 1, data.moveSpeed, ImageCache.cache1000);
                    }
                    int anim = this.currentState;
                    if (anim > this.frames.length - 1) {
                        anim = 0;
                        this.frameIndex = 0;
                    }

                    // Unlike the part path, frames wrap only past the last entry, so every entry
                    // of the row is shown.
                    if (this.frameIndex > this.frames[anim].length - 1) {
                        this.frameIndex = 0;
                    }

                    if (this.imageRef.target != null) {
                        if (this.width != GameImage.tilesWideOf(this.imageRef.target.image)) {
                            this.width = GameImage.tilesWideOf(this.imageRef.target.image);
                        }

                        if (this.height != GameImage.tilesHighOf(this.imageRef.target.image) / this.scale) {
                            this.height = GameImage.tilesHighOf(this.imageRef.target.image) / this.scale;
                        }

                        this.resetOffsets();
                        g.drawRegion(
                                this.imageRef.target,
                                0,
                                this.frames[anim][this.frameIndex] * this.height,
                                this.width,
                                this.height,
                                this.facing,
                                this.posX + this.drawOffsetX,
                                this.posY + this.drawOffsetY,
                                33
                        );
                    }
                    break;
                }
            }

            // The HUD is drawn after the body, so it sits on top of it.
            drawHud(g, hud);

            // The overlay is drawn only during a special action and never in release phase 2;
            // templates 6, 13 and 20 have no overlay.
            if (this.isSpecialAction() && this.castPhase != 2) {
                switch (this.templateId) {
                    case 6:
                        return;
                    case 13:
                        return;
                    case 20:
                        return;
                    case 27: {
                        // The first pass only creates the SpriteFrames, so the overlay appears
                        // from the next render on.
                        if (this.sprite == null) {
                            this.sprite = new SpriteFrames(70);
                            return;
                        }

                        // The overlay sits 35 px in front near mid-height and alternates between
                        // frames 1 and 2 every three frames. A frameIndex % 6 of 0 to 2 gives
                        // frame 1, and 3 to 5 gives frame 2.
                        int drawX = this.posX + 35;
                        if (this.facing == 2) {
                            drawX = this.posX - 35;
                        }

                        int drawY = this.posY - this.height / 2 + this.drawOffsetY + 2;
                        this.sprite.drawFrame(this.frameIndex % 6 > 2 ? 2 : 1, drawX, drawY, 0, 3, g);
                        return;
                    }
                    case 67: {
                        if (this.sprite == null) {
                            this.sprite = new SpriteFrames(123);
                            return;
                        }

                        // The overlay sits 90 px in front and advances one frame every three
                        // frames, cycling through sprite.frameCount. frameIndex 7 with four frames
                        // shows frame 2.
                        int drawX = this.posX + 90;
                        if (this.facing == 2) {
                            drawX = this.posX - 90;
                        }

                        int drawY = this.posY - this.height / 2 + this.drawOffsetY + 3;
                        this.sprite.drawFrame(this.frameIndex / 3 % this.sprite.frameCount, drawX, drawY, 0, 3, g);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Arms a skill from pendingEvent. Its list becomes pendingTileXs and frameIndex restarts. For
     * each template, the attack variant is chosen from the event source's kind, and for templates
     * 6, 13 and 20 so is the strike row. The method then sets attacking and skillPending, which
     * the per-template branch of tick uses to play the strike and fire.
     */
    @Override
    public final void onEvent(SkillInfo skillInfo, ObjectList targets) {
        // Nothing happens unless pendingEvent has both a source and a list; an incomplete event is
        // left in place and no state changes.
        if (this.pendingEvent == null || this.pendingEvent.source == null || this.pendingEvent.list == null) return;

        this.pendingTileXs = this.pendingEvent.list;
        ItemLink event = this.pendingEvent;
        switch (this.templateId) {
            case 6:
                this.frameIndex = 0;
                // Kind 0 selects variant 0 and row 2. Any other kind selects variant 1 and row 9,
                // which template 6 fires three times.
                if (event.source.kind == 0) {
                    this.setAction(2);
                    this.attackVariant = 0;
                } else {
                    this.setAction(9);
                    this.attackVariant = 1;
                }
                break;
            case 13:
                this.frameIndex = 0;
                if (event.source.kind == 0) {
                    this.setAction(2);
                    this.attackVariant = 0;
                } else {
                    this.setAction(9);
                    this.attackVariant = 1;
                }
                break;
            case 20:
                this.frameIndex = 0;
                if (event.source.kind == 0) {
                    this.setAction(2);
                    this.attackVariant = 0;
                } else {
                    this.setAction(9);
                    this.attackVariant = 1;
                }
                break;
            // Templates 27, 41, 42, 43, 67 and 74 always use variant 0. Template 34 picks the
            // variant by kind without setting a row, because its tick branch starts row 2 itself.
            // Template 108 always uses variant 1.
            case 27:
                this.frameIndex = 0;
                this.attackVariant = 0;
                break;
            case 34:
                this.frameIndex = 0;
                if (event.source.kind == 0) {
                    this.attackVariant = 0;
                } else {
                    this.attackVariant = 1;
                }
                break;
            case 41:
            case 42:
            case 43:
                this.frameIndex = 0;
                this.attackVariant = 0;
                break;
            case 67:
                this.frameIndex = 0;
                this.attackVariant = 0;
                break;
            case 74:
                this.frameIndex = 0;
                this.attackVariant = 0;
                break;
            case 108:
                this.frameIndex = 0;
                this.attackVariant = 1;
                break;
            default:
                break;
        }

        // Clearing pendingEvent consumes the event so it is not armed twice. Resetting
        // attackStarted lets the trail effects play again during the next approach.
        this.pendingEvent = null;
        this.attacking = true;
        this.skillPending = true;
        this.attackStarted = false;
    }

    /**
     * The variant defaults to 0. Only skill 139 on template 108 and skill 123 on template 34
     * select variant 1, which switches the cast to row 13 and the alt loop markers.
     */
    private void setAttackMode(short skill) {
        this.attackVariant = 0;
        switch (this.templateId) {
            case 108:
                if (skill == 139) {
                    this.attackVariant = 1;
                }
                break;
            case 34:
                if (skill == 123) {
                    this.attackVariant = 1;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Derives the variant again from skillId and switches to cast row 12 or 13. During a special
     * action nothing changes, so that action's row is kept.
     */
    private void setIdleStance() {
        if (!this.isSpecialAction()) {
            this.setAttackMode(this.skillId);
            if (this.attackVariant == 0) {
                this.setAction(12);
            } else if (this.attackVariant == 1) {
                this.setAction(13);
            }
        }
    }

    /**
     * Starts a server-driven cast. It clears resting and autoAttack, ends any current cast,
     * records the skill, target x and effect, and enters phase 0. With no path left the boss turns
     * at once; otherwise phase 0 walks the path first.
     */
    public final void startAttack(short skillId, int targetX, short effectId) {
        this.resting = false;
        this.autoAttack = false;
        // Must come before the assignments below, because resetState3 sets skillId and castPhase
        // to -1 and would wipe them if called later.
        this.resetState3();
        this.castPending = true;
        this.skillId = skillId;
        this.setAttackMode(skillId);
        this.targetX = targetX;
        this.skillEffect = effectId;
        this.castPhase = 0;
        if (this.movePath.size() <= 0) this.turnToTarget();
    }

    /**
     * Stops the boss and, except for templates 42 and 43, faces the x of the first entry in
     * Effect.effects. At posX 100, an effect at 60 sets facing 2, one at 140 sets facing 0, and an
     * equal x keeps the current facing. Outside a special action it then enters the cast row,
     * clears castPending and restores the saved animKind if it is positive.
     */
    private void turnToTarget() {
        this.velX = 0;
        this.velY = 0;
        Effect first = (Effect) Effect.effects.get(0);

        if (this.templateId != 42 && this.templateId != 43) {
            if (first != null) {
                if (this.posX > first.posX) {
                    this.setFacing(2);
                } else if (this.posX < first.posX) {
                    this.setFacing(0);
                }
            }
        }

        if (!this.isSpecialAction()) {
            this.setIdleStance();
            this.castPending = false;
            if (this.savedAnimKind > 0) {
                this.animKind = this.savedAnimKind;
            }

            this.savedAnimKind = -1;
        }
    }

    /**
     * turnToTarget runs first so stance and facing are set before phase 1 starts looping the hold
     * frames.
     */
    public final void startRecover() {
        this.turnToTarget();
        this.castPhase = 1;
    }

    /**
     * Kết thúc chiêu đang tung và trở về hành động 0.
     */
    private void resetState3() {
        // castPhase -1 sends the next tick back to the per-template branch, and skillId -1 stops
        // the extra per-frame effects of skills 120 and 123.
        this.castPhase = -1;
        this.skillId = -1;
        this.setAction(0);
        this.resetState2();
    }
}

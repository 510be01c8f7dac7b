/*
 * Runs one visual skill effect whose kind is the number in spawnCount. The constructor picks a
 * placement offset from the kind and the caster's facing, positions the effect at the caster or at
 * an explicit start point, and takes the leader from currentTarget or from the first entry of
 * targetList. It then runs the setup for that kind, or a reduced fallback when there is no leader
 * or no target entry. Each tick advance() steps the effect and paint() draws it; update() ends it
 * by clearing particles, applying the closing damage to the StatusEntry list unless pausedMove or
 * visible6 prevents it, and setting finished. Several kinds (35 and most from 119 on) are split
 * into init, update and draw helpers that share the inherited fields, and static helpers classify
 * kinds and apply damage and hit effects to entries.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

/**
 * Each instance expects advance() once per tick and paint() once per frame. paint draws nothing
 * until advance has run once, because the constructor leaves tick at -1. State not declared here,
 * such as tick, particles, leader and duration, is inherited.
 */
public final class SkillEffect extends SkillEffect3 {
    /**
     * Rows of three shorts filled by initTables. Row 0 is empty, and clears() replaces the whole
     * table with null.
     */
    public static short[][] frameSizes;
    /**
     * Per-age lookup of sprite part indices for kinds that animate from a table. initRise stores a
     * four-entry array and initPillars a seventeen-entry one; drawPillars indexes it by particle
     * age and clamps to its last entry.
     */
    private byte[] effectBytes2 = new byte[10];
    /**
     * Ticks per animation frame. Most draw code shows frame tick / frameStep3 % frameCount, so
     * with frameStep3 3 a 4-frame sprite shows frame 2 at tick 7 and loops every 12 ticks. The
     * constructor resets it to 1 before the kind setup changes it.
     */
    private int frameStep3;
    /**
     * Y of the first blocked map pixel below the leader, found by the constructor for kinds 21, 70
     * and 72; paint clips drawing at this line. It stays -1 for other kinds, or when no blocked
     * pixel lies within one screen height.
     */
    private int heightOffset = -1;
    /**
     * Placement offset chosen from the kind and the caster's facing at the top of the constructor
     * and added to the start position. Kinds 46, 47 and 116 also add the pair every tick before
     * startFrame, kind 35 uses it as half the shockwave span, and initSmoke overwrites offsetX
     * with ±10.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Cursor into hitOffsets. showHitEffects resets it to 0 for each entry and wraps it after the
     * last row, so consecutive effects on one creature are spread over the five positions.
     */
    private static int hitIndex;
    /**
     * Five x/y offsets measured from a creature's x and its top (posY + offsetY - height), used in
     * turn for hit effects; the last row is (0, 0). clears() sets this to null, so initTables must
     * run again before showHitEffects is used.
     */
    private static int[][] hitOffsets;
    /**
     * Millisecond deadline on GameScreen2.currentTime for the rising-monster kind 119. initRise
     * sets it three seconds ahead, and updateRise keeps it 500 ms ahead of the clock while the
     * effect is held.
     */
    private long expireTime;
    /**
     * Monster created by initRise; this effect moves, animates and draws it.
     */
    private Creature spawnedActor;
    /**
     * While this is true, update() does not finish the effect: it resets tick to 0 and clears the
     * flag instead. initRise, initSpike, initStrike and initArrows set it, which are the kinds
     * 119, 127, 128 and 135 that isHeldEffect reports. For those kinds the first update() call
     * ends the held phase and a later call ends the effect.
     */
    private boolean pendingReset = false;

    static {
        // Runs once when the class loads, before any instance exists, so the static tables are
        // ready for the first constructor and for showHitEffects.
        Static.regClass(4);
        initTables();
    }

    /**
     * Rebuilds the static tables and resets the hit cursor. It must run again after clears() has
     * set them to null.
     */
    public static void initTables() {
        frameSizes = new short[][]{new short[0], {50, 36, 5}, {22, 22, 4}, {14, 14, 4}, {29, 27, 4}, {15, 14, 4}, {26, 26, 4},
                {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {26, 26, 4}, {50, 36, 5},
                {26, 26, 4}, {19, 19, 6}, {13, 13, 4}, {27, 27, 6}, {19, 19, 6}, {13, 13, 4}, {26, 26, 4}, {27, 27, 6},
                {32, 32, 8}, {8, 8, 6}, {25, 25, 5}, {11, 11, 6}, {11, 11, 6}, {27, 27, 5}, {27, 27, 5}, {22, 22, 5},
                {26, 26, 4}, {25, 25, 5}, {32, 32, 10}, {32, 32, 3}, {32, 32, 8}, {30, 30, 3}, {38, 49, 2}, {36, 39, 2},
                {64, 11, 4}, {45, 45, 3}, {27, 55, 2}, {10, 10, 4}, {24, 22, 5}, {32, 42, 3}, {34, 34, 4}, {17, 17, 3},
                {17, 17, 3}, {17, 17, 1}, {8, 8, 6}, {16, 16, 5}, {15, 15, 4}, {12, 12, 8}, {20, 77, 1}, {25, 14, 2},
                {42, 30, 5}, {45, 45, 6}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8},
                {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {11, 14, 8}, {9, 11, 8}, {20, 20, 3}, {32, 23, 2},
                {12, 12, 3}, {16, 16, 4}, {31, 28, 4}, {40, 30, 6}, {32, 29, 6}, {16, 20, 6}, {36, 28, 5}, {58, 15, 1},
                {74, 18, 1}, {23, 15, 1}, {76, 15, 1}, {87, 18, 1}, {25, 25, 5}, {19, 19, 6}, {19, 19, 6}, {19, 19, 6},
                {19, 19, 6}, {16, 16, 4}, {16, 16, 4}, {17, 23, 4}, {17, 23, 4}, {19, 16, 4}, {19, 16, 4}, {23, 35, 3},
                {34, 17, 2}, {25, 24, 2}, {36, 24, 3}, {18, 28, 3}, {24, 38, 6}, {7, 7, 2}, {7, 7, 4}, {7, 7, 4},
                {32, 28, 4}, {13, 13, 4}, {16, 32, 5}, {16, 32, 4}, {16, 32, 4}, {32, 32, 2}, {32, 32, 4}, {32, 32, 5},
                {32, 32, 2}, {32, 32, 2}, {13, 13, 4}, {26, 21, 3}, {34, 28, 4}, {17, 17, 3}, {23, 37, 4}, {22, 26, 5},
                {22, 19, 4}, {40, 40, 4}, {42, 51, 5}, {13, 13, 4}, {8, 7, 6}, {8, 7, 6}, {8, 7, 6}, {24, 31, 9},
                {22, 16, 6}, {23, 35, 6}, {12, 27, 4}, {27, 27, 3}, {33, 33, 2}, {42, 30, 5}, {13, 13, 4}, {13, 13, 4},
                {13, 13, 4}, {13, 13, 4}, {22, 22, 9}, {22, 22, 9}, {27, 27, 4}, {18, 15, 3}, {18, 15, 3}, {15, 32, 4},
                {14, 14, 4}, {34, 34, 4}, {29, 29, 8}, {34, 34, 4}, {17, 17, 6}, {45, 32, 5}, {45, 45, 4}, {52, 33, 7},
                {46, 54, 4}, {14, 26, 4}, {16, 26, 4}, {21, 21, 4}, {24, 10, 2}, {3, 16, 5}, {3, 15, 3}, {12, 16, 4},
                {26, 30, 1}, {4, 18, 2}, {24, 15, 4}, {30, 25, 3}, {21, 16, 4}, {26, 13, 4}, {26, 15, 4}, {20, 10, 4},
                {25, 16, 4}, {10, 30, 1}, {4, 6, 2}, {20, 25, 4}, {20, 25, 4}, {40, 40, 4}, {40, 40, 4}, {40, 40, 4},
                {35, 35, 2}, {35, 35, 2}, {25, 25, 2}, {25, 25, 2}, {13, 16, 6}, {9, 9, 5}, {9, 9, 5}, {9, 9, 5},
                {16, 16, 2}, {20, 19, 2}, {8, 8, 6}, {26, 19, 6}, {20, 20, 4}, {20, 20, 2}, {12, 12, 5}, {20, 77, 1},
                {19, 12, 2}, {25, 25, 2}, {12, 12, 2}, {16, 12, 5}, {21, 34, 8}, {65, 19, 1}, {11, 11, 4}, {11, 15, 3},
                {17, 5, 2}, {106, 30, 1}, {77, 28, 1}, {38, 24, 1}, {71, 28, 1}, {24, 10, 2}, {12, 27, 4}, {19, 19, 6},
                {19, 19, 6}, {12, 12, 6}, {19, 18, 2}, {25, 28, 1}, {4, 4, 3}, {50, 50, 3}, {4, 4, 3}, {25, 15, 2},
                {54, 16, 2}, {29, 22, 3}, {11, 11, 4}, {22, 22, 4}, {7, 9, 3}};
        hitIndex = 0;
        // Example: the first hit effect on a creature at x 100 whose top is at y 40 lands at (90,
        // 25).
        hitOffsets = new int[][]{{-10, -15}, {10, -5}, {-10, -5}, {10, -10}, new int[2]};
    }

    /**
     * Builds one effect of kind spawnCount. lockedIndex, xOffset (a travel distance for several
     * kinds) and velocityScale (a width in pixels for the spread kinds) are stored for later use.
     * startX and startY of 0 mean start from the caster; any non-zero startX places a hidden dummy
     * creature there. When currentTarget is not null it becomes the leader; otherwise the first
     * entry of targetList is resolved.
     */
    public SkillEffect(int lockedIndex, int spawnCount, int xOffset, Creature target, Creature currentTarget, ObjectList targetList, int startX, int startY, int velocityScale) {
        // These flags are set before the try, so an effect that throws during setup still starts
        // unfinished and with no pending reset. dead is set true here, and that enables the HP
        // write in applyDamage.
        this.finished = false;
        this.needsFire = false;
        this.dead = true;
        this.pendingReset = false;
        try {
            this.lockedIndex = lockedIndex;
            this.spawnCount = spawnCount;
            this.target = target;
            this.targetList = targetList;
            // With no locked index and no caster there is nothing to place. Setup stops here,
            // leaving position, sprites and tick untouched.
            if (this.lockedIndex == -1 && this.target == null) {
                return;
            }
            // Offsets by kind. Kinds not listed keep offsetX and offsetY at 0. Facing 0 against
            // any other facing mostly mirrors offsetX, while the y offset is the same for both
            // facings.
            if (target != null) {
                byte facing = (byte) target.facingDir;
                switch (this.spawnCount) {
                case 0:
                case 2:
                case 62:
                case 63:
                case 83:
                case 84:
                    offsetX = 0;
                    offsetY = 0;
                    break;
                case 1:
                case 7:
                case 52:
                case 53:
                case 54:
                case 55:
                    // Facing is the caster's facingDir narrowed to a byte. Only the value 0
                    // selects the first offset pair; every other value gets the mirrored pair.
                    if (facing == 0) {
                        offsetX = 7;
                        offsetY = -7;
                        break;
                    }
                    offsetX = -8;
                    offsetY = -7;
                    break;
                case 3:
                case 14:
                case 73:
                case 74:
                case 75:
                case 76:
                    if (facing == 0) {
                        offsetX = 5;
                    } else {
                        offsetX = -5;
                    }
                    offsetY = -7;
                    break;
                // Kinds 4, 5 and 8 are not exact mirrors: the non-zero facing sits one to five
                // pixels further out. For example, kind 4 uses +10 against -15.
                case 4:
                    if (facing == 0) {
                        offsetX = 10;
                        offsetY = -10;
                        break;
                    }
                    offsetX = -15;
                    offsetY = -10;
                    break;
                case 5:
                    if (facing == 0) {
                        offsetX = 16;
                        offsetY = -7;
                        break;
                    }
                    offsetX = -17;
                    offsetY = -7;
                    break;
                case 6:
                    if (facing == 0) {
                        offsetX = 20;
                        offsetY = -7;
                        break;
                    }
                    offsetX = -20;
                    offsetY = -7;
                    break;
                case 8:
                case 56:
                case 57:
                    if (facing == 0) {
                        offsetX = 8;
                        offsetY = -8;
                        break;
                    }
                    offsetX = -9;
                    offsetY = -8;
                    break;
                case 9:
                case 58:
                case 59:
                    offsetX = 0;
                    offsetY = -7;
                    break;
                case 10:
                case 60:
                case 61:
                    if (facing == 0) {
                        offsetX = 8;
                        offsetY = -6;
                        break;
                    }
                    offsetX = -9;
                    offsetY = -6;
                    break;
                case 11:
                case 85:
                case 86:
                    if (facing == 0) {
                        offsetX = 20;
                        offsetY = -10;
                        break;
                    }
                    offsetX = -20;
                    offsetY = -10;
                    break;
                case 12:
                case 89:
                case 90:
                    offsetX = 0;
                    offsetY = 4;
                    break;
                // Only offsetY is set here, so offsetX keeps its field default of 0 for these
                // kinds.
                case 18:
                case 64:
                case 65:
                    offsetY = -6;
                    break;
                case 19:
                case 66:
                case 67:
                    if (facing == 0) {
                        offsetX = 9;
                    } else {
                        offsetX = -9;
                    }
                    offsetY = -10;
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                case 101:
                case 102:
                case 103:
                case 104:
                    if (facing == 0) {
                        offsetX = 5;
                        offsetY = -5;
                        break;
                    }
                    offsetX = -5;
                    offsetY = -5;
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 37:
                case 39:
                case 44:
                case 45:
                case 113:
                case 114:
                case 117:
                    if (facing == 0) {
                        offsetX = 10;
                        offsetY = 5;
                        break;
                    }
                    offsetX = -10;
                    offsetY = 5;
                    break;
                case 34:
                    if (facing == 0) {
                        offsetX = 25;
                        offsetY = -30;
                        break;
                    }
                    offsetX = -25;
                    offsetY = -30;
                    break;
                case 35:
                    if (facing == 0) {
                        offsetX = 40;
                        offsetY = -20;
                        break;
                    }
                    offsetX = -40;
                    offsetY = -20;
                    break;
                case 46:
                case 47:
                case 116:
                    if (facing == 0) {
                        offsetX = 7;
                        offsetY = -7;
                        break;
                    }
                    offsetX = -7;
                    offsetY = -7;
                    break;
                case 50:
                case 118:
                case 136:
                case 137:
                    if (facing == 0) {
                        offsetX = 10;
                        offsetY = -5;
                        break;
                    }
                    offsetX = -10;
                    offsetY = -5;
                    break;
                case 87:
                case 88:
                case 93:
                    if (facing == 0) {
                        offsetX = 9;
                    } else {
                        offsetX = -9;
                    }
                    offsetY = -5;
                    break;
                // Kind 111 has the sign reversed compared with the other kinds: facing 0 moves the
                // start 15 pixels toward smaller x.
                case 111:
                    if (facing == 0) {
                        offsetX = -15;
                        offsetY = -15;
                        break;
                    }
                    offsetX = 15;
                    offsetY = -15;
                    break;
                case 115:
                    if (facing == 0) {
                        offsetX = 20;
                        offsetY = -5;
                        break;
                    }
                    offsetX = -20;
                    offsetY = -5;
                    break;
                case 139:
                    offsetY = -25;
                    break;
                default:
                    break;
                }
            }
            // tick -1 marks an effect that has not yet been advanced. paint draws nothing while
            // tick is -1, and the first advance() makes it 0.
            tick = -1;
            frameStep3 = 1;
            layer = 0;
            this.xOffset = xOffset;
            // A non-zero startX places a hidden dummy creature at the explicit start. Only the
            // parameter target is redirected to it; this.target still holds the caster. From here
            // on in the constructor, code that reads target sees the dummy and code that reads
            // this.target sees the caster.
            if (startX != 0) {
                secondaryTarget = new Creature();
                secondaryTarget.posX = startX;
                secondaryTarget.posY = startY;
                target = secondaryTarget;
                secondaryTarget.visible = false;
            }
            // startX 0 means no explicit start, so x comes from the caster. With startY 0, y comes
            // from target, which is the dummy whenever startX was non-zero. The caster's y
            // includes its own offsetY.
            if (startX == 0) {
                posX = target.posX + offsetX;
            } else {
                posX = startX + offsetX;
            }
            if (startY == 0) {
                posY = target.posY + target.offsetY + offsetY;
            } else {
                posY = startY + offsetY;
            }
            // Negative or zero scales are stored as 0. initPillars, initSpike and initArrows read
            // this value as a width in pixels, so 0 gives no pillars, no arrows and a single
            // spike.
            if (velocityScale <= 0) {
                this.velocityScale = 0;
            } else {
                this.velocityScale = velocityScale;
            }
            // Defaults that the kind setup may override. startFrame is the tick at which most
            // kinds switch from wind-up to motion. hitRadius both divides damage in applyDamage
            // and is passed to StatusEntry.hit.
            startFrame = 0;
            hitRadius = 1;
            // visible6 ends up true only for effects whose caster is the player pointer while the
            // current scene is globalLogic. update() skips its final per-entry damage pass when
            // visible6 is true.
            if (target != null) {
                if (target == Game2.pointer) {
                    if (GameScreen2.currentScene == GameScreen2.globalLogic) {
                        visible6 = true;
                    } else {
                        visible6 = false;
                    }
                } else {
                    visible6 = false;
                }
            }
            // Leader choice: an explicit currentTarget wins. Otherwise only entry 0 of targetList
            // can become leader, so if that entry no longer resolves to a creature the leader
            // stays null even when later entries resolve.
            if (currentTarget == null) {
                if (this.targetList != null && this.targetList.size() != 0) {
                    for (int i = 0; i < this.targetList.size(); i++) {
                        StatusEntry entry = (StatusEntry) this.targetList.get(i);
                        Creature creature = Creature.findById(entry.id, entry.type);
                        if (creature != null && i == 0) {
                            leader = creature;
                        }
                    }
                }
            } else {
                leader = currentTarget;
            }
            // facingOffset becomes 2 or 0. Without an explicit start it mirrors the caster: facing
            // 0 gives 2, anything else gives 0. With an explicit start it is 2 when posX is at or
            // below the leader's x. facingDir is then set to the opposite value, so a caster
            // facing 0 yields facingOffset 2 and facingDir 0.
            if (startX == 0) {
                if (target != null) {
                    facingOffset = target.facingDir == 0 ? 2 : 0;
                }
            } else if (leader != null) {
                facingOffset = posX <= leader.posX ? 2 : 0;
            } else if (target != null) {
                facingOffset = target.facingDir == 0 ? 2 : 0;
            }
            facingDir = facingOffset == 0 ? 2 : 0;
            // The full per-kind setup needs both a leader and at least one target entry. Otherwise
            // the else branch below runs with pausedMove true, which makes update() skip all
            // damage and hit reactions.
            if (leader != null && this.targetList != null && this.targetList.size() != 0) {
                pausedMove = false;
                switch (this.spawnCount) {
                // Instant kinds. Nothing is drawn for them, and the impact effect is sent at once
                // at the leader's middle height. advance() finishes them after duration ticks, and
                // update() then applies the damage.
                case 0:
                case 2:
                case 62:
                case 63:
                case 83:
                case 84:
                    duration = 6;
                    Game2.sendEffect(150, leader.posX, leader.posY - leader.height / 2 + leader.offsetY, 0, facingOffset);
                    break;
                // For kinds 1, 52 and 53, scale and startFrame are handed to moveTowards on every
                // tick. Kind 53 uses a different scale and sprite from the other two.
                case 1:
                case 52:
                case 53:
                    if (this.spawnCount == 53) {
                        scale = 23;
                        headSprite = new FrameSprite(10);
                    } else {
                        scale = 150;
                        headSprite = new FrameSprite(7);
                    }
                    aimAt(15, leader);
                    startFrame = 4;
                    break;
                // Homing kinds. initHeading sets heading, homeToTarget steers it on each tick
                // until tick reaches duration 60, and frameIndex is recomputed from the heading
                // through frameForDistance.
                case 3:
                case 73:
                case 74:
                    duration = 60;
                    headSprite = new FrameSprite(19);
                    bodySprite = new FrameSprite(20);
                    speed = 30;
                    initHeading(false, this.target);
                    frameIndex = frameForDistance(heading);
                    break;
                // Kind 4 throws a shield. yOffset holds the shield id read from the caster, and -1
                // makes paint skip the shield. The first target entry becomes the leader even if
                // it no longer resolves. Phase 0 means the shield is flying to that first target.
                case 4: {
                    yOffset = this.target.getShieldId(2, 3);
                    bodySprite = new FrameSprite(4);
                    StatusEntry entry = (StatusEntry) this.targetList.get(0);
                    Creature creature = Creature.findById(entry.id, entry.type);
                    aimAt(15, creature);
                    leader = creature;
                    animStep = 2;
                    phase = 0;
                    break;
                }
                case 5:
                    headSprite = new FrameSprite(16);
                    bodySprite = new FrameSprite(17);
                    aimAt(15, leader);
                    startFrame = 8;
                    break;
                // Kind 6 draws a straight path from the start toward the leader. The end point is
                // rebuilt from angle and distance, with cos and sin treated as scaled by 1000, as
                // the division shows. buildPath then receives both ends.
                case 6: {
                    targetX = leader.posX;
                    targetY = leader.posY;
                    int direction = MathUtil.angle(targetX - posX, targetY - posY);
                    int distance = MathUtil.abs(Creature.distance(posX, posY, targetX, targetY));
                    x = posX + MathUtil.cos(direction) * distance / 1000;
                    y = posY + MathUtil.sin(direction) * distance / 1000;
                    duration = 10;
                    buildPath(posX, posY, x, y, true, 40);
                    Game2.sendEffect(3, x, y, 0, facingOffset);
                    break;
                }
                // stepY counts how many targets the projectile has visited, and advance() compares
                // it with the number of target entries before moving on. scale is the effect id
                // that advance() sends at each arrival.
                case 7:
                case 54:
                case 55:
                    stepY = 0;
                    if (this.spawnCount == 55) {
                        scale = 23;
                        headSprite = new FrameSprite(10);
                    } else {
                        scale = 21;
                        headSprite = new FrameSprite(47);
                    }
                    moveBy(15);
                    startFrame = 7;
                    break;
                // Kinds 8, 56 and 57 fly a fixed distance. That distance is xOffset, or, when
                // xOffset is not positive, the secondary icon value of the caster's skill. It sets
                // the horizontal travel directly and, scaled by the angle ratio, the vertical
                // travel toward the leader's feet line.
                case 8:
                case 56:
                case 57: {
                    if (this.spawnCount == 56) {
                        headSprite = new FrameSprite(141);
                    } else if (this.spawnCount == 57) {
                        headSprite = new FrameSprite(142);
                    } else {
                        headSprite = new FrameSprite(10);
                    }
                    if (this.xOffset <= 0) {
                        this.xOffset = Skill.findSkillByGroup(Skill.idTable[this.target.templateId][2], Skill.activeSkills).getSecondaryIcon();
                    }
                    if (leader != null) {
                        int groundY = leader.posY + leader.offsetY + offsetY;
                        // The angle is taken to the leader's middle, reduced modulo 360 and
                        // normalized. Its ratio() is divided by 1000 to scale the travel, so
                        // xOffset 60 with a ratio of 500 gives a vertical travel of 30.
                        int angle = MathUtil.normalize(MathUtil.angle(leader.posX - posX, groundY - leader.height / 2 - posY) % 360);
                        int dist = MathUtil.abs(this.xOffset * MathUtil.ratio(angle) / 1000);
                        if (leader != null) {
                            // The vertical travel of dist pixels goes toward groundY, or there is
                            // none when the start is level with it.
                            if (posY > groundY) {
                                targetY = posY - dist;
                            } else if (posY < groundY) {
                                targetY = posY + dist;
                            } else {
                                targetY = posY;
                            }
                        }
                        // facingDir 2 sends the projectile toward smaller x; any other value sends
                        // it toward larger x.
                        targetX = posX + (facingDir == 2 ? -this.xOffset : this.xOffset);
                    }
                    aimAt(15, null);
                    startFrame = 7;
                    break;
                }
                // Kinds 9, 58 and 59 only wait. After tick passes startFrame 5, advance() may
                // queue a buff and then marks the effect finished directly.
                case 9:
                case 58:
                case 59:
                    startFrame = 5;
                    break;
                case 10:
                case 60:
                case 61:
                    headSprite = new FrameSprite(46);
                    aimAt(15, leader);
                    Game2.sendTargetEffect(27, 0, posX, posY, leader, 0, facingOffset, 0);
                    startFrame = 16;
                    break;
                // Kinds 11, 85 and 86 lay three particles 10 pixels apart along the facing, each
                // living two ticks per sprite frame. advance() starts each particle once the one
                // before it is older than 2 ticks.
                case 11:
                case 85:
                case 86:
                    if (!Input.isMonsterClass(leader.stateId)) {
                        posY = leader.posY + offsetY;
                    } else {
                        posY = this.target.posY + offsetY;
                    }
                    headSprite = new FrameSprite(43);
                    stepPattern = facingOffset == 2 ? 1 : -1;
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle();
                        particle.x = posX + i * 10 * stepPattern;
                        particle.y = posY;
                        particle.lifeTime = 2 * headSprite.frameCount;
                        particles.add(particle);
                    }
                    // + binds tighter than <<, so this is (size + 1) * 2 + 5. With the three
                    // particles just added to an empty list it gives 13 ticks.
                    duration = (particles.size() + 1 << 1) + 5;
                    break;
                case 12:
                case 89:
                case 90:
                    duration = 10;
                    break;
                // Kinds 13, 91 and 92 fall from 35 pixels below the camera top onto the ground
                // under the leader. The scan steps one tile at a time through one screen height
                // and rounds the first blocked y down to a multiple of the tile size: with tile
                // size 16 and a hit at y 105, targetY is 96. If nothing is blocked, targetY keeps
                // its earlier value.
                case 13:
                case 91:
                case 92:
                    duration = 30;
                    trailFrame = duration;
                    startFrame = 10;
                    headSprite = new FrameSprite(38);
                    posX = leader.posX;
                    posY = Camera.current.y + 35;
                    targetX = leader.posX;
                    for (int i = 0; i < GameCanvas.screenHeight; i += TileMap.tileSize) {
                        if (GameScreen2.map.isBlocked(leader.posX, leader.posY + i)) {
                            targetY = (leader.posY + i) / TileMap.tileSize * TileMap.tileSize;
                            break;
                        }
                    }
                    moveTo(7, targetX, targetY);
                    break;
                // Kinds 14, 75 and 76 release two homing particles, or three for kind 75, each
                // placed within a random 15-pixel spread of the start. Each is assigned target i %
                // entries, so with two entries and three particles the third goes back to the
                // first target.
                case 14:
                case 75:
                case 76: {
                    int count = 2;
                    if (this.spawnCount == 75) {
                        count = 3;
                    }
                    bodySprite = new FrameSprite(20);
                    headSprite = new FrameSprite(19);
                    tailSprite = new FrameSprite(207);
                    new FrameSprite(208);
                    for (int i = 0; i < count; i++) {
                        Particle particle = new Particle();
                        particle.x = posX + MathUtil.randInt(15);
                        particle.y = posY + MathUtil.randInt(15);
                        particle.size = 30;
                        particle.lifeTime = 60;
                        SkillEffect3.initParticleHoming(true, 0, particle);
                        particle.variant = frameForDistance(particle.angleIdx);
                        particle.target = StatusEntry.findSprite(this.targetList, i % this.targetList.size());
                        particle.sprite = new FrameSprite(19);
                        // Kind 76 gives particle 0 sprite 207 and the rest sprite 208, in place of
                        // sprite 19.
                        if (this.spawnCount == 76) {
                            if (i == 0) {
                                particle.sprite = new FrameSprite(207);
                            } else {
                                particle.sprite = new FrameSprite(208);
                            }
                        }
                        particles.add(particle);
                    }
                    break;
                }
                // Kinds 15, 77 and 78 chain between targets, with the head placed above the
                // leader. trailFrame and baseFrame start at 0 and serve as the chain's entry index
                // and per-target stage counter in advance().
                case 15:
                case 77:
                case 78:
                    headSprite = new FrameSprite(45);
                    if (this.spawnCount == 77) {
                        headSprite = new FrameSprite(147);
                    }
                    bodySprite = new FrameSprite(39);
                    duration = 100;
                    startFrame = 7;
                    trailFrame = 0;
                    baseFrame = 0;
                    hitRadius = 3;
                    posX = leader.posX;
                    // posY ends as the smallest of these values, taken over the leader and every
                    // target entry, so the head clears the top of each one.
                    posY = leader.posY + leader.offsetY - leader.height - headSprite.frameHeight;
                    for (int i = 0; i < this.targetList.size(); i++) {
                        StatusEntry entry = (StatusEntry) this.targetList.get(i);
                        Creature creature = Creature.findById(entry.id, entry.type);
                        int top = creature.posY + creature.offsetY - creature.height - headSprite.frameHeight;
                        if (posY > top) {
                            posY = top;
                        }
                    }
                    Game2.sendEffect(40, posX, posY, 0, facingOffset);
                    Game2.sendEffect(128, leader.posX, leader.posY + leader.offsetY, 0, facingOffset);
                    // needsFire keeps the chain running in advance(). It is cleared after the last
                    // entry has been visited.
                    needsFire = true;
                    break;
                case 16:
                case 79:
                case 80:
                    duration = 5;
                    break;
                // duration is startFrame plus randRange(15, 20). For example, a roll of 17 makes
                // the effect last until tick 35.
                case 17:
                case 81:
                case 82:
                    headSprite = new FrameSprite(53);
                    bodySprite = new FrameSprite(54);
                    startFrame = 18;
                    duration = MathUtil.randRange(15, 20) + startFrame;
                    break;
                // Kinds 18, 64 and 65 are a dash. The end point lies xOffset from the leader,
                // toward smaller x when facingDir is 2. The caster (this.target) is hidden and
                // moved next to the leader, and advance() reveals it again on contact or on
                // arrival.
                case 18:
                case 64:
                case 65: {
                    headSprite = new FrameSprite(40);
                    if (this.xOffset <= 0) {
                        this.xOffset = Skill.findSkillByGroup(Skill.idTable[this.target.templateId][2], Skill.activeSkills).getSecondaryIcon();
                    }
                    if (leader != null) {
                        int groundY = leader.posY + leader.offsetY + offsetY;
                        int angle = MathUtil.normalize(MathUtil.angle(leader.posX - posX, groundY - leader.height / 2 - posY) % 360);
                        int dist = MathUtil.abs(this.xOffset * MathUtil.ratio(angle) / 1000);
                        if (leader != null) {
                            if (posY > groundY) {
                                targetY = posY - dist;
                            } else if (posY < groundY) {
                                targetY = posY + dist;
                            } else {
                                targetY = posY;
                            }
                        }
                        targetY -= leader.height / 2;
                        targetX = leader.posX + (facingDir == 2 ? -this.xOffset : this.xOffset);
                    }
                    aimAt(15, null);
                    startFrame = 2;
                    if (facingOffset == 0) {
                        x = leader.posX - leader.width;
                    } else {
                        x = leader.posX + leader.width + 5;
                    }
                    x = leader.posX;
                    // The caster is placed 2 pixels above the leader's feet line, or above groundY
                    // for a leader whose monsterClass is 1. If that point is blocked on the map, x
                    // falls back to the leader's x.
                    y = leader.posY + leader.offsetY - 2;
                    if (leader.monsterClass == 1) {
                        y = leader.groundY - 2;
                    }
                    if (GameScreen2.map.isBlocked(x, y)) {
                        x = leader.posX;
                    }
                    // The caster stays hidden until advance() shows it again on contact or
                    // arrival, or until update() restores it for kinds 18, 64 and 65.
                    this.target.visible = false;
                    Game2.sendEffect(62, posX, posY - 6, 0, facingOffset);
                    this.target.posX = x;
                    this.target.posY = y;
                    break;
                }
                // Kinds 19 and 67 send three particles horizontally over xOffset pixels. startAge
                // 0, 5 and 11 stagger them, and the second and third get velY -1 and +1 so they
                // spread vertically in advance().
                case 19:
                case 67:
                    duration = 30;
                    headSprite = new FrameSprite(145);
                    if (this.xOffset <= 0) {
                        this.xOffset = Skill.findSkillByGroup(Skill.idTable[this.target.templateId][1], Skill.activeSkills).getSecondaryIcon();
                    }
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle();
                        particle.x = posX;
                        particle.y = posY;
                        particle.targetX = particle.x + (facingDir == 0 ? this.xOffset : -this.xOffset);
                        particle.targetY = particle.y;
                        particle.speed = 15;
                        aimParticle(particle.speed, null, true, particle);
                        if (i == 1) {
                            particle.startAge = 5;
                            particle.velY = -1;
                        } else if (i == 2) {
                            particle.startAge = 11;
                            particle.velY = 1;
                        } else {
                            particle.startAge = 0;
                        }
                        particle.direction = facingDir;
                        particle.flip = true;
                        particle.fired = true;
                        particle.delay = 0;
                        particles.add(particle);
                    }
                    break;
                case 20:
                case 68:
                case 69:
                    startFrame = 5;
                    break;
                // Kinds 21, 70 and 72 raise a pillar. The scan walks one pixel at a time from the
                // leader to the first blocked pixel, and the pillar starts 50 pixels past that
                // line. It then moves toward targetY with a speed of 5 that advance() raises by 2
                // on each tick.
                case 21:
                case 70:
                case 72:
                    headSprite = new FrameSprite(41);
                    duration = 40;
                    startFrame = 5;
                    posX = leader.posX;
                    for (int i = 0; i < GameCanvas.screenHeight; i++) {
                        if (GameScreen2.map.isBlocked(leader.posX, leader.posY + i)) {
                            heightOffset = leader.posY + i;
                            break;
                        }
                    }
                    posY = heightOffset + 50;
                    targetY = leader.posY + leader.offsetY - leader.height + headSprite.frameHeight - 20;
                    speed = 5;
                    needsFire = true;
                    break;
                case 22:
                    duration = 21;
                    Game2.sendEffect(99, this.target.posX, this.target.posY, 0, facingOffset);
                    break;
                // Kind 23 animates at the caster until duration 70. From startFrame 10, advance()
                // emits falling particles every fourth tick.
                case 23:
                    headSprite = new FrameSprite(72);
                    bodySprite = new FrameSprite(73);
                    duration = 70;
                    startFrame = 10;
                    break;
                // Kinds 24 to 27 home like kind 3. Only kind 24 sends an extra effect at the
                // start.
                case 24:
                case 25:
                case 26:
                case 27:
                    duration = 60;
                    if (this.spawnCount == 24) {
                        headSprite = new FrameSprite(85);
                        Game2.sendEffect(113, posX, posY, 0, facingOffset);
                    } else if (this.spawnCount == 25) {
                        headSprite = new FrameSprite(86);
                    } else if (this.spawnCount == 26) {
                        headSprite = new FrameSprite(87);
                    } else if (this.spawnCount == 27) {
                        headSprite = new FrameSprite(88);
                    }
                    speed = 30;
                    initHeading(false, this.target);
                    frameIndex = frameForDistance(heading);
                    break;
                // Play-once kinds. duration is set to exactly one pass of the sprite at three
                // ticks per frame, so a 5-frame sprite lasts 15 ticks, and advance() finishes them
                // when tick reaches it.
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 37:
                case 39:
                case 44:
                case 45:
                case 48:
                case 49:
                case 113:
                case 114:
                case 117:
                    if (this.spawnCount == 117) {
                        headSprite = new FrameSprite(112);
                    } else if (this.spawnCount == 28) {
                        headSprite = new FrameSprite(89);
                    } else if (this.spawnCount == 29) {
                        headSprite = new FrameSprite(90);
                    } else if (this.spawnCount == 30) {
                        headSprite = new FrameSprite(91);
                    } else if (this.spawnCount == 31) {
                        headSprite = new FrameSprite(92);
                    } else if (this.spawnCount == 32) {
                        headSprite = new FrameSprite(93);
                    } else if (this.spawnCount == 37) {
                        headSprite = new FrameSprite(97);
                    } else if (this.spawnCount == 39) {
                        headSprite = new FrameSprite(99);
                    } else if (this.spawnCount == 45) {
                        headSprite = new FrameSprite(94);
                    } else if (this.spawnCount == 44) {
                        headSprite = new FrameSprite(104);
                    } else if (this.spawnCount == 48) {
                        headSprite = new FrameSprite(109);
                    } else if (this.spawnCount == 49) {
                        headSprite = new FrameSprite(115);
                    } else if (this.spawnCount == 113) {
                        headSprite = new FrameSprite(118);
                    } else if (this.spawnCount == 114) {
                        headSprite = new FrameSprite(119);
                    }
                    frameStep3 = 3;
                    duration = headSprite.frameCount * frameStep3;
                    trailFrame = 150;
                    startFrame = duration;
                    break;
                // Kind 33 adds two copies of the sprite 10 pixels ahead along the facing, at 10
                // and 3 pixels above the start, each shown for two ticks per frame.
                case 33:
                    duration = 15;
                    headSprite = new FrameSprite(93);
                    bodySprite = new FrameSprite(93);
                    stepPattern = facingDir == 2 ? 1 : -1;
                    for (int i = 0; i < 2; i++) {
                        Particle particle = new Particle();
                        if (i == 0) {
                            particle.x = posX + 10 * stepPattern;
                            particle.y = posY - 10;
                        } else {
                            particle.x = posX + 10 * stepPattern;
                            particle.y = posY - 3;
                        }
                        particle.lifeTime = 2 * headSprite.frameCount;
                        particles.add(particle);
                    }
                    break;
                // Kind 34 follows an arc path built between the start and the leader. Three
                // particles start on a ring around the point at the last arc index, in ring slots
                // 0, 4 and 7, and advance() counts their arc index down to 0 while turning the
                // ring.
                case 34:
                    hitRadius = 3;
                    targetX = leader.posX;
                    targetY = leader.posY;
                    headSprite = new FrameSprite(102);
                    buildArcPath(posX, posY, targetX, targetY);
                    stepPattern = facingDir == 2 ? -1 : 1;
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle();
                        particle.age = i;
                        particle.arcIndex = arcXs.length - 1;
                        setupRing(20, arcXs[particle.arcIndex], arcYs[particle.arcIndex], 3, 0);
                        if (i == 1) {
                            particle.ringIndex = 4;
                        } else if (i == 2) {
                            particle.ringIndex = 7;
                        } else {
                            particle.ringIndex = 0;
                        }
                        particle.x = ringXs[particle.ringIndex];
                        particle.y = ringYs[particle.ringIndex];
                        particle.lifeTime = speed * 3;
                        particles.add(particle);
                    }
                    break;
                // Kind 35 is a shockwave spanning twice the offsets. With facing 0 the offsets are
                // +40 and -20, so a caster at x 100 whose y plus offsetY is 200 gets posX 140 and
                // posY 180, and a wave from (180, 160) to (100, 200).
                case 35:
                    setupShockwave(posX + offsetX, posY + offsetY, posX - offsetX, posY - offsetY);
                    break;
                // Frames advance every 2 ticks and duration is four times the frame count, so the
                // sprite loops twice: 4 frames give 16 ticks.
                case 36:
                case 38:
                    if (this.spawnCount == 36) {
                        headSprite = new FrameSprite(96);
                    } else if (this.spawnCount == 38) {
                        headSprite = new FrameSprite(98);
                    }
                    frameStep3 = 2;
                    duration = headSprite.frameCount << 2;
                    break;
                // Kinds 40 to 43 fan five particles out at 0, 45, 90, 135 and 180 degrees, with
                // positions in thousandths of a pixel. speed 5 drops by one per tick in advance();
                // once it reaches 0, each particle plays the sprite frames in place.
                case 40:
                case 41:
                case 42:
                case 43: {
                    if (this.spawnCount == 40) {
                        headSprite = new FrameSprite(124);
                    } else if (this.spawnCount == 42) {
                        headSprite = new FrameSprite(49);
                    } else if (this.spawnCount == 41) {
                        headSprite = new FrameSprite(125);
                    } else if (this.spawnCount == 43) {
                        headSprite = new FrameSprite(126);
                    }
                    duration = 30;
                    startFrame = headSprite.frameCount;
                    speed = 5;
                    int angle = 0;
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle(posX * 1000, posY * 1000, angle);
                        particle.velX = MathUtil.cos(particle.angle) * speed;
                        particle.velY = -(MathUtil.sin(particle.angle) * speed);
                        particle.lifeTime = duration;
                        particle.variant = 0;
                        particles.add(particle);
                        angle += 45;
                    }
                    break;
                }
                // trailFrame here is the effect id that advance() sends at the leader when the
                // projectile lands.
                case 46:
                case 47:
                    if (this.spawnCount == 46) {
                        headSprite = new FrameSprite(101);
                        trailFrame = 23;
                    } else if (this.spawnCount == 47) {
                        headSprite = new FrameSprite(103);
                        trailFrame = 118;
                    }
                    duration = 60;
                    speed = 40;
                    initHeading(false, this.target);
                    frameIndex = 0;
                    startFrame = 1;
                    frameStep3 = 4;
                    break;
                // Kinds 50, 118, 136 and 137 send one particle along the arc toward the leader.
                // trailFrame is the effect id sent on arrival.
                case 50:
                case 118:
                case 136:
                case 137:
                    targetX = leader.posX;
                    targetY = leader.posY;
                    if (this.spawnCount == 50) {
                        headSprite = new FrameSprite(102);
                        trailFrame = 3;
                    } else if (this.spawnCount == 118) {
                        headSprite = new FrameSprite(114);
                        trailFrame = 119;
                    } else if (this.spawnCount == 136) {
                        headSprite = new FrameSprite(218);
                        trailFrame = 119;
                    } else if (this.spawnCount == 137) {
                        headSprite = new FrameSprite(219);
                        trailFrame = 119;
                    }
                    buildArcPath(posX, posY, targetX, targetY);
                    stepPattern = facingDir == 2 ? -1 : 1;
                    for (int i = 0; i < 1; i++) {
                        Particle particle = new Particle();
                        particle.age = 0;
                        particle.arcIndex = arcXs.length - 1;
                        setupRing(5, arcXs[particle.arcIndex], arcYs[particle.arcIndex], 3, 0);
                        particle.ringIndex = 0;
                        particle.x = ringXs[particle.ringIndex];
                        particle.y = ringYs[particle.ringIndex];
                        particle.lifeTime = speed << 2;
                        particles.add(particle);
                    }
                    break;
                // Kind 51 drops five particles side by side around the leader, with index 2 in the
                // middle. trailFrame 2 serves as the centre index while placing them and is then
                // reset to 0 to count landings. Particle 2 starts 10 pixels below the camera top,
                // and each outer particle starts further above it the further it is from the
                // centre.
                case 51:
                    startFrame = 10;
                    headSprite = new FrameSprite(169);
                    trailFrame = 2;
                    speed = 15;
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle();
                        particle.x = leader.posX + (i - trailFrame) * (headSprite.frameWidth + MathUtil.randInt(10));
                        if (i < trailFrame) {
                            particle.y = Camera.current.y + 10 + (i - trailFrame) * (10 + MathUtil.randInt(10));
                        } else {
                            particle.y = Camera.current.y + 10 - (i - trailFrame) * (10 + MathUtil.randInt(10));
                        }
                        particle.lifeTime = 30;
                        particle.targetX = leader.posX + (i - trailFrame) * headSprite.frameWidth;
                        // Each particle's landing y is the first blocked tile below the leader in
                        // its own column, rounded down to a multiple of the tile size.
                        for (int j = 0; j < GameCanvas.screenHeight; j += TileMap.tileSize) {
                            if (GameScreen2.map.isBlocked(particle.x, leader.posY + j)) {
                                particle.targetY = (leader.posY + j) / TileMap.tileSize * TileMap.tileSize;
                                break;
                            }
                        }
                        particle.velY = 10;
                        particle.fired = true;
                        particles.add(particle);
                    }
                    trailFrame = 0;
                    break;
                // Kind 66 shoots three particles out xOffset pixels, aimed at the start's y and at
                // 20 pixels to either side of it. locked keeps each one flying out until advance()
                // unlocks it, after which it turns and homes in on the leader.
                case 66:
                    hitRadius = 3;
                    duration = 200;
                    headSprite = new FrameSprite(117);
                    if (this.xOffset <= 0) {
                        this.xOffset = Skill.findSkillByGroup(Skill.idTable[this.target.templateId][1], Skill.activeSkills).getSecondaryIcon();
                    }
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle();
                        particle.x = posX;
                        particle.y = posY;
                        particle.targetX = particle.x + (facingDir == 0 ? -this.xOffset : this.xOffset);
                        if (i == 1) {
                            particle.startAge = 5;
                            particle.targetY = particle.y - 20;
                        } else if (i == 2) {
                            particle.startAge = 11;
                            particle.targetY = particle.y + 20;
                        } else {
                            particle.startAge = 0;
                            particle.targetY = particle.y;
                        }
                        particle.speed = 14;
                        aimParticle(particle.speed, null, true, particle);
                        particle.direction = facingDir;
                        particle.flip = true;
                        particle.fired = true;
                        particle.locked = true;
                        particles.add(particle);
                    }
                    break;
                // Kinds 87, 88 and 93 wait duration 7 ticks; advance() then marks every target and
                // finishes.
                case 87:
                case 88:
                case 93:
                    duration = 7;
                    Game2.sendEffect(135, posX, posY, 0, facingOffset);
                    break;
                case 94:
                    if (this.spawnCount == 94) {
                        headSprite = new FrameSprite(78);
                        startFrame = 4;
                    }
                    frameStep3 = 3;
                    duration = headSprite.frameCount * frameStep3;
                    trailFrame = 150;
                    break;
                // Kind 95 keeps one marker particle at the leader for 100 ticks. advance() reads
                // particles.get(0), so this particle must be present.
                case 95: {
                    duration = 100;
                    Particle particle = new Particle(leader.posX, leader.posY);
                    particles.add(particle);
                    Game2.sendEffect(107, particle.x, particle.y, 0, facingOffset);
                    break;
                }
                // Kind 96 sprays particles from the caster, with positions in thousandths of a
                // pixel. Angles are 90 to 120 degrees for facing 0 and 240 to 270 otherwise; here
                // sin drives x and cos drives y.
                case 96: {
                    headSprite = new FrameSprite(50);
                    duration = 50;
                    Creature caster = this.target;
                    // The bound is re-rolled on every iteration.
                    for (int i = 0; i < MathUtil.randRange(25, 30); i++) {
                        Particle particle = new Particle();
                        particle.x = caster.posX * 1000;
                        particle.y = caster.posY * 1000;
                        particle.angle = caster.facingDir == 0 ? MathUtil.randRange(90, 120) : MathUtil.randRange(240, 270);
                        particle.speed = 10;
                        particle.velX = MathUtil.sin(particle.angle) * particle.speed;
                        particle.velY = MathUtil.cos(particle.angle) * particle.speed;
                        particle.lifeTime = MathUtil.randRange(30, 50);
                        particles.add(particle);
                    }
                    break;
                }
                case 97:
                    headSprite = new FrameSprite(78);
                    duration = 10;
                    break;
                // Kind 98 only sends its effect and finishes at once through update().
                case 98:
                    Game2.sendEffect(103, this.target.posX, this.target.posY, 0, facingOffset);
                    update();
                    break;
                // Kind 100 lobs a projectile under gravity 4, keeping x in thousandths of a pixel
                // and y in pixels. The loop sums the rise of the first six steps: -(1+2+...+6)*4 =
                // -84.
                case 100: {
                    layer = 1;
                    gravity = 4;
                    riseSteps = 6;
                    int rise = 0;
                    for (int i = 1; i <= riseSteps; i++) {
                        rise -= i * gravity;
                    }
                    headSprite = new FrameSprite(102);
                    bodySprite = new FrameSprite(102);
                    tailSprite = new FrameSprite(102);
                    x = posX * 1000;
                    y = posY;
                    targetX = leader.posX;
                    targetY = leader.posY + leader.offsetY;
                    // remaining compares that rise with the height to the target. While it is
                    // negative, fall steps of i * gravity are added until it reaches 0, and their
                    // count is added to steps. For a target level with the start, -84 + 4 + 8 + 12
                    // + 16 + 20 + 24 reaches 0 at i 6, so steps is 5 + 6 = 11.
                    int remaining = rise - (targetY - posY);
                    int steps = riseSteps - 1;
                    if (remaining < 0) {
                        for (int i = 1; i < 60; i++) {
                            if ((remaining += i * gravity) >= 0) {
                                steps += i;
                                break;
                            }
                        }
                    }
                    // The arc starts with a vertical speed of -24 and a horizontal speed that
                    // covers the whole distance in steps ticks. duration equals steps, so
                    // advance() snaps to the target on that tick.
                    arcVelY = -(gravity * riseSteps);
                    arcVelX = (targetX - posX) * 1000 / steps;
                    duration = steps;
                    break;
                }
                case 101:
                case 102:
                case 103:
                case 104:
                    duration = 60;
                    if (this.spawnCount == 101) {
                        headSprite = new FrameSprite(134);
                    } else if (this.spawnCount == 102) {
                        headSprite = new FrameSprite(135);
                    } else if (this.spawnCount == 103) {
                        headSprite = new FrameSprite(136);
                    } else if (this.spawnCount == 104) {
                        headSprite = new FrameSprite(137);
                    }
                    speed = 30;
                    initHeading(false, this.target);
                    frameIndex = frameForDistance(heading);
                    break;
                case 105:
                case 106:
                    if (this.spawnCount == 105) {
                        headSprite = new FrameSprite(107);
                    } else if (this.spawnCount == 106) {
                        headSprite = new FrameSprite(108);
                    }
                    frameStep3 = 3;
                    duration = headSprite.frameCount * frameStep3;
                    break;
                // Kinds 107 to 110 release ten particles, each one 2 ticks after the last
                // (startAge 0, 2, ..., 18). Each moves 2 to 4 pixels per tick along the facing
                // with a small random negative velY, for one pass of the sprite.
                case 107:
                case 108:
                case 109:
                case 110:
                    if (this.spawnCount == 107) {
                        headSprite = new FrameSprite(24);
                    } else if (this.spawnCount == 108) {
                        headSprite = new FrameSprite(124);
                    } else if (this.spawnCount == 109) {
                        headSprite = new FrameSprite(125);
                    } else if (this.spawnCount == 110) {
                        headSprite = new FrameSprite(126);
                    }
                    frameStep3 = 3;
                    for (int i = 0; i < 10; i++) {
                        Particle particle = new Particle();
                        particle.velX = MathUtil.randRange(2, 4) * (facingDir == 2 ? -1 : 1);
                        particle.velY = -MathUtil.randInt(3);
                        particle.x = posX;
                        particle.y = posY;
                        particle.startAge = MathUtil.randInt(10);
                        particle.startAge = i << 1;
                        particle.lifeTime = headSprite.frameCount * frameStep3;
                        particles.add(particle);
                    }
                    break;
                // Kind 111 uses hitRadius 3 as both the particle count and the damage divisor.
                // Particles start 0, 4 and 8 ticks apart, and each expiry in advance() applies a
                // hit.
                case 111:
                    hitRadius = 3;
                    frameStep3 = 3;
                    for (int i = 0; i < hitRadius; i++) {
                        Particle particle = new Particle();
                        if (i == 0) {
                            particle.sprite = new FrameSprite(94);
                        } else {
                            particle.sprite = new FrameSprite(93);
                        }
                        particle.x = posX;
                        particle.y = posY;
                        particle.lifeTime = particle.sprite.frameCount;
                        if (this.target.facingDir == 0) {
                            if (i == 1) {
                                particle.direction = 1;
                            } else {
                                particle.direction = 0;
                            }
                        } else if (i == 1) {
                            particle.direction = 3;
                        } else {
                            particle.direction = 2;
                        }
                        particle.delay = i * 4;
                        particles.add(particle);
                    }
                    break;
                // Kind 112 lines particles from the start to the map edge on the facing side. step
                // is the sprite width minus 11, x is the distance to that edge, and count = x /
                // step: with width 31 and posX 200 at facingOffset 0 that is 200 / 20 = 10
                // particles. x also sets the clip width in paint().
                case 112: {
                    needsFire = false;
                    frameStep3 = 3;
                    hitRadius = 4;
                    headSprite = new FrameSprite(71);
                    bodySprite = new FrameSprite(70);
                    int step = headSprite.frameWidth - 11;
                    x = facingOffset == 2 ? GameScreen2.map.pixelWidth - posX : posX;
                    int count = x / step;
                    for (int i = 0; i < count; i++) {
                        Particle particle = new Particle();
                        // facingOffset 0 lays the copies toward larger x with velX -20; otherwise
                        // they go toward smaller x with velX +20.
                        if (facingOffset == 0) {
                            particle.velX = -20;
                            particle.x = posX + i * step;
                        } else {
                            particle.velX = 20;
                            particle.x = posX - headSprite.frameWidth - i * step;
                        }
                        particle.y = posY;
                        particle.delay = 4;
                        particle.lifeTime = 16;
                        particle.sprite = headSprite;
                        particles.add(particle);
                    }
                    break;
                }
                case 115:
                    headSprite = new FrameSprite(127);
                    scale = 21;
                    aimAt(5, leader);
                    startFrame = 4;
                    break;
                case 116:
                    duration = 60;
                    headSprite = new FrameSprite(120);
                    speed = 30;
                    initHeading(false, this.target);
                    frameIndex = 0;
                    startFrame = 15;
                    frameStep3 = 4;
                    break;
                // Most self kinds hand off to their own init method, and the else branch below
                // calls the same methods, so they set up the same way with or without targets.
                case 119:
                    initRise();
                    break;
                case 120:
                    initPillars();
                    break;
                case 121:
                    initBeam();
                    break;
                case 122:
                    initBurst();
                    break;
                case 123:
                    initWave();
                    break;
                case 124:
                    initFlash();
                    break;
                case 125:
                    initChain();
                    break;
                case 126:
                    headSprite = new FrameSprite(113);
                    bodySprite = new FrameSprite(73);
                    trailFrame = 118;
                    duration = 60;
                    speed = 65;
                    initHeading(false, this.target);
                    frameIndex = 0;
                    startFrame = 14;
                    frameStep3 = 4;
                    break;
                case 127:
                    initSpike();
                    break;
                case 128:
                    initStrike();
                    break;
                case 129:
                    initRain();
                    break;
                case 130:
                    duration = 3;
                    Game2.sendEffect(3, leader.posX, leader.posY + leader.offsetY - leader.height / 2 + leader.offsetY, 0, facingOffset);
                    break;
                // Kind 131 needs a caster and otherwise finishes at once. Its five particles start
                // at the caster's middle. Particles 0 and 4 move sideways with variant 1,
                // particles 1 to 3 move diagonally or straight with negative velY and variant 0,
                // the first three are drawn with direction 0 and the last two with 2.
                case 131:
                    if (this.target == null) {
                        update();
                        break;
                    }
                    duration = 20;
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle();
                        particle.x = this.target.posX;
                        particle.y = this.target.posY + this.target.offsetY - this.target.height / 2;
                        particle.sprite = new FrameSprite(212);
                        if (i != 0 && i != 4) {
                            particle.variant = 0;
                        } else {
                            particle.variant = 1;
                        }
                        if (i < 3) {
                            particle.direction = 0;
                        } else {
                            particle.direction = 2;
                        }
                        if (i == 0) {
                            particle.velX = -1;
                            particle.velY = 0;
                        } else if (i == 1) {
                            particle.velX = -1;
                            particle.velY = -1;
                            particle.x = this.target.posX - 2;
                            particle.y = this.target.posY + this.target.offsetY - this.target.height / 2 - 2;
                        } else if (i == 2) {
                            particle.velX = 0;
                            particle.velY = -1;
                        } else if (i == 3) {
                            particle.velX = 1;
                            particle.velY = -1;
                            particle.x = this.target.posX + 2;
                            particle.y = this.target.posY + this.target.offsetY - this.target.height / 2 - 2;
                        } else if (i == 4) {
                            particle.velX = 1;
                            particle.velY = 0;
                        }
                        particles.add(particle);
                    }
                    break;
                case 132:
                    duration = 3;
                    Game2.sendEffect(83, leader.posX, leader.posY - leader.height / 2, 0, facingOffset);
                    Game2.sendEffect(150, leader.posX, leader.posY - leader.height / 2, 0, facingOffset);
                    break;
                case 133:
                    initLaser();
                    break;
                // stepPattern is reused here as the draw transform: 0 or 2, taken from the
                // caster's facing.
                case 134:
                    frameStep3 = 3;
                    duration = 6;
                    headSprite = new FrameSprite(213);
                    if (this.target != null) {
                        stepPattern = this.target.facingDir == 0 ? 0 : 2;
                    }
                    break;
                case 135:
                    initArrows();
                    break;
                case 138:
                    duration = 5;
                    break;
                case 139:
                    initSmoke();
                    break;
                case 140:
                    duration = 3;
                    Game2.sendEffect(78, leader.posX, leader.posY - leader.height / 2, 0, facingOffset);
                    Game2.sendEffect(150, leader.posX, leader.posY - leader.height / 2, 0, facingOffset);
                    break;
                // Kind 1001 is the dash of kinds 18, 64 and 65 with small differences: groundY
                // leaves out the leader's offsetY, the caster keeps the x chosen from
                // facingOffset, and no start effect is sent.
                case 1001: {
                    headSprite = new FrameSprite(211);
                    if (this.xOffset <= 0) {
                        this.xOffset = Skill.findSkillByGroup(Skill.idTable[this.target.templateId][2], Skill.activeSkills).getSecondaryIcon();
                    }
                    if (leader != null) {
                        int groundY = leader.posY + offsetY;
                        int angle = MathUtil.normalize(MathUtil.angle(leader.posX - posX, groundY - leader.height / 2 - posY) % 360);
                        int dist = MathUtil.abs(this.xOffset * MathUtil.ratio(angle) / 1000);
                        if (leader != null) {
                            if (posY > groundY) {
                                targetY = posY - dist;
                            } else if (posY < groundY) {
                                targetY = posY + dist;
                            } else {
                                targetY = posY;
                            }
                        }
                        targetY -= leader.height / 2;
                        targetX = leader.posX + (facingDir == 2 ? -this.xOffset : this.xOffset);
                    }
                    aimAt(15, null);
                    startFrame = 2;
                    if (facingOffset == 0) {
                        x = leader.posX - leader.width;
                    } else {
                        x = leader.posX + leader.width + 5;
                    }
                    y = leader.posY - 2;
                    if (leader.monsterClass == 1) {
                        y = leader.groundY - 2;
                    }
                    if (GameScreen2.map.isBlocked(x, y)) {
                        x = leader.posX;
                    }
                    this.target.visible = false;
                    this.target.posX = x;
                    this.target.posY = y;
                    break;
                }
                case 1002:
                case 1003:
                    duration = 5;
                    break;
                default:
                    break;
                }
            } else {
                // No leader or no target entries. pausedMove is true, so update() applies no
                // damage, and most kinds either finish on the spot or are tossed to fall.
                pausedMove = true;
                switch (this.spawnCount) {
                // These kinds move 15 pixels along the facing and finish immediately. The shift
                // happens before update(), so the final position is ahead of the caster.
                case 0:
                case 4:
                case 11:
                case 13:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 91:
                case 92:
                case 93:
                    posX = facingDir == 0 ? posX + 15 : posX - 15;
                    update();
                    break;
                // Projectile kinds are tossed instead, at 2 to 4 pixels per tick along the facing
                // with a velY of -3 to -7 that advance() raises by one per tick. frameIndex holds
                // the flight frame and baseFrame the landed frame, and advance() handles them in
                // its leader-null branch.
                case 1:
                case 7:
                case 8:
                case 10:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 60:
                case 61:
                    headSprite = new FrameSprite(7);
                    if (this.spawnCount == 7 || this.spawnCount == 54) {
                        headSprite = new FrameSprite(47);
                    }
                    if (this.spawnCount == 8 || this.spawnCount == 53 || this.spawnCount == 55) {
                        headSprite = new FrameSprite(10);
                    }
                    if (this.spawnCount == 10) {
                        headSprite = new FrameSprite(46);
                    }
                    if (this.spawnCount == 56) {
                        headSprite = new FrameSprite(141);
                    }
                    if (this.spawnCount == 57) {
                        headSprite = new FrameSprite(142);
                    }
                    startFrame = 4;
                    if (facingDir == 0) {
                        frameIndex = frameForDistance(0);
                        baseFrame = frameForDistance(45);
                        velX = MathUtil.randRange(2, 4);
                    } else {
                        frameIndex = frameForDistance(180);
                        baseFrame = frameForDistance(130);
                        velX = -MathUtil.randRange(2, 4);
                    }
                    velY = -MathUtil.randRange(3, 7);
                    break;
                case 2:
                case 18:
                case 19:
                case 21:
                case 62:
                case 63:
                case 64:
                case 65:
                case 70:
                case 72:
                    posX = facingDir == 0 ? posX + 15 : posX - 15;
                    update();
                    break;
                case 3:
                case 14:
                case 15:
                case 17:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 81:
                case 82:
                    posX = facingDir == 0 ? posX + 15 : posX - 15;
                    update();
                    break;
                case 35:
                    setupShockwave(posX + offsetX, posY + offsetY, posX - offsetX, posY - offsetY);
                    break;
                case 119:
                    initRise();
                    break;
                case 120:
                    initPillars();
                    break;
                case 121:
                    initBeam();
                    break;
                case 122:
                    initBurst();
                    break;
                case 123:
                    initWave();
                    break;
                case 124:
                    initFlash();
                    break;
                case 125:
                    initChain();
                    break;
                case 127:
                    initSpike();
                    break;
                case 128:
                    initStrike();
                    break;
                case 129:
                    initRain();
                    break;
                case 133:
                    initLaser();
                    break;
                case 135:
                    initArrows();
                    break;
                case 138:
                    duration = 5;
                    break;
                case 139:
                    initSmoke();
                    break;
                default:
                    break;
                }
            }
            // For non-self kinds the effect is finished right after setup, skipping its animation,
            // when either test below clears isStationary.
            if (!isSelfEffect(this.spawnCount)) {
                boolean isStationary = true;
                if (target != null) {
                    // First test. target here is the local variable, which is the hidden dummy if
                    // an explicit start was given. It passes when that creature is found by id and
                    // class, a pointer exists and is not this creature, the creature's box is not
                    // reported blocked by isAreaBlocked, and the creature is not falling.
                    Creature creature = Game2.findCreatureAt(target.entityId, target.monsterClass);
                    if (creature != null && Game2.pointer != null && creature != Game2.pointer
                            && !Game2.isAreaBlocked(creature.posX - creature.width / 2, creature.posY - creature.height, creature.width, creature.height)
                            && !creature.isFalling) {
                        isStationary = false;
                    }
                }
                // Second test: an explicit start with both coordinates non-zero, whose 20 by 20
                // box around the position is not reported blocked.
                if (startX != 0 && startY != 0 && !Game2.isAreaBlocked(posX - 10, posY - 10, 20, 20)) {
                    isStationary = false;
                }
                if (!isStationary) {
                    update();
                }
            }
        } catch (Exception e) {
            // Any exception in the setup lands here. The effect keeps the fields set before the
            // throw, and the constructor returns normally.
            StringBuffer sb = new StringBuffer(" create Effect_Skill: set_New_Effect:");
            sb.append(e.toString());
            sb.toString();
            sb = new StringBuffer(" create Effect_Skill: set_New_Effect: ");
            sb.append(spawnCount);
            sb.append(": ");
            sb.append(startX);
            sb.append(":");
            sb.append(startY);
            sb.append(":");
            sb.append(velocityScale);
            sb.toString();
        }
    }

    /**
     * Steps the effect by one tick for its kind. Effects with a leader use the main switch.
     * Without a leader, only the tossed projectile kinds, kind 138 and the self kinds act; every
     * other kind stays as it is. Most branches end the effect by calling update(), and a few set
     * finished directly.
     */
    public final void advance() {
        tick++;
        if (leader == null) {
            switch (this.spawnCount) {
            case 1:
            case 7:
            case 8:
            case 10:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
                // Before startFrame, the tossed projectile only holds the horizontal frame for its
                // facing and does not move.
                if (tick < startFrame) {
                    if (facingDir == 0) {
                        frameIndex = frameForDistance(0);
                        break;
                    }
                    frameIndex = frameForDistance(180);
                    return;
                }
                // On a blocked pixel the projectile freezes in its landed frame. trailFrame holds
                // the last tick it was airborne, so it finishes 41 ticks after landing.
                if (GameScreen2.map.isBlocked(posX, posY)) {
                    frameIndex = baseFrame;
                    velX = 0;
                    velY = 0;
                    if (tick - trailFrame > 40) {
                        update();
                        return;
                    }
                    break;
                }
                trailFrame = tick;
                if (velY > 0) {
                    frameIndex = baseFrame;
                }
                // Gravity: velY grows by one per tick. Once velY is positive, frameIndex switches
                // to the landed frame.
                velY++;
                posX += velX;
                posY += velY;
                return;
            case 35:
                updateAttack();
                return;
            case 119:
                updateRise();
                return;
            case 120:
                updatePillars();
                return;
            case 121:
                updateBeam();
                return;
            case 122:
                updateBurst();
                return;
            case 123:
                updateWave();
                return;
            case 124:
                updateFlash();
                return;
            case 125:
                updateChain();
                return;
            case 127:
                updateSpike();
                return;
            case 128:
                updateStrike();
                return;
            case 129:
                updateRain();
                return;
            case 133:
                updateLaser();
                return;
            case 135:
                updateArrows();
                break;
            case 138:
                if (tick > duration) {
                    update();
                    return;
                }
                break;
            case 139:
                updateSmoke();
                return;
            default:
                break;
            }
            return;
        }
        switch (this.spawnCount) {
        case 0:
        case 2:
        case 62:
        case 63:
        case 83:
        case 84:
            // Instant kinds finish on the first tick after duration, and update() applies their
            // damage.
            if (tick > duration) {
                update();
                return;
            }
            break;
        case 1:
        case 52:
        case 53:
            moveTowards(targetX, targetY, startFrame, scale);
            return;
        case 3:
        case 73:
        case 74:
            if (tick < duration) {
                homeToTarget(startFrame);
                frameIndex = frameForDistance(heading);
            }
            // Once duration has passed and no particles remain, the projectile sends its impact at
            // the leader's x and its own y and finishes.
            if (particles.size() == 0 && tick > duration) {
                Game2.sendEffect(150, leader.posX, posY, 0, facingOffset);
                update();
            }
            fireEffect(16, posX, posY, 4, 1, facingOffset);
            return;
        // Kind 4, the thrown shield. In phase 0 it steps toward the first target. On arrival it
        // aims back at the caster, spawns one particle per remaining target entry, and switches to
        // phase 1. A target that no longer resolves gets a particle aimed at a random height on
        // the camera edge ahead.
        case 4: {
            if (tick < startFrame) {
                target.showWeapon = true;
                break;
            }
            target.showWeapon = false;
            // Phase 1: every particle moves to its target and is removed on arrival, which also
            // ends this tick's particle loop. The main shield returns to the caster and sets
            // needsFire there.
            if (phase != 0) {
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.moveTo(particle.targetX, particle.targetY);
                    if (particle.x == particle.targetX && particle.y == particle.targetY) {
                        Game2.sendEffect(0, particle.x, particle.y, 0, facingOffset);
                        particles.removeAt(i);
                        break;
                    }
                    // arcIndex is reused as each particle's spin step and wraps at the end of
                    // spinFramesRight. The chosen spin frame selects the draw offset from
                    // offsetPatterns.
                    if (particle.arcIndex > spinFramesRight.length - 1) {
                        particle.arcIndex = 0;
                    }
                    byte frame;
                    if (target.facingDir == 0) {
                        frame = spinFramesRight[particle.arcIndex];
                    } else {
                        frame = spinFramesLeft[particle.arcIndex];
                    }
                    particle.frame = frame;
                    particle.offsetX = offsetPatterns[frame][0];
                    particle.offsetY = offsetPatterns[frame][1];
                    particle.ringIndex = target.facingDir;
                    particle.variant = particle.arcIndex / 2;
                    particle.arcIndex++;
                }
                stepTo(targetX, targetY);
                if (posX == targetX && posY == targetY && !target.showWeapon) {
                    target.showWeapon = true;
                    needsFire = true;
                }
            } else {
                stepTo(targetX, targetY);
                if (posX == targetX && posY == targetY) {
                    Game2.sendEffect(0, posX, posY, 0, facingOffset);
                    aimAt(15, target);
                    particles.clear();
                    for (int i = 1; i < targetList.size(); i++) {
                        StatusEntry entry = (StatusEntry) targetList.get(i);
                        Creature creature = Creature.findById(entry.id, entry.type);
                        Particle particle = new Particle();
                        particle.x = posX;
                        particle.y = posY;
                        Particle aimed;
                        if (creature != null) {
                            aimed = aimParticle(10, creature, false, particle);
                        } else {
                            if (target.facingDir == 0) {
                                particle.targetX = Camera.current.x + GameCanvas.screenWidth;
                            } else {
                                particle.targetX = Camera.current.x;
                            }
                            particle.targetY = MathUtil.randRange(Camera.current.y, Camera.current.y + GameCanvas.screenHeight);
                            aimed = aimParticle(10, null, false, particle);
                        }
                        particles.add(aimed);
                    }
                    phase = 1;
                }
            }
            // The main shield spins the same way. facingOffset is reused as its spin frame,
            // counterA and counterB hold its draw offset, and bodyOffsetX and pulseTick are fixed
            // offsets for the body sprite.
            if (animStep > spinFramesRight.length - 1) {
                animStep = 0;
            }
            if (target.facingDir == 0) {
                facingOffset = spinFramesRight[animStep];
            } else {
                facingOffset = spinFramesLeft[animStep];
            }
            counterA = offsetPatterns[facingOffset][0];
            counterB = offsetPatterns[facingOffset][1];
            colorIndex = target.facingDir;
            frameIndex = animStep / 2;
            bodyOffsetX = -14;
            pulseTick = -7;
            animStep++;
            // The shield effect ends only when the shield has returned (needsFire) and every
            // spread particle has arrived.
            if (needsFire && particles.size() == 0) {
                update();
            }
            return;
        }
        case 5:
            moveTowards(targetX, targetY, startFrame, 2);
            fireEffect(15, posX, posY, 3, 1, facingOffset);
            return;
        case 6:
            if (tick >= duration) {
                update();
                return;
            }
            break;
        // Kinds 7, 54 and 55 bounce from target to target. Each axis snaps to the target once it
        // is within speed pixels, so the last step is short: at x 95 heading for 100 with speed
        // 15, x becomes 100 and velX 0.
        case 7:
        case 54:
        case 55:
            if (tick < startFrame) {
                frameIndex = trailFrame;
                break;
            }
            frameIndex = baseFrame;
            if (MathUtil.abs(posX - targetX) < speed) {
                posX = targetX;
                velX = 0;
            } else {
                posX += velX;
            }
            if (MathUtil.abs(posY - targetY) < speed) {
                posY = targetY;
                velY = 0;
            } else {
                posY += velY;
            }
            // On arrival, the effect id in scale is sent at the leader, unless scale is negative.
            // The projectile moves on while stepY is below the number of entries and finishes
            // otherwise.
            if (posX == targetX && posY == targetY) {
                if (leader != null && scale >= 0) {
                    Game2.sendEffect(scale, leader.posX, leader.posY - leader.height / 2, 0, 0);
                }
                if (stepY < targetList.size()) {
                    moveBy(speed);
                    break;
                }
                update();
            }
            return;
        // Kinds 8, 56 and 57 damage every eligible target on each tick from startFrame on. They
        // finish with an effect when the end point is reached.
        case 8:
        case 56:
        case 57:
            moveTowards(targetX, targetY, startFrame, -1);
            if (tick >= startFrame) {
                damageAll((short) 23);
            }
            if (posX == targetX && posY == targetY) {
                Game2.sendEffect(23, posX, posY, 0, 0);
                update();
            }
            return;
        case 9:
        case 58:
        case 59:
            if (tick > startFrame) {
                // Config.applyLocally decides whether the buff is queued here. The effect is then
                // marked finished directly, so update() and its damage pass do not run for these
                // kinds.
                if (Config.applyLocally) {
                    Game2.enqueueBuff(new Monster2(9, target, leader, (short) 50, targetList, -1, -1), Game2.effectQueue);
                }
                finished = true;
                return;
            }
            break;
        case 10:
        case 60:
        case 61:
            moveTowards(targetX, targetY, startFrame, 21);
            fireEffect(26, posX, posY, 1, 1, facingOffset);
            return;
        // Kinds 11, 85 and 86 run as a relay: particle i moves only while particle i - 1 is older
        // than 2 ticks. Later particles damage eligible targets on each tick once they are older
        // than 2. The first particle's expiry sends a hit effect at every resolved target, and the
        // last particle's expiry finishes the effect.
        case 11:
        case 85:
        case 86:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (i > 0) {
                    Particle previous = (Particle) particles.get(i - 1);
                    if (previous.age > 2) {
                        particle.advance();
                        if (particle.age > 2) {
                            damageAll((short) 150);
                        }
                        if (particle.age == particle.lifeTime && i == particles.size() - 1) {
                            update();
                        }
                    }
                } else {
                    particle.advance();
                    if (particle.age == particle.lifeTime) {
                        for (int n = 0; n < targetList.size(); n++) {
                            StatusEntry entry = (StatusEntry) targetList.get(n);
                            Creature creature = Creature.findById(entry.id, entry.type);
                            if (creature != null) {
                                Game2.sendEffect(150, creature.posX, creature.posY + creature.offsetY - creature.height / 2, 0, facingOffset);
                            }
                        }
                    }
                }
            }
            return;
        // The same effect is sent at tick 1 and at finish. The buff is queued only when
        // Config.applyLocally is set.
        case 12:
        case 89:
        case 90:
            if (tick >= duration) {
                if (Config.applyLocally) {
                    Game2.enqueueBuff(new Monster2(7, target, leader, (short) 500, targetList, -1, -1), Game2.effectQueue);
                }
                Game2.sendEffect(31, posX, posY, 0, facingOffset);
                update();
            }
            if (tick == 1) {
                Game2.sendEffect(31, posX, posY, 0, facingOffset);
            }
            return;
        // Kinds 13, 91 and 92. While needsFire is false, the object falls after startFrame and
        // drags a monster-class leader down with it. On landing it sends dust (unless lowMemory is
        // set) and damages all eligible targets, and trailFrame records the landing tick.
        case 13:
        case 91:
        case 92:
            if (!needsFire) {
                if (tick > startFrame) {
                    moveTowards(targetX, targetY, startFrame, -1);
                    if (Input.isMonsterClass(leader.stateId) && posY > leader.posY) {
                        leader.posY = posY;
                    }
                    if (posX == targetX && posY == targetY) {
                        needsFire = true;
                        if (!GameMidlet.lowMemory) {
                            Game2.sendEffect(29, posX - 3, posY, 0, 0);
                            Game2.sendEffect(29, posX + 3, posY, 0, 0);
                            Game2.sendEffect(52, posX - 5, posY, 0, 0);
                            Game2.sendEffect(52, posX + 5, posY, 0, 0);
                        }
                        damageAll((short) 0);
                        trailFrame = tick;
                        return;
                    }
                }
                break;
            }
            // After landing, the effect lingers for 60 ticks. During the first 40 it re-sends dust
            // every tenth frame, unless lowMemory is set.
            if (tick - trailFrame >= 60) {
                update();
                return;
            }
            if (!GameMidlet.lowMemory && tick - trailFrame < 40 && GameScreen2.frameCounter % 10 == 0) {
                Game2.sendEffect(52, posX - 5, posY, 0, 0);
                Game2.sendEffect(52, posX + 5, posY, 0, 0);
                return;
            }
            break;
        // Each homing particle ages by one. After its lifeTime it is removed, and its target
        // reacts and takes its hit. When the list is empty, visible6 is set so that update() does
        // not apply the damage a second time.
        case 14:
        case 75:
        case 76:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;
                if (particle.age < particle.lifeTime) {
                    SkillEffect3.homeParticle(0, particle.target, particle);
                    particle.variant = frameForDistance(particle.angleIdx);
                }
                // The index steps back after a removal, so the particle that moved into slot i is
                // still processed this tick.
                if (particle.age > particle.lifeTime) {
                    particles.remove(particle);
                    i--;
                    Game2.sendEffect(150, particle.target.posX, particle.y, 0, facingOffset);
                    particle.target.setAction(3);
                    damageTarget(StatusEntry.findEntry(targetList, particle.target.entityId, particle.target.monsterClass));
                }
                if (particles.size() == 0) {
                    Game2.sendEffect(150, particle.target.posX, particle.y, 0, facingOffset);
                    visible6 = true;
                    update();
                }
                fireEffect(16, particle.x, particle.y, 4, 1, facingOffset);
            }
            return;
        // Kinds 15, 77 and 78 visit targetList one entry at a time, indexed by trailFrame. Every
        // third frame the stage in baseFrame advances and the current target takes a hit; stage 1
        // sends its impact effect and stage 3 marks the entry active.
        case 15:
        case 77:
        case 78:
            // Particles and tails are emptied on each tick for these kinds.
            if (particles.size() != 0) {
                particles.clear();
            }
            if (tails.size() != 0) {
                tails.clear();
            }
            if (tick > startFrame && needsFire) {
                StatusEntry entry = (StatusEntry) targetList.get(trailFrame);
                Creature creature = Creature.findById(entry.id, entry.type);
                if (creature != null) {
                    if (!entry.active) {
                        int fromX = posX;
                        int fromY = posY;
                        int angle = MathUtil.angle(creature.posX - fromX, creature.posY - fromY);
                        int dist = MathUtil.abs(Creature.distance(fromX, fromY, creature.posX, creature.posY));
                        x = fromX + MathUtil.cos(angle) * dist / 1000;
                        y = fromY + MathUtil.sin(angle) * dist / 1000;
                        buildPath(fromX, fromY, x, y, true, 40);
                        if (GameScreen2.frameCounter % 3 == 0) {
                            baseFrame++;
                            creature.setAction(3);
                            damageTarget(entry);
                        }
                        if (baseFrame == 1) {
                            if (spawnCount != 77) {
                                Game2.sendEffect(126, creature.posX, creature.posY + creature.offsetY - 5, 0, 0);
                            } else {
                                Game2.sendEffect(131, creature.posX, creature.posY + creature.offsetY - 5, 0, 0);
                            }
                        }
                        if (baseFrame == 3) {
                            entry.active = true;
                        }
                    } else {
                        // An entry that is already active only lets the stage count on. At stage 4
                        // the chain moves to the next entry and restarts at stage 0.
                        if (GameScreen2.frameCounter % 3 == 0) {
                            baseFrame++;
                        }
                        if (baseFrame == 4) {
                            trailFrame++;
                            baseFrame = 0;
                            if (trailFrame > targetList.size() - 1) {
                                // After the last entry, tick jumps to duration - 10, so the effect
                                // ends 11 ticks later: with duration 100, tick becomes 90 and
                                // update() runs at tick 101.
                                tick = duration - 10;
                                needsFire = false;
                            }
                        }
                    }
                }
            }
            // Kind 78 skips the closing effect, and update() also expires its buff with id 404 on
            // every target.
            if (tick > duration) {
                if (spawnCount != 78) {
                    Game2.sendEffect(40, posX, posY, 0, facingOffset);
                }
                update();
            }
            return;
        case 16:
        case 79:
        case 80:
            if (tick > duration) {
                if (Config.applyLocally) {
                    Game2.enqueueBuff(new Monster2(10, target, leader, (short) 50, targetList, -1, -1), Game2.effectQueue);
                }
                update();
                return;
            }
            break;
        // update() runs once tick passes duration. The effect at the leader is sent once, on the
        // tick equal to startFrame 18.
        case 17:
        case 81:
        case 82:
            if (tick > duration) {
                update();
            }
            if (tick == startFrame) {
                Game2.sendEffect(47, leader.posX, leader.posY, 0, facingOffset);
                return;
            }
            break;
        // Kinds 18, 64 and 65. From startFrame the dash moves toward its end point. When a 20 by
        // 20 box at its position first overlaps the leader's box, while the leader's entry is not
        // active, the caster reappears and the leader takes its hit.
        case 18:
        case 64:
        case 65: {
            if (tick >= startFrame) {
                moveTowards(targetX, targetY, -1, -1);
                StatusEntry entry = StatusEntry.findEntry(targetList, leader.entityId, leader.monsterClass);
                if (entry != null && !entry.active && MathUtil.intersects(posX, posY, 20, 20, leader.posX, leader.posY, leader.width, leader.height)) {
                    if (spawnCount == 64) {
                        Game2.sendEffect(124, leader.posX, leader.posY + leader.offsetY - leader.height / 2, 0, 0);
                    }
                    if (target != null) {
                        Game2.sendEffect(60, target.posX, target.posY + target.offsetY, 0, 0);
                        target.visible = true;
                        if (target.follower != null) {
                            target.follower.setVisible(true);
                        }
                    }
                    leader.setAction(3);
                    if (entry != null) {
                        damageTarget(entry);
                    }
                }
            }
            // Reaching the end point shows the caster again, clears the pointer's selection when
            // the caster has a target, and finishes the effect.
            if (posX == targetX && posY == targetY) {
                if (target != null) {
                    target.visible = true;
                    if (target.hasTarget) {
                        Game2.pointer.select((byte) 0);
                    }
                }
                Game2.sendEffect(56, posX, posY, 0, 0);
                update();
            }
            return;
        }
        // Kinds 19 and 67. Each particle waits until its startAge. Its animation frame, stored in
        // delay, then advances every third frame and stops at frameCount.
        case 19:
        case 67:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;
                if (particle.age >= particle.startAge) {
                    if (GameScreen2.frameCounter % 3 == 0) {
                        particle.delay++;
                    }
                    if (particle.delay >= headSprite.frameCount) {
                        particle.delay = headSprite.frameCount;
                    }
                    // Particle 0 moves through moveParticle and damages eligible targets on each
                    // tick. The others move by velX until they are within one step of targetX,
                    // then snap to it.
                    if (i == 0) {
                        moveParticle(particle.targetX, -1, -1, particle);
                        damageAll((short) 2);
                    } else {
                        if (particle != null && particle.age >= particle.startAge) {
                            if (MathUtil.abs(particle.velX) > 0 && MathUtil.abs(particle.x - particle.targetX) >= MathUtil.abs(particle.velX)) {
                                particle.x += particle.velX;
                            } else {
                                particle.x = particle.targetX;
                                particle.velX = 0;
                            }
                        }
                        if (particle.flip) {
                            // Vertical drift grows by one per tick until its size passes 2, then
                            // stays at ±2 and stops accelerating.
                            if (particle.velY < 0) {
                                particle.velY--;
                                if (MathUtil.abs(particle.velY) > 2) {
                                    particle.velY = -2;
                                    particle.flip = false;
                                }
                            } else if (particle.velY > 0) {
                                particle.velY++;
                                if (MathUtil.abs(particle.velY) > 2) {
                                    particle.velY = 2;
                                    particle.flip = false;
                                }
                            }
                        }
                        particle.y += particle.velY;
                    }
                    // A particle that reaches targetX sends an impact and is removed, with the
                    // index stepped back.
                    if (particle.x == particle.targetX) {
                        particle.velY = 0;
                        Game2.sendEffect(2, particle.x, particle.y, 0, 0);
                        particles.remove(particle);
                        i--;
                    }
                }
            }
            // The effect finishes when every particle is gone or at duration 30.
            if (particles.size() == 0 || tick >= duration) {
                update();
            }
            return;
        case 20:
        case 68:
        case 69:
            if (tick > startFrame) {
                if (Config.applyLocally) {
                    Game2.enqueueBuff(new Monster2(4, target, leader, (short) 50, targetList, -1, -1), Game2.effectQueue);
                }
                update();
                return;
            }
            break;
        // Kinds 21, 70 and 72. speed grows by 2 per tick and the pillar moves toward targetY,
        // snapping to it. From then on, eligible targets are damaged on every tick.
        case 21:
        case 70:
        case 72:
            speed += 2;
            if (posY > targetY) {
                posY -= speed;
                if (posY < targetY) {
                    posY = targetY;
                }
            }
            if (posY == targetY) {
                damageAll((short) 2);
            }
            if (tick == startFrame) {
                Game2.sendEffect(53, posX + 10, heightOffset, 0, facingOffset);
                Game2.sendEffect(53, posX - 10, heightOffset, 0, facingOffset);
                Game2.sendEffect(65, posX, heightOffset, 0, facingOffset);
            }
            if (tick == duration - 5) {
                Game2.sendEffect(65, posX, posY, 0, facingOffset);
            }
            // In the last five ticks the pillar shakes by two pixels each tick. After duration it
            // finishes and sends a closing effect.
            if (tick > duration - 5) {
                posX += tick % 2 == 0 ? 2 : -2;
            }
            if (tick > duration) {
                update();
                Game2.sendEffect(30, posX, posY, 0, facingOffset);
            }
            return;
        case 22:
        case 97:
            if (tick > duration) {
                update();
                return;
            }
            break;
        // Kind 23 emits a particle every fourth tick, from the later of startFrame and the
        // sprite's frame count up to duration. Particles move at angle 127 with a speed of 7 that
        // drops by one per tick, and each is removed where the map is blocked.
        case 23:
            if (tick >= startFrame) {
                if (tick % 4 == 0 && tick >= headSprite.frameCount && tick <= duration) {
                    Creature caster = target;
                    Particle particle = new Particle();
                    particle.x = caster.posX * 1000;
                    particle.y = caster.posY * 1000;
                    particle.speed = 7;
                    particle.velX = MathUtil.sin(127) * particle.speed;
                    particle.velY = MathUtil.cos(127) * particle.speed;
                    particle.angle = 127;
                    particles.add(particle);
                }
                if (particles.size() != 0) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.advance();
                        particle.speed--;
                        // Only velY is recomputed as speed decays; velX keeps its launch value.
                        particle.velY = MathUtil.cos(particle.angle) * particle.speed;
                        if (GameScreen2.map.isBlocked(particle.x / 1000, particle.y / 1000)) {
                            Game2.sendEffect(105, particle.x / 1000, particle.y / 1000, 0, facingDir);
                            particles.removeAt(i);
                            i--;
                        }
                    }
                    // When the last particle is removed the effect is marked finished directly,
                    // without update().
                    if (particles.size() == 0) {
                        finished = true;
                    }
                    return;
                }
            }
            break;
        case 24:
        case 25:
        case 26:
        case 27:
            if (tick < duration) {
                homeToTarget(startFrame);
                frameIndex = frameForDistance(heading);
            }
            if (particles.size() == 0 && tick > duration) {
                Game2.sendEffect(150, leader.posX, posY, 0, facingOffset);
                update();
                return;
            }
            break;
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 36:
        case 37:
        case 38:
        case 39:
        case 44:
        case 45:
        case 48:
        case 49:
        case 94:
        case 113:
        case 114:
        case 117:
            if (tick >= duration) {
                update();
                return;
            }
            break;
        // Kind 33 advances its two copies from tick 1 and finishes when the last copy reaches its
        // lifeTime.
        case 33:
            if (tick >= 1) {
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.advance();
                    if (particle.age == particle.lifeTime && i == particles.size() - 1) {
                        update();
                    }
                }
                return;
            }
            break;
        // Kind 34. On each tick a particle moves one arc index and one ring slot back, wrapping
        // the ring. Reaching arc index 0 finishes the effect and sends an impact at the leader.
        case 34:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.advance();
                setupRing(10, arcXs[particle.arcIndex], arcYs[particle.arcIndex], 5, 0);
                particle.x = ringXs[particle.ringIndex];
                particle.y = ringYs[particle.ringIndex];
                particle.arcIndex--;
                if (particle.arcIndex < 0) {
                    particle.arcIndex = 0;
                    update();
                    Game2.sendEffect(150, leader.posX, leader.posY, 0, leader.facingDir);
                }
                particle.ringIndex--;
                if (particle.ringIndex < 0) {
                    particle.ringIndex = ringXs.length - 1;
                }
            }
            return;
        case 35:
            updateAttack();
            return;
        // Kinds 40 to 43. While speed is non-zero the particles move and trailFrame records the
        // tick; after that, variant counts frames every 2 ticks from the last moving tick.
        // Starting from speed 5 at tick 0, the last move is at tick 4, and a 4-frame sprite
        // finishes at tick 12.
        case 40:
        case 41:
        case 42:
        case 43:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // Velocity is recomputed from the current speed once a particle is at least
                // startFrame - 2 ticks old, so the spread slows as speed falls.
                if (particle.age >= startFrame - 2 && speed != 0) {
                    particle.velX = MathUtil.cos(particle.angle) * speed;
                    particle.velY = -(MathUtil.sin(particle.angle) * speed);
                }
                if (speed != 0) {
                    particle.advance();
                    trailFrame = tick;
                } else if (speed == 0) {
                    particle.variant = (tick - trailFrame) / 2;
                    particle.velX = 0;
                    particle.velY = 0;
                    if (particle.variant >= headSprite.frameCount) {
                        update();
                    }
                }
            }
            speed--;
            if (speed < 0) {
                speed = 0;
            }
            return;
        // Kinds 46 and 47. Frames cycle every frameStep3 ticks. Before startFrame the projectile
        // drifts by its placement offset, then it homes until duration, and the impact effect id
        // is trailFrame.
        case 46:
        case 47:
            frameIndex = tick / frameStep3 % headSprite.frameCount;
            if (tick < startFrame) {
                posX += offsetX;
                posY += offsetY;
            } else if (tick < duration) {
                homeToTarget(startFrame);
            }
            if (particles.size() == 0 && tick > duration) {
                Game2.sendEffect(trailFrame, leader.posX, posY, 0, facingOffset);
                update();
                return;
            }
            break;
        // Like kind 34 but slower: the arc and ring indexes move only on even ages.
        case 50:
        case 118:
        case 136:
        case 137:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.advance();
                setupRing(20, arcXs[particle.arcIndex], arcYs[particle.arcIndex], 5, 0);
                particle.x = ringXs[particle.ringIndex];
                particle.y = ringYs[particle.ringIndex];
                if (particle.age % 2 == 0) {
                    particle.arcIndex--;
                }
                if (particle.arcIndex < 0) {
                    particle.arcIndex = 0;
                    update();
                    Game2.sendEffect(trailFrame, leader.posX, leader.posY, 0, leader.facingDir);
                }
                if (particle.age % 2 == 0) {
                    particle.ringIndex--;
                }
                if (particle.ringIndex < 0) {
                    particle.ringIndex = ringXs.length - 1;
                }
            }
            return;
        // Kind 51. After startFrame each particle falls faster by one per tick, up to speed 15,
        // and drags a monster-class leader down with it. On landing it sends its impact once,
        // guarded by fired. trailFrame counts landings, and the effect finishes when all particles
        // have landed.
        case 51:
            if (tick > startFrame) {
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.velY++;
                    if (particle.velY > speed) {
                        particle.velY = speed;
                    }
                    particle.moveTo(particle.targetX, particle.targetY);
                    if (Input.isMonsterClass(leader.stateId) && particle.y > leader.posY) {
                        leader.posY = particle.y;
                    }
                    if (particle.x == particle.targetX && particle.y == particle.targetY) {
                        if (particle.fired) {
                            GameScreen2.map.fadeTime = 20;
                            Game2.sendEffect(117, particle.x - 3, particle.y, 0, 0);
                            Game2.sendEffect(117, particle.x + 3, particle.y, 0, 0);
                            Game2.sendEffect(116, particle.x, particle.y, 0, 0);
                            particle.fired = false;
                            trailFrame++;
                        }
                        if (trailFrame == particles.size()) {
                            update();
                        }
                    }
                }
                return;
            }
            break;
        case 66:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;
                if (particle.flip) {
                    // Kind 66, phase one (flip true). After startAge the outward speed shrinks
                    // toward 0 every second frame. When it reaches 0, or the particle reaches
                    // targetX, the particle switches to phase two and homes in on the leader for
                    // up to 150 ticks.
                    if (particle.age > particle.startAge) {
                        if (GameScreen2.frameCounter % 2 == 0) {
                            if (particle.velX < 0) {
                                particle.velX++;
                            } else {
                                particle.velX--;
                            }
                        }
                        if (particle.velX == 0) {
                            particle.locked = false;
                        }
                        moveParticle(particle.targetX, -1, -1, particle);
                    }
                    if (!particle.locked || particle.x == particle.targetX) {
                        particle.flip = false;
                        particle.lifeTime = 150;
                        particle.size = 50;
                        SkillEffect3.initParticleHoming(false, i, particle);
                        particle.variant = frameForDistance(particle.angleIdx);
                    }
                } else {
                    // Phase two: on expiry the particle is removed and the leader takes its hit.
                    // When none remain, visible6 is set so update() does not hit again.
                    if (particle.age < particle.lifeTime) {
                        SkillEffect3.homeParticle(0, leader, particle);
                        particle.variant = frameForDistance(particle.angleIdx);
                    }
                    if (particle.age > particle.lifeTime) {
                        particles.remove(particle);
                        i--;
                        Game2.sendEffect(2, leader.posX, particle.y, 0, facingOffset);
                        leader.setAction(3);
                        damageTarget(StatusEntry.findEntry(targetList, leader.entityId, leader.monsterClass));
                    }
                    if (particles.size() == 0) {
                        Game2.sendEffect(2, leader.posX, particle.y, 0, facingOffset);
                        visible6 = true;
                        update();
                    }
                }
                fireEffect(15, particle.x, particle.y, 4, 1, facingOffset);
            }
            // Hard cap: the effect ends at duration 200 even if particles are still out.
            if (tick >= duration) {
                visible6 = true;
                update();
            }
            return;
        // After duration, a hit effect is shown at every resolved target before update() applies
        // the damage.
        case 87:
        case 88:
        case 93:
            if (tick > duration) {
                for (int i = 0; i < targetList.size(); i++) {
                    Creature creature = StatusEntry.findSprite(targetList, i);
                    if (creature != null) {
                        Game2.sendEffect(0, creature.posX, creature.posY + creature.offsetY - creature.height / 2, 0, facingOffset);
                    }
                }
                update();
                return;
            }
            return;
        // Kind 95 relies on the particle added by the constructor. In the last 10 ticks Backdrop
        // is toggled every third tick, and the effect is re-sent every tenth tick.
        case 95: {
            Particle particle = (Particle) particles.get(0);
            if (tick > duration) {
                Game2.sendEffect(108, particle.x, particle.y, 0, facingOffset);
                update();
            }
            if (tick > duration - 10 && tick % 3 == 0) {
                Backdrop.togglePaused();
            }
            if (tick % 10 == 0) {
                Game2.sendEffect(107, particle.x, particle.y, 0, facingOffset);
                return;
            }
            break;
        }
        // Kind 96 finishes when its list is empty. Particles slow by one per tick, their velocity
        // is refreshed every fourth age, and expired ones are removed with anchorX reduced to
        // match.
        case 96:
            if (particles.size() == 0) {
                update();
            }
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.advance();
                if (particle.speed > 0) {
                    particle.speed--;
                }
                if (particle.age % 4 == 0) {
                    particle.velX = MathUtil.sin(particle.angle) * particle.speed;
                    particle.velY = MathUtil.cos(particle.angle) * particle.speed;
                }
                if (particle.age > particle.lifeTime) {
                    particles.removeAt(i);
                    i--;
                    anchorX--;
                }
                // Only the first anchorX particles move; one more is released every few ticks.
                if (i >= anchorX) {
                    // colX counts calls that reach the release limit. It runs from 0 to 4, so
                    // anchorX grows by one on every fifth call.
                    if (colX == 4) {
                        colX = 0;
                        anchorX++;
                        return;
                    }
                    colX++;
                    return;
                }
            }
            return;
        // Kind 100. Gravity adds to the vertical speed on each tick. On the tick equal to
        // duration, the position snaps to the target and a landing effect is sent. Before that,
        // one trail particle is added per tick, and each trail particle lasts 8 ticks. The effect
        // finishes once duration has passed and the trail is empty.
        case 100:
            arcVelY += gravity;
            x += arcVelX;
            y += arcVelY;
            if (tick == duration) {
                x = targetX * 1000;
                y = targetY;
                Game2.sendEffect(29, targetX, targetY + 10, 0, facingOffset);
            }
            if (tick < duration) {
                for (int i = 0; i < 1; i++) {
                    Particle particle = new Particle();
                    particle.x = x / 1000;
                    particle.y = y;
                    if (MathUtil.randInt(3) == 0) {
                        particle.sprite = bodySprite;
                    } else {
                        particle.sprite = tailSprite;
                    }
                    particles.add(particle);
                }
            } else if (particles.size() == 0) {
                update();
            }
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;
                if (particle.age >= 8) {
                    particles.remove(particle);
                    i--;
                }
            }
            return;
        // Same homing as kind 3, but frameIndex stays 0.
        case 101:
        case 102:
        case 103:
        case 104:
            if (tick < duration) {
                homeToTarget(startFrame);
                frameIndex = 0;
            }
            if (particles.size() == 0 && tick > duration) {
                Game2.sendEffect(150, leader.posX, posY, 0, facingOffset);
                update();
                return;
            }
            break;
        case 105:
        case 106:
            if (tick >= duration) {
                update();
                return;
            }
            break;
        // Kinds 107 to 110. Each particle moves once tick passes its startAge and is removed after
        // its lifeTime; removing the last one finishes the effect.
        case 107:
        case 108:
        case 109:
        case 110:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (particle != null && tick > particle.startAge) {
                    particle.advance();
                    if (particle.age > particle.lifeTime) {
                        particles.remove(particle);
                        if (particles.size() == 0) {
                            update();
                        }
                    }
                }
            }
            return;
        // Kind 111. Each expiry except the last hits the leader and all targets and shows an
        // impact. The last expiry finishes through update(), which applies the final damage pass.
        case 111:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (particle != null && tick > particle.delay) {
                    particle.advance();
                    if (particle.age > particle.lifeTime) {
                        particles.remove(particle);
                        if (particles.size() == 0) {
                            update();
                            Game2.sendEffect(150, leader.posX, leader.posY + leader.offsetY, 0, leader.facingDir);
                        } else {
                            damageTarget(StatusEntry.findEntry(targetList, leader.entityId, leader.monsterClass));
                            hitAllTargets();
                            Game2.sendEffect(150, leader.posX, leader.posY + leader.offsetY, 0, leader.facingDir);
                        }
                    }
                }
            }
            return;
        // Kind 112. Particle 0 watches the map edges; when it passes one, needsFire is set, and
        // from then on every particle stops. Particle 0 hits on ages 3, 7, 11 and 15, and the
        // first particle past its lifeTime finishes the effect.
        case 112:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (particle != null && tick > particle.delay) {
                    if (i == 0) {
                        if (particle.velX > 0) {
                            if (particle.x + headSprite.frameWidth > GameScreen2.map.pixelWidth + 20) {
                                particle.velX = 0;
                                needsFire = true;
                            }
                        } else if (particle.velX < -10 && particle.x < 0) {
                            needsFire = true;
                        }
                    }
                    if (needsFire) {
                        particle.velX = 0;
                    }
                    particle.advance();
                    if (particle.age > particle.lifeTime) {
                        update();
                    } else if (i == 0 && particle.age % 4 == 3) {
                        damageTarget(StatusEntry.findEntry(targetList, leader.entityId, leader.monsterClass));
                        hitAllTargets();
                        Game2.sendEffect(0, leader.posX, leader.posY + leader.offsetY, 0, leader.facingDir);
                    }
                }
            }
            return;
        case 115:
            moveTowards(targetX, targetY, startFrame, scale);
            return;
        // Kind 116 shows frame 0 during the drift, frame 1 once tick passes frameStep3 (4) and
        // frame 2 once it passes twice that (8). It then shows frame 3 while homing.
        case 116:
            if (tick < startFrame) {
                posX += offsetX;
                posY += offsetY;
                if (tick > frameStep3 << 1) {
                    frameIndex = 2;
                } else if (tick > frameStep3) {
                    frameIndex = 1;
                } else {
                    frameIndex = 0;
                }
            } else if (tick < duration) {
                homeToTarget(startFrame);
                frameIndex = 3;
            }
            if (particles.size() == 0 && tick > duration) {
                update();
                return;
            }
            break;
        case 119:
            updateRise();
            return;
        case 120:
            updatePillars();
            return;
        case 121:
            updateBeam();
            return;
        case 122:
            updateBurst();
            return;
        case 123:
            updateWave();
            return;
        case 124:
            updateFlash();
            return;
        case 125:
            updateChain();
            return;
        // Kind 126 sends a wind-up effect every third frame until startFrame - 2. After that it
        // cycles frames and homes, sending effect trailFrame as the impact.
        case 126:
            if (tick < startFrame - 2) {
                if (GameScreen2.frameCounter % 3 == 0) {
                    Game2.sendEffect(122, posX, posY, 1, 0);
                    break;
                }
            } else {
                frameIndex = tick / frameStep3 % headSprite.frameCount;
                if (tick < duration) {
                    homeToTarget(startFrame);
                }
                if (particles.size() == 0 && tick > duration) {
                    Game2.sendEffect(trailFrame, leader.posX, posY, 0, facingOffset);
                    update();
                }
            }
            return;
        case 127:
            updateSpike();
            return;
        case 128:
            updateStrike();
            return;
        case 129:
            updateRain();
            return;
        case 130:
            if (tick > duration) {
                update();
                return;
            }
            break;
        // Kind 131 finishes after duration, though its particles still move on that call. Side
        // particles 0 and 4 get velY -1 on even ages and 0 on odd ones, and particle 2 alternates
        // between -2 and -1.
        case 131:
            if (tick > duration) {
                update();
            }
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (particle != null) {
                    if (i == 0 || i == 4) {
                        if (particle.age % 2 == 0) {
                            particle.velY = -1;
                        } else {
                            particle.velY = 0;
                        }
                    }
                    if (i == 2) {
                        if (particle.age % 2 == 0) {
                            particle.velY = -2;
                        } else {
                            particle.velY = -1;
                        }
                    }
                    particle.advance();
                }
            }
            return;
        case 132:
            if (tick > duration) {
                update();
            }
            return;
        case 133:
            updateLaser();
            break;
        // The closing effect is sent at the leader after update() has already marked the effect
        // finished.
        case 134:
            if (tick > duration) {
                update();
                Game2.sendEffect(86, leader.posX, leader.posY + leader.offsetY - leader.height / 2, 0, facingOffset);
            }
            return;
        case 135:
            updateArrows();
            return;
        case 138:
            if (tick > duration) {
                update();
                return;
            }
            break;
        case 139:
            updateSmoke();
            return;
        case 140:
            if (tick > duration) {
                update();
                return;
            }
            break;
        // Kind 1001 works like the dash of kind 18, but the first contact also finishes the effect
        // when there is a caster.
        case 1001: {
            if (tick >= startFrame) {
                moveTowards(targetX, targetY, -1, -1);
                StatusEntry entry = StatusEntry.findEntry(targetList, leader.entityId, leader.monsterClass);
                if (!entry.active && MathUtil.intersects(posX, posY, 20, 20, leader.posX, leader.posY, leader.width, leader.height)) {
                    if (target != null) {
                        Game2.sendEffect(79, target.posX, target.posY + target.offsetY, 0, 0);
                        target.visible = true;
                        if (target.follower != null) {
                            target.follower.setVisible(true);
                        }
                        update();
                    }
                    leader.setAction(3);
                    if (entry != null) {
                        damageTarget(entry);
                    }
                }
            }
            if (posX == targetX && posY == targetY) {
                if (target != null) {
                    target.visible = true;
                    if (target.hasTarget) {
                        Game2.pointer.select((byte) 0);
                    }
                }
                Game2.sendEffect(56, posX, posY, 0, 0);
                update();
            }
            return;
        }
        case 1002:
            if (tick > duration) {
                update();
                return;
            }
            break;
        // Kind 1003 sends the same effect on tick 1 and at finish, like kind 12 without the buff.
        case 1003:
            if (tick >= duration) {
                Game2.sendEffect(31, posX, posY, 0, facingOffset);
                update();
            }
            if (tick == 1) {
                Game2.sendEffect(31, posX, posY, 0, facingOffset);
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draws the current state for the kind. Nothing is drawn once the effect is finished or before
     * the first advance(). Without a leader, only tossed projectiles and the self kinds are drawn.
     */
    public final void paint(Graphics2 g) {
        if (!finished && tick != -1) {
            if (leader == null) {
                switch (spawnCount) {
                case 1:
                case 7:
                case 8:
                case 10:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 60:
                case 61:
                    drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                    return;
                case 35:
                case 124:
                    return;
                case 119:
                    drawRise(g);
                    return;
                case 120:
                    drawPillars(g);
                    return;
                case 121:
                    drawBeam(g);
                    return;
                case 122:
                    drawBurst(g);
                    return;
                case 123:
                    drawWave(g);
                    return;
                case 125:
                    drawChain(g);
                    return;
                case 127:
                    drawSpike(g);
                    return;
                case 128:
                    drawStrike(g);
                    return;
                case 129:
                    drawRain(g);
                    return;
                case 133:
                    drawLaser(g);
                    return;
                case 135:
                    drawArrows(g);
                    break;
                case 139:
                    drawSmoke(g);
                    return;
                default:
                    break;
                }
                return;
            }
            switch (spawnCount) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
                return;
            case 1:
            case 3:
            case 7:
            case 8:
            case 10:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
            case 73:
            case 74:
                drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                return;
            // Kind 4 draws nothing before startFrame. The main shield is drawn only while it has
            // not returned (needsFire false) and the caster has a shield (yOffset not -1); spread
            // particles are drawn only in phase 1.
            case 4:
                if (tick >= startFrame) {
                    if (!needsFire && yOffset != -1) {
                        ItemImage.draw(g, yOffset, posX + counterA, posY + counterB, facingOffset, 0);
                        bodySprite.drawTransformed(frameIndex, posX + bodyOffsetX, posY + pulseTick, colorIndex, g);
                    }
                    if (phase == 1) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            if (yOffset != -1) {
                                ItemImage.draw(g, yOffset, particle.x + particle.offsetX, particle.y + particle.offsetY, particle.frame, 0);
                                bodySprite.drawTransformed(particle.variant, particle.x + bodyOffsetX, particle.y + pulseTick, particle.ringIndex, g);
                            }
                        }
                        return;
                    }
                    return;
                }
                break;
            // Kind 5 draws its tail particles before the head, from tick 4 on.
            case 5:
                if (tick >= 4) {
                    if (bodySprite != null) {
                        for (int i = 0; i < tails.size(); i++) {
                            Particle particle = (Particle) tails.get(i);
                            bodySprite.drawFrame(particle.age / 2 % bodySprite.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                    return;
                }
                break;
            case 6:
                drawPath(g, -2560, -1);
                return;
            // Same relay rule as advance(): a particle shows only once its predecessor is older
            // than 2 ticks, and only until its own lifeTime.
            case 11:
            case 85:
            case 86:
                if (headSprite != null) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (i > 0) {
                            Particle previous = (Particle) particles.get(i - 1);
                            if (previous.age > 2 && particle.age < particle.lifeTime) {
                                headSprite.drawFrame(particle.age / 2 % headSprite.frameCount, particle.x, particle.y, facingOffset, 3, g);
                            }
                        } else if (particle.age < particle.lifeTime) {
                            headSprite.drawFrame(particle.age / 2 % headSprite.frameCount, particle.x, particle.y, facingOffset, 3, g);
                        }
                    }
                    return;
                }
                return;
            // Kinds 13, 91 and 92 blink part 1 on even frames while falling. They show part 0
            // solidly for 40 ticks after landing (trailFrame is the landing tick), then blink
            // again.
            case 13:
            case 91:
            case 92:
                if (tick < startFrame - 2) {
                    if (GameScreen2.frameCounter % 2 == 0) {
                        headSprite.drawPart(1, posX, posY, 0, 33, g);
                        return;
                    }
                    break;
                }
                if (tick - trailFrame < 40) {
                    headSprite.drawPart(0, posX, posY, 0, 33, g);
                    return;
                }
                if (GameScreen2.frameCounter % 2 == 0) {
                    headSprite.drawPart(1, posX, posY, 0, 33, g);
                    return;
                }
                break;
            // Each homing particle is drawn three times, at (-5, +3), (0, 0) and (-5, -3). The
            // frame row comes from frameRows and the flip from frameFlips, both by variant;
            // sprites with more than 3 frames alternate between frames 0 and 3. A particle without
            // a sprite stops drawing for the rest of the list.
            case 14:
            case 75:
            case 76:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.sprite == null) {
                        break;
                    }
                    if (particle.age < particle.lifeTime) {
                        int framesPerRow = particle.sprite.frameCount / 3;
                        int frame;
                        if (particle.sprite.frameCount > 3) {
                            frame = particle.age % 2 == 0 ? 0 : 3;
                        } else {
                            frame = particle.age % framesPerRow;
                        }
                        for (int j = 0; j < 3; j++) {
                            particle.sprite.drawFrame(framesPerRow * frameRows[particle.variant] + frame, particle.x + (j % 2 == 0 ? -5 : 0),
                                    particle.y + (j % 2 == 0 ? j == 0 ? 3 : -3 : 0), frameFlips[particle.variant], 3, g);
                        }
                    }
                }
                return;
            case 15:
            case 77:
            case 78: {
                int color = -2560;
                if (spawnCount == 77) {
                    color = -296096;
                }
                if (tick >= startFrame) {
                    if (headSprite != null) {
                        headSprite.drawFrame(tick / 2 % headSprite.frameCount, posX, posY, 5, 3, g);
                    }
                    drawPath(g, color, -1);
                }
                return;
            }
            // Kinds 17, 81 and 82 draw the layered pair at the leader's feet from startFrame on.
            case 17:
            case 81:
            case 82:
                if (tick >= startFrame) {
                    drawLayered(g, headSprite, leader.posX, leader.posY + leader.offsetY, bodySprite);
                    return;
                }
                break;
            case 18:
            case 64:
            case 65:
                drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                return;
            case 19:
            case 67:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.fired && particle.age >= particle.startAge) {
                        headSprite.drawFrame(particle.delay, particle.x, particle.y, particle.direction, 3, g);
                    }
                }
                return;
            // The clip keeps the pillar on the near side of heightOffset, so the part past the
            // ground line stays hidden. It blinks in the first 5 ticks and the last 5 and is solid
            // in between.
            case 21:
            case 70:
            case 72:
                g.setClip(Camera.current.x, Camera.current.y, GameCanvas.screenWidth, heightOffset - Camera.current.y);
                if (tick >= duration - 5) {
                    headSprite.drawPart(GameScreen2.frameCounter % 2 == 0 ? 1 : 0, posX, posY, 0, 33, g);
                } else if (tick > 5) {
                    headSprite.drawPart(0, posX, posY, 0, 33, g);
                } else if (GameScreen2.frameCounter % 2 == 0) {
                    headSprite.drawPart(1, posX, posY, 0, 33, g);
                }
                GameScreen2.resetClip(g);
                return;
            // Kind 23 plays the head at the caster until duration and draws its particles from
            // thousandths of a pixel.
            case 23: {
                if (headSprite != null && tick <= duration) {
                    headSprite.drawFrame(tick % headSprite.frameCount, target.posX, target.posY + target.offsetY, facingOffset, 33, g);
                }
                FrameSprite sprite = bodySprite;
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    sprite.drawFrame(particle.age % sprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, g);
                }
                return;
            }
            case 24:
            case 25:
            case 26:
            case 27:
            case 101:
            case 102:
            case 103:
            case 104:
                drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                return;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 48:
            case 49:
            case 94:
            case 113:
            case 114:
            case 117:
                // Play-once kinds draw frame tick / frameStep3, mirrored by facingDir.
                if (headSprite != null) {
                    headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX, posY, facingDir, 33, g);
                    return;
                }
                break;
            case 33:
                if (headSprite != null) {
                    headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX, posY, facingDir, 33, g);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.age < particle.lifeTime) {
                            headSprite.drawFrame(particle.age / frameStep3 % headSprite.frameCount, particle.x, particle.y, facingDir, 33, g);
                        }
                    }
                    return;
                }
                break;
            // Arc kinds draw each live particle at two ticks per frame.
            case 34:
            case 50:
            case 118:
            case 136:
            case 137:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.age < particle.lifeTime) {
                        headSprite.drawFrame(particle.age / 2 % headSprite.frameCount, particle.x, particle.y, facingOffset, 33, g);
                    }
                }
                return;
            case 35:
                return;
            // Frame 0 is shown while the particles move (speed > 0), then the variant that
            // advance() counts up.
            case 40:
            case 41:
            case 42:
            case 43:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (headSprite != null) {
                        if (speed > 0) {
                            headSprite.drawFrame(0, particle.x / 1000, particle.y / 1000, 0, 3, g);
                        } else {
                            headSprite.drawFrame(particle.variant, particle.x / 1000, particle.y / 1000, 0, 3, g);
                        }
                    }
                }
                return;
            case 46:
            case 47:
            case 115:
            case 116:
                drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                return;
            case 51:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.fired && (tick >= startFrame - 2 || GameScreen2.frameCounter % 2 == 0)) {
                        headSprite.drawPart(0, particle.x, particle.y, 0, 33, g);
                    }
                }
                return;
            case 66:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.fired && particle.age > particle.startAge) {
                        drawSprite(g, headSprite, particle.variant, particle.x, particle.y, 3, false);
                    }
                }
                return;
            case 95:
                return;
            // Only particles up to index anchorX are drawn, matching the ones advance() has
            // released. The sprite frame is age / 6.
            case 96: {
                FrameSprite sprite = headSprite;
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    sprite.drawFrame(particle.age / 6, particle.x / 1000, particle.y / 1000, 0, 33, g);
                    if (i >= anchorX) {
                        break;
                    }
                }
                return;
            }
            case 97:
                if (headSprite != null) {
                    headSprite.drawFrame(tick / 2, posX, posY, facingDir, 33, g);
                    return;
                }
                break;
            // The projectile is drawn until its landing tick. Each trail particle uses the sprite
            // picked for it at random and shows part age / 2.
            case 100:
                if (tick <= duration) {
                    headSprite.drawPart(1, x / 1000, y, facingOffset, 3, g);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.sprite.drawPart(particle.age / 2, particle.x, particle.y, facingOffset, 3, g);
                }
                return;
            // Two copies side by side, the second one a sprite width further along and drawn with
            // transform 2.
            case 105:
            case 106:
                if (tick <= duration) {
                    headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX, posY, 0, 33, g);
                    headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX + headSprite.frameWidth, posY, 2, 33, g);
                    return;
                }
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle != null && tick > particle.startAge && particle.age < particle.lifeTime) {
                        headSprite.drawFrame(particle.age / frameStep3 % headSprite.frameCount, particle.x, particle.y, 0, 33, g);
                    }
                }
                return;
            // Each particle uses its own sprite and direction and is shown after its delay, until
            // its lifeTime.
            case 111:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle != null && tick > particle.delay && particle.age < particle.lifeTime) {
                        particle.sprite.drawFrame(particle.age / frameStep3 % particle.sprite.frameCount, particle.x, particle.y, particle.direction, 33, g);
                    }
                }
                return;
            // Kind 112 shows only the body for the first 6 ticks. It then alternates body frames 1
            // and 2 every 3 ticks and draws the head 17 pixels ahead. The copies are clipped to a
            // band 50 pixels tall and x pixels wide, running from the start to the map edge on the
            // facing side.
            case 112: {
                if (tick < 6) {
                    bodySprite.drawFrame(tick / frameStep3 % bodySprite.frameCount, posX, posY, facingOffset, 33, g);
                    return;
                }
                bodySprite.drawFrame(tick % 6 > 2 ? 2 : 1, posX, posY, facingOffset, 33, g);
                int headX = facingOffset == 2 ? posX + 17 : posX - 17;
                headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, headX, posY, facingOffset, 33, g);
                if (facingOffset == 2) {
                    g.setClip(posX, posY - 30, x, 50);
                } else {
                    g.setClip(0, posY - 30, x, 50);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle != null && tick > particle.delay && particle.age < particle.lifeTime) {
                        particle.sprite.drawFrame(tick / frameStep3 % particle.sprite.frameCount, particle.x, particle.y, facingOffset, 33, g);
                    }
                }
                return;
            }
            case 119:
                drawRise(g);
                return;
            case 120:
                drawPillars(g);
                return;
            case 121:
                drawBeam(g);
                return;
            case 122:
                drawBurst(g);
                return;
            case 123:
                drawWave(g);
                return;
            case 124:
                return;
            case 125:
                drawChain(g);
                return;
            // Kind 126 draws the wind-up body until startFrame - 2, then the head.
            case 126:
                if (tick < startFrame - 2) {
                    bodySprite.drawFrame(tick / frameStep3 % bodySprite.frameCount, posX, posY, facingOffset, 3, g);
                    break;
                }
                drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                return;
            case 127:
                drawSpike(g);
                return;
            case 128:
                drawStrike(g);
                return;
            case 129:
                drawRain(g);
                return;
            case 131:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle != null) {
                        particle.sprite.drawPart(particle.variant, particle.x, particle.y, particle.direction, 0, g);
                    }
                }
                return;
            case 133:
                drawLaser(g);
                return;
            // Drawn with stepPattern as the transform, set from the caster's facing in the
            // constructor.
            case 134:
                if (headSprite != null) {
                    headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX, posY, stepPattern, 33, g);
                }
                return;
            case 135:
                drawArrows(g);
                break;
            case 139:
                drawSmoke(g);
                return;
            // Kind 1001 blinks: it is drawn on even frames only.
            case 1001:
                if (GameScreen2.frameCounter % 2 == 0) {
                    drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
                }
                return;
            default:
                break;
            }
            return;
        }
    }

    /**
     * Ends the effect, or for held kinds only the held phase. The finishing path empties particles
     * and tails and applies the closing damage unless pausedMove or visible6 prevents it. It then
     * sets finished and tick -1 and runs per-kind cleanup.
     */
    public final void update() {
        // With pendingReset set, the call only restarts tick at 0 and clears the flag; the next
        // call finishes the effect.
        if (!pendingReset) {
            if (particles.size() > 0) {
                particles.clear();
            }
            if (tails.size() > 0) {
                tails.clear();
            }
            // pausedMove, which is set when there was no leader or no target entry at setup, skips
            // damage and hit reactions entirely. visible6 skips only the per-entry damage pass.
            if (!pausedMove) {
                if (!visible6) {
                    ObjectList list = targetList;
                    if (list != null && list.size() != 0) {
                        // Multi-target kinds damage every entry. The others damage only the
                        // leader's entry, and nothing at all when there is no leader. applyDamage
                        // skips entries that are already active.
                        if (isMultiTarget(spawnCount)) {
                            for (int i = 0; i < list.size(); i++) {
                                applyDamage((StatusEntry) list.get(i));
                            }
                        } else if (leader != null) {
                            applyDamage(StatusEntry.findEntry(list, leader.entityId, leader.monsterClass));
                        }
                        if (visible6) {
                            visible6 = false;
                        }
                    }
                }
                hitAllTargets();
            }
            // finished and tick -1 each stop paint from drawing.
            finished = true;
            tick = -1;
            // Only kind 78 has a buff to expire: each target's buffs with id 404 are marked
            // expired.
            int buffId = -1;
            switch (spawnCount) {
            case 78:
                buffId = 404;
                break;
            default:
                break;
            }
            if (buffId != -1) {
                for (int i = 0; i < targetList.size(); i++) {
                    Creature creature = StatusEntry.findSprite(targetList, i);
                    for (int j = 0; j < creature.buffs.size(); j++) {
                        Monster2 buff = (Monster2) creature.buffs.get(j);
                        if (buffId == buff.id) {
                            buff.expired = true;
                        }
                    }
                }
            }
            // Dash kinds 18, 64 and 65 bring back a caster that is still hidden.
            if ((spawnCount == 18 || spawnCount == 65 || spawnCount == 64) && target != null && !target.visible) {
                target.visible = true;
                return;
            }
        } else {
            tick = 0;
            pendingReset = false;
        }
    }

    /**
     * Kills the entry's creature when the entry forces it (kills), or when its HP is at or below
     * 0, its status is not 4 and it can die. Creatures that are already dying or cannot be found
     * are left alone.
     */
    public static void checkDeath(StatusEntry entry) {
        if (entry == null) {
            return;
        }
        Creature creature = Creature.findById(entry.id, entry.type);
        if (creature != null && !creature.dying) {
            if (entry.kills) {
                creature.die();
                return;
            }
            if (creature.hp <= 0 && creature.status != 4 && creature.canDie) {
                creature.die();
            }
        }
    }

    /**
     * Plays the hit reaction. For multi-target kinds, every resolved entry that is not yet active
     * reacts and is passed to hit with hitRadius; for other kinds only the leader reacts.
     */
    private void hitAllTargets() {
        if (isMultiTarget(spawnCount)) {
            for (int i = 0; i < targetList.size(); i++) {
                StatusEntry entry = (StatusEntry) targetList.get(i);
                if (!entry.active) {
                    Creature creature = Creature.findById(entry.id, entry.type);
                    if (creature != null) {
                        creature.setAction(3);
                        entry.hit(hitRadius);
                    }
                }
            }
            return;
        }
        if (leader != null) {
            leader.setAction(3);
        }
    }

    /**
     * Applies the entry's damage and then records the hit with hitRadius. entry must not be null
     * here: applyDamage returns early on null, but hit is called regardless.
     */
    private void damageTarget(StatusEntry entry) {
        applyDamage(entry);
        entry.hit(hitRadius);
    }

    /**
     * Applies one entry's damage to its creature. Entries already active are skipped, as are
     * creatures that are missing, immune or untargetable.
     */
    private void applyDamage(StatusEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.active) {
            return;
        }
        Creature creature = Creature.findById(entry.id, entry.type);
        if (creature != null && !creature.immune && !creature.untargetable) {
            if (dead) {
                // In the arena scene, when the caster has a target, the stored damage is replaced
                // by a random 10 to 20 and hpAfter is computed from the leader's HP.
                if (target != null && target.hasTarget && GameScreen2.currentScene == GameScreen2.arenaScene) {
                    entry.damage = MathUtil.randRange(10, 20);
                    entry.hpAfter = leader.hp - entry.damage;
                }
                if (entry.damage > 0) {
                    // HP is only lowered: nothing is written when hpAfter is not below the current
                    // HP. With hitRadius above 1, each call removes damage / hitRadius instead, so
                    // 90 damage with hitRadius 3 takes 30 per hit, and the text below shows 30 as
                    // well.
                    if (entry.hpAfter < creature.hp) {
                        if (hitRadius > 1) {
                            creature.setStat((byte) 0, creature.hp - entry.damage / hitRadius);
                        } else {
                            creature.setStat((byte) 0, entry.hpAfter);
                        }
                    }
                    creature.refreshHp();
                }
            }
            if (entry.damage > 0) {
                creature.onAttacked((byte) 1, target);
            }
            // Hit effects run before the damage text. Effect types 25 and 26 set entry.damage to
            // 0, which suppresses the text below.
            showHitEffects(entry, creature, target);
            if (entry.damage > 0) {
                int textStyle = 1;
                if (creature.hasTarget) {
                    textStyle = 5;
                }
                String text = new StringBuffer().append(entry.damage).toString();
                if (hitRadius > 1) {
                    text = new StringBuffer().append(entry.damage / hitRadius).toString();
                }
                if (entry.damage != 0) {
                    Game2.showDamageText(text, creature.posX, creature.posY + creature.offsetY - creature.height, (byte) textStyle);
                }
            }
            // Death is checked after every damage application, including applications with zero
            // damage.
            checkDeath(entry);
        }
    }

    /**
     * Plays the hit effects stored in the entry, once per entry, since effectsShown blocks
     * repeats. Positions cycle through hitOffsets around the creature's top, and the cursor
     * restarts at 0 for each entry.
     */
    public static void showHitEffects(StatusEntry entry, Creature creature, Creature attacker) {
        if (entry != null && creature != null) {
            if (entry.effectsShown) {
                return;
            }
            hitIndex = 0;
            for (int i = 0; i < entry.hitEffects.length; i++) {
                int effectX = creature.posX + hitOffsets[hitIndex][0];
                int effectY = creature.posY + creature.offsetY - creature.height + hitOffsets[hitIndex][1];
                if (++hitIndex > hitOffsets.length - 1) {
                    hitIndex = 0;
                }
                // -1 queues the paired buff from hitBuffs. 25 and 26 show the damage value with
                // their own effect and then set entry.damage to 0. 24 and 27 only send effects,
                // and other values do nothing.
                switch (entry.hitEffects[i]) {
                case -1:
                    if (entry.hitBuffs[i] != null) {
                        Game2.enqueueBuff(entry.hitBuffs[i], Game2.effectQueue);
                    }
                    break;
                case 24:
                    Game2.sendEffect(110, effectX, effectY, 0, 0);
                    break;
                case 25: {
                    int dir = 0;
                    if (attacker != null) {
                        dir = attacker.facingDir;
                    }
                    short effectId = 66;
                    if (creature.monsterClass == 1) {
                        effectId = MonsterTemplate.getHitEffect(creature.monsterType);
                    }
                    Game2.sendEffect(effectId, creature.posX, creature.posY + creature.offsetY - creature.height / 2, 0, dir);
                    Game2.sendValueEffect(109, entry.damage, effectX, effectY, 0, 0);
                    entry.damage = 0;
                    break;
                }
                case 26:
                    Game2.sendValueEffect(112, entry.damage, effectX, effectY, 0, 0);
                    entry.damage = 0;
                    break;
                case 27:
                    Game2.sendEffect(114, creature.posX, creature.posY + creature.offsetY, 0, 0);
                    Game2.sendEffect(111, effectX, effectY, 0, 0);
                    break;
                default:
                    break;
                }
                // This is set inside the loop, so an entry with no hit effects is never marked and
                // is checked again on the next call.
                entry.effectsShown = true;
            }
        }
    }

    /**
     * Refreshes HP, and optionally shows effects and damage text, for a list of entries. Entries
     * whose creature no longer exists are removed from the list, with the index stepped back.
     */
    public static void applyDamageList(ObjectList list, Creature attacker, boolean showEffects) {
        for (int i = 0; i < list.size(); i++) {
            StatusEntry entry = (StatusEntry) list.get(i);
            if (entry != null) {
                Creature creature = Creature.findById(entry.id, entry.type);
                if (creature == null) {
                    list.remove(entry);
                    i--;
                } else {
                    if (entry.hpAfter < creature.hp) {
                        creature.refreshHp();
                    }
                    if (showEffects) {
                        showHitEffects(entry, creature, attacker);
                        int textStyle = 1;
                        if (creature.hasTarget) {
                            textStyle = 5;
                        }
                        String text = new StringBuffer().append(entry.damage).toString();
                        // When lowMemory is set, damage text is shown only for hits involving the
                        // pointer, as attacker or victim.
                        if ((attacker == Game2.pointer || creature == Game2.pointer || !GameMidlet.lowMemory) && entry.damage != 0) {
                            Game2.showDamageText(text, creature.posX, creature.posY + creature.offsetY - creature.height, (byte) textStyle);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for 14 kinds: 35, 119 to 125 except 124, 127, 128, 129, 133, 135, 138 and 139. These
     * kinds skip the constructor's immediate-finish check.
     */
    public static boolean isSelfEffect(int type) {
        if (type != 35 && type != 119 && type != 120 && type != 121 && type != 125 && type != 123 && type != 122 && type != 127
                && type != 128 && type != 129 && type != 133 && type != 135 && type != 139 && type != 138) {
            return false;
        }
        return true;
    }

    /**
     * True for 119, 127, 128 and 135, which are exactly the kinds whose init method sets
     * pendingReset.
     */
    public static boolean isHeldEffect(int type) {
        if (type != 119 && type != 127 && type != 128 && type != 135) {
            return false;
        }
        return true;
    }

    /**
     * True for the 18 kinds listed in the condition below.
     */
    public static boolean isRangedEffect(int type) {
        if (type != 24 && type != 34 && type != 25 && type != 26 && type != 51 && type != 45 && type != 102 && type != 103 && type != 94
                && type != 27 && type != 115 && type != 116 && type != 47 && type != 118 && type != 131 && type != 136 && type != 137
                && type != 139) {
            return false;
        }
        return true;
    }

    /**
     * True for 32 kinds. update() and hitAllTargets use it to hit every entry instead of only the
     * leader's.
     */
    public static boolean isMultiTarget(int type) {
        if (type != 4 && type != 11 && type != 7 && type != 8 && type != 15 && type != 18 && type != 13 && type != 54 && type != 55
                && type != 57 && type != 56 && type != 65 && type != 64 && type != 19 && type != 67 && type != 21 && type != 70
                && type != 72 && type != 14 && type != 75 && type != 76 && type != 77 && type != 78 && type != 79 && type != 80
                && type != 85 && type != 86 && type != 93 && type != 87 && type != 88 && type != 91 && type != 92) {
            return false;
        }
        return true;
    }

    /**
     * True for the 12 kinds 0, 2, 11, 62, 63, 83 to 88 and 93.
     */
    public static boolean isInstantHit(int type) {
        if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86
                && type != 93 && type != 87 && type != 88) {
            return false;
        }
        return true;
    }

    /**
     * Returns -10 for the same 12 kinds that isInstantHit accepts and 0 for all others, kinds 17,
     * 81 and 82 included.
     */
    public static int getYOffset(int type) {
        int offset = 0;
        if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86
                && type != 93 && type != 87 && type != 88) {
            if (type == 17 || type == 81 || type == 82) {
                offset = 0;
            }
        } else {
            offset = -10;
        }
        return offset;
    }

    /**
     * Hits every entry that still has damage and is not active, sending effectId at each
     * creature's middle unless it is -1. It keeps no record of its own, so repeated calls hit
     * again any entry whose damage stays positive and whose active flag stays false.
     */
    private void damageAll(short effectId) {
        if (targetList == null) {
            return;
        }
        for (int i = 0; i < targetList.size(); i++) {
            StatusEntry entry = (StatusEntry) targetList.get(i);
            if (entry.damage > 0 && !entry.active) {
                Creature creature = Creature.findById(entry.id, entry.type);
                if (creature != null) {
                    if (effectId != -1) {
                        Game2.sendEffect(effectId, creature.posX, creature.posY + creature.offsetY - creature.height / 2, 0, 0);
                    }
                    damageTarget(entry);
                }
            }
        }
    }

    /**
     * Launches each resolved target once. jumpVelocity is set to -25 to -35 and applied to posY
     * immediately, and knocked blocks a second launch.
     */
    private void knockUp(short effectId) {
        if (targetList == null) {
            return;
        }
        for (int i = 0; i < targetList.size(); i++) {
            StatusEntry entry = (StatusEntry) targetList.get(i);
            Creature creature = Creature.findById(entry.id, entry.type);
            if (creature != null && !creature.knocked) {
                creature.jumpVelocity = -MathUtil.randRange(25, 35);
                creature.posY += creature.jumpVelocity;
                creature.knocked = true;
            }
        }
    }

    /**
     * Stores both ends of the wave and sets stepPattern from facingDir. It also arms updateAttack:
     * needsFire sends the impact once, and landed false makes it wait.
     */
    private void setupShockwave(int startX, int startY, int endX, int endY) {
        this.posX = startX;
        this.posY = startY;
        this.targetX = endX;
        this.targetY = endY;
        trailFrame = 0;
        stepPattern = facingDir == 2 ? -1 : 1;
        needsFire = true;
        landed = false;
    }

    /**
     * Sends the impact at the end point on the first call, then finishes once landed becomes true.
     * If targetList is null and pausedMove is false, it keeps waiting.
     */
    private void updateAttack() {
        if (needsFire) {
            GameScreen2.map.fadeTime = 30;
            Game2.sendEffect(115, targetX, targetY, 0, 0);
            needsFire = false;
        }
        if (landed) {
            if (pausedMove) {
                update();
                return;
            }
            if (targetList != null) {
                update();
            }
        }
    }

    /**
     * Kind 119 raises a summoned monster from 10 pixels past the start. The effect is held
     * (pendingReset) while the monster climbs, and the table {0, 0, 1, 1} replaces effectBytes2.
     */
    private void initRise() {
        pendingReset = true;
        layer = 1;
        headSprite = new FrameSprite(ImageLoader.load("/mon/mon_9.png"), 30, 20);
        byte[] frames = new byte[4];
        frames[2] = 1;
        frames[3] = 1;
        effectBytes2 = frames;
        expireTime = GameScreen2.currentTime + 3000L;
        offsetY = 10;
        spawnedActor = new Monster((short) 9, 0, (byte) 0, (byte) 6, "", posX, posY + offsetY, 10, 10, (short) 5, (short) 1, (byte) -1);
        spawnedActor.spawnMode = 1;
        bodyOffsetX = 0;
        holdsActor = true;
        spawnedActor.summoned = true;
        Game2.sendEffect(29, posX, posY, 0, 0);
    }

    /**
     * While held, the monster moves 2 pixels per tick toward posY and then runs its own update.
     * expireTime is pushed 500 ms ahead on each tick, so the timed phase below starts with 500 ms
     * left once the hold ends.
     */
    private void updateRise() {
        if (pendingReset) {
            if (spawnedActor != null) {
                if (spawnedActor.posY > posY) {
                    spawnedActor.posY -= 2;
                    if (spawnedActor.posY < posY) {
                        spawnedActor.posY = posY;
                    }
                } else {
                    spawnedActor.update();
                }
            }
            expireTime = GameScreen2.currentTime + 500L;
            return;
        }
        // Timed phase. For the first 200 ms the effect shakes by two pixels each tick and the
        // monster plays action 3; it then plays action 2 until expireTime. After that a closing
        // effect is sent and update() finishes the effect, since pendingReset is already false.
        if (GameScreen2.currentTime - expireTime < -300L) {
            posX += tick % 2 == 0 ? 2 : -2;
            if (spawnedActor != null) {
                spawnedActor.posX = posX;
                spawnedActor.setAction(3);
                spawnedActor.actionState = 2;
                return;
            }
        } else if (GameScreen2.currentTime - expireTime < 0L) {
            if (spawnedActor != null) {
                spawnedActor.setAction(2);
                spawnedActor.actionState = 2;
                return;
            }
        } else {
            Game2.sendEffect(118, posX, posY - 10, 0, 0);
            update();
        }
    }

    /**
     * While the monster is still past posY, drawing is clipped to a 40 by 30 box that ends at
     * posY. After expiry the monster blinks, drawn on even ticks only.
     */
    private void drawRise(Graphics2 g) {
        if (spawnedActor != null) {
            if (spawnedActor.posY > posY) {
                g.setClip(posX - 20, posY - 30, 40, 30);
            }
            if (GameScreen2.currentTime - expireTime <= 0L) {
                spawnedActor.draw(g);
            } else if (tick % 2 == 0) {
                spawnedActor.draw(g);
            }
            if (spawnedActor.posY > posY) {
                GameScreen2.resetClip(g);
            }
        }
    }

    /**
     * Kind 120 plans a row of pillars across velocityScale pixels, centred on posX. effectBytes2
     * maps a pillar's age to a sprite part: ages 0-3 part 0, 4-7 part 1, 8-11 part 2, 12-15 part
     * 3, and 16 part 4.
     */
    private void initPillars() {
        headSprite = new FrameSprite(149);
        duration = 60;
        byte[] frames = new byte[17];
        frames[4] = 1;
        frames[5] = 1;
        frames[6] = 1;
        frames[7] = 1;
        frames[8] = 2;
        frames[9] = 2;
        frames[10] = 2;
        frames[11] = 2;
        frames[12] = 3;
        frames[13] = 3;
        frames[14] = 3;
        frames[15] = 3;
        frames[16] = 4;
        effectBytes2 = frames;
        particles = new ObjectList();
        // Pillars are frameWidth - 7 apart. With velocityScale 100 and step 20, count is 5 and the
        // check below raises it to 6, placing pillars at -50, -30, -10, +10, +30 and +50 from
        // posX.
        int step = headSprite.frameWidth - 7;
        int count = velocityScale / step;
        if (count % step != 0) {
            count++;
        }
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.delay = MathUtil.randRange(10, 20);
            // The last pillar is pinned to the high-x end of the span.
            if (i != count - 1) {
                particle.x = posX - velocityScale / 2 + i * step;
            } else {
                particle.x = posX + velocityScale / 2;
            }
            particle.y = posY;
            particle.age = 0;
            // Each pillar lives 29 ticks, 12 past the end of the 17-entry table.
            particle.lifeTime = effectBytes2.length + 12;
            particles.add(particle);
        }
    }

    /**
     * Before landed, tick is held at 0 and the ground rumbles every tenth frame. After landed,
     * targets are hit on every tick past 5, and each pillar starts after its random delay of 10 to
     * 20 ticks. The effect finishes when the pillars are gone or tick passes 60.
     */
    private void updatePillars() {
        if (landed) {
            if (tick > 5) {
                damageAll((short) -1);
            }
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (tick > particle.delay) {
                    if (particle.age == 0) {
                        Game2.sendEffect(29, particle.x, particle.y, 0, 0);
                    }
                    particle.advance();
                    if (particle.age > particle.lifeTime) {
                        particles.remove(particle);
                    }
                    if (particles.size() <= 0 || tick > duration) {
                        update();
                    }
                }
            }
            return;
        }
        tick = 0;
        if (GameScreen2.frameCounter % 10 == 0) {
            GameScreen2.map.fadeTime = 110;
            Game2.sendEffect(29, posX + MathUtil.randSigned(30), posY, 0, 0);
        }
    }

    private void drawPillars(Graphics2 g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            if (tick > particle.delay) {
                // Past the table's end, a pillar keeps the last part and jitters one pixel on odd
                // frames.
                if (particle.age > effectBytes2.length - 1) {
                    headSprite.drawPart(effectBytes2[effectBytes2.length - 1], particle.x + (GameScreen2.frameCounter % 2 == 0 ? 0 : 1), particle.y, 0, 33, g);
                } else {
                    headSprite.drawPart(effectBytes2[particle.age], particle.x, particle.y, 0, 33, g);
                }
            }
        }
    }

    /**
     * Kind 121 places the beam source 35 pixels ahead of the caster, with two head particles one
     * segment apart. The second particle's driftX is the map edge on the facing side.
     */
    private void initBeam() {
        needsFire = false;
        frameStep3 = 3;
        hitRadius = 4;
        headSprite = new FrameSprite(71);
        bodySprite = new FrameSprite(70);
        facingOffset = target.facingDir;
        posX = target.posX + 35;
        if (facingOffset == 2) {
            posX = target.posX - 35;
        }
        posY = target.posY - target.height / 2 + 2;
        // Segment length is the head width minus 5. drawBeam fills the gap between the two
        // particles with segments of that length.
        trailFrame = headSprite.frameWidth - 5;
        for (int i = 0; i < 2; i++) {
            Particle particle = new Particle();
            if (facingOffset == 0) {
                particle.x = posX + i * trailFrame;
                particle.driftX = GameScreen2.map.pixelWidth;
            } else {
                particle.x = posX - headSprite.frameWidth - i * trailFrame;
                particle.driftX = 0;
            }
            particle.y = posY - headSprite.frameHeight / 2 - 2;
            particle.sprite = headSprite;
            particles.add(particle);
        }
    }

    /**
     * Until landed, particle 1 moves halfway toward its driftX every third age: starting at x 130
     * with driftX 1000, it goes to 565 and then 782.
     */
    private void updateBeam() {
        if (!landed) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.advance();
                if (i != 0 && particle.age % 3 == 0) {
                    particle.x = (particle.driftX + particle.x) / 2;
                }
            }
            return;
        }
        // Once landed, the beam finishes.
        update();
    }

    /**
     * Needs exactly the two particles from initBeam. The gap is covered by ceil(gap / trailFrame)
     * segments: 100 pixels with segment length 26 gives 3 + 1 = 4, with the last segment placed
     * against the second particle.
     */
    private void drawBeam(Graphics2 g) {
        bodySprite.drawFrame(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.sprite.drawFrame(tick / frameStep3 % particle.sprite.frameCount, particle.x, particle.y, facingOffset, 0, g);
        }
        Particle first = (Particle) particles.get(0);
        Particle second = (Particle) particles.get(1);
        int gap = MathUtil.abs(first.x - second.x);
        int segments = gap / trailFrame + (gap % trailFrame == 0 ? 0 : 1);
        for (int i = 0; i < segments; i++) {
            int segmentX = first.x + trailFrame / 2 + i * trailFrame;
            if (i == segments - 1) {
                segmentX = second.x - trailFrame / 2;
            }
            // Facing 2 lays the segments toward smaller x instead.
            if (facingOffset == 2) {
                segmentX = first.x - trailFrame - i * trailFrame;
                if (i == segments - 1) {
                    segmentX = second.x + trailFrame;
                }
            }
            headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, segmentX, second.y, facingOffset, 0, g);
        }
    }

    /**
     * Kind 125 strikes at a random startFrame from 1 to 20 and lasts 5 to 10 ticks more, counted
     * after landing.
     */
    private void initChain() {
        headSprite = new FrameSprite(121);
        startFrame = MathUtil.randRange(1, 20);
        duration = MathUtil.randRange(5, 10) + startFrame;
        frameStep3 = 3;
    }

    /**
     * On startFrame the targets are launched and hit once. After landing, trailFrame counts up to
     * duration. An effect with lockedIndex -1 ends after tick 10 regardless.
     */
    private void updateChain() {
        if (tick == startFrame) {
            Game2.sendEffect(29, posX, posY, 0, facingOffset);
            knockUp((short) -1);
            damageAll((short) -1);
        }
        if (landed) {
            trailFrame++;
            if (trailFrame > duration) {
                update();
            }
        }
        if (lockedIndex == -1 && tick > 10) {
            update();
        }
    }

    private void drawChain(Graphics2 g) {
        if (tick < startFrame) {
            return;
        }
        headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, posX, posY, facingOffset, 33, g);
    }

    /**
     * Kind 123 lines particles from the caster toward the start, one sprite width apart, with
     * count = distance / width. Only the first starts active (flip).
     */
    private void initWave() {
        headSprite = new FrameSprite(121);
        duration = 40;
        frameStep3 = 2;
        int width = headSprite.frameWidth;
        int count = MathUtil.abs(posX - target.posX) / width;
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.y = posY;
            particle.x = target.posX + i * width;
            if (target.facingDir == 2) {
                particle.x = target.posX - i * width;
            }
            particle.lifeTime = 10;
            particle.flip = false;
            if (i == 0) {
                particle.flip = true;
            }
            particles.add(particle);
        }
    }

    /**
     * A particle activates once the caster has passed it in the caster's facing direction, plays
     * for 10 ticks and is removed. The finish, with launch and damage, waits until the caster is
     * within 5 pixels of posX, landed is set and all particles are gone; with no caster it happens
     * at once.
     */
    private void updateWave() {
        if (target != null) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if (target.facingDir == 2) {
                    if (particle.x > target.posX) {
                        particle.flip = true;
                    }
                } else if (particle.x < target.posX) {
                    particle.flip = true;
                }
                if (particle.flip) {
                    particle.advance();
                    if (particle.age == 2) {
                        Game2.sendEffect(29, particle.x, particle.y, 0, facingOffset);
                    }
                }
                if (particle.age > particle.lifeTime) {
                    particles.remove(particle);
                }
            }
            if (MathUtil.abs(posX - target.posX) > 5 || !landed || particles.size() > 0) {
                return;
            }
        }
        knockUp((short) -1);
        damageAll((short) -1);
        update();
    }

    private void drawWave(Graphics2 g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            if (particle.age > 1) {
                headSprite.drawFrame(particle.age / frameStep3 % headSprite.frameCount, particle.x, particle.y, facingOffset, 33, g);
            }
        }
    }

    /**
     * Kind 122 appears at a random startFrame from 1 to 10 and lasts 3 to 7 ticks more after
     * landing.
     */
    private void initBurst() {
        headSprite = new FrameSprite(191);
        bodySprite = new FrameSprite(192);
        startFrame = MathUtil.randRange(1, 10);
        duration = MathUtil.randRange(3, 7) + startFrame;
    }

    private void updateBurst() {
        if (landed) {
            trailFrame++;
            if (trailFrame > duration) {
                update();
            }
        }
        // Hard cap: the effect finishes after tick 100 even if landed never comes.
        if (tick > 100) {
            update();
        }
    }

    private void drawBurst(Graphics2 g) {
        if (tick < startFrame) {
            return;
        }
        drawLayered(g, headSprite, posX, posY, bodySprite);
    }

    /**
     * Kind 124 flashes at the caster, with direction 0 when the start lies beyond the leader's x
     * and 2 otherwise. It ends after 2 ticks with an effect at the leader.
     */
    private void initFlash() {
        duration = 2;
        int dir;
        if (leader != null && posX > leader.posX) {
            dir = 0;
        } else {
            dir = 2;
        }
        Game2.sendEffect(151, target.posX, target.posY, 0, dir);
    }

    private void updateFlash() {
        if (tick > duration) {
            if (leader != null) {
                Game2.sendEffect(150, leader.posX, leader.posY + leader.offsetY - leader.height / 2, 0, facingOffset);
            }
            update();
        }
    }

    /**
     * Kind 127 is held. count = ceil(velocityScale / width), at least 1, centred on posX: width 16
     * and velocityScale 50 give 4 spikes at -24, -8, +8 and +24. Each starts at a random age and
     * appears after a delay of 15 to 20.
     */
    private void initSpike() {
        pendingReset = true;
        headSprite = new FrameSprite(143);
        frameStep3 = 3;
        int count = velocityScale / headSprite.frameWidth;
        if (velocityScale % headSprite.frameWidth != 0) {
            count++;
        }
        if (count <= 0) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.x = posX - (count - 1) * headSprite.frameWidth / 2 + i * headSprite.frameWidth;
            particle.y = posY + 5;
            particle.age = MathUtil.randInt(14);
            particle.delay = MathUtil.randRange(15, 20);
            particles.add(particle);
        }
    }

    /**
     * Animates while held; the first tick after the hold ends finishes the effect.
     */
    private void updateSpike() {
        if (!pendingReset) {
            update();
            return;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age > particle.delay) {
                particle.advance2();
                if (MathUtil.randInt(10) < 3) {
                    Game2.sendEffect(152, particle.x + MathUtil.randSigned(10), particle.y - 10 + MathUtil.randSigned(10), 0, facingDir);
                }
            }
        }
    }

    private void drawSpike(Graphics2 g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            if (particle.age > particle.delay) {
                headSprite.drawFrame(particle.age / frameStep3 % headSprite.frameCount, particle.x, particle.y, facingOffset, 33, g);
            }
        }
    }

    /**
     * Kind 128 is held and repeats strikes. x and y keep the launch point at the caster, 90 pixels
     * from its top, and originX keeps the centre; each strike lands within 10 pixels of that
     * centre.
     */
    private void initStrike() {
        pendingReset = true;
        headSprite = new FrameSprite(113);
        bodySprite = new FrameSprite(73);
        trailFrame = 118;
        duration = 60;
        speed = MathUtil.randRange(10, 15);
        originX = posX;
        targetX = posX + MathUtil.randSigned(10);
        targetY = posY;
        x = posX = target.posX;
        y = posY = target.posY - target.height + 90;
        aimAt(speed, null);
        frameIndex = 0;
        startFrame = 5;
        frameStep3 = 4;
    }

    private void updateStrike() {
        moveTowards(targetX, targetY, startFrame, -1);
        // A strike lands once it is within speed pixels on both axes, and sends effect trailFrame.
        // While the effect is held, it relaunches from (x, y) with a new random speed, landing
        // spot and start delay, and tick restarts at 0.
        if (MathUtil.abs(posX - targetX) < MathUtil.abs(speed) && MathUtil.abs(posY - targetY) < MathUtil.abs(speed)) {
            Game2.sendEffect(trailFrame, targetX, targetY, 0, 0);
            if (!pendingReset) {
                update();
                return;
            }
            tick = 0;
            startFrame = MathUtil.randInt(5);
            speed = MathUtil.randRange(10, 15);
            posX = x;
            posY = y;
            targetX = originX + MathUtil.randSigned(10);
            aimAt(speed, null);
        }
    }

    private void drawStrike(Graphics2 g) {
        drawSprite(g, headSprite, frameIndex, posX, posY, 3, false);
    }

    /**
     * Kind 129 drops one to four particles from 10 to 40 pixels beyond the camera top onto points
     * near the start. size doubles as the speed given to aimParticle, and it is larger for variant
     * 0.
     */
    private void initRain() {
        this.duration = 60;
        headSprite = new FrameSprite(196);
        int count = MathUtil.randRange(1, 4);
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            int offset = MathUtil.randInt(10);
            particle.x = posX + offset;
            particle.y = Camera.current.y - MathUtil.randRange(10, 40);
            particle.variant = MathUtil.randRange(0, 3);
            particle.size = MathUtil.randRange(9, 11);
            if (particle.variant == 0) {
                particle.size = MathUtil.randRange(12, 14);
            }
            particle.targetX = posX + offset;
            particle.targetY = this.posY;
            aimParticle(particle.size, null, false, particle);
            particle.lifeTime = this.duration;
            particles.add(particle);
        }
        GameScreen2.map.fadeTime = 130;
    }

    /**
     * A drop near its target that would enter a blocked pixel snaps to the tile boundary and is
     * removed with a splash. Other drops splash and are removed when within size pixels of their
     * target or past their lifeTime. The effect ends when no drops remain or after duration.
     */
    private void updateRain() {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            boolean notLanded = true;
            if (particle != null) {
                if (MathUtil.abs(particle.x - particle.targetX) < 20 && MathUtil.abs(particle.y - particle.targetY) < 20
                        && GameScreen2.map.isBlocked(particle.x + particle.velX, particle.y + particle.velY)) {
                    particle.y = (particle.y + particle.velY) / TileMap.tileSize * TileMap.tileSize;
                    particle.velY = 0;
                    particle.age = particle.lifeTime;
                    notLanded = false;
                    int effectId = 133;
                    if (particle.variant == 0) {
                        effectId = 134;
                    }
                    Game2.sendEffect(effectId, particle.x, particle.y, 0, 0);
                    particles.remove(particle);
                    i--;
                }
                particle.advance();
                if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.size) && MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.size)
                        || particle.age > particle.lifeTime) {
                    int effectId = 133;
                    if (particle.variant == 0) {
                        effectId = 134;
                    }
                    // impactY uses the target y for a drop still in flight and its snapped y
                    // otherwise.
                    int impactY = notLanded ? particle.targetY : particle.y;
                    Game2.sendEffect(effectId, particle.x, impactY, 0, 0);
                    particles.remove(particle);
                    i--;
                }
            }
        }
        if (particles.size() == 0 || tick > this.duration) {
            update();
        }
    }

    private void drawRain(Graphics2 g) {
        if (tick < duration) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // The part index is variant plus 4 on alternate pairs of ages: variant 2 at age 3
                // uses part 6.
                headSprite.drawPart(particle.variant + (particle.age / 2 % 2 << 2), particle.x, particle.y, particle.direction, 3, g);
            }
            return;
        }
    }

    public static void notifyTarget(Creature creature, int value) {
        // Intentionally does nothing.
    }

    /**
     * Kind 135 is held. ceil(velocityScale / width) arrows fly from 35 pixels ahead of the
     * caster's top to slots across the span, starting at the span's low-x end.
     */
    private void initArrows() {
        pendingReset = true;
        bodySprite = new FrameSprite(184);
        headSprite = new FrameSprite(215);
        frameStep3 = 3;
        int count = velocityScale / headSprite.frameWidth;
        if (velocityScale % headSprite.frameWidth != 0) {
            count++;
        }
        int dir = 0;
        // Without a caster, arrows start at posX, 30 pixels from posY, with no forward offset.
        int startX = this.posX;
        int startY = posY - 30;
        if (target != null) {
            dir = target.facingDir == 0 ? 1 : -1;
            startX = target.posX;
            startY = target.posY - target.height;
        }
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.x = startX + dir * 35;
            particle.y = startY;
            particle.targetX = this.posX - velocityScale / 2 + i * headSprite.frameWidth;
            particle.targetY = posY + 5;
            particle.flip = false;
            particle.size = 15;
            int dx = particle.targetX - particle.x;
            int dy = particle.targetY - particle.y;
            if (particle.x > particle.targetX) {
                particle.direction = 2;
            } else {
                particle.direction = 0;
            }
            // Per-tick steps split the line into length / 15 pieces, with at least one piece: if
            // Creature.length(60, 80) is 100, steps is 6 and the velocity is (10, 13).
            int steps = Creature.length(dx, dy) / particle.size;
            if (steps == 0) {
                steps = 1;
            }
            int dxStep = dx / steps;
            int dyStep = dy / steps;
            // A step that rounds to 0 becomes ±1 so the axis still moves. The clamps below undo
            // this when the whole distance is smaller: dx 0 gives 1 here and then 0 again.
            if (dxStep == 0 && dx < steps) {
                dxStep = dx < 0 ? -1 : 1;
            }
            if (dyStep == 0 && dy < steps) {
                dyStep = dy < 0 ? -1 : 1;
            }
            if (MathUtil.abs(dxStep) > MathUtil.abs(dx)) {
                dxStep = dx;
            }
            if (MathUtil.abs(dyStep) > MathUtil.abs(dy)) {
                dyStep = dy;
            }
            particle.velX = dxStep;
            particle.velY = dyStep;
            particles.add(particle);
        }
    }

    /**
     * Arrows fly until they reach their slot, then stick (flip) with their age reset. After 2
     * ticks they switch to variant 1 and spark at random. The effect finishes once the hold has
     * ended and every arrow has stuck.
     */
    private void updateArrows() {
        int landedCount = 0;
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (!particle.flip) {
                particle.moveTo(particle.targetX, particle.targetY);
                if (particle.x == particle.targetX && particle.y == particle.targetY) {
                    particle.flip = true;
                    particle.age = 0;
                    particle.variant = 0;
                }
            } else {
                landedCount++;
                if (particle.age > 2) {
                    particle.variant = 1;
                    if (MathUtil.randInt(10) < 3) {
                        Game2.sendEffect(206, particle.x + MathUtil.randSigned(10), particle.y - 10 + MathUtil.randSigned(10), 1, facingDir);
                    }
                }
            }
        }
        if (!pendingReset && landedCount == particles.size()) {
            update();
        }
    }

    private void drawArrows(Graphics2 g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            if (!particle.flip) {
                bodySprite.drawFrame(particle.age / frameStep3 % bodySprite.frameCount, particle.x, particle.y, facingOffset, 33, g);
            } else {
                headSprite.drawFrame(particle.variant, particle.x, particle.y, facingOffset, 33, g);
            }
        }
    }

    /**
     * Kind 133 is the beam of kind 121 with other sprites, a source 90 pixels ahead of the caster,
     * and a y one pixel further along.
     */
    private void initLaser() {
        needsFire = false;
        frameStep3 = 3;
        hitRadius = 4;
        headSprite = new FrameSprite(216);
        bodySprite = new FrameSprite(123);
        facingOffset = target.facingDir;
        posX = target.posX + 90;
        if (facingOffset == 2) {
            posX = target.posX - 90;
        }
        posY = target.posY - target.height / 2 + 3;
        trailFrame = headSprite.frameWidth - 5;
        for (int i = 0; i < 2; i++) {
            Particle particle = new Particle();
            if (facingOffset == 0) {
                particle.x = posX + i * trailFrame;
                particle.driftX = GameScreen2.map.pixelWidth;
            } else {
                particle.x = posX - headSprite.frameWidth - i * trailFrame;
                particle.driftX = 0;
            }
            particle.y = posY - headSprite.frameHeight / 2 - 2;
            particle.sprite = headSprite;
            particles.add(particle);
        }
    }

    /**
     * Same behaviour as updateBeam: until landed, the second particle halves its distance to
     * driftX every third age, and once landed the effect finishes.
     */
    private void updateLaser() {
        if (!landed) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.advance();
                if (i != 0 && particle.age % 3 == 0) {
                    particle.x = (particle.driftX + particle.x) / 2;
                }
            }
            return;
        }
        update();
    }

    /**
     * Same segment fill as drawBeam; it needs the two particles from initLaser.
     */
    private void drawLaser(Graphics2 g) {
        bodySprite.drawFrame(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.sprite.drawFrame(tick / frameStep3 % particle.sprite.frameCount, particle.x, particle.y, facingOffset, 0, g);
        }
        Particle first = (Particle) particles.get(0);
        Particle second = (Particle) particles.get(1);
        int gap = MathUtil.abs(first.x - second.x);
        int segments = gap / trailFrame + (gap % trailFrame == 0 ? 0 : 1);
        for (int i = 0; i < segments; i++) {
            int segmentX = first.x + trailFrame / 2 + i * trailFrame;
            if (i == segments - 1) {
                segmentX = second.x - trailFrame / 2;
            }
            if (facingOffset == 2) {
                segmentX = first.x - trailFrame - i * trailFrame;
                if (i == segments - 1) {
                    segmentX = second.x + trailFrame;
                }
            }
            headSprite.drawFrame(tick / frameStep3 % headSprite.frameCount, segmentX, second.y, facingOffset, 0, g);
        }
    }

    /**
     * Kind 139 sends a puff effect at the caster and creates three smoke particles that start
     * after 4, 10 and 19 ticks. With a caster, they appear up to 20 pixels either side of a point
     * 10 pixels ahead, and drift 0 to 2 pixels per tick in the facing direction.
     */
    private void initSmoke() {
        headSprite = new FrameSprite(220);
        if (target != null) {
            Game2.sendEffect(124, target.posX, target.posY + target.offsetY - target.height / 2, 0, 0);
        }
        duration = 50;
        frameStep3 = 3;
        for (int i = 0; i < 3; i++) {
            Particle particle = new Particle();
            particle.x = posX;
            particle.y = posY;
            particle.offsetX = 0;
            particle.driftX = MathUtil.randInt(10) % 2 == 0 ? 1 : -1;
            if (target != null) {
                // This writes the instance field offsetX, not a local, so the placement offset
                // from the constructor is replaced by ±10.
                offsetX = 10;
                if (target.facingDir == 0) {
                    particle.driftX = MathUtil.randRange(0, 2);
                } else {
                    particle.driftX = -MathUtil.randRange(0, 2);
                    offsetX = -10;
                }
                particle.x = target.posX + MathUtil.randSigned(20) + offsetX;
                particle.y = target.posY + offsetY;
            }
            if (i == 0) {
                particle.delay = 4;
            } else if (i == 1) {
                particle.delay = 10;
            } else {
                particle.delay = 19;
            }
            particles.add(particle);
        }
    }

    /**
     * Finishes after duration 50 and repeats the puff at tick 10. Past its delay, each particle's
     * y drops by one every second age and its x moves by driftX.
     */
    private void updateSmoke() {
        if (tick > duration) {
            update();
        }
        if (target != null && tick == 10) {
            Game2.sendEffect(124, target.posX, target.posY + target.offsetY - target.height / 2, 0, 0);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.advance();
            if (particle.age > particle.delay) {
                if (particle.age % 2 == 0) {
                    particle.y--;
                }
                particle.x += particle.driftX;
            }
        }
    }

    private void drawSmoke(Graphics2 g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            if (particle.age > particle.delay && headSprite != null) {
                headSprite.drawFrame(particle.age / frameStep3 % headSprite.frameCount, particle.x, particle.y, particle.direction, 0, g);
            }
        }
    }

    /**
     * Releases the static tables. initTables must run again before another effect shows hit
     * effects.
     */
    public static void clears() {
        frameSizes = null;
        hitIndex = 0;
        hitOffsets = null;
    }
}

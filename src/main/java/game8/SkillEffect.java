/*
 * Runs one visual and damage effect of a combat skill, chosen by the integer phase code. The
 * constructor places the effect at an offset from its source and runs per-phase setup, advance()
 * is called once per tick to move it and apply hits, and drawOverlay() renders it. All three
 * switch on the same phase codes, with one branch for effects that have no target and one for
 * targeted ones, and they share the inherited position, tick, particle and target fields. tick
 * starts at -1, so nothing is drawn until the first advance() raises it to 0. reset() ends the
 * effect by settling damage still owed to the listed MapEvent entries, marking it removed and
 * setting tick back to -1, except that a set delayed flag turns the first reset() into a restart.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

/**
 * Extends EffectSkill, from which it inherits the shared state used throughout (posX/posY,
 * targetX/targetY, tick, duration, particles, sprite, spriteB, marker, counter, phase and more)
 * and helpers such as moveToward, chase, setArc, setCircle and drawSprite; this class adds only
 * the fields declared below.
 */
public final class SkillEffect extends EffectSkill {

    /**
     * Static table filled by cinitclone and set to null by clears(). Row 0 is an empty array and
     * each row after it holds three shorts. It has to be rebuilt with cinitclone after clears()
     * before it is read again.
     */
    public static short[][] frameSizes;

    /**
     * Per-instance frame lookup, replaced by initMonster and initSpread; drawSpread turns a
     * particle's age into a frame through it, and initSpread uses its length to set particle life.
     */
    private byte[] frameMap = new byte[10];
    /**
     * Ticks per animation frame. The constructor sets it to 1 and some phases raise it to 2, 3 or
     * 4; draw code divides tick or age by it, so it has to stay above zero.
     */
    private int frameStep;
    /**
     * Ground line for phases 21/70/72: the first walkable row under the target, used for the
     * ground effects and as the bottom edge of the draw clip. Stays -1 when no walkable row is
     * found within one screen height.
     */
    private int groundY = -1;
    /**
     * Start offset from the source, set per phase and facing by the constructor's first switch;
     * phases 46, 47 and 116 also add it to the position on every tick of their wind-up, and phase
     * 35 mirrors it to get both ends of its path.
     */
    private int startDx;
    private int startDy;
    /**
     * Cursor into aimOffsets. showHitEffects sets it back to 0 on every call and moves it one row
     * per effect id, wrapping after the last row.
     */
    private static int aimIndex;
    /**
     * x/y offsets from an entity's top that showHitEffects cycles through so several effects of
     * one hit do not overlap.
     */
    private static int[][] aimOffsets;
    /**
     * Wall-clock deadline in ms for the phase 119 monster: 3000 ms ahead at set-up, pushed to 500
     * ms ahead on every tick while delayed, then left fixed so the closing sequence counts down to
     * it.
     */
    private long expireTime;
    /**
     * Monster created by initMonster and driven by updateMonster/drawMonster; null for every other
     * phase, which is why both of those check it.
     */
    private GameEntity monster;
    /**
     * When true, reset() does not finish the effect: it only sets tick to 0 and clears this flag.
     * initMonster, initRain, initBounce and initSparks set it, and their update code then winds
     * down and calls reset() again to finish.
     */
    private boolean delayed = false;

    static {
        Static.regClass(4);
        // Builds the static tables when the class is first loaded; the same public method rebuilds
        // them after clears() has dropped them.
        cinitclone();
    }

    /**
     * Puts all three static fields back to their start values, writing fresh arrays each time.
     */
    public static void cinitclone() {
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
        // aimIndex starts at the first row of aimOffsets.
        aimIndex = 0;
        // Five rows; the last, new int[2], is an offset of (0, 0).
        aimOffsets = new int[][]{{-10, -15}, {10, -5}, {-10, -5}, {10, -10}, new int[2]};
    }

    /**
     * Builds an effect of type phase fired by owner. target may be null, in which case the entity
     * of the first MapEvent in list is used. secondaryX/secondaryY, when nonzero, move the
     * starting point off the owner. range <= 0 tells several phases to read the range from the
     * owner's skill template, and hitRadius sets the width of the area phases. Without a target or
     * with an empty list the no-target branch runs, and many phases reset there at once.
     */
    public SkillEffect(int targetIndex, int phase, int range, GameEntity owner,
                       GameEntity target, ItemList list, int secondaryX, int secondaryY,
                       int hitRadius) {
        // Flags start cleared; pendingFire is reused by many phases as a stage switch, and
        // dealsDamage true lets applyDamage change hp.
        this.removed = false;
        this.pendingFire = false;
        this.dealsDamage = true;
        this.delayed = false;
        // Any exception thrown during setup is caught at the end and the constructor just returns,
        // keeping whatever fields were set up to that point with removed still false.
        try {
            this.targetIndex = targetIndex;
            // source starts as the owner and is replaced by the hidden secondary entity when
            // secondaryX is nonzero; it decides the start point, the facing and damageDone.
            GameEntity source = owner;
            this.phase = phase;
            this.owner = owner;
            this.vecObjects = list;
            // Setup runs only when targetIndex is not -1 or an owner exists; otherwise every field
            // keeps the value it had after the flag lines above.
            if (this.targetIndex != -1 || this.owner != null) {
                if (source != null) {
                    // Facing 0 takes the positive-x offsets in almost every case below; phase 111
                    // is the mirror case and starts 15 px toward negative x for facing 0.
                    byte dir = (byte) source.facingDir;
                    // Chooses startDx/startDy, the start offset from the source. Phases not listed
                    // keep (0, 0); phases 18/64/65 and 139 set only the vertical part.
                    switch (this.phase) {
                        case 0:
                        case 2:
                        case 62:
                        case 63:
                        case 83:
                        case 84:
                            this.startDx = 0;
                            this.startDy = 0;
                            break;
                        case 1:
                        case 7:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                            // Example: phase 1 with facing 0 starts at offset (7, -7) from the
                            // source; with any other facing it starts at (-8, -7).
                            if (dir == 0) {
                                this.startDx = 7;
                                this.startDy = -7;
                                break;
                            }
                            this.startDx = -8;
                            this.startDy = -7;
                            break;
                        case 3:
                        case 14:
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                            if (dir == 0) {
                                this.startDx = 5;
                            } else {
                                this.startDx = -5;
                            }
                            this.startDy = -7;
                            break;
                        case 4:
                            if (dir == 0) {
                                this.startDx = 10;
                                this.startDy = -10;
                                break;
                            }
                            this.startDx = -15;
                            this.startDy = -10;
                            break;
                        case 5:
                            if (dir == 0) {
                                this.startDx = 16;
                                this.startDy = -7;
                                break;
                            }
                            this.startDx = -17;
                            this.startDy = -7;
                            break;
                        case 6:
                            if (dir == 0) {
                                this.startDx = 20;
                                this.startDy = -7;
                                break;
                            }
                            this.startDx = -20;
                            this.startDy = -7;
                            break;
                        case 8:
                        case 56:
                        case 57:
                            if (dir == 0) {
                                this.startDx = 8;
                                this.startDy = -8;
                                break;
                            }
                            this.startDx = -9;
                            this.startDy = -8;
                            break;
                        case 9:
                        case 58:
                        case 59:
                            this.startDx = 0;
                            this.startDy = -7;
                            break;
                        case 10:
                        case 60:
                        case 61:
                            if (dir == 0) {
                                this.startDx = 8;
                                this.startDy = -6;
                                break;
                            }
                            this.startDx = -9;
                            this.startDy = -6;
                            break;
                        case 11:
                        case 85:
                        case 86:
                            if (dir == 0) {
                                this.startDx = 20;
                                this.startDy = -10;
                                break;
                            }
                            this.startDx = -20;
                            this.startDy = -10;
                            break;
                        case 12:
                        case 89:
                        case 90:
                            this.startDx = 0;
                            this.startDy = 4;
                            break;
                        case 18:
                        case 64:
                        case 65:
                            this.startDy = -6;
                            break;
                        case 19:
                        case 66:
                        case 67:
                            if (dir == 0) {
                                this.startDx = 9;
                            } else {
                                this.startDx = -9;
                            }
                            this.startDy = -10;
                            break;
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            if (dir == 0) {
                                this.startDx = 5;
                                this.startDy = -5;
                                break;
                            }
                            this.startDx = -5;
                            this.startDy = -5;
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
                            if (dir == 0) {
                                this.startDx = 10;
                                this.startDy = 5;
                                break;
                            }
                            this.startDx = -10;
                            this.startDy = 5;
                            break;
                        case 34:
                            if (dir == 0) {
                                this.startDx = 25;
                                this.startDy = -30;
                                break;
                            }
                            this.startDx = -25;
                            this.startDy = -30;
                            break;
                        case 35:
                            if (dir == 0) {
                                this.startDx = 40;
                                this.startDy = -20;
                                break;
                            }
                            this.startDx = -40;
                            this.startDy = -20;
                            break;
                        case 46:
                        case 47:
                        case 116:
                            if (dir == 0) {
                                this.startDx = 7;
                                this.startDy = -7;
                                break;
                            }
                            this.startDx = -7;
                            this.startDy = -7;
                            break;
                        case 50:
                        case 118:
                        case 136:
                        case 137:
                            if (dir == 0) {
                                this.startDx = 10;
                                this.startDy = -5;
                                break;
                            }
                            this.startDx = -10;
                            this.startDy = -5;
                            break;
                        case 87:
                        case 88:
                        case 93:
                            if (dir == 0) {
                                this.startDx = 9;
                            } else {
                                this.startDx = -9;
                            }
                            this.startDy = -5;
                            break;
                        // Reversed signs: facing 0 gives (-15, -15) and other facings (15, -15).
                        case 111:
                            if (dir == 0) {
                                this.startDx = -15;
                                this.startDy = -15;
                                break;
                            }
                            this.startDx = 15;
                            this.startDy = -15;
                            break;
                        case 115:
                            if (dir == 0) {
                                this.startDx = 20;
                                this.startDy = -5;
                                break;
                            }
                            this.startDx = -20;
                            this.startDy = -5;
                            break;
                        case 139:
                            this.startDy = -25;
                            break;
                        default:
                            break;
                    }
                }
                // -1 means not started: advance() raises it to 0 on its first call, and
                // drawOverlay draws nothing while it is -1.
                this.tick = -1;
                this.frameStep = 1;
                this.drawLayer = 0;
                // May still be 0 or negative here; phases that need it fall back to the skill
                // template.
                this.range = range;
                // A nonzero secondaryX creates an invisible GameEntity at the secondary point and
                // makes it the source, so facing and damageDone are judged from it instead of the
                // owner.
                if (secondaryX != 0) {
                    this.secondaryTarget = new GameEntity();
                    this.secondaryTarget.posX = secondaryX;
                    this.secondaryTarget.posY = secondaryY;
                    source = this.secondaryTarget;
                    this.secondaryTarget.visible = false;
                }
                // Start point: source position plus offset, or secondary coordinate plus offset.
                // Only the y from the source adds its offsetY, e.g. posY 120, offsetY -4 and
                // startDy -7 give 109.
                if (secondaryX == 0) {
                    this.posX = source.posX + this.startDx;
                } else {
                    this.posX = secondaryX + this.startDx;
                }
                if (secondaryY == 0) {
                    this.posY = source.posY + source.offsetY + this.startDy;
                } else {
                    this.posY = secondaryY + this.startDy;
                }
                // Negative radii become 0; initSpread, initRain and initSparks derive their
                // particle counts from this value.
                if (hitRadius <= 0) {
                    this.hitRadius = 0;
                } else {
                    this.hitRadius = hitRadius;
                }
                // hitParts 1 means one hit applies the whole damage; phases that split damage
                // across several hits raise it and applyDamage divides by it.
                this.startDelay = 0;
                this.hitParts = 1;
                // damageDone starts true only when the source is GameScreen4.player and
                // GameScreen2.currentTurn equals myTurn; reset() settles outstanding damage only
                // while damageDone is false, so in that case reset leaves hp alone.
                if (source != null) {
                    if (source == GameScreen4.player) {
                        if (GameScreen2.currentTurn == GameScreen2.myTurn) {
                            this.damageDone = true;
                        } else {
                            this.damageDone = false;
                        }
                    } else {
                        this.damageDone = false;
                    }
                }
                // With no explicit target only the entity of entry 0 can become the target; later
                // entries are looked up but not kept, and a missing first entity leaves target
                // null, which sends setup to the no-target branch.
                if (target == null) {
                    if (this.vecObjects != null && this.vecObjects.size() != 0) {
                        for (int i = 0; i < this.vecObjects.size(); i++) {
                            MapEvent ev;
                            GameEntity found;
                            if ((found = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(i)).id, ev.kind)) != null && i == 0) {
                                this.target = found;
                            }
                        }
                    }
                } else {
                    this.target = target;
                }
                // facing is 2 when the source's facingDir is 0 and 0 otherwise. With a secondary
                // point and a known target it follows positions instead: start x 50 and target x
                // 80 give 2.
                if (secondaryX == 0) {
                    if (source != null) {
                        this.facing = source.facingDir == 0 ? 2 : 0;
                    }
                } else if (this.target != null) {
                    this.facing = this.posX <= this.target.posX ? 2 : 0;
                } else if (source != null) {
                    this.facing = source.facingDir == 0 ? 2 : 0;
                }
                // facingFlip is always the opposite of facing (0 becomes 2, anything else becomes
                // 0); most horizontal sign choices below read it.
                this.facingFlip = this.facing == 0 ? 2 : 0;
                // Targeted setup needs both a target and a non-empty event list; missing either
                // sends the effect to the no-target branch below.
                if (this.target != null && this.vecObjects != null && this.vecObjects.size() != 0) {
                    this.noTarget = false;
                    switch (this.phase) {
                        case 0:
                        case 2:
                        case 62:
                        case 63:
                        case 83:
                        case 84:
                            // Instant hit: the impact appears at the target's mid-height now, and
                            // advance() only waits out 6 ticks before reset() applies the damage.
                            this.duration = 6;
                            GameScreen4.spawnEffect(150, this.target.posX, this.target.posY - this.target.height / 2 + this.target.offsetY, 0, this.facing);
                            break;
                        case 1:
                        case 52:
                        case 53:
                            // Phase 53 uses a different projectile sprite and impact effect id;
                            // advance() hands impactEffect to moveToward for the arrival.
                            if (this.phase == 53) {
                                this.impactEffect = 23;
                                this.sprite = new FrameSprite(10);
                            } else {
                                this.impactEffect = 150;
                                this.sprite = new FrameSprite(7);
                            }
                            this.setTarget(15, this.target);
                            this.startDelay = 4;
                            break;
                        case 3:
                        case 73:
                        case 74:
                            // Homing shot: speedScale 30 and aimAt give the first heading,
                            // angleForFrame turns that heading into a sprite frame, and advance()
                            // steers with chase() for up to 60 ticks.
                            this.duration = 60;
                            this.sprite = new FrameSprite(19);
                            this.spriteB = new FrameSprite(20);
                            this.speedScale = 30;
                            this.aimAt(false, this.owner);
                            this.frame = this.angleForFrame(this.heading);
                            break;
                        case 4: {
                            // Phase 4 flies the owner's item (itemId from getItemAt) to the entity
                            // of entry 0 first (flyPhase 0); advance() then fans copies out to the
                            // other entries (flyPhase 1). animStep indexes the inherited tables
                            // framesRight/framesLeft.
                            this.itemId = this.owner.getItemAt(2, 3);
                            this.spriteB = new FrameSprite(4);
                            MapEvent ev;
                            GameEntity first = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(0)).id, ev.kind);
                            this.setTarget(15, first);
                            this.target = first;
                            this.animStep = 2;
                            this.flyPhase = 0;
                            break;
                        }
                        case 5:
                            this.sprite = new FrameSprite(16);
                            this.spriteB = new FrameSprite(17);
                            this.setTarget(15, this.target);
                            this.startDelay = 8;
                            break;
                        case 6: {
                            // Phase 6 is a straight beam: the end point lies at the target's
                            // distance along the angle toward it, buildPath fills the path that
                            // drawPath renders, and an effect is spawned at the end point at once.
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                            int angle = MathUtil.angleBetween(this.targetX - this.posX, this.targetY - this.posY);
                            int dist = MathUtil.abs(GameEntity.distanceBetween(this.posX, this.posY, this.targetX, this.targetY));
                            this.posX2 = this.posX + MathUtil.cos(angle) * dist / 1000;
                            this.posY2 = this.posY + MathUtil.sin(angle) * dist / 1000;
                            this.duration = 10;
                            this.buildPath(this.posX, this.posY, this.posX2, this.posY2, true, 40);
                            GameScreen4.spawnEffect(3, this.posX2, this.posY2, 0, this.facing);
                            break;
                        }
                        case 7:
                        case 54:
                        case 55:
                            // Chain shot: hitIndex starts at the first entry and each nextHit call
                            // retargets the shot until every entry has been visited.
                            this.hitIndex = 0;
                            if (this.phase == 55) {
                                this.impactEffect = 23;
                                this.sprite = new FrameSprite(10);
                            } else {
                                this.impactEffect = 21;
                                this.sprite = new FrameSprite(47);
                            }
                            this.nextHit(15);
                            this.startDelay = 7;
                            break;
                        case 8:
                        case 56:
                        case 57: {
                            if (this.phase == 56) {
                                this.sprite = new FrameSprite(141);
                            } else if (this.phase == 57) {
                                this.sprite = new FrameSprite(142);
                            } else {
                                this.sprite = new FrameSprite(10);
                            }
                            // A non-positive range falls back to the range of the skill template
                            // found in column 2 of the owner's idTable row.
                            if (this.range <= 0) {
                                this.range = Skill.findTemplate(Skill.idTable[this.owner.typeId][2], Skill.activeSkills).getRange();
                            }
                            if (this.target != null) {
                                // The shot flies a fixed horizontal distance, range, along the
                                // line toward the target's mid-height; rise is the vertical change
                                // over that distance. Example: range 100 and a tan value of 500
                                // give rise 50, so a start at y 200 aimed at aimY 160 ends at
                                // targetY 150.
                                int aimY = this.target.posY + this.target.offsetY + this.startDy;
                                int angle = MathUtil.normalizeAngle(MathUtil.angleBetween(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY) % 360);
                                int rise = MathUtil.abs(this.range * MathUtil.tan(angle) / 1000);
                                if (this.target != null) {
                                    if (this.posY > aimY) {
                                        this.targetY = this.posY - rise;
                                    } else if (this.posY < aimY) {
                                        this.targetY = this.posY + rise;
                                    } else {
                                        this.targetY = this.posY;
                                    }
                                }
                                // facingFlip 2 sends the shot toward negative x, any other value
                                // toward positive x.
                                this.targetX = this.posX + (this.facingFlip == 2 ? -this.range : this.range);
                            }
                            this.setTarget(15, null);
                            this.startDelay = 7;
                            break;
                        }
                        case 9:
                        case 58:
                        case 59:
                            this.startDelay = 5;
                            break;
                        case 10:
                        case 60:
                        case 61:
                            this.sprite = new FrameSprite(46);
                            this.setTarget(15, this.target);
                            GameScreen4.spawnTargetEffect(27, 0, this.posX, this.posY, this.target, 0, this.facing, 0);
                            this.startDelay = 16;
                            break;
                        case 11:
                        case 85:
                        case 86:
                            // The sweep's height follows the target, except for special NPC types,
                            // where it follows the owner.
                            if (!NpcTypes.isSpecialType(this.target.npcCode)) {
                                this.posY = this.target.posY + this.startDy;
                            } else {
                                this.posY = this.owner.posY + this.startDy;
                            }
                            this.sprite = new FrameSprite(43);
                            this.dirSign = this.facing == 2 ? 1 : -1;
                            // Three particles 10 px apart in the facing direction, each living two
                            // ticks per sprite frame; with only these three in the list, duration
                            // is ((3 + 1) << 1) + 5 = 13, since the shift binds after the
                            // addition.
                            for (int i = 0; i < 3; i++) {
                                Sprite s = new Sprite();
                                s.x = this.posX + i * 10 * this.dirSign;
                                s.y = this.posY;
                                s.life = 2 * this.sprite.frameCount;
                                this.particles.add(s);
                            }
                            this.duration = (this.particles.size() + 1 << 1) + 5;
                            break;
                        case 12:
                        case 89:
                        case 90:
                            this.duration = 10;
                            break;
                        case 13:
                        case 91:
                        case 92:
                            // Phase 13 drops from 35 px below the camera's top edge onto the
                            // ground under the target. The scan moves one tile at a time and snaps
                            // the first walkable row to the tile grid, e.g. tileSize 16, target y
                            // 100 and walkable at i 32 give 132 / 16 * 16 = 128.
                            this.duration = 30;
                            // marker starts at 30 so drawOverlay's tick - marker < 40 test holds
                            // through the fall (until tick 70) and the solid frame shows;
                            // advance() later replaces it with the landing tick.
                            this.marker = this.duration;
                            this.startDelay = 10;
                            this.sprite = new FrameSprite(38);
                            this.posX = this.target.posX;
                            this.posY = GameScreen3.camera.y + 35;
                            this.targetX = this.target.posX;
                            // If no walkable row is found within one screen height, targetY keeps
                            // its previous value.
                            for (int i = 0; i < GameCanvas.screenHeight; i += TileMap.tileSize) {
                                if (GameScreen2.tileMap.isWalkable(this.target.posX, this.target.posY + i)) {
                                    this.targetY = (this.target.posY + i) / TileMap.tileSize * TileMap.tileSize;
                                    break;
                                }
                            }
                            this.setVelocity(7, this.targetX, this.targetY);
                            break;
                        case 14:
                        case 75:
                        case 76: {
                            // Two homing missiles, three for phase 75, each offset from the shot's
                            // origin by randomBelow(15) on both axes.
                            int count = 2;
                            if (this.phase == 75) {
                                count = 3;
                            }
                            this.spriteB = new FrameSprite(20);
                            this.sprite = new FrameSprite(19);
                            this.spriteC = new FrameSprite(207);
                            new FrameSprite(208);
                            for (int i = 0; i < count; i++) {
                                Sprite s = new Sprite();
                                s.x = this.posX + MathUtil.randomBelow(15);
                                s.y = this.posY + MathUtil.randomBelow(15);
                                s.velocity = 30;
                                s.life = 60;
                                aimMissile(true, 0, s);
                                s.frame = this.angleForFrame(s.heading);
                                // Targets are dealt round-robin: with 3 missiles and 2 entries,
                                // missiles 0, 1, 2 go to entries 0, 1, 0.
                                s.target = MapEvent.findCharacter(this.vecObjects, i % this.vecObjects.size());
                                s.sprite = new FrameSprite(19);
                                // Phase 76 replaces the default sprite: 207 for the first missile
                                // and 208 for the rest.
                                if (this.phase == 76) {
                                    if (i == 0) {
                                        s.sprite = new FrameSprite(207);
                                    } else {
                                        s.sprite = new FrameSprite(208);
                                    }
                                }
                                this.particles.add(s);
                            }
                            break;
                        }
                        case 15:
                        case 77:
                        case 78:
                            this.sprite = new FrameSprite(45);
                            if (this.phase == 77) {
                                this.sprite = new FrameSprite(147);
                            }
                            this.spriteB = new FrameSprite(39);
                            this.duration = 100;
                            this.startDelay = 7;
                            this.marker = 0;
                            this.counter = 0;
                            // Phase 15 is a beam that hits each listed entity three times in turn;
                            // hitParts 3 makes every hit apply a third of the damage.
                            this.hitParts = 3;
                            this.posX = this.target.posX;
                            // The emitter starts above the target's top by its own sprite height,
                            // and the loop lowers posY to the smallest such top over every listed
                            // entity so it clears all of them.
                            this.posY = this.target.posY + this.target.offsetY - this.target.height - this.sprite.height;
                            for (int i = 0; i < this.vecObjects.size(); i++) {
                                MapEvent ev;
                                GameEntity entity = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(i)).id, ev.kind);
                                int top = entity.posY + entity.offsetY - entity.height - this.sprite.height;
                                if (this.posY > top) {
                                    this.posY = top;
                                }
                            }
                            GameScreen4.spawnEffect(40, this.posX, this.posY, 0, this.facing);
                            GameScreen4.spawnEffect(128, this.target.posX, this.target.posY + this.target.offsetY, 0, this.facing);
                            // pendingFire switches advance() into the chain stage, where marker
                            // walks through the list.
                            this.pendingFire = true;
                            break;
                        case 16:
                        case 79:
                        case 80:
                            this.duration = 5;
                            break;
                        case 17:
                        case 81:
                        case 82:
                            this.sprite = new FrameSprite(53);
                            this.spriteB = new FrameSprite(54);
                            this.startDelay = 18;
                            // Phase 17 waits 18 ticks before its orbit appears; duration adds
                            // randRange(15, 20) to that.
                            this.duration = MathUtil.randRange(15, 20) + this.startDelay;
                            break;
                        case 18:
                        case 64:
                        case 65: {
                            // Phase 18 is a dash: the owner is hidden and moved to a point at the
                            // target (posX2/posY2), the effect travels there, and advance() shows
                            // the owner again on contact; reset() also restores visibility for
                            // these three phases.
                            this.sprite = new FrameSprite(40);
                            if (this.range <= 0) {
                                this.range = Skill.findTemplate(Skill.idTable[this.owner.typeId][2], Skill.activeSkills).getRange();
                            }
                            if (this.target != null) {
                                int aimY = this.target.posY + this.target.offsetY + this.startDy;
                                int angle = MathUtil.normalizeAngle(MathUtil.angleBetween(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY) % 360);
                                int rise = MathUtil.abs(this.range * MathUtil.tan(angle) / 1000);
                                if (this.target != null) {
                                    if (this.posY > aimY) {
                                        this.targetY = this.posY - rise;
                                    } else if (this.posY < aimY) {
                                        this.targetY = this.posY + rise;
                                    } else {
                                        this.targetY = this.posY;
                                    }
                                }
                                // Moves the end point up (smaller y) by half the target height.
                                this.targetY -= this.target.height / 2;
                                this.targetX = this.target.posX + (this.facingFlip == 2 ? -this.range : this.range);
                            }
                            this.setTarget(15, null);
                            this.startDelay = 2;
                            if (this.facing == 0) {
                                this.posX2 = this.target.posX - this.target.width;
                            } else {
                                this.posX2 = this.target.posX + this.target.width + 5;
                            }
                            this.posX2 = this.target.posX;
                            this.posY2 = this.target.posY + this.target.offsetY - 2;
                            // Entities with objectKind 1 use their spawnY, less 2, as the landing
                            // height instead of their current y.
                            if (this.target.objectKind == 1) {
                                this.posY2 = this.target.spawnY - 2;
                            }
                            if (GameScreen2.tileMap.isWalkable(this.posX2, this.posY2)) {
                                this.posX2 = this.target.posX;
                            }
                            // The owner vanishes with an effect at the launch point and is moved
                            // to the landing point right away.
                            this.owner.visible = false;
                            GameScreen4.spawnEffect(62, this.posX, this.posY - 6, 0, this.facing);
                            this.owner.posX = this.posX2;
                            this.owner.posY = this.posY2;
                            break;
                        }
                        case 19:
                        case 67:
                            // Phases 19/67 fire three bolts range px forward; launchParticle is
                            // given speed 15, the second and third start 5 and 11 ticks later, and
                            // dy -1/+1 makes them drift apart vertically.
                            this.duration = 30;
                            this.sprite = new FrameSprite(145);
                            if (this.range <= 0) {
                                this.range = Skill.findTemplate(Skill.idTable[this.owner.typeId][1], Skill.activeSkills).getRange();
                            }
                            for (int i = 0; i < 3; i++) {
                                Sprite s = new Sprite();
                                s.x = this.posX;
                                s.y = this.posY;
                                // facingFlip 0 sends the bolts toward positive x, otherwise toward
                                // negative x.
                                s.endX = s.x + (this.facingFlip == 0 ? this.range : -this.range);
                                s.endY = s.y;
                                s.speed = 15;
                                this.launchParticle(s.speed, null, true, s);
                                if (i == 1) {
                                    s.delay = 5;
                                    s.dy = -1;
                                } else if (i == 2) {
                                    s.delay = 11;
                                    s.dy = 1;
                                } else {
                                    s.delay = 0;
                                }
                                s.direction = this.facingFlip;
                                s.done = true;
                                s.visible = true;
                                s.phase = 0;
                                this.particles.add(s);
                            }
                            break;
                        case 20:
                        case 68:
                        case 69:
                            this.startDelay = 5;
                            break;
                        case 21:
                        case 70:
                        case 72:
                            this.sprite = new FrameSprite(41);
                            this.duration = 40;
                            this.startDelay = 5;
                            this.posX = this.target.posX;
                            // Scans one pixel at a time below the target for the first walkable
                            // row and keeps it as groundY.
                            for (int i = 0; i < GameCanvas.screenHeight; i++) {
                                if (GameScreen2.tileMap.isWalkable(this.target.posX, this.target.posY + i)) {
                                    this.groundY = this.target.posY + i;
                                    break;
                                }
                            }
                            // The spike starts 50 px below groundY, where drawOverlay's clip hides
                            // it, and advance() moves it up to targetY.
                            this.posY = this.groundY + 50;
                            this.targetY = this.target.posY + this.target.offsetY - this.target.height + this.sprite.height - 20;
                            // First rise step; advance() adds 2 per tick, so the steps run 7, 9,
                            // 11 px and so on.
                            this.speedScale = 5;
                            this.pendingFire = true;
                            break;
                        case 22:
                            this.duration = 21;
                            GameScreen4.spawnEffect(99, this.owner.posX, this.owner.posY, 0, this.facing);
                            break;
                        case 23:
                            this.sprite = new FrameSprite(72);
                            this.spriteB = new FrameSprite(73);
                            this.duration = 70;
                            this.startDelay = 10;
                            break;
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            this.duration = 60;
                            if (this.phase == 24) {
                                this.sprite = new FrameSprite(85);
                                GameScreen4.spawnEffect(113, this.posX, this.posY, 0, this.facing);
                            } else if (this.phase == 25) {
                                this.sprite = new FrameSprite(86);
                            } else if (this.phase == 26) {
                                this.sprite = new FrameSprite(87);
                            } else if (this.phase == 27) {
                                this.sprite = new FrameSprite(88);
                            }
                            this.speedScale = 30;
                            this.aimAt(false, this.owner);
                            this.frame = this.angleForFrame(this.heading);
                            break;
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
                            if (this.phase == 117) {
                                this.sprite = new FrameSprite(112);
                            } else if (this.phase == 28) {
                                this.sprite = new FrameSprite(89);
                            } else if (this.phase == 29) {
                                this.sprite = new FrameSprite(90);
                            } else if (this.phase == 30) {
                                this.sprite = new FrameSprite(91);
                            } else if (this.phase == 31) {
                                this.sprite = new FrameSprite(92);
                            } else if (this.phase == 32) {
                                this.sprite = new FrameSprite(93);
                            } else if (this.phase == 37) {
                                this.sprite = new FrameSprite(97);
                            } else if (this.phase == 39) {
                                this.sprite = new FrameSprite(99);
                            } else if (this.phase == 45) {
                                this.sprite = new FrameSprite(94);
                            } else if (this.phase == 44) {
                                this.sprite = new FrameSprite(104);
                            } else if (this.phase == 48) {
                                this.sprite = new FrameSprite(109);
                            } else if (this.phase == 49) {
                                this.sprite = new FrameSprite(115);
                            } else if (this.phase == 113) {
                                this.sprite = new FrameSprite(118);
                            } else if (this.phase == 114) {
                                this.sprite = new FrameSprite(119);
                            }
                            // Plays once at 3 ticks per frame, so a 5-frame sprite lasts 15 ticks;
                            // startDelay equals duration and marker holds 150.
                            this.frameStep = 3;
                            this.duration = this.sprite.frameCount * this.frameStep;
                            this.marker = 150;
                            this.startDelay = this.duration;
                            break;
                        case 33:
                            this.duration = 15;
                            this.sprite = new FrameSprite(93);
                            this.spriteB = new FrameSprite(93);
                            // dirSign is +1 when facingFlip is 2 and -1 otherwise; both extra
                            // particles sit 10 px that way, one 10 px and one 3 px above the
                            // origin.
                            this.dirSign = this.facingFlip == 2 ? 1 : -1;
                            for (int i = 0; i < 2; i++) {
                                Sprite s = new Sprite();
                                if (i == 0) {
                                    s.x = this.posX + 10 * this.dirSign;
                                    s.y = this.posY - 10;
                                } else {
                                    s.x = this.posX + 10 * this.dirSign;
                                    s.y = this.posY - 3;
                                }
                                s.life = 2 * this.sprite.frameCount;
                                this.particles.add(s);
                            }
                            break;
                        case 34:
                            // Phase 34 spirals three particles along an arc between start and
                            // target: setArc fills arcX/arcY and setCircle fills ringXs/ringYs
                            // around an arc point. Ring slots 0, 4 and 7 spread the three
                            // particles around the ring.
                            this.hitParts = 3;
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                            this.sprite = new FrameSprite(102);
                            this.setArc(this.posX, this.posY, this.targetX, this.targetY);
                            this.dirSign = this.facingFlip == 2 ? -1 : 1;
                            for (int i = 0; i < 3; i++) {
                                Sprite s = new Sprite();
                                s.age = i;
                                // pathIndex starts at the arc's last point; advance() counts it
                                // down to 0.
                                s.pathIndex = this.arcX.length - 1;
                                this.setCircle(20, this.arcX[s.pathIndex], this.arcY[s.pathIndex], 3, 0);
                                if (i == 1) {
                                    s.ringIndex = 4;
                                } else if (i == 2) {
                                    s.ringIndex = 7;
                                } else {
                                    s.ringIndex = 0;
                                }
                                s.x = this.ringXs[s.ringIndex];
                                s.y = this.ringYs[s.ringIndex];
                                // life is three times speedScale.
                                s.life = this.speedScale * 3;
                                this.particles.add(s);
                            }
                            break;
                        case 35:
                            // Phase 35 runs between two points mirrored around the start: start
                            // (100, 50) with offset (40, -20) goes from (140, 30) to (60, 70).
                            // setPath arms pendingFire so updateWait fires its effect once.
                            this.setPath(this.posX + this.startDx, this.posY + this.startDy, this.posX - this.startDx, this.posY - this.startDy);
                            break;
                        case 36:
                        case 38:
                            if (this.phase == 36) {
                                this.sprite = new FrameSprite(96);
                            } else if (this.phase == 38) {
                                this.sprite = new FrameSprite(98);
                            }
                            this.frameStep = 2;
                            // Four ticks per frame in total with frameStep 2, so drawOverlay's
                            // tick / 2 % frameCount plays the animation twice; a 4-frame sprite
                            // lasts 16 ticks.
                            this.duration = this.sprite.frameCount << 2;
                            break;
                        case 40:
                        case 41:
                        case 42:
                        case 43: {
                            if (this.phase == 40) {
                                this.sprite = new FrameSprite(124);
                            } else if (this.phase == 42) {
                                this.sprite = new FrameSprite(49);
                            } else if (this.phase == 41) {
                                this.sprite = new FrameSprite(125);
                            } else if (this.phase == 43) {
                                this.sprite = new FrameSprite(126);
                            }
                            this.duration = 30;
                            // Velocities are recomputed from the falling speedScale once a
                            // particle's age reaches startDelay - 2; until then they keep the
                            // values set here.
                            this.startDelay = this.sprite.frameCount;
                            this.speedScale = 5;
                            // five particles spread 45 degrees apart
                            int angle = 0;
                            for (int i = 0; i < 5; i++) {
                                // Positions are stored times 1000 and drawOverlay divides by 1000;
                                // the five angles 0 to 180 cover a half circle.
                                Sprite s = new Sprite(this.posX * 1000, this.posY * 1000, angle);
                                s.dx = MathUtil.cos(s.angle) * this.speedScale;
                                s.dy = -(MathUtil.sin(s.angle) * this.speedScale);
                                s.life = this.duration;
                                s.frame = 0;
                                this.particles.add(s);
                                angle += 45;
                            }
                            break;
                        }
                        case 46:
                        case 47:
                            // marker holds the effect id spawned where the shot ends.
                            if (this.phase == 46) {
                                this.sprite = new FrameSprite(101);
                                this.marker = 23;
                            } else if (this.phase == 47) {
                                this.sprite = new FrameSprite(103);
                                this.marker = 118;
                            }
                            this.duration = 60;
                            this.speedScale = 40;
                            // aimAt gives the first heading; advance() moves the shot by
                            // startDx/startDy during the single delay tick before chase() takes
                            // over.
                            this.aimAt(false, this.owner);
                            this.frame = 0;
                            this.startDelay = 1;
                            this.frameStep = 4;
                            break;
                        case 50:
                        case 118:
                        case 136:
                        case 137:
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                            // marker is the impact effect id spawned when the spiral reaches the
                            // start of the arc.
                            if (this.phase == 50) {
                                this.sprite = new FrameSprite(102);
                                this.marker = 3;
                            } else if (this.phase == 118) {
                                this.sprite = new FrameSprite(114);
                                this.marker = 119;
                            } else if (this.phase == 136) {
                                this.sprite = new FrameSprite(218);
                                this.marker = 119;
                            } else if (this.phase == 137) {
                                this.sprite = new FrameSprite(219);
                                this.marker = 119;
                            }
                            this.setArc(this.posX, this.posY, this.targetX, this.targetY);
                            this.dirSign = this.facingFlip == 2 ? -1 : 1;
                            for (int i = 0; i < 1; i++) {
                                Sprite s = new Sprite();
                                s.age = 0;
                                s.pathIndex = this.arcX.length - 1;
                                this.setCircle(5, this.arcX[s.pathIndex], this.arcY[s.pathIndex], 3, 0);
                                s.ringIndex = 0;
                                s.x = this.ringXs[s.ringIndex];
                                s.y = this.ringYs[s.ringIndex];
                                // life is four times speedScale.
                                s.life = this.speedScale << 2;
                                this.particles.add(s);
                            }
                            break;
                        case 51:
                            // Phase 51 drops five objects in a row around the target: x offsets
                            // are (i - 2) times the sprite width plus random spacing, and each
                            // lands on the first walkable tile row under its own column.
                            this.startDelay = 10;
                            this.sprite = new FrameSprite(169);
                            this.marker = 2;
                            this.speedScale = 15;
                            for (int i = 0; i < 5; i++) {
                                Sprite s = new Sprite();
                                s.x = this.target.posX + (i - this.marker) * (this.sprite.width + MathUtil.randomBelow(10));
                                // The middle drop (i == 2) starts 10 px below the camera's top
                                // edge and every other one starts higher by its distance from the
                                // middle times 10 plus randomBelow(10), so the outer drops start
                                // highest.
                                if (i < this.marker) {
                                    s.y = GameScreen3.camera.y + 10 + (i - this.marker) * (10 + MathUtil.randomBelow(10));
                                } else {
                                    s.y = GameScreen3.camera.y + 10 - (i - this.marker) * (10 + MathUtil.randomBelow(10));
                                }
                                s.life = 30;
                                s.endX = this.target.posX + (i - this.marker) * this.sprite.width;
                                for (int j = 0; j < GameCanvas.screenHeight; j += TileMap.tileSize) {
                                    if (GameScreen2.tileMap.isWalkable(s.x, this.target.posY + j)) {
                                        s.endY = (this.target.posY + j) / TileMap.tileSize * TileMap.tileSize;
                                        break;
                                    }
                                }
                                s.dy = 10;
                                s.visible = true;
                                this.particles.add(s);
                            }
                            // marker was the middle index during placement; from here it counts
                            // landed drops.
                            this.marker = 0;
                            break;
                        case 66:
                            // Phase 66: three bolts fly forward first, slowing down, and each then
                            // turns into a missile that homes on the target; hitParts 3 splits the
                            // damage over the three arrivals.
                            this.hitParts = 3;
                            this.duration = 200;
                            this.sprite = new FrameSprite(117);
                            if (this.range <= 0) {
                                this.range = Skill.findTemplate(Skill.idTable[this.owner.typeId][1], Skill.activeSkills).getRange();
                            }
                            for (int i = 0; i < 3; i++) {
                                Sprite s = new Sprite();
                                s.x = this.posX;
                                s.y = this.posY;
                                // Sign convention differs from phase 19: facingFlip 0 sends these
                                // bolts toward negative x.
                                s.endX = s.x + (this.facingFlip == 0 ? -this.range : this.range);
                                if (i == 1) {
                                    s.delay = 5;
                                    s.endY = s.y - 20;
                                } else if (i == 2) {
                                    s.delay = 11;
                                    s.endY = s.y + 20;
                                } else {
                                    s.delay = 0;
                                    s.endY = s.y;
                                }
                                s.speed = 14;
                                this.launchParticle(s.speed, null, true, s);
                                s.direction = this.facingFlip;
                                s.done = true;
                                s.visible = true;
                                s.homing = true;
                                this.particles.add(s);
                            }
                            break;
                        case 87:
                        case 88:
                        case 93:
                            this.duration = 7;
                            GameScreen4.spawnEffect(135, this.posX, this.posY, 0, this.facing);
                            break;
                        case 94:
                            if (this.phase == 94) {
                                this.sprite = new FrameSprite(78);
                                this.startDelay = 4;
                            }
                            this.frameStep = 3;
                            this.duration = this.sprite.frameCount * this.frameStep;
                            this.marker = 150;
                            break;
                        case 95: {
                            this.duration = 100;
                            // Phase 95 keeps one particle at the target's position for advance()
                            // to read.
                            Sprite s = new Sprite(this.target.posX, this.target.posY);
                            this.particles.add(s);
                            GameScreen4.spawnEffect(107, s.x, s.y, 0, this.facing);
                            break;
                        }
                        case 96: {
                            this.sprite = new FrameSprite(50);
                            this.duration = 50;
                            GameEntity from = this.owner;
                            // Particles use x1000 coordinates; facing 0 picks angles 90–120 and
                            // other facings 240–270, with dx from sin and dy from cos of the
                            // angle.
                            for (int i = 0; i < MathUtil.randRange(25, 30); i++) {
                                Sprite s = new Sprite();
                                s.x = from.posX * 1000;
                                s.y = from.posY * 1000;
                                s.angle = from.facingDir == 0 ? MathUtil.randRange(90, 120) : MathUtil.randRange(240, 270);
                                s.speed = 10;
                                s.dx = MathUtil.sin(s.angle) * s.speed;
                                s.dy = MathUtil.cos(s.angle) * s.speed;
                                s.life = MathUtil.randRange(30, 50);
                                this.particles.add(s);
                            }
                            break;
                        }
                        case 97:
                            this.sprite = new FrameSprite(78);
                            this.duration = 10;
                            break;
                        case 98:
                            GameScreen4.spawnEffect(103, this.owner.posX, this.owner.posY, 0, this.facing);
                            // Phase 98 only spawns its effect and resets at once, so it never
                            // advances.
                            this.reset();
                            break;
                        case 100: {
                            this.drawLayer = 1;
                            // Phase 100 lobs a shot: gravity 4 per tick and a climb of 6 steps, so
                            // rise is -(4 + 8 + … + 24) = -84.
                            this.gravity = 4;
                            this.riseSteps = 6;
                            int rise = 0;
                            for (int i = 1; i <= this.riseSteps; i++) {
                                rise -= i * this.gravity;
                            }
                            this.sprite = new FrameSprite(102);
                            this.spriteB = new FrameSprite(102);
                            this.spriteC = new FrameSprite(102);
                            // posX2 holds x times 1000 for sub-pixel steps; posY2 stays in pixels.
                            this.posX2 = this.posX * 1000;
                            this.posY2 = this.posY;
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY + this.target.offsetY;
                            // steps grows until the cumulative fall 2i(i+1) covers the extra drop:
                            // a level target gives remaining -84, met at i 6, so steps 11; a
                            // target 40 lower gives -124, met at i 8, so steps 13. A target 84 or
                            // more higher keeps steps at 5, so the division below never sees zero.
                            int remaining = rise - (this.targetY - this.posY);
                            int steps = this.riseSteps - 1;
                            if (remaining < 0) {
                                for (int i = 1; i < 60; i++) {
                                    if ((remaining += i * this.gravity) >= 0) {
                                        steps += i;
                                        break;
                                    }
                                }
                            }
                            // arcVelY starts at -24; arcVelX is the x step in x1000 units, e.g.
                            // 130 px over 13 steps gives 10000 per tick.
                            this.arcVelY = -(this.gravity * this.riseSteps);
                            this.arcVelX = (this.targetX - this.posX) * 1000 / steps;
                            this.duration = steps;
                            break;
                        }
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            this.duration = 60;
                            if (this.phase == 101) {
                                this.sprite = new FrameSprite(134);
                            } else if (this.phase == 102) {
                                this.sprite = new FrameSprite(135);
                            } else if (this.phase == 103) {
                                this.sprite = new FrameSprite(136);
                            } else if (this.phase == 104) {
                                this.sprite = new FrameSprite(137);
                            }
                            this.speedScale = 30;
                            this.aimAt(false, this.owner);
                            this.frame = this.angleForFrame(this.heading);
                            break;
                        case 105:
                        case 106:
                            if (this.phase == 105) {
                                this.sprite = new FrameSprite(107);
                            } else if (this.phase == 106) {
                                this.sprite = new FrameSprite(108);
                            }
                            this.frameStep = 3;
                            this.duration = this.sprite.frameCount * this.frameStep;
                            break;
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                            if (this.phase == 107) {
                                this.sprite = new FrameSprite(24);
                            } else if (this.phase == 108) {
                                this.sprite = new FrameSprite(124);
                            } else if (this.phase == 109) {
                                this.sprite = new FrameSprite(125);
                            } else if (this.phase == 110) {
                                this.sprite = new FrameSprite(126);
                            }
                            this.frameStep = 3;
                            // Ten particles start 2 ticks apart (delay i << 1), drift 2–4 px per
                            // tick toward negative x when facingFlip is 2 and positive x
                            // otherwise, and rise by randomBelow(3).
                            for (int i = 0; i < 10; i++) {
                                Sprite s = new Sprite();
                                s.dx = MathUtil.randRange(2, 4) * (this.facingFlip == 2 ? -1 : 1);
                                s.dy = -MathUtil.randomBelow(3);
                                s.x = this.posX;
                                s.y = this.posY;
                                s.delay = MathUtil.randomBelow(10);
                                s.delay = i << 1;
                                s.life = this.sprite.frameCount * this.frameStep;
                                this.particles.add(s);
                            }
                            break;
                        case 111:
                            // Phase 111 shows three slashes started 4 ticks apart (phase i * 4);
                            // the first uses sprite 94, the others 93, and their draw directions
                            // depend on the owner's facing.
                            this.hitParts = 3;
                            this.frameStep = 3;
                            for (int i = 0; i < this.hitParts; i++) {
                                Sprite s = new Sprite();
                                if (i == 0) {
                                    s.sprite = new FrameSprite(94);
                                } else {
                                    s.sprite = new FrameSprite(93);
                                }
                                s.x = this.posX;
                                s.y = this.posY;
                                s.life = s.sprite.frameCount;
                                if (this.owner.facingDir == 0) {
                                    if (i == 1) {
                                        s.direction = 1;
                                    } else {
                                        s.direction = 0;
                                    }
                                } else if (i == 1) {
                                    s.direction = 3;
                                } else {
                                    s.direction = 2;
                                }
                                s.phase = i * 4;
                                this.particles.add(s);
                            }
                            break;
                        case 112: {
                            this.pendingFire = false;
                            this.frameStep = 3;
                            this.hitParts = 4;
                            this.sprite = new FrameSprite(71);
                            this.spriteB = new FrameSprite(70);
                            // Phase 112 lays segments from the start to the map edge on its side:
                            // step is the sprite width minus 11, posX2 the distance to that edge,
                            // count how many steps fit. Example: width 40, posX 100, facing 0 give
                            // step 29, posX2 100, count 3.
                            int step = this.sprite.width - 11;
                            this.posX2 = this.facing == 2 ? GameScreen2.tileMap.pixelX - this.posX : this.posX;
                            int count = this.posX2 / step;
                            for (int i = 0; i < count; i++) {
                                Sprite s = new Sprite();
                                if (this.facing == 0) {
                                    s.dx = -20;
                                    s.x = this.posX + i * step;
                                } else {
                                    s.dx = 20;
                                    s.x = this.posX - this.sprite.width - i * step;
                                }
                                s.y = this.posY;
                                s.phase = 4;
                                s.life = 16;
                                s.sprite = this.sprite;
                                this.particles.add(s);
                            }
                            break;
                        }
                        case 115:
                            this.sprite = new FrameSprite(127);
                            this.impactEffect = 21;
                            this.setTarget(5, this.target);
                            this.startDelay = 4;
                            break;
                        case 116:
                            this.duration = 60;
                            this.sprite = new FrameSprite(120);
                            this.speedScale = 30;
                            this.aimAt(false, this.owner);
                            this.frame = 0;
                            this.startDelay = 15;
                            this.frameStep = 4;
                            break;
                        case 119:
                            // Self-updating phases do their set-up in the init helpers below; the
                            // no-target branch calls the same ones.
                            this.initMonster();
                            break;
                        case 120:
                            this.initSpread();
                            break;
                        case 121:
                            this.initFlyers();
                            break;
                        case 122:
                            this.initPair();
                            break;
                        case 123:
                            this.initWall();
                            break;
                        case 124:
                            this.pullTarget();
                            break;
                        case 125:
                            this.initDelayed();
                            break;
                        case 126:
                            this.sprite = new FrameSprite(113);
                            this.spriteB = new FrameSprite(73);
                            this.marker = 118;
                            this.duration = 60;
                            this.speedScale = 65;
                            this.aimAt(false, this.owner);
                            this.frame = 0;
                            this.startDelay = 14;
                            this.frameStep = 4;
                            break;
                        case 127:
                            this.initRain();
                            break;
                        case 128:
                            this.initBounce();
                            break;
                        case 129:
                            this.initDrops();
                            break;
                        case 130:
                            this.duration = 3;
                            GameScreen4.spawnEffect(3, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2 + this.target.offsetY, 0, this.facing);
                            break;
                        case 131:
                            // Phase 131 fans five particles out from the owner's mid-height with
                            // steps (-1,0), (-1,-1), (0,-1), (1,-1), (1,0); the two diagonal ones
                            // start 2 px out, and the end particles use frame 1.
                            if (this.owner == null) {
                                this.reset();
                                break;
                            }
                            this.duration = 20;
                            for (int i = 0; i < 5; i++) {
                                Sprite s = new Sprite();
                                s.x = this.owner.posX;
                                s.y = this.owner.posY + this.owner.offsetY - this.owner.height / 2;
                                s.sprite = new FrameSprite(212);
                                if (i != 0 && i != 4) {
                                    s.frame = 0;
                                } else {
                                    s.frame = 1;
                                }
                                if (i < 3) {
                                    s.direction = 0;
                                } else {
                                    s.direction = 2;
                                }
                                if (i == 0) {
                                    s.dx = -1;
                                    s.dy = 0;
                                } else if (i == 1) {
                                    s.dx = -1;
                                    s.dy = -1;
                                    s.x = this.owner.posX - 2;
                                    s.y = this.owner.posY + this.owner.offsetY - this.owner.height / 2 - 2;
                                } else if (i == 2) {
                                    s.dx = 0;
                                    s.dy = -1;
                                } else if (i == 3) {
                                    s.dx = 1;
                                    s.dy = -1;
                                    s.x = this.owner.posX + 2;
                                    s.y = this.owner.posY + this.owner.offsetY - this.owner.height / 2 - 2;
                                } else if (i == 4) {
                                    s.dx = 1;
                                    s.dy = 0;
                                }
                                this.particles.add(s);
                            }
                            break;
                        case 132:
                            // Phases 132 and 140 only spawn two effects at the target's mid-height
                            // and wait 3 ticks.
                            this.duration = 3;
                            GameScreen4.spawnEffect(83, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                            GameScreen4.spawnEffect(150, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                            break;
                        case 133:
                            this.initSlam();
                            break;
                        case 134:
                            this.frameStep = 3;
                            this.duration = 6;
                            this.sprite = new FrameSprite(213);
                            if (this.owner != null) {
                                // dirSign here holds a draw direction, 0 or 2, from the owner's
                                // facing.
                                this.dirSign = this.owner.facingDir == 0 ? 0 : 2;
                            }
                            break;
                        case 135:
                            this.initSparks();
                            break;
                        case 138:
                            // Phase 138 only waits 5 ticks; it is also in isSelfUpdating, so
                            // advance() ends it even without a target.
                            this.duration = 5;
                            break;
                        case 139:
                            this.initWaves();
                            break;
                        case 140:
                            this.duration = 3;
                            GameScreen4.spawnEffect(78, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                            GameScreen4.spawnEffect(150, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                            break;
                        // Phase 1001 is the phase 18 dash with another sprite and without the
                        // target's offsetY; the owner lands width px toward negative x of the
                        // target for facing 0 and width + 5 px toward positive x otherwise.
                        case 1001: {
                            this.sprite = new FrameSprite(211);
                            if (this.range <= 0) {
                                this.range = Skill.findTemplate(Skill.idTable[this.owner.typeId][2], Skill.activeSkills).getRange();
                            }
                            if (this.target != null) {
                                int aimY = this.target.posY + this.startDy;
                                int angle = MathUtil.normalizeAngle(MathUtil.angleBetween(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY) % 360);
                                int rise = MathUtil.abs(this.range * MathUtil.tan(angle) / 1000);
                                if (this.target != null) {
                                    if (this.posY > aimY) {
                                        this.targetY = this.posY - rise;
                                    } else if (this.posY < aimY) {
                                        this.targetY = this.posY + rise;
                                    } else {
                                        this.targetY = this.posY;
                                    }
                                }
                                this.targetY -= this.target.height / 2;
                                this.targetX = this.target.posX + (this.facingFlip == 2 ? -this.range : this.range);
                            }
                            this.setTarget(15, null);
                            this.startDelay = 2;
                            if (this.facing == 0) {
                                this.posX2 = this.target.posX - this.target.width;
                            } else {
                                this.posX2 = this.target.posX + this.target.width + 5;
                            }
                            this.posY2 = this.target.posY - 2;
                            if (this.target.objectKind == 1) {
                                this.posY2 = this.target.spawnY - 2;
                            }
                            if (GameScreen2.tileMap.isWalkable(this.posX2, this.posY2)) {
                                this.posX2 = this.target.posX;
                            }
                            this.owner.visible = false;
                            this.owner.posX = this.posX2;
                            this.owner.posY = this.posY2;
                            break;
                        }
                        case 1002:
                        case 1003:
                            // Phases 1002/1003 wait 5 ticks; advance() gives 1003 effects at tick
                            // 1 and at the end.
                            this.duration = 5;
                            break;
                        default:
                            break;
                    }
                } else {
                    // No target or empty list: noTarget makes reset() skip all damage. Melee and
                    // beam phases move 15 px forward and end at once, projectile phases fall as
                    // duds, and self-updating phases still run their set-up.
                    this.noTarget = true;
                    switch (this.phase) {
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
                            // 15 px toward positive x when facingFlip is 0, negative otherwise;
                            // reset() then removes the effect before it ever advances.
                            this.posX = this.facingFlip == 0 ? this.posX + 15 : this.posX - 15;
                            this.reset();
                            break;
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
                            this.sprite = new FrameSprite(7);
                            if (this.phase == 7 || this.phase == 54) {
                                this.sprite = new FrameSprite(47);
                            }
                            if (this.phase == 8 || this.phase == 53 || this.phase == 55) {
                                this.sprite = new FrameSprite(10);
                            }
                            if (this.phase == 10) {
                                this.sprite = new FrameSprite(46);
                            }
                            if (this.phase == 56) {
                                this.sprite = new FrameSprite(141);
                            }
                            if (this.phase == 57) {
                                this.sprite = new FrameSprite(142);
                            }
                            // Dud flight: frame starts at the launch angle (0 or 180) and counter
                            // keeps the landing frame (45 or 130); velX is 2–4 px in the facing
                            // direction and velY starts at -3 to -7, gaining 1 per tick in
                            // advance().
                            this.startDelay = 4;
                            if (this.facingFlip == 0) {
                                this.frame = this.angleForFrame(0);
                                this.counter = this.angleForFrame(45);
                                this.velX = MathUtil.randRange(2, 4);
                            } else {
                                this.frame = this.angleForFrame(180);
                                this.counter = this.angleForFrame(130);
                                this.velX = -MathUtil.randRange(2, 4);
                            }
                            this.velY = -MathUtil.randRange(3, 7);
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
                            this.posX = this.facingFlip == 0 ? this.posX + 15 : this.posX - 15;
                            this.reset();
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
                            this.posX = this.facingFlip == 0 ? this.posX + 15 : this.posX - 15;
                            this.reset();
                            break;
                        case 35:
                            this.setPath(this.posX + this.startDx, this.posY + this.startDy, this.posX - this.startDx, this.posY - this.startDy);
                            break;
                        case 119:
                            this.initMonster();
                            break;
                        case 120:
                            this.initSpread();
                            break;
                        case 121:
                            this.initFlyers();
                            break;
                        case 122:
                            this.initPair();
                            break;
                        case 123:
                            this.initWall();
                            break;
                        case 124:
                            this.pullTarget();
                            break;
                        case 125:
                            this.initDelayed();
                            break;
                        case 127:
                            this.initRain();
                            break;
                        case 128:
                            this.initBounce();
                            break;
                        case 129:
                            this.initDrops();
                            break;
                        case 133:
                            this.initSlam();
                            break;
                        case 135:
                            this.initSparks();
                            break;
                        case 138:
                            this.duration = 5;
                            break;
                        case 139:
                            this.initWaves();
                            break;
                        default:
                            break;
                    }
                }
                // effects whose source is off screen are dropped at once
                if (!isSelfUpdating(this.phase)) {
                    int shown = 1;
                    GameEntity holder;
                    if (source != null && (holder = GameScreen4.entityAt(source.objectId, source.objectKind)) != null
                            && GameScreen4.player != null && holder != GameScreen4.player
                            && !GameScreen4.isRectFree(holder.posX - holder.width / 2, holder.posY - holder.height, holder.width, holder.height)
                            && !holder.forceVisible) {
                        shown = 0;
                    }
                    if (secondaryX != 0 && secondaryY != 0 && !GameScreen4.isRectFree(this.posX - 10, this.posY - 10, 20, 20)) {
                        shown = 0;
                    }
                    if (shown == 0) {
                        this.reset();
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer(" create Effect_Skill: set_New_Effect:").append(e.toString()).toString();
            new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(phase).append(": ").append(secondaryX).append(":")
                    .append(secondaryY).append(":").append(hitRadius).toString();
            return;
        }
    }

    /**
     * Called once per tick. Without a target only the dud projectiles and the self-updating phases
     * act; every other phase returns at once. With a target the second switch moves the effect,
     * applies hits, and in most branches ends it through reset() or by setting removed.
     */
    public final void advance() {
        // Raised first, so the first call runs with tick 0 and tests such as tick < startDelay
        // count from there.
        ++this.tick;
        if (this.target == null) {
            switch (this.phase) {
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
                    // Before startDelay the dud holds its launch frame. Afterwards it falls until
                    // the tile at its position is walkable, then stops on the landing frame and is
                    // removed 40 ticks after its last airborne tick, which marker keeps.
                    if (this.tick < this.startDelay) {
                        if (this.facingFlip == 0) {
                            this.frame = this.angleForFrame(0);
                            break;
                        }
                        this.frame = this.angleForFrame(180);
                        return;
                    }
                    if (GameScreen2.tileMap.isWalkable(this.posX, this.posY)) {
                        this.frame = this.counter;
                        this.velX = 0;
                        this.velY = 0;
                        if (this.tick - this.marker > 40) {
                            this.reset();
                            return;
                        }
                        break;
                    }
                    this.marker = this.tick;
                    if (this.velY > 0) {
                        this.frame = this.counter;
                    }
                    // Gravity: velY gains 1 each tick, so a start of -5 turns positive after six
                    // ticks and from then on the landing frame (counter) shows.
                    this.velY++;
                    this.posX += this.velX;
                    this.posY += this.velY;
                    return;
                case 35:
                    this.updateWait();
                    return;
                case 119:
                    this.updateMonster();
                    return;
                case 120:
                    this.updateSpread();
                    return;
                case 121:
                    this.updateFlyers();
                    return;
                case 122:
                    this.updatePair();
                    return;
                case 123:
                    this.updateWall();
                    return;
                case 124:
                    this.finishOnTime();
                    return;
                case 125:
                    this.updateDelayed();
                    return;
                case 127:
                    this.updateRain();
                    return;
                case 128:
                    this.updateBounce();
                    return;
                case 129:
                    this.updateDrops();
                    return;
                case 133:
                    this.updateSlam();
                    return;
                case 135:
                    this.updateSparks();
                    break;
                case 138:
                    if (this.tick > this.duration) {
                        this.reset();
                        return;
                    }
                    break;
                case 139:
                    this.updateWaves();
                    return;
                default:
                    break;
            }
            return;
        }
        switch (this.phase) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
                // Instant phases only wait out duration; reset() then settles the damage.
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 1:
            case 52:
            case 53:
                // Nothing else happens in this case, so the flight, arrival and end are all left
                // to moveToward.
                this.moveToward(this.targetX, this.targetY, this.startDelay, this.impactEffect);
                return;
            case 3:
            case 73:
            case 74:
                // Steers only while tick < duration; the shot ends once the list is empty and tick
                // passes duration, with the impact at the target's x and the shot's own y.
                // emitEffect leaves a trail every tick.
                if (this.tick < this.duration) {
                    this.chase(this.startDelay);
                    this.frame = this.angleForFrame(this.heading);
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    GameScreen4.spawnEffect(150, this.target.posX, this.posY, 0, this.facing);
                    this.reset();
                }
                this.emitEffect(16, this.posX, this.posY, 4, 1, this.facing);
                return;
            case 4: {
                // itemId is saved first and written back after the bookkeeping below.
                int savedItem = this.itemId;
                if (this.tick < this.startDelay) {
                    this.owner.holdAction = true;
                    break;
                }
                this.owner.holdAction = false;
                // flyPhase 1: each copy moves to its end and is removed there with an impact; the
                // loop stops after one removal, so later copies skip that tick. Copies spin
                // through framesRight or framesLeft by pathIndex. The main item returns to
                // targetX/targetY, and on arrival the owner is held and pendingFire marks the
                // return.
                if (this.flyPhase != 0) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s = (Sprite) this.particles.get(i);
                        s.move(s.endX, s.endY);
                        if (s.x == s.endX && s.y == s.endY) {
                            GameScreen4.spawnEffect(0, s.x, s.y, 0, this.facing);
                            this.particles.removeAt(i);
                            break;
                        }
                        // pathIndex wraps at the end of the spin table so a copy keeps spinning.
                        if (s.pathIndex > this.framesRight.length - 1) {
                            s.pathIndex = 0;
                        }
                        byte dir;
                        if (this.owner.facingDir == 0) {
                            dir = this.framesRight[s.pathIndex];
                        } else {
                            dir = this.framesLeft[s.pathIndex];
                        }
                        s.itemDir = dir;
                        s.offX = this.itemOffsets[dir][0];
                        s.offY = this.itemOffsets[dir][1];
                        s.ringIndex = this.owner.facingDir;
                        s.frame = s.pathIndex / 2;
                        s.pathIndex++;
                    }
                    this.moveTo(this.targetX, this.targetY);
                    if (this.posX == this.targetX && this.posY == this.targetY && !this.owner.holdAction) {
                        this.owner.holdAction = true;
                        this.pendingFire = true;
                    }
                } else {
                    // flyPhase 0: on reaching the first target the main item is sent back toward
                    // the owner and a copy is launched at every later entry; an entry whose entity
                    // is gone gets a random height at camera.x + screenWidth for facing 0, or at
                    // camera.x otherwise.
                    this.moveTo(this.targetX, this.targetY);
                    if (this.posX == this.targetX && this.posY == this.targetY) {
                        GameScreen4.spawnEffect(0, this.posX, this.posY, 0, this.facing);
                        this.setTarget(15, this.owner);
                        this.particles.clear();
                        for (int i = 1; i < this.vecObjects.size(); i++) {
                            MapEvent ev;
                            GameEntity entity = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(i)).id, ev.kind);
                            Sprite s = new Sprite();
                            s.x = this.posX;
                            s.y = this.posY;
                            Sprite launched;
                            if (entity != null) {
                                launched = this.launchParticle(10, entity, false, s);
                            } else {
                                if (this.owner.facingDir == 0) {
                                    s.endX = GameScreen3.camera.x + GameCanvas.screenWidth;
                                } else {
                                    s.endX = GameScreen3.camera.x;
                                }
                                s.endY = MathUtil.randRange(GameScreen3.camera.y, GameScreen3.camera.y + GameCanvas.screenHeight);
                                launched = this.launchParticle(10, null, false, s);
                            }
                            this.particles.add(launched);
                        }
                        this.flyPhase = 1;
                    }
                }
                // animStep wraps at the end of the spin table; facing picks the icon orientation,
                // itemOffsets its offset, and frame = animStep / 2 advances the body sprite every
                // second tick.
                if (this.animStep > this.framesRight.length - 1) {
                    this.animStep = 0;
                }
                if (this.owner.facingDir == 0) {
                    this.facing = this.framesRight[this.animStep];
                } else {
                    this.facing = this.framesLeft[this.animStep];
                }
                this.itemOffX = this.itemOffsets[this.facing][0];
                this.itemOffY = this.itemOffsets[this.facing][1];
                this.bodyDir = this.owner.facingDir;
                this.itemId = savedItem;
                this.frame = this.animStep / 2;
                this.bodyOffX = -14;
                this.bodyOffY = -7;
                this.animStep++;
                // The throw ends only once the item is back (pendingFire) and every copy has
                // landed.
                if (this.pendingFire && this.particles.size() == 0) {
                    this.reset();
                }
                return;
            }
            case 5:
                // Same flight as phase 1 with impact id 2, plus a trail.
                this.moveToward(this.targetX, this.targetY, this.startDelay, 2);
                this.emitEffect(15, this.posX, this.posY, 3, 1, this.facing);
                return;
            case 6:
                if (this.tick >= this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 7:
            case 54:
            case 55:
                // Chain shot: marker is shown during the delay, counter afterwards. Each axis
                // moves by velX/velY and snaps to its target coordinate once closer than
                // speedScale; on arrival the impact plays, nextHit aims at the next entry, and
                // after the last entry the effect resets.
                if (this.tick < this.startDelay) {
                    this.frame = this.marker;
                    break;
                }
                this.frame = this.counter;
                if (MathUtil.abs(this.posX - this.targetX) < this.speedScale) {
                    this.posX = this.targetX;
                    this.velX = 0;
                } else {
                    this.posX += this.velX;
                }
                if (MathUtil.abs(this.posY - this.targetY) < this.speedScale) {
                    this.posY = this.targetY;
                    this.velY = 0;
                } else {
                    this.posY += this.velY;
                }
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    if (this.target != null && this.impactEffect >= 0) {
                        GameScreen4.spawnEffect(this.impactEffect, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
                    }
                    if (this.hitIndex < this.vecObjects.size()) {
                        this.nextHit(this.speedScale);
                        break;
                    }
                    this.reset();
                }
                return;
            case 8:
            case 56:
            case 57:
                // From startDelay the sweep calls hitAll every tick, and it ends with an effect
                // where it stops.
                this.moveToward(this.targetX, this.targetY, this.startDelay, -1);
                if (this.tick >= this.startDelay) {
                    this.hitAll((short) 23);
                }
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    GameScreen4.spawnEffect(23, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            case 9:
            case 58:
            case 59:
                // After the delay a follow-up Spell of type 9 is queued when StageScreen.finishing
                // is set; removed is then set directly, so reset()'s damage pass and list clearing
                // do not run for these phases.
                if (this.tick > this.startDelay) {
                    if (StageScreen.finishing) {
                        GameScreen4.addSpell(new Spell(9, this.owner, this.target, (short) 50, this.vecObjects, -1, -1), GameScreen4.spellList);
                    }
                    this.removed = true;
                    return;
                }
                break;
            case 10:
            case 60:
            case 61:
                this.moveToward(this.targetX, this.targetY, this.startDelay, 21);
                this.emitEffect(26, this.posX, this.posY, 1, 1, this.facing);
                return;
            case 11:
            case 85:
            case 86:
                // Particles are staggered: particle 0 advances every tick and each later one only
                // once its predecessor is older than 2. While a later particle is older than 2,
                // hitAll(150) runs each tick; the last one reaching its life resets the effect,
                // and particle 0 reaching its life spawns a hit effect on every listed entity.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s = (Sprite) this.particles.get(i);
                    if (i > 0) {
                        Sprite previous;
                        if ((previous = (Sprite) this.particles.get(i - 1)).age > 2) {
                            s.advance();
                            if (s.age > 2) {
                                this.hitAll((short) 150);
                            }
                            if (s.age == s.life && i == this.particles.size() - 1) {
                                this.reset();
                            }
                        }
                    } else {
                        s.advance();
                        if (s.age == s.life) {
                            for (int j = 0; j < this.vecObjects.size(); j++) {
                                MapEvent ev;
                                GameEntity entity;
                                if ((entity = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(j)).id, ev.kind)) != null) {
                                    GameScreen4.spawnEffect(150, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, this.facing);
                                }
                            }
                        }
                    }
                }
                return;
            case 12:
            case 89:
            case 90:
                // Effect 31 is spawned at tick 1 and again at the end; at the end a Spell of type
                // 7 is queued first when StageScreen.finishing is set.
                if (this.tick >= this.duration) {
                    if (StageScreen.finishing) {
                        GameScreen4.addSpell(new Spell(7, this.owner, this.target, (short) 500, this.vecObjects, -1, -1), GameScreen4.spellList);
                    }
                    GameScreen4.spawnEffect(31, this.posX, this.posY, 0, this.facing);
                    this.reset();
                }
                if (this.tick == 1) {
                    GameScreen4.spawnEffect(31, this.posX, this.posY, 0, this.facing);
                }
                return;
            case 13:
            case 91:
            case 92:
                // Stage one (pendingFire false): after startDelay fall to targetY, carrying a
                // special-type target's y along. Landing arms stage two, spawns effects unless
                // memory is low, hits every listed entity once and stores the landing tick in
                // marker.
                if (!this.pendingFire) {
                    if (this.tick > this.startDelay) {
                        this.moveToward(this.targetX, this.targetY, this.startDelay, -1);
                        if (NpcTypes.isSpecialType(this.target.npcCode) && this.posY > this.target.posY) {
                            this.target.posY = this.posY;
                        }
                        if (this.posX == this.targetX && this.posY == this.targetY) {
                            this.pendingFire = true;
                            if (!GameMidlet.lowMemory) {
                                GameScreen4.spawnEffect(29, this.posX - 3, this.posY, 0, 0);
                                GameScreen4.spawnEffect(29, this.posX + 3, this.posY, 0, 0);
                                GameScreen4.spawnEffect(52, this.posX - 5, this.posY, 0, 0);
                                GameScreen4.spawnEffect(52, this.posX + 5, this.posY, 0, 0);
                            }
                            this.hitAll((short) 0);
                            this.marker = this.tick;
                            return;
                        }
                    }
                    break;
                }
                // Stage two lasts 60 ticks from landing; in the first 40, a pair of effects is
                // spawned whenever frameCount is a multiple of 10 and memory is not low.
                if (this.tick - this.marker >= 60) {
                    this.reset();
                    return;
                }
                if (!GameMidlet.lowMemory && this.tick - this.marker < 40 && GameScreen2.frameCount % 10 == 0) {
                    GameScreen4.spawnEffect(52, this.posX - 5, this.posY, 0, 0);
                    GameScreen4.spawnEffect(52, this.posX + 5, this.posY, 0, 0);
                    return;
                }
                break;
            case 14:
            case 75:
            case 76:
                // Each missile ages and steers while age < life. Once age passes life it is
                // removed (i-- keeps the loop in place) and its own target takes the hit. When the
                // last one is gone damageDone is set, so reset() does not settle the damage again.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s = (Sprite) this.particles.get(i);
                    s.age++;
                    if (s.age < s.life) {
                        chaseMissile(0, s.target, s);
                        s.frame = this.angleForFrame(s.heading);
                    }
                    if (s.age > s.life) {
                        this.particles.remove(s);
                        i--;
                        if (s.target != null) {
                            GameScreen4.spawnEffect(150, s.target.posX, s.y, 0, this.facing);
                            s.target.playAnim(3);
                            this.applyOne(MapEvent.findById(this.vecObjects, s.target.objectId, s.target.objectKind));
                        }
                    }
                    if (this.particles.size() == 0) {
                        GameScreen4.spawnEffect(150, s.target != null ? s.target.posX : s.x, s.y, 0, this.facing);
                        this.damageDone = true;
                        this.reset();
                    }
                    this.emitEffect(16, s.x, s.y, 4, 1, this.facing);
                }
                return;
            case 15:
            case 77:
            case 78: {
                if (this.particles.size() != 0) {
                    this.particles.clear();
                }
                if (this.spriteList.size() != 0) {
                    this.spriteList.clear();
                }
                MapEvent ev;
                GameEntity entity;
                // Chain stage: marker indexes the entity being hit. For an untriggered entry the
                // beam path is rebuilt toward it each tick, and whenever frameCount is a multiple
                // of 3 counter rises and a third of the damage is applied; the hit effect plays at
                // counter 1 and counter 3 marks the entry triggered. A missing entity holds the
                // chain until duration runs out.
                if (this.tick > this.startDelay && this.pendingFire
                        && (entity = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(this.marker)).id, ev.kind)) != null) {
                    if (!ev.triggered) {
                        int fromX = this.posX;
                        int fromY = this.posY;
                        int angle = MathUtil.angleBetween(entity.posX - fromX, entity.posY - fromY);
                        int dist = MathUtil.abs(GameEntity.distanceBetween(fromX, fromY, entity.posX, entity.posY));
                        this.posX2 = fromX + MathUtil.cos(angle) * dist / 1000;
                        this.posY2 = fromY + MathUtil.sin(angle) * dist / 1000;
                        this.buildPath(fromX, fromY, this.posX2, this.posY2, true, 40);
                        if (GameScreen2.frameCount % 3 == 0) {
                            this.counter++;
                            entity.playAnim(3);
                            this.applyOne(ev);
                        }
                        if (this.counter == 1) {
                            if (this.phase != 77) {
                                GameScreen4.spawnEffect(126, entity.posX, entity.posY + entity.offsetY - 5, 0, 0);
                            } else {
                                GameScreen4.spawnEffect(131, entity.posX, entity.posY + entity.offsetY - 5, 0, 0);
                            }
                        }
                        if (this.counter == 3) {
                            ev.triggered = true;
                        }
                    } else {
                        // On a triggered entry one more count (counter 4) moves marker on. After
                        // the last entry tick jumps to duration - 10, so the effect ends 11 ticks
                        // later.
                        if (GameScreen2.frameCount % 3 == 0) {
                            this.counter++;
                        }
                        if (this.counter == 4) {
                            this.marker++;
                            this.counter = 0;
                            if (this.marker > this.vecObjects.size() - 1) {
                                this.tick = this.duration - 10;
                                this.pendingFire = false;
                            }
                        }
                    }
                }
                if (this.tick > this.duration) {
                    if (this.phase != 78) {
                        GameScreen4.spawnEffect(40, this.posX, this.posY, 0, this.facing);
                    }
                    this.reset();
                }
                return;
            }
            case 16:
            case 79:
            case 80:
                // A Spell of type 10 is queued when StageScreen.finishing is set.
                if (this.tick > this.duration) {
                    if (StageScreen.finishing) {
                        GameScreen4.addSpell(new Spell(10, this.owner, this.target, (short) 50, this.vecObjects, -1, -1), GameScreen4.spellList);
                    }
                    this.reset();
                    return;
                }
                break;
            case 17:
            case 81:
            case 82:
                if (this.tick > this.duration) {
                    this.reset();
                }
                if (this.tick == this.startDelay) {
                    GameScreen4.spawnEffect(47, this.target.posX, this.target.posY, 0, this.facing);
                    return;
                }
                break;
            case 18:
            case 64:
            case 65: {
                // From startDelay the dash moves toward posX2/posY2; when its 20x20 box overlaps
                // the target's box while the target's event is untriggered, the owner reappears
                // with an effect, its activeAttack is set, and the hit is applied.
                if (this.tick >= this.startDelay) {
                    this.moveToward(this.posX2, this.posY2, -1, -1);
                    MapEvent ev;
                    if (!(ev = MapEvent.findById(this.vecObjects, this.target.objectId, this.target.objectKind)).triggered
                            && MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, this.target.posX, this.target.posY, this.target.width, this.target.height)) {
                        if (this.phase == 64) {
                            GameScreen4.spawnEffect(124, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, 0);
                        }
                        if (this.owner != null) {
                            GameScreen4.spawnEffect(60, this.owner.posX, this.owner.posY + this.owner.offsetY, 0, 0);
                            this.owner.visible = true;
                            if (this.owner.activeAttack != null) {
                                this.owner.activeAttack.setState(true);
                            }
                        }
                        this.target.playAnim(3);
                        if (ev != null) {
                            this.applyOne(ev);
                        }
                    }
                }
                // The dash ends at targetX/targetY: the owner is shown, and an owner with hasTitle
                // sets GameScreen4.player to state 0.
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    if (this.owner != null) {
                        this.owner.visible = true;
                        if (this.owner.hasTitle) {
                            GameScreen4.player.setState((byte) 0);
                        }
                    }
                    GameScreen4.spawnEffect(56, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            }
            case 19:
            case 67:
                // Each bolt waits for its own delay, then steps its animation every third frame,
                // capped at the frame count. Bolt 0 moves with moveParticle and calls hitAll each
                // tick; the others step dx until within one step of endX and drift vertically: dy
                // -1 becomes -2, then -3 is clamped to -2 with done cleared, so the drift settles
                // at 2 px per tick.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s = (Sprite) this.particles.get(i);
                    s.age++;
                    if (s.age >= s.delay) {
                        if (GameScreen2.frameCount % 3 == 0) {
                            s.phase++;
                        }
                        if (s.phase >= this.sprite.frameCount) {
                            s.phase = this.sprite.frameCount;
                        }
                        if (i == 0) {
                            this.moveParticle(s.endX, -1, -1, s);
                            this.hitAll((short) 2);
                        } else {
                            if (s != null && s.age >= s.delay) {
                                if (MathUtil.abs(s.dx) > 0 && MathUtil.abs(s.x - s.endX) >= MathUtil.abs(s.dx)) {
                                    s.x += s.dx;
                                } else {
                                    s.x = s.endX;
                                    s.dx = 0;
                                }
                            }
                            if (s.done) {
                                if (s.dy < 0) {
                                    s.dy--;
                                    if (MathUtil.abs(s.dy) > 2) {
                                        s.dy = -2;
                                        s.done = false;
                                    }
                                } else if (s.dy > 0) {
                                    s.dy++;
                                    if (MathUtil.abs(s.dy) > 2) {
                                        s.dy = 2;
                                        s.done = false;
                                    }
                                }
                            }
                            s.y += s.dy;
                        }
                        // A bolt that reaches endX bursts and is removed; the effect ends when
                        // none remain or at duration 30.
                        if (s.x == s.endX) {
                            s.dy = 0;
                            GameScreen4.spawnEffect(2, s.x, s.y, 0, 0);
                            this.particles.remove(s);
                            i--;
                        }
                    }
                }
                if (this.particles.size() == 0 || this.tick >= this.duration) {
                    this.reset();
                }
                return;
            case 20:
            case 68:
            case 69:
                // A Spell of type 4 is queued when StageScreen.finishing is set.
                if (this.tick > this.startDelay) {
                    if (StageScreen.finishing) {
                        GameScreen4.addSpell(new Spell(4, this.owner, this.target, (short) 50, this.vecObjects, -1, -1), GameScreen4.spellList);
                    }
                    this.reset();
                    return;
                }
                break;
            case 21:
            case 70:
            case 72:
                // Rising spike: the step grows by 2 every tick and the last step is cut to stop
                // exactly at targetY; hitAll runs every tick while it is there.
                this.speedScale += 2;
                if (this.posY > this.targetY) {
                    this.posY -= this.speedScale;
                    if (this.posY < this.targetY) {
                        this.posY = this.targetY;
                    }
                }
                if (this.posY == this.targetY) {
                    this.hitAll((short) 2);
                }
                // Ground effects at startDelay (tick 5), a burst at duration - 5, a ±2 px shake
                // after it, then reset and a final effect after duration.
                if (this.tick == this.startDelay) {
                    GameScreen4.spawnEffect(53, this.posX + 10, this.groundY, 0, this.facing);
                    GameScreen4.spawnEffect(53, this.posX - 10, this.groundY, 0, this.facing);
                    GameScreen4.spawnEffect(65, this.posX, this.groundY, 0, this.facing);
                }
                if (this.tick == this.duration - 5) {
                    GameScreen4.spawnEffect(65, this.posX, this.posY, 0, this.facing);
                }
                if (this.tick > this.duration - 5) {
                    this.posX += this.tick % 2 == 0 ? 2 : -2;
                }
                if (this.tick > this.duration) {
                    this.reset();
                    GameScreen4.spawnEffect(30, this.posX, this.posY, 0, this.facing);
                }
                return;
            case 22:
            case 97:
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 23:
                // From startDelay, every fourth tick between the sprite's frame count and duration
                // a drop is emitted from the owner in x1000 units at angle 127. Each drop loses 1
                // speed per tick and dy is recomputed from it; a drop over a walkable tile bursts
                // and is removed, and when none remain removed is set directly.
                if (this.tick >= this.startDelay) {
                    if (this.tick % 4 == 0 && this.tick >= this.sprite.frameCount && this.tick <= this.duration) {
                        GameEntity from = this.owner;
                        Sprite s = new Sprite();
                        s.x = from.posX * 1000;
                        s.y = from.posY * 1000;
                        s.speed = 7;
                        s.dx = MathUtil.sin(127) * s.speed;
                        s.dy = MathUtil.cos(127) * s.speed;
                        s.angle = 127;
                        this.particles.add(s);
                    }
                    if (this.particles.size() != 0) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Sprite s;
                            (s = (Sprite) this.particles.get(i)).advance();
                            s.speed--;
                            s.dy = MathUtil.cos(s.angle) * s.speed;
                            if (GameScreen2.tileMap.isWalkable(s.x / 1000, s.y / 1000)) {
                                GameScreen4.spawnEffect(105, s.x / 1000, s.y / 1000, 0, this.facingFlip);
                                this.particles.removeAt(i);
                                i--;
                            }
                        }
                        if (this.particles.size() == 0) {
                            this.removed = true;
                        }
                        return;
                    }
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                // Same homing flow as phase 3, without the trail.
                if (this.tick < this.duration) {
                    this.chase(this.startDelay);
                    this.frame = this.angleForFrame(this.heading);
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    GameScreen4.spawnEffect(150, this.target.posX, this.posY, 0, this.facing);
                    this.reset();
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
                // One-shot animations end once their animation time is used up.
                if (this.tick >= this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 33:
                // From tick 1 both extra particles advance; the effect resets when the last one
                // reaches its life.
                if (this.tick >= 1) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        (s = (Sprite) this.particles.get(i)).advance();
                        if (s.age == s.life && i == this.particles.size() - 1) {
                            this.reset();
                        }
                    }
                    return;
                }
                break;
            case 34:
                // Each tick the ring is rebuilt around the particle's current arc point and the
                // particle takes its ring slot; pathIndex walks toward the arc's first point while
                // ringIndex turns backward, wrapping to the last slot. reset() empties the list,
                // so the loop stops once the arc is used up.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    (s = (Sprite) this.particles.get(i)).advance();
                    this.setCircle(10, this.arcX[s.pathIndex], this.arcY[s.pathIndex], 5, 0);
                    s.x = this.ringXs[s.ringIndex];
                    s.y = this.ringYs[s.ringIndex];
                    s.pathIndex--;
                    if (s.pathIndex < 0) {
                        s.pathIndex = 0;
                        this.reset();
                        GameScreen4.spawnEffect(150, this.target.posX, this.target.posY, 0, this.target.facingDir);
                    }
                    s.ringIndex--;
                    if (s.ringIndex < 0) {
                        s.ringIndex = this.ringXs.length - 1;
                    }
                }
                return;
            case 35:
                this.updateWait();
                return;
            case 40:
            case 41:
            case 42:
            case 43:
                // While speedScale is above 0 the particles move, their velocity scaled by
                // speedScale as it drops by 1 per tick, and marker keeps the last moving tick. At
                // 0 each shows frame (tick - marker) / 2: starting at 5 they move on ticks 0–4,
                // marker is 4, and a 4-frame sprite ends the effect at tick 12.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    if ((s = (Sprite) this.particles.get(i)).age >= this.startDelay - 2 && this.speedScale != 0) {
                        s.dx = MathUtil.cos(s.angle) * this.speedScale;
                        s.dy = -(MathUtil.sin(s.angle) * this.speedScale);
                    }
                    if (this.speedScale != 0) {
                        s.advance();
                        this.marker = this.tick;
                    } else if (this.speedScale == 0) {
                        s.frame = (this.tick - this.marker) / 2;
                        s.dx = 0;
                        s.dy = 0;
                        if (s.frame >= this.sprite.frameCount) {
                            this.reset();
                        }
                    }
                }
                this.speedScale--;
                if (this.speedScale < 0) {
                    this.speedScale = 0;
                }
                return;
            case 46:
            case 47:
                // Frame cycles every frameStep ticks. During startDelay the shot moves by
                // startDx/startDy per tick, then chase() steers until duration; it ends when the
                // list is empty and tick passes duration, spawning effect marker at the target's
                // x.
                this.frame = this.tick / this.frameStep % this.sprite.frameCount;
                if (this.tick < this.startDelay) {
                    this.posX += this.startDx;
                    this.posY += this.startDy;
                } else if (this.tick < this.duration) {
                    this.chase(this.startDelay);
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    GameScreen4.spawnEffect(this.marker, this.target.posX, this.posY, 0, this.facing);
                    this.reset();
                    return;
                }
                break;
            case 50:
            case 118:
            case 136:
            case 137:
                // Like phase 34 with one particle that moves along the arc and around its ring
                // only on even ages, with setCircle's first argument 20.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    (s = (Sprite) this.particles.get(i)).advance();
                    this.setCircle(20, this.arcX[s.pathIndex], this.arcY[s.pathIndex], 5, 0);
                    s.x = this.ringXs[s.ringIndex];
                    s.y = this.ringYs[s.ringIndex];
                    if (s.age % 2 == 0) {
                        s.pathIndex--;
                    }
                    if (s.pathIndex < 0) {
                        s.pathIndex = 0;
                        this.reset();
                        GameScreen4.spawnEffect(this.marker, this.target.posX, this.target.posY, 0, this.target.facingDir);
                    }
                    if (s.age % 2 == 0) {
                        s.ringIndex--;
                    }
                    if (s.ringIndex < 0) {
                        s.ringIndex = this.ringXs.length - 1;
                    }
                }
                return;
            case 51:
                // After startDelay each drop's dy grows by 1 per tick up to speedScale 15 as it
                // moves toward its end. A drop's first arrival sets tileMap.animTick to 20, spawns
                // three effects, hides it and counts it in marker; when all have landed the effect
                // resets.
                if (this.tick > this.startDelay) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s = (Sprite) this.particles.get(i);
                        s.dy++;
                        if (s.dy > this.speedScale) {
                            s.dy = this.speedScale;
                        }
                        s.move(s.endX, s.endY);
                        if (NpcTypes.isSpecialType(this.target.npcCode) && s.y > this.target.posY) {
                            this.target.posY = s.y;
                        }
                        if (s.x == s.endX && s.y == s.endY) {
                            if (s.visible) {
                                GameScreen2.tileMap.animTick = 20;
                                GameScreen4.spawnEffect(117, s.x - 3, s.y, 0, 0);
                                GameScreen4.spawnEffect(117, s.x + 3, s.y, 0, 0);
                                GameScreen4.spawnEffect(116, s.x, s.y, 0, 0);
                                s.visible = false;
                                this.marker++;
                            }
                            if (this.marker == this.particles.size()) {
                                this.reset();
                            }
                        }
                    }
                    return;
                }
                break;
            case 66:
                // Stage one (done): after its delay a bolt's dx moves 1 toward 0 on even frames;
                // dx 0 clears homing, and that or reaching endX turns it into a missile with life
                // 150 and velocity 50 aimed by aimMissile. Stage two chases the target; an expired
                // missile is removed and applies its hit, and when none remain damageDone is set
                // and the effect resets. duration 200 is a hard limit.
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s = (Sprite) this.particles.get(i);
                    s.age++;
                    if (s.done) {
                        if (s.age > s.delay) {
                            if (GameScreen2.frameCount % 2 == 0) {
                                if (s.dx < 0) {
                                    s.dx++;
                                } else {
                                    s.dx--;
                                }
                            }
                            if (s.dx == 0) {
                                s.homing = false;
                            }
                            this.moveParticle(s.endX, -1, -1, s);
                        }
                        if (!s.homing || s.x == s.endX) {
                            s.done = false;
                            s.life = 150;
                            s.velocity = 50;
                            aimMissile(false, i, s);
                            s.frame = this.angleForFrame(s.heading);
                        }
                    } else {
                        if (s.age < s.life) {
                            chaseMissile(0, this.target, s);
                            s.frame = this.angleForFrame(s.heading);
                        }
                        if (s.age > s.life) {
                            this.particles.remove(s);
                            i--;
                            GameScreen4.spawnEffect(2, this.target.posX, s.y, 0, this.facing);
                            this.target.playAnim(3);
                            this.applyOne(MapEvent.findById(this.vecObjects, this.target.objectId, this.target.objectKind));
                        }
                        if (this.particles.size() == 0) {
                            GameScreen4.spawnEffect(2, this.target.posX, s.y, 0, this.facing);
                            this.damageDone = true;
                            this.reset();
                        }
                    }
                    this.emitEffect(15, s.x, s.y, 4, 1, this.facing);
                }
                if (this.tick >= this.duration) {
                    this.damageDone = true;
                    this.reset();
                }
                return;
            case 87:
            case 88:
            case 93:
                if (this.tick > this.duration) {
                    // After the wait each listed character that still exists gets a hit effect,
                    // then reset() settles the damage.
                    for (int i = 0; i < this.vecObjects.size(); i++) {
                        GameEntity entity;
                        if ((entity = MapEvent.findCharacter(this.vecObjects, i)) != null) {
                            GameScreen4.spawnEffect(0, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, this.facing);
                        }
                    }
                    this.reset();
                    return;
                }
                return;
            case 95: {
                // Phase 95 reads its single particle: effect 107 every tenth tick,
                // SceneBackground.togglePause on every third tick of the last ten, and effect 108
                // with reset after duration.
                Sprite s = (Sprite) this.particles.get(0);
                if (this.tick > this.duration) {
                    GameScreen4.spawnEffect(108, s.x, s.y, 0, this.facing);
                    this.reset();
                }
                if (this.tick > this.duration - 10 && this.tick % 3 == 0) {
                    SceneBackground.togglePause();
                }
                if (this.tick % 10 == 0) {
                    GameScreen4.spawnEffect(107, s.x, s.y, 0, this.facing);
                    return;
                }
                break;
            }
            case 96:
                // Sparks are revealed gradually: only particles up to index shownCount advance
                // each tick, and drawStep counts 0–4 so shownCount grows by one every fifth tick.
                // Speed drops by 1 per tick, velocity is refreshed every fourth age, and expired
                // particles are removed with shownCount lowered to match.
                if (this.particles.size() == 0) {
                    this.reset();
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    (s = (Sprite) this.particles.get(i)).advance();
                    if (s.speed > 0) {
                        s.speed--;
                    }
                    if (s.age % 4 == 0) {
                        s.dx = MathUtil.sin(s.angle) * s.speed;
                        s.dy = MathUtil.cos(s.angle) * s.speed;
                    }
                    if (s.age > s.life) {
                        this.particles.removeAt(i);
                        i--;
                        this.shownCount--;
                    }
                    if (i >= this.shownCount) {
                        if (this.drawStep == 4) {
                            this.drawStep = 0;
                            this.shownCount++;
                            return;
                        }
                        this.drawStep++;
                        return;
                    }
                }
                return;
            case 100:
                // Lob flight: vertical speed gains gravity before each move and x moves in x1000
                // units. At tick == duration the position snaps to the target and a landing effect
                // plays. A trail particle is added each tick before that and lasts 8 ticks; the
                // effect resets once the trail is empty after landing.
                this.arcVelY += this.gravity;
                this.posX2 += this.arcVelX;
                this.posY2 += this.arcVelY;
                if (this.tick == this.duration) {
                    this.posX2 = this.targetX * 1000;
                    this.posY2 = this.targetY;
                    GameScreen4.spawnEffect(29, this.targetX, this.targetY + 10, 0, this.facing);
                }
                if (this.tick < this.duration) {
                    for (int i = 0; i < 1; i++) {
                        Sprite s = new Sprite();
                        s.x = this.posX2 / 1000;
                        s.y = this.posY2;
                        if (MathUtil.randomBelow(3) == 0) {
                            s.sprite = this.spriteB;
                        } else {
                            s.sprite = this.spriteC;
                        }
                        this.particles.add(s);
                    }
                } else if (this.particles.size() == 0) {
                    this.reset();
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s = (Sprite) this.particles.get(i);
                    s.age++;
                    if (s.age >= 8) {
                        this.particles.remove(s);
                        i--;
                    }
                }
                return;
            case 101:
            case 102:
            case 103:
            case 104:
                if (this.tick < this.duration) {
                    this.chase(this.startDelay);
                    this.frame = 0;
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    GameScreen4.spawnEffect(150, this.target.posX, this.posY, 0, this.facing);
                    this.reset();
                    return;
                }
                break;
            case 105:
            case 106:
                if (this.tick >= this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    // A particle starts once tick passes its delay and is removed after its life;
                    // removing the last one resets the effect.
                    if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.delay) {
                        s.advance();
                        if (s.age > s.life) {
                            this.particles.remove(s);
                            if (this.particles.size() == 0) {
                                this.reset();
                            }
                        }
                    }
                }
                return;
            case 111:
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    // A slash starts once tick passes its phase (0, 4 or 8). When one expires: if
                    // it was the last, the effect resets with an impact; otherwise the target
                    // takes another hit (a third of the damage with hitParts 3) plus
                    // applyToTargets.
                    if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.phase) {
                        s.advance();
                        if (s.age > s.life) {
                            this.particles.remove(s);
                            if (this.particles.size() == 0) {
                                this.reset();
                                GameScreen4.spawnEffect(150, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.facingDir);
                            } else {
                                this.applyOne(MapEvent.findById(this.vecObjects, this.target.objectId, this.target.objectKind));
                                this.applyToTargets();
                                GameScreen4.spawnEffect(150, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.facingDir);
                            }
                        }
                    }
                }
                return;
            case 112:
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.phase) {
                        // Segment 0 leads: moving toward positive x it stops once its far edge
                        // passes 20 px beyond the map width, and moving faster than 10 px toward
                        // negative x it stops past x 0; either sets pendingFire, which freezes all
                        // segments. The lead hits on every age where age % 4 == 3, and any started
                        // segment outliving its 16 ages resets the effect.
                        if (i == 0) {
                            if (s.dx > 0) {
                                if (s.x + this.sprite.width > GameScreen2.tileMap.pixelX + 20) {
                                    s.dx = 0;
                                    this.pendingFire = true;
                                }
                            } else if (s.dx < -10 && s.x < 0) {
                                this.pendingFire = true;
                            }
                        }
                        if (this.pendingFire) {
                            s.dx = 0;
                        }
                        s.advance();
                        if (s.age > s.life) {
                            this.reset();
                        } else if (i == 0 && s.age % 4 == 3) {
                            this.applyOne(MapEvent.findById(this.vecObjects, this.target.objectId, this.target.objectKind));
                            this.applyToTargets();
                            GameScreen4.spawnEffect(0, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.facingDir);
                        }
                    }
                }
                return;
            case 115:
                this.moveToward(this.targetX, this.targetY, this.startDelay, this.impactEffect);
                return;
            case 116:
                // Wind-up: during startDelay the shot moves by startDx/startDy and frames 0, 1, 2
                // show for ticks 0–4, 5–8 and 9–14 with frameStep 4; then it chases with frame 3.
                if (this.tick < this.startDelay) {
                    this.posX += this.startDx;
                    this.posY += this.startDy;
                    if (this.tick > this.frameStep << 1) {
                        this.frame = 2;
                    } else if (this.tick > this.frameStep) {
                        this.frame = 1;
                    } else {
                        this.frame = 0;
                    }
                } else if (this.tick < this.duration) {
                    this.chase(this.startDelay);
                    this.frame = 3;
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 119:
                this.updateMonster();
                return;
            case 120:
                this.updateSpread();
                return;
            case 121:
                this.updateFlyers();
                return;
            case 122:
                this.updatePair();
                return;
            case 123:
                this.updateWall();
                return;
            case 124:
                this.finishOnTime();
                return;
            case 125:
                this.updateDelayed();
                return;
            case 126:
                // Charge stage: until startDelay - 2, effect 122 is spawned at the shot every
                // third frame. Afterwards the shot animates and chases, ending with effect marker
                // at the target.
                if (this.tick < this.startDelay - 2) {
                    if (GameScreen2.frameCount % 3 == 0) {
                        GameScreen4.spawnEffect(122, this.posX, this.posY, 1, 0);
                        break;
                    }
                } else {
                    this.frame = this.tick / this.frameStep % this.sprite.frameCount;
                    if (this.tick < this.duration) {
                        this.chase(this.startDelay);
                    }
                    if (this.particles.size() == 0 && this.tick > this.duration) {
                        GameScreen4.spawnEffect(this.marker, this.target.posX, this.posY, 0, this.facing);
                        this.reset();
                    }
                }
                return;
            case 127:
                this.updateRain();
                return;
            case 128:
                this.updateBounce();
                return;
            case 129:
                this.updateDrops();
                return;
            case 130:
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 131:
                // Bobbing: the end particles alternate dy -1 and 0, the middle one -2 and -1, and
                // particles 1 and 3 keep their (±1, -1) step from set-up.
                if (this.tick > this.duration) {
                    this.reset();
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Sprite s;
                    if ((s = (Sprite) this.particles.get(i)) != null) {
                        if (i == 0 || i == 4) {
                            if (s.age % 2 == 0) {
                                s.dy = -1;
                            } else {
                                s.dy = 0;
                            }
                        }
                        if (i == 2) {
                            if (s.age % 2 == 0) {
                                s.dy = -2;
                            } else {
                                s.dy = -1;
                            }
                        }
                        s.advance();
                    }
                }
                return;
            case 132:
                if (this.tick > this.duration) {
                    this.reset();
                }
                return;
            case 133:
                this.updateSlam();
                break;
            case 134:
                // Phase 134 ends with an effect at the target's mid-height.
                if (this.tick > this.duration) {
                    this.reset();
                    GameScreen4.spawnEffect(86, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, this.facing);
                }
                return;
            case 135:
                this.updateSparks();
                return;
            case 138:
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 139:
                this.updateWaves();
                return;
            case 140:
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            case 1001: {
                // Like the phase 18 dash, but with an owner present the effect resets on first
                // contact, and effect 79 marks the owner's return.
                if (this.tick >= this.startDelay) {
                    this.moveToward(this.posX2, this.posY2, -1, -1);
                    MapEvent ev;
                    if (!(ev = MapEvent.findById(this.vecObjects, this.target.objectId, this.target.objectKind)).triggered
                            && MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, this.target.posX, this.target.posY, this.target.width, this.target.height)) {
                        if (this.owner != null) {
                            GameScreen4.spawnEffect(79, this.owner.posX, this.owner.posY + this.owner.offsetY, 0, 0);
                            this.owner.visible = true;
                            if (this.owner.activeAttack != null) {
                                this.owner.activeAttack.setState(true);
                            }
                            this.reset();
                        }
                        this.target.playAnim(3);
                        if (ev != null) {
                            this.applyOne(ev);
                        }
                    }
                }
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    if (this.owner != null) {
                        this.owner.visible = true;
                        if (this.owner.hasTitle) {
                            GameScreen4.player.setState((byte) 0);
                        }
                    }
                    GameScreen4.spawnEffect(56, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            }
            case 1002:
                if (this.tick > this.duration) {
                    this.reset();
                    return;
                }
                break;
            // Same as phases 12/89/90 without the follow-up Spell.
            case 1003:
                if (this.tick >= this.duration) {
                    GameScreen4.spawnEffect(31, this.posX, this.posY, 0, this.facing);
                    this.reset();
                }
                if (this.tick == 1) {
                    GameScreen4.spawnEffect(31, this.posX, this.posY, 0, this.facing);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders the current state and does nothing once removed or before the first advance() (tick
     * -1). As in advance(), a missing target limits drawing to the dud projectiles and the
     * self-updating phases.
     */
    public final void drawOverlay(ScaledGraphics g) {
        if (!this.removed && this.tick != -1) {
            if (this.target == null) {
                switch (this.phase) {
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
                        this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                        return;
                    case 35:
                    case 124:
                        return;
                    case 119:
                        this.drawMonster(g);
                        return;
                    case 120:
                        this.drawSpread(g);
                        return;
                    case 121:
                        this.drawFlyers(g);
                        return;
                    case 122:
                        this.drawPair(g);
                        return;
                    case 123:
                        this.drawWall(g);
                        return;
                    case 125:
                        this.drawDelayed(g);
                        return;
                    case 127:
                        this.drawRain(g);
                        return;
                    case 128:
                        this.drawBounce(g);
                        return;
                    case 129:
                        this.drawDrops(g);
                        return;
                    case 133:
                        this.drawSlam(g);
                        return;
                    case 135:
                        this.drawSparks(g);
                        break;
                    case 139:
                        this.drawWaves(g);
                        return;
                    default:
                        break;
                }
                return;
            }
            switch (this.phase) {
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
                    this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                    return;
                case 4:
                    // Nothing shows during startDelay. The main item (icon plus body sprite at
                    // fixed offsets) shows until pendingFire marks its return; in flyPhase 1 each
                    // copy is drawn with the orientation values advance() stored on it.
                    if (this.tick >= this.startDelay) {
                        if (!this.pendingFire && this.itemId != -1) {
                            ItemIcons.draw(g, this.itemId, this.posX + this.itemOffX, this.posY + this.itemOffY, this.facing, 0);
                            this.spriteB.drawFrameAt(this.frame, this.posX + this.bodyOffX, this.posY + this.bodyOffY, this.bodyDir, g);
                        }
                        if (this.flyPhase == 1) {
                            for (int i = 0; i < this.particles.size(); i++) {
                                Sprite s = (Sprite) this.particles.get(i);
                                if (this.itemId != -1) {
                                    ItemIcons.draw(g, this.itemId, s.x + s.offX, s.y + s.offY, s.itemDir, 0);
                                    this.spriteB.drawFrameAt(s.frame, s.x + this.bodyOffX, s.y + this.bodyOffY, s.ringIndex, g);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    break;
                case 5:
                    // From tick 4 the trail sprites in spriteList are drawn, each animating at
                    // half speed by its own age.
                    if (this.tick >= 4) {
                        if (this.spriteB != null) {
                            for (int i = 0; i < this.spriteList.size(); i++) {
                                Sprite s = (Sprite) this.spriteList.get(i);
                                this.spriteB.drawFrame(s.age / 2 % this.spriteB.frameCount, s.x, s.y, 0, 3, g);
                            }
                        }
                        this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                        return;
                    }
                    break;
                case 6:
                    this.drawPath(g, -2560, -1);
                    return;
                case 11:
                case 85:
                case 86:
                    // Each sweep particle is drawn under the same stagger rule advance() uses,
                    // until it reaches its life.
                    if (this.sprite != null) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Sprite s = (Sprite) this.particles.get(i);
                            if (i > 0) {
                                Sprite previous;
                                if ((previous = (Sprite) this.particles.get(i - 1)).age > 2 && s.age < s.life) {
                                    this.sprite.drawFrame(s.age / 2 % this.sprite.frameCount, s.x, s.y, this.facing, 3, g);
                                }
                            } else if (s.age < s.life) {
                                this.sprite.drawFrame(s.age / 2 % this.sprite.frameCount, s.x, s.y, this.facing, 3, g);
                            }
                        }
                        return;
                    }
                    return;
                case 13:
                case 91:
                case 92:
                    // Blinks (frame 1 on even frames) until 2 ticks before startDelay, shows frame
                    // 0 through the fall and for 40 ticks after landing, then blinks again until
                    // the end.
                    if (this.tick < this.startDelay - 2) {
                        if (GameScreen2.frameCount % 2 == 0) {
                            this.sprite.drawFrameNoOffset(1, this.posX, this.posY, 0, 33, g);
                            return;
                        }
                        break;
                    }
                    if (this.tick - this.marker < 40) {
                        this.sprite.drawFrameNoOffset(0, this.posX, this.posY, 0, 33, g);
                        return;
                    }
                    if (GameScreen2.frameCount % 2 == 0) {
                        this.sprite.drawFrameNoOffset(1, this.posX, this.posY, 0, 33, g);
                        return;
                    }
                    break;
                case 14:
                case 75:
                case 76: {
                    Sprite s;
                    // Each missile is drawn three times, at (x-5, y+3), (x, y) and (x-5, y-3).
                    // frameTable and dirTable map the heading frame to a row and a direction, with
                    // frameCount / 3 frames per row; sprites with more than 3 frames alternate an
                    // extra offset of 0 and 3 by age. The loop stops at the first missile without
                    // a sprite.
                    for (int i = 0; i < this.particles.size() && (s = (Sprite) this.particles.get(i)).sprite != null; i++) {
                        if (s.age < s.life) {
                            int perDir = s.sprite.frameCount / 3;
                            int sub;
                            if (s.sprite.frameCount > 3) {
                                sub = s.age % 2 == 0 ? 0 : 3;
                            } else {
                                sub = s.age % perDir;
                            }
                            for (int k = 0; k < 3; k++) {
                                s.sprite.drawFrame(perDir * this.frameTable[s.frame] + sub, s.x + (k % 2 == 0 ? -5 : 0),
                                        s.y + (k % 2 == 0 ? k == 0 ? 3 : -3 : 0), this.dirTable[s.frame], 3, g);
                            }
                        }
                    }
                    return;
                }
                case 15:
                case 77:
                case 78: {
                    int color = -2560;
                    if (this.phase == 77) {
                        color = -296096;
                    }
                    // From startDelay the emitter animates at half speed and the beam path is
                    // drawn in the chosen color.
                    if (this.tick >= this.startDelay) {
                        if (this.sprite != null) {
                            this.sprite.drawFrame(this.tick / 2 % this.sprite.frameCount, this.posX, this.posY, 5, 3, g);
                        }
                        this.drawPath(g, color, -1);
                    }
                    return;
                }
                case 17:
                case 81:
                case 82:
                    if (this.tick >= this.startDelay) {
                        // Orbit centred on the target's foot point (posY + offsetY), from
                        // startDelay on.
                        this.drawOrbit(g, this.sprite, this.target.posX, this.target.posY + this.target.offsetY, this.spriteB);
                        return;
                    }
                    break;
                case 18:
                case 64:
                case 65:
                    this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                    return;
                case 19:
                case 67:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)).visible && s.age >= s.delay) {
                            this.sprite.drawFrame(s.phase, s.x, s.y, s.direction, 3, g);
                        }
                    }
                    return;
                case 21:
                case 70:
                case 72:
                    // Clips drawing to the area above groundY so the rising spike stays hidden
                    // below the ground line; frame 0 is solid, frame 1 blinks in the first 5 ticks
                    // and alternates with frame 0 in the last 5.
                    g.setClipRect(GameScreen3.camera.x, GameScreen3.camera.y, GameCanvas.screenWidth, this.groundY - GameScreen3.camera.y);
                    if (this.tick >= this.duration - 5) {
                        this.sprite.drawFrameNoOffset(GameScreen2.frameCount % 2 == 0 ? 1 : 0, this.posX, this.posY, 0, 33, g);
                    } else if (this.tick > 5) {
                        this.sprite.drawFrameNoOffset(0, this.posX, this.posY, 0, 33, g);
                    } else if (GameScreen2.frameCount % 2 == 0) {
                        this.sprite.drawFrameNoOffset(1, this.posX, this.posY, 0, 33, g);
                    }
                    GameScreen2.drawCursor(g);
                    return;
                case 23: {
                    // The owner's casting animation runs until duration; drops are drawn at their
                    // x1000 positions divided by 1000.
                    if (this.sprite != null && this.tick <= this.duration) {
                        this.sprite.drawFrame(this.tick % this.sprite.frameCount, this.owner.posX, this.owner.posY + this.owner.offsetY, this.facing, 33, g);
                    }
                    FrameSprite drop = this.spriteB;
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s = (Sprite) this.particles.get(i);
                        drop.drawFrame(s.age % drop.frameCount, s.x / 1000, s.y / 1000, 0, 33, g);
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
                    this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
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
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facingFlip, 33, g);
                        return;
                    }
                    break;
                case 33:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facingFlip, 33, g);
                        for (int i = 0; i < this.particles.size(); i++) {
                            Sprite s;
                            if ((s = (Sprite) this.particles.get(i)).age < s.life) {
                                this.sprite.drawFrame(s.age / this.frameStep % this.sprite.frameCount, s.x, s.y, this.facingFlip, 33, g);
                            }
                        }
                        return;
                    }
                    break;
                case 34:
                case 50:
                case 118:
                case 136:
                case 137:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)).age < s.life) {
                            this.sprite.drawFrame(s.age / 2 % this.sprite.frameCount, s.x, s.y, this.facing, 33, g);
                        }
                    }
                    return;
                case 35:
                    return;
                case 40:
                case 41:
                case 42:
                case 43:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s = (Sprite) this.particles.get(i);
                        if (this.sprite != null) {
                            // Frame 0 while the particles move, the burst frame from advance()
                            // once speedScale reaches 0.
                            if (this.speedScale > 0) {
                                this.sprite.drawFrame(0, s.x / 1000, s.y / 1000, 0, 3, g);
                            } else {
                                this.sprite.drawFrame(s.frame, s.x / 1000, s.y / 1000, 0, 3, g);
                            }
                        }
                    }
                    return;
                case 46:
                case 47:
                case 115:
                case 116:
                    this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                    return;
                case 51:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        // Drops blink on odd frames until 2 ticks before startDelay, then stay
                        // visible until they land.
                        if ((s = (Sprite) this.particles.get(i)).visible && (this.tick >= this.startDelay - 2 || GameScreen2.frameCount % 2 == 0)) {
                            this.sprite.drawFrameNoOffset(0, s.x, s.y, 0, 33, g);
                        }
                    }
                    return;
                case 66:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)).visible && s.age > s.delay) {
                            this.drawSprite(g, this.sprite, s.frame, s.x, s.y, 3, false);
                        }
                    }
                    return;
                case 95:
                    return;
                case 96: {
                    FrameSprite spark = this.sprite;
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s = (Sprite) this.particles.get(i);
                        // Frame advances every 6 ages; only particles up to index shownCount are
                        // drawn.
                        spark.drawFrame(s.age / 6, s.x / 1000, s.y / 1000, 0, 33, g);
                        if (i >= this.shownCount) {
                            break;
                        }
                    }
                    return;
                }
                case 97:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.tick / 2, this.posX, this.posY, this.facingFlip, 33, g);
                        return;
                    }
                    break;
                case 100:
                    // The lobbed shot shows until it lands; posX2 is in x1000 units and posY2 in
                    // pixels.
                    if (this.tick <= this.duration) {
                        this.sprite.drawFrameNoOffset(1, this.posX2 / 1000, this.posY2, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        (s = (Sprite) this.particles.get(i)).sprite.drawFrameNoOffset(s.age / 2, s.x, s.y, this.facing, 3, g);
                    }
                    return;
                case 105:
                case 106:
                    if (this.tick <= this.duration) {
                        // Drawn twice: at the position and mirrored (direction 2) one sprite width
                        // further along x.
                        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
                        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX + this.sprite.width, this.posY, 2, 33, g);
                        return;
                    }
                    break;
                case 107:
                case 108:
                case 109:
                case 110:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.delay && s.age < s.life) {
                            this.sprite.drawFrame(s.age / this.frameStep % this.sprite.frameCount, s.x, s.y, 0, 33, g);
                        }
                    }
                    return;
                case 111:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.phase && s.age < s.life) {
                            s.sprite.drawFrame(s.age / this.frameStep % s.sprite.frameCount, s.x, s.y, s.direction, 33, g);
                        }
                    }
                    return;
                case 112: {
                    // First 6 ticks: the base plays its start frames. After that it alternates
                    // frames 1 and 2 every 3 ticks, the head sits 17 px out in the facing
                    // direction, and segments are clipped to the strip between the start and the
                    // map edge (posX2 wide), from 30 px above to 20 px below posY.
                    if (this.tick < 6) {
                        this.spriteB.drawFrame(this.tick / this.frameStep % this.spriteB.frameCount, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                    this.spriteB.drawFrame(this.tick % 6 > 2 ? 2 : 1, this.posX, this.posY, this.facing, 33, g);
                    int headX = this.facing == 2 ? this.posX + 17 : this.posX - 17;
                    this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, headX, this.posY, this.facing, 33, g);
                    if (this.facing == 2) {
                        g.setClipRect(this.posX, this.posY - 30, this.posX2, 50);
                    } else {
                        g.setClipRect(0, this.posY - 30, this.posX2, 50);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)) != null && this.tick > s.phase && s.age < s.life) {
                            s.sprite.drawFrame(this.tick / this.frameStep % s.sprite.frameCount, s.x, s.y, this.facing, 33, g);
                        }
                    }
                    return;
                }
                case 119:
                    this.drawMonster(g);
                    return;
                case 120:
                    this.drawSpread(g);
                    return;
                case 121:
                    this.drawFlyers(g);
                    return;
                case 122:
                    this.drawPair(g);
                    return;
                case 123:
                    this.drawWall(g);
                    return;
                case 124:
                    return;
                case 125:
                    this.drawDelayed(g);
                    return;
                case 126:
                    if (this.tick < this.startDelay - 2) {
                        this.spriteB.drawFrame(this.tick / this.frameStep % this.spriteB.frameCount, this.posX, this.posY, this.facing, 3, g);
                        break;
                    }
                    this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                    return;
                case 127:
                    this.drawRain(g);
                    return;
                case 128:
                    this.drawBounce(g);
                    return;
                case 129:
                    this.drawDrops(g);
                    return;
                case 131:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Sprite s;
                        if ((s = (Sprite) this.particles.get(i)) != null) {
                            s.sprite.drawFrameNoOffset(s.frame, s.x, s.y, s.direction, 0, g);
                        }
                    }
                    return;
                case 133:
                    this.drawSlam(g);
                    return;
                case 134:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.dirSign, 33, g);
                    }
                    return;
                case 135:
                    this.drawSparks(g);
                    break;
                case 139:
                    this.drawWaves(g);
                    return;
                case 1001:
                    // Blinks every other frame during the dash.
                    if (GameScreen2.frameCount % 2 == 0) {
                        this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                    }
                    return;
                default:
                    break;
            }
            return;
        }
    }

    /**
     * Ends the effect. With delayed set it only restarts: tick 0 and delayed cleared, and the
     * update of those phases later calls reset() again. Otherwise it clears both particle lists,
     * settles the damage still owed unless noTarget or damageDone is set, plays hit animations,
     * and marks the effect removed with tick -1.
     */
    public final void reset() {
        if (!this.delayed) {
            if (this.particles.size() > 0) {
                this.particles.clear();
            }
            if (this.spriteList.size() > 0) {
                this.spriteList.clear();
            }
            if (!this.noTarget) {
                // damageDone true means the damage is already settled, either at construction
                // (currentTurn equals myTurn for the player) or by a phase that applied every hit
                // itself.
                if (!this.damageDone) {
                    ItemList list = this.vecObjects;
                    if (list != null && list.size() != 0) {
                        // Multi-target phases settle every listed event; the rest settle only the
                        // target's own event.
                        if (isMultiTarget(this.phase)) {
                            for (int i = 0; i < list.size(); i++) {
                                this.applyDamage((MapEvent) list.get(i));
                            }
                        } else if (this.target != null) {
                            this.applyDamage(MapEvent.findById(list, this.target.objectId, this.target.objectKind));
                        }
                        if (this.damageDone) {
                            this.damageDone = false;
                        }
                    }
                }
                // Runs whenever the effect had targets, even when damageDone skipped the damage
                // above.
                this.applyToTargets();
            }
            // From here drawOverlay draws nothing.
            this.removed = true;
            this.tick = -1;
            int spellId = -1;
            switch (this.phase) {
                case 78:
                    spellId = 404;
                    break;
                default:
                    break;
            }
            if (spellId != -1) {
                // For phase 78, matching spells on each hit character are flagged. List indices
                // that no longer resolve to a character are skipped.
                for (int i = 0; i < this.vecObjects.size(); i++) {
                    GameEntity entity = MapEvent.findCharacter(this.vecObjects, i);
                    if (entity == null) {
                        continue;
                    }
                    for (int j = 0; j < entity.effectList.size(); j++) {
                        Spell spell = (Spell) entity.effectList.get(j);
                        if (spellId == spell.spellId) {
                            spell.active8 = true;
                        }
                    }
                }
            }
            // The dash phases 18, 64 and 65 show the owner again if it is still hidden.
            if ((this.phase == 18 || this.phase == 65 || this.phase == 64) && this.owner != null && !this.owner.visible) {
                this.owner.visible = true;
                return;
            }
        } else {
            this.tick = 0;
            this.delayed = false;
        }
    }

    /**
     * Kills the event's entity if it is still alive: at once when the event is marked killed,
     * otherwise when hp is 0 or less, actionState is not 4 and hasTarget is set. Null events and
     * missing or already dead entities are ignored.
     */
    public static void checkDeath(MapEvent ev) {
        GameEntity entity;
        if (ev != null && (entity = GameEntity.findEntity(ev.id, ev.kind)) != null && !entity.isDeadState) {
            if (ev.killed) {
                entity.die();
                return;
            }
            if (entity.hp <= 0 && entity.actionState != 4 && entity.hasTarget) {
                entity.die();
            }
        }
    }

    /**
     * Multi-target phases play the hit animation and call onEvent with hitParts for every
     * untriggered listed entity that still exists; other phases only play the animation on the
     * target.
     */
    private void applyToTargets() {
        if (isMultiTarget(this.phase)) {
            for (int i = 0; i < this.vecObjects.size(); i++) {
                MapEvent ev;
                GameEntity entity;
                if (!(ev = (MapEvent) this.vecObjects.get(i)).triggered && (entity = GameEntity.findEntity(ev.id, ev.kind)) != null) {
                    entity.playAnim(3);
                    ev.onEvent(this.hitParts);
                }
            }
            return;
        }
        if (this.target != null) {
            this.target.playAnim(3);
        }
    }

    /**
     * Applies the event's damage, then passes the hit count hitParts to the event through onEvent.
     */
    private void applyOne(MapEvent ev) {
        this.applyDamage(ev);
        ev.onEvent(this.hitParts);
    }

    /**
     * Applies one event's damage to its entity. Null or triggered events and missing, falling or
     * invincible entities are skipped entirely. With dealsDamage cleared hp stays as it is, but
     * the hit notice, effects, number and death check still run.
     */
    private void applyDamage(MapEvent ev) {
        if (ev == null) {
            return;
        }
        if (ev.triggered) {
            return;
        }
        GameEntity entity;
        if ((entity = GameEntity.findEntity(ev.id, ev.kind)) != null && !entity.isFalling && !entity.isInvincible) {
            if (this.dealsDamage) {
                // On the last turn, an owner with a title rolls fresh damage (10–20). It is
                // subtracted from the event entity's own hp.
                if (this.owner != null && this.owner.hasTitle && GameScreen2.currentTurn == GameScreen2.lastTurn) {
                    ev.damage = MathUtil.randRange(10, 20);
                    ev.hpAfter = entity.hp - ev.damage;
                }
                // hp changes only for positive damage and only while hpAfter is below current hp:
                // a single-part hit sets hp to hpAfter once, a multi-part hit subtracts one part
                // per call, e.g. damage 30 in 3 parts from 100 goes 90, 80, 70. Integer division
                // makes damage 10 in 3 parts remove 3 per hit.
                if (ev.damage > 0) {
                    if (ev.hpAfter < entity.hp) {
                        if (this.hitParts > 1) {
                            entity.setHp((byte) 0, entity.hp - ev.damage / this.hitParts);
                        } else {
                            entity.setHp((byte) 0, ev.hpAfter);
                        }
                    }
                    entity.updateHealthBar();
                }
            }
            if (ev.damage > 0) {
                entity.notifyHit((byte) 1, this.owner);
            }
            // showHitEffects may set ev.damage to 0 (ids 25 and 26 show the value themselves),
            // which stops the floating number below.
            showHitEffects(ev, entity, this.owner);
            // floating damage number
            if (ev.damage > 0) {
                int color = 1;
                if (entity.hasTitle) {
                    color = 5;
                }
                String text = new StringBuffer().append(ev.damage).toString();
                // With several parts the number shows one part, e.g. 30 over 3 shows 10.
                if (this.hitParts > 1) {
                    text = new StringBuffer().append(ev.damage / this.hitParts).toString();
                }
                if (ev.damage != 0) {
                    GameScreen4.showFloatText(text, entity.posX, entity.posY + entity.offsetY - entity.height, (byte) color);
                }
            }
            checkDeath(ev);
            return;
        }
    }

    /**
     * Plays the extra effects listed on an event, once per event (effectsShown). Each id takes the
     * next offset from aimOffsets, starting at the first row on every call, so three ids land at
     * (-10,-15), (10,-5) and (-10,-5) from the entity's top. effectsShown is set inside the loop,
     * so an event with no ids stays unmarked.
     */
    public static void showHitEffects(MapEvent ev, GameEntity entity, GameEntity shooter) {
        if (ev != null && entity != null) {
            if (ev.effectsShown) {
                return;
            }
            aimIndex = 0;
            for (int i = 0; i < ev.effectIds.length; i++) {
                int effectX = entity.posX + aimOffsets[aimIndex][0];
                int effectY = entity.posY + entity.offsetY - entity.height + aimOffsets[aimIndex][1];
                // Wraps after the fifth row, so a sixth id reuses the first offset.
                if (++aimIndex > aimOffsets.length - 1) {
                    aimIndex = 0;
                }
                switch (ev.effectIds[i]) {
                    case -1:
                        // Id -1 queues the spell stored at the same index, if there is one.
                        if (ev.effectSpells[i] != null) {
                            GameScreen4.addSpell(ev.effectSpells[i], GameScreen4.spellList);
                        }
                        break;
                    case 24:
                        GameScreen4.spawnEffect(110, effectX, effectY, 0, 0);
                        break;
                    case 25: {
                        int shooterDir = 0;
                        if (shooter != null) {
                            shooterDir = shooter.facingDir;
                        }
                        short effect = 66;
                        if (entity.objectKind == 1) {
                            // Entities of objectKind 1 use a sprite id derived from their questId.
                            effect = ItemUtil.spriteIdFor(entity.questId);
                        }
                        GameScreen4.spawnEffect(effect, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, shooterDir);
                        GameScreen4.spawnValueEffect(109, ev.damage, effectX, effectY, 0, 0);
                        // The value effect shows the damage, which is then cleared so the later
                        // floating number and checks in applyDamage see 0.
                        ev.damage = 0;
                        break;
                    }
                    case 26:
                        GameScreen4.spawnValueEffect(112, ev.damage, effectX, effectY, 0, 0);
                        ev.damage = 0;
                        break;
                    case 27:
                        GameScreen4.spawnEffect(114, entity.posX, entity.posY + entity.offsetY, 0, 0);
                        GameScreen4.spawnEffect(111, effectX, effectY, 0, 0);
                        break;
                    default:
                        break;
                }
                ev.effectsShown = true;
            }
            return;
        }
    }

    /**
     * Settles a list of events without changing hp: entries whose entity is gone are removed from
     * the caller's list (i-- keeps the index on the next entry), health bars are refreshed where
     * hpAfter is below hp, and with showNumbers the hit effects and a floating number are shown.
     */
    public static void applyToList(ItemList list, GameEntity shooter, boolean showNumbers) {
        for (int i = 0; i < list.size(); i++) {
            MapEvent ev;
            if ((ev = (MapEvent) list.get(i)) != null) {
                GameEntity entity;
                if ((entity = GameEntity.findEntity(ev.id, ev.kind)) == null) {
                    list.remove(ev);
                    i--;
                } else {
                    if (ev.hpAfter < entity.hp) {
                        entity.updateHealthBar();
                    }
                    if (showNumbers) {
                        showHitEffects(ev, entity, shooter);
                        int color = 1;
                        if (entity.hasTitle) {
                            color = 5;
                        }
                        String text = new StringBuffer().append(ev.damage).toString();
                        // The number shows for hits by or on the player, or for any hit when
                        // lowMemory is off, and never for 0 damage.
                        if ((shooter == GameScreen4.player || entity == GameScreen4.player || !GameMidlet.lowMemory) && ev.damage != 0) {
                            GameScreen4.showFloatText(text, entity.posX, entity.posY + entity.offsetY - entity.height, (byte) color);
                        }
                    }
                }
            }
        }
    }

    /**
     * Phases that run their own init, update and draw helpers; the constructor's off-screen drop
     * skips them, and advance() drives them even without a target.
     */
    public static boolean isSelfUpdating(int type) {
        return type == 35 || type == 119 || type == 120 || type == 121
                || type == 125 || type == 123 || type == 122
                || type == 127 || type == 128 || type == 129 || type == 133
                || type == 135 || type == 139
                || type == 138;
    }

    /**
     * True for 119, 127, 128 and 135, the four phases whose set-up sets delayed.
     */
    public static boolean isRooted(int type) {
        return type == 119 || type == 127 || type == 128 || type == 135;
    }

    /**
     * True for the 18 codes listed.
     */
    public static boolean isLinear(int type) {
        return type == 24 || type == 34 || type == 25 || type == 26
                || type == 51 || type == 45 || type == 102 || type == 103
                || type == 94 || type == 27 || type == 115 || type == 116
                || type == 47 || type == 118 || type == 131
                || type == 136 || type == 137 || type == 139;
    }

    /**
     * Phases that settle every listed event; reset() and applyToTargets() read this to choose
     * between all entries and the target alone.
     */
    public static boolean isMultiTarget(int type) {
        return type == 4 || type == 11 || type == 7 || type == 8 || type == 15 || type == 18
                || type == 13 || type == 54 || type == 55 || type == 57 || type == 56 || type == 65 || type == 64 || type == 19
                || type == 67 || type == 21 || type == 70 || type == 72 || type == 14 || type == 75 || type == 76
                || type == 77 || type == 78 || type == 79 || type == 80 || type == 85 || type == 86 || type == 93 || type == 87 || type == 88
                || type == 91 || type == 92;
    }

    /**
     * Twelve codes; getGroundOffset gives -10 for exactly these.
     */
    public static boolean isMelee(int type) {
        return type == 0 || type == 2 || type == 11 || type == 62 || type == 63 || type == 83 || type == 84 || type == 85 || type == 86 || type == 93 || type == 87 || type == 88;
    }

    /**
     * -10 for the twelve codes of isMelee and 0 for every other code; the branch for 17, 81 and 82
     * also leaves 0.
     */
    public static int getGroundOffset(int type) {
        int offset = 0;
        if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86 && type != 93 && type != 87 && type != 88) {
            if (type == 17 || type == 81 || type == 82) {
                offset = 0;
            }
        } else {
            offset = -10;
        }
        return offset;
    }

    /**
     * Hits every listed event with positive damage that is not triggered and whose entity exists;
     * effect -1 applies the hit without spawning a visual. Several phases call this every tick.
     */
    private void hitAll(short effect) {
        if (this.vecObjects == null) {
            return;
        }
        for (int i = 0; i < this.vecObjects.size(); i++) {
            MapEvent ev;
            GameEntity entity;
            if ((ev = (MapEvent) this.vecObjects.get(i)).damage > 0 && !ev.triggered && (entity = GameEntity.findEntity(ev.id, ev.kind)) != null) {
                if (effect != -1) {
                    GameScreen4.spawnEffect(effect, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, 0);
                }
                this.applyOne(ev);
            }
        }
    }

    /**
     * Lifts each listed entity that is not already move-blocked by 25–35 px, storing the negative
     * amount in stateTicker, and blocks it so a second call does not lift it again.
     */
    private void shakeTargets(short effect) {
        if (this.vecObjects == null) {
            return;
        }
        for (int i = 0; i < this.vecObjects.size(); i++) {
            MapEvent ev;
            GameEntity entity;
            if ((entity = GameEntity.findEntity((ev = (MapEvent) this.vecObjects.get(i)).id, ev.kind)) != null && !entity.isMoveBlocked) {
                entity.stateTicker = -MathUtil.randRange(25, 35);
                entity.posY += entity.stateTicker;
                entity.isMoveBlocked = true;
            }
        }
    }

    /**
     * Phase 35 set-up: stores both ends, resets marker, sets dirSign (-1 when facingFlip is 2),
     * and arms pendingFire with resultReady cleared so updateWait fires once and then waits.
     */
    private void setPath(int posX, int posY, int targetX, int targetY) {
        this.posX = posX;
        this.posY = posY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.marker = 0;
        this.dirSign = this.facingFlip == 2 ? -1 : 1;
        this.pendingFire = true;
        this.resultReady = false;
    }

    /**
     * The first call spawns effect 115 at the path end and sets tileMap.animTick to 30; after that
     * it waits for resultReady, which nothing in this class sets to true, and then resets.
     */
    private void updateWait() {
        if (this.pendingFire) {
            GameScreen2.tileMap.animTick = 30;
            GameScreen4.spawnEffect(115, this.targetX, this.targetY, 0, 0);
            this.pendingFire = false;
        }
        if (this.resultReady) {
            if (this.noTarget) {
                this.reset();
                return;
            }
            if (this.vecObjects != null) {
                this.reset();
            }
        }
    }

    /**
     * Phase 119: a GuardMonster rises from 10 px below the effect. delayed keeps it going until
     * the first reset() request; expireTime starts 3 s ahead but updateMonster keeps moving it.
     */
    private void initMonster() {
        this.delayed = true;
        this.drawLayer = 1;
        this.sprite = new FrameSprite(GameImage.loadImage("/mon/mon_9.png"), 30, 20);
        this.frameMap = new byte[]{0, 0, 1, 1};
        this.expireTime = GameScreen2.timeMillis + 3000L;
        this.startDy = 10;
        this.monster = new GuardMonster((short) 9, 0, (byte) 0, (byte) 6, "",
                this.posX, this.posY + this.startDy, 10, 10, (short) 5, (short) 1, (byte) -1);
        this.monster.moveSpeed = 1;
        this.bodyOffX = 0;
        this.paused = true;
        this.monster.scripted = true;
        GameScreen4.spawnEffect(29, this.posX, this.posY, 0, 0);
    }

    /**
     * While delayed the monster rises 2 px per tick to posY and then runs its own update, with
     * expireTime kept 500 ms ahead. After the first reset() the countdown runs: from a last value
     * of T + 500 it shakes until T + 200, plays animation 2 until T + 500, then spawns effect 118
     * and resets.
     */
    private void updateMonster() {
        if (this.delayed) {
            if (this.monster != null) {
                if (this.monster.posY > this.posY) {
                    this.monster.posY -= 2;
                    if (this.monster.posY < this.posY) {
                        this.monster.posY = this.posY;
                    }
                } else {
                    this.monster.update();
                }
            }
            this.expireTime = GameScreen2.timeMillis + 500L;
            return;
        }
        if (GameScreen2.timeMillis - this.expireTime < -300L) {
            this.posX += this.tick % 2 == 0 ? 2 : -2;
            if (this.monster != null) {
                this.monster.posX = this.posX;
                this.monster.playAnim(3);
                this.monster.animFrame = 2;
                return;
            }
        } else if (GameScreen2.timeMillis - this.expireTime < 0L) {
            if (this.monster != null) {
                this.monster.playAnim(2);
                this.monster.animFrame = 2;
                return;
            }
        } else {
            GameScreen4.spawnEffect(118, this.posX, this.posY - 10, 0, 0);
            this.reset();
        }
    }

    /**
     * While the monster is still below posY it is clipped to a 40x30 box above posY so it seems to
     * emerge; past expireTime it blinks on even ticks.
     */
    private void drawMonster(ScaledGraphics g) {
        if (this.monster != null) {
            if (this.monster.posY > this.posY) {
                g.setClipRect(this.posX - 20, this.posY - 30, 40, 30);
            }
            if (GameScreen2.timeMillis - this.expireTime <= 0L) {
                this.monster.draw(g);
            } else if (this.tick % 2 == 0) {
                this.monster.draw(g);
            }
            if (this.monster.posY > this.posY) {
                GameScreen2.drawCursor(g);
            }
        }
    }

    /**
     * Phase 120: a row of bursts across hitRadius. Example: sprite width 23 gives step 16;
     * hitRadius 80 gives count 5, and since 5 % 16 is not 0 count becomes 6. Bursts sit at posX -
     * 40 + i * 16, the last at posX + 40; each starts at a random tick 10–20 and lives
     * frameMap.length + 12 = 29 ages.
     */
    private void initSpread() {
        this.sprite = new FrameSprite(149);
        this.duration = 60;
        this.frameMap = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4};
        this.particles = new ItemList();
        int step = this.sprite.width - 7;
        int count;
        if ((count = this.hitRadius / step) % step != 0) {
            count++;
        }
        for (int i = 0; i < count; i++) {
            Sprite s;
            (s = new Sprite()).phase = MathUtil.randRange(10, 20);
            if (i != count - 1) {
                s.x = this.posX - this.hitRadius / 2 + i * step;
            } else {
                s.x = this.posX + this.hitRadius / 2;
            }
            s.y = this.posY;
            s.age = 0;
            s.life = this.frameMap.length + 12;
            this.particles.add(s);
        }
    }

    /**
     * Until resultReady, tick is held at 0 and every tenth frame sets animTick 110 and spawns dust
     * within 30 px. After that hitAll runs every tick from tick 6, each burst starts at its own
     * tick with a dust effect, and the effect resets when all bursts are gone or tick passes 60.
     */
    private void updateSpread() {
        if (this.resultReady) {
            if (this.tick > 5) {
                this.hitAll((short) -1);
            }
            for (int i = 0; i < this.particles.size(); i++) {
                Sprite s = (Sprite) this.particles.get(i);
                if (this.tick > s.phase) {
                    if (s.age == 0) {
                        GameScreen4.spawnEffect(29, s.x, s.y, 0, 0);
                    }
                    s.advance();
                    if (s.age > s.life) {
                        this.particles.remove(s);
                    }
                    if (this.particles.size() <= 0 || this.tick > this.duration) {
                        this.reset();
                    }
                }
            }
            return;
        }
        this.tick = 0;
        if (GameScreen2.frameCount % 10 == 0) {
            GameScreen2.tileMap.animTick = 110;
            GameScreen4.spawnEffect(29, this.posX + MathUtil.randomSigned(30), this.posY, 0, 0);
        }
    }

    /**
     * frameMap turns age into a frame, four ages per frame; past its end the last frame is held
     * with a 1 px jitter on odd frames.
     */
    private void drawSpread(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s = (Sprite) this.particles.get(i);
            if (this.tick > s.phase) {
                if (s.age > this.frameMap.length - 1) {
                    this.sprite.drawFrameNoOffset(this.frameMap[this.frameMap.length - 1], s.x + (GameScreen2.frameCount % 2 == 0 ? 0 : 1), s.y, 0, 33, g);
                } else {
                    this.sprite.drawFrameNoOffset(this.frameMap[s.age], s.x, s.y, 0, 33, g);
                }
            }
        }
    }

    /**
     * Phase 121: a base 35 px from the owner (toward negative x for facing 2) and two end
     * particles; the second one's anchorX is the map edge it moves toward. marker is the segment
     * spacing, sprite width minus 5.
     */
    private void initFlyers() {
        this.pendingFire = false;
        this.frameStep = 3;
        this.hitParts = 4;
        this.sprite = new FrameSprite(71);
        this.spriteB = new FrameSprite(70);
        this.facing = this.owner.facingDir;
        this.posX = this.owner.posX + 35;
        if (this.facing == 2) {
            this.posX = this.owner.posX - 35;
        }
        this.posY = this.owner.posY - this.owner.height / 2 + 2;
        this.marker = this.sprite.width - 5;
        for (int i = 0; i < 2; i++) {
            Sprite s = new Sprite();
            if (this.facing == 0) {
                s.x = this.posX + i * this.marker;
                s.anchorX = GameScreen2.tileMap.pixelX;
            } else {
                s.x = this.posX - this.sprite.width - i * this.marker;
                s.anchorX = 0;
            }
            s.y = this.posY - this.sprite.height / 2 - 2;
            s.sprite = this.sprite;
            this.particles.add(s);
        }
    }

    /**
     * Until resultReady each particle advances, and the second halves its distance to anchorX on
     * every third age: anchor 800 from x 100 gives 450, 625, 712. Then the effect resets.
     */
    private void updateFlyers() {
        if (!this.resultReady) {
            for (int i = 0; i < this.particles.size(); i++) {
                Sprite s;
                (s = (Sprite) this.particles.get(i)).advance();
                if (i != 0 && s.age % 3 == 0) {
                    s.x = (s.anchorX + s.x) / 2;
                }
            }
            return;
        }
        this.reset();
    }

    /**
     * Fills the gap between the two end particles with sprites marker px apart; segments is the
     * gap rounded up, e.g. gap 100 with marker 30 gives 3 + 1 = 4. Reads particles 0 and 1, which
     * initFlyers creates.
     */
    private void drawFlyers(ScaledGraphics g) {
        this.spriteB.drawFrame(this.tick % 6 > 2 ? 2 : 1, this.posX, this.posY, 0, 3, g);
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            (s = (Sprite) this.particles.get(i)).sprite.drawFrame(this.tick / this.frameStep % s.sprite.frameCount, s.x, s.y, this.facing, 0, g);
        }
        Sprite head = (Sprite) this.particles.get(0);
        Sprite tail = (Sprite) this.particles.get(1);
        int segments = MathUtil.abs(head.x - tail.x) / this.marker + (MathUtil.abs(head.x - tail.x) % this.marker == 0 ? 0 : 1);
        for (int i = 0; i < segments; i++) {
            int segmentX = head.x + this.marker / 2 + i * this.marker;
            if (i == segments - 1) {
                segmentX = tail.x - this.marker / 2;
            }
            if (this.facing == 2) {
                segmentX = head.x - this.marker - i * this.marker;
                if (i == segments - 1) {
                    segmentX = tail.x + this.marker;
                }
            }
            this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, segmentX, tail.y, this.facing, 0, g);
        }
    }

    /**
     * Phase 125: a random start delay of 1–20 ticks and a duration 5–10 ticks beyond it.
     */
    private void initDelayed() {
        this.sprite = new FrameSprite(121);
        this.startDelay = MathUtil.randRange(1, 20);
        this.duration = MathUtil.randRange(5, 10) + this.startDelay;
        this.frameStep = 3;
    }

    /**
     * At startDelay the targets are lifted and hit once. After resultReady, marker counts ticks
     * and the effect resets when it passes duration; with targetIndex -1 it resets after tick 10
     * regardless.
     */
    private void updateDelayed() {
        if (this.tick == this.startDelay) {
            GameScreen4.spawnEffect(29, this.posX, this.posY, 0, this.facing);
            this.shakeTargets((short) -1);
            this.hitAll((short) -1);
        }
        if (this.resultReady) {
            this.marker++;
            if (this.marker > this.duration) {
                this.reset();
            }
        }
        if (this.targetIndex == -1 && this.tick > 10) {
            this.reset();
        }
    }

    private void drawDelayed(ScaledGraphics g) {
        if (this.tick < this.startDelay) {
            return;
        }
        this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, g);
    }

    /**
     * Phase 123: tiles one sprite width apart from the owner toward the effect position; count is
     * that distance divided by the width, and the first tile starts active.
     */
    private void initWall() {
        this.sprite = new FrameSprite(121);
        this.duration = 40;
        this.frameStep = 2;
        int width = this.sprite.width;
        int count = MathUtil.abs(this.posX - this.owner.posX) / width;
        for (int i = 0; i < count; i++) {
            Sprite s;
            (s = new Sprite()).y = this.posY;
            s.x = this.owner.posX + i * width;
            if (this.owner.facingDir == 2) {
                s.x = this.owner.posX - i * width;
            }
            s.life = 10;
            s.done = false;
            if (i == 0) {
                s.done = true;
            }
            this.particles.add(s);
        }
    }

    /**
     * A tile becomes active once the owner has moved past it in its direction of travel; it spawns
     * an effect at age 2 and is removed after life 10. The wall finishes when the owner is within
     * 5 px of the effect position, resultReady is set and no tile remains.
     */
    private void updateWall() {
        // A missing owner goes straight to the final hit below.
        if (this.owner != null) {
            for (int i = 0; i < this.particles.size(); i++) {
                Sprite s = (Sprite) this.particles.get(i);
                if (this.owner.facingDir == 2) {
                    if (s.x > this.owner.posX) {
                        s.done = true;
                    }
                } else if (s.x < this.owner.posX) {
                    s.done = true;
                }
                if (s.done) {
                    s.advance();
                    if (s.age == 2) {
                        GameScreen4.spawnEffect(29, s.x, s.y, 0, this.facing);
                    }
                }
                if (s.age > s.life) {
                    this.particles.remove(s);
                }
            }
            if (MathUtil.abs(this.posX - this.owner.posX) > 5 || !this.resultReady || this.particles.size() > 0) {
                return;
            }
        }
        this.shakeTargets((short) -1);
        this.hitAll((short) -1);
        this.reset();
    }

    /**
     * Tiles appear from age 2.
     */
    private void drawWall(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            if ((s = (Sprite) this.particles.get(i)).age > 1) {
                this.sprite.drawFrame(s.age / this.frameStep % this.sprite.frameCount, s.x, s.y, this.facing, 33, g);
            }
        }
    }

    /**
     * Phase 122: an orbit effect with a random delay of 1–10 ticks and a duration 3–7 ticks beyond
     * it.
     */
    private void initPair() {
        this.sprite = new FrameSprite(191);
        this.spriteB = new FrameSprite(192);
        this.startDelay = MathUtil.randRange(1, 10);
        this.duration = MathUtil.randRange(3, 7) + this.startDelay;
    }

    /**
     * After resultReady marker counts up to duration; tick 100 is a hard limit either way.
     */
    private void updatePair() {
        if (this.resultReady) {
            this.marker++;
            if (this.marker > this.duration) {
                this.reset();
            }
        }
        if (this.tick > 100) {
            this.reset();
        }
    }

    private void drawPair(ScaledGraphics g) {
        if (this.tick < this.startDelay) {
            return;
        }
        this.drawOrbit(g, this.sprite, this.posX, this.posY, this.spriteB);
    }

    /**
     * Phase 124: spawns effect 151 at the owner, direction 0 when the effect lies at a larger x
     * than the target and 2 otherwise; finishOnTime ends it after 2 ticks.
     */
    private void pullTarget() {
        this.duration = 2;
        int dir;
        if (this.posX > this.target.posX) {
            dir = 0;
        } else {
            dir = 2;
        }
        GameScreen4.spawnEffect(151, this.owner.posX, this.owner.posY, 0, dir);
    }

    /**
     * After duration an impact plays at the target's mid-height and the effect resets.
     */
    private void finishOnTime() {
        if (this.tick > this.duration) {
            GameScreen4.spawnEffect(150, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, this.facing);
            this.reset();
        }
    }

    /**
     * Phase 127: count is hitRadius divided by the sprite width, rounded up, at least 1, centred
     * on posX; width 20 and hitRadius 50 give 3 particles at posX - 20, posX and posX + 20. Each
     * starts at a random age 0–13 and becomes active after 15–20.
     */
    private void initRain() {
        this.delayed = true;
        this.sprite = new FrameSprite(143);
        this.frameStep = 3;
        int count = this.hitRadius / this.sprite.width;
        if (this.hitRadius % this.sprite.width != 0) {
            count++;
        }
        if (count <= 0) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            Sprite s;
            (s = new Sprite()).x = this.posX - (count - 1) * this.sprite.width / 2 + i * this.sprite.width;
            s.y = this.posY + 5;
            s.age = MathUtil.randomBelow(14);
            s.phase = MathUtil.randRange(15, 20);
            this.particles.add(s);
        }
    }

    /**
     * Runs until the first reset() clears delayed; the next update then finishes the effect.
     * Active particles step each tick and spawn a spark when randomBelow(10) returns less than 3.
     */
    private void updateRain() {
        if (!this.delayed) {
            this.reset();
            return;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s = (Sprite) this.particles.get(i);
            s.age++;
            if (s.age > s.phase) {
                s.step();
                if (MathUtil.randomBelow(10) < 3) {
                    GameScreen4.spawnEffect(152, s.x + MathUtil.randomSigned(10), s.y - 10 + MathUtil.randomSigned(10), 0, this.facingFlip);
                }
            }
        }
    }

    private void drawRain(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            if ((s = (Sprite) this.particles.get(i)).age > s.phase) {
                this.sprite.drawFrame(s.age / this.frameStep % this.sprite.frameCount, s.x, s.y, this.facing, 33, g);
            }
        }
    }

    /**
     * Phase 128: repeated falls from a fixed launch point (posX2/posY2, 90 px below the owner's
     * top) to random points within 10 px of the original position, which originX keeps; marker is
     * the landing effect id.
     */
    private void initBounce() {
        this.delayed = true;
        this.sprite = new FrameSprite(113);
        this.spriteB = new FrameSprite(73);
        this.marker = 118;
        this.duration = 60;
        this.speedScale = MathUtil.randRange(10, 15);
        this.originX = this.posX;
        this.targetX = this.posX + MathUtil.randomSigned(10);
        this.targetY = this.posY;
        this.posX2 = this.posX = this.owner.posX;
        this.posY2 = this.posY = this.owner.posY - this.owner.height + 90;
        this.setTarget(this.speedScale, null);
        this.frame = 0;
        this.startDelay = 5;
        this.frameStep = 4;
    }

    /**
     * On arrival within speedScale on both axes the landing effect plays; with delayed cleared the
     * effect resets, otherwise it restarts from the launch point with a new speed 10–15, delay 0–4
     * and target.
     */
    private void updateBounce() {
        this.moveToward(this.targetX, this.targetY, this.startDelay, -1);
        if (MathUtil.abs(this.posX - this.targetX) < MathUtil.abs(this.speedScale) && MathUtil.abs(this.posY - this.targetY) < MathUtil.abs(this.speedScale)) {
            GameScreen4.spawnEffect(this.marker, this.targetX, this.targetY, 0, 0);
            if (!this.delayed) {
                this.reset();
                return;
            }
            this.tick = 0;
            this.startDelay = MathUtil.randomBelow(5);
            this.speedScale = MathUtil.randRange(10, 15);
            this.posX = this.posX2;
            this.posY = this.posY2;
            this.targetX = this.originX + MathUtil.randomSigned(10);
            this.setTarget(this.speedScale, null);
        }
    }

    private void drawBounce(ScaledGraphics g) {
        this.drawSprite(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
    }

    /**
     * Phase 129: 1–4 drops from 10–40 px above the camera's top edge to posY, each at a random x
     * offset of 0–9; frame 0 drops move at 12–14 instead of 9–11. Sets animTick 130 on the map.
     */
    private void initDrops() {
        this.duration = 60;
        this.sprite = new FrameSprite(196);
        int count = MathUtil.randRange(1, 4);
        for (int i = 0; i < count; i++) {
            Sprite s = new Sprite();
            int offset = MathUtil.randomBelow(10);
            s.x = this.posX + offset;
            s.y = GameScreen3.camera.y - MathUtil.randRange(10, 40);
            s.frame = MathUtil.randRange(0, 3);
            s.velocity = MathUtil.randRange(9, 11);
            if (s.frame == 0) {
                s.velocity = MathUtil.randRange(12, 14);
            }
            s.endX = this.posX + offset;
            s.endY = this.posY;
            this.launchParticle(s.velocity, null, false, s);
            s.life = this.duration;
            this.particles.add(s);
        }
        GameScreen2.tileMap.animTick = 130;
    }

    /**
     * A drop lands either near its end (within 20 px) with a walkable tile at its next step,
     * snapped to that tile row, or when it comes within one step of its end or outlives its life,
     * landing at endY. Frame 0 drops use effect 134, others 133. The effect resets when no drop
     * remains or after duration.
     */
    private void updateDrops() {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s = (Sprite) this.particles.get(i);
            int notLanded = 1;
            if (s != null) {
                if (MathUtil.abs(s.x - s.endX) < 20 && MathUtil.abs(s.y - s.endY) < 20 && GameScreen2.tileMap.isWalkable(s.x + s.dx, s.y + s.dy)) {
                    s.y = (s.y + s.dy) / TileMap.tileSize * TileMap.tileSize;
                    s.dy = 0;
                    s.age = s.life;
                    notLanded = 0;
                    int effect = 133;
                    if (s.frame == 0) {
                        effect = 134;
                    }
                    int landY = s.y;
                    GameScreen4.spawnEffect(effect, s.x, landY, 0, 0);
                    this.particles.remove(s);
                    i--;
                }
                s.advance();
                if (MathUtil.abs(s.x - s.endX) < MathUtil.abs(s.velocity) && MathUtil.abs(s.y - s.endY) < MathUtil.abs(s.velocity) || s.age > s.life) {
                    int effect = 133;
                    if (s.frame == 0) {
                        effect = 134;
                    }
                    int landY = notLanded != 0 ? s.endY : s.y;
                    GameScreen4.spawnEffect(effect, s.x, landY, 0, 0);
                    this.particles.remove(s);
                    i--;
                }
            }
        }
        if (this.particles.size() == 0 || this.tick > this.duration) {
            this.reset();
        }
    }

    /**
     * Frames alternate between s.frame and s.frame + 4 every 2 ages, e.g. frame 2 shows 2, 2, 6,
     * 6; nothing is drawn after duration.
     */
    private void drawDrops(ScaledGraphics g) {
        if (this.tick < this.duration) {
            for (int i = 0; i < this.particles.size(); i++) {
                Sprite s = (Sprite) this.particles.get(i);
                this.sprite.drawFrameNoOffset(s.frame + (s.age / 2 % 2 << 2), s.x, s.y, s.direction, 3, g);
            }
            return;
        }
    }

    public static void prepareTarget(GameEntity entity, int flags) {
        int value = 0;
    }

    /**
     * Phase 135: sparks fly from 35 px along dirSign (+1 for owner facing 0, -1 otherwise) at the
     * owner's top, or from 30 px above the effect without an owner, to points spread from posX -
     * hitRadius / 2 in sprite-width steps.
     */
    private void initSparks() {
        this.delayed = true;
        this.spriteB = new FrameSprite(184);
        this.sprite = new FrameSprite(215);
        this.frameStep = 3;
        int count = this.hitRadius / this.sprite.width;
        if (this.hitRadius % this.sprite.width != 0) {
            count++;
        }
        int dirSign = 0;
        int startX = this.posX;
        int startY = this.posY - 30;
        if (this.owner != null) {
            dirSign = this.owner.facingDir == 0 ? 1 : -1;
            startX = this.owner.posX;
            startY = this.owner.posY - this.owner.height;
        }
        for (int i = 0; i < count; i++) {
            Sprite s;
            (s = new Sprite()).x = startX + dirSign * 35;
            s.y = startY;
            s.endX = this.posX - this.hitRadius / 2 + i * this.sprite.width;
            s.endY = this.posY + 5;
            s.done = false;
            s.velocity = 15;
            // split the path into equal steps of about velocity pixels
            int dx = s.endX - s.x;
            int dy = s.endY - s.y;
            if (s.x > s.endX) {
                s.direction = 2;
            } else {
                s.direction = 0;
            }
            int steps;
            // The path is split into vectorLength / velocity steps, at least 1; dx 90 and dy 40
            // with a length of 98 give 6 steps and a step of (15, 6).
            if ((steps = GameEntity.vectorLength(dx, dy) / s.velocity) == 0) {
                steps = 1;
            }
            int stepX = dx / steps;
            int stepY = dy / steps;
            // An axis that truncates to 0 still moves 1 px toward its end; for dx 0 this gives 1,
            // which the clamp below turns back to 0, and the clamps keep a step from passing the
            // whole distance.
            if (stepX == 0 && dx < steps) {
                stepX = dx < 0 ? -1 : 1;
            }
            if (stepY == 0 && dy < steps) {
                stepY = dy < 0 ? -1 : 1;
            }
            if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
                stepX = dx;
            }
            if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
                stepY = dy;
            }
            s.dx = stepX;
            s.dy = stepY;
            this.particles.add(s);
        }
    }

    /**
     * Moves each spark until it reaches its end, then restarts its age on frame 0 and after 2 ages
     * switches to frame 1 with an ember when randomBelow(10) is below 3. arrived counts sparks
     * already landed at the start of this tick; the effect resets only once delayed is cleared and
     * every spark has landed.
     */
    private void updateSparks() {
        int arrived = 0;
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s = (Sprite) this.particles.get(i);
            s.age++;
            if (!s.done) {
                s.move(s.endX, s.endY);
                if (s.x == s.endX && s.y == s.endY) {
                    s.done = true;
                    s.age = 0;
                    s.frame = 0;
                }
            } else {
                arrived++;
                if (s.age > 2) {
                    s.frame = 1;
                    if (MathUtil.randomBelow(10) < 3) {
                        GameScreen4.spawnEffect(206, s.x + MathUtil.randomSigned(10), s.y - 10 + MathUtil.randomSigned(10), 1, this.facingFlip);
                    }
                }
            }
        }
        if (!this.delayed && arrived == this.particles.size()) {
            this.reset();
        }
    }

    /**
     * Flying sparks animate spriteB; landed ones show their frame of sprite.
     */
    private void drawSparks(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            if (!(s = (Sprite) this.particles.get(i)).done) {
                this.spriteB.drawFrame(s.age / this.frameStep % this.spriteB.frameCount, s.x, s.y, this.facing, 33, g);
            } else {
                this.sprite.drawFrame(s.frame, s.x, s.y, this.facing, 33, g);
            }
        }
    }

    /**
     * Phase 133: the initFlyers layout with other sprites, the base 90 px from the owner and 1 px
     * lower.
     */
    private void initSlam() {
        this.pendingFire = false;
        this.frameStep = 3;
        this.hitParts = 4;
        this.sprite = new FrameSprite(216);
        this.spriteB = new FrameSprite(123);
        this.facing = this.owner.facingDir;
        this.posX = this.owner.posX + 90;
        if (this.facing == 2) {
            this.posX = this.owner.posX - 90;
        }
        this.posY = this.owner.posY - this.owner.height / 2 + 3;
        this.marker = this.sprite.width - 5;
        for (int i = 0; i < 2; i++) {
            Sprite s = new Sprite();
            if (this.facing == 0) {
                s.x = this.posX + i * this.marker;
                s.anchorX = GameScreen2.tileMap.pixelX;
            } else {
                s.x = this.posX - this.sprite.width - i * this.marker;
                s.anchorX = 0;
            }
            s.y = this.posY - this.sprite.height / 2 - 2;
            s.sprite = this.sprite;
            this.particles.add(s);
        }
    }

    /**
     * As updateFlyers: the second particle halves its distance to its anchor every third age until
     * resultReady, then the effect resets.
     */
    private void updateSlam() {
        if (!this.resultReady) {
            for (int i = 0; i < this.particles.size(); i++) {
                Sprite s;
                (s = (Sprite) this.particles.get(i)).advance();
                if (i != 0 && s.age % 3 == 0) {
                    s.x = (s.anchorX + s.x) / 2;
                }
            }
            return;
        }
        this.reset();
    }

    /**
     * Same drawing as drawFlyers, with the sprites set in initSlam.
     */
    private void drawSlam(ScaledGraphics g) {
        this.spriteB.drawFrame(this.tick % 6 > 2 ? 2 : 1, this.posX, this.posY, 0, 3, g);
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            (s = (Sprite) this.particles.get(i)).sprite.drawFrame(this.tick / this.frameStep % s.sprite.frameCount, s.x, s.y, this.facing, 0, g);
        }
        Sprite head = (Sprite) this.particles.get(0);
        Sprite tail = (Sprite) this.particles.get(1);
        int segments = MathUtil.abs(head.x - tail.x) / this.marker + (MathUtil.abs(head.x - tail.x) % this.marker == 0 ? 0 : 1);
        for (int i = 0; i < segments; i++) {
            int segmentX = head.x + this.marker / 2 + i * this.marker;
            if (i == segments - 1) {
                segmentX = tail.x - this.marker / 2;
            }
            if (this.facing == 2) {
                segmentX = head.x - this.marker - i * this.marker;
                if (i == segments - 1) {
                    segmentX = tail.x + this.marker;
                }
            }
            this.sprite.drawFrame(this.tick / this.frameStep % this.sprite.frameCount, segmentX, tail.y, this.facing, 0, g);
        }
    }

    /**
     * Phase 139: three waves that start after ages 4, 10 and 19. With an owner they appear 10 px
     * ahead of it with a random spread of up to 20 px, at owner.posY + startDy (-25 for this
     * phase), and drift 0–2 px per tick in the facing direction; without one they start at the
     * effect and drift 1 px either way.
     */
    private void initWaves() {
        this.sprite = new FrameSprite(220);
        if (this.owner != null) {
            GameScreen4.spawnEffect(124, this.owner.posX, this.owner.posY + this.owner.offsetY - this.owner.height / 2, 0, 0);
        }
        this.duration = 50;
        this.frameStep = 3;
        for (int i = 0; i < 3; i++) {
            Sprite s;
            (s = new Sprite()).x = this.posX;
            s.y = this.posY;
            s.offX = 0;
            s.anchorX = MathUtil.randomBelow(10) % 2 == 0 ? 1 : -1;
            if (this.owner != null) {
                this.startDx = 10;
                if (this.owner.facingDir == 0) {
                    s.anchorX = MathUtil.randRange(0, 2);
                } else {
                    s.anchorX = -MathUtil.randRange(0, 2);
                    this.startDx = -10;
                }
                s.x = this.owner.posX + MathUtil.randomSigned(20) + this.startDx;
                s.y = this.owner.posY + this.startDy;
            }
            if (i == 0) {
                s.phase = 4;
            } else if (i == 1) {
                s.phase = 10;
            } else {
                s.phase = 19;
            }
            this.particles.add(s);
        }
    }

    /**
     * Resets after duration 50, repeats the charge effect at tick 10, and moves each wave after
     * its start age: x by anchorX every tick and y by -1 on even ages.
     */
    private void updateWaves() {
        if (this.tick > this.duration) {
            this.reset();
        }
        if (this.owner != null && this.tick == 10) {
            GameScreen4.spawnEffect(124, this.owner.posX, this.owner.posY + this.owner.offsetY - this.owner.height / 2, 0, 0);
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            (s = (Sprite) this.particles.get(i)).advance();
            if (s.age > s.phase) {
                if (s.age % 2 == 0) {
                    s.y--;
                }
                s.x += s.anchorX;
            }
        }
    }

    private void drawWaves(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite s;
            if ((s = (Sprite) this.particles.get(i)).age > s.phase && this.sprite != null) {
                this.sprite.drawFrame(s.age / this.frameStep % this.sprite.frameCount, s.x, s.y, s.direction, 0, g);
            }
        }
    }

    /**
     * Drops the static tables and resets aimIndex; cinitclone() has to run again before frameSizes
     * or showHitEffects is used.
     */
    public static void clears() {
        frameSizes = null;
        aimIndex = 0;
        aimOffsets = null;
    }
}

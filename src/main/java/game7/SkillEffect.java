/*
 * Runs one skill effect from creation to removal, with the numeric phase choosing one of many
 * behaviours. The constructor places the effect next to its caster or at a given spawn point,
 * picks the target from the hit list and builds the sprites, particles, timers and motion that
 * phase needs. advance() is then called once per tick to move it, deal hits and end it, and
 * render() draws its current state. Both advance and render take one branch when there is no
 * target and another when there is, and each switches on the same phase values the constructor set
 * up. reset() ends the effect: unless a restart is pending, it applies damage still owed to the
 * hit list, hides the effect and sets tick back to -1, which render treats as nothing to draw.
 */
package game7;

import game.com.team.sttt2.GameMidlet;
import game7.MainCanvas;

/**
 * Visual and damage effect of a skill; the effect type decides how it is set up, moved and drawn.
 */
public final class SkillEffect
        extends SkillEffect3 {
    /**
     * Static table of three-value rows, filled by cinitclone and released by clears.
     */
    public static short[][] frameTable5;
    /**
     * Frame index to show at each particle age. The default is ten zeros; initShield and initRing
     * replace it, and drawRing reads it by part.age, holding the last entry once the age runs past
     * the end.
     */
    private byte[] frameSequence = new byte[10];
    /**
     * Ticks each animation frame is held. Many draws use tick / frameStep % frameCount, so a value
     * of 3 with a 6-frame sprite shows frames 0,0,0,1,1,1,2,... The constructor sets 1 and phases
     * raise it to 2, 3 or 4; phase 116 also uses it as the tick threshold for its wind-up frames.
     */
    private int frameStep;
    /**
     * Y of the first solid pixel found below the target for phases 21, 70 and 72. The pillar
     * starts 50 px below it, and render uses it as the bottom of the drawing clip. It stays -1 if
     * no solid ground lies within a screen height of the target.
     */
    private int topOffset = -1;
    /**
     * Start offset from the caster, chosen by the constructor's first switch and mirrored by
     * caster facing. Phases 46, 47 and 116 also add offsetX/offsetY to the position every tick
     * before startTime, phase 35 uses them as half of its path, and initBurst rewrites offsetX.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Cursor into hitOffsets, so that several hit effects on one victim are spread apart. applyHit
     * sets it to 0 at the start of each call and wraps it after the last row.
     */
    private static int hitIndex;
    /**
     * Five x/y offsets, relative to the top of the victim, used in turn for hit effect positions;
     * the last row is 0,0.
     */
    private static int[][] hitOffsets;
    /**
     * GameCanvas.time value at which the shield phase ends. updateShield keeps pushing it forward
     * while the restart is pending, then counts down to it.
     */
    private long expireTime;
    /**
     * Creature drawn and animated by the shield phase (119); initShield creates it.
     */
    private Actor spriteEntity;
    /**
     * When true, the next reset() becomes a restart: tick goes back to 0, this flag clears and
     * nothing is cleaned up, so only the second reset really ends the effect. initShield,
     * initSparks, initArrow and initLinks set it, and their update methods use it to tell the
     * holding stage from the ending stage.
     */
    private boolean restartPending = false;

    static {
        // Class setup registers with Static, then builds the static tables through cinitclone;
        // clears() undoes the tables.
        Static.regClass(4);
        cinitclone();
    }

    /**
     * Builds the static tables and sets hitIndex to 0. clears() sets the tables to null, so this
     * must run again after a clear before applyHit is used, because applyHit reads hitOffsets.
     */
    public static void cinitclone() {
        frameTable5 = new short[][]{new short[0], {50, 36, 5}, {22, 22, 4}, {14, 14, 4}, {29, 27, 4}, {15, 14, 4}, {26, 26, 4},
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
        hitOffsets = new int[][]{{-10, -15}, {10, -5}, {-10, -5}, {10, -10}, new int[2]};
    }

    /**
     * Sets up an effect of kind phase for owner. A nonzero x or y gives an explicit spawn point in
     * place of the caster's position. width is the area width for spread phases, and range
     * overrides the skill's reach for phases that derive it. target is used directly when given;
     * otherwise the first resolvable entry of targets becomes the target. With a target and a
     * non-empty list the first large switch sets the phase up; otherwise the fallback switch
     * either makes the effect fall away or ends it at once. Effects that are off screen are then
     * dropped.
     */
    public SkillEffect(int pathIndex, int phase, int range, Actor owner, Actor target, ItemList targets, int x, int y,
            int width) {
        // Fresh flags: not hidden, not fired, and updateHp on, so applyDamage changes victim hit
        // points.
        hidden = false;
        fired = false;
        updateHp = true;
        restartPending = false;
        try {
            this.pathIndex = pathIndex;
            int areaW = width;
            int startY = y;
            int startX = x;
            ItemList list = targets;
            Actor aimed = target;
            Actor source = owner;
            int rangeValue = range;
            int kind = phase;
            SkillEffect self = this;
            this.phase = kind;
            self.owner = source;
            self.fireTargets = list;
            // Setup runs only when there is a path index or an owner; otherwise the effect keeps
            // its field defaults.
            if (self.pathIndex != -1 || self.owner != null) {
                if (source != null) {
                    // Caster facing 0 puts the offset on the +x side, and any other value mirrors
                    // it. A few pairs differ by a pixel, such as 7 and -8 for phase 1.
                    byte dir = (byte) source.facing;
                    SkillEffect fx = self;
                    // start offset from the caster, mirrored by facing
                    switch (self.phase) {
                        case 0:
                        case 2:
                        case 62:
                        case 63:
                        case 83:
                        case 84:
                            fx.offsetX = 0;
                            fx.offsetY = 0;
                            break;
                        case 1:
                        case 7:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                            if (dir == 0) {
                                fx.offsetX = 7;
                                fx.offsetY = -7;
                                break;
                            }
                            fx.offsetX = -8;
                            fx.offsetY = -7;
                            break;
                        case 3:
                        case 14:
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                            if (dir == 0) {
                                fx.offsetX = 5;
                            } else {
                                fx.offsetX = -5;
                            }
                            fx.offsetY = -7;
                            break;
                        case 4:
                            if (dir == 0) {
                                fx.offsetX = 10;
                                fx.offsetY = -10;
                                break;
                            }
                            fx.offsetX = -15;
                            fx.offsetY = -10;
                            break;
                        case 5:
                            if (dir == 0) {
                                fx.offsetX = 16;
                                fx.offsetY = -7;
                                break;
                            }
                            fx.offsetX = -17;
                            fx.offsetY = -7;
                            break;
                        case 6:
                            if (dir == 0) {
                                fx.offsetX = 20;
                                fx.offsetY = -7;
                                break;
                            }
                            fx.offsetX = -20;
                            fx.offsetY = -7;
                            break;
                        case 8:
                        case 56:
                        case 57:
                            if (dir == 0) {
                                fx.offsetX = 8;
                                fx.offsetY = -8;
                                break;
                            }
                            fx.offsetX = -9;
                            fx.offsetY = -8;
                            break;
                        case 9:
                        case 58:
                        case 59:
                            fx.offsetX = 0;
                            fx.offsetY = -7;
                            break;
                        case 10:
                        case 60:
                        case 61:
                            if (dir == 0) {
                                fx.offsetX = 8;
                                fx.offsetY = -6;
                                break;
                            }
                            fx.offsetX = -9;
                            fx.offsetY = -6;
                            break;
                        case 11:
                        case 85:
                        case 86:
                            if (dir == 0) {
                                fx.offsetX = 20;
                                fx.offsetY = -10;
                                break;
                            }
                            fx.offsetX = -20;
                            fx.offsetY = -10;
                            break;
                        case 12:
                        case 89:
                        case 90:
                            fx.offsetX = 0;
                            fx.offsetY = 4;
                            break;
                        case 18:
                        case 64:
                        case 65:
                            // Only offsetY is set here, so offsetX keeps its current value, which
                            // is 0 on a new effect.
                            fx.offsetY = -6;
                            break;
                        case 19:
                        case 66:
                        case 67:
                            if (dir == 0) {
                                fx.offsetX = 9;
                            } else {
                                fx.offsetX = -9;
                            }
                            fx.offsetY = -10;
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
                                fx.offsetX = 5;
                                fx.offsetY = -5;
                                break;
                            }
                            fx.offsetX = -5;
                            fx.offsetY = -5;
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
                                fx.offsetX = 10;
                                fx.offsetY = 5;
                                break;
                            }
                            fx.offsetX = -10;
                            fx.offsetY = 5;
                            break;
                        case 34:
                            if (dir == 0) {
                                fx.offsetX = 25;
                                fx.offsetY = -30;
                                break;
                            }
                            fx.offsetX = -25;
                            fx.offsetY = -30;
                            break;
                        case 35:
                            if (dir == 0) {
                                fx.offsetX = 40;
                                fx.offsetY = -20;
                                break;
                            }
                            fx.offsetX = -40;
                            fx.offsetY = -20;
                            break;
                        case 46:
                        case 47:
                        case 116:
                            if (dir == 0) {
                                fx.offsetX = 7;
                                fx.offsetY = -7;
                                break;
                            }
                            fx.offsetX = -7;
                            fx.offsetY = -7;
                            break;
                        case 50:
                        case 118:
                        case 136:
                        case 137:
                            if (dir == 0) {
                                fx.offsetX = 10;
                                fx.offsetY = -5;
                                break;
                            }
                            fx.offsetX = -10;
                            fx.offsetY = -5;
                            break;
                        case 87:
                        case 88:
                        case 93:
                            if (dir == 0) {
                                fx.offsetX = 9;
                            } else {
                                fx.offsetX = -9;
                            }
                            fx.offsetY = -5;
                            break;
                        case 111:
                            if (dir == 0) {
                                // Phase 111 is placed behind the caster: facing 0 gives -15, the
                                // opposite sign to most phases.
                                fx.offsetX = -15;
                                fx.offsetY = -15;
                                break;
                            }
                            fx.offsetX = 15;
                            fx.offsetY = -15;
                            break;
                        case 115:
                            if (dir == 0) {
                                fx.offsetX = 20;
                                fx.offsetY = -5;
                                break;
                            }
                            fx.offsetX = -20;
                            fx.offsetY = -5;
                            break;
                        case 139:
                            fx.offsetY = -25;
                            break;
                        default:
                            break;
                    }
                }
                // tick starts at -1, so render draws nothing until advance has run once; advance's
                // first increment brings it to 0.
                self.tick = -1;
                self.frameStep = 1;
                self.pulse = 0;
                self.range = rangeValue;
                // A nonzero x means an explicit spawn point. A hidden Actor is created there and
                // replaces the caster as source, so the position, damage flag, facing and culling
                // below all use it.
                if (startX != 0) {
                    self.spawnEntity = new Actor();
                    self.spawnEntity.posX = startX;
                    self.spawnEntity.posY = startY;
                    source = self.spawnEntity;
                    self.spawnEntity.visible = false;
                }
                // Without a spawn point the effect starts at the caster plus the offset. For phase
                // 5 with a caster at x 200 facing 0, that is x 216. The y coordinate also adds the
                // caster's headOffset.
                if (startX == 0) {
                    self.posX = source.posX + self.offsetX;
                } else {
                    self.posX = startX + self.offsetX;
                }
                if (startY == 0) {
                    self.posY = source.posY + source.headOffset + self.offsetY;
                } else {
                    self.posY = startY + self.offsetY;
                }
                // A negative or zero width becomes 0, which the spread phases divide into piece
                // counts.
                if (areaW <= 0) {
                    self.areaWidth = 0;
                } else {
                    self.areaWidth = areaW;
                }
                // Defaults are no start delay and a single hit. Multi-hit phases raise hitCount,
                // and applyDamage then takes damage / hitCount from the victim on each hit.
                self.startTime = 0;
                self.hitCount = 1;
                // damageDone starts true only when the source is the local player and the current
                // screen is that player's id. reset() skips its damage pass while damageDone is
                // true.
                if (source != null) {
                    if (source == GameScreen.player) {
                        if (GameCanvas.currentScreen == GameCanvas.localPlayerId) {
                            self.damageDone = true;
                        } else {
                            self.damageDone = false;
                        }
                    } else {
                        self.damageDone = false;
                    }
                }
                // With no explicit target, only the first list entry can become the target, and
                // only if its actor is found. Otherwise target stays null and the fallback setup
                // runs.
                if (aimed == null) {
                    if (self.fireTargets != null && self.fireTargets.size() != 0) {
                        for (int i = 0; i < self.fireTargets.size(); i++) {
                            QuestEntry entry;
                            Actor found;
                            if ((found = Actor.findById((entry = (QuestEntry) self.fireTargets.get(i)).id, entry.type)) != null
                                    && i == 0) {
                                self.target = found;
                            }
                        }
                    }
                } else {
                    self.target = aimed;
                }
                // Effect facing is the opposite code to the caster's: caster facing 0 gives 2,
                // anything else gives 0. With a spawn point and a target, it instead faces the
                // target, using 2 when the target is at or right of the effect.
                if (startX == 0) {
                    if (source != null) {
                        self.facing = source.facing == 0 ? 2 : 0;
                    }
                } else if (self.target != null) {
                    self.facing = self.posX <= self.target.posX ? 2 : 0;
                } else if (source != null) {
                    self.facing = source.facing == 0 ? 2 : 0;
                }
                // facingAlt is 2 when facing is 0 and 0 otherwise. Facing 2 goes with travel
                // toward +x, as the dirSign values below show.
                self.facingAlt = self.facing == 0 ? 2 : 0;
                // The targeted setup needs both a target and a non-empty hit list. noTargets
                // records which path ran, and reset() applies damage only when it is false.
                if (self.target != null && self.fireTargets != null && self.fireTargets.size() != 0) {
                    self.noTargets = false;
                    SkillEffect fx = self;
                    switch (self.phase) {
                        case 0:
                        case 2:
                        case 62:
                        case 63:
                        case 83:
                        case 84:
                            // Instant hit: lasts 6 ticks and shows effect 150 at the middle of the
                            // target's body.
                            fx.duration = 6;
                            GameScreen.addEffect(150, fx.target.posX, fx.target.posY - fx.target.height / 2 + fx.target.headOffset, 0, fx.facing);
                            break;
                        case 1:
                        case 52:
                        case 53:
                            // Phase 53 uses a different projectile and hit effect. hitEffect is
                            // passed to moveToTarget on every tick in advance.
                            if (fx.phase == 53) {
                                fx.hitEffect = 23;
                                fx.animUp = new Sprite(10);
                            } else {
                                fx.hitEffect = 150;
                                fx.animUp = new Sprite(7);
                            }
                            // Aims at the target with speed 15; startTime 4 is the delay passed to
                            // moveToTarget.
                            fx.aimAt(15, fx.target);
                            fx.startTime = 4;
                            break;
                        case 3:
                        case 73:
                        case 74:
                            {
                                SkillEffect3 base = fx;
                                // Homing shot: speed 30 for up to 60 ticks, with its starting
                                // heading taken from the owner and its first frame chosen from
                                // that heading by angleAt.
                                fx.duration = 60;
                                base.animUp = new Sprite(19);
                                base.animDown = new Sprite(20);
                                base.speed = 30;
                                base.initHeading(false, base.owner);
                                base.frame = base.angleAt(base.angle);
                                break;
                            }
                        case 4:
                            {
                                // Thrown weapon: the owner's part id is kept for drawing, and the
                                // effect aims at the first list entry, which also becomes the
                                // target even when another target was passed in. stepIndex 2 is
                                // the starting pose index, and stage 0 is the outbound leg.
                                fx.partId = fx.owner.getPartId(2, 3);
                                fx.animDown = new Sprite(4);
                                int aimSpeed = 15;
                                SkillEffect3 base = fx;
                                QuestEntry entry;
                                Actor first = Actor.findById((entry = (QuestEntry) fx.fireTargets.get(0)).id, entry.type);
                                base.aimAt(15, first);
                                base.target = first;
                                fx.stepIndex = 2;
                                fx.stage = 0;
                                break;
                            }
                        case 5:
                            // Projectile with a trail sprite; startTime 8 delays its movement.
                            fx.animUp = new Sprite(16);
                            fx.animDown = new Sprite(17);
                            fx.aimAt(15, fx.target);
                            fx.startTime = 8;
                            break;
                        case 6:
                            {
                                // Straight beam to the target. angleTo and distanceOf give the
                                // direction and length; cosOf and sinOf are scaled by 1000, so
                                // multiplying by the distance and dividing by 1000 gives the end
                                // point. With the target 60 px straight to the right, the end is
                                // posX + 60. buildLine stores the beam from start to end for
                                // drawLine.
                                fx.targetX = fx.target.posX;
                                fx.targetY = fx.target.posY;
                                int dirAngle = MathUtil.angleTo(fx.targetX - fx.posX, fx.targetY - fx.posY);
                                int dist = MathUtil.absValue(Actor.distanceOf(fx.posX, fx.posY, fx.targetX, fx.targetY));
                                fx.arcX = fx.posX + MathUtil.cosOf(dirAngle) * dist / 1000;
                                fx.arcY = fx.posY + MathUtil.sinOf(dirAngle) * dist / 1000;
                                fx.duration = 10;
                                fx.buildLine(fx.posX, fx.posY, fx.arcX, fx.arcY, true, 40);
                                GameScreen.addEffect(3, fx.arcX, fx.arcY, 0, fx.facing);
                                break;
                            }
                        case 7:
                        case 54:
                        case 55:
                            // Chain shot: targetIndex 0 and startNext(15) aim at the first entry,
                            // and advance then hops to each later entry in turn.
                            fx.targetIndex = 0;
                            if (fx.phase == 55) {
                                fx.hitEffect = 23;
                                fx.animUp = new Sprite(10);
                            } else {
                                fx.hitEffect = 21;
                                fx.animUp = new Sprite(47);
                            }
                            fx.startNext(15);
                            fx.startTime = 7;
                            break;
                        case 8:
                        case 56:
                        case 57:
                            {
                                SkillEffect cur = fx;
                                if (fx.phase == 56) {
                                    cur.animUp = new Sprite(141);
                                } else if (cur.phase == 57) {
                                    cur.animUp = new Sprite(142);
                                } else {
                                    cur.animUp = new Sprite(10);
                                }
                                // A range of 0 or less is replaced by the reach of the owner's
                                // class skill from Skill.idTable[classIndex][2].
                                if (cur.range <= 0) {
                                    cur.range = Skill.getSkillByGroup(Skill.idTable[cur.owner.classIndex][2], Skill.activeSkills).updateHeight();
                                }
                                if (cur.target != null) {
                                    // The end point is range pixels ahead horizontally. Vertically
                                    // it moves from posY toward the target's ground line by |range
                                    // * cosFixed(angle) / 1000|. For example, range 60 and
                                    // cosFixed 500 give a rise of 30, so posY 100 with groundY 120
                                    // ends at targetY 130; equal heights keep posY.
                                    int groundY = cur.target.posY + cur.target.headOffset + cur.offsetY;
                                    int dirAngle;
                                    int norm = MathUtil.normalizeAngle((dirAngle = MathUtil.angleTo(cur.target.posX - cur.posX, groundY - cur.target.height / 2 - cur.posY)) % 360);
                                    int scaled;
                                    int rise = MathUtil.absValue((scaled = cur.range * MathUtil.cosFixed(norm)) / 1000);
                                    if (cur.target != null) {
                                        if (cur.posY > groundY) {
                                            cur.targetY = cur.posY - rise;
                                        } else if (cur.posY < groundY) {
                                            cur.targetY = cur.posY + rise;
                                        } else {
                                            cur.targetY = cur.posY;
                                        }
                                    }
                                    cur.targetX = cur.posX + (cur.facingAlt == 2 ? -cur.range : cur.range);
                                }
                                // aimAt with no actor aims at the targetX/targetY set above;
                                // startTime 7 is the launch delay.
                                cur.aimAt(15, null);
                                cur.startTime = 7;
                                break;
                            }
                        case 9:
                        case 58:
                        case 59:
                            fx.startTime = 5;
                            break;
                        case 10:
                        case 60:
                        case 61:
                            fx.animUp = new Sprite(46);
                            fx.aimAt(15, fx.target);
                            // Also spawns target effect 27 at the start; startTime 16 delays the
                            // shot.
                            GameScreen.addTargetEffect(27, 0, fx.posX, fx.posY, fx.target, 0, fx.facing, 0);
                            fx.startTime = 16;
                            break;
                        case 11:
                        case 85:
                        case 86:
                            {
                                SkillEffect cur = fx;
                                // Ground wave: it runs at the target's height unless the target's
                                // moveType passes MoveType.check, in which case it runs at the
                                // owner's height.
                                if (!MoveType.check(fx.target.moveType)) {
                                    cur.posY = cur.target.posY + cur.offsetY;
                                } else {
                                    cur.posY = cur.owner.posY + cur.offsetY;
                                }
                                cur.animUp = new Sprite(43);
                                // Three pieces 10 px apart in the travel direction, with dirSign
                                // +1 when facing is 2. Each piece lives two ticks per sprite
                                // frame, and the duration is (3 + 1) * 2 + 5 = 13 ticks.
                                cur.dirSign = cur.facing == 2 ? 1 : -1;
                                for (int i = 0; i < 3; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = cur.posX + i * 10 * cur.dirSign;
                                    part.y = cur.posY;
                                    part.life = 2 * cur.animUp.frameCount;
                                    cur.particles.add(part);
                                }
                                cur.duration = (cur.particles.size() + 1 << 1) + 5;
                                break;
                            }
                        case 12:
                        case 89:
                        case 90:
                            fx.duration = 10;
                            break;
                        case 13:
                        case 91:
                        case 92:
                            // Falling object: counter starts at duration, startTime 10 is the wait
                            // before it drops, and it begins 35 px below the camera top, directly
                            // over the target.
                            fx.duration = 30;
                            fx.counter = fx.duration;
                            fx.startTime = 10;
                            fx.animUp = new Sprite(38);
                            fx.posX = fx.target.posX;
                            fx.posY = Camera.instance.y + 35;
                            fx.targetX = fx.target.posX;
                            // first solid tile below the target
                            for (int i = 0; i < MainCanvas.screenHeight; i += MapManager.TILE_SIZE) {
                                if (GameCanvas.map.isSolidAt(fx.target.posX, fx.target.posY + i)) {
                                    // The hit point is snapped down to the tile grid; with a tile
                                    // size of 24, solid ground first found at y 250 gives 240. If
                                    // nothing solid lies within a screen height, targetY keeps its
                                    // earlier value.
                                    fx.targetY = (fx.target.posY + i) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                                    break;
                                }
                            }
                            // Aims at the landing point with speed 7.
                            fx.aimAtPoint(7, fx.targetX, fx.targetY);
                            break;
                        case 14:
                        case 75:
                        case 76:
                            {
                                SkillEffect3 base = fx;
                                // Two homing missiles, or three for phase 75, each starting up to
                                // 15 px from the effect with speed 30 and a life of 60 ticks.
                                // Missile i chases list entry i % size, so with two entries and
                                // three missiles the first entry gets two.
                                int count = 2;
                                if (base.phase == 75) {
                                    count = 3;
                                }
                                base.animDown = new Sprite(20);
                                base.animUp = new Sprite(19);
                                base.animIdle = new Sprite(207);
                                new Sprite(208);
                                for (int i = 0; i < count; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = base.posX + MathUtil.randomBelow(15);
                                    part.y = base.posY + MathUtil.randomBelow(15);
                                    part.moveSpeed = 30;
                                    part.life = 60;
                                    SkillEffect3.setParticleHeading(true, 0, part);
                                    part.frame = base.angleAt(part.heading);
                                    part.target = QuestEntry.get(base.fireTargets, i % base.fireTargets.size());
                                    part.animation = new Sprite(19);
                                    // Phase 76 gives the first missile sprite 207 and the others
                                    // sprite 208.
                                    if (base.phase == 76) {
                                        if (i == 0) {
                                            part.animation = new Sprite(207);
                                        } else {
                                            part.animation = new Sprite(208);
                                        }
                                    }
                                    base.particles.add(part);
                                }
                                break;
                            }
                        case 15:
                        case 77:
                        case 78:
                            {
                                SkillEffect3 base = fx;
                                // Lightning from above: animUp is the bolt head (147 for phase
                                // 77), and hitCount 3 splits each entry's damage into three hits.
                                // The start sits one frame height above the top of the target.
                                fx.animUp = new Sprite(45);
                                if (base.phase == 77) {
                                    base.animUp = new Sprite(147);
                                }
                                base.animDown = new Sprite(39);
                                base.duration = 100;
                                base.startTime = 7;
                                base.counter = 0;
                                base.subStep = 0;
                                base.hitCount = 3;
                                base.posX = base.target.posX;
                                base.posY = base.target.posY + base.target.headOffset - base.target.height - base.animUp.frameHeight;
                                // Raises the start above the tallest listed target, so the bolt
                                // begins over every victim; each entry's actor must be found here.
                                for (int i = 0; i < base.fireTargets.size(); i++) {
                                    QuestEntry entry;
                                    Actor victim;
                                    int top = (victim = Actor.findById((entry = (QuestEntry) base.fireTargets.get(i)).id, entry.type)).posY + victim.headOffset - victim.height
                                            - base.animUp.frameHeight;
                                    if (base.posY > top) {
                                        base.posY = top;
                                    }
                                }
                                GameScreen.addEffect(40, base.posX, base.posY, 0, base.facing);
                                GameScreen.addEffect(128, base.target.posX, base.target.posY + base.target.headOffset, 0, base.facing);
                                // fired lets advance start hitting the list, beginning at counter
                                // 0.
                                base.fired = true;
                                break;
                            }
                        case 16:
                        case 79:
                        case 80:
                            // Lasts 5 ticks, after which advance spawns buff 10.
                            fx.duration = 5;
                            break;
                        case 17:
                        case 81:
                        case 82:
                            fx.animUp = new Sprite(53);
                            fx.animDown = new Sprite(54);
                            // Area effect shown from tick 18; duration is randomRange(15, 20)
                            // ticks past that.
                            fx.startTime = 18;
                            fx.duration = MathUtil.randomRange(15, 20) + fx.startTime;
                            break;
                        case 18:
                        case 64:
                        case 65:
                            {
                                SkillEffect cur = fx;
                                // Dash through the target: same end-point rule as phase 8, but
                                // targetY is lifted by half the target's height, and targetX lies
                                // range pixels beyond the target rather than beyond the effect.
                                fx.animUp = new Sprite(40);
                                if (cur.range <= 0) {
                                    cur.range = Skill.getSkillByGroup(Skill.idTable[cur.owner.classIndex][2], Skill.activeSkills).updateHeight();
                                }
                                if (cur.target != null) {
                                    int groundY = cur.target.posY + cur.target.headOffset + cur.offsetY;
                                    int dirAngle;
                                    int norm = MathUtil.normalizeAngle((dirAngle = MathUtil.angleTo(cur.target.posX - cur.posX, groundY - cur.target.height / 2 - cur.posY)) % 360);
                                    int scaled;
                                    int rise = MathUtil.absValue((scaled = cur.range * MathUtil.cosFixed(norm)) / 1000);
                                    if (cur.target != null) {
                                        if (cur.posY > groundY) {
                                            cur.targetY = cur.posY - rise;
                                        } else if (cur.posY < groundY) {
                                            cur.targetY = cur.posY + rise;
                                        } else {
                                            cur.targetY = cur.posY;
                                        }
                                    }
                                    cur.targetY -= cur.target.height / 2;
                                    cur.targetX = cur.target.posX + (cur.facingAlt == 2 ? -cur.range : cur.range);
                                }
                                cur.aimAt(15, null);
                                cur.startTime = 2;
                                if (cur.facing == 0) {
                                    cur.arcX = cur.target.posX - cur.target.width;
                                } else {
                                    cur.arcX = cur.target.posX + cur.target.width + 5;
                                }
                                cur.arcX = cur.target.posX;
                                // The landing point is 2 px above the target's feet, or 2 px above
                                // baseY for a type 1 target; if it is inside solid ground, x uses
                                // the target's x.
                                cur.arcY = cur.target.posY + cur.target.headOffset - 2;
                                if (cur.target.type == 1) {
                                    cur.arcY = cur.target.baseY - 2;
                                }
                                if (GameCanvas.map.isSolidAt(cur.arcX, cur.arcY)) {
                                    cur.arcX = cur.target.posX;
                                }
                                // The owner is hidden and moved to the landing point now. advance
                                // shows the owner again on hit or on arrival, and reset does the
                                // same for phases 18, 64 and 65 if the owner is still hidden.
                                cur.owner.visible = false;
                                GameScreen.addEffect(62, cur.posX, cur.posY - 6, 0, cur.facing);
                                cur.owner.posX = cur.arcX;
                                cur.owner.posY = cur.arcY;
                                break;
                            }
                        case 19:
                        case 67:
                            {
                                SkillEffect3 base = fx;
                                // Three blades fly range pixels ahead at speed 15. The second and
                                // third wait 5 and 11 ticks and drift up and down, starting with
                                // vy -1 and +1; advance grows that drift to at most 2 px a tick.
                                fx.duration = 30;
                                base.animUp = new Sprite(145);
                                if (base.range <= 0) {
                                    // The fallback reach comes from column 1 of Skill.idTable,
                                    // where phases 8 and 18 use column 2.
                                    base.range = Skill.getSkillByGroup(Skill.idTable[base.owner.classIndex][1], Skill.activeSkills).updateHeight();
                                }
                                for (int i = 0; i < 3; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = base.posX;
                                    part.y = base.posY;
                                    part.targetX = part.x + (base.facingAlt == 0 ? base.range : -base.range);
                                    part.targetY = part.y;
                                    part.speed = 15;
                                    base.launchParticle(part.speed, null, true, part);
                                    if (i == 1) {
                                        part.startDelay = 5;
                                        part.vy = -1;
                                    } else if (i == 2) {
                                        part.startDelay = 11;
                                        part.vy = 1;
                                    } else {
                                        part.startDelay = 0;
                                    }
                                    part.facing = base.facingAlt;
                                    part.active = true;
                                    part.visible = true;
                                    part.step = 0;
                                    base.particles.add(part);
                                }
                                break;
                            }
                        case 20:
                        case 68:
                        case 69:
                            fx.startTime = 5;
                            break;
                        case 21:
                        case 70:
                        case 72:
                            {
                                SkillEffect cur = fx;
                                // Pillar rising from the ground under the target: 40 ticks, ground
                                // effects at startTime 5, and a speed of 5 that advance raises by
                                // 2 each tick.
                                fx.animUp = new Sprite(41);
                                cur.duration = 40;
                                cur.startTime = 5;
                                cur.posX = cur.target.posX;
                                // Scans one pixel at a time for the first solid point below the
                                // target; that y becomes topOffset.
                                for (int i = 0; i < MainCanvas.screenHeight; i++) {
                                    if (GameCanvas.map.isSolidAt(cur.target.posX, cur.target.posY + i)) {
                                        cur.topOffset = cur.target.posY + i;
                                        break;
                                    }
                                }
                                // The pillar starts 50 px under the ground and rises until posY
                                // reaches targetY, which is the target's top plus the sprite
                                // height less 20.
                                cur.posY = cur.topOffset + 50;
                                cur.targetY = cur.target.posY + cur.target.headOffset - cur.target.height + cur.animUp.frameHeight - 20;
                                cur.speed = 5;
                                cur.fired = true;
                                break;
                            }
                        case 22:
                            fx.duration = 21;
                            // Aura around the owner for 21 ticks.
                            GameScreen.addEffect(99, fx.owner.posX, fx.owner.posY, 0, fx.facing);
                            break;
                        case 23:
                            // Drops from the owner: sprite 72 plays at the owner, sprite 73 draws
                            // the drops, which start at startTime 10 and keep spawning until tick
                            // 70.
                            fx.animUp = new Sprite(72);
                            fx.animDown = new Sprite(73);
                            fx.duration = 70;
                            fx.startTime = 10;
                            break;
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            // Homing shot like phase 3, with one of four sprites; phase 24 also
                            // shows effect 113 at launch.
                            fx.duration = 60;
                            if (fx.phase == 24) {
                                fx.animUp = new Sprite(85);
                                GameScreen.addEffect(113, fx.posX, fx.posY, 0, fx.facing);
                            } else if (fx.phase == 25) {
                                fx.animUp = new Sprite(86);
                            } else if (fx.phase == 26) {
                                fx.animUp = new Sprite(87);
                            } else if (fx.phase == 27) {
                                fx.animUp = new Sprite(88);
                            }
                            fx.speed = 30;
                            fx.initHeading(false, fx.owner);
                            fx.frame = fx.angleAt(fx.angle);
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
                            // One-shot animation at the effect position, with a sprite chosen by
                            // phase.
                            if (fx.phase == 117) {
                                fx.animUp = new Sprite(112);
                            } else if (fx.phase == 28) {
                                fx.animUp = new Sprite(89);
                            } else if (fx.phase == 29) {
                                fx.animUp = new Sprite(90);
                            } else if (fx.phase == 30) {
                                fx.animUp = new Sprite(91);
                            } else if (fx.phase == 31) {
                                fx.animUp = new Sprite(92);
                            } else if (fx.phase == 32) {
                                fx.animUp = new Sprite(93);
                            } else if (fx.phase == 37) {
                                fx.animUp = new Sprite(97);
                            } else if (fx.phase == 39) {
                                fx.animUp = new Sprite(99);
                            } else if (fx.phase == 45) {
                                fx.animUp = new Sprite(94);
                            } else if (fx.phase == 44) {
                                fx.animUp = new Sprite(104);
                            } else if (fx.phase == 48) {
                                fx.animUp = new Sprite(109);
                            } else if (fx.phase == 49) {
                                fx.animUp = new Sprite(115);
                            } else if (fx.phase == 113) {
                                fx.animUp = new Sprite(118);
                            } else if (fx.phase == 114) {
                                fx.animUp = new Sprite(119);
                            }
                            // Each frame holds 3 ticks and the effect lasts exactly one pass of
                            // the animation, so a 6-frame sprite lasts 18 ticks.
                            fx.frameStep = 3;
                            fx.duration = fx.animUp.frameCount * fx.frameStep;
                            fx.counter = 150;
                            fx.startTime = fx.duration;
                            break;
                        case 33:
                            fx.duration = 15;
                            // Two extra copies 10 px ahead, at 10 and 3 px above the effect, each
                            // living two ticks per frame; advance resets once the last one
                            // finishes.
                            fx.animUp = new Sprite(93);
                            fx.animDown = new Sprite(93);
                            fx.dirSign = fx.facingAlt == 2 ? 1 : -1;
                            for (int i = 0; i < 2; i++) {
                                SpriteEffect part = new SpriteEffect();
                                if (i == 0) {
                                    part.x = fx.posX + 10 * fx.dirSign;
                                    part.y = fx.posY - 10;
                                } else {
                                    part.x = fx.posX + 10 * fx.dirSign;
                                    part.y = fx.posY - 3;
                                }
                                part.life = 2 * fx.animUp.frameCount;
                                fx.particles.add(part);
                            }
                            break;
                        case 34:
                            fx.hitCount = 3;
                            // Spiral: buildArc fills arcXs/arcYs between the effect and the
                            // target. Three particles start at the last arc point, placed on a
                            // ring built there by buildRing at slots 0, 4 and 7. hitCount 3 splits
                            // the damage.
                            fx.targetX = fx.target.posX;
                            fx.targetY = fx.target.posY;
                            fx.animUp = new Sprite(102);
                            fx.buildArc(fx.posX, fx.posY, fx.targetX, fx.targetY);
                            fx.dirSign = fx.facingAlt == 2 ? -1 : 1;
                            for (int i = 0; i < 3; i++) {
                                SpriteEffect part;
                                (part = new SpriteEffect()).age = i;
                                part.waveIndex = fx.arcXs.length - 1;
                                fx.buildRing(20, fx.arcXs[part.waveIndex], fx.arcYs[part.waveIndex], 3, 0);
                                if (i == 1) {
                                    part.ringIndex = 4;
                                } else if (i == 2) {
                                    part.ringIndex = 7;
                                } else {
                                    part.ringIndex = 0;
                                }
                                part.x = fx.ringXs[part.ringIndex];
                                part.y = fx.ringYs[part.ringIndex];
                                part.life = fx.speed * 3;
                                fx.particles.add(part);
                            }
                            break;
                        case 35:
                            // Path from the offset ahead to the offset behind. For phase 35 with
                            // caster facing 0 the offsets are 40,-20, so the path runs from
                            // (posX+40, posY-20) to (posX-40, posY+20).
                            fx.setPath(fx.posX + fx.offsetX, fx.posY + fx.offsetY, fx.posX - fx.offsetX, fx.posY - fx.offsetY);
                            break;
                        case 36:
                        case 38:
                            if (fx.phase == 36) {
                                fx.animUp = new Sprite(96);
                            } else if (fx.phase == 38) {
                                fx.animUp = new Sprite(98);
                            }
                            // Each frame holds 2 ticks by frameStep, while the duration allows 4
                            // ticks per frame.
                            fx.frameStep = 2;
                            fx.duration = fx.animUp.frameCount << 2;
                            break;
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                            {
                                if (fx.phase == 40) {
                                    fx.animUp = new Sprite(124);
                                } else if (fx.phase == 42) {
                                    fx.animUp = new Sprite(49);
                                } else if (fx.phase == 41) {
                                    fx.animUp = new Sprite(125);
                                } else if (fx.phase == 43) {
                                    fx.animUp = new Sprite(126);
                                }
                                fx.duration = 30;
                                // Five shards fan out from the effect at headings 0, 45, 90, 135
                                // and 180 degrees. Positions are in thousandths of a pixel (posX *
                                // 1000), and vy is negated because screen y grows downward. speed
                                // 5 decays by 1 per tick in advance, after which the shards stop
                                // and play their frames; startTime is one frame count.
                                fx.startTime = fx.animUp.frameCount;
                                int spokes = 5;
                                int arc = 180;
                                int spreadSpeed = 5;
                                SkillEffect3 base = fx;
                                fx.speed = 5;
                                int heading = 0;
                                for (int i = 0; i < 5; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect(base.posX * 1000, base.posY * 1000, heading)).vx = MathUtil.cosOf(part.angle) * base.speed;
                                    part.vy = -(MathUtil.sinOf(part.angle) * base.speed);
                                    part.life = base.duration;
                                    part.frame = 0;
                                    base.particles.add(part);
                                    heading += 45;
                                }
                                break;
                            }
                        case 46:
                        case 47:
                            if (fx.phase == 46) {
                                // counter holds the effect id shown at the end: 23 for phase 46
                                // and 118 for phase 47. The shot first slides by its offsets until
                                // startTime 1, then homes at speed 40.
                                fx.animUp = new Sprite(101);
                                fx.counter = 23;
                            } else if (fx.phase == 47) {
                                fx.animUp = new Sprite(103);
                                fx.counter = 118;
                            }
                            fx.duration = 60;
                            fx.speed = 40;
                            fx.initHeading(false, fx.owner);
                            fx.frame = 0;
                            fx.startTime = 1;
                            fx.frameStep = 4;
                            break;
                        case 50:
                        case 118:
                        case 136:
                        case 137:
                            fx.targetX = fx.target.posX;
                            fx.targetY = fx.target.posY;
                            // Single-particle spiral like phase 34; counter is the effect id
                            // advance shows at the target on arrival.
                            if (fx.phase == 50) {
                                fx.animUp = new Sprite(102);
                                fx.counter = 3;
                            } else if (fx.phase == 118) {
                                fx.animUp = new Sprite(114);
                                fx.counter = 119;
                            } else if (fx.phase == 136) {
                                fx.animUp = new Sprite(218);
                                fx.counter = 119;
                            } else if (fx.phase == 137) {
                                fx.animUp = new Sprite(219);
                                fx.counter = 119;
                            }
                            fx.buildArc(fx.posX, fx.posY, fx.targetX, fx.targetY);
                            fx.dirSign = fx.facingAlt == 2 ? -1 : 1;
                            for (int i = 0; i < 1; i++) {
                                SpriteEffect part;
                                (part = new SpriteEffect()).age = 0;
                                part.waveIndex = fx.arcXs.length - 1;
                                fx.buildRing(5, fx.arcXs[part.waveIndex], fx.arcYs[part.waveIndex], 3, 0);
                                part.ringIndex = 0;
                                part.x = fx.ringXs[part.ringIndex];
                                part.y = fx.ringYs[part.ringIndex];
                                part.life = fx.speed << 2;
                                fx.particles.add(part);
                            }
                            break;
                        case 51:
                            fx.startTime = 10;
                            fx.animUp = new Sprite(169);
                            // Meteors: five drop around the target in columns roughly a frame
                            // width apart, with i - counter running from -2 to 2. All start at or
                            // above 10 px below the camera top, and each falls to the first solid
                            // tile under its own x. counter is set to 0 afterwards, and advance
                            // reuses it as the count of landed meteors.
                            fx.counter = 2;
                            fx.speed = 15;
                            for (int i = 0; i < 5; i++) {
                                SpriteEffect part;
                                (part = new SpriteEffect()).x = fx.target.posX + (i - fx.counter) * (fx.animUp.frameWidth + MathUtil.randomBelow(10));
                                if (i < fx.counter) {
                                    part.y = Camera.instance.y + 10 + (i - fx.counter) * (10 + MathUtil.randomBelow(10));
                                } else {
                                    part.y = Camera.instance.y + 10 - (i - fx.counter) * (10 + MathUtil.randomBelow(10));
                                }
                                part.life = 30;
                                part.targetX = fx.target.posX + (i - fx.counter) * fx.animUp.frameWidth;
                                for (int k = 0; k < MainCanvas.screenHeight; k += MapManager.TILE_SIZE) {
                                    if (GameCanvas.map.isSolidAt(part.x, fx.target.posY + k)) {
                                        part.targetY = (fx.target.posY + k) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                                        break;
                                    }
                                }
                                part.vy = 10;
                                part.visible = true;
                                fx.particles.add(part);
                            }
                            fx.counter = 0;
                            break;
                        case 66:
                            {
                                SkillEffect3 base = fx;
                                // Three homing blades that first fly out range pixels with
                                // vertical spreads of 0, -20 and +20, then curve back onto the
                                // target. hitCount 3 splits the damage, and duration 200 is a hard
                                // limit.
                                fx.hitCount = 3;
                                base.duration = 200;
                                base.animUp = new Sprite(117);
                                if (base.range <= 0) {
                                    base.range = Skill.getSkillByGroup(Skill.idTable[base.owner.classIndex][1], Skill.activeSkills).updateHeight();
                                }
                                for (int i = 0; i < 3; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = base.posX;
                                    part.y = base.posY;
                                    part.targetX = part.x + (base.facingAlt == 0 ? -base.range : base.range);
                                    if (i == 1) {
                                        part.startDelay = 5;
                                        part.targetY = part.y - 20;
                                    } else if (i == 2) {
                                        part.startDelay = 11;
                                        part.targetY = part.y + 20;
                                    } else {
                                        part.startDelay = 0;
                                        part.targetY = part.y;
                                    }
                                    part.speed = 14;
                                    base.launchParticle(part.speed, null, true, part);
                                    part.facing = base.facingAlt;
                                    part.active = true;
                                    part.visible = true;
                                    part.repeat = true;
                                    base.particles.add(part);
                                }
                                break;
                            }
                        case 87:
                        case 88:
                        case 93:
                            {
                                SkillEffect3 base = fx;
                                fx.duration = 7;
                                // Short 7-tick blast shown with effect 135; when it ends, advance
                                // shows effect 0 on each listed victim.
                                GameScreen.addEffect(135, base.posX, base.posY, 0, base.facing);
                                break;
                            }
                        case 94:
                            if (fx.phase == 94) {
                                fx.animUp = new Sprite(78);
                                fx.startTime = 4;
                            }
                            // One pass of the animation at 3 ticks per frame; counter 150.
                            fx.frameStep = 3;
                            fx.duration = fx.animUp.frameCount * fx.frameStep;
                            fx.counter = 150;
                            break;
                        case 95:
                            {
                                fx.duration = 100;
                                // Marker on the target for 100 ticks, which advance shows again
                                // with effect 107 every 10 ticks.
                                SpriteEffect part = new SpriteEffect(fx.target.posX, fx.target.posY);
                                fx.particles.add(part);
                                GameScreen.addEffect(107, part.x, part.y, 0, fx.facing);
                                break;
                            }
                        case 96:
                            {
                                fx.animUp = new Sprite(50);
                                fx.duration = 50;
                                Actor src = fx.owner;
                                SkillEffect3 base = fx;
                                // Dust cloud: 25 to 30 particles, in thousandths of a pixel, leave
                                // the owner at headings picked by its facing (90-120 or 240-270).
                                // Here vx uses sin and vy uses cos, the reverse of the shard
                                // phases, and advance keeps that pairing.
                                for (int i = 0; i < MathUtil.randomRange(25, 30); i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = src.posX * 1000;
                                    part.y = src.posY * 1000;
                                    part.angle = src.facing == 0 ? MathUtil.randomRange(90, 120) : MathUtil.randomRange(240, 270);
                                    part.speed = 10;
                                    part.vx = MathUtil.sinOf(part.angle) * part.speed;
                                    part.vy = MathUtil.cosOf(part.angle) * part.speed;
                                    part.life = MathUtil.randomRange(30, 50);
                                    base.particles.add(part);
                                }
                                break;
                            }
                        case 97:
                            fx.animUp = new Sprite(78);
                            fx.duration = 10;
                            break;
                        case 98:
                            GameScreen.addEffect(103, fx.owner.posX, fx.owner.posY, 0, fx.facing);
                            // Shows effect 103 at the owner and ends at once.
                            fx.reset();
                            break;
                        case 100:
                            {
                                fx.pulse = 1;
                                SkillEffect3 base = fx;
                                fx.gravity = 4;
                                base.jumpSteps = 6;
                                // Lob: each of the 6 rising steps loses gravity 4, so rise ends as
                                // -(1+2+...+6)*4 = -84. remain compares that height with the drop
                                // to the target, and the loop adds falling steps n until the
                                // summed gravity covers it. With equal heights, -84 + 4*(1+...+6)
                                // reaches 0 at n = 6, so steps is 5 + 6 = 11 and the duration is
                                // 11 ticks.
                                int rise = 0;
                                for (int k = 1; k <= base.jumpSteps; k++) {
                                    rise -= k * base.gravity;
                                }
                                base.animUp = new Sprite(102);
                                base.animDown = new Sprite(102);
                                base.animIdle = new Sprite(102);
                                base.arcX = base.posX * 1000;
                                base.arcY = base.posY;
                                base.targetX = base.target.posX;
                                base.targetY = base.target.posY + base.target.headOffset;
                                int remain = rise - (base.targetY - base.posY);
                                int steps = base.jumpSteps - 1;
                                // extra falling steps until the drop reaches the target height
                                if (remain < 0) {
                                    for (int n = 1; n < 60; n++) {
                                        if ((remain += n * base.gravity) >= 0) {
                                            steps += n;
                                            break;
                                        }
                                    }
                                }
                                // speedB is the starting vertical speed, -24 here, and advance
                                // adds gravity before each move. speedA is the horizontal step in
                                // thousandths of a pixel: 10000 per tick for a 110 px gap over 11
                                // steps. arcX is kept in thousandths and arcY in pixels.
                                base.speedB = -(base.gravity * base.jumpSteps);
                                base.speedA = (base.targetX - base.posX) * 1000 / steps;
                                base.duration = steps;
                                break;
                            }
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            fx.duration = 60;
                            // Straight variants of the homing shot with four sprites; advance
                            // keeps frame at 0.
                            if (fx.phase == 101) {
                                fx.animUp = new Sprite(134);
                            } else if (fx.phase == 102) {
                                fx.animUp = new Sprite(135);
                            } else if (fx.phase == 103) {
                                fx.animUp = new Sprite(136);
                            } else if (fx.phase == 104) {
                                fx.animUp = new Sprite(137);
                            }
                            fx.speed = 30;
                            fx.initHeading(false, fx.owner);
                            fx.frame = fx.angleAt(fx.angle);
                            break;
                        case 105:
                        case 106:
                            if (fx.phase == 105) {
                                fx.animUp = new Sprite(107);
                            } else if (fx.phase == 106) {
                                fx.animUp = new Sprite(108);
                            }
                            // Mirrored pair shown for one pass at 3 ticks per frame.
                            fx.frameStep = 3;
                            fx.duration = fx.animUp.frameCount * fx.frameStep;
                            break;
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                            if (fx.phase == 107) {
                                fx.animUp = new Sprite(24);
                            } else if (fx.phase == 108) {
                                fx.animUp = new Sprite(124);
                            } else if (fx.phase == 109) {
                                fx.animUp = new Sprite(125);
                            } else if (fx.phase == 110) {
                                fx.animUp = new Sprite(126);
                            }
                            fx.frameStep = 3;
                            // Ten particles burst forward at 2-4 px a tick with a small upward
                            // speed, each living one pass of the animation.
                            for (int i = 0; i < 10; i++) {
                                SpriteEffect part;
                                (part = new SpriteEffect()).vx = MathUtil.randomRange(2, 4) * (fx.facingAlt == 2 ? -1 : 1);
                                part.vy = -MathUtil.randomBelow(3);
                                part.x = fx.posX;
                                part.y = fx.posY;
                                part.startDelay = MathUtil.randomBelow(10);
                                // Each particle starts two ticks after the one before: 0, 2, ...,
                                // 18.
                                part.startDelay = i << 1;
                                part.life = fx.animUp.frameCount * fx.frameStep;
                                fx.particles.add(part);
                            }
                            break;
                        case 111:
                            // Three slashes: the first uses sprite 94 and the others sprite 93.
                            // The middle one gets the odd facing code of the pair chosen by caster
                            // facing, and step staggers their starts at 0, 4 and 8 ticks. Each
                            // finished slash deals one of the three hits.
                            fx.hitCount = 3;
                            fx.frameStep = 3;
                            for (int i = 0; i < fx.hitCount; i++) {
                                SpriteEffect part = new SpriteEffect();
                                if (i == 0) {
                                    part.animation = new Sprite(94);
                                } else {
                                    part.animation = new Sprite(93);
                                }
                                part.x = fx.posX;
                                part.y = fx.posY;
                                part.life = part.animation.frameCount;
                                if (fx.owner.facing == 0) {
                                    if (i == 1) {
                                        part.facing = 1;
                                    } else {
                                        part.facing = 0;
                                    }
                                } else if (i == 1) {
                                    part.facing = 3;
                                } else {
                                    part.facing = 2;
                                }
                                part.step = i * 4;
                                fx.particles.add(part);
                            }
                            break;
                        case 112:
                            {
                                fx.fired = false;
                                fx.frameStep = 3;
                                fx.hitCount = 4;
                                fx.animUp = new Sprite(71);
                                fx.animDown = new Sprite(70);
                                // Wave rolling to the map edge. Pieces overlap by 11 px, and arcX
                                // is the distance from the effect to the edge in the travel
                                // direction, so count pieces tile it. With posX 100, facing 0 and
                                // a 41 px frame, the spacing of 30 gives 3 pieces.
                                int spacing = fx.animUp.frameWidth - 11;
                                fx.arcX = fx.facing == 2 ? GameCanvas.map.width - fx.posX : fx.posX;
                                int count = fx.arcX / spacing;
                                for (int i = 0; i < count; i++) {
                                    SpriteEffect part = new SpriteEffect();
                                    if (fx.facing == 0) {
                                        part.vx = -20;
                                        part.x = fx.posX + i * spacing;
                                    } else {
                                        part.vx = 20;
                                        part.x = fx.posX - fx.animUp.frameWidth - i * spacing;
                                    }
                                    part.y = fx.posY;
                                    // Each piece starts after tick 4, moves 20 px a tick and lives
                                    // 16 ages.
                                    part.step = 4;
                                    part.life = 16;
                                    part.animation = fx.animUp;
                                    fx.particles.add(part);
                                }
                                break;
                            }
                        case 115:
                            fx.animUp = new Sprite(127);
                            fx.hitEffect = 21;
                            // Slower shot at speed 5, with hit effect 21 passed to moveToTarget.
                            fx.aimAt(5, fx.target);
                            fx.startTime = 4;
                            break;
                        case 116:
                            fx.duration = 60;
                            fx.animUp = new Sprite(120);
                            fx.speed = 30;
                            fx.initHeading(false, fx.owner);
                            // Charged shot: slides by its offsets with frames 0-2 until startTime
                            // 15, then flies at speed 30 with frame 3.
                            fx.frame = 0;
                            fx.startTime = 15;
                            fx.frameStep = 4;
                            break;
                        case 119:
                            // Phases 119 to 125 and several later ones keep their setup in the
                            // named init methods; the fallback switch repeats these calls for
                            // effects without targets.
                            fx.initShield();
                            break;
                        case 120:
                            fx.initRing();
                            break;
                        case 121:
                            fx.initWall();
                            break;
                        case 122:
                            fx.initTimer();
                            break;
                        case 123:
                            fx.initTrail();
                            break;
                        case 124:
                            fx.initExpire();
                            break;
                        case 125:
                            fx.initCountdown();
                            break;
                        case 126:
                            {
                                SkillEffect cur = fx;
                                // Charged arrow: sprite 113 flies and sprite 73 is the charge
                                // shown until startTime - 2. counter 118 is the id of the end
                                // effect.
                                fx.animUp = new Sprite(113);
                                cur.animDown = new Sprite(73);
                                cur.counter = 118;
                                cur.duration = 60;
                                cur.speed = 65;
                                cur.initHeading(false, cur.owner);
                                cur.frame = 0;
                                cur.startTime = 14;
                                cur.frameStep = 4;
                                break;
                            }
                        case 127:
                            fx.initSparks();
                            break;
                        case 128:
                            fx.initArrow();
                            break;
                        case 129:
                            fx.initRain();
                            break;
                        case 130:
                            fx.duration = 3;
                            // 3-tick hit with effect 3 on the target.
                            GameScreen.addEffect(3, fx.target.posX, fx.target.posY + fx.target.headOffset - fx.target.height / 2 + fx.target.headOffset, 0, fx.facing);
                            break;
                        case 131:
                            {
                                SkillEffect cur = fx;
                                // Needs an owner; without one the effect ends immediately.
                                if (fx.owner == null) {
                                    cur.reset();
                                    break;
                                }
                                cur.duration = 20;
                                // Five particles from the middle of the owner's body spread upward
                                // in a fan: left, up-left, up, up-right and right, with the
                                // diagonal ones starting 2 px out. The outer two use frame 1 and
                                // the others frame 0; the first three face 0 and the rest face 2.
                                for (int i = 0; i < 5; i++) {
                                    SpriteEffect part;
                                    (part = new SpriteEffect()).x = cur.owner.posX;
                                    part.y = cur.owner.posY + cur.owner.headOffset - cur.owner.height / 2;
                                    part.animation = new Sprite(212);
                                    if (i != 0 && i != 4) {
                                        part.frame = 0;
                                    } else {
                                        part.frame = 1;
                                    }
                                    if (i < 3) {
                                        part.facing = 0;
                                    } else {
                                        part.facing = 2;
                                    }
                                    if (i == 0) {
                                        part.vx = -1;
                                        part.vy = 0;
                                    } else if (i == 1) {
                                        part.vx = -1;
                                        part.vy = -1;
                                        part.x = cur.owner.posX - 2;
                                        part.y = cur.owner.posY + cur.owner.headOffset - cur.owner.height / 2 - 2;
                                    } else if (i == 2) {
                                        part.vx = 0;
                                        part.vy = -1;
                                    } else if (i == 3) {
                                        part.vx = 1;
                                        part.vy = -1;
                                        part.x = cur.owner.posX + 2;
                                        part.y = cur.owner.posY + cur.owner.headOffset - cur.owner.height / 2 - 2;
                                    } else if (i == 4) {
                                        part.vx = 1;
                                        part.vy = 0;
                                    }
                                    cur.particles.add(part);
                                }
                                break;
                            }
                        case 132:
                            {
                                SkillEffect3 base = fx;
                                fx.duration = 3;
                                // 3-tick hit showing effects 83 and 150 at the middle of the
                                // target.
                                GameScreen.addEffect(83, base.target.posX, base.target.posY - base.target.height / 2, 0, base.facing);
                                GameScreen.addEffect(150, base.target.posX, base.target.posY - base.target.height / 2, 0, base.facing);
                                break;
                            }
                        case 133:
                            fx.initBeam();
                            break;
                        case 134:
                            {
                                SkillEffect3 base = fx;
                                fx.frameStep = 3;
                                base.duration = 6;
                                base.animUp = new Sprite(213);
                                if (base.owner != null) {
                                    // dirSign is reused here as a facing code, 0 or 2, which
                                    // render passes to drawFrame.
                                    base.dirSign = base.owner.facing == 0 ? 0 : 2;
                                }
                                break;
                            }
                        case 135:
                            fx.initLinks();
                            break;
                        case 138:
                            fx.duration = 5;
                            break;
                        case 139:
                            fx.initBurst();
                            break;
                        case 140:
                            fx.duration = 3;
                            GameScreen.addEffect(78, fx.target.posX, fx.target.posY - fx.target.height / 2, 0, fx.facing);
                            GameScreen.addEffect(150, fx.target.posX, fx.target.posY - fx.target.height / 2, 0, fx.facing);
                            break;
                        case 1001:
                            {
                                SkillEffect cur = fx;
                                // Teleport strike: like phase 18 with sprite 211, but the ground
                                // line ignores headOffset, the landing point sits a target width
                                // to the side, and no departure effect is shown.
                                fx.animUp = new Sprite(211);
                                if (cur.range <= 0) {
                                    cur.range = Skill.getSkillByGroup(Skill.idTable[cur.owner.classIndex][2], Skill.activeSkills).updateHeight();
                                }
                                if (cur.target != null) {
                                    int groundY = cur.target.posY + cur.offsetY;
                                    int dirAngle;
                                    int norm = MathUtil.normalizeAngle((dirAngle = MathUtil.angleTo(cur.target.posX - cur.posX, groundY - cur.target.height / 2 - cur.posY)) % 360);
                                    int scaled;
                                    int rise = MathUtil.absValue((scaled = cur.range * MathUtil.cosFixed(norm)) / 1000);
                                    if (cur.target != null) {
                                        if (cur.posY > groundY) {
                                            cur.targetY = cur.posY - rise;
                                        } else if (cur.posY < groundY) {
                                            cur.targetY = cur.posY + rise;
                                        } else {
                                            cur.targetY = cur.posY;
                                        }
                                    }
                                    cur.targetY -= cur.target.height / 2;
                                    cur.targetX = cur.target.posX + (cur.facingAlt == 2 ? -cur.range : cur.range);
                                }
                                cur.aimAt(15, null);
                                cur.startTime = 2;
                                if (cur.facing == 0) {
                                    cur.arcX = cur.target.posX - cur.target.width;
                                } else {
                                    cur.arcX = cur.target.posX + cur.target.width + 5;
                                }
                                cur.arcY = cur.target.posY - 2;
                                if (cur.target.type == 1) {
                                    cur.arcY = cur.target.baseY - 2;
                                }
                                if (GameCanvas.map.isSolidAt(cur.arcX, cur.arcY)) {
                                    cur.arcX = cur.target.posX;
                                }
                                cur.owner.visible = false;
                                cur.owner.posX = cur.arcX;
                                cur.owner.posY = cur.arcY;
                                break;
                            }
                        case 1002:
                        case 1003:
                            // 5-tick effects with no extra setup.
                            fx.duration = 5;
                            break;
                        default:
                            break;
                    }
                } else {
                    // No usable target. Most melee and area phases are moved 15 px ahead and end
                    // at once; projectile phases fly off and fall instead.
                    self.noTargets = true;
                    SkillEffect fx = self;
                    switch (self.phase) {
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
                            // Moved 15 px in the travel direction, then reset; because noTargets
                            // is set, reset skips damage.
                            fx.posX = fx.facingAlt == 0 ? fx.posX + 15 : fx.posX - 15;
                            fx.reset();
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
                            // Miss: the projectile's sprite is chosen by phase, then it is thrown
                            // forward at 2-4 px a tick and upward at 3-7, facing 0 or 180 degrees.
                            // subStep holds the tilted frame it switches to when falling or
                            // landed.
                            fx.animUp = new Sprite(7);
                            if (fx.phase == 7 || fx.phase == 54) {
                                fx.animUp = new Sprite(47);
                            }
                            if (fx.phase == 8 || fx.phase == 53 || fx.phase == 55) {
                                fx.animUp = new Sprite(10);
                            }
                            if (fx.phase == 10) {
                                fx.animUp = new Sprite(46);
                            }
                            if (fx.phase == 56) {
                                fx.animUp = new Sprite(141);
                            }
                            if (fx.phase == 57) {
                                fx.animUp = new Sprite(142);
                            }
                            fx.startTime = 4;
                            if (fx.facingAlt == 0) {
                                fx.frame = fx.angleAt(0);
                                fx.subStep = fx.angleAt(45);
                                fx.velX = MathUtil.randomRange(2, 4);
                            } else {
                                fx.frame = fx.angleAt(180);
                                fx.subStep = fx.angleAt(130);
                                fx.velX = -MathUtil.randomRange(2, 4);
                            }
                            fx.velY = -MathUtil.randomRange(3, 7);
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
                            fx.posX = fx.facingAlt == 0 ? fx.posX + 15 : fx.posX - 15;
                            fx.reset();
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
                            fx.posX = fx.facingAlt == 0 ? fx.posX + 15 : fx.posX - 15;
                            fx.reset();
                            break;
                        case 35:
                            // The path phase runs without targets too.
                            fx.setPath(fx.posX + fx.offsetX, fx.posY + fx.offsetY, fx.posX - fx.offsetX, fx.posY - fx.offsetY);
                            break;
                        case 119:
                            fx.initShield();
                            break;
                        case 120:
                            fx.initRing();
                            break;
                        case 121:
                            fx.initWall();
                            break;
                        case 122:
                            fx.initTimer();
                            break;
                        case 123:
                            fx.initTrail();
                            break;
                        case 124:
                            fx.initExpire();
                            break;
                        case 125:
                            fx.initCountdown();
                            break;
                        case 127:
                            fx.initSparks();
                            break;
                        case 128:
                            fx.initArrow();
                            break;
                        case 129:
                            fx.initRain();
                            break;
                        case 133:
                            fx.initBeam();
                            break;
                        case 135:
                            fx.initLinks();
                            break;
                        case 138:
                            fx.duration = 5;
                            break;
                        case 139:
                            fx.initBurst();
                            break;
                        default:
                            break;
                    }
                }
                // drop effects whose caster or spawn point is off screen
                if (!isSelfEffect(self.phase)) {
                    // Only the source's own character is looked up. An effect is dropped when that
                    // character exists, is not the local player, is out of view and is not
                    // forceVisible, or when the 20x20 box around an explicit spawn point is out of
                    // view. reset() still applies pending damage, so culling only skips the
                    // visuals.
                    int visible = 1;
                    Actor ownerChar;
                    if (source != null && (ownerChar = GameScreen.findCharByTypeAndId(source.id, source.type)) != null && GameScreen.player != null && ownerChar != GameScreen.player
                            && !GameScreen.isInView(ownerChar.posX - ownerChar.width / 2, ownerChar.posY - ownerChar.height, ownerChar.width, ownerChar.height) && !ownerChar.forceVisible) {
                        visible = 0;
                    }
                    if (startX != 0 && startY != 0 && !GameScreen.isInView(self.posX - 10, self.posY - 10, 20, 20)) {
                        visible = 0;
                    }
                    if (visible == 0) {
                        self.reset();
                    }
                }
            }
            return;
        } catch (Exception ex) {
            new StringBuffer(" create Effect_Skill: set_New_Effect:").append(ex.toString()).toString();
            new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(phase).append(": ").append(x).append(":")
                    .append(y).append(":").append(width).toString();
            return;
        }
    }

    /**
     * Per-tick update. tick is raised first, so the first call runs with tick 0. Effects with no
     * target run only the falling projectile, the phase 35 path and the self phases; targeted
     * effects run their own case. Most cases end by calling reset, and a few set hidden instead.
     */
    public final void advance() {
        tick++;
        if (target == null) {
            SkillEffect self = this;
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
                    // Falling projectile: it keeps its level frame until startTime, then velY
                    // grows by 1 before each move, so a start of -5 moves it up 4, 3, 2 and 1 px
                    // before it falls. On solid ground it stops and shows subStep; counter keeps
                    // the last tick in the air, and the effect ends 40 ticks after landing.
                    if (self.tick < self.startTime) {
                        if (self.facingAlt == 0) {
                            self.frame = self.angleAt(0);
                            break;
                        }
                        self.frame = self.angleAt(180);
                        return;
                    }
                    if (GameCanvas.map.isSolidAt(self.posX, self.posY)) {
                        self.frame = self.subStep;
                        self.velX = 0;
                        self.velY = 0;
                        if (self.tick - self.counter > 40) {
                            self.reset();
                            return;
                        }
                        break;
                    }
                    self.counter = self.tick;
                    // Once falling, the tilted frame is shown.
                    if (self.velY > 0) {
                        self.frame = self.subStep;
                    }
                    self.velY++;
                    self.posX += self.velX;
                    self.posY += self.velY;
                    return;
                case 35:
                    self.updateMove();
                    return;
                case 119:
                    self.updateShield();
                    return;
                case 120:
                    self.updateRing();
                    return;
                case 121:
                    self.updateWall();
                    return;
                case 122:
                    self.updateTimer();
                    return;
                case 123:
                    self.updateTrail();
                    return;
                case 124:
                    self.updateExpire();
                    return;
                case 125:
                    self.updateCountdown();
                    return;
                case 127:
                    self.updateSparks();
                    return;
                case 128:
                    self.updateArrow();
                    return;
                case 129:
                    self.updateRain();
                    return;
                case 133:
                    self.updateBeam();
                    return;
                case 135:
                    self.updateLinks();
                    break;
                case 138:
                    if (self.tick > self.duration) {
                        self.reset();
                        return;
                    }
                    break;
                case 139:
                    self.updateBurst();
                    return;
                default:
                    break;
            }
            return;
        }
        SkillEffect self = this;
        switch (this.phase) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
                // Instant hits end once tick passes duration; the damage comes from reset.
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 1:
            case 52:
            case 53:
                self.moveToTarget(self.targetX, self.targetY, self.startTime, self.hitEffect);
                return;
            case 3:
            case 73:
            case 74:
                {
                    SkillEffect fx = self;
                    // The homing shot steers until duration, then ends with effect 150 at the
                    // target once no particles remain. The trail spawns every tick.
                    if (self.tick < fx.duration) {
                        fx.updateSide(fx.startTime);
                        fx.frame = fx.angleAt(fx.angle);
                    }
                    if (fx.particles.size() == 0 && fx.tick > fx.duration) {
                        GameScreen.addEffect(150, fx.target.posX, fx.posY, 0, fx.facing);
                        fx.reset();
                    }
                    fx.spawnTrail(16, fx.posX, fx.posY, 4, 1, fx.facing);
                    return;
                }
            case 4:
                {
                    int savedPart = self.partId;
                    int unusedA = 1;
                    int unusedB = 1;
                    int unusedC = 0;
                    int partValue = savedPart;
                    SkillEffect3 base = self;
                    // While tick is below startTime, the owner is flagged pending and nothing
                    // moves.
                    if (self.tick < base.startTime) {
                        base.owner.pending = true;
                        break;
                    }
                    base.owner.pending = false;
                    // Stage 1, the return leg: each bounced copy moves toward its own target and
                    // is removed with effect 0 on arrival, which also ends that tick's loop.
                    // Copies cycle through the pose tables, taking a new pose each tick and a new
                    // frame every two.
                    if (base.stage != 0) {
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part;
                            (part = (SpriteEffect) base.particles.get(i)).moveToward(part.targetX, part.targetY);
                            if (part.x == part.targetX && part.y == part.targetY) {
                                GameScreen.addEffect(0, part.x, part.y, 0, base.facing);
                                base.particles.removeAt(i);
                                break;
                            }
                            if (part.waveIndex > base.rightPoses.length - 1) {
                                part.waveIndex = 0;
                            }
                            byte pose;
                            if (base.owner.facing == 0) {
                                pose = base.rightPoses[part.waveIndex];
                            } else {
                                pose = base.leftPoses[part.waveIndex];
                            }
                            part.pose = pose;
                            part.offsetX = base.poseOffsets[pose][0];
                            part.offsetY = base.poseOffsets[pose][1];
                            part.ringIndex = base.owner.facing;
                            part.frame = part.waveIndex / 2;
                            part.waveIndex++;
                        }
                        // The weapon flies back to the point aimAt set. On arrival the owner is
                        // flagged pending again, and fired stops the main weapon from being drawn.
                        base.moveTo(base.targetX, base.targetY);
                        if (base.posX == base.targetX && base.posY == base.targetY && !base.owner.pending) {
                            base.owner.pending = true;
                            base.fired = true;
                        }
                    } else {
                        // Stage 0, outbound: on reaching the first target it shows effect 0, aims
                        // back at the owner and launches a copy toward each later list entry at
                        // speed 10. An entry whose actor is gone gets a copy sent to a random
                        // height at the screen edge the owner faces.
                        base.moveTo(base.targetX, base.targetY);
                        if (base.posX == base.targetX && base.posY == base.targetY) {
                            GameScreen.addEffect(0, base.posX, base.posY, 0, base.facing);
                            base.aimAt(15, base.owner);
                            base.particles.clear();
                            for (int i = 1; i < base.fireTargets.size(); i++) {
                                QuestEntry entry;
                                Actor victim = Actor.findById((entry = (QuestEntry) base.fireTargets.get(i)).id, entry.type);
                                SpriteEffect part;
                                (part = new SpriteEffect()).x = base.posX;
                                part.y = base.posY;
                                SpriteEffect launched;
                                if (victim != null) {
                                    launched = base.launchParticle(10, victim, false, part);
                                } else {
                                    if (base.owner.facing == 0) {
                                        part.targetX = Camera.instance.x + MainCanvas.screenWidth;
                                    } else {
                                        part.targetX = Camera.instance.x;
                                    }
                                    part.targetY = MathUtil.randomRange(Camera.instance.y, Camera.instance.y + MainCanvas.screenHeight);
                                    launched = base.launchParticle(10, null, false, part);
                                }
                                base.particles.add(launched);
                            }
                            base.stage = 1;
                        }
                    }
                    // The main weapon's pose cycles the same way: stepIndex wraps at the end of
                    // the table, and frame is stepIndex / 2, so each frame lasts two ticks.
                    if (base.stepIndex > base.rightPoses.length - 1) {
                        base.stepIndex = 0;
                    }
                    if (base.owner.facing == 0) {
                        base.facing = base.rightPoses[base.stepIndex];
                    } else {
                        base.facing = base.leftPoses[base.stepIndex];
                    }
                    base.partOffsetX = base.poseOffsets[base.facing][0];
                    base.partOffsetY = base.poseOffsets[base.facing][1];
                    base.bodyFacing = base.owner.facing;
                    base.partId = partValue;
                    base.frame = base.stepIndex / 2;
                    base.bodyOffsetX = -14;
                    base.bodyOffsetY = -7;
                    base.stepIndex++;
                    // Ends when the weapon is back and every copy has landed.
                    if (base.fired && base.particles.size() == 0) {
                        base.reset();
                    }
                    return;
                }
            case 5:
                // Projectile with hit effect 2 and a trail.
                self.moveToTarget(self.targetX, self.targetY, self.startTime, 2);
                self.spawnTrail(15, self.posX, self.posY, 3, 1, self.facing);
                return;
            case 6:
                if (self.tick >= self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 7:
            case 54:
            case 55:
                {
                    int destX = self.targetX;
                    int destY = self.targetY;
                    int delay = self.startTime;
                    short hitId = self.hitEffect;
                    int delayValue = delay;
                    int destYValue = destY;
                    int destXValue = destX;
                    SkillEffect3 base = self;
                    // Chain hop: the effect waits until startTime, then steps by velX/velY. On
                    // each axis it snaps to the destination once closer than speed, so at posX 100
                    // with a destination of 110 and speed 15 it lands this tick. On arrival it
                    // shows the hit effect on the current target and hops to the next entry, or
                    // ends after the last.
                    if (self.tick < delayValue) {
                        base.frame = base.counter;
                        break;
                    }
                    base.frame = base.subStep;
                    if (MathUtil.absValue(base.posX - destXValue) < base.speed) {
                        base.posX = destXValue;
                        base.velX = 0;
                    } else {
                        base.posX += base.velX;
                    }
                    if (MathUtil.absValue(base.posY - destYValue) < base.speed) {
                        base.posY = destYValue;
                        base.velY = 0;
                    } else {
                        base.posY += base.velY;
                    }
                    if (base.posX == destXValue && base.posY == destYValue) {
                        if (base.target != null && hitId >= 0) {
                            GameScreen.addEffect(hitId, base.target.posX, base.target.posY - base.target.height / 2, 0, 0);
                        }
                        if (base.targetIndex < base.fireTargets.size()) {
                            base.startNext(base.speed);
                            break;
                        }
                        base.reset();
                    }
                    return;
                }
            case 8:
            case 56:
            case 57:
                {
                    SkillEffect fx = self;
                    // moveToTarget gets no hit effect here. From startTime, broadcastEffect(23)
                    // hits every listed victim that still has damage and is not done, while the
                    // shot travels. It ends at its end point with effect 23.
                    self.moveToTarget(fx.targetX, fx.targetY, fx.startTime, -1);
                    if (fx.tick >= fx.startTime) {
                        fx.broadcastEffect((short) 23);
                    }
                    if (fx.posX == fx.targetX && fx.posY == fx.targetY) {
                        GameScreen.addEffect(23, fx.posX, fx.posY, 0, 0);
                        fx.reset();
                    }
                    return;
                }
            case 9:
            case 58:
            case 59:
                // After startTime it spawns buff 9 (when Game.showFx is set) and hides the effect
                // rather than calling reset.
                if (self.tick > self.startTime) {
                    if (Game.showFx) {
                        Buff buff;
                        GameScreen.spawnFromDef(buff = new Buff(9, self.owner, self.target, (short) 50, self.fireTargets, -1, -1), GameScreen.charList);
                    }
                    self.hidden = true;
                    return;
                }
                break;
            case 10:
            case 60:
            case 61:
                self.moveToTarget(self.targetX, self.targetY, self.startTime, 21);
                self.spawnTrail(26, self.posX, self.posY, 1, 1, self.facing);
                return;
            case 11:
            case 85:
            case 86:
                {
                    SkillEffect fx = self;
                    // Pieces play in sequence: piece 0 always advances, and each later piece
                    // advances only once the one before is past age 2. When piece 0 finishes,
                    // effect 150 shows on each listed victim. Later pieces past age 2 hit the list
                    // each tick through broadcastEffect, and the effect ends when the last piece
                    // reaches its life.
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) fx.particles.get(i);
                        if (i > 0) {
                            SpriteEffect prev;
                            if ((prev = (SpriteEffect) fx.particles.get(i - 1)).age > 2) {
                                part.advance();
                                if (part.age > 2) {
                                    fx.broadcastEffect((short) 150);
                                }
                                if (part.age == part.life && i == fx.particles.size() - 1) {
                                    fx.reset();
                                }
                            }
                        } else {
                            part.advance();
                            if (part.age == part.life) {
                                for (int k = 0; k < fx.fireTargets.size(); k++) {
                                    QuestEntry entry;
                                    Actor victim;
                                    if ((victim = Actor.findById((entry = (QuestEntry) fx.fireTargets.get(k)).id, entry.type)) != null) {
                                        GameScreen.addEffect(150, victim.posX, victim.posY + victim.headOffset - victim.height / 2, 0, fx.facing);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 12:
            case 89:
            case 90:
                {
                    SkillEffect fx = self;
                    // At duration it spawns buff 7 with value 500 when Game.showFx is set, shows
                    // effect 31 and ends; effect 31 also shows at tick 1.
                    if (self.tick >= fx.duration) {
                        if (Game.showFx) {
                            Buff buff;
                            GameScreen.spawnFromDef(buff = new Buff(7, fx.owner, fx.target, (short) 500, fx.fireTargets, -1, -1), GameScreen.charList);
                        }
                        GameScreen.addEffect(31, fx.posX, fx.posY, 0, fx.facing);
                        fx.reset();
                    }
                    if (fx.tick == 1) {
                        GameScreen.addEffect(31, fx.posX, fx.posY, 0, fx.facing);
                    }
                    return;
                }
            case 13:
            case 91:
            case 92:
                // Falling stage: after startTime it drops toward targetY, pushing a target whose
                // moveType passes MoveType.check down with it. On landing it sets fired, shows
                // dust unless the screen is small, hits the whole list and keeps the landing tick
                // in counter.
                if (!self.fired) {
                    if (self.tick > self.startTime) {
                        self.moveToTarget(self.targetX, self.targetY, self.startTime, -1);
                        if (MoveType.check(self.target.moveType) && self.posY > self.target.posY) {
                            self.target.posY = self.posY;
                        }
                        if (self.posX == self.targetX && self.posY == self.targetY) {
                            self.fired = true;
                            if (!GameMidlet.smallScreen) {
                                GameScreen.addEffect(29, self.posX - 3, self.posY, 0, 0);
                                GameScreen.addEffect(29, self.posX + 3, self.posY, 0, 0);
                                GameScreen.addEffect(52, self.posX - 5, self.posY, 0, 0);
                                GameScreen.addEffect(52, self.posX + 5, self.posY, 0, 0);
                            }
                            self.broadcastEffect((short) 0);
                            self.counter = self.tick;
                            return;
                        }
                    }
                    break;
                }
                // Landed stage: ends 60 ticks after landing, with dust every 10 frames during the
                // first 40.
                if (self.tick - self.counter >= 60) {
                    self.reset();
                    return;
                }
                if (!GameMidlet.smallScreen && self.tick - self.counter < 40 && GameCanvas.frameCounter % 10 == 0) {
                    GameScreen.addEffect(52, self.posX - 5, self.posY, 0, 0);
                    GameScreen.addEffect(52, self.posX + 5, self.posY, 0, 0);
                    return;
                }
                break;
            case 14:
            case 75:
            case 76:
                {
                    SkillEffect fx = self;
                    // Each missile ages and steers toward its target until its life is reached.
                    // Once past its life it is removed (i-- keeps the loop on the next one), shows
                    // effect 150 and hits that target's entry. When the last one is gone,
                    // damageDone stops reset from hitting the list again.
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) fx.particles.get(i);
                        SpriteEffect pt = part;
                        part.age++;
                        if (pt.age < pt.life) {
                            SkillEffect3.steerParticle(0, pt.target, pt);
                            pt.frame = fx.angleAt(pt.heading);
                        }
                        if (pt.age > pt.life) {
                            fx.particles.remove(pt);
                            i--;
                            GameScreen.addEffect(150, pt.target.posX, pt.y, 0, fx.facing);
                            pt.target.setState(3);
                            fx.applyOne(QuestEntry.find(fx.fireTargets, pt.target.id, pt.target.type));
                        }
                        if (fx.particles.size() == 0) {
                            GameScreen.addEffect(150, pt.target.posX, pt.y, 0, fx.facing);
                            fx.damageDone = true;
                            fx.reset();
                        }
                        fx.spawnTrail(16, pt.x, pt.y, 4, 1, fx.facing);
                    }
                    return;
                }
            case 15:
            case 77:
            case 78:
                {
                    SkillEffect fx = self;
                    // This phase keeps no particles, so both lists are emptied every tick.
                    if (self.particles.size() != 0) {
                        fx.particles.clear();
                    }
                    if (fx.spare.size() != 0) {
                        fx.spare.clear();
                    }
                    QuestEntry entry;
                    Actor victim;
                    // Hits walk the list by counter. While the current victim's entry is not done,
                    // the bolt is rebuilt toward it and one hit lands every third frame, so with
                    // hitCount 3 each hit takes a third. Effect 126 or 131 shows on the first hit,
                    // and the entry is marked done at the third. A fourth step moves on, and after
                    // the last entry tick jumps to duration - 10, so the bolt closes 10 ticks
                    // later. If the victim's actor is missing, counter never moves and the effect
                    // ends at duration.
                    if (fx.tick > fx.startTime && fx.fired && (victim = Actor.findById((entry = (QuestEntry) fx.fireTargets.get(fx.counter)).id, entry.type)) != null) {
                        if (!entry.done) {
                            int fromX = fx.posX;
                            int fromY = fx.posY;
                            int dirAngle = MathUtil.angleTo(victim.posX - fromX, victim.posY - fromY);
                            int dist = MathUtil.absValue(Actor.distanceOf(fromX, fromY, victim.posX, victim.posY));
                            fx.arcX = fromX + MathUtil.cosOf(dirAngle) * dist / 1000;
                            fx.arcY = fromY + MathUtil.sinOf(dirAngle) * dist / 1000;
                            fx.buildLine(fromX, fromY, fx.arcX, fx.arcY, true, 40);
                            if (GameCanvas.frameCounter % 3 == 0) {
                                fx.subStep++;
                                victim.setState(3);
                                fx.applyOne(entry);
                            }
                            if (fx.subStep == 1) {
                                if (fx.phase != 77) {
                                    GameScreen.addEffect(126, victim.posX, victim.posY + victim.headOffset - 5, 0, 0);
                                } else {
                                    GameScreen.addEffect(131, victim.posX, victim.posY + victim.headOffset - 5, 0, 0);
                                }
                            }
                            if (fx.subStep == 3) {
                                entry.done = true;
                            }
                        } else {
                            if (GameCanvas.frameCounter % 3 == 0) {
                                fx.subStep++;
                            }
                            if (fx.subStep == 4) {
                                fx.counter++;
                                fx.subStep = 0;
                                if (fx.counter > fx.fireTargets.size() - 1) {
                                    fx.tick = fx.duration - 10;
                                    fx.fired = false;
                                }
                            }
                        }
                    }
                    // Phase 78 ends without effect 40; for phase 78 reset also expires buff 404 on
                    // the victims.
                    if (fx.tick > fx.duration) {
                        if (fx.phase != 78) {
                            GameScreen.addEffect(40, fx.posX, fx.posY, 0, fx.facing);
                        }
                        fx.reset();
                    }
                    return;
                }
            case 16:
            case 79:
            case 80:
                // After duration it spawns buff 10 when Game.showFx is set, then ends.
                if (self.tick > self.duration) {
                    if (Game.showFx) {
                        Buff buff;
                        GameScreen.spawnFromDef(buff = new Buff(10, self.owner, self.target, (short) 50, self.fireTargets, -1, -1), GameScreen.charList);
                    }
                    self.reset();
                    return;
                }
                break;
            case 17:
            case 81:
            case 82:
                // Resets after duration; effect 47 shows on the target once, at startTime.
                if (self.tick > self.duration) {
                    self.reset();
                }
                if (self.tick == self.startTime) {
                    GameScreen.addEffect(47, self.target.posX, self.target.posY, 0, self.facing);
                    return;
                }
                break;
            case 18:
            case 64:
            case 65:
                {
                    SkillEffect fx = self;
                    // From startTime the dash moves straight to its end point. When its 20x20 box
                    // overlaps the target and the entry is not yet done, the owner reappears with
                    // effect 60 (plus 124 on the target for phase 64), the target is set to state
                    // 3 and is hit through applyOne.
                    if (self.tick >= fx.startTime) {
                        fx.moveToTarget(fx.targetX, fx.targetY, -1, -1);
                        QuestEntry entry;
                        if (!(entry = QuestEntry.find(fx.fireTargets, fx.target.id, fx.target.type)).done
                                && MathUtil.overlaps(fx.posX, fx.posY, 20, 20, fx.target.posX, fx.target.posY, fx.target.width, fx.target.height)) {
                            if (fx.phase == 64) {
                                GameScreen.addEffect(124, fx.target.posX, fx.target.posY + fx.target.headOffset - fx.target.height / 2, 0, 0);
                            }
                            if (fx.owner != null) {
                                GameScreen.addEffect(60, fx.owner.posX, fx.owner.posY + fx.owner.headOffset, 0, 0);
                                fx.owner.visible = true;
                                if (fx.owner.attachment != null) {
                                    fx.owner.attachment.setActive(true);
                                }
                            }
                            fx.target.setState(3);
                            if (entry != null) {
                                fx.applyOne(entry);
                            }
                        }
                    }
                    // At the end point the owner is shown, the local player gets stance 0 if the
                    // owner is a player, effect 56 plays and the effect ends.
                    if (fx.posX == fx.targetX && fx.posY == fx.targetY) {
                        if (fx.owner != null) {
                            fx.owner.visible = true;
                            if (fx.owner.isPlayer) {
                                GameScreen.player.setStance((byte) 0);
                            }
                        }
                        GameScreen.addEffect(56, fx.posX, fx.posY, 0, 0);
                        fx.reset();
                    }
                    return;
                }
            case 19:
            case 67:
                {
                    SkillEffect fx = self;
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) fx.particles.get(i);
                        SpriteEffect pt = part;
                        part.age++;
                        // A blade starts after its startDelay, and its frame index, step, grows
                        // every third frame up to the frame count. The first blade moves by
                        // moveParticle and hits the list with effect 2 each tick. The others step
                        // x by vx and snap when closer than |vx|, while their vertical drift grows
                        // by 1 a tick until it passes 2 px and is then held at ±2.
                        if (pt.age >= pt.startDelay) {
                            if (GameCanvas.frameCounter % 3 == 0) {
                                pt.step++;
                            }
                            if (pt.step >= fx.animUp.frameCount) {
                                pt.step = fx.animUp.frameCount;
                            }
                            if (i == 0) {
                                fx.moveParticle(pt.targetX, -1, -1, pt);
                                fx.broadcastEffect((short) 2);
                            } else {
                                SpriteEffect mover = pt;
                                if (pt != null && mover.age >= mover.startDelay) {
                                    if (MathUtil.absValue(mover.vx) > 0 && MathUtil.absValue(mover.x - mover.targetX) >= MathUtil.absValue(mover.vx)) {
                                        mover.x += mover.vx;
                                    } else {
                                        mover.x = mover.targetX;
                                        mover.vx = 0;
                                    }
                                }
                                if (pt.active) {
                                    if (pt.vy < 0) {
                                        pt.vy--;
                                        if (MathUtil.absValue(pt.vy) > 2) {
                                            pt.vy = -2;
                                            pt.active = false;
                                        }
                                    } else if (pt.vy > 0) {
                                        pt.vy++;
                                        if (MathUtil.absValue(pt.vy) > 2) {
                                            pt.vy = 2;
                                            pt.active = false;
                                        }
                                    }
                                }
                                pt.y += pt.vy;
                            }
                            // A blade that reaches targetX shows effect 2 and is removed; the
                            // effect ends when none remain or at duration.
                            if (pt.x == pt.targetX) {
                                pt.vy = 0;
                                GameScreen.addEffect(2, pt.x, pt.y, 0, 0);
                                fx.particles.remove(pt);
                                i--;
                            }
                        }
                    }
                    if (fx.particles.size() == 0 || fx.tick >= fx.duration) {
                        fx.reset();
                    }
                    return;
                }
            case 20:
            case 68:
            case 69:
                // After startTime it spawns buff 4 when Game.showFx is set, then ends.
                if (self.tick > self.startTime) {
                    if (Game.showFx) {
                        Buff buff;
                        GameScreen.spawnFromDef(buff = new Buff(4, self.owner, self.target, (short) 50, self.fireTargets, -1, -1), GameScreen.charList);
                    }
                    self.reset();
                    return;
                }
                break;
            case 21:
            case 70:
            case 72:
                {
                    SkillEffect fx = self;
                    // speed grows by 2 every tick, so the pillar rises 7, 9, 11, ... px until posY
                    // reaches targetY, where it hits the list each tick. At startTime dust shows
                    // at the ground line. For the last 5 ticks it shakes ±2 px, and it ends with
                    // effect 30.
                    self.speed += 2;
                    if (fx.posY > fx.targetY) {
                        fx.posY -= fx.speed;
                        if (fx.posY < fx.targetY) {
                            fx.posY = fx.targetY;
                        }
                    }
                    if (fx.posY == fx.targetY) {
                        fx.broadcastEffect((short) 2);
                    }
                    if (fx.tick == fx.startTime) {
                        GameScreen.addEffect(53, fx.posX + 10, fx.topOffset, 0, fx.facing);
                        GameScreen.addEffect(53, fx.posX - 10, fx.topOffset, 0, fx.facing);
                        GameScreen.addEffect(65, fx.posX, fx.topOffset, 0, fx.facing);
                    }
                    if (fx.tick == fx.duration - 5) {
                        GameScreen.addEffect(65, fx.posX, fx.posY, 0, fx.facing);
                    }
                    if (fx.tick > fx.duration - 5) {
                        fx.posX += fx.tick % 2 == 0 ? 2 : -2;
                    }
                    if (fx.tick > fx.duration) {
                        fx.reset();
                        GameScreen.addEffect(30, fx.posX, fx.posY, 0, fx.facing);
                    }
                    return;
                }
            case 22:
            case 97:
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 23:
                // From startTime, every fourth tick from the sprite's frame count up to duration,
                // a drop leaves the owner at heading 127, in thousandths of a pixel. Each drop
                // loses 1 speed per tick with vy recomputed and vx unchanged, and is removed with
                // effect 105 when it hits solid ground; the effect hides once no drops remain.
                if (self.tick >= self.startTime) {
                    if (self.tick % 4 == 0 && self.tick >= self.animUp.frameCount && self.tick <= self.duration) {
                        Actor src = self.owner;
                        int heading = 127;
                        Actor from = src;
                        SkillEffect3 base = self;
                        SpriteEffect part;
                        (part = new SpriteEffect()).x = from.posX * 1000;
                        part.y = from.posY * 1000;
                        part.speed = 7;
                        part.vx = MathUtil.sinOf(127) * part.speed;
                        part.vy = MathUtil.cosOf(127) * part.speed;
                        part.angle = 127;
                        base.particles.add(part);
                    }
                    if (self.particles.size() != 0) {
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part;
                            (part = (SpriteEffect) base.particles.get(i)).advance();
                            part.speed--;
                            part.vy = MathUtil.cosOf(part.angle) * part.speed;
                            if (GameCanvas.map.isSolidAt(part.x / 1000, part.y / 1000)) {
                                GameScreen.addEffect(105, part.x / 1000, part.y / 1000, 0, base.facingAlt);
                                base.particles.removeAt(i);
                                i--;
                            }
                        }
                        if (base.particles.size() == 0) {
                            base.hidden = true;
                        }
                        return;
                    }
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                // The homing variants end like phase 3, without a trail.
                if (self.tick < self.duration) {
                    self.updateSide(self.startTime);
                    self.frame = self.angleAt(self.angle);
                }
                if (self.particles.size() == 0 && self.tick > self.duration) {
                    GameScreen.addEffect(150, self.target.posX, self.posY, 0, self.facing);
                    self.reset();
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
                // One-shot animations end after duration ticks.
                if (self.tick >= self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 33:
                // From tick 1 the copies age, and the effect ends when the last copy reaches its
                // life.
                if (self.tick >= 1) {
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        (part = (SpriteEffect) self.particles.get(i)).advance();
                        if (part.age == part.life && i == self.particles.size() - 1) {
                            self.reset();
                        }
                    }
                    return;
                }
                break;
            case 34:
                // Each particle steps back one arc point per tick and moves one slot back around a
                // ring rebuilt at that arc point, wrapping to the last slot, which makes it
                // spiral. The first particle to pass arc index 0 ends the effect with effect 150
                // at the target.
                for (int i = 0; i < self.particles.size(); i++) {
                    SpriteEffect part;
                    (part = (SpriteEffect) self.particles.get(i)).advance();
                    self.buildRing(10, self.arcXs[part.waveIndex], self.arcYs[part.waveIndex], 5, 0);
                    part.x = self.ringXs[part.ringIndex];
                    part.y = self.ringYs[part.ringIndex];
                    part.waveIndex--;
                    if (part.waveIndex < 0) {
                        part.waveIndex = 0;
                        self.reset();
                        GameScreen.addEffect(150, self.target.posX, self.target.posY, 0, self.target.facing);
                    }
                    part.ringIndex--;
                    if (part.ringIndex < 0) {
                        part.ringIndex = self.ringXs.length - 1;
                    }
                }
                return;
            case 35:
                self.updateMove();
                return;
            case 40:
            case 41:
            case 42:
            case 43:
                {
                    SkillEffect3 base = self;
                    for (int i = 0; i < base.particles.size(); i++) {
                        SpriteEffect part;
                        // While speed is above 0 the shards fly, with their velocity rebuilt from
                        // the shrinking speed once past startTime - 2, and counter tracks the
                        // tick. When speed has reached 0, their frame is half the ticks since
                        // stopping, and the effect ends once that passes the frame count. speed
                        // starts at 5 and drops by 1 each tick.
                        if ((part = (SpriteEffect) base.particles.get(i)).age >= base.startTime - 2 && base.speed != 0) {
                            part.vx = MathUtil.cosOf(part.angle) * base.speed;
                            part.vy = -(MathUtil.sinOf(part.angle) * base.speed);
                        }
                        if (base.speed != 0) {
                            part.advance();
                            base.counter = base.tick;
                        } else if (base.speed == 0) {
                            part.frame = (base.tick - base.counter) / 2;
                            part.vx = 0;
                            part.vy = 0;
                            if (part.frame >= base.animUp.frameCount) {
                                base.reset();
                            }
                        }
                    }
                    base.speed--;
                    if (base.speed < 0) {
                        base.speed = 0;
                    }
                    return;
                }
            case 46:
            case 47:
                // The frame cycles with tick. Before startTime the shot slides by its offsets,
                // then it homes until duration and ends with effect counter (23 or 118) at the
                // target.
                self.frame = self.tick / self.frameStep % self.animUp.frameCount;
                if (self.tick < self.startTime) {
                    self.posX += self.offsetX;
                    self.posY += self.offsetY;
                } else if (self.tick < self.duration) {
                    self.updateSide(self.startTime);
                }
                if (self.particles.size() == 0 && self.tick > self.duration) {
                    GameScreen.addEffect(self.counter, self.target.posX, self.posY, 0, self.facing);
                    self.reset();
                    return;
                }
                break;
            case 50:
            case 118:
            case 136:
            case 137:
                // Like phase 34, but the arc and ring steps happen every second age, so the spiral
                // takes twice as long; the end effect id is counter.
                for (int i = 0; i < self.particles.size(); i++) {
                    SpriteEffect part;
                    (part = (SpriteEffect) self.particles.get(i)).advance();
                    self.buildRing(20, self.arcXs[part.waveIndex], self.arcYs[part.waveIndex], 5, 0);
                    part.x = self.ringXs[part.ringIndex];
                    part.y = self.ringYs[part.ringIndex];
                    if (part.age % 2 == 0) {
                        part.waveIndex--;
                    }
                    if (part.waveIndex < 0) {
                        part.waveIndex = 0;
                        self.reset();
                        GameScreen.addEffect(self.counter, self.target.posX, self.target.posY, 0, self.target.facing);
                    }
                    if (part.age % 2 == 0) {
                        part.ringIndex--;
                    }
                    if (part.ringIndex < 0) {
                        part.ringIndex = self.ringXs.length - 1;
                    }
                }
                return;
            case 51:
                // After startTime each meteor falls faster by 1 each tick up to speed 15, and
                // drags a target that passes MoveType.check down with it. On landing a meteor
                // shakes the map, shows three effects, hides and is counted in counter; the effect
                // ends when every meteor has landed.
                if (self.tick > self.startTime) {
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) self.particles.get(i);
                        SpriteEffect pt = part;
                        part.vy++;
                        if (pt.vy > self.speed) {
                            pt.vy = self.speed;
                        }
                        pt.moveToward(pt.targetX, pt.targetY);
                        if (MoveType.check(self.target.moveType) && pt.y > self.target.posY) {
                            self.target.posY = pt.y;
                        }
                        if (pt.x == pt.targetX && pt.y == pt.targetY) {
                            if (pt.visible) {
                                GameCanvas.map.shake = 20;
                                GameScreen.addEffect(117, pt.x - 3, pt.y, 0, 0);
                                GameScreen.addEffect(117, pt.x + 3, pt.y, 0, 0);
                                GameScreen.addEffect(116, pt.x, pt.y, 0, 0);
                                pt.visible = false;
                                self.counter++;
                            }
                            if (self.counter == self.particles.size()) {
                                self.reset();
                            }
                        }
                    }
                    return;
                }
                break;
            case 66:
                {
                    SkillEffect fx = self;
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) fx.particles.get(i);
                        SpriteEffect pt = part;
                        part.age++;
                        // Outbound stage: after startDelay, vx decays by 1 toward 0 every second
                        // frame. When it reaches 0 or the blade reaches targetX, the blade turns
                        // to homing with life 150 and speed 50. Homing blades steer at the target
                        // and, once past their life, are removed with effect 2 and hit the
                        // target's entry. The last removal sets damageDone and ends the effect;
                        // duration 200 also ends it.
                        if (pt.active) {
                            if (pt.age > pt.startDelay) {
                                if (GameCanvas.frameCounter % 2 == 0) {
                                    if (pt.vx < 0) {
                                        pt.vx++;
                                    } else {
                                        pt.vx--;
                                    }
                                }
                                if (pt.vx == 0) {
                                    pt.repeat = false;
                                }
                                fx.moveParticle(pt.targetX, -1, -1, pt);
                            }
                            if (!pt.repeat || pt.x == pt.targetX) {
                                pt.active = false;
                                pt.life = 150;
                                pt.moveSpeed = 50;
                                SkillEffect3.setParticleHeading(false, i, pt);
                                pt.frame = fx.angleAt(pt.heading);
                            }
                        } else {
                            if (pt.age < pt.life) {
                                SkillEffect3.steerParticle(0, fx.target, pt);
                                pt.frame = fx.angleAt(pt.heading);
                            }
                            if (pt.age > pt.life) {
                                fx.particles.remove(pt);
                                i--;
                                GameScreen.addEffect(2, fx.target.posX, pt.y, 0, fx.facing);
                                fx.target.setState(3);
                                fx.applyOne(QuestEntry.find(fx.fireTargets, fx.target.id, fx.target.type));
                            }
                            if (fx.particles.size() == 0) {
                                GameScreen.addEffect(2, fx.target.posX, pt.y, 0, fx.facing);
                                fx.damageDone = true;
                                fx.reset();
                            }
                        }
                        fx.spawnTrail(15, pt.x, pt.y, 4, 1, fx.facing);
                    }
                    if (fx.tick >= fx.duration) {
                        fx.damageDone = true;
                        fx.reset();
                    }
                    return;
                }
            case 87:
            case 88:
            case 93:
                {
                    SkillEffect fx = self;
                    // After 7 ticks, effect 0 shows on every listed victim that is still found,
                    // then the effect ends.
                    if (self.tick > fx.duration) {
                        for (int i = 0; i < fx.fireTargets.size(); i++) {
                            Actor victim;
                            if ((victim = QuestEntry.get(fx.fireTargets, i)) != null) {
                                GameScreen.addEffect(0, victim.posX, victim.posY + victim.headOffset - victim.height / 2, 0, fx.facing);
                            }
                        }
                        fx.reset();
                        return;
                    }
                    return;
                }
            case 95:
                {
                    // Uses the particle added in setup. It ends with effect 108 after duration,
                    // calls Background.togglePause every third tick during the last 10 ticks, and
                    // repeats effect 107 every 10 ticks.
                    SpriteEffect part = (SpriteEffect) self.particles.get(0);
                    if (self.tick > self.duration) {
                        GameScreen.addEffect(108, part.x, part.y, 0, self.facing);
                        self.reset();
                    }
                    if (self.tick > self.duration - 10 && self.tick % 3 == 0) {
                        Background.togglePause();
                    }
                    if (self.tick % 10 == 0) {
                        GameScreen.addEffect(107, part.x, part.y, 0, self.facing);
                        return;
                    }
                    break;
                }
            case 96:
                {
                    if (self.particles.size() == 0) {
                        self.reset();
                    }
                    SkillEffect3 base = self;
                    // Only particles up to index shotCount are advanced. Speed drops by 1 down to
                    // 0, and every 4 ages the velocity is rebuilt from it. Particles past their
                    // life are removed and shotCount is lowered; render draws the same range.
                    for (int i = 0; i < base.particles.size(); i++) {
                        SpriteEffect part;
                        (part = (SpriteEffect) base.particles.get(i)).advance();
                        if (part.speed > 0) {
                            part.speed--;
                        }
                        if (part.age % 4 == 0) {
                            part.vx = MathUtil.sinOf(part.angle) * part.speed;
                            part.vy = MathUtil.cosOf(part.angle) * part.speed;
                        }
                        if (part.age > part.life) {
                            base.particles.removeAt(i);
                            i--;
                            base.shotCount--;
                        }
                        // reveal one more particle every fifth tick
                        if (i >= base.shotCount) {
                            if (base.maxShots == 4) {
                                base.maxShots = 0;
                                base.shotCount++;
                                return;
                            }
                            base.maxShots++;
                            return;
                        }
                    }
                    return;
                }
            case 100:
                {
                    SkillEffect fx = self;
                    // The lob integrates: speedB gains gravity, then arcX and arcY move. At
                    // duration it snaps to the target and shows effect 29. Until then a trail
                    // particle is added each tick, one in three using animDown. Trail particles
                    // last 8 ticks, and the effect ends once they are gone.
                    self.speedB += fx.gravity;
                    fx.arcX += fx.speedA;
                    fx.arcY += fx.speedB;
                    if (fx.tick == fx.duration) {
                        fx.arcX = fx.targetX * 1000;
                        fx.arcY = fx.targetY;
                        GameScreen.addEffect(29, fx.targetX, fx.targetY + 10, 0, fx.facing);
                    }
                    if (fx.tick < fx.duration) {
                        for (int k = 0; k < 1; k++) {
                            SpriteEffect part;
                            (part = new SpriteEffect()).x = fx.arcX / 1000;
                            part.y = fx.arcY;
                            if (MathUtil.randomBelow(3) == 0) {
                                part.animation = fx.animDown;
                            } else {
                                part.animation = fx.animIdle;
                            }
                            fx.particles.add(part);
                        }
                    } else if (fx.particles.size() == 0) {
                        fx.reset();
                    }
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) fx.particles.get(i);
                        SpriteEffect pt = part;
                        part.age++;
                        if (pt.age >= 8) {
                            fx.particles.remove(pt);
                            i--;
                        }
                    }
                    return;
                }
            case 101:
            case 102:
            case 103:
            case 104:
                // Straight shots fly until duration and end with effect 150 at the target.
                if (self.tick < self.duration) {
                    self.updateSide(self.startTime);
                    self.frame = 0;
                }
                if (self.particles.size() == 0 && self.tick > self.duration) {
                    GameScreen.addEffect(150, self.target.posX, self.posY, 0, self.facing);
                    self.reset();
                    return;
                }
                break;
            case 105:
            case 106:
                if (self.tick >= self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 107:
            case 108:
            case 109:
            case 110:
                for (int i = 0; i < self.particles.size(); i++) {
                    SpriteEffect part;
                    // Each particle starts once tick passes its startDelay and is removed past its
                    // life; the last removal ends the effect.
                    if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.startDelay) {
                        part.advance();
                        if (part.age > part.life) {
                            self.particles.remove(part);
                            if (self.particles.size() == 0) {
                                self.reset();
                            }
                        }
                    }
                }
                return;
            case 111:
                for (int i = 0; i < self.particles.size(); i++) {
                    SpriteEffect part;
                    // Slashes start once tick passes their step. When one finishes, the last one
                    // ends the effect with effect 150; an earlier one hits the target's entry,
                    // sets the targets to state 3 and shows effect 150.
                    if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.step) {
                        part.advance();
                        if (part.age > part.life) {
                            self.particles.remove(part);
                            if (self.particles.size() == 0) {
                                self.reset();
                                GameScreen.addEffect(150, self.target.posX, self.target.posY + self.target.headOffset, 0, self.target.facing);
                            } else {
                                self.applyOne(QuestEntry.find(self.fireTargets, self.target.id, self.target.type));
                                self.applyToTargets();
                                GameScreen.addEffect(150, self.target.posX, self.target.posY + self.target.headOffset, 0, self.target.facing);
                            }
                        }
                    }
                }
                return;
            case 112:
                for (int i = 0; i < self.particles.size(); i++) {
                    SpriteEffect part;
                    if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.step) {
                        // The leading piece stops the whole wave: when moving right, once its far
                        // side passes 20 px beyond the map width; when moving left faster than 10
                        // px a tick, once x is below 0. Every 4th age of the leader (ages 3, 7,
                        // 11, 15) hits the target, and the effect ends when any piece passes life
                        // 16.
                        if (i == 0) {
                            if (part.vx > 0) {
                                if (part.x + self.animUp.frameWidth > GameCanvas.map.width + 20) {
                                    part.vx = 0;
                                    self.fired = true;
                                }
                            } else if (part.vx < -10 && part.x < 0) {
                                self.fired = true;
                            }
                        }
                        if (self.fired) {
                            part.vx = 0;
                        }
                        part.advance();
                        if (part.age > part.life) {
                            self.reset();
                        } else if (i == 0 && part.age % 4 == 3) {
                            self.applyOne(QuestEntry.find(self.fireTargets, self.target.id, self.target.type));
                            self.applyToTargets();
                            GameScreen.addEffect(0, self.target.posX, self.target.posY + self.target.headOffset, 0, self.target.facing);
                        }
                    }
                }
                return;
            case 115:
                self.moveToTarget(self.targetX, self.targetY, self.startTime, self.hitEffect);
                return;
            case 116:
                // Wind-up: slides by its offsets with frame 0 up to tick frameStep, frame 1 up to
                // twice that, and frame 2 after. With frameStep 4 that is ticks 0-4, 5-8 and 9-14.
                // It then flies with frame 3 until duration.
                if (self.tick < self.startTime) {
                    self.posX += self.offsetX;
                    self.posY += self.offsetY;
                    if (self.tick > self.frameStep << 1) {
                        self.frame = 2;
                    } else if (self.tick > self.frameStep) {
                        self.frame = 1;
                    } else {
                        self.frame = 0;
                    }
                } else if (self.tick < self.duration) {
                    self.updateSide(self.startTime);
                    self.frame = 3;
                }
                if (self.particles.size() == 0 && self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 119:
                self.updateShield();
                return;
            case 120:
                self.updateRing();
                return;
            case 121:
                self.updateWall();
                return;
            case 122:
                self.updateTimer();
                return;
            case 123:
                self.updateTrail();
                return;
            case 124:
                self.updateExpire();
                return;
            case 125:
                self.updateCountdown();
                return;
            case 126:
                {
                    SkillEffect fx = self;
                    // Before startTime - 2 it charges, showing effect 122 every third frame; then
                    // it animates, homes until duration and ends with effect counter at the
                    // target.
                    if (self.tick < fx.startTime - 2) {
                        if (GameCanvas.frameCounter % 3 == 0) {
                            GameScreen.addEffect(122, fx.posX, fx.posY, 1, 0);
                            break;
                        }
                    } else {
                        fx.frame = fx.tick / fx.frameStep % fx.animUp.frameCount;
                        if (fx.tick < fx.duration) {
                            fx.updateSide(fx.startTime);
                        }
                        if (fx.particles.size() == 0 && fx.tick > fx.duration) {
                            GameScreen.addEffect(fx.counter, fx.target.posX, fx.posY, 0, fx.facing);
                            fx.reset();
                        }
                    }
                    return;
                }
            case 127:
                self.updateSparks();
                return;
            case 128:
                self.updateArrow();
                return;
            case 129:
                self.updateRain();
                return;
            case 130:
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 131:
                {
                    SkillEffect fx = self;
                    // Ends after duration. The outer particles alternate vy -1 and 0 and the
                    // middle one -2 and -1, so the middle one rises fastest.
                    if (self.tick > fx.duration) {
                        fx.reset();
                    }
                    for (int i = 0; i < fx.particles.size(); i++) {
                        SpriteEffect part;
                        if ((part = (SpriteEffect) fx.particles.get(i)) != null) {
                            if (i == 0 || i == 4) {
                                if (part.age % 2 == 0) {
                                    part.vy = -1;
                                } else {
                                    part.vy = 0;
                                }
                            }
                            if (i == 2) {
                                if (part.age % 2 == 0) {
                                    part.vy = -2;
                                } else {
                                    part.vy = -1;
                                }
                            }
                            part.advance();
                        }
                    }
                    return;
                }
            case 132:
                {
                    SkillEffect fx = self;
                    if (self.tick > fx.duration) {
                        fx.reset();
                    }
                    return;
                }
            case 133:
                self.updateBeam();
                break;
            case 134:
                {
                    SkillEffect fx = self;
                    // After duration it ends and shows effect 86 at the middle of the target.
                    if (self.tick > fx.duration) {
                        fx.reset();
                        GameScreen.addEffect(86, fx.target.posX, fx.target.posY + fx.target.headOffset - fx.target.height / 2, 0, fx.facing);
                    }
                    return;
                }
            case 135:
                self.updateLinks();
                return;
            case 138:
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 139:
                self.updateBurst();
                return;
            case 140:
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 1001:
                {
                    SkillEffect fx = self;
                    // Like phase 18, but on contact the owner reappears with effect 79 and the
                    // effect resets at once; the target is still set to state 3 and hit.
                    if (self.tick >= fx.startTime) {
                        fx.moveToTarget(fx.targetX, fx.targetY, -1, -1);
                        QuestEntry entry;
                        if (!(entry = QuestEntry.find(fx.fireTargets, fx.target.id, fx.target.type)).done
                                && MathUtil.overlaps(fx.posX, fx.posY, 20, 20, fx.target.posX, fx.target.posY, fx.target.width, fx.target.height)) {
                            if (fx.owner != null) {
                                GameScreen.addEffect(79, fx.owner.posX, fx.owner.posY + fx.owner.headOffset, 0, 0);
                                fx.owner.visible = true;
                                if (fx.owner.attachment != null) {
                                    fx.owner.attachment.setActive(true);
                                }
                                fx.reset();
                            }
                            fx.target.setState(3);
                            if (entry != null) {
                                fx.applyOne(entry);
                            }
                        }
                    }
                    if (fx.posX == fx.targetX && fx.posY == fx.targetY) {
                        if (fx.owner != null) {
                            fx.owner.visible = true;
                            if (fx.owner.isPlayer) {
                                GameScreen.player.setStance((byte) 0);
                            }
                        }
                        GameScreen.addEffect(56, fx.posX, fx.posY, 0, 0);
                        fx.reset();
                    }
                    return;
                }
            case 1002:
                if (self.tick > self.duration) {
                    self.reset();
                    return;
                }
                break;
            case 1003:
                // Effect 31 at tick 1 and at the end.
                if (self.tick >= self.duration) {
                    GameScreen.addEffect(31, self.posX, self.posY, 0, self.facing);
                    self.reset();
                }
                if (self.tick == 1) {
                    GameScreen.addEffect(31, self.posX, self.posY, 0, self.facing);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current state. Nothing is drawn while hidden or before the first advance (tick
     * -1). The branches mirror advance: effects without a target draw only the falling projectile
     * and the self phases.
     */
    public final void render(ScaledGraphics g) {
        if (!hidden && tick != -1) {
            if (target == null) {
                ScaledGraphics g2 = g;
                SkillEffect self = this;
                switch (phase) {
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
                        // Falling projectile at its current frame, after a miss.
                        self.drawSprite(g2, self.animUp, self.frame, self.posX, self.posY, 3, false);
                        return;
                    case 35:
                    case 124:
                        return;
                    case 119:
                        self.drawShield(g2);
                        return;
                    case 120:
                        self.drawRing(g2);
                        return;
                    case 121:
                        self.drawWall(g2);
                        return;
                    case 122:
                        self.drawTimer(g2);
                        return;
                    case 123:
                        self.drawTrail(g2);
                        return;
                    case 125:
                        self.drawCountdown(g2);
                        return;
                    case 127:
                        self.drawSparks(g2);
                        return;
                    case 128:
                        self.drawArrow(g2);
                        return;
                    case 129:
                        self.drawRain(g2);
                        return;
                    case 133:
                        self.drawBeam(g2);
                        return;
                    case 135:
                        self.drawLinks(g2);
                        break;
                    case 139:
                        self.drawBurst(g2);
                        return;
                    default:
                        break;
                }
                return;
            }
            ScaledGraphics g2 = g;
            SkillEffect self = this;
            switch (phase) {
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
                    self.drawSprite(g2, self.animUp, self.frame, self.posX, self.posY, 3, false);
                    return;
                case 4:
                    // From startTime, the weapon body and the held part are drawn until fired.
                    // During the return leg each copy is drawn the same way, with its own pose and
                    // facing.
                    if (self.tick >= self.startTime) {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        if (!self.fired && base.partId != -1) {
                            SpriteFrames.drawFrame(g3, base.partId, base.posX + base.partOffsetX, base.posY + base.partOffsetY, base.facing, 0);
                            base.animDown.drawPose(base.frame, base.posX + base.bodyOffsetX, base.posY + base.bodyOffsetY, base.bodyFacing, g3);
                        }
                        if (base.stage == 1) {
                            for (int i = 0; i < base.particles.size(); i++) {
                                SpriteEffect part = (SpriteEffect) base.particles.get(i);
                                if (base.partId != -1) {
                                    SpriteFrames.drawFrame(g3, base.partId, part.x + part.offsetX, part.y + part.offsetY, part.pose, 0);
                                    base.animDown.drawPose(part.frame, part.x + base.bodyOffsetX, part.y + base.bodyOffsetY, part.ringIndex, g3);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    break;
                case 5:
                    // From tick 4, the trail entries in spare are drawn at two ticks per frame,
                    // then the projectile.
                    if (self.tick >= 4) {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        if (self.animDown != null) {
                            for (int i = 0; i < base.spare.size(); i++) {
                                SpriteEffect part = (SpriteEffect) base.spare.get(i);
                                base.animDown.drawFrame(part.age / 2 % base.animDown.frameCount, part.x, part.y, 0, 3, g3);
                            }
                        }
                        self.drawSprite(g2, self.animUp, self.frame, self.posX, self.posY, 3, false);
                        return;
                    }
                    break;
                case 6:
                    // Beam line from buildLine's points.
                    self.drawLine(g2, -2560, -1);
                    return;
                case 11:
                case 85:
                case 86:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        // Pieces are shown under the same rule advance uses: piece 0 until its
                        // life, and later ones only once the one before is past age 2.
                        if (self.animUp != null) {
                            for (int i = 0; i < base.particles.size(); i++) {
                                SpriteEffect part = (SpriteEffect) base.particles.get(i);
                                if (i > 0) {
                                    SpriteEffect prev;
                                    if ((prev = (SpriteEffect) base.particles.get(i - 1)).age > 2 && part.age < part.life) {
                                        base.animUp.drawFrame(part.age / 2 % base.animUp.frameCount, part.x, part.y, base.facing, 3, g3);
                                    }
                                } else if (part.age < part.life) {
                                    base.animUp.drawFrame(part.age / 2 % base.animUp.frameCount, part.x, part.y, base.facing, 3, g3);
                                }
                            }
                            return;
                        }
                        return;
                    }
                case 13:
                case 91:
                case 92:
                    // Blinks frame 1 on even frames before startTime - 2, then shows frame 0 until
                    // 40 ticks after counter, then blinks again before it ends.
                    if (self.tick < self.startTime - 2) {
                        if (GameCanvas.frameCounter % 2 == 0) {
                            self.animUp.drawFrameAt(1, self.posX, self.posY, 0, 33, g2);
                            return;
                        }
                        break;
                    }
                    if (self.tick - self.counter < 40) {
                        self.animUp.drawFrameAt(0, self.posX, self.posY, 0, 33, g2);
                        return;
                    }
                    if (GameCanvas.frameCounter % 2 == 0) {
                        self.animUp.drawFrameAt(1, self.posX, self.posY, 0, 33, g2);
                        return;
                    }
                    break;
                case 14:
                case 75:
                case 76:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        SpriteEffect part;
                        for (int i = 0; i < base.particles.size() && (part = (SpriteEffect) base.particles.get(i)).animation != null; i++) {
                            if (part.age < part.life) {
                                // Frames are split into blocks of frameCount / 3. dirFrames maps
                                // the heading frame to a block and dirFlips gives the flip.
                                // Sprites with more than 3 frames alternate sub-frames 0 and 3
                                // each age, while smaller ones cycle age % group. Drawing stops at
                                // the first particle without an animation.
                                int group = part.animation.frameCount / 3;
                                int sub;
                                if (part.animation.frameCount > 3) {
                                    sub = part.age % 2 == 0 ? 0 : 3;
                                } else {
                                    sub = part.age % group;
                                }
                                // three copies slightly offset from each other
                                for (int k = 0; k < 3; k++) {
                                    part.animation.drawFrame(group * base.dirFrames[part.frame] + sub, part.x + (k % 2 == 0 ? -5 : 0),
                                            part.y + (k % 2 == 0 ? k == 0 ? 3 : -3 : 0), base.dirFlips[part.frame], 3, g3);
                                }
                            }
                        }
                        return;
                    }
                case 15:
                case 77:
                case 78:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        // Phase 77 uses a different line colour. From startTime the bolt head
                        // cycles every two ticks, and the line to the current victim is drawn.
                        int color = -2560;
                        if (base.phase == 77) {
                            color = -296096;
                        }
                        if (base.tick >= base.startTime) {
                            if (base.animUp != null) {
                                base.animUp.drawFrame(base.tick / 2 % base.animUp.frameCount, base.posX, base.posY, 5, 3, g3);
                            }
                            base.drawLine(g3, color, -1);
                        }
                        return;
                    }
                case 17:
                case 81:
                case 82:
                    if (self.tick >= self.startTime) {
                        // From startTime, drawRepeat places both sprites at the target's feet.
                        self.drawRepeat(g2, self.animUp, self.target.posX, self.target.posY + self.target.headOffset, self.animDown);
                        return;
                    }
                    break;
                case 18:
                case 64:
                case 65:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        self.drawSprite(g3, base.animUp, base.frame, base.posX, base.posY, 3, false);
                        return;
                    }
                case 19:
                case 67:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part;
                            // Only visible blades that have started are drawn, at their current
                            // step frame.
                            if ((part = (SpriteEffect) base.particles.get(i)).visible && part.age >= part.startDelay) {
                                base.animUp.drawFrame(part.step, part.x, part.y, part.facing, 3, g3);
                            }
                        }
                        return;
                    }
                case 21:
                case 70:
                case 72:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect fx = self;
                        // clip to the area above the ground line
                        g3.setClip(Camera.instance.x, Camera.instance.y, MainCanvas.screenWidth, fx.topOffset - Camera.instance.y);
                        // Blinks frame 1 for the first 5 ticks, shows frame 0 while rising, and
                        // flickers during the last 5 ticks while it shakes.
                        if (fx.tick >= fx.duration - 5) {
                            fx.animUp.drawFrameAt(GameCanvas.frameCounter % 2 == 0 ? 1 : 0, fx.posX, fx.posY, 0, 33, g3);
                        } else if (fx.tick > 5) {
                            fx.animUp.drawFrameAt(0, fx.posX, fx.posY, 0, 33, g3);
                        } else if (GameCanvas.frameCounter % 2 == 0) {
                            fx.animUp.drawFrameAt(1, fx.posX, fx.posY, 0, 33, g3);
                        }
                        GameCanvas.applyCamera(g3);
                        return;
                    }
                case 23:
                    {
                        // The owner sprite plays at the owner until duration; drops are drawn at
                        // their positions in thousandths divided by 1000.
                        if (self.animUp != null && self.tick <= self.duration) {
                            self.animUp.drawFrame(self.tick % self.animUp.frameCount, self.owner.posX, self.owner.posY + self.owner.headOffset, self.facing, 33, g2);
                        }
                        Sprite drops = self.animDown;
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part = (SpriteEffect) base.particles.get(i);
                            drops.drawFrame(part.age % drops.frameCount, part.x / 1000, part.y / 1000, 0, 33, g3);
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
                    self.drawSprite(g2, self.animUp, self.frame, self.posX, self.posY, 3, false);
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
                    if (self.animUp != null) {
                        // The frame advances every frameStep ticks, mirrored by facingAlt.
                        self.animUp.drawFrame(self.tick / self.frameStep % self.animUp.frameCount, self.posX, self.posY, self.facingAlt, 33, g2);
                        return;
                    }
                    break;
                case 33:
                    if (self.animUp != null) {
                        // The main animation, then each extra copy at its own age.
                        self.animUp.drawFrame(self.tick / self.frameStep % self.animUp.frameCount, self.posX, self.posY, self.facingAlt, 33, g2);
                        for (int i = 0; i < self.particles.size(); i++) {
                            SpriteEffect part;
                            if ((part = (SpriteEffect) self.particles.get(i)).age < part.life) {
                                self.animUp.drawFrame(part.age / self.frameStep % self.animUp.frameCount, part.x, part.y, self.facingAlt, 33, g2);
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
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        // Particles are drawn at two ticks per frame until their life ends.
                        if ((part = (SpriteEffect) self.particles.get(i)).age < part.life) {
                            self.animUp.drawFrame(part.age / 2 % self.animUp.frameCount, part.x, part.y, self.facing, 33, g2);
                        }
                    }
                    return;
                case 35:
                    return;
                case 40:
                case 41:
                case 42:
                case 43:
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part = (SpriteEffect) self.particles.get(i);
                        if (self.animUp != null) {
                            // Shards show frame 0 while flying and their own frame once stopped.
                            if (self.speed > 0) {
                                self.animUp.drawFrame(0, part.x / 1000, part.y / 1000, 0, 3, g2);
                            } else {
                                self.animUp.drawFrame(part.frame, part.x / 1000, part.y / 1000, 0, 3, g2);
                            }
                        }
                    }
                    return;
                case 46:
                case 47:
                case 115:
                case 116:
                    self.drawSprite(g2, self.animUp, self.frame, self.posX, self.posY, 3, false);
                    return;
                case 51:
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        // Meteors blink before startTime - 2 by drawing only on even frames;
                        // landed ones are hidden.
                        if ((part = (SpriteEffect) self.particles.get(i)).visible && (self.tick >= self.startTime - 2 || GameCanvas.frameCounter % 2 == 0)) {
                            self.animUp.drawFrameAt(0, part.x, part.y, 0, 33, g2);
                        }
                    }
                    return;
                case 66:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part;
                            if ((part = (SpriteEffect) base.particles.get(i)).visible && part.age > part.startDelay) {
                                // Blades are drawn once past their start delay, at their heading
                                // frame.
                                base.drawSprite(g3, base.animUp, part.frame, part.x, part.y, 3, false);
                            }
                        }
                        return;
                    }
                case 95:
                    return;
                case 96:
                    {
                        Sprite dust = self.animUp;
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part = (SpriteEffect) base.particles.get(i);
                            // Draws particles up to index shotCount, the same range advance
                            // updates; the frame is age / 6.
                            dust.drawFrame(part.age / 6, part.x / 1000, part.y / 1000, 0, 33, g3);
                            if (i >= base.shotCount) {
                                break;
                            }
                        }
                        return;
                    }
                case 97:
                    if (self.animUp != null) {
                        self.animUp.drawFrame(self.tick / 2, self.posX, self.posY, self.facingAlt, 33, g2);
                        return;
                    }
                    break;
                case 100:
                    if (self.tick <= self.duration) {
                        // The lob itself is drawn until duration, with its x kept in thousandths;
                        // trail particles play at two ticks per frame.
                        self.animUp.drawFrameAt(1, self.arcX / 1000, self.arcY, self.facing, 3, g2);
                    }
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        (part = (SpriteEffect) self.particles.get(i)).animation.drawFrameAt(part.age / 2, part.x, part.y, self.facing, 3, g2);
                    }
                    return;
                case 105:
                case 106:
                    if (self.tick <= self.duration) {
                        self.animUp.drawFrame(self.tick / self.frameStep % self.animUp.frameCount, self.posX, self.posY, 0, 33, g2);
                        // A second copy, one frame width to the right with facing 2, mirrors the
                        // first.
                        self.animUp.drawFrame(self.tick / self.frameStep % self.animUp.frameCount, self.posX + self.animUp.frameWidth, self.posY, 2, 33, g2);
                        return;
                    }
                    break;
                case 107:
                case 108:
                case 109:
                case 110:
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.startDelay && part.age < part.life) {
                            // Particles are drawn from their start delay until their life ends.
                            self.animUp.drawFrame(part.age / self.frameStep % self.animUp.frameCount, part.x, part.y, 0, 33, g2);
                        }
                    }
                    return;
                case 111:
                    for (int i = 0; i < self.particles.size(); i++) {
                        SpriteEffect part;
                        if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.step && part.age < part.life) {
                            part.animation.drawFrame(part.age / self.frameStep % part.animation.frameCount, part.x, part.y, part.facing, 33, g2);
                        }
                    }
                    return;
                case 112:
                    {
                        // For the first 6 ticks it draws the wind-up frames of animDown. After
                        // that the body alternates frames 1 and 2 every 3 ticks, the head is drawn
                        // 17 px ahead, and the rolling pieces are clipped to a 50 px high strip
                        // covering arcX px from posX toward the edge.
                        if (self.tick < 6) {
                            self.animDown.drawFrame(self.tick / self.frameStep % self.animDown.frameCount, self.posX, self.posY, self.facing, 33, g2);
                            return;
                        }
                        self.animDown.drawFrame(self.tick % 6 > 2 ? 2 : 1, self.posX, self.posY, self.facing, 33, g2);
                        int headX = self.facing == 2 ? self.posX + 17 : self.posX - 17;
                        self.animUp.drawFrame(self.tick / self.frameStep % self.animUp.frameCount, headX, self.posY, self.facing, 33, g2);
                        if (self.facing == 2) {
                            g2.setClip(self.posX, self.posY - 30, self.arcX, 50);
                        } else {
                            g2.setClip(0, self.posY - 30, self.arcX, 50);
                        }
                        for (int i = 0; i < self.particles.size(); i++) {
                            SpriteEffect part;
                            if ((part = (SpriteEffect) self.particles.get(i)) != null && self.tick > part.step && part.age < part.life) {
                                part.animation.drawFrame(self.tick / self.frameStep % part.animation.frameCount, part.x, part.y, self.facing, 33, g2);
                            }
                        }
                        return;
                    }
                case 119:
                    self.drawShield(g2);
                    return;
                case 120:
                    self.drawRing(g2);
                    return;
                case 121:
                    self.drawWall(g2);
                    return;
                case 122:
                    self.drawTimer(g2);
                    return;
                case 123:
                    self.drawTrail(g2);
                    return;
                case 124:
                    return;
                case 125:
                    self.drawCountdown(g2);
                    return;
                case 126:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect fx = self;
                        // Before startTime - 2 the charge sprite animates; after that the arrow is
                        // drawn at its heading frame.
                        if (self.tick < fx.startTime - 2) {
                            fx.animDown.drawFrame(fx.tick / fx.frameStep % fx.animDown.frameCount, fx.posX, fx.posY, fx.facing, 3, g3);
                            break;
                        }
                        fx.drawSprite(g3, fx.animUp, fx.frame, fx.posX, fx.posY, 3, false);
                        return;
                    }
                case 127:
                    self.drawSparks(g2);
                    return;
                case 128:
                    self.drawArrow(g2);
                    return;
                case 129:
                    self.drawRain(g2);
                    return;
                case 131:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        for (int i = 0; i < base.particles.size(); i++) {
                            SpriteEffect part;
                            if ((part = (SpriteEffect) base.particles.get(i)) != null) {
                                // Each fan particle keeps the frame and facing set up in the
                                // constructor.
                                part.animation.drawFrameAt(part.frame, part.x, part.y, part.facing, 0, g3);
                            }
                        }
                        return;
                    }
                case 133:
                    self.drawBeam(g2);
                    return;
                case 134:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect fx = self;
                        if (self.animUp != null) {
                            // dirSign holds the facing code set up in the constructor.
                            fx.animUp.drawFrame(fx.tick / fx.frameStep % fx.animUp.frameCount, fx.posX, fx.posY, fx.dirSign, 33, g3);
                        }
                        return;
                    }
                case 135:
                    self.drawLinks(g2);
                    break;
                case 139:
                    self.drawBurst(g2);
                    return;
                case 1001:
                    {
                        ScaledGraphics g3 = g2;
                        SkillEffect3 base = self;
                        // Drawn on even frames only, so it blinks.
                        if (GameCanvas.frameCounter % 2 == 0) {
                            base.drawSprite(g3, base.animUp, base.frame, base.posX, base.posY, 3, false);
                        }
                        return;
                    }
                default:
                    break;
            }
            return;
        }
    }

    /**
     * Ends the effect. With restartPending set, it only rewinds tick to 0 and clears the flag.
     * Otherwise it empties both particle lists, then, for effects that had targets, applies damage
     * not yet dealt and sets targets to state 3 through applyToTargets. Finally it hides the
     * effect and sets tick to -1.
     */
    public final void reset() {
        if (!restartPending) {
            if (particles.size() > 0) {
                particles.clear();
            }
            if (spare.size() > 0) {
                spare.clear();
            }
            if (!noTargets) {
                if (!damageDone) {
                    ItemList list = fireTargets;
                    SkillEffect self = this;
                    if (list != null && list.size() != 0) {
                        // Castable phases hit every list entry; other phases hit only the entry
                        // matching target, and nothing when target is null.
                        if (isCastable(self.phase)) {
                            for (int i = 0; i < list.size(); i++) {
                                self.applyDamage((QuestEntry) list.get(i));
                            }
                        } else if (self.target != null) {
                            self.applyDamage(QuestEntry.find(list, self.target.id, self.target.type));
                        }
                        if (self.damageDone) {
                            self.damageDone = false;
                        }
                    }
                }
                applyToTargets();
            }
            hidden = true;
            tick = -1;
            SkillEffect3 base = this;
            SkillEffect3 kindSource = this;
            // Phase 78 is linked to buff id 404; every other phase has none.
            int buffId = -1;
            switch (kindSource.phase) {
                case 78:
                    buffId = 404;
                    break;
                default:
                    break;
            }
            int matchId = buffId;
            // end the linked buff on every hit target
            if (buffId != -1) {
                // Each listed entry's actor must be found here, because effects is read from it
                // directly.
                for (int i = 0; i < base.fireTargets.size(); i++) {
                    Actor victim = QuestEntry.get(base.fireTargets, i);
                    for (int k = 0; k < victim.effects.size(); k++) {
                        Buff buff = (Buff) victim.effects.get(k);
                        if (matchId == buff.id) {
                            buff.expired = true;
                        }
                    }
                }
            }
            // If a dash phase ends while the owner is still hidden, the owner is shown again.
            if ((phase == 18 || phase == 65 || phase == 64) && owner != null && !owner.visible) {
                owner.visible = true;
                return;
            }
        } else {
            tick = 0;
            restartPending = false;
        }
    }

    /**
     * Stops and resets a victim that should fall: one whose entry is flagged kill, or whose hp is
     * 0 or below while it is not already in animState 4 and is allowed to die. Null entries and
     * missing or dead victims are ignored.
     */
    public static void finishAttack(QuestEntry entry) {
        Actor victim;
        if (entry != null && (victim = Actor.findById(entry.id, entry.type)) != null && !victim.isDead) {
            if (entry.kill) {
                victim.stopAndReset();
                return;
            }
            if (victim.hp <= 0 && victim.animState != 4 && victim.canDie) {
                victim.stopAndReset();
            }
        }
    }

    /**
     * For castable phases, sets the actor of every found, not yet done entry to state 3 and calls
     * markDone with hitCount. For other phases only the target gets state 3.
     */
    private void applyToTargets() {
        if (isCastable(phase)) {
            for (int i = 0; i < fireTargets.size(); i++) {
                QuestEntry entry;
                Actor victim;
                if (!(entry = (QuestEntry) fireTargets.get(i)).done && (victim = Actor.findById(entry.id, entry.type)) != null) {
                    victim.setState(3);
                    entry.markDone(hitCount);
                }
            }
            return;
        }
        if (target != null) {
            target.setState(3);
        }
    }

    /**
     * Deals one hit from entry, then calls markDone with hitCount. entry must not be null:
     * applyDamage ignores null, but markDone is still called on it.
     */
    private void applyOne(QuestEntry entry) {
        applyDamage(entry);
        entry.markDone(hitCount);
    }

    /**
     * Applies one hit from entry to its actor, unless the entry is done or the actor is missing,
     * immune or untargetable.
     */
    private void applyDamage(QuestEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.done) {
            return;
        }
        Actor victim;
        if ((victim = Actor.findById(entry.id, entry.type)) != null && !victim.immune && !victim.untargetable) {
            if (updateHp) {
                // When the owner is a player and the current screen is the selected id, the damage
                // is rolled here with randomRange(10, 20), and hpAfter is worked out from target's
                // hp.
                if (owner != null && owner.isPlayer && GameCanvas.currentScreen == GameCanvas.selectedId) {
                    entry.damage = MathUtil.randomRange(10, 20);
                    entry.hpAfter = target.hp - entry.damage;
                }
                // Only a lower hpAfter changes hit points. A multi-hit effect takes damage /
                // hitCount per call instead of jumping to hpAfter, so damage 30 with hitCount 3
                // takes a victim at 100 down to 90.
                if (entry.damage > 0) {
                    if (entry.hpAfter < victim.hp) {
                        if (hitCount > 1) {
                            victim.takeDamage((byte) 0, victim.hp - entry.damage / hitCount);
                        } else {
                            victim.takeDamage((byte) 0, entry.hpAfter);
                        }
                    }
                    victim.onHpChanged();
                }
            }
            if (entry.damage > 0) {
                victim.onHitBy((byte) 1, owner);
            }
            // applyHit sets entry.damage to 0 for effect ids 25 and 26, which show their own value
            // effect, so the number below is then skipped.
            applyHit(entry, victim, owner);
            if (entry.damage > 0) {
                int style = 1;
                if (victim.isPlayer) {
                    style = 5;
                }
                // The floating number is the per-hit share when hitCount is above 1. Style 5 marks
                // a player victim and style 1 anyone else.
                String text = new StringBuffer().append(entry.damage).toString();
                if (hitCount > 1) {
                    text = new StringBuffer().append(entry.damage / hitCount).toString();
                }
                if (entry.damage != 0) {
                    GameScreen.addText(text, victim.posX, victim.posY + victim.headOffset - victim.height, (byte) style);
                }
            }
            // Kills the victim if this hit should finish it.
            finishAttack(entry);
            return;
        }
    }

    /**
     * Shows the extra effects listed in entry.effectIds on the victim, once per entry:
     * effectsShown blocks repeats, though it is set only when the list has at least one id.
     * Positions step through hitOffsets from the top of the victim, so three ids land at
     * (-10,-15), (10,-5) and (-10,-5).
     */
    public static void applyHit(QuestEntry entry, Actor victim, Actor attacker) {
        if (entry != null && victim != null) {
            if (entry.effectsShown) {
                return;
            }
            hitIndex = 0;
            for (int i = 0; i < entry.effectIds.length; i++) {
                int effectX = victim.posX + hitOffsets[hitIndex][0];
                int effectY = victim.posY + victim.headOffset - victim.height + hitOffsets[hitIndex][1];
                if (++hitIndex > hitOffsets.length - 1) {
                    hitIndex = 0;
                }
                switch (entry.effectIds[i]) {
                    // -1 spawns the matching prepared buff from entry.buffs when there is one.
                    case -1:
                        if (entry.buffs[i] != null) {
                            GameScreen.spawnFromDef(entry.buffs[i], GameScreen.charList);
                        }
                        break;
                    case 24:
                        GameScreen.addEffect(110, effectX, effectY, 0, 0);
                        break;
                    case 25:
                        {
                            // Effect 66, or the one SkillEffect2.mapEffectId gives for a type 1
                            // victim's kind, plays at the victim facing the attacker's way. The
                            // damage shows as value effect 109 and is then set to 0, so no plain
                            // number is drawn.
                            int dir = 0;
                            if (attacker != null) {
                                dir = attacker.facing;
                            }
                            short effectId = 66;
                            if (victim.type == 1) {
                                effectId = SkillEffect2.mapEffectId(victim.kind);
                            }
                            GameScreen.addEffect(effectId, victim.posX, victim.posY + victim.headOffset - victim.height / 2, 0, dir);
                            GameScreen.addValueEffect(109, entry.damage, effectX, effectY, 0, 0);
                            entry.damage = 0;
                            break;
                        }
                    case 26:
                        // The damage shows as value effect 112 and is then set to 0 for the same
                        // reason.
                        GameScreen.addValueEffect(112, entry.damage, effectX, effectY, 0, 0);
                        entry.damage = 0;
                        break;
                    case 27:
                        GameScreen.addEffect(114, victim.posX, victim.posY + victim.headOffset, 0, 0);
                        GameScreen.addEffect(111, effectX, effectY, 0, 0);
                        break;
                    default:
                        break;
                }
                entry.effectsShown = true;
            }
            return;
        }
    }

    /**
     * Replays a list of hit entries. Entries whose actor is gone are removed (i-- keeps the scan
     * in step), a lower hpAfter triggers onHpChanged, and with show set the hit effects and damage
     * numbers are drawn. The number appears only for nonzero damage, and only when the local
     * player is attacker or victim or the screen is not small.
     */
    public static void applyToList(ItemList list, Actor attacker, boolean show) {
        for (int i = 0; i < list.size(); i++) {
            QuestEntry entry;
            if ((entry = (QuestEntry) list.get(i)) != null) {
                Actor victim;
                if ((victim = Actor.findById(entry.id, entry.type)) == null) {
                    list.remove(entry);
                    i--;
                } else {
                    if (entry.hpAfter < victim.hp) {
                        victim.onHpChanged();
                    }
                    if (show) {
                        applyHit(entry, victim, attacker);
                        if (victim.hp <= 0) {
                            victim.getClass();
                        }
                        int style = 1;
                        if (victim.isPlayer) {
                            style = 5;
                        }
                        String text = new StringBuffer().append(entry.damage).toString();
                        if ((attacker == GameScreen.player || victim == GameScreen.player || !GameMidlet.smallScreen) && entry.damage != 0) {
                            GameScreen.addText(text, victim.posX, victim.posY + victim.headOffset - victim.height, (byte) style);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for the 14 phases that run without a target: 35, 119-123, 125, 127-129, 133, 135, 138
     * and 139. The constructor never culls these.
     */
    public static boolean isSelfEffect(int kind) {
        if (kind != 35 && kind != 119 && kind != 120 && kind != 121 && kind != 125 && kind != 123 && kind != 122 && kind != 127 && kind != 128
                && kind != 129 && kind != 133 && kind != 135 && kind != 139 && kind != 138) {
            return false;
        }
        return true;
    }

    /**
     * True for 119, 127, 128 and 135, the four phases whose setup sets restartPending.
     */
    public static boolean isTimed(int kind) {
        if (kind != 119 && kind != 127 && kind != 128 && kind != 135) {
            return false;
        }
        return true;
    }

    /**
     * True for the 18 phases listed.
     */
    public static boolean isProjectile(int kind) {
        if (kind != 24 && kind != 34 && kind != 25 && kind != 26 && kind != 51 && kind != 45 && kind != 102 && kind != 103 && kind != 94 && kind != 27
                && kind != 115 && kind != 116 && kind != 47 && kind != 118 && kind != 131 && kind != 136 && kind != 137 && kind != 139) {
            return false;
        }
        return true;
    }

    /**
     * True for the 32 phases whose reset and applyToTargets act on every list entry rather than
     * only on the target.
     */
    public static boolean isCastable(int kind) {
        if (kind != 4 && kind != 11 && kind != 7 && kind != 8 && kind != 15 && kind != 18 && kind != 13 && kind != 54 && kind != 55 && kind != 57
                && kind != 56 && kind != 65 && kind != 64 && kind != 19 && kind != 67 && kind != 21 && kind != 70 && kind != 72 && kind != 14
                && kind != 75 && kind != 76 && kind != 77 && kind != 78 && kind != 79 && kind != 80 && kind != 85 && kind != 86 && kind != 93
                && kind != 87 && kind != 88 && kind != 91 && kind != 92) {
            return false;
        }
        return true;
    }

    /**
     * True for the 12 phases listed.
     */
    public static boolean isGround(int kind) {
        if (kind != 0 && kind != 2 && kind != 11 && kind != 62 && kind != 63 && kind != 83 && kind != 84 && kind != 85 && kind != 86 && kind != 93
                && kind != 87 && kind != 88) {
            return false;
        }
        return true;
    }

    /**
     * Returns -10 for exactly the phases isGround accepts and 0 for all others, including 17, 81
     * and 82.
     */
    public static int groundOffsetFor(int kind) {
        int offset = 0;
        if (kind != 0 && kind != 2 && kind != 11 && kind != 62 && kind != 63 && kind != 83 && kind != 84 && kind != 85 && kind != 86 && kind != 93
                && kind != 87 && kind != 88) {
            if (kind == 17 || kind == 81 || kind == 82) {
                offset = 0;
            }
        } else {
            offset = -10;
        }
        return offset;
    }

    /**
     * Hits every entry that still has damage and is not done, showing effectId at the middle of
     * the victim unless it is -1. Entries with zero damage are skipped and not marked.
     */
    private void broadcastEffect(short effectId) {
        if (fireTargets == null) {
            return;
        }
        for (int i = 0; i < fireTargets.size(); i++) {
            QuestEntry entry;
            Actor victim;
            if ((entry = (QuestEntry) fireTargets.get(i)).damage > 0 && !entry.done && (victim = Actor.findById(entry.id, entry.type)) != null) {
                if (effectId != -1) {
                    GameScreen.addEffect(effectId, victim.posX, victim.posY + victim.headOffset - victim.height / 2, 0, 0);
                }
                applyOne(entry);
            }
        }
    }

    /**
     * Throws each found victim upward once: velocityY becomes -25 to -35 and is applied once here,
     * and launched keeps it from repeating.
     */
    private void launchTargets(short effectId) {
        if (fireTargets == null) {
            return;
        }
        for (int i = 0; i < fireTargets.size(); i++) {
            QuestEntry entry;
            Actor victim;
            if ((victim = Actor.findById((entry = (QuestEntry) fireTargets.get(i)).id, entry.type)) != null && !victim.launched) {
                victim.velocityY = -MathUtil.randomRange(25, 35);
                victim.posY += victim.velocityY;
                victim.launched = true;
            }
        }
    }

    /**
     * Sets the start and end points. fired makes updateMove shake the map once, and triggered is
     * cleared so the path waits for it again.
     */
    private void setPath(int fromX, int fromY, int toX, int toY) {
        this.posX = fromX;
        this.posY = fromY;
        this.targetX = toX;
        this.targetY = toY;
        counter = 0;
        dirSign = facingAlt == 2 ? -1 : 1;
        fired = true;
        triggered = false;
    }

    /**
     * The first call shakes the map (30) and shows effect 115 at the end point, with fired keeping
     * this to once. After that it waits for triggered, then ends when noTargets is set or there is
     * a hit list.
     */
    private void updateMove() {
        if (fired) {
            GameCanvas.map.shake = 30;
            GameScreen.addEffect(115, targetX, targetY, 0, 0);
            fired = false;
        }
        if (triggered) {
            if (noTargets) {
                reset();
                return;
            }
            if (fireTargets != null) {
                reset();
            }
        }
    }

    /**
     * Shield: a creature from mon_9.png in 30x20 frames is placed 10 px below the effect, pinned
     * and marked persistent, with frame sequence 0,0,1,1 and an expiry 3000 time units ahead;
     * effect 29 marks its arrival. restartPending makes the first reset start the countdown rather
     * than end the effect.
     */
    private void initShield() {
        restartPending = true;
        pulse = 1;
        animUp = new Sprite(Image2.load("/mon/mon_9.png"), 30, 20);
        byte[] sequence = new byte[4];
        sequence[2] = 1;
        sequence[3] = 1;
        frameSequence = sequence;
        expireTime = GameCanvas.time + 3000L;
        offsetY = 10;
        spriteEntity = new Creature2((short) 9, 0, (byte) 0, (byte) 6, "", posX, posY + offsetY, 10, 10, (short) 5, (short) 1, (byte) -1);
        spriteEntity.spriteFrame = 1;
        bodyOffsetX = 0;
        persistent = true;
        spriteEntity.pinned = true;
        GameScreen.addEffect(29, posX, posY, 0, 0);
    }

    /**
     * While restartPending holds, the creature rises 2 px a tick to posY and then ticks, and
     * expireTime is held 500 ahead. After the first reset, the first 200 time units shake the
     * effect ±2 px with state 3 and the last 300 use state 2; then effect 118 plays and reset
     * really ends it.
     */
    private void updateShield() {
        if (restartPending) {
            if (spriteEntity != null) {
                if (spriteEntity.posY > posY) {
                    spriteEntity.posY -= 2;
                    if (spriteEntity.posY < posY) {
                        spriteEntity.posY = posY;
                    }
                } else {
                    spriteEntity.tick();
                }
            }
            expireTime = GameCanvas.time + 500L;
            return;
        }
        if (GameCanvas.time - expireTime < -300L) {
            posX += tick % 2 == 0 ? 2 : -2;
            if (spriteEntity != null) {
                spriteEntity.posX = posX;
                spriteEntity.setState(3);
                spriteEntity.animFrame = 2;
                return;
            }
        } else if (GameCanvas.time - expireTime < 0L) {
            if (spriteEntity != null) {
                spriteEntity.setState(2);
                spriteEntity.animFrame = 2;
                return;
            }
        } else {
            GameScreen.addEffect(118, posX, posY - 10, 0, 0);
            reset();
        }
    }

    /**
     * Clipped to a 40x30 box above posY while the creature is still rising; after expiry it blinks
     * on even ticks.
     */
    private void drawShield(ScaledGraphics g) {
        if (spriteEntity != null) {
            if (spriteEntity.posY > posY) {
                g.setClip(posX - 20, posY - 30, 40, 30);
            }
            if (GameCanvas.time - expireTime <= 0L) {
                spriteEntity.drawPanels(g);
            } else if (tick % 2 == 0) {
                spriteEntity.drawPanels(g);
            }
            if (spriteEntity.posY > posY) {
                GameCanvas.applyCamera(g);
            }
        }
    }

    /**
     * Ground spikes: frameSequence holds frames 0 to 3 for four ages each, then frame 4.
     */
    private void initRing() {
        animUp = new Sprite(149);
        duration = 60;
        byte[] sequence = new byte[17];
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 1;
        sequence[7] = 1;
        sequence[8] = 2;
        sequence[9] = 2;
        sequence[10] = 2;
        sequence[11] = 2;
        sequence[12] = 3;
        sequence[13] = 3;
        sequence[14] = 3;
        sequence[15] = 3;
        sequence[16] = 4;
        frameSequence = sequence;
        particles = new ItemList();
        // Pieces are spaced frameWidth - 7 apart across areaWidth. count is areaWidth / spacing,
        // raised by one when that quotient is not a multiple of spacing: areaWidth 100 with
        // spacing 20 gives 5, then 6.
        int spacing = animUp.frameWidth - 7;
        int count;
        if ((count = areaWidth / spacing) % spacing != 0) {
            count++;
        }
        for (int i = 0; i < count; i++) {
            SpriteEffect part;
            (part = new SpriteEffect()).step = MathUtil.randomRange(10, 20);
            // The last piece sits on the right edge; each piece waits 10-20 ticks and lives 29
            // ages (17 + 12).
            if (i != count - 1) {
                part.x = posX - areaWidth / 2 + i * spacing;
            } else {
                part.x = posX + areaWidth / 2;
            }
            part.y = posY;
            part.age = 0;
            part.life = frameSequence.length + 12;
            particles.add(part);
        }
    }

    /**
     * Once triggered, the list is hit each tick from tick 6 on, each spike starts after its own
     * delay with effect 29, and the effect ends when all spikes are gone or tick passes 60.
     */
    private void updateRing() {
        if (triggered) {
            if (tick > 5) {
                broadcastEffect((short) -1);
            }
            for (int i = 0; i < particles.size(); i++) {
                SpriteEffect part = (SpriteEffect) particles.get(i);
                if (tick > part.step) {
                    if (part.age == 0) {
                        GameScreen.addEffect(29, part.x, part.y, 0, 0);
                    }
                    part.advance();
                    if (part.age > part.life) {
                        particles.remove(part);
                    }
                    if (particles.size() <= 0 || tick > duration) {
                        reset();
                    }
                }
            }
            return;
        }
        // Until triggered, tick is held at 0, and every 10 frames the map shakes and dust rises
        // within 30 px.
        tick = 0;
        if (GameCanvas.frameCounter % 10 == 0) {
            GameCanvas.map.shake = 110;
            GameScreen.addEffect(29, posX + MathUtil.randomSigned(30), posY, 0, 0);
            return;
        }
    }

    /**
     * Before the sequence ends each spike shows frameSequence[age]; after that it holds the last
     * frame, with a 1 px jitter on odd frames.
     */
    private void drawRing(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part = (SpriteEffect) particles.get(i);
            if (tick > part.step) {
                if (part.age > frameSequence.length - 1) {
                    animUp.drawFrameAt(frameSequence[frameSequence.length - 1], part.x + (GameCanvas.frameCounter % 2 == 0 ? 0 : 1), part.y, 0, 33, g);
                } else {
                    animUp.drawFrameAt(frameSequence[part.age], part.x, part.y, 0, 33, g);
                }
            }
        }
    }

    /**
     * Wall from the owner: the base sits 35 px ahead of the owner at mid height, the two end
     * pieces start side by side, and anchorX is the map edge the second piece grows toward.
     * counter is the piece spacing, frameWidth - 5.
     */
    private void initWall() {
        fired = false;
        frameStep = 3;
        hitCount = 4;
        animUp = new Sprite(71);
        animDown = new Sprite(70);
        facing = owner.facing;
        posX = owner.posX + 35;
        if (facing == 2) {
            posX = owner.posX - 35;
        }
        posY = owner.posY - owner.height / 2 + 2;
        counter = animUp.frameWidth - 5;
        for (int i = 0; i < 2; i++) {
            SpriteEffect part = new SpriteEffect();
            if (facing == 0) {
                part.x = posX + i * counter;
                part.anchorX = GameCanvas.map.width;
            } else {
                part.x = posX - animUp.frameWidth - i * counter;
                part.anchorX = 0;
            }
            part.y = posY - animUp.frameHeight / 2 - 2;
            part.animation = animUp;
            particles.add(part);
        }
    }

    /**
     * Until triggered, every third age the second piece moves halfway to anchorX, so from x 100
     * toward 900 it goes to 500, 700, 800. Once triggered, it resets.
     */
    private void updateWall() {
        if (!triggered) {
            for (int i = 0; i < particles.size(); i++) {
                SpriteEffect part;
                (part = (SpriteEffect) particles.get(i)).advance();
                if (i != 0 && part.age % 3 == 0) {
                    part.x = (part.anchorX + part.x) / 2;
                }
            }
            return;
        }
        reset();
    }

    /**
     * Needs both end pieces. The base alternates frames 1 and 2 every 3 ticks.
     */
    private void drawWall(ScaledGraphics g) {
        animDown.drawFrame(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            (part = (SpriteEffect) particles.get(i)).animation.drawFrame(tick / frameStep % part.animation.frameCount, part.x, part.y, facing, 0, g);
        }
        SpriteEffect first = (SpriteEffect) particles.get(0);
        SpriteEffect second = (SpriteEffect) particles.get(1);
        int whole;
        // The gap between the ends is filled with pieces counter apart, rounded up, so a 130 px
        // gap with counter 20 takes 7. The last filler snaps to the far end.
        int pieces = (whole = MathUtil.absValue(first.x - second.x) / counter) + (MathUtil.absValue(first.x - second.x) % counter == 0 ? 0 : 1);
        // fill the span between the two ends
        for (int k = 0; k < pieces; k++) {
            int pieceX = first.x + counter / 2 + k * counter;
            if (k == pieces - 1) {
                pieceX = second.x - counter / 2;
            }
            if (facing == 2) {
                pieceX = first.x - counter - k * counter;
                if (k == pieces - 1) {
                    pieceX = second.x + counter;
                }
            }
            animUp.drawFrame(tick / frameStep % animUp.frameCount, pieceX, second.y, facing, 0, g);
        }
    }

    /**
     * startTime is a random 1-20 ticks, and duration is 5-10 ticks past that.
     */
    private void initCountdown() {
        animUp = new Sprite(121);
        startTime = MathUtil.randomRange(1, 20);
        duration = MathUtil.randomRange(5, 10) + startTime;
        frameStep = 3;
    }

    /**
     * At startTime it throws and hits the list. Once triggered, counter runs up to duration and
     * then ends the effect; with pathIndex -1 it ends after tick 10 regardless.
     */
    private void updateCountdown() {
        if (tick == startTime) {
            GameScreen.addEffect(29, posX, posY, 0, facing);
            launchTargets((short) -1);
            broadcastEffect((short) -1);
        }
        if (triggered) {
            counter++;
            if (counter > duration) {
                reset();
            }
        }
        if (pathIndex == -1 && tick > 10) {
            reset();
        }
    }

    /**
     * Drawn only from startTime on.
     */
    private void drawCountdown(ScaledGraphics g) {
        if (tick < startTime) {
            return;
        }
        animUp.drawFrame(tick / frameStep % animUp.frameCount, posX, posY, facing, 33, g);
    }

    /**
     * Trail behind the owner: pieces a frame width apart from the owner toward the effect
     * position, with only the first active at first, each living 10 ages.
     */
    private void initTrail() {
        animUp = new Sprite(121);
        duration = 40;
        frameStep = 2;
        int pieceWidth = animUp.frameWidth;
        int count = MathUtil.absValue(posX - owner.posX) / pieceWidth;
        for (int i = 0; i < count; i++) {
            SpriteEffect part;
            (part = new SpriteEffect()).y = posY;
            part.x = owner.posX + i * pieceWidth;
            if (owner.facing == 2) {
                part.x = owner.posX - i * pieceWidth;
            }
            part.life = 10;
            part.active = false;
            if (i == 0) {
                part.active = true;
            }
            particles.add(part);
        }
    }

    /**
     * A piece becomes active once the owner has passed it. Active pieces age, show effect 29 at
     * age 2 and are removed past their life.
     */
    private void updateTrail() {
        if (owner != null && owner.isActive()) {
            for (int i = 0; i < particles.size(); i++) {
                SpriteEffect part = (SpriteEffect) particles.get(i);
                if (owner.facing == 2) {
                    if (part.x > owner.posX) {
                        part.active = true;
                    }
                } else if (part.x < owner.posX) {
                    part.active = true;
                }
                if (part.active) {
                    part.advance();
                    if (part.age == 2) {
                        GameScreen.addEffect(29, part.x, part.y, 0, facing);
                    }
                }
                if (part.age > part.life) {
                    particles.remove(part);
                }
            }
            // It keeps running while the owner is active, until the owner is within 5 px of posX,
            // triggered is set and all pieces are gone. Then, or when the owner is gone or
            // inactive, it throws and hits the list and resets.
            if (MathUtil.absValue(posX - owner.posX) > 5 || !triggered || particles.size() > 0) {
                return;
            }
        }
        launchTargets((short) -1);
        broadcastEffect((short) -1);
        reset();
    }

    /**
     * Pieces appear from age 2 on.
     */
    private void drawTrail(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            if ((part = (SpriteEffect) particles.get(i)).age > 1) {
                animUp.drawFrame(part.age / frameStep % animUp.frameCount, part.x, part.y, facing, 33, g);
            }
        }
    }

    /**
     * startTime is a random 1-10 ticks, and duration is 3-7 ticks past that.
     */
    private void initTimer() {
        animUp = new Sprite(191);
        animDown = new Sprite(192);
        startTime = MathUtil.randomRange(1, 10);
        duration = MathUtil.randomRange(3, 7) + startTime;
    }

    /**
     * Ends duration ticks after triggered, or once tick passes 100 regardless.
     */
    private void updateTimer() {
        if (triggered) {
            counter++;
            if (counter > duration) {
                reset();
            }
        }
        if (tick > 100) {
            reset();
        }
    }

    /**
     * Drawn only from startTime on.
     */
    private void drawTimer(ScaledGraphics g) {
        if (tick < startTime) {
            return;
        }
        drawRepeat(g, animUp, posX, posY, animDown);
    }

    /**
     * Needs a target. Shows effect 151 at the owner, facing 0 when the effect is right of the
     * target and 2 otherwise; lasts 2 ticks.
     */
    private void initExpire() {
        duration = 2;
        int unused = 0;
        int dir;
        if (posX > target.posX) {
            dir = 0;
        } else {
            dir = 2;
        }
        GameScreen.addEffect(151, owner.posX, owner.posY, 0, dir);
    }

    /**
     * After duration, effect 150 shows at the middle of the target, if there is one, and the
     * effect ends.
     */
    private void updateExpire() {
        if (tick > duration) {
            if (target != null) {
                GameScreen.addEffect(150, target.posX, target.posY + target.headOffset - target.height / 2, 0, facing);
            }
            reset();
        }
    }

    /**
     * Sparks across areaWidth, at least one, centred on posX a frame width apart. Each starts at a
     * random age and waits until its step, 15-20.
     */
    private void initSparks() {
        restartPending = true;
        animUp = new Sprite(143);
        frameStep = 3;
        int count = areaWidth / animUp.frameWidth;
        if (areaWidth % animUp.frameWidth != 0) {
            count++;
        }
        if (count <= 0) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            SpriteEffect part;
            (part = new SpriteEffect()).x = posX - (count - 1) * animUp.frameWidth / 2 + i * animUp.frameWidth;
            part.y = posY + 5;
            part.age = MathUtil.randomBelow(14);
            part.step = MathUtil.randomRange(15, 20);
            particles.add(part);
        }
    }

    /**
     * While restartPending holds, sparks past their delay animate and throw effect 152 with a 3 in
     * 10 chance each tick. After the first reset clears the flag, the next advance ends the
     * effect.
     */
    private void updateSparks() {
        if (!restartPending) {
            reset();
            return;
        }
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part = (SpriteEffect) particles.get(i);
            SpriteEffect pt = part;
            part.age++;
            if (pt.age > pt.step) {
                pt.animate();
                if (MathUtil.randomBelow(10) < 3) {
                    GameScreen.addEffect(152, pt.x + MathUtil.randomSigned(10), pt.y - 10 + MathUtil.randomSigned(10), 0, facingAlt);
                }
            }
        }
    }

    /**
     * Sparks appear once past their delay.
     */
    private void drawSparks(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            if ((part = (SpriteEffect) particles.get(i)).age > part.step) {
                animUp.drawFrame(part.age / frameStep % animUp.frameCount, part.x, part.y, facing, 33, g);
            }
        }
    }

    /**
     * Repeating arrow volley: the launch point is owner.posY - height + 90 at the owner's x, saved
     * in arcX/arcY. homeX is the aim centre, and each shot lands within 10 px of it. counter 118
     * is the impact effect.
     */
    private void initArrow() {
        restartPending = true;
        animUp = new Sprite(113);
        animDown = new Sprite(73);
        counter = 118;
        duration = 60;
        speed = MathUtil.randomRange(10, 15);
        homeX = posX;
        targetX = posX + MathUtil.randomSigned(10);
        targetY = posY;
        arcX = posX = owner.posX;
        arcY = posY = owner.posY - owner.height + 90;
        aimAt(speed, null);
        frame = 0;
        startTime = 5;
        frameStep = 4;
    }

    /**
     * A shot counts as landed when it is within speed of the target on both axes, and then shows
     * the impact effect. While restartPending holds it fires again after 0-4 ticks with a new
     * speed and aim; otherwise it ends.
     */
    private void updateArrow() {
        moveToTarget(targetX, targetY, startTime, -1);
        if (MathUtil.absValue(posX - targetX) < MathUtil.absValue(speed) && MathUtil.absValue(posY - targetY) < MathUtil.absValue(speed)) {
            GameScreen.addEffect(counter, targetX, targetY, 0, 0);
            if (!restartPending) {
                reset();
                return;
            }
            // fire again from the start point
            tick = 0;
            startTime = MathUtil.randomBelow(5);
            speed = MathUtil.randomRange(10, 15);
            posX = arcX;
            posY = arcY;
            targetX = homeX + MathUtil.randomSigned(10);
            aimAt(speed, null);
        }
    }

    private void drawArrow(ScaledGraphics g) {
        drawSprite(g, animUp, frame, posX, posY, 3, false);
    }

    /**
     * 1-4 drops start 10-40 px above the camera over posX and fall toward posY. Drops with frame 0
     * fall faster, 12-14 a tick instead of 9-11. The map shakes.
     */
    private void initRain() {
        this.duration = 60;
        animUp = new Sprite(196);
        int count = MathUtil.randomRange(1, 4);
        for (int i = 0; i < count; i++) {
            SpriteEffect part = new SpriteEffect();
            int offset = MathUtil.randomBelow(10);
            part.x = posX + offset;
            part.y = Camera.instance.y - MathUtil.randomRange(10, 40);
            part.frame = MathUtil.randomRange(0, 3);
            part.moveSpeed = MathUtil.randomRange(9, 11);
            if (part.frame == 0) {
                part.moveSpeed = MathUtil.randomRange(12, 14);
            }
            part.targetX = posX + offset;
            part.targetY = this.posY;
            launchParticle(part.moveSpeed, null, false, part);
            part.life = this.duration;
            particles.add(part);
        }
        GameCanvas.map.shake = 130;
    }

    private void updateRain() {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part = (SpriteEffect) particles.get(i);
            int notLanded = 1;
            if (part != null) {
                // A drop near its target (within 20 px on both axes) whose next step is solid
                // lands on the tile grid, splashes and is removed. Frame 0 drops use splash 134
                // and the others 133.
                if (MathUtil.absValue(part.x - part.targetX) < 20 && MathUtil.absValue(part.y - part.targetY) < 20 && GameCanvas.map.isSolidAt(part.x + part.vx, part.y + part.vy)) {
                    part.y = (part.y + part.vy) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    part.vy = 0;
                    part.age = part.life;
                    notLanded = 0;
                    int effectId = 133;
                    if (part.frame == 0) {
                        effectId = 134;
                    }
                    int landY = part.y;
                    GameScreen.addEffect(effectId, part.x, landY, 0, 0);
                    particles.remove(part);
                    i--;
                    continue;
                }
                part.advance();
                // Drops that reach the target, or outlive their life, splash where they are. A
                // drop that landed on the ground has already splashed and been removed above.
                if (MathUtil.absValue(part.x - part.targetX) < MathUtil.absValue(part.moveSpeed) && MathUtil.absValue(part.y - part.targetY) < MathUtil.absValue(part.moveSpeed) || part.age > part.life) {
                    int effectId = 133;
                    if (part.frame == 0) {
                        effectId = 134;
                    }
                    int landY = notLanded != 0 ? part.targetY : part.y;
                    GameScreen.addEffect(effectId, part.x, landY, 0, 0);
                    particles.remove(part);
                    i--;
                }
            }
        }
        // Ends when every drop has splashed or tick passes duration.
        if (particles.size() == 0 || tick > this.duration) {
            reset();
        }
    }

    /**
     * The frame alternates between part.frame and part.frame + 4 every two ages, so frame 1 gives
     * 1, 1, 5, 5, 1, ...
     */
    private void drawRain(ScaledGraphics g) {
        if (tick < duration) {
            for (int i = 0; i < particles.size(); i++) {
                SpriteEffect part = (SpriteEffect) particles.get(i);
                animUp.drawFrameAt(part.frame + (part.age / 2 % 2 << 2), part.x, part.y, part.facing, 3, g);
            }
            return;
        }
    }

    public static void clearState(Actor actor, int value) {
        int unused = 0;
    }

    /**
     * Chain links thrown from 35 px in front of the owner's head to points spread across areaWidth
     * at ground level, each on a fixed per-tick velocity.
     */
    private void initLinks() {
        restartPending = true;
        animDown = new Sprite(184);
        animUp = new Sprite(215);
        frameStep = 3;
        int count = areaWidth / animUp.frameWidth;
        if (areaWidth % animUp.frameWidth != 0) {
            count++;
        }
        int side = 0;
        int startX = this.posX;
        int startY = posY - 30;
        if (owner != null) {
            side = owner.facing == 0 ? 1 : -1;
            startX = owner.posX;
            startY = owner.posY - owner.height;
        }
        for (int i = 0; i < count; i++) {
            SpriteEffect part;
            (part = new SpriteEffect()).x = startX + side * 35;
            part.y = startY;
            part.targetX = this.posX - areaWidth / 2 + i * animUp.frameWidth;
            part.targetY = posY + 5;
            part.active = false;
            int stepSpeed = 15;
            SpriteEffect mover = part;
            part.moveSpeed = 15;
            int startVx = 0;
            int startVy = 0;
            int dx = mover.targetX - mover.x;
            int dy = mover.targetY - mover.y;
            if (mover.x > mover.targetX) {
                mover.facing = 2;
            } else {
                mover.facing = 0;
            }
            int distY = dy;
            int distX = dx;
            SpriteEffect moved = mover;
            int unusedX = 0;
            int unusedY = 0;
            // per-tick step so the piece arrives in about the same number of ticks
            int steps;
            // If lengthOf gives 150 for a 90 by 120 move, steps is 10 and the velocity is 9, 12. A
            // zero step is raised to ±1, and any step longer than the distance is cut to the
            // distance.
            if ((steps = Actor.lengthOf(distX, distY) / moved.moveSpeed) == 0) {
                steps = 1;
            }
            int vx = distX / steps;
            int vy = distY / steps;
            if (vx == 0 && distX < steps) {
                vx = distX < 0 ? -1 : 1;
            }
            if (vy == 0 && distY < steps) {
                vy = distY < 0 ? -1 : 1;
            }
            if (MathUtil.absValue(vx) > MathUtil.absValue(distX)) {
                vx = distX;
            }
            if (MathUtil.absValue(vy) > MathUtil.absValue(distY)) {
                vy = distY;
            }
            moved.vx = vx;
            moved.vy = vy;
            particles.add(part);
        }
    }

    /**
     * Moving links become active on arrival, with age and frame reset. Active links show frame 1
     * after age 2 and throw effect 206 with a 3 in 10 chance each tick.
     */
    private void updateLinks() {
        int settled = 0;
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part = (SpriteEffect) particles.get(i);
            SpriteEffect pt = part;
            part.age++;
            if (!pt.active) {
                pt.moveToward(pt.targetX, pt.targetY);
                if (pt.x == pt.targetX && pt.y == pt.targetY) {
                    pt.active = true;
                    pt.age = 0;
                    pt.frame = 0;
                }
            } else {
                settled++;
                if (pt.age > 2) {
                    pt.frame = 1;
                    if (MathUtil.randomBelow(10) < 3) {
                        GameScreen.addEffect(206, pt.x + MathUtil.randomSigned(10), pt.y - 10 + MathUtil.randomSigned(10), 1, facingAlt);
                    }
                }
            }
        }
        // Once the first reset has cleared restartPending, the effect ends when every link has
        // settled.
        if (!restartPending && settled == particles.size()) {
            reset();
        }
    }

    /**
     * Moving links play animDown, and settled ones show a fixed animUp frame.
     */
    private void drawLinks(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            if (!(part = (SpriteEffect) particles.get(i)).active) {
                animDown.drawFrame(part.age / frameStep % animDown.frameCount, part.x, part.y, facing, 33, g);
            } else {
                animUp.drawFrame(part.frame, part.x, part.y, facing, 33, g);
            }
        }
    }

    /**
     * Beam built like the wall: the base is 90 px ahead of the owner, with sprites 216 and 123,
     * and the second end extends toward the map edge.
     */
    private void initBeam() {
        fired = false;
        frameStep = 3;
        hitCount = 4;
        animUp = new Sprite(216);
        animDown = new Sprite(123);
        facing = owner.facing;
        posX = owner.posX + 90;
        if (facing == 2) {
            posX = owner.posX - 90;
        }
        posY = owner.posY - owner.height / 2 + 3;
        counter = animUp.frameWidth - 5;
        for (int i = 0; i < 2; i++) {
            SpriteEffect part = new SpriteEffect();
            if (facing == 0) {
                part.x = posX + i * counter;
                part.anchorX = GameCanvas.map.width;
            } else {
                part.x = posX - animUp.frameWidth - i * counter;
                part.anchorX = 0;
            }
            part.y = posY - animUp.frameHeight / 2 - 2;
            part.animation = animUp;
            particles.add(part);
        }
    }

    /**
     * Until triggered, every third age the second end moves halfway to anchorX; once triggered, it
     * resets.
     */
    private void updateBeam() {
        if (!triggered) {
            for (int i = 0; i < particles.size(); i++) {
                SpriteEffect part;
                (part = (SpriteEffect) particles.get(i)).advance();
                if (i != 0 && part.age % 3 == 0) {
                    part.x = (part.anchorX + part.x) / 2;
                }
            }
            return;
        }
        reset();
    }

    private void drawBeam(ScaledGraphics g) {
        animDown.drawFrame(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            (part = (SpriteEffect) particles.get(i)).animation.drawFrame(tick / frameStep % part.animation.frameCount, part.x, part.y, facing, 0, g);
        }
        SpriteEffect first = (SpriteEffect) particles.get(0);
        SpriteEffect second = (SpriteEffect) particles.get(1);
        int whole;
        // The gap is filled the same way as in drawWall, counter apart and rounded up.
        int pieces = (whole = MathUtil.absValue(first.x - second.x) / counter) + (MathUtil.absValue(first.x - second.x) % counter == 0 ? 0 : 1);
        for (int k = 0; k < pieces; k++) {
            int pieceX = first.x + counter / 2 + k * counter;
            if (k == pieces - 1) {
                pieceX = second.x - counter / 2;
            }
            if (facing == 2) {
                pieceX = first.x - counter - k * counter;
                if (k == pieces - 1) {
                    pieceX = second.x + counter;
                }
            }
            animUp.drawFrame(tick / frameStep % animUp.frameCount, pieceX, second.y, facing, 0, g);
        }
    }

    /**
     * Three rising particles. With an owner they start 10 px ahead of it with up to 20 px of
     * jitter, at the owner's y plus offsetY, and drift 0-2 px a tick toward the owner's facing,
     * which anchorX holds. They start after 4, 10 and 19 ages.
     */
    private void initBurst() {
        animUp = new Sprite(220);
        if (owner != null) {
            GameScreen.addEffect(124, owner.posX, owner.posY + owner.headOffset - owner.height / 2, 0, 0);
        }
        duration = 50;
        frameStep = 3;
        for (int i = 0; i < 3; i++) {
            SpriteEffect part;
            (part = new SpriteEffect()).x = posX;
            part.y = posY;
            part.offsetX = 0;
            part.anchorX = MathUtil.randomBelow(10) % 2 == 0 ? 1 : -1;
            if (owner != null) {
                offsetX = 10;
                if (owner.facing == 0) {
                    part.anchorX = MathUtil.randomRange(0, 2);
                } else {
                    part.anchorX = -MathUtil.randomRange(0, 2);
                    offsetX = -10;
                }
                part.x = owner.posX + MathUtil.randomSigned(20) + offsetX;
                part.y = owner.posY + offsetY;
            }
            if (i == 0) {
                part.step = 4;
            } else if (i == 1) {
                part.step = 10;
            } else {
                part.step = 19;
            }
            particles.add(part);
        }
    }

    /**
     * Ends after 50 ticks, with a second effect 124 at tick 10. Particles past their step rise 1
     * px every second age and drift by anchorX.
     */
    private void updateBurst() {
        if (tick > duration) {
            reset();
        }
        if (owner != null && tick == 10) {
            GameScreen.addEffect(124, owner.posX, owner.posY + owner.headOffset - owner.height / 2, 0, 0);
        }
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            (part = (SpriteEffect) particles.get(i)).advance();
            if (part.age > part.step) {
                if (part.age % 2 == 0) {
                    part.y--;
                }
                part.x += part.anchorX;
            }
        }
    }

    /**
     * Particles appear once past their step.
     */
    private void drawBurst(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            SpriteEffect part;
            if ((part = (SpriteEffect) particles.get(i)).age > part.step && animUp != null) {
                animUp.drawFrame(part.age / frameStep % animUp.frameCount, part.x, part.y, part.facing, 0, g);
            }
        }
    }

    /**
     * Releases the static tables; cinitclone rebuilds them.
     */
    public static void clears() {
        frameTable5 = null;
        hitIndex = 0;
        hitOffsets = null;
    }
}

/*
 * Runs the visual and hit logic of skill effects, choosing all behaviour from the integer phase
 * code passed to the constructor. The constructor sets a spawn offset, sprites, timings (delay,
 * duration) and particle lists for that phase. After that, step() advances it one tick and paint()
 * draws it, and both switch on the same phase. The fields they share (age, particles, target and
 * timing values) are inherited from Projectile. Damage for the QuestRecord entries in the effect
 * list is applied either mid-flight through hitTarget and notifyTargets, or all at once when
 * reset() ends the effect. The age starts at -1, so step() must run once before paint() draws
 * anything.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

/**
 * Each instance is one running skill effect. Construct it once, then call step() and paint() every
 * frame until reset() marks it ended.
 */
public final class EffectSkill extends Projectile {
    /**
     * Maps an animation tick to a sprite frame. It defaults to ten zeros; initSummon sets four
     * entries and initPillars seventeen, and drawPillars holds the last entry once a particle's
     * age runs past the end.
     */
    private byte[] frameMap;
    /**
     * Shared table of three-value rows, with row 0 empty. cinitclone fills it and clears() sets it
     * back to null.
     */
    public static short[][] spriteSizes;
    /**
     * Y of the first solid pixel found below the target by phases 21, 70 and 72. It stays -1 until
     * that scan succeeds, and it then serves as the ground line for clipping and dust effects.
     */
    private int anchorY3;
    /**
     * Spawn offset chosen in the constructor from the phase and the caster's facing. Phases 46, 47
     * and 116 add it to the position again on every tick of their delay, so the effect drifts
     * before it starts homing.
     */
    private int xOffset;
    private int yOffset;
    /**
     * Cursor into hitOffsets. applyItemEffects resets it to 0 on each call, then it cycles 0..4 so
     * successive reward effects on one victim fan out to different spots.
     */
    private static int hitIndex;
    /**
     * Five x,y offsets measured from the victim's head. The last entry is 0,0, which puts a fifth
     * reward effect exactly at the head point.
     */
    private static int[][] hitOffsets;
    /**
     * Absolute frameTime deadline for the summon phase. While finished is set, each update pushes
     * it 500 ms ahead, so the countdown only starts after the first reset.
     */
    private long expireTime;
    /**
     * Ticks shown per animation frame; frame indexes are computed as age / frameStep4 %
     * frameCount. It defaults to 1, and many phases raise it to 2, 3 or 4 to slow the animation.
     */
    private int frameStep4;
    /**
     * The monster created by initSummon. It is moved, updated and drawn by the summon routines
     * only.
     */
    private Character summonSprite;
    /**
     * Lets the effect survive one reset(). When set, reset() only sets age to 0 and clears the
     * flag, and the next reset() really ends the effect. initSummon, initSpread, initHoming and
     * initSpiral set it.
     */
    private boolean finished;

    static {
        // Registers the class with Static first, then builds the static tables.
        Static.regClass(4);
        cinitclone();
    }

    /**
     * Public so the tables can be rebuilt after clears() has set them to null. applyItemEffects
     * reads hitOffsets, so this must run again before that method is used.
     */
    public static void cinitclone() {
        EffectSkill.spriteSizes = new short[][] { new short[0], { 50, 36, 5 }, { 22, 22, 4 }, { 14, 14, 4 }, { 29, 27, 4 }, { 15, 14, 4 }, { 26, 26, 4 },
                { 17, 17, 3 }, { 13, 13, 4 }, { 28, 24, 6 }, { 17, 17, 3 }, { 13, 13, 4 }, { 28, 24, 6 }, { 26, 26, 4 }, { 50, 36, 5 },
                { 26, 26, 4 }, { 19, 19, 6 }, { 13, 13, 4 }, { 27, 27, 6 }, { 19, 19, 6 }, { 13, 13, 4 }, { 26, 26, 4 }, { 27, 27, 6 },
                { 32, 32, 8 }, { 8, 8, 6 }, { 25, 25, 5 }, { 11, 11, 6 }, { 11, 11, 6 }, { 27, 27, 5 }, { 27, 27, 5 }, { 22, 22, 5 },
                { 26, 26, 4 }, { 25, 25, 5 }, { 32, 32, 10 }, { 32, 32, 3 }, { 32, 32, 8 }, { 30, 30, 3 }, { 38, 49, 2 }, { 36, 39, 2 },
                { 64, 11, 4 }, { 45, 45, 3 }, { 27, 55, 2 }, { 10, 10, 4 }, { 24, 22, 5 }, { 32, 42, 3 }, { 34, 34, 4 }, { 17, 17, 3 },
                { 17, 17, 3 }, { 17, 17, 1 }, { 8, 8, 6 }, { 16, 16, 5 }, { 15, 15, 4 }, { 12, 12, 8 }, { 20, 77, 1 }, { 25, 14, 2 },
                { 42, 30, 5 }, { 45, 45, 6 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 },
                { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 9, 9, 8 }, { 11, 14, 8 }, { 9, 11, 8 }, { 20, 20, 3 }, { 32, 23, 2 },
                { 12, 12, 3 }, { 16, 16, 4 }, { 31, 28, 4 }, { 40, 30, 6 }, { 32, 29, 6 }, { 16, 20, 6 }, { 36, 28, 5 }, { 58, 15, 1 },
                { 74, 18, 1 }, { 23, 15, 1 }, { 76, 15, 1 }, { 87, 18, 1 }, { 25, 25, 5 }, { 19, 19, 6 }, { 19, 19, 6 }, { 19, 19, 6 },
                { 19, 19, 6 }, { 16, 16, 4 }, { 16, 16, 4 }, { 17, 23, 4 }, { 17, 23, 4 }, { 19, 16, 4 }, { 19, 16, 4 }, { 23, 35, 3 },
                { 34, 17, 2 }, { 25, 24, 2 }, { 36, 24, 3 }, { 18, 28, 3 }, { 24, 38, 6 }, { 7, 7, 2 }, { 7, 7, 4 }, { 7, 7, 4 },
                { 32, 28, 4 }, { 13, 13, 4 }, { 16, 32, 5 }, { 16, 32, 4 }, { 16, 32, 4 }, { 32, 32, 2 }, { 32, 32, 4 }, { 32, 32, 5 },
                { 32, 32, 2 }, { 32, 32, 2 }, { 13, 13, 4 }, { 26, 21, 3 }, { 34, 28, 4 }, { 17, 17, 3 }, { 23, 37, 4 }, { 22, 26, 5 },
                { 22, 19, 4 }, { 40, 40, 4 }, { 42, 51, 5 }, { 13, 13, 4 }, { 8, 7, 6 }, { 8, 7, 6 }, { 8, 7, 6 }, { 24, 31, 9 },
                { 22, 16, 6 }, { 23, 35, 6 }, { 12, 27, 4 }, { 27, 27, 3 }, { 33, 33, 2 }, { 42, 30, 5 }, { 13, 13, 4 }, { 13, 13, 4 },
                { 13, 13, 4 }, { 13, 13, 4 }, { 22, 22, 9 }, { 22, 22, 9 }, { 27, 27, 4 }, { 18, 15, 3 }, { 18, 15, 3 }, { 15, 32, 4 },
                { 14, 14, 4 }, { 34, 34, 4 }, { 29, 29, 8 }, { 34, 34, 4 }, { 17, 17, 6 }, { 45, 32, 5 }, { 45, 45, 4 }, { 52, 33, 7 },
                { 46, 54, 4 }, { 14, 26, 4 }, { 16, 26, 4 }, { 21, 21, 4 }, { 24, 10, 2 }, { 3, 16, 5 }, { 3, 15, 3 }, { 12, 16, 4 },
                { 26, 30, 1 }, { 4, 18, 2 }, { 24, 15, 4 }, { 30, 25, 3 }, { 21, 16, 4 }, { 26, 13, 4 }, { 26, 15, 4 }, { 20, 10, 4 },
                { 25, 16, 4 }, { 10, 30, 1 }, { 4, 6, 2 }, { 20, 25, 4 }, { 20, 25, 4 }, { 40, 40, 4 }, { 40, 40, 4 }, { 40, 40, 4 },
                { 35, 35, 2 }, { 35, 35, 2 }, { 25, 25, 2 }, { 25, 25, 2 }, { 13, 16, 6 }, { 9, 9, 5 }, { 9, 9, 5 }, { 9, 9, 5 },
                { 16, 16, 2 }, { 20, 19, 2 }, { 8, 8, 6 }, { 26, 19, 6 }, { 20, 20, 4 }, { 20, 20, 2 }, { 12, 12, 5 }, { 20, 77, 1 },
                { 19, 12, 2 }, { 25, 25, 2 }, { 12, 12, 2 }, { 16, 12, 5 }, { 21, 34, 8 }, { 65, 19, 1 }, { 11, 11, 4 }, { 11, 15, 3 },
                { 17, 5, 2 }, { 106, 30, 1 }, { 77, 28, 1 }, { 38, 24, 1 }, { 71, 28, 1 }, { 24, 10, 2 }, { 12, 27, 4 }, { 19, 19, 6 },
                { 19, 19, 6 }, { 12, 12, 6 }, { 19, 18, 2 }, { 25, 28, 1 }, { 4, 4, 3 }, { 50, 50, 3 }, { 4, 4, 3 }, { 25, 15, 2 },
                { 54, 16, 2 }, { 29, 22, 3 }, { 11, 11, 4 }, { 22, 22, 4 }, { 7, 9, 3 } };
        // The cursor starts at the first offset pair.
        EffectSkill.hitIndex = 0;
        // The offset table the cursor walks through; new int[2] supplies the 0,0 pair.
        EffectSkill.hitOffsets = new int[][] { { -10, -15 }, { 10, -5 }, { -10, -5 }, { 10, -10 }, new int[2] };
    }

    /**
     * targetIndex -1 together with a null caster gives an inert object. A nonzero spawnX (and
     * spawnY) places the effect at a fixed point instead of at the caster. span is the horizontal
     * width used by area phases and is clamped to 0 or more. Each entry of effectList is a
     * QuestRecord naming a victim by id and type.
     */
    public EffectSkill(int targetIndex, int phase, int extraX, Character caster, Character fixedTarget, ItemList effectList, int spawnX, int spawnY, int span) {
        // Per-instance defaults. applyHp true lets damageTarget change hit points, while ended and
        // fired start cleared.
        this.frameMap = new byte[10];
        this.anchorY3 = -1;
        this.finished = false;
        this.ended = false;
        this.fired = false;
        this.applyHp = true;
        // Everything below runs inside a try, so any exception during setup is caught and the
        // constructor still returns.
        try {
            this.targetIndex = targetIndex;
            this.phase = phase;
            // The inherited field named target holds the caster throughout this class; the victim
            // is kept in currentTarget.
            this.target = caster;
            this.effects = effectList;
            // With neither a target index nor a caster there is nothing to anchor to, so setup
            // stops before any position or timing is set.
            if (this.targetIndex == -1 && this.target == null) {
                return;
            }
            // The offset table only applies when a caster exists. Phases not listed keep offsets
            // of 0, and so do spawned effects with no caster.
            if (caster != null) {
                byte direction = (byte) caster.facing;
                // Most cases pick a mirrored x for facing 0 versus any other facing. For example,
                // phase 4 with facing 0 gives (10, -10), and with any other facing gives (-15,
                // -10).
                switch (this.phase) {
                    case 0:
                    case 2:
                    case 62:
                    case 63:
                    case 83:
                    case 84: {
                        this.xOffset = 0;
                        this.yOffset = 0;
                        break;
                    }
                    case 1:
                    case 7:
                    case 52:
                    case 53:
                    case 54:
                    case 55: {
                        if (direction == 0) {
                            this.xOffset = 7;
                            this.yOffset = -7;
                            break;
                        }
                        this.xOffset = -8;
                        this.yOffset = -7;
                        break;
                    }
                    case 3:
                    case 14:
                    case 73:
                    case 74:
                    case 75:
                    case 76: {
                        if (direction == 0) {
                            this.xOffset = 5;
                        } else {
                            this.xOffset = -5;
                        }
                        this.yOffset = -7;
                        break;
                    }
                    case 4: {
                        if (direction == 0) {
                            this.xOffset = 10;
                            this.yOffset = -10;
                            break;
                        }
                        this.xOffset = -15;
                        this.yOffset = -10;
                        break;
                    }
                    case 5: {
                        if (direction == 0) {
                            this.xOffset = 16;
                            this.yOffset = -7;
                            break;
                        }
                        this.xOffset = -17;
                        this.yOffset = -7;
                        break;
                    }
                    case 6: {
                        if (direction == 0) {
                            this.xOffset = 20;
                            this.yOffset = -7;
                            break;
                        }
                        this.xOffset = -20;
                        this.yOffset = -7;
                        break;
                    }
                    case 8:
                    case 56:
                    case 57: {
                        if (direction == 0) {
                            this.xOffset = 8;
                            this.yOffset = -8;
                            break;
                        }
                        this.xOffset = -9;
                        this.yOffset = -8;
                        break;
                    }
                    case 9:
                    case 58:
                    case 59: {
                        this.xOffset = 0;
                        this.yOffset = -7;
                        break;
                    }
                    case 10:
                    case 60:
                    case 61: {
                        if (direction == 0) {
                            this.xOffset = 8;
                            this.yOffset = -6;
                            break;
                        }
                        this.xOffset = -9;
                        this.yOffset = -6;
                        break;
                    }
                    case 11:
                    case 85:
                    case 86: {
                        if (direction == 0) {
                            this.xOffset = 20;
                            this.yOffset = -10;
                            break;
                        }
                        this.xOffset = -20;
                        this.yOffset = -10;
                        break;
                    }
                    case 12:
                    case 89:
                    case 90: {
                        this.xOffset = 0;
                        this.yOffset = 4;
                        break;
                    }
                    // Only the vertical offset is set here, so xOffset keeps its default of 0.
                    case 18:
                    case 64:
                    case 65: {
                        this.yOffset = -6;
                        break;
                    }
                    case 19:
                    case 66:
                    case 67: {
                        if (direction == 0) {
                            this.xOffset = 9;
                        } else {
                            this.xOffset = -9;
                        }
                        this.yOffset = -10;
                        break;
                    }
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 101:
                    case 102:
                    case 103:
                    case 104: {
                        if (direction == 0) {
                            this.xOffset = 5;
                            this.yOffset = -5;
                            break;
                        }
                        this.xOffset = -5;
                        this.yOffset = -5;
                        break;
                    }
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
                    case 117: {
                        if (direction == 0) {
                            this.xOffset = 10;
                            this.yOffset = 5;
                            break;
                        }
                        this.xOffset = -10;
                        this.yOffset = 5;
                        break;
                    }
                    case 34: {
                        if (direction == 0) {
                            this.xOffset = 25;
                            this.yOffset = -30;
                            break;
                        }
                        this.xOffset = -25;
                        this.yOffset = -30;
                        break;
                    }
                    case 35: {
                        if (direction == 0) {
                            this.xOffset = 40;
                            this.yOffset = -20;
                            break;
                        }
                        this.xOffset = -40;
                        this.yOffset = -20;
                        break;
                    }
                    case 46:
                    case 47:
                    case 116: {
                        if (direction == 0) {
                            this.xOffset = 7;
                            this.yOffset = -7;
                            break;
                        }
                        this.xOffset = -7;
                        this.yOffset = -7;
                        break;
                    }
                    case 50:
                    case 118:
                    case 136:
                    case 137: {
                        if (direction == 0) {
                            this.xOffset = 10;
                            this.yOffset = -5;
                            break;
                        }
                        this.xOffset = -10;
                        this.yOffset = -5;
                        break;
                    }
                    case 87:
                    case 88:
                    case 93: {
                        if (direction == 0) {
                            this.xOffset = 9;
                        } else {
                            this.xOffset = -9;
                        }
                        this.yOffset = -5;
                        break;
                    }
                    // The sign is reversed compared with the other cases: facing 0 puts this
                    // effect 15 px on the negative x side.
                    case 111: {
                        if (direction == 0) {
                            this.xOffset = -15;
                            this.yOffset = -15;
                            break;
                        }
                        this.xOffset = 15;
                        this.yOffset = -15;
                        break;
                    }
                    case 115: {
                        if (direction == 0) {
                            this.xOffset = 20;
                            this.yOffset = -5;
                            break;
                        }
                        this.xOffset = -20;
                        this.yOffset = -5;
                        break;
                    }
                    case 139: {
                        this.yOffset = -25;
                        break;
                    }
                    // Unlisted phases spawn exactly at the anchor point.
                    default: {
                        break;
                    }
                }
            }
            // Starting at -1 lets paint() skip the object until the first step() raises age to 0.
            this.age = -1;
            // One tick per frame unless the phase setup below changes it.
            this.frameStep4 = 1;
            this.mode = 0;
            this.extraX = extraX;
            if (spawnX != 0) {
                this.spawnTarget = new Character();
                this.spawnTarget.posX = spawnX;
                this.spawnTarget.posY = spawnY;
                caster = this.spawnTarget;
                this.spawnTarget.inactive = false;
            }
            // The x position comes from the spawn point when given; otherwise from the caster,
            // which must then be non-null.
            if (spawnX == 0) {
                this.posX = caster.posX + this.xOffset;
            } else {
                this.posX = spawnX + this.xOffset;
            }
            // When no spawnY is given, the y position is the caster's posY plus its baseOffset, so
            // the effect sits at the drawn body height.
            if (spawnY == 0) {
                this.posY = caster.posY + caster.baseOffset + this.yOffset;
            } else {
                this.posY = spawnY + this.yOffset;
            }
            // Negative or zero spans both become 0.
            if (span <= 0) {
                this.spanX = 0;
            } else {
                this.spanX = span;
            }
            // A delay of 0 means no wait before movement unless a phase sets one.
            this.delay = 0;
            // slotV splits damage in damageTarget. At 1, one hit applies the whole record damage;
            // phases that set 3 or 4 deal damage / slotV per hit.
            this.slotV = 1;
            // looping makes reset() skip applying damage. It is true only when the caster is the
            // main player and the main-menu screen is active.
            if (caster != null) {
                if (caster == GameScreen.mainPlayer) {
                    if (MainGameScreen.activeScreen == MainGameScreen.mainMenu) {
                        this.looping = true;
                    } else {
                        this.looping = false;
                    }
                } else {
                    this.looping = false;
                }
            }
            // With no fixed target, only the first record (index 0) can become currentTarget. If
            // that record's character is missing, currentTarget stays null even when later records
            // resolve.
            if (fixedTarget == null) {
                if (this.effects != null && this.effects.size() != 0) {
                    for (int idx = 0; idx < this.effects.size(); ++idx) {
                        QuestRecord record;
                        Character found;
                        // findChar is still called for every record, but only the result for index
                        // 0 is kept.
                        if ((found = Character.findChar((record = (QuestRecord) this.effects.get(idx)).id, record.type)) != null && idx == 0) {
                            this.currentTarget = found;
                        }
                    }
                }
            } else {
                this.currentTarget = fixedTarget;
            }
            // faceRight is 2 when the caster's facing is 0, and 0 otherwise. For a spawned effect
            // it instead depends on whether the target lies at or to the right of the effect's x.
            if (spawnX == 0) {
                if (caster != null) {
                    this.faceRight = ((caster.facing == 0) ? 2 : 0);
                }
            } else if (this.currentTarget != null) {
                this.faceRight = ((this.posX <= this.currentTarget.posX) ? 2 : 0);
            } else if (caster != null) {
                this.faceRight = ((caster.facing == 0) ? 2 : 0);
            }
            // faceLeft always holds the opposite value of faceRight (0 versus 2), and later code
            // uses whichever reads more simply.
            this.faceLeft = ((this.faceRight == 0) ? 2 : 0);
            // Two setups: with a victim and a non-empty list the effect is live and deals damage;
            // otherwise the else branch builds a harmless variant.
            if (this.currentTarget != null && this.effects != null && this.effects.size() != 0) {
                // active false is what makes reset() apply damage and release targets.
                this.active = false;
                switch (this.phase) {
                    case 0:
                    case 2:
                    case 62:
                    case 63:
                    case 83:
                    case 84: {
                        this.duration = 6;
                        // A short hit flash drawn at the middle of the target's body (posY minus
                        // half height plus baseOffset).
                        GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2 + this.currentTarget.baseOffset, 0, this.faceRight);
                        break;
                    }
                    case 1:
                    case 52:
                    case 53: {
                        // Phase 53 uses a different sprite and a different effect id in slotW; 1
                        // and 52 share the default.
                        if (this.phase == 53) {
                            this.slotW = 23;
                            this.sprite = new FrameSprite(10);
                        } else {
                            this.slotW = 150;
                            this.sprite = new FrameSprite(7);
                        }
                        // Flies straight at currentTarget at speed 15; step() then calls
                        // moveToward every tick with delay 4 and slotW.
                        this.launchAt(15, this.currentTarget);
                        this.delay = 4;
                        break;
                    }
                    case 3:
                    case 73:
                    case 74: {
                        // Homing missile: initVelocity aims it, and frameForAngle picks the sprite
                        // frame that matches the travel angle.
                        this.duration = 60;
                        this.sprite = new FrameSprite(19);
                        this.trailSprite = new FrameSprite(20);
                        this.speed = 30;
                        this.initVelocity(false, this.target);
                        this.frameIndex = this.frameForAngle(this.angle);
                        break;
                    }
                    case 4: {
                        // The caster's own image is borrowed, so the effect looks like the caster
                        // dashing; step() restores imageId each tick.
                        this.imageId = this.target.getImageId(2, 3);
                        this.trailSprite = new FrameSprite(4);
                        // The dash goes to the character of record 0, and that character also
                        // becomes currentTarget.
                        QuestRecord record = (QuestRecord) this.effects.get(0);
                        Character first = Character.findChar(record.id, record.type);
                        this.launchAt(15, first);
                        this.currentTarget = first;
                        // stage 0 is the dash to the first victim; step() switches to stage 1 when
                        // it arrives and spreads to the remaining records.
                        this.animStep = 2;
                        this.stage = 0;
                        break;
                    }
                    case 5: {
                        this.sprite = new FrameSprite(16);
                        this.trailSprite = new FrameSprite(17);
                        this.launchAt(15, this.currentTarget);
                        this.delay = 8;
                        break;
                    }
                    case 6: {
                        this.targetX = this.currentTarget.posX;
                        this.targetY = this.currentTarget.posY;
                        // Lightning aim point: the angle to the target plus the straight-line
                        // distance give pointX/pointY. The /1000 removes the fixed-point scale
                        // that cosFixed and sinFixed results carry.
                        int aimAngle = MathUtil.angleTo(this.targetX - this.posX, this.targetY - this.posY);
                        int dist = MathUtil.abs(Character.distanceBetween(this.posX, this.posY, this.targetX, this.targetY));
                        // With dist 50 and a cosFixed result of 600, x moves 600 * 50 / 1000 = 30
                        // px.
                        this.pointX = this.posX + MathUtil.cosFixed(aimAngle) * dist / 1000;
                        this.pointY = this.posY + MathUtil.sinFixed(aimAngle) * dist / 1000;
                        this.duration = 10;
                        // Builds the jagged bolt from the effect to the aim point; paint() later
                        // draws it through drawWaypoints.
                        this.buildLightning(this.posX, this.posY, this.pointX, this.pointY, true, 40);
                        GameScreen.addEffect(3, this.pointX, this.pointY, 0, this.faceRight);
                        break;
                    }
                    case 7:
                    case 54:
                    case 55: {
                        // targetCount counts hops. advanceTarget picks the next victim, and step()
                        // keeps hopping until the count reaches the list size.
                        this.targetCount = 0;
                        if (this.phase == 55) {
                            this.slotW = 23;
                            this.sprite = new FrameSprite(10);
                        } else {
                            this.slotW = 21;
                            this.sprite = new FrameSprite(47);
                        }
                        // Starts the first hop at speed 15.
                        this.advanceTarget(15);
                        this.delay = 7;
                        break;
                    }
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
                        // A missing reach (0 or less) falls back to the range of the caster's
                        // class skill at index 2 of skillTable.
                        if (this.extraX <= 0) {
                            this.extraX = Skill.findSkill(Skill.skillTable[this.target.classId][2], Skill.activeSkills).getRange();
                        }
                        if (this.currentTarget != null) {
                            // Aim height is the target's drawn y (posY + baseOffset) plus this
                            // phase's yOffset.
                            int aimY = this.currentTarget.posY + this.currentTarget.baseOffset + this.yOffset;
                            int aimAngle = MathUtil.normalizeAngle(MathUtil.angleTo(this.currentTarget.posX - this.posX, aimY - this.currentTarget.height / 2 - this.posY) % 360);
                            // Vertical drop over the fixed horizontal reach: extraX * tan / 1000.
                            // With extraX 60 and a tanFixed result of 500 this is 30 px.
                            int dist = MathUtil.abs(this.extraX * MathUtil.tanFixed(aimAngle) / 1000);
                            if (this.currentTarget != null) {
                                // Applies the drop toward the target's side: up when the effect is
                                // below the aim height, down when above, level when equal.
                                if (this.posY > aimY) {
                                    this.targetY = this.posY - dist;
                                } else if (this.posY < aimY) {
                                    this.targetY = this.posY + dist;
                                } else {
                                    this.targetY = this.posY;
                                }
                            }
                            // targetX is always extraX away from the effect in the facing
                            // direction, whatever the target's x. The missile flies its full range
                            // instead of stopping at the target.
                            this.targetX = this.posX + ((this.faceLeft == 2) ? (-this.extraX) : this.extraX);
                        }
                        // Launched with no homing target, so it flies to targetX/targetY.
                        this.launchAt(15, null);
                        this.delay = 7;
                        break;
                    }
                    case 9:
                    case 58:
                    case 59: {
                        this.delay = 5;
                        break;
                    }
                    case 10:
                    case 60:
                    case 61: {
                        this.sprite = new FrameSprite(46);
                        this.launchAt(15, this.currentTarget);
                        GameScreen.addTargetEffect(27, 0, this.posX, this.posY, this.currentTarget, 0, this.faceRight, 0);
                        this.delay = 16;
                        break;
                    }
                    case 11:
                    case 85:
                    case 86: {
                        // With the flag bit clear the wave runs at the target's height; with it
                        // set, at the caster's height.
                        if (!Bits.isSet(this.currentTarget.flags)) {
                            this.posY = this.currentTarget.posY + this.yOffset;
                        } else {
                            this.posY = this.target.posY + this.yOffset;
                        }
                        this.sprite = new FrameSprite(43);
                        // dirSign is +1 or -1 so the three wave segments line up 10 px apart in
                        // the facing direction.
                        this.dirSign = this.faceRight == 2 ? 1 : -1;
                        for (int idx = 0; idx < 3; ++idx) {
                            Particle particle = new Particle();
                            particle.x = this.posX + idx * 10 * this.dirSign;
                            particle.y = this.posY;
                            particle.life = 2 * this.sprite.frameCount;
                            this.particles.add(particle);
                        }
                        // With three particles the duration is ((3 + 1) << 1) + 5 = 13 ticks; +
                        // binds tighter than << in Java.
                        this.duration = (this.particles.size() + 1 << 1) + 5;
                        break;
                    }
                    case 12:
                    case 89:
                    case 90: {
                        this.duration = 10;
                        break;
                    }
                    case 13:
                    case 91:
                    case 92: {
                        this.duration = 30;
                        this.flipFrame = this.duration;
                        this.delay = 10;
                        this.sprite = new FrameSprite(38);
                        this.posX = this.currentTarget.posX;
                        // The drop starts 35 px below the top of the visible screen.
                        this.posY = MainScreen.leftCommand.screenY + 35;
                        this.targetX = this.currentTarget.posX;
                        // Scans downward one tile at a time from the target's feet, up to one
                        // screen height, for the first solid tile.
                        for (int idx = 0; idx < GameCanvas.canvasHeight; idx += TileMap2.tileSize) {
                            if (MainGameScreen.mainPanel.isSolidAt(this.currentTarget.posX, this.currentTarget.posY + idx)) {
                                // Snaps the landing y down to a tile boundary: with tileSize 16
                                // and solid at y 100, targetY becomes 96.
                                this.targetY = (this.currentTarget.posY + idx) / TileMap2.tileSize * TileMap2.tileSize;
                                break;
                            }
                        }
                        // Sets the falling velocity toward the landing point; the fall waits for
                        // the delay in step().
                        this.aimAt(7, this.targetX, this.targetY);
                        break;
                    }
                    case 14:
                    case 75:
                    case 76: {
                        // Two homing missiles, or three for phase 75.
                        int count = 2;
                        if (this.phase == 75) {
                            count = 3;
                        }
                        this.trailSprite = new FrameSprite(20);
                        this.sprite = new FrameSprite(19);
                        this.impactSprite = new FrameSprite(207);
                        new FrameSprite(208);
                        for (int idx = 0; idx < count; ++idx) {
                            Particle particle = new Particle();
                            particle.x = this.posX + MathUtil.randomInt(15);
                            particle.y = this.posY + MathUtil.randomInt(15);
                            particle.travelSpeed = 30;
                            particle.life = 60;
                            // Initial heading of each missile is set before its sprite frame is
                            // picked from the resulting aim angle.
                            Projectile.initParticleAngle(true, 0, particle);
                            particle.frame = this.frameForAngle(particle.aimAngle);
                            // Missiles are shared out round-robin over the records: with three
                            // missiles and two records, missiles 0 and 2 hunt record 0.
                            particle.target = QuestRecord.charAt(this.effects, idx % this.effects.size());
                            particle.sprite = new FrameSprite(19);
                            // Phase 76 gives the first missile sprite 207 and the rest sprite 208.
                            if (this.phase == 76) {
                                if (idx == 0) {
                                    particle.sprite = new FrameSprite(207);
                                } else {
                                    particle.sprite = new FrameSprite(208);
                                }
                            }
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 15:
                    case 77:
                    case 78: {
                        this.sprite = new FrameSprite(45);
                        if (this.phase == 77) {
                            this.sprite = new FrameSprite(147);
                        }
                        this.trailSprite = new FrameSprite(39);
                        // Long duration; step() shortens it by jumping age to duration - 10 once
                        // every victim has been struck.
                        this.duration = 100;
                        this.delay = 7;
                        // flipFrame is the index of the victim currently struck and subFrame
                        // counts hits on that victim; both start at 0.
                        this.flipFrame = 0;
                        this.subFrame = 0;
                        // Three hits per victim, each dealing a third of the record damage.
                        this.slotV = 3;
                        this.posX = this.currentTarget.posX;
                        // Placed above the target's head by the sprite's own height.
                        this.posY = this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height - this.sprite.height;
                        // Raises the start point above every victim, so the bolt always comes from
                        // above the highest one.
                        for (int idx = 0; idx < this.effects.size(); ++idx) {
                            QuestRecord record = (QuestRecord) this.effects.get(idx);
                            Character victim = Character.findChar(record.id, record.type);
                            int top = victim.posY + victim.baseOffset - victim.height - this.sprite.height;
                            if (this.posY > top) {
                                this.posY = top;
                            }
                        }
                        GameScreen.addEffect(40, this.posX, this.posY, 0, this.faceRight);
                        GameScreen.addEffect(128, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset, 0, this.faceRight);
                        // fired here marks the bolt sequence as armed; step() clears it after the
                        // last victim.
                        this.fired = true;
                        break;
                    }
                    case 16:
                    case 79:
                    case 80: {
                        this.duration = 5;
                        break;
                    }
                    case 17:
                    case 81:
                    case 82: {
                        this.sprite = new FrameSprite(53);
                        this.trailSprite = new FrameSprite(54);
                        this.delay = 18;
                        // Lasts 15 to 20 ticks after the 18-tick delay.
                        this.duration = MathUtil.randomRange(15, 20) + this.delay;
                        break;
                    }
                    case 18:
                    case 64:
                    case 65: {
                        this.sprite = new FrameSprite(40);
                        // Same range fallback as phase 8, using skill index 2.
                        if (this.extraX <= 0) {
                            this.extraX = Skill.findSkill(Skill.skillTable[this.target.classId][2], Skill.activeSkills).getRange();
                        }
                        if (this.currentTarget != null) {
                            int aimY = this.currentTarget.posY + this.currentTarget.baseOffset + this.yOffset;
                            int aimAngle = MathUtil.normalizeAngle(MathUtil.angleTo(this.currentTarget.posX - this.posX, aimY - this.currentTarget.height / 2 - this.posY) % 360);
                            int dist = MathUtil.abs(this.extraX * MathUtil.tanFixed(aimAngle) / 1000);
                            if (this.currentTarget != null) {
                                if (this.posY > aimY) {
                                    this.targetY = this.posY - dist;
                                } else if (this.posY < aimY) {
                                    this.targetY = this.posY + dist;
                                } else {
                                    this.targetY = this.posY;
                                }
                            }
                            // Unlike phase 8, the end point is lifted by half the target's height
                            // and measured from the target's x, so the dash passes through the
                            // target.
                            this.targetY -= this.currentTarget.height / 2;
                            this.targetX = this.currentTarget.posX + ((this.faceLeft == 2) ? (-this.extraX) : this.extraX);
                        }
                        this.launchAt(15, null);
                        this.delay = 2;
                        if (this.faceRight == 0) {
                            this.pointX = this.currentTarget.posX - this.currentTarget.width;
                        } else {
                            this.pointX = this.currentTarget.posX + this.currentTarget.width + 5;
                        }
                        this.pointX = this.currentTarget.posX;
                        this.pointY = this.currentTarget.posY + this.currentTarget.baseOffset - 2;
                        // Characters of kind 1 use bottomY as their ground line.
                        if (this.currentTarget.kind == 1) {
                            this.pointY = this.currentTarget.bottomY - 2;
                        }
                        // If the spot beside the target is inside a wall, the caster lands on the
                        // target's x instead.
                        if (MainGameScreen.mainPanel.isSolidAt(this.pointX, this.pointY)) {
                            this.pointX = this.currentTarget.posX;
                        }
                        // The caster is shown during the dash; reset() and step() set inactive
                        // back to true for phases 18, 64 and 65.
                        this.target.inactive = false;
                        GameScreen.addEffect(62, this.posX, this.posY - 6, 0, this.faceRight);
                        // The caster is teleported to the landing point at once; the visible
                        // streak is this effect.
                        this.target.posX = this.pointX;
                        this.target.posY = this.pointY;
                        break;
                    }
                    case 19:
                    case 67: {
                        this.duration = 30;
                        this.sprite = new FrameSprite(145);
                        if (this.extraX <= 0) {
                            this.extraX = Skill.findSkill(Skill.skillTable[this.target.classId][1], Skill.activeSkills).getRange();
                        }
                        // Three blades fan out from the effect and fly extraX in the facing
                        // direction.
                        for (int idx = 0; idx < 3; ++idx) {
                            Particle particle = new Particle();
                            particle.x = this.posX;
                            particle.y = this.posY;
                            particle.targetX = particle.x + ((this.faceLeft == 0) ? this.extraX : (-this.extraX));
                            particle.targetY = particle.y;
                            particle.speed = 15;
                            this.launchParticle(particle.speed, null, true, particle);
                            // The second and third blades start 5 and 11 ticks later and drift up
                            // and down respectively.
                            if (idx == 1) {
                                particle.startTime = 5;
                                particle.velY = -1;
                            } else if (idx == 2) {
                                particle.startTime = 11;
                                particle.velY = 1;
                            } else {
                                particle.startTime = 0;
                            }
                            particle.flip = this.faceLeft;
                            particle.moving = true;
                            particle.visible = true;
                            particle.step = 0;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 20:
                    case 68:
                    case 69: {
                        this.delay = 5;
                        break;
                    }
                    case 21:
                    case 70:
                    case 72: {
                        this.sprite = new FrameSprite(41);
                        this.duration = 40;
                        this.delay = 5;
                        this.posX = this.currentTarget.posX;
                        // Unlike the tile-step scan of phase 13, this one checks every pixel, so
                        // anchorY3 is the exact first solid y.
                        for (int idx = 0; idx < GameCanvas.canvasHeight; ++idx) {
                            if (MainGameScreen.mainPanel.isSolidAt(this.currentTarget.posX, this.currentTarget.posY + idx)) {
                                this.anchorY3 = this.currentTarget.posY + idx;
                                break;
                            }
                        }
                        // Starts 50 px under the ground line; the clip in paint() hides it until
                        // it rises above.
                        this.posY = this.anchorY3 + 50;
                        // Rises until its top reaches the target's head, allowing for the sprite
                        // height.
                        this.targetY = this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height + this.sprite.height - 20;
                        // Initial rise speed; step() adds 2 every tick.
                        this.speed = 5;
                        // fired is set here and not read again by this phase.
                        this.fired = true;
                        break;
                    }
                    case 22: {
                        this.duration = 21;
                        GameScreen.addEffect(99, this.target.posX, this.target.posY, 0, this.faceRight);
                        break;
                    }
                    case 23: {
                        this.sprite = new FrameSprite(72);
                        this.trailSprite = new FrameSprite(73);
                        this.duration = 70;
                        this.delay = 10;
                        break;
                    }
                    case 24:
                    case 25:
                    case 26:
                    case 27: {
                        this.duration = 60;
                        // Only phase 24 adds a launch flash at the start point.
                        if (this.phase == 24) {
                            this.sprite = new FrameSprite(85);
                            GameScreen.addEffect(113, this.posX, this.posY, 0, this.faceRight);
                        } else if (this.phase == 25) {
                            this.sprite = new FrameSprite(86);
                        } else if (this.phase == 26) {
                            this.sprite = new FrameSprite(87);
                        } else if (this.phase == 27) {
                            this.sprite = new FrameSprite(88);
                        }
                        this.speed = 30;
                        this.initVelocity(false, this.target);
                        this.frameIndex = this.frameForAngle(this.angle);
                        break;
                    }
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
                    case 117: {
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
                        // A fixed animation: duration equals frameCount * 3 ticks, and delay is
                        // set equal to it.
                        this.frameStep4 = 3;
                        // For a four-frame sprite this gives 12 ticks.
                        this.duration = this.sprite.frameCount * this.frameStep4;
                        // flipFrame is not used as an effect id by this group's step(); it only
                        // holds 150.
                        this.flipFrame = 150;
                        // delay equal to duration.
                        this.delay = this.duration;
                        break;
                    }
                    case 33: {
                        this.duration = 15;
                        this.sprite = new FrameSprite(93);
                        this.trailSprite = new FrameSprite(93);
                        this.dirSign = this.faceLeft == 2 ? 1 : -1;
                        for (int idx = 0; idx < 2; ++idx) {
                            Particle particle = new Particle();
                            if (idx == 0) {
                                particle.x = this.posX + 10 * this.dirSign;
                                particle.y = this.posY - 10;
                            } else {
                                particle.x = this.posX + 10 * this.dirSign;
                                particle.y = this.posY - 3;
                            }
                            particle.life = 2 * this.sprite.frameCount;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 34: {
                        this.slotV = 3;
                        this.targetX = this.currentTarget.posX;
                        this.targetY = this.currentTarget.posY;
                        this.sprite = new FrameSprite(102);
                        this.setupArc(this.posX, this.posY, this.targetX, this.targetY);
                        // dirSign is -1 for faceLeft 2, the opposite of the convention in cases 11
                        // and 33.
                        this.dirSign = this.faceLeft == 2 ? -1 : 1;
                        for (int idx = 0; idx < 3; ++idx) {
                            Particle particle = new Particle();
                            particle.age = idx;
                            // Each particle starts at the last arc point and step() walks it back
                            // toward index 0, at the effect's end of the arc.
                            particle.pathIndex = this.arcX.length - 1;
                            // Builds a small ring around that arc point; particles occupy slots 0,
                            // 4 and 7 of it.
                            this.buildRing(20, this.arcX[particle.pathIndex], this.arcY[particle.pathIndex], 3, 0);
                            if (idx == 1) {
                                particle.slot = 4;
                            } else if (idx == 2) {
                                particle.slot = 7;
                            } else {
                                particle.slot = 0;
                            }
                            // The ring arrays are rebuilt each tick in step(), so these slot
                            // positions only set the starting point.
                            particle.x = this.ringX[particle.slot];
                            particle.y = this.ringY[particle.slot];
                            particle.life = this.speed * 3;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 35: {
                        // A path through the effect point, from +offset to -offset; tick() shakes
                        // the screen once and then waits for locked.
                        this.setPath(this.posX + this.xOffset, this.posY + this.yOffset, this.posX - this.xOffset, this.posY - this.yOffset);
                        break;
                    }
                    case 36:
                    case 38: {
                        if (this.phase == 36) {
                            this.sprite = new FrameSprite(96);
                        } else if (this.phase == 38) {
                            this.sprite = new FrameSprite(98);
                        }
                        this.frameStep4 = 2;
                        // duration is four ticks per frame while frames advance every 2 ticks, so
                        // the animation plays twice.
                        this.duration = this.sprite.frameCount << 2;
                        break;
                    }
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
                        // Particles get their full velocity again once they are two ticks short of
                        // this delay.
                        this.delay = this.sprite.frameCount;
                        this.speed = 5;
                        int row = 0;
                        // Five particles fired from one point in fixed-point units (x1000), with
                        // the third constructor argument stepping 0, 45, 90, 135 and 180.
                        for (int idx = 0; idx < 5; ++idx) {
                            Particle particle = new Particle(this.posX * 1000, this.posY * 1000, row);
                            particle.velX = MathUtil.cosFixed(particle.angle) * this.speed;
                            particle.velY = -(MathUtil.sinFixed(particle.angle) * this.speed);
                            particle.life = this.duration;
                            particle.frame = 0;
                            this.particles.add(particle);
                            // 45 apart across five particles covers 0 through 180.
                            row += 45;
                        }
                        break;
                    }
                    case 46:
                    case 47: {
                        if (this.phase == 46) {
                            this.sprite = new FrameSprite(101);
                            // flipFrame holds the effect id spawned on impact: 23 for phase 46 and
                            // 118 for phase 47.
                            this.flipFrame = 23;
                        } else if (this.phase == 47) {
                            this.sprite = new FrameSprite(103);
                            this.flipFrame = 118;
                        }
                        this.duration = 60;
                        this.speed = 40;
                        // Homing setup at speed 40; the first delay tick only drifts by the spawn
                        // offset.
                        this.initVelocity(false, this.target);
                        this.frameIndex = 0;
                        this.delay = 1;
                        this.frameStep4 = 4;
                        break;
                    }
                    case 50:
                    case 118:
                    case 136:
                    case 137: {
                        this.targetX = this.currentTarget.posX;
                        this.targetY = this.currentTarget.posY;
                        if (this.phase == 50) {
                            this.sprite = new FrameSprite(102);
                            this.flipFrame = 3;
                        } else if (this.phase == 118) {
                            this.sprite = new FrameSprite(114);
                            this.flipFrame = 119;
                        } else if (this.phase == 136) {
                            this.sprite = new FrameSprite(218);
                            this.flipFrame = 119;
                        } else if (this.phase == 137) {
                            this.sprite = new FrameSprite(219);
                            this.flipFrame = 119;
                        }
                        this.setupArc(this.posX, this.posY, this.targetX, this.targetY);
                        this.dirSign = this.faceLeft == 2 ? -1 : 1;
                        // Same arc walk as phase 34 with a single particle; flipFrame holds the
                        // impact effect id.
                        for (int idx = 0; idx < 1; ++idx) {
                            Particle particle = new Particle();
                            particle.age = 0;
                            particle.pathIndex = this.arcX.length - 1;
                            this.buildRing(5, this.arcX[particle.pathIndex], this.arcY[particle.pathIndex], 3, 0);
                            particle.slot = 0;
                            particle.x = this.ringX[particle.slot];
                            particle.y = this.ringY[particle.slot];
                            // life is speed * 4, so paint() hides the particle after that many
                            // ticks.
                            particle.life = this.speed << 2;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 51: {
                        this.delay = 10;
                        this.sprite = new FrameSprite(169);
                        this.flipFrame = 2;
                        this.speed = 15;
                        for (int idx = 0; idx < 5; ++idx) {
                            Particle particle = new Particle();
                            // Five rocks centred on the target, indexes -2..2 times the sprite
                            // width plus random spacing; flipFrame briefly holds 2 as the centre
                            // index.
                            particle.x = this.currentTarget.posX + (idx - this.flipFrame) * (this.sprite.width + MathUtil.randomInt(10));
                            if (idx < this.flipFrame) {
                                // Rocks left of centre start higher, rocks right of centre lower,
                                // so they land one after another.
                                particle.y = MainScreen.leftCommand.screenY + 10 + (idx - this.flipFrame) * (10 + MathUtil.randomInt(10));
                            } else {
                                particle.y = MainScreen.leftCommand.screenY + 10 - (idx - this.flipFrame) * (10 + MathUtil.randomInt(10));
                            }
                            particle.life = 30;
                            // Each rock lands exactly one sprite width from its neighbour.
                            particle.targetX = this.currentTarget.posX + (idx - this.flipFrame) * this.sprite.width;
                            // Landing y is the first solid tile under the rock's column, snapped
                            // down to a tile boundary.
                            for (int depth = 0; depth < GameCanvas.canvasHeight; depth += TileMap2.tileSize) {
                                if (MainGameScreen.mainPanel.isSolidAt(particle.x, this.currentTarget.posY + depth)) {
                                    particle.targetY = (this.currentTarget.posY + depth) / TileMap2.tileSize * TileMap2.tileSize;
                                    break;
                                }
                            }
                            particle.velY = 10;
                            particle.visible = true;
                            this.particles.add(particle);
                        }
                        // flipFrame is reused from here as the count of rocks that have landed.
                        this.flipFrame = 0;
                        break;
                    }
                    case 66: {
                        // Three hits per homing blade, each dealing a third of the damage.
                        this.slotV = 3;
                        this.duration = 200;
                        this.sprite = new FrameSprite(117);
                        if (this.extraX <= 0) {
                            this.extraX = Skill.findSkill(Skill.skillTable[this.target.classId][1], Skill.activeSkills).getRange();
                        }
                        for (int idx = 0; idx < 3; ++idx) {
                            Particle particle = new Particle();
                            particle.x = this.posX;
                            particle.y = this.posY;
                            // Note the sign is the reverse of phase 19: faceLeft 0 sends these
                            // blades to -extraX.
                            particle.targetX = particle.x + ((this.faceLeft == 0) ? (-this.extraX) : this.extraX);
                            if (idx == 1) {
                                particle.startTime = 5;
                                particle.targetY = particle.y - 20;
                            } else if (idx == 2) {
                                particle.startTime = 11;
                                particle.targetY = particle.y + 20;
                            } else {
                                particle.startTime = 0;
                                particle.targetY = particle.y;
                            }
                            // All three blades fly at speed 14 toward their horizontal targets
                            // before switching to homing in step().
                            particle.speed = 14;
                            this.launchParticle(particle.speed, null, true, particle);
                            particle.flip = this.faceLeft;
                            particle.moving = true;
                            particle.visible = true;
                            particle.active = true;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 87:
                    case 88:
                    case 93: {
                        this.duration = 7;
                        GameScreen.addEffect(135, this.posX, this.posY, 0, this.faceRight);
                        break;
                    }
                    case 94: {
                        if (this.phase == 94) {
                            this.sprite = new FrameSprite(78);
                            this.delay = 4;
                        }
                        this.frameStep4 = 3;
                        this.duration = this.sprite.frameCount * this.frameStep4;
                        this.flipFrame = 150;
                        break;
                    }
                    case 95: {
                        this.duration = 100;
                        // A single marker particle at the target; step() flashes effect 107 there
                        // every 10 ticks.
                        Particle particle = new Particle(this.currentTarget.posX, this.currentTarget.posY);
                        this.particles.add(particle);
                        GameScreen.addEffect(107, particle.x, particle.y, 0, this.faceRight);
                        break;
                    }
                    case 96: {
                        this.sprite = new FrameSprite(50);
                        this.duration = 50;
                        Character ch = this.target;
                        // The bound is re-drawn on every loop check, so the particle count varies
                        // within the 25..30 range.
                        for (int idx = 0; idx < MathUtil.randomRange(25, 30); ++idx) {
                            Particle particle = new Particle();
                            particle.x = ch.posX * 1000;
                            particle.y = ch.posY * 1000;
                            // Particles spray in a 30-degree fan that depends on the caster's
                            // facing; velocity uses sin for x and cos for y.
                            particle.angle = ((ch.facing == 0) ? MathUtil.randomRange(90, 120) : MathUtil.randomRange(240, 270));
                            particle.speed = 10;
                            particle.velX = MathUtil.sinFixed(particle.angle) * particle.speed;
                            particle.velY = MathUtil.cosFixed(particle.angle) * particle.speed;
                            particle.life = MathUtil.randomRange(30, 50);
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 97: {
                        this.sprite = new FrameSprite(78);
                        this.duration = 10;
                        break;
                    }
                    case 98: {
                        GameScreen.addEffect(103, this.target.posX, this.target.posY, 0, this.faceRight);
                        // Only spawns a one-shot effect at the caster and ends; since active is
                        // false, reset() applies damage at once.
                        this.reset();
                        break;
                    }
                    case 100: {
                        // mode 1 with a gravity lob: the rise lasts riseSteps ticks at gravity 4.
                        this.mode = 1;
                        this.gravity = 4;
                        this.riseSteps = 6;
                        // rise = -(1+2+...+6)*4 = -84, the total height gained while climbing.
                        int rise = 0;
                        for (int jdx = 1; jdx <= this.riseSteps; ++jdx) {
                            rise -= jdx * this.gravity;
                        }
                        this.sprite = new FrameSprite(102);
                        this.trailSprite = new FrameSprite(102);
                        this.impactSprite = new FrameSprite(102);
                        this.pointX = this.posX * 1000;
                        this.pointY = this.posY;
                        this.targetX = this.currentTarget.posX;
                        this.targetY = this.currentTarget.posY + this.currentTarget.baseOffset;
                        // remaining is how much height the fall must still cover. For a target 20
                        // px below, remaining = -84 - 20 = -104.
                        int remaining = rise - (this.targetY - this.posY);
                        int steps = this.riseSteps - 1;
                        // extend the flight until the fall covers the height difference
                        if (remaining < 0) {
                            for (int extra = 1; extra < 60; ++extra) {
                                if ((remaining += extra * this.gravity) >= 0) {
                                    steps += extra;
                                    break;
                                }
                            }
                        }
                        // Initial upward speed is 4 * 6 = 24 per tick, and gravity adds 4 each
                        // tick.
                        this.arcVelY = -(this.gravity * this.riseSteps);
                        // Horizontal speed in x1000 units spread over steps ticks; steps is at
                        // least 5, so there is no division by zero. Tracing the -104 case: adding
                        // 4, 8, ... 28 brings remaining to +8 at extra 7, so steps = 5 + 7 = 12.
                        this.arcVelX = (this.targetX - this.posX) * 1000 / steps;
                        // The lob lands exactly when age reaches steps.
                        this.duration = steps;
                        break;
                    }
                    case 101:
                    case 102:
                    case 103:
                    case 104: {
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
                        this.speed = 30;
                        this.initVelocity(false, this.target);
                        this.frameIndex = this.frameForAngle(this.angle);
                        break;
                    }
                    case 105:
                    case 106: {
                        if (this.phase == 105) {
                            this.sprite = new FrameSprite(107);
                        } else if (this.phase == 106) {
                            this.sprite = new FrameSprite(108);
                        }
                        this.frameStep4 = 3;
                        this.duration = this.sprite.frameCount * this.frameStep4;
                        break;
                    }
                    case 107:
                    case 108:
                    case 109:
                    case 110: {
                        if (this.phase == 107) {
                            this.sprite = new FrameSprite(24);
                        } else if (this.phase == 108) {
                            this.sprite = new FrameSprite(124);
                        } else if (this.phase == 109) {
                            this.sprite = new FrameSprite(125);
                        } else if (this.phase == 110) {
                            this.sprite = new FrameSprite(126);
                        }
                        this.frameStep4 = 3;
                        for (int idx = 0; idx < 10; ++idx) {
                            Particle particle = new Particle();
                            // Ten sparks fly 2 to 4 px per tick away from the facing side, with a
                            // small random upward kick.
                            particle.velX = MathUtil.randomRange(2, 4) * ((this.faceLeft == 2) ? -1 : 1);
                            particle.velY = -MathUtil.randomInt(3);
                            particle.x = this.posX;
                            particle.y = this.posY;
                            particle.startTime = MathUtil.randomInt(10);
                            // Each spark starts idx * 2 ticks after the previous, so the ten are
                            // staggered over 18 ticks.
                            particle.startTime = idx << 1;
                            particle.life = this.sprite.frameCount * this.frameStep4;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 111: {
                        this.slotV = 3;
                        this.frameStep4 = 3;
                        // Three slashes: the first with sprite 94, the others with 93, staggered 4
                        // ticks apart by step.
                        for (int idx = 0; idx < this.slotV; ++idx) {
                            Particle particle = new Particle();
                            if (idx == 0) {
                                particle.sprite = new FrameSprite(94);
                            } else {
                                particle.sprite = new FrameSprite(93);
                            }
                            particle.x = this.posX;
                            particle.y = this.posY;
                            particle.life = particle.sprite.frameCount;
                            // The middle slash is flipped differently from the other two, mirrored
                            // again when the caster's facing is not 0.
                            if (this.target.facing == 0) {
                                if (idx == 1) {
                                    particle.flip = 1;
                                } else {
                                    particle.flip = 0;
                                }
                            } else if (idx == 1) {
                                particle.flip = 3;
                            } else {
                                particle.flip = 2;
                            }
                            // step() starts slash idx only once the effect's age passes idx * 4.
                            particle.step = idx * 4;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 112: {
                        this.fired = false;
                        this.frameStep4 = 3;
                        this.slotV = 4;
                        this.sprite = new FrameSprite(71);
                        this.trailSprite = new FrameSprite(70);
                        // Segments overlap by 11 px, so the beam tiles without gaps.
                        int segment = this.sprite.width - 11;
                        // pointX is the distance from the effect to the map edge it faces; paint()
                        // also uses it as the clip width.
                        this.pointX = ((this.faceRight == 2) ? (MainGameScreen.mainPanel.mapWidth - this.posX) : this.posX);
                        // With posX 300 on an 800-wide map and faceRight 2, pointX is 500; with a
                        // 31-px sprite the segment is 20, giving 25 segments.
                        int count = this.pointX / segment;
                        for (int idx = 0; idx < count; ++idx) {
                            Particle particle = new Particle();
                            if (this.faceRight == 0) {
                                // Segments for faceRight 0 start at the effect and move left at 20
                                // px per tick.
                                particle.velX = -20;
                                particle.x = this.posX + idx * segment;
                            } else {
                                particle.velX = 20;
                                particle.x = this.posX - this.sprite.width - idx * segment;
                            }
                            particle.y = this.posY;
                            particle.step = 4;
                            particle.life = 16;
                            particle.sprite = this.sprite;
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 115: {
                        this.sprite = new FrameSprite(127);
                        this.slotW = 21;
                        this.launchAt(5, this.currentTarget);
                        this.delay = 4;
                        break;
                    }
                    case 116: {
                        this.duration = 60;
                        this.sprite = new FrameSprite(120);
                        this.speed = 30;
                        this.initVelocity(false, this.target);
                        this.frameIndex = 0;
                        this.delay = 15;
                        this.frameStep4 = 4;
                        break;
                    }
                    case 119: {
                        this.initSummon();
                        break;
                    }
                    case 120: {
                        this.initPillars();
                        break;
                    }
                    case 121: {
                        this.initRing();
                        break;
                    }
                    case 122: {
                        this.initFlash();
                        break;
                    }
                    case 123: {
                        this.initChain();
                        break;
                    }
                    case 124: {
                        this.initStrike();
                        break;
                    }
                    case 125: {
                        this.initBlast();
                        break;
                    }
                    case 126: {
                        this.sprite = new FrameSprite(113);
                        this.trailSprite = new FrameSprite(73);
                        this.flipFrame = 118;
                        this.duration = 60;
                        this.speed = 65;
                        this.initVelocity(false, this.target);
                        this.frameIndex = 0;
                        this.delay = 14;
                        this.frameStep4 = 4;
                        break;
                    }
                    case 127: {
                        this.initSpread();
                        break;
                    }
                    case 128: {
                        this.initHoming();
                        break;
                    }
                    case 129: {
                        this.initRain();
                        break;
                    }
                    case 130: {
                        this.duration = 3;
                        GameScreen.addEffect(3, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height / 2 + this.currentTarget.baseOffset, 0, this.faceRight);
                        break;
                    }
                    case 131: {
                        // The caster is required here; without one the effect ends at once.
                        if (this.target == null) {
                            this.reset();
                            break;
                        }
                        this.duration = 20;
                        for (int idx = 0; idx < 5; ++idx) {
                            Particle particle = new Particle();
                            particle.x = this.target.posX;
                            particle.y = this.target.posY + this.target.baseOffset - this.target.height / 2;
                            particle.sprite = new FrameSprite(212);
                            // Particles 0 and 4 use frame 1, the middle three frame 0, and indexes
                            // 3 and 4 are mirrored.
                            if (idx != 0 && idx != 4) {
                                particle.frame = 0;
                            } else {
                                particle.frame = 1;
                            }
                            if (idx < 3) {
                                particle.flip = 0;
                            } else {
                                particle.flip = 2;
                            }
                            // Five particles spread as a fan: left, up-left, up, up-right, right,
                            // with the diagonal pair starting 2 px out.
                            if (idx == 0) {
                                particle.velX = -1;
                                particle.velY = 0;
                            } else if (idx == 1) {
                                particle.velX = -1;
                                particle.velY = -1;
                                particle.x = this.target.posX - 2;
                                particle.y = this.target.posY + this.target.baseOffset - this.target.height / 2 - 2;
                            } else if (idx == 2) {
                                particle.velX = 0;
                                particle.velY = -1;
                            } else if (idx == 3) {
                                particle.velX = 1;
                                particle.velY = -1;
                                particle.x = this.target.posX + 2;
                                particle.y = this.target.posY + this.target.baseOffset - this.target.height / 2 - 2;
                            } else if (idx == 4) {
                                particle.velX = 1;
                                particle.velY = 0;
                            }
                            this.particles.add(particle);
                        }
                        break;
                    }
                    case 132: {
                        this.duration = 3;
                        GameScreen.addEffect(83, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, this.faceRight);
                        GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, this.faceRight);
                        break;
                    }
                    case 133: {
                        this.initWideRing();
                        break;
                    }
                    case 134: {
                        this.frameStep4 = 3;
                        this.duration = 6;
                        this.sprite = new FrameSprite(213);
                        // dirSign here is a flip value (0 or 2) passed to drawFrame, not a +1/-1
                        // sign.
                        if (this.target != null) {
                            this.dirSign = ((this.target.facing == 0) ? 0 : 2);
                        }
                        break;
                    }
                    case 135: {
                        this.initSpiral();
                        break;
                    }
                    case 138: {
                        this.duration = 5;
                        break;
                    }
                    case 139: {
                        this.initSpark();
                        break;
                    }
                    case 140: {
                        this.duration = 3;
                        GameScreen.addEffect(78, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, this.faceRight);
                        GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, this.faceRight);
                        break;
                    }
                    case 1001: {
                        this.sprite = new FrameSprite(211);
                        if (this.extraX <= 0) {
                            this.extraX = Skill.findSkill(Skill.skillTable[this.target.classId][2], Skill.activeSkills).getRange();
                        }
                        if (this.currentTarget != null) {
                            int aimY = this.currentTarget.posY + this.yOffset;
                            int aimAngle = MathUtil.normalizeAngle(MathUtil.angleTo(this.currentTarget.posX - this.posX, aimY - this.currentTarget.height / 2 - this.posY) % 360);
                            int dist = MathUtil.abs(this.extraX * MathUtil.tanFixed(aimAngle) / 1000);
                            if (this.currentTarget != null) {
                                if (this.posY > aimY) {
                                    this.targetY = this.posY - dist;
                                } else if (this.posY < aimY) {
                                    this.targetY = this.posY + dist;
                                } else {
                                    this.targetY = this.posY;
                                }
                            }
                            this.targetY -= this.currentTarget.height / 2;
                            this.targetX = this.currentTarget.posX + ((this.faceLeft == 2) ? (-this.extraX) : this.extraX);
                        }
                        this.launchAt(15, null);
                        this.delay = 2;
                        if (this.faceRight == 0) {
                            this.pointX = this.currentTarget.posX - this.currentTarget.width;
                        } else {
                            this.pointX = this.currentTarget.posX + this.currentTarget.width + 5;
                        }
                        // Unlike phase 18, this landing y ignores baseOffset.
                        this.pointY = this.currentTarget.posY - 2;
                        if (this.currentTarget.kind == 1) {
                            this.pointY = this.currentTarget.bottomY - 2;
                        }
                        if (MainGameScreen.mainPanel.isSolidAt(this.pointX, this.pointY)) {
                            this.pointX = this.currentTarget.posX;
                        }
                        // The caster is made visible and moved to the landing point before the
                        // dash animation plays.
                        this.target.inactive = false;
                        this.target.posX = this.pointX;
                        this.target.posY = this.pointY;
                        break;
                    }
                    case 1002:
                    case 1003: {
                        this.duration = 5;
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // The no-victim variant: active true makes reset() skip damage and target release.
                this.active = true;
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
                    case 93: {
                        // Melee-style phases with no victim just move 15 px forward and end at
                        // once.
                        this.posX = ((this.faceLeft == 0) ? (this.posX + 15) : (this.posX - 15));
                        this.reset();
                        break;
                    }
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
                    case 61: {
                        // Bolt-type phases become a harmless shot that arcs out and falls to the
                        // ground in step().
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
                        this.delay = 4;
                        // frameIndex is the level frame during the delay; subFrame is the tilted
                        // frame shown once it falls.
                        if (this.faceLeft == 0) {
                            this.frameIndex = this.frameForAngle(0);
                            this.subFrame = this.frameForAngle(45);
                            this.velX = MathUtil.randomRange(2, 4);
                        } else {
                            this.frameIndex = this.frameForAngle(180);
                            this.subFrame = this.frameForAngle(130);
                            this.velX = -MathUtil.randomRange(2, 4);
                        }
                        // Random upward speed of 3 to 7; step() adds 1 each tick as gravity.
                        this.velY = -MathUtil.randomRange(3, 7);
                        break;
                    }
                    case 2:
                    case 18:
                    case 19:
                    case 21:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 70:
                    case 72: {
                        this.posX = ((this.faceLeft == 0) ? (this.posX + 15) : (this.posX - 15));
                        this.reset();
                        break;
                    }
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
                    case 82: {
                        this.posX = ((this.faceLeft == 0) ? (this.posX + 15) : (this.posX - 15));
                        this.reset();
                        break;
                    }
                    case 35: {
                        this.setPath(this.posX + this.xOffset, this.posY + this.yOffset, this.posX - this.xOffset, this.posY - this.yOffset);
                        break;
                    }
                    case 119: {
                        this.initSummon();
                        break;
                    }
                    case 120: {
                        this.initPillars();
                        break;
                    }
                    case 121: {
                        this.initRing();
                        break;
                    }
                    case 122: {
                        this.initFlash();
                        break;
                    }
                    case 123: {
                        this.initChain();
                        break;
                    }
                    case 124: {
                        this.initStrike();
                        break;
                    }
                    case 125: {
                        this.initBlast();
                        break;
                    }
                    case 127: {
                        this.initSpread();
                        break;
                    }
                    case 128: {
                        this.initHoming();
                        break;
                    }
                    case 129: {
                        this.initRain();
                        break;
                    }
                    case 133: {
                        this.initWideRing();
                        break;
                    }
                    case 135: {
                        this.initSpiral();
                        break;
                    }
                    case 138: {
                        this.duration = 5;
                        break;
                    }
                    case 139: {
                        this.initSpark();
                        break;
                    }
                    default:
                        break;
                }
            }
            // Timed phases skip this culling; every other effect ends at once when its source is
            // off screen.
            if (!isTimedEffect(this.phase)) {
                boolean hasViewChar = true;
                Character shown;
                // Culls when the caster's on-screen character is found, is not the main player, is
                // outside the view and is not flagged ignored.
                if (caster != null && (shown = GameScreen.findCharByIdType(caster.typeId, caster.kind)) != null && GameScreen.mainPlayer != null
                        && shown != GameScreen.mainPlayer
                        && !GameScreen.isInView(shown.posX - shown.width / 2, shown.posY - shown.height, shown.width, shown.height) && !shown.ignored) {
                    hasViewChar = false;
                }
                // A spawned effect with both coordinates set is also culled if its 20x20 box
                // around the spawn point is out of view.
                if (spawnX != 0 && spawnY != 0 && !GameScreen.isInView(this.posX - 10, this.posY - 10, 20, 20)) {
                    hasViewChar = false;
                }
                if (!hasViewChar) {
                    this.reset();
                }
            }
        } catch (Exception e) {
            // A failed setup leaves the object with whatever fields were set before the exception.
            new StringBuffer(" create Effect_Skill: set_New_Effect:").append(e.toString()).toString();
            new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(phase).append(": ").append(spawnX).append(":")
                    .append(spawnY).append(":").append(span).toString();
        }
    }

    /**
     * Advances one tick. The currentTarget-null dispatch serves the harmless variants and the
     * timed phases; the second dispatch drives live effects. Phases missing from the active table
     * do nothing.
     */
    public final void step() {
        // The first call takes age from -1 to 0; many phases compare age against delay and
        // duration right after this.
        ++this.age;
        // With no victim, only debris shots, the path phase and the timed phases have behaviour.
        if (this.currentTarget == null) {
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
                case 61: {
                    // While the delay runs, the shot holds its level frame pointing to its side.
                    if (this.age < this.delay) {
                        if (this.faceLeft == 0) {
                            this.frameIndex = this.frameForAngle(0);
                            return;
                        }
                        this.frameIndex = this.frameForAngle(180);
                        return;
                    }
                    // On touching solid ground it freezes on the tilted frame, and ends 40 ticks
                    // after the last airborne tick stored in flipFrame.
                    if (MainGameScreen.mainPanel.isSolidAt(this.posX, this.posY)) {
                        this.frameIndex = this.subFrame;
                        this.velX = 0;
                        this.velY = 0;
                        // flipFrame stops updating once grounded, so age - flipFrame counts ticks
                        // spent on the ground.
                        if (this.age - this.flipFrame > 40) {
                            this.reset();
                        }
                        return;
                    }
                    // still falling: remember when it was last airborne
                    this.flipFrame = this.age;
                    // Switches to the tilted frame once the shot starts falling (positive velY).
                    if (this.velY > 0) {
                        this.frameIndex = this.subFrame;
                    }
                    // Gravity adds 1 to velY before the move, so a shot launched at -5 rises 4, 3,
                    // 2... and then falls.
                    ++this.velY;
                    this.posX += this.velX;
                    this.posY += this.velY;
                    return;
                }
                case 35: {
                    // tick() triggers the shake once and ends the effect when locked is set.
                    this.tick();
                    return;
                }
                case 119: {
                    this.updateSummon();
                    return;
                }
                case 120: {
                    this.updatePillars();
                    return;
                }
                case 121: {
                    this.updateRing();
                    return;
                }
                case 122: {
                    this.updateFlash();
                    return;
                }
                case 123: {
                    this.updateChain();
                    return;
                }
                case 124: {
                    this.updateStrike();
                    return;
                }
                case 125: {
                    this.updateBlast();
                    return;
                }
                case 127: {
                    this.updateSpread();
                    return;
                }
                case 128: {
                    this.updateHoming();
                    return;
                }
                case 129: {
                    this.updateRain();
                    return;
                }
                case 133: {
                    this.updateWideRing();
                    return;
                }
                case 135: {
                    this.updateSpiral();
                    return;
                }
                case 138: {
                    // With no victim, phase 138 just waits out its 5-tick duration.
                    if (this.age > this.duration) {
                        this.reset();
                    }
                    return;
                }
                case 139: {
                    this.updateSpark();
                    return;
                }
                default:
                    return;
            }
        }
        // Live effects with a victim.
        switch (this.phase) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84: {
                // Flash-only phases end once age passes duration.
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 1:
            case 52:
            case 53: {
                // Flies toward the aim point computed at construction, passing delay and the
                // effect id in slotW.
                this.moveToward(this.targetX, this.targetY, this.delay, this.slotW);
                return;
            }
            case 3:
            case 73:
            case 74: {
                // Homing continues only while age is below duration.
                if (this.age < this.duration) {
                    this.homeToward(this.delay);
                    this.frameIndex = this.frameForAngle(this.angle);
                }
                // Ends with a hit flash at the target's x but at the missile's own height.
                if (this.particles.size() == 0 && this.age > this.duration) {
                    GameScreen.addEffect(150, this.currentTarget.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                this.emitEvery(16, this.posX, this.posY, 4, 1, this.faceRight);
                return;
            }
            case 4: {
                int savedImage = this.imageId;
                // castLocked holds the caster in place during the windup.
                if (this.age < this.delay) {
                    this.target.castLocked = true;
                    return;
                }
                // The lock is released once the dash begins; it is set again only when the effect
                // returns to the caster.
                this.target.castLocked = false;
                // Stage 1: the clones fly out to the other victims while the main image returns to
                // the caster.
                if (this.stage != 0) {
                    for (int idx = 0; idx < this.particles.size(); ++idx) {
                        Particle particle = (Particle) this.particles.get(idx);
                        particle.stepTo(particle.targetX, particle.targetY);
                        // Each clone disappears with effect 0 on reaching its victim.
                        if (particle.x == particle.targetX && particle.y == particle.targetY) {
                            GameScreen.addEffect(0, particle.x, particle.y, 0, this.faceRight);
                            // The break stops this tick's loop after a removal, so only one clone
                            // lands per tick and the rest skip one update.
                            this.particles.removeAt(idx);
                            break;
                        }
                        // Wraps the clone's animation index over the framesRight table.
                        if (particle.pathIndex > this.framesRight.length - 1) {
                            particle.pathIndex = 0;
                        }
                        byte frame;
                        if (this.target.facing == 0) {
                            frame = this.framesRight[particle.pathIndex];
                        } else {
                            frame = this.framesLeft[particle.pathIndex];
                        }
                        // Picks an image frame and its offsets from the tables for the caster's
                        // current facing.
                        particle.imageFlip = frame;
                        particle.imageOffX = this.frameOffsets[frame][0];
                        particle.imageOffY = this.frameOffsets[frame][1];
                        particle.slot = this.target.facing;
                        particle.frame = particle.pathIndex / 2;
                        particle.pathIndex++;
                    }
                    // The main image keeps moving back toward the caster.
                    this.moveTo(this.targetX, this.targetY);
                    // On return the caster is locked again and fired marks the sequence done; the
                    // effect ends once every clone has landed.
                    if (this.posX == this.targetX && this.posY == this.targetY && !this.target.castLocked) {
                        this.target.castLocked = true;
                        this.fired = true;
                    }
                } else {
                    this.moveTo(this.targetX, this.targetY);
                    // Stage 0 ends on reaching the first victim.
                    if (this.posX == this.targetX && this.posY == this.targetY) {
                        GameScreen.addEffect(0, this.posX, this.posY, 0, this.faceRight);
                        // The main image turns back toward the caster.
                        this.launchAt(15, this.target);
                        this.particles.clear();
                        // One clone per record from index 1 onward; record 0 was hit by the dash
                        // itself.
                        for (int idx = 1; idx < this.effects.size(); ++idx) {
                            QuestRecord record = (QuestRecord) this.effects.get(idx);
                            Character victim = Character.findChar(record.id, record.type);
                            Particle particle = new Particle();
                            particle.x = this.posX;
                            particle.y = this.posY;
                            Particle launched;
                            // A found victim gets a clone aimed at it at speed 10.
                            if (victim != null) {
                                launched = this.launchParticle(10, victim, false, particle);
                            } else {
                                // A missing victim still gets a clone, sent to a random height at
                                // the screen edge on the caster's facing side.
                                if (this.target.facing == 0) {
                                    particle.targetX = MainScreen.leftCommand.screenX + GameCanvas.canvasWidth;
                                } else {
                                    particle.targetX = MainScreen.leftCommand.screenX;
                                }
                                particle.targetY = MathUtil.randomRange(MainScreen.leftCommand.screenY, MainScreen.leftCommand.screenY + GameCanvas.canvasHeight);
                                launched = this.launchParticle(10, null, false, particle);
                            }
                            this.particles.add(launched);
                        }
                        // The next tick takes the stage-1 branch above.
                        this.stage = 1;
                    }
                }
                // The dash animation shows each table frame for two ticks (frameIndex = animStep /
                // 2) and loops.
                if (this.animStep > this.framesRight.length - 1) {
                    this.animStep = 0;
                }
                if (this.target.facing == 0) {
                    this.faceRight = this.framesRight[this.animStep];
                } else {
                    this.faceRight = this.framesLeft[this.animStep];
                }
                this.imageOffX = this.frameOffsets[this.faceRight][0];
                this.imageOffY = this.frameOffsets[this.faceRight][1];
                this.spriteFlip = this.target.facing;
                this.imageId = savedImage;
                // animStep 6 gives sprite frame 3.
                this.frameIndex = this.animStep / 2;
                this.spriteOffX = -14;
                this.spriteOffY = -7;
                this.animStep++;
                // Ends only when the caster has been reached and every clone has landed.
                if (this.fired && this.particles.size() == 0) {
                    this.reset();
                }
                return;
            }
            case 5: {
                this.moveToward(this.targetX, this.targetY, this.delay, 2);
                this.emitEvery(15, this.posX, this.posY, 3, 1, this.faceRight);
                return;
            }
            case 6: {
                if (this.age >= this.duration) {
                    this.reset();
                }
                return;
            }
            case 7:
            case 54:
            case 55: {
                int x = this.targetX;
                int y = this.targetY;
                int d = this.delay;
                short hitEffect = this.slotW;
                // Before the delay ends, the bolt shows the frame stored in flipFrame; subFrame
                // holds the frame used in flight.
                if (this.age < d) {
                    this.frameIndex = this.flipFrame;
                    return;
                }
                this.frameIndex = this.subFrame;
                // Each axis snaps to the target once within one speed of it. With speed 15, posX
                // 100 and x 110 the gap 10 snaps at once.
                if (MathUtil.abs(this.posX - x) < this.speed) {
                    this.posX = x;
                    this.velX = 0;
                } else {
                    this.posX += this.velX;
                }
                if (MathUtil.abs(this.posY - y) < this.speed) {
                    this.posY = y;
                    this.velY = 0;
                } else {
                    this.posY += this.velY;
                }
                // Arriving plays the hit effect from slotW over the victim if it is 0 or more.
                if (this.posX == x && this.posY == y) {
                    if (this.currentTarget != null && hitEffect >= 0) {
                        GameScreen.addEffect(hitEffect, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, 0);
                    }
                    // Hops on while targets remain; after the last hop the effect ends and reset()
                    // deals the damage.
                    if (this.targetCount < this.effects.size()) {
                        this.advanceTarget(this.speed);
                        return;
                    }
                    this.reset();
                }
                return;
            }
            case 8:
            case 56:
            case 57: {
                // -1 as the last argument means no arrival effect here; arrival is handled below.
                this.moveToward(this.targetX, this.targetY, this.delay, -1);
                // After the delay every record still unhandled with damage above 0 is struck, with
                // effect 23 on each.
                if (this.age >= this.delay) {
                    this.notifyTargets((short) 23);
                }
                // Ends where the shot stops, with one more effect 23.
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    GameScreen.addEffect(23, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            }
            case 9:
            case 58:
            case 59: {
                // After the delay an attack Actor is applied to the players when
                // MainMenuFlags.shown is set.
                if (this.age > this.delay) {
                    if (MainMenuFlags.shown) {
                        GameScreen.applyAttack(new Actor(9, this.target, this.currentTarget, (short) 50, this.effects, -1, -1), GameScreen.players);
                    }
                    // ended is set without reset(), so particles and the reset damage path are not
                    // touched here.
                    this.ended = true;
                }
                return;
            }
            case 10:
            case 60:
            case 61: {
                this.moveToward(this.targetX, this.targetY, this.delay, 21);
                this.emitEvery(26, this.posX, this.posY, 1, 1, this.faceRight);
                return;
            }
            case 11:
            case 85:
            case 86: {
                // Each wave segment starts only after the previous one is more than 2 ticks old,
                // making a rolling wave.
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    if (idx > 0) {
                        Particle previous = (Particle) this.particles.get(idx - 1);
                        // Later segments strike all unhandled targets once they are past age 2.
                        if (previous.age > 2) {
                            particle.advance();
                            if (particle.age > 2) {
                                this.notifyTargets((short) 150);
                            }
                            // The effect ends when the last segment reaches its life.
                            if (particle.age == particle.life && idx == this.particles.size() - 1) {
                                this.reset();
                            }
                        }
                    } else {
                        // The lead segment only shows a hit flash on every victim when it expires;
                        // it deals no damage itself.
                        particle.advance();
                        if (particle.age == particle.life) {
                            for (int jdx = 0; jdx < this.effects.size(); ++jdx) {
                                QuestRecord record = (QuestRecord) this.effects.get(jdx);
                                Character victim;
                                if ((victim = Character.findChar(record.id, record.type)) != null) {
                                    GameScreen.addEffect(150, victim.posX, victim.posY + victim.baseOffset - victim.height / 2, 0, this.faceRight);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 12:
            case 89:
            case 90: {
                // The attack Actor is applied at the end of duration, then the effect ends with a
                // second effect 31.
                if (this.age >= this.duration) {
                    if (MainMenuFlags.shown) {
                        GameScreen.applyAttack(new Actor(7, this.target, this.currentTarget, (short) 500, this.effects, -1, -1), GameScreen.players);
                    }
                    GameScreen.addEffect(31, this.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                // The first effect 31 appears on the first tick of life.
                if (this.age == 1) {
                    GameScreen.addEffect(31, this.posX, this.posY, 0, this.faceRight);
                }
                return;
            }
            case 13:
            case 91:
            case 92: {
                // Before landing: wait for the delay, then fall.
                if (!this.fired) {
                    if (this.age > this.delay) {
                        this.moveToward(this.targetX, this.targetY, this.delay, -1);
                        // With the target's flag set, the falling object pushes the target down
                        // with it.
                        if (Bits.isSet(this.currentTarget.flags) && this.posY > this.currentTarget.posY) {
                            this.currentTarget.posY = this.posY;
                        }
                        // Landing strikes every unhandled target once and records the landing age
                        // in flipFrame.
                        if (this.posX == this.targetX && this.posY == this.targetY) {
                            this.fired = true;
                            // Dust is skipped on low-resolution devices.
                            if (!GameMidlet.lowResolution) {
                                GameScreen.addEffect(29, this.posX - 3, this.posY, 0, 0);
                                GameScreen.addEffect(29, this.posX + 3, this.posY, 0, 0);
                                GameScreen.addEffect(52, this.posX - 5, this.posY, 0, 0);
                                GameScreen.addEffect(52, this.posX + 5, this.posY, 0, 0);
                            }
                            // 0 is passed as the effect id, not -1, so effect 0 still plays on
                            // each target.
                            this.notifyTargets((short) 0);
                            this.flipFrame = this.age;
                            return;
                        }
                    }
                    return;
                }
                // 60 ticks after landing the effect ends.
                if (this.age - this.flipFrame >= 60) {
                    this.reset();
                    return;
                }
                // Extra dust every 10 frames during the first 40 ticks after landing.
                if (!GameMidlet.lowResolution && this.age - this.flipFrame < 40 && MainGameScreen.frameCounter % 10 == 0) {
                    GameScreen.addEffect(52, this.posX - 5, this.posY, 0, 0);
                    GameScreen.addEffect(52, this.posX + 5, this.posY, 0, 0);
                }
                return;
            }
            case 14:
            case 75:
            case 76: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    // These missiles age here rather than in a particle helper.
                    ++particle.age;
                    if (particle.age < particle.life) {
                        // Homing stops at life; the missile then coasts one more tick before it is
                        // removed.
                        Projectile.homeParticle(0, particle.target, particle);
                        particle.frame = this.frameForAngle(particle.aimAngle);
                    }
                    // An expired missile hits its own victim's record, with a flash at the
                    // victim's x and the missile's height.
                    if (particle.age > particle.life) {
                        this.particles.remove(particle);
                        // Steps the index back so the next missile, shifted down by the removal,
                        // is not skipped.
                        --idx;
                        if (particle.target != null) {
                            GameScreen.addEffect(150, particle.target.posX, particle.y, 0, this.faceRight);
                            particle.target.setStatus(3);
                            this.hitTarget(QuestRecord.findRecord(this.effects, particle.target.typeId, particle.target.kind));
                        }
                    }
                    // When the last missile is gone, looping is set before reset() so the reset
                    // does not deal the damage a second time.
                    if (this.particles.size() == 0) {
                        GameScreen.addEffect(150, (particle.target != null) ? particle.target.posX : particle.x, particle.y, 0, this.faceRight);
                        this.looping = true;
                        this.reset();
                    }
                    this.emitEvery(16, particle.x, particle.y, 4, 1, this.faceRight);
                }
                return;
            }
            case 15:
            case 77:
            case 78: {
                // The bolt path arrays are rebuilt from scratch every tick, so leftover points are
                // dropped first.
                if (this.particles.size() != 0) {
                    this.particles.clear();
                }
                if (this.subTrail.size() != 0) {
                    this.subTrail.clear();
                }
                QuestRecord record;
                Character victim;
                // flipFrame is the index of the current victim; the check at the end keeps it
                // inside the list while fired is true.
                if (this.age > this.delay && this.fired
                        && (victim = Character.findChar((record = (QuestRecord) this.effects.get(this.flipFrame)).id, record.type)) != null) {
                    // An unhandled victim gets a fresh bolt from the effect point to its position
                    // this tick.
                    if (!record.handled) {
                        int startX = this.posX;
                        int startY = this.posY;
                        // Same polar construction as phase 6.
                        int aimAngle = MathUtil.angleTo(victim.posX - startX, victim.posY - startY);
                        int dist = MathUtil.abs(Character.distanceBetween(startX, startY, victim.posX, victim.posY));
                        this.pointX = startX + MathUtil.cosFixed(aimAngle) * dist / 1000;
                        this.pointY = startY + MathUtil.sinFixed(aimAngle) * dist / 1000;
                        this.buildLightning(startX, startY, this.pointX, this.pointY, true, 40);
                        // Every third frame one strike lands: subFrame counts it, and hitTarget
                        // deals damage / 3 because slotV is 3. Record damage 90 gives three
                        // strikes of 30.
                        if (MainGameScreen.frameCounter % 3 == 0) {
                            ++this.subFrame;
                            victim.setStatus(3);
                            this.hitTarget(record);
                        }
                        // The first strike plays an impact effect: 131 for phase 77, 126
                        // otherwise.
                        if (this.subFrame == 1) {
                            if (this.phase != 77) {
                                GameScreen.addEffect(126, victim.posX, victim.posY + victim.baseOffset - 5, 0, 0);
                            } else {
                                GameScreen.addEffect(131, victim.posX, victim.posY + victim.baseOffset - 5, 0, 0);
                            }
                        }
                        // After the third strike the record is marked handled and the bolt moves
                        // on.
                        if (this.subFrame == 3) {
                            record.handled = true;
                        }
                    } else {
                        // A handled victim waits one more counted strike, then moves to the next
                        // index.
                        if (MainGameScreen.frameCounter % 3 == 0) {
                            ++this.subFrame;
                        }
                        // subFrame 4 moves on to the next victim and restarts the count.
                        if (this.subFrame == 4) {
                            ++this.flipFrame;
                            this.subFrame = 0;
                            // After the last victim, age jumps to duration - 10, so the effect
                            // ends 11 ticks later.
                            if (this.flipFrame > this.effects.size() - 1) {
                                this.age = this.duration - 10;
                                this.fired = false;
                            }
                        }
                    }
                }
                if (this.age > this.duration) {
                    // Phase 78 ends without the closing effect 40.
                    if (this.phase != 78) {
                        GameScreen.addEffect(40, this.posX, this.posY, 0, this.faceRight);
                    }
                    this.reset();
                }
                return;
            }
            case 16:
            case 79:
            case 80: {
                if (this.age > this.duration) {
                    if (MainMenuFlags.shown) {
                        GameScreen.applyAttack(new Actor(10, this.target, this.currentTarget, (short) 50, this.effects, -1, -1), GameScreen.players);
                    }
                    this.reset();
                }
                return;
            }
            case 17:
            case 81:
            case 82: {
                if (this.age > this.duration) {
                    this.reset();
                }
                if (this.age == this.delay) {
                    GameScreen.addEffect(47, this.currentTarget.posX, this.currentTarget.posY, 0, this.faceRight);
                }
                return;
            }
            case 18:
            case 64:
            case 65: {
                // After the delay the dash moves without its own arrival effect.
                if (this.age >= this.delay) {
                    this.moveToward(this.targetX, this.targetY, -1, -1);
                    QuestRecord record;
                    // The first overlap between the 20x20 box at the effect and the victim's
                    // rectangle hides the caster, shows its companion and deals the hit.
                    if (!(record = QuestRecord.findRecord(this.effects, this.currentTarget.typeId, this.currentTarget.kind)).handled
                            && MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, this.currentTarget.posX, this.currentTarget.posY, this.currentTarget.width, this.currentTarget.height)) {
                        if (this.phase == 64) {
                            GameScreen.addEffect(124, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height / 2, 0, 0);
                        }
                        if (this.target != null) {
                            GameScreen.addEffect(60, this.target.posX, this.target.posY + this.target.baseOffset, 0, 0);
                            // The caster is hidden during the hit; reset() also hides it for
                            // phases 18, 64 and 65.
                            this.target.inactive = true;
                            if (this.target.companion != null) {
                                this.target.companion.setVisible(true);
                            }
                        }
                        this.currentTarget.setStatus(3);
                        if (record != null) {
                            this.hitTarget(record);
                        }
                    }
                }
                // Arrival at the end point finishes the dash even if no overlap occurred.
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    if (this.target != null) {
                        this.target.inactive = true;
                        // A highlighted caster puts the main player back to action 0.
                        if (this.target.highlighted) {
                            GameScreen.mainPlayer.setAction((byte) 0);
                        }
                    }
                    GameScreen.addEffect(56, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            }
            case 19:
            case 67: {
                // Blade 0 moves with moveParticle and strikes unhandled targets every tick.
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    ++particle.age;
                    // Blades wait for their startTime; their frame advances every third frame and
                    // holds at frameCount.
                    if (particle.age >= particle.startTime) {
                        if (MainGameScreen.frameCounter % 3 == 0) {
                            ++particle.step;
                        }
                        if (particle.step >= this.sprite.frameCount) {
                            particle.step = this.sprite.frameCount;
                        }
                        if (idx == 0) {
                            this.moveParticle(particle.targetX, -1, -1, particle);
                            this.notifyTargets((short) 2);
                        } else {
                            if (particle != null && particle.age >= particle.startTime) {
                                // Moves by velX until within one step of the target x, then snaps
                                // to it.
                                if (MathUtil.abs(particle.velX) > 0 && MathUtil.abs(particle.x - particle.targetX) >= MathUtil.abs(particle.velX)) {
                                    particle.x += particle.velX;
                                } else {
                                    particle.x = particle.targetX;
                                    particle.velX = 0;
                                }
                            }
                            // Vertical drift grows one step and then holds: velY goes -1, -2, then
                            // -3 is clamped to -2 and growth stops.
                            if (particle.moving) {
                                if (particle.velY < 0) {
                                    --particle.velY;
                                    if (MathUtil.abs(particle.velY) > 2) {
                                        particle.velY = -2;
                                        particle.moving = false;
                                    }
                                } else if (particle.velY > 0) {
                                    ++particle.velY;
                                    if (MathUtil.abs(particle.velY) > 2) {
                                        particle.velY = 2;
                                        particle.moving = false;
                                    }
                                }
                            }
                            particle.y += particle.velY;
                        }
                        // A blade that reaches its target x bursts with effect 2 and is removed;
                        // --idx keeps the loop from skipping the next.
                        if (particle.x == particle.targetX) {
                            particle.velY = 0;
                            GameScreen.addEffect(2, particle.x, particle.y, 0, 0);
                            this.particles.remove(particle);
                            --idx;
                        }
                    }
                }
                // Ends when every blade is gone or duration runs out.
                if (this.particles.size() == 0 || this.age >= this.duration) {
                    this.reset();
                }
                return;
            }
            case 20:
            case 68:
            case 69: {
                // After the delay the attack Actor is applied and the effect ends.
                if (this.age > this.delay) {
                    if (MainMenuFlags.shown) {
                        GameScreen.applyAttack(new Actor(4, this.target, this.currentTarget, (short) 50, this.effects, -1, -1), GameScreen.players);
                    }
                    this.reset();
                }
                return;
            }
            case 21:
            case 70:
            case 72: {
                // Speed grows by 2 each tick, 7, 9, 11..., so the pillar accelerates upward.
                this.speed += 2;
                if (this.posY > this.targetY) {
                    this.posY -= this.speed;
                    if (this.posY < this.targetY) {
                        this.posY = this.targetY;
                    }
                }
                // Once at the top, all unhandled targets are struck every tick.
                if (this.posY == this.targetY) {
                    this.notifyTargets((short) 2);
                }
                // Ground dust appears at the anchor when the delay ends.
                if (this.age == this.delay) {
                    GameScreen.addEffect(53, this.posX + 10, this.anchorY3, 0, this.faceRight);
                    GameScreen.addEffect(53, this.posX - 10, this.anchorY3, 0, this.faceRight);
                    GameScreen.addEffect(65, this.posX, this.anchorY3, 0, this.faceRight);
                }
                if (this.age == this.duration - 5) {
                    GameScreen.addEffect(65, this.posX, this.posY, 0, this.faceRight);
                }
                // The last five ticks shake the pillar ±2 px on alternate ticks before it ends.
                if (this.age > this.duration - 5) {
                    this.posX += ((this.age % 2 == 0) ? 2 : (-2));
                }
                // reset() leaves posX unchanged, so the closing effect 30 uses the final position.
                if (this.age > this.duration) {
                    this.reset();
                    GameScreen.addEffect(30, this.posX, this.posY, 0, this.faceRight);
                }
                return;
            }
            case 22:
            case 97: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 23: {
                if (this.age >= this.delay) {
                    // After the delay, a drop is emitted every 4 ticks while age is between
                    // frameCount and duration.
                    if (this.age % 4 == 0 && this.age >= this.sprite.frameCount && this.age <= this.duration) {
                        Character source = this.target;
                        Particle particle = new Particle();
                        // Drops use x1000 fixed-point coordinates, starting at the caster.
                        particle.x = source.posX * 1000;
                        particle.y = source.posY * 1000;
                        particle.speed = 7;
                        particle.velX = MathUtil.sinFixed(127) * particle.speed;
                        particle.velY = MathUtil.cosFixed(127) * particle.speed;
                        particle.angle = 127;
                        this.particles.add(particle);
                    }
                    if (this.particles.size() != 0) {
                        for (int idx = 0; idx < this.particles.size(); ++idx) {
                            Particle particle = (Particle) this.particles.get(idx);
                            particle.advance();
                            // Each drop slows by 1 per tick, and only velY is recomputed from the
                            // new speed.
                            particle.speed--;
                            particle.velY = MathUtil.cosFixed(particle.angle) * particle.speed;
                            // A drop touching a solid tile bursts with effect 105 and is removed.
                            if (MainGameScreen.mainPanel.isSolidAt(particle.x / 1000, particle.y / 1000)) {
                                GameScreen.addEffect(105, particle.x / 1000, particle.y / 1000, 0, this.faceLeft);
                                this.particles.removeAt(idx);
                                --idx;
                            }
                        }
                        // When the last drop is gone the effect marks itself ended without calling
                        // reset().
                        if (this.particles.size() == 0) {
                            this.ended = true;
                        }
                    }
                }
                return;
            }
            case 24:
            case 25:
            case 26:
            case 27: {
                if (this.age < this.duration) {
                    this.homeToward(this.delay);
                    this.frameIndex = this.frameForAngle(this.angle);
                }
                if (this.particles.size() == 0 && this.age > this.duration) {
                    GameScreen.addEffect(150, this.currentTarget.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                return;
            }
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
            case 117: {
                // Pure animations end after their fixed duration.
                if (this.age >= this.duration) {
                    this.reset();
                }
                return;
            }
            case 33: {
                // Each particle ends at its life; the effect ends when the last one reaches it.
                if (this.age >= 1) {
                    for (int idx = 0; idx < this.particles.size(); ++idx) {
                        Particle particle = (Particle) this.particles.get(idx);
                        particle.advance();
                        if (particle.age == particle.life && idx == this.particles.size() - 1) {
                            this.reset();
                        }
                    }
                }
                return;
            }
            case 34: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    particle.advance();
                    // The ring is rebuilt around the particle's current arc point every tick, and
                    // the particle takes its slot there.
                    this.buildRing(10, this.arcX[particle.pathIndex], this.arcY[particle.pathIndex], 5, 0);
                    particle.x = this.ringX[particle.slot];
                    particle.y = this.ringY[particle.slot];
                    // Walks toward the start of the arc; reaching index 0 ends the effect with a
                    // hit flash on the target.
                    --particle.pathIndex;
                    if (particle.pathIndex < 0) {
                        particle.pathIndex = 0;
                        this.reset();
                        GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY, 0, this.currentTarget.facing);
                    }
                    // The slot steps backwards and wraps to the last ring entry, so particles
                    // circle while they travel.
                    --particle.slot;
                    if (particle.slot < 0) {
                        particle.slot = this.ringX.length - 1;
                    }
                }
                return;
            }
            case 35: {
                this.tick();
                return;
            }
            case 40:
            case 41:
            case 42:
            case 43: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    // Near the end of the delay each particle's velocity is recomputed from the
                    // current speed.
                    if (particle.age >= this.delay - 2 && this.speed != 0) {
                        particle.velX = MathUtil.cosFixed(particle.angle) * this.speed;
                        particle.velY = -(MathUtil.sinFixed(particle.angle) * this.speed);
                    }
                    // While speed is above 0 the particles move and flipFrame tracks the age.
                    if (this.speed != 0) {
                        particle.advance();
                        this.flipFrame = this.age;
                    } else if (this.speed == 0) {
                        particle.frame = (this.age - this.flipFrame) / 2;
                        particle.velX = 0;
                        particle.velY = 0;
                        if (particle.frame >= this.sprite.frameCount) {
                            this.reset();
                        }
                    }
                }
                // Speed decays 5, 4, ... 0 and stays at 0.
                this.speed--;
                if (this.speed < 0) {
                    this.speed = 0;
                }
                return;
            }
            case 46:
            case 47: {
                // The animation loops every frameStep4 ticks per frame.
                this.frameIndex = this.age / this.frameStep4 % this.sprite.frameCount;
                // During the delay the projectile drifts by the spawn offset each tick, then homes
                // until duration.
                if (this.age < this.delay) {
                    this.posX += this.xOffset;
                    this.posY += this.yOffset;
                } else if (this.age < this.duration) {
                    this.homeToward(this.delay);
                }
                if (this.particles.size() == 0 && this.age > this.duration) {
                    // flipFrame holds the impact effect id chosen in the constructor.
                    GameScreen.addEffect(this.flipFrame, this.currentTarget.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                return;
            }
            case 50:
            case 118:
            case 136:
            case 137: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    particle.advance();
                    this.buildRing(20, this.arcX[particle.pathIndex], this.arcY[particle.pathIndex], 5, 0);
                    particle.x = this.ringX[particle.slot];
                    particle.y = this.ringY[particle.slot];
                    // Moves along the arc and ring only every other tick, half the speed of phase
                    // 34.
                    if (particle.age % 2 == 0) {
                        --particle.pathIndex;
                    }
                    if (particle.pathIndex < 0) {
                        particle.pathIndex = 0;
                        this.reset();
                        GameScreen.addEffect(this.flipFrame, this.currentTarget.posX, this.currentTarget.posY, 0, this.currentTarget.facing);
                    }
                    if (particle.age % 2 == 0) {
                        --particle.slot;
                    }
                    if (particle.slot < 0) {
                        particle.slot = this.ringX.length - 1;
                    }
                }
                return;
            }
            case 51: {
                if (this.age > this.delay) {
                    for (int idx = 0; idx < this.particles.size(); ++idx) {
                        Particle particle = (Particle) this.particles.get(idx);
                        // Rock fall speed grows by 1 per tick and is capped at speed 15.
                        particle.velY++;
                        if (particle.velY > this.speed) {
                            particle.velY = this.speed;
                        }
                        particle.stepTo(particle.targetX, particle.targetY);
                        // A flagged target is pushed down along with a rock.
                        if (Bits.isSet(this.currentTarget.flags) && particle.y > this.currentTarget.posY) {
                            this.currentTarget.posY = particle.y;
                        }
                        if (particle.x == particle.targetX && particle.y == particle.targetY) {
                            // Each rock shakes the map and plays three effects once, when it first
                            // lands.
                            if (particle.visible) {
                                MainGameScreen.mainPanel.shakeTime = 20;
                                GameScreen.addEffect(117, particle.x - 3, particle.y, 0, 0);
                                GameScreen.addEffect(117, particle.x + 3, particle.y, 0, 0);
                                GameScreen.addEffect(116, particle.x, particle.y, 0, 0);
                                particle.visible = false;
                                this.flipFrame++;
                            }
                            // Ends once the landed count equals the number of rocks.
                            if (this.flipFrame == this.particles.size()) {
                                this.reset();
                            }
                        }
                    }
                }
                return;
            }
            case 66: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    ++particle.age;
                    // Outward phase: after startTime, velX shrinks toward 0 every other frame.
                    if (particle.moving) {
                        if (particle.age > particle.startTime) {
                            // A blade stops moving out when velX reaches 0 or it reaches its
                            // target x, then switches to homing for 150 ticks at speed 50.
                            if (MainGameScreen.frameCounter % 2 == 0) {
                                if (particle.velX < 0) {
                                    particle.velX++;
                                } else {
                                    particle.velX--;
                                }
                            }
                            if (particle.velX == 0) {
                                particle.active = false;
                            }
                            this.moveParticle(particle.targetX, -1, -1, particle);
                        }
                        // From here the blade is in its homing phase.
                        if (!particle.active || particle.x == particle.targetX) {
                            particle.moving = false;
                            particle.life = 150;
                            particle.travelSpeed = 50;
                            Projectile.initParticleAngle(false, idx, particle);
                            particle.frame = this.frameForAngle(particle.aimAngle);
                        }
                    } else {
                        // Homing blades chase currentTarget until life; expiry deals one third of
                        // the damage with effect 2.
                        if (particle.age < particle.life) {
                            Projectile.homeParticle(0, this.currentTarget, particle);
                            particle.frame = this.frameForAngle(particle.aimAngle);
                        }
                        if (particle.age > particle.life) {
                            this.particles.remove(particle);
                            --idx;
                            GameScreen.addEffect(2, this.currentTarget.posX, particle.y, 0, this.faceRight);
                            this.currentTarget.setStatus(3);
                            this.hitTarget(QuestRecord.findRecord(this.effects, this.currentTarget.typeId, this.currentTarget.kind));
                        }
                        if (this.particles.size() == 0) {
                            GameScreen.addEffect(2, this.currentTarget.posX, particle.y, 0, this.faceRight);
                            // looping is set so reset() does not deal the damage again after the
                            // blades have dealt it.
                            this.looping = true;
                            this.reset();
                        }
                    }
                    this.emitEvery(15, particle.x, particle.y, 4, 1, this.faceRight);
                }
                // A hard time limit; damage is skipped here too.
                if (this.age >= this.duration) {
                    this.looping = true;
                    this.reset();
                }
                return;
            }
            case 87:
            case 88:
            case 93: {
                if (this.age > this.duration) {
                    // A flash on every listed victim at the end; the damage comes from reset().
                    for (int idx = 0; idx < this.effects.size(); ++idx) {
                        Character victim;
                        if ((victim = QuestRecord.charAt(this.effects, idx)) != null) {
                            GameScreen.addEffect(0, victim.posX, victim.posY + victim.baseOffset - victim.height / 2, 0, this.faceRight);
                        }
                    }
                    this.reset();
                }
                return;
            }
            case 95: {
                // Reads the marker particle the constructor added.
                Particle particle = (Particle) this.particles.get(0);
                if (this.age > this.duration) {
                    GameScreen.addEffect(108, particle.x, particle.y, 0, this.faceRight);
                    this.reset();
                }
                // In the last 10 ticks the background pause toggles every third tick.
                if (this.age > this.duration - 10 && this.age % 3 == 0) {
                    BackgroundRenderer.togglePause();
                }
                if (this.age % 10 == 0) {
                    GameScreen.addEffect(107, particle.x, particle.y, 0, this.faceRight);
                }
                return;
            }
            case 96: {
                // The spray ends once every particle has expired.
                if (this.particles.size() == 0) {
                    this.reset();
                }
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    particle.advance();
                    if (particle.speed > 0) {
                        --particle.speed;
                    }
                    // Every fourth tick the velocity is recomputed from the decaying speed.
                    if (particle.age % 4 == 0) {
                        particle.velX = MathUtil.sinFixed(particle.angle) * particle.speed;
                        particle.velY = MathUtil.cosFixed(particle.angle) * particle.speed;
                    }
                    // Removing a particle also lowers visibleCount so the reveal count stays
                    // matched to the list.
                    if (particle.age > particle.life) {
                        this.particles.removeAt(idx);
                        --idx;
                        --this.visibleCount;
                    }
                    // reveal one more particle every fifth tick
                    if (idx >= this.visibleCount) {
                        if (this.revealTick == 4) {
                            this.revealTick = 0;
                            ++this.visibleCount;
                            return;
                        }
                        ++this.revealTick;
                        return;
                    }
                }
                return;
            }
            case 100: {
                // Gravity adds 4 per tick to the vertical speed. The first tick rises 20, then 16,
                // 12... until the lob turns.
                this.arcVelY += this.gravity;
                this.pointX += this.arcVelX;
                this.pointY += this.arcVelY;
                // At the final tick the lob snaps exactly onto the target.
                if (this.age == this.duration) {
                    this.pointX = this.targetX * 1000;
                    this.pointY = this.targetY;
                    GameScreen.addEffect(29, this.targetX, this.targetY + 10, 0, this.faceRight);
                }
                // A trail particle is added at the lob's position every tick in flight, randomly
                // picking one of two sprites.
                if (this.age < this.duration) {
                    for (int idx = 0; idx < 1; ++idx) {
                        Particle particle = new Particle();
                        particle.x = this.pointX / 1000;
                        particle.y = this.pointY;
                        if (MathUtil.randomInt(3) == 0) {
                            particle.sprite = this.trailSprite;
                        } else {
                            particle.sprite = this.impactSprite;
                        }
                        this.particles.add(particle);
                    }
                } else if (this.particles.size() == 0) {
                    this.reset();
                }
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    ++particle.age;
                    // Trail particles last 8 ticks; once landed, the effect ends after the last
                    // one fades.
                    if (particle.age >= 8) {
                        this.particles.remove(particle);
                        --idx;
                    }
                }
                return;
            }
            case 101:
            case 102:
            case 103:
            case 104: {
                if (this.age < this.duration) {
                    this.homeToward(this.delay);
                    this.frameIndex = 0;
                }
                if (this.particles.size() == 0 && this.age > this.duration) {
                    GameScreen.addEffect(150, this.currentTarget.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                return;
            }
            case 105:
            case 106: {
                if (this.age >= this.duration) {
                    this.reset();
                }
                return;
            }
            case 107:
            case 108:
            case 109:
            case 110: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    // Each spark waits for its own start tick.
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.startTime) {
                        particle.advance();
                        if (particle.age > particle.life) {
                            this.particles.remove(particle);
                            // The effect ends when the last spark has expired.
                            if (this.particles.size() == 0) {
                                this.reset();
                            }
                        }
                    }
                }
                return;
            }
            case 111: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    // A slash starts once the effect age passes its stagger.
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.step) {
                        particle.advance();
                        if (particle.age > particle.life) {
                            this.particles.remove(particle);
                            // The last slash to expire ends the effect; each earlier one deals a
                            // hit and releases targets.
                            if (this.particles.size() == 0) {
                                this.reset();
                                GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset, 0, this.currentTarget.facing);
                            } else {
                                // slotV is 3 for this phase, so each hit deals one third of the
                                // damage.
                                this.hitTarget(QuestRecord.findRecord(this.effects, this.currentTarget.typeId, this.currentTarget.kind));
                                this.releaseTargets();
                                GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset, 0, this.currentTarget.facing);
                            }
                        }
                    }
                }
                return;
            }
            case 112: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.step) {
                        // Only the lead segment checks the map edge. Reaching it, or moving left
                        // past x 0 faster than 10, sets fired.
                        if (idx == 0) {
                            if (particle.velX > 0) {
                                if (particle.x + this.sprite.width > MainGameScreen.mainPanel.mapWidth + 20) {
                                    particle.velX = 0;
                                    this.fired = true;
                                }
                            } else if (particle.velX < -10 && particle.x < 0) {
                                this.fired = true;
                            }
                        }
                        // Once fired, every segment stops moving.
                        if (this.fired) {
                            particle.velX = 0;
                        }
                        particle.advance();
                        if (particle.age > particle.life) {
                            this.reset();
                        } else if (idx == 0 && particle.age % 4 == 3) {
                            this.hitTarget(QuestRecord.findRecord(this.effects, this.currentTarget.typeId, this.currentTarget.kind));
                            this.releaseTargets();
                            GameScreen.addEffect(0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset, 0, this.currentTarget.facing);
                        }
                    }
                }
                return;
            }
            case 115: {
                this.moveToward(this.targetX, this.targetY, this.delay, this.slotW);
                return;
            }
            case 116: {
                if (this.age < this.delay) {
                    this.posX += this.xOffset;
                    this.posY += this.yOffset;
                    // Windup frames: with frameStep4 4, ages up to 4 show frame 0, up to 8 frame
                    // 1, then frame 2.
                    if (this.age > this.frameStep4 << 1) {
                        this.frameIndex = 2;
                    } else if (this.age > this.frameStep4) {
                        this.frameIndex = 1;
                    } else {
                        this.frameIndex = 0;
                    }
                } else if (this.age < this.duration) {
                    this.homeToward(this.delay);
                    this.frameIndex = 3;
                }
                if (this.particles.size() == 0 && this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 119: {
                this.updateSummon();
                return;
            }
            case 120: {
                this.updatePillars();
                return;
            }
            case 121: {
                this.updateRing();
                return;
            }
            case 122: {
                this.updateFlash();
                return;
            }
            case 123: {
                this.updateChain();
                return;
            }
            case 124: {
                this.updateStrike();
                return;
            }
            case 125: {
                this.updateBlast();
                return;
            }
            case 126: {
                // A charge-up effect plays every third frame until two ticks before the delay
                // ends.
                if (this.age < this.delay - 2) {
                    if (MainGameScreen.frameCounter % 3 == 0) {
                        GameScreen.addEffect(122, this.posX, this.posY, 1, 0);
                    }
                } else {
                    this.frameIndex = this.age / this.frameStep4 % this.sprite.frameCount;
                    if (this.age < this.duration) {
                        this.homeToward(this.delay);
                    }
                    if (this.particles.size() == 0 && this.age > this.duration) {
                        GameScreen.addEffect(this.flipFrame, this.currentTarget.posX, this.posY, 0, this.faceRight);
                        this.reset();
                    }
                }
                return;
            }
            case 127: {
                this.updateSpread();
                return;
            }
            case 128: {
                this.updateHoming();
                return;
            }
            case 129: {
                this.updateRain();
                return;
            }
            case 130: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 131: {
                // The five fan particles wiggle upward: the outer pair rises 1 px every other
                // tick, the centre one 2 and 1 alternately.
                if (this.age > this.duration) {
                    this.reset();
                }
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null) {
                        // The diagonal particles keep the velocity set in the constructor.
                        if (idx == 0 || idx == 4) {
                            if (particle.age % 2 == 0) {
                                particle.velY = -1;
                            } else {
                                particle.velY = 0;
                            }
                        }
                        if (idx == 2) {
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
            }
            case 132: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 133: {
                this.updateWideRing();
                return;
            }
            case 134: {
                if (this.age > this.duration) {
                    this.reset();
                    GameScreen.addEffect(86, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height / 2, 0, this.faceRight);
                }
                return;
            }
            case 135: {
                this.updateSpiral();
                return;
            }
            case 138: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 139: {
                this.updateSpark();
                return;
            }
            case 140: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 1001: {
                if (this.age >= this.delay) {
                    this.moveToward(this.targetX, this.targetY, -1, -1);
                    QuestRecord record;
                    if (!(record = QuestRecord.findRecord(this.effects, this.currentTarget.typeId, this.currentTarget.kind)).handled
                            && MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, this.currentTarget.posX, this.currentTarget.posY, this.currentTarget.width, this.currentTarget.height)) {
                        // Unlike phase 18, the first overlap ends the effect at once.
                        if (this.target != null) {
                            GameScreen.addEffect(79, this.target.posX, this.target.posY + this.target.baseOffset, 0, 0);
                            this.target.inactive = true;
                            if (this.target.companion != null) {
                                this.target.companion.setVisible(true);
                            }
                            // This reset() deals damage when active is false.
                            this.reset();
                        }
                        this.currentTarget.setStatus(3);
                        if (record != null) {
                            this.hitTarget(record);
                        }
                    }
                }
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    if (this.target != null) {
                        this.target.inactive = true;
                        if (this.target.highlighted) {
                            GameScreen.mainPlayer.setAction((byte) 0);
                        }
                    }
                    GameScreen.addEffect(56, this.posX, this.posY, 0, 0);
                    this.reset();
                }
                return;
            }
            case 1002: {
                if (this.age > this.duration) {
                    this.reset();
                }
                return;
            }
            case 1003: {
                if (this.age >= this.duration) {
                    GameScreen.addEffect(31, this.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                // The first-tick flash; the closing flash comes at duration.
                if (this.age == 1) {
                    GameScreen.addEffect(31, this.posX, this.posY, 0, this.faceRight);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Draws the current tick. No-target variants are drawn in the first switch; live ones in the
     * second.
     */
    public final void paint(ScaledGraphics scaledGraphics) {
        // Ended effects and those not yet stepped (age -1) draw nothing.
        if (this.ended || this.age == -1) {
            return;
        }
        // With no victim, only debris shots and the timed phases have visuals.
        if (this.currentTarget == null) {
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
                case 61: {
                    this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                    return;
                }
                case 35:
                case 124: {
                    return;
                }
                case 119: {
                    this.drawSummon(scaledGraphics);
                    return;
                }
                case 120: {
                    this.drawPillars(scaledGraphics);
                    return;
                }
                case 121: {
                    this.drawRing(scaledGraphics);
                    return;
                }
                case 122: {
                    this.drawFlash(scaledGraphics);
                    return;
                }
                case 123: {
                    this.drawChain(scaledGraphics);
                    return;
                }
                case 125: {
                    this.drawBlast(scaledGraphics);
                    return;
                }
                case 127: {
                    this.drawSpread(scaledGraphics);
                    return;
                }
                case 128: {
                    this.drawHoming(scaledGraphics);
                    return;
                }
                case 129: {
                    this.drawRain(scaledGraphics);
                    return;
                }
                case 133: {
                    this.drawWideRing(scaledGraphics);
                    return;
                }
                case 135: {
                    this.drawSpiral(scaledGraphics);
                    return;
                }
                case 139: {
                    this.drawSpark(scaledGraphics);
                    return;
                }
                default:
                    return;
            }
        }
        // Phases without a case here draw nothing themselves.
        switch (this.phase) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84: {
                return;
            }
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
            case 74: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 4: {
                // Nothing shows during the windup.
                if (this.age >= this.delay) {
                    // The borrowed caster image and its overlay show until the return completes.
                    if (!this.fired && this.imageId != -1) {
                        GameImage.drawImageByIdx(scaledGraphics, this.imageId, this.posX + this.imageOffX, this.posY + this.imageOffY, this.faceRight, 0);
                        this.trailSprite.drawFrameSimple(this.frameIndex, this.posX + this.spriteOffX, this.posY + this.spriteOffY, this.spriteFlip, scaledGraphics);
                    }
                    // In stage 1 each clone draws the caster image at its own offsets and flips.
                    if (this.stage == 1) {
                        for (int idx = 0; idx < this.particles.size(); ++idx) {
                            Particle particle = (Particle) this.particles.get(idx);
                            if (this.imageId != -1) {
                                GameImage.drawImageByIdx(scaledGraphics, this.imageId, particle.x + particle.imageOffX, particle.y + particle.imageOffY, particle.imageFlip, 0);
                                this.trailSprite.drawFrameSimple(particle.frame, particle.x + this.spriteOffX, particle.y + this.spriteOffY, particle.slot, scaledGraphics);
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                // The first four ticks are skipped.
                if (this.age >= 4) {
                    if (this.trailSprite != null) {
                        for (int idx = 0; idx < this.subTrail.size(); ++idx) {
                            Particle particle = (Particle) this.subTrail.get(idx);
                            // Trail puffs advance one frame every 2 ticks of their own age.
                            this.trailSprite.drawFrame(particle.age / 2 % this.trailSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                        }
                    }
                    this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                }
                return;
            }
            case 6: {
                this.drawWaypoints(scaledGraphics, -2560, -1);
                return;
            }
            case 11:
            case 85:
            case 86: {
                if (this.sprite != null) {
                    for (int idx = 0; idx < this.particles.size(); ++idx) {
                        Particle particle = (Particle) this.particles.get(idx);
                        // A wave segment shows only while its predecessor is past age 2, mirroring
                        // step().
                        if (idx > 0) {
                            Particle previous = (Particle) this.particles.get(idx - 1);
                            if (previous.age > 2 && particle.age < particle.life) {
                                this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, this.faceRight, 3, scaledGraphics);
                            }
                        } else if (particle.age < particle.life) {
                            this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, this.faceRight, 3, scaledGraphics);
                        }
                    }
                }
                return;
            }
            case 13:
            case 91:
            case 92: {
                // Before landing the sprite blinks on even frames, is solid for 40 ticks after
                // landing, then blinks again.
                if (this.age < this.delay - 2) {
                    if (MainGameScreen.frameCounter % 2 == 0) {
                        this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, scaledGraphics);
                    }
                    return;
                }
                if (this.age - this.flipFrame < 40) {
                    this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, scaledGraphics);
                    return;
                }
                if (MainGameScreen.frameCounter % 2 == 0) {
                    this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, scaledGraphics);
                }
                return;
            }
            case 14:
            case 75:
            case 76: {
                Particle particle;
                // The loop stops at the first missile without a sprite.
                for (int idx = 0; idx < this.particles.size() && (particle = (Particle) this.particles.get(idx)).sprite != null; ++idx) {
                    if (particle.age < particle.life) {
                        // Missile sprites hold three rows of frames; angleRows chooses the row and
                        // angleFlips the flip for the missile's angle.
                        int framesPerRow = particle.sprite.frameCount / 3;
                        int column;
                        // Sprites with more than three frames alternate columns 0 and 3 each tick;
                        // smaller ones cycle through a row.
                        if (particle.sprite.frameCount > 3) {
                            column = ((particle.age % 2 == 0) ? 0 : 3);
                        } else {
                            column = particle.age % framesPerRow;
                        }
                        // Three copies are drawn: copy 0 at (-5,+3), copy 1 at (0,0) and copy 2 at
                        // (-5,-3).
                        for (int copy = 0; copy < 3; ++copy) {
                            particle.sprite.drawFrame(framesPerRow * this.angleRows[particle.frame] + column, particle.x + ((copy % 2 == 0) ? -5 : 0),
                                    particle.y + ((copy % 2 == 0) ? ((copy == 0) ? 3 : -3) : 0), this.angleFlips[particle.frame], 3, scaledGraphics);
                        }
                    }
                }
                return;
            }
            case 15:
            case 77:
            case 78: {
                // Phase 77 draws its bolts in a different colour.
                int color = -2560;
                if (this.phase == 77) {
                    color = -296096;
                }
                if (this.age >= this.delay) {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.age / 2 % this.sprite.frameCount, this.posX, this.posY, 5, 3, scaledGraphics);
                    }
                    this.drawWaypoints(scaledGraphics, color, -1);
                }
                return;
            }
            case 17:
            case 81:
            case 82: {
                if (this.age >= this.delay) {
                    // The emitter draws at the target's feet (posY plus baseOffset).
                    this.drawEmitter(scaledGraphics, this.sprite, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset, this.trailSprite);
                }
                return;
            }
            case 18:
            case 64:
            case 65: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 19:
            case 67: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    // Blades show once their start time passes.
                    if ((particle = (Particle) this.particles.get(idx)).visible && particle.age >= particle.startTime) {
                        this.sprite.drawFrame(particle.step, particle.x, particle.y, particle.flip, 3, scaledGraphics);
                    }
                }
                return;
            }
            case 21:
            case 70:
            case 72: {
                // Clips everything below the ground line, so the pillar looks like it rises out of
                // the floor.
                scaledGraphics.setClip(MainScreen.leftCommand.screenX, MainScreen.leftCommand.screenY, GameCanvas.canvasWidth, this.anchorY3 - MainScreen.leftCommand.screenY);
                // Blinks during the first 5 ticks and alternates frames in the last 5.
                if (this.age >= this.duration - 5) {
                    this.sprite.drawFrameFromStart((MainGameScreen.frameCounter % 2 == 0) ? 1 : 0, this.posX, this.posY, 0, 33, scaledGraphics);
                } else if (this.age > 5) {
                    this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, scaledGraphics);
                } else if (MainGameScreen.frameCounter % 2 == 0) {
                    this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, scaledGraphics);
                }
                // Restores the camera clip changed above.
                MainGameScreen.applyCamera(scaledGraphics);
                return;
            }
            case 23: {
                // The caster's aura plays while the effect lasts; drops are drawn even after it
                // ends.
                if (this.sprite != null && this.age <= this.duration) {
                    this.sprite.drawFrame(this.age % this.sprite.frameCount, this.target.posX, this.target.posY + this.target.baseOffset, this.faceRight, 33, scaledGraphics);
                }
                FrameSprite dropSprite = this.trailSprite;
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    // Drop coordinates are x1000 fixed point and are divided back to pixels.
                    dropSprite.drawFrame(particle.age % dropSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, scaledGraphics);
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
            case 104: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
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
            case 117: {
                // Fixed animations use frameStep4 ticks per frame, mirrored by faceLeft.
                if (this.sprite != null) {
                    this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX, this.posY, this.faceLeft, 33, scaledGraphics);
                }
                return;
            }
            case 33: {
                if (this.sprite != null) {
                    this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX, this.posY, this.faceLeft, 33, scaledGraphics);
                    for (int idx = 0; idx < this.particles.size(); ++idx) {
                        Particle particle;
                        if ((particle = (Particle) this.particles.get(idx)).age < particle.life) {
                            this.sprite.drawFrame(particle.age / this.frameStep4 % this.sprite.frameCount, particle.x, particle.y, this.faceLeft, 33, scaledGraphics);
                        }
                    }
                }
                return;
            }
            case 34:
            case 50:
            case 118:
            case 136:
            case 137: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    // Arc particles show until their life; frames advance every 2 ticks.
                    if ((particle = (Particle) this.particles.get(idx)).age < particle.life) {
                        this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 35: {
                return;
            }
            case 40:
            case 41:
            case 42:
            case 43: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    if (this.sprite != null) {
                        // Moving particles show frame 0; stopped ones play their frame from
                        // step().
                        if (this.speed > 0) {
                            this.sprite.drawFrame(0, particle.x / 1000, particle.y / 1000, 0, 3, scaledGraphics);
                        } else {
                            this.sprite.drawFrame(particle.frame, particle.x / 1000, particle.y / 1000, 0, 3, scaledGraphics);
                        }
                    }
                }
                return;
            }
            case 46:
            case 47:
            case 115:
            case 116: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 51: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    // Rocks blink on even frames until two ticks before the delay ends, then show
                    // solidly.
                    if ((particle = (Particle) this.particles.get(idx)).visible && (this.age >= this.delay - 2 || MainGameScreen.frameCounter % 2 == 0)) {
                        this.sprite.drawFrameFromStart(0, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 66: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)).visible && particle.age > particle.startTime) {
                        this.drawSprite(scaledGraphics, this.sprite, particle.frame, particle.x, particle.y, 3, false);
                    }
                }
                return;
            }
            case 95: {
                return;
            }
            case 96: {
                FrameSprite sparkSprite = this.sprite;
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    // The frame advances every 6 ticks of the particle's own age.
                    sparkSprite.drawFrame(particle.age / 6, particle.x / 1000, particle.y / 1000, 0, 33, scaledGraphics);
                    // Draws at most visibleCount + 1 particles, matching the reveal in step().
                    if (idx >= this.visibleCount) {
                        break;
                    }
                }
                return;
            }
            case 97: {
                if (this.sprite != null) {
                    this.sprite.drawFrame(this.age / 2, this.posX, this.posY, this.faceLeft, 33, scaledGraphics);
                }
                return;
            }
            case 100: {
                // The lob's position is x1000 in x and plain pixels in y.
                if (this.age <= this.duration) {
                    this.sprite.drawFrameFromStart(1, this.pointX / 1000, this.pointY, this.faceRight, 3, scaledGraphics);
                }
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle = (Particle) this.particles.get(idx);
                    // Trail particles play from their first frame, one frame per 2 ticks.
                    particle.sprite.drawFrameFromStart(particle.age / 2, particle.x, particle.y, this.faceRight, 3, scaledGraphics);
                }
                return;
            }
            case 105:
            case 106: {
                if (this.age <= this.duration) {
                    this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                    // A mirrored copy sits one sprite width to the right, so the burst looks
                    // symmetric.
                    this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX + this.sprite.width, this.posY, 2, 33, scaledGraphics);
                }
                return;
            }
            case 107:
            case 108:
            case 109:
            case 110: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.startTime && particle.age < particle.life) {
                        this.sprite.drawFrame(particle.age / this.frameStep4 % this.sprite.frameCount, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 111: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.step && particle.age < particle.life) {
                        particle.sprite.drawFrame(particle.age / this.frameStep4 % particle.sprite.frameCount, particle.x, particle.y, particle.flip, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 112: {
                // The first 6 ticks play the start-up frames; after that the emitter alternates
                // frames 1 and 2.
                if (this.age < 6) {
                    this.trailSprite.drawFrame(this.age / this.frameStep4 % this.trailSprite.frameCount, this.posX, this.posY, this.faceRight, 33, scaledGraphics);
                    return;
                }
                this.trailSprite.drawFrame((this.age % 6 > 2) ? 2 : 1, this.posX, this.posY, this.faceRight, 33, scaledGraphics);
                // The head sits 17 px ahead of the emitter.
                int headX = (this.faceRight == 2) ? (this.posX + 17) : (this.posX - 17);
                this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, headX, this.posY, this.faceRight, 33, scaledGraphics);
                // Clips the segments to the stretch between the emitter and the map edge, whose
                // width pointX holds.
                if (this.faceRight == 2) {
                    scaledGraphics.setClip(this.posX, this.posY - 30, this.pointX, 50);
                } else {
                    scaledGraphics.setClip(0, this.posY - 30, this.pointX, 50);
                }
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null && this.age > particle.step && particle.age < particle.life) {
                        particle.sprite.drawFrame(this.age / this.frameStep4 % particle.sprite.frameCount, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 119: {
                this.drawSummon(scaledGraphics);
                return;
            }
            case 120: {
                this.drawPillars(scaledGraphics);
                return;
            }
            case 121: {
                this.drawRing(scaledGraphics);
                return;
            }
            case 122: {
                this.drawFlash(scaledGraphics);
                return;
            }
            case 123: {
                this.drawChain(scaledGraphics);
                return;
            }
            case 124: {
                return;
            }
            case 125: {
                this.drawBlast(scaledGraphics);
                return;
            }
            case 126: {
                // The charge-up sprite shows until two ticks before the delay ends.
                if (this.age < this.delay - 2) {
                    this.trailSprite.drawFrame(this.age / this.frameStep4 % this.trailSprite.frameCount, this.posX, this.posY, this.faceRight, 3, scaledGraphics);
                    return;
                }
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 127: {
                this.drawSpread(scaledGraphics);
                return;
            }
            case 128: {
                this.drawHoming(scaledGraphics);
                return;
            }
            case 129: {
                this.drawRain(scaledGraphics);
                return;
            }
            case 131: {
                for (int idx = 0; idx < this.particles.size(); ++idx) {
                    Particle particle;
                    if ((particle = (Particle) this.particles.get(idx)) != null) {
                        // Fan particles draw with their own sprite, frame and flip.
                        particle.sprite.drawFrameFromStart(particle.frame, particle.x, particle.y, particle.flip, 0, scaledGraphics);
                    }
                }
                return;
            }
            case 133: {
                this.drawWideRing(scaledGraphics);
                return;
            }
            case 134: {
                if (this.sprite != null) {
                    this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX, this.posY, this.dirSign, 33, scaledGraphics);
                }
                return;
            }
            case 135: {
                this.drawSpiral(scaledGraphics);
                return;
            }
            case 139: {
                this.drawSpark(scaledGraphics);
                return;
            }
            case 1001: {
                // The dash streak blinks on even frames.
                if (MainGameScreen.frameCounter % 2 == 0) {
                    this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Ends the effect. Unless finished was set, it applies pending damage and releases targets for
     * live effects. It also expires one buff type for phase 78 and hides the caster again for the
     * dash phases.
     */
    public final void reset() {
        // A finished effect only restarts age at 0 and loses the flag; the next reset() ends it
        // for real.
        if (this.finished) {
            this.age = 0;
            this.finished = false;
            return;
        }
        // Particles and trail are dropped before damage is applied.
        if (this.particles.size() > 0) {
            this.particles.clear();
        }
        if (this.subTrail.size() > 0) {
            this.subTrail.clear();
        }
        // Only live effects (active false) deal damage or release targets.
        if (!this.active) {
            // looping suppresses damage, either because it was set at construction or because the
            // phase has already dealt the hits itself.
            if (!this.looping) {
                ItemList list = this.effects;
                if (list != null && list.size() != 0) {
                    // Multi-target phases damage every record; others only the record of
                    // currentTarget.
                    if (isMultiTarget(this.phase)) {
                        for (int n = 0; n < list.size(); ++n) {
                            this.damageTarget((QuestRecord) list.get(n));
                        }
                    } else if (this.currentTarget != null) {
                        this.damageTarget(QuestRecord.findRecord(list, this.currentTarget.typeId, this.currentTarget.kind));
                    }
                    if (this.looping) {
                        this.looping = false;
                    }
                }
            }
            // Live effects always release targets, even when looping suppressed the damage.
            this.releaseTargets();
        }
        // ended makes paint() skip; age -1 marks the object as not started.
        this.ended = true;
        this.age = -1;
        // -1 means no buff to expire.
        int expiringBuff = -1;
        switch (this.phase) {
            case 78: {
                expiringBuff = 404;
                break;
            }
            default:
                break;
        }
        // Marks every buff of the chosen type on each listed victim as expired.
        if (expiringBuff != -1) {
            for (int i = 0; i < this.effects.size(); ++i) {
                Character victim = QuestRecord.charAt(this.effects, i);
                if (victim == null) {
                    continue;
                }
                // Victims that can no longer be found are skipped.
                for (int j = 0; j < victim.buffs.size(); ++j) {
                    Actor actor = (Actor) victim.buffs.get(j);
                    if (expiringBuff == actor.type) {
                        actor.expired = true;
                    }
                }
            }
        }
        // Dash phases hide the caster again if it is still shown.
        if ((this.phase == 18 || this.phase == 65 || this.phase == 64) && this.target != null && !this.target.inactive) {
            this.target.inactive = true;
        }
    }

    /**
     * Respawns the record's character when the record forces it, or when it has no hit points, is
     * not in state 4 and can respawn. A null record or a missing or removed character is ignored.
     */
    public static void triggerEffect(QuestRecord obj) {
        Character character;
        // Returns at once on a null record or a missing or removed character.
        if (obj == null || (character = Character.findChar(obj.id, obj.type)) == null || character.removed) {
            return;
        }
        // forceRespawn respawns regardless of hit points.
        if (obj.forceRespawn) {
            character.respawn();
            return;
        }
        // A character at 0 or less hp respawns only if its state is not 4 and canRespawn is set.
        if (character.hp <= 0 && character.state != 4 && character.canRespawn) {
            character.respawn();
        }
    }

    /**
     * Puts victims into status 3. Multi-target phases also call onTrigger with slotV on every
     * unhandled record whose character exists; single-target phases only touch currentTarget.
     */
    private void releaseTargets() {
        if (isMultiTarget(this.phase)) {
            for (int i = 0; i < this.effects.size(); ++i) {
                QuestRecord record;
                Character victim;
                // Records already handled or whose character is gone are skipped.
                if (!(record = (QuestRecord) this.effects.get(i)).handled && (victim = Character.findChar(record.id, record.type)) != null) {
                    victim.setStatus(3);
                    record.onTrigger(this.slotV);
                }
            }
            return;
        }
        // Single-target phases release only currentTarget.
        if (this.currentTarget != null) {
            this.currentTarget.setStatus(3);
        }
    }

    /**
     * One hit on one record: damage first, then onTrigger with the current slotV.
     */
    private void hitTarget(QuestRecord questRecord) {
        // Damage comes first, so damageTarget reads the record as it was before this hit's
        // trigger.
        this.damageTarget(questRecord);
        questRecord.onTrigger(this.slotV);
    }

    /**
     * Applies one record's damage to its character. It sets hit points, source and item effects,
     * shows the number, then runs the respawn check. Null, handled, missing, immune and
     * untargetable cases do nothing.
     */
    private void damageTarget(QuestRecord obj) {
        if (obj == null) {
            return;
        }
        // A record already handled deals no further damage.
        if (obj.handled) {
            return;
        }
        Character victim;
        // Immune or untargetable victims are skipped entirely, including item effects.
        if ((victim = Character.findChar(obj.id, obj.type)) == null || victim.immune || victim.untargetable) {
            return;
        }
        // applyHp lets this effect change hit points; source, item effects and the number still
        // apply without it.
        if (this.applyHp) {
            // When the caster is highlighted and the loading screen is active, the record gets
            // random damage of 10 to 20, and hpAfter is computed from currentTarget's hp.
            if (this.target != null && this.target.highlighted && MainGameScreen.activeScreen == MainGameScreen.loadingScreen) {
                obj.damage = MathUtil.randomRange(10, 20);
                obj.hpAfter = this.currentTarget.hp - obj.damage;
            }
            // Hit points only drop when damage is above 0 and hpAfter is below the current hp.
            if (obj.damage > 0) {
                if (obj.hpAfter < victim.hp) {
                    // With slotV above 1 each hit removes damage / slotV: damage 90 over slotV 3
                    // takes 30 per hit. Otherwise hp is set directly to hpAfter.
                    if (this.slotV > 1) {
                        victim.changeHp((byte) 0, victim.hp - obj.damage / this.slotV);
                    } else {
                        victim.changeHp((byte) 0, obj.hpAfter);
                    }
                }
                // The victim is marked active whenever damage is above 0.
                victim.markActive();
            }
        }
        // The caster is recorded as the source of the damage.
        if (obj.damage > 0) {
            victim.setSource((byte) 1, this.target);
        }
        // Reward effects can set damage to 0, which hides the number below.
        applyItemEffects(obj, victim, this.target);
        if (obj.damage > 0) {
            int n = 1;
            // A highlighted victim's number uses style 5 instead of 1.
            if (victim.highlighted) {
                n = 5;
            }
            String string = new StringBuffer().append(obj.damage).toString();
            // The number shown is the per-hit share when damage is split.
            if (this.slotV > 1) {
                string = new StringBuffer().append(obj.damage / this.slotV).toString();
            }
            if (obj.damage != 0) {
                GameScreen.showMessage(string, victim.posX, victim.posY + victim.baseOffset - victim.height, (byte) n);
            }
        }
        // The respawn check runs last, after hp has changed.
        triggerEffect(obj);
    }

    /**
     * Plays the visual or attack tied to each reward id of a record on its victim, once per
     * record. Ids 25 and 26 show a counter and consume the record's damage.
     */
    public static void applyItemEffects(QuestRecord obj, Character obj2, Character character) {
        if (obj == null || obj2 == null) {
            return;
        }
        // Each record's rewards are shown only once.
        if (obj.effectsShown) {
            return;
        }
        // Each call starts its reward placement at the first offset.
        EffectSkill.hitIndex = 0;
        for (int i = 0; i < obj.rewardIds.length; ++i) {
            // Reward spots are offsets from the victim's head: the first one lands at x - 10, head
            // - 15.
            int n = obj2.posX + EffectSkill.hitOffsets[EffectSkill.hitIndex][0];
            int n2 = obj2.posY + obj2.baseOffset - obj2.height + EffectSkill.hitOffsets[EffectSkill.hitIndex][1];
            // The cursor wraps after the fifth offset.
            if (++EffectSkill.hitIndex > EffectSkill.hitOffsets.length - 1) {
                EffectSkill.hitIndex = 0;
            }
            // Reward ids without a case play nothing but still count toward the offset cycle.
            switch (obj.rewardIds[i]) {
                case -1: {
                    // Id -1 applies the record's stored attack Actor to the players if one is
                    // present.
                    if (obj.items[i] != null) {
                        GameScreen.applyAttack(obj.items[i], GameScreen.players);
                    }
                    break;
                }
                case 24: {
                    GameScreen.addEffect(110, n, n2, 0, 0);
                    break;
                }
                case 25: {
                    int facing = 0;
                    if (character != null) {
                        facing = character.facing;
                    }
                    short mapSprite = 66;
                    // Kind 1 victims get a body-type-specific effect; others use 66.
                    if (obj2.kind == 1) {
                        mapSprite = SkillEffect.mapSprite(obj2.bodyType);
                    }
                    GameScreen.addEffect(mapSprite, obj2.posX, obj2.posY + obj2.baseOffset - obj2.height / 2, 0, facing);
                    GameScreen.addEffectCounted(109, obj.damage, n, n2, 0, 0);
                    // Damage is zeroed after being shown as a counter, so damageTarget's plain
                    // number is not shown for this record.
                    obj.damage = 0;
                    break;
                }
                case 26: {
                    GameScreen.addEffectCounted(112, obj.damage, n, n2, 0, 0);
                    obj.damage = 0;
                    break;
                }
                case 27: {
                    GameScreen.addEffect(114, obj2.posX, obj2.posY + obj2.baseOffset, 0, 0);
                    GameScreen.addEffect(111, n, n2, 0, 0);
                    break;
                }
                default:
                    break;
            }
            // Set inside the loop, so every reward in this call is still processed while later
            // calls are blocked. A record with no reward ids stays unflagged.
            obj.effectsShown = true;
        }
    }

    /**
     * Walks a record list, dropping records whose character is gone. Victims whose hpAfter is
     * below current hp are marked active; with b true it also plays item effects and shows damage
     * numbers.
     */
    public static void applyEffectList(ItemList list, Character character, boolean b) {
        for (int i = 0; i < list.size(); ++i) {
            QuestRecord record;
            if ((record = (QuestRecord) list.get(i)) != null) {
                Character victim;
                // A removed record shifts the rest down, so the index steps back.
                if ((victim = Character.findChar(record.id, record.type)) == null) {
                    list.remove(record);
                    --i;
                } else {
                    // Marks the victim active when the pending hp is below its current hp, without
                    // changing hp here.
                    if (record.hpAfter < victim.hp) {
                        victim.markActive();
                    }
                    // b enables the reward visuals and the damage number.
                    if (b) {
                        applyItemEffects(record, victim, character);
                        int n3 = 1;
                        if (victim.highlighted) {
                            n3 = 5;
                        }
                        String string = new StringBuffer().append(record.damage).toString();
                        // Numbers show when the main player is involved, or always on devices
                        // without low resolution; a damage of 0 is never shown.
                        if ((character == GameScreen.mainPlayer || victim == GameScreen.mainPlayer || !GameMidlet.lowResolution) && record.damage != 0) {
                            GameScreen.showMessage(string, victim.posX, victim.posY + victim.baseOffset - victim.height, (byte) n3);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for phase codes 35, 119-123, 125, 127-129, 133, 135, 138 and 139. The constructor skips
     * its off-screen culling for these.
     */
    public static boolean isTimedEffect(int n) {
        return n == 35 || n == 119 || n == 120 || n == 121 || n == 125 || n == 123 || n == 122 || n == 127 || n == 128 || n == 129 || n == 133 || n == 135 || n == 139 || n == 138;
    }

    /**
     * True for phase codes 119, 127, 128 and 135.
     */
    public static boolean isLocalEffect(int n) {
        return n == 119 || n == 127 || n == 128 || n == 135;
    }

    /**
     * True for a fixed set of phase codes, among them 24-27, 34, 45, 47, 51, 94, 102, 103, 115,
     * 116, 118, 131, 136, 137 and 139.
     */
    public static boolean isProjectile(int n) {
        return n == 24 || n == 34 || n == 25 || n == 26 || n == 51 || n == 45 || n == 102 || n == 103 || n == 94 || n == 27 || n == 115 || n == 116 || n == 47 || n == 118 || n == 131 || n == 136 || n == 137 || n == 139;
    }

    /**
     * Phase codes whose reset() and releaseTargets() act on every record instead of only
     * currentTarget.
     */
    public static boolean isMultiTarget(int n) {
        return n == 4 || n == 11 || n == 7 || n == 8 || n == 15 || n == 18 || n == 13 || n == 54 || n == 55 || n == 57 || n == 56 || n == 65 || n == 64 || n == 19 || n == 67 || n == 21 || n == 70 || n == 72 || n == 14 || n == 75 || n == 76 || n == 77 || n == 78 || n == 79 || n == 80 || n == 85 || n == 86 || n == 93 || n == 87 || n == 88 || n == 91 || n == 92;
    }

    /**
     * True for phase codes 0, 2, 11, 62, 63, 83-88 and 93.
     */
    public static boolean isGroundAttack(int n) {
        return n == 0 || n == 2 || n == 11 || n == 62 || n == 63 || n == 83 || n == 84 || n == 85 || n == 86 || n == 93 || n == 87 || n == 88;
    }

    /**
     * Returns -10 for the same codes as isGroundAttack and 0 for all others; 17, 81 and 82 also
     * give 0.
     */
    public static int getHeightOffset(int n) {
        int n2 = 0;
        if (n == 0 || n == 2 || n == 11 || n == 62 || n == 63 || n == 83 || n == 84 || n == 85 || n == 86 || n == 93 || n == 87 || n == 88) {
            n2 = -10;
        } else if (n == 17 || n == 81 || n == 82) {
            n2 = 0;
        }
        return n2;
    }

    /**
     * Strikes every record with damage above 0 that is not handled and whose character exists,
     * playing effect n on each; n -1 plays no effect.
     */
    private void notifyTargets(short n) {
        if (this.effects == null) {
            return;
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            QuestRecord obj;
            Character victim;
            // Handled records and those with no damage are skipped, so calling this every tick
            // does not strike them again through this check.
            if ((obj = (QuestRecord) this.effects.get(i)).damage > 0 && !obj.handled && (victim = Character.findChar(obj.id, obj.type)) != null) {
                // -1 means hit without a visual.
                if (n != -1) {
                    GameScreen.addEffect(n, victim.posX, victim.posY + victim.baseOffset - victim.height / 2, 0, 0);
                }
                this.hitTarget(obj);
            }
        }
    }

    /**
     * Throws every found, not yet knocked victim upward by a random 25 to 35 px and marks it
     * knocked, so each victim is thrown at most once. The argument is not read.
     */
    private void knockBackTargets(short n) {
        if (this.effects == null) {
            return;
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            QuestRecord record;
            Character victim;
            // The knocked flag stops a second throw.
            if ((victim = Character.findChar((record = (QuestRecord) this.effects.get(i)).id, record.type)) != null && !victim.knocked) {
                // A negative jump velocity moves the victim up; the first step is applied at once.
                victim.jumpVelocity = -MathUtil.randomRange(25, 35);
                victim.posY += victim.jumpVelocity;
                victim.knocked = true;
            }
        }
    }

    /**
     * Sets a straight path from a start to an end point. fired makes the next tick() shake once;
     * locked cleared makes it wait.
     */
    private void setPath(int posX, int posY, int targetX, int targetY) {
        this.posX = posX;
        this.posY = posY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.flipFrame = 0;
        this.dirSign = ((this.faceLeft == 2) ? -1 : 1);
        // fired here means the impact is still to be shown.
        this.fired = true;
        this.locked = false;
    }

    /**
     * Shows the impact once, then ends the effect when locked is set.
     */
    private void tick() {
        // Shakes the map 30 ticks with effect 115 at the end point, only on the first tick after
        // setPath.
        if (this.fired) {
            MainGameScreen.mainPanel.shakeTime = 30;
            GameScreen.addEffect(115, this.targetX, this.targetY, 0, 0);
            this.fired = false;
        }
        // Once locked, the effect ends whether active or not (for inactive ones only when a list
        // exists).
        if (this.locked) {
            if (this.active) {
                this.reset();
                return;
            }
            if (this.effects != null) {
                this.reset();
            }
        }
    }

    /**
     * Summons a monster that rises out of the ground beside the effect and holds there until one
     * reset() starts a countdown. The countdown runs about 3 s from setup but is pushed forward
     * every tick while finished is set.
     */
    private void initSummon() {
        // finished lets the summon survive the first reset().
        this.finished = true;
        this.mode = 1;
        this.sprite = new FrameSprite(Image2.loadImage("/mon/mon_9.png"), 30, 20);
        this.frameMap = new byte[] { 0, 0, 1, 1 };
        // Initial deadline 3000 ms from now.
        this.expireTime = MainGameScreen.frameTime + 3000L;
        // The monster starts 10 px below the effect so it can rise into place.
        this.yOffset = 10;
        // The monster starts at the effect's x and 10 px lower.
        this.summonSprite = new AggressiveMonster((short) 9, 0, (byte) 0, (byte) 6, "", this.posX, this.posY + this.yOffset, 10, 10, (short) 5, (short) 1, (byte) -1);
        this.summonSprite.moveSpeed = 1;
        this.spriteOffX = 0;
        this.hit = true;
        this.summonSprite.solid = true;
        // Dust where the summon appears.
        GameScreen.addEffect(29, this.posX, this.posY, 0, 0);
    }

    /**
     * While finished: rise, then update the monster. After the first reset: shake, then a status
     * change, then the end.
     */
    private void updateSummon() {
        // While finished, the deadline is kept 500 ms ahead, so the countdown only starts after
        // the first reset.
        if (this.finished) {
            if (this.summonSprite != null) {
                // the summoned monster rises out of the ground first
                if (this.summonSprite.posY > this.posY) {
                    this.summonSprite.posY -= 2;
                    if (this.summonSprite.posY < this.posY) {
                        this.summonSprite.posY = this.posY;
                    }
                } else {
                    this.summonSprite.update();
                }
            }
            // After the first reset, the last value set here is 500 ms ahead of the final finished
            // tick.
            this.expireTime = MainGameScreen.frameTime + 500L;
            return;
        }
        // With more than 300 ms left the summon shakes ±2 px each tick with status 3. Deadline T
        // gives shaking until T - 300.
        if (MainGameScreen.frameTime - this.expireTime < -300L) {
            this.posX += ((this.age % 2 == 0) ? 2 : (-2));
            if (this.summonSprite != null) {
                this.summonSprite.posX = this.posX;
                this.summonSprite.setStatus(3);
                this.summonSprite.animState = 2;
            }
        } else if (MainGameScreen.frameTime - this.expireTime < 0L) {
            if (this.summonSprite != null) {
                this.summonSprite.setStatus(2);
                this.summonSprite.animState = 2;
            }
        } else {
            GameScreen.addEffect(118, this.posX, this.posY - 10, 0, 0);
            this.reset();
        }
    }

    /**
     * Clips the monster to the area above the effect while it is still rising, then restores the
     * camera.
     */
    private void drawSummon(ScaledGraphics scaledGraphics) {
        if (this.summonSprite != null) {
            // A 40x30 box above the effect hides the part still underground.
            if (this.summonSprite.posY > this.posY) {
                scaledGraphics.setClip(this.posX - 20, this.posY - 30, 40, 30);
            }
            // After the deadline the monster blinks on even ages.
            if (MainGameScreen.frameTime - this.expireTime <= 0L) {
                this.summonSprite.draw(scaledGraphics);
            } else if (this.age % 2 == 0) {
                this.summonSprite.draw(scaledGraphics);
            }
            // Restores the camera only if it was clipped.
            if (this.summonSprite.posY > this.posY) {
                MainGameScreen.applyCamera(scaledGraphics);
            }
        }
    }

    /**
     * Places a row of pillars spread over spanX around the effect, each starting at a random tick
     * between 10 and 20.
     */
    private void initPillars() {
        this.sprite = new FrameSprite(149);
        this.duration = 60;
        // Four ticks per frame for frames 0-3, then frame 4 held; drawPillars reads it by pillar
        // age.
        this.frameMap = new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4 };
        // Uses a fresh particle list.
        this.particles = new ItemList();
        // Pillars overlap by 7 px.
        int n2 = this.sprite.width - 7;
        int n;
        // Tracing span 100 and a 27-px sprite: the spacing is 20 and n is 5; 5 % 20 is not 0, so
        // one more pillar makes 6.
        if ((n = this.spanX / n2) % n2 != 0) {
            ++n;
        }
        for (int i = 0; i < n; ++i) {
            Particle particle = new Particle();
            particle.step = MathUtil.randomRange(10, 20);
            // The last pillar is placed at the right end of the span, not at the regular spacing.
            if (i != n - 1) {
                particle.x = this.posX - this.spanX / 2 + i * n2;
            } else {
                particle.x = this.posX + this.spanX / 2;
            }
            particle.y = this.posY;
            particle.age = 0;
            // Life is 17 + 12 = 29 ticks.
            particle.life = this.frameMap.length + 12;
            this.particles.add(particle);
        }
    }

    /**
     * Waits with age held at 0 until locked is set, shaking the map. Then it raises the pillars
     * one by one and strikes targets.
     */
    private void updatePillars() {
        // Once locked, pillars play out; otherwise the code below waits.
        if (this.locked) {
            // Unhandled targets are struck every tick after tick 5.
            if (this.age > 5) {
                this.notifyTargets((short) -1);
            }
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.get(i);
                if (this.age > particle.step) {
                    // A pillar plays dust on its first visible tick.
                    if (particle.age == 0) {
                        GameScreen.addEffect(29, particle.x, particle.y, 0, 0);
                    }
                    particle.advance();
                    if (particle.age > particle.life) {
                        this.particles.remove(particle);
                    }
                    // Ends when every pillar is gone or duration passes; this is only checked
                    // while a started pillar is processed.
                    if (this.particles.size() <= 0 || this.age > this.duration) {
                        this.reset();
                    }
                }
            }
            return;
        }
        // Holding age at 0 keeps every pillar's start delay from counting down before the lock.
        this.age = 0;
        if (MainGameScreen.frameCounter % 10 == 0) {
            MainGameScreen.mainPanel.shakeTime = 110;
            GameScreen.addEffect(29, this.posX + MathUtil.randomSigned(30), this.posY, 0, 0);
        }
    }

    /**
     * Draws started pillars. Past the end of frameMap they hold the last frame and jitter 1 px on
     * odd frames.
     */
    private void drawPillars(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            if (this.age > particle.step) {
                // frameMap has 17 entries, so from age 17 the last frame is used.
                if (particle.age > this.frameMap.length - 1) {
                    this.sprite.drawFrameFromStart(this.frameMap[this.frameMap.length - 1], particle.x + ((MainGameScreen.frameCounter % 2 == 0) ? 0 : 1), particle.y, 0, 33, scaledGraphics);
                } else {
                    this.sprite.drawFrameFromStart(this.frameMap[particle.age], particle.x, particle.y, 0, 33, scaledGraphics);
                }
            }
        }
    }

    /**
     * Sets up a beam of two end segments 35 px ahead of the caster at mid-body height. Segment 0
     * stays put while segment 1 moves toward the map edge in updateRing.
     */
    private void initRing() {
        this.fired = false;
        this.frameStep4 = 3;
        this.slotV = 4;
        this.sprite = new FrameSprite(71);
        this.trailSprite = new FrameSprite(70);
        // faceRight takes the caster's facing value directly here, so 2 places the beam on the
        // negative x side.
        this.faceRight = this.target.facing;
        this.posX = this.target.posX + 35;
        if (this.faceRight == 2) {
            this.posX = this.target.posX - 35;
        }
        this.posY = this.target.posY - this.target.height / 2 + 2;
        // Segment spacing, 5 px less than the sprite width.
        this.flipFrame = this.sprite.width - 5;
        for (int i = 0; i < 2; ++i) {
            Particle particle = new Particle();
            if (this.faceRight == 0) {
                particle.x = this.posX + i * this.flipFrame;
                // extraX is the map edge the far end moves toward: the map width, or 0 for
                // faceRight 2.
                particle.extraX = MainGameScreen.mainPanel.mapWidth;
            } else {
                particle.x = this.posX - this.sprite.width - i * this.flipFrame;
                particle.extraX = 0;
            }
            // Centres the segments vertically on the beam line.
            particle.y = this.posY - this.sprite.height / 2 - 2;
            particle.sprite = this.sprite;
            this.particles.add(particle);
        }
    }

    /**
     * While unlocked, the far end closes half the distance to the map edge every third tick;
     * locked ends the effect.
     */
    private void updateRing() {
        if (!this.locked) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.get(i);
                particle.advance();
                // From x 100 toward an edge at 400 it jumps to 250, then 325, then 362.
                if (i != 0 && particle.age % 3 == 0) {
                    particle.x = (particle.extraX + particle.x) / 2;
                }
            }
            return;
        }
        // Once locked, the beam ends.
        this.reset();
    }

    /**
     * Draws the emitter, both end segments, then enough middle segments to fill the gap between
     * the two ends. Needs the two particles from initRing; reset() empties the list but also sets
     * ended, so paint() returns first.
     */
    private void drawRing(ScaledGraphics scaledGraphics) {
        // Emitter alternates frames 1 and 2 every 3 ticks.
        this.trailSprite.drawFrame((this.age % 6 > 2) ? 2 : 1, this.posX, this.posY, 0, 3, scaledGraphics);
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.sprite.drawFrame(this.age / this.frameStep4 % particle.sprite.frameCount, particle.x, particle.y, this.faceRight, 0, scaledGraphics);
        }
        // The two end segments created by initRing.
        Particle first = (Particle) this.particles.get(0);
        Particle second = (Particle) this.particles.get(1);
        // Segment count is the gap divided by spacing, rounded up: a gap of 95 with spacing 20
        // gives 5.
        int n = MathUtil.abs(first.x - second.x) / this.flipFrame + ((MathUtil.abs(first.x - second.x) % this.flipFrame == 0) ? 0 : 1);
        for (int j = 0; j < n; ++j) {
            int segmentX = first.x + this.flipFrame / 2 + j * this.flipFrame;
            // The last middle segment is pinned half a spacing before the far end, so no gap
            // shows.
            if (j == n - 1) {
                segmentX = second.x - this.flipFrame / 2;
            }
            // Mirrored layout for faceRight 2.
            if (this.faceRight == 2) {
                segmentX = first.x - this.flipFrame - j * this.flipFrame;
                if (j == n - 1) {
                    segmentX = second.x + this.flipFrame;
                }
            }
            this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, segmentX, second.y, this.faceRight, 0, scaledGraphics);
        }
    }

    /**
     * A delayed random blast: delay 1 to 20, lasting 5 to 10 ticks after it.
     */
    private void initBlast() {
        this.sprite = new FrameSprite(121);
        // Random delay before the blast.
        this.delay = MathUtil.randomRange(1, 20);
        this.duration = MathUtil.randomRange(5, 10) + this.delay;
        this.frameStep4 = 3;
    }

    /**
     * Blasts once at the delay, then ends once locked and its own count passes duration, or after
     * 10 ticks when targetIndex is -1.
     */
    private void updateBlast() {
        // At the delay: dust, knock every victim up, then strike the unhandled ones.
        if (this.age == this.delay) {
            GameScreen.addEffect(29, this.posX, this.posY, 0, this.faceRight);
            this.knockBackTargets((short) -1);
            this.notifyTargets((short) -1);
        }
        // Counts locked ticks in flipFrame until duration.
        if (this.locked) {
            ++this.flipFrame;
            if (this.flipFrame > this.duration) {
                this.reset();
            }
        }
        // An effect built with targetIndex -1 ends after 10 ticks regardless of the lock.
        if (this.targetIndex == -1 && this.age > 10) {
            this.reset();
        }
    }

    /**
     * Nothing shows before the blast.
     */
    private void drawBlast(ScaledGraphics scaledGraphics) {
        if (this.age < this.delay) {
            return;
        }
        this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, this.posX, this.posY, this.faceRight, 33, scaledGraphics);
    }

    /**
     * Lays a line of explosions from the caster to the effect point, one sprite width apart. Only
     * the first starts at once; the rest start as the caster passes them.
     */
    private void initChain() {
        this.sprite = new FrameSprite(121);
        this.duration = 40;
        this.frameStep4 = 2;
        int width = this.sprite.width;
        // Count is the distance divided by the sprite width: 100 px with a 25-px sprite gives 4.
        int n = MathUtil.abs(this.posX - this.target.posX) / width;
        for (int i = 0; i < n; ++i) {
            Particle particle = new Particle();
            particle.y = this.posY;
            particle.x = this.target.posX + i * width;
            if (this.target.facing == 2) {
                particle.x = this.target.posX - i * width;
            }
            particle.life = 10;
            particle.moving = false;
            // The first explosion starts immediately.
            if (i == 0) {
                particle.moving = true;
            }
            this.particles.add(particle);
        }
    }

    /**
     * Starts each explosion once the caster passes it, removes it after 10 ticks, and ends with
     * knockback and strikes. The end comes when the caster is within 5 px of the effect point,
     * locked is set and every explosion is gone; a missing caster ends it at once.
     */
    private void updateChain() {
        if (this.target != null) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.get(i);
                // For facing 2 an explosion starts when its x is greater than the caster's,
                // otherwise when it is less.
                if (this.target.facing == 2) {
                    if (particle.x > this.target.posX) {
                        particle.moving = true;
                    }
                } else if (particle.x < this.target.posX) {
                    particle.moving = true;
                }
                if (particle.moving) {
                    particle.advance();
                    if (particle.age == 2) {
                        GameScreen.addEffect(29, particle.x, particle.y, 0, this.faceRight);
                    }
                }
                // Expired explosions are removed.
                if (particle.age > particle.life) {
                    this.particles.remove(particle);
                }
            }
            // Returns until all three end conditions hold.
            if (MathUtil.abs(this.posX - this.target.posX) > 5 || !this.locked || this.particles.size() > 0) {
                return;
            }
        }
        // Final knockback and strikes, then the end.
        this.knockBackTargets((short) -1);
        this.notifyTargets((short) -1);
        this.reset();
    }

    /**
     * Explosions show from their second tick of age.
     */
    private void drawChain(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.particles.get(i)).age > 1) {
                this.sprite.drawFrame(particle.age / this.frameStep4 % this.sprite.frameCount, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
            }
        }
    }

    /**
     * A flash of random delay 1 to 10, lasting 3 to 7 ticks after it.
     */
    private void initFlash() {
        this.sprite = new FrameSprite(191);
        this.trailSprite = new FrameSprite(192);
        this.delay = MathUtil.randomRange(1, 10);
        this.duration = MathUtil.randomRange(3, 7) + this.delay;
    }

    /**
     * Ends when the locked tick count passes duration, and in any case after 100 ticks.
     */
    private void updateFlash() {
        if (this.locked) {
            ++this.flipFrame;
            if (this.flipFrame > this.duration) {
                this.reset();
            }
        }
        // A hard cap of 100 ticks.
        if (this.age > 100) {
            this.reset();
        }
    }

    /**
     * Hidden before the delay, then drawn as an emitter at the effect point.
     */
    private void drawFlash(ScaledGraphics scaledGraphics) {
        if (this.age < this.delay) {
            return;
        }
        this.drawEmitter(scaledGraphics, this.sprite, this.posX, this.posY, this.trailSprite);
    }

    /**
     * A two-tick strike: it plays the swing effect at the caster, facing toward the victim.
     */
    private void initStrike() {
        this.duration = 2;
        int facing;
        // Facing 0 when the effect is to the right of the victim, otherwise 2.
        if (this.currentTarget != null && this.posX > this.currentTarget.posX) {
            facing = 0;
        } else {
            facing = 2;
        }
        // The swing plays at the caster's position.
        GameScreen.addEffect(151, this.target.posX, this.target.posY, 0, facing);
    }

    /**
     * After 2 ticks: a hit flash at the victim's middle, then the end.
     */
    private void updateStrike() {
        if (this.age > this.duration) {
            if (this.currentTarget != null) {
                GameScreen.addEffect(150, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.baseOffset - this.currentTarget.height / 2, 0, this.faceRight);
            }
            this.reset();
        }
    }

    /**
     * Lays a row of burning patches across spanX and keeps them alive until the effect has been
     * reset twice.
     */
    private void initSpread() {
        this.finished = true;
        this.sprite = new FrameSprite(143);
        this.frameStep4 = 3;
        // Count is the span divided by the width, rounded up: span 50 and a 16-px sprite give 3
        // remainder 2, so 4.
        int n = this.spanX / this.sprite.width;
        if (this.spanX % this.sprite.width != 0) {
            ++n;
        }
        // At least one patch, even for span 0.
        if (n <= 0) {
            n = 1;
        }
        for (int i = 0; i < n; ++i) {
            Particle particle = new Particle();
            // Centred on the effect: for 4 patches of 16 px the x values are posX - 24, -8, +8,
            // +24.
            particle.x = this.posX - (n - 1) * this.sprite.width / 2 + i * this.sprite.width;
            particle.y = this.posY + 5;
            // Random starting ages make the patches flicker out of step.
            particle.age = MathUtil.randomInt(14);
            particle.step = MathUtil.randomRange(15, 20);
            this.particles.add(particle);
        }
    }

    /**
     * Ages the patches and adds sparks. It ends itself only after the first reset has cleared
     * finished.
     */
    private void updateSpread() {
        // Once the first reset() has cleared finished, the next tick ends it.
        if (!this.finished) {
            this.reset();
            return;
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.age++;
            // A patch shows once its age passes its random step, with about a 3 in 10 chance per
            // tick of a spark.
            if (particle.age > particle.step) {
                particle.animate();
                if (MathUtil.randomInt(10) < 3) {
                    GameScreen.addEffect(152, particle.x + MathUtil.randomSigned(10), particle.y - 10 + MathUtil.randomSigned(10), 0, this.faceLeft);
                }
            }
        }
    }

    /**
     * Only patches past their start are drawn.
     */
    private void drawSpread(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.particles.get(i)).age > particle.step) {
                this.sprite.drawFrame(particle.age / this.frameStep4 % this.sprite.frameCount, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
            }
        }
    }

    /**
     * Repeating drops: each flies from a start point tied to the caster toward a random spot
     * within 10 px of the spawn x, and restarts on arrival until the effect has been reset once.
     */
    private void initHoming() {
        this.finished = true;
        this.sprite = new FrameSprite(113);
        this.trailSprite = new FrameSprite(73);
        this.flipFrame = 118;
        this.duration = 60;
        this.speed = MathUtil.randomRange(10, 15);
        // homeX remembers the spawn x for later drops.
        this.homeX = this.posX;
        this.targetX = this.posX + MathUtil.randomSigned(10);
        this.targetY = this.posY;
        // The caster's position is the start point of every drop.
        this.pointX = this.posX = this.target.posX;
        // The drop starts at the caster's posY minus its height, plus 90.
        this.pointY = this.posY = this.target.posY - this.target.height + 90;
        this.launchAt(this.speed, null);
        this.frameIndex = 0;
        this.delay = 5;
        this.frameStep4 = 4;
    }

    /**
     * Flies each drop; on arrival it plays impact effect 118 and restarts, or ends once finished
     * is cleared.
     */
    private void updateHoming() {
        this.moveToward(this.targetX, this.targetY, this.delay, -1);
        // Arrival means within one speed on both axes.
        if (MathUtil.abs(this.posX - this.targetX) < MathUtil.abs(this.speed) && MathUtil.abs(this.posY - this.targetY) < MathUtil.abs(this.speed)) {
            GameScreen.addEffect(this.flipFrame, this.targetX, this.targetY, 0, 0);
            // After the first reset() the next arrival ends the effect.
            if (!this.finished) {
                this.reset();
                return;
            }
            // A new drop: random delay, random speed 10 to 15, a fresh random target near homeX.
            this.age = 0;
            this.delay = MathUtil.randomInt(5);
            this.speed = MathUtil.randomRange(10, 15);
            this.posX = this.pointX;
            this.posY = this.pointY;
            this.targetX = this.homeX + MathUtil.randomSigned(10);
            this.launchAt(this.speed, null);
        }
    }

    private void drawHoming(ScaledGraphics scaledGraphics) {
        this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
    }

    /**
     * Drops 1 to 4 rocks from above the screen onto the effect point and shakes the map.
     */
    private void initRain() {
        this.duration = 60;
        this.sprite = new FrameSprite(196);
        int count = MathUtil.randomRange(1, 4);
        for (int i = 0; i < count; ++i) {
            Particle particle = new Particle();
            int offset = MathUtil.randomInt(10);
            particle.x = this.posX + offset;
            particle.y = MainScreen.leftCommand.screenY - MathUtil.randomRange(10, 40);
            particle.frame = MathUtil.randomRange(0, 3);
            particle.travelSpeed = MathUtil.randomRange(9, 11);
            // Frame 0 rocks fall faster, at 12 to 14 instead of 9 to 11.
            if (particle.frame == 0) {
                particle.travelSpeed = MathUtil.randomRange(12, 14);
            }
            particle.targetX = this.posX + offset;
            particle.targetY = this.posY;
            this.launchParticle(particle.travelSpeed, null, false, particle);
            particle.life = this.duration;
            this.particles.add(particle);
        }
        // Shakes the map for 130 ticks.
        MainGameScreen.mainPanel.shakeTime = 130;
    }

    /**
     * Moves each rock and removes it with a landing effect when it hits ground near its target,
     * reaches the target or times out. The effect ends when no rocks remain or duration passes.
     */
    private void updateRain() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            boolean airborne = true;
            if (particle != null) {
                // A rock within 20 px of its target that would enter a solid tile lands on the
                // tile boundary.
                if (MathUtil.abs(particle.x - particle.targetX) < 20 && MathUtil.abs(particle.y - particle.targetY) < 20
                        && MainGameScreen.mainPanel.isSolidAt(particle.x + particle.velX, particle.y + particle.velY)) {
                    // Snaps to the tile edge: with tileSize 16 and a next y of 100 the rock lands
                    // at 96.
                    particle.y = (particle.y + particle.velY) / TileMap2.tileSize * TileMap2.tileSize;
                    particle.velY = 0;
                    particle.age = particle.life;
                    airborne = false;
                    int kind = 133;
                    if (particle.frame == 0) {
                        kind = 134;
                    }
                    GameScreen.addEffect(kind, particle.x, particle.y, 0, 0);
                    this.particles.remove(particle);
                    --i;
                    continue;
                }
                particle.advance();
                // Reaching the target within one speed, or outliving its life, also lands the rock
                // at the target y.
                if ((MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.travelSpeed) && MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.travelSpeed))
                        || particle.age > particle.life) {
                    int kind = 133;
                    if (particle.frame == 0) {
                        kind = 134;
                    }
                    int landY = airborne ? particle.targetY : particle.y;
                    GameScreen.addEffect(kind, particle.x, landY, 0, 0);
                    this.particles.remove(particle);
                    --i;
                }
            }
        }
        // Ends when every rock is gone or duration passes.
        if (this.particles.size() == 0 || this.age > this.duration) {
            this.reset();
        }
    }

    private void drawRain(ScaledGraphics scaledGraphics) {
        if (this.age < this.duration) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.get(i);
                // Adds 4 to the frame on alternate pairs of ticks: frame 2 at age 2 draws frame 6.
                this.sprite.drawFrameFromStart(particle.frame + (particle.age / 2 % 2 << 2), particle.x, particle.y, particle.flip, 3, scaledGraphics);
            }
        }
    }

    public static void resetTargetHit(Character obj, int n) {
    }

    /**
     * Throws fire from 35 px in front of the caster's head to evenly spaced ground points over
     * spanX. Each piece burns there until the effect has been reset once and every piece has
     * landed.
     */
    private void initSpiral() {
        this.finished = true;
        this.trailSprite = new FrameSprite(184);
        this.sprite = new FrameSprite(215);
        this.frameStep4 = 3;
        // Count is the span divided by the width, rounded up.
        int n = this.spanX / this.sprite.width;
        if (this.spanX % this.sprite.width != 0) {
            ++n;
        }
        int dir = 0;
        int startX = this.posX;
        int startY = this.posY - 30;
        // Without a caster the pieces start 30 px above the effect with no sideways offset.
        if (this.target != null) {
            dir = ((this.target.facing == 0) ? 1 : -1);
            startX = this.target.posX;
            startY = this.target.posY - this.target.height;
        }
        for (int i = 0; i < n; ++i) {
            Particle particle = new Particle();
            particle.x = startX + dir * 35;
            particle.y = startY;
            particle.targetX = this.posX - this.spanX / 2 + i * this.sprite.width;
            particle.targetY = this.posY + 5;
            particle.moving = false;
            particle.travelSpeed = 15;
            int dx = particle.targetX - particle.x;
            int dy = particle.targetY - particle.y;
            // Pieces heading left are flipped.
            if (particle.x > particle.targetX) {
                particle.flip = 2;
            } else {
                particle.flip = 0;
            }
            int steps;
            // Step count is the distance divided by speed 15, at least 1. If vectorLength returns
            // 94 for dx 90 and dy 30, steps is 6 and the step is (15, 5).
            if ((steps = Character.vectorLength(dx, dy) / particle.travelSpeed) == 0) {
                steps = 1;
            }
            int stepX = dx / steps;
            int stepY = dy / steps;
            // A step rounded to 0 is forced to ±1 so the piece still moves.
            if (stepX == 0 && dx < steps) {
                stepX = ((dx < 0) ? -1 : 1);
            }
            if (stepY == 0 && dy < steps) {
                stepY = ((dy < 0) ? -1 : 1);
            }
            // A step never exceeds the remaining distance on its axis.
            if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
                stepX = dx;
            }
            if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
                stepY = dy;
            }
            particle.velX = stepX;
            particle.velY = stepY;
            this.particles.add(particle);
        }
    }

    /**
     * Moves unlanded pieces, restarts the age of those that land, and adds sparks. It ends once
     * finished is cleared and every piece has landed.
     */
    private void updateSpiral() {
        int landed = 0;
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            ++particle.age;
            // An unlanded piece steps toward its ground point; on arrival it switches to burning
            // with age 0.
            if (!particle.moving) {
                particle.stepTo(particle.targetX, particle.targetY);
                if (particle.x == particle.targetX && particle.y == particle.targetY) {
                    particle.moving = true;
                    particle.age = 0;
                    particle.frame = 0;
                }
            } else {
                ++landed;
                if (particle.age > 2) {
                    particle.frame = 1;
                    if (MathUtil.randomInt(10) < 3) {
                        GameScreen.addEffect(206, particle.x + MathUtil.randomSigned(10), particle.y - 10 + MathUtil.randomSigned(10), 1, this.faceLeft);
                    }
                }
            }
        }
        // Ends only after the first reset() and once every piece has landed.
        if (!this.finished && landed == this.particles.size()) {
            this.reset();
        }
    }

    /**
     * Flying pieces use the trail sprite; landed ones show the burn frame.
     */
    private void drawSpiral(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if (!(particle = (Particle) this.particles.get(i)).moving) {
                this.trailSprite.drawFrame(particle.age / this.frameStep4 % this.trailSprite.frameCount, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
            } else {
                this.sprite.drawFrame(particle.frame, particle.x, particle.y, this.faceRight, 33, scaledGraphics);
            }
        }
    }

    /**
     * The same beam as initRing but 90 px ahead of the caster, 3 px lower, with different sprites.
     */
    private void initWideRing() {
        this.fired = false;
        this.frameStep4 = 3;
        this.slotV = 4;
        this.sprite = new FrameSprite(216);
        this.trailSprite = new FrameSprite(123);
        this.faceRight = this.target.facing;
        // faceRight 2 places the beam on the negative x side.
        this.posX = this.target.posX + 90;
        if (this.faceRight == 2) {
            this.posX = this.target.posX - 90;
        }
        this.posY = this.target.posY - this.target.height / 2 + 3;
        // Segment spacing, 5 px less than the sprite width.
        this.flipFrame = this.sprite.width - 5;
        for (int i = 0; i < 2; ++i) {
            Particle particle = new Particle();
            if (this.faceRight == 0) {
                particle.x = this.posX + i * this.flipFrame;
                particle.extraX = MainGameScreen.mainPanel.mapWidth;
            } else {
                particle.x = this.posX - this.sprite.width - i * this.flipFrame;
                particle.extraX = 0;
            }
            particle.y = this.posY - this.sprite.height / 2 - 2;
            particle.sprite = this.sprite;
            this.particles.add(particle);
        }
    }

    /**
     * Same as updateRing: the far end halves its distance to the map edge every third tick until
     * locked.
     */
    private void updateWideRing() {
        if (!this.locked) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.get(i);
                particle.advance();
                if (i != 0 && particle.age % 3 == 0) {
                    particle.x = (particle.extraX + particle.x) / 2;
                }
            }
            return;
        }
        this.reset();
    }

    /**
     * Same layout as drawRing and the same need for two particles.
     */
    private void drawWideRing(ScaledGraphics scaledGraphics) {
        this.trailSprite.drawFrame((this.age % 6 > 2) ? 2 : 1, this.posX, this.posY, 0, 3, scaledGraphics);
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.sprite.drawFrame(this.age / this.frameStep4 % particle.sprite.frameCount, particle.x, particle.y, this.faceRight, 0, scaledGraphics);
        }
        Particle first = (Particle) this.particles.get(0);
        Particle second = (Particle) this.particles.get(1);
        // Segment count is the gap divided by spacing, rounded up.
        int n = MathUtil.abs(first.x - second.x) / this.flipFrame + ((MathUtil.abs(first.x - second.x) % this.flipFrame == 0) ? 0 : 1);
        for (int j = 0; j < n; ++j) {
            int segmentX = first.x + this.flipFrame / 2 + j * this.flipFrame;
            if (j == n - 1) {
                segmentX = second.x - this.flipFrame / 2;
            }
            if (this.faceRight == 2) {
                segmentX = first.x - this.flipFrame - j * this.flipFrame;
                if (j == n - 1) {
                    segmentX = second.x + this.flipFrame;
                }
            }
            this.sprite.drawFrame(this.age / this.frameStep4 % this.sprite.frameCount, segmentX, second.y, this.faceRight, 0, scaledGraphics);
        }
    }

    /**
     * Three sparks near the caster that rise and drift sideways, starting at ticks 4, 10 and 19; a
     * burst plays at the caster's middle at setup.
     */
    private void initSpark() {
        this.sprite = new FrameSprite(220);
        if (this.target != null) {
            GameScreen.addEffect(124, this.target.posX, this.target.posY + this.target.baseOffset - this.target.height / 2, 0, 0);
        }
        this.duration = 50;
        this.frameStep4 = 3;
        for (int i = 0; i < 3; ++i) {
            Particle particle = new Particle();
            particle.x = this.posX;
            particle.y = this.posY;
            particle.imageOffX = 0;
            // The random ±1 drift is replaced when a caster exists.
            particle.extraX = MathUtil.randomInt(10) % 2 == 0 ? 1 : -1;
            // With a caster, sparks start within 20 px of a point 10 px to its facing side and
            // drift 0 to 2 px per tick that way.
            if (this.target != null) {
                this.xOffset = 10;
                if (this.target.facing == 0) {
                    particle.extraX = MathUtil.randomRange(0, 2);
                } else {
                    particle.extraX = -MathUtil.randomRange(0, 2);
                    this.xOffset = -10;
                }
                particle.x = this.target.posX + MathUtil.randomSigned(20) + this.xOffset;
                particle.y = this.target.posY + this.yOffset;
            }
            // Sparks start at ticks 4, 10 and 19.
            if (i == 0) {
                particle.step = 4;
            } else if (i == 1) {
                particle.step = 10;
            } else {
                particle.step = 19;
            }
            this.particles.add(particle);
        }
    }

    /**
     * Ends after 50 ticks, with a second caster burst at tick 10.
     */
    private void updateSpark() {
        if (this.age > this.duration) {
            this.reset();
        }
        // The second burst at the caster's middle.
        if (this.target != null && this.age == 10) {
            GameScreen.addEffect(124, this.target.posX, this.target.posY + this.target.baseOffset - this.target.height / 2, 0, 0);
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.advance();
            // After its start a spark rises 1 px every other tick and drifts by extraX.
            if (particle.age > particle.step) {
                if (particle.age % 2 == 0) {
                    particle.y--;
                }
                particle.x += particle.extraX;
            }
        }
    }

    /**
     * Only started sparks are drawn.
     */
    private void drawSpark(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.particles.get(i)).age > particle.step && this.sprite != null) {
                this.sprite.drawFrame(particle.age / this.frameStep4 % this.sprite.frameCount, particle.x, particle.y, particle.flip, 0, scaledGraphics);
            }
        }
    }

    /**
     * Drops the static tables; cinitclone must run before applyItemEffects is used again.
     */
    public static void clears() {
        EffectSkill.spriteSizes = null;
        EffectSkill.hitIndex = 0;
        EffectSkill.hitOffsets = null;
    }
}

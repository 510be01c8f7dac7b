/*
 * Drives one skill's cast animation one frame at a time. The constructor maps the cast's
 * skillLevel to a row of frameDelays and picks two frames: the one on which the hit fires and an
 * optional one that sets a scene hit delay. nextFrame is then called repeatedly; each call
 * advances one frame and returns how long to hold it, or -1 once the animation is over. On the way
 * it plays a start visual on the caster at frame 0, applies the skill early for late-hitting
 * animations and spawns the skill on the hit frame. The caster's actionState is set on creation
 * and reset to 0 after the last frame.
 */
package game7;

public final class EffectPlayer {
    private SkillCast source;
    public short type;
    private int frame;
    private int frameCount;
    /**
     * Frame on which GameWorld.spawnSkill fires; a value above 1 also makes frame 1 call
     * SkillRules.applySkill ahead of the hit.
     */
    private int hitFrame;
    /**
     * Frame on which MainCanvas.scene.hitDelay is set to effectValue; both stay 0 for most skills,
     * so frame 0 then writes a hitDelay of 0.
     */
    private int effectFrame;
    private int effectValue;
    private ObjectList targets;
    private Actor caster;
    private Actor target;
    private boolean active;
    /**
     * Copied from MainCanvas.frameTime at creation and compared against it in nextFrame to cut off
     * effects that run too long.
     */
    private long startTime;
    // Frame durations per animation type
    public static short[][] frameDelays;

    static {
        // Runs regClass with id 20 and then fills the delay table; clears() drops the table and
        // cinitclone() can build it again.
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        // The row index is the animation type (0 to 22) and the row length is its frame count, so
        // type 17 plays 32 frames; each entry is the value nextFrame returns for that frame. The
        // last row holds a single zero entry, used by skill level 98.
        frameDelays = new short[][]{new short[]{3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[]{5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, new short[]{3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[]{3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, new short[]{3, 3, 4, 4, 5, 5, 6, 6, 6, 6}, new short[]{3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5}, new short[]{4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5}, new short[]{5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, new short[]{5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, new short[]{5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, new short[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6}, new short[]{3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[]{3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, new short[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6}, new short[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, new short[]{3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6}, new short[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, new short[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6}, new short[]{3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6}, new short[]{3, 3, 3, 3, 4, 4, 6, 6, 6, 6}, new short[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, new short[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[1]};
    }

    /**
     * targets holds TargetRef entries and only the first is resolved to set target. If that lookup
     * fails the constructor returns at once, leaving frameCount at 0, so the first nextFrame call
     * returns -1.
     */
    public EffectPlayer(SkillCast source, Actor caster, ObjectList targets) {
        this.source = source;
        this.targets = targets;
        this.caster = caster;
        this.active = true;
        this.startTime = MainCanvas.frameTime;
        if (targets != null && targets.size() > 0) {
            TargetRef ref;
            Actor actor;
            if ((actor = Actor.findActor((ref = (TargetRef)this.targets.get(0)).id, ref.type)) == null) {
                return;
            }

            this.target = actor;
            // The first target is linked to the caster only when they differ, so self-targeted
            // casts skip linkActor.
            if (this.caster != this.target) {
                Actor.linkActor(this.target, this.caster);
            }
        }

        // For skills that draw aggro, monsters among the targets are turned toward the caster
        // before the animation is set up.
        if (SkillRules.drawsAggro(source.skillLevel)) {
            this.applyEffects(SkillRules.aggroRange(source.skillLevel), this.targets);
        }

        this.effectFrame = 0;
        this.effectValue = 0;
        // Several skill levels share one animation: 0, 83 and 84 all play type 0 and hold the hit
        // until frame 5. Levels not listed here keep type 0 and hitFrame 0, so their hit fires on
        // the very first frame.
        switch(source.skillLevel) {
        case 0:
        case 83:
        case 84:
            this.type = 0;
            this.hitFrame = 5;
            break;
        case 1:
        case 52:
        case 53:
            this.type = 1;
            this.hitFrame = 1;
            break;
        case 2:
        case 62:
        case 63:
            this.type = 2;
            this.hitFrame = 5;
            break;
        case 3:
        case 73:
        case 74:
            this.type = 3;
            this.hitFrame = 6;
            break;
        case 4:
        case 87:
        case 88:
        case 93:
            this.type = 4;
            this.hitFrame = 5;
            break;
        case 5:
            this.type = 5;
            this.hitFrame = 1;
            break;
        case 6:
            this.type = 6;
            this.hitFrame = 7;
            break;
        case 7:
        case 54:
        case 55:
            this.type = 7;
            this.hitFrame = 1;
            break;
        case 8:
        case 56:
        case 57:
            this.type = 8;
            this.hitFrame = 1;
            break;
        case 9:
        case 58:
        case 59:
            this.type = 9;
            this.hitFrame = 1;
            break;
        case 10:
        case 60:
        case 61:
            this.type = 10;
            this.hitFrame = 1;
            break;
        case 11:
        case 85:
        case 86:
            this.type = 11;
            this.hitFrame = 5;
            this.effectFrame = 5;
            this.effectValue = 105;
            break;
        case 12:
        case 89:
        case 90:
            this.type = 12;
            this.hitFrame = 3;
            this.effectFrame = 2;
            this.effectValue = 110;
            break;
        case 13:
        case 91:
        case 92:
            this.type = 13;
            this.hitFrame = 1;
            this.effectFrame = 15;
            this.effectValue = 110;
            break;
        case 14:
        case 75:
        case 76:
            this.type = 14;
            this.hitFrame = 10;
            break;
        case 15:
        case 77:
        case 78:
            this.type = 15;
            this.hitFrame = 4;
            break;
        case 16:
        case 79:
        case 80:
            this.type = 16;
            this.hitFrame = 7;
            break;
        case 17:
        case 81:
        case 82:
            this.type = 17;
            this.hitFrame = 1;
            this.effectFrame = 21;
            this.effectValue = 105;
            break;
        // Skill levels 18 and 19 map crosswise, to types 19 and 18 respectively.
        case 18:
        case 64:
        case 65:
            this.type = 19;
            this.hitFrame = 2;
            break;
        case 19:
        case 66:
        case 67:
            this.type = 18;
            this.hitFrame = 7;
            break;
        case 20:
        case 68:
        case 69:
            this.type = 20;
            this.hitFrame = 1;
            break;
        case 21:
        case 70:
        case 72:
            this.type = 21;
            this.hitFrame = 1;
            this.effectFrame = 14;
            this.effectValue = 110;
            break;
        // Type 22 is the one-entry row, so this animation returns a zero delay once and ends on
        // the second nextFrame call.
        case 98:
            this.type = 22;
            this.hitFrame = 1;
            break;
        case 1001:
            this.type = 16;
            this.hitFrame = 7;
            break;
        case 1002:
            this.type = 11;
            this.hitFrame = 5;
            this.effectFrame = 5;
            this.effectValue = 105;
            break;
        case 1003:
            this.type = 11;
            this.hitFrame = 5;
            this.effectFrame = 5;
            this.effectValue = 105;
        }

        // Starting at -1 lets the first nextFrame call land on frame 0, where the start visual is
        // spawned.
        this.frame = -1;
        this.frameCount = frameDelays[this.type].length;
        if (caster != null) {
            // Marks the caster as busy with a value from Rand.randomRange(2, 4); nextFrame puts
            // actionState back to 0 after the last frame.
            caster.actionState = Rand.randomRange(2, 4);
        }

    }

    /**
     * Worked through for skill level 11 (type 11, 10 frames, hitFrame 5, effectFrame 5): the first
     * call lands on frame 0, adds start effect 6 and returns 3. Frame 1 applies the skill. Frame 5
     * sets hitDelay to 105, spawns the skill and returns 6. The eleventh call returns -1.
     */
    public final int nextFrame() {
        // Give up on effects that have been running for more than 30 seconds
        if (MainCanvas.frameCounter % 25 == 0 && (MainCanvas.frameTime - this.startTime) / 1000L > 30L) {
            // The age check runs only on calls where frameCounter is a multiple of 25, and it
            // returns before any frame work is done.
            return -1;
        } else if (this.active) {
            ++this.frame;
            // Past the last frame the caster is released and -1 tells the caller the animation has
            // ended.
            if (this.frame >= this.frameCount) {
                if (this.caster != null) {
                    this.caster.actionState = 0;
                }

                return -1;
            } else {
                if (this.frame == this.effectFrame) {
                    MainCanvas.scene.hitDelay = this.effectValue;
                }

                // Late-hitting animations apply the skill to the caster at frame 1 ahead of the
                // hit; with hitFrame 1 the hit itself lands on frame 1 instead.
                if (this.hitFrame > 1 && this.frame == 1) {
                    SkillRules.applySkill(this.caster, this.source.skillLevel);
                }

                if (this.frame == this.hitFrame) {
                    GameWorld.spawnSkill(this.source, this.caster, this.targets);
                    // Buff power is applied only when the caster is the living player.
                    if (GameWorld.player != null && !GameWorld.player.dead && this.caster == GameWorld.player) {
                        BuffSystem.applyBuffPower(this.source.skillId, this.source.range);
                    }
                } else if (this.frame == 0) {
                    // The start visual depends on skillLevel, not on type, so levels that share an
                    // animation can still differ here; 11 adds effect 6 while 1002 adds none.
                    // Levels 17, 81, 82, 21, 70 and 72 add two effects each.
                    switch(this.source.skillLevel) {
                    case 0:
                    case 11:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                        GameWorld.addEffectOnTarget(6, this.caster, 1, this.caster.facing);
                        break;
                    case 2:
                    case 5:
                    case 19:
                    case 62:
                    case 63:
                    case 66:
                    case 67:
                        GameWorld.addEffectOnTarget(7, this.caster, 1, this.caster.facing);
                        break;
                    case 3:
                    case 6:
                    case 73:
                    case 74:
                        GameWorld.addEffectOnTarget(9, this.caster, 0, this.caster.facing);
                        break;
                    case 4:
                    case 87:
                    case 88:
                    case 93:
                        GameWorld.addEffectOnTarget(8, this.caster, 1, this.caster.facing);
                        break;
                    case 7:
                    case 54:
                    case 55:
                        GameWorld.addEffectOnTarget(11, this.caster, 0, this.caster.facing);
                        break;
                    case 8:
                    case 56:
                    case 57:
                        GameWorld.addEffectOnTarget(12, this.caster, 0, this.caster.facing);
                        break;
                    case 9:
                    case 58:
                    case 59:
                        GameWorld.addEffectOnTarget(24, this.caster, 0, this.caster.facing);
                        break;
                    case 10:
                    case 60:
                    case 61:
                        GameWorld.addEffectOnTarget(25, this.caster, 0, this.caster.facing);
                        break;
                    case 13:
                    case 91:
                    case 92:
                        GameWorld.addEffectOnTarget(36, this.caster, 1, this.caster.facing);
                        break;
                    case 14:
                    case 75:
                    case 76:
                        GameWorld.addEffectOnTarget(10, this.caster, 0, this.caster.facing);
                        break;
                    case 15:
                    case 77:
                    case 78:
                        GameWorld.addEffectOnTarget(50, this.caster, 0, this.caster.facing);
                        break;
                    case 16:
                    case 79:
                    case 80:
                        GameWorld.addEffectOnTarget(50, this.caster, 0, this.caster.facing);
                        break;
                    case 17:
                    case 81:
                    case 82:
                        GameWorld.addEffectOnTarget(49, this.caster, 0, this.caster.facing);
                        GameWorld.addEffectOnTarget(43, this.caster, 0, this.caster.facing);
                        break;
                    case 20:
                    case 68:
                    case 69:
                        GameWorld.addEffectOnTarget(60, this.caster, 0, this.caster.facing);
                        break;
                    case 21:
                    case 70:
                    case 72:
                        GameWorld.addEffectOnTarget(62, this.caster, 0, this.caster.facing);
                        GameWorld.addEffectOnTarget(63, this.caster, 1, this.caster.facing);
                        break;
                    default:
                        break;
                    }
                }

                return frameDelays[this.type][this.frame];
            }
        } else {
            // While not active the frame does not advance and the current frame's delay is
            // returned again.
            return frameDelays[this.type][this.frame];
        }
    }

    public final void activate(boolean value) {
        this.active = true;
    }

    /**
     * Called only with this.targets, so list and targets refer to the same entries. Only entries
     * of type 1 that resolve to a Monster are handled, and monsters with animState 4 are left
     * alone.
     */
    private void applyEffects(int range, ObjectList list) {
        if (list != null && list.size() >= 0) {
            for(int i = 0; i < list.size(); ++i) {
                TargetRef ref;
                Monster monster;
                if ((ref = (TargetRef)this.targets.get(i)).type == 1 && (monster = (Monster)Actor.findActor(ref.id, ref.type)) != null) {
                    // Monsters whose npcClass passes isNpc start chasing the caster: their current
                    // X is kept as lastPosX, leashLimit becomes the caster's Y plus range, and
                    // pathing is turned off. Other monsters only get followActor set.
                    if (KeyState.isNpc(monster.npcClass)) {
                        if (monster.animState != 4 && (monster.posY > this.caster.posY || monster.posY < this.caster.posY + range)) {
                            monster.chasing = true;
                            monster.lastPosX = monster.posX;
                            monster.leashLimit = this.caster.posY + range;
                            monster.followActor = this.caster;
                            monster.pathing = false;
                        }
                    } else if (monster.animState != 4) {
                        monster.followActor = this.caster;
                    }
                }
            }

        }
    }

    /**
     * Drops the delay table; cinitclone() has to run again before any EffectPlayer is built,
     * because the constructor reads a row length from it.
     */
    public static void clears() {
        frameDelays = null;
    }
}

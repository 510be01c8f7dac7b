/*
 * Plays a skill's cast animation one frame at a time. The constructor finds the first target and
 * may knock the targets toward the caster for ground attacks. It also maps the skill level to an
 * animation kind, a hit frame and an optional screen flash. Each nextFrameDelay call moves one
 * frame and returns that frame's delay: frame 0 spawns start effects, flashFrame sets the flash
 * and hitFrame dispatches the attack. It returns -1 when the frames run out or the time limit
 * passes. The shared frameDelays table, one row per kind, is built by cinitclone from the static
 * block and must exist before any sequencer is built or stepped.
 */
package game12;

public final class EffectSequencer {

    /**
     * Skill being played; its level picks the animation and start effects, and its id and exp go
     * to applyPotion after the hit.
     */
    private SkillInfo skillData;
    /**
     * Row of frameDelays this sequencer plays; set from the skill level, and left at 0 for levels
     * the constructor's switch does not list.
     */
    public short kind;
    /**
     * Frame now playing; -1 until the first nextFrameDelay call moves it to 0.
     */
    private int frameIndex;
    private int frameCount;
    /**
     * Frame on which the attack is dispatched; stays 0 for unlisted levels, so the attack then
     * fires on frame 0.
     */
    private int hitFrame;
    /**
     * Frame on which flashValue is written to the main panel's flash level; both stay 0 unless the
     * skill's group sets them.
     */
    private int flashFrame;
    private int flashValue;
    private ItemList targets;
    private Character owner;
    private Character target;
    /**
     * While false, nextFrameDelay repeats the current frame's delay instead of moving on.
     */
    private boolean active;
    /**
     * frameTime at construction, the base for the time limit in nextFrameDelay.
     */
    private long startTime;
    /**
     * Delay of each frame, indexed [kind][frame]; a row's length is that kind's frame count.
     */
    public static short[][] frameDelays;

    static {
        // Registration comes first, then the table is filled so that constructors always find
        // frameDelays built.
        Static.regClass(20);
        cinitclone();
    }

    public EffectSequencer(SkillInfo skillData, Character owner, ItemList targets) {
        this.skillData = skillData;
        this.targets = targets;
        this.owner = owner;

        active = true;
        startTime = MainGameScreen.frameTime;
        if (targets != null && targets.size() > 0) {
            QuestRecord record = (QuestRecord) this.targets.get(0);
            Character found = Character.find(record.id, record.type);
            // If the first target can't be found, construction stops here with kind, frameIndex
            // and frameCount all 0; the first nextFrameDelay call then moves to frame 1, finds it
            // past frameCount and returns -1.
            if (found == null) {
                return;
            }
            target = found;

            // A self-targeted skill does not engage its own owner.
            if (owner != target) {
                Character.engage(target, owner);
            }
        }

        // For ground attacks the level's height offset is passed to applyToTargets with the stored
        // target list, before the animation starts.
        if (EffectSkill.isGroundAttack(skillData.level)) {
            short z_level = skillData.level;
            applyToTargets(EffectSkill.getHeightOffset(z_level), this.targets);
        }

        flashFrame = 0;
        flashValue = 0;
        short level = skillData.level;
        EffectSequencer sequencer = this;
        // Several levels share one kind; for example 52, 53 and 1 all play kind 1 and hit on frame
        // 1. Only the groups of kinds 11, 12, 13, 17 and 21 also set a flash.
        switch (level) {
            case 0:
            case 83:
            case 84:
                sequencer.kind = 0;
                sequencer.hitFrame = 5;
                break;
            case 1:
            case 52:
            case 53:
                sequencer.kind = 1;
                sequencer.hitFrame = 1;
                break;
            case 62:
            case 63:
            case 2:
                sequencer.kind = 2;
                sequencer.hitFrame = 5;
                break;
            case 73:
            case 74:
            case 3:
                sequencer.kind = 3;
                sequencer.hitFrame = 6;
                break;
            case 87:
            case 88:
            case 4:
            case 93:
                sequencer.kind = 4;
                sequencer.hitFrame = 5;
                break;
            case 5:
                sequencer.kind = 5;
                sequencer.hitFrame = 1;
                break;
            case 6:
                sequencer.kind = 6;
                sequencer.hitFrame = 7;
                break;
            case 54:
            case 55:
            case 7:
                sequencer.kind = 7;
                sequencer.hitFrame = 1;
                break;
            case 56:
            case 57:
            case 8:
                sequencer.kind = 8;
                sequencer.hitFrame = 1;
                break;
            case 58:
            case 59:
            case 9:
                sequencer.kind = 9;
                sequencer.hitFrame = 1;
                break;
            case 60:
            case 61:
            case 10:
                sequencer.kind = 10;
                sequencer.hitFrame = 1;
                break;
            case 85:
            case 86:
            case 11:
            case 1002:
            case 1003:
                sequencer.kind = 11;
                sequencer.hitFrame = 5;
                sequencer.flashFrame = 5;
                sequencer.flashValue = 105;
                break;
            case 89:
            case 90:
            case 12:
                sequencer.kind = 12;
                sequencer.hitFrame = 3;
                sequencer.flashFrame = 2;
                sequencer.flashValue = 110;
                break;
            case 91:
            case 92:
            case 13:
                sequencer.kind = 13;
                sequencer.hitFrame = 1;
                sequencer.flashFrame = 15;
                sequencer.flashValue = 110;
                break;
            case 75:
            case 76:
            case 14:
                sequencer.kind = 14;
                sequencer.hitFrame = 10;
                break;
            case 77:
            case 78:
            case 15:
                sequencer.kind = 15;
                sequencer.hitFrame = 4;
                break;
            case 16:
            case 79:
            case 80:
            case 1001:
                sequencer.kind = 16;
                sequencer.hitFrame = 7;
                break;
            case 81:
            case 82:
            case 17:
                sequencer.kind = 17;
                sequencer.hitFrame = 1;
                sequencer.flashFrame = 21;
                sequencer.flashValue = 105;
                break;
            case 64:
            case 65:
            case 18:
                // Level 18's group plays kind 19 and level 19's group plays kind 18, so kind does
                // not always match the base level.
                sequencer.kind = 19;
                sequencer.hitFrame = 2;
                break;
            case 66:
            case 67:
            case 19:
                sequencer.kind = 18;
                sequencer.hitFrame = 7;
                break;
            case 68:
            case 69:
            case 20:
                sequencer.kind = 20;
                sequencer.hitFrame = 1;
                break;
            case 70:
            case 72:
            case 21:
                sequencer.kind = 21;
                sequencer.hitFrame = 1;
                sequencer.flashFrame = 14;
                sequencer.flashValue = 110;
                break;
            case 98:
                sequencer.kind = 22;
                sequencer.hitFrame = 1;
                break;
        }
        // Starts one before frame 0 because nextFrameDelay increments before reading; frameCount
        // is the row length, e.g. 10 for kind 0 and 1 for kind 22.
        frameIndex = -1;
        frameCount = frameDelays[kind].length;
        if (owner != null) {
            // The owner holds a casting pose while the animation plays; it is set back to 0 when
            // the last frame has passed.
            owner.castPose = Misc.randomRange(2, 4);
        }
    }

    public final int nextFrameDelay() {
        // The limit is checked only when frameCounter is a multiple of 25, and before the active
        // test, so it also ends paused sequences; (frameTime - startTime) of 31000 gives 31 and
        // ends it, while 30999 gives 30 and does not.
        if (MainGameScreen.frameCounter % 25 == 0 && (MainGameScreen.frameTime - startTime) / 1000L > 30L) {
            return -1;
        }

        // A paused sequence returns the same delay and fires no frame events, since those run only
        // when frameIndex changes.
        if (!active) {
            return frameDelays[kind][frameIndex];
        } else {
            frameIndex++;
            // Past the last frame, later calls keep incrementing and keep returning -1.
            if (frameIndex >= frameCount) {
                if (owner != null) {
                    owner.castPose = 0;
                }

                return -1;
            } else {
                // For kinds without a flash both values are 0, so frame 0 writes 0 to flashLevel;
                // kind 11 writes 105 on frame 5.
                if (frameIndex == flashFrame) {
                    MainGameScreen.mainPanel.flashLevel = flashValue;
                }

                // When the hit comes after frame 1, the owner's target-hit state for this level is
                // reset on frame 1, before the attack; with hitFrame 1 the reset is skipped
                // because the hit lands on that frame.
                if (hitFrame > 1 && frameIndex == 1) {
                    EffectSkill.resetTargetHit(owner, skillData.level);
                }

                // The attack is dispatched once, on hitFrame; kind 3, for instance, hits on frame
                // 6, after frames 0 to 5 with delay 3 each.
                if (frameIndex == hitFrame) {
                    GameScreen.dispatchAttack(skillData, owner, targets);
                    // Potion use is applied only when the caster is the living main player.
                    if (GameScreen.mainPlayer != null && !GameScreen.mainPlayer.isDead && owner == GameScreen.mainPlayer) {
                        PlayerCharacter.applyPotion(skillData.id, skillData.exp);
                    }
                } else if (frameIndex == 0) {
                    short level = skillData.level;
                    EffectSequencer sequencer = this;
                    switch (level) {
                        case 0:
                        case 11:
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                            GameScreen.addEffectAtChar(6, sequencer.owner, 1, sequencer.owner.facing);
                            break;
                        case 2:
                        case 5:
                        case 19:
                        case 62:
                        case 63:
                        case 66:
                        case 67:
                            GameScreen.addEffectAtChar(7, sequencer.owner, 1, sequencer.owner.facing);
                            break;
                        case 3:
                        case 6:
                        case 73:
                        case 74:
                            GameScreen.addEffectAtChar(9, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 4:
                        case 87:
                        case 88:
                        case 93:
                            GameScreen.addEffectAtChar(8, sequencer.owner, 1, sequencer.owner.facing);
                            break;
                        case 7:
                        case 54:
                        case 55:
                            GameScreen.addEffectAtChar(11, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 8:
                        case 56:
                        case 57:
                            GameScreen.addEffectAtChar(12, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 9:
                        case 58:
                        case 59:
                            GameScreen.addEffectAtChar(24, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 10:
                        case 60:
                        case 61:
                            GameScreen.addEffectAtChar(25, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 13:
                        case 91:
                        case 92:
                            GameScreen.addEffectAtChar(36, sequencer.owner, 1, sequencer.owner.facing);
                            break;
                        case 14:
                        case 75:
                        case 76:
                            GameScreen.addEffectAtChar(10, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 15:
                        case 77:
                        case 78:
                            GameScreen.addEffectAtChar(0x32, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 16:
                        case 79:
                        case 80:
                            GameScreen.addEffectAtChar(0x32, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 17:
                        case 81:
                        case 82:
                            GameScreen.addEffectAtChar(0x31, sequencer.owner, 0, sequencer.owner.facing);
                            // Two effects are layered for this group; level 21's group below does
                            // the same with different effects.
                            GameScreen.addEffectAtChar(0x2b, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 20:
                        case 68:
                        case 69:
                            GameScreen.addEffectAtChar(0x3c, sequencer.owner, 0, sequencer.owner.facing);
                            break;
                        case 21:
                        case 70:
                        case 72:
                            GameScreen.addEffectAtChar(0x3e, sequencer.owner, 0, sequencer.owner.facing);
                            GameScreen.addEffectAtChar(0x3f, sequencer.owner, 1, sequencer.owner.facing);
                            break;
                    }
                }

                // Delay of the frame just entered, e.g. 6 for kind 0 at frame 5.
                return frameDelays[kind][frameIndex];
            }
        }
    }

    /**
     * Pauses or resumes frame stepping; the time limit in nextFrameDelay still applies while
     * paused.
     */
    public final void activate(boolean flag) {
        active = flag;
    }

    /**
     * Knocks monster targets toward the height owner.posY + offset. The null and size checks use
     * list, but entries are read from this.targets, which is the list the constructor passes in.
     */
    private void applyToTargets(int offset, ItemList list) {
        if (list != null && list.size() >= 0) {
            for (int idx = 0; idx < list.size(); idx++) {
                QuestRecord record = (QuestRecord) targets.get(idx);
                // Only records of type 1 are looked up, and they are cast to Monster; other record
                // types are ignored.
                if (record.type == 1) {
                    Monster monster = (Monster) Character.find(record.id, record.type);
                    if (monster != null) {
                        if (Bits.isKnockable(monster.monsterType)) {
                            // Only a knockable monster whose state is not 4 and whose posY is
                            // greater than the owner's or less than owner.posY + offset is knocked
                            // from its current X toward that height, with its own movement
                            // stopped.
                            if (monster.state != 4 && (monster.posY > owner.posY || monster.posY < owner.posY + offset)) {
                                monster.knockedBack = true;
                                monster.knockFromX = monster.currentX;

                                monster.knockTargetY = owner.posY + offset;
                                monster.attacker = owner;
                                monster.moving = false;
                            }
                        } else if (monster.state != 4) {
                            monster.attacker = owner;
                        }
                    }
                }
            }
        }
    }

    public static void cinitclone() {
        // One row for each kind from 0 to 22, 23 rows in all; the last row holds a single 0, so
        // kind 22 plays one frame with no delay.
        frameDelays = (new short[][]{{3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
        {3, 3, 4, 4, 5, 5, 6, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5},
        {4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6},
        {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
        {3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6},
        {3, 3, 3, 3, 4, 4, 6, 6, 6, 6},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        new short[1]
        });
    }

    /**
     * After this, cinitclone must run again before another sequencer is constructed or stepped,
     * since both read frameDelays[kind].
     */
    public static void clears() {
        frameDelays = null;
    }

}

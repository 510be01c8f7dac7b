/*
 * Plays one use of a skill as a run of steps, one per nextStep call. The constructor resolves and
 * links the first target, pulls targets in for ground skills, and maps the skill's sourceId to a
 * kind (a row of stepTable), the step at which the effect lands and an optional bonus step and
 * value. Each nextStep call advances one step and returns that step's entry from the kind's row,
 * firing start effects at step 0, a status at step 1, the skill effect at actionStep and the bonus
 * at bonusStep, and returns -1 when the row ends or the run passes 30 seconds. cinitclone must
 * fill stepTable before any instance is made.
 */
package game9;

public final class SkillSequence {

    /**
     * Skill being played; its sourceId picks the kind and the step-0 effects.
     */
    private SkillInfo source;
    /**
     * Row index into stepTable, 0 to 22.
     */
    public short kind;
    /**
     * Current index into the row; starts at -1 so the first nextStep call yields step 0.
     */
    private int step;
    private int stepCount;
    /**
     * Step at which GameScreen2.addEffect fires.
     */
    private int actionStep;
    /**
     * Step at which hud.pendingSkill is set to bonusValue; both are 0 for skills without a bonus.
     */
    private int bonusStep;
    private int bonusValue;
    /**
     * QuestRecord entries naming targets by id and type.
     */
    private ObjectList targets;
    private Creature owner;
    private Creature target;
    /**
     * nextStep advances only while this is true; the constructor and resume set it.
     */
    private boolean running;
    /**
     * Frame time at construction, used for the 30-second cutoff.
     */
    private long startTime;
    /**
     * One row per kind; the row length is the number of steps.
     */
    public static short[][] stepTable;

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Resolves the first target, then sets kind and step timing from the sourceId.
     */
    public SkillSequence(SkillInfo info, Creature owner, ObjectList targets) {
        source = info;
        this.targets = targets;
        this.owner = owner;
        running = true;
        startTime = GameCanvas.lastFrameMillis;

        if (targets != null && targets.size() > 0) {
            QuestRecord rec = (QuestRecord) this.targets.get(0);
            Creature creature = Creature.findCreature(rec.id, rec.type);
            // Returning here leaves kind, step and stepCount at zero, so the first nextStep call
            // ends the run with -1.
            if (creature == null) return;
            target = creature;
            // A skill aimed at its owner does not link the owner to itself.
            if (this.owner != target) {
                Creature.setLinkedTarget(target, this.owner);
            }
        }

        // Ground skills pull the targets in before the first step, using the skill's y offset.
        if (SkillEffect.isGround(info.sourceId)) {
            applyToTargets(SkillEffect.getYOffset(info.sourceId), this.targets);
        }

        bonusStep = 0;
        bonusValue = 0;

        // Most kinds are shared by three sourceIds; an id not listed keeps kind 0 with actionStep
        // 0.
        switch (info.sourceId) {
            case 18: 
            case 64: 
            case 65:
                kind = (short) 19;
                actionStep = 2;
                break;
            case 19: 
            case 66: 
            case 67:
                kind = (short) 18;
                actionStep = 7;
                break;
            case 21: 
            case 70: 
            case 72:
                kind = (short) 21;
                actionStep = 1;
                bonusStep = 14;
                bonusValue = 110;
                break;
            case 17: 
            case 81: 
            case 82:
                kind = (short) 17;
                actionStep = 1;
                bonusStep = 21;
                bonusValue = 105;
                break;
            case 0: 
            case 83: 
            case 84:
                kind = (short) 0;
                actionStep = 5;
                break;
            case 1: case 52: case 53:
                kind = (short) 1;
                actionStep = 1;
                break;
            case 2: case 62: case 63:
                kind = (short) 2;
                actionStep = 5;
                break;
            case 3: case 73: case 74:
                kind = (short) 3;
                actionStep = 6;
                break;
            case 4: case 87: case 88: case 93:
                kind = (short) 4;
                actionStep = 5;
                break;
            case 5:
                kind = (short) 5;
                actionStep = 1;
                break;
            case 6:
                kind = (short) 6;
                actionStep = 7;
                break;
            case 7: case 54: case 55:
                kind = (short) 7;
                actionStep = 1;
                break;
            case 8: case 56: case 57:
                kind = (short) 8;
                actionStep = 1;
                break;
            case 9: case 58: case 59:
                kind = (short) 9;
                actionStep = 1;
                break;
            case 10: case 60: case 61:
                kind = (short) 10;
                actionStep = 1;
                break;
            case 11: case 85: case 86:
                kind = (short) 11;
                actionStep = 5;
                bonusStep = 5;
                bonusValue = 105;
                break;
            case 12: case 89: case 90:
                kind = (short) 12;
                actionStep = 3;
                bonusStep = 2;
                bonusValue = 110;
                break;
            case 13: case 91: case 92:
                kind = (short) 13;
                actionStep = 1;
                bonusStep = 15;
                bonusValue = 110;
                break;
            case 14: case 75: case 76:
                kind = (short) 14;
                actionStep = 10;
                break;
            case 15: case 77: case 78:
                kind = (short) 15;
                actionStep = 4;
                break;
            case 16: case 79: case 80:
                kind = (short) 16;
                actionStep = 7;
                break;
            case 20: case 68: case 69:
                kind = (short) 20;
                actionStep = 1;
                break;
            // Kind 22's row has one entry and actionStep is 0, so the effect fires on the first
            // call and the second call returns -1.
            case 98:
                kind = (short) 22;
                actionStep = 0;
                break;
            // These ids reuse the timing of kinds 16 and 11.
            case 1001:
                kind = (short) 16;
                actionStep = 7;
                break;
            case 1002:
                kind = (short) 11;
                actionStep = 5;
                bonusStep = 5;
                bonusValue = 105;
                break;
            case 1003:
                kind = (short) 11;
                actionStep = 5;
                bonusStep = 5;
                bonusValue = 105;
                break;
        }

        step = -1;
        // Example: kind 21 has 18 entries, so steps 0 to 17 run, the effect at step 1 and the
        // bonus of 110 at step 14.
        stepCount = stepTable[kind].length;
        if (owner != null) {
            // Set to a value from MathUtil.randomRange(2, 4) while the skill plays; nextStep
            // resets it to 0 at the row's end.
            owner.combatPhase = MathUtil.randomRange(2, 4);
        }
    }

    /**
     * Advances one step, fires any effect tied to it, and returns the row entry or -1 when done.
     */
    public int nextStep() {
        // abandon sequences that have been running for over 30 seconds
        if (GameCanvas.frameCounter % 25 == 0 && (GameCanvas.lastFrameMillis - startTime) / 1000L > 30L) {
            return -1;
        }
        // While paused the current entry is returned without advancing.
        if (!running) {
            return stepTable[kind][step];
        }
        step++;
        if (step >= stepCount) {
            if (owner != null) {
                owner.combatPhase = 0;
            }
            return -1;
        }
        // With the default bonusStep of 0, skills without a bonus set pendingSkill to 0 at step 0.
        if (step == bonusStep) {
            GameCanvas.hud.pendingSkill = bonusValue;
        }
        // The status goes on one step before the effect, and only when the effect lands after step
        // 1.
        if (actionStep > 1 && step == 1) {
            SkillEffect.applyStatus(owner, source.sourceId);
        }
        if (step == actionStep) {
            GameScreen2.addEffect(source, owner, targets);
            // Runs only when the owner is GameScreen2.map and that map is not active.
            if (GameScreen2.map != null && !GameScreen2.map.active && owner == GameScreen2.map) {
                PlayerCharacter.setPotionHpSlot(source.skillId, source.costLevel);
            }
        } else if (step == 0) {
            switch (source.sourceId) {
                case 6:
                    GameScreen2.spawnEffect(9, owner, 0, owner.facing);
                    break;
                case 0: case 11: case 83: case 84: case 85: case 86:
                    GameScreen2.spawnEffect(6, owner, 1, owner.facing);
                    break;
                case 2: case 62: case 63: case 66: case 67:
                    GameScreen2.spawnEffect(7, owner, 1, owner.facing);
                    break;
                case 3: case 73: case 74:
                    GameScreen2.spawnEffect(9, owner, 0, owner.facing);
                    break;
                case 4: case 87: case 88: case 93:
                    GameScreen2.spawnEffect(8, owner, 1, owner.facing);
                    break;
                case 10: case 60: case 61:
                    GameScreen2.spawnEffect(25, owner, 0, owner.facing);
                    break;
                case 8: case 56: case 57:
                    GameScreen2.spawnEffect(12, owner, 0, owner.facing);
                    break;
                case 7: case 54: case 55:
                    GameScreen2.spawnEffect(11, owner, 0, owner.facing);
                    break;
                case 9: case 58: case 59:
                    GameScreen2.spawnEffect(24, owner, 0, owner.facing);
                    break;
                case 5:
                    GameScreen2.spawnEffect(7, owner, 1, owner.facing);
                    break;
                case 19:
                    GameScreen2.spawnEffect(7, owner, 1, owner.facing);
                    break;
                case 17: case 81: case 82:
                    GameScreen2.spawnEffect(49, owner, 0, owner.facing);
                    GameScreen2.spawnEffect(43, owner, 0, owner.facing);
                    break;
                case 21: case 70: case 72:
                    GameScreen2.spawnEffect(62, owner, 0, owner.facing);
                    GameScreen2.spawnEffect(63, owner, 1, owner.facing);
                    break;
                case 15: case 77: case 78:
                    GameScreen2.spawnEffect(50, owner, 0, owner.facing);
                    break;
                case 14: case 75: case 76:
                    GameScreen2.spawnEffect(10, owner, 0, owner.facing);
                    break;
                case 13: case 91: case 92:
                    GameScreen2.spawnEffect(36, owner, 1, owner.facing);
                    break;
                case 16: case 79: case 80:
                    GameScreen2.spawnEffect(50, owner, 0, owner.facing);
                    break;
                case 20: case 68: case 69:
                    GameScreen2.spawnEffect(60, owner, 0, owner.facing);
                    break;
            }
        }
        return stepTable[kind][step];
    }

    /**
     * Sets running whatever flag is passed.
     */
    public void resume(boolean flag) {
        running = true;
    }

    /**
     * For each target of type 1 that is found and whose aiState is not 4, sets the owner. Monsters
     * passing isType2Or4 and the y test are also frozen, given home x at their current x and a
     * target y of owner y plus offset, and have pathing turned off. It reads this.targets.
     */
    private void applyToTargets(int offset, ObjectList targets) {
        if (targets == null || targets.size() < 0) return;
        for (int i = 0; i < targets.size(); i++) {
            QuestRecord rec = (QuestRecord) this.targets.get(i);
            if (rec.type == 1) {
                Monster m = (Monster) Creature.findCreature(rec.id, rec.type);
                if (m != null) {
                    if (MonsterData.isType2Or4(m.monsterKind)) {
                        if (m.aiState != 4) {
                            if (m.posY > owner.posY || m.posY < owner.posY + offset) {
                                m.isFrozen = true;
                                m.homeX = m.posX;
                                m.targetPosY = owner.posY + offset;
                                m.owner = owner;
                                m.pathing = false;
                            }
                        }
                    } else if (m.aiState != 4) {
                        m.owner = owner;
                    }
                }
            }
        }
    }

    /**
     * Builds 23 rows indexed by kind 0 to 22; row length sets the number of steps, from 1 for kind
     * 22 to 32 for kind 17.
     */
    public static void cinitclone() {
        stepTable = 
                new short[][] {
                    {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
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
                    new short[1],
                };
    }

    /**
     * Drops the table; a SkillSequence created after this has no rows to read.
     */
    public static void clears() {
        stepTable = null;
    }
}

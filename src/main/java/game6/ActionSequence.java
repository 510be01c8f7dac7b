/*
 * Plays one skill's animation, one step per call. The constructor finds the first target and links
 * it to the owner. For ground skills it also pulls or binds monster targets toward the owner. It
 * then maps the skill index to an animation kind, a cast step and an optional delay step.
 * nextFrame walks frameTable[kind] from step 0 and returns each entry, or -1 once the row is used
 * up or the sequence is over 30 seconds old. Along the way it fires a start effect at step 0, a
 * pre-cast call at step 1, the skill's affect at castFrame and an item-panel delay at effectStep.
 * setActive(false) freezes the step. frameTable is static, shared by all sequences, built by
 * cinitclone and dropped by clears.
 */
package game6;

public final class ActionSequence {

    private SkillInfo source;
    public short kind;
    /**
     * Index into the kind's frameTable row; it starts at -1 so the first nextFrame call lands on
     * 0, and it does not advance while inactive.
     */
    private int step;
    /**
     * Length of frameTable[kind], taken once in the constructor; when step reaches it the sequence
     * ends.
     */
    private int stepCount;
    /**
     * Step on which the skill's affect is spawned; a value above 1 also triggers
     * SkillEffect2.applyToTarget on step 1.
     */
    private int castFrame;
    /**
     * Step on which GameCanvas.itemPanelA.delay is set to effectDelay; kinds that set neither keep
     * 0 and 0, so step 0 writes a delay of 0.
     */
    private int effectStep;
    private int effectDelay;
    private VectorList targets;
    private Actor owner;
    /**
     * First actor of the target list
     */
    private Actor target;
    private boolean active;
    /* Time the animation was started */
    private long startTime;

    /**
     * One row per kind, 23 rows for kinds 0 to 22; nextFrame returns a row's entries in order, so
     * the row length is the sequence length. Kind 22 has a single zero entry.
     */
    public static short[][] frameTable;

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Builds frameTable; the static initializer calls it, and it has to run again after clears
     * before another sequence is built.
     */
    public static void cinitclone() {
        frameTable = new short[][]{{3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, {3, 3, 4, 4, 5, 5, 6, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5}, {4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, {3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6}, {3, 3, 3, 3, 4, 4, 6, 6, 6, 6}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[1]};
    }

    public ActionSequence(SkillInfo source, Actor owner, VectorList targets) {
        this.source = source;
        this.targets = targets;
        this.owner = owner;
        this.active = true;
        this.startTime = GameCanvas.frameTime;

        if (targets != null && targets.size() > 0) {
            DataEntry entry;
            Actor tempTarget;
            // If the first entry's actor can't be found, the constructor returns here with kind,
            // castFrame, step and stepCount all 0. The first nextFrame then moves step to 1, which
            // is not below stepCount 0, and ends the sequence with -1. The ground pull and the
            // jump height are skipped as well.
            if ((tempTarget = Actor.findActor((entry = (DataEntry) this.targets.get(0)).entryId, entry.kind)) == null) {
                return;
            }
            this.target = tempTarget;
            if (this.owner != this.target) {
                Actor.link(this.target, this.owner);
            }
        }
        // Ground skills pull or bind monster targets before the animation starts, using the
        // skill's vertical offset.
        if (SkillEffect2.isGroundSkill(source.index)) {
            this.applyStatusEffects(SkillEffect2.getOffsetY(source.index), this.targets);
        }
        this.effectStep = 0;
        this.effectDelay = 0;
        // Maps the skill index to an animation kind and a cast step; most kinds serve three
        // indices. Indices 18 and 19 map to kinds 19 and 18. An unlisted index keeps kind 0 and
        // castFrame 0, so its affect spawns on step 0 and no start effect is added.
        switch (source.index) {
            case 0:
            case 83:
            case 84:
                this.kind = 0;
                this.castFrame = 5;
                break;
            case 1:
            case 52:
            case 53:
                this.kind = 1;
                this.castFrame = 1;
                break;
            case 2:
            case 62:
            case 63:
                this.kind = 2;
                this.castFrame = 5;
                break;
            case 3:
            case 73:
            case 74:
                this.kind = 3;
                this.castFrame = 6;
                break;
            case 4:
            case 87:
            case 88:
            case 93:
                this.kind = 4;
                this.castFrame = 5;
                break;
            case 5:
                this.kind = 5;
                this.castFrame = 1;
                break;
            case 6:
                this.kind = 6;
                this.castFrame = 7;
                break;
            case 7:
            case 54:
            case 55:
                this.kind = 7;
                this.castFrame = 1;
                break;
            case 8:
            case 56:
            case 57:
                this.kind = 8;
                this.castFrame = 1;
                break;
            case 9:
            case 58:
            case 59:
                this.kind = 9;
                this.castFrame = 1;
                break;
            case 10:
            case 60:
            case 61:
                this.kind = 10;
                this.castFrame = 1;
                break;
            case 11:
            case 85:
            case 86:
                this.kind = 11;
                this.castFrame = 5;
                // Delay kinds: effectStep sets when nextFrame writes effectDelay to the item
                // panel; here a delay of 105 is written on step 5.
                this.effectStep = 5;
                this.effectDelay = 105;
                break;
            case 12:
            case 89:
            case 90:
                this.kind = 12;
                this.castFrame = 3;
                this.effectStep = 2;
                this.effectDelay = 110;
                break;
            case 13:
            case 91:
            case 92:
                this.kind = 13;
                this.castFrame = 1;
                this.effectStep = 15;
                this.effectDelay = 110;
                break;
            case 14:
            case 75:
            case 76:
                this.kind = 14;
                this.castFrame = 10;
                break;
            case 15:
            case 77:
            case 78:
                this.kind = 15;
                this.castFrame = 4;
                break;
            case 16:
            case 79:
            case 80:
                this.kind = 16;
                this.castFrame = 7;
                break;
            case 17:
            case 81:
            case 82:
                this.kind = 17;
                this.castFrame = 1;
                this.effectStep = 21;
                this.effectDelay = 105;
                break;
            case 18:
            case 64:
            case 65:
                this.kind = 19;
                this.castFrame = 2;
                break;
            case 19:
            case 66:
            case 67:
                this.kind = 18;
                this.castFrame = 7;
                break;
            case 20:
            case 68:
            case 69:
                this.kind = 20;
                this.castFrame = 1;
                break;
            case 21:
            case 70:
            case 72:
                this.kind = 21;
                this.castFrame = 1;
                this.effectStep = 14;
                this.effectDelay = 110;
                break;
            case 98:
                this.kind = 22;
                this.castFrame = 1;
                break;
            case 1001:
                this.kind = 16;
                this.castFrame = 7;
                break;
            case 1002:
                this.kind = 11;
                this.castFrame = 5;
                this.effectStep = 5;
                this.effectDelay = 105;
                break;
            case 1003:
                this.kind = 11;
                this.castFrame = 5;
                this.effectStep = 5;
                this.effectDelay = 105;
                break;
        }
        // -1 so the first increment in nextFrame gives step 0. For example, kind 0 has 10 entries,
        // so calls one to ten return frames and the eleventh returns -1.
        this.step = -1;
        this.stepCount = ActionSequence.frameTable[this.kind].length;
        // The owner hovers at a height from randomInRange(2, 4) during the animation; nextFrame
        // sets it back to 0 when the steps run out.
        if (owner != null) {
            owner.jumpHeight = MathUtil.randomInRange(2, 4);
        }
    }

    /**
     * Advances one step and returns that step's frameTable entry, or -1 when the sequence is
     * finished or timed out. The step's side effects run before the value is returned.
     */
    public final int nextFrame() {
        // On every 25th frame, the elapsed frameTime is divided by 1000 and compared with 30, so
        // with millisecond frame times a sequence older than 30 seconds ends. This exit leaves
        // owner.jumpHeight as it is.
        if (GameCanvas.frameCount % 25 == 0 && (GameCanvas.frameTime - this.startTime) / 1000L > 30L) {
            return -1;
        }
        if (this.active) {
            this.step++;
            if (this.step >= this.stepCount) {
                if (this.owner != null) {
                    this.owner.jumpHeight = 0;
                }
                return -1;
            }
            // Applies the kind's delay once, on its effectStep.
            if (this.step == this.effectStep) {
                GameCanvas.itemPanelA.delay = this.effectDelay;
            }
            // Pre-cast hook runs on step 1 only when the cast comes later. With castFrame 1, step
            // 1 is the cast itself and this call is skipped.
            if (this.castFrame > 1 && this.step == 1) {
                SkillEffect2.applyToTarget(this.owner, this.source.index);
            }
            // Cast step: the skill's affect is spawned on the targets. When the owner is the
            // player and the player is not selectable, the skill's power buff for its id and rank
            // is also applied.
            if (this.step == this.castFrame) {
                GameScreen.spawnAffect(this.source, this.owner, this.targets);
                if (GameScreen.player != null && !GameScreen.player.selectable && this.owner == GameScreen.player) {
                    Player.applyPowerBuff(this.source.skillId, this.source.rank);
                }
            } else if (this.step == 0) {
                switch (source.index) {
                    case 0:
                    case 11:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                        GameScreen.addEffectOnEntity(6, owner, 1, owner.facing);
                        break;
                    case 2:
                    case 5:
                    case 19:
                    case 62:
                    case 63:
                    case 66:
                    case 67:
                        GameScreen.addEffectOnEntity(7, owner, 1, owner.facing);
                        break;
                    case 3:
                    case 6:
                    case 73:
                    case 74:
                        GameScreen.addEffectOnEntity(9, owner, 0, owner.facing);
                        break;
                    case 4:
                    case 87:
                    case 88:
                    case 93:
                        GameScreen.addEffectOnEntity(8, owner, 1, owner.facing);
                        break;
                    case 7:
                    case 54:
                    case 55:
                        GameScreen.addEffectOnEntity(11, owner, 0, owner.facing);
                        break;
                    case 8:
                    case 56:
                    case 57:
                        GameScreen.addEffectOnEntity(12, owner, 0, owner.facing);
                        break;
                    case 9:
                    case 58:
                    case 59:
                        GameScreen.addEffectOnEntity(24, owner, 0, owner.facing);
                        break;
                    case 10:
                    case 60:
                    case 61:
                        GameScreen.addEffectOnEntity(25, owner, 0, owner.facing);
                        break;
                    case 13:
                    case 91:
                    case 92:
                        GameScreen.addEffectOnEntity(36, owner, 1, owner.facing);
                        break;
                    case 14:
                    case 75:
                    case 76:
                        GameScreen.addEffectOnEntity(10, owner, 0, owner.facing);
                        break;
                    case 15:
                    case 77:
                    case 78:
                        GameScreen.addEffectOnEntity(50, owner, 0, owner.facing);
                        break;
                    case 16:
                    case 79:
                    case 80:
                        GameScreen.addEffectOnEntity(50, owner, 0, owner.facing);
                        break;
                    case 17:
                    case 81:
                    case 82:
                        GameScreen.addEffectOnEntity(49, owner, 0, owner.facing);
                        GameScreen.addEffectOnEntity(43, owner, 0, owner.facing);
                        break;
                    case 20:
                    case 68:
                    case 69:
                        GameScreen.addEffectOnEntity(60, owner, 0, owner.facing);
                        break;
                    case 21:
                    case 70:
                    case 72:
                        GameScreen.addEffectOnEntity(62, owner, 0, owner.facing);
                        GameScreen.addEffectOnEntity(63, owner, 1, owner.facing);
                        break;
                }
            }
            return ActionSequence.frameTable[this.kind][this.step];
        }
        // While inactive the step stays frozen, and the same frame is returned on each call.
        return ActionSequence.frameTable[this.kind][this.step];
    }

    /**
     * Pausing stops the step from advancing; the 30-second timeout in nextFrame still applies.
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Only entries of kind 1 are looked up, as monsters, and entries are read from this.targets,
     * which the constructor passes in. A monster that can't be pulled is bound to the owner unless
     * it is in state 4. A pullable monster not in state 4 is held at its own X and sent to the
     * owner's Y plus offsetY when it lies outside that band. For example, owner posY 100 and
     * offsetY -20 move monsters at 120 or 70, but not one at 90.
     */
    private void applyStatusEffects(int offsetY, VectorList targets) {
        if (targets != null && targets.size() >= 0) {
            for (int i = 0; i < targets.size(); i++) {
                DataEntry entry;
                if ((entry = (DataEntry) this.targets.get(i)).kind == 1) {
                    Monster2 monster;
                    if ((monster = (Monster2) Actor.findActor(entry.entryId, entry.kind)) != null) {
                        if (!Input.canBePulled(monster.bodyType)) {
                            if (monster.state == 4) {
                                continue;
                            }
                            monster.boundTarget = this.owner;
                        } else if (monster.state != 4 && (monster.posY > this.owner.posY || monster.posY < this.owner.posY + offsetY)) {
                            monster.idle = true;
                            monster.targetX = monster.posX;
                            monster.targetY = this.owner.posY + offsetY;
                            monster.boundTarget = this.owner;
                            monster.isKnockedBack = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops frameTable; constructing or stepping a sequence fails until cinitclone rebuilds it.
     */
    public static void clears() {
        frameTable = null;
    }
}

/*
 * Steps one skill animation frame by frame for its caster and sends the hit and visual effects at
 * set frames. The constructor resolves the first target, may pull monsters toward the caster, and
 * maps the skill's icon id to a row kind of frameTable plus the frames for the hit and the HUD
 * delay. A caller then calls nextFrame once per tick; it returns the table entry for each frame
 * and -1 when the row ends or the action has run too long. Both files share the convention of a
 * static cinitclone filling tables and clears emptying them.
 */
package game10;

public final class SkillAction {
    private SkillInfo skill;
     /**
      * Index of the frameTable row, 0 to 22; its row length is the number of frames.
      */
     public short kind;
    /**
     * Starts at -1, so the first nextFrame call plays frame 0.
     */
    private int frame;
    private int frameCount;
    /**
     * Frame on which the projectile is spawned and the buff applied.
     */
    private int hitFrame;
    /**
     * Frame on which effectDelay is written to the HUD; most kinds keep 0, so frame 0 writes a
     * delay of 0.
     */
    private int effectFrame;
    private int effectDelay;
    /**
     * Entries are read as QuestEntry records holding an id and a type.
     */
    private ObjectList targets;
      private Character owner;
           private Character target;
     /**
      * Set true by the constructor and by restart.
      */
     private boolean started;
    private long startTime;
    /**
     * One row per kind; nextFrame returns the entry of the current frame and ends after the last
     * one.
     */
    public  static short[][] frameTable;
    static {
    	Static.regClass(20);
cinitclone();
}
     public static void cinitclone() {
                                                   // Row 22 holds a single 0, since a new short array
                                                   // is zero filled.
                                                   frameTable = new short[][]{
/* 0 */{3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
/* 1 */{5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
/* 2 */{3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
/* 3 */{3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
/* 4 */{3, 3, 4, 4, 5, 5, 6, 6, 6, 6},
/* 5 */{3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5},
/* 6 */{4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5},
/* 7 */{5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
/* 8 */{5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
/* 9 */{5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
/*10 */{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6},
/*11 */{3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
/*12 */{3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
/*13 */{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6},
/*14 */{3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
/*15 */{3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6},
/*16 */{4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
/*17 */{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6},
/*18 */{3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6},
/*19 */{3, 3, 3, 3, 4, 4, 6, 6, 6, 6},
/*20 */{4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
/*21 */{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
/*22 */new short[1]
                                                   };
    }

    /**
     * owner must not be null for the start effects and for applyEffects, which read its y and
     * facing.
     */
    public SkillAction(SkillInfo skill, Character owner, ObjectList targetList) {
        this.skill = skill;
        this.targets = targetList;
        this.owner = owner;
        this.started = true;
        this.startTime = GameCanvas.frameTimeMillis;
        if(targetList != null && targetList.size() > 0) {
            QuestEntry target = (QuestEntry)this.targets.get(0);
             Character targetChar;
            // An unresolved first target returns before kind and frameCount are set, so frameCount
            // stays 0 and the first nextFrame gives -1: frame becomes 1, which is not below 0.
            if((targetChar = Character.find(target.id, target.type)) == null) {
                return;
            }

            this.target = targetChar;
            if(this.owner != this.target) {
                // Only the first entry is linked, and only when it is not the caster.
                Character.link(this.target, this.owner);
            }
         }

        // Runs before the switch, so targets are moved even though the frames are not set up yet.
        if(SkillEffect2.isBuffType(skill.iconId)) {
            this.applyEffects(SkillEffect2.offsetForType(skill.iconId), this.targets);
         }

        this.effectFrame = 0;
         this.effectDelay = 0;
        // Several icon ids share one kind; for example 0, 83 and 84 all use row 0 with the hit on
        // frame 5.
        switch(skill.iconId) {
        case 0:
        case 83:
        case 84:
            kind = 0;
             hitFrame = 5;
            break;
        case 1:
        case 52:
        case 53:
            kind = 1;
             hitFrame = 1;
    		break;
        case 2:
        case 62:
        case 63:
            kind = 2;
             hitFrame = 5;
             break;
        case 3:
        case 73:
        case 74:
            kind = 3;
    	 hitFrame = 6;
            break;
        case 4:
        case 87: 
        case 88:
        case 93:        
            kind = 4;
             hitFrame = 5;
             break;
        case 5:
            kind = 5;
             hitFrame = 1;
            break;
        case 6:
            kind = 6;
             hitFrame = 7;
             break;
        case 7:
        case 54:
        case 55:
            kind = 7;
             hitFrame = 1;
            break;
        case 8:
        case 56:
        case 57:
            kind = 8;
            hitFrame = 1;
            break;
        case 9:
        case 58:
        case 59:
            kind = 9;
             hitFrame = 1;
            break;
        case 10:
        case 60:
        case 61:
            kind = 10;
             hitFrame = 1;
             break;
        case 11:
        case 85:
        case 86:
            kind = 11;
            hitFrame = 5;
            effectFrame = 5;
             effectDelay = 105;
            break;
        case 12:
        case 89:
        case 90:
            kind = 12;
             hitFrame = 3;
             effectFrame = 2;
             effectDelay = 110;
            break;
        case 13:
        case 91:
        case 92:
            kind = 13;
             hitFrame = 1;
             effectFrame = 15;
             effectDelay = 110;
            break;
        case 14:
        case 75:
        case 76:
            kind = 14;
             hitFrame = 10;
            break;
        case 15:
        case 77:
        case 78:    
            kind = 15;
             hitFrame = 4;
             break;
        case 16:
        case 79:
        case 80:                
            kind = 16;
             hitFrame = 7;
             break;
        case 17:
        case 81:
        case 82:
            kind = 17;
             hitFrame = 1;
             effectFrame = 21;
             effectDelay = 105;
            break;
        case 18:
        case 64:
        case 65:
            // Ids 18, 64 and 65 use row 19, while ids 19, 66 and 67 use row 18.
            kind = 19;
             hitFrame = 2;
             break;
        case 19:
        case 66:
        case 67:
            kind = 18;
             hitFrame = 7;
             break;
        case 20:
        case 68:
        case 69:
            kind = 20;
             hitFrame = 1;
            break;
        case 21:
        case 70:
        case 72:        
            kind = 21;
             hitFrame = 1;
             effectFrame = 14;
             effectDelay = 110;
             break;
        // Row 22 has one frame and the hit on frame 0, so the first call spawns the projectile,
        // skips the start effect and returns 0, and the second returns -1.
        case 98:
            kind = 22;
             hitFrame = 0;
            break;
        case 1001:
            kind = 16;
             hitFrame = 7;
             break;
        case 1002:
            kind = 11;
            hitFrame = 5;
            effectFrame = 5;
             effectDelay = 105;
            break;
        case 1003:
            kind = 11;
            hitFrame = 5;
            effectFrame = 5;
             effectDelay = 105;
            break;
        // Unlisted ids keep kind 0 and hitFrame 0.
        default:
            break;
        }

        this.frame = -1;
         // Throws if clears has nulled the table and cinitclone has not refilled it.
         this.frameCount = frameTable[this.kind].length;

        if(owner != null) {
            // The caster keeps this offset until the last frame resets it.
            owner.extraOffsetX = MathUtil.randomRange(2, 4);
        }

    }

    /**
     * For kind 0 the first ten calls play frames 0 to 9, with the start effect on 0, the
     * placeholder on 1 and the projectile on 5; the eleventh returns -1.
     */
    public final int nextFrame() {
        // give up on actions that have been running for more than 30 seconds
        if(GameCanvas.frameCounter % 25 == 0 && (GameCanvas.frameTimeMillis - this.startTime) / 1000L > 30L) {
            // The check runs only on frames where frameCounter is a multiple of 25, and whole
            // seconds are compared, so 30999 ms still counts as 30.
            return -1;
        } else {
            if(this.started) {
                ++this.frame;
                // Running past the row clears the caster's offset before ending.
                if(this.frame >= this.frameCount) {
                    
                    if(this.owner != null) {
                        this.owner.extraOffsetX = 0;
                     }

                    return -1;
                }

                // For icon 11, effectFrame and hitFrame are both 5, so that frame writes delay 105
                // and spawns the projectile.
                if(this.frame == this.effectFrame) {
                    GameCanvas.hud.effectDelay = this.effectDelay;

                 }

                // The placeholder effect is shown only when the hit comes after frame 1.
                if(this.hitFrame > 1 && this.frame == 1) {
                    SkillEffect2.placeholderEffect(this.owner, this.skill.iconId);
                }
                if(this.frame == this.hitFrame) {
                    GameScreen.spawnProjectile(this.skill, this.owner, this.targets);
                    // The buff is applied only for the main player outside auto mode.
                    if(GameScreen.mainPlayer != null && !GameScreen.mainPlayer.autoMode && this.owner == GameScreen.mainPlayer) {
                        Player.applyBuff(this.skill.skillId, this.skill.cost);
                    }
                } else if(this.frame == 0) {
                    switch(this.skill.iconId) {
                    case 0:
                    case 11:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                        // owner.facing is read here, so these ids need a caster.
                        GameScreen.spawnEffectAt(6, this.owner, 1, this.owner.facing);
                        break;
                    case 2:
                    case 5:
                    case 19:
                    case 62:
                    case 63:
                    case 66:
                    case 67:
                        GameScreen.spawnEffectAt(7, this.owner, 1, this.owner.facing);
                        break;
                    case 3:
                    case 6:
                    case 73:
                    case 74:
                        GameScreen.spawnEffectAt(9, this.owner, 0, this.owner.facing);
                        break;
                    case 4:
                    case 87:
                    case 88:
                    case 93:
                        GameScreen.spawnEffectAt(8, this.owner, 1, this.owner.facing);
                        break;
                    case 7:
                    case 54:
                    case 55:
                        GameScreen.spawnEffectAt(11, this.owner, 0, this.owner.facing);
                        break;
                    case 8:
                    case 56:
                    case 57:
                        GameScreen.spawnEffectAt(12, this.owner, 0, this.owner.facing);
                        break;
                    case 9:
                    case 58:
                    case 59:
                        GameScreen.spawnEffectAt(24, this.owner, 0, this.owner.facing);
                        break;
                    case 10:
                    case 60:
                    case 61:
                        GameScreen.spawnEffectAt(25, this.owner, 0, this.owner.facing);
                        break;
                    case 13:
                    case 91:
                    case 92:
                        GameScreen.spawnEffectAt(36, this.owner, 1, this.owner.facing);
                        break;
                    case 14:
                    case 75:
                    case 76:
                        GameScreen.spawnEffectAt(10, this.owner, 0, this.owner.facing);
                        break;
                    case 15:
                    case 77:
                    case 78:            
                        GameScreen.spawnEffectAt(50, this.owner, 0, this.owner.facing);
                        break;                
                    case 16:
                    case 79:
                    case 80:            
                        GameScreen.spawnEffectAt(50, this.owner, 0, this.owner.facing);
                        break;
                    case 17:
                    case 81:
                    case 82:
                        GameScreen.spawnEffectAt(49, this.owner, 0, this.owner.facing);
                        GameScreen.spawnEffectAt(43, this.owner, 0, this.owner.facing);
                        break;                       
                    case 20:
                    case 68:
                    case 69:
                        GameScreen.spawnEffectAt(60, this.owner, 0, this.owner.facing);
                        break;
                    case 21:
                    case 70:
                    case 72:
                        GameScreen.spawnEffectAt(62, this.owner, 0, this.owner.facing);
                        GameScreen.spawnEffectAt(63, this.owner, 1, this.owner.facing);
                        break;
                    default:
                        break;
                      }
                 }
                // Any frame before the end returns its table entry, including the frames that
                // spawn effects.
                return frameTable[this.kind][this.frame];
            } else {
                return frameTable[this.kind][this.frame];
            }
        }
    }

    /**
     * The argument is not read; the action is simply marked as started.
     */
    public final void restart( boolean active) {
          this.started = true;
    }

    /**
     * For each monster target, makes it attack the caster; stationary monsters not in state 4 are
     * also sent toward owner.y + offset.
     */
    private void applyEffects(int offset, ObjectList list) {
        if(list == null || list.size() < 0) {
            return;
        }

        for(int i = 0; i < list.size(); ++i) {
            Monster monster;
            QuestEntry target;
            // Only type 1 entries are resolved, and these are cast to Monster.
            if((target = (QuestEntry)this.targets.get(i)).type == 1 && (monster = (Monster)Character.find(target.id, target.type)) != null) {
                // A stationary monster is moved when its y is greater than owner.y or less than
                // owner.y + offset, and its x is saved first.
                if(MonsterDataLoader.isStationary(monster.monsterId)) {
                    if(monster.state != 4 && (monster.y > this.owner.y || monster.y < this.owner.y + offset)) {
                        monster.returning = true;
                         monster.savedX = monster.x;
                        monster.knockY = this.owner.y + offset;
                        monster.attackTarget = this.owner;
                        monster.moving = false;
                    }
                } else if(monster.state != 4) {
                    monster.attackTarget = this.owner;
                }
            }
        }

    }
    
    /**
     * After this, building an action or calling nextFrame needs cinitclone to run again.
     */
    public static void clears() {
        frameTable = null;
    }
}

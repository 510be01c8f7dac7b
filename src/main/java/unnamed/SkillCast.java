/*
 * Plays one skill cast as a sequence of frames for its caster. The constructor maps the skill
 * number to an animation type, the frame that spawns the effect (castFrame) and an optional frame
 * that sets an info-panel effect, and instant skills act on their targets at once. The caller then
 * calls nextFrame repeatedly: frame 0 launches bullets, frame 1 runs a hook, castFrame spawns the
 * effect and starts the cooldown, and -1 marks the end. cinitclone must build frameTable before
 * any cast, because a row's length sets the cast length.
 */
package unnamed;

public final class SkillCast {

    private SkillData caster;
    /**
     * Row of frameTable chosen in the constructor; it stays 0 for any skill number that is not
     * listed.
     */
    public short type;
    /**
     * Starts at -1 so that the first nextFrame call plays frame 0.
     */
    private int frameIndex;
    private int frameCount;
    /**
     * Frame at which the effect spawns; skills whose castFrame is above 1 also get the frame-1
     * hook.
     */
    private int castFrame;
    /**
     * effectFrame and effectValue default to 0, so unless a case sets them, frame 0 writes 0 to
     * the info panel's effect id.
     */
    private int effectFrame;
    private int effectValue;
    /**
     * ProgressEntry records giving target id and kind; the constructor uses only the first one to
     * find target.
     */
    private ObjectList targets;
    private Character source;
    private Character target;
    private boolean active;
    private long startTime;
    /**
     * One row per type; each entry is the value nextFrame returns for that frame, and the row
     * length is the number of frames.
     */
    public static short[][] frameTable;

    static {
        Static.regClass(20);
        cinitclone();
    }


    public static void cinitclone(){
        // The last row holds a single 0, which gives type 22 a one-frame cast.
        frameTable = new short[][]{
        {3, 3 ,4, 4,6, 6, 6, 6, 6, 6},
        {5, 5 ,5, 5,6, 6, 6, 6, 6, 6},
        {3, 3 ,4, 4,6, 6, 6, 6, 6, 6},
        {3, 3 ,3, 3,3, 3, 5, 5, 6, 6},
        {3, 3 ,4, 4,5, 5, 6, 6, 6, 6},
        {3, 3 ,4, 4,6, 6, 3, 4, 6, 6, 5, 5},
        {4, 4 ,4, 4,4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5},
        {5, 5 ,5, 5,6, 6, 6, 6, 6, 6},
        {5, 5 ,5, 5,6, 6, 6, 6, 6, 6},
        {5, 5 ,5, 5,6, 6, 6, 6, 6, 6},
        {5, 5 ,5, 5,5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6},
        {3, 3 ,4, 4,6, 6, 6, 6, 6, 6},
        {3, 3 ,4, 4,4, 4, 4, 4, 4, 4, 4, 4},
        {4, 4 ,4, 4,4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6},
        {3, 3 ,3, 3,3, 3, 3, 3, 3, 5, 5, 6, 6},
        {3, 3 ,3, 5,5, 5, 5, 5, 5, 6, 6, 6, 6},
        {4, 4 ,4, 4,4, 4, 4, 4, 4, 4},
        {4, 4 ,4, 4,4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6},
        {3, 3 ,4, 4,5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6},
        {3, 3 ,3, 3,4, 4, 6, 6, 6, 6},
        {4, 4 ,4, 4,4, 4, 4, 4, 4, 4},
        {3, 3 ,3, 3,3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
        new short[1],
    };
    }
    
    /**
     * If a first target is given but cannot be found, construction stops early: frameCount stays
     * 0, so the first nextFrame returns -1, and no instant effect, bullet or pose runs.
     */
    public SkillCast(SkillData sk, Character chSrc, ObjectList ls) {
        caster = sk;
        targets = ls;
        source = chSrc;
        active = true;
        startTime = GameScreen.currentTime;
        if (targets != null && targets.size() > 0) {
            ProgressEntry en;
            Character target;
            if ((target = Character.findById((en = (ProgressEntry) targets.get(0)).id, en.kind)) == null) {
                return;
            }
            this.target = target;
            // Character.faceEach is skipped when the caster targets itself.
            if (source != this.target) {
                Character.faceEach (this.target, source);
            }
        }
        // Instant skills pull or aggro their targets at once, using a per-skill Y offset.
        if (SkillEffect.isInstant(caster.skillNo)) {
            applyEffects(SkillEffect.staticOffset(caster.skillNo), targets);
        } 
        effectFrame = 0;
        effectValue = 0;
        // Each group of numbers shares one animation; 18 maps to type 19 and 19 to type 18, and
        // 1001 to 1003 reuse types 16 and 11. Example: skill 12 gets type 12 (12 frames), the hook
        // at frame 1, effect 110 at frame 2 and the effect spawn at frame 3.
        switch (caster.skillNo) {
            case 0:
            case 83:
            case 84: {
                type = 0;
                castFrame = 5;
                break;
            }
            case 1:
            case 52:
            case 53: {
                type = 1;
                castFrame = 1;
                break;
            }
            case 2:
            case 62:
            case 63: {
                type = 2;
                castFrame = 5;
                break;
            }
            case 3:
            case 73:
            case 74: {
                type = 3;
                castFrame = 6;
                break;
            }
            case 4:
            case 87:
            case 88:
            case 93: {
                type = 4;
                castFrame = 5;
                break;
            }
            case 5: {
                type = 5;
                castFrame = 1;  
                break;
            }
            case 6: {
                type = 6;
                castFrame = 7;
                break;
            }
            case 7:
            case 54:
            case 55: {
                type = 7;
                castFrame = 1;
                break;
            }
            case 8:
            case 56:
            case 57: {
                type = 8;
                castFrame = 1;  
                break;
            }
            case 9:
            case 58:
            case 59: {
                type = 9;
                castFrame = 1;  
                break;
            }
            case 10:
            case 60:
            case 61: {
                type = 10;
                castFrame = 1;  
                break;
            }
            case 11:
            case 85:
            case 86: {
                type = 11;
                castFrame = 5;
                effectFrame = 5;   
                effectValue = 105; 
                break;
            }
            case 12:
            case 89:
            case 90: {
                type = 12;
                castFrame = 3;
                effectFrame = 2; 
                effectValue = 110;
                break;
            }
            case 13:
            case 91:
            case 92: {
                type = 13;
                castFrame = 1;  
                effectFrame = 15;
                effectValue = 110;
                break;
            }
            case 14:
            case 75:
            case 76: {
                type = 14;
                castFrame = 10;
                break;
            }
            case 15:
            case 77:
            case 78: {
                type = 15;
                castFrame = 4;
                break;
            }
            case 16:
            case 79:
            case 80: {
                type = 16;
                castFrame = 7;
                break;
            }
            case 17:
            case 81:
            case 82: {
                type = 17;
                castFrame = 1;  
                effectFrame = 21;
                effectValue = 105; 
                break;
            }
            case 18:
            case 64:
            case 65: {
                type = 19;
                castFrame = 2;
                break;
            }
            case 19:
            case 66:
            case 67: {
                type = 18;
                castFrame = 7;
                break;
            }
            case 20:
            case 68:
            case 69: {
                type = 20;
                castFrame = 1;  
                break;
            }
            case 21:
            case 70:
            case 72: {
                type = 21;
                castFrame = 1;
                effectFrame = 14;
                effectValue = 110;
                break;
            }
            case 98: {
                type = 22;
                castFrame = 1;
                break;
            }
            case 1001: {
                type = 16;
                castFrame = 7;
                break;
            }
            case 1002: {
                type = 11;
                castFrame = 5;
                effectFrame = 5;  
                effectValue = 105;
                break;
            }
            case 1003: {
                type = 11;
                castFrame = 5; 
                effectFrame = 5;
                effectValue = 105; 
                break;
            }
        }
        frameIndex = -1;
        // Cast length comes from the row length: type 0 has 10 entries, so it lasts 10 frames.
        frameCount = frameTable[type].length;
        if (source != null) {
            // The caster holds a random cast pose from MathUtil.randomInt(2, 4) until the sequence
            // ends.
            source.castPose = MathUtil.randomInt(2, 4);
        }
    }
    
    /**
     * Returns the table value for the next frame, or -1 when the cast is over. Trace for skill 0
     * (type 0, castFrame 5): call 1 gives frame 0 and launches bullet 6; call 6 gives frame 5 and
     * spawns the effect; call 11 reaches index 10 of 10, resets the pose and returns -1.
     */
    public final int nextFrame() {
        // Time limit: on every 25th game frame, a cast older than 30 seconds ends.
        if (GameScreen.frameCounter % 25 == 0 && (GameScreen.currentTime - startTime) / 1000L > 30L) {
            return -1;
        }
        if (active) {
            if (++frameIndex >= frameCount) {
                if (source != null) {
                    source.castPose = 0;
                }
                return -1;
            }
            // Checked apart from the branches below, so effectFrame may fall on frame 0 or on
            // castFrame.
            if (frameIndex == effectFrame) {
                GameScreen.infoPanel.effectId = effectValue;
            }
            // Runs only for skills whose cast frame comes after frame 1.
            if (castFrame > 1 && frameIndex == 1) {
                SkillEffect.emptyHook(source, caster.skillNo);
            }
            // The cooldown starts only for the local player's own casts and not while chatFlag2 is
            // set.
            if (frameIndex == castFrame) {
                GameScreen4.spawnEffect(caster, source, targets);
                if (GameScreen4.myPlayer != null && !GameScreen4.myPlayer.chatFlag2 && source == GameScreen4.myPlayer) {
                    SkillCooldowns.start(caster.id, caster.cost);
                }
            } else if (frameIndex == 0) {
                SkillCast skill = this;
                switch (caster.skillNo) {
                    case 0:
                    case 11:
                    case 83:
                    case 84:
                    case 85:
                    case 86: {
                        GameScreen4.addBulletToEntity(6, skill.source, 1, skill.source.facing);
                        break;
                    }
                    case 2:
                    case 5:
                    case 19:
                    case 62:
                    case 63:
                    case 66:
                    case 67: {
                        GameScreen4.addBulletToEntity(7, skill.source, 1, skill.source.facing);
                        break;
                    }
                    case 3:
                    case 6:
                    case 73:
                    case 74: {
                        GameScreen4.addBulletToEntity(9, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 4:
                    case 87:
                    case 88:
                    case 93: {
                        GameScreen4.addBulletToEntity(8, skill.source, 1, skill.source.facing);
                        break;
                    }
                    case 7:
                    case 54:
                    case 55: {
                        GameScreen4.addBulletToEntity(11, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 8:
                    case 56:
                    case 57: {
                        GameScreen4.addBulletToEntity(12, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 9:
                    case 58:
                    case 59: {
                        GameScreen4.addBulletToEntity(24, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 10:
                    case 60:
                    case 61: {
                        GameScreen4.addBulletToEntity(25, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 13:
                    case 91:
                    case 92: {
                        GameScreen4.addBulletToEntity(36, skill.source, 1, skill.source.facing);
                        break;
                    }
                    case 14:
                    case 75:
                    case 76: {
                        GameScreen4.addBulletToEntity(10, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 15:
                    case 77:
                    case 78: {
                        GameScreen4.addBulletToEntity(50, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 16:
                    case 79:
                    case 80: {
                        GameScreen4.addBulletToEntity(50, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 17:
                    case 81:
                    case 82: {
                        GameScreen4.addBulletToEntity(49, skill.source, 0, skill.source.facing);
                        GameScreen4.addBulletToEntity(43, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 20:
                    case 68:
                    case 69: {
                        GameScreen4.addBulletToEntity(60, skill.source, 0, skill.source.facing);
                        break;
                    }
                    case 21:
                    case 70:
                    case 72: {
                        GameScreen4.addBulletToEntity(62, skill.source, 0, skill.source.facing);
                        GameScreen4.addBulletToEntity(63, skill.source, 1, skill.source.facing);
                        break;
                    }
                }
            }
            return frameTable[type][frameIndex];
        }
        return frameTable[type][frameIndex];
    }

    public final void activate(boolean active) {
        this.active = true;
    }

    /**
     * Only targets of kind 1 that resolve to monsters are affected. A pullable monster not in
     * state 4 whose Y is greater than the caster's, or less than the caster's Y plus offsetY, is
     * sent to its own X at that Y and set to chase the caster with pathing off; any other monster
     * not in state 4 only takes the caster as its aggro target.
     */
    private void applyEffects(int offsetY, ObjectList targets) {
        if (targets != null && targets.size() >= 0) {
            for (int i = 0; i < targets.size(); i++) {
                Monster2 monster;
                ProgressEntry e;
                if ((e = (ProgressEntry) this.targets.get(i)).kind == 1 && (monster = (Monster2) Character.findById(e.id, e.kind)) != null) {
                    if (MonsterTemplate.isPullable(monster.templateType)) {
                        if (monster.state != 4 && (monster.posY > source.posY || monster.posY < source.posY + offsetY)) {
                            monster.moving = true;
                            monster.homeX2 = monster.posX;
                            monster.homeY2 = source.posY + offsetY;
                            monster.aggroTarget = source;
                            monster.isPathing = false;
                        }
                    } else if (monster.state != 4) {
                        monster.aggroTarget = source;
                    }
                }
            }
            return;
        }
    }


    /**
     * After this, cinitclone must rebuild frameTable before another cast is constructed.
     */
    public static void clears(){
        frameTable = null;
    }
    
    
}

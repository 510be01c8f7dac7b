/*
 * Base behaviour for a monster: a static factory builds a subclass from a catalog template, and
 * each tick advances the animation, starts one queued skill action at a time and plays a dying
 * launch-and-bounce arc. Skill actions enter through queueAction into skillFires. tick moves the
 * head of that list into mountTask and calls the onTouch hook, which subclasses use to take the
 * task over. die spawns the effects of the current task and every queued one. setMonsterState
 * turns on a hostile mode that adds an animated aura and a low-health bubble, and renderOverlay
 * cuts each frame from a vertical strip image.
 */
package unnamed;

import com.team.sttt.Config;

public class Monster2 extends Character {

    /**
     * Used by PatrolMonster's approach attack: set while it walks out to its target or back to
     * returnX/returnY.
     */
    public boolean turning = false;

    /**
     * Set by PatrolMonster.onTouch when an attack starts, and cleared once its effect is spawned
     * or by calcStep.
     */
    public boolean engaged = false;

    /**
     * Target list passed to GameScreen4.spawnEffect when an attack lands; PatrolMonster.onTouch
     * replaces it with the taken task's item list.
     */
    public ObjectList fireVec = new ObjectList("mainmonster vecObjBeFire");

    /**
     * Refetched from ImageCache on every renderOverlay call, so it holds the image used for the
     * latest draw.
     */
    public TimedRef animation;

    /**
     * False until the first dying tick sets the launch velocity; die resets it so a later death
     * launches again.
     */
    private boolean hasAimed = false;

    public boolean moving = false;

    /**
     * While true, touching solid ground makes the dying arc bounce; after a bounce it stays false
     * until nextTurnTime has passed.
     */
    private boolean turnedBack;

    /**
     * Set to GameScreen.lastFrameTime plus 500 at each bounce.
     */
    private long nextTurnTime = 0L;

    /**
     * True for any setMonsterState mode other than -1 and 2, and enables the aura, the low-health
     * bubble and the animTick counter.
     */
    private boolean hostile = false;

    /**
     * Loaded lazily the first time the low-health condition holds, then reused.
     */
    private GameImage chatBubble;

    /**
     * Key for the bubble lookup; -1 means no monster state is set.
     */
    private short monsterId;

    /**
     * Counts 0 to 100 and wraps while hostile, and picks the aura frame.
     */
    private short animTick;

    /**
     * Aura sprite chosen by setMonsterState from the mode and the current width; null disables the
     * aura.
     */
    private AnimatedSprite shadowSprite;

    static {
        Static.regClass(73);
        cinitclone();
    }

    public static void cinitclone() {
        new ClassInitHook();
    }

    /**
     * Used by PatrolMonster's constructor as its walking speed.
     */
    public final byte defaultSpeed() {
        return 2;
    }

    /**
     * Home, secondary home, return point and position all start at the spawn point. The random
     * start frame and setMonsterState(-1, -1) clear any hostile or aura state.
     */
    public Monster2(int entityId, int x, int y) {
        type = 1;
        id = entityId;
        homeX = x;
        homeY = y;
        posX = x;
        posY = y;
        homeX2 = x;
        homeY2 = y;
        returnX = x;
        returnY = y;
        nameOffsetY = 1;
        frameIndex = MathUtil.randomBelow(5);
        setMonsterState((byte) -1, (short) -1);
    }

    /**
     * Linear scan of Character.catalogA that returns the first entry whose monsterCode matches, or
     * null. Every entry is cast to MonsterTemplate.
     */
    public static MonsterTemplate findTemplate(int code) {
        for (int index = 0; index < Character.catalogA.size(); index++) {
            MonsterTemplate template;
            if ((template = (MonsterTemplate) Character.catalogA.get(index)).monsterCode == code)
                return template;
        }
        return null;
    }

    /**
     * Returns null for an unknown code. An overridenMaxHp of 0 keeps the template's maxHp, and a
     * spawnExtra of 0 or less takes template.extraShort. Template kind 2 yields a BossMonster even
     * when the byte marks a flying kind, then a flying kind yields an Enemy, and anything else
     * yields a PatrolMonster. Each one gets wander range 10 and startDeath(deathMode).
     */
    public static Monster2 create(int mId, short monsterId_s, int posx, int posy, int curHp, int overridenMaxHp, byte pkType, short spawnExtra, byte deathMode) {
        MonsterTemplate template;
        if ((template = findTemplate(monsterId_s)) == null) {
            return null;
        } else {
            int maxHp = template.maxHp;
            if (overridenMaxHp != 0)
                maxHp = overridenMaxHp;
            if (spawnExtra <= 0)
                spawnExtra = template.extraShort;
            if (template.kind == 2) {
                BossMonster bossmonster;
                (bossmonster = new BossMonster((short) template.monsterCode, mId, template.kind, template.unknownByteB, template.name, posx, posy, maxHp, curHp, (short) 10, spawnExtra, pkType)).startDeath(deathMode);
                return bossmonster;
            }
            if (MonsterTemplate.isFlyingKind(template.unknownByteB)) {
                Enemy enemy;
                (enemy = new Enemy((short) template.monsterCode, mId, template.kind, template.unknownByteB, template.name, posx, posy, maxHp, curHp, (short) 10, spawnExtra, pkType)).startDeath(deathMode);
                return enemy;
            }
            PatrolMonster monster1;
            (monster1 = new PatrolMonster((short) template.monsterCode, mId, template.kind, template.unknownByteB, template.name, posx, posy, maxHp, curHp, (short) 10, spawnExtra, pkType)).startDeath(deathMode);
            return monster1;
        }
    }

    public void tick() {
        super.tick();
        frameIndex++;
        // State 3 plays once: when frameIndex runs past its last frame in dialogLines[3], the
        // monster returns to cpState.
        if (frameIndex > dialogLines[state].length - 1 && state == 3) {
            setState(cpState);
        }
        // Only one task is taken at a time. The head of skillFires becomes mountTask, its target
        // becomes targetPlayer, and it is removed from the queue before onTouch runs with its
        // skill and item list.
        if (mountTask == null) {
            if (skillFires.size() > 0) {
                mountTask = (TradeSlot) skillFires.get(0);
                targetPlayer = mountTask.targetPlayer;
                prepareNextAction();
                skillFires.removeAt(0);
                attackData = mountTask.slotInfo;
                onTouch(attackData, mountTask.itemList);
            }
        }
        // Non-boss monsters that are dying switch to state 4. Unless they are a snap-home kind,
        // they are flung: the first tick picks a sideways speed of 3 to 5 (its sign set by facing)
        // and an upward speed of 5 to 10, and later ticks add 1 to velY as gravity.
        if (kind != 2 && isDying) {
            setState(4);
            if (!MonsterTemplate.isSnapHomeKind(unknownByteB)) {
                int limit;
                if (!hasAimed) {
                    setMonsterState((byte) -1, (short) -1);
                    if (facing == 2) velX = MathUtil.randomRange(3, 5);
                    else velX = -MathUtil.randomRange(3, 5);
                    velY = -MathUtil.randomRange(5, 10);
                    hasAimed = true;
                    turnedBack = true;
                } else {
                    velY++;
                    if (turnedBack) {
                        // When the position is solid on layer 1 or 2, the fall is reversed and
                        // halved (velY 8 becomes -4). Bouncing then stays off until nextTurnTime,
                        // so the ticks that still overlap the ground do not flip it again.
                        if (GameScreen.infoPanel.isSolidAt(posX, posY, (byte) 1) || GameScreen.infoPanel.isSolidAt(posX, posY, (byte) 2)) {
                            velY = -(velY / 2);
                            turnedBack = false;
                            nextTurnTime = GameScreen.lastFrameTime + 500L;
                        }
                    } else if (GameScreen.lastFrameTime - nextTurnTime > 0L) turnedBack = true;
                }
                // The cutoff is 256 plus Config.bottomMargin when groundY is 0, and otherwise
                // groundY plus height (groundY 200 and height 40 give 240). Once posY passes it,
                // the monster stops falling and is hidden.
                if ((limit = GameScreen.infoPanel.groundY == 0 ? 256 + Config.bottomMargin : GameScreen.infoPanel.groundY + height) < posY) {
                    velY = 0;
                    isVisible = false;
                }
            }
        }
        // Below half health in integer percent: hp 49 of maxHpBase 100 gives 49 and qualifies,
        // while 50 does not. The first qualifying tick only loads the image, and later ones show
        // the bubble on every 100th frame.
        if (hostile && monsterId >= 0 && !isDying && (hp * 100 / maxHpBase) < 50)
            if (chatBubble != null) {
                if (GameScreen.frameCounter % 100 == 0) {
                    showBubble(" ", chatBubble, 0);
                }
            } else {
                chatBubble = MonsterFactory.getBubble((byte) 4, monsterId).image;
            }
        updateOffsets();
        if (hostile) {
            animTick++;
            if (animTick > 100) animTick = 0;
        }
        // Velocity is applied last, after the dying arc has adjusted it this tick.
        moveBy(velX, velY);
    }

    /**
     * Ends an attack: aggroState back to -1 lets the next updateAggro choose again, and
     * isAttacking false returns PatrolMonster to idle behaviour.
     */
    public final void calcStep() {
        aggroState = -1;
        isAttacking = false;
        engaged = false;
    }

    public final void updateMenu() {
    }

    /**
     * Does nothing when the focused entity is in state 4; otherwise it cancels the local player's
     * current action.
     */
    public final void abortLevel() {
        if (GameScreen4.focusedEntity.state == 4) {
            return;
        } else {
            GameScreen4.myPlayer.cancelAction();
            return;
        }
    }

    /**
     * The current task, if any, is confirmed before a new one is queued. Only id and skillNo are
     * copied into the new SkillData, and tick takes the task once mountTask is free.
     */
    public final void queueAction(SkillData slot, ObjectList targets) {
        if (mountTask != null) mountTask.confirm();
        SkillData skillinfo;
        skillinfo = new SkillData(slot.id, slot.skillNo);
        skillFires.add(new TradeSlot(this, targets, skillinfo));
    }

    /**
     * Drops the focus when the focused entity is in state 4; otherwise it forwards dx to the local
     * player's useSlot.
     */
    public final void selectSlot(int dx) {
        if (GameScreen4.focusedEntity.state == 4) {
            GameScreen4.setFocus(null);
            return;
        } else {
            GameScreen4.myPlayer.useSlot(dx);
            return;
        }
    }

    /**
     * Called by tick right after a task is taken from the queue; it does nothing here.
     */
    public void onTouch(SkillData skill, ObjectList targets) {
    }

    /**
     * Frames are stacked vertically in one image: frame height is the image height divided by
     * pendingDamage, and the row is dialogLines[state][frameIndex] times that height. For example,
     * a 240-pixel image with pendingDamage 4 gives 60-pixel frames, and row value 2 starts at y
     * 120. A state or frame past the table end falls back to 0, and isBusy forces frame 0 of row
     * 3.
     */
    public void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
            if (isVisible) {
                MonsterTemplate t;
                // Uses the template's imageId when a template exists, and falls back to
                // monsterCode as the image key.
                if ((t = findTemplate(monsterCode)) == null) {
                    animation = ImageCache.getEntry((byte) 1, monsterCode, ImageCache.cache1000);
                } else {
                    animation = ImageCache.getEntry((byte) 1, t.imageId, ImageCache.cache1000);
                }
                int stateIdx = state;
                if (stateIdx > dialogLines.length - 1) {
                    stateIdx = 0;
                    frameIndex = 0;
                }
                if (frameIndex > dialogLines[stateIdx].length - 1) {
                    frameIndex = 0;
                }
                if (isBusy()) {
                    frameIndex = 0;
                    stateIdx = 3;
                }
                if (animation.data != null) {
                    if (width != GameImage.scaledWidthOf(animation.data.image)) {
                        width = GameImage.scaledWidthOf(animation.data.image);
                    }
                    if (height != (GameImage.scaledHeightOf(animation.data.image) / pendingDamage)) {
                        height = (GameImage.scaledHeightOf(animation.data.image) / pendingDamage);
                    }
                    if (GameScreen4.isInView(posX, posY, width, height) || forceVisible) {
                        drawStatesBack(g, posX, posY, 0);
                        int drawH = height;
                        int clipY = 33;
                        int clipOff = 0;

                        // A dead monster with deathType 1 draws only fadeAmount rows, with a
                        // different anchor and shifted down by fadeTimer.
                        if (isDead && deathType == 1) {
                            drawH = fadeAmount;
                            clipY = 17;
                            clipOff = fadeTimer;
                        }
                        // Facing 2 draws the frame mirrored (transform 2).
                        g.drawRegion(animation.data, 0, dialogLines[stateIdx][frameIndex] * height, width, drawH, facing == 2 ? 2 : 0, posX + drawOffsetX, (posY + drawOffsetY + clipOff) + 1, clipY);
                        drawName(g, nameOffsetY);
                        // aura drawn as four mirrored quadrants around the monster
                        if (!isHidden && isVisible && !hidesOverlay() && !isDead && hostile && shadowSprite != null) {
                            // The origin is one frame width left of the sprite's draw point, so
                            // the 2x2 block is centred on it horizontally. The frame advances
                            // every third animTick: animTick 45 with 4 frames shows frame 15 mod 4
                            // = 3.
                            int auraX = posX + drawOffsetX - shadowSprite.frameWidth;
                            int auraY = posY + drawOffsetY - shadowSprite.frameHeight - height / 2 + 2;
                            shadowSprite.drawFrame(animTick / 3 % shadowSprite.frameCount, auraX, auraY, 0, 0, g);
                            shadowSprite.drawFrame(animTick / 3 % shadowSprite.frameCount, auraX + shadowSprite.frameWidth, auraY, 2, 0, g);
                            shadowSprite.drawFrame(animTick / 3 % shadowSprite.frameCount, auraX, auraY + shadowSprite.frameHeight, 1, 0, g);
                            shadowSprite.drawFrame(animTick / 3 % shadowSprite.frameCount, auraX + shadowSprite.frameWidth, auraY + shadowSprite.frameHeight, 3, 0, g);
                        }
                        drawStates(g, posX, posY, 0);
                    }
                    // The bonus is added after drawing. Each draw first resets height to the plain
                    // frame height, but between draws the rest of the code sees height plus
                    // heightOffset.
                    if (MonsterTemplate.hasHeightBonus(unknownByteB)) {
                        int scaledH = GameImage.scaledHeightOf(animation.data.image) / pendingDamage + heightOffset;
                        if (height != scaledH) height = scaledH;
                    }
                }
            }
    }

    /**
     * Decides only while aggroState is -1. Guard and snap-home kinds, and ground skills, get 1
     * (attack in place). Other skills get 0 (approach) when the target is under 200 away
     * horizontally and under 20 vertically, or under 200 vertically for flying kinds. For example,
     * dx 150 and dy 30 gives 1 for a walker and 0 for a flyer.
     */
    public final void updateAggro(Character entity, SkillData data) {
        if (targetPlayer == null) return;
        int dx = entity.posX - posX;
        int dy = entity.posY - posY;
        if (aggroState == -1) {
            if (MonsterTemplate.isGuardKind(unknownByteB) || MonsterTemplate.isSnapHomeKind(unknownByteB))
                aggroState = 1;
            else if (!SkillEffect.isGround(data.skillNo)) {
                int rangeY;
                rangeY = 20;
                if (MonsterTemplate.isFlyingKind(unknownByteB)) {
                    rangeY = 200;
                }
                if (MathUtil.abs(dx) < 200 && MathUtil.abs(dy) < rangeY) {
                    aggroState = 0;
                    return;
                }
                aggroState = 1;
            } else {
                aggroState = 1;
            }
        }
    }

    /**
     * Makes the monster visible again, since the dying arc may have hidden it.
     */
    public final void onRespawn(int a) {
        super.onRespawn(a);
        isVisible = true;
        resetState();
    }

    /**
     * Clears movement and moves the secondary home back to the real home before the wander
     * restarts.
     */
    public final void resetState() {
        super.resetState();
        moving = false;
        homeX2 = homeX;
        homeY2 = homeY;
        resetWander();
    }

    /**
     * Effects of the current task and of every queued task are still spawned, so pending attacks
     * land even though the monster dies. The queue is then empty and mountTask null.
     */
    public final void die() {
        super.die();
        if (mountTask != null && mountTask.itemList != null && attackData != null) {
            GameScreen4.spawnEffect(attackData, this, mountTask.itemList);
        }
        while (0 < skillFires.size()) {
            mountTask = (TradeSlot) skillFires.get(0);
            if (mountTask != null && mountTask.itemList != null && mountTask.slotInfo != null) {
                GameScreen4.spawnEffect(mountTask.slotInfo, this, mountTask.itemList);
            }
            skillFires.remove(mountTask);
        }
        mountTask = null;
        hasAimed = false;
    }

    /**
     * animTick restarts at a random small value. Mode -1 clears the hostile state, the aura and
     * the bubble. Mode 2 records monsterId without becoming hostile. Modes 0 and 1 pick a smaller
     * or larger aura sprite by whether width is under 50; width is -1 until the first render,
     * which counts as small. Other modes leave the current aura as it is.
     */
    public final void setMonsterState(byte mode, short i) {
        animTick = (short) MathUtil.randomBelow(2);
        if (mode == -1) {
            bubble = null;
            hostile = false;
            monsterId = -1;
            chatBubble = null;
            shadowSprite = null;
            return;
        }
        if (mode != 2) hostile = true;
        monsterId = i;
        if (mode == 0) {
            if (width < 50) shadowSprite = new AnimatedSprite(179);
            else shadowSprite = new AnimatedSprite(177);
        } else if (mode == 1) if (width < 50) {
            shadowSprite = new AnimatedSprite(178);
        } else shadowSprite = new AnimatedSprite(176);
    }

    public static void clears() {
    }
}

/*
 * Holds monster behaviour shared by its subclasses, built on Actor. The static create looks up a
 * BoatData template in Actor.mainCatalog and builds a Boss, Pursuer or ChaseMonster from it. onHit
 * queues incoming hits in skillFires. Each tick moves at most one into chatTarget and hands it to
 * the onEvent hook, and clearActions flushes everything still pending through
 * GameScreen.spawnAffect. tick also runs the fall of an away monster whose monsterKind isn't 2,
 * the low-hp effect and the aura timer, and render draws the sprite frame, name and a four-part
 * aura from the same fields.
 */
package game6;

import game.com.team.sttt.GameView;

public class Monster2 extends Actor {

    static {
        Static.regClass(73);
        cinitclone();
    }

    public static void cinitclone() {
        new MonsterClassInit();
    }

    public static void clears() {
    }

    /**
     * Linear scan of Actor.mainCatalog by id; returns the first match, or null.
     */
    public static BoatData findTemplate(final int mapId) {
        for (int i = 0; i < Actor.mainCatalog.size(); ++i) {
            final BoatData t = (BoatData)Actor.mainCatalog.get(i);
            if (t.id == mapId) {
                return t;
            }
        }
        return null;
    }

    public static Monster2 create(final int type, final short mapId, final int x, final int y, final int hp_cur, final int hp_max, final byte vip, short level, final byte moveSpeed) {
        // Returns null when no template has this id.
        final BoatData t = findTemplate(mapId);
        if (t == null) {
            return null;
        }
        // Max hp defaults to the template's level field, and any nonzero hp_max overrides it. A
        // level at or below 0 falls back to t.defaultHp. Example: hp_max 0 with t.level 500 gives
        // hpMax 500.
        int hpMax = t.level;
        if (hp_max != 0) {
            hpMax = hp_max;
        }
        if (level <= 0) {
            level = t.defaultHp;
        }
        // Order matters: a template of kind 2 becomes a Boss even when its body type is flying.
        if (t.kind == 2) {
            final Boss boss = new Boss((short)t.id, type, t.kind, t.bodyType, t.name, x, y, hpMax, hp_cur, (short)10, level, vip);
            boss.setStance(moveSpeed);
            return boss;
        }
        if (BoatData.isFlying(t.bodyType)) {
            final Pursuer pursuer = new Pursuer((short)t.id, type, t.kind, t.bodyType, t.name, x, y, hpMax, hp_cur, (short)10, level, vip);
            pursuer.setStance(moveSpeed);
            return pursuer;
        }
        // In every branch the level argument lands in statusHP, vip in the last byte and 10 in the
        // speed slot, and moveSpeed is used as the initial stance.
        final ChaseMonster m = new ChaseMonster((short)t.id, type, t.kind, t.bodyType, t.name, x, y, hpMax, hp_cur, (short)10, level, vip);
        m.setStance(moveSpeed);
        return m;
    }

    public Monster2(final int id, final int x, final int y) {
        this.moving = false;
        this.dying2 = false;
        this.fireObjects = new VectorList("mainmonster vecObjBeFire");
        this.chasing = false;
        this.idle = false;
        this.pauseUntil = 0L;
        this.active = false;
        this.type = 1;
        this.id = id;
        this.homeX = x;
        this.homeY = y;
        this.posX = x;
        this.posY = y;
        this.spawnX = x;
        this.spawnY = y;
        this.returnX = x;
        this.returnY = y;
        this.nameMode = 1;
        // Random starting frame index, so monsters spawned together don't animate in step.
        this.frameIndex = MathUtil.nextRandom(5);
        // Starts with no aura and no hit effect.
        this.setState((byte)(-1), (short)(-1));
    }

    public final byte kind() {
        return 2;
    }

    public void tick() {
        super.tick();
        ++this.frameIndex;
        // Only state 3 returns to idleState after its last frame. Other states keep counting, and
        // render wraps their frame index.
        if (this.frameIndex > this.boneFrames[this.state].length - 1 && this.state == 3) {
            this.setAnim(this.idleState);
        }
        // One queued hit at a time: a new one is taken only after the subclass clears chatTarget.
        if (this.chatTarget == null) {
            if (this.skillFires.size() > 0) {
                this.chatTarget = (ItemSlot) this.skillFires.get(0);
                this.boundTarget = this.chatTarget.item;
                this.beginChatAction();
                // The entry is removed after it is read, and combatTable is set before onEvent so
                // the hook can use it.
                this.skillFires.removeAt(0);
                this.combatTable = this.chatTarget.action;
                this.onEvent(this.combatTable, this.chatTarget.entries);
            }
        }
        if (this.monsterKind != 2) {
            if (this.isAway) {
                this.setAnim(4);
                // Stationary bodies just play anim 4 in place; the others fall off.
                if (!BoatData.isStationary(this.bodyType)) {
                    // First tick: launch at 3 to 5 horizontally, positive when facing is 2, and 5
                    // to 10 upward. chasing blocks a relaunch until clearActions resets it.
                    if (!this.chasing) {
                        this.setState((byte)(-1), (short)(-1));
                        if (this.facing == 2) {
                            this.velX = MathUtil.randomRange(3, 5);
                        }
                        else {
                            this.velX = -MathUtil.randomRange(3, 5);
                        }
                        this.velY = -MathUtil.randomRange(5, 10);
                        this.chasing = true;
                        this.turning = true;
                    }
                    else {
                        // Gravity adds 1 per tick. On touching a blocked tile of type 1 or 2 the
                        // fall bounces at half speed, so velY 9 becomes -4, and bouncing is off
                        // for 500 ms.
                        ++this.velY;
                        if (this.turning) {
                            if (GameCanvas.itemPanelA.isBlocked(this.posX, this.posY, (byte)1) || GameCanvas.itemPanelA.isBlocked(this.posX, this.posY, (byte)2)) {
                                this.velY = -(this.velY / 2);
                                this.turning = false;
                                this.pauseUntil = GameCanvas.frameTime + 500L;
                            }
                        }
                        else if (GameCanvas.frameTime - this.pauseUntil > 0L) {
                            this.turning = true;
                        }
                    }
                    // Below this line the body is hidden: groundY plus height, or 256 plus half
                    // the view height when groundY is 0.
                    int nCheckDel = (GameCanvas.itemPanelA.groundY == 0) ? (256 + GameView.viewHalfHeight) : (GameCanvas.itemPanelA.groundY + this.height);
                    if (this.posY > nCheckDel) {
                        this.velY = 0;
                        this.visible = false;
                    }
                }
            }
        }
        if (this.active && this.effectId >= 0) {
            if (!this.isAway) {
                // Integer percentage: hp 49 of 100 gives 49 and qualifies, 50 does not. The effect
                // image loads on the first qualifying tick and is shown every 100 frames after
                // that.
                if (this.hp * 100 / this.maxHp < 50) {
                    if (this.hitEffect == null) {
                        this.hitEffect = Skill.loadIcon((byte)4, this.effectId).item;
                    }
                    else if (GameCanvas.frameCount % 100 == 0) {
                        this.showEffect(" ", this.hitEffect, 0);
                    }
                }
            }
        }
        this.updateDrawOffset();
        // effectTimer cycles from 0 to 100 and picks the aura frame in render.
        if (this.active) {
            ++this.effectTimer;
            if (this.effectTimer > 100) {
                this.effectTimer = 0;
            }
        }
        // Velocity is applied every tick, including during the death fall.
        this.moveBy(this.velX, this.velY);
    }

    /**
     * Ends a ChaseMonster strike sequence; aiMode -1 lets checkAggro choose again for the next
     * hit.
     */
    public final void reset() {
        this.aiMode = -1;
        this.isCasting = false;
        this.dying2 = false;
    }

    public final void updateBones() {
    }

    public final void onTick() {
        // Both input hooks skip the player while the selected entity is in state 4, and
        // onKeyPressed also drops focus.
        if (GameScreen.selectedEntity.state == 4) {
            return;
        }
        GameScreen.player.update();
    }

    public final void onHit(final SkillInfo si, final VectorList vSK1) {
        // A slot that is still pending is executed before the new hit is queued.
        if (this.chatTarget != null) {
            this.chatTarget.execute();
        }
        // The queued slot holds a new SkillInfo built from si's skillId and index, with vSK1 as
        // its entries.
        final SkillInfo temp = new SkillInfo(si.skillId, si.index);
        this.skillFires.add(new ItemSlot(this, vSK1, temp));
    }

    public final void onKeyPressed(final int vk) {
        if (GameScreen.selectedEntity.state == 4) {
            GameScreen.setFocus(null);
            return;
        }
        GameScreen.player.handleKey(vk);
    }

    /**
     * Hook that tick calls when a queued hit becomes chatTarget; empty here, and ChaseMonster
     * overrides it.
     */
    public void onEvent(final SkillInfo si, final VectorList vSK1) {
    }

    public void render(final ScaledGraphics g) {
        super.render(g);
        if (this.visible) {
            final BoatData t;
            // The image is looked up every frame: by the template's image name when a template
            // exists, otherwise by monsterId.
            if ((t = findTemplate(this.monsterId)) == null) {
                this.image = ResourceLoader.getImage((byte)1, this.monsterId, ResourceLoader.cache1k);
            } else {
                this.image = ResourceLoader.getImageNamed((byte)1, t.imageName, ResourceLoader.cache1k);
            }
            int nCurrState = this.state;
            // An out-of-range state is drawn as state 0, and the frame-length check below uses
            // that drawn state.
            if (nCurrState > this.boneFrames.length - 1) {
                nCurrState = 0;
                this.frameIndex = 0;
            }
            if (this.frameIndex > this.boneFrames[nCurrState].length - 1) {
                this.frameIndex = 0;
            }
            // While busy, the first frame of state 3 is drawn instead.
            if (this.isBusy()) {
                this.frameIndex = 0;
                nCurrState = 3;
            }
            if (this.image.item != null) {
                if (this.width != ResourceImage.tilesWide(this.image.item.image)) {
                    this.width = ResourceImage.tilesWide(this.image.item.image);
                }
                // Frames are stacked vertically, so height is the image's tile height divided by
                // bodyStance. Example: tilesHigh 120 with bodyStance 4 gives 30, and a frame
                // number of 2 starts at y 60.
                if (this.height != ResourceImage.tilesHigh(this.image.item.image) / this.bodyStance) {
                    this.height = ResourceImage.tilesHigh(this.image.item.image) / this.bodyStance;
                }
                if (GameScreen.isInView(this.posX, this.posY, this.width, this.height) || this.isHidden2) {
                    this.paintShadow(g, this.posX, this.posY, 0);
                    int nDrawH = this.height;
                    int nDrawA = 33;
                    int dy = 0;
                    // Death type 1 draws only deathRise rows, with anchor 17 and shifted down by
                    // deathOffset. Every other case draws full height with anchor 33.
                    if (this.dying && this.deathType == 1) {
                        nDrawH = this.deathRise;
                        nDrawA = 17;
                        dy = this.deathOffset;
                    }
                    // Facing 2 draws with transform 2; any other facing draws with transform 0.
                    g.drawImageRegion(this.image.item, 0, this.boneFrames[nCurrState][this.frameIndex] * this.height, this.width, nDrawH, (this.facing == 2) ? 2 : 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + dy + 1, nDrawA);
                    this.paintName(g, this.nameMode);
                    if (!this.hidden && this.visible && !this.isHiddenFromView() && !this.dying && this.active && this.aura != null) {
                        // The aura is four copies of one frame laid around the body, each with its
                        // own transform (0, 2, 1 or 3). The frame is effectTimer / 3, wrapped by
                        // frameCount.
                        final int nFrX = this.posX + this.drawOffsetX - this.aura.frameWidth;
                        final int nFrY = this.posY + this.drawOffsetY - this.aura.frameHeight - this.height / 2 + 2;
                        this.aura.draw(this.effectTimer / 3 % this.aura.frameCount, nFrX, nFrY, 0, 0, g);
                        this.aura.draw(this.effectTimer / 3 % this.aura.frameCount, nFrX + this.aura.frameWidth, nFrY, 2, 0, g);
                        this.aura.draw(this.effectTimer / 3 % this.aura.frameCount, nFrX, nFrY + this.aura.frameHeight, 1, 0, g);
                        this.aura.draw(this.effectTimer / 3 % this.aura.frameCount, nFrX + this.aura.frameWidth, nFrY + this.aura.frameHeight, 3, 0, g);
                    }
                    this.paintOverlay(g, this.posX, this.posY, 0);
                }
                // Large bodies keep nameOffsetY added to height after drawing; the base-height
                // check above removes it again on the next render.
                if (BoatData.isLarge(this.bodyType) && this.height != ResourceImage.tilesHigh(this.image.item.image) / this.bodyStance + this.nameOffsetY) {
                    this.height = ResourceImage.tilesHigh(this.image.item.image) / this.bodyStance + this.nameOffsetY;
                }
            }
        }
    }

    public final void checkAggro(final Actor target, final SkillInfo si) {
        // Does nothing without a bound target, and chooses only while aiMode is still -1.
        if (this.boundTarget == null) {
            return;
        }
        final int deltaX = target.posX - this.posX;
        final int deltaY = target.posY - this.posY;
        if (this.aiMode == -1) {
            // Patrollers and stationary bodies always strike in place.
            if (BoatData.isPatroller(this.bodyType) || BoatData.isStationary(this.bodyType)) {
                this.aiMode = 1;
                return;
            }
            if (!SkillEffect2.isSpecialEffect(si.index)) {
                int y = 20;
                if (BoatData.isFlying(this.bodyType)) {
                    y = 200;
                }
                // Approach range is under 200 horizontally and under 20 vertically, or under 200
                // for flyers. Example: deltas 150 and 30 give aiMode 1 on the ground and 0 for a
                // flyer. Special effects always give aiMode 1.
                if (MathUtil.abs(deltaX) < 200 && MathUtil.abs(deltaY) < y) {
                    this.aiMode = 0;
                    return;
                }
            }
            this.aiMode = 1;
        }
    }

    public final void revive(final int value) {
        super.revive(value);
        this.visible = true;
        this.restoreSpawn();
    }

    public final void restoreSpawn() {
        super.restoreSpawn();
        this.idle = false;
        // The spawn point goes back to home.
        this.spawnX = this.homeX;
        this.spawnY = this.homeY;
        this.resetState();
    }

    public final void clearActions() {
        super.clearActions();
        // Flushes every pending hit: the current slot's effects apply through combatTable, then
        // each queued slot applies its own action, in order.
        if (this.chatTarget != null && this.chatTarget.entries != null && this.combatTable != null) {
            GameScreen.spawnAffect(this.combatTable, this, this.chatTarget.entries);
        }
        while (0 < this.skillFires.size()) {
            this.chatTarget = (ItemSlot) this.skillFires.get(0);
            if (this.chatTarget != null && this.chatTarget.entries != null && this.chatTarget.action != null) {
                GameScreen.spawnAffect(this.chatTarget.action, this, this.chatTarget.entries);
            }
            this.skillFires.remove(this.chatTarget);
        }
        this.chatTarget = null;
        // Resetting chasing lets the next death start a new fall.
        this.chasing = false;
    }

    public final void setState(final byte stateType, final short effectId) {
        // Random timer start. A stateType of -1 clears every aura and effect field.
        this.effectTimer = (short) MathUtil.nextRandom(2);
        if (stateType == -1) {
            this.stateEffect = null;
            this.active = false;
            this.effectId = -1;
            this.hitEffect = null;
            this.aura = null;
            return;
        }
        // Type 2 records effectId but leaves active unchanged and builds no aura.
        if (stateType != 2) {
            this.active = true;
        }
        this.effectId = effectId;
        if (stateType == 0) {
            // Types 0 and 1 each pick between two sprite ids by width: under 50 the first,
            // otherwise the second.
            if (this.width < 50) {
                this.aura = new SpriteAnimation(179);
                return;
            }
            this.aura = new SpriteAnimation(177);
            return;
        }
        if (stateType == 1) {
            if (this.width < 50) {
                this.aura = new SpriteAnimation(178);
                return;
            }
            this.aura = new SpriteAnimation(176);
        }
    }

    /**
     * Set while an aiMode 0 strike walks to or back from its target.
     */
    public boolean moving;
    /**
     * True from onEvent until the strike's effects are spawned.
     */
    public boolean dying2;
    /**
     * Set once the death fall has launched.
     */
    private boolean chasing;
    public boolean idle;
    /**
     * While true, a blocked tile reverses the fall; pauseUntil re-enables it.
     */
    private boolean turning;
    private long pauseUntil;
    /**
     * Entries of the current strike, passed to GameScreen.spawnAffect.
     */
    public VectorList fireObjects;
    private boolean active;
    private ResourceImage hitEffect;
    private short effectId;
    private short effectTimer;
    private SpriteAnimation aura; // ## Mo ta: anim loc khac nhau vong tron dep tren moi MONSTER
    public TimedEntry image;
}

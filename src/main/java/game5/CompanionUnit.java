/*
 * Drives a companion built from monster template 21, once per tick. While it is alive and not
 * busy, it walks to stopped DroppedItem units in waitingUnits, lifts each one it reaches and tells
 * the server; otherwise it hovers beside WorldScreen.player. A skill passed to playSkill makes it
 * busy and sends it toward its owner until an effect fires. Once dead, it flies to a point 10
 * pixels past the camera origin and then detaches itself as the player's pet. GameInfoScreen touch
 * input is disabled for two seconds after each construction.
 */
package game5;

/**
 * Companion that gathers waiting DroppedItem units, follows the pointer player, and flies off to the
 * camera corner once dead.
 */
public final class CompanionUnit extends MonsterBase {
    
    /**
     * The template id the constructor looks up to fill the monster fields.
     */
    private short companionTemplateId;
    public ObjectList waitingUnits;
    public GameImage chatImage;
    /**
     * The chat line selected each time the bubble is rebuilt from chatImage.
     */
    int pendingIndex;
    public static long touchLockUntil;
    
    public CompanionUnit(int ownerId, int startX, int startY, GameImage target) {
        super(ownerId, startX, startY);
        this.companionTemplateId = 21;
        this.waitingUnits = new ObjectList();
        this.pendingIndex = 0;
        this.chatImage = target;
        Input monsterTemplate = MonsterBase.findMonsterTemplate(this.companionTemplateId);
        // Template fields are copied as shown here: templateId from monsterId, monsterId (which
        // picks the frames) from defense, and both hp values from experience.
        this.templateId = (short)monsterTemplate.monsterId;
        this.npcKind = 2;
        this.monsterId = monsterTemplate.defense;
        this.displayName = monsterTemplate.name;
        this.pathActive = false;
        this.frameTable = Input.framesFor(this.monsterId);
        this.frameHeight = Input.bodyPartCounts[this.monsterId];
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        this.speed = this.defaultSpeed();
        final int baseHp = monsterTemplate.experience;
        this.maxHp = baseHp;
        this.hp = baseHp;
        this.idleRange = 10;
        this.isDead = false;
        this.isFalling = false;
        this.isOnGround = false;
        this.isJumping = false;
        this.isBusy = false;
        this.aiState = -1;
        if (target != null) {
            this.showChat(Images.ghostFoodDialog, target, 5);
        }
        // Clearing here also empties Player.tamItems, so both lists start empty.
        this.clearWaitingUnits();
        // For example, a companion built at frame time 10000 locks touch until 12000.
        CompanionUnit.touchLockUntil = GameCanvas.lastFrameTime + 2000L;
    }
    
    public final void updateTimer() {
        // Using the difference keeps touch off up to and including touchLockUntil. At 12000 the
        // difference is 0 and touch stays disabled; at 12001 it is enabled.
        if (GameCanvas.lastFrameTime - CompanionUnit.touchLockUntil > 0L) {
            GameInfoScreen.touchEnabled = true;
        }
        else {
            GameInfoScreen.touchEnabled = false;
        }
        if (WorldScreen.player != null) {
            this.owner = WorldScreen.player;
        }
        // Rebuilds the request bubble whenever it has gone while chatImage is still set, restoring
        // line pendingIndex.
        if (this.chatBubble == null && this.chatImage != null) {
            this.showChat(Images.ghostFoodDialog, this.chatImage, 3);
            if (this.chatBubble != null) {
                this.chatBubble.setLine(this.pendingIndex);
            }
        }
        super.updateTimer();
        if (!this.isDead) {
            if (!this.isBusy) {
                if (this.waitingUnits.size() != 0) {
                    this.speed = 5;
                    for (int i = 0; i < this.waitingUnits.size(); ++i) {
                        // The unit read is the one at index 0, and it becomes the destination only
                        // once both of its velocities are zero.
                        final DroppedItem unit = (DroppedItem)this.waitingUnits.get(0);
                        if (unit.velX == 0 && unit.velY == 0) {
                            this.destX = unit.posX;
                            this.destY = unit.posY;
                            final int deltaX = this.destX - this.posX;
                            final int deltaY = this.destY - this.posY;
                            this.snapToTile(deltaX, deltaY, this.speed);
                            Creature.faceEachOther(unit, this);
                            // A pickup needs horizontal closeness below 5 pixels and a unit that
                            // is not yet following. The unit gets this companion as owner, is
                            // kicked upward with velY -10, and is reported to the server by its
                            // charId cast to a byte.
                            if (Utils.abs(deltaX) < 5 && !unit.following) {
                                this.setState(2);
                                this.destX = this.posX;
                                this.destY = this.posY;
                                this.velX = 0;
                                this.velY = 0;
                                unit.owner = this;
                                unit.velY = -10;
                                unit.following = true;
                                GameServerClient.getInstance().sendNotifyRespawn((byte)unit.charId);
                            }
                        }
                    }
                }
                else {
                    Creature.faceEachOther(WorldScreen.player, this);
                    // Rests 20 pixels to the side given by dir, level with the top of the player;
                    // for example, a player at x 100 with dir 0 gives homeX 80.
                    this.homeX = WorldScreen.player.posX + ((this.dir == 0) ? -20 : 20);
                    this.homeY = WorldScreen.player.posY - WorldScreen.player.height;
                    // Within 30 pixels the companion drifts at speed 2; farther away it follows at
                    // one more than the player's speed, so the gap closes.
                    if (Utils.abs(this.posX - WorldScreen.player.posX) < 30) {
                        this.speed = 2;
                        this.chase(this.homeX, this.homeY, this.idleRange);
                    }
                    else {
                        this.followCharacter(WorldScreen.player, 30, WorldScreen.player.speed + 1);
                    }
                }
            }
            else {
                if (this.attacking) {
                    if (this.state != 2) {
                        this.setState(2);
                    }
                    // The offsets are taken before the move; with no owner they stay 0, so the
                    // effect fires at once.
                    int offsetX = 0;
                    int offsetY = 0;
                    if (this.owner != null) {
                        offsetX = this.owner.posX - this.posX;
                        offsetY = this.owner.posY - this.posY;
                        this.moveWithCollision(this.owner.posX, this.owner.posY, this.owner.width, this.owner.height, 50, 50, this.owner.speed + 3, 5, false);
                    }
                    // Within 20 pixels on both axes, the effect is spawned with sourceId 48 and
                    // attacking is cleared, so the next busy tick takes the reset branch.
                    if (Utils.abs(offsetX) < 20 && Utils.abs(offsetY) < 20) {
                        this.pendingSlot.sourceId = 48;
                        WorldScreen.spawnEffect(this.pendingSlot, this, this.fireEffects);
                        this.attacking = false;
                    }
                }
                else {
                    this.setState(1);
                    this.resetAi();
                }
            }
        }
        else {
            this.speed = 7;
            this.destX = MainScreen.worldCamera.x + 10;
            this.destY = MainScreen.worldCamera.y + 10;
            final int deltaX = this.destX - this.posX;
            final int deltaY = this.destY - this.posY;
            this.setFacing(2);
            // Runs on the first dead tick only, because chatImage is nulled here: it swaps the
            // request for the thanks message and drops the waiting units.
            if (this.chatImage != null) {
                this.chatImage = null;
                this.showChat(Images.thanksMsg, (GameImage)null, 0);
                this.clearWaitingUnits();
            }
            // Arrival needs an exact match on both axes; touch is then turned back on and the
            // player's pet reference is cleared.
            if (deltaX == 0 && deltaY == 0) {
                GameInfoScreen.touchEnabled = true;
            	WorldScreen.player.pet = null;
            }
            else {
                this.snapToTile(deltaX, deltaY, this.speed);
            }
        }
        // After a removal, j is stepped back so the loop checks that index again.
        for (int j = 0; j < this.waitingUnits.size(); ++j) {
            final DroppedItem monster;
            if ((monster = (DroppedItem)this.waitingUnits.get(j)).isSilenced) {
                this.waitingUnits.remove(monster);
                --j;
            }
            else {
                monster.updateTimer();
                // Once the companion is dead, each stopped unit gets the same following flag that
                // a pickup sets.
                if (this.isDead && monster.velX == 0 && monster.velY == 0) {
                    monster.following = true;
                }
            }
        }
    }
    
    public final void renderOverlay(final ScaledGraphics graphics) {
        // The bubble is drawn before the body and the waiting units after it, so the units appear
        // on top.
        if (this.chatBubble != null && this.chatBubble.lines != null) {
            this.chatBubble.renderOverlay(graphics);
        }
        super.renderOverlay(graphics);
        for (int i = 0; i < this.waitingUnits.size(); ++i) {
            ((DroppedItem)this.waitingUnits.get(i)).renderOverlay(graphics);
        }
    }
    
    public final void playSkill(final SkillCast skillInfo, final ObjectList list) {
        // Acts only when the current action has both a slot and entries; it is cleared so the
        // skill starts once.
        if (this.currentAction != null && this.currentAction.slot != null && this.currentAction.entries != null) {
            this.setState(2);
            this.fireEffects = this.currentAction.entries;
            this.aiState = 0;
            this.currentAction = null;
            this.isBusy = true;
            this.attacking = true;
            // Requires owner to be set. attackRange and savedY are filled with the owner's
            // position shifted by Utils.nextSignedInt(10, 20).
            this.attackRange = this.owner.posX + Utils.nextSignedInt(10, 20);
            this.savedY = this.owner.posY + Utils.nextSignedInt(10, 20);
            Player.tamItems.clear();
            this.showChat(Images.cantEatMsg, (GameImage)null, 0);
        }
    }
    
    public final void clearWaitingUnits() {
        this.waitingUnits.clear();
        // Keeps Player.tamItems in step with waitingUnits by emptying both together.
        Player.tamItems.clear();
    }
    
    static {
        Static.regClass(31);
        initStatics();
    }
    
    public static void initStatics() {
    }
    
    public static void clearStatics() {
        // Zero puts the lock in the past for any positive frame time, so the next tick enables
        // touch.
        CompanionUnit.touchLockUntil = 0L;
    }
}

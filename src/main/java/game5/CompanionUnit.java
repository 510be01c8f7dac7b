package game5;

/**
 * Companion that gathers waiting Monster2 units, follows the pointer player, and flies off to the
 * camera corner once dead.
 */
public final class CompanionUnit extends MonsterBase {
    
    private short companionTemplateId;
    public ObjectList waitingUnits;
    public GameImage target;
    int pendingIndex;
    public static long expireTime;
    
    public CompanionUnit(int x, int y, int z, GameImage target) {
        super(x, y, z);
        // Template 21 supplies sprite, kind, name and base HP for every companion.
        this.companionTemplateId = 21;
        this.waitingUnits = new ObjectList();
        this.pendingIndex = 0;
        this.target = target;
        Input monsterTemplate = MonsterBase.setPathLayer(this.companionTemplateId);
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
        this.speed = this.resetTimer();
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
        this.landOnGround();
        // Touch input stays disabled for 2000 ms after spawning; updateTimer re-enables it once
        // this time has passed.
        CompanionUnit.expireTime = GameCanvas.lastFrameTime + 2000L;
    }
    
    public final void updateTimer() {
        // Compared by subtraction so the check remains correct across long wrap-around.
        if (GameCanvas.lastFrameTime - CompanionUnit.expireTime > 0L) {
            GameInfoScreen.touchEnabled = true;
        }
        else {
            GameInfoScreen.touchEnabled = false;
        }
        if (GameScreen2.player != null) {
            this.owner = GameScreen2.player;
        }
        // The greeting bubble is recreated whenever the previous one has gone while a target is
        // still set.
        if (this.chatBubble == null && this.target != null) {
            this.showChat(Images.ghostFoodDialog, this.target, 3);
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
                        // Always reads element 0, not element i, so only the first waiting unit is
                        // approached each frame.
                        final Monster2 monster2 = (Monster2)this.waitingUnits.get(0);
                        if (monster2.velX == 0 && monster2.velY == 0) {
                            this.destX = monster2.posX;
                            this.destY = monster2.posY;
                            final int deltaX = this.destX - this.posX;
                            final int deltaY = this.destY - this.posY;
                            this.snapToTile(deltaX, deltaY, this.speed);
                            Creature.faceEachOther(monster2, this);
                            // Within 5 pixels horizontally a unit not yet following is claimed: it
                            // is pushed upward, marked following and reported to the server, so it
                            // is handled only once.
                            if (Utils.abs(deltaX) < 5 && !monster2.following) {
                                this.setState(2);
                                this.destX = this.posX;
                                this.destY = this.posY;
                                this.velX = 0;
                                this.velY = 0;
                                monster2.owner = this;
                                monster2.velY = -10;
                                monster2.following = true;
                                GameServerClient.getInstance().sendNotifyRespawn((byte)monster2.charId);
                            }
                        }
                    }
                }
                else {
                    Creature.faceEachOther(GameScreen2.player, this);
                    // Home point sits 20 pixels behind the pointer depending on facing, at the
                    // pointer's head height.
                    this.homeX = GameScreen2.player.posX + ((this.dir == 0) ? -20 : 20);
                    this.homeY = GameScreen2.player.posY - GameScreen2.player.height;
                    // Close to the pointer it eases toward home slowly; farther than 30 pixels it
                    // catches up at pointer speed plus 1.
                    if (Utils.abs(this.posX - GameScreen2.player.posX) < 30) {
                        this.speed = 2;
                        this.chase(this.homeX, this.homeY, this.idleRange);
                    }
                    else {
                        this.followCharacter(GameScreen2.player, 30, GameScreen2.player.speed + 1);
                    }
                }
            }
            else {
                final CompanionUnit companionUnit = this;
                final CompanionUnit companionUnit2 = this;
                if (this.attacking) {
                    if (companionUnit2.state != 2) {
                        companionUnit2.setState(2);
                    }
                    int offsetX = 0;
                    int offsetY = 0;
                    if (companionUnit2.owner != null) {
                        offsetX = companionUnit2.owner.posX - companionUnit2.posX;
                        offsetY = companionUnit2.owner.posY - companionUnit2.posY;
                        companionUnit2.moveWithCollision(companionUnit2.owner.posX, companionUnit2.owner.posY, companionUnit2.owner.width, companionUnit2.owner.height, 50, 50, companionUnit2.owner.speed + 3, 5, false);
                    }
                    // The skill fires only once within 20 pixels of the owner on both axes; with
                    // no owner the offsets stay 0 so it fires at once.
                    if (Utils.abs(offsetX) < 20 && Utils.abs(offsetY) < 20) {
                        companionUnit2.pendingSlot.sourceId = 48;
                        GameScreen2.spawnEffect(companionUnit2.pendingSlot, companionUnit2, companionUnit2.fireEffects);
                        companionUnit2.attacking = false;
                    }
                }
                else {
                    companionUnit2.setState(1);
                    companionUnit2.computeStepLength();
                }
            }
        }
        else {
            // After death it heads for a point 10 pixels inside the camera's top-left corner;
            // reaching it exactly re-enables touch and releases the pointer's cache.
            this.speed = 7;
            this.destX = MainScreen.sharedCacheA.x + 10;
            this.destY = MainScreen.sharedCacheA.y + 10;
            final int deltaX = this.destX - this.posX;
            final int deltaY = this.destY - this.posY;
            this.setFacing(2);
            // Clearing target first makes the farewell chat and the list reset happen only once.
            if (this.target != null) {
                this.target = null;
                this.showChat(Images.thanksMsg, (GameImage)null, 0);
                this.landOnGround();
            }
            if (deltaX == 0 && deltaY == 0) {
                GameInfoScreen.touchEnabled = true;
            	GameScreen2.player.pet = null;
            }
            else {
                this.snapToTile(deltaX, deltaY, this.speed);
            }
        }
        for (int j = 0; j < this.waitingUnits.size(); ++j) {
            final Monster2 monster;
            if ((monster = (Monster2)this.waitingUnits.get(j)).isSilenced) {
                this.waitingUnits.remove(monster);
                // Step back after removing so the next unit, shifted into this index, is not
                // skipped.
                --j;
            }
            else {
                monster.updateTimer();
                // While dead, every unit standing still is marked following so none are left
                // unclaimed.
                if (this.isDead && monster.velX == 0 && monster.velY == 0) {
                    monster.following = true;
                }
            }
        }
    }
    
    public final void renderOverlay(final ScaledGraphics graphics) {
        if (this.chatBubble != null && this.chatBubble.lines != null) {
            this.chatBubble.renderOverlay(graphics);
        }
        super.renderOverlay(graphics);
        for (int i = 0; i < this.waitingUnits.size(); ++i) {
            final Monster2 monster2;
            (monster2 = (Monster2)this.waitingUnits.get(i)).renderOverlay(graphics);
        }
    }
    
    public final void onNpc(final SkillInfo2 skillInfo, final ObjectList list) {
        final CompanionUnit companionUnit = this;
        // Acts only when the current action has both a slot and entries; it is cleared so the
        // skill starts once.
        if (this.currentAction != null && companionUnit.currentAction.slot != null && companionUnit.currentAction.entries != null) {
            companionUnit.setState(2);
            companionUnit.fireEffects = companionUnit.currentAction.entries;
            companionUnit.aiState = 0;
            companionUnit.currentAction = null;
            companionUnit.isBusy = true;
            companionUnit.attacking = true;
            // Attack point is the owner position plus a random signed offset of 10 to 20 pixels on
            // each axis.
            companionUnit.attackRange = companionUnit.owner.posX + Utils.nextSignedInt(10, 20);
            companionUnit.savedY = companionUnit.owner.posY + Utils.nextSignedInt(10, 20);
            Player.tamItems.clear();
            companionUnit.showChat(Images.cantEatMsg, (GameImage)null, 0);
        }
    }
    
    /**
     * Clears both the waiting units and the shared player effect list.
     */
    public final void landOnGround() {
        this.waitingUnits.clear();
        Player.tamItems.clear();
    }
    
    static {
        Static.regClass(31);
        initStatics();
    }
    
    public static void initStatics() {
    }
    
    public static void clearStatics() {
        CompanionUnit.expireTime = 0L;
    }
}

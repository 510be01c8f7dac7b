/*
 * Controls the locally played character and holds the player-wide state that many screens share,
 * such as the object lists, quick-slot and hotbar arrays, cooldown table and auto-potion choices,
 * all as static fields. Each frame, update() walks toward a target point chosen by setMoveTarget,
 * ticks cooldowns, picks an action code and sends the position over the network, picks a target,
 * drinks auto potions and sums timed healing. Key input reaches handleInput, which calls the move
 * methods or useSlot; useSlot leads to isSkillReady, which collects the hit list and stores it in
 * confirmDialog so that update() can drive it. cinitclone builds the static lists and clears()
 * nulls them, so cinitclone must run again before the lists are used after a clear.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.util.Enumeration;

/**
 * Only one local instance is expected: many methods read GameScreen4.pointer rather than this, and
 * the static lists belong to whichever player is active.
 */
public final class Player extends GameEntity {
    /**
     * Companion drawn and updated with the player; summonPet creates it once and reuses it after
     * that, while endTransform only marks it dead.
     */
    public Companion pet;
    /**
     * While this or potGameMode is set, useSlot and autoCastSkill do nothing, update() turns
     * auto-follow off, and the down key cycles through GameScreen.activeSlotCount hotbar slots
     * instead of the quick slots.
     */
    public boolean transformed;
    public boolean potGameMode;
    /**
     * Time of the last position packet; update() uses it to enforce at least 250 ms between sends
     * unless the player has moved far.
     */
    public long lastMoveSendTime;
    /**
     * Set by setAction and consumed by update(), which then sends one move packet with the current
     * stateCode.
     */
    public static boolean needSendMove;
    /**
     * False means the starter quest still has to be offered; checkStarterQuest acts only in that
     * case and sets it back to true once a quest is found.
     */
    public static boolean ready;
    public static ObjectList skillsActive;
    public static ObjectList skillsPassive;
    public static ObjectList inventory;
    public static ObjectList chest;
    public static ObjectList equipment;
    public static ObjectList quests;
    public static ObjectList clanInventory;
    public static ObjectList fashion;
    public static ObjectList friends;
    public static ObjectList chatInbox;
    public static ObjectList chatSystem;
    public static int baseHpRate;
    public static int baseMpRate;
    public static int dailyLimit;
    public static int bonusA;
    public static int bonusB;
    public static int bonusC;
    public static int bonusD;
    public static int bonusE;
    public static int bonusF;
    public static int bonusG;
    public static int bonusH;
    public static int bonusI;
    public static int bonusJ;
    public static int bonusK;
    public static int bonusL;
    public static ItemSlot[] quickSlots;
    public static ItemSlot[] hotbarItems;
    /**
     * Map from key to CountdownInfo; update() counts each entry down by real elapsed milliseconds.
     */
    public static ValueStore cooldowns;
    /**
     * Potions chosen for automatic use; each is drunk by update() once its threshold and spacing
     * timer allow, and kept in step with the inventory by setAutoPotion, updatePotion and
     * removeAutoPotion.
     */
    public static Item autoHpPotion;
    public static Item autoMpPotion;
    public static Item autoPetPotion;
    /**
     * HP and MP still to come from timed items, each rebuilt every frame and capped at what is
     * missing from the maximum.
     */
    private static int pendingHp;
    private static int pendingMp;
    /**
     * Particle records for heal-over-time items; update() drains them per interval and removes
     * them once empty or expired.
     */
    private static ObjectList timedItems;
    public static byte prevMode;
    public static byte curMode;
    /**
     * Auto-follow: while true, update() keeps firing slot 0 at the current target if it is within
     * attackRange3 + 5 pixels horizontally.
     */
    private boolean autoFollow = false;
    private int pathStep = 0;
    /**
     * Range of the slot-0 skill, recorded by setFollow(true) when follow starts.
     */
    private int attackRange3;
    /**
     * Destination point of path walking, in pixels; targetX8 can be snapped to a tile centre once
     * climbing starts.
     */
    private int targetX8;
    private int targetY4;
    /**
     * True while update() is walking toward targetX8/targetY4; manual movement, attacks, resetMove
     * and reaching the point clear it.
     */
    private boolean isMoving = false;
    /**
     * Gate for the next moveUp during path walking: when false, the next obstacle or arrival check
     * calls moveUp and sets it to true again.
     */
    private boolean waitingTarget = false;
    /**
     * Set when the point reached has a climbable cell (type 4) overhead, switching arrival
     * handling to vertical climbing.
     */
    private boolean isClimbing = false;
    /**
     * Requests an extra timed jump: after moveUp, update() waits until waitUntilFrame has passed
     * before clearing it.
     */
    private boolean isBlocked2 = false;
    private int waitUntilFrame;
    /**
     * Set when a slot is used in the air; blocks further useSlot calls until update() sees the
     * player back on the ground.
     */
    private boolean isCasting2 = false;
    /**
     * Remembers that the player moved, so the idle action is sent only once, when velocity returns
     * to zero.
     */
    private boolean needPoseReset = false;
    /**
     * Rotation offset for the monster scan in autoSelectTarget; it ends up holding the loop index
     * of the last pick.
     */
    private int targetIndex = 0;
    /**
     * Per-mille cooldown modifier copied from skillPower by saveSkillPower and applied in
     * setCooldownItem.
     */
    private static short cooldownSeed;
    public static short skillPower;
    private static short powerFactor;
    /**
     * Flat amount added to every base cooldown in setCooldownItem before the modifier is applied.
     */
    public static short bonusPower;
    /**
     * Icons drawn in a row at the player's feet while a pet exists; useItem appends to it in
     * transform mode.
     */
    public static ObjectList effects;
    /**
     * Earliest times at which the next HP, MP and pet potion may be used automatically.
     */
    private static long nextHpPotionTime;
    private static long nextMpPotionTime;
    public static long nextPetPotionTime;
    public boolean extraFlag = false;
    /**
     * Shake offset that decayShake halves toward zero.
     */
    private static short shakeAmount;
    public static byte optionValue;

    static {
        // Registers the class and then builds the static state, so the lists exist as soon as the
        // class is loaded.
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Builds fresh lists and resets counters and rates to their starting values; clears() undoes
     * this, so call this again before reusing the static state.
     */
    public static void cinitclone() {
        needSendMove = true;
        ready = true;
        skillsActive = new ObjectList("vecSkill_Active");
        skillsPassive = new ObjectList("vecSkill_Passive");
        inventory = new ObjectList("vecInventory");
        chest = new ObjectList("vecChest");
        equipment = new ObjectList("vecEquip");
        quests = new ObjectList("vecQuest");
        clanInventory = new ObjectList("vecInvenClan");
        fashion = new ObjectList("vecFashion");
        friends = new ObjectList("vecFriend");
        chatInbox = new ObjectList("vecChatInbox");
        chatSystem = new ObjectList("vecChatSystem");
        baseHpRate = 100;
        baseMpRate = 100;
        dailyLimit = 0;
        bonusA = 0;
        bonusB = 0;
        bonusC = 0;
        bonusD = 0;
        bonusE = 0;
        bonusF = 0;
        bonusG = 0;
        bonusH = 0;
        bonusI = 0;
        bonusJ = 0;
        bonusK = 0;
        bonusL = 0;
        cooldowns = new ValueStore();
        pendingHp = 0;
        pendingMp = 0;
        timedItems = new ObjectList("vecTamItem");
        // curMode starts at 1, while clears() sets it to 0.
        curMode = 1;
        cooldownSeed = 0;
        skillPower = 0;
        powerFactor = 0;
        bonusPower = 0;
        effects = new ObjectList();
        optionValue = 4;
    }

    /**
     * Creates the local player with full 1000 HP and MP, standing still on the ground and facing
     * direction 0.
     */
    public Player(int id, String name, byte kind, byte state, int x, int y) {
        // The last two arguments (5 and 16) are presumably the hitbox size, which the collision
        // and path-probe code read as width and height.
        super(id, (byte) 0, name, kind, state, x, y, 5, 16);
        // Speed is computed after the superclass constructor so it sees the fields that
        // constructor set.
        this.moveSpeed = this.computeMoveSpeed();
        this.setFacing(0);
        this.velX = 0;
        this.velY = 0;
        this.isInAir = false;
        this.isSelling = false;
        this.isJumping = false;
        this.isAttacking = false;
        this.setState(0);
        this.isLocalPlayer = true;
        this.maxHp = 1000;
        this.hp = 1000;
        this.maxMp = 1000;
        this.mp = 1000;
        this.strength = 0;
        this.yShift = 10;
        this.nameStyle = 0;
        this.pet = null;
        // Delays the first position send by 500 ms and the first pet potion by 1000 ms after
        // creation.
        this.lastMoveSendTime = GameScreen2.frameTimeMillis + 500L;
        nextPetPotionTime = GameScreen2.frameTimeMillis + 1000L;
        bonusL = 0;
        bonusK = 0;
        bonusJ = 0;
        bonusI = 0;
        bonusH = 0;
        bonusG = 0;
        bonusF = 0;
        bonusE = 0;
        bonusD = 0;
        bonusC = 0;
        bonusB = 0;
        prevMode = 0;
        curMode = 1;
        // A new timed-item list, so no heal-over-time effect carries over from an earlier player
        // object.
        timedItems = new ObjectList("vecTamItem");
        this.guildName2 = null;
    }

    /**
     * Per-frame driver; the order matters because the path-walking block sets velocities before
     * super.update() and physics use them, and the move-send block reads the resulting position.
     */
    public void update() {
        if(this.isQuestActive) {
            // During a quest scene the move methods shift posX/posY directly instead of running
            // collision.
            this.isMoveBlocked = true;
        } else {
            this.isMoveBlocked = false;
        }

        // Drives the pending skill confirmation stored by isSkillReady and drops it once it
        // reports finished.
        if(this.confirmDialog != null) {
            if(this.confirmDialog.finished) {
                this.confirmDialog = null;
            } else {
                this.confirmDialog.update();
            }
        }

        // walk towards the point chosen by setMoveTarget
        if(!this.isAttacking && this.isMoving) {
            if(this.isDeadCheck()) {
                this.velX = 0;
                this.velY = 0;
                this.isMoving = false;
            }

            // Probe point 5 px ahead in the walking direction; ground at the feet and two heights
            // above it are sampled there. Cell types 0, 2 and 1 at those points are treated as a
            // reason to jump.
            int probeX = this.posX > this.targetX8 ? this.posX - 5 : this.posX + 5;
            this.targetX = this.targetX8;
            int groundCell = GameScreen2.tileMap.cellTypeAt(probeX, this.posY);
            int cellAbove1 = GameScreen2.tileMap.cellTypeAt(probeX, this.posY - 5);
            int cellAbove2 = GameScreen2.tileMap.cellTypeAt(probeX, this.posY - this.height + 5);
            // The three samples are taken before this call, so the call does not change what is
            // checked against the probe.
            this.clearSubUnits();
            if(groundCell == 0 || cellAbove1 == 2 || cellAbove2 == 1) {
                // With isBlocked2, one jump is started and the block is held for 5 frames before
                // waitingTarget is released, so a second jump can follow for tall obstacles.
                if(this.isBlocked2) {
                    if(!this.waitingTarget) {
                        this.moveUp();
                        this.waitingTarget = true;
                        this.waitUntilFrame = GameScreen2.frameCount + 5;
                    } else if(GameScreen2.frameCount - this.waitUntilFrame > 0) {
                        this.isBlocked2 = false;
                        this.waitingTarget = false;
                    }
                } else if(!this.waitingTarget) {
                    this.moveUp();
                    this.waitingTarget = true;
                }
            }

            // Arrival test: within 10 px horizontally with ground ahead. A climbable cell overhead
            // switches to climb mode; otherwise the walk ends, possibly after one last jump.
            if(MathUtil.abs(this.posX - this.targetX8) < 10 && groundCell != 0) {
                if(cellAbove1 == 4) {
                    this.isClimbing = true;
                    this.waitingTarget = true;
                }

                if(this.isClimbing) {
                    // Within 5 px of the column, the player is snapped to the tile centre, e.g.
                    // posX 50 with tileSize 24 becomes 2*24+12 = 60, and the climb is released.
                    if(MathUtil.abs(this.posX - this.targetX8) < 5 && GameScreen2.tileMap.cellTypeAt(this.posX, this.posY - 5) == 4) {
                        int center = this.posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                        this.targetX8 = center;
                        this.posX = center;
                        this.waitingTarget = false;
                    }

                    if(!this.waitingTarget) {
                        // Keeps climbing until within 5 px of targetY4 vertically, then the walk
                        // ends.
                        if(MathUtil.abs(this.posY - this.targetY4) > 5) {
                            this.moveUp();
                        } else {
                            this.isMoving = false;
                        }
                    }
                } else if(this.isBlocked2) {
                    if(!this.waitingTarget) {
                        this.moveUp();
                        this.waitingTarget = true;
                        this.waitUntilFrame = GameScreen2.frameCount + 5;
                    } else if(GameScreen2.frameCount - this.waitUntilFrame > 0) {
                        this.isBlocked2 = false;
                        this.isMoving = false;
                    }
                } else if(!this.waitingTarget) {
                    this.moveUp();
                    this.waitingTarget = true;
                } else {
                    this.isMoving = false;
                }
            }
        }

        super.update();
        if(!this.isQuestActive) {
            this.updatePhysics();
        }

        // Each countdown loses the real time since its last tick, e.g. remaining 1000 with
        // startTime 5000 at time 5300 becomes 700. Entries at or below -150 are no longer touched.
        Enumeration enumeration = cooldowns.table.keys();
        while(enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            CountdownInfo info;
            if((info = (CountdownInfo)cooldowns.get(key)).remaining > -150) {
                info.remaining = (int)(info.remaining - (GameScreen2.frameTimeMillis - info.startTime));
                info.startTime = GameScreen2.frameTimeMillis;
            }
        }

        // Action choice and position sending run only while the player can act, no dialog or
        // global block is active and tileMap.loaded is false.
        if(!this.isFrozen && !Dialog2.isOpen && !Flags.blocked && !this.isDeadCheck() && !GameScreen2.tileMap.loaded) {
            int dx = MathUtil.abs(this.homeX - this.posX);
            int dy = MathUtil.abs(this.homeY - this.posY);
            boolean moved = false;
            // Counts as moved if the position differs from the last sent home point and either 250
            // ms have passed or the offset reaches 16 px horizontally or 20 px vertically; the
            // larger jumps are sent without waiting.
            if((dx > 0 || dy > 0) && (GameScreen2.frameTimeMillis - this.lastMoveSendTime >= 250L || dx >= 16 || dy >= 20)) {
                moved = true;
            }

            // In the air: action 1 at the top of an arc (velY 0), 7 while rising, 2 for a short
            // fall and 7 for a long one. Each call to setAction queues a send.
            if(this.isInAir) {
                if(this.velY == 0) {
                    this.setAction((byte)1);
                } else if(moved) {
                    if(this.velY < 0) {
                        this.setAction((byte)7);
                    } else if(dx < 16 && dy < 20) {
                        this.setAction((byte)2);
                    } else {
                        this.setAction((byte)7);
                    }
                }
            } else {
                if(this.isJumping) {
                    if(moved) {
                        this.setAction((byte)3);
                    }
                } else if(moved) {
                    this.setAction((byte)0);
                }

                // The idle action (0, or 3 if on a ladder) is sent once after movement stops,
                // tracked by needPoseReset.
                if(this.velX == 0 && this.velY == 0) {
                    if(this.needPoseReset) {
                        this.needPoseReset = false;
                        int action = 0;
                        if(this.isJumping) {
                            action = 3;
                        }

                        this.setAction((byte)action);
                    }
                } else {
                    this.needPoseReset = true;
                }
            }

            // Sends the queued action with the position as shorts and makes that position the new
            // home point that later offsets are measured from.
            if(needSendMove && !GameScreen2.tileMap.loaded) {
                needSendMove = false;
                this.lastMoveSendTime = GameScreen2.frameTimeMillis;
                NetCommands.getInstance().sendObjMove((short)this.posX, (short)this.posY, this.stateCode);
                this.homeX = this.posX;
                this.homeY = this.posY;
            }
        }

        // While dead, highlights are removed from effect scenes owned by the local player.
        if(this.isDeadState) {
            for(int i = 0; i < EffectLayer.playerSlots.size(); ++i) {
                BaseScene scene;
                if((scene = (BaseScene)EffectLayer.playerSlots.get(i)) != null && !scene.removed && scene.owner != null && scene.owner == GameScreen4.pointer && scene.highlighted) {
                    scene.highlighted = false;
                }
            }
        }

        this.autoSelectTarget(false);
        if(this.pet != null) {
            this.pet.update();
        }

        // Thresholds are percentages of the maximum, e.g. hpPercent 30 with maxHp 1000 drinks
        // below 300 HP. HP and MP potions are spaced by 500 ms and the pet potion by 1000 ms, and
        // only potions with quantity above zero are used.
        byte hpPercent = AutoSettings.hpPercent;
        byte mpPercent = AutoSettings.mpPercent;
        if(autoHpPotion != null && autoHpPotion.quantity > 0 && GameScreen2.frameTimeMillis - nextHpPotionTime > 0L && this.hp < hpPercent * this.maxHp / 100) {
            autoHpPotion.use((byte)0);
            nextHpPotionTime = GameScreen2.frameTimeMillis + 500L;
        }

        if(autoMpPotion != null && autoMpPotion.quantity > 0 && GameScreen2.frameTimeMillis - nextMpPotionTime > 0L && this.mp < mpPercent * this.maxMp / 100) {
            autoMpPotion.use((byte)0);
            nextMpPotionTime = GameScreen2.frameTimeMillis + 500L;
        }

        // The pet potion needs no HP test; it is used on its timer while the local player is
        // neither resting nor dead.
        if(autoPetPotion != null && autoPetPotion.quantity > 0 && GameScreen2.frameTimeMillis - nextPetPotionTime > 0L && !GameScreen4.pointer.isResting && !GameScreen4.pointer.isDeadState) {
            autoPetPotion.use((byte)0);
            nextPetPotionTime = GameScreen2.frameTimeMillis + 1000L;
        }

        // Moves speedStat halfway toward rangeSkill each frame and snaps when within 2, e.g. 0
        // toward 100 gives 50, 75, 87, 93, 96, 98, 99 and then 100.
        if(!this.skipSmoothing) {
            this.speedStat = (short)((this.rangeSkill + this.speedStat) / 2);
            if(MathUtil.abs(this.speedStat - this.rangeSkill) < 2) {
                this.speedStat = this.rangeSkill;
            }
        }

        // Landing clears isCasting2, allowing useSlot to work again after an air cast.
        if(!this.isInAir) {
            this.isCasting2 = false;
        }

        // heal-over-time items, capped at the missing HP/MP
        if(timedItems != null && timedItems.size() > 0) {
            // Totals are recomputed from zero each frame rather than carried over, so removed
            // items stop counting right away.
            pendingHp = 0;
            pendingMp = 0;

            for(int i = 0; i < timedItems.size(); ++i) {
                Particle item = (Particle)timedItems.get(i);
                if(GameScreen2.frameTimeMillis >= item.nextTick) {
                    item.nextTick = GameScreen2.frameTimeMillis + item.interval;
                    // Each elapsed interval removes an equal share: total 300 over a 3000 ms
                    // duration at 1000 ms intervals drains 100 per tick.
                    item.amount -= item.total / (item.duration / item.interval);
                }

                if(GameScreen2.frameTimeMillis >= item.endTime || item.amount < 0) {
                    item.amount = 0;
                }

                // Items are split into the HP or MP total by the Potion type tests; items that
                // match neither add to neither.
                if(Potion.getTypeName((byte)item.itemType)) {
                    if((pendingHp += item.amount) > this.maxHp - this.hp) {
                        pendingHp = this.maxHp - this.hp;
                    }
                } else if(Potion.isBoostType((byte)item.itemType) && (pendingMp += item.amount) > this.maxMp - this.mp) {
                    pendingMp = this.maxMp - this.mp;
                }

                // Stepping i back after removal keeps the next element from being skipped.
                if(item.amount <= 0) {
                    timedItems.remove(i);
                    --i;
                }
            }
        }

        if(this.transformed || this.potGameMode) {
            this.setFollow(false);
        }

        // Auto-follow fires slot 0 while the target is close enough and the player can act;
        // otherwise follow is turned off.
        if(this.actionState != 2 && this.autoFollow && GameScreen4.target != null) {
            if(!this.isDeadState && !this.isStunned() && !this.isDead && MathUtil.abs(this.posX - GameScreen4.target.posX) < this.attackRange3 + 5) {
                this.useSlot(0);
            } else {
                this.setFollow(false);
            }
        }

        ActorFactory factory;
        // When a spawn index is set, the player is idle and the map is ready, a child found by
        // kind with arguments 7, 7 is activated.
        if(this.spawnIndex > -1 && this.actionState == 0 && this.map != null && this.map.isReady() && (factory = (ActorFactory)this.findChild(ActorFactory.kind, 7, 7)) != null) {
            factory.activate();
        }
    }

    /**
     * Turning follow on needs a skill in quick slot 0 that canUseItem does not block; it records
     * that skill's range for the distance test in update(). Turning it off always succeeds.
     */
    public final void setFollow(boolean flag) {
        if(flag) {
            ItemSlot slot;
            if((slot = quickSlots[0]).skill == null) {
                return;
            }

            if(GameScreen4.pointer.canUseItem(slot.skill)) {
                return;
            }

            this.attackRange3 = Skill.findSkill(slot.skill.skillId, (byte)3, Skill.activeSkills).getRange();
        }

        this.autoFollow = flag;
    }

    /**
     * Starts path walking unless the player is frozen, dead, busy or stunned. The 10-frame wait
     * and gate flags set here are read by the walking block in update().
     */
    public final void setMoveTarget(int x, int y) {
        if(!this.isFrozen && !this.isDead) {
            if(!this.busy && !this.isStunned()) {
                this.targetX8 = x;
                this.targetY4 = y;
                this.isMoving = true;
                this.waitingTarget = true;
                this.isClimbing = false;
                this.isBlocked2 = false;
                this.waitUntilFrame = GameScreen2.frameCount + 10;
                // Targets more than 16 px above clear the jump gate so the first frame jumps; more
                // than 35 px above also asks for a second jump when modeA equals modeB. Example:
                // posY 200 and y 150 gives 50, so both apply.
                if(this.posY - this.targetY4 > 35) {
                    this.waitingTarget = false;
                    if(GameScreen2.modeA == GameScreen2.modeB) {
                        this.isBlocked2 = true;
                    }
                } else if(this.posY - this.targetY4 > 16) {
                    this.waitingTarget = false;
                }
            }
        }
    }

    /**
     * Sets the global hints for climbing: jumpDown when the cell just below the feet is type 4 and
     * climbUp when the cell just above is. Both are cleared while airborne.
     */
    public final void updateCollision() {
        int cell;
        if(!this.isInAir) {
            cell = GameScreen2.tileMap.cellTypeAt(this.posX, this.posY + 1);
            if(cell == 4) {
                GameScreen.jumpDown = true;
            } else {
                GameScreen.jumpDown = false;
            }

            cell = GameScreen2.tileMap.cellTypeAt(this.posX, this.posY - 1);
            if(cell == 4) {
                GameScreen.climbUp = true;
            } else {
                GameScreen.climbUp = false;
            }
        } else {
            GameScreen.climbUp = false;
            GameScreen.jumpDown = false;
        }
    }

    /**
     * The effect icons are laid out only while a pet exists, 20 px apart and centred on posX, e.g.
     * three icons start at posX-30, posX-10 and posX+10.
     */
    public final void drawOverlay(Graphics2 g) {
        super.drawOverlay(g);
        this.drawName(g, this.nameStyle);
        if(this.pet != null) {
            this.pet.drawOverlay(g);

            for(int i = 0; i < effects.size(); ++i) {
                g.drawImage((GameImage)effects.get(i), this.posX - effects.size() * 20 / 2 + i * 20 + this.offsetX, this.posY + this.offsetY, 0);
            }
        }
    }

    /**
     * Any manual move cancels follow and path walking. Walking state 1 is set only on the ground,
     * and attacking blocks movement. Direction code 2 is left and 0 is right, matching setFacing.
     */
    public final void moveLeft() {
        this.setFollow(false);
        if(!this.busy) {
            if(!this.locked) {
                if(this.isMoving) {
                    this.isMoving = false;
                }

                if(!this.isStunned()) {
                    if(!this.isMoveBlocked) {
                        if(!this.isAttacking) {
                            if(!this.isInAir && !this.isJumping) {
                                this.setState(1);
                            }

                            this.moveAndCollide(this.posX, this.posY, this.width, this.height, 2);
                        }
                    } else {
                        // In quest scenes the player slides without collision by moveSpeed per
                        // call.
                        this.posX -= this.moveSpeed;
                    }
                }
            }
        }
    }

    /**
     * Mirror of moveLeft, with direction code 0 and a positive step.
     */
    public final void moveRight() {
        this.setFollow(false);
        if(!this.busy) {
            if(!this.locked) {
                if(this.isMoving) {
                    this.isMoving = false;
                }

                if(!this.isStunned()) {
                    if(!this.isMoveBlocked) {
                        if(!this.isAttacking) {
                            if(!this.isInAir && !this.isJumping) {
                                this.setState(1);
                            }

                            this.moveAndCollide(this.posX, this.posY, this.width, this.height, 0);
                        }
                    } else {
                        this.posX += this.moveSpeed;
                    }
                }
            }
        }
    }

    /**
     * Handles up: with a climbable cell at head height it approaches the tile centre and then
     * climbs at half speed; otherwise it starts a jump, or a single double jump while airborne. It
     * does nothing without a map.
     */
    public final void moveUp() {
        if(this.map != null) {
            this.setFollow(false);
            if(!this.busy) {
                if(!this.locked) {
                    if(!this.isStunned()) {
                        if(this.isMoveBlocked) {
                            this.posY -= this.moveSpeed;
                        } else {
                            // Any up press ends idle tracking by resetting idleSince to -1.
                            if(this.idleSince != -1L) {
                                this.idleSince = -1L;
                            }

                            if(!this.isInAir) {
                                int cell = this.map.cellTypeAt(this.posX, this.posY - this.height);
                                if(cell == 4) {
                                    // ladder: snap to the tile centre before climbing
                                    this.isJumping = true;
                                    // Centre of the current tile column, e.g. posX 50 with
                                    // tileSize 24 gives 60.
                                    int targetX = this.posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                                    int dx = MathUtil.abs(this.posX - targetX);
                                    ++this.animFrame;
                                    // Already centred: climb upward at half moveSpeed, entering
                                    // climb state 7 once.
                                    if(this.posX == targetX) {
                                        if(this.actionState != 7) {
                                            this.setState(7);
                                            this.isJumping = true;
                                        }

                                        this.velX = 0;
                                        this.velY = -this.moveSpeed / 2;
                                        return;
                                    }

                                    // Close enough to finish this frame: snap to the centre, face
                                    // it and send action 3.
                                    if(dx <= this.moveSpeed) {
                                        this.velX = 0;
                                        if(this.posX > targetX) {
                                            this.setFacing(2);
                                        } else if(this.posX < targetX) {
                                            this.setFacing(0);
                                        }

                                        this.posX = targetX;
                                        this.setAction((byte)3);
                                        return;
                                    }

                                    // Still too far: walk toward the column at moveSpeed.
                                    this.setState(1);
                                    if(this.posX > targetX) {
                                        this.setFacing(2);
                                        this.velX = -this.moveSpeed;
                                    } else if(this.posX < targetX) {
                                        this.setFacing(0);
                                        this.velX = this.moveSpeed;
                                    }
                                } else {
                                    this.setState(5);
                                    // Ground jump: starts upward velocity and consumes key 1 so a
                                    // held key does not jump again at once. On the local player it
                                    // stops here.
                                    this.velY = GameEntity.randomValue();
                                    this.doubleJumped = false;
                                    GameScreen2.consumeKey(1);
                                    GameScreen2.playSound(GameScreen4.hud.jumpSound);
                                    this.isSpriteDirty = true;
                                    this.isInAir = true;
                                    this.isJumping = false;
                                    this.setMoveDir((byte)1);
                                    if(this.isLocalPlayer) {
                                        return;
                                    }
                                }
                            } else if(this.isInAir && !this.doubleJumped) {
                                this.velY = GameEntity.randomValue();
                                this.doubleJumped = true;
                                this.isSpriteDirty = true;
                                this.setMoveDir((byte)1);
                                this.setAction((byte)5);
                                if(this.isLocalPlayer) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counterpart of moveUp: it climbs down when the cell at the feet is climbable and otherwise
     * stops on the ground. Unlike moveUp it also cancels path walking.
     */
    public final void moveDown() {
        if(this.map != null) {
            this.setFollow(false);
            if(!this.busy) {
                if(!this.locked) {
                    if(this.isMoving) {
                        this.isMoving = false;
                    }

                    if(!this.isStunned()) {
                        if(this.isMoveBlocked) {
                            this.posY += this.moveSpeed;
                        } else {
                            if(this.idleSince != -1L) {
                                this.idleSince = -1L;
                            }

                            if(!this.isInAir) {
                                int cell = this.map.cellTypeAt(this.posX, this.posY);
                                if(cell == 4) {
                                    // Same centring steps as moveUp, but the climb uses a positive
                                    // velY so the player descends at half moveSpeed.
                                    int targetX = this.posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                                    int dx = MathUtil.abs(this.posX - targetX);
                                    ++this.animFrame;
                                    if(this.posX == targetX) {
                                        if(this.actionState != 7) {
                                            this.setState(7);
                                            this.isJumping = true;
                                        }

                                        this.velX = 0;
                                        this.velY = this.moveSpeed / 2;
                                        return;
                                    }

                                    if(dx <= this.moveSpeed) {
                                        this.velX = 0;
                                        if(this.posX > targetX) {
                                            this.setFacing(2);
                                        } else if(this.posX < targetX) {
                                            this.setFacing(0);
                                        }

                                        this.posX = targetX;
                                        this.setAction((byte)3);
                                        return;
                                    }

                                    this.setState(1);
                                    if(this.posX > targetX) {
                                        this.setFacing(2);
                                        this.velX = -this.moveSpeed;
                                    } else if(this.posX < targetX) {
                                        this.setFacing(0);
                                        this.velX = this.moveSpeed;
                                    }
                                } else {
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.isJumping = false;
                                    if(this.actionState != 0) {
                                        this.setState(0);
                                    }

                                    // pressing down on the ground cycles the selected slot
                                    if(!GameScreen2.fireHeld && GameScreen2.isKeyHeld(3)) {
                                        // Wraps stageIndex to 0 at the slot count, e.g. 4 filled
                                        // slots cycle 0 to 3. Consuming key 3 limits this to one
                                        // step per press.
                                        ++GameScreen.stageIndex;
                                        int count = ItemSlot.count;
                                        if(GameScreen4.pointer.transformed || GameScreen4.pointer.potGameMode) {
                                            count = GameScreen.activeSlotCount;
                                        }

                                        if(GameScreen.stageIndex >= count) {
                                            GameScreen.stageIndex = 0;
                                        }

                                        GameScreen2.consumeKey(3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Horizontal velocity is cleared each frame; vertical velocity is kept only in action states 5
     * and 6, so a jump in progress is not cancelled.
     */
    public final void handleInput() {
        this.velX = 0;
        if(this.actionState != 5 && this.actionState != 6) {
            this.velY = 0;
        }

        if(!this.isFrozen && !this.isDead) {
            // Only one slot key is handled per frame, checked in the order written. Fire uses the
            // selected stageIndex, or slot 0 when fireHeld is set.
            if(!this.transformed && !this.potGameMode) {
                if(GameScreen2.keyDown[21]) {
                    this.useSlot(1);
                } else if(GameScreen2.keyDown[23]) {
                    this.useSlot(2);
                } else if(GameScreen2.isFirePressed()) {
                    if(!GameScreen2.fireHeld) {
                        this.useSlot(GameScreen.stageIndex);
                    } else {
                        this.useSlot(0);
                    }
                } else if(GameScreen2.keyDown[29]) {
                    this.useSlot(3);
                } else if(GameScreen2.keyDown[27]) {
                    this.useSlot(4);
                } else if(GameScreen2.keyDown[10]) {
                    this.useSlot(5);
                } else if(GameScreen2.keyDown[11]) {
                    this.useSlot(6);
                }

                // Key 20 uses slot 10 while the menu shows; otherwise it asks the server to
                // activate overpower once rangeSkill reaches its maximum. The fire key is cleared
                // in both cases.
                if(GameScreen2.keyDown[20]) {
                    if(GameScreen.showMenu) {
                        this.useSlot(10);
                    } else if(this.rangeSkill >= this.rangeSkillMax) {
                        NetCommands.getInstance().sendActivateOverpower();
                    }

                    GameScreen2.clearFireKey();
                }
            }

            if(!this.isDeadState) {
                if(GameScreen2.isKeyHeld(2)) {
                    this.moveLeft();
                } else if(GameScreen2.isKeyHeld(0)) {
                    this.moveRight();
                }

                // Returning after moveUp means up and down are never both handled in the same
                // frame.
                if(GameScreen2.isKeyHeld(1)) {
                    this.moveUp();
                    return;
                }

                if(GameScreen2.isKeyHeld(3)) {
                    this.moveDown();
                }
            }
        }
    }

    /**
     * Central slot action. Many guards return early without effect, and any exception is printed,
     * not thrown, so a bad slot does not stop the frame.
     */
    public final void useSlot(int slot) {
        try {
            GameScreen2.pollInput();
            if(this.busy) {
                return;
            }

            if(this.locked) {
                return;
            }

            if(this.transformed) {
                return;
            }

            if(this.potGameMode) {
                return;
            }

            if(this.isDeadState || this.actionState == 2 || this.actionState == 4) {
                new StringBuffer("return 2: action:").append(this.actionState).append(":  hp=").append(this.hp).toString();
                return;
            }

            // Apart from slots 0 and 10, a current target of kind 7 is replaced by
            // getTargetType2(3, 7) before the skill is chosen.
            if(slot != 0 && slot != 10 && GameScreen4.target != null && GameScreen4.target.objectKind == 7) {
                GameScreen4.target = this.getTargetType2(3, (byte)7);
            }

            if(this.isStunned()) {
                new StringBuffer("return stun:").append(this.stunTime).append(": dongbang:").append(this.freezeTime).toString();
                return;
            }

            if(this.isInAir && this.isCasting2) {
                return;
            }

            // Slot numbers at or above quickSlots.length, such as 10, skip the item and auto-cast
            // checks and go straight to the target hand-off below.
            if(slot < quickSlots.length) {
                ItemSlot itemSlot;
                if((itemSlot = quickSlots[slot]).item != null) {
                    itemSlot.item.use((byte)0);
                    return;
                }

                // An item slot is used directly. A skill slot needs mp at least mpCost, otherwise
                // nothing happens.
                if(itemSlot.skill != null && GameScreen4.pointer.mp < itemSlot.skill.mpCost) {
                    new StringBuffer("return mp").append(GameScreen4.pointer.mp).append("<").append(itemSlot.skill.mpCost).toString();
                    return;
                }

                // Auto-cast support skills, or skills with kind4 2, fire at once: tier2 0 to 2
                // always, tier2 3 only if the target is visible.
                if(itemSlot.skill != null && itemSlot.skill.autoCast) {
                    Skill skill = Skill.findSkill(quickSlots[slot].skill.skillId, (byte)3, Skill.activeSkills);
                    boolean selfCast;
                    if(skill.kind4 == 2 || skill.isSupport()) {
                        if(skill.tier2 == 0 || skill.tier2 == 1 || skill.tier2 == 2) {
                            selfCast = true;
                        } else if(skill.tier2 == 3) {
                            selfCast = this.canSee(GameScreen4.target);
                        } else {
                            selfCast = false;
                        }
                    } else {
                        selfCast = false;
                    }

                    if(selfCast) {
                        this.useSlotNow(slot);
                        return;
                    }
                }
            }

            if(this.isMoving) {
                this.isMoving = false;
            }

            // A ground jump becomes an airborne state so the attack does not continue the jump.
            if(this.isJumping) {
                this.isJumping = false;
                this.isInAir = true;
            }

            // With a target, the target decides how to respond to the slot; without one the skill
            // is cast right away.
            if(GameScreen4.target != null) {
                GameScreen4.target.onPlayerAction(slot);
            } else {
                this.useSlotNow(slot);
            }

            if(!this.isInAir) {
                return;
            }

            this.isCasting2 = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hotbar action for the transform and pot-game modes; negative modes are treated as 0, and
     * exceptions are printed.
     */
    public final void useItem(int mode) {
        try {
            if(mode < 0) {
                mode = 0;
            }

            GameScreen2.pollInput();
            if(this.transformed) {
                ItemSlot slot;
                if((slot = hotbarItems[mode]).item != null) {
                    EffectPopup popup = new EffectPopup((byte)4, (short)mode, "", this.posX, this.posY, -1, -1, slot.item.slotId, slot.item.effectId, (byte)0, slot.item.effectColor);
                    popup.image = slot.item.icon;
                    // Caps the pet's popup queue: above 10 entries the oldest is marked expired
                    // and this popup is dropped.
                    if(this.pet.popups.size() > 10) {
                        ((EffectPopup)this.pet.popups.get(0)).expired = true;
                    } else {
                        this.pet.popups.add(popup);
                        effects.add(slot.item.icon);
                    }
                }

                this.setState(11);
                return;
            }

            // Pot-game branch: needs an active potGame and an unlocked button; each press delays
            // the next ClanMember action by 1000 ms.
            if(GameScreen.potGame == null || GameScreen.hotbarButtons[mode].locked) {
                return;
            }

            ClanMember.nextActionTime = GameScreen2.frameTimeMillis + 1000L;
            // The last hotbar slot ends the game; other slots lift the player 20 px into the air
            // if grounded.
            if(mode == GameScreen.activeSlotCount - 1) {
                ClanMember.finish();
            } else if(!this.isInAir) {
                this.isInAir = true;
                this.posY -= 20;
            }

            // Runs the targeting for skill id 1000 before the server request for this slot.
            this.isSkillReady(Skill.findSkill((short)1000, (byte)3, Skill.activeSkills));
            NetCommands.getInstance().sendLuckyJar(ItemTypes.luckyJar, (byte)mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the action code and queues a move packet, which update() sends on its next pass.
     */
    public final void setAction(byte action) {
        needSendMove = true;
        this.stateCode = action;
    }

    /**
     * Class 0 matches every class; otherwise the id must equal the local player's classId.
     */
    public static boolean isClassMatch(byte classId) {
        if(GameScreen4.pointer.classId != classId && classId != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps filled quick slots before empty ones, then, if room is left, fills slot idx from the
     * skill or, failing that, the item, and sorts skill slots before item slots. Each swap rebinds
     * both buttons.
     */
    public static void setSlot(int idx, SkillSnapshot skillSnap, Item item) {
        // move filled slots in front of empty ones
        for(int i = 0; i < quickSlots.length; ++i) {
            for(int j = i + 1; j < quickSlots.length; ++j) {
                // Pairwise swap pass: an empty slot i trades places with any later filled slot j,
                // so all filled slots end up first.
                if(quickSlots[i].item == null && quickSlots[i].skill == null && (quickSlots[j].item != null || quickSlots[j].skill != null)) {
                    ItemSlot temp = quickSlots[i];
                    quickSlots[i] = quickSlots[j];
                    quickSlots[j] = temp;
                    if(quickSlots[i].item != null) {
                        GameScreen.quickButtons[i].bind(quickSlots[i]);
                    } else if(quickSlots[i].skill != null) {
                        GameScreen.quickButtons[i].bind(quickSlots[i]);
                    }

                    GameScreen.quickButtons[j].clear();
                }
            }
        }

        // ItemSlot.count limits how many slots may be filled; a full bar ignores the request but
        // keeps the compaction done above.
        if(ItemSlot.count < quickSlots.length) {
            if(skillSnap != null) {
                short slotIndex = skillSnap.slotIndex;
                quickSlots[idx].skill = skillSnap;
                quickSlots[idx].skill.slotIndex = slotIndex;
                quickSlots[idx].item = null;
                GameScreen.quickButtons[idx].bind(quickSlots[idx]);
            } else if(item != null) {
                quickSlots[idx].setItem(item);
                GameScreen.quickButtons[idx].bind(quickSlots[idx]);
                item.inQuickSlot = true;
            }

            // Counts one slot even if both skillSnap and item are null.
            ++ItemSlot.count;

            // skills go before items
            for(int i = 0; i < quickSlots.length; ++i) {
                for(int j = i + 1; j < quickSlots.length; ++j) {
                    if(quickSlots[i].skill == null && quickSlots[j].skill != null) {
                        ItemSlot temp = quickSlots[i];
                        quickSlots[i] = quickSlots[j];
                        quickSlots[j] = temp;
                        GameScreen.quickButtons[i].bind(quickSlots[i]);
                        GameScreen.quickButtons[j].bind(quickSlots[j]);
                    }
                }
            }

            GameScreen4.hud.refresh();
        }
    }

    /**
     * Empties every skill slot and lowers ItemSlot.count once per slot cleared.
     */
    public static void clearSkillSlots() {
        for(int i = 0; i < quickSlots.length; ++i) {
            if(quickSlots[i].skill != null) {
                quickSlots[i].clear();
                GameScreen.quickButtons[i].clear();
                --ItemSlot.count;
            }
        }
    }

    /**
     * Same as clearSkillSlots, but for item slots.
     */
    public static void clearItemSlots() {
        for(int i = 0; i < quickSlots.length; ++i) {
            if(quickSlots[i].item != null) {
                quickSlots[i].clear();
                GameScreen.quickButtons[i].clear();
                --ItemSlot.count;
            }
        }
    }

    /**
     * Empties each hotbar slot and rebinds its button, so the buttons show empty slots.
     */
    private static void refreshHotbar() {
        for(int i = 0; i < hotbarItems.length; ++i) {
            hotbarItems[i].clear();
            GameScreen.hotbarButtons[i].bind(hotbarItems[i]);
        }
    }

    /**
     * Target priority by object kind: 7 gives 5, 2 gives 4, 0 gives 3 with an icon and 2 without,
     * 1 gives 1, kinds 3 to 6 give 0 and any other kind gives -1.
     */
    public static int getTargetType(GameEntity obj) {
        int best = -1;
        switch(obj.objectKind) {
        case 0:
            if(obj.iconIndex <= -1) {
                best = 2;
            } else {
                best = 3;
            }
            break;
        case 1:
            best = 1;
            break;
        case 2:
            best = 4;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            best = 0;
            break;
        case 7:
            best = 5;
            break;
        default:
            break;
        }

        return best;
    }

    public final void autoSelectTarget(boolean unused) {
        // Drops the current target if it is a kind-1 entity in state 4 or dead, or has moved more
        // than searchRadius + 20 away.
        if(GameScreen4.target != null && (GameScreen4.target.objectKind == 1 && (GameScreen4.target.actionState == 4 || GameScreen4.target.isDeadState) || GameEntity.distance(GameScreen4.target.posX, GameScreen4.target.posY, this.posX, this.posY) > this.searchRadius + 20)) {
            GameScreen4.setTarget(null);
        }

        if(this.actionState != 2 && this.actionState != 4) {
            int monstersCnt = GameScreen4.monsters.size();
            // targetIndex is clamped; with no monsters it becomes 0.
            if(this.targetIndex > monstersCnt - 1) {
                this.targetIndex = monstersCnt - 1;
            }

            if(this.targetIndex < 0) {
                this.targetIndex = 0;
            }

            int thresholdMode = -1;
            if(GameScreen4.target == null) {
                // Picks a new target only when none is set: among monsters within searchRadius it
                // prefers higher priority and then shorter distance. For example, a kind-1 monster
                // at 50 px loses to an iconless kind-0 monster at 200 px, since priority 2 beats
                // 1.
                int thresholdDist = 1000;
                GameEntity thresholdItem = null;
                for(int j = 0; j < monstersCnt; ++j) {
                    GameEntity item;
                    int dist;
                    int mode;
                    // The scan starts at targetIndex and wraps, so ties go to whichever candidate
                    // comes first from that point. Blocked or skipped entities are never picked.
                    if((dist = GameEntity.distance((item = (GameEntity)GameScreen4.monsters.get((j + this.targetIndex) % monstersCnt)).posX, item.posY, this.posX, this.posY)) <= this.searchRadius && (mode = getTargetType(item)) >= thresholdMode
                            && !this.isBlockedTarget(item) && !this.isSkipped(item) && (dist < thresholdDist || mode > thresholdMode)) {
                        thresholdItem = item;
                        thresholdDist = dist;
                        this.targetIndex = j;
                        thresholdMode = mode;
                    }
                }

                if(thresholdItem != null) {
                    GameScreen4.setTarget(thresholdItem);
                }
            }
        }
    }

    /**
     * Attaches the computed targets to the first unlaunched effect of this skill cast by the local
     * player, searching playerSlots, then mapEffects, then localEffects. The last argument tells
     * SkillEffect.apply whether none was found.
     */
    public final void useSkillItem(SkillSnapshot skillInfo, ObjectList predictedTargets) {
        boolean foundMatch = true;
        int i = 0;
        while(i < EffectLayer.playerSlots.size()) {
            BaseScene animEntity;
            if((animEntity = (BaseScene)EffectLayer.playerSlots.get(i)) == null || animEntity.skillId != skillInfo.effectId || animEntity.launched || animEntity.removed || animEntity.caster == null || animEntity.caster != GameScreen4.pointer) {
                ++i;
                continue;
            }

            animEntity.setTargets(predictedTargets);
            animEntity.pending = false;
            animEntity.launched = true;
            foundMatch = false;
            break;
        }

        if(foundMatch) {
            for(int j = 0; j < EffectLayer.mapEffects.size(); ++j) {
                BaseScene animEntity;
                if((animEntity = (BaseScene)EffectLayer.mapEffects.get(j)) != null && !animEntity.launched && !animEntity.removed && animEntity.skillId == skillInfo.effectId && animEntity.caster != null && animEntity.caster == GameScreen4.pointer) {
                    animEntity.setTargets(predictedTargets);
                    animEntity.pending = false;
                    animEntity.launched = true;
                    foundMatch = false;
                    break;
                }
            }
        }

        if(foundMatch) {
            for(int j = 0; j < this.localEffects.size(); ++j) {
                BaseScene animEntity;
                if((animEntity = (BaseScene)this.localEffects.get(j)) != null && !animEntity.launched && !animEntity.removed && animEntity.skillId == skillInfo.effectId && animEntity.caster != null && animEntity.caster == GameScreen4.pointer) {
                    animEntity.setTargets(predictedTargets);
                    animEntity.pending = false;
                    animEntity.launched = true;
                    foundMatch = false;
                    break;
                }
            }
        }

        SkillEffect.apply(predictedTargets, this, foundMatch);
    }

    /**
     * Casts the first quick-slot skill whose cooldown is ready and whose MP cost is met. A skill
     * slot that canUseItem blocks stops the search entirely.
     */
    public final void autoCastSkill() {
        if(this.transformed) {
            return;
        }

        if(this.potGameMode) {
            return;
        }

        if(this.isStunned()) {
            return;
        }

        if(!this.isDeadState && this.actionState != 2 && this.actionState != 4) {
            for(int i = 0; i < quickSlots.length; ++i) {
                ItemSlot s;
                if((s = quickSlots[i]).skill != null) {
                    if(GameScreen4.pointer.canUseItem(s.skill)) {
                        return;
                    }

                    Skill skill;
                    if(CountdownInfo.getById((skill = Skill.findSkill(s.skill.skillId, (byte)3, Skill.activeSkills)).cooldownId).isReady() && this.mp >= skill.mpCost()) {
                        this.useSlotNow(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds the list of entities a skill will hit and stores it with the skill in a confirmation
     * object that update() drives. It returns false if the skill is null, still cooling down, or
     * has no snapshot.
     */
    private boolean isSkillReady(Skill skillData) {
        if(skillData == null) {
            return false;
        }

        // Starting a skill also turns on auto-follow, which records the range of slot 0.
        this.setFollow(true);
        if(!CountdownInfo.getById(skillData.cooldownId).isReady()) {
            return false;
        }

        new ObjectList("player beginPlayerFire");
        ObjectList targets = new ObjectList("setSkillLan");
        // Support or kind4-2 skills: tier2 0 to 2 include the caster and, when several targets are
        // allowed and the target is in range, the target as well; other tiers take the target if
        // in range and search around it.
        if(skillData.kind4 == 2 || skillData.isSupport()) {
            new ObjectList("objnear");
            ObjectList nearby = this.findNearby(skillData.getRange());
            if(skillData.tier2 != 0 && skillData.tier2 != 1 && skillData.tier2 != 2) {
                if(GameScreen4.target != null) {
                    if(GameEntity.distance(this.posX, this.posY, GameScreen4.target.posX, GameScreen4.target.posY) <= skillData.getRange()) {
                        targets.add(new MapEvent(GameScreen4.target.objectId, GameScreen4.target.objectKind));
                    }

                    nearby = GameScreen4.target.findNearby(skillData.getRange());
                }
            } else {
                targets.add(new MapEvent(this.objectId, this.objectKind));
                if(skillData.maxTargets() > 1 && GameScreen4.target != null && GameEntity.distance(this.posX, this.posY, GameScreen4.target.posX, GameScreen4.target.posY) <= skillData.getRange()) {
                    targets.add(new MapEvent(GameScreen4.target.objectId, GameScreen4.target.objectKind));
                }
            }

            // Fills the remaining places with nearby entities in range, skipping the local player
            // and the current target; tier2 3 also needs line of sight.
            for(int i = 0; i < nearby.size() && targets.size() < skillData.maxTargets(); ++i) {
                GameEntity entity;
                if(!(entity = (GameEntity)nearby.get(i)).isLocalPlayer && (GameScreen4.target == null || entity != GameScreen4.target)
                        && GameEntity.distance(this.posX, this.posY, entity.posX, entity.posY) <= skillData.getRange()) {
                    if(skillData.tier2 == 3) {
                        if(this.canSee(entity)) {
                            targets.add(new MapEvent(entity.objectId, entity.objectKind));
                        }
                    } else {
                        targets.add(new MapEvent(entity.objectId, entity.objectKind));
                    }
                }
            }
        }

        // Offensive skills choose one of three hit shapes from the effect type: a horizontal
        // sweep, a plain range check, or a projectile line.
        if(skillData.kind4 != 2 && !skillData.isSupport()) {
            if(Skill.isHorizontal(skillData.effectType)) {
                // sweep a horizontal line in front of the player
                short length = skillData.areaWidth();
                // Sample box size in tiles, e.g. areaWidth 60 with a tileSize of 24 gives 2.
                int hitSize = skillData.areaWidth() / TileMap.tileSize;
                ObjectList lineTargets = new ObjectList("setLan_Skill_bayngang");
                new ObjectList("objnear");
                ObjectList nearby = this.findNearby(length);
                // The current target within range is added first and both turn to face each other,
                // whatever the sweep finds later.
                if(GameScreen4.target != null && MathUtil.abs(this.posX - GameScreen4.target.posX) <= skillData.getRange()) {
                    lineTargets.add(new MapEvent(GameScreen4.target.objectId, GameScreen4.target.objectKind));
                    GameEntity.faceEachOther(GameScreen4.target, this);
                }

                // The sweep starts 9 px ahead in the facing direction and 10 px up, and runs
                // length pixels forward on a flat line.
                int stepX = this.posX + (this.facingDir == 2 ? -9 : 9);
                int stepY = this.posY - 10;
                int aimDx = this.posX - stepX;
                if(GameScreen4.target != null) {
                    aimDx = GameScreen4.target.posX - stepX;
                }

                MathUtil.angleOf(aimDx, 0);
                int endY = stepY;
                int endX = stepX + (this.facingDir == 2 ? -length : (int)length);
                int spanX = endX - stepX;
                int spanY = endY - stepY;
                int steps;
                // One sample every 2 px: a length of 60 gives 30 steps of 2 px. Zero length still
                // gives one step.
                if((steps = GameEntity.hypot(spanX, spanY) / 2) == 0) {
                    steps = 1;
                }

                int incX = spanX / steps;
                int incY = spanY / steps;
                if(MathUtil.abs(incX) > MathUtil.abs(spanX)) {
                    incX = spanX;
                }

                if(MathUtil.abs(incY) > MathUtil.abs(spanY)) {
                    incY = spanY;
                }

                for(int k = 0; k < steps; ++k) {
                    stepX += incX;
                    stepY += incY;

                    for(int l = 0; l < nearby.size() && lineTargets.size() < skillData.maxTargets(); ++l) {
                        GameEntity entity;
                        if(!(entity = (GameEntity)nearby.get(l)).isLocalPlayer) {
                            int chk = 1;

                            // Entities already in the list are skipped by matching objectId, so
                            // the pre-added target is not counted twice.
                            for(int t = 0; t < lineTargets.size(); ++t) {
                                MapEvent added = (MapEvent)lineTargets.get(t);
                                if(entity.objectId == added.objectId) {
                                    chk = 0;
                                }
                            }

                            if(chk != 0 && this.canSee(entity) && MathUtil.rectOverlap(stepX, stepY, hitSize, hitSize, entity.posX, entity.posY, entity.width, entity.height)) {
                                lineTargets.add(new MapEvent(entity.objectId, entity.objectKind));
                            }
                        }
                    }

                    // Stops sampling once the skill's maximum target count is reached.
                    if(lineTargets.size() >= skillData.maxTargets()) {
                        break;
                    }
                }

                targets = lineTargets;
            } else if(!Skill.isGroundShot(skillData.effectType) && !Skill.isLowShot(skillData.effectType)) {
                short range = skillData.getRange();
                ObjectList rangeTargets = new ObjectList("setLan_RangeSkill");
                new ObjectList("objnear");
                ObjectList nearby = this.findNearby(range);
                int targetOk = 1;
                // The target counts if inRange; anti-air skills reject it when its top edge is
                // more than 5 px below the caster's posY, since y grows downward.
                if(GameScreen4.target != null && this.inRange(GameScreen4.target, range)) {
                    if(Skill.isAntiAir(skillData.effectType)) {
                        if(GameScreen4.target.posY - GameScreen4.target.height > this.posY - 5) {
                            targetOk = 0;
                        } else {
                            targetOk = 1;
                        }
                    }

                    if(targetOk != 0) {
                        rangeTargets.add(new MapEvent(GameScreen4.target.objectId, GameScreen4.target.objectKind));
                        GameEntity.faceEachOther(GameScreen4.target, this);
                        // Once the target is accepted, further candidates are searched around the
                        // target rather than around the caster.
                        nearby = GameScreen4.target.findNearby(skillData.getRange());
                    }
                }

                for(int i = 0; i < nearby.size() && rangeTargets.size() < skillData.maxTargets(); ++i) {
                    GameEntity entity;
                    if(!(entity = (GameEntity)nearby.get(i)).isLocalPlayer && (GameScreen4.target == null || entity != GameScreen4.target)
                            && (!Skill.isAntiAir(skillData.effectType) || entity.posY + entity.offsetY - entity.height <= this.posY + this.offsetY - 5)) {
                        int originX = this.posX;
                        int originY = this.posY + this.offsetY;
                        // Candidates must be visible and inside a square of side 2*range centred
                        // on the caster's position after offsetY. The first one added turns the
                        // caster toward it.
                        if(this.canSee(entity) && MathUtil.abs(originX - entity.posX) <= range && MathUtil.abs(originY - (entity.posY + entity.offsetY)) <= range) {
                            MapEvent event = new MapEvent(entity.objectId, entity.objectKind);
                            if(rangeTargets.size() == 0) {
                                if(entity.posX < this.posX) {
                                    this.setFacing(2);
                                } else if(entity.posX > this.posX) {
                                    this.setFacing(0);
                                }
                            }

                            rangeTargets.add(event);
                        }
                    }
                }

                targets = rangeTargets;
            } else {
                // projectile aimed at the target, sampled every few pixels
                int hitSize = skillData.areaWidth() / TileMap.tileSize;
                // The projectile starts 8 px below posY by default; ground shots use -8, and low
                // shots use -6, which wins if both tests match.
                int shotOffset = 8;
                if(Skill.isGroundShot(skillData.effectType)) {
                    shotOffset = -8;
                }

                if(Skill.isLowShot(skillData.effectType)) {
                    shotOffset = -6;
                }

                ObjectList shotTargets = new ObjectList("setLan_ShotSkill");
                new ObjectList("objnear");
                ObjectList nearby = this.findNearby(skillData.getRange());
                if(GameScreen4.target != null && GameEntity.distance(this.posX, this.posY, GameScreen4.target.posX, GameScreen4.target.posY) <= skillData.getRange()) {
                    shotTargets.add(new MapEvent(GameScreen4.target.objectId, GameScreen4.target.objectKind));
                    GameEntity.faceEachOther(GameScreen4.target, this);
                    nearby = GameScreen4.target.findNearby(skillData.getRange());
                }

                int stepX = this.posX;
                int stepY = this.posY + shotOffset;
                int aimDx = this.posX - stepX;
                int aimDy = stepY - this.height / 2 - stepY;
                int targetY = 0;
                if(GameScreen4.target != null) {
                    targetY = GameScreen4.target.posY + shotOffset;
                    aimDx = GameScreen4.target.posX - stepX;
                    aimDy = targetY - GameScreen4.target.height / 2 - stepY;
                }

                // The vertical travel is range times the fixed-point cosine of the aim angle
                // divided by 1000, taken upward or downward toward the target's y and flat when
                // there is no target.
                int angle = MathUtil.normalizeAngle(MathUtil.angleOf(aimDx, aimDy) % 360);
                int rise = MathUtil.abs(skillData.getRange() * MathUtil.cosFixed(angle) / 1000);
                int endY;
                if(GameScreen4.target != null) {
                    if(this.posY > targetY) {
                        endY = stepY - rise;
                    } else if(this.posY < targetY) {
                        endY = stepY + rise;
                    } else {
                        endY = stepY;
                    }
                } else {
                    endY = stepY;
                }

                int endX = stepX + (this.facingDir == 2 ? -skillData.getRange() : (int)skillData.getRange());
                int spanX = endX - stepX;
                int spanY = endY - stepY;
                int steps;
                // One sample every 10 px of path: a flat 100 px shot gives 10 steps of 10 px.
                if((steps = GameEntity.hypot(spanX, spanY) / 10) == 0) {
                    steps = 1;
                }

                int incX = spanX / steps;
                int incY = spanY / steps;
                if(MathUtil.abs(incX) > MathUtil.abs(spanX)) {
                    incX = spanX;
                }

                if(MathUtil.abs(incY) > MathUtil.abs(spanY)) {
                    incY = spanY;
                }

                for(int m = 0; m < steps; ++m) {
                    stepX += incX;
                    stepY += incY;

                    for(int x = 0; x < nearby.size() && shotTargets.size() < skillData.maxTargets(); ++x) {
                        GameEntity entity;
                        if(!(entity = (GameEntity)nearby.get(x)).isLocalPlayer) {
                            int chk = 1;

                            for(int t = 0; t < shotTargets.size(); ++t) {
                                MapEvent added = (MapEvent)shotTargets.get(t);
                                if(entity.objectId == added.objectId) {
                                    chk = 0;
                                }
                            }

                            if(chk != 0 && this.canSee(entity) && MathUtil.rectOverlap(stepX, stepY, hitSize, hitSize, entity.posX, entity.posY, entity.width, entity.height)) {
                                shotTargets.add(new MapEvent(entity.objectId, entity.objectKind));
                            }
                        }
                    }

                    if(shotTargets.size() >= skillData.maxTargets()) {
                        break;
                    }
                }

                targets = shotTargets;
            }
        }

        SkillSnapshot snapshot;
        // Without a snapshot the targeting work is discarded and the skill does not proceed.
        if((snapshot = SkillSnapshot.fromCell(skillData)) == null) {
            return false;
        }

        // The pending confirmation replaces any earlier one; update() calls it every frame until
        // it reports finished.
        this.confirmDialog = new TradeRequest(this, targets, snapshot);
        return true;
    }

    /**
     * Casts the skill in a quick slot; indexes past the end are clamped to the last slot, and
     * empty or blocked slots do nothing.
     */
    public final void useSlotNow(int idx) {
        if(this.isStunned()) {
            return;
        }

        if(idx >= quickSlots.length - 1) {
            idx = quickSlots.length - 1;
        }

        ItemSlot s;
        if((s = quickSlots[idx]).skill == null) {
            return;
        }

        if(GameScreen4.pointer.canUseItem(s.skill)) {
            return;
        }

        this.isSkillReady(Skill.findSkill(s.skill.skillId, (byte)3, Skill.activeSkills));
    }

    /**
     * Starts the attack sequence: path walking stops, action state 2 is set and isAttacking blocks
     * walking until it is cleared.
     */
    public final void startSkillRoute(SkillSnapshot skillInfo, ObjectList predictedTargets) {
        this.skillSequence = new SkillSequence(skillInfo, this, predictedTargets);
        this.resetMove();
        this.setState(2);
        this.isAttacking = true;
    }

    public final void setBuffInfo(short strength, short shieldType, byte gender) {
        this.strength = strength;
        this.shieldType = shieldType;
        this.gender = gender;
    }

    /**
     * Two-digit suffix from the absolute value, e.g. 7 gives ".07" and 12 gives ".12".
     */
    public static String formatLevel(byte level) {
        int intLevel = MathUtil.abs(level);
        String text = new StringBuffer(".").append(intLevel).toString();
        if(intLevel < 10) {
            text = new StringBuffer(".0").append(intLevel).toString();
        }

        if(intLevel < 0) {
            text = "";
        }

        return text;
    }

    /**
     * Any positive hp leaves the dead state; a value of 0 leaves isDeadState as it was.
     */
    public final void setHpMp(int hp, int maxHp, int mp, int maxMp) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.mp = mp;
        this.maxMp = maxMp;
        if(hp > 0) {
            this.isDeadState = false;
        }
    }

    /**
     * Takes a snapshot of skillPower as the modifier for later setCooldownItem calls; changes to
     * skillPower have no effect until this is called again.
     */
    public static void saveSkillPower() {
        cooldownSeed = skillPower;
    }

    /**
     * Cooldown in ms = (base + bonusPower) scaled by cooldownSeed per mille, times 100, at least
     * 500. Example: base 20, bonus 0, seed 100 gives (20 + 2) * 100 = 2200. Ids 2000 to 2024 and
     * 4000 to 4024 have a 1000 ms floor.
     */
    public static void setCooldownItem(int cdId, int baseCooldown) {
        CountdownInfo info = CountdownInfo.getById(cdId);
        int total = baseCooldown + bonusPower;
        int adjusted;
        if((adjusted = (total + total * cooldownSeed / 1000) * 100) < 500) {
            adjusted = 500;
        }

        if((cdId >= 2000 && cdId < 2025 || cdId >= 4000 && cdId < 4025) && adjusted < 1000) {
            adjusted = 1000;
        }

        // Setting startTime along with remaining lets update() count down from now.
        info.startTime = GameScreen2.frameTimeMillis;
        info.remaining = adjusted;
        info.total = adjusted;
    }

    /**
     * Plain cooldown: base times 100 ms with a 100 ms floor, e.g. 15 gives 1500 and 0 gives 100;
     * bonuses and modifiers are not applied.
     */
    public static void setCooldownSkill(int cdId, int baseCooldown) {
        CountdownInfo info = CountdownInfo.getById(cdId);
        int time;
        if((time = baseCooldown * 100) < 100) {
            time = 100;
        }

        info.startTime = GameScreen2.frameTimeMillis;
        info.remaining = time;
        info.total = time;
    }

    /**
     * Rebuilds the skill bar from the class's five default skill ids, skipping ids that are not
     * found, then resets every quick slot and fills them in order through setSlot.
     */
    public final void rebuildSkillSlots() {
        if(skillsActive.size() > 0) {
            skillsActive.clear();
        }

        for(int i = 0; i < 5; ++i) {
            Skill skill;
            if((skill = Skill.findSkill(Skill.idTableExtra[this.classId][i], (byte)3, Skill.activeSkills)) != null) {
                skillsActive.add(skill);
            }
        }

        // Reset before setSlot so its capacity check starts from an empty bar.
        ItemSlot.count = 0;

        for(int i = 0; i < quickSlots.length; ++i) {
            quickSlots[i].clear();
            GameScreen.quickButtons[i].clear();
        }

        GameScreen.visibleSlots = GameScreen.slotIcons.length;

        for(int i = 0; i < skillsActive.size(); ++i) {
            Skill skill;
            SkillSnapshot snapshot;
            if((snapshot = SkillSnapshot.fromCell(skill = (Skill)skillsActive.get(i))) != null && i < quickSlots.length) {
                snapshot.bindSkill(skill);
                setSlot(i, snapshot, null);
            }
        }
    }

    /**
     * Starts quest 10, or quest 21 for classes 3 and 4. ready stays false if the quest is missing,
     * so a later call tries again.
     */
    public static void checkStarterQuest() {
        if(!ready) {
            MainQuest quest = MainQuest.findByQuestId(10);
            if(GameScreen4.pointer.classId == 3 || GameScreen4.pointer.classId == 4) {
                quest = MainQuest.findByQuestId(21);
            }

            if(quest != null) {
                quest.start(quest.questId);
                ready = true;
            }
        }
    }

    /**
     * Returns true to block a skill: only when restrictSkills is set and the skill's variant id
     * (or base id when the variant is -1) differs from the class's first skill id.
     */
    public final boolean canUseItem(SkillSnapshot itemData) {
        boolean result = false;
        if(this.restrictSkills) {
            if(itemData.variantId == -1) {
                if(itemData.baseId != Skill.idTable[this.classId][0]) {
                    result = true;
                }
            } else if(itemData.variantId != Skill.idTable[this.classId][0]) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Leaves transform mode and marks the pet dead; the Companion object is kept for a later
     * summonPet.
     */
    public final void endTransform() {
        this.transformed = false;
        this.controlsEnabled = true;
        GameScreen.showQuickSlots = true;
        if(this.pet != null) {
            this.pet.isDeadState = true;
        }
    }

    /**
     * Enters transform mode: hides quick slots and fills the hotbar with one placeholder item per
     * icon. The pet is created on first use and reused after that.
     */
    public final void summonPet(GameImage image, ObjectList icons) {
        this.transformed = true;
        this.controlsEnabled = false;
        GameScreen.showQuickSlots = false;
        GameScreen.activeSlotCount = icons.size();
        if(this.pet == null) {
            this.pet = new Companion(this.objectId, GameScreen3.leftMenu.x, GameScreen3.leftMenu.y, image);
        } else {
            this.pet.isDeadState = false;
            // When reusing the pet, its current animation frame is saved and restored across the
            // sprite reload, so the image can change without restarting the animation.
            Companion companion = this.pet;
            if(companion.sprite != null) {
                companion.savedFrame = companion.sprite.frame;
            }

            if(image != null) {
                companion.resetSprite();
                companion.image = image;
                companion.loadSprite(SpriteIds.companion, companion.image, 3);
                if(companion.sprite != null) {
                    companion.sprite.setFrame(companion.savedFrame);
                }
            }
        }

        refreshHotbar();

        // Placeholder items use slot ids 1 to n and quantity -1; icons beyond the hotbar's length
        // set the slot count but have no slot to fill.
        for(int i = 0; i < GameScreen.activeSlotCount; ++i) {
            Item obj;
            (obj = new Potion((byte)4, (short)0, (short)0)).slotId = (short)(i + 1);
            obj.quantity = -1;
            obj.setIcon((GameImage)icons.get(i));
            if(i < hotbarItems.length) {
                hotbarItems[i].setItem(obj);
                GameScreen.hotbarButtons[i].bind(hotbarItems[i]);
            }
        }
    }

    /**
     * Clears the auto slot (HP, MP or pet) whose current potion shares this template, hides its
     * panel and removes the auto flag from every inventory copy.
     */
    public static void removeAutoPotion(Item item) {
        if(item != null && item.category == 4) {
            if(Potion.getTypeName(item.type)) {
                if(autoHpPotion != null && autoHpPotion.templateId == item.templateId) {
                    PanelDisplay.hide(PanelDisplay.hpSlot, true);
                    autoHpPotion = null;
                    item.autoUse = false;
                }
            } else if(Potion.isBoostType(item.type)) {
                if(autoMpPotion != null && autoMpPotion.templateId == item.templateId) {
                    PanelDisplay.hide(PanelDisplay.mpSlot, true);
                    autoMpPotion = null;
                    item.autoUse = false;
                }
            } else if(Potion.isSpecialType(item.type) && autoPetPotion != null && autoPetPotion.templateId == item.templateId) {
                PanelDisplay.hide(PanelDisplay.petSlot, true);
                autoPetPotion = null;
                item.autoUse = false;
            }

            clearPotionFlag(item);
        }
    }

    /**
     * Sets the matching auto potion's quantity to 0, so update() stops using it while the
     * selection stays in place.
     */
    public static void clearAutoPotionCount(Item item) {
        if(item != null && item.category == 4) {
            if(Potion.getTypeName(item.type)) {
                if(autoHpPotion != null && autoHpPotion.templateId == item.templateId) {
                    autoHpPotion.quantity = 0;
                    return;
                }
            } else if(Potion.isBoostType(item.type)) {
                if(autoMpPotion != null && autoMpPotion.templateId == item.templateId) {
                    autoMpPotion.quantity = 0;
                    return;
                }
            } else if(Potion.isSpecialType(item.type) && autoPetPotion != null && autoPetPotion.templateId == item.templateId) {
                autoPetPotion.quantity = 0;
            }
        }
    }

    /**
     * Clears autoUse on every inventory potion of the same template, since several stacks may
     * share it.
     */
    private static void clearPotionFlag(Item item) {
        if(item == null) {
            return;
        }

        for(int count = 0; count < inventory.size(); ++count) {
            Item candidate;
            if((candidate = (Item)inventory.get(count)) != null && candidate.category == 4 && candidate.templateId == item.templateId) {
                candidate.autoUse = false;
            }
        }
    }

    /**
     * True when no inventory potion of this template is flagged for auto use; null counts as free.
     */
    private static boolean isPotionFree(Item item) {
        if(item == null) {
            return true;
        } else {
            for(int count = 0; count < inventory.size(); ++count) {
                Item candidate;
                if((candidate = (Item)inventory.get(count)) != null && candidate.category == 4 && candidate.templateId == item.templateId && candidate.autoUse) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Makes the item the auto potion for its group after unflagging the previous choice and hiding
     * its panel. The item is taken only if isPotionFree, which usually holds after the old
     * template's flags were cleared.
     */
    public static void setAutoPotion(Item item) {
        Item temp;
        if(item != null) {
            if(item.category == 4) {
                if(Potion.getTypeName(item.type)) {
                    if(autoHpPotion != null) {
                        if((temp = Item.findItem((byte)4, autoHpPotion.templateId, autoHpPotion.level, inventory)) != null) {
                            temp.autoUse = false;
                            clearPotionFlag(temp);
                        }

                        PanelDisplay.hide(PanelDisplay.hpSlot, true);
                    }

                    if(isPotionFree(item)) {
                        autoHpPotion = item;
                        PanelDisplay.show(PanelDisplay.hpSlot, autoHpPotion, GameScreen2.frameTimeMillis, -1);
                        item.autoUse = true;
                    }
                } else if(Potion.isBoostType(item.type)) {
                    if(autoMpPotion != null) {
                        if((temp = Item.findItem((byte)4, autoMpPotion.templateId, autoMpPotion.level, inventory)) != null) {
                            temp.autoUse = false;
                            clearPotionFlag(temp);
                        }

                        PanelDisplay.hide(PanelDisplay.mpSlot, true);
                    }

                    if(isPotionFree(item)) {
                        autoMpPotion = item;
                        PanelDisplay.show(PanelDisplay.mpSlot, autoMpPotion, GameScreen2.frameTimeMillis, -1);
                        item.autoUse = true;
                    }
                } else if(Potion.isSpecialType(item.type)) {
                    if(autoPetPotion != null) {
                        if((temp = Item.findItem((byte)4, autoPetPotion.templateId, autoPetPotion.level, inventory)) != null) {
                            temp.autoUse = false;
                            clearPotionFlag(temp);
                        }

                        PanelDisplay.hide(PanelDisplay.petSlot, true);
                    }

                    if(isPotionFree(item)) {
                        autoPetPotion = item;
                        PanelDisplay.show(PanelDisplay.petSlot, autoPetPotion, GameScreen2.frameTimeMillis, -1);
                        item.autoUse = true;
                    }
                }
            }

            // Stores the HP and MP template ids, -1 when unset, so the choice can be read back
            // later.
            short[] buf;
            (buf = new short[3])[0] = autoHpPotion == null ? (short)-1 : autoHpPotion.templateId;
            buf[1] = autoMpPotion == null ? (short)-1 : autoMpPotion.templateId;
            GameMidlet.saveShorts("PLAYER_AUTO_HPMP", buf);
        }
    }

    /**
     * Rebinds an auto slot to a new Item object of the same template, e.g. after the inventory
     * changes, as long as no copy is already flagged.
     */
    public static void updatePotion(Item item) {
        if(item != null && isPotionFree(item) && item.category == 4) {
            if(Potion.getTypeName(item.type)) {
                if(autoHpPotion != null && autoHpPotion.templateId == item.templateId) {
                    PanelDisplay.update(PanelDisplay.hpSlot, item);
                    autoHpPotion = item;
                    item.autoUse = true;
                    return;
                }
            } else if(Potion.isBoostType(item.type)) {
                if(autoMpPotion != null && autoMpPotion.templateId == item.templateId) {
                    PanelDisplay.update(PanelDisplay.mpSlot, item);
                    autoMpPotion = item;
                    item.autoUse = true;
                    return;
                }
            } else if(Potion.isSpecialType(item.type) && autoPetPotion != null && autoPetPotion.templateId == item.templateId) {
                PanelDisplay.update(PanelDisplay.petSlot, item);
                autoPetPotion = item;
                item.autoUse = true;
            }
        }
    }

    /**
     * Stops auto mode and clears the first click flag.
     */
    public final void cancelAuto() {
        this.stopAutoMove();
        GameScreen2.clickFlags[0] = false;
    }

    /**
     * On maps other than boss maps, active auto attack returns the auto panel to mode 0 and
     * reopens the menu screen in state 5.
     */
    public final void stopAutoMove() {
        if(this.autoAttack && !GameScreen2.tileMap.isBossMap()) {
            AutoPanel panel = GameScreen2.autoPanel;
            panel.mode = (byte)0;
            GameScreen2.menuScreen.state = 5;
            GameScreen2.menuScreen.open(GameScreen2.modeB);
        }
    }

    /**
     * Also ends path walking, so a reset does not resume walking toward an old target point.
     */
    public final void resetMove() {
        super.resetMove();
        this.isMoving = false;
    }

    /**
     * Starts the pot game with 1 to 5 pots (0 does nothing, larger counts are cut to 5) plus a
     * final slot that uses a different button style. -1 for x or y means the player's own
     * position.
     */
    public final void spawnSummon(int monsterCount, int x, int y) {
        if(monsterCount == 0) {
            return;
        }

        if(monsterCount > 5) {
            monsterCount = 5;
        }

        // The pot sprite is loaded on first use and kept in a static field for later games.
        if(ClanMember.potSprite == null) {
            ClanMember.potSprite = new FrameSprite(GameImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
        }

        GameScreen4.pointer.potGameMode = true;
        GameScreen.showQuickSlots = false;
        GameScreen.activeSlotCount = monsterCount + 1;
        refreshHotbar();

        for(int i = 0; i < GameScreen.activeSlotCount; ++i) {
            GameScreen.hotbarButtons[i].clear();
            if(i == GameScreen.activeSlotCount - 1) {
                GameScreen.hotbarButtons[i].setStyle((byte)3, GameScreen.buttonImages[2], GameScreen.buttonPressedImages[2]);
            } else {
                GameScreen.hotbarButtons[i].setStyle((byte)0, ClanMember.potSprite, ClanMember.potSprite);
            }

            if(i < hotbarItems.length) {
                GameScreen.hotbarButtons[i].bind(hotbarItems[i]);
            }
        }

        if(x == -1) {
            x = this.posX;
        }

        if(y == -1) {
            y = this.posY;
        }

        GameScreen.potGame = new ClanMember(x, y, monsterCount);
    }

    /**
     * Changing the mode builds a new world map so it reflects the new mode.
     */
    public static void setMode(byte mode) {
        curMode = mode;
        GameScreen2.worldMap = new WorldMap();
    }

    /**
     * Returns the first inbox entry from this sender; entries with sender -1 are skipped, so
     * passing -1 returns null.
     */
    public static ChatEntry findItemByType(int senderId) {
        for(int i = 0; i < chatInbox.size(); ++i) {
            ChatEntry entry;
            if((entry = (ChatEntry)chatInbox.get(i)).senderId != -1 && entry.senderId == senderId) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Halves the shake each call and zeroes it at magnitude 2 or less, e.g. 20, 10, 5, 2 and then
     * 0.
     */
    public static void decayShake() {
        if(MathUtil.abs(shakeAmount = (short)((0 + shakeAmount) / 2)) <= 2) {
            shakeAmount = 0;
        }
    }

    /**
     * Releases all static state, leaving lists and arrays null; cinitclone must run before any
     * method that reads them is used again.
     */
    public static void clears() {
        needSendMove = false;
        ready = false;
        skillsActive = null;
        skillsPassive = null;
        inventory = null;
        chest = null;
        equipment = null;
        quests = null;
        clanInventory = null;
        fashion = null;
        friends = null;
        chatInbox = null;
        chatSystem = null;
        baseHpRate = 0;
        baseMpRate = 0;
        dailyLimit = 0;
        bonusA = 0;
        bonusB = 0;
        bonusC = 0;
        bonusD = 0;
        bonusE = 0;
        bonusF = 0;
        bonusG = 0;
        bonusH = 0;
        bonusI = 0;
        bonusJ = 0;
        bonusK = 0;
        bonusL = 0;
        quickSlots = null;
        hotbarItems = null;
        cooldowns = null;
        autoHpPotion = null;
        autoMpPotion = null;
        autoPetPotion = null;
        pendingHp = 0;
        pendingMp = 0;
        timedItems = null;
        prevMode = 0;
        curMode = 0;
        cooldownSeed = 0;
        skillPower = 0;
        powerFactor = 0;
        bonusPower = 0;
        effects = null;
        nextHpPotionTime = 0L;
        nextMpPotionTime = 0L;
        nextPetPotionTime = 0L;
        shakeAmount = 0;
        optionValue = 0;
    }
}

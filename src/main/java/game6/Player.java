/*
 * Controls the locally played character: key and touch input become walks, jumps, ladder climbs
 * and skill casts, and tick runs the per-frame work of sending moves, counting down cooldowns,
 * drinking potions automatically, choosing targets and auto-attacking. Changes of position reach
 * the server through setPendingAction, which raises the static pendingMove flag that tick consumes
 * in one sendMove call. Static fields hold session state that every Player instance shares:
 * inventory and other lists, the quick-bar and hotbar slots, the buff cooldown table and the
 * auto-use items. cinitclone fills these defaults at class load, and clears wipes them. Summon
 * mode (onSummon/endSummon) and slot-board mode (summonCompanion) reuse the hotbar and route its
 * presses through useQuickSlot.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.util.Enumeration;

// Player - the player character entity.

public final class Player extends Actor {

    /**
     * Follower that is drawn and ticked with the player. The first onSummon creates it, and
     * endSummon only marks it away, so later summons reuse the same object.
     */
    public Follower summon;
    /**
     * True from onSummon until endSummon. While it is set, useSkill, autoCastSkill and queued
     * attacks are refused, and useQuickSlot spawns follower buttons instead of running board
     * choices.
     */
    public boolean summonActive;
    /**
     * Set by summonCompanion for the slot board. Like summonActive, it blocks skills and
     * auto-attack, and it limits the slot cycling in moveDown to GameHud.slotCount.
     */
    public boolean paused;
    /**
     * Time of the last position send. A small move is re-sent only once 250 has passed since this
     * time, so the constructor's +500 holds back the first send of small moves.
     */
    public long lastActionTime;
    /**
     * Raised by setPendingAction and consumed by tick, which then sends one move packet. Because
     * it is static, every Player instance shares it.
     */
    public static boolean pendingMove;
    /**
     * Gate for startFirstQuest. cinitclone sets it true and clears sets it false, so the first
     * quest can only start after clears has run.
     */
    public static boolean initialized;
    public static VectorList activeSkills;
    public static VectorList passiveSkills;
    public static VectorList inventory;
    public static VectorList chest;
    public static VectorList equipList;
    public static VectorList questList;
    public static VectorList clanInventory;
    public static VectorList fashionList;
    public static VectorList friendList;
    public static VectorList chatInbox;
    public static VectorList chatSystem;
    public static int hpMaxBase;
    public static int mpMaxBase;
    public static int bonusStr;
    public static int bonusDex;
    public static int bonusInt;
    public static int bonusVit;
    public static int bonusAgi;
    public static int bonusLuk;
    public static int bonusDef;
    public static int bonusMdef;
    public static int bonusAtk;
    public static int bonusMatk;
    public static int bonusHit;
    public static int bonusFlee;
    public static int bonusCrit;
    /**
     * Quick-bar slots, matched index for index with GameHud.quickPanels. ItemSlot.count tracks how
     * many are filled, and setSlot keeps the filled slots at the front.
     */
    public static ItemSlot[] quickSlots;
    /**
     * Slots shown on GameHud.hotbarPanels while a summon or the slot board is active. onSummon
     * fills them with generated potions, and refreshHotbar empties them.
     */
    public static ItemSlot[] hotbarSlots;
    /**
     * Maps keys to ItemCooldown entries. tick subtracts the elapsed time from each entry until it
     * has fallen to -150 or below.
     */
    public static StringMap buffTable;
    /**
     * Stack that tick drinks automatically when HP falls below OptionsMenu.levelA percent.
     * setAutoItem, swapAutoItem and removeAutoItem set and release it.
     */
    public static Item autoHpItem;
    public static Item autoMpItem;
    /**
     * Boost stack that tick uses automatically, at most once per 1000 of GameCanvas.now, while the
     * player is neither riding nor away.
     */
    public static Item autoPetItem;
    /**
     * HP still owed by the active regen effects. tick rebuilds it on every frame while tamItems
     * has entries and caps it at maxHp - hp.
     */
    private static int hpRegenTotal;
    private static int mpRegenTotal;
    /**
     * PointEffect entries from used regen potions. tick lowers each entry's extra value and
     * removes the entry once that value reaches zero.
     */
    private static VectorList tamItems;
    public static byte state7;
    public static byte gameMode;
    /**
     * Auto-attack request. Only setAttackPending changes it, and tick turns it into useSkill(0)
     * while the selected entity is within reach.
     */
    private boolean attackQueued = false;
    private int pathStep = 0;
    /**
     * Range of the skill in quick slot 0, captured when an attack is queued. tick allows the
     * auto-attack while the horizontal distance to the target is below attackRange + 5.
     */
    private int attackRange;
    /**
     * Goal of the touch walk, set by onTouchStart. tick may move it to a ladder centre once
     * climbing starts.
     */
    private int touchX;
    private int touchY;
    /**
     * True while a touch walk is running. It is cleared when the goal is reached, and also by
     * moveLeft, moveRight, moveDown, useSkill and cancelAction.
     */
    private boolean touchActive = false;
    /**
     * False means the touch walk still owes a jump or a climb step. True means that step was done
     * or was never wanted.
     */
    private boolean touchHandled = false;
    private boolean dragging = false;
    /**
     * Long-press mode. After its single jump, the walk waits until touchDeadline passes and then
     * resumes or ends.
     */
    private boolean longPress = false;
    /**
     * Frame number compared against GameCanvas.frameCount. onTouchStart sets it 10 frames ahead,
     * and each long-press jump sets it 5 frames ahead.
     */
    private int touchDeadline;
    /**
     * Set when a skill is used in the air. useSkill refuses another skill while jumping with this
     * flag set, and tick clears it on landing, so only one skill can be used per jump.
     */
    private boolean skillCasting = false;
    /**
     * Remembers that the player moved on the previous frame. On the first frame with zero
     * velocity, tick sends exactly one standing or climbing action.
     */
    private boolean wasIdle = false;
    /**
     * Index where the scan in autoSelectTarget starts within GameScreen.entityList. It is pulled
     * back inside the list size before each scan.
     */
    private int targetIndex = 0;
    /**
     * Copy of powerScale taken by snapshotScale. applyPowerBuff lengthens durations by this many
     * thousandths.
     */
    private static short scaleSnapshot;
    public static short powerScale;
    private static short ringCounter;
    public static short bonusPower;
    public static VectorList damageTexts;
    /**
     * Earliest time for the next automatic HP potion. tick sets it 500 ahead after each use.
     */
    private static long autoHpCooldown;
    private static long autoMpCooldown;
    /**
     * Earliest time for the next automatic boost item. Both the constructor and tick set it 1000
     * ahead.
     */
    public static long petCooldownEnd;
    public boolean hidden2 = false;
    /**
     * Value that decayCounter halves toward zero.
     */
    private static short decayValue;
    public static byte classType;

    static {
        // cinitclone runs once at class load, so the lists and defaults exist before any instance
        // is made.
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Builds fresh, empty session lists and resets the static stats and counters. quickSlots,
     * hotbarSlots, the auto items and the auto cooldown times are not assigned here, so they keep
     * their current values, which are null and zero after clears.
     */
    public static void cinitclone() {
        pendingMove = true;
        initialized = true;
        activeSkills = new VectorList("vecSkill_Active");
        passiveSkills = new VectorList("vecSkill_Passive");
        inventory = new VectorList("vecInventory");
        chest = new VectorList("vecChest");
        equipList = new VectorList("vecEquip");
        questList = new VectorList("vecQuest");
        clanInventory = new VectorList("vecInvenClan");
        fashionList = new VectorList("vecFashion");
        friendList = new VectorList("vecFriend");
        chatInbox = new VectorList("vecChatInbox");
        chatSystem = new VectorList("vecChatSystem");
        // Base maximum HP and MP start at 100; clears sets them to 0.
        hpMaxBase = 100;
        mpMaxBase = 100;
        bonusStr = 0;
        bonusDex = 0;
        bonusInt = 0;
        bonusVit = 0;
        bonusAgi = 0;
        bonusLuk = 0;
        bonusDef = 0;
        bonusMdef = 0;
        bonusAtk = 0;
        bonusMatk = 0;
        bonusHit = 0;
        bonusFlee = 0;
        bonusCrit = 0;
        buffTable = new StringMap();
        hpRegenTotal = 0;
        mpRegenTotal = 0;
        tamItems = new VectorList("vecTamItem");
        gameMode = 1;
        scaleSnapshot = 0;
        powerScale = 0;
        ringCounter = 0;
        bonusPower = 0;
        damageTexts = new VectorList();
        classType = 4;
    }

    /**
     * Starts the character standing, facing right, with 1000 HP and MP, no follower and no guild.
     * Regen effects restart with a new tamItems list, so effects from an earlier Player are
     * dropped.
     */
    public Player(int playerId, String name, byte classType, byte race, int skinId, int maxIndex) {
        super(playerId, (byte) 0, name, classType, race, skinId, maxIndex, 5, 16);
        moveSpeed = calcSpeed();
        setFacing(0); // right
        velX = 0;
        velY = 0;
        isJumping = false;
        isFlying = false;
        isClimbing = false;
        isCasting = false;
        setAction(0); // standing
        isPlayerControlled = true;
        // These starting vitals do not depend on hpMaxBase; setVitals overwrites all four.
        maxHp = 1000;
        hp = 1000;
        maxMp = 1000;
        mp = 1000;
        moveDataX = 0;
        jumpHeight = 10;
        skinIndex = 0;
        summon = null;
        // Holds back the first small-move send by 500 and the first automatic boost item by 1000
        // after creation.
        lastActionTime = GameCanvas.now + 500L;
        petCooldownEnd = GameCanvas.now + 1000L;
        bonusCrit = 0;
        bonusFlee = 0;
        bonusHit = 0;
        bonusMatk = 0;
        bonusAtk = 0;
        bonusMdef = 0;
        bonusDef = 0;
        bonusLuk = 0;
        bonusAgi = 0;
        bonusVit = 0;
        bonusInt = 0;
        state7 = 0;
        gameMode = 1;
        tamItems = new VectorList("vecTamItem");
        guild = null;
    }

    /**
     * Runs every frame step in a fixed order: the skill action, the touch walk, the Actor tick,
     * cooldowns, the move sync, target choice, the summon, automatic potions, regen, auto-attack
     * and gates. The touch walk runs before super.tick, so the velocities it sets are already in
     * place when the Actor update runs.
     */
    public final void tick() {
        // Direct movement mode follows the interaction flag
        if (interactable) {
            // forceStop copies interactable each frame. While it is set, the move methods shift
            // posX or posY by moveSpeed directly and skip the walk, jump and ladder logic.
            forceStop = true;
        } else {
            forceStop = false;
        }

        // Update the running skill action
        if (skillAction != null) {
            // A finished action is dropped here, and tryCastSkill creates the next one.
            if (skillAction.finished) {
                skillAction = null;
            } else {
                skillAction.update();
            }
        }

        // === Touch-to-move logic (unique to Player) ===
        Player self = this;
        // The touch walk runs only while the player is not casting. startGather sets isCasting, so
        // gathering freezes the walk.
        if (!isCasting && self.touchActive) {
            // If player is busy, cancel the walk
            if (self.isBusyWithAction()) {
                self.velX = 0;
                self.velY = 0;
                self.touchActive = false;
            }

            // Calculate probe position slightly ahead
            int target = (self.posX > self.touchX) ? self.posX - 5 : self.posX + 5;
            // chaseStep walks toward chaseX, so the touch goal is copied into it on every frame.
            self.chaseX = self.touchX;

            // Determine tiles for collision/ladder detection
            int tileFeet = GameCanvas.map.tileAt(target, self.posY);       // tile at feet level
            int tileAbove = GameCanvas.map.tileAt(target, self.posY - 5);   // tile slightly above feet
            int tileHead = GameCanvas.map.tileAt(target, self.posY - self.height + 5); // tile at head level

            // Move toward chaseX
            self.chaseStep();

            // Auto-jump when hitting tile types 0, 2 or 1
            if (tileFeet == 0 || tileAbove == 2 || tileHead == 1) {
                if (self.longPress) {
                    // Long press: jump once, then wait 5 frames before next action
                    if (!self.touchHandled) {
                        self.moveUp();
                        self.touchHandled = true;
                        self.touchDeadline = GameCanvas.frameCount + 5;
                    } else if (GameCanvas.frameCount - self.touchDeadline > 0) {
                        self.longPress = false;
                        self.touchHandled = false;
                    }
                } else {
                    // Short tap: single jump
                    if (!self.touchHandled) {
                        self.moveUp();
                        self.touchHandled = true;
                    }
                }
            }

            // Reached horizontal goal (within ~10px)
            if (MathUtil.abs(self.posX - self.touchX) < 10 && tileFeet != 0) {
                // On a ladder tile — start climbing
                if (tileAbove == 4) {
                    // dragging keeps the walk in climb mode on later frames, even after the tile
                    // under the probe changes.
                    self.dragging = true;
                    self.touchHandled = true;
                }

                if (self.dragging) {
                    // Snap to ladder center X if close (< 5px)
                    if (MathUtil.abs(self.posX - self.touchX) < 5) {
                        int tileCenter = GameCanvas.map.tileAt(self.posX, self.posY - 5);
                        if (tileCenter == 4) {
                            int col = self.posX / TileMap.TILE_SIZE;
                            // With a tile size of 24, posX 50 lies in column 2, whose centre is
                            // 2*24+12 = 60.
                            int centerX = col * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                            self.touchX = centerX;
                            self.posX = centerX;
                            self.touchHandled = false;
                        }
                    }

                    if (!self.touchHandled) {
                        // Still climbing vertically toward Y goal
                        if (MathUtil.abs(self.posY - self.touchY) > 5) {
                            self.moveUp();
                        } else {
                            // Reached Y goal — stop
                            self.touchActive = false;
                        }
                    }
                } else if (self.longPress) {
                    // Long press: jump once then wait
                    if (!self.touchHandled) {
                        self.moveUp();
                        self.touchHandled = true;
                        self.touchDeadline = GameCanvas.frameCount + 5;
                    } else if (GameCanvas.frameCount - self.touchDeadline > 0) {
                        self.longPress = false;
                        self.touchActive = false;
                    }
                } else {
                    // Short tap at the goal: one jump if onTouchStart allowed it; otherwise, or on
                    // the next frame, the walk ends.
                    if (!self.touchHandled) {
                        self.moveUp();
                        self.touchHandled = true;
                    } else {
                        self.touchActive = false;
                    }
                }
            }
        }

        // Base Actor tick (animation, physics)
        Player self2 = this;
        super.tick();

        // Update frame if not interacting
        if (!interactable) {
            updateFrame();
        }

        // Tick down all running cooldowns
        StringMap table;
        // Each ItemCooldown loses the time passed since its stamp, and its stamp then moves to
        // now. For example, cooldown 1000 stamped at 5000, with now at 5300, becomes 700. Entries
        // at -150 or below are not touched.
        Enumeration enumeration = (table = buffTable).map.keys();
        while (enumeration.hasMoreElements()) {
            ItemCooldown cooldown;
            String key = (String) enumeration.nextElement();
            if ((cooldown = (ItemCooldown) buffTable.get(key)).cooldown > -150) {
                cooldown.cooldown = (int) (cooldown.cooldown - (GameCanvas.now - cooldown.time));
                cooldown.time = GameCanvas.now;
            }
        }

        // Update the movement animation and send the position to the server
        Player self3 = this;
        // Position sync is skipped while the player is auto-moving, a popup or input dialog is
        // open, the player is busy, or the map needs a rebuild.
        if (!autoMove && !Popup.isOpen && !InputDialog.isOpen
                && !self3.isBusyWithAction() && !GameCanvas.map.needsRebuild) {
            int dxDist = MathUtil.abs(self3.lastSentX - self3.posX);
            int dyDist = MathUtil.abs(self3.lastSentY - self3.posY);
            // moving becomes 1 when the position changed and either 250 has passed since the last
            // send or the step is at least 16 px across or 20 px down or up. For example, a 4 px
            // move 100 after the last send gives 0, so nothing is queued yet.
            int moving = 0;
            if (dxDist > 0 || dyDist > 0) {
                moving = (GameCanvas.now - self3.lastActionTime >= 250L
                        || dxDist >= 16 || dyDist >= 20) ? 1 : 0;
            }
            // In the air the action code is 1 when vertical speed is zero, 7 while rising, 2 for
            // small falling steps and 7 for large ones.
            if (self3.isJumping) {
                if (self3.velY == 0) {
                    self3.setPendingAction((byte) 1);
                } else if (moving != 0) {
                    if (self3.velY < 0) {
                        self3.setPendingAction((byte) 7);
                    } else if (dxDist < 16 && dyDist < 20) {
                        self3.setPendingAction((byte) 2);
                    } else {
                        self3.setPendingAction((byte) 7);
                    }
                }
            } else {
                // On the ground, code 3 is queued while climbing and 0 while walking. The first
                // still frame after movement queues one more 0 or 3, so the stop is sent as well.
                if (self3.isClimbing) {
                    if (moving != 0) {
                        self3.setPendingAction((byte) 3);
                    }
                } else if (moving != 0) {
                    self3.setPendingAction((byte) 0);
                }
                if (self3.velX != 0 || self3.velY != 0) {
                    self3.wasIdle = true;
                } else if (self3.wasIdle) {
                    self3.wasIdle = false;
                    int animKind = 0;
                    if (self3.isClimbing) {
                        animKind = 3;
                    }
                    self3.setPendingAction((byte) animKind);
                }
            }
            // At most one send happens per frame, with positions narrowed to short. lastSentX and
            // lastSentY become the base for the next distance check.
            if (Player.pendingMove && !GameCanvas.map.needsRebuild) {
                Player.pendingMove = false;
                self3.lastActionTime = GameCanvas.now;
                GameService.get().sendMove((short) self3.posX, (short) self3.posY, self3.pendingDir);
                self3.lastSentX = self3.posX;
                self3.lastSentY = self3.posY;
            }
        }

        // While away, deactivate effects aimed at the player
        if (isAway) {
            // While the player is away, every live, active effect in EntityManager.playerList that
            // targets GameScreen.player is switched off.
            for (int i = 0; i < EntityManager.playerList.count(); i++) {
                EffectSprite effect;
                if ((effect = (EffectSprite) EntityManager.playerList.itemAt(i)) != null
                        && !effect.dead && effect.target != null && effect.target == GameScreen.player
                        && effect.active) {
                    effect.active = false;
                }
            }
        }

        // Auto-target and update summon
        autoSelectTarget(false);
        if (this.summon != null) {
            this.summon.tick();
        }

        // Auto-potion HP/MP
        byte levelA = OptionsMenu.levelA;
        byte levelB = OptionsMenu.levelB;

        byte levelAlias = levelA;
        Actor me = this;
        // Use auto HP potion
        if (Player.autoHpItem != null
                && (Player.autoHpItem.count > 0)
                && (GameCanvas.now - autoHpCooldown > 0L)
                && (me.hp < (levelAlias * me.maxHp) / 100)) {
            Player.autoHpItem.use((byte) 0);
            autoHpCooldown = GameCanvas.now + 500L;
        }
        // Use auto MP potion
        if (Player.autoMpItem != null
                && (Player.autoMpItem.count > 0)
                && (GameCanvas.now - autoMpCooldown > 0L)
                && (me.mp < (levelB * me.maxMp) / 100)) {
            Player.autoMpItem.use((byte) 0);
            autoMpCooldown = GameCanvas.now + 500L;
        }
        // Use auto boost item
        if (Player.autoPetItem != null
                && (Player.autoPetItem.count > 0)
                && (GameCanvas.now - petCooldownEnd > 0L)
                && (!GameScreen.player.isRiding)
                && (!GameScreen.player.isAway)) {
            Player.autoPetItem.use((byte) 0);
            petCooldownEnd = GameCanvas.now + 1000L;
        }

        // Ease the shown turn speed toward the real one
        Actor me2 = this;
        // The shown turn speed moves halfway to the real value each frame and snaps to it once the
        // gap is under 2. For example, shown 10 and real 30 go 20, 25, 27, 28, and then the next
        // step, 29, snaps to 30.
        if (!turnLocked) {
            me2.shownTurnSpeed = (short) ((me2.turnSpeed + me2.shownTurnSpeed) / 2);
            if (MathUtil.abs(me2.shownTurnSpeed - me2.turnSpeed) < 2) {
                me2.shownTurnSpeed = me2.turnSpeed;
            }
        }

        // Reset the in-air skill flag on landing
        if (!isJumping) {
            skillCasting = false;
        }

        // Tick regen effects from used items
        Actor me3 = this;
        // The totals are rebuilt from zero on each tick while effects remain; once the list is
        // empty, the last totals stay unchanged.
        if (tamItems != null && tamItems.count() > 0) {
            hpRegenTotal = 0;
            mpRegenTotal = 0;
            for (int i = 0; i < tamItems.count(); i++) {
                PointEffect effect = (PointEffect) tamItems.itemAt(i);
                if (GameCanvas.now >= effect.nextTick) {
                    // Each time nextTick passes, extra drops by dropPerTick spread over
                    // durationTicks/frame steps. For example, dropPerTick 100, durationTicks 1000
                    // and frame 100 give ten steps of 10.
                    effect.nextTick = GameCanvas.now + effect.frame;
                    effect.extra -= effect.dropPerTick / (effect.durationTicks / effect.frame);
                }
                // After endTime, or once extra has gone negative, the effect is set to empty so
                // that it is removed below.
                if (GameCanvas.now >= effect.endTime || effect.extra < 0) {
                    effect.extra = 0;
                }

                // Sum HP/MP regen, capped at the missing amount
                if (Potion.isHealthPotion((byte) effect.kindCode)) {
                    hpRegenTotal += effect.extra;
                    if (hpRegenTotal > me3.maxHp - me3.hp) {
                        hpRegenTotal = me3.maxHp - me3.hp;
                    }
                } else if (Potion.isManaPotion((byte) effect.kindCode)) {
                    mpRegenTotal += effect.extra;
                    if (mpRegenTotal > me3.maxMp - me3.mp) {
                        mpRegenTotal = me3.maxMp - me3.mp;
                    }
                }

                // Remove expired effects
                if (effect.extra <= 0) {
                    // Stepping i back keeps the element that shifted into slot i from being
                    // skipped.
                    tamItems.removeAt(i);
                    i--;
                }
            }
        }

        // Cancel attack when summoned or paused
        Player me4 = this;
        // While a summon or the slot board is active, any queued attack is dropped on every frame.
        if (this.summonActive || me4.paused) {
            me4.setAttackPending(false);
        }

        // Auto-attack
        if (me4.state != 2 && me4.attackQueued && GameScreen.selectedEntity != null) {
            if (!me4.isAway && !me4.isBusy() && !me4.hidden
                    && MathUtil.abs(me4.posX - GameScreen.selectedEntity.posX) < me4.attackRange + 5) {
                me4.useSkill(0);
            } else {
                me4.setAttackPending(false);
            }
        }

        // Trigger a nearby gate while standing
        Actor me5 = this;
        Gate gate;
        // A gate within 7 by 7 of the player opens only when interactId is above -1, the player is
        // in state 0 and the map is loaded.
        if (interactId > -1 && me5.state == 0 && me5.map != null && me5.map.isLoaded()
                && (gate = (Gate) me5.findNearby(Gate.typeId, 7, 7)) != null) {
            gate.open();
        }
    }

    /**
     * Queuing (true) succeeds only when quick slot 0 holds a skill that canEquipSkill does not
     * block; canEquipSkill returns true for a blocked skill, and in that case the flag is left
     * unchanged. Clearing (false) always succeeds.
     */
    public final void setAttackPending(boolean attackQueued) {
        if (attackQueued) {
            ItemSlot slot;
            if ((slot = quickSlots[0]).target == null) {
                return;
            }
            if (GameScreen.player.canEquipSkill(slot.target)) {
                return;
            }
            // Remember the range of the first slot's skill
            attackRange = Skill.findSkill(slot.target.skillId, (byte) 3, Skill.activeSkills).getRange();
        }
        this.attackQueued = attackQueued;
    }

    /**
     * Starts a touch walk unless the player is auto-moving, hidden, summoned or busy. touchHandled
     * starts true, meaning no jump, and reopens based on height. More than 35 px above the feet
     * allows a jump, and on the login screen also sets long-press mode. 17 to 35 px allows one
     * jump. For example, posY 200 with touchY 170 gives 30, one jump; touchY 150 gives 50.
     */
    public final void onTouchStart(int touchX, int touchY) {
        // Check if player can be controlled
        if (autoMove || hidden) {
            return;
        }
        if (isSummoned || isBusy()) {
            return;
        }

        // Store touch position
        this.touchX = touchX;
        this.touchY = touchY;
        touchActive = true;
        touchHandled = true;
        longPress = false;
        dragging = false;
        // 10-frame debounce
        touchDeadline = GameCanvas.frameCount + 10;

        // If touch is far above player's feet, allow a jump
        if (posY - touchY > 35) {
            touchHandled = false;
            // On this screen, treat it as a long press
            if (GameCanvas.currentScreen == GameCanvas.loginScreen) {
                longPress = true;
                return;
            }
        } else if (posY - touchY > 16) {
            // Moderately above feet: single jump
            touchHandled = false;
        }
    }

    /**
     * Refreshes the HUD ladder hints from the tiles one pixel below and one pixel above the feet.
     * While jumping, both hints are cleared.
     */
    public final void onTalk() {
        // No ladder checks while jumping
        if (isJumping) {
            GameHud.ladderAbove = false;
            GameHud.ladderBelow = false;
            return;
        }

        // Check tile below: ladder (type 4)
        int tileBelow = GameCanvas.map.tileAt(posX, posY + 1);
        if (tileBelow == 4) {
            GameHud.ladderBelow = true;
        } else {
            GameHud.ladderBelow = false;
        }

        // Check tile above: ladder (type 4)
        int tileAbove = GameCanvas.map.tileAt(posX, posY - 1);
        if (tileAbove == 4) {
            GameHud.ladderAbove = true;
        } else {
            GameHud.ladderAbove = false;
        }
    }

    /**
     * Draws the body, then the equipment layers for skinIndex. The follower and the damageTexts
     * images are drawn only while a follower exists.
     */
    public final void render(ScaledGraphics g) {
        // Render base entity
        super.render(g);

        // Render equipment overlays
        paintChildren(g, skinIndex);

        // Render summon and the collected images
        if (summon != null) {
            summon.render(g);

            // Draw collected images in a row around the player
            for (int i = 0; i < damageTexts.count(); i++) {
                g.drawImage((ResourceImage) damageTexts.itemAt(i),
                        posX - (damageTexts.count() * 20) / 2 + i * 20 + offsetX,
                        posY + offsetY, 0);
            }
            return;
        }
    }

    /**
     * Every move key first drops the queued attack, even when the move is then refused, and it
     * also ends a touch walk. Outside forceStop mode the player walks through walk() with
     * direction 2 and shows the run pose on the ground; in forceStop mode posX just decreases by
     * moveSpeed.
     */
    public final void moveLeft() {
        setAttackPending(false);
        if (isSummoned) {
            return;
        }
        if (isFrozen) {
            return;
        }
        if (touchActive) {
            touchActive = false;
        }
        if (isBusy()) {
            return;
        }
        if (!forceStop) {
            if (isCasting) {
                return;
            }
            // Set running animation
            if (!isJumping && !isClimbing) {
                setAction(1); // run
            }
            // Walk left
            walk(posX, posY, width, height, 2);
        } else {
            // Move directly
            posX -= moveSpeed;
        }
    }

    /**
     * Same as moveLeft, but walking with direction 0 and increasing posX in forceStop mode.
     */
    public final void moveRight() {
        setAttackPending(false);
        if (isSummoned) {
            return;
        }
        if (isFrozen) {
            return;
        }
        if (touchActive) {
            touchActive = false;
        }
        if (isBusy()) {
            return;
        }
        if (!forceStop) {
            if (isCasting) {
                return;
            }
            // Set running animation
            if (!isJumping && !isClimbing) {
                setAction(1); // run
            }
            // Walk right
            walk(posX, posY, width, height, 0);
        } else {
            // Move directly
            posX += moveSpeed;
        }
    }

    /**
     * Unlike the other move methods, this leaves touchActive set, because the touch walk in tick
     * calls it for its jumps and climbs. On the ground it climbs when a ladder tile is at head
     * level and jumps otherwise; in the air it allows one double jump.
     */
    public final void moveUp() {
        // Map not loaded yet
        if (map == null) {
            return;
        }

        setAttackPending(false);
        if (isSummoned) {
            return;
        }
        if (isFrozen) {
            return;
        }
        if (isBusy()) {
            return;
        }

        if (!forceStop) {
            if (lastMoveTime != -1L) {
                lastMoveTime = -1L;
            }

            if (!isJumping) {
                // Check tile at head level (posY - height)
                int tile = map.tileAt(posX, posY - height);

                if (tile == 4) {
                    // On a ladder tile — start climbing
                    isClimbing = true;
                    // The ladder centre is the middle of the tile column under posX. The climb
                    // itself starts only when the player is exactly on that centre.
                    int col = posX / TileMap.TILE_SIZE;
                    int centerX = col * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                    int dist = MathUtil.abs(posX - centerX);
                    climbSteps++;

                    if (posX == centerX) {
                        // Already centered on ladder — start climbing upward
                        if (state != 7) {
                            setAction(7); // climb
                            isClimbing = true;
                        }
                        velX = 0;
                        // Climbing runs at half speed; moveSpeed 5 gives velY -2 through integer
                        // division.
                        velY = -moveSpeed / 2;
                        return;
                    }

                    // Within one step of the centre, the player snaps onto it and climb action 3
                    // is queued for the server; the next up press then starts the climb.
                    if (dist <= moveSpeed) {
                        // Close enough — snap to ladder center
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2); // left
                        } else if (posX < centerX) {
                            setFacing(0); // right
                        }
                        posX = centerX;
                        setPendingAction((byte) 3);
                        return;
                    }

                    // Not close enough — run toward ladder center
                    setAction(1); // run
                    // Farther away, the player runs toward the centre at full moveSpeed, and later
                    // presses repeat the check until the player snaps onto it.
                    if (posX > centerX) {
                        setFacing(2);
                        velX = -moveSpeed;
                        return;
                    }
                    if (posX < centerX) {
                        setFacing(0);
                        velX = moveSpeed;
                        return;
                    }
                } else {
                    // Not on ladder — start jump
                    setAction(5); // jump
                    velY = Actor.jumpVelocity();
                    doubleJumped = false;
                    // Clearing key 1 and releasing the jump button stops a held key or button from
                    // being read again as a second press.
                    GameCanvas.clearKey(1);
                    GameCanvas.releaseButton(GameScreen.hudManager.jumpButton);
                    canAutoAttack = true;
                    isJumping = true;
                    isClimbing = false;
                    setAnimation((byte) 1);
                    if (isPlayerControlled) {
                        return;
                    }
                }
            } else if (isJumping && !doubleJumped) {
                // Double-jump
                velY = Actor.jumpVelocity();
                doubleJumped = true;
                canAutoAttack = true;
                setAnimation((byte) 1);
                setPendingAction((byte) 5);
                if (isPlayerControlled) {
                    return;
                }
            }
        } else {
            // Move up directly
            posY -= moveSpeed;
        }
    }

    /**
     * Uses the same ladder logic as moveUp, but reads the tile at the feet and climbs down at half
     * speed. Off a ladder it stops all motion and stands the player up.
     */
    public final void moveDown() {
        // Map not loaded yet
        if (map == null) {
            return;
        }

        setAttackPending(false);
        if (isSummoned) {
            return;
        }
        if (isFrozen) {
            return;
        }
        if (touchActive) {
            touchActive = false;
        }
        if (isBusy()) {
            return;
        }

        if (!forceStop) {
            if (lastMoveTime != -1L) {
                lastMoveTime = -1L;
            }

            if (!isJumping) {
                // Check tile at feet level (posY)
                int tile = map.tileAt(posX, posY);

                if (tile == 4) {
                    // On a ladder tile — start climbing
                    int col = posX / TileMap.TILE_SIZE;
                    int centerX = col * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2;
                    int dist = MathUtil.abs(posX - centerX);
                    climbSteps++;
                    if (posX == centerX) {
                        // Already centered — climb downward
                        if (state != 7) {
                            setAction(7); // climb
                            isClimbing = true;
                        }
                        velX = 0;
                        velY = moveSpeed / 2;
                        return;
                    }

                    if (dist <= moveSpeed) {
                        // Close enough — snap
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2);
                        } else if (posX < centerX) {
                            setFacing(0);
                        }
                        posX = centerX;
                        setPendingAction((byte) 3);
                        return;
                    }

                    // Run toward ladder center
                    setAction(1); // run
                    if (posX > centerX) {
                        setFacing(2);
                        velX = -moveSpeed;
                        return;
                    }
                    if (posX < centerX) {
                        setFacing(0);
                        velX = moveSpeed;
                        return;
                    }
                } else {
                    // Stop all movement
                    velX = 0;
                    velY = 0;
                    isClimbing = false;
                    if (state != 0) {
                        setAction(0); // stand
                    }
                    // Outside touch mode the down key cycles the selected slot
                    if (!GameCanvas.touchMode
                            && GameCanvas.isKeyDown(3)) {
                        GameHud.selectedSlot++;
                        int limit = ItemSlot.count;
                        if (GameScreen.player.summonActive || GameScreen.player.paused) {
                            limit = GameHud.slotCount;
                        }
                        if (GameHud.selectedSlot >= limit) {
                            GameHud.selectedSlot = 0;
                        }
                        GameCanvas.clearKey(3);
                        return;
                    }
                }
            }
        } else {
            // Move down directly
            posY += moveSpeed;
        }
    }

    /**
     * Called for key input. Horizontal velocity resets to 0 on each call, and vertical velocity
     * does too except in states 5 and 6, so movement lasts only while a key is held. Skill keys
     * are tested in a fixed order, and only the first key found pressed fires.
     */
    public final void handleInput() {
        // Stop movement
        velX = 0;
        if (state != 5 && state != 6) {
            velY = 0;
        }
        if (autoMove || hidden) {
            return;
        }
        if (summonActive || paused) {
            // Skill keys are ignored while summoned or paused
        } else {
            // Keyboard skill keys
            if (GameCanvas.keys[21]) {
                useSkill(1);
            } else if (GameCanvas.keys[23]) {
                useSkill(2);
            } else if (GameCanvas.isFireKeyDown()) {
                if (!GameCanvas.touchMode) {
                    useSkill(GameHud.selectedSlot);
                } else {
                    useSkill(0);
                }
            } else if (GameCanvas.keys[29]) {
                useSkill(3);
            } else if (GameCanvas.keys[27]) {
                useSkill(4);
            } else if (GameCanvas.keys[10]) {
                useSkill(5);
            } else if (GameCanvas.keys[11]) {
                useSkill(6);
            }

            // Special key
            if (GameCanvas.keys[20]) {
                // Key 20 uses slot 10 when GameHud.specialSlotReady is set; otherwise it sends the
                // ultimate request once turnSpeed has reached maxTurnSpeed. All keys are cleared
                // afterwards, so it fires once per press.
                if (GameHud.specialSlotReady) {
                    useSkill(10);
                } else if (turnSpeed >= maxTurnSpeed) {
                    GameService.get().sendUltimate();
                }
                GameCanvas.clearKeys();
            }
        }
        if (isAway) {
            return;
        }
        // Left
        if (GameCanvas.isKeyDown(2)) {
            moveLeft();
            // Right
        } else if (GameCanvas.isKeyDown(0)) {
            moveRight();
        }
        // Up
        if (GameCanvas.isKeyDown(1)) {
            moveUp();
            return;
        } else if (GameCanvas.isKeyDown(3)) {
            // Down
            moveDown();
        }
    }

    /**
     * Uses quick slot slot. An item in it is used at once, and a skill that passes the mana and
     * targeting checks is cast through castSkillSlot. Otherwise the key goes to the selected
     * entity's onEvent, or to castSkillSlot when nothing is selected. Any exception is printed and
     * swallowed, so a failure costs only this press.
     */
    public final void useSkill(int slot) {
        try {
            GameCanvas.resetInput();
            if (isSummoned) {
                return;
            }
            if (isFrozen) {
                return;
            }
            if (summonActive) {
                return;
            }
            if (paused) {
                return;
            }

            // Skip if away or in action states 2 and 4
            if (isAway
                    || state == 2
                    || state == 4) {
                new StringBuffer("return 2: action:").append(state).append(
                        ":  hp=").append(hp).toString();
                return;
            }

            // Replace a type 7 target for slots other than 0 and 10
            if (slot != 0 && slot != 10
                    && GameScreen.selectedEntity != null
                    && GameScreen.selectedEntity.type == 7) {
                GameScreen.selectedEntity = findTarget(3, (byte) 7);
            }

            if (isBusy()) {
                new StringBuffer("return stun:").append(isStunned).append(
                        ": dongbang:").append(isRooted).toString();
                return;
            }
            if (isJumping && skillCasting) {
                return;
            }

            if (slot < quickSlots.length) {
                ItemSlot qs;
                if ((qs = quickSlots[slot]).piece != null) {
                    qs.piece.use((byte) 0);
                    return;
                }
                // The player's mp is compared against the slot target's cooldown field, and less
                // mp refuses the cast.
                if (qs.target != null && GameScreen.player.mp < qs.target.cooldown) {
                    new StringBuffer("return mp").append(GameScreen.player.mp).append("<").append(qs.target.cooldown).toString();
                    return;
                }
                if (qs.target != null && qs.target.usable) {
                    int slotIndex = slot;
                    Actor me = this;
                    // Resolve skill from quickslot
                    ItemSlot slotEntry;
                    Skill skill;
                    boolean ok;
                    // Direct cast applies to skills with type2 2 or a link bonus. bonus2 0 to 2
                    // cast freely, and bonus2 3 casts only when canTarget accepts the selected
                    // entity. Every other skill falls through to the onEvent path below.
                    if ((skill = Skill.findSkill((slotEntry = quickSlots[slotIndex]).target.skillId, (byte) 3, Skill.activeSkills)).type2 == 2
                            || skill.linkBonus()) {
                        if (skill.bonus2 == 0 || skill.bonus2 == 1
                                || skill.bonus2 == 2) {
                            ok = true;
                        } else if (skill.bonus2 == 3) {
                            // Targeted skill — check canTarget
                            ok = me.canTarget(GameScreen.selectedEntity);
                        } else {
                            ok = false;
                        }
                    } else {
                        ok = false;
                    }

                    if (ok) {
                        castSkillSlot(slot);
                        return;
                    }
                }
            }

            if (touchActive) {
                touchActive = false;
            }
            // Using a skill on a ladder drops the player off it into a jump.
            if (isClimbing) {
                isClimbing = false;
                isJumping = true;
            }

            // Let the target handle the key, else cast directly
            if (GameScreen.selectedEntity != null) {
                GameScreen.selectedEntity.onEvent(slot);
            } else {
                castSkillSlot(slot);
            }

            // In the air skillCasting is set, so further skills are refused until landing.
            if (!isJumping) {
                return;
            }
            skillCasting = true;
            return;
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Handles a hotbar press. Negative slots become 0, and exceptions are printed and swallowed.
     * In summon mode, a filled slot adds a follower button built from the slot's potion image and
     * appends that image to damageTexts for render. On the slot board, a press casts skill 1000
     * and sends the choice to the server.
     */
    public final void useQuickSlot(int slot) {
        try {
            if (slot < 0) {
                slot = 0;
            }
            GameCanvas.resetInput();
            // If summoned, hotbar slots spawn summon items
            if (summonActive) {
                ItemSlot qs;
                if ((qs = hotbarSlots[slot]).piece != null) {
                    SkillButton button = new SkillButton((byte) 4, (short) slot,
                            "", posX, posY, -1, -1,
                            qs.piece.imageId, qs.piece.iconFrame,
                            (byte) 0, qs.piece.iconFlags);
                    SkillButton added = button;
                    ResourceImage dataSource = qs.piece.dataSource;
                    SkillButton same = button;
                    button.target = dataSource;

                    // The list can grow to 11 entries. A press at that size only marks the first
                    // follower as chasing.
                    if (summon.followers.count() > 10) {
                        // Too many: mark the oldest one
                        SkillButton first;
                        (first = (SkillButton) summon.followers.itemAt(0)).chasing = true;
                    } else {
                        summon.followers.append(added);
                        damageTexts.append(qs.piece.dataSource);
                    }
                }

                // setAction(11) runs on every summon-mode press, whether the slot is filled or
                // empty.
                setAction(11);
                return;
            }

            // Board slots
            if (GameHud.infoPanel != null
                    && !GameHud.hotbarPanels[slot].disabled) {
                // Each board press pushes SlotBoard.deadline to 1000 ahead.
                SlotBoard.deadline = GameCanvas.now + 1000L;
                // The last slot resets the board
                if (slot == GameHud.slotCount - 1) {
                    // For example, summonCompanion(3) gives 4 slots: slot 3 resets the board, and
                    // slots 0 to 2 lift the player 20 px into a jump.
                    SlotBoard.reset();
                } else if (!isJumping) {
                    isJumping = true;
                    posY -= 20;
                }

                tryCastSkill(Skill.findSkill((short) 1000, (byte) 3, Skill.activeSkills));

                GameService.get().sendChoice(ItemTypes.choice, (byte) slot);
            }
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Queues an action code for the next position send in tick. A later call in the same frame
     * overwrites the code.
     */
    public final void setPendingAction(byte action) {
        pendingMove = true;
        pendingDir = action;
    }

    /**
     * Job 0 matches any player; any other value must equal the player's job. For example, for a
     * job-2 player, job 2 gives true and job 3 gives false.
     */
    public static boolean isJobAllowed(byte job) {
        if (GameScreen.player.job != job && job != 0) {
            return false;
        }
        return true;
    }

    /**
     * Compacts the quick slots, places the skill or item at index slot if fewer than all slots are
     * counted as filled, and then moves skill slots to the front. The first pass can move entries,
     * so slot refers to the position after compaction. When every slot is counted as filled, only
     * the compaction runs.
     */
    public static void setSlot(int slot, SkillInfo info, Item item) {
        // Compact: move occupied slots in front of empty ones
        for (int i = 0; i < quickSlots.length; i++) {
            for (int j = i + 1; j < quickSlots.length; j++) {
                if (quickSlots[i].piece == null && quickSlots[i].target == null
                        && (quickSlots[j].piece != null || quickSlots[j].target != null)) {
                    // Swap slots j and i
                    ItemSlot tmp = quickSlots[i];
                    quickSlots[i] = quickSlots[j];
                    quickSlots[j] = tmp;

                    // Refresh the panels after the swap
                    if (quickSlots[i].piece != null) {
                        GameHud.quickPanels[i].setTarget(quickSlots[i]);
                    } else if (quickSlots[i].target != null) {
                        GameHud.quickPanels[i].setTarget(quickSlots[i]);
                    }
                    GameHud.quickPanels[j].clearTargets();
                }
            }
        }

        // Place the skill or item if there is room
        if (ItemSlot.count < quickSlots.length) {
            if (info != null) {
                ItemSlot qs = quickSlots[slot];
                // A skill replaces any item the slot held. Its flags are written onto the slot
                // target, which is info itself.
                short flags = info.flags;
                SkillInfo info2 = info;
                ItemSlot sameSlot = qs;
                qs.target = info2;
                sameSlot.target.flags = flags;
                sameSlot.piece = null;
                GameHud.quickPanels[slot].setTarget(quickSlots[slot]);
            } else if (item != null) {
                quickSlots[slot].setPiece(item);
                GameHud.quickPanels[slot].setTarget(quickSlots[slot]);
                item.dirty = true;
            }

            // The count rises by one for every call that reaches this point, including one where
            // both info and item are null.
            ItemSlot.count++;

            // Move skills in front of slots without one
            for (int i = 0; i < quickSlots.length; i++) {
                for (int j = i + 1; j < quickSlots.length; j++) {
                    if (quickSlots[i].target == null
                            && quickSlots[j].target != null) {
                        ItemSlot tmp = quickSlots[i];
                        quickSlots[i] = quickSlots[j];
                        quickSlots[j] = tmp;
                        GameHud.quickPanels[i].setTarget(quickSlots[i]);
                        GameHud.quickPanels[j].setTarget(quickSlots[j]);
                    }
                }
            }

            GameScreen.hudManager.initSideButtons();
            return;
        }
    }

    /**
     * Empties each slot that holds a skill target, clears its panel, and lowers ItemSlot.count
     * once per emptied slot.
     */
    public static void clearItemSlots() {
        // Remove all skill entries (target != null) from quickSlots
        for (int i = 0; i < quickSlots.length; i++) {
            if (quickSlots[i].target != null) {
                quickSlots[i].clearPiece();
                GameHud.quickPanels[i].clearTargets();
                ItemSlot.count--;
            }
        }
    }

    /**
     * Empties each slot that holds an item piece, clears its panel, and lowers ItemSlot.count once
     * per emptied slot.
     */
    public static void clearSkillSlots() {
        // Remove all item entries (piece != null) from quickSlots
        for (int i = 0; i < quickSlots.length; i++) {
            if (quickSlots[i].piece != null) {
                quickSlots[i].clearPiece();
                GameHud.quickPanels[i].clearTargets();
                ItemSlot.count--;
            }
        }
    }

    /**
     * Empties every hotbar slot and rebinds its panel, so that panels show the empty state before
     * they are refilled.
     */
    private static void refreshHotbar() {
        // Clear and re-set all hotbar slots
        for (int i = 0; i < hotbarSlots.length; i++) {
            hotbarSlots[i].clearPiece();
            GameHud.hotbarPanels[i].setTarget(hotbarSlots[i]);
        }
    }

    /**
     * Ranks an actor for autoSelectTarget, where a higher rank wins. Type 7 ranks 5 and type 2
     * ranks 4. Type 0 ranks 3 when its iconId is above -1 and 2 otherwise. Type 1 ranks 1, types 3
     * to 6 rank 0, and any other type ranks -1, below all of these.
     */
    public static int getTargetType(Actor actor) {
        // Target priority by actor type; -1 means not targetable
        int type = -1;
        switch (actor.type) {
            case 0:
                if (actor.iconId <= -1) {
                    type = 2;
                    break;
                }
                type = 3;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 4;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                type = 0;
                break;
            case 7:
                type = 5;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * First drops the current focus when it is a type 1 actor in state 4 or away, or when any
     * focus is more than aggroRange + 20 away; because && binds tighter than ||, the distance
     * check applies to every type. Then, when nothing is focused and the state is not 2 or 4, it
     * focuses the best candidate within aggroRange.
     */
    public final void autoSelectTarget(boolean z) {
        // Drop a dead type 1 target or one that is too far away
        if (GameScreen.selectedEntity != null
                && (GameScreen.selectedEntity.type == 1
                && (GameScreen.selectedEntity.state == 4 || GameScreen.selectedEntity.isAway)
                || Actor.distance(GameScreen.selectedEntity.posX, GameScreen.selectedEntity.posY, posX, posY) > aggroRange + 20)) {
            GameScreen.setFocus(null);
        }

        // No auto-targeting in action states 2 and 4
        if (state == 2 || state == 4) {
            return;
        }

        // Select the nearest entity with the highest priority
        int e = GameScreen.entityList.count();

        // Guard against out-of-bounds iteration index
        if (targetIndex > e - 1) {
            targetIndex = e - 1;
        }

        int best = -1;
        if (GameScreen.selectedEntity == null) {
            int bestDist = 1000;
            Actor chosen = null;
            // The scan starts at targetIndex and wraps around. A candidate wins with a higher
            // rank, or with an equal rank and a smaller distance, and NPCs and bosses are skipped.
            // For example, rank 1 at distance 50 is chosen; rank 1 at 40 replaces it; rank 0 at 10
            // is rejected; rank 3 at 90 replaces it.
            for (int n = 0; n < e; n++) {
                Actor cand;
                int dist;
                int kind;
                if ((dist = Actor.distance((cand = (Actor) GameScreen.entityList.itemAt((n + targetIndex) % e)).posX, cand.posY, posX, posY)) <= aggroRange
                        && (kind = getTargetType(cand)) >= best
                        && !isNpc2(cand) && !isBoss(cand)
                        && (dist < bestDist || kind > best)) {
                    chosen = cand;
                    bestDist = dist;
                    targetIndex = n;
                    best = kind;
                }
            }
            if (chosen != null) {
                GameScreen.setFocus(chosen);
            }
        }
    }

    /**
     * Searches EntityManager.playerList, then dropList, then this actor's effects, for the first
     * live, unclaimed EffectSprite whose owner is info.index and whose source is
     * GameScreen.player. The effect found copies its data into list, is reset to not hit, and is
     * marked claimed so it cannot match twice. SkillEffect2.damageAll then runs on list and is
     * told whether no effect was found.
     */
    public final void addItemToBag(SkillInfo info, VectorList list) {
        boolean notFound = true;

        // Player list — find a matching effect of this skill from the player
        int i = 0;
        while (i < EntityManager.playerList.count()) {
            EffectSprite effect;
            if ((effect = (EffectSprite) EntityManager.playerList.itemAt(i)) == null
                    || effect.owner != info.index
                    || effect.claimed
                    || effect.dead
                    || effect.source == null
                    || effect.source != GameScreen.player) {
                i++;
            } else {
                effect.copyEffectVec(list);
                effect.hit = false;
                effect.claimed = true;
                notFound = false;
                break;
            }
        }

        // Drop list
        if (notFound) {
            for (int n = 0; n < EntityManager.dropList.count(); n++) {
                EffectSprite effect;
                if ((effect = (EffectSprite) EntityManager.dropList.itemAt(n)) != null
                        && !effect.claimed
                        && !effect.dead
                        && effect.owner == info.index
                        && effect.source != null
                        && effect.source == GameScreen.player) {
                    effect.copyEffectVec(list);
                    effect.hit = false;
                    effect.claimed = true;
                    notFound = false;
                    break;
                }
            }
        }

        // Own effect list
        if (notFound) {
            for (int n = 0; n < effects.count(); n++) {
                EffectSprite effect;
                if ((effect = (EffectSprite) effects.itemAt(n)) != null
                        && !effect.claimed
                        && !effect.dead
                        && effect.owner == info.index
                        && effect.source != null
                        && effect.source == GameScreen.player) {
                    effect.copyEffectVec(list);
                    effect.hit = false;
                    effect.claimed = true;
                    notFound = false;
                    break;
                }
            }
        }

        SkillEffect2.damageAll(list, this, notFound);
    }

    /**
     * Casts the first quick slot whose skill is off cooldown and whose getBonusDamage is no more
     * than mp. A slot that canEquipSkill blocks ends the whole search, not just that slot.
     */
    public final void autoCastSkill() {
        if (summonActive) {
            return;
        }
        if (paused) {
            return;
        }
        if (isBusy()) {
            return;
        } else if (isAway || state == 2 || state == 4) {
            return;
        }

        // Cast the first ready skill in the quick slots
        for (int i = 0; i < quickSlots.length; i++) {
            int index = i;
            ItemSlot qs;
            if ((qs = quickSlots[index]).target != null) {
                if (GameScreen.player.canEquipSkill(qs.target)) {
                    return;
                }
                Skill skill;
                ItemCooldown cooldown;
                if ((cooldown = ItemCooldown.forId((skill = Skill.findSkill(qs.target.skillId, (byte) 3, Skill.activeSkills)).skillKey)).isReady()
                        && mp >= skill.getBonusDamage()) {
                    // Ready and enough mana
                    castSkillSlot(index);
                    return;
                }
            }
        }
    }

    /**
     * Builds the hit list for a skill and starts a SkillAction with it. It queues an auto-attack
     * first, even when the cooldown then refuses the cast. In every branch, getAltIcon() limits
     * the number of hits and getRange() gives the reach. It returns false for a null skill, an
     * unready cooldown or a null SkillInfo.
     */
    private boolean tryCastSkill(Skill skill) {
        if (skill == null) {
            return false;
        }
        setAttackPending(true);
        ItemCooldown cooldown;
        if (!(cooldown = ItemCooldown.forId(skill.skillKey)).isReady()) {
            return false;
        }
        // Build hit-target list based on skill range type
        new VectorList("player beginPlayerFire");
        Object beginPlayerFire = null;
        Skill skill2 = skill;
        Actor me = this;
        VectorList targets = new VectorList("setSkillLan");

        // Skills with type2 2 or a link bonus use this list. bonus2 0 to 2 start with the caster
        // and add the selected entity only when more than one hit is allowed and it is in range.
        // Other bonus2 values start with the selected entity and search around it.
        if (skill2.type2 == 2 || skill2.linkBonus()) {
            new VectorList("objnear");

            VectorList nearby = null;
            // Get nearby entities within skill range
            nearby = me.findEntitiesNear(skill2.getRange());

            if (skill2.bonus2 == 0 || skill2.bonus2 == 1
                    || skill2.bonus2 == 2) {
                // Add self first
                targets.append(new BuffEntry(me.id, me.type));
                // Add selected target if multi-target
                if (skill2.getAltIcon() > 1 && GameScreen.selectedEntity != null
                        && Actor.distance(me.posX, me.posY,
                        GameScreen.selectedEntity.posX,
                        GameScreen.selectedEntity.posY) <= skill2.getRange()) {
                    targets.append(new BuffEntry(GameScreen.selectedEntity.id, GameScreen.selectedEntity.type));
                }
            } else if (GameScreen.selectedEntity != null) {
                // Other types: add selected target
                if (Actor.distance(me.posX, me.posY,
                        GameScreen.selectedEntity.posX,
                        GameScreen.selectedEntity.posY) <= skill2.getRange()) {
                    targets.append(new BuffEntry(GameScreen.selectedEntity.id, GameScreen.selectedEntity.type));
                }
                nearby = GameScreen.selectedEntity.findEntitiesNear(
                        skill2.getRange());
            }
            // Add nearby entities up to max hit count
            for (int i = 0; i < nearby.count() && targets.count() < skill2.getAltIcon(); i++) {
                Actor cand;
                if (!(cand = (Actor) nearby.itemAt(i)).isPlayerControlled
                        // Skip already-targeted
                        && (GameScreen.selectedEntity == null || cand != GameScreen.selectedEntity)
                        && Actor.distance(me.posX, me.posY, cand.posX, cand.posY) <= skill2.getRange()) {
                    if (skill2.bonus2 == 3) {
                        if (me.canTarget(cand)) {
                            targets.append(new BuffEntry(cand.id, cand.type));
                        }
                    } else {
                        targets.append(new BuffEntry(cand.id, cand.type));
                    }
                }
            }
        }

        // Second branch — range-based hit detection
        VectorList hits;
        if (skill2.type2 != 2 && !skill2.linkBonus()) {
            // Horizontal line attack
            if (Skill.isSpecialSkillD(skill2.group)) {
                // Line skill: the reach comes from getBonusSpeed, and the edge of the test box is
                // that reach divided by TileMap.TILE_SIZE. The selected entity is taken when it is
                // within getRange horizontally, even if the line does not reach it.
                short length = skill2.getBonusSpeed();
                int tiles = skill2.getBonusSpeed() / TileMap.TILE_SIZE;
                short reach = length;
                int offsetUp = -10;
                int offsetSide = 9;
                int boxSize = tiles;
                Skill skill3 = skill2;
                Actor me2 = me;
                hits = new VectorList("setLan_Skill_bayngang");
                new VectorList("objnear");
                Object unusedNear = null;
                VectorList nearby = me2.findEntitiesNear(reach);
                if (GameScreen.selectedEntity == null
                        || MathUtil.abs(me2.posX - GameScreen.selectedEntity.posX) > skill3.getRange()) ;
                else {
                    // Add selected target
                    hits.append(new BuffEntry(GameScreen.selectedEntity.id, GameScreen.selectedEntity.type));
                    Actor.alignFacing(GameScreen.selectedEntity, me2);
                }
                // The line starts 9 px in front of the player and 10 px above the feet and runs
                // level, so spanY is 0.
                int stepX = me2.posX + (me2.facing == 2 ? -9 : 9);
                int stepY = me2.posY - 10;
                int aimDx = me2.posX - stepX;
                if (GameScreen.selectedEntity != null) {
                    aimDx = GameScreen.selectedEntity.posX - stepX;
                }
                MathUtil.angle(aimDx, 0);
                int spareX = 0;
                int spareY = 0;
                int endY = stepY;
                int endX;
                int spanX = (endX = stepX + (me2.facing == 2 ? -reach : (int) reach)) - stepX;
                int spanY = endY - stepY;
                int movedX = 0;
                int movedY = 0;
                int steps;
                // There is one step per 2 px of line length. For example, reach 60 facing right
                // gives spanX 60, 30 steps and dx 2.
                if ((steps = Actor.hypot(spanX, spanY) / 2) == 0) {
                    steps = 1;
                }
                int dx = spanX / steps;
                int dy = spanY / steps;
                if (MathUtil.abs(dx) > MathUtil.abs(spanX)) {
                    dx = spanX;
                }
                if (MathUtil.abs(dy) > MathUtil.abs(spanY)) {
                    dy = spanY;
                }
                // Step along line and check overlaps
                for (int step = 0; step < steps; step++) {
                    stepX += dx;
                    stepY += dy;
                    // At each step, an actor is added when its id is not already in the list,
                    // canTarget accepts it, and its box overlaps the test box, until the hit limit
                    // is reached.
                    for (int n = 0; n < nearby.count() && hits.count() < skill3.getAltIcon(); n++) {
                        Actor cand;
                        if (!(cand = (Actor) nearby.itemAt(n)).isPlayerControlled) {
                            boolean canAdd = true;
                            // Check for duplicates
                            for (int m = 0; m < hits.count(); m++) {
                                BuffEntry entry = (BuffEntry) hits.itemAt(m);
                                if (cand.id == entry.entryId) {
                                    canAdd = false;
                                }
                            }
                            if (canAdd && me2.canTarget(cand)
                                    && MathUtil.boxOverlap(
                                    stepX, stepY, boxSize, boxSize,
                                    cand.posX, cand.posY, cand.width, cand.height)) {
                                hits.append(new BuffEntry(cand.id, cand.type));
                            }
                        }
                    }
                    // Stop when max targets reached
                    if (hits.count() >= skill3.getAltIcon()) {
                        break;
                    }
                }
            } // Projectile skills
            else if (Skill.isSpecialSkillB(skill2.group) || Skill.isSpecialSkillC(skill2.group)) {
                // Projectile skill: the start sits 8 px above the feet for group B and 6 px for
                // group C, with C winning if both apply. The test box is getBonusSpeed / TILE_SIZE
                // wide.
                int tiles = skill2.getBonusSpeed() / TileMap.TILE_SIZE;
                int yOffset = 8;
                if (Skill.isSpecialSkillB(skill2.group)) {
                    yOffset = -8;
                }
                if (Skill.isSpecialSkillC(skill2.group)) {
                    yOffset = -6;
                }
                int lift = yOffset;
                int spare = 0;
                int boxSize = tiles;
                Skill skill3 = skill2;
                Actor me2 = me;
                hits = new VectorList("setLan_ShotSkill");
                new VectorList("objnear");
                Object unusedNear = null;
                VectorList nearby = me2.findEntitiesNear(skill3.getRange());
                int startX;
                // Add targeted entity
                if (GameScreen.selectedEntity == null || Actor.distance(me2.posX, me2.posY, GameScreen.selectedEntity.posX, GameScreen.selectedEntity.posY) > skill3.getRange()) ;
                else {
                    hits.append(new BuffEntry(GameScreen.selectedEntity.id, GameScreen.selectedEntity.type));
                    Actor.alignFacing(GameScreen.selectedEntity, me2);
                    nearby = GameScreen.selectedEntity.findEntitiesNear(skill3.getRange());
                }
                // Calculate projectile direction
                startX = me2.posX;
                int dir = me2.facing;
                int stepX = startX;
                int stepY = me2.posY + lift;
                int aimDx = me2.posX - stepX;
                // The aim runs from the start to the selected entity's mid height. Without a
                // target it points half the player's height up, which only feeds the angle.
                int aimDy = stepY - me2.height / 2 - stepY;
                int targetY = 0;
                if (GameScreen.selectedEntity != null) {
                    targetY = GameScreen.selectedEntity.posY + lift;
                    aimDx = GameScreen.selectedEntity.posX - stepX;
                    aimDy = targetY - GameScreen.selectedEntity.height / 2 - stepY;
                }
                // Calculate the vertical drift toward the target
                int angle;
                int normAngle = MathUtil.normalizeAngle(
                        (angle = MathUtil.angle(aimDx, aimDy))
                                % 360);
                // vertical is the range times MathUtil.cosine of the aim angle, divided by 1000 to
                // give rise. The end point moves up or down by rise toward the target, and stays
                // level when there is no target.
                int vertical = skill3.getRange() * MathUtil.cosine(normAngle);
                int spareX = 0;
                int spareY = 0;
                int rise = MathUtil.abs(vertical / 1000);
                int endY;
                if (GameScreen.selectedEntity != null) {
                    if (me2.posY > targetY) {
                        endY = stepY - rise;
                    } else if (me2.posY < targetY) {
                        endY = stepY + rise;
                    } else {
                        endY = stepY;
                    }
                } else {
                    endY = stepY;
                }

                int endX;
                int spanX = (endX = stepX + (me2.facing == 2
                        ? -skill3.getRange() : (int) skill3.getRange())) - stepX;
                int spanY = endY - stepY;
                int movedX = 0;
                int movedY = 0;
                int steps;
                // There is one step per 10 px of path length. For example, range 100 with no
                // target gives spanX ±100 and 10 steps of 10 px.
                if ((steps = Actor.hypot(spanX, spanY) / 10) == 0) {
                    steps = 1;
                }
                int dx = spanX / steps;
                int dy = spanY / steps;
                if (MathUtil.abs(dx) > MathUtil.abs(spanX)) {
                    dx = spanX;
                }
                if (MathUtil.abs(dy) > MathUtil.abs(spanY)) {
                    dy = spanY;
                }
                // Check entities along the trajectory
                for (int step = 0; step < steps; step++) {
                    stepX += dx;
                    stepY += dy;
                    for (int n = 0; n < nearby.count() && hits.count() < skill3.getAltIcon(); n++) {
                        Actor cand;
                        if (!(cand = (Actor) nearby.itemAt(n)).isPlayerControlled) {
                            boolean canAdd = true;
                            for (int m = 0; m < hits.count(); m++) {
                                BuffEntry entry = (BuffEntry) hits.itemAt(m);
                                if (cand.id == entry.entryId) {
                                    canAdd = false;
                                }
                            }
                            if (canAdd && me2.canTarget(cand)
                                    && MathUtil.boxOverlap(
                                    stepX, stepY, boxSize, boxSize,
                                    cand.posX, cand.posY, cand.width, cand.height)) {
                                hits.append(new BuffEntry(cand.id, cand.type));
                            }
                        }
                    }
                    if (hits.count() >= skill3.getAltIcon()) {
                        break;
                    }
                }
            } // Default — square range around the player
            else {
                // Area skill: actors within getRange on both axes of the caster's position
                // (offsetY included) are hit. The selected entity comes first when isInRange
                // accepts it, and the nearby search then moves to around that entity.
                short range = skill2.getRange();
                Skill skill3 = skill2;
                Actor me2 = me;
                hits = new VectorList("setLan_RangeSkill");
                new VectorList("objnear");
                Object unusedNear = null;
                VectorList nearby = me2.findEntitiesNear(range);
                int allowSelected = 1;
                // Check if can target selected entity
                if (GameScreen.selectedEntity == null || !me2.isInRange(GameScreen.selectedEntity, range)) ;
                else {
                    if (Skill.isSpecialSkillA(skill3.group)) {
                        // Y-position filter
                        if (GameScreen.selectedEntity.posY - GameScreen.selectedEntity.height > me2.posY - 5) {
                            allowSelected = 0;
                        } else {
                            allowSelected = 1;
                        }
                    }
                    if (allowSelected != 0) {
                        hits.append(new BuffEntry(GameScreen.selectedEntity.id, GameScreen.selectedEntity.type));
                        Actor.alignFacing(GameScreen.selectedEntity, me2);
                        // Get all entities near the targeted entity
                        nearby = GameScreen.selectedEntity.findEntitiesNear(
                                skill3.getRange());
                    }
                }
                // Iterate nearby entities
                for (int n = 0; n < nearby.count() && hits.count() < skill3.getAltIcon(); n++) {
                    Actor cand;
                    if (!(cand = (Actor) nearby.itemAt(n)).isPlayerControlled
                            && (GameScreen.selectedEntity == null || cand != GameScreen.selectedEntity)
                            && (!Skill.isSpecialSkillA(skill3.group) || cand.posY + cand.offsetY - cand.height <= me2.posY + me2.offsetY - 5)) {
                        int originX = me2.posX;
                        int originY = me2.posY + me2.offsetY;
                        // Check X and Y range from player position
                        if (me2.canTarget(cand)
                                && MathUtil.abs(originX - cand.posX) <= range
                                && MathUtil.abs(originY - (cand.posY + cand.offsetY)) <= range) {
                            BuffEntry entry = new BuffEntry(cand.id, cand.type);
                            // The first hit, when no selected entity was added, turns the caster
                            // toward it.
                            if (hits.count() == 0) {
                                if (cand.posX < me2.posX) {
                                    me2.setFacing(2);
                                } else if (cand.posX > me2.posX) {
                                    me2.setFacing(0);
                                }
                            }
                            hits.append(entry);
                        }
                    }
                }
            }
        } // If type2==2 or linked — use the first built list directly
        else {
            hits = targets;
        }

        // Create skill info and start the skill action
        SkillInfo info;
        if ((info = SkillInfo.fromSkill(skill)) == null) {
            return false;
        }
        // This replaces skillAction, which tick updates on every frame until it finishes.
        skillAction = new SkillAction(this, hits, info);
        return true;
    }

    /**
     * Indices at or beyond the last slot map to the last slot; with 5 slots, useSkill(10) ends up
     * here as slot 4. An empty or blocked slot, or a busy player, casts nothing.
     */
    public final void castSkillSlot(int slot) {
        if (isBusy()) {
            return;
        }
        // Clamp slot index to quickSlots array length
        if (slot >= quickSlots.length - 1) {
            slot = quickSlots.length - 1;
        }
        // Slot needs a skill
        ItemSlot qs;
        if ((qs = quickSlots[slot]).target == null) {
            return;
        }
        if (GameScreen.player.canEquipSkill(qs.target)) {
            return;
        }
        tryCastSkill(Skill.findSkill(qs.target.skillId, (byte) 3, Skill.activeSkills));
    }

    /**
     * The GatherAction is stored before cancelAction runs, which also ends the touch walk. State 2
     * and isCasting then block the touch walk and walking moves.
     */
    public final void startGather(SkillInfo info, VectorList missiles) {
        gatherAction = new GatherAction(info, this, missiles);
        cancelAction();
        setAction(2);
        isCasting = true;
    }

    public final void setMoveData(short mx, short my, byte mf) {
        this.moveDataX = mx;
        this.moveDataY = my;
        this.moveDataDir = mf;
    }

    /**
     * Formats the absolute value of b as a fraction suffix of at least two digits. For example, 5
     * gives ".05", -12 gives ".12" and 123 gives ".123".
     */
    public static String formatSuffix(byte b) {
        int e = MathUtil.abs(b);
        String s = new StringBuffer(".").append(e).toString();
        if (e < 10) {
            s = new StringBuffer(".0").append(e).toString();
        }
        if (e < 0) {
            s = "";
        }
        return s;
    }

    /**
     * A positive hp clears isAway; zero or less leaves the flag as it is.
     */
    public final void setVitals(int hp, int maxHp, int mp, int maxMp) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.mp = mp;
        this.maxMp = maxMp;
        if (hp > 0) {
            isAway = false;
        }
    }

    /**
     * Freezes the current powerScale for the following applyPowerBuff calls.
     */
    public static void snapshotScale() {
        scaleSnapshot = (short) powerScale;
    }

    /**
     * Sets the cooldown entry for level to (base + bonusPower), increased by scaleSnapshot
     * thousandths, times 100, with a floor of 500. For example, base 3, bonusPower 2 and
     * scaleSnapshot 200 give 5 + 1 = 6, so 600. Ids 2000 to 2024 and 4000 to 4024 raise this to at
     * least 1000.
     */
    public static void applyPowerBuff(int level, int base) {
        ItemCooldown cooldown = ItemCooldown.forId(level);

        // Duration scaled by bonus power, at least 500
        int total;
        int scaled;
        int duration;
        if ((duration = (scaled = (total = base + bonusPower) + total * scaleSnapshot / 1000) * 100) < 500) {
            duration = 500;
        }
        if ((level >= 2000 && level < 2025) ||
                (level >= 4000 && level < 4025)) {
            // These ids last at least 1000
            if (duration < 1000) {
                duration = 1000;
            }
        }
        cooldown.time = GameCanvas.now;
        cooldown.cooldown = duration;
        cooldown.count = duration;
    }

    /**
     * Sets the cooldown entry for id to base times 100. For example, base 5 gives 500, and base 0
     * or a negative base gives the floor of 100.
     */
    public static void applyBuff(int id, int base) {
        ItemCooldown cooldown = ItemCooldown.forId(id);

        // Duration, at least 100
        int duration;
        if ((duration = base * 100) < 100) {
            duration = 100;
        }
        cooldown.time = GameCanvas.now;
        cooldown.cooldown = duration;
        cooldown.count = duration;
    }

    /**
     * Rebuilds activeSkills from the first five ids for the job in Skill.skillIdTable, looked up
     * in Skill.activeSkills. It then empties the quick bar and refills it through setSlot in the
     * same order. Ids that are not found are skipped, so fewer than five skills may be placed.
     */
    public final void resetSkillBar() {
        // Rebuild the active skill list
        if (activeSkills.count() > 0) {
            activeSkills.clearAll();
        }
        // Take the job's first five skills
        for (int i = 0; i < 5; i++) {
            short skillId;
            Skill skill;
            if ((skill = Skill.findSkill(skillId = Skill.skillIdTable[job][i], (byte) 3, Skill.activeSkills)) != null) {
                activeSkills.append(skill);
            }
        }
        // Clear the quick bar slots
        ItemSlot.count = 0;
        for (int i = 0; i < quickSlots.length; i++) {
            quickSlots[i].clearPiece();
            GameHud.quickPanels[i].clearTargets();
        }
        // Shows every HUD button again after the bar reset.
        GameHud.visibleButtons = GameHud.buttons.length;
        // Put the skills into the quick slots
        for (int i = 0; i < activeSkills.count(); i++) {
            Skill skill;
            SkillInfo info;
            if ((info = SkillInfo.fromSkill(skill = (Skill) activeSkills.itemAt(i))) == null) {
                continue;
            }
            if (i < quickSlots.length) {
                info.updateUsable(skill);
                setSlot(i, info, null);
            }
        }
    }

    /**
     * Runs only while initialized is false, which is after clears, since cinitclone sets it true.
     * Jobs 3 and 4 start quest 21 and all others quest 10. initialized is set only when the quest
     * exists, so a missing quest lets a later call retry.
     */
    public static void startFirstQuest() {
        // Only once
        if (initialized) {
            return;
        }
        // Jobs 3 and 4 start with another quest
        MainQuest mq = MainQuest.findById(10);

        if (GameScreen.player.job == 3 || GameScreen.player.job == 4) {
            mq = MainQuest.findById(21);
        }

        if (mq != null) {
            mq.onSelect(mq.targetId);
            initialized = true;
        }
    }

    /**
     * Returns true when the skill is blocked, and only while restrictSkills is set. A skill with
     * linkedLevel -1 must have a kind equal to the job's first base skill; any other skill must
     * have that value as its linkedLevel. Callers treat true as a refusal.
     */
    public final boolean canEquipSkill(SkillInfo info) {
        boolean blocked = false;
        if (restrictSkills) {
            if (info.linkedLevel == -1) {
                if (info.kind != Skill.baseSkillTable[job][0]) {
                    blocked = true;
                }
            } else if (info.linkedLevel != Skill.baseSkillTable[job][0]) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Leaves summon mode and brings back the quick bar. The follower is only marked away, so the
     * object is kept for the next onSummon.
     */
    public final void endSummon() {
        summonActive = false;
        canInteract = true;
        GameHud.quickBarVisible = true;
        if (summon != null) {
            summon.isAway = true;
        }
    }

    /**
     * Enters summon mode: the quick bar hides, GameHud.slotCount becomes the image count, and the
     * follower is created or shown again with the new image. The hotbar then gets one potion per
     * image, with imageId i + 1, count -1 and the image as its data source; images beyond
     * hotbarSlots.length get no slot.
     */
    public final void onSummon(ResourceImage img, VectorList list) {
        summonActive = true;
        canInteract = false;
        GameHud.quickBarVisible = false;
        GameHud.slotCount = list.count();

        if (this.summon == null) {
            // Create new follower
            this.summon = new Follower(id, Layout.center.x, Layout.center.y, img);
        } else {
            // Already summoned — show it again
            this.summon.isAway = false;
            Follower current = this.summon;
            ResourceImage newImage = img;
            Follower follower = current;

            // Keep the speech text across the sprite change
            if (current.bubbleChat != null) {
                follower.savedSpeech = follower.bubbleChat.speech;
            }
            if (newImage != null) {
                follower.resetSprite();
                follower.target = newImage;
                follower.loadSprite(Strings.frameLabel, follower.target, 3);
                if (follower.bubbleChat != null) {
                    follower.bubbleChat.setSpeech(follower.savedSpeech);
                }
            }
        }

        // Clear the hotbar
        refreshHotbar();

        // Populate hot bar from the given images
        for (int i = 0; i < GameHud.slotCount; i++) {
            Item item;
            (item = new Potion((byte) 4, (short) 0, (short) 0)).imageId = (short) (i + 1);
            item.count = -1;
            item.setDataSource((ResourceImage) list.itemAt(i));

            if (i < hotbarSlots.length) {
                Potion potion = (Potion) item;
                int index = i;
                hotbarSlots[index].setPiece(potion);
                GameHud.hotbarPanels[index].setTarget(hotbarSlots[index]);
            }
        }
    }

    /**
     * Releases the auto HP, MP or boost slot when it holds the same type as item. In every case
     * for a type-4 item, clearAutoFlags then clears showCount on each inventory stack of that
     * type, so isAutoAllowed accepts the type again.
     */
    public static void removeAutoItem(Item item) {
        if (item != null && item.type == 4) {
            if (Potion.isHealthPotion(item.slot)) {
                if (autoHpItem != null && autoHpItem.typeId == item.typeId) {
                    EffectQueue.clearSlot(EffectQueue.hpAutoSlot, true);
                    autoHpItem = null;
                    item.showCount = false;
                }
            } else if (Potion.isManaPotion(item.slot)) {
                if (autoMpItem != null && autoMpItem.typeId == item.typeId) {
                    EffectQueue.clearSlot(EffectQueue.mpAutoSlot, true);
                    autoMpItem = null;
                    item.showCount = false;
                }
            } else if (Potion.isBoostType(item.slot) && autoPetItem != null && autoPetItem.typeId == item.typeId) {
                EffectQueue.clearSlot(EffectQueue.petAutoSlot, true);
                autoPetItem = null;
                item.showCount = false;
            }
            clearAutoFlags(item);
        }
    }

    /**
     * Sets the matching auto item's count to 0 without releasing it, and the count > 0 test in
     * tick then stops automatic use.
     */
    public static void resetAutoItemCount(Item item) {
        if (item != null && item.type == 4) {
            if (Potion.isHealthPotion(item.slot)) {
                if (autoHpItem != null && autoHpItem.typeId == item.typeId) {
                    autoHpItem.count = 0;
                    return;
                }
            } else if (Potion.isManaPotion(item.slot)) {
                if (autoMpItem != null && autoMpItem.typeId == item.typeId) {
                    autoMpItem.count = 0;
                    return;
                }
            } else if (Potion.isBoostType(item.slot) && autoPetItem != null && autoPetItem.typeId == item.typeId) {
                autoPetItem.count = 0;
            }
        }
    }

    /**
     * Called by removeAutoItem and setAutoItem, so that no stack of the type keeps showCount set.
     */
    private static void clearAutoFlags(Item item) {
        if (item == null) {
            return;
        }
        // Clear the auto flag on every inventory stack of this type
        for (int i = 0; i < Player.inventory.count(); i++) {
            Item other;
            if ((other = (Item) Player.inventory.itemAt(i)) != null && other.type == 4 && other.typeId == item.typeId) {
                other.showCount = false;
            }
        }
    }

    /**
     * A null item counts as allowed. The current auto stack keeps showCount true, so a type
     * already in auto use is refused while any flagged stack of it remains in the inventory.
     */
    private static boolean isAutoAllowed(Item item) {
        if (item == null) {
            return true;
        }
        // Not allowed if a stack of this type is already in auto use
        for (int i = 0; i < Player.inventory.count(); i++) {
            Item other;
            if ((other = (Item) Player.inventory.itemAt(i)) != null && other.type == 4 && other.typeId == item.typeId && other.showCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Installs item as the auto HP, MP or boost item. The previous stack of that kind is unflagged
     * across the inventory and its EffectQueue slot cleared before the new item is checked, so
     * picking the same type again succeeds. Then the HP and MP type ids are saved, with -1 for
     * none; the third entry stays 0 and the boost item is not saved.
     */
    public static void setAutoItem(Item item) {
        if (item != null) {
            if (item.type == 4) {
                if (Potion.isHealthPotion(item.slot)) {
                    Item oldItem;
                    // HP potion — release the previous auto HP item
                    if (autoHpItem != null) {
                        if ((oldItem = Item.findItem((byte) 4, autoHpItem.typeId, autoHpItem.subId, inventory)) != null) {
                            oldItem.showCount = false;
                            clearAutoFlags(oldItem);
                        }
                        EffectQueue.clearSlot(EffectQueue.hpAutoSlot, true);
                    }
                    // Set the new HP auto potion if allowed
                    if (isAutoAllowed(item)) {
                        autoHpItem = item;
                        EffectQueue.setSlot(EffectQueue.hpAutoSlot, autoHpItem, GameCanvas.now, -1);
                        item.showCount = true;
                    }
                } else if (Potion.isManaPotion(item.slot)) {
                    // MP potion — release the previous auto MP item
                    if (autoMpItem != null) {
                        Item oldItem;
                        if ((oldItem = Item.findItem((byte) 4, autoMpItem.typeId, autoMpItem.subId, inventory)) != null) {
                            oldItem.showCount = false;
                            clearAutoFlags(oldItem);
                        }
                        EffectQueue.clearSlot(EffectQueue.mpAutoSlot, true);
                    }
                    // Set the new MP auto potion if allowed
                    if (isAutoAllowed(item)) {
                        autoMpItem = item;
                        EffectQueue.setSlot(EffectQueue.mpAutoSlot, autoMpItem, GameCanvas.now, -1);
                        item.showCount = true;
                    }
                } else if (Potion.isBoostType(item.slot)) {
                    // Boost item — release the previous auto boost item
                    if (autoPetItem != null) {
                        Item oldItem;
                        if ((oldItem = Item.findItem((byte) 4, autoPetItem.typeId, autoPetItem.subId, inventory)) != null) {
                            oldItem.showCount = false;
                            clearAutoFlags(oldItem);
                        }
                        EffectQueue.clearSlot(EffectQueue.petAutoSlot, true);
                    }
                    // Set the new auto boost item if allowed
                    if (isAutoAllowed(item)) {
                        autoPetItem = item;
                        EffectQueue.setSlot(EffectQueue.petAutoSlot, autoPetItem, GameCanvas.now, -1);
                        item.showCount = true;
                    }
                }
            }
            // Save the auto-potion type ids (shorts[0]=HP, shorts[1]=MP)
            short[] ss;
            (ss = new short[3])[0] = autoHpItem == null ? (short) -1 : autoHpItem.typeId;
            ss[1] = autoMpItem == null ? (short) -1 : autoMpItem.typeId;
            GameMidlet.saveShorts("PLAYER_AUTO_HPMP", ss);
        }
    }

    /**
     * Points an auto slot at another stack of the same type and replaces it in EffectQueue. It
     * requires isAutoAllowed, so it acts only while no inventory stack of that type has showCount
     * set.
     */
    public static void swapAutoItem(Item item) {
        if (item != null && isAutoAllowed(item)) {
            if (item.type == 4) {
                if (Potion.isHealthPotion(item.slot)) {
                    // HP potion: replace old if same typeId
                    if (autoHpItem != null && autoHpItem.typeId == item.typeId) {
                        EffectQueue.replaceSlot(EffectQueue.hpAutoSlot, item);
                        autoHpItem = item;
                        item.showCount = true;
                    }
                } else if (Potion.isManaPotion(item.slot)) {
                    // MP potion: replace old if same typeId
                    if (autoMpItem != null && autoMpItem.typeId == item.typeId) {
                        EffectQueue.replaceSlot(EffectQueue.mpAutoSlot, item);
                        autoMpItem = item;
                        item.showCount = true;
                    }
                } else if (Potion.isBoostType(item.slot)) {
                    // boost item: replace old if same typeId
                    if (autoPetItem != null && autoPetItem.typeId == item.typeId) {
                        EffectQueue.replaceSlot(EffectQueue.petAutoSlot, item);
                        autoPetItem = item;
                        item.showCount = true;
                    }
                }
            }
        }
    }

    /**
     * Clearing pressed[0] after opening the menu keeps the same press from being handled again.
     */
    public final void interact() {
        openNpcMenu();
        GameCanvas.pressed[0] = false;
    }

    /**
     * Acts only when atNpc is set and the map's isDbReady returns false. It switches
     * GameCanvas.tabScreen to tab mode 0 and points menuTabA, in state 5, at the login screen.
     */
    public final void openNpcMenu() {
        if (atNpc && !GameCanvas.map.isDbReady()) {
            Screen screen = GameCanvas.tabScreen;
            int mode = 0;
            InventoryTab tab = (InventoryTab) screen;
            screen.tabMode = (byte) mode;
            GameCanvas.menuTabA.state = 5;
            GameCanvas.menuTabA.setCurrentMenu(GameCanvas.loginScreen);
            return;
        }
    }

    /**
     * Besides the Actor cancel, ending the touch walk keeps tick from restarting movement after an
     * action is cancelled.
     */
    public final void cancelAction() {
        super.cancelAction();
        // Stop the touch walk as well
        touchActive = false;
    }

    /**
     * Opens the slot board. count is capped at 5 and sets that many board slots plus one final
     * reset slot on the hotbar; the board sprite loads only once, paused is set, and a SlotBoard
     * is placed at (x, y), where -1 means the player's own coordinate. For example, count 3 makes
     * 4 slots: 0 to 2 use the board sprite and 3 uses icon 2. A count of 0 changes nothing.
     */
    public final void summonCompanion(int count, int x, int y) {
        if (count == 0) {
            return;
        }
        // At most five
        if (count > 5) {
            count = 5;
        }
        if (SlotBoard.sprite == null) {
            SlotBoard.sprite = new SpriteAnimation(ResourceImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
        }
        GameScreen.player.paused = true;
        GameHud.quickBarVisible = false;
        // +1 for the last slot, which resets the board
        GameHud.slotCount = count + 1;
        refreshHotbar();
        for (int i = 0; i < GameHud.slotCount; i++) {
            GameHud.hotbarPanels[i].clearTargets();
            if (i == GameHud.slotCount - 1) {
                GameHud.hotbarPanels[i].setImages((byte) 3, GameHud.icons[2], GameHud.iconsPressed[2]);
            } else {
                GameHud.hotbarPanels[i].setImages((byte) 0, SlotBoard.sprite, SlotBoard.sprite);
            }
            if (i < hotbarSlots.length) {
                GameHud.hotbarPanels[i].setTarget(hotbarSlots[i]);
            }
        }
        // Default to player position
        if (x == -1) {
            x = posX;
        }
        if (y == -1) {
            y = posY;
        }
        GameHud.infoPanel = new SlotBoard(x, y, count);
    }

    /**
     * Each mode change replaces GameCanvas.questScreen with a new MiniMap.
     */
    public static void setGameMode(byte b) {
        gameMode = b;
        GameCanvas.questScreen = new MiniMap();
    }

    /**
     * Returns the first chatInbox entry, read as a MonsterSpec, whose typeId equals id. Entries
     * with typeId -1 never match, so findEntry(-1) returns null.
     */
    public static MonsterSpec findEntry(int id) {
        for (int i = 0; i < chatInbox.count(); i++) {
            MonsterSpec entry;
            if ((entry = (MonsterSpec) chatInbox.itemAt(i)).typeId != -1 && entry.typeId == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * For example, 20 becomes 10, then 5, then 2, which is set to 0.
     */
    public static void decayCounter() {
        // Blend decayValue toward 0
        decayValue = (short) ((0 + decayValue) / 2);
        if (MathUtil.abs(decayValue) <= 2) {
            decayValue = 0;
        }
    }

    /**
     * Resets every static field to null, zero or false, including the slot arrays and auto items
     * that cinitclone does not touch. Afterwards, static methods that read the lists need
     * cinitclone to run again, and initialized being false re-enables startFirstQuest.
     */
    public static void clears() {
        pendingMove = false;
        initialized = false;
        activeSkills = null;
        passiveSkills = null;
        inventory = null;
        chest = null;
        equipList = null;
        questList = null;
        clanInventory = null;
        fashionList = null;
        friendList = null;
        chatInbox = null;
        chatSystem = null;
        hpMaxBase = 0;
        mpMaxBase = 0;
        bonusStr = 0;
        bonusDex = 0;
        bonusInt = 0;
        bonusVit = 0;
        bonusAgi = 0;
        bonusLuk = 0;
        bonusDef = 0;
        bonusMdef = 0;
        bonusAtk = 0;
        bonusMatk = 0;
        bonusHit = 0;
        bonusFlee = 0;
        bonusCrit = 0;
        quickSlots = null;
        hotbarSlots = null;
        buffTable = null;
        autoHpItem = null;
        autoMpItem = null;
        autoPetItem = null;
        hpRegenTotal = 0;
        mpRegenTotal = 0;
        tamItems = null;
        state7 = 0;
        gameMode = 0;
        scaleSnapshot = 0;
        powerScale = 0;
        ringCounter = 0;
        bonusPower = 0;
        damageTexts = null;
        autoHpCooldown = 0L;
        autoMpCooldown = 0L;
        petCooldownEnd = 0L;
        decayValue = 0;
        classType = 0;
    }
}

/*
 * Drives the locally controlled player: per-frame movement, auto-pathing, auto-targeting, skill
 * casting, auto potions and the slot bars. It also holds static state for the session (item and
 * chat lists, stat bonuses, skill slots, cooldown timers, auto-potion slots), which cinitclone
 * fills and clears wipes. Each frame, update runs a pending skill Action, steps any moveTo walk,
 * ticks the cooldowns, and sends a move to the server once setMoveState has raised the queueing
 * flag. It then picks a target, fires auto potions, drains the timed recovery entries and keeps
 * auto-follow attacking. Input arrives through handleInput, which calls the move methods and
 * useSlot; useSlot leads to castSlot and beginFire, which gather target records into a new Action.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.util.Enumeration;

public final class PlayerCharacter extends Creature {

    /**
     * Companion shown while summoned; update and paint drive it, and the aura icons are drawn only
     * while it exists.
     */
    public Companion companion;
    /**
     * True between summonCompanion and dismissCompanion; while set, the skill bar is hidden and
     * useSlot, autoCast and auto-follow do nothing.
     */
    public boolean summoned;
    /**
     * Set by startLaneChoice; like summoned, it blocks normal skill use and turns off auto-follow.
     */
    public boolean lockedMove;
    /**
     * Time of the last move sent to the server; update uses it to limit small position changes to
     * one send per 250 ms.
     */
    public long lastSkillTime;

    /**
     * Raised by setMoveState and cleared by update once the move is sent, so one send covers any
     * number of state changes in a frame.
     */
    public static boolean queueing;
    public static boolean autoBattle;
    public static ObjectList skillActiveList;
    public static ObjectList skillPassiveList;
    public static ObjectList inventoryList;
    public static ObjectList chestList;
    public static ObjectList equipList;
    public static ObjectList questList;
    public static ObjectList clanInvenList;
    public static ObjectList fashionList;
    public static ObjectList friendList;
    public static ObjectList chatInboxList;
    public static ObjectList chatSystemList;

    public static int maxHpBase;
    public static int maxMpBase;
    public static int bonusAttack;
    public static int bonusDefense;
    public static int bonusHp;
    public static int bonusMp;
    public static int bonusCritical;
    public static int bonusDodge;
    public static int bonusAccuracy;
    public static int bonusSpeed;
    public static int bonusFireResist;
    public static int bonusIceResist;
    public static int bonusPoisonResist;
    public static int bonusLightningResist;
    public static int bonusPierce;

    /**
     * Main skill bar. Each entry holds either a skill or an item, and SlotManager.count tracks how
     * many are filled.
     */
    public static SlotManager[] skillSlots;
    /**
     * Second bar, used by the companion summon and the lane choice board; it is bound to
     * GameScreen.altButtons.
     */
    public static SlotManager[] skillSlotsAlt;
    /**
     * Cooldown entries keyed by string; update subtracts the real elapsed time from each one every
     * frame.
     */
    public static ValueStore skillTimers;
    /**
     * Potions used automatically by update; setAutoPotion, refreshAutoPotion, unsetAutoPotion and
     * zeroAutoPotion keep them matched to inventory by templateId.
     */
    public static Item hpPotionSlot;
    public static Item mpPotionSlot;
    public static Item buffSlot;

    /**
     * Rebuilt from tamItemList on every frame that has entries. It is the sum of pending amounts
     * from HP-type entries (poisonTotal) and MP-type entries (poisonTick), each capped at the
     * missing HP or MP.
     */
    private static int poisonTotal;
    private static int poisonTick;
    /**
     * Timed recovery entries; each has a total, a duration, a tick interval and a remaining
     * amount, and is removed once drained.
     */
    private static ObjectList tamItemList;
    public static byte autoLevel;
    public static byte defaultStance;
    /**
     * While set, update keeps calling useSlot(0) on the current target; setAutoFollow sets it and
     * records followRange.
     */
    private boolean autoFollow = false;
    private int followTarget2 = 0;
    private int followRange;
    private int targetX;
    private int targetY;
    /**
     * State of the moveTo walk. moveToTarget marks a walk in progress; pathBlocked blocks a
     * repeated jump or climb until the next condition is met; climbing2 marks that a ladder was
     * found next to the goal; waitingTurn with turnDeadline allows one timed jump for high
     * targets.
     */
    private boolean moveToTarget = false;
    private boolean pathBlocked = false;
    private boolean climbing2 = false;
    private boolean waitingTurn = false;
    private int turnDeadline;
    /**
     * Set when a skill is used in the air and cleared on landing, which limits the player to one
     * skill per jump.
     */
    private boolean skillCasting = false;
    private boolean wasIdle = false;
    /**
     * Offset where the next autoTarget scan starts, so ties between equally good creatures rotate
     * instead of always picking the same one.
     */
    private int nearestIndex = 0;
    /**
     * Per-mille bonus applied to skill cooldowns; applyCooldownBonus copies it from levelScale and
     * startSkillCooldown reads it.
     */
    private static short fireBonus;
    public static short levelScale;
    private static short auxBonus;
    public static short defenseBonus;
    public static ObjectList auraEffects;
    /**
     * Earliest times the HP and MP auto potions may fire again; each use pushes its own time 500
     * ms ahead.
     */
    private static long nextPotionTime;
    private static long nextMpPotionTime;
    /**
     * Rate limit for the buff auto potion (1000 ms between uses); the constructor also sets it so
     * no buff fires in the first second.
     */
    public static long cooldownTimer;
    public boolean hasAura = false;
    private static short cooldownDecay;
    public static byte stanceLevel;

	static {
		// Registers this class under id 30 with Static and then fills every static field; clears
		// undoes the fill, after which cinitclone must run again before any list or slot is
		// touched.
		Static.regClass(30);
		cinitclone();
	}

    /**
     * Gives every static its starting value: empty named lists, base HP and MP of 100, zero
     * bonuses, queueing and autoBattle on, stance 1 and stanceLevel 4. skillSlots and
     * skillSlotsAlt are not created here.
     */
    public static void cinitclone() {
        queueing = true;
        autoBattle = true;
        skillActiveList = new ObjectList("vecSkill_Active");
        skillPassiveList = new ObjectList("vecSkill_Passive");
        inventoryList = new ObjectList("vecInventory");
        chestList = new ObjectList("vecChest");
        equipList = new ObjectList("vecEquip");
        questList = new ObjectList("vecQuest");
        clanInvenList = new ObjectList("vecInvenClan");
        fashionList = new ObjectList("vecFashion");
        friendList = new ObjectList("vecFriend");
        chatInboxList = new ObjectList("vecChatInbox");
        chatSystemList = new ObjectList("vecChatSystem");
        maxHpBase = 100;
        maxMpBase = 100;
        bonusAttack = 0;
        bonusDefense = 0;
        bonusHp = 0;
        bonusMp = 0;
        bonusCritical = 0;
        bonusDodge = 0;
        bonusAccuracy = 0;
        bonusSpeed = 0;
        bonusFireResist = 0;
        bonusIceResist = 0;
        bonusPoisonResist = 0;
        bonusLightningResist = 0;
        bonusPierce = 0;
        skillTimers = new ValueStore();
        poisonTotal = 0;
        poisonTick = 0;
        tamItemList = new ObjectList("vecTamItem");
        defaultStance = 1;
        fireBonus = 0;
        levelScale = 0;
        auxBonus = 0;
        defenseBonus = 0;
        auraEffects = new ObjectList();
        stanceLevel = 4;
    }

    /**
     * Starts the player standing still, facing direction 0, with 1000 HP and MP, as an ally. The
     * first skill is held back 500 ms and the buff potion 1000 ms. It resets most per-character
     * bonus statics and the recovery list; bonusAttack and bonusDefense keep their values.
     */
    public PlayerCharacter(int charId, String playerName, byte direction, byte level, int hairId, int equipId) {
        super(charId, (byte) 0, playerName, direction, level, hairId, equipId, 5, 16);
        this.speed = this.baseSpeed();
        setDirection(0);
        this.vx = 0;
        this.vy = 0;
        this.inAir = false;
        this.landing = false;
        this.onLadder = false;
        this.attacking = false;
        setAction(0);
        this.ally = true;
        this.maxHp = 1000;
        this.hp = 1000;
        this.maxMp = 1000;
        this.mp = 1000;
        this.mapId = 0;
        this.reach = 10;
        this.layer = 0;
        this.companion = null;
        this.lastSkillTime = GameCanvas.currentTime + 500L;
        cooldownTimer = GameCanvas.currentTime + 1000L;
        bonusPierce = 0;
        bonusLightningResist = 0;
        bonusPoisonResist = 0;
        bonusIceResist = 0;
        bonusFireResist = 0;
        bonusSpeed = 0;
        bonusAccuracy = 0;
        bonusDodge = 0;
        bonusCritical = 0;
        bonusMp = 0;
        bonusHp = 0;
        autoLevel = 0;
        defaultStance = 1;
        tamItemList = new ObjectList("vecTamItem");
        this.linkedObject = null;
    }

    @Override
	public final void update() {
        if (this.ghost) {
            this.noClip = true;
        } else {
            this.noClip = false;
        }

        if (this.pendingAction != null) {
            if (this.pendingAction.finished) {
                this.pendingAction = null;
            } else {
                this.pendingAction.update();
            }
        }

        // walk toward the point chosen with moveTo, jumping or climbing over obstacles
        if (!this.attacking && this.moveToTarget) {
            // A blocked player stops the walk, but the probes and updateMove below still run for
            // this frame.
            if (this.isBlocked()) {
                this.vx = 0;
                this.vy = 0;
                this.moveToTarget = false;
            }
            // Probes 5 px ahead, on the side facing the target, at three heights: feet, just above
            // the feet, and just under the head.
            int probeX = this.x > this.targetX ? this.x - 5 : this.x + 5;
            this.destX = this.targetX;
            int tileFeet = GameCanvas.map.tileAt(probeX, this.y);
            int tileBody = GameCanvas.map.tileAt(probeX, this.y - 5);
            int tileHead = GameCanvas.map.tileAt(probeX, this.y - this.height + 5);
            this.updateMove();
            // If a probe hits an obstacle, the walker jumps once. With waitingTurn it waits 5
            // frames after the jump before it may jump again; otherwise pathBlocked stays set
            // until a later branch clears it.
            if (tileFeet == 0 || tileBody == 2 || tileHead == 1) {
                if (this.waitingTurn) {
                    if (!this.pathBlocked) {
                        this.moveUp();
                        this.pathBlocked = true;
                        this.turnDeadline = GameCanvas.frameCount + 5;
                    } else if (GameCanvas.frameCount - this.turnDeadline > 0) {
                        this.waitingTurn = false;
                        this.pathBlocked = false;
                    }
                } else if (!this.pathBlocked) {
                    this.moveUp();
                    this.pathBlocked = true;
                }
            }
            // Within 10 px of the goal and on solid ground, the walk either climbs a ladder (tile
            // 4) to reach targetY or makes one final hop and ends.
            if (MathUtil.abs(this.x - this.targetX) < 10 && tileFeet != 0) {
                if (tileBody == 4) {
                    this.climbing2 = true;
                    this.pathBlocked = true;
                }
                if (this.climbing2) {
                    // Snaps to the centre of the ladder column so the climb stays on it. Example:
                    // with a tile size of 24 and x = 50, the column is 2 and the centre is 60, so
                    // both x and targetX become 60.
                    if (MathUtil.abs(this.x - this.targetX) < 5 && GameCanvas.map.tileAt(this.x, this.y - 5) == 4) {
                        int column = this.x / TileMap.tileSize;
                        int center = column * TileMap.tileSize + TileMap.tileSize / 2;
                        this.targetX = center;
                        this.x = center;
                        this.pathBlocked = false;
                    }
                    if (!this.pathBlocked) {
                        // Keeps climbing while more than 5 px off targetY; within that, the walk
                        // ends.
                        if (MathUtil.abs(this.y - this.targetY) > 5) {
                            this.moveUp();
                        } else {
                            this.moveToTarget = false;
                        }
                    }
                } else if (this.waitingTurn) {
                    if (!this.pathBlocked) {
                        this.moveUp();
                        this.pathBlocked = true;
                        this.turnDeadline = GameCanvas.frameCount + 5;
                    } else if (GameCanvas.frameCount - this.turnDeadline > 0) {
                        this.waitingTurn = false;
                        this.moveToTarget = false;
                    }
                } else if (!this.pathBlocked) {
                    this.moveUp();
                    this.pathBlocked = true;
                } else {
                    this.moveToTarget = false;
                }
            }
        }

        super.update();
        if (!this.ghost) {
            this.updateEffects();
        }

        // Each cooldown loses the real time since its last update and then restamps. Entries stop
        // ticking once they fall to -150 or lower, so a finished cooldown does not keep counting
        // down forever.
        Enumeration enumKey = skillTimers.entries.keys();
        while (enumKey.hasMoreElements()) {
            String key = (String) enumKey.nextElement();
            Cooldown remaining = (Cooldown) skillTimers.get(key);
            if (remaining.remaining > -150) {
                remaining.remaining = (int) (remaining.remaining - (GameCanvas.currentTime - remaining.timestamp));
                remaining.timestamp = GameCanvas.currentTime;
            }
        }

        // Move reports are skipped during cutscenes, dialogs, the clamp overlay, while blocked, or
        // while the map loads.
        if (!this.inCutscene && !DialogManager.active && !GameOverlay.clamp && !this.isBlocked()
                && !GameCanvas.map.loading) {

            int dx = MathUtil.abs(this.sentX - this.x);
            int dy = MathUtil.abs(this.sentY - this.y);
            boolean motion = false;
            // A move counts only if the player moved and either 250 ms have passed since the last
            // send or the jump is at least 16 px across or 20 px up or down. This keeps small
            // steps from flooding the connection while big jumps are sent at once.
            if ((dx > 0 || dy > 0)
                    && (GameCanvas.currentTime - this.lastSkillTime >= 250L || dx >= 16 || dy >= 20)) {

                motion = true;
            }

            // In the air: state 1 when vertical speed is zero, 7 while rising, 2 for a short fall,
            // and 7 again for a large one. On the ground: 3 on a ladder and 0 otherwise.
            if (this.inAir) {
                if (this.vy == 0) {
                    this.setMoveState((byte) 1);
                } else if (motion) {
                    if (this.vy < 0) {
                        this.setMoveState((byte) 7);
                    } else if (dx < 16 && dy < 20) {
                        this.setMoveState((byte) 2);
                    } else {
                        this.setMoveState((byte) 7);
                    }
                }
            } else {
                if (this.onLadder) {
                    if (motion) {
                        this.setMoveState((byte) 3);
                    }
                } else if (motion) {
                    this.setMoveState((byte) 0);
                }

                // The first frame at rest after moving re-sends state 0, or 3 on a ladder, so the
                // server learns the player has stopped.
                if (this.vx == 0 && this.vy == 0) {
                    if (this.wasIdle) {
                        this.wasIdle = false;
                        int newAction = 0;
                        if (this.onLadder) {
                            newAction = 3;
                        }
                        this.setMoveState((byte) newAction);
                    }
                } else {
                    this.wasIdle = true;
                }
            }

            // Sends the position and state once per raised flag, then records it as the last sent
            // position that the next comparison uses.
            if (queueing && !GameCanvas.map.loading) {
                queueing = false;
                this.lastSkillTime = GameCanvas.currentTime;
                Game.getInstance().sendMove((short) this.x, (short) this.y, this.moveState);
                this.sentX = this.x;
                this.sentY = this.y;
            }
        }

        // After death, this player's homing projectiles stop tracking but keep flying.
        if (this.dead) {
            for (int projIdx = 0; projIdx < Projectiles.active.size(); projIdx++) {
                Projectile proj = (Projectile) Projectiles.active.elementAt(projIdx);
                if (proj != null && !proj.finished && proj.owner != null
                        && proj.owner == GameScreen2.player && proj.tracking) {

                    proj.tracking = false;
                }
            }
        }

        this.autoTarget(false);

        if (this.companion != null) {
            this.companion.update();
        }

        // Thresholds are percentages of the maximum. Example: hpPercent 30 with maxHp 1000 fires
        // the HP potion when hp drops below 300, then waits at least 500 ms.
        int healThreshold = AutoSettings.hpPercent;
        int mpThreshold = AutoSettings.mpPercent;

        if (hpPotionSlot != null && hpPotionSlot.quantity > 0 && GameCanvas.currentTime - nextPotionTime > 0L
                && this.hp < healThreshold * this.maxHp / 100) {

            hpPotionSlot.use((byte) 0);
            nextPotionTime = GameCanvas.currentTime + 500L;
        }

        if (mpPotionSlot != null && mpPotionSlot.quantity > 0 && GameCanvas.currentTime - nextMpPotionTime > 0L
                && this.mp < mpThreshold * this.maxMp / 100) {

            mpPotionSlot.use((byte) 0);
            nextMpPotionTime = GameCanvas.currentTime + 500L;
        }

        // The buff potion fires at most once per second while the player is visible and alive,
        // whatever its HP.
        if (buffSlot != null && buffSlot.quantity > 0 && GameCanvas.currentTime - cooldownTimer > 0L
                && !GameScreen2.player.invisible && !GameScreen2.player.dead) {

            buffSlot.use((byte) 0);
            cooldownTimer = GameCanvas.currentTime + 1000L;
        }

        // Moves the shown gauge halfway toward the real value each frame and snaps once within 2.
        // Example: 60 toward 100 goes 80, 90, 95, 97, 98, 99, then 100.
        if (!this.gaugeLocked) {
            this.displayGauge = (short) ((this.gauge + this.displayGauge) / 2);
            if (MathUtil.abs(this.displayGauge - this.gauge) < 2) {
                this.displayGauge = this.gauge;
            }
        }

        // Landing re-allows a skill in the air (see useSlot).
        if (!this.inAir) {
            this.skillCasting = false;
        }

        if (tamItemList != null && tamItemList.size() > 0) {
            // Both sums are rebuilt from scratch every frame, so they always show what is still
            // pending.
            poisonTotal = 0;
            poisonTick = 0;

            for (int tamIdx = 0; tamIdx < tamItemList.size(); tamIdx++) {
                Actor tamActor = (Actor) tamItemList.elementAt(tamIdx);
                if (GameCanvas.currentTime >= tamActor.nextTick) {
                    tamActor.nextTick = GameCanvas.currentTime + tamActor.tickInterval;
                    // Each tick removes total divided by the number of ticks (duration /
                    // tickInterval). Example: total 300, duration 3000, interval 500 gives 6 ticks
                    // of 50. A duration shorter than tickInterval counts as one tick.
                    int tickCount = (int) (tamActor.duration / tamActor.tickInterval);
                    if (tickCount == 0) {
                        tickCount = 1;
                    }
                    tamActor.amount -= tamActor.total / tickCount;
                }

                // Entries past their end time, or driven below zero, are set to zero and then
                // removed below.
                if (GameCanvas.currentTime >= tamActor.endTime || tamActor.amount < 0) {
                    tamActor.amount = 0;
                }

                if (Potion.isHpPotion((byte) tamActor.type)) {
                    poisonTotal += tamActor.amount;
                    if (poisonTotal > this.maxHp - this.hp) {
                        poisonTotal = this.maxHp - this.hp;
                    }
                } else if (Potion.isMpPotion((byte) tamActor.type)) {
                    poisonTick += tamActor.amount;
                    if (poisonTick > this.maxMp - this.mp) {
                        poisonTick = this.maxMp - this.mp;
                    }
                }

                if (tamActor.amount <= 0) {
                    // Stepping the index back after removeAt keeps the next entry from being
                    // skipped.
                    tamItemList.removeAt(tamIdx);
                    tamIdx--;
                }
            }
        }

        if (this.summoned || this.lockedMove) {
            this.setAutoFollow(false);
        }

        // Auto-follow attacks with slot 0 while the target stays within the skill's range plus 5
        // px. Death, stun, being busy or a target that moved out of reach turns it off.
        if (this.action != 2 && this.autoFollow && GameScreen2.target != null) {
            if (!this.dead && !this.isStunned() && !this.busy
                    && MathUtil.abs(this.x - GameScreen2.target.x) < this.followRange + 5) {
                this.useSlot(0);
            } else {
                this.setAutoFollow(false);
            }
        }

        BossNpc boss;
        // Wakes a nearby boss only while the player stands idle (action 0) in a zone of a map with
        // a boss.
        if (this.zoneIndex > -1 && this.action == 0 && this.currentMap != null && this.currentMap.hasBoss()
                && (boss = (BossNpc) this.findNearby(BossNpc.typeId, 7, 7)) != null) {
            boss.activate();
        }
    }

    /**
     * Enabling needs a usable, unblocked skill in slot 0, whose range becomes the follow distance;
     * otherwise the call does nothing. Disabling always succeeds.
     */
    public final void setAutoFollow(boolean enabled) {
        if (enabled) {
            SlotManager slot = skillSlots[0];
            if (slot.skill == null) {
                return;
            }
            if (GameScreen2.player.isSkillBlocked(slot.skill)) {
                return;
            }
            this.followRange = Skill.get(slot.skill.skillId, (byte) 3, Skill.cache).range();
        }
        this.autoFollow = enabled;
    }

    /**
     * Starts an automatic walk that update carries out. Ignored during cutscenes, while busy,
     * hidden or stunned. The height of the goal sets the first jump: a goal more than 16 px up
     * allows an immediate jump; a goal more than 35 px up on the game screen uses the timed-jump
     * mode. A goal at about the same height keeps jumps blocked until the obstacle branch clears
     * them.
     */
    public final void moveTo(int colX, int colY) {
        if (this.inCutscene || this.busy || this.hidden || this.isStunned()) {
            return;
        }

        this.targetX = colX;
        this.targetY = colY;
        this.moveToTarget = true;
        this.pathBlocked = true;
        this.climbing2 = false;
        this.waitingTurn = false;
        this.turnDeadline = GameCanvas.frameCount + 10;

        if (this.y - this.targetY > 35) {
            this.pathBlocked = false;
            if (GameCanvas.currentScreen == GameCanvas.gameScreen) {
                this.waitingTurn = true;
                return;
            }
        } else if (this.y - this.targetY > 16) {
            this.pathBlocked = false;
            return;
        }
    }

    /**
     * Tells the HUD whether a ladder tile lies just above or just below the feet; both flags are
     * false while airborne.
     */
    public final void updateLadderFlags() {
        if (!this.inAir) {
            if (GameCanvas.map.tileAt(this.x, this.y + 1) == 4) {
                GameScreen.ladderBelow = true;
            } else {
                GameScreen.ladderBelow = false;
            }
            if (GameCanvas.map.tileAt(this.x, this.y - 1) == 4) {
                GameScreen.ladderAbove = true;
                return;
            }
            GameScreen.ladderAbove = false;
            return;
        }
        GameScreen.ladderAbove = false;
        GameScreen.ladderBelow = false;
    }

    @Override
    public final void paint(GameGraphics g) {
        super.paint(g);
        this.paintOverlay(g, this.layer);
        if (this.companion != null) {
            this.companion.paint(g);
            // aura icons are laid out in a row centred above the player
            for (int i = 0; i < auraEffects.size(); i++) {
                g.drawImage((GameImage) auraEffects.elementAt(i),
                        this.x - auraEffects.size() * 20 / 2 + i * 20 + this.offsetX, this.y + this.offsetY, 0);
            }
            return;
        }
    }

	/**
	 * Any manual move cancels auto-follow and a moveTo walk. With noClip (a ghost) the player
	 * moves straight by speed, without collision.
	 */
	public final void moveLeft() {
        this.setAutoFollow(false);

        if (this.hidden || this.frozen) {
            return;
        }

        if (this.moveToTarget) {
            this.moveToTarget = false;
        }

        if (this.isStunned()) {
            return;
        }

        // During an attack only the walk is cancelled. Walking animation is set only on the ground
        // off a ladder; move handles collision with direction code 2 for left.
        if (!this.noClip) {
            if (this.attacking) {
                return;
            }
            if (!this.inAir && !this.onLadder) {
                setAction(1);
            }
            this.move(this.x, this.y, this.width, this.height, 2);
            return;
        }

        this.x -= this.speed;
    }

	/**
	 * Mirror of moveLeft, using direction code 0 and a positive step.
	 */
	public final void moveRight() {
        this.setAutoFollow(false);

        if (this.hidden || this.frozen) {
            return;
        }

        if (this.moveToTarget) {
            this.moveToTarget = false;
        }

        if (this.isStunned()) {
            return;
        }

        if (!this.noClip) {
            if (this.attacking) {
                return;
            }
            if (!this.inAir && !this.onLadder) {
                setAction(1);
            }
            this.move(this.x, this.y, this.width, this.height, 0);
            return;
        }

        this.x += this.speed;
    }

	/**
	 * A ladder tile at head height starts a climb: first slide onto the column centre, then climb
	 * at half speed. Otherwise the player jumps from the ground, or makes one double jump in the
	 * air. Ghosts simply move up.
	 */
	public final void moveUp() {
        if (this.currentMap == null) {
            return;
        }

        this.setAutoFollow(false);

        if (this.hidden || this.frozen || this.isStunned()) {
            return;
        }

        if (!this.noClip) {
            if (this.idleTime != -1L) {
                this.idleTime = -1L;
            }

            if (!this.inAir) {
                if (this.currentMap.tileAt(this.x, this.y - this.height) == 4) {
                    this.onLadder = true;
                    int column = this.x / TileMap.tileSize;
                    int targetCenter = column * TileMap.tileSize + TileMap.tileSize / 2;
                    int dx = MathUtil.abs(this.x - targetCenter);

                    // Counts each climb-related call, including the frames spent sliding toward
                    // the centre.
                    ++this.climbSteps;

                    if (this.x == targetCenter) {
                        if (this.action != 7) {
                            setAction(7);
                            this.onLadder = true;
                        }
                        this.vx = 0;
                        this.vy = -this.speed / 2;
                        return;
                    }

                    // When the centre is less than one step away, the player snaps onto it and
                    // sends ladder state 3, so the climb starts next call without overshooting.
                    if (dx <= this.speed) {
                        this.vx = 0;
                        if (this.x > targetCenter) {
                            this.setDirection(2);
                        } else if (this.x < targetCenter) {
                            this.setDirection(0);
                        }
                        this.x = targetCenter;
                        this.setMoveState((byte) 3);
                        return;
                    }

                    // Farther from the centre, the player walks toward it at full speed.
                    setAction(1);
                    if (this.x > targetCenter) {
                        this.setDirection(2);
                        this.vx = -this.speed;
                        return;
                    }
                    if (this.x < targetCenter) {
                        this.setDirection(0);
                        this.vx = this.speed;
                        return;
                    }
                } else {
                    setAction(5);
                    this.vy = Creature.jumpSpeed();
                    this.doubleJumped = false;
                    // Releases the up key so one press gives one jump, and gives focus back to the
                    // HUD.
                    GameCanvas.releaseKey(1);
                    GameCanvas.setFocus(GameScreen2.hud.focusId);
                    this.jumping = true;
                    this.inAir = true;
                    this.onLadder = false;
                    this.setJumpState((byte) 1);

                    if (this.ally) {
                        return;
                    }
                }
            } else if (this.inAir && !this.doubleJumped) {
                this.vy = Creature.jumpSpeed();
                this.doubleJumped = true;
                this.jumping = true;
                this.setJumpState((byte) 1);
                this.setMoveState((byte) 5);
                if (this.ally) {
                    return;
                }
            }
        } else {
            this.y -= this.speed;
        }
    }

	/**
	 * On a non-ladder tile this stops the player, and with the down key held (not in touch mode)
	 * it moves the selected slot on by one. Example: with 5 slots, slot 4 wraps to 0. On a ladder
	 * it centres and climbs down at half speed, in the same way as moveUp.
	 */
	public final void moveDown() {
        if (this.currentMap == null) {
            return;
        }

        this.setAutoFollow(false);

        if (this.hidden || this.frozen) {
            return;
        }

        if (this.moveToTarget) {
            this.moveToTarget = false;
        }

        if (this.isStunned()) {
            return;
        }

        if (!this.noClip) {
            if (this.idleTime != -1L) {
                this.idleTime = -1L;
            }

            if (!this.inAir) {
                if (this.currentMap.tileAt(this.x, this.y) != 4) {
                    this.vx = 0;
                    this.vy = 0;
                    this.onLadder = false;
                    if (this.action != 0) {
                        setAction(0);
                    }

                    // pressing down on the ground cycles the selected skill slot
                    if (!GameCanvas.touchMode && GameCanvas.isKeyDown(3)) {
                        GameScreen.selectedSlot++;
                        int slotCount = SlotManager.count;
                        if (GameScreen2.player.summoned || GameScreen2.player.lockedMove) {
                            slotCount = GameScreen.altSlotCount;
                        }

                        if (GameScreen.selectedSlot >= slotCount) {
                            GameScreen.selectedSlot = 0;
                        }

                        // Releasing key 3 makes each press advance the selection by exactly one
                        // slot.
                        GameCanvas.releaseKey(3);
                        return;
                    }
                    return;
                }

                int column = this.x / TileMap.tileSize;
                int targetCenter = column * TileMap.tileSize + TileMap.tileSize / 2;
                int dx = MathUtil.abs(this.x - targetCenter);

                ++this.climbSteps;

                if (this.x == targetCenter) {
                    if (this.action != 7) {
                        this.setAction(7);
                        this.onLadder = true;
                    }
                    this.vx = 0;
                    this.vy = this.speed / 2;
                    return;
                }

                if (dx <= this.speed) {
                    this.vx = 0;
                    if (this.x > targetCenter) {
                        this.setDirection(2);
                    } else if (this.x < targetCenter) {
                        this.setDirection(0);
                    }
                    this.x = targetCenter;
                    this.setMoveState((byte) 3);
                    return;
                }

                setAction(1);
                if (this.x > targetCenter) {
                    this.setDirection(2);
                    this.vx = -this.speed;
                    return;
                }
                if (this.x < targetCenter) {
                    this.setDirection(0);
                    this.vx = this.speed;
                    return;
                }
            }
        } else {
            this.y = this.y + this.speed;
        }
    }

	/**
	 * Clears horizontal speed every frame, and vertical speed unless jumping (actions 5 and 6), so
	 * the keys below alone decide this frame's motion.
	 */
	public final void handleInput() {
        this.vx = 0;
        if (this.action != 5 && this.action != 6) {
            this.vy = 0;
        }

        if (!this.inCutscene && !this.busy) {
            if (!this.summoned && !this.lockedMove) {
                // The else-if chain allows at most one skill per frame. Fire uses the selected
                // slot with keys, or slot 0 in touch mode.
                if (GameCanvas.keyPressed[21]) {
                    this.useSlot(1);
                } else if (GameCanvas.keyPressed[23]) {
                    this.useSlot(2);
                } else if (GameCanvas.isFirePressed()) {
                    if (!GameCanvas.touchMode) {
                        this.useSlot(GameScreen.selectedSlot);
                    } else {
                        this.useSlot(0);
                    }
                } else if (GameCanvas.keyPressed[29]) {
                    this.useSlot(3);
                } else if (GameCanvas.keyPressed[27]) {
                    this.useSlot(4);
                } else if (GameCanvas.keyPressed[10]) {
                    this.useSlot(5);
                } else if (GameCanvas.keyPressed[11]) {
                    this.useSlot(6);
                }

                // Key 20 uses slot 10 in special mode, or asks the server for the gauge skill once
                // the gauge is full. Clearing the pressed keys stops it from repeating.
                if (GameCanvas.keyPressed[20]) {
                    if (GameScreen.specialMode) {
                        this.useSlot(10);
                    } else if (this.gauge >= this.maxGauge) {
                        Game.getInstance().sendGaugeSkill();
                    }
                    GameCanvas.clearKeyPressed();
                }
            }

            if (!this.dead) {
                // Left takes priority over right; up returns at once, so up wins over down.
                if (GameCanvas.isKeyDown(2)) {
                    this.moveLeft();
                } else if (GameCanvas.isKeyDown(0)) {
                    this.moveRight();
                }

                if (GameCanvas.isKeyDown(1)) {
                    this.moveUp();
                    return;
                }

                if (GameCanvas.isKeyDown(3)) {
                    this.moveDown();
                }
            }
            return;
        }
    }

    /**
     * Checks run in order: hidden, frozen, summoned or locked; dead or in actions 2 and 4;
     * stunned; one skill per jump. A slot holding an item just uses it. A quick-cast skill that
     * needs no enemy, or whose enemy target can be attacked, fires at once. Anything else ends a
     * walk, drops off any ladder and attacks through the current target, or casts with no target.
     */
    public final void useSlot(int skillIndex) {
        try {
            GameCanvas.clearInput();

            if (this.hidden || this.frozen || this.summoned || this.lockedMove) {
                return;
            }

            if (this.dead || this.action == 2 || this.action == 4) {
                new StringBuffer("return 2: action:").append(this.action).append(":  hp=").append(this.hp).toString();
                return;
            }

            // With a kind-7 target, slots other than 0 and 10 first retarget to the nearest kind-7
            // creature in range 3; the result may be null.
            if (skillIndex != 0 && skillIndex != 10 && GameScreen2.target != null
                    && GameScreen2.target.kind == 7) {
                GameScreen2.target = this.findTarget(3, (byte) 7);
            }

            if (this.isStunned()) {
                new StringBuffer("return stun:").append(this.stunTime)
                        .append(": dongbang:").append(this.frozenTime).toString();
                return;
            }

            if (this.inAir && this.skillCasting) {
                return;
            }

            if (skillIndex < skillSlots.length) {
                SlotManager slot = skillSlots[skillIndex];
                if (slot.item != null) {
                    slot.item.use((byte) 0);
                    return;
                }

                if (slot.skill != null && GameScreen2.player.mp < slot.skill.mpCost) {
                    new StringBuffer("return mp").append(GameScreen2.player.mp)
                            .append("<").append(slot.skill.mpCost).toString();
                    return;
                }

                if (slot.skill != null && slot.skill.quickCast) {
                    Skill skill = Skill.get(skillSlots[skillIndex].skill.skillId, (byte) 3, Skill.cache);
                    boolean canCast = false;
                    // Target types 0 to 2 always allow the quick cast. Type 3 needs canAttack on
                    // the current target. Any other type falls through to the normal path.
                    if (skill.targetKind == 2 || skill.isSelfCast()) {
                        if (skill.targetType != 0 && skill.targetType != 1 && skill.targetType != 2) {
                            if (skill.targetType == 3) {
                                canCast = this.canAttack(GameScreen2.target);
                            }
                        } else {
                            canCast = true;
                        }
                    }

                    if (canCast) {
                        this.castSlot(skillIndex);
                        return;
                    }
                }
            }

            if (this.moveToTarget) {
                this.moveToTarget = false;
            }

            if (this.onLadder) {
                this.onLadder = false;
                this.inAir = true;
            }

            if (GameScreen2.target != null) {
                GameScreen2.target.attackWith(skillIndex);
            } else {
                this.castSlot(skillIndex);
            }

            if (!this.inAir) {
                return;
            }
            // Marking the cast blocks further skills until update sees the player land.
            this.skillCasting = true;
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * In summon mode it adds an effect built from the slot's item to the companion's minions and
     * shows its icon as an aura. Once there are more than 10, it marks the oldest as removed
     * instead of adding. In lane mode the last button confirms, and any other button hops the
     * player 20 px up. Either way it fires skill 1000 and tells the server which lane was chosen.
     */
    public final void useAltSlot(int skillIndex) {
        try {
            // A negative index is treated as slot 0.
            if (skillIndex < 0) {
                skillIndex = 0;
            }

            GameCanvas.clearInput();

            if (this.summoned) {
                SlotManager slot = skillSlotsAlt[skillIndex];
                if (slot.item != null) {
                    ObjectEffect effect = new ObjectEffect((byte) 4, (short) skillIndex, "",
                            this.x, this.y, -1, -1,
                            slot.item.iconId, slot.item.nameId, (byte) 0, slot.item.color);

                    effect.image = slot.item.image;

                    if (this.companion.minions.size() > 10) {
                        ObjectEffect oldEffect = (ObjectEffect) this.companion.minions.elementAt(0);
                        oldEffect.removed = true;
                    } else {
                        this.companion.minions.add(effect);
                        auraEffects.add(slot.item.image);
                    }
                }

                setAction(11);
                return;
            }

            // Lane input is ignored with no board or a locked button.
            if (GameScreen.laneBoard == null || GameScreen.altButtons[skillIndex].locked) {
                return;
            }

            LaneBoard.closeTime = GameCanvas.currentTime + 1000L;
            if (skillIndex == GameScreen.altSlotCount - 1) {
                LaneBoard.confirm();
            } else if (!this.inAir) {
                this.inAir = true;
                this.y = this.y - 20;
            }

            this.beginFire(Skill.get((short) 1000, (byte) 3, Skill.cache));
            Game.getInstance().sendSelect(ItemTypes.lane, (byte) skillIndex);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Every state change raises queueing, so update sends the new state on the next eligible
     * frame.
     */
    public final void setMoveState(byte direction) {
        queueing = true;
        this.moveState = direction;
    }

    /**
     * Class type 0 matches every player class.
     */
    public static boolean matchesClass(byte classType) {
        if (GameScreen2.player.classType != classType && classType != 0) {
            return false;
        }
        return true;
    }

    /**
     * A full pass moves every filled slot ahead of the empty ones and rebinds the buttons. If the
     * bar has room, the skill, or else the item, goes into the given index and the count rises. A
     * final pass puts all skills before items, and the HUD redraws. With both arguments null the
     * count still rises.
     */
    public static void assignSlot(int index, SkillInfo skillInfo, Item item) {
        // move filled slots in front of empty ones
        for (int first = 0; first < skillSlots.length; first++) {
            for (int second = first + 1; second < skillSlots.length; second++) {
                if (skillSlots[first].item == null && skillSlots[first].skill == null
                        && (skillSlots[second].item != null || skillSlots[second].skill != null)) {
                    SlotManager swap = skillSlots[first];
                    skillSlots[first] = skillSlots[second];
                    skillSlots[second] = swap;
                    if (skillSlots[first].item != null) {
                        GameScreen.skillButtons[first].bind(skillSlots[first]);
                    } else if (skillSlots[first].skill != null) {
                        GameScreen.skillButtons[first].bind(skillSlots[first]);
                    }
                    GameScreen.skillButtons[second].clear();
                }
            }
        }

        // Nothing is assigned once every slot is counted as filled, but the compaction above has
        // already run.
        if (SlotManager.count < skillSlots.length) {
            if (skillInfo != null) {
                SlotManager slot = skillSlots[index];
                short level = skillInfo.level;
                slot.skill = skillInfo;
                slot.skill.level = level;
                slot.item = null;
                GameScreen.skillButtons[index].bind(skillSlots[index]);
            } else if (item != null) {
                skillSlots[index].setItem(item);
                GameScreen.skillButtons[index].bind(skillSlots[index]);
                item.inSlot = true;
            }

            SlotManager.count++;

            // skills go before items
            for (int first = 0; first < skillSlots.length; first++) {
                for (int second = first + 1; second < skillSlots.length; second++) {
                    if (skillSlots[first].skill == null && skillSlots[second].skill != null) {
                        SlotManager swap = skillSlots[first];
                        skillSlots[first] = skillSlots[second];
                        skillSlots[second] = swap;
                        GameScreen.skillButtons[first].bind(skillSlots[first]);
                        GameScreen.skillButtons[second].bind(skillSlots[second]);
                    }
                }
            }

            GameScreen2.hud.refresh();
            return;
        }
    }

    /**
     * Empties only skill slots and lowers the filled count for each one; clearItemSlots does the
     * same for items, so one can be cleared without the other.
     */
    public static void clearSkillSlots() {
        for (int i = 0; i < skillSlots.length; i++) {
            if (skillSlots[i].skill != null) {
                skillSlots[i].clear();
                GameScreen.skillButtons[i].clear();
                SlotManager.count--;
            }
        }
    }

    public static void clearItemSlots() {
        for (int i = 0; i < skillSlots.length; i++) {
            if (skillSlots[i].item != null) {
                skillSlots[i].clear();
                GameScreen.skillButtons[i].clear();
                SlotManager.count--;
            }
        }
    }

    /**
     * Empties the second bar and rebinds every button to its now-empty slot before the summon or
     * lane code refills it.
     */
    private static void resetAltSlots() {
        for (int i = 0; i < skillSlotsAlt.length; i++) {
            skillSlotsAlt[i].clear();
            GameScreen.altButtons[i].bind(skillSlotsAlt[i]);
        }
    }

    /**
     * Ranks creature kinds for auto-targeting; a higher number is preferred and -1 means an
     * unknown kind. For kind 0, those with an owner id of 0 or more rank above those without.
     */
    public static int targetPriority(Creature creature) {
        int priority = -1;
        switch (creature.kind) {
            case 0:
                if (creature.ownerId <= -1) {
                    priority = 2;
                    break;
                }
                priority = 3;
                break;
            case 1:
                priority = 1;
                break;
            case 2:
                priority = 4;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                priority = 0;
                break;
            case 7:
                priority = 5;
                break;
            default:
                break;
        }
        return priority;
    }

    /**
     * First drops a target that is too far (range plus 20) or, for kind 1, dead or in action 4.
     * Then, with no target, it scans every creature starting at the remembered offset. It keeps
     * the best one in range that is neither excluded nor protected: a higher priority always wins,
     * and an equal priority wins only when closer. Example: a kind-2 at 80 px beats a kind-1 at 20
     * px. Nothing is chosen during actions 2 and 4.
     */
    public final void autoTarget(boolean force) {
        if (GameScreen2.target != null
                && (GameScreen2.target.kind == 1 && (GameScreen2.target.action == 4 || GameScreen2.target.dead)
                        || Creature.distance(GameScreen2.target.x, GameScreen2.target.y, this.x, this.y) > this.targetRange + 20)) {
            GameScreen2.setTarget(null);
        }

        if (this.action != 2 && this.action != 4) {
            int count = GameScreen2.creatures.size();
            // Keeps the start offset within the list after creatures leave; with an empty list it
            // becomes 0 and the loop does not run.
            if (this.nearestIndex > count - 1) {
                this.nearestIndex = count - 1;
            }
            if (this.nearestIndex < 0) {
                this.nearestIndex = 0;
            }

            int bestPriority = -1;
            if (GameScreen2.target == null) {
                int bestDistance = 1000;
                Creature best = null;
                for (int i = 0; i < count; i++) {
                    Creature candidate = (Creature) GameScreen2.creatures.elementAt((i + this.nearestIndex) % count);
                    int distance = Creature.distance(candidate.x, candidate.y, this.x, this.y);
                    int priority;
                    if (distance <= this.targetRange && (priority = targetPriority(candidate)) >= bestPriority
                            && !this.isExcluded(candidate) && !this.isProtected(candidate)
                            && (distance < bestDistance || priority > bestPriority)) {
                        best = candidate;
                        bestDistance = distance;
                        this.nearestIndex = i;
                        bestPriority = priority;
                    }
                }

                if (best != null) {
                    GameScreen2.setTarget(best);
                }
                return;
            }
            return;
        }
    }

    /**
     * Gives the server's target list to the first unassigned, unfinished projectile of this skill
     * effect fired by the player. It searches active projectiles first, then the queued ones, then
     * this creature's own. The dispatch afterwards learns whether any projectile took the list.
     */
    public final void assignTargets(SkillInfo skillInfo, ObjectList targets) {
        boolean unassigned = true;
        int i = 0;
        while (i < Projectiles.active.size()) {
            Projectile proj = (Projectile) Projectiles.active.elementAt(i);
            if (proj == null || proj.skillId != skillInfo.effectId || proj.assigned || proj.finished
                    || proj.source == null || proj.source != GameScreen2.player) {
                i++;
                continue;
            }
            proj.setTargets(targets);
            proj.waiting = false;
            proj.assigned = true;
            unassigned = false;
            break;
        }

        if (unassigned) {
            for (int j = 0; j < Projectiles.queued.size(); j++) {
                Projectile proj = (Projectile) Projectiles.queued.elementAt(j);
                if (proj != null && !proj.assigned && !proj.finished && proj.skillId == skillInfo.effectId
                        && proj.source != null && proj.source == GameScreen2.player) {
                    proj.setTargets(targets);
                    proj.waiting = false;
                    proj.assigned = true;
                    unassigned = false;
                    break;
                }
            }
        }

        if (unassigned) {
            for (int j = 0; j < this.ownProjectiles.size(); j++) {
                Projectile proj = (Projectile) this.ownProjectiles.elementAt(j);
                if (proj != null && !proj.assigned && !proj.finished && proj.skillId == skillInfo.effectId
                        && proj.source != null && proj.source == GameScreen2.player) {
                    proj.setTargets(targets);
                    proj.waiting = false;
                    proj.assigned = true;
                    unassigned = false;
                    break;
                }
            }
        }

        SkillTargets.dispatch(targets, this, unassigned);
    }

    /**
     * Casts the first slot, in bar order, whose skill is off cooldown and affordable. A blocked
     * skill ends the scan at once instead of being skipped.
     */
    public final void autoCast() {
        if (this.summoned || this.lockedMove || this.isStunned()) {
            return;
        }

        if (!this.dead && this.action != 2 && this.action != 4) {
            for (int i = 0; i < skillSlots.length; i++) {
                int skillIdx = i;
                SlotManager slot = skillSlots[skillIdx];
                if (slot.skill != null) {
                    if (GameScreen2.player.isSkillBlocked(slot.skill)) {
                        return;
                    }

                    Skill skill = Skill.get(slot.skill.skillId, (byte) 3, Skill.cache);
                    Cooldown cd = Cooldown.get(skill.cooldownId);

                    if (cd.isReady() && this.mp >= skill.mpCost()) {
                        this.castSlot(skillIdx);
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Turns on auto-follow, then needs the skill off cooldown. It builds a list of (id, kind)
     * target records, wraps it with the skill info in a new pending Action that update runs, and
     * returns true once that Action exists.
     */
    private boolean beginFire(Skill skill) {
        if (skill == null) {
            return false;
        }

        setAutoFollow(true);
        Cooldown cd = Cooldown.get(skill.cooldownId);

        if (!cd.isReady()) {
            return false;
        }

        new ObjectList("player beginPlayerFire");
        ObjectList skillLan = new ObjectList("setSkillLan");

        // Skills for self or allies. Target types 0 to 2 include the player and, for multi-target
        // skills, the target in range. Type 3 adds the target if in range and gathers around it
        // instead. Other non-allied creatures in range fill the rest up to maxTargets; type 3 also
        // checks canAttack for them.
        if (skill.targetKind == 2 || skill.isSelfCast()) {
            new ObjectList("objnear");
            ObjectList nearby = this.nearbyCreatures(skill.range());

            if (skill.targetType != 0 && skill.targetType != 1 && skill.targetType != 2) {
                if (GameScreen2.target != null) {
                    if (Creature.distance(this.x, this.y, GameScreen2.target.x, GameScreen2.target.y) <= skill.range()) {
                        skillLan.add(new QuestRecord(GameScreen2.target.id, GameScreen2.target.kind));
                    }
                    nearby = GameScreen2.target.nearbyCreatures(skill.range());
                }
            } else {
                skillLan.add(new QuestRecord(this.id, this.kind));
                if (skill.maxTargets() > 1 && GameScreen2.target != null
                        && Creature.distance(this.x, this.y, GameScreen2.target.x, GameScreen2.target.y) <= skill.range()) {
                    skillLan.add(new QuestRecord(GameScreen2.target.id, GameScreen2.target.kind));
                }
            }

            for (int i = 0; i < nearby.size() && skillLan.size() < skill.maxTargets(); i++) {
                Creature other = (Creature) nearby.elementAt(i);
                if (!other.ally && (GameScreen2.target == null || other != GameScreen2.target)
                        && Creature.distance(this.x, this.y, other.x, other.y) <= skill.range()) {
                    if (skill.targetType == 3) {
                        if (this.canAttack(other)) {
                            skillLan.add(new QuestRecord(other.id, other.kind));
                        }
                    } else {
                        skillLan.add(new QuestRecord(other.id, other.kind));
                    }
                }
            }
        }

        // Offensive skills use the line, range or shot collector chosen by effect type, and that
        // result replaces any list built above.
        if (skill.targetKind != 2 && !skill.isSelfCast()) {
            if (Skill.isLineSkill(skill.effectType)) {
                skillLan = this.collectLineTargets(skill, new ObjectList("setLan_Skill_bayngang"));
            } else if (!Skill.isShotSkill(skill.effectType) && !Skill.isLowShotSkill(skill.effectType)) {
                skillLan = this.collectRangeTargets(skill, new ObjectList("setLan_RangeSkill"));
            } else {
                skillLan = this.collectShotTargets(skill, new ObjectList("setLan_ShotSkill"));
            }
        }

        SkillInfo sInfo = SkillInfo.fromSkill(skill);
        if (sInfo == null) {
            return false;
        }

        this.pendingAction = new Action(this, skillLan, sInfo);
        return true;
    }

    // sweeps a horizontal strip in front of the player
    private ObjectList collectLineTargets(Skill skill, ObjectList lan) {
        // Marches a point from 9 px in front of the chest (10 px up) along the facing side for the
        // skill width, in 2 px steps. At each step it adds unlisted, attackable non-allies whose
        // box overlaps a square the size of the width in tiles. Example: width 60 gives 30 steps
        // of 2 px. Scanning stops once maxTargets is reached.
        short length = skill.width();
        int step = skill.width() / TileMap.tileSize;
        new ObjectList("objnear");
        ObjectList nearby = this.nearbyCreatures(length);
        if (GameScreen2.target != null && MathUtil.abs(this.x - GameScreen2.target.x) <= skill.range()) {
            lan.add(new QuestRecord(GameScreen2.target.id, GameScreen2.target.kind));
            Creature.turnToward(GameScreen2.target, this);
        }

        int px = this.x + (this.direction == 2 ? -9 : 9);
        int py = this.y - 10;
        int dxToTarget = this.x - px;
        if (GameScreen2.target != null) {
            dxToTarget = GameScreen2.target.x - px;
        }
        MathUtil.angle(dxToTarget, 0);

        int endY = py;
        int endX = px + (this.direction == 2 ? -length : (int) length);
        int spanX = endX - px;
        int spanY = endY - py;
        int steps = Creature.vectorLength(spanX, spanY) / 2;
        // A zero-length sweep still takes one step, so the division below never divides by zero.
        if (steps == 0) {
            steps = 1;
        }
        int stepX = spanX / steps;
        int stepY = spanY / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(spanX)) {
            stepX = spanX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(spanY)) {
            stepY = spanY;
        }

        for (int s = 0; s < steps; s++) {
            px += stepX;
            py += stepY;
            for (int i = 0; i < nearby.size() && lan.size() < skill.maxTargets(); i++) {
                Creature other = (Creature) nearby.elementAt(i);
                if (!other.ally) {
                    boolean fresh = true;
                    for (int k = 0; k < lan.size(); k++) {
                        QuestRecord record = (QuestRecord) lan.elementAt(k);
                        if (other.id == record.id) {
                            fresh = false;
                        }
                    }
                    if (fresh && this.canAttack(other)
                            && MathUtil.rectIntersects(px, py, step, step, other.x, other.y, other.width, other.height)) {
                        lan.add(new QuestRecord(other.id, other.kind));
                    }
                }
            }
            if (lan.size() >= skill.maxTargets()) {
                break;
            }
        }
        return lan;
    }

    /**
     * Collects attackable non-allies within a square of the skill range around the player. If the
     * current target is in range it goes first, the player turns to it, and nearby creatures are
     * then taken around the target. Ground skills skip creatures standing above the player's feet.
     */
    private ObjectList collectRangeTargets(Skill skill, ObjectList lan) {
        short range = skill.range();
        new ObjectList("objnear");
        ObjectList nearby = this.nearbyCreatures(range);
        boolean include = true;
        if (GameScreen2.target != null && this.inRange(GameScreen2.target, range)) {
            if (Skill.isGroundSkill(skill.effectType)) {
                if (GameScreen2.target.y - GameScreen2.target.height > this.y - 5) {
                    include = false;
                } else {
                    include = true;
                }
            }
            if (include) {
                lan.add(new QuestRecord(GameScreen2.target.id, GameScreen2.target.kind));
                Creature.turnToward(GameScreen2.target, this);
                nearby = GameScreen2.target.nearbyCreatures(skill.range());
            }
        }

        for (int i = 0; i < nearby.size() && lan.size() < skill.maxTargets(); i++) {
            Creature other = (Creature) nearby.elementAt(i);
            if (!other.ally && (GameScreen2.target == null || other != GameScreen2.target)
                    && (!Skill.isGroundSkill(skill.effectType)
                            || other.y + other.offsetY - other.height <= this.y + this.offsetY - 5)) {
                int originX = this.x;
                int originY = this.y + this.offsetY;
                if (this.canAttack(other) && MathUtil.abs(originX - other.x) <= range
                        && MathUtil.abs(originY - (other.y + other.offsetY)) <= range) {
                    QuestRecord record = new QuestRecord(other.id, other.kind);
                    // With no facing set by a target, the player turns toward the first creature
                    // added.
                    if (lan.size() == 0) {
                        if (other.x < this.x) {
                            this.setDirection(2);
                        } else if (other.x > this.x) {
                            this.setDirection(0);
                        }
                    }
                    lan.add(record);
                }
            }
        }
        return lan;
    }

    // follows the shot's path toward the target in small steps
    private ObjectList collectShotTargets(Skill skill, ObjectList lan) {
        // Traces the path to the target in 10 px steps over the full range and collects unlisted,
        // attackable non-allies the path square touches. The aim height is 8 px below the feet by
        // default, 8 px above for shot skills and 6 px above for low shots.
        int step = skill.width() / TileMap.tileSize;
        int heightOffset = 8;
        if (Skill.isShotSkill(skill.effectType)) {
            heightOffset = -8;
        }
        if (Skill.isLowShotSkill(skill.effectType)) {
            heightOffset = -6;
        }

        new ObjectList("objnear");
        ObjectList nearby = this.nearbyCreatures(skill.range());
        if (GameScreen2.target != null
                && Creature.distance(this.x, this.y, GameScreen2.target.x, GameScreen2.target.y) <= skill.range()) {
            lan.add(new QuestRecord(GameScreen2.target.id, GameScreen2.target.kind));
            Creature.turnToward(GameScreen2.target, this);
            nearby = GameScreen2.target.nearbyCreatures(skill.range());
        }

        int px = this.x;
        int py = this.y + heightOffset;
        int dxToTarget = this.x - px;
        int dyToTarget = py - this.height / 2 - py;
        int aimY = 0;
        if (GameScreen2.target != null) {
            aimY = GameScreen2.target.y + heightOffset;
            dxToTarget = GameScreen2.target.x - px;
            dyToTarget = aimY - GameScreen2.target.height / 2 - py;
        }

        // The vertical drop over the full range is range times the sine of the aim angle, divided
        // by 1000, and is applied up or down toward the target. With no target the path stays
        // level.
        int angle = MathUtil.normalizeAngle(MathUtil.angle(dxToTarget, dyToTarget) % 360);
        int rise = skill.range() * MathUtil.sin(angle);
        int offset = MathUtil.abs(rise / 1000);
        int endY;
        if (GameScreen2.target != null) {
            if (this.y > aimY) {
                endY = py - offset;
            } else if (this.y < aimY) {
                endY = py + offset;
            } else {
                endY = py;
            }
        } else {
            endY = py;
        }

        int endX = px + (this.direction == 2 ? -skill.range() : (int) skill.range());
        int spanX = endX - px;
        int spanY = endY - py;
        // Example: range 100 on a level path gives 10 steps of 10 px each.
        int steps = Creature.vectorLength(spanX, spanY) / 10;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = spanX / steps;
        int stepY = spanY / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(spanX)) {
            stepX = spanX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(spanY)) {
            stepY = spanY;
        }

        for (int s = 0; s < steps; s++) {
            px += stepX;
            py += stepY;
            for (int i = 0; i < nearby.size() && lan.size() < skill.maxTargets(); i++) {
                Creature other = (Creature) nearby.elementAt(i);
                if (!other.ally) {
                    boolean fresh = true;
                    for (int k = 0; k < lan.size(); k++) {
                        QuestRecord record = (QuestRecord) lan.elementAt(k);
                        if (other.id == record.id) {
                            fresh = false;
                        }
                    }
                    if (fresh && this.canAttack(other)
                            && MathUtil.rectIntersects(px, py, step, step, other.x, other.y, other.width, other.height)) {
                        lan.add(new QuestRecord(other.id, other.kind));
                    }
                }
            }
            if (lan.size() >= skill.maxTargets()) {
                break;
            }
        }
        return lan;
    }

	/**
	 * Indexes at or past the last slot all map to the last slot. An empty or blocked slot does
	 * nothing; otherwise the skill goes through beginFire.
	 */
	public final void castSlot(int slotIndex) {
        if (this.isStunned()) {
            return;
        }

        if (slotIndex >= skillSlots.length - 1) {
            slotIndex = skillSlots.length - 1;
        }

        SlotManager slot = skillSlots[slotIndex];
        if (slot.skill == null) {
            return;
        }

        if (GameScreen2.player.isSkillBlocked(slot.skill)) {
            return;
        }

        beginFire(Skill.get(slot.skill.skillId, (byte) 3, Skill.cache));
    }

    /**
     * Starts the animation sequence for a skill with its target list: the player stops, enters
     * action 2 and is marked attacking, which update uses to pause moveTo walking.
     */
    public final void startSkill(SkillInfo skillInfo, ObjectList targets) {
        this.attackState = new SkillSequence(skillInfo, this, targets);
        stop();
        setAction(2);
        this.attacking = true;
    }

    public final void setLocation(short mapId, short posX, byte posY) {
        this.mapId = mapId;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Formats a byte as two decimal places after a dot, using its absolute value. Example: 5 gives
     * ".05", 12 gives ".12" and -7 gives ".07".
     */
    public static String formatDecimal(byte value) {
        int absValue = MathUtil.abs(value);

        String result = new StringBuffer(".").append(absValue).toString();

        if (absValue < 10) {
            result = new StringBuffer(".0").append(absValue).toString();
        }

        if (absValue < 0) {
            result = "";
        }

        return result;
    }

    /**
     * Any positive HP revives the player; zero or less leaves the dead flag as it was.
     */
    public final void setStats(int hp, int maxHp, int mp, int maxMp) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.mp = mp;
        this.maxMp = maxMp;

        if (hp > 0) {
            this.dead = false;
        }
    }

    public static void applyCooldownBonus() {
        fireBonus = (short) levelScale;
    }

    /**
     * Cooldown = (base + defenseBonus) raised by fireBonus per mille, times 100, at least 500, or
     * at least 1000 for skill ids 2000–2024 and 4000–4024. Example: base 20, defenseBonus 0,
     * fireBonus 100 gives 20 + 2 = 22, so 2200.
     */
    public static void startSkillCooldown(int skillId, int baseCooldown) {
        Cooldown cd = Cooldown.get(skillId);
        int calculated = (baseCooldown + defenseBonus) +
                (baseCooldown + defenseBonus) * fireBonus / 1000;
        int finalTime = calculated * 100;
        if (finalTime < 500) {
            finalTime = 500;
        }

        if ((skillId >= 2000 && skillId < 2025) || (skillId >= 4000 && skillId < 4025)) {
            if (finalTime < 1000) {
                finalTime = 1000;
            }
        }

        cd.timestamp = GameCanvas.currentTime;
        cd.remaining = finalTime;
        cd.count = finalTime;
    }

    /**
     * Items use only base times 100, with a floor of 100. Example: base 3 gives 300.
     */
    public static void startItemCooldown(int skillId, int baseCooldown) {
        Cooldown cd = Cooldown.get(skillId);
        int calculatedCooldown = baseCooldown * 100;
        if (calculatedCooldown < 100) {
            calculatedCooldown = 100;
        }
        cd.timestamp = GameCanvas.currentTime;
        cd.remaining = calculatedCooldown;
        cd.count = calculatedCooldown;
    }

    /**
     * Rebuilds the active list from the class's five skills, empties the whole bar and resets the
     * count. It then places each skill in order through assignSlot, so slot j holds the class's
     * j-th skill that loaded.
     */
    public final void loadClassSkills() {
        if (skillActiveList.size() > 0) {
            skillActiveList.clear();
        }

        for (int classIdx = 0; classIdx < 5; classIdx++) {
            short skillId = Skill.classSkills[this.classType][classIdx];
            Skill skill = Skill.get(skillId, (byte) 3, Skill.cache);
            if (skill != null) {
                skillActiveList.add(skill);
            }
        }

        SlotManager.count = 0;
        for (int i = 0; i < skillSlots.length; i++) {
            skillSlots[i].clear();
            GameScreen.skillButtons[i].clear();
        }

        GameScreen.skillButtonCount = GameScreen.skillIcons.length;
        for (int j = 0; j < skillActiveList.size(); j++) {
            Skill skill = (Skill) skillActiveList.elementAt(j);
            SkillInfo skillInfo = SkillInfo.fromSkill(skill);
            if (skillInfo != null && j < skillSlots.length) {
                skillInfo.bind(skill);
                assignSlot(j, skillInfo, (Item) null);
            }
        }
    }

    /**
     * Runs once per session, while autoBattle is false. Class types 3 and 4 start main quest 21
     * and the others quest 10; autoBattle is set only if that quest exists.
     */
    public static void startTutorial() {
        if (!autoBattle) {
            MainQuest questObj = MainQuest.get(10);
            if (GameScreen2.player.classType == 3 || GameScreen2.player.classType == 4) {
                questObj = MainQuest.get(21);
            }

            if (questObj != null) {
                questObj.start(questObj.startStep);
                autoBattle = true;
            }
        }
    }

    /**
     * Applies only to restricted players. A skill is blocked unless it is the class's base skill:
     * for a root skill (parentId -1) its baseId is compared, otherwise its parentId.
     */
    public final boolean isSkillBlocked(SkillInfo skillInfo) {
        boolean matched = false;
        if (this.restricted) {
            if (skillInfo.parentId == -1) {
                if (skillInfo.baseId != Skill.baseSkills[this.classType][0]) {
                    matched = true;
                }
            } else if (skillInfo.parentId != Skill.baseSkills[this.classType][0]) {
                matched = true;
            }
        }
        return matched;
    }

	/**
	 * Restores normal control and the skill bar and marks the companion dead; the object is kept
	 * for reuse by summonCompanion.
	 */
	public final void dismissCompanion() {
        this.summoned = false;
        this.controllable = true;
        GameScreen.skillBarVisible = true;

        if (this.companion != null) {
            this.companion.dead = true;
        }
    }

    /**
     * Builds the summon bar: one image per alt slot, each carried by a placeholder potion with
     * quantity -1. An existing companion is revived with its new sprite, and its effect animation
     * is kept on the same frame.
     */
    public final void summonCompanion(GameImage imageA, ObjectList itemList) {
        this.summoned = true;
        this.controllable = false;
        GameScreen.skillBarVisible = false;
        GameScreen.altSlotCount = itemList.size();

        if (this.companion == null) {
            this.companion = new Companion(this.id, ScreenBounds.center.left, ScreenBounds.center.top, imageA);
        } else {
            this.companion.dead = false;
            Companion comp = this.companion;
            if (comp.effectAnim != null) {
                comp.savedFrame = comp.effectAnim.frame;
            }

            if (imageA != null) {
                comp.resetSprite();
                comp.sprite = imageA;
                comp.setAppearance(Strings.companionName, comp.sprite, 3);
                if (comp.effectAnim != null) {
                    comp.effectAnim.setFrame(comp.savedFrame);
                }
            }
        }

        resetAltSlots();

        for (int i = 0; i < GameScreen.altSlotCount; i++) {
            Item item = new Potion((byte) 4, (short) 0, (short) 0);
            item.iconId = (short) (i + 1);
            item.quantity = -1;
            item.setImage((GameImage) itemList.elementAt(i));
            if (i < skillSlotsAlt.length) {
                Potion potion = (Potion) item;
                skillSlotsAlt[i].setItem(potion);
                GameScreen.altButtons[i].bind(skillSlotsAlt[i]);
            }
        }
    }

    /**
     * Stops the auto potion of the same template and kind, clears its HUD icon, and clears the
     * in-use mark on every matching inventory stack.
     */
    public static void unsetAutoPotion(Item item) {
        if (item == null || item.category != 4) {
            return;
        }

        if (Potion.isHpPotion(item.type)) {
            if (hpPotionSlot != null && hpPotionSlot.templateId == item.templateId) {
                EffectManager.clear(EffectManager.hpIcon, true);
                hpPotionSlot = null;
                item.inUse = false;
            }
        } else if (Potion.isMpPotion(item.type)) {
            if (mpPotionSlot != null && mpPotionSlot.templateId == item.templateId) {
                EffectManager.clear(EffectManager.mpIcon, true);
                mpPotionSlot = null;
                item.inUse = false;
            }
        } else if (Potion.isBuffPotion(item.type)) {
            if (buffSlot != null && buffSlot.templateId == item.templateId) {
                EffectManager.clear(EffectManager.buffIcon, true);
                buffSlot = null;
                item.inUse = false;
            }
        }

        clearInUseFlag(item);
    }

    /**
     * Leaves the slot set but zeroes its quantity, which keeps update from using it.
     */
    public static void zeroAutoPotion(Item item) {
        if (item == null || item.category != 4) {
            return;
        }

        if (Potion.isHpPotion(item.type)) {
            if (hpPotionSlot != null && hpPotionSlot.templateId == item.templateId) {
                hpPotionSlot.quantity = 0;
                return;
            }
        } else if (Potion.isMpPotion(item.type)) {
            if (mpPotionSlot != null && mpPotionSlot.templateId == item.templateId) {
                mpPotionSlot.quantity = 0;
                return;
            }
        } else if (Potion.isBuffPotion(item.type)) {
            if (buffSlot != null && buffSlot.templateId == item.templateId) {
                buffSlot.quantity = 0;
                return;
            }
        }
    }

    private static void clearInUseFlag(Item item) {
        if (item == null) {
            return;
        }

        for (int i = 0; i < inventoryList.size(); i++) {
            Item invItem = (Item) inventoryList.elementAt(i);
            if (invItem != null && invItem.category == 4 && invItem.templateId == item.templateId) {
                invItem.inUse = false;
            }
        }
    }

    /**
     * True when no inventory potion of this template is marked in use, so each template feeds at
     * most one auto slot.
     */
    private static boolean isUnused(Item item) {
        if (item == null) {
            return true;
        }

        for (int i = 0; i < inventoryList.size(); i++) {
            Item invItem = (Item) inventoryList.elementAt(i);
            if (invItem != null && invItem.category == 4 && invItem.templateId == item.templateId && invItem.inUse) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces the HP, MP or buff auto potion: it frees the old one's stacks and icon, then claims
     * the new one if none of its stacks is in use. Only the HP and MP template ids (-1 when empty)
     * are saved; the third entry stays 0.
     */
    public static void setAutoPotion(Item item) {
        if (item != null) {
            if (item.category == 4) {
                if (Potion.isHpPotion(item.type)) {
                    if (hpPotionSlot != null) {
                        Item oldPotion = Item.find((byte) 4, hpPotionSlot.templateId, hpPotionSlot.variant, inventoryList);
                        if (oldPotion != null) {
                            oldPotion.inUse = false;
                            clearInUseFlag(oldPotion);
                        }
                        EffectManager.clear(EffectManager.hpIcon, true);
                    }

                    if (isUnused(item)) {
                        hpPotionSlot = item;
                        EffectManager.show(EffectManager.hpIcon, hpPotionSlot, GameCanvas.currentTime, -1);
                        item.inUse = true;
                    }
                } else if (Potion.isMpPotion(item.type)) {
                    if (mpPotionSlot != null) {
                        Item oldPotion = Item.find((byte) 4, mpPotionSlot.templateId, mpPotionSlot.variant, inventoryList);
                        if (oldPotion != null) {
                            oldPotion.inUse = false;
                            clearInUseFlag(oldPotion);
                        }
                        EffectManager.clear(EffectManager.mpIcon, true);
                    }

                    if (isUnused(item)) {
                        mpPotionSlot = item;
                        EffectManager.show(EffectManager.mpIcon, mpPotionSlot, GameCanvas.currentTime, -1);
                        item.inUse = true;
                    }
                } else if (Potion.isBuffPotion(item.type)) {
                    if (buffSlot != null) {
                        Item oldPotion = Item.find((byte) 4, buffSlot.templateId, buffSlot.variant, inventoryList);
                        if (oldPotion != null) {
                            oldPotion.inUse = false;
                            clearInUseFlag(oldPotion);
                        }
                        EffectManager.clear(EffectManager.buffIcon, true);
                    }

                    if (isUnused(item)) {
                        buffSlot = item;
                        EffectManager.show(EffectManager.buffIcon, buffSlot, GameCanvas.currentTime, -1);
                        item.inUse = true;
                    }
                }
            }

            short[] autoPotions = new short[3];
            autoPotions[0] = hpPotionSlot == null ? (short) -1 : hpPotionSlot.templateId;
            autoPotions[1] = mpPotionSlot == null ? (short) -1 : mpPotionSlot.templateId;
            GameMidlet.saveShorts("PLAYER_AUTO_HPMP", autoPotions);
        }
    }

    /**
     * Points a still-active auto slot at a new inventory object of the same template, such as a
     * new stack after the old one ran out, and refreshes its icon.
     */
    public static void refreshAutoPotion(Item item) {
        if (item == null) {
            return;
        }

        if (isUnused(item) && item.category == 4) {
            if (Potion.isHpPotion(item.type)) {
                if (hpPotionSlot != null && hpPotionSlot.templateId == item.templateId) {
                    EffectManager.refresh(EffectManager.hpIcon, item);
                    hpPotionSlot = item;
                    item.inUse = true;
                    return;
                }
            } else if (Potion.isMpPotion(item.type)) {
                if (mpPotionSlot != null && mpPotionSlot.templateId == item.templateId) {
                    EffectManager.refresh(EffectManager.mpIcon, item);
                    mpPotionSlot = item;
                    item.inUse = true;
                    return;
                }
            } else if (Potion.isBuffPotion(item.type)) {
                if (buffSlot != null && buffSlot.templateId == item.templateId) {
                    EffectManager.refresh(EffectManager.buffIcon, item);
                    buffSlot = item;
                    item.inUse = true;
                    return;
                }
            }
        }
    }

	public final void interact() {
        openInventory();
        GameCanvas.keyFlags[0] = false;
    }

    /**
     * Opens the menu on tab 5 only when next to an NPC on an unlocked map.
     */
    public final void openInventory() {
        if (!this.nearNpc || GameCanvas.map.isLocked()) {
            return;
        }

        InventoryTab tab = (InventoryTab) GameCanvas.panel;
        tab.selectedIndex = 0;
        GameCanvas.menuScreen.tab = 5;
        GameCanvas.menuScreen.show(GameCanvas.gameScreen);
    }

    @Override
	public final void stop() {
        super.stop();
        this.moveToTarget = false;
    }

    /**
     * Shows up to five lane arrows plus a final confirm button, locks normal movement and hides
     * the skill bar. A board position of -1 means the player's own position. Example: 3 lanes give
     * 4 alt buttons, where index 3 confirms.
     */
    public final void startLaneChoice(int slotCount, int boardX, int boardY) {
        if (slotCount == 0) {
            return;
        }

        if (slotCount > 5) {
            slotCount = 5;
        }

        if (LaneBoard.arrowSprite == null) {
            LaneBoard.arrowSprite = new SpriteFrames(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
        }

        GameScreen2.player.lockedMove = true;
        GameScreen.skillBarVisible = false;
        GameScreen.altSlotCount = slotCount + 1;
        resetAltSlots();

        for (int i = 0; i < GameScreen.altSlotCount; i++) {
            GameScreen.altButtons[i].clear();
            if (i == GameScreen.altSlotCount - 1) {
                GameScreen.altButtons[i].setStyle((byte) 3, GameScreen.buttonFrames[2], GameScreen.buttonPressedFrames[2]);
            } else {
                GameScreen.altButtons[i].setStyle((byte) 0, LaneBoard.arrowSprite, LaneBoard.arrowSprite);
            }

            if (i < skillSlotsAlt.length) {
                GameScreen.altButtons[i].bind(skillSlotsAlt[i]);
            }
        }

        if (boardX == -1) {
            boardX = this.x;
        }
        if (boardY == -1) {
            boardY = this.y;
        }

        GameScreen.laneBoard = new LaneBoard(boardX, boardY, slotCount);
    }

    public static void openWorldMap(byte direction) {
        defaultStance = direction;
        GameCanvas.overlayScreen = new WorldMapScreen();
    }

    /**
     * Returns the first inbox entry whose sender matches, skipping entries with sender -1, or null
     * if none.
     */
    public static ClanMember findChat(int clanId) {
        for (int i = 0; i < chatInboxList.size(); i++) {
            ClanMember clan = (ClanMember) chatInboxList.elementAt(i);
            if (clan.senderId != -1 && clan.senderId == clanId) {
                return clan;
            }
        }
        return null;
    }

    /**
     * Halves the value toward zero and snaps to zero once within 2. Example: 40 goes 20, 10, 5,
     * then 0.
     */
    public static void decayShake() {
        cooldownDecay = (short) ((0 + cooldownDecay) / 2);
        if (MathUtil.abs(cooldownDecay) <= 2) {
            cooldownDecay = 0;
        }
    }

    /**
     * Resets every static to null or zero; the player and its UI must not be used again until
     * cinitclone has run.
     */
    public static void clears() {
        queueing = false;
        autoBattle = false;
        skillActiveList = null;
        skillPassiveList = null;
        inventoryList = null;
        chestList = null;
        equipList = null;
        questList = null;
        clanInvenList = null;
        fashionList = null;
        friendList = null;
        chatInboxList = null;
        chatSystemList = null;
        maxHpBase = 0;
        maxMpBase = 0;
        bonusAttack = 0;
        bonusDefense = 0;
        bonusHp = 0;
        bonusMp = 0;
        bonusCritical = 0;
        bonusDodge = 0;
        bonusAccuracy = 0;
        bonusSpeed = 0;
        bonusFireResist = 0;
        bonusIceResist = 0;
        bonusPoisonResist = 0;
        bonusLightningResist = 0;
        bonusPierce = 0;
        skillSlots = null;
        skillSlotsAlt = null;
        skillTimers = null;
        hpPotionSlot = null;
        mpPotionSlot = null;
        buffSlot = null;
        poisonTotal = 0;
        poisonTick = 0;
        tamItemList = null;
        autoLevel = 0;
        defaultStance = 0;
        fireBonus = 0;
        levelScale = 0;
        auxBonus = 0;
        defenseBonus = 0;
        auraEffects = null;
        nextPotionTime = 0L;
        nextMpPotionTime = 0L;
        cooldownTimer = 0L;
        cooldownDecay = 0;
        stanceLevel = 0;
    }
}

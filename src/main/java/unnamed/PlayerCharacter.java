/*
 * Drives the locally controlled player: per-frame movement and auto-walk, server position sync,
 * target picking, skill casting with hit-target collection, quick-slot and auto-potion management,
 * transform mode and the pot mini-game. The static lists, slots, counters and auto-use items are
 * shared by every instance; cinitclone fills them and clears empties them. Each frame handleInput
 * turns keys into moveLeft/moveRight/moveUp/moveDown and attack calls. tick then advances
 * auto-walk, the superclass physics, cooldowns, network sync, targeting and auto-use items.
 * castSkill gathers targets into a SkillAttack stored in bubble, which tick advances until it
 * reports isDone.
 */
package unnamed;

import com.team.sttt.GameMidlet;

import java.util.Enumeration;

/**
 * The inherited state field drives many guards: while it is 2 or 4, attack, autoCastSkills and
 * updateAttackLogic's target search all return early, and startSkill sets it to 2 while a cast
 * runs.
 */
public final class PlayerCharacter extends Character {
    /**
     * Created by transform and kept afterwards; endTransform only marks it dying, and tick and
     * draw keep updating and drawing it while it is non-null.
     */
    public Chaser companion;
    /**
     * While set, handleInput, attack and autoCastSkills ignore skill input, and tick turns auto
     * attack off every frame.
     */
    public boolean transformed;
    /**
     * Set by startPotGame; it blocks skills the same way transformed does and changes the
     * quick-slot wrap limit in moveDown.
     */
    public boolean potGameActive;
    /**
     * Time of the last position packet; tick counts a step as movement only once 250 ms have
     * passed since it, unless the step is large.
     */
    public long lastMoveTime;
    /**
     * Raised by setAction, consumed by tick, which then sends one position/action packet and
     * records the position it sent.
     */
    public static boolean moveRequested;
    /**
     * Guard for startTutorialQuest, which only starts a quest while this is false; cinitclone sets
     * it true and clears sets it false.
     */
    public static boolean initialized;
    /**
     * Static player collections shared with the rest of the game; clears sets them to null and
     * cinitclone rebuilds them as empty lists.
     */
    public static ObjectList activeSkillList;
    public static ObjectList passiveSkillList;
    public static ObjectList inventoryList;
    public static ObjectList chestList;
    public static ObjectList equipList;
    public static ObjectList questList;
    public static ObjectList clanInventoryList;
    public static ObjectList fashionList;
    public static ObjectList friendList;
    public static ObjectList chatInboxList;
    public static ObjectList chatSystemList;
    /**
     * Default HP and MP caps set by cinitclone; the constructor uses its own 1000 for maxHp and
     * maxMp.
     */
    public static int _HP_MAX;
    public static int _MP_MAX;
    public static int tempYPower;
    public static int tempZPower;
    // Counters reset for every new player
    public static int sessionExp;
    public static int sessionGold;
    public static int sessionKills;
    public static int sessionDeaths;
    public static int sessionItems;
    public static int sessionQuests;
    public static int sessionPvpWins;
    public static int sessionPvpLosses;
    public static int sessionDamageDealt;
    public static int sessionDamageTaken;
    public static int sessionHealing;
    /**
     * Quick-bar slots, which hold either skillData or an item, mirrored one-to-one by
     * Hud.skillButtons at the same index. cinitclone does not allocate this array or itemSlots;
     * clears sets both to null.
     */
    public static SkillSlot[] skillSlots;
    /**
     * Slots shown by Hud.itemButtons during transform and the pot game; transform and startPotGame
     * refill them through resetItemSlots.
     */
    public static SkillSlot[] itemSlots;
    /**
     * Maps keys to Cooldown objects; tick counts every entry down by the real time elapsed since
     * its lastTime.
     */
    public static ValueStore item;
    /**
     * Auto-use HP item; tick uses it when hp falls below the percentage held in
     * OptionsScreen.bgmVolume, at most once per 500 ms.
     */
    public static Item CurrentSpecialItem;
    /**
     * Auto-use MP item, used the same way against mp and the percentage in
     * OptionsScreen.sfxVolume.
     */
    public static Item CurrentPremiumItem;
    /**
     * Auto-use buff item; tick uses it at most once a second while the player is neither protected
     * nor dying.
     */
    public static Item CurrentBuffItem;
    /**
     * Rebuilt each frame from CurrentPremiumList: the HP and MP still owed by running regen
     * effects, capped at what would fill the bars.
     */
    private static int pendingHpRegen;
    private static int pendingMpRegen;
    /**
     * Running RegenEffect entries; tick wears them down and removes each one whose remaining
     * amount reaches 0.
     */
    private static ObjectList CurrentPremiumList;
    public static byte playerMode;
    public static byte worldMapMode;
    /**
     * When on, tick fires slot 0 at World.target every frame it stays within attackRange + 5
     * pixels horizontally.
     */
    private boolean autoAttack = false;
    private int autoState = 0;
    /**
     * Range of the skill in slot 0, read by setAutoAttack when auto attack is switched on.
     */
    private int attackRange;
    /**
     * Destination of the auto-walk started by moveTo and carried out in tick.
     */
    private int autoTargetX;
    private int autoTargetY;
    /**
     * True while tick is steering the player toward autoTargetX/autoTargetY; direct movement keys,
     * attacks and stop clear it.
     */
    private boolean autoMoving = false;
    /**
     * Allows a single jump for each auto-walk leg. A jump sets it, and moveTo and the ladder snap
     * clear it again.
     */
    private boolean followFlag = false;
    /**
     * Set once the auto-walk reaches a ladder tile near its target, so tick switches from jumping
     * to climbing.
     */
    private boolean autoFlag = false;
    /**
     * Set by moveTo when the target is more than 35 pixels above the player on the game screen.
     * tick then jumps once and drops the flag after followDeadline has passed.
     */
    private boolean movingToFollow = false;
    /**
     * Frame number after which tick gives up a pending follow jump; moveTo sets it 10 frames ahead
     * and tick sets it 5 frames ahead.
     */
    private int followDeadline;
    /**
     * Allows one attack per airborne period; attack sets it when it fires in the air and tick
     * clears it on landing.
     */
    private boolean airAttackUsed = false;
    /**
     * Records that the player was moving on the last grounded frame, so tick sends one idle action
     * when movement stops.
     */
    private boolean hasPath = false;
    /**
     * Start offset for the rotating scan of World.characters in updateAttackLogic, so ties do not
     * always go to the first list entry.
     */
    private int currentTarget = 0;
    /**
     * Scale factor in thousandths that startSkillCooldown adds to cooldowns; applyBonusPower
     * copies it from pendingBonusPower.
     */
    private static short bonusPower;
    public static short pendingBonusPower;
    private static short extraPower;
    /**
     * Added to every power level before startSkillCooldown computes a duration.
     */
    public static short cooldownOffset;
    /**
     * Images drawn in a row over the player while a companion exists; useItemSlot appends one for
     * each projectile it launches.
     */
    public static ObjectList floatingIcons;
    /**
     * Earliest times at which tick may fire the HP item again (timeweapon) and the MP item again
     * (timebody).
     */
    private static long timeweapon;
    private static long timebody;
    /**
     * Earliest time for the next buff-item use; the constructor pushes it one second ahead.
     */
    public static long lastPeriodicCheck;
    public boolean marked = false;
    private static short screenOffsetX;
    /**
     * Set to 4 by cinitclone and to 0 by clears.
     */
    public static byte slotLimit;

    static {
        // Registers the class with the id 30 before the static state is filled.
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Puts all static state into its starting values: empty named lists, HP/MP caps of 100, zeroed
     * counters and power values, a new cooldown store and four for slotLimit. Setting
     * moveRequested true makes the first tick send a position packet. Setting initialized true
     * keeps startTutorialQuest from running until clears resets it. skillSlots, itemSlots and the
     * three auto-use items are left as they are.
     */
    public static void cinitclone() {
        moveRequested = true;
        initialized = true;
        activeSkillList = new ObjectList("vecSkill_Active");
        passiveSkillList = new ObjectList("vecSkill_Passive");
        inventoryList = new ObjectList("vecInventory");
        chestList = new ObjectList("vecChest");
        equipList = new ObjectList("vecEquip");
        questList = new ObjectList("vecQuest");
        clanInventoryList = new ObjectList("vecInvenClan");
        fashionList = new ObjectList("vecFashion");
        friendList = new ObjectList("vecFriend");
        chatInboxList = new ObjectList("vecChatInbox");
        chatSystemList = new ObjectList("vecChatSystem");
        _HP_MAX = 100;
        _MP_MAX = 100;
        tempYPower = 0;
        tempZPower = 0;
        sessionExp = 0;
        sessionGold = 0;
        sessionKills = 0;
        sessionDeaths = 0;
        sessionItems = 0;
        sessionQuests = 0;
        sessionPvpWins = 0;
        sessionPvpLosses = 0;
        sessionDamageDealt = 0;
        sessionDamageTaken = 0;
        sessionHealing = 0;
        item = new ValueStore();
        pendingHpRegen = 0;
        pendingMpRegen = 0;
        CurrentPremiumList = new ObjectList("vecTamItem");
        worldMapMode = 1;
        bonusPower = 0;
        pendingBonusPower = 0;
        extraPower = 0;
        cooldownOffset = 0;
        floatingIcons = new ObjectList();
        slotLimit = 4;
    }

    /**
     * Builds the local player with full 1000 HP/MP, stopped, facing 0 and in state 0, and marks it
     * as the main player. It resets the per-session counters and the regen list. lastMoveTime is
     * set 500 ms into the future, so for that first half second only large steps count as
     * movement. lastPeriodicCheck is set a second ahead, which delays the first buff-item use.
     */
    public PlayerCharacter(int playerId, String playerName, byte playerLevel, byte playerType, int spawnX, int spawnY) {
        super(playerId, (byte) 0, playerName, playerLevel, playerType, spawnX, spawnY, 5, 16);
        speed = getSpeed();
        setFacing(0);
        velX = 0;
        velY = 0;
        inAir = false;
        hasJumped = false;
        onLadder = false;
        isAttacking = false;
        setState(0);
        isMainPlayer = true;
        maxHp = 1000;
        hp = 1000;
        maxMp = 1000;
        mp = 1000;
        savedX = 0;
        attackCooldown = 10;
        attackDelay = 0;
        companion = null;
        // Setting this in the future makes currentTime - lastMoveTime negative, so the 250 ms test
        // in tick fails until the time passes.
        lastMoveTime = Game.currentTime + 500L;
        lastPeriodicCheck = Game.currentTime + 1000L;
        sessionHealing = 0;
        sessionDamageTaken = 0;
        sessionDamageDealt = 0;
        sessionPvpLosses = 0;
        sessionPvpWins = 0;
        sessionQuests = 0;
        sessionItems = 0;
        sessionDeaths = 0;
        sessionKills = 0;
        sessionGold = 0;
        sessionExp = 0;
        playerMode = 0;
        worldMapMode = 1;
        CurrentPremiumList = new ObjectList("vecTamItem");
        clan = null;
    }

    /**
     * Runs one frame for the player in a fixed order: bubble, auto-walk, superclass physics,
     * cooldowns, position sync, dying cleanup, target search, companion, auto-use items, energy
     * display, regen effects, auto attack and pickup. The auto-walk has to run before super.tick
     * so the velocities it sets are applied in the same frame. The position sync runs after
     * super.tick so it compares the post-physics position with the last one sent.
     */
    public final void tick() {
        if (hasWeapon) {
            showWeapon = true;
        } else {
            showWeapon = false;
        }

        // The bubble holds the running SkillAttack created by castSkill; it is dropped here once
        // it reports isDone.
        if (bubble != null) {
            if (bubble.isDone) {
                bubble = null;
            } else {
                bubble.tick();
            }
        }

        // walk towards the auto-move target, jumping or climbing when the map requires it
        if (!isAttacking && autoMoving) {
            if (isLocked()) {
                velX = 0;
                velY = 0;
                autoMoving = false;
            }
            // Samples tiles 5 pixels ahead in the walking direction: one at the feet, one 5 pixels
            // up and one 5 pixels below the head.
            int newX = posX > autoTargetX ? posX - 5 : posX + 5;
            targetX = autoTargetX;
            int yCheck1 = Game.currentMap.getTile(newX, posY);
            int yCheck2 = Game.currentMap.getTile(newX, posY - 5);
            int yCheck3 = Game.currentMap.getTile(newX, posY - height + 5);
            cancelAction();
            // Any of these tile values ahead triggers a jump. With followFlag set it fires only
            // once per leg; in follow mode the leg is abandoned 5 frames after the jump.
            if (yCheck1 == 0 || yCheck2 == 2 || yCheck3 == 1) {
                if (movingToFollow) {
                    if (!followFlag) {
                        moveUp();
                        followFlag = true;
                        followDeadline = Game.frameCount + 5;
                    } else if (Game.frameCount - followDeadline > 0) {
                        movingToFollow = false;
                        followFlag = false;
                    }
                } else if (!followFlag) {
                    moveUp();
                    followFlag = true;
                }
            }
            // Within 10 pixels of the target, on a non-zero tile, the walk either finishes, jumps
            // once more, or switches to climbing.
            if (MathUtil.abs(posX - autoTargetX) < 10 && yCheck1 != 0) {
                // Tile value 4 is the ladder tile, as in updateLadderHints, so reaching one
                // switches the walk to climbing.
                if (yCheck2 == 4) {
                    autoFlag = true;
                    followFlag = true;
                }
                if (autoFlag) {
                    // Snaps onto the ladder column once within 5 pixels. With 16-pixel tiles, posX
                    // 37 gives centerX 2*16+8 = 40. Clearing followFlag allows the climb below.
                    if (MathUtil.abs(posX - autoTargetX) < 5 && Game.currentMap.getTile(posX, posY - 5) == 4) {
                        int centerX = (posX / GameMap.tileSize) * GameMap.tileSize + GameMap.tileSize / 2;
                        autoTargetX = centerX;
                        posX = centerX;
                        followFlag = false;
                    }

                    // Climbs with moveUp until within 5 pixels of the target height, then ends the
                    // walk.
                    if (!followFlag) {
                        if (MathUtil.abs(posY - autoTargetY) > 5) {
                            moveUp();
                        } else {
                            autoMoving = false;
                        }
                    }
                } else if (movingToFollow) {
                    // Follow mode near the target: jump once, then give up after the 5-frame
                    // deadline.
                    if (!followFlag) {
                        moveUp();
                        followFlag = true;
                        followDeadline = Game.frameCount + 5;
                    } else if (Game.frameCount - followDeadline > 0) {
                        movingToFollow = false;
                        autoMoving = false;
                    }

                } else if (!followFlag) {
                    moveUp();
                    followFlag = true;
                } else {
                    autoMoving = false;
                }
            }
        }

        // Applies the superclass update to the velocities set by the input and auto-walk code.
        super.tick();

        // Falling is updated here only when hasWeapon is off; with it on, the move methods shift
        // the position directly instead.
        if (!hasWeapon) {
            updateFall();
        }

        // Counts down every cooldown by the real milliseconds since its last update. Once
        // remaining reaches -150 or lower it is no longer touched, so idle cooldowns stop
        // changing.
        Enumeration keys = item.table.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Cooldown cooldown = (Cooldown) item.get(key);
            if (cooldown.remaining > -150) {
                cooldown.remaining = (int) (cooldown.remaining - (Game.currentTime - cooldown.lastTime));
                cooldown.lastTime = Game.currentTime;
            }
        }

        // Position sync is skipped while input is locked, text is being typed, another key mode is
        // active, the player is locked or the map is loading.
        if (!inputLocked && !TextInput.active && !Keys.other && !isLocked() && !Game.currentMap.isLoading) {
            int distX = MathUtil.abs(lastPos_x - posX);
            int distY = MathUtil.abs(lastPos_y - posY);
            boolean moved = false;
            // A step counts as movement when the position changed and either 250 ms have passed
            // since the last packet or the jump is at least 16 px across or 20 px down. For
            // example, a 4-pixel step 100 ms after the last send does not count, but a 16-pixel
            // step does.
            if ((distX > 0 || distY > 0) && (Game.currentTime - lastMoveTime >= 250L || distX >= 16 || distY >= 20)) {
                moved = true;
            }
            // In the air, action 1 is chosen when vertical speed is 0 and 7 when rising; when
            // falling it is 2 for small steps and 7 for large ones.
            if (inAir) {
                if (velY == 0) {
                    setAction((byte) 1);
                } else if (moved) {
                    if (velY < 0) {
                        setAction((byte) 7);
                    } else if (distX < 16 && distY < 20) {
                        setAction((byte) 2);
                    } else {
                        setAction((byte) 7);
                    }
                }
            } else {
                // On the ground the action is 3 on a ladder and 0 otherwise, chosen only when
                // movement counted.
                if (onLadder) {
                    if (moved) {
                        setAction((byte) 3);
                    }
                } else if (moved) {
                    setAction((byte) 0);
                }
                // hasPath remembers that the player was moving, so the first still frame sends one
                // idle action (3 on a ladder, else 0).
                if (velX == 0 && velY == 0) {
                    if (hasPath) {
                        hasPath = false;
                        int idleAction = 0;
                        if (onLadder) {
                            idleAction = 3;
                        }
                        setAction((byte) idleAction);
                    }
                } else {
                    hasPath = true;
                }
            }
            // setAction raises moveRequested, so a changed action produces exactly one packet
            // here, carrying the current position and action. The recorded position becomes the
            // reference for the next movement test.
            if (moveRequested && !Game.currentMap.isLoading) {
                moveRequested = false;
                lastMoveTime = Game.currentTime;
                Network.getInstance().sendPickObject((short) posX, (short) posY, action);
                lastPos_x = posX;
                lastPos_y = posY;
            }
        }
        // While dying, turns off highlighting on every active, unfinished effect that targets the
        // player.
        if (isDying) {
            for (int i = 0; i < EffectPool.active.size(); i++) {
                Option opt = (Option) EffectPool.active.get(i);
                if (opt != null && !opt.finished && opt.target != null && opt.target == World.player && opt.highlighted) {
                    opt.highlighted = false;
                }
            }
        }

        // Drops a dead or far target and, if none is left, picks a new one.
        updateAttackLogic(false);

        if (companion != null) {
            companion.tick();
        }

        // These option bytes act as percentage thresholds. With 30 and maxHp 1000, the HP item
        // fires once hp drops below 300.
        byte yCheck = OptionsScreen.bgmVolume;
        byte xCheck = OptionsScreen.sfxVolume;

        // The 500 ms spacing through timeweapon stops the item from being used on every frame
        // while hp stays low.
        if (CurrentSpecialItem != null && CurrentSpecialItem.quantity > 0 && Game.currentTime - timeweapon > 0L
                && hp < yCheck * maxHp / 100) {
            CurrentSpecialItem.use((byte) 0);
            timeweapon = Game.currentTime + 500L;
        }
        if (CurrentPremiumItem != null && CurrentPremiumItem.quantity > 0 && Game.currentTime - timebody > 0L
                && mp < xCheck * maxMp / 100) {
            CurrentPremiumItem.use((byte) 0);
            timebody = Game.currentTime + 500L;
        }
        // The buff item is used again once a second, which keeps the buff active unless the player
        // is protected or dying.
        if (CurrentBuffItem != null && CurrentBuffItem.quantity > 0 && Game.currentTime - lastPeriodicCheck > 0L
                && !World.player.isProtected && !World.player.isDying) {
            CurrentBuffItem.use((byte) 0);
            lastPeriodicCheck = Game.currentTime + 1000L;
        }

        // Eases the displayed energy halfway to the real value each frame and snaps once within 2.
        // From 0 toward 100: 50, 75, 87, 93, 96, 98, 99, then 100.
        if (!energyFrozen) {
            shownEnergy = (short) ((energy + shownEnergy) / 2);
            if (MathUtil.abs(shownEnergy - energy) < 2) {
                shownEnergy = energy;
            }
        }
        // Landing re-enables the one attack allowed per airborne period.
        if (!inAir) {
            airAttackUsed = false;
        }
        // The pending totals are rebuilt from zero each frame, because each effect's remaining
        // amount has shrunk since the last frame.
        if (CurrentPremiumList != null && CurrentPremiumList.size() > 0) {
            pendingHpRegen = 0;
            pendingMpRegen = 0;
            for (int i = 0; i < CurrentPremiumList.size(); i++) {
                RegenEffect effect = (RegenEffect) CurrentPremiumList.get(i);
                // Once per tickInterval an effect loses total/(duration/tickInterval). With total
                // 300, duration 3000 and tickInterval 1000, that is 100 per tick over three ticks.
                if (Game.currentTime >= effect.nextTickTime) {
                    effect.nextTickTime = Game.currentTime + effect.tickInterval;
                    effect.remaining -= effect.total / (effect.duration / effect.tickInterval);
                }
                // Past endTime, or after overshooting below zero, the effect is zeroed so it is
                // removed below.
                if (Game.currentTime >= effect.endTime || effect.remaining < 0) {
                    effect.remaining = 0;
                }
                // Adds the effect's remaining amount to the matching total, capped at the missing
                // amount. With maxHp 1000 and hp 950 the HP total never exceeds 50.
                if (Potion.isHpPotion((byte) effect.type)) {
                    if ((pendingHpRegen += effect.remaining) > maxHp - hp) {
                        pendingHpRegen = maxHp - hp;
                    }
                } else if (Potion.isMpPotion((byte) effect.type) && (pendingMpRegen += effect.remaining) > maxMp - mp) {
                    pendingMpRegen = maxMp - mp;
                }
                // Steps i back after removeAt so the entry that slid into this index is not
                // skipped.
                if (effect.remaining <= 0) {
                    CurrentPremiumList.removeAt(i);
                    i--;
                }
            }
        }
        // Transform and the pot game never keep auto attack on.
        if (transformed || potGameActive) {
            setAutoAttack(false);
        }
        // Auto attack fires slot 0 while casting is not in progress (state 2) and the target is
        // within attackRange + 5 pixels horizontally. Dying, a stun, being hidden or a target out
        // of range switches it off.
        if (state != 2 && autoAttack && World.target != null) {
            if (!isDying && !isStunned() && !isHidden && MathUtil.abs(posX - World.target.posX) < attackRange + 5) {
                attack(0);
            } else {
                setAutoAttack(false);
            }
        }
        DropItem drop;
        // Collects at most one nearby drop per frame, and only while standing in state 0 on an
        // active map with pickupMode at 0 or above.
        if (pickupMode > -1 && state == 0 && map != null && map.isActive()
                && (drop = (DropItem) findNearby(DropItem.kind, 7, 7)) != null) {
            drop.pickUp();
        }
    }

    /**
     * Turning auto attack on needs a skill in slot 0 that passes isForeignSkill, and stores that
     * skill's range for the range test in tick. Otherwise the flag stays as it was. Turning it off
     * always succeeds.
     */
    public final void setAutoAttack(boolean value) {
        if (value) {
            SkillSlot attackedItem = skillSlots[0];
            if (attackedItem.skillData == null) {
                return;
            }
            if (World.player.isForeignSkill(attackedItem.skillData)) {
                return;
            }
            // Skills are fetched from Skill.allSkills by id with the selector value 3 here, as in
            // the other lookups in this class.
            attackRange = Skill.get(attackedItem.skillData.skillId, (byte) 3, Skill.allSkills).getRange();
        }
        autoAttack = value;
    }

    /**
     * Starts an auto-walk that tick carries out frame by frame. It is refused while input is
     * locked, or while the player is hidden, blocked or stunned. followFlag starts set, so tick
     * does not jump for small height changes.
     */
    public final void moveTo(int x, int y) {
        if (inputLocked || isHidden || isBlocked || isStunned()) {
            return;
        }
        autoTargetX = x;
        autoTargetY = y;
        autoMoving = true;
        followFlag = true;
        autoFlag = false;
        movingToFollow = false;
        // Starts with a 10-frame allowance before a follow jump is abandoned.
        followDeadline = Game.frameCount + 10;

        // Targets more than 35 pixels higher use follow mode on the game screen (one jump, then
        // time out). Between 17 and 35 pixels, clearing followFlag lets tick jump once.
        if (posY - autoTargetY > 35) {
            followFlag = false;
            if (Game.currentScreen == Game.gameScreen) {
                movingToFollow = true;
                return;
            }

        } else if (posY - autoTargetY > 16) {
            followFlag = false;
        }
    }

    /**
     * Sets the HUD climb hints from the ladder tile (value 4) just below and just above the feet;
     * in the air both are off.
     */
    public final void updateLadderHints() {
        int get_yCol;
        if (inAir) {
            Hud.canClimbUp = false;
            Hud.canClimbDown = false;
            return;
        }

        get_yCol = Game.currentMap.getTile(posX, posY + 1);

        if (get_yCol == 4) {
            Hud.canClimbDown = true;
        } else {
            Hud.canClimbDown = false;
        }

        get_yCol = Game.currentMap.getTile(posX, posY - 1);

        if (get_yCol == 4) {
            Hud.canClimbUp = true;
        } else {
            Hud.canClimbUp = false;
        }

    }

    /**
     * Draws the player, then the name with attackDelay, then the companion with the floating icons
     * in a centered row. With 3 icons 20 pixels apart, they start 30, 10 and -10 pixels...
     * relative offsets of -30, -10 and +10 from posX, shifted by offsetX.
     */
    public final void draw(Graphics2 g) {
        int newX;
        int xOffset;
        super.draw(g);
        drawPlayerName(g, attackDelay);

        if (companion != null) {
            companion.draw(g);

            for (xOffset = 0; xOffset < floatingIcons.size(); xOffset++) {
                newX = posX - floatingIcons.size() * 20 / 2 + xOffset * 20 + offsetX;
                g.drawImage((GameImage) floatingIcons.get(xOffset), newX, posY + offsetY, 0);
            }
        }
    }

    /**
     * Ordinary walking goes through startMove with direction 2 (left) and enters state 1 on the
     * ground. It does nothing while attacking. With showWeapon on it shifts posX directly by
     * speed. Any press also cancels auto attack and auto-walk.
     */
    public final void moveLeft() {
        setAutoAttack(false);
        if (isBlocked) {
            return;
        }
        if (isKnockedBack) {
            return;
        }
        if (autoMoving) {
            autoMoving = false;
        }
        if (isStunned()) {
            return;
        }

        if (!showWeapon) {
            if (isAttacking) {
                return;
            }
            if (!inAir && !onLadder) {
                setState(1);
            }
            startMove(posX, posY, width, height, 2);
            return;
        }
        // Direct shift used when showWeapon is on, bypassing the walking state.
        posX -= speed;
    }

    /**
     * Mirror of moveLeft: direction 0 through startMove, or a direct shift to the right when
     * showWeapon is on.
     */
    public final void moveRight() {
        setAutoAttack(false);
        if (isBlocked) {
            return;
        }
        if (isKnockedBack) {
            return;
        }
        if (autoMoving) {
            autoMoving = false;
        }
        if (isStunned()) {
            return;
        }

        if (!showWeapon) {
            if (isAttacking) {
                return;
            }
            if (!inAir && !onLadder) {
                setState(1);
            }
            startMove(posX, posY, width, height, 0);
            return;
        }
        posX += speed;
    }

    /**
     * Used both for the up key and by the auto-walk. It climbs a ladder found at head height,
     * otherwise jumps from the ground, or double-jumps once in the air. With showWeapon on it
     * simply moves up by speed.
     */
    public final void moveUp() {
        if (map == null) {
            return;
        }
        setAutoAttack(false);
        if (isBlocked) {
            return;
        }
        if (isKnockedBack) {
            return;
        }
        if (isStunned()) {
            return;
        }
        // Any vertical move cancels a running path by setting pathTime to -1.
        if (!showWeapon) {
            if (pathTime != -1L) {
                pathTime = -1L;
            }
            if (!inAir) {
                // A ladder tile at head height starts a climb; the player is first centered on the
                // tile column.
                if (map.getTile(posX, posY - height) == 4) {
                    onLadder = true;
                    // center of the ladder tile
                    int centerX = (posX / GameMap.tileSize) * GameMap.tileSize + GameMap.tileSize / 2;
                    // With 16-pixel tiles, posX 37 gives centerX 40 and distance 3. At speed 3 or
                    // more the player snaps to 40; otherwise the player walks toward the center.
                    int distance = MathUtil.abs(posX - centerX);
                    climbSteps++;
                    // Exactly centered, the player climbs upward at half speed in state 7.
                    if (posX == centerX) {
                        if (state != 7) {
                            setState(7);
                            onLadder = true;
                        }
                        velX = 0;
                        velY = -speed / 2;
                        return;
                    }
                    // Close enough to cover the gap this frame: the player turns toward the
                    // center, snaps onto it and shows the climb action 3 without moving vertically
                    // yet.
                    if (distance <= speed) {
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2);
                        } else if (posX < centerX) {
                            setFacing(0);
                        }
                        posX = centerX;
                        setAction((byte) 3);
                        return;
                    }
                    // Further away, the player walks toward the column in state 1 and the climb
                    // starts on a later call.
                    setState(1);
                    if (posX > centerX) {
                        setFacing(2);
                        velX = -speed;
                        return;
                    }
                    if (posX < centerX) {
                        setFacing(0);
                        velX = speed;
                        return;
                    }
                } else {
                    // Ground jump: clears the jump keys so one press gives one jump, and resets
                    // doubleJumped so a second jump is allowed in the air.
                    setState(5);
                    velY = Character.jumpVelocity();
                    doubleJumped = false;
                    Game.clearKey(1);
                    Game.consumeKey(World.quickBar.jumpKey);
                    jumpStarted = true;
                    inAir = true;
                    onLadder = false;
                    setJumpState((byte) 1);
                    if (isMainPlayer) {
                        return;
                    }
                }
            } else if (inAir && !doubleJumped) {
                // Second jump in the air. doubleJumped stays set until the next ground jump resets
                // it.
                velY = Character.jumpVelocity();
                doubleJumped = true;
                jumpStarted = true;
                setJumpState((byte) 1);
                setAction((byte) 5);
                if (isMainPlayer) {
                    return;
                }
            }
        } else {
            posY -= speed;
        }
    }

    /**
     * Climbs down when standing on a ladder tile, using the same centering steps as moveUp with a
     * positive half-speed. Off a ladder it stops the player, and in key mode a held down key
     * selects the next quick slot.
     */
    public final void moveDown() {
        if (map == null) {
            return;
        }
        setAutoAttack(false);
        if (isBlocked) {
            return;
        }
        if (isKnockedBack) {
            return;
        }
        if (autoMoving) {
            autoMoving = false;
        }
        if (isStunned()) {
            return;
        }
        if (!showWeapon) {
            if (pathTime != -1L) {
                pathTime = -1L;
            }
            if (!inAir) {
                if (map.getTile(posX, posY) == 4) {
                    int centerX = (posX / GameMap.tileSize) * GameMap.tileSize + GameMap.tileSize / 2;
                    int distance = MathUtil.abs(posX - centerX);
                    climbSteps++;
                    if (posX == centerX) {
                        if (state != 7) {
                            setState(7);
                            onLadder = true;
                        }
                        velX = 0;
                        velY = speed / 2;
                        return;
                    }
                    if (distance <= speed) {
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2);
                        } else if (posX < centerX) {
                            setFacing(0);
                        }
                        posX = centerX;
                        setAction((byte) 3);
                        return;
                    }
                    setState(1);
                    if (posX > centerX) {
                        setFacing(2);
                        velX = -speed;
                        return;
                    }
                    if (posX < centerX) {
                        setFacing(0);
                        velX = speed;
                        return;
                    }
                } else {
                    // Standing still off a ladder also drops any residual velocity and returns to
                    // state 0.
                    velX = 0;
                    velY = 0;
                    onLadder = false;
                    if (state != 0) {
                        setState(0);
                    }
                    // the down key cycles the selected quick slot
                    if (!Game.touchMode && Game.isKeyDown(3)) {
                        // Wraps the selection at the number of used slots, or at the HUD slot
                        // count in transform and the pot game. With 3 used slots the selection
                        // goes 0, 1, 2, 0. The key is cleared so one press moves one step.
                        Hud.selectedIndex++;
                        int limit = SkillSlot.usedCount;
                        if (World.player.transformed || World.player.potGameActive) {
                            limit = Hud.slotCount;
                        }
                        if (Hud.selectedIndex >= limit) {
                            Hud.selectedIndex = 0;
                        }
                        Game.clearKey(3);
                        return;
                    }
                }
            }
        } else {
            posY += speed;
        }
    }

    /**
     * Polls keys once per frame. velX always starts at zero so the player stops when nothing is
     * held. velY is kept in states 5 and 6 so a jump is not cut off.
     */
    public final void handleInput() {
        velX = 0;
        if (state != 5 && state != 6) {
            velY = 0;
        }
        if (inputLocked || isHidden) {
            return;
        }
        // Only the first pressed attack key in this chain fires in a frame. The fire key uses the
        // HUD selection in key mode and slot 0 in touch mode.
        if (!transformed && !potGameActive) {
            if (Game.keys[21]) {
                attack(1);
            } else if (Game.keys[23]) {
                attack(2);
            } else if (Game.isFirePressed()) {
                if (!Game.touchMode) {
                    attack(Hud.selectedIndex);
                } else {
                    attack(0);
                }
            } else if (Game.keys[29]) {
                attack(3);
            } else if (Game.keys[27]) {
                attack(4);
            } else if (Game.keys[10]) {
                attack(5);
            } else if (Game.keys[11]) {
                attack(6);
            }
            // The special key fires slot 10 when the HUD says it is ready. Otherwise, with full
            // energy, it asks the server for the special attack.
            if (Game.keys[20]) {
                if (Hud.specialReady) {
                    attack(10);
                } else if (energy >= maxEnergy) {
                    Network.getInstance().sendSpecialAttack();
                }
                Game.clearSpecialKey();
            }
        }
        // Left wins over right when both are held, and up returns before down is checked.
        if (!isDying) {
            if (Game.isKeyDown(2)) {
                moveLeft();
            } else if (Game.isKeyDown(0)) {
                moveRight();
            }
            if (Game.isKeyDown(1)) {
                moveUp();
                return;
            }
            if (Game.isKeyDown(3)) {
                moveDown();
            }
        }
    }

    /**
     * Fires quick slot slotIndex. An item in the slot is used directly. An auto-cast area skill is
     * cast at once. Anything else is routed through World.target.requestAttack, or cast with no
     * target. It clears input first, so one press fires once. Blocked, knocked-back, transformed,
     * pot-game, dying or casting states return without firing.
     */
    public final void attack(int slotIndex) {
        try {
            Game.clearInput();
            if (isBlocked) {
                return;
            }
            if (isKnockedBack) {
                return;
            }
            if (transformed) {
                return;
            }
            if (potGameActive) {
                return;
            }
            if (isDying || state == 2 || state == 4) {
                new StringBuffer("return 2: action:").append(state).append(":  hp=").append(hp).toString();
                return;
            }
            // For slots other than 0 and 10, a target of type 7 is replaced with the result of
            // findNearest(3, 7).
            if (slotIndex != 0 && slotIndex != 10 && World.target != null && World.target.type == 7) {
                World.target = findNearest(3, (byte) 7);
            }
            if (isStunned()) {
                new StringBuffer("return stun:").append(stunTime).append(": dongbang:").append(freezeTime).toString();
                return;
            }
            // Only one attack per airborne period; tick clears airAttackUsed on landing.
            if (inAir && airAttackUsed) {
                return;
            }
            // Indices past the quick bar, such as 10 for the special attack, skip the slot checks
            // and go straight to the target or castSlot.
            if (slotIndex < skillSlots.length) {
                SkillSlot selectedSlot = skillSlots[slotIndex];
                if (selectedSlot.item != null) {
                    selectedSlot.item.use((byte) 0);
                    return;
                }
                if (selectedSlot.skillData != null && World.player.mp < selectedSlot.skillData.mpCost) {
                    new StringBuffer("return mp").append(World.player.mp).append("<").append(selectedSlot.skillData.mpCost).toString();
                    return;
                }
                // Auto-cast skills with targetMode 2 or an area shape are cast directly when
                // targetType is 0, 1 or 2. With targetType 3 they are cast directly only if the
                // current target can be attacked. All other skills take the target route below.
                if (selectedSlot.skillData != null && selectedSlot.skillData.autoCast) {
                    Skill skill = Skill.get(skillSlots[slotIndex].skillData.skillId, (byte) 3, Skill.allSkills);
                    boolean castDirectly;
                    if (skill.targetMode == 2 || skill.isArea()) {
                        if (skill.targetType == 0 || skill.targetType == 1 || skill.targetType == 2) {
                            castDirectly = true;
                        } else if (skill.targetType == 3) {
                            castDirectly = canAttack(World.target);
                        } else {
                            castDirectly = false;
                        }
                    } else {
                        castDirectly = false;
                    }
                    if (castDirectly) {
                        castSlot(slotIndex);
                        return;
                    }
                }
            }
            // Attacking ends any auto-walk, and on a ladder it lets go so the player falls while
            // attacking.
            if (autoMoving) {
                autoMoving = false;
            }
            if (onLadder) {
                onLadder = false;
                inAir = true;
            }
            if (World.target != null) {
                World.target.requestAttack(slotIndex);
            } else {
                castSlot(slotIndex);
            }
            // Airborne attacks consume the single attack allowed before landing.
            if (!inAir) {
                return;
            }
            airAttackUsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles item-slot presses in two modes. In transform, a projectile Creature is spawned for
     * the companion. In the pot game, the chosen pot is sent to the server. Negative indices are
     * treated as 0.
     */
    public final void useItemSlot(int slotIndex) {
        try {
            SkillSlot selectedItem;
            if (slotIndex < 0) {
                slotIndex = 0;
            }
            Game.clearInput();
            if (transformed) {
                selectedItem = itemSlots[slotIndex];
                if (selectedItem.item != null) {
                    Creature es = new Creature((byte) 4, (short) slotIndex, "", posX, posY, -1, -1,
                            selectedItem.item.index, selectedItem.item.iconId,
                            (byte) 0, selectedItem.item.frameCount);
                    es.image = selectedItem.item.image;
                    // The companion keeps at most 11 projectiles. Once over 10, a press expires
                    // the oldest and adds nothing, without adding an icon.
                    if (companion.projectiles.size() > 10) {
                        Creature oldest = (Creature) companion.projectiles.get(0);
                        oldest.expired = true;
                    } else {
                        companion.projectiles.add(es);
                        floatingIcons.add(selectedItem.item.image);
                    }
                }
                setState(11);
                return;
            }
            // Outside transform, the press is ignored when no pot game is running or that HUD
            // button is disabled.
            if (Hud.potGame == null || Hud.itemButtons[slotIndex].disabled) {
                return;
            }
            DialogScene.nextTime = Game.currentTime + 1000L;
            // The last button finishes the pot-game dialog; any other button lifts the player 20
            // pixels into the air.
            if (slotIndex == Hud.slotCount - 1) {
                DialogScene.finish();
            } else if (!inAir) {
                inAir = true;
                posY -= 20;
            }

            // Plays skill 1000 locally, then reports the chosen slot to the server.
            castSkill(Skill.get((short) 1000, (byte) 3, Skill.allSkills));
            Network.getInstance().sendSelect(ItemTypes.potSelect, (byte) slotIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every action change raises moveRequested, so tick sends it to the server in its next sync.
     */
    public final void setAction(byte act) {
        moveRequested = true;
        action = act;
    }

    /**
     * True when talent is 0 or matches the player's class.
     */
    public static boolean isClassAllowed(byte talent) {
        return !(World.player.playerClass != talent && talent != 0);
    }

    /**
     * Places varSkill, or else newItem, into quick slot attack, then reorders the bar. The first
     * pass moves filled slots ahead of empty ones and redraws the buttons it touches. The
     * placement and count increase happen only while usedCount is below the bar length, and they
     * overwrite whatever sits at index attack. The final pass moves skill slots ahead of item-only
     * slots and refreshes the quick bar.
     */
    public static void assignSlot(int attack, SkillData varSkill, Item newItem) {
        int var2;
        int var3;
        // move filled slots to the front
        for (var2 = 0; var2 < skillSlots.length; ++var2) {
            for (var3 = var2 + 1; var3 < skillSlots.length; ++var3) {
                if ((skillSlots[var2].item == null) && (skillSlots[var2].skillData == null)) {
                    if ((skillSlots[var3].item != null) || (skillSlots[var3].skillData != null)) {
                        SkillSlot tempSlot = skillSlots[var2];
                        skillSlots[var2] = skillSlots[var3];
                        skillSlots[var3] = tempSlot;
                        if (skillSlots[var2].item != null)
                            Hud.skillButtons[var2].setSlot(skillSlots[var2]);
                        else if (skillSlots[var2].skillData != null)
                            Hud.skillButtons[var2].setSlot(skillSlots[var2]);

                        Hud.skillButtons[var3].clear();
                    }
                }
            }
        }

        // A full bar leaves everything but the compaction unchanged; usedCount is not increased.
        if (SkillSlot.usedCount < skillSlots.length) {
            if (varSkill != null) {
                SkillSlot slot = skillSlots[attack];
                short level = varSkill.level;
                slot.skillData = varSkill;
                slot.skillData.level = level;
                slot.item = null;
                Hud.skillButtons[attack].setSlot(skillSlots[attack]);
            } else if (newItem != null) {
                skillSlots[attack].setItem(newItem);
                Hud.skillButtons[attack].setSlot(skillSlots[attack]);
                newItem.inQuickSlot = true;
            }

            SkillSlot.usedCount++;
            // skills before items
            for (var2 = 0; var2 < skillSlots.length; ++var2) {
                // Any slot without a skill swaps with a later skill slot, so skills end up first.
                // For example, [item, skill, empty] becomes [skill, item, empty].
                for (var3 = var2 + 1; var3 < skillSlots.length; ++var3) {
                    if ((skillSlots[var2].skillData == null) && (skillSlots[var3].skillData != null)) {
                        SkillSlot tempSlot = skillSlots[var2];
                        skillSlots[var2] = skillSlots[var3];
                        skillSlots[var3] = tempSlot;

                        Hud.skillButtons[var2].setSlot(skillSlots[var2]);
                        Hud.skillButtons[var3].setSlot(skillSlots[var3]);

                    }
                }
            }
            World.quickBar.refresh();
        }
    }

    /**
     * Empties every skill slot and its button, lowering usedCount by one for each slot cleared.
     */
    public static void clearSkillSlots() {
        for (int i = 0; i < skillSlots.length; i++) {
            if (skillSlots[i].skillData != null) {
                skillSlots[i].clear();
                Hud.skillButtons[i].clear();
                SkillSlot.usedCount -= 1;
            }
        }
    }

    /**
     * Same as clearSkillSlots for quick slots holding items.
     */
    public static void clearItemSlots() {
        for (int i = 0; i < skillSlots.length; i++) {
            if (skillSlots[i].item != null) {
                skillSlots[i].clear();
                Hud.skillButtons[i].clear();
                SkillSlot.usedCount -= 1;
            }
        }
    }

    /**
     * Empties every item slot while keeping each HUD item button bound to its slot.
     */
    private static void resetItemSlots() {
        for (int i = 0; i < itemSlots.length; i++) {
            itemSlots[i].clear();
            Hud.itemButtons[i].setSlot(itemSlots[i]);
        }
    }

    /**
     * Ranks a candidate by type for updateAttackLogic, higher meaning preferred. Type 7 ranks 5,
     * type 2 ranks 4, type 0 ranks 3 with an ownerId of 0 or more and 2 otherwise, type 1 ranks 1,
     * and types 3 to 6 rank 0. Any other type returns -1.
     */
    public static int getTargetPriority(Character target) {
        int priority = -1;
        switch (target.type) {
            case 0:
                if (target.ownerId <= -1) {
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
     * Drops World.target when it is a type-1 character in state 4 or dying, or when it is more
     * than sightRange + 20 away. Then, unless the player is casting, it picks a new target if none
     * is set. The force argument is not read.
     */
    public final void updateAttackLogic(boolean force) {
        if (World.target != null
                && (World.target.type == 1 && (World.target.state == 4 || World.target.isDying)
                || Character.distance(World.target.posX, World.target.posY, posX, posY) > sightRange + 20)) {
            World.setTarget(null);
        }
        // Target search is skipped in states 2 and 4, leaving a cleared target empty until a later
        // frame.
        if (state == 2
                || state == 4) {
            return;
        }
        int queueSize = World.characters.size();
        // Keeps the rotation start inside the list once characters have left. With an empty list
        // it becomes 0, and the loop below does not run.
        if (currentTarget > queueSize - 1) {
            currentTarget = queueSize - 1;
        }
        if (currentTarget < 0) {
            currentTarget = 0;
        }
        // Holds the best priority seen so far; starting at -1 lets even a type ranked -1 qualify.
        int energy = -1;
        if (World.target == null) {
            int healthPercent = 1000;
            Character best = null;
            // Visits every character once, starting at currentTarget and wrapping around. For
            // example, with 5 characters and currentTarget 3 it visits indices 3, 4, 0, 1, 2.
            for (int pt = 0; pt < queueSize; pt++) {
                Character elem = (Character) World.characters.get((pt + currentTarget) % queueSize);
                int dist = Character.distance(elem.posX, elem.posY, posX, posY);
                int newEnergy;
                // A candidate must be in sight, not an ally, not ignored, and ranked at least as
                // high as the best so far. Of equal rank the nearer one wins; a higher rank wins
                // at any distance. Priority 2 at 50 px followed by priority 5 at 80 px ends on the
                // latter.
                if (dist <= sightRange && (newEnergy = getTargetPriority(elem)) >= energy
                        && !isAlly(elem) && !isIgnored(elem) && (dist < healthPercent || newEnergy > energy)) {
                    best = elem;
                    healthPercent = dist;
                    currentTarget = pt;
                    energy = newEnergy;
                }
            }
            if (best != null) {
                World.setTarget(best);
            }
        }
    }

    /**
     * Hands the hit list from the server to the first effect of the player's with st's effectId
     * that has no targets yet. The search order is the active pool (where the owner must be the
     * player), then the pending pool, then this character's own effects. The matched effect stops
     * waiting and is marked as having targets. TradeSlot.apply then receives the list and whether
     * no effect was matched.
     */
    public final void assignTargets(SkillData st, ObjectList objectCacheList) {
        Option opt;
        boolean isFirstOption = true;
        for (int var5 = 0; var5 < EffectPool.active.size(); ++var5) {
            opt = (Option) EffectPool.active.get(var5);
            if (opt != null
                    && opt.effectId == st.effectId
                    && !opt.hasTargets
                    && !opt.finished
                    && opt.owner != null
                    && opt.owner == World.player) {
                opt.setTargets(objectCacheList);
                opt.waiting = false;
                opt.hasTargets = true;
                isFirstOption = false;
                break;
            }
        }
        // These fallbacks run only while no match has been found, because isFirstOption is then
        // still true.
        if (isFirstOption) {
            // The pending pool is searched only when the active pool had no match.
            for (int var5 = 0; var5 < EffectPool.pending.size(); ++var5) {
                opt = (Option) EffectPool.pending.get(var5);
                if (opt != null
                        && !opt.hasTargets
                        && !opt.finished
                        && opt.effectId == st.effectId) {
                    if (opt.owner != null
                            && opt.owner == World.player) {
                        opt.setTargets(objectCacheList);
                        opt.waiting = false;
                        opt.hasTargets = true;
                        isFirstOption = false;
                        break;
                    }
                }
            }
        }
        // Last search, over this character's own effect list.
        if (isFirstOption) {
            for (int var5 = 0; var5 < effects.size(); ++var5) {
                opt = (Option) effects.get(var5);
                if (opt != null
                        && !opt.hasTargets
                        && !opt.finished
                        && opt.effectId == st.effectId) {
                    if (opt.owner != null
                            && opt.owner == World.player) {
                        opt.setTargets(objectCacheList);
                        opt.waiting = false;
                        opt.hasTargets = true;
                        isFirstOption = false;
                        break;
                    }
                }
            }
        }
        TradeSlot.apply(objectCacheList, this, isFirstOption);
    }

    /**
     * Casts the first quick-bar skill whose cooldown is ready and whose MP cost the player can
     * pay, at most one per call. It stops entirely at the first skill that isForeignSkill rejects,
     * so later slots are not tried. Nothing happens in transform, the pot game, a stun, death or
     * states 2 and 4.
     */
    public final void autoCastSkills() {
        if (!transformed && !potGameActive) {
            if (isStunned()) {
                return;
            }
            if (isDying
                    || this.state == 2
                    || this.state == 4) {
                return;
            }
            for (int slotIndex = 0; slotIndex < skillSlots.length; ++slotIndex) {
                if (skillSlots[slotIndex].skillData != null) {
                    if (World.player.isForeignSkill(skillSlots[slotIndex].skillData)) {
                        return;
                    }
                    Skill skill = Skill.get(skillSlots[slotIndex].skillData.skillId, (byte) 3, Skill.allSkills);
                    Cooldown cooldown = Cooldown.get(skill.cooldownId);
                    if (cooldown.isReady()) {
                        if (mp >= skill.getMpCost()) {
                            castSlot(slotIndex);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the targets for skill as1 and starts it as a SkillAttack stored in bubble. It
     * returns false for a null skill, a cooldown that is not ready, or a skill SkillData.from
     * cannot convert. Area and targetMode-2 skills collect nearby characters. Other skills use a
     * line, square or projectile test depending on the shape. Every path caps the list at
     * getMaxTargets.
     */
    private boolean castSkill(Skill as1) {

        if (as1 == null) {
            return false;
        }
        // Tries to switch auto attack on before the cooldown check, so even a cast refused by
        // cooldown can enable it when slot 0 holds a usable skill.
        setAutoAttack(true);
        Cooldown bq = Cooldown.get(as1.cooldownId);
        if (!bq.isReady()) {
            return false;
        }
        new ObjectList("player beginPlayerFire");
        ObjectList dt2 = new ObjectList("setSkillLan");
        // Area skills: the caster's own entry comes first for targetType 0 to 2. For other target
        // types, the current target is added if in range and the search then centers on that
        // target.
        if (as1.targetMode == 2 || as1.isArea()) {
            new ObjectList("objnear");
            ObjectList dt1 = getNearby(as1.getRange());
            if (as1.targetType != 0
                    && as1.targetType != 1
                    && as1.targetType != 2) {
                if (World.target != null) {
                    if (Character.distance(posX, posY, World.target.posX, World.target.posY) <= as1.getRange()) {
                        dt2.add(new ObjectCache(World.target.id, World.target.type));
                    }
                    dt1 = World.target.getNearby(as1.getRange());
                }
            } else {
                // Self-targeting types list the caster first and add the current target when the
                // skill hits more than one and the target is in range.
                dt2.add(new ObjectCache(id, type));
                if (as1.getMaxTargets() > 1
                        && World.target != null
                        && Character.distance(posX, posY, World.target.posX, World.target.posY) <= as1.getRange()) {
                    dt2.add(new ObjectCache(World.target.id, World.target.type));
                }
            }
            // Fills the rest from nearby characters within range, excluding the player and the
            // current target, which is already handled. With targetType 3 a character is added
            // only if canAttack approves.
            for (int var3 = 0; var3 < dt1.size() && dt2.size() < as1.getMaxTargets(); ++var3) {
                Character target = (Character) dt1.get(var3);
                if (!target.isMainPlayer && (World.target == null || target != World.target)
                        && Character.distance(posX, posY, target.posX, target.posY) <= as1.getRange()) {
                    if (as1.targetType == 3) {
                        if (canAttack(target)) {
                            dt2.add(new ObjectCache(target.id, target.type));
                        }
                    } else {
                        dt2.add(new ObjectCache(target.id, target.type));
                    }
                }
            }
        }

        // Non-area skills choose a line, square or projectile test from the shape.
        if (as1.targetMode != 2 && !as1.isArea()) {
            if (Skill.isLine(as1.shape)) {
                // straight line in front of the player
                short range = as1.getWidth();
                // Hit-box size in tiles, taken from the skill width, for the intersection test
                // along the line.
                int DW = as1.getWidth() / GameMap.tileSize;
                ObjectList lineTargets = new ObjectList("setLan_Skill_bayngang");
                new ObjectList("objnear");
                ObjectList dt1 = getNearby(range);
                if (World.target != null && MathUtil.abs(posX - World.target.posX) <= as1.getRange()) {
                    lineTargets.add(new ObjectCache(World.target.id, World.target.type));
                    Character.turnToward(World.target, this);
                }
                // The line starts 9 pixels in front of the player and 10 above the feet, and runs
                // horizontally for the skill width in the facing direction.
                int X = posX + (facing == 2 ? -9 : 9);
                int Y = posY - 10;
                int var12 = posX - X;
                if (World.target != null) {
                    var12 = World.target.posX - X;
                }
                MathUtil.angle(var12, 0);
                int endY = Y;
                int endX = X + (facing == 2 ? -range : (int) range);
                int dx = endX - X;
                int dy = endY - Y;
                // Samples the line about every 2 pixels. For a 60-pixel line there are 30 steps of
                // 2 pixels. The floor of 1 avoids dividing by zero for a zero length.
                int step = Character.vectorLength(dx, dy) / 2;
                if (step == 0) {
                    step = 1;
                }
                int xsmall = dx / step;
                int ysmall = dy / step;
                if (MathUtil.abs(xsmall) > MathUtil.abs(dx)) {
                    xsmall = dx;
                }
                if (MathUtil.abs(ysmall) > MathUtil.abs(dy)) {
                    ysmall = dy;
                }
                // At each sample point, every attackable character not yet listed whose box
                // intersects the probe is added. The walk stops early once the list is full.
                for (int i = 0; i < step; ++i) {
                    X += xsmall;
                    Y += ysmall;
                    for (int j = 0; j < dt1.size() && lineTargets.size() < as1.getMaxTargets(); ++j) {
                        Character target = (Character) dt1.get(j);
                        if (!target.isMainPlayer) {
                            boolean add = true;
                            for (int k1 = 0; k1 < lineTargets.size(); ++k1) {
                                ObjectCache pc = (ObjectCache) lineTargets.get(k1);
                                if (target.id == pc.id) {
                                    add = false;
                                }
                            }
                            if (add && canAttack(target)
                                    && MathUtil.intersects(X, Y, DW, DW, target.posX, target.posY, target.width, target.height)) {
                                lineTargets.add(new ObjectCache(target.id, target.type));
                            }
                        }
                    }
                    if (lineTargets.size() >= as1.getMaxTargets()) {
                        break;
                    }
                }
                dt2 = lineTargets;
            } else if (!Skill.isShot(as1.shape) && !Skill.isLowShot(as1.shape)) {
                // square area around the player
                short range = as1.getRange();
                // Square skills hit characters within range on both axes around the player.
                ObjectList rangeTargets = new ObjectList("setLan_RangeSkill");
                new ObjectList("objnear");
                ObjectList dt1 = getNearby(range);
                boolean setTargetFirst = true;
                if (World.target != null && isInRange(World.target, range)) {
                    // Upward shapes leave out a target whose top is below posY - 5, so only
                    // characters at or above about head height are hit.
                    if (Skill.isUpward(as1.shape)) {
                        if (World.target.posY - World.target.height > posY - 5) {
                            setTargetFirst = false;
                        } else {
                            setTargetFirst = true;
                        }
                    }
                    if (setTargetFirst) {
                        rangeTargets.add(new ObjectCache(World.target.id, World.target.type));
                        Character.turnToward(World.target, this);
                        dt1 = World.target.getNearby(as1.getRange());
                    }
                }
                // The first added character also turns the player to face it when no target was
                // listed first.
                for (int var19 = 0; var19 < dt1.size() && rangeTargets.size() < as1.getMaxTargets(); var19++) {
                    Character target = (Character) dt1.get(var19);
                    if (!target.isMainPlayer && (World.target == null || target != World.target)
                            && (!Skill.isUpward(as1.shape)
                            || target.posY + target.offsetY - target.height <= posY + offsetY - 5)) {
                        int var17 = posX;
                        int var18 = posY + offsetY;
                        if (canAttack(target) && MathUtil.abs(var17 - target.posX) <= range
                                && MathUtil.abs(var18 - (target.posY + target.offsetY)) <= range) {
                            ObjectCache pc = new ObjectCache(target.id, target.type);
                            if (rangeTargets.size() == 0) {
                                if (target.posX < posX) {
                                    setFacing(2);
                                } else if (target.posX > posX) {
                                    setFacing(0);
                                }
                            }
                            rangeTargets.add(pc);
                        }
                    }
                }
                dt2 = rangeTargets;
            } else {
                // projectile aimed at the current target
                int DW = as1.getWidth() / GameMap.tileSize;
                // Vertical offset of the projectile origin: -8 for a shot shape, -6 for a low
                // shot, otherwise 8.
                int ORG_Y = 8;
                if (Skill.isShot(as1.shape)) {
                    ORG_Y = -8;
                }
                if (Skill.isLowShot(as1.shape)) {
                    ORG_Y = -6;
                }
                ObjectList shotTargets = new ObjectList("setLan_ShotSkill");
                new ObjectList("objnear");
                ObjectList dt1 = getNearby(as1.getRange());
                if (World.target != null
                        && Character.distance(posX, posY, World.target.posX, World.target.posY) <= as1.getRange()) {
                    shotTargets.add(new ObjectCache(World.target.id, World.target.type));
                    Character.turnToward(World.target, this);
                    dt1 = World.target.getNearby(as1.getRange());
                }
                int X_START = posX;
                int finalY = posY + ORG_Y;
                int nightlen2 = posX - X_START;
                int nightLen = finalY - height / 2 - finalY;
                int targetY = 0;
                if (World.target != null) {
                    targetY = World.target.posY + ORG_Y;
                    nightlen2 = World.target.posX - X_START;
                    nightLen = targetY - World.target.height / 2 - finalY;
                }
                // The aim angle comes from the horizontal and vertical offset to the target's
                // middle, or straight ahead with no target.
                int angle = MathUtil.normalizeAngle(MathUtil.angle(nightlen2, nightLen) % 360);
                // The product is divided by 1000 below, so MathUtil.sin is treated as scaled by
                // 1000. The result is how far the path rises or drops over the skill range.
                int dayLen = as1.getRange() * MathUtil.sin(angle);
                int rise = MathUtil.abs(dayLen / 1000);
                int realstartY;
                // The path bends toward the target: up when the player is lower on screen than the
                // target line, down when higher, flat when level or with no target.
                if (World.target != null) {
                    if (posY > targetY) {
                        realstartY = finalY - rise;
                    } else if (posY < targetY) {
                        realstartY = finalY + rise;
                    } else {
                        realstartY = finalY;
                    }
                } else {
                    realstartY = finalY;
                }
                // The end point lies one skill range ahead in the facing direction, offset
                // vertically by the rise.
                int finalX = X_START + (facing == 2 ? -as1.getRange() : (int) as1.getRange());
                int dx = finalX - X_START;
                int dy = realstartY - finalY;
                // Samples about every 10 pixels with the same intersection test as the line
                // skills, stopping once the list is full.
                int timm = Character.vectorLength(dx, dy) / 10;
                if (timm == 0) {
                    timm = 1;
                }
                int xsmall = dx / timm;
                int ysmall = dy / timm;
                if (MathUtil.abs(xsmall) > MathUtil.abs(dx)) {
                    xsmall = dx;
                }
                if (MathUtil.abs(ysmall) > MathUtil.abs(dy)) {
                    ysmall = dy;
                }
                for (int i = 0; i < timm; ++i) {
                    X_START += xsmall;
                    finalY += ysmall;
                    for (int j = 0; j < dt1.size() && shotTargets.size() < as1.getMaxTargets(); ++j) {
                        Character target = (Character) dt1.get(j);
                        if (!target.isMainPlayer) {
                            boolean add = true;
                            for (int k1 = 0; k1 < shotTargets.size(); ++k1) {
                                ObjectCache pc = (ObjectCache) shotTargets.get(k1);
                                if (target.id == pc.id) {
                                    add = false;
                                }
                            }
                            if (add && canAttack(target)
                                    && MathUtil.intersects(X_START, finalY, DW, DW, target.posX, target.posY, target.width, target.height)) {
                                shotTargets.add(new ObjectCache(target.id, target.type));
                            }
                        }
                    }
                    if (shotTargets.size() >= as1.getMaxTargets()) {
                        break;
                    }
                }
                dt2 = shotTargets;
            }
        }
        // The gathered list and the skill data form the SkillAttack that tick advances through
        // bubble.
        SkillData dy1 = SkillData.from(as1);
        if (dy1 == null) {
            return false;
        }

        // Overwrites any SkillAttack still running in bubble.
        bubble = new SkillAttack(this, dt2, dy1);
        return true;
    }

    /**
     * Casts the skill in quick slot index, using castSkill's target search. Indices at or beyond
     * the last slot are treated as the last slot, so the special index 10 casts from the final
     * slot. Empty slots and foreign skills are ignored, as is any call during a stun.
     */
    public final void castSlot(int index) {

        if (isStunned()) {
            return;
        }

        if (index >= skillSlots.length - 1) {
            index = skillSlots.length - 1;
        }
        SkillSlot itemSlot = skillSlots[index];
        if (itemSlot.skillData == null) {
            return;
        }

        if (World.player.isForeignSkill(itemSlot.skillData)) {
            return;
        }
        castSkill(Skill.get(itemSlot.skillData.skillId, (byte) 3, Skill.allSkills));
    }

    /**
     * Begins casting: stops movement, including auto-walk through the override, and enters state
     * 2, which blocks attacks and target search until the state changes.
     */
    public final void startSkill(SkillData st, ObjectList dt1) {
        skillCast = new SkillCast(st, this, dt1);
        stop();
        setState(2);
        isAttacking = true;
    }

    /**
     * Stores a position and direction in the inherited saved fields.
     */
    public final void setSavedPosition(short x, short y, byte direction) {
        this.savedX = x;
        this.savedY = y;
        this.savedDirection = direction;
    }

    /**
     * Formats the magnitude of a byte as a two-digit decimal fraction: 5 gives ".05", 25 gives
     * ".25" and -7 gives ".07".
     */
    public static String formatFraction(byte tt2) {
        int value = (int) (tt2);
        value = MathUtil.abs(value);
        String tt = ".".concat(Integer.toString(value));
        if (value < 10) {
            tt = ".0".concat(Integer.toString(value));
        }
        if (value < 0) {
            tt = "";
        }
        return tt;
    }

    /**
     * Applies server stats. A positive HP value also clears isDying, which revives the player.
     */
    public final void setStats(int healthPoints, int maxhealthPoints, int manaPoints, int maxManaPoints) {
        hp = healthPoints;
        maxHp = maxhealthPoints;
        mp = manaPoints;
        maxMp = maxManaPoints;
        if (healthPoints > 0) {
            isDying = false;
        }
    }

    /**
     * Makes the pending bonus take effect for cooldowns started from now on.
     */
    public static void applyBonusPower() {
        bonusPower = pendingBonusPower;
    }

    /**
     * Starts cooldown attackOrDefense for a skill of the given power level. With level 10, offset
     * 0 and bonusPower 200: (10 + 10*200/1000)*100 = 1200 ms. Any cooldown lasts at least 500 ms,
     * and ids 2000 to 2024 and 4000 to 4024 last at least 1000 ms.
     */
    public static void startSkillCooldown(int attackOrDefense, int powerLevel) {
        Cooldown cool = Cooldown.get(attackOrDefense);
        int level = powerLevel + cooldownOffset;
        int time = (level + level * bonusPower / 1000) * 100;
        if (time < 500) {
            time = 500;
        }
        // The two id ranges share a higher one-second minimum.
        if ((attackOrDefense >= 2000 && attackOrDefense < 2025) || (attackOrDefense >= 4000 && attackOrDefense < 4025)) {
            if (time < 1000) {
                time = 1000;
            }
        }

        cool.lastTime = Game.currentTime;
        cool.remaining = time;
        cool.total = time;
    }

    /**
     * Starts an item cooldown of 100 ms per unit of the second argument, at least 100 ms. For
     * example, 3 gives 300 ms and 0 gives 100 ms.
     */
    public static void startItemCooldown(int healPowerLevel, int recoveredHP) {
        Cooldown bq = Cooldown.get(healPowerLevel);
        int time = 100 * recoveredHP;
        if (time < 100) {
            time = 100;
        }
        bq.lastTime = Game.currentTime;
        bq.remaining = time;
        bq.total = time;
    }

    /**
     * Rebuilds the active skill list from the first five class skill ids for playerClass, skipping
     * ids Skill.get cannot resolve. It then empties the whole quick bar and assigns the skills to
     * slots in order through assignSlot. Only as many skills as there are slots are placed.
     */
    public final void loadClassSkills() {
        if (activeSkillList.size() > 0) {
            activeSkillList.clear();
        }

        for (int i = 0; i < 5; ++i) {
            short skillId = Skill.classSkills[playerClass][i];
            Skill ar = Skill.get(skillId, (byte) 3, Skill.allSkills);
            if (ar != null) {
                activeSkillList.add(ar);
            }
        }

        // usedCount must be reset with the slots, because assignSlot only places skills while it
        // is below the bar length.
        SkillSlot.usedCount = 0;
        for (int i = 0; i < skillSlots.length; ++i) {
            skillSlots[i].clear();
            Hud.skillButtons[i].clear();
        }

        Hud.visibleSkillCount = Hud.skillIcons.length;

        for (int i = 0; i < activeSkillList.size(); ++i) {
            Skill ar = (Skill) activeSkillList.get(i);
            SkillData st = SkillData.from(ar);
            if (st != null && i < skillSlots.length) {
                st.setSkill(ar);
                assignSlot(i, st, null);
            }
        }
    }

    /**
     * Starts the first main quest once, while initialized is false: quest 21 for classes 3 and 4,
     * otherwise quest 10. The flag is set only when the quest exists.
     */
    public static void startTutorialQuest() {
        if (!initialized) {
            MainQuest qt1 = MainQuest.get(10);

            if (World.player.playerClass == 3 || World.player.playerClass == 4) {
                qt1 = MainQuest.get(21);
            }
            if (qt1 != null) {
                qt1.begin(qt1.stepId);
                initialized = true;
            }
        }
    }

    /**
     * When restrictSkills is on, a skill counts as foreign unless its root matches the first base
     * skill of the player's class. The root is parentId, or templateId for skills whose parentId
     * is -1. Without the restriction nothing is foreign.
     */
    public final boolean isForeignSkill(SkillData st) {
        boolean retVal = false;
        if (restrictSkills) {
            if (st.parentId == -1) {
                if (st.templateId != Skill.classBaseSkills[playerClass][0]) {
                    retVal = true;
                }
            } else {
                if (st.parentId != Skill.classBaseSkills[playerClass][0]) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    /**
     * Leaves transform: restores controls and the skill bar, and marks the companion dying. The
     * field still points to it, so transform can reuse it.
     */
    public final void endTransform() {
        transformed = false;
        controlsEnabled = true;
        Hud.skillBarVisible = true;
        if (companion != null) {
            companion.isDying = true;
        }
    }

    /**
     * Enters transform with one item slot per frame image, hiding the skill bar and disabling
     * controls. An existing companion is revived and, for a new image, reloaded while keeping its
     * current animation frame.
     */
    public final void transform(GameImage image, ObjectList frames) {
        transformed = true;
        controlsEnabled = false;
        Hud.skillBarVisible = false;
        Hud.slotCount = frames.size();
        // A first transform creates the companion at the camera position.
        if (companion == null) {
            companion = new Chaser(id, Camera.current.x, Camera.current.y, image);
        } else {
            companion.isDying = false;
            Chaser chaser = companion;
            if (chaser.animation != null) {
                chaser.savedFrame = chaser.animation.frame;
            }
            if (image != null) {
                chaser.resetAnimation();
                chaser.image = image;
                chaser.loadAnimation(AnimationSet.transform, chaser.image, 3);
                if (chaser.animation != null) {
                    chaser.animation.setFrame(chaser.savedFrame);
                }
            }
        }

        // Fills the item slots with one unlimited (quantity -1) potion per frame, indexed from 1,
        // as far as the slot array reaches. useItemSlot uses these to spawn projectiles.
        resetItemSlots();
        for (int i = 0; i < Hud.slotCount; ++i) {
            Item potion = new Potion((byte) 4, (short) 0, (short) 0);
            potion.index = (short) (i + 1);
            potion.quantity = -1;
            potion.setImage((GameImage) frames.get(i));

            if (i < itemSlots.length) {
                itemSlots[i].setItem((Potion) potion);
                Hud.itemButtons[i].setSlot(itemSlots[i]);
            }
        }
    }

    /**
     * Stops auto-use of var1 when it is the current HP, MP or buff item, clearing its effect slot.
     * The inventory copies with the same id lose their autoUse mark even when it was not current.
     */
    public static void disableAutoItem(Item var1) {
        if (var1 != null && var1.category == 4) {
            if (Potion.isHpPotion(var1.subType)) {
                if (CurrentSpecialItem != null && CurrentSpecialItem.itemId == var1.itemId) {
                    EffectManager.reset(EffectManager.hpSlot, true);
                    CurrentSpecialItem = null;
                    var1.autoUse = false;
                }
            } else if (Potion.isMpPotion(var1.subType)) {
                if (CurrentPremiumItem != null
                        && CurrentPremiumItem.itemId == var1.itemId) {
                    EffectManager.reset(EffectManager.mpSlot, true);
                    CurrentPremiumItem = null;
                    var1.autoUse = false;
                }
            } else if (Potion.isBuffPotion(var1.subType)) {
                if (CurrentBuffItem != null
                        && CurrentBuffItem.itemId == var1.itemId) {
                    EffectManager.reset(EffectManager.buffSlot, true);
                    CurrentBuffItem = null;
                    var1.autoUse = false;
                }
            }
            unmarkInventory(var1);
        }
    }

    /**
     * Sets the quantity of the matching current auto-use item to 0, which keeps tick from using it
     * while it stays selected.
     */
    public static void resetAutoItemCount(Item var1) {
        if (var1 != null && var1.category == 4) {
            if (Potion.isHpPotion(var1.subType)) {
                if (CurrentSpecialItem != null && CurrentSpecialItem.itemId == var1.itemId) {
                    CurrentSpecialItem.quantity = 0;
                }
            } else if (Potion.isMpPotion(var1.subType)) {
                if (CurrentPremiumItem != null && CurrentPremiumItem.itemId == var1.itemId) {
                    CurrentPremiumItem.quantity = 0;
                }
            } else if (Potion.isBuffPotion(var1.subType)) {
                if (CurrentBuffItem != null && CurrentBuffItem.itemId == var1.itemId) {
                    CurrentBuffItem.quantity = 0;
                }
            }
        }
    }

    /**
     * Clears autoUse on every category-4 inventory entry with the same itemId.
     */
    private static void unmarkInventory(Item item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < inventoryList.size(); i++) {
            Item potion = (Item) inventoryList.get(i);
            if (potion == null
                    || potion.category != 4
                    || potion.itemId != item.itemId) {
                continue;
            }
            potion.autoUse = false;
        }
    }

    /**
     * True when item is null or no category-4 inventory entry with its itemId carries autoUse.
     */
    private static boolean isUnusedInInventory(Item item) {
        if (item == null) {
            return true;
        }
        for (int i = 0; i < inventoryList.size(); i++) {
            Item potion = (Item) inventoryList.get(i);
            if (potion == null
                    || potion.category != 4
                    || potion.itemId != item.itemId
                    || !potion.autoUse) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Makes item the auto-use potion for its kind (HP, MP or buff). The previous one is unmarked
     * and its effect slot reset. The new one is installed and marked only if no inventory copy
     * with its id is already marked. Finally the HP and MP ids, -1 for none, are saved under
     * "PLAYER_AUTO_HPMP".
     */
    public static void setAutoItem(Item item) {
        short[] ids;
        if (item == null) {
            return;
        }
        if (item.category == 4) {
            if (Potion.isHpPotion(item.subType)) {
                if (CurrentSpecialItem != null) {
                    Item potion = Item.find((byte) 4, CurrentSpecialItem.itemId, CurrentSpecialItem.bagIndex, inventoryList);
                    if (potion != null) {
                        potion.autoUse = false;
                        unmarkInventory(potion);
                    }
                    EffectManager.reset(EffectManager.hpSlot, true);
                }
                // When an inventory copy is already marked the old choice is still released, so
                // the slot ends up empty.
                if (isUnusedInInventory(item)) {
                    CurrentSpecialItem = item;
                    EffectManager.start(EffectManager.hpSlot, CurrentSpecialItem, Game.currentTime, -1);
                    item.autoUse = true;
                }
            } else if (Potion.isMpPotion(item.subType)) {
                if (CurrentPremiumItem != null) {
                    Item potion = Item.find((byte) 4, CurrentPremiumItem.itemId, CurrentPremiumItem.bagIndex, inventoryList);
                    if (potion != null) {
                        potion.autoUse = false;
                        unmarkInventory(potion);
                    }
                    EffectManager.reset(EffectManager.mpSlot, true);
                }

                if (isUnusedInInventory(item)) {
                    CurrentPremiumItem = item;
                    EffectManager.start(EffectManager.mpSlot, CurrentPremiumItem, Game.currentTime, -1);
                    item.autoUse = true;
                }
            } else if (Potion.isBuffPotion(item.subType)) {
                if (CurrentBuffItem != null) {
                    Item potion = Item.find((byte) 4, CurrentBuffItem.itemId, CurrentBuffItem.bagIndex, inventoryList);
                    if (potion != null) {
                        potion.autoUse = false;
                        unmarkInventory(potion);
                    }
                    EffectManager.reset(EffectManager.buffSlot, true);
                }
                if (isUnusedInInventory(item)) {
                    CurrentBuffItem = item;
                    EffectManager.start(EffectManager.buffSlot, CurrentBuffItem, Game.currentTime, -1);
                    item.autoUse = true;
                }
            }
        }
        // Only the first two entries are filled; the third keeps Java's default 0, so the buff
        // choice is not saved.
        ids = new short[3];
        ids[0] = CurrentSpecialItem == null ? (short) -1 : CurrentSpecialItem.itemId;
        ids[1] = CurrentPremiumItem == null ? (short) -1 : CurrentPremiumItem.itemId;
        GameMidlet.saveRecord("PLAYER_AUTO_HPMP", ids);
    }

    /**
     * Swaps in a new object for the current auto-use item when it has the same itemId and no
     * inventory copy is marked yet, keeping the effect slot in step. Any other item is ignored.
     */
    public static void refreshAutoItem(Item item) {
        if (item == null) {
            return;
        }
        if (!isUnusedInInventory(item)) {
            return;
        }

        if (item.category != 4) {
            return;
        }
        if (Potion.isHpPotion(item.subType)) {
            if (CurrentSpecialItem == null || CurrentSpecialItem.itemId != item.itemId) {
                return;
            }
            EffectManager.update(EffectManager.hpSlot, item);
            CurrentSpecialItem = item;
            item.autoUse = true;
        } else if (Potion.isMpPotion(item.subType)) {
            if (CurrentPremiumItem == null || CurrentPremiumItem.itemId != item.itemId) {
                return;
            }
            EffectManager.update(EffectManager.mpSlot, item);
            CurrentPremiumItem = item;
            item.autoUse = true;
        } else if (Potion.isBuffPotion(item.subType)) {
            if (CurrentBuffItem == null || CurrentBuffItem.itemId != item.itemId) {
                return;
            }
            EffectManager.update(EffectManager.buffSlot, item);
            CurrentBuffItem = item;
            item.autoUse = true;
        }
    }

    /**
     * Opens the menu and clears the first key flag so one press opens it once.
     */
    public final void onMenuKey() {
        openMenu();
        Game.keyFlags[0] = false;
    }

    /**
     * Opens the game-screen menu in mode 5 with the first entry selected, only while menuRequested
     * is set and the map is not busy.
     */
    public final void openMenu() {
        if (menuRequested && !Game.currentMap.isBusy()) {
            ((DialogScreen) Game.activeDialog).selectedIndex = 0;
            Game.menu.mode = 5;
            Game.menu.show(Game.gameScreen);
        }
    }

    /**
     * Also ends any auto-walk, so tick does not restart movement after a stop.
     */
    public final void stop() {
        super.stop();
        autoMoving = false;
    }

    /**
     * Starts the pot mini-game with up to five pots plus a final finish button, hiding the skill
     * bar. A slotCount of 0 does nothing. A coordinate of -1 means the player's own position. The
     * pot sprite is loaded once and reused.
     */
    public final void startPotGame(int slotCount, int xpos, int ypos) {
        int i;
        if (slotCount == 0) {
            return;
        }
        if (slotCount > 5) {
            slotCount = 5;
        }
        if (DialogScene.potSprite == null) {
            DialogScene.potSprite = new AnimatedSprite(
                    GameImage.load("/interface/dapnieu_2.png"), 21, 11);
        }
        World.player.potGameActive = true;
        Hud.skillBarVisible = false;
        // One extra button follows the pots; useItemSlot treats that last index as the finish
        // button.
        Hud.slotCount = slotCount + 1;
        resetItemSlots();
        for (i = 0; i < Hud.slotCount; ++i) {
            Hud.itemButtons[i].clear();
            // The last button gets the HUD finish icon; the others share the pot sprite.
            if (i == Hud.slotCount - 1) {
                Hud.itemButtons[i].setIcon((byte) 3, Hud.normalIcons[2], Hud.pressedIcons[2]);
            } else {
                Hud.itemButtons[i].setIcon((byte) 0, DialogScene.potSprite, DialogScene.potSprite);
            }
            if (i < itemSlots.length) {
                Hud.itemButtons[i].setSlot(itemSlots[i]);
            }
        }
        if (xpos == -1) {
            xpos = posX;
        }
        if (ypos == -1) {
            ypos = posY;
        }
        Hud.potGame = new DialogScene(xpos, ypos, slotCount);
    }

    /**
     * Sets the mode before building the new WorldMap.
     */
    public static void setWorldMapMode(byte mode) {
        worldMapMode = mode;

        Game.worldMap = new WorldMap();
    }

    /**
     * Returns the first inbox entry from sender id, skipping entries whose senderId is -1; null
     * when none match.
     */
    public static ClanMember findInboxMessage(int id) {
        for (int i = 0; i < chatInboxList.size(); i++) {
            ClanMember de = (ClanMember) chatInboxList.get(i);
            if (de.senderId == -1) {
                continue;
            }
            if (de.senderId == id) {
                return de;
            }
        }
        return null;
    }

    /**
     * Halves the offset toward 0 and snaps to 0 within 2: 20, 10, 5, 2, 0.
     */
    public static void decayScreenOffset() {
        screenOffsetX = (short) ((0 + screenOffsetX) / 2);
        if (MathUtil.abs(screenOffsetX) <= 2) {
            screenOffsetX = 0;
        }
    }

    /**
     * Releases all static state: the lists, slots, cooldown store, floating icons and regen list
     * become null, and counters, flags and timers go to zero. cinitclone must run again before the
     * player is used, since tick and the slot methods dereference these fields.
     */
    public static void clears() {
        moveRequested = false;
        initialized = false;
        activeSkillList = null;
        passiveSkillList = null;
        inventoryList = null;
        chestList = null;
        equipList = null;
        questList = null;
        clanInventoryList = null;
        fashionList = null;
        friendList = null;
        chatInboxList = null;
        chatSystemList = null;
        _HP_MAX = 0;
        _MP_MAX = 0;
        tempYPower = 0;
        tempZPower = 0;
        sessionExp = 0;
        sessionGold = 0;
        sessionKills = 0;
        sessionDeaths = 0;
        sessionItems = 0;
        sessionQuests = 0;
        sessionPvpWins = 0;
        sessionPvpLosses = 0;
        sessionDamageDealt = 0;
        sessionDamageTaken = 0;
        sessionHealing = 0;
        skillSlots = null;
        itemSlots = null;
        item = null;
        CurrentSpecialItem = null;
        CurrentPremiumItem = null;
        CurrentBuffItem = null;
        pendingHpRegen = 0;
        pendingMpRegen = 0;
        CurrentPremiumList = null;
        playerMode = 0;
        worldMapMode = 0;
        bonusPower = 0;
        pendingBonusPower = 0;
        extraPower = 0;
        cooldownOffset = 0;
        floatingIcons = null;
        timeweapon = 0L;
        timebody = 0L;
        lastPeriodicCheck = 0L;
        screenOffsetX = 0;
        slotLimit = 0;
    }

}

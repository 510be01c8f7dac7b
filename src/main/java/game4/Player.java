/*
 * Runs the locally controlled character. One Player instance is driven each frame by handleInput
 * and update, and a large set of static fields holds that character's lists, hotbar slots,
 * cooldowns and auto-use items. Input and path following become velocity, jumps and ladder
 * climbing, and update then throttles position reports to the server through requestMove and
 * sendObjMove. Skill use flows from useSkill or autoUseSkill through castSlot to tryCastSkill,
 * which gathers targets and stores a pending action that later update calls advance until it is
 * done. The static initializer runs cinitclone to set up the static state and clears wipes it, so
 * cinitclone must run again before the static lists are used after clears.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.util.Enumeration;

/**
 * Adds input handling, auto-pathing, skill targeting and hotbar management to Actor. Several
 * methods read GameScreen.mainChar instead of this, so they assume this instance is that
 * character.
 */
public final class Player extends Actor {
    /**
     * startSummon creates or revives it and stopTrade marks it dead. update and render drive it
     * only while it is non-null.
     */
    public EscortNpc pet;               // Begleiter, solange beschworen
    /**
     * startSummon sets it and stopTrade clears it. While it is true, useSkill and autoUseSkill do
     * nothing, update cancels auto attack, and moveToSlot spawns companions instead of using jar
     * slots.
     */
    public boolean summoning;
    /**
     * openJarBoard sets it. Like summoning, it blocks skills and makes moveDown wrap the slot
     * cursor at HudScreen.jarSlotCount.
     */
    public boolean frozen;
    /**
     * The constructor sets it 500 ms into the future and update rewrites it at each report. Small
     * moves are reported only once 250 ms have passed since this time.
     */
    public long lastAttackTick;         // Zeitpunkt der letzten gesendeten Position

    /**
     * requestMove sets it and update consumes it, sending one move packet and then clearing it. It
     * starts true, so the first frame that passes the checks reports the position.
     */
    public static boolean moveRequested;
    /**
     * While false, loadSkillSet tries to start the skill entity. It turns true only after an
     * entity is found, so a failed lookup is retried on the next call.
     */
    public static boolean skillsLoaded;

    // Aktive Skills
    public static ObjectList skillActive;
    // Passive Skills
    public static ObjectList skillPassive;
    // Inventarliste
    public static ObjectList inventory;
    // Truhe
    public static ObjectList chest;
    // Ausgeruestete Items
    public static ObjectList equipment;
    // Quests
    public static ObjectList quests;
    // Clan-Inventar
    public static ObjectList clanInventory;
    // Fashion-Daten
    public static ObjectList fashion;
    // Freundesliste
    public static ObjectList friends;
    // Chat-Eingang
    public static ObjectList chatInbox;
    // Systemnachrichten
    public static ObjectList chatSystem;

    public static int maxHp2;
    public static int maxMp;

    // ---- Statuspunkt-Werte ----
    public static int strength;
    public static int agility;
    public static int intellect;
    public static int stamina;
    public static int wisdom;
    public static int luck;
    public static int vitality;
    public static int charisma;
    public static int dexterity;
    public static int constitution;
    public static int perception;
    public static int willpower;
    public static int endurance;
    // ---------------------------

    public static SlotManager[] itemSlots;
    /**
     * Slots for the summon and jar bars, bound to HudScreen.jarButtons by the same index.
     */
    public static SlotManager[] tamSlots;
    /**
     * Maps string keys to Cooldown objects whose penalty update counts down in milliseconds.
     */
    public static PropertyMap skillCooldowns;
    /**
     * Items used automatically. update taps the HP and MP ones when values fall below the option
     * thresholds and the third about once per second outside town. equipBuffItem sets them and
     * removeBuffItem clears them.
     */
    public static Item hpPotionBuff;
    public static Item mpPotionBuff;
    public static Item autoPotionBuff;
    /**
     * Pending regeneration from tamItems. It is recomputed each frame and clamped to the missing
     * HP or MP.
     */
    private static int hpRegenTotal;
    private static int mpRegenTotal;
    /**
     * Regeneration entries stored as Particle objects; update reuses their fields as amount and
     * timers and removes an entry once its amount drops to zero.
     */
    private static ObjectList tamItems;
    public static byte rageLevel;
    public static byte attackMode;

    /**
     * While true, update calls useSkill(0) each frame as long as the selected target stays within
     * targetRange plus 5 pixels horizontally.
     */
    private boolean autoMoving = false;
    private int moveRetries = 0;
    /**
     * Taken from the range of the skill in hotbar slot 0 when setAutoMove(true) succeeds.
     */
    private int targetRange;            // Reichweite fuer den automatischen Angriff
    /**
     * Destination of the walk started by moveToTarget. update may overwrite targetX with a ladder
     * column center.
     */
    private int targetX;
    private int targetY;
    /**
     * Path state for moveToTarget. pathPending keeps update steering; pathStepped records that the
     * jump for this leg was used; pathBlocked marks a ladder at the goal; pathWaiting adds a
     * 5-frame pause after the jump, timed by pathWaitUntil in frame counts.
     */
    private boolean pathPending = false;
    private boolean pathStepped = false;
    private boolean pathBlocked = false;
    private boolean pathWaiting = false;
    private int pathWaitUntil;
    /**
     * useSkill sets it while the character is airborne, so only one skill goes out per airborne
     * phase. update clears it once engaged is false.
     */
    private boolean skillQueued = false;
    /**
     * Marks that the character moved since the last report, so update sends one final report when
     * velocity drops to zero.
     */
    private boolean potionChecked = false;
    /**
     * Index in GameScreen.playerList where findTarget starts its circular scan. It is left
     * pointing at the last chosen target.
     */
    private int targetIndex = 0;

    /**
     * Per-mille bonus used by setHpPotionValue and copied from attackPower by syncAttackBonus.
     * Example: 250 adds 25 percent.
     */
    private static short attackBonus;
    public static short attackPower;
    private static short defenseBonus;
    public static short defensePower;
    public static ObjectList summonList;
    /**
     * Earliest frame times, in milliseconds, at which update may tap the HP, MP and auto items
     * again.
     */
    private static long hpTimer;
    private static long mpTimer;
    public static long recoveryTimer;

    public boolean inCombat = false;

    /**
     * decayEu halves it toward zero.
     */
    private static short euLevel;
    public static byte moveMode;

    static {
        // Registers the class with Static before cinitclone builds the static lists, so the lists
        // exist as soon as the class loads.
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Restores the statics it touches to their starting values. clears nulls the lists, so this
     * must run again before they are used.
     */
    public static void cinitclone() {
        // Starting true makes the first eligible update send a position report.
        moveRequested = true;
        skillsLoaded = true;
        skillActive = new ObjectList("vecSkill_Active");
        skillPassive = new ObjectList("vecSkill_Passive");
        inventory = new ObjectList("vecInventory");
        chest = new ObjectList("vecChest");
        equipment = new ObjectList("vecEquip");
        quests = new ObjectList("vecQuest");
        clanInventory = new ObjectList("vecInvenClan");
        fashion = new ObjectList("vecFashion");
        friends = new ObjectList("vecFriend");
        chatInbox = new ObjectList("vecChatInbox");
        chatSystem = new ObjectList("vecChatSystem");
        maxHp2 = 100;
        maxMp = 100;
        strength = 0;
        agility = 0;
        intellect = 0;
        stamina = 0;
        wisdom = 0;
        luck = 0;
        vitality = 0;
        charisma = 0;
        dexterity = 0;
        constitution = 0;
        perception = 0;
        willpower = 0;
        endurance = 0;
        skillCooldowns = new PropertyMap();
        hpRegenTotal = 0;
        mpRegenTotal = 0;
        tamItems = new ObjectList("vecTamItem");
        attackMode = 1;
        attackBonus = 0;
        attackPower = 0;
        defenseBonus = 0;
        defensePower = 0;
        summonList = new ObjectList();
        moveMode = 4;
    }

    // =========================================================
    // Konstruktor
    // =========================================================
    public Player(int typeId, String name, byte gender, byte skinId, int x, int y) {
        // Passes kind 0 and the fixed values 5 and 16 to Actor.
        super(typeId, (byte) 0, name, gender, skinId, x, y, 5, 16);

        this.moveSpeed = initMoveSpeed();
        this.setFacing(0);

        this.velX = 0;
        this.velY = 0;

        this.engaged = false;
        this.interacting = false;
        this.climbing = false;
        this.castingLocked = false;

        this.setAction(0);

        this.ignored = true;

        // HP and the caps start at 1000 until setVitals delivers real values.
        this.hpCap = 1000;
        this.hp = 1000;
        this.mpCap = 1000;
        this.maxHp = 1000;
        this.savedX = 0;
        this.attackStep = 10;
        this.frameOffset = 0;
        this.pet = null;
        // Delaying the report time and the recovery timer holds back the first small-move report
        // and the first auto item use. Example: a 3 pixel step right after creation is reported
        // after 750 ms instead of 250 ms.
        this.lastAttackTick = GameCanvas.frameTimeMillis + 500L;
        recoveryTimer = GameCanvas.frameTimeMillis + 1000L;
        // These fields are static, so building a new Player zeroes the stats shared with any
        // earlier instance.
        endurance = 0;
        willpower = 0;
        perception = 0;
        constitution = 0;
        dexterity = 0;
        charisma = 0;
        vitality = 0;
        luck = 0;
        wisdom = 0;
        stamina = 0;
        intellect = 0;
        rageLevel = 0;
        attackMode = 1;

        // A fresh list drops every pending regeneration entry.
        tamItems = new ObjectList("vecTamItem");
        this.clan = null;
    }

    // =========================================================
    // Update loop
    // =========================================================
    public final void update() {
        // flipped mirrors facingLeft each frame. While it is set, the move methods shift the
        // position directly instead of walking.
        if (facingLeft) {
            flipped = true;
        } else {
            flipped = false;
        }

        // The pending skill action is advanced once per frame and dropped after it reports done.
        if (pendingAction != null) {
            if (pendingAction.done) {
                pendingAction = null;
            } else {
                pendingAction.update();
            }
        }

        // Automatisches Laufen zum gesetzten Ziel
        if (!castingLocked && pathPending) {
            // Reaching the target stops velocity and the path, but the rest of this block still
            // runs this frame.
            if (reachedTarget()) {
                velX = 0;
                velY = 0;
                pathPending = false;
            }
            // Probes tiles 5 pixels ahead in the walking direction: at the feet, 5 pixels up, and
            // near head height.
            int probeX = posX > targetX ? posX - 5 : posX + 5;
            destX = targetX;
            int tileFeet = GameCanvas.tileMap.tileAt(probeX, posY);
            int tileAbove = GameCanvas.tileMap.tileAt(probeX, posY - 5);
            int tileHead = GameCanvas.tileMap.tileAt(probeX, posY - height + 5);
            stopMoving();
            // An empty tile ahead, or an obstacle at step or head height, triggers one jump. With
            // pathWaiting set, the jump is followed by a 5-frame wait before pathStepped is freed
            // for the next jump.
            if (tileFeet == 0 || tileAbove == 2 || tileHead == 1) {
                if (pathWaiting) {
                    if (!pathStepped) {
                        moveUp();
                        pathStepped = true;
                        pathWaitUntil = GameCanvas.frameCounter + 5;
                    } else if (GameCanvas.frameCounter - pathWaitUntil > 0) {
                        pathWaiting = false;
                        pathStepped = false;
                    }
                } else if (!pathStepped) {
                    moveUp();
                    pathStepped = true;
                }
            }
            // Within 10 pixels horizontally and over a non-zero tile, the path climbs, jumps once
            // more to reach a higher target, or ends.
            if (MathUtil.abs(posX - targetX) < 10 && tileFeet != 0) {
                // Tile value 4 is the value moveUp and moveDown treat as climbable.
                if (tileAbove == 4) {
                    pathBlocked = true;
                    pathStepped = true;
                }
                if (pathBlocked) {
                    // Snaps to the ladder column center, computed as in moveUp, so climbing can
                    // start. Example: tileSize 24 and posX 50 give 2*24 + 12 = 60.
                    if (MathUtil.abs(posX - targetX) < 5 && GameCanvas.tileMap.tileAt(posX, posY - 5) == 4) {
                        int centerX = posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                        targetX = centerX;
                        posX = centerX;
                        pathStepped = false;
                    }
                    if (!pathStepped) {
                        // Climbs until the vertical gap to targetY is 5 pixels or less, then ends
                        // the path.
                        if (MathUtil.abs(posY - targetY) > 5) {
                            moveUp();
                        } else {
                            pathPending = false;
                        }
                    }
                } else if (pathWaiting) {
                    if (!pathStepped) {
                        moveUp();
                        pathStepped = true;
                        pathWaitUntil = GameCanvas.frameCounter + 5;
                    } else if (GameCanvas.frameCounter - pathWaitUntil > 0) {
                        pathWaiting = false;
                        pathPending = false;
                    }
                } else if (!pathStepped) {
                    moveUp();
                    pathStepped = true;
                } else {
                    pathPending = false;
                }
            }
        }
        super.update();
        // updateMountAnim runs only while facingLeft is false.
        if (!facingLeft) {
            updateMountAnim();
        }

        // Counts each cooldown down by the milliseconds since its last tick. It stops once penalty
        // reaches -150 or lower. Example: a penalty of 500 with 40 ms frames is below zero after
        // 13 frames.
        Enumeration keys = skillCooldowns.values.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Cooldown cd;
            if ((cd = (Cooldown) skillCooldowns.get(key)).penalty > -150) {
                cd.penalty = (int) (cd.penalty - (GameCanvas.frameTimeMillis - cd.timestamp));
                cd.timestamp = GameCanvas.frameTimeMillis;
            }
        }

        // Position und Bewegungsrichtung an den Server melden
        if (!busy && !Profile.ready && !MessageHandler.paused && !reachedTarget() && !GameCanvas.tileMap.loaded) {
            int diffX = MathUtil.abs(sentX - posX);
            int diffY = MathUtil.abs(sentY - posY);
            boolean canMove = false;
            // A move qualifies for a report after 250 ms, or at once when the gap since the last
            // report is at least 16 pixels across or 20 vertically. Example: 4 pixels 100 ms after
            // a report waits; 18 pixels goes out at once.
            if ((diffX > 0 || diffY > 0)
                    && (GameCanvas.frameTimeMillis - lastAttackTick >= 250L || diffX >= 16 || diffY >= 20)) {
                canMove = true;
            }
            // While airborne, code 1 is requested every frame when there is no vertical speed.
            // Code 7 is used when rising or after a large gap, and code 2 for a short fall.
            if (engaged) {
                if (velY == 0) {
                    requestMove((byte) 1);
                } else if (canMove) {
                    if (velY < 0) {
                        requestMove((byte) 7);
                    } else if (diffX < 16 && diffY < 20) {
                        requestMove((byte) 2);
                    } else {
                        requestMove((byte) 7);
                    }
                }
            } else {
                if (climbing) {
                    if (canMove) {
                        requestMove((byte) 3);
                    }
                } else if (canMove) {
                    requestMove((byte) 0);
                }
                // When the character comes to rest after moving, one extra report with code 0, or
                // 3 on a ladder, tells the server where it stopped.
                if (velX == 0 && velY == 0) {
                    if (potionChecked) {
                        potionChecked = false;
                        int direction = 0;
                        if (climbing) {
                            direction = 3;
                        }
                        requestMove((byte) direction);
                    }
                } else {
                    potionChecked = true;
                }
            }
            // Sends at most one packet per frame and remembers the sent position for the next gap
            // check.
            if (moveRequested && !GameCanvas.tileMap.loaded) {
                moveRequested = false;
                lastAttackTick = GameCanvas.frameTimeMillis;
                ServerCommands.getInstance().sendObjMove((short) posX, (short) posY, moveDirection);
                sentX = posX;
                sentY = posY;
            }
        }
        // While dead, the pending hits of inactive effects aimed at this character are cancelled.
        if (dead) {
            for (int i = 0; i < EntityGroups.bullets.size(); i++) {
                SkillEffect3 effect;
                if ((effect = (SkillEffect3) EntityGroups.bullets.get(i)) != null
                        && !effect.active && effect.currentTarget != null
                        && effect.currentTarget == GameScreen.mainChar
                        && effect.pendingHit) {
                    effect.pendingHit = false;
                }
            }
        }
        // Runs every frame, so the selection is dropped or replaced as actors move.
        findTarget(false);
        if (pet != null) {
            pet.update();
        }

        // HP/MP automatisch nachfuellen
        byte hpPct = OptionsScreen.scrollSpeed;
        byte mpPct = OptionsScreen.scrollDelay;
        if (hpPotionBuff != null && hpPotionBuff.amount > 0 && GameCanvas.frameTimeMillis - hpTimer > 0L
                && hp < hpPct * hpCap / 100) {
            hpPotionBuff.onTap((byte) 0);
            hpTimer = GameCanvas.frameTimeMillis + 500L;
        }
        // The MP test uses maxHp as the current value and mpCap as the cap, the fields setVitals
        // fills.
        if (mpPotionBuff != null && mpPotionBuff.amount > 0 && GameCanvas.frameTimeMillis - mpTimer > 0L
                && maxHp < mpPct * mpCap / 100) {
            mpPotionBuff.onTap((byte) 0);
            mpTimer = GameCanvas.frameTimeMillis + 500L;
        }
        // The auto item fires once per second outside towns while the main character is alive.
        if (autoPotionBuff != null && autoPotionBuff.amount > 0 && GameCanvas.frameTimeMillis - recoveryTimer > 0L
                && !GameScreen.mainChar.inTown && !GameScreen.mainChar.dead) {
            autoPotionBuff.onTap((byte) 0);
            recoveryTimer = GameCanvas.frameTimeMillis + 1000L;
        }

        // Eases displayY halfway toward energy each frame and snaps it once within 2. Example:
        // from 0 toward 100 it goes 50, 75, 87, 93, 96, 98, then 100.
        if (!smoothing) {
            displayY = (short) ((energy + displayY) / 2);
            if (MathUtil.abs(displayY - energy) < 2) {
                displayY = energy;
            }
        }

        // Landing frees the skill lock that useSkill sets for each airborne phase.
        if (!engaged) {
            skillQueued = false;
        }

        // Regeneration ueber Zeit durch Tam-Items
        if (tamItems != null && tamItems.size() > 0) {
            hpRegenTotal = 0;
            mpRegenTotal = 0;
            for (int i = 0; i < tamItems.size(); i++) {
                Particle tamItem = (Particle) tamItems.get(i);
                if (GameCanvas.frameTimeMillis >= tamItem.expireTime) {
                    tamItem.expireTime = GameCanvas.frameTimeMillis + tamItem.age;
                    tamItem.frameIndex -= tamItem.tint / (tamItem.lifeMax / tamItem.age);
                }
                if (GameCanvas.frameTimeMillis >= tamItem.spawnTime || tamItem.frameIndex < 0) {
                    tamItem.frameIndex = 0;
                }
                // spriteOffset selects HP or MP. The running totals are clamped to the missing
                // amount.
                if (Potion.getTypeName((byte) tamItem.spriteOffset)) {
                    if ((hpRegenTotal += tamItem.frameIndex) > hpCap - hp) {
                        hpRegenTotal = hpCap - hp;
                    }
                } else if (Potion.isKindTwo((byte) tamItem.spriteOffset)
                        && (mpRegenTotal += tamItem.frameIndex) > mpCap - maxHp) {
                    mpRegenTotal = mpCap - maxHp;
                }
                // Decrementing i after remove keeps the next entry from being skipped.
                if (tamItem.frameIndex <= 0) {
                    tamItems.remove(i);
                    i--;
                }
            }
        }
        // Summon or jar mode cancels auto attack every frame.
        if (summoning || frozen) {
            setAutoMove(false);
        }
        // Auto attack keeps firing slot 0 while the target stays within range. Losing range,
        // dying, being stunned or hiding turns it off.
        if (state != 2 && autoMoving && GameScreen.selectedChar != null) {
            if (!dead && !isStunned() && !hidden
                    && MathUtil.abs(posX - GameScreen.selectedChar.posX) < targetRange + 5) {
                useSkill(0);
            } else {
                setAutoMove(false);
            }
        }
        BossMonster boss;
        // On a monster map, while idle with cIndex set, onDeath is called on a nearby BossMonster
        // found by findNearest.
        if (cIndex > -1 && state == 0 && tileMap != null && tileMap.isMonsterMap()
                && (boss = (BossMonster) findNearest(BossMonster.rankId, 7, 7)) != null) {
            boss.onDeath();
        }
    }

    /**
     * Turning it on needs a skill in slot 0 that canUseItem does not reject; otherwise the flag
     * stays as it was. The range stored here is what update compares against.
     */
    public final void setAutoMove(boolean autoMoving) {
        if (autoMoving) {
            SlotManager slot;
            if ((slot = itemSlots[0]).items == null) {
                return;
            }
            if (GameScreen.mainChar.canUseItem(slot.items)) {
                return;
            }
            targetRange = Skill.findById(slot.items.skillId, (byte) 3, Skill.activeSkills).updateHeight();
        }
        this.autoMoving = autoMoving;
    }

    /**
     * Ignored while busy, hidden, blocked or stunned. posY grows downward, so posY - targetY is
     * how far above the player the target lies.
     */
    public final void moveToTarget(int x, int y) {
        if (!busy && !hidden) {
            if (!blocked && !isStunned()) {
                targetX = x;
                targetY = y;
                pathPending = true;
                // pathStepped starts true, so no jump happens on the first leg unless the target
                // is higher. More than 35 pixels up clears it and, on the main tab, adds the
                // post-jump wait; 17 to 35 pixels up just allows one jump. Example: a target 40
                // pixels up on the main tab sets pathWaiting.
                pathStepped = true;
                pathBlocked = false;
                pathWaiting = false;
                pathWaitUntil = GameCanvas.frameCounter + 10;
                if (posY - targetY > 35) {
                    pathStepped = false;
                    if (GameCanvas.activeTab == GameCanvas.mainTab) {
                        pathWaiting = true;
                        return;
                    }
                } else if (posY - targetY > 16) {
                    pathStepped = false;
                }
            }
        }
    }

    /**
     * Updates the HUD ladder hints from the tiles just below and above the feet, and clears both
     * while airborne.
     */
    public final void turnAround() {
        if (!engaged) {
            int tileUnder = GameCanvas.tileMap.tileAt(posX, posY + 1);
            if (tileUnder == 4) {
                HudScreen.ladderBelow = true;
            } else {
                HudScreen.ladderBelow = false;
            }
            int tileAbove = GameCanvas.tileMap.tileAt(posX, posY - 1);
            if (tileAbove == 4) {
                HudScreen.ladderAbove = true;
                return;
            }
            HudScreen.ladderAbove = false;
            return;
        }
        HudScreen.ladderAbove = false;
        HudScreen.ladderBelow = false;
    }

    /**
     * After the base drawing and status, draws the summonList images in a row centered on posX, 20
     * pixels apart, only while a pet exists. Example: three images start at posX - 30, posX - 10
     * and posX + 10.
     */
    public final void render(ScaledGraphics g) {
        super.render(g);
        drawStatus(g, this.frameOffset);
        if (pet != null) {
            pet.render(g);
            for (int offsetX = 0; offsetX < summonList.size(); offsetX++) {
                g.drawImage((GameImage) summonList.get(offsetX),
                        this.posX - summonList.size() * 20 / 2 + offsetX * 20 + this.xOffset,
                        this.posY + this.yOffset, 0);
            }
        }
    }

    /**
     * Any horizontal input cancels auto attack and path walking. In flipped mode the position
     * moves directly by moveSpeed.
     */
    public final void moveLeft() {
        setAutoMove(false);
        if (blocked) {
            return;
        }
        if (acting) {
            return;
        }
        if (pathPending) {
            pathPending = false;
        }
        if (isStunned()) {
            return;
        }
        if (!flipped) {
            if (castingLocked) {
                return;
            }
            if (!engaged && !climbing) {
                setAction(1);
            }
            // Direction code 2 goes with leftward movement here and 0 with rightward, matching
            // setFacing elsewhere.
            moveWithSpeed(posX, posY, width, height, 2);
            return;
        }
        posX -= moveSpeed;
    }

    public final void moveRight() {
        setAutoMove(false);
        if (blocked) {
            return;
        }
        if (acting) {
            return;
        }
        if (pathPending) {
            pathPending = false;
        }
        if (isStunned()) {
            return;
        }
        if (!flipped) {
            if (castingLocked) {
                return;
            }
            if (!engaged && !climbing) {
                setAction(1);
            }
            moveWithSpeed(posX, posY, width, height, 0);
            return;
        }
        posX += moveSpeed;
    }

    // Springen bzw. an einer Leiter nach oben klettern
    public final void moveUp() {
        if (tileMap == null) {
            return;
        }
        setAutoMove(false);
        if (blocked) {
            return;
        }
        if (acting) {
            return;
        }
        if (isStunned()) {
            return;
        }
        if (!flipped) {
            // A holdStartTime of -1 means no hold is in progress.
            if (holdStartTime != -1L) {
                holdStartTime = -1L;
            }
            if (!engaged) {
                // A climbable tile at head height starts ladder mode. The character walks to the
                // column center, snapping once the gap is within moveSpeed, then climbs at half
                // speed. Example: tileSize 24 and posX 50 give center 60; with moveSpeed 4 it
                // walks right.
                int tile = tileMap.tileAt(posX, posY - height);
                if (tile == 4) {
                    climbing = true;
                    int centerX = posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                    int diff = MathUtil.abs(posX - centerX);
                    this.frameIndex++;
                    if (posX == centerX) {
                        if (state != 7) {
                            setAction(7);
                            climbing = true;
                        }
                        velX = 0;
                        velY = -moveSpeed / 2;
                        return;
                    }
                    if (diff <= moveSpeed) {
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2);
                        } else if (posX < centerX) {
                            setFacing(0);
                        }
                        posX = centerX;
                        // Code 3 reports the snap to the column as a ladder move.
                        requestMove((byte) 3);
                        return;
                    }
                    setAction(1);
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
                    // Otherwise it jumps: vertical speed comes from Actor.jumpVelocity, the up key
                    // is released so it does not repeat, and engaged marks the character airborne.
                    setAction(5);
                    velY = Actor.jumpVelocity();
                    doubleJumped = false;
                    GameCanvas.releaseDirection(1);
                    GameCanvas.clearKeyState(GameScreen.uiManager.targetSlot);
                    needRedraw = true;
                    engaged = true;
                    climbing = false;
                    startSummonRelease((byte) 1);
                    if (ignored) {
                        return;
                    }
                }
            } else if (engaged && !doubleJumped) {
                velY = Actor.jumpVelocity();
                doubleJumped = true;
                needRedraw = true;
                startSummonRelease((byte) 1);
                requestMove((byte) 5);
                if (ignored) {
                    return;
                }
            }
        } else {
            posY -= moveSpeed;
        }
    }

    // An einer Leiter nach unten klettern oder den gewaehlten Slot wechseln
    public final void moveDown() {
        if (tileMap == null) {
            return;
        }
        setAutoMove(false);
        if (blocked) {
            return;
        }
        if (acting) {
            return;
        }
        if (pathPending) {
            pathPending = false;
        }
        if (isStunned()) {
            return;
        }
        if (!flipped) {
            if (holdStartTime != -1L) {
                holdStartTime = -1L;
            }
            if (!engaged) {
                int tile = tileMap.tileAt(posX, posY);
                if (tile == 4) {
                    int centerX = posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                    int diff = MathUtil.abs(posX - centerX);
                    this.frameIndex++;
                    if (posX == centerX) {
                        if (state != 7) {
                            setAction(7);
                            climbing = true;
                        }
                        velX = 0;
                        velY = moveSpeed / 2;
                        return;
                    }
                    if (diff <= moveSpeed) {
                        velX = 0;
                        if (posX > centerX) {
                            setFacing(2);
                        } else if (posX < centerX) {
                            setFacing(0);
                        }
                        posX = centerX;
                        requestMove((byte) 3);
                        return;
                    }
                    setAction(1);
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
                    // On plain ground it stops and idles. On keypad devices, holding down also
                    // steps the hotbar cursor, wrapping at the occupied slot count or, in summon
                    // and jar modes, at jarSlotCount.
                    velX = 0;
                    velY = 0;
                    climbing = false;
                    if (state != 0) {
                        setAction(0);
                    }
                    if (!GameCanvas.hasPointerEvents && GameCanvas.isDirectionPressed(3)) {
                        HudScreen.selectedSlot++;
                        int limit = SlotManager.slotIndex;
                        if (GameScreen.mainChar.summoning || GameScreen.mainChar.frozen) {
                            limit = HudScreen.jarSlotCount;
                        }
                        if (HudScreen.selectedSlot >= limit) {
                            HudScreen.selectedSlot = 0;
                        }
                        GameCanvas.releaseDirection(3);
                        return;
                    }
                }
            }
        } else {
            posY += moveSpeed;
        }
    }

    /**
     * Horizontal velocity resets each frame. Vertical velocity survives only in states 5 and 6,
     * which keeps a jump started by moveUp going.
     */
    public final void handleInput() {
        velX = 0;
        if (state != 5 && state != 6) {
            velY = 0;
        }
        if (!busy && !hidden) {
            if (!summoning && !frozen) {
                // Only the first pressed skill key in this chain fires per frame. Fire uses the
                // HUD cursor slot on keypad devices and slot 0 with pointer input.
                if (GameCanvas.keyDown[21]) {
                    useSkill(1);
                } else if (GameCanvas.keyDown[23]) {
                    useSkill(2);
                } else if (GameCanvas.isFireDown()) {
                    if (!GameCanvas.hasPointerEvents) {
                        useSkill(HudScreen.selectedSlot);
                    } else {
                        useSkill(0);
                    }
                } else if (GameCanvas.keyDown[29]) {
                    useSkill(3);
                } else if (GameCanvas.keyDown[27]) {
                    useSkill(4);
                } else if (GameCanvas.keyDown[10]) {
                    useSkill(5);
                } else if (GameCanvas.keyDown[11]) {
                    useSkill(6);
                }
                // Key 20 uses slot 10 in HUD special mode; otherwise it requests overpower once
                // energy reaches energyMax. The keys are then cleared so it fires once.
                if (GameCanvas.keyDown[20]) {
                    if (HudScreen.specialMode) {
                        useSkill(10);
                    } else if (energy >= energyMax) {
                        ServerCommands.getInstance().sendActivateOverpower();
                    }
                    GameCanvas.clearKeysDown();
                }
            }
            // Left takes priority over right. Up returns early, so down is ignored in the same
            // frame.
            if (!dead) {
                if (GameCanvas.isDirectionPressed(2)) {
                    moveLeft();
                } else if (GameCanvas.isDirectionPressed(0)) {
                    moveRight();
                }
                if (GameCanvas.isDirectionPressed(1)) {
                    moveUp();
                    return;
                }
                if (GameCanvas.isDirectionPressed(3)) {
                    moveDown();
                }
            }
        }
    }

    /**
     * Input is cleared before the guards, so every early return still consumes the press.
     * Exceptions are printed and swallowed so input handling continues.
     */
    public final void useSkill(int slotIndex) {
        try {
            GameCanvas.clearAllInput();
            if (blocked) {
                return;
            }
            if (acting) {
                return;
            }
            if (summoning) {
                return;
            }
            if (frozen) {
                return;
            }
            if (dead || state == 2 || state == 4) {
                new StringBuffer("return 2: action:").append(state).append(":  hp=").append(hp).toString();
                return;
            }
            // For slots other than 0 and 10, a selected actor of kind 7 is replaced by the result
            // of getTargetPriorityNear.
            if (slotIndex != 0 && slotIndex != 10 && GameScreen.selectedChar != null && GameScreen.selectedChar.kind == 7) {
                GameScreen.selectedChar = getTargetPriorityNear(3, (byte) 7);
            }
            if (isStunned()) {
                new StringBuffer("return stun:").append(stunTicks).append(": dongbang:").append(stunDir).toString();
                return;
            }
            if (engaged && skillQueued) {
                return;
            }
            // A slot holding a bag item just taps that item. A skill slot whose rank exceeds maxHp
            // is refused.
            if (slotIndex < itemSlots.length) {
                SlotManager slot;
                if ((slot = itemSlots[slotIndex]).target != null) {
                    slot.target.onTap((byte) 0);
                    return;
                }
                if (slot.items != null && GameScreen.mainChar.maxHp < slot.items.rank) {
                    new StringBuffer("return mp").append(GameScreen.mainChar.maxHp).append("<").append(slot.items.rank).toString();
                    return;
                }
                if (slot.items != null && slot.items.ready) {
                    Skill skill = Skill.findById(itemSlots[slotIndex].items.skillId, (byte) 3, Skill.activeSkills);
                    boolean canUse;
                    // Ready skills with kind2 2, or with syncTier true, cast directly in tiers 0
                    // to 2. Tier 3 needs canAttack on the selection. Anything else falls through
                    // to the generic attack below.
                    if (skill.kind2 == 2 || skill.syncTier()) {
                        if (skill.tier == 0 || skill.tier == 1 || skill.tier == 2) {
                            canUse = true;
                        } else if (skill.tier == 3) {
                            canUse = this.canAttack(GameScreen.selectedChar);
                        } else {
                            canUse = false;
                        }
                    } else {
                        canUse = false;
                    }
                    if (canUse) {
                        castSlot(slotIndex);
                        return;
                    }
                }
            }
            if (pathPending) {
                pathPending = false;
            }
            // Using a skill on a ladder leaves the ladder and counts as airborne.
            if (climbing) {
                climbing = false;
                engaged = true;
            }
            // With a target selected, the target's attack receives the slot index; without one,
            // the slot is cast directly.
            if (GameScreen.selectedChar != null) {
                GameScreen.selectedChar.attack(slotIndex);
            } else {
                castSlot(slotIndex);
            }
            // In the air, only one skill goes out until landing.
            if (!engaged) {
                return;
            }
            skillQueued = true;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * In summon mode a tap spawns a companion from the tam slot's item; once the pet has more than
     * 10 children, the first child is set chasing instead. Outside summon mode the tap works the
     * jar board. Negative ids are raised to 0.
     */
    public final void moveToSlot(int slotId) {
        try {
            if (slotId < 0) {
                slotId = 0;
            }
            GameCanvas.clearAllInput();
            if (summoning) {
                SlotManager slot;
                if ((slot = tamSlots[slotId]).target != null) {
                    Companion follower = new Companion((byte) 4, (short) slotId, "", posX, posY, -1, -1,
                            slot.target.spriteId, slot.target.slot, (byte) 0, slot.target.altSpriteId);
                    follower.customSprite = slot.target.holder;
                    if (pet.children.size() > 10) {
                        ((Companion) pet.children.get(0)).chasing = true;
                    } else {
                        pet.children.add(follower);
                        summonList.add(slot.target.holder);
                    }
                }
                setAction(11);
                return;
            }
            // Needs an open jar board and a slot that is not on cooldown.
            if (HudScreen.jarBoard == null || HudScreen.jarButtons[slotId].cooldown) {
                return;
            }
            JarBoard.deadline = GameCanvas.frameTimeMillis + 1000L;
            // The last slot resets the board. Any other slot lifts a grounded character 20 pixels
            // and marks it airborne. Then the skill with id 1000 plays and the server receives the
            // chosen slot.
            if (slotId == HudScreen.jarSlotCount - 1) {
                JarBoard.reset();
            } else if (!engaged) {
                engaged = true;
                posY -= 20;
            }
            tryCastSkill(Skill.findById((short) 1000, (byte) 3, Skill.activeSkills));
            ServerCommands.getInstance().sendLuckyJar(PacketHandler.listMode, (byte) slotId);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Only records the request; update sends it on a later frame.
     */
    public final void requestMove(byte direction) {
        moveRequested = true;
        moveDirection = direction;
    }

    /**
     * True when genderReq is 0 or equals the main character's classId.
     */
    public static boolean isGenderMatch(byte genderReq) {
        if (GameScreen.mainChar.classId != genderReq && genderReq != 0) {
            return false;
        }
        return true;
    }

    /**
     * First, a pairwise pass moves occupied slots ahead of empty ones and rebinds the buttons.
     * Next, the new skill or item goes into targetSlot if fewer slots are occupied than exist.
     * Last, a second pass moves skill slots ahead of the rest. Example: [empty, item, skill] is
     * compacted to [item, skill, empty] and reordered to [skill, item, empty].
     */
    public static void placeItem(int targetSlot, SkillSlotInfo skillInfo, Item item) {
        // Belegte Slots nach vorne schieben
        for (int first = 0; first < itemSlots.length; first++) {
            for (int second = first + 1; second < itemSlots.length; second++) {
                if (itemSlots[first].target == null && itemSlots[first].items == null
                        && (itemSlots[second].target != null || itemSlots[second].items != null)) {
                    SlotManager tempSwap = itemSlots[first];
                    itemSlots[first] = itemSlots[second];
                    itemSlots[second] = tempSwap;
                    if (itemSlots[first].target != null) {
                        HudScreen.skillButtons[first].bind(itemSlots[first]);
                    } else if (itemSlots[first].items != null) {
                        HudScreen.skillButtons[first].bind(itemSlots[first]);
                    }
                    HudScreen.skillButtons[second].clear();
                }
            }
        }
        // The slot is written and slotIndex counted only while a free slot remains.
        if (SlotManager.slotIndex < itemSlots.length) {
            if (skillInfo != null) {
                SlotManager slot = itemSlots[targetSlot];
                short slotNo = skillInfo.slot;
                slot.items = skillInfo;
                slot.items.slot = slotNo;
                slot.target = null;
                HudScreen.skillButtons[targetSlot].bind(itemSlots[targetSlot]);
            } else if (item != null) {
                itemSlots[targetSlot].setItem(item);
                HudScreen.skillButtons[targetSlot].bind(itemSlots[targetSlot]);
                item.onHotbar = true;
            }
            SlotManager.slotIndex++;
            // Skills vor Items einordnen
            for (int first = 0; first < itemSlots.length; first++) {
                for (int second = first + 1; second < itemSlots.length; second++) {
                    if (itemSlots[first].items == null && itemSlots[second].items != null) {
                        SlotManager tempSwap = itemSlots[first];
                        itemSlots[first] = itemSlots[second];
                        itemSlots[second] = tempSwap;
                        HudScreen.skillButtons[first].bind(itemSlots[first]);
                        HudScreen.skillButtons[second].bind(itemSlots[second]);
                    }
                }
            }
            GameScreen.uiManager.refreshUi();
        }
    }

    /**
     * Clears each skill slot and lowers the occupied count once per slot cleared.
     */
    public static void clearEquipSlots() {
        for (int i = 0; i < itemSlots.length; i++) {
            if (itemSlots[i].items != null) {
                itemSlots[i].clearTarget();
                HudScreen.skillButtons[i].clear();
                SlotManager.slotIndex--;
            }
        }
    }

    /**
     * Clears each bag item slot and lowers the occupied count once per slot cleared.
     */
    public static void clearBagSlots() {
        for (int i = 0; i < itemSlots.length; i++) {
            if (itemSlots[i].target != null) {
                itemSlots[i].clearTarget();
                HudScreen.skillButtons[i].clear();
                SlotManager.slotIndex--;
            }
        }
    }

    /**
     * Empties every tam slot and rebinds the jar button with the same index, so jarButtons must be
     * at least as long as tamSlots.
     */
    private static void refreshTamSlots() {
        for (int i = 0; i < tamSlots.length; i++) {
            tamSlots[i].clearTarget();
            HudScreen.jarButtons[i].bind(tamSlots[i]);
        }
    }

    /**
     * findTarget prefers higher values. Kind 7 gives 5, kind 2 gives 4, kind 0 gives 3 (or 2 when
     * cooldown is -1 or lower), kind 1 gives 1, kinds 3 to 6 give 0, and any other kind gives -1.
     */
    public static int getTargetPriority(Actor actor) {
        int val = -1;
        switch (actor.kind) {
            case 0:
                if (actor.cooldown <= -1) {
                    val = 2;
                    break;
                }
                val = 3;
                break;
            case 1:
                val = 1;
                break;
            case 2:
                val = 4;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                val = 0;
                break;
            case 7:
                val = 5;
                break;
            default:
                break;
        }
        return val;
    }

    public final void findTarget(boolean autoSelect) {
        // Drops the selection when it is a kind 1 actor in state 4 or dead, or more than
        // sightRange + 20 away. Because of the extra 20, a target just outside sight stays
        // selected, though it would not be picked anew.
        if (GameScreen.selectedChar != null
                && (GameScreen.selectedChar.kind == 1 && (GameScreen.selectedChar.state == 4 || GameScreen.selectedChar.dead)
                || Actor.distance(GameScreen.selectedChar.posX, GameScreen.selectedChar.posY, posX, posY) > sightRange + 20)) {
            GameScreen.setSelectedChar(null);
        }
        if (state != 2 && state != 4) {
            int size = GameScreen.playerList.size();
            // targetIndex is clamped to the list size; with an empty list it becomes 0.
            if (targetIndex > size - 1) {
                targetIndex = size - 1;
            }
            if (targetIndex < 0) {
                targetIndex = 0;
            }
            int highestPriority = -1;
            // Scans every actor once, starting at targetIndex and wrapping around. A higher
            // priority replaces the current choice whatever its distance; equal priority replaces
            // it only when nearer. Example: size 5 and targetIndex 3 scan 3, 4, 0, 1, 2.
            if (GameScreen.selectedChar == null) {
                int bestDist = 1000;
                Actor nearest = null;
                int startIndex = targetIndex;
                for (int idx = 0; idx < size; idx++) {
                    Actor actor = (Actor) GameScreen.playerList.get((idx + startIndex) % size);
                    int dist;
                    int priority;
                    if ((dist = Actor.distance(actor.posX, actor.posY, posX, posY)) <= sightRange
                            && (priority = getTargetPriority(actor)) >= highestPriority
                            && !isTargeted(actor) && !isBlockedTarget(actor)
                            && (dist < bestDist || priority > highestPriority)) {
                        nearest = actor;
                        bestDist = dist;
                        // targetIndex moves to the winner, so the next scan starts there.
                        targetIndex = (idx + startIndex) % size;
                        highestPriority = priority;
                    }
                }
                if (nearest != null) {
                    GameScreen.setSelectedChar(nearest);
                }
            }
        }
    }

    /**
     * Finds the first effect that is unfinished, inactive, homing on the main character and whose
     * frameCounter equals the packet's effectId. It searches bullets, then enemies, then
     * extraList. A match receives the effect list and is hidden and finished.
     * SkillEffect2.applyToAll is told whether no match was found.
     */
    public final void applySkillHit(SkillSlotInfo skillPacket, ObjectList effectSprite) {
        boolean unclaimed = true;
        int i11 = 0;
        while (i11 < EntityGroups.bullets.size()) {
            SkillEffect3 bullet;
            if ((bullet = (SkillEffect3) EntityGroups.bullets.get(i11)) == null
                    || bullet.frameCounter != skillPacket.effectId
                    || bullet.finished || bullet.active
                    || bullet.homingTarget == null
                    || bullet.homingTarget != GameScreen.mainChar) {
                i11++;
                continue;
            }
            bullet.syncEffectList(effectSprite);
            bullet.visible = false;
            bullet.finished = true;
            unclaimed = false;
            break;
        }
        if (unclaimed) {
            for (i11 = 0; i11 < EntityGroups.enemies.size(); i11++) {
                SkillEffect3 enemyBullet;
                if ((enemyBullet = (SkillEffect3) EntityGroups.enemies.get(i11)) != null
                        && !enemyBullet.finished && !enemyBullet.active
                        && enemyBullet.frameCounter == skillPacket.effectId
                        && enemyBullet.homingTarget != null
                        && enemyBullet.homingTarget == GameScreen.mainChar) {
                    enemyBullet.syncEffectList(effectSprite);
                    enemyBullet.visible = false;
                    enemyBullet.finished = true;
                    unclaimed = false;
                    break;
                }
            }
        }
        if (unclaimed) {
            for (i11 = 0; i11 < extraList.size(); i11++) {
                SkillEffect3 enemyBullet;
                if ((enemyBullet = (SkillEffect3) extraList.get(i11)) != null
                        && !enemyBullet.finished && !enemyBullet.active
                        && enemyBullet.frameCounter == skillPacket.effectId
                        && enemyBullet.homingTarget != null
                        && enemyBullet.homingTarget == GameScreen.mainChar) {
                    enemyBullet.syncEffectList(effectSprite);
                    enemyBullet.visible = false;
                    enemyBullet.finished = true;
                    unclaimed = false;
                    break;
                }
            }
        }
        SkillEffect2.applyToAll(effectSprite, this, unclaimed);
    }

    /**
     * Scans the slots in order; the first skill slot that canUseItem rejects ends the scan.
     * Otherwise, the first skill whose cooldown is ready and whose power bonus does not exceed
     * maxHp is cast.
     */
    public final void autoUseSkill() {
        if (summoning) {
            return;
        }
        if (frozen) {
            return;
        }
        if (isStunned()) {
            return;
        }
        if (!dead && state != 2 && state != 4) {
            for (int i = 0; i < itemSlots.length; i++) {
                SlotManager slot;
                if ((slot = itemSlots[i]).items != null) {
                    if (GameScreen.mainChar.canUseItem(slot.items)) {
                        return;
                    }
                    Skill skillInfo = Skill.findById(slot.items.skillId, (byte) 3, Skill.activeSkills);
                    Cooldown cd = Cooldown.getOrCreate(skillInfo.cooldownId);
                    if (cd.isReady() && maxHp >= skillInfo.getPowerBonus()) {
                        castSlot(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds the list of MapEntity targets and stores it with the skill as pendingAction, which
     * update advances. Auto attack is switched on before the cooldown check. Returns false for a
     * null skill, a cooldown that is not ready, or missing slot info.
     */
    private boolean tryCastSkill(Skill skill) {
        if (skill == null) {
            return false;
        }
        setAutoMove(true);
        if (!Cooldown.getOrCreate(skill.cooldownId).isReady()) {
            return false;
        }
        new ObjectList("player beginPlayerFire");
        ObjectList validTargets = new ObjectList("setSkillLan");

        // Flaechen- und Buff-Skills
        if (skill.kind2 == 2 || skill.syncTier()) {
            new ObjectList("objnear");
            ObjectList nearbyActors = findNearbyTargets(skill.updateHeight());
            if (skill.tier != 0 && skill.tier != 1 && skill.tier != 2) {
                if (GameScreen.selectedChar != null) {
                    if (Actor.distance(posX, posY, GameScreen.selectedChar.posX, GameScreen.selectedChar.posY) <= skill.updateHeight()) {
                        validTargets.add(new MapEntity(GameScreen.selectedChar.serverId, GameScreen.selectedChar.kind));
                    }
                    nearbyActors = GameScreen.selectedChar.findNearbyTargets(skill.updateHeight());
                }
            } else {
                validTargets.add(new MapEntity(serverId, kind));
                if (skill.getBonusC() > 1 && GameScreen.selectedChar != null
                        && Actor.distance(posX, posY, GameScreen.selectedChar.posX, GameScreen.selectedChar.posY) <= skill.updateHeight()) {
                    validTargets.add(new MapEntity(GameScreen.selectedChar.serverId, GameScreen.selectedChar.kind));
                }
            }
            for (int i = 0; i < nearbyActors.size() && validTargets.size() < skill.getBonusC(); i++) {
                Actor target;
                if (!(target = (Actor) nearbyActors.get(i)).ignored
                        && (GameScreen.selectedChar == null || target != GameScreen.selectedChar)
                        && Actor.distance(posX, posY, target.posX, target.posY) <= skill.updateHeight()) {
                    // Tier 3 targets must also pass canAttack.
                    if (skill.tier == 3) {
                        if (this.canAttack(target)) {
                            validTargets.add(new MapEntity(target.serverId, target.kind));
                        }
                    } else {
                        validTargets.add(new MapEntity(target.serverId, target.kind));
                    }
                }
            }
        }
        if (skill.kind2 != 2 && !skill.syncTier()) {
            // Beam: a box length / tileSize wide moves horizontally in 2 pixel steps, starting 9
            // pixels ahead of the caster and 10 pixels above posY. Example: length 96 and tileSize
            // 24 give a 4 pixel box tested 48 times.
            if (Skill.isChainFour(skill.family)) {
                // Waagerechter Strahl in Blickrichtung
                short length = skill.getLength();
                int boxSize = skill.getLength() / TileMap.tileSize;
                ObjectList results = new ObjectList("setLan_Skill_bayngang");
                new ObjectList("objnear");
                ObjectList candidates = findNearbyTargets(length);
                if (GameScreen.selectedChar != null && MathUtil.abs(posX - GameScreen.selectedChar.posX) <= skill.updateHeight()) {
                    results.add(new MapEntity(GameScreen.selectedChar.serverId, GameScreen.selectedChar.kind));
                    Actor.faceTarget(GameScreen.selectedChar, this);
                }
                int curX = posX + (facing == 2 ? -9 : 9);
                int curY = posY - 10;
                int startY = curY;
                int aimX = posX - curX;
                if (GameScreen.selectedChar != null) {
                    aimX = GameScreen.selectedChar.posX - curX;
                }
                MathUtil.angle(aimX, 0);
                int endX = curX + (facing == 2 ? -length : (int) length);
                int deltaX = endX - curX;
                int deltaY = startY - curY;
                int steps;
                // A zero length would give zero steps, so at least one step is taken.
                if ((steps = Actor.length(deltaX, deltaY) / 2) == 0) {
                    steps = 1;
                }
                int stepX = deltaX / steps;
                int stepY = deltaY / steps;
                if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
                    stepX = deltaX;
                }
                if (MathUtil.abs(stepY) > MathUtil.abs(deltaY)) {
                    stepY = deltaY;
                }
                for (int s = 0; s < steps; s++) {
                    curX += stepX;
                    curY += stepY;
                    for (int j = 0; j < candidates.size() && results.size() < skill.getBonusC(); j++) {
                        Actor cand;
                        if (!(cand = (Actor) candidates.get(j)).ignored) {
                            boolean fresh = true;
                            // fresh keeps an actor from being added twice.
                            for (int k = 0; k < results.size(); k++) {
                                MapEntity entity = (MapEntity) results.get(k);
                                if (cand.serverId == entity.id) {
                                    fresh = false;
                                }
                            }
                            if (fresh && canAttack(cand)
                                    && MathUtil.intersects(curX, curY, boxSize, boxSize, cand.posX, cand.posY, cand.width, cand.height)) {
                                results.add(new MapEntity(cand.serverId, cand.kind));
                            }
                        }
                    }
                    if (results.size() >= skill.getBonusC()) {
                        break;
                    }
                }
                validTargets = results;
            } else if (!Skill.isChainTwo(skill.family) && !Skill.isChainThree(skill.family)) {
                // Ziele im Umkreis
                short searchRange = skill.updateHeight();
                ObjectList results = new ObjectList("setLan_RangeSkill");
                new ObjectList("objnear");
                ObjectList candidates = findNearbyTargets(searchRange);
                boolean applyFacing = true;
                if (GameScreen.selectedChar != null && inRange(GameScreen.selectedChar, searchRange)) {
                    if (Skill.isChainOne(skill.family)) {
                        if (GameScreen.selectedChar.posY - GameScreen.selectedChar.height > posY - 5) {
                            applyFacing = false;
                        } else {
                            applyFacing = true;
                        }
                    }
                    if (applyFacing) {
                        results.add(new MapEntity(GameScreen.selectedChar.serverId, GameScreen.selectedChar.kind));
                        Actor.faceTarget(GameScreen.selectedChar, this);
                        candidates = GameScreen.selectedChar.findNearbyTargets(skill.updateHeight());
                    }
                }
                for (int i = 0; i < candidates.size() && results.size() < skill.getBonusC(); i++) {
                    Actor target;
                    if (!(target = (Actor) candidates.get(i)).ignored
                            && (GameScreen.selectedChar == null || target != GameScreen.selectedChar)
                            && (!Skill.isChainOne(skill.family)
                            || target.posY + target.yOffset - target.height <= posY + yOffset - 5)) {
                        int ownerX = posX;
                        int ownerY = posY + yOffset;
                        if (canAttack(target) && MathUtil.abs(ownerX - target.posX) <= searchRange
                                && MathUtil.abs(ownerY - (target.posY + target.yOffset)) <= searchRange) {
                            MapEntity entity = new MapEntity(target.serverId, target.kind);
                            // Zum ersten gueltigen Ziel drehen
                            if (results.size() == 0) {
                                if (target.posX < posX) {
                                    setFacing(2);
                                } else if (target.posX > posX) {
                                    setFacing(0);
                                }
                            }
                            results.add(entity);
                        }
                    }
                }
                validTargets = results;
            } else {
                // Schuss in Richtung des Ziels
                int boxSize = skill.getLength() / TileMap.tileSize;
                int offset = 8;
                if (Skill.isChainTwo(skill.family)) {
                    offset = -8;
                }
                if (Skill.isChainThree(skill.family)) {
                    offset = -6;
                }
                ObjectList results = new ObjectList("setLan_ShotSkill");
                new ObjectList("objnear");
                ObjectList candidates = findNearbyTargets(skill.updateHeight());
                if (GameScreen.selectedChar != null
                        && Actor.distance(posX, posY, GameScreen.selectedChar.posX, GameScreen.selectedChar.posY) <= skill.updateHeight()) {
                    results.add(new MapEntity(GameScreen.selectedChar.serverId, GameScreen.selectedChar.kind));
                    Actor.faceTarget(GameScreen.selectedChar, this);
                    candidates = GameScreen.selectedChar.findNearbyTargets(skill.updateHeight());
                }
                int curX = posX;
                int curY = posY + offset;
                int aimX = posX - curX;
                int aimY = curY - height / 2 - curY;
                int targetY = 0;
                if (GameScreen.selectedChar != null) {
                    targetY = GameScreen.selectedChar.posY + offset;
                    aimX = GameScreen.selectedChar.posX - curX;
                    aimY = targetY - GameScreen.selectedChar.height / 2 - curY;
                }
                // The vertical offset is the range times the sine of the aim angle, divided by
                // 1000; it rises or falls toward the selection.
                int degree = MathUtil.fixAngle(MathUtil.angle(aimX, aimY) % 360);
                int amp = skill.updateHeight() * MathUtil.sin(degree);
                int yOff = MathUtil.abs(amp / 1000);
                int endY;
                if (GameScreen.selectedChar != null) {
                    if (posY > targetY) {
                        endY = curY - yOff;
                    } else if (posY < targetY) {
                        endY = curY + yOff;
                    } else {
                        endY = curY;
                    }
                } else {
                    endY = curY;
                }
                // The end point lies at full range in the facing direction, whatever the
                // horizontal distance to the selection.
                int endX = curX + (facing == 2 ? -skill.updateHeight() : (int) skill.updateHeight());
                int deltaX = endX - curX;
                int deltaY = endY - curY;
                int stepCount;
                if ((stepCount = Actor.length(deltaX, deltaY) / 10) == 0) {
                    stepCount = 1;
                }
                int stepX = deltaX / stepCount;
                int stepY = deltaY / stepCount;
                if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
                    stepX = deltaX;
                }
                if (MathUtil.abs(stepY) > MathUtil.abs(deltaY)) {
                    stepY = deltaY;
                }
                for (int s = 0; s < stepCount; s++) {
                    curX += stepX;
                    curY += stepY;
                    for (int j = 0; j < candidates.size() && results.size() < skill.getBonusC(); j++) {
                        Actor cand;
                        if (!(cand = (Actor) candidates.get(j)).ignored) {
                            boolean fresh = true;
                            for (int k = 0; k < results.size(); k++) {
                                MapEntity entity = (MapEntity) results.get(k);
                                if (cand.serverId == entity.id) {
                                    fresh = false;
                                }
                            }
                            if (fresh && canAttack(cand)
                                    && MathUtil.intersects(curX, curY, boxSize, boxSize, cand.posX, cand.posY, cand.width, cand.height)) {
                                results.add(new MapEntity(cand.serverId, cand.kind));
                            }
                        }
                    }
                    if (results.size() >= skill.getBonusC()) {
                        break;
                    }
                }
                validTargets = results;
            }
        }
        SkillSlotInfo info;
        // Without slot info nothing is cast and false is returned.
        if ((info = SkillSlotInfo.fromSkill(skill)) == null) {
            return false;
        }
        pendingAction = new ItemSlot(this, validTargets, info);
        return true;
    }

    /**
     * Clamps the index to the last slot and casts only a skill slot that canUseItem does not
     * reject.
     */
    public final void castSlot(int slotIndex) {
        if (isStunned()) {
            return;
        }
        if (slotIndex >= itemSlots.length - 1) {
            slotIndex = itemSlots.length - 1;
        }
        SlotManager slot;
        if ((slot = itemSlots[slotIndex]).items == null) {
            return;
        }
        if (GameScreen.mainChar.canUseItem(slot.items)) {
            return;
        }
        tryCastSkill(Skill.findById(slot.items.skillId, (byte) 3, Skill.activeSkills));
    }

    /**
     * Starts a SkillPlayer with the given targets. setLayerFlag stops path walking, and
     * castingLocked stops walking and path steering.
     */
    public final void startTrade(SkillSlotInfo skillDef, ObjectList targets) {
        skillPlayer = new SkillPlayer(skillDef, this, targets);
        setLayerFlag();
        this.setAction(2);
        this.castingLocked = true;
    }

    public final void setPosture(short posture, short param2, byte direction) {
        savedX = posture;
        savedY = param2;
        savedDir = direction;
    }

    /**
     * Formats the absolute value as a two-digit fraction. Example: 5 gives ".05" and -42 gives
     * ".42"; values of 100 or more give three digits.
     */
    public static String formatAmount(byte rawCount) {
        int pct = MathUtil.abs(rawCount);
        String str = new StringBuffer(".").append(pct).toString();
        if (pct < 10) {
            str = new StringBuffer(".0").append(pct).toString();
        }
        if (pct < 0) {
            str = "";
        }
        return str;
    }

    /**
     * The fourth argument goes into mpCap. Any positive hp clears dead.
     */
    public final void setVitals(int hp, int hpCap, int maxHp, int mp) {
        this.hp = hp;
        this.hpCap = hpCap;
        this.maxHp = maxHp;
        this.mpCap = mp;
        if (hp > 0) {
            dead = false;
        }
    }

    /**
     * Copies attackPower into the per-mille bonus that setHpPotionValue uses.
     */
    public static void syncAttackBonus() {
        attackBonus = (short) attackPower;
    }

    /**
     * The cooldown in milliseconds is value + defensePower, plus attackBonus per mille, times 100.
     * It is at least 500, and at least 1000 for ids 2000 to 2024 and 4000 to 4024. Example: value
     * 8, defensePower 2 and attackBonus 200 give 10 + 2 = 12, times 100 = 1200.
     */
    public static void setHpPotionValue(int potionId, int value) {
        Cooldown cd = Cooldown.getOrCreate(potionId);
        int potionValue = value + defensePower;
        potionValue += potionValue * attackBonus / 1000;
        if ((potionValue = potionValue * 100) < 500) {
            potionValue = 500;
        }
        if ((potionId >= 2000 && potionId < 2025 || potionId >= 4000 && potionId < 4025) && potionValue < 1000) {
            potionValue = 1000;
        }
        // update counts penalty down; count keeps the starting value.
        cd.timestamp = GameCanvas.frameTimeMillis;
        cd.penalty = potionValue;
        cd.count = potionValue;
    }

    /**
     * Same as setHpPotionValue without bonuses: param1 times 100, at least 100. Example: 3 gives
     * 300.
     */
    public static void setMpPotionValue(int potionId, int param1) {
        Cooldown cd = Cooldown.getOrCreate(potionId);
        int potionValue;
        if ((potionValue = param1 * 100) < 100) {
            potionValue = 100;
        }
        cd.timestamp = GameCanvas.frameTimeMillis;
        cd.penalty = potionValue;
        cd.count = potionValue;
    }

    /**
     * Rebuilds the active list from the first five entries of the class row in Skill.levelTable.
     * It then empties every hotbar slot, resets the count, and places each skill at its own index
     * through placeItem.
     */
    public final void reloadSkills() {
        if (skillActive.size() > 0) {
            skillActive.clear();
        }
        for (int i = 0; i < 5; i++) {
            Skill skillDef;
            if ((skillDef = Skill.findById(Skill.levelTable[classId][i], (byte) 3, Skill.activeSkills)) != null) {
                skillActive.add(skillDef);
            }
        }
        SlotManager.slotIndex = 0;
        for (int i = 0; i < itemSlots.length; i++) {
            itemSlots[i].clearTarget();
            HudScreen.skillButtons[i].clear();
        }
        HudScreen.visibleSlots = HudScreen.slotLayout.length;
        for (int i = 0; i < skillActive.size(); i++) {
            Skill skillDef;
            SkillSlotInfo info;
            // Skills beyond the number of hotbar slots stay in the list but get no slot.
            if ((info = SkillSlotInfo.fromSkill(skillDef = (Skill) skillActive.get(i))) != null && i < itemSlots.length) {
                info.updateReady(skillDef);
                placeItem(i, info, null);
            }
        }
    }

    /**
     * Uses skill entity 21 for classes 3 and 4 and entity 10 otherwise.
     */
    public static void loadSkillSet() {
        if (!skillsLoaded) {
            Entity skillGroup = Entity.findById(10);
            if (GameScreen.mainChar.classId == 3 || GameScreen.mainChar.classId == 4) {
                skillGroup = Entity.findById(21);
            }
            if (skillGroup != null) {
                skillGroup.start(skillGroup.startStep);
                skillsLoaded = true;
            }
        }
    }

    /**
     * True only when checkSkill is set and the slot's parent id (or its origin id, when the parent
     * is -1) differs from the first id in the class row of Skill.idTable. Callers treat true as a
     * refusal.
     */
    public final boolean canUseItem(SkillSlotInfo slot) {
        boolean result = false;
        if (checkSkill) {
            if (slot.parentSkillId == -1) {
                if (slot.originSkillId != Skill.idTable[classId][0]) {
                    result = true;
                }
            } else if (slot.parentSkillId != Skill.idTable[classId][0]) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Leaves summon mode, shows the name and skill bar, and marks the pet dead so startSummon can
     * revive it.
     */
    public final void stopTrade() {
        summoning = false;
        nameVisible = true;
        HudScreen.showSkillBar = true;
        if (pet != null) {
            pet.dead = true;
        }
    }

    /**
     * Enters summon mode with one jar slot per frame. An existing pet is revived; with a new
     * sprite sheet its route is reset and its current frame carried across the image swap through
     * state2.
     */
    public final void startSummon(GameImage spriteSheet, ObjectList frameList) {
        this.summoning = true;
        this.nameVisible = false;
        HudScreen.showSkillBar = false;
        HudScreen.jarSlotCount = frameList.size();

        if (this.pet == null) {
            this.pet = new EscortNpc(serverId, MapData.current.mapId, MapData.current.mapTile, spriteSheet);
        } else {
            this.pet.dead = false;
            EscortNpc escort = this.pet;
            if (escort.childSprite != null) {
                escort.state2 = escort.childSprite.frameTotal;
            }
            if (spriteSheet != null) {
                escort.resetRoute();
                escort.leader = spriteSheet;
                escort.setImage(Strings.defaultText, escort.leader, 3);
                if (escort.childSprite != null) {
                    escort.childSprite.setFrame(escort.state2);
                }
            }
        }
        refreshTamSlots();
        // Each slot gets a Potion with a 1-based spriteId and amount -1. Frames beyond
        // tamSlots.length get no slot.
        for (int i = 0; i < HudScreen.jarSlotCount; i++) {
            Item item = new Potion((byte) 4, (short) 0, (short) 0);
            item.spriteId = (short) (i + 1);
            item.amount = -1;
            item.setHolder((GameImage) frameList.get(i));
            if (i < tamSlots.length) {
                tamSlots[i].setItem((Potion) item);
                HudScreen.jarButtons[i].bind(tamSlots[i]);
            }
        }
    }

    /**
     * The item's category picks the HP, MP or auto slot, which is emptied only when it holds the
     * same id. The unlimited flag is then cleared on every inventory copy of that id either way.
     */
    public static void removeBuffItem(Item item) {
        if (item != null && item.kind == 4) {
            if (Potion.getTypeName(item.category)) {
                if (hpPotionBuff != null && hpPotionBuff.itemId == item.itemId) {
                    Overlay.setSlot(Overlay.hpSlot, true);
                    hpPotionBuff = null;
                    item.unlimited = false;
                }
            } else if (Potion.isKindTwo(item.category)) {
                if (mpPotionBuff != null && mpPotionBuff.itemId == item.itemId) {
                    Overlay.setSlot(Overlay.mpSlot, true);
                    mpPotionBuff = null;
                    item.unlimited = false;
                }
            } else if (Potion.isKindTwentySix(item.category) && autoPotionBuff != null && autoPotionBuff.itemId == item.itemId) {
                Overlay.setSlot(Overlay.autoSlot, true);
                autoPotionBuff = null;
                item.unlimited = false;
            }
            clearBuffFlag(item);
        }
    }

    /**
     * An amount of 0 fails update's amount check, so auto use stops while the reference stays.
     */
    public static void resetBuffTimer(Item item) {
        if (item != null && item.kind == 4) {
            if (Potion.getTypeName(item.category)) {
                if (hpPotionBuff != null && hpPotionBuff.itemId == item.itemId) {
                    hpPotionBuff.amount = 0;
                    return;
                }
            } else if (Potion.isKindTwo(item.category)) {
                if (mpPotionBuff != null && mpPotionBuff.itemId == item.itemId) {
                    mpPotionBuff.amount = 0;
                    return;
                }
            } else if (Potion.isKindTwentySix(item.category) && autoPotionBuff != null && autoPotionBuff.itemId == item.itemId) {
                autoPotionBuff.amount = 0;
            }
        }
    }

    /**
     * Clears the unlimited flag on every inventory item of kind 4 with the same id.
     */
    private static void clearBuffFlag(Item item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < inventory.size(); i++) {
            Item itemT;
            if ((itemT = (Item) inventory.get(i)) != null
                    && itemT.kind == 4
                    && itemT.itemId == item.itemId) {
                itemT.unlimited = false;
            }
        }
    }

    /**
     * False when an inventory copy with the same id is already flagged unlimited; true for null.
     */
    private static boolean isBuffSlotFree(Item item) {
        if (item == null) {
            return true;
        }
        for (int i = 0; i < inventory.size(); i++) {
            Item itemT;
            if ((itemT = (Item) inventory.get(i)) != null
                    && itemT.kind == 4
                    && itemT.itemId == item.itemId
                    && itemT.unlimited) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the slot for the item's category. The old item and its copies lose the flag and the
     * overlay slot is reset; the new item is then taken if no copy is still flagged. Copies
     * sharing the old id are cleared first, so re-equipping the same id succeeds.
     */
    public static void equipBuffItem(Item item) {
        if (item != null) {
            if (item.kind == 4) {
                if (Potion.getTypeName(item.category)) {
                    if (hpPotionBuff != null) {
                        Item old;
                        if ((old = Item.findItemByPair((byte) 4, hpPotionBuff.itemId, hpPotionBuff.instanceId, inventory)) != null) {
                            old.unlimited = false;
                            clearBuffFlag(old);
                        }
                        Overlay.setSlot(Overlay.hpSlot, true);
                    }
                    if (isBuffSlotFree(item)) {
                        hpPotionBuff = item;
                        Overlay.showSlot(Overlay.hpSlot, hpPotionBuff, GameCanvas.frameTimeMillis, -1);
                        item.unlimited = true;
                    }
                } else if (Potion.isKindTwo(item.category)) {
                    if (mpPotionBuff != null) {
                        Item old;
                        if ((old = Item.findItemByPair((byte) 4, mpPotionBuff.itemId, mpPotionBuff.instanceId, inventory)) != null) {
                            old.unlimited = false;
                            clearBuffFlag(old);
                        }
                        Overlay.setSlot(Overlay.mpSlot, true);
                    }
                    if (isBuffSlotFree(item)) {
                        mpPotionBuff = item;
                        Overlay.showSlot(Overlay.mpSlot, mpPotionBuff, GameCanvas.frameTimeMillis, -1);
                        item.unlimited = true;
                    }
                } else if (Potion.isKindTwentySix(item.category)) {
                    if (autoPotionBuff != null) {
                        Item old;
                        if ((old = Item.findItemByPair((byte) 4, autoPotionBuff.itemId, autoPotionBuff.instanceId, inventory)) != null) {
                            old.unlimited = false;
                            clearBuffFlag(old);
                        }
                        Overlay.setSlot(Overlay.autoSlot, true);
                    }
                    if (isBuffSlotFree(item)) {
                        autoPotionBuff = item;
                        Overlay.showSlot(Overlay.autoSlot, autoPotionBuff, GameCanvas.frameTimeMillis, -1);
                        item.unlimited = true;
                    }
                }
            }
            // The HP and MP ids, or -1 when a slot is empty, are saved under PLAYER_AUTO_HPMP, and
            // the third entry stays 0. This runs for any non-null item.
            short[] array = new short[3];
            array[0] = (hpPotionBuff == null) ? (short) -1 : hpPotionBuff.itemId;
            array[1] = (mpPotionBuff == null) ? (short) -1 : mpPotionBuff.itemId;
            GameMidlet.saveShorts("PLAYER_AUTO_HPMP", array);
        }
    }

    /**
     * When the id matches the current item of its category and no copy is still flagged, swaps in
     * the given item object and refreshes the overlay.
     */
    public static void reequipBuffItem(Item item) {
        if (item != null && isBuffSlotFree(item) && item.kind == 4) {
            if (Potion.getTypeName(item.category)) {
                if (hpPotionBuff != null && hpPotionBuff.itemId == item.itemId) {
                    Overlay.updateSlot(Overlay.hpSlot, item);
                    hpPotionBuff = item;
                    item.unlimited = true;
                    return;
                }
            } else if (Potion.isKindTwo(item.category)) {
                if (mpPotionBuff != null && mpPotionBuff.itemId == item.itemId) {
                    Overlay.updateSlot(Overlay.mpSlot, item);
                    mpPotionBuff = item;
                    item.unlimited = true;
                    return;
                }
            } else if (Potion.isKindTwentySix(item.category) && autoPotionBuff != null && autoPotionBuff.itemId == item.itemId) {
                Overlay.updateSlot(Overlay.autoSlot, item);
                autoPotionBuff = item;
                item.unlimited = true;
            }
        }
    }

    /**
     * Runs onDeath, then releases pressed key 0.
     */
    public final void onHit() {
        onDeath();
        GameCanvas.pressed[0] = false;
    }

    /**
     * Casts the current screen to Dialog2, so that screen must be showing whenever shopOpen is set
     * outside a special map.
     */
    public final void onDeath() {
        if (shopOpen && !GameCanvas.tileMap.isSpecialMap()) {
            ((Dialog2) GameCanvas.currentScreen).targetY = (byte) 0;
            GameCanvas.hudPanel.mode = 5;
            GameCanvas.hudPanel.enter(GameCanvas.mainTab);
        }
    }

    /**
     * Clearing pathPending stops path walking whenever the layer flag is set, as startTrade does.
     */
    public final void setLayerFlag() {
        super.setLayerFlag();
        pathPending = false;
    }

    /**
     * Opens a board with at most 5 jars plus a last slot that resets it. Example: count 7 gives 5
     * jars and 6 slots. An x or y of -1 means the player's position. frozen blocks skills and auto
     * attack.
     */
    public final void openJarBoard(int count, int x, int y) {
        if (count == 0) {
            return;
        }
        if (count > 5) {
            count = 5;
        }
        if (JarBoard.sprite == null) {
            JarBoard.sprite = new FrameSprite(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
        }
        GameScreen.mainChar.frozen = true;
        HudScreen.showSkillBar = false;
        HudScreen.jarSlotCount = count + 1;

        refreshTamSlots();
        for (int i = 0; i < HudScreen.jarSlotCount; i++) {
            HudScreen.jarButtons[i].clear();
            if (i == HudScreen.jarSlotCount - 1) {
                HudScreen.jarButtons[i].setIcon((byte) 3, HudScreen.iconSprites[2], HudScreen.iconMasks[2]);
            } else {
                HudScreen.jarButtons[i].setIcon((byte) 0, JarBoard.sprite, JarBoard.sprite);
            }
            if (i < tamSlots.length) {
                HudScreen.jarButtons[i].bind(tamSlots[i]);
            }
        }
        if (x == -1) {
            x = posX;
        }
        if (y == -1) {
            y = posY;
        }
        HudScreen.jarBoard = new JarBoard(x, y, count);
    }

    /**
     * Storing the mode also rebuilds the minimap.
     */
    public static void setLastAction(byte action) {
        attackMode = action;
        GameCanvas.minimap = new WorldMap();
    }

    /**
     * Returns the first inbox entry whose npcId matches, skipping entries with -1, or null if none
     * matches.
     */
    public static ChatEntry findNpcById(int npcId) {
        for (int i = 0; i < chatInbox.size(); i++) {
            ChatEntry entry;
            if ((entry = (ChatEntry) chatInbox.get(i)).npcId != -1 && entry.npcId == npcId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Halves euLevel toward zero and zeroes it once within 2. Example: 9 goes to 4, then to 0.
     */
    public static void decayEu() {
        if (MathUtil.abs(euLevel = (short) ((0 + euLevel) / 2)) <= 2) {
            euLevel = 0;
        }
    }

    /**
     * Releases the static state: the lists and slots become null, so cinitclone must run before
     * the class is used again. attackMode ends at 0 here, while cinitclone sets it to 1.
     */
    public static void clears() {
        moveRequested = false;
        skillsLoaded = false;
        skillActive = null;
        skillPassive = null;
        inventory = null;
        chest = null;
        equipment = null;
        quests = null;
        clanInventory = null;
        fashion = null;
        friends = null;
        chatInbox = null;
        chatSystem = null;
        maxHp2 = 0;
        maxMp = 0;
        strength = 0;
        agility = 0;
        intellect = 0;
        stamina = 0;
        wisdom = 0;
        luck = 0;
        vitality = 0;
        charisma = 0;
        dexterity = 0;
        constitution = 0;
        perception = 0;
        willpower = 0;
        endurance = 0;
        itemSlots = null;
        tamSlots = null;
        skillCooldowns = null;
        hpPotionBuff = null;
        mpPotionBuff = null;
        autoPotionBuff = null;
        hpRegenTotal = 0;
        mpRegenTotal = 0;
        tamItems = null;
        rageLevel = 0;
        attackMode = 0;
        attackBonus = 0;
        attackPower = 0;
        defenseBonus = 0;
        defensePower = 0;
        summonList = null;
        hpTimer = 0L;
        mpTimer = 0L;
        recoveryTimer = 0L;
        euLevel = 0;
        moveMode = 0;
    }
}

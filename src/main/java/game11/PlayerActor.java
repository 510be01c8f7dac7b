/*
 * Drives the locally controlled player. Each frame tick() commits any pending Action, steers
 * toward a point set by requestMoveTo, ages the cooldowns in effectTable, sends position and
 * stance to the server when they change, picks a target, fires the auto HP/MP/buff items and
 * drains regeneration entries. Input flows from updateInput into useSlot or the four move methods;
 * useSlot, autoCastSkill and useSubSlot reach castSkill, which builds a list of target StatusEntry
 * objects and stores a new Action in menuTarget for later ticks to commit. Static fields hold the
 * slot arrays, inventories and auto-item choices for the whole session: cinitclone() creates them
 * from the static initializer and clears() nulls them, but neither assigns itemSlots or hotbar,
 * which the slot methods index directly.
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.util.Enumeration;

public final class PlayerActor extends Creature {
	/**
	 * While true, tick() keeps using slot 0 against the selected target; set and cleared only
	 * through setFollowTarget.
	 */
	private boolean followingTarget = false;
	private int moveStep = 0;
	/**
	 * Range of the slot-0 skill, recorded by setFollowTarget(true); tick() adds 5 px of tolerance
	 * when comparing against it.
	 */
	private int followRange;
	/**
	 * Destination x of the walk started by requestMoveTo; tick() may snap it to a tile centre.
	 */
	private int targetX12;
	/**
	 * Destination y of the walk; climbing continues until posY is within 5 px of it.
	 */
	private int targetY6;
	/**
	 * Set by requestMoveTo and cleared when the walk ends or any manual move, skill use or
	 * resetMotion interrupts it.
	 */
	private boolean moveRequested = false;
	/**
	 * Marks that moveUp was already issued for the current path step, so tick() does not call it
	 * again every frame.
	 */
	private boolean pathWaiting = false;
	/**
	 * Set when the walk arrives beneath tile value 4; from then on tick() climbs instead of
	 * stopping.
	 */
	private boolean jumpPending = false;
	/**
	 * Set by requestMoveTo for large climbs in the globalLogic scene; after moveUp, tick() waits 5
	 * frames before the step counts as done.
	 */
	private boolean waitingForTurn = false;
	/**
	 * frameCounter value that must be passed before waitingForTurn is released.
	 */
	private int waitUntilTick;
	/**
	 * Set when a slot is used while airborne and cleared by tick() on landing, so only one slot
	 * use happens per airborne phase.
	 */
	private boolean skillCasting = false;
	/**
	 * Remembers that the player was moving, so one extra stance update is sent on the frame
	 * velocity drops to zero.
	 */
	private boolean pendingAnim = false;
	/**
	 * Start offset for the rotating scan in autoSelectTarget.
	 */
	private int targetIndex = 0;
	/**
	 * Per-mille scale on skill cooldowns, copied from attackBonus by applyAttackBonus.
	 */
	private static short attackBase;
	public static short attackBonus;
	/**
	 * Added to the base delay in startSkillCooldown as defenseBonus; defenseBase is only reset
	 * here.
	 */
	private static short defenseBase;
	public static short defenseBonus;
	/**
	 * Companion unit ticked and drawn with the player while not null; created by
	 * beginCompanionMode.
	 */
	public AttackerUnit companion;
	/**
	 * Companion mode: blocks useSlot, autoCastSkill and following, and routes useSubSlot to the
	 * companion.
	 */
	public boolean summonActive;
	/**
	 * Jar mode started by startJarGame; blocks the same actions as summonActive.
	 */
	public boolean spawnBlocked;
	/**
	 * Time of the last position send; tick() allows the next one 250 ms later unless the player
	 * moved far.
	 */
	public long nextSyncTime;
	/**
	 * Set by setStance; tick() sends the move packet and clears it.
	 */
	public static boolean pendingSend;
	/**
	 * Guards startTutorialQuest; cinitclone sets it true and clears() sets it false.
	 */
	public static boolean itemsLoaded;
	public static ObjectList skillActive;
	public static ObjectList skillPassive;
	public static ObjectList inventory;
	public static ObjectList chest;
	public static ObjectList equipment;
	public static ObjectList quests;
	public static ObjectList clanInventory;
	public static ObjectList fashion;
	public static ObjectList friends;
	public static ObjectList chatInbox;
	public static ObjectList chatSystem;
	public static int maxHp;
	public static int maxMp2;
	public static int bonusAtk;
	public static int bonusDef;
	public static int bonusSpd;
	public static int bonusHit;
	public static int bonusCrit;
	public static int bonusDodge;
	public static int bonusLuck;
	public static int bonusRes;
	public static int bonusExp;
	public static int bonusMove;
	public static int bonusSkill;
	public static int bonusSpecial;
	public static int bonusRange;
	/**
	 * Main action slots; PieceHolder.count tracks how many hold a skill or item.
	 */
	public static PieceHolder[] itemSlots;
	/**
	 * Sub-slot holders reused for companion units in companion mode and for jar buttons in jar
	 * mode.
	 */
	public static PieceHolder[] hotbar;
	/**
	 * Cooldown entries keyed by string; tick() counts each delay down by elapsed time.
	 */
	public static PropertyMap effectTable;
	/**
	 * Auto-used items chosen by setAutoItem; tick() uses them when thresholds and timers allow.
	 */
	public static Item autoHealItem;
	public static Item autoManaItem;
	public static Item autoBuffItem;
	/**
	 * Regeneration totals rebuilt every tick from tamItems, each capped to the missing HP or MP.
	 */
	private static int hpRegenSum;
	private static int mpRegenSum;
	/**
	 * Timed regeneration entries read as Particle objects; each is drained and removed by tick()
	 * once empty.
	 */
	private static ObjectList tamItems;
	public static byte tempMode;
	public static byte stageMode;
	/**
	 * Images drawn in a row at the player when a companion exists; useSubSlot adds one per
	 * companion unit spawned.
	 */
	public static ObjectList damageTexts;
	/**
	 * Earliest times the next auto heal, auto mana or auto buff may fire.
	 */
	private static long nextAutoHpTime;
	private static long nextAutoMpTime;
	public static long autoBuffTime;
	public boolean idleFlag = false;
	private static short decayValue;
	public static byte maxLevel;

	/**
	 * Sets a full 1000/1000 HP and MP, an idle facing and state, and resets the session-wide speed
	 * and bonus statics.
	 */
	public PlayerActor(int id, String name, byte type, byte icon, int x, int y) {
	    super(id, (byte) 0, name, type, icon, x, y, 5, 16);
	    this.moveSpeed = defaultSpeed();
	    setFacing(0);
	    this.velX = 0;
	    this.velY = 0;
	    this.isFalling = false;
	    this.inWater = false;
	    this.isJumping = false;
	    this.isBusy = false;
	    setAction(0);
	    this.isLocal = true;
	    this.maxHpCap = 1000;
	    this.curHp = 1000;
	    this.maxMpCap = 1000;
	    this.curMp = 1000;
	    this.rank = 0;
	    this.bubbleOffset = 10;
	    this.mood = 0;
	    this.companion = null;
	    // The first sync is held back: with the 250 ms rule in tick(), no time-based send happens
	    // for about 750 ms after creation.
	    this.nextSyncTime = GameScreen2.lastFrameTime + 500L;
	    autoBuffTime = GameScreen2.lastFrameTime + 1000L;
	    bonusSpd = 0;
	    bonusHit = 0;
	    bonusCrit = 0;
	    bonusDodge = 0;
	    bonusLuck = 0;
	    bonusRes = 0;
	    bonusExp = 0;
	    bonusMove = 0;
	    bonusSkill = 0;
	    bonusSpecial = 0;
	    bonusRange = 0;
	    tempMode = 0;
	    stageMode = 1;
	    // Each new player starts with an empty regeneration list, dropping entries left from a
	    // previous one.
	    tamItems = new ObjectList("vecTamItem");
	    this.clanInfo = null;
	  }

  /**
   * One frame of player logic. The order matters: pathing sets velocity before super.tick()
   * applies it, and the sync block reads the position after it.
   */
  public final void tick() {
    // While a speech bubble shows, the move methods shift posX/posY directly instead of using
    // collision movement.
    if (this.hasSpeech)
      this.pausedMove = true;
    else
      this.pausedMove = false;

    // The Action created by castSkill is committed every tick until it reports completed, then
    // dropped.
    if (this.menuTarget != null) {
      if (this.menuTarget.completed)
        this.menuTarget = null;
      else {
        this.menuTarget.commit();
      }
    }

    // walk toward the point requested by requestMoveTo
    if (!this.isBusy && this.moveRequested) {
      // When isFreeToAct() reports true the walk is cancelled and velocity zeroed, but the rest of
      // this block still runs for this frame.
      if (isFreeToAct()) {
        this.velX = 0;
        this.velY = 0;
        this.moveRequested = false;
      }

      // Probe point 5 px ahead of the player in the direction of the destination.
      int nowx = this.posX > this.targetX12 ? this.posX - 5 : this.posX + 5;
      this.targetX = this.targetX12;

      // Tiles at the feet, 5 px above them and 5 px below the head at the probe point decide
      // whether the way ahead needs a jump.
      int tileByState = GameScreen2.tileMap.tileAt(nowx, this.posY);
      int tileUpper = GameScreen2.tileMap.tileAt(nowx, this.posY - 5);
      int tileLower = GameScreen2.tileMap.tileAt(nowx, this.posY - this.height + 5);

      faceTarget();
      // A blocked path issues one moveUp; pathWaiting stops repeats, and with waitingForTurn the
      // step is released only after 5 more frames.
      if ((tileByState == 0) || (tileUpper == 2) || (tileLower == 1)) {
        if (this.waitingForTurn) {
          if (!this.pathWaiting) {
            moveUp();
            this.pathWaiting = true;
            this.waitUntilTick = GameScreen2.frameCounter + 5;
          } else if (GameScreen2.frameCounter - this.waitUntilTick > 0) {
            this.waitingForTurn = false;
            this.pathWaiting = false;
          }
        } else if (!this.pathWaiting) {
          moveUp();
          this.pathWaiting = true;
        }
      }
      // Arrival is within 10 px horizontally while standing on a non-zero tile.
      if ((MathUtil.abs(this.posX - this.targetX12) < 10) && (tileByState != 0)) {
        if (tileUpper == 4) {
          this.jumpPending = true;
          this.pathWaiting = true;
        }
        if (this.jumpPending) {
          // Close enough to climb: x is snapped to the tile centre, e.g. tileSize 24 and posX 53
          // give tile 2 and x 60, and climbing is released.
          if ((MathUtil.abs(this.posX - this.targetX12) < 5) &&
            (GameScreen2.tileMap.tileAt(this.posX, this.posY - 5) == 4)) {
            int tileX = this.posX / GameState.tileSize;
            int newX = tileX * GameState.tileSize + GameState.tileSize / 2;
            this.targetX12 = newX;
            this.posX = newX;
            this.pathWaiting = false;
          }
          if (!this.pathWaiting) {
            // Climbing repeats moveUp every frame until the player is within 5 px of the
            // destination height.
            if (MathUtil.abs(this.posY - this.targetY6) > 5) {
              moveUp();
            } else {
              this.moveRequested = false;
            }
          }
        } else if (this.waitingForTurn) {
          if (!this.pathWaiting) {
            moveUp();
            this.pathWaiting = true;
            this.waitUntilTick = GameScreen2.frameCounter + 5;
          } else if (GameScreen2.frameCounter - this.waitUntilTick > 0) {
            this.waitingForTurn = false;
            this.moveRequested = false;
          }
        } else if (!this.pathWaiting) {
          moveUp();
          this.pathWaiting = true;
        } else {
          this.moveRequested = false;
        }
      }
    }
    // Applies the velocities set above through the Creature movement code.
    super.tick();
    if (!this.hasSpeech) {
      tick7();
    }

    // Each cooldown's delay drops by the time since its timestamp, e.g. delay 1000 with 16 ms
    // elapsed becomes 984; entries at or below -150 are left alone.
    Enumeration enumeration = effectTable.table.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      Cooldown ce = (Cooldown) effectTable.get(key);
      if (ce.delay > -150) {
        ce.delay = ((int) (ce.delay - (GameScreen2.lastFrameTime - ce.timestamp)));
        ce.timestamp = GameScreen2.lastFrameTime;
      }
    }

    // Stance and position sync runs only while input is free, no popup shows, the network is idle
    // and the map is visible.
    if ((!this.inputLocked) && (!Popup.showing) && (!Network.busy) &&
      (!isFreeToAct()) &&
      (!GameScreen2.tileMap.hidden)) {
      // Distance from the last position sent (baseX/baseY).
      int dx = MathUtil.abs(this.baseX - this.posX);
      int dy = MathUtil.abs(this.baseY - this.posY);
      boolean move = false;

      // A move counts when the player has moved and either 250 ms passed since the last send or
      // the jump is at least 16 px across or 20 px down/up; e.g. 3 px after 100 ms does not count,
      // 16 px does at once.
      if (((dx > 0) || (dy > 0)) && (
        (GameScreen2.lastFrameTime - this.nextSyncTime >= 250L) || (dx >= 16) || (dy >= 20)))
      {
        move = true;
      }

      // In the air: stance 1 at the top of the arc, 7 while rising or after a large step, 2 for
      // small steps while falling.
      if (this.isFalling) {
        if (this.velY == 0) {
          setStance((byte) 1);
        } else if (move) {
          if (this.velY < 0)
            setStance((byte) 7);
          else if ((dx < 16) && (dy < 20))
            setStance((byte) 2);
          else
            setStance((byte) 7);
        }
      }
      else {
        if (this.isJumping) {
          if (move) {
            setStance((byte) 3);
          }
        }
        else if (move) {
          setStance((byte) 0);
        }

        // The first frame with zero velocity after moving sends one more stance (3 if jumping,
        // else 0) so others see the stop.
        if ((this.velX == 0) && (this.velY == 0)) {
          if (this.pendingAnim) {
            this.pendingAnim = false;
            int animFlag = 0;
            if (this.isJumping) animFlag = 3;
            setStance((byte) animFlag);
          }
        }
        else this.pendingAnim = true;

      }

      // Each stance change reaches here; the packet also sets the new base position and restarts
      // the 250 ms timer.
      if ((pendingSend) && (!GameScreen2.tileMap.hidden)) {
        pendingSend = false;
        this.nextSyncTime = GameScreen2.lastFrameTime;
        ServerCommands.getInstance().sendObjMove((short)this.posX, (short)this.posY, this.state);
        this.baseX = this.posX;
        this.baseY = this.posY;
      }
    }

    // While dead, marked unfinished effects in groupB aimed at the player are unmarked.
    if (this.isDead)
    {
      for (int j = 0; j < SpriteGroup.groupB.size(); j++) {
        SkillEffect3 fireSpr1 = (SkillEffect3)SpriteGroup.groupB.get(j);
        if ((fireSpr1 != null) && (!fireSpr1.finished) && (fireSpr1.target != null) && (fireSpr1.target == Game2.player) &&
          (fireSpr1.marked))
        {
          fireSpr1.marked = false;
        }
      }
    }

    autoSelectTarget(false);

    if (this.companion != null) {
      this.companion.tick();
    }
    byte potionHp = Settings.autoHpPercent;
    byte potionMp = Settings.autoMpPercent;
    // Threshold is a percentage of max, e.g. autoHpPercent 30 with maxHpCap 1000 fires below 300
    // HP; uses are at least 500 ms apart.
    if ((autoHealItem != null) && (autoHealItem.count > 0) && (GameScreen2.lastFrameTime - nextAutoHpTime > 0L)
      && (this.curHp < potionHp * this.maxHpCap / 100)) {
      autoHealItem.onUpdate((byte) 0);
      nextAutoHpTime = (GameScreen2.lastFrameTime + 500L);
    }

    if ((autoManaItem != null) && (autoManaItem.count > 0) && (GameScreen2.lastFrameTime - nextAutoMpTime > 0L)
      && (this.curMp < potionMp * this.maxMpCap / 100)) {
      autoManaItem.onUpdate((byte) 0);
      nextAutoMpTime = (GameScreen2.lastFrameTime + 500L);
    }

    // The buff item fires at most once per second and only while no buff is active and the player
    // is alive.
    if ((autoBuffItem != null) && (autoBuffItem.count > 0) && (GameScreen2.lastFrameTime - autoBuffTime > 0L) &&
      (!Game2.player.buffActive) && (!Game2.player.isDead)) {
      autoBuffItem.onUpdate((byte) 0);
      autoBuffTime = (GameScreen2.lastFrameTime + 1000L);
    }

    // the shown overpower value eases toward the real one
    if (!this.overpowerInstant) {
      // Halves the gap each tick and snaps when under 2, e.g. 0 toward 100 goes 50, 75, 87, 93,
      // 96, 98, 99, then 100.
      this.overpowerShown = ((short)((this.overpower + this.overpowerShown) / 2));
      if (MathUtil.abs(this.overpowerShown - this.overpower) < 2)
        this.overpowerShown = this.overpower;
    }
    // Landing re-allows a slot use that useSlot blocked while airborne.
    if (!this.isFalling) {
      this.skillCasting = false;
    }

    if ((tamItems != null) && (tamItems.size() > 0)) {
      hpRegenSum = 0;
      mpRegenSum = 0;
      for (int j = 0; j < tamItems.size(); j++) {
        Particle sh2 = (Particle)tamItems.get(j);
        // Every age ms an entry loses total/(duration/age), e.g. total 300, duration 3000, age 500
        // removes 50 six times.
        if (GameScreen2.lastFrameTime >= sh2.nextTick) {
          sh2.nextTick = (GameScreen2.lastFrameTime + sh2.age);
          sh2.frame -= sh2.total / (sh2.duration / sh2.age);
        }
        // Expired or overdrawn entries count as zero and are removed below.
        if ((GameScreen2.lastFrameTime >= sh2.expireTime) || (sh2.frame < 0)) {
          sh2.frame = 0;
        }
        if (Potion.lookupTypeName((byte)sh2.potionType)) {
          hpRegenSum += sh2.frame;
          // Caps the sum to the HP still missing, e.g. 80 missing HP caps a sum of 120 to 80.
          if (hpRegenSum > this.maxHpCap - this.curHp)
            hpRegenSum = this.maxHpCap - this.curHp;
        } else if (Potion.isTypeB((byte)sh2.potionType)) {
          mpRegenSum += sh2.frame;
          if (mpRegenSum > this.maxMpCap - this.curMp) {
            mpRegenSum = this.maxMpCap - this.curMp;
          }
        }
        if (sh2.frame <= 0) {
          // Stepping j back keeps the index on the entry that moved into this position.
          tamItems.removeAt(j);
          j--;
        }
      }
    }

    // Companion and jar modes cancel following.
    if ((this.summonActive) || (this.spawnBlocked)) {
      setFollowTarget(false);
    }

    // Following uses slot 0 every tick while within followRange+5 px horizontally; actionState 2
    // (set by beginSkill) pauses it during the cast, and anything else that fails ends it.
    if ((this.actionState != 2) && (this.followingTarget) && (Game2.selectedTarget != null)) {
      if ((!this.isDead) && (!isBusy()) && (!this.isMounted) &&
        (MathUtil.abs(this.posX - Game2.selectedTarget.posX) < this.followRange + 5))
        useSlot(0);
      else {
        setFollowTarget(false);
      }
    }

    Pointer npc;
    // With autoNpcId set, an idle player on a loaded map talks to the first matching NPC found
    // within Pointer.aggroRange.
    if ((this.autoNpcId > -1) && (this.actionState == 0) && (this.map != null) && (this.map.isLoaded())
      && ((npc = (Pointer)findNearbyNpc(Pointer.aggroRange, 7, 7)) != null)) {
      npc.interact();
    }
  }

  /**
   * Starting needs slot 0 to hold an unlocked skill and stores that skill's range; stopping always
   * succeeds. castSkill starts following on every cast.
   */
  public final void setFollowTarget(boolean start)
  {
    if (start) {
      PieceHolder holder = itemSlots[0];
      if (holder.owner == null) {
        return;
      }
      if (Game2.player.isSkillLocked(holder.owner)) {
        return;
      }
      this.followRange = Skill.findSkill(holder.owner.itemId, (byte)3, Skill.activeSkills).getRange();
    }
    this.followingTarget = start;
  }

  /**
   * Ignored while input is locked, mounted, waiting or busy. pathWaiting starts true so no jump is
   * issued, unless the destination is more than 16 px above the player.
   */
  public final void requestMoveTo(int targetX, int targetY) {
    if ((this.inputLocked) || (this.isMounted)) {
      return;
    }

    if ((this.isWaiting) || (isBusy())) {
      return;
    }
    this.targetX12 = targetX;
    this.targetY6 = targetY;
    this.moveRequested = true;
    this.pathWaiting = true;

    this.jumpPending = false;
    this.waitingForTurn = false;
    this.waitUntilTick = (GameScreen2.frameCounter + 10);

    // e.g. posY 200 and target 150 differ by 50, so a climb is allowed at once, and in the
    // globalLogic scene each climb step also waits 5 frames.
    if (this.posY - this.targetY6 > 35) {
      this.pathWaiting = false;
      if (GameScreen2.currentScene == GameScreen2.globalLogic)
        this.waitingForTurn = true;
    }
    else if (this.posY - this.targetY6 > 16) {
      this.pathWaiting = false;
    }
  }

  /**
   * Sets the two GameScreen flags from tile value 4 directly below the feet and directly above
   * them; both are false while falling.
   */
  public final void updateClimbFlags()
  {
    if (!this.isFalling) {
      int below = GameScreen2.tileMap.tileAt(this.posX, this.posY + 1);

      if (below == 4)
        GameScreen.autoSkillFirst = true;
      else {
        GameScreen.autoSkillFirst = false;
      }
      int above = GameScreen2.tileMap.tileAt(this.posX, this.posY - 1);

      if (above == 4)
        GameScreen.autoSkillSecond = true;
      else
        GameScreen.autoSkillSecond = false;
    }
    else
    {
      GameScreen.autoSkillSecond = false;
      GameScreen.autoSkillFirst = false;
    }
  }

  public final void renderHud(ScaledGraphics g)
  {
    super.renderHud(g);
    drawBuffs(g, this.mood);
    if (this.companion != null) {
      this.companion.renderHud(g);
      // Images are spaced 20 px apart and centred on posX, e.g. three images sit at -30, -10 and
      // +10 px.
      for (int i = 0; i < damageTexts.size(); i++) {
        g.drawImage((GameImage)damageTexts.get(i),
          this.posX - damageTexts.size() * 20 / 2 + i * 20 + this.offsetX, this.posY +
          this.offsetY, 0);
      }
    }
  }

  /**
   * Any manual move cancels following and a pending walk.
   */
  public final void moveLeft() {
    setFollowTarget(false);

    if (this.isWaiting) {
      return;
    }
    if (this.isDying) {
      return;
    }

    if (this.moveRequested)
    {
      this.moveRequested = false;
    }
    if (isBusy()) {
      return;
    }
    if (!this.pausedMove)
    {
      if (this.isBusy) {
        return;
      }
      if ((!this.isFalling) && (!this.isJumping)) {
        setAction(1);
      }

      // Direction 2 is left here, matching facing 2 used elsewhere in this class.
      tryMove(this.posX, this.posY, this.width, this.height, 2);
    }
    else {
      // While paused, position shifts directly without tryMove's collision handling.
      this.posX -= this.moveSpeed;
    }
  }

  public final void moveRight() {
    setFollowTarget(false);

    if (this.isWaiting) {
      return;
    }
    if (this.isDying) {
      return;
    }

    if (this.moveRequested)
    {
      this.moveRequested = false;
    }
    if (isBusy()) {
      return;
    }
    if (!this.pausedMove)
    {
      if (this.isBusy) {
        return;
      }
      if ((!this.isFalling) && (!this.isJumping)) {
        setAction(1);
      }

      tryMove(this.posX, this.posY, this.width, this.height, 0);
    }
    else {
      this.posX += this.moveSpeed;
    }
  }

  /**
   * Unlike the other moves, moveUp keeps moveRequested, because tick() calls it while walking a
   * path. Gives a ladder climb, a ground jump or one air jump.
   */
  public final void moveUp() {
    if (this.map == null) {
      return;
    }
    setFollowTarget(false);

    if (this.isWaiting) {
      return;
    }
    if (this.isDying) {
      return;
    }

    if (isBusy()) {
      return;
    }
    if (!this.pausedMove)
    {
      if (this.lockUntil != -1L) {
        this.lockUntil = -1L;
      }

      if (!this.isFalling)
      {
        // Tile value 4 at head height starts a climb instead of a jump.
        int above = this.map.tileAt(this.posX, this.posY - this.height);
        if (above == 4) {
          // ladder: snap to the tile centre before climbing
          this.isJumping = true;
          int tileX = this.posX / GameState.tileSize;
          int centerX = tileX * GameState.tileSize + GameState.tileSize / 2;
          int dist = MathUtil.abs(this.posX - centerX);
          this.frameIndex += 1;
          // Centred: climb up at half speed, e.g. moveSpeed 4 gives velY -2.
          if (this.posX == centerX) {
            if (this.actionState != 7) {
              setAction(7);
              this.isJumping = true;
            }
            this.velX = 0;
            this.velY = (-this.moveSpeed / 2);
            return;
          }
          // Within one step of the centre the player snaps onto it, e.g. tileSize 24, centre 60,
          // posX 57 with speed 4.
          if (dist <= this.moveSpeed) {
            this.velX = 0;
            if (this.posX > centerX) setFacing(2); else if (this.posX <
              centerX) {
              setFacing(0);
            }
            this.posX = centerX;
            setStance((byte)3);
            return;
          }
          setAction(1);
          if (this.posX > centerX) {
            setFacing(2);
            this.velX = (-this.moveSpeed);
            return;
          }
          if (this.posX < centerX) {
            setFacing(0);
            this.velX = this.moveSpeed;
            return;
          }
        } else {
          // Jump from the ground; releasing direction 1 means a held up key does not fire again
          // next frame.
          setAction(5);
          this.velY = Creature.jumpVelocity();
          this.doubleJumped = false;
          GameScreen2.releaseDirection(1);
          GameScreen2.playEffect(Game2.panel.x);
          this.canAttack = true;
          this.isFalling = true;
          this.isJumping = false;
          playSfx((byte)1);

          if (this.isLocal) {
            return;
          }
        }
      }
      else if ((this.isFalling) && (!this.doubleJumped)) {
        this.velY = Creature.jumpVelocity();
        this.doubleJumped = true;
        this.canAttack = true;
        playSfx((byte)1);
        setStance((byte)5);

        if (this.isLocal) {
          return;
        }
      }
    }
    else
    {
      this.posY -= this.moveSpeed;
    }
  }

  /**
   * Climbs down over tile value 4 under the feet, otherwise stops on the ground.
   */
  public final void moveDown() {
    if (this.map == null) {
      return;
    }
    setFollowTarget(false);

    if (this.isWaiting) {
      return;
    }
    if (this.isDying) {
      return;
    }

    if (this.moveRequested)
    {
      this.moveRequested = false;
    }
    if (isBusy()) {
      return;
    }
    if (!this.pausedMove)
    {
      if (this.lockUntil != -1L) {
        this.lockUntil = -1L;
      }

      if (!this.isFalling) {
        int below = this.map.tileAt(this.posX, this.posY);
        if (below == 4)
        {
          int tileX = this.posX / GameState.tileSize;
          int centerX = tileX * GameState.tileSize + GameState.tileSize / 2;
          int dist = MathUtil.abs(this.posX - centerX);
          this.frameIndex += 1;
          if (this.posX == centerX) {
            if (this.actionState != 7) {
              setAction(7);
              this.isJumping = true;
            }
            this.velX = 0;
            // Centred: climb down at half speed.
            this.velY = (this.moveSpeed / 2);
            return;
          }
          if (dist <= this.moveSpeed) {
            this.velX = 0;
            if (this.posX > centerX) setFacing(2); else if (this.posX <
              centerX) {
              setFacing(0);
            }
            this.posX = centerX;
            setStance((byte)3);
            return;
          }
          setAction(1);
          if (this.posX > centerX) {
            setFacing(2);
            this.velX = (-this.moveSpeed);
            return;
          }
          if (this.posX < centerX) {
            setFacing(0);
            this.velX = this.moveSpeed;
            return;
          }
        } else {
          this.velX = 0;
          this.velY = 0;
          this.isJumping = false;
          if (this.actionState != 0) {
            setAction(0);
          }
          // pressing down on the ground cycles the focused slot
          if ((!GameScreen2.hasPointerEvents) && (GameScreen2.isDirectionPressed(3))) {
            GameScreen.focusIndex += 1;
            int maxSlots = PieceHolder.count;
            if ((Game2.player.summonActive) || (Game2.player.spawnBlocked)) {
              maxSlots = GameScreen.subCount;
            }
            if (GameScreen.focusIndex >= maxSlots) {
              GameScreen.focusIndex = 0;
            }
            GameScreen2.releaseDirection(3);
          }
        }
      }
    }
    else
    {
      this.posY += this.moveSpeed;
    }
  }

  /**
   * Reads held keys once per frame: at most one slot use, one horizontal and one vertical move.
   */
  public final void updateInput() {
    this.velX = 0;
    // Vertical speed survives only in actions 5 and 6; moveUp's ground jump sets action 5.
    if ((this.actionState != 5) && (this.actionState != 6)) this.velY = 0;

    if (this.inputLocked) {
      return;
    }
    if (this.isMounted) {
      return;
    }

    if ((!this.summonActive) && (!this.spawnBlocked)) {
      // The first held key in this order picks the slot; the move key uses focusIndex without
      // pointer input and slot 0 with it.
      if (GameScreen2.keyHeld[21])
        useSlot(1);
      else if (GameScreen2.keyHeld[23])
        useSlot(2);
      else if (GameScreen2.isMovePressed()) {
        if (!GameScreen2.hasPointerEvents)
          useSlot(GameScreen.focusIndex);
        else
          useSlot(0);
      }
      else if (GameScreen2.keyHeld[29])
        useSlot(3);
      else if (GameScreen2.keyHeld[27])
        useSlot(4);
      else if (GameScreen2.keyHeld[10])
        useSlot(5);
      else if (GameScreen2.keyHeld[11]) {
        useSlot(6);
      }

      // Key 20 uses the pet slot when its button shows, otherwise sends overpower only when the
      // gauge is full.
      if (GameScreen2.keyHeld[20]) {
        if (GameScreen.showPetBtn) {
          useSlot(10);
        } else if (this.overpower >= this.overpowerMax) {
          ServerCommands.getInstance().sendActiveOverpower();
        }
        GameScreen2.clearPointerHeld();
      }
    }

    if (this.isDead) {
      return;
    }

    if (GameScreen2.isDirectionPressed(2))
      moveLeft();
    else if (GameScreen2.isDirectionPressed(0)) {
      moveRight();
    }

    if (GameScreen2.isDirectionPressed(1))
      moveUp();
    else if (GameScreen2.isDirectionPressed(3))
      moveDown();
  }

  /**
   * Uses slot idx: an item is used at once, an instant self or area skill is cast directly, and
   * anything else goes to the selected target's onEvent or to castSlotSkill. Exceptions are
   * printed and swallowed.
   */
  public final void useSlot(int idx)
  { try {
      // Input is reset first, so a held key fires one use per press.
      GameScreen2.resetInput();
      if (this.isWaiting) {
        return;
      }
      if (this.isDying) {
        return;
      }
      if (this.summonActive) {
        return;
      }
      if (this.spawnBlocked) {
        return;
      }
      if ((this.isDead) || (this.actionState == 2) ||
        (this.actionState == 4)) {
        new StringBuffer("return 2: action:").append(this.actionState).append(":  hp=").append(this.curHp).toString();
        return;
      }
      // With a type-7 target selected, any slot other than 0 and 10 re-picks the nearest type-7
      // target via findNearbyEnemy.
      if ((idx != 0) &&
        (idx != 10) && (Game2.selectedTarget != null) && (Game2.selectedTarget.type == 7)) {
        Game2.selectedTarget = findNearbyEnemy(3, (byte)7);
      }
      if (isBusy())
      {
        new StringBuffer("return stun:").append(this.stunTicks).append(": dongbang:").append(this.freezeTicks).toString();
        return;
      }
      if ((this.isFalling) && (this.skillCasting)) {
        return;
      }
      // Indexes past the slot array, such as 10, skip the slot lookup and go straight to the
      // target event.
      if (idx < itemSlots.length) {
        PieceHolder holder = itemSlots[idx];
        if (holder.piece != null) {
          holder.piece.onUpdate((byte)0);
          return;
        }
        // A skill costing more MP than the player has is not used.
        if ((holder.owner != null) && (Game2.player.curMp < holder.owner.mpCost))
        {
          new StringBuffer("return mp").append(Game2.player.curMp).append("<").append(holder.owner.mpCost).toString();
          return;
        }
        if ((holder.owner != null) && (holder.owner.instant))
        {
          Skill fire1 = Skill.findSkill(itemSlots[idx].owner.itemId,
            (byte)3, Skill.activeSkills);
          boolean castNow;
          // Self/area skills of rank 0-2 cast at once; rank 3 only when the selected target can be
          // hit; other ranks fall through.
          if ((fire1.skillType == 2) || (fire1.isAreaSkill())) {
            if ((fire1.rank == 0) || (fire1.rank == 1) || (fire1.rank == 2)) {
              castNow = true;
            } else if (fire1.rank == 3) {
              castNow = canTarget(Game2.selectedTarget);
            } else {
              castNow = false;
            }
          } else {
            castNow = false;
          }
          if (castNow) {
            castSlotSkill(idx);
            return;
          }
        }
      }

      if (this.moveRequested) {
        this.moveRequested = false;
      }
      // A jump in progress becomes a fall so the cast happens in the air.
      if (this.isJumping) {
        this.isJumping = false;
        this.isFalling = true;
      }
      if (Game2.selectedTarget != null)
        Game2.selectedTarget.onEvent(idx);
      else
        castSlotSkill(idx);
      if (!this.isFalling)
        return;
      // Airborne use blocks further uses until tick() sees the player land.
      this.skillCasting = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * In companion mode, spawns a unit from the chosen hotbar slot; in jar mode, presses the chosen
   * jar button and casts skill 1000. Negative indexes are treated as 0.
   */
  public final void useSubSlot(int idx) {
    try {
      if (idx < 0) {
        idx = 0;
      }
      GameScreen2.resetInput();

      if (this.summonActive) {
        PieceHolder holder = hotbar[idx];
        if (holder.piece != null) {
          Projectile2 sh2 = new Projectile2((byte)4, (short)idx,
            "", this.posX, this.posY, -1, -1, holder.piece.spriteIndex, holder.piece.iconId, (byte)0,
            holder.piece.effectId);

          sh2.target = holder.piece.image;
          // Past 10 units no unit is added; the oldest is set chasing instead.
          if (this.companion.units.size() > 10) {
            Projectile2 stone = (Projectile2)this.companion.units.get(0);
            stone.chasing = true;
          } else {
            this.companion.units.add(sh2);
            damageTexts.add(holder.piece.image);
          }
        }
        setAction(11);

        return;
      }
      // Jar mode needs an active overlay and an unlocked button.
      if ((GameScreen.overlay == null) || (GameScreen.subButtons[idx].locked)) {
        return;
      }

      JarTrack.deadline = GameScreen2.lastFrameTime + 1000L;

      // The last jar button resets the track; others lift the player 20 px into a fall.
      if (idx == GameScreen.subCount - 1)
        JarTrack.reset();
      else if (!this.isFalling) {
        this.isFalling = true;
        this.posY -= 20;
      }

      castSkill(Skill.findSkill((short)1000, (byte)3, Skill.activeSkills));

      ServerCommands.getInstance().sendBuffDone(PacketHandler.beFireType, (byte)idx);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every stance change marks pendingSend, so tick() sends position and state on its next sync
   * pass.
   */
  public final void setStance(byte state) {
    pendingSend = true;
    this.state = state;
  }

  /**
   * Type 0 is allowed for every class; any other type must equal the player's classId.
   */
  public static boolean isClassAllowed(byte type)
  {
    if (Game2.player.classId != type && type != 0) {
      return false;
    }
    return true;
  }

  /**
   * Places a skill (owner) or item (piece) into slot count when there is room, after moving filled
   * slots to the front; skills are then moved ahead of items. Buttons are rebound for every
   * swapped slot.
   */
  public static void assignSlot(int count, SkillInfo owner, Item piece) {
    // move filled slots to the front
    for (int i = 0; i < itemSlots.length; i++) {
      for (int j = i + 1; j < itemSlots.length; j++) {
        if ((itemSlots[i].piece == null) && (itemSlots[i].owner == null) && (
          (itemSlots[j].piece != null) || (itemSlots[j].owner != null))) {
          PieceHolder tmp = itemSlots[i];
          itemSlots[i] = itemSlots[j];
          itemSlots[j] = tmp;
          if (itemSlots[i].piece != null)
            GameScreen.slotButtons[i].bind(itemSlots[i]);
          else if (itemSlots[i].owner != null) {
            GameScreen.slotButtons[i].bind(itemSlots[i]);
          }
          GameScreen.slotButtons[j].clear();
        }
      }
    }

    // When all slots are filled nothing is added; otherwise count grows by one even if owner and
    // piece are both null.
    if (PieceHolder.count < itemSlots.length) {
      if (owner != null) {
        PieceHolder holder = itemSlots[count];
        short order = owner.order;
        holder.owner = owner;
        holder.owner.order = order;
        holder.piece = null;
        GameScreen.slotButtons[count].bind(itemSlots[count]);
      } else if (piece != null) {
        itemSlots[count].setPiece(piece);
        GameScreen.slotButtons[count].bind(itemSlots[count]);
        piece.onHotbar = true;
      }
      PieceHolder.count += 1;

      // skills before items
      for (int i = 0; i < itemSlots.length; i++) {
        for (int j = i + 1; j < itemSlots.length; j++) {
          if ((itemSlots[i].owner == null) && (itemSlots[j].owner != null)) {
            PieceHolder tmp = itemSlots[i];
            itemSlots[i] = itemSlots[j];
            itemSlots[j] = tmp;
            GameScreen.slotButtons[i].bind(itemSlots[i]);
            GameScreen.slotButtons[j].bind(itemSlots[j]);
          }
        }
      }
      Game2.panel.refresh();
    }
  }

  /**
   * Frees every skill slot and lowers count per slot; the remaining slots are not compacted.
   */
  public static void clearSkillSlots()
  {
    for (int i = 0; i < itemSlots.length; i++) {
      if (itemSlots[i].owner != null) {
        itemSlots[i].reset();
        GameScreen.slotButtons[i].clear();
        PieceHolder.count -= 1;
      }
    }
  }

  /**
   * Frees every item slot and lowers count per slot, without compacting.
   */
  public static void clearItemSlots() {
    for (int i = 0; i < itemSlots.length; i++) {
      if (itemSlots[i].piece != null) {
        itemSlots[i].reset();
        GameScreen.slotButtons[i].clear();
        PieceHolder.count -= 1;
      }
    }
  }

  /**
   * Empties every hotbar holder and rebinds its sub-button.
   */
  private static void resetHotbar()
  {
    for (int i = 0; i < hotbar.length; i++) {
      hotbar[i].reset();
      GameScreen.subButtons[i].bind(hotbar[i]);
    }
  }

  /**
   * Higher values are preferred by autoSelectTarget: type 7 gives 5, type 2 gives 4, type 0 gives
   * 3 with an NPC icon or 2 without, type 1 gives 1, types 3-6 give 0, others -1.
   */
  public static int targetPriority(Creature spr) {
    int target = -1;
    switch (spr.type) {
    case 0:
      target = spr.npcIcon > -1 ? 3 : 2;
      break;
    case 1:
      target = 1;
      break;
    case 2:
      target = 4;
      break;
    case 3:
    case 4:
    case 5:
    case 6:
      target = 0;
      break;
    case 7:
      target = 5;
      break;
    default:
      break;
    }

    return target;
  }

  public final void autoSelectTarget(boolean force) {
    // A type-1 target that is dying or dead, or farther than visionRange+20, is dropped; the 20 px
    // margin keeps a target at the edge of vision from being dropped and re-picked each frame.
    if ((Game2.selectedTarget != null) && (
      ((Game2.selectedTarget.type == 1) &&
      ((Game2.selectedTarget.actionState == 4) || (Game2.selectedTarget.isDead))) ||
      (Creature.distance(Game2.selectedTarget.posX, Game2.selectedTarget.posY, this.posX,
      this.posY) > this.visionRange + 20))) {
      Game2.setTarget(null);
    }

    if ((this.actionState == 2) || (this.actionState == 4)) {
      return;
    }
    // With no nearby targets the index is clamped to -1 and then to 0.
    int size = Game2.nearbyTargets.size();
    if (this.targetIndex > size - 1) {
      this.targetIndex = (size - 1);
    }
    if (this.targetIndex < 0) {
      this.targetIndex = 0;
    }
    int targetInfo = -1;

    if (Game2.selectedTarget == null) {
      int minDis = 1000;
      Creature target = null;
      for (int i = 0; i < size; i++) {
        // The scan starts at targetIndex and wraps, so ties can resolve to different targets over
        // time.
        Creature spr = (Creature)Game2.nearbyTargets.get((i + this.targetIndex) % size);
        int dis = Creature.distance(spr.posX, spr.posY, this.posX, this.posY);
        int type;
        // A higher priority always wins; equal priority wins only when closer, e.g. priority 2 at
        // 50 px beats priority 2 at 80 px, but priority 4 at 120 px beats both.
        if ((dis <= this.visionRange) &&
          ((type = targetPriority(spr)) >= targetInfo) &&
          (!isIgnored(spr)) &&
          (!isSameKind(spr)) && ((dis < minDis) || (type > targetInfo))) {
          target = spr;
          minDis = dis;
          this.targetIndex = i;
          targetInfo = type;
        }
      }
      if (target != null)
        Game2.setTarget(target);
    }
  }

  /**
   * Hands the final target list to the first unclaimed, unfinished effect the player cast with
   * this skill's refId, searching groupB, then groupA, then ownEffects; the found effect is hidden
   * and claimed. missed tells HitResolver whether none was found.
   */
  public final void attachSkillTargets(SkillInfo owner, ObjectList objs)
  {
    boolean missed = true;
    for (int j = 0; j < SpriteGroup.groupB.size(); j++) {
      SkillEffect3 fireSpr1 = (SkillEffect3)SpriteGroup.groupB.get(j);
      if ((fireSpr1 == null) || (fireSpr1.spawnCount != owner.refId) || (fireSpr1.claimed) || (fireSpr1.finished) ||
        (fireSpr1.caster == null) || (fireSpr1.caster != Game2.player)) {
        continue;
      }
      fireSpr1.copyPath(objs);
      fireSpr1.visible = false;
      fireSpr1.claimed = true;
      missed = false;

      break;
    }

    if (missed) {
      for (int j = 0; j < SpriteGroup.groupA.size(); j++) {
        SkillEffect3 fireSpr1 = (SkillEffect3)SpriteGroup.groupA.get(j);
        if ((fireSpr1 == null) || (fireSpr1.claimed) || (fireSpr1.finished) ||
          (fireSpr1.spawnCount != owner.refId) || (fireSpr1.caster == null) ||
          (fireSpr1.caster != Game2.player)) {
          continue;
        }
        fireSpr1.copyPath(objs);
        fireSpr1.visible = false;
        fireSpr1.claimed = true;
        missed = false;

        break;
      }
    }

    if (missed) {
      for (int j = 0; j < this.ownEffects.size(); j++) {
        SkillEffect3 fireSpr1 = (SkillEffect3)this.ownEffects.get(j);
        if ((fireSpr1 == null) || (fireSpr1.claimed) || (fireSpr1.finished) || (fireSpr1.spawnCount != owner.refId) ||
          (fireSpr1.caster == null) || (fireSpr1.caster != Game2.player)) {
          continue;
        }
        fireSpr1.copyPath(objs);
        fireSpr1.visible = false;
        fireSpr1.claimed = true;
        missed = false;

        break;
      }
    }

    HitResolver.resolve(objs, this, missed);
  }

  /**
   * Casts the first skill slot whose cooldown is ready and whose MP cost the player can pay; a
   * locked skill stops the scan.
   */
  public final void autoCastSkill() {
    if (this.summonActive) {
      return;
    }
    if (this.spawnBlocked) {
      return;
    }
    if (isBusy()) {
      return;
    }
    if ((this.isDead) || (this.actionState == 2) ||
      (this.actionState == 4)) {
      return;
    }
    for (int i = 0; i < itemSlots.length; i++) {
      int idx = i;
      PieceHolder holder = itemSlots[idx];
      if (holder.owner != null)
      {
        if (Game2.player.isSkillLocked(holder.owner)) {
          return;
        }

        Skill skill = Skill.findSkill(holder.owner.itemId, (byte)3, Skill.activeSkills);
        Cooldown cd = Cooldown.getById(skill.cooldownId);

        if ((cd.isReady()) && (this.curMp >= skill.getMpCost())) {
          castSlotSkill(idx);
          return;
        }
      }
    }
  }

/**
 * Collects targets for the skill's shape and stores them in a new Action; returns false for a null
 * skill, a running cooldown or a missing SkillInfo.
 */
private boolean castSkill(Skill skill)
{
  if (skill == null) {
    return false;
  }

  setFollowTarget(true);
  Cooldown ce = Cooldown.getById(skill.cooldownId);
  if (!ce.isReady()) return false;

  new ObjectList("player beginPlayerFire");

  ObjectList objs = new ObjectList("setSkillLan");

  // Self and area skills: ranks 0-2 put the player first and add the selected target when more
  // than one target is allowed; other ranks start from the selected target and search around it.
  if ((skill.skillType == 2) || (skill.isAreaSkill()))
  {
    new ObjectList("objnear");
    ObjectList vTarget = findNearby(skill.getRange());
    if ((skill.rank != 0) && (skill.rank != 1) && (skill.rank != 2)) {
      if (Game2.selectedTarget != null) {
        if (Creature.distance(this.posX,
          this.posY,
          Game2.selectedTarget.posX,
          Game2.selectedTarget.posY) <= skill.getRange()) {
          objs.add(new StatusEntry(Game2.selectedTarget.id,
            Game2.selectedTarget.type));
        }
        vTarget = Game2.selectedTarget.findNearby(skill.getRange());
      }
    }
    else {
      objs.add(new StatusEntry(this.id, this.type));
      if ((skill.getMaxTargets() > 1) && (Game2.selectedTarget != null) &&
        (Creature.distance(this.posX,
        this.posY,
        Game2.selectedTarget.posX, Game2.selectedTarget.posY) <= skill.getRange()))
      {
        objs.add(new StatusEntry(Game2.selectedTarget.id,
          Game2.selectedTarget.type));
      }
    }

    // Fills the list up to getMaxTargets with nearby non-local creatures in range of the player,
    // skipping the selected target; rank 3 also needs canTarget.
    for (int i = 0; (i < vTarget.size()) &&
      (objs.size() < skill.getMaxTargets()); i++) {
      Creature spr = (Creature)vTarget.get(i);

      if ((!spr.isLocal) &&
        ((Game2.selectedTarget == null) || (spr != Game2.selectedTarget)) &&
        (Creature.distance(this.posX, this.posY, spr.posX, spr.posY) <=
        skill.getRange()))
      {
        if (skill.rank == 3) {
          if (canTarget(spr)) {
            objs.add(new StatusEntry(spr.id, spr.type));
          }
        }
        else {
          objs.add(new StatusEntry(spr.id, spr.type));
        }
      }
    }
  }

  if ((skill.skillType != 2) && (!skill.isAreaSkill()))
  {
    // Sweep: a horizontal line starts 9 px ahead and 10 px above the feet, reaches range px in the
    // facing direction and is tested every 2 px, e.g. range 60 gives 30 steps of 2 px.
    if (Skill.isSpecialSkillD(skill.groupId)) {
      // horizontal sweep in front of the player
      short range = skill.getWidth();
      int width = skill.getWidth() / GameState.tileSize;

      ObjectList vlanDame = new ObjectList("setLan_Skill_bayngang");
      new ObjectList("objnear");
      ObjectList vTarget = findNearby(range);

      if ((Game2.selectedTarget != null) &&
        (MathUtil.abs(this.posX - Game2.selectedTarget.posX) <= skill.getRange())) {
        vlanDame.add(new StatusEntry(Game2.selectedTarget.id,
          Game2.selectedTarget.type));
        Creature.faceEachOther(Game2.selectedTarget, this);
      }

      int preX = this.posX + (this.facingDir == 2 ? -9 : 9);
      int preY = this.posY - 10;

      int px1 = this.posX - preX;
      if (Game2.selectedTarget != null) {
        px1 = Game2.selectedTarget.posX - preX;
      }
      MathUtil.angle(px1, 0);

      int endY = preY;
      int px3 = preX + (this.facingDir == 2 ? -range : range);

      int borderX = px3 - preX;
      int borderY = endY - preY;

      int nStep = Creature.hypot(borderX, borderY) / 2;
      if (nStep == 0) {
        nStep = 1;
      }

      int ddx = borderX / nStep;
      int ddy = borderY / nStep;

      if (MathUtil.abs(ddx) > MathUtil.abs(borderX)) {
        ddx = borderX;
      }
      if (MathUtil.abs(ddy) > MathUtil.abs(borderY)) {
        ddy = borderY;
      }

      for (int i = 0; i < nStep; i++) {
        preX += ddx;
        preY += ddy;
        for (int j = 0; (j < vTarget.size()) &&
          (vlanDame.size() < skill.getMaxTargets()); j++) {
          Creature spr = (Creature)vTarget.get(j);
          if (spr.isLocal) {
            continue;
          }

          // Each id is added once.
          boolean legal = true;
          for (int n = 0; n < vlanDame.size(); n++) {
            StatusEntry entry = (StatusEntry)vlanDame.get(n);
            if (spr.id == entry.id) {
              legal = false;
            }
          }

          if (legal && canTarget(spr) &&
            MathUtil.rectOverlap(preX, preY, width, width, spr.posX, spr.posY, spr.width,
            spr.height)) {
            vlanDame.add(new StatusEntry(spr.id, spr.type));
          }
        }
        if (vlanDame.size() >= skill.getMaxTargets()) {
          break;
        }
      }
      objs = vlanDame;
    }
    else if ((!Skill.isSpecialSkillB(skill.groupId)) && (!Skill.isSpecialSkillC(skill.groupId))) {
      // targets within range around the player
      short range = skill.getRange();
      ObjectList vlanDame = new ObjectList("setLan_RangeSkill");
      new ObjectList("objnear");
      ObjectList vTarget = findNearby(range);
      boolean useTarget = true;
      if ((Game2.selectedTarget != null) && isInRange(Game2.selectedTarget, range)) {
        if (Skill.isSpecialSkillA(skill.groupId)) {
          if (Game2.selectedTarget.posY - Game2.selectedTarget.height > this.posY - 5) {
            useTarget = false;
          } else {
            useTarget = true;
          }
        }
        if (useTarget) {
          vlanDame.add(new StatusEntry(Game2.selectedTarget.id,
            Game2.selectedTarget.type));
          Creature.faceEachOther(Game2.selectedTarget, this);
          vTarget = Game2.selectedTarget.findNearby(skill.getRange());
        }
      }
      for (int i = 0; (i < vTarget.size()) &&
        (vlanDame.size() < skill.getMaxTargets()); i++) {
        Creature spr = (Creature)vTarget.get(i);
        if ((!spr.isLocal) &&
          ((Game2.selectedTarget == null) || (spr != Game2.selectedTarget)) &&
          ((!Skill.isSpecialSkillA(skill.groupId)) ||
          (spr.posY + spr.offsetY - spr.height <= this.posY + this.offsetY - 5))) {
          int originX = this.posX;
          int originY = this.posY + this.offsetY;
          if (canTarget(spr) && (MathUtil.abs(originX - spr.posX) <= range) &&
            (MathUtil.abs(originY - (spr.posY + spr.offsetY)) <= range)) {
            StatusEntry targ = new StatusEntry(spr.id, spr.type);
            // When no target came first, facing turns toward the first one found.
            if (vlanDame.size() == 0) {
              if (spr.posX < this.posX) {
                setFacing(2);
              } else if (spr.posX > this.posX) {
                setFacing(0);
              }
            }
            vlanDame.add(targ);
          }
        }
      }
      objs = vlanDame;
    }
    else {
      // projectile line toward the target
      int width = skill.getWidth() / GameState.tileSize;
      int skillH = 8;
      if (Skill.isSpecialSkillB(skill.groupId)) {
        skillH = -8;
      }
      if (Skill.isSpecialSkillC(skill.groupId)) {
        skillH = -6;
      }

      ObjectList vlanDame = new ObjectList("setLan_ShotSkill");
      new ObjectList("objnear");
      ObjectList vTarget = findNearby(skill.getRange());
      if ((Game2.selectedTarget != null) &&
        (Creature.distance(this.posX, this.posY, Game2.selectedTarget.posX,
        Game2.selectedTarget.posY) <= skill.getRange())) {
        vlanDame.add(new StatusEntry(Game2.selectedTarget.id,
          Game2.selectedTarget.type));
        Creature.faceEachOther(Game2.selectedTarget, this);
        vTarget = Game2.selectedTarget.findNearby(skill.getRange());
      }

      int preX = this.posX;
      int preY = this.posY + skillH;
      int px1 = this.posX - preX;
      int py1 = preY - this.height / 2 - preY;
      int targetY = 0;
      if (Game2.selectedTarget != null) {
        targetY = Game2.selectedTarget.posY + skillH;
        px1 = Game2.selectedTarget.posX - preX;
        py1 = targetY - Game2.selectedTarget.height / 2 - preY;
      }
      int angle = MathUtil.normalizeAngle(MathUtil.angle(px1, py1) % 360);
      // Vertical reach is range times sine, with the sine scaled by 1000, e.g. range 100 and sine
      // 500 give 50 px.
      int rise = MathUtil.abs(skill.getRange() * MathUtil.sin(angle) / 1000);
      int endY;
      if (Game2.selectedTarget != null) {
        if (this.posY > targetY) {
          endY = preY - rise;
        } else if (this.posY < targetY) {
          endY = preY + rise;
        } else {
          endY = preY;
        }
      } else {
        endY = preY;
      }

      int endX = preX + (this.facingDir == 2 ? -skill.getRange() : skill.getRange());
      int borderX = endX - preX;
      int borderY = endY - preY;

      // The shot line is tested every 10 px.
      int nStep = Creature.hypot(borderX, borderY) / 10;
      if (nStep == 0) {
        nStep = 1;
      }

      int ddx = borderX / nStep;
      int ddy = borderY / nStep;

      if (MathUtil.abs(ddx) > MathUtil.abs(borderX)) {
        ddx = borderX;
      }
      if (MathUtil.abs(ddy) > MathUtil.abs(borderY)) {
        ddy = borderY;
      }

      for (int i = 0; i < nStep; i++) {
        preX += ddx;
        preY += ddy;
        for (int j = 0; (j < vTarget.size()) &&
          (vlanDame.size() < skill.getMaxTargets()); j++) {
          Creature spr = (Creature)vTarget.get(j);
          if (spr.isLocal) {
            continue;
          }

          boolean legal = true;
          for (int n = 0; n < vlanDame.size(); n++) {
            StatusEntry entry = (StatusEntry)vlanDame.get(n);
            if (spr.id == entry.id) {
              legal = false;
            }
          }

          if (legal && canTarget(spr) &&
            MathUtil.rectOverlap(preX, preY, width, width, spr.posX, spr.posY, spr.width,
            spr.height)) {
            vlanDame.add(new StatusEntry(spr.id, spr.type));
          }
        }
        if (vlanDame.size() >= skill.getMaxTargets()) {
          break;
        }
      }
      objs = vlanDame;
    }
  }

  SkillInfo info = SkillInfo.fromSkill(skill);
  if (info == null) {
    return false;
  }
  // tick() commits this Action on later frames.
  this.menuTarget = new Action(this, objs, info);
  return true;
}

public final void castSlotSkill(int idx) {
  if (isBusy()) {
    return;
  }
  // Indexes past the end use the last slot, e.g. length 6 and idx 10 use 5.
  if (idx >= itemSlots.length - 1) {
    idx = itemSlots.length - 1;
  }
  PieceHolder holder = itemSlots[idx];
  if (holder.owner == null) {
    return;
  }
  if (Game2.player.isSkillLocked(holder.owner))
  {
    return;
  }
  castSkill(Skill.findSkill(holder.owner.itemId, (byte)3, Skill.activeSkills));
}

/**
 * Starts the cast animation; actionState 2 and isBusy make useSlot, autoCastSkill and following
 * wait until it ends.
 */
public final void beginSkill(SkillInfo info, ObjectList dam)
{
  this.actionPlan = new SkillEffect2(info, this, dam);
  resetMotion();
  setAction(2);
  this.isBusy = true;
}

public final void setLook(short name, short clan, byte lv) {
  this.rank = name;
  this.legId = clan;
  this.hairId = lv;
}

/**
 * Two-digit fraction of the absolute value, e.g. 5 gives ".05" and 42 gives ".42".
 */
public static String formatDecimal(byte str)
{
  int tmp = MathUtil.abs(str);
  String sub = new StringBuffer(".").append(tmp).toString();

  if (tmp < 10) {
    sub = new StringBuffer(".0").append(tmp).toString();
  }
  if (tmp < 0) {
    sub = "";
  }
  return sub;
}

public final void setHpMp(int hp, int maxHp, int mp, int maxMp) {
  this.curHp = hp;
  this.maxHpCap = maxHp;
  this.curMp = mp;
  this.maxMpCap = maxMp;

  // A positive hp revives; hp 0 leaves isDead as it was.
  if (hp > 0)
    this.isDead = false;
}

public static void applyAttackBonus()
{
  attackBase = (short) attackBonus;
}

/**
 * Delay is (cat + defenseBonus) scaled by attackBase per mille, in units of 100 ms, e.g. cat 8,
 * bonus 2, attackBase -200 give 10 - 2 = 8, so 800 ms; minimum 500 ms.
 */
public static void startSkillCooldown(int matchId, int cat)
{
  Cooldown cd = Cooldown.getById(matchId);
  int skillDelay = cat + defenseBonus;
  skillDelay += skillDelay * attackBase / 1000;
  skillDelay *= 100;

  if (skillDelay < 500) {
    skillDelay = 500;
  }
  // Ids 2000-2024 and 4000-4024 wait at least 1000 ms.
  if (((matchId >= 2000) && (matchId < 2025)) || (
    (matchId >= 4000) && (matchId < 4025)))
  {
    if (skillDelay < 1000) {
      skillDelay = 1000;
    }
  }

  cd.timestamp = GameScreen2.lastFrameTime;
  cd.delay = skillDelay;
  cd.count = skillDelay;
}

public static void startItemCooldown(int matchId, int cat)
{
  Cooldown cd = Cooldown.getById(matchId);

  // cat counts in 100 ms units, with a 100 ms minimum.
  int skillDelay = cat * 100;

  if (skillDelay < 100) {
    skillDelay = 100;
  }
  cd.timestamp = GameScreen2.lastFrameTime;
  cd.delay = skillDelay;
  cd.count = skillDelay;
}

/**
 * Rebuilds the active skill list from the first five ids in the class's costTable row, skipping
 * ids with no skill, then empties every slot and assigns each skill to the slot matching its list
 * index.
 */
public final void loadClassSkills() {
  if (skillActive.size() > 0) {
    skillActive.clear();
  }

  for (int i = 0; i < 5; i++) {
    short skillId = Skill.costTable[this.classId][i];

    Skill skill = Skill.findSkill(skillId, (byte)3, Skill.activeSkills);
    if (skill != null) {
      skillActive.add(skill);
    }
  }
  PieceHolder.count = 0;
  for (int i = 0; i < itemSlots.length; i++) {
    itemSlots[i].reset();
    GameScreen.slotButtons[i].clear();
  }
  GameScreen.slotCount = GameScreen.layout.length;

  for (int i = 0; i < skillActive.size(); i++)
  {
    Skill skill = (Skill)skillActive.get(i);
    SkillInfo entry = SkillInfo.fromSkill(skill);

    if ((entry == null) || (i >= itemSlots.length)) continue;
    entry.updateActive(skill);
    assignSlot(i, entry, null);
  }
}

/**
 * Starts quest 10, or 21 for classes 3 and 4; itemsLoaded is set only when the quest exists, so a
 * missing quest is tried again on the next call.
 */
public static void startTutorialQuest()
{
  if (itemsLoaded) {
    return;
  }
  MainQuest q_1 = MainQuest.findQuest(10);
  if ((Game2.player.classId == 3) || (Game2.player.classId == 4)) {
    q_1 = MainQuest.findQuest(21);
  }
  if (q_1 != null) {
    q_1.onSelect(q_1.questId);
    itemsLoaded = true;
  }
}

/**
 * Only in restrictedMode: the skill whose skillId, or mainId when skillId is -1, equals the
 * class's first reqLevelTable entry stays usable and all others are locked.
 */
public final boolean isSkillLocked(SkillInfo gain)
{
  boolean b = false;
  if (this.restrictedMode) {
    if (gain.skillId == -1) {
      if (gain.mainId != Skill.reqLevelTable[this.classId][0]) {
        b = true;
      }
    } else if (gain.skillId != Skill.reqLevelTable[this.classId][0]) {
      b = true;
    }
  }
  return b;
}

/**
 * Ends companion mode, restores controls and marks the companion dead; it is reused by the next
 * beginCompanionMode.
 */
public final void closeCompanionMode() {
  this.summonActive = false;

  this.controlsEnabled = true;
  GameScreen.buttonsEnabled = true;

  if (this.companion != null)
    this.companion.isDead = true;
}

/**
 * Enters companion mode with one sub-slot per entry in slaves, each a Potion with spriteIndex i+1
 * and count -1; entries past the hotbar length get no slot.
 */
public final void beginCompanionMode(GameImage standHead, ObjectList slaves)
{
  this.summonActive = true;
  this.controlsEnabled = false;
  GameScreen.buttonsEnabled = false;
  GameScreen.subCount = slaves.size();
  if (this.companion == null) {
    this.companion = new AttackerUnit(this.id, Dialog3.origin.x,
      Dialog3.origin.y, standHead);
  } else {
    this.companion.isDead = false;
    AttackerUnit comp = this.companion;
    // The speech-bubble frame is saved so restarting the stand animation keeps its frame.
    if (comp.speechBubble != null) {
      comp.savedFrame = comp.speechBubble.frame;
    }
    if (standHead != null) {
      comp.resetAnimation();
      comp.targetPoint = standHead;
      comp.setAnimation(Animations.stand, comp.targetPoint, 3);
      if (comp.speechBubble != null) {
        comp.speechBubble.setFrame(comp.savedFrame);
      }
    }
  }
  resetHotbar();

  for (int i = 0; i < GameScreen.subCount; i++) {
    Item potion = new Potion((byte)4, (short)0, (short)0);

    potion.spriteIndex = (short)(i + 1);
    potion.count = -1;
    potion.setHolder((GameImage)slaves.get(i));
    if (i < hotbar.length) {
      hotbar[i].setPiece((Potion)potion);
      GameScreen.subButtons[i].bind(hotbar[i]);
    }
  }
}

/**
 * Drops a type-4 item as the auto item of its category when the itemId matches, removes its
 * effect, and clears the flag on every inventory copy.
 */
public static void disableAutoItem(Item potion) {
  if ((potion == null) || (potion.type != 4)) {
    return;
  }
  if (Potion.lookupTypeName(potion.category)) {
    if ((autoHealItem != null) &&
      (autoHealItem.itemId == potion.itemId)) {
      EffectManager.removeEffect(EffectManager.hpSlot, true);
      autoHealItem = null;
      potion.stackable = false;
    }
  }
  else if (Potion.isTypeB(potion.category)) {
    if ((autoManaItem != null) &&
      (autoManaItem.itemId == potion.itemId)) {
      EffectManager.removeEffect(EffectManager.mpSlot, true);
      autoManaItem = null;
      potion.stackable = false;
    }
  }
  else if ((Potion.isTypeC(potion.category)) &&
    (autoBuffItem != null) &&
    (autoBuffItem.itemId == potion.itemId)) {
    EffectManager.removeEffect(EffectManager.buffSlot, true);
    autoBuffItem = null;
    potion.stackable = false;
  }
  unmarkInventory(potion);
}

/**
 * Zeroes the matching auto item's count, so tick() stops using it while it stays selected.
 */
public static void clearAutoItemCount(Item potion)
{
  if ((potion == null) || (potion.type != 4)) {
    return;
  }
  if (Potion.lookupTypeName(potion.category)) {
    if ((autoHealItem != null) &&
      (autoHealItem.itemId == potion.itemId)) {
      autoHealItem.count = 0;
    }
  }
  else if (Potion.isTypeB(potion.category)) {
    if ((autoManaItem != null) &&
      (autoManaItem.itemId == potion.itemId)) {
      autoManaItem.count = 0;
    }
  }
  else if ((Potion.isTypeC(potion.category)) &&
    (autoBuffItem != null) &&
    (autoBuffItem.itemId == potion.itemId))
    autoBuffItem.count = 0;
}

/**
 * Clears the stackable flag, used here to mark the chosen auto item, on every inventory copy with
 * the same itemId.
 */
private static void unmarkInventory(Item potion)
{
  if (potion == null) {
    return;
  }
  for (int i = 0; i < inventory.size(); i++) {
    Item piece = (Item)inventory.get(i);
    if ((piece == null) || (piece.type != 4) ||
      (piece.itemId != potion.itemId)) continue;
    piece.stackable = false;
  }
}

/**
 * True when no type-4 inventory copy of this itemId carries the flag.
 */
private static boolean isUnmarked(Item potion)
{
  if (potion == null) {
    return true;
  }
  for (int i = 0; i < inventory.size(); i++) {
    Item piece = (Item)inventory.get(i);
    if ((piece == null) || (piece.type != 4) ||
      (piece.itemId != potion.itemId) ||
      (!piece.stackable)) continue;
    return false;
  }

  return true;
}

/**
 * Replaces the auto item of the potion's category: the old choice is unmarked and its effect
 * removed, and the new one is taken only if no copy is already flagged. The heal and mana ids (-1
 * when none) are saved for any non-null argument.
 */
public static void setAutoItem(Item potion)
{
  if (potion != null) {
    if (potion.type == 4) {
      if (Potion.lookupTypeName(potion.category)) {
        if (autoHealItem != null) {
          Item piece = Item.findItem((byte)4, autoHealItem.itemId,
            autoHealItem.variant, inventory);
          if (piece != null) {
            piece.stackable = false;
            unmarkInventory(piece);
          }
          EffectManager.removeEffect(EffectManager.hpSlot, true);
        }
        if (isUnmarked(potion)) {
          autoHealItem = potion;
          EffectManager.addEffect(EffectManager.hpSlot, autoHealItem,
            GameScreen2.lastFrameTime, -1);
          potion.stackable = true;
        }
      }
      else if (Potion.isTypeB(potion.category)) {
        if (autoManaItem != null) {
          Item piece = Item.findItem((byte)4, autoManaItem.itemId,
            autoManaItem.variant, inventory);
          if (piece != null) {
            piece.stackable = false;
            unmarkInventory(piece);
          }
          EffectManager.removeEffect(EffectManager.mpSlot, true);
        }
        if (isUnmarked(potion)) {
          autoManaItem = potion;
          EffectManager.addEffect(EffectManager.mpSlot, autoManaItem,
            GameScreen2.lastFrameTime, -1);
          potion.stackable = true;
        }
      }
      else if (Potion.isTypeC(potion.category)) {
        if (autoBuffItem != null) {
          Item piece = Item.findItem((byte)4, autoBuffItem.itemId,
            autoBuffItem.variant, inventory);
          if (piece != null) {
            piece.stackable = false;
            unmarkInventory(piece);
          }
          EffectManager.removeEffect(EffectManager.buffSlot, true);
        }
        if (isUnmarked(potion)) {
          autoBuffItem = potion;
          EffectManager.addEffect(EffectManager.buffSlot, autoBuffItem,
            GameScreen2.lastFrameTime, -1);
          potion.stackable = true;
        }
      }
    }
    short[] items = new short[3];

    items[0] = (autoHealItem == null ? (short) -1 : autoHealItem.itemId);
    items[1] = (autoManaItem == null ? (short) -1 : autoManaItem.itemId);

    GameMidlet.saveRecord("PLAYER_AUTO_HPMP", items);
  }
}

/**
 * Swaps in another Item instance with the same itemId as the current auto item, keeping the
 * selection and timers.
 */
public static void refreshAutoItem(Item next)
{
  if ((next == null) || (!isUnmarked(next)) || (next.type != 4)) {
    return;
  }
  if (Potion.lookupTypeName(next.category)) {
    if ((autoHealItem != null) &&
      (autoHealItem.itemId == next.itemId)) {
      EffectManager.replaceEffect(EffectManager.hpSlot, next);
      autoHealItem = next;
      next.stackable = true;
    }
  }
  else if (Potion.isTypeB(next.category)) {
    if ((autoManaItem != null) &&
      (autoManaItem.itemId == next.itemId)) {
      EffectManager.replaceEffect(EffectManager.mpSlot, next);
      autoManaItem = next;
      next.stackable = true;
    }
  }
  else if ((Potion.isTypeC(next.category)) &&
    (autoBuffItem != null) &&
    (autoBuffItem.itemId == next.itemId)) {
    EffectManager.replaceEffect(EffectManager.buffSlot, next);
    autoBuffItem = next;
    next.stackable = true;
  }
}

  public final void onSpecialKey()
  {
    openInventory();
    GameScreen2.pointerDragged[0] = false;
  }

  /**
   * Shows the inventory screen only when pendingInventory is set and the map is not loading;
   * activeTab must be an InventoryTab.
   */
  public final void openInventory()
  {
    if ((!this.pendingInventory) || (GameScreen2.tileMap.isLoading())) {
      return;
    }
    InventoryTab inv = (InventoryTab)GameScreen2.activeTab;
    inv.filterMode = 0;
    GameScreen2.screenStack.transition = 5;
    GameScreen2.screenStack.show(GameScreen2.globalLogic);
  }

  /**
   * Also cancels any walk from requestMoveTo.
   */
  public final void resetMotion()
  {
    super.resetMotion();
    this.moveRequested = false;
  }

/**
 * Enters jar mode with x jar buttons (capped at 5) plus a final button, which useSubSlot treats as
 * a reset; x 0 does nothing. y or duration -1 default to posX and posY.
 */
public final void startJarGame(int x, int y, int duration)
{
  if (x == 0) {
    return;
  }
  if (x > 5) {
    x = 5;
  }
  if (JarTrack.sprite == null) {
    JarTrack.sprite = new FrameSprite(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
  }

  Game2.player.spawnBlocked = true;
  GameScreen.buttonsEnabled = false;
  GameScreen.subCount = (x + 1);
  resetHotbar();

  for (int i = 0; i < GameScreen.subCount; i++) {
    GameScreen.subButtons[i].clear();
    if (i == GameScreen.subCount - 1)
      GameScreen.subButtons[i].setIcon((byte)3,
        GameScreen.btnIcons[2],
        GameScreen.btnFocusIcons[2]);
    else {
      GameScreen.subButtons[i].setIcon((byte)0, JarTrack.sprite, JarTrack.sprite);
    }
    if (i < hotbar.length)
      GameScreen.subButtons[i].bind(hotbar[i]);
  }
  if (y == -1) {
    y = this.posX;
  }
  if (duration == -1) {
    duration = this.posY;
  }
  GameScreen.overlay = new JarTrack(y, duration, x);
}

public static void openWorldMap(byte level)
{
  stageMode = level;
  GameScreen2.worldMapScreen = new WorldMapScreen();
}

/**
 * First inbox entry from sender id; entries with senderId -1 never match.
 */
public static ClanMember findInboxEntry(int id)
{
  for (int i = 0; i < chatInbox.size(); i++) {
    ClanMember si = (ClanMember)chatInbox.get(i);
    if ((si.senderId == -1) ||
      (si.senderId != id)) continue;
    return si;
  }

  return null;
}

/**
 * Halves toward zero and snaps when within 2, e.g. 20 goes 10, 5, then 0.
 */
public static void decay() { decayValue = (short)((0 + decayValue) / 2);
  if (MathUtil.abs(decayValue) <= 2)
    decayValue = 0;
}

/**
 * Sets session defaults and new empty lists; the static block runs it once after Static.regClass.
 */
public static void cinitclone()
{
	pendingSend = true;
	itemsLoaded = true;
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
	maxHp = 100;
	maxMp2 = 100;
	bonusAtk = 0;
	bonusDef = 0;
	bonusSpd = 0;
	bonusHit = 0;
	bonusCrit = 0;
	bonusDodge = 0;
	bonusLuck = 0;
	bonusRes = 0;
	bonusExp = 0;
	bonusMove = 0;
	bonusSkill = 0;
	bonusSpecial = 0;
	bonusRange = 0;
	effectTable = new PropertyMap();
	hpRegenSum = 0;
	mpRegenSum = 0;
	tamItems = new ObjectList("vecTamItem");
	stageMode = 1;
	attackBase = 0;
	attackBonus = 0;
	defenseBase = 0;
	defenseBonus = 0;
	damageTexts = new ObjectList();
	maxLevel = 4;
}
static{
	Static.regClass(30);
	cinitclone();
}
/**
 * Nulls the lists and slot arrays and zeroes the counters; methods that touch them need
 * cinitclone() and slot setup again first.
 */
public static void clears()
{
	pendingSend = false;
	itemsLoaded = false;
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
	maxHp = 0;
	maxMp2 = 0;
	bonusAtk = 0;
	bonusDef = 0;
	bonusSpd = 0;
	bonusHit = 0;
	bonusCrit = 0;
	bonusDodge = 0;
	bonusLuck = 0;
	bonusRes = 0;
	bonusExp = 0;
	bonusMove = 0;
	bonusSkill = 0;
	bonusSpecial = 0;
	bonusRange = 0;
	itemSlots = null;
	hotbar = null;
	effectTable = null;
	autoHealItem = null;
	autoManaItem = null;
	autoBuffItem = null;
	hpRegenSum = 0;
	mpRegenSum = 0;
	tamItems = null;
	tempMode = 0;
	stageMode = 0;
	attackBase = 0;
	attackBonus = 0;
	defenseBase = 0;
	defenseBonus = 0;
	damageTexts = null;
	nextAutoHpTime = 0L;
	nextAutoMpTime = 0L;
	autoBuffTime = 0L;
	decayValue = 0;
	maxLevel = 0;
}
}

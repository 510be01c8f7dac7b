/*
 * Runs the locally controlled player: each frame tick follows a click-to-move destination, counts
 * down buffs, turns movement into server move packets, fires auto potions, applies heal-over-time
 * entries, repeats auto-attack and enters nearby gates. The key and touch methods feed moveLeft,
 * moveRight, moveUp, moveDown and useSlot, and these set velocity, state and queued actions.
 * castSkill picks hit targets by the skill's shape and stores a SkillAction in monsterTarget,
 * which the next ticks execute until it reports done. Static fields hold the player's lists, quick
 * slots, bag slots, auto-use potions and cooldowns, which the UI reads too. cinitclone sets them
 * up and clears() nulls them, so cinitclone must run again before they are used. queueAction only
 * raises pendingSync; tick sends the packet later, once no lock is active and the map is not
 * loading.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.util.Enumeration;

public final class PlayerCharacter extends Actor {
   /**
    * Pet shown while summoning; tick and drawPanels drive it from here. startSummon creates or
    * revives it and endSummon marks it dead without dropping the reference.
    */
   public PetActor companion;
   /**
    * While true, useSlot and autoCastSkill return early, tick turns auto-attack off, and
    * useBagSlot sends the bag item to the companion's popups instead of playing the pot game.
    */
   public boolean summoning;
   /**
    * Set by startPotGame; blocks slots and auto-attack in the same places as summoning.
    */
   public boolean blocked;
   /**
    * Frame time of the last move packet; tick compares it with the current frame time to pace
    * sends. The constructor sets it 500 ms ahead so no packet goes out in the first half second.
    */
   public long lastStepTime;
   /**
    * Raised by queueAction and lowered by tick once the move packet has gone out, so several
    * actions queued in one frame produce one packet carrying the last action.
    */
   public static boolean pendingSync;
   /**
    * loadPotions only runs its script while this is false; cinitclone sets it true and clears()
    * sets it false.
    */
   public static boolean potionsLoaded;
   public static ObjectList activeSkills;
   public static ObjectList passiveSkills;
   public static ObjectList inventory;
   public static ObjectList chest;
   public static ObjectList equipment;
   public static ObjectList quests;
   public static ObjectList clanInventory;
   public static ObjectList fashion;
   public static ObjectList friends;
   public static ObjectList chatInbox;
   public static ObjectList chatSystem;
   public static int maxRage;
   public static int maxFocus;
   public static int skillCooldownA;
   public static int skillCooldownB;
   public static int skillCooldownC;
   public static int comboCountA;
   public static int comboCountB;
   public static int comboCountC;
   public static int comboCountD;
   public static int stanceA;
   public static int stanceB;
   public static int stanceC;
   public static int stanceD;
   public static int stanceE;
   public static int stanceF;
   /**
    * Slot 0 is the one auto-attack fires and whose skill range setAutoAttack records;
    * assignQuickSlot keeps filled slots packed at the front.
    */
   public static QuickSlot[] quickSlots;
   public static QuickSlot[] bagSlots;
   /**
    * Cooldowns keyed by string; tick lowers each remaining value by the milliseconds elapsed since
    * its own time stamp.
    */
   public static KeyTable buffTable;
   public static Item autoHpItem;
   public static Item autoMpItem;
   public static Item autoBuffItem;
   /**
    * Heal-over-time HP still due from tamItems, rebuilt each tick and capped at the HP missing;
    * tamMpTotal does the same for MP.
    */
   private static int tamHpTotal;
   private static int tamMpTotal;
   private static ObjectList tamItems;
   public static byte lastMode;
   public static byte currentMode;
   /**
    * When true, tick calls useSlot(0) every frame while the target stays in reach.
    */
   private boolean autoAttack = false;
   private int idleTicks10 = 0;
   /**
    * Range of the slot 0 skill, read when auto-attack is switched on; tick allows 5 px beyond it.
    */
   private int attackRange;
   /**
    * Destination x from moveTo; targetY3 holds the destination y.
    */
   private int targetX6;
   private int targetY3;
   /**
    * True while tick is walking toward the moveTo destination; manual movement, useSlot and
    * stopAction clear it.
    */
   private boolean moving = false;
   /**
    * While true, tick makes no further jump for the current obstacle; moveTo clears it when the
    * destination is far enough above.
    */
   private boolean waitingPath = false;
   /**
    * Set once tick finds a type 4 tile above the feet near the destination, switching arrival
    * handling to climbing.
    */
   private boolean blockedByWall = false;
   /**
    * Marks that a jump is allowed and then followed by a short wait before tick gives up; set by
    * moveTo for high destinations on the game screen.
    */
   private boolean retryPending = false;
   /**
    * Frame counter value after which a pending retry expires.
    */
   private int retryDeadline;
   /**
    * Set after useSlot starts an attack and cleared by tick when attacking ends, so a second slot
    * press cannot stack on an ongoing attack.
    */
   private boolean skillInProgress = false;
   /**
    * Set while the player has velocity so that the first still frame queues one more action and
    * the server learns where the player stopped.
    */
   private boolean needsIdleReset = false;
   /**
    * Index into World.objects where the previous target was found; updateTarget starts its scan
    * there so equal candidates are picked in rotation.
    */
   private int targetCursor = 0;
   /**
    * Copy of attackBase taken by snapshotAttack; setSkillCooldown reads this copy rather than
    * attackBase.
    */
   private static short attackBaseSnapshot;
   public static short attackBase;
   private static short bonusPowerSnapshot;
   public static short bonusPower;
   /**
    * Icons drawn in a row above the player while the companion exists; useBagSlot appends to it.
    */
   public static ObjectList floatingTexts;
   /**
    * Frame time before which the auto HP potion cannot fire again; mpPotionCooldown and
    * autoBuffCooldown work the same way.
    */
   private static long hpPotionCooldown;
   private static long mpPotionCooldown;
   public static long autoBuffCooldown;
   public boolean hidden3 = false;
   /**
    * Halved toward zero by decayRecoil.
    */
   private static short recoil;
   public static byte slotCount;

   static {
      // Registers the class, then fills the static state through cinitclone.
      Static.regClass(30);
      cinitclone();
   }

   /**
    * Gives every static list a fresh named ObjectList and resets counters and modes; quickSlots,
    * bagSlots and the auto-use items are left as they are and must be filled elsewhere before tick
    * or input runs.
    */
   public static void cinitclone() {
      pendingSync = true;
      potionsLoaded = true;
      activeSkills = new ObjectList("vecSkill_Active");
      passiveSkills = new ObjectList("vecSkill_Passive");
      inventory = new ObjectList("vecInventory");
      chest = new ObjectList("vecChest");
      equipment = new ObjectList("vecEquip");
      quests = new ObjectList("vecQuest");
      clanInventory = new ObjectList("vecInvenClan");
      fashion = new ObjectList("vecFashion");
      friends = new ObjectList("vecFriend");
      chatInbox = new ObjectList("vecChatInbox");
      chatSystem = new ObjectList("vecChatSystem");
      maxRage = 100;
      maxFocus = 100;
      skillCooldownA = 0;
      skillCooldownB = 0;
      skillCooldownC = 0;
      comboCountA = 0;
      comboCountB = 0;
      comboCountC = 0;
      comboCountD = 0;
      stanceA = 0;
      stanceB = 0;
      stanceC = 0;
      stanceD = 0;
      stanceE = 0;
      stanceF = 0;
      buffTable = new KeyTable();
      tamHpTotal = 0;
      tamMpTotal = 0;
      tamItems = new ObjectList("vecTamItem");
      currentMode = 1;
      attackBaseSnapshot = 0;
      attackBase = 0;
      bonusPowerSnapshot = 0;
      bonusPower = 0;
      floatingTexts = new ObjectList();
      slotCount = 4;
   }

   /**
    * Starts the player with 1000 HP and MP and a 1000 cap until setHpMp supplies server values,
    * and resets the shared combo, stance and mode counters, so creating a new player also clears
    * those statics.
    */
   public PlayerCharacter(int id, String name, byte cls, byte gnd, int x, int y) {
      super(id, (byte)0, name, cls, gnd, x, y, 5, 16);
      this.stepSize = this.getSpeed();
      this.setFacing(0);
      this.velX = 0;
      this.velY = 0;
      this.attacking = this.jumping = this.flying = this.castingSkill = false;
      this.setState(0);
      this.isPlayer = true;
      this.maxHpSave = 1000;
      this.hp = 1000;
      this.maxMp = 1000;
      this.mp = 1000;
      this.skillId = 0;
      this.yOffset = 10;
      showHealthBar = 0;
      this.companion = null;
      this.lastStepTime = GameCanvas2.frameTime + 500L;
      // The first auto buff can fire one second after creation.
      autoBuffCooldown = GameCanvas2.frameTime + 1000L;
      stanceF = 0;
      stanceE = 0;
      stanceD = 0;
      stanceC = 0;
      stanceB = 0;
      stanceA = 0;
      comboCountD = 0;
      comboCountC = 0;
      comboCountB = 0;
      comboCountA = 0;
      skillCooldownC = 0;
      lastMode = 0;
      currentMode = 1;
      tamItems = new ObjectList("vecTamItem");
      this.linkedObject = null;
   }

   /**
    * Order matters: path following sets velocity before super.tick moves the actor, movement is
    * synced after the move, and auto features run last on the updated position and stats.
    */
   public final void tick() {
      // With a target held, move methods shift the position directly by stepSize instead of going
      // through tryMove or velocity.
      if (this.hasTarget) {
         this.freeMove = true;
      } else {
         this.freeMove = false;
      }

      // The SkillAction built by castSkill is advanced once per frame and dropped when it reports
      // done, so a new cast replaces any unfinished one.
      if (this.monsterTarget != null) {
         if (this.monsterTarget.done) {
            this.monsterTarget = null;
         } else {
            this.monsterTarget.execute();
         }
      }

      // Path following toward the moveTo destination; skipped while a skill is being cast.
      if (!this.castingSkill && this.moving) {
         if (this.isInteractionLocked()) {
            this.velX = 0;
            this.velY = 0;
            this.moving = false;
         }

         // Probes 5 px ahead toward the destination and samples three tiles there: at the feet, 5
         // px above the feet and 5 px below the head.
         int nextX = this.posX > this.targetX6 ? this.posX - 5 : this.posX + 5;
         // chaseTarget reads targetX, so the destination is copied there before the call.
         this.targetX = this.targetX6;
         int stand_here = GameCanvas2.mapManager.getTileType(nextX, this.posY);
         int stand_top = GameCanvas2.mapManager.getTileType(nextX, this.posY - 5);
         int stand_bottom = GameCanvas2.mapManager.getTileType(nextX, this.posY - this.height + 5);
         this.chaseTarget();
         // No tile type 0 at foot level, or type 2 just above it, or type 1 at head height, means
         // an obstacle: the player jumps once per obstacle. With retryPending the jump also sets a
         // 5 frame wait; e.g. at frameCounter 100 the deadline is 105, and at 106 the difference
         // is 1, so retry and waiting are cleared and another jump becomes possible.
         if (stand_here == 0 || stand_top == 2 || stand_bottom == 1) {
            if (this.retryPending) {
               if (!this.waitingPath) {
                  this.moveUp();
                  this.waitingPath = true;
                  this.retryDeadline = GameCanvas2.frameCounter + 5;
               } else if (GameCanvas2.frameCounter - this.retryDeadline > 0) {
                  this.retryPending = false;
                  this.waitingPath = false;
               }
            } else if (!this.waitingPath) {
               this.moveUp();
               this.waitingPath = true;
            }
         }

         // Arrival handling starts within 10 px of the destination x, and only over a foot tile
         // that is not type 0.
         if (MathUtil.abs(this.posX - this.targetX6) < 10 && stand_here != 0) {
            // A type 4 tile just above the feet switches to climbing and holds off ordinary jumps.
            if (stand_top == 4) {
               this.blockedByWall = true;
               this.waitingPath = true;
            }

            if (this.blockedByWall) {
               // Within 5 px and still on a type 4 tile, the player and destination snap to the
               // tile centre; with tileSize 16 and posX 37 the tile is 2 and the centre is 40.
               if (MathUtil.abs(this.posX - this.targetX6) < 5) {
                  int stand_at = GameCanvas2.mapManager.getTileType(this.posX, this.posY - 5);
                  if (stand_at == 4) {
                     int curTile = this.posX / MapTiles.tileSize;
                     int centerX = curTile * MapTiles.tileSize + MapTiles.tileSize / 2;
                     this.targetX6 = centerX;
                     this.posX = centerX;
                     this.waitingPath = false;
                  }
               }

               if (!this.waitingPath) {
                  // moveUp keeps climbing until the player is within 5 px of the destination
                  // height, then the walk ends.
                  if (MathUtil.abs(this.posY - this.targetY3) > 5) {
                     this.moveUp();
                  } else {
                     this.moving = false;
                  }
               }
            } else if (this.retryPending) {
               if (!this.waitingPath) {
                  this.moveUp();
                  this.waitingPath = true;
                  this.retryDeadline = GameCanvas2.frameCounter + 5;
               } else if (GameCanvas2.frameCounter - this.retryDeadline > 0) {
                  this.retryPending = false;
                  this.moving = false;
               }
            } else if (!this.waitingPath) {
               this.moveUp();
               this.waitingPath = true;
            } else {
               this.moving = false;
            }
         }
      }

      // The base tick applies the velocities set above and by input.
      super.tick();
      if (!this.hasTarget) {
         this.updateMountMovement();
      }

      // Each cooldown loses the milliseconds since its last update; once remaining is -150 or
      // lower it stops changing. E.g. remaining 100 with time 1000 at frameTime 1300 becomes -200
      // and then stays there.
      Enumeration it = buffTable.map.keys();
      while (it.hasMoreElements()) {
         String skillId = (String)it.nextElement();
         Cooldown buff;
         if ((buff = (Cooldown)buffTable.get(skillId)).remaining > -150) {
            buff.remaining -= GameCanvas2.frameTime - buff.time;
            buff.time = GameCanvas2.frameTime;
         }
      }

      int i;
      // Movement is only synced while no control lock, message box, popup menu, interaction lock
      // or map load is active.
      if (!this.controlLocked && !MessageBox.showing && !PopupMenu.showing && !this.isInteractionLocked() && !GameCanvas2.mapManager.loading) {
         int dx = MathUtil.abs(this.lastSentX - this.posX);
         int dy = MathUtil.abs(this.lastSentY - this.posY);
         boolean sendMovement = false;
         // A move packet is wanted once the player has moved and either 250 ms passed since the
         // last one or the jump since the last sent position is at least 16 px across or 20 px
         // vertically.
         if (dx > 0 || dy > 0) {
            long elapsedMs = GameCanvas2.frameTime - this.lastStepTime;
            if (elapsedMs >= 250L || dx >= 16 || dy >= 20) {
               sendMovement = true;
            }
         }

         // Picks the action code sent with the move: an attack on the ground queues 1 every frame,
         // a rising or large airborne attack queues 7, a small one queues 2; without attack a jump
         // queues 3 and a walk 0.
         if (this.attacking) {
            if (this.velY == 0) {
               this.queueAction((byte)1);
            } else if (sendMovement) {
               if (this.velY < 0) {
                  this.queueAction((byte)7);
               } else if (dx >= 16 || dy >= 20) {
                  this.queueAction((byte)7);
               } else {
                  this.queueAction((byte)2);
               }
            }
         } else {
            if (this.jumping) {
               if (sendMovement) {
                  this.queueAction((byte)3);
               }
            } else if (sendMovement) {
               this.queueAction((byte)0);
            }

            if (this.velX != 0 || this.velY != 0) {
               this.needsIdleReset = true;
            } else if (this.needsIdleReset) {
               // First still frame after moving: queue one more action, 3 if jumping and 0
               // otherwise.
               this.needsIdleReset = false;
               byte moveAction = 0;
               if (this.jumping) {
                  moveAction = 3;
               }

               this.queueAction(moveAction);
            }
         }

         // Sends the pending action with the current position and records it as the last sent one;
         // while the map loads the flag stays up and the send waits.
         if (pendingSync) {
            if (!GameCanvas2.mapManager.loading) {
               pendingSync = false;
               this.lastStepTime = GameCanvas2.frameTime;
               PacketSender.getInstance().sendObjMove((short)this.posX, (short)this.posY, this.queuedAction);
               this.lastSentX = this.posX;
               this.lastSentY = this.posY;
            }
         }
      }

      // While dead, looping effects attached to the player are told to stop looping so they can
      // end.
      if (this.isDead) {
         for(i = 0; i < Effects.active.size(); ++i) {
            Effect effect;
            if ((effect = (Effect)Effects.active.get(i)) != null && !effect.hidden && effect.target != null && effect.target == World.player && effect.looping) {
               effect.looping = false;
            }
         }
      }

      this.updateTarget(false);
      if (this.companion != null) {
         this.companion.tick();
      }

      // Thresholds are percentages of the maximum; with hpPercent 30 and maxHpSave 1000 the potion
      // fires below 300 HP. After use the next one waits 500 ms, and the check needs the frame
      // time strictly past the cooldown.
      byte hpAutoPercent = AutoConfig.hpPercent;
      byte mpAutoPercent = AutoConfig.mpPercent;
      if (autoHpItem != null && autoHpItem.quantity > 0 && GameCanvas2.frameTime - hpPotionCooldown > 0L && this.hp < hpAutoPercent * this.maxHpSave / 100) {
         autoHpItem.use((byte)0);
         hpPotionCooldown = GameCanvas2.frameTime + 500L;
      }

      if (autoMpItem != null && autoMpItem.quantity > 0 && GameCanvas2.frameTime - mpPotionCooldown > 0L && this.mp < mpAutoPercent * this.maxMp / 100) {
         autoMpItem.use((byte)0);
         mpPotionCooldown = GameCanvas2.frameTime + 500L;
      }

      // The buff item is reused every second while the player is alive and not buff-blocked.
      if (autoBuffItem != null && autoBuffItem.quantity > 0 && GameCanvas2.frameTime - autoBuffCooldown > 0L && !World.player.buffBlocked && !World.player.isDead) {
         autoBuffItem.use((byte)0);
         autoBuffCooldown = GameCanvas2.frameTime + 1000L;
      }

      // ease the displayed rage bar toward the real value
      if (!this.rageLocked) {
         // Halves the gap each frame and snaps once it is under 2; rage 100 from a display of 0
         // goes 50, 75, 87, 93, 96, 98, 99, then 100.
         this.rageDisplay = (short)((this.rage + this.rageDisplay) / 2);
         if (MathUtil.abs(this.rageDisplay - this.rage) < 2) {
            this.rageDisplay = this.rage;
         }
      }

      if (!this.attacking) {
         this.skillInProgress = false;
      }

      // Each entry holds one heal-over-time: endTime is the next tick, age the interval, hitWidth
      // the amount left, startTime the expiry and alpha the potion kind. Each interval removes
      // weight / (colorA / age); e.g. weight 600, colorA 3000, age 1000 removes 200 per tick.
      // Totals are capped at the HP or MP still missing, and drained entries are removed with --i
      // so the next entry is not skipped.
      if (tamItems != null && tamItems.size() > 0) {
         tamHpTotal = 0;
         tamMpTotal = 0;

         for(i = 0; i < tamItems.size(); ++i) {
            GameObject data = (GameObject)tamItems.get(i);
            if (GameCanvas2.frameTime >= data.endTime) {
               data.endTime = GameCanvas2.frameTime + data.age;
               data.hitWidth -= data.weight / (data.colorA / data.age);
            }

            if (GameCanvas2.frameTime >= data.startTime || data.hitWidth < 0) {
               data.hitWidth = 0;
            }

            if (Potion.isHpType((byte)data.alpha)) {
               tamHpTotal += data.hitWidth;
               if (tamHpTotal > this.maxHpSave - this.hp) {
                  tamHpTotal = this.maxHpSave - this.hp;
               }
            } else if (Potion.isMpType((byte)data.alpha)) {
               tamMpTotal += data.hitWidth;
               if (tamMpTotal > this.maxMp - this.mp) {
                  tamMpTotal = this.maxMp - this.mp;
               }
            }

            if (data.hitWidth <= 0) {
               tamItems.removeAt(i);
               --i;
            }
         }
      }

      // Summoning and the pot game never keep auto-attack running.
      if (this.summoning || this.blocked) {
         this.setAutoAttack(false);
      }

      // cho danh
      if (this.state != 2 && this.autoAttack && World.target != null) {
         // Keeps attacking while the target is within attackRange + 5 px horizontally; with range
         // 40 a target 44 px away is hit and one 45 px away ends auto-attack.
         if (!this.isDead && !this.isBusy() && !this.hidden && MathUtil.abs(this.posX - World.target.posX) < this.attackRange + 5) {
            this.useSlot(0);
         } else {
            this.setAutoAttack(false);
         }
      }

      Gate gate;
      // Enters a gate found within 7 by 7 of the player when a gate index is set, the player is in
      // state 0 and the current map is the target map.
      if (gateIndex > -1 && this.state == 0 && this.map != null && this.map.isTargetMap() && (gate = (Gate)this.findNearby(Gate.objectType, 7, 7)) != null) {
         gate.enter();
      }

   }

   /**
    * Switching on needs a skill in slot 0 that isBlockedSkill accepts, and records that skill's
    * range; switching off is never refused.
    */
   public final void setAutoAttack(boolean active) {
      if (active) {
         QuickSlot weapon = quickSlots[0];
         if (weapon.skill == null) {
            return;
         }

         if (World.player.isBlockedSkill(weapon.skill)) {
            return;
         }

         this.attackRange = SkillTemplate.get(weapon.skill.skillId, (byte)3, SkillTemplate.cache).range();
      }

      this.autoAttack = active;
   }

   /**
    * Ignored while any lock or busy state holds. Otherwise stores the destination and sets the
    * jump rules by height: e.g. posY 200 and target 150 differ by 50, over 35, so a jump plus
    * retry wait is allowed on the game screen; a difference of 17 to 35 allows a plain jump; 16 or
    * less starts with jumping held off.
    */
   public final void moveTo(int sx, int sy) {
      if (this.controlLocked) {
         return;
      }

      if (this.hidden) {
         return;
      }

      if (actionLocked) {
         return;
      }

      if (this.isBusy()) {
         return;
      }

      this.targetX6 = sx;
      this.targetY3 = sy;
      this.moving = true;
      this.waitingPath = true;
      this.blockedByWall = false;
      this.retryPending = false;
      this.retryDeadline = GameCanvas2.frameCounter + 10;
      if (this.posY - this.targetY3 > 35) {
         this.waitingPath = false;
         if (GameCanvas2.currentScreen == GameCanvas2.gameScreen) {
            this.retryPending = true;
            return;
         }
      } else if (this.posY - this.targetY3 > 16) {
         this.waitingPath = false;
      }

   }

   /**
    * Samples the tile 1 px below and 1 px above the feet; a type 4 tile raises the matching climb
    * hint, and both hints are cleared while attacking.
    */
   public final void updateLadderHints() {
      if (!this.attacking) {
         int tileType = GameCanvas2.mapManager.getTileType(this.posX, this.posY + 1);
         if (tileType == 4) {
            InGameScreen.canClimbDown = true;
         } else {
            InGameScreen.canClimbDown = false;
         }

         tileType = GameCanvas2.mapManager.getTileType(this.posX, this.posY - 1);
         if (tileType == 4) {
            InGameScreen.canClimbUp = true;
         } else {
            InGameScreen.canClimbUp = false;
         }
      } else {
         InGameScreen.canClimbUp = false;
         InGameScreen.canClimbDown = false;
      }

   }

   /**
    * Icons are centred on the player 20 px apart; with 3 icons their x offsets are -30, -10 and
    * +10 from posX.
    */
   public final void drawPanels(GameGraphics g) {
      super.drawPanels(g);
      this.drawBody(g, showHealthBar);
      if (this.companion != null) {
         this.companion.drawPanels(g);

         for(int i = 0; i < floatingTexts.size(); ++i) {
            g.drawImage((GameImage)floatingTexts.get(i), this.posX - floatingTexts.size() * 20 / 2 + i * 20 + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
         }
      }

   }

   /**
    * A horizontal key cancels auto-attack and any moveTo walk before the lock checks, so even a
    * refused move stops both. Direction code 2 goes to tryMove here and 0 in moveRight.
    */
   public final void moveLeft() {
      this.setAutoAttack(false);
      if (actionLocked) {
         return;
      }
      if (frozen) {
         return;
      }

      if (this.moving) {
         this.moving = false;
      }

      if (this.isBusy()) {
         return;
      }

      if (!this.freeMove) {
         if (this.castingSkill) {
            return;
         }

         if (!this.attacking && !this.jumping) {
            this.setState(1);
         }

         this.tryMove(this.posX, this.posY, this.width, this.height, 2);
      } else {
         this.posX -= this.stepSize;
      }

   }

   public final void moveRight() {
      this.setAutoAttack(false);
      if (actionLocked) {
         return;
      }
      if (frozen) {
         return;
      }

      if (this.moving) {
         this.moving = false;
      }

      if (this.isBusy()) {
         return;
      }

      if (!this.freeMove) {
         if (this.castingSkill) {
            return;
         }

         if (!this.attacking && !this.jumping) {
            this.setState(1);
         }

         this.tryMove(this.posX, this.posY, this.width, this.height, 0);
      } else {
         this.posX += this.stepSize;
      }

   }

   /**
    * Does not clear moving, because tick's path following calls it to jump or climb. A type 4 tile
    * at head height starts a climb: the player is first brought to the tile centre, e.g. posX 45
    * with tileSize 16 aims at 40, a gap of 5; if stepSize is at least 5 the player snaps there,
    * otherwise walks toward it.
    */
   public final void moveUp() {
      if (this.map == null) {
         return;
      }

      this.setAutoAttack(false);
      if (actionLocked) {
         return;
      }
      if (frozen) {
         return;
      }

      if (this.isBusy()) {
         return;
      }

      if (!this.freeMove) {
         if (this.pressStartTime != -1L) {
            this.pressStartTime = -1L;
         }

         if (!this.attacking) {
            int stand_here;
            // Over a climbable tile the player rises at half stepSize per frame in state 7 once
            // centred.
            if ((stand_here = this.map.getTileType(this.posX, this.posY - this.height)) == 4) {
               this.jumping = true;
               int curTile = this.posX / MapTiles.tileSize;
               int targetTargetX = curTile * MapTiles.tileSize + MapTiles.tileSize / 2;
               int moveDelta = MathUtil.abs(this.posX - targetTargetX);
               ++this.climbCount;
               if (this.posX == targetTargetX) {
                  if (this.state != 7) {
                     this.setState(7);
                     this.jumping = true;
                  }

                  this.velX = 0;
                  this.velY = -this.stepSize / 2;
               } else if (moveDelta <= this.stepSize) {
                  this.velX = 0;
                  if (this.posX > targetTargetX) {
                     this.setFacing(2);
                  } else if (this.posX < targetTargetX) {
                     this.setFacing(0);
                  }

                  this.posX = targetTargetX;
                  this.queueAction((byte)3);
               } else {
                  this.setState(1);
                  if (this.posX > targetTargetX) {
                     this.setFacing(2);
                     this.velX = -this.stepSize;
                  } else if (this.posX < targetTargetX) {
                     this.setFacing(0);
                     this.velX = this.stepSize;
                  }
               }
            } else {
               // Not climbing: start a jump with state 5 and jumpVelocity, and release key 1 so a
               // held key does not trigger a second jump at once.
               this.setState(5);
               this.velY = Actor.jumpVelocity();
               this.attackQueued = false;
               GameCanvas2.releaseKey(1);
               GameCanvas2.playSound(World.settings.jumpSound);
               this.justHit = true;
               this.attacking = true;
               this.jumping = false;
               this.startAnim((byte)1);
               if (this.isPlayer) {
                  return;
               }
            }
         } else if (this.attacking && !this.attackQueued) {
            this.velY = Actor.jumpVelocity();
            this.attackQueued = true;
            this.justHit = true;
            this.startAnim((byte)1);
            this.queueAction((byte)5);
            if (this.isPlayer) {
               return;
            }
         }
      } else {
         this.posY -= this.stepSize;
      }

   }

   /**
    * A type 4 tile at the feet starts a downward climb with the same centring as moveUp; otherwise
    * the player stops and stands in state 0.
    */
   public final void moveDown() {
      if (this.map == null) {
         return;
      }

      this.setAutoAttack(false);
      if (actionLocked) {
         return;
      }
      if (frozen) {
         return;
      }

      if (this.moving) {
         this.moving = false;
      }

      if (this.isBusy()) {
         return;
      }

      if (!this.freeMove) {
         if (this.pressStartTime != -1L) {
            this.pressStartTime = -1L;
         }

         if (!this.attacking) {
            int stand_here;
            if ((stand_here = this.map.getTileType(this.posX, this.posY)) == 4) {
               int curTile = this.posX / MapTiles.tileSize;
               int targetTargetX = curTile * MapTiles.tileSize + MapTiles.tileSize / 2;
               int moveDelta = MathUtil.abs(this.posX - targetTargetX);
               ++this.climbCount;
               if (this.posX == targetTargetX) {
                  if (this.state != 7) {
                     this.setState(7);
                     this.jumping = true;
                  }

                  this.velX = 0;
                  this.velY = this.stepSize / 2;
               } else if (moveDelta <= this.stepSize) {
                  this.velX = 0;
                  if (this.posX > targetTargetX) {
                     this.setFacing(2);
                  } else if (this.posX < targetTargetX) {
                     this.setFacing(0);
                  }

                  this.posX = targetTargetX;
                  this.queueAction((byte)3);
               } else {
                  this.setState(1);
                  if (this.posX > targetTargetX) {
                     this.setFacing(2);
                     this.velX = -this.stepSize;
                  } else if (this.posX < targetTargetX) {
                     this.setFacing(0);
                     this.velX = this.stepSize;
                  }
               }
            } else {
               this.velX = 0;
               this.velY = 0;
               this.jumping = false;
               if (this.state != 0) {
                  this.setState(0);
               }

               // With keys rather than touch, a held down key steps the selected slot and wraps:
               // with usedCount 4, slot 3 moves to 4 and wraps to 0. Summoning or the pot game
               // wrap at slotLimit instead.
               if (!GameCanvas2.touchMode) {
                  if (GameCanvas2.isKeyHeld(3)) {
                     InGameScreen.selectedSlot++;
                     int attackFrame = QuickSlot.usedCount;
                     if (World.player.summoning || World.player.blocked) {
                        attackFrame = InGameScreen.slotLimit;
                     }

                     if (InGameScreen.selectedSlot >= attackFrame) {
                        InGameScreen.selectedSlot = 0;
                     }

                     GameCanvas2.releaseKey(3);
                  }
               }
            }
         }
      } else {
         this.posY += this.stepSize;
      }

   }

   /**
    * velX is cleared every frame and velY only outside states 5 and 6, so a jump keeps its
    * vertical speed while a released key stops the walk.
    */
   public final void handleInput() {
      this.velX = 0;
      if (this.state != 5 && this.state != 6) {
         this.velY = 0;
      }

      if (this.controlLocked) {
         return;
      }

      if (this.hidden) {
         return;
      }

      // The else-if chain lets one slot key act per frame, with the fire key using the selected
      // slot on keys and slot 0 on touch.
      if (!this.summoning && !this.blocked) {
         if (GameCanvas2.keyPressed[21]) {
            this.useSlot(1);
         } else if (GameCanvas2.keyPressed[23]) {
            this.useSlot(2);
         } else if (GameCanvas2.isFirePressed()) {
            if (!GameCanvas2.touchMode) {
               this.useSlot(InGameScreen.selectedSlot);
            } else {
               this.useSlot(0);
            }
         } else if (GameCanvas2.keyPressed[29]) {
            this.useSlot(3);
         } else if (GameCanvas2.keyPressed[27]) {
            this.useSlot(4);
         } else if (GameCanvas2.keyPressed[10]) {
            this.useSlot(5);
         } else if (GameCanvas2.keyPressed[11]) {
            this.useSlot(6);
         }

         // Uses slot 10 in special mode, otherwise requests the ultimate only with a full rage
         // bar; pressed keys are then cleared so the press acts once.
         if (GameCanvas2.keyPressed[20]) {
            if (InGameScreen.specialMode) {
               this.useSlot(10);
            } else if (this.rage >= this.rageMax) {
               PacketSender.getInstance().sendUltimate();
            }

            GameCanvas2.clearKeyPressed();
         }
      }

      // Left wins over right when both are held, and holding up returns before down is checked.
      if (!this.isDead) {
         if (GameCanvas2.isKeyHeld(2)) {
            this.moveLeft();
         } else if (GameCanvas2.isKeyHeld(0)) {
            this.moveRight();
         }

         if (GameCanvas2.isKeyHeld(1)) {
            this.moveUp();
            return;
         }

         if (GameCanvas2.isKeyHeld(3)) {
            this.moveDown();
         }
      }

   }

   /**
    * Clears keys first, then refuses while locked, summoning, blocked, dead, in states 2 or 4,
    * busy, or mid attack. Exceptions are printed and swallowed so a bad slot cannot stop the
    * caller's frame.
    */
   public final void useSlot(int sIndex) {
      try {
         GameCanvas2.clearKeys();
         if (actionLocked) {
            return;
         }
         if (frozen) {
            return;
         }
         if (this.summoning) {
            return;
         }
         if (this.blocked) {
            return;
         }

         if (this.isDead || this.state == 2 || this.state == 4) {
            new StringBuffer("return 2: action:").append(this.state).append(":  hp=").append(this.hp).toString();
            return;
         }

         // Any slot other than 0 or 10 replaces a target of object type 7 with the nearest object
         // of that type within 3.
         if (sIndex != 0 && sIndex != 10 && World.target != null && World.target.objectType == 7) {
            World.target = this.findNearest(3, (byte)7);
         }

         if (this.isBusy()) {
            new StringBuffer("return stun:").append(this.stunTime).append(": dongbang:").append(this.freezeTime).toString();
            return;
         }

         if (this.attacking && this.skillInProgress) {
            return;
         }

         // Indexes at or past the quick slot count skip the slot checks and go straight to the
         // attack below.
         if (sIndex < quickSlots.length) {
            QuickSlot itemSlot = quickSlots[sIndex];
            if (itemSlot.item != null) {
               itemSlot.item.use((byte)0);
               return;
            }

            if (itemSlot.skill != null && World.player.mp < itemSlot.skill.mpCost) {
               new StringBuffer("return mp").append(World.player.mp).append("<").append(itemSlot.skill.mpCost).toString();
               return;
            }

            // Quick-cast skills whose cast type is 2 or area and whose target type is 0 to 2, or 3
            // with an attackable target, are cast at once without turning the player toward a
            // target.
            if (itemSlot.skill != null && itemSlot.skill.quickCast) {
               boolean ok;
               SkillTemplate skill = SkillTemplate.get(quickSlots[sIndex].skill.skillId, (byte)3, SkillTemplate.cache);
               if (skill.castType == 2 || skill.isAreaCast()) {
                  if (skill.targetType == 0 || skill.targetType == 1 || skill.targetType == 2) {
                     ok = true;
                  } else if (skill.targetType == 3) {
                     ok = this.canAttack(World.target);
                  } else {
                     ok = false;
                  }
               } else {
                  ok = false;
               }

               if (ok) {
                  this.castSlotSkill(sIndex);
                  return;
               }
            }
         }

         if (this.moving) {
            this.moving = false;
         }

         if (this.jumping) {
            this.jumping = false;
            this.attacking = true;
         }

         // With a target the target's attackWith handles the slot; otherwise the slot skill is
         // cast without one.
         if (World.target != null) {
            World.target.attackWith(sIndex);
         } else {
            this.castSlotSkill(sIndex);
         }

         if (this.attacking) {
            this.skillInProgress = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * A negative index becomes 0. While summoning, the bag item becomes a popup on the companion
    * and its icon a floating text; once more than 10 popups exist, the oldest is marked expired
    * and the new item is dropped.
    */
   public final void useBagSlot(int slotIndex) {
      try {
         if (slotIndex < 0) {
            slotIndex = 0;
         }

         GameCanvas2.clearKeys();
         if (this.summoning) {
            QuickSlot slot = bagSlots[slotIndex];
            if (slot.item != null) {
               PopupEffect effect = new PopupEffect((byte)4, (short)slotIndex, "", this.posX, this.posY, -1, -1, slot.item.order, slot.item.subType, (byte)0, slot.item.effectCode);
               effect.icon = slot.item.icon;
               if (this.companion.popups.size() <= 10) {
                  this.companion.popups.add(effect);
                  floatingTexts.add(slot.item.icon);
               } else {
                  PopupEffect tempEffect;
                  (tempEffect = (PopupEffect)this.companion.popups.get(0)).expired = true;
               }
            }

            this.setState(11);
            return;
         }
         // In the pot game, a pot slot lifts the player 20 px once when not already attacking, and
         // the last slot ends the game; skill template 1000 is cast and the slot index sent to the
         // server.
         if (InGameScreen.potGame == null || InGameScreen.bagSlotViews[slotIndex].locked) {
            return;
         }

         PotGame.nextActionTime = GameCanvas2.frameTime + 1000L;
         if (slotIndex == InGameScreen.slotLimit - 1) {
            PotGame.finish();
         } else if (!this.attacking) {
            this.attacking = true;
            this.posY -= 20;
         }

         this.castSkill(SkillTemplate.get((short)1000, (byte)3, SkillTemplate.cache));
         PacketSender.getInstance().sendPotGame(RequestIds.potGame, (byte)slotIndex);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only records the action; tick sends it with the next move packet.
    */
   public final void queueAction(byte state) {
      pendingSync = true;
      this.queuedAction = state;
   }

   /**
    * Class 0 matches every player class.
    */
   public static boolean matchesClass(byte classIndex) {
      if (World.player.classIndex != classIndex && classIndex != 0) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Three steps: pack filled slots ahead of empty ones, put the skill or potion at index, then
    * move skill slots ahead of item slots and save settings. E.g. [empty, A, empty, B] packs to
    * [A, B, empty, empty]. Nothing happens once usedCount reaches the slot count. index refers to
    * the packed order, not the order before the call.
    */
   public static void assignQuickSlot(int index, SkillData skill, Item potion) {
      int i1;
      QuickSlot temp;
      // move filled slots ahead of empty ones
      for(i1 = 0; i1 < quickSlots.length; ++i1) {
         for(int i2 = i1 + 1; i2 < quickSlots.length; ++i2) {
            if (quickSlots[i1].item == null && quickSlots[i1].skill == null) {
               if (quickSlots[i2].item != null || quickSlots[i2].skill != null) {
                  temp = quickSlots[i1];
                  quickSlots[i1] = quickSlots[i2];
                  quickSlots[i2] = temp;
                  if (quickSlots[i1].item != null) {
                     InGameScreen.quickSlotViews[i1].bind(quickSlots[i1]);
                  } else if (quickSlots[i1].skill != null) {
                     InGameScreen.quickSlotViews[i1].bind(quickSlots[i1]);
                  }

                  InGameScreen.quickSlotViews[i2].clear();
               }
            }
         }
      }

      if (QuickSlot.usedCount < quickSlots.length) {
         if (skill != null) {
            QuickSlot slot = quickSlots[index];
            short templateId = skill.level;
            slot.skill = skill;
            slot.skill.level = templateId;
            slot.item = null;
            InGameScreen.quickSlotViews[index].bind(quickSlots[index]);
         } else if (potion != null) {
            quickSlots[index].setItem(potion);
            InGameScreen.quickSlotViews[index].bind(quickSlots[index]);
            potion.onQuickSlot = true;
         }

         // Counts the slot as used even when both skill and potion were null.
         QuickSlot.usedCount++;

         // move skill slots ahead of the others
         for(i1 = 0; i1 < quickSlots.length; ++i1) {
            for(int i3 = i1 + 1; i3 < quickSlots.length; ++i3) {
               if (quickSlots[i1].skill == null && quickSlots[i3].skill != null) {
                  temp = quickSlots[i1];
                  quickSlots[i1] = quickSlots[i3];
                  quickSlots[i3] = temp;
                  InGameScreen.quickSlotViews[i1].bind(quickSlots[i1]);
                  InGameScreen.quickSlotViews[i3].bind(quickSlots[i3]);
               }
            }
         }

         World.settings.save();
      }
   }

   /**
    * Empties every skill slot and lowers usedCount once per slot; the gaps remain until the next
    * assignQuickSlot packs them.
    */
   public static void clearSkillSlots() {
      for(int i = 0; i < quickSlots.length; ++i) {
         if (quickSlots[i].skill != null) {
            quickSlots[i].clear();
            InGameScreen.quickSlotViews[i].clear();
            QuickSlot.usedCount--;
         }
      }

   }

   public static void clearItemSlots() {
      for(int i = 0; i < quickSlots.length; ++i) {
         if (quickSlots[i].item != null) {
            quickSlots[i].clear();
            InGameScreen.quickSlotViews[i].clear();
            QuickSlot.usedCount--;
         }
      }

   }

   /**
    * Empties every bag slot and rebinds its view, so views show nothing until new items are set.
    */
   private static void refreshBagSlots() {
      for(int i = 0; i < bagSlots.length; ++i) {
         bagSlots[i].clear();
         InGameScreen.bagSlotViews[i].bind(bagSlots[i]);
      }

   }

   /**
    * Gives a target priority for updateTarget, higher meaning preferred: type 7 is 5, type 2 is 4,
    * type 0 is 3 with an owner id of 0 or more and 2 without one, type 1 is 1, types 3 to 6 are 0,
    * and others -1.
    */
   public static int classifyTarget(Actor target) {
      int result = -1;
      switch(target.objectType) {
      case 0:
         if (target.ownerId <= -1) {
            result = 2;
         } else {
            result = 3;
         }
         break;
      case 1:
         result = 1;
         break;
      case 2:
         result = 4;
         break;
      case 3:
      case 4:
      case 5:
      case 6:
         result = 0;
         break;
      case 7:
         result = 5;
      }

      return result;
   }

   /**
    * A held target is dropped when it is a dead or state 4 object of type 1, or more than
    * sightRange + 20 away; new targets must be within sightRange, so a target can drift 20 px past
    * the pick-up range before it is lost.
    */
   public final void updateTarget(boolean onlyVolume) {
      if (World.target != null && (World.target.objectType == 1 && (World.target.state == 4 || World.target.isDead) || Actor.distance(World.target.posX, World.target.posY, this.posX, this.posY) > this.sightRange + 20)) {
         World.setTarget(null);
      }

      if (this.state != 2 && this.state != 4) {
         int size = World.objects.size();
         if (this.targetCursor > size - 1) {
            this.targetCursor = size - 1;
         }

         int i = -1;
         if (World.target == null) {
            int targetDist = 1000;
            Actor target = null;
            int startCursor = this.targetCursor;

            // Scans all objects from the cursor onward with wrap-around. A candidate wins when its
            // priority is at least the best so far and it is either nearer or of higher priority;
            // e.g. after a priority 2 at 80 px, a priority 2 at 60 px wins and so does a priority
            // 5 at 150 px. Allies and ignored objects are skipped.
            for(int new_i = 0; new_i < size; ++new_i) {
               Actor candidate;
               int dist;
               if ((dist = Actor.distance((candidate = (Actor)World.objects.get((new_i + startCursor) % size)).posX, candidate.posY, this.posX, this.posY)) <= this.sightRange) {
                  int priority;
                  if ((priority = classifyTarget(candidate)) >= i && !this.isAlly(candidate) && !this.isIgnored(candidate) && (dist < targetDist || priority > i)) {
                     target = candidate;
                     targetDist = dist;
                     this.targetCursor = (new_i + startCursor) % size;
                     i = priority;
                  }
               }
            }

            if (target != null) {
               World.setTarget(target);
            }
         }

      }
   }

   /**
    * Hands the hit targets to one waiting effect of this skill owned by the player, searching the
    * active effects, then the pending ones, then the player's own.
    */
   public final void applySkillEffect(SkillData skill, ObjectList targets) {
      boolean addEffectToMore = true;

      Effect effect;
      for(int i = 0; i < Effects.active.size(); ++i) {
         // The first unassigned effect of this skill owned by the player takes the targets. The
         // later lists are only searched when none was found yet, and spawnHits gets true only
         // when none matched.
         if ((effect = (Effect)Effects.active.get(i)) != null && effect.effectId == skill.effectId && !effect.assigned && !effect.hidden && effect.owner != null && effect.owner == World.player) {
            effect.setTargets(targets);
            effect.waiting = false;
            effect.assigned = true;
            addEffectToMore = false;
            break;
         }
      }

      int temp_n;
      if (addEffectToMore) {
         for(temp_n = 0; temp_n < Effects.pending.size(); ++temp_n) {
            effect = (Effect)Effects.pending.get(temp_n);
            if (effect != null && !effect.assigned && !effect.hidden && effect.effectId == skill.effectId && effect.owner != null && effect.owner == World.player) {
               effect.setTargets(targets);
               effect.waiting = false;
               effect.assigned = true;
               addEffectToMore = false;
               break;
            }
         }
      }

      if (addEffectToMore) {
         for(temp_n = 0; temp_n < this.ownEffects.size(); ++temp_n) {
            effect = (Effect)this.ownEffects.get(temp_n);
            if (effect != null && !effect.assigned && !effect.hidden && effect.effectId == skill.effectId && effect.owner != null && effect.owner == World.player) {
               effect.setTargets(targets);
               effect.waiting = false;
               effect.assigned = true;
               addEffectToMore = false;
               break;
            }
         }
      }

      EffectManager.spawnHits(targets, this, addEffectToMore);
   }

   /**
    * Casts the first slot skill whose cooldown is ready and whose MP cost the player can pay. A
    * slot whose skill isBlockedSkill rejects ends the scan, so later slots are not tried.
    */
   public final void autoCastSkill() {
      if (!this.summoning) {
         if (!this.blocked) {
            if (!this.isBusy()) {
               if (this.isDead || this.state == 2 || this.state == 4) {
                  return;
               }

               for(int i = 0; i < quickSlots.length; ++i) {
                  QuickSlot slot = quickSlots[i];
                  if (slot.skill != null) {
                     if (World.player.isBlockedSkill(slot.skill)) {
                        return;
                     }

                     SkillTemplate skill = SkillTemplate.get(slot.skill.skillId, (byte)3, SkillTemplate.cache);
                     Cooldown buff = Cooldown.get(skill.cooldownId);
                     if (buff.isReady() && this.mp >= skill.mpCost()) {
                        this.castSlotSkill(i);
                        return;
                     }
                  }
               }

            }
         }
      }
   }

   /**
    * Switches auto-attack on first, so slot 0's range is recorded even if the cooldown then
    * refuses the cast. Targets are gathered by shape: area, line, ranged or shot. The result goes
    * into monsterTarget for tick to run; false means the cooldown was not ready or the skill had
    * no SkillData.
    */
   private boolean castSkill(SkillTemplate skill) {
      if (skill == null) {
         return false;
      }

      this.setAutoAttack(true);
      Cooldown buff = Cooldown.get(skill.cooldownId);
      if (!buff.isReady()) {
         return false;
      }

      new ObjectList("player beginPlayerFire");
      SkillTemplate data = skill;
      PlayerCharacter player = this;
      ObjectList targets = new ObjectList("setSkillLan");
      // Area casts with target types 0 to 2 include the player and, for skills hitting more than
      // one target, the current target in range. Other types include the target only when in range
      // and then search around the target. Nearby non-player objects in range of the player fill
      // the rest up to maxTargets, and type 3 adds only attackable ones.
      if (data.castType == 2 || data.isAreaCast()) {
         new ObjectList("objnear");
         ObjectList nearby = player.getNearby(data.range());
         if (data.targetType != 0 && data.targetType != 1 && data.targetType != 2) {
            if (World.target != null) {
               if (Actor.distance(player.posX, player.posY, World.target.posX, World.target.posY) <= data.range()) {
                  targets.add(new TargetRef(World.target.id, World.target.objectType));
               }

               nearby = World.target.getNearby(data.range());
            }
         } else {
            targets.add(new TargetRef(player.id, player.objectType));
            if (data.maxTargets() > 1 && World.target != null && Actor.distance(player.posX, player.posY, World.target.posX, World.target.posY) <= data.range()) {
               targets.add(new TargetRef(World.target.id, World.target.objectType));
            }
         }

         for(int i = 0; i < nearby.size() && targets.size() < data.maxTargets(); ++i) {
            Actor obj1;
            if (!(obj1 = (Actor)nearby.get(i)).isPlayer && (World.target == null || obj1 != World.target) && Actor.distance(player.posX, player.posY, obj1.posX, obj1.posY) <= data.range()) {
               if (data.targetType == 3) {
                  if (player.canAttack(obj1)) {
                     targets.add(new TargetRef(obj1.id, obj1.objectType));
                  }
               } else {
                  targets.add(new TargetRef(obj1.id, obj1.objectType));
               }
            }
         }
      }

      if (data.castType != 2 && !data.isAreaCast()) {
         // Line skills walk a straight horizontal line of the skill's length from a point 9 px
         // ahead of the player and 10 px up, testing a square hit box of length / tileSize at each
         // step.
         if (SkillTemplate.isLineShape(data.shape)) {
            short c = data.length();
            int hitSize = data.length() / MapTiles.tileSize;
            ObjectList lineTargets = new ObjectList("setLan_Skill_bayngang");
            new ObjectList("objnear");
            ObjectList nearby = player.getNearby(c);
            if (World.target != null && MathUtil.abs(player.posX - World.target.posX) <= data.range()) {
               lineTargets.add(new TargetRef(World.target.id, World.target.objectType));
               Actor.turnToward(World.target, player);
            }

            int weaponXPos = player.posX + (player.facing == 2 ? -9 : 9);
            int weaponYPos = player.posY - 10;
            int distance_to_target = player.posX - weaponXPos;
            if (World.target != null) {
               distance_to_target = World.target.posX - weaponXPos;
            }

            MathUtil.angle(distance_to_target, 0);
            int last_x = weaponXPos;
            int last_y = weaponYPos;
            int damageX = last_x + (player.facing == 2 ? -c : c);
            int dam_firY = last_y;
            int dam_lenX = damageX - last_x;
            int dam_lenY = dam_firY - last_y;
            // Steps of about 2 px along the line; if Actor.length gives 60, num2 is 30 and each
            // step moves 2 px. num2 is kept at 1 or more so the division cannot be by zero.
            int num2 = Actor.length(dam_lenX, dam_lenY) / 2;
            if (num2 == 0) {
               num2 = 1;
            }

            int dam_dx = dam_lenX / num2;
            int dam_dy = dam_lenY / num2;
            if (MathUtil.abs(dam_dx) > MathUtil.abs(dam_lenX)) {
               dam_dx = dam_lenX;
            }

            if (MathUtil.abs(dam_dy) > MathUtil.abs(dam_lenY)) {
               dam_dy = dam_lenY;
            }

            // walk along the line and collect everything it touches
            for(int step = 0; step < num2; ++step) {
               last_x += dam_dx;
               last_y += dam_dy;

               for(int k = 0; k < nearby.size() && lineTargets.size() < data.maxTargets(); ++k) {
                  Actor obj1;
                  if (!(obj1 = (Actor)nearby.get(k)).isPlayer) {
                     boolean canAdd = true;

                     // Objects already in the list are matched by id and not added twice.
                     for(int j = 0; j < lineTargets.size(); ++j) {
                        TargetRef obj2 = (TargetRef)lineTargets.get(j);
                        if (obj1.id == obj2.id) {
                           canAdd = false;
                        }
                     }

                     if (canAdd && player.canAttack(obj1) && MathUtil.intersects(last_x, last_y, hitSize, hitSize, obj1.posX, obj1.posY, obj1.width, obj1.height)) {
                        lineTargets.add(new TargetRef(obj1.id, obj1.objectType));
                     }
                  }
               }

               if (lineTargets.size() >= data.maxTargets()) {
                  break;
               }
            }

            targets = lineTargets;
         } else if (!SkillTemplate.isHighShot(data.shape) && !SkillTemplate.isLowShot(data.shape)) {
            short c = data.range();
            ObjectList rangeTargets = new ObjectList("setLan_RangeSkill");
            new ObjectList("objnear");
            ObjectList nearby = player.getNearby(c);
            int check_same_y = 1;
            if (World.target != null && player.inRange(World.target, c)) {
               if (SkillTemplate.isGroundOnly(data.shape)) {
                  if (World.target.posY - World.target.height > player.posY - 5) {
                     check_same_y = 0;
                  } else {
                     check_same_y = 1;
                  }
               }

               if (check_same_y != 0) {
                  rangeTargets.add(new TargetRef(World.target.id, World.target.objectType));
                  Actor.turnToward(World.target, player);
                  nearby = World.target.getNearby(data.range());
               }
            }

            for(int i = 0; i < nearby.size() && rangeTargets.size() < data.maxTargets(); ++i) {
               Actor obj1x;
               if (!(obj1x = (Actor)nearby.get(i)).isPlayer && (World.target == null || obj1x != World.target) && (!SkillTemplate.isGroundOnly(data.shape) || obj1x.posY + obj1x.drawOffsetY - obj1x.height <= player.posY + player.drawOffsetY - 5)) {
                  int pX = player.posX;
                  int pY = player.posY + player.drawOffsetY;
                  if (player.canAttack(obj1x) && MathUtil.abs(pX - obj1x.posX) <= c && MathUtil.abs(pY - (obj1x.posY + obj1x.drawOffsetY)) <= c) {
                     TargetRef effect_sup = new TargetRef(obj1x.id, obj1x.objectType);
                     if (rangeTargets.size() == 0) {
                        if (obj1x.posX < player.posX) {
                           player.setFacing(2);
                        } else if (obj1x.posX > player.posX) {
                           player.setFacing(0);
                        }
                     }

                     rangeTargets.add(effect_sup);
                  }
               }
            }

            targets = rangeTargets;
         } else {
            // Shot skills send a path from the player's position shifted vertically by 8, -8 for
            // high shots or -6 for low shots, out to the skill's range in the facing direction.
            int hitSize = data.length() / MapTiles.tileSize;
            int shotOffsetY = 8;
            if (SkillTemplate.isHighShot(data.shape)) {
               shotOffsetY = -8;
            }

            if (SkillTemplate.isLowShot(data.shape)) {
               shotOffsetY = -6;
            }

            ObjectList shotTargets = new ObjectList("setLan_ShotSkill");
            new ObjectList("objnear");
            ObjectList nearby = player.getNearby(data.range());
            if (World.target != null && Actor.distance(player.posX, player.posY, World.target.posX, World.target.posY) <= data.range()) {
               shotTargets.add(new TargetRef(World.target.id, World.target.objectType));
               Actor.turnToward(World.target, player);
               nearby = World.target.getNearby(data.range());
            }

            int start_x = player.posX;
            int start_y = player.posY + shotOffsetY;
            int smallestDistance = player.posX - start_x;
            int dirY = start_y - player.height / 2 - start_y;
            int targetY = 0;
            if (World.target != null) {
               targetY = World.target.posY + shotOffsetY;
               smallestDistance = World.target.posX - start_x;
               dirY = targetY - World.target.height / 2 - start_y;
            }

            // The angle to the target gives a vertical rise of |range * sin / 1000|; the end point
            // rises toward a target above the player, drops toward one below, and stays level
            // without a target or at equal height.
            int gradAngle = MathUtil.fixAngle(MathUtil.angle(smallestDistance, dirY) % 360);
            int grandY = data.range() * MathUtil.sin(gradAngle);
            int riseY = MathUtil.abs(grandY / 1000);
            int endPointY;
            if (World.target != null) {
               if (player.posY > targetY) {
                  endPointY = start_y - riseY;
               } else if (player.posY < targetY) {
                  endPointY = start_y + riseY;
               } else {
                  endPointY = start_y;
               }
            } else {
               endPointY = start_y;
            }

            int damageX = start_x + (player.facing == 2 ? -data.range() : data.range());
            int damageXL = damageX - start_x;
            int damageXY = endPointY - start_y;
            // Samples the path about every 10 px, with at least one sample, and stops early once
            // maxTargets are collected.
            int i_numPoints = Actor.length(damageXL, damageXY) / 10;
            if (i_numPoints == 0) {
               i_numPoints = 1;
            }

            int stepX = damageXL / i_numPoints;
            int stepY = damageXY / i_numPoints;
            if (MathUtil.abs(stepX) > MathUtil.abs(damageXL)) {
               stepX = damageXL;
            }

            if (MathUtil.abs(stepY) > MathUtil.abs(damageXY)) {
               stepY = damageXY;
            }

            // follow the shot path and collect everything it touches
            for(int j = 0; j < i_numPoints; ++j) {
               start_x += stepX;
               start_y += stepY;

               for(int k = 0; k < nearby.size() && shotTargets.size() < data.maxTargets(); ++k) {
                  Actor obj1;
                  if (!(obj1 = (Actor)nearby.get(k)).isPlayer) {
                     boolean canAdd = true;

                     for(int i = 0; i < shotTargets.size(); ++i) {
                        TargetRef obj2 = (TargetRef)shotTargets.get(i);
                        if (obj1.id == obj2.id) {
                           canAdd = false;
                        }
                     }

                     if (canAdd && player.canAttack(obj1) && MathUtil.intersects(start_x, start_y, hitSize, hitSize, obj1.posX, obj1.posY, obj1.width, obj1.height)) {
                        shotTargets.add(new TargetRef(obj1.id, obj1.objectType));
                     }
                  }
               }

               if (shotTargets.size() >= data.maxTargets()) {
                  break;
               }
            }

            targets = shotTargets;
         }
      }

      // The built SkillAction replaces any unfinished one in monsterTarget.
      SkillData skillData;
      if ((skillData = SkillData.of(skill)) == null) {
         return false;
      } else {
         this.monsterTarget = new SkillAction(this, targets, skillData);
         return true;
      }
   }

   /**
    * Any index at or past the last slot is clamped to the last one; with 5 slots, index 10 casts
    * slot 4. Empty and blocked slots do nothing.
    */
   public final void castSlotSkill(int index) {
      if (this.isBusy()) {
         return;
      }
      if (index >= quickSlots.length - 1) {
         index = quickSlots.length - 1;
      }

      QuickSlot slot = quickSlots[index];
      if (slot.skill == null) {
         return;
      }

      if (World.player.isBlockedSkill(slot.skill)) {
         return;
      }

      SkillTemplate skill = SkillTemplate.get(slot.skill.skillId, (byte)3, SkillTemplate.cache);
      this.castSkill(skill);
   }

   /**
    * stopAction also ends any moveTo walk, and castingSkill makes tick's path following skip until
    * it is cleared.
    */
   public final void startAttack(SkillData data, ObjectList targets) {
      this.attackTask = new AttackTask(data, this, targets);
      this.stopAction();
      this.setState(2);
      this.castingSkill = true;
   }

   public final void setSkillInfo(short skillId, short intervalMs, byte intervalPerSlot) {
      this.skillId = skillId;
      this.stunDuration = intervalMs;
      this.effectType2 = intervalPerSlot;
   }

   /**
    * Formats a byte as a two digit decimal tail: 5 gives ".05", 12 gives ".12", and -7 gives ".07"
    * because the absolute value is used.
    */
   public static String formatDecimal(byte index) {
      int val = MathUtil.abs(index);
      String ret = new StringBuffer(".").append(val).toString();
      if (val < 10) {
         ret = new StringBuffer(".0").append(val).toString();
      }

      if (val < 0) {
         ret = "";
      }

      return ret;
   }

   /**
    * A positive hp clears the dead flag; 0 leaves it as it was.
    */
   public final void setHpMp(int hp, int hpmax, int mp, int mpmax) {
      this.hp = hp;
      this.maxHpSave = hpmax;
      this.mp = mp;
      this.maxMp = mpmax;
      if (hp > 0) {
         this.isDead = false;
      }

   }

   public static void snapshotAttack() {
      attackBaseSnapshot = attackBase;
   }

   /**
    * Cooldown in ms is (attack + bonusPower) plus its share of attackBaseSnapshot per thousand,
    * times 100, with integer division. E.g. attack 3, bonus 2, snapshot 200 gives (5 + 1) * 100 =
    * 600 ms. The floor is 500 ms, and 1000 ms for ids 2000 to 2024 and 4000 to 4024. Call
    * snapshotAttack first for attackBase to count.
    */
   public static void setSkillCooldown(int id, int attack) {
      Cooldown buff = Cooldown.get(id);
      int attackValue = (attack + bonusPower + (attack + bonusPower) * attackBaseSnapshot / 1000) * 100;
      if (attackValue < 500) {
         attackValue = 500;
      }

      if (id >= 2000 && id < 2025 || id >= 4000 && id < 4025) {
         if (attackValue < 1000) {
            attackValue = 1000;
         }
      }

      buff.time = GameCanvas2.frameTime;
      buff.remaining = attackValue;
      buff.duration = attackValue;
   }

   /**
    * Item cooldown is attack * 100 ms with a 100 ms floor; 0 gives 100 ms.
    */
   public static void setItemCooldown(int id, int attack) {
      Cooldown buff = Cooldown.get(id);
      int attackValue = attack * 100;
      if (attackValue < 100) {
         attackValue = 100;
      }

      buff.time = GameCanvas2.frameTime;
      buff.remaining = attackValue;
      buff.duration = attackValue;
   }

   /**
    * Rebuilds the active list from the first five class skills found, empties all quick slots and
    * resets usedCount, then assigns each skill to the slot of the same index, within the slot
    * count.
    */
   public final void loadClassSkills() {
      int i;
      if (activeSkills.size() > 0) {
         activeSkills.clear();
      }

      SkillTemplate skill;
      for(i = 0; i < 5; ++i) {
         if ((skill = SkillTemplate.get(SkillTemplate.classSkills[this.classIndex][i], (byte)3, SkillTemplate.cache)) != null) {
            activeSkills.add(skill);
         }
      }

      QuickSlot.usedCount = 0;

      for(i = 0; i < quickSlots.length; ++i) {
         quickSlots[i].clear();
         InGameScreen.quickSlotViews[i].clear();
      }

      InGameScreen.quickSlotCount = InGameScreen.quickSlotIcons.length;

      for(i = 0; i < activeSkills.size(); ++i) {
         SkillData skillData;
         if ((skillData = SkillData.of(skill = (SkillTemplate)activeSkills.get(i))) != null && i < quickSlots.length) {
            skillData.bind(skill);
            assignQuickSlot(i, skillData, null);
         }
      }

   }

   /**
    * Runs script 10, or 21 for classes 3 and 4; the flag is set only after a script was found, so
    * a missing script is looked up again on the next call.
    */
   public static void loadPotions() {
      if (!potionsLoaded) {
         Script script = Script.get(10);
         if (World.player.classIndex == 3 || World.player.classIndex == 4) {
            script = Script.get(21);
         }

         if (script != null) {
            script.run(script.startStep);
            potionsLoaded = true;
         }
      }

   }

   /**
    * Only a ghost player is restricted: a root skill must be the class's first base skill, and a
    * derived skill must have that skill as its parent.
    */
   public final boolean isBlockedSkill(SkillData data) {
      boolean stopAttack = false;
      if (this.ghost) {
         if (data.parentId == -1) {
            if (data.typeId != SkillTemplate.classBaseSkills[this.classIndex][0]) {
               stopAttack = true;
            }
         } else if (data.parentId != SkillTemplate.classBaseSkills[this.classIndex][0]) {
            stopAttack = true;
         }
      }

      return stopAttack;
   }

   /**
    * Restores the body and quick slots; the companion stays referenced so startSummon can reuse
    * it.
    */
   public final void endSummon() {
      this.summoning = false;
      this.showBody = true;
      InGameScreen.showQuickSlots = true;
      if (this.companion != null) {
         this.companion.isDead = true;
      }

   }

   /**
    * Reuses an existing companion and keeps its animation frame across the image change. Bag slots
    * are refilled with placeholder potions numbered from 1 with quantity -1 and the given icons;
    * entries beyond the bag slots still count toward slotLimit but get no slot.
    */
   public final void startSummon(GameImage img, ObjectList items) {
      this.summoning = true;
      this.showBody = false;
      InGameScreen.showQuickSlots = false;
      InGameScreen.slotLimit = items.size();
      if (this.companion == null) {
         this.companion = new PetActor(this.id, MapData.spawnPoint.x, MapData.spawnPoint.y, img);
      } else {
         this.companion.isDead = false;
         PetActor pet = this.companion;
         if (pet.animator != null) {
            pet.savedFrame = pet.animator.frame;
         }

         if (img != null) {
            pet.resetSprite();
            pet.image = img;
            pet.setSprite(SpriteDefs.petSprite, pet.image, 3);
            if (pet.animator != null) {
               pet.animator.setFrame(pet.savedFrame);
            }
         }
      }

      refreshBagSlots();

      for(int j = 0; j < InGameScreen.slotLimit; ++j) {
         Item slot;
         (slot = new Potion((byte)4, (short)0, (short)0)).order = (short)(j + 1);
         slot.quantity = -1;
         slot.setIcon((GameImage)items.get(j));
         if (j < bagSlots.length) {
            bagSlots[j].setItem((Potion)slot);
            InGameScreen.bagSlotViews[j].bind(bagSlots[j]);
         }
      }

   }

   /**
    * Only potions (category 4) are handled. The auto slot of the same kind is cleared when its
    * template matches, and every inventory copy of that template loses its auto flag either way.
    */
   public static void removeAutoItem(Item po) {
      if (po != null && po.category == 4) {
         if (Potion.isHpType(po.kind)) {
            if (autoHpItem != null && autoHpItem.templateId == po.templateId) {
               AutoItemBar.clearSlot(AutoItemBar.hpSlot, true);
               autoHpItem = null;
               po.autoUse = false;
            }
         } else if (Potion.isMpType(po.kind)) {
            if (autoMpItem != null && autoMpItem.templateId == po.templateId) {
               AutoItemBar.clearSlot(AutoItemBar.mpSlot, true);
               autoMpItem = null;
               po.autoUse = false;
            }
         } else if (Potion.isBuffType(po.kind) && autoBuffItem != null && autoBuffItem.templateId == po.templateId) {
            AutoItemBar.clearSlot(AutoItemBar.buffSlot, true);
            autoBuffItem = null;
            po.autoUse = false;
         }

         releaseItem(po);
      }

   }

   /**
    * Zeroing the quantity stops tick from using the item while it stays selected in its auto slot.
    */
   public static void clearAutoItemCount(Item po) {
      if (po != null && po.category == 4) {
         if (Potion.isHpType(po.kind)) {
            if (autoHpItem != null && autoHpItem.templateId == po.templateId) {
               autoHpItem.quantity = 0;
            }
         } else if (Potion.isMpType(po.kind)) {
            if (autoMpItem != null && autoMpItem.templateId == po.templateId) {
               autoMpItem.quantity = 0;
            }
         } else if (Potion.isBuffType(po.kind) && autoBuffItem != null && autoBuffItem.templateId == po.templateId) {
            autoBuffItem.quantity = 0;
         }

      }
   }

   /**
    * Matches by template id, so every stack of the same potion is released.
    */
   private static void releaseItem(Item po) {
      if (po != null) {
         for(int i = 0; i < inventory.size(); ++i) {
            Item item;
            if ((item = (Item)inventory.get(i)) != null && item.category == 4 && item.templateId == po.templateId) {
               item.autoUse = false;
            }
         }

      }
   }

   /**
    * A potion is free when no inventory copy of its template is already flagged for auto use; null
    * counts as free.
    */
   private static boolean isItemFree(Item po) {
      if (po == null) {
         return true;
      } else {
         for(int i = 0; i < inventory.size(); ++i) {
            Item item;
            if ((item = (Item)inventory.get(i)) != null && item.category == 4 && item.templateId == po.templateId && item.autoUse) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Releases the old potion of the same kind before the free check, so reselecting the same
    * template succeeds. The HP and MP template ids are then saved, -1 meaning none, even when po
    * is not a potion.
    */
   public static void setAutoItem(Item po) {
      if (po != null) {
         Item oldPotion;
         if (po.category == 4) {
            if (Potion.isHpType(po.kind)) {
               if (autoHpItem != null) {
                  if ((oldPotion = Item.find((byte)4, autoHpItem.templateId, autoHpItem.level, inventory)) != null) {
                     oldPotion.autoUse = false;
                     releaseItem(oldPotion);
                  }

                  AutoItemBar.clearSlot(AutoItemBar.hpSlot, true);
               }

               if (isItemFree(po)) {
                  autoHpItem = po;
                  AutoItemBar.setSlot(AutoItemBar.hpSlot, autoHpItem, GameCanvas2.frameTime, -1);
                  po.autoUse = true;
               }
            } else if (Potion.isMpType(po.kind)) {
               if (autoMpItem != null) {
                  if ((oldPotion = Item.find((byte)4, autoMpItem.templateId, autoMpItem.level, inventory)) != null) {
                     oldPotion.autoUse = false;
                     releaseItem(oldPotion);
                  }

                  AutoItemBar.clearSlot(AutoItemBar.mpSlot, true);
               }

               if (isItemFree(po)) {
                  autoMpItem = po;
                  AutoItemBar.setSlot(AutoItemBar.mpSlot, autoMpItem, GameCanvas2.frameTime, -1);
                  po.autoUse = true;
               }
            } else if (Potion.isBuffType(po.kind)) {
               if (autoBuffItem != null) {
                  if ((oldPotion = Item.find((byte)4, autoBuffItem.templateId, autoBuffItem.level, inventory)) != null) {
                     oldPotion.autoUse = false;
                     releaseItem(oldPotion);
                  }

                  AutoItemBar.clearSlot(AutoItemBar.buffSlot, true);
               }

               if (isItemFree(po)) {
                  autoBuffItem = po;
                  AutoItemBar.setSlot(AutoItemBar.buffSlot, autoBuffItem, GameCanvas2.frameTime, -1);
                  po.autoUse = true;
               }
            }
         }

         short[] data = new short[3];
         data[0] = autoHpItem == null ? -1 : autoHpItem.templateId;
         data[1] = autoMpItem == null ? -1 : autoMpItem.templateId;
         GameMidlet.saveShorts("PLAYER_AUTO_HPMP", data);
      }
   }

   /**
    * Rebinds the auto slot to a new Item object of the selected template, as long as no inventory
    * copy is already flagged.
    */
   public static void refreshAutoItem(Item po) {
      if (po != null && isItemFree(po) && po.category == 4) {
         if (Potion.isHpType(po.kind)) {
            if (autoHpItem != null && autoHpItem.templateId == po.templateId) {
               AutoItemBar.updateSlot(AutoItemBar.hpSlot, po);
               autoHpItem = po;
               po.autoUse = true;
            }
         } else if (Potion.isMpType(po.kind)) {
            if (autoMpItem != null && autoMpItem.templateId == po.templateId) {
               AutoItemBar.updateSlot(AutoItemBar.mpSlot, po);
               autoMpItem = po;
               po.autoUse = true;
            }
         } else if (Potion.isBuffType(po.kind) && autoBuffItem != null && autoBuffItem.templateId == po.templateId) {
            AutoItemBar.updateSlot(AutoItemBar.buffSlot, po);
            autoBuffItem = po;
            po.autoUse = true;
         }

      }
   }

   /**
    * Checks for a pending map exit, then clears the first touch release flag so it is handled
    * once.
    */
   public final void releaseTouch() {
      this.checkMapExit();
      GameCanvas2.touchReleased[0] = false;
   }

   /**
    * Once the map change has finished, opens dialog mode 5 on the first menu tab over the game
    * screen.
    */
   public final void checkMapExit() {
      if (this.waitingForSea) {
         if (!GameCanvas2.mapManager.isChangingMap()) {
            ((TabMenu)GameCanvas2.menu).selectedTab = 0;
            GameCanvas2.dialog.mode = 5;
            GameCanvas2.dialog.show(GameCanvas2.gameScreen);
         }
      }

   }

   /**
    * Ends any moveTo walk as well as the base action.
    */
   public final void stopAction() {
      super.stopAction();
      this.moving = false;
   }

   /**
    * 0 pots does nothing and more than 5 are capped at 5. The slot row shows num pot slots plus a
    * final button slot, and an x or y of -1 uses the player's position.
    */
   public final void startPotGame(int num, int x, int y) {
      if (num != 0) {
         if (num > 5) {
            num = 5;
         }

         if (PotGame.potImage == null) {
            PotGame.potImage = new SpriteSheet(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
         }

         World.player.blocked = true;
         InGameScreen.showQuickSlots = false;
         InGameScreen.slotLimit = num + 1;
         refreshBagSlots();

         for(int i = 0; i < InGameScreen.slotLimit; ++i) {
            InGameScreen.bagSlotViews[i].clear();
            if (i == InGameScreen.slotLimit - 1) {
               InGameScreen.bagSlotViews[i].setStyle((byte)3, InGameScreen.buttonImages[2], InGameScreen.buttonPressedImages[2]);
            } else {
               InGameScreen.bagSlotViews[i].setStyle((byte)0, PotGame.potImage, PotGame.potImage);
            }

            if (i < bagSlots.length) {
               InGameScreen.bagSlotViews[i].bind(bagSlots[i]);
            }
         }

         if (x == -1) {
            x = this.posX;
         }

         if (y == -1) {
            y = this.posY;
         }

         InGameScreen.potGame = new PotGame(x, y, num);
      }

   }

   /**
    * Each call builds a new ModeScreen for the new mode.
    */
   public static void setMode(byte mode) {
      currentMode = mode;
      GameCanvas2.modeScreen = new ModeScreen();
   }

   /**
    * Returns the first inbox thread with this owner; threads with owner -1 never match.
    */
   public static ChatThread findInboxChat(int shopId) {
      for(int i = 0; i < chatInbox.size(); ++i) {
         ChatThread info;
         if ((info = (ChatThread)chatInbox.get(i)).ownerId != -1 && info.ownerId == shopId) {
            return info;
         }
      }

      return null;
   }

   /**
    * Halves toward zero and snaps to 0 at magnitude 2 or less; 20 becomes 10, 5, then 0.
    */
   public static void decayRecoil() {
      short s = (short)(0 + recoil);
      recoil = (short)(s / 2);
      if (MathUtil.abs(recoil) <= 2) {
         recoil = 0;
      }

   }

   /**
    * Nulls every static list and slot array and zeroes counters; cinitclone must run again before
    * any static user such as tick or useSlot, and loadPotions may run its script again.
    */
   public static void clears() {
      pendingSync = false;
      potionsLoaded = false;
      activeSkills = null;
      passiveSkills = null;
      inventory = null;
      chest = null;
      equipment = null;
      quests = null;
      clanInventory = null;
      fashion = null;
      friends = null;
      chatInbox = null;
      chatSystem = null;
      maxRage = 0;
      maxFocus = 0;
      skillCooldownA = 0;
      skillCooldownB = 0;
      skillCooldownC = 0;
      comboCountA = 0;
      comboCountB = 0;
      comboCountC = 0;
      comboCountD = 0;
      stanceA = 0;
      stanceB = 0;
      stanceC = 0;
      stanceD = 0;
      stanceE = 0;
      stanceF = 0;
      quickSlots = null;
      bagSlots = null;
      buffTable = null;
      autoHpItem = null;
      autoMpItem = null;
      autoBuffItem = null;
      tamHpTotal = 0;
      tamMpTotal = 0;
      tamItems = null;
      lastMode = 0;
      currentMode = 0;
      attackBaseSnapshot = 0;
      attackBase = 0;
      bonusPowerSnapshot = 0;
      bonusPower = 0;
      floatingTexts = null;
      hpPotionCooldown = 0L;
      mpPotionCooldown = 0L;
      autoBuffCooldown = 0L;
      recoil = 0;
      slotCount = 0;
   }
}

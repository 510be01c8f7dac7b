/*
 * Drives the locally controlled character and holds shared static state that other screens read:
 * inventories, skill and item slots, balances, buff cooldowns and auto-use potions. Each frame,
 * updateTimer does the following: commits any queued skill action, steps click-to-walk and ladder
 * climbing, ticks cooldowns, sends a move packet once setMoveAction has raised the initialized
 * flag, refreshes the focused target, and fires auto-potions and auto-attack. Key input enters
 * through handleInput and the press methods. Skill use flows from useSlot or castSkillSlot into
 * prepareSkill, which gathers targets and queues a PendingAction. initStatics builds the static
 * lists at class load and clears releases them; neither creates skillSlots or itemSlots.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.util.Enumeration;

/**
 * Several methods read WorldScreen.player where they could use this, so they assume this object is
 * that player.
 */
public final class Player extends Creature {
   /**
    * Companion built by startDialog, then ticked in updateTimer and drawn in renderOverlay.
    * endDialog only marks it dead, so the next startDialog reuses the same object.
    */
   public CompanionUnit pet;
   /**
    * While inDialog or waiting is set, the following change: useSlot and the slot keys in
    * handleInput do nothing, updateTimer switches auto-attack off each frame, and pressDown cycles
    * over itemSlotCount instead of SlotManager.slotCount.
    */
   public boolean inDialog;
   public boolean waiting;
   public long lastMoveTime;
   public boolean noClip;
   public boolean resting;
   /**
    * fury is the real value and shownFury the value that eases toward it in updateTimer unless
    * furyLocked is set. handleInput asks the server for overpower only once fury reaches maxFury.
    */
   public short fury;
   public short shownFury;
   public boolean furyLocked;
   public short maxFury;
   public short cap;
   public short collectionGold;
   public short monthCard;
   public short infoValue;
   /**
    * -1 turns off the nearby quest-object interaction at the end of updateTimer; any value of 0 or
    * above turns it on.
    */
   private int eventIndex = -1;
   /**
    * Action code sent with the next position packet; written only through setMoveAction.
    */
   private byte moveAction;
   public boolean paralyzed;
   public boolean weaponRestricted;
   public boolean controllable;
   public boolean waitingBoat;
   /**
    * -1 means unset; pressUp and pressDown put it back to -1 whenever they act on the ground.
    */
   private long idleSince = -1L;
   private int stunTime;
   private int freezeTime;
   private int idleCounter;
   private short attackBonus;
   /**
    * Raised by setMoveAction to request a move packet and lowered by updateTimer once the packet
    * is sent. initStatics leaves it raised, so the first eligible frame reports the position.
    */
   public static boolean initialized;
   /**
    * triggerTutorial acts only while this is false; initStatics sets it true and clears sets it
    * false.
    */
   public static boolean tutorialShown;
   public static ObjectList skillActive;
   public static ObjectList skillPassive;
   public static ObjectList inventory;
   public static ObjectList chest;
   public static ObjectList equip;
   public static ObjectList quest;
   public static ObjectList clanInventory;
   public static ObjectList fashion;
   public static ObjectList friends;
   public static ObjectList chatInbox;
   public static ObjectList chatSystem;
   public static int baseHpCap;
   public static int baseMpCap;
   public static int bonusAtk;
   public static int bonusDef;
   public static int gemBalance;
   public static int goldBalance;
   public static int bonusCrit;
   public static int bonusSpeed;
   public static int altGemBalance;
   public static int altGoldBalance;
   public static int bonusRes;
   public static int bonusSlow;
   public static int stallEarnings;
   public static int coinBalance;
   public static int bonusBlock;
   public static SlotManager[] skillSlots;
   public static SlotManager[] itemSlots;
   /**
    * Maps string keys to Cooldown entries. updateTimer subtracts elapsed frame time from each
    * entry's remaining value until it has dropped to -150 or below.
    */
   public static PropertyMap buffTable;
   /**
    * Potions used automatically by updateTimer: the HP and MP items when below the OptionsScreen
    * thresholds, and the recover item on a one-second timer. setAutoItem, replaceAutoItem and
    * clearAutoItem keep these in step with the countDisplay flags in the inventory.
    */
   public static Item autoHpItem;
   public static Item autoMpItem;
   public static Item autoRecoverItem;
   /**
    * Rebuilt each frame from tamItems as the HP and MP still to come from timed regen entries,
    * each capped at what is missing from the current value.
    */
   private static int tamHpBonus;
   private static int tamMpBonus;
   /**
    * Timed regen entries stored as MovingObject; updateTimer drains their life and removes each
    * one once empty.
    */
   public static ObjectList tamItems;
   public static byte sceneIndex;
   public static byte mapMode;
   private boolean autoAttacking = false;
   private int aimCounter = 0;
   private int autoAttackRange;
   /**
    * Target point for click-to-walk. setMoveTarget resets these fields through jumpTimer, and the
    * walking step in updateTimer reads and updates them.
    */
   private int clickX;
   private int clickY;
   private boolean hasClickTarget = false;
   /**
    * While true, the walker does not press up again; it is the one-jump latch used for obstacles
    * and ladder approach.
    */
   private boolean pathBlocked = false;
   private boolean onLadder = false;
   /**
    * Allows a second jump five frames after the first; set only when the click target is more than
    * 35 pixels above the player in the world screen.
    */
   private boolean pendingJump = false;
   private int jumpTimer;
   /**
    * Set when a slot is used while falling, so useSlot refuses another until updateTimer sees the
    * player no longer falling.
    */
   private boolean skillBusy = false;
   /**
    * Remembers that velocity was non-zero, so coming to rest queues exactly one extra move action.
    */
   private boolean wasStopped = false;
   /**
    * Start position of the wrap-around scan of WorldScreen.playerList in findTarget; clamped into
    * the list bounds on each call.
    */
   private int targetIndex = 0;
   /**
    * Copy of level taken by snapshotLevel; setBuffValue scales durations by it in thousandths.
    */
   private static short savedLevel;
   public static short level;
   private static short rankBonus;
   public static short baseAtk;
   public static ObjectList dropItems;
   /**
    * Earliest frame time for the next automatic HP use (autoMpTimer likewise for MP); each use
    * pushes it 500 ms ahead.
    */
   private static long autoHpTimer;
   private static long autoMpTimer;
   /**
    * Earliest frame time for the next automatic recover-item use; the constructor and each use set
    * it one second ahead.
    */
   public static long recoil;
   public static long mountCooldownUntil;
   public boolean hidden = false;
   public int expPercent;
   public byte expFraction;
   public boolean inEventArea;
   public boolean autoMode;
   public int badgeIndex;
   public boolean testSkill;
   public boolean waitingRevive;
   public boolean cooldownActive;
   public long cooldownEnd;
   public int cooldownDuration;
   public static int displayGold;
   public static int displayGems;
   public static int displayCoins;
   public static int displayAltGold;
   public static int displayAltGems;
   public static int unreadMessages;
   public static int pendingRequests;
   private static short attackMode;
   public static byte attackModeByte;

   /**
    * Builds the shared lists and buff map and zeroes balances and bonuses; the static block runs
    * it at class load. It leaves mapMode at 1 and attackModeByte at 4. It does not create
    * skillSlots or itemSlots, which every slot method indexes, so those must be set before any
    * slot method runs.
    */
   public static void initStatics() {
      initialized = true;
      tutorialShown = true;
      skillActive = new ObjectList("vecSkill_Active");
      skillPassive = new ObjectList("vecSkill_Passive");
      inventory = new ObjectList("vecInventory");
      chest = new ObjectList("vecChest");
      equip = new ObjectList("vecEquip");
      quest = new ObjectList("vecQuest");
      clanInventory = new ObjectList("vecInvenClan");
      fashion = new ObjectList("vecFashion");
      friends = new ObjectList("vecFriend");
      chatInbox = new ObjectList("vecChatInbox");
      chatSystem = new ObjectList("vecChatSystem");
      baseHpCap = 100;
      baseMpCap = 100;
      bonusAtk = 0;
      bonusDef = 0;
      gemBalance = 0;
      goldBalance = 0;
      bonusCrit = 0;
      bonusSpeed = 0;
      altGemBalance = 0;
      altGoldBalance = 0;
      bonusRes = 0;
      bonusSlow = 0;
      stallEarnings = 0;
      coinBalance = 0;
      bonusBlock = 0;
      buffTable = new PropertyMap();
      tamHpBonus = 0;
      tamMpBonus = 0;
      tamItems = new ObjectList("vecTamItem");
      mapMode = 1;
      savedLevel = 0;
      level = 0;
      rankBonus = 0;
      baseAtk = 0;
      dropItems = new ObjectList();
      attackModeByte = 4;
   }

   /**
    * Creates a main-player creature at 1000 HP and MP, in state 0 and facing direction 0. It also
    * zeroes the shared balances and bonuses and replaces tamItems, so building a player discards
    * the previous regen entries. lastMoveTime starts 500 ms ahead, which holds back time-triggered
    * move sends for 750 ms. recoil starts one second ahead, which delays the first auto-recover
    * use.
    */
   public Player(int id, String name, byte kind, byte subKind, int x, int y) {
      super(id, (byte)0, name, kind, subKind, x, y, 5, 16);
      this.speed = this.defaultSpeed();
      this.setFacing(0);
      this.velX = 0;
      this.velY = 0;
      this.isFalling = false;
      this.isOnGround = false;
      this.isJumping = false;
      this.isBusy = false;
      this.setState(0);
      this.isMainPlayer = true;
      this.maxHp = 1000;
      this.hp = 1000;
      this.maxMp = 1000;
      this.mp = 1000;
      this.expPercent = 0;
      this.idleCounter = 10;
      this.rank = 0;
      this.pet = null;
      this.lastMoveTime = GameCanvas.lastFrameTime + 500L;
      recoil = GameCanvas.lastFrameTime + 1000L;
      bonusBlock = 0;
      coinBalance = 0;
      stallEarnings = 0;
      bonusSlow = 0;
      bonusRes = 0;
      altGoldBalance = 0;
      altGemBalance = 0;
      bonusSpeed = 0;
      bonusCrit = 0;
      goldBalance = 0;
      gemBalance = 0;
      sceneIndex = 0;
      mapMode = 1;
      tamItems = new ObjectList("vecTamItem");
      this.clanInfo = null;
   }

   public final void updateTimer() {
      if(this.noClip) {
         this.freeMove = true;
      } else {
         this.freeMove = false;
      }

      // A PendingAction queued by prepareSkill is committed on each frame until it reports ready,
      // then dropped. This runs before movement so a cast starts on the same frame it was queued.
      if(this.currentAction != null) {
         if(this.currentAction.ready) {
            this.currentAction = null;
         } else {
            this.currentAction.commit();
         }
      }

      // walk towards the clicked point, climbing ladders and jumping over obstacles on the way
      if(!this.isBusy && this.hasClickTarget) {
         // A locked control cancels the walk, but the rest of this step still runs for the current
         // frame.
         if(this.isActionLocked()) {
            this.velX = 0;
            this.velY = 0;
            this.hasClickTarget = false;
         }

         // Tiles are probed 5 pixels ahead in the walking direction at foot, body and head height.
         // Code 0 at the feet, 2 at the body or 1 at the head counts as an obstacle and triggers
         // the jump logic below.
         int probeX = this.posX > this.clickX ? this.posX - 5 : this.posX + 5;
         this.destX = this.clickX;
         int groundTile = GameCanvas.worldTileMap.getTileAt(probeX, this.posY);
         int bodyTile = GameCanvas.worldTileMap.getTileAt(probeX, this.posY - 5);
         int headTile = GameCanvas.worldTileMap.getTileAt(probeX, this.posY - this.height + 5);
         this.steerToward();
         if(groundTile == 0 || bodyTile == 2 || headTile == 1) {
            // With pendingJump, the walker jumps, and once five frames have passed it clears both
            // flags so it may jump one more time. Without pendingJump, only one jump happens until
            // something clears pathBlocked.
            if(this.pendingJump) {
               if(!this.pathBlocked) {
                  this.pressUp();
                  this.pathBlocked = true;
                  this.jumpTimer = GameCanvas.frameCounter + 5;
               } else if(GameCanvas.frameCounter - this.jumpTimer > 0) {
                  this.pendingJump = false;
                  this.pathBlocked = false;
               }
            } else if(!this.pathBlocked) {
               this.pressUp();
               this.pathBlocked = true;
            }
         }

         // Within 10 pixels of the target on non-zero ground, horizontal walking ends. Tile 4 at
         // body height switches to ladder climbing, which is then latched in onLadder.
         if(Utils.abs(this.posX - this.clickX) < 10 && groundTile != 0) {
            if(bodyTile == 4) {
               this.onLadder = true;
               this.pathBlocked = true;
            }

            if(this.onLadder) {
               if(Utils.abs(this.posX - this.clickX) < 5 && GameCanvas.worldTileMap.getTileAt(this.posX, this.posY - 5) == 4) {
                  // Snaps to the centre of the ladder column. If tileSize were 24 and posX 53,
                  // column 2 gives 48 + 12 = 60, and both posX and clickX become 60, which
                  // unlatches pathBlocked.
                  int ladderX = this.posX / TileMap.tileSize * TileMap.tileSize + TileMap.tileSize / 2;
                  this.clickX = ladderX;
                  this.posX = ladderX;
                  this.pathBlocked = false;
               }

               if(!this.pathBlocked) {
                  // Keeps pressing up until within 5 pixels of the target height, then ends the
                  // walk.
                  if(Utils.abs(this.posY - this.clickY) > 5) {
                     this.pressUp();
                  } else {
                     this.hasClickTarget = false;
                  }
               }
            } else if(this.pendingJump) {
               if(!this.pathBlocked) {
                  this.pressUp();
                  this.pathBlocked = true;
                  this.jumpTimer = GameCanvas.frameCounter + 5;
               } else if(GameCanvas.frameCounter - this.jumpTimer > 0) {
                  this.pendingJump = false;
                  this.hasClickTarget = false;
               }
            } else if(!this.pathBlocked) {
               this.pressUp();
               this.pathBlocked = true;
            } else {
               this.hasClickTarget = false;
            }
         }
      }

      super.updateTimer();
      if(!this.noClip) {
         this.updateAnimation();
      }

      // Each update moves startTime to now, so the next frame subtracts only its own delta. For
      // example, remaining 3000 after a 40 ms frame becomes 2960. Entries at -150 or below stop
      // changing.
      Enumeration keys = buffTable.map.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         Cooldown cooldown;
         if((cooldown = (Cooldown)buffTable.get(key)).remaining > -150) {
            cooldown.remaining = (int)(cooldown.remaining - (GameCanvas.lastFrameTime - cooldown.startTime));
            cooldown.startTime = GameCanvas.lastFrameTime;
         }
      }

      // Movement is reported only when the player is not frozen, not typing in chat, has no modal
      // open, is not locked and has no map-load prompt showing.
      if(!this.frozen && !ChatBox.inputActive && !ModalState.active && !this.isActionLocked() && !GameCanvas.worldTileMap.isLoadMapConfirm) {
         int distX = Utils.abs(this.destX - this.posX);
         int distY = Utils.abs(this.destY - this.posY);
         int moved = 0;
         // A move counts once dest differs from pos and either 250 ms have passed since the last
         // send, or the gap is at least 16 pixels horizontally or 20 vertically. For example, 10
         // pixels after 100 ms sends nothing, while 18 pixels sends at once.
         if((distX > 0 || distY > 0) && (GameCanvas.lastFrameTime - this.lastMoveTime >= 250L || distX >= 16 || distY >= 20)) {
            moved = 1;
         }

         // Each setMoveAction call also raises the initialized flag, so choosing a move action here
         // triggers the send further down.
         if(this.isFalling) {
            // While falling: zero vertical speed sends action 1 even without a significant move.
            // Rising sends 7. Falling within the small-move box sends 2, and a larger jump sends
            // 7.
            if(this.velY == 0) {
               this.setMoveAction((byte)1);
            } else if(moved != 0) {
               if(this.velY < 0) {
                  this.setMoveAction((byte)7);
               } else if(distX < 16 && distY < 20) {
                  this.setMoveAction((byte)2);
               } else {
                  this.setMoveAction((byte)7);
               }
            }
         } else {
            if(this.isJumping) {
               if(moved != 0) {
                  this.setMoveAction((byte)3);
               }
            } else if(moved != 0) {
               this.setMoveAction((byte)0);
            }

            // Coming to rest after movement queues one final action: 0, or 3 while isJumping.
            // wasStopped then stays false until velocity is non-zero again.
            if(this.velX == 0 && this.velY == 0) {
               if(this.wasStopped) {
                  this.wasStopped = false;
                  int stopAction = 0;
                  if(this.isJumping) {
                     stopAction = 3;
                  }

                  this.setMoveAction((byte)stopAction);
               }
            } else {
               this.wasStopped = true;
            }
         }

         // After a send, destX and destY are reset to the current position so the next distance
         // check measures from here.
         if(initialized && !GameCanvas.worldTileMap.isLoadMapConfirm) {
            initialized = false;
            this.lastMoveTime = GameCanvas.lastFrameTime;
            GameServerClient.getInstance().sendObjMove((short)this.posX, (short)this.posY, this.moveAction);
            this.destX = this.posX;
            this.destY = this.posY;
         }
      }

      // While dead, every active front effect owned by the player is deactivated on each frame.
      if(this.isDead) {
         for(int i = 0; i < EntityGroup.frontEffects.size(); ++i) {
            Effect effect;
            if((effect = (Effect)EntityGroup.frontEffects.get(i)) != null && !effect.removed && effect.owner != null && effect.owner == WorldScreen.player && effect.active) {
               effect.active = false;
            }
         }
      }

      this.findTarget(false);
      if(this.pet != null) {
         this.pet.updateTimer();
      }

      // Thresholds are percentages. With autoHpPercent 30 and maxHp 1000, the limit is 30 * 1000 /
      // 100 = 300, so HP 299 uses the potion. Each use blocks the next for 500 ms, and an item
      // whose quantity is 0 or less is skipped.
      byte hpPercent = OptionsScreen.autoHpPercent;
      byte mpPercent = OptionsScreen.autoMpPercent;
      Creature self = this;
      if(autoHpItem != null && autoHpItem.quantity > 0 && GameCanvas.lastFrameTime - autoHpTimer > 0L && self.hp < hpPercent * self.maxHp / 100) {
         autoHpItem.useFromInventory((byte)0);
         autoHpTimer = GameCanvas.lastFrameTime + 500L;
      }

      if(autoMpItem != null && autoMpItem.quantity > 0 && GameCanvas.lastFrameTime - autoMpTimer > 0L && self.mp < mpPercent * self.maxMp / 100) {
         autoMpItem.useFromInventory((byte)0);
         autoMpTimer = GameCanvas.lastFrameTime + 500L;
      }

      // The recover item fires on its one-second timer whatever the HP, but not while resting or
      // dead.
      if(autoRecoverItem != null && autoRecoverItem.quantity > 0 && GameCanvas.lastFrameTime - recoil > 0L && !WorldScreen.player.resting && !WorldScreen.player.isDead) {
         autoRecoverItem.useFromInventory((byte)0);
         recoil = GameCanvas.lastFrameTime + 1000L;
      }

      if(!this.furyLocked) {
         // Halves the gap each frame. Moving from 0 toward 100 it shows 50, 75, 87, 93, 96, 98,
         // 99, then snaps to 100 once the gap is under 2.
         this.shownFury = (short)((this.fury + this.shownFury) / 2);
         if(Utils.abs(this.shownFury - this.fury) < 2) {
            this.shownFury = this.fury;
         }
      }

      // Being on the ground clears the mid-air latch that useSlot sets.
      if(!this.isFalling) {
         this.skillBusy = false;
      }

      // Regen totals are recomputed from zero each frame, so removed entries stop counting at
      // once.
      if(tamItems != null && tamItems.size() > 0) {
         tamHpBonus = 0;
         tamMpBonus = 0;

         for(int i = 0; i < tamItems.size(); ++i) {
            MovingObject regen = (MovingObject)tamItems.get(i);
            // Every age milliseconds, an entry loses tint divided by the tick count (lifetime /
            // age). For example, lifetime 10000 and age 1000 give 10 ticks, so tint 500 drains 50
            // per tick. Both divisors have to be non-zero.
            if(GameCanvas.lastFrameTime >= regen.endTime) {
               regen.endTime = GameCanvas.lastFrameTime + regen.age;
               regen.life -= regen.tint / (regen.lifetime / regen.age);
            }

            // Once the frame time reaches startTime, or life has gone negative, the entry is
            // emptied and then removed below.
            if(GameCanvas.lastFrameTime >= regen.startTime || regen.life < 0) {
               regen.life = 0;
            }

            if(Potion.isHpType((byte)regen.frame)) {
               // Sums are clamped to what is missing. At 800 of 1000 HP with 150 and 100 pending,
               // tamHpBonus stops at 200.
               if((tamHpBonus += regen.life) > self.maxHp - self.hp) {
                  tamHpBonus = self.maxHp - self.hp;
               }
            } else if(Potion.isBoostType((byte)regen.frame) && (tamMpBonus += regen.life) > self.maxMp - self.mp) {
               tamMpBonus = self.maxMp - self.mp;
            }

            // Removal shifts later entries down, so i steps back to visit the same index again.
            if(regen.life <= 0) {
               tamItems.remove(i);
               --i;
            }
         }
      }

      // Dialog and waiting states cancel auto-attack on every frame, so it cannot restart while
      // either is set.
      if(this.inDialog || this.waiting) {
         this.setAutoAttack(false);
      }

      // Auto-attack recasts slot 0 while the target stays within autoAttackRange + 5 horizontally.
      // It turns itself off on death, stun or control lock, or when the target moves out of range.
      if(this.state != 2 && this.autoAttacking && WorldScreen.focusedObj != null) {
         if(!this.isDead && !this.isBusy() && !this.isHidden && Utils.abs(this.posX - WorldScreen.focusedObj.posX) < this.autoAttackRange + 5) {
            this.useSlot(0);
         } else {
            this.setAutoAttack(false);
         }
      }

      QuestObject countdown;
      // With eventIndex set, state 0 and a loaded map, a QuestObject found by
      // findNearbyPlayer(QuestObject.limit, 7, 7) is interacted with on each frame it is found.
      if(this.eventIndex > -1 && this.state == 0 && this.currentMap != null && !this.currentMap.isLoadMapConfirm && (countdown = (QuestObject)this.findNearbyPlayer(QuestObject.limit, 7, 7)) != null) {
         countdown.interact();
      }

   }

   /**
    * Turning the mode on needs a skill in slot 0 that the current weapon allows. autoAttackRange
    * caches that skill's range for the range check in updateTimer. Turning it off always succeeds.
    */
   public final void setAutoAttack(boolean enabled) {
      if(enabled) {
         SlotManager slot;
         if((slot = skillSlots[0]).pending == null) {
            return;
         }

         if(WorldScreen.player.isWrongWeapon(slot.pending)) {
            return;
         }

         this.autoAttackRange = SkillInfo.getSkillById(slot.pending.skillId, (byte)3, SkillInfo.activeSkills).getRange();
      }

      this.autoAttacking = enabled;
   }

   /**
    * Starts click-to-walk unless the player is frozen, hidden, paralyzed or busy. The vertical gap
    * decides how many jumps are allowed. More than 35 pixels above clears pathBlocked and, in the
    * world screen, sets pendingJump (two jumps). 17 to 35 pixels allows one jump. 16 or less
    * allows none. For example, posY 200 and y 170 give 30, so one jump.
    */
   public final void setMoveTarget(int x, int y) {
      if(!this.frozen && !this.isHidden) {
         if(!this.paralyzed && !this.isBusy()) {
            this.clickX = x;
            this.clickY = y;
            this.hasClickTarget = true;
            this.pathBlocked = true;
            this.onLadder = false;
            this.pendingJump = false;
            this.jumpTimer = GameCanvas.frameCounter + 10;
            if(this.posY - this.clickY > 35) {
               this.pathBlocked = false;
               if(GameCanvas.currentScreen == GameCanvas.worldScreen) {
                  this.pendingJump = true;
                  return;
               }
            } else if(this.posY - this.clickY > 16) {
               this.pathBlocked = false;
            }
         }
      }

   }

   /**
    * Publishes for the HUD whether tile 4 lies one pixel below or above the player's feet. Both
    * flags are false while falling.
    */
   public final void updateLadderFlags() {
      if(!this.isFalling) {
         if(GameCanvas.worldTileMap.getTileAt(this.posX, this.posY + 1) == 4) {
            GameInfoScreen.ladderBelow = true;
         } else {
            GameInfoScreen.ladderBelow = false;
         }

         if(GameCanvas.worldTileMap.getTileAt(this.posX, this.posY - 1) == 4) {
            GameInfoScreen.ladderAbove = true;
            return;
         }

         GameInfoScreen.ladderAbove = false;
      } else {
         GameInfoScreen.ladderAbove = false;
         GameInfoScreen.ladderBelow = false;
      }

   }

   /**
    * Drop icons are drawn only while a pet exists, as a centred row at 20-pixel spacing. With
    * three icons, x offsets are -30, -10 and +10 from posX, plus offsetX.
    */
   public final void renderOverlay(ScaledGraphics g) {
      super.renderOverlay(g);
      this.drawNameLabel(g, this.rank);
      if(this.pet != null) {
         this.pet.renderOverlay(g);

         for(int i = 0; i < dropItems.size(); ++i) {
            g.drawImage((GameImage)dropItems.get(i), this.posX - dropItems.size() * 20 / 2 + i * 20 + this.offsetX, this.posY + this.offsetY, 0);
         }

      }
   }

   /**
    * Any manual move cancels auto-attack and click-walking. In freeMove the position shifts by
    * speed with no collision. Otherwise walking state 1 is set only on the ground, and
    * moveWithCollision handles collision in direction 2.
    */
   public final void pressLeft() {
      this.setAutoAttack(false);
      if(!this.paralyzed) {
         if(!this.silenced) {
            if(this.hasClickTarget) {
               this.hasClickTarget = false;
            }

            if(!this.isBusy()) {
               if(!this.freeMove) {
                  if(this.isBusy) {
                     return;
                  }

                  if(!this.isFalling && !this.isJumping) {
                     this.setState(1);
                  }

                  this.moveWithCollision(this.posX, this.posY, this.width, this.height, 2);
               } else {
                  this.posX -= this.speed;
               }

            }
         }
      }
   }

   /**
    * Mirror of pressLeft that moves to the right with direction 0.
    */
   public final void pressRight() {
      this.setAutoAttack(false);
      if(!this.paralyzed) {
         if(!this.silenced) {
            if(this.hasClickTarget) {
               this.hasClickTarget = false;
            }

            if(!this.isBusy()) {
               if(!this.freeMove) {
                  if(this.isBusy) {
                     return;
                  }

                  if(!this.isFalling && !this.isJumping) {
                     this.setState(1);
                  }

                  this.moveWithCollision(this.posX, this.posY, this.width, this.height, 0);
               } else {
                  this.posX += this.speed;
               }

            }
         }
      }
   }

   /**
    * On a ladder tile at head height, the player is pulled to the column centre. Already centred,
    * the player climbs at half speed in state 7. Within one speed step, the player snaps there and
    * queues action 3. Further away, the player walks toward it. Off a ladder it starts a jump and
    * clears the up key and the selected pointer slot. While falling and not yet double-jumped, it
    * jumps again and queues action 5. freeMove skips all of this.
    */
   public final void pressUp() {
      if(this.currentMap != null) {
         this.setAutoAttack(false);
         if(!this.paralyzed) {
            if(!this.silenced) {
               if(!this.isBusy()) {
                  if(!this.freeMove) {
                     if(this.idleSince != -1L) {
                        this.idleSince = -1L;
                     }

                     if(!this.isFalling) {
                        if(this.currentMap.getTileAt(this.posX, this.posY - this.height) == 4) {
                           this.isJumping = true;
                           int column = this.posX / TileMap.tileSize;
                           int ladderX = column * TileMap.tileSize + TileMap.tileSize / 2;
                           int offset = Utils.abs(this.posX - ladderX);
                           ++this.frameIndex;
                           if(this.posX == ladderX) {
                              if(this.state != 7) {
                                 this.setState(7);
                                 this.isJumping = true;
                              }

                              this.velX = 0;
                              this.velY = -this.speed / 2;
                              return;
                           }

                           if(offset <= this.speed) {
                              this.velX = 0;
                              if(this.posX > ladderX) {
                                 this.setFacing(2);
                              } else if(this.posX < ladderX) {
                                 this.setFacing(0);
                              }

                              this.posX = ladderX;
                              this.setMoveAction((byte)3);
                              return;
                           }

                           this.setState(1);
                           if(this.posX > ladderX) {
                              this.setFacing(2);
                              this.velX = -this.speed;
                              return;
                           }

                           if(this.posX < ladderX) {
                              this.setFacing(0);
                              this.velX = this.speed;
                              return;
                           }
                        } else {
                           this.setState(5);
                           this.velY = Creature.jumpVelocity();
                           this.doubleJumped = false;
                           GameCanvas.clearKey(1);
                           GameCanvas.clearPointer(WorldScreen.gameInfoScreen.selectedSlot);
                           this.airborne = true;
                           this.isFalling = true;
                           this.isJumping = false;
                           this.triggerFx((byte)1);
                           if(this.isMainPlayer) {
                              return;
                           }
                        }
                     } else if(this.isFalling && !this.doubleJumped) {
                        this.velY = Creature.jumpVelocity();
                        this.doubleJumped = true;
                        this.airborne = true;
                        this.triggerFx((byte)1);
                        this.setMoveAction((byte)5);
                        if(this.isMainPlayer) {
                           return;
                        }
                     }
                  } else {
                     this.posY -= this.speed;
                  }

               }
            }
         }
      }
   }

   /**
    * Mirrors the ladder handling in pressUp, but tests the tile at the feet and climbs downward.
    * Off a ladder it stops the player in state 0. On key devices, a held key 3 also advances
    * GameInfoScreen.selectedIndex and wraps it to 0: with 5 slots, index 4 becomes 0. In a dialog
    * or while waiting, the wrap limit is itemSlotCount.
    */
   public final void pressDown() {
      if(this.currentMap != null) {
         this.setAutoAttack(false);
         if(!this.paralyzed) {
            if(!this.silenced) {
               if(this.hasClickTarget) {
                  this.hasClickTarget = false;
               }

               if(!this.isBusy()) {
                  if(!this.freeMove) {
                     if(this.idleSince != -1L) {
                        this.idleSince = -1L;
                     }

                     if(!this.isFalling) {
                        if(this.currentMap.getTileAt(this.posX, this.posY) == 4) {
                           int column = this.posX / TileMap.tileSize;
                           int ladderX = column * TileMap.tileSize + TileMap.tileSize / 2;
                           int offset = Utils.abs(this.posX - ladderX);
                           ++this.frameIndex;
                           if(this.posX == ladderX) {
                              if(this.state != 7) {
                                 this.setState(7);
                                 this.isJumping = true;
                              }

                              this.velX = 0;
                              this.velY = this.speed / 2;
                              return;
                           }

                           if(offset <= this.speed) {
                              this.velX = 0;
                              if(this.posX > ladderX) {
                                 this.setFacing(2);
                              } else if(this.posX < ladderX) {
                                 this.setFacing(0);
                              }

                              this.posX = ladderX;
                              this.setMoveAction((byte)3);
                              return;
                           }

                           this.setState(1);
                           if(this.posX > ladderX) {
                              this.setFacing(2);
                              this.velX = -this.speed;
                              return;
                           }

                           if(this.posX < ladderX) {
                              this.setFacing(0);
                              this.velX = this.speed;
                              return;
                           }
                        } else {
                           this.velX = 0;
                           this.velY = 0;
                           this.isJumping = false;
                           if(this.state != 0) {
                              this.setState(0);
                           }

                           if(!GameCanvas.hasPointer && GameCanvas.isKeyHeld(3)) {
                              GameInfoScreen.selectedIndex++;
                              int slotLimit = SlotManager.slotCount;
                              if(WorldScreen.player.inDialog || WorldScreen.player.waiting) {
                                 slotLimit = GameInfoScreen.itemSlotCount;
                              }

                              if(GameInfoScreen.selectedIndex >= slotLimit) {
                                 GameInfoScreen.selectedIndex = 0;
                              }

                              GameCanvas.clearKey(3);
                              return;
                           }
                        }
                     }
                  } else {
                     this.posY += this.speed;
                  }

               }
            }
         }
      }
   }

   /**
    * Horizontal velocity is cleared on every call, and vertical velocity only outside states 5 and
    * 6, so the press methods rebuild velocity from the keys held this frame. Only the first
    * matching slot key fires. Select uses the highlighted slot on key devices and slot 0 with a
    * pointer. Up returns before down is checked.
    */
   public final void handleInput() {
      this.velX = 0;
      if(this.state != 5 && this.state != 6) {
         this.velY = 0;
      }

      if(!this.frozen && !this.isHidden) {
         if(!this.inDialog && !this.waiting) {
            if(GameCanvas.keyDown[21]) {
               this.useSlot(1);
            } else if(GameCanvas.keyDown[23]) {
               this.useSlot(2);
            } else if(GameCanvas.isSelectHeld()) {
               if(!GameCanvas.hasPointer) {
                  this.useSlot(GameInfoScreen.selectedIndex);
               } else {
                  this.useSlot(0);
               }
            } else if(GameCanvas.keyDown[29]) {
               this.useSlot(3);
            } else if(GameCanvas.keyDown[27]) {
               this.useSlot(4);
            } else if(GameCanvas.keyDown[10]) {
               this.useSlot(5);
            } else if(GameCanvas.keyDown[11]) {
               this.useSlot(6);
            }

            // Key 20 uses slot 10 in alt mode and otherwise requests overpower once fury is full.
            // In both cases every key is cleared, so a held key acts only once.
            if(GameCanvas.keyDown[20]) {
               if(GameInfoScreen.altMode) {
                  this.useSlot(10);
               } else if(this.fury >= this.maxFury) {
                  GameServerClient.getInstance().sendActivateOverpower();
               }

               GameCanvas.clearAllKeys();
            }
         }

         if(!this.isDead) {
            if(GameCanvas.isDirectionHeld(2)) {
               this.pressLeft();
            } else if(GameCanvas.isDirectionHeld(0)) {
               this.pressRight();
            }

            if(GameCanvas.isDirectionHeld(1)) {
               this.pressUp();
               return;
            }

            if(GameCanvas.isDirectionHeld(3)) {
               this.pressDown();
            }

         }
      }
   }

   /**
    * Guards come first: paralysis, silence, dialog, waiting, death, states 2 and 4, busy, and the
    * mid-air latch. An item in the slot is used directly, and a skill costing more MP than
    * available stops here. Skills of type 2 (or inherited) with sub-type 0-2, or sub-type 3
    * against an attackable focus, cast without involving the focus. Everything else goes to the
    * focus's onSlotAction, or casts if nothing is focused. Exceptions are printed, not thrown.
    */
   public final void useSlot(int slotIndex) {
      try {
         GameCanvas.resetInput();
         if(this.paralyzed) {
            return;
         }

         if(this.silenced) {
            return;
         }

         if(this.inDialog) {
            return;
         }

         if(this.waiting) {
            return;
         }

         if(this.isDead || this.state == 2 || this.state == 4) {
            new StringBuffer("return 2: action:").append(this.state).append(":  hp=").append(this.hp).toString();
            return;
         }

         // Slots other than 0 and 10 replace an objType 7 focus with the result of
         // findNearbyOfType(3, 7), which may be null.
         if(slotIndex != 0 && slotIndex != 10 && WorldScreen.focusedObj != null && WorldScreen.focusedObj.objType == 7) {
            WorldScreen.focusedObj = this.findNearbyOfType(3, (byte)7);
         }

         if(this.isBusy()) {
            new StringBuffer("return stun:").append(this.stunTime).append(": dongbang:").append(this.freezeTime).toString();
            return;
         }

         if(this.isFalling && this.skillBusy) {
            return;
         }

         if(slotIndex < skillSlots.length) {
            SlotManager slot;
            if((slot = skillSlots[slotIndex]).current != null) {
               slot.current.useFromInventory((byte)0);
               return;
            }

            // The skill marker's count serves as its MP cost here.
            if(slot.pending != null && WorldScreen.player.mp < slot.pending.count) {
               new StringBuffer("return mp").append(WorldScreen.player.mp).append("<").append(slot.pending.count).toString();
               return;
            }

            if(slot.pending != null && slot.pending.active) {
               Creature self = this;
               SkillInfo skill;
               boolean castNow;
               if((skill = SkillInfo.getSkillById(skillSlots[slotIndex].pending.skillId, (byte)3, SkillInfo.activeSkills)).skillType == 2 || skill.inheritParentSubType()) {
                  if(skill.subType == 0 || skill.subType == 1 || skill.subType == 2) {
                     castNow = true;
                  } else if(skill.subType == 3) {
                     castNow = self.canAttack(WorldScreen.focusedObj);
                  } else {
                     castNow = false;
                  }
               } else {
                  castNow = false;
               }

               if(castNow) {
                  this.castSkillSlot(slotIndex);
                  return;
               }
            }
         }

         if(this.hasClickTarget) {
            this.hasClickTarget = false;
         }

         // A jump in progress is converted to a fall before acting, which also arms the mid-air
         // latch below.
         if(this.isJumping) {
            this.isJumping = false;
            this.isFalling = true;
         }

         if(WorldScreen.focusedObj != null) {
            WorldScreen.focusedObj.onSlotAction(slotIndex);
         } else {
            this.castSkillSlot(slotIndex);
         }

         if(!this.isFalling) {
            return;
         }

         this.skillBusy = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Picks an entry in the item prompt. In a pet dialog, the chosen item becomes a bag given to
    * the companion. Otherwise it answers the active TrackLevel and tells the server which slot was
    * used.
    */
   public final void useItem(int slotIndex) {
      try {
         if(slotIndex < 0) {
            slotIndex = 0;
         }

         GameCanvas.resetInput();
         // In a dialog, the slot's item becomes a DroppedItem bag carrying the slot icon. Once the
         // pet already holds more than 10 bags, the oldest is silenced and nothing is added. State
         // 11 is set whether or not the slot held an item.
         if(this.inDialog) {
            SlotManager slot;
            if((slot = itemSlots[slotIndex]).current != null) {
               DroppedItem bag = new DroppedItem((byte)4, (short)slotIndex, "", this.posX, this.posY, -1, -1, slot.current.spriteIndex, slot.current.subtype, (byte)0, slot.current.altIconIndex);
               GameImage icon = slot.current.holder;
               bag.customItem = icon;
               if(this.pet.waitingUnits.size() > 10) {
                  ((DroppedItem)this.pet.waitingUnits.get(0)).isSilenced = true;
               } else {
                  this.pet.waitingUnits.add(bag);
                  dropItems.add(slot.current.holder);
               }
            }

            this.setState(11);
            return;
         }

         // Outside a dialog, this answers the prompt built by updateJump. The last slot resets
         // TrackLevel, and the other slots lift a grounded player 20 pixels into a fall. Skill
         // 1000 is then prepared and the chosen index is sent with PacketHandler.stateDone.
         if(GameInfoScreen.painter == null || GameInfoScreen.itemWidgets[slotIndex].locked) {
            return;
         }

         TrackLevel.deadline = GameCanvas.lastFrameTime + 1000L;
         if(slotIndex == GameInfoScreen.itemSlotCount - 1) {
            TrackLevel.resetState();
         } else if(!this.isFalling) {
            this.isFalling = true;
            this.posY -= 20;
         }

         this.prepareSkill(SkillInfo.getSkillById((short)1000, (byte)3, SkillInfo.activeSkills));
         GameServerClient.getInstance().sendLuckyJar(PacketHandler.stateDone, (byte)slotIndex);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setMoveAction(byte moveAction) {
      initialized = true;
      this.moveAction = moveAction;
   }

   /**
    * True for job 0 or the player's own job, so job 0 matches every player.
    */
   public static boolean matchesJob(byte job) {
      return WorldScreen.player.job != job && job != 0?false:true;
   }

   /**
    * First packs filled slots to the front, then fills slotIndex if the slot count is below
    * capacity, then sorts skill slots ahead of item slots. SlotManager.slotCount goes up even when both
    * marker and item are null.
    */
   public static void placeItem(int slotIndex, SkillCast marker, Item item) {
      // Compaction pass: each empty slot swaps with a later filled one and rebinds the buttons.
      // For example, [empty, A, empty, B] becomes [A, B, empty, empty].
      for(int first = 0; first < skillSlots.length; ++first) {
         for(int second = first + 1; second < skillSlots.length; ++second) {
            if(skillSlots[first].current == null && skillSlots[first].pending == null && (skillSlots[second].current != null || skillSlots[second].pending != null)) {
               SlotManager swap = skillSlots[first];
               skillSlots[first] = skillSlots[second];
               skillSlots[second] = swap;
               if(skillSlots[first].current != null) {
                  GameInfoScreen.slotButtons[first].setTarget(skillSlots[first]);
               } else if(skillSlots[first].pending != null) {
                  GameInfoScreen.slotButtons[first].setTarget(skillSlots[first]);
               }

               GameInfoScreen.slotButtons[second].clearTargets();
            }
         }
      }

      // Nothing is placed once slotCount has reached the slot array length.
      if(SlotManager.slotCount < skillSlots.length) {
         if(marker != null) {
            SlotManager slot = skillSlots[slotIndex];
            short skillLevel = marker.costValue;
            slot.pending = marker;
            // Re-assigns the costValue read from the marker before slot.pending was replaced. The two
            // are the same object, so the value does not change.
            slot.pending.costValue = skillLevel;
            slot.current = null;
            GameInfoScreen.slotButtons[slotIndex].setTarget(skillSlots[slotIndex]);
         } else if(item != null) {
            skillSlots[slotIndex].setCurrent(item);
            GameInfoScreen.slotButtons[slotIndex].setTarget(skillSlots[slotIndex]);
            item.updated = true;
         }

         SlotManager.slotCount++;

         // Second pass moves slots holding a skill marker ahead of item-only or empty slots and
         // rebinds both buttons after each swap.
         for(int first = 0; first < skillSlots.length; ++first) {
            for(int second = first + 1; second < skillSlots.length; ++second) {
               if(skillSlots[first].pending == null && skillSlots[second].pending != null) {
                  SlotManager swap = skillSlots[first];
                  skillSlots[first] = skillSlots[second];
                  skillSlots[second] = swap;
                  GameInfoScreen.slotButtons[first].setTarget(skillSlots[first]);
                  GameInfoScreen.slotButtons[second].setTarget(skillSlots[second]);
               }
            }
         }

         WorldScreen.gameInfoScreen.createBottomCell();
      }
   }

   /**
    * Despite the names, this method clears skill slots, and clearSkills clears item slots. Each
    * keeps SlotManager.slotCount in step.
    */
   public static void clearEquipSlots() {
      for(int i = 0; i < skillSlots.length; ++i) {
         if(skillSlots[i].pending != null) {
            skillSlots[i].clear();
            GameInfoScreen.slotButtons[i].clearTargets();
            --SlotManager.slotCount;
         }
      }

   }

   public static void clearSkills() {
      for(int i = 0; i < skillSlots.length; ++i) {
         if(skillSlots[i].current != null) {
            skillSlots[i].clear();
            GameInfoScreen.slotButtons[i].clearTargets();
            --SlotManager.slotCount;
         }
      }

   }

   /**
    * Empties every item slot and rebinds its widget, so a new prompt starts without entries left
    * from the previous one.
    */
   private static void refreshSlots() {
      for(int i = 0; i < itemSlots.length; ++i) {
         itemSlots[i].clear();
         GameInfoScreen.itemWidgets[i].setTarget(itemSlots[i]);
      }

   }

   /**
    * Targeting priority for findTarget, where higher wins: objType 7 gives 5, and 2 gives 4.
    * objType 0 gives 3, or 2 when pkType is -1 or lower. objType 1 gives 1, 3-6 give 0, and any
    * other gives -1.
    */
   public static int getTypeCode(Creature creature) {
      int code = -1;
      switch(creature.objType) {
      case 0:
         if(creature.pkType <= -1) {
            code = 2;
            break;
         }

         code = 3;
         break;
      case 1:
         code = 1;
         break;
      case 2:
         code = 4;
         break;
      case 3:
      case 4:
      case 5:
      case 6:
         code = 0;
         break;
      case 7:
         code = 5;
      }

      return code;
   }

   /**
    * First drops the focus if it is an objType 1 in state 4, dead, or more than searchRange + 20
    * away. Then, with no focus and outside states 2 and 4, it picks the candidate in range with
    * the highest type code, with distance breaking ties. For example, code 5 at 90 beats code 4 at
    * 20, and among two code 4 creatures the nearer wins. Neutral pairs and ignored creatures are
    * skipped.
    */
   public final void findTarget(boolean unused) {
      if(WorldScreen.focusedObj != null && (WorldScreen.focusedObj.objType == 1 && (WorldScreen.focusedObj.state == 4 || WorldScreen.focusedObj.isDead) || Creature.distance(WorldScreen.focusedObj.posX, WorldScreen.focusedObj.posY, this.posX, this.posY) > this.searchRange + 20)) {
         WorldScreen.setFocusedObject((Creature)null);
      }

      if(this.state != 2 && this.state != 4) {
         int count = WorldScreen.playerList.size();
         if(this.targetIndex > count - 1) {
            this.targetIndex = count - 1;
         }

         if(this.targetIndex < 0) {
            this.targetIndex = 0;
         }

         int bestCode = -1;
         if(WorldScreen.focusedObj == null) {
            int bestDistance = 1000;
            Creature best = null;
            int start = this.targetIndex;

            for(int i = 0; i < count; ++i) {
               Creature candidate;
               int distance;
               int code;
               // The search starts at targetIndex and wraps around; targetIndex then stores the
               // list index of the pick.
               if((distance = Creature.distance((candidate = (Creature)WorldScreen.playerList.get((i + start) % count)).posX, candidate.posY, this.posX, this.posY)) <= this.searchRange && (code = getTypeCode(candidate)) >= bestCode && !this.isNeutralPair(candidate) && !this.shouldIgnore(candidate) && (distance < bestDistance || code > bestCode)) {
                  best = candidate;
                  bestDistance = distance;
                  this.targetIndex = (i + start) % count;
                  bestCode = code;
               }
            }

            if(best != null) {
               WorldScreen.setFocusedObject(best);
            }
         }
      }
   }

   /**
    * Hands server-confirmed targets to the first untriggered, not-removed effect owned by the
    * player whose effectId equals marker.sourceId. It searches front effects, then back effects,
    * then this creature's special effects. The match is deactivated and marked triggered so later
    * packets pass over it. notFound tells showHitResults whether any effect took the targets.
    */
   public final void onServerAttack(SkillCast marker, ObjectList targets) {
      boolean notFound = true;

      int i = 0;
      while(i < EntityGroup.frontEffects.size()) {
         Effect effect;
         if((effect = (Effect)EntityGroup.frontEffects.get(i)) == null || effect.effectId != marker.sourceId || effect.triggered || effect.removed || effect.owner == null || effect.owner != WorldScreen.player) {
            ++i;
            continue;
         }

         effect.copyVecEntries(targets);
         effect.active = false;
         effect.triggered = true;
         notFound = false;
         break;
      }

      if(notFound) {
         for(i = 0; i < EntityGroup.backEffects.size(); ++i) {
            Effect effect;
            if((effect = (Effect)EntityGroup.backEffects.get(i)) != null && !effect.triggered && !effect.removed && effect.effectId == marker.sourceId && effect.owner != null && effect.owner == WorldScreen.player) {
               effect.copyVecEntries(targets);
               effect.active = false;
               effect.triggered = true;
               notFound = false;
               break;
            }
         }
      }

      if(notFound) {
         for(i = 0; i < this.specialEffects.size(); ++i) {
            Effect effect;
            if((effect = (Effect)this.specialEffects.get(i)) != null && !effect.triggered && !effect.removed && effect.effectId == marker.sourceId && effect.owner != null && effect.owner == WorldScreen.player) {
               effect.copyVecEntries(targets);
               effect.active = false;
               effect.triggered = true;
               notFound = false;
               break;
            }
         }
      }

      SkillCastEffect.showHitResults(targets, this, notFound);
   }

   /**
    * Casts the first slot, in order, whose skill is off cooldown and affordable. A slot failing
    * the weapon check ends the scan without casting anything.
    */
   public final void useFirstReadySkill() {
      if(!this.inDialog) {
         if(!this.waiting) {
            if(!this.isBusy()) {
               if(this.isDead || this.state == 2 || this.state == 4) {
                  return;
               }

               for(int i = 0; i < skillSlots.length; ++i) {
                  SlotManager slot;
                  if((slot = skillSlots[i]).pending != null) {
                     if(WorldScreen.player.isWrongWeapon(slot.pending)) {
                        return;
                     }

                     SkillInfo skill = SkillInfo.getSkillById(slot.pending.skillId, (byte)3, SkillInfo.activeSkills);
                     if(Cooldown.forKey(skill.itemId).isReady() && this.mp >= skill.getManaCost()) {
                        this.castSkillSlot(i);
                        return;
                     }
                  }
               }

            }
         }
      }
   }

   /**
    * Switches auto-attack on before the cooldown check, so a skill on cooldown still enables it.
    * It then builds an IndexedEntry target list by skill shape: area, horizontal line
    * (isTier3Alt), plain ranged, or shot (tier-2 or tier-3 link). It returns false on cooldown or
    * when no SkillCast can be made. Otherwise it stores a PendingAction that updateTimer commits.
    */
   private boolean prepareSkill(SkillInfo skill) {
      if(skill == null) {
         return false;
      }

      this.setAutoAttack(true);
      if(!Cooldown.forKey(skill.itemId).isReady()) {
         return false;
      }

      new ObjectList("player beginPlayerFire");
      Creature self = this;
      ObjectList targets = new ObjectList("setSkillLan");
      // area skills: collect the caster and/or the current target plus nearby creatures
      if(skill.skillType == 2 || skill.inheritParentSubType()) {
         new ObjectList("objnear");
         ObjectList nearby = self.findNearbyList(skill.getRange());
         // Sub-types 0-2 list the caster and, for multi-target skills, a focus in range. Other
         // sub-types list only a focus in range and then search around the focus instead of the
         // caster.
         if(skill.subType != 0 && skill.subType != 1 && skill.subType != 2) {
            if(WorldScreen.focusedObj != null) {
               if(Creature.distance(self.posX, self.posY, WorldScreen.focusedObj.posX, WorldScreen.focusedObj.posY) <= skill.getRange()) {
                  targets.add(new IndexedEntry(WorldScreen.focusedObj.charId, WorldScreen.focusedObj.objType));
               }

               nearby = WorldScreen.focusedObj.findNearbyList(skill.getRange());
            }
         } else {
            targets.add(new IndexedEntry(self.charId, self.objType));
            if(skill.getMaxTargets() > 1 && WorldScreen.focusedObj != null && Creature.distance(self.posX, self.posY, WorldScreen.focusedObj.posX, WorldScreen.focusedObj.posY) <= skill.getRange()) {
               targets.add(new IndexedEntry(WorldScreen.focusedObj.charId, WorldScreen.focusedObj.objType));
            }
         }

         // Fills up to getMaxTargets from nearby creatures, skipping the player and the focus;
         // sub-type 3 also requires canAttack.
         for(int i = 0; i < nearby.size() && targets.size() < skill.getMaxTargets(); ++i) {
            Creature other;
            if(!(other = (Creature)nearby.get(i)).isMainPlayer && (WorldScreen.focusedObj == null || other != WorldScreen.focusedObj) && Creature.distance(self.posX, self.posY, other.posX, other.posY) <= skill.getRange()) {
               if(skill.subType == 3) {
                  if(self.canAttack(other)) {
                     targets.add(new IndexedEntry(other.charId, other.objType));
                  }
               } else {
                  targets.add(new IndexedEntry(other.charId, other.objType));
               }
            }
         }
      }

      if(skill.skillType != 2 && !skill.inheritParentSubType()) {
         if(SkillInfo.isTier3Alt(skill.groupId)) {
            // horizontal line skill: sweep a box forward in steps
            short length = skill.getExtraValue();
            // The sweep box is getExtraValue / tileSize on each side, while the line length is
            // getExtraValue pixels in the facing direction.
            int boxSize = skill.getExtraValue() / TileMap.tileSize;
            ObjectList lineTargets = new ObjectList("setLan_Skill_bayngang");
            new ObjectList("objnear");
            ObjectList nearby = self.findNearbyList(length);
            if(WorldScreen.focusedObj != null && Utils.abs(self.posX - WorldScreen.focusedObj.posX) <= skill.getRange()) {
               lineTargets.add(new IndexedEntry(WorldScreen.focusedObj.charId, WorldScreen.focusedObj.objType));
               Creature.faceTarget(WorldScreen.focusedObj, self);
            }

            // The line starts 9 pixels ahead and 10 pixels up, and is sampled every 2 pixels. A
            // length of 60 gives 30 steps of 2 pixels, and each step adds attackable creatures not
            // yet listed whose bounds overlap the box.
            int x = self.posX + (self.dir == 2 ? -9 : 9);
            int y = self.posY - 10;
            int dx = self.posX - x;
            if(WorldScreen.focusedObj != null) {
               dx = WorldScreen.focusedObj.posX - x;
            }

            Utils.atan2(dx, 0);
            int endY = y;
            int endX = x + (self.dir == 2 ? -length : (int)length);
            int spanX = endX - x;
            int spanY = endY - y;
            int steps;
            if((steps = Creature.distance2d(spanX, spanY) / 2) == 0) {
               steps = 1;
            }

            int stepX = spanX / steps;
            int stepY = spanY / steps;
            if(Utils.abs(stepX) > Utils.abs(spanX)) {
               stepX = spanX;
            }

            if(Utils.abs(stepY) > Utils.abs(spanY)) {
               stepY = spanY;
            }

            for(int step = 0; step < steps; ++step) {
               x += stepX;
               y += stepY;

               for(int i = 0; i < nearby.size() && lineTargets.size() < skill.getMaxTargets(); ++i) {
                  Creature other;
                  if(!(other = (Creature)nearby.get(i)).isMainPlayer) {
                     boolean fresh = true;

                     for(int j = 0; j < lineTargets.size(); ++j) {
                        IndexedEntry record = (IndexedEntry)lineTargets.get(j);
                        if(other.charId == record.id) {
                           fresh = false;
                        }
                     }

                     if(fresh && self.canAttack(other) && Utils.centeredOverlap(x, y, boxSize, boxSize, other.posX, other.posY, other.width, other.height)) {
                        lineTargets.add(new IndexedEntry(other.charId, other.objType));
                     }
                  }
               }

               if(lineTargets.size() >= skill.getMaxTargets()) {
                  break;
               }
            }

            targets = lineTargets;
         } else if(!SkillInfo.isTier2Link(skill.groupId) && !SkillInfo.isTier3Link(skill.groupId)) {
            short range = skill.getRange();
            ObjectList rangeTargets = new ObjectList("setLan_RangeSkill");
            new ObjectList("objnear");
            ObjectList nearby = self.findNearbyList(range);
            boolean reachable = true;
            if(WorldScreen.focusedObj != null && self.inRangeOf(WorldScreen.focusedObj, range)) {
               // isTier1Root reaches the focus only when the focus's posY - height is at most the
               // player's posY - 5.
               if(SkillInfo.isTier1Root(skill.groupId)) {
                  if(WorldScreen.focusedObj.posY - WorldScreen.focusedObj.height > self.posY - 5) {
                     reachable = false;
                  } else {
                     reachable = true;
                  }
               }

               if(reachable) {
                  rangeTargets.add(new IndexedEntry(WorldScreen.focusedObj.charId, WorldScreen.focusedObj.objType));
                  Creature.faceTarget(WorldScreen.focusedObj, self);
                  nearby = WorldScreen.focusedObj.findNearbyList(skill.getRange());
               }
            }

            // Other candidates must be attackable and within range on both axes measured from posY
            // + offsetY. The first one added turns the player toward it.
            for(int i = 0; i < nearby.size() && rangeTargets.size() < skill.getMaxTargets(); ++i) {
               Creature other;
               if(!(other = (Creature)nearby.get(i)).isMainPlayer && (WorldScreen.focusedObj == null || other != WorldScreen.focusedObj) && (!SkillInfo.isTier1Root(skill.groupId) || other.posY + other.offsetY - other.height <= self.posY + self.offsetY - 5)) {
                  int originX = self.posX;
                  int originY = self.posY + self.offsetY;
                  if(self.canAttack(other) && Utils.abs(originX - other.posX) <= range && Utils.abs(originY - (other.posY + other.offsetY)) <= range) {
                     IndexedEntry record = new IndexedEntry(other.charId, other.objType);
                     if(rangeTargets.size() == 0) {
                        if(other.posX < self.posX) {
                           self.setFacing(2);
                        } else if(other.posX > self.posX) {
                           self.setFacing(0);
                        }
                     }

                     rangeTargets.add(record);
                  }
               }
            }

            targets = rangeTargets;
         } else {
            // shot skill: sweep a box along the line towards the target
            int boxSize = skill.getExtraValue() / TileMap.tileSize;
            // The shot runs from posY shifted by +8, or by -8 and -6 for tier-2 and tier-3 links.
            // It aims at the focus's mid-height with the same shift.
            int yOffset = 8;
            if(SkillInfo.isTier2Link(skill.groupId)) {
               yOffset = -8;
            }

            if(SkillInfo.isTier3Link(skill.groupId)) {
               yOffset = -6;
            }

            ObjectList shotTargets = new ObjectList("setLan_ShotSkill");
            new ObjectList("objnear");
            ObjectList nearby = self.findNearbyList(skill.getRange());
            if(WorldScreen.focusedObj != null && Creature.distance(self.posX, self.posY, WorldScreen.focusedObj.posX, WorldScreen.focusedObj.posY) <= skill.getRange()) {
               shotTargets.add(new IndexedEntry(WorldScreen.focusedObj.charId, WorldScreen.focusedObj.objType));
               Creature.faceTarget(WorldScreen.focusedObj, self);
               nearby = WorldScreen.focusedObj.findNearbyList(skill.getRange());
            }

            int x = self.posX;
            int y = self.posY + yOffset;
            int dx = self.posX - x;
            int dy = y - self.height / 2 - y;
            int targetY = 0;
            if(WorldScreen.focusedObj != null) {
               targetY = WorldScreen.focusedObj.posY + yOffset;
               dx = WorldScreen.focusedObj.posX - x;
               dy = targetY - WorldScreen.focusedObj.height / 2 - y;
            }

            // The vertical end comes from the angle to the focus: range * sin(angle) / 1000 is
            // added or subtracted depending on which way the focus lies. With no focus, the shot
            // stays level.
            int angle = Utils.normalizeAngle(Utils.atan2(dx, dy) % 360);
            int rise = skill.getRange() * Utils.sin(angle);
            int offset = Utils.abs(rise / 1000);
            int endY;
            if(WorldScreen.focusedObj != null) {
               if(self.posY > targetY) {
                  endY = y - offset;
               } else if(self.posY < targetY) {
                  endY = y + offset;
               } else {
                  endY = y;
               }
            } else {
               endY = y;
            }

            int endX = x + (self.dir == 2 ? -skill.getRange() : (int)skill.getRange());
            int spanX = endX - x;
            int spanY = endY - y;
            int steps;
            // Sampled every 10 pixels. A range of 100 gives 10 steps of 10 pixels, and a span
            // under 10 still takes one step.
            if((steps = Creature.distance2d(spanX, spanY) / 10) == 0) {
               steps = 1;
            }

            int stepX = spanX / steps;
            int stepY = spanY / steps;
            if(Utils.abs(stepX) > Utils.abs(spanX)) {
               stepX = spanX;
            }

            if(Utils.abs(stepY) > Utils.abs(spanY)) {
               stepY = spanY;
            }

            for(int step = 0; step < steps; ++step) {
               x += stepX;
               y += stepY;

               for(int i = 0; i < nearby.size() && shotTargets.size() < skill.getMaxTargets(); ++i) {
                  Creature other;
                  if(!(other = (Creature)nearby.get(i)).isMainPlayer) {
                     boolean fresh = true;

                     for(int j = 0; j < shotTargets.size(); ++j) {
                        IndexedEntry record = (IndexedEntry)shotTargets.get(j);
                        if(other.charId == record.id) {
                           fresh = false;
                        }
                     }

                     if(fresh && self.canAttack(other) && Utils.centeredOverlap(x, y, boxSize, boxSize, other.posX, other.posY, other.width, other.height)) {
                        shotTargets.add(new IndexedEntry(other.charId, other.objType));
                     }
                  }
               }

               if(shotTargets.size() >= skill.getMaxTargets()) {
                  break;
               }
            }

            targets = shotTargets;
         }
      }

      ObjectList finalTargets = targets;
      SkillCast marker;
      if((marker = SkillCast.fromSkill(skill)) == null) {
         return false;
      }

      this.currentAction = new PendingAction(this, finalTargets, marker);
      return true;
   }

   /**
    * An index at or past the last slot is clamped to the last slot. An empty slot or a weapon
    * mismatch does nothing.
    */
   public final void castSkillSlot(int slotIndex) {
      if(!this.isBusy()) {
         if(slotIndex >= skillSlots.length - 1) {
            slotIndex = skillSlots.length - 1;
         }

         SlotManager slot;
         if((slot = skillSlots[slotIndex]).pending == null) {
            return;
         }

         if(WorldScreen.player.isWrongWeapon(slot.pending)) {
            return;
         }

         this.prepareSkill(SkillInfo.getSkillById(slot.pending.skillId, (byte)3, SkillInfo.activeSkills));
      }

   }

   /**
    * Starts the cast sequence. State 2 and isBusy make findTarget, useSlot and auto-attack hold
    * off while they stay set.
    */
   public final void playSkill(SkillCast marker, ObjectList targets) {
      this.sequencer = new ActionFrames(marker, this, targets);
      this.resetAnim();
      this.setState(2);
      this.isBusy = true;
   }

   /**
    * Stores the experience of the level the HUD shows (expPercent whole percent and expFraction
    * hundredths, "+37" ".42%"), as the exp message and the character info send them.
    */
   public final void setAttackStats(short expPercent, short attackBonus, byte expFraction) {
      this.expPercent = expPercent;
      this.attackBonus = attackBonus;
      this.expFraction = expFraction;
   }

   /**
    * Renders hundredths with a dot and two digits. 42 gives ".42", 7 gives ".07", and -5 gives
    * ".05" because the sign is dropped.
    */
   public static String formatFraction(byte value) {
      int magnitude = Utils.abs(value);
      String text = new StringBuffer(".").append(magnitude).toString();
      if(magnitude < 10) {
         text = new StringBuffer(".0").append(magnitude).toString();
      }

      if(magnitude < 0) {
         text = "";
      }

      return text;
   }

   /**
    * A positive hp revives the player; zero or less leaves isDead as it was.
    */
   public final void setVitals(int hp, int maxHp, int mp, int maxMp) {
      this.hp = hp;
      this.maxHp = maxHp;
      this.mp = mp;
      this.maxMp = maxMp;
      if(hp > 0) {
         this.isDead = false;
      }

   }

   public static void snapshotLevel() {
      savedLevel = level;
   }

   /**
    * Duration in milliseconds is (value + baseAtk), raised by savedLevel thousandths, then times
    * 100. It has a floor of 500, and of 1000 for keys 2000-2024 and 4000-4024. For example, value
    * 3, baseAtk 2 and savedLevel 500 give 5 + 2500 / 1000 = 7, so 700 ms. stage keeps the full
    * length.
    */
   public static void setBuffValue(int key, int value) {
      Cooldown cooldown = Cooldown.forKey(key);
      int base = value + baseAtk;
      int scaled = base + base * savedLevel / 1000;
      int time;
      if((time = scaled * 100) < 500) {
         time = 500;
      }

      if((key >= 2000 && key < 2025 || key >= 4000 && key < 4025) && time < 1000) {
         time = 1000;
      }

      cooldown.startTime = GameCanvas.lastFrameTime;
      cooldown.remaining = time;
      cooldown.stage = time;
   }

   /**
    * The duration is value * 100 milliseconds with a floor of 100, so 0 or a negative value gives
    * 100.
    */
   public static void setSimpleBuff(int key, int value) {
      Cooldown cooldown = Cooldown.forKey(key);
      int time;
      if((time = value * 100) < 100) {
         time = 100;
      }

      cooldown.startTime = GameCanvas.lastFrameTime;
      cooldown.remaining = time;
      cooldown.stage = time;
   }

   /**
    * Rebuilds the active skill list from the first five pointTable entries of the player's job,
    * skipping ids without a skill. It then empties every skill slot, resets slotCount to 0 and
    * places each skill at its list index through placeItem.
    */
   public final void saveLevel() {
      if(skillActive.size() > 0) {
         skillActive.clear();
      }

      for(int i = 0; i < 5; ++i) {
         short skillId = SkillInfo.pointTable[this.job][i];
         SkillInfo skill;
         if((skill = SkillInfo.getSkillById(skillId, (byte)3, SkillInfo.activeSkills)) != null) {
            skillActive.add(skill);
         }
      }

      SlotManager.slotCount = 0;

      for(int i = 0; i < skillSlots.length; ++i) {
         skillSlots[i].clear();
         GameInfoScreen.slotButtons[i].clearTargets();
      }

      GameInfoScreen.slotCount = GameInfoScreen.buttonPositions.length;

      for(int i = 0; i < skillActive.size(); ++i) {
         SkillInfo skill;
         SkillCast marker;
         if((marker = SkillCast.fromSkill(skill = (SkillInfo)skillActive.get(i))) != null && i < skillSlots.length) {
            marker.updateActive(skill);
            placeItem(i, marker, (Item)null);
         }
      }

   }

   /**
    * Starts quest 10, or quest 21 for jobs 3 and 4. tutorialShown is set only when that quest
    * exists, so a missing quest lets the next call try again.
    */
   public static void triggerTutorial() {
      if(!tutorialShown) {
         MainQuest guide = MainQuest.findById(10);
         if(WorldScreen.player.job == 3 || WorldScreen.player.job == 4) {
            guide = MainQuest.findById(21);
         }

         if(guide != null) {
            guide.onSelect(guide.questId);
            tutorialShown = true;
         }

      }
   }

   /**
    * Checks only while weaponRestricted is set. The marker must match the job's first weapon id,
    * through linkedGroup, or through group when linkedGroup is -1.
    */
   public final boolean isWrongWeapon(SkillCast marker) {
      boolean wrong = false;
      if(this.weaponRestricted) {
         if(marker.linkedGroup == -1) {
            if(marker.group != SkillInfo.activeTable[this.job][0]) {
               wrong = true;
            }
         } else if(marker.linkedGroup != SkillInfo.activeTable[this.job][0]) {
            wrong = true;
         }
      }

      return wrong;
   }

   /**
    * Restores normal control and the skill bar. The pet is marked dead but kept, for reuse by
    * startDialog.
    */
   public final void endDialog() {
      this.inDialog = false;
      this.controllable = true;
      GameInfoScreen.skillBarVisible = true;
      if(this.pet != null) {
         this.pet.isDead = true;
      }

   }

   /**
    * Hides the skill bar and fills the item slots with one prompt entry per icon. The pet is
    * created at the camera position the first time. Later calls revive it, and when an image is
    * given they swap in that image and restore the chat line.
    */
   public final void startDialog(GameImage image, ObjectList icons) {
      this.inDialog = true;
      this.controllable = false;
      GameInfoScreen.skillBarVisible = false;
      GameInfoScreen.itemSlotCount = icons.size();
      if(this.pet == null) {
         this.pet = new CompanionUnit(this.charId, MainScreen.worldCamera.x, MainScreen.worldCamera.y, image);
      } else {
         this.pet.isDead = false;
         CompanionUnit companion = this.pet;
         if(companion.chatBubble != null) {
            companion.pendingIndex = companion.chatBubble.lineIndex;
         }

         if(image != null) {
            companion.clearWaitingUnits();
            companion.chatImage = image;
            companion.showChat(Images.petSprite, companion.chatImage, 3);
            if(companion.chatBubble != null) {
               companion.chatBubble.setLine(companion.pendingIndex);
            }
         }
      }

      refreshSlots();

      for(int i = 0; i < GameInfoScreen.itemSlotCount; ++i) {
         Item item;
         (item = new Potion((byte)4, (short)0, (short)0)).spriteIndex = (short)(i + 1);
         // Each prompt entry is a placeholder Potion with a 1-based spriteIndex and quantity -1.
         // Entries past itemSlots.length get no slot.
         item.quantity = -1;
         item.setHolder((GameImage)icons.get(i));
         if(i < itemSlots.length) {
            Potion potion = (Potion)item;
            itemSlots[i].setCurrent(potion);
            GameInfoScreen.itemWidgets[i].setTarget(itemSlots[i]);
         }
      }

   }

   /**
    * For type 4 items only: whichever auto slot holds the same itemId is emptied and its menu
    * entry hidden. Every inventory copy then loses countDisplay, even when no slot matched.
    */
   public static void clearAutoItem(Item item) {
      if(item != null && item.type == 4) {
         if(Potion.isHpType(item.category)) {
            if(autoHpItem != null && autoHpItem.itemId == item.itemId) {
               MenuPainter.hideEntries(MenuPainter.noneSlot, true);
               autoHpItem = null;
               item.countDisplay = false;
            }
         } else if(Potion.isBoostType(item.category)) {
            if(autoMpItem != null && autoMpItem.itemId == item.itemId) {
               MenuPainter.hideEntries(MenuPainter.hiddenSlot, true);
               autoMpItem = null;
               item.countDisplay = false;
            }
         } else if(Potion.isSpecialType(item.category) && autoRecoverItem != null && autoRecoverItem.itemId == item.itemId) {
            MenuPainter.hideEntries(MenuPainter.lockedSlot, true);
            autoRecoverItem = null;
            item.countDisplay = false;
         }

         clearAutoFlags(item);
      }

   }

   /**
    * Setting quantity to 0 stops updateTimer from using the matching auto item, while the item
    * stays assigned.
    */
   public static void resetAutoCooldown(Item item) {
      if(item != null && item.type == 4) {
         if(Potion.isHpType(item.category)) {
            if(autoHpItem != null && autoHpItem.itemId == item.itemId) {
               autoHpItem.quantity = 0;
            }
         } else if(Potion.isBoostType(item.category)) {
            if(autoMpItem != null && autoMpItem.itemId == item.itemId) {
               autoMpItem.quantity = 0;
            }
         } else if(Potion.isSpecialType(item.category) && autoRecoverItem != null && autoRecoverItem.itemId == item.itemId) {
            autoRecoverItem.quantity = 0;
         }

      }
   }

   /**
    * Clears countDisplay on every type 4 inventory item with the same itemId.
    */
   private static void clearAutoFlags(Item item) {
      if(item == null) {
         return;
      } else {
         for(int i = 0; i < inventory.size(); ++i) {
            Item owned;
            if((owned = (Item)inventory.get(i)) != null && owned.type == 4 && owned.itemId == item.itemId) {
               owned.countDisplay = false;
            }
         }

      }
   }

   /**
    * False when any type 4 inventory item with the same itemId already shows its count, which
    * marks it as assigned to an auto slot. A null item counts as free.
    */
   private static boolean isAutoSlotFree(Item item) {
      if(item == null) {
         return true;
      } else {
         for(int i = 0; i < inventory.size(); ++i) {
            Item owned;
            if((owned = (Item)inventory.get(i)) != null && owned.type == 4 && owned.itemId == item.itemId && owned.countDisplay) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Chooses the HP, MP or recover slot by potion category. The previous holder's inventory copies
    * lose their flag and its menu entry is hidden. The new item is then assigned and shown, unless
    * a copy of it is still flagged.
    */
   public static void setAutoItem(Item item) {
      if(item != null) {
         if(item.type == 4) {
            if(Potion.isHpType(item.category)) {
               if(autoHpItem != null) {
                  Item previous;
                  if((previous = Item.findExact((byte)4, autoHpItem.itemId, autoHpItem.variant, inventory)) != null) {
                     previous.countDisplay = false;
                     clearAutoFlags(previous);
                  }

                  MenuPainter.hideEntries(MenuPainter.noneSlot, true);
               }

               if(isAutoSlotFree(item)) {
                  autoHpItem = item;
                  MenuPainter.addEntry(MenuPainter.noneSlot, autoHpItem, GameCanvas.lastFrameTime, -1);
                  item.countDisplay = true;
               }
            } else if(Potion.isBoostType(item.category)) {
               if(autoMpItem != null) {
                  Item previous;
                  if((previous = Item.findExact((byte)4, autoMpItem.itemId, autoMpItem.variant, inventory)) != null) {
                     previous.countDisplay = false;
                     clearAutoFlags(previous);
                  }

                  MenuPainter.hideEntries(MenuPainter.hiddenSlot, true);
               }

               if(isAutoSlotFree(item)) {
                  autoMpItem = item;
                  MenuPainter.addEntry(MenuPainter.hiddenSlot, autoMpItem, GameCanvas.lastFrameTime, -1);
                  item.countDisplay = true;
               }
            } else if(Potion.isSpecialType(item.category)) {
               if(autoRecoverItem != null) {
                  Item previous;
                  if((previous = Item.findExact((byte)4, autoRecoverItem.itemId, autoRecoverItem.variant, inventory)) != null) {
                     previous.countDisplay = false;
                     clearAutoFlags(previous);
                  }

                  MenuPainter.hideEntries(MenuPainter.lockedSlot, true);
               }

               if(isAutoSlotFree(item)) {
                  autoRecoverItem = item;
                  MenuPainter.addEntry(MenuPainter.lockedSlot, autoRecoverItem, GameCanvas.lastFrameTime, -1);
                  item.countDisplay = true;
               }
            }
         }

         // Only the HP and MP ids, or -1 for an empty slot, are written under PLAYER_AUTO_HPMP;
         // the third entry stays 0. This runs for any non-null item.
         short[] ids;
         (ids = new short[3])[0] = autoHpItem == null?-1:autoHpItem.itemId;
         ids[1] = autoMpItem == null?-1:autoMpItem.itemId;
         GameMidlet.saveShorts("PLAYER_AUTO_HPMP", ids);
      }
   }

   /**
    * Swaps in another Item object with the same itemId as the current auto item and updates its
    * menu icon. Items whose inventory copy is already flagged are ignored.
    */
   public static void replaceAutoItem(Item item) {
      if(item != null && isAutoSlotFree(item) && item.type == 4) {
         if(Potion.isHpType(item.category)) {
            if(autoHpItem != null && autoHpItem.itemId == item.itemId) {
               MenuPainter.setEntryIcon(MenuPainter.noneSlot, item);
               autoHpItem = item;
               item.countDisplay = true;
            }
         } else if(Potion.isBoostType(item.category)) {
            if(autoMpItem != null && autoMpItem.itemId == item.itemId) {
               MenuPainter.setEntryIcon(MenuPainter.hiddenSlot, item);
               autoMpItem = item;
               item.countDisplay = true;
            }
         } else if(Potion.isSpecialType(item.category) && autoRecoverItem != null && autoRecoverItem.itemId == item.itemId) {
            MenuPainter.setEntryIcon(MenuPainter.lockedSlot, item);
            autoRecoverItem = item;
            item.countDisplay = true;
         }
      }
   }

   /**
    * Also clears the first pointer tap so the same tap does not act again.
    */
   public final void onActivate() {
      this.interact();
      GameCanvas.pointerTapped[0] = false;
   }

   /**
    * While waitingBoat is set outside a special zone, opens the player tab screen in state 5 with
    * inventory tab mode 0.
    */
   public final void interact() {
      if(this.waitingBoat && !GameCanvas.worldTileMap.isSpecialZone()) {
         InventoryTab hud = GameCanvas.inventoryTab;
         int tab = 0;
         hud.mode = (byte)tab;
         GameCanvas.playerTabScreen.state = 5;
         GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
      }

   }

   public final void resetAnim() {
      super.resetAnim();
      this.hasClickTarget = false;
   }

   /**
    * Opens the jar prompt. count is capped at 5 and gets count + 1 slots: the last slot uses a
    * button icon and the others use the jar animation, and useItem answers them. A count of 0 does
    * nothing, and an x or y of -1 means the player's position. The jar animation is loaded once
    * and kept on TrackLevel.
    */
   public final void updateJump(int count, int x, int y) {
      if(count != 0) {
         if(count > 5) {
            count = 5;
         }

         if(TrackLevel.jarAnimation == null) {
            TrackLevel.jarAnimation = new Animation(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
         }

         WorldScreen.player.waiting = true;
         GameInfoScreen.skillBarVisible = false;
         GameInfoScreen.itemSlotCount = count + 1;
         refreshSlots();

         for(int i = 0; i < GameInfoScreen.itemSlotCount; ++i) {
            GameInfoScreen.itemWidgets[i].clearTargets();
            if(i == GameInfoScreen.itemSlotCount - 1) {
               GameInfoScreen.itemWidgets[i].setIcons((byte)3, GameInfoScreen.buttonIcons[2], GameInfoScreen.buttonFocusIcons[2]);
            } else {
               GameInfoScreen.itemWidgets[i].setIcons((byte)0, TrackLevel.jarAnimation, TrackLevel.jarAnimation);
            }

            if(i < itemSlots.length) {
               GameInfoScreen.itemWidgets[i].setTarget(itemSlots[i]);
            }
         }

         if(x == -1) {
            x = this.posX;
         }

         if(y == -1) {
            y = this.posY;
         }

         GameInfoScreen.painter = new TrackLevel(x, y, count);
      }
   }

   /**
    * Changing the mode discards the current world map and builds a new one.
    */
   public static void setMode(byte mode) {
      mapMode = mode;
      GameCanvas.worldMap = new WorldMap();
   }

   /**
    * Returns the inbox thread whose id equals playerId. Threads with id -1 cannot match, so -1
    * returns null.
    */
   public static ChatMessage getPlayerById(int playerId) {
      for(int i = 0; i < chatInbox.size(); ++i) {
         ChatMessage thread;
         if((thread = (ChatMessage)chatInbox.get(i)).id != -1 && thread.id == playerId) {
            return thread;
         }
      }

      return null;
   }

   /**
    * Halves attackMode on each call and zeroes it once its magnitude is 2 or less: 20 becomes 10,
    * 5, 2, then 0.
    */
   public static void recoilDecay() {
      if(Utils.abs(attackMode = (short)((0 + attackMode) / 2)) <= 2) {
         attackMode = 0;
      }

   }

   /**
    * Releases every shared list, slot array and map to null and zeroes the counters, including
    * mapMode and attackModeByte, which initStatics sets to 1 and 4. Any static list or slot access
    * after this needs initStatics again.
    */
   public static void clears() {
      initialized = false;
      tutorialShown = false;
      skillActive = null;
      skillPassive = null;
      inventory = null;
      chest = null;
      equip = null;
      quest = null;
      clanInventory = null;
      fashion = null;
      friends = null;
      chatInbox = null;
      chatSystem = null;
      baseHpCap = 0;
      baseMpCap = 0;
      bonusAtk = 0;
      bonusDef = 0;
      gemBalance = 0;
      goldBalance = 0;
      bonusCrit = 0;
      bonusSpeed = 0;
      altGemBalance = 0;
      altGoldBalance = 0;
      bonusRes = 0;
      bonusSlow = 0;
      stallEarnings = 0;
      coinBalance = 0;
      bonusBlock = 0;
      skillSlots = null;
      itemSlots = null;
      buffTable = null;
      autoHpItem = null;
      autoMpItem = null;
      autoRecoverItem = null;
      tamHpBonus = 0;
      tamMpBonus = 0;
      tamItems = null;
      sceneIndex = 0;
      mapMode = 0;
      savedLevel = 0;
      level = 0;
      rankBonus = 0;
      baseAtk = 0;
      dropItems = null;
      autoHpTimer = 0L;
      autoMpTimer = 0L;
      recoil = 0L;
      attackMode = 0;
      attackModeByte = 0;
   }

   static {
      Static.regClass(30);
      // Running initStatics at class load means the static lists exist before the first Player is
      // built.
      initStatics();
   }


}

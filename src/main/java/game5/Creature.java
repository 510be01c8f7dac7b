/*
 * Models one character on the map: the main player or any other entry of WorldScreen.playerList,
 * with its per-frame state, movement and layered sprite drawing. updateTimer does the per-frame
 * upkeep: it points currentMap and the shared static cameraMover at the active screen's map, then
 * advances bubbles, attached effects, smoothed HP/MP, scripted entry moves (startAction), chase
 * nudges, the idle chop effect and the mount. updateAnimation then runs the state machine on the
 * state field: the state picks a frame array, velX/velY are applied with tile collision and
 * falling, and the position is clamped to the map. Movement requests come from updatePath (a queue
 * of Positions), wander, chase, moveTo or a leader, and drawing goes from drawPlayerInfo to
 * drawCharacter, which builds the body from CharPartLoader.charParts using spriteOffsets. State
 * changes here go through setState, where a lockState other than -1 blocks every state except 12
 * and 13.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class Creature extends Overlay {
   public byte typeCode = 0;
   public byte job;
   public int charId;
   public int spawnId;
   /**
    * objType selects behaviour throughout the class. 0 gets HUD name colouring and social menus,
    * and 1 uses monsterId, npcKind and the camp rules in canAttack. 2 and 7 have their own name
    * and target rules, 7 gets a longer path queue, and 3 through 6 count as isMonster.
    */
   public byte objType;
   /**
    * Copied from each queued Position in updatePath: 3 moves vertically with x pinned, 1, 4 and 5
    * launch upward, and 2 falls. 6 makes steerToward leave both state and facing unchanged.
    */
   public byte pathKind;
   public byte variant;
   /**
    * Recomputed by updateQuestIndicator: 0 means none, and 1, 2 or 3 follow the quest type.
    * drawNameLabel draws it from dialSprites only when it is above 0.
    */
   public byte badgeIcon;
   /**
    * Camp id, with -1 meaning no camp; it picks the HP bar palette, the camp icon, the flag sprite
    * set in setPkType, and who canAttack whom.
    */
   public byte pkType = -1;
   /**
    * Above -1 an icon is drawn over the name: ids up to 7 come from letterSprites, and larger ids
    * load a separate image per id.
    */
   public byte iconId = -1;
   public String displayName;
   /**
    * One-shot mailbox: any code may set it, and the next updateBubbles shows it in chatBubble and
    * sets it back to null.
    */
   public String chatText = null;
   /**
    * Shown in queuedTextBubble, 40 px above the chat bubble base; updateTimer refills it from
    * savedChat while a stall is open.
    */
   private String queuedText = null;
   public String savedChat = "";
   private GameImage speechImage = null;
   public boolean isMainPlayer;
   public boolean isMarked;
   public boolean forceDraw;
   public int posX;
   public int posY;
   public int width;
   public int height;
   /**
    * Position inside the frame array of the current state; setState resets it to 0 when entering
    * states 3, 8 and 11.
    */
   public int frameIndex;
   public int velX;
   public int velY;
   /**
    * Facing, 0 or 2. For dir 2, resolveCollision probes the left edge and drawCharacter mirrors
    * every part.
    */
   public int dir;
   public int speed;
   /**
    * Drives updateAnimation: 0 loops idleFrames, 1 loops walkFrames, 2 and 9 run the sequencer, 3
    * plays deathFrames once, 4 shows restFrames, 5 rises, 6 falls, 7 shows spinFrames and sets
    * isJumping, 8 plays attackFrames once, 10 loops castFrames, and 11 plays hurtFrames once. 12
    * and 13 lock facing.
    */
   public int state;
   /**
    * Body frame shown this tick and the outer index into spriteOffsets, so every value written
    * here must stay in 0..11.
    */
   public int curFrame;
   /**
    * Vertical draw shift chosen by updateStatus (sinking into tile 3, for example);
    * updateDrawOffset copies it into offsetY each update.
    */
   public int baseYOffset;
   public int offsetX;
   public int offsetY;
   public int drawY;
   public int destX;
   public int destY;
   public int attackRange;
   public int savedY;
   public int wanderRange;
   /**
    * Current horizontal step kept by nextStepDist between calls, so it can shrink gradually near
    * certain tiles.
    */
   private int stepDist;
   public int bubbleOffset;
   public int renderOffsetX;
   /**
    * Extra y shift added to the top of the HP bar in drawHpBar.
    */
   public int hpBarOffset = 0;
   public int extraOffset = 0;
   public boolean isFalling;
   public boolean isOnGround;
   public boolean isJumping;
   /**
    * Set while an attack or skill sequence plays (attackTarget, updateSkillAnim). It is separate
    * from the isBusy() method, and it blocks updatePath and the idle fallback in updateAnimation.
    */
   public boolean isBusy;
   public boolean isHidden = false;
   public boolean pendingRespawn = false;
   public boolean ignoreTargets = false;
   public boolean seekingTarget = false;
   public boolean alreadyListed = false;
   private byte[] idleFrames;
   private byte[] walkFrames;
   private byte[] fallFrames;
   private byte[] deathFrames;
   private byte[] attackFrames;
   private byte[] restFrames;
   private byte[] spinFrames;
   private byte[] castFrames;
   private byte[] hurtFrames;
   /**
    * Together with silenced and wantsRespawn, makes isUnactionable true, so shouldIgnore passes
    * this character over as a target.
    */
   public boolean frozen;
   public boolean silenced;
   /**
    * True while a move toward destX/destY is under way; updatePath, wander and chase set and clear
    * it. While it is true, the rising state, fallStep and checkGround leave velY to the path code.
    */
   public boolean pathActive;
   public boolean isDead;
   public boolean isStunned;
   public boolean isSilenced;
   public int stunTicks;
   public boolean canAttack;
   public boolean isNpcFlag;
   public int hitCount;
   public boolean isVisible;
   public boolean drawBehindMap;
   public boolean isAttackLocked;
   public boolean doubleJumped;
   public boolean airborne;
   public boolean idleFlag;
   public boolean canMove;
   /**
    * Armed after 41 in-map updates of the living main player, then consumed when a falling player
    * meets a wall corner (see updateTimer).
    */
   private boolean stuckCheck;
   /**
    * Asks updateTimer to run resetState. The reset waits until isInCombat finds no live effect
    * still aimed at this character.
    */
   public boolean wantsRespawn;
   public boolean hasEffect;
   public boolean canSpeak;
   public boolean isTrading;
   // Cleared on a teleport copy and after the login screen draws a character.
   public boolean inCombat;
   public int bonusPoints;
   public int bonusFrames;
   public int bonusLevel;
   public String titleText;
   public String groupText;
   public int bonus;
   public int counter;
   public int spawnX;
   public int spawnY;
   public int baseHp;
   public int maxHp;
   public int maxMp;
   public int hp;
   public int mp;
   public int spawnTick;
   public short level;
   public short colorId;
   public short auraId;
   public short auraLevel;
   public byte rank;
   public short attackMin;
   public short baseAttack;
   public short attackMax;
   public boolean hasBubbleAnim;
   public boolean isAway;
   public int bonusValue;
   public short altWeapon;
   /**
    * Earliest time wander or chase may pick a new destination; stopWander moves it 500-2000 ms
    * ahead.
    */
   private long nextMoveTime;
   public long expireTime;
   public int templateId;
   public byte templateKind;
   public int idleRange;
   public byte npcKind;
   public byte monsterId;
   public short subType;
   public int homeX;
   public int homeY;
   public byte[][] frameTable;
   public static ObjectList mainMonsters;
   public ObjectList actionQueue;
   /**
    * SkillEffect actors attached to this character. updateTimer advances and prunes them,
    * paintEffectsOther and paintEffectsMain draw them by param, and isInCombat scans them for
    * target entries.
    */
   public ObjectList specialEffects;
   public ObjectList stallItems;
   public TextBubble chatBubble;
   public TextBubble queuedTextBubble;
   public ActionFrames sequencer;
   public SkillCast skillOwner;
   public PendingAction currentAction;
   public Creature owner;
   public Creature target;
   public boolean isMuted;
   public boolean isBlocked;
   public String[] chatLines;
   public String menuTitle;
   public static ObjectList vecAllInfo;
   public static ObjectList vecAllInfoResist;
   public boolean stunned;
   public boolean rooted;
   public boolean hiddenByServer;
   public boolean slowed;
   public boolean pendingRevive;
   public boolean hasWingPart;
   /**
    * hasFollowLeader and hasMoveTarget both make isBusy() true, which blocks wander, chase,
    * attacks and facing changes.
    */
   private boolean hasFollowLeader;
   private boolean hasMoveTarget;
   public boolean isFeared;
   public boolean isCharmed;
   public boolean isRooted;
   public boolean isTarget;
   public boolean isMark;
   public boolean markLeft;
   public boolean markRight;
   public boolean markC;
   public boolean isFrozen;
   public boolean isImmune;
   public boolean isImmune2;
   public boolean isImmune3;
   public boolean isImmune4;
   public boolean isBuffed;
   public static Animation chopEffect;
   public ItemData clanInfo;
   /**
    * While not -1, setState accepts only states 12 and 13.
    */
   public byte lockState;
   /**
    * Assigned by updateTimer from the current screen. Collision, falling and ground code read it,
    * and some of that code, such as updateFall, does not check it for null.
    */
   public TileMap currentMap;
   /**
    * Static, so whichever creature runs updateTimer last leaves it pointing at the current
    * screen's camera for all of them.
    */
   public static SmoothScroller cameraMover;
   /**
    * Next time updateTimer re-queues the stall chat line while isTrading.
    */
   public long speechTimer;
   private int fontIndex;
   private long nextReviveTime;
   private int moveTargetX;
   private int moveTargetY;
   private Creature leader;
   public static boolean showIds;
   private int stuckTicks;
   public short[] animSeq;
   /**
    * Pending path steps consumed by updatePath. A reached head stays in the list until the
    * following call removes it.
    */
   public ObjectList moveQueue;
   public Position moveStep;
   public boolean skipStep;
   public boolean stopMoving;
   /**
    * -1 means no launch is charging. moveWithCollision stores the start time and launches once 250
    * ms have passed.
    */
   public long chargeStartTime;
   private int pathTicks;
   private int startX;
   private int startY;
   /**
    * 1 asks updateTimer for a one-shot sideways nudge, after which the mode returns to 0.
    */
   private byte chaseMode;
   private Creature chaseTarget;
   private boolean bobDown;
   private int bobCounter;
   public static int[][][] spriteOffsets;
   /**
    * Height of the HP bar and the gap between the HP bar and the name label.
    */
   private int labelGap;
   /**
    * Until this time the displayed HP holds still; afterwards updateTimer eases it toward hp.
    */
   private long hpSmoothUntil;
   private long mpSmoothUntil;
   /**
    * Values 1 to 5 choose the friendly HP bar colour in drawHpBar.
    */
   public byte ringLevel;
   /**
    * Raises both the name and the damage badge by 12 px.
    */
   public boolean isTall;
   private Animation flagSprite;
   private int flagFrame;
   private GameImage handImage;
   private int sequenceIdx;
   /**
    * Patterns for the idle chop effect, one effectFrames value per step, where -1 draws nothing.
    * updateTimer swaps one into effectFrames after each full cycle.
    */
   private int[] bodyOffsetsA;
   private int[] bodyOffsetsB;
   private int[] bodyOffsetsC;
   private int[] bodyOffsetsD;
   private int[] effectFrames;
   private long nextIdleChange;
   /**
    * Draw order of part slots chosen by setFrameSet; a slot listed earlier is painted before, and
    * therefore under, a later one.
    */
   private int[] frameSet;
   private int[] frameSetStand;
   private int[] frameSetWalk;
   private int[] frameSetClimb;
   public boolean freeMove;
   public boolean showRightHand;
   /**
    * Part ids are indices into CharPartLoader.charParts, with -1 for an empty slot; getPart reads
    * them.
    */
   public short bodyPartId;
   public short headPartId;
   public short weaponPartId;
   public short shieldPartId;
   public short hatPartId;
   public short wingPartId;
   /**
    * When set, it replaces the weapon in slot 1, and while isJumping holds it also hides the
    * shield slot.
    */
   public short extraPartId;
   /**
    * Gate consumed by each triggerFx call that passes its visibility checks; updateTimer re-arms
    * it.
    */
   public boolean fxReady;
   private int fxTimer;
   private long markTime;
   public boolean markedFlag;
   /**
    * hpDisplay and mpDisplay trail hp and mp for drawing; drawHpBar fills from hpDisplay.
    */
   public int hpDisplay;
   public int mpDisplay;
   public String[] optionLabels;
   /**
    * Pixel distance findNearestTarget accepts.
    */
   public int searchRange;
   /**
    * State restored when the state-3 sequence ends; setState fills it in.
    */
   public int resumeState;
   private int barX;
   private int barY;
   private int barWidth;
   private int barHeight;
   /**
    * Action bar duration in ms. setAttackTimer only stores a value above 0, which keeps the
    * division in renderOverlay valid.
    */
   private int barMax;
   private long barEndTime;
   public boolean showBar;
   private Creature barTarget;
   private short bubbleTick;
   private Animation wingSprite;
   /**
    * While true, updateTimer plays the specialKind script instead of normal upkeep, and the name,
    * HP bar and target searches skip this character.
    */
   public boolean inSpecialAction;
   /**
    * Script chosen by startAction: 0 is a single spawn effect, 1 grows specialLift in place, 2
    * flies in, 3 drops from above, and 4 descends in bursts on a line.
    */
   public int specialKind;
   private int specialX;
   public int specialTimer;
   private int pauseTicks;
   private int specialTicks;
   /**
    * Grows during kind 1 up to the creature's height.
    */
   public int specialLift;
   public ObjectList trailItems;
   public boolean trailFlagA;
   public boolean trailFlagB;
   public boolean trailFlagC;
   public boolean trailFlagD;
   private long nextRollTime;
   /**
    * The mount fields below describe four situations: a carrier sprite bringing the mount in or
    * taking it away (mountChasing, mountStartX/Y), the mount walking to the rider
    * (mountRequested), being ridden (isMounted), or standing alone after a dismount.
    */
   private Animation mountSprite;
   private boolean mountRequested;
   public boolean isMounted;
   private boolean mountAnchored;
   private boolean mountChasing;
   private boolean mountActive;
   private boolean mountArrived;
   private int mountId;
   private int mountFrameBase;
   private int mountDeltaY;
   private int mountOffsetX;
   private int mountTargetX;
   private int mountTargetY;
   private int mountFrame;
   private int mountDir;
   private int mountSpeedX;
   private int mountSpeedY;
   private int mountLevel;
   private int mountGroundOffset;
   /**
    * One height per mount frame. drawMountRider derives mountDeltaY and mountOffsetX from these
    * values.
    */
   private byte[] mountFrames;
   private int mountStartX;
   private int mountStartY;
   private int mountDirOut;
   private int mountTick;
   private int mountYOffset;
   private int mountFrameIdx;
   private int mountNextBlink;
   private int mountElapsed;
   /**
    * A value above 0 makes renderOverlay draw this number in a badge above the head.
    */
   public short damageShown;
   /**
    * AutoEffect entries keyed by autoId. addSkillEffect refreshes a matching entry rather than
    * adding a second one.
    */
   private ObjectList skillEffects;

   static {
      // Registers the class with Static and builds the static lists and the spriteOffsets table
      // when the class loads.
      Static.regClass(34);
      cinitclone();
   }

   /**
    * Rebuilds the shared lists, resets showIds and recreates spriteOffsets. clears() nulls all of
    * these, so this has to run again before any creature is drawn.
    */
   public static void cinitclone() {
      mainMonsters = new ObjectList("MainMonster VecCatalogyMonSter");
      vecAllInfo = new ObjectList("vecAllInfo");
      vecAllInfoResist = new ObjectList("vecAllInfo_Resist");
      showIds = false;
      // Per body frame (outer index, 0..11), per part slot (0..5, plus a seventh row), a triple
      // {sub-frame index into ItemSlots.slots, x offset, y offset}. drawCharacter indexes this by
      // frameId, so every frameId written by updateAnimation must stay below 12.
      spriteOffsets = new int[][][]{
            {
               {0, -7, -21},
               {0, -10, -11},
               {0, -6, -11},
               {0, 4, -16},
               {0, -6, -19},
               {0, -9, -23},
               {0, -19, -29}
            },
            {
               {0, -7, -20},
               {1, -10, -10},
               {1, -6, -10},
               {0, 4, -15},
               {0, -6, -18},
               {0, -9, -22},
               {0, -19, -29}
            },
            {
               {0, -7, -21},
               {0, -10, -11},
               {2, -8, -11},
               {0, 4, -16},
               {0, -6, -19},
               {0, -9, -23},
               {0, -19, -29}
            },
            {
               {1, -6, -20},
               {0, -9, -10},
               {3, -5, -10},
               {1, -14, -13},
               {0, -5, -18},
               {0, -8, -22},
               {0, -19, -29}
            },
            {
               {1, -6, -20},
               {0, -9, -10},
               {3, -5, -10},
               {2, 3, -29},
               {0, -5, -18},
               {0, -8, -22},
               {0, -19, -29}
            },
            {
               {1, -6, -20},
               {0, -9, -10},
               {4, -5, -10},
               {3, 0, -15},
               {0, -5, -18},
               {0, -8, -22},
               {0, -19, -29}
            },
            {
               {2, -5, -20},
               {1, -8, -10},
               {5, -7, -10},
               {4, 7, -16},
               {0, -4, -18},
               {0, -7, -22},
               {0, -19, -29}
            },
            {
               {3, -8, -20},
               {0, -11, -10},
               {6, -7, -10},
               {0, 3, -16},
               {0, -7, -18},
               {0, -10, -22},
               {0, -19, -29}
            },
            {
               {4, -6, -21},
               {0, -9, -11},
               {7, -6, -14},
               {0, 8, -23},
               {1, -4, -19},
               {1, -8, -23},
               {0, -19, -29}
            },
            {
               {5, -2, -11},
               {0, -9, -7},
               {8, -10, -6},
               {5, -13, -13},
               {0, -1, -8},
               {0, -4, -12},
               {0, -19, -29}
            },
            {
               {6, -7, -22},
               {2, -5, -12},
               {9, -7, -15},
               {6, -7, -17},
               {2, -6, -19},
               {2, -9, -24},
               {0, -19, -29}
            },
            {
               {6, -6, -22},
               {3, -5, -12},
               {10, -7, -14},
               {6, -6, -17},
               {2, -5, -19},
               {2, -8, -24},
               {0, -19, -29}
            }
         };
   }

   /**
    * Bare constructor: sets the same per-instance defaults as the full constructor, but leaves
    * ids, position, size, home and timers at zero for the caller to fill in.
    */
   public Creature() {
      // Each array lists the curFrame values one state steps through in updateAnimation. Every
      // value must be below 12, the row count of spriteOffsets.
      this.idleFrames = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
      this.walkFrames = new byte[]{2, 2, 2, 1, 1, 1};
      this.fallFrames = new byte[]{2, 0};
      this.deathFrames = new byte[]{7, 7, 7, 7};
      this.attackFrames = new byte[]{0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8};
      this.restFrames = new byte[]{9};
      this.spinFrames = new byte[]{10, 10, 10, 11, 11};
      this.castFrames = new byte[]{2, 2, 2, 1, 1, 1};
      this.hurtFrames = new byte[]{3, 3, 4, 4, 6, 6, 6, 6};
      byte[] spareFrames = {3, 3, 4, 4, 6, 6, 6, 6};
      this.isVisible = true;
      this.hasEffect = false;
      this.canSpeak = false;
      this.isTrading = false;
      this.titleText = "";
      this.colorId = 0;
      this.auraId = 0;
      this.baseAttack = 1000;
      this.hasBubbleAnim = false;
      this.isAway = false;
      this.idleRange = 4;
      this.actionQueue = new ObjectList("vecSkillFires");
      this.specialEffects = new ObjectList("vecEffects_spec");
      this.stallItems = new ObjectList("vecChatSell");
      this.chatBubble = new TextBubble();
      this.queuedTextBubble = new TextBubble();
      this.currentAction = null;
      this.isMuted = false;
      this.isBlocked = false;
      this.menuTitle = "";
      this.isFeared = false;
      this.isCharmed = false;
      this.lockState = -1;
      // Starting at the current frame time means a pendingRevive fires on the first update instead
      // of waiting 2000 ms.
      this.nextReviveTime = GameCanvas.lastFrameTime;
      this.leader = null;
      this.moveQueue = new ObjectList("vecMove");
      this.moveStep = new Position();
      this.skipStep = false;
      this.stopMoving = false;
      // Sentinel for no launch charging; see the isJumping branch of moveWithCollision.
      this.chargeStartTime = -1L;
      this.pathTicks = 0;
      this.chaseMode = 0;
      this.chaseTarget = null;
      this.bobCounter = 0;
      this.labelGap = 3;
      this.ringLevel = 0;
      this.isTall = false;
      this.flagSprite = null;
      this.sequenceIdx = 0;
      // effectFrames starts with the same values as bodyOffsetsB. A and B are picked at or above
      // half HP, C and D below it.
      this.bodyOffsetsA = new int[]{-1, -1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, 1, 0, 0, -1, -1};
      this.bodyOffsetsB = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
      this.bodyOffsetsC = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
      this.bodyOffsetsD = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
      this.effectFrames = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
      // Nothing is drawn from frameSet until setFrameSet picks an order. The stand and walk orders
      // are identical; the climb order paints slots 2 and 0 first.
      this.frameSet = new int[0];
      this.frameSetStand = new int[]{1, 3, 2, 0, 5, 4};
      this.frameSetWalk = new int[]{1, 3, 2, 0, 5, 4};
      this.frameSetClimb = new int[]{2, 0, 5, 4, 1, 3};
      this.freeMove = true;
      this.showRightHand = true;
      this.bodyPartId = -1;
      this.headPartId = -1;
      this.weaponPartId = -1;
      this.shieldPartId = -1;
      this.hatPartId = -1;
      this.wingPartId = -1;
      this.extraPartId = -1;
      this.markTime = 0L;
      this.markedFlag = false;
      // Pixel radius within which findNearestTarget accepts a candidate.
      this.searchRange = 130;
      this.resumeState = 0;
      this.showBar = false;
      this.trailItems = new ObjectList();
      this.trailFlagA = false;
      this.trailFlagB = false;
      this.trailFlagC = false;
      this.trailFlagD = false;
      this.mountActive = false;
      // -1 means no mount sprite is loaded yet; setMount loads one only when the id changes.
      this.mountId = -1;
      this.mountFrameBase = 4;
      this.mountSpeedX = 10;
      this.mountSpeedY = 5;
      this.mountLevel = 4;
      this.mountGroundOffset = 0;
      // Default frame heights for a mount. setMount replaces them, and drawMountRider measures the
      // rider offsets against the tallest one.
      this.mountFrames = new byte[]{12, 12, 15, 14, 15, 10};
      this.mountTick = 0;
      this.damageShown = 0;
      this.skillEffects = new ObjectList();
   }

   /**
    * Full constructor: the creature's position also becomes its home, spawn point and current
    * destination, so no move is pending. kind is stored as typeCode and subKind as job.
    */
   public Creature(int charId, byte type, String name, byte kind, byte subKind, int posX, int posY, int width, int height) {
      this.idleFrames = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
      this.walkFrames = new byte[]{2, 2, 2, 1, 1, 1};
      this.fallFrames = new byte[]{2, 0};
      this.deathFrames = new byte[]{7, 7, 7, 7};
      this.attackFrames = new byte[]{0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8};
      this.restFrames = new byte[]{9};
      this.spinFrames = new byte[]{10, 10, 10, 11, 11};
      this.castFrames = new byte[]{2, 2, 2, 1, 1, 1};
      this.hurtFrames = new byte[]{3, 3, 4, 4, 6, 6, 6, 6};
      byte[] spareFrames = {3, 3, 4, 4, 6, 6, 6, 6};
      this.isVisible = true;
      this.hasEffect = false;
      this.canSpeak = false;
      this.isTrading = false;
      this.titleText = "";
      this.colorId = 0;
      this.auraId = 0;
      this.baseAttack = 1000;
      this.hasBubbleAnim = false;
      this.isAway = false;
      this.idleRange = 4;
      this.actionQueue = new ObjectList("vecSkillFires");
      this.specialEffects = new ObjectList("vecEffects_spec");
      this.stallItems = new ObjectList("vecChatSell");
      this.chatBubble = new TextBubble();
      this.queuedTextBubble = new TextBubble();
      this.currentAction = null;
      this.isMuted = false;
      this.isBlocked = false;
      this.menuTitle = "";
      this.isFeared = false;
      this.isCharmed = false;
      this.lockState = -1;
      this.nextReviveTime = GameCanvas.lastFrameTime;
      this.leader = null;
      this.moveQueue = new ObjectList("vecMove");
      this.moveStep = new Position();
      this.skipStep = false;
      this.stopMoving = false;
      this.chargeStartTime = -1L;
      this.pathTicks = 0;
      this.chaseMode = 0;
      this.chaseTarget = null;
      this.bobCounter = 0;
      this.labelGap = 3;
      this.ringLevel = 0;
      this.isTall = false;
      this.flagSprite = null;
      this.sequenceIdx = 0;
      this.bodyOffsetsA = new int[]{-1, -1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, 1, 0, 0, -1, -1};
      this.bodyOffsetsB = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
      this.bodyOffsetsC = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
      this.bodyOffsetsD = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
      this.effectFrames = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
      this.frameSet = new int[0];
      this.frameSetStand = new int[]{1, 3, 2, 0, 5, 4};
      this.frameSetWalk = new int[]{1, 3, 2, 0, 5, 4};
      this.frameSetClimb = new int[]{2, 0, 5, 4, 1, 3};
      this.freeMove = true;
      this.showRightHand = true;
      this.bodyPartId = -1;
      this.headPartId = -1;
      this.weaponPartId = -1;
      this.shieldPartId = -1;
      this.hatPartId = -1;
      this.wingPartId = -1;
      this.extraPartId = -1;
      this.markTime = 0L;
      this.markedFlag = false;
      this.searchRange = 130;
      this.resumeState = 0;
      this.showBar = false;
      this.trailItems = new ObjectList();
      this.trailFlagA = false;
      this.trailFlagB = false;
      this.trailFlagC = false;
      this.trailFlagD = false;
      this.mountActive = false;
      this.mountId = -1;
      this.mountFrameBase = 4;
      this.mountSpeedX = 10;
      this.mountSpeedY = 5;
      this.mountLevel = 4;
      this.mountGroundOffset = 0;
      this.mountFrames = new byte[]{12, 12, 15, 14, 15, 10};
      this.mountTick = 0;
      this.damageShown = 0;
      this.skillEffects = new ObjectList();
      this.charId = charId;
      this.objType = type;
      this.displayName = name;
      this.typeCode = kind;
      this.job = subKind;
      this.posX = posX;
      this.posY = posY;
      this.homeX = posX;
      this.homeY = posY;
      this.spawnX = posX;
      this.spawnY = posY;
      this.width = width;
      this.height = height;
      this.destX = posX;
      this.destY = posY;
      // setFacing takes effect here because a new creature is not dead, busy or locked, so it
      // starts facing right (0).
      this.setFacing(0);
      this.pathActive = false;
      this.isAttackLocked = false;
      this.isMainPlayer = false;
      this.isDead = false;
      this.canMove = true;
      this.bubbleOffset = 0;
      this.forceDraw = false;
      // A random start frame, plus random delays of 500-2000 ms for the first wander and 2000-6000
      // ms for the first facing roll, keep creatures spawned together out of step.
      this.frameIndex = Utils.nextInt(5);
      this.nextMoveTime = GameCanvas.lastFrameTime + Utils.nextInRange(500, 2000);
      this.nextRollTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 6000);
   }

   /**
    * Applies one tick of velocity. It does nothing while isAttackLocked holds; onRespawn clears
    * that flag.
    */
   public final void move(int dx, int dy) {
      if (!this.isAttackLocked) {
         this.posX += dx;
         this.posY += dy;
      }
   }

   /**
    * Per-frame upkeep covering timers, bubbles, smoothing, scripted moves, the chase nudge, the
    * mount and auto effects. It is also the place in this class where currentMap is assigned.
    */
   public void updateTimer() {
      // Normal upkeep runs only outside a scripted action, and the else branch plays the
      // specialKind chosen by startAction. The chase, chop-effect, mount and AutoEffect sections
      // after the if/else run in both cases.
      if (!this.inSpecialAction) {
         // currentMap and the static cameraMover follow the active screen. The boat screen pairs
         // the scene map with the world camera, the loading screen uses its own map and camera,
         // and every other screen uses the world map and camera.
         if (GameCanvas.currentScreen == GameCanvas.boatScreen) {
            if (this.currentMap != GameCanvas.sceneTileMap) {
               this.currentMap = GameCanvas.sceneTileMap;
            }

            if (cameraMover != MainScreen.worldCamera) {
               cameraMover = MainScreen.worldCamera;
            }
         } else if (GameCanvas.currentScreen == GameCanvas.loadingScreen) {
            if (this.currentMap != GameCanvas.loadingTileMap) {
               this.currentMap = GameCanvas.loadingTileMap;
            }

            if (cameraMover != MainScreen.loadingCamera) {
               cameraMover = MainScreen.loadingCamera;
            }
         } else {
            if (this.currentMap != GameCanvas.worldTileMap) {
               this.currentMap = GameCanvas.worldTileMap;
            }

            if (cameraMover != MainScreen.worldCamera) {
               cameraMover = MainScreen.worldCamera;
            }
         }

         // Bubbles are repositioned from posX/posY on every update, so they travel with the
         // creature.
         this.updateBubbles(this.posX, this.posY);
         // While a stall is open, its last chat line is shown again in the name bubble every 10-15
         // s, but never replaces text that is already queued.
         if (this.isTrading && GameCanvas.lastFrameTime - this.speechTimer > 0L) {
            this.speechTimer = GameCanvas.lastFrameTime + Utils.nextInRange(10000, 15000);
            if (this.queuedText == null && !this.savedChat.equals("")) {
               this.queuedText = this.savedChat;
            }
         }

         // Prunes removed actors while iterating. Stepping the index back after a removal keeps
         // the element that slid into slot i from being skipped.
         for(int i = 0; i < this.specialEffects.size(); ++i) {
            SkillEffect actor;
            if ((actor = (SkillEffect)this.specialEffects.get(i)).removed) {
               this.specialEffects.remove(actor);
               --i;
            }

            if (actor != null) {
               actor.advance();
            }
         }

         // markedFlag lapses once Utils.isTimedOut reports 1500 ms since markTime. It is kept
         // longer only for a character that is visible, dead and server-hidden all at once.
         if ((!this.isVisible || !this.isDead || !this.isServerHidden()) && this.markedFlag && Utils.isTimedOut(this.markTime, 1500)) {
            this.markedFlag = false;
         }

         // While pendingRevive holds, movement stops and the state-3 sequence replays every 2000
         // ms; respawn clears the flag.
         if (this.pendingRevive && GameCanvas.lastFrameTime - this.nextReviveTime >= 0L) {
            this.stopMoving();
            this.setState(3);
            this.frameIndex = 0;
            this.nextReviveTime = GameCanvas.lastFrameTime + 2000L;
         }

         // A hidden creature is pinned with stopMoving, which makes collision, falling,
         // updateStatus and the map-bounds clamp skip it.
         if (this.isHidden) {
            this.stopMoving = true;
         }

         // fxReady rate-limits triggerFx. Creatures other than the main player and objType 1 count
         // fxTimer up from 0 after each effect and re-arm on the twelfth update. The main player
         // is re-armed every update, so its effects are never throttled.
         if (!this.isMainPlayer) {
            if (this.objType != 1) {
               if (this.fxTimer <= 10) {
                  ++this.fxTimer;
               } else if (!this.fxReady) {
                  this.fxReady = true;
               }
            }
         } else {
            this.fxReady = true;
         }

         // flagFrame runs from 0 to 100 and wraps; drawPlayerInfo shows frame flagFrame / 2 modulo
         // the flag's frame count.
         if (this.flagSprite != null) {
            ++this.flagFrame;
            if (this.flagFrame > 100) {
               this.flagFrame = 0;
            }
         }

         // A deferred respawn waits until the creature is not hidden, then passes spawnTick as the
         // new hp (-1 keeps the current hp).
         if (!this.isHidden && this.pendingRespawn) {
            this.respawn(this.spawnTick);
         }

         // Displayed HP eases toward hp by halving the gap each update, starting 500 ms after
         // setHpOrMp. Example: hp 40 and display 100 give 70, 55, 47, 43, 41, then 40, because a
         // gap below 2 snaps.
         if (GameCanvas.lastFrameTime - this.hpSmoothUntil > 0L) {
            this.hpDisplay = (this.hp + this.hpDisplay) / 2;
            if (Utils.abs(this.hpDisplay - this.hp) < 2) {
               this.hpDisplay = this.hp;
            }
         }

         // Same easing for MP, gated by mpSmoothUntil.
         if (GameCanvas.lastFrameTime - this.mpSmoothUntil > 0L) {
            this.mpDisplay = (this.mp + this.mpDisplay) / 2;
            if (Utils.abs(this.mpDisplay - this.mp) < 2) {
               this.mpDisplay = this.mp;
            }
         }

         // A pending reset is applied only off the loading screen, and only once isInCombat finds
         // no live effect entry aimed here. While one exists, isInCombat keeps wantsRespawn set
         // and the check repeats on the next update.
         if (this.wantsRespawn && GameCanvas.currentScreen != GameCanvas.loadingScreen && !this.isInCombat()) {
            this.resetState();
         }

         if (this.hasBubbleAnim) {
            ++this.bubbleTick;
            if (this.bubbleTick > 100) {
               this.bubbleTick = 0;
            }
         }

         // Corner rescue for the living main player while it is at least half its width plus 10 px
         // inside both map edges. After 41 such updates stuckCheck arms. Then, while falling
         // (state 6), a forward edge hit plus a hit from either side probe snaps the player to the
         // tile grid and disarms the check.
         if (this.isMainPlayer && this.posX + this.width / 2 + 10 < GameCanvas.worldTileMap.pixelWidth && this.posX - this.width / 2 - 10 >= 0 && !this.isDead) {
            if (!this.stuckCheck) {
               ++this.stuckTicks;
               if (this.stuckTicks > 40) {
                  this.stuckCheck = true;
                  this.stuckTicks = 0;
               }
            } else if (this.state == 6) {
               int spare = 0;
               int leftShift = 0;
               // When facing left (dir 2), the forward probe starts 2 px further left.
               if (this.dir == 2) {
                  leftShift = 2;
               }

               int corner;
               if ((corner = GameCanvas.worldTileMap.findEdgeDirection(0, this.posX + this.velX - leftShift, this.posY + this.velY - 5, 4, 10)) != 0) {
                  int rightCorner = GameCanvas.worldTileMap.findEdgeDirection(2, this.posX - 10, this.posY - 10, 20, 5);
                  int leftCorner = GameCanvas.worldTileMap.findEdgeDirection(1, this.posX - 10, this.posY - 10, 20, 5);
                  if (rightCorner != 0 || leftCorner != 0) {
                     int spareX = 0;
                     int spareY = 0;
                     int tile;
                     // x becomes TileMap.toTileIndex(posX + 10) * tileSize when the tile 10 px to
                     // the left is type 0, otherwise toTileIndex(posX - 10) * tileSize + 15. y
                     // becomes toTileIndex(posY) * tileSize, and the player's move action resets
                     // to 0.
                     if ((tile = this.currentMap.getTileAt(this.posX - 10, this.posY)) == 0) {
                        this.posX = TileMap.toTileIndex(this.posX + 10) * TileMap.tileSize;
                     } else {
                        this.posX = TileMap.toTileIndex(this.posX - 10) * TileMap.tileSize + 15;
                     }

                     this.posY = TileMap.toTileIndex(this.posY) * TileMap.tileSize;
                     WorldScreen.player.setMoveAction((byte)0);
                     this.stuckCheck = false;
                  }
               }
            }
         }

         // Following a leader: x closes by 2 px per update while the gap is over 4 px, so it
         // settles within 4 px, and y is not adjusted. A step effect is attempted every fourth
         // frame.
         if (this.hasFollowLeader && this.leader != null) {
            if (Utils.abs(this.posX - this.leader.posX) > 4) {
               if (this.posX > this.leader.posX) {
                  this.posX -= 2;
               }

               if (this.posX < this.leader.posX) {
                  this.posX += 2;
               }
            }

            if (GameCanvas.frameCounter % 4 == 0) {
               this.triggerFx((byte)0);
            }
         }

         // moveTo walk: facing follows the sign of dx, and snapToTile sets a velocity of about 10
         // px per tick toward the target. The walk ends within 3 px horizontally, without checking
         // dy, and ending releases the stopMoving that moveTo set.
         if (this.hasMoveTarget) {
            int dx = this.moveTargetX - this.posX;
            int dy = this.moveTargetY - this.posY;
            if (dx > 0) {
               this.setFacing(0);
            } else {
               this.setFacing(2);
            }

            this.snapToTile(dx, dy, 10);
            if (Utils.abs(dx) < 3) {
               this.hasMoveTarget = false;
               this.moveTargetX = -1;
               this.moveTargetY = -1;
               this.stopMoving = false;
            }
         }

         // Boat seeking: the boat with the smallest horizontal distance wins, and a later boat
         // wins ties because the test uses <=. It becomes the only active boat and the creature
         // steers to its x. Example: boats at x 100 and 300, creature at 250: 100 is taken first
         // (distance 150), then 300 (distance 50) replaces it and deactivates 100.
         if (GameCanvas.worldTileMap.vecBoat.size() > 0 && this.seekingTarget) {
            int nearestX = -1;
            int nearestDist = 10000;

            for(int i = 0; i < GameCanvas.worldTileMap.vecBoat.size(); ++i) {
               MovingObject boat;
               if ((boat = (MovingObject)GameCanvas.worldTileMap.vecBoat.get(i)) != null && Utils.abs(boat.posX - this.posX) <= nearestDist) {
                  nearestX = boat.posX;
                  nearestDist = Utils.abs(boat.posX - this.posX);
                  boat.active = true;

                  for(int j = 0; j < GameCanvas.worldTileMap.vecBoat.size(); ++j) {
                     MovingObject other;
                     if (j != i && (other = (MovingObject)GameCanvas.worldTileMap.vecBoat.get(j)) != null) {
                        other.active = false;
                     }
                  }
               }
            }

            if (this.posX != nearestX) {
               this.destX = nearestX;
               this.steerToward();
            }

            // Seeking ends, and the hint text is cleared, once the creature is within 5 px of
            // either map edge.
            if (this.posX < 5 || this.posX > GameCanvas.worldTileMap.pixelWidth - 5) {
               GameCanvas.hintText = "";
               this.seekingTarget = false;
            }
         }
      } else if (this.inSpecialAction) {
         // specialTicks counts scripted updates, and timedOut becomes true after 40. Only kinds 3
         // and 4 use it to force an end.
         ++this.specialTicks;
         boolean timedOut = false;
         if (this.specialTicks > 40) {
            timedOut = true;
         }

         // Kind 0 is a single spawn effect: id 88 at the draw offset for non-objType-1 creatures,
         // or id 39 for objType 1 unless npcKind is 2. It ends on the same update.
         if (this.specialKind == 0) {
            if (this.objType != 1) {
               WorldScreen.addSkillEffect(88, this.posX + this.offsetX, this.posY, 0, this.dir);
            } else if (this.npcKind != 2) {
               WorldScreen.addSkillEffect(39, this.posX, this.posY, 0, this.dir);
            }

            this.inSpecialAction = false;
         } else if (this.specialKind == 1) {
            this.posX = this.homeX;
            this.specialTimer -= 2;
            if (this.specialTimer <= 0) {
               this.specialLift += 2;
               if (this.specialLift > this.height) {
                  this.specialLift = this.height;
               }
            }

            if (GameCanvas.frameCounter % 10 == 0) {
               WorldScreen.addSkillEffect(29, this.homeX, this.homeY, 0, 0);
            }

            if (this.specialTimer <= -this.height) {
               this.setState(0);
               this.inSpecialAction = false;
            }
         } else if (this.specialKind == 2) {
            if (this.velX == 0 && this.velY == 0) {
               this.setState(0);
               this.stopMoving = false;
               this.inSpecialAction = false;
            } else {
               this.setState(2);
               int dx = this.destX - this.posX;
               int dy = this.destY - this.posY;
               if (dx > 0) {
                  this.setFacing(2);
               } else {
                  this.setFacing(0);
               }

               this.snapToTile(dx, dy, this.speed);
            }
         } else if (this.specialKind == 3) {
            this.velY += 2;
            this.posY += this.velY;
            if (this.posY > this.homeY || timedOut) {
               this.stopMoving = false;
               this.posY = this.homeY;
               this.velY = 0;
               this.setState(0);
               this.inSpecialAction = false;
               this.isFalling = false;
               this.triggerFx((byte)1);
               // When an npcKind-2 creature lands, each non-flying, non-falling neighbour found by
               // findNearbyList(2 x width) is lifted by Utils.nextInRange(3, 6) px, or (6, 10) if
               // the lander is wider than 16 px, and set falling.
               if (this.npcKind == 2) {
                  ObjectList nearby = this.findNearbyList(this.width << 1);

                  for(int i = 0; i < nearby.size(); ++i) {
                     Creature other;
                     if ((other = (Creature)nearby.get(i)) != null && !Input.isFlying(other.monsterId) && !other.isFalling) {
                        int minLift = 3;
                        int maxLift = 6;
                        if (this.width > 16) {
                           minLift = 6;
                           maxLift = 10;
                        }

                        other.posY -= Utils.nextInRange(minLift, maxLift);
                        other.isFalling = true;
                     }
                  }
               }
            }
         } else if (this.specialKind == 4) {
            if (this.pauseTicks <= 0) {
               this.velY += 2;
               this.posY += this.velY;
            } else {
               --this.pauseTicks;
               if (this.pauseTicks < 0) {
                  this.pauseTicks = 0;
               }
            }

            if (this.velY > 6) {
               this.velY = 0;
               this.pauseTicks = Utils.nextInRange(5, 10);
            }

            // Kind 4 ends within 4 px of homeY or on timeout, snapping exactly to home. Meanwhile
            // renderOverlay draws a 1-px line at specialX.
            if (Utils.abs(this.posY - this.homeY) <= 4 || timedOut) {
               this.stopMoving = false;
               this.posX = this.homeX;
               this.posY = this.homeY;
               this.velY = 0;
               this.setState(0);
               this.inSpecialAction = false;
            }
         }
      }

      // Chase nudge. A non-zero chaseMode is dropped without moving when the creature is off the
      // world screen, is objType 1 with npcKind 2, is isBusy(), or is jumping. Otherwise mode 1
      // moves it once sideways and is then cleared as well.
      if (this.chaseMode != 0) {
         int stop = 0;
         if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
            stop = 1;
         }

         if (this.objType == 1 && this.npcKind == 2) {
            stop = 1;
         }

         if (this.isBusy()) {
            stop = 1;
         }

         if (this.isJumping) {
            stop = 1;
         }

         if (stop == 0 && this.objType != 7 && this.chaseMode == 1) {
            // The direction starts random. With a chaseTarget it points away from the target (left
            // when the target is to the right), and a target closer than 7 px widens the step from
            // 1 px to 7 px.
            int dir = Utils.nextInt(4) % 2 == 0 ? -1 : 1;
            int steps = 1;
            if (this.chaseTarget != null) {
               if (this.chaseTarget.posX > this.posX) {
                  dir = -1;
               } else if (this.chaseTarget.posX < this.posX) {
                  dir = 1;
               }

               if (Utils.abs(this.chaseTarget.posX - this.posX) < 7) {
                  steps = 7;
               }
            }

            // Whether the step is taken depends on the kind: non-objType-1 creatures move only
            // when isWalkable is false 3 px above the feet, walking objType-1 creatures only when
            // it is true at the feet, and flying ones always move.
            if (this.objType != 1) {
               for(int i = 0; i < steps; ++i) {
                  if (!GameCanvas.worldTileMap.isShoreTile(this.posX + i * dir, this.posY)) {
                     steps = i + dir;
                     break;
                  }
               }

               if (!GameCanvas.worldTileMap.isWalkable(this.posX + steps * dir, this.posY - 3)) {
                  this.posX += steps * dir;
               }
            } else if (!Input.isFlying(this.monsterId)) {
               for(int i = 0; i < steps; ++i) {
                  if (!GameCanvas.worldTileMap.isShoreTile(this.posX + i * dir, this.posY)) {
                     steps = i + dir;
                     break;
                  }
               }

               if (GameCanvas.worldTileMap.isWalkable(this.posX + steps * dir, this.posY)) {
                  this.posX += steps * dir;
               }
            } else {
               this.posX += steps * dir;
            }

            stop = 1;
         }

         // Clearing through setChaseMode also zeroes both velocities and, for objType 1, restarts
         // the wander timer.
         if (stop != 0) {
            this.setChaseMode((byte)0, (Creature)null);
         }
      }

      // Idle chop effect for body part 0. After nextIdleChange passes, sequenceIdx steps once per
      // update through effectFrames; at the end it waits 2-5 s and picks the next pattern (C or D
      // below half HP, else B or A). During the wait the index stays at 0, which is hidden (-1) in
      // A and B but drawn (0) in C and D.
      if (this.bodyPartId == 0) {
         if (GameCanvas.lastFrameTime - this.nextIdleChange > 0L) {
            ++this.sequenceIdx;
            if (this.sequenceIdx > this.effectFrames.length - 1) {
               this.sequenceIdx = 0;
               this.nextIdleChange = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 5000);
               if (this.hp < this.maxHp / 2) {
                  this.effectFrames = this.bodyOffsetsC;
                  if (Utils.nextInt(2) == 0) {
                     this.effectFrames = this.bodyOffsetsD;
                  }
               } else {
                  this.effectFrames = this.bodyOffsetsB;
                  if (Utils.nextInt(2) == 0) {
                     this.effectFrames = this.bodyOffsetsA;
                  }
               }
            }
         } else {
            this.sequenceIdx = 0;
         }
      }

      // Mount upkeep runs only for an active mount with a loaded sprite; a dead or jumping rider
      // is dismounted first.
      if (this.mountActive && this.mountSprite != null) {
         if (this.isDead || this.isJumping) {
            this.setMounted(false);
         }

         if (this.mountChasing) {
            this.updateMountMove();
         }

         // Ridden: the mount sits at the rider's feet (posY + 1) and faces the rider's way.
         if (this.isMounted) {
            this.mountGroundOffset = 0;
            this.mountTargetX = this.posX;
            this.mountTargetY = this.posY + 1;
            this.mountDir = this.dir;
         } else if (this.mountRequested) {
            if (this.isDead) {
               this.mountTargetX = this.posX;
               this.mountTargetY = this.posY + 1;
               this.mountChasing = false;
               this.mountArrived = false;
            } else if (this.isJumping) {
               int[] frames = new int[]{0, 0, 0, 0, 1, 1, 1, 1};
               this.mountFrame = frames[GameCanvas.frameCounter % frames.length];
               if (this.mountAnchored) {
                  this.mountTargetY = this.posY + 1;
               }
            } else {
               // Walking frames 1-3, or 2-4 for mounts with mountLevel 7, three updates per frame.
               int[] frames = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3};
               if (this.mountLevel == 7) {
                  frames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
               }

               this.mountFrame = frames[GameCanvas.frameCounter % frames.length];
               // Anchored approach, entered from setMount when the rider is on screen: the mount
               // slides along x, its speed rising by 1 every other frame up to 7. Under 10 px it
               // snaps to the rider, speed resets to 5 and anchoring ends.
               if (this.mountAnchored) {
                  int[] anchoredFrames = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3};
                  if (this.mountLevel == 7) {
                     anchoredFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                  }

                  this.mountFrame = anchoredFrames[GameCanvas.frameCounter % anchoredFrames.length];
                  if (this.mountTargetX != this.posX) {
                     if (GameCanvas.frameCounter % 2 == 0) {
                        ++this.mountSpeedX;
                     }

                     if (this.mountSpeedX > 7) {
                        this.mountSpeedX = 7;
                     }

                     if (this.posX > this.mountTargetX) {
                        this.mountTargetX += this.mountSpeedX;
                        this.mountDir = 0;
                     }

                     if (this.posX < this.mountTargetX) {
                        this.mountTargetX -= this.mountSpeedX;
                        this.mountDir = 2;
                     }

                     if (Utils.abs(this.posX - this.mountTargetX) < 10) {
                        this.mountTargetX = this.posX;
                        this.mountSpeedX = 5;
                        this.mountArrived = false;
                        this.mountAnchored = false;
                     }
                  }
               } else {
                  // Unanchored approach: y closes first, at a speed rising to 15, never
                  // overshooting posY, snapping within 10 px and resetting the speed to 10. x
                  // closes only while y is within 10 px, at up to 10 px per update.
                  if (this.mountTargetY != this.posY) {
                     if (this.posY > this.mountTargetY) {
                        if (GameCanvas.frameCounter % 2 == 0) {
                           ++this.mountSpeedY;
                        }

                        if (this.mountSpeedY > 15) {
                           this.mountSpeedY = 15;
                        }

                        this.mountTargetY += this.mountSpeedY;
                        if (this.mountTargetY > this.posY) {
                           this.mountTargetY = this.posY;
                        }
                     }

                     if (this.posY < this.mountTargetY) {
                        this.mountTargetY -= this.mountSpeedY;
                        if (this.mountTargetY < this.posY) {
                           this.mountTargetY = this.posY;
                        }
                     }

                     if (Utils.abs(this.posY - this.mountTargetY) < 10) {
                        this.mountTargetY = this.posY;
                        this.mountSpeedY = 10;
                     }
                  }

                  if (Utils.abs(this.posY - this.mountTargetY) <= 10 && this.mountTargetX != this.posX) {
                     if (GameCanvas.frameCounter % 2 == 0) {
                        ++this.mountSpeedX;
                     }

                     if (this.mountSpeedX > 10) {
                        this.mountSpeedX = 10;
                     }

                     if (this.posX > this.mountTargetX) {
                        this.mountTargetX += this.mountSpeedX;
                        this.mountDir = 0;
                     }

                     if (this.posX < this.mountTargetX) {
                        this.mountTargetX -= this.mountSpeedX;
                        this.mountDir = 2;
                     }

                     if (Utils.abs(this.posX - this.mountTargetX) < 10) {
                        this.mountTargetX = this.posX;
                        this.mountSpeedX = 5;
                     }
                  }
               }

               // Arriving on both axes mounts the rider, and setMounted changes width to 7.
               if (Utils.abs(this.posX - this.mountTargetX) < 10 && Utils.abs(this.posY - this.mountTargetY) < 10) {
                  this.mountTargetX = this.posX;
                  this.mountTargetY = this.posY + 1;
                  this.mountDir = this.dir;
                  this.setMounted(true);
               }
            }
         } else {
            // A mount left behind after dismounting idles on two frames, either standing on the
            // map or being carried away.
            int[] frames = new int[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.mountFrame = frames[GameCanvas.frameCounter % frames.length];
            int leftX = MainScreen.worldCamera.x;
            int rightX = MainScreen.worldCamera.x + GameCanvas.screenWidth;
            // Standing mount: over tile 0 or 4 its y moves 2 px down per update, and over tile 3
            // it draws 5 px lower (6 px one frame in 15). Off screen it deactivates; on screen,
            // once the rider is over 100 px away, a carrier sets out from the screen edge on the
            // mount's facing side.
            if (!this.mountChasing) {
               int tile = this.currentMap.getTileAt(this.mountTargetX, this.mountTargetY);
               this.mountGroundOffset = 0;
               if (tile != 0 && tile != 4) {
                  if (tile == 3) {
                     if (GameCanvas.frameCounter % 15 == 0) {
                        this.mountGroundOffset = 6;
                     } else {
                        this.mountGroundOffset = 5;
                     }
                  }
               } else {
                  this.mountTargetY += 2;
               }

               if (WorldScreen.isOnScreen(this.mountTargetX - 20, this.mountTargetY - 20, 40, 40)) {
                  if (Utils.abs(this.posX - this.mountTargetX) > 100) {
                     this.mountElapsed = 0;
                     this.mountDirOut = this.mountDir;
                     this.mountStartX = leftX;
                     if (this.mountDir == 2) {
                        this.mountStartX = rightX;
                     }

                     // The carrier flies mountFrames[0] + 10 px above the mount, the same length
                     // as the rope drawMountRider draws.
                     this.mountStartY = this.mountTargetY - this.mountFrames[0] - 10;
                     this.mountChasing = true;
                     this.mountArrived = false;
                  }
               } else {
                  this.mountActive = false;
               }
            } else {
               // Carrying away: once the carrier reaches the mount (mountArrived), the mount hangs
               // below it and travels with it until updateMountMove sees the carrier leave the
               // screen.
               this.updateMountMove();
               if (this.mountArrived) {
                  int[] walkFrames = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3};
                  if (this.mountLevel == 7) {
                     walkFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                  }

                  this.mountFrame = walkFrames[GameCanvas.frameCounter % frames.length];
                  this.mountTargetX = this.mountStartX;
                  this.mountTargetY = this.mountStartY + this.mountFrames[0] + 10;
               }
            }
         }
      }

      // Each AutoEffect is updated and dropped from skillEffects once it reports finished.
      for(int i = 0; i < this.skillEffects.size(); ++i) {
         AutoEffect effect;
         if ((effect = (AutoEffect)this.skillEffects.get(i)) != null) {
            effect.update();
            if (effect.finished) {
               this.skillEffects.remove(effect);
            }
         }
      }

   }

   /**
    * Runs both speech bubbles. A pending chatText is shown once and cleared; then each bubble is
    * moved relative to (x, y) and discarded when advancePage reports it finished, and showChat or
    * queuedText recreate one on demand. The font index returns to 0 after each use.
    */
   public final void updateBubbles(int x, int y) {
      if (this.chatText != null) {
         this.showChat(this.chatText, (GameImage)null, this.fontIndex);
         this.chatText = null;
         this.speechImage = null;
         this.setFontIndex(0);
      }

      if (this.chatBubble != null) {
         // Chat bubble y: above the head by height plus bubbleOffset plus 10 px, and 10 px higher
         // still while markedFlag shows the HP bar.
         this.chatBubble.setPosition(x + this.offsetX, y + this.offsetY - this.height - this.bubbleOffset - (this.markedFlag ? 10 : 0) - 10);
         if (this.chatBubble.advancePage()) {
            this.chatBubble = null;
         }
      }

      if (this.chatBubble != null && this.chatBubble.lines != null) {
         this.chatBubble.updateTimer();
      }

      // queuedText uses the second bubble, placed 40 px above the chat bubble's base, so a stall
      // line and a chat line can show at the same time.
      if (this.queuedText != null && !this.queuedText.equals("")) {
         String text = this.queuedText;
         int style = this.fontIndex;
         if (this.queuedTextBubble == null) {
            this.queuedTextBubble = new TextBubble();
         }

         this.queuedTextBubble.showText(text, (GameImage)null, style);
         this.queuedTextBubble.setPosition(this.posX + this.offsetX, this.posY + this.offsetY - this.height - this.bubbleOffset - 40);
         this.queuedText = null;
         this.setFontIndex(0);
      }

      if (this.queuedTextBubble != null) {
         this.queuedTextBubble.setPosition(x + this.offsetX, y + this.offsetY - this.height - this.bubbleOffset - 40 - 10);
         if (this.queuedTextBubble.advancePage()) {
            this.queuedTextBubble = null;
         }
      }

      if (this.queuedTextBubble != null && this.queuedTextBubble.lines != null) {
         this.queuedTextBubble.updateTimer();
      }

   }

   /**
    * Stores the stall line that updateTimer re-queues while isTrading, and delays its first repeat
    * by 10-20 s.
    */
   public final void setChatMessage(String text) {
      this.speechTimer = GameCanvas.lastFrameTime + Utils.nextInRange(10000, 20000);
      this.savedChat = text;
   }

   /**
    * Negative indexes are ignored, so the current font stays.
    */
   public final void setFontIndex(int index) {
      if (index >= 0) {
         this.fontIndex = index;
      }

   }

   /**
    * Starts a walk that updateTimer carries out. stopMoving suspends collision and gravity
    * meanwhile, and hasMoveTarget makes isBusy() true until arrival.
    */
   public final void moveTo(int x, int y) {
      this.hasMoveTarget = true;
      this.moveTargetX = x;
      this.moveTargetY = y;
      this.stopMoving = true;
   }

   /**
    * Makes this creature trail leader in x (see updateTimer). hasFollowLeader also makes isBusy()
    * true, which blocks wander, chase, attacks and facing changes until clearLeader.
    */
   public final void setLeader(Creature leader) {
      this.leader = leader;
      this.hasFollowLeader = true;
   }

   public final void clearLeader() {
      this.leader = null;
      this.hasFollowLeader = false;
   }

   /**
    * External-control check, distinct from the isBusy field: true while rooted, stunned, following
    * a leader or walking to a moveTo point. drawCharacter draws body frame 7 for a living
    * character while it holds.
    */
   public final boolean isBusy() {
      return this.rooted || this.stunned || this.hasFollowLeader || this.hasMoveTarget;
   }

   /**
    * Shows the message, with an optional image, in the chat bubble, creating the bubble if the
    * previous one was discarded. It is positioned at once with the same offsets updateBubbles
    * uses.
    */
   public final void showChat(String message, GameImage image, int style) {
      if (this.chatBubble == null) {
         this.chatBubble = new TextBubble();
      }

      this.chatBubble.showText(message, image, style);
      this.chatBubble.setPosition(this.posX + this.offsetX, this.posY + this.offsetY - this.height - this.bubbleOffset - (this.markedFlag ? 10 : 0) - 10);
   }

   /**
    * Variant that takes a list of portrait items; the bubble and placement are the same.
    */
   public final void showChat(String message, ObjectList items, int style) {
      if (this.chatBubble == null) {
         this.chatBubble = new TextBubble();
      }

      this.chatBubble.showPortraitText(message, items, style);
      this.chatBubble.setPosition(this.posX + this.offsetX, this.posY + this.offsetY - this.height - this.bubbleOffset - (this.markedFlag ? 10 : 0) - 10);
   }

   /**
    * Overlay layer for an on-screen or forceDraw creature: the HP bar, the timed action bar, the
    * four-part bubble animation, the kind-4 descent line, the damage badge, and the charId when
    * showIds is set.
    */
   public void renderOverlay(ScaledGraphics gfx) {
      if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
         this.drawHpBar(gfx);
         // timed action bar under the name
         if (this.showBar && !this.isServerHidden() && GameCanvas.currentScreen == GameCanvas.worldScreen) {
            // A dead character drops its action bar and its partner's.
            if (this.isDead) {
               this.clearBarTarget(false, this.barTarget);
            } else {
               // The bar is 20 x 3 px, or half the width by 5 px for creatures larger than 50 px
               // in either dimension; it sits just above the name baseline.
               this.barWidth = 20;
               this.barHeight = 3;
               if (this.width > 50 || this.height > 50) {
                  this.barWidth = this.width / 2;
                  this.barHeight = 5;
               }

               this.barX = this.posX - this.barWidth / 2 + this.offsetX;
               this.barY = this.posY + this.getLabelBase() + GameCanvas.tabHeight - this.barHeight - 5;
               gfx.setColor(-15463396);
               gfx.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
               int remaining;
               // The fill is remaining time over barMax times the width, capped at the width and
               // inset by 1 px. Example: barMax 3000, 1500 ms left, width 20: 10 px, drawn 8 px
               // wide. On expiry both bars clear and onType(1) runs.
               if ((remaining = (int)(this.barEndTime - GameCanvas.lastFrameTime)) >= 0) {
                  int filled;
                  if ((filled = remaining * this.barWidth / this.barMax) > this.barWidth) {
                     filled = this.barWidth;
                  }

                  gfx.setColor(-5281755);
                  gfx.fillRect(this.barX + 1, this.barY + 1, filled - 2, this.barHeight - 2);
               } else {
                  this.clearBarTarget(false, this.barTarget);
                  this.onType((byte)1);
               }
            }
         }

         // wingSprite is created on the first draw and shown from the next. One frame (bubbleTick
         // / 3) is drawn four times in a 2 x 2 block, each copy with a different transform
         // argument.
         if (!this.isHidden && this.isVisible && !this.isServerHidden() && this.hasBubbleAnim) {
            if (this.wingSprite != null) {
               int drawX = this.posX + this.offsetX - this.wingSprite.frameWidth;
               int drawY = this.posY + this.offsetY - this.wingSprite.frameHeight - this.height / 2 - 5;
               this.wingSprite.drawFrame(this.bubbleTick / 3 % this.wingSprite.frameCount, drawX, drawY, 0, 0, gfx);
               this.wingSprite.drawFrame(this.bubbleTick / 3 % this.wingSprite.frameCount, drawX + this.wingSprite.frameWidth, drawY, 2, 0, gfx);
               this.wingSprite.drawFrame(this.bubbleTick / 3 % this.wingSprite.frameCount, drawX, drawY + this.wingSprite.frameHeight, 1, 0, gfx);
               this.wingSprite.drawFrame(this.bubbleTick / 3 % this.wingSprite.frameCount, drawX + this.wingSprite.frameWidth, drawY + this.wingSprite.frameHeight, 3, 0, gfx);
            } else {
               this.wingSprite = new Animation(193);
            }
         }

         // Kind 4 descent line: from 5 px above the camera top down to the creature's feet, at the
         // x fixed by startAction.
         if (this.inSpecialAction && this.specialKind == 4) {
            gfx.setColor(-855308);
            gfx.fillRect(this.specialX, MainScreen.worldCamera.y - 5, 1, this.posY + this.offsetY - MainScreen.worldCamera.y);
         }

         // Damage badge: it starts from the name baseline and shifts like the name for tall,
         // marked and ranked characters. It then rises 23 px over an iconId icon or 15 px over a
         // quest badge, and 5 px more for values over 99.
         if (!this.isHidden && this.isVisible && !this.isServerHidden() && this.damageShown > 0) {
            int drawX = this.posX;
            int baseY = this.posY + this.getLabelBase() - this.labelGap - 1;
            int hasRank = 0;
            if (this.clanInfo != null && this.clanInfo.category < 3) {
               hasRank = 1;
            }

            if (this.isTall) {
               baseY -= 12;
            }

            if (this.isMarked && this.objType == 0) {
               baseY += hasRank != 0 ? 20 : 10;
            }

            int iconY = baseY - 10 - (hasRank != 0 ? 10 : 0);
            // objType 1 anchors the badge to its head, including the mount lift, instead of the
            // name baseline.
            if (this.objType == 1) {
               iconY = this.posY - this.height + this.offsetY + this.mountDeltaY - 10;
            }

            if (this.iconId > -1) {
               iconY -= 23;
            } else if (this.badgeIcon != -1) {
               iconY -= 15;
            }

            if (this.damageShown > 99) {
               iconY -= 5;
            }

            // The box is the number's text width plus 15 px. Values over 99 get a progress-bar box
            // that starts left of centre; smaller ones get the round tab icon, centred. The badge
            // drops 1 px on 5 of every 30 frames.
            int boxWidth = Font.tiny.getWidth(this.damageShown + "") + 8 + 7;
            int bobY = iconY + (GameCanvas.frameCounter % 30 < 25 ? 0 : 1);
            int spareX = 0;
            int spareY = 0;
            int textX;
            int textY;
            if (this.damageShown > 99) {
               int boxX = drawX - (this.width / 2 + 3);
               Overlay.drawProgressBar(gfx, boxX, bobY, boxWidth, 10);
               textX = boxX + 3;
               textY = bobY + 1;
            } else {
               gfx.drawImage(Overlay.tabIconActive, drawX, bobY, 3);
               textX = drawX - (Font.tiny.getWidth(this.damageShown + "") + 8) / 2;
               textY = bobY - 3;
            }

            Overlay.tileSprites.drawFrameAt(1, textX, textY, 0, gfx);
            Font.tiny.drawString(gfx, this.damageShown + "", textX + 9, textY, 0);
         }

         if (showIds) {
            Font.normal.drawStringBorder(gfx, this.charId + "  ", this.posX, this.posY + 10, 2, Font.borderFont);
         }
      }

   }

   /**
    * Draws the character at any spot in preview mode, with no +1 y shift and the mount frame taken
    * from the body frame. It uses idleFrames[0], or the idle loop driven by frameCounter when
    * animated.
    */
   public final void drawAtFrame(ScaledGraphics gfx, int x, int y, int facing, boolean animated, boolean withMount) {
      byte frame = this.idleFrames[0];
      if (animated) {
         frame = this.idleFrames[GameCanvas.frameCounter % this.idleFrames.length];
      }

      this.drawCharacter(gfx, x, y, frame, facing, withMount, true);
   }

   public void paintExtra(ScaledGraphics gfx, int offsetX, int offsetY) {
   }

   public void onActivate() {
   }

   public void onSlotAction(int delayMs) {
   }

   /**
    * Physics and animation step. checkGround and resolveCollision read velX/velY before move
    * applies them; the state switch then picks curFrame and may change velocity; updateStatus, map
    * clamping and the draw offset follow. Death is applied last, so it overrides everything
    * earlier.
    */
   public final void updateAnimation() {
      this.checkGround();
      this.resolveCollision(this.posX, this.posY, this.width, this.height);
      switch(this.state) {
      // Idle and walk loop their arrays; walking also attempts a step effect each time its loop
      // restarts.
      case 0:
         ++this.frameIndex;
         if (this.frameIndex > this.idleFrames.length - 1) {
            this.frameIndex = 0;
         }

         this.curFrame = this.idleFrames[this.frameIndex];
         break;
      case 1:
         ++this.frameIndex;
         if (this.frameIndex > this.walkFrames.length - 1) {
            this.frameIndex = 0;
         }

         if (this.frameIndex == 0) {
            this.triggerFx((byte)0);
         }

         this.curFrame = this.walkFrames[this.frameIndex];
         break;
      case 2:
         this.updateSkillAnim();
         break;
      // State 3 plays deathFrames once and then returns to resumeState, which setState(3) stored.
      case 3:
         ++this.frameIndex;
         if (this.frameIndex >= this.deathFrames.length) {
            this.setState(this.resumeState);
         } else {
            this.curFrame = this.deathFrames[this.frameIndex];
         }
         break;
      // Resting zeroes velocity unless isBusy() (a leader, moveTo, root or stun) is moving the
      // creature.
      case 4:
         if (!this.isBusy()) {
            this.velX = 0;
            this.velY = 0;
         }

         this.curFrame = this.restFrames[0];
         break;
      // Rising is skipped while stopMoving holds. The frame steps every third frame, and without a
      // path velY rises 1 per update to 0, where falling (6) takes over. Barring collisions,
      // jumpVelocity -9 gives moves of 8, 7 ... 1 px, 36 px in all. Type 5 under any foot probe
      // ends the rise at once for non-objType-1 creatures.
      case 5:
         if (!this.stopMoving) {
            if (GameCanvas.frameCounter % 3 == 0) {
               ++this.frameIndex;
            }

            if (this.frameIndex > this.fallFrames.length - 1) {
               this.frameIndex = 0;
            }

            this.curFrame = this.fallFrames[this.frameIndex];
            this.isFalling = true;
            if (!this.pathActive) {
               ++this.velY;
               if (this.velY >= 0) {
                  this.velY = 0;
                  if (this.state != 6) {
                     this.setState(6);
                  }
               }
            }

            if (this.objType != 1) {
               int left = this.currentMap.getTileAt(this.posX - this.width / 2 + 1, this.posY);
               int center = this.currentMap.getTileAt(this.posX, this.posY);
               int right = this.currentMap.getTileAt(this.posX + this.width / 2 - 1, this.posY);
               if (left == 5 || center == 5 || right == 5) {
                  this.velY = 0;
                  this.curFrame = this.fallFrames[0];
                  if (this.state != 6) {
                     this.setState(6);
                  }
               }
            }
         }
         break;
      case 6:
         this.updateFall();
         break;
      // Only the frame is chosen here: updatePath advances frameIndex during a climb, and this
      // case wraps it.
      case 7:
         if (this.frameIndex > this.spinFrames.length - 1) {
            this.frameIndex = 0;
         }

         this.curFrame = this.spinFrames[this.frameIndex];
         break;
      // Plays the 14 attack frames once, sets a short chat line on frame 2 when no bubble is up,
      // and then returns to idle.
      case 8:
         ++this.frameIndex;
         if (this.frameIndex == 2 && this.chatBubble == null) {
            this.chatText = "Ye!!!";
         }

         if (this.frameIndex >= this.attackFrames.length) {
            this.setState(0);
         } else {
            this.curFrame = this.attackFrames[this.frameIndex];
         }
         break;
      case 9:
         this.updateSkillAnim();
         break;
      case 10:
         ++this.frameIndex;
         if (this.frameIndex > this.castFrames.length - 1) {
            this.frameIndex = 0;
         }

         this.curFrame = this.castFrames[this.frameIndex];
         break;
      // Plays hurt once, then goes idle. frameIndex is reset first, so the last update shows
      // hurtFrames[0].
      case 11:
         ++this.frameIndex;
         if (this.frameIndex > this.hurtFrames.length - 1) {
            this.frameIndex = 0;
            this.setState(0);
         }

         this.curFrame = this.hurtFrames[this.frameIndex];
      }

      this.move(this.velX, this.velY);
      // With no motion and no airborne, busy or one-shot state, the creature falls back to idle.
      // States 3, 8 and 11 are excluded so their sequences can finish.
      if (this.velX == 0 && this.velY == 0 && !this.isJumping && !this.isFalling && !this.isBusy && this.state != 3 && this.state != 8 && this.state != 11) {
         this.setState(0);
      }

      this.updateStatus();
      // Map clamp, skipped while stopMoving holds. x keeps half the width plus 1 px inside each
      // edge; with width 20 and pixelWidth 480 that is 11..469. Below the bottom edge, y resets to
      // pixelHeight + offsetY and falling stops.
      if (this.currentMap != null && !this.stopMoving) {
         if (this.posX - this.width / 2 < 1) {
            this.posX = this.width / 2 + 1;
         }

         if (this.posX + this.width / 2 + 1 > this.currentMap.pixelWidth) {
            this.posX = this.currentMap.pixelWidth - this.width / 2 - 1;
         }

         if (this.posY + this.offsetY > this.currentMap.pixelHeight) {
            if (this.isFalling) {
               this.isFalling = false;
            }

            this.posY = this.currentMap.pixelHeight + this.offsetY;
         }
      }

      this.updateDrawOffset();
      // A dead creature rests (4), or falls (6) while airborne. Any skill sequence is dropped and
      // the current pending action is marked ready.
      if (this.isDead) {
         if (this.isFalling) {
            this.setState(6);
         } else {
            this.setState(4);
         }

         if (this.sequencer != null) {
            this.sequencer = null;
         }

         if (this.currentAction != null) {
            this.currentAction.ready = true;
         }
      }

   }

   /**
    * Horizontal wall test at the edge in the facing direction, one velX ahead, probing at the
    * head, the middle and 1 px above the feet. Tile 2 stops velX and puts the creature flush
    * against the tile; tile 5 only stops velX. Facing right with tileSize 24: cx 100, w 20 and
    * velX 4 probe x 114, column 4, so posX becomes 96 - 10 = 86.
    */
   public final void resolveCollision(int cx, int cy, int w, int h) {
      if (this.currentMap == null) {
         return;
      } else if (this.stopMoving) {
         return;
      } else {
         if (this.dir == 2) {
            int top = this.currentMap.getTileAt(cx - w / 2 + this.velX, cy - h);
            int middle = this.currentMap.getTileAt(cx - w / 2 + this.velX, cy - h / 2);
            int bottom = this.currentMap.getTileAt(cx - w / 2 + this.velX, cy - 1);
            if (top == 2 || middle == 2 || bottom == 2 || top == 5 || middle == 5 || bottom == 5) {
               int col = (cx - w / 2 + this.velX) / TileMap.tileSize;
               this.velX = 0;
               if (top == 2 || middle == 2 || bottom == 2) {
                  // Facing left, the creature is placed half its width past the blocking column's
                  // right edge, or half its width from x 0 when column 0 blocks.
                  this.posX = (col == 0 ? col : col + 1) * TileMap.tileSize + this.width / 2;
                  return;
               }
            }
         } else if (this.dir == 0) {
            int top = this.currentMap.getTileAt(cx + w / 2 + this.velX, cy - h);
            int middle = this.currentMap.getTileAt(cx + w / 2 + this.velX, cy - h / 2);
            int bottom = this.currentMap.getTileAt(cx + w / 2 + this.velX, cy - 1);
            if (top == 2 || middle == 2 || bottom == 2 || top == 5 || middle == 5 || bottom == 5) {
               int col = (cx + w / 2 + this.velX) / TileMap.tileSize;
               this.velX = 0;
               if (top == 2 || middle == 2 || bottom == 2) {
                  this.posX = col * TileMap.tileSize - this.width / 2;
               }
            }
         }

      }
   }

   /**
    * Tile 4 five px above the feet switches to state 7, which also sets isJumping.
    */
   public final void checkHazard() {
      int tile;
      if (GameCanvas.worldTileMap != null && (tile = GameCanvas.worldTileMap.getTileAt(this.posX, this.posY - 5)) == 4) {
         this.setState(7);
      }

   }

   /**
    * State 6 handler, skipped while stopMoving or isJumping holds. Tile 2 under any foot probe
    * lands at once. With no shallow tile and no tile 3 under the feet, fallStep continues the
    * fall; otherwise the creature lands only when posY sits exactly on a tile row boundary.
    * Landing from a non-idle state returns to idle and attempts a landing effect.
    */
   public final void updateFall() {
      if (this.stopMoving) {
         return;
      }

      this.curFrame = this.fallFrames[0];
      int footLeft = this.currentMap.getTileAt(this.posX - this.width / 2 + 1, this.posY);
      int footCenter = this.currentMap.getTileAt(this.posX, this.posY);
      int footRight = this.currentMap.getTileAt(this.posX + this.width / 2 - 1, this.posY);
      if (!this.isJumping) {
         if (footLeft != 2 && footCenter != 2 && footRight != 2) {
            if (!TileMap.isShallowType(footLeft) && !TileMap.isShallowType(footCenter) && !TileMap.isShallowType(footRight) && footLeft != 3 && footCenter != 3 && footRight != 3) {
               this.fallStep(this.posX, this.posY, this.width);
               return;
            }

            int row;
            int rowY = (row = this.posY / TileMap.tileSize) * TileMap.tileSize;
            if (this.posY > rowY) {
               this.fallStep(this.posX, this.posY, this.width);
               return;
            }

            this.velY = 0;
            this.isFalling = false;
            if (this.state != 0) {
               this.setState(0);
               this.triggerFx((byte)1);
               return;
            }
         } else {
            this.velY = 0;
            this.isFalling = false;
            if (this.state != 0) {
               this.setState(0);
               this.triggerFx((byte)1);
            }
         }
      }
   }

   /**
    * Snaps posY to the start of the next tile row (with tileSize 24, posY 50 becomes 72), returns
    * to idle, and sets the main player's move action to 2.
    */
   private void landOnTile() {
      this.isFalling = false;
      this.velY = 0;
      this.posY = (this.posY / TileMap.tileSize + 1) * TileMap.tileSize;
      this.setState(0);
      if (this.isMainPlayer) {
         WorldScreen.player.setMoveAction((byte)2);
      }

      this.triggerFx((byte)1);
   }

   /**
    * One gravity tick: unless a path owns velY, velY grows by 1 up to twice the speed (8 for speed
    * 4). The feet, the spot one velY below and the spot one tile below are then probed. A rising
    * creature (velY < 0) never lands here.
    */
   private void fallStep(int x, int y, int width) {
      if (!this.pathActive) {
         ++this.velY;
         if (this.velY > this.speed << 1) {
            this.velY = this.speed << 1;
         }
      }

      int nextLeft = this.currentMap.getTileAt(x - width / 2 + 1, y + this.velY);
      int nextCenter = this.currentMap.getTileAt(x, y + this.velY);
      int nextRight = this.currentMap.getTileAt(x + width / 2 - 1, y + this.velY);
      int footLeft = this.currentMap.getTileAt(x - width / 2 + 1, y);
      int footCenter = this.currentMap.getTileAt(x, y);
      int footRight = this.currentMap.getTileAt(x + width / 2 - 1, y);
      int belowLeft = this.currentMap.getTileAt(x - width / 2 + 1, y + TileMap.tileSize);
      int belowCenter = this.currentMap.getTileAt(x, y + TileMap.tileSize);
      int belowOuterLeft = this.currentMap.getTileAt(x - width / 2 - 1, y + TileMap.tileSize);
      if (this.velY < 0) {
         return;
      } else if (nextLeft != 2 && nextCenter != 2 && nextRight != 2) {
         if (!TileMap.isShallowType(nextLeft) && !TileMap.isShallowType(nextCenter) && !TileMap.isShallowType(nextRight)) {
            if (nextLeft == 3 && nextCenter == 3 && nextRight == 3) {
               this.landOnTile();
            } else if (nextLeft == 4 && nextCenter == 4 && nextRight == 4) {
               int tileHere;
               if ((tileHere = this.currentMap.getTileAt(x, y)) == 0) {
                  this.landOnTile();
               } else {
                  int tileAbove;
                  if (tileHere == 4 && (tileAbove = this.currentMap.getTileAt(x, y - 1)) == 0) {
                     this.isFalling = false;
                     this.velY = 0;
                  }
               }
            }
         } else if (!TileMap.isShallowType(footLeft) && !TileMap.isShallowType(footCenter) && !TileMap.isShallowType(footRight)) {
            this.landOnTile();
         } else if (TileMap.isShallowType(belowLeft) || TileMap.isShallowType(belowCenter) || TileMap.isShallowType(belowOuterLeft)) {
            this.landOnTile();
         }
      } else {
         this.landOnTile();
      }
   }

   /**
    * Input-driven horizontal step that sets velX for updateAnimation to apply. It does nothing
    * while stopMoving holds or without a map. Tile 4 at y + h - 1 with a shallow tile beside
    * starts a fall instead.
    */
   public final void moveWithCollision(int x, int y, int w, int h, int dir) {
      if (this.stopMoving) {
         return;
      } else if (this.currentMap == null) {
         return;
      } else {
         int left = this.currentMap.getTileAt(x - w / 2, y - 1);
         int below = this.currentMap.getTileAt(x, y + h - 1);
         int right = this.currentMap.getTileAt(x + w / 2 + 1, y - 1);
         if (below == 4 && (TileMap.isShallowType(left) || TileMap.isShallowType(right))) {
            this.isFalling = true;
            this.setState(6);
            return;
         }

         this.setFacing(dir);
         // While isJumping holds, the first call starts a 250 ms charge and returns. A later call
         // after 250 ms launches: state 5, velY -speed, a third of a tile forward, and velX at
         // full speed in the facing direction.
         if (this.isJumping) {
            if (this.chargeStartTime == -1L) {
               this.chargeStartTime = GameCanvas.lastFrameTime;
               return;
            }

            if (GameCanvas.lastFrameTime - this.chargeStartTime >= 250L) {
               this.chargeStartTime = -1L;
               this.isFalling = true;
               this.isJumping = false;
               this.setState(5);
               this.velY = -this.speed;
               if (this.dir == 2) {
                  this.posX -= TileMap.tileSize / 3;
               } else {
                  this.posX += TileMap.tileSize / 3;
               }

               if (this.dir == 2) {
                  this.velX = -this.speed;
                  return;
               }

               this.velX = this.speed;
               return;
            }
         } else {
            // The walking step comes from nextStepDist and is negated when facing left.
            if (this.dir == 2) {
               this.velX = -this.nextStepDist();
               return;
            }

            this.velX = this.nextStepDist();
         }

      }
   }

   /**
    * Step length is the full speed normally or while falling. When currentMap.isTileOfType matches
    * type 0 or 3 at two tiles' offset in the facing direction, stepDist drops by 1 every other
    * frame and wraps back to speed below 2. With speed 6 the steps run 6, 5, 4, 3, 2, about two
    * frames each, then 6 again.
    */
   private int nextStepDist() {
      int dir = this.dir == 2 ? -1 : 1;
      if (this.currentMap.isTileOfType(this.posX, this.posY, 2 * TileMap.tileSize * dir, 0, (byte)0) || this.currentMap.isTileOfType(this.posX, this.posY, 2 * TileMap.tileSize * dir, 0, (byte)3)) {
         if (this.isFalling) {
            this.stepDist = this.speed;
         } else {
            if (GameCanvas.frameCounter % 2 == 0) {
               --this.stepDist;
            }

            if (this.stepDist < 2) {
               this.stepDist = this.speed;
            }
         }
      } else {
         this.stepDist = this.speed;
      }

      return this.stepDist;
   }

   /**
    * Reacts to the ground type. seekingTarget forces a 4 px draw offset and skips the rest, as do
    * stopMoving and a missing map. Only when all three foot probes are tile 3 is the creature
    * onGround with a 5 px sink; otherwise the offset is 0.
    */
   public final void updateStatus() {
      if (this.seekingTarget) {
         this.baseYOffset = 4;
      } else if (this.stopMoving) {
         return;
      } else if (this.currentMap == null) {
         return;
      } else {
         int left = this.currentMap.getTileAt(this.posX - this.width / 2 + 1, this.posY);
         int center = this.currentMap.getTileAt(this.posX, this.posY);
         int right = this.currentMap.getTileAt(this.posX + this.width / 2 - 1, this.posY);
         if (left == 3 && center == 3 && right == 3) {
            this.isOnGround = true;
            this.baseYOffset = 5;
            // On tile 3: a living objType 0 attempts a landing effect, and the main player bounces
            // with jumpVelocity into state 5. A living objType-1 boss sinks only 2 px; the dead
            // stop falling and sink 7 px, 8 px on one frame in 15. isMonster creatures then
            // override this with 7 px, or 8 px on every tenth frame.
            if (!this.isDead) {
               if (this.objType == 0) {
                  this.triggerFx((byte)1);
                  if (this.isMainPlayer) {
                     this.velY = jumpVelocity();
                     this.setState(5);
                     this.doubleJumped = false;
                     this.isFalling = true;
                  }
               } else if (this.objType == 1 && Input.isBoss(this.monsterId)) {
                  this.baseYOffset = 2;
               }
            } else {
               this.isFalling = false;
               if (GameCanvas.frameCounter % 15 == 0) {
                  this.baseYOffset = 8;
               } else {
                  this.baseYOffset = 7;
               }
            }

            if (this.isMonster()) {
               if (GameCanvas.frameCounter % 10 == 0) {
                  this.baseYOffset = 8;
               } else {
                  this.baseYOffset = 7;
               }
            }

            // The main player also gets move action 4 on every update it stands on tile 3.
            if (this.isMainPlayer && WorldScreen.player != null) {
               WorldScreen.player.setMoveAction((byte)4);
               return;
            }
         } else {
            this.baseYOffset = 0;
            this.isOnGround = false;
         }

      }
   }

   /**
    * Ground test before movement. Tile 0 or 4 under all three foot probes starts a fall unless
    * isJumping holds. A fall with velY 0 and no path either ends (tile 4 at the feet, empty at the
    * head) or enters state 6, unless the state is already 6, 3, 2 or 10.
    */
   public final void checkGround() {
      if (this.currentMap == null) {
         return;
      }
      int headTile = this.currentMap.getTileAt(this.posX, this.posY - this.height);
      int footLeft = this.currentMap.getTileAt(this.posX - this.width / 2, this.posY);
      int footCenter = this.currentMap.getTileAt(this.posX, this.posY);
      int footRight = this.currentMap.getTileAt(this.posX + this.width / 2, this.posY);
      if ((footLeft == 0 || footLeft == 4) && (footCenter == 0 || footCenter == 4) && (footRight == 0 || footRight == 4) && !this.isJumping) {
         this.isFalling = true;
      }

      if (this.isFalling && this.velY == 0 && !this.pathActive) {
         if (headTile == 0 && footCenter == 4) {
            this.isFalling = false;
         } else if (this.state != 6 && this.state != 3 && this.state != 2 && this.state != 10) {
            this.setState(6);
         }
      }

      // isJumping requires tile 4 directly below the feet; leaving it ends the jump and returns to
      // idle.
      int tileBelow;
      if (this.isJumping && (tileBelow = this.currentMap.getTileAt(this.posX, this.posY + 1)) != 4) {
         this.isJumping = false;
         this.setState(0);
      }

      // Outside the skill state, the isBusy field is released for every kind except objType 1.
      if (this.objType != 1 && this.state != 2) {
         this.isBusy = false;
      }

   }

   /**
    * Stops motion, restarts frameIndex and cancels any destination by setting it to the current
    * position.
    */
   public void resetAnim() {
      this.frameIndex = 0;
      this.velY = 0;
      this.velX = 0;
      this.destX = this.posX;
      this.destY = this.posY;
   }

   /**
    * Puts the creature in the dead state with hp 0. A scripted move is first cancelled back to
    * home, and wantsRespawn, server hiding and owner are cleared. updateTimer calls this once
    * wantsRespawn holds and isInCombat finds nothing pending.
    */
   public void resetState() {
      if (this.inSpecialAction) {
         this.posX = this.homeX;
         this.posY = this.homeY;
         this.inSpecialAction = false;
         this.stopMoving = false;
      }

      this.resetAnim();
      this.hp = 0;
      this.isDead = true;
      this.wantsRespawn = false;
      if (this.hiddenByServer) {
         this.hiddenByServer = false;
      }

      if (this.owner != null) {
         this.owner = null;
      }

   }

   /**
    * Looks for a live target entry (frameCount > 0) aimed at this character in the front effects,
    * then the back effects, then this character's specialEffects; later lists are scanned only
    * while nothing has matched. Each match is marked dirty and sets wantsRespawn, so the reset is
    * retried until the effects finish.
    */
   public final boolean isInCombat() {
      boolean found = false;

      for(int i = 0; i < EntityGroup.frontEffects.size(); ++i) {
         Effect proj;
         if ((proj = (Effect)EntityGroup.frontEffects.get(i)) != null && proj.targetEntries != null) {
            for(int j = 0; j < proj.targetEntries.size(); ++j) {
               IndexedEntry record;
               Creature target;
               // An entry matches when findById resolves its id and type to a creature with this
               // charId. The break ends the scan of that effect only, so later effects in the same
               // list are still checked and marked.
               if ((record = (IndexedEntry)proj.targetEntries.get(j)) != null && record.frameCount > 0 && (target = findById(record.id, record.type)) != null && this.charId == target.charId) {
                  found = true;
                  record.dirty = true;
                  this.wantsRespawn = true;
                  break;
               }
            }
         }
      }

      if (!found) {
         for(int i = 0; i < EntityGroup.backEffects.size(); ++i) {
            Effect proj;
            if ((proj = (Effect)EntityGroup.backEffects.get(i)) != null && proj.targetEntries != null) {
               for(int j = 0; j < proj.targetEntries.size(); ++j) {
                  IndexedEntry record;
                  Creature target;
                  if ((record = (IndexedEntry)proj.targetEntries.get(j)) != null && record.frameCount > 0 && (target = findById(record.id, record.type)) != null && this.charId == target.charId) {
                     found = true;
                     record.dirty = true;
                     this.wantsRespawn = true;
                     break;
                  }
               }
            }
         }
      }

      if (!found) {
         for(int i = 0; i < this.specialEffects.size(); ++i) {
            Effect proj;
            if ((proj = (Effect)this.specialEffects.get(i)) != null && proj.targetEntries != null) {
               for(int j = 0; j < proj.targetEntries.size(); ++j) {
                  IndexedEntry record;
                  Creature target;
                  if ((record = (IndexedEntry)proj.targetEntries.get(j)) != null && record.frameCount > 0 && (target = findById(record.id, record.type)) != null && this.charId == target.charId) {
                     found = true;
                     record.dirty = true;
                     this.wantsRespawn = true;
                     break;
                  }
               }
            }
         }
      }

      return found;
   }

   /**
    * Matches on objType and templateId rather than charId, scanning playerList from the end, so
    * the last-added match wins; null when none match.
    */
   public static Creature findLeader(int id, byte kind) {
      for(int i = WorldScreen.playerList.size() - 1; i >= 0; --i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other.objType == kind && other.templateId == id) {
            return other;
         }
      }

      return null;
   }

   /**
    * Same backward scan, keyed by objType and charId.
    */
   public static Creature findById(int id, byte kind) {
      for(int i = WorldScreen.playerList.size() - 1; i >= 0; --i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other.objType == kind && other.charId == id) {
            return other;
         }
      }

      return null;
   }

   /**
    * Backward objType/charId lookup in any list; null when nothing matches.
    */
   public static Creature findInList(int id, byte kind, ObjectList list) {
      for(int i = list.size() - 1; i >= 0; --i) {
         Creature other;
         if ((other = (Creature)list.get(i)) != null && other.objType == kind && other.charId == id) {
            return other;
         }
      }

      return null;
   }

   /**
    * Returns the last objType-1, npcKind-2 entry of playerList, except that on maps where
    * isPointChange holds only one with subType 41 qualifies.
    */
   public static Creature getMainMonsterOnMap() {
      for(int i = WorldScreen.playerList.size() - 1; i >= 0; --i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other.objType == 1 && other.npcKind == 2) {
            if (!GameCanvas.worldTileMap.isPointChange()) {
               return other;
            }

            if (other.subType == 41) {
               return other;
            }
         }
      }

      return null;
   }

   /**
    * Euclidean distance through Utils.sqrt; points (0,0) and (3,4) give the root of 25. The
    * squared sum overflows int once it passes 2,147,483,647, for example at dx = dy = 32,768.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      return distance2d(x1 - x2, y1 - y2);
   }

   public static int distance2d(int dx, int dy) {
      return Utils.sqrt(dx * dx + dy * dy);
   }

   /**
    * Horizontal seek toward destX. If not jumping, it walks in state 1 (unless falling or pathKind
    * 6) with velX of plus or minus speed, or snaps to destX once within speed: speed 4 from 100 to
    * 103 jumps straight to 103. At destX it stops and goes idle.
    */
   public final void steerToward() {
      int dist = Utils.abs(this.posX - this.destX);
      if (!this.isJumping) {
         if (!this.isFalling && this.pathKind != 6) {
            this.setState(1);
         }

         if (this.posX > this.destX) {
            if (dist > this.speed) {
               this.velX = -this.speed;
               if (this.pathKind != 6) {
                  // Facing changes only on the picker or boat screen, or when there is no owner;
                  // pathKind 6 never changes it.
                  if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.boatScreen) {
                     this.setFacing(2);
                     return;
                  }

                  if (this.owner == null) {
                     this.setFacing(2);
                     return;
                  }
               }
            } else {
               this.velX = 0;
               this.posX = this.destX;
               if (this.pathKind != 6) {
                  if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.boatScreen) {
                     this.setFacing(2);
                     return;
                  }

                  if (this.owner == null) {
                     this.setFacing(2);
                     return;
                  }
               }
            }
         } else if (this.posX < this.destX) {
            if (dist > this.speed) {
               this.velX = this.speed;
               if (this.pathKind != 6) {
                  if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.boatScreen) {
                     this.setFacing(0);
                     return;
                  }

                  if (this.owner == null) {
                     this.setFacing(0);
                     return;
                  }
               }
            } else {
               this.velX = 0;
               this.posX = this.destX;
               if (this.pathKind != 6) {
                  if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.boatScreen) {
                     this.setFacing(0);
                     return;
                  }

                  if (this.owner == null) {
                     this.setFacing(0);
                     return;
                  }
               }
            }
         } else if (this.posX == this.destX) {
            this.velX = 0;
            if (!this.isFalling && this.pathKind != 6) {
               this.setState(0);
               return;
            }
         }
      } else {
         // While isJumping holds, a destination whose tile below is not 4 makes the creature leap
         // toward it in state 5 at full speed.
         int below;
         if ((below = this.currentMap.getTileAt(this.destX, this.destY + 1)) != 4) {
            if (this.posX > this.destX) {
               this.isFalling = true;
               this.isJumping = false;
               if (this.pathKind != 6) {
                  this.setFacing(2);
               }

               this.setState(5);
               this.velX = -this.speed;
               return;
            }

            if (this.posX < this.destX) {
               this.isFalling = true;
               this.isJumping = false;
               if (this.pathKind != 6) {
                  this.setFacing(0);
               }

               this.setState(5);
               this.velX = this.speed;
            }
         }
      }

   }

   /**
    * Sets a velocity that covers (dx, dy) in whole steps of about speed px: steps is the length
    * divided by speed, at least 1, and each component is divided by steps. A zero component counts
    * as 1 px so the length is never 0. Example: dx 30, dy 0 at speed 10: dy becomes 1, the length
    * is 30, giving 3 steps, velX 10 and velY 0.
    */
   public final void snapToTile(int dx, int dy, int speed) {
      if (dx == 0) {
         dx = 1;
      }

      if (dy == 0) {
         dy = 1;
      }

      int steps;
      if ((steps = distance2d(dx, dy) / speed) == 0) {
         steps = 1;
      }

      this.velX = dx / steps;
      this.velY = dy / steps;
      // No component may exceed the distance on its own axis.
      if (Utils.abs(this.velX) > Utils.abs(dx)) {
         this.velX = dx;
      }

      if (Utils.abs(this.velY) > Utils.abs(dy)) {
         this.velY = dy;
      }

   }

   /**
    * Consumes moveQueue, one Position at a time. pathKind chooses the vertical motion: 1/4/5 jump,
    * 2 fall, 3 climb, others rise or fall. A reached step sets skipStep, and the next call removes
    * it from the queue.
    */
   public final void updatePath(boolean fast, boolean force) {
      // Nothing moves while an attack or skill holds the isBusy field, or while the state-3
      // sequence plays.
      if (this.isBusy) {
         return;
      }

      if (this.state == 3) {
         return;
      }

      // A new step is picked only between steps. When skipStep is set, the reached head is removed
      // first, so each Position costs its arrival update plus one removal update.
      if (!this.pathActive) {
         int maxQueued = 10;
         if (this.objType == 7) {
            maxQueued = 50;
         }

         // A queue that lags too far (over 10, or 50 for type 7) teleports to its last step
         // with effects at both ends, then drops the queue.
         if (this.moveQueue.size() > maxQueued) {
            WorldScreen.addSkillEffect(140, this.posX, this.posY, 0, 0);
            this.moveStep = (Position)this.moveQueue.get(this.moveQueue.size() - 1);
            this.posX = this.moveStep.x;
            this.posY = this.moveStep.y;
            WorldScreen.addSkillEffect(140, this.posX, this.posY, 0, 0);
            this.moveQueue.clear();
         }

         if (this.moveQueue.size() > 0) {
            this.moveStep = (Position)this.moveQueue.first();
            if (this.skipStep) {
               this.moveQueue.remove(this.moveStep);
               this.skipStep = false;
            } else {
               // The step becomes both the destination and the recorded start, and sets pathKind;
               // a kind-3 step keeps isJumping, and any other kind clears it.
               this.startX = this.destX = this.moveStep.x;
               this.startY = this.destY = this.moveStep.y;
               this.pathKind = this.moveStep.type;
               this.pathActive = true;
               if (this.isJumping && this.pathKind != 3) {
                  this.isJumping = false;
               }
            }
         }
      }

      // steerToward supplies the horizontal motion; the branches below handle the vertical part by
      // pathKind.
      if (this.pathActive) {
         this.steerToward();
         int distY = Utils.abs(this.posY - this.destY);
         // Destination above (smaller y): kind 3 pins x and moves at half speed, snapping once
         // closer than that. Kinds 1, 4 and 5 launch upward at the smaller of speed and distance.
         // Other kinds rise with velY falling by 1 per update, snapping within one velY.
         if (this.posY > this.destY) {
            if (this.pathKind == 3) {
               this.isFalling = false;
               this.posX = this.destX;
               this.setState(7);
               ++this.frameIndex;
               if (this.posX == this.destX) {
                  if (distY >= this.speed / 2) {
                     this.velY = -this.speed / 2;
                  } else {
                     this.velY = 0;
                     this.posY = this.destY;
                  }
               }
            } else if (this.pathKind != 1 && this.pathKind != 4 && this.pathKind != 5) {
               this.setState(5);
               --this.velY;
               if (distY <= Utils.abs(this.velY)) {
                  this.posY = this.destY;
               }
            } else {
               this.isFalling = true;
               this.isJumping = false;
               this.setState(5);
               this.triggerFx((byte)1);
               if (distY > this.speed) {
                  this.velY = -this.speed;
               } else {
                  this.velY = -distY;
               }
            }
         } else if (this.posY < this.destY) {
            if (this.pathKind == 2) {
               this.isJumping = false;
               this.setState(6);
               this.velY += 2;
               if (this.velY > this.speed + 1) {
                  this.velY = this.speed + 1;
               }

               if (distY <= Utils.abs(this.velY)) {
                  this.posY = this.destY;
               }
            } else if (this.pathKind == 3) {
               this.isFalling = false;
               this.posX = this.destX;
               this.setState(7);
               ++this.frameIndex;
               if (this.posX == this.destX) {
                  if (distY >= this.speed / 2) {
                     this.velY = this.speed / 2;
                  } else {
                     this.velY = 0;
                     this.posY = this.destY;
                  }
               }
            } else {
               this.setState(6);
               this.velY += 2;
               if (this.velY > this.speed + 1) {
                  this.velY = this.speed + 1;
               }

               if (distY <= Utils.abs(this.velY)) {
                  this.posY = this.destY;
               }
            }
         }

         // Watchdog: after 41 updates on one step, stopMoving is set (suspending collision and
         // gravity) and the count restarts. 71 updates later the creature is placed on the
         // destination.
         ++this.pathTicks;
         if (this.pathTicks > 40) {
            if (!this.stopMoving) {
               this.pathTicks = 0;
               this.stopMoving = true;
            }

            if (this.pathTicks > 70) {
               this.pathTicks = 0;
               this.velX = 0;
               this.velY = 0;
               this.posX = this.destX;
               this.posY = this.destY;
            }
         }

         // Arrival stops motion and ends the step; skipStep makes the next call remove it from
         // moveQueue, and stopMoving is released.
         if (this.posX == this.destX && this.posY == this.destY) {
            if (!this.isFalling && !this.isJumping) {
               this.setState(0);
            }

            this.velX = 0;
            this.velY = 0;
            this.pathActive = false;
            this.skipStep = true;
            this.stopMoving = false;
         }
      }

   }

   /**
    * Other players (objType 0, not main) ignore chase requests. Mode 0 zeroes both velocities and,
    * for objType 1, restarts the wander timer; a non-zero mode on the main player sets move action
    * 6.
    */
   public final void setChaseMode(byte mode, Creature target) {
      if (this.objType == 0 && !this.isMainPlayer) {
         return;
      }

      this.chaseMode = mode;
      this.chaseTarget = target;
      if (this.chaseMode == 0) {
         this.velX = 0;
         this.velY = 0;
         if (this.objType == 1) {
            this.stopWander();
            return;
         }
      } else if (this.isMainPlayer) {
         WorldScreen.player.setMoveAction((byte)6);
      }

   }

   /**
    * Patrol along x: when idle and past nextMoveTime, it picks a point within range on the other
    * side of centerX. It then steers there until arrival, 400 updates, or an empty tile (0) one
    * body width ahead at draw height, each of which ends through stopWander. A negative range
    * counts as 1.
    */
   public final void wander(int centerX, int range) {
      if (this.isBusy()) {
         return;
      }

      if (range < 0) {
         range = 1;
      }

      if (!this.pathActive) {
         if (GameCanvas.lastFrameTime - this.nextMoveTime > 0L) {
            if (this.posX < centerX) {
               this.destX = Utils.nextInRange(centerX, centerX + range);
            } else {
               this.destX = Utils.nextInRange(centerX - range, centerX);
            }

            this.pathActive = true;
            return;
         }
      } else if (this.pathActive) {
         this.steerToward();
         ++this.pathTicks;
         int aheadX = this.posX + this.width;
         if (this.destX < centerX) {
            aheadX = this.posX - this.width;
         }

         if (this.currentMap != null && this.currentMap.getTileAt(aheadX, this.posY + this.offsetY) == 0) {
            this.stopWander();
            return;
         }

         if (this.posX == this.destX || this.pathTicks > 400) {
            this.stopWander();
         }
      }

   }

   /**
    * Ends any path or wander move, releases stopMoving and schedules the next wander 500-2000 ms
    * later.
    */
   public final void stopWander() {
      this.pathTicks = 0;
      this.stopMoving();
      this.pathActive = false;
      this.stopMoving = false;
      this.nextMoveTime = GameCanvas.lastFrameTime + Utils.nextInRange(500, 2000);
   }

   /**
    * Free 2D roaming: picks a random point in a square of plus or minus range around (centerX,
    * centerY) and faces it. It then moves there in state 1 with snapToTile velocities, zeroing
    * each axis that already matches, until both match.
    */
   public final void chase(int centerX, int centerY, int range) {
      if (this.isBusy()) {
         return;
      }

      if (range < 0) {
         range = 1;
      }

      if (!this.pathActive) {
         if (GameCanvas.lastFrameTime - this.nextMoveTime > 0L) {
            this.destX = Utils.nextInRange(centerX - range, centerX + range);
            this.destY = Utils.nextInRange(centerY - range, centerY + range);
            this.pathActive = true;
            if (this.posX > this.destX) {
               this.setFacing(2);
               return;
            }

            this.setFacing(0);
            return;
         }
      } else if (this.pathActive) {
         this.setState(1);
         this.snapToTile(this.destX - this.posX, this.destY - this.posY, this.speed);
         if (this.posX == this.destX) {
            this.velX = 0;
         }

         if (this.posY == this.destY) {
            this.velY = 0;
         }

         if (this.posX == this.destX && this.posY == this.destY) {
            this.stopWander();
         }
      }

   }

   /**
    * Catch-up toward a point one target height above the target's feet. It starts only when more
    * than 30 px off on either axis, and beyond 100 px in x it doubles the speed; this.speed keeps
    * the chosen value afterwards.
    */
   public final void followCharacter(Creature target, int unusedRange, int speed) {
      if (this.isBusy()) {
         return;
      }

      int distX = Utils.abs(this.posX - target.posX);
      int distY = Utils.abs(this.posY - target.posY);
      if (distX > 30 || distY > 30) {
         this.destX = target.posX;
         this.destY = target.posY - target.height;
         this.speed = distX > 100 ? speed << 1 : speed;
         this.setState(1);
         this.snapToTile(this.destX - this.posX, this.destY - this.posY, this.speed);
      }

   }

   /**
    * Idle float: in state 0 and not isBusy(), y changes by +1 per update for period updates, then
    * by -1 for period updates. With period 3 that is 3 px one way and 3 px back. A negative period
    * counts as 1.
    */
   public final void bobIdle(int period) {
      if (this.isBusy()) {
         return;
      }

      if (period < 0) {
         period = 1;
      }

      if (this.state == 0) {
         if (this.bobDown) {
            ++this.bobCounter;
            if (this.bobCounter >= period) {
               this.bobCounter = 0;
               this.bobDown = false;
            }

            --this.posY;
            return;
         }

         ++this.bobCounter;
         if (this.bobCounter >= period) {
            this.bobCounter = 0;
            this.bobDown = true;
         }

         ++this.posY;
      }

   }

   /**
    * Base speed value of 4; subclasses may return another.
    */
   public byte defaultSpeed() {
      return 4;
   }

   /**
    * Launch velocity for the tile-3 bounce: -7 on the picker screen, -9 elsewhere; the rising
    * state brings it back to 0 one unit per update.
    */
   public static byte jumpVelocity() {
      if (GameCanvas.currentScreen == GameCanvas.pickerScreen) {
         return -7;
      } else {
         return -9;
      }
   }

   /**
    * offsetX is always 0 here. offsetY is the ground sink, plus mountDeltaY while riding (-9 with
    * the default mount heights).
    */
   public final void updateDrawOffset() {
      this.offsetX = 0;
      this.offsetY = 0;
      this.offsetY = this.baseYOffset;
      if (this.isMounted) {
         this.offsetY = this.baseYOffset + this.mountDeltaY;
      }

   }

   /**
    * Picks the part draw order: while isJumping holds the climb order is used whatever the flip;
    * otherwise stand or walk, which are identical.
    */
   private void setFrameSet(int flip) {
      if (!this.isJumping) {
         if (flip == 0) {
            this.frameSet = this.frameSetStand;
         } else {
            this.frameSet = this.frameSetWalk;
         }
      } else {
         this.frameSet = this.frameSetClimb;
      }

   }

   /**
    * Offset from posY to the label baseline: the draw offset minus height, bubbleOffset and 20 px.
    * The HP bar, action bar, name and damage badge are all placed from it.
    */
   private int getLabelBase() {
      int spare = 0;
      return this.offsetY - this.height - this.bubbleOffset - 20;
   }

   /**
    * 20-px HP bar above the head, drawn only on the world screen for a living, visible,
    * non-scripted character that has a camp or is marked; npcKind 2 and hidden characters never
    * get one.
    */
   public final void drawHpBar(ScaledGraphics gfx) {
      if (GameInfoScreen.showDebug) {
         return;
      }
      if (!this.isVisible) {
         return;
      }
      if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
         return;
      }
      if (this.isDead) {
         return;
      }
      if (this.inSpecialAction) {
         return;
      }
      if (this.isServerHidden()) {
         return;
      }
      if (this.pkType == -1 && !this.markedFlag) {
         return;
      }
      if (this.npcKind == 2) {
         return;
      }
      if (this.isHidden) {
         return;
      }

      int spare = 0;
      int barTop = this.posY + this.getLabelBase() + GameCanvas.tabHeight - this.labelGap + this.hpBarOffset;
      int barLeft = this.posX - 10 + this.offsetX;
      int[] colors = new int[]{-8329666, -15463396};
      // Friendliness picks the palette. objType 0 is never friendly, and objType 1 is friendly
      // with no camp or with the player's camp. Unfriendly bars take colours by pkType (5 and 7
      // share one pair, 6 and 8 another); friendly bars take colours by ringLevel 1-5.
      int friendly = 0;
      if (this.objType != 0) {
         if (this.objType == 1) {
            if (this.pkType == -1) {
               friendly = 1;
            } else if (WorldScreen.player != null) {
               if (WorldScreen.player.pkType == this.pkType) {
                  friendly = 1;
               } else {
                  friendly = 0;
               }
            }
         }
      } else {
         friendly = 0;
      }

      if (friendly == 0) {
         if (this.pkType != 8 && this.pkType != 6) {
            if (this.pkType != 7 && this.pkType != 5) {
               if (this.pkType == -1) {
                  colors = new int[]{-8329666, -15463396};
               } else if (this.pkType == 0) {
                  colors = new int[]{-12698050, -855308};
               } else if (this.pkType == 1) {
                  colors = new int[]{-8329666, -15463396};
               } else if (this.pkType == 2) {
                  colors = new int[]{-6998324, -15463396};
               } else if (this.pkType == 3) {
                  colors = new int[]{-1546729, -15463396};
               } else if (this.pkType == 4) {
                  colors = new int[]{-2436002, -15463396};
               }
            } else {
               colors = new int[]{-1685698, -15463396};
            }
         } else {
            colors = new int[]{-12953632, -15463396};
         }
      } else {
         colors = new int[]{-16399358, -15463396};
         if (this.ringLevel == 1) {
            colors = new int[]{-12002232, -15463396};
         } else if (this.ringLevel == 2) {
            colors = new int[]{-10298782, -15463396};
         } else if (this.ringLevel == 3) {
            colors = new int[]{-7675510, -15463396};
         } else if (this.ringLevel == 4) {
            colors = new int[]{-4592711, -15463396};
         } else if (this.ringLevel == 5) {
            colors = new int[]{-65794, -15463396};
         }
      }

      // colors[1] paints the background strip, and colors[0] the fill inset by 1 px.
      gfx.setColor(colors[1]);
      gfx.fillRect(barLeft, barTop, 20, this.labelGap);
      // The fill is hpDisplay * 20 / maxHp, kept between 5 and 20 px; a maxHp of 0 or less is
      // raised to 1 first to keep the division valid. Example: 30 of 120 gives 5, and 90 of 120
      // gives 15, drawn 13 px wide.
      if (this.hpDisplay > 0) {
         if (this.maxHp <= 0) {
            this.maxHp = 1;
         }

         int filled;
         if ((filled = this.hpDisplay * 20 / this.maxHp) <= 5) {
            filled = 5;
         } else if (filled > 20) {
            filled = 20;
         }

         gfx.setColor(colors[0]);
         gfx.fillRect(barLeft + 1, barTop + 1, filled - 2, this.labelGap - 2);
      }

   }

   /**
    * Returns 1 for the main player or a member of the player's clan (same clanInfo itemId), else
    * 0; callers use it as the name font index.
    */
   public final int getHudFlag() {
      int flag = 0;
      if (this.isMainPlayer) {
         flag = 1;
      }

      if (WorldScreen.player != null && WorldScreen.player.clanInfo != null && this.clanInfo != null && WorldScreen.player.clanInfo.itemId == this.clanInfo.itemId) {
         flag = 1;
      }

      return flag;
   }

   /**
    * Returns 1 when this level exceeds the main player's by more than 3, otherwise 0, including
    * when there is no player.
    */
   public final int getLevelDiff() {
      int result = 0;
      if (WorldScreen.player != null) {
         int diff;
         if ((diff = this.level - WorldScreen.player.level) < 0) {
            result = 0;
         } else if (diff > 3) {
            result = 1;
         } else if (diff > 5) {
            result = 5;
         } else if (diff > 10) {
            result = 6;
         }
      }

      return result;
   }

   /**
    * Name label above the head, with clan prefix, rank line, camp icon, iconId icon and quest
    * badge. Nothing is drawn for objType 1 or for hidden, invisible or scripted characters, and
    * objType 0 replaces colorIndex with getHudFlag.
    */
   public final void drawNameLabel(ScaledGraphics gfx, int colorIndex) {
      if (GameInfoScreen.showDebug) {
         return;
      }
      if (!this.isVisible) {
         return;
      }
      if (this.inSpecialAction) {
         return;
      }
      if (this.isHidden) {
         return;
      }
      if (this.isServerHidden()) {
         return;
      }
      if (this.objType == 1) {
         return;
      }

      String label = this.displayName;
      Object unused = null;
      if (this.objType == 0) {
         colorIndex = this.getHudFlag();
      } else if (this.objType == 1) {
         colorIndex = this.getLevelDiff();
      }

      Font nameFont = Overlay.getFont(colorIndex, 2);
      int hasRank = 0;
      if (this.clanInfo != null && this.clanInfo.category < 3) {
         hasRank = 1;
      }

      int nameY = this.posY + this.getLabelBase() - this.labelGap - 1;
      if (this.isTall) {
         nameY -= 12;
      }

      if (this.isMarked && this.objType == 0) {
         nameY += hasRank != 0 ? 20 : 10;
      }

      // Camp icon: only without an iconId, outside the picker and boat screens, and for charId
      // below 100,000,000. pkType 1-6 animate three frames each (frame pkType * 3 plus a 0-2 step
      // every 4 frames); pkType 0 gets a wreath instead.
      if (this.iconId < 0) {
         int campY = nameY - 5 - (hasRank != 0 ? 10 : 0);
         if (GameCanvas.currentScreen != GameCanvas.pickerScreen && GameCanvas.currentScreen != GameCanvas.boatScreen && this.charId < 100000000) {
            if (this.pkType != 0 && this.pkType > -1 && this.pkType < 7) {
               Overlay.smallFrames.drawFrameFromStart(this.pkType * 3 + GameCanvas.frameCounter / 4 % 3, this.posX, campY, 0, 3, gfx);
            }

            if (this.pkType == 0) {
               Overlay.wreathSprites.drawFrameFromStart(0, this.posX, campY - 3, 0, 3, gfx);
            }
         }
      }

      // For objType 0, 1, 2 and 7 the label is hidden while a chat bubble or action bar is
      // showing; other kinds always draw it.
      if (this.objType != 0 && this.objType != 2 && this.objType != 1 && this.objType != 7 || this.chatBubble == null && !this.showBar) {
         Font prefixFont = Overlay.getFont(colorIndex, 2);
         String prefix = "";
         if (this.clanInfo != null) {
            prefix = this.clanInfo.label + " ";
            prefixFont = Overlay.getFont(this.clanInfo.rarity, 2);
         }

         int bob = GameCanvas.frameCounter % 30 < 25 ? 0 : 1;
         // iconId 0-7 are drawn from letterSprites and larger ids from an image loaded per id;
         // none are drawn on the select, picker or boat screens.
         if (this.iconId > -1) {
            int iconY = nameY - 10 - (hasRank != 0 ? 10 : 0) + bob;
            if (GameCanvas.currentScreen != GameCanvas.charSelectScreen && GameCanvas.currentScreen != GameCanvas.pickerScreen && GameCanvas.currentScreen != GameCanvas.boatScreen) {
               gfx.drawImage(Overlay.tabIconActive, this.posX, iconY, 3);
               if (this.iconId <= 7) {
                  Overlay.letterSprites.drawFrameFromStart(this.iconId, this.posX, iconY, 0, 3, gfx);
               } else {
                  GameImage icon;
                  if ((icon = Overlay.loadIcon("/interface/", "iconnpc_" + this.iconId)) != null && icon.image != null) {
                     gfx.drawImage(icon, this.posX, iconY, 3);
                  }
               }
            }
         }

         // The quest badge sits 10 px over the name, or 30 px when an iconId icon is also drawn,
         // 10 px higher for a rank line, and bobs with the icon.
         if (this.badgeIcon > 0) {
            int iconY = nameY - 10 - (hasRank != 0 ? 10 : 0);
            if (this.iconId > -1) {
               iconY = nameY - 30 - (hasRank != 0 ? 10 : 0);
            }

            iconY += bob;
            Overlay.dialSprites.drawFrameFromStart(this.badgeIcon, this.posX, iconY, 0, 3, gfx);
         }

         // Marked players stop here, so only their icons are drawn, not the name.
         if (this.objType == 0 && this.isMarked) {
            return;
         }

         if (this.objType == 1) {
            if (WorldScreen.player != null && WorldScreen.focusedObj != null && this.charId == WorldScreen.focusedObj.charId) {
               if (this.objType == 1) {
                  label = this.level + "." + label;
               }

               prefixFont.drawWithPrefix(gfx, prefix, label, nameFont, this.posX + this.offsetX, nameY, 2, Font.shadowFont);
               return;
            }
         } else {
            // A ranked clan member (category below 3) gets the rank name one font line above the
            // name.
            if (hasRank != 0) {
               Overlay.getFont(Overlay.mapDirection(this.clanInfo.category), 2).drawStringBorder(gfx, ItemData.getRankName(this.clanInfo.category), this.posX + this.offsetX, nameY - Overlay.getFont(Overlay.mapDirection(this.clanInfo.category), 2).getHeight(), 2, Overlay.getFont(7, 2));
            }

            prefixFont.drawWithPrefix(gfx, prefix, label, nameFont, this.posX + this.offsetX, nameY, 2, Font.shadowFont);
         }
      }
   }

   /**
    * Plain name with clan prefix at a given spot; a colorIndex of 0 is replaced by the HUD flag or
    * the level difference.
    */
   public final void drawNameLabel(ScaledGraphics gfx, int x, int y, int colorIndex) {
      Object unused = null;
      if (colorIndex == 0) {
         if (this.objType == 0) {
            colorIndex = this.getHudFlag();
         } else if (this.objType == 1) {
            colorIndex = this.getLevelDiff();
         }
      }

      Font nameFont = Overlay.getFont(colorIndex, 2);
      Font prefixFont = Overlay.getFont(colorIndex, 2);
      String prefix = "";
      if (this.clanInfo != null) {
         prefix = this.clanInfo.label + " ";
         prefixFont = Overlay.getFont(this.clanInfo.rarity, 2);
      }

      prefixFont.drawWithPrefix(gfx, prefix, this.displayName, nameFont, x, y, 0, Font.shadowFont);
   }

   /**
    * Main world draw. On screen, or with forceDraw, it draws front auto effects, the body, the
    * camp flag, the name label (skipped when colorIndex is -1) and back auto effects, in that
    * order.
    */
   public final void drawPlayerInfo(ScaledGraphics gfx, int colorIndex) {
      if (!WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) && !this.forceDraw) {
         // Off screen, only a clan mate of the player is drawn: just the name, pinned to the left
         // or right screen edge on the side where it lies relative to the player, with y kept
         // between 20 px below the top and 50 px above the bottom. Nothing is drawn on war maps.
         if (WorldScreen.player != null && WorldScreen.player.clanInfo != null && this.clanInfo != null && WorldScreen.player.clanInfo.itemId == this.clanInfo.itemId) {
            // off-screen clan member: pin the name to the screen edge
            if (!GameInfoScreen.showDebug && this.isVisible && !this.inSpecialAction && !this.isHidden && !this.isServerHidden() && this.objType == 0 && !GameCanvas.worldTileMap.isWarMap()) {
               String label = this.displayName;
               Object unused = null;
               int flag;
               Font nameFont = Overlay.getFont(flag = this.getHudFlag(), 2);
               int nameY = this.posY + this.getLabelBase() - this.labelGap - 1;
               Font prefixFont = Overlay.getFont(flag, 2);
               String prefix = "";
               if (this.clanInfo != null) {
                  prefix = this.clanInfo.label + " ";
                  prefixFont = Overlay.getFont(this.clanInfo.rarity, 2);
               }

               int anchor = 0;
               int edgeX = MainScreen.worldCamera.x;
               if (this.posX > WorldScreen.player.posX) {
                  anchor = 1;
                  edgeX = MainScreen.worldCamera.x + GameCanvas.screenWidth;
               }

               int clampedY = nameY;
               if (nameY < MainScreen.worldCamera.y + 20) {
                  clampedY = MainScreen.worldCamera.y + 20;
               }

               if (nameY > MainScreen.worldCamera.y + GameCanvas.screenHeight - 50) {
                  clampedY = MainScreen.worldCamera.y + GameCanvas.screenHeight - 50;
               }

               prefixFont.drawWithPrefix(gfx, prefix, label, nameFont, edgeX, clampedY, anchor, Font.shadowFont);
            }
         }

         return;
      }

      this.drawEffectsFront(gfx, this.posX, this.posY, 0);
      // Body y is 1 px above the feet plus the draw offset, and drawCharacter adds that pixel back
      // outside previews.
      int bodyY = this.posY + this.offsetY - 1;
      this.drawCharacter(gfx, this.posX + this.renderOffsetX, bodyY, this.curFrame, this.dir, true, false);
      if (!this.isHidden && this.isVisible && !this.isServerHidden()) {
         try {
            if (this.flagSprite != null) {
               this.flagSprite.drawFrame(this.flagFrame / 2 % this.flagSprite.frameCount, this.posX + this.offsetX, this.posY + this.offsetY + 5, this.dir, 33, gfx);
            }
         } catch (Exception e) {
            new StringBuffer("Err paintFlagEffect: nanm=").append(this.displayName).append("  , id=").append(this.charId).append("  ,  typepk:").append(this.pkType).toString();
         }
      }

      if (colorIndex != -1) {
         this.drawNameLabel(gfx, colorIndex);
      }

      this.drawEffectsBack(gfx, this.posX, this.posY, 0);
   }

   /**
    * Sets the camp and its flag sprite: camps 0, 7 and 8 each have one and other camps none.
    * flagFrame starts at Utils.nextInt(2).
    */
   public final void setPkType(byte camp) {
      this.pkType = camp;
      if (this.pkType == 0) {
         this.flagSprite = new Animation(175);
      } else if (this.pkType == 7) {
         this.flagSprite = new Animation(173);
      } else if (this.pkType == 8) {
         this.flagSprite = new Animation(174);
      } else {
         this.flagSprite = null;
      }

      this.flagFrame = Utils.nextInt(2);
   }

   /**
    * Unflipped partial draw that skips slots 1, 2 and 3 and paints slots 0, 4 and 5 in the
    * standing order; an isBusy() character uses body frame 7.
    */
   public final void drawBodyParts(ScaledGraphics gfx, int offsetX, int offsetY, int frame, int unusedDir) {
      try {
         if (this.isHidden) {
            return;
         }
         if (!this.isVisible) {
            return;
         }
         if (this.isServerHidden()) {
            return;
         }

         if (this.isBusy()) {
            frame = 7;
         }

         int spare = 0;
         int frameIdx = frame;
         this.setFrameSet(0);

         for(int i = 0; i < this.frameSet.length; ++i) {
            int part;
            ItemSlots piece;
            if ((part = this.frameSet[i]) != 2 && part != 3 && part != 1 && (piece = this.getPart(part)) != null) {
               int drawX = offsetX + spriteOffsets[frameIdx][part][1] + piece.slots[spriteOffsets[frameIdx][part][0]].kind;
               SpriteTable.drawEntry(gfx, piece.slots[spriteOffsets[frameIdx][part][0]].rawId, drawX, offsetY + spriteOffsets[frameIdx][part][2] + piece.slots[spriteOffsets[frameIdx][part][0]].flags, 0, 0);
               if (part == 0) {
                  this.drawChopEffect(gfx, drawX + 5, offsetY + spriteOffsets[frameIdx][part][2] + piece.slots[spriteOffsets[frameIdx][part][0]].flags + 5, 0);
               }
            }
         }

      } catch (Exception e) {
         new StringBuffer("Err paint body player:").append(this.displayName).append(", id:").append(this.charId).append(", fr:").append(frame).append(", dir:").append(0).toString();
      }
   }

   /**
    * Builds the character from part slots in frameSet order. Each part goes at
    * spriteOffsets[frame][slot], adjusted by the slot entry's kind in x and flags in y, mirrored
    * when dir is 2; a living isBusy() character shows frame 7. When not riding, the mount is drawn
    * before the body if its target y is above the feet, and after it otherwise.
    */
   private void drawCharacter(ScaledGraphics gfx, int x, int y, int frame, int dir, boolean withMount, boolean preview) {
      try {
         if (this.isHidden) {
            return;
         }
         if (!this.isVisible) {
            return;
         }
         if (this.isServerHidden()) {
            return;
         }

         if (this.isBusy() && !this.isDead) {
            frame = 7;
         }

         if (!preview) {
            ++y;
         }

         if (this.mountTargetY < y && withMount && !this.isMounted) {
            this.drawMountRider(gfx, x, y, frame, dir, preview);
         }

         // Flip 2 mirrors the x offsets around x and passes anchor 24 to SpriteTable.drawEntry
         // instead of 0.
         int flip = dir == 2 ? 2 : 0;
         int frameIdx = frame;
         int anchor = flip == 0 ? 0 : 24;
         this.setFrameSet(flip);

         for(int i = 0; i < this.frameSet.length; ++i) {
            int part = this.frameSet[i];
            ItemSlots piece;
            if ((piece = this.getPart(part)) != null) {
               int drawX = x + spriteOffsets[frameIdx][part][1] + piece.slots[spriteOffsets[frameIdx][part][0]].kind;
               if (flip != 0) {
                  drawX = x - spriteOffsets[frameIdx][part][1] - piece.slots[spriteOffsets[frameIdx][part][0]].kind;
               }

               int drawY = y;
               // Riding shifts every part down by mountOffsetX.
               if (withMount) {
                  if (this.isMounted) {
                     drawY = y + this.mountOffsetX;
                  }

                  // the rider's legs are hidden while sitting on the mount
                  if (!this.isMounted || this.state != 0 && this.state != 1 && this.state != 5 && this.state != 6 || part != 3) {
                     SpriteTable.drawEntry(gfx, piece.slots[spriteOffsets[frameIdx][part][0]].rawId, drawX, drawY + spriteOffsets[frameIdx][part][2] + piece.slots[spriteOffsets[frameIdx][part][0]].flags, flip, anchor);
                  }
               } else {
                  SpriteTable.drawEntry(gfx, piece.slots[spriteOffsets[frameIdx][part][0]].rawId, drawX, drawY + spriteOffsets[frameIdx][part][2] + piece.slots[spriteOffsets[frameIdx][part][0]].flags, flip, anchor);
               }

               if (part == 0) {
                  this.drawChopEffect(gfx, drawX + 5, drawY + spriteOffsets[frameIdx][part][2] + piece.slots[spriteOffsets[frameIdx][part][0]].flags + 5, flip);
               }
            }
         }

         if (this.mountTargetY >= y && withMount && !this.isMounted) {
            this.drawMountRider(gfx, x, y, frame, dir, preview);
         }

         // Riding in states 0, 1, 5 or 6: the mount is drawn over the body, then the leg slot (3)
         // is redrawn over the mount, shifted 10 px (mirrored when flipped) and 1 px lower, or 2
         // px higher on frame 2.
         if (withMount) {
            if (this.isMounted) {
               this.drawMountRider(gfx, x, y, frame, dir, preview);
            }

            if (!this.isDead && !this.isJumping && !this.isHidden && this.isMounted && (this.state == 0 || this.state == 1 || this.state == 5 || this.state == 6)) {
               ItemSlots legs = this.getPart(3);
               int lift = 1;
               if (frameIdx == 2) {
                  lift = -2;
               }

               if (legs != null) {
                  int legX = x + spriteOffsets[frameIdx][3][1] + legs.slots[spriteOffsets[frameIdx][3][0]].kind - 10;
                  if (flip != 0) {
                     legX = x - spriteOffsets[frameIdx][3][1] - legs.slots[spriteOffsets[frameIdx][3][0]].kind + 10;
                  }

                  int legY = y + this.mountOffsetX;
                  SpriteTable.drawEntry(gfx, legs.slots[spriteOffsets[frameIdx][3][0]].rawId, legX, legY + spriteOffsets[frameIdx][3][2] + legs.slots[spriteOffsets[frameIdx][3][0]].flags + lift, flip, anchor);
                  // The hand image is loaded on the first pass and drawn from the next, beside the
                  // legs, with per-frame nudges and a different x when flipped.
                  if (this.handImage != null) {
                     int handX = legX + 8;
                     int handY = legY - 6;
                     if (frame == 1) {
                        handY = legY - 5;
                     } else if (frame == 2) {
                        handX = legX + 6;
                        handY = legY - 9;
                     }

                     if (flip == 2) {
                        handX = legX - 14;
                        if (frame == 2) {
                           handX = legX - 11;
                        }
                     }

                     gfx.drawImage(this.handImage, handX, handY, 0);
                     return;
                  }

                  this.handImage = Overlay.loadIcon("/misc/", "nam_tay");
                  return;
               }

               return;
            }
         }

      } catch (Exception e) {
         new StringBuffer("Err paint body player:").append(this.displayName).append(", id:").append(this.charId).append(", fr:").append(frame).append(", dir:").append(dir).toString();
         e.printStackTrace();
      }
   }

   /**
    * Draws the current chop step next to the body part for body part 0 in states 0, 1, 5 and 6,
    * skipping -1 steps. The shared sprite loads on the first call and draws from the next, and
    * flipped bodies shift it 17 px left.
    */
   private void drawChopEffect(ScaledGraphics gfx, int x, int y, int flip) {
      if (this.bodyPartId == 0 && (this.state == 0 || this.state == 1 || this.state == 5 || this.state == 6) && this.effectFrames[this.sequenceIdx] != -1) {
         int shift = 0;
         if (flip != 0) {
            shift = -17;
         }

         if (chopEffect != null && chopEffect.image != null) {
            chopEffect.drawFrameAt(this.effectFrames[this.sequenceIdx], x + shift, y, flip, gfx);
            return;
         }

         chopEffect = Overlay.loadSprite("/misc/", "m_chopmat", 2);
      }
   }

   /**
    * Maps a slot to its ItemSlots. A server-hidden character shows only the fixed head part 161 in
    * slot 2 and the hat-slot part. extraPartId overrides the weapon, and hasWingPart overrides
    * slot 3.
    */
   private ItemSlots getPart(int slot) {
      // Until CharPartLoader.charParts is loaded, every slot resolves to null and drawing skips
      // all parts.
      if (CharPartLoader.charParts == null) {
         return null;
      } else {
         ItemSlots part = null;
         switch(slot) {
         case 0:
            if (!this.hiddenByServer && this.bodyPartId > -1) {
               part = CharPartLoader.charParts[this.bodyPartId];
            }
            break;
         case 1:
            if (!this.hiddenByServer) {
               if (this.extraPartId == -1) {
                  if (this.weaponPartId > -1) {
                     part = CharPartLoader.charParts[this.weaponPartId];
                  }
                  break;
               }

               part = CharPartLoader.charParts[this.extraPartId];
            }
            break;
         case 2:
            if (!this.hiddenByServer) {
               if (this.headPartId > -1) {
                  part = CharPartLoader.charParts[this.headPartId];
               }
               break;
            }

            part = CharPartLoader.charParts[161];
            break;
         case 3:
            if (!this.hiddenByServer) {
               // The shield slot needs freeMove, and is hidden while isJumping holds with an extra
               // part; hasWingPart then replaces it with part 321.
               if (this.shieldPartId > -1 && this.freeMove && (this.extraPartId <= -1 || !this.isJumping)) {
                  part = CharPartLoader.charParts[this.shieldPartId];
               }

               if (this.hasWingPart) {
                  part = CharPartLoader.charParts[321];
               }
            }
            break;
         case 4:
            if (this.showRightHand && !this.hiddenByServer && this.hatPartId > -1) {
               part = CharPartLoader.charParts[this.hatPartId];
            }
            break;
         case 5:
            if (this.wingPartId > -1 && !this.hiddenByServer) {
               part = CharPartLoader.charParts[this.wingPartId];
            }
         }

         return part;
      }
   }

   /**
    * Argument order is body, head, weapon, shield, hat, wing, with -1 leaving a slot empty.
    */
   public final void setParts(short bodyPart, short headPart, short weaponPart, short shieldPart, short hatPart, short wingPart) {
      this.bodyPartId = bodyPart;
      this.headPartId = headPart;
      this.weaponPartId = weaponPart;
      this.shieldPartId = shieldPart;
      this.hatPartId = hatPart;
      this.wingPartId = wingPart;
   }

   /**
    * The array layout differs from setParts: index 0 is body, 1 weapon, 2 head, 3 shield, 4 hat
    * and 5 wing. Negative entries keep the current part, and an array shorter than 6 throws after
    * the earlier slots are set; the exception is caught and printed.
    */
   public final void setPartIdsArray(short[] parts) {
      try {
         if (parts[0] >= 0) {
            this.bodyPartId = parts[0];
         }

         if (parts[2] >= 0) {
            this.headPartId = parts[2];
         }

         if (parts[1] >= 0) {
            this.weaponPartId = parts[1];
         }

         if (parts[3] >= 0) {
            this.shieldPartId = parts[3];
         }

         if (parts[4] >= 0) {
            this.hatPartId = parts[4];
         }

         if (parts[5] < 0) {
            return;
         }

         this.wingPartId = parts[5];
      } catch (Exception e) {
         Exception error = e;
         e.printStackTrace();
      }

   }

   /**
    * For the living, cancels velocity and destination, and a walking creature goes idle; the dead
    * are left as they are.
    */
   public final void stopMoving() {
      if (!this.isDead) {
         this.velY = 0;
         this.velX = 0;
         this.destX = this.posX;
         this.destY = this.posY;
         if (this.state == 1) {
            this.setState(0);
         }
      }

   }

   /**
    * Returns the rawId of the slot-3 part at the sub-frame body frame 2 uses, or -1 when the slot
    * is empty; the coordinates are ignored.
    */
   public final int getWingFrame(int unusedX, int unusedY) {
      int spare = 0;
      ItemSlots part;
      short imageId;
      if ((part = this.getPart(3)) != null) {
         imageId = part.slots[spriteOffsets[2][3][0]].rawId;
      } else {
         imageId = -1;
      }

      return imageId;
   }

   /**
    * Step or landing effect at the feet, limited by fxReady. Nothing is spawned while seeking
    * boats, invisible or hidden. On tile 3 the dead get none and others use the blocked-tile
    * effect, centred and 5 px lower. objType 1 consumes fxReady but spawns nothing.
    */
   public final void triggerFx(byte fxType) {
      if (this.seekingTarget) {
         return;
      } else if (!this.isVisible) {
         return;
      } else if (this.isHidden) {
         return;
      } else {
         short effectId = 5;
         int offsetX = this.width / 2;
         int offsetY = 0;
         int tile;
         if ((tile = GameCanvas.worldTileMap.getTileAt(this.posX, this.posY)) == 3) {
            if (this.isDead) {
               return;
            }

            effectId = VisualEffect.getBlockedTileEffectId();
            offsetX = 0;
            offsetY = 5;
         }

         if (this.isMounted) {
            offsetY -= this.mountDeltaY;
         }

         if (this.fxReady) {
            this.fxTimer = 0;
            this.fxReady = false;
            if (this.objType != 1) {
               // fxType 0 puts one effect behind the creature (its right side when facing left);
               // fxType 1 puts one on each side, or a single one when on tile 3.
               if (fxType == 0) {
                  if (this.dir == 2) {
                     WorldScreen.addSkillEffect(effectId, this.posX + offsetX, this.posY + this.offsetY + offsetY, 0, 0);
                     return;
                  }

                  if (this.dir == 0) {
                     WorldScreen.addSkillEffect(effectId, this.posX - offsetX, this.posY + this.offsetY + offsetY, 0, 2);
                     return;
                  }
               } else if (fxType == 1) {
                  if (this.dir == 2) {
                     if (tile != 3) {
                        WorldScreen.addSkillEffect(effectId, this.posX - offsetX, this.posY + this.offsetY + offsetY, 0, 2);
                        WorldScreen.addSkillEffect(effectId, this.posX + offsetX, this.posY + this.offsetY + offsetY, 0, 0);
                        return;
                     }

                     WorldScreen.addSkillEffect(effectId, this.posX - offsetX, this.posY + this.offsetY + offsetY, 0, 0);
                     return;
                  }

                  if (this.dir == 0) {
                     if (tile != 3) {
                        WorldScreen.addSkillEffect(effectId, this.posX - offsetX, this.posY + this.offsetY + offsetY, 0, 2);
                        WorldScreen.addSkillEffect(effectId, this.posX + offsetX, this.posY + this.offsetY + offsetY, 0, 0);
                        return;
                     }

                     WorldScreen.addSkillEffect(effectId, this.posX - offsetX, this.posY + this.offsetY + offsetY, 0, 0);
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the first living objType-7, templateId-7 entry of playerList strictly inside a square
    * of plus or minus range and within QuestObject.limit in x; list order, not distance, decides.
    */
   public final Creature findNearbyPlayer(int range, int unusedA, int unusedB) {
      int minX = this.posX - range;
      int maxX = this.posX + range;
      int minY = this.posY - range;
      int maxY = this.posY + range;
      int count = WorldScreen.playerList.size();
      Object unused = null;

      for(int i = 0; i < count; ++i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other != this && other.objType == 7 && other.templateId == 7 && !other.isDead && (other.objType != 7 || Utils.abs(this.posX - other.posX) <= QuestObject.limit) && other.posX > minX && other.posX < maxX && other.posY > minY && other.posY < maxY) {
            return other;
         }
      }

      return null;
   }

   /**
    * Returns the first living entry inside a square of plus or minus tiles * tileSize that
    * shouldIgnore does not reject. excludedType -1 excludes no type, and objType-7 entries must
    * also be within QuestObject.limit in x.
    */
   public final Creature findNearbyOfType(int tiles, byte excludedType) {
      int minX = this.posX - tiles * TileMap.tileSize;
      int maxX = this.posX + tiles * TileMap.tileSize;
      int minY = this.posY - tiles * TileMap.tileSize;
      int maxY = this.posY + tiles * TileMap.tileSize;
      int count = WorldScreen.playerList.size();
      Object unused = null;

      for(int i = 0; i < count; ++i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other != this && !this.shouldIgnore(other) && !other.isDead && (excludedType == -1 || other.objType != excludedType) && (other.objType != 7 || Utils.abs(this.posX - other.posX) <= QuestObject.limit) && other.posX > minX && other.posX < maxX && other.posY > minY && other.posY < maxY) {
            return other;
         }
      }

      return null;
   }

   /**
    * Ignored in lock states 12 and 13, when dead, and while isBusy() holds.
    */
   public final void setFacing(int facing) {
      if (this.isActionLocked()) {
         return;
      }

      if (!this.isDead && !this.isBusy()) {
         this.dir = facing;
      }
   }

   /**
    * Turns target toward source unless target is mid-attack (the isBusy field or state 2 or 9),
    * hidden, or under isBusy() control.
    */
   public static void faceTarget(Creature source, Creature target) {
      if (!target.isBusy && !target.isHidden && target.state != 2 && target.state != 9 && !target.isBusy()) {
         if (source != null && target != null) {
            if (target.posX > source.posX) {
               target.setFacing(2);
               return;
            }

            target.setFacing(0);
         }
      }
   }

   /**
    * Makes both face each other: the one on the right faces left (2), the other right (0).
    */
   public static void faceEachOther(Creature first, Creature second) {
      if (second.isHidden) {
         return;
      }

      if (first != null && second != null) {
         if (second.posX > first.posX) {
            second.setFacing(2);
            first.setFacing(0);
            return;
         }

         second.setFacing(0);
         first.setFacing(2);
      }
   }

   /**
    * Per-axis approach with no collision. Farther than stepX it moves stepX / divisor; nearer it
    * moves distance / divisor but at least minStep; within minStep it snaps. Example from 40 to
    * 100 with stepX 20, divisor 2 and minStep 3: 10 px five times, then 5, then 3, then a snap
    * over the last 2 px.
    */
   public final void moveToward(int destX, int destY, int divisor, int stepX, int stepY, int minStep) {
      int dx = destX - this.posX;
      int dy = destY - this.posY;
      if (dx < 0) {
         stepX = -stepX;
      }

      if (dy < 0) {
         stepY = -stepY;
      }

      if (Utils.abs(dx) > Utils.abs(stepX)) {
         this.posX += stepX / divisor;
      } else if (Utils.abs(dx) > Utils.abs(minStep)) {
         int step;
         if (Utils.abs(step = dx / divisor) < minStep) {
            step = step < 0 ? -minStep : minStep;
         }

         this.posX += step;
      } else {
         this.velX = 0;
         this.posX = destX;
      }

      if (Utils.abs(dy) > Utils.abs(stepY)) {
         this.posY += stepY / divisor;
         return;
      }

      if (Utils.abs(dy) > Utils.abs(minStep)) {
         int step;
         if (Utils.abs(step = dy / divisor) < minStep) {
            step = step < 0 ? -minStep : minStep;
         }

         this.posY += step;
         return;
      }

      this.velY = 0;
      this.posY = destY;
   }

   /**
    * Box approach that reports whether it is still moving. If this box, with posX/posY as one
    * corner, already overlaps the destination box, it stops and returns false. Otherwise it steps
    * like moveToward in state 1 and returns false only on the update it reaches destX and destY.
    */
   public final boolean moveWithCollision(int destX, int destY, int destW, int destH, int stepX, int stepY, int minStep, int divisor, boolean avoidWalls) {
      int curX = this.posX;
      int curY = this.posY;
      int curW = this.width;
      int curH = this.height;
      if ((curX <= destX + destW && curX + curW >= destX && curY <= destY + destH && curY + curH >= destY ? 1 : 0) == 0) {
         // avoidWalls scans the row between the two boxes; at the first empty tile (0), destX is
         // pulled back to half a width short of it, so the approach ends before the gap.
         if (avoidWalls) {
            int scanFrom = this.posX - this.width / 2;
            int scanTo = destX + destW / 2;
            if (this.posX < destX) {
               this.setFacing(0);
               scanFrom = this.posX + this.width / 2;
               scanTo = destX - destW / 2;
            } else {
               this.setFacing(2);
            }

            if (this.dir == 0) {
               for(int scanX = scanFrom; scanX < scanTo; ++scanX) {
                  int tile;
                  if ((tile = GameCanvas.worldTileMap.getTileAt(scanX, this.posY)) == 0) {
                     int col;
                     destX = ((col = (scanX - this.width / 2) / TileMap.tileSize) == 0 ? col : col + 1) * TileMap.tileSize + this.width / 2;
                     break;
                  }
               }
            } else {
               for(int scanX = scanFrom; scanX >= scanTo; --scanX) {
                  int tile;
                  if ((tile = GameCanvas.worldTileMap.getTileAt(scanX, this.posY)) == 0) {
                     int col;
                     destX = (col = (scanX + this.width / 2) / TileMap.tileSize) * TileMap.tileSize - this.width / 2;
                     break;
                  }
               }
            }
         }

         int dx = destX - this.posX;
         int dy = destY - this.posY;
         if (dx < 0) {
            stepX = -stepX;
         }

         if (dy < 0) {
            stepY = -stepY;
         }

         this.setState(1);
         if (Utils.abs(dx) > Utils.abs(stepX)) {
            this.posX += stepX / divisor;
         } else if (Utils.abs(dx) > Utils.abs(minStep)) {
            int step;
            if (Utils.abs(step = dx / divisor) < minStep) {
               step = step < 0 ? -minStep : minStep;
            }

            this.posX += step;
         } else {
            this.velX = 0;
            this.posX = destX;
         }

         if (Utils.abs(dy) > Utils.abs(stepY)) {
            this.posY += stepY / divisor;
         } else if (Utils.abs(dy) > Utils.abs(minStep)) {
            int step;
            if (Utils.abs(step = dy / divisor) < minStep) {
               step = step < 0 ? -minStep : minStep;
            }

            this.posY += step;
         } else {
            this.velY = 0;
            this.posY = destY;
         }

         if (this.posX == destX && this.posY == destY) {
            this.velY = 0;
            this.velX = 0;
            return false;
         } else {
            return true;
         }
      } else {
         this.velY = 0;
         this.velX = 0;
         return false;
      }
   }

   /**
    * Approach-and-strike loop. It walks until within the skill's rangeValue (at least 15 px) of a
    * living target, then every interval frames (0 counts as 1) starts an attack sequence locally.
    * skillOwner must be set.
    */
   public final void attackTarget(Creature target, int interval, int maxDamage, boolean canKill) {
      if (this.isBusy()) {
         return;
      }

      if (!target.hiddenByServer && !target.isDead && !this.isDead) {
         if (!this.isFalling && !this.isJumping && !this.isOnGround && !this.isBusy) {
            int range;
            if ((range = this.skillOwner.rangeValue) <= 15) {
               range = 15;
            }

            if (Utils.abs(this.posX - target.posX) > range) {
               if (this.posX < target.posX) {
                  this.destX = target.posX - this.speed;
                  this.steerToward();
                  return;
               }

               this.destX = target.posX + this.speed;
               this.steerToward();
               return;
            }

            this.velX = 0;
            this.velY = 0;
            if (interval == 0) {
               interval = 1;
            }

            if (GameCanvas.frameCounter % interval == 0) {
               this.isBusy = true;
               ObjectList targets = new ObjectList("setAtk_obj");
               IndexedEntry record = new IndexedEntry(target.charId, target.objType);
               // Damage is Utils.nextInRange(maxDamage / 2, maxDamage). The remaining hp stops at
               // 0 when canKill, which also flags the target for reset, and at 1 otherwise.
               // Example: maxDamage 100, target hp 40, canKill false: the remainder is at most
               // -10, so it shows 1.
               int damage = Utils.nextInRange(maxDamage / 2, maxDamage);
               int remaining = target.hp - damage;
               if (canKill) {
                  if (remaining <= 0) {
                     remaining = 0;
                     target.wantsRespawn = true;
                  }
               } else if (remaining <= 1) {
                  remaining = 1;
               }

               record.setFrame(damage, remaining);
               targets.add(record);
               this.sequencer = new ActionFrames(this.skillOwner, this, targets);
               this.stopMoving();
               this.setState(2);
            }
         }
      }
   }

   /**
    * Copies position, facing (subject to setFacing's rules), part ids, camp and colour onto copy
    * and renames it; copy then shares source's specialEffects list object.
    */
   public static void copyAppearance(String name, Creature copy, Creature source) {
      copy.setState(0);
      copy.posX = source.posX;
      copy.posY = source.posY;
      copy.setFacing(source.dir);
      copy.displayName = name;
      copy.setParts(source.bodyPartId, source.headPartId, source.weaponPartId, source.shieldPartId, source.hatPartId, source.wingPartId);
      copy.pkType = source.pkType;
      copy.colorId = source.colorId;
      if (source.specialEffects != null) {
         copy.specialEffects = source.specialEffects;
      }

   }

   /**
    * Sends the attack to the server under linkedId when one is set (not -1), else under skillId;
    * nothing is sent while PickerScreen.restartPending holds.
    */
   public static void castSkill(SkillCast skill, ObjectList targetInfo) {
      if (PickerScreen.restartPending) {
         return;
      }

      short skillId = skill.skillId;
      if (skill.linkedId != -1) {
         skillId = skill.linkedId;
      }

      GameServerClient.getInstance().sendPlayerAttack(skillId, targetInfo);
   }

   public void playSkill(SkillCast skill, ObjectList targetInfo) {
   }

   /**
    * True for a dead objType-7 entry, or while silenced, frozen or awaiting reset; shouldIgnore
    * passes such characters over.
    */
   public final boolean isUnactionable() {
      if (this.objType == 7 && this.isDead) {
         return true;
      }

      return this.silenced || this.frozen || this.wantsRespawn;
   }

   /**
    * Opens the 1500 ms mark window, in which drawHpBar shows a bar even without a camp and the
    * chat bubble sits 10 px higher.
    */
   public final void markActive() {
      this.markTime = GameCanvas.lastFrameTime;
      this.markedFlag = true;
   }

   /**
    * which 0 sets hp and 1 sets mp. Negatives become 0, and the displayed value holds for 500 ms
    * before updateTimer eases it over.
    */
   public final void setHpOrMp(byte which, int value) {
      if (value < 0) {
         value = 0;
      }

      if (which == 0) {
         this.hpSmoothUntil = GameCanvas.lastFrameTime + 500L;
         this.hp = value;
      }

      if (which == 1) {
         this.mpSmoothUntil = GameCanvas.lastFrameTime + 500L;
         this.mp = value;
      }

   }

   /**
    * Parses comma-separated part ids in setParts order. Empty fields become 0, non-numeric fields
    * throw NumberFormatException from Short.parseShort, and fewer than six values change nothing.
    */
   public void loadPartsFromString(String s) {
      if (s != null && !s.equals("")) {
         String[] values;
         short[] parts = new short[(values = Utils.split(s, ",", 0)).length];

         for(int i = 0; i < values.length; ++i) {
            if (!values[i].equals("")) {
               parts[i] = Short.parseShort(values[i]);
            }
         }

         if (parts.length >= 6) {
            this.setParts(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
         }
      }
   }

   /**
    * objType 3 to 6; objType 1 is handled separately, through monsterId checks.
    */
   public final boolean isMonster() {
      return this.objType == 3 || this.objType == 4 || this.objType == 5 || this.objType == 6;
   }

   /**
    * The menu items of openQuestMenu land here. Actions: 0 opens quests (a list when several, or
    * the first when one), 1 opens a quest by id, 2 sends the npc option, 3 removes.
    */
   public final void onClick(int action, int id) {
      switch(action) {
      case 0: {
         ObjectList quests = this.findQuestNpcs();
         ObjectList menu = new ObjectList("mainobj 1");
         // With several quests a list menu is built, but a type-2 quest met while building it is
         // selected at once and the menu closes.
         if (quests.size() > 1) {
            for(int i = 0; i < quests.size(); ++i) {
               MainQuest quest;
               if ((quest = (MainQuest)quests.get(i)) != null) {
                  int ownerId = this.getQuestOwnerId(quest);
                  if (quest.type == 2) {
                     GameCanvas.activeMenu.active = false;
                     GameCanvas.activeMenu.title = null;
                     quest.onSelect(ownerId);
                     return;
                  }

                  // The tag is chosen by checking state 1, 2 and 0, then isFinished, then state 6,
                  // in that order.
                  String tag;
                  if (quest.state == 1) {
                     tag = "[" + Images.mainLabel + "]";
                  } else if (quest.state == 2) {
                     tag = "[" + Images.repeat + "]";
                  } else if (quest.state == 0) {
                     tag = "[" + Images.questShort + "]";
                  } else if (quest.isFinished()) {
                     tag = "[" + Images.achievement + "]";
                  } else if (quest.state == 6) {
                     tag = "[" + Images.eventQuestTag + "]";
                  } else {
                     tag = "";
                  }

                  MenuItem item = new MenuItem(tag + " " + quest.questTitle, 1, quest.id, this);
                  // A quest owned here gets dialSprites frame type + 1, and a type-2 quest whose
                  // next owner is this one gets frame 2.
                  if (quest.questId == ownerId) {
                     item.initIconItem(Overlay.dialSprites, 1, quest.type + 1, 1, 2, 0, true);
                  } else if (quest.type == 2 && quest.nextQuestId == ownerId) {
                     item.initIconItem(Overlay.dialSprites, 1, 2, 1, 2, 0, true);
                  }

                  menu.add(item);
               }
            }

            GameCanvas.secondaryMenu.show(menu, 2, Images.questLabel, true);
            return;
         }

         // With one quest or none, the menu closes and that quest, if any, is selected directly.
         MainQuest quest = null;
         if (quests.size() > 0) {
            quest = (MainQuest)quests.first();
         }

         GameCanvas.activeMenu.active = false;
         GameCanvas.activeMenu.title = null;
         if (quest != null) {
            quest.onSelect(this.getQuestOwnerId(quest));
            return;
         }
         break;
      }
      case 1: {
         MainQuest quest;
         if ((quest = MainQuest.findById(id)) != null) {
            quest.onSelect(this.getQuestOwnerId(quest));
            return;
         }
         break;
      }
      case 2:
         GameServerClient.getInstance().sendNpcAction((short)this.templateId, (byte)id, (byte)0);
         GameCanvas.activeMenu.active = false;
         return;
      case 3:
         this.interact();
      }

   }

   /**
    * Key used to match quests: kinds other than 0 use templateId, and objType 0 uses charId,
    * reduced by the map's tileMapIdRequest for quests that are not active.
    */
   private int getQuestOwnerId(MainQuest quest) {
      if (this.objType == 0) {
         if (!quest.active) {
            return this.charId - GameCanvas.worldTileMap.tileMapIdRequest;
         }

         return this.charId;
      }

      return this.templateId;
   }

   public void interact() {
   }

   /**
    * Builds the talk menu: one action-2 item per optionLabels entry (its index is the id), plus a
    * quest item when quests match; optionLabels must not be null. An empty menu speaks a non-empty
    * menuTitle as chat when no bubble is up, and otherwise asks the server for the dialog.
    */
   public final void openQuestMenu() {
      if (PickerScreen.restartPending) {
         return;
      }

      ObjectList menu = new ObjectList("mainobj 2");

      for(int i = 0; i < this.optionLabels.length; ++i) {
         menu.add(new MenuItem(this.optionLabels[i], 2, i, this));
      }

      if (this.findQuestNpcs().size() > 0) {
         menu.add(new MenuItem(Images.questLabel, 0, this));
      }

      if (menu.size() > 0) {
         GameCanvas.secondaryMenu.show(menu, this.menuTitle, (short)this.templateId, this.charId, this.objType, 0, false, true);
         return;
      }

      if (this.menuTitle != null && !this.menuTitle.equals("")) {
         if (this.chatBubble == null) {
            this.chatText = this.menuTitle;
         }

         return;
      }

      GameServerClient.getInstance().sendNpcDialog((short)this.templateId, this.charId);
   }

   /**
    * Interaction menu for another character; the player's own motion is reset first. Social
    * buttons appear only for charId below 100,000,000: challenge needs neither side trading,
    * invite needs a clan-less target and Player.sceneIndex up to 2, and apply needs the reverse
    * clan situation.
    */
   public final void openOtherPlayerMenu() {
      WorldScreen.player.resetAnim();
      ObjectList menu = new ObjectList("mainobj GiaotiepOtherPlayer");
      if (this.findQuestNpcs().size() > 0) {
         menu.add(new MenuItem(Images.questLabel, 0, this));
      }

      if (this.isTrading) {
         menu.add(GameCanvas.worldScreen.shopButton);
      }

      if (this.charId < 100000000) {
         menu.add(GameCanvas.worldScreen.messageButton);
         if (!this.alreadyListed) {
            menu.add(GameCanvas.worldScreen.addFriendButton);
         }

         menu.add(GameCanvas.worldScreen.playerInfoButton);
         if (!WorldScreen.player.isTrading && !this.isTrading) {
            menu.add(GameCanvas.worldScreen.challengeButton);
         }

         if (WorldScreen.player.clanInfo != null && Player.sceneIndex <= 2 && this.clanInfo == null) {
            menu.add(GameCanvas.worldScreen.inviteClanButton);
         }

         if (WorldScreen.player.clanInfo == null && this.clanInfo != null) {
            menu.add(GameCanvas.worldScreen.applyClanButton);
         }
      }

      GameCanvas.secondaryMenu.show(menu, 2, this.displayName, true);
   }

   public void onServerAttack(SkillCast skill, ObjectList targetInfo) {
   }

   /**
    * Plays the sequencer for states 2 and 9: curFrame takes each frame it returns, and -1 ends
    * with idle and a motion reset. The isBusy field stays set while it runs.
    */
   public void updateSkillAnim() {
      if (this.sequencer != null) {
         this.isBusy = true;
         this.animSeq = ActionFrames.frameTable[this.sequencer.type];
         int frame;
         if ((frame = this.sequencer.nextFrame()) == -1) {
            this.sequencer = null;
            this.setState(0);
            this.resetAnim();
            return;
         }

         this.curFrame = frame;
      }

   }

   /**
    * Collects every other non-monster entry inside a square of plus or minus range, excluding dead
    * objType-1 and scripted ones, then orders them nearest first.
    */
   public final ObjectList findNearbyList(int range) {
      int minX = this.posX - range;
      int maxX = this.posX + range;
      int minY = this.posY - range;
      int maxY = this.posY + range;
      int count = WorldScreen.playerList.size();
      Object unused = null;
      ObjectList found = new ObjectList("findVecNearFocus");

      for(int i = 0; i < count; ++i) {
         Creature other;
         if ((other = (Creature)WorldScreen.playerList.get(i)) != null && other != this && !other.isMonster() && (other.objType != 1 || !other.isDead) && !other.inSpecialAction && other.posX >= minX && other.posX <= maxX && other.posY >= minY && other.posY <= maxY) {
            found.add(other);
         }
      }

      int size;
      if ((size = found.size()) > 0) {
         // selection sort by distance to this character
         for(int i = 0; i < size - 1; ++i) {
            int nearest = i;

            for(int j = i + 1; j < size; ++j) {
               Creature candidate = (Creature)found.get(j);
               Creature best = (Creature)found.get(nearest);
               if (distance(candidate.posX, candidate.posY, this.posX, this.posY) < distance(best.posX, best.posY, this.posX, this.posY)) {
                  nearest = j;
               }
            }

            if (nearest != i) {
               Object swap = found.get(nearest);
               // The ObjectList.set argument order here is (value, index).
               found.set(found.get(i), nearest);
               found.set(swap, i);
            }
         }

         return found;
      }

      return found;
   }

   /**
    * Cycles focus: it scans playerList from the focused entry onward, then from the start up to
    * it, and focuses the first one within searchRange that shouldIgnore does not reject. The
    * focused entry itself is always rejected, so repeated calls move on. Nothing happens in state
    * 2.
    */
   public final void findNearestTarget() {
      if (this.state == 2) {
         return;
      }

      int start = -1;
      if (WorldScreen.focusedObj != null) {
         for(int i = 0; i < WorldScreen.playerList.size(); ++i) {
            Creature other;
            if ((other = (Creature)WorldScreen.playerList.get(i)) == WorldScreen.focusedObj) {
               start = i;
               break;
            }
         }
      }

      if (start >= 0) {
         for(int i = start; i < WorldScreen.playerList.size(); ++i) {
            Creature other = (Creature)WorldScreen.playerList.get(i);
            if (!this.shouldIgnore(other) && distance(other.posX, other.posY, this.posX, this.posY) < this.searchRange) {
               WorldScreen.setFocusedObject(other);
               return;
            }
         }
      } else {
         start = WorldScreen.playerList.size();
      }

      for(int i = 0; i < start; ++i) {
         Creature other = (Creature)WorldScreen.playerList.get(i);
         if (!this.shouldIgnore(other) && distance(other.posX, other.posY, this.posX, this.posY) < this.searchRange) {
            WorldScreen.setFocusedObject(other);
            return;
         }
      }

   }

   /**
    * Target rules. A null or resting (state 4) target, ignoreTargets, or a hidden map gives false;
    * on a sky map anything may be hit unless an extra part is worn. Monsters and objType 7 and 2
    * are never targets, and objType 1 is one unless it shares this camp.
    */
   public final boolean canAttack(Creature other) {
      if (other != null && other.state != 4) {
         if (this.ignoreTargets) {
            return false;
         }

         if (GameCanvas.currentScreen == GameCanvas.worldScreen && this.currentMap != null) {
            if (this.currentMap.isHiddenMap()) {
               return false;
            }

            if (this.currentMap.isSkyMap()) {
               if (this.extraPartId > -1) {
                  return false;
               }

               return true;
            }
         }

         if (other.isMonster()) {
            return false;
         } else if (other.objType == 7) {
            return false;
         } else if (other.objType == 2) {
            return false;
         } else if (other.objType == 1) {
            if (other.pkType == -1) {
               return true;
            } else if (other.pkType == this.pkType) {
               return false;
            } else {
               return true;
            }
         } else if (this.pkType == -1) {
            if (other.pkType == 0) {
               return true;
            }

            return false;
         } else if (this.pkType == 0) {
            return true;
         } else if (this.pkType > -1 && other.pkType > -1 && other.pkType != this.pkType) {
            return true;
         } else {
            if (this.clanInfo != null && other.clanInfo != null && this.clanInfo.itemId == other.clanInfo.itemId) {
               return false;
            }

            return false;
         }
      }

      return false;
   }

   /**
    * True when this character has no camp and other is an objType-0 character with no camp.
    */
   public final boolean isNeutralPair(Creature other) {
      return this.pkType == -1 && other.objType == 0 && other.pkType == -1;
   }

   /**
    * True for candidates a target search passes over: the player, objType 1 that canAttack
    * rejects, resting or dead ones, the current focus, monsters, unactionable and scripted ones.
    */
   public final boolean shouldIgnore(Creature other) {
      return other == WorldScreen.player || other.objType == 1 && !this.canAttack(other) || other.state == 4 || other.isDead || WorldScreen.focusedObj != null && other == WorldScreen.focusedObj || other.isMonster() || other.isUnactionable() || other.inSpecialAction;
   }

   /**
    * Boxes are centred on posX and extend height px up from posY; touching edges count as overlap.
    */
   public final boolean overlaps(Creature other) {
      int left;
      int right = (left = this.posX - this.width / 2) + this.width;
      int otherLeft;
      int otherRight = (otherLeft = other.posX - other.width / 2) + other.width;
      int top = this.posY - this.height;
      int bottom = this.posY;
      int otherTop = other.posY - other.height;
      int otherBottom = other.posY;
      return left <= otherRight && right >= otherLeft && top <= otherBottom && bottom >= otherTop;
   }

   /**
    * Tests other's box against a square of plus or minus range around this position, a point
    * rather than this box.
    */
   public final boolean inRangeOf(Creature other, int range) {
      int minX = this.posX - range;
      int maxX = this.posX + range;
      int otherLeft;
      int otherRight = (otherLeft = other.posX - other.width / 2) + other.width;
      int minY = this.posY - range;
      int maxY = this.posY + range;
      int otherTop = other.posY - other.height;
      int otherBottom = other.posY;
      return minX <= otherRight && maxX >= otherLeft && minY <= otherBottom && maxY >= otherTop;
   }

   /**
    * Recomputes badgeIcon from Player.quest. Quests owned here give 1 for type 0, 2 for type 1 and
    * 3 for type 2; type 0 outranks type 1, and type 2 outranks both and ends the scan. A quest
    * whose next owner is this one gives 2 only when nothing is set. objType 7, and objType 0 with
    * charId below 100,000,000, get no badge.
    */
   public final void updateQuestIndicator() {
      this.badgeIcon = 0;
      if (this.objType == 0 && this.charId < 100000000) {
         return;
      }

      if (this.objType == 7) {
         return;
      }

      for(int i = 0; i < Player.quest.size(); ++i) {
         MainQuest quest;
         if ((quest = (MainQuest)Player.quest.get(i)) != null) {
            int ownerId = this.getQuestOwnerId(quest);
            if (quest.questId == ownerId) {
               if (this.badgeIcon == 0) {
                  if (quest.type == 0) {
                     this.badgeIcon = 1;
                  }

                  if (quest.type == 1) {
                     this.badgeIcon = 2;
                  }

                  if (quest.type == 2) {
                     this.badgeIcon = 3;
                  }
               } else if (this.badgeIcon == 1) {
                  if (quest.type == 2) {
                     this.badgeIcon = 3;
                  }
               } else if (this.badgeIcon == 2) {
                  if (quest.type == 0) {
                     this.badgeIcon = 1;
                  }

                  if (quest.type == 2) {
                     this.badgeIcon = 3;
                  }
               }
            } else if (quest.nextQuestId == ownerId && this.badgeIcon == 0) {
               this.badgeIcon = 2;
            }

            if (this.badgeIcon == 3) {
               return;
            }
         }
      }
   }

   /**
    * Quests whose type is not -1 and whose questId or nextQuestId equals getQuestOwnerId.
    */
   private ObjectList findQuestNpcs() {
      ObjectList result = new ObjectList("mainobj getListQuestNPC");

      for(int i = 0; i < Player.quest.size(); ++i) {
         MainQuest quest;
         if ((quest = (MainQuest)Player.quest.get(i)) != null) {
            int ownerId = this.getQuestOwnerId(quest);
            if (quest.type != -1 && (quest.questId == ownerId || quest.nextQuestId == ownerId)) {
               result.add(quest);
            }
         }
      }

      return result;
   }

   /**
    * Brings the character back: clears queued moves, effects, statuses and server hiding, restarts
    * the mark window, sets hp and maxHp to newHp unless it is -1, and returns to idle. With a real
    * hp it also starts the entry script startAction(-1) picks; for the main player, dialogs close.
    */
   public void respawn(int newHp) {
      this.pendingRespawn = false;
      this.moveQueue.clear();
      this.specialEffects.clear();
      this.hasWingPart = false;
      this.pendingRevive = false;
      this.slowed = false;
      this.hiddenByServer = false;
      this.hasFollowLeader = false;
      this.rooted = false;
      this.stunned = false;
      this.hasMoveTarget = false;
      this.resetAnim();
      this.markActive();
      if (newHp != -1) {
         this.hp = newHp;
         this.maxHp = newHp;
      }

      this.spawnTick = 0;
      this.isDead = false;
      this.setState(0);
      if (this.isMainPlayer) {
         GameCanvas.closeDialog("MainObject repspawn");
         GameInfoScreen.needsRefresh = true;
      }

      if (newHp != -1) {
         this.startAction((byte)-1);
      }

   }

   public final boolean isActionLocked() {
      return this.state == 12 || this.state == 13;
   }

   /**
    * Gate for state changes. While lockState is not -1 only 12 and 13 pass, and entering a lock
    * zeroes velocity. setState(3) always restarts frameIndex and calls onRespawn, even when the
    * state itself does not change.
    */
   public final void setState(int newState) {
      if (newState != 12 && newState != 13 && this.lockState != -1) {
         return;
      }

      if ((newState == 12 || newState == 13) && !this.isActionLocked()) {
         this.velX = 0;
         this.velY = 0;
      }

      if (newState == 3) {
         this.frameIndex = 0;
         this.onRespawn();
         // resumeState remembers the state to return to after state 3, never 3 itself; a dead
         // character is sent to 4 with resumeState 4 instead. An objType-0 character does not
         // switch while falling or under the isBusy field.
         if (!this.isDead) {
            this.resumeState = this.state;
            if (this.resumeState == 3) {
               this.resumeState = 0;
            }
         } else {
            newState = 4;
            this.resumeState = 4;
         }

         if (this.objType == 0 ? !this.isFalling && !this.isBusy && this.state != newState : this.state != newState) {
            this.state = newState;
         }
      } else if (newState == 4) {
         // Resting while airborne becomes falling (6), except for objType 1.
         if (this.isFalling) {
            if (this.objType != 1) {
               this.state = 6;
            } else {
               this.state = 4;
            }
         } else {
            this.state = 4;
         }
      } else {
         if (newState == 7) {
            this.isJumping = true;
         }

         if (this.state != newState) {
            if (newState == 11 || newState == 8) {
               this.frameIndex = 0;
            }

            this.state = newState;
         }
      }

      // For players, any state request other than idle cancels the action bar.
      if (this.objType == 0 && newState != 0) {
         this.setAttackTimer(false, 0, (Creature)null);
      }

   }

   /**
    * Hook run on every setState(3); here it releases the attack lock so move() works again.
    */
   public void onRespawn() {
      this.isAttackLocked = false;
   }

   /**
    * Clones src onto this character with new timing. When the list already holds 11 entries the
    * oldest is dropped before adding, so it never exceeds 11.
    */
   public final void addActorEffect(SkillEffect src, int spawnDelayFrames, int cycleFrames) {
      SkillEffect actor;
      (actor = new SkillEffect(src.effectId, src.owner, this, src.timeoutTenths, src.targetEntries, src.fixedX, src.originX)).setDamage(spawnDelayFrames, cycleFrames);
      if (this.specialEffects.size() > 10) {
         this.specialEffects.removeAt(0);
      }

      this.specialEffects.add(actor);
   }

   /**
    * Adds effect 50 for owner with the given targets, without the size cap that addActorEffect
    * applies.
    */
   public final void addSkillActor(int skillType, Creature owner, short effectId, int unusedA, int unusedB, ObjectList targets, int durationFrames, int unusedC) {
      SkillEffect actor;
      (actor = new SkillEffect(50, owner, this, (short)-1, targets, -1, -1)).setDamage(0, 0);
      this.specialEffects.add(actor);
   }

   /**
    * Calls onHit on every attached actor whose effectId matches.
    */
   public final void removeEffects(int effectId) {
      for(int i = 0; i < this.specialEffects.size(); ++i) {
         SkillEffect actor;
         if ((actor = (SkillEffect)this.specialEffects.get(i)).effectId == effectId) {
            actor.onHit();
         }
      }

   }

   /**
    * Draws attached actors with param 1 here and param 0 in paintEffectsMain, only for visible
    * on-screen characters.
    */
   public final void paintEffectsOther(ScaledGraphics gfx) {
      if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
         if (this.isHidden) {
            return;
         }
         if (!this.isVisible) {
            return;
         }
         if (this.isServerHidden()) {
            return;
         }

         for(int i = 0; i < this.specialEffects.size(); ++i) {
            SkillEffect actor;
            if ((actor = (SkillEffect)this.specialEffects.get(i)) != null && actor.param == 1) {
               actor.onDrawBegin(gfx);
            }
         }
      }
   }

   public final void paintEffectsMain(ScaledGraphics gfx) {
      if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
         if (this.isHidden) {
            return;
         }
         if (!this.isVisible) {
            return;
         }
         if (this.isServerHidden()) {
            return;
         }

         for(int i = 0; i < this.specialEffects.size(); ++i) {
            SkillEffect actor;
            if ((actor = (SkillEffect)this.specialEffects.get(i)) != null && actor.param == 0) {
               actor.onDrawBegin(gfx);
            }
         }
      }
   }

   public final void setAway(boolean away) {
      this.isAway = away;
   }

   /**
    * Enabling pairs a timed bar on this character and on other, both ending duration ms from now;
    * a dead party on either side, a duration of 0 or less, or no other only clears other's bar.
    * Disabling clears this bar and the remembered partner's.
    */
   public final void setAttackTimer(boolean enable, int duration, Creature other) {
      if (enable) {
         if (!this.isDead && duration > 0 && other != null && !other.isDead) {
            this.barTarget = other;
            this.barTarget.barMax = duration;
            this.barTarget.barEndTime = GameCanvas.lastFrameTime + duration;
            this.barTarget.showBar = true;
            this.barMax = duration;
            this.barEndTime = GameCanvas.lastFrameTime + duration;
            this.showBar = true;
            return;
         }

         this.clearBarTarget(false, other);
      } else {
         this.clearBarTarget(false, this.barTarget);
         this.barTarget = null;
      }

   }

   private void clearBarTarget(boolean unusedFlag, Creature target) {
      if (target != null) {
         target.showBar = false;
      }

      this.showBar = false;
   }

   public void onType(byte reason) {
   }

   /**
    * The main player is never server-hidden from itself.
    */
   public final boolean isServerHidden() {
      return !this.isMainPlayer && this.hiddenByServer;
   }

   /**
    * Stores posY plus a kind-based amount in drawY: monsters 8, main player 7, objType 2 6,
    * objType 7 5, other objType 0 3 with an icon or 2 without, npcKind 2 1, others 0.
    */
   public final void updateNameY() {
      if (this.isMonster()) {
         this.drawY = this.posY + 8;
      } else if (this == WorldScreen.player) {
         this.drawY = this.posY + 7;
      } else if (this.objType == 2) {
         this.drawY = this.posY + 6;
      } else if (this.objType == 7) {
         this.drawY = this.posY + 5;
      } else if (this.isMonster()) {
         this.drawY = this.posY + 4;
      } else if (this.objType == 0) {
         if (this.iconId > 0) {
            this.drawY = this.posY + 3;
         } else {
            this.drawY = this.posY + 2;
         }
      } else if (this.npcKind == 2) {
         this.drawY = this.posY + 1;
      } else {
         this.drawY = this.posY;
      }

   }

   /**
    * Starts a script that updateTimer plays. mode -1 picks the kind: objType 1 outside npcKind 2
    * and visible at home gets 2 if flying, 1 if neutral, magical, undead or boss (winning over
    * flying), and 4 for subType 32; anything else gets 0. Modes below -1 do nothing.
    */
   public final void startAction(byte mode) {
      if (mode < -1) {
         return;
      }

      this.inSpecialAction = true;
      this.specialTicks = 0;
      if (mode == -1) {
         this.specialKind = 0;
         if (this.objType == 1 && this.npcKind != 2 && (WorldScreen.isOnScreen(this.homeX, this.homeY, this.width, this.height) || this.forceDraw)) {
            int kind = 0;
            if (this.objType == 1) {
               if (Input.isFlying(this.monsterId)) {
                  kind = 2;
               }

               if (Input.isNeutral(this.monsterId) || Input.isMagical(this.monsterId) || Input.isUndead(this.monsterId) || Input.isBoss(this.monsterId)) {
                  kind = 1;
               }

               switch(this.subType) {
               case 32:
                  kind = 4;
               }
            }

            this.specialKind = kind;
         }
      } else {
         this.specialKind = mode;
      }

      // Per-kind setup: objType 1 starts from home, while others adopt their current spot as home.
      // Kinds 2 to 4 place the creature above (or, for kind 2, possibly below) the camera view, so
      // it enters from off screen.
      if (this.specialKind == 0) {
         if (this.objType == 1) {
            this.posX = this.homeX;
            this.posY = this.homeY;
         }
      } else if (this.specialKind == 1) {
         this.specialLift = 0;
         if (this.objType == 1) {
            this.posX = this.homeX;
            this.specialTimer = this.height + Utils.nextInt(16);
            this.posY = this.homeY;
         } else {
            this.homeX = this.posX;
            this.homeY = this.posY;
         }
      } else if (this.specialKind == 2) {
         this.stopMoving = true;
         if (this.objType == 1) {
            this.posX = this.homeX + Utils.nextInt(50);
            this.posY = Utils.nextInt(5) % 2 == 0 ? MainScreen.worldCamera.y - 10 : MainScreen.worldCamera.y + GameCanvas.screenHeight + this.height + 10;
            this.destX = this.homeX;
            this.destY = this.homeY;
         } else {
            this.posX = Utils.nextInRange(MainScreen.worldCamera.x, MainScreen.worldCamera.x + GameCanvas.screenWidth);
            this.posY = Utils.nextInt(5) % 2 == 0 ? MainScreen.worldCamera.y - 10 : MainScreen.worldCamera.y + GameCanvas.screenHeight + this.height + 10;
            this.destX = this.posX;
            this.destY = this.posY;
         }
      } else if (this.specialKind == 3) {
         if (this.objType == 1) {
            this.posX = this.homeX;
            this.posY = MainScreen.worldCamera.y - 10;
            this.stopMoving = true;
         } else {
            this.homeX = this.posX;
            this.homeY = this.posY;
            this.posY = MainScreen.worldCamera.y - 10;
         }
      } else if (this.specialKind == 4) {
         if (this.objType == 1) {
            this.posX = this.homeX;
            this.posY = this.homeY;
            this.posY = MainScreen.worldCamera.y - 20;
            this.stopMoving = true;
         } else {
            this.homeX = this.posX;
            this.homeY = this.posY;
            this.posX = this.homeX;
            this.posY = MainScreen.worldCamera.y - 20;
         }

         this.specialX = this.posX;
      }

   }

   /**
    * True if this character is dead, trading, scripted or walking to a point, or if the player is
    * hidden, a dialog is open, or the world screen is not current.
    */
   public final boolean isInteractBlocked() {
      if (this.isDead) {
         return true;
      } else if (this.isTrading) {
         return true;
      } else if (this.inSpecialAction) {
         return true;
      } else if (this.hasMoveTarget) {
         return true;
      } else if (WorldScreen.player.isHidden) {
         return true;
      } else if (GameCanvas.dialog != null) {
         return true;
      } else {
         return GameCanvas.currentScreen != GameCanvas.worldScreen;
      }
   }

   /**
    * Rebuilds trailItems from the four flags, giving types 0-3 in flag order.
    */
   public final void updateEffects() {
      this.trailItems.clear();
      if (this.trailFlagA) {
         MovingObject item = new MovingObject();
         item.type = 0;
         this.trailItems.add(item);
      }

      if (this.trailFlagB) {
         MovingObject item = new MovingObject();
         item.type = 1;
         this.trailItems.add(item);
      }

      if (this.trailFlagC) {
         MovingObject item = new MovingObject();
         item.type = 2;
         this.trailItems.add(item);
      }

      if (this.trailFlagD) {
         MovingObject item = new MovingObject();
         item.type = 3;
         this.trailItems.add(item);
      }

   }

   /**
    * Picks a random facing every 2-6 s, writing dir directly, so setFacing's lock and busy checks
    * do not apply.
    */
   public final void updateMountRandom() {
      if (GameCanvas.lastFrameTime - this.nextRollTime > 0L) {
         this.dir = Utils.nextInt(10) % 2 == 0 ? 0 : 2;
         this.nextRollTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 6000);
      }
   }

   /**
    * Sets alreadyListed once this charId appears in Player.friends; nothing here clears it, and it
    * hides the add-friend button.
    */
   public final void checkNearbyParty() {
      if (!this.alreadyListed && Player.friends != null) {
         for(int i = 0; i < Player.friends.size(); ++i) {
            Creature friend;
            if ((friend = (Creature)Player.friends.get(i)) != null && friend.charId == this.charId) {
               this.alreadyListed = true;
            }
         }
      }
   }

   /**
    * Riding sets the collision width to 7 and dismounting sets it to 5; a main-player dismount
    * also starts a 2000 ms mount cooldown.
    */
   private void setMounted(boolean mounted) {
      this.isMounted = mounted;
      if (this.isMounted) {
         this.mountActive = true;
         this.width = 7;
         return;
      }

      if (this.isMainPlayer) {
         Player.mountCooldownUntil = GameCanvas.lastFrameTime + 2000L;
      }

      this.mountArrived = false;
      this.width = 5;
   }

   /**
    * Calls or dismisses the mount, reloading the sprite only for a new mountId. On the world
    * screen an inactive mount is brought to a visible rider by a carrier from a screen edge, while
    * an off-screen rider, or any other screen, mounts at once. The approach speeds reset to 5 and
    * 10.
    */
   public final void setMount(boolean requested, int mountId, int frameCount, byte[] frames) {
      this.mountRequested = requested;
      if (this.mountRequested) {
         if (this.mountId != mountId) {
            this.mountId = mountId;
            this.mountLevel = frameCount;
            this.mountFrames = frames;
            this.mountSprite = Overlay.loadSprite("/misc/", "mount_" + this.mountId, this.mountLevel);
         }

         if (GameCanvas.currentScreen == GameCanvas.worldScreen) {
            if (!this.mountActive) {
               int leftX = MainScreen.worldCamera.x;
               int rightX = MainScreen.worldCamera.x + GameCanvas.screenWidth;
               this.mountTargetY = this.posY + 1;
               if (WorldScreen.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height)) {
                  // the mount is brought in from the screen edge
                  int leftTile = GameCanvas.worldTileMap.getTileAt(MainScreen.worldCamera.x, this.posY);
                  int rightTile = GameCanvas.worldTileMap.getTileAt(MainScreen.worldCamera.x + GameCanvas.screenWidth, this.posY);
                  this.mountTargetX = leftX;
                  this.mountDir = 0;
                  // Edge choice: when both edges are equally passable, the rider's half of the
                  // screen decides (right once past mid-screen); when only the right edge is
                  // passable, the carrier comes from the right.
                  if (TileMap.isPassableType(leftTile) == TileMap.isPassableType(rightTile)) {
                     if (this.posX > MainScreen.worldCamera.x + GameLoopCanvas.halfWidth) {
                        this.mountTargetX = rightX;
                        this.mountDir = 2;
                     }
                  } else if (!TileMap.isPassableType(leftTile) && TileMap.isPassableType(rightTile)) {
                     this.mountTargetX = rightX;
                     this.mountDir = 2;
                  }

                  // The carrier flies 80 px above the rider, but no higher than 30 px below the
                  // camera top.
                  this.mountTargetY = this.posY - 80;
                  if (this.mountTargetY < MainScreen.worldCamera.y + 30) {
                     this.mountTargetY = MainScreen.worldCamera.y + 30;
                  }

                  this.setMounted(false);
                  this.mountAnchored = true;
                  this.mountElapsed = 0;
                  this.mountStartX = this.mountTargetX;
                  this.mountStartY = this.mountTargetY - frames[0] - 10;
                  this.mountDirOut = this.mountDir;
                  this.mountChasing = true;
                  this.mountArrived = true;
               } else {
                  this.mountTargetX = this.posX;
                  this.mountDir = this.dir;
                  this.setMounted(true);
                  this.mountAnchored = false;
                  this.mountChasing = false;
                  this.mountArrived = false;
               }
            }
         } else {
            this.mountTargetX = this.posX;
            this.mountTargetY = this.posY + 1;
            this.mountDir = this.dir;
            this.setMounted(true);
            this.mountAnchored = false;
            this.mountChasing = false;
            this.mountArrived = false;
         }

         this.mountSpeedX = 5;
         this.mountSpeedY = 10;
         this.mountActive = true;
         return;
      }

      this.setMounted(false);
   }

   /**
    * Carrier step: it moves mountSpeedX px per update along mountDirOut and stops chasing once
    * past the far screen edge, deactivating an unrequested mount. After every 5-10 updates it
    * plays the carrier frames, three updates each, with y lifts of 0, 5 or 14 px. When departing
    * it sets mountArrived on coming within 10 px of the mount.
    */
   private void updateMountMove() {
      ++this.mountElapsed;
      if (this.mountNextBlink > 10) {
         this.mountNextBlink = Utils.nextInRange(5, 10);
      }

      if (this.mountElapsed >= this.mountNextBlink) {
         int animating;
         if (TeleportEffect.backSprite != null && TeleportEffect.backSprite.image != null) {
            ++this.mountTick;
            if (this.mountTick / 3 < TeleportEffect.backSprite.frameCount) {
               this.mountFrameIdx = this.mountTick / 3 % TeleportEffect.backSprite.frameCount;
               this.mountYOffset = this.mountFrameIdx == 0 ? 0 : (this.mountFrameIdx == 1 ? 5 : 14);
               animating = 1;
            } else {
               animating = 0;
            }
         } else {
            animating = 0;
         }

         if (animating == 0) {
            this.mountNextBlink = Utils.nextInRange(5, 10);
            this.mountTick = 0;
            this.mountElapsed = 0;
         }
      } else {
         this.mountFrameIdx = 0;
         this.mountYOffset = 0;
      }

      if (this.mountDirOut == 0) {
         this.mountStartX += this.mountSpeedX;
         if (this.mountStartX > MainScreen.worldCamera.x + GameCanvas.screenWidth) {
            this.mountChasing = false;
            if (!this.mountRequested) {
               this.mountActive = false;
            }
         }
      } else {
         this.mountStartX -= this.mountSpeedX;
         if (this.mountStartX < MainScreen.worldCamera.x) {
            this.mountChasing = false;
            if (!this.mountRequested) {
               this.mountActive = false;
            }
         }
      }

      if (!this.mountRequested && Utils.abs(this.mountStartX - this.mountTargetX) < 10) {
         this.mountArrived = true;
      }

   }

   /**
    * Draws the mount and its carrier. In previews the mount frame follows body frames 0-2.
    * Otherwise the mount uses its own target spot, or the rider's feet when ridden (2 px toward
    * its facing on body frames 3-6), shifted 10 px more when the rider is dead.
    */
   private void drawMountRider(ScaledGraphics gfx, int x, int y, int frame, int dir, boolean preview) {
      if (this.isHidden) {
         return;
      }

      if (this.mountActive) {
         if (this.mountSprite != null) {
            if (preview) {
               if (frame == 0) {
                  this.mountFrame = 0;
               }

               if (frame == 1) {
                  this.mountFrame = 1;
               }

               if (frame == 2) {
                  this.mountFrame = 2;
               }

               this.mountSprite.drawFrameFromStart(this.mountFrame, x, y - this.mountDeltaY, dir, 33, gfx);
               return;
            }

            int drawX = this.mountTargetX;
            int drawY = this.mountTargetY;
            if (this.isMounted) {
               int shift = 0;
               if (this.curFrame == 3 || this.curFrame == 4 || this.curFrame == 5 || this.curFrame == 6) {
                  shift = 2;
               }

               if (this.mountDir == 0) {
                  drawX = this.posX + shift;
               } else {
                  drawX = this.posX - shift;
               }

               drawY = this.posY + 1;
            }

            if (this.isDead) {
               if (this.mountDir == 0) {
                  drawX += 10;
               } else {
                  drawX -= 10;
               }
            }

            // An anchored mount is not drawn while the rider has isJumping set.
            int visible = 1;
            if (this.mountAnchored && this.isJumping) {
               visible = 0;
            }

            if (visible != 0) {
               if (this.mountArrived) {
                  int bob = 0;
                  if (this.mountFrameIdx == 1) {
                     bob = -2;
                  } else if (this.mountFrameIdx == 2) {
                     bob = -2;
                  }

                  drawY = drawY + bob;
               }

               // While a carrier is active, a rope of mountFrames[0] + 10 px hangs from it once it
               // has arrived, and the carrier's back sprite is drawn before the mount and its
               // front sprite after; both sprites load on first use.
               if (this.mountChasing) {
                  if (this.mountArrived) {
                     gfx.setColor(-8041424);
                     int ropeShift = -5;
                     if (this.mountDirOut == 0) {
                        ropeShift = 5;
                     }

                     gfx.fillRect(this.mountStartX + ropeShift, this.mountStartY - 8, 2, this.mountFrames[0] + 10);
                  }

                  if (TeleportEffect.backSprite != null && TeleportEffect.backSprite.image != null) {
                     TeleportEffect.backSprite.drawFrameFromStart(this.mountFrameIdx, this.mountStartX, this.mountStartY + this.mountYOffset, this.mountDirOut, 33, gfx);
                  } else {
                     TeleportEffect.backSprite = Overlay.loadSprite("/misc/", "m_thuxaphu", 3);
                  }
               }

               // A ridden mount's frame follows the rider: idle copies frames 0-2, and walking
               // loops 1-3 (2-4 when mountLevel is 7). Skill states map body frames 3-6, rising
               // and falling use 2 or 3, and state 3 and a busy rider use the second-last frame.
               // An unridden mount of a dead rider uses the last frame.
               if (this.isMounted) {
                  if (!this.isBusy()) {
                     if (this.state == 0) {
                        if (this.curFrame == 0) {
                           this.mountFrame = 0;
                        }

                        if (this.curFrame == 1) {
                           this.mountFrame = 1;
                        }

                        if (this.curFrame == 2) {
                           this.mountFrame = 2;
                        }
                     } else if (this.state == 1) {
                        int[] walkFrames = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3};
                        if (this.mountLevel == 7) {
                           walkFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                        }

                        this.mountFrame = walkFrames[GameCanvas.frameCounter % walkFrames.length];
                     } else if (this.state != 5 && this.state != 6) {
                        if (this.state != 2 && this.state != 9) {
                           if (this.state == 3) {
                              this.mountFrame = this.mountLevel - 2;
                           }
                        } else if (this.mountLevel == 7) {
                           if (this.curFrame == 3) {
                              this.mountFrame = 1;
                           }

                           if (this.curFrame == 4) {
                              this.mountFrame = 2;
                           }

                           if (this.curFrame == 5) {
                              this.mountFrame = 3;
                           }

                           if (this.curFrame == 6) {
                              this.mountFrame = 4;
                           }
                        } else {
                           if (this.curFrame == 3) {
                              this.mountFrame = 2;
                           }

                           if (this.curFrame == 4) {
                              this.mountFrame = 3;
                           }

                           if (this.curFrame == 5) {
                              this.mountFrame = 1;
                           }

                           if (this.curFrame == 6) {
                              this.mountFrame = 0;
                           }
                        }
                     } else if (this.mountLevel == 7) {
                        if (this.state == 5) {
                           this.mountFrame = 2;
                        } else {
                           this.mountFrame = 3;
                        }
                     } else {
                        if (this.curFrame == 0) {
                           this.mountFrame = 2;
                        }

                        if (this.curFrame == 2) {
                           this.mountFrame = 3;
                        }
                     }
                  } else {
                     this.mountFrame = this.mountLevel - 2;
                  }
               } else if (this.isDead) {
                  this.mountFrame = this.mountLevel - 1;
               }

               this.mountFrameBase = 4;
               if (this.curFrame == 2) {
                  this.mountFrameBase = 5;
               }

               // Rider lift: top is the tallest frame height minus 2. mountDeltaY is base (4, or 5
               // on body frame 2) minus top, and mountOffsetX is top minus this frame's height.
               // With the default heights and Utils.maxByte giving 15: top 13, mountDeltaY -9, and
               // frame 5 (height 10) gives 3.
               int top = Utils.maxByte(this.mountFrames) - 2;
               this.mountDeltaY = -top + this.mountFrameBase;
               this.mountOffsetX = top - this.mountFrames[this.mountFrame];
               this.mountSprite.drawFrameFromStart(this.mountFrame, drawX + this.renderOffsetX, drawY + this.mountGroundOffset, this.mountDir, 33, gfx);
               if (this.mountChasing) {
                  if (TeleportEffect.frontSprite != null && TeleportEffect.frontSprite.image != null) {
                     TeleportEffect.frontSprite.drawFrameFromStart(this.mountFrameIdx, this.mountStartX, this.mountStartY + this.mountYOffset, this.mountDirOut, 33, gfx);
                     return;
                  }

                  TeleportEffect.frontSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
               }
            }
         } else {
            this.mountSprite = Overlay.loadSprite("/misc/", "mount_" + this.mountId, this.mountLevel);
         }
      }
   }

   /**
    * A value above 0 makes renderOverlay show the number badge.
    */
   public final void setFloatNumber(short number) {
      this.damageShown = number;
   }

   /**
    * Updates the end time and pause of an effect already present with this id rather than adding a
    * second one.
    */
   public final void addSkillEffect(short effectId, long expireTime, int duration) {
      for(int i = 0; i < this.skillEffects.size(); ++i) {
         AutoEffect effect;
         if ((effect = (AutoEffect)this.skillEffects.get(i)) != null && effect.autoId == effectId) {
            effect.endTime = expireTime;
            effect.loopPause = duration;
            return;
         }
      }

      AutoEffect effect = new AutoEffect(effectId, expireTime, duration);
      this.skillEffects.add(effect);
   }

   /**
    * Sets mode 1 on the first effect with this id; nothing happens when none is present.
    */
   public final void markEffectDone(short effectId) {
      for(int i = 0; i < this.skillEffects.size(); ++i) {
         AutoEffect effect;
         if ((effect = (AutoEffect)this.skillEffects.get(i)) != null && effect.autoId == effectId) {
            effect.mode = 1;
            return;
         }
      }

   }

   /**
    * Draws every attached effect's bottom layer with the current facing and riding state;
    * drawPlayerInfo calls this after the name label.
    */
   public final void drawEffectsBack(ScaledGraphics g, int offX, int offY, int mode) {
      for(int i = 0; i < this.skillEffects.size(); ++i) {
         AutoEffect effect;
         if ((effect = (AutoEffect)this.skillEffects.get(i)) != null) {
            effect.paintBottom(g, offX, offY, this.dir, this.isMounted);
         }
      }

   }

   /**
    * Draws every attached effect's top layer; drawPlayerInfo calls this before the body.
    */
   public final void drawEffectsFront(ScaledGraphics g, int offX, int offY, int mode) {
      for(int i = 0; i < this.skillEffects.size(); ++i) {
         AutoEffect effect;
         if ((effect = (AutoEffect)this.skillEffects.get(i)) != null) {
            effect.paintTop(g, offX, offY, this.dir, this.isMounted);
         }
      }

   }

   /**
    * Drops all shared statics. spriteOffsets must be rebuilt with cinitclone before any character
    * is drawn again.
    */
   public static void clears() {
      mainMonsters = null;
      vecAllInfo = null;
      vecAllInfoResist = null;
      chopEffect = null;
      cameraMover = null;
      showIds = false;
      spriteOffsets = null;
   }
}

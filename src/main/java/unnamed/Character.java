/*
 * Models one on-screen actor (player, monster, NPC or scenery, told apart by the type byte) and
 * runs its per-tick behaviour, tile physics, movement AI and layered drawing. update() handles
 * bubbles, effects, spawn entrances, pushes, eye blinks, the mount and buffs. updateAnimation()
 * checks ground and walls, advances the frame for the current action, applies vx/vy through move()
 * and clamps the actor to the map. Movement helpers such as moveTowardTarget, followPath,
 * wanderAround and chase mostly just set targets and vx/vy, so their motion lands when
 * updateAnimation applies the velocity. Drawing runs through paintCharacter and paint, which read
 * the shared partOffsets pose table. Lookups scan the shared GameScreen4.objects list; cinitclone
 * builds the static tables and clears releases them.
 */
package unnamed;

import com.team.sttt.Screen;

/**
 * Extends HudRenderer, and reaches its static icon sheets, fonts, drawBox and image loaders
 * through the class name.
 */
public class Character extends HudRenderer
{
    /**
     * Numeric fields hold wire-level codes; their meaning is fixed only where code in this class
     * branches on them, as for type, action, pkType and direction.
     */
    public byte gender = 0;
    public byte job;
    public int id;
    public int mapId;
    /**
     * Kind of actor. Code here treats 0 as player-like (name colour from clan), 1 as monster
     * (species, rankType, dust suppression), 2 and 7 as special non-attackable kinds, and 3 to 6
     * as scenery (isScenery).
     */
    public byte type;
    /**
     * Movement mode copied from the current MovePoint by followPath; 3 climbs, 1, 4 and 5 jump
     * upward, 2 drops, and 6 keeps moveTowardTarget from turning the actor or switching it to the
     * run action.
     */
    public byte moveMode;
    public byte subType;
    /**
     * Set by updateQuestMark to 0 (none), 1, 2 or 3, and drawn by paintName as a frame of
     * HudRenderer.questIcons.
     */
    public byte questMark;
    /**
     * -1 means no PK flag; paintHpBar, canAttack and paintName all branch on -1 separately from
     * the flag values 0 to 8.
     */
    public byte pkType = -1;
    /**
     * Below 0 paintName shows PK icons instead; 0 to 7 are frames of the npcIcons sheet, higher
     * values are loaded as separate images by number.
     */
    public byte npcIcon = -1;
    public String name;
    /**
     * One-shot message: the next updateBubbles call shows it through say() and nulls it, so it is
     * shown once per assignment.
     */
    public String bubbleText = null;
    /**
     * Shop line waiting to be put into shopBubble by updateBubbles; filled from shopMessage by
     * update while selling.
     */
    private String pendingSpeech = null;
    /**
     * Empty string means there is no shop line to repeat.
     */
    public String shopMessage = "";
    private Images bubbleImage = null;
    public boolean isMainChar;
    public boolean hideNameTag;
    public boolean alwaysVisible;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Index into the frame array of the current action; frame holds the value read from that
     * array.
     */
    public int frameIndex;
    public int vx;
    public int vy;
    public int direction;
    public int speed;
    public int action;
    /**
     * Pose row used to index partOffsets, so it must stay within 0 to 11.
     */
    public int frame;
    /**
     * Vertical draw offset chosen by checkWater (water depth, bobbing); updateDrawOffset copies it
     * into drawOffsetY.
     */
    public int groundOffset;
    public int drawOffsetX;
    public int drawOffsetY;
    public int sortY;
    public int targetX;
    public int targetY;
    public int homeX;
    public int homeY;
    public int homeRange;
    private int currentSpeed;
    public int labelOffsetY;
    public int bodyOffsetX;
    public int hpBarOffsetY = 0;
    public int hpBarOffsetX = 0;
    public boolean inAir;
    public boolean inWater;
    public boolean climbing;
    public boolean attacking;
    public boolean hidden = false;
    public boolean pendingRespawn = false;
    public boolean peaceful = false;
    public boolean autoWalk = false;
    public boolean isFriend = false;
    /**
     * Frame arrays for each action; each value is a pose row in partOffsets, and the array length
     * sets how many ticks one pass of the action lasts.
     */
    private byte[] standFrames = {0, 0, 0, 0, 1, 1, 1, 1};
    private byte[] runFrames = {2, 2, 2, 1, 1, 1};
    private byte[] jumpFrames = {2, 0};
    /**
     * Four entries, so action 3 lasts four updateAnimation calls before returning to
     * previousAction.
     */
    private byte[] hurtFrames = {7, 7, 7, 7};
    /**
     * At frameIndex 2 the cheer action posts a speech bubble if none is showing; after the 14th
     * entry it returns to action 0.
     */
    private byte[] cheerFrames = {0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8};
    private byte[] deadFrames = {9};
    /**
     * The climb case does not advance frameIndex; followPath increments it while climbing in mode
     * 3.
     */
    private byte[] climbFrames = {10, 10, 10, 11, 11};
    private byte[] dashFrames = {2, 2, 2, 1, 1, 1};
    private byte[] emoteFrames = {3, 3, 4, 4, 6, 6, 6, 6};
    public boolean invincible;
    public boolean sleeping;
    public boolean moving;
    public boolean dead;
    public boolean visible = true;
    public boolean frozen;
    public boolean doubleJumped;
    public boolean highlighted;
    public boolean enabled;
    /**
     * Armed after more than 40 counted ticks inside the map; the auto-jump snap in update consumes
     * it.
     */
    private boolean autoJumpReady;
    public boolean dying;
    public boolean trading = false;
    public boolean selling = false;
    public boolean busy = false;
    public int power;
    public int agility;
    public int defense;
    public String title = "";
    public int reviveTime;
    public int spawnX;
    public int spawnY;
    public int mp;
    public int fullHp;
    public int maxMp;
    public int hp;
    public int maxHp;
    public int respawnHp;
    public short level;
    public short pkPoint = 0;
    public short honor = 0;
    public short rankPoint;
    public byte rank;
    public short armor;
    public short stamina = 1000;
    public short fame;
    public boolean auraActive = false;
    public boolean mainControlled = false;
    public int score;
    /**
     * Game.now time before which wander and wanderAround won't pick a new target.
     */
    private long nextWanderTime;
    public long joinTime;
    public int templateId;
    public byte faction;
    public int moveDelay = 4;
    public byte rankType;
    public byte species;
    public short monsterId;
    public int originX;
    public int originY;
    public byte[][] extraData;
    /**
     * Static lists built by cinitclone and nulled by clears; each constructor argument is only a
     * label string for the list.
     */
    public static ObjectList monsterCatalog;
    public ObjectList skillFires = new ObjectList("vecSkillFires");
    public ObjectList effects = new ObjectList("vecEffects_spec");
    public ObjectList chatSell = new ObjectList("vecChatSell");
    /**
     * Head bubble for say(); updateBubbles sets it to null once it expires and say() creates a new
     * one on demand.
     */
    public SpeechBubble speechBubble = new SpeechBubble();
    /**
     * Second bubble for shop lines, drawn 40 higher than the head bubble.
     */
    public SpeechBubble shopBubble = new SpeechBubble();
    public SkillCast skillCast;
    public SkillData skill;
    public Companion companion = null;
    public Character master;
    public boolean inTeam = false;
    public boolean isLeader = false;
    public String[] dialogs;
    public String greeting = "";
    public static ObjectList allInfo;
    public static ObjectList allResist;
    public boolean pulled;
    public boolean held;
    public boolean cloaked;
    public boolean stoned;
    public boolean burning;
    public boolean holdingItem;
    private boolean following;
    private boolean movingTo;
    public boolean canTrade = false;
    public boolean canChat = false;
    public static Animation eyeSprite;
    public Clan clan;
    /**
     * While not -1, setAction accepts only actions 12 and 13 and ignores every other request.
     */
    public byte actionLock = -1;
    public TileMap tileMap;
    public static ViewPort activeView;
    public long nextShopMessageTime;
    private int bubbleStyle;
    /**
     * Starts at construction time, so a burning actor plays its first hurt flash on its first
     * update.
     */
    private long nextBurnTime = Game.now;
    private int moveToX;
    private int moveToY;
    private Character followTarget = null;
    public static boolean showIds;
    private int autoJumpCounter;
    public short[] castFrameSet;
    /**
     * Queue of MovePoint waypoints consumed by followPath from the front; when it holds more than
     * 10 points (50 for type 7) the actor jumps ahead instead of walking.
     */
    public ObjectList moveQueue = new ObjectList("vecMove");
    public MovePoint movePoint = new MovePoint();
    /**
     * Set when followPath reaches the current point; the next idle call removes that point and
     * clears the flag.
     */
    public boolean pointReached = false;
    public boolean ignorePhysics = false;
    /**
     * -1 means no climb jump is pending; walk() stores Game.now here on the first press while
     * climbing.
     */
    public long climbJumpTime = -1L;
    /**
     * Shared tick counter for followPath and wander timeouts; stopWander and the followPath
     * timeout branches reset it.
     */
    private int moveTicks = 0;
    private int pointX;
    private int pointY;
    /**
     * 0 means no push pending; update applies a push in mode 1 once and then releases it through
     * setPush.
     */
    private byte pushMode = 0;
    private Character pusher = null;
    private boolean bobUp;
    private int bobCounter = 0;
    /**
     * Pose table indexed [pose][slot], filled by cinitclone; painting code indexes it directly, so
     * it must be rebuilt after clears before any draw.
     */
    public static int[][][] partOffsets;
    /**
     * Pixel height of the HP bar; also used to place name labels just above it.
     */
    private int hpBarHeight = 3;
    private long hpAnimTime;
    private long mpAnimTime;
    public byte teamColor = 0;
    public boolean raisedLabel = false;
    private Animation pkFlagSprite = null;
    private int flagFrame;
    private Images handImage;
    /**
     * Position in eyePattern; paintEyes draws eyePattern[blinkIndex] and skips values of -1.
     */
    private int blinkIndex = 0;
    // eye frame sequences, -1 means no eye overlay
    private int[] eyePatternA = {-1, -1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, 1, 0, 0, -1, -1};
    /**
     * eyePatternB and eyePattern start with equal contents but are separate arrays; update swaps
     * eyePattern among the four named patterns after each blink.
     */
    private int[] eyePatternB = {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
    private int[] eyePatternHurtA = {0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
    private int[] eyePatternHurtB = {0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private int[] eyePattern = {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
    private long nextBlinkTime;
    /**
     * Empty until selectDrawOrder runs at the start of each body paint.
     */
    private int[] drawOrder = new int[0];
    /**
     * Slot order for painting; slots map to head 0, legs or fly part 1, body 2, weapon 3, gloves 4
     * and back 5 in getPart.
     */
    private int[] drawOrderLeft = {1, 3, 2, 0, 5, 4};
    private int[] drawOrderRight = {1, 3, 2, 0, 5, 4};
    /**
     * Climbing uses its own order regardless of facing side.
     */
    private int[] drawOrderClimb = {2, 0, 5, 4, 1, 3};
    public boolean showWeapon = true;
    public boolean showGloves = true;
    /**
     * Part ids index PartCatalog.parts; -1 means no part in that slot, and headPart 0 also turns
     * on the blinking eye overlay.
     */
    public short headPart = -1;
    public short bodyPart = -1;
    public short legPart = -1;
    public short weaponPart = -1;
    public short glovePart = -1;
    public short backPart = -1;
    /**
     * When not -1 it is drawn in place of legPart, and combined with climbing it hides the weapon.
     */
    public short flyPart = -1;
    /**
     * Gate for spawnDust: each emitted puff clears it, and update re-arms it after more than 10
     * ticks for actors that are neither the main character nor monsters.
     */
    public boolean dustReady;
    private int dustCounter;
    private long hpShowTime = 0L;
    public boolean showHp = false;
    /**
     * Eased copy of hp drawn by paintHpBar; update halves the gap to hp each tick once hpAnimTime
     * has passed.
     */
    public int displayHp;
    /**
     * Eased copy of maxHp, moved toward it the same way once mpAnimTime has passed.
     */
    public int displayMaxHp;
    public String[] menuOptions;
    /**
     * Distance limit in pixels used by focusNext when picking the next target.
     */
    public int focusRange = 130;
    public int previousAction = 0;
    private int castBarX;
    private int castBarY;
    private int castBarWidth;
    private int castBarHeight;
    private int castDuration;
    private long castEndTime;
    /**
     * True while a cast bar is shown; setChannel sets it on both partners with the same duration.
     */
    public boolean channeling = false;
    private Character channelPartner;
    private short auraFrame;
    private Animation auraSprite;
    /**
     * While true, update runs only the entrance animation chosen by spawnStyle instead of normal
     * behaviour.
     */
    public boolean spawning;
    /**
     * Entrance kind 0 to 4 set by spawn(): 0 an instant effect, 1 rise from the ground, 2 fly in
     * to a target, 3 drop with gravity, 4 drop in pauses.
     */
    public int spawnStyle;
    private int spawnLineX;
    /**
     * Remaining rise for spawnStyle 1; it counts down by 2 per tick to -height.
     */
    public int riseOffset;
    private int spawnPause;
    private int spawnTicks;
    /**
     * Visible height during spawnStyle 1, grown by 2 per tick once riseOffset reaches 0 and capped
     * at height.
     */
    public int revealHeight;
    public ObjectList statusIcons = new ObjectList();
    public boolean markShop = false;
    public boolean markQuest = false;
    public boolean markGift = false;
    public boolean markEvent = false;
    private long nextTurnTime;
    private Animation mountSprite;
    private boolean mountEnabled;
    public boolean riding;
    private boolean mountArriving;
    private boolean carriageActive;
    private boolean mountVisible = false;
    private boolean carriageDelivering;
    /**
     * -1 means no mount loaded, so the first setMount with any other id loads its sprite.
     */
    private int mountId = -1;
    private int mountBob = 4;
    private int mountLift;
    private int riderOffsetY;
    private int mountX;
    private int mountY;
    private int mountFrame;
    private int mountDirection;
    private int mountSpeedX = 10;
    private int mountSpeedY = 5;
    private int mountFrameCount = 4;
    private int mountSinkY = 0;
    /**
     * Per-frame mount heights; paintMount turns their maximum into mountLift and the current
     * frame's entry into riderOffsetY.
     */
    private byte[] mountHeights = {12, 12, 15, 14, 15, 10};
    private int carriageX;
    private int carriageY;
    private int carriageDirection;
    private int carriageTicks = 0;
    private int carriageBob;
    private int carriageFrame;
    private int carriageDelay;
    private int carriageWait;
    /**
     * Number shown in a bouncing badge above the actor by paint when above 0; values above 99 get
     * a framed box.
     */
    public short db = 0;
    private ObjectList skillBuffs = new ObjectList();

    /**
     * Runs when the class is loaded: registers the class number 34 with Static, then builds the
     * static tables.
     */
    static
    {
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Creates the static lists and the pose table; clears() nulls the same fields, so this must
     * run again before instances are updated or drawn.
     */
    public static void cinitclone()
    {
        monsterCatalog = new ObjectList("MainMonster VecCatalogyMonSter");
        allInfo = new ObjectList("vecAllInfo");
        allResist = new ObjectList("vecAllInfo_Resist");
        // Off by default; when true, paint writes each actor's id under its feet.
        showIds = false;
        // [pose][part] = {frame index, x offset, y offset}
        partOffsets = new int[][][]
                {
                        {{0, -7, -21}, {0, -10, -11}, {0, -6, -11}, {0, 4, -16}, {0, -6, -19}, {0, -9, -23}, {0, -19, -29}},
                        {{0, -7, -20}, {1, -10, -10}, {1, -6, -10}, {0, 4, -15}, {0, -6, -18}, {0, -9, -22}, {0, -19, -29}},
                        {{0, -7, -21}, {0, -10, -11}, {2, -8, -11}, {0, 4, -16}, {0, -6, -19}, {0, -9, -23}, {0, -19, -29}},
                        {{1, -6, -20}, {0, -9, -10}, {3, -5, -10}, {1, -14, -13}, {0, -5, -18}, {0, -8, -22}, {0, -19, -29}},
                        {{1, -6, -20}, {0, -9, -10}, {3, -5, -10}, {2, 3, -29}, {0, -5, -18}, {0, -8, -22}, {0, -19, -29}},
                        {{1, -6, -20}, {0, -9, -10}, {4, -5, -10}, {3, 0, -15}, {0, -5, -18}, {0, -8, -22}, {0, -19, -29}},
                        {{2, -5, -20}, {1, -8, -10}, {5, -7, -10}, {4, 7, -16}, {0, -4, -18}, {0, -7, -22}, {0, -19, -29}},
                        {{3, -8, -20}, {0, -11, -10}, {6, -7, -10}, {0, 3, -16}, {0, -7, -18}, {0, -10, -22}, {0, -19, -29}},
                        {{4, -6, -21}, {0, -9, -11}, {7, -6, -14}, {0, 8, -23}, {1, -4, -19}, {1, -8, -23}, {0, -19, -29}},
                        {{5, -2, -11}, {0, -9, -7}, {8, -10, -6}, {5, -13, -13}, {0, -1, -8}, {0, -4, -12}, {0, -19, -29}},
                        {{6, -7, -22}, {2, -5, -12}, {9, -7, -15}, {6, -7, -17}, {2, -6, -19}, {2, -9, -24}, {0, -19, -29}},
                        {{6, -6, -22}, {3, -5, -12}, {10, -7, -14}, {6, -6, -17}, {2, -5, -19}, {2, -8, -24}, {0, -19, -29}}
                };
    }

    /**
     * Leaves every field at its declared default; tileMap stays null until update assigns one for
     * the current screen.
     */
    public Character()
    {
    }

    /**
     * Places the actor so origin, spawn point and movement target all equal the given position,
     * which lets moveTowardTarget start with a zero gap.
     */
    public Character(int id, byte type, String name, byte gender, byte job, int x, int y, int width, int height)
    {
        this.id = id;
        this.type = type;
        this.name = name;
        this.gender = gender;
        this.job = job;
        this.x = x;
        this.y = y;
        originX = x;
        originY = y;
        spawnX = x;
        spawnY = y;
        this.width = width;
        this.height = height;
        targetX = x;
        targetY = y;
        // Goes through setDirection; at this point dead is false, nothing is controlling the actor
        // and action is 0, so the call sets direction 0.
        setDirection(0);
        moving = false;
        frozen = false;
        isMainChar = false;
        dead = false;
        enabled = true;
        labelOffsetY = 0;
        alwaysVisible = false;
        // Random start in the idle cycle, and staggered wander and turn timers, so actors built on
        // the same tick don't animate or move in step.
        frameIndex = MathUtil.random(5);
        nextWanderTime = Game.now + MathUtil.random(500, 2000);
        nextTurnTime = Game.now + MathUtil.random(2000, 6000);
    }

    /**
     * Only entry that applies velocity in updateAnimation; a frozen actor keeps its place until
     * onHurt clears frozen.
     */
    public final void move(int dx, int dy)
    {
        if (!frozen)
        {
            x += dx;
            y += dy;
        }
    }

    /**
     * Per-tick behaviour that does not depend on the action switch; updateAnimation handles frames
     * and velocity separately. While spawning, only the entrance code runs; push, blink, mount and
     * buff handling run in both cases.
     */
    public void update()
    {
        if (!spawning)
        {
            // Points tileMap and the shared activeView at the map and camera of the current
            // screen, so physics on preview and character screens use their own maps.
            if (Game.currentScreen == Game.previewScreen)
            {
                if (tileMap != Game.previewMap)
                {
                    tileMap = Game.previewMap;
                }
                if (activeView != Camera.game)
                {
                    activeView = Camera.game;
                }
            }
            else if (Game.currentScreen == Game.characterScreen)
            {
                if (tileMap != Game.characterMap)
                {
                    tileMap = Game.characterMap;
                }
                if (activeView != Camera.select)
                {
                    activeView = Camera.select;
                }
            }
            else
            {
                if (tileMap != Game.map)
                {
                    tileMap = Game.map;
                }
                if (activeView != Camera.game)
                {
                    activeView = Camera.game;
                }
            }
            // Bubbles are repositioned every tick so they follow the actor's current head height.
            updateBubbles(x, y);
            // While selling, a shop line is queued every 10 000 to 15 000 Game.now units, but only
            // when no other line is waiting and the message isn't empty.
            if (selling && Game.now - nextShopMessageTime > 0L)
            {
                nextShopMessageTime = Game.now + MathUtil.random(10000, 15000);
                if (pendingSpeech == null && !shopMessage.equals(""))
                {
                    pendingSpeech = shopMessage;
                }
            }
            for (int i = 0; i < effects.size(); i++)
            {
                Effect effect;
                // Finished effects are removed and i is stepped back so the next element isn't
                // skipped; the removed effect still gets one last update this tick.
                if ((effect = (Effect) effects.get(i)).finished)
                {
                    effects.remove(effect);
                    i--;
                }
                if (effect != null)
                {
                    effect.update();
                }
            }
            if ((!visible || !dead || !isCloaked()) && showHp && MathUtil.hasElapsed(hpShowTime, 1500))
            {
                showHp = false;
            }
            // A burning actor plays the hurt action every 2000 Game.now units, after stand()
            // zeroes its velocity and target.
            if (burning && Game.now - nextBurnTime >= 0L)
            {
                stand();
                setAction(3);
                frameIndex = 0;
                nextBurnTime = Game.now + 2000L;
            }
            if (hidden)
            {
                // Hidden actors stop using tile physics; nothing in update turns physics back on.
                ignorePhysics = true;
            }
            if (!isMainChar)
            {
                // Only non-monster, non-main actors wait out the counter; the main character is
                // re-armed every tick, and monsters never emit dust in spawnDust anyway.
                if (type != 1)
                {
                    if (dustCounter <= 10)
                    {
                        dustCounter++;
                    }
                    else if (!dustReady)
                    {
                        dustReady = true;
                    }
                }
            }
            else
            {
                dustReady = true;
            }
            if (pkFlagSprite != null)
            {
                // Flag animation counter wraps to 0 after 100, and paintCharacter draws frame
                // flagFrame / 2 mod the flag's frame count.
                flagFrame++;
                if (flagFrame > 100)
                {
                    flagFrame = 0;
                }
            }
            if (!hidden && pendingRespawn)
            {
                // A queued respawn waits until the actor is no longer hidden.
                respawn(respawnHp);
            }
            // ease the displayed bars toward the real values
            if (Game.now - hpAnimTime > 0L)
            {
                // Each tick halves the gap: from 100 toward hp 40 it shows 70, 55, 47, 43, 41, and
                // 41 is within 2 so it snaps to 40. setStat delays the start by 500.
                displayHp = (hp + displayHp) / 2;
                if (MathUtil.abs(displayHp - hp) < 2)
                {
                    displayHp = hp;
                }
            }
            if (Game.now - mpAnimTime > 0L)
            {
                // Same halving and snap for maxHp, gated by mpAnimTime from setStat kind 1.
                displayMaxHp = (maxHp + displayMaxHp) / 2;
                if (MathUtil.abs(displayMaxHp - maxHp) < 2)
                {
                    displayMaxHp = maxHp;
                }
            }
            // Death is held back while any skill fire still has a damaging entry for this actor;
            // isTargetedBySkill keeps dying set and marks those entries handled.
            if (dying && Game.currentScreen != Game.characterScreen && !isTargetedBySkill())
            {
                die();
            }
            if (auraActive)
            {
                // Aura animation counter wraps after 100; paint shows frame auraFrame / 3 mod the
                // sprite's frame count.
                auraFrame++;
                if (auraFrame > 100)
                {
                    auraFrame = 0;
                }
            }
            // Auto-jump for the main character only while alive and more than 10 px inside both
            // map edges of the half width.
            if (isMainChar && x + width / 2 + 10 < Game.map.width && x - width / 2 - 10 >= 0 && !dead)
            {
                if (!autoJumpReady)
                {
                    // Needs more than 40 ticks after the last snap before it can fire again.
                    autoJumpCounter++;
                    if (autoJumpCounter > 40)
                    {
                        autoJumpReady = true;
                        autoJumpCounter = 0;
                    }
                }
                else if (action == 6)
                {
                    int offset = 0;
                    if (direction == 2)
                    {
                        offset = 2;
                    }
                    // While falling, if the 4x10 box at the next position holds tiles of kind 0
                    // and the 20x5 box just above the feet holds kind 2 or kind 1 tiles, the actor
                    // is pulled onto the tile grid.
                    if (Game.map.countTiles(0, x + vx - offset, y + vy - 5, 4, 10) != 0)
                    {
                        int blockedA = Game.map.countTiles(2, x - 10, y - 10, 20, 5);
                        int blockedB = Game.map.countTiles(1, x - 10, y - 10, 20, 5);
                        if (blockedA != 0 || blockedB != 0)
                        {
                            // Snaps x to the left edge of the next column when the tile to the
                            // left is kind 0, otherwise 15 px into the column on the left, and
                            // snaps y to the top of its own row; myPlayer then gets event 0.
                            if (tileMap.tileAt(x - 10, y) == 0)
                            {
                                x = TileMap.tileIndex(x + 10) * TileMap.tileSize;
                            }
                            else
                            {
                                x = TileMap.tileIndex(x - 10) * TileMap.tileSize + 15;
                            }
                            y = TileMap.tileIndex(y) * TileMap.tileSize;
                            GameScreen4.myPlayer.onEvent((byte) 0);
                            autoJumpReady = false;
                        }
                    }
                }
            }
            if (following && followTarget != null)
            {
                // follow() moves 2 px a tick toward the leader's x and stops within 4 px; y is
                // left to physics, and a dust puff is tried every fourth tick.
                if (MathUtil.abs(x - followTarget.x) > 4)
                {
                    if (x > followTarget.x)
                    {
                        x -= 2;
                    }
                    if (x < followTarget.x)
                    {
                        x += 2;
                    }
                }
                if (Game.tick % 4 == 0)
                {
                    spawnDust((byte) 0);
                }
            }
            if (movingTo)
            {
                // moveTo targets are reached with setVelocity at step 10; arrival is decided on x
                // alone (within 3 px), after which physics is turned back on.
                int dx = moveToX - x;
                int dy = moveToY - y;
                if (dx > 0)
                {
                    // Direction 0 faces toward increasing x and 2 toward decreasing x, matching
                    // walk().
                    setDirection(0);
                }
                else
                {
                    setDirection(2);
                }
                setVelocity(dx, dy, 10);
                if (MathUtil.abs(dx) < 3)
                {
                    movingTo = false;
                    moveToX = -1;
                    moveToY = -1;
                    ignorePhysics = false;
                }
            }
            if (Game.map.items.size() > 0 && autoWalk)
            {
                // Picks the item closest in x; ties go to the later item because of <=. Each new
                // pick marks that item selected and every other item unselected.
                int nearestX = -1;
                int nearestDist = 10000;
                for (int i = 0; i < Game.map.items.size(); i++)
                {
                    Item item;
                    if ((item = (Item) Game.map.items.get(i)) != null && MathUtil.abs(item.x - x) <= nearestDist)
                    {
                        nearestX = item.x;
                        nearestDist = MathUtil.abs(item.x - x);
                        item.selected = true;
                        for (int j = 0; j < Game.map.items.size(); j++)
                        {
                            Item other;
                            if (j != i && (other = (Item) Game.map.items.get(j)) != null)
                            {
                                other.selected = false;
                            }
                        }
                    }
                }
                if (x != nearestX)
                {
                    // Sets the target to the chosen item's x and steps toward it.
                    targetX = nearestX;
                    moveTowardTarget();
                }
                // Within 5 px of either map edge, auto-walk enters the map exit and switches
                // itself off.
                if (x < 5 || x > Game.map.width - 5)
                {
                    Game.mapExit.enter();
                    autoWalk = false;
                }
            }
        }
        else
        {
            // Entrance logic; spawnTicks over 40 forces styles 3 and 4 to finish even if they
            // haven't reached originY.
            spawnTicks++;
            boolean timedOut = false;
            if (spawnTicks > 40)
            {
                timedOut = true;
            }
            if (spawnStyle == 0)
            {
                // Style 0 is a single effect at the actor, with a different effect id for monsters
                // and none for boss monsters, and it finishes at once.
                if (type != 1)
                {
                    GameScreen4.addEffect(88, x + drawOffsetX, y, 0, direction);
                }
                else if (rankType != 2)
                {
                    GameScreen4.addEffect(39, x, y, 0, direction);
                }
                spawning = false;
            }
            else if (spawnStyle == 1)
            {
                // Style 1 rise: with height 30 and riseOffset starting at 38, riseOffset reaches 0
                // after 19 ticks and ends 15 ticks later at -30, when revealHeight has reached its
                // cap of 30.
                x = originX;
                riseOffset -= 2;
                if (riseOffset <= 0)
                {
                    revealHeight += 2;
                    if (revealHeight > height)
                    {
                        revealHeight = height;
                    }
                }
                if (Game.tick % 10 == 0)
                {
                    GameScreen4.addEffect(29, originX, originY, 0, 0);
                }
                if (riseOffset <= -height)
                {
                    setAction(0);
                    spawning = false;
                }
            }
            else if (spawnStyle == 2)
            {
                // Style 2 flies toward targetX/targetY at speed and ends only when both velocity
                // components are zero.
                if (vx == 0 && vy == 0)
                {
                    setAction(0);
                    ignorePhysics = false;
                    spawning = false;
                }
                else
                {
                    setAction(2);
                    int dx = targetX - x;
                    int dy = targetY - y;
                    if (dx > 0)
                    {
                        setDirection(2);
                    }
                    else
                    {
                        setDirection(0);
                    }
                    setVelocity(dx, dy, speed);
                }
            }
            else if (spawnStyle == 3)
            {
                // Style 3 falls from above the camera, gaining 2 of vy per tick, and lands at
                // originY with a dust puff.
                vy += 2;
                y += vy;
                if (y > originY || timedOut)
                {
                    ignorePhysics = false;
                    y = originY;
                    vy = 0;
                    setAction(0);
                    spawning = false;
                    inAir = false;
                    spawnDust((byte) 1);
                    // A landing boss monster lifts every grounded, non-flying actor within twice
                    // its width by a random 3 to 6 px, or 6 to 10 px when the boss is wider than
                    // 16, and marks them airborne.
                    if (rankType == 2)
                    {
                        // a boss landing shakes nearby characters into the air
                        ObjectList nearby = findNearby(width << 1);
                        for (int i = 0; i < nearby.size(); i++)
                        {
                            Character other;
                            if ((other = (Character) nearby.get(i)) != null && !MonsterKind.isFlying(other.species) && !other.inAir)
                            {
                                int min = 3;
                                int max = 6;
                                if (width > 16)
                                {
                                    min = 6;
                                    max = 10;
                                }
                                other.y -= MathUtil.random(min, max);
                                other.inAir = true;
                            }
                        }
                    }
                }
            }
            else if (spawnStyle == 4)
            {
                // Style 4 falls in spurts: once vy passes 6 it is zeroed and the fall pauses for 5
                // to 10 ticks, repeating until within 4 px of originY.
                if (spawnPause <= 0)
                {
                    vy += 2;
                    y += vy;
                }
                else
                {
                    spawnPause--;
                    if (spawnPause < 0)
                    {
                        spawnPause = 0;
                    }
                }
                if (vy > 6)
                {
                    vy = 0;
                    spawnPause = MathUtil.random(5, 10);
                }
                if (MathUtil.abs(y - originY) <= 4 || timedOut)
                {
                    ignorePhysics = false;
                    x = originX;
                    y = originY;
                    vy = 0;
                    setAction(0);
                    spawning = false;
                }
            }
        }

        // A pending push is dropped without effect off the game screen, for boss monsters, while
        // something controls the actor, or while it climbs.
        if (pushMode != 0)
        {
            boolean released = false;
            if (Game.currentScreen != Game.gameScreen)
            {
                released = true;
            }
            if (type == 1 && rankType == 2)
            {
                released = true;
            }
            if (isControlled())
            {
                released = true;
            }
            if (climbing)
            {
                released = true;
            }
            if (!released && type != 7 && pushMode == 1)
            {
                // Pushed away from the pusher, or to a random side when there is none; a pusher
                // closer than 7 px causes a 7 px shove, otherwise 1 px.
                int dir = MathUtil.random(4) % 2 == 0 ? -1 : 1;
                int steps = 1;
                if (pusher != null)
                {
                    if (pusher.x > x)
                    {
                        dir = -1;
                    }
                    else if (pusher.x < x)
                    {
                        dir = 1;
                    }
                    if (MathUtil.abs(pusher.x - x) < 7)
                    {
                        steps = 7;
                    }
                }
                if (type != 1)
                {
                    // Non-monsters step only as far as walkable tiles allow and move only when
                    // isBlockedAt is false 3 px above the feet.
                    for (int i = 0; i < steps; i++)
                    {
                        if (!Game.map.isWalkableAt(x + i * dir, y))
                        {
                            steps = i + dir;
                            break;
                        }
                    }
                    if (!Game.map.isBlockedAt(x + steps * dir, y - 3))
                    {
                        x += steps * dir;
                    }
                }
                else if (!MonsterKind.isFlying(species))
                {
                    // Walking monsters scan the same way but check isBlockedAt at foot level;
                    // flying monsters below move with no tile check.
                    for (int i = 0; i < steps; i++)
                    {
                        if (!Game.map.isWalkableAt(x + i * dir, y))
                        {
                            steps = i + dir;
                            break;
                        }
                    }
                    if (Game.map.isBlockedAt(x + steps * dir, y))
                    {
                        x += steps * dir;
                    }
                }
                else
                {
                    x += steps * dir;
                }
                // A push is applied once: after the shove the push is cleared through setPush(0,
                // null).
                released = true;
            }
            if (released)
            {
                setPush((byte) 0, null);
            }
        }

        // Blinking runs only for headPart 0. Once nextBlinkTime passes, blinkIndex steps one entry
        // per tick through eyePattern, and at the end waits 2000 to 5000 before the next pass.
        if (headPart == 0)
        {
            if (Game.now - nextBlinkTime > 0L)
            {
                blinkIndex++;
                if (blinkIndex > eyePattern.length - 1)
                {
                    blinkIndex = 0;
                    nextBlinkTime = Game.now + MathUtil.random(2000, 5000);
                    // The next pattern is picked at random from the hurt pair when hp is below
                    // half of fullHp, e.g. 49 of 100, otherwise from the normal pair.
                    if (hp < fullHp / 2)
                    {
                        eyePattern = eyePatternHurtA;
                        if (MathUtil.random(2) == 0)
                        {
                            eyePattern = eyePatternHurtB;
                        }
                    }
                    else
                    {
                        eyePattern = eyePatternB;
                        if (MathUtil.random(2) == 0)
                        {
                            eyePattern = eyePatternA;
                        }
                    }
                }
            }
            else
            {
                // Between passes the index stays at 0, so the first entry of the pattern is what
                // paintEyes shows.
                blinkIndex = 0;
            }
        }

        if (mountVisible && mountSprite != null)
        {
            // Death or climbing throws the rider off the mount.
            if (dead || climbing)
            {
                setRiding(false);
            }
            if (carriageActive)
            {
                updateCarriage();
            }
            if (riding)
            {
                // While riding, the mount is pinned 1 px below the rider's feet and faces the
                // rider's way.
                mountSinkY = 0;
                mountX = x;
                mountY = y + 1;
                mountDirection = direction;
            }
            else if (mountEnabled)
            {
                // Mount is enabled but not yet ridden: it runs to the rider and boards once within
                // 10 px on both axes.
                if (dead)
                {
                    mountX = x;
                    mountY = y + 1;
                    carriageActive = false;
                    carriageDelivering = false;
                }
                else if (climbing)
                {
                    int[] frames = {0, 0, 0, 0, 1, 1, 1, 1};
                    mountFrame = frames[Game.tick % frames.length];
                    // While climbing, the mount idles and only follows the rider's y when it is
                    // being delivered.
                    if (mountArriving)
                    {
                        mountY = y + 1;
                    }
                }
                else
                {
                    int[] frames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                    if (mountFrameCount == 7)
                    {
                        frames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                    }
                    mountFrame = frames[Game.tick % frames.length];
                    // While being delivered it closes only the horizontal gap, gaining 1 px of
                    // speed every other tick up to 7, then snaps within 10 px and ends the
                    // delivery.
                    if (mountArriving)
                    {
                        int[] runFrames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                        if (mountFrameCount == 7)
                        {
                            runFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                        }
                        mountFrame = runFrames[Game.tick % runFrames.length];
                        if (mountX != x)
                        {
                            if (Game.tick % 2 == 0)
                            {
                                mountSpeedX++;
                            }
                            if (mountSpeedX > 7)
                            {
                                mountSpeedX = 7;
                            }
                            if (x > mountX)
                            {
                                mountX += mountSpeedX;
                                mountDirection = 0;
                            }
                            if (x < mountX)
                            {
                                mountX -= mountSpeedX;
                                mountDirection = 2;
                            }
                            if (MathUtil.abs(x - mountX) < 10)
                            {
                                mountX = x;
                                mountSpeedX = 5;
                                carriageDelivering = false;
                                mountArriving = false;
                            }
                        }
                    }
                    else
                    {
                        // Otherwise the vertical gap is closed first, with speed growing every
                        // other tick up to 15 and snapping within 10 px; horizontal movement at up
                        // to 10 starts only once within 10 px vertically.
                        if (mountY != y)
                        {
                            if (y > mountY)
                            {
                                if (Game.tick % 2 == 0)
                                {
                                    mountSpeedY++;
                                }
                                if (mountSpeedY > 15)
                                {
                                    mountSpeedY = 15;
                                }
                                mountY += mountSpeedY;
                                if (mountY > y)
                                {
                                    mountY = y;
                                }
                            }
                            if (y < mountY)
                            {
                                mountY -= mountSpeedY;
                                if (mountY < y)
                                {
                                    mountY = y;
                                }
                            }
                            if (MathUtil.abs(y - mountY) < 10)
                            {
                                mountY = y;
                                mountSpeedY = 10;
                            }
                        }
                        if (MathUtil.abs(y - mountY) <= 10 && mountX != x)
                        {
                            if (Game.tick % 2 == 0)
                            {
                                mountSpeedX++;
                            }
                            if (mountSpeedX > 10)
                            {
                                mountSpeedX = 10;
                            }
                            if (x > mountX)
                            {
                                mountX += mountSpeedX;
                                mountDirection = 0;
                            }
                            if (x < mountX)
                            {
                                mountX -= mountSpeedX;
                                mountDirection = 2;
                            }
                            if (MathUtil.abs(x - mountX) < 10)
                            {
                                mountX = x;
                                mountSpeedX = 5;
                            }
                        }
                    }
                    // Boarding happens here once both gaps are under 10 px; setRiding(true) also
                    // sets width to 7.
                    if (MathUtil.abs(x - mountX) < 10 && MathUtil.abs(y - mountY) < 10)
                    {
                        mountX = x;
                        mountY = y + 1;
                        mountDirection = direction;
                        setRiding(true);
                    }
                }
            }
            else
            {
                // Dismounted mount: it idles, sits deeper in kind 3 tiles (5 or 6 px), and drops 2
                // px per tick over kind 0 or 4 tiles.
                int[] frames = {0, 0, 0, 0, 1, 1, 1, 1};
                mountFrame = frames[Game.tick % frames.length];
                int leftEdge = Camera.game.x;
                int rightEdge = Camera.game.x + Screen.width;
                if (!carriageActive)
                {
                    int tile = tileMap.tileAt(mountX, mountY);
                    mountSinkY = 0;
                    if (tile != 0 && tile != 4)
                    {
                        if (tile == 3)
                        {
                            if (Game.tick % 15 == 0)
                            {
                                mountSinkY = 6;
                            }
                            else
                            {
                                mountSinkY = 5;
                            }
                        }
                    }
                    else
                    {
                        mountY += 2;
                    }
                    // While the mount is on screen and the rider is more than 100 px away, a
                    // carriage starts from the screen edge the mount faces to take it away; a
                    // mount off screen is simply hidden.
                    if (GameScreen4.isVisible(mountX - 20, mountY - 20, 40, 40))
                    {
                        if (MathUtil.abs(x - mountX) > 100)
                        {
                            carriageWait = 0;
                            carriageDirection = mountDirection;
                            carriageX = leftEdge;
                            if (mountDirection == 2)
                            {
                                carriageX = rightEdge;
                            }
                            carriageY = mountY - mountHeights[0] - 10;
                            carriageActive = true;
                            carriageDelivering = false;
                        }
                    }
                    else
                    {
                        mountVisible = false;
                    }
                }
                else
                {
                    // Once the carriage reaches the mount, the mount hangs below it at
                    // mountHeights[0] + 10 and moves with it.
                    updateCarriage();
                    if (carriageDelivering)
                    {
                        int[] runFrames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                        if (mountFrameCount == 7)
                        {
                            runFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                        }
                        mountFrame = runFrames[Game.tick % frames.length];
                        mountX = carriageX;
                        mountY = carriageY + mountHeights[0] + 10;
                    }
                }
            }
        }

        for (int i = 0; i < skillBuffs.size(); i++)
        {
            Skill buff;
            if ((buff = (Skill) skillBuffs.get(i)) != null)
            {
                // Each buff is updated, then removed from skillBuffs once it reports finished.
                buff.update();
                if (buff.finished)
                {
                    skillBuffs.remove(buff);
                }
            }
        }
    }

    /**
     * Keeps both bubbles above the actor: the head bubble sits 10 px higher when the HP bar shows,
     * the shop bubble 40 px higher. Each bubble is dropped when expired and updated only while it
     * has content.
     */
    public final void updateBubbles(int baseX, int baseY)
    {
        if (bubbleText != null)
        {
            // The style set through setBubbleStyle applies to this one message only and is reset
            // to 0 afterwards.
            say(bubbleText, (Images) null, bubbleStyle);
            bubbleText = null;
            bubbleImage = null;
            setBubbleStyle(0);
        }
        if (speechBubble != null)
        {
            speechBubble.setPosition(baseX + drawOffsetX, baseY + drawOffsetY - height - labelOffsetY - (showHp ? 10 : 0) - 10);
            if (speechBubble.isExpired())
            {
                speechBubble = null;
            }
        }
        if (speechBubble != null && speechBubble.content != null)
        {
            speechBubble.update();
        }
        if (pendingSpeech != null && !pendingSpeech.equals(""))
        {
            if (shopBubble == null)
            {
                shopBubble = new SpeechBubble();
            }
            shopBubble.setText(pendingSpeech, (Images) null, bubbleStyle);
            shopBubble.setPosition(x + drawOffsetX, y + drawOffsetY - height - labelOffsetY - 40);
            pendingSpeech = null;
            setBubbleStyle(0);
        }
        if (shopBubble != null)
        {
            shopBubble.setPosition(baseX + drawOffsetX, baseY + drawOffsetY - height - labelOffsetY - 40 - 10);
            if (shopBubble.isExpired())
            {
                shopBubble = null;
            }
        }
        if (shopBubble != null && shopBubble.content != null)
        {
            shopBubble.update();
        }
    }

    /**
     * Only the first shop line is delayed 10 000 to 20 000; update then repeats it every 10 000 to
     * 15 000 while selling.
     */
    public final void setShopMessage(String message)
    {
        nextShopMessageTime = Game.now + MathUtil.random(10000, 20000);
        shopMessage = message;
    }

    /**
     * Negative styles are ignored, so the previous style stays.
     */
    public final void setBubbleStyle(int style)
    {
        if (style >= 0)
        {
            bubbleStyle = style;
        }
    }

    /**
     * Turns off tile physics until update sees the actor within 3 px of destX; destY sets only the
     * vertical velocity.
     */
    public final void moveTo(int destX, int destY)
    {
        movingTo = true;
        moveToX = destX;
        moveToY = destY;
        ignorePhysics = true;
    }

    public final void follow(Character target)
    {
        followTarget = target;
        following = true;
    }

    public final void stopFollowing()
    {
        followTarget = null;
        following = false;
    }

    /**
     * True while held, pulled, following or moving to a set point; setDirection, wander, chase and
     * attack skip such actors, and paintParts draws them in pose 7.
     */
    public final boolean isControlled()
    {
        if (!held && !pulled && !following && !movingTo)
        {
            return false;
        }
        return true;
    }

    /**
     * Recreates the head bubble if updateBubbles dropped it and places it at the same height
     * updateBubbles uses.
     */
    public final void say(String text, Images image, int style)
    {
        if (speechBubble == null)
        {
            speechBubble = new SpeechBubble();
        }
        speechBubble.setText(text, image, style);
        speechBubble.setPosition(x + drawOffsetX, y + drawOffsetY - height - labelOffsetY - (showHp ? 10 : 0) - 10);
    }

    /**
     * Same as the Images variant but passes a list of parts to SpeechBubble.setText.
     */
    public final void say(String text, ObjectList parts, int style)
    {
        if (speechBubble == null)
        {
            speechBubble = new SpeechBubble();
        }
        speechBubble.setText(text, parts, style);
        speechBubble.setPosition(x + drawOffsetX, y + drawOffsetY - height - labelOffsetY - (showHp ? 10 : 0) - 10);
    }

    /**
     * Draws the overlays around the body: HP bar, cast bar, aura, the spawn line and the number
     * badge; culled unless on screen or alwaysVisible.
     */
    public void paint(Graphics2 g)
    {
        if (GameScreen4.isVisible(x - width / 2, y - height, width, height) || alwaysVisible)
        {
            paintHpBar(g);
            if (channeling && !isCloaked() && Game.currentScreen == Game.gameScreen)
            {
                // A dead channeler stops its channel and its partner's instead of drawing the bar.
                if (dead)
                {
                    endChannel(false, channelPartner);
                }
                else
                {
                    // The bar is 20x3, or half the width and 5 px tall for actors over 50 in
                    // either size.
                    castBarWidth = 20;
                    castBarHeight = 3;
                    if (width > 50 || height > 50)
                    {
                        castBarWidth = width / 2;
                        castBarHeight = 5;
                    }
                    castBarX = x - castBarWidth / 2 + drawOffsetX;
                    castBarY = y + labelBaseY() + Game.barOffsetY - castBarHeight - 5;
                    g.setColor(-15463396);
                    g.fillRect(castBarX, castBarY, castBarWidth, castBarHeight);
                    int remaining;
                    if ((remaining = (int) (castEndTime - Game.now)) >= 0)
                    {
                        int fill;
                        // The fill shrinks with time left: duration 2000 with 500 remaining on a
                        // 20 px bar gives fill 5, drawn 3 px wide inside the 1 px border.
                        if ((fill = remaining * castBarWidth / castDuration) > castBarWidth)
                        {
                            fill = castBarWidth;
                        }
                        g.setColor(-5281755);
                        g.fillRect(castBarX + 1, castBarY + 1, fill - 2, castBarHeight - 2);
                    }
                    else
                    {
                        // When time runs out the channel ends on both sides and onChannelEnd(1)
                        // fires.
                        endChannel(false, channelPartner);
                        onChannelEnd((byte) 1);
                    }
                }
            }
            if (!hidden && visible && !isCloaked() && auraActive)
            {
                if (auraSprite != null)
                {
                    // The aura is four copies of one frame around the body's centre, each drawn
                    // with a different transform code (0, 2, 1, 3).
                    int dx = x + drawOffsetX - auraSprite.frameWidth;
                    int dy = y + drawOffsetY - auraSprite.frameHeight - height / 2 - 5;
                    auraSprite.drawTransformed(auraFrame / 3 % auraSprite.frameCount, dx, dy, 0, 0, g);
                    auraSprite.drawTransformed(auraFrame / 3 % auraSprite.frameCount, dx + auraSprite.frameWidth, dy, 2, 0, g);
                    auraSprite.drawTransformed(auraFrame / 3 % auraSprite.frameCount, dx, dy + auraSprite.frameHeight, 1, 0, g);
                    auraSprite.drawTransformed(auraFrame / 3 % auraSprite.frameCount, dx + auraSprite.frameWidth, dy + auraSprite.frameHeight, 3, 0, g);
                }
                else
                {
                    // The aura sprite is created on first use, so nothing is drawn on that first
                    // frame.
                    auraSprite = new Animation(193);
                }
            }
            if (spawning && spawnStyle == 4)
            {
                g.setColor(-855308);
                // During spawnStyle 4 a 1 px line runs from just above the camera top down to the
                // actor's feet at spawnLineX.
                g.fillRect(spawnLineX, Camera.game.y - 5, 1, y + drawOffsetY - Camera.game.y);
            }
            if (!hidden && visible && !isCloaked() && db > 0)
            {
                // The badge starts from the name label position used by paintName, then moves up
                // past the clan role line, an NPC icon (23) or a PK icon (15).
                int badgeX = x;
                int labelY = y + labelBaseY() - hpBarHeight - 1;
                boolean hasRole = false;
                if (clan != null && clan.role < 3)
                {
                    hasRole = true;
                }
                if (raisedLabel)
                {
                    labelY -= 12;
                }
                if (hideNameTag && type == 0)
                {
                    labelY += hasRole ? 20 : 10;
                }
                int badgeY = labelY - 10 - (hasRole ? 10 : 0);
                if (type == 1)
                {
                    // Monsters place the badge from their body top, including mountLift.
                    badgeY = y - height + drawOffsetY + mountLift - 10;
                }
                if (npcIcon > -1)
                {
                    badgeY -= 23;
                }
                else if (pkType != -1)
                {
                    badgeY -= 15;
                }
                if (db > 99)
                {
                    badgeY -= 5;
                }
                // Box width is the number's width plus 15; bounceY drops by 1 for 5 of every 30
                // ticks.
                int boxWidth = Font.number.width(String.valueOf(db)) + 8 + 7;
                int bounceY = badgeY + (Game.tick % 30 < 25 ? 0 : 1);
                int iconX;
                int iconY;
                if (db > 99)
                {
                    // Numbers above 99 get a box starting 3 px left of the body's left edge;
                    // smaller ones are centred on the icon background image.
                    int boxX = badgeX - (width / 2 + 3);
                    HudRenderer.drawBox(g, boxX, bounceY, boxWidth, 10);
                    iconX = boxX + 3;
                    iconY = bounceY + 1;
                }
                else
                {
                    g.drawImage(HudRenderer.iconBackground, badgeX, bounceY, 3);
                    iconX = badgeX - (Font.number.width(String.valueOf(db)) + 8) / 2;
                    iconY = bounceY - 3;
                }
                HudRenderer.levelIcons.draw(1, iconX, iconY, 0, g);
                Font.number.drawString(g, String.valueOf(db), iconX + 9, iconY, 0);
            }
            if (showIds)
            {
                Font.debug.drawString(g, id + "  ", x, y + 10, 2, Font.debugBorder);
            }
        }
    }

    /**
     * Draws the standing body at an arbitrary point, still or animated by Game.tick. This method's
     * exactY argument is passed on as paintParts' withMount, and paintParts' exactY is always true
     * here.
     */
    public final void paintAt(Graphics2 g, int px, int py, int dir, boolean animate, boolean exactY)
    {
        byte pose = standFrames[0];
        if (animate)
        {
            pose = standFrames[Game.tick % standFrames.length];
        }
        paintParts(g, px, py, pose, dir, exactY, true);
    }

    /**
     * Empty here; the non-final hooks paintExtra, refresh and onAction can be overridden by
     * subclasses.
     */
    public void paintExtra(Graphics2 g, int px, int py)
    {
    }

    public void refresh()
    {
    }

    public void onAction(int value)
    {
    }

    /**
     * Physics and frame step for one tick. Ground and wall checks run before velocity is applied,
     * so checkWalls can zero vx before move() uses it.
     */
    public final void updateAnimation()
    {
        checkGround();
        checkWalls(x, y, width, height);
        switch (action)
        {
            case 0:
            {
                // Action 0 loops standFrames.
                frameIndex++;
                if (frameIndex > standFrames.length - 1)
                {
                    frameIndex = 0;
                }
                frame = standFrames[frameIndex];
                break;
            }
            case 1:
            {
                frameIndex++;
                if (frameIndex > runFrames.length - 1)
                {
                    frameIndex = 0;
                }
                // Action 1 loops runFrames and tries a dust puff each time the loop restarts.
                if (frameIndex == 0)
                {
                    spawnDust((byte) 0);
                }
                frame = runFrames[frameIndex];
                break;
            }
            case 2:
            {
                // Actions 2 and 9 take their frames from skillCast through updateCast.
                updateCast();
                break;
            }
            case 3:
            {
                frameIndex++;
                // Action 3 plays hurtFrames once and then returns to the action saved by
                // setAction.
                if (frameIndex >= hurtFrames.length)
                {
                    setAction(previousAction);
                    break;
                }
                frame = hurtFrames[frameIndex];
                break;
            }
            case 4:
            {
                // Action 4 holds the single deadFrames pose and stops motion unless something is
                // moving the body.
                if (!isControlled())
                {
                    vx = 0;
                    vy = 0;
                }
                frame = deadFrames[0];
                break;
            }
            case 5:
            {
                // Action 5 rises: the frame steps every 3 ticks, and when not on a path vy grows
                // by 1 per tick until it reaches 0, which switches to falling.
                if (!ignorePhysics)
                {
                    if (Game.tick % 3 == 0)
                    {
                        frameIndex++;
                    }
                    if (frameIndex > jumpFrames.length - 1)
                    {
                        frameIndex = 0;
                    }
                    frame = jumpFrames[frameIndex];
                    inAir = true;
                    if (!moving)
                    {
                        vy++;
                        if (vy >= 0)
                        {
                            vy = 0;
                            if (action != 6)
                            {
                                setAction(6);
                            }
                        }
                    }
                    // Non-monsters with any foot tile of kind 5 stop rising at once and start
                    // falling.
                    if (type != 1)
                    {
                        int tileLeft = tileMap.tileAt(x - width / 2 + 1, y);
                        int tileMid = tileMap.tileAt(x, y);
                        int tileRight = tileMap.tileAt(x + width / 2 - 1, y);
                        if (tileLeft != 5 && tileMid != 5 && tileRight != 5)
                        {
                            break;
                        }
                        vy = 0;
                        frame = jumpFrames[0];
                        if (action != 6)
                        {
                            setAction(6);
                        }
                    }
                }
                break;
            }
            case 6:
            {
                // Action 6 is handled entirely by fall().
                fall();
                break;
            }
            case 7:
            {
                if (frameIndex > climbFrames.length - 1)
                {
                    frameIndex = 0;
                }
                frame = climbFrames[frameIndex];
                break;
            }
            case 8:
            {
                // Action 8 plays cheerFrames once, posting the bubble text at frame 2 if no bubble
                // is up.
                frameIndex++;
                if (frameIndex == 2 && speechBubble == null)
                {
                    bubbleText = "Ye!!!";
                }
                if (frameIndex >= cheerFrames.length)
                {
                    setAction(0);
                    break;
                }
                frame = cheerFrames[frameIndex];
                break;
            }
            case 9:
            {
                updateCast();
                break;
            }
            case 10:
            {
                frameIndex++;
                if (frameIndex > dashFrames.length - 1)
                {
                    frameIndex = 0;
                }
                frame = dashFrames[frameIndex];
                break;
            }
            case 11:
            {
                // Action 11 plays emoteFrames once and returns to action 0.
                frameIndex++;
                if (frameIndex > emoteFrames.length - 1)
                {
                    frameIndex = 0;
                    setAction(0);
                }
                frame = emoteFrames[frameIndex];
                break;
            }
            default:
                break;
        }

        // Velocity is applied after the action step; a still actor on the ground drops back to
        // action 0 unless it is climbing, attacking or in one of the one-shot actions 3, 8 and 11.
        move(vx, vy);
        if (vx == 0 && vy == 0 && !climbing && !inAir && !attacking && action != 3 && action != 8 && action != 11)
        {
            setAction(0);
        }

        // Water check runs after the move, so groundOffset reflects the new tile under the feet.
        checkWater();

        // keep the character inside the map
        if (tileMap != null && !ignorePhysics)
        {
            // With width 20, x 5 is pushed to 11, and on a 480-wide map x 475 is pulled back to
            // 469.
            if (x - width / 2 < 1)
            {
                x = width / 2 + 1;
            }
            if (x + width / 2 + 1 > tileMap.width)
            {
                x = tileMap.width - width / 2 - 1;
            }
            // Dropping below the map height ends any airborne state and resets y.
            if (y + drawOffsetY > tileMap.height)
            {
                if (inAir)
                {
                    inAir = false;
                }
                y = tileMap.height + drawOffsetY;
            }
        }

        // Draw offsets are rebuilt from groundOffset and, while riding, mountLift.
        updateDrawOffset();

        // A dead actor falls first and then lies in action 4; any cast in progress is dropped and
        // the companion is marked released.
        if (dead)
        {
            if (inAir)
            {
                setAction(6);
            }
            else
            {
                setAction(4);
            }
            if (skillCast != null)
            {
                skillCast = null;
            }
            if (companion != null)
            {
                companion.released = true;
            }
        }
    }

    /**
     * Probes the column the leading edge reaches after adding vx, at head, middle and just above
     * the feet. Tile kinds 2 and 5 stop horizontal motion, and kind 2 also moves x flush against
     * the blocking column.
     */
    public final void checkWalls(int px, int py, int w, int h)
    {
        if (tileMap == null)
        {
            return;
        }
        if (ignorePhysics)
        {
            return;
        }

        if (direction == 2)
        {
            int tileTop = tileMap.tileAt(px - w / 2 + vx, py - h);
            int tileMid = tileMap.tileAt(px - w / 2 + vx, py - h / 2);
            int tileFoot = tileMap.tileAt(px - w / 2 + vx, py - 1);
            if (tileTop == 2 || tileMid == 2 || tileFoot == 2 || tileTop == 5 || tileMid == 5 || tileFoot == 5)
            {
                // Moving left with a 24 px tile, px 60, width 20, vx -4: probe 46 is column 1, so
                // x becomes 48 + 10 = 58 with the left edge on the column boundary; column 0
                // places the left edge at 0.
                int column = (px - w / 2 + vx) / TileMap.tileSize;
                vx = 0;
                if (tileTop == 2 || tileMid == 2 || tileFoot == 2)
                {
                    x = (column == 0 ? column : column + 1) * TileMap.tileSize + width / 2;
                    return;
                }
            }
        }
        else if (direction == 0)
        {
            int tileTop = tileMap.tileAt(px + w / 2 + vx, py - h);
            int tileMid = tileMap.tileAt(px + w / 2 + vx, py - h / 2);
            int tileFoot = tileMap.tileAt(px + w / 2 + vx, py - 1);
            if (tileTop == 2 || tileMid == 2 || tileFoot == 2 || tileTop == 5 || tileMid == 5 || tileFoot == 5)
            {
                // Moving right with a 24 px tile, px 60, width 20, vx 4: probe 74 is column 3, so
                // x becomes 72 - 10 = 62 with the right edge flush.
                int column = (px + w / 2 + vx) / TileMap.tileSize;
                vx = 0;
                if (tileTop == 2 || tileMid == 2 || tileFoot == 2)
                {
                    x = column * TileMap.tileSize - width / 2;
                }
            }
        }
    }

    /**
     * A kind 4 tile 5 px above the feet starts action 7, and setAction turns climbing on.
     */
    public final void checkLadder()
    {
        if (Game.map != null && Game.map.tileAt(x, y - 5) == 4)
        {
            setAction(7);
        }
    }

    /**
     * Falling step for action 6, using the three tiles at the feet. Any kind 2 tile stops the
     * fall; no platform or kind 3 tile means free fall through applyGravity; otherwise the actor
     * keeps falling until y is exactly on a tile row top.
     */
    public final void fall()
    {
        if (ignorePhysics)
        {
            return;
        }
        frame = jumpFrames[0];

        int tileLeft = tileMap.tileAt(x - width / 2 + 1, y);
        int tileMid = tileMap.tileAt(x, y);
        int tileRight = tileMap.tileAt(x + width / 2 - 1, y);

        if (!climbing)
        {
            if (tileLeft != 2 && tileMid != 2 && tileRight != 2)
            {
                if (!TileMap.isPlatform(tileLeft) && !TileMap.isPlatform(tileMid) && !TileMap.isPlatform(tileRight)
                        && tileLeft != 3 && tileMid != 3 && tileRight != 3)
                {
                    applyGravity(x, y, width);
                    return;
                }
                // With a 24 px tile, y 50 has row top 48 and keeps falling; only y 48 counts as
                // standing.
                int rowTop = (y / TileMap.tileSize) * TileMap.tileSize;
                if (y > rowTop)
                {
                    applyGravity(x, y, width);
                    return;
                }
                vy = 0;
                inAir = false;
                // The landing dust and the switch to action 0 happen only on the tick the action
                // changes.
                if (action != 0)
                {
                    setAction(0);
                    spawnDust((byte) 1);
                    return;
                }
            }
            else
            {
                vy = 0;
                inAir = false;
                if (action != 0)
                {
                    setAction(0);
                    spawnDust((byte) 1);
                }
            }
        }
    }

    /**
     * Puts the feet on the top of the next tile row: with a 24 px tile, y 50 becomes 72. The main
     * character also notifies myPlayer with event 2.
     */
    private void land()
    {
        inAir = false;
        vy = 0;
        y = (y / TileMap.tileSize + 1) * TileMap.tileSize;
        setAction(0);
        if (isMainChar)
        {
            GameScreen4.myPlayer.onEvent((byte) 2);
        }
        spawnDust((byte) 1);
    }

    /**
     * Gravity and landing tests for one step. vy grows by 1 each tick up to twice speed (8 for
     * speed 4) unless on a path; y itself moves later in move().
     */
    private void applyGravity(int px, int py, int w)
    {
        if (!moving)
        {
            vy++;
            if (vy > speed << 1)
            {
                vy = speed << 1;
            }
        }

        int nextLeft = tileMap.tileAt(px - w / 2 + 1, py + vy);
        int nextMid = tileMap.tileAt(px, py + vy);
        int nextRight = tileMap.tileAt(px + w / 2 - 1, py + vy);

        int tileLeft = tileMap.tileAt(px - w / 2 + 1, py);
        int tileMid = tileMap.tileAt(px, py);
        int tileRight = tileMap.tileAt(px + w / 2 - 1, py);

        int belowLeft = tileMap.tileAt(px - w / 2 + 1, py + TileMap.tileSize);
        int belowMid = tileMap.tileAt(px, py + TileMap.tileSize);
        int belowRight = tileMap.tileAt(px + w / 2 - 1, py + TileMap.tileSize);

        // Still rising: no landing test, though the vy increment above has already slowed the
        // rise.
        if (vy < 0)
        {
            return;
        }

        if (nextLeft != 2 && nextMid != 2 && nextRight != 2)
        {
            if (!TileMap.isPlatform(nextLeft) && !TileMap.isPlatform(nextMid) && !TileMap.isPlatform(nextRight))
            {
                // Without platforms ahead, landing needs all three next tiles to be kind 3, or all
                // kind 4 with kind 0 at the current centre; at a kind 4 top with kind 0 above, the
                // fall stops without snapping.
                if (nextLeft == 3 && nextMid == 3 && nextRight == 3)
                {
                    land();
                    return;
                }
                if (nextLeft == 4 && nextMid == 4 && nextRight == 4)
                {
                    int here;
                    if ((here = tileMap.tileAt(px, py)) == 0)
                    {
                        land();
                        return;
                    }
                    if (here == 4 && tileMap.tileAt(px, py - 1) == 0)
                    {
                        inAir = false;
                        vy = 0;
                    }
                }
            }
            else
            {
                // With a platform ahead, landing happens when none of the current tiles is a
                // platform (entering it from above) or the row below also holds one.
                if (!TileMap.isPlatform(tileLeft) && !TileMap.isPlatform(tileMid) && !TileMap.isPlatform(tileRight))
                {
                    land();
                    return;
                }
                if (TileMap.isPlatform(belowLeft) || TileMap.isPlatform(belowMid) || TileMap.isPlatform(belowRight))
                {
                    land();
                    return;
                }
            }
            return;
        }
        // Any kind 2 tile in the next step lands at once.
        land();
    }

    /**
     * Starts horizontal motion in dir. Standing on kind 4 with a platform to either side drops the
     * actor into a fall instead.
     */
    public final void walk(int px, int py, int w, int h, int dir)
    {
        if (ignorePhysics)
        {
            return;
        }
        if (tileMap == null)
        {
            return;
        }

        int tileLeft = tileMap.tileAt(px - w / 2, py - 1);
        int tileBelow = tileMap.tileAt(px, py + h - 1);
        int tileRight = tileMap.tileAt(px + w / 2 + 1, py - 1);

        if (tileBelow == 4 && (TileMap.isPlatform(tileLeft) || TileMap.isPlatform(tileRight)))
        {
            inAir = true;
            setAction(6);
            return;
        }

        setDirection(dir);

        if (climbing)
        {
            // While climbing, the first call only records the time; a call at least 250 after it
            // leaps off the wall: action 5, vy -speed, a third of a tile sideways and vx of full
            // speed.
            if (climbJumpTime == -1L)
            {
                climbJumpTime = Game.now;
                return;
            }
            if (Game.now - climbJumpTime >= 250L)
            {
                climbJumpTime = -1L;
                inAir = true;
                climbing = false;
                setAction(5);
                vy = -speed;
                if (direction == 2)
                {
                    x -= TileMap.tileSize / 3;
                }
                else
                {
                    x += TileMap.tileSize / 3;
                }
                if (direction == 2)
                {
                    vx = -speed;
                    return;
                }
                vx = speed;
                return;
            }
        }
        else
        {
            if (direction == 2)
            {
                vx = -currentWalkSpeed();
                return;
            }
            vx = currentWalkSpeed();
        }
    }

    /**
     * Slows the walk near kind 0 or kind 3 tiles within two tiles ahead. On the ground with speed
     * 5 the values over ticks run 4, 4, 3, 3, 2, 2, then reset to 5, assuming one call per tick;
     * in the air or on a clear path it is full speed.
     */
    private int currentWalkSpeed()
    {
        int sign = direction == 2 ? -1 : 1;
        if (tileMap.hasTileAlong(x, y, 2 * TileMap.tileSize * sign, 0, (byte) 0)
                || tileMap.hasTileAlong(x, y, 2 * TileMap.tileSize * sign, 0, (byte) 3))
        {
            if (inAir)
            {
                currentSpeed = speed;
            }
            else
            {
                if (Game.tick % 2 == 0)
                {
                    currentSpeed--;
                }
                if (currentSpeed < 2)
                {
                    currentSpeed = speed;
                }
            }
        }
        else
        {
            currentSpeed = speed;
        }
        return currentSpeed;
    }

    /**
     * Sets inWater and groundOffset from the three tiles at the feet: all kind 3 means in water,
     * anything else resets both.
     */
    public final void checkWater()
    {
        if (autoWalk)
        {
            groundOffset = 4;
            return;
        }
        if (ignorePhysics)
        {
            return;
        }
        if (tileMap == null)
        {
            return;
        }

        int tileLeft = tileMap.tileAt(x - width / 2 + 1, y);
        int tileMid = tileMap.tileAt(x, y);
        int tileRight = tileMap.tileAt(x + width / 2 - 1, y);

        if (tileLeft == 3 && tileMid == 3 && tileRight == 3)
        {
            inWater = true;
            groundOffset = 5;
            if (!dead)
            {
                // Players splash, and the main character is bounced out with jumpVelocity as a
                // fresh jump, which also re-enables its double jump.
                if (type == 0)
                {
                    spawnDust((byte) 1);
                    if (isMainChar)
                    {
                        vy = jumpVelocity();
                        setAction(5);
                        doubleJumped = false;
                        inAir = true;
                    }
                }
                else if (type == 1 && MonsterKind.isAquatic(species))
                {
                    // Aquatic monsters sit 2 px deep; other living monsters keep offset 5.
                    groundOffset = 2;
                }
            }
            else
            {
                // Dead bodies float, bobbing to 8 px once every 15 ticks; scenery does the same
                // every 10 ticks.
                inAir = false;
                if (Game.tick % 15 == 0)
                {
                    groundOffset = 8;
                }
                else
                {
                    groundOffset = 7;
                }
            }

            if (isScenery())
            {
                if (Game.tick % 10 == 0)
                {
                    groundOffset = 8;
                }
                else
                {
                    groundOffset = 7;
                }
            }
            if (isMainChar && GameScreen4.myPlayer != null)
            {
                GameScreen4.myPlayer.onEvent((byte) 4);
                return;
            }
        }
        else
        {
            groundOffset = 0;
            inWater = false;
        }
    }

    /**
     * Recomputes inAir from the tiles at the feet and ends climbing when the tile just below the
     * feet isn't kind 4.
     */
    public final void checkGround()
    {
        if (tileMap == null)
        {
            return;
        }
        int tileAbove = tileMap.tileAt(x, y - height);
        int tileLeft = tileMap.tileAt(x - width / 2, y);
        int tileMid = tileMap.tileAt(x, y);
        int tileRight = tileMap.tileAt(x + width / 2, y);

        // Kind 0 and kind 4 tiles under all three foot points mean no support unless climbing.
        if ((tileLeft == 0 || tileLeft == 4) && (tileMid == 0 || tileMid == 4) && (tileRight == 0 || tileRight == 4) && !climbing)
        {
            inAir = true;
        }

        if (inAir && vy == 0 && !moving)
        {
            // A still airborne actor with kind 0 above the head and kind 4 at the feet is treated
            // as standing; otherwise it starts falling unless already falling, hurt, casting or in
            // action 10.
            if (tileAbove == 0 && tileMid == 4)
            {
                inAir = false;
            }
            else if (action != 6 && action != 3 && action != 2 && action != 10)
            {
                setAction(6);
            }
        }
        if (climbing && tileMap.tileAt(x, y + 1) != 4)
        {
            climbing = false;
            setAction(0);
        }
        // For non-monsters, attacking stays true only during action 2.
        if (type != 1 && action != 2)
        {
            attacking = false;
        }
    }

    /**
     * Zeroing velocity and setting the target to the current position makes moveTowardTarget see
     * no gap on the next call.
     */
    public void stopMoving()
    {
        frameIndex = 0;
        vy = 0;
        vx = 0;
        targetX = x;
        targetY = y;
    }

    /**
     * If killed mid-entrance, the actor is put back at its origin with physics on. updateAnimation
     * then turns the dead flag into action 4 or 6.
     */
    public void die()
    {
        if (spawning)
        {
            x = originX;
            y = originY;
            spawning = false;
            ignorePhysics = false;
        }
        stopMoving();

        hp = 0;
        dead = true;
        dying = false;
        if (cloaked)
        {
            cloaked = false;
        }
        if (master != null)
        {
            master = null;
        }
    }

    /**
     * Searches remote fires, then local fires, then this actor's own effects for a damaging target
     * entry that resolves, through find, to an actor with this id. A hit marks the entry handled
     * and keeps dying set; the break leaves only the inner loop.
     */
    public final boolean isTargetedBySkill()
    {
        boolean found = false;
        for (int i = 0; i < SkillFireManager.remoteFires.size(); i++)
        {
            SkillFire fire;
            if ((fire = (SkillFire) SkillFireManager.remoteFires.get(i)) != null && fire.targets != null)
            {
                for (int j = 0; j < fire.targets.size(); j++)
                {
                    ChatEntry target;
                    Character other;
                    if ((target = (ChatEntry) fire.targets.get(j)) != null && target.damage > 0
                            && (other = find(target.objectId, target.objectType)) != null && id == other.id)
                    {
                        found = true;
                        target.handled = true;
                        dying = true;
                        break;
                    }
                }
            }
        }
        if (!found)
        {
            for (int i = 0; i < SkillFireManager.localFires.size(); i++)
            {
                SkillFire fire;
                if ((fire = (SkillFire) SkillFireManager.localFires.get(i)) != null && fire.targets != null)
                {
                    for (int j = 0; j < fire.targets.size(); j++)
                    {
                        ChatEntry target;
                        Character other;
                        if ((target = (ChatEntry) fire.targets.get(j)) != null && target.damage > 0
                                && (other = find(target.objectId, target.objectType)) != null && id == other.id)
                        {
                            found = true;
                            target.handled = true;
                            dying = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!found)
        {
            for (int i = 0; i < effects.size(); i++)
            {
                SkillFire fire;
                if ((fire = (SkillFire) effects.get(i)) != null && fire.targets != null)
                {
                    for (int j = 0; j < fire.targets.size(); j++)
                    {
                        ChatEntry target;
                        Character other;
                        if ((target = (ChatEntry) fire.targets.get(j)) != null && target.damage > 0
                                && (other = find(target.objectId, target.objectType)) != null && id == other.id)
                        {
                            found = true;
                            target.handled = true;
                            dying = true;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Scans from the end of GameScreen4.objects, so the most recently added match is returned;
     * null when none matches.
     */
    public static Character findByTemplate(int templateId, byte type)
    {
        for (int i = GameScreen4.objects.size() - 1; i >= 0; i--)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other.type == type && other.templateId == templateId)
            {
                return other;
            }
        }
        return null;
    }

    /**
     * Same reverse scan keyed on id and type; update, isTargetedBySkill and others resolve target
     * entries through it.
     */
    public static Character find(int id, byte type)
    {
        for (int i = GameScreen4.objects.size() - 1; i >= 0; i--)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other.type == type && other.id == id)
            {
                return other;
            }
        }
        return null;
    }

    public static Character find(int id, byte type, ObjectList list)
    {
        for (int i = list.size() - 1; i >= 0; i--)
        {
            Character other;
            if ((other = (Character) list.get(i)) != null && other.type == type && other.id == id)
            {
                return other;
            }
        }
        return null;
    }

    /**
     * First boss monster from the end of the list; on event maps only monsterId 41 counts.
     */
    public static Character findBoss()
    {
        for (int i = GameScreen4.objects.size() - 1; i >= 0; i--)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other.type == 1 && other.rankType == 2)
            {
                if (!Game.map.isEventMap())
                {
                    return other;
                }
                if (other.monsterId == 41)
                {
                    return other;
                }
            }
        }
        return null;
    }

    public static int distance(int ax, int ay, int bx, int by)
    {
        return length(ax - bx, ay - by);
    }

    /**
     * Integer distance through MathUtil.sqrt; dx*dx + dy*dy is computed in int, so it stays exact
     * only while the sum is below 2^31, e.g. both deltas at most 32767.
     */
    public static int length(int dx, int dy)
    {
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sets vx toward targetX and never overshoots: x 100, target 94, speed 4 gives vx -4, and on
     * the next call gap 2 snaps x to 94 with vx 0.
     */
    public final void moveTowardTarget()
    {
        int gap = MathUtil.abs(x - targetX);
        if (!climbing)
        {
            if (!inAir && moveMode != 6)
            {
                setAction(1);
            }
            if (x > targetX)
            {
                if (gap > speed)
                {
                    vx = -speed;
                }
                else
                {
                    vx = 0;
                    x = targetX;
                }
                // Facing follows movement unless moveMode is 6; in game screens only actors
                // without a master turn, so companions keep the facing their owner sets.
                if (moveMode != 6)
                {
                    if (Game.currentScreen == Game.loginScreen || Game.currentScreen == Game.previewScreen)
                    {
                        setDirection(2);
                    }
                    else if (master == null)
                    {
                        setDirection(2);
                    }
                }
            }
            else if (x < targetX)
            {
                if (gap > speed)
                {
                    vx = speed;
                }
                else
                {
                    vx = 0;
                    x = targetX;
                }
                if (moveMode != 6)
                {
                    if (Game.currentScreen == Game.loginScreen || Game.currentScreen == Game.previewScreen)
                    {
                        setDirection(0);
                    }
                    else if (master == null)
                    {
                        setDirection(0);
                    }
                }
            }
            else if (x == targetX)
            {
                vx = 0;
                if (!inAir && moveMode != 6)
                {
                    setAction(0);
                }
            }
        }
        else
        {
            // A climbing actor whose target isn't on a kind 4 column leaps off toward it as a
            // jump.
            if (tileMap.tileAt(targetX, targetY + 1) != 4)
            {
                if (x > targetX)
                {
                    inAir = true;
                    climbing = false;
                    if (moveMode != 6)
                    {
                        setDirection(2);
                    }
                    setAction(5);
                    vx = -speed;
                }
                else if (x < targetX)
                {
                    inAir = true;
                    climbing = false;
                    if (moveMode != 6)
                    {
                        setDirection(0);
                    }
                    setAction(5);
                    vx = speed;
                }
            }
        }
    }

    /**
     * Splits the displacement into steps of about stepSpeed: dx 30, dy 40 at step 10 gives length
     * 50, 5 steps, vx 6 and vy 8. A zero axis is treated as 1 first, and each component is capped
     * at its own delta.
     */
    public final void setVelocity(int dx, int dy, int stepSpeed)
    {
        if (dx == 0)
        {
            dx = 1;
        }
        if (dy == 0)
        {
            dy = 1;
        }
        int steps;
        if ((steps = length(dx, dy) / stepSpeed) == 0)
        {
            steps = 1;
        }
        vx = dx / steps;
        vy = dy / steps;
        if (MathUtil.abs(vx) > MathUtil.abs(dx))
        {
            vx = dx;
        }
        if (MathUtil.abs(vy) > MathUtil.abs(dy))
        {
            vy = dy;
        }
    }

    /**
     * Walks the moveQueue for actors driven by queued points; skipped while attacking or hurt. A
     * new point is only taken when not already moving.
     */
    public final void followPath(boolean check, boolean saveData)
    {
        if (attacking)
        {
            return;
        }
        if (action == 3)
        {
            return;
        }

        if (!moving)
        {
            int limit = 10;
            if (type == 7)
            {
                limit = 50;
            }
            // too far behind: jump straight to a queued point
            if (moveQueue.size() > limit)
            {
                GameScreen4.addEffect(140, x, y, 0, 0);
                movePoint = (MovePoint) moveQueue.get(limit - 1);
                x = movePoint.x;
                y = movePoint.y;
                GameScreen4.addEffect(140, x, y, 0, 0);
                moveQueue.clear();
            }
            if (moveQueue.size() > 0)
            {
                movePoint = (MovePoint) moveQueue.first();
                // A reached point is removed on the next idle call, so the next point starts one
                // call later.
                if (pointReached)
                {
                    moveQueue.remove(movePoint);
                    pointReached = false;
                }
                else
                {
                    pointX = targetX = movePoint.x;
                    pointY = targetY = movePoint.y;
                    moveMode = movePoint.type;
                    moving = true;
                    // Leaving a ladder: any mode other than 3 ends climbing.
                    if (climbing && moveMode != 3)
                    {
                        climbing = false;
                    }
                }
            }
        }

        if (moving)
        {
            moveTowardTarget();

            int gap = MathUtil.abs(y - targetY);
            // Going up: mode 3 climbs at half speed locked to the target column, modes 1, 4 and 5
            // jump with at most speed, and other modes accelerate upward by 1 per call; each snaps
            // to targetY once the gap is within a step.
            if (y > targetY)
            {
                if (moveMode == 3)
                {
                    inAir = false;
                    x = targetX;
                    setAction(7);
                    frameIndex++;
                    if (x == targetX)
                    {
                        if (gap >= speed / 2)
                        {
                            vy = -speed / 2;
                        }
                        else
                        {
                            vy = 0;
                            y = targetY;
                        }
                    }
                }
                else if (moveMode != 1 && moveMode != 4 && moveMode != 5)
                {
                    setAction(5);
                    vy--;
                    if (gap <= MathUtil.abs(vy))
                    {
                        y = targetY;
                    }
                }
                else
                {
                    inAir = true;
                    climbing = false;
                    setAction(5);
                    spawnDust((byte) 1);
                    if (gap > speed)
                    {
                        vy = -speed;
                    }
                    else
                    {
                        vy = -gap;
                    }
                }
            }
            else if (y < targetY)
            {
                // Going down: fall speed grows by 2 per call up to speed + 1, snapping when the
                // gap is within a step; mode 3 climbs down instead.
                if (moveMode == 2)
                {
                    climbing = false;
                    setAction(6);
                    vy += 2;
                    if (vy > speed + 1)
                    {
                        vy = speed + 1;
                    }
                    if (gap <= MathUtil.abs(vy))
                    {
                        y = targetY;
                    }
                }
                else if (moveMode == 3)
                {
                    inAir = false;
                    x = targetX;
                    setAction(7);
                    frameIndex++;
                    if (x == targetX)
                    {
                        if (gap >= speed / 2)
                        {
                            vy = speed / 2;
                        }
                        else
                        {
                            vy = 0;
                            y = targetY;
                        }
                    }
                }
                else
                {
                    setAction(6);
                    vy += 2;
                    if (vy > speed + 1)
                    {
                        vy = speed + 1;
                    }
                    if (gap <= MathUtil.abs(vy))
                    {
                        y = targetY;
                    }
                }
            }
            // Stuck guard: after more than 40 ticks physics is turned off and the count restarts;
            // more than 70 further ticks snap the actor onto the target.
            moveTicks++;
            if (moveTicks > 40)
            {
                if (!ignorePhysics)
                {
                    moveTicks = 0;
                    ignorePhysics = true;
                }
                if (moveTicks > 70)
                {
                    moveTicks = 0;
                    vx = 0;
                    vy = 0;
                    x = targetX;
                    y = targetY;
                }
            }

            // Arrival stops the actor, flags the point for removal and turns physics back on.
            if (x == targetX && y == targetY)
            {
                if (!inAir && !climbing)
                {
                    setAction(0);
                }
                vx = 0;
                vy = 0;
                moving = false;
                pointReached = true;
                ignorePhysics = false;
            }
        }
    }

    /**
     * Type 0 actors other than the main character ignore pushes. Clearing a push zeroes velocity
     * and, for monsters, ends wandering.
     */
    public final void setPush(byte mode, Character source)
    {
        if (type == 0 && !isMainChar)
        {
            return;
        }
        pushMode = mode;
        pusher = source;
        if (pushMode == 0)
        {
            vx = 0;
            vy = 0;
            if (type == 1)
            {
                stopWander();
                return;
            }
        }
        else if (isMainChar)
        {
            GameScreen4.myPlayer.onEvent((byte) 6);
        }
    }

    /**
     * Horizontal roaming around centerX. A new target is picked on the far side of centerX from
     * the actor within range, once nextWanderTime passes; negative ranges become 1.
     */
    public final void wander(int centerX, int range)
    {
        if (isControlled())
        {
            return;
        }
        if (range < 0)
        {
            range = 1;
        }

        if (!moving)
        {
            if (Game.now - nextWanderTime > 0L)
            {
                if (x < centerX)
                {
                    targetX = MathUtil.random(centerX, centerX + range);
                }
                else
                {
                    targetX = MathUtil.random(centerX - range, centerX);
                }
                moving = true;
                return;
            }
        }
        else if (moving)
        {
            moveTowardTarget();
            moveTicks++;
            // Checks the tile one width ahead on the side of the target relative to centerX at
            // foot level, using the existing drawOffsetY.
            int aheadX = x + width;
            if (targetX < centerX)
            {
                aheadX = x - width;
            }
            // stop at a ledge
            if (tileMap != null && tileMap.tileAt(aheadX, y + drawOffsetY) == 0)
            {
                stopWander();
                return;
            }
            // Roaming also stops on arrival or after more than 400 ticks of moving.
            if (x == targetX || moveTicks > 400)
            {
                stopWander();
            }
        }
    }

    /**
     * Rests the actor and schedules the next wander 500 to 2000 after now.
     */
    public final void stopWander()
    {
        moveTicks = 0;
        stand();
        moving = false;
        ignorePhysics = false;
        nextWanderTime = Game.now + MathUtil.random(500, 2000);
    }

    /**
     * Roams inside a square of ±range around the centre on both axes, facing the new target when
     * it is picked.
     */
    public final void wanderAround(int centerX, int centerY, int range)
    {
        if (isControlled())
        {
            return;
        }
        if (range < 0)
        {
            range = 1;
        }

        if (!moving)
        {
            if (Game.now - nextWanderTime > 0L)
            {
                targetX = MathUtil.random(centerX - range, centerX + range);
                targetY = MathUtil.random(centerY - range, centerY + range);
                moving = true;
                if (x > targetX)
                {
                    setDirection(2);
                    return;
                }
                setDirection(0);
                return;
            }
        }
        else if (moving)
        {
            setAction(1);
            // Velocity is recomputed each call, and an axis already on target is zeroed
            // separately.
            setVelocity(targetX - x, targetY - y, speed);
            if (x == targetX)
            {
                vx = 0;
            }
            if (y == targetY)
            {
                vy = 0;
            }
            if (x == targetX && y == targetY)
            {
                stopWander();
            }
        }
    }

    /**
     * Moves only when more than 30 px off on either axis, aiming at the target's head. It
     * overwrites speed: chaseSpeed 3 becomes 6 when more than 100 px behind horizontally.
     */
    public final void chase(Character target, int range, int chaseSpeed)
    {
        if (isControlled())
        {
            return;
        }
        int dx = MathUtil.abs(x - target.x);
        int dy = MathUtil.abs(y - target.y);
        if (dx > 30 || dy > 30)
        {
            targetX = target.x;
            targetY = target.y - target.height;
            speed = dx > 100 ? chaseSpeed << 1 : chaseSpeed;
            setAction(1);
            setVelocity(targetX - x, targetY - y, speed);
        }
    }

    /**
     * Idle-only hover: y goes up by 1 for period calls, then down by 1 for period calls; negative
     * periods become 1.
     */
    public final void bob(int period)
    {
        if (isControlled())
        {
            return;
        }
        if (period < 0)
        {
            period = 1;
        }

        if (action == 0)
        {
            if (bobUp)
            {
                bobCounter++;
                if (bobCounter >= period)
                {
                    bobCounter = 0;
                    bobUp = false;
                }
                y--;
                return;
            }
            bobCounter++;
            if (bobCounter >= period)
            {
                bobCounter = 0;
                bobUp = true;
            }
            y++;
        }
    }

    public byte getLayer()
    {
        return 4;
    }

    /**
     * Initial jump velocity used by the water bounce: -7 on the login screen, -9 elsewhere.
     */
    public static byte jumpVelocity()
    {
        if (Game.currentScreen == Game.loginScreen)
        {
            return -7;
        }
        return -9;
    }

    /**
     * drawOffsetX is always 0 here; while riding, the negative mountLift raises the body onto the
     * mount.
     */
    public final void updateDrawOffset()
    {
        drawOffsetX = 0;
        drawOffsetY = 0;
        drawOffsetY = groundOffset;
        if (riding)
        {
            drawOffsetY = groundOffset + mountLift;
        }
    }

    private void selectDrawOrder(int side)
    {
        if (!climbing)
        {
            if (side == 0)
            {
                drawOrder = drawOrderLeft;
                return;
            }
            drawOrder = drawOrderRight;
            return;
        }
        drawOrder = drawOrderClimb;
    }

    /**
     * Vertical offset from the feet to the label baseline, used by the HP bar, cast bar, badge and
     * name.
     */
    private int labelBaseY()
    {
        return drawOffsetY - height - labelOffsetY - 20;
    }

    /**
     * Draws the 20 px HP bar above the head. It shows only on the game screen for visible, living,
     * spawned, uncloaked non-boss actors that carry a PK flag or were asked to show it.
     */
    public final void paintHpBar(Graphics2 g)
    {
        if (ClientState.hideNames)
        {
            return;
        }
        if (!visible)
        {
            return;
        }
        if (Game.currentScreen != Game.gameScreen)
        {
            return;
        }
        if (dead)
        {
            return;
        }
        if (spawning)
        {
            return;
        }
        if (isCloaked())
        {
            return;
        }
        if (pkType == -1 && !showHp)
        {
            return;
        }
        if (rankType == 2)
        {
            return;
        }
        if (hidden)
        {
            return;
        }

        int barY = y + labelBaseY() + Game.barOffsetY - hpBarHeight + hpBarOffsetY;
        int barX = x - 10 + drawOffsetX;

        int[] colors = {-8329666, -15463396};
        boolean ally = false;
        // Only monsters can count as allies: those with no flag, or with the same flag as
        // myPlayer. Non-allies take colours by pkType, allies by teamColor.
        if (type != 0)
        {
            if (type == 1)
            {
                if (pkType == -1)
                {
                    ally = true;
                }
                else if (GameScreen4.myPlayer != null)
                {
                    if (GameScreen4.myPlayer.pkType == pkType)
                    {
                        ally = true;
                    }
                    else
                    {
                        ally = false;
                    }
                }
            }
        }
        else
        {
            ally = false;
        }
        // {fill, background}
        if (!ally)
        {
            if (pkType != 8 && pkType != 6)
            {
                if (pkType != 7 && pkType != 5)
                {
                    if (pkType == -1)
                    {
                        colors = new int[]{-8329666, -15463396};
                    }
                    else if (pkType == 0)
                    {
                        colors = new int[]{-12698050, -855308};
                    }
                    else if (pkType == 1)
                    {
                        colors = new int[]{-8329666, -15463396};
                    }
                    else if (pkType == 2)
                    {
                        colors = new int[]{-6998324, -15463396};
                    }
                    else if (pkType == 3)
                    {
                        colors = new int[]{-1546729, -15463396};
                    }
                    else if (pkType == 4)
                    {
                        colors = new int[]{-2436002, -15463396};
                    }
                }
                else
                {
                    colors = new int[]{-1685698, -15463396};
                }
            }
            else
            {
                colors = new int[]{-12953632, -15463396};
            }
        }
        else
        {
            colors = new int[]{-16399358, -15463396};
            if (teamColor == 1)
            {
                colors = new int[]{-12002232, -15463396};
            }
            else if (teamColor == 2)
            {
                colors = new int[]{-10298782, -15463396};
            }
            else if (teamColor == 3)
            {
                colors = new int[]{-7675510, -15463396};
            }
            else if (teamColor == 4)
            {
                colors = new int[]{-4592711, -15463396};
            }
            else if (teamColor == 5)
            {
                colors = new int[]{-65794, -15463396};
            }
        }

        g.setColor(colors[1]);
        g.fillRect(barX, barY, 20, hpBarHeight);
        if (displayHp > 0)
        {
            // A fullHp of 0 or less is written back as 1 to avoid dividing by zero.
            if (fullHp <= 0)
            {
                fullHp = 1;
            }
            int fill;
            // The fill is clamped to 5..20 px: displayHp 30 of 120 gives 5 (3 px inside the
            // border), 90 of 120 gives 15.
            if ((fill = displayHp * 20 / fullHp) <= 5)
            {
                fill = 5;
            }
            else if (fill > 20)
            {
                fill = 20;
            }
            g.setColor(colors[0]);
            g.fillRect(barX + 1, barY + 1, fill - 2, hpBarHeight - 2);
        }
    }

    /**
     * Colour 1 for the main character and for members of myPlayer's clan, else 0.
     */
    private int nameColor()
    {
        int color = 0;
        if (isMainChar)
        {
            color = 1;
        }
        if (GameScreen4.myPlayer != null
                && GameScreen4.myPlayer.clan != null
                && clan != null
                && GameScreen4.myPlayer.clan.id == clan.id)
        {
            color = 1;
        }
        return color;
    }

    /**
     * Compares this level with myPlayer's: a difference above 3 gives colour 1 and a negative
     * difference gives 0; without myPlayer it is 0.
     */
    public final int levelColor()
    {
        int color = 0;
        if (GameScreen4.myPlayer != null)
        {
            int diff;
            if ((diff = level - GameScreen4.myPlayer.level) < 0)
            {
                color = 0;
            }
            else if (diff > 3)
            {
                color = 1;
            }
            else if (diff > 5)
            {
                color = 5;
            }
            else if (diff > 10)
            {
                color = 6;
            }
        }
        return color;
    }

    /**
     * Draws PK or NPC icon, quest mark, clan role and name above the head; monsters return before
     * any of it.
     */
    public final void paintName(Graphics2 g, int color)
    {
        if (ClientState.hideNames)
        {
            return;
        }
        if (!visible)
        {
            return;
        }
        if (spawning)
        {
            return;
        }
        if (hidden)
        {
            return;
        }
        if (isCloaked())
        {
            return;
        }
        if (type == 1)
        {
            return;
        }

        String label = name;
        if (type == 0)
        {
            color = nameColor();
        }
        else if (type == 1)
        {
            color = levelColor();
        }

        Font nameFont = HudRenderer.font(color, 2);
        boolean hasRole = false;
        if (clan != null && clan.role < 3)
        {
            hasRole = true;
        }
        // Label height matches the badge in paint: 12 higher for raisedLabel, and players with
        // hidden name tags get their icons moved down by 10, or 20 with a clan role.
        int labelY = y + labelBaseY() - hpBarHeight - 1;
        if (raisedLabel)
        {
            labelY -= 12;
        }
        if (hideNameTag && type == 0)
        {
            labelY += hasRole ? 20 : 10;
        }

        if (npcIcon < 0)
        {
            int iconY = labelY - 5 - (hasRole ? 10 : 0);
            // PK icons show outside login and preview screens for ids below 100000000. Flags 1 to
            // 6 animate three frames changing every 4 ticks; flag 0 uses its own icon.
            if (Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.previewScreen && id < 100000000)
            {
                if (pkType != 0 && pkType > -1 && pkType < 7)
                {
                    HudRenderer.pkIcons.drawFrame(pkType * 3 + Game.tick / 4 % 3, x, iconY, 0, 3, g);
                }
                if (pkType == 0)
                {
                    HudRenderer.pkWhiteIcon.drawFrame(0, x, iconY - 3, 0, 3, g);
                }
            }
        }

        // Players, NPCs of type 2, monsters and type 7 hide this block while a head bubble or cast
        // bar is up; other types always draw it.
        if (type != 0 && type != 2 && type != 1 && type != 7 || speechBubble == null && !channeling)
        {
            Font clanFont = HudRenderer.font(color, 2);
            String prefix = "";
            if (clan != null)
            {
                prefix = clan.name + " ";
                clanFont = HudRenderer.font(clan.color, 2);
            }

            // All icons here bob 1 px down for 5 of every 30 ticks.
            int bounce = Game.tick % 30 < 25 ? 0 : 1;
            if (npcIcon > -1)
            {
                int iconY = labelY - 10 - (hasRole ? 10 : 0) + bounce;
                if (Game.currentScreen != Game.menuScreen && Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.previewScreen)
                {
                    g.drawImage(HudRenderer.iconBackground, x, iconY, 3);
                    // Icons up to 7 come from the shared sheet; higher numbers are loaded by name
                    // on each draw.
                    if (npcIcon <= 7)
                    {
                        HudRenderer.npcIcons.drawFrame(npcIcon, x, iconY, 0, 3, g);
                    }
                    else
                    {
                        Images icon;
                        if ((icon = HudRenderer.loadImage("/interface/", "iconnpc_" + npcIcon)) != null && icon.image != null)
                        {
                            g.drawImage(icon, x, iconY, 3);
                        }
                    }
                }
            }

            // The quest mark goes 20 px higher when an NPC icon is shown.
            if (questMark > 0)
            {
                int markY = labelY - 10 - (hasRole ? 10 : 0);
                if (npcIcon > -1)
                {
                    markY = labelY - 30 - (hasRole ? 10 : 0);
                }
                HudRenderer.questIcons.drawFrame(questMark, x, markY + bounce, 0, 3, g);
            }

            if (type == 0 && hideNameTag)
            {
                return;
            }

            if (type == 1)
            {
                if (GameScreen4.myPlayer != null && GameScreen4.focused != null && id == GameScreen4.focused.id)
                {
                    if (type == 1)
                    {
                        label = level + "." + label;
                    }
                    clanFont.drawName(g, prefix, label, nameFont, x + drawOffsetX, labelY, 2, Font.shadow);
                    return;
                }
            }
            else
            {
                // Clan members with a role below 3 get the role name drawn one font height above
                // the name.
                if (hasRole)
                {
                    HudRenderer.font(HudRenderer.roleColor(clan.role), 2).drawString(g, Clan.roleName(clan.role), x + drawOffsetX,
                            labelY - HudRenderer.font(HudRenderer.roleColor(clan.role), 2).height(), 2, HudRenderer.font(7, 2));
                }
                clanFont.drawName(g, prefix, label, nameFont, x + drawOffsetX, labelY, 2, Font.shadow);
            }
            return;
        }
    }

    /**
     * Draws the clan-prefixed name at a given point; color 0 means pick it from nameColor or
     * levelColor.
     */
    public final void paintNameAt(Graphics2 g, int px, int py, int color)
    {
        if (color == 0)
        {
            if (type == 0)
            {
                color = nameColor();
            }
            else if (type == 1)
            {
                color = levelColor();
            }
        }
        Font nameFont = HudRenderer.font(color, 2);
        Font clanFont = HudRenderer.font(color, 2);
        String prefix = "";
        if (clan != null)
        {
            prefix = clan.name + " ";
            clanFont = HudRenderer.font(clan.color, 2);
        }
        clanFont.drawName(g, prefix, name, nameFont, px, py, 0, Font.shadow);
    }

    /**
     * Main body paint. Off-screen clanmates of myPlayer only get their name pinned to the screen
     * edge on their side, clamped between 20 below the camera top and 50 above its bottom, except
     * in arenas.
     */
    public final void paintCharacter(Graphics2 g, int labelColor)
    {
        if (!GameScreen4.isVisible(x - width / 2, y - height, width, height) && !alwaysVisible)
        {
            // off-screen clan mates get their name pinned to the screen edge
            if (GameScreen4.myPlayer != null && GameScreen4.myPlayer.clan != null && clan != null && GameScreen4.myPlayer.clan.id == clan.id)
            {
                if (!ClientState.hideNames && visible && !spawning && !hidden && !isCloaked() && type == 0 && !Game.map.isArena())
                {
                    String label = name;
                    int color = nameColor();
                    Font nameFont = HudRenderer.font(color, 2);
                    int labelY = y + labelBaseY() - hpBarHeight - 1;
                    Font clanFont = HudRenderer.font(color, 2);
                    String prefix = "";
                    if (clan != null)
                    {
                        prefix = clan.name + " ";
                        clanFont = HudRenderer.font(clan.color, 2);
                    }
                    int align = 0;
                    int labelX = Camera.game.x;
                    if (x > GameScreen4.myPlayer.x)
                    {
                        align = 1;
                        labelX = Camera.game.x + Screen.width;
                    }
                    int clampedY = labelY;
                    if (labelY < Camera.game.y + 20)
                    {
                        clampedY = Camera.game.y + 20;
                    }
                    if (labelY > Camera.game.y + Screen.height - 50)
                    {
                        clampedY = Camera.game.y + Screen.height - 50;
                    }
                    clanFont.drawName(g, prefix, label, nameFont, labelX, clampedY, align, Font.shadow);
                }
            }
            return;
        }
        // Order matters: back buffs, body with mount, PK flag, name, then front buffs, so buffs
        // can wrap around the body.
        paintBuffsBack(g, x, y, 0);

        int bodyY = y + drawOffsetY - 1;
        // The body is drawn 1 px above the feet because paintParts adds 1 back when exactY is
        // false.
        paintParts(g, x + bodyOffsetX, bodyY, frame, direction, true, false);
        if (!hidden && visible && !isCloaked())
        {
            try
            {
                if (pkFlagSprite != null)
                {
                    pkFlagSprite.drawTransformed(flagFrame / 2 % pkFlagSprite.frameCount, x + drawOffsetX, y + drawOffsetY + 5, direction, 33, g);
                }
            }
            catch (Exception e)
            {
                new StringBuffer("Err paintFlagEffect: nanm=").append(name).append("  , id=").append(id)
                        .append("  ,  typepk:").append(pkType).toString();
            }
        }
        // A labelColor of -1 skips the name.
        if (labelColor != -1)
        {
            paintName(g, labelColor);
        }

        paintBuffsFront(g, x, y, 0);
    }

    /**
     * Flags 0, 7 and 8 get an animated flag sprite; other values remove it. The start frame is
     * randomised.
     */
    public final void setPkType(byte value)
    {
        pkType = value;
        if (pkType == 0)
        {
            pkFlagSprite = new Animation(175);
        }
        else if (pkType == 7)
        {
            pkFlagSprite = new Animation(173);
        }
        else if (pkType == 8)
        {
            pkFlagSprite = new Animation(174);
        }
        else
        {
            pkFlagSprite = null;
        }
        flagFrame = MathUtil.random(2);
    }

    /**
     * Preview draw facing side 0 that paints only slots 0, 4 and 5 (head, gloves, back), with the
     * eye overlay on the head.
     */
    public final void paintPreview(Graphics2 g, int px, int py, int pose, int dir)
    {
        try
        {
            if (hidden)
            {
                return;
            }
            if (!visible)
            {
                return;
            }
            if (isCloaked())
            {
                return;
            }
            if (isControlled())
            {
                pose = 7;
            }

            int poseIndex = pose;
            selectDrawOrder(0);

            for (int i = 0; i < drawOrder.length; i++)
            {
                int slot;
                BodyPart part;
                if ((slot = drawOrder[i]) != 2 && slot != 3 && slot != 1 && (part = getPart(slot)) != null)
                {
                    int partX = px + partOffsets[poseIndex][slot][1] + part.frames[partOffsets[poseIndex][slot][0]].dx;
                    Block.drawPart(g, part.frames[partOffsets[poseIndex][slot][0]].imageId, partX,
                            py + partOffsets[poseIndex][slot][2] + part.frames[partOffsets[poseIndex][slot][0]].dy, 0, 0);
                    if (slot == 0)
                    {
                        paintEyes(g, partX + 5, py + partOffsets[poseIndex][slot][2] + part.frames[partOffsets[poseIndex][slot][0]].dy + 5, 0);
                    }
                }
            }
            return;
        }
        catch (Exception e)
        {
            new StringBuffer("Err paint body player:").append(name).append(", id:").append(id).append(", fr:").append(pose)
                    .append(", dir:").append(0).toString();
            return;
        }
    }

    /**
     * Paints the body parts in drawOrder, plus the mount when withMount is set. A controlled
     * living actor uses pose row 7, the same row hurtFrames uses; exactY false shifts the body
     * down by 1.
     */
    private void paintParts(Graphics2 g, int px, int py, int pose, int dir, boolean withMount, boolean exactY)
    {
        try
        {
            if (hidden)
            {
                return;
            }
            if (!visible)
            {
                return;
            }
            if (isCloaked())
            {
                return;
            }
            if (isControlled() && !dead)
            {
                pose = 7;
            }
            if (!exactY)
            {
                py++;
            }
            // the mount is painted behind or in front of the body depending on its position
            if (mountY < py && withMount && !riding)
            {
                paintMount(g, px, py, pose, dir, exactY);
            }

            // Facing side 2 mirrors the parts: x offsets are negated and drawPart gets flip 2 with
            // anchor 24.
            int flip = dir == 2 ? 2 : 0;
            int poseIndex = pose;
            int anchor = flip == 0 ? 0 : 24;
            selectDrawOrder(flip);

            for (int i = 0; i < drawOrder.length; i++)
            {
                int slot = drawOrder[i];
                BodyPart part;
                if ((part = getPart(slot)) != null)
                {
                    int partX = px + partOffsets[poseIndex][slot][1] + part.frames[partOffsets[poseIndex][slot][0]].dx;
                    if (flip != 0)
                    {
                        partX = px - partOffsets[poseIndex][slot][1] - part.frames[partOffsets[poseIndex][slot][0]].dx;
                    }
                    int partY = py;
                    if (withMount)
                    {
                        if (riding)
                        {
                            partY = py + riderOffsetY;
                        }
                        // While riding, the body is raised by riderOffsetY and the weapon slot is
                        // held back during actions 0, 1, 5 and 6 so it can be drawn over the
                        // mount.
                        if (!riding || action != 0 && action != 1 && action != 5 && action != 6 || slot != 3)
                        {
                            Block.drawPart(g, part.frames[partOffsets[poseIndex][slot][0]].imageId, partX,
                                    partY + partOffsets[poseIndex][slot][2] + part.frames[partOffsets[poseIndex][slot][0]].dy, flip, anchor);
                        }
                    }
                    else
                    {
                        Block.drawPart(g, part.frames[partOffsets[poseIndex][slot][0]].imageId, partX,
                                partY + partOffsets[poseIndex][slot][2] + part.frames[partOffsets[poseIndex][slot][0]].dy, flip, anchor);
                    }
                    if (slot == 0)
                    {
                        paintEyes(g, partX + 5, partY + partOffsets[poseIndex][slot][2] + part.frames[partOffsets[poseIndex][slot][0]].dy + 5, flip);
                    }
                }
            }

            if (mountY >= py && withMount && !riding)
            {
                paintMount(g, px, py, pose, dir, exactY);
            }

            if (withMount)
            {
                if (riding)
                {
                    paintMount(g, px, py, pose, dir, exactY);
                }
                // while riding the weapon and hand are drawn over the mount
                if (!dead && !climbing && !hidden && riding && (action == 0 || action == 1 || action == 5 || action == 6))
                {
                    // The held-back weapon sits 10 px toward the back (mirrored when flipped) and
                    // 1 px lower, or 2 px higher in pose 2.
                    BodyPart weapon = getPart(3);
                    int lift = 1;
                    if (poseIndex == 2)
                    {
                        lift = -2;
                    }
                    if (weapon != null)
                    {
                        int weaponX = px + partOffsets[poseIndex][3][1] + weapon.frames[partOffsets[poseIndex][3][0]].dx - 10;
                        if (flip != 0)
                        {
                            weaponX = px - partOffsets[poseIndex][3][1] - weapon.frames[partOffsets[poseIndex][3][0]].dx + 10;
                        }
                        int weaponY = py + riderOffsetY;
                        Block.drawPart(g, weapon.frames[partOffsets[poseIndex][3][0]].imageId, weaponX,
                                weaponY + partOffsets[poseIndex][3][2] + weapon.frames[partOffsets[poseIndex][3][0]].dy + lift, flip, anchor);
                        if (handImage != null)
                        {
                            // The hand overlay is placed from the weapon position with per-pose
                            // nudges; the image loads on first use, so it is missing that first
                            // frame.
                            int handX = weaponX + 8;
                            int handY = weaponY - 6;
                            if (pose == 1)
                            {
                                handY = weaponY - 5;
                            }
                            else if (pose == 2)
                            {
                                handX = weaponX + 6;
                                handY = weaponY - 9;
                            }
                            if (flip == 2)
                            {
                                handX = weaponX - 14;
                                if (pose == 2)
                                {
                                    handX = weaponX - 11;
                                }
                            }
                            g.drawImage(handImage, handX, handY, 0);
                            return;
                        }
                        handImage = HudRenderer.loadImage("/misc/", "nam_tay");
                        return;
                    }
                    return;
                }
            }
            return;
        }
        catch (Exception e)
        {
            new StringBuffer("Err paint body player:").append(name).append(", id:").append(id).append(", fr:").append(pose)
                    .append(", dir:").append(dir).toString();
            e.printStackTrace();
            return;
        }
    }

    /**
     * Eye overlay only for headPart 0 in actions 0, 1, 5 and 6 when the pattern entry isn't -1;
     * mirrored bodies shift it 17 px left. The sprite loads on first use.
     */
    private void paintEyes(Graphics2 g, int px, int py, int flip)
    {
        if (headPart == 0 && (action == 0 || action == 1 || action == 5 || action == 6) && eyePattern[blinkIndex] != -1)
        {
            int offsetX = 0;
            if (flip != 0)
            {
                offsetX = -17;
            }
            if (eyeSprite != null && eyeSprite.image != null)
            {
                eyeSprite.draw(eyePattern[blinkIndex], px + offsetX, py, flip, g);
                return;
            }
            eyeSprite = HudRenderer.loadAnimation("/misc/", "m_chopmat", 2);
        }
    }

    /**
     * Maps a paint slot to its catalog part, or null when the catalog isn't loaded or the slot is
     * empty. A cloaked actor returns only slot 2, as the fixed catalog entry 161.
     */
    private BodyPart getPart(int slot)
    {
        if (PartCatalog.parts == null)
        {
            return null;
        }

        BodyPart part = null;
        switch (slot)
        {
            case 0:
                if (!cloaked && headPart > -1)
                {
                    part = PartCatalog.parts[headPart];
                }
                break;
            case 1:
                if (!cloaked)
                {
                    if (flyPart == -1)
                    {
                        if (legPart > -1)
                        {
                            part = PartCatalog.parts[legPart];
                        }
                        break;
                    }
                    part = PartCatalog.parts[flyPart];
                }
                break;
            case 2:
                if (!cloaked)
                {
                    if (bodyPart > -1)
                    {
                        part = PartCatalog.parts[bodyPart];
                    }
                    break;
                }
                part = PartCatalog.parts[161];
                break;
            case 3:
                if (!cloaked)
                {
                    // The weapon is hidden when showWeapon is false or when a fly part is worn
                    // while climbing; holdingItem replaces it with catalog entry 321.
                    if (weaponPart > -1 && showWeapon && (flyPart <= -1 || !climbing))
                    {
                        part = PartCatalog.parts[weaponPart];
                    }
                    if (holdingItem)
                    {
                        part = PartCatalog.parts[321];
                    }
                }
                break;
            case 4:
                if (showGloves && !cloaked && glovePart > -1)
                {
                    part = PartCatalog.parts[glovePart];
                }
                break;
            case 5:
                if (backPart > -1 && !cloaked)
                {
                    part = PartCatalog.parts[backPart];
                }
                break;
            default:
                break;
        }
        return part;
    }

    /**
     * Replaces all six parts, including -1 values, which empty a slot.
     */
    public final void setParts(short head, short body, short leg, short weapon, short glove, short back)
    {
        headPart = head;
        bodyPart = body;
        legPart = leg;
        weaponPart = weapon;
        glovePart = glove;
        backPart = back;
    }

    /**
     * Array order is head, leg, body, weapon, glove, back; negative entries keep the current part.
     * A shorter array throws inside the try after the earlier slots are already set.
     */
    public final void setParts(short[] partIds)
    {
        try
        {
            if (partIds[0] >= 0)
            {
                headPart = partIds[0];
            }
            if (partIds[2] >= 0)
            {
                bodyPart = partIds[2];
            }
            if (partIds[1] >= 0)
            {
                legPart = partIds[1];
            }
            if (partIds[3] >= 0)
            {
                weaponPart = partIds[3];
            }
            if (partIds[4] >= 0)
            {
                glovePart = partIds[4];
            }
            if (partIds[5] < 0)
            {
                return;
            }
            backPart = partIds[5];
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Stops a living actor where it stands; only the run action is turned back to idle.
     */
    public final void stand()
    {
        if (!dead)
        {
            vy = 0;
            vx = 0;
            targetX = x;
            targetY = y;
            if (action == 1)
            {
                setAction(0);
            }
        }
    }

    /**
     * Image id of the weapon frame used by pose row 2, or -1 with no weapon.
     */
    public final int weaponImageId(int skillId, int targetId)
    {
        BodyPart weapon;
        short imageId;
        if ((weapon = getPart(3)) != null)
        {
            imageId = weapon.frames[partOffsets[2][3][0]].imageId;
        }
        else
        {
            imageId = -1;
        }
        return imageId;
    }

    /**
     * Emits a dust or splash effect at the feet, consuming dustReady; monsters, hidden, invisible
     * and auto-walking actors get none.
     */
    public final void spawnDust(byte mode)
    {
        if (autoWalk)
        {
            return;
        }
        if (!visible)
        {
            return;
        }
        if (hidden)
        {
            return;
        }
        short effectId = 5;
        int spread = width / 2;
        int liftY = 0;
        int tile;
        // In kind 3 tiles a splash id is used with no side spread and 5 px lower; dead actors in
        // water make none.
        if ((tile = Game.map.tileAt(x, y)) == 3)
        {
            if (dead)
            {
                return;
            }
            effectId = Splash.randomId();
            spread = 0;
            liftY = 5;
        }
        // Subtracting mountLift cancels the lift already in drawOffsetY, so dust lands at ground
        // level under a mount.
        if (riding)
        {
            liftY -= mountLift;
        }

        if (dustReady)
        {
            dustCounter = 0;
            dustReady = false;
            if (type != 1)
            {
                // Mode 0 puts one puff behind the actor; mode 1 puts puffs on both sides, or a
                // single one in water.
                if (mode == 0)
                {
                    if (direction == 2)
                    {
                        GameScreen4.addEffect(effectId, x + spread, y + drawOffsetY + liftY, 0, 0);
                        return;
                    }
                    if (direction == 0)
                    {
                        GameScreen4.addEffect(effectId, x - spread, y + drawOffsetY + liftY, 0, 2);
                        return;
                    }
                }
                else if (mode == 1)
                {
                    if (direction == 2)
                    {
                        if (tile != 3)
                        {
                            GameScreen4.addEffect(effectId, x - spread, y + drawOffsetY + liftY, 0, 2);
                            GameScreen4.addEffect(effectId, x + spread, y + drawOffsetY + liftY, 0, 0);
                            return;
                        }
                        GameScreen4.addEffect(effectId, x - spread, y + drawOffsetY + liftY, 0, 0);
                        return;
                    }
                    if (direction == 0)
                    {
                        if (tile != 3)
                        {
                            GameScreen4.addEffect(effectId, x - spread, y + drawOffsetY + liftY, 0, 2);
                            GameScreen4.addEffect(effectId, x + spread, y + drawOffsetY + liftY, 0, 0);
                            return;
                        }
                        GameScreen4.addEffect(effectId, x - spread, y + drawOffsetY + liftY, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * First living type 7 actor with templateId 7 inside the open square of ±range, and for type 7
     * also within Config.viewRange horizontally; returns the first in list order, not the nearest.
     */
    public final Character findNearbySpecial(int range, int rangeY, int minHeight)
    {
        int left = x - range;
        int right = x + range;
        int top = y - range;
        int bottom = y + range;
        int count = GameScreen4.objects.size();
        for (int i = 0; i < count; i++)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other != this && other.type == 7 && other.templateId == 7 && !other.dead
                    && (other.type != 7 || MathUtil.abs(x - other.x) <= Config.viewRange) && other.x > left && other.x < right && other.y > top
                    && other.y < bottom)
            {
                return other;
            }
        }
        return null;
    }

    /**
     * First focusable living actor inside ±tiles tiles, skipping excludedType unless it is -1;
     * also list order rather than nearest.
     */
    public final Character findNearbyTarget(int tiles, byte excludedType)
    {
        int left = x - tiles * TileMap.tileSize;
        int right = x + tiles * TileMap.tileSize;
        int top = y - tiles * TileMap.tileSize;
        int bottom = y + tiles * TileMap.tileSize;
        int count = GameScreen4.objects.size();
        for (int i = 0; i < count; i++)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other != this && !cannotFocus(other) && !other.dead
                    && (excludedType == -1 || other.type != excludedType)
                    && (other.type != 7 || MathUtil.abs(x - other.x) <= Config.viewRange) && other.x > left && other.x < right && other.y > top
                    && other.y < bottom)
            {
                return other;
            }
        }
        return null;
    }

    /**
     * Facing can't change during actions 12 or 13, after death or while controlled.
     */
    public final void setDirection(int dir)
    {
        if (isSpecialAction())
        {
            return;
        }
        if (!dead && !isControlled())
        {
            direction = dir;
            return;
        }
    }

    /**
     * Turns other to face self, unless other is attacking, hidden, casting (action 2 or 9) or
     * controlled.
     */
    public static void face(Character self, Character other)
    {
        if (!other.attacking && !other.hidden && other.action != 2 && other.action != 9 && !other.isControlled())
        {
            if (self != null && other != null)
            {
                if (other.x > self.x)
                {
                    other.setDirection(2);
                    return;
                }
                other.setDirection(0);
            }
            return;
        }
    }

    /**
     * Turns both actors toward each other; only other's hidden flag blocks it.
     */
    public static void faceEachOther(Character self, Character other)
    {
        if (other.hidden)
        {
            return;
        }
        if (self != null && other != null)
        {
            if (other.x > self.x)
            {
                other.setDirection(2);
                self.setDirection(0);
                return;
            }
            other.setDirection(0);
            self.setDirection(2);
        }
    }

    /**
     * Moves x and y directly toward the destination. Beyond a step it moves step/divisor; inside
     * it moves delta/divisor but at least minStep; within minStep it snaps. stepX 20, divisor 2,
     * minStep 3: dx 50 moves 10, dx 15 moves 7, dx 4 moves 3, dx 1 snaps.
     */
    public final void glideTo(int destX, int destY, int divisor, int stepX, int stepY, int minStep)
    {
        int dx = destX - x;
        int dy = destY - y;
        if (dx < 0)
        {
            stepX = -stepX;
        }
        if (dy < 0)
        {
            stepY = -stepY;
        }
        if (MathUtil.abs(dx) > MathUtil.abs(stepX))
        {
            x += stepX / divisor;
        }
        else if (MathUtil.abs(dx) > MathUtil.abs(minStep))
        {
            int step;
            if (MathUtil.abs(step = dx / divisor) < minStep)
            {
                step = step < 0 ? -minStep : minStep;
            }
            x += step;
        }
        else
        {
            vx = 0;
            x = destX;
        }
        if (MathUtil.abs(dy) > MathUtil.abs(stepY))
        {
            y += stepY / divisor;
            return;
        }
        if (MathUtil.abs(dy) > MathUtil.abs(minStep))
        {
            int step;
            if (MathUtil.abs(step = dy / divisor) < minStep)
            {
                step = step < 0 ? -minStep : minStep;
            }
            y += step;
            return;
        }
        vy = 0;
        y = destY;
    }

    /**
     * Like glideTo with the run action: true while still moving, false once inside the destination
     * box or exactly at destX, destY.
     */
    public final boolean approach(int destX, int destY, int areaWidth, int areaHeight, int stepX, int stepY, int minStep, int divisor,
                                  boolean findWay)
    {
        if (!(x <= destX + areaWidth && x + width >= destX && y <= destY + areaHeight && y + height >= destY))
        {
            // With findWay, the floor between actor and destination is scanned at foot level and
            // the destination is cut short at the first kind 0 tile, lined up on the tile grid.
            if (findWay)
            {
                // stop the destination at the first gap in the floor
                int fromX = x - width / 2;
                int toX = destX + areaWidth / 2;
                if (x < destX)
                {
                    setDirection(0);
                    fromX = x + width / 2;
                    toX = destX - areaWidth / 2;
                }
                else
                {
                    setDirection(2);
                }
                if (direction == 0)
                {
                    for (int scanX = fromX; scanX < toX; scanX++)
                    {
                        if (Game.map.tileAt(scanX, y) == 0)
                        {
                            int column;
                            destX = ((column = (scanX - width / 2) / TileMap.tileSize) == 0 ? column : column + 1) * TileMap.tileSize + width / 2;
                            break;
                        }
                    }
                }
                else
                {
                    for (int scanX = fromX; scanX >= toX; scanX--)
                    {
                        if (Game.map.tileAt(scanX, y) == 0)
                        {
                            destX = ((scanX + width / 2) / TileMap.tileSize) * TileMap.tileSize - width / 2;
                            break;
                        }
                    }
                }
            }
            int dx = destX - x;
            int dy = destY - y;
            if (dx < 0)
            {
                stepX = -stepX;
            }
            if (dy < 0)
            {
                stepY = -stepY;
            }
            setAction(1);
            if (MathUtil.abs(dx) > MathUtil.abs(stepX))
            {
                x += stepX / divisor;
            }
            else if (MathUtil.abs(dx) > MathUtil.abs(minStep))
            {
                int step;
                if (MathUtil.abs(step = dx / divisor) < minStep)
                {
                    step = step < 0 ? -minStep : minStep;
                }
                x += step;
            }
            else
            {
                vx = 0;
                x = destX;
            }
            if (MathUtil.abs(dy) > MathUtil.abs(stepY))
            {
                y += stepY / divisor;
            }
            else if (MathUtil.abs(dy) > MathUtil.abs(minStep))
            {
                int step;
                if (MathUtil.abs(step = dy / divisor) < minStep)
                {
                    step = step < 0 ? -minStep : minStep;
                }
                y += step;
            }
            else
            {
                vy = 0;
                y = destY;
            }
            if (x == destX && y == destY)
            {
                vy = 0;
                vx = 0;
                return false;
            }
            return true;
        }
        vy = 0;
        vx = 0;
        return false;
    }

    /**
     * Walks into reach (skill range, at least 15) and then strikes every interval ticks, with 0
     * treated as 1. The hit carries a random damage between maxDamage/2 and maxDamage and the
     * target's resulting hp; target.hp itself isn't changed here.
     */
    public final void attack(Character target, int interval, int maxDamage, boolean canKill)
    {
        if (isControlled())
        {
            return;
        }
        if (!target.cloaked && !target.dead && !dead)
        {
            if (!inAir && !climbing && !inWater && !attacking)
            {
                int reach;
                if ((reach = skill.range) <= 15)
                {
                    reach = 15;
                }
                if (MathUtil.abs(x - target.x) > reach)
                {
                    if (x < target.x)
                    {
                        targetX = target.x - speed;
                        moveTowardTarget();
                        return;
                    }
                    targetX = target.x + speed;
                    moveTowardTarget();
                    return;
                }
                vx = 0;
                vy = 0;
                if (interval == 0)
                {
                    interval = 1;
                }
                if (Game.tick % interval == 0)
                {
                    attacking = true;
                    ObjectList targets = new ObjectList("setAtk_obj");
                    ChatEntry hit = new ChatEntry(target.id, target.type);
                    int damage = MathUtil.random(maxDamage / 2, maxDamage);
                    int remainingHp = target.hp - damage;
                    // With maxDamage 40, target hp 25 and damage 30, remainingHp becomes 0 and
                    // marks the target dying when canKill, otherwise it is held at 1.
                    if (canKill)
                    {
                        if (remainingHp <= 0)
                        {
                            remainingHp = 0;
                            target.dying = true;
                        }
                    }
                    else if (remainingHp <= 1)
                    {
                        remainingHp = 1;
                    }
                    hit.setDamage(damage, remainingHp);
                    targets.add(hit);
                    skillCast = new SkillCast(skill, this, targets);
                    stand();
                    setAction(2);
                }
            }
            return;
        }
    }

    /**
     * Copies position, facing, parts and PK state; the effects list is assigned by reference, so
     * both actors then share one list.
     */
    public static void copyAppearance(String newName, Character target, Character source)
    {
        target.setAction(0);
        target.x = source.x;
        target.y = source.y;
        target.setDirection(source.direction);
        target.name = newName;
        target.setParts(source.headPart, source.bodyPart, source.legPart, source.weaponPart, source.glovePart, source.backPart);
        target.pkType = source.pkType;
        target.pkPoint = source.pkPoint;
        if (source.effects != null)
        {
            target.effects = source.effects;
        }
    }

    /**
     * Offline mode sends nothing; an altId other than -1 is sent in place of the skill id.
     */
    public static void useSkill(SkillData data, ObjectList targets)
    {
        if (NetState.offline)
        {
            return;
        }
        short skillId = data.id;
        if (data.altId != -1)
        {
            skillId = data.altId;
        }
        GameService.getInstance().requestSkill(skillId, targets);
    }

    public void onSkillHit(SkillData data, ObjectList targets)
    {
    }

    /**
     * Dead type 7 actors and any sleeping, invincible or dying actor are excluded from targeting.
     */
    public final boolean isUntargetable()
    {
        if (type == 7 && dead)
        {
            return true;
        }
        if (!sleeping && !invincible && !dying)
        {
            return false;
        }
        return true;
    }

    public final void showHpBar()
    {
        hpShowTime = Game.now;
        showHp = true;
    }

    /**
     * Negative values are clamped to 0. Kind 0 sets hp and kind 1 sets maxHp, each delaying the
     * bar easing by 500.
     */
    public final void setStat(byte kind, int value)
    {
        if (value < 0)
        {
            value = 0;
        }
        if (kind == 0)
        {
            hpAnimTime = Game.now + 500L;
            hp = value;
        }
        if (kind == 1)
        {
            mpAnimTime = Game.now + 500L;
            maxHp = value;
        }
    }

    /**
     * Comma-separated part ids passed in the order head, body, leg, weapon, glove, back; empty
     * tokens stay 0, fewer than six values are ignored, and a non-numeric token throws
     * NumberFormatException.
     */
    public void parseParts(String text)
    {
        if (text != null && !text.equals(""))
        {
            String[] tokens;
            short[] values = new short[(tokens = MathUtil.split(text, ",", 0)).length];
            for (int i = 0; i < tokens.length; i++)
            {
                if (!tokens[i].equals(""))
                {
                    values[i] = Short.parseShort(tokens[i]);
                }
            }
            if (values.length >= 6)
            {
                setParts(values[0], values[1], values[2], values[3], values[4], values[5]);
            }
            return;
        }
    }

    public final boolean isScenery()
    {
        if (type != 3 && type != 4 && type != 5 && type != 6)
        {
            return false;
        }
        return true;
    }

    /**
     * Handles NPC menu picks: 0 opens this NPC's quests, 1 starts a quest by id, 2 sends the
     * choice to the server, 3 runs autoQuest.
     */
    public final void onMenuAction(int index, int select)
    {
        switch (index)
        {
            case 0:
            {
                ObjectList quests = questsForNpc();
                ObjectList buttons = new ObjectList("mainobj 1");
                // With several quests, the first one with status 2 is started at once; otherwise
                // each becomes a button tagged by quest kind, with an icon when this NPC gives it
                // or receives a status 2 quest.
                if (quests.size() > 1)
                {
                    for (int i = 0; i < quests.size(); i++)
                    {
                        Entity quest;
                        if ((quest = (Entity) quests.get(i)) != null)
                        {
                            int npc = questNpcId(quest);
                            if (quest.status == 2)
                            {
                                Game.autoPlay.active = false;
                                Game.autoPlay.target = null;
                                quest.start(npc);
                                return;
                            }
                            String tag = quest.kind == 1 ? "[" + Strings.mainQuest + "]"
                                    : quest.kind == 2 ? "[" + Strings.sideQuest + "]"
                                    : quest.kind == 0 ? "[" + Strings.sideQuest + "]"
                                    : quest.isDaily() ? "[" + Strings.dailyQuest + "]"
                                    : quest.kind == 6 ? "[" + Strings.eventQuest + "]" : "";
                            Button button = new Button(tag + " " + quest.title, 1, quest.id, this);
                            if (quest.giverId == npc)
                            {
                                button.setIcon(HudRenderer.questIcons, 1, quest.status + 1, 1, 2, 0, true);
                            }
                            else if (quest.status == 2 && quest.receiverId == npc)
                            {
                                button.setIcon(HudRenderer.questIcons, 1, 2, 1, 2, 0, true);
                            }
                            buttons.add(button);
                        }
                    }
                    Game.menu.show(buttons, 2, Strings.quest, true);
                    return;
                }
                // With one quest it starts directly; both paths stop auto-play first.
                Entity quest = null;
                if (quests.size() > 0)
                {
                    quest = (Entity) quests.first();
                }
                Game.autoPlay.active = false;
                Game.autoPlay.target = null;
                if (quest != null)
                {
                    quest.start(questNpcId(quest));
                    return;
                }
                break;
            }
            case 1:
            {
                Entity quest;
                if ((quest = Entity.find(select)) != null)
                {
                    quest.start(questNpcId(quest));
                    return;
                }
                break;
            }
            case 2:
                GameService.getInstance().selectMenu((short) templateId, (byte) select, (byte) 0);
                Game.autoPlay.active = false;
                return;
            case 3:
                autoQuest();
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 NPCs match quests by id minus the map's npcIdBase unless the quest uses absolute ids;
     * other types match by templateId.
     */
    private int questNpcId(Entity quest)
    {
        if (type == 0)
        {
            if (!quest.absoluteNpc)
            {
                return id - Game.map.npcIdBase;
            }
            return id;
        }
        return templateId;
    }

    public void autoQuest()
    {
    }

    /**
     * Shows menu options plus a quest button. With no buttons, a non-empty greeting becomes a
     * bubble if none is up; with no greeting, the server is asked to open the NPC.
     */
    public final void talk()
    {
        if (NetState.offline)
        {
            return;
        }
        ObjectList buttons = new ObjectList("mainobj 2");
        for (int i = 0; i < menuOptions.length; i++)
        {
            buttons.add(new Button(menuOptions[i], 2, i, this));
        }
        if (questsForNpc().size() > 0)
        {
            buttons.add(new Button(Strings.quest, 0, this));
        }
        if (buttons.size() > 0)
        {
            Game.menu.show(buttons, greeting, (short) templateId, id, type, 0, false, true);
            return;
        }
        if (greeting != null && !greeting.equals(""))
        {
            if (speechBubble == null)
            {
                bubbleText = greeting;
            }
            return;
        }
        GameService.getInstance().openNpc((short) templateId, id);
    }

    /**
     * Builds the interaction menu for another actor; social commands need an id below 100000000.
     * Trade needs neither side selling; clan invite needs clanRank up to 2 and a clanless target.
     */
    public final void showPlayerMenu()
    {
        GameScreen4.myPlayer.stopMoving();
        ObjectList items = new ObjectList("mainobj GiaotiepOtherPlayer");
        if (questsForNpc().size() > 0)
        {
            items.add(new Button(Strings.quest, 0, this));
        }
        if (selling)
        {
            items.add(Game.gameScreen.cmdShop);
        }
        if (id < 100000000)
        {
            items.add(Game.gameScreen.cmdInfo);
            if (!isFriend)
            {
                items.add(Game.gameScreen.cmdAddFriend);
            }
            items.add(Game.gameScreen.cmdChat);
            if (!GameScreen4.myPlayer.selling && !selling)
            {
                items.add(Game.gameScreen.cmdTrade);
            }
            if (GameScreen4.myPlayer.clan != null && Persistence.clanRank <= 2 && clan == null)
            {
                items.add(Game.gameScreen.cmdInviteClan);
            }
            if (GameScreen4.myPlayer.clan == null && clan != null)
            {
                items.add(Game.gameScreen.cmdJoinClan);
            }
        }
        Game.menu.show(items, 2, name, true);
    }

    public void onSkillFire(SkillData data, ObjectList targets)
    {
    }

    /**
     * Takes the next frame from skillCast; -1 ends the cast, returns to idle and stops movement.
     */
    public void updateCast()
    {
        if (skillCast != null)
        {
            attacking = true;
            castFrameSet = SkillCast.frameTable[skillCast.skillIndex];
            int nextFrame;
            if ((nextFrame = skillCast.nextFrame()) == -1)
            {
                skillCast = null;
                setAction(0);
                stopMoving();
                return;
            }
            frame = nextFrame;
        }
    }

    /**
     * Collects non-scenery actors in the closed square of ±range, leaving out dead monsters and
     * actors still spawning, then selection-sorts them nearest first.
     */
    public final ObjectList findNearby(int range)
    {
        int left = x - range;
        int right = x + range;
        int top = y - range;
        int bottom = y + range;
        int count = GameScreen4.objects.size();
        ObjectList result = new ObjectList("findVecNearFocus");
        for (int i = 0; i < count; i++)
        {
            Character other;
            if ((other = (Character) GameScreen4.objects.get(i)) != null && other != this && !other.isScenery() && (other.type != 1 || !other.dead) && !other.spawning
                    && other.x >= left && other.x <= right && other.y >= top && other.y <= bottom)
            {
                result.add(other);
            }
        }
        int found;
        if ((found = result.size()) > 0)
        {
            // sort by distance, nearest first
            for (int i = 0; i < found - 1; i++)
            {
                int nearest = i;
                for (int j = i + 1; j < found; j++)
                {
                    Character candidate = (Character) result.get(j);
                    Character best = (Character) result.get(nearest);
                    if (distance(candidate.x, candidate.y, x, y) < distance(best.x, best.y, x, y))
                    {
                        nearest = j;
                    }
                }
                if (nearest != i)
                {
                    Object swap = result.get(nearest);
                    result.set(result.get(i), nearest);
                    result.set(swap, i);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Cycles focus: starts at the current focus's index and takes the first focusable actor within
     * focusRange to the end of the list, then wraps from the start; cannotFocus skips the current
     * focus itself.
     */
    public final void focusNext()
    {
        if (action == 2)
        {
            return;
        }
        int start = -1;
        if (GameScreen4.focused != null)
        {
            for (int i = 0; i < GameScreen4.objects.size(); i++)
            {
                if ((Character) GameScreen4.objects.get(i) == GameScreen4.focused)
                {
                    start = i;
                    break;
                }
            }
        }
        if (start >= 0)
        {
            for (int i = start; i < GameScreen4.objects.size(); i++)
            {
                Character other = (Character) GameScreen4.objects.get(i);
                if (!cannotFocus(other) && distance(other.x, other.y, x, y) < focusRange)
                {
                    GameScreen4.setFocus(other);
                    return;
                }
            }
        }
        else
        {
            start = GameScreen4.objects.size();
        }
        for (int i = 0; i < start; i++)
        {
            Character other = (Character) GameScreen4.objects.get(i);
            if (!cannotFocus(other) && distance(other.x, other.y, x, y) < focusRange)
            {
                GameScreen4.setFocus(other);
                return;
            }
        }
    }

    /**
     * PvP rules in order: dead targets and peaceful actors no; peaceful maps no; free-for-all maps
     * yes unless wearing a fly part; scenery, type 7 and type 2 no; monsters yes unless they share
     * a flag. Unflagged actors hit only flag 0, flag 0 hits anyone, and two different flags may
     * fight.
     */
    public final boolean canAttack(Character other)
    {
        if (other != null && other.action != 4)
        {
            if (peaceful)
            {
                return false;
            }
            if (Game.currentScreen == Game.gameScreen && tileMap != null)
            {
                if (tileMap.isPeaceful())
                {
                    return false;
                }
                if (tileMap.isFreeForAll())
                {
                    if (flyPart > -1)
                    {
                        return false;
                    }
                    return true;
                }
            }
            if (other.isScenery())
            {
                return false;
            }
            if (other.type == 7)
            {
                return false;
            }
            if (other.type == 2)
            {
                return false;
            }
            if (other.type == 1)
            {
                if (other.pkType == -1)
                {
                    return true;
                }
                if (other.pkType == pkType)
                {
                    return false;
                }
                return true;
            }
            if (pkType == -1)
            {
                if (other.pkType == 0)
                {
                    return true;
                }
                return false;
            }
            if (pkType == 0)
            {
                return true;
            }
            if (pkType > -1 && other.pkType > -1 && other.pkType != pkType)
            {
                return true;
            }
            if (clan != null && other.clan != null && clan.id == other.clan.id)
            {
                return false;
            }
            return false;
        }
        return false;
    }

    public final boolean isSameNewbie(Character other)
    {
        if (pkType == -1 && other.type == 0 && other.pkType == -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Excludes myPlayer, monsters this actor can't attack, dead or current-focus actors, scenery,
     * untargetable and spawning actors.
     */
    public final boolean cannotFocus(Character other)
    {
        if (other != GameScreen4.myPlayer && (other.type != 1 || canAttack(other)) && other.action != 4 && !other.dead
                && (GameScreen4.focused == null || other != GameScreen4.focused)
                && !other.isScenery() && !other.isUntargetable() && !other.spawning)
        {
            return false;
        }
        return true;
    }

    /**
     * Boxes are centred on x with the feet at y; touching edges count as overlap.
     */
    public final boolean intersects(Character other)
    {
        int left = x - width / 2;
        int right = left + width;
        int otherLeft = other.x - other.width / 2;
        int otherRight = otherLeft + other.width;
        int top = y - height;
        int bottom = y;
        int otherTop = other.y - other.height;
        int otherBottom = other.y;
        if (left <= otherRight && right >= otherLeft && top <= otherBottom && bottom >= otherTop)
        {
            return true;
        }
        return false;
    }

    /**
     * Tests other's box against the square of ±range around this actor's feet.
     */
    public final boolean isInRange(Character other, int range)
    {
        int left = x - range;
        int right = x + range;
        int otherLeft = other.x - other.width / 2;
        int otherRight = otherLeft + other.width;
        int top = y - range;
        int bottom = y + range;
        int otherTop = other.y - other.height;
        int otherBottom = other.y;
        if (left <= otherRight && right >= otherLeft && top <= otherBottom && bottom >= otherTop)
        {
            return true;
        }
        return false;
    }

    /**
     * Ranks quest marks with 3 highest, then 1, then 2: a mark of 1 only upgrades to 3, a mark of
     * 2 can become 1 or 3, and receiver-only quests set 2 only on an empty mark. The loop ends as
     * soon as 3 is reached.
     */
    public final void updateQuestMark()
    {
        questMark = 0;
        if (type == 0 && id < 100000000)
        {
            return;
        }
        if (type == 7)
        {
            return;
        }
        for (int i = 0; i < Persistence.quests.size(); i++)
        {
            Entity quest;
            if ((quest = (Entity) Persistence.quests.get(i)) != null)
            {
                int npc = questNpcId(quest);
                if (quest.giverId == npc)
                {
                    if (questMark == 0)
                    {
                        if (quest.status == 0)
                        {
                            questMark = 1;
                        }
                        if (quest.status == 1)
                        {
                            questMark = 2;
                        }
                        if (quest.status == 2)
                        {
                            questMark = 3;
                        }
                    }
                    else if (questMark == 1)
                    {
                        if (quest.status == 2)
                        {
                            questMark = 3;
                        }
                    }
                    else if (questMark == 2)
                    {
                        if (quest.status == 0)
                        {
                            questMark = 1;
                        }
                        if (quest.status == 2)
                        {
                            questMark = 3;
                        }
                    }
                }
                else if (quest.receiverId == npc && questMark == 0)
                {
                    questMark = 2;
                }
                if (questMark == 3)
                {
                    return;
                }
            }
        }
    }

    /**
     * Quests not at status -1 that this NPC gives or receives.
     */
    private ObjectList questsForNpc()
    {
        ObjectList result = new ObjectList("mainobj getListQuestNPC");
        for (int i = 0; i < Persistence.quests.size(); i++)
        {
            Entity quest;
            if ((quest = (Entity) Persistence.quests.get(i)) != null)
            {
                int npc = questNpcId(quest);
                if (quest.status != -1 && (quest.giverId == npc || quest.receiverId == npc))
                {
                    result.add(quest);
                }
            }
        }
        return result;
    }

    /**
     * Clears movement, control and status flags and shows the HP bar. newHp -1 keeps current hp
     * and skips the entrance; any other value resets hp and fullHp and plays spawn(-1).
     */
    public void respawn(int newHp)
    {
        pendingRespawn = false;
        moveQueue.clear();
        effects.clear();
        holdingItem = false;
        burning = false;
        stoned = false;
        cloaked = false;
        following = false;
        held = false;
        pulled = false;
        movingTo = false;
        stopMoving();
        showHpBar();
        if (newHp != -1)
        {
            hp = newHp;
            fullHp = newHp;
        }
        respawnHp = 0;
        dead = false;
        setAction(0);
        if (isMainChar)
        {
            Game.log("MainObject repspawn");
            ClientState.respawned = true;
        }
        if (newHp != -1)
        {
            spawn((byte) -1);
        }
    }

    public final boolean isSpecialAction()
    {
        if (action != 12 && action != 13)
        {
            return false;
        }
        return true;
    }

    /**
     * Central action switch. Actions 12 and 13 bypass actionLock and zero velocity on entry.
     * Players leaving action 0 end any channel.
     */
    public final void setAction(int newAction)
    {
        if (newAction != 12 && newAction != 13 && actionLock != -1)
        {
            return;
        }
        if ((newAction == 12 || newAction == 13) && !isSpecialAction())
        {
            vx = 0;
            vy = 0;
        }
        // Hurt restarts its frames, calls onHurt and saves the action to return to (0 when already
        // hurt); a dead actor gets action 4 instead. Players change only when grounded and not
        // attacking.
        if (newAction == 3)
        {
            frameIndex = 0;
            onHurt();
            if (!dead)
            {
                previousAction = action;
                if (previousAction == 3)
                {
                    previousAction = 0;
                }
            }
            else
            {
                newAction = 4;
                previousAction = 4;
            }
            if (type == 0 ? !inAir && !attacking && action != newAction : action != newAction)
            {
                action = newAction;
            }
        }
        else if (newAction == 4)
        {
            // Death while airborne falls first (action 6) for non-monsters; monsters switch
            // straight to action 4.
            if (inAir)
            {
                if (type != 1)
                {
                    action = 6;
                }
                else
                {
                    action = 4;
                }
            }
            else
            {
                action = 4;
            }
        }
        else
        {
            if (newAction == 7)
            {
                climbing = true;
            }
            // Actions 8 and 11 restart their frames only when newly entered.
            if (action != newAction)
            {
                if (newAction == 11 || newAction == 8)
                {
                    frameIndex = 0;
                }
                action = newAction;
            }
        }
        if (type == 0 && newAction != 0)
        {
            setChannel(false, 0, null);
        }
    }

    public void onHurt()
    {
        frozen = false;
    }

    /**
     * Adds a copy of source aimed at destX, destY with this actor as target; the oldest is dropped
     * first when more than 10 are held, so the list peaks at 11.
     */
    public final void addEffect(Effect source, int destX, int destY)
    {
        Effect copy;
        (copy = new Effect(source.id, source.caster, this, source.imageId, source.targets, source.offsetX, source.offsetY)).setTarget(destX, destY);
        if (effects.size() > 10)
        {
            effects.removeAt(0);
        }
        effects.add(copy);
    }

    public final void addLinkEffect(int effectKind, Character source, short imageId, int destX, int destY, ObjectList targets, int extraA, int extraB)
    {
        Effect effect;
        (effect = new Effect(50, source, this, (short) -1, targets, -1, -1)).setTarget(0, 0);
        effects.add(effect);
    }

    /**
     * Stops every effect with that id; update removes them once they report finished.
     */
    public final void stopEffect(int effectId)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Effect effect;
            if ((effect = (Effect) effects.get(i)).id == effectId)
            {
                effect.stop();
            }
        }
    }

    /**
     * Effects are split by layer: layer 1 drawn by this method, layer 0 by paintEffectsBelow.
     */
    public final void paintEffectsAbove(Graphics2 g)
    {
        if (GameScreen4.isVisible(x - width / 2, y - height, width, height) || alwaysVisible)
        {
            if (hidden)
            {
                return;
            }
            if (!visible)
            {
                return;
            }
            if (isCloaked())
            {
                return;
            }
            for (int i = 0; i < effects.size(); i++)
            {
                Effect effect;
                if ((effect = (Effect) effects.get(i)) != null && effect.layer == 1)
                {
                    effect.paint(g);
                }
            }
            return;
        }
    }

    public final void paintEffectsBelow(Graphics2 g)
    {
        if (GameScreen4.isVisible(x - width / 2, y - height, width, height) || alwaysVisible)
        {
            if (hidden)
            {
                return;
            }
            if (!visible)
            {
                return;
            }
            if (isCloaked())
            {
                return;
            }
            for (int i = 0; i < effects.size(); i++)
            {
                Effect effect;
                if ((effect = (Effect) effects.get(i)) != null && effect.layer == 0)
                {
                    effect.paint(g);
                }
            }
            return;
        }
    }

    public final void setMainControlled(boolean value)
    {
        mainControlled = value;
    }

    /**
     * Starts a timed channel on both actors with the same duration, or ends it when the request is
     * invalid or start is false.
     */
    public final void setChannel(boolean start, int duration, Character partner)
    {
        if (start)
        {
            if (!dead && duration > 0 && partner != null && !partner.dead)
            {
                channelPartner = partner;
                channelPartner.castDuration = duration;
                channelPartner.castEndTime = Game.now + duration;
                channelPartner.channeling = true;
                castDuration = duration;
                castEndTime = Game.now + duration;
                channeling = true;
                return;
            }
            endChannel(false, partner);
        }
        else
        {
            endChannel(false, channelPartner);
            channelPartner = null;
        }
    }

    private void endChannel(boolean flag, Character partner)
    {
        if (partner != null)
        {
            partner.channeling = false;
        }
        channeling = false;
    }

    public void onChannelEnd(byte reason)
    {
    }

    /**
     * The main character is never hidden from itself by a cloak.
     */
    public final boolean isCloaked()
    {
        if (!isMainChar && cloaked)
        {
            return true;
        }
        return false;
    }

    /**
     * Adds a small per-kind offset to y so actors at equal y order by kind: scenery 8, myPlayer 7,
     * type 2 6, type 7 5, players with an NPC icon 3, other players 2, boss monsters 1.
     */
    public final void updateSortY()
    {
        if (isScenery())
        {
            sortY = y + 8;
            return;
        }
        if (this == GameScreen4.myPlayer)
        {
            sortY = y + 7;
            return;
        }
        if (type == 2)
        {
            sortY = y + 6;
            return;
        }
        if (type == 7)
        {
            sortY = y + 5;
            return;
        }
        if (isScenery())
        {
            sortY = y + 4;
            return;
        }
        if (type == 0)
        {
            if (npcIcon > 0)
            {
                sortY = y + 3;
                return;
            }
            sortY = y + 2;
            return;
        }
        if (rankType == 2)
        {
            sortY = y + 1;
            return;
        }
        sortY = y;
    }

    /**
     * Starts an entrance; -1 picks one from the monster kind, anything below -1 is ignored. Each
     * style sets the start position that update later moves from.
     */
    public final void spawn(byte style)
    {
        if (style < -1)
        {
            return;
        }
        spawning = true;
        spawnTicks = 0;
        if (style == -1)
        {
            spawnStyle = 0;
            // Visible non-boss monsters fly in when flying, rise when burrowing, plant, rooted or
            // aquatic, and monsterId 32 uses style 4; everyone else gets style 0.
            if (type == 1 && rankType != 2 && (GameScreen4.isVisible(originX, originY, width, height) || alwaysVisible))
            {
                // pick the entrance from the monster kind
                int chosen = 0;
                if (type == 1)
                {
                    if (MonsterKind.isFlying(species))
                    {
                        chosen = 2;
                    }
                    if (MonsterKind.isBurrowing(species) || MonsterKind.isPlant(species) || MonsterKind.isRooted(species) || MonsterKind.isAquatic(species))
                    {
                        chosen = 1;
                    }
                    switch (monsterId)
                    {
                        case 32:
                            chosen = 4;
                            break;
                        default:
                            break;
                    }
                }
                spawnStyle = chosen;
            }
        }
        else
        {
            spawnStyle = style;
        }
        if (spawnStyle == 0)
        {
            if (type == 1)
            {
                x = originX;
                y = originY;
                return;
            }
        }
        else
        {
            if (spawnStyle == 1)
            {
                revealHeight = 0;
                if (type == 1)
                {
                    x = originX;
                    riseOffset = height + MathUtil.random(16);
                    y = originY;
                    return;
                }
                originX = x;
                originY = y;
                return;
            }
            // Style 2 starts off screen above or below the camera; monsters aim at their origin,
            // others at their random start point.
            if (spawnStyle == 2)
            {
                ignorePhysics = true;
                if (type == 1)
                {
                    x = originX + MathUtil.random(50);
                    y = MathUtil.random(5) % 2 == 0 ? Camera.game.y - 10 : Camera.game.y + Screen.height + height + 10;
                    targetX = originX;
                    targetY = originY;
                    return;
                }
                x = MathUtil.random(Camera.game.x, Camera.game.x + Screen.width);
                y = MathUtil.random(5) % 2 == 0 ? Camera.game.y - 10 : Camera.game.y + Screen.height + height + 10;
                targetX = x;
                targetY = y;
                return;
            }
            if (spawnStyle == 3)
            {
                if (type == 1)
                {
                    x = originX;
                    y = Camera.game.y - 10;
                    ignorePhysics = true;
                    return;
                }
                originX = x;
                originY = y;
                y = Camera.game.y - 10;
                return;
            }
            // Style 4 starts 20 above the camera, and spawnLineX keeps the x for the line paint
            // draws.
            if (spawnStyle == 4)
            {
                if (type == 1)
                {
                    x = originX;
                    y = originY;
                    y = Camera.game.y - 20;
                    ignorePhysics = true;
                }
                else
                {
                    originX = x;
                    originY = y;
                    x = originX;
                    y = Camera.game.y - 20;
                }
                spawnLineX = x;
            }
        }
    }

    /**
     * True whenever the actor or screen isn't free for interaction, including while myPlayer is
     * hidden or a dialog is open; requires myPlayer to be set.
     */
    public final boolean isBusy()
    {
        if (dead)
        {
            return true;
        }
        if (selling)
        {
            return true;
        }
        if (spawning)
        {
            return true;
        }
        if (movingTo)
        {
            return true;
        }
        if (GameScreen4.myPlayer.hidden)
        {
            return true;
        }
        if (Game.dialog != null)
        {
            return true;
        }
        if (Game.currentScreen != Game.gameScreen)
        {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds statusIcons in the fixed order shop, quest, gift, event as Item kinds 0 to 3.
     */
    public final void updateStatusIcons()
    {
        statusIcons.clear();
        if (markShop)
        {
            Item item;
            (item = new Item()).kind = 0;
            statusIcons.add(item);
        }
        if (markQuest)
        {
            Item item;
            (item = new Item()).kind = 1;
            statusIcons.add(item);
        }
        if (markGift)
        {
            Item item;
            (item = new Item()).kind = 2;
            statusIcons.add(item);
        }
        if (markEvent)
        {
            Item item;
            (item = new Item()).kind = 3;
            statusIcons.add(item);
        }
    }

    /**
     * Every 2000 to 6000 flips to a random side, writing direction directly and so skipping
     * setDirection's checks.
     */
    public final void randomTurn()
    {
        if (Game.now - nextTurnTime > 0L)
        {
            direction = MathUtil.random(10) % 2 == 0 ? 0 : 2;
            nextTurnTime = Game.now + MathUtil.random(2000, 6000);
        }
    }

    /**
     * Sets isFriend once an entry in the friend list has this id; it is never cleared here.
     */
    public final void checkFriend()
    {
        if (!isFriend && Persistence.friends != null)
        {
            for (int i = 0; i < Persistence.friends.size(); i++)
            {
                Character friend;
                if ((friend = (Character) Persistence.friends.get(i)) != null && friend.id == id)
                {
                    isFriend = true;
                }
            }
            return;
        }
    }

    /**
     * Riding widens the actor to 7 and shows the mount; dismounting sets width 5, and for the main
     * character starts a 2000 mount cooldown.
     */
    private void setRiding(boolean value)
    {
        riding = value;
        if (riding)
        {
            mountVisible = true;
            width = 7;
            return;
        }
        if (isMainChar)
        {
            Persistence.mountCooldown = Game.now + 2000L;
        }
        carriageDelivering = false;
        width = 5;
    }

    /**
     * Turns the mount on or off; a new id reloads the sprite. On the game screen, an actor on
     * screen gets the mount delivered by carriage from the open screen edge, otherwise it mounts
     * at once.
     */
    public final void setMount(boolean enabled, int newMountId, int frameCount, byte[] heights)
    {
        mountEnabled = enabled;
        if (mountEnabled)
        {
            if (mountId != newMountId)
            {
                mountId = newMountId;
                mountFrameCount = frameCount;
                mountHeights = heights;
                mountSprite = HudRenderer.loadAnimation("/misc/", "mount_" + mountId, mountFrameCount);
            }
            if (Game.currentScreen == Game.gameScreen)
            {
                if (!mountVisible)
                {
                    int leftEdge = Camera.game.x;
                    int rightEdge = Camera.game.x + Screen.width;
                    mountY = y + 1;
                    if (GameScreen4.isVisible(x - width / 2, y - height, width, height))
                    {
                        // the mount is delivered from the open screen edge
                        int tileLeft = Game.map.tileAt(Camera.game.x, y);
                        int tileRight = Game.map.tileAt(Camera.game.x + Screen.width, y);
                        mountX = leftEdge;
                        mountDirection = 0;
                        // When both edges are equally blocked, the side is chosen by which half of
                        // the screen the actor is in; otherwise it comes from the left unless only
                        // the right edge is open.
                        if (TileMap.isBlocked(tileLeft) == TileMap.isBlocked(tileRight))
                        {
                            if (x > Camera.game.x + Screen.halfWidth)
                            {
                                mountX = rightEdge;
                                mountDirection = 2;
                            }
                        }
                        else if (!TileMap.isBlocked(tileLeft) && TileMap.isBlocked(tileRight))
                        {
                            mountX = rightEdge;
                            mountDirection = 2;
                        }
                        // Delivery starts 80 above the rider but no higher than 30 below the
                        // camera top.
                        mountY = y - 80;
                        if (mountY < Camera.game.y + 30)
                        {
                            mountY = Camera.game.y + 30;
                        }
                        setRiding(false);
                        mountArriving = true;
                        carriageWait = 0;
                        carriageX = mountX;
                        carriageY = mountY - mountHeights[0] - 10;
                        carriageDirection = mountDirection;
                        carriageActive = true;
                        carriageDelivering = true;
                    }
                    else
                    {
                        mountX = x;
                        mountDirection = direction;
                        setRiding(true);
                        mountArriving = false;
                        carriageActive = false;
                        carriageDelivering = false;
                    }
                }
            }
            else
            {
                mountX = x;
                mountY = y + 1;
                mountDirection = direction;
                setRiding(true);
                mountArriving = false;
                carriageActive = false;
                carriageDelivering = false;
            }
            mountSpeedX = 5;
            mountSpeedY = 10;
            mountVisible = true;
            return;
        }
        setRiding(false);
    }

    /**
     * Advances the carriage: after a 5 to 10 tick wait it plays its frames every 3 ticks with bobs
     * of 0, 5 and 14, then waits again. It moves at mountSpeedX and deactivates after leaving the
     * screen.
     */
    private void updateCarriage()
    {
        carriageWait++;
        if (carriageDelay > 10)
        {
            carriageDelay = MathUtil.random(5, 10);
        }
        if (carriageWait >= carriageDelay)
        {
            boolean animating;
            if (MountAssets.backSprite != null && MountAssets.backSprite.image != null)
            {
                carriageTicks++;
                if (carriageTicks / 3 < MountAssets.backSprite.frameCount)
                {
                    carriageFrame = carriageTicks / 3 % MountAssets.backSprite.frameCount;
                    carriageBob = carriageFrame == 0 ? 0 : carriageFrame == 1 ? 5 : 14;
                    animating = true;
                }
                else
                {
                    animating = false;
                }
            }
            else
            {
                animating = false;
            }
            if (!animating)
            {
                carriageDelay = MathUtil.random(5, 10);
                carriageTicks = 0;
                carriageWait = 0;
            }
        }
        else
        {
            carriageFrame = 0;
            carriageBob = 0;
        }
        if (carriageDirection == 0)
        {
            carriageX += mountSpeedX;
            if (carriageX > Camera.game.x + Screen.width)
            {
                carriageActive = false;
                if (!mountEnabled)
                {
                    mountVisible = false;
                }
            }
        }
        else
        {
            carriageX -= mountSpeedX;
            if (carriageX < Camera.game.x)
            {
                carriageActive = false;
                if (!mountEnabled)
                {
                    mountVisible = false;
                }
            }
        }
        // A dismounted mount within 10 px of the carriage gets picked up.
        if (!mountEnabled && MathUtil.abs(carriageX - mountX) < 10)
        {
            carriageDelivering = true;
        }
    }

    /**
     * Draws the mount, carriage and rope. exactY mode draws a still frame matched to the pose;
     * otherwise the frame follows the rider's action and frame.
     */
    private void paintMount(Graphics2 g, int px, int py, int pose, int dir, boolean exactY)
    {
        if (hidden)
        {
            return;
        }
        if (mountVisible)
        {
            if (mountSprite != null)
            {
                if (exactY)
                {
                    if (pose == 0)
                    {
                        mountFrame = 0;
                    }
                    if (pose == 1)
                    {
                        mountFrame = 1;
                    }
                    if (pose == 2)
                    {
                        mountFrame = 2;
                    }
                    mountSprite.drawFrame(mountFrame, px, py - mountLift, dir, 33, g);
                    return;
                }
                int drawX = mountX;
                int drawY = mountY;
                if (riding)
                {
                    int shift = 0;
                    if (frame == 3 || frame == 4 || frame == 5 || frame == 6)
                    {
                        shift = 2;
                    }
                    if (mountDirection == 0)
                    {
                        drawX = x + shift;
                    }
                    else
                    {
                        drawX = x - shift;
                    }
                    drawY = y + 1;
                }
                // A dead rider's mount is shown 10 px ahead in its facing direction.
                if (dead)
                {
                    if (mountDirection == 0)
                    {
                        drawX += 10;
                    }
                    else
                    {
                        drawX -= 10;
                    }
                }
                boolean show = true;
                if (mountArriving && climbing)
                {
                    show = false;
                }
                if (show)
                {
                    if (carriageDelivering)
                    {
                        int bob = 0;
                        if (carriageFrame == 1)
                        {
                            bob = -2;
                        }
                        else if (carriageFrame == 2)
                        {
                            bob = -2;
                        }
                        drawY = drawY + bob;
                    }
                    if (carriageActive)
                    {
                        if (carriageDelivering)
                        {
                            // rope holding the mount
                            g.setColor(-8041424);
                            int ropeX = -5;
                            if (carriageDirection == 0)
                            {
                                ropeX = 5;
                            }
                            g.fillRect(carriageX + ropeX, carriageY - 8, 2, mountHeights[0] + 10);
                        }
                        if (MountAssets.backSprite != null && MountAssets.backSprite.image != null)
                        {
                            MountAssets.backSprite.drawFrame(carriageFrame, carriageX, carriageY + carriageBob, carriageDirection, 33, g);
                        }
                        else
                        {
                            MountAssets.backSprite = HudRenderer.loadAnimation("/misc/", "m_thuxaphu", 3);
                        }
                    }
                    if (riding)
                    {
                        if (!isControlled())
                        {
                            if (action == 0)
                            {
                                if (frame == 0)
                                {
                                    mountFrame = 0;
                                }
                                if (frame == 1)
                                {
                                    mountFrame = 1;
                                }
                                if (frame == 2)
                                {
                                    mountFrame = 2;
                                }
                            }
                            else if (action == 1)
                            {
                                // Running uses a 9-tick cycle; 7-frame mounts skip frame 1.
                                int[] frames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                                if (mountFrameCount == 7)
                                {
                                    frames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                                }
                                mountFrame = frames[Game.tick % frames.length];
                            }
                            else if (action != 5 && action != 6)
                            {
                                if (action != 2 && action != 9)
                                {
                                    if (action == 3)
                                    {
                                        mountFrame = mountFrameCount - 2;
                                    }
                                }
                                else if (mountFrameCount == 7)
                                {
                                    if (frame == 3)
                                    {
                                        mountFrame = 1;
                                    }
                                    if (frame == 4)
                                    {
                                        mountFrame = 2;
                                    }
                                    if (frame == 5)
                                    {
                                        mountFrame = 3;
                                    }
                                    if (frame == 6)
                                    {
                                        mountFrame = 4;
                                    }
                                }
                                else
                                {
                                    if (frame == 3)
                                    {
                                        mountFrame = 2;
                                    }
                                    if (frame == 4)
                                    {
                                        mountFrame = 3;
                                    }
                                    if (frame == 5)
                                    {
                                        mountFrame = 1;
                                    }
                                    if (frame == 6)
                                    {
                                        mountFrame = 0;
                                    }
                                }
                            }
                            else if (mountFrameCount == 7)
                            {
                                if (action == 5)
                                {
                                    mountFrame = 2;
                                }
                                else
                                {
                                    mountFrame = 3;
                                }
                            }
                            else
                            {
                                if (frame == 0)
                                {
                                    mountFrame = 2;
                                }
                                if (frame == 2)
                                {
                                    mountFrame = 3;
                                }
                            }
                        }
                        else
                        {
                            mountFrame = mountFrameCount - 2;
                        }
                    }
                    else if (dead)
                    {
                        mountFrame = mountFrameCount - 1;
                    }
                    mountBob = 4;
                    if (frame == 2)
                    {
                        mountBob = 5;
                    }
                    // Lift uses the tallest frame: with heights {12, 12, 15, 14, 15, 10} and bob
                    // 4, top is 13, mountLift -9, and riderOffsetY is 1 on frame 0 or -2 on frame
                    // 2.
                    int top = MathUtil.max(mountHeights) - 2;
                    mountLift = -top + mountBob;
                    riderOffsetY = top - mountHeights[mountFrame];
                    mountSprite.drawFrame(mountFrame, drawX + bodyOffsetX, drawY + mountSinkY, mountDirection, 33, g);
                    if (carriageActive)
                    {
                        if (MountAssets.frontSprite != null && MountAssets.frontSprite.image != null)
                        {
                            MountAssets.frontSprite.drawFrame(carriageFrame, carriageX, carriageY + carriageBob, carriageDirection, 33, g);
                            return;
                        }
                        MountAssets.frontSprite = HudRenderer.loadAnimation("/misc/", "m_thuxaphu_truoc", 1);
                        return;
                    }
                }
            }
            else
            {
                mountSprite = HudRenderer.loadAnimation("/misc/", "mount_" + mountId, mountFrameCount);
            }
        }
    }

    public final void setDb(short value)
    {
        db = value;
    }

    /**
     * Refreshes end time and duration of a buff with the same id instead of adding a duplicate.
     */
    public final void addBuff(short buffId, long endTime, int duration)
    {
        for (int i = 0; i < skillBuffs.size(); i++)
        {
            Skill buff;
            if ((buff = (Skill) skillBuffs.get(i)) != null && buff.id == buffId)
            {
                buff.endTime = endTime;
                buff.duration = duration;
                return;
            }
        }
        Skill buff = new Skill(buffId, endTime, duration);
        skillBuffs.add(buff);
    }

    /**
     * Marks the first buff with that id as ending with state 1; removal happens once it reports
     * finished in update.
     */
    public final void endBuff(short buffId)
    {
        for (int i = 0; i < skillBuffs.size(); i++)
        {
            Skill buff;
            if ((buff = (Skill) skillBuffs.get(i)) != null && buff.id == buffId)
            {
                buff.state = 1;
                return;
            }
        }
    }

    /**
     * Buffs draw in two passes, front and back, around the body in paintCharacter.
     */
    public final void paintBuffsFront(Graphics2 g, int px, int py, int unused)
    {
        for (int i = 0; i < skillBuffs.size(); i++)
        {
            Skill buff;
            if ((buff = (Skill) skillBuffs.get(i)) != null)
            {
                buff.paintFront(g, px, py, direction, riding);
            }
        }
    }

    public final void paintBuffsBack(Graphics2 g, int px, int py, int unused)
    {
        for (int i = 0; i < skillBuffs.size(); i++)
        {
            Skill buff;
            if ((buff = (Skill) skillBuffs.get(i)) != null)
            {
                buff.paintBack(g, px, py, direction, riding);
            }
        }
    }

    /**
     * Releases the static tables; cinitclone must run again before any painting or update that
     * uses them.
     */
    public static void clears()
    {
        monsterCatalog = null;
        allInfo = null;
        allResist = null;
        eyeSprite = null;
        activeView = null;
        showIds = false;
        partOffsets = null;
    }
}

/*
 * Models one on-screen character, whether the local player, another player, a monster or an NPC,
 * with the `kind` byte choosing the branches that apply. It holds tile physics, animation, health
 * bars, equipment parts, a mount with its hook, chat bubbles, buffs and quest marks. Each frame,
 * update() handles timers, scripted entrances, wandering, mount and hook motion and buffs, while
 * updateMovement() applies tile collision, steps the current state's animation table and moves by
 * velocity. render() draws the overlays and drawFullInfo() draws the body from frameOffsets and
 * PartCatalog, along with the flag and the name. Every state change goes through setAction, which
 * honours lockState and the locked states 12 and 13. Path movement takes moveQueue nodes one at a
 * time into destX/destY for moveToDest.
 */
package game4;

import game4.com.team.sttt.GameCanvas;

/**
 * Most fields are public, and their meaning comes from how the methods below read them. Code that
 * writes state, facing or pkType directly skips the rules that setAction, setFacing and setPkType
 * apply.
 */
public class Actor extends HudRenderer {
    public byte direction = 0;
    public byte regionId;
    public int serverId;
    public int spawnId;
    public byte kind;
    public byte moveKind;
    public byte stance;
    public byte effectIconId;
    /**
     * -1 means no PK side. setPkType also picks a flag sprite for 0, 7 and 8. canAttack, the
     * drawHpBar colours and the pk icon in drawName all branch on this value, so assign it through
     * setPkType when the flag should follow.
     */
    public byte pkType = -1;
    /**
     * -1 means no NPC icon. Values 0 to 7 draw frames of npcIconSprite, and larger values load an
     * interface image by number in drawName. Any icon also lifts the damage badge in render by 23
     * pixels.
     */
    public byte iconId = -1;
    public String name;
    /**
     * Shown in the speech bubble on the next updateBubbles call and then set back to null, so code
     * can request speech without touching the bubble. talk and state 8 only set it when no bubble
     * is showing.
     */
    public String pendingText = null;
    /**
     * Text waiting for the thought bubble. update fills it from idleText for sellers, and
     * updateBubbles shows it and then clears it.
     */
    private String queuedText = null;
    /**
     * Repeated by sellers once nextTalkTime passes. An empty string turns the chatter off, because
     * update only queues non-empty text.
     */
    public String idleText = "";
    private ImageHolder pendingImage = null;
    public boolean isOwnPlayer;
    public boolean flagged;
    public boolean forceVisible;
    /**
     * Feet anchor: posX is the horizontal centre and posY the bottom edge. The box spans posX -
     * width/2 to posX + width/2 and posY - height to posY, which is what overlaps, the tile probes
     * and the in-view checks assume.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int frameIndex;
    public int velX;
    public int velY;
    /**
     * 0 faces right and 2 faces left. walk turns 2 into a negative velX, and drawBody mirrors the
     * parts when it is 2. setFacing refuses changes while the actor is locked, dead or busy;
     * randomTurn writes the field directly.
     */
    public int facing;
    public int moveSpeed;
    /**
     * Action code for updateMovement's switch: 0 idle, 1 walk, 2 and 9 skill playback, 3 a
     * reaction that returns to resumeAction, 4 stationary, 5 rising, 6 falling, 7 climbing, 8 a
     * reaction that ends in idle, 10 run and 11 a one-shot special. 12 and 13 count as locked.
     * Change it through setAction.
     */
    public int state;
    public int animFrame;
    /**
     * Vertical draw shift chosen by checkWater: 5 in water, 2 for aquatic monsters, alternating 7
     * and 8 for dead actors and summon kinds so they bob, 4 in pick mode and 0 on land.
     * updateOffsets copies it into offsetY on each movement tick.
     */
    public int baseOffsetY;
    public int offsetX;
    public int offsetY;
    public int nameY;
    public int destX;
    public int destY;
    public int spareInt1;
    public int spareInt2;
    public int spareInt3;
    private int stepSpeed;
    public int extraHeight;
    public int drawOffsetX;
    /**
     * Extra vertical shift added to the HP bar position in drawHpBar.
     */
    public int barOffset = 0;
    public int spareInt4 = 0;
    public boolean falling;
    public boolean inWater;
    public boolean climbing;
    public boolean attacking;
    public boolean hidden = false;
    public boolean respawnPending = false;
    public boolean noTarget = false;
    public boolean pickMode = false;
    public boolean inFriendList = false;
    /**
     * Each animation table lists frameOffsets row numbers, one per tick. updateMovement moves
     * frameIndex through the table for the current state and stores the entry in animFrame, which
     * drawBody uses as the row. Every value must stay below 12, the number of rows. Repeated
     * entries hold a pose: idleAnim shows row 0 for four ticks, then row 1 for four.
     */
    private byte[] idleAnim = {0, 0, 0, 0, 1, 1, 1, 1};
    private byte[] walkAnim = {2, 2, 2, 1, 1, 1};
    private byte[] sitAnim = {2, 0};
    private byte[] attackAnim = {7, 7, 7, 7};
    /**
     * Used by state 8: 14 ticks that alternate rows 0 and 8, followed by setAction(0). On tick 2
     * speech text is queued if no bubble is showing.
     */
    private byte[] hitAnim = {0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8};
    private byte[] actAnim = {9};
    private byte[] deathAnim = {10, 10, 10, 11, 11};
    private byte[] runAnim = {2, 2, 2, 1, 1, 1};
    private byte[] specialAnim = {3, 3, 4, 4, 6, 6, 6, 6};
    public boolean immune;
    public boolean shielded;
    public boolean pathMoving;
    public boolean dead;
    public boolean visible = true;
    public boolean frozen;
    public boolean waterFlag;
    public boolean spareFlag1;
    public boolean active;
    private boolean edgeCheckReady;
    public boolean killed;
    public boolean spareFlag2 = false;
    public boolean selling = false;
    public boolean spareFlag3 = false;
    public int spareInt5;
    public int spareInt6;
    public int spareInt7;
    public String extraText = "";
    public int spareInt8;
    public int startX;
    public int startY;
    public int spareInt9;
    public int maxHp;
    public int spareInt10;
    public int hp;
    public int mp;
    public int respawnHp;
    public short level;
    public short styleValue = 0;
    public short spareShort1 = 0;
    public short spareShort2;
    public byte spareByte1;
    public short spareShort3;
    public short spareShort4 = 1000;
    public short spareShort5;
    public boolean showRankEffect = false;
    public boolean busyFlag = false;
    public int spareInt11;
    /**
     * Earliest time patrol and wanderAround may pick a new destination. The constructor and
     * stopWander both set it 500 to 2000 past Game.now.
     */
    private long nextWanderTime;
    public long spareLong;
    public int templateId;
    public byte spareByte2;
    public int spareInt12 = 4;
    public byte subType;
    public byte monsterClass;
    public short monsterType;
    public int homeX;
    public int homeY;
    public byte[][] frameData;
    public static ObjectList mainMonsters;
    public ObjectList skillFires = new ObjectList("vecSkillFires");
    public ObjectList effects = new ObjectList("vecEffects_spec");
    public ObjectList chatSells = new ObjectList("vecChatSell");
    public ChatBubble speechBubble = new ChatBubble();
    public ChatBubble thoughtBubble = new ChatBubble();
    public SkillPlayer skillPlayer;
    public SkillInfo skillInfo;
    public Attachment itemSlot = null;
    public Actor leader;
    public boolean spareFlag4 = false;
    public boolean spareFlag5 = false;
    public String[] extraLines;
    public String hint = "";
    public static ObjectList allInfo;
    public static ObjectList allInfoResist;
    public boolean blockedA;
    public boolean blockedB;
    public boolean disguised;
    public boolean spareFlag6;
    public boolean periodicHurt;
    public boolean specialWeapon;
    private boolean following;
    private boolean movingToTarget;
    public boolean spareFlag7 = false;
    public boolean spareFlag8 = false;
    public static Sprite chopSprite;
    public Clan clan;
    /**
     * While this is not -1, setAction ignores every action except 12 and 13, so the state stays
     * fixed until it is reset to -1.
     */
    public byte lockState = -1;
    public TileMap tileMap;
    public static SmoothScroller cameraScroll;
    public long nextTalkTime;
    private int speechDuration;
    /**
     * Next time periodicHurt replays the state 3 reaction. update moves it 2000 past Game.now
     * after each replay.
     */
    private long stateTime = Game.now;
    private int moveTargetX;
    private int moveTargetY;
    private Actor followTarget = null;
    public static boolean showIds;
    private int edgeTimer;
    /**
     * Step row taken from SkillPlayer.stepTable for the running skill's sequence; updateSkill
     * refreshes it on every call.
     */
    public short[] actionFrames;
    /**
     * PathNode steps waiting for followPath. The head node stays in the list while it is being
     * walked, and it is removed on the call after arrival.
     */
    public ObjectList moveQueue = new ObjectList("vecMove");
    public PathNode nextMove = new PathNode();
    /**
     * Set by followPath when the head node is reached. On the next call followPath removes that
     * node instead of starting it, then clears the flag.
     */
    public boolean moveConsumed = false;
    /**
     * While true, checkWalls, updateFall, walk, checkWater and the map-edge clamp in
     * updateMovement do nothing, so forced movement passes through tiles. Scripts, move targets,
     * hidden actors and stuck path steps set it, and each clears it again when it finishes.
     */
    public boolean freeMove = false;
    /**
     * -1 while no ladder exit is pending. walk records Game.now on the first sideways press during
     * a climb and lets go of the ladder once 250 have passed.
     */
    public long climbStartTime = -1L;
    private int moveTicks = 0;
    private int pathX;
    private int pathY;
    /**
     * A non-zero value asks update for a one-time nudge. Value 1 shifts the actor a few pixels,
     * and update then resets it through setWander((byte) 0, null).
     */
    private byte wanderState = 0;
    private Actor wanderTarget = null;
    private boolean bobDown;
    private int bobCount = 0;
    /**
     * Indexed as [frame row][body part][field], where the fields are the slot frame index, the x
     * offset and the y offset of that part from the feet anchor. Rows match the animation table
     * values. Parts 0 to 5 match getPartSlot; the seventh entry of each row is not in any part
     * order, so no draw loop uses it.
     */
    public static int[][][] frameOffsets;
    /**
     * Height of the HP bar in pixels. drawName and the damage badge also subtract it to sit above
     * the bar.
     */
    private int heightAdj = 3;
    /**
     * setTimedValue sets these 500 past Game.now, so the displayed bar waits that long before
     * easing toward a new value.
     */
    private long hpAnimTime;
    private long mpAnimTime;
    public byte faction = 0;
    public boolean raised = false;
    private Sprite flagSprite = null;
    private int flagFrame;
    private ImageHolder icon;
    /**
     * Position in activeFrames for the overlay drawn by drawChop when part0Id is 0. update
     * advances it by one per update while a cycle runs and holds it at 0 between cycles.
     */
    private int chopIndex = 0;
    /**
     * Frame sequences for that overlay: each entry is a chopSprite frame, and -1 draws nothing. At
     * the end of each cycle update picks attackFrames or jumpFrames while hp is below half of
     * maxHp, and otherwise tileOffsetsB or tileOffsetsA, choosing between each pair with
     * MathUtil.random(2).
     */
    private int[] tileOffsetsA = {-1, -1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, 1, 0, 0, -1, -1};
    private int[] tileOffsetsB = {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
    private int[] attackFrames = {0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
    private int[] jumpFrames = {0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private int[] activeFrames = {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, -1, -1, -1, -1};
    private long nextFrameTime;
    /**
     * Body part draw order, set by selectFrameSet just before each draw; later entries paint over
     * earlier ones. Starts empty, so nothing is drawn before the first selectFrameSet call.
     */
    private int[] partOrder = new int[0];
    private int[] orderNormal = {1, 3, 2, 0, 5, 4};
    private int[] orderAlt = {1, 3, 2, 0, 5, 4};
    private int[] orderCombat = {2, 0, 5, 4, 1, 3};
    public boolean weaponVisible = true;
    public boolean accessoryVisible = true;
    public short part0Id = -1;
    public short part2Id = -1;
    public short part1Id = -1;
    public short part3Id = -1;
    public short part4Id = -1;
    public short part5Id = -1;
    public short part1OverrideId = -1;
    /**
     * Gate for playStepEffect: an effect is emitted only while this is true, and emitting clears
     * it. For actors that are neither the own player nor monsters, update re-arms it on the
     * twelfth update after emission; for the own player it re-arms every update.
     */
    public boolean stepReady;
    private int stepTimer;
    private long lastHitTime = 0L;
    public boolean showHp = false;
    public int displayedHp;
    public int displayedMp;
    public String[] dialogLines;
    /**
     * cycleTarget only selects actors whose distance from this one is below this many pixels.
     */
    public int sightRange = 130;
    /**
     * State restored when the state 3 animation ends. setAction(3) records the state it
     * interrupts, never 3 itself, or 4 if the actor is dead.
     */
    public int resumeAction = 0;
    private int barX;
    private int barY;
    private int barW;
    private int barH;
    /**
     * Casting bar length and end time. render fills remaining * barW / barMax pixels of the bar.
     */
    private int barMax;
    private long barEnd;
    public boolean casting = false;
    private Actor castTarget;
    private short animTicks;
    private Sprite rankSprite;
    public boolean inScript;
    public int scriptState;
    private int scriptX;
    public int scriptTimer;
    private int scriptCooldown;
    private int scriptTicks;
    public int scriptOffset;
    /**
     * Rebuilt by rebuildTrails: one Particle for each hasTrail flag that is set.
     */
    public ObjectList trails = new ObjectList();
    public boolean hasTrailA = false;
    public boolean hasTrailB = false;
    public boolean hasTrailC = false;
    public boolean hasTrailD = false;
    private long nextDirTime;
    private Sprite mountSprite;
    private boolean mounted;
    public boolean riding;
    private boolean mountPending;
    private boolean hookActive;
    private boolean mountActive = false;
    private boolean hookArrived;
    private int mountId = -1;
    /**
     * Base lift of the mount under the rider: 4, or 5 while animFrame is 2. drawMount folds it
     * into mountOffsetY.
     */
    private int mountBaseY = 4;
    private int mountOffsetY;
    private int riderOffsetY;
    private int mountX;
    private int mountY;
    private int mountFrame;
    private int mountDir;
    /**
     * Per-update horizontal step of the approaching mount and of the hook. update grows it every
     * other frame, up to 7 or 10, and resets it to 5 on arrival. mountStepY does the same
     * vertically, up to 15, and resets to 10.
     */
    private int mountStepX = 10;
    private int mountStepY = 5;
    /**
     * Frame count passed to the mount sprite loader. Type 7 also switches the run tables to frames
     * 2 to 4, and drawMount uses mountType - 2 as the reaction frame and mountType - 1 as the dead
     * frame.
     */
    private int mountType = 4;
    private int mountBob = 0;
    /**
     * Heights per mount frame, used by drawMount: the largest entry minus 2 sets how far the mount
     * lifts the rider, and the current frame's entry sets riderOffsetY. mountParts[0] also spaces
     * the hook above the mount. There must be an entry for every frame drawMount can choose.
     */
    private byte[] mountParts = {12, 12, 15, 14, 15, 10};
    private int hookX;
    private int hookY;
    private int hookDir;
    private int hookFrameTick = 0;
    private int hookFrameOffset;
    private int hookFrame;
    /**
     * Ticks of rest between hook animation bursts. Starts at 0, so the first burst plays at once;
     * afterwards updateHook re-rolls it to between 5 and 10.
     */
    private int hookDelay;
    private int hookTick;
    /**
     * Number drawn in a badge above the actor by render while it is positive. Values above 99 get
     * a wider panel and a badge raised by 5 pixels.
     */
    public short damageShown = 0;
    /**
     * BuffEntry list. update runs each entry and drops it once it reports finished; drawFullInfo
     * draws the entries behind and in front of the body.
     */
    private ObjectList buffs = new ObjectList();

    static {
        // Registration with Static runs first, then cinitclone, so the shared lists and
        // frameOffsets exist as soon as the class loads.
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Creates the shared lists and the frame offset table. It must run again after clears, because
     * drawBody indexes frameOffsets without a null check.
     */
    public static void cinitclone() {
        mainMonsters = new ObjectList("MainMonster VecCatalogyMonSter");
        allInfo = new ObjectList("vecAllInfo");
        allInfoResist = new ObjectList("vecAllInfo_Resist");
        showIds = false;
        // per frame and body part: {slot frame, x offset, y offset}
        frameOffsets = new int[][][] {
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

    public Actor() {
    }

    /**
     * Records (x, y) as the current, home, start and destination point, so scripts and wandering
     * have a place to return to. setFacing(0) relies on state and dead still holding their
     * defaults. frameIndex and the wander and turn timers are randomised so actors created
     * together do not animate or move in step.
     */
    public Actor(int serverId, byte kind, String name, byte direction, byte regionId, int x, int y, int width, int height) {
        this.serverId = serverId;
        this.kind = kind;
        this.name = name;
        this.direction = direction;
        this.regionId = regionId;
        this.posX = x;
        this.posY = y;
        this.homeX = x;
        this.homeY = y;
        this.startX = x;
        this.startY = y;
        this.width = width;
        this.height = height;
        this.destX = x;
        this.destY = y;
        setFacing(0);
        this.pathMoving = false;
        this.frozen = false;
        this.isOwnPlayer = false;
        this.dead = false;
        this.active = true;
        this.extraHeight = 0;
        this.forceVisible = false;
        this.frameIndex = MathUtil.random(5);
        this.nextWanderTime = Game.now + MathUtil.randomRange(500, 2000);
        this.nextDirTime = Game.now + MathUtil.randomRange(2000, 6000);
    }

    /**
     * Frozen actors keep their position but keep their velocity too, so motion resumes as soon as
     * clearFrozen runs.
     */
    public final void move(int dx, int dy) {
        if (!frozen) {
            posX += dx;
            posY += dy;
        }
    }

    /**
     * Per-frame logic other than physics, which lives in updateMovement. Outside a script, update
     * syncs map and camera, then handles bubbles, effects, bars, deferred death, edge snapping,
     * following, move targets and marker picking. Inside a script it advances the entrance
     * animation instead. Wander nudges, the part0Id overlay, the mount and hook, and buffs run in
     * both cases.
     */
    public void update() {
        if (!inScript) {
            // Maps and cameras belong to screens, so tileMap and the static cameraScroll are
            // re-pointed to the showing screen before any tile lookup below uses them.
            if (Game.currentScreen == Game.previewScreen) {
                if (tileMap != Game.previewMap) {
                    tileMap = Game.previewMap;
                }
                if (cameraScroll != MainScreen.mainCamera) {
                    cameraScroll = MainScreen.mainCamera;
                }
            } else if (Game.currentScreen == Game.overviewScreen) {
                if (tileMap != Game.overviewMap) {
                    tileMap = Game.overviewMap;
                }
                if (cameraScroll != MainScreen.overviewCamera) {
                    cameraScroll = MainScreen.overviewCamera;
                }
            } else {
                if (tileMap != Game.map) {
                    tileMap = Game.map;
                }
                if (cameraScroll != MainScreen.mainCamera) {
                    cameraScroll = MainScreen.mainCamera;
                }
            }
            updateBubbles(posX, posY);
            // Sellers repeat idleText as a thought every 10000 to 15000. A text already queued is
            // not overwritten.
            if (selling && Game.now - nextTalkTime > 0L) {
                nextTalkTime = Game.now + MathUtil.randomRange(10000, 15000);
                if (queuedText == null && !idleText.equals("")) {
                    queuedText = idleText;
                }
            }
            // A finished effect is removed in place and the index stepped back, so the element
            // that slides into slot i is not skipped.
            for (int i = 0; i < effects.size(); i++) {
                SkillEffect effect;
                if ((effect = (SkillEffect) effects.get(i)).finished) {
                    effects.remove(effect);
                    i--;
                }
                if (effect != null) {
                    effect.update();
                }
            }
            // The HP bar shown by showHpBar hides again once MathUtil.hasElapsed reports 1500
            // since the last hit.
            if ((!visible || !dead || !isInvisible()) && showHp && MathUtil.hasElapsed(lastHitTime, 1500)) {
                showHp = false;
            }
            // An actor with periodicHurt stops and replays the state 3 reaction from its first
            // frame every 2000.
            if (periodicHurt && Game.now - stateTime >= 0L) {
                stopMoving();
                setAction(3);
                frameIndex = 0;
                stateTime = Game.now + 2000L;
            }
            if (hidden) {
                freeMove = true;
            }
            // Step dust is rate-limited through stepReady. Monsters are never re-armed here, and
            // the own player is re-armed on every update.
            if (!isOwnPlayer) {
                if (kind != 1) {
                    if (stepTimer <= 10) {
                        stepTimer++;
                    } else if (!stepReady) {
                        stepReady = true;
                    }
                }
            } else {
                stepReady = true;
            }
            // flagFrame cycles from 0 to 100, and drawFullInfo shows frame flagFrame / 2 modulo
            // the sprite's frame count.
            if (flagSprite != null) {
                flagFrame++;
                if (flagFrame > 100) {
                    flagFrame = 0;
                }
            }
            // A pending respawn waits until the actor is no longer hidden, then runs with the
            // stored respawnHp.
            if (!hidden && respawnPending) {
                respawn(respawnHp);
            }
            // displayed hp and mp ease toward the real values
            if (Game.now - hpAnimTime > 0L) {
                // Halves the gap each tick after the delay and snaps once it is below 2. With hp
                // 100 and displayedHp 40 the bar shows 70, 85, 92, 96, 98, 99 and then 100.
                displayedHp = (hp + displayedHp) / 2;
                if (MathUtil.abs(displayedHp - hp) < 2) {
                    displayedHp = hp;
                }
            }
            if (Game.now - mpAnimTime > 0L) {
                displayedMp = (mp + displayedMp) / 2;
                if (MathUtil.abs(displayedMp - mp) < 2) {
                    displayedMp = mp;
                }
            }
            // Death is delayed while hasPendingHit still finds a damaging hit aimed at this actor,
            // so that hit is shown before die resets the actor. The overview screen never applies
            // it.
            if (killed && Game.currentScreen != Game.overviewScreen && !hasPendingHit()) {
                die();
            }
            // animTicks wraps from 0 to 100, and render shows rank sprite frame animTicks / 3
            // modulo the frame count.
            if (showRankEffect) {
                animTicks++;
                if (animTicks > 100) {
                    animTicks = 0;
                }
            }
            // Only for the living own player at least 10 pixels inside both map edges. The check
            // arms after 41 updates and then acts only while falling (state 6).
            if (isOwnPlayer && posX + width / 2 + 10 < Game.map.width && posX - width / 2 - 10 >= 0 && !dead) {
                if (!edgeCheckReady) {
                    edgeTimer++;
                    if (edgeTimer > 40) {
                        edgeCheckReady = true;
                        edgeTimer = 0;
                    }
                } else if (state == 6) {
                    int inset = 0;
                    if (facing == 2) {
                        inset = 2;
                    }
                    // When Game.map.probe finds something at the next position and either side
                    // probe is non-zero, posX snaps to a tile boundary: the tile right of posX +
                    // 10 when the tile at posX - 10 is empty, otherwise the tile left of posX - 10
                    // plus 15. posY snaps to its row, and the check disarms for another 40
                    // updates.
                    if (Game.map.probe(0, posX + velX - inset, posY + velY - 5, 4, 10) != 0) {
                        int leftHit = Game.map.probe(2, posX - 10, posY - 10, 20, 5);
                        int rightHit = Game.map.probe(1, posX - 10, posY - 10, 20, 5);
                        if (leftHit != 0 || rightHit != 0) {
                            if (tileMap.tileAt(posX - 10, posY) == 0) {
                                posX = TileMap.toTile(posX + 10) * TileMap.tileSize;
                            } else {
                                posX = TileMap.toTile(posX - 10) * TileMap.tileSize + 15;
                            }
                            posY = TileMap.toTile(posY) * TileMap.tileSize;
                            GameWorld.player.onActionEvent((byte) 0);
                            edgeCheckReady = false;
                        }
                    }
                }
            }
            // Follows horizontally only, 2 pixels per update, and stops correcting within 4
            // pixels. A step effect is requested every fourth frame.
            if (following && followTarget != null) {
                if (MathUtil.abs(posX - followTarget.posX) > 4) {
                    if (posX > followTarget.posX) {
                        posX -= 2;
                    }
                    if (posX < followTarget.posX) {
                        posX += 2;
                    }
                }
                if (Game.frame % 4 == 0) {
                    playStepEffect((byte) 0);
                }
            }
            // Direct approach at speed 10 started by setMoveTarget. It ends on horizontal
            // closeness alone (under 3 pixels), then clears the target and freeMove.
            if (movingToTarget) {
                int dx = moveTargetX - posX;
                int dy = moveTargetY - posY;
                if (dx > 0) {
                    setFacing(0);
                } else {
                    setFacing(2);
                }
                setVelocityToward(dx, dy, 10);
                if (MathUtil.abs(dx) < 3) {
                    movingToTarget = false;
                    moveTargetX = -1;
                    moveTargetY = -1;
                    freeMove = false;
                }
            }
            // The marker with the smallest horizontal distance is marked selected and the others
            // deselected. Ties go to the later index because the test uses <=. The actor then
            // walks toward that marker's x.
            if (Game.map.markers.size() > 0 && pickMode) {
                int nearestX = -1;
                int nearestDist = 10000;
                for (int i = 0; i < Game.map.markers.size(); i++) {
                    Particle marker;
                    if ((marker = (Particle) Game.map.markers.get(i)) != null && MathUtil.abs(marker.x - posX) <= nearestDist) {
                        nearestX = marker.x;
                        nearestDist = MathUtil.abs(marker.x - posX);
                        marker.selected = true;
                        for (int j = 0; j < Game.map.markers.size(); j++) {
                            Particle other;
                            if (j != i && (other = (Particle) Game.map.markers.get(j)) != null) {
                                other.selected = false;
                            }
                        }
                    }
                }
                if (posX != nearestX) {
                    destX = nearestX;
                    moveToDest();
                }
                // Within 5 pixels of either map edge, pick mode ends and Game.pickExit is
                // finished.
                if (posX < 5 || posX > Game.map.width - 5) {
                    Game.pickExit.finish();
                    pickMode = false;
                }
            }
        } else {
            if (inScript) {
                scriptTicks++;
                boolean timedOut = false;
                // States 3 and 4 end on this flag after 40 script ticks even if home was not
                // reached.
                if (scriptTicks > 40) {
                    timedOut = true;
                }
                // State 0 only spawns an appearance effect and ends at once. Bosses (subType 2)
                // get no effect.
                if (scriptState == 0) {
                    if (kind != 1) {
                        GameWorld.addEffect(88, posX + offsetX, posY, 0, facing);
                    } else if (subType != 2) {
                        GameWorld.addEffect(39, posX, posY, 0, facing);
                    }
                    inScript = false;
                } else if (scriptState == 1) {
                    posX = homeX;
                    scriptTimer -= 2;
                    if (scriptTimer <= 0) {
                        scriptOffset += 2;
                        if (scriptOffset > height) {
                            scriptOffset = height;
                        }
                    }
                    if (Game.frame % 10 == 0) {
                        GameWorld.addEffect(29, homeX, homeY, 0, 0);
                    }
                    if (scriptTimer <= -height) {
                        setAction(0);
                        inScript = false;
                    }
                } else if (scriptState == 2) {
                    if (velX == 0 && velY == 0) {
                        setAction(0);
                        freeMove = false;
                        inScript = false;
                    } else {
                        setAction(2);
                        int dx = destX - posX;
                        int dy = destY - posY;
                        if (dx > 0) {
                            setFacing(2);
                        } else {
                            setFacing(0);
                        }
                        setVelocityToward(dx, dy, moveSpeed);
                    }
                } else if (scriptState == 3) {
                    velY += 2;
                    posY += velY;
                    if (posY > homeY || timedOut) {
                        freeMove = false;
                        posY = homeY;
                        velY = 0;
                        setAction(0);
                        inScript = false;
                        falling = false;
                        playStepEffect((byte) 1);
                        if (subType == 2) {
                            // a landing boss knocks nearby ground actors upward
                            ObjectList nearby = findNearbyActors(width << 1);
                            for (int i = 0; i < nearby.size(); i++) {
                                Actor other;
                                if ((other = (Actor) nearby.get(i)) != null && !MonsterClass.isFlying(other.monsterClass) && !other.falling) {
                                    int min = 3;
                                    int max = 6;
                                    if (width > 16) {
                                        min = 6;
                                        max = 10;
                                    }
                                    other.posY -= MathUtil.randomRange(min, max);
                                    other.falling = true;
                                }
                            }
                        }
                    }
                } else if (scriptState == 4) {
                    if (scriptCooldown <= 0) {
                        velY += 2;
                        posY += velY;
                    } else {
                        scriptCooldown--;
                        if (scriptCooldown < 0) {
                            scriptCooldown = 0;
                        }
                    }
                    if (velY > 6) {
                        velY = 0;
                        scriptCooldown = MathUtil.randomRange(5, 10);
                    }
                    if (MathUtil.abs(posY - homeY) <= 4 || timedOut) {
                        freeMove = false;
                        posX = homeX;
                        posY = homeY;
                        velY = 0;
                        setAction(0);
                        inScript = false;
                    }
                }
            }
        }
        // A wander nudge is cancelled without moving outside the game screen, for bosses, while
        // busy and while climbing. In every case wanderState is reset afterwards.
        if (wanderState != 0) {
            boolean stop = false;
            if (Game.currentScreen != Game.gameScreen) {
                stop = true;
            }
            if (kind == 1 && subType == 2) {
                stop = true;
            }
            if (isBusy()) {
                stop = true;
            }
            if (climbing) {
                stop = true;
            }
            // The nudge steps 1 pixel, or 7 when the wander target is within 7 pixels, in the
            // direction away from that target's x. Without a target the direction comes from
            // MathUtil.random(4). Tile checks on the path apply to all except flying monsters.
            if (!stop && kind != 7 && wanderState == 1) {
                int dir = MathUtil.random(4) % 2 == 0 ? -1 : 1;
                int dist = 1;
                if (wanderTarget != null) {
                    if (wanderTarget.posX > posX) {
                        dir = -1;
                    } else if (wanderTarget.posX < posX) {
                        dir = 1;
                    }
                    if (MathUtil.abs(wanderTarget.posX - posX) < 7) {
                        dist = 7;
                    }
                }
                if (kind != 1) {
                    for (int step = 0; step < dist; step++) {
                        if (!Game.map.isOpenAt(posX + step * dir, posY)) {
                            dist = step + dir;
                            break;
                        }
                    }
                    if (!Game.map.isWallAt(posX + dist * dir, posY - 3)) {
                        posX += dist * dir;
                    }
                } else if (!MonsterClass.isFlying(monsterClass)) {
                    for (int step = 0; step < dist; step++) {
                        if (!Game.map.isOpenAt(posX + step * dir, posY)) {
                            dist = step + dir;
                            break;
                        }
                    }
                    if (Game.map.isWallAt(posX + dist * dir, posY)) {
                        posX += dist * dir;
                    }
                } else {
                    posX += dist * dir;
                }
                stop = true;
            }
            if (stop) {
                setWander((byte) 0, null);
            }
        }
        // The overlay cycles through activeFrames once each time nextFrameTime passes. At the end
        // of a cycle it rests 2000 to 5000 with a newly chosen sequence; while resting the index
        // stays at 0.
        if (part0Id == 0) {
            if (Game.now - nextFrameTime > 0L) {
                chopIndex++;
                if (chopIndex > activeFrames.length - 1) {
                    chopIndex = 0;
                    nextFrameTime = Game.now + MathUtil.randomRange(2000, 5000);
                    if (hp < maxHp / 2) {
                        activeFrames = attackFrames;
                        if (MathUtil.random(2) == 0) {
                            activeFrames = jumpFrames;
                        }
                    } else {
                        activeFrames = tileOffsetsB;
                        if (MathUtil.random(2) == 0) {
                            activeFrames = tileOffsetsA;
                        }
                    }
                }
            } else {
                chopIndex = 0;
            }
        }
        // Mount logic only runs once setMount has activated a mount sprite. Dying or starting to
        // climb drops the rider off.
        if (mountActive && mountSprite != null) {
            if (dead || climbing) {
                setRiding(false);
            }
            if (hookActive) {
                updateHook();
            }
            // While riding, the mount sits one pixel under the feet and faces where the rider
            // faces.
            if (riding) {
                mountBob = 0;
                mountX = posX;
                mountY = posY + 1;
                mountDir = facing;
            } else if (mounted) {
                if (dead) {
                    mountX = posX;
                    mountY = posY + 1;
                    hookActive = false;
                    hookArrived = false;
                } else if (climbing) {
                    int[] frames = {0, 0, 0, 0, 1, 1, 1, 1};
                    mountFrame = frames[Game.frame % frames.length];
                    if (mountPending) {
                        mountY = posY + 1;
                    }
                } else {
                    int[] frames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                    if (mountType == 7) {
                        frames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                    }
                    mountFrame = frames[Game.frame % frames.length];
                    // A mount launched by setMount (mountPending) only closes the horizontal gap,
                    // with a step that grows every other frame up to 7.
                    if (mountPending) {
                        int[] runFrames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                        if (mountType == 7) {
                            runFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                        }
                        mountFrame = runFrames[Game.frame % runFrames.length];
                        if (mountX != posX) {
                            if (Game.frame % 2 == 0) {
                                mountStepX++;
                            }
                            if (mountStepX > 7) {
                                mountStepX = 7;
                            }
                            if (posX > mountX) {
                                mountX += mountStepX;
                                mountDir = 0;
                            }
                            if (posX < mountX) {
                                mountX -= mountStepX;
                                mountDir = 2;
                            }
                            if (MathUtil.abs(posX - mountX) < 10) {
                                mountX = posX;
                                mountStepX = 5;
                                hookArrived = false;
                                mountPending = false;
                            }
                        }
                    } else {
                        if (mountY != posY) {
                            if (posY > mountY) {
                                if (Game.frame % 2 == 0) {
                                    mountStepY++;
                                }
                                if (mountStepY > 15) {
                                    mountStepY = 15;
                                }
                                mountY += mountStepY;
                                if (mountY > posY) {
                                    mountY = posY;
                                }
                            }
                            if (posY < mountY) {
                                mountY -= mountStepY;
                                if (mountY < posY) {
                                    mountY = posY;
                                }
                            }
                            if (MathUtil.abs(posY - mountY) < 10) {
                                mountY = posY;
                                mountStepY = 10;
                            }
                        }
                        if (MathUtil.abs(posY - mountY) <= 10 && mountX != posX) {
                            if (Game.frame % 2 == 0) {
                                mountStepX++;
                            }
                            if (mountStepX > 10) {
                                mountStepX = 10;
                            }
                            if (posX > mountX) {
                                mountX += mountStepX;
                                mountDir = 0;
                            }
                            if (posX < mountX) {
                                mountX -= mountStepX;
                                mountDir = 2;
                            }
                            if (MathUtil.abs(posX - mountX) < 10) {
                                mountX = posX;
                                mountStepX = 5;
                            }
                        }
                    }
                    if (MathUtil.abs(posX - mountX) < 10 && MathUtil.abs(posY - mountY) < 10) {
                        mountX = posX;
                        mountY = posY + 1;
                        mountDir = facing;
                        setRiding(true);
                    }
                }
            } else {
                int[] frames = {0, 0, 0, 0, 1, 1, 1, 1};
                mountFrame = frames[Game.frame % frames.length];
                int leftEdge = MainScreen.mainCamera.x;
                int rightEdge = MainScreen.mainCamera.x + GameCanvas.screenWidth;
                if (!hookActive) {
                    int tile = tileMap.tileAt(mountX, mountY);
                    mountBob = 0;
                    if (tile != 0 && tile != 4) {
                        if (tile == 3) {
                            if (Game.frame % 15 == 0) {
                                mountBob = 6;
                            } else {
                                mountBob = 5;
                            }
                        }
                    } else {
                        mountY += 2;
                    }
                    if (GameWorld.isInView(mountX - 20, mountY - 20, 40, 40)) {
                        if (MathUtil.abs(posX - mountX) > 100) {
                            // the rider is far away: a hook comes from the screen edge to carry the mount
                            hookTick = 0;
                            hookDir = mountDir;
                            hookX = leftEdge;
                            if (mountDir == 2) {
                                hookX = rightEdge;
                            }
                            hookY = mountY - mountParts[0] - 10;
                            hookActive = true;
                            hookArrived = false;
                        }
                    } else {
                        mountActive = false;
                    }
                } else {
                    updateHook();
                    if (hookArrived) {
                        int[] runFrames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                        if (mountType == 7) {
                            runFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                        }
                        mountFrame = runFrames[Game.frame % runFrames.length];
                        mountX = hookX;
                        mountY = hookY + mountParts[0] + 10;
                    }
                }
            }
        }
        // Finished buffs are dropped after their own update.
        for (int i = 0; i < buffs.size(); i++) {
            BuffEntry buff;
            if ((buff = (BuffEntry) buffs.get(i)) != null) {
                buff.update();
                if (buff.finished) {
                    buffs.remove(buff);
                }
            }
        }
    }

    /**
     * Shows pendingText and queuedText, keeps both bubbles above the head and drops them once
     * expired; say and the next queued text recreate them as needed. Each pending text resets the
     * stored duration to 0 through setLayer(0).
     */
    public final void updateBubbles(int x, int y) {
        if (pendingText != null) {
            say(pendingText, (ImageHolder) null, speechDuration);
            pendingText = null;
            pendingImage = null;
            setLayer(0);
        }
        if (speechBubble != null) {
            // Speech sits 10 pixels above the head, plus 10 more while the HP bar is showing. The
            // thought bubble sits 50 above the head.
            speechBubble.setPosition(x + offsetX, y + offsetY - height - extraHeight - (showHp ? 10 : 0) - 10);
            if (speechBubble.isExpired()) {
                speechBubble = null;
            }
        }
        if (speechBubble != null && speechBubble.content != null) {
            speechBubble.update();
        }
        if (queuedText != null && !queuedText.equals("")) {
            if (thoughtBubble == null) {
                thoughtBubble = new ChatBubble();
            }
            thoughtBubble.setText(queuedText, (ImageHolder) null, speechDuration);
            thoughtBubble.setPosition(posX + offsetX, posY + offsetY - height - extraHeight - 40);
            queuedText = null;
            setLayer(0);
        }
        if (thoughtBubble != null) {
            thoughtBubble.setPosition(x + offsetX, y + offsetY - height - extraHeight - 40 - 10);
            if (thoughtBubble.isExpired()) {
                thoughtBubble = null;
            }
        }
        if (thoughtBubble != null && thoughtBubble.content != null) {
            thoughtBubble.update();
        }
    }

    /**
     * Also delays the first chatter by 10000 to 20000, so a fresh seller does not speak at once.
     */
    public final void setIdleText(String idleText) {
        nextTalkTime = Game.now + MathUtil.randomRange(10000, 20000);
        this.idleText = idleText;
    }

    /**
     * Stores the duration used by the next bubble text. Negative values leave the stored duration
     * unchanged.
     */
    public final void setLayer(int speechDuration) {
        if (speechDuration >= 0) {
            this.speechDuration = speechDuration;
        }
    }

    /**
     * Starts the speed-10 approach that update runs. freeMove lets it pass tiles, and the actor
     * counts as busy until update ends it within 3 pixels horizontally.
     */
    public final void setMoveTarget(int moveTargetX, int moveTargetY) {
        movingToTarget = true;
        this.moveTargetX = moveTargetX;
        this.moveTargetY = moveTargetY;
        freeMove = true;
    }

    /**
     * Makes update slide this actor toward the target's x, and makes the actor count as busy until
     * clearFollowTarget.
     */
    public final void setFollowTarget(Actor followTarget) {
        this.followTarget = followTarget;
        following = true;
    }

    public final void clearFollowTarget() {
        followTarget = null;
        following = false;
    }

    /**
     * Busy actors ignore setFacing, wander, patrol, pursue and attackTarget. drawBody also forces
     * pose row 7 for them unless they are dead.
     */
    public final boolean isBusy() {
        if (!blockedB && !blockedA && !following && !movingToTarget) {
            return false;
        }
        return true;
    }

    /**
     * Creates the speech bubble if it was dropped and places it at once, so it does not show at a
     * stale position before the next updateBubbles.
     */
    public final void say(String text, ImageHolder image, int duration) {
        if (speechBubble == null) {
            speechBubble = new ChatBubble();
        }
        speechBubble.setText(text, image, duration);
        speechBubble.setPosition(posX + offsetX, posY + offsetY - height - extraHeight - (showHp ? 10 : 0) - 10);
    }

    /**
     * Same as the text and image overload, but hands the bubble a list instead of an image.
     */
    public final void say(String text, ObjectList list, int duration) {
        if (speechBubble == null) {
            speechBubble = new ChatBubble();
        }
        speechBubble.setText(text, list, duration);
        speechBubble.setPosition(posX + offsetX, posY + offsetY - height - extraHeight - (showHp ? 10 : 0) - 10);
    }

    /**
     * Draws only the overlays: HP bar, casting bar, rank effect, script line, damage badge and
     * optional ids, and only when the actor's box is in view or forceVisible is set. drawFullInfo
     * draws the body.
     */
    public void render(GameGraphics g) {
        if (GameWorld.isInView(posX - width / 2, posY - height, width, height) || forceVisible) {
            drawHpBar(g);
            if (casting && !isInvisible() && Game.currentScreen == Game.gameScreen) {
                if (dead) {
                    setCastingFlag(false, castTarget);
                } else {
                    // The bar is 20 by 3 pixels, or half the actor's width by 5 for actors larger
                    // than 50 in either dimension.
                    barW = 20;
                    barH = 3;
                    if (width > 50 || height > 50) {
                        barW = width / 2;
                        barH = 5;
                    }
                    barX = posX - barW / 2 + offsetX;
                    barY = posY + nameOffsetY() + Game.lineHeight - barH - 5;
                    g.setColor(-15463396);
                    g.fillRect(barX, barY, barW, barH);
                    int remaining;
                    // Remaining time scales the fill: with barW 20, barMax 1500 and 750 left, the
                    // fill is 10 and the inner rectangle is 8 wide. Once time runs out, casting is
                    // cleared and onCastComplete(1) fires, so subclasses learn of completion from
                    // the draw pass.
                    if ((remaining = (int) (barEnd - Game.now)) >= 0) {
                        int fill;
                        if ((fill = remaining * barW / barMax) > barW) {
                            fill = barW;
                        }
                        g.setColor(-5281755);
                        g.fillRect(barX + 1, barY + 1, fill - 2, barH - 2);
                    } else {
                        setCastingFlag(false, castTarget);
                        onCastComplete((byte) 1);
                    }
                }
            }
            // The rank sprite loads lazily on the first pass and draws on the next. Four copies
            // with transforms 0 to 3 form a 2 by 2 block around the actor.
            if (!hidden && visible && !isInvisible() && showRankEffect) {
                if (rankSprite != null) {
                    int x = posX + offsetX - rankSprite.width;
                    int y = posY + offsetY - rankSprite.height - height / 2 - 5;
                    rankSprite.drawFrame(animTicks / 3 % rankSprite.frameCount, x, y, 0, 0, g);
                    rankSprite.drawFrame(animTicks / 3 % rankSprite.frameCount, x + rankSprite.width, y, 2, 0, g);
                    rankSprite.drawFrame(animTicks / 3 % rankSprite.frameCount, x, y + rankSprite.height, 1, 0, g);
                    rankSprite.drawFrame(animTicks / 3 % rankSprite.frameCount, x + rankSprite.width, y + rankSprite.height, 3, 0, g);
                } else {
                    rankSprite = new Sprite(193);
                }
            }
            // The descent line for script state 4 runs one pixel wide from just above the camera
            // top down to the actor's drawn feet.
            if (inScript && scriptState == 4) {
                g.setColor(-855308);
                g.fillRect(scriptX, MainScreen.mainCamera.y - 5, 1, posY + offsetY - MainScreen.mainCamera.y);
            }
            // The badge sits above the name line. It moves up 12 when raised, down 10 or 20 for
            // flagged players, up for a clan rank label, up 23 for an NPC icon or 15 for a pk
            // icon, and up 5 more for values over 99. Monsters measure from the top of the body
            // plus the mount lift instead.
            if (!hidden && visible && !isInvisible() && damageShown > 0) {
                int x = posX;
                int y = posY + nameOffsetY() - heightAdj - 1;
                boolean hasRank = false;
                if (clan != null && clan.rank < 3) {
                    hasRank = true;
                }
                if (raised) {
                    y -= 12;
                }
                if (flagged && kind == 0) {
                    y += hasRank ? 20 : 10;
                }
                int badgeY = y - 10 - (hasRank ? 10 : 0);
                if (kind == 1) {
                    badgeY = posY - height + offsetY + mountOffsetY - 10;
                }
                if (iconId > -1) {
                    badgeY -= 23;
                } else if (pkType != -1) {
                    badgeY -= 15;
                }
                if (damageShown > 99) {
                    badgeY -= 5;
                }
                // Panel width is the text width plus 15 pixels, covering the badge icon and
                // padding.
                int boxWidth = Fonts.small.width(new StringBuffer(String.valueOf(damageShown)).toString()) + 8 + 7;
                // The badge dips by one pixel for 5 of every 30 frames.
                int drawY = badgeY + (Game.frame % 30 < 25 ? 0 : 1);
                int textX;
                int textY;
                if (damageShown > 99) {
                    int boxX = x - (width / 2 + 3);
                    HudRenderer.drawPanel(g, boxX, drawY, boxWidth, 10);
                    textX = boxX + 3;
                    textY = drawY + 1;
                } else {
                    g.drawImage(HudRenderer.badgeImage, x, drawY, 3);
                    textX = x - (Fonts.small.width(new StringBuffer(String.valueOf(damageShown)).toString()) + 8) / 2;
                    textY = drawY - 3;
                }
                HudRenderer.badgeSprite.drawFrame(1, textX, textY, 0, g);
                Fonts.small.drawString(g, new StringBuffer(String.valueOf(damageShown)).toString(), textX + 9, textY, 0);
            }
            if (showIds) {
                Fonts.tiny.drawString(g, new StringBuffer(String.valueOf(serverId)).append("  ").toString(), posX, posY + 10, 2, Fonts.shadow);
            }
        }
    }

    /**
     * Draws the idle pose for previews and lists. When animate is false it uses the first idle
     * row; otherwise it uses Game.frame to pick from idleAnim. The standing flag makes drawMount
     * use the fixed-position path.
     */
    public final void drawStanding(GameGraphics g, int x, int y, int dir, boolean animate, boolean withMount) {
        byte frame = idleAnim[0];
        if (animate) {
            frame = idleAnim[Game.frame % idleAnim.length];
        }
        drawBody(g, x, y, frame, dir, withMount, true);
    }

    public void drawOverlayPart(GameGraphics g, int x, int y) {
    }

    public void onUpdateExtra() {
    }

    public void onValue(int value) {
    }

    /**
     * Physics for one tick. It probes ground and walls, advances the state's animation, applies
     * velocity, falls back to idle when nothing moves, checks water, clamps to the map, and
     * recomputes offsets. Ground and wall checks run before move, so velX and velY are corrected
     * before they are applied.
     */
    public final void updateMovement() {
        checkGround();
        checkWalls(posX, posY, width, height);
        switch (state) {
            case 0:
                frameIndex++;
                if (frameIndex > idleAnim.length - 1) {
                    frameIndex = 0;
                }
                animFrame = idleAnim[frameIndex];
                break;
            case 1:
                frameIndex++;
                if (frameIndex > walkAnim.length - 1) {
                    frameIndex = 0;
                }
                if (frameIndex == 0) {
                    playStepEffect((byte) 0);
                }
                animFrame = walkAnim[frameIndex];
                break;
            case 2:
                updateSkill();
                break;
            // When the reaction table runs out, setAction(resumeAction) returns to the interrupted
            // state before any frame outside the table is read.
            case 3:
                frameIndex++;
                if (frameIndex >= attackAnim.length) {
                    setAction(resumeAction);
                    break;
                }
                animFrame = attackAnim[frameIndex];
                break;
            // Stationary state: velocity is cleared unless the actor is busy, so following and
            // move targets can still carry it.
            case 4:
                if (!isBusy()) {
                    velX = 0;
                    velY = 0;
                }
                animFrame = actAnim[0];
                break;
            // Rising phase: velY climbs by one per tick toward 0 and then hands over to falling
            // (state 6). Path movement owns velY itself. Players touching tile 5 at any foot stop
            // rising at once.
            case 5:
                if (!freeMove) {
                    if (Game.frame % 3 == 0) {
                        frameIndex++;
                    }
                    if (frameIndex > sitAnim.length - 1) {
                        frameIndex = 0;
                    }
                    animFrame = sitAnim[frameIndex];
                    falling = true;
                    if (!pathMoving) {
                        velY++;
                        if (velY >= 0) {
                            velY = 0;
                            if (state != 6) {
                                setAction(6);
                            }
                        }
                    }
                    if (kind != 1) {
                        int left = tileMap.tileAt(posX - width / 2 + 1, posY);
                        int center = tileMap.tileAt(posX, posY);
                        int right = tileMap.tileAt(posX + width / 2 - 1, posY);
                        if (left != 5 && center != 5 && right != 5) {
                            break;
                        }
                        velY = 0;
                        animFrame = sitAnim[0];
                        if (state != 6) {
                            setAction(6);
                        }
                    }
                }
                break;
            case 6:
                updateFall();
                break;
            // State 7 neither advances frameIndex nor clears climbing here; followPath advances
            // the frame while climbing.
            case 7:
                if (frameIndex > deathAnim.length - 1) {
                    frameIndex = 0;
                }
                animFrame = deathAnim[frameIndex];
                break;
            case 8:
                frameIndex++;
                if (frameIndex == 2 && speechBubble == null) {
                    pendingText = "Ye!!!";
                }
                if (frameIndex >= hitAnim.length) {
                    setAction(0);
                    break;
                }
                animFrame = hitAnim[frameIndex];
                break;
            case 9:
                updateSkill();
                break;
            case 10:
                frameIndex++;
                if (frameIndex > runAnim.length - 1) {
                    frameIndex = 0;
                }
                animFrame = runAnim[frameIndex];
                break;
            case 11:
                frameIndex++;
                if (frameIndex > specialAnim.length - 1) {
                    frameIndex = 0;
                    setAction(0);
                }
                animFrame = specialAnim[frameIndex];
                break;
            default:
                break;
        }
        // The idle fallback excludes the one-shot states 3, 8 and 11 so their tables can finish.
        move(velX, velY);
        if (velX == 0 && velY == 0 && !climbing && !falling && !attacking && state != 3 && state != 8 && state != 11) {
            setAction(0);
        }
        checkWater();
        // Keeps the box 1 pixel inside both map edges and the feet no lower than the map height
        // plus offsetY. For width 10 on a map 400 wide, posX stays within 6 to 394.
        if (tileMap != null && !freeMove) {
            if (posX - width / 2 < 1) {
                posX = width / 2 + 1;
            }
            if (posX + width / 2 + 1 > tileMap.width) {
                posX = tileMap.width - width / 2 - 1;
            }
            if (posY + offsetY > tileMap.height) {
                if (falling) {
                    falling = false;
                }
                posY = tileMap.height + offsetY;
            }
        }
        updateOffsets();
        // A dead actor is parked in state 6 while airborne or state 4 on the ground; its skill
        // playback is dropped and any item slot marked finished.
        if (dead) {
            if (falling) {
                setAction(6);
            } else {
                setAction(4);
            }
            if (skillPlayer != null) {
                skillPlayer = null;
            }
            if (itemSlot != null) {
                itemSlot.finished = true;
            }
        }
    }

    /**
     * Probes the leading edge at head, middle and foot height one velocity step ahead. Tile 2
     * stops the actor and snaps it flush to the tile; tile 5 only zeroes velX. Facing values other
     * than 0 and 2 skip the check.
     */
    public final void checkWalls(int x, int y, int w, int h) {
        if (tileMap == null) {
            return;
        }
        if (freeMove) {
            return;
        }
        if (facing == 2) {
            int top = tileMap.tileAt(x - w / 2 + velX, y - h);
            int middle = tileMap.tileAt(x - w / 2 + velX, y - h / 2);
            int bottom = tileMap.tileAt(x - w / 2 + velX, y - 1);
            if (top == 2 || middle == 2 || bottom == 2 || top == 5 || middle == 5 || bottom == 5) {
                // With a tile size of 16, an actor of width 10 at x 40 moving left by 4 probes x
                // 31, in tile 1. It snaps to (1 + 1) * 16 + 5 = 37, its left edge on the tile
                // boundary. Moving right from the same spot probes 49, in tile 3, and gives 3 * 16
                // - 5 = 43.
                int tile = (x - w / 2 + velX) / TileMap.tileSize;
                velX = 0;
                if (top == 2 || middle == 2 || bottom == 2) {
                    posX = (tile == 0 ? tile : tile + 1) * TileMap.tileSize + width / 2;
                    return;
                }
            }
        } else if (facing == 0) {
            int top = tileMap.tileAt(x + w / 2 + velX, y - h);
            int middle = tileMap.tileAt(x + w / 2 + velX, y - h / 2);
            int bottom = tileMap.tileAt(x + w / 2 + velX, y - 1);
            if (top == 2 || middle == 2 || bottom == 2 || top == 5 || middle == 5 || bottom == 5) {
                int tile = (x + w / 2 + velX) / TileMap.tileSize;
                velX = 0;
                if (top == 2 || middle == 2 || bottom == 2) {
                    posX = tile * TileMap.tileSize - width / 2;
                }
            }
        }
    }

    /**
     * Tile 4 five pixels above the feet starts climbing through setAction(7).
     */
    public final void checkLadder() {
        if (Game.map != null && Game.map.tileAt(posX, posY - 5) == 4) {
            setAction(7);
        }
    }

    /**
     * Any foot tile of type 2 ends the fall. Platform or water tiles end it only when posY sits
     * exactly on a tile row boundary; every other case keeps gravity running. Climbing actors are
     * left alone.
     */
    public final void updateFall() {
        if (freeMove) {
            return;
        }
        animFrame = sitAnim[0];
        int left = tileMap.tileAt(posX - width / 2 + 1, posY);
        int center = tileMap.tileAt(posX, posY);
        int right = tileMap.tileAt(posX + width / 2 - 1, posY);
        if (!climbing) {
            if (left != 2 && center != 2 && right != 2) {
                if (!TileMap.isPlatform(left) && !TileMap.isPlatform(center) && !TileMap.isPlatform(right) && left != 3 && center != 3 && right != 3) {
                    applyGravity(posX, posY, width);
                    return;
                }
                // With a tile size of 16, posY 48 is on a boundary and lands, while posY 50 keeps
                // falling until applyGravity lands it.
                int tileTop = posY / TileMap.tileSize * TileMap.tileSize;
                if (posY > tileTop) {
                    applyGravity(posX, posY, width);
                    return;
                }
                velY = 0;
                falling = false;
                if (state != 0) {
                    setAction(0);
                    playStepEffect((byte) 1);
                    return;
                }
            } else {
                velY = 0;
                falling = false;
                if (state != 0) {
                    setAction(0);
                    playStepEffect((byte) 1);
                }
            }
        }
    }

    /**
     * Snaps the feet to the top of the next tile row: with a tile size of 16, posY 37 becomes (2 +
     * 1) * 16 = 48.
     */
    private void land() {
        falling = false;
        velY = 0;
        posY = (posY / TileMap.tileSize + 1) * TileMap.tileSize;
        setAction(0);
        if (isOwnPlayer) {
            GameWorld.player.onActionEvent((byte) 2);
        }
        playStepEffect((byte) 1);
    }

    /**
     * Grows velY by one per tick up to twice moveSpeed (8 for moveSpeed 4), unless a path step
     * drives velY. It then decides from the tiles one step ahead whether to land. velY is not
     * applied here; updateMovement's move does that.
     */
    private void applyGravity(int x, int y, int w) {
        if (!pathMoving) {
            velY++;
            if (velY > moveSpeed << 1) {
                velY = moveSpeed << 1;
            }
        }
        int nextLeft = tileMap.tileAt(x - w / 2 + 1, y + velY);
        int nextCenter = tileMap.tileAt(x, y + velY);
        int nextRight = tileMap.tileAt(x + w / 2 - 1, y + velY);
        int hereLeft = tileMap.tileAt(x - w / 2 + 1, y);
        int hereCenter = tileMap.tileAt(x, y);
        int hereRight = tileMap.tileAt(x + w / 2 - 1, y);
        int belowLeft = tileMap.tileAt(x - w / 2 + 1, y + TileMap.tileSize);
        int belowCenter = tileMap.tileAt(x, y + TileMap.tileSize);
        int belowRight = tileMap.tileAt(x - w / 2 - 1, y + TileMap.tileSize);
        // While still rising nothing can land the actor.
        if (velY < 0) {
            return;
        }
        // Tile 2 ahead always lands. If no platform is ahead, landing needs water or ladder tiles
        // under all three probe points. A platform ahead lands the actor when its current feet are
        // not already inside a platform, or when a platform lies a full tile below.
        if (nextLeft != 2 && nextCenter != 2 && nextRight != 2) {
            if (!TileMap.isPlatform(nextLeft) && !TileMap.isPlatform(nextCenter) && !TileMap.isPlatform(nextRight)) {
                if (nextLeft == 3 && nextCenter == 3 && nextRight == 3) {
                    land();
                    return;
                }
                if (nextLeft == 4 && nextCenter == 4 && nextRight == 4) {
                    int here;
                    if ((here = tileMap.tileAt(x, y)) == 0) {
                        land();
                        return;
                    }
                    // On a ladder tile with empty space one pixel above, the fall stops without
                    // snapping, so the actor rests at the ladder top.
                    if (here == 4 && tileMap.tileAt(x, y - 1) == 0) {
                        falling = false;
                        velY = 0;
                    }
                }
            } else {
                if (!TileMap.isPlatform(hereLeft) && !TileMap.isPlatform(hereCenter) && !TileMap.isPlatform(hereRight)) {
                    land();
                    return;
                }
                if (TileMap.isPlatform(belowLeft) || TileMap.isPlatform(belowCenter) || TileMap.isPlatform(belowRight)) {
                    land();
                    return;
                }
            }
            return;
        }
        land();
    }

    /**
     * Turns input into velocity. It drops through when standing over a ladder next to a platform,
     * leaves a ladder sideways after holding for 250, and otherwise sets velX from computeStepLen
     * in the facing direction.
     */
    public final void walk(int x, int y, int w, int h, int dir) {
        if (freeMove) {
            return;
        }
        if (tileMap == null) {
            return;
        }
        int left = tileMap.tileAt(x - w / 2, y - 1);
        int below = tileMap.tileAt(x, y + h - 1);
        int right = tileMap.tileAt(x + w / 2 + 1, y - 1);
        if (below == 4 && (TileMap.isPlatform(left) || TileMap.isPlatform(right))) {
            falling = true;
            setAction(6);
            return;
        }
        setFacing(dir);
        // The ladder exit shifts the actor a third of a tile sideways and launches it at moveSpeed
        // on both axes in state 5, so it clears the ladder before falling.
        if (climbing) {
            if (climbStartTime == -1L) {
                climbStartTime = Game.now;
                return;
            }
            if (Game.now - climbStartTime >= 250L) {
                climbStartTime = -1L;
                falling = true;
                climbing = false;
                setAction(5);
                velY = -moveSpeed;
                if (facing == 2) {
                    posX -= TileMap.tileSize / 3;
                } else {
                    posX += TileMap.tileSize / 3;
                }
                if (facing == 2) {
                    velX = -moveSpeed;
                    return;
                }
                velX = moveSpeed;
                return;
            }
        } else {
            if (facing == 2) {
                velX = -computeStepLen();
                return;
            }
            velX = computeStepLen();
        }
    }

    /**
     * Near a tile of type 0 or 3 within two tiles ahead, as tileMap.hasTileAlong reports, the step
     * shrinks by one every other frame and resets once it drops below 2. With moveSpeed 5 the
     * steps run 5, 4, 3, 2, then back to 5, each held two frames. In the air or away from such
     * tiles it stays at moveSpeed.
     */
    private int computeStepLen() {
        int dir = facing == 2 ? -1 : 1;
        if (tileMap.hasTileAlong(posX, posY, 2 * TileMap.tileSize * dir, 0, (byte) 0) || tileMap.hasTileAlong(posX, posY, 2 * TileMap.tileSize * dir, 0, (byte) 3)) {
            if (falling) {
                stepSpeed = moveSpeed;
            } else {
                if (Game.frame % 2 == 0) {
                    stepSpeed--;
                }
                if (stepSpeed < 2) {
                    stepSpeed = moveSpeed;
                }
            }
        } else {
            stepSpeed = moveSpeed;
        }
        return stepSpeed;
    }

    /**
     * Water means tile 3 under all three foot probes. The own player is bounced out with
     * jumpVelocity; other players only get splash effects. Dead actors and summon kinds alternate
     * offsets to bob on the surface, and aquatic monsters sit lower.
     */
    public final void checkWater() {
        if (pickMode) {
            baseOffsetY = 4;
            return;
        }
        if (freeMove) {
            return;
        }
        if (tileMap == null) {
            return;
        }
        int left = tileMap.tileAt(posX - width / 2 + 1, posY);
        int center = tileMap.tileAt(posX, posY);
        int right = tileMap.tileAt(posX + width / 2 - 1, posY);
        if (left == 3 && center == 3 && right == 3) {
            inWater = true;
            baseOffsetY = 5;
            if (!dead) {
                if (kind == 0) {
                    playStepEffect((byte) 1);
                    if (isOwnPlayer) {
                        velY = jumpVelocity();
                        setAction(5);
                        waterFlag = false;
                        falling = true;
                    }
                } else if (kind == 1 && MonsterClass.isAquatic(monsterClass)) {
                    baseOffsetY = 2;
                }
            } else {
                falling = false;
                if (Game.frame % 15 == 0) {
                    baseOffsetY = 8;
                } else {
                    baseOffsetY = 7;
                }
            }
            if (isSummonKind()) {
                if (Game.frame % 10 == 0) {
                    baseOffsetY = 8;
                } else {
                    baseOffsetY = 7;
                }
            }
            if (isOwnPlayer && GameWorld.player != null) {
                GameWorld.player.onActionEvent((byte) 4);
                return;
            }
        } else {
            baseOffsetY = 0;
            inWater = false;
        }
    }

    /**
     * Starts falling when all three foot tiles are empty or ladder (0 or 4). A falling actor with
     * no vertical speed stops on a ladder top (head tile 0, centre tile 4); otherwise it enters
     * state 6 unless in states 3, 2 or 10. Leaving the ladder column ends climbing.
     */
    public final void checkGround() {
        if (tileMap == null) {
            return;
        }
        int head = tileMap.tileAt(posX, posY - height);
        int left = tileMap.tileAt(posX - width / 2, posY);
        int center = tileMap.tileAt(posX, posY);
        int right = tileMap.tileAt(posX + width / 2, posY);
        if ((left == 0 || left == 4) && (center == 0 || center == 4) && (right == 0 || right == 4) && !climbing) {
            falling = true;
        }
        if (falling && velY == 0 && !pathMoving) {
            if (head == 0 && center == 4) {
                falling = false;
            } else if (state != 6 && state != 3 && state != 2 && state != 10) {
                setAction(6);
            }
        }
        if (climbing && tileMap.tileAt(posX, posY + 1) != 4) {
            climbing = false;
            setAction(0);
        }
        if (kind != 1 && state != 2) {
            attacking = false;
        }
    }

    /**
     * Makes the current position the destination, so moveToDest and the path code see nothing left
     * to do.
     */
    public void resetTimers() {
        frameIndex = 0;
        velY = 0;
        velX = 0;
        destX = posX;
        destY = posY;
    }

    /**
     * A death during a script first puts the actor back at home, so it does not stay at a
     * half-finished entrance position.
     */
    public void die() {
        if (inScript) {
            posX = homeX;
            posY = homeY;
            inScript = false;
            freeMove = false;
        }
        resetTimers();
        hp = 0;
        dead = true;
        killed = false;
        if (disguised) {
            disguised = false;
        }
        if (leader != null) {
            leader = null;
        }
    }

    /**
     * Searches CombatQueue.pending, then CombatQueue.active, then this actor's own effects for a
     * target entry with damage above 0 that resolves to this actor. The first match is marked
     * applied and sets killed, which keeps update from calling die until no such entry remains.
     */
    public final boolean hasPendingHit() {
        boolean found = false;
        for (int i = 0; i < CombatQueue.pending.size(); i++) {
            EnemyList group;
            if ((group = (EnemyList) CombatQueue.pending.get(i)) != null && group.targetObjects != null) {
                for (int j = 0; j < group.targetObjects.size(); j++) {
                    MapEntity target;
                    Actor actor;
                    if ((target = (MapEntity) group.targetObjects.get(j)) != null && target.damage > 0 && (actor = findById(target.id, target.type)) != null
                            && serverId == actor.serverId) {
                        found = true;
                        target.applied = true;
                        killed = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            for (int i = 0; i < CombatQueue.active.size(); i++) {
                EnemyList group;
                if ((group = (EnemyList) CombatQueue.active.get(i)) != null && group.targetObjects != null) {
                    for (int j = 0; j < group.targetObjects.size(); j++) {
                        MapEntity target;
                        Actor actor;
                        if ((target = (MapEntity) group.targetObjects.get(j)) != null && target.damage > 0 && (actor = findById(target.id, target.type)) != null
                                && serverId == actor.serverId) {
                            found = true;
                            target.applied = true;
                            killed = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!found) {
            for (int i = 0; i < effects.size(); i++) {
                EnemyList group;
                if ((group = (EnemyList) effects.get(i)) != null && group.targetObjects != null) {
                    for (int j = 0; j < group.targetObjects.size(); j++) {
                        MapEntity target;
                        Actor actor;
                        if ((target = (MapEntity) group.targetObjects.get(j)) != null && target.damage > 0 && (actor = findById(target.id, target.type)) != null
                                && serverId == actor.serverId) {
                            found = true;
                            target.applied = true;
                            killed = true;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * The lookups scan from the end, so when duplicates exist the most recently added actor is
     * returned.
     */
    public static Actor findByTemplate(int templateId, byte kind) {
        for (int i = GameWorld.actors.size() - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor.kind == kind && actor.templateId == templateId) {
                return actor;
            }
        }
        return null;
    }

    public static Actor findById(int id, byte kind) {
        for (int i = GameWorld.actors.size() - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor.kind == kind && actor.serverId == id) {
                return actor;
            }
        }
        return null;
    }

    public static Actor findInList(int id, byte kind, ObjectList list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = (Actor) list.get(i)) != null && actor.kind == kind && actor.serverId == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Returns the last boss monster (subType 2) in the list. On boss maps only monsterType 41
     * qualifies.
     */
    public static Actor findBoss() {
        for (int i = GameWorld.actors.size() - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor.kind == 1 && actor.subType == 2) {
                if (!Game.map.isBossMap()) {
                    return actor;
                }
                if (actor.monsterType == 41) {
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * Integer Euclidean distance through MathUtil.sqrt. A coordinate difference above about 46340
     * overflows the squared sum in int arithmetic.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        return hypot(x1 - x2, y1 - y2);
    }

    public static int hypot(int dx, int dy) {
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sets velX toward destX, or snaps when within one step: posX 100, destX 96 and moveSpeed 5
     * give dist 4, so posX becomes 96 and velX 0. moveKind 6 leaves action and facing unchanged,
     * and facing only follows on character or preview screens or without a leader. While climbing,
     * only leaving the ladder toward a non-ladder destination is handled.
     */
    public final void moveToDest() {
        int dist = MathUtil.abs(posX - destX);
        if (!climbing) {
            if (!falling && moveKind != 6) {
                setAction(1);
            }
            if (posX > destX) {
                if (dist > moveSpeed) {
                    velX = -moveSpeed;
                } else {
                    velX = 0;
                    posX = destX;
                }
                if (moveKind != 6) {
                    if (Game.currentScreen == Game.characterScreen || Game.currentScreen == Game.previewScreen) {
                        setFacing(2);
                        return;
                    }
                    if (leader == null) {
                        setFacing(2);
                        return;
                    }
                }
            } else if (posX < destX) {
                if (dist > moveSpeed) {
                    velX = moveSpeed;
                } else {
                    velX = 0;
                    posX = destX;
                }
                if (moveKind != 6) {
                    if (Game.currentScreen == Game.characterScreen || Game.currentScreen == Game.previewScreen) {
                        setFacing(0);
                        return;
                    }
                    if (leader == null) {
                        setFacing(0);
                        return;
                    }
                }
            } else if (posX == destX) {
                velX = 0;
                if (!falling && moveKind != 6) {
                    setAction(0);
                    return;
                }
            }
        } else {
            if (tileMap.tileAt(destX, destY + 1) != 4) {
                if (posX > destX) {
                    falling = true;
                    climbing = false;
                    if (moveKind != 6) {
                        setFacing(2);
                    }
                    setAction(5);
                    velX = -moveSpeed;
                    return;
                }
                if (posX < destX) {
                    falling = true;
                    climbing = false;
                    if (moveKind != 6) {
                        setFacing(0);
                    }
                    setAction(5);
                    velX = moveSpeed;
                }
            }
        }
    }

    /**
     * Splits (dx, dy) into equal steps of about `speed` pixels. Zero components become 1 so the
     * length is never 0. dx 30, dy 40, speed 10 gives a length of 50, 5 steps and velocity (6, 8).
     * A single step is never longer than the remaining distance.
     */
    public final void setVelocityToward(int dx, int dy, int speed) {
        if (dx == 0) {
            dx = 1;
        }
        if (dy == 0) {
            dy = 1;
        }
        int steps;
        if ((steps = hypot(dx, dy) / speed) == 0) {
            steps = 1;
        }
        velX = dx / steps;
        velY = dy / steps;
        if (MathUtil.abs(velX) > MathUtil.abs(dx)) {
            velX = dx;
        }
        if (MathUtil.abs(velY) > MathUtil.abs(dy)) {
            velY = dy;
        }
    }

    /**
     * Walks the head of moveQueue. The node becomes destX/destY and moveKind, moveToDest drives x,
     * and the branches below drive y by move kind. Nothing starts while attacking or in state 3,
     * though a step already running continues.
     */
    public final void followPath(boolean quick, boolean silent) {
        if (attacking) {
            return;
        }
        if (state == 3) {
            return;
        }
        if (!pathMoving) {
            int limit = 10;
            if (kind == 7) {
                limit = 50;
            }
            // too far behind: jump to the last queued step
            if (moveQueue.size() > limit) {
                GameWorld.addEffect(140, posX, posY, 0, 0);
                nextMove = (PathNode) moveQueue.get(moveQueue.size() - 1);
                posX = nextMove.x;
                posY = nextMove.y;
                GameWorld.addEffect(140, posX, posY, 0, 0);
                moveQueue.clear();
            }
            if (moveQueue.size() > 0) {
                nextMove = (PathNode) moveQueue.first();
                // A reached node is removed on the following call, so moveConsumed set on arrival
                // keeps the node from being walked twice.
                if (moveConsumed) {
                    moveQueue.remove(nextMove);
                    moveConsumed = false;
                } else {
                    pathX = destX = nextMove.x;
                    pathY = destY = nextMove.y;
                    moveKind = nextMove.type;
                    pathMoving = true;
                    if (climbing && moveKind != 3) {
                        climbing = false;
                    }
                }
            }
        }
        if (pathMoving) {
            moveToDest();
            // Upward: kind 3 climbs at half speed pinned to destX; kinds 1, 4 and 5 jump with
            // dust, capped by the remaining distance; any other kind accelerates upward one per
            // call. Downward: falls with velY growing by 2 up to moveSpeed + 1. Each branch snaps
            // to destY once the remaining distance fits in one step.
            int dist = MathUtil.abs(posY - destY);
            if (posY > destY) {
                if (moveKind == 3) {
                    falling = false;
                    posX = destX;
                    setAction(7);
                    frameIndex++;
                    if (posX == destX) {
                        if (dist >= moveSpeed / 2) {
                            velY = -moveSpeed / 2;
                        } else {
                            velY = 0;
                            posY = destY;
                        }
                    }
                } else if (moveKind != 1 && moveKind != 4 && moveKind != 5) {
                    setAction(5);
                    velY--;
                    if (dist <= MathUtil.abs(velY)) {
                        posY = destY;
                    }
                } else {
                    falling = true;
                    climbing = false;
                    setAction(5);
                    playStepEffect((byte) 1);
                    if (dist > moveSpeed) {
                        velY = -moveSpeed;
                    } else {
                        velY = -dist;
                    }
                }
            } else if (posY < destY) {
                if (moveKind == 2) {
                    climbing = false;
                    setAction(6);
                    velY += 2;
                    if (velY > moveSpeed + 1) {
                        velY = moveSpeed + 1;
                    }
                    if (dist <= MathUtil.abs(velY)) {
                        posY = destY;
                    }
                } else if (moveKind == 3) {
                    falling = false;
                    posX = destX;
                    setAction(7);
                    frameIndex++;
                    if (posX == destX) {
                        if (dist >= moveSpeed / 2) {
                            velY = moveSpeed / 2;
                        } else {
                            velY = 0;
                            posY = destY;
                        }
                    }
                } else {
                    setAction(6);
                    velY += 2;
                    if (velY > moveSpeed + 1) {
                        velY = moveSpeed + 1;
                    }
                    if (dist <= MathUtil.abs(velY)) {
                        posY = destY;
                    }
                }
            }
            // A stuck step gets freeMove once the counter passes 40, which resets the counter.
            // After 71 more calls the actor is placed on the node outright. If freeMove was
            // already on, the snap comes when the counter first passes 70.
            moveTicks++;
            if (moveTicks > 40) {
                if (!freeMove) {
                    moveTicks = 0;
                    freeMove = true;
                }
                if (moveTicks > 70) {
                    moveTicks = 0;
                    velX = 0;
                    velY = 0;
                    posX = destX;
                    posY = destY;
                }
            }
            // On arrival the step ends and freeMove is cleared, even if something else had set it.
            if (posX == destX && posY == destY) {
                if (!falling && !climbing) {
                    setAction(0);
                }
                velX = 0;
                velY = 0;
                pathMoving = false;
                moveConsumed = true;
                freeMove = false;
            }
        }
    }

    /**
     * Other players never wander; for them the request is ignored. Clearing a monster's wander
     * also stops its patrol through stopWander, and starting one on the own player fires player
     * event 6.
     */
    public final void setWander(byte wanderState, Actor wanderTarget) {
        if (kind == 0 && !isOwnPlayer) {
            return;
        }
        this.wanderState = wanderState;
        this.wanderTarget = wanderTarget;
        if (this.wanderState == 0) {
            velX = 0;
            velY = 0;
            if (kind == 1) {
                stopWander();
                return;
            }
        } else if (isOwnPlayer) {
            GameWorld.player.onActionEvent((byte) 6);
        }
    }

    /**
     * Picks a random destination on the far side of centerX from where the actor stands, so it
     * paces back and forth. It stops at a ledge (the tile one width ahead at foot level is empty),
     * on arrival or after 400 ticks. A negative range becomes 1.
     */
    public final void patrol(int centerX, int range) {
        if (isBusy()) {
            return;
        }
        if (range < 0) {
            range = 1;
        }
        if (!pathMoving) {
            if (Game.now - nextWanderTime > 0L) {
                if (posX < centerX) {
                    destX = MathUtil.randomRange(centerX, centerX + range);
                } else {
                    destX = MathUtil.randomRange(centerX - range, centerX);
                }
                pathMoving = true;
                return;
            }
        } else if (pathMoving) {
            moveToDest();
            moveTicks++;
            int aheadX = posX + width;
            if (destX < centerX) {
                aheadX = posX - width;
            }
            if (tileMap != null && tileMap.tileAt(aheadX, posY + offsetY) == 0) {
                stopWander();
                return;
            }
            if (posX == destX || moveTicks > 400) {
                stopWander();
            }
        }
    }

    /**
     * Ends a patrol or wander leg and schedules the next one 500 to 2000 later.
     */
    public final void stopWander() {
        moveTicks = 0;
        stopMoving();
        pathMoving = false;
        freeMove = false;
        nextWanderTime = Game.now + MathUtil.randomRange(500, 2000);
    }

    /**
     * Free two-axis wander inside a square of side 2 * range around the centre, moving straight
     * through setVelocityToward without tile checks. Each axis stops separately once its
     * coordinate matches.
     */
    public final void wanderAround(int centerX, int centerY, int range) {
        if (isBusy()) {
            return;
        }
        if (range < 0) {
            range = 1;
        }
        if (!pathMoving) {
            if (Game.now - nextWanderTime > 0L) {
                destX = MathUtil.randomRange(centerX - range, centerX + range);
                destY = MathUtil.randomRange(centerY - range, centerY + range);
                pathMoving = true;
                if (posX > destX) {
                    setFacing(2);
                    return;
                }
                setFacing(0);
                return;
            }
        } else if (pathMoving) {
            setAction(1);
            setVelocityToward(destX - posX, destY - posY, moveSpeed);
            if (posX == destX) {
                velX = 0;
            }
            if (posY == destY) {
                velY = 0;
            }
            if (posX == destX && posY == destY) {
                stopWander();
            }
        }
    }

    /**
     * Only moves when more than 30 pixels away on either axis, aiming at the target's head height.
     * Speed doubles beyond 100 pixels horizontally and is stored in moveSpeed, so it persists
     * after the chase.
     */
    public final void pursue(Actor target, int unused, int speed) {
        if (isBusy()) {
            return;
        }
        int dx = MathUtil.abs(posX - target.posX);
        int dy = MathUtil.abs(posY - target.posY);
        if (dx > 30 || dy > 30) {
            destX = target.posX;
            destY = target.posY - target.height;
            moveSpeed = dx > 100 ? speed << 1 : speed;
            setAction(1);
            setVelocityToward(destX - posX, destY - posY, moveSpeed);
        }
    }

    /**
     * Moves posY one pixel per idle tick, for `period` ticks one way and then `period` ticks back,
     * producing a float. Only acts in state 0.
     */
    public final void bob(int period) {
        if (isBusy()) {
            return;
        }
        if (period < 0) {
            period = 1;
        }
        if (state == 0) {
            if (bobDown) {
                bobCount++;
                if (bobCount >= period) {
                    bobCount = 0;
                    bobDown = false;
                }
                posY--;
                return;
            }
            bobCount++;
            if (bobCount >= period) {
                bobCount = 0;
                bobDown = true;
            }
            posY++;
        }
    }

    public byte typeCode() {
        return 4;
    }

    /**
     * Upward launch speed used for the water bounce: weaker on the character screen.
     */
    public static byte jumpVelocity() {
        if (Game.currentScreen == Game.characterScreen) {
            return -7;
        }
        return -9;
    }

    /**
     * offsetX is always reset to 0 here. offsetY follows the water shift, plus the mount lift
     * computed by the latest drawMount while riding.
     */
    public final void updateOffsets() {
        offsetX = 0;
        offsetY = 0;
        offsetY = baseOffsetY;
        if (riding) {
            offsetY = baseOffsetY + mountOffsetY;
        }
    }

    /**
     * The climbing order differs from the others; dir only switches between the two non-climbing
     * arrays.
     */
    private void selectFrameSet(int dir) {
        if (!climbing) {
            if (dir == 0) {
                partOrder = orderNormal;
                return;
            }
            partOrder = orderAlt;
            return;
        }
        partOrder = orderCombat;
    }

    /**
     * Vertical offset of the name line from the feet: above the head by extraHeight plus 20.
     */
    private int nameOffsetY() {
        return offsetY - height - extraHeight - 20;
    }

    /**
     * Drawn only in the game screen for visible, living, unscripted, undisguised, non-boss actors
     * that either have a pk side or were recently hit. The 20-pixel bar sits centred on posX just
     * above the name line.
     */
    public final void drawHpBar(GameGraphics g) {
        if (HudState.hideAll) {
            return;
        }
        if (!visible) {
            return;
        }
        if (Game.currentScreen != Game.gameScreen) {
            return;
        }
        if (dead) {
            return;
        }
        if (inScript) {
            return;
        }
        if (isInvisible()) {
            return;
        }
        if (pkType == -1 && !showHp) {
            return;
        }
        if (subType == 2) {
            return;
        }
        if (hidden) {
            return;
        }
        int y = posY + nameOffsetY() + Game.lineHeight - heightAdj + barOffset;
        int x = posX - 10 + offsetX;
        int[] colors = {-8329666, -15463396};
        boolean sameSide = false;
        // Monsters with no pk side, or the same side as the player, count as allies and are
        // coloured by faction. Everyone else is coloured by pkType.
        if (kind == 1) {
            if (pkType == -1) {
                sameSide = true;
            } else if (GameWorld.player != null) {
                sameSide = GameWorld.player.pkType == pkType;
            }
        }
        if (!sameSide) {
            if (pkType == 8 || pkType == 6) {
                colors = new int[]{-12953632, -15463396};
            } else if (pkType == 7 || pkType == 5) {
                colors = new int[]{-1685698, -15463396};
            } else if (pkType == -1) {
                colors = new int[]{-8329666, -15463396};
            } else if (pkType == 0) {
                colors = new int[]{-12698050, -855308};
            } else if (pkType == 1) {
                colors = new int[]{-8329666, -15463396};
            } else if (pkType == 2) {
                colors = new int[]{-6998324, -15463396};
            } else if (pkType == 3) {
                colors = new int[]{-1546729, -15463396};
            } else if (pkType == 4) {
                colors = new int[]{-2436002, -15463396};
            }
        } else {
            colors = new int[]{-16399358, -15463396};
            if (faction == 1) {
                colors = new int[]{-12002232, -15463396};
            } else if (faction == 2) {
                colors = new int[]{-10298782, -15463396};
            } else if (faction == 3) {
                colors = new int[]{-7675510, -15463396};
            } else if (faction == 4) {
                colors = new int[]{-4592711, -15463396};
            } else if (faction == 5) {
                colors = new int[]{-65794, -15463396};
            }
        }
        g.setColor(colors[1]);
        g.fillRect(x, y, 20, heightAdj);
        // The fill is displayedHp * 20 / maxHp, clamped to 5..20. hp 30 of 200 gives 3, raised to
        // 5, with a 3-pixel inner bar. maxHp 0 or below is replaced by 1 before dividing.
        if (displayedHp > 0) {
            if (maxHp <= 0) {
                maxHp = 1;
            }
            int fill;
            if ((fill = displayedHp * 20 / maxHp) <= 5) {
                fill = 5;
            } else if (fill > 20) {
                fill = 20;
            }
            g.setColor(colors[0]);
            g.fillRect(x + 1, y + 1, fill - 2, heightAdj - 2);
        }
    }

    /**
     * 1 for the own player and clan mates of the player, otherwise 0. drawName and drawNameText
     * use it as a font colour index.
     */
    private int friendColor() {
        int color = 0;
        if (isOwnPlayer) {
            color = 1;
        }
        if (GameWorld.player != null && GameWorld.player.clan != null && clan != null && GameWorld.player.clan.id == clan.id) {
            color = 1;
        }
        return color;
    }

    /**
     * Returns 1 when this level exceeds the player's by more than 3, otherwise 0; the result is 0
     * when there is no player.
     */
    public final int levelColor() {
        int color = 0;
        if (GameWorld.player != null) {
            int diff;
            if ((diff = level - GameWorld.player.level) < 0) {
                color = 0;
            } else if (diff > 3) {
                color = 1;
            } else if (diff > 5) {
                color = 5;
            } else if (diff > 10) {
                color = 6;
            }
        }
        return color;
    }

    /**
     * Draws the pk icon, NPC icon, quest mark, clan rank and name. Monsters return at once, and
     * hidden, scripted or disguised actors draw nothing.
     */
    public final void drawName(GameGraphics g, int color) {
        if (HudState.hideAll) {
            return;
        }
        if (!visible) {
            return;
        }
        if (inScript) {
            return;
        }
        if (hidden) {
            return;
        }
        if (isInvisible()) {
            return;
        }
        if (kind == 1) {
            return;
        }
        String label = name;
        if (kind == 0) {
            color = friendColor();
        } else if (kind == 1) {
            color = levelColor();
        }
        Fonts nameFont = HudRenderer.fontFor(color, 2);
        boolean hasRank = false;
        if (clan != null && clan.rank < 3) {
            hasRank = true;
        }
        int y = posY + nameOffsetY() - heightAdj - 1;
        if (raised) {
            y -= 12;
        }
        if (flagged && kind == 0) {
            y += hasRank ? 20 : 10;
        }
        // The pk icon shows only without an NPC icon, outside character and preview screens, for
        // server ids below 100000000. Types 1 to 6 animate three frames that change every 4 game
        // frames; type 0 has its own sprite.
        if (iconId < 0) {
            int pkY = y - 5 - (hasRank ? 10 : 0);
            if (Game.currentScreen != Game.characterScreen && Game.currentScreen != Game.previewScreen && serverId < 100000000) {
                if (pkType != 0 && pkType > -1 && pkType < 7) {
                    HudRenderer.pkSprite.drawFrameAnchored(pkType * 3 + Game.frame / 4 % 3, posX, pkY, 0, 3, g);
                }
                if (pkType == 0) {
                    HudRenderer.pkFreeSprite.drawFrameAnchored(0, posX, pkY - 3, 0, 3, g);
                }
            }
        }
        // For kinds 0, 1, 2 and 7 the name hides while a speech bubble shows or a cast runs; other
        // kinds always show it.
        if (kind != 0 && kind != 2 && kind != 1 && kind != 7 || speechBubble == null && !casting) {
            Fonts prefixFont = HudRenderer.fontFor(color, 2);
            String prefix = "";
            if (clan != null) {
                prefix = new StringBuffer(String.valueOf(clan.name)).append(" ").toString();
                prefixFont = HudRenderer.fontFor(clan.color, 2);
            }
            int bounce = Game.frame % 30 < 25 ? 0 : 1;
            if (iconId > -1) {
                int iconY = y - 10 - (hasRank ? 10 : 0) + bounce;
                if (Game.currentScreen != Game.lobbyScreen && Game.currentScreen != Game.characterScreen && Game.currentScreen != Game.previewScreen) {
                    g.drawImage(HudRenderer.badgeImage, posX, iconY, 3);
                    if (iconId <= 7) {
                        HudRenderer.npcIconSprite.drawFrameAnchored(iconId, posX, iconY, 0, 3, g);
                    } else {
                        ImageHolder image;
                        if ((image = HudRenderer.loadImage("/interface/", new StringBuffer("iconnpc_").append(iconId).toString())) != null
                                && image.image != null) {
                            g.drawImage(image, posX, iconY, 3);
                        }
                    }
                }
            }
            // Quest marks sit 10 pixels above the name line, or 30 above it when an NPC icon takes
            // that spot.
            if (effectIconId > 0) {
                int markY = y - 10 - (hasRank ? 10 : 0);
                if (iconId > -1) {
                    markY = y - 30 - (hasRank ? 10 : 0);
                }
                HudRenderer.questSprite.drawFrameAnchored(effectIconId, posX, markY + bounce, 0, 3, g);
            }
            if (kind == 0 && flagged) {
                return;
            }
            if (kind == 1) {
                if (GameWorld.player != null && GameWorld.focus != null && serverId == GameWorld.focus.serverId) {
                    if (kind == 1) {
                        label = new StringBuffer(String.valueOf(level)).append(".").append(label).toString();
                    }
                    prefixFont.drawPrefixed(g, prefix, label, nameFont, posX + offsetX, y, 2, Fonts.BORDER);
                    return;
                }
            } else {
                if (hasRank) {
                    HudRenderer.fontFor(HudRenderer.rankColor(clan.rank), 2).drawString(g, Clan.rankLabel(clan.rank), posX + offsetX,
                            y - HudRenderer.fontFor(HudRenderer.rankColor(clan.rank), 2).height(), 2, HudRenderer.fontFor(7, 2));
                }
                prefixFont.drawPrefixed(g, prefix, label, nameFont, posX + offsetX, y, 2, Fonts.BORDER);
            }
        }
    }

    public final void drawNameText(GameGraphics g, int x, int y, int color) {
        if (color == 0) {
            if (kind == 0) {
                color = friendColor();
            } else if (kind == 1) {
                color = levelColor();
            }
        }
        Fonts nameFont = HudRenderer.fontFor(color, 2);
        Fonts prefixFont = HudRenderer.fontFor(color, 2);
        String prefix = "";
        if (clan != null) {
            prefix = new StringBuffer(String.valueOf(clan.name)).append(" ").toString();
            prefixFont = HudRenderer.fontFor(clan.color, 2);
        }
        prefixFont.drawPrefixed(g, prefix, name, nameFont, x, y, 0, Fonts.BORDER);
    }

    /**
     * Draws the whole actor: buffs behind, body with mount, flag, name and buffs in front. Off
     * screen, a clan mate of the player instead gets its name pinned to the screen edge on its
     * side. A nameColor of -1 skips the name.
     */
    public final void drawFullInfo(GameGraphics g, int nameColor) {
        if (!GameWorld.isInView(posX - width / 2, posY - height, width, height) && !forceVisible) {
            // off screen clan mates get their name pinned to the screen edge
            if (GameWorld.player != null && GameWorld.player.clan != null && clan != null && GameWorld.player.clan.id == clan.id) {
                if (!HudState.hideAll && visible && !inScript && !hidden && !isInvisible() && kind == 0 && !Game.map.hidesNames()) {
                    String label = name;
                    int color;
                    Fonts nameFont = HudRenderer.fontFor(color = friendColor(), 2);
                    int y = posY + nameOffsetY() - heightAdj - 1;
                    Fonts prefixFont = HudRenderer.fontFor(color, 2);
                    String prefix = "";
                    if (clan != null) {
                        prefix = new StringBuffer(String.valueOf(clan.name)).append(" ").toString();
                        prefixFont = HudRenderer.fontFor(clan.color, 2);
                    }
                    int anchor = 0;
                    int x = MainScreen.mainCamera.x;
                    if (posX > GameWorld.player.posX) {
                        anchor = 1;
                        x = MainScreen.mainCamera.x + GameCanvas.screenWidth;
                    }
                    int drawY = y;
                    // The pinned name is kept between 20 pixels below the camera top and 50 above
                    // its bottom.
                    if (y < MainScreen.mainCamera.y + 20) {
                        drawY = MainScreen.mainCamera.y + 20;
                    }
                    if (y > MainScreen.mainCamera.y + GameCanvas.screenHeight - 50) {
                        drawY = MainScreen.mainCamera.y + GameCanvas.screenHeight - 50;
                    }
                    prefixFont.drawPrefixed(g, prefix, label, nameFont, x, drawY, anchor, Fonts.BORDER);
                }
            }
            return;
        }
        drawBuffsUnder(g, posX, posY, 0);
        int y = posY + offsetY - 1;
        drawBody(g, posX + drawOffsetX, y, animFrame, facing, true, false);
        if (!hidden && visible && !isInvisible()) {
            try {
                if (flagSprite != null) {
                    flagSprite.drawFrame(flagFrame / 2 % flagSprite.frameCount, posX + offsetX, posY + offsetY + 5, facing, 33, g);
                }
            } catch (Exception e) {
                new StringBuffer("Err paintFlagEffect: nanm=").append(name).append("  , id=").append(serverId)
                        .append("  ,  typepk:").append(pkType).toString();
            }
        }
        if (nameColor != -1) {
            drawName(g, nameColor);
        }
        drawBuffs(g, posX, posY, 0);
    }

    /**
     * Types 0, 7 and 8 get a flag sprite and all others clear it. The flag animation starts at a
     * random frame so flags do not wave in step.
     */
    public final void setPkType(byte pkType) {
        this.pkType = pkType;
        if (this.pkType == 0) {
            flagSprite = new Sprite(175);
        } else if (this.pkType == 7) {
            flagSprite = new Sprite(173);
        } else if (this.pkType == 8) {
            flagSprite = new Sprite(174);
        } else {
            flagSprite = null;
        }
        flagFrame = MathUtil.random(2);
    }

    /**
     * Draws only parts 0, 4 and 5 unmirrored, leaving out parts 1, 2 and 3. Any exception is
     * swallowed so one bad part id does not stop the frame.
     */
    public final void drawPlayerParts(GameGraphics g, int x, int y, int frame, int unusedDir) {
        try {
            if (hidden) {
                return;
            }
            if (!visible) {
                return;
            }
            if (isInvisible()) {
                return;
            }
            if (isBusy()) {
                frame = 7;
            }
            int sequence = frame;
            selectFrameSet(0);
            for (int i = 0; i < partOrder.length; i++) {
                int part;
                SlotTable slot;
                if ((part = partOrder[i]) != 2 && part != 3 && part != 1 && (slot = getPartSlot(part)) != null) {
                    int partX = x + frameOffsets[sequence][part][1] + slot.frames[frameOffsets[sequence][part][0]].dx;
                    Painter.drawRegion(g, slot.frames[frameOffsets[sequence][part][0]].imageId, partX,
                            y + frameOffsets[sequence][part][2] + slot.frames[frameOffsets[sequence][part][0]].dy, 0, 0);
                    if (part == 0) {
                        drawChop(g, partX + 5, y + frameOffsets[sequence][part][2] + slot.frames[frameOffsets[sequence][part][0]].dy + 5, 0);
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paint body player:").append(name).append(", id:").append(serverId).append(", fr:").append(frame)
                    .append(", dir:").append(0).toString();
            return;
        }
    }

    /**
     * Draws every part at row `frame` of frameOffsets, mirroring x offsets and anchoring on the
     * right when facing 2. The mount is painted behind the body when it sits higher than the feet
     * and in front when lower; while riding it is painted after the body, and the weapon after it.
     * Exceptions are printed and swallowed.
     */
    private void drawBody(GameGraphics g, int x, int y, int frame, int dir, boolean withMount, boolean standing) {
        try {
            if (hidden) {
                return;
            }
            if (!visible) {
                return;
            }
            if (isInvisible()) {
                return;
            }
            if (isBusy() && !dead) {
                frame = 7;
            }
            if (!standing) {
                y++;
            }
            if (mountY < y && withMount && !riding) {
                drawMount(g, x, y, frame, dir, standing);
            }
            int flip = dir == 2 ? 2 : 0;
            int sequence = frame;
            int anchor = flip == 0 ? 0 : 24;
            selectFrameSet(flip);
            for (int i = 0; i < partOrder.length; i++) {
                int part = partOrder[i];
                SlotTable slot;
                if ((slot = getPartSlot(part)) != null) {
                    int partX = x + frameOffsets[sequence][part][1] + slot.frames[frameOffsets[sequence][part][0]].dx;
                    if (flip != 0) {
                        partX = x - frameOffsets[sequence][part][1] - slot.frames[frameOffsets[sequence][part][0]].dx;
                    }
                    int partY = y;
                    if (withMount) {
                        if (riding) {
                            partY = y + riderOffsetY;
                        }
                        // while riding, the weapon is drawn separately after the mount
                        if (!riding || state != 0 && state != 1 && state != 5 && state != 6 || part != 3) {
                            Painter.drawRegion(g, slot.frames[frameOffsets[sequence][part][0]].imageId, partX,
                                    partY + frameOffsets[sequence][part][2] + slot.frames[frameOffsets[sequence][part][0]].dy, flip, anchor);
                        }
                    } else {
                        Painter.drawRegion(g, slot.frames[frameOffsets[sequence][part][0]].imageId, partX,
                                partY + frameOffsets[sequence][part][2] + slot.frames[frameOffsets[sequence][part][0]].dy, flip, anchor);
                    }
                    if (part == 0) {
                        drawChop(g, partX + 5, partY + frameOffsets[sequence][part][2] + slot.frames[frameOffsets[sequence][part][0]].dy + 5, flip);
                    }
                }
            }
            if (mountY >= y && withMount && !riding) {
                drawMount(g, x, y, frame, dir, standing);
            }
            if (withMount) {
                if (riding) {
                    drawMount(g, x, y, frame, dir, standing);
                }
                // The weapon after the mount is moved 10 pixels back toward the body and raised 2
                // on row 2. The icon loads on the first pass and draws from the next.
                if (!dead && !climbing && !hidden && riding && (state == 0 || state == 1 || state == 5 || state == 6)) {
                    SlotTable weapon = getPartSlot(3);
                    int lift = 1;
                    if (sequence == 2) {
                        lift = -2;
                    }
                    if (weapon != null) {
                        int weaponX = x + frameOffsets[sequence][3][1] + weapon.frames[frameOffsets[sequence][3][0]].dx - 10;
                        if (flip != 0) {
                            weaponX = x - frameOffsets[sequence][3][1] - weapon.frames[frameOffsets[sequence][3][0]].dx + 10;
                        }
                        int weaponY = y + riderOffsetY;
                        Painter.drawRegion(g, weapon.frames[frameOffsets[sequence][3][0]].imageId, weaponX,
                                weaponY + frameOffsets[sequence][3][2] + weapon.frames[frameOffsets[sequence][3][0]].dy + lift, flip, anchor);
                        if (icon != null) {
                            int iconX = weaponX + 8;
                            int iconY = weaponY - 6;
                            if (frame == 1) {
                                iconY = weaponY - 5;
                            } else if (frame == 2) {
                                iconX = weaponX + 6;
                                iconY = weaponY - 9;
                            }
                            if (flip == 2) {
                                iconX = weaponX - 14;
                                if (frame == 2) {
                                    iconX = weaponX - 11;
                                }
                            }
                            g.drawImage(icon, iconX, iconY, 0);
                            return;
                        }
                        icon = HudRenderer.loadImage("/misc/", "nam_tay");
                        return;
                    }
                    return;
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paint body player:").append(name).append(", id:").append(serverId).append(", fr:").append(frame)
                    .append(", dir:").append(dir).toString();
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws the overlay only for part0Id 0 in idle, walk, rising or falling states and when the
     * current entry is not -1. The sprite loads lazily, so the first qualifying call only loads
     * it. Mirrored frames shift 17 pixels left.
     */
    private void drawChop(GameGraphics g, int x, int y, int flip) {
        if (part0Id == 0 && (state == 0 || state == 1 || state == 5 || state == 6) && activeFrames[chopIndex] != -1) {
            int shift = 0;
            if (flip != 0) {
                shift = -17;
            }
            if (chopSprite != null && chopSprite.image != null) {
                chopSprite.drawFrame(activeFrames[chopIndex], x + shift, y, flip, g);
                return;
            }
            chopSprite = HudRenderer.loadSprite("/misc/", "m_chopmat", 2);
        }
    }

    /**
     * Maps a part number to its catalog entry, or null when it has no id or is hidden. Disguise
     * hides every part except part 2, which switches to entry 161. specialWeapon forces entry 321
     * for part 3 even when weaponVisible is false. part1OverrideId replaces part1Id.
     */
    private SlotTable getPartSlot(int part) {
        if (PartCatalog.parts == null) {
            return null;
        }
        SlotTable slot = null;
        switch (part) {
            case 0:
                if (!disguised && part0Id > -1) {
                    slot = PartCatalog.parts[part0Id];
                }
                break;
            case 1:
                if (!disguised) {
                    if (part1OverrideId == -1) {
                        if (part1Id > -1) {
                            slot = PartCatalog.parts[part1Id];
                        }
                        break;
                    }
                    slot = PartCatalog.parts[part1OverrideId];
                }
                break;
            case 2:
                if (!disguised) {
                    if (part2Id > -1) {
                        slot = PartCatalog.parts[part2Id];
                    }
                    break;
                }
                slot = PartCatalog.parts[161];
                break;
            case 3:
                if (!disguised) {
                    if (part3Id > -1 && weaponVisible && (part1OverrideId <= -1 || !climbing)) {
                        slot = PartCatalog.parts[part3Id];
                    }
                    if (specialWeapon) {
                        slot = PartCatalog.parts[321];
                    }
                }
                break;
            case 4:
                if (accessoryVisible && !disguised && part4Id > -1) {
                    slot = PartCatalog.parts[part4Id];
                }
                break;
            case 5:
                if (part5Id > -1 && !disguised) {
                    slot = PartCatalog.parts[part5Id];
                }
                break;
            default:
                break;
        }
        return slot;
    }

    /**
     * The parameter order is part 0, part 2, part 1, then 3 to 5; copyFrom and applyStats pass
     * values in this order.
     */
    public final void setPartIds(short part0Id, short part2Id, short part1Id, short part3Id, short part4Id, short part5Id) {
        this.part0Id = part0Id;
        this.part2Id = part2Id;
        this.part1Id = part1Id;
        this.part3Id = part3Id;
        this.part4Id = part4Id;
        this.part5Id = part5Id;
    }

    /**
     * Negative entries keep the current id. An array shorter than six entries stops at the first
     * missing index with the earlier parts already changed.
     */
    public final void setPartIdsFrom(short[] ids) {
        try {
            if (ids[0] >= 0) {
                part0Id = ids[0];
            }
            if (ids[2] >= 0) {
                part2Id = ids[2];
            }
            if (ids[1] >= 0) {
                part1Id = ids[1];
            }
            if (ids[3] >= 0) {
                part3Id = ids[3];
            }
            if (ids[4] >= 0) {
                part4Id = ids[4];
            }
            if (ids[5] < 0) {
                return;
            }
            part5Id = ids[5];
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Dead actors keep their velocity. A walking actor drops to idle; other states are left as
     * they are.
     */
    public final void stopMoving() {
        if (!dead) {
            velY = 0;
            velX = 0;
            destX = posX;
            destY = posY;
            if (state == 1) {
                setAction(0);
            }
        }
    }

    /**
     * Returns the weapon's image id for frameOffsets row 2, or -1 when no weapon part shows. Both
     * parameters are ignored.
     */
    public final int getPartIcon(int frame, int type) {
        SlotTable slot;
        short imageId;
        if ((slot = getPartSlot(3)) != null) {
            imageId = slot.frames[frameOffsets[2][3][0]].imageId;
        } else {
            imageId = -1;
        }
        return imageId;
    }

    /**
     * Emits dust, or a splash on water tile 3, at the feet. Mode 0 gives one puff behind the
     * actor; mode 1 gives a landing puff on both sides on land and a single splash in water.
     * Monsters and actors without stepReady emit nothing, and dead actors in water make no splash.
     */
    public final void playStepEffect(byte mode) {
        if (pickMode) {
            return;
        }
        if (!visible) {
            return;
        }
        if (hidden) {
            return;
        }
        short effectId = 5;
        int spread = width / 2;
        int lift = 0;
        int tile;
        if ((tile = Game.map.tileAt(posX, posY)) == 3) {
            if (dead) {
                return;
            }
            effectId = SpellEffect.splashId();
            spread = 0;
            lift = 5;
        }
        if (riding) {
            lift -= mountOffsetY;
        }
        if (stepReady) {
            stepTimer = 0;
            stepReady = false;
            if (kind != 1) {
                if (mode == 0) {
                    if (facing == 2) {
                        GameWorld.addEffect(effectId, posX + spread, posY + offsetY + lift, 0, 0);
                        return;
                    }
                    if (facing == 0) {
                        GameWorld.addEffect(effectId, posX - spread, posY + offsetY + lift, 0, 2);
                        return;
                    }
                } else if (mode == 1) {
                    if (facing == 2) {
                        if (tile != 3) {
                            GameWorld.addEffect(effectId, posX - spread, posY + offsetY + lift, 0, 2);
                            GameWorld.addEffect(effectId, posX + spread, posY + offsetY + lift, 0, 0);
                            return;
                        }
                        GameWorld.addEffect(effectId, posX - spread, posY + offsetY + lift, 0, 0);
                        return;
                    }
                    if (facing == 0) {
                        if (tile != 3) {
                            GameWorld.addEffect(effectId, posX - spread, posY + offsetY + lift, 0, 2);
                            GameWorld.addEffect(effectId, posX + spread, posY + offsetY + lift, 0, 0);
                            return;
                        }
                        GameWorld.addEffect(effectId, posX - spread, posY + offsetY + lift, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns the first living kind-7 actor with templateId 7 inside the open square of half-size
     * `range`, and also within QuestMonster.attackRange horizontally. The last two parameters are
     * ignored.
     */
    public final Actor findNearbyEnemy(int range, int unusedA, int unusedB) {
        int minX = posX - range;
        int maxX = posX + range;
        int minY = posY - range;
        int maxY = posY + range;
        int count = GameWorld.actors.size();
        for (int i = 0; i < count; i++) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor != this && actor.kind == 7 && actor.templateId == 7 && !actor.dead
                    && (actor.kind != 7 || MathUtil.abs(posX - actor.posX) <= QuestMonster.attackRange) && actor.posX > minX && actor.posX < maxX
                    && actor.posY > minY && actor.posY < maxY) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Returns the first match in list order, not the nearest. The search box is `tiles` tiles in
     * each direction, and excludedKind -1 allows every kind.
     */
    public final Actor findNearbyTarget(int tiles, byte excludedKind) {
        int minX = posX - tiles * TileMap.tileSize;
        int maxX = posX + tiles * TileMap.tileSize;
        int minY = posY - tiles * TileMap.tileSize;
        int maxY = posY + tiles * TileMap.tileSize;
        int count = GameWorld.actors.size();
        for (int i = 0; i < count; i++) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor != this && !isIgnored(actor) && !actor.dead
                    && (excludedKind == -1 || actor.kind != excludedKind)
                    && (actor.kind != 7 || MathUtil.abs(posX - actor.posX) <= QuestMonster.attackRange) && actor.posX > minX && actor.posX < maxX
                    && actor.posY > minY && actor.posY < maxY) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Locked, dead or busy actors keep their facing, so callers cannot turn them mid-action.
     */
    public final void setFacing(int facing) {
        if (isLocked()) {
            return;
        }
        if (!dead && !isBusy()) {
            this.facing = facing;
            return;
        }
    }

    /**
     * Turns `actor` toward `target` unless it is attacking, hidden, playing a skill or busy.
     */
    public static void faceTarget(Actor target, Actor actor) {
        if (!actor.attacking && !actor.hidden && actor.state != 2 && actor.state != 9 && !actor.isBusy()) {
            if (target != null && actor != null) {
                if (actor.posX > target.posX) {
                    actor.setFacing(2);
                    return;
                }
                actor.setFacing(0);
            }
            return;
        }
    }

    /**
     * A hidden second actor leaves both unchanged. Otherwise each is turned to face the other.
     */
    public static void faceEachOther(Actor first, Actor second) {
        if (second.hidden) {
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
     * Steps each axis by step / divisor while far, then by the remaining distance / divisor but at
     * least minStep, and snaps when within minStep. Target x 100 from 40 with divisor 2, step 10
     * and minStep 3: x moves by 5 while more than 10 away, then 8 away gives 4, 5 away gives 2
     * raised to 3, and 2 away snaps.
     */
    public final void moveToward(int targetX, int targetY, int divisor, int stepX, int stepY, int minStep) {
        int dx = targetX - posX;
        int dy = targetY - posY;
        if (dx < 0) {
            stepX = -stepX;
        }
        if (dy < 0) {
            stepY = -stepY;
        }
        if (MathUtil.abs(dx) > MathUtil.abs(stepX)) {
            posX += stepX / divisor;
        } else if (MathUtil.abs(dx) > MathUtil.abs(minStep)) {
            int step;
            if (MathUtil.abs(step = dx / divisor) < minStep) {
                step = step < 0 ? -minStep : minStep;
            }
            posX += step;
        } else {
            velX = 0;
            posX = targetX;
        }
        if (MathUtil.abs(dy) > MathUtil.abs(stepY)) {
            posY += stepY / divisor;
            return;
        }
        if (MathUtil.abs(dy) > MathUtil.abs(minStep)) {
            int step;
            if (MathUtil.abs(step = dy / divisor) < minStep) {
                step = step < 0 ? -minStep : minStep;
            }
            posY += step;
            return;
        }
        velY = 0;
        posY = targetY;
    }

    /**
     * Moves toward a target box with the same stepping as moveToward in the walk state. It returns
     * true while still travelling and false once at the target or already overlapping the box.
     * With snap set, the target x is pulled back to the edge of the first empty tile on the way.
     */
    public final boolean tryMoveTo(int targetX, int targetY, int targetW, int targetH, int stepX, int stepY, int minStep, int divisor, boolean snap) {
        boolean overlapping = posX <= targetX + targetW && posX + width >= targetX && posY <= targetY + targetH && posY + height >= targetY;
        if (!overlapping) {
            if (snap) {
                // stop at the first free tile between this actor and the target
                int from = posX - width / 2;
                int to = targetX + targetW / 2;
                if (posX < targetX) {
                    setFacing(0);
                    from = posX + width / 2;
                    to = targetX - targetW / 2;
                } else {
                    setFacing(2);
                }
                if (facing == 0) {
                    for (int x = from; x < to; x++) {
                        if (Game.map.tileAt(x, posY) == 0) {
                            int tile;
                            targetX = ((tile = (x - width / 2) / TileMap.tileSize) == 0 ? tile : tile + 1) * TileMap.tileSize + width / 2;
                            break;
                        }
                    }
                } else {
                    for (int x = from; x >= to; x--) {
                        if (Game.map.tileAt(x, posY) == 0) {
                            targetX = (x + width / 2) / TileMap.tileSize * TileMap.tileSize - width / 2;
                            break;
                        }
                    }
                }
            }
            int dx = targetX - posX;
            int dy = targetY - posY;
            if (dx < 0) {
                stepX = -stepX;
            }
            if (dy < 0) {
                stepY = -stepY;
            }
            setAction(1);
            if (MathUtil.abs(dx) > MathUtil.abs(stepX)) {
                posX += stepX / divisor;
            } else if (MathUtil.abs(dx) > MathUtil.abs(minStep)) {
                int step;
                if (MathUtil.abs(step = dx / divisor) < minStep) {
                    step = step < 0 ? -minStep : minStep;
                }
                posX += step;
            } else {
                velX = 0;
                posX = targetX;
            }
            if (MathUtil.abs(dy) > MathUtil.abs(stepY)) {
                posY += stepY / divisor;
            } else if (MathUtil.abs(dy) > MathUtil.abs(minStep)) {
                int step;
                if (MathUtil.abs(step = dy / divisor) < minStep) {
                    step = step < 0 ? -minStep : minStep;
                }
                posY += step;
            } else {
                velY = 0;
                posY = targetY;
            }
            if (posX == targetX && posY == targetY) {
                velY = 0;
                velX = 0;
                return false;
            }
            return true;
        }
        velY = 0;
        velX = 0;
        return false;
    }

    /**
     * Approaches until within the skill range (at least 15), aiming moveSpeed short of the target
     * on the near side. In range, every `interval` frames it rolls damage between half of
     * maxDamage and maxDamage. It clamps the result hp at 0 (marking the target killed) or at 1
     * when canKill is false, then starts skill playback in state 2. An interval of 0 is treated as
     * 1.
     */
    public final void attackTarget(Actor target, int interval, int maxDamage, boolean canKill) {
        if (isBusy()) {
            return;
        }
        if (!target.disguised && !target.dead && !dead) {
            if (!falling && !climbing && !inWater && !attacking) {
                int range;
                if ((range = skillInfo.range) <= 15) {
                    range = 15;
                }
                if (MathUtil.abs(posX - target.posX) > range) {
                    if (posX < target.posX) {
                        destX = target.posX - moveSpeed;
                        moveToDest();
                        return;
                    }
                    destX = target.posX + moveSpeed;
                    moveToDest();
                    return;
                }
                velX = 0;
                velY = 0;
                if (interval == 0) {
                    interval = 1;
                }
                if (Game.frame % interval == 0) {
                    attacking = true;
                    ObjectList targets = new ObjectList("setAtk_obj");
                    MapEntity hit = new MapEntity(target.serverId, target.kind);
                    int damage = MathUtil.randomRange(maxDamage / 2, maxDamage);
                    int remainingHp = target.hp - damage;
                    if (canKill) {
                        if (remainingHp <= 0) {
                            remainingHp = 0;
                            target.killed = true;
                        }
                    } else if (remainingHp <= 1) {
                        remainingHp = 1;
                    }
                    hit.setResult(damage, remainingHp);
                    targets.add(hit);
                    skillPlayer = new SkillPlayer(skillInfo, this, targets);
                    stopMoving();
                    setAction(2);
                }
            }
            return;
        }
    }

    /**
     * Copies pose, parts, pk side and style from source under a new name. The effects list is
     * assigned by reference, so both actors then share one list.
     */
    public static void copyFrom(String name, Actor actor, Actor source) {
        actor.setAction(0);
        actor.posX = source.posX;
        actor.posY = source.posY;
        actor.setFacing(source.facing);
        actor.name = name;
        actor.setPartIds(source.part0Id, source.part2Id, source.part1Id, source.part3Id, source.part4Id, source.part5Id);
        actor.pkType = source.pkType;
        actor.styleValue = source.styleValue;
        if (source.effects != null) {
            actor.effects = source.effects;
        }
    }

    /**
     * Sends the attack using altId when one is set, else id; offline mode sends nothing.
     */
    public static void castSkillEffect(SkillInfo skill, ObjectList targets) {
        if (OfflineMode.enabled) {
            return;
        }
        short skillId = skill.id;
        if (skill.altId != -1) {
            skillId = skill.altId;
        }
        ServerCommands.getInstance().sendPlayerAttack(skillId, targets);
    }

    public void onEvent(SkillInfo skill, ObjectList targets) {
    }

    /**
     * Dead kind-7 actors, shielded, immune or killed actors cannot be targeted.
     */
    public final boolean isUntargetable() {
        if (kind == 7 && dead) {
            return true;
        }
        if (!shielded && !immune && !killed) {
            return false;
        }
        return true;
    }

    /**
     * Marks the time of the hit so update hides the bar again after 1500.
     */
    public final void showHpBar() {
        lastHitTime = Game.now;
        showHp = true;
    }

    /**
     * Negative values become 0. Type 0 sets hp and type 1 sets mp, each with a 500 delay before
     * the displayed bar starts easing.
     */
    public final void setTimedValue(byte type, int value) {
        if (value < 0) {
            value = 0;
        }
        if (type == 0) {
            hpAnimTime = Game.now + 500L;
            hp = value;
        }
        if (type == 1) {
            mpAnimTime = Game.now + 500L;
            mp = value;
        }
    }

    /**
     * Parses a comma list of shorts; empty entries stay 0. With at least six values they feed
     * setPartIds in its order, so the second value becomes part2Id and the third part1Id. A
     * non-numeric entry throws from Short.parseShort.
     */
    public void applyStats(String text) {
        if (text != null && !text.equals("")) {
            String[] parts;
            short[] ids = new short[(parts = MathUtil.split(text, ",", 0)).length];
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("")) {
                    ids[i] = Short.parseShort(parts[i]);
                }
            }
            if (ids.length >= 6) {
                setPartIds(ids[0], ids[1], ids[2], ids[3], ids[4], ids[5]);
            }
            return;
        }
    }

    /**
     * Kinds 3 to 6 count as summons: they cannot be attacked, are skipped by target searches and
     * bob in water.
     */
    public final boolean isSummonKind() {
        if (kind != 3 && kind != 4 && kind != 5 && kind != 6) {
            return false;
        }
        return true;
    }

    /**
     * Command 0 opens the quest list for this NPC: with several quests a menu with status labels,
     * with one quest that quest directly. A type 2 quest met in the list is selected at once.
     * Command 1 selects the quest numbered arg, command 2 sends the NPC choice arg, and command 3
     * calls d.
     */
    public final void runCommand(int command, int arg) {
        switch (command) {
            case 0: {
                ObjectList quests = questsForNpc();
                ObjectList items = new ObjectList("mainobj 1");
                if (quests.size() > 1) {
                    for (int i = 0; i < quests.size(); i++) {
                        MainQuest quest;
                        if ((quest = (MainQuest) quests.get(i)) != null) {
                            int npcId = commandIdFor(quest);
                            if (quest.questType == 2) {
                                Game.dialog.open = false;
                                Game.dialog.target = null;
                                quest.onSelect(npcId);
                                return;
                            }
                            String label;
                            if (quest.status == 1) {
                                label = new StringBuffer("[").append(Strings.labelAccepted).append("]").toString();
                            } else if (quest.status == 2) {
                                label = new StringBuffer("[").append(Strings.labelInProgress).append("]").toString();
                            } else if (quest.status == 0) {
                                label = new StringBuffer("[").append(Strings.labelInProgress).append("]").toString();
                            } else if (quest.isFinished()) {
                                label = new StringBuffer("[").append(Strings.labelComplete).append("]").toString();
                            } else if (quest.status == 6) {
                                label = new StringBuffer("[").append(Strings.labelEvent).append("]").toString();
                            } else {
                                label = "";
                            }
                            MenuItem item = new MenuItem(new StringBuffer(String.valueOf(label)).append(" ").append(quest.titleText).toString(), 1, quest.questId, this);
                            if (quest.npcId == npcId) {
                                item.setIcon(HudRenderer.questSprite, 1, quest.questType + 1, 1, 2, 0, true);
                            } else if (quest.questType == 2 && quest.targetId == npcId) {
                                item.setIcon(HudRenderer.questSprite, 1, 2, 1, 2, 0, true);
                            }
                            items.add(item);
                        }
                    }
                    Game.menu.show(items, 2, Strings.questMenuTitle, true);
                    return;
                }
                MainQuest quest = null;
                if (quests.size() > 0) {
                    quest = (MainQuest) quests.first();
                }
                Game.dialog.open = false;
                Game.dialog.target = null;
                if (quest != null) {
                    quest.onSelect(commandIdFor(quest));
                    return;
                }
                break;
            }
            case 1: {
                MainQuest quest;
                if ((quest = MainQuest.findById(arg)) != null) {
                    quest.onSelect(commandIdFor(quest));
                    return;
                }
                break;
            }
            case 2:
                ServerCommands.getInstance().sendNpcChoice((short) templateId, (byte) arg, (byte) 0);
                Game.dialog.open = false;
                return;
            case 3:
                d();
                break;
            default:
                break;
        }
    }

    /**
     * Players use their server id, minus the map's idOffset when the quest is inactive; others use
     * templateId.
     */
    private int commandIdFor(MainQuest quest) {
        if (kind == 0) {
            if (!quest.active) {
                return serverId - Game.map.idOffset;
            }
            return serverId;
        }
        return templateId;
    }

    public void d() {
    }

    /**
     * Builds a menu from the dialog lines and a quest entry. With nothing to list, a non-empty
     * hint is spoken instead (only when no bubble is up), and without a hint the talk request goes
     * to the server. Offline mode does nothing.
     */
    public final void talk() {
        if (OfflineMode.enabled) {
            return;
        }
        ObjectList items = new ObjectList("mainobj 2");
        for (int i = 0; i < dialogLines.length; i++) {
            items.add(new MenuItem(dialogLines[i], 2, i, this));
        }
        if (questsForNpc().size() > 0) {
            items.add(new MenuItem(Strings.questMenuTitle, 0, this));
        }
        if (items.size() > 0) {
            Game.menu.show(items, hint, (short) templateId, serverId, kind, 0, false, true);
            return;
        }
        if (hint != null && !hint.equals("")) {
            if (speechBubble == null) {
                pendingText = hint;
            }
            return;
        }
        ServerCommands.getInstance().sendTalkNpc((short) templateId, serverId);
    }

    /**
     * Resets the player's own movement first so it stands still behind the menu. Server ids at or
     * above 100000000 only get the quest and sell entries; the friend, trade and clan entries
     * depend on each side's current state.
     */
    public final void openPlayerMenu() {
        GameWorld.player.resetTimers();
        ObjectList items = new ObjectList("mainobj GiaotiepOtherPlayer");
        if (questsForNpc().size() > 0) {
            items.add(new MenuItem(Strings.questMenuTitle, 0, this));
        }
        if (selling) {
            items.add(Game.gameScreen.sellItem);
        }
        if (serverId < 100000000) {
            items.add(Game.gameScreen.chatItem);
            if (!inFriendList) {
                items.add(Game.gameScreen.addFriendItem);
            }
            items.add(Game.gameScreen.infoItem);
            if (!GameWorld.player.selling && !selling) {
                items.add(Game.gameScreen.tradeItem);
            }
            if (GameWorld.player.clan != null && Player.clanRole <= 2 && clan == null) {
                items.add(Game.gameScreen.inviteClanItem);
            }
            if (GameWorld.player.clan == null && clan != null) {
                items.add(Game.gameScreen.joinClanItem);
            }
        }
        Game.menu.show(items, 2, name, true);
    }

    public void onSkillCast(SkillInfo skill, ObjectList targets) {
    }

    /**
     * Plays the next skill step as animFrame. When the SkillPlayer returns -1, playback ends and
     * the actor returns to idle with its movement reset.
     */
    public void updateSkill() {
        if (skillPlayer != null) {
            attacking = true;
            actionFrames = SkillPlayer.stepTable[skillPlayer.sequenceIndex];
            int step;
            if ((step = skillPlayer.nextStep()) == -1) {
                skillPlayer = null;
                setAction(0);
                resetTimers();
                return;
            }
            animFrame = step;
        }
    }

    /**
     * Collects actors inside the inclusive square, skipping summons, dead monsters and scripted
     * actors. A selection sort then orders them nearest first, swapping through
     * ObjectList.set(value, index).
     */
    public final ObjectList findNearbyActors(int range) {
        int minX = posX - range;
        int maxX = posX + range;
        int minY = posY - range;
        int maxY = posY + range;
        int count = GameWorld.actors.size();
        ObjectList found = new ObjectList("findVecNearFocus");
        for (int i = 0; i < count; i++) {
            Actor actor;
            if ((actor = (Actor) GameWorld.actors.get(i)) != null && actor != this && !actor.isSummonKind() && (actor.kind != 1 || !actor.dead) && !actor.inScript
                    && actor.posX >= minX && actor.posX <= maxX && actor.posY >= minY && actor.posY <= maxY) {
                found.add(actor);
            }
        }
        int size;
        if ((size = found.size()) > 0) {
            // selection sort by distance to this actor
            for (int i = 0; i < size - 1; i++) {
                int nearest = i;
                for (int j = i + 1; j < size; j++) {
                    Actor candidate = (Actor) found.get(j);
                    Actor best = (Actor) found.get(nearest);
                    if (distance(candidate.posX, candidate.posY, posX, posY) < distance(best.posX, best.posY, posX, posY)) {
                        nearest = j;
                    }
                }
                if (nearest != i) {
                    Object moved = found.get(nearest);
                    found.set(found.get(i), nearest);
                    found.set(moved, i);
                }
            }
            return found;
        }
        return found;
    }

    /**
     * Picks the next eligible actor after the current focus in list order, wrapping to the start;
     * without a focus it scans the whole list. isIgnored rejects the current focus, so the same
     * actor is not picked again. Ignored during skill playback.
     */
    public final void cycleTarget() {
        if (state == 2) {
            return;
        }
        int start = -1;
        if (GameWorld.focus != null) {
            for (int i = 0; i < GameWorld.actors.size(); i++) {
                if ((Actor) GameWorld.actors.get(i) == GameWorld.focus) {
                    start = i;
                    break;
                }
            }
        }
        if (start >= 0) {
            for (int i = start; i < GameWorld.actors.size(); i++) {
                Actor actor = (Actor) GameWorld.actors.get(i);
                if (!isIgnored(actor) && distance(actor.posX, actor.posY, posX, posY) < sightRange) {
                    GameWorld.setFocus(actor);
                    return;
                }
            }
        } else {
            start = GameWorld.actors.size();
        }
        for (int i = 0; i < start; i++) {
            Actor actor = (Actor) GameWorld.actors.get(i);
            if (!isIgnored(actor) && distance(actor.posX, actor.posY, posX, posY) < sightRange) {
                GameWorld.setFocus(actor);
                return;
            }
        }
    }

    /**
     * Checked in order. A null or stationary target fails. In the game screen, no-PvP maps deny
     * and arenas allow unless part1OverrideId is set. Summons, kind 7 and kind 2 are never valid.
     * Monsters are valid unless they share a set pk side. Between players, no side can hit only
     * side 0, side 0 hits anyone, and two different set sides may fight.
     */
    public final boolean canAttack(Actor actor) {
        if (actor != null && actor.state != 4) {
            if (noTarget) {
                return false;
            }
            if (Game.currentScreen == Game.gameScreen && tileMap != null) {
                if (tileMap.isNoPvp()) {
                    return false;
                }
                if (tileMap.isArena()) {
                    if (part1OverrideId > -1) {
                        return false;
                    }
                    return true;
                }
            }
            if (actor.isSummonKind()) {
                return false;
            }
            if (actor.kind == 7) {
                return false;
            }
            if (actor.kind == 2) {
                return false;
            }
            if (actor.kind == 1) {
                if (actor.pkType == -1) {
                    return true;
                }
                if (actor.pkType == pkType) {
                    return false;
                }
                return true;
            }
            if (pkType == -1) {
                if (actor.pkType == 0) {
                    return true;
                }
                return false;
            }
            if (pkType == 0) {
                return true;
            }
            if (pkType > -1 && actor.pkType > -1 && actor.pkType != pkType) {
                return true;
            }
            if (clan != null && actor.clan != null && clan.id == actor.clan.id) {
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * True only for a player when both sides have no pk side.
     */
    public final boolean isNeutralWith(Actor actor) {
        if (pkType == -1 && actor.kind == 0 && actor.pkType == -1) {
            return true;
        }
        return false;
    }

    /**
     * An actor is eligible only if it is not the player or current focus, is a non-monster or an
     * attackable monster, and is alive, not stationary, not a summon, not untargetable and not
     * scripted.
     */
    public final boolean isIgnored(Actor actor) {
        if (actor != GameWorld.player && (actor.kind != 1 || canAttack(actor)) && actor.state != 4 && !actor.dead
                && (GameWorld.focus == null || actor != GameWorld.focus) && !actor.isSummonKind() && !actor.isUntargetable() && !actor.inScript) {
            return false;
        }
        return true;
    }

    /**
     * Box test from feet anchors; touching edges count as overlapping.
     */
    public final boolean overlaps(Actor actor) {
        int left = posX - width / 2;
        int right = left + width;
        int otherLeft = actor.posX - actor.width / 2;
        int otherRight = otherLeft + actor.width;
        int top = posY - height;
        int bottom = posY;
        int otherTop = actor.posY - actor.height;
        int otherBottom = actor.posY;
        if (left <= otherRight && right >= otherLeft && top <= otherBottom && bottom >= otherTop) {
            return true;
        }
        return false;
    }

    /**
     * Tests the other actor's box against a square of half-size `range` around this actor's feet.
     */
    public final boolean withinRange(Actor actor, int range) {
        int left = posX - range;
        int right = posX + range;
        int otherLeft = actor.posX - actor.width / 2;
        int otherRight = otherLeft + actor.width;
        int top = posY - range;
        int bottom = posY + range;
        int otherTop = actor.posY - actor.height;
        int otherBottom = actor.posY;
        if (left <= otherRight && right >= otherLeft && top <= otherBottom && bottom >= otherTop) {
            return true;
        }
        return false;
    }

    /**
     * Picks the strongest mark among quests tied to this NPC: a type 2 given quest gives 3 and
     * stops the scan, a type 0 given quest gives 1, and a type 1 given quest or a quest naming
     * this NPC as its target gives 2 when nothing stronger is set. Players with server ids below
     * 100000000 and kind 7 get no mark.
     */
    public final void updateQuestMark() {
        effectIconId = 0;
        if (kind == 0 && serverId < 100000000) {
            return;
        }
        if (kind == 7) {
            return;
        }
        for (int i = 0; i < Player.quests.size(); i++) {
            MainQuest quest;
            if ((quest = (MainQuest) Player.quests.get(i)) != null) {
                int npcId = commandIdFor(quest);
                if (quest.npcId == npcId) {
                    if (effectIconId == 0) {
                        if (quest.questType == 0) {
                            effectIconId = 1;
                        }
                        if (quest.questType == 1) {
                            effectIconId = 2;
                        }
                        if (quest.questType == 2) {
                            effectIconId = 3;
                        }
                    } else if (effectIconId == 1) {
                        if (quest.questType == 2) {
                            effectIconId = 3;
                        }
                    } else if (effectIconId == 2) {
                        if (quest.questType == 0) {
                            effectIconId = 1;
                        }
                        if (quest.questType == 2) {
                            effectIconId = 3;
                        }
                    }
                } else if (quest.targetId == npcId && effectIconId == 0) {
                    effectIconId = 2;
                }
                if (effectIconId == 3) {
                    return;
                }
            }
        }
    }

    /**
     * Quests with a set type whose giver or target id matches this actor's command id.
     */
    private ObjectList questsForNpc() {
        ObjectList list = new ObjectList("mainobj getListQuestNPC");
        for (int i = 0; i < Player.quests.size(); i++) {
            MainQuest quest;
            if ((quest = (MainQuest) Player.quests.get(i)) != null) {
                int npcId = commandIdFor(quest);
                if (quest.questType != -1 && (quest.npcId == npcId || quest.targetId == npcId)) {
                    list.add(quest);
                }
            }
        }
        return list;
    }

    /**
     * Clears combat, disguise and movement flags and the effect and move queues. It restores hp
     * and maxHp when newHp is not -1 and then plays the class-chosen entrance script. For -1, hp
     * stays as is and no script runs.
     */
    public void respawn(int newHp) {
        respawnPending = false;
        moveQueue.clear();
        effects.clear();
        specialWeapon = false;
        periodicHurt = false;
        spareFlag6 = false;
        disguised = false;
        following = false;
        blockedB = false;
        blockedA = false;
        movingToTarget = false;
        resetTimers();
        showHpBar();
        if (newHp != -1) {
            hp = newHp;
            maxHp = newHp;
        }
        respawnHp = 0;
        dead = false;
        setAction(0);
        if (isOwnPlayer) {
            Game.closeDialog("MainObject repspawn");
            HudState.needsRefresh = true;
        }
        if (newHp != -1) {
            startScript((byte) -1);
        }
    }

    public final boolean isLocked() {
        if (state != 12 && state != 13) {
            return false;
        }
        return true;
    }

    /**
     * Actions 12 and 13 always pass and zero velocity when entering from an unlocked state; others
     * are dropped while lockState is set. Action 3 restarts the reaction, turns into 4 for the
     * dead, and for players waits until not falling or attacking. Action 4 becomes 6 for airborne
     * non-monsters. Action 7 sets climbing. Any non-zero action on a player cancels casting.
     */
    public final void setAction(int action) {
        if (action != 12 && action != 13 && lockState != -1) {
            return;
        }
        if ((action == 12 || action == 13) && !isLocked()) {
            velX = 0;
            velY = 0;
        }
        if (action == 3) {
            frameIndex = 0;
            clearFrozen();
            if (!dead) {
                resumeAction = state;
                if (resumeAction == 3) {
                    resumeAction = 0;
                }
            } else {
                action = 4;
                resumeAction = 4;
            }
            if (kind == 0 ? !falling && !attacking && state != action : state != action) {
                state = action;
            }
        } else if (action == 4) {
            if (falling) {
                if (kind != 1) {
                    state = 6;
                } else {
                    state = 4;
                }
            } else {
                state = 4;
            }
        } else {
            if (action == 7) {
                climbing = true;
            }
            if (state != action) {
                if (action == 11 || action == 8) {
                    frameIndex = 0;
                }
                state = action;
            }
        }
        if (kind == 0 && action != 0) {
            startCasting(false, 0, null);
        }
    }

    /**
     * Subclasses may override it; setAction(3) calls it to release a frozen actor.
     */
    public void clearFrozen() {
        frozen = false;
    }

    /**
     * Copies the source effect onto this actor. When more than 10 are listed the oldest is dropped
     * first, so this path keeps the list at 11 at most.
     */
    public final void addEffectAt(SkillEffect source, int x, int y) {
        SkillEffect effect;
        (effect = new SkillEffect(source.effectId, source.source, this, source.style, source.targetObjects, source.targetX, source.targetY)).setDelay(x, y);
        if (effects.size() > 10) {
            effects.removeAt(0);
        }
        effects.add(effect);
    }

    /**
     * Always adds effect 50 from the caster with the given targets; the other parameters are
     * ignored.
     */
    public final void addEffectFromCaster(int unused, Actor caster, short style, int x, int y, ObjectList targets, int delay, int extra) {
        SkillEffect effect;
        (effect = new SkillEffect(50, caster, this, (short) -1, targets, -1, -1)).setDelay(0, 0);
        effects.add(effect);
    }

    /**
     * Only stops matching effects; update removes them once they report finished.
     */
    public final void removeEffects(int effectId) {
        for (int i = 0; i < effects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) effects.get(i)).effectId == effectId) {
                effect.stop();
            }
        }
    }

    /**
     * Draws effects on layer 1; drawEffectsB draws layer 0, so callers can place the two layers on
     * either side of the body.
     */
    public final void drawEffectsA(GameGraphics g) {
        if (GameWorld.isInView(posX - width / 2, posY - height, width, height) || forceVisible) {
            if (hidden) {
                return;
            }
            if (!visible) {
                return;
            }
            if (isInvisible()) {
                return;
            }
            for (int i = 0; i < effects.size(); i++) {
                SkillEffect effect;
                if ((effect = (SkillEffect) effects.get(i)) != null && effect.layer == 1) {
                    effect.draw(g);
                }
            }
            return;
        }
    }

    public final void drawEffectsB(GameGraphics g) {
        if (GameWorld.isInView(posX - width / 2, posY - height, width, height) || forceVisible) {
            if (hidden) {
                return;
            }
            if (!visible) {
                return;
            }
            if (isInvisible()) {
                return;
            }
            for (int i = 0; i < effects.size(); i++) {
                SkillEffect effect;
                if ((effect = (SkillEffect) effects.get(i)) != null && effect.layer == 0) {
                    effect.draw(g);
                }
            }
            return;
        }
    }

    public final void setBusyFlag(boolean busyFlag) {
        this.busyFlag = busyFlag;
    }

    /**
     * Starting needs a living caster, a positive duration and a living target. Both actors then
     * get the same bar span and end time so both show it. Invalid starts clear the target's flag;
     * stopping clears both and forgets the target.
     */
    public final void startCasting(boolean start, int duration, Actor target) {
        if (start) {
            if (!dead && duration > 0 && target != null && !target.dead) {
                castTarget = target;
                castTarget.barMax = duration;
                castTarget.barEnd = Game.now + duration;
                castTarget.casting = true;
                barMax = duration;
                barEnd = Game.now + duration;
                casting = true;
                return;
            }
            setCastingFlag(false, target);
        } else {
            setCastingFlag(false, castTarget);
            castTarget = null;
        }
    }

    private void setCastingFlag(boolean value, Actor target) {
        if (target != null) {
            target.casting = false;
        }
        casting = false;
    }

    public void onCastComplete(byte result) {
    }

    /**
     * Disguise hides other actors from drawing and targeting, but never the own player.
     */
    public final boolean isInvisible() {
        if (!isOwnPlayer && disguised) {
            return true;
        }
        return false;
    }

    /**
     * nameY is posY plus a kind-dependent bias: 8 for summons, 7 for the player, 6 for kind 2, 5
     * for kind 7, 3 or 2 for other players depending on an NPC icon, 1 for bosses and 0 otherwise.
     */
    public final void computeNameY() {
        if (isSummonKind()) {
            nameY = posY + 8;
            return;
        }
        if (this == GameWorld.player) {
            nameY = posY + 7;
            return;
        }
        if (kind == 2) {
            nameY = posY + 6;
            return;
        }
        if (kind == 7) {
            nameY = posY + 5;
            return;
        }
        if (isSummonKind()) {
            nameY = posY + 4;
            return;
        }
        if (kind == 0) {
            if (iconId > 0) {
                nameY = posY + 3;
                return;
            }
            nameY = posY + 2;
            return;
        }
        if (subType == 2) {
            nameY = posY + 1;
            return;
        }
        nameY = posY;
    }

    /**
     * Starts an entrance script. With -1, an in-view non-boss monster gets an animation chosen
     * from its class: flying 2, ground-bound classes 1 (taking priority over flying), monsterType
     * 32 gives 4; everyone else gets 0. Each state then places the actor: monsters start from
     * home, others first save their current spot as home for states 1, 3 and 4. Values below -1
     * are ignored.
     */
    public final void startScript(byte scriptState) {
        if (scriptState < -1) {
            return;
        }
        inScript = true;
        scriptTicks = 0;
        if (scriptState == -1) {
            this.scriptState = 0;
            if (kind == 1 && subType != 2 && (GameWorld.isInView(homeX, homeY, width, height) || forceVisible)) {
                // pick the appearance animation from the monster class
                int chosen = 0;
                if (kind == 1) {
                    if (MonsterClass.isFlying(monsterClass)) {
                        chosen = 2;
                    }
                    if (MonsterClass.isBurrowing(monsterClass) || MonsterClass.isRooted(monsterClass) || MonsterClass.isEmerging(monsterClass)
                            || MonsterClass.isAquatic(monsterClass)) {
                        chosen = 1;
                    }
                    switch (monsterType) {
                        case 32:
                            chosen = 4;
                            break;
                        default:
                            break;
                    }
                }
                this.scriptState = chosen;
            }
        } else {
            this.scriptState = scriptState;
        }
        if (this.scriptState == 0) {
            if (kind == 1) {
                posX = homeX;
                posY = homeY;
                return;
            }
        } else {
            if (this.scriptState == 1) {
                scriptOffset = 0;
                if (kind == 1) {
                    posX = homeX;
                    scriptTimer = height + MathUtil.random(16);
                    posY = homeY;
                    return;
                }
                homeX = posX;
                homeY = posY;
                return;
            }
            if (this.scriptState == 2) {
                freeMove = true;
                if (kind == 1) {
                    posX = homeX + MathUtil.random(50);
                    // Fly-in starts 10 pixels beyond the top or bottom of the screen, chosen by
                    // MathUtil.random(5) parity; monsters start up to 50 pixels right of home.
                    posY = MathUtil.random(5) % 2 == 0 ? MainScreen.mainCamera.y - 10 : MainScreen.mainCamera.y + GameCanvas.screenHeight + height + 10;
                    destX = homeX;
                    destY = homeY;
                    return;
                }
                posX = MathUtil.randomRange(MainScreen.mainCamera.x, MainScreen.mainCamera.x + GameCanvas.screenWidth);
                posY = MathUtil.random(5) % 2 == 0 ? MainScreen.mainCamera.y - 10 : MainScreen.mainCamera.y + GameCanvas.screenHeight + height + 10;
                destX = posX;
                destY = posY;
                return;
            }
            if (this.scriptState == 3) {
                if (kind == 1) {
                    posX = homeX;
                    posY = MainScreen.mainCamera.y - 10;
                    freeMove = true;
                    return;
                }
                homeX = posX;
                homeY = posY;
                posY = MainScreen.mainCamera.y - 10;
                return;
            }
            if (this.scriptState == 4) {
                if (kind == 1) {
                    posX = homeX;
                    posY = homeY;
                    posY = MainScreen.mainCamera.y - 20;
                    freeMove = true;
                } else {
                    homeX = posX;
                    homeY = posY;
                    posX = homeX;
                    posY = MainScreen.mainCamera.y - 20;
                }
                scriptX = posX;
            }
        }
    }

    /**
     * True while the actor is dead, selling, scripted or moving to a target, while the player is
     * hidden, while a popup is open, or outside the game screen.
     */
    public final boolean isInteractionBlocked() {
        if (dead) {
            return true;
        }
        if (selling) {
            return true;
        }
        if (inScript) {
            return true;
        }
        if (movingToTarget) {
            return true;
        }
        if (GameWorld.player.hidden) {
            return true;
        }
        if (Game.popup != null) {
            return true;
        }
        if (Game.currentScreen != Game.gameScreen) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list from scratch with one particle for each set flag, in A to D order.
     */
    public final void rebuildTrails() {
        trails.clear();
        if (hasTrailA) {
            Particle trail;
            (trail = new Particle()).kind = 0;
            trails.add(trail);
        }
        if (hasTrailB) {
            Particle trail;
            (trail = new Particle()).kind = 1;
            trails.add(trail);
        }
        if (hasTrailC) {
            Particle trail;
            (trail = new Particle()).kind = 2;
            trails.add(trail);
        }
        if (hasTrailD) {
            Particle trail;
            (trail = new Particle()).kind = 3;
            trails.add(trail);
        }
    }

    /**
     * Once the timer passes, picks facing 0 or 2 from MathUtil.random(10) parity and waits 2000 to
     * 6000. It writes facing directly, skipping setFacing's checks.
     */
    public final void randomTurn() {
        if (Game.now - nextDirTime > 0L) {
            facing = MathUtil.random(10) % 2 == 0 ? 0 : 2;
            nextDirTime = Game.now + MathUtil.randomRange(2000, 6000);
        }
    }

    /**
     * Sets inFriendList once a friend with this server id is found; this method never clears it.
     */
    public final void checkFriend() {
        if (!inFriendList && Player.friends != null) {
            for (int i = 0; i < Player.friends.size(); i++) {
                Actor friend;
                if ((friend = (Actor) Player.friends.get(i)) != null && friend.serverId == serverId) {
                    inFriendList = true;
                }
            }
            return;
        }
    }

    /**
     * The rider's width becomes 7 while riding and 5 otherwise, which changes collision and tile
     * probes. An own player who dismounts gets a 2000 mount cooldown.
     */
    private void setRiding(boolean riding) {
        this.riding = riding;
        if (this.riding) {
            mountActive = true;
            width = 7;
            return;
        }
        if (isOwnPlayer) {
            Player.mountCooldownEnd = Game.now + 2000L;
        }
        hookArrived = false;
        width = 5;
    }

    /**
     * Loads the sprite when the id changes. In the game screen, a visible rider without an active
     * mount has the mount carried in on a hook from a screen edge 80 pixels above (at least 30
     * below the camera top); an off-screen rider, or any rider on other screens, mounts at once.
     * Unmounting just stops riding.
     */
    public final void setMount(boolean mounted, int mountId, int mountType, byte[] mountParts) {
        this.mounted = mounted;
        if (this.mounted) {
            if (this.mountId != mountId) {
                this.mountId = mountId;
                this.mountType = mountType;
                this.mountParts = mountParts;
                mountSprite = HudRenderer.loadSprite("/misc/", new StringBuffer("mount_").append(this.mountId).toString(), this.mountType);
            }
            if (Game.currentScreen == Game.gameScreen) {
                if (!mountActive) {
                    int leftEdge = MainScreen.mainCamera.x;
                    int rightEdge = MainScreen.mainCamera.x + GameCanvas.screenWidth;
                    mountY = posY + 1;
                    if (GameWorld.isInView(posX - width / 2, posY - height, width, height)) {
                        // the mount is carried in by a hook from the screen edge
                        int leftTile = Game.map.tileAt(MainScreen.mainCamera.x, posY);
                        int rightTile = Game.map.tileAt(MainScreen.mainCamera.x + GameCanvas.screenWidth, posY);
                        mountX = leftEdge;
                        mountDir = 0;
                        // The mount enters from the left edge unless only the right edge has open
                        // ground, or, when both edges match, unless the rider stands right of
                        // screen centre.
                        if (TileMap.isSolid(leftTile) == TileMap.isSolid(rightTile)) {
                            if (posX > MainScreen.mainCamera.x + GameCanvas.halfScreenWidth) {
                                mountX = rightEdge;
                                mountDir = 2;
                            }
                        } else if (!TileMap.isSolid(leftTile) && TileMap.isSolid(rightTile)) {
                            mountX = rightEdge;
                            mountDir = 2;
                        }
                        mountY = posY - 80;
                        if (mountY < MainScreen.mainCamera.y + 30) {
                            mountY = MainScreen.mainCamera.y + 30;
                        }
                        setRiding(false);
                        mountPending = true;
                        hookTick = 0;
                        hookX = mountX;
                        hookY = mountY - mountParts[0] - 10;
                        hookDir = mountDir;
                        hookActive = true;
                        hookArrived = true;
                    } else {
                        mountX = posX;
                        mountDir = facing;
                        setRiding(true);
                        mountPending = false;
                        hookActive = false;
                        hookArrived = false;
                    }
                }
            } else {
                mountX = posX;
                mountY = posY + 1;
                mountDir = facing;
                setRiding(true);
                mountPending = false;
                hookActive = false;
                hookArrived = false;
            }
            mountStepX = 5;
            mountStepY = 10;
            mountActive = true;
            return;
        }
        setRiding(false);
    }

    /**
     * Moves the hook by mountStepX toward its direction. Leaving the screen ends the hook, and
     * also the mount display when not mounted. The hook animation plays in bursts, a frame every 3
     * ticks with vertical offsets 0, 5 and 14, then rests hookDelay ticks. For an unmounted mount,
     * the hook counts as arrived within 10 pixels of it.
     */
    private void updateHook() {
        hookTick++;
        if (hookDelay > 10) {
            hookDelay = MathUtil.randomRange(5, 10);
        }
        if (hookTick >= hookDelay) {
            boolean animating;
            if (Assets.hookBack != null && Assets.hookBack.image != null) {
                hookFrameTick++;
                if (hookFrameTick / 3 < Assets.hookBack.frameCount) {
                    hookFrame = hookFrameTick / 3 % Assets.hookBack.frameCount;
                    hookFrameOffset = hookFrame == 0 ? 0 : hookFrame == 1 ? 5 : 14;
                    animating = true;
                } else {
                    animating = false;
                }
            } else {
                animating = false;
            }
            if (!animating) {
                hookDelay = MathUtil.randomRange(5, 10);
                hookFrameTick = 0;
                hookTick = 0;
            }
        } else {
            hookFrame = 0;
            hookFrameOffset = 0;
        }
        if (hookDir == 0) {
            hookX += mountStepX;
            if (hookX > MainScreen.mainCamera.x + GameCanvas.screenWidth) {
                hookActive = false;
                if (!mounted) {
                    mountActive = false;
                }
            }
        } else {
            hookX -= mountStepX;
            if (hookX < MainScreen.mainCamera.x) {
                hookActive = false;
                if (!mounted) {
                    mountActive = false;
                }
            }
        }
        if (!mounted && MathUtil.abs(hookX - mountX) < 10) {
            hookArrived = true;
        }
    }

    /**
     * The standing path ties the mount frame to rider rows 0 to 2 and draws at the given point.
     * The world path picks a frame from rider state, busy or dead status and type, draws the hook
     * and rope behind and front, and recomputes the lift offsets used by updateOffsets and
     * drawBody.
     */
    private void drawMount(GameGraphics g, int x, int y, int frame, int dir, boolean standing) {
        if (hidden) {
            return;
        }
        if (mountActive) {
            if (mountSprite != null) {
                if (standing) {
                    if (frame == 0) {
                        mountFrame = 0;
                    }
                    if (frame == 1) {
                        mountFrame = 1;
                    }
                    if (frame == 2) {
                        mountFrame = 2;
                    }
                    mountSprite.drawFrameAnchored(mountFrame, x, y - mountOffsetY, dir, 33, g);
                    return;
                }
                int drawX = mountX;
                int drawY = mountY;
                if (riding) {
                    int shift = 0;
                    // Rows 3 to 6 are skill poses; the mount shifts 2 pixels forward under them.
                    if (animFrame == 3 || animFrame == 4 || animFrame == 5 || animFrame == 6) {
                        shift = 2;
                    }
                    if (mountDir == 0) {
                        drawX = posX + shift;
                    } else {
                        drawX = posX - shift;
                    }
                    drawY = posY + 1;
                }
                if (dead) {
                    if (mountDir == 0) {
                        drawX += 10;
                    } else {
                        drawX -= 10;
                    }
                }
                boolean show = true;
                // A mount still arriving stays hidden while the rider climbs.
                if (mountPending && climbing) {
                    show = false;
                }
                if (show) {
                    if (hookArrived) {
                        int bob = 0;
                        if (hookFrame == 1) {
                            bob = -2;
                        } else if (hookFrame == 2) {
                            bob = -2;
                        }
                        drawY = drawY + bob;
                    }
                    if (hookActive) {
                        if (hookArrived) {
                            g.setColor(-8041424);
                            int ropeX = -5;
                            if (hookDir == 0) {
                                ropeX = 5;
                            }
                            g.fillRect(hookX + ropeX, hookY - 8, 2, mountParts[0] + 10);
                        }
                        if (Assets.hookBack != null && Assets.hookBack.image != null) {
                            Assets.hookBack.drawFrameAnchored(hookFrame, hookX, hookY + hookFrameOffset, hookDir, 33, g);
                        } else {
                            Assets.hookBack = HudRenderer.loadSprite("/misc/", "m_thuxaphu", 3);
                        }
                    }
                    if (riding) {
                        if (!isBusy()) {
                            if (state == 0) {
                                if (animFrame == 0) {
                                    mountFrame = 0;
                                }
                                if (animFrame == 1) {
                                    mountFrame = 1;
                                }
                                if (animFrame == 2) {
                                    mountFrame = 2;
                                }
                            } else if (state == 1) {
                                int[] frames = {1, 1, 1, 2, 2, 2, 3, 3, 3};
                                if (mountType == 7) {
                                    frames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4};
                                }
                                mountFrame = frames[Game.frame % frames.length];
                            } else if (state != 5 && state != 6) {
                                if (state != 2 && state != 9) {
                                    if (state == 3) {
                                        mountFrame = mountType - 2;
                                    }
                                } else if (mountType == 7) {
                                    if (animFrame == 3) {
                                        mountFrame = 1;
                                    }
                                    if (animFrame == 4) {
                                        mountFrame = 2;
                                    }
                                    if (animFrame == 5) {
                                        mountFrame = 3;
                                    }
                                    if (animFrame == 6) {
                                        mountFrame = 4;
                                    }
                                } else {
                                    if (animFrame == 3) {
                                        mountFrame = 2;
                                    }
                                    if (animFrame == 4) {
                                        mountFrame = 3;
                                    }
                                    if (animFrame == 5) {
                                        mountFrame = 1;
                                    }
                                    if (animFrame == 6) {
                                        mountFrame = 0;
                                    }
                                }
                            } else if (mountType == 7) {
                                if (state == 5) {
                                    mountFrame = 2;
                                } else {
                                    mountFrame = 3;
                                }
                            } else {
                                if (animFrame == 0) {
                                    mountFrame = 2;
                                }
                                if (animFrame == 2) {
                                    mountFrame = 3;
                                }
                            }
                        } else {
                            mountFrame = mountType - 2;
                        }
                    } else if (dead) {
                        mountFrame = mountType - 1;
                    }
                    mountBaseY = 4;
                    if (animFrame == 2) {
                        mountBaseY = 5;
                    }
                    // With the default part heights, the largest is 15, so tallest is 13 and
                    // mountOffsetY is 4 - 13 = -9, lifting the rider 9 pixels. On frame 5 (height
                    // 10) riderOffsetY is 3. These values only change here, so they lag by one
                    // draw.
                    int tallest = MathUtil.max(mountParts) - 2;
                    mountOffsetY = -tallest + mountBaseY;
                    riderOffsetY = tallest - mountParts[mountFrame];
                    mountSprite.drawFrameAnchored(mountFrame, drawX + drawOffsetX, drawY + mountBob, mountDir, 33, g);
                    if (hookActive) {
                        if (Assets.hookFront != null && Assets.hookFront.image != null) {
                            Assets.hookFront.drawFrameAnchored(hookFrame, hookX, hookY + hookFrameOffset, hookDir, 33, g);
                            return;
                        }
                        Assets.hookFront = HudRenderer.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
                        return;
                    }
                }
            } else {
                mountSprite = HudRenderer.loadSprite("/misc/", new StringBuffer("mount_").append(mountId).toString(), mountType);
            }
        }
    }

    /**
     * render shows the value in a badge while it is above 0; 0 hides it.
     */
    public final void setDamage(short damageShown) {
        this.damageShown = damageShown;
    }

    /**
     * An existing entry with the same id gets the new end time and amount instead of a duplicate.
     */
    public final void addBuff(short id, long endTime, int amount) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEntry buff;
            if ((buff = (BuffEntry) buffs.get(i)) != null && buff.id == id) {
                buff.endTime = endTime;
                buff.amount = amount;
                return;
            }
        }
        BuffEntry buff = new BuffEntry(id, endTime, amount);
        buffs.add(buff);
    }

    /**
     * Sets the buff's state to 1 without removing it; update removes it once the buff reports
     * finished.
     */
    public final void clearBuff(short id) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEntry buff;
            if ((buff = (BuffEntry) buffs.get(i)) != null && buff.id == id) {
                buff.state = 1;
                return;
            }
        }
    }

    /**
     * drawBuffs paints in front of the body and drawBuffsUnder behind it; drawFullInfo calls them
     * on either side of drawBody.
     */
    public final void drawBuffs(GameGraphics g, int x, int y, int unused) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEntry buff;
            if ((buff = (BuffEntry) buffs.get(i)) != null) {
                buff.drawOver(g, x, y, facing, riding);
            }
        }
    }

    public final void drawBuffsUnder(GameGraphics g, int x, int y, int unused) {
        for (int i = 0; i < buffs.size(); i++) {
            BuffEntry buff;
            if ((buff = (BuffEntry) buffs.get(i)) != null) {
                buff.drawUnder(g, x, y, facing, riding);
            }
        }
    }

    /**
     * Releases the shared statics. Drawing bodies before cinitclone runs again fails on
     * frameOffsets, and drawBody catches that failure.
     */
    public static void clears() {
        mainMonsters = null;
        allInfo = null;
        allInfoResist = null;
        chopSprite = null;
        cameraScroll = null;
        showIds = false;
        frameOffsets = null;
    }
}

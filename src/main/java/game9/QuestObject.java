/*
 * Runs quest objects on the map. A static catalog of QuestData entries, searched by questId,
 * supplies each object's animation table, frame sheet, icon and battle value. Each tick moves the
 * object by quest mode and object type, and render and paintQuest cut its frames from a vertically
 * stacked sheet. Touches and events go through checkTrigger, which gates by player level and
 * distance, then opens a request dialog or starts a battle. cinitclone builds the static state and
 * clears releases it.
 */
package game9;

public final class QuestObject extends Creature {

    public static ObjectList catalog;
    /**
     * Distance from GameScreen2.map at or beyond which checkTrigger ignores the object.
     */
    public static int spawnLimit;
    private short spriteId = -1;
    private SpriteFrames sprite;
    /**
     * Set when the bird's hop peaks (velY back to 0), which switches tick to the fly-off branch;
     * cleared on arrival at its target.
     */
    private boolean chasing = false;
    private static SpriteFrames sharedSprite;
    private int tickCount = 0;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        catalog = new ObjectList("MainMonster VecCatalogyObjQuest");
        spawnLimit = 30;
        sharedSprite = null;
    }

    /**
     * serverId is the catalog questId and i is the object's own id; create passes the entry's
     * stage as mode and its minLevel as objType. Objects not in mode 1 read the entry's minLevel
     * for their animation table, so an entry for serverId must exist.
     */
    private QuestObject(int serverId, int i, byte mode, byte objType, String name, byte flag, String text, int x, int y) {
        super(i, (byte) 7, name, (byte) 0, (byte) 0, x, y, 3, 16);
        this.serverId = serverId;
        this.questMode = mode;
        this.objType = objType;
        this.setFacing(0);
        this.velX = 0;
        this.velY = 0;
        this.falling = false;
        this.stuck = false;
        this.climbing = false;
        this.noGravity = false;
        this.state = 0;
        this.hpBase = 100;
        this.hp = 100;
        this.mpBase = 100;
        this.maxHp = 100;
        this.rewardBase = 0;
        this.animSpeed = 5;
        if (mode == 1) {
            this.setName(text);
        } else {
            this.height = 30;
            this.width = 30;
            this.animTable = ByteTables.getTable(findCatalogEntry(serverId).minLevel);
        }
        this.attackCounter = 0;
        super.initialized = true;
    }

    public static QuestData findCatalogEntry(int id) {
        for (int i = 0; i < catalog.size(); i++) {
            QuestData entry = (QuestData) catalog.get(i);
            if (entry.questId == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Builds from catalog entry i, with id as the object's own id; an unknown i yields null.
     */
    public static QuestObject create(int id, int i, int posX, int posY) {
        QuestData data = findCatalogEntry(i);
        if (data == null) {
            (new StringBuffer("err: createObjquest null:")).append(i).toString();
            return null;
        }
        return new QuestObject(data.questId, id, data.stage, data.minLevel, data.title, (byte) 0, data.descriptionParam, posX, posY);
    }

    public final byte resetState() {
        return 5;
    }

    /**
     * Nothing runs while invisible. Mode 1 calls move4, while mode 2 advances frameIndex, runs the
     * branch for its objType, then applies velX and velY, so velocities set in a branch take
     * effect in the same tick.
     */
    public final void tick() {
        if (invisible) {
            return;
        }
        super.tick();
        setMoving(false, false);
        if (questMode == 1) {
            move4();
        } else if (questMode == 2) {
            frameIndex++;
            if (objType == 11) {
                updateState();
            } else if (objType == 10) {
                // After 100 ticks, x snaps to GameScreen2.randomOffset and y rises one pixel on
                // even ticks, so ticks 101 to 104 lift it by 2.
                tickCount++;
                if (tickCount > 100) {
                    posX = GameScreen2.randomOffset;
                    if (tickCount % 2 == 0) {
                        posY--;
                    }
                }
                if ((posY < -20) || (posX < -20)) {
                    removeFlag = true;
                }
            } else if (objType == 7) {
                // With serverId 6, a pending entry in TeleportEffect.godbirdTeleports makes it hop
                // toward the first entry's owner and then fly off; with none pending, it flies to
                // its target and rests there.
                if (serverId == 6) {
                    if (TeleportEffect.godbirdTeleports.size() > 0) {
                        if (!chasing) {
                            int i = 0;
                            TeleportEffect teleport = (TeleportEffect) TeleportEffect.godbirdTeleports.get(0);
                            if (teleport != null && teleport.owner != null) {
                                if (teleport.owner.posX < posX) {
                                    i = -1;
                                    setFacing(2);
                                } else if (teleport.owner.posX > posX) {
                                    i = 1;
                                    setFacing(0);
                                }
                            }
                            // The hop starts at velY -4, and each tick in state 1 adds 1, so four
                            // increments bring it to 0 and turn chasing on, while velX grows by i
                            // each time.
                            if (state != 1) {
                                if (chatText == null) {
                                    chatText = Strings.defaultText;
                                }
                                setAnimState(1);
                                velY = -4;
                                velX = i;
                            }
                            if (state == 1) {
                                velY++;
                                velX += i;
                                if (velY == 0) {
                                    chasing = true;
                                }
                            }
                        } else {
                            // velY falls by 2 per tick (0, -2, -4...), speeding it upward until it
                            // is more than 30 pixels above viewY and is marked not alive.
                            velY -= 2;
                            if (posY < Camera.current.viewY - 30) {
                                alive = false;
                            }
                        }
                    } else {
                        if (targetX < posX) {
                            setFacing(2);
                        } else {
                            setFacing(0);
                        }
                        // A bird that is not alive re-enters at targetX, 30 pixels above viewY,
                        // and flies to the target from there.
                        if (!alive) {
                            posX = targetX;
                            posY = Camera.current.viewY - 30;
                            alive = true;
                        }
                        // Each axis snaps once it is within 5 pixels, e.g. posX 103 with targetX
                        // 100 becomes 100 with velX 0; both axes within range counts as arrival
                        // and clears chasing.
                        if ((posX != targetX) || (posY != targetY)) {
                            moveToSpeed(targetX, targetY, 1);
                            if (MathUtil.abs(posX - targetX) <= 5) {
                                velX = 0;
                                posX = targetX;
                            }
                            if (MathUtil.abs(posY - targetY) <= 5) {
                                velY = 0;
                                posY = targetY;
                            }
                        }
                        if (MathUtil.abs(posX - targetX) <= 5 && MathUtil.abs(posY - targetY) <= 5) {
                            posX = targetX;
                            posY = targetY;
                            velY = 0;
                            velX = 0;
                            chasing = false;
                        }
                        // At the target, an attacking bird plays animation 2 until frameIndex
                        // passes its last frame, then returns to 0.
                        if ((posX == targetX) && (posY == targetY)) {
                            if (attacking) {
                                if (state != 2) {
                                    setAnimState(2);
                                }
                                if (frameIndex > animTable[2].length - 1) {
                                    setAnimState(0);
                                }
                            } else {
                                setAnimState(0);
                            }
                        }
                    }
                }
            } else {
                // Types other than 7, 10 and 11 land here; type 7 with a serverId other than 6
                // only moves.
                checkTrigger2();
                setBounds(posX, posY, width, height);
                if (state == 6) {
                    updateSpecialState();
                }
            }
            moveBy(velX, velY);
            updateAfterMove();
        }
        // Every 10 to 15 seconds a non-empty idleChat becomes chatText unless a chat bubble is
        // already showing; nextWanderTime holds the deadline.
        if (!idleChat.equals("") && GameCanvas.lastFrameMillis - nextWanderTime > 0) {
            nextWanderTime = GameCanvas.lastFrameMillis + MathUtil.randomRange(10000, 15000);
            if (chatBubble == null) {
                chatText = idleChat;
            }
        }
    }

    public final void setSpriteId(short spriteId) {
        if (this.spriteId == spriteId) {
            return;
        }
        this.spriteId = spriteId;
        if (this.spriteId >= 0) {
            sprite = new SpriteFrames(this.spriteId);
        } else {
            sprite = null;
        }
    }

    /**
     * The on-screen box is centered on posX and ends at posY. Mode 1 draws a popup and mode 2
     * draws its quest frame when visible; every mode finishes with the overlay sprite.
     */
    public final void render(ScaledGraphics ad1) {
        if (GameScreen2.isOnScreen(posX - width / 2, posY - height, width, height) || alwaysVisible) {
            drawSelection(ad1);
            if (questMode == 1) {
                paintPopup(ad1, attackCounter);
            } else if (questMode == 2 && !invisible) {
                paintQuest(ad1, this);
                super.render(ad1);
            }
            paintSpriteObject(ad1, this);
        }
    }

    /**
     * Draws a frame of a /misc/ sheet for the creature that Creature.findFirst returns for 6 and
     * type 7, at its target plus offsetY + 16, with frameIndex held at the last entry of
     * MonsterData.layoutType8[0]. A call that finds the sheet missing only loads it, and with no
     * such creature the sheet is dropped, so it reloads on the next appearance.
     */
    public static void paintShared(ScaledGraphics ad1) {
        QuestObject quest = (QuestObject) Creature.findFirst(6, (byte) 7);
        if (quest != null) {
            if (sharedSprite == null || sharedSprite.image == null) {
                sharedSprite = GameOverlay.loadSprite("/misc/", "caykhe", 4);
                return;
            }
            byte[][] b = MonsterData.layoutType8;
            int k = quest.frameIndex;
            if (quest.frameIndex > (b[0].length - 1)) {
                k = b[0].length - 1;
            }
            byte frame = b[0][k];
            int l = quest.targetX;
            int i1 = quest.targetY + quest.offsetY + 16;
            sharedSprite.drawFrameFromStart(frame, l, i1, 0, 33, ad1);
        } else {
            sharedSprite = null;
        }
    }

    /**
     * On tile type 3 the object is stuck and shows pose 8 on every tenth frame and pose 7
     * otherwise, with no health check. Otherwise the health percentage picks the animation: hp 40
     * of 100 gives 40 and animation 2, below 25 gives 3, and above 75 gives 0. Exceptions, such as
     * division by zero when hpBase is 0, are swallowed.
     */
    private void updateState() {
        try {
            int i = SettingsStore.getTile(posX, posY);
            if (i == 3) {
                stuck = true;
                if (GameCanvas.frameCounter % 10 == 0) {
                    pose = 8;
                } else {
                    pose = 7;
                }
                return;
            }
            int j = hp * 100 / hpBase;
            if (j >= 25 && j <= 75) {
                setAnimState(2);
            } else if (j < 25) {
                setAnimState(3);
            } else {
                setAnimState(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A call that finds the sprite missing only builds it. Frames advance every 3 counts of
     * frameCounter, e.g. a count of 20 with 4 frames shows 6 % 4 = 2.
     */
    public static void paintSpriteObject(ScaledGraphics ad1, QuestObject bq) {
        if (bq.spriteId >= 0) {
            if (bq.sprite == null || bq.sprite.image == null) {
                bq.sprite = new SpriteFrames(bq.spriteId);
            } else {
                bq.sprite.drawFrameFromStart(GameCanvas.frameCounter / 3 % bq.sprite.frameCount, bq.posX, bq.posY, 0, 33, ad1);
            }
        }
    }

    public final void paintAt(ScaledGraphics ad1, int i, int j) {
        super.paintAt(ad1, i, j);
        findCatalogEntry(serverId);
        TimedRef ref = QuestData.findById(findCatalogEntry(serverId).iconId);
        if (ref.target != null) {
            ad1.drawImage(ref.target, i, j, 36);
        }
    }

    public final void onTouch() {
        int i = 10;
        checkTrigger();
        GameCanvas.touchReleased[0] = false;
    }

    public final void onEvent(int i) {
        checkTrigger();
    }

    /**
     * Dead objects are ignored. A positive damageNumber is a level gate: a player below it gets
     * Strings.busyMessage, otherwise a request dialog opens with the number unless one is already
     * open. Type 9 in state 2, objects at spawnLimit or farther, and blocked objects are ignored.
     * Ungated objects start a battle worth maxLevel * 100 + 20, e.g. 320 for maxLevel 3, then send
     * action 0.
     */
    public final void checkTrigger() {
        super.checkTrigger();
        if (dead) {
            return;
        }
        if (damageNumber > 0 && PlayerCharacter.level < damageNumber) {
            GameCanvas.battleState.showMessage(Strings.busyMessage, GameScreen2.map, false);
            return;
        }
        if (objType == 9 && state == 2) {
            return;
        }
        int i = Creature.distance(posX, posY, GameScreen2.map.posX, GameScreen2.map.posY);
        if (i >= spawnLimit || blocked || GameScreen2.map.blocked) {
            return;
        }
        if (damageNumber > 0) {
            if (GameCanvas.activeDialog == null) {
                GameCanvas.clanScreen.showRequest(this, displayName, (new StringBuffer()).append(damageNumber).toString());
            }
        } else {
            GameScreen2.map.startBattle(true, findCatalogEntry(serverId).maxLevel * 100 + 20, this);
            setAction((byte) 0);
        }
    }

    /**
     * The action is reported with objectId before visibility changes: 1 hides the object and
     * clears the selection, and any other value shows it.
     */
    public final void setAction(byte action) {
        super.setAction(action);
        CommandSender.getInstance().sendPickObject(action, objectId);
        if (action == 1) {
            setVisible(false);
            GameScreen2.setSelected(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Frames are stacked vertically, so height is the tilesHighOf value divided by targetAmount:
     * 48 with 3 frames gives 16, and frame 2 starts at y 32. An out-of-range state uses animation
     * 0, and frameIndex wraps to 0 except for type 9 in state 2, which holds its last frame;
     * single-frame sheets stay on 0. Type 6 cycles all frames every 4 counts, and facing 2 draws
     * with transform 2. Errors are printed and the draw is skipped.
     */
    public static void paintQuest(ScaledGraphics ad1, QuestObject creature) {
        try {
            QuestData data = QuestObject.findCatalogEntry(creature.serverId);
            TimedRef ref = QuestData.findById(data.targetId);
            int anim = creature.state;
            if (anim > (creature.animTable.length - 1)) {
                anim = 0;
                creature.frameIndex = 0;
            }
            boolean flag = true;
            if (creature.objType == 9 && creature.state == 2) {
                flag = false;
            }
            if (flag) {
                if (creature.frameIndex > (creature.animTable[anim].length - 1)) {
                    creature.frameIndex = 0;
                }
            } else if (creature.frameIndex > (creature.animTable[anim].length - 1)) {
                creature.frameIndex = creature.animTable[anim].length - 1;
            }
            if (data.targetAmount < 2) {
                creature.frameIndex = 0;
            }
            if (ref.target != null) {
                if (creature.width != GameImage.tilesWideOf(ref.target.image)) {
                    creature.width = GameImage.tilesWideOf(ref.target.image);
                }
                if (creature.height != (GameImage.tilesHighOf(ref.target.image) / data.targetAmount)) {
                    creature.height = GameImage.tilesHighOf(ref.target.image) / data.targetAmount;
                }
                if (!GameScreen2.isOnScreen(creature.posX - creature.width / 2, creature.posY - creature.height, creature.width, creature.height) && !creature.alwaysVisible) {
                    return;
                }
                int frame = creature.animTable[anim][creature.frameIndex];
                if (creature.objType == 6) {
                    frame = GameCanvas.frameCounter / 4 % data.targetAmount;
                }
                ad1.drawRegion(ref.target, 0, frame * creature.height, creature.width, creature.height, creature.facing == 2 ? 2 : 0, creature.posX + creature.offsetX, creature.posY + creature.offsetY, 33);
                creature.drawHud(ad1, creature.attackCounter);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            (new StringBuffer("err paint objQuest:")).append(creature.frameIndex).append(":").append(creature.state).append(":").toString();
        }
    }

    public static void clears() {
        catalog = null;
        spawnLimit = 0;
        sharedSprite = null;
    }

}

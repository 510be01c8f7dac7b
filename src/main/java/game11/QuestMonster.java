/*
 * Builds and runs actors from a static catalog of QuestData entries, matched by questId through a
 * linear search. create looks up the entry and passes its type, flags, title and params into the
 * constructor; later code finds the entry again through serverId. Each tick branches first on the
 * kind kept in skinColor (1 is part-based, 2 uses a sprite sheet) and then on the behaviour class
 * in monsterClass, then applies velocity. renderHud draws either the parts or one sheet row chosen
 * from frameData, then an optional marker sprite. onSpecial turns pointer proximity into a prompt,
 * or a duel followed by onBlock, which reports the pick to the server. The static catalog, range
 * and shared sprite are reset by cinitclone and nulled by clears.
 */
package game11;

/**
 * A quest object actor, created from the quest object catalog.
 */
public final class QuestMonster extends Creature
{
    /**
     * Marker sprite id; -1 means no marker. setSpriteId compares against it so the FrameSprite is
     * rebuilt only when the id changes.
     */
    private short spriteId;
    /**
     * Used only in the class 7, server id 6 branch: set once the upward launch velocity climbs
     * back to 0, then cleared when the actor settles at its spawn point.
     */
    private boolean engaged;

    /**
     * QuestData entries searched by setRowFrames; it must hold the id before create or any lookup
     * by serverId.
     */
    public static ObjectList catalog;
    /**
     * Pointer distance below which onSpecial reacts; cinitclone sets it to 30.
     */
    public static int aggroRange;
    private FrameSprite sprite;
    /**
     * Loaded lazily by paintMarker and dropped again when no matching actor exists.
     */
    private static FrameSprite sharedSprite;
    /**
     * Tick counter for class 10; past 100 ticks the actor tracks the player's X and rises.
     */
    private int tickCount;

    static {
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Constructs a QuestMonster
     *
     * @param questId The catalog ID of the quest object
     * @param id      The identifier passed on to the creature
     * @param kind    The kind of the object
     * @param flags   The behaviour class, also selecting the animation table
     * @param name    The display name
     * @param style   Not used
     * @param specStr A part specification string, used when kind is 1
     * @param x       The X location
     * @param y       The Y location
     */
    private QuestMonster(int questId, int id, byte kind, byte flags, String name, byte style, String specStr, int x, int y)
    {
        // Creature type 7 is the value paintMarker passes to findByServerId to find this actor.
        super(id, (byte) 7, name, (byte) 0, (byte) 0, x, y, 3, 16);
        this.spriteId = -1;
        this.engaged = false;
        this.tickCount = 0;

        // serverId holds the catalog id, so renderHud, paintExtra and onSpecial can fetch the
        // entry again.
        serverId = questId;
        // The kind goes into skinColor; tick and renderHud branch on 1 and 2.
        skinColor = kind;


        // The catalog flags become the behaviour class tested throughout tick, renderHud and
        // onSpecial.
        this.monsterClass = flags;

        setFacing(0);
        velX = 0;
        velY = 0;
        isFalling = false;
        inWater = false;
        isJumping = false;
        isBusy = false;
        actionState = 0;

        // With jellyPower and maxHpCap both 100, stepDown computes 100 percent and picks action 0
        // until one of them changes.
        maxHpCap = 100;
        jellyPower = 100;
        lastX = 100;
        rewardBonus = 100;

        rank = 0;

        this.moveSpeed = 5;
        if (kind == 1) {
            // kind 1: built from a part specification
            parseParts(specStr);
        }
        else {
            // Other kinds: 30x30 with an animation table from the catalog

            this.height = 30;
            this.width = 30;
            // The lookup is not null-checked here; create only calls the constructor with an id it
            // has already found. frameData is indexed [action][frame].
            frameData = TileRules.getTable(setRowFrames(questId).flags);
        }
        this.mood = 0;
        // Set last, after size, frames and mood are in place.
        ready = true;
    }

    /**
     * Runs from the static initializer and restores the defaults that clears removes.
     */
    public static void cinitclone() {
        catalog = new ObjectList("MainMonster VecCatalogyObjQuest");
        aggroRange = 30;
        sharedSprite = null;
    }

    /**
     * Returns the first entry whose questId matches, or null. It walks the whole list on each
     * call, and renderHud calls it every frame for kind 2.
     */
    public static QuestData setRowFrames(int id)
    {
        for (int questImg = 0; questImg < catalog.size(); questImg++) {
            QuestData obj;
            if ((obj = (QuestData) catalog.get(questImg)).questId == id) {
                return obj;
            }
        }

        return null;
    }

    /**
     * Creates a new obj quest from the catalog entry with the given ID
     *
     * @param id      The identifier passed on to the creature
     * @param questId The catalog ID of the obj quest to create
     * @param x       The X location to create the obj quest at
     * @param y       The Y location at which to create the obj quest
     */
    public static QuestMonster create(int id, int questId, int x, int y) {
        QuestData obj;
        // An unknown id yields null, so callers must check the result.
        if ((obj = setRowFrames(questId)) == null) {
            new StringBuffer("err: createObjquest null:").append(questId).toString();
            return null;
        }
        else {
            return new QuestMonster(obj.questId, id, obj.type, obj.flags, obj.title, (byte) 0, obj.params, x, y);
        }
    }

    /**
     * @return The constant 5 for quest objects
     */
    public final byte resetTimer() {
        return 5;
    }

    /**
     * Ticks the QuestMonster
     */
    public final void tick() {
        // A hidden actor neither moves, animates nor repeats speech.
        if (!isHidden) {
            super.tick();
            updatePath(false, false);
            if (skinColor == 1) {
                this.tick7();
            } else if (skinColor == 2) {
                // Advances the animation each tick. renderHud later wraps the index, or clamps it
                // for non-looping cases.
                frameIndex++;
                if (monsterClass == 11) {
                    // Class 11 only picks an action from water and health; it sets no velocity.
                    stepDown();
                } else if (monsterClass == 10) {
                    // Example: at tick 101, posX snaps to Game2.playerX and posY stays, because
                    // 101 is odd. At tick 102 posY drops by 1, so the actor rises one pixel every
                    // other tick.
                    tickCount++;
                    if (tickCount > 100) {
                        this.posX = Game2.playerX;
                        if (tickCount % 2 == 0) {
                            this.posY--;
                        }
                    }
                    // Once it leaves past -20 on either axis it is marked silenced.
                    if (this.posY < -20 || this.posX < -20) {
                        this.isSilenced = true;
                    }
                } else if (monsterClass == 7) {
                    // Server id 6 under class 7 departs while a godbird teleport exists, and
                    // otherwise returns to its spawn point.
                    if (serverId == 6) {
                        if (Teleport.godbirdTeleports.size() > 0) {
                            if (!engaged) {
                                // direction stays 0 when there is no teleport owner, or the owner
                                // shares this X.
                                int direction = 0;
                                Teleport teleport = (Teleport) Teleport.godbirdTeleports.get(0);
                                if (teleport != null && teleport.owner != null) {
                                    if (teleport.owner.posX < this.posX) {
                                        direction = -1;
                                        this.setFacing(2);
                                    } else if (teleport.owner.posX > this.posX) {
                                        direction = 1;
                                        this.setFacing(0);
                                    }
                                }
                                // Launch step: velY -4, plus a departure line if none is pending.
                                if (this.actionState != 1) {
                                    if (this.pendingChat == null) {
                                        this.pendingChat = Strings.departChat;
                                    }
                                    this.setAction(1);
                                    this.velY = -4;
                                    this.velX = direction;
                                }
                                // Each tick in action 1 adds 1 to velY and direction to velX.
                                // Starting from -4, velY reaches 0 after four increments, which
                                // sets engaged.
                                if (this.actionState == 1) {
                                    this.velY += 1;
                                    this.velX += direction;
                                    if (velY == 0) {
                                        engaged = true;
                                    }
                                }
                            } else {
                                // Once engaged, the actor accelerates upward by 2 per tick and is
                                // made invisible when 30 pixels above the camera.
                                this.velY -= 2;
                                if (this.posY < GameScreen3.Camera.y - 30) {
                                    this.visible = false;
                                }
                            }
                        } else {
                            // Faces toward the spawn point: facing 2 when spawnX is left of the
                            // actor, otherwise 0.
                            if (spawnX < this.posX) {
                                this.setFacing(2);
                            } else {
                                this.setFacing(0);
                            }

                            // An actor that flew off re-enters straight above its spawn, 30 pixels
                            // above the camera.
                            if (!this.visible) {
                                this.posX = spawnX;
                                this.posY = GameScreen3.Camera.y - 30;
                                this.visible = true;
                            }
                            if (this.posX != spawnX || this.posY != spawnY) {
                                this.patrolTo(spawnX, spawnY, 1);
                                // Each axis snaps within 5 pixels. Example: posX 103 with spawnX
                                // 100 gives 3, so posX becomes 100 and velX becomes 0.
                                if (MathUtil.abs(this.posX - spawnX) <= 5) {
                                    this.velX = 0;
                                    this.posX = spawnX;
                                }
                                if (MathUtil.abs(this.posY - spawnY) <= 5) {
                                    this.velY = 0;
                                    this.posY = spawnY;
                                }
                            }
                            // When both axes are near, the actor stops fully and engaged clears,
                            // so the next teleport can launch it again.
                            if (MathUtil.abs(this.posX - spawnX) <= 5 && MathUtil.abs(this.posY - spawnY) <= 5) {
                                this.posX = spawnX;
                                this.posY = spawnY;
                                this.velY = 0;
                                this.velX = 0;
                                engaged = false;
                            }

                            if (this.posX == spawnX && this.posY == spawnY) {
                                // When hit at spawn, action 2 plays until frameIndex passes its
                                // last frame, then action 0 resumes.
                                if (this.wasHit) {
                                    if (this.actionState != 2) {
                                        this.setAction(2);
                                    }
                                    if (frameIndex > frameData[2].length - 1) {
                                        this.setAction(0);
                                    }
                                } else {
                                    this.setAction(0);
                                }
                            }
                        }
                    }
                } else {
                    // Other classes use ground physics; the fall update runs only in action 6.
                    this.checkGround();
                    this.clampToWall(this.posX, this.posY, this.width, this.height);
                    if (this.actionState == 6) {
                        this.updateFall();
                    }
                }
                // Velocity set by any branch above is applied here, once per tick for every kind-2
                // class.
                this.moveBy(this.velX, this.velY);
                this.updateOffsets();
            }
            // Repeats pendingSpeech on a random 10000 to 15000 interval added to lastFrameTime,
            // and queues it only when no bubble is showing.
            if (!this.pendingSpeech.equals("") && GameScreen2.lastFrameTime - this.expireTime > 0L) {
                this.expireTime = GameScreen2.lastFrameTime + MathUtil.random(10000, 15000);
                if (this.speechBubble == null) {
                    this.pendingChat = this.pendingSpeech;
                }
            }
        }
    }

    /**
     * Sets the sprite on the objective marker to be drawn
     *
     * @param spriteId The ID of the sprite to draw
     */
    public final void setSpriteId(short spriteId)
    {
        // A negative id clears the sprite, while a repeat of the same id keeps the existing one.
        if (this.spriteId != spriteId) {
            if ((this.spriteId = spriteId) >= 0) {
                sprite = new FrameSprite(this.spriteId);
            }
            else {
                sprite = null;
            }
        }
    }

    /**
     * Renders the QuestMonster
     *
     * @param graphics The graphics context to use to render the monster
     */
    public final void renderHud(ScaledGraphics graphics)
    {
        // Culls by a box centred on posX whose bottom edge is posY; forceDraw bypasses the cull.
        if ((Game2.isOnScreen(posX - width / 2, posY - height, width, height) || forceDraw)) {

            drawHpBar(graphics);
            if (skinColor == 1) {
                this.drawAll(graphics, mood);
            } else if (skinColor==2) {
                ScaledGraphics burger = graphics;
                Creature pureBeef = this;

                try {
                    if (!pureBeef.isHidden) {
                        QuestData objThickBurger;
                        // zoneId picks the sheet image. A missing entry throws here, and the catch
                        // below takes the exception.
                        int id = (objThickBurger = setRowFrames(pureBeef.serverId)).zoneId;
                        ImageRef findQuest = QuestData.findQuest(id);
                        int action = pureBeef.actionState;
                        // An action beyond the frame table falls back to action 0 and restarts its
                        // frames.
                        if (action > pureBeef.frameData.length - 1) {
                            action = 0;
                            pureBeef.frameIndex = 0;
                        }

                        int toAnimate = 1;
                        // Class 9 in action 2 holds its last frame. Example: with a 3-frame action
                        // and frameIndex 5, the index clamps to 2. Everything else loops back to
                        // 0.
                        if (pureBeef.monsterClass == 9 && pureBeef.actionState==2) {
                            toAnimate = 0;
                        }


                        // Looping animations wrap around, the others hold their last frame
                        if (toAnimate == 1) {
                            if (pureBeef.frameIndex > pureBeef.frameData[action].length - 1) {
                                pureBeef.frameIndex = 0;
                            }
                        } else {
                            if (pureBeef.frameIndex > pureBeef.frameData[action].length - 1) {
                                pureBeef.frameIndex = pureBeef.frameData[action].length - 1;
                            }
                        }

                        // level is the number of rows in the sheet; below 2 the frame index is
                        // held at 0.
                        if (objThickBurger.level < 2) {
                            pureBeef.frameIndex = 0;
                        }

                        if (findQuest.target != null) {
                            if (pureBeef.width != GameImage.getScaledWidth(findQuest.target.image)) {
                                pureBeef.width = GameImage.getScaledWidth(findQuest.target.image);
                            }

                            // Each row is the image height divided by level. Example: a 120-pixel
                            // sheet with level 4 gives a height of 30.
                            if (pureBeef.height != GameImage.getScaledHeight(findQuest.target.image) / objThickBurger.level) {
                                pureBeef.height = GameImage.getScaledHeight(findQuest.target.image) / objThickBurger.level;
                            }

                            // Culls again, since width and height may have just changed.
                            if (Game2.isOnScreen(pureBeef.posX - pureBeef.width / 2, pureBeef.posY - pureBeef.height, pureBeef.width, pureBeef.height) || pureBeef.forceDraw) {
                                int whichVariant = pureBeef.frameData[action][pureBeef.frameIndex];
                                if (pureBeef.monsterClass == 6) {
                                    // Class 6 ignores the frame table and cycles rows every 4
                                    // frames. Example: frameCounter 13 with level 4 gives 13/4 =
                                    // 3, and 3 % 4 = 3.
                                    whichVariant = GameScreen2.frameCounter / 4 % objThickBurger.level;
                                }

                                // The source y is row times height. facingDir 2 passes transform
                                // 2; every other facing passes 0.
                                burger.drawImageRegion(findQuest.target, 0, whichVariant * pureBeef.height, pureBeef.width, pureBeef.height, pureBeef.facingDir == 2 ? 2 : 0, pureBeef.posX + pureBeef.offsetX, pureBeef.posY + pureBeef.offsetY, 33);
                                pureBeef.drawName(burger, pureBeef.mood);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuffer("err paint objQuest:").append(pureBeef.frameIndex).append(":").append(pureBeef.actionState).append(":").toString();
                }

                if (!pureBeef.isHidden) {
                    super.renderHud(burger);
                }


            }

            {
                ScaledGraphics gfx = graphics;
                QuestMonster marker = this;
                // Draws the marker cycling one frame per 3 counter ticks and returns. If the
                // sprite or its image is absent, it is rebuilt from spriteId and drawn on a later
                // call.
                if (marker.spriteId >= 0) {
                    if (marker.sprite != null && marker.sprite.image != null) {
                        marker.sprite.drawFrameAt(GameScreen2.frameCounter / 3 % marker.sprite.frameCount, marker.posX, marker.posY, 0, 33, gfx);
                        return;
                    }

                    marker.sprite = new FrameSprite(marker.spriteId);
                }
            }
        }
    }

    /**
     * Renders the QuestMonster's catalog icon at the given position
     *
     * @param graphics The graphics context to use to render the monster
     * @param xOffset X offset
     * @param yOffset Y offset
     */
    public final void paintExtra(ScaledGraphics graphics, int xOffset, int yOffset) {
        super.paintExtra(graphics, xOffset, yOffset);
        QuestData obj;
        obj = setRowFrames(this.serverId);
        // The icon comes from the entry's startCol, unlike renderHud, which uses zoneId.
        ImageRef quest = QuestData.findQuest(obj.startCol);
        if (quest.target != null) {
            graphics.drawImage(quest.target, xOffset, yOffset, 36);
        }
    }

    /**
     * Runs the special handling and clears the first pointer-dragged flag
     */
    public final void onIdle()
    {
        onSpecial();
        GameScreen2.pointerDragged[0] = false;

    }

    /**
     * eventClass is ignored; every event runs the same interaction as onIdle.
     */
    public final void onEvent(int eventClass)
    {
        onSpecial();
        return;
    }

    public final void onSpecial()
    {
        super.onSpecial();
        if (isDead) {
            return;
        }
        // A positive health is checked against PlayerActor.bonusSpd; when it is higher, only the
        // requirement notice is shown.
        if (this.health > 0 && PlayerActor.bonusSpd < this.health) {
            GameScreen2.battleState.showNotice(Strings.requirementNotice, Game2.Pointer, false);
            return;
        }
        // Class 9 in action 2 ignores interaction, matching the frame hold in renderHud.
        if (this.monsterClass == 9 && this.actionState == 2) {
            return;
        }

        // Nothing happens while either side already has a duel target.
        if (Creature.distance(posX, posY, Game2.Pointer.posX, Game2.Pointer.posY) < aggroRange) {
            if (Game2.Pointer.hasDuelTarget || this.hasDuelTarget) {
                return;
            }
            if (this.health > 0) {
                if (GameScreen2.activeDialog == null) {
                    // A positive health shows a prompt carrying that number, but only when no
                    // dialog is open.
                    GameScreen2.globalLogic.showPrompt(this, name, new StringBuffer().append(this.health).toString());
                }
            }
            else {
                // With health 0 or below, a duel starts at rewardId times 100 plus 20. Example:
                // rewardId 3 gives 320. onBlock(0) then hides the actor.
                Game2.Pointer.setDuel(true, setRowFrames(serverId).rewardId * 100 + 20, this);
                onBlock((byte)0);
            }
        }
    }

    /**
     * Called when the QuestMonster is selected
     *
     * @param result The blocked action result
     */
    public final void onBlock(byte result) {
        super.onBlock(result);
        // The result and creature id go to the server before visibility changes. Result 1 shows
        // the actor and clears the target; any other result hides it.
        ServerCommands.getInstance().sendPickObject((int)result, id);

        if (result == 1) {
            setHidden(false);
            Game2.setTarget(null);
        }
        else {
            setHidden(true);
        }
    }

    /**
     * Paints an objective marker over the quest monster
     *
     * @param graphics The graphics context to use to render the marker
     */
    public static void paintMarker(ScaledGraphics graphics)
    {
        Creature marker;
        // Looks for the actor with server id 6 and type 7.
        if ((marker = (QuestMonster) Creature.findByServerId(6, (byte)7)) != null) {
            if (sharedSprite != null && sharedSprite.image != null) {
                byte[][] data = Input.animFrames;
                int noise = marker.frameIndex;
                // Clamps the frame index to the last entry of Input.animFrames[0].
                if (marker.frameIndex > data[0].length - 1) {
                    noise = data[0].length - 1;
                }

                byte b = data[0][noise];
                int x = marker.spawnX;
                // Drawn at the spawn point, 16 pixels below the vertical offset.
                int y = marker.spawnY + marker.offsetY + 16;
                sharedSprite.drawFrameAt(b, x, y, 0, 33, graphics);
            }
            else {
                // The first call only loads the sprite; drawing starts on the next call.
                sharedSprite = HudPanels.loadSprite("/misc/", "caykhe", 4);
            }
        }
        else {
            sharedSprite = null;
        }
    }

    private void stepDown() {
        try {
            int cell;
            // Cell type 3 sets inWater and toggles layoutY, 8 on every tenth frame and 7
            // otherwise, without changing the action.
            if ((cell = GameStorage.getCellType(posX, posY)) == 3) {
                inWater = true;
                if (GameScreen2.frameCounter % 10 == 0) {
                    layoutY = 8;
                } else {
                    layoutY = 7;
                }
                return;
            }
            int hpPER;
            // Example: jellyPower 40 with maxHpCap 100 gives 40, so action 2. A value of 20 gives
            // action 3, and 80 gives action 0. A zero maxHpCap throws ArithmeticException, which
            // the catch absorbs, leaving the action unchanged.
            if ((hpPER = this.jellyPower * 100 / this.maxHpCap) >= 25 && hpPER <= 75) {
                this.setAction(2);
            } else if (hpPER < 25) {
                this.setAction(3);
            } else {
                this.setAction(0);
            }
        } catch (Exception e) {

        }
    }

    public static void clears() {
        // After this, setRowFrames throws until cinitclone runs again.
        catalog = null;
        aggroRange = 0;
        sharedSprite = null;
    }
}

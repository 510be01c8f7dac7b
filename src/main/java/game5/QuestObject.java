/*
 * Quest objects are creatures built from entries in a static catalog and shown in the world, where
 * the player can pick them up. create looks up a catalog entry by quest id and copies its type
 * into templateKind and its group into monsterId; these two values then decide how updateTimer
 * moves the object and how renderOverlay draws it. interact checks the gem price and the player's
 * distance, then either opens a chat inbox entry or starts the player's attack timer and picks the
 * object through onType, which tells the server and hides or shows it. The static state (catalog,
 * limit, sharedSprite) is set by cinitclone and dropped by clears.
 */
package game5;

public final class QuestObject extends Creature {
    private short spriteIndex;
    private Animation sprite;
    private boolean engaged;

    /**
     * Holds QuestEntry records that findQuestEntry scans; create returns null for any quest id
     * that is not in it.
     */
    public static ObjectList catalog;
    /**
     * Largest Creature.distance between object and player at which interact acts; 30 after
     * cinitclone and 0 after clears.
     */
    public static int limit;
    /**
     * Icon sprite that paintIcon loads on first need; it is reset to null whenever no matching
     * quest object exists.
     */
    private static Animation sharedSprite;
    /**
     * Ticks counted only for monsterId 10; past 100 the upward drift begins.
     */
    private int tickCounter;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        catalog = new ObjectList("MainMonster VecCatalogyObjQuest");
        limit = 30;
        sharedSprite = null;
    }

    private QuestObject(int questId, int charId, byte kind, byte subtype, String name, byte direction, String description, int posX, int posY) {
        // Passes 7 as the creature type, which is the type paintIcon searches for through
        // Creature.findById.
        super(charId, (byte) 7, name, (byte) 0, (byte) 0, posX, posY, 3, 16);

        // A value of -1 means no overlay animation; renderOverlay draws one only for an index of 0
        // or more.
        this.spriteIndex = -1;
        this.engaged = false;
        this.tickCounter = 0;

        this.templateId = questId;
        this.templateKind = kind;
        this.monsterId = subtype;
        setFacing(0);
        this.velX = 0;
        this.velY = 0;
        this.isFalling = false;
        this.isOnGround = false;
        this.isJumping = false;
        this.isBusy = false;
        this.state = 0;
        this.maxHp = 100;
        this.hp = 100;
        this.maxMp = 100;
        this.mp = 100;
        this.hitCount = 0;
        this.speed = 5;
        // Kind 1 builds its look from the description string. Any other kind uses a fixed 30x30
        // box and the frame table for the entry's group, the same value that create stores in
        // monsterId.
        if (kind == 1) {
            loadPartsFromString(description);
        } else {
            this.height = 30;
            this.width = 30;
            QuestEntry entry = findQuestEntry(questId);
            this.frameTable = PatternTable.framesFor(entry.group);
        }
        this.rank = 0;
        this.canMove = true;
    }

    /**
     * Linear scan that returns the first entry whose questId matches, or null. The render paths
     * repeat it on every paint.
     */
    public static QuestEntry findQuestEntry(int questId) {
        for (int i = 0; i < catalog.size(); i++) {
            QuestEntry entry = (QuestEntry) catalog.get(i);
            if (entry.questId == questId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns null when the quest id is not in the catalog, so callers must check before using the
     * result; the direction passed on is always 0.
     */
    public static QuestObject create(int charId, int questId, int posX, int posY) {
        QuestEntry entry = findQuestEntry(questId);
        if (entry == null) {
            new StringBuffer("err: createObjquest null:").append(questId).toString();
            return null;
        }
        return new QuestObject(entry.questId, charId, entry.type, entry.group, entry.name, (byte) 0, entry.description, posX, posY);
    }

    public final byte defaultSpeed() {
        return 5;
    }

    /**
     * Per-tick update that is skipped entirely while the object is hidden. Kind 1 only animates.
     * Kind 2 advances frameIndex, picks its behaviour by monsterId, and then applies velocity
     * through move. Both kinds may also refresh the speech text from menuTitle.
     */
    public final void updateTimer() {
        if (!isHidden) {
            super.updateTimer();
            updatePath(false, false);
            if (templateKind == 1) {
                updateAnimation();
            } else if (templateKind == 2) {
                frameIndex++;
                // monsterId 11 only reacts to the tile under it and its hp; see landOnGround.
                if (monsterId == 11) {
                    landOnGround();
                } else if (monsterId == 10) {
                    tickCounter++;
                    if (tickCounter > 100) {
                        posX = WorldScreen.randomOffset;
                        if (tickCounter % 2 == 0) {
                            posY--;
                        }
                    }
                    if (posY < -20 || posX < -20) {
                        isSilenced = true;
                    }
                } else if (monsterId == 7) {
                    // Only template 6 of monsterId 7 behaves here. While a godbird teleport is
                    // queued it flies off, turned toward the first teleport's owner; otherwise it
                    // returns home.
                    if (templateId == 6) {
                        if (TeleportEffect.godbirdTeleportList.size() > 0) {
                            // Take-off: velY starts at -4 and rises by 1 each tick while state is
                            // 1, and velX grows by dir each tick, so the object arcs toward the
                            // owner; engaged turns true when velY reaches 0.
                            if (!engaged) {
                                int dir = 0;
                                TeleportEffect effect = (TeleportEffect) TeleportEffect.godbirdTeleportList.get(0);
                                if (effect != null && effect.owner != null) {
                                    if (effect.owner.posX < posX) {
                                        dir = -1;
                                        setFacing(2);
                                    } else if (effect.owner.posX > posX) {
                                        dir = 1;
                                        setFacing(0);
                                    }
                                }
                                if (state != 1) {
                                    if (chatText == null) {
                                        chatText = Images.crowText;
                                    }
                                    setState(1);
                                    velY = -4;
                                    velX = dir;
                                }
                                if (state == 1) {
                                    velY++;
                                    velX += dir;
                                    if (velY == 0) {
                                        engaged = true;
                                    }
                                }
                            } else {
                                // Once engaged it climbs faster each tick, and it turns invisible
                                // when it is more than 30 pixels above the camera's y.
                                velY -= 2;
                                if (posY < MainScreen.worldCamera.y - 30) {
                                    isVisible = false;
                                }
                            }
                        } else {
                            // With no teleport queued, it faces home. If it had flown off, it
                            // reappears at homeX, 30 above the camera, and chases home, snapping
                            // each axis once it is within 5 pixels.
                            if (homeX < posX) {
                                setFacing(2);
                            } else {
                                setFacing(0);
                            }
                            if (!isVisible) {
                                posX = homeX;
                                posY = MainScreen.worldCamera.y - 30;
                                isVisible = true;
                            }
                            if (posX != homeX || posY != homeY) {
                                chase(homeX, homeY, 1);
                                if (Utils.abs(posX - homeX) <= 5) {
                                    velX = 0;
                                    posX = homeX;
                                }
                                if (Utils.abs(posY - homeY) <= 5) {
                                    velY = 0;
                                    posY = homeY;
                                }
                            }
                            // Within 5 pixels on both axes it snaps home and stops, and engaged
                            // clears so that a later teleport can start a new flight.
                            if (Utils.abs(posX - homeX) <= 5 && Utils.abs(posY - homeY) <= 5) {
                                posX = homeX;
                                posY = homeY;
                                velY = 0;
                                velX = 0;
                                engaged = false;
                            }
                            // While sitting at home, isBlocked plays state 2 until frameIndex
                            // passes the last entry of frameTable[2], then falls back to state 0;
                            // unblocked it stays in state 0.
                            if (posX == homeX && posY == homeY) {
                                if (isBlocked) {
                                    if (state != 2) {
                                        setState(2);
                                    }
                                    if (frameIndex > frameTable[2].length - 1) {
                                        setState(0);
                                    }
                                } else {
                                    setState(0);
                                }
                            }
                        }
                    }
                } else {
                    // Every other monsterId is a ground object: it checks the ground, resolves
                    // collision for its own box, and runs falling physics only while state is 6.
                    checkGround();
                    resolveCollision(posX, posY, width, height);
                    if (state == 6) {
                        updateFall();
                    }
                }
                move(velX, velY);
                updateDrawOffset();
            }
            // Once speechTimer passes, a non-empty menuTitle becomes the chat text unless a chat
            // bubble is already up, and the next try is set 10 to 15 seconds of frame time later.
            if (!menuTitle.equals("") && GameCanvas.lastFrameTime - speechTimer > 0L) {
                speechTimer = GameCanvas.lastFrameTime + Utils.nextInRange(10000, 15000);
                if (chatBubble == null) {
                    chatText = menuTitle;
                }
            }
        }
    }

    /**
     * Drawing is skipped when the object's box is off screen, unless forceDraw is set. Kind 1
     * draws player info. Kind 2 (when not hidden) draws one frame from the template image, which
     * is a vertical strip of targetCount frames. Any overlay animation is drawn last.
     */
    public final void renderOverlay(ScaledGraphics gfx) {
        if (!WorldScreen.isOnScreen(posX - width / 2, posY - height, width, height) && !forceDraw) {
            return;
        }
        drawHpBar(gfx);
        if (templateKind == 1) {
            drawPlayerInfo(gfx, rank);
        } else if (templateKind == 2 && !isHidden) {
            int idx, frameVal;
            try {
                QuestEntry questEntry = findQuestEntry(templateId);
                CacheEntry entry = QuestEntry.findTemplate(questEntry.targetId);
                // The state picks the frame row; a state beyond frameTable falls back to row 0 and
                // restarts at frame 0.
                idx = state;
                if (idx > frameTable.length - 1) {
                    idx = 0;
                    frameIndex = 0;
                }
                boolean isLoop = true;
                // monsterId 9 in state 2 plays once and holds its last frame; all other cases wrap
                // back to frame 0.
                if (monsterId == 9 && state == 2) {
                    isLoop = false;
                }
                if (isLoop) {
                    if (frameIndex > frameTable[idx].length - 1) {
                        frameIndex = 0;
                    }
                } else if (frameIndex > frameTable[idx].length - 1) {
                    frameIndex = frameTable[idx].length - 1;
                }
                // A strip with fewer than two frames always shows frame 0.
                if (questEntry.targetCount < 2) {
                    frameIndex = 0;
                }
                if (entry.item != null) {
                    // The box follows the image: full width, and height divided by targetCount, so
                    // a 32x96 image with targetCount 3 gives a 32x32 frame. The second on-screen
                    // check then uses the new size.
                    if (width != GameImage.widthOf(entry.item.image)) {
                        width = GameImage.widthOf(entry.item.image);
                    }
                    if (height != GameImage.heightOf(entry.item.image) / questEntry.targetCount) {
                        height = GameImage.heightOf(entry.item.image) / questEntry.targetCount;
                    }
                    if (WorldScreen.isOnScreen(posX - width / 2, posY - height, width, height) || forceDraw) {
                        frameVal = frameTable[idx][frameIndex];
                        // monsterId 6 ignores the frame table and cycles through every strip
                        // frame, advancing once per 4 canvas frames.
                        if (monsterId == 6) {
                            frameVal = GameCanvas.frameCounter / 4 % questEntry.targetCount;
                        }
                        // The source y of frameVal * height selects the frame; facing dir 2 passes
                        // transform 2, any other direction passes 0.
                        gfx.drawRegion(entry.item, 0, frameVal * height, width, height,
                                dir == 2 ? 2 : 0, posX + offsetX, posY + offsetY,
                                33);
                        drawNameLabel(gfx, rank);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuffer("err paint objQuest:").append(frameIndex)
                        .append(":").append(state).append(":").toString();
            }
            // Runs even when the frame draw threw, because the exception is caught above; an error
            // there, such as an unresolved catalog entry, costs only that frame.
            super.renderOverlay(gfx);
        }
        // Draws one frame per 3 canvas frames once the image has loaded; until then every paint
        // builds a new Animation for spriteIndex.
        if (spriteIndex >= 0) {
            if (sprite != null && sprite.image != null) {
                sprite.drawFrameFromStart(GameCanvas.frameCounter / 3 % sprite.frameCount, posX, posY, 0,
                        33, gfx);
                return;
            } else {
                sprite = new Animation(spriteIndex);
            }
        }
    }

    /**
     * Rebuilds the animation only when the index changes; a negative index drops it.
     */
    public final void setSpriteIndex(short spriteIndex) {
        if (this.spriteIndex != spriteIndex) {
            this.spriteIndex = spriteIndex;
            if (spriteIndex >= 0) {
                sprite = new Animation(this.spriteIndex);
            } else {
                sprite = null;
            }
        }
    }

    /**
     * Draws the image of the template named by the entry's param at x, y, after the base class
     * drawing. It requires both lookups to resolve, since neither is checked for null.
     */
    public final void paintExtra(ScaledGraphics gfx, int x, int y) {
        super.paintExtra(gfx, x, y);
        QuestEntry questEntry = findQuestEntry(templateId);
        questEntry = findQuestEntry(templateId);
        CacheEntry entry = QuestEntry.findTemplate(questEntry.param);
        if (entry.item != null) {
            gfx.drawImage(entry.item, x, y, 36);
        }
    }

    public final void onActivate() {
        interact();
        GameCanvas.pointerTapped[0] = false;
    }

    public final void onSlotAction(int event) {
        interact();
    }

    /**
     * Does nothing when dead. A positive damageShown acts as a gem price: if Player.gemBalance is
     * below it, a not-enough-gems bubble shows instead. Within limit of a player who is not busy,
     * a priced object opens a chat inbox entry with the price while no dialog is open. A free
     * object starts the player's attack timer with rewardId * 100 + 20 (rewardId 3 gives 320) and
     * is picked at once through onType(0).
     */
    public final void interact() {
        super.interact();
        if (isDead) {
            return;
        }
        if (damageShown <= 0 || Player.gemBalance >= damageShown) {
            // monsterId 9 in state 2 cannot be interacted with.
            if (monsterId == 9 && state == 2) {
                return;
            }
            if (Creature.distance(posX, posY, WorldScreen.player.posX, WorldScreen.player.posY) < limit
                    && !isBusy && !WorldScreen.player.isBusy) {
                if (damageShown > 0) {
                    if (GameCanvas.dialog == null) {
                        GameCanvas.worldScreen.addChatInbox(this, displayName, new StringBuffer().append(damageShown).toString());
                    }
                } else {
                    WorldScreen.player.setAttackTimer(true, findQuestEntry(templateId).rewardId * 100 + 20, this);
                    onType((byte) 0);
                }
            }
        } else {
            GameCanvas.messageBubble.showMessage(Images.notEnoughGems, WorldScreen.player, false);
        }
    }

    /**
     * Sends the pick with its type and charId to the server. Type 1 then shows the object and
     * clears the focused object; every other type hides it, which stops both updateTimer and the
     * kind-2 drawing.
     */
    public final void onType(byte type) {
        super.onType(type);
        GameServerClient.getInstance().sendPickObject((int) type, charId);
        if (type == 1) {
            setHidden(false);
            WorldScreen.setFocusedObject(null);
            return;
        }
        setHidden(true);
    }

    private void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * Finds the quest object with id 6 and type 7 and draws the shared icon at its home x, 16
     * below home y plus offsetY. It uses the first idle frame sequence, with frameIndex clamped to
     * the last entry. The sprite loads on the first call that finds the object, so drawing starts
     * on a later call; it is dropped when no such object exists.
     */
    public static void paintIcon(ScaledGraphics gfx) {
        QuestObject quest = (QuestObject) Creature.findById(6, (byte) 7);
        if (quest != null) {
            if (sharedSprite != null && sharedSprite.image != null) {
                byte[][] frames = Input.idleFrames;
                byte frameVal = frames[0][quest.frameIndex > frames[0].length - 1 ? frames[0].length - 1 : quest.frameIndex];
                int x = quest.homeX;
                int y = quest.homeY + quest.offsetY + 16;
                sharedSprite.drawFrameFromStart(frameVal, x, y, 0,
                        33, gfx);
            } else {
                sharedSprite = Overlay.loadSprite("/misc/", "caykhe", 4);
            }
        } else {
            sharedSprite = null;
        }
    }

    /**
     * On tile id 3 the object is grounded and shows frame 8 on every tenth canvas frame, else
     * frame 7. Off that tile the state follows the hp percentage: 25 to 75 gives state 2, below 25
     * gives state 3, above 75 gives state 0; for example hp 30 of 100 gives state 2. Any
     * exception, including division by a zero maxHp, is swallowed.
     */
    private void landOnGround() {
        try {
            int tileId = currentMap.getTileAt(posX, posY);
            if (tileId == 3) {
                isOnGround = true;
                if (GameCanvas.frameCounter % 10 == 0) {
                    curFrame = 8;
                    return;
                }
                curFrame = 7;
                return;
            }
            int hpPercent = hp * 100 / maxHp;
            if (hpPercent >= 25 && hpPercent <= 75) {
                setState(2);
                return;
            }
            if (hpPercent < 25) {
                setState(3);
                return;
            }
            setState(0);
        } catch (Exception e) {
        }
    }

    /**
     * After this, findQuestEntry throws on the null catalog until cinitclone runs again, and limit
     * 0 blocks every interaction.
     */
    public static void clears() {
        catalog = null;
        limit = 0;
        sharedSprite = null;
    }
}

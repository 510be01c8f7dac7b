/*
 * Quest objects placed in the world, built from a static catalog of QuestDef entries looked up by
 * id. createQuest resolves a catalog entry and passes its type and kind in as bodyVariant and
 * bodyType. tick, render and onTalk then branch on these two values: variant 1 hands off to the
 * base body code, and variant 2 runs the per-type behaviours below. The catalog, aggroRange2 and
 * sharedSprite are class-wide state that cinitclone sets and clears resets, so catalog lookups
 * throw after clears until cinitclone runs again.
 */
package game6;

public final class QuestObject extends Actor {

    /**
     * Holds QuestDef entries, searched one by one by questId. The constructor, render, paintIcon
     * and onTalk all dereference the lookup result, so an object's serverId must have an entry
     * here.
     */
    public static VectorList catalog;
    /**
     * Compared with distance() in onTalk; cinitclone sets it to 30.
     */
    public static int aggroRange2;
    private short spriteIndex = -1;
    private SpriteAnimation sprite;
    /**
     * Set once the launch of the body type 7, server id 6 object has slowed its vertical speed to
     * zero; cleared when it settles back home.
     */
    private boolean chasing = false;
    /**
     * One sprite shared by the class, drawn by paintSharedSprite at the home spot of the actor
     * found by id 6. It is loaded lazily and dropped when no such actor exists.
     */
    private static SpriteAnimation sharedSprite;
    /**
     * Counts ticks for body type 10; nothing here resets it.
     */
    private int stateTicks = 0;

    private QuestObject(int serverId, int x, byte bodyVariant, byte bodyType, String name, byte flag, String text, int width, int height) {
        super(x, (byte) 7, name, (byte) 0, (byte) 0, width, height, 3, 16);
        this.serverId = serverId;
        this.bodyVariant = bodyVariant;
        this.bodyType = bodyType;
        setTarget(0);
        velX = 0;
        velY = 0;
        isJumping = false;
        isFlying = false;
        isClimbing = false;
        isCasting = false;
        state = 0;
        maxHp = hp = maxMp = mp = 100;
        shortVarD = 0;
        QuestObject self = this;
        moveSpeed = 5;
        // Variant 1 takes its setup from the catalog's targetIds string. Other variants get a
        // fixed 30x30 box and bone frames chosen by the catalog kind, which throws if serverId has
        // no catalog entry.
        if(bodyVariant == 1)
            applyConfigString(text);
        else {
            this.height = 30;
            this.width = 30;
            boneFrames = FrameTables.layoutFor(findCatalogEntry(serverId).kind);
        }
        labelStyle = 0;
        isAwake = true;
    }

    /**
     * Returns the first entry whose questId matches, or null; it throws if catalog is null after
     * clears.
     */
    public static QuestDef findCatalogEntry(int id) {
        for(int i1 = 0; i1 < catalog.size(); i1++) {
            QuestDef quest;
            if((quest = (QuestDef) catalog.get(i1)).questId == id)
                return quest;
        }
        return null;
    }

    public static QuestObject createQuest(int x, int catalogId, int width, int height) {
        QuestDef quest;
        // Unknown ids give null, so callers must check the result before adding the object.
        if((quest = findCatalogEntry(catalogId)) == null) {
            new StringBuffer("err: createObjquest null:").append(catalogId).toString();
            return null;
        } else {
            return new QuestObject(quest.questId, x, quest.type, quest.kind, quest.name, (byte) 0, quest.targetIds, width, height);
        }
    }

    public byte resetTimer() {
        return (byte) 5;
    }

    public void tick() {
        // Hidden objects skip both movement and the greeting timer.
        if(hidden)
            return;
        super.tick();
        updateStatus(false, false);
        if(bodyVariant == 1)
            tickBody();
        else
        if(bodyVariant == 2) {
            QuestObject self = this;
            // Advanced every tick for variant 2; render wraps or clamps it against the frame count
            // of the current animation.
            self.frameIndex++;
            if(self.bodyType == 11)
                self.updateBehavior();
            else
            if(self.bodyType == 10) {
                // drifts away after 100 ticks and is flagged once off screen
                self.stateTicks++;
                if(self.stateTicks > 100) {
                    self.posX = GameScreen.randomOffset;
                    // After tick 100, posY drops only on even counts, so the object rises one unit
                    // every two ticks while posX follows GameScreen.randomOffset.
                    if(self.stateTicks % 2 == 0)
                        self.posY--;
                }
                if(self.posY < -20 || self.posX < -20)
                    self.isBlocked = true;
            } else
            if(self.bodyType == 7) {
                // server id 6 flies off while a teleport is pending and returns home afterwards
                QuestObject self1 = self;
                if(self.serverId == 6)
                    if(TeleportEffect.godbirdTeleports.size() > 0) {
                        // Launch phase: dir is -1 or 1 toward the owner of the first pending
                        // teleport, or 0 when there is no owner or it shares posX.
                        if(!self1.chasing) {
                            int dir = 0;
                            TeleportEffect tp;
                            if((tp = (TeleportEffect)TeleportEffect.godbirdTeleports.get(0)) != null && tp.owner != null)
                                if(tp.owner.posX < self1.posX) {
                                    dir = -1;
                                    self1.setTarget(2);
                                } else
                                if(tp.owner.posX > self1.posX) {
                                    dir = 1;
                                    self1.setTarget(0);
                                }
                            if(self1.state != 1) {
                                if(self1.speechText == null)
                                    self1.speechText = Strings.flyAwaySpeech;
                                self1.setState(1);
                                self1.velY = -4;
                                self1.velX = dir;
                            }
                            // Starting from velY -4, four increments bring it to 0 and set
                            // chasing; with dir 1, velX gains 1 each time and reaches 5.
                            if(self1.state == 1) {
                                self1.velY++;
                                self1.velX += dir;
                                if(self1.velY == 0)
                                    self1.chasing = true;
                            }
                        } else {
                            // After the launch the object speeds upward by 2 each tick, keeps its
                            // last velX, and is hidden once it is above the menu area top minus
                            // 30.
                            self1.velY -= 2;
                            if(self1.posY < MenuScreen2.cachedA.top - 30)
                                self1.visible = false;
                        }
                    } else {
                        // Return phase: face home, reappear just above the menu top if hidden,
                        // then step toward home, snapping each axis once it is within 5 units.
                        if(self1.homeX < self1.posX)
                            self1.setTarget(2);
                        else
                            self1.setTarget(0);
                        if(!self1.visible) {
                            self1.posX = self1.homeX;
                            self1.posY = MenuScreen2.cachedA.top - 30;
                            self1.visible = true;
                        }
                        if(self1.posX != self1.homeX || self1.posY != self1.homeY) {
                            self1.moveToward(self1.homeX, self1.homeY, 1);
                            if(MathUtil.abs(self1.posX - self1.homeX) <= 5) {
                                self1.velX = 0;
                                self1.posX = self1.homeX;
                            }
                            if(MathUtil.abs(self1.posY - self1.homeY) <= 5) {
                                self1.velY = 0;
                                self1.posY = self1.homeY;
                            }
                        }
                        // Once both axes are within 5 units the object is pinned home with chasing
                        // cleared, so the next teleport can launch it again.
                        if(MathUtil.abs(self1.posX - self1.homeX) <= 5 && MathUtil.abs(self1.posY - self1.homeY) <= 5) {
                            self1.posX = self1.homeX;
                            self1.posY = self1.homeY;
                            self1.velY = 0;
                            self1.velX = 0;
                            self1.chasing = false;
                        }
                        // At home, isHidden3 plays animation 2 once, driven by the per-tick
                        // frameIndex growth, and then falls back to state 0.
                        if(self1.posX == self1.homeX && self1.posY == self1.homeY)
                            if(self1.isHidden3) {
                                if(self1.state != 2)
                                    self1.setState(2);
                                if(self1.frameIndex > self1.boneFrames[2].length - 1)
                                    self1.setState(0);
                            } else {
                                self1.setState(0);
                            }
                    }
            } else {
                // Other variant 2 types use the base physics with collision, plus a special
                // handler for state 6.
                self.updateVelocity();
                self.moveWithCollision(self.posX, self.posY, self.width, self.height);
                if(self.state == 6)
                    self.handleSpecialState();
            }
            // Velocities set by any branch above are applied here, so body type 7 with a serverId
            // other than 6 only moves by the velocity it already has.
            self.moveBy(self.velX, self.velY);
            finishTick();
        }
        // Every 10 to 15 seconds a non-empty greeting is put up as speech, unless a chat bubble is
        // already showing.
        if(!greeting.equals("") && GameCanvas.frameTime - nextSpeechTime > 0L) {
            nextSpeechTime = GameCanvas.frameTime + MathUtil.randomBetween(10000, 15000);
            if(bubbleChat == null)
                speechText = greeting;
        }
    }

    public void setSpriteIndex(short val) {
        // Rebuilds the overlay sprite only when the index changes; a negative index removes it.
        if(spriteIndex != val)
            if((spriteIndex = val) >= 0)
                sprite = new SpriteAnimation(spriteIndex);
            else
                sprite = null;
    }

    public void render(ScaledGraphics gfx) {
        // Drawn when on screen or when isHidden2 is set.
        if(GameScreen.isInView(posX - width / 2, posY - height, width, height) || isHidden2) {
            paintStatus(gfx);
            // Breaking out of this block skips the body drawing and super.render but still reaches
            // the overlay sprite below.
            l1: {
                if(bodyVariant == 1)
                    paintBody(gfx, labelStyle);
                else
                if(bodyVariant == 2) {
                    ScaledGraphics gfx2 = gfx;
                    Actor actor = this;
                    try {
                        if(actor.hidden)
                            break l1;
                        QuestDef quest;
                        // The quest's targetId selects the image. A missing catalog entry or image
                        // data throws; the catch below handles it and skips the rest of the body
                        // drawing.
                        TimedEntry entry = QuestDef.getDataById((quest = findCatalogEntry(actor.serverId)).targetId);
                        int animIndex;
                        // A state with no animation row falls back to row 0, starting at its first
                        // frame.
                        if((animIndex = actor.state) > actor.boneFrames.length - 1) {
                            animIndex = 0;
                            actor.frameIndex = 0;
                        }
                        boolean useFrames = true;
                        // Body type 9 in state 2 holds on its last frame instead of looping;
                        // onTalk also ignores that pose.
                        if(actor.bodyType == 9 && actor.state == 2)
                            useFrames = false;
                        if(useFrames) {
                            if(actor.frameIndex > actor.boneFrames[animIndex].length - 1)
                                actor.frameIndex = 0;
                        } else
                        if(actor.frameIndex > actor.boneFrames[animIndex].length - 1)
                            actor.frameIndex = (byte)(actor.boneFrames[animIndex].length - 1);
                        // With fewer than two rows the image is a single still frame.
                        if(quest.count < 2)
                            actor.frameIndex = 0;
                        if(entry.item != null) {
                            // The image is a vertical strip of quest.count rows. For example, an
                            // image 96 units tall with count 4 gives a height of 24, and row 2 is
                            // cut from y 48.
                            if(actor.width != ResourceImage.tilesWide(entry.item.image))
                                actor.width = ResourceImage.tilesWide(entry.item.image);
                            if(actor.height != ResourceImage.tilesHigh(entry.item.image) / quest.count)
                                actor.height = ResourceImage.tilesHigh(entry.item.image) / quest.count;
                            if(GameScreen.isInView(actor.posX - actor.width / 2, actor.posY - actor.height, actor.width, actor.height) || actor.isHidden2) {
                                int row = actor.boneFrames[animIndex][actor.frameIndex];
                                // Body type 6 ignores its animation table and moves to the next
                                // row every 4 frames: frameCount 37 with count 3 gives 37 / 4 = 9,
                                // and 9 % 3 = row 0.
                                if(actor.bodyType == 6)
                                    row = GameCanvas.frameCount / 4 % quest.count;
                                gfx2.drawImageRegion(entry.item, 0, row * actor.height, actor.width, actor.height, actor.facing != 2 ? 0 : 2, actor.posX + actor.drawOffsetX, actor.posY + actor.drawOffsetY, 33);
                                actor.paintName(gfx2, actor.labelStyle);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        new StringBuffer("err paint objQuest:").append(actor.frameIndex).append(":").append(actor.state).append(":").toString();
                    }
                    super.render(gfx2);
                }
            }
            ScaledGraphics gfx2 = gfx;
            QuestObject self = this;
            // The overlay sprite is rebuilt when its image is missing and drawn from the next
            // frame on, advancing one animation frame every 3 game frames.
            if(spriteIndex >= 0) {
                if(self.sprite == null || self.sprite.image == null) {
                    self.sprite = new SpriteAnimation(self.spriteIndex);
                    return;
                }
                self.sprite.drawFrame(GameCanvas.frameCount / 3 % self.sprite.frameCount, self.posX, self.posY, 0, 33, gfx2);
                return;
            }
        }
    }

    public void paintIcon(ScaledGraphics gfx, int x, int y) {
        super.paintIcon(gfx, x, y);
        findCatalogEntry(serverId);
        TimedEntry entry;
        // Draws the catalog icon over the base icon only when its image is loaded.
        if((entry = QuestDef.getDataById(findCatalogEntry(serverId).iconId)).item != null)
            gfx.drawImage(entry.item, x, y, 36);
    }

    public void onTick() {
        int delay = 10;
        QuestObject self = this;
        // A tap runs the talk logic and then resets the first touch-ended flag.
        onTalk();
        GameCanvas.touchEnded[0] = false;
    }

    public void onEvent(int eventId) {
        // Every event id is handled as a talk attempt.
        onTalk();
    }

    public void onTalk() {
        super.onTalk();
        // Stops when away; a required badge above Player.bonusInt only shows a requirement
        // message.
        if(isAway)
            return;
        if(levelBadge > 0 && Player.bonusInt < levelBadge) {
            GameCanvas.pvpManager.showMessage(Strings.requirementNotMet, GameScreen.player, false);
            return;
        }
        if(bodyType == 9 && state == 2)
            return;
        // Acts only within aggroRange2, and only when neither this object nor the player has a
        // cast bar running.
        if(distance(posX, posY, GameScreen.player.posX, GameScreen.player.posY) < aggroRange2 && !hasCastBar && !GameScreen.player.hasCastBar) {
            // A badge object whose requirement is met opens a prompt showing the badge, but only
            // when no dialog is open, instead of starting the action.
            if(levelBadge > 0) {
                if(GameCanvas.activeDialog == null)
                    GameCanvas.dialogManager.openPrompt(this, name, new StringBuffer().append(levelBadge).toString());
                return;
            }
            // The action code is actionId * 100 + 20, so actionId 3 gives 320. onDeath(0) then
            // reports the pick with count 0, which leaves the object selectable.
            GameScreen.player.beginAction(true, findCatalogEntry(serverId).actionId * 100 + 20, this);
            onDeath((byte) 0);
        }
    }

    public void onDeath(byte killCount) {
        super.onDeath(killCount);
        // Every call notifies the server. A count of 1 makes the object unselectable and drops
        // focus; any other count makes it selectable again.
        ServerCommands.getInstance().sendPickObject((int) killCount, id);
        if(killCount == 1) {
            setSelectable(false);
            GameScreen.setFocus(null);
        } else {
            setSelectable(true);
        }
    }

    public static void paintSharedSprite(ScaledGraphics gfx) {
        Actor actor;
        // Needs an actor found by id 6 and type 7. Without one, the cached sprite is released so
        // the next appearance reloads it.
        if((actor = (QuestObject)Actor.findActor(6, (byte) 7)) != null) {
            // The frame that starts the load draws nothing.
            if(sharedSprite == null || sharedSprite.image == null) {
                sharedSprite = HudRenderer.loadTileSet("/misc/", "caykhe", 4);
                return;
            }
            byte tiles[][] = BoatData.frameTable;
            int frame = actor.frameIndex;
            // frameIndex is clamped to the last entry of the first frame-table row rather than
            // wrapped.
            if(actor.frameIndex > tiles[0].length - 1)
                frame = tiles[0].length - 1;
            byte tile = tiles[0][frame];
            // Drawn at the actor's home position, not its current one, so it stays in place while
            // the actor flies off.
            int x = actor.homeX;
            int y = actor.homeY + actor.drawOffsetY + 16;
            sharedSprite.drawFrame(tile, x, y, 0, 33, gfx);
        } else {
            sharedSprite = null;
        }
    }

    private void updateBehavior() {
        try {
            int zone;
            // Tile 3 switches to flying and alternates poses: frame 8 on every tenth game frame,
            // frame 7 otherwise.
            if((zone = SaveStorage.tileAt(posX, posY)) == 3) {
                isFlying = true;
                if(GameCanvas.frameCount % 10 == 0) {
                    poseFrame = 8;
                    return;
                }
                poseFrame = 7;
                return;
            }
            int hpPercent;
            // The HP percent picks the state: 40 of 100 gives state 2, 20 gives state 3, and above
            // 75 gives state 0. A maxHp of 0 throws, the catch swallows it, and the state stays as
            // it was.
            if((hpPercent = (hp * 100) / maxHp) >= 25 && hpPercent <= 75) {
                setState(2);
                return;
            }
            if(hpPercent < 25) {
                setState(3);
                return;
            }
            setState(0);
            return;
        }
        catch(Exception exception) {
            return;
        }
    }

    public static void clears() {
        // Releases class-wide state; catalog lookups fail until cinitclone runs.
        catalog = null;
        aggroRange2 = 0;
        sharedSprite = null;
    }

    public static void cinitclone() {
        // Starts with an empty catalog, an aggro range of 30 and no shared sprite.
        catalog = new VectorList("MainMonster VecCatalogyObjQuest");
        aggroRange2 = 30;
        sharedSprite = null;
    }

    static {
        // On class load, registers the class under id 16 and sets up its static state.
        Static.regClass(16);
        cinitclone();
    }
}

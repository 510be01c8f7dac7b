package game8;

import com.team.sttt2.GameCanvas;

public final class CompanionEffect {

    /**
     * Holds effects appended by addTeleport; constructors of any kind other than 2 first drop
     * entries here that share their owner id.
     */
    public static ItemList teleports;
    /**
     * Holds effects appended by addGodbirdTeleport; kind 2 constructors drop entries here with the
     * same owner id, and a size above 10 raises a new kind 2 effect's speed from 7 to 9.
     */
    public static ItemList godbirdTeleports;

    /**
     * For 0, the sprite starts at LeftMenuPanel.leftMenu.x with facing 0; for 1, it starts
     * screenWidth + 10 further right with facing 2. The exit waypoint is taken on the opposite
     * edge in each case.
     */
    private byte side = 0;
    private byte kind = 0;
    /**
     * 0 flies in to collect the actor and then away; 1 carries the actor in to ownerX/ownerY and
     * then flies away empty.
     */
    private byte mode;

    public static FrameSprite backSprite;
    public static FrameSprite frontSprite;
    public static FrameSprite tailSprite;
    public static FrameSprite birdSprite;
    public static GameImage windSprite;

    private int ownerId;
    /**
     * Current drawing position of the carrier sprite, moved each update by stepX and stepY toward
     * the waypoint.
     */
    private int targetX;
    private int targetY;
    /**
     * Point the sprite is heading for on the current leg; it is replaced by an exit point once the
     * first leg ends.
     */
    private int waypointX;
    private int waypointY;
    private int facing;
    private int frame;
    private int tick;
    /**
     * Per-move displacement computed by setupStep; moveStep zeroes an axis once it snaps onto the
     * waypoint on that axis.
     */
    private int stepX;
    private int stepY;
    private int speed;
    /**
     * Where the actor is placed or walks to; while the actor rides, kind 0 recomputes it from the
     * sprite position plus offsetX and offsetY.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Vertical shift of kind 0's sprite layers, set by advanceFrame to 0, 5 or 14 for frames 0, 1
     * and later.
     */
    private int frameOffsetY;
    /**
     * Gap between the sprite position and the carried actor; set per kind in the constructor and
     * never changed afterwards.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Owner position captured only in mode 1; it is the drop-off waypoint and the point the actor
     * walks back to.
     */
    private int ownerX;
    private int ownerY;
    private GameEntity actor;
    public GameEntity owner;
    /**
     * Set when the exit leg ends, when mode 0 expires, or at construction when a remote owner is
     * out of view.
     */
    public boolean finished = false;
    private boolean ownerIsPlayer = false;
    /**
     * Five seconds after construction on the GameScreen2.frameTimeMillis clock. Once it has
     * passed, mode 0 ends and mode 1 hands the owner back at once.
     */
    private long expireTime;
    /**
     * Counts advanceFrame calls within one animation run; dividing by 3 gives the frame shown.
     */
    private int frameTick;
    /**
     * Rest length, in ticks at frame 0, before the next animation run. It starts at 0, so the
     * first run begins at once, and is re-rolled with randomBetween(5, 10) after each run.
     */
    private int frameLimit;
    /**
     * True while the actor rides with the sprite: the leaving leg in mode 0 and the arriving leg
     * in mode 1.
     */
    private boolean returning;
    /**
     * Counts mode 1 updates while a dead-state actor waits to be handed back; a value above 20
     * triggers the handover.
     */
    private int waitTicks;

    static {
        // Registers the class and builds both lists. After clears, cinitclone must run again
        // before an effect with a non-null entity is constructed, because the constructor walks
        // these lists.
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        teleports = new ItemList("vTeleport");
        godbirdTeleports = new ItemList("vTeleport_GODBIRD");
    }

    /**
     * With a null entity, only kind, side, mode and the expiry are set and every other field keeps
     * its default.
     */
    public CompanionEffect(byte kind, byte side, GameEntity entity, byte mode) {
        this.kind = kind;
        this.expireTime = GameScreen2.frameTimeMillis + 5000L;
        this.side = side;
        this.mode = mode;
        if (entity == null) {
            return;
        }
        this.ownerId = entity.objectId;
        // Keeps one effect per owner id, but only in the list that matches this effect's kind.
        if (this.kind == 2) {
            removeGodbirdByOwner(this.ownerId);
        } else {
            removeByOwner(this.ownerId);
        }
        // Hides the owner; render draws the actor only while this flag stays set, and every
        // handover path clears it again.
        entity.isDead = true;
        if (entity.isLocalPlayer) {
            this.ownerIsPlayer = true;
        }
        this.owner = entity;
        if (this.kind == 2) {
            this.actor = QuestMonster.createMonster(entity.objectId, entity.serverId, entity.posX, entity.posY);
        } else {
            this.actor = new ChatPanel(entity.objectId, entity.displayName, entity.bodyKind,
                    entity.rank, entity.posX, entity.posY);
            GameEntity.register(this.actor.displayName, this.actor, entity);
        }
        // The actor copies the owner's dead state. A dead actor is blocked from moving and the
        // side argument is overridden from its facing, with facingDir 0 giving side 0 and anything
        // else side 1.
        this.actor.isDeadState = this.owner.isDeadState;
        this.actor.factionType = -1;
        this.actor.hasRecentHit = false;
        if (this.actor.isDeadState) {
            this.actor.isMoveBlocked = true;
            side = this.actor.facingDir == 0 ? (byte) 0 : (byte) 1;
            this.side = side;
        }
        if (mode == 1) {
            this.ownerX = this.owner.posX;
            this.ownerY = this.owner.posY;
        }
        // Example: with leftMenu at (100, 200), side 0 starts at (100, 190); side 1 on a 240-wide
        // screen starts at (350, 190).
        this.targetX = (side == 0)
                ? LeftMenuPanel.leftMenu.x
                : (LeftMenuPanel.leftMenu.x + GameCanvas.screenWidth + 10);
        this.targetY = LeftMenuPanel.leftMenu.y - 10;
        this.speed = 5;
        // Kind 2 starts 40 pixels beside the owner rather than at a screen edge, and moves at 7,
        // or at 9 once more than 10 bird effects are listed.
        if (this.kind == 2) {
            this.targetX = (side == 0)
                    ? (this.owner.posX - 40)
                    : (this.owner.posX + 40);
            this.speed = 7;
            if (godbirdTeleports.size() > 10) {
                this.speed = 9;
            }
        }
        this.facing = (side == 0) ? 0 : 2;
        // Kind 0 offsets are added to the sprite position to place a riding actor: 0 and 15 for a
        // dead actor, otherwise 6 toward the side and 34.
        if (kind == 0) {
            if (this.actor.isDeadState) {
                this.offsetX = 0;
                this.offsetY = 15;
            } else {
                this.offsetX = (side == 0) ? 6 : -6;
                this.offsetY = 34;
            }
            if (mode == 0) {
                this.anchorY = this.actor.posY;
                if (!this.actor.isDeadState) {
                    // Searches for a walkable drop point, starting away from the actor and moving
                    // back toward it. Example: a roll of 25 with facing 0 tries posX+25, posX+24,
                    // and so on, stopping at the first walkable column; if none is walkable,
                    // anchorX ends at posX.
                    int retry = MathUtil.randomBetween(20, 30);
                    for (int i = retry; i >= 0; i--) {
                        this.anchorX = this.actor.posX + i * ((this.facing == 2) ? -1 : 1);
                        if (GameScreen2.map.isWalkable(this.anchorX, this.anchorY)) {
                            break;
                        }
                    }
                    // A value below 16 is raised to 16; only a value beyond the map width is
                    // pulled back, to width - 16.
                    if (this.anchorX < 16) {
                        this.anchorX = 16;
                    }
                    if (this.anchorX > GameScreen2.map.width) {
                        this.anchorX = GameScreen2.map.width - 16;
                    }
                } else {
                    this.anchorX = this.actor.posX;
                }
                // The waypoint is chosen so that the sprite position plus the offsets lands
                // exactly on the anchor.
                this.waypointX = this.anchorX - this.offsetX;
                this.waypointY = this.anchorY - this.offsetY;
                this.returning = false;
            } else if (mode == 1) {
                // Mode 1 starts with the actor riding: it is placed at the start point, 5 above
                // the anchor as in every carried pose of kind 0.
                this.returning = true;
                if (!this.actor.isDeadState) {
                    this.anchorX = this.targetX - this.offsetX;
                    this.anchorY = this.targetY + this.offsetY + 3;
                    this.actor.posX = this.anchorX;
                    this.actor.posY = this.anchorY - 5;
                    int retry = MathUtil.randomBetween(20, 30);
                    for (int i = retry; i >= 0; i--) {
                        this.waypointX = this.ownerX + this.offsetX + i * ((this.facing == 2) ? 1 : -1);
                        if (GameScreen2.map.isWalkable(this.anchorX, this.anchorY)) {
                            break;
                        }
                    }
                } else {
                    this.anchorX = this.targetX - this.offsetX;
                    this.anchorY = this.targetY + this.offsetY + 3;
                    this.actor.posX = this.anchorX;
                    this.actor.posY = this.anchorY - 5;
                    // A dead-state actor is dropped straight at the owner's recorded x.
                    this.waypointX = this.ownerX;
                }
                this.waypointY = this.ownerY - this.offsetY;
            }
        } else if (kind == 1) {
            // Kind 1 in mode 0 aims 30 below the actor. The sprite stops 15 to the facing side of
            // a live actor, or 10 to the other side of a dead one, and the anchor for a live actor
            // lies offsetX further on.
            this.offsetX = 12;
            this.offsetY = 25;
            if (mode == 0) {
                if (this.actor.isDeadState) {
                    this.waypointX = this.actor.posX + 10 * ((this.facing == 2) ? 1 : -1);
                    this.anchorX = this.actor.posX;
                } else {
                    this.waypointX = this.actor.posX + 15 * ((this.facing == 2) ? -1 : 1);
                    this.anchorX = this.waypointX + this.offsetX * ((this.facing == 2) ? -1 : 1);
                }
                this.waypointY = this.actor.posY + 30;
                this.anchorY = this.actor.posY;
                this.returning = false;
            } else if (mode == 1) {
                this.returning = true;
                this.actor.posX = this.targetX + this.offsetX * ((this.facing == 2) ? -1 : 1);
                // getYOffset always returns -4 for kind 1, so the actor starts 29 from the sprite
                // vertically.
                this.actor.posY = this.targetY - this.offsetY + this.getYOffset();
                this.waypointX = this.ownerX;
                this.waypointY = this.ownerY + 30;
            }
        } else if (kind == 2) {
            // Kind 2 has no offsets; its waypoint sits one actor height away from the actor's y so
            // that the bird meets the top of the actor.
            this.offsetX = 0;
            this.offsetY = 0;
            if (mode == 0) {
                this.waypointX = this.actor.posX;
                this.anchorX = this.actor.posX;
                this.waypointY = this.actor.posY - this.actor.height;
                this.anchorY = this.actor.posY;
                this.returning = false;
            } else if (mode == 1) {
                this.returning = true;
                this.actor.posX = this.targetX + this.offsetX * ((this.facing == 2) ? -1 : 1);
                this.actor.posY = this.targetY - this.offsetY + this.getYOffset();
                this.waypointX = this.ownerX;
                this.waypointY = this.ownerY - this.actor.height;
            }
        }
        // Builds the first leg's step from the start point to the waypoint at the chosen speed.
        this.setupStep(this.targetX, this.targetY, this.waypointX, this.waypointY, this.speed);

        // Remote entities that start out of view are skipped immediately.
        boolean visible = true;
        // A remote owner that is out of view and not forced visible ends the effect at once. The
        // owner is restored with the actor's facing and allowed to move again.
        if (!entity.isLocalPlayer
                && !GameScreen4.isInView(entity.posX - entity.width / 2,
                        entity.posY - entity.height, entity.width, entity.height)
                && !entity.forceVisible) {
            visible = false;
        }

        if (!visible) {
            CompanionEffect ref = this;
            ref.finished = true;
            ref.stepX = 0;
            ref.stepY = 0;
            ref.owner.setFacing(ref.actor.facingDir);
            ref.owner.isDead = false;
            ref.owner.isMoveBlocked = false;
            if (ref.ownerIsPlayer) {
                // For the local player, releases MessageDispatcher.queueing and sets the camera
                // lock, as every ending path does.
                MessageDispatcher.queueing = false;
                GameScreen4.cameraLocked = true;
            }
        }
    }

    /**
     * Walks the list by index and skips null slots. After a removal it steps i back so the element
     * that shifted into slot i is checked too. Example: [A, B, A] with owner A removes index 0,
     * rechecks B at index 0, then removes the A now at index 1.
     */
    private static void removeByOwner(int ownerId) {
        for (int i = 0; i < teleports.size(); i++) {
            CompanionEffect teleport = (CompanionEffect) teleports.get(i);
            if (teleport == null) {
                continue;
            }
            if (teleport.ownerId == ownerId) {
                teleports.remove(teleport);
                i--;
            }
        }
    }

    /**
     * Same per-owner removal as removeByOwner, applied to the bird list.
     */
    private static void removeGodbirdByOwner(int ownerId) {
        for (int i = 0; i < godbirdTeleports.size(); i++) {
            CompanionEffect teleport = (CompanionEffect) godbirdTeleports.get(i);
            if (teleport == null) {
                continue;
            }
            if (teleport.ownerId == ownerId) {
                godbirdTeleports.remove(teleport);
                i--;
            }
        }
    }

    /**
     * Appends without any owner check; per-owner removal happens only in the constructor.
     */
    public static void addTeleport(CompanionEffect effect) {
        teleports.add(effect);
    }

    public static void addGodbirdTeleport(CompanionEffect effect) {
        godbirdTeleports.add(effect);
    }

    /**
     * For kinds 0 and 2 while the actor rides, frames 1 and 2 give -2; kind 1 always gives -4;
     * every other case gives 0.
     */
    private int getYOffset() {
        int yDelta = 0;
        if (this.kind == 0 || this.kind == 2) {
            if (this.returning) {
                if (this.frame == 1) {
                    yDelta = -2;
                } else if (this.frame == 2) {
                    yDelta = -2;
                }
            }
        } else if (this.kind == 1) {
            yDelta = -4;
        }
        return yDelta;
    }

    /**
     * Each sprite is loaded on the first call that finds it missing and is drawn only from the
     * next call onward.
     */
    public final void render(Canvas hudTex) {
        // Kind 0 draws the back layer, then the actor, then the wind image at the anchor, then the
        // front layer, so the actor appears between the two layers.
        if (this.kind == 0) {
            if (backSprite == null || backSprite.image == null) {
                backSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu", 3);
            } else {
                backSprite.drawFrameNoOffset(this.frame, this.targetX, this.targetY + this.frameOffsetY,
                        this.facing, 33, hudTex);
            }
            // The actor is drawn only while the owner is still hidden; once handed back, only the
            // sprite remains.
            if (this.actor != null && this.owner.isDead) {
                this.actor.draw(hudTex);
                if (!this.actor.isDeadState) {
                    if (windSprite != null) {
                        hudTex.drawImage(windSprite, this.anchorX, this.anchorY, 33);
                    } else {
                        windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            if (frontSprite == null || frontSprite.image == null) {
                frontSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
            } else {
                frontSprite.drawFrameNoOffset(this.frame, this.targetX, this.targetY + this.frameOffsetY,
                        this.facing, 33, hudTex);
            }
        } else if (this.kind == 1) {
            if (tailSprite == null || tailSprite.image == null) {
                tailSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu_tt", 4);
            } else {
                // The tail cycles one frame every 3 ticks regardless of advanceFrame; for example,
                // tick 7 with 4 frames draws frame 2.
                int step = this.tick / 3 % tailSprite.frameCount;
                tailSprite.drawFrameNoOffset(step, this.targetX, this.targetY, this.facing, 33, hudTex);
            }
            if (this.actor != null && this.owner.isDead) {
                this.actor.draw(hudTex);
            }
        } else if (this.kind == 2) {
            if (birdSprite == null || birdSprite.image == null) {
                birdSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu_chimthan", 6);
            } else {
                // The frame comes from advanceFrame, which counts against backSprite's frame
                // count.
                birdSprite.drawFrameNoOffset(this.frame, this.targetX, this.targetY, this.facing, 33, hudTex);
            }
            if (this.actor != null && this.owner.isDead) {
                this.actor.draw(hudTex);
            }
        }
    }

    /**
     * Each kind returns until its sprite is loaded. It then counts a tick and adds the step to the
     * sprite once before the mode logic; moveStep may add it a second time in the same update.
     */
    public final void update() {
        if (this.kind == 0) {
            if (backSprite == null || backSprite.image == null) {
                return;
            }
            this.tick++;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // While hidden behind this effect, a dead-state actor is held on frame 9 every update.
            if (this.actor != null && this.owner.isDead && this.actor.isDeadState) {
                this.actor.frame = 9;
            }
            if (this.mode == 0) {
                CompanionEffect ref = this;
                // After expiry, mode 0 stops the sprite and marks the effect finished wherever it
                // is.
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                }
                if (ref.ownerIsPlayer) {
                    GameScreen4.cameraLocked = false;
                }
                // In mode 0, the camera is pointed at the left menu position on every update.
                GameScreen4.cameraX = LeftMenuPanel.leftMenu.x;
                GameScreen4.cameraY = LeftMenuPanel.leftMenu.y;
                if (!ref.actor.isDeadState) {
                    ref.actor.setFacing(ref.facing);
                }
                // First leg: the sprite approaches the waypoint. Once it is within 5 on both axes,
                // the actor starts riding and the sprite aims 30 above leftMenu.y, at leftMenu.x
                // for side 1 or one screen width further for any other side.
                if (!ref.returning) {
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        ref.stepX = 0;
                        ref.stepY = 0;
                        ref.returning = true;
                        ref.waypointX = (ref.side == 1)
                                ? LeftMenuPanel.leftMenu.x
                                : (LeftMenuPanel.leftMenu.x + GameCanvas.screenWidth);
                        ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                        ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                    }
                    ref.tickFrame();

                    // Walk the actor toward its anchor, then snap it there.
                    if (!ref.actor.isDeadState) {
                        // A live actor more than 5 from the anchor walks there along its own path;
                        // once within 5 it is snapped to 5 above the anchor.
                        if (MathUtil.abs(ref.actor.posX - ref.anchorX) > 5) {
                            ref.actor.targetX = ref.anchorX;
                            ref.actor.resetPath();
                            ref.actor.applyVelocity(ref.actor.velX, ref.actor.velY);
                        } else {
                            ref.actor.posX = ref.anchorX;
                            ref.actor.posY = ref.anchorY - 5;
                        }
                    } else {
                        ref.actor.posX = ref.anchorX;
                        ref.actor.posY = ref.anchorY;
                    }
                    return;
                }
                // Leaving leg: it ends when the sprite is within 5 of the exit vertically; the
                // horizontal distance is not checked.
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                } else {
                    ref.tickSlow();
                    // The actor rides at the sprite position plus the offsets, with getYOffset's
                    // 2-pixel lift on frames 1 and 2.
                    ref.anchorX = ref.targetX + ref.offsetX;
                    ref.anchorY = ref.targetY + ref.offsetY + ref.getYOffset();
                    ref.actor.posX = ref.anchorX;
                    ref.actor.posY = ref.anchorY - 5;
                }
            } else if (this.mode == 1) {
                CompanionEffect ref = this;
                // Mode 1 expiry hands the owner back but does not finish the effect; the sprite
                // keeps flying until it reaches the exit.
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.owner.setFacing(ref.actor.facingDir);
                    ref.actor.isDead = true;
                    ref.owner.isDead = false;
                    ref.owner.isMoveBlocked = false;
                }
                // Arriving leg: the actor rides until the sprite is within 5 of the owner's point
                // on both axes. It is then set down at ownerY, and the sprite turns toward the
                // exit with a fresh step.
                if (ref.returning) {
                    ref.actor.setFacing(ref.facing);
                    ref.tickFrame();
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    ref.anchorX = ref.targetX + ref.offsetX;
                    ref.anchorY = ref.targetY + ref.offsetY + ref.getYOffset();
                    ref.actor.posX = ref.anchorX;
                    ref.actor.posY = ref.anchorY - 5;
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        ref.stepX = 0;
                        ref.stepY = 0;
                        ref.returning = false;
                        ref.waypointX = (ref.side == 1)
                                ? LeftMenuPanel.leftMenu.x
                                : (LeftMenuPanel.leftMenu.x + GameCanvas.screenWidth);
                        ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                        ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                        ref.anchorY = ref.ownerY;
                        ref.actor.posY = ref.ownerY;
                        ref.waitTicks = 0;
                    }
                    return;
                }
                // The empty sprite flies out; the effect finishes only once the owner has been
                // handed back, so it can hover at the exit until then.
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    if (ref.ownerIsPlayer) {
                        GameScreen4.cameraLocked = true;
                    }
                    if (!ref.owner.isDead) {
                        ref.finished = true;
                        return;
                    }
                }
                ref.tickSlow();
                // A live actor walks to ownerX and swaps back when within 5. A dead-state actor
                // swaps on the 21st update after the drop.
                if (ref.owner.isDead) {
                    if (!ref.actor.isDeadState) {
                        if (MathUtil.abs(ref.actor.posX - ref.ownerX) > 5) {
                            ref.actor.targetX = ref.ownerX;
                            ref.actor.resetPath();
                            ref.actor.applyVelocity(ref.actor.velX, ref.actor.velY);
                        } else {
                            ref.owner.setFacing(ref.actor.facingDir);
                            ref.actor.isDead = true;
                            ref.owner.isDead = false;
                            ref.owner.isMoveBlocked = false;
                        }
                    } else {
                        ref.waitTicks++;
                        if (ref.waitTicks > 20) {
                            ref.owner.setFacing(ref.actor.facingDir);
                            ref.actor.isDead = true;
                            ref.owner.isDead = false;
                            ref.owner.isMoveBlocked = false;
                        }
                    }
                }
            }
        } else if (this.kind == 1) {
            if (tailSprite == null || tailSprite.image == null) {
                return;
            }
            this.tick++;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // The actor runs its own update only while it is not riding, so it does not move on
            // its own while carried.
            if (this.actor != null && this.owner.isDead) {
                if (!this.returning) {
                    this.actor.update();
                }
                if (this.actor.isDeadState) {
                    this.actor.frame = 9;
                }
            }
            if (this.mode == 0) {
                CompanionEffect ref = this;
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                }
                if (ref.ownerIsPlayer) {
                    GameScreen4.cameraLocked = false;
                }
                GameScreen4.cameraX = LeftMenuPanel.leftMenu.x;
                GameScreen4.cameraY = LeftMenuPanel.leftMenu.y;
                if (ref.actor.isDeadState) {
                    ref.actor.setFacing(ref.facing);
                }
                if (!ref.returning) {
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        // Pickup starts when the actor is already on the anchor, has walked within
                        // 5 of it (and is snapped there), or is in the dead state. Otherwise it
                        // takes another step and the check repeats on the next update.
                        boolean ready = false;
                        if (!ref.actor.isDeadState) {
                            if (ref.actor.posX != ref.anchorX) {
                                if (MathUtil.abs(ref.actor.posX - ref.anchorX) > 5) {
                                    ref.actor.targetX = ref.anchorX;
                                    ref.actor.resetPath();
                                    ref.actor.applyVelocity(ref.actor.velX, ref.actor.velY);
                                } else {
                                    ready = true;
                                    ref.stepX = 0;
                                    ref.stepY = 0;
                                    ref.actor.posX = ref.anchorX;
                                    ref.actor.posY = ref.anchorY;
                                }
                            } else {
                                ready = true;
                            }
                        } else {
                            ready = true;
                        }
                        if (ready) {
                            ref.stepX = 0;
                            ref.stepY = 0;
                            ref.actor.posX = ref.anchorX;
                            ref.actor.posY = ref.anchorY;
                            ref.returning = true;
                            ref.waypointX = (ref.side == 1)
                                    ? LeftMenuPanel.leftMenu.x
                                    : (LeftMenuPanel.leftMenu.x + GameCanvas.screenWidth);
                            ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                            ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                        }
                    }
                    return;
                }
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                } else {
                    // Example: with the sprite at (200, 100) and facing 0, the riding actor is
                    // placed at (212, 71), since the offsets are 12 and 25 and getYOffset gives
                    // -4.
                    ref.actor.posX = ref.targetX
                            + ref.offsetX * ((ref.facing == 2) ? -1 : 1);
                    ref.actor.posY = ref.targetY - ref.offsetY + ref.getYOffset();
                }
            } else if (this.mode == 1) {
                CompanionEffect ref = this;
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.owner.setFacing(ref.actor.facingDir);
                    ref.actor.isDead = true;
                    ref.owner.isDead = false;
                    ref.owner.isMoveBlocked = false;
                }
                if (ref.returning) {
                    ref.actor.setFacing(ref.facing);
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    ref.actor.posX = ref.targetX
                            + ref.offsetX * ((ref.facing == 2) ? -1 : 1);
                    ref.actor.posY = ref.targetY - ref.offsetY + ref.getYOffset();
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        ref.stepX = 0;
                        ref.stepY = 0;
                        ref.returning = false;
                        ref.waypointX = (ref.side == 1)
                                ? LeftMenuPanel.leftMenu.x
                                : (LeftMenuPanel.leftMenu.x + GameCanvas.screenWidth);
                        ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                        ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                        ref.actor.posY = ref.ownerY;
                        ref.waitTicks = 0;
                    }
                    return;
                }
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    if (ref.ownerIsPlayer) {
                        GameScreen4.cameraLocked = true;
                    }
                    if (!ref.owner.isDead) {
                        ref.finished = true;
                        return;
                    }
                }
                // Kind 1 swaps a live actor back at once instead of walking it to ownerX; a
                // dead-state actor still waits more than 20 updates.
                if (ref.owner.isDead) {
                    if (!ref.actor.isDeadState) {
                        ref.owner.setFacing(ref.actor.facingDir);
                        ref.actor.isDead = true;
                        ref.owner.isDead = false;
                        ref.owner.isMoveBlocked = false;
                    } else {
                        ref.waitTicks++;
                        if (ref.waitTicks > 20) {
                            ref.owner.setFacing(ref.actor.facingDir);
                            ref.actor.isDead = true;
                            ref.owner.isDead = false;
                            ref.owner.isMoveBlocked = false;
                        }
                    }
                }
            }
        } else if (this.kind == 2) {
            if (birdSprite == null || birdSprite.image == null) {
                return;
            }
            this.tick++;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            if (this.actor != null && this.owner.isDead) {
                if (!this.returning) {
                    this.actor.update();
                }
                if (this.actor.isDeadState) {
                    this.actor.frame = 9;
                }
            }
            if (this.mode == 0) {
                CompanionEffect ref = this;
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                }
                if (ref.ownerIsPlayer) {
                    GameScreen4.cameraLocked = false;
                }
                GameScreen4.cameraX = LeftMenuPanel.leftMenu.x;
                GameScreen4.cameraY = LeftMenuPanel.leftMenu.y;
                if (ref.actor.isDeadState) {
                    ref.actor.setFacing(ref.facing);
                }
                if (!ref.returning) {
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    ref.tickFrame();
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        ref.stepX = 0;
                        ref.stepY = 0;
                        ref.actor.posX = ref.anchorX;
                        ref.actor.posY = ref.anchorY;
                        ref.returning = true;
                        // Kind 2 leaves toward a point 40 pixels beside the owner's current
                        // position rather than toward a screen edge.
                        ref.waypointX = (ref.side == 1)
                                ? (ref.owner.posX - 40)
                                : (ref.owner.posX + 40);
                        ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                        ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                    }
                    return;
                }
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    ref.finished = true;
                    if (ref.ownerIsPlayer) {
                        MessageDispatcher.queueing = false;
                        GameScreen4.cameraLocked = true;
                    }
                } else {
                    ref.tickSlow();
                    ref.actor.posX = ref.targetX
                            + ref.offsetX * ((ref.facing == 2) ? -1 : 1);
                    // Adds the actor's height back, because the waypoint was set one height away
                    // from the actor's feet.
                    ref.actor.posY = ref.targetY - ref.offsetY + ref.getYOffset() + ref.actor.height;
                }
            } else if (this.mode == 1) {
                CompanionEffect ref = this;
                if (GameScreen2.frameTimeMillis - ref.expireTime > 0L) {
                    ref.owner.setFacing(ref.actor.facingDir);
                    ref.actor.isDead = true;
                    ref.owner.isDead = false;
                    ref.owner.isMoveBlocked = false;
                }
                if (ref.returning) {
                    ref.actor.setFacing(ref.facing);
                    ref.tickFrame();
                    ref.moveStep(ref.waypointX, ref.waypointY);
                    ref.actor.posX = ref.targetX
                            + ref.offsetX * ((ref.facing == 2) ? -1 : 1);
                    ref.actor.posY = ref.targetY - ref.offsetY + ref.getYOffset() + ref.actor.height;
                    if (MathUtil.abs(ref.targetX - ref.waypointX) <= 5
                            && MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                        ref.stepX = 0;
                        ref.stepY = 0;
                        ref.returning = false;
                        ref.waypointX = (ref.side == 1)
                                ? (ref.owner.posX - 40)
                                : (ref.owner.posX + 40);
                        ref.waypointY = LeftMenuPanel.leftMenu.y - 30;
                        ref.setupStep(ref.targetX, ref.targetY, ref.waypointX, ref.waypointY, ref.speed);
                        ref.actor.posY = ref.ownerY;
                        ref.waitTicks = 0;
                    }
                    return;
                }
                ref.moveStep(ref.waypointX, ref.waypointY);
                if (MathUtil.abs(ref.targetY - ref.waypointY) <= 5) {
                    ref.stepX = 0;
                    ref.stepY = 0;
                    if (ref.ownerIsPlayer) {
                        GameScreen4.cameraLocked = true;
                    }
                    if (!ref.owner.isDead) {
                        ref.finished = true;
                        return;
                    }
                }
                ref.tickSlow();
                if (ref.owner.isDead) {
                    if (!ref.actor.isDeadState) {
                        ref.owner.setFacing(ref.actor.facingDir);
                        ref.actor.isDead = true;
                        ref.owner.isDead = false;
                        ref.owner.isMoveBlocked = false;
                    } else {
                        ref.waitTicks++;
                        if (ref.waitTicks > 20) {
                            ref.owner.setFacing(ref.actor.facingDir);
                            ref.actor.isDead = true;
                            ref.owner.isDead = false;
                            ref.owner.isMoveBlocked = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the rest pose: frame 0 with no vertical shift.
     */
    private void resetFrame() {
        this.frame = 0;
        this.frameOffsetY = 0;
    }

    /**
     * Advances one animation step while a run lasts; it returns false once the run is over.
     * Example with 3 frames: frameTick 1–2 gives frame 0, 3–5 frame 1 (shift 5), 6–8 frame 2
     * (shift 14), and 9 returns false.
     */
    private boolean advanceFrame() {
        if (backSprite != null && backSprite.image != null) {
            this.frameTick++;
            if (this.frameTick / 3 < backSprite.frameCount) {
                this.frame = this.frameTick / 3 % backSprite.frameCount;
                this.frameOffsetY = (this.frame == 0) ? 0 : (this.frame == 1) ? 5 : 14;
                return true;
            }
        }
        return false;
    }

    /**
     * Holds frame 0 until tick reaches frameLimit, then plays one run through advanceFrame. When
     * the run ends it rolls a new rest of 5–10 ticks and resets both counters, so pauses and runs
     * alternate.
     */
    private void tickFrame() {
        if (this.tick >= this.frameLimit) {
            if (!this.advanceFrame()) {
                this.frameLimit = MathUtil.randomBetween(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    /**
     * Same alternation as tickFrame, but any rest longer than 10 is first re-rolled into the 5–10
     * range.
     */
    private void tickSlow() {
        if (this.frameLimit > 10) {
            this.frameLimit = MathUtil.randomBetween(5, 10);
        }
        if (this.tick >= this.frameLimit) {
            if (!this.advanceFrame()) {
                this.frameLimit = MathUtil.randomBetween(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    /**
     * Splits the distance into length = distance / speed moves, with a minimum of 1. Example: from
     * (0, 0) to (100, 3) at speed 5 gives length 20, dx 5, and dy 0 raised to 1 because 3 < 20.
     */
    private void setupStep(int fromX, int fromY, int toX, int toY, int speed) {
        this.speed = speed;
        int dx = 0;
        int dy = 0;
        int distX = toX - fromX;
        int distY = toY - fromY;
        int length;
        if ((length = GameEntity.distance(distX, distY) / speed) == 0) {
            length = 1;
        }
        dx = distX / length;
        dy = distY / length;
        // A nonzero remainder shorter than the move count would round to 0, so it is given a unit
        // step in its direction; a zero distance also gets 1 here and is cut back below.
        if (dx == 0 && distX < length) {
            dx = (distX < 0) ? -1 : 1;
        }
        if (dy == 0 && distY < length) {
            dy = (distY < 0) ? -1 : 1;
        }
        // The step never overshoots the full distance; for example, distX 0 with dx 1 becomes 0.
        if (MathUtil.abs(dx) > MathUtil.abs(distX)) {
            dx = distX;
        }
        if (MathUtil.abs(dy) > MathUtil.abs(distY)) {
            dy = distY;
        }
        this.stepX = dx;
        this.stepY = dy;
    }

    /**
     * Handles each axis alone: when the remaining gap is no larger than the step, it snaps to the
     * goal and zeroes that step, otherwise it adds the step. An axis whose step is 0 does not
     * move.
     */
    private void moveStep(int goalX, int goalY) {
        if (MathUtil.abs(this.targetX - goalX) <= MathUtil.abs(this.stepX)) {
            this.targetX = goalX;
            this.stepX = 0;
        } else {
            this.targetX += this.stepX;
        }
        if (MathUtil.abs(this.targetY - goalY) <= MathUtil.abs(this.stepY)) {
            this.targetY = goalY;
            this.stepY = 0;
        } else {
            this.targetY += this.stepY;
        }
    }

    /**
     * Returns 1 when a map exists and reports itself loaded, otherwise 0.
     */
    public static byte getMapReadyFlag() {
        int ready = 0;
        if (GameScreen2.map != null && GameScreen2.map.isLoaded()) {
            ready = 1;
        }
        return (byte) ready;
    }

    /**
     * Drops both lists and every cached sprite; the sprites reload on the next render, but the
     * lists stay null until cinitclone runs.
     */
    public static void clears() {
        teleports = null;
        godbirdTeleports = null;
        backSprite = null;
        frontSprite = null;
        tailSprite = null;
        birdSprite = null;
        windSprite = null;
    }
}

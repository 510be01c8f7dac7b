package game11;

import com.team.sttt4.GameCanvas;

/**
 * Every sprite slot is static and shared, so one loaded image serves all instances of a kind.
 * update does nothing for a kind until draw has loaded its sprite.
 */
public final class Teleport {

    private static final byte KIND_TREE = 0;
    private static final byte KIND_BEAST = 1;
    private static final byte KIND_BIRD = 2;
    private static final byte STATE_SEEK = 0;
    private static final byte STATE_RETURN = 1;
    private static final byte FACING_LEFT = 0;
    private static final byte FACING_RIGHT = 1;

    /**
     * Bird-kind instances. They are kept apart from teleports so a bird effect and a tree or beast
     * effect for the same owner do not remove each other.
     */
    public static ObjectList godbirdTeleports;
    public static FrameSprite bodySprite;
    public static FrameSprite frontSprite;
    public static FrameSprite tailSprite;
    public static FrameSprite birdSprite;
    public static GameImage windSprite;
    /**
     * Current animation frame, set by advanceFrame and reset to 0 by resetFrame. It is used in
     * drawing and by getYOffset.
     */
    private int frameIndex;
    /**
     * Vertical shift for the tree body and front sprites, tied to frameIndex: 0, 5 or 14.
     */
    private int frameOffsetY;
    /**
     * Idle ticks before the next frame run. It starts at 0, so the first tickAnimation call plays
     * at once, and later it is rerolled to 5..10.
     */
    private int cycleLength;
    /**
     * Counts ticks inside one frame run, and each frame lasts three of them.
     */
    private int frameTick;
    /**
     * anchorX/anchorY is where the rider stands or is carried. In seek state it is the pickup spot
     * the rider walks to.
     */
    private int anchorY;
    private int anchorX;
    /**
     * 0 when facing left and 2 when facing right. It is passed to drawFrameAt and chooses the sign
     * of the horizontal offsets.
     */
    private int dir;
    /**
     * General tick counter. It drives the beast tail frame and the idle wait in tickAnimation, and
     * it is reset to 0 when a frame run ends.
     */
    private int tick;
    private byte facing = 0;
    private byte kind = 0;
    /**
     * STATE_SEEK or STATE_RETURN, fixed at construction.
     */
    private byte state;
    /**
     * offsetX/offsetY place the rider relative to the carrier, and each kind sets its own pair in
     * the constructor.
     */
    private int offsetY;
    private Creature rider;
    /**
     * pathX/pathY is the waypoint the carrier is heading for. stepX/stepY is recomputed by
     * setVelocity each time the waypoint changes.
     */
    private int pathY;
    /**
     * Ticks spent waiting beside a dead rider before the owner is shown again. Once the count
     * passes 20 the owner is restored.
     */
    private int waitTicks;
    public static ObjectList teleports;
    private int pathX;
    /**
     * startX/startY is the owner's position at construction, and only return state sets it. It is
     * the drop-off point.
     */
    private int startY;
    private int stepX;
    private int startX;
    private int stepY;
    private int speed;
    /**
     * Second phase flag, and its meaning flips with state. In seek, false is flying in to the
     * rider and true is flying off carrying it. In return, true is flying in carrying the rider
     * and false is flying off empty.
     */
    private boolean returning;
    /**
     * Updates are skipped until its kind's sprite loads, and only an update ends the effect. So a
     * sprite that never loads leaves the owner hidden.
     */
    private int offsetX;
    /**
     * Time limit taken from GameScreen2.lastFrameTime plus 5000. Past it, a seek effect is
     * finished and a return effect shows the owner again.
     */
    private long deadline;
    /**
     * targetX/targetY is the carrier's current position, not a goal. Each tick moves it toward
     * pathX/pathY.
     */
    private int targetX;
    private int targetY;
    /**
     * True when the owner is the local creature, and only then does the effect touch
     * MessageDispatcher.paused and the camera lock.
     */
    private boolean isPlayer;
    /**
     * Kept apart from owner so the list cleanup can match entries by id alone.
     */
    private int ownerId;
    public Creature owner;
    public boolean finished = false;

    /**
     * Creates both lists empty. The static block calls it on class load, and it must run again
     * after clears() before any add.
     */
    public static void cinitclone()  {
        teleports = new ObjectList("vTeleport");
        godbirdTeleports = new ObjectList("vTeleport_GODBIRD");
    }
    /**
     * Drops every entry in teleports whose ownerId matches. idx is stepped back after each removal
     * so that, if the list closes the gap, the entry that moves into the slot is still checked.
     */
    private static void removeTeleports(int ownerId)  {
        for (int idx = 0; idx < teleports.size(); idx++) {
            Teleport tp = (Teleport) teleports.get(idx);
            if (tp != null && tp.ownerId == ownerId) {
                teleports.remove(tp);
                idx--;
            }
        }

    }
    /**
     * Same scan as removeTeleports, over the bird list.
     */
    private static void removeGodbirdTeleports(int ownerId) {
        for (int idx = 0; idx < godbirdTeleports.size(); idx++) {
            Teleport teleport = (Teleport) godbirdTeleports.get(idx);
            if (teleport != null && teleport.ownerId == ownerId) {
                godbirdTeleports.remove(teleport);
                idx--;
            }
        }
    }

    /**
     * Adds without any owner check. The constructor has already cleared older entries for the same
     * owner from the matching list.
     */
    public static void addTeleport(Teleport teleport)  {
        teleports.add(teleport);
    }

    public static void addGodbirdTeleport(Teleport teleport)  {
        godbirdTeleports.add(teleport);
    }

    static  {
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Extra vertical shift for the carried rider. Tree and bird give -2 only while returning on
     * frame 1 or 2, beast always gives -4, and every other case gives 0.
     */
    private int getYOffset()  {
        int yOffset = 0;
        if (kind == KIND_TREE || kind == KIND_BIRD) {
            if (returning) {
                if (frameIndex == 1) {
                    yOffset = -2;
                } else if (frameIndex == 2) {
                    yOffset = -2;
                }
            }
        } else if (kind == KIND_BEAST) {
            yOffset = -4;
        }

        return yOffset;
    }

    /**
     * Sets up the path the carrier will fly. It starts the carrier off-screen, or 40 to the side
     * of the owner for a bird, and picks the first waypoint and the rider's start spot for the
     * kind and state. With a null owner it returns after setting kind, facing, state and deadline,
     * and leaves rider null.
     */
    public Teleport(byte kind, byte facing, Creature owner, byte state) {
        this.kind = kind;
        this.deadline = GameScreen2.lastFrameTime + 5000L;
        this.facing = facing;
        this.state = state;
        // With a null owner nothing is listed, hidden or built, and update would fail on rider.
        if (owner == null) {
            return;
        }
        this.ownerId = owner.id;
        // Clearing the older effect here lets a new one for the same owner replace it instead of
        // running alongside.
        if (this.kind == KIND_BIRD) {
            removeGodbirdTeleports(owner.id);
        } else {
            removeTeleports(owner.id);
        }
        // The owner stays hidden until one of the restore steps in update, or the validity check
        // below, shows it again.
        owner.isHidden = true;
        if (owner.isLocal) {
            this.isPlayer = true;
        }

        this.owner = owner;
        if (this.kind == KIND_BIRD) {
            // The bird kind builds its rider through QuestMonster.create, and the other kinds
            // build a ListScreen and copy the owner's data into it.
            this.rider = QuestMonster.create(owner.id, owner.serverId, owner.posX, owner.posY);
        } else {
            this.rider = new ListScreen(owner.id, owner.name, owner.facing, owner.level, owner.posX, owner.posY);
            Creature.copyFrom(this.rider.name, this.rider, owner);
        }
        this.rider.isDead = this.owner.isDead;
        this.rider.targetId = -1;
        this.rider.justHit = false;
        // A dead rider keeps its own facing, so the carrier's facing is replaced from
        // rider.facingDir.
        if (this.rider.isDead) {
            this.rider.pausedMove = true;
            facing = this.rider.facingDir == 0 ? FACING_LEFT : FACING_RIGHT;
            this.facing = facing;
        }
        // Only return state records the start point, because that is where the rider is dropped
        // off. In seek state startX/startY stay 0.
        if (this.state == STATE_RETURN) {
            this.startX = this.owner.posX;
            this.startY = this.owner.posY;
        }
        // Carrier start point, measured from GameScreen3.primaryCache. Facing left, the x is
        // primaryCache.x. Facing right, it is primaryCache.x + screenWidth + 10. The y is 10 above
        // primaryCache.y.
        this.targetX = facing == FACING_LEFT ? GameScreen3.primaryCache.x : GameScreen3.primaryCache.x + GameCanvas.screenWidth + 10;
        this.targetY = GameScreen3.primaryCache.y - 10;
        this.speed = 5;
        // A bird starts 40 beside the owner instead of at a screen edge. Its speed is 7, or 9 when
        // the bird list already holds more than 10 entries.
        if (this.kind == KIND_BIRD) {
            this.targetX = facing == FACING_LEFT ? this.owner.posX - 40 : this.owner.posX + 40;
            this.speed = 7;
            if (godbirdTeleports.size() > 10) {
                this.speed = 9;
            }
        }
        this.dir = facing == FACING_LEFT ? 0 : 2;
        // Tree offsets are 6 right of the carrier when facing left and -6 when facing right, 34
        // down. A dead rider uses 0 and 15.
        if (kind == KIND_TREE) {
            if (this.rider.isDead) {
                this.offsetX = 0;
                this.offsetY = 15;
            } else {
                this.offsetX = facing == FACING_LEFT ? 6 : -6;
                this.offsetY = 34;
            }
            // Seeks a free tile beside the rider for the pickup spot. The scan counts down from a
            // random 20..30 and stops at the first tile isFreeAt reports free. If none is free,
            // offset 0 leaves anchorX on the rider. Example: rider at (200,300) facing left with
            // offset 25 free gives anchorX 225, pathX 219 and pathY 266.
            if (state == STATE_SEEK) {
                this.anchorY = this.rider.posY;
                if (!this.rider.isDead) {
                    int offset;
                for (offset = MathUtil.randomInRange(20, 30); offset >= 0; offset--) {
                        this.anchorX = this.rider.posX + offset * (dir == 2 ? -1 : 1);
                        if (GameScreen2.tileMap.isFreeAt(anchorX, anchorY)) {
                            break;
                        }
                    }
                    // Clamps the pickup spot inside the map. An x past the map width is pulled
                    // back to width - 16, so with width 480, an x of 490 becomes 464.
                    if (anchorX < 16) {
                        anchorX = 16;
                    }
                    if (anchorX > GameScreen2.tileMap.width) {
                        anchorX = GameScreen2.tileMap.width - 16;
                    }
                } else {
                    this.anchorX = this.rider.posX;
                }
                this.pathX = anchorX - offsetX;
                this.pathY = anchorY - offsetY;
                this.returning = false;
            } else if (state == STATE_RETURN) {
                this.returning = true;
                if (!this.rider.isDead) {
                    this.anchorX = targetX - offsetX;
                    this.anchorY = targetY + offsetY + 3;
                    this.rider.posX = anchorX;
                    this.rider.posY = anchorY - 5;
                    int offset;
                    // The loop sets pathX near startX from a countdown offset. It stops at the
                    // first pass where the anchor tile checks free, otherwise it ends with offset
                    // 0, so pathX = startX + offsetX.
                    for (offset = MathUtil.randomInRange(20, 30); offset >= 0; offset--) {
                        this.pathX = startX + offsetX + offset * (this.dir == 2 ? 1 : -1);
                        if (GameScreen2.tileMap.isFreeAt(anchorX, anchorY)) {
                            break;
                        }
                    }
                } else {
                    this.anchorX = targetX - offsetX;
                    this.anchorY = targetY + offsetY + 3;
                    this.rider.posX = anchorX;
                    this.rider.posY = anchorY - 5;
                    this.pathX = startX;
                }
                // The carrier's waypoint sits offsetY above the drop point, so the rider, hanging
                // offsetY below the carrier, lands near startY.
                this.pathY = startY - offsetY;
            }
        } else if (kind == KIND_BEAST) {
            this.offsetX = 12;
            this.offsetY = 25;
            if (state == STATE_SEEK) {
                if (this.rider.isDead) {
                    this.pathX = this.rider.posX + 10 * (this.dir == 2 ? 1 : -1);
                    this.anchorX = this.rider.posX;
                } else {
                    this.pathX = this.rider.posX + 15 * (this.dir == 2 ? -1 : 1);
                    this.anchorX = this.pathX + this.offsetX * (this.dir == 2 ? -1 : 1);
                }
                this.pathY = this.rider.posY + 30;
                this.anchorY = this.rider.posY;
                this.returning = false;
            } else if (state == STATE_RETURN) {
                this.returning = true;
                // The rider is carried 12 to the side of the beast and 29 above it, which is
                // offsetY 25 plus the beast shift of 4.
                this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                this.rider.posY = this.targetY - this.offsetY + this.getYOffset();
                this.pathX = this.startX;
                this.pathY = this.startY + 30;
            }
        } else if (kind == KIND_BIRD) {
            this.offsetX = 0;
            this.offsetY = 0;
            // The bird has no offsets. Its waypoint is the rider's x at the top of the rider's
            // height, so the rider hangs below it.
            if (state == STATE_SEEK) {
                this.pathX = this.rider.posX;
                this.anchorX = this.rider.posX;
                this.pathY = this.rider.posY - this.rider.height;
                this.anchorY = this.rider.posY;
                this.returning = false;
            } else if (state == STATE_RETURN) {
                this.returning = true;
                this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                this.rider.posY = this.targetY - this.offsetY + this.getYOffset();
                this.pathX = this.startX;
                this.pathY = this.startY - this.rider.height;
            }
        }
        // First velocity, from the carrier's start to the first waypoint. It is recomputed
        // whenever the waypoint changes.
        this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
        // A remote owner outside the checked area is handed back at once
        boolean valid = true;
        // ActionQueue.isAreaFree is given the owner's box: width centred on posX, height rising
        // from posY.
        if (!owner.isLocal && !ActionQueue.isAreaFree(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) && !owner.forceDraw) {
            valid = false;
        }
        // The effect finishes on construction: motion is stopped, and the owner is shown again
        // with its state set from the rider's facing.
        if (!valid) {
            this.finished = true;
            this.stepX = 0;
            this.stepY = 0;
            this.owner.setState(this.rider.facingDir);
            this.owner.isHidden = false;
            this.owner.pausedMove = false;
            if (this.isPlayer) {
                MessageDispatcher.paused = false;
                ActionQueue.cameraLocked = true;
            }
        }
    }

    /**
     * Paints the carrier and, while the owner is hidden, the rider. A missing sprite is loaded on
     * this call and drawn from the next one, so the first frame of a new kind shows nothing for
     * that sprite.
     */
    public final void draw(ScaledGraphics graphics) {
        if (kind == KIND_TREE) {
            if (bodySprite == null || bodySprite.image == null) {
                bodySprite = HudPanels.loadSprite("/misc/", "m_thuxaphu", 3);
            } else {
                bodySprite.drawFrameAt(this.frameIndex, this.targetX, this.targetY + this.frameOffsetY, this.dir, 33, graphics);
            }

            // The tree's wind image is drawn at the rider's anchor only for a live rider. The
            // front sprite comes after the rider so it overlaps it.
            if (rider != null && this.owner.isHidden) {
                rider.renderHud(graphics);
                if (!rider.isDead) {
                    if (windSprite != null) {
                        graphics.drawImage(windSprite, this.anchorX, this.anchorY, 33);
                    } else {
                        windSprite = HudPanels.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            if (frontSprite == null || frontSprite.image == null) {
                frontSprite = HudPanels.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
            } else {
                frontSprite.drawFrameAt(this.frameIndex, this.targetX, this.targetY + this.frameOffsetY, this.dir, 33, graphics);
            }
        } else if (kind == KIND_BEAST) {
            if (tailSprite == null || tailSprite.image == null) {
                tailSprite = HudPanels.loadSprite("/misc/", "m_thuxaphu_tt", 4);
            } else {
                // Beast tail frames change every third tick and wrap on the sprite's frame count,
                // separate from frameIndex.
                tailSprite.drawFrameAt(this.tick / 3 % tailSprite.frameCount, this.targetX, this.targetY, this.dir, 33, graphics);
            }
            if (rider != null && this.owner.isHidden) {
                rider.renderHud(graphics);
            }
        } else if (kind == KIND_BIRD) {
            if (birdSprite == null || birdSprite.image == null) {
                birdSprite = HudPanels.loadSprite("/misc/", "m_thuxaphu_chimthan", 6);
            } else {
                birdSprite.drawFrameAt(this.frameIndex, this.targetX, this.targetY, this.dir, 33, graphics);
            }
            if (rider != null && this.owner.isHidden) {
                rider.renderHud(graphics);
            }
        }
    }

    /**
     * One frame of motion. The carrier advances by its step and the current phase runs. When the
     * carrier comes within 5 pixels of the waypoint, the next phase starts. The owner is shown
     * again once the rider is back on its start spot. The three kind branches share the state
     * layout and differ in rider handling.
     */
    public final void update()  {
        if (this.kind == KIND_TREE) {
            // Nothing moves until draw has loaded the body sprite.
            if (bodySprite == null || bodySprite.image == null) {
                return;
            }
            ++this.tick;
            // The position takes the step here, and moveTowards below applies it again and snaps
            // onto the waypoint when close.
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // While the owner is hidden, a dead rider is held on frame 9 every tick.
            if (rider != null && this.owner.isHidden && this.rider.isDead) {
                this.rider.currentFrame = 9;
            }
            switch (this.state) {
                case STATE_SEEK: {
                    // After the deadline, seek stops and marks itself finished. The rest of this
                    // tick still runs.
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.stepX = 0;
                        this.stepY = 0;
                        this.finished = true;
                        if (this.isPlayer) {
                            MessageDispatcher.paused = false;
                            ActionQueue.cameraLocked = true;
                        }
                    }
                    // Each seek tick unlocks the camera for the local player and points it at
                    // primaryCache.
                    if (this.isPlayer) {
                        ActionQueue.cameraLocked = false;
                    }
                    ActionQueue.cameraX = GameScreen3.primaryCache.x;
                    ActionQueue.cameraY = GameScreen3.primaryCache.y;
                    if (!this.rider.isDead) {
                        this.rider.setState(this.dir);
                    }
                    if (!this.returning) {
                        this.moveTowards(this.pathX, this.pathY);
                        // Within 5 on both axes counts as arrived. The carrier then turns for the
                        // far side: primaryCache.x when facing right, or x + screenWidth when
                        // facing left, 30 above the top.
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.returning = true;
                            this.pathX = this.facing == FACING_RIGHT ? GameScreen3.primaryCache.x : GameScreen3.primaryCache.x + GameCanvas.screenWidth;
                            this.pathY = GameScreen3.primaryCache.y - 30;
                            this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                        }
                        this.tickAnimation();
                        // A live rider walks toward the anchor until within 5 pixels, then snaps
                        // onto it 5 above. A dead rider is placed on the anchor directly.
                        if (!this.rider.isDead) {
                            if (MathUtil.abs(this.rider.posX - this.anchorX) > 5) {
                                this.rider.targetX = this.anchorX;
                                this.rider.faceTarget();
                                this.rider.moveBy(this.rider.velX, this.rider.velY);
                            } else {
                                this.rider.posX = this.anchorX;
                                this.rider.posY = this.anchorY - 5;
                            }
                        } else {
                            this.rider.posX = this.anchorX;
                            this.rider.posY = this.anchorY;
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        // Only the vertical distance ends the flight off. Then finished is set,
                        // and for the local player the pause is lifted and the camera locked
                        // again.
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isPlayer) {
                                MessageDispatcher.paused = false;
                                ActionQueue.cameraLocked = true;
                            }
                        } else {
                            // Still flying, so the rider is carried at the carrier offsets plus
                            // the frame's getYOffset shift.
                            this.tickAnimationRerolled();
                            this.anchorX = this.targetX + this.offsetX;
                            this.anchorY = this.targetY + this.offsetY + this.getYOffset();
                            this.rider.posX = this.anchorX;
                            this.rider.posY = this.anchorY - 5;
                        }
                    }
                    break;
                }
                case STATE_RETURN: {
                    // After the deadline the owner is shown in place of the rider, wherever the
                    // carrier is.
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.owner.setState(this.rider.facingDir);
                        this.rider.isHidden = true;
                        this.owner.isHidden = false;
                        this.owner.pausedMove = false;
                    }
                    // Flying in carrying the rider. On arrival within 5 pixels the rider is
                    // dropped at startY, waitTicks is cleared, and the carrier heads back to the
                    // screen edge.
                    if (this.returning) {
                        this.rider.setState(this.dir);
                        this.tickAnimation();
                        this.moveTowards(this.pathX, this.pathY);
                        this.anchorX = this.targetX + this.offsetX;
                        this.anchorY = this.targetY + this.offsetY + this.getYOffset();
                        this.rider.posX = this.anchorX;
                        this.rider.posY = this.anchorY - 5;
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.returning = false;
                            this.pathX = this.facing == FACING_RIGHT ? GameScreen3.primaryCache.x : GameScreen3.primaryCache.x + GameCanvas.screenWidth;
                            this.pathY = GameScreen3.primaryCache.y - 30;
                            this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            this.anchorY = this.startY;
                            this.rider.posY = this.startY;
                            this.waitTicks = 0;
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        // The carrier reaching its exit height ends the effect only if the owner
                        // is already visible. Otherwise it keeps ticking until the rider handoff
                        // below shows the owner.
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            if (this.isPlayer) {
                                ActionQueue.cameraLocked = true;
                            }
                            if (!this.owner.isHidden) {
                                this.finished = true;
                                return;
                            }
                        }
                        this.tickAnimationRerolled();
                        if (this.owner.isHidden) {
                            if (!this.rider.isDead) {
                                // A live rider walks back to startX. Within 5 pixels the owner
                                // takes over with the rider's facing and the rider is hidden.
                                if (MathUtil.abs(this.rider.posX - this.startX) > 5) {
                                    this.rider.targetX = this.startX;
                                    this.rider.faceTarget();
                                    this.rider.moveBy(this.rider.velX, this.rider.velY);
                                } else {
                                    this.owner.setState(this.rider.facingDir);
                                    this.rider.isHidden = true;
                                    this.owner.isHidden = false;
                                    this.owner.pausedMove = false;
                                }
                            } else {
                                // A dead rider cannot walk, so the owner is shown after more than
                                // 20 ticks.
                                ++this.waitTicks;
                                if (this.waitTicks > 20) {
                                    this.owner.setState(this.rider.facingDir);
                                    this.rider.isHidden = true;
                                    this.owner.isHidden = false;
                                    this.owner.pausedMove = false;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else if (this.kind == KIND_BEAST) {
            if (tailSprite == null || tailSprite.image == null) {
                return;
            }
            ++this.tick;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // Beast and bird riders tick their own logic only while the carrier has not picked
            // them up.
            if (rider != null && this.owner.isHidden) {
                if (!this.returning) {
                    this.rider.tick();
                }

                if (this.rider.isDead) {
                    this.rider.currentFrame = 9;
                }
            }
            switch (this.state) {
                case STATE_SEEK: {
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.stepX = 0;
                        this.stepY = 0;
                        this.finished = true;
                        if (this.isPlayer) {
                            MessageDispatcher.paused = false;
                            ActionQueue.cameraLocked = true;
                        }
                    }
                    if (this.isPlayer) {
                        ActionQueue.cameraLocked = false;
                    }
                    ActionQueue.cameraX = GameScreen3.primaryCache.x;
                    ActionQueue.cameraY = GameScreen3.primaryCache.y;
                    // The beast sets the rider's state only when it is dead, unlike the tree.
                    if (this.rider.isDead) {
                        this.rider.setState(this.dir);
                    }
                    if (!this.returning) {
                        this.moveTowards(this.pathX, this.pathY);
                        // At the waypoint the beast waits for a live rider to walk to the anchor
                        // before leaving. reachedAnchor turns true once the rider is within 5
                        // pixels or already on it, and at once for a dead rider.
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            boolean reachedAnchor = false;
                            if (!this.rider.isDead) {
                                if (this.rider.posX != this.anchorX) {
                                    if (MathUtil.abs(this.rider.posX - this.anchorX) > 5) {
                                        this.rider.targetX = this.anchorX;
                                        this.rider.faceTarget();
                                        this.rider.moveBy(this.rider.velX, this.rider.velY);
                                    } else {
                                        reachedAnchor = true;
                                        this.stepX = 0;
                                        this.stepY = 0;
                                        this.rider.posX = this.anchorX;
                                        this.rider.posY = this.anchorY;
                                    }
                                } else {
                                    reachedAnchor = true;
                                }
                            } else {
                                reachedAnchor = true;
                            }
                            if (reachedAnchor) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.rider.posX = this.anchorX;
                                this.rider.posY = this.anchorY;
                                this.returning = true;
                                this.pathX = this.facing == FACING_RIGHT ? GameScreen3.primaryCache.x : GameScreen3.primaryCache.x + GameCanvas.screenWidth;
                                this.pathY = GameScreen3.primaryCache.y - 30;
                                this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            }
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isPlayer) {
                                MessageDispatcher.paused = false;
                                ActionQueue.cameraLocked = true;
                            }
                        } else {
                            // While flying off, the rider hangs offsetX to the side and offsetY
                            // above the beast, plus getYOffset.
                            this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                            this.rider.posY = this.targetY - this.offsetY + this.getYOffset();
                        }
                    }
                    break;
                }
                case STATE_RETURN: {
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.owner.setState(this.rider.facingDir);
                        this.rider.isHidden = true;
                        this.owner.isHidden = false;
                        this.owner.pausedMove = false;
                    }
                    // Same arrive-and-drop flow as the tree, without animation frames. The rider
                    // hangs at the beast offsets.
                    if (this.returning) {
                        this.rider.setState(this.dir);
                        this.moveTowards(this.pathX, this.pathY);
                        this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                        this.rider.posY = this.targetY - this.offsetY + this.getYOffset();
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.returning = false;
                            this.pathX = this.facing == FACING_RIGHT ? GameScreen3.primaryCache.x : GameScreen3.primaryCache.x + GameCanvas.screenWidth;
                            this.pathY = GameScreen3.primaryCache.y - 30;
                            this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            this.rider.posY = this.startY;
                            this.waitTicks = 0;
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            if (this.isPlayer) {
                                ActionQueue.cameraLocked = true;
                            }
                            if (!this.owner.isHidden) {
                                this.finished = true;
                            }
                        }
                        // The beast gives no walk back: a live rider hands over to the owner on
                        // the first tick of this phase, while a dead rider still waits more than
                        // 20 ticks.
                        if (this.owner.isHidden) {
                            if (!this.rider.isDead) {
                                this.owner.setState(this.rider.facingDir);
                                this.rider.isHidden = true;
                                this.owner.isHidden = false;
                                this.owner.pausedMove = false;
                            } else {
                                ++this.waitTicks;
                                if (this.waitTicks > 20) {
                                    this.owner.setState(this.rider.facingDir);
                                    this.rider.isHidden = true;
                                    this.owner.isHidden = false;
                                    this.owner.pausedMove = false;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else if (this.kind == KIND_BIRD) {
            if (birdSprite == null || birdSprite.image == null) {
                return;
            }
            ++this.tick;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // Same rider ticking rule as the beast.
            if (rider != null && this.owner.isHidden) {
                if (!this.returning) {
                    this.rider.tick();
                }
                if (this.rider.isDead) {
                    this.rider.currentFrame = 9;
                }
            }
            switch (this.state) {
                case STATE_SEEK: {
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.stepX = 0;
                        this.stepY = 0;
                        this.finished = true;
                        if (this.isPlayer) {
                            MessageDispatcher.paused = false;
                            ActionQueue.cameraLocked = true;
                        }
                    }
                    if (this.isPlayer) {
                        ActionQueue.cameraLocked = false;
                    }
                    ActionQueue.cameraX = GameScreen3.primaryCache.x;
                    ActionQueue.cameraY = GameScreen3.primaryCache.y;
                    if (this.rider.isDead) {
                        this.rider.setState(this.dir);
                    }
                    if (!this.returning) {
                        this.moveTowards(this.pathX, this.pathY);
                        this.tickAnimation();
                        // At the waypoint the rider is snapped to its anchor, and the bird's next
                        // waypoint is 40 from the owner on the side opposite its facing, 30 above
                        // the top.
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.rider.posX = this.anchorX;
                            this.rider.posY = this.anchorY;
                            this.returning = true;
                            this.pathX = this.facing == FACING_RIGHT ? this.owner.posX - 40 : this.owner.posX + 40;
                            this.pathY = GameScreen3.primaryCache.y - 30;
                            this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isPlayer) {
                                MessageDispatcher.paused = false;
                                ActionQueue.cameraLocked = true;
                            }
                        } else {
                            this.tickAnimationRerolled();
                            this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                            // The rider hangs below the bird by its own height, plus the frame
                            // shift.
                            this.rider.posY = this.targetY - this.offsetY + this.getYOffset() + this.rider.height;
                        }
                    }
                    break;
                }
                case STATE_RETURN: {
                    if (GameScreen2.lastFrameTime - this.deadline > 0L) {
                        this.owner.setState(this.rider.facingDir);
                        this.rider.isHidden = true;
                        this.owner.isHidden = false;
                        this.owner.pausedMove = false;
                    }
                    // The bird carries the rider in toward the start point. On arrival it drops
                    // the rider at startY and heads back out beside the owner.
                    if (this.returning) {
                        this.rider.setState(this.dir);
                        this.tickAnimation();
                        this.moveTowards(this.pathX, this.pathY);
                        this.rider.posX = this.targetX + this.offsetX * (this.dir == 2 ? -1 : 1);
                        this.rider.posY = this.targetY - this.offsetY + this.getYOffset() + this.rider.height;
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.returning = false;
                            this.pathX = this.facing == FACING_RIGHT ? this.owner.posX - 40 : this.owner.posX + 40;
                            this.pathY = GameScreen3.primaryCache.y - 30;
                            this.setVelocity(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            this.rider.posY = this.startY;
                            this.waitTicks = 0;
                        }
                    } else {
                        this.moveTowards(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.stepX = 0;
                            this.stepY = 0;
                            if (this.isPlayer) {
                                ActionQueue.cameraLocked = true;
                            }
                            if (!this.owner.isHidden) {
                                this.finished = true;
                                return;
                            }
                        }
                        this.tickAnimationRerolled();
                        // As with the beast, a live rider is swapped for the owner at once, and a
                        // dead one after more than 20 ticks.
                        if (this.owner.isHidden) {
                            if (!this.rider.isDead) {
                                this.owner.setState(this.rider.facingDir);
                                this.rider.isHidden = true;
                                this.owner.isHidden = false;
                                this.owner.pausedMove = false;
                            } else {
                                ++this.waitTicks;
                                if (this.waitTicks > 20) {
                                    this.owner.setState(this.rider.facingDir);
                                    this.rider.isHidden = true;
                                    this.owner.isHidden = false;
                                    this.owner.pausedMove = false;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * Back to the first frame and no vertical shift. tickAnimation calls this while waiting out
     * cycleLength.
     */
    private void resetFrame() {
        this.frameIndex = 0;
        this.frameOffsetY = 0;
    }
    /**
     * Steps the run by one tick and shows frame frameTick / 3. It returns false once the run has
     * passed the last frame, or when bodySprite is not loaded. Example with 3 frames: frameTick
     * 1-2 gives frame 0, 3-5 frame 1, 6-8 frame 2, and 9 returns false.
     */
    private boolean advanceFrame() {
        if (bodySprite == null || bodySprite.image == null) {
            return false;
        }
        ++this.frameTick;
        if (this.frameTick / 3 >= bodySprite.frameCount) {
            return false;
        }
        this.frameIndex = this.frameTick / 3 % bodySprite.frameCount;
        // Frames 0, 1 and 2 and above shift the tree sprites down by 0, 5 and 14.
        this.frameOffsetY = this.frameIndex == 0 ? 0 : (this.frameIndex == 1 ? 5 : 14);
        return true;
    }

    /**
     * Alternates a rest and a frame run. While tick is under cycleLength the first frame shows.
     * After that, frames play until advanceFrame reports the end, then a new rest of 5..10 ticks
     * is drawn and both counters restart.
     */
    private void tickAnimation() {
        if (this.tick >= this.cycleLength) {
            if (!this.advanceFrame()) {
                this.cycleLength = MathUtil.randomInRange(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    /**
     * Same cycle as tickAnimation, except a cycleLength over 10 is first rerolled into 5..10.
     */
    private void tickAnimationRerolled() {
        if (this.cycleLength > 10) {
            this.cycleLength = MathUtil.randomInRange(5, 10);
        }
        if (this.tick >= this.cycleLength) {
            if (!this.advanceFrame()) {
                this.cycleLength = MathUtil.randomInRange(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    /**
     * Splits the straight line into steps no longer than speed. steps is the distance from
     * Creature.hypot divided by speed, at least 1, and each axis moves its delta divided by steps.
     * Example: delta (30,40) with a distance of 50 and speed 5 gives 10 steps and a step of (3,4).
     */
    private void setVelocity(int fromX, int fromY, int toX, int toY, int speed) {
        this.speed = speed;
        int rawX = 0;
        int rawY = 0;
        int dx = toX - fromX;
        int dy = toY - fromY;
        int steps;
        if ((steps = Creature.hypot(dx, dy) / speed) == 0) {
            steps = 1;
        }
        int vx = dx / steps;
        int vy = dy / steps;
        // Integer division can round a short axis to 0. Then it is pushed to 1 in the delta's
        // direction so that axis still moves. With delta 3 and 10 steps, the step becomes 1.
        if (vx == 0 && dx < steps) {
            vx = dx < 0 ? -1 : 1;
        }
        if (vy == 0 && dy < steps) {
            vy = dy < 0 ? -1 : 1;
        }
        // Caps each step at its delta. With a delta of 0 the forced 1 above goes back to 0, so an
        // axis with nowhere to go stays still.
        if (MathUtil.abs(vx) > MathUtil.abs(dx)) {
            vx = dx;
        }
        if (MathUtil.abs(vy) > MathUtil.abs(dy)) {
            vy = dy;
        }
        this.stepX = vx;
        this.stepY = vy;
    }

    /**
     * Per axis, if the carrier is within one step of the waypoint it snaps onto it and that step
     * becomes 0. Otherwise it adds the step. An axis whose step is already 0 stays put.
     */
    private void moveTowards(int tx, int ty) {
        if (MathUtil.abs(this.targetX - tx) <= MathUtil.abs(this.stepX)) {
            this.targetX = tx;
            this.stepX = 0;
        } else {
            this.targetX += this.stepX;
        }
        if (MathUtil.abs(this.targetY - ty) <= MathUtil.abs(this.stepY)) {
            this.targetY = ty;
            this.stepY = 0;
        } else {
            this.targetY += this.stepY;
        }
    }

    /**
     * 1 when the tile map exists and reports ready, else 0.
     */
    public static byte getMapState() {
        int state = 0;
        if (GameScreen2.tileMap != null && GameScreen2.tileMap.isReady()) {
            state = 1;
        }
        return (byte) state;
    }
    /**
     * Drops both lists and every cached sprite. Sprites reload on the next draw, but the lists
     * stay null until cinitclone runs again.
     */
    public static void clears() {
        teleports = null;
        godbirdTeleports = null;
        bodySprite = null;
        frontSprite = null;
        tailSprite = null;
        birdSprite = null;
        windSprite = null;
    }
}

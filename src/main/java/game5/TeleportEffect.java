package game5;

import com.team.sttt.game.GameLoopCanvas;

// ============================================================
// TeleportEffect — registered as class 70, lists "vTeleport" and
// "vTeleport_GODBIRD".
//
// Three kinds of travel effect:
//
//   0 = Teleport – m_thuxaphu, drawn in a back and a front layer,
//       with a wind image (windSprite) under the actor.
//   1 = Tail teleport – m_thuxaphu_tt.
//   2 = Godbird travel – m_thuxaphu_chimthan, the actor is a
//       QuestObject.
//
// Each effect moves a copy of the owner (`actor`) along two
// straight legs while the owner itself is hidden. Phase 0 flies
// away from the owner, phase 1 flies in and reveals the owner
// when the actor arrives.
// ============================================================
public final class TeleportEffect {

    // -------- Static state --------
    // Active teleport effects.
    public static ObjectList teleportList;

    // Active godbird effects (kind 2).
    public static ObjectList godbirdTeleportList;

    // -------- Sprites (shared across instances) --------
    // Each one is loaded lazily from the /misc/ folder on first render.
    public static Animation backSprite;     // back layer      ("/misc/m_thuxaphu", 3)
    public static Animation frontSprite;    // front layer     ("/misc/m_thuxaphu_truoc", 1)
    public static Animation tailSprite;     // kind 1          ("/misc/m_thuxaphu_tt", 4)
    public static Animation ghostSprite;    // godbird travel  ("/misc/m_thuxaphu_chimthan", 6)
    public static GameImage windSprite;     // wind image      ("/misc/m_thuxaphu_gio")

    // -------- Per-instance state --------
    private byte facing = 0;       // 0 = starts at the left side, 1 = right side
    private byte kind = 0;       // 0=teleport 1=tail 2=godbird
    private byte phase;                       // 0=fly away from the owner, 1=fly in and reveal the owner

    private int ownerId;              // owner.charId

    public Creature owner;        // the player (hidden while the effect runs)
    private Creature actor;        // the moving copy of the owner

    // Positions — baseX/baseY is the sprite position,
    // anchorX/anchorY is where the actor stands,
    // targetX/targetY is where the current leg ends.
    private int baseX, baseY, anchorX, anchorY, targetX, targetY;

    // Owner position at creation, used by phase 1 as the
    // arrival point.
    private int returnX, returnY;

    // Movement state.
    private int speed;                // 5, or 7/9 for kind 2
    private int stepX, stepY;         // per-tick delta along current leg
    private int direction;            // sprite direction (0 or 2)

    // Animation.
    private int frame;                // current animation frame
    private int tick;                 // ticks since the last sprite cycle

    // Offset of the actor relative to the sprite.
    private int offsetX, offsetY;

    private int spriteOffsetY;         // vertical offset of the sprite for the current frame
    public boolean finished = false;
    private boolean ownerIsMain = false;          // true when the owner is the local player — the camera is released and restored for it
    private long expireTime;                  // time after which the effect ends or reveals the owner
    private int frameTimer;                  // counts ticks of the current sprite cycle
    private int nextPauseTick;                // ticks to wait before the next sprite cycle
    private boolean returning;                // second-leg flag
    private int idleCount;                  // ticks waited for a dead actor before the owner is revealed

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        teleportList       = new ObjectList("vTeleport");
        godbirdTeleportList = new ObjectList("vTeleport_GODBIRD");
    }

    // ==================================================
    // (kind, facing, owner, phase)
    //
    //   kind:
    //       0 = m_thuxaphu
    //       1 = m_thuxaphu_tt
    //       2 = m_thuxaphu_chimthan (godbird)
    //
    //   facing:
    //       0 or 1, the side the effect starts from
    //
    //   phase:
    //       0 = the actor flies away from the owner
    //       1 = the actor flies in and the owner is revealed
    //
    // An effect for an owner who is off screen ends at once.
    // ==================================================
    public TeleportEffect(byte kind, byte facing, Creature owner, byte phase) {
        this.kind   = kind;
        this.expireTime = GameCanvas.lastFrameTime + 5000L;
        this.facing   = facing;
        this.phase    = phase;
        // With a null owner only kind, facing, phase and expiry are set; owner and actor stay
        // null.
        if (owner == null) return;

        this.ownerId = owner.charId;

        // Remove any earlier effect of the same owner.
        if (this.kind == 2) {
            removeGodbirdByOwnerId(ownerId);
        } else {
            removeByOwnerId(ownerId);
        }

        // The owner stays hidden until an update or the visibility check below shows it again.
        owner.isHidden = true;

        if (owner.isMainPlayer) {
            ownerIsMain = true;
        }

        this.owner = owner;

        // ---- Build the moving actor ----
        if (this.kind == 2) {
            actor = QuestObject.create(owner.charId, owner.templateId, owner.posX, owner.posY);
        } else {
            actor = new GameScreen(owner.charId, owner.displayName,
                    owner.typeCode, owner.job, owner.posX, owner.posY);
            Creature.copyAppearance(actor.displayName, actor, owner);
        }
        // Clearing pkType and combat keeps the copy from acting as a combat target while it flies.
        actor.isDead          = this.owner.isDead;
        actor.pkType    = -1;
        actor.inCombat     = false;
        // A dead actor takes its side from its own dir instead of the facing passed in: dir 0
        // gives side 0, any other dir side 1.
        if (actor.isDead) {
            actor.stopMoving = true;
            facing          = actor.dir == 0 ? (byte) 0 : (byte) 1;
            this.facing       = facing;
        }
        // returnX and returnY are only set for phase 1; phase 0 never reads them.
        if (phase == 1) {
            // Remember where the owner stands; the actor flies
            // back there.
            returnX    = this.owner.posX;
            returnY    = this.owner.posY;
        }

        // ---- Start at the left or right edge of the view ----
        baseX    = facing == 0 ? MainScreen.worldCamera.x
                : MainScreen.worldCamera.x + GameLoopCanvas.screenWidth + 10;
        // The sprite starts 10 px above the view top.
        baseY    = MainScreen.worldCamera.y - 10;
        speed         = 5;

        if (this.kind == 2) {
            // Godbird travel starts 40 px beside the owner.
            baseX    = facing == 0 ? this.owner.posX - 40 : this.owner.posX + 40;
            speed         = 7;
            // With more than 10 godbird effects live the new one moves at 9 instead of 7, so
            // crowded effects clear faster.
            if (godbirdTeleportList.size() > 10) {
                speed      = 9;
            }
        }

        // Sprite direction is 0 for side 0 and 2 for side 1; all later sign choices test direction
        // == 2.
        direction = facing == 0 ? (byte) 0 : (byte) 2;

        // ---- kind-specific geometry ----
        if (kind == 0) {
            // A dead actor sits lower on the sprite (offset 15 instead of 34) and gets no
            // horizontal shift.
            if (actor.isDead) {
                offsetX = 0;
                offsetY = 15;
            } else {
                offsetX = facing == 0 ? 6 : -6;
                offsetY = 34;
            }
            if (phase == 0) {
                // Place the actor a random 20–30 px along the
                // direction, stepping closer until the map check
                // accepts the point.
                anchorY    = this.actor.posY;
                if (!this.actor.isDead) {
                    // Steps from the random start down to 0 and stops at the first walkable point;
                    // if none is walkable the loop ends with the actor's own x (i = 0).
                    int start = Utils.nextInRange(20, 30);
                    for (int i = start; i >= 0; --i) {
                        anchorX = this.actor.posX + i * (direction == 2 ? -1 : 1);
                        if (GameCanvas.worldTileMap
                                .isWalkable(anchorX, anchorY)) break;
                    }
                    // The anchor is kept 16 px inside the left map edge; past the right edge it is
                    // set to mapWidth - 16.
                    if (anchorX < 16) anchorX = 16;
                    if (anchorX > GameCanvas.worldTileMap.pixelWidth) {
                        anchorX = GameCanvas.worldTileMap.pixelWidth - 16;
                    }
                } else {
                    // Dead actor: stay at the actor's position.
                    anchorX = this.actor.posX;
                }
                // The sprite target is the anchor minus the rider offsets, so the actor lands on
                // the anchor when the sprite arrives.
                targetX = anchorX - offsetX;
                targetY = anchorY - offsetY;
                returning    = false;
            } else if (phase == 1) {
                // The actor rides in with the sprite and heads for
                // the owner's position.
                returning    = true;
                if (!this.actor.isDead) {
                    anchorX = baseX - offsetX;
                    anchorY = baseY + offsetY + 3;
                    this.actor.posX = anchorX;
                    this.actor.posY = anchorY - 5;
                    int start = Utils.nextInRange(20, 30);
                    for (int i = start; i >= 0; --i) {
                        targetX = returnX + offsetX + i * (direction == 2 ? 1 : -1);
                        if (GameCanvas.worldTileMap
                                .isWalkable(anchorX, anchorY)) break;
                    }
                } else {
                    anchorX = baseX - offsetX;
                    anchorY = baseY + offsetY + 3;
                    this.actor.posX = anchorX;
                    this.actor.posY = anchorY - 5;
                    targetX = returnX;
                }
                targetY = returnY - offsetY;
            }
        } else if (kind == 1) {
            // --- Tail-sprite teleport ---
            offsetX = 12;
            offsetY = 25;
            if (phase == 0) {
                if (actor.isDead) {
                    targetX = actor.posX + 10 * (direction == 2 ? 1 : -1);
                    anchorX = actor.posX;
                } else {
                    // The tail sprite stops 15 px ahead of the actor in the flight direction and
                    // the actor stands a further 12 px on.
                    targetX = actor.posX + 15 * (direction == 2 ? -1 : 1);
                    anchorX = targetX + offsetX * (direction == 2 ? -1 : 1);
                }
                // The tail sprite sits 30 px below the actor's feet.
                targetY    = actor.posY + 30;
                anchorY    = actor.posY;
                returning  = false;
            } else if (phase == 1) {
                returning = true;
                this.actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                this.actor.posY = baseY - offsetY + getHeightOffset();
                targetX = returnX;
                targetY = returnY + 30;
            }
        } else if (kind == 2) {
            // --- Godbird travel ---
            offsetX    = 0;
            offsetY    = 0;
            if (phase == 0) {
                targetX    = actor.posX;
                anchorX    = actor.posX;
                // The godbird sprite hovers one actor height above the actor's feet; update adds
                // the height back when placing the actor.
                targetY    = actor.posY - actor.height;
                anchorY    = actor.posY;
                returning  = false;
            } else if (phase == 1) {
                returning       = true;
                this.actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                this.actor.posY = baseY - offsetY + getHeightOffset();
                targetX         = returnX;
                targetY         = returnY - actor.height;
            }
        }

        // ---- Compute the initial step delta ----
        computeStep(baseX, baseY, targetX, targetY, speed);

        // ---- Visibility check ----
        // An owner that is not the local player, not on screen and
        // not forced to draw gets no animation: the effect ends and
        // the owner is shown again at once.
        boolean visible = true;
        // The visibility box is centred on posX and extends one height upward from posY, the feet.
        if (!this.owner.isMainPlayer
                && !WorldScreen.isOnScreen(this.owner.posX - this.owner.width / 2,
                        this.owner.posY - this.owner.height,
                        this.owner.width, this.owner.height)
                && !this.owner.forceDraw) {
            visible = false;
        }
        if (!visible) {
            finished = true;
            stepX = 0;
            stepY = 0;
            // An effect ended at once restores the owner exactly as a finished flight would,
            // including the camera for the local player.
            owner.setFacing(actor.dir);
            owner.isHidden = false;
            owner.stopMoving = false;
            if (ownerIsMain) {
                MessageDispatcher.paused = false;
                WorldScreen.cameraLocked = true;
            }
        }
    }

    // ==================================================
    // removeByOwnerId — drop any live teleport belonging to a given owner
    // ==================================================
    private static void removeByOwnerId(int ownerId) {
        // After a removal the index steps back, so the element that slid into slot i is not
        // skipped.
        for (int i = 0; i < teleportList.size(); i++) {
            TeleportEffect t = (TeleportEffect) teleportList.get(i);
            if (t != null && t.ownerId == ownerId) {
                teleportList.remove(t);
                i--;
            }
        }
    }

    private static void removeGodbirdByOwnerId(int ownerId) {
        // Same index step-back as removeByOwnerId, for the godbird list.
        for (int i = 0; i < godbirdTeleportList.size(); i++) {
            TeleportEffect t = (TeleportEffect) godbirdTeleportList.get(i);
            if (t != null && t.ownerId == ownerId) {
                godbirdTeleportList.remove(t);
                i--;
            }
        }
    }

    public static void addTeleport(TeleportEffect t) {
        teleportList.add(t);
    }

    public static void addGodbird(TeleportEffect t) {
        godbirdTeleportList.add(t);
    }

    // ==================================================
    // getHeightOffset — vertical offset of the actor on the sprite
    //    kind 1: -4
    //    kind 0 and 2 on the second leg: -2 for frames 1 and 2
    //    otherwise: 0
    // ==================================================
    private int getHeightOffset() {
        int baseH = 0;
        if (kind == 0 || kind == 2) {
            if (returning) {
                if (frame == 1) baseH = -2;
                else if (frame == 2) baseH = -2;
            }
        } else if (kind == 1) {
            baseH = -4;
        }
        return baseH;
    }

    // ==================================================
    // render — draw the sprite of the kind and the actor
    //
    // Kind 0 draws the back layer, the actor with its wind image
    // and then the front layer. Kinds 1 and 2 draw their sprite
    // and the actor. Sprites not yet loaded are loaded instead.
    // ==================================================
    public final void render(ScaledGraphics g) {
        if (kind == 0) {
            if (backSprite != null && backSprite.image != null) {
                backSprite.drawFrameFromStart(
                        frame, baseX, baseY + spriteOffsetY, direction, 33, g);
            } else {
                // A missing sprite is loaded instead of drawn, so the first frame after a clear
                // draws nothing.
                backSprite = Overlay.loadSprite("/misc/", "m_thuxaphu", 3);
            }
            // The actor is drawn only while the owner is hidden, so once revealed only the owner
            // shows.
            if (actor != null && owner.isHidden) {
                actor.renderOverlay(g);
                // The wind image is drawn only under a living actor.
                if (!actor.isDead) {
                    if (windSprite != null) {
                        g.drawImage(windSprite, anchorX, anchorY, 33);
                    } else {
                        windSprite = Overlay.loadIcon("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            if (frontSprite != null && frontSprite.image != null) {
                frontSprite.drawFrameFromStart(
                        frame, baseX, baseY + spriteOffsetY, direction, 33, g);
            } else {
                frontSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
            }
        } else if (kind == 1) {
            if (tailSprite != null && tailSprite.image != null) {
                // The tail sprite frame follows tick directly at 3 ticks per frame, wrapping by
                // its own frame count.
                tailSprite.drawFrameFromStart(
                        (tick / 3) % tailSprite.frameCount,
                        baseX, baseY, direction, 33, g);
            } else {
                tailSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_tt", 4);
            }
            if (actor != null && owner.isHidden) {
                actor.renderOverlay(g);
            }
        } else if (kind == 2) {
            if (ghostSprite != null && ghostSprite.image != null) {
                ghostSprite.drawFrameFromStart(frame, baseX, baseY, direction, 33, g);
            } else {
                ghostSprite = Overlay.loadSprite("/misc/", "m_thuxaphu_chimthan", 6);
            }
            if (actor != null && owner.isHidden) {
                actor.renderOverlay(g);
            }
        }
    }

    // ==================================================
    // update — per-kind state machine, one call per tick
    //
    // Does nothing until the sprite of the kind is loaded.
    // ==================================================
    public final void update() {
        if (kind == 0) {
            // Movement and timers wait until the sprite is loaded, so the flight starts on the
            // first tick with an image.
            if (backSprite == null || backSprite.image == null) return;

            tick++;
            // The leg advances here by one step, and moveToward below may add the step again or
            // snap to the target.
            baseX  += stepX;
            baseY  += stepY;

            if (actor != null && owner.isHidden) {
                // A dead actor is pinned to frame 9 each tick while it rides.
                if (actor.isDead) actor.curFrame = 9;
            }

            if (phase == 0) {
                // ---- Forward leg ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    stepX = 0;
                    stepY = 0;
                    finished  = true;
                    if (ownerIsMain) {
                        MessageDispatcher.paused = false;
                        WorldScreen.cameraLocked = true;
                    }
                    return;
                }
                if (ownerIsMain) WorldScreen.cameraLocked = false;
                // The camera is pinned to the view position every tick, so the view holds still
                // while the sprite crosses it.
                WorldScreen.cameraX = MainScreen.worldCamera.x;
                WorldScreen.cameraY = MainScreen.worldCamera.y;

                if (!actor.isDead) actor.setFacing(direction);

                if (!returning) {
                    moveToward(targetX, targetY);
                    // Arrival uses a 5 px tolerance on both axes, matching the smallest default
                    // speed of 5.
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        stepX   = 0;
                        stepY   = 0;
                        returning     = true;
                        // The second leg heads for the edge opposite to the start: facing 1
                        // started at the right, so it leaves by the left edge.
                        targetX    = facing == 1 ? MainScreen.worldCamera.x
                                : MainScreen.worldCamera.x + GameLoopCanvas.screenWidth;
                        // Leaving 30 px above the view top takes the sprite off screen before the
                        // effect finishes.
                        targetY    = MainScreen.worldCamera.y - 30;
                        computeStep(baseX, baseY, targetX, targetY, speed);
                    }
                    updateAnimation();
                    if (!actor.isDead) {
                        if (Utils.abs(actor.posX - anchorX) > 5) {
                            actor.destX = anchorX;
                            actor.steerToward();
                            actor.move(actor.velX, actor.velY);
                        } else {
                            actor.posX = anchorX;
                            actor.posY = anchorY - 5;
                        }
                    } else {
                        actor.posX = anchorX;
                        actor.posY = anchorY;
                    }
                } else {
                    // ---- Return leg ----
                    moveToward(targetX, targetY);
                    // Only the vertical distance ends the return leg, so a horizontal miss does
                    // not keep the effect alive.
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        finished = true;
                        if (ownerIsMain) {
                            MessageDispatcher.paused = false;
                            WorldScreen.cameraLocked = true;
                        }
                    } else {
                        updateWalkAnimation();
                        // On the return leg the actor rides the sprite; anchor follows base plus
                        // the kind offsets, and the actor stands 5 px above the anchor.
                        anchorX = baseX + offsetX;
                        anchorY = baseY + offsetY + getHeightOffset();
                        actor.posX = anchorX;
                        actor.posY = anchorY - 5;
                    }
                }
            } else if (phase == 1) {
                // ---- Time out: reveal the owner ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    owner.setFacing(actor.dir);
                    actor.isHidden  = true;
                    owner.isHidden   = false;
                    owner.stopMoving  = false;
                }

                if (returning) {
                    // ---- Fly in to the owner ----
                    actor.setFacing(direction);
                    updateAnimation();
                    moveToward(targetX, targetY);
                    anchorX = baseX + offsetX;
                    anchorY = baseY + offsetY + getHeightOffset();
                    actor.posX = anchorX;
                    actor.posY = anchorY - 5;
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        stepX   = 0;
                        stepY   = 0;
                        returning     = false;
                        targetX    = facing == 1 ? MainScreen.worldCamera.x
                                : MainScreen.worldCamera.x + GameLoopCanvas.screenWidth;
                        targetY    = MainScreen.worldCamera.y - 30;
                        computeStep(baseX, baseY, targetX, targetY, speed);
                        // After the sprite reaches the owner the actor is dropped to the owner's
                        // remembered y, so it walks in on the ground line.
                        anchorY = returnY;
                        actor.posY = returnY;
                        idleCount      = 0;
                    }
                } else {
                    // ---- Sprite leaves, actor hands over to the owner ----
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        if (ownerIsMain) WorldScreen.cameraLocked = true;
                        // The effect only ends once the owner is visible; while the owner is
                        // hidden the walk-in below keeps running.
                        if (!owner.isHidden) {
                            // Owner already revealed: the effect is done.
                            finished = true;
                            return;
                        }
                    }
                    updateWalkAnimation();
                    if (owner.isHidden) {
                        if (!actor.isDead) {
                            // The actor walks until it is within 5 px of the owner's x, then swaps
                            // with the owner.
                            if (Utils.abs(actor.posX - returnX) > 5) {
                                actor.destX = returnX;
                                actor.steerToward();
                                actor.move(actor.velX, actor.velY);
                            } else {
                                // actor reached the owner's spot: reveal
                                // the owner and hide the actor.
                                owner.setFacing(actor.dir);
                                actor.isHidden  = true;
                                owner.isHidden   = false;
                                owner.stopMoving  = false;
                            }
                        } else {
                            // Dead actor: after 20 ticks the
                            // owner is revealed anyway.
                            idleCount++;
                            // A dead actor cannot walk, so the swap waits 21 ticks once the sprite
                            // has left.
                            if (idleCount > 20) {
                                owner.setFacing(actor.dir);
                                actor.isHidden  = true;
                                owner.isHidden   = false;
                                owner.stopMoving  = false;
                            }
                        }
                    }
                }
            }
            return;
        }

        if (kind == 1) {
            // ==================================================
            // kind == 1 — tail teleport
            // ==================================================
            if (tailSprite == null || tailSprite.image == null) return;

            tick++;
            baseX += stepX;
            baseY += stepY;

            if (actor != null && owner.isHidden) {
                // The actor's timer runs only on the first leg.
                if (!returning) actor.updateTimer();
                if (actor.isDead) actor.curFrame = 9;
            }

            if (phase == 0) {
                // ---- Forward leg ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    stepX = 0;
                    stepY = 0;
                    finished  = true;
                    if (ownerIsMain) {
                        MessageDispatcher.paused = false;
                        WorldScreen.cameraLocked = true;
                    }
                    return;
                }
                if (ownerIsMain) WorldScreen.cameraLocked = false;
                WorldScreen.cameraX = MainScreen.worldCamera.x;
                WorldScreen.cameraY = MainScreen.worldCamera.y;

                if (actor.isDead) actor.setFacing(direction);

                if (!returning) {
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        // The sprite waits at the target until a living actor has walked to its
                        // anchor; only then does the return leg start.
                        boolean snapped = false;
                        if (!actor.isDead) {
                            if (actor.posX == anchorX) {
                                snapped = true;
                            } else if (Utils.abs(actor.posX - anchorX) > 5) {
                                actor.destX = anchorX;
                                actor.steerToward();
                                actor.move(actor.velX, actor.velY);
                            } else {
                                snapped   = true;
                                stepX   = 0;
                                stepY   = 0;
                                actor.posX = anchorX;
                                actor.posY = anchorY;
                            }
                        } else {
                            snapped = true;
                        }
                        if (snapped) {
                            stepX   = 0;
                            stepY   = 0;
                            actor.posX = anchorX;
                            actor.posY = anchorY;
                            returning     = true;
                            targetX    = facing == 1 ? MainScreen.worldCamera.x
                                    : MainScreen.worldCamera.x + GameLoopCanvas.screenWidth;
                            targetY    = MainScreen.worldCamera.y - 30;
                            computeStep(baseX, baseY, targetX, targetY, speed);
                        }
                    }
                } else {
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        finished = true;
                        if (ownerIsMain) {
                            MessageDispatcher.paused = false;
                            WorldScreen.cameraLocked = true;
                        }
                    } else {
                        // The actor rides the tail sprite offset 12 px against the flight
                        // direction and 25 px above it.
                        actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                        actor.posY = baseY - offsetY + getHeightOffset();
                    }
                }
            } else if (phase == 1) {
                // ---- Time out: reveal the owner ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    owner.setFacing(actor.dir);
                    actor.isHidden  = true;
                    owner.isHidden   = false;
                    owner.stopMoving  = false;
                }

                if (returning) {
                    // ---- Fly in to the owner ----
                    actor.setFacing(direction);
                    moveToward(targetX, targetY);
                    actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                    actor.posY = baseY - offsetY + getHeightOffset();
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        stepX   = 0;
                        stepY   = 0;
                        returning     = false;
                        targetX    = facing == 1 ? MainScreen.worldCamera.x
                                : MainScreen.worldCamera.x + GameLoopCanvas.screenWidth;
                        targetY    = MainScreen.worldCamera.y - 30;
                        computeStep(baseX, baseY, targetX, targetY, speed);
                        actor.posY = returnY;
                        idleCount      = 0;
                    }
                } else {
                    // ---- Sprite leaves, actor hands over to the owner ----
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        if (ownerIsMain) WorldScreen.cameraLocked = true;
                        if (!owner.isHidden) {
                            finished = true;
                            return;
                        }
                    }
                    if (owner.isHidden) {
                        if (!actor.isDead) {
                            owner.setFacing(actor.dir);
                            actor.isHidden  = true;
                            owner.isHidden   = false;
                            owner.stopMoving  = false;
                        } else {
                            idleCount++;
                            if (idleCount > 20) {
                                owner.setFacing(actor.dir);
                                actor.isHidden  = true;
                                owner.isHidden   = false;
                                owner.stopMoving  = false;
                            }
                        }
                    }
                }
            }
            return;
        }

        if (kind == 2) {
            // ==================================================
            // kind == 2 — godbird travel
            // ==================================================
            if (ghostSprite == null || ghostSprite.image == null) return;

            tick++;
            baseX += stepX;
            baseY += stepY;

            if (actor != null && owner.isHidden) {
                if (!returning) actor.updateTimer();
                if (actor.isDead) actor.curFrame = 9;
            }

            if (phase == 0) {
                // ---- Forward leg ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    stepX = 0;
                    stepY = 0;
                    finished  = true;
                    if (ownerIsMain) {
                        MessageDispatcher.paused = false;
                        WorldScreen.cameraLocked = true;
                    }
                    return;
                }
                if (ownerIsMain) WorldScreen.cameraLocked = false;
                WorldScreen.cameraX = MainScreen.worldCamera.x;
                WorldScreen.cameraY = MainScreen.worldCamera.y;

                if (actor.isDead) actor.setFacing(direction);

                if (!returning) {
                    moveToward(targetX, targetY);
                    updateAnimation();
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        stepX   = 0;
                        stepY   = 0;
                        actor.posX = anchorX;
                        actor.posY = anchorY;
                        returning     = true;
                        // The godbird leaves toward a point 40 px beside the owner's current
                        // position, not toward a view edge.
                        targetX    = facing == 1 ? owner.posX - 40 : owner.posX + 40;
                        targetY    = MainScreen.worldCamera.y - 30;
                        computeStep(baseX, baseY, targetX, targetY, speed);
                    }
                } else {
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        finished = true;
                        if (ownerIsMain) {
                            MessageDispatcher.paused = false;
                            WorldScreen.cameraLocked = true;
                        }
                    } else {
                        updateWalkAnimation();
                        actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                        // Adding the actor height undoes the hover set at construction, so the
                        // actor's feet sit one height below the sprite.
                        actor.posY = baseY - offsetY + getHeightOffset() + actor.height;
                    }
                }
            } else if (phase == 1) {
                // ---- Time out: reveal the owner ----
                if ((GameCanvas.lastFrameTime - expireTime) > 0L) {
                    owner.setFacing(actor.dir);
                    actor.isHidden  = true;
                    owner.isHidden   = false;
                    owner.stopMoving  = false;
                }

                if (returning) {
                    // ---- Fly in to the owner ----
                    actor.setFacing(direction);
                    updateAnimation();
                    moveToward(targetX, targetY);
                    actor.posX = baseX + offsetX * (direction == 2 ? -1 : 1);
                    actor.posY = baseY - offsetY + getHeightOffset() + actor.height;
                    if (Utils.abs(baseX - targetX) <= 5
                            && Utils.abs(baseY - targetY) <= 5) {
                        stepX   = 0;
                        stepY   = 0;
                        returning     = false;
                        targetX    = facing == 1 ? owner.posX - 40 : owner.posX + 40;
                        targetY    = MainScreen.worldCamera.y - 30;
                        computeStep(baseX, baseY, targetX, targetY, speed);
                        actor.posY = returnY;
                        idleCount      = 0;
                    }
                } else {
                    // ---- Sprite leaves, actor hands over to the owner ----
                    moveToward(targetX, targetY);
                    if (Utils.abs(baseY - targetY) <= 5) {
                        stepX  = 0;
                        stepY  = 0;
                        if (ownerIsMain) WorldScreen.cameraLocked = true;
                        if (!owner.isHidden) {
                            finished = true;
                            return;
                        }
                    }
                    updateWalkAnimation();
                    if (owner.isHidden) {
                        if (!actor.isDead) {
                            owner.setFacing(actor.dir);
                            actor.isHidden  = true;
                            owner.isHidden   = false;
                            owner.stopMoving  = false;
                        } else {
                            idleCount++;
                            if (idleCount > 20) {
                                owner.setFacing(actor.dir);
                                actor.isHidden  = true;
                                owner.isHidden   = false;
                                owner.stopMoving  = false;
                            }
                        }
                    }
                }
            }
        }
    }

    // ==================================================
    //  resetFrame — back to the first frame, no offset
    // ==================================================
    private void resetFrame() {
        frame  = 0;
        spriteOffsetY = 0;
    }

    // ==================================================
    //  advanceFrame — step the sprite cycle (3 ticks per frame)
    //
    //    Returns true while the cycle is still within the back
    //    sprite's frame count, false when it is over or the
    //    sprite is not loaded.
    // ==================================================
    private boolean advanceFrame() {
        // The frame count always comes from backSprite, which only kind 0 loads, so kinds 1 and 2
        // hold frame 0 until it is loaded.
        if (backSprite == null || backSprite.image == null) return false;
        frameTimer++;
        // Each frame lasts 3 ticks; the cycle lasts 3 × frameCount ticks.
        if ((frameTimer / 3) < backSprite.frameCount) {
            frame = (frameTimer / 3) % backSprite.frameCount;
            // Frame 0 draws at offset 0, frame 1 at 5, later frames at 14; example, frameTimer 7
            // gives frame 2 and offset 14.
            spriteOffsetY = frame == 0 ? 0 : frame == 1 ? 5 : 14;
            return true;
        }
        return false;
    }

    // ==================================================
    // updateAnimation — wait nextPauseTick ticks on the first frame,
    //   then play one sprite cycle; when it ends, pick a new
    //   random wait and start over.
    // ==================================================
    private void updateAnimation() {
        // During the pause the sprite holds frame 0 with no offset.
        if (tick < nextPauseTick) {
            resetFrame();
        } else if (!advanceFrame()) {
            // A finished cycle picks a pause of 5 to 10 ticks and restarts both counters; tick is
            // shared with the update counter.
            nextPauseTick = Utils.nextInRange(5, 10);
            frameTimer     = 0;
            tick    = 0;
        }
    }

    // ==================================================
    //  updateWalkAnimation — same, but a wait above 10 is
    //  first re-rolled.
    // ==================================================
    private void updateWalkAnimation() {
        // A pause longer than 10 ticks is rolled again into 5 to 10, keeping walk pauses short.
        if (nextPauseTick > 10) {
            nextPauseTick = Utils.nextInRange(5, 10);
        }
        if (tick < nextPauseTick) {
            resetFrame();
        } else if (!advanceFrame()) {
            nextPauseTick = Utils.nextInRange(5, 10);
            frameTimer     = 0;
            tick = 0;
        }
    }

    // ==================================================
    // computeStep — build stepX / stepY linear steps to target
    //
    // Divides dx and dy by distance / speed. A zero step
    // becomes ±1 and no step is larger than the whole delta.
    // ==================================================
    private void computeStep(int x0, int y0, int x1, int y1, int speed) {
        // The speed passed in is kept for later legs.
        this.speed = speed;
        int dx = 0;
        int dy = 0;
        dx = x1 - x0;
        dy = y1 - y0;

        // Example, if distance2d gives the straight-line length: dx = 100, dy = 0, speed 5 gives
        // 20 steps, stepX = 5, stepY = 0.
        int steps = Creature.distance2d(dx, dy) / speed;
        // Under one speed of distance the whole delta is covered in one step.
        if (steps == 0) steps = 1;

        int sx = dx / steps;
        int sy = dy / steps;
        // A step truncated to zero is forced to ±1 so a short axis still moves; with dx = 0 it
        // becomes 1 and the clamp below sets it back to 0.
        if (sx == 0 && dx < steps) sx = dx < 0 ? -1 : 1;
        if (sy == 0 && dy < steps) sy = dy < 0 ? -1 : 1;
        // No step may exceed the remaining delta, so a one-step leg lands exactly on the target.
        if (Utils.abs(sx) > Utils.abs(dx)) sx = dx;
        if (Utils.abs(sy) > Utils.abs(dy)) sy = dy;
        stepX = sx;
        stepY = sy;
    }

    // ==================================================
    //  moveToward — advance one step along the current leg
    //
    //   approaches (px, py). If the remaining delta is not larger
    //   than the current step, snap to the exact target and zero the step.
    // ==================================================
    private void moveToward(int px, int py) {
        // Within one step of the target the position snaps to it and the step is zeroed, so it
        // never oscillates around the target.
        if (Utils.abs(baseX - px) <= Utils.abs(stepX)) {
            baseX = px;
            stepX = 0;
        } else {
            baseX += stepX;
        }
        if (Utils.abs(baseY - py) <= Utils.abs(stepY)) {
            baseY = py;
            stepY = 0;
        } else {
            baseY += stepY;
        }
    }

    // ==================================================
    // getTeleportKind — 1 when worldTileMap exists and is open, else 0
    // ==================================================
    public static byte getTeleportKind() {
        // The flag is 1 only when worldTileMap exists and is open.
        int flag = 0;
        if (GameCanvas.worldTileMap != null && GameCanvas.worldTileMap.isPointChange()) {
            flag = 1;
        }
        return (byte) flag;
    }

    // ==================================================
    //  clears — release the static lists and all sprites
    // ==================================================
    public static void clears() {
        // After clears, cinitclone must run before any effect is added, since the lists are null;
        // sprites reload on the next render.
        teleportList        = null;
        godbirdTeleportList = null;
        backSprite       = null;
        frontSprite      = null;
        tailSprite        = null;
        ghostSprite = null;
        windSprite         = null;
    }
}

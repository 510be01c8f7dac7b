/*
 * Runs a short scripted flight in which an actor is hidden, a separate body actor moves in its
 * place together with a flying sprite, and the effect then either ends toward the top of the view
 * or shows the actor again. The constructor hides the owner, builds the body, picks the offsets
 * for the kind, the start point and the first point to fly to, and sets a per-tick velocity.
 * update() is then called once per tick to move the effect, switch phases through the returning
 * flag and set finished, while draw() paints the sprite layers and the body. State 0 flies in from
 * the start point, picks the body up and carries it off toward the other side; state 1 carries the
 * body in from the start point, sets it down near the owner's saved position and shows the owner
 * again. Active effects live in two shared static lists, and sprites are shared statics loaded on
 * first draw, so update does nothing until the main sprite for the kind has loaded.
 */
package game6;

import game.com.team.sttt.GameView;

public final class TeleportEffect {

    /**
     * Holds effects whose kind is not 2; a new effect of those kinds with an owner first removes
     * every entry here with the same owner id, so an owner keeps at most one entry from
     * constructors alone.
     */
    public static ObjectList teleports;
    /**
     * Holds kind 2 effects, kept apart from teleports; when it holds more than 10 entries, new
     * kind 2 effects fly at speed 9 instead of 7.
     */
    public static ObjectList godbirdTeleports;
    /**
     * Zero or nonzero; it picks the side the effect starts from and the opposite side it leaves
     * toward, and it sets direction.
     */
    private byte facing = 0;
    /**
     * Selects the offsets, sprite set and motion rules: 0, 1 and 2 each have their own branch in
     * the constructor, draw and update, and any other value gets no branch.
     */
    private byte kind = 0;
    /**
     * Zero means the effect takes the body away from the owner's spot, one means it brings the
     * body back to the owner's saved position; other values match no update case.
     */
    private byte state;
    public static SpriteSheet backSprite;
    public static SpriteSheet frontSprite;
    public static SpriteSheet trailSprite;
    public static SpriteSheet ghostSprite;
    public static GameImage windSprite;
    private int ownerId;
    /**
     * Despite the name, targetX and targetY are the effect's own current position: draw paints the
     * sprite here and update moves it by the velocity.
     */
    private int targetX;
    private int targetY;
    /**
     * The point the effect is currently flying to; phases change when the effect gets within 5
     * pixels of it.
     */
    private int pathX;
    private int pathY;
    /**
     * Either 0 or 2, taken from facing; it is passed as the draw direction to drawFrame and
     * setFacing, and 2 flips the sign of the horizontal offsets.
     */
    private int direction;
    /**
     * Frame index set by advanceFrame for kinds 0 and 2; kind 1 does not use it and works its
     * frame out from tick in draw.
     */
    private int frame;
    /**
     * Counts update calls since the last animation reset; tickAnimation compares it with
     * cycleLength, and kind 1 draws frame tick / 3.
     */
    private int tick;
    /**
     * Per-tick step set by setVelocityTo; moveStep sets an axis to 0 once that axis reaches its
     * point.
     */
    private int velX;
    private int velY;
    private int speed;
    /**
     * Where the body stands while waiting to be picked up or while being carried, from which the
     * body's own position is derived.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Vertical shift of the kind 0 sprites for the current frame: 0, 5 or 14 pixels.
     */
    private int frameOffsetY;
    /**
     * Distance between the effect position and the anchor the body hangs from; the value depends
     * on kind and on whether the body is away.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Owner position saved only when state is 1; the body is set down there and the owner
     * reappears once the body reaches it.
     */
    private int ownerX;
    private int ownerY;
    /**
     * Separate actor that is drawn and moved only while owner.hidden is true; it is built from the
     * owner's data in the constructor.
     */
    private Actor body;
    public Actor owner;
    /**
     * Set when the effect has ended, either by timeout, by reaching its exit point, or at once for
     * an owner outside the view; nothing here clears it again.
     */
    public boolean finished = false;
    /**
     * True only when the owner is player-controlled; it gates the changes to
     * GameScreen.followPlayer and MessageDispatcher.enabled.
     */
    private boolean flagged = false;
    /**
     * Deadline on GameCanvas.frameTime, 5000 after construction; state 0 ends at the deadline and
     * state 1 shows the owner again at the deadline.
     */
    private long endTime;
    /**
     * Counts advanceFrame calls within one play-through of the animation; each frame lasts three
     * of them.
     */
    private int frameTick;
    /**
     * Idle ticks spent at frame 0 before the next play-through; it starts at 0, so the first call
     * plays at once.
     */
    private int cycleLength;
    /**
     * Phase flag whose meaning depends on state: in state 0 it turns true once the body is picked
     * up, and in state 1 it starts true while carrying in and turns false after the drop.
     */
    private boolean returning;
    /**
     * Ticks waited after the drop before an away body is swapped back for the owner; the swap
     * happens once it passes 20.
     */
    private int waitTicks;

    static {
        // Runs at class load: registers the class through Static.regClass and builds the two
        // lists.
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Creates fresh, named effect lists, replacing any held before; it must run again after
     * clears() before any effect is built or added.
     */
    public static void cinitclone() {
        teleports = new ObjectList("vTeleport");
        godbirdTeleports = new ObjectList("vTeleport_GODBIRD");
    }

    public TeleportEffect(byte kind, byte facing, Actor owner, byte state) {
        this.kind = kind;
        // The deadline is fixed here, before the owner check, so even an effect without an owner
        // has one.
        this.endTime = GameCanvas.frameTime + 5000L;
        this.facing = facing;
        this.state = state;
        // With a null owner nothing else is set up, so body and owner stay null and no list is
        // touched.
        if (owner == null) {
            return;
        }
        this.ownerId = owner.id;
        // Drops earlier effects for this owner from the list matching this kind only, so a kind 2
        // effect and a kind 0 or 1 effect for the same owner can coexist.
        if (this.kind == 2) {
            TeleportEffect.removeGodbirdByOwner(this.ownerId);
        } else {
            TeleportEffect.removeByOwner(this.ownerId);
        }
        // Hiding the owner is what makes draw paint the body, and update keeps working on the body
        // until owner.hidden is cleared.
        owner.hidden = true;
        if (owner.isPlayerControlled) {
            this.flagged = true;
        }
        this.owner = owner;
        // Kind 2 gets its body from QuestObject.createQuest; other kinds get a ScrollMenu copy of
        // the owner's name, images and position, which is then linked to the owner by name.
        if (this.kind == 2) {
            this.body = QuestObject.createQuest(owner.id, owner.serverId, owner.posX, owner.posY);
        } else {
            this.body = new ScrollMenu(owner.id, owner.name, owner.imageA, owner.imageB, owner.posX, owner.posY);
            Actor.linkBody(this.body.name, this.body, owner);
        }
        // The body copies the away flag, has pkType set to -1 and loses its recent-hit mark.
        this.body.isAway = this.owner.isAway;
        this.body.pkType = -1;
        this.body.hasRecentHit = false;
        // For an away body the facing argument is replaced by the body's own facing, reduced to 0
        // or 1, and the body is force-stopped.
        if (this.body.isAway) {
            this.body.forceStop = true;
            facing = this.body.facing == 0 ? (byte) 0 : (byte) 1;
            this.facing = facing;
        }
        // Only state 1 needs the owner's spot, as the place to set the body down.
        if (state == 1) {
            this.ownerX = this.owner.posX;
            this.ownerY = this.owner.posY;
        }
        // Start point for kinds 0 and 1: the left view edge when facing is 0, otherwise 10 pixels
        // past the right edge, and 10 pixels above the view top.
        this.targetX = facing == 0 ? MenuScreen2.Camera.posX : MenuScreen2.Camera.posX + GameView.viewWidth + 10;
        this.targetY = MenuScreen2.Camera.posY - 10;
        this.speed = 5;
        // Kind 2 starts 40 pixels beside the owner instead of at the view edge and flies faster.
        if (this.kind == 2) {
            this.targetX = facing == 0 ? this.owner.posX - 40 : this.owner.posX + 40;
            this.speed = 7;
            if (TeleportEffect.godbirdTeleports.size() > 10) {
                this.speed = 9;
            }
        }
        // Facing 0 gives direction 0; any other facing gives direction 2.
        this.direction = facing == 0 ? 0 : 2;
        // Kind 0 carries the body 34 pixels below itself and 6 pixels to the facing side, or only
        // 15 pixels below with no side shift when the body is away.
        if (kind == 0) {
            if (this.body.isAway) {
                this.offsetX = 0;
                this.offsetY = 15;
            } else {
                this.offsetX = facing == 0 ? 6 : -6;
                this.offsetY = 34;
            }
            // Searches for a landing spot ahead of the body, from a random 20 to 30 pixels down to
            // 0, and keeps the farthest walkable one. For example, with posX 100, a draw of 25 and
            // direction 0, it tries 125 first and takes it if walkable; if none is, the spot ends
            // at step 0, the body's own x.
            if (state == 0) {
                this.anchorY = this.body.posY;
                if (!this.body.isAway) {
                    int count;
                    for (int step = count = MathUtil.randomRange(20, 30); step >= 0; --step) {
                        this.anchorX = this.body.posX + step * (this.direction == 2 ? -1 : 1);
                        if (GameCanvas.itemPanelA.isWalkable(this.anchorX, this.anchorY)) break;
                    }
                    // Keeps the anchor inside the map: values below 16 become 16, and values
                    // beyond the map width become width - 16.
                    if (this.anchorX < 16) {
                        this.anchorX = 16;
                    }
                    if (this.anchorX > GameCanvas.itemPanelA.width) {
                        this.anchorX = GameCanvas.itemPanelA.width - 16;
                    }
                } else {
                    this.anchorX = this.body.posX;
                }
                // Aims the effect so that adding the offsets back puts the body exactly on the
                // anchor.
                this.pathX = this.anchorX - this.offsetX;
                this.pathY = this.anchorY - this.offsetY;
                this.returning = false;
            } else if (state == 1) {
                this.returning = true;
                if (!this.body.isAway) {
                    // State 1 starts with the body already hanging from the effect at the start
                    // point, matching the carry formula update uses (anchor minus 5 for posY).
                    this.anchorX = this.targetX - this.offsetX;
                    this.anchorY = this.targetY + this.offsetY + 3;
                    this.body.posX = this.anchorX;
                    this.body.posY = this.anchorY - 5;
                    int count;
                    for (int step = count = MathUtil.randomRange(20, 30); step >= 0; --step) {
                        this.pathX = this.ownerX + this.offsetX + step * (this.direction == 2 ? 1 : -1);
                        if (GameCanvas.itemPanelA.isWalkable(this.anchorX, this.anchorY)) break;
                    }
                } else {
                    this.anchorX = this.targetX - this.offsetX;
                    this.anchorY = this.targetY + this.offsetY + 3;
                    this.body.posX = this.anchorX;
                    this.body.posY = this.anchorY - 5;
                    // An away body is aimed straight at the owner's saved x with no search.
                    this.pathX = this.ownerX;
                }
                // The effect's final point sits offsetY above the owner's spot, so the body lands
                // on the owner's y.
                this.pathY = this.ownerY - this.offsetY;
            }
        } else if (kind == 1) {
            this.offsetX = 12;
            this.offsetY = 25;
            if (state == 0) {
                if (this.body.isAway) {
                    // An away body is approached from 10 pixels behind and waits where it stands.
                    // Otherwise the effect stops 15 pixels ahead and the body walks 12 further, so
                    // with posX 200 and direction 0 the path point is 215 and the anchor 227.
                    this.pathX = this.body.posX + 10 * (this.direction == 2 ? 1 : -1);
                    this.anchorX = this.body.posX;
                } else {
                    this.pathX = this.body.posX + 15 * (this.direction == 2 ? -1 : 1);
                    this.anchorX = this.pathX + this.offsetX * (this.direction == 2 ? -1 : 1);
                }
                // The effect stops 30 pixels below the body's y.
                this.pathY = this.body.posY + 30;
                this.anchorY = this.body.posY;
                this.returning = false;
            } else if (state == 1) {
                this.returning = true;
                // In state 1 the body starts attached to the effect; the effect then flies to 30
                // below the owner's saved spot.
                this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                this.body.posY = this.targetY - this.offsetY + this.extraOffsetY();
                this.pathX = this.ownerX;
                this.pathY = this.ownerY + 30;
            }
        } else if (kind == 2) {
            this.offsetX = 0;
            this.offsetY = 0;
            if (state == 0) {
                this.pathX = this.body.posX;
                this.anchorX = this.body.posX;
                // The effect flies to the top of the body, which is its y minus its height.
                this.pathY = this.body.posY - this.body.height;
                this.anchorY = this.body.posY;
                this.returning = false;
            } else if (state == 1) {
                this.returning = true;
                this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                this.body.posY = this.targetY - this.offsetY + this.extraOffsetY();
                this.pathX = this.ownerX;
                this.pathY = this.ownerY - this.body.height;
            }
        }
        // Sets the first leg from the start point to the path point at the chosen speed.
        this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
        // Owners outside the view skip the animation and are shown again at once.
        boolean onScreen = true;
        if (!owner.isPlayerControlled && !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) && !owner.isHidden2) {
            onScreen = false;
        }
        // The owner is shown again right away, facing as the body faced, and the effect is marked
        // finished without moving.
        if (!onScreen) {
            this.finished = true;
            this.velX = 0;
            this.velY = 0;
            this.owner.setFacing(this.body.facing);
            this.owner.hidden = false;
            this.owner.forceStop = false;
            if (this.flagged) {
                MessageDispatcher.enabled = false;
                GameScreen.followPlayer = true;
            }
        }
    }

    /**
     * Removes every entry of this owner and skips null entries. Removal is by object rather than
     * by index, and the index is stepped back after each removal so the entry that shifts into the
     * slot is still checked.
     */
    private static void removeByOwner(int ownerId) {
        for (int index = 0; index < TeleportEffect.teleports.size(); ++index) {
            TeleportEffect teleport;
            if ((teleport = (TeleportEffect) TeleportEffect.teleports.get(index)) == null || teleport.ownerId != ownerId) continue;
            TeleportEffect.teleports.remove(teleport);
            --index;
        }
    }

    private static void removeGodbirdByOwner(int ownerId) {
        for (int index = 0; index < TeleportEffect.godbirdTeleports.size(); ++index) {
            TeleportEffect teleport;
            if ((teleport = (TeleportEffect) TeleportEffect.godbirdTeleports.get(index)) == null || teleport.ownerId != ownerId) continue;
            TeleportEffect.godbirdTeleports.remove(teleport);
            --index;
        }
    }

    /**
     * Adds without any duplicate check; the list must exist, so after clears() cinitclone has to
     * run first.
     */
    public static void addTeleport(TeleportEffect teleport) {
        TeleportEffect.teleports.add(teleport);
    }

    public static void addGodbirdTeleport(TeleportEffect teleport) {
        TeleportEffect.godbirdTeleports.add(teleport);
    }

    /**
     * Small vertical bob added to the body: kinds 0 and 2 lift it 2 pixels on frames 1 and 2 while
     * returning, kind 1 always lifts it 4 pixels, and other kinds get 0.
     */
    private int extraOffsetY() {
        int result = 0;
        if (this.kind == 0 || this.kind == 2) {
            if (this.returning) {
                if (this.frame == 1) {
                    result = -2;
                } else if (this.frame == 2) {
                    result = -2;
                }
            }
        } else if (this.kind == 1) {
            result = -4;
        }
        return result;
    }

    /**
     * Each layer loads its shared sprite the first time it finds it missing and skips painting for
     * that call, so the first call only starts loading. The body is painted only while the owner
     * is hidden.
     */
    public final void draw(ScaledGraphics gfx) {
        if (this.kind == 0) {
            if (backSprite != null && backSprite.image != null) {
                // Back layer, drawn before the body so the body appears in front of it;
                // frameOffsetY shifts it down on later frames.
                backSprite.drawFrame(this.frame, this.targetX, this.targetY + this.frameOffsetY, this.direction, 33, gfx);
            } else {
                backSprite = HudRenderer.loadTileSet("/misc/", "m_thuxaphu", 3);
            }
            if (this.body != null && this.owner.hidden) {
                this.body.render(gfx);
                // The extra image is placed at the anchor only for a body that is not away.
                if (!this.body.isAway) {
                    if (windSprite != null) {
                        gfx.drawImage(windSprite, this.anchorX, this.anchorY, 33);
                    } else {
                        windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            // Front layer, drawn after the body so it covers it.
            if (frontSprite != null && frontSprite.image != null) {
                frontSprite.drawFrame(this.frame, this.targetX, this.targetY + this.frameOffsetY, this.direction, 33, gfx);
            } else {
                frontSprite = HudRenderer.loadTileSet("/misc/", "m_thuxaphu_truoc", 1);
            }
        } else if (this.kind == 1) {
            if (trailSprite != null && trailSprite.image != null) {
                // Kind 1 does not use frame: it cycles every sprite frame, three ticks each, from
                // tick.
                trailSprite.drawFrame(this.tick / 3 % trailSprite.frameCount, this.targetX, this.targetY, this.direction, 33, gfx);
            } else {
                trailSprite = HudRenderer.loadTileSet("/misc/", "m_thuxaphu_tt", 4);
            }
            if (this.body != null && this.owner.hidden) {
                this.body.render(gfx);
            }
        } else if (this.kind == 2) {
            if (ghostSprite != null && ghostSprite.image != null) {
                // Kind 2 draws its sprite at the effect position, without frameOffsetY.
                ghostSprite.drawFrame(this.frame, this.targetX, this.targetY, this.direction, 33, gfx);
            } else {
                ghostSprite = HudRenderer.loadTileSet("/misc/", "m_thuxaphu_chimthan", 6);
            }
            if (this.body != null && this.owner.hidden) {
                this.body.render(gfx);
            }
        }
    }

    /**
     * Call once per tick for each effect. Each kind only proceeds once its main sprite has an
     * image, so before the first draw nothing moves, not even the deadline check. The timers and
     * flags then move through the state-specific phases until finished is set.
     */
    public final void update() {
        if (this.kind == 0) {
            if (backSprite != null && backSprite.image != null) {
                ++this.tick;
                // The position advances by the velocity here, before the phase logic.
                this.targetX += this.velX;
                this.targetY += this.velY;
                // An away body is held on frame 9 while it is being carried.
                if (this.body != null && this.owner.hidden && this.body.isAway) {
                    this.body.frame = 9;
                }
                switch (this.state) {
                    case 0: {
                        // Past the deadline, state 0 stops wherever it is and ends; the owner is
                        // not shown again on this path.
                        if (GameCanvas.frameTime - this.endTime > 0L) {
                            this.velX = 0;
                            this.velY = 0;
                            this.finished = true;
                            if (this.flagged) {
                                MessageDispatcher.enabled = false;
                                GameScreen.followPlayer = true;
                            }
                            break;
                        }
                        // While a player-owned effect runs, camera following is off and the game
                        // camera is pinned to MenuScreen2.Camera's position.
                        if (this.flagged) {
                            GameScreen.followPlayer = false;
                        }
                        GameScreen.cameraX = MenuScreen2.Camera.posX;
                        GameScreen.cameraY = MenuScreen2.Camera.posY;
                        if (!this.body.isAway) {
                            this.body.setFacing(this.direction);
                        }
                        // Not returning here means the effect is still flying in to pick the body
                        // up.
                        if (!this.returning) {
                            this.moveStep(this.pathX, this.pathY);
                            // Within 5 pixels of the pickup point, the effect turns toward the top
                            // of the view on the opposite side: it entered on the left for facing
                            // 0, so it now heads to the right edge, 30 pixels above the view top.
                            if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                                this.velX = 0;
                                this.velY = 0;
                                this.returning = true;
                                this.pathX = this.facing == 1 ? MenuScreen2.Camera.posX : MenuScreen2.Camera.posX + GameView.viewWidth;
                                this.pathY = MenuScreen2.Camera.posY - 30;
                                this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            }
                            this.tickAnimation();
                            // A walking body steps toward the anchor through chaseStep until it is
                            // within 5 pixels, then snaps onto it (5 pixels above the anchor y);
                            // an away body is simply placed on the anchor.
                            if (!this.body.isAway) {
                                if (MathUtil.abs(this.body.posX - this.anchorX) > 5) {
                                    this.body.goalX = this.anchorX;
                                    this.body.chaseStep();
                                    this.body.moveBy(this.body.velX, this.body.velY);
                                } else {
                                    this.body.posX = this.anchorX;
                                    this.body.posY = this.anchorY - 5;
                                }
                            } else {
                                this.body.posX = this.anchorX;
                                this.body.posY = this.anchorY;
                            }
                            break;
                        }
                        // Carrying phase: only the vertical distance to the exit point ends the
                        // effect.
                        this.moveStep(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            this.finished = true;
                            if (this.flagged) {
                                MessageDispatcher.enabled = false;
                                GameScreen.followPlayer = true;
                            }
                            break;
                        }
                        // The anchor follows the effect every tick, so the body hangs from it
                        // including the bob from extraOffsetY.
                        this.tickAnimationWithReroll();
                        this.anchorX = this.targetX + this.offsetX;
                        this.anchorY = this.targetY + this.offsetY + this.extraOffsetY();
                        this.body.posX = this.anchorX;
                        this.body.posY = this.anchorY - 5;
                        break;
                    }
                    // State 1: carry the body in, drop it, fly off, and swap the body back for the
                    // owner.
                    case 1: {
                        // Past the deadline the owner is shown and the body hidden, but the effect
                        // keeps flying; it finishes only on reaching its exit point.
                        if (GameCanvas.frameTime - this.endTime > 0L) {
                            this.owner.setFacing(this.body.facing);
                            this.body.hidden = true;
                            this.owner.hidden = false;
                            this.owner.forceStop = false;
                        }
                        // Carrying-in phase: the body stays attached while the effect moves to the
                        // drop point.
                        if (this.returning) {
                            this.body.setFacing(this.direction);
                            this.tickAnimation();
                            this.moveStep(this.pathX, this.pathY);
                            this.anchorX = this.targetX + this.offsetX;
                            this.anchorY = this.targetY + this.offsetY + this.extraOffsetY();
                            this.body.posX = this.anchorX;
                            this.body.posY = this.anchorY - 5;
                            // At the drop point the effect sets off for the exit and the body is
                            // put on the owner's saved y; waitTicks starts counting from here.
                            if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                                this.velX = 0;
                                this.velY = 0;
                                this.returning = false;
                                this.pathX = this.facing == 1 ? MenuScreen2.Camera.posX : MenuScreen2.Camera.posX + GameView.viewWidth;
                                this.pathY = MenuScreen2.Camera.posY - 30;
                                this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                                this.anchorY = this.ownerY;
                                this.body.posY = this.ownerY;
                                this.waitTicks = 0;
                                break;
                            }
                            break;
                        }
                        // After the drop, the effect flies to the exit; reaching it only finishes
                        // the effect once the owner is visible again, otherwise the swap logic
                        // below keeps running.
                        this.moveStep(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            if (this.flagged) {
                                GameScreen.followPlayer = true;
                            }
                            if (!this.owner.hidden) {
                                this.finished = true;
                                break;
                            }
                        }
                        this.tickAnimationWithReroll();
                        if (!this.owner.hidden) break;
                        // A walking body heads for the owner's saved x; once it is within 5
                        // pixels, the owner takes the body's facing and replaces it on screen.
                        if (!this.body.isAway) {
                            if (MathUtil.abs(this.body.posX - this.ownerX) <= 5) {
                                this.owner.setFacing(this.body.facing);
                                this.body.hidden = true;
                                this.owner.hidden = false;
                                this.owner.forceStop = false;
                                break;
                            }
                            this.body.goalX = this.ownerX;
                            this.body.chaseStep();
                            this.body.moveBy(this.body.velX, this.body.velY);
                            break;
                        }
                        // An away body does not walk; the swap happens on the 21st tick after the
                        // drop.
                        ++this.waitTicks;
                        if (this.waitTicks <= 20) break;
                        this.owner.setFacing(this.body.facing);
                        this.body.hidden = true;
                        this.owner.hidden = false;
                        this.owner.forceStop = false;
                    }
                }
            }
        } else if (this.kind == 1) {
            if (trailSprite != null && trailSprite.image != null) {
                ++this.tick;
                this.targetX += this.velX;
                this.targetY += this.velY;
                // Kind 1 lets the body run its own tick only until it is picked up.
                if (this.body != null && this.owner.hidden) {
                    if (!this.returning) {
                        this.body.tick();
                    }
                    if (this.body.isAway) {
                        this.body.frame = 9;
                    }
                }
                switch (this.state) {
                    case 0: {
                        if (GameCanvas.frameTime - this.endTime > 0L) {
                            this.velX = 0;
                            this.velY = 0;
                            this.finished = true;
                            if (this.flagged) {
                                MessageDispatcher.enabled = false;
                                GameScreen.followPlayer = true;
                            }
                            break;
                        }
                        if (this.flagged) {
                            GameScreen.followPlayer = false;
                        }
                        GameScreen.cameraX = MenuScreen2.Camera.posX;
                        GameScreen.cameraY = MenuScreen2.Camera.posY;
                        // Unlike kind 0, kind 1 turns the body to face direction only when it is
                        // away.
                        if (this.body.isAway) {
                            this.body.setFacing(this.direction);
                        }
                        if (!this.returning) {
                            this.moveStep(this.pathX, this.pathY);
                            // After the effect arrives, a walking body still has to reach the
                            // anchor; the carry phase starts only once it is within 5 pixels or
                            // already on it, and an away body is picked up at once.
                            if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                                boolean stop = false;
                                if (!this.body.isAway) {
                                    if (this.body.posX != this.anchorX) {
                                        if (MathUtil.abs(this.body.posX - this.anchorX) > 5) {
                                            this.body.goalX = this.anchorX;
                                            this.body.chaseStep();
                                            this.body.moveBy(this.body.velX, this.body.velY);
                                        } else {
                                            stop = true;
                                            this.velX = 0;
                                            this.velY = 0;
                                            this.body.posX = this.anchorX;
                                            this.body.posY = this.anchorY;
                                        }
                                    } else {
                                        stop = true;
                                    }
                                } else {
                                    stop = true;
                                }
                                if (stop) {
                                    this.velX = 0;
                                    this.velY = 0;
                                    this.body.posX = this.anchorX;
                                    this.body.posY = this.anchorY;
                                    this.returning = true;
                                    this.pathX = this.facing == 1 ? MenuScreen2.Camera.posX : MenuScreen2.Camera.posX + GameView.viewWidth;
                                    this.pathY = MenuScreen2.Camera.posY - 30;
                                    this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                                }
                            }
                            break;
                        }
                        this.moveStep(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            this.finished = true;
                            if (this.flagged) {
                                MessageDispatcher.enabled = false;
                                GameScreen.followPlayer = true;
                            }
                            break;
                        }
                        // During the carry the body is held offsetX to the side and offsetY above
                        // the effect.
                        this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                        this.body.posY = this.targetY - this.offsetY + this.extraOffsetY();
                        break;
                    }
                    case 1: {
                        if (GameCanvas.frameTime - this.endTime > 0L) {
                            this.owner.setFacing(this.body.facing);
                            this.body.hidden = true;
                            this.owner.hidden = false;
                            this.owner.forceStop = false;
                        }
                        if (this.returning) {
                            this.body.setFacing(this.direction);
                            this.moveStep(this.pathX, this.pathY);
                            // Same hold as in state 0; only posY is reset to the owner's y at the
                            // drop, so the body keeps the effect's x there.
                            this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                            this.body.posY = this.targetY - this.offsetY + this.extraOffsetY();
                            if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                                this.velX = 0;
                                this.velY = 0;
                                this.returning = false;
                                this.pathX = this.facing == 1 ? MenuScreen2.Camera.posX : MenuScreen2.Camera.posX + GameView.viewWidth;
                                this.pathY = MenuScreen2.Camera.posY - 30;
                                this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                                this.body.posY = this.ownerY;
                                this.waitTicks = 0;
                                break;
                            }
                            break;
                        }
                        this.moveStep(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            if (this.flagged) {
                                GameScreen.followPlayer = true;
                            }
                            if (!this.owner.hidden) {
                                this.finished = true;
                                break;
                            }
                        }
                        if (!this.owner.hidden) break;
                        // Unlike kind 0, kind 1 swaps a walking body for the owner right after the
                        // drop, with no walk.
                        if (!this.body.isAway) {
                            this.owner.setFacing(this.body.facing);
                            this.body.hidden = true;
                            this.owner.hidden = false;
                            this.owner.forceStop = false;
                            break;
                        }
                        ++this.waitTicks;
                        if (this.waitTicks <= 20) break;
                        this.owner.setFacing(this.body.facing);
                        this.body.hidden = true;
                        this.owner.hidden = false;
                        this.owner.forceStop = false;
                    }
                }
            }
        } else if (this.kind == 2 && ghostSprite != null && ghostSprite.image != null) {
            ++this.tick;
            this.targetX += this.velX;
            this.targetY += this.velY;
            if (this.body != null && this.owner.hidden) {
                if (!this.returning) {
                    this.body.tick();
                }
                if (this.body.isAway) {
                    this.body.frame = 9;
                }
            }
            switch (this.state) {
                case 0: {
                    if (GameCanvas.frameTime - this.endTime > 0L) {
                        this.velX = 0;
                        this.velY = 0;
                        this.finished = true;
                        if (this.flagged) {
                            MessageDispatcher.enabled = false;
                            GameScreen.followPlayer = true;
                        }
                        break;
                    }
                    if (this.flagged) {
                        GameScreen.followPlayer = false;
                    }
                    GameScreen.cameraX = MenuScreen2.Camera.posX;
                    GameScreen.cameraY = MenuScreen2.Camera.posY;
                    if (this.body.isAway) {
                        this.body.setFacing(this.direction);
                    }
                    if (!this.returning) {
                        this.moveStep(this.pathX, this.pathY);
                        this.tickAnimation();
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            this.body.posX = this.anchorX;
                            this.body.posY = this.anchorY;
                            this.returning = true;
                            // Exit point: facing 1 leaves toward owner.posX - 40, and facing 0
                            // toward owner.posX + 40, opposite the kind 2 start point.
                            this.pathX = this.facing == 1 ? this.owner.posX - 40 : this.owner.posX + 40;
                            this.pathY = MenuScreen2.Camera.posY - 30;
                            this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            break;
                        }
                    } else {
                        this.moveStep(this.pathX, this.pathY);
                        if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            this.finished = true;
                            if (this.flagged) {
                                MessageDispatcher.enabled = false;
                                GameScreen.followPlayer = true;
                            }
                            break;
                        }
                        this.tickAnimationWithReroll();
                        this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                        // Adding body.height puts the body's base one body height below the
                        // effect, mirroring the pickup point set in the constructor.
                        this.body.posY = this.targetY - this.offsetY + this.extraOffsetY() + this.body.height;
                    }
                    break;
                }
                case 1: {
                    if (GameCanvas.frameTime - this.endTime > 0L) {
                        this.owner.setFacing(this.body.facing);
                        this.body.hidden = true;
                        this.owner.hidden = false;
                        this.owner.forceStop = false;
                    }
                    if (this.returning) {
                        this.body.setFacing(this.direction);
                        this.tickAnimation();
                        this.moveStep(this.pathX, this.pathY);
                        this.body.posX = this.targetX + this.offsetX * (this.direction == 2 ? -1 : 1);
                        this.body.posY = this.targetY - this.offsetY + this.extraOffsetY() + this.body.height;
                        if (MathUtil.abs(this.targetX - this.pathX) <= 5 && MathUtil.abs(this.targetY - this.pathY) <= 5) {
                            this.velX = 0;
                            this.velY = 0;
                            this.returning = false;
                            this.pathX = this.facing == 1 ? this.owner.posX - 40 : this.owner.posX + 40;
                            this.pathY = MenuScreen2.Camera.posY - 30;
                            this.setVelocityTo(this.targetX, this.targetY, this.pathX, this.pathY, this.speed);
                            // Only y is moved to the owner's saved y at the drop; the x stays
                            // where the carry left it.
                            this.body.posY = this.ownerY;
                            this.waitTicks = 0;
                            break;
                        }
                        break;
                    }
                    this.moveStep(this.pathX, this.pathY);
                    if (MathUtil.abs(this.targetY - this.pathY) <= 5) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.flagged) {
                            GameScreen.followPlayer = true;
                        }
                        if (!this.owner.hidden) {
                            this.finished = true;
                            break;
                        }
                    }
                    this.tickAnimationWithReroll();
                    if (!this.owner.hidden) break;
                    // A walking kind 2 body is swapped for the owner right after the drop, as in
                    // kind 1.
                    if (!this.body.isAway) {
                        this.owner.setFacing(this.body.facing);
                        this.body.hidden = true;
                        this.owner.hidden = false;
                        this.owner.forceStop = false;
                        break;
                    }
                    ++this.waitTicks;
                    if (this.waitTicks <= 20) break;
                    this.owner.setFacing(this.body.facing);
                    this.body.hidden = true;
                    this.owner.hidden = false;
                    this.owner.forceStop = false;
                }
            }
        }
    }

    /**
     * Returns to the idle pose: frame 0 with no vertical shift.
     */
    private void resetFrame() {
        this.frame = 0;
        this.frameOffsetY = 0;
    }

    /**
     * Plays through the frames three calls each and returns false once they run out, or whenever
     * backSprite is not loaded, whatever the kind. With 3 frames, frameTick 1 to 2 gives frame 0,
     * 3 to 5 gives frame 1, 6 to 8 gives frame 2 with offset 14, and 9 returns false.
     */
    private boolean advanceFrame() {
        if (backSprite != null && backSprite.image != null) {
            ++this.frameTick;
            if (this.frameTick / 3 < backSprite.frameCount) {
                this.frame = this.frameTick / 3 % backSprite.frameCount;
                this.frameOffsetY = this.frame == 0 ? 0 : (this.frame == 1 ? 5 : 14);
                return true;
            }
        }
        return false;
    }

    /**
     * Alternates an idle pause with one play-through. While tick is below cycleLength the frame
     * stays at 0; after that, frames advance until advanceFrame runs out, which draws a new pause
     * of 5 to 10 ticks and resets tick and frameTick.
     */
    private void tickAnimation() {
        if (this.tick >= this.cycleLength) {
            if (!this.advanceFrame()) {
                this.cycleLength = MathUtil.randomRange(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    /**
     * Same cycle as tickAnimation, but a cycleLength above 10 is first replaced by a new draw of 5
     * to 10.
     */
    private void tickAnimationWithReroll() {
        if (this.cycleLength > 10) {
            this.cycleLength = MathUtil.randomRange(5, 10);
        }
        if (this.tick >= this.cycleLength) {
            if (!this.advanceFrame()) {
                this.cycleLength = MathUtil.randomRange(5, 10);
                this.frameTick = 0;
                this.tick = 0;
            }
        } else {
            this.resetFrame();
        }
    }

    // Splits the distance into per-tick steps of roughly the given speed.
    private void setVelocityTo(int fromX, int fromY, int toX, int toY, int speed) {
        this.speed = speed;
        int unusedX = 0;
        int unusedY = 0;
        int dx = toX - fromX;
        int dy = toY - fromY;
        int steps;
        // The step count comes from Actor.distance divided by speed, with a minimum of 1 so the
        // division below never divides by zero.
        if ((steps = Actor.distance(dx, dy) / speed) == 0) {
            steps = 1;
        }
        // If Actor.distance returns 100 for dx 100 and dy 3 at speed 5, steps is 20, stepX is 5,
        // and stepY is 0, which the next checks lift to 1, giving a velocity of (5, 1).
        int stepX = dx / steps;
        int stepY = dy / steps;
        // A step truncated to 0 becomes 1 toward the target. When the delta is itself 0 it briefly
        // becomes 1, but the clamp below brings it back to 0.
        if (stepX == 0 && dx < steps) {
            stepX = dx < 0 ? -1 : 1;
        }
        if (stepY == 0 && dy < steps) {
            stepY = dy < 0 ? -1 : 1;
        }
        // No step may overshoot the whole distance.
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        this.velX = stepX;
        this.velY = stepY;
    }

    /**
     * Moves the effect one velocity step toward (x, y) per axis. When the remaining distance on an
     * axis is no larger than that axis's step, it snaps onto the point and sets that velocity to
     * 0, which also stops the plain velocity add at the top of update.
     */
    private void moveStep(int x, int y) {
        if (MathUtil.abs(this.targetX - x) <= MathUtil.abs(this.velX)) {
            this.targetX = x;
            this.velX = 0;
        } else {
            this.targetX += this.velX;
        }
        if (MathUtil.abs(this.targetY - y) <= MathUtil.abs(this.velY)) {
            this.targetY = y;
            this.velY = 0;
        } else {
            this.targetY += this.velY;
        }
    }

    /**
     * Returns 1 when itemPanelA exists and reports ready, otherwise 0.
     */
    public static byte isMapReady() {
        int result = 0;
        if (GameCanvas.itemPanelA != null && GameCanvas.itemPanelA.isReady()) {
            result = 1;
        }
        return (byte) result;
    }

    /**
     * Releases the lists and every shared sprite; later draws reload the sprites, but the lists
     * stay null until cinitclone runs.
     */
    public static void clears() {
        TeleportEffect.teleports = null;
        TeleportEffect.godbirdTeleports = null;
        TeleportEffect.backSprite = null;
        TeleportEffect.frontSprite = null;
        TeleportEffect.trailSprite = null;
        TeleportEffect.ghostSprite = null;
        TeleportEffect.windSprite = null;
    }
}

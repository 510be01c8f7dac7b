package game12;

import game.com.team.sttt3.GameCanvas;

public final class TeleportEffect {

    /**
     * Effects of kinds 0 and 1; the constructor purges an owner's earlier entries here, but a new
     * effect only enters the list through addTeleport.
     */
    public static ItemList teleports;
    /**
     * Kind 2 effects; its size also sets kind 2 speed, so with more than 10 entries a new effect
     * flies at 9 per step instead of 7.
     */
    public static ItemList godbirdTeleports;
    private           byte facing = 0;
    private           byte kind = 0;
    private           byte phase;

    /**
     * The sprites are shared by every instance and loaded by render the first time one is found
     * missing; clears drops them all.
     */
    public static FrameSprite backSprite;
    public static FrameSprite frontSprite;
    public static FrameSprite topSprite;
    public static FrameSprite spiritSprite;
    public static GameImage windSprite;

    /**
     * Caster's charId, used only to drop an earlier effect for the same character.
     */
    private int ownerId;
    /**
     * Vehicle sprite position, moved by stepX/stepY in update and used as the draw anchor in
     * render.
     */
    private int baseX;
    private int baseY;
    /**
     * Where the vehicle is heading now; rewritten to an exit point once the pickup or drop-off is
     * done.
     */
    private int startX;
    private int startY;
    /**
     * 0 for facing 0 and 2 otherwise; besides the draw direction it flips the sign of offsets and
     * of the walkable-spot search.
     */
    private int direction;
    /**
     * Frame drawn for kinds 0 and 2, set by advanceFrame and reset to 0 by resetFrame.
     */
    private int frameIndex;
    /**
     * Frames since creation or since the last animation cycle; drives topSprite frames and the
     * rest before animate plays.
     */
    private int tick;
    /**
     * Per-frame velocity from setVelocity; moveToward zeroes an axis on arrival and every finish
     * path zeroes both.
     */
    private int stepX;
    private int stepY;
    private int speed;
    private int targetX;
    private int targetY;
    /**
     * Extra y shift for kind 0 sprites tied to frameIndex: 0, 5 or 14.
     */
    private int frameOffsetY;
    private int offsetX;
    private int offsetY;
    private int ownerX;
    private int ownerY;
    private Character effectActor; // Copy of the caster that is moved by the effect.
    public  Character caster;
    /**
     * Public flag set once the effect has nothing left to do; nothing in this class clears it
     * again.
     */
    public  boolean finished = false;
    /**
     * True when the caster is the local player; only then does the effect take the camera and
     * clear MessageDispatcher.paused on finishing.
     */
    private boolean isLocal = false;
    /**
     * Construction frameTime plus 5000; once passed, phase 0 finishes at once and phase 1 swaps
     * the caster back in.
     */
    private long expireTime;
    /**
     * Counts advanceFrame calls in the current cycle; every 3 counts is one frame.
     */
    private int frameTimer;
    /**
     * Ticks to hold frame 0 before playing frames, rerolled after each cycle; it starts at 0, so
     * the first animate call plays at once.
     */
    private int frameLimit;
    /**
     * Its meaning depends on phase: in phase 0 false while flying in empty and true while carrying
     * off; in phase 1 true while carrying in and false while flying out empty.
     */
    private boolean returning;
    private int waitCount;

    static {
        // Calls Static.regClass and builds the two lists as soon as the class loads.
        Static.regClass(70);
        cinitclone();
    }
    /**
     * Creates fresh empty lists; after clears it must run again before any effect is built or
     * added, since both use the lists.
     */
    public static void cinitclone() {
        teleports = new ItemList("vTeleport");
        godbirdTeleports = new ItemList("vTeleport_GODBIRD");
    }

    public TeleportEffect(byte kind, byte facing, Character caster, byte phase) {
        this.kind = kind;
        this.expireTime = MainGameScreen.frameTime + 5000;
        this.facing = facing;
        this.phase = phase;
        if (caster == null) {
            return;
        }
        this.ownerId = caster.charId;
        // Only one effect per owner is kept in the list for this kind; the old one is removed
        // before this one is built.
        if (this.kind == 2) {
            removeGodbirdByOwnerId(ownerId);
        } else {
            removeByOwnerId(ownerId);
        }
        caster.hidden = true;
        if (caster.isLocalPlayer) {
            this.isLocal = true;
        }
        this.caster = caster;
        // Kind 2 uses a QuestMonster made from the caster's typeId; the others build a
        // ChoiceScreen copy and take over the caster's look with copyLook.
        if (this.kind == 2) {
            this.effectActor = QuestMonster.create(caster.charId, caster.typeId, caster.posX, caster.posY);
        } else {
            this.effectActor = new ChoiceScreen(caster.charId, caster.name, caster.headId, caster.bodyId, caster.posX, caster.posY);
            Character.copyLook(this.effectActor.name, this.effectActor, caster);
        }
        this.effectActor.isRiding = this.caster.isRiding;
        this.effectActor.targetId = -1;
        this.effectActor.selectable = false;
        if (this.effectActor.isRiding) {
            this.effectActor.locked = true;
            facing = this.effectActor.direction == 0 ? (byte) 0 : (byte) 1;
            this.facing = facing;
        }
        if (phase == 1) {
            this.ownerX = this.caster.posX;
            this.ownerY = this.caster.posY;
        }
        // The vehicle starts at MainScreen.leftCommand.x for facing 0, or a screen width plus 10
        // px to its right for facing 1, 10 less than leftCommand.y.
        this.baseX = facing == 0 ? MainScreen.leftCommand.x : MainScreen.leftCommand.x + GameCanvas.screenWidth + 10;
        this.baseY = MainScreen.leftCommand.y - 10;
        this.speed = 5;
        // Kind 2 starts 40 px beside the caster instead and flies faster.
        if (this.kind == 2) {
            this.baseX = facing == 0 ? this.caster.posX - 40 : this.caster.posX + 40;
            this.speed = 7;
            if (godbirdTeleports.size() > 10) {
                this.speed = 9;
            }
        }
        this.direction = facing == 0 ? 0 : 2;
        int randomDistance;
        if (kind == 0) {
            if (this.effectActor.isRiding) {
                this.offsetX = 0;
                this.offsetY = 15;
            } else {
                this.offsetX = facing == 0 ? 6 : -6;
                this.offsetY = 34;
            }
            if (phase == 0) {
                this.targetY = this.effectActor.posY;
                if (!this.effectActor.isRiding) {
                    // Searches back from a random 20 to 30 px ahead down to 0 and keeps the first
                    // walkable x; e.g. random 25, posX 200 and facing 0 try 225, 224, and so on,
                    // and end on 200 if none is walkable.
                    randomDistance = MathUtil.random(20, 30);
                    for (int i = randomDistance; i >= 0; i--) {
                        this.targetX = this.effectActor.posX + i * (this.direction == 2 ? -1 : 1);
                        if (MainGameScreen.mainPanel.isWalkable(this.targetX, this.targetY)) {
                            break;
                        }
                    }
                    // Keeps the walk goal at least 16 px from the left edge and pulls it to 16 px
                    // inside the panel width when beyond it.
                    if (this.targetX < 16) {
                        this.targetX = 16;
                    }
                    if (this.targetX > MainGameScreen.mainPanel.width) {
                        this.targetX = MainGameScreen.mainPanel.width - 16;
                    }
                } else {
                    this.targetX = this.effectActor.posX;
                }
                this.startX = this.targetX - this.offsetX;
                this.startY = this.targetY - this.offsetY;
                this.returning = false;
            } else if (phase == 1) {
                this.returning = true;
                if (!this.effectActor.isRiding) {
                    this.targetX = this.baseX - this.offsetX;
                    this.targetY = this.baseY + this.offsetY + 3;
                    this.effectActor.posX = this.targetX;
                    this.effectActor.posY = this.targetY - 5;
                    randomDistance = MathUtil.random(20, 30);
                    for (int i = randomDistance; i >= 0; i--) {
                        this.startX = this.ownerX + this.offsetX + i * (this.direction == 2 ? 1 : -1);
                        if (MainGameScreen.mainPanel.isWalkable(this.targetX, this.targetY)) {
                            break;
                        }
                    }
                } else {
                    this.targetX = this.baseX - this.offsetX;
                    this.targetY = this.baseY + this.offsetY + 3;
                    this.effectActor.posX = this.targetX;
                    this.effectActor.posY = this.targetY - 5;
                    this.startX = this.ownerX;
                }
                this.startY = this.ownerY - this.offsetY;
            }
        } else if (kind == 1) {
            this.offsetX = 12;
            this.offsetY = 25;
            if (phase == 0) {
                if (this.effectActor.isRiding) {
                    this.startX = this.effectActor.posX + 10 * (this.direction == 2 ? 1 : -1);
                    this.targetX = this.effectActor.posX;
                } else {
                    this.startX = this.effectActor.posX + 15 * (this.direction == 2 ? -1 : 1);
                    this.targetX = this.startX + this.offsetX * (this.direction == 2 ? -1 : 1);
                }
                this.startY = this.effectActor.posY + 30;
                this.targetY = this.effectActor.posY;
                this.returning = false;
            } else if (phase == 1) {
                this.returning = true;
                this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                this.effectActor.posY = this.baseY - this.offsetY + verticalOffset();
                this.startX = this.ownerX;
                this.startY = this.ownerY + 30;
            }
        } else if (kind == 2) {
            this.offsetX = 0;
            this.offsetY = 0;
            if (phase == 0) {
                this.startX = this.effectActor.posX;
                this.targetX = this.effectActor.posX;
                this.startY = this.effectActor.posY - this.effectActor.height;
                this.targetY = this.effectActor.posY;
                this.returning = false;
            } else if (phase == 1) {
                this.returning = true;
                this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                this.effectActor.posY = this.baseY - this.offsetY + verticalOffset();
                this.startX = this.ownerX;
                this.startY = this.ownerY - this.effectActor.height;
            }
        }
        // Aims the vehicle from its starting point at the first waypoint chosen above.
        setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
        // An effect for another character who is off screen and not forceVisible ends at once and
        // puts the caster back, so that character is not left hidden.
        boolean visible = true;
        if (!caster.isLocalPlayer
                && !GameScreen.isInView(caster.posX - caster.width / 2, caster.posY - caster.height, caster.width, caster.height)
                && !caster.forceVisible) {
            visible = false;
        }
        if (!visible) {
            this.finished = true;
            this.stepX = 0;
            this.stepY = 0;
            this.caster.setDirection(this.effectActor.direction);
            this.caster.hidden = false;
            this.caster.locked = false;
            if (this.isLocal) {
                MessageDispatcher.paused = false;
                GameScreen.cameraFollowsPlayer = true;
            }
        }
    }

    /**
     * Removes every entry with this owner; i-- re-reads the slot the next element shifts into, and
     * null entries are passed over.
     */
    private static void removeByOwnerId(int ownerId) {
        for (int i = 0; i < teleports.size(); i++) {
            TeleportEffect effect = (TeleportEffect) teleports.get(i);
            if (effect != null && effect.ownerId == ownerId) {
                teleports.remove(effect);
                i--;
            }
        }
    }

    /**
     * Same owner purge for the kind 2 list.
     */
    private static void removeGodbirdByOwnerId(int ownerId) {
        for (int i = 0; i < godbirdTeleports.size(); i++) {
            TeleportEffect effect = (TeleportEffect) godbirdTeleports.get(i);
            if (effect != null && effect.ownerId == ownerId) {
                godbirdTeleports.remove(effect);
                i--;
            }
        }
    }

    /**
     * The constructor never adds itself, so effects enter the list only through these two methods.
     */
    public static void addTeleport(TeleportEffect effect) {
        teleports.add(effect);
    }

    public static void addGodbirdTeleport(TeleportEffect effect) {
        godbirdTeleports.add(effect);
    }

    private int verticalOffset() {
        int offset = 0;
        if (this.kind == 0 || this.kind == 2) {
            if (this.returning) {
                if (this.frameIndex == 1) {
                    offset = -2;
                } else if (this.frameIndex == 2) {
                    offset = -2;
                }
            }
        } else if (this.kind == 1) {
            offset = -4;
        }
        return offset;
    }

    public final void render(ScaledGraphics g) {
        if (this.kind == 0) {
            if (backSprite != null && backSprite.image != null) {
                backSprite.drawFrameFromStart(this.frameIndex, this.baseX, this.baseY + this.frameOffsetY, this.direction, 33, g);
            } else {
                backSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu", 3);
            }
            if (this.effectActor != null && this.caster.hidden) {
                this.effectActor.draw(g);
                if (!this.effectActor.isRiding) {
                    if (windSprite != null) {
                        g.drawImage(windSprite, this.targetX, this.targetY, 33);
                    } else {
                        windSprite = Sidebar.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            if (frontSprite != null && frontSprite.image != null) {
                frontSprite.drawFrameFromStart(this.frameIndex, this.baseX, this.baseY + this.frameOffsetY, this.direction, 33, g);
            } else {
                frontSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
            }
        } else if (this.kind == 1) {
            if (topSprite != null && topSprite.image != null) {
                // Kind 1 animates on its own clock, one frame every 3 ticks wrapped by frameCount;
                // kind 1 never calls animate, so tick is never reset here.
                topSprite.drawFrameFromStart((this.tick / 3) % topSprite.frameCount, this.baseX, this.baseY, this.direction, 33, g);
            } else {
                topSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu_tt", 4);
            }
            if (this.effectActor != null && this.caster.hidden) {
                this.effectActor.draw(g);
            }
        } else if (this.kind == 2) {
            if (spiritSprite != null && spiritSprite.image != null) {
                spiritSprite.drawFrameFromStart(this.frameIndex, this.baseX, this.baseY, this.direction, 33, g);
            } else {
                spiritSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu_chimthan", 6);
            }
            if (this.effectActor != null && this.caster.hidden) {
                this.effectActor.draw(g);
            }
        }
    }

    /**
     * Advances the effect one frame. Each kind does nothing until render has loaded its main
     * sprite. Base moves by the step at the top and again inside moveToward, so the vehicle covers
     * up to two steps per frame.
     */
    public final void update() {
        if (this.kind == 0) {
            if (backSprite != null && backSprite.image != null) {
                this.tick++;
                this.baseX += this.stepX;
                this.baseY += this.stepY;
                if (this.effectActor != null && this.caster.hidden) {
                    if (this.effectActor.isRiding) {
                        this.effectActor.actionState = 9;
                    }
                }
                switch (this.phase) {
                    case 0:
                        // Past expireTime, phase 0 ends wherever it is, handing the camera and
                        // dispatcher back for the local player.
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isLocal) {
                                MessageDispatcher.paused = false;
                                GameScreen.cameraFollowsPlayer = true;
                            }
                            return;
                        }
                        if (this.isLocal) {
                            GameScreen.cameraFollowsPlayer = false;
                        }
                        // During phase 0 the camera is pinned to MainScreen.leftCommand every
                        // frame.
                        GameScreen.cameraX = MainScreen.leftCommand.x;
                        GameScreen.cameraY = MainScreen.leftCommand.y;
                        if (!this.effectActor.isRiding) {
                            this.effectActor.setDirection(this.direction);
                        }
                        if (!this.returning) {
                            moveToward(this.startX, this.startY);
                            // Within 5 px on both axes counts as arrival; the vehicle then heads
                            // for the exit at leftCommand.x for facing 1, or one screen width
                            // right of it for facing 0, 30 less than leftCommand.y.
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.returning = true;
                                this.startX = this.facing == 1 ? MainScreen.leftCommand.x : MainScreen.leftCommand.x + GameCanvas.screenWidth;
                                this.startY = MainScreen.leftCommand.y - 30;
                                setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                            }
                            animate();
                            if (!this.effectActor.isRiding) {
                                if (MathUtil.abs(this.effectActor.posX - this.targetX) > 5) {
                                    this.effectActor.moveTargetX = this.targetX;
                                    this.effectActor.updateChase();
                                    this.effectActor.move(this.effectActor.moveDx, this.effectActor.moveDy);
                                } else {
                                    this.effectActor.posX = this.targetX;
                                    this.effectActor.posY = this.targetY - 5;
                                }
                            } else {
                                this.effectActor.posX = this.targetX;
                                this.effectActor.posY = this.targetY;
                            }
                        } else {
                            // Outbound ends on y alone: the effect finishes once the vehicle is
                            // within 5 px of the exit height, wherever x is.
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.finished = true;
                                if (this.isLocal) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                            } else {
                                animateAfterMove();
                                this.targetX = this.baseX + this.offsetX;
                                this.targetY = this.baseY + this.offsetY + verticalOffset();
                                this.effectActor.posX = this.targetX;
                                this.effectActor.posY = this.targetY - 5;
                            }
                        }
                        break;
                    case 1:
                        // Past expireTime, phase 1 swaps the caster back in but keeps flying;
                        // finished is still set only by the exit check below.
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.caster.setDirection(this.effectActor.direction);
                            this.effectActor.hidden = true;
                            this.caster.hidden = false;
                            this.caster.locked = false;
                        }
                        if (this.returning) {
                            this.effectActor.setDirection(this.direction);
                            animate();
                            moveToward(this.startX, this.startY);
                            this.targetX = this.baseX + this.offsetX;
                            this.targetY = this.baseY + this.offsetY + verticalOffset();
                            this.effectActor.posX = this.targetX;
                            this.effectActor.posY = this.targetY - 5;
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.returning = false;
                                this.startX = this.facing == 1 ? MainScreen.leftCommand.x : MainScreen.leftCommand.x + GameCanvas.screenWidth;
                                this.startY = MainScreen.leftCommand.y - 30;
                                setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                                this.targetY = this.ownerY;
                                this.effectActor.posY = this.ownerY;
                                this.waitCount = 0;
                            }
                        } else {
                            // Outbound finishes only when the vehicle is at the exit height and
                            // the caster is already visible; until then the effect keeps running.
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                if (this.isLocal) {
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                                if (!this.caster.hidden) {
                                    this.finished = true;
                                    return;
                                }
                            }
                            animateAfterMove();
                            if (this.caster.hidden) {
                                if (!this.effectActor.isRiding) {
                                    if (MathUtil.abs(this.effectActor.posX - this.ownerX) > 5) {
                                        this.effectActor.moveTargetX = this.ownerX;
                                        this.effectActor.updateChase();
                                        this.effectActor.move(this.effectActor.moveDx, this.effectActor.moveDy);
                                    } else {
                                        this.caster.setDirection(this.effectActor.direction);
                                        this.effectActor.hidden = true;
                                        this.caster.hidden = false;
                                        this.caster.locked = false;
                                    }
                                } else {
                                    this.waitCount++;
                                    if (this.waitCount > 20) {
                                        this.caster.setDirection(this.effectActor.direction);
                                        this.effectActor.hidden = true;
                                        this.caster.hidden = false;
                                        this.caster.locked = false;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } else if (this.kind == 1) {
            if (topSprite != null && topSprite.image != null) {
                this.tick++;
                this.baseX += this.stepX;
                this.baseY += this.stepY;
                if (this.effectActor != null && this.caster.hidden) {
                    if (!this.returning) {
                        this.effectActor.tick();
                    }
                    if (this.effectActor.isRiding) {
                        this.effectActor.actionState = 9;
                    }
                }
                switch (this.phase) {
                    case 0:
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isLocal) {
                                MessageDispatcher.paused = false;
                                GameScreen.cameraFollowsPlayer = true;
                            }
                            return;
                        }
                        if (this.isLocal) {
                            GameScreen.cameraFollowsPlayer = false;
                        }
                        GameScreen.cameraX = MainScreen.leftCommand.x;
                        GameScreen.cameraY = MainScreen.leftCommand.y;
                        if (this.effectActor.isRiding) {
                            this.effectActor.setDirection(this.direction);
                        }
                        if (!this.returning) {
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                boolean move = false;
                                if (!this.effectActor.isRiding) {
                                    if (this.effectActor.posX != this.targetX) {
                                        if (MathUtil.abs(this.effectActor.posX - this.targetX) > 5) {
                                            this.effectActor.moveTargetX = this.targetX;
                                            this.effectActor.updateChase();
                                            this.effectActor.move(this.effectActor.moveDx, this.effectActor.moveDy);
                                        } else {
                                            move = true;
                                            this.stepX = 0;
                                            this.stepY = 0;
                                            this.effectActor.posX = this.targetX;
                                            this.effectActor.posY = this.targetY;
                                        }
                                    } else {
                                        move = true;
                                    }
                                } else {
                                    move = true;
                                }
                                if (move) {
                                    this.stepX = 0;
                                    this.stepY = 0;
                                    this.effectActor.posX = this.targetX;
                                    this.effectActor.posY = this.targetY;
                                    this.returning = true;
                                    this.startX = this.facing == 1 ? MainScreen.leftCommand.x : MainScreen.leftCommand.x + GameCanvas.screenWidth;
                                    this.startY = MainScreen.leftCommand.y - 30;
                                    setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                                }
                            }
                        } else {
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.finished = true;
                                if (this.isLocal) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                            } else {
                                this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                                this.effectActor.posY = this.baseY - this.offsetY + verticalOffset();
                            }
                        }
                        break;
                    case 1:
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.caster.setDirection(this.effectActor.direction);
                            this.effectActor.hidden = true;
                            this.caster.hidden = false;
                            this.caster.locked = false;
                        }
                        // Same inbound carry as kind 0, but without animate, since kind 1 animates
                        // from tick in render.
                        if (this.returning) {
                            this.effectActor.setDirection(this.direction);
                            moveToward(this.startX, this.startY);
                            this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                            this.effectActor.posY = this.baseY - this.offsetY + verticalOffset();
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.returning = false;
                                this.startX = this.facing == 1 ? MainScreen.leftCommand.x : MainScreen.leftCommand.x + GameCanvas.screenWidth;
                                this.startY = MainScreen.leftCommand.y - 30;
                                setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                                this.effectActor.posY = this.ownerY;
                                this.waitCount = 0;
                            }
                        } else {
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                if (this.isLocal) {
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                                if (!this.caster.hidden) {
                                    this.finished = true;
                                    return;
                                }
                            }
                            if (this.caster.hidden) {
                                if (!this.effectActor.isRiding) {
                                    this.caster.setDirection(this.effectActor.direction);
                                    this.effectActor.hidden = true;
                                    this.caster.hidden = false;
                                    this.caster.locked = false;
                                } else {
                                    this.waitCount++;
                                    if (this.waitCount > 20) {
                                        this.caster.setDirection(this.effectActor.direction);
                                        this.effectActor.hidden = true;
                                        this.caster.hidden = false;
                                        this.caster.locked = false;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } else if (this.kind == 2) {
            if (spiritSprite != null && spiritSprite.image != null) {
                this.tick++;
                this.baseX += this.stepX;
                this.baseY += this.stepY;
                if (this.effectActor != null && this.caster.hidden) {
                    if (!this.returning) {
                        this.effectActor.tick();
                    }
                    if (this.effectActor.isRiding) {
                        this.effectActor.actionState = 9;
                    }
                }
                switch (this.phase) {
                    case 0:
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.stepX = 0;
                            this.stepY = 0;
                            this.finished = true;
                            if (this.isLocal) {
                                MessageDispatcher.paused = false;
                                GameScreen.cameraFollowsPlayer = true;
                            }
                            return;
                        }
                        if (this.isLocal) {
                            GameScreen.cameraFollowsPlayer = false;
                        }
                        GameScreen.cameraX = MainScreen.leftCommand.x;
                        GameScreen.cameraY = MainScreen.leftCommand.y;
                        if (this.effectActor.isRiding) {
                            this.effectActor.setDirection(this.direction);
                        }
                        if (!this.returning) {
                            moveToward(this.startX, this.startY);
                            animate();
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.effectActor.posX = this.targetX;
                                this.effectActor.posY = this.targetY;
                                this.returning = true;
                                // Kind 2 exits 40 px beside the caster's current x, to the left
                                // for facing 1 and to the right for facing 0, 30 less than
                                // leftCommand.y.
                                this.startX = this.facing == 1 ? this.caster.posX - 40 : this.caster.posX + 40;
                                this.startY = MainScreen.leftCommand.y - 30;
                                setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                            }
                        } else {
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.finished = true;
                                if (this.isLocal) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                            } else {
                                animateAfterMove();
                                this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                                this.effectActor.posY = this.baseY - this.offsetY + verticalOffset() + this.effectActor.height;
                            }
                        }
                        break;
                    case 1:
                        if (MainGameScreen.frameTime - this.expireTime > 0) {
                            this.caster.setDirection(this.effectActor.direction);
                            this.effectActor.hidden = true;
                            this.caster.hidden = false;
                            this.caster.locked = false;
                        }
                        if (this.returning) {
                            this.effectActor.setDirection(this.direction);
                            animate();
                            moveToward(this.startX, this.startY);
                            this.effectActor.posX = this.baseX + this.offsetX * (this.direction == 2 ? -1 : 1);
                            this.effectActor.posY = this.baseY - this.offsetY + verticalOffset() + this.effectActor.height;
                            if (MathUtil.abs(this.baseX - this.startX) <= 5 && MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                this.returning = false;
                                // Outbound target for kind 2 is again 40 px beside the caster's
                                // current x, not a screen edge.
                                this.startX = this.facing == 1 ? this.caster.posX - 40 : this.caster.posX + 40;
                                this.startY = MainScreen.leftCommand.y - 30;
                                setVelocity(this.baseX, this.baseY, this.startX, this.startY, this.speed);
                                this.effectActor.posY = this.ownerY;
                                this.waitCount = 0;
                            }
                        } else {
                            moveToward(this.startX, this.startY);
                            if (MathUtil.abs(this.baseY - this.startY) <= 5) {
                                this.stepX = 0;
                                this.stepY = 0;
                                if (this.isLocal) {
                                    GameScreen.cameraFollowsPlayer = true;
                                }
                                if (!this.caster.hidden) {
                                    this.finished = true;
                                    return;
                                }
                            }
                            animateAfterMove();
                            if (this.caster.hidden) {
                                if (!this.effectActor.isRiding) {
                                    this.caster.setDirection(this.effectActor.direction);
                                    this.effectActor.hidden = true;
                                    this.caster.hidden = false;
                                    this.caster.locked = false;
                                } else {
                                    this.waitCount++;
                                    if (this.waitCount > 20) {
                                        this.caster.setDirection(this.effectActor.direction);
                                        this.effectActor.hidden = true;
                                        this.caster.hidden = false;
                                        this.caster.locked = false;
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
     * Rest pose: first frame with no extra shift.
     */
    private void resetFrame() {
        this.frameIndex = 0;
        this.frameOffsetY = 0;
    }

    /**
     * Shows one frame per 3 calls and returns false once all frames are used; it counts
     * backSprite's frameCount for every kind and always returns false while backSprite isn't
     * loaded. With 3 frames, calls 1 and 2 show frame 0, calls 3 to 5 frame 1, calls 6 to 8 frame
     * 2, and call 9 returns false.
     */
    private boolean advanceFrame() {
        if (backSprite != null && backSprite.image != null) {
            this.frameTimer++;
            if (this.frameTimer / 3 < backSprite.frameCount) {
                this.frameIndex = (this.frameTimer / 3) % backSprite.frameCount;
                // Frame 1 shifts by 5 and any later frame by 14.
                this.frameOffsetY = this.frameIndex == 0 ? 0 : (this.frameIndex == 1 ? 5 : 14);
                return true;
            }
        }
        return false;
    }

    /**
     * Holds frame 0 until tick reaches frameLimit, then plays the frames; when they run out, it
     * rerolls frameLimit with MathUtil.random(5, 10) and zeroes frameTimer and tick to start the
     * next rest.
     */
    private void animate() {
        if (this.tick >= this.frameLimit) {
            if (!advanceFrame()) {
                this.frameLimit = MathUtil.random(5, 10);
                this.frameTimer = 0;
                this.tick = 0;
            }
        } else {
            resetFrame();
        }
    }

    /**
     * Same cycle as animate, but it first rerolls any frameLimit above 10.
     */
    private void animateAfterMove() {
        if (this.frameLimit > 10) {
            this.frameLimit = MathUtil.random(5, 10);
        }
        if (this.tick >= this.frameLimit) {
            if (!advanceFrame()) {
                this.frameLimit = MathUtil.random(5, 10);
                this.frameTimer = 0;
                this.tick = 0;
            }
        } else {
            resetFrame();
        }
    }

    /**
     * Splits the distance into steps of about speed and derives a per-axis step; e.g. distance 100
     * at speed 5 gives 20 steps, so dx 100 moves 5 a frame, while dy 10 divides to 0 and is raised
     * to 1. A distance under speed counts as one step.
     */
    private void setVelocity(int fromX, int fromY, int toX, int toY, int speed) {
        this.speed = speed;
        int velX;
        int velY;
        velX = velY = 0;
        int dx = toX - fromX;
        int dy = toY - fromY;
        // Character.distance supplies the path length that the step count is taken from.
        int distance = Character.distance(dx, dy);
        int steps = distance / speed;
        if (steps == 0) {
            steps = 1;
        }
        velX = dx / steps;
        velY = dy / steps;
        // An axis that divides to 0 gets a unit step in its sign so it still moves; dx 0 also gets
        // 1 here, and the clamp below sets it back to 0.
        if (velX == 0 && dx < steps) {
            velX = dx < 0 ? -1 : 1;
        }
        if (velY == 0 && dy < steps) {
            velY = dy < 0 ? -1 : 1;
        }
        // No step may exceed its axis's whole distance, so one move can't overshoot the waypoint.
        if (MathUtil.abs(velX) > MathUtil.abs(dx)) {
            velX = dx;
        }
        if (MathUtil.abs(velY) > MathUtil.abs(dy)) {
            velY = dy;
        }
        this.stepX = velX;
        this.stepY = velY;
    }

    /**
     * Snaps each axis to dest and zeroes its step once within one step, otherwise adds the step,
     * so arrival is exact and later moves on that axis stop.
     */
    private void moveToward(int destX, int destY) {
        if (MathUtil.abs(this.baseX - destX) <= MathUtil.abs(this.stepX)) {
            this.baseX = destX;
            this.stepX = 0;
        } else {
            this.baseX += this.stepX;
        }
        if (MathUtil.abs(this.baseY - destY) <= MathUtil.abs(this.stepY)) {
            this.baseY = destY;
            this.stepY = 0;
        } else {
            this.baseY += this.stepY;
        }
    }

    /**
     * 1 when the main panel exists and reports isFlagged, 0 otherwise, including while mainPanel
     * is still null.
     */
    public static byte getSceneFlag() {
        int flag = 0;
        if (MainGameScreen.mainPanel != null && MainGameScreen.mainPanel.isFlagged()) {
            flag = 1;
        }
        return (byte) flag;
    }

    /**
     * Drops both lists and every shared sprite; render reloads the sprites on demand, but
     * cinitclone must rebuild the lists before new effects are made.
     */
    public static void clears() {
        teleports = null;
        godbirdTeleports = null;
        backSprite = null;
        frontSprite = null;
        topSprite = null;
        spiritSprite = null;
        windSprite = null;
    }
}

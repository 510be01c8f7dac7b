package game10;

public final class TeleportEffect {
    /**
     * Only addTeleport puts effects here. Constructing a new kind 0 or 1 effect first removes
     * every entry with the same owner id, so the newest effect replaces older ones once the caller
     * adds it.
     */
    public static ObjectList teleportList;
    public static ObjectList godbirdTeleportList;

    private byte direction = 0;

    // 0 = m_thuxaphu effect, 1 = m_thuxaphu_tt effect (both kept in teleportList)
    // 2 = m_thuxaphu_chimthan effect, kept in godbirdTeleportList
    private byte kind = 0;

    private byte mode; 
    /**
     * Sheets and image shared by every instance. draw loads each one the first time it finds it
     * null or without an image, and clears nulls them again.
     */
    public static AnimFrame effectMain;
    public static AnimFrame effectFront;
    public static AnimFrame effectTrail;
    public static AnimFrame effectSpirit;
    public static GameImage windImage;
    /**
     * Key used by removeByOwner and removeGodbirdByOwner to replace an owner's earlier effect.
     */
    private int ownerId;
    /**
     * Current carrier position. draw paints here, and update moves it by stepX/stepY.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Destination of the current leg. It is reassigned when a leg ends, then computeStep
     * recomputes the step.
     */
    private int targetX;
    private int targetY;
    /**
     * Either 0 or 2, derived from direction. A value of 2 flips the sign of horizontal offsets and
     * search directions, and it is passed to draw and setFacing.
     */
    private int facing;
    /**
     * Flap frame set by advanceFrame. It also picks bobOffset and the -2 height offset.
     */
    private int frame;
    /**
     * Counts update calls. The flap timers reset it, and kind 1 derives its trail frame from it
     * directly.
     */
    private int tick;
    /**
     * Per-move delta from computeStep. moveToward zeroes an axis once it snaps to the destination
     * on that axis.
     */
    private int stepX;
    private int stepY;
    /**
     * Divisor of the leg distance in computeStep: 5 by default, 7 for kind 2, and 9 for kind 2
     * when more than ten godbird effects exist.
     */
    private int speed;
    private int attachX;
    private int attachY;
    /**
     * Extra y added to the kind 0 carrier when drawn: 0, 5 or 14 for flap frames 0, 1 and 2 or
     * later.
     */
    private int bobOffset;
    private int offsetX;
    private int offsetY;
    /**
     * Owner position at construction, recorded only in mode 1, where it is the drop-off spot.
     */
    private int sourceX;
    private int sourceY;
    /**
     * Character drawn in place of the hidden owner. It is built from the owner's id and position,
     * and for kinds 0 and 1 the appearance is copied as well.
     */
    private Character target;
    public Character owner;
    /**
     * Set when the effect ends. Nothing in this class removes a finished effect from its list.
     */
    public boolean finished = false;
    /**
     * True only for player owners. While flying it unlocks the camera, and at the end it unpauses
     * MessageDispatcher and locks the camera again.
     */
    private boolean followOwner = false;
    /**
     * Five seconds after construction. Past it, mode 0 finishes early and mode 1 reveals the
     * owner.
     */
    private long expireTime;
    /**
     * Counts calls within the current flap burst. The frame is frameTimer / 3.
     */
    private int frameTimer;
    /**
     * Tick count that must be reached before the next flap burst. It starts at 0, so the first
     * burst begins at once.
     */
    private int nextFrameThreshold;
    private boolean returning;
    private int waitCount;

    static {
        // Runs once at class load, so both lists exist before any effect is built.
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        teleportList = new ObjectList("vTeleport");
        godbirdTeleportList = new ObjectList("vTeleport_GODBIRD");
    }

    public TeleportEffect(byte kind, byte direction, Character owner, byte mode) {
        this.kind = kind;
        // Example: with frameTimeMillis 1000, the effect expires once frameTimeMillis passes 6000.
        expireTime = GameCanvas.frameTimeMillis + 5000L;
        this.direction = direction;
        this.mode = mode;
        if (owner == null) {
            return;
        }
        ownerId = owner.id;
        // Drops the owner's earlier effect from the list for this kind before the caller adds this
        // one.
        if (this.kind == 2) {
            removeGodbirdByOwner(ownerId);
        } else {
            removeByOwner(ownerId);
        }
        owner.hiddenFromView = true;
        if (owner.isPlayer) {
            followOwner = true;
        }
        this.owner = owner;
        // Kind 2 uses a QuestMonster from the owner's template. The other kinds use a ListPanel
        // that gets the owner's appearance copied onto it.
        if (this.kind == 2) {
            target = QuestMonster.create(owner.id, owner.templateId, owner.x, owner.y);
        } else {
            target = new ListPanel(owner.id, owner.name, owner.appearance, owner.equipment, owner.x, owner.y);
            Character.copyAppearance(target.name,target, owner);
        }
        target.dead = this.owner.dead;
        target.pkType = -1;
        target.hitFlash = false;
        if (target.dead) {
            target.stopMoving = true;
            direction = target.facing == 0 ? (byte) 0 : (byte) 1;
            this.direction = direction;
        }
        if (mode == 1) {
            sourceX = this.owner.x;
            sourceY = this.owner.y;
        }
        // Example: with screenA.x 200 and screenWidth 240, the carrier starts at x 200 for
        // direction 0, or at x 450 for direction 1, and in both cases 10 pixels above screenA.y.
        anchorX = direction == 0 ? MainScreen.screenA.x : MainScreen.screenA.x + game10.com.team.sttt.GameCanvas.screenWidth + 10;
        anchorY = MainScreen.screenA.y - 10;
        speed = 5;
        if (this.kind == 2) {
            // Kind 2 starts 40 pixels beside the owner instead of at a screen edge, on the side
            // opposite the flight direction.
            anchorX = direction == 0 ? this.owner.x - 40 : this.owner.x + 40;
            speed = 7;
            if (godbirdTeleportList.size() > 10) {
                speed = 9;
            }
        }
        facing = direction == 0 ? 0 : 2;
        if (kind == 0) {
            if (target.dead) {
                offsetX = 0;
                offsetY = 15;
            } else {
                offsetX = direction == 0 ? 6 : -6;
                offsetY = 34;
            }
            if (mode == 0) {
                attachY = target.y;
                if (!target.dead) {
                    int steps;
                    for (int i = steps = MathUtil.randomRange(20, 30); i >= 0; i--) {
                        attachX = target.x + i * (facing == 2 ? -1 : 1);
                        if (GameCanvas.map.isWalkable(attachX, attachY)) {
                            break;
                        }
                    }
                    // Keeps the pickup point inside the map: below 16 it becomes 16, and above the
                    // map width it becomes width - 16.
                    if (attachX < 16) {
                        attachX = 16;
                    }
                    if (attachX > GameCanvas.map.width) {
                        attachX = GameCanvas.map.width - 16;
                    }
                } else {
                    attachX = target.x;
                }
                targetX = attachX - offsetX;
                targetY = attachY - offsetY;
                returning = false;
            } else if (mode == 1) {
                returning = true;
                if (!target.dead) {
                    attachX = anchorX - offsetX;
                    attachY = anchorY + offsetY + 3;
                    target.x = attachX;
                    target.y = attachY - 5;
                    int steps;
                    for (int i = steps = MathUtil.randomRange(20, 30); i >= 0; i--) {
                        targetX = sourceX + offsetX + i * (facing == 2 ? 1 : -1);
                        if (GameCanvas.map.isWalkable(attachX, attachY)) {
                            break;
                        }
                    }
                } else {
                    attachX = anchorX - offsetX;
                    attachY = anchorY + offsetY + 3;
                    target.x = attachX;
                    target.y = attachY - 5;
                    targetX = sourceX;
                }
                // Example: sourceY 200 and offsetY 34 give targetY 166, so the carrier plus its
                // offset lands on the drop row.
                targetY = sourceY - offsetY;
            }
        } else if (kind == 1) {
            offsetX = 12;
            offsetY = 25;
            if (mode == 0) {
                if (target.dead) {
                    targetX = target.x + 10 * (facing == 2 ? 1 : -1);
                    attachX = target.x;
                } else {
                    targetX = target.x + 15 * (facing == 2 ? -1 : 1);
                    attachX = targetX + offsetX * (facing == 2 ? -1 : 1);
                }
                targetY = target.y + 30;
                
                attachY = target.y;
                returning = false;
            } else if (mode == 1) {
                returning = true;
                target.x = anchorX + offsetX * (facing == 2 ? -1 : 1);
                target.y = anchorY - offsetY + getHeightOffset();
                targetX = sourceX;
                targetY = sourceY + 30;
            }
        } else if (kind == 2) {
            offsetX = 0;
            offsetY = 0;
            if (mode == 0) {
                targetX = target.x;
                attachX = target.x;
                targetY = target.y - target.height;
                attachY = target.y;
                returning = false;
            } else if (mode == 1) {
                returning = true;
                target.x = anchorX + offsetX * (facing == 2 ? -1 : 1);
                target.y = anchorY - offsetY + getHeightOffset();
                targetX = sourceX;
                targetY = sourceY - target.height;
            }
        }
        // The first leg always runs from the start point to the target chosen above.
        computeStep(anchorX, anchorY, targetX, targetY, speed);
        int visible = 1;
        // A non-player owner outside the view, unless it ignores culling, skips the animation: the
        // effect is finished at once and the owner is shown again.
        if (!owner.isPlayer && !GameScreen.isInView(owner.x - owner.width / 2, owner.y - owner.height, owner.width, owner.height) && !owner.ignoreScreenCull) {
            visible = 0;
        }
        if (visible == 0) {
            TeleportEffect effect = this;
            this.finished = true;
            effect.stepX = 0;
            effect.stepY = 0;
            effect.owner.setFacing(effect.target.facing);
            effect.owner.hiddenFromView = false;
            effect.owner.stopMoving = false;
            if (effect.followOwner) {
                MessageDispatcher.paused = false;
                GameScreen.cameraLocked = true;
            }
        }
    }

    private static void removeByOwner(int ownerId) {
        // idx is decremented after each removal so the entry shifted into that slot is also
        // checked, which removes every match and not just the first.
        for (int idx = 0; idx < teleportList.size(); idx++) {
            TeleportEffect effect;
            if ((effect = (TeleportEffect) teleportList.get(idx)) != null && effect.ownerId == ownerId) {
                teleportList.remove(effect);
                idx--;
            }
        }
    }

    private static void removeGodbirdByOwner(int ownerId) {
        for (int idx = 0; idx < godbirdTeleportList.size(); idx++) {
            TeleportEffect effect;
            if ((effect = (TeleportEffect) godbirdTeleportList.get(idx)) != null && effect.ownerId == ownerId) {
                godbirdTeleportList.remove(effect);
                idx--;
            }
        }
    }

    /**
     * The constructor never adds itself, so callers pick the list. Kind 2 belongs in the godbird
     * list.
     */
    public static void addTeleport(TeleportEffect effect) {
        teleportList.add(effect);
    }

    public static void addGodbirdTeleport(TeleportEffect effect) {
        godbirdTeleportList.add(effect);
    }

    /**
     * Returns -4 for kind 1 at all times. For kinds 0 and 2 it returns -2 while carried on flap
     * frames 1 and 2, and 0 in every other case.
     */
    private int getHeightOffset() {
        int offset = 0;
        if (kind != 0 && kind != 2) {
            if (kind == 1) {
                offset = -4;
            }
        } else if (returning) {
            if (frame == 1) {
                offset = -2;
            } else if (frame == 2) {
                offset = -2;
            }
        }
        return offset;
    }

    public final void draw(ScaledGraphics gfx) {
        if (kind == 0) {
            if (effectMain != null && effectMain.image != null) {
                // bobOffset lowers the carrier by 5 or 14 pixels on later flap frames.
                effectMain.drawFrameFromStart(frame, anchorX, anchorY + bobOffset, facing, 33, gfx);
            } else {
                effectMain = UiPainter.loadTileSheet("/misc/", "m_thuxaphu", 3);
            }
            if (target != null && owner.hiddenFromView) {
                target.draw(gfx);
                if (!target.dead) {
                    if (windImage != null) {
                        gfx.drawImage(windImage, attachX, attachY, 33);
                    } else {
                        windImage = UiPainter.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
            }
            if (effectFront != null && effectFront.image != null) {
                effectFront.drawFrameFromStart(frame, anchorX, anchorY + bobOffset, facing, 33, gfx);
                return;
            }
            effectFront = UiPainter.loadTileSheet("/misc/", "m_thuxaphu_truoc", 1);
            return;
        }
        if (kind == 1) {
            if (effectTrail != null && effectTrail.image != null) {
                // The frame advances every 3 ticks and wraps. Example: with 4 frames, tick 7 gives
                // frame 2 and tick 13 gives frame 0.
                effectTrail.drawFrameFromStart(tick / 3 % effectTrail.frameCount, anchorX, anchorY, facing, 33, gfx);
            } else {
                effectTrail = UiPainter.loadTileSheet("/misc/", "m_thuxaphu_tt", 4);
            }
            if (target != null && owner.hiddenFromView) {
                target.draw(gfx);
                return;
            }
        } else if (kind == 2) {
            if (effectSpirit != null && effectSpirit.image != null) {
                // Uses the flap frame from advanceFrame, which counts against effectMain's frame
                // count.
                effectSpirit.drawFrameFromStart(frame, anchorX, anchorY, facing, 33, gfx);
            } else {
                effectSpirit = UiPainter.loadTileSheet("/misc/", "m_thuxaphu_chimthan", 6);
            }
            if (target != null && owner.hiddenFromView) {
                target.draw(gfx);
            }
        }
    }

    /**
     * Advances one step per call and only for a kind whose sheet draw has already loaded. The
     * anchor moves by step here and again in moveToward, so it covers up to two steps per call.
     */
    public final void update() {
        if (kind == 0) {
            if (effectMain != null && effectMain.image != null) {
                tick++;
                anchorX += stepX;
                anchorY += stepY;
                if (target != null && owner.hiddenFromView && target.dead) {
                    target.frameIndex = 9;
                }
                switch (mode) {
                    case 0:
                        {
                            TeleportEffect effect = this;
                            // Timeout path: the effect is flagged finished and the rest of this
                            // tick is skipped.
                            if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.finished = true;
                                if (effect.followOwner) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraLocked = true;
                                }
                                return;
                            }
                            // While a player's effect flies, the camera is unlocked and pinned to
                            // screenA each call.
                            if (effect.followOwner) {
                                GameScreen.cameraLocked = false;
                            }
                            GameScreen.cameraX = MainScreen.screenA.x;
                            GameScreen.cameraY = MainScreen.screenA.y;
                            if (!effect.target.dead) {
                                effect.target.setFacing(effect.facing);
                            }
                            if (!effect.returning) {
                                effect.moveToward(effect.targetX, effect.targetY);
                                // Arriving within 5 pixels on both axes ends the pickup leg and
                                // starts the exit leg toward the edge opposite the start, 30
                                // pixels above the screen.
                                if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                    effect.stepX = 0;
                                    effect.stepY = 0;
                                    effect.returning = true;
                                    effect.targetX = effect.direction == 1 ? MainScreen.screenA.x : MainScreen.screenA.x + game10.com.team.sttt.GameCanvas.screenWidth;
                                    effect.targetY = MainScreen.screenA.y - 30;
                                    effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                }
                                effect.advanceTimer();
                                if (!effect.target.dead) {
                                    if (MathUtil.abs(effect.target.x - effect.attachX) > 5) {
                                        effect.target.moveTargetX = effect.attachX;
                                        effect.target.moveToTarget();
                                        effect.target.moveBy(effect.target.moveDx, effect.target.moveDy);
                                        return;
                                    }
                                    effect.target.x = effect.attachX;
                                    effect.target.y = effect.attachY - 5;
                                    return;
                                }
                                effect.target.x = effect.attachX;
                                effect.target.y = effect.attachY;
                                return;
                            }
                            effect.moveToward(effect.targetX, effect.targetY);
                            if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.finished = true;
                                if (effect.followOwner) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraLocked = true;
                                }
                                return;
                            }
                            effect.advanceTimerResample();
                            effect.attachX = effect.anchorX + effect.offsetX;
                            effect.attachY = effect.anchorY + effect.offsetY + effect.getHeightOffset();
                            effect.target.x = effect.attachX;
                            effect.target.y = effect.attachY - 5;
                            return;
                        }
                    case 1:
                        {
                            TeleportEffect effect = this;
                            // In mode 1 expiry only reveals the owner. The effect still finishes
                            // only when the exit leg arrives.
                            if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                                effect.owner.setFacing(effect.target.facing);
                                effect.target.hiddenFromView = true;
                                effect.owner.hiddenFromView = false;
                                effect.owner.stopMoving = false;
                            }
                            if (effect.returning) {
                                effect.target.setFacing(effect.facing);
                                effect.advanceTimer();
                                effect.moveToward(effect.targetX, effect.targetY);
                                effect.attachX = effect.anchorX + effect.offsetX;
                                effect.attachY = effect.anchorY + effect.offsetY + effect.getHeightOffset();
                                effect.target.x = effect.attachX;
                                effect.target.y = effect.attachY - 5;
                                if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                    effect.stepX = 0;
                                    effect.stepY = 0;
                                    effect.returning = false;
                                    effect.targetX = effect.direction == 1 ? MainScreen.screenA.x : MainScreen.screenA.x + game10.com.team.sttt.GameCanvas.screenWidth;
                                    effect.targetY = MainScreen.screenA.y - 30;
                                    effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                    effect.attachY = effect.sourceY;
                                    effect.target.y = effect.sourceY;
                                    effect.waitCount = 0;
                                    return;
                                }
                                break;
                            }
                            effect.moveToward(effect.targetX, effect.targetY);
                            // At the exit row the carrier stops, but it is marked finished only
                            // once the owner has been revealed. Until then it keeps being updated
                            // with zero step.
                            if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                if (effect.followOwner) {
                                    GameScreen.cameraLocked = true;
                                }
                                if (!effect.owner.hiddenFromView) {
                                    effect.finished = true;
                                    return;
                                }
                            }
                            effect.advanceTimerResample();
                            if (effect.owner.hiddenFromView) {
                                if (!effect.target.dead) {
                                    if (MathUtil.abs(effect.target.x - effect.sourceX) > 5) {
                                        effect.target.moveTargetX = effect.sourceX;
                                        effect.target.moveToTarget();
                                        effect.target.moveBy(effect.target.moveDx, effect.target.moveDy);
                                        return;
                                    }
                                    effect.owner.setFacing(effect.target.facing);
                                    effect.target.hiddenFromView = true;
                                    effect.owner.hiddenFromView = false;
                                    effect.owner.stopMoving = false;
                                    return;
                                }
                                effect.waitCount++;
                                if (effect.waitCount > 20) {
                                    effect.owner.setFacing(effect.target.facing);
                                    effect.target.hiddenFromView = true;
                                    effect.owner.hiddenFromView = false;
                                    effect.owner.stopMoving = false;
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
                return;
            }
        } else if (kind == 1) {
            if (effectTrail != null && effectTrail.image != null) {
                tick++;
                anchorX += stepX;
                anchorY += stepY;
                if (target != null && owner.hiddenFromView) {
                    if (!returning) {
                        target.updateAnimation();
                    }
                    if (target.dead) {
                        target.frameIndex = 9;
                    }
                }
                switch (mode) {
                    case 0:
                        {
                            TeleportEffect effect = this;
                            // Unlike kind 0, the timeout does not return, so the rest of this call
                            // still runs.
                            if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.finished = true;
                                if (effect.followOwner) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraLocked = true;
                                }
                            }
                            if (effect.followOwner) {
                                GameScreen.cameraLocked = false;
                            }
                            GameScreen.cameraX = MainScreen.screenA.x;
                            GameScreen.cameraY = MainScreen.screenA.y;
                            if (effect.target.dead) {
                                effect.target.setFacing(effect.facing);
                            }
                            if (!effect.returning) {
                                effect.moveToward(effect.targetX, effect.targetY);
                                if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                    int i = 0;
                                    if (!effect.target.dead) {
                                        if (effect.target.x != effect.attachX) {
                                            if (MathUtil.abs(effect.target.x - effect.attachX) > 5) {
                                                effect.target.moveTargetX = effect.attachX;
                                                effect.target.moveToTarget();
                                                effect.target.moveBy(effect.target.moveDx, effect.target.moveDy);
                                            } else {
                                                i = 1;
                                                effect.stepX = 0;
                                                effect.stepY = 0;
                                                effect.target.x = effect.attachX;
                                                effect.target.y = effect.attachY;
                                            }
                                        } else {
                                            i = 1;
                                        }
                                    } else {
                                        i = 1;
                                    }
                                    if (i != 0) {
                                        effect.stepX = 0;
                                        effect.stepY = 0;
                                        effect.target.x = effect.attachX;
                                        effect.target.y = effect.attachY;
                                        effect.returning = true;
                                        effect.targetX = effect.direction == 1 ? MainScreen.screenA.x : MainScreen.screenA.x + game10.com.team.sttt.GameCanvas.screenWidth;
                                        effect.targetY = MainScreen.screenA.y - 30;
                                        effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                        return;
                                    }
                                }
                            } else {
                                effect.moveToward(effect.targetX, effect.targetY);
                                if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                    effect.stepX = 0;
                                    effect.stepY = 0;
                                    effect.finished = true;
                                    if (effect.followOwner) {
                                        MessageDispatcher.paused = false;
                                        GameScreen.cameraLocked = true;
                                    }
                                    return;
                                }
                                effect.target.x = effect.anchorX + effect.offsetX * (effect.facing == 2 ? -1 : 1);
                                effect.target.y = effect.anchorY - effect.offsetY + effect.getHeightOffset();
                            }
                            return;
                        }
                    case 1:
                        {
                            TeleportEffect effect = this;
                            if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                                effect.owner.setFacing(effect.target.facing);
                                effect.target.hiddenFromView = true;
                                effect.owner.hiddenFromView = false;
                                effect.owner.stopMoving = false;
                            }
                            // Kind 1 never calls the flap timers, because its frame comes from
                            // tick in draw.
                            if (effect.returning) {
                                effect.target.setFacing(effect.facing);
                                effect.moveToward(effect.targetX, effect.targetY);
                                effect.target.x = effect.anchorX + effect.offsetX * (effect.facing == 2 ? -1 : 1);
                                effect.target.y = effect.anchorY - effect.offsetY + effect.getHeightOffset();
                                if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                    effect.stepX = 0;
                                    effect.stepY = 0;
                                    effect.returning = false;
                                    effect.targetX = effect.direction == 1 ? MainScreen.screenA.x : MainScreen.screenA.x + game10.com.team.sttt.GameCanvas.screenWidth;
                                    effect.targetY = MainScreen.screenA.y - 30;
                                    effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                    effect.target.y = effect.sourceY;
                                    effect.waitCount = 0;
                                    return;
                                }
                                break;
                            }
                            effect.moveToward(effect.targetX, effect.targetY);
                            if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                if (effect.followOwner) {
                                    GameScreen.cameraLocked = true;
                                }
                                if (!effect.owner.hiddenFromView) {
                                    effect.finished = true;
                                    return;
                                }
                            }
                            if (effect.owner.hiddenFromView) {
                                if (!effect.target.dead) {
                                    effect.owner.setFacing(effect.target.facing);
                                    effect.target.hiddenFromView = true;
                                    effect.owner.hiddenFromView = false;
                                    effect.owner.stopMoving = false;
                                    return;
                                }
                                effect.waitCount++;
                                if (effect.waitCount > 20) {
                                    effect.owner.setFacing(effect.target.facing);
                                    effect.target.hiddenFromView = true;
                                    effect.owner.hiddenFromView = false;
                                    effect.owner.stopMoving = false;
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
                return;
            }
        } else if (kind == 2 && effectSpirit != null && effectSpirit.image != null) {
            tick++;
            anchorX += stepX;
            anchorY += stepY;
            if (target != null && owner.hiddenFromView) {
                if (!returning) {
                    target.updateAnimation();
                }
                if (target.dead) {
                    target.frameIndex = 9;
                }
            }
            switch (mode) {
                case 0:
                    {
                        TeleportEffect effect = this;
                        if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                            effect.stepX = 0;
                            effect.stepY = 0;
                            effect.finished = true;
                            if (effect.followOwner) {
                                MessageDispatcher.paused = false;
                                GameScreen.cameraLocked = true;
                            }
                        }
                        if (effect.followOwner) {
                            GameScreen.cameraLocked = false;
                        }
                        GameScreen.cameraX = MainScreen.screenA.x;
                        GameScreen.cameraY = MainScreen.screenA.y;
                        if (effect.target.dead) {
                            effect.target.setFacing(effect.facing);
                        }
                        if (!effect.returning) {
                            effect.moveToward(effect.targetX, effect.targetY);
                            effect.advanceTimer();
                            if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.target.x = effect.attachX;
                                effect.target.y = effect.attachY;
                                effect.returning = true;
                                // Kind 2 exits toward a point 40 pixels beside the owner's current
                                // x rather than a screen edge.
                                effect.targetX = effect.direction == 1 ? effect.owner.x - 40 : effect.owner.x + 40;
                                effect.targetY = MainScreen.screenA.y - 30;
                                effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                break;
                            }
                        } else {
                            effect.moveToward(effect.targetX, effect.targetY);
                            if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.finished = true;
                                if (effect.followOwner) {
                                    MessageDispatcher.paused = false;
                                    GameScreen.cameraLocked = true;
                                }
                                break;
                            }
                            effect.advanceTimerResample();
                            effect.target.x = effect.anchorX + effect.offsetX * (effect.facing == 2 ? -1 : 1);
                            effect.target.y = effect.anchorY - effect.offsetY + effect.getHeightOffset() + effect.target.height;
                        }
                        return;
                    }
                case 1:
                    {
                        TeleportEffect effect = this;
                        if (GameCanvas.frameTimeMillis - effect.expireTime > 0L) {
                            effect.owner.setFacing(effect.target.facing);
                            effect.target.hiddenFromView = true;
                            effect.owner.hiddenFromView = false;
                            effect.owner.stopMoving = false;
                        }
                        if (effect.returning) {
                            effect.target.setFacing(effect.facing);
                            effect.advanceTimer();
                            effect.moveToward(effect.targetX, effect.targetY);
                            effect.target.x = effect.anchorX + effect.offsetX * (effect.facing == 2 ? -1 : 1);
                            effect.target.y = effect.anchorY - effect.offsetY + effect.getHeightOffset() + effect.target.height;
                            if (MathUtil.abs(effect.anchorX - effect.targetX) <= 5 && MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                                effect.stepX = 0;
                                effect.stepY = 0;
                                effect.returning = false;
                                // After the drop, kind 2 again leaves toward 40 pixels beside the
                                // owner, 30 pixels above the screen.
                                effect.targetX = effect.direction == 1 ? effect.owner.x - 40 : effect.owner.x + 40;
                                effect.targetY = MainScreen.screenA.y - 30;
                                effect.computeStep(effect.anchorX, effect.anchorY, effect.targetX, effect.targetY, effect.speed);
                                effect.target.y = effect.sourceY;
                                effect.waitCount = 0;
                                return;
                            }
                            break;
                        }
                        effect.moveToward(effect.targetX, effect.targetY);
                        if (MathUtil.abs(effect.anchorY - effect.targetY) <= 5) {
                            effect.stepX = 0;
                            effect.stepY = 0;
                            if (effect.followOwner) {
                                GameScreen.cameraLocked = true;
                            }
                            if (!effect.owner.hiddenFromView) {
                                effect.finished = true;
                                return;
                            }
                        }
                        effect.advanceTimerResample();
                        if (effect.owner.hiddenFromView) {
                            if (!effect.target.dead) {
                                effect.owner.setFacing(effect.target.facing);
                                effect.target.hiddenFromView = true;
                                effect.owner.hiddenFromView = false;
                                effect.owner.stopMoving = false;
                                return;
                            }
                            effect.waitCount++;
                            if (effect.waitCount > 20) {
                                effect.owner.setFacing(effect.target.facing);
                                effect.target.hiddenFromView = true;
                                effect.owner.hiddenFromView = false;
                                effect.owner.stopMoving = false;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Used between flap bursts, so the carrier rests on frame 0 with no bob.
     */
    private void resetFrame() {
        frame = 0;
        bobOffset = 0;
    }

    /**
     * Returns false once the burst has played every frame of effectMain. Example with 3 frames:
     * frameTimer 1 to 8 gives frames 0, 0, 1, 1, 1, 2, 2, 2, and 9 returns false. If effectMain is
     * not loaded it always returns false.
     */
    private boolean advanceFrame() {
        if (effectMain != null && effectMain.image != null) {
            frameTimer++;
            if (frameTimer / 3 < effectMain.frameCount) {
                frame = frameTimer / 3 % effectMain.frameCount;
                bobOffset = frame == 0 ? 0 : frame == 1 ? 5 : 14;
                return true;
            }
        }
        return false;
    }

    /**
     * Plays a flap burst once tick reaches the threshold. When the burst ends, it picks a random
     * wait of 5 to 10 ticks and restarts tick and frameTimer. Below the threshold the carrier
     * rests on frame 0.
     */
    private void advanceTimer() {
        if (tick >= nextFrameThreshold) {
            if (!advanceFrame()) {
                nextFrameThreshold = MathUtil.randomRange(5, 10);
                frameTimer = 0;
                tick = 0;
                return;
            }
        } else {
            resetFrame();
        }
    }

    private void advanceTimerResample() {
        // Same as advanceTimer, except that a threshold above 10 is redrawn into the 5 to 10 range
        // before it is checked.
        if (nextFrameThreshold > 10) {
            nextFrameThreshold = MathUtil.randomRange(5, 10);
        }
        if (tick >= nextFrameThreshold) {
            if (!advanceFrame()) {
                nextFrameThreshold = MathUtil.randomRange(5, 10);
                frameTimer = 0;
                tick = 0;
                return;
            }
        } else {
            resetFrame();
        }
    }

    /**
     * Splits the leg into distance / speed moves, with at least one move. A zero quotient on an
     * axis becomes a unit step in the sign of the delta, capped at the delta itself. Example: dx 3
     * and 21 moves give 0, which becomes 1; dx 0 gives 1, which is capped to 0. Integer division
     * truncates, so dy -40 over 21 moves gives -1.
     */
    private void computeStep(int startX, int startY, int endX, int endY, int speed) {
        this.speed = speed;
        int unusedA = 0;
        int unusedB = 0;
        int dx = endX - startX;
        int dy = endY - startY;
        int stepCount;
        // Character.distance below speed yields 0 moves, which is raised to 1 so the division is
        // defined and the whole delta becomes one step.
        if ((stepCount = Character.distance(dx, dy) / speed) == 0) {
            stepCount = 1;
        }
        int dxStep = dx / stepCount;
        int dyStep = dy / stepCount;
        if (dxStep == 0 && dx < stepCount) {
            dxStep = dx < 0 ? -1 : 1;
        }
        if (dyStep == 0 && dy < stepCount) {
            dyStep = dy < 0 ? -1 : 1;
        }
        if (MathUtil.abs(dxStep) > MathUtil.abs(dx)) {
            dxStep = dx;
        }
        if (MathUtil.abs(dyStep) > MathUtil.abs(dy)) {
            dyStep = dy;
        }
        stepX = dxStep;
        stepY = dyStep;
    }

    private void moveToward(int destX, int destY) {
        // Each axis snaps to the destination and zeroes its step once within one step of it. A
        // zero step leaves that axis in place even if it has not arrived.
        if (MathUtil.abs(this.anchorX - destX) <= MathUtil.abs(stepX)) {
            this.anchorX = destX;
            stepX = 0;
        } else {
            this.anchorX += stepX;
        }
        if (MathUtil.abs(this.anchorY - destY) <= MathUtil.abs(stepY)) {
            this.anchorY = destY;
            stepY = 0;
            return;
        }
        this.anchorY += stepY;
    }

    public static byte getMapActiveFlag() {
        int i = 0;
        // Returns 1 only when a map is loaded and reports itself active, and 0 otherwise.
        if (GameCanvas.map != null && GameCanvas.map.isActive()) {
            i = 1;
        }
        return (byte) i;
    }

    /**
     * After this, addTeleport and the remove helpers need cinitclone to recreate the lists, while
     * draw reloads the images lazily.
     */
    public static void clears() {
        teleportList = null;
        godbirdTeleportList = null;
        effectMain = null;
        effectFront = null;
        effectTrail = null;
        effectSpirit = null;
        windImage = null;
    }
}

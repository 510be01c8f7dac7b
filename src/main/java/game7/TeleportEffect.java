/*
 * Plays a teleport flight in which a body actor built from the owner rides a sprite between the
 * owner's spot and a point above the visible area while the owner itself is hidden. The
 * constructor drops earlier effects of the same owner id from the list for its kind, builds the
 * body, and works out the start point, the waypoint in baseX/baseY and the body offsets for each
 * of the three kinds and two modes, then sets a per-tick velocity. update, called once per tick,
 * flies two legs and switches leg once the effect is within 5 pixels of the waypoint; render draws
 * the sheets and the body. Mode 0 picks the body up and leaves, setting finished; mode 1 brings it
 * down and hands control back by unhiding the owner. Sprite sheets are static and loaded lazily by
 * render, and update does nothing for a kind until its sheet's image exists.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

/**
 * Teleport animation that carries a stand-in body of an actor off the screen
 * (mode 0) or brings it in to the actor's place (mode 1).
 */
public final class TeleportEffect {

    /**
     * 0 or 1; picks the screen edge (or, for kind 2, the side of the owner) the flight starts from
     * and sets dir. For a dead owner it is replaced by the body's facing.
     */
    private byte side;
    /**
     * 0, 1 or 2; picks the sprite set, the body geometry and, for 2, the godbird list and an
     * ObjQuest body.
     */
    private byte kind;
    /**
     * 0 flies the body away from the owner, 1 flies it in to homeX/homeY; other values leave the
     * effect idle in update.
     */
    private byte mode;
    /**
     * Kept so removeOwned and removeOwnedGodbird can find older effects of the same owner.
     */
    private int ownerId;
    // current position of the effect
    private int targetX;
    private int targetY;
    // point the effect is flying to
    private int baseX;
    private int baseY;
    /**
     * 0 for side 0 and 2 for side 1; passed to drawFrameAt and setFacing, and everywhere dir == 2
     * flips horizontal offsets to negative.
     */
    private int dir;
    /**
     * Frame index for the kind 0 and kind 2 sheets, set by advanceFrame; getYOffset also reads it.
     */
    private int frame;
    /**
     * Counts update ticks; compared with waitFrames before a frame run starts and, for kind 1,
     * gives the looping frame as frameTick / 3.
     */
    private int frameTick;
    /**
     * Per-tick step set by setVelocity; moveTowards zeroes an axis once it arrives.
     */
    private int velX;
    private int velY;
    /**
     * Pixels per step passed to setVelocity: 5, or for kind 2, 7, rising to 9 when more than 10
     * godbird effects are listed.
     */
    private int frameSpeed;
    /**
     * Spot the body walks to or is snapped to; in the carrying leg it is recomputed each tick from
     * the effect position.
     */
    private int destX;
    private int destY;
    /**
     * Vertical shift of the kind 0 sprites, 0, 5 or 14 depending on frame.
     */
    private int yOffset;
    // where the body sits relative to the effect
    private int offsetX;
    private int offsetY;
    // position of the owner when arriving
    private int homeX;
    private int homeY;
    /**
     * Ticks inside the current frame run; advanceFrame maps every 3 of them to one frame.
     */
    private int frameAccum;
    /**
     * Set on landing, on the 5000 timeout in mode 0, on rising out in mode 1 once the owner is
     * shown, or at once when the owner is out of view.
     */
    public boolean finished;
    /**
     * True for a player owner; only then are the player camera and MessageDispatcher.verbose
     * touched.
     */
    private boolean followsPlayer;
    /**
     * MainCanvas.frameTime plus 5000; past it, mode 0 finishes and mode 1 hands the owner back
     * even if the flight is not done.
     */
    private long expiresAt;
    /**
     * Ticks of frame 0 before the next frame run; starts at 0 and is then redrawn from 5 to 10.
     */
    private int waitFrames;
    // set while the body rides along with the effect
    private boolean delayedFacing;
    /**
     * Counts ticks a dead body waits at home in mode 1; handover happens once it passes 20, on the
     * 21st tick.
     */
    private int bodyTimer;

    /**
     * Effects of kinds 0 and 1 are expected here and kind 2 in teleportsGodbird; the constructor
     * reads both for dedup and speed.
     */
    public static ItemList teleports;
    public static ItemList teleportsGodbird;
    /**
     * The five sheets below are shared by all instances, loaded by render on first use and nulled
     * by clears.
     */
    public static Sprite backFrames;
    public static Sprite frontFrames;
    public static Sprite midFrames;
    public static Sprite spiritFrames;
    public static GameImage windFrames;
    /**
     * Actor drawn in place of the owner while owner.hidden is true; render skips it once the owner
     * is shown.
     */
    private Actor body;
    public Actor owner;

    static {
        // Registers the class under 70 before cinitclone creates the lists, so the lists exist
        // before any constructor runs.
        Static.regClass(70);
        TeleportEffect.cinitclone();
    }

    /**
     * Creates both effect lists; after clears has nulled them this has to run again before another
     * effect is built or added.
     */
    public static void cinitclone()
    {
        teleports = new ItemList("vTeleport");
        teleportsGodbird = new ItemList("vTeleport_GODBIRD");
    }

    /**
     * Builds the whole flight plan. A null owner returns right after the defaults and expiry are
     * set, leaving owner and body null.
     */
    public TeleportEffect(byte kind, byte side, Actor owner, byte mode)
    {
        this.side = 0;
        this.kind = 0;
        finished = false;
        followsPlayer = false;
        delayedFacing = false;
        this.kind = kind;
        // Timeout that update checks every tick to end the effect or hand back the owner.
        expiresAt = MainCanvas.frameTime + 5000L;
        this.side = side;
        this.mode = mode;
        if(owner == null)
            return;
        ownerId = owner.id;
        // Keeps at most one effect per owner id in the list that matches this kind, by removing
        // older ones before this one is built.
        if(this.kind == 2)
            removeOwnedGodbird(ownerId);
        else
            removeOwned(ownerId);
        // Hides the owner so the body can be drawn in its place; render and update test this flag
        // to decide whether the body still stands in.
        owner.hidden = true;
        if(owner.isPlayer)
            followsPlayer = true;
        this.owner = owner;
        if(this.kind == 2)
        {
            // Kind 2 builds its body with ObjQuest from the owner's id and sourceId; other kinds
            // copy name, head and body ids and attach the copy to the owner by name.
            body = ObjQuest.create(owner.id, owner.sourceId, owner.posX, owner.posY);
        }
        else
        {
            body = new ListScreen(owner.id, owner.name, owner.headId, owner.bodyId, owner.posX, owner.posY);
            Actor.attachTo(body.name, body, owner);
        }
        // The body starts with the owner's dead state, and that state chooses every offset and
        // walking step below.
        body.isDead = this.owner.isDead;
        body.pkType = -1;
        body.isCharging = false;
        // A dead body takes its side from its facing (nonzero gives 1). The parameter side is
        // written too, because the code below reads the parameter, not the field.
        if(body.isDead)
        {
            body.inTransit = true;
            byte dirByte = (byte)(body.facing != 0 ? 1 : 0);
            side = dirByte;
            this.side = dirByte;
        }
        // Home is captured from the owner before anything moves, and the mode 1 flight ends here.
        if(mode == 1)
        {
            homeX = this.owner.posX;
            homeY = this.owner.posY;
        }
        // The flight starts 10 pixels above the top of sharedLayerA.
        targetY = BaseScreen.sharedLayerA.top - 10;
        frameSpeed = 5;
        // Kind 2 starts 40 pixels beside the owner; the others start at the left edge of
        // sharedLayerA or 10 pixels past its right edge (left plus screenTilesWidth).
        if(this.kind == 2)
        {
            targetX = side == 0 ? this.owner.posX - 40 : this.owner.posX + 40;
            frameSpeed = 7;
            if(teleportsGodbird.size() > 10)
                frameSpeed = 9;
        } 
        else
        {
            targetX = side == 0 ? BaseScreen.sharedLayerA.left : BaseScreen.sharedLayerA.left + GameCanvas.screenTilesWidth + 10;
        }
        dir = side == 0 ? 0 : 2;
        // Kind 0 carries a living body 6 pixels toward the start side and 34 pixels below the
        // effect, a dead one centred 15 below.
        if(kind == 0)
        {
            if(body.isDead)
            {
                offsetX = 0;
                offsetY = 15;
            }
            else
            {
                offsetX = side == 0 ? 6 : -6;
                offsetY = 34;
            }
            // Mode 0 first flies to the body. For a living body it searches for a free tile ahead:
            // with a random distance of 25 and dir 0 it tries posX+25, +24 and so on down to
            // posX+0, keeping the first free one, or posX itself if none is free.
            if(mode == 0)
            {
                destY = body.posY;
                if(!body.isDead)
                {
                    int distance = MathUtil.randomRange(20, 30);
                    int i = distance;
                    do
                    {
                        if(i < 0)
                            break;
                        destX = body.posX + i * (dir == 2 ? -1 : 1);
                        if(MainCanvas.map.isFree(destX, destY))
                            break;
                        i--;
                    } while(true);
                    // Landing X is kept at least 16; when it passes the map width it is set to
                    // width minus 16.
                    if(destX < 16)
                        destX = 16;
                    if(destX > MainCanvas.map.width)
                        destX = MainCanvas.map.width - 16;
                }
                else
                {
                    destX = body.posX;
                }
                // The waypoint is the landing spot minus the body offsets, so when the effect
                // reaches it the carried body sits on destX/destY. Example: destX 200 and offsetX
                // 6 give baseX 194.
                baseX = destX - offsetX;
                baseY = destY - offsetY;
                // Mode 0 starts with the empty leg; update sets delayedFacing once the body is
                // picked up.
                delayedFacing = false;
            } 
            else
            if(mode == 1)
            {
                // Mode 1 starts already carrying the body, which is placed near the start point.
                delayedFacing = true;
                if(!body.isDead)
                {
                    destX = targetX - offsetX;
                    destY = targetY + offsetY + 3;
                    body.posX = destX;
                    body.posY = destY - 5;
                    int i = MathUtil.randomRange(20, 30);
                    do
                    {
                        if(i < 0)
                            break;
                        baseX = homeX + offsetX + i * (dir == 2 ? 1 : -1);
                        if(MainCanvas.map.isFree(destX, destY))
                            break;
                        i--;
                    } while(true);
                }
                else
                {
                    destX = targetX - offsetX;
                    destY = targetY + offsetY + 3;
                    body.posX = destX;
                    body.posY = destY - 5;
                    baseX = homeX;
                }
                // Waypoint Y lies offsetY above home, so the carried body lands on homeY.
                baseY = homeY - offsetY;
            }
        } 
        else
        if(kind == 1)
        {
            // Kind 1 hangs the body 12 pixels toward dir and 25 above the effect (see update).
            offsetX = 12;
            offsetY = 25;
            // The waypoint is 30 pixels below the body. A living body walks 12 pixels further on:
            // posX 100 with dir 0 gives baseX 115 and destX 127. A dead one stays put, with the
            // waypoint 10 pixels behind.
            if(mode == 0)
            {
                if(body.isDead)
                {
                    baseX = body.posX + 10 * (dir != 2 ? -1 : 1);
                    destX = body.posX;
                }
                else
                {
                    baseX = body.posX + 15 * (dir == 2 ? -1 : 1);
                    destX = baseX + offsetX * (dir == 2 ? -1 : 1);
                }
                baseY = body.posY + 30;
                destY = body.posY;
                delayedFacing = false;
            } 
            else
            if(mode == 1)
            {
                // Kind 1 mode 1 places the body on the start point with its offsets and aims the
                // effect 30 pixels below home.
                delayedFacing = true;
                body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                body.posY = (targetY - offsetY) + getYOffset();
                baseX = homeX;
                baseY = homeY + 30;
            }
        } 
        else
        if(kind == 2)
        {
            // Kind 2 needs no offsets: its waypoint is body.height above the body, and update adds
            // the height back when it places the body.
            offsetX = 0;
            offsetY = 0;
            if(mode == 0)
            {
                baseX = body.posX;
                destX = body.posX;
                baseY = body.posY - body.height;
                destY = body.posY;
                delayedFacing = false;
            } 
            else
            if(mode == 1)
            {
                delayedFacing = true;
                body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                body.posY = (targetY - offsetY) + getYOffset();
                baseX = homeX;
                baseY = homeY - body.height;
            }
        }
        // Sets the per-tick step for the first leg from the start point to the waypoint.
        setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
        boolean visible = true;
        // A player owner always plays the effect. Any other owner is skipped when the box around
        // its bottom-centre point is out of view and it is not on the ground.
        if(owner.isPlayer)
        {
            visible = true;
        } else
        {
            boolean offscreen = !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height);
            if(offscreen && !owner.onGround)
                visible = false;
        }
        // nothing to animate for an owner out of view: finish at once
        if(!visible)
        {
            // Ends at once: the owner is shown with the body's facing, and for a player the player
            // camera comes back.
            finished = true;
            velX = velY = 0;
            this.owner.setFacing(body.facing);
            this.owner.hidden = false;
            this.owner.inTransit = false;
            if(followsPlayer)
            {
                MessageDispatcher.verbose = false;
                GameScreen.usingPlayerCam = true;
            }
        }
    }

    /**
     * Removes every effect with this owner id. Stepping i back after a removal rechecks the slot
     * the next entry has shifted into, so with [A, A, B] both A are removed.
     */
    private static void removeOwned(int ownerId)
    {
        int i = 0;
        do
        {
            if(i >= teleports.size())
                break;
            TeleportEffect effect = (TeleportEffect)teleports.get(i);
            if(effect != null && effect.ownerId == ownerId)
            {
                teleports.remove(effect);
                i--;
            }
            i++;
        } while(true);
    }

    /**
     * Same removal scan as removeOwned, run over the godbird list.
     */
    private static void removeOwnedGodbird(int ownerId)
    {
        int i = 0;
        do
        {
            if(i >= teleportsGodbird.size())
                break;
            TeleportEffect effect = (TeleportEffect)teleportsGodbird.get(i);
            if(effect != null && effect.ownerId == ownerId)
            {
                teleportsGodbird.remove(effect);
                i--;
            }
            i++;
        } while(true);
    }

    /**
     * Adds with no check for duplicates; the dedup happens only in the constructor.
     */
    public static void addTeleport(TeleportEffect effect)
    {
        teleports.add(effect);
    }

    public static void addGodbird(TeleportEffect effect)
    {
        teleportsGodbird.add(effect);
    }

    /**
     * Vertical nudge for the carried body: -4 for kind 1 at all times; -2 for kinds 0 and 2 while
     * delayedFacing is set and frame is 1 or 2; otherwise 0.
     */
    private int getYOffset()
    {
        int offset = 0;
        if(kind != 0 && kind != 2)
        {
            if(kind == 1)
                offset = -4;
        } else
        if(delayedFacing)
        {
            if(frame == 1)
                offset = -2;
            else
            if(frame == 2)
                offset = -2;
        }
        return offset;
    }

    /**
     * Draws the effect for its kind. A sheet that is not yet loaded is requested this call and
     * drawn from the next call on.
     */
    public final void render(Graphics2 g)
    {
        // Kind 0 draws back sheet, body, wind and then the front sheet, so the body appears
        // between the two sheets.
        if(kind == 0)
        {
            if(backFrames != null && backFrames.image != null)
                backFrames.drawFrameAt(frame, targetX, targetY + yOffset, dir, 33, g);
            else
                backFrames = Hud.loadTiles("/misc/", "m_thuxaphu", 3);
            // The body is drawn only while the owner is still hidden, so after handover only the
            // sheets remain.
            if(body != null && owner.hidden)
            {
                body.draw(g);
                if(!body.isDead)
                {
                    // The wind image is drawn at the body's spot for a living body only.
                    if(windFrames != null)
                        g.drawImage(windFrames, destX, destY, 33);
                    else
                        windFrames = Hud.loadSprite("/misc/", "m_thuxaphu_gio");
                }
            }
            if(frontFrames != null && frontFrames.image != null)
                frontFrames.drawFrameAt(frame, targetX, targetY + yOffset, dir, 33, g);
            else
                frontFrames = Hud.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
        } else
        if(kind == 1)
        {
            // Kind 1 loops its sheet, changing frame every 3 ticks: with 4 frames, frameTick 14
            // gives 14 / 3 = 4 and 4 % 4 = 0.
            if(midFrames != null && midFrames.image != null)
                midFrames.drawFrameAt(frameTick / 3 % midFrames.frameCount, targetX, targetY, dir, 33, g);
            else
                midFrames = Hud.loadTiles("/misc/", "m_thuxaphu_tt", 4);
            if(body != null && owner.hidden)
                body.draw(g);
        } else
        if(kind == 2)
        {
            if(spiritFrames != null && spiritFrames.image != null)
                spiritFrames.drawFrameAt(frame, targetX, targetY, dir, 33, g);
            else
                spiritFrames = Hud.loadTiles("/misc/", "m_thuxaphu_chimthan", 6);
            if(body != null && owner.hidden)
                body.draw(g);
        }
    }

    /**
     * Advances the flight one tick for the effect's kind and mode. Each kind does nothing until
     * its sheet's image has loaded, so render must have run first.
     */
    public final void update()
    {
        if(kind == 0)
        {
            if(backFrames != null && backFrames.image != null)
            {
                frameTick++;
                targetX += velX;
                targetY += velY;
                // A dead body carried by kind 0 is held at animIndex 9 every tick.
                if(body != null && owner.hidden && body.isDead)
                    body.animIndex = 9;
                switch(mode)
                {
                case 0:
                    // In mode 0 the timeout sets finished but the rest of this tick still runs.
                    if(MainCanvas.frameTime - expiresAt > 0L)
                    {
                        velX = velY = 0;
                        finished = true;
                        if(followsPlayer)
                        {
                            MessageDispatcher.verbose = false;
                            GameScreen.usingPlayerCam = true;
                        }
                    }
                    // While departing, a player's camera is taken off the player and pinned to the
                    // left and top of sharedLayerA; finishing paths switch it back.
                    if(followsPlayer)
                        GameScreen.usingPlayerCam = false;
                    GameScreen.camTargetX = BaseScreen.sharedLayerA.left;
                    GameScreen.camTargetY = BaseScreen.sharedLayerA.top;
                    if(!body.isDead)
                        body.setFacing(dir);
                    // First leg: fly to the waypoint. Within 5 pixels on both axes, the next leg
                    // aims 30 pixels above the top, at the left edge for side 1 and at left plus
                    // screenTilesWidth for side 0.
                    if(!delayedFacing)
                    {
                        moveTowards(baseX, baseY);
                        if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                        {
                            velX = velY = 0;
                            delayedFacing = true;
                            baseX = side == 1 ? BaseScreen.sharedLayerA.left : BaseScreen.sharedLayerA.left + GameCanvas.screenTilesWidth;
                            baseY = BaseScreen.sharedLayerA.top - 30;
                            setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                        }
                        updateFrameTimer();
                        // Meanwhile a living body walks toward destX until it is within 5 pixels,
                        // then is snapped there 5 pixels above destY; a dead body is snapped
                        // straight onto the landing spot.
                        if(!body.isDead)
                        {
                            if(MathUtil.abs(body.posX - destX) > 5)
                            {
                                body.targetX = destX;
                                body.chaseTarget();
                                body.shiftPosition(body.velX, body.velY);
                                return;
                            }
                            body.posX = destX;
                            body.posY = destY - 5;
                            return;
                        }
                        body.posX = destX;
                        body.posY = destY;
                        return;
                    }
                    // Second leg carries the body; it ends on Y alone, once the effect is within 5
                    // pixels of baseY.
                    moveTowards(baseX, baseY);
                    if(MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        finished = true;
                        if(followsPlayer)
                        {
                            MessageDispatcher.verbose = false;
                            GameScreen.usingPlayerCam = true;
                        }
                        return;
                    }
                    tickAnimation();
                    // The body follows the effect by the kind 0 offsets, the frame nudge and 5
                    // pixels up.
                    destX = targetX + offsetX;
                    destY = targetY + offsetY + getYOffset();
                    body.posX = destX;
                    body.posY = destY - 5;
                    return;

                case 1:
                    // The timeout hands the owner back, but the flight keeps going until it rises
                    // out.
                    if(MainCanvas.frameTime - expiresAt > 0L)
                    {
                        owner.setFacing(body.facing);
                        body.hidden = true;
                        owner.hidden = false;
                        owner.inTransit = false;
                    }
                    // First leg brings the body down. On reaching home the effect turns to rise
                    // away, the body is dropped to homeY at its current X, and bodyTimer restarts.
                    if(delayedFacing)
                    {
                        body.setFacing(dir);
                        updateFrameTimer();
                        moveTowards(baseX, baseY);
                        destX = targetX + offsetX;
                        destY = targetY + offsetY + getYOffset();
                        body.posX = destX;
                        body.posY = destY - 5;
                        if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                        {
                            velX = velY = 0;
                            delayedFacing = false;
                            baseX = side == 1 ? BaseScreen.sharedLayerA.left : BaseScreen.sharedLayerA.left + GameCanvas.screenTilesWidth;
                            baseY = BaseScreen.sharedLayerA.top - 30;
                            setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                            destY = homeY;
                            body.posY = homeY;
                            bodyTimer = 0;
                            return;
                        }
                        break;
                    }
                    // Rising leg: on reaching the top the player camera comes back, but finished
                    // is set only after the owner has been shown.
                    moveTowards(baseX, baseY);
                    if(MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        if(followsPlayer)
                            GameScreen.usingPlayerCam = true;
                        if(!owner.hidden)
                        {
                            finished = true;
                            return;
                        }
                    }
                    tickAnimation();
                    // A living body walks to homeX before the owner is shown; a dead body waits
                    // out bodyTimer instead.
                    if(owner.hidden)
                    {
                        if(!body.isDead)
                        {
                            if(MathUtil.abs(body.posX - homeX) > 5)
                            {
                                body.targetX = homeX;
                                body.chaseTarget();
                                body.shiftPosition(body.velX, body.velY);
                                return;
                            }
                            owner.setFacing(body.facing);
                            body.hidden = true;
                            owner.hidden = false;
                            owner.inTransit = false;
                            return;
                        }
                        bodyTimer++;
                        if(bodyTimer > 20)
                        {
                            owner.setFacing(body.facing);
                            body.hidden = true;
                            owner.hidden = false;
                            owner.inTransit = false;
                        }
                    }
                    break;

                default:
                    break;
                }
                return;
            }
        } else
        if(kind == 1)
        {
            if(midFrames != null && midFrames.image != null)
            {
                frameTick++;
                targetX += velX;
                targetY += velY;
                // Kinds 1 and 2 tick the body's own logic only while it is not being carried.
                if(body != null && owner.hidden)
                {
                    if(!delayedFacing)
                        body.tick();
                    if(body.isDead)
                        body.animIndex = 9;
                }
                switch(mode)
                {
                case 0:
                    if(MainCanvas.frameTime - expiresAt > 0L)
                    {
                        velX = velY = 0;
                        finished = true;
                        if(followsPlayer)
                        {
                            MessageDispatcher.verbose = false;
                            GameScreen.usingPlayerCam = true;
                        }
                    }
                    if(followsPlayer)
                        GameScreen.usingPlayerCam = false;
                    GameScreen.camTargetX = BaseScreen.sharedLayerA.left;
                    GameScreen.camTargetY = BaseScreen.sharedLayerA.top;
                    // Kinds 1 and 2 set the body's facing only when it is dead.
                    if(body.isDead)
                        body.setFacing(dir);
                    if(!delayedFacing)
                    {
                        moveTowards(baseX, baseY);
                        // At the waypoint the effect waits for a living body to walk to destX.
                        // Each tick it is more than 5 pixels away, the body steps and the check
                        // repeats; within 5 it is snapped and the rising leg starts.
                        if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                        {
                            boolean allowReturn = false;
                            if(!body.isDead)
                            {
                                if(body.posX != destX)
                                {
                                    if(MathUtil.abs(body.posX - destX) > 5)
                                    {
                                        body.targetX = destX;
                                        body.chaseTarget();
                                        body.shiftPosition(body.velX, body.velY);
                                    } else
                                    {
                                        allowReturn = true;
                                        velX = velY = 0;
                                        body.posX = destX;
                                        body.posY = destY;
                                    }
                                } else
                                {
                                    allowReturn = true;
                                }
                            } else
                            {
                                allowReturn = true;
                            }
                            if(allowReturn)
                            {
                                velX = velY = 0;
                                body.posX = destX;
                                body.posY = destY;
                                delayedFacing = true;
                                baseX = side == 1 ? BaseScreen.sharedLayerA.left : BaseScreen.sharedLayerA.left + GameCanvas.screenTilesWidth;
                                baseY = BaseScreen.sharedLayerA.top - 30;
                                setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                                return;
                            }
                        }
                    } else
                    {
                        moveTowards(baseX, baseY);
                        if(MathUtil.abs(targetY - baseY) <= 5)
                        {
                            velX = velY = 0;
                            finished = true;
                            if(followsPlayer)
                            {
                                MessageDispatcher.verbose = false;
                                GameScreen.usingPlayerCam = true;
                            }
                            return;
                        }
                        // The carried body hangs offsetX toward dir and offsetY above the effect:
                        // targetY 50 gives posY 50 - 25 - 4 = 21.
                        body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                        body.posY = (targetY - offsetY) + getYOffset();
                    }
                    return;

                case 1:
                    if(MainCanvas.frameTime - expiresAt > 0L)
                    {
                        owner.setFacing(body.facing);
                        body.hidden = true;
                        owner.hidden = false;
                        owner.inTransit = false;
                    }
                    // Same descent as kind 0 mode 1, with the body placed by the kind 1 formula
                    // and no frame timer.
                    if(delayedFacing)
                    {
                        body.setFacing(dir);
                        moveTowards(baseX, baseY);
                        body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                        body.posY = (targetY - offsetY) + getYOffset();
                        if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                        {
                            velX = velY = 0;
                            delayedFacing = false;
                            baseX = side == 1 ? BaseScreen.sharedLayerA.left : BaseScreen.sharedLayerA.left + GameCanvas.screenTilesWidth;
                            baseY = BaseScreen.sharedLayerA.top - 30;
                            setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                            body.posY = homeY;
                            bodyTimer = 0;
                            return;
                        }
                        break;
                    }
                    moveTowards(baseX, baseY);
                    if(MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        if(followsPlayer)
                            GameScreen.usingPlayerCam = true;
                        if(!owner.hidden)
                        {
                            finished = true;
                            return;
                        }
                    }
                    // Unlike kind 0, a living kind 1 body is handed back at once without walking
                    // to homeX.
                    if(owner.hidden)
                    {
                        if(!body.isDead)
                        {
                            owner.setFacing(body.facing);
                            body.hidden = true;
                            owner.hidden = false;
                            owner.inTransit = false;
                            return;
                        }
                        bodyTimer++;
                        if(bodyTimer > 20)
                        {
                            owner.setFacing(body.facing);
                            body.hidden = true;
                            owner.hidden = false;
                            owner.inTransit = false;
                        }
                    }
                    break;

                default:
                    break;
                }
                return;
            }
        } else
        if(kind == 2 && spiritFrames != null && spiritFrames.image != null)
        {
            frameTick++;
            targetX += velX;
            targetY += velY;
            if(body != null && owner.hidden)
            {
                if(!delayedFacing)
                    body.tick();
                if(body.isDead)
                    body.animIndex = 9;
            }
            switch(mode)
            {
            case 0:
                if(MainCanvas.frameTime - expiresAt > 0L)
                {
                    velX = velY = 0;
                    finished = true;
                    if(followsPlayer)
                    {
                        MessageDispatcher.verbose = false;
                        GameScreen.usingPlayerCam = true;
                    }
                }
                if(followsPlayer)
                    GameScreen.usingPlayerCam = false;
                GameScreen.camTargetX = BaseScreen.sharedLayerA.left;
                GameScreen.camTargetY = BaseScreen.sharedLayerA.top;
                if(body.isDead)
                    body.setFacing(dir);
                if(!delayedFacing)
                {
                    moveTowards(baseX, baseY);
                    updateFrameTimer();
                    // At the body the effect turns and rises toward a point 40 pixels beside the
                    // owner's current X, opposite the start side, 30 pixels above the top.
                    if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        body.posX = destX;
                        body.posY = destY;
                        delayedFacing = true;
                        baseX = side == 1 ? owner.posX - 40 : owner.posX + 40;
                        baseY = BaseScreen.sharedLayerA.top - 30;
                        setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                        break;
                    }
                } else
                {
                    moveTowards(baseX, baseY);
                    if(MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        finished = true;
                        if(followsPlayer)
                        {
                            MessageDispatcher.verbose = false;
                            GameScreen.usingPlayerCam = true;
                        }
                        break;
                    }
                    tickAnimation();
                    body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                    // Adding body.height puts the body's position back at its feet, because the
                    // waypoint was set that far above them.
                    body.posY = (targetY - offsetY) + getYOffset() + body.height;
                }
                return;

            case 1:
                if(MainCanvas.frameTime - expiresAt > 0L)
                {
                    owner.setFacing(body.facing);
                    body.hidden = true;
                    owner.hidden = false;
                    owner.inTransit = false;
                }
                // Descent for kind 2: the next leg rises to 40 pixels beside the owner, and the
                // body is dropped to homeY.
                if(delayedFacing)
                {
                    body.setFacing(dir);
                    updateFrameTimer();
                    moveTowards(baseX, baseY);
                    body.posX = targetX + offsetX * (dir == 2 ? -1 : 1);
                    body.posY = ((targetY - offsetY) + getYOffset()) + body.height;
                    if(MathUtil.abs(targetX - baseX) <= 5 && MathUtil.abs(targetY - baseY) <= 5)
                    {
                        velX = velY = 0;
                        delayedFacing = false;
                        baseX = side == 1 ? owner.posX - 40 : owner.posX + 40;
                        baseY = BaseScreen.sharedLayerA.top - 30;
                        setVelocity(targetX, targetY, baseX, baseY, frameSpeed);
                        body.posY = homeY;
                        bodyTimer = 0;
                        return;
                    }
                    break;
                }
                moveTowards(baseX, baseY);
                if(MathUtil.abs(targetY - baseY) <= 5)
                {
                    velX = velY = 0;
                    if(followsPlayer)
                        GameScreen.usingPlayerCam = true;
                    if(!owner.hidden)
                    {
                        finished = true;
                        return;
                    }
                }
                tickAnimation();
                // As with kind 1, a living body is handed back at once; a dead one after 21 ticks.
                if(owner.hidden)
                {
                    if(!body.isDead)
                    {
                        owner.setFacing(body.facing);
                        body.hidden = true;
                        owner.hidden = false;
                        owner.inTransit = false;
                        return;
                    }
                    bodyTimer++;
                    if(bodyTimer > 20)
                    {
                        owner.setFacing(body.facing);
                        body.hidden = true;
                        owner.hidden = false;
                        owner.inTransit = false;
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Shows frame 0 with no vertical shift during the wait before a frame run.
     */
    private void resetFrame()
    {
        frame = 0;
        yOffset = 0;
    }

    /**
     * Steps one tick through a frame run and returns false when it is over or the back sheet is
     * not loaded. The frame count comes from backFrames for every kind: with 3 frames, frameAccum
     * 1 to 8 gives frames 0,0,1,1,1,2,2,2, and 9 gives 9 / 3 = 3, which ends the run.
     */
    private boolean advanceFrame()
    {
        if(backFrames != null && backFrames.image != null)
        {
            frameAccum++;
            if(frameAccum / 3 < backFrames.frameCount)
            {
                frame = frameAccum / 3 % backFrames.frameCount;
                // Kind 0 sprites drop 5 pixels at frame 1 and 14 at any later frame.
                yOffset = frame == 0 ? 0 : frame == 1 ? 5 : 14;
                return true;
            }
        }
        return false;
    }

    /**
     * Holds frame 0 until frameTick reaches waitFrames, then plays one run; at the end of the run
     * it draws a new wait of 5 to 10 ticks and restarts both counters.
     */
    private void updateFrameTimer()
    {
        if(frameTick >= waitFrames)
        {
            if(!advanceFrame())
            {
                waitFrames = MathUtil.randomRange(5, 10);
                frameAccum = 0;
                frameTick = 0;
            }
        } else
        {
            resetFrame();
        }
    }

    /**
     * Same cycle as updateFrameTimer, but a waitFrames above 10 is first redrawn into the 5 to 10
     * range.
     */
    private void tickAnimation()
    {
        if(waitFrames > 10)
            waitFrames = MathUtil.randomRange(5, 10);
        if(frameTick >= waitFrames)
        {
            if(!advanceFrame())
            {
                waitFrames = MathUtil.randomRange(5, 10);
                frameAccum = 0;
                frameTick = 0;
            }
        } else
        {
            resetFrame();
        }
    }

    /**
     * Splits the trip into Actor.distance / speed steps, with at least 1. If distance is 100 for
     * dx 100, dy -3 and speed 5, there are 20 steps, so stepX is 5 and stepY is -3 / 20 = 0, which
     * is bumped to -1 so the axis still moves.
     */
    private void setVelocity(int fromX, int fromY, int toX, int toY, int speed)
    {
        frameSpeed = speed;
        int dx = toX - fromX;
        int dy = toY - fromY;
        int steps = Actor.distance(dx, dy) / speed;
        if(steps == 0)
            steps = 1;
        int stepX = dx / steps;
        int stepY = dy / steps;
        // The bump only applies to a nonzero remainder: for dx 0 the step becomes 1, and the check
        // below cuts it back to 0.
        if(stepX == 0 && dx < steps)
            stepX = dx >= 0 ? 1 : -1;
        if(stepY == 0 && dy < steps)
            stepY = dy >= 0 ? 1 : -1;
        // No step may be longer than the whole distance on its axis.
        if(MathUtil.abs(stepX) > MathUtil.abs(dx))
            stepX = dx;
        if(MathUtil.abs(stepY) > MathUtil.abs(dy))
            stepY = dy;
        velX = stepX;
        velY = stepY;
    }

    /**
     * Moves each axis by one step, or snaps it onto the goal and zeroes its velocity when the goal
     * is within one step. With targetX 98, x 100 and velX 5 it snaps to 100 and stops on that
     * axis.
     */
    private void moveTowards(int x, int y)
    {
        if(MathUtil.abs(targetX - x) <= MathUtil.abs(velX))
        {
            targetX = x;
            velX = 0;
        } else
        {
            targetX += velX;
        }
        if(MathUtil.abs(targetY - y) <= MathUtil.abs(velY))
        {
            targetY = y;
            velY = 0;
        } else
        {
            targetY += velY;
        }
    }

    /**
     * Returns 1 when a map exists and reports it is loaded, otherwise 0.
     */
    public static byte isMapReady()
    {
        int flag = 0;
        if(MainCanvas.map != null && MainCanvas.map.isLoaded())
            flag = 1;
        return (byte)flag;
    }

    /**
     * Drops both lists and all shared sheets. render reloads sheets on demand, but cinitclone must
     * run before effects are created or added again.
     */
    public static void clears()
    {
        teleports = null;
        teleportsGodbird = null;
        backFrames = null;
        frontFrames = null;
        midFrames = null;
        spiritFrames = null;
        windFrames = null;
    }
}

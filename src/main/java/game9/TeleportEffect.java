/*
 * Plays a short transport animation that carries a creature off screen or brings it back. While it
 * runs, the real owner is hidden and a separate follower creature built from the owner's data is
 * moved and drawn instead. The constructor sets the sprite's start point, its target (x, y), the
 * follower's anchor (fX, fY) and a per-tick step. update then moves the sprite through an approach
 * phase and a leave phase, with the follower carried during one of them, and render draws the
 * sprite layers and follower where update left them. Effects sit in two static lists, one for
 * TYPE_TANSAT and one for the other types; sprites load lazily in render, and update does nothing
 * for a type until its sprite image is loaded.
 */
package game9;

import game9.com.team.sttt.GameCanvas;

public final class TeleportEffect
{
	static
	{
		// Builds both effect lists when the class loads; cinitclone can be called again to rebuild
		// them after clears has nulled them.
		Static.regClass(70);
		cinitclone();
	}
	public static void cinitclone()
	{
    	vTeleport = new ObjectList("vTeleport");
    	vTeleport_GODBIRD = new ObjectList("vTeleport_GODBIRD");
	}
    /**
     * Active effects of TYPE_GIOXUAT and TYPE_TIENIEN; the constructor purges earlier entries with
     * the same owner id, and callers add new ones through addTeleport.
     */
    public static ObjectList vTeleport;
    /**
     * Active TYPE_TANSAT effects, kept apart so their count can drive SPEED_GODBIRD_2 and their
     * owner purge does not touch the other list.
     */
    public static ObjectList vTeleport_GODBIRD;
	public static final byte TYPE_GIOXUAT = 0;
	public static final byte TYPE_TIENIEN = 1;
	public static final byte TYPE_TANSAT = 2;
	/**
	 * Pixels-per-step values handed to computeStep; godbird effects use 7, or 9 once more than
	 * GODBIRD_SMALL_MAGNET of them are already listed.
	 */
	private static final int SPEED = 5;
	private static final int SPEED_GODBIRD = 7;
	private static final int SPEED_GODBIRD_2 = 9;
	private static final int GODBIRD_SMALL_MAGNET = 10;
	public static final byte STATE_GO = 0;
	public static final byte STATE_BACK = 1;
	/**
	 * Milliseconds after construction at which update's timeout branches end a STATE_GO effect or
	 * force the hand-back in STATE_BACK.
	 */
	private static final int THUXAPHU_TIME = 5000;
	/**
	 * 0 starts the sprite on the left (camera left edge, or 40 px left of the owner for
	 * TYPE_TANSAT), 1 on the right; the leave phase heads for the opposite side.
	 */
	private byte side = 0;
	private byte type = 0;
	private byte state;
	public static SpriteFrames mFrame_thuxaphu;
	public static SpriteFrames mFrame_thuxaphu_truoc;
	public static SpriteFrames mFrame_thuxaphu_tt;
	public static SpriteFrames mFrame_thuxaphu_chimthan;
	public static GameImage mImg_thuxaphu_gio;
	private int owner;
	/**
	 * Despite the names, moveToX and moveToY are the sprite's current drawing position, stepped
	 * each tick by speedX and speedY.
	 */
	private int moveToX;
	private int moveToY;
	/**
	 * Current destination of the sprite; the constructor sets it for the first phase and update
	 * replaces it when the phase changes.
	 */
	private int x;
	private int y;
	private int dir;
	/**
	 * Animation frame and its vertical offset yOffSet are set by advanceFrame; yOffSet is applied
	 * only when drawing TYPE_GIOXUAT.
	 */
	private int frame;
	private int timerFrm;
	/**
	 * Per-tick step toward (x, y) from computeStep; moveToward zeroes an axis once that axis
	 * reaches its target.
	 */
	private int speedX;
	private int speedY;
	private int speed;
	/**
	 * Follower anchor: where the follower should stand for pickup, or where it is placed while
	 * carried.
	 */
	private int fX;
	private int fY;
	private int yOffSet;
	/**
	 * Per-type offset between the sprite position and the carried follower; the sprite target is
	 * the anchor minus this offset so the two line up.
	 */
	private int ox;
	private int oy;
	/**
	 * Owner position captured in STATE_BACK, where the follower is dropped and walked back to.
	 */
	private int oX;
	private int oY;
	private Creature follower;
	public Creature owner_;
	/**
	 * Set when the effect is done; nothing in this class removes a finished effect from its list.
	 */
	public boolean finished = false;
	/**
	 * True for the local player, whose effect also drives camera following and
	 * MessageDispatcher.queueing.
	 */
	private boolean isMe = false;
	private long thuxaphuTime;
	private int fps;
	private int delay;
	/**
	 * Phase flag whose meaning depends on state: in STATE_GO false is the approach to the follower
	 * and true the carry out; in STATE_BACK true is the carry in and false the empty leave.
	 */
	private boolean movingYDown;
	
	public TeleportEffect(byte type, byte side, Creature owner, byte state)
	{
        this.type = type;
        // Timeout deadline is fixed here, so the 5000 ms window counts from construction, not from
        // when the sprite finishes loading.
        thuxaphuTime = GameWorld.lastFrameMillis + THUXAPHU_TIME;
        this.side = side;
        this.state = state;

        // With no owner the effect keeps its type, side, state and deadline but gets no follower,
        // owner id or positions.
        if (owner == null)
        {
            return;
        }
        this.owner = owner.objectId;

        // Drops any earlier effect for the same owner id from the list this type belongs to; this
        // instance itself is not added here.
        if (this.type == TYPE_TANSAT)
        	removeGodbirdByOwner(this.owner);
        else
        	removeByOwner(this.owner);

        // The owner stays hidden until a STATE_BACK hand-back branch or the off-screen check below
        // makes it visible again.
        owner.invisible = true;
        if (owner.isLocalPlayer)
            isMe = true;
        owner_ = owner;
        // TYPE_TANSAT builds its follower through QuestObject.create; other types build a
        // PlayerCharacter and link it to the owner by display name.
        if (this.type == TYPE_TANSAT)
            follower = QuestObject.create(owner.objectId, owner.serverId, owner.posX, owner.posY);
        else
        {
        	follower = new PlayerCharacter(owner.objectId, owner.displayName, owner.direction, owner.variantV, owner.posX, owner.posY);
        	Creature.link(follower.displayName, follower, owner);
        }
        follower.dead = owner_.dead;
        follower.pkType = -1;
        follower.ready = false;
        // A dead follower cannot walk, and its facing overrides the side argument: facing 0 gives
        // side 0, any other facing gives side 1.
        if (follower.dead)
        {
            follower.moveBlocked = true;
            side = (byte)((follower.facing == 0) ? 0 : 1);
            this.side = side;
        }

        if (state == STATE_BACK)
        {
            oX = owner_.posX;
            oY = owner_.posY;
        }

        // Side 0 starts at the camera's left edge and side 1 ten pixels past the right edge, both
        // ten pixels above the top, so the sprite enters from off screen.
        moveToX = (side == 0) ? Screen.Camera.x : (Screen.Camera.x + GameCanvas.screenWidth + 10);
        moveToY = Screen.Camera.y - 10;
        this.speed = SPEED;
        if (this.type == TYPE_TANSAT)
        {
        	// TYPE_TANSAT starts beside the owner instead of at the screen edge, 40 px to the left
        	// for side 0 and to the right for side 1.
        	moveToX = (side == 0) ? owner_.posX - 40 : owner_.posX + 40;
        	this.speed = SPEED_GODBIRD;
        	if (vTeleport_GODBIRD.size() > GODBIRD_SMALL_MAGNET)
        		this.speed = SPEED_GODBIRD_2;
        }
        // dir also serves as a sign in the offset formulas: dir 2 turns the offset negative, dir 0
        // positive, except where a formula flips it.
        this.dir = (side == 0) ? 0 : 2;
        if (type == TYPE_GIOXUAT)
        {
        	if (follower.dead)
        	{
                ox = 0;
                oy = 15;
        	}
        	else
        	{
                ox = (side == 0) ? 6 : -6;
                oy = 34;
        	}
            if (state == STATE_GO)
            {
                fY = follower.posY;
                if (!follower.dead)
                {
                	// Searches for a walkable pickup spot, trying offsets from a random 20 to 30
                	// down to 0 along dir; e.g. posX 200, dir 0, length 25 tries 225, 224 and so
                	// on, and if none is walkable fX ends at 200.
                	int length = MathUtil.randomRange(20, 30);
                	int i = length;
                	for (; i>=0; i--)
                    {
                    	fX = follower.posX + i * (this.dir == 2 ? -1 : 1);
                        if (GameWorld.tileMap.isWalkable(fX, fY))
                        {
                            break;
                        }
                    }
                    // Keeps the pickup spot off the map's left edge and pulls it back 16 px when
                    // it passes the map width.
                    if (fX < 16)
                        fX = 16;
                    if (fX > GameWorld.tileMap.width)
                        fX = GameWorld.tileMap.width - 16;
                }
                else
                	fX = follower.posX;
                x = fX - ox;
                y = fY - oy;
                movingYDown = false;
            }
            else if (state == STATE_BACK)
            {
            	// STATE_BACK begins already carrying: the follower is placed on the sprite at its
            	// start point with the same fY - 5 that update uses while carrying.
            	movingYDown = true;
            	if (!follower.dead)
            	{
                    fX = moveToX - ox;
                    fY = moveToY + oy + 3;
                    follower.posX = fX;
                    follower.posY = fY - 5;

	                int length = MathUtil.randomRange(20, 30);
	
	                int i = length;
	                for (; i >= 0; i--)
	                {
	                    x = oX + ox + i * (this.dir == 2 ? 1 : -1);
	                    if (GameWorld.tileMap.isWalkable(fX, fY))
	                    {
	                        break;
	                    }
	                }
            	}
            	else
            	{
                    fX = moveToX - ox;
                    fY = moveToY + oy + 3;
                    follower.posX = fX;
                    follower.posY = fY - 5;	                
            		x = oX;
            	}
                // The carry-in ends above the return point by oy, matching the carry offset, so
                // the follower lands at oY.
                y = oY - oy;
            }
        }
        else if (type == TYPE_TIENIEN)
        {
            ox = 12;
            oy = 25;
            if (state == STATE_GO)
            {
            	// A dead follower is picked up where it lies, with the sprite 10 px behind it; a
            	// live one walks to fX, e.g. posX 100 and dir 0 give sprite target 115 and fX 127.
            	if (follower.dead)
            	{
	                x = follower.posX + 10 * (this.dir == 2 ? 1 : -1);
	                fX = follower.posX;
            	}
            	else
            	{
	                x = follower.posX + 15 * (this.dir == 2 ? -1 : 1);
	                fX = x + ox * (this.dir == 2 ? -1 : 1);
            	}
                // The sprite's pickup target lies 30 px below the follower's position.
                y = follower.posY + 30;
                fY = follower.posY;
                movingYDown = false;
            }
            else if (state == STATE_BACK)
            {
                movingYDown = true;
                // In STATE_BACK the follower starts on the sprite, ox to the dir side and oy above
                // it, raised by the constant 4 px from phaseOffset.
                follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
                follower.posY = moveToY - oy + phaseOffset();
                x = oX;
                y = oY + 30;
            }
        }
        else if (type == TYPE_TANSAT)
        {
            ox = 0;
            oy = 0;
            if (state == STATE_GO)
            {
                // The sprite's pickup target sits one follower height above the follower's
                // position, with the follower itself as the anchor.
                x = follower.posX;
                fX = follower.posX;
                y = follower.posY - follower.height;
                fY = follower.posY;
                movingYDown = false;
            }
            else if (state == STATE_BACK)
            {
                movingYDown = true;
                follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
                follower.posY = moveToY - oy + phaseOffset();
                x = oX;
                y = oY - follower.height;
            }
        }

        // Derives the per-tick step from the sprite's start point to its first target at the
        // chosen speed.
        computeStep(moveToX, moveToY, x, y, this.speed);
        
        //check visibility
        boolean visible = true;
        // Only remote owners are checked; one that is off screen and not blocked gets no
        // animation: the effect is finished at once and the owner restored.
        if (!owner.isLocalPlayer)
        	if (!GameScreen2.isOnScreen(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) && !owner.blocked)
        		visible = false;
        if (!visible)
        {
        	finished = true;
        	speedX = 0;
            speedY = 0;
            owner_.setAction(follower.facing);
            owner_.invisible = false;
            owner_.moveBlocked = false;
            if (isMe)
            {
                // For the local player this also releases the message queue and returns the camera
                // to following the player.
                MessageDispatcher.queueing = false;
                GameScreen2.followPlayer = true;
            }        	
        }        
    }
    
    private static void removeByOwner(int owner)
    {
        // After a removal the index steps back so the entry now at that slot is checked rather
        // than skipped.
        for (int i=0; i<vTeleport.size(); i++)
        {
            TeleportEffect obj = (TeleportEffect)vTeleport.get(i);
            if (obj != null && obj.owner == owner)
            {
            	vTeleport.remove(obj);
                i--;
            }
        }
    }
    
    private static void removeGodbirdByOwner(int owner)
    {
        for (int i=0; i<vTeleport_GODBIRD.size(); i++)
        {
            TeleportEffect obj = (TeleportEffect)vTeleport_GODBIRD.get(i);
            if (obj != null && obj.owner == owner)
            {
            	vTeleport_GODBIRD.remove(obj);
                i--;
            }
        }
    }
    
    public static void addTeleport(TeleportEffect obj)
    {
    	vTeleport.add(obj);
    }
    
    public static void addGodbirdTeleport(TeleportEffect obj)
    {
    	vTeleport_GODBIRD.add(obj);
    }
    
    /**
     * Vertical bob applied to a carried follower: TYPE_TIENIEN always rises 4 px, the other two
     * rise 2 px on frames 1 and 2 while movingYDown is set, otherwise 0.
     */
    private int phaseOffset()
    {
        int h = 0;
        if (type == TYPE_GIOXUAT || type == TYPE_TANSAT)
        {
            if (movingYDown)
            {
                switch (frame)
                {
                    case 1:
                        h = -2;
                        break;
                    case 2:
                        h = -2;
                        break;
                }
            }
        }
        else if (type == TYPE_TIENIEN)
            h = -4;
        return h;
    }

    public final void render(ScaledGraphics g)
    {
        // Each branch draws only if its sprite is ready and otherwise starts loading it, so
        // nothing is drawn for that type on the loading frame.
        if (type == TYPE_GIOXUAT)
        {
            if (mFrame_thuxaphu != null && mFrame_thuxaphu.image != null)
            	mFrame_thuxaphu.drawFrameFromStart(frame, moveToX, moveToY + yOffSet, dir, 33, g);
            else
            	mFrame_thuxaphu = GameOverlay.loadSprite("/misc/", "m_thuxaphu", (byte)3);
            // The follower is drawn only while the owner is hidden, so it disappears the moment a
            // hand-back makes the owner visible.
            if (follower != null && owner_.invisible)
            {
                follower.render(g);
                if (!follower.dead)
                {
                	if (mImg_thuxaphu_gio != null)
                        g.drawImage(mImg_thuxaphu_gio, fX, fY, 33);
                    else
                    	mImg_thuxaphu_gio = GameOverlay.loadImage("/misc/", "m_thuxaphu_gio");
                }
            }
            // The front layer is drawn after the follower so the follower appears inside the
            // sprite, between its back and front layers.
            if (mFrame_thuxaphu_truoc != null && mFrame_thuxaphu_truoc.image != null)
            	mFrame_thuxaphu_truoc.drawFrameFromStart(frame, moveToX, moveToY + yOffSet, dir, 33, g);
            else
            	mFrame_thuxaphu_truoc = GameOverlay.loadSprite("/misc/", "m_thuxaphu_truoc", (byte)1);
        }
        else if (type == TYPE_TIENIEN)
        {
            if (mFrame_thuxaphu_tt != null && mFrame_thuxaphu_tt.image != null)
            	mFrame_thuxaphu_tt.drawFrameFromStart(timerFrm / 3 % mFrame_thuxaphu_tt.frameCount, moveToX, moveToY, dir, 33, g);
            else
            	mFrame_thuxaphu_tt = GameOverlay.loadSprite("/misc/", "m_thuxaphu_tt", (byte)4);
            if (follower != null && owner_.invisible)
                follower.render(g);
        }
        else if (type == TYPE_TANSAT)
        {
            if (mFrame_thuxaphu_chimthan != null && mFrame_thuxaphu_chimthan.image != null)
            	mFrame_thuxaphu_chimthan.drawFrameFromStart(frame, moveToX, moveToY, dir, 33, g);
            else
            	mFrame_thuxaphu_chimthan = GameOverlay.loadSprite("/misc/", "m_thuxaphu_chimthan", (byte)6);
            if (follower != null && owner_.invisible)
                follower.render(g);
        }
    }
    
    public final void update()
    {
        // Each type's update runs only once its sprite is loaded, so motion and timeout handling
        // wait for render to have loaded it.
        if (type == TYPE_GIOXUAT)
        {
            if (mFrame_thuxaphu != null && mFrame_thuxaphu.image != null)
            {
            	timerFrm++;
                // Moves the sprite one step here; moveToward below applies a further step or snaps
                // to the target.
                moveToX += speedX;
                moveToY += speedY;
                // While the owner is hidden a dead follower is held at frameState 9 every tick.
                if (follower != null && owner_.invisible && follower.dead)
                	follower.frameState = 9;
                switch (state)
                {
	                case STATE_GO:
	                {
	                	// check thoi gian
	                    if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
	                    {
	                        speedX = 0;
	                        speedY = 0;
	                        finished = true;
	                        if (isMe)
	                        {
	                            MessageDispatcher.queueing = false;
	                            GameScreen2.followPlayer = true;
	                        }
	                    }

	                    if (isMe)
	                        GameScreen2.followPlayer = false;
	                    // Pins the camera target to the current camera so the view holds still
	                    // during the effect.
	                    GameScreen2.cameraTargetX = Screen.Camera.x;
	                    GameScreen2.cameraTargetY = Screen.Camera.y;
	                    if (!follower.dead)
	                    	follower.setAction(dir);

	                    if (!movingYDown)
	                    {
	                        moveToward(x, y);
                            // Within 5 px of the pickup point on both axes the sprite turns
                            // around: it heads 30 px above the camera top at the edge opposite its
                            // start (camera left for side 1, camera right for side 0).
                            if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
                            {
                                speedX = 0;
                                speedY = 0;
                                movingYDown = true;
                                x = (side == 1) ? Screen.Camera.x : (Screen.Camera.x + GameCanvas.screenWidth);
                                y = Screen.Camera.y - 30;
                                computeStep(moveToX, moveToY, x, y, this.speed);
                            }
                            updateFrameWhileMoving();
                            // A live follower walks to fX with its own movement and is snapped to
                            // the anchor once within 5 px; a dead one stays pinned to the anchor.
                            if (!follower.dead)
                            {
                            	int follosX = follower.posX;
                                if (MathUtil.abs(follosX - fX) > 5)
                                {
    	                        	follower.moveTargetX = fX;
    	                            follower.updateMoveDirection();
    	                            follower.moveBy(follower.velX, follower.velY);
                                }
                                else
                                {
                                	follower.posX = fX;
                                    follower.posY = fY - 5;
                                }
                            }
                            else
                            {
                            	follower.posX = fX;
                                follower.posY = fY;
                            }
	                    }
	                    else
	                    {
	                        moveToward(x, y);
                            // The leave phase ends on the vertical distance alone; the horizontal
                            // position is not checked.
                            if (MathUtil.abs(moveToY - y) <= 5)
                            {
                                speedX = 0;
                                speedY = 0;
                                finished = true;
                                if (isMe)
                                {
                                    MessageDispatcher.queueing = false;
                                    GameScreen2.followPlayer = true;
                                }
                                break;
                            }
                            updateFrameAnimated();
	                        // Carries the follower at the sprite position plus the offset and bob,
	                        // 5 px above fY.
	                        fX = moveToX + ox;
	                        fY = moveToY + oy + phaseOffset();
	                        follower.posX = fX;
	                        follower.posY = fY - 5;
	                    }
	                    break;
	                }
	                case STATE_BACK:
	                {
			            // Timeout forces the hand-back to the owner but does not finish the
			            // effect; the sprite still flies out.
			            if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
	                    {
	            	        owner_.setAction(follower.facing);
	                        follower.invisible = true;
	                        owner_.invisible = false;
	                        owner_.moveBlocked = false;
	                    }

	                    if (movingYDown)
	                    {
	                    	follower.setAction(dir);
	                    	updateFrameWhileMoving();
	                        moveToward(x, y);
	                        fX = moveToX + ox;
	                        fY = moveToY + oy + phaseOffset();
	                        follower.posX = fX;
	                        follower.posY = fY - 5;
		                	// On reaching the return point the follower is dropped at oY, the
		                	// sprite sets off for the far edge, and waitCnt starts the
		                	// dead-follower wait.
		                	if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            movingYDown = false;
	                            x = (side == 1) ? Screen.Camera.x : (Screen.Camera.x + GameCanvas.screenWidth);
	                            y = Screen.Camera.y - 30;
	                            computeStep(moveToX, moveToY, x, y, this.speed);
	                            fY = oY;
	                            follower.posY = oY;
	                            waitCnt = 0;
	                        }
	                    }
	                    else
	                    {
	                        moveToward(x, y);
	                        if (MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            if (isMe)
				            		GameScreen2.followPlayer = true;
	                            // The effect finishes on arrival only when the owner is already
	                            // visible; otherwise the hand-back below keeps it alive for later
	                            // ticks.
	                            if (!owner_.invisible)
			                    {
	                            	finished = true;
			                        break;
			                    }
	                        }

	                        updateFrameAnimated();

		                    if (owner_.invisible)
		                    {
		                    	if (!follower.dead)
		                    	{
		                    		// A live follower walks back to oX first; the break ends the
		                    		// tick until it is within 5 px, and only then is the owner
		                    		// shown.
		                    		if (MathUtil.abs(follower.posX - oX) > 5)
		                    		{
		                    			follower.moveTargetX = oX;
		                    			follower.updateMoveDirection();
		                    			follower.moveBy(follower.velX, follower.velY);
		                    			break;
		                    		}
			                        owner_.setAction(follower.facing);
			                        follower.invisible = true;
			                        owner_.invisible = false;
			                        owner_.moveBlocked = false;
		                    	}
		                    	else
		                    	{
		                    		// A dead follower is handed back after waitCnt passes 20,
		                    		// counted from the drop at the return point.
		                    		waitCnt++;
		                    		if (waitCnt > 20)
		                    		{
		                                owner_.setAction(follower.facing);
		                                follower.invisible = true;
		                                owner_.invisible = false;
		                                owner_.moveBlocked = false;
		                    		}
		                    	}
		                    }
	                    }
	                    break;
	                }
                }
            }
        }
        else if (type == TYPE_TIENIEN)
        {
            if (mFrame_thuxaphu_tt != null && mFrame_thuxaphu_tt.image != null)
            {
                timerFrm++;
                moveToX += speedX;
                moveToY += speedY;
                if (follower != null && owner_.invisible)
                {
                    // The follower's own animation runs only during the approach phase.
                    if (!movingYDown)
                        follower.updateFrame();
                    if (follower.dead)
                    	follower.frameState = 9;
                }
                switch (state)
                {
	                case STATE_GO:
	                	// check thoi gian
	                    if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
	                    {
	                        speedX = 0;
	                        speedY = 0;
	                        finished = true;
	                        if (isMe)
	                        {
	                            MessageDispatcher.queueing = false;
	                            GameScreen2.followPlayer = true;
	                        }
	                    }

	                    if (isMe)
	                        GameScreen2.followPlayer = false;
	                    GameScreen2.cameraTargetX = Screen.Camera.x;
	                    GameScreen2.cameraTargetY = Screen.Camera.y;
	                    // Unlike TYPE_GIOXUAT, the follower's action is set here only when it is
	                    // dead.
	                    if (follower.dead)
	                    	follower.setAction(dir);
	                    if (!movingYDown)
	                    {
	                        moveToward(x, y);
                            if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
                            {
                            	// Pickup waits for the follower: a dead one is taken at once, a
                            	// live one once it stands at fX or has walked to within 5 px of
                            	// it.
                            	boolean input = false;
                            	if (!follower.dead)
                            		if (follower.posX == fX)
                            			input = true;
                            		else
	                            	{
	                                    int follosX = follower.posX;
	                                    if (MathUtil.abs(follosX - fX) > 5)
	                                    {
		                                	follower.moveTargetX = fX;
		                                    follower.updateMoveDirection();
		                                    follower.moveBy(follower.velX, follower.velY);
	                                    }
	                                    else
	                                    {
	                                    	input = true;
	                                        speedX = 0;
	                                        speedY = 0;
	                                        follower.posX = fX;
	                                        follower.posY = fY;
	                                    }
	                            	}
                        		else
                        			input = true;
                            	if (input)
	                            {
	                                speedX = 0;
	                                speedY = 0;
	                                follower.posX = fX;
	                                follower.posY = fY;
	                                movingYDown = true;
	                                x = (side == 1) ? Screen.Camera.x : (Screen.Camera.x + GameCanvas.screenWidth);
	                                y = Screen.Camera.y - 30;
	                                computeStep(moveToX, moveToY, x, y, this.speed);
	                            }
                            }
	                    }
	                    else
	                    {
	                        moveToward(x, y);
                            if (MathUtil.abs(moveToY - y) <= 5)
                            {
                                speedX = 0;
                                speedY = 0;
                                finished = true;
                                if (isMe)
                                {
                                    MessageDispatcher.queueing = false;
                                    GameScreen2.followPlayer = true;
                                }
                                break;
                            }
	                        // Carries the follower ox to the dir side of the sprite and oy above
	                        // it, raised by the bob.
	                        follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
                            follower.posY = moveToY - oy + phaseOffset();
	                    }
	                    break;
	                case STATE_BACK:
	                    if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
	                    {
	                    	owner_.setAction(follower.facing);
		                    follower.invisible = true;
		                    owner_.invisible = false;
		                    owner_.moveBlocked = false;
	                    }

	                    if (movingYDown)
	                    {
                        	follower.setAction(dir);

	                        moveToward(x, y);
	                        follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
	                        follower.posY = moveToY - oy + phaseOffset();
                            if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            movingYDown = false;
	                            x = (side == 1) ? Screen.Camera.x : (Screen.Camera.x + GameCanvas.screenWidth);
	                            y = Screen.Camera.y - 30;
	                            computeStep(moveToX, moveToY, x, y, this.speed);
	                            follower.posY = oY;
	                            waitCnt = 0;
	                        }
	                    }
	                    else
	                    {
	                        moveToward(x, y);
	                        if (MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            if (isMe)
				            		GameScreen2.followPlayer = true;
	                            if (!owner_.invisible)
			                    {
	                            	finished = true;
			                        break;
			                    }
	                        }
	                        
	                        if (owner_.invisible)
		                    {
		                    	// Unlike TYPE_GIOXUAT, a live follower is handed back at once
		                    	// without walking to oX.
		                    	if (!follower.dead)
		                    	{
				                    owner_.setAction(follower.facing);
				                    follower.invisible = true;
				                    owner_.invisible = false;
				                    owner_.moveBlocked = false;
		                    	}
		                    	else
		                    	{
		                    		waitCnt++;
		                    		if (waitCnt > 20)
		                    		{
		                                owner_.setAction(follower.facing);
		                                follower.invisible = true;
		                                owner_.invisible = false;
		                                owner_.moveBlocked = false;
		                    		}
		                    	}
		                    }
	                    }
	                    break;
                }
            }
        }
        else if (type == TYPE_TANSAT)
	    {
	        if (mFrame_thuxaphu_chimthan != null && mFrame_thuxaphu_chimthan.image != null)
	        {
		        timerFrm++;
                moveToX += speedX;
                moveToY += speedY;
	            if (follower != null && owner_.invisible)
	            {
                    if (!movingYDown)
                        follower.updateFrame();
                    if (follower.dead)
                    	follower.frameState = 9;
	            }
	            switch (state)
	            {
		            case STATE_GO:
		            	// check thoi gian
		                if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
		                {
		                    speedX = 0;
		                    speedY = 0;
		                    finished = true;
		                    if (isMe)
		                    {
		                        MessageDispatcher.queueing = false;
		                        GameScreen2.followPlayer = true;
		                    }
		                }

		                if (isMe)
		                    GameScreen2.followPlayer = false;
		                GameScreen2.cameraTargetX = Screen.Camera.x;
		                GameScreen2.cameraTargetY = Screen.Camera.y;
		                if (follower.dead)
		                	follower.setAction(dir);
		                if (!movingYDown)
		                {
		                    moveToward(x, y);
		                    updateFrameWhileMoving();
                            if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
                            {
                                speedX = 0;
                                speedY = 0;
                                follower.posX = fX;
                                follower.posY = fY;
                                movingYDown = true;
                                // The exit target is 40 px beside the owner's current position on
                                // the side opposite the start: left for side 1, right for side 0.
                                x = (side == 1) ? owner_.posX - 40 : owner_.posX + 40;
                                y = Screen.Camera.y - 30;
                                computeStep(moveToX, moveToY, x, y, this.speed);
                            }
		                }
		                else
		                {
		                    moveToward(x, y);
                            if (MathUtil.abs(moveToY - y) <= 5)
                            {
                                speedX = 0;
                                speedY = 0;
                                finished = true;
                                if (isMe)
                                {
                                    MessageDispatcher.queueing = false;
                                    GameScreen2.followPlayer = true;
                                }
                                break;
                            }
                            updateFrameAnimated();
	                        follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
	                        // Adds the follower's height back, since the sprite flies one height
	                        // above the follower's position.
	                        follower.posY = moveToY - oy + phaseOffset() + follower.height;
		            	}
		                break;
		            case STATE_BACK:
	                    if ((GameWorld.lastFrameMillis - thuxaphuTime) > 0L)
	                    {
			                owner_.setAction(follower.facing);
		                    follower.invisible = true;
		                    owner_.invisible = false;
		                    owner_.moveBlocked = false;
	                    }

	                    if (movingYDown)
	                    {
                        	follower.setAction(dir);

	                        moveToward(x, y);
	                        updateFrameWhileMoving();
	                        follower.posX = moveToX + ox * (this.dir == 2 ? -1 : 1);
	                        follower.posY = moveToY - oy + phaseOffset() + follower.height;
                            if (MathUtil.abs(moveToX - x) <= 5 && MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            movingYDown = false;
	                            x = (side == 1) ? owner_.posX - 40 : owner_.posX + 40;
	                            y = Screen.Camera.y - 30;
	                            computeStep(moveToX, moveToY, x, y, this.speed);
	                            follower.posY = oY;
	                            waitCnt = 0;
	                        }
	                    }
	                    else
	                    {
	                        moveToward(x, y);

                            if (MathUtil.abs(moveToY - y) <= 5)
	                        {
	                            speedX = 0;
	                            speedY = 0;
	                            if (isMe)
				            		GameScreen2.followPlayer = true;
	                            if (!owner_.invisible)
			                    {
	                            	finished = true;
			                        break;
			                    }
	                        }

	                        updateFrameAnimated();

		                    if (owner_.invisible)
		                    {
		                    	if (!follower.dead)
		                    	{
			                        owner_.setAction(follower.facing);
			                        follower.invisible = true;
			                        owner_.invisible = false;
			                        owner_.moveBlocked = false;
		                    	}
		                    	else
		                    	{
		                    		waitCnt++;
		                    		if (waitCnt > 20)
		                    		{
		                                owner_.setAction(follower.facing);
		                                follower.invisible = true;
		                                owner_.invisible = false;
		                                owner_.moveBlocked = false;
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
     * Ticks spent waiting before a dead follower is handed back in STATE_BACK; reset when the
     * follower is dropped.
     */
    private int waitCnt;

    private void resetFrame()
    {
        frame = 0;
        yOffSet = 0;
    }

    /**
     * Steps through the TYPE_GIOXUAT sprite's frames at three ticks each, whatever the effect
     * type, and returns false once past the last frame or if that sprite is not loaded; e.g. with
     * 3 frames fps 0 to 2 gives frame 0, 3 to 5 frame 1, 6 to 8 frame 2, 9 false.
     */
    private boolean advanceFrame()
    {
        if (mFrame_thuxaphu != null && mFrame_thuxaphu.image != null)
        {
            fps++;
            int step = fps / 3;
            if (step < mFrame_thuxaphu.frameCount)
            {
                frame = step % mFrame_thuxaphu.frameCount;
                // Frame 0 sits at offset 0, frame 1 at 5 and any later frame at 14.
                yOffSet = (frame == 0) ? 0 : (frame == 1 ? 5 : 14);
                return true;
            }
        }

        return false;
    }

    /**
     * Holds frame 0 until timerFrm reaches delay, then plays the frames; when they run out it
     * picks a new delay and restarts the counters, so pauses and plays alternate.
     */
    private void updateFrameWhileMoving()
    {
        if (timerFrm >= delay)
        {
            if (!advanceFrame())
            {
                delay = MathUtil.randomRange(5, 10);
                fps = 0;
                timerFrm = 0;
            }
        }
        else
        	resetFrame();
    }

    private void updateFrameAnimated()
    {
        // Re-randomises delay when it is above 10, then behaves like updateFrameWhileMoving.
        if (delay > 10)
            delay = MathUtil.randomRange(5, 10);
        if (timerFrm >= delay)
        {
            if (!advanceFrame())
            {
                delay = MathUtil.randomRange(5, 10);
                fps = 0;
                timerFrm = 0;
            }
        }
        else
        	resetFrame();
    }
    
    /**
     * Sets speedX and speedY so the sprite moves from (x, y) to (fx, fy) in about distance/speed
     * steps; e.g. if Creature.distance gives 100 for deltas (100, 0) at speed 5, time is 20 and
     * the steps are 5 and 0.
     */
    private void computeStep(int x, int y, int fx, int fy, int speed)
    {
        this.speed = speed;
        //recompute speedX speedY
        int departX = 0;
        int departY = 0;
        int deltaX = fx - x;
        int deltaY = fy - y;

        // At least one step, so a target closer than one speed unit still gets a non-zero step and
        // no division by zero.
        int time = Creature.distance(deltaX, deltaY) / speed;
        if (time == 0)
        	time = 1;
        departX = deltaX / time;
        departY = deltaY / time;
        // A nonzero delta that rounds to a zero step gets a step of one toward it; a zero delta
        // also gets 1 here, which the clamp below turns back to 0.
        if (departX == 0 && deltaX < time)
        	departX = (deltaX < 0 ? -1 : 1);
        if (departY == 0 && deltaY < time)
        	departY = (deltaY < 0 ? -1 : 1);
        // A step never exceeds the remaining distance on its axis.
        if (MathUtil.abs(departX) > MathUtil.abs(deltaX))
        	departX = deltaX;
        if (MathUtil.abs(departY) > MathUtil.abs(deltaY))
        	departY = deltaY;
        speedX = departX;
        speedY = departY;
    }
    
    /**
     * Per axis, snaps to the target and zeroes the step once within one step of it, otherwise adds
     * the step; a zeroed axis stays put afterwards.
     */
    private void moveToward(int targetX, int targetY)
    {
        if (MathUtil.abs(moveToX - targetX) <= MathUtil.abs(speedX))
        {
            moveToX = targetX;
            speedX = 0;
        }
        else
            moveToX += speedX;
        if (MathUtil.abs(moveToY - targetY) <= MathUtil.abs(speedY))
        {
            moveToY = targetY;
            speedY = 0;
        }
        else
            moveToY += speedY;
    }
    
    /**
     * Reports 1 when a tile map exists and is loaded, otherwise 0.
     */
    public static byte isMapLoaded()
    {
        int v = 0;
        if (GameWorld.tileMap != null && GameWorld.tileMap.isLoaded())
            v = 1;
        return (byte)v;
    }
    
    /**
     * Releases both lists and all sprites; render reloads sprites lazily, but cinitclone must run
     * again before the constructor or the add methods use the lists.
     */
    public static void clears()
    {
    	vTeleport = null;
    	vTeleport_GODBIRD = null;
    	mFrame_thuxaphu = null;
    	mFrame_thuxaphu_truoc = null;
    	mFrame_thuxaphu_tt = null;
    	mFrame_thuxaphu_chimthan = null;
    	mImg_thuxaphu_gio = null;
    }
}

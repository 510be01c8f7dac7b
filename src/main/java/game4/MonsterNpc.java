/*
 * Runs a non-player character that is drawn either as an assembled body (paintMode 1) or from a
 * vertical strip of frames taken from the image cache (paintMode 2). The constructor sets
 * paintMode and type, then parses a comma-separated config whose meaning depends on them. Each
 * frame, update picks a random wander state, runs type-specific movement, advances animation and
 * physics, and schedules talk lines when the player is near. Rendering works out the frame size
 * from the cached image. Clicks go onHit → onTick → onDeath, which for kind 2 opens the quest
 * menu.
 */
package game4;

public final class MonsterNpc extends Actor{
    // --- Instance Fields ---
    private boolean autoAttack;
    public boolean autoTarget = false;
    private short imageId;
    private short spriteId;
    private int frameCount;
    private long nextTargetTime;
    private byte aiState = 0;
    private long nextStateTime;

    static {
        // Registers the class and runs cinitclone when the class first loads.
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone(){
        new ObjectList("MainMonster VecCatalogyNPC");
    }

    /**
     * In paintMode 1 the tokens are shorts, and the first six are body part ids passed to
     * setParts; fewer than six tokens leave the parts unchanged. In any other mode the first token
     * is the image id and the second the number of stacked frames, so "120,4" gives image 120 with
     * 4 frames, and "120" alone gives 1 frame. Empty tokens stay 0.
     */
    public final void loadConfig(String data) {
        if (data == null || data.equals("")) {
            return;
        }
        String[] tokens = MathUtil.split(data, ",", 0);
        if (this.paintMode == 1) {
            short[] params = new short[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                if (!tokens[i].equals("")) {
                    params[i] = Short.parseShort(tokens[i]);
                }
            }
            if (params.length >= 6) {
                this.setParts(params[0], params[1], params[2], params[3], params[4], params[5]);
            }
        } else {
            int[] iparam = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                if (!tokens[i].equals("")) {
                    iparam[i] = Integer.parseInt(tokens[i]);
                }
            }
            if (iparam.length >= 2) {
                this.imageId = (short)iparam[0];
                this.frameCount = iparam[1];
            } else {
                this.imageId = (short)iparam[0];
                this.frameCount = 1;
            }
            // Starting size is 30x30 until render replaces it with the real frame size from the
            // loaded image.
            this.height = 30;
            this.width = 30;
            // The frame table depends on type, which is why the constructor must set type before
            // calling loadConfig.
            this.frameTable = ObjectData.tablesFor(this.type);
            this.baseOffset = -5;
        }
    }
    
    public MonsterNpc(int id, int temp, byte paintMode, byte type, short spriteId,
            String newPart, byte subType, String para, String[] talk,
            String talk2, String[] extra,  int x, int y, boolean auto) {
        super(temp, (byte) 2, newPart, (byte) 0,(byte) 0, x, y, 3, 20);
        this.templateId = id;
        this.paintMode = paintMode;
        this.type = type;
        this.spriteId = spriteId;
        this.talkLines = talk;
        this.talkText = talk2;
        this.iconId = subType;
        this.extraLines = extra;
        this.setStatus(0);
        this.velX = this.velY = 0;
        this.isDead = false;
        this.isHidden = false;
        this.isFrozen = false;
        this.isMoving = false;
        this.state = 0;

        maxHp = 100;
        hp = maxHp;
        layer = 0;
        idleAction = 2;
        // Called after paintMode and type are assigned, because loadConfig branches on both.
        loadConfig(para);
        this.fontId = 5;
        // Random delays spread out when different NPCs first change wander state and first speak,
        // instead of all acting on the same frame.
        nextStateTime = GameCanvas.frameTimeMillis + MathUtil.random(14) * 100;
        autoAttack = auto;
        nextTargetTime = GameCanvas.frameTimeMillis + MathUtil.random(5000, 8000);
    }

    @Override
    public final byte reset() {
            return 2;
    }

    @Override
    public final void update() {
        // Search for a nearby target is skipped while the dialog or clan screen is showing, so
        // nearby keeps its last value then.
        if (GameCanvas.currentScreen != GameCanvas.dialogPanel && GameCanvas.currentScreen != GameCanvas.clanScreen) {
            this.nearby = findNearby(3, (byte) 2);
        }
        super.update();
        // While moves are queued the NPC only stops running and skips the random wander logic.
        if (MoveQueue.size() > 0) {
            setRunning(false, false);
        }else
        if (GameCanvas.currentScreen != GameCanvas.dialogPanel) {
            // The wander logic runs only when autoAttack is set and the current screen is neither
            // the dialog panel nor the game world.
            if (GameCanvas.currentScreen != GameCanvas.gameWorld && autoAttack) {
                if (GameCanvas.frameTimeMillis - nextStateTime > 0L) {
                    // half of the rolls stand still, the rest pick one of two moving modes
                    int roll = MathUtil.random(10);
                    // For example roll 6 gives state 1 and roll 7 gives state 2; the wander state
                    // is chosen again every 500 to 600 ms or so.
                    if (roll < 5) {
                        aiState = 0;
                    } else if (roll % 2 == 0) {
                        aiState = 1;
                    } else {
                        aiState = 2;
                    }
                    nextStateTime = GameCanvas.frameTimeMillis + MathUtil.random(5, 6) * 100;
                }
                if (this.paintMode == 1) {
                    if(aiState == 0){
                        this.stopMoving();
                    }else{
                     this.walkTo(walkTarget, 5);
                    }
                } else if (this.paintMode == 2) {
                    if(aiState == 0){
                        this.stopMoving();
                    }else{
                        // Type 1 never moves; type 2 walks in both moving states; type 4 stops and
                        // plays action 2 in state 2; other types walk only if they have an
                        // animated strip and are not type 6.
                        switch(type ){
                            case 1:{
                                break;
                            }
                            case 2:{
                                this.walkTo(walkTarget, 5);
                                break;
                            }
                            case 4:{
                                if(aiState == 2){
                                    this.stopMoving();
                                    this.setAction(2);
                                }else{
                                    this.walkTo(walkTarget, 5);
                                }
                            }
                            break;
                            case 5:{
                                // A visible nearby target forces type 5 into the standing state,
                                // so it faces and talks instead of walking away.
                                if(nearby != null && nearby.visible == true){
                                    this.aiState = 2;
                                }
                                if(aiState == 2){
                                    this.stopMoving();
                                    // While the leader is in a group the next talk time keeps
                                    // being pushed 5 to 8 seconds ahead, so no idle line is shown.
                                    if(leader != null && leader.group != null){
                                        nextTargetTime = GameCanvas.frameTimeMillis + MathUtil.random(5000, 8000);
                                    }else{
                                        if(GameCanvas.frameTimeMillis - nextTargetTime > 0 && pendingText == null){
                                            pendingText = Strings.idleTalks[MathUtil.random(0, Strings.idleTalks.length - 1)];
                                        }
                                    }
                                    this.setAction(2);
                                }else{
                                    this.walkTo(walkTarget, 5);
                                }
                                break;
                            }
                            default:{
                                if (this.frameCount >= 2 && type != 6) { // npc co animation
                                    this.walkTo(walkTarget, 5);
                                } else {
                                   this.stopMoving();
                                }
                            }
                        }
                    }
                }
            }
        }
        
        boolean found = false;
        if (this.paintMode == 1) {
            this.tickAnimation();
            found = true;
        } else if (this.paintMode == 2) {
            // paintMode 2 NPCs have no body animation, so this branch advances the frame and
            // applies collision, bounds, ground walking in state 6, and velocity by hand.
            Actor actor = this;
            actor.frameIndex ++;
            actor.checkCollision();
            actor.applyBounds(actor.posX, actor.posY, actor.width, actor.height);
            if(actor.state == 6){
                actor.walkOnGround();
            }
            actor.move(actor.velX, actor.velY);


            // Only animated strips, with more than one frame, link to the nearby target;
            // single-frame NPCs stay unlinked.
            if (this.frameCount > 1) {
                found = true;
            }
        }
        if ((this.nearby != null)&& (this.nearby.visible)){
            if(found == true){
                linkTarget(this.nearby, this);
            }
            // A random talk line is queued only once the talk time has passed, no text is pending,
            // the leader is not in a group, and there is more than one line; the next line then
            // waits 4.5 to 7 seconds.
            if (GameCanvas.frameTimeMillis - nextTargetTime > 0L && talkLines != null && talkLines.length > 0) {
                if((leader == null) || (leader.group == null)){
                    if (pendingText == null) {
                        if (talkLines.length > 1) {
                            nextTargetTime = GameCanvas.frameTimeMillis + MathUtil.random(4500, 7000);
                            int i = MathUtil.random(0, talkLines.length);
                            pendingText = talkLines[i];
                        }
                    }
                }
            }
        }
        // autoTarget NPCs speak on the same rules without needing a visible nearby target, with a
        // 5 to 8 second gap.
        if(autoTarget == true){
            if (GameCanvas.frameTimeMillis - nextTargetTime > 0L && talkLines != null && talkLines.length > 0) {
                if((leader == null) || (leader.group == null)){
                    if (pendingText == null) {
                        if (talkLines.length > 1) {
                            nextTargetTime = GameCanvas.frameTimeMillis + MathUtil.random(5000, 8000);
                            int i = MathUtil.random(0, talkLines.length);
                            pendingText = talkLines[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * NPC strips are cached in images7000 under their category-7 id, matching what putImageById
     * stores for global ids 7000 to 8999.
     */
    private static TimedRef loadImage(short id) {
        TimedRef ref =
        ImageCache.getCachedImage((byte) 7, (short) id, ImageCache.images7000);
        return ref;
        
    }

    @Override
    public final void render(ScaledGraphics screen){
        // Drawing is skipped when the NPC's box is off screen, unless updated forces it.
        if(GameScreen.isInView(posX - width / 2, posY - height, width, height) || this.updated){
            drawShadow(screen);
            if (this.paintMode == 1) {
                this.drawBody(screen, fontId);
            }
            else
            if (this.paintMode == 2) {
                ScaledGraphics g = screen;
                MonsterNpc npc = this;
                try
                {
                    TimedRef imageRef = loadImage(npc.imageId);
                    int stateIndex = npc.state; 
                    // A state with no row in the frame table falls back to row 0, and a frame
                    // index past the row end restarts at 0, so the indexing below stays in range.
                    if (stateIndex  > npc.frameTable.length - 1){stateIndex  = 0; npc.frameIndex = 0;}
                    if(npc.frameIndex >  npc.frameTable[stateIndex].length - 1){npc.frameIndex = 0;}
                    if(npc.frameCount < 2){npc.frameIndex = 0;}
                    if (imageRef.data != null)
                    {
                        // Frames are stacked vertically: width is the image width and height is
                        // the image height divided by frameCount. A 30x120 strip with 4 frames
                        // gives 30x30 frames, and frame 2 is cut from y = 60.
                        if(npc.width != GameImage.scaledWidth(imageRef.data.image)){
                            npc.width = GameImage.scaledWidth(imageRef.data.image);
                        }
                        if(npc.height != GameImage.scaledHeight(imageRef.data.image)/ npc.frameCount){
                            npc.height = GameImage.scaledHeight(imageRef.data.image)/  npc.frameCount;
                        }
                        if ((GameScreen.isInView( npc.posX - npc.width / 2, npc.posY -  npc.height, npc.width,  npc.height)) || npc.updated)
                        {
                            int frame = npc.frameTable[stateIndex][npc.frameIndex];
                            if (npc.type == 6)
                            {
                                // Type 6 ignores the frame table and cycles through every frame,
                                // moving on one frame every 4 ticks of the frame counter.
                                frame = (GameCanvas.frameCounter / 4) % npc.frameCount;
                            }

                            g.drawRegion(imageRef.data, 0,  frame * npc.height, npc.width, npc.height, npc.flipMode == 2 ? 2:0, npc.posX + npc.offsetX, npc.posY + npc.offsetY, 33);
                            
                            final int textY = npc.posY - npc.height + 7;
                            // Template 48 also shows the shop's price text just above the sprite.
                            if(npc.templateId == 48){
                                Fonts.defaultFont.drawText(g, String.valueOf(GameCanvas.shopScreen.priceText),  npc.posX, textY,  2);
                            }

                            npc. drawName(g, fontId);
                        }
                   }

                }
                catch (Exception e)
                {
                    new StringBuffer("err paint npc:").append(npc.frameIndex).append(":").append(npc.state).toString();
                }

                // super.render runs after the try block, so it is still reached when drawing the
                // strip throws.
                super.render(g);
            }
        }
    }
    
    /**
     * Draws the actor at the given point and then overlays the spriteId image from the same cache,
     * once it has loaded.
     */
    public final void paintAt(ScaledGraphics screen, int cx, int cy){
        super.paintAt(screen, cx, cy);
        TimedRef imageRef = loadImage(spriteId);
        if (imageRef.data != null) {
            screen.drawImage(imageRef.data, cx, cy, 36);
        }
    }

    @Override
    public final void onHit() {
        // A hit is handled as selection 10, which runs onDeath; clearing the first pointer flag
        // stops the same click from being handled again.
        this.onTick(10);
        GameCanvas.pointerClicked[0] = false;
    }

    @Override
    public final void onTick(int selection) {
        if (selection == 10) {
            this.onDeath();
        } else {
            GameScreen.mainChar.selectNearestTarget();
        }
    }

    @Override
    public final void onDeath() {
        // Nothing happens while the NPC cannot act or the shop screen is open.
        if (!this.canAct || GameCanvas.shopScreen.isOpen()) {
            return;
        }
        super.onDeath();
        if (this.kind == 2) {
            linkTarget(GameScreen.mainChar, this);
            this.buildQuestMenu();
        }
    }
    public static void clears() {
    }
}

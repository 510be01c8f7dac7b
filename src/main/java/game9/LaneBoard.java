/*
 * Runs a row of falling lane markers, each of which can carry a mob that fights an enemy. The
 * constructor lays out the lanes; attachAction binds a mob to a lane and setLocked releases it.
 * After that, update is called every frame to drop released markers, run the bound mobs and gate
 * the shared UI. render draws the frame and markers and loads each image on the first call that
 * needs it. The static deadline and images are shared by every board until clears empties them.
 */
package game9;

public final class LaneBoard{
	static/*<clinit>*/{
		Static.regClass(50);
		// Sets tag, which clears later zeroes, so calling cinitclone again restores it.
		cinitclone();
	}
	
	
    public static byte tag;
    private int left;
    private int top;
    private int width;
    private int height;
    private int cellWidth;
    /**
     * Lane index doubles as the index into GameScreen.itemBtns, so that array needs at least
     * laneCount entries.
     */
    private int laneCount;
    private int idleTicks;
    private ObjectList lanes;
    private boolean locked;
    /**
     * Frame time after which update lets UI input through; -1 turns that gating off.
     */
    public static long deadline;
    private static GameImage borderImage;
    private static GameImage headerImage;
    private static GameImage oddSprite;
    private static GameImage evenSprite;
    public static SpriteFrames badge;

    public static void cinitclone(){
        tag = '9';
    }

    public LaneBoard(int i, int j, int k){
        for(int l = 0; l < GameScreen.itemBtns.length; l++)
            GameScreen.itemBtns[l].disabled = false;
        laneCount = k;
        cellWidth = 40;
        // Example: k=3 gives width 125, so left = i - 62 and the 100-pixel-tall board sits with
        // its bottom edge at j.
        width = laneCount * cellWidth + 5;
        left = i - width / 2;
        height = 100;
        top = j - height;
        lanes = new ObjectList("vecJar");
        for(int i1 = 0; i1 < laneCount; i1++){
            Actor actor = new Actor();
            // The parity of scale chooses both the resting y here and the sprite in render.
            actor.scale = MathUtil.random(5);
            if(actor.scale % 2 == 0)//odd even
                actor.y = top + cellWidth + 1;
            else
                actor.y = top + cellWidth -7;

            // Lane 0 ends up at left + 15 + 7 = left + 22, and each later lane sits 40 pixels
            // further right.
            actor.x = (left +(cellWidth - 10) / 2+ cellWidth * i1 );
            actor.x = actor.x - 3 + 10;
            actor.visible = false;
            actor.hidden = false;
            // Used as a delay: update starts the marker falling only once its age exceeds this
            // value.
            actor.spriteIndex = MathUtil.random(15);
            // -1 means the mob has not yet come to rest.
            actor.lifeSpan = -1;
            lanes.add(actor);
        }
        locked = false;
        deadline = GameCanvas.lastFrameMillis + 1500L;
        idleTicks = 0;
    }

    public final void attachAction(short idx, Mob mob, Creature enemy){
    	Actor lanes$x;
        // Only a lane that has not been released yet accepts a mob; the mob starts at the lane's x
        // on the board's bottom edge.
        if((lanes$x = (Actor) lanes.get(idx)) != null && !lanes$x.visible){
            mob.setSpawnPosition(lanes$x.x, top + height);
            lanes$x.effectSource = mob;			    
            lanes$x.attacker = enemy;
        }
    }

    /**
     * Makes lane i visible, which is what starts it falling in update; when locked, the other
     * lanes are released once a mob finishes.
     */
    public final void setLocked(int i, boolean flag){
    	Actor aactor;
        if((aactor = (Actor) lanes.get(i)) != null && !aactor.visible)
            aactor.visible = true;
        locked = flag;
    }

    public static void resetAll(){
        GameScreen2.map.active = false;
        GameScreen.uiEnabled = true;
        if(GameScreen.overlay != null)
            GameScreen.overlay = null;
        for(int i = 0; i < GameScreen.itemBtns.length; i++)
            GameScreen.itemBtns[i].disabled = false;

    }

    /**
     * The UI stays disabled until the deadline passes, and also while the pointer is more than 20
     * pixels outside the board or the board is locked.
     */
    public final void update(){
        if(deadline != -1L){
            if(GameCanvas.lastFrameMillis - deadline > 0L)
                GameScreen.uiEnabled = true;
            else
                GameScreen.uiEnabled = false;
            if(GameScreen2.map.pointerX < left - 20 || GameScreen2.map.pointerX > left + width + 20 || locked)
                GameScreen.uiEnabled = false;
        }
        int l = 0;
        for(int i = 0; i < lanes.size(); i++){
            Actor actor;
            if((actor = (Actor) lanes.get(i)) == null)
                continue;
            if(actor.visible){
                actor.age++;
                if(actor.age > actor.spriteIndex){
                    // Velocity grows by one each tick, so the marker falls 1, 2, 3... pixels per
                    // tick until it reaches the bottom edge and becomes hidden.
                    actor.velocityY++;
                    actor.y += actor.velocityY;
                    if(actor.y >= top + height){
                        actor.y = top + height;
                        if(!actor.hidden)
                            actor.hidden = true;
                    }
                }
            }
            // Only markers that have landed run their mob.
            if(!actor.hidden)
                continue;
            if(actor.effectSource != null){
                actor.effectSource.tick();
                // The first tick the mob stands still records its age; after more than 20 further
                // ticks it turns on the attacker with an upward velocity of -10, and only once,
                // because aggressive is then set.
                if(actor.effectSource.velX == 0 && actor.effectSource.velY == 0)
                    if(actor.lifeSpan == -1)
                        actor.lifeSpan = actor.age;
                    else
                    if(actor.age - actor.lifeSpan > 20 && !actor.effectSource.aggressive){
                        if(actor.attacker != null){
                            actor.effectSource.target = actor.attacker;
                            actor.effectSource.velY = -10;
                        }
                        actor.effectSource.aggressive = true;
                    }
                if(actor.effectSource.done){
                    actor.effectSource = null;
                    if(locked){
                        for(int j = 0; j < lanes.size(); j++){
                            Actor actor1;
                            if((actor1 = (Actor) lanes.get(j)) != null && !actor1.visible)
                                actor1.visible = true;
                        }

                    }
                }
            }
            // Lanes that have landed with no mob are counted and their item button is disabled.
            if(actor.effectSource == null){
                l++;
                GameScreen.itemBtns[i].disabled = true;
            }
            // The count reaches the lane total only on the last lane, so idleTicks grows by one
            // per update, and resetAll runs after 21 such updates.
            if(l >= lanes.size()){
                idleTicks++;
                if(idleTicks > 20)
                    resetAll();
            }
        }

    }

    public final void render(Graphics2 g){
        if(borderImage != null){
            g.drawRegion(borderImage, 0, 0, 15, 15, 0, left, top, 0);
            g.drawRegion(borderImage, 0, 0, 15, 15, 2, left + width - 15, top, 0);
            // Rounds up: width 125 gives 95/15, so 7 top tiles, with the last placed flush against
            // the right corner.
            int i = (width - 30) / 15;
            if((width - 30) % 15 != 0)
            	i++;
            for(int j = 0; j < i; j++)
                if(j == i - 1)
                    g.drawRegion(borderImage, 0, 30, 15, 15, 0, left + width - 30, top, 0);
                else
                    g.drawRegion(borderImage, 0, 30, 15, 15, 0, left + (j + 1) * 15, top, 0);

            // Height 100 gives 85/15, so 6 tiles per side, with the last aligned to the bottom
            // edge.
            i = (height - 15) / 15;
            if((height - 15) % 15 != 0)
            	i++;
            for(int k = 0; k < i; k++)
                if(k == i - 1){
                    g.drawRegion(borderImage, 0, 15, 15, 15, 0, left, top + height - 15, 0);
                    g.drawRegion(borderImage, 0, 15, 15, 15, 2, left + width - 15, top + height - 15, 0);
                } else{
                    g.drawRegion(borderImage, 0, 15, 15, 15, 0, left, top + (k + 1) * 15, 0);
                    g.drawRegion(borderImage, 0, 15, 15, 15, 2, left + width - 15, top + (k + 1) * 15, 0);
                }

        } else{
            // On the first call this only loads the image, so the border appears from the next
            // frame.
            borderImage = GameImage.loadImage("/interface/dapnieu_0.png");
        }
        if(headerImage != null)
            g.drawRegion(headerImage, 0, 0, headerImage.tilesWide(), headerImage.tilesHigh(), 0, left + width / 2, top + 4, 33);
        else
            headerImage = GameImage.loadImage("/interface/dapnieu_1.png");
        if(badge != null){
            for(int l = 0; l < lanes.size(); l++){
                Actor actor;
                if((actor = (Actor) lanes.get(l)) != null){
                    int frameToDraw = 0;
                    // Frame 1 marks a landed lane and frame 0 marks one still waiting or falling.
                    if(actor.hidden)
                        frameToDraw = 1;
                    badge.drawFrameFromStart(frameToDraw, actor.x, actor.y, 0, 33, g);
                    if(!actor.hidden){
                        GameImage gameimage = null;
                        Font smallfont = Font.defaultFont;
                        if(actor.scale % 2 == 0)
                            if(evenSprite != null)
                                gameimage = evenSprite;
                            else
                                evenSprite = GameImage.loadImage("/interface/dapnieu_4.png");
                        else
                        if(oddSprite != null)
                            gameimage = oddSprite;
                        else
                            oddSprite = GameImage.loadImage("/interface/dapnieu_3.png");
                        if(gameimage != null)
                            g.drawRegion(gameimage, 0, 0, gameimage.tilesWide(), gameimage.tilesHigh(), 0, actor.x, actor.y - 8, 33);
                        // Lane labels are 1-based.
                        String s = new StringBuffer(String.valueOf(l + 1)).toString();
                        // without touch input, lanes are labelled with their key names
                        if(!GameCanvas.hasPointerEvents){
                            if(l < GameScreen.keyLabels.length)
                                s = GameScreen.keyLabels[l];
                            // With more than five lanes the key labels use the compact font.
                            if(lanes.size() > 5)
                                smallfont = Font.compactFont;
                        }
                        smallfont.drawString(g, s, actor.x, actor.y - 7, 2);
                    } else if(actor.effectSource != null)
                        actor.effectSource.render(g);
                }
            }

        } else if(badge == null)
            badge = new SpriteFrames(GameImage.loadImage("/interface/dapnieu_2.png"), 21, 11);
    }

    /**
     * Drops every shared image so the next render reloads it, and zeroes the deadline, which
     * leaves UI gating on.
     */
    public static void clears(){
        tag = 0;
        deadline = 0L;
        borderImage = null;
        headerImage = null;
        oddSprite = null;
        evenSprite = null;
        badge = null;
    }

}

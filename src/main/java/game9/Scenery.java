/*
 * Animates and draws ambient scenery sprites around the camera, and one integer, mode, picks the
 * behaviour in all four methods that switch on it: renderLayer, advance, resetSprite and
 * initSprite. Each tick, advance runs three steps. It rolls a new shared drift (speedX, speedY)
 * when its timer runs out. It then sends sprites that left the view through resetSprite, which
 * repositions them and, for modes 0 to 6, calls initSprite. Last, it moves and animates every
 * sprite. Short-lived fades and splashes live in a second list that advance ages and removes, and
 * many Actor fields are reused per mode as counters, flags or timers.
 */
package game9;

import com.team.sttt3.GameMidlet;

public final class Scenery extends BaseScene {

    /**
     * Long-lived actors of the current mode; advance does not remove them but sends them back
     * through resetSprite when they leave the view or expire.
     */
    private ObjectList sprites;
    /**
     * Short-lived fades (modes 0 and 1, via spawnFade) and splashes (mode 3); they are drawn while
     * their visible flag is false and removed one tick after it turns true.
     */
    private ObjectList transientSprites;
    /**
     * Selects the branch taken by every switch in this class; a value with no case falls to the
     * default branches and nothing is moved or drawn.
     */
    private byte mode;
    /**
     * In mode 3, the upper bound of each drop's streak length and the fall speed initSprite gives
     * every drop.
     */
    private byte maxSpeed;
    /**
     * Shared drift picked by advance when the timer runs out; modes that use it copy it into their
     * sprites only on that tick, so sprites can steer away from it in between.
     */
    private int speedX;
    private int speedY;
    /**
     * Ticks until the next drift change; it starts at 0, so the first advance call always rolls a
     * new drift.
     */
    private int changeInterval;
    /**
     * Ticks since the last drift change; advance resets it to 0 each time it exceeds
     * changeInterval.
     */
    private int timer;
    
    /**
     * Animation tables indexed first by an actor's minY and then by (age + frame) modulo the table
     * length; read in modes 0, 4 and 6.
     */
    private static byte[][] frameSequences;

    /**
     * Width of the band beyond the screen edges where sprites spawn and may wander before they are
     * recycled.
     */
    private int margin;
    /**
     * Mode 3 schedule: the GameCanvas.lastFrameMillis value after which the next burst of
     * MapBackground.togglePause calls starts.
     */
    private long nextEventTime;
    /**
     * Ticks counted during the current burst; every even count toggles MapBackground once.
     */
    private short eventCounter;
    /**
     * Toggles in the next burst; -1 means not yet chosen, and rolled values below 3 are raised to
     * 3.
     */
    private short eventLimit;

    static {
        Static.regClass(72);
        // Fills frameSequences when the class loads; cinitclone is public so the table can be
        // built again after clears sets it to null, as a static initializer runs only once per
        // class load.
        cinitclone();
    }
	/**
	 * Builds two frame tables; the outer index matches the values 0 and 1 that modes 0, 4 and 6
	 * store in an actor's minY.
	 */
	public static void cinitclone() { 
		int i = 0;
		frameSequences = new byte[2][];
		{
			byte[] v0 = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
			frameSequences[i++] = v0;
			byte[] v1 = {(byte)0, (byte)0, (byte)1, (byte)1, (byte)2, (byte)2, (byte)3, (byte)3, (byte)4, (byte)4, (byte)5, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7};
			frameSequences[i++] = v1;
		}
	}
        
    /**
     * Starts with empty sprite lists, no drift and eventLimit at the -1 marker that lets mode 3
     * choose a burst size.
     */
    public Scenery(byte id, byte kind, int count) {
        sprites = new ObjectList();
        transientSprites = new ObjectList();
        speedX = 0;
        changeInterval = 0;
        // With nextEventTime still 0 and a positive lastFrameMillis, the first mode 3 tick counts
        // eventCounter to 1, which is already at least -1 << 1 = -2, so the first real burst is
        // scheduled 5 to 15 seconds ahead.
        eventLimit = -1;
        if(GameMidlet.stopped) {
            return;
        }
    }

    /**
     * Draws this scene's sprites for one layer: only the sprites whose flags equal layer are
     * drawn. Passing -1 draws everything.
     */
    public final void renderLayer(ScaledGraphics g, byte layer) {
        // allLayers is reused per sprite as the draw test: true when the sprite's flags equal
        // layer or when layer is -1.
        boolean allLayers;
        try {
            allLayers = false;
            if(layer == -1) {
                allLayers = true;
            }
            // Every case loops over sprites, and only modes 1 and 3 also draw transients; an
            // exception from any sprite aborts the rest of the frame and is printed by the catch
            // below.
            switch(mode) {
            default:
                break;

            case 0:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers) {
                        // Mode 0 draws every sprite with the single frameIndex value that advance
                        // last stored, not a per-sprite frame.
                        sprite.owner.drawFrameFromStart(frameIndex, sprite.x, sprite.y, 0, 3, g);
                    }
                }

                return;

            case 1:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers) {
                        sprite.owner.drawFrameFromStart(sprite.frame, sprite.x, sprite.y, 0, 3, g);
                    }
                }

                // Fades ignore layer and draw on every call while visible is still false;
                // updateTransients sets visible one tick before removing them.
                for(int i = 0; i < transientSprites.size(); i++) {
                    Actor fade;
                    if(!(fade = (Actor)transientSprites.get(i)).visible) {
                        // frameHeight here is the 0 or 1 pixel bob that updateTransients gives
                        // sunken fades.
                        fade.owner.drawFrameFromStart(fade.frame, fade.x, fade.y + fade.frameHeight, 
                                0, 3, g);
                    }
                }

                return;

            case 2:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    // Mode 2 skips sprites whose owner is null.
                    if(allLayers && sprite.owner != null) {
                        // Frame is age divided by speed, wrapped by frame count: age 13, speed 4
                        // and 3 frames give 13 / 4 = 3, then 3 % 3 = 0.
                        sprite.owner.drawFrameFromStart(sprite.age / sprite.speed % sprite.owner.frameCount, sprite.x, 
                                sprite.y, 0, 3, g);
                    }
                }

                return;

            case 3:
                // One colour is set once for all drop lines in this mode.
                g.setColor(0xfff2f2f4);
                for(int i = 0; i < sprites.size(); i++) {
                    Actor drop;
                    allLayers = (drop = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers) {
                        // A drop is a near-vertical line leaning one pixel left, whose length is
                        // startX, the value initSprite rolls between 1 and maxSpeed.
                        g.drawLines(drop.x, drop.y, drop.x - 1, drop.y + drop.startX);
                    }
                }

                for(int i = 0; i < transientSprites.size(); i++) {
                    Actor splash;
                    if(!(splash = (Actor)transientSprites.get(i)).visible) {
                        // minY offsets the first frame, so a splash starts at frame 0 or 2 and
                        // steps forward by age / speed.
                        splash.owner.drawFrameFromStart(splash.minY + splash.age / splash.speed % splash.owner.frameCount, 
                                splash.x, splash.y, 0, 3, g);
                    }
                }

                return;

            case 4:
            case 6:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers) {
                        // lifeSpan 1 marks sprites that resetSprite gave the image chosen when
                        // pick is 2 or more; they take frames from frameSequences, the rest cycle
                        // linearly.
                        if(sprite.lifeSpan == 1) {
                            int frameNo;
                            // The table value is clamped to the last frame, so an entry above the
                            // image's frame count draws the final frame.
                            if((frameNo = frameSequences[sprite.minY][(sprite.age + sprite.frame) % 
                                    sprite.delay]) > sprite.owner.frameCount - 1) {
                                frameNo = sprite.owner.frameCount - 1;
                            }
                            sprite.owner.drawFrameFromStart(frameNo, sprite.x, sprite.y, 0, 3, g);
                        } else {
                            sprite.owner.drawFrameFromStart(sprite.age / sprite.speed % sprite.owner.frameCount, sprite.x, sprite.y, 
                                    0, 3, g);
                        }
                    }
                }

                return;

            case 5:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers) {
                        sprite.owner.drawFrameFromStart(sprite.age / sprite.speed % sprite.owner.frameCount, sprite.x, sprite.y, 
                                0, 3, g);
                    }
                }

                return;

            case 7:
                for(int i = 0; i < sprites.size(); i++) {
                	// first, source and bolt all name the same actor.
                	Actor bolt = (Actor)sprites.get(i), first = bolt;
                    int pcolor = -1, scolor = 0xfffff600;
                    ScaledGraphics canvas = g;
                    Actor source = bolt;
                    // Drawn only on ticks where age % 5 is 0, 1 or 3, so the path flickers: ages
                    // 5, 6 and 8 draw, 7 and 9 do not.
                    if(first.age % 5 < 2 || source.age % 5 == 3) {
                        // main path: coloured outline around a white core
                        for(int j = 1; j < source.pointEffects.size(); j++) {
                            // Path points are stored in thousandths of a pixel, so each coordinate
                            // is divided by 1000 before drawing.
                            Actor from = (Actor)source.pointEffects.get(j - 1);
                            Actor to = (Actor)source.pointEffects.get(j);
                            canvas.setColor(0xfffff600);
                            // Each segment becomes four stacked lines at y offsets -1, 0, +1 and
                            // +2, with the outer pair in one colour and the inner pair in pcolor.
                            canvas.drawLines(from.x / 1000, from.y / 1000 - 1, to.x / 1000, 
                                    to.y / 1000 - 1);
                            canvas.drawLines(from.x / 1000, from.y / 1000 + 2, to.x / 1000, 
                                    to.y / 1000 + 2);
                            canvas.setColor(pcolor);
                            canvas.drawLines(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                            canvas.drawLines(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 
                                    1);
                        }

                        // branches; a point with x == -1 ends a branch
                        for(int j = 1; j < source.subEffects.size(); j++) {
                            Actor from = (Actor)source.subEffects.get(j - 1);
                            Actor to;
                            // Skipping every segment that touches an x == -1 point keeps one
                            // branch's end from being joined to the next branch's root.
                            if((to = (Actor)source.subEffects.get(j)).x == -1 || from.x == -1) {
                                continue;
                            }
                            canvas.setColor(0xfffff600);
                            canvas.drawLines(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                            canvas.drawLines(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                        }
                    }
                }

                return;

            case 8:
            case 9:
            case 11:
            case 12:
            case 15: 
            case 16:
            case 17:
            case 21:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    // Culled with GameScreen2.isOnScreen using the owner's frame size, so
                    // off-screen sprites cost no draw call.
                    if(allLayers && GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight)) {
                        sprite.owner.drawFrameFromStart(sprite.age / sprite.speed % sprite.owner.frameCount, sprite.x, sprite.y, 
                                0, 3, g);
                    }
                }
                return;

            case 10:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    // In mode 10 dead means shown: advance clears it on the off ticks of a blink.
                    if(allLayers && sprite.dead 
                    		&& GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight)) {
                        sprite.owner.drawFrameFromStart(sprite.age / sprite.speed % sprite.owner.frameCount, sprite.x, sprite.y, 
                                0, 3, g);
                    }
                }

                return;

            case 13:
            case 14:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers && GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight)) {
                        sprite.owner.drawFrameFromStart(sprite.frame, sprite.x, sprite.y, 0, 3, g);
                    }
                }

                return;

            case 18:
            case 22: 
            case 23:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers && sprite.dead
                    		&& GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight)) {
                        // In these modes dead stays true while the one-shot animation plays;
                        // advance clears it when the animation ends.
                        sprite.owner.drawFrameFromStart(sprite.frame, sprite.x, sprite.y, 0, 3, g);
                    }
                }

                return;

            case 19:
            case 20:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    allLayers = (sprite = (Actor)sprites.get(i)).flags == layer || layer == -1;
                    if(allLayers && GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight)) {
                        // rotation, 0 or 2 as set by resetSprite for the travel direction, is
                        // passed through as the draw transform.
                        sprite.owner.drawFrameFromStart(sprite.frame, sprite.x, sprite.y, sprite.rotation, 3, g);
                    }
                }
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a mode 0 or 1 sprite on layer 0 that reaches ground or water into a fade at the same
     * spot, then respawns the source through resetSprite. The fade copies image, speed, frame and
     * velocity and lives for spriteIndex ticks, 60 to 100. Over water it starts hidden with minY
     * 6, which updateTransients uses as a sinking depth.
     */
    private void spawnFade(Actor source, int frame) {
        if(source.flags == 0 && 
                (GameCanvas.tileMap.isGroundAt(source.x, source.y) || 
                		GameCanvas.tileMap.isWaterAt(source.x, source.y))) {
            Actor fade;
            (fade = new Actor()).owner = source.owner;
            fade.speed = source.speed;
            fade.x = source.x;
            fade.y = source.y;
            fade.hidden = false;
            // Over water the fade starts hidden, which makes updateTransients sink it and then bob
            // it.
            if(GameCanvas.tileMap.isWaterAt(source.x, source.y)) {
                fade.x = source.x;
                fade.y = source.y;
                // minY becomes the remaining sink depth: with velocityY 2 it goes 6, 4, 2, 0 over
                // three updateTransients ticks.
                fade.minY = 6;
                fade.hidden = true;
            }
            fade.frame = frame;
            fade.velocityX = source.velocityX;
            fade.velocityY = source.velocityY;
            // spriteIndex holds the fade's lifetime in ticks.
            fade.spriteIndex = MathUtil.randomRange(60, 100);
            transientSprites.add(fade);
            // The source respawns at the view's edge on the same tick the fade appears.
            resetSprite(source);
        }
    }

    /**
     * Ages every fade once per advance call in modes 0 and 1. Hidden (water) fades first sink,
     * moving and subtracting velocityY from minY until it is 0 or below, then bob by one pixel on
     * every fifteenth frame. Removal takes two steps once age reaches spriteIndex: visible is set,
     * which stops renderLayer drawing it, and on the next tick it is removed.
     */
    private void updateTransients() {
        for(int i = 0; i < transientSprites.size(); i++) {
            Actor fade = (Actor)transientSprites.get(i), 
                current = fade;
            fade.age++;
            if(current.hidden) {
                if(current.minY > 0) {
                    current.move();
                    current.minY -= current.velocityY;
                } else if(GameCanvas.frameCounter % 15 == 0) {
                    // frameHeight is 1 only on frames where GameCanvas.frameCounter is a multiple
                    // of 15, so the sunken fade dips one pixel briefly.
                    current.frameHeight = 1;
                } else {
                    current.frameHeight = 0;
                }
            }
            // Example: with spriteIndex 60, visible is set at age 60 and the fade is removed at
            // age 61.
            if(current.age < current.spriteIndex) {
                continue;
            }
            if(current.visible) {
                transientSprites.remove(current);
                // Stepping i back keeps the element that slid into this index from being skipped.
                i--;
            } else {
                current.visible = true;
            }
        }
    }

    /**
     * Runs one tick of the scene in three steps whose order matters: roll a new drift, recycle
     * sprites that left the view, then move and animate the rest together with the recycled ones.
     * The changed flag from the first step tells the third step to copy the new drift into the
     * sprites this tick. An exception aborts the remaining work of the tick and is printed.
     */
    public final void advance() {
        try {
            timer++;
            boolean changed = false;
            // Example: changeInterval 80 means the drift changes on the 81st tick after the last
            // change, since timer must exceed it.
            if(timer > changeInterval) {
                Scenery self = this;
                timer = 0;
                // The next change comes 50 to 150 ticks later and is rolled for every mode,
                // including those with no drift case below.
                self.changeInterval = MathUtil.randomRange(50, 150);
                switch(self.mode) {
                default:
                    break;

                // Negative speedX moves sprites left, and positive speedY moves them down; modes
                // 0, 4 and 5 sink by 1 while 2 and 6 rise.
                case 0:
                    self.speedY = 1;
                    self.speedX = -MathUtil.randomRange(2, 5);
                    break;

                case 1:
                    self.speedX = -MathUtil.randomRange(1, 2);
                    break;

                case 2:
                case 6:
                    self.speedY = -MathUtil.randomRange(1, 2);
                    self.speedX = MathUtil.randomRange(1, 2);
                    break;

                // Only speedX changes for mode 3; drops keep the velocityY that initSprite gave
                // them.
                case 3:
                    self.speedX = -MathUtil.randomRange(2, 4);
                    break;

                case 4:
                    self.speedY = 1;
                    self.speedX = -MathUtil.randomRange(1, 3);
                    break;

                case 5:
                    self.speedY = 1;
                    self.speedX = -MathUtil.randomRange(1, 3);
                    break;

                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    self.speedX = -MathUtil.randomRange(1, 2);
                    int roll;
                    // A roll below 4 makes the group sink by 1, a roll of exactly 4 makes it rise
                    // by 1, and any other roll keeps it level.
                    if((roll = MathUtil.random(10)) < 4) {
                        self.speedY = 1;
                    } else if(roll == 4) {
                        self.speedY = -1;
                    } else {
                        self.speedY = 0;
                    }
                    break;
                }
                // Set for every mode; modes whose motion loop does not read changed are
                // unaffected.
                changed = true;
            }

            Scenery scene = this;
            // Recycling step; it runs before motion, so a sprite reset here is moved in the same
            // tick.
            switch(mode) {
            default:
                break;

            case 0:
            case 1:
            case 4:
            case 5:
            case 8:
            case 9:
            case 11:
            case 12: 
            case 15:
            case 16: 
            case 17:
            case 19:
            case 20:
            case 21:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    // Sprites that drifted past the left band or below the bottom band are
                    // respawned; the returned actor is used for the wrap test below.
                    if((sprite = (Actor)scene.sprites.get(i)).x < Camera.instance.x - scene.margin 
                            || sprite.y > Camera.instance.y + game9.com.team.sttt.ScreenCanvas.screenHeight + scene.margin) {
                        sprite = scene.resetSprite(sprite);
                    }
                    // Example: camera x 0, screen width 240 and margin 20 put the limit at 280, so
                    // a sprite at x 290 moves back by 260 to x 30 instead of being respawned.
                    if(sprite.x > Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + (scene.margin << 1)) {
                        sprite.x -= game9.com.team.sttt.ScreenCanvas.screenWidth + scene.margin;
                    }
                }
                break;

            case 2:
            case 6:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    // Rising modes 2 and 6 recycle sprites that pass the right band or rise above
                    // the top band.
                    if((sprite = (Actor)scene.sprites.get(i)).x > Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
                            + scene.margin || sprite.y < Camera.instance.y - scene.margin) {
                        scene.resetSprite(sprite);
                    }
                }
                break;

            case 3:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    // initSprite gives drops frame 0, and the test skips any sprite with another
                    // frame.
                    if((sprite = (Actor)scene.sprites.get(i)).frame == 0) {
                        if(sprite.x < Camera.instance.x - scene.margin || sprite.y > Camera.instance.y 
                                + game9.com.team.sttt.ScreenCanvas.screenHeight + scene.margin) {
                            sprite = scene.resetSprite(sprite);
                        }
                        if(sprite.x > Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
                                + (scene.margin << 1)) {
                            sprite.x -= game9.com.team.sttt.ScreenCanvas.screenWidth + scene.margin;
                        }
                    }
                }
                break;

            case 10:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    if((sprite = (Actor)scene.sprites.get(i)).x < Camera.instance.x - scene.margin 
                            || sprite.y > Camera.instance.y + game9.com.team.sttt.ScreenCanvas.screenHeight 
                            + scene.margin) {
                        sprite = scene.resetSprite(sprite);
                    }
                    // Mode 10 sprites also expire: once age passes spriteIndex + lifeSpan they
                    // respawn even while on screen.
                    if(sprite.age > sprite.spriteIndex + sprite.lifeSpan) {
                        sprite = scene.resetSprite(sprite);
                    }
                    if(sprite.x > Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
                            + (scene.margin << 1)) {
                        sprite.x -= game9.com.team.sttt.ScreenCanvas.screenWidth + scene.margin;
                    }
                }
                break;

            case 13:
            case 14:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    // visible is set by advance once the sprite has been on screen, so a sprite
                    // still approaching from off-screen is not recycled early.
                    if(!GameScreen2.isOnScreen((sprite = (Actor)scene.sprites.get(i)).x, sprite.y, sprite.owner.frameWidth, sprite.owner.frameHeight) 
                            && sprite.visible) {
                        // The side it left decides the side it returns from: leaving on the left
                        // sets rotation 0, which resetSprite places beyond the right edge, and
                        // leaving on the right sets 2 for the left edge.
                        if(sprite.x < Camera.instance.x - scene.margin - game9.com.team.sttt.ScreenCanvas.halfWidth) {
                            sprite.rotation = 0;
                        }
                        if(sprite.x > Camera.instance.x + scene.margin + game9.com.team.sttt.ScreenCanvas.halfWidth) {
                            sprite.rotation = 2;
                        }
                        scene.resetSprite(sprite);
                    }
                }
                break;

            case 18:
            case 22: 
            case 23:
                for(int i = 0; i < scene.sprites.size(); i++) {
                    Actor sprite;
                    // visible marks a finished cycle in these modes; resetSprite moves the sprite
                    // and starts it over with visible false.
                    if((sprite = (Actor)scene.sprites.get(i)).visible) {
                        scene.resetSprite(sprite);
                    }
                }
                break;
            }

            // Motion step; modes 0 and 1 also age their fades here, and mode 3 ages its splashes.
            switch(mode) {
            default:
                return;

            case 0:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite = (Actor)sprites.get(i);
                    // The drift is copied only on change ticks, so between changes each sprite
                    // keeps its own velocity.
                    if(changed) {
                        sprite.velocityX = speedX;
                        sprite.velocityY = speedY;
                    }
                    sprite.advance();
                    // minY picks the frame table: a random(80) roll of 0 moves a sprite to table
                    // 1, and at age 7 a random(3) roll of 0 moves it back; delay follows the table
                    // length so the modulo below stays in range.
                    if(sprite.minY == 0 && MathUtil.random(80) == 0) {
                        sprite.minY = 1;
                        sprite.delay = frameSequences[sprite.minY].length;
                    } else if(sprite.minY == 1 && sprite.age == 7 && MathUtil.random(3) == 0) {
                        sprite.minY = 0;
                        sprite.delay = frameSequences[sprite.minY].length;
                    }
                    // frame acts as a phase offset so sprites on the same table are not in step;
                    // the result goes into the shared frameIndex that renderLayer reads.
                    frameIndex = frameSequences[sprite.minY][(sprite.age + sprite.frame) % sprite.delay];
                    if(frameIndex > sprite.owner.frameCount - 1) {
                        frameIndex = sprite.owner.frameCount - 1;
                    }
                    // The clamped frame is handed on so a fade keeps the frame the sprite showed
                    // when it landed.
                    spawnFade(sprite, frameIndex);
                }

                updateTransients();
                return;

            case 1:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite = (Actor)sprites.get(i);
                    if(changed) {
                        sprite.velocityX = speedX;
                        // On each change tick a falling speed of 1 becomes 2 on a random(30) roll
                        // of 0, and any other speed returns to 1 on a random(10) roll of 0.
                        if(sprite.velocityY == 1 && MathUtil.random(30) == 0) {
                            sprite.velocityY = 2;
                        } else if(MathUtil.random(10) == 0 && sprite.velocityY != 1) {
                            sprite.velocityY = 1;
                        }
                    }

                    sprite.advance();
                    // spawnFade gets the sprite's own frame here, where mode 0 passes the table
                    // frame.
                    spawnFade(sprite, sprite.frame);
                }

                updateTransients();
                return;

            case 2:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite = (Actor)sprites.get(i);
                    if(changed) {
                        sprite.velocityX = speedX;
                        sprite.velocityY = speedY;
                    }

                    sprite.advance();
                }
                return;

            case 3: {
            	int steps = 5;
            	Scenery storm = this;
                // Quiet phase while lastFrameMillis has not passed nextEventTime; after that comes
                // the burst phase, counting one step per tick.
                if(GameCanvas.lastFrameMillis - storm.nextEventTime > 0L) {
                    storm.eventCounter++;
                    if(storm.eventCounter % 2 == 0) {
                        MapBackground.togglePause();
                    }
                    // Example: eventLimit 3 ends the burst when eventCounter reaches 6, after
                    // toggles at counts 2, 4 and 6; the next burst is then set 5 to 15 seconds
                    // ahead and the limit is cleared for the next quiet phase to roll.
                    if(storm.eventCounter >= storm.eventLimit << 1) {
                        storm.nextEventTime = GameCanvas.lastFrameMillis + 
                        MathUtil.randomRange(5000, 15000);
                        storm.eventCounter = 0;
                        storm.eventLimit = -1;
                    }
                } else {
                    // The burst size is rolled once per quiet phase with random(5) and a floor of
                    // 3.
                    if(storm.eventLimit == -1) {
                        storm.eventLimit = (short)MathUtil.random(5);
                    }
                    if(storm.eventLimit < 3) {
                        storm.eventLimit = (short)3;
                    }
                }
                for(int i = 0; i < sprites.size(); i++) {
                    Actor drop = (Actor)sprites.get(i);
                    if(changed) {
                        drop.velocityX = speedX;
                    }
                    drop.advance();
                    Actor splash;
                    // Only drops on layer 0 hit the map; layer 1 drops fall on until the edge
                    // tests recycle them.
                    if(drop.flags == 0 && 
                            (GameCanvas.tileMap.isSolidAt(drop.x, drop.y) || 
                            		GameCanvas.tileMap.isWaterAt(drop.x, drop.y))) {
                        (splash = new Actor()).owner = drop.owner;
                        splash.speed = drop.speed;
                        splash.x = drop.x;
                        // A splash sits 5 pixels above the hit point on solid ground, or 2 pixels
                        // below it on water.
                        splash.y = drop.y - 5;
                        if(GameCanvas.tileMap.isWaterAt(drop.x, drop.y)) {
                            splash.y = drop.y + 2;
                        }
                        splash.frame = 1;
                        // minY is the splash's starting frame: 0 on a random(4) roll of 0,
                        // otherwise 2.
                        splash.minY = MathUtil.random(4) == 0 ? 0 : 1 << 1;
                        transientSprites.add(splash);
                        resetSprite(drop);
                    }
                }

                // Splashes have a fixed life: once age reaches 6, visible is set so renderLayer
                // stops drawing them, and the next tick removes them.
                for(int i = 0; i < transientSprites.size(); i++) {
                    Actor splash = (Actor)transientSprites.get(i), 
                        current = splash;
                    splash.age++;
                    if(current.age < 6) {
                        continue;
                    }
                    if(current.visible) {
                        transientSprites.remove(current);
                        i--;
                    } else {
                        current.visible = true;
                    }
                }
                return;
            }

            case 4:
            case 6:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite = (Actor)sprites.get(i);
                    if(changed) {
                        sprite.velocityX = speedX;
                        sprite.velocityY = speedY;
                    }
                    sprite.advance();
                    if(sprite.lifeSpan == 1) {
                        if(sprite.minY == 0 && MathUtil.random(80) == 0) {
                            sprite.minY = 1;
                            sprite.delay = frameSequences[sprite.minY].length;
                        } else if(sprite.minY == 1 && sprite.age == 7 && MathUtil.random(3) == 0) {
                            sprite.minY = 0;
                            sprite.delay = frameSequences[sprite.minY].length;
                        }
                    }
                }
                break;

            case 5:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite = (Actor)sprites.get(i);
                    if(changed) {
                        sprite.velocityX = speedX;
                        sprite.velocityY = speedY;
                    }
                    sprite.advance();
                }
                return;

            case 7:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor bolt = (Actor)sprites.get(i);
                    // A bolt waits until lastFrameMillis passes its startTime, which resetSprite
                    // sets 2 to 5 seconds ahead.
                    if(GameCanvas.lastFrameMillis - bolt.startTime > 0L) {
                        // hidden is true only before the strike, so the path is built once per
                        // cycle.
                        if(bolt.hidden) {
                            bolt.hidden = false;
                            // minX and maxX hold the target offset: the same x, and a y 100 to 150
                            // pixels further on.
                            bolt.minX = bolt.x;
                            bolt.maxX = bolt.y + MathUtil.randomRange(100, 150);
                            int angle = MathUtil.angle(bolt.minX - 
                                    bolt.x, bolt.maxX - bolt.y);
                            int dist = MathUtil.abs(Creature.distance(bolt.x, bolt.y, bolt.minX, bolt.maxX));
                            // cos and sin are treated as scaled by 1000, so multiplying by dist
                            // and dividing by 1000 gives whole pixels; the end point is kept in
                            // maxHitPoints and score.
                            bolt.maxHitPoints = bolt.x + MathUtil.cos(angle) * dist / 1000;
                            bolt.score = bolt.y + MathUtil.sin(angle) * dist / 1000;
                            // spriteIndex is the strike's lifetime: after resetSprite zeroes age,
                            // the bolt resets once age passes 10, on its eleventh counted tick.
                            bolt.spriteIndex = 10;
                            int sx, sy, ex, ey, spread = 40, steps = 1;
                            Actor source = bolt;
                            sx = bolt.x;
                            sy = bolt.y;
                            ex = bolt.maxHitPoints;
                            ey = bolt.score;

                            bolt.resetEffects();

                            // builds a zigzag path from start to end, with random side branches
                            int lastAngle = 0, accum = 0, curAngle = 0, seed = 0, side = 0, slope = 0;
                            // Planned segment count: a 120 pixel strike gives 120 / 15 = 8 plus
                            // random(3); each step is about 20 pixels, so the 25 pixel stop test
                            // often ends the path first.
                            int count = Creature.distance(sx, sy, ex, ey) / 15 + MathUtil.random(3);
                            // side decides which way the even-numbered steps turn, so the zigzag
                            // starts to a random side.
                            side = MathUtil.random(2);
                            slope = MathUtil.angle(ex - sx, ey - sy);
                            for(int seg = 0; seg < count; seg++) {
                                Actor point = new Actor();
                                if(seg == 0) {
                                    // Points are kept in thousandths of a pixel, matching the
                                    // divide by 1000 in renderLayer.
                                    point.x = sx * 1000;
                                    point.y = sy * 1000;
                                } else {
                                    Actor prev = (Actor)source.pointEffects.get(seg - 1);
                                    // Step length is 20 plus randomSigned(10), in pixels.
                                    int dist2 = 20 + MathUtil.randomSigned(10);
                                    int cdist = Creature.distance(prev.x / 1000, prev.y / 1000, ex, ey);
                                    // The last point is snapped exactly to the end point, so every
                                    // path ends at (ex, ey).
                                    if(cdist < 25 || seg == count - 1) {
                                        point.x = ex * 1000;
                                        point.y = ey * 1000;
                                        source.pointEffects.add(point);
                                        break;
                                    }
                                    seed = slope;
                                    // accum is the net turn away from slope; once its size exceeds
                                    // 40 the next step turns back toward slope. Example: accum 45
                                    // forces slope minus 5 to 40, which lowers accum.
                                    if(MathUtil.abs(accum) > 40) {
                                        if(accum > 0) {
                                            curAngle = slope - MathUtil.randomRange(5, 40);
                                        } else {
                                            curAngle = slope + MathUtil.randomRange(5, 40);
                                        }
                                    } else if(seg % 2 == side) {
                                        curAngle = slope - MathUtil.randomRange(5, 40);
                                    } else {
                                        curAngle = slope + MathUtil.randomRange(5, 40);
                                    }
                                    accum += curAngle - seed;

                                    int dir = MathUtil.normalizeAngle(curAngle);
                                    // cos and sin carry the factor of 1000 and dist2 is in pixels,
                                    // so the offset is already in thousandths.
                                    point.x = prev.x + MathUtil.cos(dir) * dist2;
                                    point.y = prev.y + MathUtil.sin(dir) * dist2;
                                    // A random(6) roll below 5 starts a side branch at this point.
                                    if(MathUtil.random(6) < 5) {
                                        source.subEffects.add(point);
                                        new Actor();
                                        Object obj = null;
                                        Actor tip = point;
                                        
                                        int curDist, curSlope, prob, dumb = 0, dumb2 = 0;
                                        // A branch is randomRange(3, 7) short steps, each 5 plus
                                        // randomSigned(3) pixels long.
                                        int branchCount = MathUtil.randomRange(3, 7);
                                        for(int j = 0; j < branchCount; j++) {
                                            curDist = 5 + MathUtil.randomSigned(3);
                                            prob = dir;
                                            // Each branch step turns 5 to 36 off the main
                                            // direction dir, alternating sides, and is always
                                            // measured from dir, so the branch jitters around it
                                            // instead of curling.
                                            if(j % 2 == side) {
                                                curSlope = prob - MathUtil.randomRange(5, 36);
                                            } else {
                                                curSlope = prob + MathUtil.randomRange(5, 36);
                                            }
                                            int branchDir = MathUtil.normalizeAngle(curSlope);
                                            Actor next;
                                            (next = new Actor()).x = tip.x + MathUtil.cos(branchDir) * curDist;
                                            next.y = tip.y + MathUtil.sin(branchDir) * curDist;
                                            source.subEffects.add(next);
                                            tip = next;
                                        }

                                        // x == -1 marks the end of this branch
                                        tip.x = -1;
                                        // The last step is overwritten as the end marker and added
                                        // once more, so a marker always separates this branch from
                                        // the next root.
                                        source.subEffects.add(tip);
                                    }
                                }

                                // The same point object can be both a branch root and a main path
                                // point.
                                source.pointEffects.add(point);
                            }
                        }
                        // spriteIndex is -1 from resetSprite until the strike, so age does not
                        // count while the bolt waits.
                        if(bolt.spriteIndex > 0) {
                            bolt.age++;
                            if(bolt.age > bolt.spriteIndex) {
                                resetSprite(bolt);
                            }
                        }
                    }
                }
                return;

            case 8:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).advance();
                    // minY is the interval between random kicks: on ticks where age is a multiple
                    // of it, velocities come from randomSigned(10) and the next interval is 10 to
                    // 15.
                    if(sprite.age % sprite.minY == 0) {
                        sprite.velocityX = MathUtil.randomSigned(10);
                        sprite.velocityY = MathUtil.randomSigned(10);
                        sprite.minY = MathUtil.randomRange(10, 15);
                    } else {
                        // Between kicks each velocity flips: 1 becomes -1, and every other value
                        // becomes 1.
                        sprite.velocityX = sprite.velocityX == 1 ? -1 : 1;
                        sprite.velocityY = sprite.velocityY == 1 ? -1 : 1;
                    }
                }
                return;

            case 9:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).advance();
                    Actor current = sprite;
                    // Every minY ticks (100 to 300 after the first switch) the sprite swaps
                    // between running and jumping and records its current position as the ground
                    // in accelX and accelY.
                    if(sprite.age % current.minY == 0) {
                        current.hidden = !current.hidden;
                        current.minY = MathUtil.randomRange(100, 300);
                        current.accelX = current.x;
                        current.accelY = current.y;
                    }
                    if(current.hidden) {
                        Actor runner = sprite;
                        // Running alternates frames 2 and 3 every 4 ticks while moving 3 per tick
                        // toward +x.
                        if(sprite.age % 4 == 0) {
                            runner.frame = runner.frame == 2 ? 3 : 2;
                        }
                        runner.velocityX = 3;
                        if(runner.velocityY != 0) {
                            runner.velocityY = 0;
                        }
                    } else {
                        Actor jumper = sprite;
                        // A jump starts only when the sprite stands exactly at the recorded ground
                        // y.
                        if(sprite.y == jumper.accelY) {
                            jumper.velocityX = MathUtil.randomRange(3, 5);
                            jumper.velocityY = -MathUtil.randomRange(7, 10);
                        }
                        // Frame 0 while rising, frame 1 while falling. Example: a jump with
                        // velocityY -8 reaches 0 after 8 gravity increments.
                        jumper.frame = jumper.velocityY < 0 ? 0 : 1;
                        // Landing: stop on the recorded ground y once back at or below it while
                        // falling. Otherwise velocityY rises by 1 each tick as gravity.
                        if(jumper.y >= jumper.accelY && jumper.velocityY > 0) {
                            jumper.y = jumper.accelY;
                            jumper.velocityX = 0;
                            jumper.velocityY = 0;
                        } else {
                            sprite.velocityY++;
                        }
                    }
                }
                return;

            case 10:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).advance();
                    // dead means drawn in this mode. It stays true on every tick while age is
                    // between lifeSpan and spriteIndex inclusive; before lifeSpan or after
                    // spriteIndex it is true only when age is a multiple of 4, so the sprite
                    // blinks.
                    sprite.dead = true;
                    if(sprite.age < sprite.lifeSpan) {
                        if(sprite.age % 4 == 0) {
                            sprite.dead = true;
                        } else {
                            sprite.dead = false;
                        }
                    }
                    if(sprite.age > sprite.spriteIndex) {
                        if(sprite.age % 4 == 0) {
                            sprite.dead = true;
                        } else {
                            sprite.dead = false;
                        }
                    }
                    // Sideways motion comes as single-tick nudges: on ticks where age is a
                    // multiple of 4 velocityX is randomized, and on the others it is 0.
                    if(sprite.age < sprite.lifeSpan && sprite.age > sprite.spriteIndex) {
                        if(sprite.age % 4 == 0) {
                            sprite.velocityX = MathUtil.randomSigned(10);
                        } else {
                            sprite.velocityX = 0;
                        }
                    } else {
                        if(sprite.age % 4 == 0) {
                            sprite.velocityX = MathUtil.randomSigned(4);
                        } else {
                            sprite.velocityX = 0;
                        }
                    }
                }
                return;

            case 11:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).advance();
                    // A new random velocity every tick, from randomRange(-2, 2) and
                    // randomRange(-3, 3).
                    sprite.velocityX = MathUtil.randomRange(-2, 2);
                    sprite.velocityY = MathUtil.randomRange(-3, 3);
                }
                return;

            case 12: 
            case 15: 
            case 16:
            case 17: 
            case 21:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).advance();
                    if(changed) {
                        sprite.velocityX = speedX;
                        sprite.velocityY = speedY;
                    }
                }
                return;

            case 13:
            case 14:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).move();
                    // hidden is the animating phase here: frames run age / speed wrapped by frame
                    // count, and age wraps to 0 after lifeSpan * speed ticks.
                    if(sprite.hidden) {
                        sprite.frame = sprite.age / sprite.speed % sprite.owner.frameCount;
                        sprite.age++;
                        if(sprite.age > sprite.lifeSpan * sprite.speed - 1) {
                            sprite.age = 0;
                        }
                        // When the animating phase ends, the sprite holds its last frame for
                        // endTime milliseconds.
                        if(GameCanvas.lastFrameMillis - sprite.startTime > 0L) {
                            sprite.hidden = false;
                            sprite.startTime = GameCanvas.lastFrameMillis + sprite.endTime;
                        }
                    } else {
                        sprite.frame = sprite.owner.frameCount - 1;
                        if(GameCanvas.lastFrameMillis - sprite.startTime > 0L) {
                            sprite.hidden = true;
                            sprite.endTime = MathUtil.randomRange(1000, 3000);
                            // Example: endTime 1500 keeps the sprite animating for 3000 ms, then
                            // still for 1500 ms, since the branch above reuses the same endTime.
                            sprite.startTime = GameCanvas.lastFrameMillis + 
                            2L * sprite.endTime;
                        }
                    }
                    // visible records that the sprite has been on screen; the recycling step needs
                    // it before respawning the sprite.
                    if(GameScreen2.isOnScreen(sprite.x, sprite.y, sprite.owner.frameWidth, 
                            sprite.owner.frameHeight)) {
                        sprite.visible = true;
                    }
                }

                return;

            case 18:
            case 22:
            case 23:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).move();
                    // visible ends a cycle; the recycling step resets such sprites at the start of
                    // the next advance call.
                    if(sprite.visible) {
                        continue;
                    }
                    // One pass through the frames: delay is the frame count and speed is 4, so 5
                    // frames play over ages 0 to 19.
                    sprite.frame = sprite.age / sprite.speed % sprite.delay;
                    // When the pass ends dead is cleared, which stops renderLayer drawing the
                    // sprite, and it then waits for startTime.
                    if(sprite.age > sprite.delay * sprite.speed - 1) {
                        sprite.dead = false;
                        if(GameCanvas.lastFrameMillis - sprite.startTime > 0L) {
                            sprite.visible = true;
                        }
                    } else {
                        sprite.age++;
                        // While the animation plays, startTime keeps moving, so the wait after it
                        // lasts endTime milliseconds, 1000 to 3000.
                        sprite.startTime = GameCanvas.lastFrameMillis + sprite.endTime;
                    }
                }
                return;

            case 19:
            case 20:
                for(int i = 0; i < sprites.size(); i++) {
                    Actor sprite;
                    (sprite = (Actor)sprites.get(i)).move();
                    // Before startTime the sprite rests on frame 0 with lifeSpan held at 0; after
                    // it, lifeSpan counts ticks.
                    if(GameCanvas.lastFrameMillis - sprite.startTime > 0L) {
                        // Counted ticks 1 to 4 show frame 1; from tick 5 age counts too, and from
                        // tick 7 the frame is 0 again.
                        sprite.lifeSpan++;
                        if(sprite.lifeSpan > 4) {
                            sprite.age++;
                            // With speed 8 from initSprite the push comes at age 9: a random 3 to
                            // 6 in the facing direction, where rotation 0 means toward -x.
                            if(sprite.age == sprite.speed + 1) {
                                int push = MathUtil.randomRange(3, 6);
                                if(sprite.rotation == 0) {
                                    sprite.velocityX = -push;
                                } else {
                                    sprite.velocityX = push;
                                }
                                sprite.hidden = true;
                            }
                            // While age runs from speed + 1 to delay * speed - 1, the sprite rises
                            // one pixel every second tick.
                            if(sprite.age >= sprite.speed + 1
                                    && sprite.age <= sprite.delay * sprite.speed - 1 && sprite.age % 2 == 0) {
                                sprite.y--;
                            }

                            if(sprite.hidden) {
                                // The push decays by 1 on every tenth age. Example: a push of -5
                                // becomes -4, -3, -2 and -1 at ages 10, 20, 30 and 40, and at age
                                // 41 its size is no longer above 1.
                                if(MathUtil.abs(sprite.velocityX) > 1) {
                                    if(sprite.age % 10 == 0) {
                                        if(sprite.rotation == 0) {
                                            sprite.velocityX++;
                                            if(sprite.velocityX > -1) {
                                                sprite.velocityX = -1;
                                            }
                                        } else {
                                            sprite.velocityX--;
                                            if(sprite.velocityX < 1) {
                                                sprite.velocityX = 1;
                                            }
                                        }
                                    }
                                } else {
                                    // Back to walking at speed 1 after a new random wait of 200 to
                                    // 5000 ms; age restarts, and the waiting branch below resets
                                    // lifeSpan.
                                    sprite.hidden = false;
                                    sprite.startTime = GameCanvas.lastFrameMillis + 
                                    MathUtil.randomRange(200, 5000);
                                    sprite.age = 0;
                                    if(sprite.rotation == 0) {
                                        sprite.velocityX = -1;
                                    } else {
                                        sprite.velocityX = 1;
                                    }
                                }
                            }
                            if(sprite.lifeSpan > 6) {
                                sprite.frame = 0;
                            }
                        } else {
                            sprite.frame = 1;
                        }
                    } else {
                        sprite.frame = 0;
                        sprite.lifeSpan = 0;
                    }
                }
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Respawns a sprite at a mode-specific spot relative to Camera.instance, resets its per-mode
     * state and returns the same actor. Modes 0 to 6 then call initSprite, and modes 2, 4 and 6
     * also load a new image for the sprite. In modes 7 to 23 a positive baseY replaces the
     * camera-based y, and the rolls built on it, such as random(baseY), have no camera offset.
     */
    private Actor resetSprite(Actor sprite) {
        switch(mode) {
        case 0:
            // A nonzero random(3) roll puts the sprite just past the right edge at a height
            // starting margin above the top; a zero roll puts it in the band above the top,
            // shifted right by margin.
            if(MathUtil.random(3) != 0) {
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + MathUtil.random(margin);
                sprite.y = Camera.instance.y - margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            } else {
                sprite.x = Camera.instance.x + margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
                sprite.y = Camera.instance.y - MathUtil.random(margin);
            }
            initSprite(sprite);
            break;

        case 1:
        case 3:
            // The test is reversed here: a zero random(3) roll picks the right edge and any other
            // roll picks the top band.
            if(MathUtil.random(3) == 0) {
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + MathUtil.random(margin);
                sprite.y = Camera.instance.y - margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            } else {
                sprite.x = Camera.instance.x + margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
                sprite.y = Camera.instance.y - MathUtil.random(margin);
            }

            initSprite(sprite);
            break;

        case 2:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            // Rising modes spawn on a line margin above the bottom edge of the view, at a random
            // x.
            sprite.y = Camera.instance.y - margin + game9.com.team.sttt.ScreenCanvas.screenHeight;
            int pick = MathUtil.random(4);
            if(pick < 2) {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/flower_1.png"), 11, 11);
            } else {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/flower_0.png"), 11, 11);
            }
            initSprite(sprite);
            break;

        case 4:
            if(MathUtil.random(3) == 0) {
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + MathUtil.random(margin);
                sprite.y = Camera.instance.y - margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            } else {
                sprite.x = Camera.instance.x + margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
                sprite.y = Camera.instance.y - MathUtil.random(margin);
            }
            pick = MathUtil.random(4);
            // lifeSpan records which image the sprite got: 1 for the one chosen when pick is 2 or
            // more, which renderLayer and advance animate through frameSequences.
            sprite.lifeSpan = 0;
            if(pick < 2) {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/leaf_jung.png"), 11, 11);
            } else {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/dark_leaf.png"), 11, 11);
                sprite.lifeSpan = 1;
            }
            initSprite(sprite);
            break;

        case 5:
            if(MathUtil.random(3) == 0) {
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + MathUtil.random(margin);
                sprite.y = Camera.instance.y - margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            } else {
                sprite.x = Camera.instance.x + margin + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
                sprite.y = Camera.instance.y - MathUtil.random(margin);
            }
            initSprite(sprite);
            break;

        case 6:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y - margin + game9.com.team.sttt.ScreenCanvas.screenHeight;
            pick = MathUtil.random(4);
            sprite.lifeSpan = 0;
            if(pick < 2) {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/leaf_violet_0.png"), 11, 11);
            } else {
                sprite.owner = new SpriteFrames(ResourceLoader.loadImage("/animate/leaf_violet_1.png"), 11, 11);
                sprite.lifeSpan = 1;
            }
            initSprite(sprite);
            break;

        case 7:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y;
            // A positive baseY replaces the camera top as the bolt's start height.
            if(baseY > 0) {
                sprite.y = baseY;
            }
            sprite.startTime = GameCanvas.lastFrameMillis + MathUtil.randomRange(2000, 5000);
            sprite.hidden = true;
            // -1 stops advance from counting age until the strike, and age restarts at 0.
            sprite.spriteIndex = -1;
            sprite.age = 0;
            sprite.resetEffects();
            break;

        case 8:
        case 9:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            if(baseY > 0) {
                // y is rolled up to baseY with no camera offset.
                sprite.y = MathUtil.random(baseY);
            }
            sprite.age = 0;
            sprite.velocityY = 0;
            sprite.velocityX = 0;
            break;

        case 10:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            if(baseY > 0) {
                sprite.y = MathUtil.random(baseY);
            }
            sprite.velocityX = 0;
            // The sign comes from the old lifeSpan's parity, read before lifeSpan is rolled again
            // below, and the size from random(2).
            sprite.velocityY = (sprite.lifeSpan % 2 == 0 ? 1 : -1) * MathUtil.random(2);
            sprite.age = 0;
            // The blinking lead-in is 5 to 10 ticks here, against 20 to 50 in initSprite;
            // spriteIndex then adds 50 to 200 ticks of steady display.
            sprite.lifeSpan = MathUtil.randomRange(5, 10);
            sprite.spriteIndex = sprite.lifeSpan + MathUtil.randomRange(50, 200);
            break;

        case 11:
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y + game9.com.team.sttt.ScreenCanvas.screenHeight + MathUtil.random(margin);
            if(baseY > 0) {
                sprite.y = MathUtil.random(baseY);
            }
            sprite.age = 0;
            sprite.velocityY = 0;
            sprite.velocityX = 0;
            break;

        case 12: 
        case 16:
        case 17:
            sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
            + MathUtil.random(margin);
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.halfHeight);
            if(baseY > 0) {
                sprite.y = MathUtil.random(baseY);
            }
            sprite.age = 0;
            sprite.velocityX = -MathUtil.randomRange(1, 4);
            sprite.velocityY = -MathUtil.randomRange(1, 2);
            break;

        case 13: 
        case 14:
            // rotation, set by the recycling step, picks the side: 0 respawns up to half a screen
            // beyond the right edge, and any other value up to half a screen left of the camera.
            if(sprite.rotation == 0) {
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
                + MathUtil.random(game9.com.team.sttt.ScreenCanvas.halfWidth);
            } else {
                sprite.x = Camera.instance.x - MathUtil.random(game9.com.team.sttt.ScreenCanvas.halfWidth);
            }
            if(mode == 13) {
                sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
                if(baseY > 0) {
                    // Mode 13 spreads y from baseY to the bottom of the view; mode 14 below keeps
                    // it at baseY plus random(5).
                    sprite.y = MathUtil.randomRange(baseY, Camera.instance.y 
                            + game9.com.team.sttt.ScreenCanvas.screenHeight);
                }
            } else {
                sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
                if(baseY > 0) {
                    sprite.y = baseY + MathUtil.random(5);
                }
            }
            // visible is cleared so the sprite must come on screen again before it can be
            // recycled; hidden and startTime keep their current phase.
            sprite.age = MathUtil.random(sprite.lifeSpan);
            sprite.endTime = MathUtil.randomRange(1000, 3000);
            sprite.visible = false;
            break;

        case 15: 
        case 21:
            sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth 
            + MathUtil.random(margin);
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.halfHeight);
            if(baseY > 0) {
                sprite.y = MathUtil.random(baseY);
            }
            sprite.age = 0;
            // velocityX is kept, and only velocityY is rolled: 0 on an even random(4) roll and -1
            // on an odd one.
            sprite.velocityY = MathUtil.random(4) % 2 == 0 ? 0 : -1;
            break;

        case 18: 
        case 22: 
        case 23: 
            sprite.x = Camera.instance.x + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenWidth);
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            if(baseY > 0) {
                // With baseY set, y runs from baseY to the tile map's maxY.
                sprite.y = MathUtil.randomRange(baseY, GameCanvas.tileMap.maxY);
            }
            sprite.age = 0;
            sprite.endTime = MathUtil.randomRange(1000, 3000);
            sprite.visible = false;
            sprite.dead = true;
            break;

        case 19:
        case 20:
            sprite.y = Camera.instance.y + MathUtil.random(game9.com.team.sttt.ScreenCanvas.screenHeight);
            if(baseY > 0) {
                sprite.y = MathUtil.random(baseY);
            }
            // An even random(4) roll faces the sprite toward -x (rotation 0) from beyond the right
            // edge; an odd roll faces it toward +x (rotation 2) from up to twice margin left of
            // the camera.
            if(MathUtil.random(4) % 2 == 0) {
                sprite.rotation = 0;
                sprite.x = Camera.instance.x + game9.com.team.sttt.ScreenCanvas.screenWidth + 
                MathUtil.random(margin);
                sprite.velocityX = -1;
            } else {
                sprite.rotation = 2;
                sprite.x = Camera.instance.x - MathUtil.random(margin << 1);
                sprite.velocityX = 1;
            }
            sprite.age = 0;
            sprite.hidden = false;
        }

        return sprite;
    }

    /**
     * Gives a newly placed sprite its mode's layer, cycle length, speed divisor and starting
     * phase, and returns it. flags is the layer renderLayer draws it on, delay is the frame count
     * or table length that frames wrap at, and speed divides age into frames. An exception inside
     * is dropped silently, leaving the sprite partly set.
     */
    private Actor initSprite(Actor sprite) {
        try {
            switch(mode) {
            default:
                break;

            case 0:
                // random(2) spreads sprites over layers 0 and 1, so they split between two
                // renderLayer passes.
                sprite.flags = MathUtil.random(2);
                // A random(15) roll of 1 starts the sprite on table 1; any other roll starts it on
                // table 0.
                sprite.minY = MathUtil.random(15) == 1 ? 1 : 0;
                sprite.delay = frameSequences[sprite.minY].length;
                // frame is used as a phase offset into the table, not as a frame number.
                sprite.frame = MathUtil.random(sprite.delay);
                break;

            case 1:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                sprite.frame = MathUtil.random(sprite.delay);
                // Falling speed is 1, except on a random(10) roll of 0, which gives 2.
                sprite.velocityY = MathUtil.random(10) > 0 ? 1 : 2;
                break;

            case 2:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                sprite.frame = MathUtil.random(sprite.delay);
                sprite.speed = 4;
                break;

            case 3:
                sprite.flags = MathUtil.random(2);
                // startX is the drop's streak length in pixels, read only by renderLayer.
                sprite.startX = MathUtil.randomRange(1, maxSpeed);
                sprite.velocityY = maxSpeed;
                sprite.frame = 0;
                sprite.speed = 3;
                break;

            case 4:
            case 6:
                sprite.flags = MathUtil.random(2);
                if(sprite.lifeSpan == 1) {
                    sprite.minY = MathUtil.random(15) == 1 ? 1 : 0;
                    sprite.delay = frameSequences[sprite.minY].length;
                } else {
                    sprite.delay = sprite.owner.frameCount;
                }
                sprite.speed = 4;
                break;

            case 5:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                sprite.frame = MathUtil.random(sprite.delay);
                sprite.speed = 4;
                break;

            case 8: 
            case 11: 
            case 12: 
            case 16:
            case 17:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                // A small random starting age keeps sprites from animating in step.
                sprite.age = MathUtil.random(sprite.delay);
                sprite.speed = 4;
                break;

            case 9: 
            case 15: 
            case 21:
                // These modes put every sprite on layer 1.
                sprite.flags = 1;
                sprite.delay = sprite.owner.frameCount;
                sprite.age = MathUtil.random(sprite.delay);
                sprite.speed = 4;
                break;

            case 10:
                sprite.flags = MathUtil.random(2);
                // lifeSpan gives 20 to 50 ticks of blinking lead-in, spriteIndex adds 50 to 200
                // ticks of steady display, and the parity of lifeSpan picks the vertical
                // direction.
                sprite.lifeSpan = MathUtil.randomRange(20, 50);
                sprite.spriteIndex = sprite.lifeSpan + 
                MathUtil.randomRange(50, 200);
                sprite.delay = sprite.owner.frameCount;
                sprite.age = MathUtil.random(sprite.delay);
                sprite.velocityY = sprite.lifeSpan % 2 == 0 ? 1 : -1;
                sprite.speed = 4;
                break;

            case 13:
            case 14:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                sprite.age = MathUtil.random(sprite.lifeSpan);
                sprite.endTime = MathUtil.randomRange(1000, 3000);
                // The sprite starts in the animating phase, which lasts twice endTime
                // milliseconds.
                sprite.startTime = GameCanvas.lastFrameMillis + 2L * sprite.endTime;
                sprite.hidden = true;
                sprite.speed = 4;
                sprite.visible = false;
                break;

            case 18: 
            case 22: 
            case 23: 
                sprite.flags = 1;
                sprite.delay = sprite.owner.frameCount;
                sprite.age = 0;
                sprite.endTime = MathUtil.randomRange(1000, 3000);
                // Initial wait; advance keeps pushing startTime forward while the one-shot
                // animation plays.
                sprite.startTime = GameCanvas.lastFrameMillis + 2L * sprite.endTime;
                sprite.speed = 4;
                sprite.visible = false;
                sprite.dead = true;
                break;

            case 19:
            case 20:
                sprite.flags = MathUtil.random(2);
                sprite.delay = sprite.owner.frameCount;
                sprite.age = 0;
                // Speed 8 also sets when advance applies the push: at age 9.
                sprite.speed = 8;
                sprite.startTime = GameCanvas.lastFrameMillis + MathUtil.randomRange(2000, 5000);
                sprite.hidden = false;
                break;
            }
        } catch(Exception e) {
        }
        return sprite;
    }

    /**
     * Drops the frame table; modes 0, 4 and 6 read it, so cinitclone must run again before those
     * modes are used.
     */
    public static void clears() {
        frameSequences = null;
    }
}

/*
 * Simulates and draws ambient scenery sprites whose behaviour is chosen by mode, with one branch
 * per mode in each of advance, respawn, initSprite and onDrawEnd. On each tick advance first
 * re-rolls the shared drift speeds once changeDelay ticks have passed. It then sends sprites that
 * have left the camera view to respawn, or shifts them back left, and finally runs the mode's
 * motion and animation step. respawn places a sprite relative to MainScreen.worldCamera or fixedY
 * and, in modes 0 to 6, calls initSprite to reset its group, frame data and speed. Modes 0, 1 and
 * 3 also fill a debris list of short splashes that advance ages and onDrawEnd draws in modes 1 and
 * 3, while modes 0, 4 and 6 read the static frames table, which clears() releases and cinitclone()
 * rebuilds.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

/**
 * Ambient scenery effects (falling leaves, flowers and other drifting sprites).
 * The {@code mode} selects how objects are spawned, moved and drawn; objects
 * that leave the camera view are respawned or wrapped around.
 */
public final class Scenery extends Effect {

    /** Active ambient objects for this scenery instance. */
    private ObjectList sprites = new ObjectList();

    /** Short-lived objects spawned where ambient objects hit the map. */
    private ObjectList debris = new ObjectList();

    /** Scenery variant selector. Each value enables a different update branch. */
    private byte mode;

    /** Upper bound for the line length and vertical speed of mode 3 objects. */
    private byte maxSpeed;

    /** Current drift speed applied to objects (horizontal component). */
    private int speedX = 0;

    /** Current drift speed applied to objects (vertical component). */
    private int speedY;

    /** Number of ticks before the drift speeds are re-randomised. */
    private int changeDelay = 0;

    /** Ticks since the drift speeds were last re-randomised. */
    private int timer;

    /** Frame sequences, indexed by an object's frame set. */
    private static byte[][] frames;

    /** Off-screen padding (px) used when respawning objects outside the view. */
    private int margin;

    /** When positive, the spawn height (or its upper bound) used by the modes that read it. */
    private int fixedY;

    /** Earliest time at which the next background toggle sequence starts. */
    private long nextGustTime;

    /** Counts ticks inside the current toggle sequence. */
    private short gustCounter;

    /** Number of toggles in the current sequence; -1 = not yet rolled. */
    private short gustLength = -1;

    static {
        Static.regClass(72);
        // Building the table at class load means it exists before any Scenery is advanced or
        // drawn, and it stays until clears() sets it to null.
        cinitclone();
    }

    /** Builds the shared frame sequences. */
    public static void cinitclone() {
        // Row 0 has 20 entries and row 1 has 16. A sprite's emitRate is set to the length of its
        // row, so the lookup index (age + tint) % emitRate stays inside that row.
        frames = (new byte[][] {
                new byte[] {
                        0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1,
                        1, 1, 1, 1
                },
                new byte[] {
                        0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7
                }
        });
    }

    public Scenery(byte mode, byte maxSpeed, int margin) {
        // The field initialisers have already created the empty sprite and debris lists by the
        // time this check runs.
        if (GameMidlet.isLowMemory) {
            return;
        }
    }

    /** Render active ambient objects and any debris/effect overlays for the current pass. */
    public final void onDrawEnd(ScaledGraphics g, byte group) {
        // Any exception while drawing is printed and swallowed, so a failing sprite cuts short
        // only the rest of this pass instead of reaching the caller.
        try {
            boolean drawAll;
            int i;
            MovingObject o;
            // Group filter sentinel: -1 means 'draw all' regardless of group tag.
            drawAll = false;
            if (group == -1) {
                drawAll = true;
            }
            // Sprites are filtered by draw group (jitter, set by initSprite), so the same Scenery
            // can be drawn in separate passes. The debris loops below ignore the group.
            switch (mode) {
                case 0:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (drawAll) {
                            o.owner.drawFrameFromStart(frame, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 1:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (drawAll) {
                            // Mode 1 sprites show a fixed frame, the random tint chosen by
                            // initSprite, and advance never changes it in this mode.
                            o.owner.drawFrameFromStart(o.tint, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    for (i = 0; i < debris.size(); i++) {
                        o = (MovingObject) debris.get(i);
                        // On debris, visible means expired. updateDebris sets it once age reaches
                        // the lifetime and removes the object a tick later, so the object is
                        // skipped here for that last tick.
                        if (o.visible) {
                            continue;
                        }
                        // startY is 0 or 1. updateDebris toggles it once the debris has settled,
                        // which makes the splash drop by one pixel every fifteenth frame.
                        o.owner.drawFrameFromStart(o.tint, o.posX, o.posY + o.startY, 0, 3, g);
                    }
                    break;
                case 2:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (!drawAll || o.owner == null) {
                            continue;
                        }
                        // The frame advances once every speed ticks and loops over the animation.
                        // With speed 4 (set by initSprite for mode 2) and 3 frames, age 13 gives
                        // 13 / 4 = 3, and 3 % 3 = frame 0.
                        o.owner.drawFrameFromStart((o.age / o.speed) % o.owner.frameCount, o.posX, o.posY, 0, 3, g);
                    }
                    break;
                case 3:
                    g.setColor(-855308);
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (!drawAll) {
                            continue;
                        }
                        // Each mode 3 object is a short slanted stroke running from its position
                        // down radius pixels and one pixel left. initSprite rolls radius between 1
                        // and maxSpeed.
                        g.drawThickLine(o.posX, o.posY, o.posX - 1, o.posY + o.radius);
                    }
                    for (i = 0; i < debris.size(); i++) {
                        o = (MovingObject) debris.get(i);
                        if (o.visible) {
                            continue;
                        }
                        // Splash debris adds its base frame (0 or 2, chosen when advance spawns
                        // it) to a looping counter, so the two variants start at different frames
                        // of the same strip.
                        o.owner.drawFrameFromStart((o.frame + ((o.age / o.speed) % o.owner.frameCount)), o.posX, o.posY, 0, 3, g);
                    }
                    break;
                case 4:
                case 6:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (!drawAll) {
                            continue;
                        }
                        // spin 1 marks sprites that play a row of the shared frames table; the
                        // others just cycle their owner's frames.
                        if (o.spin == 1) {
                            // The row o.frame is read at (age + tint) % emitRate, with tint acting
                            // as a phase offset. For row 1 (16 entries), age 10 and tint 9, the
                            // index is 19 % 16 = 3. The value is capped at the owner's last frame
                            // because the table can name frames the animation lacks.
                            int f = frames[o.frame][((o.age + o.tint) % o.emitRate)];
                            if (f > o.owner.frameCount - 1) {
                                f = o.owner.frameCount - 1;
                            }
                            o.owner.drawFrameFromStart(f, o.posX, o.posY, 0, 3, g);
                        } else {
                            o.owner.drawFrameFromStart((o.age / o.speed) % o.owner.frameCount, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 5:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (drawAll) {
                            o.owner.drawFrameFromStart((o.age / o.speed) % o.owner.frameCount, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 7:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        // A bolt is drawn only on ticks where age % 5 is 0, 1 or 3 and skipped
                        // when it is 2 or 4, which makes it flicker.
                        if (o.age % 5 < 2 || o.age % 5 == 3) {
                            int j = 1;
                            while (j < o.effects.size()) {
                                MovingObject prev = (MovingObject) o.effects.get(j - 1);
                                MovingObject cur = (MovingObject) o.effects.get(j);
                                g.setColor(-2560);
                                // Node positions are stored multiplied by 1000, so each coordinate
                                // is divided back to pixels. Four stacked lines are drawn: two
                                // outer ones in the first colour at offsets -1 and +2, around two
                                // inner ones in the second colour at 0 and +1.
                                g.drawThickLine((prev.posX / 1000), (prev.posY / 1000) - 1, (cur.posX / 1000), (cur.posY / 1000) - 1);
                                g.drawThickLine((prev.posX / 1000), (prev.posY / 1000) + 2, (cur.posX / 1000), (cur.posY / 1000) + 2);
                                g.setColor(-1);
                                g.drawThickLine((prev.posX / 1000), (prev.posY / 1000), (cur.posX / 1000), (cur.posY / 1000));
                                g.drawThickLine((prev.posX / 1000), (prev.posY / 1000) + 1, (cur.posX / 1000), (cur.posY / 1000) + 1);
                                j++;
                            }
                            int k = 1;
                            while (k < o.subEffects.size()) {
                                MovingObject prev = (MovingObject) o.subEffects.get(k - 1);
                                MovingObject cur = (MovingObject) o.subEffects.get(k);
                                // advance marks branch ends with posX -1. Skipping any pair that
                                // touches a marker keeps one branch from being joined to the next.
                                // Branches get only the two outer-colour lines.
                                if (cur.posX != -1 && prev.posX != -1) {
                                    g.setColor(-2560);
                                    g.drawThickLine((prev.posX / 1000), (prev.posY / 1000), (cur.posX / 1000), (cur.posY / 1000));
                                    g.drawThickLine((prev.posX / 1000), (prev.posY / 1000) + 1, (cur.posX / 1000), (cur.posY / 1000) + 1);
                                }
                                k++;
                            }
                        }
                    }
                    break;
                case 8:
                case 9:
                case 11:
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        // Sprites outside the camera view are culled with WorldScreen.isOnScreen
                        // before drawing.
                        if (drawAll && WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            o.owner.drawFrameFromStart((o.age / o.speed) % o.owner.frameCount, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 10:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        // looping is the blink flag that advance sets for mode 10; while it is
                        // false the sprite is not drawn.
                        if (drawAll && o.looping && WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            o.owner.drawFrameFromStart((o.age / o.speed) % o.owner.frameCount, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (drawAll && WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            // Modes 13 and 14 draw the frame index that advance stores in tint.
                            // While the sprite rests, tint holds the owner's last frame.
                            o.owner.drawFrameFromStart(o.tint, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        // For modes 18, 22 and 23, looping turns false once the one-shot animation
                        // has played, which hides the sprite until respawn sets it back to true.
                        if (drawAll && o.looping && WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            o.owner.drawFrameFromStart(o.tint, o.posX, o.posY, 0, 3, g);
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (i = 0; i < sprites.size(); i++) {
                        o = (MovingObject) sprites.get(i);
                        drawAll = group == -1 || o.jitter == group;
                        if (!drawAll || !WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            continue;
                        }
                        // wobble is passed where the other modes pass 0. respawn sets it to 0 for
                        // sprites entering from the right and to 2 for those entering from the
                        // left.
                        o.owner.drawFrameFromStart(o.tint, o.posX, o.posY, o.wobble, 3, g);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spawns a debris object where a group-0 sprite touches an open or edge
     * cell, then respawns the sprite.
     */
    private void spawnEffect(MovingObject o, int tint) {
        // Only group-0 sprites leave splashes; group-1 sprites pass over the terrain and keep
        // drifting.
        if (o.jitter != 0) {
            return;
        }
        // Nothing happens until the sprite's position lands on a blocked or walkable tile of the
        // world map.
        if (!(GameCanvas.worldTileMap.isBlockedTile(o.posX, o.posY) || GameCanvas.worldTileMap.isWalkable(o.posX, o.posY))) {
            return;
        }
        // The splash starts as a copy of the sprite's animation, speed, position and velocity.
        MovingObject e = new MovingObject();
        e.owner = o.owner;
        e.speed = o.speed;
        e.posX = o.posX;
        e.posY = o.posY;
        e.finished = false;
        // On walkable ground the splash is marked finished with frame 6. updateDebris counts that
        // frame down by velY per tick while stepping the splash, and then lets it settle and bob.
        if (GameCanvas.worldTileMap.isWalkable(o.posX, o.posY)) {
            e.posX = o.posX;
            e.posY = o.posY;
            e.frame = 6;
            e.finished = true;
        }
        e.tint = tint;
        e.velX = o.velX;
        e.velY = o.velY;
        // scale is the splash lifetime in ticks, between 60 and 100. When it runs out the splash
        // is hidden for one tick and then removed.
        e.scale = Utils.nextInRange(60, 100);
        debris.add(e);
        // The sprite is placed again at once, so it cannot splash a second time on the same spot.
        respawn(o);
    }

    /** Ages debris objects and removes them once expired. */
    private void updateDebris() {
        MovingObject o;
        for (int i = 0; i < debris.size(); i++) {
            o = (MovingObject) debris.get(i);
            // age drives both the lifetime test below and, in onDrawEnd, the animation of mode 3
            // splashes.
            o.age++;
            if (o.finished) {
                // frame counts down from 6 by velY each tick: with velY 1 the splash moves for six
                // ticks, with velY 2 for three (6, 4, 2, 0).
                if (o.frame > 0) {
                    o.step();
                    o.frame -= o.velY;
                } else if (GameCanvas.frameCounter % 15 == 0) {
                    o.startY = 1;
                } else {
                    o.startY = 0;
                }
            }
            // Removal takes two ticks. First visible is set so onDrawEnd stops drawing the splash,
            // and the next tick removes it. The i-- keeps the loop from skipping the element that
            // moves into this index.
            if (o.age >= o.scale) {
                if (o.visible) {
                    debris.remove(o);
                    i--;
                } else {
                    o.visible = true;
                }
            }
        }
    }

    /** Step the mode-specific particle logic; respawns particles that exit the visible area. */
    public final void advance() {
        try {
            // timer counts ticks since the last re-roll. Because changeDelay starts at 0, the very
            // first call re-rolls immediately, so the modes that copy shared speeds get them on
            // the first tick.
            timer++;
            boolean changeDir = false;
            if (timer > changeDelay) {
                timer = 0;
                // Each re-roll lasts between 50 and 150 ticks.
                changeDelay = Utils.nextInRange(50, 150);
                switch (mode) {
                    case 0:
                        // Mode 0 drifts left at 2 to 5 while sinking at 1.
                        speedY = 1;
                        speedX = -Utils.nextInRange(2, 5);
                        break;
                    case 1:
                        // Only the horizontal speed changes for mode 1. Each sprite keeps its own
                        // vertical speed, which the mode 1 loop below adjusts separately.
                        speedX = -Utils.nextInRange(1, 2);
                        break;
                    case 2:
                    case 6:
                        // Modes 2 and 6 rise (negative speedY) and drift right, which matches
                        // their spawn point at the bottom of the view.
                        speedY = -Utils.nextInRange(1, 2);
                        speedX = Utils.nextInRange(1, 2);
                        break;
                    case 3:
                        // Mode 3 re-rolls only a leftward push; the fall speed stays at the
                        // maxSpeed given by initSprite.
                        speedX = -Utils.nextInRange(2, 4);
                        break;
                    case 4:
                        speedY = 1;
                        speedX = -Utils.nextInRange(1, 3);
                        break;
                    case 5:
                        speedY = 1;
                        speedX = -Utils.nextInRange(1, 3);
                        break;
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 21:
                        speedX = -Utils.nextInRange(1, 2);
                    {
                        // Rolls below 4 make the sprites sink by 1, a roll of exactly 4 makes them
                        // rise by 1, and any other roll keeps them level.
                        int roll = Utils.nextInt(10);
                        if (roll < 4) {
                            speedY = 1;
                        } else if (roll == 4) {
                            speedY = -1;
                        } else {
                            speedY = 0;
                        }
                    }
                    break;
                }
                // changeDir tells the per-mode loops below to copy speedX and speedY into each
                // sprite on this tick only, so between re-rolls sprites keep whatever velocity
                // they have. It is raised even for modes that have no case above.
                changeDir = true;
            }
            // Respawn or wrap objects that have left the camera view.
            switch (mode) {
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
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // Sprites more than margin below the view, or more than margin past its
                        // left edge, are placed again. One far past the right edge is shifted back
                        // instead: with camera x 100, screenWidth 240 and margin 20 the limit is
                        // 100 + 240 + 40 = 380, so a sprite at 390 moves to 390 - 260 = 130.
                        if (o.posX < MainScreen.worldCamera.x - margin
                                || o.posY > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight + margin) {
                            o = respawn(o);
                        }
                        if (o.posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth + (margin << 1)) {
                            o.posX -= GameLoopCanvas.screenWidth + margin;
                        }
                    }
                    break;
                case 2:
                case 6:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // Modes 2 and 6 move up and right, so a sprite is respawned once it is
                        // more than margin past the right edge or more than margin above the top.
                        if (o.posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth + margin
                                || o.posY < MainScreen.worldCamera.y - margin) {
                            respawn(o);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (o.tint == 0) {
                            if (o.posX < MainScreen.worldCamera.x - margin
                                    || o.posY > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight + margin) {
                                o = respawn(o);
                            }
                            if (o.posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth + (margin << 1)) {
                                o.posX -= GameLoopCanvas.screenWidth + margin;
                            }
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (o.posX < MainScreen.worldCamera.x - margin
                                || o.posY > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight + margin) {
                            o = respawn(o);
                        }
                        // Besides leaving the view, a mode 10 sprite is respawned once age passes
                        // scale + spin, which ends its blinking tail.
                        if (o.age > o.scale + o.spin) {
                            o = respawn(o);
                        }
                        if (o.posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth + (margin << 1)) {
                            o.posX -= GameLoopCanvas.screenWidth + margin;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // Here visible means the sprite has been on screen since its last respawn:
                        // advance sets it and respawn clears it. A sprite spawned off screen is
                        // therefore not replaced before it has entered the view.
                        if (!WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight) && o.visible) {
                            // The side a sprite left by decides where it returns. Leaving far to
                            // the left sets wobble 0, which respawn uses to place it right of the
                            // view. Passing the right threshold sets wobble 2, which places it
                            // left of the view.
                            if (o.posX < MainScreen.worldCamera.x - margin - GameLoopCanvas.halfWidth) {
                                o.wobble = 0;
                            }
                            if (o.posX > MainScreen.worldCamera.x + margin + GameLoopCanvas.halfWidth) {
                                o.wobble = 2;
                            }
                            respawn(o);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // For these modes advance raises visible once the one-shot animation and
                        // the pause after it are over, so the sprite is then placed again.
                        if (o.visible) {
                            respawn(o);
                        }
                    }
                    break;
                default:
                    break;
            }
            switch (mode) {
                case 0:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                            o.velY = speedY;
                        }
                        o.advance();

                        // A sprite on row 0 switches to row 1 of frames on a one-in-80 roll. A
                        // sprite on row 1 may switch back only on the tick where age is 7, on a
                        // one-in-three roll. emitRate changes together with frame, so the lookup
                        // below stays inside the new row.
                        if (o.frame == 0 && Utils.nextInt(80) == 0) {
                            o.frame = 1;
                            o.emitRate = frames[o.frame].length;
                        } else if (o.frame == 1) {
                            if (o.age == 7 && Utils.nextInt(3) == 0) {
                                o.frame = 0;
                                o.emitRate = frames[o.frame].length;
                            }
                        }
                        // The result, capped at the owner's last frame, is passed to spawnEffect
                        // and becomes the tint of any splash this sprite creates.
                        frame = frames[o.frame][((o.age + o.tint) % o.emitRate)];
                        if (frame > o.owner.frameCount - 1) {
                            frame = o.owner.frameCount - 1;
                        }
                        spawnEffect(o, frame);
                    }
                    // Debris is aged after all the sprites, so a splash spawned on this tick
                    // already gets its first age step now.
                    updateDebris();
                    return;
                case 1:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                            // On a speed change, a sprite falling at 1 switches to 2 on a
                            // one-in-30 roll. A sprite at any other speed drops back to 1 on a
                            // one-in-10 roll.
                            if (o.velY == 1 && Utils.nextInt(30) == 0) {
                                o.velY = 2;
                            } else if (Utils.nextInt(10) == 0 && o.velY != 1) {
                                o.velY = 1;
                            }
                        }
                        o.advance();
                        spawnEffect(o, o.tint);
                    }
                    updateDebris();
                    return;
                case 2:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                            o.velY = speedY;
                        }
                        o.advance();
                    }
                    return;
                case 3: {
                    MovingObject e;
                    // Gust sequences are timed against GameCanvas.lastFrameTime, and the
                    // subtraction compares the two times. During a sequence the background is
                    // toggled on every second tick, and after gustLength * 2 ticks the next
                    // sequence is scheduled 5000 to 15000 later. With gustLength 3 the toggles
                    // fall on counts 2, 4 and 6, and the sequence ends at 6.
                    if (GameCanvas.lastFrameTime - nextGustTime > 0L) {
                        gustCounter++;
                        if (gustCounter % 2 == 0) {
                            MapBackground.toggleReady();
                        }
                        // On the first tick nextGustTime is 0 and gustLength is -1, so a count of
                        // 1 already meets -1 << 1 = -2. No toggle happens, and only the first real
                        // gust is scheduled.
                        if (gustCounter >= gustLength << 1) {
                            nextGustTime = GameCanvas.lastFrameTime + Utils.nextInRange(5000, 15000);
                            gustCounter = 0;
                            gustLength = -1;
                        }
                    } else {
                        // While waiting between gusts, the length is rolled once per sequence and
                        // raised to at least 3, ready for when the wait ends.
                        if (gustLength == -1) {
                            gustLength = (short) Utils.nextInt(5);
                        }
                        if (gustLength < 3) {
                            gustLength = 3;
                        }
                    }
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                        }
                        o.advance();
                        // A group-0 drop that reaches a shore or walkable tile becomes a splash.
                        // It appears 5 pixels above the drop over shore, or 2 pixels below it on
                        // walkable ground. It starts at frame 0 on a one-in-four roll and at 2
                        // otherwise.
                        if (o.jitter == 0
                                && (GameCanvas.worldTileMap.isShoreTile(o.posX, o.posY) || GameCanvas.worldTileMap.isWalkable(o.posX, o.posY))) {
                            e = new MovingObject();
                            e.owner = o.owner;
                            e.speed = o.speed;
                            e.posX = o.posX;
                            e.posY = o.posY - 5;
                            if (GameCanvas.worldTileMap.isWalkable(o.posX, o.posY)) {
                                e.posY = o.posY + 2;
                            }
                            e.tint = 1;
                            e.frame = (Utils.nextInt(4) == 0 ? 0 : 1) << 1;
                            debris.add(e);
                            // The drop is respawned at once, so it cannot splash twice on the same
                            // spot.
                            respawn(o);
                        }
                    }

                    for (int i = 0; i < debris.size(); i++) {
                        MovingObject o = (MovingObject) debris.get(i);
                        o.age++;
                        // Mode 3 splashes live a fixed 6 ticks, are then hidden for one tick and
                        // removed, the same two-step pattern that updateDebris uses.
                        if (o.age >= 6) {
                            if (o.visible) {
                                debris.remove(o);
                                i--;
                            } else {
                                o.visible = true;
                            }
                        }
                    }
                    return;
                }
                case 4:
                case 6:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                            o.velY = speedY;
                        }
                        o.advance();

                        // Only sprites with spin 1 use the frames table, so only they switch rows,
                        // following the same rule as mode 0.
                        if (o.spin == 1) {
                            if (o.frame == 0 && Utils.nextInt(80) == 0) {
                                o.frame = 1;
                                o.emitRate = frames[o.frame].length;
                            } else if (o.frame == 1) {
                                if (o.age == 7 && Utils.nextInt(3) == 0) {
                                    o.frame = 0;
                                    o.emitRate = frames[o.frame].length;
                                }
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        if (changeDir) {
                            o.velX = speedX;
                            o.velY = speedY;
                        }
                        o.advance();
                    }
                    return;
                case 7: {
                    MovingObject e;
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // A bolt does nothing until its startTime, set 2000 to 5000 ahead by
                        // respawn, has passed.
                        if (GameCanvas.lastFrameTime - o.startTime <= 0L) {
                            continue;
                        }
                        // finished marks a bolt whose path still has to be built. It is cleared
                        // here so that the path is built once per life.
                        if (o.finished) {
                            o.finished = false;
                            // The target (layer, lifetime) lies straight below the start, 100 to
                            // 150 pixels down. The end point (spawnDelay, hits) is then recomputed
                            // from the target's angle and distance, where multiplying by Utils.cos
                            // or Utils.sin and dividing by 1000 gives pixels.
                            o.layer = o.posX;
                            o.lifetime = o.posY + Utils.nextInRange(100, 150);
                            int angle =
                                    Utils.atan2(o.layer - o.posX, o.lifetime - o.posY);
                            int length = Utils.abs(Creature.distance(o.posX, o.posY, o.layer, o.lifetime));
                            o.spawnDelay = o.posX + Utils.cos(angle) * length / 1000;
                            o.hits = o.posY + Utils.sin(angle) * length / 1000;
                            // With scale 10 the bolt shows until age passes 10, so it is respawned
                            // on the eleventh tick after being built.
                            o.scale = 10;

                            int sx = o.posX;
                            int sy = o.posY;
                            int fx = o.spawnDelay;
                            int fy = o.hits;
                            int maxSteps = 40;
                            int branchCount = 1;
                            int px = sx;
                            int py = sy;
                            int x = fx;
                            int y = fy;
                            o.clearEffects();
                            int accum = 0;
                            int prevAngle = 0;
                            // The path gets one segment per 15 pixels of distance plus a small
                            // random extra from Utils.nextInt(3), so 120 pixels gives 8 plus that
                            // extra. Each node is kept in effects at 1000 times its pixel
                            // position.
                            int arcSegs = Creature.distance(px, py, x, y) / 15 + Utils.nextInt(3);
                            int side = Utils.nextInt(2);
                            int baseAngle = Utils.atan2(x - px, y - py);
                            int nextAngle = 0;
                            for (int seg = 0; seg < arcSegs; seg++) {
                                e = new MovingObject();
                                if (seg == 0) {
                                    e.posX = px * 1000;
                                    e.posY = py * 1000;
                                } else {
                                    MovingObject prev = (MovingObject) o.effects.get(seg - 1);
                                    int segment = 20 + Utils.nextNonZero(10);
                                    // Once the previous node is within 25 pixels of the target, or
                                    // this is the last segment, the node snaps to the target and
                                    // the path ends. It is added here because the break skips the
                                    // add at the end of the loop.
                                    if (Creature.distance(prev.posX / 1000, prev.posY / 1000, x, y) < 25
                                            || seg == arcSegs - 1) {
                                        e.posX = x * 1000;
                                        e.posY = y * 1000;
                                        o.effects.add(e);
                                        break;
                                    }
                                    // Each segment turns 5 to 40 away from the straight-line
                                    // angle, alternating sides by comparing seg % 2 with the
                                    // random side. accum sums these deviations so the path can be
                                    // steered back.
                                    nextAngle = baseAngle;
                                    // Bend back towards the target once the path has drifted too far.
                                    if (Utils.abs(accum) > 40) {
                                        nextAngle = accum > 0
                                                ? nextAngle - Utils.nextInRange(5, 40)
                                                : nextAngle + Utils.nextInRange(5, 40);
                                    } else if (seg % 2 == side) {
                                        nextAngle = nextAngle - Utils.nextInRange(5, 40);
                                    } else {
                                        nextAngle = nextAngle + Utils.nextInRange(5, 40);
                                    }
                                    accum += nextAngle - baseAngle;
                                    // The angle is normalised only after accum is updated, so
                                    // accum measures the raw deviation from baseAngle.
                                    nextAngle = Utils.normalizeAngle(nextAngle);
                                    // The segment length is 20 plus Utils.nextNonZero(10) pixels
                                    // and is added in the same 1000-scaled units as prev.
                                    e.posX = prev.posX + (Utils.cos(nextAngle) * segment);
                                    e.posY = prev.posY + (Utils.sin(nextAngle) * segment);

                                    // Most segments (a roll under 5 out of 6) grow a side branch.
                                    // Its root is this node, followed by 3 to 7 short sub nodes of
                                    // 5 plus Utils.nextNonZero(3) pixels, each turned 5 to 36 off
                                    // the segment angle on alternating sides.
                                    if (Utils.nextInt(6) < 5) {
                                        o.subEffects.add(e);
                                        MovingObject subEffect = new MovingObject();
                                        prev = e;
                                        int subSegments = Utils.nextInRange(3, 7);
                                        for (int branch = 0; branch < subSegments; branch++) {
                                            segment = 5 + Utils.nextNonZero(3);
                                            int sub = nextAngle;
                                            sub = branch % 2 == side
                                                    ? sub - Utils.nextInRange(5, 36)
                                                    : sub + Utils.nextInRange(5, 36);
                                            sub = Utils.normalizeAngle(sub);
                                            MovingObject subNode = new MovingObject();
                                            subNode.posX = prev.posX + (Utils.cos(sub) * segment);
                                            subNode.posY = prev.posY + (Utils.sin(sub) * segment);
                                            o.subEffects.add(subNode);
                                            prev = subNode;
                                        }
                                        // Marks the end of this branch for drawing.
                                        prev.posX = -1;
                                        // The last sub node, now carrying posX -1, is added a
                                        // second time. onDrawEnd skips every pair that touches
                                        // such a marker.
                                        o.subEffects.add(prev);
                                    }
                                }
                                o.effects.add(e);
                            }
                        }
                        // respawn sets scale to -1 and it stays there until the path is built, so
                        // age only counts while a bolt is showing.
                        if (o.scale > 0) {
                            o.age++;
                            if (o.age > o.scale) {
                                respawn(o);
                            }
                        }
                    }
                    return;
                }
                case 8:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.advance();
                        // Every o.frame ticks (10 to 15 after the first change) the sprite gets
                        // new random velocities and a new period. On other ticks each velocity
                        // flips: 1 becomes -1 and any other value becomes 1. A velX of 7 therefore
                        // goes 1, -1, 1, so after each burst the sprite jitters in place.
                        if (o.age % o.frame == 0) {
                            o.velX = Utils.nextNonZero(10);
                            o.velY = Utils.nextNonZero(10);
                            o.frame = Utils.nextInRange(10, 15);
                        } else {
                            o.velX = (o.velX == 1 ? -1 : 1);
                            o.velY = (o.velY == 1 ? -1 : 1);
                        }
                    }
                    return;
                case 9:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.advance();
                        // finished toggles between a run phase and a hop phase every 100 to 300
                        // ticks. Each toggle records the current position as the anchor (life,
                        // colorValue).
                        if (o.age % o.frame == 0) {
                            o.finished = !o.finished;
                            o.frame = Utils.nextInRange(100, 300);
                            o.life = o.posX;
                            o.colorValue = o.posY;
                        }
                        if (o.finished) {
                            // While running, tint alternates between 2 and 3 every fourth tick,
                            // and the sprite moves right at 3 with no vertical speed.
                            if (o.age % 4 == 0) {
                                o.tint = (o.tint != 2 ? 2 : 3);
                            }
                            o.velX = 3;
                            if (o.velY != 0) {
                                o.velY = 0;
                            }
                        } else {
                            // While hopping, a sprite at the anchor height is launched right and
                            // up by 7 to 10. velY then grows by one per tick, so a launch at -8
                            // reaches 0 after eight ticks and falls until it is at or below the
                            // anchor, where both speeds are cleared. tint shows 0 while rising and
                            // 1 while falling.
                            if (o.posY == o.colorValue) {
                                o.velX = Utils.nextInRange(3, 5);
                                o.velY = -Utils.nextInRange(7, 10);
                            }
                            o.tint = (o.velY < 0 ? 0 : 1);
                            if (o.posY >= o.colorValue && o.velY > 0) {
                                o.velX = 0;
                                o.velY = 0;
                            }
                            o.velY++;
                        }
                    }
                    return;
                case 10:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.advance();
                        // looping is the draw flag. It is true on every tick normally, but during
                        // the first spin ticks and after scale it is true only when age % 4 is 0,
                        // so the sprite blinks in and out.
                        o.looping = true;
                        if (o.age < o.spin) {
                            if (o.age % 4 == 0) {
                                o.looping = true;
                            } else {
                                o.looping = false;
                            }
                        }
                        if (o.age > o.scale) {
                            if (o.age % 4 == 0) {
                                o.looping = true;
                            } else {
                                o.looping = false;
                            }
                        }
                        if (o.age < o.spin && o.age > o.scale) {
                            if (o.age % 4 == 0) {
                                o.velX = Utils.nextNonZero(10);
                            } else {
                                o.velX = 0;
                            }
                        } else {
                            // Every fourth tick the sprite takes a small random sideways step from
                            // Utils.nextNonZero(4); on the other ticks it has no horizontal speed.
                            if (o.age % 4 == 0) {
                                o.velX = Utils.nextNonZero(4);
                            } else {
                                o.velX = 0;
                            }
                        }
                    }
                    return;
                case 11:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.advance();
                        // Mode 11 re-rolls both velocities every tick: -2 to 2 across and -3 to 3
                        // vertically.
                        o.velX = Utils.nextInRange(-2, 2);
                        o.velY = Utils.nextInRange(-3, 3);
                    }
                    return;
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // o.advance() runs before the shared speeds are copied in, so a change
                        // reaches the sprite's motion only from the next tick.
                        o.advance();
                        if (changeDir) {
                            o.velX = speedX;
                            o.velY = speedY;
                        }
                    }
                    return;
                case 13:
                case 14:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        // step() runs every tick. finished marks the animating phase, and its
                        // absence marks the resting phase.
                        o.step();
                        if (o.finished) {
                            o.tint = ((o.age / o.speed) % o.owner.frameCount);
                            o.age++;
                            // While animating, tint follows age / speed over the owner's frames,
                            // and age wraps to 0 after spin * speed ticks. When startTime passes,
                            // the sprite rests for endTime holding its last frame, then animates
                            // again for twice a new endTime of 1000 to 3000. With endTime 1500 it
                            // animates for 3000 and rests for 1500.
                            if (o.age > (o.spin * o.speed) - 1) {
                                o.age = 0;
                            }
                            if (GameCanvas.lastFrameTime - o.startTime > 0L) {
                                o.finished = false;
                                o.startTime = GameCanvas.lastFrameTime + o.endTime;
                            }
                        } else {
                            o.tint = o.owner.frameCount - 1;
                            if (GameCanvas.lastFrameTime - o.startTime > 0L) {
                                o.finished = true;
                                o.endTime = Utils.nextInRange(1000, 3000);
                                o.startTime = GameCanvas.lastFrameTime + (2L * o.endTime);
                            }
                        }
                        // visible records that the sprite has been on screen since its respawn,
                        // which the wrap check above requires before it may respawn the sprite.
                        if (WorldScreen.isOnScreen(o.posX, o.posY, o.owner.frameWidth, o.owner.frameHeight)) {
                            o.visible = true;
                        }
                    }
                    return;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.step();
                        // While not yet visible the animation plays once: tint follows age / speed
                        // over emitRate frames, and each tick pushes startTime endTime ahead.
                        // After emitRate * speed ticks (6 frames at speed 4 make 24), looping
                        // turns false. Once endTime has passed with no further push, visible is
                        // set so the next tick respawns the sprite.
                        if (!o.visible) {
                            o.tint = (o.age / o.speed) % o.emitRate;
                            if (o.age > (o.emitRate * o.speed) - 1) {
                                o.looping = false;
                                if (GameCanvas.lastFrameTime - o.startTime > 0L) {
                                    o.visible = true;
                                }
                            } else {
                                o.age++;
                                o.startTime = GameCanvas.lastFrameTime + o.endTime;
                            }
                        }
                    }
                    return;
                case 19:
                case 20:
                    for (int i = 0; i < sprites.size(); i++) {
                        MovingObject o = (MovingObject) sprites.get(i);
                        o.step();
                        // The sprite waits until startTime; while waiting, spin and tint are held
                        // at 0.
                        if (GameCanvas.lastFrameTime - o.startTime > 0L) {
                            // spin counts ticks since startTime passed. tint is 1 for the first
                            // four of them, stays 1 on the fifth and sixth, and is 0 from the
                            // seventh on.
                            o.spin++;
                            if (o.spin > 4) {
                                o.age++;
                                // age starts counting after the fifth tick. At age speed + 1 (9
                                // with speed 8) the sprite gets a speed of 3 to 6 in the direction
                                // wobble gives (left for 0), and finished is raised.
                                if (o.age == o.speed + 1) {
                                    int velX = Utils.nextInRange(3, 6);
                                    if (o.wobble == 0) {
                                        o.velX = -velX;
                                    } else {
                                        o.velX = velX;
                                    }
                                    o.finished = true;
                                }
                                // From that point until age reaches emitRate * speed - 1, posY
                                // goes up by one on even ages.
                                if (o.age >= o.speed + 1 && o.age <= (o.emitRate * o.speed) - 1 && o.age % 2 == 0) {
                                    o.posY--;
                                }
                                if (o.finished) {
                                    // While finished, the speed loses 1 in magnitude on every
                                    // tenth age, but not below 1, so a speed of 5 reaches 1 after
                                    // four such steps. At that point the run ends: age resets and
                                    // startTime is pushed 200 to 5000 ahead, leaving the sprite
                                    // moving at 1 in its direction.
                                    if (Utils.abs(o.velX) > 1) {
                                        if (o.age % 10 == 0) {
                                            if (o.wobble == 0) {
                                                o.velX++;
                                                if (o.velX > -1) {
                                                    o.velX = -1;
                                                }
                                            } else {
                                                o.velX--;
                                                if (o.velX < 1) {
                                                    o.velX = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        o.finished = false;
                                        o.startTime = GameCanvas.lastFrameTime + Utils.nextInRange(200, 5000);
                                        o.age = 0;
                                        if (o.wobble == 0) {
                                            o.velX = -1;
                                        } else {
                                            o.velX = 1;
                                        }
                                    }
                                }
                                if (o.spin > 6) {
                                    o.tint = 0;
                                }
                            } else {
                                o.tint = 1;
                            }
                        } else {
                            o.tint = 0;
                            o.spin = 0;
                        }
                    }
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            // An error in one tick is printed and swallowed, so the rest of that tick's update is
            // skipped but the caller carries on.
            e.printStackTrace();
        }
    }

    /** Random placement per mode (drift particles around the camera view). */
    private MovingObject respawn(MovingObject o) {
        switch (mode) {
            case 0:
                // A nonzero roll puts the sprite just right of the view, at a random height
                // starting margin above the top. A zero roll starts it above the view at a random
                // x shifted right by margin.
                if (Utils.nextInt(3) != 0) {
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(margin);
                    o.posY = MainScreen.worldCamera.y - margin
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                } else {
                    o.posX = MainScreen.worldCamera.x + margin
                            + Utils.nextInt(GameLoopCanvas.screenWidth);
                    o.posY = MainScreen.worldCamera.y
                            - Utils.nextInt(margin);
                }
                initSprite(o);
                break;
            case 1:
            case 3:
                // Modes 1 and 3 reverse mode 0's odds: only a roll of 0 spawns to the right, and
                // every other roll spawns above the view.
                if (Utils.nextInt(3) == 0) {
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(margin);
                    o.posY = MainScreen.worldCamera.y - margin
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                } else {
                    o.posX = MainScreen.worldCamera.x + margin
                            + Utils.nextInt(GameLoopCanvas.screenWidth);
                    o.posY = MainScreen.worldCamera.y
                            - Utils.nextInt(margin);
                }
                initSprite(o);
                break;
            case 2:
                // Rising sprites start margin above the bottom edge of the view at a random x.
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                o.posY = MainScreen.worldCamera.y - margin
                        + GameLoopCanvas.screenHeight;
                // A new Animation is loaded on each respawn; rolls 0 and 1 pick the first image
                // and the rest pick the second.
                int roll = Utils.nextInt(4);
                if (roll < 2) {
                    o.owner = new Animation(GameImage.load("/animate/flower_1.png"), 11, 11);
                } else {
                    o.owner = new Animation(GameImage.load("/animate/flower_0.png"), 11, 11);
                }
                initSprite(o);
                break;
            case 4:
                if (Utils.nextInt(3) == 0) {
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(margin);
                    o.posY = MainScreen.worldCamera.y - margin
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                } else {
                    o.posX = MainScreen.worldCamera.x + margin
                            + Utils.nextInt(GameLoopCanvas.screenWidth);
                    o.posY = MainScreen.worldCamera.y
                            - Utils.nextInt(margin);
                }

                roll = Utils.nextInt(4);
                // spin is reset before the image roll because initSprite, advance and onDrawEnd
                // use it to decide whether the sprite plays the shared frames table. Only the
                // second image sets it to 1.
                o.spin = 0;
                if (roll < 2) {
                    o.owner = new Animation(GameImage.load("/animate/leaf_jung.png"), 11, 11);
                } else {
                    o.owner = new Animation(GameImage.load("/animate/dark_leaf.png"), 11, 11);
                    o.spin = 1;
                }
                initSprite(o);
                break;
            case 5:
                if (Utils.nextInt(3) == 0) {
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(margin);
                    o.posY = MainScreen.worldCamera.y - margin
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                } else {
                    o.posX = MainScreen.worldCamera.x + margin
                            + Utils.nextInt(GameLoopCanvas.screenWidth);
                    o.posY = MainScreen.worldCamera.y
                            - Utils.nextInt(margin);
                }
                initSprite(o);
                break;
            case 6:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                o.posY = MainScreen.worldCamera.y - margin
                        + GameLoopCanvas.screenHeight;

                roll = Utils.nextInt(4);
                // This is the same choice as in mode 4, with spin 1 for the second image.
                o.spin = 0;
                if (roll < 2) {
                    o.owner = new Animation(GameImage.load("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    o.owner = new Animation(GameImage.load("/animate/leaf_violet_1.png"), 11, 11);
                    o.spin = 1;
                }
                initSprite(o);
                break;
            case 7:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                // Bolts start at the top of the view, or at the absolute world height fixedY when
                // it is positive.
                o.posY = MainScreen.worldCamera.y;
                // A positive fixedY overrides the vertical spawn position for this mode.
                if (fixedY > 0) {
                    o.posY = fixedY;
                }
                // startTime delays the bolt by 2000 to 5000. finished asks advance to build a new
                // path, and scale -1 stops aging until that path exists.
                o.startTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 5000);
                o.finished = true;
                o.scale = -1;
                o.age = 0;
                o.clearEffects();
                break;
            case 8:
            case 9:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                o.posY = MainScreen.worldCamera.y
                        + Utils.nextInt(GameLoopCanvas.screenHeight);
                if (fixedY > 0) {
                    // With fixedY set, the height comes from Utils.nextInt(fixedY) as an absolute
                    // world height, not relative to the camera.
                    o.posY = Utils.nextInt(fixedY);
                }
                o.age = 0;
                o.velY = 0;
                o.velX = 0;
                break;
            case 10:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                o.posY = MainScreen.worldCamera.y
                        + Utils.nextInt(GameLoopCanvas.screenHeight);
                if (fixedY > 0) {
                    o.posY = Utils.nextInt(fixedY);
                }
                o.velX = 0;
                // velY reads the spin left over from the previous life, before spin is re-rolled
                // below. An even spin gives down and an odd spin gives up, scaled by
                // Utils.nextInt(2) so the speed may also be 0.
                o.velY = (o.spin % 2 == 0 ? 1 : -1) * Utils.nextInt(2);
                o.age = 0;
                // On respawn the blinking lead-in is 5 to 10 ticks, shorter than the 20 to 50 that
                // initSprite gives, and scale marks where the blinking tail begins.
                o.spin = Utils.nextInRange(5, 10);
                o.scale = o.spin + Utils.nextInRange(50, 200);
                break;
            case 11:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                // Mode 11 spawns below the bottom edge of the view, up to margin further down.
                o.posY = MainScreen.worldCamera.y
                        + GameLoopCanvas.screenHeight + Utils.nextInt(margin);
                if (fixedY > 0) {
                    o.posY = Utils.nextInt(fixedY);
                }
                o.age = 0;
                o.velY = 0;
                o.velX = 0;
                break;
            case 12:
            case 16:
            case 17:
                o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                        + Utils.nextInt(margin);
                // These modes enter from the right in the upper half of the view, moving left at 1
                // to 4 and up at 1 to 2 until the next shared re-roll overwrites those speeds.
                o.posY = MainScreen.worldCamera.y + Utils.nextInt(GameLoopCanvas.halfHeight);
                if (fixedY > 0) {
                    o.posY = Utils.nextInt(fixedY);
                }
                o.age = 0;
                o.velX = -Utils.nextInRange(1, 4);
                o.velY = -Utils.nextInRange(1, 2);
                break;
            case 13:
            case 14:
                // wobble 0 places the sprite up to half a screen beyond the right edge, and any
                // other value places it up to half a screen beyond the left edge.
                if (o.wobble == 0) {
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(GameLoopCanvas.halfWidth);
                } else {
                    o.posX = MainScreen.worldCamera.x
                            - Utils.nextInt(GameLoopCanvas.halfWidth);
                }
                if (mode == 13) {
                    o.posY = MainScreen.worldCamera.y
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                    if (fixedY > 0) {
                        // With fixedY, mode 13 spawns between fixedY and the bottom of the view,
                        // while mode 14 adds only Utils.nextInt(5) to fixedY.
                        o.posY = Utils.nextInRange(fixedY,
                                MainScreen.worldCamera.y + GameLoopCanvas.screenHeight);
                    }
                } else {
                    o.posY = MainScreen.worldCamera.y
                            + Utils.nextInt(GameLoopCanvas.screenHeight);
                    if (fixedY > 0) {
                        o.posY = fixedY + Utils.nextInt(5);
                    }
                }
                // A random start age spreads the animation phases. visible false makes the wrap
                // check wait until the sprite has been on screen again.
                o.age = Utils.nextInt(o.spin);
                o.endTime = Utils.nextInRange(1000, 3000);
                o.visible = false;
                break;
            case 15:
            case 21:
                o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                        + Utils.nextInt(margin);
                o.posY = MainScreen.worldCamera.y + Utils.nextInt(GameLoopCanvas.halfHeight);
                if (fixedY > 0) {
                    o.posY = Utils.nextInt(fixedY);
                }
                o.age = 0;
                // Only the vertical speed is reset here, to 0 on an even roll or -1 on an odd one;
                // the horizontal speed carries over.
                o.velY = (Utils.nextInt(4) %2 == 0 ? 0 : -1);
                break;
            case 18:
            case 22:
            case 23:
                o.posX = MainScreen.worldCamera.x
                        + Utils.nextInt(GameLoopCanvas.screenWidth);
                o.posY = MainScreen.worldCamera.y
                        + Utils.nextInt(GameLoopCanvas.screenHeight);
                if (fixedY > 0) {
                    // The spawn height ranges from fixedY down to the map height.
                    o.posY = Utils.nextInRange(fixedY, GameCanvas.worldTileMap.pixelHeight);
                }
                // Resetting age, visible and looping restarts the one-shot animation, and the new
                // endTime of 1000 to 3000 sets the pause after it.
                o.age = 0;
                o.endTime = Utils.nextInRange(1000, 3000);
                o.visible = false;
                o.looping = true;
                break;
            case 19:
            case 20:
                o.posY = MainScreen.worldCamera.y
                        + Utils.nextInt(GameLoopCanvas.screenHeight);
                if (fixedY > 0) {
                    o.posY = Utils.nextInt(fixedY);
                }
                // An even roll brings the sprite in from the right, moving left with wobble 0. An
                // odd roll brings it in from up to twice margin left of the view, moving right
                // with wobble 2.
                if (Utils.nextInt(4) % 2 == 0) {
                    o.wobble = 0;
                    o.posX = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                            + Utils.nextInt(margin);
                    o.velX = -1;
                } else {
                    o.wobble = 2;
                    o.posX = MainScreen.worldCamera.x
                            - Utils.nextInt(margin << 1);
                    o.velX = 1;
                }
                // age and finished are reset so the cycle in advance starts over; startTime is
                // left as it was.
                o.age = 0;
                o.finished = false;
                break;
            default:
                break;
        }
        return o;
    }

    /** Mode-specific per-instance initialization (jitter, frame selection, speeds). */
    private MovingObject initSprite(MovingObject o) {
        // Any exception, for example from o.owner being null when frameCount is read, is swallowed
        // with no output, and the sprite is returned with whatever fields were set before the
        // exception.
        try {
            switch (mode) {
                case 0:
                    // jitter is the draw group (0 or 1) that onDrawEnd filters by, and group 0
                    // also lets the sprite leave splashes in spawnEffect.
                    o.jitter = Utils.nextInt(2);
                    // A roll of exactly 1 from Utils.nextInt(15) starts the sprite on row 1 of
                    // frames, and tint is a random phase within the chosen row.
                    o.frame = (Utils.nextInt(15) == 1 ? 1 : 0);
                    o.emitRate = frames[o.frame].length;
                    o.tint = Utils.nextInt(o.emitRate);
                    break;
                case 1:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    o.tint = Utils.nextInt(o.emitRate);
                    // Most mode 1 sprites fall at 1, and a roll of 0 makes them fall at 2.
                    o.velY = (Utils.nextInt(10) > 0 ? 1 : 2);
                    break;
                case 2:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    o.tint = Utils.nextInt(o.emitRate);
                    o.speed = 4;
                    break;
                case 3:
                    o.jitter = Utils.nextInt(2);
                    // tint 0 keeps the sprite in the wrap check that advance runs for mode 3, and
                    // speed 3 is copied into its splashes as their animation pace.
                    o.radius = Utils.nextInRange(1, maxSpeed);
                    o.velY = maxSpeed;
                    o.tint = 0;
                    o.speed = 3;
                    break;
                case 4:
                case 6:
                    o.jitter = Utils.nextInt(2);
                    // spin, set by respawn just before this call, decides whether the sprite plays
                    // a row of frames or its owner's own frames.
                    if (o.spin == 1) {
                        o.frame = (Utils.nextInt(15) == 1 ? 1 : 0);
                        o.emitRate = frames[o.frame].length;
                    } else {
                        o.emitRate = o.owner.frameCount;
                    }
                    o.speed = 4;
                    break;
                case 5:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    o.tint = Utils.nextInt(o.emitRate);
                    o.speed = 4;
                    break;
                case 8:
                case 11:
                case 12:
                case 16:
                case 17:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    // A random start age staggers the animations so the sprites do not change
                    // frame together.
                    o.age = Utils.nextInt(o.emitRate);
                    o.speed = 4;
                    break;
                case 9:
                case 15:
                case 21:
                    // These modes fix the group at 1, so they are drawn only in passes for group 1
                    // or -1 and never reach the splash checks.
                    o.jitter = 1;
                    o.emitRate = o.owner.frameCount;
                    o.age = Utils.nextInt(o.emitRate);
                    o.speed = 4;
                    break;
                case 10:
                    o.jitter = Utils.nextInt(2);
                    // spin (20 to 50) is the blinking lead-in, and scale adds 50 to 200 steady
                    // ticks after it. velY is down for an even spin and up for an odd one.
                    o.spin = Utils.nextInRange(20, 50);
                    o.scale = o.spin + Utils.nextInRange(50, 200);
                    o.emitRate = o.owner.frameCount;
                    o.age = Utils.nextInt(o.emitRate);
                    o.velY = (o.spin % 2 == 0 ? 1 : -1);
                    o.speed = 4;
                    break;
                case 13:
                case 14:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    o.age = Utils.nextInt(o.spin);
                    o.endTime = Utils.nextInRange(1000, 3000);
                    // The first animating phase lasts twice endTime, and finished true starts the
                    // sprite in that phase. visible false makes the wrap check wait until the
                    // sprite has been on screen.
                    o.startTime = GameCanvas.lastFrameTime + (2L * o.endTime);
                    o.finished = true;
                    o.speed = 4;
                    o.visible = false;
                    break;
                case 18:
                case 22:
                case 23:
                    o.jitter = 1;
                    o.emitRate = o.owner.frameCount;
                    o.age = 0;
                    o.endTime = Utils.nextInRange(1000, 3000);
                    // startTime is set twice endTime ahead, and visible false with looping true
                    // lets the one-shot animation play and be drawn.
                    o.startTime = GameCanvas.lastFrameTime + (2L * o.endTime);
                    o.speed = 4;
                    o.visible = false;
                    o.looping = true;
                    break;
                case 19:
                case 20:
                    o.jitter = Utils.nextInt(2);
                    o.emitRate = o.owner.frameCount;
                    o.age = 0;
                    // speed 8 is both the frame pace and, in advance, the delay after which the
                    // sprite speeds up (at age speed + 1). startTime holds it still for 2000 to
                    // 5000 first.
                    o.speed = 8;
                    o.startTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 5000);
                    o.finished = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return o;
    }

    /** Release the shared {@code frames} array (global lifecycle hook). */
    public static void clears() {
        // After this, cinitclone() must rebuild the table before modes 0, 4 and 6 read frames
        // again.
        frames = null;
    }
}

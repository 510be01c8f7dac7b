/*
 * Moves and draws one kind of ambient screen effect, picked by type, over the visible part of the
 * map. The kinds are drifting or rising sprites, slanted lines that leave splash particles, a
 * zigzag bolt with side branches, and sprites that jitter, hop, blink or dash. Long-lived sprites
 * sit in the sprites list, and short-lived particles sit in the particles list. Each update first
 * times a shared drift velocity. It then recycles sprites that left the area through respawn,
 * which places them around the MainScreen.screenA rectangle and, for types 0 to 6, resets them
 * through initSprite, and then runs the per-type motion. drawWithLayer reads the same EffectPoint
 * fields to pick frames, so the two switches must stay in step.
 */
package game10;

import game10.com.team.sttt.GameCanvas;
import h.com.team.sttt.GameMidlet;

public final class AmbientLayer extends Projectile {
    /**
     * The main EffectPoints of the effect, which respawn reuses rather than replaces. Their fields
     * are reused per type: radius often holds the frame to draw, dead acts as a visibility flag
     * for types 10, 18, 22 and 23, and hidden marks sprites that have been seen or are finished.
     */
    private ObjectList sprites = new ObjectList();
    /**
     * Short-lived EffectPoints added by emitParticle and by the type 3 branch of update. Each one
     * is aged every tick, hidden once its life ends and removed on the tick after, and none is
     * ever respawned.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Selects the branch in every switch of this class. A type with no case in a given switch does
     * nothing at that step.
     */
    private byte type;
    /**
     * Used only by type 3: it is the upper bound for each line's drawn height and also the line's
     * vertical speed.
     */
    private byte speedLimit;
    /**
     * Shared drift velocity, drawn again at every turn. It is copied into the sprites only on the
     * tick when changeSpeed is true, so sprites keep their own velocity between turns.
     */
    private int velX2 = 0;
    private int velY2;
    /**
     * Starts at 0, so the first update already exceeds it and picks a drift velocity at once.
     */
    private int nextTurnTicks = 0;
    private int turnTimer;
    private static byte[][] frameTable;
    /**
     * Distance beyond the screen edges, used both for the recycle tests in update and for the
     * spawn bands in respawn.
     */
    private int margin;
    /**
     * Time for the next type 3 flash burst, on the GameState.frameTimeMillis clock. At 0 it lets
     * the first update with a positive clock enter the burst branch.
     */
    private long nextEventTime;
    private short eventCount;
    /**
     * -1 means no burst length has been chosen yet. The waiting branch in update replaces it.
     */
    private short eventLimit = -1;

    static {
        // Registration runs before frameTable is built, and cinitclone then fills the static
        // table.
        Static.regClass(72);
        cinitclone();
    }

    /**
     * Builds frameTable. It must run again after clears before any type 0, 4 or 6 sprite is
     * updated or drawn, because those look up the table by row.
     */
    public static void cinitclone() {
        // Row 0 has 20 entries that hold frames 0, 1, 2, 1 in runs of five. Row 1 has 16 entries
        // that step through frames 0 to 7, each twice. A sprite's speed is set to its row length,
        // so (age + radius) % speed always lands inside the row.
        frameTable = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7}};
    }

    public AmbientLayer(byte type, byte bandOffset, int spacing) {
        if (GameMidlet.lowResolution) {
            return;
        }
    }

    /**
     * With drawLayer -1 every sprite is drawn. Otherwise only the sprites whose phase equals
     * drawLayer are drawn.
     */
    public final void drawWithLayer(Graphics2 g, byte drawLayer) {
        int i;
        int j;
        // The try wraps every branch, so an exception stops drawing for the rest of this call,
        // prints a stack trace and returns normally to the caller.
        try {
            boolean draw = false;
            // draw is set again for each sprite from its own phase.
            if (drawLayer == (byte) -1) {
                draw = true;
            }
            // Every case returns, so each type draws only its own lists. Type 0 draws no
            // particles.
            switch (type) {
                case (byte) 0:
                    i = 0;
                    while (i < sprites.size()) {
                        EffectPoint p0 = (EffectPoint) sprites.get(i);
                        draw = p0.phase == drawLayer || drawLayer == -1;
                        if (draw) {
                            // Type 0 reads the shared frame field, not a per-sprite value. update
                            // rewrites that field for each sprite in turn, so when drawing it
                            // holds the frame computed for the last sprite in the list, and every
                            // type 0 sprite shows that frame.
                            p0.anim.drawFrameFromStart(frame, p0.posX, p0.posY, 0, 3, g);
                        }
                        i++;
                    }
                    return;
                case (byte) 1:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p01 = (EffectPoint) sprites.get(i);
                        draw = p01.phase == drawLayer || drawLayer == -1;
                        if (draw) {
                            // For type 1, radius is set once in initSprite to a random frame below
                            // the frame count, and update never changes it. Each sprite therefore
                            // shows one fixed frame.
                            p01.anim.drawFrameFromStart(p01.radius, p01.posX, p01.posY, 0, 3, g);
                        }
                    }
                    for (i = 0; i < particles.size(); i++) {
                        EffectPoint p2 = (EffectPoint) particles.get(i);
                        if (!p2.hidden) {
                            // originY is 1 on every fifteenth game frame for particles that have
                            // finished sinking, which shifts them down one pixel briefly.
                            p2.anim.drawFrameFromStart(p2.radius, p2.posX, p2.posY + p2.originY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 2:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p02 = (EffectPoint) sprites.get(i);
                        draw = p02.phase == drawLayer || drawLayer == -1;
                        if (draw && p02.anim != null) {
                            // Each frame is held for scale ticks and the frames then wrap. For
                            // example, with scale 4, three frames and age 13, it draws frame (13 /
                            // 4) % 3 = 0.
                            p02.anim.drawFrameFromStart((p02.age / p02.scale) % p02.anim.frameCount, p02.posX, p02.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 3:
                    g.setColor(-855308);
                    j = 0;
                    while (j < sprites.size()) {
                        EffectPoint p3 = (EffectPoint) sprites.get(j);
                        draw = p3.phase == drawLayer || drawLayer == -1;
                        if (draw) {
                            // Each line runs from its head down height pixels and leans one pixel
                            // to the left at the bottom. height comes from initSprite and lies
                            // between 1 and speedLimit.
                            g.drawThickLine(p3.posX, p3.posY, p3.posX - 1, p3.posY + p3.height);
                        }
                        j++;
                    }
                    for (j = 0; j < particles.size(); j++) {
                        EffectPoint p1 = (EffectPoint) particles.get(j);
                        if (!p1.hidden) {
                            // spawnIndex is 0 or 2 and shifts the start frame. With scale 3 and a
                            // six-tick life, age / 3 is only 0 or 1. For example, spawnIndex 2 at
                            // age 4 gives 2 + (1 % frameCount).
                            p1.anim.drawFrameFromStart(p1.spawnIndex + ((p1.age / p1.scale) % p1.anim.frameCount), p1.posX, p1.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 4:
                case (byte) 6:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p03 = (EffectPoint) sprites.get(i);
                        draw = p03.phase == drawLayer || drawLayer == -1;
                        if (draw) {
                            int idx;
                            // priority 1 is set in respawn for the second image, and those sprites
                            // follow a frameTable row offset by radius. For example, with row 1,
                            // speed 16, age 5 and radius 13, the index is 18 % 16 = 2, which gives
                            // frame 1. The result is clamped to the last frame of the image.
                            if (p03.priority == 1) {
                                int frameIdx = ((p03.age + p03.radius) % p03.speed);
                                idx = frameTable[p03.spawnIndex][frameIdx];
                                if (idx > p03.anim.frameCount - 1) {
                                    idx = p03.anim.frameCount - 1;
                                }
                                p03.anim.drawFrameFromStart(idx, p03.posX, p03.posY, 0, 3, g);
                            } else {
                                p03.anim.drawFrameFromStart((p03.age / p03.scale) % p03.anim.frameCount, p03.posX, p03.posY, 0, 3, g);
                            }
                        }
                    }
                    return;
                case (byte) 5:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p04 = (EffectPoint) sprites.get(i);
                        draw = p04.phase == drawLayer || drawLayer == -1;
                        if (draw) {
                            p04.anim.drawFrameFromStart((p04.age / p04.scale) % p04.anim.frameCount, p04.posX, p04.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 7:
                    // A bolt's points list is empty until update builds it, so a waiting bolt
                    // draws nothing.
                    for (j = 0; j < sprites.size(); j++) {
                        EffectPoint p5 = (EffectPoint) sprites.get(j);
                        // the bolt flickers: drawn on three of every five ticks
                        if (p5.age % 5 < 2 || p5.age % 5 == 3) {
                            for (int k = 1; k < p5.points.size(); k++) {
                                EffectPoint p1 = (EffectPoint) p5.points.get(k - 1);
                                EffectPoint p2 = (EffectPoint) p5.points.get(k);
                                // Bolt points are stored in thousandths of a pixel and divided by
                                // 1000 here. Each segment is four one-pixel rows: the first colour
                                // at y - 1 and y + 2, and the second colour on the middle rows y
                                // and y + 1.
                                g.setColor(-2560);
                                g.drawThickLine(p1.posX / 1000, (p1.posY / 1000) - 1, p2.posX / 1000, (p2.posY / 1000) - 1);
                                g.drawThickLine(p1.posX / 1000, (p1.posY / 1000) + 2, p2.posX / 1000, (p2.posY / 1000) + 2);
                                g.setColor(-1);
                                g.drawThickLine(p1.posX / 1000, p1.posY / 1000, p2.posX / 1000, p2.posY / 1000);
                                g.drawThickLine(p1.posX / 1000, (p1.posY / 1000) + 1, p2.posX / 1000, (p2.posY / 1000) + 1);
                            }
                            for (int k = 1; k < p5.subPoints.size(); k++) {
                                EffectPoint p22 = (EffectPoint) p5.subPoints.get(k - 1);
                                EffectPoint p11 = (EffectPoint) p5.subPoints.get(k);
                                // A segment is skipped if either end has posX -1. Building writes
                                // that marker at the end of each branch, so branches that sit next
                                // to each other in the flat subPoints list are not joined.
                                if (p11.posX != -1 && p22.posX != -1) {
                                    g.setColor(-2560);
                                    g.drawThickLine(p22.posX / 1000, p22.posY / 1000, p11.posX / 1000, p11.posY / 1000);
                                    g.drawThickLine(p22.posX / 1000, (p22.posY / 1000) + 1, p11.posX / 1000, (p11.posY / 1000) + 1);
                                }
                            }
                        }
                    }
                    return;
                case (byte) 8:
                case (byte) 9:
                case (byte) 11:
                case (byte) 12:
                case (byte) 15:
                case (byte) 16:
                case (byte) 17:
                case (byte) 21:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p05 = (EffectPoint) sprites.get(i);
                        draw = p05.phase == drawLayer || drawLayer == -1;
                        // Sprites are culled against the view using the frame size, so off-screen
                        // sprites cost no draw call.
                        if (draw && GameScreen.isInView(p05.posX, p05.posY, p05.anim.frameWidth, p05.anim.frameHeight)) {
                            p05.anim.drawFrameFromStart((p05.age / p05.scale) % p05.anim.frameCount, p05.posX, p05.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 10:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p07 = (EffectPoint) sprites.get(i);
                        draw = p07.phase == drawLayer || drawLayer == -1;
                        // For type 10, dead is the visibility flag that update toggles, so these
                        // sprites blink while they fade in and out.
                        if (draw && p07.dead && GameScreen.isInView(p07.posX, p07.posY, p07.anim.frameWidth, p07.anim.frameHeight)) {
                            p07.anim.drawFrameFromStart((p07.age / p07.scale) % p07.anim.frameCount, p07.posX, p07.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 13:
                case (byte) 14:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p06 = (EffectPoint) sprites.get(i);
                        draw = p06.phase == drawLayer || drawLayer == -1;
                        if (draw && GameScreen.isInView(p06.posX, p06.posY, p06.anim.frameWidth, p06.anim.frameHeight)) {
                            // radius holds the frame that update chose from the sprite's play or
                            // hold phase.
                            p06.anim.drawFrameFromStart(p06.radius, p06.posX, p06.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 18:
                case (byte) 22:
                case (byte) 23:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p08 = (EffectPoint) sprites.get(i);
                        draw = p08.phase == drawLayer || drawLayer == -1;
                        // update clears dead once the animation has played through, so the sprite
                        // vanishes while it waits to be hidden and respawned.
                        if (draw && p08.dead && GameScreen.isInView(p08.posX, p08.posY, p08.anim.frameWidth, p08.anim.frameHeight)) {
                            p08.anim.drawFrameFromStart(p08.radius, p08.posX, p08.posY, 0, 3, g);
                        }
                    }
                    return;
                case (byte) 19:
                case (byte) 20:
                    for (i = 0; i < sprites.size(); i++) {
                        EffectPoint p09 = (EffectPoint) sprites.get(i);
                        draw = p09.phase == drawLayer || drawLayer == -1;
                        if (draw && GameScreen.isInView(p09.posX, p09.posY, p09.anim.frameWidth, p09.anim.frameHeight)) {
                            // offsetY is passed as the fourth argument, where all other types pass
                            // 0. respawn sets it to 0 for sprites that entered from the right and
                            // to 2 for sprites that entered from the left.
                            p09.anim.drawFrameFromStart(p09.radius, p09.posX, p09.posY, p09.offsetY, 3, g);
                        }
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            // The error is printed and then dropped, so a failing draw never reaches the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Called by types 0 and 1 after each move, and only for phase 0 sprites. When the sprite
     * reaches ground or water, it leaves a copy in particles and is respawned at once. The sprite
     * count therefore stays the same while particles pile up until they expire. The radius
     * argument becomes the particle's radius.
     */
    private void emitParticle(EffectPoint p, int radius) {
        if (p.phase != 0) {
            return;
        }
        if (GameState.terrain.isGroundAt(p.posX, p.posY) || GameState.terrain.isWaterAt(p.posX, p.posY)) {
            EffectPoint tinyLeaf = new EffectPoint();
            tinyLeaf.anim = p.anim;
            tinyLeaf.scale = p.scale;
            tinyLeaf.posX = p.posX;
            tinyLeaf.posY = p.posY;
            tinyLeaf.loop = false;
            if (GameState.terrain.isWaterAt(p.posX, p.posY)) {
                tinyLeaf.posX = p.posX;
                tinyLeaf.posY = p.posY;
                // On water the particle gets spawnIndex 6, which updateParticles uses as a
                // countdown of further movement, and loop is set so that countdown runs.
                tinyLeaf.spawnIndex = 6;
                tinyLeaf.loop = true;
            }
            tinyLeaf.radius = radius;
            tinyLeaf.velX = p.velX;
            tinyLeaf.velY = p.velY;
            // layer holds the particle's lifetime in ticks, between 60 and 100.
            tinyLeaf.layer = MathUtil.randomRange(60, 100);
            particles.add(tinyLeaf);
            // The same EffectPoint is moved back to a spawn band and reinitialised, not replaced.
            respawn(p);
        }
    }

    /**
     * Ages the particles of types 0 and 1 once per update, after all sprites have moved. Each
     * particle is updated in place.
     */
    private void updateParticles() {
        int i = 0;
        while (i < particles.size()) {
            EffectPoint tinyLeaf = (EffectPoint) particles.get(i);
            EffectPoint e = tinyLeaf;
            tinyLeaf.age++;
            if (e.loop) {
                // While spawnIndex is positive, the particle keeps moving and the counter drops by
                // velY. For example, 6 with velY 2 gives three more moves (6, 4, 2, then 0). After
                // that the particle rests and only toggles originY.
                if (e.spawnIndex > 0) {
                    e.move();
                    e.spawnIndex -= e.velY;
                } else if (GameState.frameCounter % 15 == 0) {
                    e.originY = 1;
                } else {
                    e.originY = 0;
                }
            }
            // Expiry takes two steps: the particle is first hidden, so drawing skips it, and it is
            // removed on the following tick.
            if (e.age >= e.layer) {
                if (e.hidden) {
                    particles.remove(e);
                    // Stepping i back balances the list shift after the removal, so the next
                    // element is not skipped.
                    i--;
                } else {
                    e.hidden = true;
                }
            }
            i++;
        }
    }

    public final void update() {
        int i;
        try {
            // Counts ticks toward the next drift change. When it passes nextTurnTicks, a new
            // interval of 50 to 150 ticks is drawn.
            this.turnTimer++;
            boolean changeSpeed = false;
            if (this.turnTimer > this.nextTurnTicks) {
                this.turnTimer = 0;
                this.nextTurnTicks = MathUtil.randomRange(50, 150);
                // Types with no case here keep their old shared values, but changeSpeed is still
                // set. Types 0, 4 and 5 fix velY2 at 1, and type 1 sets only velX2 because its
                // vertical speed is chosen per sprite.
                switch (this.type) {
                    case (byte) 0:
                        this.velY2 = 1;
                        this.velX2 = -MathUtil.randomRange(2, 5);
                        break;
                    case (byte) 1:
                        this.velX2 = -MathUtil.randomRange(1, 2);
                        break;
                    case (byte) 2:
                    case (byte) 6:
                        this.velY2 = -MathUtil.randomRange(1, 2);
                        this.velX2 = MathUtil.randomRange(1, 2);
                        break;
                    case (byte) 3:
                        this.velX2 = -MathUtil.randomRange(2, 4);
                        break;
                    case (byte) 4:
                        this.velY2 = 1;
                        this.velX2 = -MathUtil.randomRange(1, 3);
                        break;
                    case (byte) 5:
                        this.velY2 = 1;
                        this.velX2 = -MathUtil.randomRange(1, 3);
                        break;
                    case (byte) 12:
                    case (byte) 15:
                    case (byte) 16:
                    case (byte) 17:
                    case (byte) 21:
                        this.velX2 = -MathUtil.randomRange(1, 2);
                        // A result below 4 makes the drift go down by 1, a result of exactly 4
                        // makes it go up by 1, and any other result keeps it level.
                        int rand = MathUtil.randomBelow(10);
                        if (rand < 4) {
                            this.velY2 = 1;
                        } else if (rand == 4) {
                            this.velY2 = -1;
                        } else {
                            this.velY2 = 0;
                        }
                        break;
                }
                changeSpeed = true;
            }
            switch (this.type) {
                case (byte) 0:
                case (byte) 1:
                case (byte) 4:
                case (byte) 5:
                case (byte) 8:
                case (byte) 9:
                case (byte) 11:
                case (byte) 12:
                case (byte) 15:
                case (byte) 16:
                case (byte) 17:
                case (byte) 19:
                case (byte) 20:
                case (byte) 21:
                    i = 0;
                    while (i < this.sprites.size()) {
                        EffectPoint p = (EffectPoint) this.sprites.get(i);
                        // A sprite that drifted past the left edge, or below the bottom, by more
                        // than margin is respawned in a spawn band.
                        if (p.posX < MainScreen.screenA.left - this.margin || p.posY > (MainScreen.screenA.top + GameCanvas.screenHeight) + this.margin) {
                            p = respawn(p);
                        }
                        // A sprite too far right is shifted back by one screen width plus margin.
                        // For example, with left 0, width 240 and margin 20, posX 290 exceeds 280
                        // and becomes 290 - 260 = 30.
                        if (p.posX > (MainScreen.screenA.left + GameCanvas.screenWidth) + (this.margin << 1)) {
                            p.posX -= GameCanvas.screenWidth + this.margin;
                        }
                        i++;
                    }
                    break;
                case (byte) 2:
                case (byte) 6:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint p1 = (EffectPoint) this.sprites.get(i);
                        // Types 2 and 6 rise up and to the right, so they are recycled past the
                        // right edge or above the top instead.
                        if (p1.posX > (MainScreen.screenA.left + GameCanvas.screenWidth) + this.margin || p1.posY < MainScreen.screenA.top - this.margin) {
                            respawn(p1);
                        }
                    }
                    break;
                case (byte) 3:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint p2 = (EffectPoint) this.sprites.get(i);
                        // Only lines with radius 0 are recycled here. initSprite gives every type
                        // 3 line radius 0.
                        if (p2.radius == 0) {
                            if (p2.posX < MainScreen.screenA.left - this.margin || p2.posY > (MainScreen.screenA.top + GameCanvas.screenHeight) + this.margin) {
                                p2 = respawn(p2);
                            }
                            if (p2.posX > (MainScreen.screenA.left + GameCanvas.screenWidth) + (this.margin << 1)) {
                                p2.posX -= GameCanvas.screenWidth + this.margin;
                            }
                        }
                    }
                    break;
                case (byte) 10:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint p3 = (EffectPoint) this.sprites.get(i);
                        if (p3.posX < MainScreen.screenA.left - this.margin || p3.posY > (MainScreen.screenA.top + GameCanvas.screenHeight) + this.margin) {
                            p3 = respawn(p3);
                        }
                        // Type 10 sprites are also recycled by age, once age exceeds layer plus
                        // priority.
                        if (p3.age > p3.layer + p3.priority) {
                            p3 = respawn(p3);
                        }
                        if (p3.posX > (MainScreen.screenA.left + GameCanvas.screenWidth) + (this.margin << 1)) {
                            p3.posX -= GameCanvas.screenWidth + this.margin;
                        }
                    }
                    break;
                case (byte) 13:
                case (byte) 14:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint p4 = (EffectPoint) this.sprites.get(i);
                        // hidden is set in the motion pass whenever the sprite is in view. An
                        // off-screen sprite that has never been seen since its respawn is
                        // therefore left alone.
                        if (!GameScreen.isInView(p4.posX, p4.posY, p4.anim.frameWidth, p4.anim.frameHeight) && p4.hidden) {
                            // The exit side sets offsetY before respawn. 0 sends the sprite to the
                            // right spawn band, and 2 sends it to the left band.
                            if (p4.posX < (MainScreen.screenA.left - this.margin) - GameCanvas.halfWidth) {
                                p4.offsetY = 0;
                            }
                            if (p4.posX > (MainScreen.screenA.left + this.margin) + GameCanvas.halfWidth) {
                                p4.offsetY = 2;
                            }
                            respawn(p4);
                        }
                    }
                    break;
                case (byte) 18:
                case (byte) 22:
                case (byte) 23:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint p5 = (EffectPoint) this.sprites.get(i);
                        // hidden is set only after the animation has played and its wait has
                        // ended, so respawn restarts the cycle.
                        if (p5.hidden) {
                            respawn(p5);
                        }
                    }
                    break;
                default:
                    break;
            }
            EffectPoint p6;
            switch (this.type) {
                case (byte) 0:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        // The shared drift is copied only on a turn tick. Between turns each
                        // sprite keeps the velocity it has.
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                            p6.velY = this.velY2;
                        }
                        p6.advance();
                        // A sprite on row 0 switches to row 1 when randomBelow(80) returns 0. It
                        // returns only at age 7 and when randomBelow(3) returns 0. Changing rows
                        // also resets speed to the new row length.
                        if (p6.spawnIndex == 0 && MathUtil.randomBelow(80) == 0) {
                            p6.spawnIndex = 1;
                            p6.speed = frameTable[p6.spawnIndex].length;
                        } else if (p6.spawnIndex == 1 && p6.age == 7 && MathUtil.randomBelow(3) == 0) {
                            p6.spawnIndex = 0;
                            p6.speed = frameTable[p6.spawnIndex].length;
                        }
                        // For example, on row 0 (speed 20) with age 12 and radius 9, the index is
                        // 21 % 20 = 1, so the frame is frameTable[0][1] = 0. Larger table values
                        // are clamped to the image's last frame.
                        this.frame = frameTable[p6.spawnIndex][(p6.age + p6.radius) % p6.speed];
                        if (this.frame > p6.anim.frameCount - 1) {
                            this.frame = p6.anim.frameCount - 1;
                        }
                        // The frame just computed is passed on, so a particle left on the ground
                        // keeps this sprite's current frame as its radius.
                        emitParticle(p6, this.frame);
                    }
                    updateParticles();
                    return;
                case (byte) 1:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                            // A sprite at velY 1 moves to 2 when randomBelow(30) returns 0. Any
                            // sprite not at 1 drops back to 1 when randomBelow(10) returns 0. The
                            // vertical speed therefore changes only on turn ticks.
                            if (p6.velY == 1 && MathUtil.randomBelow(30) == 0) {
                                p6.velY = 2;
                            } else if (MathUtil.randomBelow(10) == 0 && p6.velY != 1) {
                                p6.velY = 1;
                            }
                        }
                        p6.advance();
                        emitParticle(p6, p6.radius);
                    }
                    updateParticles();
                    return;
                case (byte) 2:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                            p6.velY = this.velY2;
                        }
                        p6.advance();
                    }
                    return;
                case (byte) 3:
                    // After nextEventTime, each tick counts up. Because eventLimit starts at -1,
                    // the first entry ends after one tick with no toggle and only schedules the
                    // real first burst 5 to 15 seconds later.
                    if (GameState.frameTimeMillis - this.nextEventTime > 0) {
                        this.eventCount = (short) (this.eventCount + 1);
                        // The flash toggles on every second counted tick. For example, a limit of
                        // 3 counts to 6 and toggles at counts 2, 4 and 6.
                        if (this.eventCount % 2 == 0) {
                            Effects.toggleFlash();
                        }
                        // The burst ends at twice eventLimit. The next one is then set 5 to 15
                        // seconds ahead, and the limit goes back to unchosen.
                        if (this.eventCount >= this.eventLimit << 1) {
                            this.nextEventTime = GameState.frameTimeMillis + ((long) MathUtil.randomRange(5000, 15000));
                            this.eventCount = (short) 0;
                            this.eventLimit = (short) -1;
                        }
                    } else {
                        // While waiting, a limit is drawn from randomBelow(5) and raised to at
                        // least 3 before the next burst starts.
                        if (this.eventLimit == (short) -1) {
                            this.eventLimit = (short) MathUtil.randomBelow(5);
                        }
                        if (this.eventLimit < (short) 3) {
                            this.eventLimit = (short) 3;
                        }
                    }
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                        }
                        p6.advance();
                        // A phase 0 line that reaches shallow ground or water leaves a splash
                        // particle and restarts at the top through respawn.
                        if (p6.phase == 0 && (GameState.terrain.isShallowAt(p6.posX, p6.posY) || GameState.terrain.isWaterAt(p6.posX, p6.posY))) {
                            EffectPoint tinyLeaf = new EffectPoint();
                            tinyLeaf.anim = p6.anim;
                            tinyLeaf.scale = p6.scale;
                            tinyLeaf.posX = p6.posX;
                            // On shallow ground the splash sits 5 pixels above the line's head,
                            // and on water 2 pixels below it.
                            tinyLeaf.posY = p6.posY - 5;
                            if (GameState.terrain.isWaterAt(p6.posX, p6.posY)) {
                                tinyLeaf.posY = p6.posY + 2;
                            }
                            tinyLeaf.radius = 1;
                            // The start frame is 0 when randomBelow(4) returns 0, and 2 otherwise.
                            tinyLeaf.spawnIndex = (MathUtil.randomBelow(4) == 0 ? 0 : 1) << 1;
                            this.particles.add(tinyLeaf);
                            respawn(p6);
                        }
                    }
                    i = 0;
                    while (i < this.particles.size()) {
                        EffectPoint e = (EffectPoint) this.particles.get(i);
                        e.age++;
                        // Splashes live six ticks, are hidden on the tick age reaches 6, and are
                        // removed on the next tick.
                        if (e.age >= 6) {
                            if (e.hidden) {
                                this.particles.remove(e);
                                i--;
                            } else {
                                e.hidden = true;
                            }
                        }
                        i++;
                    }
                    return;
                case (byte) 4:
                case (byte) 6:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                            p6.velY = this.velY2;
                        }
                        p6.advance();
                        // Only priority 1 sprites use frameTable rows, with the same row switching
                        // as type 0. Other sprites keep the frame count as speed.
                        if (p6.priority == 1) {
                            if (p6.spawnIndex == 0 && MathUtil.randomBelow(80) == 0) {
                                p6.spawnIndex = 1;
                                p6.speed = frameTable[p6.spawnIndex].length;
                            } else if (p6.spawnIndex == 1 && p6.age == 7 && MathUtil.randomBelow(3) == 0) {
                                p6.spawnIndex = 0;
                                p6.speed = frameTable[p6.spawnIndex].length;
                            }
                        }
                    }
                    return;
                case (byte) 5:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        if (changeSpeed) {
                            p6.velX = this.velX2;
                            p6.velY = this.velY2;
                        }
                        p6.advance();
                    }
                    return;
                case (byte) 7:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint tornado = (EffectPoint) this.sprites.get(i);
                        // Nothing happens to a bolt until startTime has passed.
                        if (GameState.frameTimeMillis - tornado.startTime > 0) {
                            // loop true marks a bolt that is not yet built. Clearing it first
                            // means the bolt is built once per respawn.
                            if (tornado.loop) {
                                tornado.loop = false;
                                tornado.startX = tornado.posX;
                                // startX equals posX, and originX is 100 to 150 below posY, so the
                                // angle comes from a purely vertical offset.
                                tornado.originX = tornado.posY + MathUtil.randomRange(100, 150);
                                int angle = MathUtil.angleOf(tornado.startX - tornado.posX, tornado.originX - tornado.posY);
                                int length = MathUtil.absValue(Geometry.distance(tornado.posX, tornado.posY, tornado.startX, tornado.originX));
                                // cosOf and sinOf return values scaled by 1000, hence the
                                // division. sourceId and targetId hold the end point's x and y.
                                tornado.sourceId = tornado.posX + MathUtil.cosOf(angle) * length / 1000;
                                tornado.targetId = tornado.posY + MathUtil.sinOf(angle) * length / 1000;
                                // The built bolt stays for 10 ticks of age before it is respawned.
                                tornado.layer = 10;
                                int x2 = tornado.posX;
                                int y2 = tornado.posY;
                                int x = tornado.sourceId;
                                int y = tornado.targetId;
                                EffectPoint effectPoint = tornado;
                                tornado.clearPoints();
                                int tdelta = 0;
                                // Points are spaced about 15 pixels apart, plus up to two extra.
                                // For example, a distance of 120 allows 8 to 10 points.
                                int pcnt = (Geometry.distance(x2, y2, x, y) / 15) + MathUtil.randomBelow(3);
                                int dir = MathUtil.randomBelow(2);
                                int baseAngle = MathUtil.angleOf(x - x2, y - y2);
                                // build a zigzag bolt from the start point to the target, with short side branches
                                for (int pc = 0; pc < pcnt; pc++) {
                                    EffectPoint p = new EffectPoint();
                                    if (pc == 0) {
                                        p.posX = x2 * 1000;
                                        p.posY = y2 * 1000;
                                    } else {
                                        EffectPoint prev = (EffectPoint) effectPoint.points.get(pc - 1);
                                        // Each step is 20 plus randomUpTo(10) long. Because cos
                                        // and sin are scaled by 1000, prev.pos + cos * r1 stays in
                                        // thousandths of a pixel, like the first point.
                                        int r1 = 20 + MathUtil.randomUpTo(10);
                                        // When within 25 pixels of the target, or at the last
                                        // allowed point, the target itself ends the bolt. The
                                        // break skips the add at the bottom, so this point is
                                        // added once.
                                        if (Geometry.distance(prev.posX / 1000, prev.posY / 1000, x, y) < 25 || pc == pcnt - 1) {
                                            p.posX = x * 1000;
                                            p.posY = y * 1000;
                                            effectPoint.points.add(p);
                                            break;
                                        }
                                        int a;
                                        // tdelta sums how far the steps have turned from the base
                                        // angle. Past 40 either way, the next step turns back.
                                        // Otherwise the turn side alternates with pc, starting on
                                        // a side set by dir.
                                        if (MathUtil.absValue(tdelta) > 40) {
                                            if (tdelta > 0) {
                                                a = baseAngle - MathUtil.randomRange(5, 40);
                                            } else {
                                                a = baseAngle + MathUtil.randomRange(5, 40);
                                            }
                                        } else if (pc % 2 == dir) {
                                            a = baseAngle - MathUtil.randomRange(5, 40);
                                        } else {
                                            a = baseAngle + MathUtil.randomRange(5, 40);
                                        }
                                        tdelta += a - baseAngle;
                                        int d = MathUtil.wrapAngle(a);
                                        p.posX = prev.posX + (MathUtil.cosOf(d) * r1);
                                        p.posY = prev.posY + (MathUtil.sinOf(d) * r1);
                                        // When randomBelow(6) is below 5, the point also starts a
                                        // side branch of 3 to 7 short segments. Each segment is 5
                                        // plus randomUpTo(3) long and alternates 5 to 36 degrees
                                        // around this step's angle.
                                        if (MathUtil.randomBelow(6) < 5) {
                                            effectPoint.subPoints.add(p);
                                            new EffectPoint();
                                            EffectPoint last = p;
                                            int rcnt = MathUtil.randomRange(3, 7);
                                            for (int r = 0; r < rcnt; r++) {
                                                int len = 5 + MathUtil.randomUpTo(3);
                                                int branchAngle;
                                                if (r % 2 == dir) {
                                                    branchAngle = d - MathUtil.randomRange(5, 36);
                                                } else {
                                                    branchAngle = d + MathUtil.randomRange(5, 36);
                                                }
                                                branchAngle = MathUtil.wrapAngle(branchAngle);
                                                EffectPoint sub = new EffectPoint();
                                                sub.posX = last.posX + (MathUtil.cosOf(branchAngle) * len);
                                                sub.posY = last.posY + (MathUtil.sinOf(branchAngle) * len);
                                                effectPoint.subPoints.add(sub);
                                                last = sub;
                                            }
                                            // a posX of -1 ends the branch
                                            last.posX = -1;
                                            effectPoint.subPoints.add(last);
                                        }
                                    }
                                    // Every point except the final target is added here, after any
                                    // branch it started.
                                    effectPoint.points.add(p);
                                }
                            }
                            // respawn sets layer to -1, so a waiting bolt does not age. Only a
                            // built bolt counts up to its 10-tick life.
                            if (tornado.layer > 0) {
                                tornado.age++;
                                if (tornado.age > tornado.layer) {
                                    respawn(tornado);
                                }
                            }
                        }
                    }
                    return;
                case (byte) 8:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.advance();
                        // Every spawnIndex ticks the sprite picks a new random velocity and a new
                        // interval of 10 to 15. On all other ticks both speeds flip between 1 and
                        // -1, which makes it jitter in place.
                        if (p6.age % p6.spawnIndex == 0) {
                            p6.velX = MathUtil.randomUpTo(10);
                            p6.velY = MathUtil.randomUpTo(10);
                            p6.spawnIndex = MathUtil.randomRange(10, 15);
                        } else {
                            p6.velX = p6.velX != 1 ? 1 : -1;
                            p6.velY = p6.velY != 1 ? 1 : -1;
                        }
                    }
                    return;
                case (byte) 9:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.advance();
                        // Every 100 to 300 ticks the sprite switches between walking and hopping.
                        // It saves its position in frame and frameCount, which then act as the
                        // ground point for the hops.
                        if (p6.age % p6.spawnIndex == 0) {
                            p6.loop = !p6.loop;
                            p6.spawnIndex = MathUtil.randomRange(100, 300);
                            p6.frame = p6.posX;
                            p6.frameCount = p6.posY;
                        }
                        if (p6.loop) {
                            // While walking, radius alternates between frames 2 and 3 every fourth
                            // tick, and the sprite moves right at 3 with no vertical speed.
                            if (p6.age % 4 == 0) {
                                p6.radius = p6.radius != 2 ? 2 : 3;
                            }
                            p6.velX = 3;
                            if (p6.velY != 0) {
                                p6.velY = 0;
                            }
                        } else {
                            // A hop starts only when posY is exactly at the saved ground line,
                            // with an upward speed of 7 to 10.
                            if (p6.posY == p6.frameCount) {
                                p6.velX = MathUtil.randomRange(3, 5);
                                p6.velY = -MathUtil.randomRange(7, 10);
                            }
                            // Frame 0 shows while rising and frame 1 while falling.
                            p6.radius = p6.velY < 0 ? 0 : 1;
                            // Landing at or below the ground line while falling stops the sprite.
                            // The increment below still runs every tick as gravity.
                            if (p6.posY >= p6.frameCount && p6.velY > 0) {
                                p6.velX = 0;
                                p6.velY = 0;
                            }
                            p6.velY++;
                        }
                    }
                    return;
                case (byte) 10:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.advance();
                        // dead is the visibility flag here. It is true by default and is turned
                        // off on three of every four ticks during the blink-in and blink-out
                        // windows.
                        p6.dead = true;
                        // Blink-in covers the ticks before age reaches priority.
                        if (p6.age < p6.priority) {
                            if (p6.age % 4 == 0) {
                                p6.dead = true;
                            } else {
                                p6.dead = false;
                            }
                        }
                        // Blink-out covers the ticks after age passes layer. update recycles the
                        // sprite once age passes layer plus priority.
                        if (p6.age > p6.layer) {
                            if (p6.age % 4 == 0) {
                                p6.dead = true;
                            } else {
                                p6.dead = false;
                            }
                        }
                        // On every fourth tick the sprite takes a random horizontal step; on other
                        // ticks it stands still.
                        if (p6.age >= p6.priority || p6.age <= p6.layer) {
                            if (p6.age % 4 == 0) {
                                p6.velX = MathUtil.randomUpTo(4);
                            } else {
                                p6.velX = 0;
                            }
                        } else if (p6.age % 4 == 0) {
                            p6.velX = MathUtil.randomUpTo(10);
                        } else {
                            p6.velX = 0;
                        }
                    }
                    return;
                case (byte) 11:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.advance();
                        // Speeds are drawn fresh each tick, from -2 to 2 horizontally and -3 to 3
                        // vertically.
                        p6.velX = MathUtil.randomRange(-2, 2);
                        p6.velY = MathUtil.randomRange(-3, 3);
                    }
                    return;
                case (byte) 12:
                case (byte) 15:
                case (byte) 16:
                case (byte) 17:
                case (byte) 21:
                    for (i = 0; i < this.sprites.size(); i++) {
                        EffectPoint leaf = (EffectPoint) this.sprites.get(i);
                        // The sprite moves before any new drift is copied in, so a turn takes
                        // effect from the next tick.
                        leaf.advance();
                        if (changeSpeed) {
                            leaf.velX = this.velX2;
                            leaf.velY = this.velY2;
                        }
                    }
                    return;
                case (byte) 13:
                case (byte) 14:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.move();
                        if (p6.loop) {
                            // While playing, the frame follows age and age wraps after priority
                            // times scale ticks. For example, priority 5 and scale 4 give ages 0
                            // to 19.
                            p6.radius = p6.age / p6.scale % p6.anim.frameCount;
                            p6.age++;
                            if (p6.age > p6.priority * p6.scale - 1) {
                                p6.age = 0;
                            }
                            // The play phase ends when startTime passes, and the hold phase then
                            // lasts endTime milliseconds.
                            if (GameState.frameTimeMillis - p6.startTime > 0) {
                                p6.loop = false;
                                p6.startTime = GameState.frameTimeMillis + p6.endTime;
                            }
                        } else {
                            // While holding, the sprite shows its last frame. A new endTime of 1
                            // to 3 seconds is drawn, and the next play phase lasts twice that
                            // long.
                            p6.radius = p6.anim.frameCount - 1;
                            if (GameState.frameTimeMillis - p6.startTime > 0) {
                                p6.loop = true;
                                p6.endTime = MathUtil.randomRange(1000, 3000);
                                p6.startTime = GameState.frameTimeMillis + 2L * p6.endTime;
                            }
                        }
                        // hidden records that the sprite has been on screen, which lets the
                        // recycle pass respawn it once it leaves view.
                        if (GameScreen.isInView(p6.posX, p6.posY, p6.anim.frameWidth, p6.anim.frameHeight)) {
                            p6.hidden = true;
                        }
                    }
                    return;
                case (byte) 18:
                case (byte) 22:
                case (byte) 23:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.move();
                        if (!p6.hidden) {
                            // The animation plays once: age counts up and each frame is held for
                            // scale ticks. For example, 6 frames at scale 4 play over ages 0 to
                            // 23.
                            p6.radius = (p6.age / p6.scale) % p6.speed;
                            // Once the animation has played, dead is cleared so it is no longer
                            // drawn. The sprite is marked hidden once startTime passes, and the
                            // next update respawns it.
                            if (p6.age > (p6.speed * p6.scale) - 1) {
                                p6.dead = false;
                                if (GameState.frameTimeMillis - p6.startTime > 0) {
                                    p6.hidden = true;
                                }
                            } else {
                                // startTime keeps being pushed forward while the animation plays,
                                // so the wait after it ends is endTime milliseconds.
                                p6.age++;
                                p6.startTime = GameState.frameTimeMillis + p6.endTime;
                            }
                        }
                    }
                    return;
                case (byte) 19:
                case (byte) 20:
                    for (i = 0; i < this.sprites.size(); i++) {
                        p6 = (EffectPoint) this.sprites.get(i);
                        p6.move();
                        // Before startTime the sprite shows frame 0 and priority stays 0.
                        // Afterwards priority counts the ticks, the first four show frame 1, and
                        // the dash logic starts after that.
                        if (GameState.frameTimeMillis - p6.startTime > 0) {
                            p6.priority++;
                            if (p6.priority > 4) {
                                p6.age++;
                                // The dash starts at age scale + 1, which is age 9 with the scale
                                // of 8 that initSprite gives, at a speed of 3 to 6 toward the side
                                // that offsetY marks.
                                if (p6.age == p6.scale + 1) {
                                    int speedX = MathUtil.randomRange(3, 6);
                                    if (p6.offsetY == 0) {
                                        p6.velX = -speedX;
                                    } else {
                                        p6.velX = speedX;
                                    }
                                    p6.loop = true;
                                }
                                // During the dash window the sprite rises one pixel on every even
                                // age.
                                if (p6.age >= p6.scale + 1 && p6.age <= (p6.speed * p6.scale) - 1 && p6.age % 2 == 0) {
                                    p6.posY--;
                                }
                                if (p6.loop) {
                                    // Every tenth age the dash slows by one toward 1. For example,
                                    // -5 becomes -4, -3, -2 and -1 at ages 10, 20, 30 and 40, and
                                    // the dash ends on the next tick.
                                    if (MathUtil.absValue(p6.velX) > 1) {
                                        if (p6.age % 10 == 0) {
                                            if (p6.offsetY == 0) {
                                                p6.velX++;
                                                if (p6.velX > -1) {
                                                    p6.velX = -1;
                                                }
                                            } else {
                                                p6.velX--;
                                                if (p6.velX < 1) {
                                                    p6.velX = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        // After a dash the sprite drifts at speed 1 and waits 0.2
                                        // to 5 seconds before it can dash again.
                                        p6.loop = false;
                                        p6.startTime = GameState.frameTimeMillis + ((long) MathUtil.randomRange(200, 5000));
                                        p6.age = 0;
                                        if (p6.offsetY == 0) {
                                            p6.velX = -1;
                                        } else {
                                            p6.velX = 1;
                                        }
                                    }
                                }
                                if (p6.priority > 6) {
                                    p6.radius = 0;
                                }
                            } else {
                                p6.radius = 1;
                            }
                        } else {
                            p6.radius = 0;
                            p6.priority = 0;
                        }
                    }
                    return;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private EffectPoint respawn(EffectPoint p) {
        // Places the sprite again for its type and returns the same object. Only types 0 to 6 pass
        // through initSprite, so later types reset their state in their own cases here.
        switch (this.type) {
            case (byte) 0:
                // When randomBelow(3) is nonzero, the sprite enters in a band just right of the
                // screen at any height. Otherwise it enters in a band just above the top.
                if (MathUtil.randomBelow(3) != 0) {
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                    p.posY = (MainScreen.screenA.top - this.margin) + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    p.posX = (MainScreen.screenA.left + this.margin) + MathUtil.randomBelow(GameCanvas.screenWidth);
                    p.posY = MainScreen.screenA.top - MathUtil.randomBelow(this.margin);
                }
                initSprite(p);
                break;
            case (byte) 1:
            case (byte) 3:
                // These types use the opposite test: the right band only when randomBelow(3)
                // returns 0, and the top band otherwise.
                if (MathUtil.randomBelow(3) == 0) {
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                    p.posY = (MainScreen.screenA.top - this.margin) + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    p.posX = (MainScreen.screenA.left + this.margin) + MathUtil.randomBelow(GameCanvas.screenWidth);
                    p.posY = MainScreen.screenA.top - MathUtil.randomBelow(this.margin);
                }
                initSprite(p);
                break;
            case (byte) 2:
                // Rising sprites start on the bottom line, margin above the screen's lower edge.
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = (MainScreen.screenA.top - this.margin) + GameCanvas.screenHeight;
                int rand = MathUtil.randomBelow(4);
                if (rand < 2) {
                    // Each respawn loads a new AnimFrame, choosing one of the two images from
                    // randomBelow(4).
                    p.anim = new AnimFrame(GameImage.load("/animate/flower_1.png"), 11, 11);
                } else {
                    p.anim = new AnimFrame(GameImage.load("/animate/flower_0.png"), 11, 11);
                }
                initSprite(p);
                break;
            case (byte) 4:
                if (MathUtil.randomBelow(3) == 0) {
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                    p.posY = (MainScreen.screenA.top - this.margin) + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    p.posX = (MainScreen.screenA.left + this.margin) + MathUtil.randomBelow(GameCanvas.screenWidth);
                    p.posY = MainScreen.screenA.top - MathUtil.randomBelow(this.margin);
                }
                rand = MathUtil.randomBelow(4);
                p.priority = 0;
                // The choice of image also sets priority, which initSprite and the frame code
                // read, so it must be set before initSprite runs.
                if (rand < 2) {
                    p.anim = new AnimFrame(GameImage.load("/animate/leaf_jung.png"), 11, 11);
                } else {
                    p.anim = new AnimFrame(GameImage.load("/animate/dark_leaf.png"), 11, 11);
                    p.priority = 1;
                }
                initSprite(p);
                break;
            case (byte) 5:
                if (MathUtil.randomBelow(3) == 0) {
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                    p.posY = (MainScreen.screenA.top - this.margin) + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    p.posX = (MainScreen.screenA.left + this.margin) + MathUtil.randomBelow(GameCanvas.screenWidth);
                    p.posY = MainScreen.screenA.top - MathUtil.randomBelow(this.margin);
                }
                initSprite(p);
                break;
            case (byte) 6:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = (MainScreen.screenA.top - this.margin) + GameCanvas.screenHeight;
                rand = MathUtil.randomBelow(4);
                p.priority = 0;
                if (rand < 2) {
                    p.anim = new AnimFrame(GameImage.load("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    p.anim = new AnimFrame(GameImage.load("/animate/leaf_violet_1.png"), 11, 11);
                    p.priority = 1;
                }
                initSprite(p);
                break;
            case (byte) 7:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = MainScreen.screenA.top;
                // A positive centerY replaces the top edge as the bolt's start height.
                if (this.centerY > 0) {
                    p.posY = this.centerY;
                }
                p.startTime = GameState.frameTimeMillis + ((long) MathUtil.randomRange(2000, 5000));
                p.loop = true;
                // The bolt waits 2 to 5 seconds with loop set and layer at -1 until update builds
                // it.
                p.layer = -1;
                p.age = 0;
                p.clearPoints();
                break;
            case (byte) 8:
            case (byte) 9:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (this.centerY > 0) {
                    // A positive centerY bounds the height from 0, not from the screen top.
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                p.age = 0;
                p.velY = 0;
                p.velX = 0;
                break;
            case (byte) 10:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (this.centerY > 0) {
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                p.velX = 0;
                // The sign of velY comes from the old priority before it is replaced below. Even
                // gives downward, odd gives upward, and the magnitude is randomBelow(2).
                p.velY = (p.priority % 2 == 0 ? 1 : -1) * MathUtil.randomBelow(2);
                p.age = 0;
                // Later lives get a shorter blink-in, 5 to 10 ticks, than the 20 to 50 ticks that
                // initSprite sets.
                p.priority = MathUtil.randomRange(5, 10);
                p.layer = p.priority + MathUtil.randomRange(50, 200);
                break;
            case (byte) 11:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                // Sprites enter below the bottom edge, within margin of it.
                p.posY = (MainScreen.screenA.top + GameCanvas.screenHeight) + MathUtil.randomBelow(this.margin);
                if (this.centerY > 0) {
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                p.age = 0;
                p.velY = 0;
                p.velX = 0;
                break;
            case (byte) 12:
            case (byte) 16:
            case (byte) 17:
                p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.halfHeight);
                if (this.centerY > 0) {
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                p.age = 0;
                // These types set their own leftward and upward speed here. The shared drift
                // replaces it at the next turn.
                p.velX = -MathUtil.randomRange(1, 4);
                p.velY = -MathUtil.randomRange(1, 2);
                break;
            case (byte) 13:
            case (byte) 14:
                // offsetY set by the recycle pass picks the side: 0 places the sprite right of the
                // screen, and any other value places it left.
                if (p.offsetY == 0) {
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(GameCanvas.halfWidth);
                } else {
                    p.posX = MainScreen.screenA.left - MathUtil.randomBelow(GameCanvas.halfWidth);
                }
                // With a positive centerY, type 13 spreads between centerY and the screen bottom,
                // and type 14 stays within 5 pixels below centerY.
                if (this.type == (byte) 13) {
                    p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (this.centerY > 0) {
                        p.posY = MathUtil.randomRange(this.centerY, MainScreen.screenA.top + GameCanvas.screenHeight);
                    }
                } else {
                    p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (this.centerY > 0) {
                        p.posY = this.centerY + MathUtil.randomBelow(5);
                    }
                }
                // Age starts at a random point of the play loop, so the sprites do not animate in
                // step.
                p.age = MathUtil.randomBelow(p.priority);
                p.endTime = MathUtil.randomRange(1000, 3000);
                p.hidden = false;
                break;
            case (byte) 15:
            case (byte) 21:
                p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.halfHeight);
                if (this.centerY > 0) {
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                p.age = 0;
                // velY is 0 when randomBelow(4) is even, and -1 when it is odd.
                p.velY = MathUtil.randomBelow(4) % 2 == 0 ? 0 : -1;
                break;
            case (byte) 18:
            case (byte) 22:
            case (byte) 23:
                p.posX = MainScreen.screenA.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (this.centerY > 0) {
                    // With a positive centerY, the height is drawn between centerY and the
                    // terrain's mapWidth.
                    p.posY = MathUtil.randomRange(this.centerY, GameState.terrain.mapWidth);
                }
                p.age = 0;
                p.endTime = MathUtil.randomRange(1000, 3000);
                p.hidden = false;
                p.dead = true;
                break;
            case (byte) 19:
            case (byte) 20:
                p.posY = MainScreen.screenA.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (this.centerY > 0) {
                    p.posY = MathUtil.randomBelow(this.centerY);
                }
                // An even randomBelow(4) result sends the sprite in from the right moving left. An
                // odd result sends it in from the left moving right, and offsetY records which
                // side it came from.
                if (MathUtil.randomBelow(4) % 2 == 0) {
                    p.offsetY = 0;
                    p.posX = (MainScreen.screenA.left + GameCanvas.screenWidth) + MathUtil.randomBelow(this.margin);
                    p.velX = -1;
                } else {
                    p.offsetY = 2;
                    p.posX = MainScreen.screenA.left - MathUtil.randomBelow(this.margin << 1);
                    p.velX = 1;
                }
                p.age = 0;
                p.loop = false;
                break;
        }
        return p;
    }

    private EffectPoint initSprite(EffectPoint p) {
        // Sets per-type animation state. Any exception is silently dropped and p is returned with
        // whatever fields were already set.
        try {
            switch (this.type) {
                case (byte) 0:
                    // phase picks the draw layer, 0 or 1. Row 1 is chosen only when
                    // randomBelow(15) returns 1, and radius is a random offset into the row so the
                    // sprites animate out of step.
                    p.phase = MathUtil.randomBelow(2);
                    p.spawnIndex = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                    p.speed = frameTable[p.spawnIndex].length;
                    p.radius = MathUtil.randomBelow(p.speed);
                    break;
                case (byte) 1:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.radius = MathUtil.randomBelow(p.speed);
                    // velY is 1 unless randomBelow(10) returns 0, in which case it is 2.
                    p.velY = MathUtil.randomBelow(10) > 0 ? 1 : 2;
                    break;
                case (byte) 2:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.radius = MathUtil.randomBelow(p.speed);
                    p.scale = 4;
                    break;
                case (byte) 3:
                    p.phase = MathUtil.randomBelow(2);
                    // height is a random length between 1 and speedLimit, and speedLimit also
                    // becomes the fall speed.
                    p.height = MathUtil.randomRange(1, this.speedLimit);
                    p.velY = this.speedLimit;
                    p.radius = 0;
                    p.scale = 3;
                    break;
                case (byte) 4:
                case (byte) 6:
                    p.phase = MathUtil.randomBelow(2);
                    // This reads the priority that respawn has just set, so only dark-image
                    // sprites get a frameTable row.
                    if (p.priority == 1) {
                        p.spawnIndex = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                        p.speed = frameTable[p.spawnIndex].length;
                    } else {
                        p.speed = p.anim.frameCount;
                    }
                    p.scale = 4;
                    break;
                case (byte) 5:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.radius = MathUtil.randomBelow(p.speed);
                    p.scale = 4;
                    break;
                case (byte) 8:
                case (byte) 11:
                case (byte) 12:
                case (byte) 16:
                case (byte) 17:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.age = MathUtil.randomBelow(p.speed);
                    p.scale = 4;
                    break;
                case (byte) 9:
                case (byte) 15:
                case (byte) 21:
                    // Phase is fixed at 1, so these sprites draw only in layer 1 or in the
                    // draw-all pass.
                    p.phase = 1;
                    p.speed = p.anim.frameCount;
                    p.age = MathUtil.randomBelow(p.speed);
                    p.scale = 4;
                    break;
                case (byte) 10:
                    p.phase = MathUtil.randomBelow(2);
                    // priority ends the blink-in and layer starts the blink-out, which is always
                    // 50 to 200 ticks later. The parity of priority also picks the vertical
                    // direction.
                    p.priority = MathUtil.randomRange(20, 50);
                    p.layer = p.priority + MathUtil.randomRange(50, 200);
                    p.speed = p.anim.frameCount;
                    p.age = MathUtil.randomBelow(p.speed);
                    p.velY = p.priority % 2 == 0 ? 1 : -1;
                    p.scale = 4;
                    break;
                case (byte) 13:
                case (byte) 14:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.age = MathUtil.randomBelow(p.priority);
                    p.endTime = MathUtil.randomRange(1000, 3000);
                    // The first play phase lasts twice endTime, which is drawn as 1 to 3 seconds.
                    p.startTime = GameState.frameTimeMillis + 2L * p.endTime;
                    p.loop = true;
                    p.scale = 4;
                    p.hidden = false;
                    break;
                case (byte) 18:
                case (byte) 22:
                case (byte) 23:
                    p.phase = 1;
                    p.speed = p.anim.frameCount;
                    p.age = 0;
                    p.endTime = MathUtil.randomRange(1000, 3000);
                    p.startTime = GameState.frameTimeMillis + 2L * p.endTime;
                    p.scale = 4;
                    p.hidden = false;
                    p.dead = true;
                    break;
                case (byte) 19:
                case (byte) 20:
                    p.phase = MathUtil.randomBelow(2);
                    p.speed = p.anim.frameCount;
                    p.age = 0;
                    // A scale of 8 holds each frame for eight ticks and sets the dash start at age
                    // 9.
                    p.scale = 8;
                    p.startTime = GameState.frameTimeMillis + ((long) MathUtil.randomRange(2000, 5000));
                    p.loop = false;
                    break;
            }
        } catch (Exception e) {
        }
        return p;
    }

    public static void clears() {
        // Releases the static frame table. cinitclone must rebuild it before any type 0, 4 or 6
        // sprite is updated or drawn again.
        frameTable = null;
    }
}

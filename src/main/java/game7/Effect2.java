/*
 * Runs an ambient particle effect whose behaviour is picked by the byte type. Each main particle
 * in sprites is moved every tick by advance and drawn by renderLayer. A particle that leaves the
 * band around the view is put back in place by respawn, which for types 0 to 6 then calls
 * initSprite to reset its animation and layer fields. advance works in three passes per tick: an
 * occasional wind change, an off-screen recycling pass, and then the type's own motion, which for
 * types 0, 1 and 3 also adds short-lived entries to the secondary particles list. renderLayer
 * draws the state that advance leaves, and the static frameTable is shared by all instances,
 * emptied by clears and refilled by cinitclone.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

/**
 * Uses two inherited fields: angle, which the type 0 motion pass overwrites with a frame number
 * that renderLayer then draws for every type 0 particle, and areaY, which respawn uses as a
 * vertical position or bound whenever it is positive.
 */
public final class Effect2 extends SkillEffect3 {

    /**
     * Main particle pool read by advance, renderLayer and respawn; particles that drift out of
     * range are repositioned and reset by respawn rather than removed from the list.
     */
    private ObjectList sprites = new ObjectList();
    /**
     * Secondary short-lived particles: debris added by spawnDebris for types 0 and 1, and splashes
     * added by the type 3 motion pass. Each entry expires in two steps: once its age reaches its
     * limit, visible is set to true, which hides it from renderLayer, and on the next check it is
     * removed.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Selects the branch taken in renderLayer, advance, respawn and initSprite; a value that no
     * case lists is neither moved nor drawn, though the wind timer still runs.
     */
    private byte type;
    /**
     * Read only by the type 3 branch of initSprite, where it caps the random streak length and
     * also becomes the drop's vy.
     */
    private byte limit;
    /**
     * Current wind vector, recomputed when windTimer passes windDelay; the types that use wind
     * copy it into vx and vy only on the tick it changes, so between changes their own velocity
     * rules apply.
     */
    private int windX = 0;
    private int windY;
    /**
     * Starts at 0, so the first advance call fires a wind change at once (windTimer becomes 1,
     * which is greater than 0); after that the delay is re-rolled between 50 and 150 ticks.
     */
    private int windDelay = 0;
    private int windTimer;
    /**
     * Frame sequences indexed by a particle's angle field; row 0 has 20 entries and row 1 has 16.
     * The particle's radius field holds the length of its row so the modulo index stays in range,
     * and since an entry can exceed a sprite's frame count, every reader clamps the result to the
     * last frame.
     */
    private static byte[][] frameTable;
    /**
     * Width of the off-screen band around the view, used both where respawn places particles and
     * where advance decides that a particle has left.
     */
    private int margin;

    /**
     * Type 3 only: frame time after which the next burst of Background.togglePause calls starts.
     * It begins at 0, so the first type 3 tick is already past it; with glo2Limit still -1 that
     * tick finds glo2Start 1 at or above -2 and only schedules the first burst 5 to 15 seconds
     * ahead.
     */
    private long glo2Time;
    /**
     * Counts ticks during a burst; each even count toggles the background pause.
     */
    private short glo2Start;
    /**
     * -1 means no burst size has been picked yet; the waiting branch picks one once and raises it
     * to at least 3, and the burst ends when glo2Start reaches twice this value.
     */
    private short glo2Limit = (short) -1;


    static {
        // Registers the class with Static under 72 and fills frameTable, so the table exists as
        // soon as the class loads.
        Static.regClass(72);
        cinitclone();
    }

    /**
     * Builds frameTable. Because clears sets it to null, this must run again before any type 0, 4
     * or 6 effect advances or draws; otherwise the table access throws and the surrounding catch
     * only prints the stack trace.
     */
    public static void cinitclone() {
        frameTable = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7}};
    }

    public Effect2(byte effectType, byte effectLimit, int spriteCount) {
        if (GameMidlet.smallScreen) {
            return;
        }
    }


    /**
     * Draws one pass of the effect. Each branch picks the frame number its own way: from the
     * shared angle field, from a stored colorB, from frameTable, or from age / repeat modulo the
     * frame count, which moves on one frame every repeat ticks (repeat 4, age 13 and 3 frames give
     * 13 / 4 = 3, then 3 % 3 = 0). Several branches also skip sprites that GameScreen.isInView
     * rejects, using the sprite's frame size.
     */
    public final void renderLayer(ScaledGraphics g, byte layer) {
        try {
            // Only the sprites on the given layer are drawn
            boolean drawing = false;
            // Layer -1 draws every sprite. Otherwise only the sprites whose drag equals the layer
            // are drawn in this pass.
            if (layer == -1) {
                drawing = true;
            }
            switch (this.type) {
                case 0:
                    // Type 0 draws every selected sprite with this.angle, which the type 0 motion
                    // pass leaves at the frame it computed for the last sprite in the list.
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            sp.animation.drawFrameAt(this.angle, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            // colorB is a fixed random frame chosen by initSprite, so type 1
                            // sprites keep one frame while they fall.
                            sp.animation.drawFrameAt(sp.colorB, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle sp;
                        // Debris is drawn while visible is still false; hitHeight adds the
                        // one-pixel jump that updateParticles gives debris settled inside solid
                        // terrain on every fifteenth game tick.
                        if (!(sp = (Particle) this.particles.get(i)).visible) {
                            sp.animation.drawFrameAt(sp.colorB, sp.x, sp.y + sp.hitHeight, 0, 3, g);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            if (sp.animation != null) {
                                sp.animation.drawFrameAt(sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 3:
                    // One colour is set for all streaks; each streak is a line from its head down
                    // by frame pixels and one pixel to the left, frame being its random length
                    // from initSprite.
                    g.setColor(-855308);
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            g.drawThickLine(sp.x, sp.y, sp.x - 1, sp.y + sp.frame);
                        }
                    }

                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle sp;
                        if (!(sp = (Particle) this.particles.get(i)).visible) {
                            // The splash frame is angle (0 or 2) plus age / repeat. With repeat 3
                            // copied from the drop, ages 1 to 5 give offsets 0, 0, 1, 1, 1, so
                            // each splash shows two consecutive frames before it is hidden at age
                            // 6.
                            sp.animation.drawFrameAt(sp.angle + sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;
                case 4:
                case 6:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            // Sprites with phase 1, the second image picked by respawn, follow
                            // frameTable; the others use the plain age-based cycle.
                            if (sp.phase == 1) {
                                int frameNo;
                                // colorB shifts the starting position in the row. If the table
                                // names a frame past the sprite's last one, the last frame is
                                // drawn instead, so a 4-frame sprite given 5 shows frame 3.
                                if ((frameNo = frameTable[sp.angle][(sp.age + sp.colorB) % sp.radius]) > sp.animation.frameCount - 1) {
                                    frameNo = sp.animation.frameCount - 1;
                                }
                                sp.animation.drawFrameAt(frameNo, sp.x, sp.y, 0, 3, g);
                            } else {
                                sp.animation.drawFrameAt(sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing) {
                            sp.animation.drawFrameAt(sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;
                case 7:
                    // Bolts ignore the layer argument and are drawn in every pass.
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle bolt = (Particle) this.sprites.get(i);

                        // Flicker: the bolt is drawn on three of every five ticks
                        if (bolt.age % 5 < 2 || bolt.age % 5 == 3) {
                            for (int j = 1; j < bolt.points.size(); ++j) {
                                Particle from = (Particle) bolt.points.get(j - 1);
                                Particle to = (Particle) bolt.points.get(j);
                                g.setColor(-2560);
                                // Points are stored multiplied by 1000, so each coordinate is
                                // divided back to pixels. Each segment is drawn as four lines: two
                                // in the first colour at offsets -1 and +2 around two in the
                                // second colour at 0 and +1.
                                g.drawThickLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                                g.drawThickLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                                g.setColor(-1);
                                g.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                                g.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                            }

                            for (int j = 1; j < bolt.subPoints.size(); ++j) {
                                Particle from = (Particle) bolt.subPoints.get(j - 1);
                                Particle to;
                                // A segment is skipped when either end carries the x == -1 marker,
                                // so the end of one branch is never joined to the start of the
                                // next.
                                if ((to = (Particle) bolt.subPoints.get(j)).x != -1 && from.x != -1) {
                                    g.setColor(-2560);
                                    g.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                                    g.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                                }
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
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing && GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                            sp.animation.drawFrameAt(sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        // Type 10 draws only while paused is true; its motion pass flips that flag
                        // to make the sprite blink during its first and last ticks.
                        if (drawing && sp.paused && GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                            sp.animation.drawFrameAt(sp.age / sp.repeat % sp.animation.frameCount, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        // colorB here is the frame the type 13/14 motion pass computed, either
                        // cycling through the animation or held on the last frame.
                        if (drawing && GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                            sp.animation.drawFrameAt(sp.colorB, sp.x, sp.y, 0, 3, g);
                        }
                    }
                    break;

                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        // paused goes false once the one-shot animation has finished, which hides
                        // the sprite until respawn makes it drawable again.
                        if (drawing && sp.paused) {
                            if (GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                                sp.animation.drawFrameAt(sp.colorB, sp.x, sp.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        drawing = (sp = (Particle) this.sprites.get(i)).drag == layer || layer == -1;
                        if (drawing && GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                            // offsetY, which respawn sets to 0 or 2 from the travel direction,
                            // goes in the argument that the other branches pass as 0.
                            sp.animation.drawFrameAt(sp.colorB, sp.x, sp.y, sp.offsetY, 3, g);
                        }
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
     * Turns a falling type 0 or 1 sprite that has reached ground into a piece of debris in the
     * particles list and sends the sprite back to the edge through respawn, so debris builds up at
     * the landing points while the main pool keeps its size.
     */
    private void spawnDebris(Particle source, int frameIdx) {
        // Only layer 0 sprites land; layer 1 sprites pass through the terrain.
        if (source.drag != 0) {
            return;
        }
        // Nothing happens unless the sprite is on a surface or inside solid terrain.
        if (!Game.terrain.isSurfaceAt(source.x, source.y) && !Game.terrain.isSolidAt(source.x, source.y)) {
            return;
        }

        Particle p = new Particle();
        p.animation = source.animation;
        p.repeat = source.repeat;
        p.x = source.x;
        p.y = source.y;
        p.done = false;

        // Debris that lands inside solid terrain is marked done with angle 6. updateParticles
        // keeps moving it and subtracts vy from angle each tick until angle is no longer positive,
        // so with vy 1 it slides for 6 ticks before settling.
        if (Game.terrain.isSolidAt(source.x, source.y)) {
            p.x = source.x;
            p.y = source.y;
            p.angle = 6;
            p.done = true;
        }

        // The debris keeps the frame the sprite landed with, since frameIdx is stored in colorB
        // and renderLayer draws colorB.
        p.colorB = frameIdx;
        p.vx = source.vx;
        p.vy = source.vy;
        // Lifetime of 60 to 100 ticks, compared against age in updateParticles.
        p.colorA = MathUtil.randomRange(60, 100);

        this.particles.add(p);
        // The landed sprite itself restarts from the edge of the view, so one sprite can leave
        // many pieces of debris over time.
        this.respawn(source);
    }

    /**
     * Shared particle aging and despawn logic for the spawned debris particles.
     */
    private void updateParticles() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle p = (Particle) this.particles.get(i);
            // Age grows by one per call, so debris lifetimes are counted in advance ticks.
            ++p.age;
            // Only debris that landed inside solid terrain is done: it moves while angle is
            // positive, then stays put and gets hitHeight 1 on every fifteenth game tick and 0 on
            // the others.
            if (p.done) {
                if (p.angle > 0) {
                    p.move();
                    p.angle -= p.vy;
                } else if (Game.tickCount % 15 == 0) {
                    p.hitHeight = 1;
                } else {
                    p.hitHeight = 0;
                }
            }
            // Example: with colorA 60 the entry is flagged visible at age 60, which already hides
            // it, and is removed at age 61.
            if (p.age >= p.colorA) {
                if (p.visible) {
                    this.particles.remove(p);
                    // The index steps back after a removal so the entry that moves into slot i is
                    // still processed in this call.
                    --i;
                } else {
                    p.visible = true;
                }
            }
        }
    }

    /**
     * Runs one tick of the effect. The recycling pass comes before the motion pass, so a particle
     * moved back to the edge is already updated from its new spot in the same tick. Any exception
     * is caught and printed, which ends the tick for every particle not yet handled.
     */
    public final void advance() {
        try {

            windTimer++;
            boolean windFired = false;

            // Example: with windDelay 80 the change fires on the 81st call after the previous one,
            // because windTimer must exceed the delay, not reach it.
            if (windTimer > windDelay) {

                windTimer = 0;
                // The next change is scheduled before the type branch runs, so types with no wind
                // case still reschedule and still set windFired.
                windDelay = MathUtil.randomRange(50, 150);

                // Types 2 and 6 get negative windY and positive windX, types 4 and 5 get windY 1
                // and negative windX, and type 0 gets windY 1 with a stronger negative windX;
                // types 1 and 3 change only windX, and types with no case keep the previous wind.
                switch (this.type) {
                    case 0:
                        this.windY = 1;
                        this.windX = -MathUtil.randomRange(2, 5);
                        break;
                    case 1:
                        this.windX = -MathUtil.randomRange(1, 2);
                        break;
                    case 6:
                        this.windY = -MathUtil.randomRange(1, 2);
                        this.windX = MathUtil.randomRange(1, 2);
                        break;
                    case 2:
                        this.windY = -MathUtil.randomRange(1, 2);
                        this.windX = MathUtil.randomRange(1, 2);
                        break;
                    case 3:
                        this.windX = -MathUtil.randomRange(2, 4);
                        break;
                    case 12: {
                        this.windX = -MathUtil.randomRange(1, 2);
                        // Rolls below 4 give windY 1, a roll of 4 gives -1, and any higher roll
                        // gives 0, so most wind changes leave these types level or sinking.
                        int roll = MathUtil.randomBelow(10);
                        if (roll < 4) {
                            this.windY = 1;
                        } else if (roll == 4) {
                            this.windY = -1;
                        } else {
                            this.windY = 0;
                        }
                        break;
                    }
                    case 15:
                    case 16:
                    case 17:
                    case 21: {
                        this.windX = -MathUtil.randomRange(1, 2);
                        int roll = MathUtil.randomBelow(10);
                        if (roll < 4) {
                            this.windY = 1;
                        } else if (roll == 4) {
                            this.windY = -1;
                        } else {
                            this.windY = 0;
                        }
                        break;
                    }
                    case 4:
                        this.windY = 1;
                        this.windX = -MathUtil.randomRange(1, 3);
                        break;
                    case 5:
                        this.windY = 1;
                        this.windX = -MathUtil.randomRange(1, 3);
                        break;
                }
                windFired = true;
            }

            // Recycling pass: each branch decides when a particle has left the band around the
            // view and calls respawn. respawn returns the same particle, so the reassignment keeps
            // sp pointing at it.
            switch (this.type) {
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        // A particle more than margin past the left edge, or more than margin
                        // below the bottom, is sent back through respawn.
                        if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin || sp.y > BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + this.margin) {
                            sp = this.respawn(sp);
                        }
                        // A particle drifting right past twice the margin is wrapped left instead
                        // of respawned. With leftX 100, screen width 240 and margin 20 the limit
                        // is 380, and a particle at 385 moves to 385 - 260 = 125.
                        if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + (this.margin << 1)) {
                            sp.x -= GameCanvas.screenTilesWidth + this.margin;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        // Only particles already seen on screen, whose visible flag the motion
                        // pass set, are recycled, so freshly placed ones waiting outside the view
                        // are left alone.
                        if (!GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight) && sp.visible) {
                            // offsetY records which side the particle left from and tells respawn
                            // where to place it: 0 puts it beyond the right edge, 2 beyond the
                            // left edge.
                            if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin - GameCanvas.halfTilesWidth) {
                                sp.offsetY = 0;
                            }
                            if (sp.x > BaseScreen.sharedLayerA.leftX + this.margin + GameCanvas.halfTilesWidth) {
                                sp.offsetY = 2;
                            }
                            this.respawn(sp);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        // visible is set by the motion pass after the one-shot animation and its
                        // wait are over, so each such particle is moved on the next tick.
                        if (sp.visible) {
                            this.respawn(sp);
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin || sp.y > BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + this.margin) {
                            sp = this.respawn(sp);
                        }
                        if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + (this.margin << 1)) {
                            sp.x -= GameCanvas.screenTilesWidth + this.margin;
                        }
                    }
                    break;
                case 2:
                case 6:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        // Types 2 and 6 start near the bottom and move with positive windX and
                        // negative windY, so they are recycled past the right edge plus margin or
                        // above the top minus margin.
                        if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + this.margin || sp.y < BaseScreen.sharedLayerA.topY - this.margin) {
                            this.respawn(sp);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        // Drops reset by initSprite carry colorB 0 and so pass this check.
                        if (sp.colorB == 0) {
                            if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin || sp.y > BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + this.margin) {
                                sp = this.respawn(sp);
                            }
                            if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + (this.margin << 1)) {
                                sp.x -= GameCanvas.screenTilesWidth + this.margin;
                            }
                        }
                    }
                    break;
                case 0:
                case 1:
                case 4:
                case 5:
                case 8:
                case 9:
                case 11:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin || sp.y > BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + this.margin) {
                            sp = this.respawn(sp);
                        }
                        if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + (this.margin << 1)) {
                            sp.x -= GameCanvas.screenTilesWidth + this.margin;
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (sp.x < BaseScreen.sharedLayerA.leftX - this.margin || sp.y > BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + this.margin) {
                            sp = this.respawn(sp);
                        }
                        // Type 10 particles are also recycled once age passes colorA + phase; with
                        // phase 7 and colorA 100 the blinking tail starts at age 101 and the
                        // particle is recycled at age 108.
                        if (sp.age > sp.colorA + sp.phase) {
                            sp = this.respawn(sp);
                        }
                        if (sp.x > BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + (this.margin << 1)) {
                            sp.x -= GameCanvas.screenTilesWidth + this.margin;
                        }
                    }
                    break;
            }

            // Motion pass: per-type velocities, animation state and timers are updated, and each
            // particle is stepped with advance or move.
            switch (this.type) {
                case 0:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                            sp.vy = this.windY;
                        }
                        sp.advance();
                        // Row 0 switches to row 1 when randomBelow(80) rolls 0; row 1 switches
                        // back only on the tick when age is 7 and randomBelow(3) rolls 0. radius
                        // follows the row so the modulo below stays inside it.
                        if (sp.angle == 0 && MathUtil.randomBelow(80) == 0) {
                            sp.angle = 1;
                            sp.radius = frameTable[sp.angle].length;
                        } else if (sp.angle == 1 && sp.age == 7 && MathUtil.randomBelow(3) == 0) {
                            sp.angle = 0;
                            sp.radius = frameTable[sp.angle].length;
                        }
                        // The frame is written to the shared field angle and clamped to the
                        // sprite's last frame, then passed to spawnDebris so landed debris keeps
                        // it.
                        this.angle = frameTable[sp.angle][(sp.age + sp.colorB) % sp.radius];
                        if (this.angle > sp.animation.frameCount - 1) {
                            this.angle = sp.animation.frameCount - 1;
                        }
                        this.spawnDebris(sp, this.angle);
                    }
                    // Debris is aged after all sprites have moved, so debris spawned this tick is
                    // aged once as well.
                    this.updateParticles();
                    break;
                case 1:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                            // On wind ticks the vertical speed switches between 1 and 2: a speed
                            // of 1 becomes 2 when randomBelow(30) rolls 0, and any other speed
                            // returns to 1 when randomBelow(10) rolls 0.
                            if (sp.vy == 1 && MathUtil.randomBelow(30) == 0) {
                                sp.vy = 2;
                            } else if (MathUtil.randomBelow(10) == 0 && sp.vy != 1) {
                                sp.vy = 1;
                            }
                        }
                        sp.advance();
                        this.spawnDebris(sp, sp.colorB);
                    }
                    updateParticles();
                    break;
                case 2:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                            sp.vy = this.windY;
                        }
                        sp.advance();
                    }
                    break;
                case 3:
                    // Burst phase: once frame time passes glo2Time, glo2Start rises each tick and
                    // the background pause is toggled on each even count. With glo2Limit 3 the
                    // count runs to 6, toggling at 2, 4 and 6, and the next burst is then
                    // scheduled 5 to 15 seconds later.
                    if (Game.frameTime - this.glo2Time > 0L) {
                        ++this.glo2Start;
                        if (this.glo2Start % 2 == 0) {
                            Background.togglePause();
                        }
                        if (this.glo2Start >= this.glo2Limit << 1) {
                            this.glo2Time = Game.frameTime + MathUtil.randomRange(5000, 15000);
                            this.glo2Start = 0;
                            this.glo2Limit = (short) -1;
                        }
                    } else {
                        // Waiting phase: the -1 sentinel makes the burst size roll only once per
                        // wait, and the roll is raised to 3 if lower.
                        if (this.glo2Limit == (short) -1) {
                            this.glo2Limit = (short) MathUtil.randomBelow(5);
                        }
                        if (this.glo2Limit < 3) {
                            this.glo2Limit = 3;
                        }
                    }
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                        }
                        sp.advance();
                        if (sp.drag == 0) {
                            // Only layer 0 drops react to terrain; a drop near a surface or inside
                            // solid terrain leaves a splash and restarts from the view edge.
                            if (Game.terrain.isNearSurface(sp.x, sp.y) || Game.terrain.isSolidAt(sp.x, sp.y)) {
                                Particle splash = new Particle();
                                splash.animation = sp.animation;
                                splash.repeat = sp.repeat;
                                splash.x = sp.x;
                                // The splash sits 5 pixels above the drop, or 2 pixels below it
                                // when the drop is inside solid terrain.
                                splash.y = sp.y - 5;
                                if (Game.terrain.isSolidAt(sp.x, sp.y)) {
                                    splash.y = sp.y + 2;
                                }
                                splash.colorB = 1;
                                // angle is the splash's base frame: 0 when randomBelow(4) rolls 0
                                // and 2 otherwise; renderLayer adds the age-based offset to it.
                                splash.angle = (MathUtil.randomBelow(4) == 0 ? 0 : 1) << 1;
                                this.particles.add(splash);
                                this.respawn(sp);
                            }
                        }
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle splash = (Particle) this.particles.get(i);
                        ++splash.age;
                        // Splashes live for 6 ticks: at age 6 they are flagged visible and hidden,
                        // and at age 7 they are removed.
                        if (splash.age >= 6) {
                            if (splash.visible) {
                                this.particles.remove(splash);
                                --i;
                            } else {
                                splash.visible = true;
                            }
                        }
                    }
                    break;
                case 4:
                case 6:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                            sp.vy = this.windY;
                        }
                        sp.advance();
                        // Only the phase 1 image switches between frameTable rows, by the same
                        // rules as type 0.
                        if (sp.phase == 1) {
                            if (sp.angle == 0 && MathUtil.randomBelow(80) == 0) {
                                sp.angle = 1;
                                sp.radius = frameTable[sp.angle].length;
                            } else if (sp.angle == 1 && sp.age == 7 && MathUtil.randomBelow(3) == 0) {
                                sp.angle = 0;
                                sp.radius = frameTable[sp.angle].length;
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp = (Particle) this.sprites.get(i);
                        if (windFired) {
                            sp.vx = this.windX;
                            sp.vy = this.windY;
                        }
                        sp.advance();
                    }
                    break;
                case 7:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle bolt = (Particle) this.sprites.get(i);
                        // A bolt does nothing until its start time passes. respawn sets that time
                        // 2 to 5 seconds ahead and marks the bolt done, which asks for a new path
                        // to be built here.
                        if (Game.frameTime - bolt.startTime > 0L) {
                            if (bolt.done) {
                                bolt.done = false;
                                bolt.frameIndex = bolt.x;
                                // frameIndex and scale hold the target point, straight below the
                                // start by 100 to 150 pixels; the x difference is 0, so direction
                                // and length describe that drop, and burst and pauses receive the
                                // end point computed from them.
                                bolt.scale = bolt.y + MathUtil.randomRange(100, 150);
                                int direction = MathUtil.angleTo(bolt.frameIndex - bolt.x, bolt.scale - bolt.y);
                                int length = MathUtil.absValue(Actor.distance(bolt.x, bolt.y, bolt.frameIndex, bolt.scale));
                                bolt.burst = bolt.x + MathUtil.cosOf(direction) * length / 1000;
                                bolt.pauses = bolt.y + MathUtil.sinOf(direction) * length / 1000;
                                // colorA becomes the bolt's life of 10 ticks; respawn sets it to
                                // -1 so the bolt does not age while it waits.
                                bolt.colorA = 10;

                                int startX = bolt.x;
                                int startY = bolt.y;
                                int endX = bolt.burst;
                                int endY = bolt.pauses;
                                bolt.clearEffects();

                                // Build a zigzag path from start to end; points are stored scaled by 1000
                                int drift = 0;
                                // One segment per 15 pixels plus 0 to 2 extra, so a 120-pixel drop
                                // plans 8 to 10 points, though the loop stops early once a point
                                // lies within 25 pixels of the end.
                                int segments = Actor.distance(startX, startY, endX, endY) / 15 + MathUtil.randomBelow(3);
                                // parity decides whether even or odd segments bend to the minus
                                // side, so consecutive segments zigzag.
                                int parity = MathUtil.randomBelow(2);
                                int baseAngle = MathUtil.angleTo(endX - startX, endY - startY);

                                for (int s = 0; s < segments; ++s) {
                                    Particle point = new Particle();
                                    if (s == 0) {
                                        point.x = startX * 1000;
                                        point.y = startY * 1000;
                                    } else {
                                        Particle prev = (Particle) bolt.points.get(s - 1);
                                        int step = 20 + MathUtil.randomIndex(10);
                                        // The last planned segment, or any point within 25 pixels
                                        // of the end, snaps to the exact end point and ends the
                                        // path.
                                        if (Actor.distance(prev.x / 1000, prev.y / 1000, endX, endY) < 25 || s == segments - 1) {
                                            point.x = endX * 1000;
                                            point.y = endY * 1000;
                                            bolt.points.add(point);
                                            break;
                                        }

                                        int segmentAngle;
                                        // drift sums how far the segments have bent from the base
                                        // direction; beyond 40 either way, the next bend is forced
                                        // back toward it. Example: drift 45 forces a minus bend of
                                        // 5 to 40, leaving drift between 5 and 40.
                                        if (MathUtil.absValue(drift) > 40) {
                                            if (drift > 0) {
                                                segmentAngle = baseAngle - MathUtil.randomRange(5, 40);
                                            } else {
                                                segmentAngle = baseAngle + MathUtil.randomRange(5, 40);
                                            }
                                        } else if (s % 2 == parity) {
                                            segmentAngle = baseAngle - MathUtil.randomRange(5, 40);
                                        } else {
                                            segmentAngle = baseAngle + MathUtil.randomRange(5, 40);
                                        }

                                        drift += segmentAngle - baseAngle;
                                        int wrapped = MathUtil.wrapAngle(segmentAngle);
                                        // Coordinates stay scaled by 1000: cosOf and sinOf times
                                        // the step are added without dividing.
                                        point.x = prev.x + MathUtil.cosOf(wrapped) * step;
                                        point.y = prev.y + MathUtil.sinOf(wrapped) * step;
                                        // When randomBelow(6) rolls below 5, a branch grows from
                                        // this point: it is added to subPoints, then 3 to 7 short
                                        // steps follow, zigzagging by 5 to 36 around the segment's
                                        // direction.
                                        if (MathUtil.randomBelow(6) < 5) {
                                            bolt.subPoints.add(point);
                                            new Particle();

                                            Particle branchEnd = point;
                                            int branchLength = MathUtil.randomRange(3, 7);

                                            for (int b = 0; b < branchLength; ++b) {
                                                int branchStep = 5 + MathUtil.randomIndex(3);
                                                int branchAngle;
                                                if (b % 2 == parity) {
                                                    branchAngle = wrapped - MathUtil.randomRange(5, 36);
                                                } else {
                                                    branchAngle = wrapped + MathUtil.randomRange(5, 36);
                                                }

                                                int branchWrapped = MathUtil.wrapAngle(branchAngle);
                                                Particle next;
                                                (next = new Particle()).x = branchEnd.x + MathUtil.cosOf(branchWrapped) * branchStep;
                                                next.y = branchEnd.y + MathUtil.sinOf(branchWrapped) * branchStep;
                                                bolt.subPoints.add(next);
                                                branchEnd = next;
                                            }
                                            // x == -1 marks the end of a branch
                                            branchEnd.x = -1;
                                            bolt.subPoints.add(branchEnd);
                                        }
                                    }

                                    bolt.points.add(point);
                                }
                            }

                            // A built bolt ages one tick per call once its start time has passed,
                            // and when age exceeds 10 it goes back through respawn, which gives it
                            // a new position and start time.
                            if (bolt.colorA > 0) {
                                ++bolt.age;
                                if (bolt.age > bolt.colorA) {
                                    this.respawn(bolt);
                                }
                            }
                        }
                    }
                    break;
                case 8:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).advance();
                        // Whenever age is a multiple of angle, the sprite takes new random speeds
                        // and a new period of 10 to 15; on other ticks vx and vy flip, 1 becoming
                        // -1 and any other value becoming 1, giving a jittery hover.
                        if (sp.age % sp.angle == 0) {
                            sp.vx = MathUtil.randomIndex(10);
                            sp.vy = MathUtil.randomIndex(10);
                            sp.angle = MathUtil.randomRange(10, 15);
                        } else {
                            sp.vx = sp.vx != 1 ? 1 : -1;
                            sp.vy = sp.vy != 1 ? 1 : -1;
                        }
                    }
                    break;
                case 9:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).advance();
                        // Type 9 switches between two modes every 100 to 300 ticks. At each switch
                        // the current x and y are saved in lifeTicks and spriteId, and spriteId
                        // then serves as the ground line for hops.
                        if (sp.age % sp.angle == 0) {
                            sp.done = !sp.done;
                            sp.angle = MathUtil.randomRange(100, 300);
                            sp.lifeTicks = sp.x;
                            sp.spriteId = sp.y;
                        }
                        // done mode: the sprite runs with vx 3 along its line, swapping between
                        // frames 2 and 3 on every fourth tick.
                        if (sp.done) {
                            if (sp.age % 4 == 0) {
                                sp.colorB = sp.colorB != 2 ? 2 : 3;
                            }
                            sp.vx = 3;
                            if (sp.vy != 0) {
                                sp.vy = 0;
                            }
                        } else {
                            // Hop mode: standing on the saved line launches a hop with vx 3 to 5
                            // and vy -7 to -10; frame 0 is shown while vy is negative and frame 1
                            // otherwise.
                            if (sp.y == sp.spriteId) {
                                sp.vx = MathUtil.randomRange(3, 5);
                                sp.vy = -MathUtil.randomRange(7, 10);
                            }
                            sp.colorB = sp.vy < 0 ? 0 : 1;
                            // Coming back down to or below the line stops the sprite, and vy then
                            // grows by 1 on every tick, the launch tick included, acting as
                            // gravity.
                            if (sp.y >= sp.spriteId && sp.vy > 0) {
                                sp.vx = 0;
                                sp.vy = 0;
                            }
                            ++sp.vy;
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).advance();
                        // paused acts as the draw flag: it is true by default, but during the
                        // first phase ticks and after colorA ticks it is true only on every fourth
                        // tick, so the sprite blinks.
                        sp.paused = true;
                        if (sp.age < sp.phase) {
                            if (sp.age % 4 == 0) {
                                sp.paused = true;
                            } else {
                                sp.paused = false;
                            }
                        }
                        if (sp.age > sp.colorA) {
                            if (sp.age % 4 == 0) {
                                sp.paused = true;
                            } else {
                                sp.paused = false;
                            }
                        }
                        if (sp.age < sp.phase && sp.age > sp.colorA) {
                            if (sp.age % 4 == 0) {
                                sp.vx = MathUtil.randomIndex(10);
                            } else {
                                sp.vx = 0;
                            }
                        } else {
                            // vx gets a small random step on every fourth tick and is 0 on the
                            // others, so the sprite moves in jerks.
                            if (sp.age % 4 == 0) {
                                sp.vx = MathUtil.randomIndex(4);
                            } else {
                                sp.vx = 0;
                            }
                        }
                    }
                    break;
                case 11:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).advance();
                        // Velocity is re-rolled on every tick after the step, so type 11 particles
                        // jitter in random directions.
                        sp.vx = MathUtil.randomRange(-2, 2);
                        sp.vy = MathUtil.randomRange(-3, 3);
                    }
                    break;
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).advance();
                        // Wind is applied after the step, so a new wind takes effect on the next
                        // tick.
                        if (windFired) {
                            sp.vx = this.windX;
                            sp.vy = this.windY;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).move();
                        // done means animating: colorB follows age through the frames, and age
                        // wraps after phase * repeat ticks, so phase 3 and repeat 4 loop ages 0 to
                        // 11 over frames 0, 1 and 2.
                        if (sp.done) {
                            sp.colorB = sp.age / sp.repeat % sp.animation.frameCount;
                            ++sp.age;
                            if (sp.age > sp.phase * sp.repeat - 1) {
                                sp.age = 0;
                            }
                            // The animation runs for twice endTime and the last frame is then held
                            // for endTime: endTime 1500 gives 3000 ms of animation and a 1500 ms
                            // hold before a new endTime is rolled.
                            if (Game.frameTime - sp.startTime > 0L) {
                                sp.done = false;
                                sp.startTime = Game.frameTime + (long) sp.endTime;
                            }
                        } else {
                            sp.colorB = sp.animation.frameCount - 1;
                            if (Game.frameTime - sp.startTime > 0L) {
                                sp.done = true;
                                sp.endTime = MathUtil.randomRange(1000, 3000);
                                sp.startTime = Game.frameTime + 2L * sp.endTime;
                            }
                        }
                        // Being seen once sets visible, which lets the recycling pass respawn the
                        // sprite after it leaves the view.
                        if (GameScreen.isInView(sp.x, sp.y, sp.animation.frameWidth, sp.animation.frameHeight)) {
                            sp.visible = true;
                        }
                    }
                    break;

                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).move();
                        if (!sp.visible) {
                            // While visible is false the animation plays once: each tick age
                            // advances and the start time is pushed endTime ms ahead.
                            sp.colorB = sp.age / sp.repeat % sp.radius;
                            // Past the last frame (age above radius * repeat - 1, which is 19 for
                            // 5 frames at repeat 4) paused goes false and hides the sprite.
                            // startTime is no longer pushed, so visible turns true endTime ms
                            // later and the recycling pass respawns it.
                            if (sp.age > sp.radius * sp.repeat - 1) {
                                sp.paused = false;
                                if (Game.frameTime - sp.startTime > 0L) {
                                    sp.visible = true;
                                }
                            } else {
                                ++sp.age;
                                sp.startTime = Game.frameTime + (long) sp.endTime;
                            }
                        }
                    }
                    break;

                case 19:
                case 20:
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle sp;
                        (sp = (Particle) this.sprites.get(i)).move();
                        // The sprite idles on frame 0 until startTime passes; then phase counts
                        // ticks, with frame 1 shown through phase 6 and frame 0 again from phase
                        // 7.
                        if (Game.frameTime - sp.startTime > 0L) {
                            ++sp.phase;
                            // From phase 5 on, age counts; with repeat 8 the dash starts at age 9
                            // at a speed of 3 to 6 in the facing direction, offsetY 0 meaning
                            // leftward.
                            if (sp.phase > 4) {
                                ++sp.age;

                                if (sp.age == sp.repeat + 1) {
                                    int speed = MathUtil.randomRange(3, 6);
                                    if (sp.offsetY == 0) {
                                        sp.vx = -speed;
                                    } else {
                                        sp.vx = speed;
                                    }

                                    sp.done = true;
                                }

                                // Between ages repeat + 1 and radius * repeat - 1 the sprite also
                                // climbs one pixel on every second tick.
                                if (sp.age >= sp.repeat + 1 && sp.age <= sp.radius * sp.repeat - 1) {

                                    if (sp.age % 2 == 0) {
                                        --sp.y;
                                    }
                                }

                                if (sp.done) {
                                    // While dashing, every tenth tick brings the speed one step
                                    // closer to 1; once it is down to 1 the dash ends, age is
                                    // reset, a new wait of 200 to 5000 ms is set and vx stays at 1
                                    // in the facing direction.
                                    if (MathUtil.absValue(sp.vx) > 1) {
                                        if (sp.age % 10 == 0) {
                                            if (sp.offsetY == 0) {
                                                ++sp.vx;
                                                if (sp.vx > -1) {
                                                    sp.vx = -1;
                                                }
                                            } else {
                                                --sp.vx;
                                                if (sp.vx < 1) {
                                                    sp.vx = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        sp.done = false;
                                        sp.startTime = Game.frameTime + (long) MathUtil.randomRange(200, 5000);
                                        sp.age = 0;
                                        if (sp.offsetY == 0) {
                                            sp.vx = -1;
                                        } else {
                                            sp.vx = 1;
                                        }
                                    }
                                }

                                if (sp.phase > 6) {
                                    sp.colorB = 0;
                                }
                            } else {
                                sp.colorB = 1;
                            }
                        } else {
                            sp.colorB = 0;
                            sp.phase = 0;
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places a particle at a new start position for the current type and resets its per-cycle
     * fields, returning the same object. Types 0 to 6 finish through initSprite; the rest reset
     * only the fields they list, so their layer and repeat values carry over.
     */
    private Particle respawn(Particle sp) {
        switch (this.type) {
            case 0:
                // A non-zero randomBelow(3) roll puts the sprite beyond the right edge at a height
                // within the view band shifted up by margin; a zero roll puts it anywhere across
                // the top, up to margin above it.
                if (MathUtil.randomBelow(3) != 0) {
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                    sp.y = BaseScreen.sharedLayerA.topY - this.margin + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                } else {
                    sp.x = BaseScreen.sharedLayerA.leftX + this.margin + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                    sp.y = BaseScreen.sharedLayerA.topY - MathUtil.randomBelow(this.margin);
                }
                this.initSprite(sp);
                break;
            case 1:
            case 3:
                // Here a zero roll picks the right edge and the other rolls the top, the reverse
                // of type 0.
                if (MathUtil.randomBelow(3) == 0) {
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                    sp.y = BaseScreen.sharedLayerA.topY - this.margin + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                } else {
                    sp.x = BaseScreen.sharedLayerA.leftX + this.margin + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                    sp.y = BaseScreen.sharedLayerA.topY - MathUtil.randomBelow(this.margin);
                }
                this.initSprite(sp);
                break;
            case 2:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                // Types 2 and 6 start margin above the bottom edge and rise from there.
                sp.y = BaseScreen.sharedLayerA.topY - this.margin + GameCanvas.screenTilesHeight;
                // A new Sprite is loaded on each respawn; a randomBelow(4) roll below 2 picks the
                // first image.
                if (MathUtil.randomBelow(4) < 2) {
                    sp.animation = new Sprite(GameImage.load("/animate/flower_1.png"), 11, 11);
                } else {
                    sp.animation = new Sprite(GameImage.load("/animate/flower_0.png"), 11, 11);
                }
                this.initSprite(sp);
                break;
            case 4:
                if (MathUtil.randomBelow(3) == 0) {
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                    sp.y = BaseScreen.sharedLayerA.topY - this.margin + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                } else {
                    sp.x = BaseScreen.sharedLayerA.leftX + this.margin + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                    sp.y = BaseScreen.sharedLayerA.topY - MathUtil.randomBelow(this.margin);
                }
                // phase records which leaf image was picked, and phase 1 makes both renderLayer
                // and advance use frameTable for it.
                if (MathUtil.randomBelow(4) < 2) {
                    sp.phase = 0;
                    sp.animation = new Sprite(GameImage.load("/animate/leaf_jung.png"), 11, 11);
                } else {
                    sp.phase = 1;
                    sp.animation = new Sprite(GameImage.load("/animate/dark_leaf.png"), 11, 11);
                }
                this.initSprite(sp);
                break;
            case 5:
                if (MathUtil.randomBelow(3) == 0) {
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                    sp.y = BaseScreen.sharedLayerA.topY - this.margin + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                } else {
                    sp.x = BaseScreen.sharedLayerA.leftX + this.margin + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                    sp.y = BaseScreen.sharedLayerA.topY - MathUtil.randomBelow(this.margin);
                }
                this.initSprite(sp);
                break;
            case 6:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                sp.y = BaseScreen.sharedLayerA.topY - this.margin + GameCanvas.screenTilesHeight;
                if (MathUtil.randomBelow(4) < 2) {
                    sp.phase = 0;
                    sp.animation = new Sprite(GameImage.load("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    sp.phase = 1;
                    sp.animation = new Sprite(GameImage.load("/animate/leaf_violet_1.png"), 11, 11);
                }
                this.initSprite(sp);
                break;
            case 7:
                // A bolt starts at a random x along the top edge, or at height areaY when areaY is
                // positive.
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                sp.y = BaseScreen.sharedLayerA.topY;
                if (this.areaY > 0) {
                    sp.y = this.areaY;
                }
                sp.startTime = Game.frameTime + (long) MathUtil.randomRange(2000, 5000);
                sp.done = true;
                // done asks advance to build a fresh path once startTime passes, and colorA -1
                // keeps the bolt from aging before that.
                sp.colorA = -1;
                sp.age = 0;
                sp.clearEffects();
                break;
            case 8:
            case 9:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                // A positive areaY replaces the on-screen height with randomBelow(areaY), which
                // does not depend on topY.
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.age = 0;
                sp.vy = 0;
                sp.vx = 0;
                break;
            case 10:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.vx = 0;
                // vy takes its sign from the parity of the old phase before phase is re-rolled;
                // the new phase of 5 to 10 is shorter than the 20 to 50 from initSprite, so a
                // respawned sprite blinks in for fewer ticks.
                sp.vy = (sp.phase % 2 == 0 ? 1 : -1) * MathUtil.randomBelow(2);
                sp.age = 0;
                sp.phase = MathUtil.randomRange(5, 10);
                sp.colorA = sp.phase + MathUtil.randomRange(50, 200);
                break;
            case 11:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                // Type 11 starts below the bottom edge, within margin of it.
                sp.y = BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight + MathUtil.randomBelow(this.margin);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.age = 0;
                sp.vy = 0;
                sp.vx = 0;
                break;
            case 15:
            case 21:
                // Types 12, 15, 16, 17 and 21 all enter beyond the right edge, within
                // halfTilesHeight below the top. Types 15 and 21 get vy 0 or -1 and keep their vx,
                // while the others get vx -1 to -4 and vy -1 to -2.
                sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.halfTilesHeight);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.age = 0;
                sp.vy = MathUtil.randomBelow(4) % 2 == 0 ? 0 : -1;
                break;
            case 12:
            case 16:
                sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.halfTilesHeight);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.age = 0;
                sp.vx = -MathUtil.randomRange(1, 4);
                sp.vy = -MathUtil.randomRange(1, 2);
                break;
            case 17:
                sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.halfTilesHeight);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                sp.age = 0;
                sp.vx = -MathUtil.randomRange(1, 4);
                sp.vy = -MathUtil.randomRange(1, 2);
                break;
            case 13:
            case 14:
                if (sp.offsetY == 0) {
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(GameCanvas.halfTilesWidth);
                } else {
                    sp.x = BaseScreen.sharedLayerA.leftX - MathUtil.randomBelow(GameCanvas.halfTilesWidth);
                }
                if (this.type == 13) {
                    sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                    if (this.areaY > 0) {
                        // Type 13 places y between areaY and the bottom of the view; type 14
                        // places it within 5 pixels below areaY.
                        sp.y = MathUtil.randomRange(this.areaY, BaseScreen.sharedLayerA.topY + GameCanvas.screenTilesHeight);
                    }
                } else {
                    sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                    if (this.areaY > 0) {
                        sp.y = this.areaY + MathUtil.randomBelow(5);
                    }
                }
                // age starts at a random point of the loop, and visible false makes the recycling
                // pass ignore the sprite until it has been seen in view again.
                sp.age = MathUtil.randomBelow(sp.phase);
                sp.endTime = MathUtil.randomRange(1000, 3000);
                sp.visible = false;
                break;
            case 18:
            case 22:
            case 23:
                sp.x = BaseScreen.sharedLayerA.leftX + MathUtil.randomBelow(GameCanvas.screenTilesWidth);
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                if (this.areaY > 0) {
                    // With a positive areaY, y lies between areaY and the terrain's heightTiles.
                    sp.y = MathUtil.randomRange(this.areaY, Game.terrain.heightTiles);
                }
                sp.age = 0;
                sp.endTime = MathUtil.randomRange(1000, 3000);
                sp.visible = false;
                // visible false restarts the one-shot animation in advance, and paused true makes
                // the sprite drawable again.
                sp.paused = true;
                break;
            case 19:
            case 20:
                sp.y = BaseScreen.sharedLayerA.topY + MathUtil.randomBelow(GameCanvas.screenTilesHeight);
                if (this.areaY > 0) {
                    sp.y = MathUtil.randomBelow(this.areaY);
                }
                // Even rolls of randomBelow(4) start the sprite beyond the right edge facing left
                // (offsetY 0, vx -1); odd rolls start it up to twice the margin left of the view
                // facing right (offsetY 2, vx 1).
                if (MathUtil.randomBelow(4) % 2 == 0) {
                    sp.offsetY = 0;
                    sp.x = BaseScreen.sharedLayerA.leftX + GameCanvas.screenTilesWidth + MathUtil.randomBelow(this.margin);
                    sp.vx = -1;
                } else {
                    sp.offsetY = 2;
                    sp.x = BaseScreen.sharedLayerA.leftX - MathUtil.randomBelow(this.margin << 1);
                    sp.vx = 1;
                }
                sp.age = 0;
                sp.done = false;
                break;

        }
        return sp;
    }

    /**
     * Sets the per-type start fields and returns the same particle. drag is the draw layer, 0 or
     * 1, matched by renderLayer; repeat is the number of ticks per frame; radius is the cycle
     * length used in modulo; and colorB or age takes a random start so sprites do not animate in
     * step.
     */
    private Particle initSprite(Particle sp) {

        try {
            switch (this.type) {
                case 0:
                    sp.drag = MathUtil.randomBelow(2);
                    // randomBelow(15) rolling exactly 1 starts the sprite on frameTable row 1; any
                    // other roll uses row 0.
                    sp.angle = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                    sp.radius = frameTable[sp.angle].length;
                    sp.colorB = MathUtil.randomBelow(sp.radius);
                    break;
                case 1:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.colorB = MathUtil.randomBelow(sp.radius);
                    sp.vy = MathUtil.randomBelow(10) > 0 ? 1 : 2;
                    break;
                case 2:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.colorB = MathUtil.randomBelow(sp.radius);
                    sp.repeat = 4;
                    break;
                case 3:
                    sp.drag = MathUtil.randomBelow(2);
                    // frame is the streak length, between 1 and limit, and vy is set to limit
                    // itself; colorB 0 lets the recycling pass handle the drop.
                    sp.frame = MathUtil.randomRange(1, this.limit);
                    sp.vy = this.limit;
                    sp.colorB = 0;
                    sp.repeat = 3;
                    break;
                case 4:
                case 6:
                    sp.drag = MathUtil.randomBelow(2);
                    if (sp.phase == 1) {
                        sp.angle = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                        sp.radius = frameTable[sp.angle].length;
                    } else {
                        sp.radius = sp.animation.frameCount;
                    }
                    sp.repeat = 4;
                    break;
                case 5:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.colorB = MathUtil.randomBelow(sp.radius);
                    sp.repeat = 4;
                    break;
                case 8:
                case 11:
                case 12:
                case 16:
                case 17:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.age = MathUtil.randomBelow(sp.radius);
                    sp.repeat = 4;
                    break;
                case 9:
                case 15:
                case 21:
                    // Types 9, 15 and 21 always use layer 1, so they are drawn only in that pass
                    // or in the all-layers pass.
                    sp.drag = 1;
                    sp.radius = sp.animation.frameCount;
                    sp.age = MathUtil.randomBelow(sp.radius);
                    sp.repeat = 4;
                    break;
                case 10:
                    sp.drag = MathUtil.randomBelow(2);
                    // phase is the blinking lead-in of 20 to 50 ticks, colorA starts the blinking
                    // tail 50 to 200 ticks after it, and the sign of vy follows the parity of
                    // phase.
                    sp.phase = MathUtil.randomRange(20, 50);
                    sp.colorA = sp.phase + MathUtil.randomRange(50, 200);
                    sp.radius = sp.animation.frameCount;
                    sp.age = MathUtil.randomBelow(sp.radius);
                    sp.vy = sp.phase % 2 == 0 ? 1 : -1;
                    sp.repeat = 4;
                    break;
                case 13:
                case 14:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.age = MathUtil.randomBelow(sp.phase);
                    sp.endTime = MathUtil.randomRange(1000, 3000);
                    // The animation runs for twice endTime before its first hold, matching the
                    // timing in the motion pass.
                    sp.startTime = Game.frameTime + 2L * sp.endTime;
                    sp.done = true;
                    sp.repeat = 4;
                    sp.visible = false;
                    break;
                case 18:
                case 22:
                case 23:
                    sp.drag = 1;
                    sp.radius = sp.animation.frameCount;
                    sp.age = 0;
                    sp.endTime = MathUtil.randomRange(1000, 3000);
                    sp.startTime = Game.frameTime + 2L * sp.endTime;
                    sp.repeat = 4;
                    sp.visible = false;
                    sp.paused = true;
                    break;
                case 19:
                case 20:
                    sp.drag = MathUtil.randomBelow(2);
                    sp.radius = sp.animation.frameCount;
                    sp.age = 0;
                    sp.repeat = 8;
                    // The sprite waits 2 to 5 seconds before its first move, and repeat 8 makes
                    // its dash start at age 9.
                    sp.startTime = Game.frameTime + (long) MathUtil.randomRange(2000, 5000);
                    sp.done = false;
                    break;
            }
        } catch (Exception ignored) {
        }

        return sp;
    }

    /**
     * Drops the shared frameTable; cinitclone must run again before types 0, 4 or 6 are used.
     */
    public static void clears() {
        frameTable = null;
    }
}

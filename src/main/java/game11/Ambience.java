/*
 * Simulates ambient particles around Camera.current, and the type byte (0 to 23) chooses the
 * behaviour in each switch. On each frame advance() may re-roll a shared wind after a random
 * number of frames. It then sends particles that drifted outside the camera view plus a spread
 * margin back through respawn(), and finally moves and animates each one by its type. respawn()
 * places a particle at or near the view and, for the sprite-driven types, passes it to
 * initSprite() to pick its drawing layer, animation phase and speed. Particles in sprites are
 * reused rather than removed, while splashes in effects live a chosen number of frames, are
 * flagged dead, and are dropped one frame later; renderLayer() draws either all particles or only
 * those whose variant matches the requested layer.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

/*
 * Ambient particle effects (rain, falling leaves, flowers, lightning and other
 * background particles). The effect type selects how particles are spawned,
 * moved and drawn.
 */
public final class Ambience extends SkillEffect3 {

    /**
     * When a particle drifts out of range, advance() calls respawn() on it; nothing in this class
     * adds to or removes from this list.
     */
    private ObjectList sprites; // Particle objects.
    /**
     * Holds splash particles created by spawnSplash() and by the type 3 loop. Each is flagged dead
     * when its age reaches its limit and removed on the following frame, and renderLayer() skips
     * flagged ones.
     */
    private ObjectList effects; // Particle effect objects.
    /**
     * Chooses the branch taken in each switch of advance(), respawn(), initSprite() and
     * renderLayer(); between them these switches use values 0 to 23, and initSprite() has no
     * branch for 7.
     */
    private byte type;  // Particle types.
    private byte speed3;  // Maximum drop length and fall speed used by type 3.
    private int windX; // Wind x velocity.
    private int windY; // Wind y velocity.
    /**
     * Starts at 0, so the first advance() call, where windCounter becomes 1, already re-rolls the
     * wind; afterwards it is set between 50 and 150 on each change.
     */
    private int windInterval; // Number of frames until the wind changes.
    private int windCounter; // Frames counted since the last wind change.
    /**
     * Row 0 has 20 entries showing frames 0, 1, 2, 1 for five ticks each, and row 1 has 16 entries
     * counting frames 0 to 7 for two ticks each; particle.sequence picks the row for types 0, 4
     * and 6.
     */
    private static byte[][] frameSequences; // Frame array.
    /**
     * Margin in camera units around the view: respawn() places particles inside this band just
     * past the edges, and advance() recycles them once they pass beyond it.
     */
    private int spread; // Sprite spread in ambience.
    /**
     * Compared with GameScreen2.lastFrameTime by subtraction, so from its starting value of 0 the
     * gust sequence is entered as soon as lastFrameTime is above it.
     */
    private long nextGustTime; // Time after which the next gust sequence starts.
    private short gustStep; // Current step of the gust sequence.
    /**
     * -1 means no length has been chosen yet; the type 3 branch picks one while waiting for
     * nextGustTime and sets it back to -1 when a sequence ends.
     */
    private short gustLength; // Length of the gust sequence.

    static {
        // The static initializer runs once when the class loads, so the shared frame tables exist
        // before any instance calls advance(); clears() drops them and cinitclone() can build them
        // again.
        Static.regClass(72);
        cinitclone();
    }

    public static void cinitclone() {
        frameSequences = (new byte[2][]);
        frameSequences[0] = (new byte[]{
           0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
           2, 2, 2, 2, 2, 1, 1, 1, 1, 1
        });
        frameSequences[1] = (new byte[]{
           0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 
           5, 5, 6, 6, 7, 7
        });
    }

    /* 
     * Ambience().
     * Creates the particle lists; nothing more is set up in low-memory mode.
     */
    public Ambience(byte ambienceType, byte variant, int ground) { 
        this.sprites = (new ObjectList());
        this.effects = (new ObjectList());
        // windInterval 0 makes the first advance() re-roll the wind immediately, and gustLength -1
        // tells the type 3 gust logic that no sequence length has been drawn yet.
        this.windX = 0;
        this.windInterval = 0;
        this.gustLength = -1;
        if (GameMidlet.lowMemory) {
            return;
        }
    }

    /* 
     * advance().
     * This method is used for increase the x,y pos and checking wether sprite touch screen length or not and change the status.
     */
    public final void advance() {
        try {
            // Wind changes when the frame count since the last change exceeds windInterval; the
            // new windX and windY reach particles only through the windChanged flag set below.
            ++windCounter;
            boolean windChanged = false;
            if (windCounter > windInterval) {
                windCounter = 0;
                windInterval = MathUtil.randomRange(50, 150);
                // Most types get a negative windX, pushing particles left; respawn() feeds these
                // types in from the right edge or from above the top, so the wind carries them
                // across the view. Types with no case here keep their previous wind values.
                switch (type) {
                    case 0:
                        windY = 1;
                        windX = -MathUtil.randomRange(2, 5);
                        break;
                    case 1:
                        windX = -MathUtil.randomRange(1, 2);
                        break;
                    case 2:
                    case 6:
                        // Types 2 and 6 spawn at the bottom of the view, so they get an upward
                        // windY and a rightward windX, matching the right and top exit checks in
                        // the recycle pass.
                        windY = -MathUtil.randomRange(1, 2);
                        windX = MathUtil.randomRange(1, 2);
                        break;
                    case 3:
                        windX = -MathUtil.randomRange(2, 4);
                        break;
                    case 4:
                        windY = 1;
                        windX = -MathUtil.randomRange(1, 3);
                        break;
                    case 5:
                        windY = 1;
                        windX = -MathUtil.randomRange(1, 3);
                        break;
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 21:
                        windX = -MathUtil.randomRange(1, 2);
                        // windY becomes 1 when the roll is below 4, -1 when it is exactly 4, and 0
                        // otherwise.
                        int windRange = MathUtil.randomBelow(10);
                        if (windRange < 4) {
                            windY = 1;
                        } else if (windRange == 4) {
                            windY = -1;
                        } else {
                            windY = 0;
                        }
                        break;
                }
                // The flag is set for every type, but only the motion branches that read it copy
                // windX and windY into particle velocities, and only on this one frame; between
                // changes each particle keeps its own velocity, which type 1 also alters by
                // itself.
                windChanged = true;
            }
            Particle particle;
            // First pass: recycle particles that have left the area around the camera. The second
            // switch below then moves and animates every particle of the type.
            switch (type) {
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
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Leaving past the left margin or below the bottom margin sends the
                        // particle back through respawn(). Example: with the camera at 0,0,
                        // screenHeight 320 and spread 20, a particle at x -21 or at y 341 is
                        // respawned. respawn() returns the same object, so the reassignment keeps
                        // pointing at it.
                        if (particle.x < Camera.current.left - spread || particle.y > Camera.current.top + GameCanvas.screenHeight + spread) {
                            particle = respawn(particle);
                        }
                        // Particles blown too far right are shifted back by one screen width plus
                        // spread instead of being respawned. Example: screenWidth 240, spread 20
                        // and left 0 give a limit of 280, so x 281 becomes 21.
                        if (particle.x > Camera.current.left + GameCanvas.screenWidth + (spread << 1)) {
                            particle.x -= GameCanvas.screenWidth + spread;
                        }
                    }
                    break;
                case 2:
                case 6:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Rising types leave through the right or top edge instead, so those are
                        // the bounds checked here.
                        if (particle.x > Camera.current.left + GameCanvas.screenWidth + spread || particle.y < Camera.current.top - spread) {
                            respawn(particle);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Only particles with frameOffset 0 are checked; initSprite() sets
                        // frameOffset to 0 for this type, while the splash particles it creates
                        // use 1 and live in the effects list.
                        if (particle.frameOffset == 0) {
                            if (particle.x < Camera.current.left - spread || particle.y > Camera.current.top + GameCanvas.screenHeight + spread) {
                                particle = respawn(particle);
                            }
                            if (particle.x > Camera.current.left + GameCanvas.screenWidth + (spread << 1)) {
                                particle.x -= GameCanvas.screenWidth + spread;
                            }
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (particle.x < Camera.current.left - spread || particle.y > Camera.current.top + GameCanvas.screenHeight + spread) {
                            particle = respawn(particle);
                        }
                        // Type 10 particles are also recycled by age once it passes lifetime plus
                        // param, so after their closing blink phase they reappear elsewhere even
                        // while still on screen.
                        if (particle.age > particle.lifetime + particle.param) {
                            particle = respawn(particle);
                        }
                        if (particle.x > Camera.current.left + GameCanvas.screenWidth + (spread << 1)) {
                            particle.x -= GameCanvas.screenWidth + spread;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // The motion pass sets dead whenever the particle is in view, so here dead
                        // means it has been seen since its last respawn; a particle is recycled
                        // only after it has been seen and has then left the view. respawn() clears
                        // dead again.
                        if (!ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight) && particle.dead) {
                            // Direction is set by the side the particle left on: far past the left
                            // edge gives 0, which respawn() turns into a start beyond the right
                            // edge, and far past the right edge gives 2, a start beyond the left
                            // edge.
                            if (particle.x < Camera.current.left - spread - GameCanvas.centerX) {
                                particle.direction = 0;
                            }
                            if (particle.x > Camera.current.left + spread + GameCanvas.centerX) {
                                particle.direction = 2;
                            }
                            respawn(particle);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // These types flag themselves dead after their animation has finished and
                        // their delay has passed, and are respawned here at a new spot.
                        if (particle.dead) {
                            respawn(particle);
                        }
                    }
                    break;
            }
            // Second pass: move and animate by type. Most branches return directly; the type 4 and
            // 6 branch leaves with break, which also reaches the end of the method.
            switch (type) {
                case 0:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Velocities follow the wind only on the frame it changes;
                        // particle.advance() then updates the particle from its own state.
                        if (windChanged) {
                            particle.velX = windX;
                            particle.velY = windY;
                        }
                        particle.advance();
                        // On each frame a particle on row 0 switches to row 1 when randomBelow(80)
                        // returns 0, and a particle on row 1 at age 7 switches back when
                        // randomBelow(3) returns 0; seqLength follows the row so the modulo below
                        // stays inside it.
                        if (particle.sequence == 0 && MathUtil.randomBelow(80) == 0) {
                            particle.sequence = 1;
                            particle.seqLength = frameSequences[particle.sequence].length;
                        } else if (particle.sequence == 1 && particle.age == 7 && MathUtil.randomBelow(3) == 0) {
                            particle.sequence = 0;
                            particle.seqLength = frameSequences[particle.sequence].length;
                        }
                        // The frame comes from the row at (age + frameOffset) mod seqLength and is
                        // then clamped to the sprite's last frame. Example: row 0, age 12 and
                        // frameOffset 3 give index 15, which holds 1; a row value of 2 on a
                        // two-frame sprite is clamped to 1. The result goes into frameIndex, which
                        // spawnSplash() receives for this particle.
                        frameIndex = frameSequences[particle.sequence][(particle.age + particle.frameOffset) % particle.seqLength];
                        if (frameIndex > particle.sprite.frameCount - 1) {
                            frameIndex = particle.sprite.frameCount - 1;
                        }
                        spawnSplash(particle, frameIndex);
                    }
                    // Splash effects are aged and moved once per frame, after all drops have
                    // moved.
                    updateEffects();
                    return;
                case 1:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (windChanged) {
                            particle.velX = windX;
                            // On a wind change, a drop at speed 1 speeds up to 2 when
                            // randomBelow(30) returns 0, and a drop not at speed 1 falls back to 1
                            // when randomBelow(10) returns 0.
                            if (particle.velY == 1 && MathUtil.randomBelow(30) == 0) {
                                particle.velY = 2;
                            } else if (MathUtil.randomBelow(10) == 0 && particle.velY != 1) {
                                particle.velY = 1;
                            }
                        }
                        particle.advance();
                        // Type 1 drops keep the random frameOffset from initSprite() as their
                        // frame, so their splash shows that same frame.
                        spawnSplash(particle, particle.frameOffset);
                    }
                    updateEffects();
                    return;
                case 2:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (windChanged) {
                            particle.velX = windX;
                            particle.velY = windY;
                        }
                        particle.advance();
                    }
                    return;
                case 3:
                    // Once lastFrameTime passes nextGustTime, gustStep advances by one per frame
                    // until the sequence ends; before that the waiting branch chooses the sequence
                    // length.
                    if (GameScreen2.lastFrameTime - nextGustTime > 0L) {
                        ++gustStep;
                        // Backdrop.togglePaused() runs on even steps only, so a sequence of
                        // gustLength makes gustLength calls. Example: gustLength 3 toggles on
                        // steps 2, 4 and 6, and step 6 also ends the sequence.
                        if (gustStep % 2 == 0) {
                            Backdrop.togglePaused();
                        }
                        // When the sequence ends, the next one is scheduled 5000 to 15000 later on
                        // the lastFrameTime scale and gustLength returns to -1. While gustLength
                        // is still -1 the limit gustLength << 1 is -2, so the first step ends the
                        // sequence at once and only schedules the next gust.
                        if (gustStep >= gustLength << 1) {
                            nextGustTime = GameScreen2.lastFrameTime + MathUtil.randomRange(5000, 15000);
                            gustStep = 0;
                            gustLength = -1;
                        }
                    } else {
                        // The waiting branch draws a length once per wait, and any draw below 3 is
                        // raised to 3.
                        if (gustLength == -1) {
                            gustLength = (short) MathUtil.randomBelow(5);
                        }
                        if (gustLength < 3) {
                            gustLength = 3;
                        }
                    }
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (windChanged) {
                            particle.velX = windX;
                        }
                        particle.advance();
                        // Only variant 0 drops that reach a shore or water tile leave a splash;
                        // the drop itself is respawned after the splash is queued.
                        if (particle.variant == 0 && (GameScreen2.tileMap.isShore(particle.x, particle.y) || GameScreen2.tileMap.isWater(particle.x, particle.y))) {
                            Particle particle3;
                            (particle3 = new Particle()).sprite = particle.sprite;
                            particle3.frameDelay = particle.frameDelay;
                            particle3.x = particle.x;
                            // The splash sits 5 above the impact point on shore and 2 below it on
                            // water.
                            particle3.y = particle.y - 5;
                            if (GameScreen2.tileMap.isWater(particle.x, particle.y)) {
                                particle3.y = particle.y + 2;
                            }
                            particle3.frameOffset = 1;
                            // sequence becomes 0 when randomBelow(4) returns 0 and 2 otherwise;
                            // renderLayer() adds it to the animated frame number.
                            particle3.sequence = ((MathUtil.randomBelow(4) == 0) ? 0 : 1) << 1;
                            effects.add(particle3);
                            respawn(particle);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        particle = (Particle) effects.get(i);
                        ++particle.age;
                        // A splash is flagged dead on the first frame its age reaches 6, which
                        // stops it being drawn, and is removed on the following frame.
                        if (particle.age >= 6) {
                            if (particle.dead) {
                                effects.remove(particle);
                                --i;
                            } else {
                                particle.dead = true;
                            }
                        }
                    }
                    return;
                case 4:
                case 6:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (windChanged) {
                            particle.velX = windX;
                            particle.velY = windY;
                        }
                        particle.advance();
                        // Only particles with param 1, the second leaf image picked in respawn(),
                        // use the frame tables; the others animate from age and frameDelay in
                        // renderLayer().
                        if (particle.param == 1) {
                            if (particle.sequence == 0 && MathUtil.randomBelow(80) == 0) {
                                particle.sequence = 1;
                                particle.seqLength = frameSequences[particle.sequence].length;
                            } else if (particle.sequence == 1 && particle.age == 7 && MathUtil.randomBelow(3) == 0) {
                                particle.sequence = 0;
                                particle.seqLength = frameSequences[particle.sequence].length;
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        if (windChanged) {
                            particle.velX = windX;
                            particle.velY = windY;
                        }
                        particle.advance();
                    }
                    return;
                case 7:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Nothing happens until lastFrameTime passes nextTime, which respawn()
                        // sets 2000 to 5000 ahead. On that first frame active is still true and a
                        // bolt is built; on later frames only the lifetime countdown runs.
                        if (GameScreen2.lastFrameTime - particle.nextTime > 0L) {
                            if (particle.active) {
                                particle.active = false;
                                particle.startX = particle.x;
                                // The bolt runs from the particle's position straight down by 100
                                // to 150, since startX equals x.
                                particle.startY = particle.y + MathUtil.randomRange(100, 150);
                                // With an x difference of zero, angleOf gives the downward angle;
                                // cosOf and sinOf are divided by 1000 here, so they act as
                                // thousandths and the target lands close to startX, startY.
                                int angle = MathUtil.angleOf(particle.startX - particle.x, particle.startY - particle.y);
                                int distance = MathUtil.abs(Creature.distance(particle.x, particle.y, particle.startX, particle.startY));
                                particle.targetX = particle.x + (MathUtil.cosOf(angle) * distance / 1000);
                                particle.targetY = particle.y + (MathUtil.sinOf(angle) * distance / 1000);
                                // lifetime 10 lets the countdown below run age from 1 to 11 before
                                // respawn() resets it; respawn() leaves lifetime at -1, so age
                                // stays still while waiting.
                                particle.lifetime = 10;
                                int startX = particle.x;
                                int startY = particle.y;
                                int targetX = particle.targetX;
                                int targetY = particle.targetY;
                                Particle lightning = particle;
                                // The previous bolt's point and branch lists are cleared before
                                // new points are added.
                                lightning.clearEffects();
                                // Build the bolt as a zig-zag of points (coordinates scaled by 1000) with random side branches.
                                int swingTotal = 0;
                                // The segment count is distance/15 plus randomBelow(3); for a
                                // distance of 120 that is 8 plus the roll. Each segment is 20 to
                                // 30 long, so the snap to the target below can end the loop
                                // earlier.
                                int segments = Creature.distance(startX, startY, targetX, targetY) / 15 + MathUtil.randomBelow(3);
                                int swingDir = MathUtil.randomBelow(2);
                                int baseAngle = MathUtil.angleOf(targetX - startX, targetY - startY);
                                for (int seg = 0; seg < segments; ++seg) {
                                    Particle point = new Particle();
                                    if (seg == 0) {
                                        // All points are stored multiplied by 1000, and
                                        // renderLayer() divides by 1000 when drawing.
                                        point.x = startX * 1000;
                                        point.y = startY * 1000;
                                    } else {
                                        Particle prev = (Particle) lightning.pointEffects.get(seg - 1);
                                        int segLen = 20 + MathUtil.randomUpTo(10);
                                        int distToTarget = Creature.distance(prev.x / 1000, prev.y / 1000, targetX, targetY);
                                        // When the previous point is within 25 of the target, or
                                        // this is the last segment, the point snaps to the target
                                        // and the loop stops, so the bolt ends exactly at the
                                        // target. The break skips the add at the bottom of the
                                        // loop, so this point is added only once.
                                        if (distToTarget < 25 || seg == segments - 1) {
                                            point.x = targetX * 1000;
                                            point.y = targetY * 1000;
                                            lightning.pointEffects.add(point);
                                            break;
                                        }
                                        int targetAngle = baseAngle;
                                        // Segments zig-zag around baseAngle: normally the side
                                        // alternates with seg parity against swingDir, but once
                                        // the summed deviation exceeds 40 in either direction the
                                        // next segment turns back. Example: a swingTotal of 45
                                        // forces a turn of 5 to 40 to the other side.
                                        if (MathUtil.abs(swingTotal) > 40) {
                                            if (swingTotal > 0) {
                                                targetAngle -= MathUtil.randomRange(5, 40);
                                            } else {
                                                targetAngle += MathUtil.randomRange(5, 40);
                                            }
                                        } else if (seg % 2 == swingDir) {
                                            targetAngle -= MathUtil.randomRange(5, 40);
                                        } else {
                                            targetAngle += MathUtil.randomRange(5, 40);
                                        }
                                        // swingTotal adds this segment's signed deviation from
                                        // baseAngle, measured before normalizing.
                                        swingTotal += targetAngle - baseAngle;
                                        int segAngle = MathUtil.normalizeAngle(targetAngle);
                                        // prev is in thousandths, and cosOf times segLen is on the
                                        // same scale, so the new point stays in thousandths.
                                        point.x = prev.x + MathUtil.cosOf(segAngle) * segLen;
                                        point.y = prev.y + MathUtil.sinOf(segAngle) * segLen;
                                        // When randomBelow(6) is below 5, the main point starts a
                                        // side branch: the same object goes into subEffects,
                                        // followed by randomRange(3, 7) short sub points, each
                                        // turned 5 to 36 off segAngle on alternating sides.
                                        if (MathUtil.randomBelow(6) < 5) {
                                            lightning.subEffects.add(point);
                                            Particle branch = point;
                                            int subCount = MathUtil.randomRange(3, 7);
                                            for (int br = 0; br < subCount; ++br) {
                                                // Each sub point is 5 plus randomUpTo(3) from the
                                                // previous one, and its angle is taken from
                                                // segAngle, not from the previous sub point.
                                                int subLen = 5 + MathUtil.randomUpTo(3);
                                                int subAngle = segAngle;
                                                if (br % 2 == swingDir) {
                                                    subAngle -= MathUtil.randomRange(5, 36);
                                                } else {
                                                    subAngle += MathUtil.randomRange(5, 36);
                                                }
                                                subAngle = MathUtil.normalizeAngle(subAngle);
                                                Particle sub = new Particle();
                                                sub.x = branch.x + MathUtil.cosOf(subAngle) * subLen;
                                                sub.y = branch.y + MathUtil.sinOf(subAngle) * subLen;
                                                lightning.subEffects.add(sub);
                                                branch = sub;
                                            }
                                            // x == -1 marks the end of a branch.
                                            branch.x = -1;
                                            // The marked object is the last sub point, which is
                                            // already in the list, so it appears twice;
                                            // renderLayer() skips any pair with x -1, which keeps
                                            // one branch's end from being joined to the next
                                            // branch's start.
                                            lightning.subEffects.add(branch);
                                        }
                                    }
                                    lightning.pointEffects.add(point);
                                }
                            }
                            // lifetime stays -1 between bolts, so age only counts while a bolt
                            // exists; once age passes lifetime the particle is respawned, which
                            // also clears the bolt.
                            if (particle.lifetime > 0) {
                                ++particle.age;
                                if (particle.age > particle.lifetime) {
                                    respawn(particle);
                                }
                            }
                        }
                    }
                    return;
                case 8:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.advance();
                        // sequence is the period for this type: when age is a multiple of it, the
                        // particle gets new velocities from randomUpTo(10) and a new period of 10
                        // to 15. It must be nonzero, because a zero period throws
                        // ArithmeticException, which the outer catch prints, ending this frame's
                        // update.
                        if (particle.age % particle.sequence == 0) {
                            particle.velX = MathUtil.randomUpTo(10);
                            particle.velY = MathUtil.randomUpTo(10);
                            particle.sequence = MathUtil.randomRange(10, 15);
                        } else {
                            // Between jumps velX and velY each alternate: 1 becomes -1 and any
                            // other value becomes 1.
                            particle.velX = (particle.velX == 1) ? -1 : 1;
                            particle.velY = (particle.velY == 1) ? -1 : 1;
                        }
                    }
                    return;
                case 9:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.advance();
                        // Every sequence frames (100 to 300 after the first switch), the particle
                        // flips between running and hopping and records its current position as
                        // the ground line for hops.
                        if (particle.age % particle.sequence == 0) {
                            particle.active = !particle.active;
                            particle.sequence = MathUtil.randomRange(100, 300);
                            particle.savedX = particle.x;
                            particle.savedY = particle.y;
                        }
                        // Running: frameOffset alternates between 2 and 3 every four frames, with
                        // a fixed velX of 3 and no vertical speed.
                        if (particle.active) {
                            if (particle.age % 4 == 0) {
                                particle.frameOffset = ((particle.frameOffset == 2) ? 3 : 2);
                            }
                            particle.velX = 3;
                            if (particle.velY != 0) {
                                particle.velY = 0;
                            }
                        } else {
                            // Hopping: when the particle is exactly on its saved ground line it
                            // jumps with velX 3 to 5 and velY -7 to -10. frameOffset is 0 while
                            // rising and 1 while falling, and once the particle is back at or
                            // below the line while falling both speeds are zeroed. velY then grows
                            // by 1 on each frame.
                            if (particle.y == particle.savedY) {
                                particle.velX = MathUtil.randomRange(3, 5);
                                particle.velY = -MathUtil.randomRange(7, 10);
                            }
                            particle.frameOffset = ((particle.velY < 0) ? 0 : 1);
                            if (particle.y >= particle.savedY && particle.velY > 0) {
                                particle.velX = 0;
                                particle.velY = 0;
                            }
                            particle.velY++;
                        }
                    }
                    return;
                case 10:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.advance();
                        // Visibility is reset on each frame, then two blink phases override it:
                        // before age reaches param and after age passes lifetime, the particle
                        // shows only when age is a multiple of 4. Example: param 30 and lifetime
                        // 130 give blinking for ages 0 to 29 and from 131 until the recycle pass
                        // respawns it after age 160.
                        particle.visible = true;
                        if (particle.age < particle.param) {
                            if (particle.age % 4 == 0) {
                                particle.visible = true;
                            } else {
                                particle.visible = false;
                            }
                        }
                        if (particle.age > particle.lifetime) {
                            if (particle.age % 4 == 0) {
                                particle.visible = true;
                            } else {
                                particle.visible = false;
                            }
                        }
                        if (particle.age < particle.param && particle.age > particle.lifetime) {
                            if (particle.age % 4 == 0) {
                                particle.velX = MathUtil.randomUpTo(10);
                            } else {
                                particle.velX = 0;
                            }
                        } else if (particle.age % 4 == 0) {
                            // velX is randomUpTo(4) on every fourth frame and 0 on the others, so
                            // the particle moves in short steps.
                            particle.velX = MathUtil.randomUpTo(4);
                        } else {
                            particle.velX = 0;
                        }
                    }
                    return;
                case 11:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.advance();
                        // Velocities are re-rolled after each move, so each move uses the values
                        // rolled on the previous frame.
                        particle.velX = MathUtil.randomRange(-2, 2);
                        particle.velY = MathUtil.randomRange(-3, 3);
                    }
                    return;
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // Here the particle moves before the wind is applied, so a new wind takes
                        // effect on the next frame.
                        particle.advance();
                        if (windChanged) {
                            particle.velX = windX;
                            particle.velY = windY;
                        }
                    }
                    return;
                case 13:
                case 14:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        // These types use step() instead of advance() and keep their own age and
                        // frame bookkeeping below.
                        particle.step();
                        if (particle.active) {
                            // While active, the frame is (age / frameDelay) mod frameCount, and
                            // age wraps to 0 after param * frameDelay frames. Example: param 6 and
                            // frameDelay 4 wrap age after 23.
                            particle.frameOffset = (particle.age / particle.frameDelay) % particle.sprite.frameCount;
                            particle.age++;
                            if (particle.age > particle.param * particle.frameDelay - 1) {
                                particle.age = 0;
                            }
                            // Active and resting phases alternate on lastFrameTime: becoming
                            // active picks a delay of 1000 to 3000 and stays active for twice
                            // that, then rests for delay while holding the sprite's last frame.
                            // Example: delay 1500 gives 3000 active, then 1500 resting.
                            if (GameScreen2.lastFrameTime - particle.nextTime > 0L) {
                                particle.active = false;
                                particle.nextTime = GameScreen2.lastFrameTime + particle.delay;
                            }
                        } else {
                            particle.frameOffset = particle.sprite.frameCount - 1;
                            if (GameScreen2.lastFrameTime - particle.nextTime > 0L) {
                                particle.active = true;
                                particle.delay = MathUtil.randomRange(1000, 3000);
                                particle.nextTime = GameScreen2.lastFrameTime + 2L * particle.delay;
                            }
                        }
                        // dead here means seen: it is set whenever the particle is in view, and
                        // the recycle pass only respawns particles that are out of view with this
                        // flag set.
                        if (ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            particle.dead = true;
                        }
                    }
                    return;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.step();
                        if (!particle.dead) {
                            // The animation plays once: frameOffset is (age / frameDelay) mod
                            // seqLength, and age stops growing after seqLength * frameDelay - 1.
                            // While it plays, nextTime keeps being pushed to now plus delay, so
                            // after the last frame the particle is hidden and is flagged dead only
                            // once delay has passed. Example: seqLength 4 and frameDelay 4 play
                            // ages 0 to 15 and hide at 16.
                            particle.frameOffset = (particle.age / particle.frameDelay) % particle.seqLength;
                            if (particle.age > particle.seqLength * particle.frameDelay - 1) {
                                particle.visible = false;
                                if (GameScreen2.lastFrameTime - particle.nextTime > 0L) {
                                    particle.dead = true;
                                }
                            } else {
                                particle.age++;
                                particle.nextTime = GameScreen2.lastFrameTime + particle.delay;
                            }
                        }
                    }
                    return;
                case 19:
                case 20:
                    for (int i = 0; i < sprites.size(); ++i) {
                        particle = (Particle) sprites.get(i);
                        particle.step();
                        // param counts frames since nextTime passed; on any frame before that it
                        // is reset to 0 and frame 0 is shown.
                        if (GameScreen2.lastFrameTime - particle.nextTime > 0L) {
                            particle.param++;
                            // For param 1 to 4 frame 1 is shown; age starts counting from param 5.
                            // At age frameDelay + 1, which is 9 with the frameDelay of 8 from
                            // initSprite(), the particle launches at 3 to 6 in its direction.
                            if (particle.param > 4) {
                                particle.age++;
                                if (particle.age == particle.frameDelay + 1) {
                                    int speed = MathUtil.randomRange(3, 6);
                                    if (particle.direction == 0) {
                                        particle.velX = -speed;
                                    } else {
                                        particle.velX = speed;
                                    }
                                    particle.active = true;
                                }
                                // From launch up to age seqLength * frameDelay - 1, the particle
                                // rises by 1 on even ages. Example: frameDelay 8 and seqLength 3
                                // give ages 9 to 23 and seven rises.
                                if (particle.age >= particle.frameDelay + 1 && particle.age <= particle.seqLength * particle.frameDelay - 1 && particle.age % 2 == 0) {
                                    particle.y--;
                                }
                                if (particle.active) {
                                    // While faster than 1, the speed drops by 1 on every tenth
                                    // age, clamped at 1. Example: launch speed 5 toward direction
                                    // 0 goes from -5 to -1 at ages 10, 20, 30 and 40; on the next
                                    // frame the particle rests for 200 to 5000 on lastFrameTime,
                                    // and age restarts at 0.
                                    if (MathUtil.abs(particle.velX) > 1) {
                                        if (particle.age % 10 == 0) {
                                            if (particle.direction == 0) {
                                                particle.velX++;
                                                if (particle.velX > -1) {
                                                    particle.velX = -1;
                                                }
                                            } else {
                                                particle.velX--;
                                                if (particle.velX < 1) {
                                                    particle.velX = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        particle.active = false;
                                        particle.nextTime = GameScreen2.lastFrameTime + MathUtil.randomRange(200, 5000);
                                        particle.age = 0;
                                        if (particle.direction == 0) {
                                            particle.velX = -1;
                                        } else {
                                            particle.velX = 1;
                                        }
                                    }
                                }
                                // param 5 and 6 keep the previous frame, which is 1; from param 7
                                // on, frame 0 is shown.
                                if (particle.param <= 6) {
                                    continue;
                                }
                                particle.frameOffset = 0;
                            } else {
                                particle.frameOffset = 1;
                            }
                        } else {
                            particle.frameOffset = 0;
                            particle.param = 0;
                        }
                    }
                    return;
            }
        } catch (Exception ex) {
            // An exception in the update is printed and the rest of this frame's update is
            // skipped; the next call starts again from the wind step.
            ex.printStackTrace();
        }
    }

    /*
     * spawnSplash().
     * Adds a splash effect where a particle of the front layer hits land or water and respawns the particle.
     */
    private void spawnSplash(Particle particle, int frame) {
        // Only variant 0 particles splash; variant 1 particles pass over land and water and are
        // recycled only by the bounds checks in advance().
        if (particle.variant == 0 && (GameScreen2.tileMap.isLand(particle.x, particle.y) || GameScreen2.tileMap.isWater(particle.x, particle.y))) {
            Particle particle2;
            (particle2 = new Particle()).sprite = particle.sprite;
            particle2.frameDelay = particle.frameDelay;
            particle2.x = particle.x;
            particle2.y = particle.y;
            particle2.active = false;
            // A splash on water is made active and gets sequence 6 as a movement countdown for
            // updateEffects(); a splash on land stays inactive and does not move.
            if (GameScreen2.tileMap.isWater(particle.x, particle.y)) {
                particle2.x = particle.x;
                particle2.y = particle.y;
                particle2.sequence = 6;
                particle2.active = true;
            }
            particle2.frameOffset = frame;
            // velY is copied because updateEffects() subtracts it from sequence on each frame, so
            // a faster drop ends its water splash's movement sooner.
            particle2.velX = particle.velX;
            particle2.velY = particle.velY;
            // The splash lasts 60 to 100 frames of age before updateEffects() flags it and then
            // removes it.
            particle2.lifetime = MathUtil.randomRange(60, 100);
            effects.add(particle2);
            respawn(particle);
        }
    }

    /* 
     * updateEffects().
     * This method is used for sprite position based on the type of effect.
     */
    private void updateEffects() {
        for (int i = 0; i < effects.size(); ++i) {
            Particle effect = (Particle) effects.get(i);
            // Each splash ages one frame per call; active water splashes step while sequence is
            // positive and then bob.
            ++effect.age;
            if (effect.active) {
                // sequence counts down by velY, which must be positive for the countdown to end.
                // Example: from 6 with velY 1 the splash steps on six frames; with velY 2 it steps
                // on three (6, 4, 2).
                if (effect.sequence > 0) {
                    effect.step();
                    effect.sequence -= effect.velY;
                } else if (GameScreen2.frameCounter % 15 == 0) {
                    effect.bobOffset = 1;
                } else {
                    effect.bobOffset = 0;
                }
            }
            // Removal has two stages: the first frame at or past lifetime flags the splash dead,
            // and the next frame removes it.
            if (effect.age >= effect.lifetime) {
                if (effect.dead) {
                    effects.remove(effect);
                    --i;
                } else {
                    effect.dead = true;
                }
            }
        }
    }

    /*
     * respawn().
     * This method is used for generate sprite randomly with corresponding style.
     */
    private Particle respawn(Particle particle) {
        // The particle is repositioned relative to Camera.current; types 0 to 6 also re-roll
        // animation state through initSprite(), while types 7 and up reset their fields here. The
        // same object is returned.
        switch (type) {
            case 0:
                // When randomBelow(3) is nonzero, the drop enters from a strip just right of the
                // view, anywhere from spread above the top down one screen height; otherwise it
                // enters from a strip above the top. Types 1, 3, 4 and 5 use the opposite test and
                // take the right strip only when the roll is 0.
                if (MathUtil.randomBelow(3) != 0) {
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                    particle.y = Camera.current.top - spread + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    particle.x = Camera.current.left + spread + MathUtil.randomBelow(GameCanvas.screenWidth);
                    particle.y = Camera.current.top - MathUtil.randomBelow(spread);
                }
                initSprite(particle);
                break;
            case 1:
            case 3:
                if (MathUtil.randomBelow(3) == 0) {
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                    particle.y = Camera.current.top - spread + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    particle.x = Camera.current.left + spread + MathUtil.randomBelow(GameCanvas.screenWidth);
                    particle.y = Camera.current.top - MathUtil.randomBelow(spread);
                }
                initSprite(particle);
                break;
            case 2:
                // Rising types start spread above the bottom edge of the view, at a random x.
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top - spread + GameCanvas.screenHeight;
                int pick = MathUtil.randomBelow(4);
                if (pick < 2) {
                    // A new FrameSprite is created on every respawn; the roll chooses between the
                    // two flower images.
                    particle.sprite = new FrameSprite(GameImage.load("/animate/flower_1.png"), 11, 11);
                } else {
                    particle.sprite = new FrameSprite(GameImage.load("/animate/flower_0.png"), 11, 11);
                }
                initSprite(particle);
                break;
            case 4:
                if (MathUtil.randomBelow(3) == 0) {
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                    particle.y = Camera.current.top - spread + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    particle.x = Camera.current.left + spread + MathUtil.randomBelow(GameCanvas.screenWidth);
                    particle.y = Camera.current.top - MathUtil.randomBelow(spread);
                }
                pick = MathUtil.randomBelow(4);
                // param is cleared first because it persists between respawns; only the second
                // image sets it to 1, which switches the particle to frame-table animation.
                particle.param = 0;
                if (pick < 2) {
                    particle.sprite = new FrameSprite(GameImage.load("/animate/leaf_jung.png"), 11, 11);
                } else {
                    particle.sprite = new FrameSprite(GameImage.load("/animate/dark_leaf.png"), 11, 11);
                    particle.param = 1;
                }
                initSprite(particle);
                break;
            case 5:
                if (MathUtil.randomBelow(3) == 0) {
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                    particle.y = Camera.current.top - spread + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    particle.x = Camera.current.left + spread + MathUtil.randomBelow(GameCanvas.screenWidth);
                    particle.y = Camera.current.top - MathUtil.randomBelow(spread);
                }
                initSprite(particle);
                break;
            case 6:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top - spread + GameCanvas.screenHeight;
                pick = MathUtil.randomBelow(4);
                particle.param = 0;
                if (pick < 2) {
                    particle.sprite = new FrameSprite(GameImage.load("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    particle.sprite = new FrameSprite(GameImage.load("/animate/leaf_violet_1.png"), 11, 11);
                    particle.param = 1;
                }
                initSprite(particle);
                break;
            case 7:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top;
                // A positive limitY overrides the camera-relative start and is used directly as
                // the bolt's top.
                if (limitY > 0) {
                    particle.y = limitY;
                }
                // The wait before the next bolt is 2000 to 5000 on the lastFrameTime scale;
                // lifetime -1 stops the age countdown until a bolt is built.
                particle.nextTime = GameScreen2.lastFrameTime + MathUtil.randomRange(2000, 5000);
                particle.active = true;
                particle.lifetime = -1;
                particle.age = 0;
                particle.clearEffects();
                break;
            case 8:
            case 9:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (limitY > 0) {
                    // With a positive limitY, y is randomBelow(limitY), an absolute value not
                    // offset by the camera top.
                    particle.y = MathUtil.randomBelow(limitY);
                }
                particle.age = 0;
                particle.velY = 0;
                particle.velX = 0;
                break;
            case 10:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (limitY > 0) {
                    particle.y = MathUtil.randomBelow(limitY);
                }
                particle.velX = 0;
                // velY uses the parity of the param left from the previous life, before param is
                // redrawn: even gives 1 times randomBelow(2), odd gives -1 times it.
                particle.velY = ((particle.param % 2 == 0) ? 1 : -1) * MathUtil.randomBelow(2);
                particle.age = 0;
                // Respawned particles get a shorter opening blink phase (param 5 to 10) than
                // initSprite() gives (20 to 50); lifetime again adds 50 to 200.
                particle.param = MathUtil.randomRange(5, 10);
                particle.lifetime = particle.param + MathUtil.randomRange(50, 200);
                break;
            case 11:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                // Starts below the bottom edge, inside the spread band.
                particle.y = Camera.current.top + GameCanvas.screenHeight + MathUtil.randomBelow(spread);
                if (limitY > 0) {
                    particle.y = MathUtil.randomBelow(limitY);
                }
                particle.age = 0;
                particle.velY = 0;
                particle.velX = 0;
                break;
            case 12:
            case 16:
            case 17:
                particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                // Starts past the right edge in the upper half of the view and moves left and up,
                // with velX -1 to -4 and velY -1 to -2.
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.centerY);
                if (limitY > 0) {
                    particle.y = MathUtil.randomBelow(limitY);
                }
                particle.age = 0;
                particle.velX = -MathUtil.randomRange(1, 4);
                particle.velY = -MathUtil.randomRange(1, 2);
                break;
            case 13:
            case 14:
                // direction 0 starts beyond the right edge and any other direction beyond the left
                // edge, each up to centerX away.
                if (particle.direction == 0) {
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(GameCanvas.centerX);
                } else {
                    particle.x = Camera.current.left - MathUtil.randomBelow(GameCanvas.centerX);
                }
                // With a positive limitY, type 13 spreads y from limitY to the screen bottom,
                // while type 14 sets y to limitY plus randomBelow(5).
                if (type == 13) {
                    particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (limitY > 0) {
                        particle.y = MathUtil.randomRange(limitY, Camera.current.top + GameCanvas.screenHeight);
                    }
                } else {
                    particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (limitY > 0) {
                        particle.y = limitY + MathUtil.randomBelow(5);
                    }
                }
                // age starts at a random point of the param-frame animation, and dead is cleared
                // so the particle must be seen again before its next respawn.
                particle.age = MathUtil.randomBelow(particle.param);
                particle.delay = MathUtil.randomRange(1000, 3000);
                particle.dead = false;
                break;
            case 15:
            case 21:
                particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.centerY);
                if (limitY > 0) {
                    particle.y = MathUtil.randomBelow(limitY);
                }
                particle.age = 0;
                // velY is 0 when randomBelow(4) is even, otherwise -1.
                particle.velY = MathUtil.randomBelow(4) % 2 == 0 ? 0 : -1;
                break;
            case 18:
            case 22:
            case 23:
                particle.x = Camera.current.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (limitY > 0) {
                    // With a positive limitY, y falls between limitY and the tile map height.
                    particle.y = MathUtil.randomRange(limitY, GameScreen2.tileMap.height);
                }
                particle.age = 0;
                particle.delay = MathUtil.randomRange(1000, 3000);
                particle.dead = false;
                particle.visible = true;
                break;
            case 19:
            case 20:
                particle.y = Camera.current.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (limitY > 0) {
                    particle.y = MathUtil.randomBelow(limitY);
                }
                // When randomBelow(4) is even, the particle starts right of the view with
                // direction 0 and velX -1; otherwise it starts up to twice spread left of the view
                // with direction 2 and velX 1.
                if (MathUtil.randomBelow(4) % 2 == 0) {
                    particle.direction = 0;
                    particle.x = Camera.current.left + GameCanvas.screenWidth + MathUtil.randomBelow(spread);
                    particle.velX = -1;
                } else {
                    particle.direction = 2;
                    particle.x = Camera.current.left - MathUtil.randomBelow(spread << 1);
                    particle.velX = 1;
                }
                particle.age = 0;
                particle.active = false;
        }
        return particle;
    }

    /*
     * initSprite().
     * This method is used for setting sprite data randomly with corresponding style_Type.
     */
    private Particle initSprite(Particle particle) {
        // Fills in per-type animation fields after respawn() has placed the particle. An exception
        // anywhere inside is swallowed, leaving the particle with the fields set before it.
        try {
            switch (type) {
                case 0:
                    // variant picks the drawing layer, 0 or 1, that renderLayer() compares with
                    // its layer argument; variant 0 also enables splashes.
                    particle.variant = MathUtil.randomBelow(2);
                    // A roll of 1 out of randomBelow(15) starts the particle on frame-table row 1;
                    // frameOffset then gives a random phase within the row.
                    particle.sequence = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                    particle.seqLength = Ambience.frameSequences[particle.sequence].length;
                    particle.frameOffset = MathUtil.randomBelow(particle.seqLength);
                    break;
                case 1:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    particle.frameOffset = MathUtil.randomBelow(particle.seqLength);
                    particle.velY = MathUtil.randomBelow(10) > 0 ? 1 : 2;
                    break;
                case 2:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    particle.frameOffset = MathUtil.randomBelow(particle.seqLength);
                    particle.frameDelay = 4;
                    break;
                case 3:
                    particle.variant = MathUtil.randomBelow(2);
                    // Example: speed3 of 6 gives a streak height from randomRange(1, 6) and a fall
                    // speed of 6.
                    particle.height = MathUtil.randomRange(1, speed3);
                    particle.velY = speed3;
                    particle.frameOffset = 0;
                    particle.frameDelay = 3;
                    break;
                case 4:
                case 6:
                    particle.variant = MathUtil.randomBelow(2);
                    // respawn() sets param just before this call, so the leaf image decides
                    // between frame-table and plain animation.
                    if (particle.param == 1) {
                        particle.sequence = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                        particle.seqLength = Ambience.frameSequences[particle.sequence].length;
                    } else {
                        particle.seqLength = particle.sprite.frameCount;
                    }
                    particle.frameDelay = 4;
                    break;
                case 5:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    particle.frameOffset = MathUtil.randomBelow(particle.seqLength);
                    particle.frameDelay = 4;
                    break;
                case 8:
                case 11:
                case 12:
                case 16:
                case 17:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    // These types start at a random age below the frame count, so particles
                    // animate out of step with each other.
                    particle.age = MathUtil.randomBelow(particle.seqLength);
                    particle.frameDelay = 4;
                    break;
                case 9:
                case 15:
                case 21:
                    // variant 1 puts each particle of these types on layer 1.
                    particle.variant = 1;
                    particle.seqLength = particle.sprite.frameCount;
                    particle.age = MathUtil.randomBelow(particle.seqLength);
                    particle.frameDelay = 4;
                    break;
                case 10:
                    particle.variant = MathUtil.randomBelow(2);
                    // param is the opening blink length, lifetime adds 50 to 200 to it, and the
                    // parity of param picks velY. Example: param 30 and a roll of 100 give
                    // lifetime 130 and velY 1.
                    particle.param = MathUtil.randomRange(20, 50);
                    particle.lifetime = particle.param + MathUtil.randomRange(50, 200);
                    particle.seqLength = particle.sprite.frameCount;
                    particle.age = MathUtil.randomBelow(particle.seqLength);
                    particle.velY = (particle.param % 2 == 0) ? 1 : -1;
                    particle.frameDelay = 4;
                    break;
                case 13:
                case 14:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    // age is randomized below param, the animation length in frames, and delay and
                    // nextTime start an active phase that lasts twice delay.
                    particle.age = MathUtil.randomBelow(particle.param);
                    particle.delay = MathUtil.randomRange(1000, 3000);
                    particle.nextTime = GameScreen2.lastFrameTime + 2L * particle.delay;
                    particle.active = true;
                    particle.frameDelay = 4;
                    particle.dead = false;
                    break;
                case 18:
                case 22:
                case 23:
                    particle.variant = 1;
                    particle.seqLength = particle.sprite.frameCount;
                    particle.age = 0;
                    particle.delay = MathUtil.randomRange(1000, 3000);
                    particle.nextTime = GameScreen2.lastFrameTime + 2L * particle.delay;
                    particle.frameDelay = 4;
                    particle.dead = false;
                    particle.visible = true;
                    break;
                case 19:
                case 20:
                    particle.variant = MathUtil.randomBelow(2);
                    particle.seqLength = particle.sprite.frameCount;
                    particle.age = 0;
                    // frameDelay 8 also sets the launch age (9) and the rising window used in
                    // advance().
                    particle.frameDelay = 8;
                    particle.nextTime = GameScreen2.lastFrameTime + MathUtil.randomRange(2000, 5000);
                    particle.active = false;
                    break;
            }
        } catch (Exception e) {
        }
        return particle;
    }

    /* 
     * renderLayer().
     * This method is used for drawn the sprite based on the type of effect on Graphics.  
     */
    public final void renderLayer(ScaledGraphics g, byte layer) {
        try {
            boolean match = false;
            // A layer of -1 draws every particle. Otherwise only the particles whose variant equals
            // layer are drawn.
            if (layer == -1) {
                match = true;
            }
            switch (type) {
                case 0:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        // match is recomputed for each particle: true when variant equals layer or
                        // when layer is -1.
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match) {
                            particle.sprite.drawFrameAt(frameIndex, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match) {
                            particle.sprite.drawFrameAt(particle.frameOffset, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        Particle effect;
                        if (!(effect = (Particle) effects.get(i)).dead) {
                            // Splashes are drawn on each call regardless of layer, shifted down by
                            // bobOffset.
                            effect.sprite.drawFrameAt(effect.frameOffset, effect.x, effect.y + effect.bobOffset, 0, 3, g);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match && particle.sprite != null) {
                            // The frame is (age / frameDelay) mod frameCount. Example: age 9,
                            // frameDelay 4 and frameCount 2 give frame 0.
                            particle.sprite.drawFrameAt((particle.age / particle.frameDelay) % particle.sprite.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 3:
                    // Type 3 rain is drawn as lines instead of sprites: each streak runs from the
                    // particle down by its height and one unit to the left.
                    g.setColor(-855308);
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match) {
                            g.drawThickLine(particle.x, particle.y, particle.x - 1, particle.y + particle.height);
                        }
                    }
                    for (int i = 0; i < effects.size(); ++i) {
                        Particle effect;
                        if (!(effect = (Particle) effects.get(i)).dead) {
                            // The splash frame is sequence (0 or 2) plus the animated frame.
                            // Example: sequence 2, age 4, frameDelay 3 and four frames give frame
                            // 3.
                            effect.sprite.drawFrameAt(effect.sequence + (effect.age / effect.frameDelay) % effect.sprite.frameCount, effect.x, effect.y, 0, 3, g);
                        }
                    }
                    break;
                case 4:
                case 6:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match) {
                            if (particle.param == 1) {
                                // Leaves with param 1 use the frame table as type 0 does,
                                // computing their own frame and clamping it to the sprite's last
                                // frame.
                                int frame = frameSequences[particle.sequence][(particle.age + particle.frameOffset) % particle.seqLength];
                                if (frame > particle.sprite.frameCount - 1) {
                                    frame = particle.sprite.frameCount - 1;
                                }
                                particle.sprite.drawFrameAt(frame, particle.x, particle.y, 0, 3, g);
                            } else {
                                particle.sprite.drawFrameAt((particle.age / particle.frameDelay) % particle.sprite.frameCount, particle.x, particle.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match) {
                            particle.sprite.drawFrameAt((particle.age / particle.frameDelay) % particle.sprite.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 7:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle lightning = (Particle) sprites.get(i);
                        // The bolt is drawn only when age mod 5 is 0, 1 or 3, so over ages 1 to 11
                        // it shows at 1, 3, 5, 6, 8, 10 and 11 and flickers.
                        if (lightning.age % 5 < 2 || lightning.age % 5 == 3) {
                            for (int j = 1; j < lightning.pointEffects.size(); ++j) {
                                Particle last = (Particle) lightning.pointEffects.get(j - 1);
                                Particle next = (Particle) lightning.pointEffects.get(j);
                                g.setColor(-2560);
                                // Each main segment is four rows thick: the outer rows, one above
                                // and two below, take one color and the two middle rows another.
                                // Coordinates are divided by 1000 back to screen units.
                                g.drawThickLine(last.x / 1000, last.y / 1000 - 1, next.x / 1000, next.y / 1000 - 1);
                                g.drawThickLine(last.x / 1000, last.y / 1000 + 2, next.x / 1000, next.y / 1000 + 2);
                                g.setColor(-1);
                                g.drawThickLine(last.x / 1000, last.y / 1000, next.x / 1000, next.y / 1000);
                                g.drawThickLine(last.x / 1000, last.y / 1000 + 1, next.x / 1000, next.y / 1000 + 1);
                            }
                            for (int j = 1; j < lightning.subEffects.size(); ++j) {
                                Particle last = (Particle) lightning.subEffects.get(j - 1);
                                Particle next;
                                // A branch segment is drawn only when neither end carries the x -1
                                // marker, as two rows in the outer color.
                                if ((next = (Particle) lightning.subEffects.get(j)).x != -1 && last.x != -1) {
                                    g.setColor(-2560);
                                    g.drawThickLine(last.x / 1000, last.y / 1000, next.x / 1000, next.y / 1000);
                                    g.drawThickLine(last.x / 1000, last.y / 1000 + 1, next.x / 1000, next.y / 1000 + 1);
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
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        // Particles that ActionQueue.isInView reports as out of view, judged with
                        // the sprite's offsetX and frameHeight, are not drawn.
                        if (match && ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            particle.sprite.drawFrameAt((particle.age / particle.frameDelay) % particle.sprite.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 10:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        // The blink phases computed in advance() take effect here through visible.
                        if (match && particle.visible && ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            particle.sprite.drawFrameAt((particle.age / particle.frameDelay) % particle.sprite.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match && ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            particle.sprite.drawFrameAt(particle.frameOffset, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match && particle.visible && ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            particle.sprite.drawFrameAt(particle.frameOffset, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 19:
                case 20:
                    for (int i = 0; i < sprites.size(); ++i) {
                        Particle particle;
                        match = (particle = (Particle) sprites.get(i)).variant == layer || layer == -1;
                        if (match && ActionQueue.isInView(particle.x, particle.y, particle.sprite.offsetX, particle.sprite.frameHeight)) {
                            // direction, which is 0 or 2 for these types, is passed where the
                            // other types pass 0.
                            particle.sprite.drawFrameAt(particle.frameOffset, particle.x, particle.y, particle.direction, 3, g);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            // A failure while drawing is printed, and the rest of this layer is skipped for the
            // frame.
            ex.printStackTrace();
        }
    }

    /*
     * clears().
     * This method is used for clear the frames array.
     */
    public static void clears() {
        // After this, types 0, 4 and 6 throw NullPointerException when they reach the table until
        // cinitclone() builds it again; advance() and renderLayer() print the exception, and
        // initSprite() ignores it.
        frameSequences = null;
    }
}

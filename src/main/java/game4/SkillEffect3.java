/*
 * Moves and draws one skill effect. Setup methods (initMotion, initAim, setVelocity, computeStep,
 * launchNext) fill the velocity, heading and facing fields, and per-tick methods (advance,
 * moveTowardPoint, steerToward, updateHoming) read those fields to move posX and posY. age, which
 * advance increments, is compared with delay and duration to hold motion back and to end it;
 * homing ends a flight by setting age to duration. buildPath, buildArc and buildRing precompute
 * point lists and arrays, drawPath draws the path lists, and drawFrame picks sprite frames from
 * age. The static and Particle-taking methods repeat the same motion math on a Particle's fields.
 * speed must be set and non-zero before initMotion or initAim, and launchNext walks targetObjects
 * by step.
 */
package game4;

public class SkillEffect3 {

    public int lastHitTick = -1;
    public int frameCounter = 0;
    public int duration;
    public int delay;
    public int posX;
    public int posY;
    public int startX;
    public int targetX;
    public int targetY;
    public int facing;
    public int facingOpposite;
    public int lifeLeft;
    public int age;
    public int angle;
    public int baseAngle;
    public int headAngle;
    public int velX;
    public int velY;
    public int speed;
    public int accelX;
    public int accelY;
    public int offsetX;
    public int offsetY;
    public int pointCount;
    public int pointIndex;
    public int ringIndex;
    public int scaledSpeed;
    public int scaledSpeedY;
    public int direction;
    private int arcRadius;
    public int burstIndex;
    public int shake = 0;
    /**
     * Actor whose facing picks the head angle in steerToward and steerParticle before their start
     * delay and at the first launchNext step; it is dereferenced there without a null check.
     */
    public Actor homingTarget;
    /**
     * Actor the chain last left from; from the second step on, launchNext reads its facing for
     * headAngle and then replaces it.
     */
    private Actor previousTarget;
    public Actor currentTarget;
    public Actor nextTarget;
    public boolean finished;
    public boolean looping = false;
    public boolean visible;
    public boolean hitPending;
    public boolean paused;
    public boolean active = false;
    public FrameSprite pathVectors;
    public FrameSprite ringVectors;
    public FrameSprite particleVectors;
    /**
     * Main path points built by buildPath, each a Particle whose posX and posY are pixels
     * multiplied by 1000.
     */
    public ObjectList effectPoints = new ObjectList("EffectSkill VecEff");
    /**
     * Branch points from buildPath in the same units; an entry with posX of -1 ends a branch, so
     * drawPath does not connect it to the next branch.
     */
    public ObjectList trailPoints = new ObjectList("EffectSkill VecSubEff");
    /**
     * MapEntity entries naming the chain of actors by id and type; launchNext resolves the entry
     * at step, and syncEffectList refreshes positions and links by serverId.
     */
    public ObjectList targetObjects = new ObjectList("vec_ObjBeFire");
    /**
     * Indexed by tableAngle with a 15-degree sector number from 0 to 23.
     */
    private byte[] angleTable;
    /**
     * frameStep and frameMask are both indexed by the direction index passed to drawFrame, so that
     * index must be 0 to 23; frameStep picks the block of frames and frameMask is passed as the
     * fourth argument to FrameSprite.drawFrame.
     */
    public byte[] frameStep;
    public byte[] frameMask;
    public short id;
    /**
     * Ticks counted by updateHoming since initAim; going past duration ends the flight even if age
     * has not.
     */
    private int tickBuffer;
    /**
     * Homing rate before the 1024 scale is shifted out: initAim sets it to 256 times speed, and
     * updateHoming raises it by 3096 per tick late in the flight while it is under 8192.
     */
    private int maxHomingRate;
    public int alpha;
    public int frameIndex;
    public int speedRate;
    public int ringCount;
    public int burstCount;
    public int originX;
    public int originY;
    public int endX;
    public int endY;
    public int layer;
    byte[] frameTable;
    byte[] indexTable;
    byte[][] seqTable;
    private int anchorX;
    private int anchorY;
    public int timer;
    int subStep;
    int subCount;
    public int step;
    private int arcCenterX;
    public int centerY;
    private int startAngle;
    private int angleStep;
    private int arcPoints;
    private int arcDirection;
    /**
     * Points of the half circle written by buildArc, one per arc step, in pixels.
     */
    public int[] arcXs;
    public int[] arcYs;
    private int ringRadius;
    private int ringCenterX;
    private int ringCenterY;
    private int ringAngle;
    private int ringAngleStep;
    private int ringSize;
    /**
     * Points of the circle written by buildRing, ringSize entries each.
     */
    public int[] ringXs;
    public int[] ringYs;
    public boolean flag;

    /**
     * Fills the lookup tables and zeroes the homing tick counter and the ring and burst counts;
     * positions and speeds keep Java's default of 0 until a setup method runs.
     */
    public SkillEffect3() {
        angleTable = (new byte[] {
                12, 11, 10, 9, 8, 7, 6, 5, 4, 3,
                2, 1, 0, 23, 22, 21, 20, 19, 18, 17,
                16, 15, 14, 13
        });
        frameStep = (new byte[]{
                0, 0, 2, 1, 1, 2, 0, 0, 2, 1,
                1, 2, 0, 0, 2, 1, 1, 2, 0, 0,
                2, 1, 1, 2
        });
        frameMask = (new byte[]{
                2, 2, 3, 3, 3, 4, 5, 5, 5, 5,
                5, 1, 0, 0, 0, 0, 0, 7, 6, 6,
                6, 6, 6, 2
        });

        tickBuffer = 0;
        ringCount = 0;
        burstCount = 0;

        frameTable = (new byte[] {
                0, 0, 5, 5, 3, 3, 6, 6
        });

        indexTable = (new byte[] {
                2, 2, 4, 4, 1, 1, 7, 7
        });

        seqTable = (new byte[][] {
                new byte[] {
                0, 0
        }, new byte[] {
                0, 7
        }, new byte[] {
                -12, 0
        }, new byte[] {
                -12, 7
        }, new byte[] {
                -7, 7
        }, new byte[] {
                0, 7
        }, new byte[] {
                -7, -5
        }, new byte[] {
                0, -5
        }
        });
    }


    /**
     * Returns null for a negative index; otherwise asks ImageCache for the image named e_ followed
     * by the index in the /eff/ folder, with cache type 12 and the images12 table, so index 7
     * looks up e_7.
     */
    public static GameImage loadEffect(int effectIndex) {
        if (effectIndex < 0)
            return null;
        String fileName = new StringBuffer("e_").append(effectIndex).toString();
        String folder = "/eff/";
        byte cacheType = 12;
        return ImageCache.getCachedImageByName(cacheType, folder, fileName, ImageCache.images12).image;
    }

    public void drawBase(ScaledGraphics g) {
    }


    public void drawWithMode(ScaledGraphics g, byte mode) {

    }

    /**
     * Does nothing until age reaches delay; after that it adds an effect at (x, y) on each frame
     * whose GameCanvas.frameCounter is a multiple of spacing, so spacing 4 spawns one every fourth
     * frame and spacing 0 throws ArithmeticException.
     */
    public final void spawnEffect(int id, int x, int y, int spacing, int offset, int index) {
        if (age < delay)
            return;
        if (GameCanvas.frameCounter % spacing == 0)
            GameScreen.addBzEffect(id, x, y, 1, index);
    }


    /**
     * One straight-line tick: ages the effect and moves it by its velocity without the snapping
     * that moveTowardPoint and steerToward do.
     */
    public void advance() {
        age++;
        posX += velX;
        posY += velY;
    }


    /**
     * For each entry of list whose actor resolves, finds the first targetObjects entry with the
     * same actor serverId and copies its x, y, link ids and child effects into it.
     */
    public final void syncEffectList(ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            MapEntity source = (MapEntity) list.get(i);
            Actor sourceActor;
            if ((sourceActor = MapEntity.getEntity(list, i)) == null || source == null)
                continue;
            for (int k = 0; k < targetObjects.size(); k++) {
                MapEntity target = (MapEntity) targetObjects.get(k);
                Actor targetActor;
                // The lookup indexes targetObjects with k. Only entries whose
                // actor serverIds match get position and links copied.
                if ((targetActor = MapEntity.getEntity(targetObjects, k)) == null || target == null || sourceActor.serverId != targetActor.serverId)
                    continue;
                target.x = source.x;
                target.y = source.y;
                // Fresh arrays are allocated, so the target does not share the source arrays, but
                // the child effects themselves are copied by reference.
                target.linkIds = new int[source.linkIds.length];
                target.children = new SkillEffect[source.children.length];
                for (int n = 0; n < target.linkIds.length; n++) {
                    target.linkIds[n] = source.linkIds[n];
                    target.children[n] = source.children[n];
                }

                // Stops at the first match, so a second target entry with the same serverId is
                // left unchanged.
                break;
            }

        }
    }


    public void reset() {
    }


    /**
     * Maps a heading in degrees to an angleTable entry by 15-degree sectors: headings of 15 or
     * less (negatives included) and above 345 return 12 without a lookup; otherwise the index is
     * (i - 15) / 15 + 1, so 90 gives index 6, 180 gives 12 and 345 gives 23.
     */
    public final int tableAngle(int i) {
        byte value;
        if (i > 15 && i <= 345) {
            int index;
            if ((index = (i - 15) / 15 + 1) > 24)
                index = 24;
            value = angleTable[index];
        } else {
            value = 12;
        }
        return value;
    }


    public final void drawFrame(ScaledGraphics g, FrameSprite sprite, int dirIndex, int x, int y, int transform, boolean flag) {
        if (sprite == null)
            return;
        // Frames in each direction block: a third of frameCount, at least 1; sprites with more
        // than 6 frames use 1.
        int framesPerStep;
        if ((framesPerStep = sprite.frameCount / 3) < 1)
            framesPerStep = 1;
        int frame;
        // Sprites with more than 6 frames play once after delay: with delay 0 they show frame 0
        // while age / 3 is at most 4, frame 3 up to 8, then frame 6 from age 27 on.
        if (sprite.frameCount > 6) {
            framesPerStep = 1;
            frame = age / 3 - delay <= 8 ? age / 3 - delay <= 4 ? 0 : 3 : 6;
        } else {
            // Four to six frames alternate between 0 and 3 every three ticks; with three frames
            // framesPerStep is 1, so age % 1 gives 0.
            frame = sprite.frameCount > 3 ? age / 3 % 2 == 0 ? 0 : 3 : age % framesPerStep;
        }
        // Shifts into the direction block: with 3 frames and frameStep 2 the frame becomes 0 + 1 *
        // 2 = 2.
        frame += framesPerStep * frameStep[dirIndex];
        // Sprites with one or two frames drop the direction block and cycle every three ticks.
        if (sprite.frameCount < 3) {
            frame = age / 3 % sprite.frameCount;
        }
        sprite.drawFrame(frame, x, y, frameMask[dirIndex], 3, g);
    }


    // builds a jagged path from (x, y) to (x2, y2); most points also get a short random side branch in trailPoints
    public final void buildPath(int x, int y, int x2, int y2, boolean flag, int maxSpread) {
        // The floor of 10 keeps maxSpread - 4, used for branches, at 6 or more, above the lower
        // bound 5 passed to randomRange.
        if (maxSpread < 10) {
            maxSpread = 10;
        }
        int drift = 0;
        // About one point per 15 pixels of distance: a distance of 150 gives 10 plus
        // MathUtil.randomInt(3) points, and the loop can stop sooner once it nears the end.
        int pointTotal = Actor.distance(x, y, x2, y2) / 15 + MathUtil.randomInt(3);
        // parity decides whether even or odd points bend to the lower angle, so the zigzag starts
        // on a random side.
        int parity = MathUtil.randomInt(2);
        int lineAngle = MathUtil.angleTo(x2 - x, y2 - y);
        Particle detailedPoint = null;
        for (int k2 = 0; k2 < pointTotal; k2++) {
            detailedPoint = new Particle();
            if (k2 == 0) {
                // Coordinates are kept multiplied by 1000; drawPath divides by 1000 to draw.
                detailedPoint.posX = x * 1000;
                detailedPoint.posY = y * 1000;
            } else {
                Particle previousPoint = (Particle) effectPoints.get(k2 - 1);
                int stepLength = 20 + MathUtil.randomBelow(10);
                // Within 25 pixels of the end, or on the last allowed point, the end point (x2,
                // y2) is added and the loop ends; the break skips the add at the bottom, so the
                // end is not added twice.
                if (Actor.distance(previousPoint.posX / 1000, previousPoint.posY / 1000, x2, y2) < 25 || k2 == pointTotal - 1) {
                    detailedPoint.posX = x2 * 1000;
                    detailedPoint.posY = y2 * 1000;
                    effectPoints.add(detailedPoint);
                    break;
                }
                int pointAngle;
                // drift sums each point's deviation from the straight line. Once its size passes
                // maxSpread the next bend goes back the other way; otherwise bends alternate by
                // parity. With maxSpread 10, two bends of +8 give drift 16, so the third turns
                // below the line.
                if (MathUtil.abs(drift) > maxSpread)
                    if (drift > 0)
                        pointAngle = lineAngle - MathUtil.randomRange(5, maxSpread);
                    else
                        pointAngle = lineAngle + MathUtil.randomRange(5, maxSpread);
                else if (k2 % 2 == parity)
                    pointAngle = lineAngle - MathUtil.randomRange(5, maxSpread);
                else
                    pointAngle = lineAngle + MathUtil.randomRange(5, maxSpread);
                drift += pointAngle - lineAngle;
                int normalizedAngle = MathUtil.normalize(pointAngle);
                detailedPoint.posX = previousPoint.posX + MathUtil.cos(normalizedAngle) * stepLength;
                detailedPoint.posY = previousPoint.posY + MathUtil.sin(normalizedAngle) * stepLength;
                // When randomInt(6) is below 5 the point also starts a side branch, and the path
                // point object itself becomes the branch's first trailPoints entry.
                if (MathUtil.randomInt(6) < 5) {
                    trailPoints.add(detailedPoint);
                    Particle branchEnd = new Particle();
                    // branchEnd starts at the path point, so the first branch segment grows out of
                    // the path.
                    branchEnd = detailedPoint;
                    for (int branchLength = MathUtil.randomRange(3, 7), k4 = 0; k4 < branchLength; k4++) {
                        // Branch segments are shorter than path steps: 5 plus randomBelow(3),
                        // against 20 plus randomBelow(10).
                        int segmentLength = 5 + MathUtil.randomBelow(3);
                        int branchAngle;
                        if (k4 % 2 == parity)
                            branchAngle = normalizedAngle - MathUtil.randomRange(5, maxSpread - 4);
                        else
                            branchAngle = normalizedAngle + MathUtil.randomRange(5, maxSpread - 4);
                        int normalizedBranch = MathUtil.normalize(branchAngle);
                        Particle branchPoint = new Particle();
                        branchPoint.posX = branchEnd.posX + MathUtil.cos(normalizedBranch) * segmentLength;
                        branchPoint.posY = branchEnd.posY + MathUtil.sin(normalizedBranch) * segmentLength;
                        trailPoints.add(branchPoint);
                        branchEnd = branchPoint;
                    }

                    // posX == -1 marks the end of a branch
                    branchEnd.posX = -1;
                    // The last branch point is marked and then appended a second time, so it sits
                    // twice in a row and drawPath skips every segment touching it, including the
                    // one into it.
                    trailPoints.add(branchEnd);
                }
            }

            effectPoints.add(detailedPoint);
        }
    }

    // draws the main path as thick lines and the branches as thin lines, skipping segments at branch ends
    public final void drawPath(ScaledGraphics graphics, int x, int y) {
        // Draws only when age % 5 is 0, 1 or 3, so the path flickers, shown three ticks in every
        // five.
        if (age % 5 < 2 || age % 5 == 3) {
            for (int i = 1; i < effectPoints.size(); i++) {
                Particle detailedPoint2 = (Particle) effectPoints.get(i - 1);
                Particle detailedPoint1 = (Particle) effectPoints.get(i);
                // x is used as the colour: each main segment is four parallel thick lines, colour
                // x at offsets -1 and +2 around two white lines at 0 and +1.
                graphics.setColor(x);
                graphics.drawThickLine(detailedPoint2.posX / 1000, detailedPoint2.posY / 1000 - 1, detailedPoint1.posX / 1000, detailedPoint1.posY / 1000 - 1);
                graphics.drawThickLine(detailedPoint2.posX / 1000, detailedPoint2.posY / 1000 + 2, detailedPoint1.posX / 1000, detailedPoint1.posY / 1000 + 2);
                graphics.setColor(0xffffffff);
                graphics.drawThickLine(detailedPoint2.posX / 1000, detailedPoint2.posY / 1000, detailedPoint1.posX / 1000, detailedPoint1.posY / 1000);
                graphics.drawThickLine(detailedPoint2.posX / 1000, detailedPoint2.posY / 1000 + 1, detailedPoint1.posX / 1000, detailedPoint1.posY / 1000 + 1);
            }
            for (int i = 1; i < trailPoints.size(); i++) {
                Particle detailedPoint = (Particle) trailPoints.get(i - 1);
                Particle branchPoint = (Particle) trailPoints.get(i);
                // Branch segments are two lines in colour x and are skipped when either end
                // carries the -1 marker, so separate branches are not joined.
                if (branchPoint.posX != -1 && detailedPoint.posX != -1) {
                    graphics.setColor(x);
                    graphics.drawThickLine(detailedPoint.posX / 1000, detailedPoint.posY / 1000, branchPoint.posX / 1000, branchPoint.posY / 1000);
                    graphics.drawThickLine(detailedPoint.posX / 1000, detailedPoint.posY / 1000 + 1, branchPoint.posX / 1000, branchPoint.posY / 1000 + 1);
                }
            }
        }
    }


    public final void initAim(boolean flag, Actor a) {

        // With flag, a random one of the four axis directions is picked; otherwise direction is 0
        // when a.facing is 0 and 180 for any other facing.
        if (flag)
            switch (MathUtil.randomInt(4)) {
                case 0:
                    direction = 90;
                    break;

                case 1:
                    direction = 270;
                    break;

                case 2:
                    direction = 180;
                    break;

                case 3:
                    direction = 0;
                    break;
            }
        else if (a.facing != 0)
            direction = 180;
        else
            direction = 0;
        // speed must be set before this call; speed 4 gives a rate of 1024. The narrowing to short
        // wraps once 256 * speed exceeds 32767.
        maxHomingRate = (short) (256 * speed);
        velX = 0;
        velY = 0;
        // Restarting tickBuffer makes updateHoming count this flight's ticks from zero.
        tickBuffer = 0;
        scaledSpeed = (maxHomingRate * MathUtil.cos(direction)) >> 10;
        scaledSpeedY = (maxHomingRate * MathUtil.sin(direction)) >> 10;
    }


    /**
     * Particle counterpart of initAim: the particle's speed field holds the heading in degrees,
     * targetX the homing rate, group the tick counter and startX the scaled X velocity, as
     * updateHomingParticle reads them.
     */
    public static void setParticleAngle(boolean flag, int i, Particle particle) {
        if (particle != null) {
            if (flag)
                switch (MathUtil.randomInt(4)) {
                    case 0:
                        particle.speed = 90;
                        break;

                    case 1:
                        particle.speed = 270;
                        break;

                    case 2:
                        particle.speed = 180;
                        break;

                    case 3:
                        particle.speed = 0;
                        break;
                }
            else
                switch (i) {
                    case 0:
                        particle.speed = 90;
                        break;

                    case 1:
                        particle.speed = 270;
                        break;

                    case 2:
                        particle.speed = 180;
                        break;

                    case 3:
                        particle.speed = 0;
                        break;
                }
            // The rate is 256 times the particle's frameCount, so frameCount 4 gives 1024.
            particle.targetX = (short) (256 * particle.frameCount);

            particle.velocityX = 0;
            particle.velocityY = 0;
            particle.group = 0;

            particle.startX = particle.targetX * MathUtil.cos(particle.speed) >> 10;
        }
    }


    /**
     * Steers toward currentTarget each tick after startDelay, and ends the flight by setting age
     * to duration.
     */
    public final void updateHoming(int startDelay) {
        if (age < startDelay)
            return;
        // A missing, dead or removed target, or an expired age, ends the flight at once.
        if (currentTarget == null || currentTarget.dead || age >= duration || currentTarget.removed) {
            age = duration;
            return;
        }

        int dx = currentTarget.posX - posX;
        // Aims at the target's vertical middle, half its height above posY.
        int dy = (currentTarget.posY - (currentTarget.height / 2)) - posY;

        tickBuffer++;
        // Coming within 10 pixels on both axes, or more ticks than duration since initAim, also
        // ends the flight.
        if (((MathUtil.abs(dx) < 10) && (MathUtil.abs(dy) < 10)) || tickBuffer > duration) {
            age = duration;
            return;
        }
        // The turn happens only when the target is within 90 degrees of the heading or more than
        // 64 pixels away (squared distance over 4096). The wrap test takes the short way round:
        // heading 350 toward 10 gives a difference of -340, below -180, so the heading turns +15
        // through MathUtil.normalize.
        int targetAngle;
        // turn toward the target by at most 15 degrees per tick
        if (Math.abs((targetAngle = MathUtil.angleTo(dx, dy)) - direction) < 90 || dx * dx + dy * dy > 4096)
            if (Math.abs(targetAngle - direction) < 15)
                direction = targetAngle;
            else if (targetAngle - direction >= 0 && targetAngle - direction < 180 || targetAngle - direction < -180)
                direction = MathUtil.normalize(direction + 15);
            else
                direction = MathUtil.normalize(direction - 15);
        // In the last third of duration the rate grows by 3096 a tick while it is below 8192: from
        // 1024 it goes to 4120, 7216, then 10312 and stops.
        if (age > duration * 2 / 3 && maxHomingRate < 8192)
            maxHomingRate += (short) 3096;
        scaledSpeed = (maxHomingRate * MathUtil.cos(direction)) >> 10;
        scaledSpeedY = (maxHomingRate * MathUtil.sin(direction)) >> 10;
        // Each move adds the remaining offset plus the scaled velocity and shifts right by 10, so
        // a tick covers about a 1024th of that sum.
        posX += (dx + scaledSpeed) >> 10;
        posY += (dy + scaledSpeedY) >> 10;
    }


    /**
     * Same steering as updateHoming on a Particle: age and tint take the place of age and
     * duration, group the tick counter, speed the heading, targetX the rate, and startX and startY
     * the scaled velocity.
     */
    public static void updateHomingParticle(int startDelay, Actor a, Particle particle) {
        if (particle != null) {
            if (particle.age < startDelay)
                return;
            if (a == null || a.dead || particle.age >= particle.tint || a.removed) {
                particle.age = particle.tint;
                return;
            }
            int dx = a.posX - particle.posX;
            int dy = (a.posY - (a.height / 2)) - particle.posY;
            particle.group++;
            if (((MathUtil.abs(dx) < 10) && (MathUtil.abs(dy) < 10)) || particle.group > particle.tint) {
                particle.age = particle.tint;
                return;
            }
            int targetAngle;
            if (Math.abs((targetAngle = MathUtil.angleTo(dx, dy)) - particle.speed) < 90 || dx * dx + dy * dy > 4096)
                if (Math.abs(targetAngle - particle.speed) < 15)
                    particle.speed = targetAngle;
                else if (targetAngle - particle.speed >= 0 && targetAngle - particle.speed < 180 || targetAngle - particle.speed < -180)
                    particle.speed = MathUtil.normalize(particle.speed + 15);
                else
                    particle.speed = MathUtil.normalize(particle.speed - 15);
            if (particle.age > particle.tint * 2 / 3 && particle.targetX < 8192)
                particle.targetX += (short) 3096;

            particle.startX = (particle.targetX * MathUtil.cos((particle.speed))) >> 10;
            particle.startY = (particle.targetX * MathUtil.sin((particle.speed))) >> 10;

            particle.posX += (dx + particle.startX) >> 10;
            particle.posY += (dy + particle.startY) >> 10;
        }
    }


    /**
     * Before startDelay it only sets angle from homingTarget's facing; afterwards it moves by
     * velocity, snapping each axis onto the destination once the remaining gap is smaller than
     * that axis's velocity.
     */
    public final void steerToward(int destX, int destY, int startDelay, int hitEffectId) {
        if (age < startDelay) {
            if (homingTarget.facing == 0) {
                angle = tableAngle(0);
            } else {
                angle = tableAngle(0xb4);
            }
        } else {
            angle = baseAngle;
            // Example: posX 100, destX 104, velX 6: the gap of 4 is below 6, so posX becomes 104
            // and velX drops to 0.
            if (MathUtil.abs(posX - destX) < MathUtil.abs(velX)) {
                posX = destX;
                velX = 0;
            } else {
                posX += velX;
            }
            if (MathUtil.abs(posY - destY) < MathUtil.abs(velY)) {
                posY = destY;
                velY = 0;
            } else {
                posY += velY;
            }
            // Arrival needs both gaps under |speed| and a non-negative hitEffectId. With a current
            // target the hit effect appears at its middle and reset runs; otherwise hitPending
            // lets one effect fire at the effect's own position.
            if (MathUtil.abs(posX - destX) < MathUtil.abs(speed) && MathUtil.abs(posY - destY) < MathUtil.abs(speed) && hitEffectId >= 0) {
                if (currentTarget != null) {
                    GameScreen.addBzEffect(hitEffectId, currentTarget.posX, currentTarget.posY - (currentTarget.height / 2), 0, 0);
                    reset();
                } else if (hitPending) {
                    hitPending = false;
                    GameScreen.addBzEffect(hitEffectId, posX, posY, 0, 0);
                }
            }
        }
    }


    /**
     * Particle version of steerToward's movement without the hit effect: alpha takes the place of
     * angle and is set to 0 while moving.
     */
    public final void steerParticle(int destX, int destY, int startDelay, Particle particle) {
        if (particle != null) {
            // Ages below startDelay only set the facing frame; any other age moves the particle.
            if (particle.age < startDelay) {
                if (homingTarget.facing == 0)
                    particle.alpha = tableAngle(0);
                else
                    particle.alpha = tableAngle(0xb4);
            } else {
                particle.alpha = 0;
                // The X distance is measured to destX, the particle's target X, and the
                // position snaps to it.
                if (MathUtil.abs(particle.posX - destX) < MathUtil.abs(particle.velocityX)) {
                    particle.posX = destX;
                    particle.velocityX = 0;
                } else {
                    particle.posX += particle.velocityX;
                }
                // Y is measured against particle.angle and snapped to it; computeStep fills that
                // field with the target's middle Y.
                if (MathUtil.abs(particle.posY - particle.angle) < MathUtil.abs(particle.velocityY)) {
                    particle.posY = particle.angle;
                    particle.velocityY = 0;
                } else {
                    particle.posY += particle.velocityY;
                }
            }
        }
    }


    /**
     * Waits until age reaches delay, then moves each axis by its velocity, placing it on the
     * destination when that velocity is zero or the gap is smaller. An axis with zero velocity
     * jumps straight there. Example: posX 100, destX 107, velX 5 goes to 105, then to 107 with
     * velX 0.
     */
    public final void moveTowardPoint(int destX, int destY) {
        if (age < delay) {
            return;
        }
        if (MathUtil.abs(velX) > 0 && MathUtil.abs(posX - destX) >= MathUtil.abs(velX)) {
            posX += velX;
        } else {
            posX = destX;
            velX = 0;
        }
        if (MathUtil.abs(velY) > 0 && MathUtil.abs(posY - destY) >= MathUtil.abs(velY)) {
            posY += velY;
        } else {
            posY = destY;
            velY = 0;
        }
    }


    /**
     * Sets speed and a straight-line velocity toward actor's vertical middle, or toward the stored
     * targetX and targetY when actor is null, plus facing and the angle from tableAngle; newSpeed
     * must be non-zero.
     */
    public final void initMotion(int newSpeed, Actor actor) {
        int dx = 0;
        int dy = 0;
        speed = newSpeed;
        if (actor != null) {
            dx = actor.posX - posX;
            dy = (actor.posY - (actor.height / 2)) - posY;
            targetX = actor.posX;
            targetY = actor.posY - (actor.height / 2);
        } else {
            dx = targetX - posX;
            dy = targetY - posY;
        }

        // facing is 2 when the target lies to the left and 0 otherwise; facingOpposite takes the
        // other value.
        if (posX > targetX) {
            facing = 2;
            facingOpposite = 0;
        } else {
            facing = 0;
            facingOpposite = 2;
        }
        angle = tableAngle(MathUtil.angleTo(dx, dy));
        // baseAngle keeps this angle so that steerToward can restore it after its startDelay.
        baseAngle = angle;
        // The step count is distance over speed, at least 1, and the velocity is the offset split
        // over those steps.
        int steps = Actor.magnitude(dx, dy) / speed;
        steps = steps != 0 ? steps : 1;
        int stepX = dx / steps;
        int stepY = dy / steps;
        // A component that rounds to 0 becomes a one-pixel step with its sign: dx 3 over 4 steps
        // gives 0, then 1, and dx -3 gives -1. The dx < steps test holds for any offset below the
        // step count, negatives included.
        if (stepX == 0 && dx < steps)
            stepX = dx >= 0 ? 1 : -1;
        if (stepY == 0 && dy < steps)
            stepY = dy >= 0 ? 1 : -1;
        // An offset of exactly 0 was turned into a step of 1 above; this clamp sets it back to 0,
        // since |1| exceeds |0|.
        if (MathUtil.abs(stepX) > MathUtil.abs(dx))
            stepX = dx;
        if (MathUtil.abs(stepY) > MathUtil.abs(dy))
            stepY = dy;
        velX = stepX;
        velY = stepY;
    }


    /**
     * Particle version of initMotion: the target point is kept in lifeMax (X) and angle (Y), the
     * step count goes to tint as the lifetime and stepSpeed to frameIndex; the particle is changed
     * in place and returned.
     */
    public final Particle computeStep(int stepSpeed, Actor a, boolean updateAlpha, Particle particle) {
        int dx = 0;
        int dy = 0;
        if (a != null) {
            dx = a.posX - particle.posX;
            dy = (a.posY - (a.height / 2)) - particle.posY;
            particle.lifeMax = a.posX;
            particle.angle = a.posY - (a.height / 2);
        } else {
            dx = particle.lifeMax - particle.posX;
            dy = particle.angle - particle.posY;
        }

        if (particle.posX > particle.lifeMax)
            particle.facing = 2;
        else
            particle.facing = 0;
        // alpha is only updated when updateAlpha is set.
        if (updateAlpha)
            particle.alpha = tableAngle(MathUtil.angleTo(dx, dy));
        // Zero offsets become 1, so an exactly aligned target still gets a step count; stepSpeed
        // must be non-zero.
        int safeDy = dy == 0 ? 1 : dy;
        int safeDx = dx == 0 ? 1 : dx;
        int steps = Actor.magnitude(safeDx, safeDy) / stepSpeed;
        steps = steps != 0 ? steps : 1;
        int stepX = safeDx / steps;
        int stepY = safeDy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(safeDx))
            stepX = safeDx;
        if (MathUtil.abs(stepY) > MathUtil.abs(safeDy))
            stepY = safeDy;
        Particle detailedPoint = particle;
        if (detailedPoint != null) {
            detailedPoint.velocityX = stepX;
            detailedPoint.velocityY = stepY;
            detailedPoint.tint = steps;
            detailedPoint.frameIndex = stepSpeed;
        } else {
            duration = steps;
            velX = stepX;
            velY = stepY;
        }
        return detailedPoint;
    }


    /**
     * Sets facing and a velocity of (destX - posX, destY - posY) divided by divisor, which must be
     * non-zero; no speed or step count is involved.
     */
    public final void setVelocity(int divisor, int destX, int destY) {
        int dx = destX - posX;
        int dy = destY - posY;
        if (posX > destX) {
            facing = 2;
            facingOpposite = 0;
        } else {
            facing = 0;
            facingOpposite = 2;
        }
        if (dy == 0)
            dy = 1;
        if (dx == 0)
            dx = 1;

        // Example: dx 50, dy 30 and divisor 5 give a velocity of (10, 6); the vertical floor below
        // then raises 6 to 10.
        int stepX = dx / divisor;
        int stepY = dy / divisor;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx))
            stepX = dx;
        if (MathUtil.abs(stepY) > MathUtil.abs(dy))
            stepY = dy;
        // Forces at least 10 pixels of vertical velocity toward the target.
        if (MathUtil.abs(stepY) < 10)
            stepY = dy < 0 ? -10 : 10;
        velX = stepX;
        velY = stepY;
    }


    public final void drawRepeated(ScaledGraphics g, FrameSprite sprite, int x, int y, FrameSprite sprite2) {
        // The anchor is taken from x and y only while either anchor coordinate is 0, so later
        // calls keep the first position.
        if (anchorX == 0 || anchorY == 0) {
            anchorX = x;
            anchorY = y;
        }
        if (age % 3 == 0) {
            // The copy count comes from the y argument: y 100 with frameHeight 30 gives 4 copies
            // centred 15, 45, 75 and 105 pixels above anchorY, and sprite2 is drawn at the anchor
            // when k is 2.
            for (int k = 0; k < y / sprite.frameHeight + 1; k++) {
                sprite.drawFrame(0, anchorX, anchorY - (sprite.frameHeight / 2) - (sprite.frameHeight * k), 0, 3, g);

                if (sprite2 != null && k == y / sprite.frameHeight - 1) {
                    sprite2.drawFrame(age / 2 % sprite2.frameCount, anchorX, anchorY, 0, 33, g);
                }
            }

        }
        // Every seventh tick toggles BackgroundScene's pause state.
        if (age % 7 == 0) {
            BackgroundScene.togglePause();
        }
        // Only at age 10 is effect 29 added at the anchor, and only if shopScreen contains that
        // point.
        if (age == 10 && GameCanvas.shopScreen.contains(anchorX, anchorY)) {
            GameScreen.addBzEffect(29, anchorX, anchorY, 0, facing);
        }
    }


    /**
     * Launches the next hop of a chain: it resolves the targetObjects entry at step to an actor,
     * aims a straight motion at it, records it as currentTarget and advances step; step must be
     * below targetObjects.size().
     */
    public final void launchNext(int newSpeed) {
        MapEntity entry = (MapEntity) targetObjects.get(step);
        Actor actor = Actor.findByIdAndType(entry.id, entry.type);
        initMotion(newSpeed, actor);
        // headAngle comes from an earlier actor's facing: on steps 0 and 1 from homingTarget, on
        // step 2 from the actor of entry 0, and so on, because previousTarget is read before it
        // moves to entry step - 1.
        if (step == 0) {
            if (homingTarget.facing == 0)
                headAngle = tableAngle(0);
            else
                headAngle = tableAngle(0xb4);
            previousTarget = homingTarget;
        } else {
            if (previousTarget.facing == 0)
                headAngle = tableAngle(0);
            else
                headAngle = tableAngle(0xb4);
            entry = (MapEntity) targetObjects.get(step - 1);
            previousTarget = Actor.findByIdAndType(entry.id, entry.type);
        }
        currentTarget = actor;
        step++;
    }


    // precomputes points on a half circle whose diameter runs from (x, y) to (x2, y2)
    public final void buildArc(int x, int y, int x2, int y2) {
        int dx = x2 - x;
        int dy = y2 - y;
        // The radius is half the chord and sets the point count: 5 under 40 pixels, 15 over 90,
        // otherwise 10. The count is stored in speed as well as arcPoints, so this call overwrites
        // speed.
        arcRadius = Actor.magnitude(dx, dy) / 2;
        speed = 10;
        if (MathUtil.abs(arcRadius) > 90) {
            speed = 15;
        } else if (MathUtil.abs(arcRadius) < 40) {
            speed = 5;
        }
        // arcDirection is -1 when the start lies right of the end and 1 otherwise; it gives the
        // sign of each angle step.
        if (x > x2) {
            facing = 2;
            facingOpposite = 0;
            arcDirection = -1;
        } else {
            facing = 0;
            facingOpposite = 2;
            arcDirection = 1;
        }
        int lineAngle = MathUtil.angleTo(dx, dy);
        angle = tableAngle(lineAngle);
        arcCenterX = x + dx / 2;
        centerY = y + dy / 2;
        arcPoints = speed;
        // Example: a chord of 100 pixels gives radius 50, 10 points and an angleStep of 18, so the
        // points cover 0 to 162 degrees from startAngle, stopping one step short of 180.
        startAngle = 360 - lineAngle;
        angleStep = 180 / arcPoints;
        arcXs = new int[arcPoints];
        arcYs = new int[arcPoints];
        for (int n = 0; n < arcXs.length; n++) {
            // Offsets are taken as absolute values and the quadrant of startAngle restores their
            // signs; angles below 180 put the point above the centre, at a smaller y.
            int offX = MathUtil.abs(arcRadius * MathUtil.cos(startAngle) / 1024);
            int offY = MathUtil.abs(arcRadius * MathUtil.sin(startAngle) / 1024);
            if (startAngle < 90) {
                arcXs[n] = arcCenterX + offX;
                arcYs[n] = centerY - offY;
            } else if (startAngle >= 90 && startAngle < 180) {
                arcXs[n] = arcCenterX - offX;
                arcYs[n] = centerY - offY;
            } else if (startAngle >= 180 && startAngle < 270) {
                arcXs[n] = arcCenterX - offX;
                arcYs[n] = centerY + offY;
            } else {
                arcXs[n] = arcCenterX + offX;
                arcYs[n] = centerY + offY;
            }
            startAngle = MathUtil.normalize(startAngle + angleStep * arcDirection);
        }
    }


    // precomputes count points on a circle around (centerX, centerY)
    public final void buildRing(int count, int centerX, int centerY, int radius, int unused) {
        // count must be non-zero; 360 / count truncates, so count 8 gives steps of 45, while count
        // 7 gives steps of 51 and a 54-degree gap between the last point and the first.
        ringCenterX = centerX;
        ringCenterY = centerY;
        ringSize = count;
        ringRadius = radius;
        // Points start at 360 and advance by ringAngleStep times arcDirection, so the walk
        // direction is the one buildArc last set.
        ringAngle = 360;
        ringAngleStep = 360 / ringSize;
        ringXs = new int[ringSize];
        ringYs = new int[ringSize];
        for (int n = 0; n < ringXs.length; n++) {
            // Same quadrant sign rule as buildArc: angles below 180 put the point above the
            // centre.
            int offX = MathUtil.abs(ringRadius * MathUtil.cos(ringAngle) / 1024);
            int offY = MathUtil.abs(ringRadius * MathUtil.sin(ringAngle) / 1024);
            if (ringAngle < 90) {
                ringXs[n] = ringCenterX + offX;
                ringYs[n] = ringCenterY - offY;
            } else if (ringAngle >= 90 && ringAngle < 180) {
                ringXs[n] = ringCenterX - offX;
                ringYs[n] = ringCenterY - offY;
            } else if (ringAngle >= 180 && ringAngle < 270) {
                ringXs[n] = ringCenterX - offX;
                ringYs[n] = ringCenterY + offY;
            } else {
                ringXs[n] = ringCenterX + offX;
                ringYs[n] = ringCenterY + offY;
            }
            ringAngle = MathUtil.normalize(ringAngle + ringAngleStep * arcDirection);
        }
    }
}

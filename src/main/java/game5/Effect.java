/*
 * Moves and draws one animated skill effect, frame by frame, and holds helpers that do the same
 * work on separate MovingObject particles. launch, aimObject and setStepToward turn a start point
 * and a target into per-tick velocities. moveToward, snapTo, advance, chase and steerObject then
 * apply those velocities, or a fixed-point homing heading, on each update, with ticks, startTick
 * and lifeTicks deciding when motion begins and ends. frameFor turns an angle into a sprite frame
 * that drawAnimFrame and the movement methods reuse. buildPath and drawTrail create and then
 * flicker a jagged two-level line, fireNext walks targetEntries one hop per call, and initOrbit
 * and initOrbitRing precompute arc and ring positions.
 */
package game5;

public class Effect {

    /**
     * Degrees the heading turns per step in chase and steerObject when the aim is 15 degrees or
     * more away; an aim inside that margin is snapped to directly.
     */
    static final int CHASE_MAX = 15;

    public int frame;
    public int frameBase;
    public int targetAngle;
    public int ticks;
    public int startTick;
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    public int speed;
    public int lifeTicks;
    public int heading;           // main angle (0-359)
    public int stepX;             // fixed-point step X
    public int stepY;             // fixed-point step Y
    private int radius;
    public Creature owner;
    public Creature target;
    public Creature anchor;
    private Creature prevTarget;
    public int lastX;
    public int lastY;
    public boolean removed;
    public boolean alarmSent = false;
    public int facing;
    public int facingOther;
    public boolean skipDamage;
    public int originX;
    public int effectId = 0;
    public int kind;
    public boolean pendingFire;
    public int originY;
    public int count;
    public boolean active;
    public boolean disabled = false;
    public int angle = -1;
    public int param = 0;
    public int targetY;
    public int iconOffX;
    public int leftIcon;
    public int rightIcon;
    public int hitCount;
    public int fixedX;
    public int atkX;
    public Animation sprite;
    public Animation spriteB;
    public Animation spriteC;
    public ObjectList pathPoints = new ObjectList("EffectSkill VecEff");    // MovingObject path points
    public ObjectList subPathPoints = new ObjectList("EffectSkill VecSubEff"); // MovingObject branch points
    public ObjectList targetEntries = new ObjectList("vec_ObjBeFire"); // IndexedEntry
    public ObjectList particles = new ObjectList();   // MovingObject particles of the subclasses' effects

    /**
     * 24 entries indexed by frameFor; angles from 16 to 345 reach indexes 1 to 23.
     */
    private byte[] frameTable;

    /**
     * Indexed by setId in drawAnimFrame and multiplied by the frame delay to pick the base frame,
     * so setId must stay within its 24 entries.
     */
    public byte[] stepTable;
    /**
     * Indexed by the same setId as stepTable and passed to Animation.drawFrame as its fourth
     * argument.
     */
    public byte[] frameSet;
    public short hitEffectId;
    /**
     * Counts chase steps since initHeading reset it; chase ends the effect once this exceeds
     * lifeTicks, even if ticks is never advanced.
     */
    private int chaseTicks;
    /**
     * Fixed-point speed, 256 per unit of speed, set by initHeading and raised by chase late in the
     * effect's life.
     */
    private int baseSpeed;
    public int jumpDist;
    public int iconId;
    public int extraC;
    public int frameIdx;
    public int phase;
    public int offX;
    public int iconOffY;
    public int extraH;
    public int offY;
    public int iconDir;

    /**
     * Every instance builds its own new lookup arrays, so code that writes into one effect's
     * tables does not change another effect's tables.
     */
    public Effect() {
        this.frameTable = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        this.stepTable = new byte[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
        this.frameSet = new byte[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
        this.chaseTicks = 0;
        this.frameIdx = 0;
        this.phase = 0;
        this.leftDir = new byte[]{0, 0, 5, 5, 3, 3, 6, 6};
        this.rightDir = new byte[]{2, 2, 4, 4, 1, 1, 7, 7};
        this.offsetDir = new byte[][]{{0, 0}, {0, 7},
                {-12, 0}, {-12, 7}, {-7, 7}, {0, 7}, {-7, -5}, {0, -5}};
    }

    /**
     * For ids of zero or more, the image comes from the item field of the cache entry named "e_"
     * plus the id under "/eff/", loaded with type byte 12 and tier imageTier13.
     */
    public static GameImage loadEffect(int id) {
        // Load an image only if id >= 0
        if (id < 0) {
            return null;
        }

        // Construct the cache name as "e_" + id
        String cacheKey = "e_" + id;

        // Try to load the image from cache.
        GameImage image = ImageCache.loadCachedImage((byte) 12,
                "/eff/",
                cacheKey, ImageCache.imageTier13).item;

        return image;
    }

    // --- Drawing ---

    public void onDrawBegin(ScaledGraphics g) {
    }

    /**
     * Empty in this class; the method is not final, so a subclass can override it.
     */
    public void onDrawEnd(ScaledGraphics g, byte altFlag) {
    }

    /**
     * Called by moveToward each time it spawns the hit effect on a live target; does nothing in
     * this class.
     */
    public void onHit() {
    }

    byte[] leftDir;
    byte[] rightDir;
    byte[][] offsetDir;
    /**
     * Latched by drawChain on the first call while either coordinate is still zero, so the chain
     * stays where it started even when later calls pass other coordinates.
     */
    private int anchorX;
    private int anchorY;
    public int extraK;
    int extraL;
    int extraM;
    /**
     * Index of the next targetEntries entry that fireNext consumes; fireNext raises it by one per
     * call.
     */
    public int vecIndex;
    /**
     * Midpoint and stepping state of initOrbit's arc; direction (+1 or -1) is also read by
     * initOrbitRing.
     */
    private int centerX;
    public int centerY;
    private int curAngle;
    private int angleStep;
    private int pointCount;
    private int direction;
    /**
     * Arc positions filled by initOrbit, one per point, with pointCount entries (5, 10 or 15).
     */
    public int[] pointsX;
    public int[] pointsY;
    /**
     * Ring state written only by initOrbitRing.
     */
    private int ringRadius;
    private int ringX;
    private int ringY;
    private int ringAngle;
    private int ringStep;
    private int ringCount;
    public int[] orbitX;
    public int[] orbitY;
    public boolean triggered;

    /**
     * Does nothing before startTick. After that it spawns on global frames where
     * GameCanvas.frameCounter is a multiple of interval, not on this effect's own ticks: with
     * interval 4 it fires on frames 0, 4, 8 and so on. An interval of 0 would throw
     * ArithmeticException.
     */
    public final void fireEveryN(int x, int y, int startOffset, int interval, int dir, int speed) {
        if (this.ticks < this.startTick) {
            return;
        }
        if (GameCanvas.frameCounter % interval == 0) {
            WorldScreen.addSkillEffect(x, y, startOffset, 1, speed);
        }
    }

    // --- Update cycle ---

    public void advance() {
        // Plain linear step with no arrival check; initHeading zeroes velX and velY, so after it
        // this method only advances ticks.
        this.ticks++;
        this.posX += this.velX;
        this.posY += this.velY;
    }

    // Copies slot data from entries of srcVec into entries of targetEntries whose
    // looked-up creature has the same id.
    public final void copyVecEntries(ObjectList srcVec) {
        for (int i = 0; i < srcVec.size(); i++) {
            IndexedEntry srcEntry = (IndexedEntry) srcVec.get(i);
            Creature srcCreature;
            // Source entries whose creature lookup returns null are skipped, along with null
            // entries.
            if ((srcCreature = IndexedEntry.findNode(srcVec, i)) != null && srcEntry != null) {
                for (int j = 0; j < targetEntries.size(); j++) {
                    IndexedEntry destEntry = (IndexedEntry) targetEntries.get(j);
                    Creature destCreature;
                    // Creatures are matched by charId, not by object identity.
                    if ((destCreature = IndexedEntry.findNode(targetEntries, j)) != null && destEntry != null && srcCreature.charId == destCreature.charId) {
                        destEntry.frameCount = srcEntry.frameCount;
                        destEntry.frameIndex = srcEntry.frameIndex;
                        // The destination gets fresh arrays, so it never shares the source's
                        // values or children arrays; the SkillEffect objects inside children are
                        // the same references, not copies.
                        destEntry.values = new int[srcEntry.values.length];
                        destEntry.children = new SkillEffect[srcEntry.children.length];

                        for (int k = 0; k < destEntry.values.length; k++) {
                            destEntry.values[k] = srcEntry.values[k];
                            destEntry.children[k] = srcEntry.children[k];
                        }
                        // Only the first matching destination entry is updated for each source
                        // entry.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Maps a degree angle to a frame in 15-degree buckets. Angles from 0 to 15, above 345 and
     * negative all fall through to frame 12.
     */
    public final int frameFor(int ang) {
        if (ang > 15 && ang <= 345) {
            // Example: 30 gives (15)/15+1 = 2, 180 gives 165/15+1 = 12, and 345 gives 22+1 = 23,
            // the highest index reached.
            int idx = (ang - 15) / 15 + 1;
            if (idx > 24) {
                idx = 24;
            }
            return this.frameTable[idx];
        }
        return 12;
    }

    /**
     * Picks a frame from the animation length, ticks and setId; flipFlag and center are not read.
     */
    public final void drawAnimFrame(ScaledGraphics g, Animation anim, int setId, int x, int y, int flipFlag, boolean center) {
        if (anim == null) return;

        // delay is frameCount/3, raised to at least 1, so frameCount 3 or less always gives delay
        // 1.
        int delay = anim.frameCount / 3;

        if (delay < 1) {
            delay = 1;
        }

        int timer = 0;
        // Long animations use delay 1 and step the offset 0, 3, 6 as ticks/3 passes startTick by
        // more than 4 and then more than 8.
        if (anim.frameCount > 6) {
            delay = 1;
            if (this.ticks / 3 - this.startTick > 8) {
                timer = 6;
            } else if (this.ticks / 3 - this.startTick > 4) {
                timer = 3;
            }
        } else if (anim.frameCount > 3) {
            // For 4 to 6 frames the offset flips between 0 and 3 every three ticks.
            timer = (this.ticks / 3 % 2 == 0) ? 0 : 3;
        } else {
            // With delay 1 this is always 0, so animations of 3 or fewer frames get no timer
            // offset.
            timer = this.ticks % delay;
        }

        // Example: with frameCount 6, delay is 2 and timer is 0 or 3, so a stepTable entry s gives
        // frame 2s or 2s+3.
        int frameIdx = this.stepTable[setId] * delay + timer;

        // One- and two-frame animations ignore setId and cycle every three ticks; an animation
        // with 0 frames would throw ArithmeticException here.
        if (anim.frameCount < 3) {
            frameIdx = this.ticks / 3 % anim.frameCount;
        }

        anim.drawFrame(frameIdx, x, y, this.frameSet[setId], 3, g);
    }

    /**
     * Builds a jagged trunk from start to target in pathPoints and zigzag side branches in
     * subPathPoints, all stored ×1000 in fixed point. The point count is distance/15 plus a random
     * extra, so a 150-unit path has about ten points; a count of 0 leaves both lists empty.
     */
    public final void buildPath(int startX, int startY, int targetX, int targetY, boolean curved, int angleRange) {
        // Keeps angleRange - 4 at 6 or more, so the branch zigzag range stays above its lower
        // bound of 5.
        if (angleRange < 10) angleRange = 10;

        // Estimate number of path vertices based on distance, with random variance
        int dist = Creature.distance(startX, startY, targetX, targetY);
        // The loop can end early at the target, so numPoints is only an upper bound.
        int numPoints = dist / 15 + Utils.nextInt(3);

        int accumulatedBend = 0;
        int side = Utils.nextInt(2);

        int headingFixed = Utils.atan2(targetX - startX, targetY - startY);

        for (int i = 0; i < numPoints; i++) {
            MovingObject pt = new MovingObject();

            if (i == 0) {
                // The first vertex is the start point itself, scaled to fixed point.
                pt.posX = startX * 1000;
                pt.posY = startY * 1000;
            } else {
                MovingObject prev = (MovingObject) this.pathPoints.get(i - 1);
                int stepDist = 20 + Utils.nextInt(10);

                // Check if we reached the target
                if (Creature.distance(prev.posX / 1000, prev.posY / 1000, targetX, targetY) < 25 || i == numPoints - 1) {
                    pt.posX = targetX * 1000;
                    pt.posY = targetY * 1000;
                    // This add is needed because break skips the add at the end of the loop body;
                    // it makes the last vertex land exactly on the target.
                    this.pathPoints.add(pt);
                    break; // Arrived
                }

                int newHeading;
                // accumulatedBend sums every deviation from the straight heading. Once its size
                // passes angleRange, the next bend is forced to the other side so the trunk cannot
                // drift far from the target line.
                if (Utils.abs(accumulatedBend) > angleRange) {
                    // If we are bending too far one way, force it back
                    if (accumulatedBend > 0)
                        newHeading = headingFixed - Utils.nextInRange(5, angleRange);
                    else
                        newHeading = headingFixed + Utils.nextInRange(5, angleRange);
                } else {
                    // Randomly bend left or right based on side
                    if (i % 2 == side)
                        newHeading = headingFixed - Utils.nextInRange(5, angleRange);
                    else
                        newHeading = headingFixed + Utils.nextInRange(5, angleRange);
                }

                // Example: with headingFixed 90 and newHeading 80, the sum drops by 10.
                accumulatedBend += (newHeading - headingFixed);
                int dir = Utils.normalizeAngle(newHeading);

                // Each trunk vertex is offset from the previous one along the bent direction by
                // stepDist, which is 20 or more.
                pt.posX = prev.posX + Utils.cos(dir) * stepDist;
                pt.posY = prev.posY + Utils.sin(dir) * stepDist;

                // Random side branch
                if (Utils.nextInt(6) < 5) {
                    // Adding the trunk vertex first makes the first branch segment start on the
                    // trunk.
                    this.subPathPoints.add(pt);

                    MovingObject nextSub = new MovingObject();
                    MovingObject prevSub = pt;

                    // Branch segments are short (step 5 or more) and bend around the trunk
                    // direction dir, alternating sides by k.
                    int branchLen = Utils.nextInRange(3, 7);
                    for (int k = 0; k < branchLen; k++) {
                        int branchStep = 5 + Utils.nextInt(3);

                        // Zigzag branches around the trunk direction
                        int subAngle;
                        if (k % 2 == side)
                            subAngle = dir - Utils.nextInRange(5, angleRange - 4);
                        else
                            subAngle = dir + Utils.nextInRange(5, angleRange - 4);

                        int subDir = Utils.normalizeAngle(subAngle);

                        nextSub = new MovingObject();
                        nextSub.posX = prevSub.posX + Utils.cos(subDir) * branchStep;
                        nextSub.posY = prevSub.posY + Utils.sin(subDir) * branchStep;

                        // The branch vertex is stored before prevSub moves on, so the next vertex
                        // continues from it.
                        this.subPathPoints.add(nextSub);
                        prevSub = nextSub;
                    }

                    // Mark the end of the branch (posX = -1)
                    prevSub.posX = -1;
                    // The last branch vertex itself becomes the marker and is listed twice.
                    // drawTrail therefore does not draw the segment into it, and no line joins
                    // this branch to the next one.
                    this.subPathPoints.add(prevSub);
                }
            }
            // Reached only when the target was not hit on this pass.
            this.pathPoints.add(pt);
        }
    }

    public final void drawTrail(ScaledGraphics g, int color, int altMode) {
        // Draws on ticks where ticks % 5 is 0, 1 or 3 and skips 2 and 4, so the trail flickers
        // three ticks in five; altMode is not read.
        if (this.ticks % 5 < 2 || this.ticks % 5 == 3) {
            // Main Trunk Logic
            for (int i = 1; i < this.pathPoints.size(); i++) {
                MovingObject prev = (MovingObject) this.pathPoints.get(i - 1);
                MovingObject curr = (MovingObject) this.pathPoints.get(i);

                g.setColor(color);

                // Outer lines in the given color, inner lines in white
                g.drawThickLine(prev.posX / 1000, prev.posY / 1000 - 1, curr.posX / 1000, curr.posY / 1000 - 1);
                // The two colored strokes sit at y-1 and y+2, around the inner strokes at y and
                // y+1, forming a four-pixel-thick trunk.
                g.drawThickLine(prev.posX / 1000, prev.posY / 1000 + 2, curr.posX / 1000, curr.posY / 1000 + 2);

                // Branches get only the two colored strokes, with no inner lines.
                g.setColor(-1);

                g.drawThickLine(prev.posX / 1000, prev.posY / 1000, curr.posX / 1000, curr.posY / 1000);
                g.drawThickLine(prev.posX / 1000, prev.posY / 1000 + 1, curr.posX / 1000, curr.posY / 1000 + 1);
            }

            // Sub-Branch Logic
            for (int i = 1; i < this.subPathPoints.size(); i++) {
                MovingObject prev = (MovingObject) this.subPathPoints.get(i - 1);
                MovingObject curr = (MovingObject) this.subPathPoints.get(i);

                // Any segment that touches a -1 marker is skipped, which separates one branch from
                // the next.
                if (curr.posX == -1 || prev.posX == -1) continue; // Skip marked breaks

                g.setColor(color);
                // Fixed-point positions are divided by 1000 back to pixels before drawing.
                g.drawThickLine(prev.posX / 1000, prev.posY / 1000, curr.posX / 1000, curr.posY / 1000);
                g.drawThickLine(prev.posX / 1000, prev.posY / 1000 + 1, curr.posX / 1000, curr.posY / 1000 + 1);
            }
        }
    }

    /**
     * owner is dereferenced only when randomAngle is false, and must then be non-null. A dir of 0
     * gives heading 0; any other dir gives 180.
     */
    public final void initHeading(boolean randomAngle, Creature owner) {
        if (randomAngle) {
            switch (Utils.nextInt(4)) {
                case 0:
                    this.heading = 90;
                    break;
                case 1:
                    this.heading = 270;
                    break;
                case 2:
                    this.heading = 180;
                    break;
                case 3:
                    this.heading = 0;
                    break;
            }
        } else if (owner.dir == 0) {
            this.heading = 0;
        } else {
            this.heading = 180;
        }

        // The short cast truncates to 16 bits, so a speed of 128 gives 32768, which wraps to
        // -32768.
        this.baseSpeed = (short) (256 * this.speed);
        this.velX = 0;
        this.velY = 0;
        this.chaseTicks = 0;
        // Both steps are recomputed from baseSpeed with >> 10, matching the per-tick update in
        // chase.
        this.stepX = this.baseSpeed * Utils.cos(this.heading) >> 10;
        this.stepY = this.baseSpeed * Utils.sin(this.heading) >> 10;
    }

    /**
     * The particle version of initHeading: glow holds the heading, spawnCount the fixed-point
     * speed taken from startY, bounce the chase counter, and gravity the X step.
     */
    public static void initObjectHeading(boolean randomAngle, int ownerRef, MovingObject effect) {
        if (effect != null) {
            if (randomAngle) {
                switch (Utils.nextInt(4)) {
                    case 0:
                        effect.glow = 90;
                        break;
                    case 1:
                        effect.glow = 270;
                        break;
                    case 2:
                        effect.glow = 180;
                        break;
                    case 3:
                        effect.glow = 0;
                        break;
                }
            } else {
                // Values of ownerRef outside 0 to 3 leave glow unchanged.
                switch (ownerRef) {
                    case 0:
                        effect.glow = 90;
                        break;
                    case 1:
                        effect.glow = 270;
                        break;
                    case 2:
                        effect.glow = 180;
                        break;
                    case 3:
                        effect.glow = 0;
                        break;
                }
            }

            effect.spawnCount = (short) (256 * effect.startY);
            effect.velX = 0;
            effect.velY = 0;
            effect.bounce = 0;
            // Only the X step is set here; steerObject recomputes both gravity and friction on
            // every step.
            effect.gravity = effect.spawnCount * Utils.cos(effect.glow) >> 10;
        }
    }

    /**
     * Homing step toward target. It ends the effect by setting ticks to lifeTicks instead of
     * removing it, so callers detect the end through ticks >= lifeTicks.
     */
    public final void chase(int startTick) {
        // Before startTick nothing moves and chaseTicks does not count.
        if (this.ticks < startTick) {
            return;
        }

        // Destroy conditions
        if (this.target == null || this.target.isSilenced || this.ticks >= this.lifeTicks || this.target.isStunned) {
            this.ticks = this.lifeTicks;
            return;
        }

        // Calculate distance to target
        int dx = this.target.posX - this.posX;
        // The aim point is the target's mid-height, posY minus half its height.
        int dy = this.target.posY - this.target.height / 2 - this.posY;
        // chaseTicks counts every step from here on; it ends the chase after lifeTicks steps even
        // if ticks is never advanced.
        this.chaseTicks++;

        // Stop conditions
        if ((Utils.abs(dx) < 10 && Utils.abs(dy) < 10) || this.chaseTicks > this.lifeTicks) {
            // Arrival means within 10 units on both axes.
            this.ticks = this.lifeTicks;
            return;
        }

        // Within 64 units (4096 is 64 squared), the effect turns only when the raw difference is
        // under 90, so it does not turn around toward a target that is close behind it.
        int targetAngle = Utils.atan2(dx, dy);

        // Gradual turning toward target
        if (Math.abs(targetAngle - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            // When the aim is at least 15 degrees away, the effect turns 15 degrees toward the
            // shorter side. Example: heading 350 and aim 10 give -340, below -180, so it turns
            // +15, to 5 after normalizing.
            if (Math.abs(targetAngle - this.heading) < 15) {
                this.heading = targetAngle;
            } else if ((targetAngle - this.heading >= 0 && targetAngle - this.heading < 180) || targetAngle - this.heading < -180) {
                this.heading = Utils.normalizeAngle(this.heading + CHASE_MAX);
            } else {
                this.heading = Utils.normalizeAngle(this.heading - CHASE_MAX);
            }
        }

        // Speed ramp-up after 2/3 lifetime
        if (this.ticks > this.lifeTicks * 2 / 3 && this.baseSpeed < 8192) {
            // Example: a baseSpeed of 1024 rises to 4120, 7216 and then 10312, and stops rising
            // once it reaches 8192 or more.
            this.baseSpeed += 3096;
        }

        // The new steps follow the updated heading before the move below.
        this.stepX = this.baseSpeed * Utils.cos(this.heading) >> 10;
        this.stepY = this.baseSpeed * Utils.sin(this.heading) >> 10;
        dx += this.stepX;
        dy += this.stepY;
        // Position advances by the remaining offset plus the step, shifted right by 10. Example:
        // dx 2048 with stepX 1024 moves 3072 >> 10 = 3 units; the shift rounds negative values
        // down.
        this.posX += dx >> 10;
        this.posY += dy >> 10;
    }

    /**
     * Same homing rules as chase, applied to a particle: age plays ticks, scale plays lifeTicks,
     * bounce counts steps, glow is the heading, spawnCount the speed and gravity and friction the
     * steps.
     */
    public static void steerObject(int startTick, Creature target, MovingObject particle) {
        if (particle == null) return;

        if (particle.age < startTick) {
            return;
        }
        // Ending sets age to scale, the particle's end-of-life signal.
        if (target == null || target.isSilenced || particle.age >= particle.scale || target.isStunned) {
            particle.age = particle.scale;
            return;
        }

        // Compute delta to target
        int dx = target.posX - particle.posX;
        int dy = target.posY - target.height / 2 - particle.posY;
        // bounce is the particle's step counter; once it passes scale, the particle is ended even
        // if age has stopped.
        particle.bounce++;

        // Arrival means within 10 units on both axes.
        if ((Utils.abs(dx) < 10 && Utils.abs(dy) < 10) || particle.bounce > particle.scale) {
            particle.age = particle.scale;
            return;
        }

        int aimAngle = Utils.atan2(dx, dy);

        // Gradual heading adjustment
        if (Math.abs(aimAngle - particle.glow) < 90 || dx * dx + dy * dy > 4096) {
            // Uses the same 90-degree and 64-unit gate and 15-degree turn as chase.
            if (Math.abs(aimAngle - particle.glow) < 15) {
                particle.glow = aimAngle;
            } else if ((aimAngle - particle.glow >= 0 && aimAngle - particle.glow < 180) || aimAngle - particle.glow < -180) {
                particle.glow = Utils.normalizeAngle(particle.glow + CHASE_MAX);
            } else {
                particle.glow = Utils.normalizeAngle(particle.glow - CHASE_MAX);
            }
        }

        // Velocity ramp-up near end of lifetime
        if (particle.age > particle.scale * 2 / 3 && particle.spawnCount < 8192) {
            // Same ramp as chase, from two thirds of scale until spawnCount reaches 8192.
            particle.spawnCount += 3096;
        }

        // Homing step
        particle.gravity = particle.spawnCount * Utils.cos(particle.glow) >> 10;
        // The Y step uses sin, as stepY does in chase.
        particle.friction = particle.spawnCount * Utils.sin(particle.glow) >> 10;
        dx += particle.gravity;
        dy += particle.friction;

        // The move uses the same offset-plus-step >> 10 form as chase.
        particle.posX += dx >> 10;
        particle.posY += dy >> 10;
    }

    /**
     * Linear travel with a per-axis snap to the target. Hit effects spawn when the effect is
     * within one speed of the target on both axes.
     */
    public final void moveToward(int targetX, int targetY, int startTick, int effectId) {
        // Before startTick the effect only faces the owner's side, so owner must be non-null.
        if (this.ticks < startTick) {
            if (this.owner.dir == 0) {
                this.frame = this.frameFor(0);
                return;
            }
            this.frame = this.frameFor(180);
            return;
        }
        // frameBase is the frame launch chose from the flight angle.
        this.frame = this.frameBase;

        // An axis snaps when it is closer than one velocity step. Example: posX 100, target 104,
        // velX 6 gives |−4| < 6, so posX becomes 104 and velX becomes 0. With velX 0 the axis
        // neither moves nor snaps.
        if (Utils.abs(this.posX - targetX) < Utils.abs(this.velX)) {
            this.posX = targetX;
            this.velX = 0;
        } else {
            this.posX += this.velX;
        }

        if (Utils.abs(this.posY - targetY) < Utils.abs(this.velY)) {
            this.posY = targetY;
            this.velY = 0;
        } else {
            this.posY += this.velY;
        }

        // A negative effectId turns off both spawns.
        if (Utils.abs(this.posX - targetX) < Utils.abs(this.speed) && Utils.abs(this.posY - targetY) < Utils.abs(this.speed) && effectId >= 0) {
            // The targeted spawn and the onHit call have no one-shot flag and run on every call
            // while in range; pendingFire makes only the untargeted spawn fire once.
            if (this.target != null) {
                WorldScreen.addSkillEffect(effectId, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
                this.onHit();
            } else if (this.pendingFire) {
                this.pendingFire = false;
                WorldScreen.addSkillEffect(effectId, this.posX, this.posY, 0, 0);
            }
        }
    }

    /**
     * blockId and speed are not read. Arrival is measured against the particle's stored target,
     * layer and lifetime, which aimObject sets.
     */
    public final void moveObjectTo(int targetX, int blockId, int speed, MovingObject particle) {
        if (particle == null) return;

        // Only ages below -1 take the idle facing branch; after that tint is reset to 0.
        if (particle.age < -1) {
            if (this.owner.dir == 0) {
                particle.tint = this.frameFor(0);
                return;
            }
            particle.tint = this.frameFor(180);
            return;
        }
        particle.tint = 0;

        // The X check measures against particle.layer but snaps to the targetX argument, so
        // callers pass the same value for both.
        if (Utils.abs(particle.posX - particle.layer) < Utils.abs(particle.velX)) {
            particle.posX = targetX;
            particle.velX = 0;
        } else {
            particle.posX += particle.velX;
        }

        // Y arrival and snap both use particle.lifetime.
        if (Utils.abs(particle.posY - particle.lifetime) < Utils.abs(particle.velY)) {
            particle.posY = particle.lifetime;
            particle.velY = 0;
        } else {
            particle.posY += particle.velY;
        }
    }

    /**
     * Like moveToward's movement without frame or hit handling, except that a zero velocity snaps
     * the axis to the target at once instead of leaving it in place.
     */
    public final void snapTo(int xTarget, int yTarget) {
        if (this.ticks < this.startTick) return;

        // The axis moves only while its velocity is nonzero and at least one step remains;
        // otherwise it lands exactly on the target.
        if (Utils.abs(this.velX) > 0 && Utils.abs(this.posX - xTarget) >= Utils.abs(this.velX)) {
            this.posX += this.velX;
        } else {
            this.posX = xTarget;
            this.velX = 0;
        }

        if (Utils.abs(this.velY) > 0 && Utils.abs(this.posY - yTarget) >= Utils.abs(this.velY)) {
            this.posY += this.velY;
        } else {
            this.posY = yTarget;
            this.velY = 0;
        }
    }

    /**
     * Sets velocities so the effect reaches its target in about distance/speed ticks; a speed of 0
     * throws ArithmeticException.
     */
    public final void launch(int speed, Creature target) {
        this.speed = speed;

        int dx = 0;
        int dy = 0;

        // With a target, its mid-height point is stored in lastX and lastY; without one, the
        // previously stored point is reused as the destination.
        if (target != null) {
            dx = target.posX - this.posX;
            dy = target.posY - target.height / 2 - this.posY;
            this.lastX = target.posX;
            this.lastY = target.posY - target.height / 2;
        } else {
            dx = this.lastX - this.posX;
            dy = this.lastY - this.posY;
        }

        // facing is 2 when the effect starts right of the destination and 0 otherwise; facingOther
        // always holds the other value.
        if (this.posX > this.lastX) {
            this.facing = 2;
            this.facingOther = 0;
        } else {
            this.facing = 0;
            this.facingOther = 2;
        }

        // The frame chosen here is kept as frameBase for moveToward to restore.
        this.frame = this.frameFor(Utils.atan2(dx, dy));
        this.frameBase = this.frame;

        // Example: if distance2d gives 104 for dx 100, dy 30 at speed 10, totalTicks is 10, velX
        // is 10 and velY is 3.
        int totalTicks = Creature.distance2d(dx, dy) / speed;
        if (totalTicks == 0) totalTicks = 1;

        // Integer division truncates toward zero, so short offsets can give zero velocity.
        int velX = dx / totalTicks;
        int velY = dy / totalTicks;

        // A zero velocity is nudged to ±1 so a short axis still moves. For dx 0 the nudge gives 1,
        // which the clamp below then resets to 0.
        if (velX == 0 && dx < totalTicks) {
            velX = dx < 0 ? -1 : 1;
        }
        if (velY == 0 && dy < totalTicks) {
            velY = dy < 0 ? -1 : 1;
        }

        // The clamp stops one step from overshooting the whole offset.
        if (Utils.abs(velX) > Utils.abs(dx)) velX = dx;
        if (Utils.abs(velY) > Utils.abs(dy)) velY = dy;

        this.velX = velX;
        this.velY = velY;
    }

    /**
     * The particle form of launch; particle is read from the start, so it must not be null. It
     * records the target point in layer and lifetime.
     */
    public final MovingObject aimObject(int speed, Creature target, boolean setFrames, MovingObject particle) {
        int dx = 0;
        int dy = 0;

        if (target != null) {
            dx = target.posX - particle.posX;
            dy = target.posY - target.height / 2 - particle.posY;
            particle.layer = target.posX;
            particle.lifetime = target.posY - target.height / 2;
        } else {
            dx = particle.layer - particle.posX;
            dy = particle.lifetime - particle.posY;
        }

        // frame is 2 when the particle starts right of the target and 0 otherwise.
        if (particle.posX > particle.layer) {
            particle.frame = 2;
        } else {
            particle.frame = 0;
        }
        // tint is the frameFor frame for the flight angle, set only when setFrames is true.
        if (setFrames) particle.tint = this.frameFor(Utils.atan2(dx, dy));
        // Zero offsets become 1 so neither velocity can end up exactly zero from a zero offset.
        if (dy == 0) dy = 1;
        if (dx == 0) dx = 1;

        // A speed of 0 throws ArithmeticException; totalTicks is at least 1.
        int totalTicks = Creature.distance2d(dx, dy) / speed;
        if (totalTicks == 0) totalTicks = 1;

        int velX = dx / totalTicks;
        int velY = dy / totalTicks;

        if (Utils.abs(velX) > Utils.abs(dx)) velX = dx;
        if (Utils.abs(velY) > Utils.abs(dy)) velY = dy;

        // The result is stored on particle, which is also returned.
        if (particle != null) {
            particle.velX = velX;
            particle.velY = velY;
            // scale becomes the flight length in ticks, which steerObject later treats as the
            // particle's lifetime; startX records the speed used.
            particle.scale = totalTicks;
            particle.startX = speed;
        } else {
            this.lifeTicks = totalTicks;
            this.velX = velX;
            this.velY = velY;
        }
        return particle;
    }

    /**
     * step is the number of ticks to cover the offset and must not be 0. facing follows the same
     * rule as launch.
     */
    public final void setStepToward(int step, int targetX, int targetY) {
        int dx = targetX - this.posX;
        int dy = targetY - this.posY;

        if (this.posX > targetX) {
            this.facing = 2;
            this.facingOther = 0;
        } else {
            this.facing = 0;
            this.facingOther = 2;
        }

        // Zero offsets become 1, as in aimObject.
        if (dy == 0) dy = 1;
        if (dx == 0) dx = 1;

        // Example: dx 50, dy 3 and step 5 give velX 10 and velY 0, and the minimum rule below then
        // raises velY to 10.
        int velX = dx / step;
        int velY = dy / step;

        if (Utils.abs(velX) > Utils.abs(dx)) velX = dx;
        if (Utils.abs(velY) > Utils.abs(dy)) velY = dy;

        // Vertical speed is held at 10 or more, toward the target.
        if (Utils.abs(velY) < 10) velY = dy < 0 ? -10 : 10;

        this.velX = velX;
        this.velY = velY;
    }

    /**
     * Draws a vertical column of arrow frames above the anchor, with y serving both as the anchor
     * height and as the column length.
     */
    public final void drawChain(ScaledGraphics g, Animation arrowAnim, int x, int y, Animation rippleAnim) {
        // An anchor coordinate of exactly 0 is treated as unset and is re-latched on every call.
        if (this.anchorX == 0 || this.anchorY == 0) {
            this.anchorX = x;
            this.anchorY = y;
        }
        // The column is drawn only on every third tick, which makes it blink.
        if (this.ticks % 3 == 0) {
            // Example: y 100 with frameHeight 20 draws 6 tiles stacked upward; a frameHeight of 0
            // would throw ArithmeticException.
            for (int i = 0; i < y / arrowAnim.frameHeight + 1; i++) {
                arrowAnim.drawFrame(0, this.anchorX, this.anchorY - arrowAnim.frameHeight / 2 - (arrowAnim.frameHeight) * i, 0, 3, g);
                // The ripple is drawn once, on pass y/frameHeight - 1, but always at the anchor
                // point rather than at that tile.
                if (rippleAnim != null && i == y / arrowAnim.frameHeight - 1) {
                    rippleAnim.drawFrame(this.ticks / 2 % rippleAnim.frameCount, this.anchorX, this.anchorY, 0, 33, g);
                }
            }
        }
        // toggleReady runs on ticks divisible by 7, but only on calls that land on such a tick.
        if (this.ticks % 7 == 0) {
            MapBackground.toggleReady();
        }
        // Spawns effect 29 only on tick 10, and only when the anchor lies inside worldTileMap.
        if (this.ticks == 10 && GameCanvas.worldTileMap.contains(this.anchorX, this.anchorY)) {
            WorldScreen.addSkillEffect(29, this.anchorX, this.anchorY, 0, this.facing);
        }
    }

    /**
     * Each call starts the next hop of a chain toward the creature of the next entry.
     */
    public final void fireNext(int speed) {
        // vecIndex must be below targetEntries.size(); each call consumes one entry.
        IndexedEntry entry = (IndexedEntry) this.targetEntries.get(this.vecIndex);
        // A failed lookup leaves target null, so launch falls back to lastX and lastY.
        Creature target = Creature.findById(entry.id, entry.type);

        // launch updates lastX and lastY, facing and the velocities for this hop.
        launch(speed, target);

        // The first hop faces by the owner's dir and stores owner as prevTarget.
        if (this.vecIndex == 0) {
            if (this.owner.dir == 0) {
                this.targetAngle = this.frameFor(0);
            } else {
                this.targetAngle = this.frameFor(180);
            }
            this.prevTarget = this.owner;
        } else {
            // Later hops face by prevTarget before it is replaced with the previous entry's
            // creature. Hop 1 therefore still reads the owner, and hop 2 reads the creature of
            // entry 0.
            if (this.prevTarget == null || this.prevTarget.dir == 0) {
                this.targetAngle = this.frameFor(0);
            } else {
                this.targetAngle = this.frameFor(180);
            }
            // Reads the entry before vecIndex, which exists because vecIndex is at least 1 here.
            IndexedEntry prevEntry = (IndexedEntry) this.targetEntries.get(this.vecIndex - 1);
            this.prevTarget = Creature.findById(prevEntry.id, prevEntry.type);
        }
        this.target = target;
        this.vecIndex++;
    }

    // --- Orbital movement ---

    public final void initOrbit(int x1, int y1, int x2, int y2) {
        // Compute deltas from start to end point
        int dx = x2 - x1;
        int dy = y2 - y1;

        this.radius = Creature.distance2d(dx, dy) / 2;  // Orbit radius = half of distance

        // The point count follows the radius: 15 points above 90, 5 below 40 and 10 otherwise.
        this.speed = 10;
        if (Utils.abs(this.radius) > 90) this.speed = 15;
        else if (Utils.abs(this.radius) < 40) this.speed = 5;

        // direction is -1 when the arc runs right to left and +1 otherwise; initOrbitRing also
        // reads it.
        if (x1 > x2) {
            this.facing = 2;
            this.facingOther = 0;
            this.direction = -1;
        } else {
            this.facing = 0;
            this.facingOther = 2;
            this.direction = 1;
        }

        // frame is chosen from the angle of the line between the two ends.
        int lineAngle = Utils.atan2(dx, dy);
        this.frame = this.frameFor(lineAngle);
        // The arc is centered on the midpoint between the two ends.
        int centerX = x1 + dx / 2;
        int centerY = y1 + dy / 2;

        this.centerX = centerX;
        this.centerY = centerY;
        this.pointCount = this.speed;
        // The arc starts at 360 minus the line angle.
        this.curAngle = 360 - lineAngle;
        // Example: radius 60 gives 10 points and a step of 18 degrees, so the points span 0 to 162
        // degrees from the start; 5 points step 36 degrees.
        this.angleStep = 180 / this.pointCount;
        this.pointsX = new int[this.pointCount];
        this.pointsY = new int[this.pointCount];

        // Offsets are taken as absolute values and given their signs by quadrant. Y is negated in
        // the 0 to 179 degree range, so those angles place points above the center.
        for (int i = 0; i < this.pointsX.length; i++) {
            int xOff = Utils.abs(this.radius * Utils.cos(this.curAngle) / 1024);
            int yOff = Utils.abs(this.radius * Utils.sin(this.curAngle) / 1024);

            // Adjust coordinates based on current angle quadrant
            if (this.curAngle < 90) {
                this.pointsX[i] = this.centerX + xOff;
                this.pointsY[i] = this.centerY - yOff;
            } else if (this.curAngle >= 90 && this.curAngle < 180) {
                this.pointsX[i] = this.centerX - xOff;
                this.pointsY[i] = this.centerY - yOff;
            } else if (this.curAngle >= 180 && this.curAngle < 270) {
                this.pointsX[i] = this.centerX - xOff;
                this.pointsY[i] = this.centerY + yOff;
            } else {
                this.pointsX[i] = this.centerX + xOff;
                this.pointsY[i] = this.centerY + yOff;
            }

            // The angle steps in the chosen direction and is normalized each time.
            this.curAngle = Utils.normalizeAngle(this.curAngle + this.angleStep * this.direction);
        }
    }

    /**
     * Spreads count points evenly around a circle starting at 360; a count of 0 throws
     * ArithmeticException. unusedParam is not read.
     */
    public final void initOrbitRing(int count, int centerX, int centerY, int radius, int unusedParam) {
        this.ringX = centerX;
        this.ringY = centerY;
        this.ringCount = count;
        this.ringRadius = radius;
        this.ringAngle = 360;
        // Example: a count of 8 gives a step of 45 degrees.
        this.ringStep = 360 / this.ringCount;

        this.orbitX = new int[this.ringCount];
        this.orbitY = new int[this.ringCount];

        // Uses the same quadrant sign rules as initOrbit.
        for (int i = 0; i < this.orbitX.length; i++) {
            int xOff = Utils.abs(this.ringRadius * Utils.cos(this.ringAngle) / 1024);
            int yOff = Utils.abs(this.ringRadius * Utils.sin(this.ringAngle) / 1024);

            // Adjust coordinates based on current ring angle quadrant
            if (this.ringAngle < 90) {
                this.orbitX[i] = this.ringX + xOff;
                this.orbitY[i] = this.ringY - yOff;
            } else if (this.ringAngle >= 90 && this.ringAngle < 180) {
                this.orbitX[i] = this.ringX - xOff;
                this.orbitY[i] = this.ringY - yOff;
            } else if (this.ringAngle >= 180 && this.ringAngle < 270) {
                this.orbitX[i] = this.ringX - xOff;
                this.orbitY[i] = this.ringY + yOff;
            } else {
                this.orbitX[i] = this.ringX + xOff;
                this.orbitY[i] = this.ringY + yOff;
            }
            // Stepping uses direction, which only initOrbit sets, so initOrbit must run first for
            // the ring to advance in a chosen turn direction.
            this.ringAngle = Utils.normalizeAngle(this.ringAngle + this.ringStep * this.direction);
        }
    }
}

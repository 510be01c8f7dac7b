/*
 * Drives one visual projectile or skill effect. It holds a position, a velocity, a tick counter
 * and timing limits, and callers choose among several motion models: straight flight set by aimAt
 * or setVelocity, homing after initHeading, precomputed half-circle or circle point sets, and a
 * jagged bolt built by buildPath and drawn by drawPath. Most movers compare tick with delay,
 * duration or a start tick, but advance is the only method that increments tick. lookupCurve turns
 * an angle into a direction index into the 24-entry frameSteps and frameGroups tables that
 * drawSprite reads. The static node helpers, aimNode and moveNode run the same aiming and homing
 * on a separate Actor and keep their state in that Actor's fields.
 */
package game9;

public class Projectile {
    
    public int targetIndex;
    public int startFrame;
    /**
     * Tick at which homing ends; homeTowardTarget sets tick to this value to signal the end, and
     * its speed ramp starts after two thirds of it.
     */
    public int duration;
    /**
     * Ticks to wait before emitEffect and moveSnap act; drawSprite also subtracts it from tick / 3
     * when choosing its late frame offset.
     */
    public int delay;
    public int posX;
    public int posY;
    public int scaleStep;
    /**
     * Point aimAt aims at when it gets no Creature; when it gets one, aimAt overwrites this with
     * that creature's center.
     */
    public int targetX;
    public int targetY;
    /**
     * 2 when the goal lies to the left (smaller x), else 0; facingAlt is always set to the other
     * of the two values.
     */
    public int facing;
    public int facingAlt;
    public int lastTargetX;
    /**
     * Frame counter, incremented by advance; the movers compare it with delay, duration or a start
     * tick.
     */
    public int tick;
    /**
     * Direction index from lookupCurve; angleBase keeps the aimed value so stepToward can restore
     * it after the wind-up phase.
     */
    public int angle;
    public int angleBase;
    public int shootAngle;
    /**
     * Per-tick step added to posX and posY; movers zero a component once they snap to the goal on
     * that axis.
     */
    public int velX;
    public int velY;
    public int speed;
    public int pendingCount;
    public int stepCount;
    public int rotation;
    public int spawnCount;
    public int phase;
    public int cooldown;
    public int burstIndex;
    public int offsetX;
    public int offsetY;
    /**
     * Travel direction in degrees during homing, turned by at most 15 per step toward the target.
     */
    public int heading;
    /**
     * Half the start-to-end length in setupArc, used as the arc radius.
     */
    private int halfDistance;
    public int stepX;
    public int stepY;
    /**
     * Its facing sets the wind-up direction in stepToward and moveNode, the heading in
     * initHeading, and the first shootAngle in fireNext.
     */
    public Creature owner;
    /**
     * Creature whose facing sets shootAngle on the next fireNext call.
     */
    private Creature prevOwner;
    public Creature target;
    public Creature source;
    public boolean active;
    public boolean done;
    public boolean hit;
    /**
     * When set, stepToward spawns its effect at posX and posY once on arrival, then clears it.
     */
    public boolean pendingKill;
    public boolean flag;
    public boolean reversed;
    public SpriteFrames mainSprite;
    public SpriteFrames subSprite;
    public SpriteFrames auxSprite;
    /**
     * Bolt nodes from buildPath in pixel coordinates times 1000, ordered from start to end.
     */
    public ObjectList mainPath;
    /**
     * Side branches from buildPath; each branch starts with a main-path node and ends in an entry
     * whose x is -1.
     */
    public ObjectList subPath;
    /**
     * QuestRecords that fireNext reads in order; linkVecEffects updates them in place.
     */
    public ObjectList fireTargets;
    /**
     * lookupCurve reads indexes 1 to 23 of this table for angles above 15 up to 345.
     */
    private byte[] curveTable = new byte[24];
    /**
     * Base step per direction; drawSprite multiplies it by framesPerStep to choose the frame.
     */
    public byte[] frameSteps = new byte[24];
    public byte[] frameGroups = new byte[24];
    public short scale;
    /**
     * Homing step counter: homeTowardTarget ends homing once it exceeds duration, and initHeading
     * resets it.
     */
    private int hitCount;
    /**
     * Homing speed, equal to speed times 256; homeTowardTarget raises it late in the flight until
     * it passes 8192.
     */
    private int fixedSpeed;
    public int startX;
    public int startY;
    public int endX;
    public int variantA;
    public int variantB;
    public int variantC;
    public int variantD;
    public int variantE;
    public int variantF;
    public int variantG;
    byte[] spreadTable;
    byte[] speedTable;
    byte[][] arcTable;
    /**
     * Fixed point that drawEmitter takes on its first call; if either coordinate is 0, the point
     * is taken again.
     */
    private int anchorX;
    private int anchorY;
    public int pathLength;
    int spawnX;
    int spawnY;
    /**
     * Index of the next fireTargets record for fireNext, incremented by one per call.
     */
    public int chainIndex;
    private int centerX;
    public int centerY;
    /**
     * Angle of the next arc point; each step moves it by arcStep in arcDirection.
     */
    private int arcStart;
    private int arcStep;
    private int arcCount;
    /**
     * +1 when setupArc's start lies left of its end, else -1; setupOrbit reuses it as its turn
     * direction.
     */
    private int arcDirection;
    public int[] arcXs;
    public int[] arcYs;
    private int orbitRadius;
    private int orbitX;
    private int orbitY;
    private int orbitAngle;
    private int orbitStep;
    private int orbitCount;
    public int[] orbitXs;
    public int[] orbitYs;
    public boolean finished;

    /**
     * Fills the lookup tables; entries that are not assigned stay 0 by Java's array default.
     */
    public Projectile() {
        this.targetIndex = -1;
        this.startFrame = 0;
        this.stepY = 0;
        this.done = false;
        this.reversed = false;
        // The three lists start empty, and buildPath relies on mainPath being empty when it
        // begins.
        this.mainPath = new ObjectList("EffectSkill VecEff");
        this.subPath = new ObjectList("EffectSkill VecSubEff");
        this.fireTargets = new ObjectList("vec_ObjBeFire");
        this.curveTable[0] = 12;
        this.curveTable[1] = 11;
        this.curveTable[2] = 10;
        this.curveTable[3] = 9;
        this.curveTable[4] = 8;
        this.curveTable[5] = 7;
        this.curveTable[6] = 6;
        this.curveTable[7] = 5;
        this.curveTable[8] = 4;
        this.curveTable[9] = 3;
        this.curveTable[10] = 2;
        this.curveTable[11] = 1;
        this.curveTable[13] = 23;
        this.curveTable[14] = 22;
        this.curveTable[15] = 21;
        this.curveTable[16] = 20;
        this.curveTable[17] = 19;
        this.curveTable[18] = 18;
        this.curveTable[19] = 17;
        this.curveTable[20] = 16;
        this.curveTable[21] = 15;
        this.curveTable[22] = 14;
        this.curveTable[23] = 13;
        this.frameSteps[2] = 2;
        this.frameSteps[3] = 1;
        this.frameSteps[4] = 1;
        this.frameSteps[5] = 2;
        this.frameSteps[8] = 2;
        this.frameSteps[9] = 1;
        this.frameSteps[10] = 1;
        this.frameSteps[11] = 2;
        this.frameSteps[14] = 2;
        this.frameSteps[15] = 1;
        this.frameSteps[16] = 1;
        this.frameSteps[17] = 2;
        this.frameSteps[20] = 2;
        this.frameSteps[21] = 1;
        this.frameSteps[22] = 1;
        this.frameSteps[23] = 2;
        this.frameGroups[0] = 2;
        this.frameGroups[1] = 2;
        this.frameGroups[2] = 3;
        this.frameGroups[3] = 3;
        this.frameGroups[4] = 3;
        this.frameGroups[5] = 4;
        this.frameGroups[6] = 5;
        this.frameGroups[7] = 5;
        this.frameGroups[8] = 5;
        this.frameGroups[9] = 5;
        this.frameGroups[10] = 5;
        this.frameGroups[11] = 1;
        this.frameGroups[17] = 7;
        this.frameGroups[18] = 6;
        this.frameGroups[19] = 6;
        this.frameGroups[20] = 6;
        this.frameGroups[21] = 6;
        this.frameGroups[22] = 6;
        this.frameGroups[23] = 2;
        this.hitCount = 0;
        this.variantA = 0;
        this.variantB = 0;
        this.spreadTable = new byte[8];
        this.spreadTable[2] = 5;
        this.spreadTable[3] = 5;
        this.spreadTable[4] = 3;
        this.spreadTable[5] = 3;
        this.spreadTable[6] = 6;
        this.spreadTable[7] = 6;
        this.speedTable = new byte[] { 2, 2, 4, 4, 1, 1, 7, 7 };
        (this.arcTable = new byte[8][])[0] = new byte[2];
        (this.arcTable[1] = new byte[2])[1] = 7;
        (this.arcTable[2] = new byte[2])[0] = -12;
        this.arcTable[3] = new byte[] { -12, 7 };
        this.arcTable[4] = new byte[] { -7, 7 };
        (this.arcTable[5] = new byte[2])[1] = 7;
        this.arcTable[6] = new byte[] { -7, -5 };
        (this.arcTable[7] = new byte[2])[1] = -5;
    }
    
    /**
     * A negative id returns null without loading; otherwise the image is looked up by name in the
     * "/eff/" folder through effectCache, e.g. id 7 asks for "e_7".
     */
    public static GameImage loadEffect(final int id) {
        GameImage img = null;
        if (id < 0) {
            return img;
        }
        img = ImageLoader.getImageByName((byte)12, new StringBuffer().append("/eff/").toString(), new StringBuffer().append("e_").append(id).toString(), ImageLoader.effectCache).image;
        return img;
    }
    
    public void render(final ScaledGraphics g) {
    }
    
    public void renderLayer(final ScaledGraphics g, final byte b) {
    }
    
    /**
     * Does nothing before tick reaches delay; after that, spawns one effect on each global frame
     * that is a multiple of interval, so interval must be positive; e.g. interval 4 spawns on
     * frames 0, 4 and 8.
     */
    public final void emitEffect(final int effectId, final int x, final int y, final int interval, final int reserved, final int extra) {
        if (this.tick < this.delay) {
            return;
        }
        if (GameCanvas.frameCounter % interval == 0) {
            GameScreen2.spawnEffect(effectId, x, y, 1, extra);
        }
    }
    
    /**
     * Adds one tick and one velocity step with no bound or snap; moveSnap and stepToward are the
     * snapping alternatives.
     */
    public void advance() {
        ++this.tick;
        this.posX += this.velX;
        this.posY += this.velY;
    }
    
    /**
     * For each record in list whose creature is found, copies its count, target and arrays into
     * the first fireTargets record whose creature has the same objectId; because of the break,
     * later fireTargets records with that id are left unchanged.
     */
    public final void linkVecEffects(final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final QuestRecord sourceRecord = (QuestRecord) list.get(i);
            final Creature actor = QuestRecord.findQuestFor(list, i);
            if (actor != null && sourceRecord != null) {
                for (int j = 0; j < this.fireTargets.size(); ++j) {
                    final QuestRecord questRecord = (QuestRecord) this.fireTargets.get(j);
                    final Creature actor2 = QuestRecord.findQuestFor(this.fireTargets, j);
                    if (actor2 != null && questRecord != null && actor.objectId == actor2.objectId) {
                        questRecord.count = sourceRecord.count;
                        questRecord.target = sourceRecord.target;
                        // New arrays filled element by element, so the copy shares no array object
                        // with the source; the ActionSprite elements themselves are shared
                        // references.
                        questRecord.rewardIds = new int[sourceRecord.rewardIds.length];
                        questRecord.requirements = new ActionSprite[sourceRecord.requirements.length];
                        for (int k = 0; k < questRecord.rewardIds.length; ++k) {
                            questRecord.rewardIds[k] = sourceRecord.rewardIds[k];
                            questRecord.requirements[k] = sourceRecord.requirements[k];
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Empty here; stepToward calls it right after spawning the hit effect on the target.
     */
    public void clearState() {
    }
    
    /**
     * Buckets degrees into 15-degree steps: 16 to 29 read index 1, 30 to 44 read index 2, and so
     * on up to 345, which reads index 23; values at or below 15, above 345 or negative all return
     * 12.
     */
    public final int lookupCurve(final int degrees) {
        byte b;
        if (degrees > 15 && degrees <= 345) {
            int index = (degrees - 15) / 15 + 1;
            if (index > 24) {
                index = 24;
            }
            b = this.curveTable[index];
        } else {
            b = 12;
        }
        return b;
    }
    
    /**
     * Picks a frame from direction and tick and draws it; a null sprite draws nothing. direction
     * indexes the 24-entry frameSteps and frameGroups tables, so it must lie in 0..23.
     */
    public final void drawSprite(final ScaledGraphics g, final SpriteFrames spriteFrames, final int direction, final int x, final int y, final int layer, final boolean flag) {
        if (spriteFrames == null) {
            return;
        }
        int framesPerStep = spriteFrames.frameCount / 3;
        if (framesPerStep < 1) {
            framesPerStep = 1;
        }
        int frameOffset = 0;
        // Sheets with more than 6 frames advance with age: offset 0, then 3 once tick / 3 - delay
        // exceeds 4, then 6 once it exceeds 8; e.g. delay 0 and tick 15 give 5, so the offset is
        // 3.
        if (spriteFrames.frameCount > 6) {
            framesPerStep = 1;
            if (this.tick / 3 - this.delay > 8) {
                frameOffset = 6;
            }
            else if (this.tick / 3 - this.delay > 4) {
                frameOffset = 3;
            }
        }
        else if (spriteFrames.frameCount > 3) {
            // With 4 to 6 frames the offset flips between 0 and 3 every 3 ticks: ticks 0 to 2 give
            // 0, ticks 3 to 5 give 3.
            frameOffset = ((this.tick / 3 % 2 == 0) ? 0 : 3);
        }
        else {
            // With 3 or fewer frames, framesPerStep is 1 here, so this offset is always 0.
            frameOffset = this.tick % framesPerStep;
        }
        // E.g. 9 frames, frameSteps[direction] of 2, tick 30 and delay 0 give framesPerStep 1 and
        // offset 6, so frame 8.
        int frame = framesPerStep * this.frameSteps[direction] + frameOffset;
        // Sheets with fewer than 3 frames ignore direction and show the next frame every 3 ticks;
        // e.g. with 2 frames, ticks 0 to 2 show frame 0 and ticks 3 to 5 show frame 1.
        if (spriteFrames.frameCount < 3) {
            frame = this.tick / 3 % spriteFrames.frameCount;
        }
        spriteFrames.drawFrame(frame, x, y, this.frameGroups[direction], 3, g);
    }
    
    /**
     * Builds a jagged line from (x1,y1) to (x2,y2) in mainPath, with random side branches in
     * subPath; all stored coordinates are pixels times 1000. Each node reads the previous one as
     * mainPath.get(i - 1), so mainPath must be empty on entry and each pass must add exactly one
     * node.
     */
    public final void buildPath(final int x1, final int y1, final int x2, final int y2, final boolean flag, int maxSwing) {
        // The floor of 10 keeps maxSwing - 4 at 6 or more, above the lower bound of 5 that
        // branches pass to randomRange.
        if (maxSwing < 10) {
            maxSwing = 10;
        }
        // drift is the running sum of how far each node's heading has swung from the straight-line
        // angle.
        int drift = 0;
        // About one node per 15 pixels plus a random extra; a count of 1 adds only the start node,
        // and 0 adds none.
        final int segmentCount = Creature.distance(x1, y1, x2, y2) / 15 + GameMath.randomBelow(3);
        final int parity = GameMath.randomBelow(2);
        final int angle = GameMath.angle(x2 - x1, y2 - y1);
        int direction = 0;
        for (int i = 0; i < segmentCount; ++i) {
            Object o = new Actor();
            if (i == 0) {
                ((Actor)o).x = x1 * 1000;
                ((Actor)o).y = y1 * 1000;
            }
            else {
                final Actor actor = (Actor) this.mainPath.get(i - 1);
                final int segmentLength = 20 + GameMath.randomIndex(10);
                // Closes the path at the exact end point once the previous node is within 25
                // pixels of it or this is the last pass; returning here means the final node gets
                // no branch.
                if (Creature.distance(actor.x / 1000, actor.y / 1000, x2, y2) < 25 || i == segmentCount - 1) {
                    ((Actor)o).x = x2 * 1000;
                    ((Actor)o).y = y2 * 1000;
                    this.mainPath.add(o);
                    return;
                }
                int nextAngle = 0;
                // Normally the swing side alternates as i changes, against a random parity. Once
                // the summed drift exceeds maxSwing, the next swing goes back the other way; e.g.
                // with maxSwing 10 and drift 12, the next angle is angle minus randomRange(5, 10),
                // so drift falls.
                if (GameMath.abs(drift) > maxSwing) {
                    nextAngle = ((drift > 0) ? (angle - GameMath.randomRange(5, maxSwing)) : (angle + GameMath.randomRange(5, maxSwing)));
                }
                else {
                    nextAngle = ((i % 2 == parity) ? (angle - GameMath.randomRange(5, maxSwing)) : (angle + GameMath.randomRange(5, maxSwing)));
                }
                drift += nextAngle - angle;
                direction = GameMath.wrapAngle(nextAngle);
                ((Actor)o).x = actor.x + segmentLength * GameMath.cos(direction);
                ((Actor)o).y = actor.y + segmentLength * GameMath.sin(direction);
                // A branch starts at this main node, which is added to subPath first, and grows
                // randomRange(3, 7) short links, each bending from the segment direction toward
                // alternate sides.
                if (GameMath.randomBelow(6) < 5) {
                    this.subPath.add(o);
                    Actor actor2 = null;
                    Actor actor3 = (Actor)o;
                    int nodeX = 0;
                    int nodeY = 0;
                    final int branchCount = GameMath.randomRange(3, 7);
                    for (int j = 0; j < branchCount; ++j) {
                        final int branchLength = 5 + GameMath.randomIndex(3);
                        int branchAngle = direction;
                        if (j % 2 == parity) {
                            branchAngle -= GameMath.randomRange(5, maxSwing - 4);
                        }
                        else {
                            branchAngle += GameMath.randomRange(5, maxSwing - 4);
                        }
                        final int wrapAngle = GameMath.wrapAngle(branchAngle);
                        actor2 = new Actor();
                        nodeX = actor3.x + branchLength * GameMath.cos(wrapAngle);
                        nodeY = actor3.y + branchLength * GameMath.sin(wrapAngle);
                        actor2.x = nodeX;
                        actor2.y = nodeY;
                        this.subPath.add(actor2);
                        actor3 = actor2;
                    }
                    // an x of -1 marks the end of a branch
                    actor3.x = -1;
                    // The last link is already in subPath, so setting its x also changes that
                    // entry; the list then holds the same object twice, both reading -1. drawPath
                    // skips every join into and out of this marker, so the last link is not drawn
                    // and the next branch does not connect to this one.
                    this.subPath.add(actor3);
                }
            }
            this.mainPath.add(o);
        }
    }
    
    /**
     * Draws only when tick % 5 is 0, 1 or 3, which makes the bolt flicker; coordinates are divided
     * by 1000 to get pixels back.
     */
    public final void drawPath(final ScaledGraphics g, final int colour, final int extra) {
        if (this.tick % 5 < 2 || this.tick % 5 == 3) {
            for (int i = 1; i < this.mainPath.size(); ++i) {
                final Actor actor = (Actor) this.mainPath.get(i - 1);
                final Actor actor2 = (Actor) this.mainPath.get(i);
                // Each main segment is four 1-pixel lines: colour at y - 1 and y + 2, with colour
                // -1 at y and y + 1 between them.
                g.setColor(colour);
                g.drawLines(actor.x / 1000, actor.y / 1000 - 1, actor2.x / 1000, actor2.y / 1000 - 1);
                g.drawLines(actor.x / 1000, actor.y / 1000 + 2, actor2.x / 1000, actor2.y / 1000 + 2);
                g.setColor(-1);
                g.drawLines(actor.x / 1000, actor.y / 1000, actor2.x / 1000, actor2.y / 1000);
                g.drawLines(actor.x / 1000, actor.y / 1000 + 1, actor2.x / 1000, actor2.y / 1000 + 1);
            }
            for (int j = 1; j < this.subPath.size(); ++j) {
                final Actor actor3 = (Actor) this.subPath.get(j - 1);
                final Actor actor4 = (Actor) this.subPath.get(j);
                // Any segment that touches a -1 marker is skipped, which keeps consecutive
                // branches apart.
                if (actor4.x != -1 && actor3.x != -1) {
                    g.setColor(colour);
                    g.drawLines(actor3.x / 1000, actor3.y / 1000, actor4.x / 1000, actor4.y / 1000);
                    g.drawLines(actor3.x / 1000, actor3.y / 1000 + 1, actor4.x / 1000, actor4.y / 1000 + 1);
                }
            }
        }
    }
    
    /**
     * Sets the starting heading for homing: one of 0, 90, 180 or 270 at random, or else 0 when
     * owner faces 0 and 180 otherwise; owner is read only when random is false. Then resets
     * velocity and hitCount and derives fixedSpeed from speed, so speed must be set first; e.g.
     * speed 4 gives 1024, and the short cast wraps products past 32767.
     */
    public final void initHeading(final boolean random, final Creature owner) {
        if (random) {
            switch (GameMath.randomBelow(4)) {
                case 0: {
                    this.heading = 90;
                    break;
                }
                case 1: {
                    this.heading = 270;
                    break;
                }
                case 2: {
                    this.heading = 180;
                    break;
                }
                case 3: {
                    this.heading = 0;
                    break;
                }
            }
        }
        else if (owner.facing == 0) {
            this.heading = 0;
        }
        else {
            this.heading = 180;
        }
        this.fixedSpeed = (short)(this.speed * 256);
        this.velX = 0;
        this.velY = 0;
        this.hitCount = 0;
        // The offsets are fixedSpeed times cos and sin, with >> 10 dividing by 1024.
        this.offsetX = this.fixedSpeed * GameMath.cos(this.heading) >> 10;
        this.offsetY = this.fixedSpeed * GameMath.sin(this.heading) >> 10;
    }
    
    /**
     * Same start as initHeading, for an Actor node: alpha holds the heading (direction 0 to 3 map
     * to 90, 270, 180 and 0; other values leave alpha unchanged), hitPoints holds the speed as
     * frameHeight times 256, and state is the step counter. Only targetX is derived here;
     * homeNodeToward recomputes both offsets on each step.
     */
    public static void initNodeHeading(final boolean random, final int direction, final Actor actor) {
        if (actor == null) {
            return;
        }
        if (random) {
            switch (GameMath.randomBelow(4)) {
                case 0: {
                    actor.alpha = 90;
                    break;
                }
                case 1: {
                    actor.alpha = 270;
                    break;
                }
                case 2: {
                    actor.alpha = 180;
                    break;
                }
                case 3: {
                    actor.alpha = 0;
                    break;
                }
            }
        }
        else {
            switch (direction) {
                case 0: {
                    actor.alpha = 90;
                    break;
                }
                case 1: {
                    actor.alpha = 270;
                    break;
                }
                case 2: {
                    actor.alpha = 180;
                    break;
                }
                case 3: {
                    actor.alpha = 0;
                    break;
                }
            }
        }
        actor.hitPoints = (short)(actor.frameHeight * 256);
        actor.velocityX = 0;
        actor.velocityY = 0;
        actor.state = 0;
        actor.targetX = actor.hitPoints * GameMath.cos(actor.alpha) >> 10;
    }
    
    /**
     * Steers posX and posY toward the target's center once tick reaches startTick, without
     * advancing tick itself. It signals the end by setting tick to duration when the target is
     * null, dead or hidden, when tick has reached duration, when the target is within 10 on both
     * axes, or when hitCount passes duration.
     */
    public final void homeTowardTarget(final int startTick) {
        if (this.tick < startTick) {
            return;
        }
        if (this.target != null && !this.target.dead) {
            if (this.tick < this.duration && !this.target.hidden) {
                final int dx = this.target.posX - this.posX;
                final int dy = this.target.posY - this.target.height / 2 - this.posY;
                ++this.hitCount;
                if ((GameMath.abs(dx) < 10 && GameMath.abs(dy) < 10) || this.hitCount > this.duration) {
                    this.tick = this.duration;
                    return;
                }
                final int angle = GameMath.angle(dx, dy);
                // The heading turns only when the target is within 90 degrees of it or farther
                // than 64 pixels (4096 is 64 squared). Within 15 degrees it snaps to the target;
                // otherwise it turns 15 toward the side the difference points to, with differences
                // below -180 counted as positive. E.g. heading 350 and angle 10 give -340, so
                // heading + 15 wraps to 5.
                if (Math.abs(angle - this.heading) < 90 || dx * dx + dy * dy > 4096) {
                    if (Math.abs(angle - this.heading) < 15) {
                        this.heading = angle;
                    }
                    else if ((angle - this.heading >= 0 && angle - this.heading < 180) || angle - this.heading < -180) {
                        this.heading = GameMath.wrapAngle(this.heading + 15);
                    }
                    else {
                        this.heading = GameMath.wrapAngle(this.heading - 15);
                    }
                }
                // After two thirds of duration, speed grows by 3096 per step while it is below
                // 8192; e.g. 1024, 4120, 7216, 10312, then no further growth.
                if (this.tick > (this.duration << 1) / 3 && this.fixedSpeed < 8192) {
                    this.fixedSpeed += 3096;
                }
                this.offsetX = this.fixedSpeed * GameMath.cos(this.heading) >> 10;
                this.offsetY = this.fixedSpeed * GameMath.sin(this.heading) >> 10;
                // The shift applies to the whole sum, so the step is (dx + offsetX) / 1024,
                // rounded down.
                this.posX += dx + this.offsetX >> 10;
                this.posY += dy + this.offsetY >> 10;
                return;
            }
        }
        this.tick = this.duration;
    }
    
    /**
     * Node version of homeTowardTarget: age is the tick, spriteIndex is the end tick that aimNode
     * set, state is the step counter, alpha is the heading, hitPoints is the speed, and targetX
     * and targetY are the offsets. Each ending case sets age to spriteIndex, and age is not
     * advanced here.
     */
    public static void homeNodeToward(final int startTick, final Creature target, final Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor.age < startTick) {
            return;
        }
        if (target == null || target.dead) {
            actor.age = actor.spriteIndex;
            return;
        }
        if (actor.age >= actor.spriteIndex || target.hidden) {
            actor.age = actor.spriteIndex;
            return;
        }
        final int dx = target.posX - actor.x;
        final int dy = target.posY - target.height / 2 - actor.y;
        ++actor.state;
        if ((GameMath.abs(dx) < 10 && GameMath.abs(dy) < 10) || actor.state > actor.spriteIndex) {
            actor.age = actor.spriteIndex;
            return;
        }
        final int angle = GameMath.angle(dx, dy);
        if (Math.abs(angle - actor.alpha) < 90 || dx * dx + dy * dy > 4096) {
            if (Math.abs(angle - actor.alpha) < 15) {
                actor.alpha = angle;
            }
            else if ((angle - actor.alpha >= 0 && angle - actor.alpha < 180) || angle - actor.alpha < -180) {
                actor.alpha = GameMath.wrapAngle(actor.alpha + 15);
            }
            else {
                actor.alpha = GameMath.wrapAngle(actor.alpha - 15);
            }
        }
        if (actor.age > (actor.spriteIndex << 1) / 3 && actor.hitPoints < 8192) {
            final Actor actor2 = actor;
            actor2.hitPoints += 3096;
        }
        actor.targetX = actor.hitPoints * GameMath.cos(actor.alpha) >> 10;
        actor.targetY = actor.hitPoints * GameMath.sin(actor.alpha) >> 10;
        final Actor actor3 = actor;
        actor3.x += dx + actor.targetX >> 10;
        final Actor actor4 = actor;
        actor4.y += dy + actor.targetY >> 10;
    }
    
    /**
     * Sets a straight-line velocity toward creature's center, or toward targetX and targetY when
     * creature is null, so that the trip takes about length / speed steps; speed must be nonzero.
     * angle and angleBase both get the lookupCurve direction of the offset.
     */
    public final void aimAt(final int speed, final Creature creature) {
        this.speed = speed;
        int dx;
        int dy;
        if (creature != null) {
            dx = creature.posX - this.posX;
            dy = creature.posY - creature.height / 2 - this.posY;
            this.targetX = creature.posX;
            this.targetY = creature.posY - creature.height / 2;
        }
        else {
            dx = this.targetX - this.posX;
            dy = this.targetY - this.posY;
        }
        if (this.posX > this.targetX) {
            this.facing = 2;
            this.facingAlt = 0;
        }
        else {
            this.facing = 0;
            this.facingAlt = 2;
        }
        this.angle = this.lookupCurve(GameMath.angle(dx, dy));
        this.angleBase = this.angle;
        // E.g. length 100 and speed 10 give 10 steps, so dx 100 gives velX 10.
        int steps = Creature.length(dx, dy) / this.speed;
        if (steps == 0) {
            steps = 1;
        }
        int moveX = dx / steps;
        int moveY = dy / steps;
        // A component that rounds to 0 becomes ±1 so a slow axis still moves, and the clamps below
        // set it back to 0 for a zero offset. E.g. dx 3 with 10 steps becomes 1, while dy 0
        // becomes 1 and is then clamped to 0.
        if (moveX == 0 && dx < steps) {
            moveX = ((dx < 0) ? -1 : 1);
        }
        if (moveY == 0 && dy < steps) {
            moveY = ((dy < 0) ? -1 : 1);
        }
        if (GameMath.abs(moveX) > GameMath.abs(dx)) {
            moveX = dx;
        }
        if (GameMath.abs(moveY) > GameMath.abs(dy)) {
            moveY = dy;
        }
        this.velX = moveX;
        this.velY = moveY;
    }
    
    /**
     * Aims at the creature of fireTargets[chainIndex], makes it the target and increments
     * chainIndex, so chainIndex must index an existing record. shootAngle uses prevOwner's facing
     * as it stood before this call: the owner's for links 0 and 1, then the creature of record n -
     * 2 for link n.
     */
    public final void fireNext(final int speed) {
        final QuestRecord questRecord = (QuestRecord) this.fireTargets.get(this.chainIndex);
        final Creature creature = Creature.findCreature(questRecord.id, questRecord.type);
        this.aimAt(speed, creature);
        if (this.chainIndex == 0) {
            if (this.owner.facing == 0) {
                this.shootAngle = this.lookupCurve(0);
            }
            else {
                this.shootAngle = this.lookupCurve(180);
            }
            this.prevOwner = this.owner;
        }
        else {
            if (this.prevOwner.facing == 0) {
                this.shootAngle = this.lookupCurve(0);
            }
            else {
                this.shootAngle = this.lookupCurve(180);
            }
            this.prevOwner = Creature.findCreature(((QuestRecord) this.fireTargets.get(this.chainIndex - 1)).id, ((QuestRecord) this.fireTargets.get(this.chainIndex - 1)).type);
        }
        this.target = creature;
        ++this.chainIndex;
    }
    
    /**
     * Precomputes a half circle of points over the segment from (x1,y1) to (x2,y2) into arcXs and
     * arcYs, centered on its midpoint with radius halfDistance. speed doubles as the point count:
     * 15 for a radius over 90, 5 for one under 40, else 10. Points start at 360 minus the segment
     * angle and step 180 / count degrees in arcDirection; e.g. radius 50 gives 10 points 18
     * degrees apart.
     */
    public final void setupArc(final int x1, final int y1, final int x2, final int y2) {
        int centerX = 0;
        int centerY = 0;
        centerX = x1 + (x2 - x1) / 2;
        centerY = y1 + (y2 - y1) / 2;
        final int dx = x2 - x1;
        final int dy = y2 - y1;
        this.halfDistance = Creature.length(dx, dy) / 2;
        this.speed = 10;
        if (GameMath.abs(this.halfDistance) > 90) {
            this.speed = 15;
        }
        else if (GameMath.abs(this.halfDistance) < 40) {
            this.speed = 5;
        }
        if (x1 > x2) {
            this.facing = 2;
            this.facingAlt = 0;
            this.arcDirection = -1;
        }
        else {
            this.facing = 0;
            this.facingAlt = 2;
            this.arcDirection = 1;
        }
        final int angle = GameMath.angle(dx, dy);
        this.angle = this.lookupCurve(angle);
        this.centerX = centerX;
        this.centerY = centerY;
        this.arcCount = this.speed;
        this.arcStart = 360 - angle;
        this.arcStep = 180 / this.arcCount;
        this.arcXs = new int[this.arcCount];
        this.arcYs = new int[this.arcCount];
        for (int i = 0; i < this.arcXs.length; ++i) {
            // Magnitudes come from |cos| and |sin|, and the quadrant of arcStart picks the signs
            // with y growing downward, so angles below 180 place the point above the center.
            final int abs = GameMath.abs(this.halfDistance * GameMath.cos(this.arcStart) / 1024);
            final int abs2 = GameMath.abs(this.halfDistance * GameMath.sin(this.arcStart) / 1024);
            if (this.arcStart < 90) {
                this.arcXs[i] = this.centerX + abs;
                this.arcYs[i] = this.centerY - abs2;
            }
            else if (this.arcStart >= 90 && this.arcStart < 180) {
                this.arcXs[i] = this.centerX - abs;
                this.arcYs[i] = this.centerY - abs2;
            }
            else if (this.arcStart >= 180 && this.arcStart < 270) {
                this.arcXs[i] = this.centerX - abs;
                this.arcYs[i] = this.centerY + abs2;
            }
            else {
                this.arcXs[i] = this.centerX + abs;
                this.arcYs[i] = this.centerY + abs2;
            }
            this.arcStart = GameMath.wrapAngle(this.arcStart + this.arcStep * this.arcDirection);
        }
    }
    
    /**
     * Precomputes count points on a circle of the given radius around (x,y) into orbitXs and
     * orbitYs, starting at 360 and stepping 360 / count degrees; count must be positive, and e.g.
     * 8 gives 45-degree steps. The turn direction is the arcDirection that setupArc last stored.
     */
    public final void setupOrbit(final int count, final int x, final int y, final int radius, final int extra) {
        this.orbitX = x;
        this.orbitY = y;
        this.orbitCount = count;
        this.orbitRadius = radius;
        this.orbitAngle = 360;
        this.orbitStep = 360 / this.orbitCount;
        this.orbitXs = new int[this.orbitCount];
        this.orbitYs = new int[this.orbitCount];
        for (int i = 0; i < this.orbitXs.length; ++i) {
            final int abs = GameMath.abs(this.orbitRadius * GameMath.cos(this.orbitAngle) / 1024);
            final int abs2 = GameMath.abs(this.orbitRadius * GameMath.sin(this.orbitAngle) / 1024);
            if (this.orbitAngle < 90) {
                this.orbitXs[i] = this.orbitX + abs;
                this.orbitYs[i] = this.orbitY - abs2;
            }
            else if (this.orbitAngle >= 90 && this.orbitAngle < 180) {
                this.orbitXs[i] = this.orbitX - abs;
                this.orbitYs[i] = this.orbitY - abs2;
            }
            else if (this.orbitAngle >= 180 && this.orbitAngle < 270) {
                this.orbitXs[i] = this.orbitX - abs;
                this.orbitYs[i] = this.orbitY + abs2;
            }
            else {
                this.orbitXs[i] = this.orbitX + abs;
                this.orbitYs[i] = this.orbitY + abs2;
            }
            this.orbitAngle = GameMath.wrapAngle(this.orbitAngle + this.orbitStep * this.arcDirection);
        }
    }
    
    /**
     * Every third tick draws a column of spriteFrames tiles rising from the fixed anchor, with
     * spriteFrames2 animated at the anchor. It toggles the map pause every seventh tick and, at
     * tick 10, spawns an effect if the pointer zone contains the anchor.
     */
    public final void drawEmitter(final ScaledGraphics g, final SpriteFrames spriteFrames, final int x, final int y, final SpriteFrames spriteFrames2) {
        if (this.anchorX == 0 || this.anchorY == 0) {
            this.anchorX = x;
            this.anchorY = y;
        }
        if (this.tick % 3 == 0) {
            // Stacks y / frameHeight + 1 tiles upward; e.g. y 100 and frameHeight 30 give 4 tiles
            // centered at anchorY - 15, - 45, - 75 and - 105. spriteFrames2 is drawn on pass y /
            // frameHeight - 1 (pass 2 here), so it is skipped when y is less than frameHeight.
            for (int i = 0; i < y / spriteFrames.frameHeight + 1; ++i) {
                spriteFrames.drawFrame(0, this.anchorX, this.anchorY - spriteFrames.frameHeight / 2 - spriteFrames.frameHeight * i, 0, 3, g);
                if (spriteFrames2 != null && i == y / spriteFrames.frameHeight - 1) {
                    spriteFrames2.drawFrame(this.tick / 2 % spriteFrames2.frameCount, this.anchorX, this.anchorY, 0, 33, g);
                }
            }
        }
        if (this.tick % 7 == 0) {
            MapBackground.togglePause();
        }
        if (this.tick == 10 && GameCanvas.pointerZone.contains(this.anchorX, this.anchorY)) {
            GameScreen2.spawnEffect(29, this.anchorX, this.anchorY, 0, this.facing);
        }
    }
    
    /**
     * After delay, moves each axis by one velocity step, or snaps to the goal and zeroes that
     * component once the remaining gap is smaller than the step or the step is 0; e.g. posX 95, x
     * 100 and velX 10 leave a gap of 5, so posX becomes 100.
     */
    public final void moveSnap(final int x, final int y) {
        if (this.tick < this.delay) {
            return;
        }
        if (GameMath.abs(this.velX) > 0 && GameMath.abs(this.posX - x) >= GameMath.abs(this.velX)) {
            this.posX += this.velX;
        }
        else {
            this.posX = x;
            this.velX = 0;
        }
        if (GameMath.abs(this.velY) > 0 && GameMath.abs(this.posY - y) >= GameMath.abs(this.velY)) {
            this.posY += this.velY;
        }
        else {
            this.posY = y;
            this.velY = 0;
        }
    }
    
    /**
     * Splits the offset into steps parts; steps must not be 0. A zero offset is treated as 1, and
     * the vertical speed is raised to at least 10, so this always moves toward the target at least
     * 10 per tick.
     */
    public final void setVelocity(final int steps, final int x, final int y) {
        int dx = x - this.posX;
        int dy = y - this.posY;
        if (this.posX > x) {
            this.facing = 2;
            this.facingAlt = 0;
        }
        else {
            this.facing = 0;
            this.facingAlt = 2;
        }
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int moveX = dx / steps;
        int moveY = dy / steps;
        if (GameMath.abs(moveX) > GameMath.abs(dx)) {
            moveX = dx;
        }
        if (GameMath.abs(moveY) > GameMath.abs(dy)) {
            moveY = dy;
        }
        // E.g. steps 4, dx 40 and dy 8 give velX 10, and moveY 2 is raised to 10.
        if (GameMath.abs(moveY) < 10) {
            moveY = dy < 0 ? -10 : 10;
        }
        this.velX = moveX;
        this.velY = moveY;
    }
    
    /**
     * Before startTick this only turns the sprite to owner's facing. After that it restores
     * angleBase from aimAt and moves each axis, snapping to the goal when the gap falls below the
     * step. Once within speed of the goal on both axes, and with effectId not negative, it spawns
     * the hit effect on the target's center and calls clearState; with no target, it spawns at its
     * own position once if pendingKill is set.
     */
    public final void stepToward(final int x, final int y, final int startTick, final int effectId) {
        if (this.tick < startTick) {
            if (this.owner.facing == 0) {
                this.angle = this.lookupCurve(0);
            }
            else {
                this.angle = this.lookupCurve(180);
            }
            return;
        }
        this.angle = this.angleBase;
        if (GameMath.abs(this.posX - x) < GameMath.abs(this.velX)) {
            this.posX = x;
            this.velX = 0;
        }
        else {
            this.posX += this.velX;
        }
        if (GameMath.abs(this.posY - y) < GameMath.abs(this.velY)) {
            this.posY = y;
            this.velY = 0;
        }
        else {
            this.posY += this.velY;
        }
        if (GameMath.abs(this.posX - x) < GameMath.abs(this.speed) && GameMath.abs(this.posY - y) < GameMath.abs(this.speed) && effectId >= 0) {
            if (this.target != null) {
                GameScreen2.spawnEffect(effectId, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
                this.clearState();
                return;
            }
            if (this.pendingKill) {
                this.pendingKill = false;
                GameScreen2.spawnEffect(effectId, this.posX, this.posY, 0, 0);
            }
        }
    }
    
    /**
     * Node version of stepToward: while age is below -1, only frame is set from owner's facing.
     * After that, frame is 0 and the node steps by its velocity toward the point aimNode stored in
     * minX and maxX, snapping on x to the x argument and on y to maxX.
     */
    public final void moveNode(final int x, final int y, final int delay, final Actor actor) {
        if (actor == null) {
            return;
        }
        if (actor.age < -1) {
            if (this.owner.facing == 0) {
                actor.frame = this.lookupCurve(0);
            }
            else {
                actor.frame = this.lookupCurve(180);
            }
            return;
        }
        actor.frame = 0;
        if (GameMath.abs(actor.x - actor.minX) < GameMath.abs(actor.velocityX)) {
            actor.x = x;
            actor.velocityX = 0;
        }
        else {
            actor.x += actor.velocityX;
        }
        if (GameMath.abs(actor.y - actor.maxX) < GameMath.abs(actor.velocityY)) {
            actor.y = actor.maxX;
            actor.velocityY = 0;
            return;
        }
        actor.y += actor.velocityY;
    }
    
    /**
     * Node version of aimAt. It stores the creature's center in minX and maxX (or reuses those
     * fields when creature is null), a facing of 2 or 0 in minY, and, when updateFrame is set, the
     * lookupCurve direction in frame. Zero offsets become 1 before dividing. It then sets the
     * velocity, sets spriteIndex to the step count, which homeNodeToward uses as the end age, and
     * sets frameWidth to speed; speed must be nonzero.
     */
    public final Actor aimNode(final int speed, final Creature creature, final boolean updateFrame, final Actor node) {
        int dx;
        int dy;
        if (creature != null) {
            dx = creature.posX - node.x;
            dy = creature.posY - creature.height / 2 - node.y;
            node.minX = creature.posX;
            node.maxX = creature.posY - creature.height / 2;
        }
        else {
            dx = node.minX - node.x;
            dy = node.maxX - node.y;
        }
        if (node.x > node.minX) {
            node.minY = 2;
        }
        else {
            node.minY = 0;
        }
        if (updateFrame) {
            node.frame = this.lookupCurve(GameMath.angle(dx, dy));
        }
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        if ((steps = Creature.length(dx, dy) / speed) == 0) {
            steps = 1;
        }
        int moveX = dx / steps;
        int moveY = dy / steps;
        if (GameMath.abs(moveX) > GameMath.abs(dx)) {
            moveX = dx;
        }
        if (GameMath.abs(moveY) > GameMath.abs(dy)) {
            moveY = dy;
        }
        if (node != null) {
            node.velocityX = moveX;
            node.velocityY = moveY;
            node.spriteIndex = steps;
            node.frameWidth = speed;
        }
        else {
            this.duration = steps;
            this.velX = moveX;
            this.velY = moveY;
        }
        return node;
    }
}

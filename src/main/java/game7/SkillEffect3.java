/*
 * Holds the state of one skill effect and the routines that move and draw it: position, velocity,
 * timers and target actors, plus helpers for straight-line travel, homing, chaining between
 * targets, lightning bolts and points laid out on an arc or ring. Timing depends on tick. advance
 * raises it, and most movers compare it with startTime, a start tick or duration before doing
 * anything. aimAt, aimEffect, setVelocity or initHeading must run first, because they set the
 * velocity, heading or speed that the movers then read. buildLightning stores a bolt once in
 * mainPath and vecSubEff, in coordinates scaled by 1000, and drawLightning replays those lists
 * each frame. effects holds the chain targets that fireNext walks in order and that syncTargets
 * updates.
 */
package game7;

public class SkillEffect3 {
    public int layer = -1;
    public int frameIndex = 0;
    /**
     * End tick for homing: when homing finishes or gives up, homeToward sets tick to this value.
     */
    public int duration;
    /**
     * emitPeriodic and moveToward do nothing until tick reaches this value, and drawAnimated
     * measures its frame stages from it.
     */
    public int startTime;
    public int posX;
    public int posY;
    public int hitHeight;
    public int targetX;
    public int targetY;
    public int mode;
    public int orientation;
    public int bodyRadius;
    public int tick;
    public int frame;
    public int restFrame;
    public int sourceFrame;
    public int velX;
    public int velY;
    public int speed;
    public int mass;
    public int baseSpeed;
    public int spacing;
    public int waveRadius;
    public int waveCenterX;
    public int waveCenterY;
    public int cooldown;
    public int dirX;
    public int dirY;
    public int heading;
    /**
     * Half the distance between the arc's two endpoints, set by initArc.
     */
    private int arcRadius;
    public int spreadAngle;
    public int waveCount = 0;
    public Actor owner;
    /**
     * Actor that the current chain hop starts from; fireNext updates it after each hop.
     */
    private Actor chainSource;
    public Actor target;
    public Actor secondTarget;
    public boolean isBurstActive;
    public boolean isMuted = false;
    public boolean isWaveActive;
    public boolean fired;
    public boolean isRepeating;
    public boolean isPaused = false;
    public Sprite animUp;
    public Sprite animDown;
    public Sprite animStatic;
    /**
     * Main lightning bolt points, with x and y scaled by 1000. mainPath holds the bolt, vecSubEff
     * holds the side branches, and effects holds the QuestEntry chain targets read by fireNext and
     * syncTargets.
     */
    public ItemList mainPath = new ItemList("EffectSkill VecEff");
    public ItemList vecSubEff = new ItemList("EffectSkill VecSubEff");
    public ItemList effects = new ItemList("vec_ObjBeFire");
    // frame for each 15 degree angle slot
    private byte[] angleTable = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
    /**
     * For each of the 24 angle slots, which third of the sprite's frames drawAnimated starts from;
     * the pattern repeats every 6 slots.
     */
    public byte[] animTable = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    /**
     * For each angle slot, the value drawAnimated passes to drawFrame as its fourth argument.
     */
    public byte[] frameTable = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
    public short frameDelay;
    /**
     * homeToward counts its steps here and gives up once the count passes duration. homingSpeed is
     * speed times 256 and grows by 3096 per step in the last third of the flight.
     */
    private int homingTicks = 0;
    private int homingSpeed;
    public int pause;
    public int waveAngle;
    public int wingAngle;
    public int waveVX = 0;
    public int waveVY = 0;
    public int glow;
    public int bodyWidth;
    public int pauseLen;
    public int pauseOffset;
    public int particleAlpha;
    byte[] pattern = {0, 0, 5, 5, 3, 3, 6, 6};
    byte[] colorPattern = {2, 2, 4, 4, 1, 1, 7, 7};
    byte[][] spriteMask = {{0, 0}, {0, 7}, {-12, 0}, {-12, 7}, {-7, 7}, {0, 7}, {-7, -5}, {0, -5}};
    private int anchorX;
    private int anchorY;
    public int hitCount;
    int radian;
    int radius;
    public int chainIndex;
    private int arcCenterX;
    public int arcCenterY;
    private int arcAngle;
    private int arcStep;
    private int arcSegments;
    private int arcDirection;
    /**
     * One point per arc segment, filled by initArc.
     */
    public int[] arcXs;
    public int[] arcYs;
    private int ringRadius;
    private int ringCenterX;
    private int ringCenterY;
    private int ringAngle;
    private int ringStep;
    private int ringCount;
    /**
     * One point per ring slot, filled by initRing.
     */
    public int[] ringXs;
    public int[] ringYs;
    public boolean isPlaying;

    public static ImageResource loadImage(int id) {
        if (id < 0) {
            return null;
        }
        // Builds the resource name from the id, so id 7 gives "e_7" under "/eff/"; a negative id
        // returns null before any load.
        String name = new StringBuffer("e_").append(id).toString();
        String path = "/eff/";
        return ImageCache.load((byte) 12, path, name, ImageCache.shared).image;
    }

    public void render(ScaledGraphics ctx) {
    }

    public void renderLayer(ScaledGraphics ctx, byte layer) {
    }

    public final void emitPeriodic(int effectId, int x, int y, int interval, int count, int effectMode) {
        // Before startTime nothing is spawned. After that, one effect is added on each global
        // frame whose counter is a multiple of interval, so interval must not be zero or the
        // modulo throws.
        if (tick < startTime)
            return;
        if (MainCanvas.frameCounter % interval == 0) {
            GameScreen.addEffect(effectId, x, y, 1, effectMode);
        }
    }

    public void advance() {
        // A single straight-line step; tick feeds every timer check in this class.
        tick++;
        posX += velX;
        posY += velY;
    }

    public final void syncTargets(ItemList src) {
        // For each source entry whose actor resolves, copies its angle, surface type and buff and
        // resistance data into the effects entry for the same actor id.
        for (int j = 0; j < src.size(); j++) {
            QuestEntry src2 = (QuestEntry) src.get(j);
            Actor t1 = QuestEntry.findTarget(src, j);
            if (t1 == null || src2 == null) continue;
            for (int k = 0; k < effects.size(); k++) {
                QuestEntry dst = (QuestEntry) effects.get(k);
                Actor t2 = QuestEntry.findTarget(effects, k);
                if (t2 == null || dst == null) continue;
                if (t1.id == t2.id) {
                    dst.angle = src2.angle;
                    dst.baseSurfaceType = src2.baseSurfaceType;
                    // Fresh arrays are allocated and filled element by element, so the destination
                    // does not share arrays with the source.
                    dst.buffType = new int[src2.buffType.length];
                    dst.resistances = new Creature[src2.resistances.length];
                    for (int l = 0; l < dst.buffType.length; l++) {
                        dst.buffType[l] = src2.buffType[l];
                        dst.resistances[l] = src2.resistances[l];
                    }

                    // Only the first effects entry with the matching id is updated for each source
                    // entry.
                    break;
                }
            }

        }

    }

    public void reset() {
    }

    public final int frameForAngle(int angle) {
        byte frameNo;
        // Maps degrees to a frame in 15-degree slots, and angles within 15 degrees of 0 give frame
        // 12. Example: 100 gives slot (85/15)+1 = 6, which is frame 6; 345 gives slot 23, which is
        // frame 13.
        if (angle > 15 && angle <= 345) {
            int slot;
            if ((slot = (angle - 15) / 15 + 1) > 24) {
                slot = 24;
            }
            frameNo = angleTable[slot];
        } else {
            frameNo = 12;
        }
        return frameNo;
    }

    public final void drawAnimated(ScaledGraphics g, Sprite sprite, int dir, int x, int y, int anchor, boolean flip) {
        if (sprite == null) {
            return;
        }
        int step;
        // step is the size of one third of the frames, at least 1. dir selects that third through
        // animTable.
        if ((step = sprite.frameCount / 3) < 1) {
            step = 1;
        }
        int offset;
        // Sprites with more than 6 frames play in three stages by time: offset 0, then 3 once
        // tick/3 - startTime passes 4, then 6 once it passes 8. Example: 9 frames, dir 2 and a
        // value of 6 give 1*2+3 = frame 5.
        if (sprite.frameCount > 6) {
            step = 1;
            if (tick / 3 - startTime > 8) {
                offset = 6;
            } else if (tick / 3 - startTime > 4) {
                offset = 3;
            } else {
                offset = 0;
            }
        } else if (sprite.frameCount > 3) {
            // Sprites with 4 to 6 frames flip between the two halves of their block every 3 ticks.
            offset = tick / 3 % 2 == 0 ? 0 : 3;
        } else {
            offset = tick % step;
        }
        int frameNo = step * animTable[dir] + offset;
        // Sprites with fewer than 3 frames ignore direction and simply cycle every 3 ticks.
        if (sprite.frameCount < 3) {
            frameNo = tick / 3 % sprite.frameCount;
        }
        sprite.drawFrame(frameNo, x, y, frameTable[dir], 3, g);
    }

    public final void buildLightning(int fromX, int fromY, int toX, int toY, boolean flag, int spread) {
        // Keeping spread at 10 or more means the branch range randomBetween(5, spread - 4) always
        // has an upper bound of at least 6.
        if (spread < 10) {
            spread = 10;
        }
        int drift = 0;
        // Segment count is roughly one per 15 units plus a random extra; a distance of 150 gives
        // 10 plus the extra. With a count of zero, no point is added at all.
        int count = Actor.distance(fromX, fromY, toX, toY) / 15 + MathUtil.random(3);
        int parity = MathUtil.random(2);
        int baseAngle = MathUtil.angle(toX - fromX, toY - fromY);
        for (int n = 0; n < count; n++) {
            SpriteEffect effect = new SpriteEffect();
            if (n == 0) {
                // The first point is the start itself, scaled by 1000 like every later point.
                effect.x = fromX * 1000;
                effect.y = fromY * 1000;
            } else {
                SpriteEffect effect1 = (SpriteEffect) mainPath.get(n - 1);
                int length = 20 + MathUtil.randomDelta(10);
                int remaining = Actor.distance(effect1.x / 1000, effect1.y / 1000, toX, toY);
                // The bolt ends by snapping to the exact target, either when the last point is
                // within 25 units of it or on the final pass. Snapping on the final pass means the
                // bolt never stops short, whatever the random lengths were.
                if (remaining < 25 || n == count - 1) {
                    effect.x = toX * 1000;
                    effect.y = toY * 1000;
                    mainPath.add(effect);
                    return;
                }
                int angle = baseAngle;
                // drift sums how far each segment's angle has strayed from the straight line. Once
                // it goes past spread, the next turn points back toward the line; otherwise turns
                // alternate sides by parity, which makes the zigzag.
                if (MathUtil.abs(drift) > spread) {
                    if (drift > 0)
                        angle -= MathUtil.randomBetween(5, spread);
                    else
                        angle += MathUtil.randomBetween(5, spread);
                } else if (n % 2 == parity)
                    angle -= MathUtil.randomBetween(5, spread);
                else
                    angle += MathUtil.randomBetween(5, spread);
                drift += angle - baseAngle;
                int dir = MathUtil.normalizeAngle(angle);
                // The cos and sin results are multiplied by the segment length and added straight
                // onto the scaled coordinates.
                effect.x = effect1.x + (MathUtil.cos(dir) * length);
                effect.y = effect1.y + (MathUtil.sin(dir) * length);
                // On most segments, those where random(6) is below 5, a side branch of 3 to 7
                // short steps grows from the new point. Each step turns off the segment direction
                // by 5 to spread-4 degrees.
                if (MathUtil.random(6) < 5) {
                    vecSubEff.add(effect);
                    SpriteEffect effect2 = new SpriteEffect();
                    effect2 = effect;
                    int branchCount = MathUtil.randomBetween(3, 7);
                    for (int b = 0; b < branchCount; b++) {
                        int branchLength = 5 + MathUtil.randomDelta(3);
                        int branchAngle = dir;
                        if (b % 2 == parity)
                            branchAngle -= MathUtil.randomBetween(5, spread - 4);
                        else
                            branchAngle += MathUtil.randomBetween(5, spread - 4);
                        int branchDir = MathUtil.normalizeAngle(branchAngle);
                        SpriteEffect effect3 = new SpriteEffect();
                        effect3.x = effect2.x + (MathUtil.cos(branchDir) * branchLength);
                        effect3.y = effect2.y + (MathUtil.sin(branchDir) * branchLength);
                        vecSubEff.add(effect3);
                        effect2 = effect3;
                    }

                    // marks the end of a branch
                    effect2.x = -1;
                    vecSubEff.add(effect2);
                }
            }
            // Appended after any branch, so mainPath.get(n - 1) on the next pass is this point.
            mainPath.add(effect);
        }
    }

    public final void drawLightning(ScaledGraphics g, int color, int layerIndex) {
        // Drawn only when tick mod 5 is 0, 1 or 3, so the bolt flickers.
        if (tick % 5 < 2 || tick % 5 == 3) {
            for (int k = 1; k < mainPath.size(); k++) {
                SpriteEffect effect = (SpriteEffect) mainPath.get(k - 1);
                SpriteEffect effect1 = (SpriteEffect) mainPath.get(k);
                // Colored lines at y-1 and y+2 frame white lines (-1) at y and y+1, which gives a
                // 4-pixel band with a white core.
                g.setColor(color);
                g.drawThickLine(effect.x / 1000, effect.y / 1000 - 1,
                        effect1.x / 1000, effect1.y / 1000 - 1);
                g.drawThickLine(effect.x / 1000, effect.y / 1000 + 2,
                        effect1.x / 1000, effect1.y / 1000 + 2);
                g.setColor(-1);
                g.drawThickLine(effect.x / 1000, effect.y / 1000,
                        effect1.x / 1000, effect1.y / 1000);
                g.drawThickLine(effect.x / 1000, effect.y / 1000 + 1,
                        effect1.x / 1000, effect1.y / 1000 + 1);
            }

            for (int k = 1; k < vecSubEff.size(); k++) {
                SpriteEffect effect = (SpriteEffect) vecSubEff.get(k - 1);
                SpriteEffect effect2 = (SpriteEffect) vecSubEff.get(k);
                // Skips any pair that touches an x == -1 marker, so separate branches are not
                // joined by a line.
                if (effect2.x == -1 || effect.x == -1)
                    continue;
                g.setColor(color);
                g.drawThickLine(effect.x / 1000, effect.y / 1000,
                        effect2.x / 1000, effect2.y / 1000);
                g.drawThickLine(effect.x / 1000, effect.y / 1000 + 1,
                        effect2.x / 1000, effect2.y / 1000 + 1);
            }
        }
    }

    public final void initHeading(boolean random, Actor actor) {
        // A random start picks one of the four axis headings; otherwise facing 0 gives 0 degrees
        // and any other facing gives 180.
        if (random) {
            switch (MathUtil.random(4)) {
                case 0:
                    heading = 90;
                    break;

                case 1:
                    heading = 270;
                    break;

                case 2:
                    heading = 180;
                    break;

                case 3:
                    heading = 0;
                    break;
            }
        } else if (actor.facing == 0) {
            heading = 0;
        } else {
            heading = 180;
        }
        // speed times 256, cut to a short. dirX and dirY are that speed projected on the heading
        // and shifted right by 10.
        homingSpeed = (short) (256 * speed);
        velX = 0;
        velY = 0;
        homingTicks = 0;
        dirX = (homingSpeed * MathUtil.cos(heading)) >> 10;
        dirY = (homingSpeed * MathUtil.sin(heading)) >> 10;
    }

    public static void initEffectHeading(boolean random, int dir, SpriteEffect sprite) {
        if (sprite == null) return;

        // Same setup as initHeading, but for a SpriteEffect: dir values 0 to 3 map to 90, 270, 180
        // and 0 degrees, and any other dir leaves the heading unchanged.
        if (random) {
            switch (MathUtil.random(4)) {
                case 0:
                    sprite.heading = 90;
                    break;

                case 1:
                    sprite.heading = 270;
                    break;

                case 2:
                    sprite.heading = 180;
                    break;

                case 3:
                    sprite.heading = 0;
                    break;
            }
        } else {
            switch (dir) {
                case 0:
                    sprite.heading = 90;
                    break;

                case 1:
                    sprite.heading = 270;
                    break;

                case 2:
                    sprite.heading = 180;
                    break;

                case 3:
                    sprite.heading = 0;
                    break;
            }
        }
        sprite.speed = (short) (256 * sprite.stepMove);
        sprite.vx = 0;
        sprite.vy = 0;
        sprite.turnCount = 0;
        sprite.dirX = (sprite.speed * MathUtil.cos(sprite.heading)) >> 10;
    }

    public final void homeToward(int startTick) {
        if (tick < startTick)
            return;
        // A missing, dead or removed target, or a tick at or past duration, ends homing at once by
        // setting tick to duration.
        if (target != null && !target.isDead && tick < duration && !target.isRemoved) {
            int j = target.posX - posX;
            int k = (target.posY - target.height / 2) - posY;
            homingTicks++;
            // Arrival means within 10 units on both axes of the target's mid-height point.
            if (MathUtil.abs(j) < 10 && MathUtil.abs(k) < 10
                    || homingTicks > duration) {
                tick = duration;
                return;
            }
            int l = MathUtil.angle(j, k);
            // The heading turns only when the target is within 90 degrees of it or more than 64
            // units away (4096 is 64 squared). It snaps when within 15 degrees and otherwise turns
            // 15 degrees the shorter way. Example: heading 350 and target angle 10 give a
            // difference of -340, which is below -180, so the heading goes to 365, normalized to
            // 5.
            if (Math.abs(l - heading) < 90 || j * j + k * k > 0x1000) {
                if (Math.abs(l - heading) < 15) {
                    heading = l;
                } else if (l - heading >= 0 && l - heading < 180 || l - heading < -180) {
                    heading = MathUtil.normalizeAngle(heading + 15);
                } else {
                    heading = MathUtil.normalizeAngle(heading - 15);
                }
            }
            // In the last third of duration, speed grows by 3096 per call until it reaches 8192.
            if (tick > (duration << 1) / 3 && homingSpeed < 8192) {
                homingSpeed += 3096;
            }
            dirX = (homingSpeed * MathUtil.cos(heading)) >> 10;
            dirY = (homingSpeed * MathUtil.sin(heading)) >> 10;
            // The step adds the remaining offset to the heading velocity and then shifts right by
            // 10. Example: offset 100 and dirX 2048 move 2148>>10 = 2 units.
            j += dirX;
            posX += j >> 10;
            k += dirY;
            posY += k >> 10;
            return;
        }
        tick = duration;
    }

    /**
     * The same steering, speed-up and arrival rules as homeToward, applied to the effect's own
     * tick, turnCount, heading and speed.
     */
    public static void homeEffectToward(int startTick, Actor target, SpriteEffect effect) {
        if (effect == null) return;

        if (effect.tick < startTick) return;

        if (target == null || target.isDead || effect.tick >= effect.duration || target.isRemoved) {
            effect.tick = effect.duration;
            return;
        }

        int j = target.posX - effect.x;
        int k = (target.posY - target.height / 2) - effect.y;
        effect.turnCount++;
        if (MathUtil.abs(j) < 10 && MathUtil.abs(k) < 10 || effect.turnCount > effect.duration) {
            effect.tick = effect.duration;
            return;
        }

        int l = MathUtil.angle(j, k);
        if (Math.abs(l - effect.heading) < 90 || j * j + k * k > 0x1000) {
            if (Math.abs(l - effect.heading) < 15) {
                effect.heading = l;
            } else if (l - effect.heading >= 0 && l - effect.heading < 180 || l - effect.heading < -180) {
                effect.heading = MathUtil.normalizeAngle(effect.heading + 15);
            } else {
                effect.heading = MathUtil.normalizeAngle(effect.heading - 15);
            }
        }
        if (effect.tick > (effect.duration << 1) / 3 && effect.speed < 8192) {
            effect.speed += 3096;
        }
        effect.dirX = (effect.speed * MathUtil.cos(effect.heading)) >> 10;
        effect.dirY = (effect.speed * MathUtil.sin(effect.heading)) >> 10;
        j += effect.dirX;
        effect.x += j >> 10;
        k += effect.dirY;
        effect.y += k >> 10;
    }

    public final void followPoint(int destX, int destY, int startTick, int hitEffectId) {
        // Before startTick it only faces the sprite along the owner's facing.
        if (tick < startTick) {
            if (owner.facing == 0) {
                frame = frameForAngle(0);
                return;
            }
            frame = frameForAngle(180);
            return;
        }
        frame = restFrame;
        // Each axis moves by its velocity, and when the gap is smaller than one step it snaps to
        // the destination and zeroes that velocity.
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
        // Within speed of the destination on both axes, with a valid hit id: if there is a target,
        // the hit is placed on the target's mid-height point and reset runs; otherwise the hit
        // spawns once at the current position, guarded by clearing fired.
        if (MathUtil.abs(posX - destX) < MathUtil.abs(speed) && MathUtil.abs(posY - destY) < MathUtil.abs(speed) && hitEffectId >= 0) {
            if (target != null) {
                GameScreen.addEffect(hitEffectId, target.posX, target.posY - target.height / 2, 0, 0);
                reset();
                return;
            }
            if (fired) {
                fired = false;
                GameScreen.addEffect(hitEffectId, posX, posY, 0, 0);
            }
        }
    }

    public final void moveEffect(int destX, int destY, int startTick, SpriteEffect effect) {
        if (effect == null)
            return;
        // The SpriteEffect version of followPoint. Each axis steps by its velocity until the gap
        // to the effect's stored target is under one step, then stops.
        if (effect.tick < startTick) {
            if (owner.facing == 0) {
                effect.frame = frameForAngle(0);
                return;
            }
            effect.frame = frameForAngle(180);
            return;
        }
        effect.frame = 0;
        if (MathUtil.abs(effect.x - effect.targetX) < MathUtil.abs(effect.vx)) {
            effect.x = destX;
            effect.vx = 0;
        } else {
            effect.x += effect.vx;
        }
        if (MathUtil.abs(effect.y - effect.targetY) < MathUtil.abs(effect.vy)) {
            effect.y = effect.targetY;
            effect.vy = 0;
            return;
        }
        effect.y += effect.vy;
    }

    public final void moveToward(int destX, int destY) {
        if (tick < startTime) {
            return;
        }
        // A zero velocity, or a gap smaller than one step, snaps that axis to the destination.
        if (MathUtil.abs(velX) > 0 && MathUtil.abs(posX - destX) >= MathUtil.abs(velX)) {
            posX += velX;
        } else {
            posX = destX;
            velX = 0;
        }
        if (MathUtil.abs(velY) > 0 && MathUtil.abs(posY - destY) >= MathUtil.abs(velY)) {
            posY += velY;
            return;
        }
        posY = destY;
        velY = 0;
    }

    public final void aimAt(int next, Actor target) {
        speed = next;
        int i;
        int k;
        // Aims at the target's mid-height point and stores it, or reuses the stored target point
        // when no actor is given.
        if (target != null) {
            i = target.posX - posX;
            k = (target.posY - target.height / 2) - posY;
            targetX = target.posX;
            targetY = target.posY - target.height / 2;
        } else {
            i = targetX - posX;
            k = targetY - posY;
        }
        if (posX > targetX) {
            mode = 2;
            orientation = 0;
        } else {
            mode = 0;
            orientation = 2;
        }
        frame = frameForAngle(MathUtil.angle(i, k));
        restFrame = frame;
        // l is the number of steps, the distance divided by speed with a minimum of 1, and the
        // velocity is the offset divided by l. speed must be nonzero.
        int l = Actor.length(i, k) / speed;
        if (l == 0) {
            l = 1;
        }
        int i1 = i / l;
        int j1 = k / l;
        // A small nonzero offset, such as k=5 with l=10, would divide to 0; it is raised to ±1 so
        // the effect still moves. The clamps below then stop any step from exceeding the offset,
        // so offset 0 ends as velocity 0.
        if (i1 == 0 && i < l) {
            i1 = i < 0 ? -1 : 1;
        }
        if (j1 == 0 && k < l) {
            j1 = k < 0 ? -1 : 1;
        }
        if (MathUtil.abs(i1) > MathUtil.abs(i)) {
            i1 = i;
        }
        if (MathUtil.abs(j1) > MathUtil.abs(k)) {
            j1 = k;
        }
        velX = i1;
        velY = j1;
    }

    /**
     * i is the per-step speed. The effect gets the velocity and also duration, the number of steps
     * to the target.
     */
    public final SpriteEffect aimEffect(int i, Actor actor, boolean flag, SpriteEffect effect1) {
        int j;
        int k;
        if (actor != null) {
            j = actor.posX - effect1.x;
            k = (actor.posY - actor.height / 2) - effect1.y;
            effect1.targetX = actor.posX;
            effect1.targetY = actor.posY - actor.height / 2;
        } else {
            j = effect1.targetX - effect1.x;
            k = effect1.targetY - effect1.y;
        }
        if (effect1.x > effect1.targetX) {
            effect1.facing = 2;
        } else {
            effect1.facing = 0;
        }
        if (flag) {
            effect1.frame = frameForAngle(MathUtil.angle(j, k));
        }
        // Zero offsets become 1 so that the length and the division below stay nonzero.
        if (k == 0) {
            k = 1;
        }
        if (j == 0) {
            j = 1;
        }
        int l = Actor.length(j, k) / i;
        if (l == 0) {
            l = 1;
        }
        int i1 = j / l;
        int j1 = k / l;
        if (MathUtil.abs(i1) > MathUtil.abs(j)) {
            i1 = j;
        }
        if (MathUtil.abs(j1) > MathUtil.abs(k)) {
            j1 = k;
        }
        if (effect1 != null) {
            effect1.vx = i1;
            effect1.vy = j1;
            effect1.duration = l;
            effect1.step = i;
        } else {
            duration = l;
            velX = i1;
            velY = j1;
        }
        return effect1;
    }

    public final void setVelocity(int i, int j, int k) {
        // Velocity is the offset to (j,k) divided by i, meaning the point is reached in about i
        // steps. Example: dx 200, dy 30 and i=10 give 20 and 3, and vertical speed is then raised
        // to at least 10 in size, so velY becomes 10.
        int l = j - posX;
        int i1 = k - posY;
        if (posX > j) {
            mode = 2;
            orientation = 0;
        } else {
            mode = 0;
            orientation = 2;
        }
        if (i1 == 0)
            i1 = 1;
        if (l == 0)
            l = 1;
        int j1 = l / i;
        int k1 = i1 / i;
        if (MathUtil.abs(j1) > MathUtil.abs(l))
            j1 = l;
        if (MathUtil.abs(k1) > MathUtil.abs(i1))
            k1 = i1;
        if (MathUtil.abs(k1) < 10)
            k1 = i1 < 0 ? -10 : 10;
        velX = j1;
        velY = k1;
    }

    public final void drawRepeat(ScaledGraphics g, Sprite s, int x, int y, Sprite s1) {
        // The anchor is taken on the first call, while either anchor coordinate is still 0, so the
        // column stays where it started.
        if (anchorX == 0 || anchorY == 0) {
            anchorX = x;
            anchorY = y;
        }
        if (tick % 3 == 0) {
            // Every third tick it stacks y/frameHeight + 1 copies upward from the anchor and draws
            // the animated overlay on the copy with index y/frameHeight - 1. Example: y=100 and
            // frameHeight 30 give 4 copies, with the overlay at index 2.
            for (int l = 0; l < y / s.frameHeight + 1; l++) {
                s.drawFrame(0, anchorX, anchorY - s.frameHeight / 2 - s.frameHeight * l, 0, 3, g);
                if (s1 != null && l == y / s.frameHeight - 1) {
                    s1.drawFrame(tick / 2 % s1.frameCount, anchorX, anchorY, 0, 33, g);
                }
            }

        }
        if (tick % 7 == 0) {
            Background.togglePause();
        }
        // At tick 10 it spawns effect 29 at the anchor, but only if the anchor is inside the
        // scene.
        if (tick == 10 && MainCanvas.scene.isInside(anchorX, anchorY)) {
            GameScreen.addEffect(29, anchorX, anchorY, 0, mode);
        }
    }

    public final void fireNext(int i) {
        // chainIndex must be below effects.size(). The velocity is aimed at this entry's actor
        // before the source is updated.
        QuestEntry entry = (QuestEntry) effects.get(chainIndex);
        Actor actor = Actor.find(entry.targetId, entry.targetType);
        aimAt(i, actor);
        // The first hop starts from the owner. Later hops take sourceFrame from the current
        // chainSource and then move chainSource to the previous entry's actor.
        if (chainIndex == 0) {
            if (owner.facing == 0)
                sourceFrame = frameForAngle(0);
            else
                sourceFrame = frameForAngle(180);
            chainSource = owner;
        } else {
            if (chainSource.facing == 0)
                sourceFrame = frameForAngle(0);
            else
                sourceFrame = frameForAngle(180);
            QuestEntry previous = (QuestEntry) effects.get(chainIndex - 1);
            chainSource = Actor.find(previous.targetId, previous.targetType);
        }
        target = actor;
        chainIndex++;
    }

    public final void initArc(int i, int j, int k, int l) {
        int i1 = k - i;
        int j1 = l - j;
        // The arc runs from (i,j) to (k,l) around their midpoint, with half their distance as its
        // radius. It uses 5 segments for a radius under 40, 15 for a radius over 90, and 10
        // otherwise.
        arcRadius = Actor.length(i1, j1) / 2;
        speed = 10;
        if (MathUtil.abs(arcRadius) > 90)
            speed = 15;
        else if (MathUtil.abs(arcRadius) < 40)
            speed = 5;
        // arcDirection sets the sweep: +1 when the arc goes rightward, -1 when it goes leftward.
        if (i > k) {
            mode = 2;
            orientation = 0;
            arcDirection = -1;
        } else {
            mode = 0;
            orientation = 2;
            arcDirection = 1;
        }
        int k1 = MathUtil.angle(i1, j1);
        frame = frameForAngle(k1);
        int l1 = i + i1 / 2;
        int i2 = j + j1 / 2;
        arcCenterX = l1;
        arcCenterY = i2;
        arcSegments = speed;
        arcAngle = 360 - k1;
        // 180 divided by the segments is the angle step, so the points sweep half a circle.
        // Example: 10 segments step 18 degrees, covering 0 to 162 degrees from the start.
        arcStep = 180 / arcSegments;
        arcXs = new int[arcSegments];
        arcYs = new int[arcSegments];
        for (int j2 = 0; j2 < arcXs.length; j2++) {
            int k2 = MathUtil.abs((arcRadius * MathUtil.cos(arcAngle)) / 1024);
            int l2 = MathUtil.abs((arcRadius * MathUtil.sin(arcAngle)) / 1024);
            // Positive cos and sin sizes get their signs by quadrant. Angles below 180 put the
            // point above the center, because screen y grows downward.
            if (arcAngle < 90) {
                arcXs[j2] = arcCenterX + k2;
                arcYs[j2] = arcCenterY - l2;
            } else if (arcAngle >= 90 && arcAngle < 180) {
                arcXs[j2] = arcCenterX - k2;
                arcYs[j2] = arcCenterY - l2;
            } else if (arcAngle >= 180 && arcAngle < 270) {
                arcXs[j2] = arcCenterX - k2;
                arcYs[j2] = arcCenterY + l2;
            } else {
                arcXs[j2] = arcCenterX + k2;
                arcYs[j2] = arcCenterY + l2;
            }
            arcAngle = MathUtil.normalizeAngle(arcAngle + arcStep * arcDirection);
        }

    }

    public final void initRing(int count, int centerX, int centerY, int radius, int style) {
        ringCenterX = centerX;
        ringCenterY = centerY;
        ringCount = count;
        ringRadius = radius;
        ringAngle = 360;
        // Slots are spaced 360/count degrees apart starting at 360, so count must be nonzero.
        ringStep = 360 / ringCount;
        ringXs = new int[ringCount];
        ringYs = new int[ringCount];
        for (int j1 = 0; j1 < ringXs.length; j1++) {
            int k1 = MathUtil.abs((ringRadius * MathUtil.cos(ringAngle)) / 1024);
            int l1 = MathUtil.abs((ringRadius * MathUtil.sin(ringAngle)) / 1024);
            if (ringAngle < 90) {
                ringXs[j1] = ringCenterX + k1;
                ringYs[j1] = ringCenterY - l1;
            } else if (ringAngle >= 90 && ringAngle < 180) {
                ringXs[j1] = ringCenterX - k1;
                ringYs[j1] = ringCenterY - l1;
            } else if (ringAngle >= 180 && ringAngle < 270) {
                ringXs[j1] = ringCenterX - k1;
                ringYs[j1] = ringCenterY + l1;
            } else {
                ringXs[j1] = ringCenterX + k1;
                ringYs[j1] = ringCenterY + l1;
            }
            ringAngle = MathUtil.normalizeAngle(ringAngle + ringStep * arcDirection);
        }

    }
}

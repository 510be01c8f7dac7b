/*
 * Runs a mode-driven ambient effect layer that follows the camera. It keeps long-lived sprites and
 * short-lived secondary particles, and each Particle's generic fields are reused differently per
 * mode. advance is the per-tick step: every 50 to 150 ticks it picks a shared drift velocity, then
 * recycles sprites that left the camera area through respawn, then moves and animates them with
 * mode-specific rules. Modes 0, 1 and 3 also spawn particles. respawn places a sprite relative to
 * Screen.camera and, for modes 0 to 6, calls initSprite to reset its animation fields.
 * drawOverlayLayer reads the same fields to choose frames, filtering by each sprite's flags value;
 * frameTable7 is static state shared by every instance and dropped by clears().
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

public final class AmbientScene
        extends BaseScene {
    /**
     * Long-lived entries of the current mode. advance and respawn only reposition and reset them,
     * so the list keeps its size from tick to tick.
     */
    private ObjectList sprites = new ObjectList();
    /**
     * Short-lived effects: copies made by spawnCopy in modes 0 and 1, and raindrop splashes in
     * mode 3. When an entry's lifetime runs out it is first marked visible and then removed on the
     * next pass. drawOverlayLayer skips entries already marked visible.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Selects the branch in every switch below. Values 0 to 23 have behaviour, and any other value
     * falls through to default and does nothing.
     */
    private byte mode;
    /**
     * Read only by initSprite in mode 3, where it is the fall speed dy and the upper bound of the
     * streak length scrollY.
     */
    private byte maxSpeed;
    /**
     * The shared velocity chosen when the direction timer expires. On that tick alone it is copied
     * into each sprite's dx and dy; between changes sprites keep their own values.
     */
    private int driftX = 0;
    private int driftY;
    /**
     * Because tickCounter is pre-incremented from 0, the first advance call already sees 1 > 0. A
     * drift is therefore chosen at once, and the next change waits 50 to 150 ticks.
     */
    private int nextChangeTicks = 0;
    private int tickCounter;
    /**
     * Rows are indexed by a sprite's lifeCount, which is 0 or 1. The entry is picked by (age +
     * alpha) % sizeW, where sizeW must equal that row's length.
     */
    private static byte[][] frameTable7;
    /**
     * Border in pixels around the camera rectangle. Sprites are spawned inside it and recycled
     * once they move past it.
     */
    private int margin;
    /**
     * Mode 3 gust schedule. gustTime is the millisecond time at which the next gust may start,
     * gustStep counts ticks inside a gust, and gustLimit is half the gust length in ticks.
     */
    private long gustTime;
    private short gustStep;
    /**
     * Starting at -1 makes the first mode 3 tick satisfy gustStep >= 2 * gustLimit at once (1 >=
     * -2). That tick only schedules the first real gust 5 to 15 seconds ahead.
     */
    private short gustLimit = -1;

    static {
        Static.regClass(72);
        // Builds frameTable7 once when the class loads. clears() sets the table to null, and
        // calling cinitclone again is what restores it.
        cinitclone();
    }

    // Frame sequences for the two blinking animations (index 0 and 1).
    public static void cinitclone() {
        // Row 0 has 20 entries cycling 0, 1, 2, 1, with each value held for 5 ticks. Row 1 has 16
        // entries stepping 0 to 7, with each value held for 2 ticks.
        frameTable7 = new byte[][]{
            new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7}};
    }

    public AmbientScene(byte scene, byte layer, int extra) {
        if (GameMidlet.lowMemory) {
            return;
        }
    }

    /**
     * Draws the sprites of the current mode whose flags equal layerType. Passing -1 draws every
     * sprite. Any exception is printed and the rest of the frame is skipped.
     */
    public final void drawOverlayLayer(Graphics2 g, byte layerType) {
        try {
            // Only the sprites of the requested layer are drawn.
            boolean draw = false;
            if (layerType == -1) {
                draw = true;
            }
            // The cases differ mainly in where the frame index comes from. It may be age / scale %
            // frameCount for a steady loop, a frame already stored in alpha by advance or
            // initSprite, or a frameTable7 lookup for blinking.
            switch (this.mode) {
                case 0: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw) {
                            // this.frame is the field that advance last wrote while walking the
                            // sprites in mode 0, after clamping it to the card's last frame.
                            actor.cardRef.drawFrameNoOffset(this.frame, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 1: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part1;
                        draw = (part1 = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw) {
                            // Draws the frame stored in alpha, which initSprite sets to a random
                            // value below the card's frame count.
                            part1.cardRef.drawFrameNoOffset(part1.alpha, part1.x, part1.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle part2;
                        // A visible particle is in its final pass before updateParticles removes
                        // it, so it is no longer drawn.
                        if ((part2 = (Particle) this.particles.get(i)).visible) {
                            continue;
                        }
                        // startY is 0 or 1. updateParticles sets it to 1 only on every fifteenth
                        // game frame for copies that have stopped moving, so they shift down by
                        // one pixel now and then.
                        part2.cardRef.drawFrameNoOffset(part2.alpha, part2.x, part2.y + part2.startY, 0, 3, g);
                    }
                    break;
                }
                case 2: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        // Sprites whose card has not been assigned yet are skipped instead of
                        // drawn.
                        if (draw && actor.cardRef != null) {
                            // With scale 4 from initSprite and a 3-frame card, age 13 gives 13 / 4
                            // = 3 and 3 % 3 = 0. Each frame therefore lasts four ticks and the
                            // strip loops.
                            actor.cardRef.drawFrameNoOffset(actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 3: {
                    g.setColor(-855308);
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw) {
                            // Each drop is a short slanted line from (x, y) to (x - 1, y +
                            // scrollY), so scrollY, between 1 and maxSpeed, is the streak length.
                            g.drawThickLine(actor.x, actor.y, actor.x - 1, actor.y + actor.scrollY);
                        }
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle actor;
                        if ((actor = (Particle) this.particles.get(i)).visible)
                            continue;
                        // lifeCount was set to 0 or 2 when the splash was made, and it offsets
                        // into the card's strip. For example, with lifeCount 2, age 4, scale 3 and
                        // a 4-frame card, the result is 2 + (4 / 3) % 4 = 3.
                        actor.cardRef.drawFrameNoOffset(actor.lifeCount + actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                    }
                    break;
                }
                case 4:
                case 6: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw) {
                            // Sprites with phase 1, which respawn gives the second image in modes
                            // 4 and 6, blink through frameTable7. All other sprites loop through
                            // their card normally.
                            if (actor.phase == 1) {
                                int frameIndex;
                                // For example, with lifeCount 0, age 12 and alpha 3, the index is
                                // 15 % 20 = 15, which reads 1 from row 0. A table value past the
                                // card's last frame is clamped down to it.
                                if ((frameIndex = frameTable7[actor.lifeCount][(actor.age + actor.alpha) % actor.sizeW]) > actor.cardRef.frameCount - 1) {
                                    frameIndex = actor.cardRef.frameCount - 1;
                                }
                                actor.cardRef.drawFrameNoOffset(frameIndex, actor.x, actor.y, 0, 3, g);
                            } else {
                                actor.cardRef.drawFrameNoOffset(actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw) {
                            actor.cardRef.drawFrameNoOffset(actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 7: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle main = (Particle) this.sprites.get(i);
                        // age % 5 is 0, 1 or 3 on three of every five ticks, so the bolt is shown
                        // on those ticks and hidden on the other two, which makes it flicker.
                        if (main.age % 5 < 2 || main.age % 5 == 3) {
                            for (int p = 1; p < main.pointEffects.size(); ++p) {
                                Particle pf1 = (Particle) main.pointEffects.get(p - 1);
                                Particle pt2 = (Particle) main.pointEffects.get(p);
                                g.setColor(-2560);
                                // Points are stored in thousandths of a pixel and divided back
                                // here. The main path is four lines thick: one colour on the outer
                                // rows y - 1 and y + 2, and another on the inner rows y and y + 1.
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000 - 1, pt2.x / 1000, pt2.y / 1000 - 1);
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000 + 2, pt2.x / 1000, pt2.y / 1000 + 2);
                                g.setColor(-1);
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000, pt2.x / 1000, pt2.y / 1000);
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000 + 1, pt2.x / 1000, pt2.y / 1000 + 1);
                            }
                            for (int p = 1; p < main.subPointEffects.size(); ++p) {
                                Particle pf1 = (Particle) main.subPointEffects.get(p - 1);
                                Particle pt2 = (Particle) main.subPointEffects.get(p);
                                // A point with x == -1 ends a branch. Skipping any segment that
                                // touches one keeps consecutive branches from being joined by a
                                // stray line.
                                if (pt2.x == -1 || pf1.x == -1) continue;
                                g.setColor(-2560);
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000, pt2.x / 1000, pt2.y / 1000);
                                g.drawThickLine(pf1.x / 1000, pf1.y / 1000 + 1, pt2.x / 1000, pt2.y / 1000 + 1);
                            }
                        }
                    }
                    break;
                }
                case 8:
                case 9:
                case 11:
                case 12:
                case 15:
                case 16:
                case 17:
                case 21: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        // Sprites are culled with Game2.isVisible, using the card's frame size as
                        // their extent.
                        if (draw && Game2.isVisible(actor.x, actor.y, actor.cardRef.frameWidth, actor.cardRef.frameHeight)) {
                            actor.cardRef.drawFrameNoOffset(actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 10: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        // Mode 10 also requires loop, which advance clears on most ticks near the
                        // start and end of a sprite's life so that it flashes.
                        if (draw && actor.loop && Game2.isVisible(actor.x, actor.y, actor.cardRef.frameWidth, actor.cardRef.frameHeight)) {
                            actor.cardRef.drawFrameNoOffset(actor.age / actor.scale % actor.cardRef.frameCount, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 13:
                case 14: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw && Game2.isVisible(actor.x, actor.y, actor.cardRef.frameWidth, actor.cardRef.frameHeight)) {
                            // In modes 13 and 14, alpha holds the frame chosen in advance: it
                            // cycles while the sprite is active and holds the last frame while it
                            // rests.
                            actor.cardRef.drawFrameNoOffset(actor.alpha, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 18:
                case 22:
                case 23: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        // advance clears loop once the one-shot animation has finished, which
                        // hides the sprite until it is recycled.
                        if (draw && actor.loop && Game2.isVisible(actor.x, actor.y, actor.cardRef.frameWidth, actor.cardRef.frameHeight)) {
                            actor.cardRef.drawFrameNoOffset(actor.alpha, actor.x, actor.y, 0, 3, g);
                        }
                    }
                    break;
                }
                case 19:
                case 20: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        draw = (actor = (Particle) this.sprites.get(i)).flags == layerType || layerType == -1;
                        if (draw && Game2.isVisible(actor.x, actor.y, actor.cardRef.frameWidth, actor.cardRef.frameHeight)) {
                            // Passes anchorX, which is 0 or 2 as chosen by respawn with the
                            // direction of travel, where the other modes pass 0.
                            actor.cardRef.drawFrameNoOffset(actor.alpha, actor.x, actor.y, actor.anchorX, 3, g);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called every tick for each sprite in modes 0 and 1. A layer-0 sprite over an air or water
     * tile becomes a particle that copies its card, scale, position, frame and velocity, and the
     * sprite itself is sent back through respawn. Over water the copy gets done = true and
     * lifeCount 6, which lets updateParticles keep moving it for a while before it settles.
     * Sprites on layer 1, or over any other tile, are left alone.
     */
    private void spawnCopy(Particle actor, int frame) {
        if (actor.flags != 0 || (!Game.map.isAirTile(actor.x, actor.y) && !Game.map.isWaterTile(actor.x, actor.y))) {
            return;
        }
        Particle effect = new Particle();
        effect.cardRef = actor.cardRef;
        effect.scale = actor.scale;
        effect.x = actor.x;
        effect.y = actor.y;
        effect.done = false;
        if (Game.map.isWaterTile(actor.x, actor.y)) {
            effect.x = actor.x;
            effect.y = actor.y;
            effect.lifeCount = 6;
            effect.done = true;
        }
        effect.alpha = frame;
        effect.dx = actor.dx;
        effect.dy = actor.dy;
        // colorIndex is reused as the copy's lifetime: 60 to 100 ticks, compared against age in
        // updateParticles.
        effect.colorIndex = MathUtil.randRange(60, 100);
        this.particles.add(effect);
        this.respawn(actor);
    }

    /**
     * Ages every particle by one tick, moves water copies that still have travel left, and removes
     * expired entries in two stages. Removal keeps the index steady so the list can shrink while
     * it is being walked.
     */
    private void updateParticles() {
        int i = 0;
        while (i < this.particles.size()) {
            Particle effect;
            (effect = (Particle) this.particles.get(i)).age++;
            if (effect.done) {
                if (effect.lifeCount > 0) {
                    effect.move();
                    // lifeCount is a travel budget reduced by dy each tick. With lifeCount 6 and
                    // dy 2, the copy moves on three ticks and then stops.
                    effect.lifeCount -= effect.dy;
                } else {
                    // Once stopped, the copy sets startY to 1 on every fifteenth game frame, which
                    // drawOverlayLayer adds to its y.
                    effect.startY = Game.frameCount % 15 == 0 ? 1 : 0;
                }
            }
            // When age first reaches the lifetime, the particle is only marked visible, which
            // hides it from drawing. It is removed on the next pass.
            if (effect.age >= effect.colorIndex) {
                if (!effect.visible) {
                    effect.visible = true;
                    ++i;
                    continue;
                }
                this.particles.remove(effect);
                // Decrementing i cancels the ++i below, so the element that removal shifted into
                // this slot is examined on the same pass rather than skipped.
                --i;
            }
            ++i;
        }
    }

    /**
     * Per-tick update in three passes over the sprites. The first picks a new drift when the timer
     * expires, the second recycles sprites that left the camera area, and the third applies
     * mode-specific motion and animation. Any exception is printed and the rest of the tick is
     * skipped.
     */
    public final void advance() {
        try {
            ++this.tickCounter;
            boolean changeDir = false;
            if (this.tickCounter > this.nextChangeTicks) {
                this.tickCounter = 0;
                // Each change schedules the next one 50 to 150 ticks ahead.
                this.nextChangeTicks = MathUtil.randRange(50, 150);
                switch (this.mode) {
                    case 0: {
                        this.driftY = 1;
                        // Mode 0 drifts left by 2 to 5 pixels per tick and down by 1.
                        this.driftX = -MathUtil.randRange(2, 5);
                        break;
                    }
                    case 1: {
                        this.driftX = -MathUtil.randRange(1, 2);
                        break;
                    }
                    case 2:
                    case 6: {
                        this.driftY = -MathUtil.randRange(1, 2);
                        this.driftX = MathUtil.randRange(1, 2);
                        break;
                    }
                    case 3: {
                        this.driftX = -MathUtil.randRange(2, 4);
                        break;
                    }
                    case 4: {
                        this.driftY = 1;
                        this.driftX = -MathUtil.randRange(1, 3);
                        break;
                    }
                    case 5: {
                        this.driftY = 1;
                        this.driftX = -MathUtil.randRange(1, 3);
                        break;
                    }
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 21: {
                        this.driftX = -MathUtil.randRange(1, 2);
                        // The vertical drift comes from n: below 4 drifts down, exactly 4 drifts
                        // up, and anything else stays level.
                        int n = MathUtil.randomInt(10);
                        if (n < 4) {
                            this.driftY = 1;
                            break;
                        }
                        if (n == 4) {
                            this.driftY = -1;
                            break;
                        }
                        this.driftY = 0;
                        break;
                    }
                    default:
                        break;
                }
                // Set only on the tick a drift was chosen. The motion switch uses it to overwrite
                // each sprite's velocity that once.
                changeDir = true;
            }
            switch (this.mode) {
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
                case 21: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle actor;
                        // Sprites that moved left of the camera or below it by more than margin
                        // are recycled.
                        if ((actor = (Particle) this.sprites.get(i)).x < Screen.camera.left - this.margin || actor.y > Screen.camera.top + GameCanvas.screenHeight + this.margin) {
                            this.respawn(actor);
                        }
                        // Sprites too far to the right are wrapped back instead of respawned. For
                        // example, with camera.left 0, screenWidth 240 and margin 20, a sprite at
                        // x 285 exceeds 280 and moves to 285 - 260 = 25.
                        if (actor.x > Screen.camera.left + GameCanvas.screenWidth + 2 * this.margin) {
                            actor.x -= GameCanvas.screenWidth + this.margin;
                        }
                        ++i;
                    }
                    break;
                }
                case 2:
                case 6: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle actor;
                        // Modes 2 and 6 drift right and upward, so sprites are recycled past the
                        // right edge or above the top.
                        if ((actor = (Particle) this.sprites.get(i)).x > Screen.camera.left + GameCanvas.screenWidth + this.margin || actor.y < Screen.camera.top - this.margin) {
                            this.respawn(actor);
                        }
                        ++i;
                    }
                    break;
                }
                case 3: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        // Only drops with alpha 0 go through the edge checks. initSprite sets
                        // alpha to 0 in mode 3.
                        if ((actor = (Particle) this.sprites.get(i)).alpha != 0)
                            continue;
                        if (actor.x < Screen.camera.left - this.margin || actor.y > Screen.camera.top + GameCanvas.screenHeight + this.margin) {
                            this.respawn(actor);
                        }
                        if (actor.x <= Screen.camera.left + GameCanvas.screenWidth + 2 * this.margin)
                            continue;
                        actor.x -= GameCanvas.screenWidth + this.margin;
                    }
                    break;
                }
                case 10: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        if ((actor = (Particle) this.sprites.get(i)).x < Screen.camera.left - this.margin || actor.y > Screen.camera.top + GameCanvas.screenHeight + this.margin) {
                            this.respawn(actor);
                        }
                        // Besides leaving the screen, a mode 10 sprite is recycled once its age
                        // passes colorIndex + phase.
                        if (actor.age > actor.colorIndex + actor.phase) {
                            this.respawn(actor);
                        }
                        if (actor.x <= Screen.camera.left + GameCanvas.screenWidth + 2 * this.margin)
                            continue;
                        actor.x -= GameCanvas.screenWidth + this.margin;
                    }
                    break;
                }
                case 13:
                case 14: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        // Only sprites that were seen on screen and are now off it are recycled.
                        // advance sets visible when a sprite is on screen, and respawn clears it.
                        if (Game2.isVisible((part = (Particle) this.sprites.get(i)).x, part.y, part.cardRef.frameWidth, part.cardRef.frameHeight) || !part.visible)
                            continue;
                        // anchorX tells respawn which side to re-enter from. A sprite lost far to
                        // the left gets 0 and re-enters from the right, and one lost far to the
                        // right gets 2 and re-enters from the left.
                        if (part.x < Screen.camera.left - this.margin - GameCanvas.halfWidth) {
                            part.anchorX = 0;
                        }
                        if (part.x > Screen.camera.left + this.margin + GameCanvas.halfWidth) {
                            part.anchorX = 2;
                        }
                        this.respawn(part);
                    }
                    break;
                }
                case 18:
                case 22:
                case 23: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        // In these modes visible means the one-shot animation has ended and its
                        // wait has passed, so the sprite is respawned.
                        if (!(part = (Particle) this.sprites.get(i)).visible) continue;
                        this.respawn(part);
                    }
                    break;
                }
                default:
                    break;
            }
            switch (this.mode) {
                case 0: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                            actor.dy = this.driftY;
                        }
                        actor.advance();
                        // Blink state machine: row 0 switches to row 1 when randomInt(80) returns
                        // 0, and row 1 switches back at age 7 when randomInt(3) returns 0. sizeW
                        // must follow the row, or a modulus of 20 would index past the 16 entries
                        // of row 1.
                        if (actor.lifeCount == 0 && MathUtil.randomInt(80) == 0) {
                            actor.lifeCount = 1;
                            actor.sizeW = frameTable7[actor.lifeCount].length;
                        } else if (actor.lifeCount == 1 && actor.age == 7 && MathUtil.randomInt(3) == 0) {
                            actor.lifeCount = 0;
                            actor.sizeW = frameTable7[actor.lifeCount].length;
                        }
                        // The frame is clamped to the card's last frame, stored in this.frame for
                        // drawing, and handed to spawnCopy so the copy keeps the same look.
                        this.frame = frameTable7[actor.lifeCount][(actor.age + actor.alpha) % actor.sizeW];
                        if (this.frame > actor.cardRef.frameCount - 1) {
                            this.frame = actor.cardRef.frameCount - 1;
                        }
                        this.spawnCopy(actor, this.frame);
                        ++i;
                    }
                    this.updateParticles();
                    break;
                }
                case 1: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                            // On a drift change, a sprite with dy 1 occasionally doubles its fall
                            // speed to 2, and any other dy is sometimes reset to 1.
                            if (actor.dy == 1 && MathUtil.randomInt(30) == 0) {
                                actor.dy = 2;
                            } else if (MathUtil.randomInt(10) == 0 && actor.dy != 1) {
                                actor.dy = 1;
                            }
                        }
                        actor.advance();
                        this.spawnCopy(actor, actor.alpha);
                        ++i;
                    }
                    this.updateParticles();
                    break;
                }
                case 2: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                            actor.dy = this.driftY;
                        }
                        actor.advance();
                    }
                    break;
                }
                case 3: {
                    // While a gust runs, Effects.advance is called on every second tick. For
                    // example, gustLimit 3 gives 6 ticks and 3 calls, after which the next gust is
                    // scheduled 5 to 15 seconds ahead.
                    if (Game.frameTimeMillis - this.gustTime > 0L) {
                        ++this.gustStep;
                        if (this.gustStep % 2 == 0) {
                            Effects.advance();
                        }
                        if (this.gustStep >= 2 * this.gustLimit) {
                            this.gustTime = Game.frameTimeMillis + MathUtil.randRange(5000, 15000);
                            this.gustStep = 0;
                            this.gustLimit = -1;
                        }
                    } else {
                        if (this.gustLimit == -1) {
                            // A new gust length is drawn only once per wait, while gustLimit is
                            // still -1. Results below 3 are raised to 3.
                            this.gustLimit = (short) MathUtil.randomInt(5);
                        }
                        if (this.gustLimit < 3) {
                            this.gustLimit = 3;
                        }
                    }
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                        }
                        actor.advance();
                        // Only layer-0 drops that reach a solid or water tile make a splash and
                        // restart. All other drops simply keep falling.
                        if (actor.flags != 0 || !Game.map.isSolidTile(actor.x, actor.y) && !Game.map.isWaterTile(actor.x, actor.y))
                            continue;
                        // splash where the drop hit
                        Particle e = new Particle();
                        e.cardRef = actor.cardRef;
                        e.scale = actor.scale;
                        e.x = actor.x;
                        // A splash on solid ground appears 5 pixels above the hit point, and a
                        // splash on water appears 2 pixels below it.
                        e.y = actor.y - 5;
                        if (Game.map.isWaterTile(actor.x, actor.y)) {
                            e.y = actor.y + 2;
                        }
                        e.alpha = 1;
                        int rand = MathUtil.randomInt(4);
                        // lifeCount is 0 when rand is 0 and 2 otherwise. drawOverlayLayer adds it
                        // as a frame offset, so a splash uses one of two frame ranges.
                        e.lifeCount = (rand == 0 ? 0 : 1) << 1;
                        this.particles.add(e);
                        this.respawn(actor);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle splash;
                        (splash = (Particle) this.particles.get(i)).age++;
                        // Splashes live 6 ticks and are then removed with the same two-stage
                        // scheme as updateParticles: marked visible first, removed on the
                        // following tick.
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
                }
                case 4:
                case 6: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                            actor.dy = this.driftY;
                        }
                        actor.advance();
                        // Only phase 1 sprites blink; the rest simply move. The transitions mirror
                        // mode 0, including keeping sizeW in step with the row.
                        if (actor.phase != 1) continue;
                        if (actor.lifeCount == 0 && MathUtil.randomInt(80) == 0) {
                            actor.lifeCount = 1;
                            actor.sizeW = frameTable7[actor.lifeCount].length;
                            continue;
                        }
                        if (actor.lifeCount != 1 || actor.age != 7 || MathUtil.randomInt(3) != 0)
                            continue;
                        actor.lifeCount = 0;
                        actor.sizeW = frameTable7[actor.lifeCount].length;
                    }
                    break;
                }
                case 5: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor = (Particle) this.sprites.get(i);
                        if (changeDir) {
                            actor.dx = this.driftX;
                            actor.dy = this.driftY;
                        }
                        actor.advance();
                    }
                    break;
                }
                case 7: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        // A mode 7 sprite does nothing until its startTime, set by respawn 2 to 5
                        // seconds ahead, has passed.
                        if (Game.frameTimeMillis - (part = (Particle) this.sprites.get(i)).startTime <= 0L)
                            continue;
                        if (part.done) {
                            // build a new lightning bolt: a main zigzag path plus short side branches
                            part.done = false;
                            // The end point (extra, extra2) lies 100 to 150 pixels below the
                            // start. It is derived through angleOf, distance and the cosine and
                            // sine helpers, whose products the code divides by 1000.
                            part.speed = part.x;
                            part.hits = part.y + MathUtil.randRange(100, 150);
                            int a2 = MathUtil.angleOf(part.speed - part.x, part.hits - part.y);
                            int d2 = MathUtil.absValue(Actor2.distance(part.x, part.y, part.speed, part.hits));
                            part.extra = part.x + MathUtil.cosOf(a2) * d2 / 1000;
                            part.extra2 = part.y + MathUtil.sinOf(a2) * d2 / 1000;
                            // colorIndex becomes the bolt's lifetime in ticks. Until this point
                            // respawn keeps it at -1, so the lifetime check below is skipped.
                            part.colorIndex = 10;
                            int startX = part.x;
                            int startY = part.y;
                            int endX = part.extra;
                            int endY = part.extra2;
                            part.clearEffects();
                            int totalDeviation = 0;
                            // One point per 15 pixels of length plus up to two more. A 120-pixel
                            // bolt gets 8 plus randomInt(3) points.
                            int nPoints = Actor2.distance(startX, startY, endX, endY) / 15 + MathUtil.randomInt(3);
                            int rd = MathUtil.randomInt(2);
                            int baseAngle = MathUtil.angleOf(endX - startX, endY - startY);
                            for (int currentNumPoints = 0; currentNumPoints < nPoints; ++currentNumPoints) {
                                Particle lightningPoint = new Particle();
                                if (currentNumPoints == 0) {
                                    lightningPoint.x = startX * 1000;
                                    lightningPoint.y = startY * 1000;
                                } else {
                                    Particle prePoint = (Particle) part.pointEffects.get(currentNumPoints - 1);
                                    int currentStep = 20 + MathUtil.randomIndex(10);
                                    // The path closes at the end point once it is within 25 pixels
                                    // or this is the last slot. The break keeps that point from
                                    // being added a second time below.
                                    if (Actor2.distance(prePoint.x / 1000, prePoint.y / 1000, endX, endY) < 25 || currentNumPoints == nPoints - 1) {
                                        lightningPoint.x = endX * 1000;
                                        lightningPoint.y = endY * 1000;
                                        part.pointEffects.add(lightningPoint);
                                        break;
                                    }
                                    int maxTotalDeviation = 40;
                                    int dg;
                                    // Each step bends 5 to 40 angle units to one side of the base
                                    // direction, alternating sides by point parity against rd. If
                                    // the accumulated bend exceeds 40, the step turns back toward
                                    // the base direction regardless of parity.
                                    if (MathUtil.absValue(totalDeviation) > maxTotalDeviation) {
                                        if (totalDeviation > 0) {
                                            dg = baseAngle - MathUtil.randRange(5, maxTotalDeviation);
                                        } else {
                                            dg = baseAngle + MathUtil.randRange(5, maxTotalDeviation);
                                        }
                                    } else if (currentNumPoints % 2 == rd) {
                                        dg = baseAngle - MathUtil.randRange(5, maxTotalDeviation);
                                    } else {
                                        dg = baseAngle + MathUtil.randRange(5, maxTotalDeviation);
                                    }
                                    totalDeviation += dg - baseAngle;
                                    int stepAngle = MathUtil.normalizeAngle(dg);
                                    // Positions stay in thousandths of a pixel, and each step
                                    // advances 20 plus randomIndex(10) along the chosen angle.
                                    lightningPoint.x = prePoint.x + MathUtil.cosOf(stepAngle) * currentStep;
                                    lightningPoint.y = prePoint.y + MathUtil.sinOf(stepAngle) * currentStep;
                                    // Most path points, those where randomInt(6) is below 5, start
                                    // a side branch of 3 to 7 short segments. Each segment bends
                                    // up to 36 units off the step angle on alternating sides.
                                    if (MathUtil.randomInt(6) < 5) {
                                        part.subPointEffects.add(lightningPoint);
                                        Particle tempPrePoint = lightningPoint;
                                        int branchCount = MathUtil.randRange(3, 7);
                                        for (int b = 0; b < branchCount; ++b) {
                                            int branchStep = 5 + MathUtil.randomIndex(3);
                                            int branchAngle;
                                            if (b % 2 == rd) {
                                                branchAngle = stepAngle - MathUtil.randRange(5, 36);
                                            } else {
                                                branchAngle = stepAngle + MathUtil.randRange(5, 36);
                                            }
                                            int dg2 = MathUtil.normalizeAngle(branchAngle);
                                            Particle tempNPoint = new Particle();
                                            tempNPoint.x = tempPrePoint.x + MathUtil.cosOf(dg2) * branchStep;
                                            tempNPoint.y = tempPrePoint.y + MathUtil.sinOf(dg2) * branchStep;
                                            part.subPointEffects.add(tempNPoint);
                                            tempPrePoint = tempNPoint;
                                        }
                                        // x == -1 marks the end of a branch
                                        tempPrePoint.x = -1;
                                        part.subPointEffects.add(tempPrePoint);
                                    }
                                }
                                part.pointEffects.add(lightningPoint);
                            }
                        }
                        // Once a bolt exists, it is shown for colorIndex ticks and then respawned
                        // with a fresh delay.
                        if (part.colorIndex <= 0) continue;
                        part.age++;
                        if (part.age <= part.colorIndex)
                            continue;
                        this.respawn(part);
                    }
                    break;
                }
                case 8: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle actor;
                        (actor = (Particle) this.sprites.get(i)).advance();
                        // Every lifeCount ticks the sprite takes a random velocity and a new
                        // period of 10 to 15 ticks; on other ticks dx and dy flip between 1 and
                        // -1. lifeCount must be non-zero because it is the modulus.
                        if (actor.age % actor.lifeCount == 0) {
                            actor.dx = MathUtil.randomIndex(10);
                            actor.dy = MathUtil.randomIndex(10);
                            actor.lifeCount = MathUtil.randRange(10, 15);
                        } else {
                            actor.dx = actor.dx != 1 ? 1 : -1;
                            actor.dy = actor.dy != 1 ? 1 : -1;
                        }
                        ++i;
                    }
                    break;
                }
                case 9: {
                    int i = 0;
                    while (i < this.sprites.size()) {
                        Particle part;
                        (part = (Particle) this.sprites.get(i)).advance();
                        // Every 100 to 300 ticks the sprite switches between walking and hopping.
                        // The switch stores the current x and y in ticks and maxFrames as the
                        // ground position.
                        if (part.age % part.lifeCount == 0) {
                            part.done = !part.done;
                            part.lifeCount = MathUtil.randRange(100, 300);
                            part.ticks = part.x;
                            part.maxFrames = part.y;
                        }
                        // While walking it moves right 3 pixels per tick, and alpha alternates
                        // between frames 2 and 3 every fourth tick.
                        if (part.done) {
                            if (part.age % 4 == 0) {
                                part.alpha = part.alpha != 2 ? 2 : 3;
                            }
                            part.dx = 3;
                            if (part.dy != 0) {
                                part.dy = 0;
                            }
                        } else {
                            // At ground level it launches with dx 3 to 5 and dy -7 to -10, and dy
                            // grows by one each tick. Frame 0 shows while rising and frame 1 while
                            // falling, and both speeds stop once it is back at or below the ground
                            // while falling.
                            if (part.y == part.maxFrames) {
                                part.dx = MathUtil.randRange(3, 5);
                                part.dy = -MathUtil.randRange(7, 10);
                            }
                            part.alpha = part.dy < 0 ? 0 : 1;
                            if (part.y >= part.maxFrames && part.dy > 0) {
                                part.dx = 0;
                                part.dy = 0;
                            }
                            part.dy++;
                        }
                        ++i;
                    }
                    break;
                }
                case 10: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        (actor = (Particle) this.sprites.get(i)).advance();
                        // loop is true by default but, during the first phase ticks and after
                        // colorIndex ticks, it stays true only on every fourth tick, so the sprite
                        // flashes at both ends of its life.
                        actor.loop = true;
                        if (actor.age < actor.phase) {
                            if (actor.age % 4 == 0) {
                                actor.loop = true;
                            } else {
                                actor.loop = false;
                            }
                        }
                        if (actor.age > actor.colorIndex) {
                            if (actor.age % 4 == 0) {
                                actor.loop = true;
                            } else {
                                actor.loop = false;
                            }
                        }
                        if (actor.age < actor.phase && actor.age > actor.colorIndex) {
                            if (actor.age % 4 == 0) {
                                actor.dx = MathUtil.randomIndex(10);
                                continue;
                            }
                            actor.dx = 0;
                            continue;
                        }
                        // The sprite jumps sideways by randomIndex(4) on every fourth tick and
                        // stands still horizontally otherwise.
                        if (actor.age % 4 == 0) {
                            actor.dx = MathUtil.randomIndex(4);
                            continue;
                        }
                        actor.dx = 0;
                    }
                    break;
                }
                case 11: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        (actor = (Particle) this.sprites.get(i)).advance();
                        // Each tick picks a fresh random jitter of up to 2 pixels horizontally and
                        // 3 vertically.
                        actor.dx = MathUtil.randRange(-2, 2);
                        actor.dy = MathUtil.randRange(-3, 3);
                    }
                    break;
                }
                case 12:
                case 15:
                case 16:
                case 17:
                case 21: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle actor;
                        (actor = (Particle) this.sprites.get(i)).advance();
                        if (!changeDir) continue;
                        actor.dx = this.driftX;
                        actor.dy = this.driftY;
                    }
                    break;
                }
                case 13:
                case 14: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        (part = (Particle) this.sprites.get(i)).move();
                        // Alternates between animating and resting. While done, alpha cycles and
                        // age wraps after phase * scale ticks; when startTime passes, the sprite
                        // rests on its last frame for endTime milliseconds. For example, endTime
                        // 1500 means 3000 ms of animation and then 1500 ms of rest.
                        if (part.done) {
                            part.alpha = part.age / part.scale % part.cardRef.frameCount;
                            part.age++;
                            if (part.age > part.phase * part.scale - 1) {
                                part.age = 0;
                            }
                            if (Game.frameTimeMillis - part.startTime > 0L) {
                                part.done = false;
                                part.startTime = Game.frameTimeMillis + part.endTime;
                            }
                        } else {
                            part.alpha = part.cardRef.frameCount - 1;
                            if (Game.frameTimeMillis - part.startTime > 0L) {
                                part.done = true;
                                part.endTime = MathUtil.randRange(1000, 3000);
                                part.startTime = Game.frameTimeMillis + 2L * part.endTime;
                            }
                        }
                        // visible records that the sprite has been on screen, which the recycling
                        // pass requires before respawning it.
                        if (!Game2.isVisible(part.x, part.y, part.cardRef.frameWidth, part.cardRef.frameHeight))
                            continue;
                        part.visible = true;
                    }
                    break;
                }
                case 18:
                case 22:
                case 23: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        (part = (Particle) this.sprites.get(i)).move();
                        // A finished sprite waits here until the next advance recycles it.
                        if (part.visible) continue;
                        part.alpha = part.age / part.scale % part.sizeW;
                        // The animation plays once over sizeW * scale ticks; a 4-frame card with
                        // scale 4 takes 16 ticks. Each playing tick pushes startTime to now +
                        // endTime, so the finished sprite stays hidden that long before it is
                        // marked visible.
                        if (part.age > part.sizeW * part.scale - 1) {
                            part.loop = false;
                            if (Game.frameTimeMillis - part.startTime <= 0L)
                                continue;
                            part.visible = true;
                            continue;
                        }
                        part.age++;
                        part.startTime = Game.frameTimeMillis + part.endTime;
                    }
                    break;
                }
                case 19:
                case 20: {
                    for (int i = 0; i < this.sprites.size(); ++i) {
                        Particle part;
                        (part = (Particle) this.sprites.get(i)).move();
                        // After startTime, phase counts ticks, showing frame 1 up to phase 4. From
                        // then on age counts, and at age scale + 1 (9 with scale 8) the sprite
                        // dashes at 3 to 6 pixels per tick in its facing direction. It rises one
                        // pixel every second tick during the dash.
                        if (Game.frameTimeMillis - part.startTime > 0L) {
                            part.phase++;
                            if (part.phase > 4) {
                                part.age++;
                                if (part.age == part.scale + 1) {
                                    int speed = MathUtil.randRange(3, 6);
                                    if (part.anchorX == 0) {
                                        part.dx = -speed;
                                    } else {
                                        part.dx = speed;
                                    }
                                    part.done = true;
                                }
                                if (part.age >= part.scale + 1 && part.age <= part.sizeW * part.scale - 1 && part.age % 2 == 0) {
                                    part.y--;
                                }
                                if (part.done) {
                                    if (MathUtil.absValue(part.dx) > 1) {
                                        // slow down every tenth tick
                                        if (part.age % 10 == 0) {
                                            if (part.anchorX == 0) {
                                                part.dx++;
                                                if (part.dx > -1) {
                                                    part.dx = -1;
                                                }
                                            } else {
                                                part.dx--;
                                                if (part.dx < 1) {
                                                    part.dx = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        part.done = false;
                                        part.startTime = Game.frameTimeMillis + MathUtil.randRange(200, 5000);
                                        part.age = 0;
                                        if (part.anchorX == 0) {
                                            part.dx = -1;
                                        } else {
                                            part.dx = 1;
                                        }
                                    }
                                }
                                if (part.phase > 6) {
                                    part.alpha = 0;
                                }
                            } else {
                                part.alpha = 1;
                            }
                        } else {
                            // Before startTime the sprite shows frame 0, and phase is reset so the
                            // next run counts from zero.
                            part.alpha = 0;
                            part.phase = 0;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repositions sp around the camera for the current mode and resets the counters that mode
     * depends on, returning the same object. For modes 0 to 6 it finishes through initSprite.
     */
    private Particle respawn(Particle sp) {
        switch (this.mode) {
            case 0: {
                // Mode 0 re-enters past the right edge when randomInt(3) is non-zero and from
                // above the top otherwise. Modes 1, 3, 4 and 5 use the opposite test.
                if (MathUtil.randomInt(3) != 0) {
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                    sp.y = Screen.camera.top - this.margin + MathUtil.randomInt(GameCanvas.screenHeight);
                } else {
                    sp.x = Screen.camera.left + this.margin + MathUtil.randomInt(GameCanvas.screenWidth);
                    sp.y = Screen.camera.top - MathUtil.randomInt(this.margin);
                }
                this.initSprite(sp);
                break;
            }
            case 1:
            case 3: {
                if (MathUtil.randomInt(3) == 0) {
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                    sp.y = Screen.camera.top - this.margin + MathUtil.randomInt(GameCanvas.screenHeight);
                } else {
                    sp.x = Screen.camera.left + this.margin + MathUtil.randomInt(GameCanvas.screenWidth);
                    sp.y = Screen.camera.top - MathUtil.randomInt(this.margin);
                }
                this.initSprite(sp);
                break;
            }
            case 2: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top - this.margin + GameCanvas.screenHeight;
                int i = MathUtil.randomInt(4);
                if (i < 2) {
                    // Modes 2 and 6 load a new card on every respawn, choosing one of two images
                    // when randomInt(4) is below 2 or not.
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/flower_1.png"), 11, 11);
                } else {
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/flower_0.png"), 11, 11);
                }
                this.initSprite(sp);
                break;
            }
            case 4: {
                if (MathUtil.randomInt(3) == 0) {
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                    sp.y = Screen.camera.top - this.margin + MathUtil.randomInt(GameCanvas.screenHeight);
                } else {
                    sp.x = Screen.camera.left + this.margin + MathUtil.randomInt(GameCanvas.screenWidth);
                    sp.y = Screen.camera.top - MathUtil.randomInt(this.margin);
                }
                int i = MathUtil.randomInt(4);
                sp.phase = 0;
                if (i < 2) {
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/leaf_jung.png"), 11, 11);
                } else {
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/dark_leaf.png"), 11, 11);
                    // phase 1 marks the second leaf image as the one that blinks through
                    // frameTable7 in advance and drawOverlayLayer.
                    sp.phase = 1;
                }
                this.initSprite(sp);
                break;
            }
            case 5: {
                if (MathUtil.randomInt(3) == 0) {
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                    sp.y = Screen.camera.top - this.margin + MathUtil.randomInt(GameCanvas.screenHeight);
                } else {
                    sp.x = Screen.camera.left + this.margin + MathUtil.randomInt(GameCanvas.screenWidth);
                    sp.y = Screen.camera.top - MathUtil.randomInt(this.margin);
                }
                this.initSprite(sp);
                break;
            }
            case 6: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top - this.margin + GameCanvas.screenHeight;
                int i = MathUtil.randomInt(4);
                sp.phase = 0;
                if (i < 2) {
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    sp.cardRef = new Sprite2(Image2.loadImage("/animate/leaf_violet_1.png"), 11, 11);
                    sp.phase = 1;
                }
                this.initSprite(sp);
                break;
            }
            case 7: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top;
                // limitY is a field this class does not declare, so it comes from BaseScene. A
                // positive value replaces the vertical start here and in the later modes.
                if (this.limitY > 0) {
                    sp.y = this.limitY;
                }
                sp.startTime = Game.frameTimeMillis + MathUtil.randRange(2000, 5000);
                sp.done = true;
                // colorIndex -1, together with done = true and age 0, makes the next bolt be built
                // from scratch once startTime passes.
                sp.colorIndex = -1;
                sp.age = 0;
                sp.clearEffects();
                break;
            }
            case 8:
            case 9: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                sp.age = 0;
                sp.dy = 0;
                sp.dx = 0;
                break;
            }
            case 10: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                sp.dx = 0;
                // The sign of dy comes from the old phase, which is why this line runs before
                // phase is redrawn below.
                sp.dy = (sp.phase % 2 == 0 ? 1 : -1) * MathUtil.randomInt(2);
                sp.age = 0;
                sp.phase = MathUtil.randRange(5, 10);
                sp.colorIndex = sp.phase + MathUtil.randRange(50, 200);
                break;
            }
            case 11: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top + GameCanvas.screenHeight + MathUtil.randomInt(this.margin);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                sp.age = 0;
                sp.dy = 0;
                sp.dx = 0;
                break;
            }
            case 12:
            case 16:
            case 17: {
                sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.halfHeight);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                sp.age = 0;
                sp.dx = -MathUtil.randRange(1, 4);
                sp.dy = -MathUtil.randRange(1, 2);
                break;
            }
            case 13:
            case 14: {
                if (sp.anchorX == 0) {
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(GameCanvas.halfWidth);
                } else {
                    sp.x = Screen.camera.left - MathUtil.randomInt(GameCanvas.halfWidth);
                }
                if (this.mode == 13) {
                    sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                    if (this.limitY > 0) {
                        sp.y = MathUtil.randRange(this.limitY, Screen.camera.top + GameCanvas.screenHeight);
                    }
                } else {
                    sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                    if (this.limitY > 0) {
                        sp.y = this.limitY + MathUtil.randomInt(5);
                    }
                }
                // A random starting age keeps neighbouring sprites out of step with each other.
                sp.age = MathUtil.randomInt(sp.phase);
                sp.endTime = MathUtil.randRange(1000, 3000);
                sp.visible = false;
                break;
            }
            case 15:
            case 21: {
                sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.halfHeight);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                sp.age = 0;
                sp.dy = MathUtil.randomInt(4) % 2 == 0 ? 0 : -1;
                break;
            }
            case 18:
            case 22:
            case 23: {
                sp.x = Screen.camera.left + MathUtil.randomInt(GameCanvas.screenWidth);
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                if (this.limitY > 0) {
                    // The vertical position is drawn between limitY and the map's height.
                    sp.y = MathUtil.randRange(this.limitY, Game.map.height);
                }
                sp.age = 0;
                sp.endTime = MathUtil.randRange(1000, 3000);
                sp.visible = false;
                sp.loop = true;
                break;
            }
            case 19:
            case 20: {
                sp.y = Screen.camera.top + MathUtil.randomInt(GameCanvas.screenHeight);
                if (this.limitY > 0) {
                    sp.y = MathUtil.randomInt(this.limitY);
                }
                // anchorX 0 enters from the right moving left, and anchorX 2 enters from the left
                // moving right. The dash in advance and the drawing both read this value.
                if (MathUtil.randomInt(4) % 2 == 0) {
                    sp.anchorX = 0;
                    sp.x = Screen.camera.left + GameCanvas.screenWidth + MathUtil.randomInt(this.margin);
                    sp.dx = -1;
                } else {
                    sp.anchorX = 2;
                    sp.x = Screen.camera.left - MathUtil.randomInt(this.margin * 2);
                    sp.dx = 1;
                }
                sp.age = 0;
                sp.done = false;
                break;
            }
            default:
                break;
        }
        return sp;
    }

    /**
     * Resets the per-mode animation fields of sp, and respawn calls it for modes 0 to 6. flags
     * receives 0 or 1 in most modes, and drawOverlayLayer uses it to pick the layer.
     */
    private Particle initSprite(Particle sp) {
        try {
            switch (this.mode) {
                case 0: {
                    sp.flags = MathUtil.randomInt(2);
                    // A sprite starts in the fast row 1 only when randomInt(15) returns 1, and
                    // otherwise in row 0.
                    int l = MathUtil.randomInt(15) == 1 ? 1 : 0;
                    sp.lifeCount = l;
                    sp.sizeW = frameTable7[sp.lifeCount].length;
                    // A random alpha offsets the table index so sprites do not blink in unison.
                    sp.alpha = MathUtil.randomInt(sp.sizeW);
                    break;
                }
                case 1: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.alpha = MathUtil.randomInt(sp.sizeW);
                    // Falling speed is 1 unless randomInt(10) returns 0, in which case it is 2.
                    sp.dy = MathUtil.randomInt(10) > 0 ? 1 : 2;
                    break;
                }
                case 2: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.alpha = MathUtil.randomInt(sp.sizeW);
                    sp.scale = 4;
                    break;
                }
                case 3: {
                    sp.flags = MathUtil.randomInt(2);
                    // Streak length is 1 to maxSpeed pixels and the fall speed equals maxSpeed, so
                    // faster settings also draw longer streaks.
                    sp.scrollY = MathUtil.randRange(1, this.maxSpeed);
                    sp.dy = this.maxSpeed;
                    // alpha 0 is what the mode 3 recycling pass tests before checking screen
                    // edges.
                    sp.alpha = 0;
                    sp.scale = 3;
                    break;
                }
                case 4:
                case 6: {
                    sp.flags = MathUtil.randomInt(2);
                    if (sp.phase == 1) {
                        int l = MathUtil.randomInt(15) == 1 ? 1 : 0;
                        sp.lifeCount = l;
                        sp.sizeW = frameTable7[sp.lifeCount].length;
                    } else {
                        sp.sizeW = sp.cardRef.frameCount;
                    }
                    sp.scale = 4;
                    break;
                }
                case 5: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.alpha = MathUtil.randomInt(sp.sizeW);
                    sp.scale = 4;
                    break;
                }
                case 8:
                case 11:
                case 12:
                case 16:
                case 17: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = MathUtil.randomInt(sp.sizeW);
                    sp.scale = 4;
                    break;
                }
                case 9:
                case 15:
                case 21: {
                    // Fixed to layer 1, so these sprites are drawn only by a call for layer 1 or
                    // for -1.
                    sp.flags = 1;
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = MathUtil.randomInt(sp.sizeW);
                    sp.scale = 4;
                    break;
                }
                case 10: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.phase = MathUtil.randRange(20, 50);
                    sp.colorIndex = sp.phase + MathUtil.randRange(50, 200);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = MathUtil.randomInt(sp.sizeW);
                    // The sign of dy follows the parity of phase, which splits sprites between
                    // rising and sinking.
                    sp.dy = sp.phase % 2 == 0 ? 1 : -1;
                    sp.scale = 4;
                    break;
                }
                case 13:
                case 14: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = MathUtil.randomInt(sp.phase);
                    sp.endTime = MathUtil.randRange(1000, 3000);
                    // The first animate period lasts twice endTime before the first rest.
                    sp.startTime = Game.frameTimeMillis + 2L * sp.endTime;
                    sp.done = true;
                    sp.scale = 4;
                    sp.visible = false;
                    break;
                }
                case 18:
                case 22:
                case 23: {
                    sp.flags = 1;
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = 0;
                    sp.endTime = MathUtil.randRange(1000, 3000);
                    sp.startTime = Game.frameTimeMillis + 2L * sp.endTime;
                    sp.scale = 4;
                    sp.visible = false;
                    sp.loop = true;
                    break;
                }
                case 19:
                case 20: {
                    sp.flags = MathUtil.randomInt(2);
                    sp.sizeW = sp.cardRef.frameCount;
                    sp.age = 0;
                    // Scale 8 sets the timing thresholds in advance: the dash starts at age 9, and
                    // the rise lasts until sizeW * 8 - 1.
                    sp.scale = 8;
                    sp.startTime = Game.frameTimeMillis + MathUtil.randRange(2000, 5000);
                    sp.done = false;
                    break;
                }
                default:
                    break;
            }
        } catch (Exception exception) {
        }
        // The same object is returned even when a step threw, so fields set before the failure
        // keep their new values.
        return sp;
    }

    /**
     * After this call, modes 0, 4 and 6 index a null table until cinitclone runs again, so it must
     * run before those modes are used.
     */
    public static void clears() {
        AmbientScene.frameTable7 = null;
    }
}

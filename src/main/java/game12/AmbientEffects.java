/*
 * Runs a set of ambient background sprites, such as drifting leaves, rain streaks, splashes, bolts
 * and hopping or blinking critters, and picks the behaviour from the numeric mode in every switch.
 * Each frame step() works in three phases. It re-rolls a shared wind vector at random intervals.
 * It recycles sprites that have left the camera area, or finished a cycle, through respawn. It
 * then moves and animates each sprite for the mode. respawn repositions a sprite relative to the
 * camera, and for modes 0 to 6 it also calls initSprite, which sets tier, cycle length and
 * animation pacing. paintLayer reads the state step leaves behind and draws the sprites of one
 * tier. The static frameTable is built when the class loads and is released by clears().
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

/**
 * Keeps two sprite lists plus a shared wind vector and timers. step writes all of this state and
 * paintLayer only reads it, so paintLayer shows whatever the last step produced.
 */
public final class AmbientEffects extends BaseScene {

    /**
     * Main sprite list that both step and paintLayer walk. Each entry is cast to Sprite, so any
     * other element type makes the surrounding try block catch and stop that pass.
     */
    private ItemList sprites = new ItemList();
    /**
     * Short-lived copies made in modes 0 and 1 by spawnParticle, and in mode 3 by step. They are
     * drawn only in modes 1 and 3 and are removed in two stages once their age runs out.
     */
    private ItemList particles = new ItemList();
    /**
     * Chooses the branch in every switch below. A value that no case names leaves paintLayer
     * drawing nothing, and step only updates its wind timer.
     */
    private byte mode;
    /**
     * Read only by initSprite in mode 3. There it caps the random streak length originY and
     * becomes the fall speed velocityY.
     */
    private byte windLimit;
    /**
     * Shared drift vector. It is re-rolled when tickCounter passes changeInterval and is copied
     * into sprites only on that tick, so sprites keep their own velocity between re-rolls.
     */
    private int baseSpeedX = 0;
    private int baseSpeedY;
    /**
     * Starts at 0, so the very first step call has tickCounter 1 > 0 and rolls a wind vector at
     * once.
     */
    private int changeInterval = 0;
    /**
     * Frames counted since the last wind change. It is reset to 0 when a change happens.
     */
    private int tickCounter;
    // Animation frame sequences, one row per sprite state
    private static byte[][] frameTable;
    /**
     * Padding in pixels around the camera rectangle, used for recycling tests and spawn offsets.
     * With margin 20, screenWidth 240 and camera left 100, a left-drifting sprite is recycled when
     * x < 80. It is wrapped back when x > 100 + 240 + 40 = 380, and then shifted left by 260.
     */
    private int margin;
    /**
     * Mode 3 only: the frameTime at which the next flicker burst may start. It is compared by
     * subtraction, as frameTime - nextEventTime > 0.
     */
    private long nextEventTime;
    /**
     * Counts ticks inside the current mode 3 burst. Every even tick toggles the background pause.
     */
    private short eventTick;
    /**
     * Burst length in toggle pairs. A value of -1 means no length has been chosen yet for the
     * coming burst.
     */
    private short eventLength = -1;

    static {
        Static.regClass(72);
        // Runs once at class load, so the table already exists when initSprite or step index it
        // for modes 0, 4 and 6.
        initFrameTable();
    }
    
    /**
     * Row 0 has 20 slots and row 1 has 16. Slots not assigned here keep Java's default of 0. A
     * sprite's defense picks the row, and the row length becomes its cooldown, so (age + range) %
     * cooldown walks the row in a loop. For example, row 1 slot 9 gives frame 4. If the effect has
     * only 3 frames, callers clamp that to 2.
     */
    public static void initFrameTable() {
        // Replaces any earlier table, so calling this again after clears() restores the data.
        frameTable = new byte[][]{new byte[20], new byte[16]};
        frameTable[0][5] = 1;
        frameTable[0][6] = 1;
        frameTable[0][7] = 1;
        frameTable[0][8] = 1;
        frameTable[0][9] = 1;
        frameTable[0][10] = 2;
        frameTable[0][11] = 2;
        frameTable[0][12] = 2;
        frameTable[0][13] = 2;
        frameTable[0][14] = 2;
        frameTable[0][15] = 1;
        frameTable[0][16] = 1;
        frameTable[0][17] = 1;
        frameTable[0][18] = 1;
        frameTable[0][19] = 1;
        frameTable[1][2] = 1;
        frameTable[1][3] = 1;
        frameTable[1][4] = 2;
        frameTable[1][5] = 2;
        frameTable[1][6] = 3;
        frameTable[1][7] = 3;
        frameTable[1][8] = 4;
        frameTable[1][9] = 4;
        frameTable[1][10] = 5;
        frameTable[1][11] = 5;
        frameTable[1][12] = 6;
        frameTable[1][13] = 6;
        frameTable[1][14] = 7;
        frameTable[1][15] = 7;
    }

    /**
     * Field initialisers run before this body, so both lists exist even on the low-resolution
     * early return.
     */
    public AmbientEffects(byte mode, byte windLimit, int margin) {
        if (GameMidlet.lowResolution) {
            return;
        }
    }

    /**
     * Draws one tier of sprites using the frame that the current mode derives from sprite state.
     * Particle lists ignore tier. Any exception is printed and ends the call, so sprites after a
     * failing one are not drawn this frame.
     */
    public final void paintLayer(ScaledGraphics g, byte tier) {
        try {
            boolean matched = false;
            // A tier of -1 draws every sprite. Otherwise only the sprites of this tier are drawn.
            if (tier == -1) {
                matched = true;
            }

            // Unknown modes return before drawing anything.
            switch (mode) {
                default:
                    return;
                case 0:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched) {
                            sprite.effect.drawFrameFromStart(frameIndex, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 1:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched) {
                            // Mode 1 draws a fixed frame, range, which initSprite rolled at random
                            // when the sprite was placed.
                            sprite.effect.drawFrameFromStart(sprite.range, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    for (int index = 0; index < particles.size(); index++) {
                        Sprite sprite;
                        // A particle is drawn while its visible flag is still false.
                        // updateParticles sets the flag only when the particle expires, and
                        // removes it one call later.
                        if (!(sprite = (Sprite) particles.get(index)).visible) {
                            // frame is 0 or 1, set by updateParticles for settled particles, so
                            // the drop bobs down by one pixel on one frame in fifteen.
                            sprite.effect.drawFrameFromStart(sprite.range, sprite.x, sprite.y + sprite.frame, 0, 3, g);
                        }
                    }
                    return;
                case 2:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        // Only mode 2 guards against a missing effect. The other modes would throw
                        // here and end the draw pass.
                        if (matched && sprite.effect != null) {
                            // quantity is the number of ticks each frame is held. With quantity 4
                            // and 3 frames, age 10 gives 10 / 4 = 2, and 2 % 3 = 2.
                            sprite.effect.drawFrameFromStart(sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 3:
                    // Every streak in mode 3 shares this one color, so it is set once before the
                    // loop.
                    g.setColor(-855308);
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched) {
                            // Draws a streak from the head down to originY pixels below it,
                            // leaning one pixel left. originY is rolled between 1 and windLimit.
                            g.drawThickLine(sprite.x, sprite.y, sprite.x - 1, sprite.y + sprite.originY);
                        }
                    }
                    for (int index = 0; index < particles.size(); index++) {
                        Sprite sprite;
                        if (!(sprite = (Sprite) particles.get(index)).visible) {
                            // defense, set to 0 or 2 when the splash is made, offsets into the
                            // strip, so a splash plays one of two frame groups.
                            sprite.effect.drawFrameFromStart(sprite.defense + sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 4:
                case 6:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched) {
                            // speedBonus 1 is set by respawn for the second leaf image. Those
                            // sprites follow a frameTable row, and the rest cycle evenly through
                            // their frames.
                            if (sprite.speedBonus == 1) {
                                int frameIdx;
                                // Table values can exceed the strip length, so they are clamped. A
                                // table value of 7 on a 4-frame strip draws frame 3.
                                if ((frameIdx = frameTable[sprite.defense][(sprite.age + sprite.range) % sprite.cooldown]) > sprite.effect.frameCount - 1) {
                                    frameIdx = sprite.effect.frameCount - 1;
                                }
                                sprite.effect.drawFrameFromStart(frameIdx, sprite.x, sprite.y, 0, 3, g);
                            } else {
                                sprite.effect.drawFrameFromStart(sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                            }
                        }
                    }
                    return;
                case 5:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched) {
                            sprite.effect.drawFrameFromStart(sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 7:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        Sprite current = sprite;
                        int sentinel = -1;
                        int color = -2560;
                        ScaledGraphics gfx = g;
                        Sprite owner = sprite;
                        // Mode 7 ignores tier. Over the repeating age values 0 to 4, the bolt
                        // shows at 0, 1 and 3 and hides at 2 and 4, which makes it flicker.
                        if (sprite.age % 5 < 2 || owner.age % 5 == 3) {
                            // Node coordinates are stored in thousandths of a pixel
                            for (int seg = 1; seg < owner.effects.size(); seg++) {
                                // Each main segment is drawn as four one-pixel-offset lines: the
                                // outer pair at -1 and +2 in one color, and the inner pair at 0
                                // and +1 in another. This gives a four-pixel-thick stroke with a
                                // rim.
                                Sprite from = (Sprite) owner.effects.get(seg - 1);
                                Sprite to = (Sprite) owner.effects.get(seg);
                                gfx.setColor(-2560);
                                gfx.drawThickLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                                gfx.drawThickLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                                gfx.setColor(-1);
                                gfx.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                                gfx.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                            }
                            for (int seg = 1; seg < owner.subEffects.size(); seg++) {
                                Sprite from = (Sprite) owner.subEffects.get(seg - 1);
                                Sprite to;
                                // A segment touching a node whose x is -1 is skipped. That breaks
                                // the branch list into separate forks.
                                if ((to = (Sprite) owner.subEffects.get(seg)).x != -1 && from.x != -1) {
                                    gfx.setColor(-2560);
                                    gfx.drawThickLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                                    gfx.drawThickLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                                }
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
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        // Sprites outside the view, judged by their frame size, are skipped.
                        if (matched && GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            sprite.effect.drawFrameFromStart(sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 10:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        // Mode 10 also requires locked, which step clears on most ticks during the
                        // fade-in and fade-out windows so the sprite blinks.
                        if (matched && sprite.locked && GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            sprite.effect.drawFrameFromStart(sprite.age / sprite.quantity % sprite.effect.frameCount, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 13:
                case 14:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched && GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            // range here is the frame that step computed for the on and off cycle,
                            // not a random phase.
                            sprite.effect.drawFrameFromStart(sprite.range, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 18:
                case 22:
                case 23:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        // locked is cleared by step once the one-shot animation ends, which hides
                        // the sprite until respawn sets it again.
                        if (matched && sprite.locked && GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            sprite.effect.drawFrameFromStart(sprite.range, sprite.x, sprite.y, 0, 3, g);
                        }
                    }
                    return;
                case 19:
                case 20:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        matched = (sprite = (Sprite) sprites.get(index)).tier == tier || tier == -1;
                        if (matched && GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            // rank, 0 or 2 from respawn depending on the side the sprite entered
                            // from, is passed as the fourth draw argument here. Every other call
                            // passes 0.
                            sprite.effect.drawFrameFromStart(sprite.range, sprite.x, sprite.y, sprite.rank, 3, g);
                        }
                    }
                    return;
            }
        } catch (Exception e) {
            Exception err = e;
            // Failures are only logged, so a single bad sprite costs the rest of one frame rather
            // than the game.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Turns a tier-0 sprite that reached water or a water edge into a particle copy, then respawns
     * the original. As a result each landing yields one particle and the falling sprite starts
     * over. range becomes the copy's fixed frame.
     */
    private void spawnParticle(Sprite sprite, int range) {
        if (sprite.tier == 0 && (MainGameScreen.mainPanel.isWaterAt(sprite.x, sprite.y) || MainGameScreen.mainPanel.isWaterEdge(sprite.x, sprite.y))) {
            Sprite copy;
            (copy = new Sprite()).effect = sprite.effect;
            copy.quantity = sprite.quantity;
            copy.x = sprite.x;
            copy.y = sprite.y;
            // Over open water the copy stays still, because inactive particles are neither stepped
            // nor bobbed.
            copy.active = false;
            if (MainGameScreen.mainPanel.isWaterEdge(sprite.x, sprite.y)) {
                copy.x = sprite.x;
                copy.y = sprite.y;
                // At a water edge the copy keeps moving until defense reaches 0. With velocityY 2,
                // defense goes 6, 4, 2, 0 over three ticks.
                copy.defense = 6;
                copy.active = true;
            }
            copy.range = range;
            copy.velocityX = sprite.velocityX;
            copy.velocityY = sprite.velocityY;
            // Lifetime in ticks, compared against age in updateParticles.
            copy.stamina = MathUtil.randomRange(60, 100);
            particles.add(copy);
            respawn(sprite);
        }
    }

    /**
     * Ages every particle by one. Active ones move while their defense countdown lasts, then bob.
     * An expired particle is first flagged visible, which stops paintLayer drawing it, and is
     * removed on the next call.
     */
    private void updateParticles() {
        for (int i = 0; i < particles.size(); i++) {
            Sprite sprite = (Sprite) particles.get(i);
            Sprite current = sprite;
            sprite.age++;
            if (current.active) {
                if (current.defense > 0) {
                    current.step();
                    current.defense -= current.velocityY;
                } else if (MainGameScreen.frameCounter % 15 == 0) {
                    current.frame = 1;
                } else {
                    current.frame = 0;
                }
            }
            if (current.age >= current.stamina) {
                if (current.visible) {
                    particles.remove(current);
                    // Steps back one place after a removal so the element that shifted into slot i
                    // is not skipped.
                    i--;
                } else {
                    current.visible = true;
                }
            }
        }
    }

    /**
     * Per-frame update in three phases: an optional wind change, recycling of sprites that left
     * the area, then per-mode motion and animation. Any exception is printed and ends the update
     * for this frame.
     */
    public final void step() {
        try {
            tickCounter++;
            boolean updateVectors = false;
            // The gap until the next change is re-rolled every time, so wind shifts at irregular
            // intervals.
            if (tickCounter > changeInterval) {
                AmbientEffects self = this;
                tickCounter = 0;
                self.changeInterval = MathUtil.randomRange(50, 150);
                
                // Modes 1 and 3 change only the horizontal speed. Modes not listed keep the old
                // pair, though updateVectors is still raised.
                switch (self.mode) {
                    case 0:
                        self.baseSpeedY = 1;
                        self.baseSpeedX = -MathUtil.randomRange(2, 5);
                        break;
                    case 1:
                        self.baseSpeedX = -MathUtil.randomRange(1, 2);
                        break;
                    case 2:
                    case 6:
                        self.baseSpeedY = -MathUtil.randomRange(1, 2);
                        self.baseSpeedX = MathUtil.randomRange(1, 2);
                        break;
                    case 3:
                        self.baseSpeedX = -MathUtil.randomRange(2, 4);
                        break;
                    case 4:
                        self.baseSpeedY = 1;
                        self.baseSpeedX = -MathUtil.randomRange(1, 3);
                        break;
                    case 5:
                        self.baseSpeedY = 1;
                        self.baseSpeedX = -MathUtil.randomRange(1, 3);
                        break;
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 21:
                        self.baseSpeedX = -MathUtil.randomRange(1, 2);
                        
                        int f;
                        // A roll below 4 makes sprites sink, a roll of exactly 4 makes them rise,
                        // and any other roll keeps them level.
                        if ((f = MathUtil.randomBelow(10)) < 4) {
                            self.baseSpeedY = 1;
                        } else if (f == 4) {
                            self.baseSpeedY = -1;
                        } else {
                            self.baseSpeedY = 0;
                        }
                        break;
                }
                // Lets the motion loops below copy the new vector on this tick only.
                updateVectors = true;
            }

            AmbientEffects self = this;
            // Recycling phase. It runs before motion, so a sprite moved by respawn is advanced
            // from its new place on the same tick.
            switch (mode) {
                case 0: case 1: case 4: case 5: case 8: case 9: case 11:
                case 12: case 15: case 16: case 17: case 19: case 20: case 21:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        // These modes drift left or down, so a sprite is respawned once it passes
                        // the left edge or the bottom edge, each widened by margin.
                        if ((sprite = (Sprite) self.sprites.get(index)).x < Camera.instance.left - self.margin || sprite.y > Camera.instance.top + GameCanvas.screenHeight + self.margin) {
                            sprite = self.respawn(sprite);
                        }
                        // A sprite pushed too far right is not respawned but slid back by
                        // screenWidth + margin, which keeps its state and animation phase.
                        if (sprite.x > Camera.instance.left + GameCanvas.screenWidth + (self.margin << 1)) {
                            sprite.x -= GameCanvas.screenWidth + self.margin;
                        }
                    }
                    break;
                case 2:
                case 6:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        // Modes 2 and 6 rise to the right, so the exits are the right edge and the
                        // top edge.
                        if ((sprite = (Sprite) self.sprites.get(index)).x > Camera.instance.left + GameCanvas.screenWidth + self.margin || sprite.y < Camera.instance.top - self.margin) {
                            self.respawn(sprite);
                        }
                    }
                    break;
                case 3:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        // initSprite sets range to 0 in mode 3, so this test admits sprites placed
                        // by it.
                        if ((sprite = (Sprite) self.sprites.get(index)).range == 0) {
                            if (sprite.x < Camera.instance.left - self.margin || sprite.y > Camera.instance.top + GameCanvas.screenHeight + self.margin) {
                                sprite = self.respawn(sprite);
                            }
                            if (sprite.x > Camera.instance.left + GameCanvas.screenWidth + (self.margin << 1)) {
                                sprite.x -= GameCanvas.screenWidth + self.margin;
                            }
                        }
                    }
                    break;
                case 10:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        if ((sprite = (Sprite) self.sprites.get(index)).x < Camera.instance.left - self.margin || sprite.y > Camera.instance.top + GameCanvas.screenHeight + self.margin) {
                            sprite = self.respawn(sprite);
                        }
                        // Mode 10 also gives each sprite a lifetime of stamina + speedBonus ticks
                        // before it is moved elsewhere.
                        if (sprite.age > sprite.stamina + sprite.speedBonus) {
                            sprite = self.respawn(sprite);
                        }
                        if (sprite.x > Camera.instance.left + GameCanvas.screenWidth + (self.margin << 1)) {
                            sprite.x -= GameCanvas.screenWidth + self.margin;
                        }
                    }
                    break;
                case 13:
                case 14:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        // A sprite is recycled only after it has once been in view, since step
                        // sets visible at that point. This stops freshly placed off-screen sprites
                        // from being recycled at once.
                        if (!GameScreen.isInView((sprite = (Sprite) self.sprites.get(index)).x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight) && sprite.visible) {
                            // rank 0 sends the next respawn to the right of the screen. Otherwise
                            // it goes to the left. If neither test holds, the previous rank is
                            // kept.
                            if (sprite.x < Camera.instance.left - self.margin - GameCanvas.spreadX) {
                                sprite.rank = 0;
                            }
                            if (sprite.x > Camera.instance.left + self.margin + GameCanvas.spreadX) {
                                sprite.rank = 2;
                            }
                            self.respawn(sprite);
                        }
                    }
                    break;
                case 18:
                case 22:
                case 23:
                    for (int index = 0; index < self.sprites.size(); index++) {
                        Sprite sprite;
                        // Here visible means the one-shot animation and its wait have finished.
                        // step sets it then, so each cycle plays once and then moves.
                        if ((sprite = (Sprite) self.sprites.get(index)).visible) {
                            self.respawn(sprite);
                        }
                    }
                    break;
            }

            // Motion and animation phase. Modes 4 and 6 leave through break and then the return
            // below it. Every other case returns directly.
            switch (mode) {
                default:
                    return;
                case 0:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            sprite.velocityY = baseSpeedY;
                        }
                        sprite.advance();
                        // A sprite in row 0 sometimes switches to row 1, and a row-1 sprite can
                        // switch back only when age is exactly 7. cooldown follows the row length,
                        // 20 or 16, so the modulo stays inside the row.
                        if (sprite.defense == 0 && MathUtil.randomBelow(80) == 0) {
                            sprite.defense = 1;
                            sprite.cooldown = frameTable[sprite.defense].length;
                        } else if (sprite.defense == 1 && sprite.age == 7 && MathUtil.randomBelow(3) == 0) {
                            sprite.defense = 0;
                            sprite.cooldown = frameTable[sprite.defense].length;
                        }
                        // frameIndex is also handed to spawnParticle, so the splash freezes on the
                        // frame shown at impact.
                        frameIndex = frameTable[sprite.defense][(sprite.age + sprite.range) % sprite.cooldown];
                        if (frameIndex > sprite.effect.frameCount - 1) {
                            frameIndex = sprite.effect.frameCount - 1;
                        }
                        spawnParticle(sprite, frameIndex);
                    }
                    // Runs after the sprite loop, so a particle created this tick is aged once
                    // immediately.
                    updateParticles();
                    return;
                case 1:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            // Evaluated only on wind-change ticks. A speed of 1 may jump to 2, and
                            // any other speed may fall back to 1.
                            if (sprite.velocityY == 1 && MathUtil.randomBelow(30) == 0) {
                                sprite.velocityY = 2;
                            } else if (MathUtil.randomBelow(10) == 0 && sprite.velocityY != 1) {
                                sprite.velocityY = 1;
                            }
                        }
                        sprite.advance();
                        spawnParticle(sprite, sprite.range);
                    }
                    updateParticles();
                    return;
                case 2:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            sprite.velocityY = baseSpeedY;
                        }
                        sprite.advance();
                    }
                    return;
                case 3:
                    int limit = 5;
                    AmbientEffects self2 = this;
                    // On the first call nextEventTime is 0. If frameTime is positive, this branch
                    // runs with eventLength still -1. Since -1 << 1 is -2, the burst ends at once
                    // without a toggle and only schedules the next one.
                    if (MainGameScreen.frameTime - self2.nextEventTime > 0L) {
                        self2.eventTick++;
                        if (self2.eventTick % 2 == 0) {
                            BackgroundRenderer.togglePause();
                        }
                        // A burst lasts eventLength * 2 ticks. With eventLength 3, ticks 1 to 6
                        // run and the pause toggles on ticks 2, 4 and 6.
                        if (self2.eventTick >= self2.eventLength << 1) {
                            self2.nextEventTime = MainGameScreen.frameTime + MathUtil.randomRange(5000, 15000);
                            self2.eventTick = 0;
                            self2.eventLength = -1;
                        }
                    } else {
                        // The length is chosen while waiting and raised to at least 3, so every
                        // real burst toggles three or more times.
                        if (self2.eventLength == -1) {
                            self2.eventLength = (short) MathUtil.randomBelow(5);
                        }
                        if (self2.eventLength < 3) {
                            self2.eventLength = 3;
                        }
                    }
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                        }
                        sprite.advance();
                        // Tier-0 drops landing on shore or at a water edge leave a splash 5 pixels
                        // above the drop, or 2 pixels below it at an edge, and then restart from
                        // the top.
                        if (sprite.tier == 0 && (MainGameScreen.mainPanel.isShoreAt(sprite.x, sprite.y) || MainGameScreen.mainPanel.isWaterEdge(sprite.x, sprite.y))) {
                            Sprite copy;
                            (copy = new Sprite()).effect = sprite.effect;
                            copy.quantity = sprite.quantity;
                            copy.x = sprite.x;
                            copy.y = sprite.y - 5;
                            if (MainGameScreen.mainPanel.isWaterEdge(sprite.x, sprite.y)) {
                                copy.y = sprite.y + 2;
                            }
                            copy.range = 1;
                            // A roll of 0 gives 0, and any other roll gives 1 << 1 = 2. This
                            // offsets the splash to its second frame group.
                            copy.defense = (MathUtil.randomBelow(4) == 0 ? 0 : 1) << 1;
                            particles.add(copy);
                            respawn(sprite);
                        }
                    }
                    for (int index = 0; index < particles.size(); index++) {
                        Sprite sprite = (Sprite) particles.get(index);
                        Sprite current = sprite;
                        sprite.age++;
                        // Mode 3 splashes live a fixed 6 ticks, using the same two-stage
                        // flag-then-remove scheme as updateParticles.
                        if (current.age >= 6) {
                            if (current.visible) {
                                particles.remove(current);
                                index--;
                            } else {
                                current.visible = true;
                            }
                        }
                    }
                    return;
                case 4:
                case 6:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            sprite.velocityY = baseSpeedY;
                        }
                        sprite.advance();
                        // Only frameTable-driven leaves switch rows. Other leaves animate from age
                        // alone in paintLayer.
                        if (sprite.speedBonus == 1) {
                            if (sprite.defense == 0 && MathUtil.randomBelow(80) == 0) {
                                sprite.defense = 1;
                                sprite.cooldown = frameTable[sprite.defense].length;
                            } else if (sprite.defense == 1 && sprite.age == 7 && MathUtil.randomBelow(3) == 0) {
                                sprite.defense = 0;
                                sprite.cooldown = frameTable[sprite.defense].length;
                            }
                        }
                    }
                    break;
                case 5:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            sprite.velocityY = baseSpeedY;
                        }
                        sprite.advance();
                    }
                    return;
                case 7:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite = (Sprite) sprites.get(index);
                        // The bolt is built once per respawn. active is cleared here and set again
                        // only by respawn.
                        if (MainGameScreen.frameTime - sprite.startTime > 0L) {
                            if (sprite.active) {
                                sprite.active = false;
                                sprite.maxHp = sprite.x;
                                // The target sits straight below the start, 100 to 150 pixels
                                // down. maxHp and attack hold that point, and slot and timeLeft
                                // hold the end point recomputed from angle and length.
                                sprite.attack = sprite.y + MathUtil.randomRange(100, 150);
                                int angle = MathUtil.angleOf(sprite.maxHp - sprite.x, sprite.attack - sprite.y);
                                int length = MathUtil.absoluteValue(Character.distance(sprite.x, sprite.y, sprite.maxHp, sprite.attack));
                                sprite.slot = sprite.x + MathUtil.cosineOf(angle) * length / 1000;
                                sprite.timeLeft = sprite.y + MathUtil.sineOf(angle) * length / 1000;
                                // The bolt lasts about 10 ticks. respawn sets stamina to -1, so
                                // age does not advance until this build has run.
                                sprite.stamina = 10;
                                int startX = sprite.x;
                                int startY = sprite.y;
                                int endX = sprite.slot;
                                int endY = sprite.timeLeft;
                                int maxStep = 40;
                                int step = 1;
                                int targetY = endY;
                                int targetX = endX;
                                int fromY = startY;
                                int fromX = startX;
                                Sprite lead = sprite;
                                // Drops the previous bolt's nodes before new ones are appended.
                                sprite.clearEffects();
                                // Build a jagged bolt from start to target, with short forked branches
                                int turnSum = 0;
                                int reservedTurn = 0;
                                int reservedStep = 0;
                                // Roughly one node per 15 pixels of distance, plus a small random
                                // extra. A 120-pixel drop gives 8 steps plus that extra.
                                int steps = Character.distance(fromX, fromY, targetX, targetY) / 15 + MathUtil.randomBelow(3);
                                // Random parity decides whether the first turn goes left or right.
                                // Later turns alternate from it.
                                int parity = MathUtil.randomBelow(2);
                                int baseAngle = MathUtil.angleOf(targetX - fromX, targetY - fromY);
                                int spare = 0;
                                for (int s = 0; s < steps; s++) {
                                    Sprite node = new Sprite();
                                    // Node coordinates are scaled by 1000 so the trigonometric
                                    // offsets below keep their fractional part.
                                    if (s == 0) {
                                        node.x = fromX * 1000;
                                        node.y = fromY * 1000;
                                    } else {
                                        Sprite prev = (Sprite) lead.effects.get(s - 1);
                                        int dist = 20 + MathUtil.randomSigned(10);
                                        int near;
                                        // Snaps to the target when within 25 pixels or on the
                                        // final step. The break skips the add at the end of the
                                        // loop, so the end node is stored once.
                                        if ((near = Character.distance(prev.x / 1000, prev.y / 1000, targetX, targetY)) < 25 || s == steps - 1) {
                                            node.x = targetX * 1000;
                                            node.y = targetY * 1000;
                                            lead.effects.add(node);
                                            break;
                                        }
                                        int candidate = baseAngle;
                                        int nextAngle;
                                        // Once the summed deviation exceeds 40 in either
                                        // direction, the next turn is forced back toward the base
                                        // angle. This keeps the zigzag from wandering off its
                                        // line.
                                        if (MathUtil.absoluteValue(turnSum) > 40) {
                                            if (turnSum > 0) {
                                                nextAngle = candidate - MathUtil.randomRange(5, 40);
                                            } else {
                                                nextAngle = candidate + MathUtil.randomRange(5, 40);
                                            }
                                        } else if (s % 2 == parity) {
                                            nextAngle = candidate - MathUtil.randomRange(5, 40);
                                        } else {
                                            nextAngle = candidate + MathUtil.randomRange(5, 40);
                                        }
                                        // The turn is measured against the base angle, not the
                                        // previous heading, so turnSum tracks the total sideways
                                        // drift.
                                        turnSum += nextAngle - baseAngle;
                                        int dir = MathUtil.wrapAngle(nextAngle);
                                        node.x = prev.x + MathUtil.cosineOf(dir) * dist;
                                        node.y = prev.y + MathUtil.sineOf(dir) * dist;
                                        // Most nodes sprout a fork. The node itself is added first
                                        // as the fork's root, then 3 to 7 short segments that veer
                                        // 5 to 36 degrees off the heading.
                                        if (MathUtil.randomBelow(6) < 5) {
                                            lead.subEffects.add(node);
                                            new Sprite();
                                            Object holder = null;
                                            Sprite tail = node;
                                            int spare1 = 0;
                                            int spare2 = 0;
                                            int branchCount = MathUtil.randomRange(3, 7);
                                            for (int k = 0; k < branchCount; k++) {
                                                int branchLen = 5 + MathUtil.randomSigned(3);
                                                int baseDir = dir;
                                                int branchAngle;
                                                if (k % 2 == parity) {
                                                    branchAngle = baseDir - MathUtil.randomRange(5, 36);
                                                } else {
                                                    branchAngle = baseDir + MathUtil.randomRange(5, 36);
                                                }
                                                int branchDir = MathUtil.wrapAngle(branchAngle);
                                                Sprite branch;
                                                (branch = new Sprite()).x = tail.x + MathUtil.cosineOf(branchDir) * branchLen;
                                                branch.y = tail.y + MathUtil.sineOf(branchDir) * branchLen;
                                                lead.subEffects.add(branch);
                                                tail = branch;
                                            }
                                            // x of -1 marks the end of a branch
                                            tail.x = -1;
                                            lead.subEffects.add(tail);
                                        }
                                    }
                                    // Adds the start node and every intermediate node. The final
                                    // node was already added before the break.
                                    lead.effects.add(node);
                                }
                            }
                            // A negative stamina, as set by respawn, keeps age frozen. Otherwise
                            // the bolt is respawned once age passes stamina.
                            if (sprite.stamina > 0) {
                                sprite.age++;
                                if (sprite.age > sprite.stamina) {
                                    respawn(sprite);
                                }
                            }
                        }
                    }
                    return;
                case 8:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).advance();
                        // Every defense ticks the sprite gets a random velocity for one tick and a
                        // new period of 10 to 15. On other ticks each component flips between 1
                        // and -1, which produces a jitter.
                        if (sprite.age % sprite.defense == 0) {
                            sprite.velocityX = MathUtil.randomSigned(10);
                            sprite.velocityY = MathUtil.randomSigned(10);
                            sprite.defense = MathUtil.randomRange(10, 15);
                        } else {
                            sprite.velocityX = sprite.velocityX != 1 ? 1 : -1;
                            sprite.velocityY = sprite.velocityY != 1 ? 1 : -1;
                        }
                    }
                    return;
                case 9:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).advance();
                        Sprite current = sprite;
                        // Every 100 to 300 ticks the sprite switches between running and hopping.
                        // Its current position is recorded as the ground line, with level holding
                        // x and hp holding y.
                        if (sprite.age % current.defense == 0) {
                            current.active = !current.active;
                            current.defense = MathUtil.randomRange(100, 300);
                            current.level = current.x;
                            current.hp = current.y;
                        }
                        if (current.active) {
                            Sprite owner = sprite;
                            // While running it moves right at 3 and swaps frames 2 and 3 every
                            // four ticks.
                            if (sprite.age % 4 == 0) {
                                owner.range = owner.range != 2 ? 2 : 3;
                            }
                            owner.velocityX = 3;
                            if (owner.velocityY != 0) {
                                owner.velocityY = 0;
                            }
                        } else {
                            Sprite owner = sprite;
                            // A new hop starts only when y equals the ground exactly. Frame 0
                            // shows rising and frame 1 shows falling, and velocityY gains 1 each
                            // tick as gravity.
                            if (sprite.y == owner.hp) {
                                owner.velocityX = MathUtil.randomRange(3, 5);
                                owner.velocityY = -MathUtil.randomRange(7, 10);
                            }
                            owner.range = owner.velocityY < 0 ? 0 : 1;
                            // Landing at or below the ground while falling zeroes both speeds,
                            // ending the hop.
                            if (owner.y >= owner.hp && owner.velocityY > 0) {
                                owner.velocityX = 0;
                                owner.velocityY = 0;
                            }
                            sprite.velocityY++;
                        }
                    }
                    return;
                case 10:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).advance();
                        // Visible by default. During the first speedBonus ticks and after stamina
                        // ticks, only every fourth tick is shown, giving a fade-in and fade-out
                        // blink.
                        sprite.locked = true;
                        if (sprite.age < sprite.speedBonus) {
                            if (sprite.age % 4 == 0) {
                                sprite.locked = true;
                            } else {
                                sprite.locked = false;
                            }
                        }
                        if (sprite.age > sprite.stamina) {
                            if (sprite.age % 4 == 0) {
                                sprite.locked = true;
                            } else {
                                sprite.locked = false;
                            }
                        }
                        if (sprite.age < sprite.speedBonus && sprite.age > sprite.stamina) {
                            if (sprite.age % 4 == 0) {
                                sprite.velocityX = MathUtil.randomSigned(10);
                            } else {
                                sprite.velocityX = 0;
                            }
                        } else if (sprite.age % 4 == 0) {
                            sprite.velocityX = MathUtil.randomSigned(4);
                        } else {
                            sprite.velocityX = 0;
                        }
                    }
                    return;
                case 11:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).advance();
                        // Fully random velocity every tick, so these sprites swarm on the spot.
                        sprite.velocityX = MathUtil.randomRange(-2, 2);
                        sprite.velocityY = MathUtil.randomRange(-3, 3);
                    }
                    return;
                case 12:
                case 15:
                case 16:
                case 17:
                case 21:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).advance();
                        // Adopts the shared wind only on change ticks. Between changes, the
                        // velocity from respawn stays in effect.
                        if (updateVectors) {
                            sprite.velocityX = baseSpeedX;
                            sprite.velocityY = baseSpeedY;
                        }
                    }
                    return;
                case 13:
                case 14:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).step();
                        if (sprite.active) {
                            // While active, the frame follows age. age wraps after speedBonus *
                            // quantity ticks, so the loop covers speedBonus frames.
                            sprite.range = sprite.age / sprite.quantity % sprite.effect.frameCount;
                            sprite.age++;
                            if (sprite.age > sprite.speedBonus * sprite.quantity - 1) {
                                sprite.age = 0;
                            }
                            // An active phase lasts 2 * endTime and an idle phase lasts endTime.
                            // With endTime 1500, the sprite animates for 3000 and then rests on
                            // its last frame for 1500.
                            if (MainGameScreen.frameTime - sprite.startTime > 0L) {
                                sprite.active = false;
                                sprite.startTime = MainGameScreen.frameTime + sprite.endTime;
                            }
                        } else {
                            sprite.range = sprite.effect.frameCount - 1;
                            if (MainGameScreen.frameTime - sprite.startTime > 0L) {
                                sprite.active = true;
                                sprite.endTime = MathUtil.randomRange(1000, 3000);
                                sprite.startTime = MainGameScreen.frameTime + 2L * sprite.endTime;
                            }
                        }
                        // Marks the sprite once it has been on screen, which allows the recycling
                        // phase to move it after it leaves.
                        if (GameScreen.isInView(sprite.x, sprite.y, sprite.effect.frameWidth, sprite.effect.frameHeight)) {
                            sprite.visible = true;
                        }
                    }
                    return;
                case 18:
                case 22:
                case 23:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).step();
                        if (!sprite.visible) {
                            // Plays the strip once. With cooldown 5 and quantity 4, ages 0 to 19
                            // animate. At age 20 the sprite hides, and visible is set after the
                            // wait.
                            sprite.range = sprite.age / sprite.quantity % sprite.cooldown;
                            if (sprite.age > sprite.cooldown * sprite.quantity - 1) {
                                sprite.locked = false;
                                if (MainGameScreen.frameTime - sprite.startTime > 0L) {
                                    sprite.visible = true;
                                }
                            } else {
                                sprite.age++;
                                // startTime is pushed forward on every animating tick, so the wait
                                // of endTime counts from the last frame shown.
                                sprite.startTime = MainGameScreen.frameTime + sprite.endTime;
                            }
                        }
                    }
                    return;
                case 19:
                case 20:
                    for (int index = 0; index < sprites.size(); index++) {
                        Sprite sprite;
                        (sprite = (Sprite) sprites.get(index)).step();
                        // Before startTime the sprite rests on frame 0 with its tick counter
                        // cleared. After it, speedBonus counts ticks, and ticks 1 to 4 show frame
                        // 1 as a wind-up.
                        if (MainGameScreen.frameTime - sprite.startTime > 0L) {
                            sprite.speedBonus++;
                            if (sprite.speedBonus > 4) {
                                sprite.age++;
                                // With quantity 8 the dash starts at age 9, at speed 3 to 6 toward
                                // the side given by rank. Rank 0 dashes left.
                                if (sprite.age == sprite.quantity + 1) {
                                    int magnitude = MathUtil.randomRange(3, 6);
                                    if (sprite.rank == 0) {
                                        sprite.velocityX = -magnitude;
                                    } else {
                                        sprite.velocityX = magnitude;
                                    }
                                    sprite.active = true;
                                }
                                // During the dash the sprite rises one pixel every other tick, up
                                // to age cooldown * quantity - 1.
                                if (sprite.age >= sprite.quantity + 1 && sprite.age <= sprite.cooldown * sprite.quantity - 1 && sprite.age % 2 == 0) {
                                    sprite.y--;
                                }
                                if (sprite.active) {
                                    if (MathUtil.absoluteValue(sprite.velocityX) > 1) {
                                        // Every 10 ticks the speed drops by 1 toward a floor of 1.
                                        // When only 1 is left, the dash ends and a new wait of 200
                                        // to 5000 begins.
                                        if (sprite.age % 10 == 0) {
                                            if (sprite.rank == 0) {
                                                sprite.velocityX++;
                                                if (sprite.velocityX > -1) {
                                                    sprite.velocityX = -1;
                                                }
                                            } else {
                                                sprite.velocityX--;
                                                if (sprite.velocityX < 1) {
                                                    sprite.velocityX = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        sprite.active = false;
                                        sprite.startTime = MainGameScreen.frameTime + MathUtil.randomRange(200, 5000);
                                        sprite.age = 0;
                                        if (sprite.rank == 0) {
                                            sprite.velocityX = -1;
                                        } else {
                                            sprite.velocityX = 1;
                                        }
                                    }
                                }
                                if (sprite.speedBonus > 6) {
                                    sprite.range = 0;
                                }
                            } else {
                                sprite.range = 1;
                            }
                        } else {
                            sprite.range = 0;
                            sprite.speedBonus = 0;
                        }
                    }
                    return;
            }
            return;
        } catch (Exception e) {
            Exception err = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Repositions a sprite relative to the camera for the current mode and resets its per-mode
     * counters. It returns the same object so callers can reassign it. Only modes 0 to 6 also run
     * initSprite.
     */
    private Sprite respawn(Sprite sprite) {
        switch (mode) {
            case 0:
                // A nonzero roll places the sprite just beyond the right edge at a random height.
                // A zero roll scatters it along the top instead. Modes 1, 3, 4 and 5 use the
                // opposite test.
                if (MathUtil.randomBelow(3) != 0) {
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                    sprite.y = Camera.instance.top - margin + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    sprite.x = Camera.instance.left + margin + MathUtil.randomBelow(GameCanvas.screenWidth);
                    sprite.y = Camera.instance.top - MathUtil.randomBelow(margin);
                }
                initSprite(sprite);
                break;
            case 1:
            case 3:
                if (MathUtil.randomBelow(3) == 0) {
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                    sprite.y = Camera.instance.top - margin + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    sprite.x = Camera.instance.left + margin + MathUtil.randomBelow(GameCanvas.screenWidth);
                    sprite.y = Camera.instance.top - MathUtil.randomBelow(margin);
                }
                initSprite(sprite);
                break;
            case 2:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top - margin + GameCanvas.screenHeight;
                int flower;
                if ((flower = MathUtil.randomBelow(4)) < 2) {
                    // A fresh strip is loaded before initSprite, because initSprite reads its
                    // frameCount for cooldown and phase.
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/flower_1.png"), 11, 11);
                } else {
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/flower_0.png"), 11, 11);
                }
                initSprite(sprite);
                break;
            case 4: {
                if (MathUtil.randomBelow(3) == 0) {
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                    sprite.y = Camera.instance.top - margin + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    sprite.x = Camera.instance.left + margin + MathUtil.randomBelow(GameCanvas.screenWidth);
                    sprite.y = Camera.instance.top - MathUtil.randomBelow(margin);
                }
                int leafKind = MathUtil.randomBelow(4);
                // speedBonus is reset before the image is chosen, and only the second image sets
                // it to 1. initSprite reads it to pick frameTable or even cycling.
                sprite.speedBonus = 0;
                if (leafKind < 2) {
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/leaf_jung.png"), 11, 11);
                } else {
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/dark_leaf.png"), 11, 11);
                    sprite.speedBonus = 1;
                }
                initSprite(sprite);
                break;
            }
            case 5:
                if (MathUtil.randomBelow(3) == 0) {
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                    sprite.y = Camera.instance.top - margin + MathUtil.randomBelow(GameCanvas.screenHeight);
                } else {
                    sprite.x = Camera.instance.left + margin + MathUtil.randomBelow(GameCanvas.screenWidth);
                    sprite.y = Camera.instance.top - MathUtil.randomBelow(margin);
                }
                initSprite(sprite);
                break;
            case 6:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top - margin + GameCanvas.screenHeight;
                int leafKind = MathUtil.randomBelow(4);
                sprite.speedBonus = 0;
                if (leafKind < 2) {
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/leaf_violet_0.png"), 11, 11);
                } else {
                    sprite.effect = new FrameSprite(GameImage.loadImage("/animate/leaf_violet_1.png"), 11, 11);
                    sprite.speedBonus = 1;
                }
                initSprite(sprite);
                break;
            case 7:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top;
                // A positive fixedY overrides the camera-based height. The later modes apply the
                // same override in their own ways.
                if (fixedY > 0) {
                    sprite.y = fixedY;
                }
                sprite.startTime = MainGameScreen.frameTime + MathUtil.randomRange(2000, 5000);
                sprite.active = true;
                // Marks the bolt as not yet built, so step neither ages nor expires it until the
                // build runs.
                sprite.stamina = -1;
                sprite.age = 0;
                sprite.clearEffects();
                break;
            case 8:
            case 9:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                sprite.age = 0;
                sprite.velocityY = 0;
                sprite.velocityX = 0;
                break;
            case 10:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                sprite.velocityX = 0;
                // The drift sign uses the old speedBonus parity before speedBonus is re-rolled on
                // the next line, so this order decides the direction.
                sprite.velocityY = (sprite.speedBonus % 2 == 0 ? 1 : -1) * MathUtil.randomBelow(2);
                sprite.age = 0;
                sprite.speedBonus = MathUtil.randomRange(5, 10);
                sprite.stamina = sprite.speedBonus + MathUtil.randomRange(50, 200);
                break;
            case 11:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top + GameCanvas.screenHeight + MathUtil.randomBelow(margin);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                sprite.age = 0;
                sprite.velocityY = 0;
                sprite.velocityX = 0;
                break;
            case 12:
            case 16:
            case 17:
                sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.spreadY);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                sprite.age = 0;
                sprite.velocityX = -MathUtil.randomRange(1, 4);
                sprite.velocityY = -MathUtil.randomRange(1, 2);
                break;
            case 13:
            case 14:
                // rank 0 enters from beyond the right edge, and any other rank enters from beyond
                // the left edge.
                if (sprite.rank == 0) {
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(GameCanvas.spreadX);
                } else {
                    sprite.x = Camera.instance.left - MathUtil.randomBelow(GameCanvas.spreadX);
                }
                if (mode == 13) {
                    sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (fixedY > 0) {
                        // Mode 13 spreads sprites from fixedY down to the screen bottom. Mode 14
                        // keeps them within 5 pixels below fixedY.
                        sprite.y = MathUtil.randomRange(fixedY, Camera.instance.top + GameCanvas.screenHeight);
                    }
                } else {
                    sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                    if (fixedY > 0) {
                        sprite.y = fixedY + MathUtil.randomBelow(5);
                    }
                }
                // A random starting age staggers the animation loops. visible is cleared so the
                // sprite has to be seen again before it is recycled.
                sprite.age = MathUtil.randomBelow(sprite.speedBonus);
                sprite.endTime = MathUtil.randomRange(1000, 3000);
                sprite.visible = false;
                break;
            case 15:
            case 21:
                sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.spreadY);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                sprite.age = 0;
                sprite.velocityY = MathUtil.randomBelow(4) % 2 == 0 ? 0 : -1;
                break;
            case 18:
            case 22:
            case 23:
                sprite.x = Camera.instance.left + MathUtil.randomBelow(GameCanvas.screenWidth);
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (fixedY > 0) {
                    // With fixedY set, the height spans from fixedY down to the panel height
                    // rather than the screen.
                    sprite.y = MathUtil.randomRange(fixedY, MainGameScreen.mainPanel.height);
                }
                sprite.age = 0;
                sprite.endTime = MathUtil.randomRange(1000, 3000);
                sprite.visible = false;
                sprite.locked = true;
                break;
            case 19:
            case 20:
                sprite.y = Camera.instance.top + MathUtil.randomBelow(GameCanvas.screenHeight);
                if (fixedY > 0) {
                    sprite.y = MathUtil.randomBelow(fixedY);
                }
                // rank 0 starts right of the screen creeping left, and rank 2 starts up to two
                // margins left of it creeping right. step later dashes it in the same direction.
                if (MathUtil.randomBelow(4) % 2 == 0) {
                    sprite.rank = 0;
                    sprite.x = Camera.instance.left + GameCanvas.screenWidth + MathUtil.randomBelow(margin);
                    sprite.velocityX = -1;
                } else {
                    sprite.rank = 2;
                    sprite.x = Camera.instance.left - MathUtil.randomBelow(margin << 1);
                    sprite.velocityX = 1;
                }
                sprite.age = 0;
                sprite.active = false;
                break;
        }
        return sprite;
    }

    /**
     * Sets tier, cycle length, phase and pacing for a freshly placed sprite in the current mode.
     * Any exception, such as a missing effect, is swallowed, leaving the fields set so far.
     */
    private Sprite initSprite(Sprite sprite) {
        try {
            switch (mode) {
                case 0:
                    // The tier decides which paintLayer pass draws the sprite. Only tier 0 drops
                    // can splash.
                    sprite.tier = MathUtil.randomBelow(2);
                    // Row 1 is chosen only when the roll equals 1, so most sprites start in row 0.
                    sprite.defense = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                    sprite.cooldown = frameTable[sprite.defense].length;
                    // A random phase keeps sprites from animating in lockstep.
                    sprite.range = MathUtil.randomBelow(sprite.cooldown);
                    break;
                case 1:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.range = MathUtil.randomBelow(sprite.cooldown);
                    // Fall speed is usually 1 and becomes 2 only when the roll is 0.
                    sprite.velocityY = MathUtil.randomBelow(10) > 0 ? 1 : 2;
                    break;
                case 2:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.range = MathUtil.randomBelow(sprite.cooldown);
                    sprite.quantity = 4;
                    break;
                case 3:
                    sprite.tier = MathUtil.randomBelow(2);
                    // The streak length is random up to windLimit. The fall speed equals
                    // windLimit, so faster rain draws longer maximum streaks.
                    sprite.originY = MathUtil.randomRange(1, windLimit);
                    sprite.velocityY = windLimit;
                    sprite.range = 0;
                    sprite.quantity = 3;
                    break;
                case 4:
                case 6:
                    sprite.tier = MathUtil.randomBelow(2);
                    if (sprite.speedBonus == 1) {
                        sprite.defense = MathUtil.randomBelow(15) == 1 ? 1 : 0;
                        sprite.cooldown = frameTable[sprite.defense].length;
                    } else {
                        sprite.cooldown = sprite.effect.frameCount;
                    }
                    sprite.quantity = 4;
                    break;
                case 5:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.range = MathUtil.randomBelow(sprite.cooldown);
                    sprite.quantity = 4;
                    break;
                case 8:
                case 11:
                case 12:
                case 16:
                case 17:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = MathUtil.randomBelow(sprite.cooldown);
                    sprite.quantity = 4;
                    break;
                case 9:
                case 15:
                case 21:
                    // These modes always use tier 1, so they appear in tier-1 passes and in the
                    // draw-all pass.
                    sprite.tier = 1;
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = MathUtil.randomBelow(sprite.cooldown);
                    sprite.quantity = 4;
                    break;
                case 10:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.speedBonus = MathUtil.randomRange(20, 50);
                    sprite.stamina = sprite.speedBonus + MathUtil.randomRange(50, 200);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = MathUtil.randomBelow(sprite.cooldown);
                    sprite.velocityY = sprite.speedBonus % 2 == 0 ? 1 : -1;
                    sprite.quantity = 4;
                    break;
                case 13:
                case 14:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = MathUtil.randomBelow(sprite.speedBonus);
                    sprite.endTime = MathUtil.randomRange(1000, 3000);
                    // The first phase is active and lasts twice endTime, which matches the timing
                    // step applies on later cycles.
                    sprite.startTime = MainGameScreen.frameTime + 2L * sprite.endTime;
                    sprite.active = true;
                    sprite.quantity = 4;
                    sprite.visible = false;
                    break;
                case 18:
                case 22:
                case 23:
                    sprite.tier = 1;
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = 0;
                    sprite.endTime = MathUtil.randomRange(1000, 3000);
                    sprite.startTime = MainGameScreen.frameTime + 2L * sprite.endTime;
                    sprite.quantity = 4;
                    sprite.visible = false;
                    // The sprite starts shown. step clears locked after the one-shot strip ends.
                    sprite.locked = true;
                    break;
                case 19:
                case 20:
                    sprite.tier = MathUtil.randomBelow(2);
                    sprite.cooldown = sprite.effect.frameCount;
                    sprite.age = 0;
                    sprite.quantity = 8;
                    // Quantity 8 holds each frame for 8 ticks. The first dash waits 2000 to 5000
                    // after placement.
                    sprite.startTime = MainGameScreen.frameTime + MathUtil.randomRange(2000, 5000);
                    sprite.active = false;
                    break;
            }
        } catch (Exception e) {}
        return sprite;
    }

    /**
     * Releases the shared table. Any later mode 0, 4 or 6 lookup then throws inside the try blocks
     * until initFrameTable runs again.
     */
    public static void clears() {
        frameTable = null;
    }
}

/*
 * Plays one short visual effect whose behaviour is picked by the integer phase. A constructor sets
 * position, owner, target or time limit and then calls init, which chooses sprites, a duration in
 * ticks, a frame sequence and any starting particles for that phase. On each update advance raises
 * tick, moves particles, sets the current frame, follows the owner or target, starts other effects
 * through Scene, and sets hidden when the phase is done. render draws the current state for the
 * phase and draws nothing while tick is negative or hidden is set. Particles sit either in the
 * particles list, mostly in whole pixels, or in the inherited pieces list in thousandths of a
 * pixel, where the bolt helpers put pairs of line segments that fly toward a centre.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

/**
 * Fields used here but not declared here, such as tick, frame, duration, delay, speed, animUp,
 * animDown, pieces, owner and target, come from SkillEffect3, so every phase shares those slots
 * with different meanings.
 */
public final class SkillEffect2 extends SkillEffect3 {

    /**
     * Per-tick frame indices: sequence phases read frameSeq[tick] in advance, and the array length
     * sets how many ticks they last. The default ten zero entries also time phases such as 88,
     * which never assign their own sequence.
     */
    private byte[] frameSeq = new byte[10];

    /**
     * Particle store for most particle phases, normally in whole pixels; phase 43 puts coordinates
     * scaled by 1000 here and divides by 1000 when drawing, like the pieces list.
     */
    private ItemList particles = new ItemList("EffectEnd VecEffEnd");

    /**
     * Assigned together with clipY in phase 61; only clipY reaches drawing.
     */
    private int clipX = 0;

    /**
     * Value passed to drawFrameCutWh in phase 61. It is 0 while the target falls and 10 once it
     * rests on a solid tile or cannot fall.
     */
    private int clipY = 0;

    /**
     * Extra integer from two of the constructors. It is the palette row for phases 122, 141 and
     * 156, the sprite choice for 155, and the number drawn for 109 to 112 when positive.
     */
    private int value = 0;

    /**
     * Snapshot of GameState.frameTime. Phase 147 stores a deadline here instead (frameTime plus
     * timeLimit seconds), and phase 200 stores the time at which it may restart.
     */
    private long startTime;

    /**
     * Set only by the eight-argument constructor. Bolt phases compare elapsed frameTime with it to
     * decide whether to spawn another burst; phases 34 and 61 copy it into duration, and 147
     * treats it as seconds.
     */
    private int timeLimit;

    /**
     * True while phase 61 is moving its target down, so that landing snaps and spawns the landing
     * effect once, not on every tick spent on the ground.
     */
    private boolean falling = false;

    /**
     * Phase 91 clears this on even ticks between 6 and 13, and render skips the column while it is
     * false, which makes it blink.
     */
    private boolean blinkOn = true;

    /**
     * Half the animUp frame width when built by the owner constructor, subtracted when the effect
     * is anchored to the owner. Phase 200 reuses it as a moving horizontal offset.
     */
    private int offsetX;

    /**
     * Half the animUp frame height for owner-anchored phases. Phases 109 to 112, 154 and 200 reuse
     * it as an animated vertical offset.
     */
    private int offsetY;

    /**
     * Colour rows picked by paletteIndex, three entries each. All rows end in the same value,
     * which spawnBolts favours. clears sets this to null, so cinitclone must run again before any
     * bolt phase spawns.
     */
    private static int[][] boltColors;

    /**
     * Four colours rolled on every spawnBolts call. Bolt pieces are added in pairs, so pieces i
     * and i+1 share entry i / 2.
     */
    private int[] boltPalette;

    /**
     * Row of boltColors for phases 122 and 156. For phase 141 it picks one of six sprite pairings
     * instead.
     */
    private int paletteIndex = 0;

    /**
     * Passed to the bolt spawners as the smallest segment length.
     */
    private int spreadWidth;

    /**
     * Passed to the bolt spawners as the largest segment length; the spawners raise it to
     * lengthMin + 1 when it is not larger.
     */
    private int spreadHeight;

    /**
     * Frame cycle for sky bolts. drawSkyBolts indexes it by age % 6, so each frame holds three
     * ticks.
     */
    private int[] skyFramesA = {1, 1, 1, 2, 2, 2};

    /**
     * Second sky-bolt cycle; a bolt gets this one unless randomInt(4) returns 0.
     */
    private int[] skyFramesB = {3, 3, 3, 4, 4, 4};

    static {
        // Runs at class load before the table is built; the argument is passed through unchanged.
        Static.regClass(28);
        cinitclone();
    }

    /**
     * Rebuilds the colour table. It is public so the table can be restored after clears has
     * released it.
     */
    public static void cinitclone() {
        boltColors = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    /**
     * Builds an effect tied to an actor. tick starts at -1, so nothing is drawn until the first
     * advance brings it to 0. With a null owner the constructor returns before init, leaving no
     * sprite or position.
     */
    public SkillEffect2(int phase, Actor owner, int pulse, int facing) {
        if (owner == null) {
            return;
        }
        this.tick = -1;
        this.phase = phase;
        this.owner = owner;
        this.posX = this.owner.posX;
        // The start height includes the owner's drawOffsetY, the same sum advance uses when it
        // re-anchors to the owner.
        this.posY = this.owner.posY + this.owner.drawOffsetY;
        this.pulse = pulse;
        this.facing = facing;
        // facingAlt mirrors facing: 0 becomes 2 and any other value becomes 0. Phases 99 to 105
        // and 100 draw with it.
        this.facingAlt = facing == 0 ? 2 : 0;
        this.init();
        // Half-sizes are taken after init has chosen animUp, and advance subtracts them to centre
        // the sprite on the owner's anchor point. Example: a frame 30 wide by 20 high gives
        // offsetX 15 and offsetY 10.
        if (this.animUp != null) {
            this.offsetX = this.animUp.frameWidth / 2;
            this.offsetY = this.animUp.frameHeight / 2;
        }
    }

    /**
     * Builds a free-standing effect at a point with a value. tick starts at 0, so it can draw
     * before its first advance, and startTime is set before init so timed phases measure from
     * construction.
     */
    public SkillEffect2(int phase, int value, int x, int y, int pulse, int facing) {
        this.tick = 0;
        this.phase = phase;
        this.value = value;
        this.posX = x;
        this.posY = y;
        this.pulse = pulse;
        this.facing = facing;
        this.facingAlt = facing == 0 ? 2 : 0;
        this.startTime = GameState.frameTime;
        this.init();
    }

    /**
     * Position-only effect with no value, target or time limit. Phases that read owner, target or
     * timeLimit must not be built this way.
     */
    public SkillEffect2(int phase, int x, int y, int pulse, int facing) {
        this.tick = -1;
        this.phase = phase;
        this.posX = x;
        this.posY = y;
        this.pulse = pulse;
        this.facing = facing;
        this.facingAlt = facing == 0 ? 2 : 0;
        this.init();
    }

    /**
     * Builds an effect with a target and a time limit. The homing, falling and timed phases (27,
     * 34, 61, 120, 154, 122, 141) read target or timeLimit, which only this constructor sets.
     */
    public SkillEffect2(int phase, int value, int x, int y, Actor target, int pulse, int facing, int timeLimit) {
        this.tick = -1;
        this.phase = phase;
        this.value = value;
        this.posX = x;
        this.posY = y;
        this.pulse = pulse;
        this.facing = facing;
        this.facingAlt = facing == 0 ? 2 : 0;
        this.timeLimit = timeLimit;
        this.startTime = GameState.frameTime;
        this.target = target;
        this.init();
    }

    /**
     * Sets up state for the phase. The first switch only consumes one random roll; the second does
     * the real work. After both, effects whose owner is another actor outside the view are marked
     * hidden.
     */
    private void init() {
        int phase = this.phase;
        try {
            // the picked value is computed but not used; the random roll still advances the generator
            int pick = -1;
            int roll = MathUtil.randomInt(3);
            switch (phase) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 150:
                    if (roll == 0) {
                        pick = 10;
                        break;
                    }
                    if (roll == 1) {
                        pick = 11;
                        break;
                    }
                    pick = 12;
                    break;
                case 114:
                    if (roll == 0) {
                        pick = 19;
                        break;
                    }
                    pick = 20;
                    break;
                case 133:
                case 134:
                    pick = 27;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            new StringBuffer("err PlaySkill: ").append(phase).toString();
        }
        // Each branch sets animUp and some of duration, frameSeq and delay, and may fill particles
        // or pieces. A duration of frameCount << 1 gives two ticks per frame to match render's
        // tick / 2; example: 6 frames give 12 ticks.
        switch (this.phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if (this.phase == 0) {
                    this.animUp = new Sprite(6);
                } else if (this.phase == 1) {
                    this.animUp = new Sprite(13);
                } else if (this.phase == 2) {
                    this.animUp = new Sprite(15);
                } else if (this.phase == 3) {
                    this.animUp = new Sprite(21);
                } else if (this.phase == 150) {
                    this.animUp = new Sprite(31);
                }
                // All five phases in this group get a sprite above, so frameCount is always
                // available here.
                this.duration = this.animUp.frameCount << 1;
                break;
            case 5:
            case 21:
            case 23:
            case 37:
            case 38:
            case 40:
            case 46:
            case 48:
            case 55:
            case 59:
            case 88:
            case 89:
            case 92:
            case 94:
            case 95:
            case 100:
            case 102:
            case 105:
            case 106:
            case 108:
            case 140:
            case 151:
            case 152:
            case 206:
            case 207:
                // Phases in this group without their own check keep the default ten-entry frameSeq
                // and only the inherited duration.
                if (this.phase == 207) {
                    this.animUp = new Sprite(25);
                    this.duration = this.animUp.frameCount << 1;
                } else if (this.phase == 206) {
                    this.animUp = new Sprite(214);
                    // Phase 206 uses << 2, four ticks per frame, matching render's tick / 4.
                    this.duration = this.animUp.frameCount << 2;
                } else if (this.phase == 152) {
                    this.animUp = new Sprite(144);
                    this.duration = this.animUp.frameCount << 1;
                } else if (this.phase == 151) {
                    this.animUp = new Sprite(75);
                    this.duration = this.animUp.frameCount << 1;
                } else if (this.phase == 150) {
                    this.animUp = new Sprite(31);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
                } else if (this.phase == 140) {
                    this.animUp = new Sprite(30);
                    // Three ticks per frame to match render's tick / 3 for phase 140.
                    this.duration = this.animUp.frameCount * 3;
                }
                // The first if-chain has no breaks, so phases it did not handle go on to these
                // checks; each one that matches ends the case.
                if (this.phase == 40) {
                    this.animUp = new Sprite(28);
                    this.duration = 10;
                    break;
                }
                if (this.phase == 5) {
                    this.animUp = new Sprite(24);
                    this.duration = this.animUp.frameCount << 1;
                    break;
                }
                if (this.phase == 21) {
                    this.animUp = new Sprite(36);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2};
                    break;
                }
                if (this.phase == 23) {
                    this.animUp = new Sprite(32);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                    break;
                }
                if (this.phase == 37) {
                    this.animUp = new Sprite(35);
                    this.frameSeq = new byte[]{4, 4, 5, 5, 6, 6, 7, 7};
                    // Phase 37 starts its sequence at frame 4 of the shared sprite, while 38 and
                    // 59 use frames 0 to 3 of the same sprite.
                    this.delay = 2;
                    this.duration = 8;
                    break;
                }
                if (this.phase == 38) {
                    this.animUp = new Sprite(35);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
                    this.duration = 8;
                    break;
                }
                if (this.phase == 46) {
                    this.animUp = new Sprite(18);
                    this.frameSeq = new byte[]{3, 3, 2, 2, 1, 1, 0, 0};
                    break;
                }
                if (this.phase == 48) {
                    this.animUp = new Sprite(56);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 59) {
                    this.animUp = new Sprite(35);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
                    break;
                }
                if (this.phase == 55) {
                    // Both slots point at one Sprite; render draws it twice, the second copy three
                    // frames ahead.
                    this.animUp = this.animDown = new Sprite(15);
                    this.frameSeq = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                    break;
                }
                // Phase 88 has no sprite of its own: it starts three other effects at its position
                // and lives as long as the default ten-entry sequence.
                if (this.phase == 88) {
                    Scene.addEffect(91, this.posX, this.posY, 0, this.facing);
                    Scene.addEffect(89, this.posX, this.posY, 0, this.facing);
                    Scene.addEffect(90, this.posX, this.posY, 0, this.facing);
                    break;
                }
                if (this.phase == 92) {
                    this.animUp = new Sprite(39);
                    this.frameSeq = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                    break;
                }
                if (this.phase == 94) {
                    this.animUp = new Sprite(26);
                    for (int i = 0; i < MathUtil.randomRange(7, 10); i++) {
                        SpriteEffect particle = new SpriteEffect();
                        // Phase 94 particles are drawn from the whole sprite strip using colorB as
                        // the frame and fly up with a random sideways speed.
                        particle.x = this.posX + MathUtil.randomOffset(5);
                        particle.y = this.posY + MathUtil.randomOffset(13);
                        particle.colorB = MathUtil.randomRange(0, 4);
                        particle.flip = MathUtil.randomInt(2);
                        particle.vy = -MathUtil.randomRange(6, 9);
                        particle.vx = MathUtil.randomRange(1, 5);
                        // Even-indexed particles go left and odd ones right, so the burst spreads
                        // to both sides.
                        if (i % 2 == 0) {
                            particle.vx = -particle.vx;
                        }
                        this.particles.add(particle);
                    }
                    break;
                }
                if (this.phase == 95) {
                    this.duration = 11;
                    this.animUp = new Sprite(26);
                    for (int i = 0; i < MathUtil.randomRange(10, 15); i++) {
                        int angle = MathUtil.randomRange(0, 360);
                        // Phase 95 pieces start on a ring of radius 70 cos/sin units around the
                        // centre, in thousandths of a pixel, and move inward because the velocity
                        // is the negated direction.
                        SpriteEffect particle = new SpriteEffect(this.posX * 1000 + MathUtil.cos(angle) * 70,
                                this.posY * 1000 + MathUtil.sin(angle) * 70, angle);
                        particle.colorB = MathUtil.randomRange(0, 4);
                        particle.vx = -MathUtil.cos(angle);
                        particle.vy = -MathUtil.sin(angle);
                        // These go into the inherited pieces list, not particles; render and
                        // advance for phase 95 read pieces.
                        this.pieces.add(particle);
                    }
                    break;
                }
                if (this.phase == 89) {
                    this.animUp = new Sprite(33);
                    this.duration = 5;
                    this.frameSeq = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9};
                    break;
                }
                if (this.phase == 100) {
                    this.animUp = new Sprite(71);
                    this.duration = 50;
                    break;
                }
                if (this.phase == 102) {
                    this.animUp = new Sprite(76);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 105) {
                    this.animUp = new Sprite(74);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
                    break;
                }
                if (this.phase == 106) {
                    this.animUp = new Sprite(77);
                    this.duration = 30;
                    break;
                }
                if (this.phase == 108) {
                    this.animUp = new Sprite(53);
                    this.animDown = new Sprite(54);
                    this.duration = 5;
                    // Writes the map's bgOffset field; phase 120 writes the same field with 5.
                    GameState.map.bgOffset = 100;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 36:
            case 63:
                if (this.phase == 6) {
                    this.animUp = new Sprite(1);
                } else if (this.phase != 7 && this.phase != 63) {
                    if (this.phase == 8) {
                        this.animUp = new Sprite(55);
                    } else if (this.phase == 36) {
                        this.animUp = new Sprite(1);
                        this.delay = 11;
                    }
                } else {
                    this.animUp = new Sprite(14);
                    this.delay = 10;
                }
                // Frames come from the owner's frameTypes, so these phases need the owner
                // constructor; advance ends them when tick passes the built sequence.
                this.buildFrameSequence();
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 24:
            case 25:
            case 35:
            case 49:
            case 50:
            case 60:
            case 62:
                if (this.phase == 9) {
                    this.animUp = new Sprite(18);
                    // Phases 9 to 12 share a twelve-tick sequence of six frames, two ticks each;
                    // they differ only in the sprite.
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 10) {
                    this.animUp = new Sprite(22);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 11) {
                    this.animUp = new Sprite(9);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 12) {
                    this.animUp = new Sprite(12);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 24) {
                    this.animUp = new Sprite(28);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                    break;
                }
                if (this.phase == 50) {
                    this.animUp = new Sprite(28);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                    break;
                }
                if (this.phase == 25) {
                    this.animUp = new Sprite(12);
                    // Phase 25 plays frames 0 to 4 twice and ends on frame 5 held for three ticks,
                    // 23 ticks in all.
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5};
                    break;
                }
                if (this.phase == 49) {
                    this.animUp = new Sprite(22);
                    // Three ticks per frame, and delay 4 holds the start: advance and render
                    // ignore the first ticks up to delay.
                    this.frameSeq = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
                    this.delay = 4;
                    break;
                }
                if (this.phase == 60) {
                    this.animUp = new Sprite(29);
                    // Phase 60 plays its five frames in reverse order of phase 62.
                    this.frameSeq = new byte[]{4, 4, 3, 3, 2, 2, 1, 1, 0, 0};
                    break;
                }
                if (this.phase == 62) {
                    this.animUp = new Sprite(29);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                    break;
                }
                if (this.phase == 35) {
                    this.animUp = new Sprite(23);
                    // Phase 35 has no sequence; advance derives the frame from tick / 3 and ends
                    // after 12 ticks.
                    this.duration = 12;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 22:
            case 26:
            case 28:
            case 47:
            case 54:
            case 56:
            case 90:
            case 91:
            case 93:
            case 99:
            case 101:
            case 103:
            case 104:
            case 107:
            case 142:
            case 143:
            case 144:
            case 149:
                // Phases 13 to 18 and similar use short fixed durations; render shows tick %
                // frameCount, one frame per tick.
                if (this.phase == 13) {
                    this.animUp = new Sprite(3);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 14) {
                    this.animUp = new Sprite(8);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 15) {
                    this.animUp = new Sprite(17);
                    this.duration = 3;
                    break;
                }
                if (this.phase == 16) {
                    this.animUp = new Sprite(20);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 17) {
                    this.animUp = new Sprite(5);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 18) {
                    this.animUp = new Sprite(11);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 22) {
                    this.animUp = new Sprite(49);
                    this.duration = 6;
                    break;
                }
                if (this.phase == 26) {
                    this.animUp = new Sprite(51);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 28) {
                    this.animUp = new Sprite(43);
                    this.duration = 10;
                    break;
                }
                if (this.phase == 47) {
                    this.animUp = new Sprite(54);
                    this.duration = 8;
                    break;
                }
                if (this.phase == 149) {
                    this.animUp = new Sprite(192);
                    this.duration = 8;
                    break;
                }
                if (this.phase == 54) {
                    this.animUp = new Sprite(39);
                    this.duration = 7;
                    break;
                }
                if (this.phase == 56) {
                    this.animUp = new Sprite(28);
                    this.duration = 9;
                    break;
                }
                if (this.phase == 93) {
                    this.animUp = new Sprite(28);
                    // Three ticks per frame; advance ends phase 93 when tick passes the 12
                    // entries.
                    this.frameSeq = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                    break;
                }
                if (this.phase == 90) {
                    this.animUp = new Sprite(27);
                    for (int i = 0; i < MathUtil.randomRange(5, 7); i++) {
                        SpriteEffect particle = new SpriteEffect();
                        // Phase 90 particles start in a box 30 pixels wide above the point and
                        // drift up one pixel per tick; colorA is their lifetime in ages.
                        particle.x = MathUtil.randomRange(this.posX - 15, this.posX + 15);
                        particle.y = MathUtil.randomRange(this.posY - 15, this.posY);
                        particle.colorB = MathUtil.randomRange(0, 4);
                        particle.vy = -1;
                        particle.colorA = MathUtil.randomRange(40, 45);
                        this.particles.add(particle);
                    }
                    break;
                }
                if (this.phase == 91) {
                    this.animUp = new Sprite(39);
                    this.duration = 23;
                    break;
                }
                if (this.phase == 99) {
                    this.animUp = new Sprite(70);
                    // Frames 1 and 2 alternate after the first three; advance spawns phase 100
                    // when tick reaches the last index, 20.
                    this.frameSeq = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2};
                    this.duration = 71;
                    break;
                }
                if (this.phase == 101) {
                    this.animUp = new Sprite(75);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
                    break;
                }
                if (this.phase == 103) {
                    this.animUp = new Sprite(72);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2};
                    break;
                }
                if (this.phase == 104) {
                    this.animUp = new Sprite(73);
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
                    break;
                }
                if (this.phase == 107) {
                    this.animUp = new Sprite(42);
                    this.duration = 20;
                    // Each phase 107 particle is drawn on frame 3 and rises at 2 or 3 pixels per
                    // tick.
                    for (int i = 0; i < MathUtil.randomRange(1, 3); i++) {
                        SpriteEffect particle = new SpriteEffect();
                        particle.x = this.posX + MathUtil.randomOffset(10);
                        particle.y = this.posY + MathUtil.randomOffset(13);
                        particle.colorB = 3;
                        particle.flip = MathUtil.randomInt(2);
                        particle.vy = -MathUtil.randomRange(2, 3);
                        this.particles.add(particle);
                    }
                    break;
                }
                if (this.phase == 142) {
                    this.animUp = new Sprite(186);
                    this.duration = 6;
                    break;
                }
                if (this.phase == 143) {
                    this.animUp = new Sprite(188);
                    this.duration = 4;
                    break;
                }
                if (this.phase == 144) {
                    this.animUp = new Sprite(190);
                    this.duration = 5;
                }
                break;
            case 19:
            case 20:
                if (this.phase == 19) {
                    this.animUp = new Sprite(2);
                } else {
                    this.animUp = new Sprite(4);
                }
                // Duration equals the owner's frameTypes length, so phases 19 and 20 need the
                // owner constructor.
                this.duration = this.owner.frameTypes.length;
                break;
            case 27: {
                // Homing burst: 60 ticks in all, particles wait 18 ticks (delay) before moving.
                this.duration = 60;
                this.animUp = new Sprite(10);
                this.delay = 18;
                int count = MathUtil.randomRange(10, 15);
                for (int i = 0; i < count; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    // The cloud is centred 50 pixels behind the facing: facing 0 puts it 50 to the
                    // left, other facings 50 to the right. Example: posX 200 with facing 0 centres
                    // it near x 150.
                    particle.x = this.posX + (this.facing == 0 ? -50 : 50) + MathUtil.randomRange(-25, 25);
                    particle.y = this.posY + MathUtil.randomRange(-50, 50);
                    // counter is a countdown of up to 6 ticks; render spawns effect 1 on a
                    // particle when it reaches 0 and draws the particle after it goes negative.
                    particle.counter = MathUtil.randomInt(7);
                    // aimParticle is given the target so the particle has a destination before it
                    // is stored; advance then walks particles toward targetX and targetY.
                    this.aimParticle(10, this.target, true, particle);
                    this.particles.add(particle);
                }
                break;
            }
            case 29:
            case 30:
            case 117: {
                if (this.phase == 29 || this.phase == 30) {
                    this.animUp = new Sprite(42);
                }
                if (this.phase == 117) {
                    this.animUp = new Sprite(170);
                }
                // Duration of 25 to 35 ticks matters only once particles rest; advance hides the
                // effect when the list empties.
                this.duration = MathUtil.randomRange(25, 35);
                int count = MathUtil.randomRange(3, 6);
                for (int i = 0; i < count; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    // Phase 29 takes frames from the low end of the strip, 30 from index 2 upward,
                    // and 117 from the whole strip.
                    if (this.phase == 29) {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount - 2);
                    } else if (this.phase == 30) {
                        particle.colorB = MathUtil.randomRange(2, this.animUp.frameCount);
                    } else {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount);
                    }
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(6, 9);
                    particle.vx = MathUtil.randomRange(1, 3);
                    // colorA is each particle's lifetime in ages; after it a particle on solid
                    // ground is removed.
                    particle.colorA = MathUtil.randomRange(10, 25);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 31:
            case 32: {
                if (this.phase == 31 || this.phase == 32) {
                    this.animUp = new Sprite(42);
                }
                this.duration = MathUtil.randomRange(23, 27);
                int count = MathUtil.randomRange(1, 3);
                // Particles above this line are removed, so the rising drops vanish about 50
                // pixels up.
                this.targetY = this.posY - 50;
                for (int i = 0; i < count; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(20);
                    particle.y = this.posY + MathUtil.randomOffset(7);
                    if (this.phase == 31) {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount - 2);
                    } else if (this.phase == 32) {
                        particle.colorB = MathUtil.randomRange(2, this.animUp.frameCount);
                    } else {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount);
                    }
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(1, 4);
                    this.particles.add(particle);
                }
                break;
            }
            // Phase 33 creates its three pieces in advance at tick 0, not here; speed 1 and
            // particleCount 3 are read there.
            case 33:
                this.animUp = new Sprite(49);
                this.duration = 12;
                this.delay = this.animUp.frameCount;
                this.speed = 1;
                this.particleCount = 3;
                break;
            case 34:
                this.animUp = new Sprite(49);
                // Here duration is a span of frameTime, not ticks: advance compares elapsed
                // frameTime with it.
                this.duration = this.timeLimit;
                this.delay = this.animUp.frameCount;
                this.speed = 5;
                this.particleCount = 10;
                // Resets startTime so the span is measured from init, whichever constructor was
                // used.
                this.startTime = GameState.frameTime;
                break;
            case 39:
                this.animUp = new Sprite(27);
                // Same drifting sparkle as phase 90 but in a box 20 pixels wide and with longer
                // lifetimes of 20 to 25 ages.
                for (int i = 0; i < MathUtil.randomRange(5, 7); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = MathUtil.randomRange(this.posX - 10, this.posX + 10);
                    particle.y = MathUtil.randomRange(this.posY - 15, this.posY);
                    particle.colorB = MathUtil.randomRange(0, 4);
                    particle.vy = -1;
                    particle.colorA = MathUtil.randomRange(20, 25);
                    this.particles.add(particle);
                }
                break;
            case 43:
                // Phase 43 creates its four pieces at tick 0 in advance, placed around the
                // re-anchored position.
                this.animUp = new Sprite(52);
                this.duration = 16;
                this.speed = 3;
                this.particleCount = 4;
                break;
            case 44:
                // Phase 44 spawns a single random particle at tick 0 and rerolls its own duration
                // then.
                this.animUp = new Sprite(52);
                this.duration = 7;
                this.speed = 3;
                this.particleCount = 4;
                break;
            case 45:
                this.animUp = new Sprite(52);
                // Phase 45 reads owner, so it must be built with an owner; phases 47 and 149
                // create one for it.
                this.duration = MathUtil.randomRange(13, 15);
                for (int i = 0; i < MathUtil.randomRange(5, 10); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.owner.posX + MathUtil.randomOffset(10);
                    particle.y = this.owner.posY + MathUtil.randomOffset(10);
                    // Frame pair by quadrant relative to the owner: right-below and left-above get
                    // 2, right-above and left-below get 0, same row 4, same column 6. advance then
                    // flips each pair every tick.
                    if (particle.x > this.owner.posX) {
                        if (particle.y > this.owner.posY) {
                            particle.colorB = 2;
                        } else if (particle.y < this.owner.posY) {
                            particle.colorB = 0;
                        } else {
                            particle.colorB = 4;
                        }
                    } else if (particle.x < this.owner.posX) {
                        if (particle.y > this.owner.posY) {
                            particle.colorB = 0;
                        } else if (particle.y < this.owner.posY) {
                            particle.colorB = 2;
                        } else {
                            particle.colorB = 4;
                        }
                    } else {
                        particle.colorB = 6;
                    }
                    particle.vx = MathUtil.randomRange(1, 3);
                    particle.vy = MathUtil.randomRange(1, 3);
                    // Velocity points away from the owner horizontally; particles below the owner
                    // move up.
                    if (particle.x < this.owner.posX) {
                        particle.vx = -particle.vx;
                    }
                    if (particle.y > this.owner.posY) {
                        particle.vy = -particle.vy;
                    }
                    // Only particles below the owner are kept.
                    if (particle.y > this.owner.posY) {
                        this.particles.add(particle);
                    }
                    // Restarting the index keeps the loop running until at least five particles
                    // are kept, whatever the first random count was.
                    if (this.particles.size() < 5) {
                        i = 0;
                    }
                }
                break;
            case 51:
                // Two ticks of the full-screen flash drawn in render.
                this.duration = 2;
                break;
            case 52:
            case 53:
                // Both phases use the same sprite; 52 plays frames 0 to 4 and 53 frames 5 to 9,
                // two ticks each.
                this.animUp = new Sprite(33);
                this.duration = 5;
                if (this.phase == 52) {
                    this.frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                    break;
                }
                if (this.phase == 53) {
                    this.frameSeq = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9};
                }
                break;
            case 57:
                this.animUp = new Sprite(27);
                this.duration = MathUtil.randomRange(15, 17);
                for (int i = 0; i < MathUtil.randomRange(5, 7); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    particle.colorB = 3;
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(3, 6);
                    particle.vx = MathUtil.randomRange(1, 3);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.particles.add(particle);
                }
                break;
            case 61:
                this.animUp = new Sprite(44);
                // As in phase 34, duration is a frameTime span; delay 10 is in ticks and gates the
                // falling logic and the opening blink.
                this.duration = this.timeLimit;
                this.delay = 10;
                this.startTime = GameState.frameTime;
                break;
            case 64:
            case 65:
                this.animUp = new Sprite(42);
                this.duration = MathUtil.randomRange(35, 45);
                for (int i = 0; i < MathUtil.randomRange(3, 5); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(10);
                    particle.y = this.posY + MathUtil.randomOffset(7);
                    if (this.phase == 64) {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount - 2);
                    } else if (this.phase == 65) {
                        particle.colorB = MathUtil.randomRange(2, this.animUp.frameCount);
                    } else {
                        particle.colorB = MathUtil.randomRange(0, this.animUp.frameCount);
                    }
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(10, 15);
                    this.particles.add(particle);
                }
                break;
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
                // Each phase in 66 to 76 picks its own sprite; all share the sideways burst below.
                // mapEffectId returns only phases from this range and the next.
                if (this.phase == 73) {
                    this.animUp = new Sprite(64);
                } else if (this.phase == 70) {
                    this.animUp = new Sprite(61);
                } else if (this.phase == 68) {
                    this.animUp = new Sprite(59);
                } else if (this.phase == 67) {
                    this.animUp = new Sprite(58);
                } else if (this.phase == 76) {
                    this.animUp = new Sprite(67);
                } else if (this.phase == 72) {
                    this.animUp = new Sprite(63);
                } else if (this.phase == 75) {
                    this.animUp = new Sprite(66);
                } else if (this.phase == 74) {
                    this.animUp = new Sprite(65);
                } else if (this.phase == 69) {
                    this.animUp = new Sprite(60);
                } else if (this.phase == 66) {
                    this.animUp = new Sprite(57);
                } else if (this.phase == 71) {
                    this.animUp = new Sprite(62);
                }
                this.duration = MathUtil.randomRange(20, 27);
                for (int i = 0; i < MathUtil.randomRange(5, 10); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    particle.colorB = MathUtil.randomRange(0, 8);
                    particle.vy = MathUtil.randomRange(-10, 0);
                    // Sideways speed 3 to 5 toward the right, reversed for facing 2, so the burst
                    // sprays in one direction.
                    particle.vx = MathUtil.randomRange(3, 5);
                    if (this.facing == 2) {
                        particle.vx = -particle.vx;
                    }
                    this.particles.add(particle);
                }
                break;
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
                if (this.phase == 84) {
                    this.animUp = new Sprite(64);
                } else if (this.phase == 81) {
                    this.animUp = new Sprite(61);
                } else if (this.phase == 79) {
                    this.animUp = new Sprite(59);
                } else if (this.phase == 78) {
                    this.animUp = new Sprite(58);
                } else if (this.phase == 87) {
                    this.animUp = new Sprite(67);
                } else if (this.phase == 83) {
                    this.animUp = new Sprite(63);
                } else if (this.phase == 86) {
                    this.animUp = new Sprite(66);
                } else if (this.phase == 85) {
                    this.animUp = new Sprite(65);
                } else if (this.phase == 80) {
                    this.animUp = new Sprite(60);
                } else if (this.phase == 77) {
                    this.animUp = new Sprite(57);
                } else if (this.phase == 82) {
                    this.animUp = new Sprite(62);
                }
                // Phases 77 to 87 reuse the same sprites as 66 to 76 but spray with a horizontal
                // speed from -5 to 5.
                this.duration = MathUtil.randomRange(20, 27);
                for (int i = 0; i < MathUtil.randomRange(5, 10); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    particle.colorB = MathUtil.randomRange(0, 8);
                    particle.vy = MathUtil.randomRange(-10, 0);
                    particle.vx = MathUtil.randomRange(-5, 5);
                    this.particles.add(particle);
                }
                break;
            case 96:
                this.animUp = new Sprite(68);
                for (int i = 0; i < MathUtil.randomRange(2, 5); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    particle.colorB = MathUtil.randomRange(0, 8);
                    // A particle that starts inside solid ground is moved to the top edge of its
                    // tile by integer division. Example: with a tile size of 24, y = 53 becomes
                    // 48.
                    if (GameState.map.isSolidAt(particle.x, particle.y)) {
                        particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    }
                    particle.vy = MathUtil.randomRange(-10, 0);
                    // Horizontal direction follows facing: facing 0 goes right and any other value
                    // left.
                    particle.vx = MathUtil.randomRange(3, 5) * (this.facing == 0 ? 1 : -1);
                    this.particles.add(particle);
                }
                break;
            case 98:
                this.animUp = new Sprite(68);
                for (int i = 0; i < MathUtil.randomRange(10, 15); i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(13);
                    particle.colorB = MathUtil.randomRange(0, 8);
                    if (GameState.map.isSolidAt(particle.x, particle.y)) {
                        particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    }
                    particle.vy = MathUtil.randomRange(-10, 0);
                    // Phase 98 is the larger both-ways version of 96.
                    particle.vx = MathUtil.randomRange(-5, 5);
                    this.particles.add(particle);
                }
                break;
            case 109:
            case 110:
            case 111:
            case 112:
                // Phases 109 to 112 pick a sprite each; render raises it across the duration and
                // may print value.
                if (this.phase == 109) {
                    this.animUp = new Sprite(80);
                } else if (this.phase == 110) {
                    this.animUp = new Sprite(81);
                } else if (this.phase == 111) {
                    this.animUp = new Sprite(82);
                } else if (this.phase == 112) {
                    this.animUp = new Sprite(83);
                }
                this.duration = MathUtil.randomRange(15, 20);
                break;
            case 113:
                this.animUp = new Sprite(84);
                this.duration = 10;
                break;
            case 114:
                this.animUp = new Sprite(98);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 115:
                this.animUp = new Sprite(100);
                this.duration = this.animUp.frameCount << 1;
                Scene.addEffect(29, this.posX, this.posY, 0, 0);
                break;
            case 116:
                this.animUp = new Sprite(43);
                this.frameSeq = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4,
                        4};
                this.delay = 0;
                // delay is 0, so duration equals the sequence length: 30 ticks. advance hides at
                // tick 30 before render could index past the array.
                this.duration = this.frameSeq.length + this.delay;
                break;
            case 118:
            case 119:
                if (this.phase == 118) {
                    this.animUp = new Sprite(110);
                } else if (this.phase == 119) {
                    this.animUp = new Sprite(111);
                }
                // Three ticks per frame to match render's tick / 3.
                this.duration = this.animUp.frameCount * 3;
                break;
            case 120:
                // Phase 120 has no sprite; advance spends 50 ticks spawning 118 and 119 around the
                // target.
                this.duration = 50;
                break;
            case 121: {
                // the ring grows until it reaches the farthest map edge
                int mapWidth = GameState.map.pixelWidth;
                int mapHeight = GameState.map.pixelHeight;
                // Each span is the distance to the farther edge on that axis. Example: posX 100 on
                // an 800-pixel map gives spanX 700.
                int spanX = this.posX;
                if (this.posX < mapWidth - this.posX) {
                    spanX = mapWidth - this.posX;
                }
                int spanY = this.posY;
                if (this.posY < mapHeight - this.posY) {
                    spanY = mapHeight - this.posY;
                }
                // speed holds the larger span; advance grows radius by 20 a tick until it reaches
                // it. Example: spans 700 and 300 give speed 700, so the ring lasts 35 ticks.
                this.speed = spanY;
                if (spanX > spanY) {
                    this.speed = spanX;
                }
                this.radius = 1;
                break;
            }
            case 122:
                this.paletteIndex = this.value;
                // Bolt origins are in thousandths of a pixel; the bolts are drawn after dividing
                // by 1000.
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                // Each bolt burst lasts 4 to 6 ticks; advance respawns bursts until timeLimit has
                // passed since startTime.
                this.duration = MathUtil.randomRange(4, 6);
                this.speed = 5;
                this.spreadWidth = 10;
                this.spreadHeight = 20;
                this.spawnBolts(this.speed, this.spreadWidth, this.spreadHeight, 0);
                break;
            case 123: {
                // For 4 ticks render shows animDown frame 0 at the point; after that the particles
                // fall and bounce.
                this.delay = 4;
                this.animDown = new Sprite(77);
                this.animUp = new Sprite(77);
                this.duration = MathUtil.randomRange(25, 35);
                int count = MathUtil.randomRange(3, 7);
                for (int i = 0; i < count; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(5);
                    // Frames start at 1, so frame 0 is left to the still image shown during the
                    // delay.
                    particle.colorB = MathUtil.randomRange(1, this.animUp.frameCount);
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(6, 9);
                    particle.vx = MathUtil.randomRange(1, 3);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 124: {
                this.animUp = new Sprite(155);
                this.animDown = new Sprite(153);
                this.duration = 13;
                // Eight pieces, one per compass direction. Even indexes use animDown along the
                // axes at speed + 1; odd indexes use animUp on the diagonals at speed.
                int upWidth = this.animUp.frameWidth;
                int downWidth = this.animDown.frameWidth;
                int downHeight = this.animDown.frameHeight;
                this.speed = 2;
                for (int i = 0; i < 8; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    // Index 0 moves right, 2 down, 4 left and 6 up; 1 goes up-right, 3 down-right,
                    // 5 down-left and 7 up-left. The angle field is passed to drawFrame as the
                    // transform.
                    if (i == 0) {
                        particle.animation = this.animDown;
                        // Start points are shifted by frame sizes so each sprite begins beside the
                        // centre on its side rather than on it.
                        particle.x = this.posX + downWidth / 2;
                        particle.y = this.posY - downHeight / 2;
                        particle.angle = 0;
                        particle.vx = this.speed + 1;
                        particle.vy = 0;
                    } else if (i == 1) {
                        particle.animation = this.animUp;
                        particle.x = this.posX;
                        particle.y = this.posY - upWidth;
                        particle.angle = 0;
                        particle.vx = this.speed;
                        particle.vy = -this.speed;
                    } else if (i == 2) {
                        particle.animation = this.animDown;
                        particle.x = this.posX - downHeight / 2;
                        particle.y = this.posY + downWidth / 2;
                        particle.angle = 4;
                        particle.vx = 0;
                        particle.vy = this.speed + 1;
                    } else if (i == 3) {
                        particle.animation = this.animUp;
                        particle.x = this.posX;
                        particle.y = this.posY;
                        particle.angle = 1;
                        particle.vx = this.speed;
                        particle.vy = this.speed;
                    } else if (i == 4) {
                        particle.animation = this.animDown;
                        particle.x = this.posX - downWidth - downWidth / 2;
                        particle.y = this.posY - downHeight / 2;
                        particle.angle = 3;
                        particle.vx = -(this.speed + 1);
                        particle.vy = 0;
                    } else if (i == 5) {
                        particle.animation = this.animUp;
                        particle.x = this.posX - upWidth;
                        particle.y = this.posY;
                        particle.angle = 3;
                        particle.vx = -this.speed;
                        particle.vy = this.speed;
                    } else if (i == 6) {
                        particle.animation = this.animDown;
                        particle.x = this.posX - downHeight / 2;
                        particle.y = this.posY - downWidth - downWidth / 2;
                        particle.angle = 6;
                        particle.vx = 0;
                        particle.vy = -(this.speed + 1);
                    } else if (i == 7) {
                        particle.animation = this.animUp;
                        particle.x = this.posX - upWidth;
                        particle.y = this.posY - upWidth;
                        particle.angle = 2;
                        particle.vx = -this.speed;
                        particle.vy = -this.speed;
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 125:
                this.animUp = new Sprite(130);
                // Two ticks per frame for phases 125 to 128 and 131, matching render's tick / 2.
                this.duration = this.animUp.frameCount << 1;
                break;
            case 126:
                this.animUp = new Sprite(131);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 127:
                this.animUp = new Sprite(115);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 128:
                this.animUp = new Sprite(39);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 129:
            case 130: {
                this.animUp = new Sprite(138);
                if (this.phase == 130) {
                    this.animUp = new Sprite(139);
                }
                // Ten pieces 36 degrees apart start at the centre in thousandths, each with its
                // own speed of 6 to 8.
                this.duration = 40;
                this.delay = this.animUp.frameCount;
                this.speed = 5;
                this.particleCount = 10;
                int angle = 0;
                for (int i = 0; i < this.particleCount; i++) {
                    int current = angle % 360;
                    SpriteEffect particle = new SpriteEffect(this.posX * 1000, this.posY * 1000, current);
                    particle.speed = MathUtil.randomRange(6, 8);
                    particle.vx = MathUtil.cos(particle.angle) * particle.speed;
                    particle.vy = MathUtil.sin(particle.angle) * particle.speed;
                    particle.colorA = this.duration;
                    // quadrant(angle) picks the entry in animTable and frameTable that render uses
                    // for the piece's frame and transform.
                    particle.colorB = this.quadrant(particle.angle);
                    particle.counter = 0;
                    this.pieces.add(particle);
                    // Next angle is 360 / particleCount further round; with 10 pieces: 0, 36, 72
                    // and so on to 324.
                    angle = current + 360 / this.particleCount;
                }
                break;
            }
            case 131:
                this.animUp = new Sprite(56);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 132:
            case 136: {
                this.delay = 4;
                this.animUp = new Sprite(159);
                if (this.phase == 136) {
                    this.animUp = new Sprite(180);
                }
                // Same bounce burst as phase 123 with 5 to 10 particles and a different still
                // image delay.
                this.duration = MathUtil.randomRange(25, 35);
                int count = MathUtil.randomRange(5, 10);
                for (int i = 0; i < count; i++) {
                    SpriteEffect particle = new SpriteEffect();
                    particle.x = this.posX + MathUtil.randomOffset(5);
                    particle.y = this.posY + MathUtil.randomOffset(5);
                    particle.colorB = MathUtil.randomRange(1, this.animUp.frameCount);
                    particle.flip = MathUtil.randomInt(2);
                    particle.vy = -MathUtil.randomRange(6, 9);
                    particle.vx = MathUtil.randomRange(1, 3);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 133:
                this.animUp = new Sprite(143);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 134:
                this.animUp = new Sprite(150);
                this.duration = this.animUp.frameCount << 1;
                break;
            case 135: {
                this.animUp = new Sprite(138);
                this.duration = 40;
                this.delay = this.animUp.frameCount;
                this.speed = 5;
                this.particleCount = 5;
                // Five pieces 15 degrees apart: facing 0 starts at 180 and adds, giving 180 to
                // 240; other facings start at 359 and subtract, giving 359 down to 299.
                int angle = 359;
                if (this.facing == 0) {
                    angle = 180;
                }
                for (int i = 0; i < this.particleCount; i++) {
                    angle %= 360;
                    SpriteEffect particle = new SpriteEffect(this.posX * 1000, this.posY * 1000, angle);
                    particle.speed = 5;
                    particle.vx = MathUtil.cos(particle.angle) * particle.speed;
                    particle.vy = MathUtil.sin(particle.angle) * particle.speed;
                    particle.colorA = this.duration;
                    particle.colorB = this.quadrant(particle.angle);
                    particle.counter = 0;
                    this.pieces.add(particle);
                    if (this.facing == 0) {
                        angle += 15;
                    } else {
                        angle -= 15;
                    }
                }
                break;
            }
            case 137:
                this.animUp = new Sprite(52);
                this.delay = 4;
                // Duration is three ticks per frame plus the 4-tick delay; advance creates the ten
                // pieces at tick 0.
                this.duration = 3 * this.animUp.frameCount + this.delay;
                this.speed = 3;
                this.particleCount = 10;
                break;
            case 138:
            case 139:
                this.posY += 3;
                this.animUp = new Sprite(171);
                if (this.phase == 139) {
                    this.animUp = new Sprite(172);
                }
                this.duration = 8;
                break;
            case 141:
                // When built with an owner, the bolt centre sits 10 pixels higher.
                if (this.owner != null) {
                    this.posY -= 10;
                }
                this.paletteIndex = this.value;
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                this.duration = MathUtil.randomRange(50, 100);
                this.speed = 2;
                this.spreadWidth = 10;
                this.spreadHeight = 10;
                // Palette 0 to 2 uses one sprite for both bolt kinds; 3 to 5 mix two sprites,
                // animUp for thick bolts and animIdle for thin ones.
                if (this.paletteIndex == 0) {
                    this.animUp = new Sprite(181);
                    this.animIdle = new Sprite(181);
                }
                if (this.paletteIndex == 1) {
                    this.animUp = new Sprite(182);
                    this.animIdle = new Sprite(182);
                }
                if (this.paletteIndex == 2) {
                    this.animUp = new Sprite(183);
                    this.animIdle = new Sprite(183);
                }
                if (this.paletteIndex == 3) {
                    this.animUp = new Sprite(181);
                    this.animIdle = new Sprite(182);
                }
                if (this.paletteIndex == 4) {
                    this.animUp = new Sprite(181);
                    this.animIdle = new Sprite(183);
                }
                if (this.paletteIndex == 5) {
                    this.animUp = new Sprite(182);
                    this.animIdle = new Sprite(183);
                }
                // Sky bolts wait a random spacing of ticks before they move and draw.
                this.spawnSkyBolts(this.speed, this.spreadWidth, this.spreadHeight);
                break;
            case 145:
                // Phase 145 only starts effect 23 and a timed phase 34 with a limit of 300, which
                // shares the spreading-then-swaying pieces logic.
                Scene.addEffect(23, this.posX, this.posY, 0, 0);
                Scene.addTimedEffect(34, 0, this.posX, this.posY, null, 0, 0, 300);
                break;
            case 146:
                this.animUp = new Sprite(28);
                // Starting tick at 5 skips the first part of the animation; duration counts the
                // remaining frames at three ticks each.
                this.tick = 5;
                this.duration = (this.animUp.frameCount - 1) * 3;
                break;
            case 147:
                this.leftImage = ImageLoader.load(35, 10, 3);
                this.rightImage = ImageLoader.load(41, 10, 3);
                // startTime becomes the countdown deadline in milliseconds: timeLimit seconds
                // after now.
                this.startTime = GameState.frameTime + this.timeLimit * 1000;
                this.holdCounter = 0;
                // fired starts true so that, when the countdown ends, advance first opens the two
                // images before closing them.
                this.fired = true;
                this.speed = 5;
                break;
            case 148: {
                this.animUp = new Sprite(73);
                this.duration = 40;
                this.delay = this.animUp.frameCount;
                this.speed = 5;
                this.particleCount = 10;
                int angle = 0;
                for (int i = 0; i < this.particleCount; i++) {
                    int current = angle % 360;
                    SpriteEffect particle = new SpriteEffect(this.posX * 1000, this.posY * 1000, current);
                    particle.speed = MathUtil.randomRange(6, 8);
                    particle.vx = MathUtil.cos(particle.angle) * particle.speed;
                    particle.vy = MathUtil.sin(particle.angle) * particle.speed;
                    particle.colorA = this.duration;
                    // Each piece starts at a random frame; render adds age to it so pieces animate
                    // out of step.
                    particle.colorB = MathUtil.randomInt(this.animUp.frameCount - 1);
                    particle.counter = 0;
                    this.pieces.add(particle);
                    angle = current + 360 / this.particleCount;
                }
                break;
            }
            case 154:
                // Phase 154 rises step by step over the target, holds for 50 ticks and sheds
                // sparks every 10 ticks.
                if (this.phase == 154) {
                    this.animUp = new Sprite(197);
                }
                this.duration = 50;
                this.offsetY = 0;
                this.speed = 10;
                this.holdCounter = 0;
                this.step = 7;
                break;
            case 155:
                // Phase 155 is built from value: spawnSparks picks sprites and sets its own
                // duration.
                this.spawnSparks();
                break;
            case 156:
                this.paletteIndex = this.value;
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.speed = 5;
                this.spreadWidth = 10;
                this.spreadHeight = 20;
                // Same bolt burst as 122 with depths from depthRange 10, which drawShards uses to
                // pick sprite or line per piece.
                this.spawnBolts(this.speed, this.spreadWidth, this.spreadHeight, 10);
                this.animUp = new Sprite(26);
                this.animDown = new Sprite(27);
                break;
            case 157:
                this.animUp = new Sprite(198);
                this.duration = MathUtil.randomRange(20, 50);
                // holdCounter is the length of the final play: two ticks per frame after the rise
                // ends.
                this.holdCounter = 2 * this.animUp.frameCount;
                this.delay = 0;
                break;
            case 200:
                this.animUp = UiAssets.effectSprite;
                // Phase 200 needs owner: it runs between 10 pixels left and 10 right of the owner.
                this.posX = this.owner.posX - 10;
                this.endX = this.owner.posX + 10;
                this.posY = this.owner.posY - 10;
                this.offsetY = 0;
                this.offsetX = 0;
                this.fired = true;
                this.delay = 0;
                this.speed = 5;
                break;
            case 201:
                this.animUp = new Sprite(201);
                this.duration = 80;
                // The banner slides down from the camera top until originY reaches a third of the
                // screen height plus 10.
                this.maxOffset = GameCanvas.screenHeight / 3 + 10;
                this.step = 10;
                this.originY = 0;
                break;
            case 202:
                this.animUp = new Sprite(202);
                this.duration = 80;
                this.maxOffset = GameCanvas.screenHeight / 3 + 10;
                this.step = 10;
                this.originY = 0;
                break;
            case 203:
                this.animUp = new Sprite(203);
                this.duration = 80;
                this.maxOffset = GameCanvas.screenHeight / 3 + 10;
                this.step = 10;
                this.originY = 0;
                break;
            case 204:
                this.animUp = new Sprite(204);
                // Phase 204 lasts longer because advance holds it for 20 ticks and then flies it
                // back up.
                this.duration = 200;
                this.maxOffset = GameCanvas.screenHeight / 3 + 10;
                this.step = 10;
                this.originY = 0;
                this.fired = false;
                this.holdTicks = 0;
                break;
            case 205:
                this.spawnDrops();
                break;
            case 208:
                this.spawnRain();
                break;
            default:
                break;
        }
        // effects of other actors that are out of view are hidden
        boolean visible = true;
        Actor actor;
        // The owner is looked up again in the scene. The effect hides only for an owner other than
        // the player whose bounding box, centred on posX with its base at posY, is out of view and
        // whose skipDraw is false.
        if (this.owner != null && (actor = Scene.findActor(this.owner.id, this.owner.type)) != null && Scene.player != null
                && actor != Scene.player
                && !Scene.isInView(actor.posX - actor.width / 2, actor.posY - actor.height, actor.width, actor.height)
                && !actor.skipDraw) {
            visible = false;
        }
        if (!visible) {
            this.hidden = true;
        }
    }

    /**
     * Draws one frame of the effect by phase. Any exception during drawing is caught so one bad
     * effect does not stop the caller.
     */
    public final void render(ScaledGraphics g) {
        try {
            // tick stays -1 until the first advance for most constructors, so nothing is drawn
            // before the effect has been stepped once.
            if (this.hidden || this.tick < 0) {
                return;
            }
            switch (this.phase) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 150:
                    if (this.animUp != null) {
                        // tick / 2 % frameCount shows each frame for two ticks and wraps if the
                        // effect outlives one pass.
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 5:
                case 207:
                    if (this.animUp != null) {
                        // The sprite drifts one pixel per tick toward the facing and rises half a
                        // pixel per tick. Example: tick 8 with facing 0 draws 8 pixels right and 4
                        // up.
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount,
                                this.posX + (this.facing == 0 ? this.tick : -this.tick), this.posY - this.tick / 2,
                                this.facing, 3, g);
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    if (this.animUp != null) {
                        // frame is set by advance from frameSeq; render only draws it.
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 24:
                case 25:
                case 35:
                case 50:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 0, g);
                    }
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 22:
                case 26:
                case 142:
                case 143:
                case 144:
                    if (this.animUp != null) {
                        // One frame per tick, wrapping.
                        this.animUp.drawFrame(this.tick % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 19:
                case 20:
                case 56:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 21:
                case 23:
                case 93:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 27:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        // A particle whose countdown has just reached 0 launches effect 1 at its
                        // spot; the particle itself is drawn only after the countdown goes
                        // negative.
                        if (particle.counter == 0) {
                            Scene.addEffect(1, particle.x, particle.y, 0, 0);
                        }
                        if (particle.counter < 0) {
                            this.drawAnim(g, this.animUp, particle.colorB, particle.x, particle.y, 3, false);
                        }
                    }
                    break;
                case 28:
                case 40:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 29:
                case 30:
                case 31:
                case 32:
                case 57:
                case 64:
                case 65:
                case 117:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            // colorB is the fixed frame chosen for each particle in init and, for
                            // some phases, flipped in advance.
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 33, g);
                        }
                    }
                    break;
                case 33:
                    for (int i = 0; i < this.pieces.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                        if (this.animUp != null) {
                            // Until a piece's age passes delay it shows frame 0; after that it
                            // animates at two ticks per frame.
                            if (particle.age <= this.delay) {
                                this.animUp.drawFrame(0, particle.x / 1000, particle.y / 1000, 0, 3, g);
                            } else {
                                this.animUp.drawFrame(particle.age / 2 % this.animUp.frameCount, particle.x / 1000,
                                        particle.y / 1000, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 34:
                case 137:
                    for (int i = 0; i < this.pieces.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                        if (this.animUp != null) {
                            if (particle.age <= this.delay) {
                                this.animUp.drawFrame(0, particle.x / 1000, particle.y / 1000, 0, 3, g);
                            } else {
                                // After the delay, phases 34 and 137 draw the frame advance keeps
                                // in colorB.
                                this.animUp.drawFrame(particle.colorB, particle.x / 1000, particle.y / 1000, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 36:
                case 63:
                    if (this.animUp != null && this.tick > this.delay) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 37:
                case 38:
                case 46:
                case 48:
                case 59:
                case 88:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 39:
                case 45:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 43:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            // Phase 43 pieces are stored in thousandths, so the coordinates are
                            // divided by 1000 here.
                            this.animUp.drawFrame(particle.colorB, particle.x / 1000, particle.y / 1000, 0, 3, g);
                        }
                    }
                    break;
                case 44:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 47:
                case 149:
                    if (this.animUp != null) {
                        // Frame index is tick / 2 without wrapping, and the sprite is placed with
                        // its base centred on the point.
                        this.animUp.drawFrame(this.tick / 2, this.posX - this.animUp.frameWidth / 2,
                                this.posY - this.animUp.frameHeight, this.facing, 0, g);
                    }
                    break;
                case 49:
                    // Nothing is drawn during the opening delay.
                    if (this.animUp != null && this.tick > this.delay) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 0, g);
                    }
                    break;
                case 51:
                    // white screen flash
                    if (this.tick < this.duration) {
                        // Covers the whole screen from the camera corner for as long as tick is
                        // below duration.
                        g.fillColorRect(Viewport.camera.x, Viewport.camera.y, GameCanvas.screenWidth,
                                GameCanvas.screenHeight, 16777215, 0);
                    }
                    break;
                case 52:
                case 53:
                case 89:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 54:
                    if (this.animUp != null) {
                        // Copies are tiled from the camera's left edge, one frame width apart.
                        // Example: camera.x 0, screen width 240 and frame width 32 give 8 copies
                        // reaching x 256.
                        for (int i = 0; i < (Viewport.camera.x + GameCanvas.screenWidth) / this.animUp.frameWidth + 1; i++) {
                            this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount,
                                    Viewport.camera.x + this.animUp.frameWidth * i, this.posY, this.facing, 3, g);
                        }
                    }
                    break;
                case 55: {
                    // Same sprite drawn twice, the second three frames ahead; frames 0 to 3 of the
                    // sequence give 3 to 6 for the second copy.
                    int frameUp = this.frame;
                    int frameDown = this.frame + 3;
                    if (this.animUp != null && this.animDown != null) {
                        this.animUp.drawFrame(frameUp, this.posX, this.posY, 0, 3, g);
                        this.animDown.drawFrame(frameDown, this.posX, this.posY, 0, 3, g);
                    }
                    break;
                }
                case 60:
                case 62:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 61:
                    // blinks before and after the main phase
                    if (this.tick < this.delay - 3) {
                        if (GameState.frameCounter % 2 == 0) {
                            this.animUp.drawFrameCutWh(0, this.posX, this.posY, 0, this.clipY, 0, 33, g);
                        }
                        break;
                    }
                    // In the main part of the span, frames 1 and 2 alternate every four frame
                    // counts; in the last 300 time units frame 0 blinks again.
                    if (GameState.frameTime - this.startTime < this.duration - 300) {
                        this.animUp.drawFrameCutWh(GameState.frameCounter / 4 % 2 == 0 ? 1 : 2, this.posX, this.posY, 0,
                                this.clipY, 0, 33, g);
                        break;
                    }
                    if (GameState.frameCounter % 2 == 0) {
                        this.animUp.drawFrameCutWh(0, this.posX, this.posY, 0, this.clipY, 0, 33, g);
                    }
                    break;
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 33, g);
                        }
                    }
                    break;
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 94:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 33, g);
                        }
                    }
                    break;
                case 90:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 91:
                    if (this.animUp != null && this.blinkOn) {
                        // The column is stacked upward from posY, one frame width per copy.
                        // Example: posY 100 and width 16 give 7 copies, the last with its top at y
                        // -12.
                        for (int i = 0; i < this.posY / this.animUp.frameWidth + 1; i++) {
                            this.animUp.drawFrame(this.frame, this.posX - this.animUp.frameHeight / 2,
                                    this.posY - this.animUp.frameWidth - this.animUp.frameWidth * i, 5, 0, g);
                        }
                    }
                    break;
                case 92:
                    if (this.animUp != null) {
                        for (int i = 0; i < this.posY / this.animUp.frameWidth + 1; i++) {
                            this.animUp.drawFrame(this.frame, this.posX - this.animUp.frameHeight / 2,
                                    this.posY - this.animUp.frameWidth - this.animUp.frameWidth * i, 5, 0, g);
                        }
                    }
                    break;
                case 95:
                    for (int i = 0; i < this.pieces.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x / 1000, particle.y / 1000, 0, 3, g);
                        }
                        // Pieces that have started their fast run trail a line twice 20 cos/sin
                        // units long, drawn twice one pixel apart.
                        if (particle.trailing) {
                            g.setColor(-855308);
                            g.drawThickLine(particle.x / 1000, particle.y / 1000,
                                    (particle.x + MathUtil.cos(particle.angle) * 20) / 1000,
                                    (particle.y + MathUtil.sin(particle.angle) * 20) / 1000);
                            g.drawThickLine(particle.x / 1000, particle.y / 1000 + 1,
                                    (particle.x + MathUtil.cos(particle.angle) * 20) / 1000,
                                    (particle.y + MathUtil.sin(particle.angle) * 20) / 1000 + 1);
                        }
                    }
                    break;
                case 96:
                case 98:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (this.animUp != null) {
                            this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 33, g);
                        }
                    }
                    break;
                case 97:
                    break;
                case 99:
                case 101:
                case 102:
                case 103:
                case 105:
                    if (this.animUp != null) {
                        // These phases draw with facingAlt, the mirror of facing.
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facingAlt, 33, g);
                    }
                    break;
                case 100:
                    // With facingAlt 0 copies run right from posX across the map width; otherwise
                    // they run left, with the count taken from posY. The first copy is offset half
                    // a frame from posX.
                    for (int i = 0; i < (this.facingAlt == 0 ? GameState.map.pixelWidth : this.posY) / this.animUp.frameWidth
                            + 1; i++) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount,
                                this.posX + (this.facingAlt == 0 ? this.animUp.frameWidth * i + this.animUp.frameWidth / 2
                                        : -this.animUp.frameWidth * i - this.animUp.frameWidth / 2),
                                this.posY, this.facingAlt, 33, g);
                    }
                    break;
                case 104:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.frame, this.posX, this.posY, this.facingAlt, 33, g);
                    }
                    break;
                case 106:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 107:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        // Every particle is drawn on frame 3 with the effect's facing.
                        this.animUp.drawFrame(3, particle.x, particle.y, this.facing, 33, g);
                    }
                    break;
                case 108:
                    if (this.animUp != null) {
                        // The first sprite is stacked upward from posY one frame height per copy;
                        // the second plays on top at two ticks per frame.
                        for (int i = 0; i < this.posY / this.animUp.frameHeight + 1; i++) {
                            this.animUp.drawFrame(0, this.posX, this.posY - this.animUp.frameHeight / 2
                                    - this.animUp.frameHeight * i, 0, 3, g);
                        }
                    }
                    if (this.animDown != null) {
                        this.animDown.drawFrame(this.tick / 2, this.posX, this.posY, 0, 33, g);
                    }
                    break;
                case 109:
                case 110:
                case 111:
                case 112:
                    // The sprite climbs one pixel per tick and starts duration / 2 below posY.
                    // Example: duration 16 draws at posY + 8 on tick 0 and posY - 8 on tick 16.
                    this.animUp.drawFrame(this.tick % this.animUp.frameCount, this.posX,
                            this.posY - (this.tick - this.duration / 2), 0, 3, g);
                    if (this.value > 0) {
                        // value is printed above the point, raised by offsetY as advance grows it.
                        Fonts.small.drawString(g, new StringBuffer().append(this.value).toString(), this.posX,
                                this.posY - this.offsetY, 2);
                    }
                    break;
                case 113:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 114:
                case 115:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 116:
                    if (this.animUp != null) {
                        // Before delay the second entry is shown; from delay on the entry index is
                        // tick - delay. With delay 0 this is tick.
                        int seqIndex = 1;
                        if (this.tick >= this.delay) {
                            seqIndex = this.tick - this.delay;
                        }
                        this.animUp.drawFrame(this.frameSeq[seqIndex], this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 118:
                case 119:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 3 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 121:
                    g.setColor(-855308);
                    // The arc's bounding square has side 2 * radius and is centred on the point,
                    // so it grows with radius.
                    g.fillArc(this.posX - this.radius, this.posY - this.radius, this.radius << 1, this.radius << 1, 100,
                            100);
                    break;
                case 122:
                    this.drawBolts(g);
                    break;
                case 123:
                case 132:
                case 136:
                    if (this.tick >= this.delay) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                            if (this.animUp != null) {
                                this.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 3, g);
                            }
                        }
                    }
                    if (this.tick < this.delay && this.animDown != null) {
                        this.animDown.drawFrame(0, this.posX, this.posY, 0, 3, g);
                    }
                    break;
                case 124:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (particle.animation != null) {
                            particle.animation.drawFrame(particle.colorB, particle.x, particle.y, particle.angle, 0, g);
                        }
                    }
                    break;
                case 125:
                case 126:
                case 127:
                case 131:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 128:
                    if (this.animUp != null) {
                        // The column reaches from posY up to the camera's top edge. Example: posY
                        // 200, camera.y 40 and width 16 give 11 copies.
                        int distance = this.posY - Viewport.camera.y;
                        int count = distance / this.animUp.frameWidth + 1;
                        for (int i = 0; i < count; i++) {
                            this.animUp.drawFrame(this.tick / 2, this.posX - this.animUp.frameHeight / 2,
                                    this.posY - this.animUp.frameWidth - this.animUp.frameWidth * i, 5, 0, g);
                        }
                    }
                    break;
                case 129:
                case 130:
                case 135:
                    for (int i = 0; i < this.pieces.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                        if (this.animUp != null) {
                            // animTable and frameTable are indexed by the quadrant stored in
                            // colorB; counter moves the frame on by 3 for each late stage set in
                            // advance.
                            this.animUp.drawFrame(this.animTable[particle.colorB] + particle.counter * 3, particle.x / 1000,
                                    particle.y / 1000, this.frameTable[particle.colorB], 3, g);
                        }
                    }
                    break;
                case 133:
                case 134:
                case 138:
                case 139:
                case 151:
                case 152:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 140:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 3 % this.animUp.frameCount, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 141:
                    this.drawSkyBolts(g);
                    break;
                case 146:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 3 % this.animUp.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    break;
                case 147: {
                    UiAssets.drawBox(g, this.posX - 25, this.posY - 5, 50, 30, 0, 0, 0, true);
                    // Integer division rounds toward zero, so with 999 ms left seconds is 0 and
                    // the image pair is drawn instead of the number.
                    long seconds = (this.startTime - GameState.frameTime) / 1000L;
                    if (seconds > 0L) {
                        Fonts.small.drawString(g, new StringBuffer().append(seconds).toString(), this.posX, this.posY + 3, 2);
                        break;
                    }
                    int left = this.posX - 10;
                    // The left and right images spread apart by holdCounter each way from a point
                    // 10 pixels left of centre.
                    ImageDrawer.draw(g, this.leftImage, left - this.holdCounter, this.posY, 0, 0);
                    ImageDrawer.draw(g, this.rightImage, left + this.holdCounter, this.posY, 1, 0);
                    break;
                }
                case 148:
                    for (int i = 0; i < this.pieces.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                        if (this.animUp != null) {
                            // colorB offsets the frame so pieces animate out of step; age drives
                            // it at two ticks per frame.
                            this.animUp.drawFrame((particle.colorB + particle.age) / 2 % this.animUp.frameCount,
                                    particle.x / 1000, particle.y / 1000, 0, 3, g);
                        }
                    }
                    break;
                case 154:
                    this.animUp.drawFrame(this.tick % this.animUp.frameCount, this.posX, this.posY - this.offsetY, 0, 3, g);
                    break;
                case 155:
                    this.drawFrames(g);
                    break;
                case 156:
                    this.drawShards(g);
                    break;
                case 157:
                    this.animUp.drawFrameAt(this.frame, this.posX, this.posY, 0, 3, g);
                    break;
                case 200:
                    // Drawn only while the moving point is left of endX; on the restart tick
                    // nothing is drawn.
                    if (this.posX + this.offsetX < this.endX) {
                        this.animUp.drawFrameAt(this.delay, this.posX + this.offsetX, this.posY + this.offsetY, 0, 33, g);
                    }
                    break;
                case 201:
                case 202:
                case 203:
                case 204:
                    if (this.animUp != null) {
                        this.animUp.drawFrameAt(this.tick / 2 % this.animUp.frameCount, this.posX, this.posY, 0, 33, g);
                    }
                    break;
                case 205:
                    this.drawParticles(g);
                    break;
                case 206:
                    if (this.animUp != null) {
                        this.animUp.drawFrame(this.tick / 4 % this.animUp.frameCount, this.posX, this.posY, this.facing, 33, g);
                    }
                    break;
                case 208:
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        if (particle.animation != null) {
                            // Each drop cycles its own sprite from its random start frame, two
                            // ticks per frame.
                            particle.animation.drawFrame((particle.colorB + particle.age / 2) % particle.animation.frameCount,
                                    particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            new StringBuffer("Err eff_end:").append(this.phase).append(e.toString()).toString();
        }
    }

    /**
     * Steps the effect by one tick. tick is raised first, so the first call after a -1 start works
     * on tick 0.
     */
    public final void advance() {
        this.tick++;
        switch (this.phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                // One pass of the two-ticks-per-frame animation, then the effect hides.
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 5:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 26:
            case 28:
            case 40:
            case 51:
            case 54:
            case 113:
            case 138:
            case 139:
            case 140:
            case 142:
            case 143:
            case 144:
            case 151:
            case 152:
            case 206:
            case 207:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 36:
            case 63:
                // The effect ends once tick passes the last sequence index; otherwise it copies
                // the frame and sticks to the owner's drawn position.
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                if (this.owner != null) {
                    this.posX = this.owner.posX;
                    this.posY = this.owner.posY + this.owner.drawOffsetY;
                }
                return;
            case 9:
            case 10:
            case 25:
            case 50:
            case 60:
            case 62:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                } else {
                    this.frame = this.frameSeq[this.tick];
                    // attachTo places the effect by the owner's current animIndex, so it follows
                    // the owner's pose.
                    this.attachTo(this.owner);
                }
                // On the first tick phase 60 starts phase 51, the white full-screen flash, on the
                // owner.
                if (this.tick == 0 && this.phase == 60) {
                    Scene.addEffectOnTarget(51, this.owner, 0, this.facing);
                }
                break;
            case 11:
            case 12:
            case 24: {
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                Actor owner = this.owner;
                if (owner != null) {
                    // Offsets are fixed per facing and phase 24 overrides them. Example: facing 0,
                    // owner at x 100 and offsetX 15 place the effect at x 99.
                    if (this.facing == 0) {
                        this.posX = owner.posX - this.offsetX + 14;
                        this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 8;
                    } else {
                        this.posX = owner.posX - this.offsetX - 15;
                        this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 8;
                    }
                    if (this.phase == 24) {
                        this.posX = owner.posX - this.offsetX;
                        this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 7;
                    }
                }
                return;
            }
            case 21:
            case 23:
            case 55:
            case 92:
            case 93:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                return;
            case 27:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    // Before the delay only countdowns run; after it each particle steps toward
                    // its target.
                    if (this.tick >= this.delay) {
                        particle.advance();
                        // A particle within one step of the target on an axis snaps onto it and
                        // stops on that axis. Example: x 100, targetX 104, vx 6 gives x 104 and vx
                        // 0.
                        if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.vx)) {
                            particle.x = particle.targetX;
                            particle.vx = 0;
                        } else {
                            particle.x += particle.vx;
                        }
                        if (MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.vy)) {
                            particle.y = particle.targetY;
                            particle.vy = 0;
                        } else {
                            particle.y += particle.vy;
                        }
                        // Within 15 pixels on both axes the particle stops, locks to the target's
                        // mid-height, and counts colorA up; past 15 it is removed.
                        if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(15)
                                && MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(15)) {
                            particle.vx = 0;
                            particle.vy = 0;
                            if (this.target != null) {
                                particle.x = particle.targetX = this.target.posX;
                                particle.y = particle.targetY = this.target.posY - this.target.height / 2;
                            }
                            particle.colorA++;
                            if (particle.colorA > 15) {
                                this.particles.remove(particle);
                                i--;
                            }
                            // The effect hides as soon as the last particle is removed, even
                            // before duration.
                            if (this.particles.size() <= 0) {
                                this.hidden = true;
                            }
                        }
                    } else {
                        particle.counter--;
                        // Countdowns clamp at -1 so render's check for 0 fires only once per
                        // particle.
                        if (particle.counter < 0) {
                            particle.counter = -1;
                        }
                    }
                }
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 29:
            case 30:
            case 117:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Gravity: vertical speed grows by one each tick.
                    particle.vy++;
                    // A particle entering water starts the splash effect picked by soundId and is
                    // removed.
                    if (GameState.map.isWaterAt(particle.x, particle.y)) {
                        Scene.addEffect(soundId(), particle.x, particle.y, 0, this.facing);
                        this.particles.removeAt(i);
                        i--;
                    }
                    if (GameState.map.isSolidAt(particle.x, particle.y) && particle.vy > 0) {
                        // Landing reverses and halves the fall speed; a bounce of 3 or less stops
                        // it, and the particle is put on the tile top. Example: vy 9 becomes -4;
                        // vy 7 becomes -3 and then 0.
                        particle.vy = -(particle.vy / 2);
                        if (MathUtil.abs(particle.vy) <= 3) {
                            particle.vy = 0;
                        }
                        particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    }
                    // Probes half a frame left and right at mid-height; a solid tile on either
                    // side reverses horizontal speed.
                    if (GameState.map.isSolidAt(particle.x - this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    if (GameState.map.isSolidAt(particle.x + this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    // A particle is removed once its lifetime is spent and it rests on solid
                    // ground.
                    if (particle.age >= particle.colorA && GameState.map.isSolidAt(particle.x, particle.y)) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                break;
            case 31:
            case 32:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    if (particle.y < this.targetY) {
                        this.particles.removeAt(i);
                        i--;
                    }
                    if (this.tick == this.duration && GameState.map.isWaterAt(particle.x, particle.y)) {
                        Scene.addEffect(soundId(), particle.x, particle.y, 0, this.facing);
                    }
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 33:
            case 137:
                // Near the end of the delay the shared speed falls by one per tick, never below 1.
                if (this.tick > this.delay - 2) {
                    this.speed--;
                    if (this.speed < 1) {
                        this.speed = 1;
                    }
                }
                for (int i = 0; i < this.pieces.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                    // From age delay - 2 each piece's velocity is rebuilt from its angle and the
                    // current shared speed.
                    if (particle.age >= this.delay - 2) {
                        particle.vx = MathUtil.cos(particle.angle) * this.speed;
                        particle.vy = MathUtil.sin(particle.angle) * this.speed;
                    }
                    particle.advance();
                    if (particle.age >= particle.colorA) {
                        this.pieces.remove(particle);
                        i--;
                    }
                }
                // Pieces are created here on the first tick, evenly spaced: 3 pieces for phase 33
                // at 0, 120 and 240 degrees; 10 for phase 137 every 36 degrees.
                if (this.tick == 0) {
                    int angle = 0;
                    for (int i = 0; i < this.particleCount; i++) {
                        int current = angle % 360;
                        SpriteEffect particle = new SpriteEffect(this.posX * 1000, this.posY * 1000, current);
                        particle.vx = MathUtil.cos(particle.angle) * this.speed;
                        particle.vy = MathUtil.sin(particle.angle) * this.speed;
                        particle.colorA = this.duration;
                        particle.colorB = MathUtil.randomInt(this.animUp.frameCount);
                        this.pieces.add(particle);
                        angle = current + 360 / this.particleCount;
                    }
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 34:
                // Shared speed falls to 0, where pieces stop spreading.
                if (this.tick > this.delay - 2) {
                    this.speed--;
                    if (this.speed < 0) {
                        this.speed = 0;
                    }
                }
                for (int i = 0; i < this.pieces.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                    if (particle.age >= this.delay - 2 && this.speed != 0) {
                        particle.vx = MathUtil.cos(particle.angle) * this.speed;
                        particle.vy = MathUtil.sin(particle.angle) * this.speed;
                    }
                    particle.advance();
                    if (particle.age >= particle.colorA) {
                        this.pieces.remove(particle);
                        i--;
                    }
                    // While moving, a piece cycles all frames; once stopped it steps colorB every
                    // four ages through 2, 3, 4, 5 and back to 2, so a piece at 0 goes to 2 first.
                    if (this.speed != 0) {
                        particle.colorB = particle.age % this.animUp.frameCount;
                    } else if (particle.age % 4 == 0) {
                        particle.colorB = particle.colorB == 2 ? 3 : particle.colorB == 3 ? 4 : particle.colorB == 4 ? 5 : 2;
                    }
                    if (this.speed == 0) {
                        // once stopped, the particle sways left and right
                        particle.vx = particle.vx == MathUtil.cos(particle.angle) << 1 ? -MathUtil.cos(particle.angle) << 1
                                : MathUtil.cos(particle.angle) << 1;
                        particle.vy = 0;
                    }
                }
                if (this.tick == 0) {
                    int angle = 0;
                    for (int i = 0; i < this.particleCount; i++) {
                        int current = angle % 360;
                        SpriteEffect particle = new SpriteEffect(this.posX * 1000, this.posY * 1000, current);
                        particle.vx = MathUtil.cos(particle.angle) * this.speed;
                        particle.vy = MathUtil.sin(particle.angle) * this.speed;
                        particle.colorA = this.duration;
                        particle.colorB = 0;
                        this.pieces.add(particle);
                        angle = current + 360 / this.particleCount;
                    }
                }
                // Lifetime here is measured in frameTime since startTime, not in ticks.
                if (GameState.frameTime - this.startTime > this.duration) {
                    this.hidden = true;
                }
                break;
            case 35: {
                if (this.tick > this.duration) {
                    this.hidden = true;
                    return;
                }
                // Frames start at index 4 and change every three ticks. Example: ticks 0 to 2 show
                // frame 4 and ticks 3 to 5 show frame 5.
                this.frame = this.tick / 3 % this.animUp.frameCount + 4;
                Actor owner = this.owner;
                if (owner != null) {
                    if (this.facing == 0) {
                        this.posX = owner.posX - this.offsetX + 7;
                    } else {
                        this.posX = owner.posX - this.offsetX - 8;
                    }
                    this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 25;
                }
                return;
            }
            case 37:
            case 38:
            case 59:
            case 88:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                return;
            case 39:
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Four ages before its end a particle jumps to the second-last frame;
                    // otherwise it flips between paired frames, 0 with 1 and 2 with 3, every even
                    // age.
                    if (particle.age == particle.colorA - 4) {
                        particle.colorB = this.animUp.frameCount - 2;
                    } else if (particle.age % 2 == 0) {
                        particle.colorB = particle.colorB % 2 == 0 ? particle.colorB + 1 : particle.colorB - 1;
                    }
                    if (particle.age > particle.colorA) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                return;
            case 43: {
                Actor owner = this.owner;
                if (owner != null) {
                    // The anchor moves with the owner and facing before the pieces are stepped.
                    if (this.facing == 0) {
                        this.posX = owner.posX - this.offsetX + 14;
                        this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 20;
                    } else {
                        this.posX = owner.posX - this.offsetX - 2;
                        this.posY = owner.posY + owner.drawOffsetY - this.offsetY - 20;
                    }
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Each piece flips between a frame pair every tick, 0 with 1 and 2 with 3.
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                if (this.tick == 0) {
                    // Four pieces start at 45, 135, 225 and 315 degrees on a ring 50 cos/sin units
                    // out and move inward. The angle bands give frames 0, 2, 0 and 2.
                    int angle = 45;
                    for (int i = 0; i < this.particleCount; i++) {
                        int current = angle % 360;
                        SpriteEffect particle = new SpriteEffect(this.posX * 1000 + MathUtil.cos(current) * 50,
                                this.posY * 1000 + MathUtil.sin(current) * 50, current);
                        particle.vx = -MathUtil.cos(current) * this.speed;
                        particle.vy = -MathUtil.sin(current) * this.speed;
                        particle.colorA = this.duration;
                        particle.colorB = current > 15 && current < 85 || current > 195 && current < 255 ? 0
                                : current > 115 && current < 165 || current > 285 && current < 345 ? 2
                                : current >= 85 && current <= 115 || current >= 255 && current <= 285 ? 6 : 4;
                        this.particles.add(particle);
                        angle = current + 360 / this.particleCount;
                    }
                    return;
                }
                break;
            }
            case 44:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                    if (particle.age >= particle.colorA) {
                        this.particles.remove(particle);
                        i--;
                    }
                }
                // The effect needs both an empty list and an elapsed duration before hiding.
                if (this.particles.size() == 0 && this.tick >= this.duration) {
                    this.hidden = true;
                }
                if (this.tick == 0) {
                    SpriteEffect particle = new SpriteEffect();
                    int minX;
                    // The particle is placed in a window half a screen wide and high starting left
                    // of and above the owner, clamped at 0.
                    if ((minX = this.owner.posX - GameCanvas.halfWidth / 2) < 0) {
                        minX = 0;
                    }
                    int maxX = minX + GameCanvas.halfWidth;
                    int minY;
                    if ((minY = this.owner.posY - GameCanvas.halfHeight / 2) < 0) {
                        minY = 0;
                    }
                    int maxY = minY + GameCanvas.halfHeight;
                    particle.x = MathUtil.randomRange(minX, maxX);
                    particle.y = MathUtil.randomRange(minY, maxY);
                    // duration is rerolled to 20 to 50 ticks here, and the hide check above uses
                    // the new value from then on.
                    this.duration = MathUtil.randomRange(20, 50);
                    particle.colorA = this.duration;
                    particle.colorB = MathUtil.randomRange(0, 6);
                    this.particles.add(particle);
                    return;
                }
                break;
            case 45:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 46:
            case 48:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                return;
            case 47:
            case 149:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                // On tick 1 a bare Actor is built at this point and phase 45 is started on it,
                // since that phase reads owner positions.
                if (this.tick == 1) {
                    this.owner = new Actor();
                    this.owner.posX = this.posX;
                    this.owner.posY = this.posY;
                    Scene.addEffectOnTarget(45, this.owner, 0, this.facing);
                }
                break;
            case 49:
                // After delay ticks frames are read at tick - delay. The end test reduces to tick
                // > frameSeq.length - 1; with 18 entries and delay 4, ticks 5 to 17 show entries 1
                // to 13.
                if (this.tick > this.delay) {
                    if (this.tick + this.delay > this.frameSeq.length - 1 + this.delay) {
                        this.hidden = true;
                    } else {
                        this.frame = this.frameSeq[this.tick - this.delay];
                    }
                    this.attachTo(this.owner);
                }
                break;
            case 52:
            case 53:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick];
                return;
            case 56:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                // Starts phase 57's falling sparks on the first tick.
                if (this.tick == 0) {
                    Scene.addEffect(57, this.posX, this.posY, 0, this.facing);
                }
                break;
            case 57:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    particle.vy++;
                }
                return;
            case 61:
                // When the time span ends the effect hides and starts two phase 30 bursts at its
                // position.
                if (GameState.frameTime - this.startTime > this.duration) {
                    this.hidden = true;
                    Scene.addEffect(30, this.posX, this.posY, 0, this.facing);
                    Scene.addEffect(30, this.posX, this.posY, 0, this.facing);
                }
                // In the last 700 time units the effect shakes 2 pixels left and right on
                // alternate ticks.
                if (GameState.frameTime - this.startTime > this.duration - 700) {
                    this.posX += this.tick % 2 == 0 ? 2 : -2;
                }
                // After the delay, a target whose class can fall drops 5 pixels per tick until a
                // solid tile is reached, and its posY follows the effect.
                if (this.tick > this.delay && ClassRules.canFall(this.target.npcClass)
                        && GameState.frameTime - this.startTime < this.duration - 700) {
                    if (!GameState.map.isSolidAt(this.posX, this.posY)) {
                        this.posY += 5;
                        this.target.posY = this.posY;
                        this.falling = true;
                        this.clipX = 0;
                        this.clipY = 0;
                    } else if (this.falling) {
                        this.falling = false;
                        this.posY = this.posY / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                        this.target.posY = this.posY;
                        Scene.addEffect(30, this.posX, this.posY, 0, this.facing);
                        this.clipX = 0;
                        this.clipY = 10;
                    }
                }
                // The condition reduces to a target that can fall and is not over solid ground;
                // any other target gets clipY 10.
                if (ClassRules.canFall(this.target.npcClass)
                        && (!ClassRules.canFall(this.target.npcClass) || !GameState.map.isSolidAt(this.posX, this.posY))) {
                    break;
                }
                this.clipY = 10;
                this.clipX = 0;
                return;
            case 64:
            case 65:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    particle.vy++;
                    if (GameState.map.isWaterAt(particle.x, particle.y)) {
                        Scene.addEffect(soundId(), particle.x, particle.y, 0, this.facing);
                        this.particles.removeAt(i);
                        i--;
                    }
                    // Only particles at or below the start height bounce, and a bounce gives a new
                    // random sideways speed of -3 to 3.
                    if (particle.y >= this.posY && GameState.map.isSolidAt(particle.x, particle.y) && particle.vy > 0) {
                        particle.vy = -(particle.vy / 2);
                        particle.vx = MathUtil.randomRange(-3, 3);
                    }
                    // After duration, particles resting on solid ground are removed; the effect
                    // ends when none remain.
                    if (this.tick >= this.duration && GameState.map.isSolidAt(particle.x, particle.y)) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                break;
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Frames flip within a pair every tick while the particle falls and bounces as
                    // in phases 29 and 30.
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                    particle.vy++;
                    if (GameState.map.isWaterAt(particle.x, particle.y)) {
                        Scene.addEffect(soundId(), particle.x, particle.y, 0, this.facing);
                        this.particles.removeAt(i);
                        i--;
                    }
                    if (GameState.map.isSolidAt(particle.x, particle.y) && particle.vy > 0) {
                        particle.vy = -(particle.vy / 2);
                        if (MathUtil.abs(particle.vy) <= 3) {
                            particle.vy = 0;
                        }
                        particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    }
                    if (GameState.map.isSolidAt(particle.x - this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    if (GameState.map.isSolidAt(particle.x + this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    if (this.tick >= this.duration && GameState.map.isSolidAt(particle.x, particle.y)) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                break;
            case 89:
                // the sequence is played twice
                if (this.tick > (this.frameSeq.length - 1) << 1) {
                    this.hidden = true;
                    return;
                }
                this.frame = this.frameSeq[this.tick > this.frameSeq.length - 1 ? this.tick - this.frameSeq.length : this.tick];
                return;
            case 90:
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    if (particle.age == particle.colorA - 4) {
                        particle.colorB = this.animUp.frameCount - 2;
                    } else if (particle.age % 2 == 0) {
                        // Particles cycle frames 0 to frameCount - 3 every even age, keeping the
                        // last two frames for the ending.
                        particle.colorB = particle.colorB != this.animUp.frameCount - 3 ? particle.colorB + 1 : 0;
                    }
                    if (particle.age > particle.colorA) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                return;
            case 91:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                // The first 6 ticks hold frame 0, ticks 6 to 13 blink, and from tick 14 the frame
                // advances every third tick.
                if (this.tick < 6) {
                    this.frame = 0;
                    return;
                }
                if (this.tick < 14) {
                    if (this.tick % 2 == 0) {
                        this.blinkOn = false;
                        return;
                    }
                    this.blinkOn = true;
                    return;
                }
                if (!this.blinkOn) {
                    this.blinkOn = true;
                }
                this.frame = this.tick % 3 == 0 ? this.frame + 1 : this.frame;
                return;
            case 94:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                    particle.vy++;
                    // Particles leaving the screen at either side or below the bottom are removed;
                    // leaving over the top does not remove them.
                    if (particle.x > Viewport.camera.x + GameCanvas.screenWidth || particle.x < Viewport.camera.x
                            || particle.y > Viewport.camera.y + GameCanvas.screenHeight) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                return;
            case 95:
                for (int i = 0; i < this.pieces.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                    particle.advance();
                    if (particle.colorB % 2 == 0) {
                        particle.colorB++;
                    } else {
                        particle.colorB--;
                    }
                    // At exactly radius 50 a piece speeds up tenfold toward the centre and starts
                    // its trail; at radius 20 it starts effect 93; at the centre it is removed.
                    if (particle.x == this.posX * 1000 + MathUtil.cos(particle.angle) * 50
                            && particle.y == this.posY * 1000 + MathUtil.sin(particle.angle) * 50) {
                        particle.vx = -MathUtil.cos(particle.angle) * 10;
                        particle.vy = -MathUtil.sin(particle.angle) * 10;
                        particle.trailing = true;
                    }
                    if (particle.x == this.posX * 1000 + MathUtil.cos(particle.angle) * 20
                            && particle.y == this.posY * 1000 + MathUtil.sin(particle.angle) * 20) {
                        Scene.addEffect(93, this.posX, this.posY, 0, this.facing);
                    }
                    if (particle.x / 1000 == this.posX && particle.y / 1000 == this.posY) {
                        this.pieces.removeAt(i);
                        i--;
                    }
                }
                // When all pieces have arrived, phase 94's burst starts at the centre.
                if (this.pieces.size() == 0) {
                    this.hidden = true;
                    Scene.addEffect(94, this.posX, this.posY, 0, this.facing);
                }
                break;
            case 96:
            case 98:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Frames advance every even age and wrap to 0 after the last.
                    if (particle.age % 2 == 0) {
                        particle.colorB = particle.colorB != this.animUp.frameCount - 1 ? particle.colorB + 1 : 0;
                    }
                    particle.vy++;
                    if (particle.age % 10 == 0) {
                        // Every tenth age horizontal speed moves one step toward zero, so a
                        // particle at vx 4 stops after 40 ages.
                        particle.vx = particle.vx != 0 ? particle.vx > 0 ? particle.vx - 1 : particle.vx + 1 : 0;
                    }
                    if (GameState.map.isSolidAt(particle.x, particle.y) && particle.vy > 0) {
                        particle.vy = -(particle.vy / 2);
                        if (MathUtil.abs(particle.vy) <= 3) {
                            particle.vy = 0;
                        }
                        particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    }
                    if (GameState.map.isSolidAt(particle.x - this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    if (GameState.map.isSolidAt(particle.x + this.animUp.frameWidth / 2, particle.y - this.animUp.frameHeight / 2)) {
                        particle.vx = -particle.vx;
                    }
                    // particles touching the player are collected
                    Actor player = Scene.player;
                    // Overlap test: either horizontal edge of the particle within the player's
                    // width, and either the bottom (y) or the top (y - frameHeight) within the
                    // player's height.
                    if ((particle.x - this.animUp.frameWidth / 2 >= player.posX - player.width / 2
                            && particle.x - this.animUp.frameWidth / 2 <= player.posX + player.width / 2
                            || particle.x + this.animUp.frameWidth / 2 <= player.posX + player.width / 2
                            && particle.x + this.animUp.frameWidth / 2 >= player.posX - player.width / 2)
                            && (particle.y <= player.posY && particle.y >= player.posY - player.height
                            || particle.y - this.animUp.frameHeight >= player.posY - player.height
                            && particle.y - this.animUp.frameHeight <= player.posY)) {
                        this.particles.removeAt(i);
                        i--;
                        // A collected particle starts phase 97, which hides itself on its first
                        // advance.
                        Scene.addEffect(97, particle.x, particle.y, 0, this.facing);
                    }
                }
                if (this.particles.size() == 0) {
                    this.hidden = true;
                }
                break;
            case 97:
                this.hidden = true;
                return;
            case 99:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                // On the last sequence index phase 100 is started and the frame is left unchanged
                // for that tick.
                if (this.tick == this.frameSeq.length - 1) {
                    Scene.addEffect(100, this.posX, this.posY, 0, this.facing);
                    return;
                }
                this.frame = this.frameSeq[this.tick % this.frameSeq.length];
                return;
            case 100:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 101:
            case 102:
            case 103:
            case 105:
                if (this.tick > this.frameSeq.length - 1) {
                    this.hidden = true;
                    // When phase 103 ends it starts phase 104 at the same point.
                    if (this.phase == 103) {
                        Scene.addEffect(104, this.posX, this.posY, 0, this.facing);
                    }
                    break;
                }
                this.frame = this.frameSeq[this.tick];
                return;
            case 104:
                // Phase 104 repeats its sequence until a solid tile is under its point, then
                // starts phase 105 one frame width behind, against the facing.
                if (GameState.map.isSolidAt(this.posX, this.posY)) {
                    this.hidden = true;
                    Scene.addEffect(105, this.posX + (this.facing == 0 ? -this.animUp.frameWidth : this.animUp.frameWidth),
                            this.posY, 0, this.facing);
                    return;
                }
                this.frame = this.frameSeq[this.tick % this.frameSeq.length];
                return;
            case 106:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 107:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                }
                return;
            case 108:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 109:
            case 110:
            case 111:
            case 112:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                // The printed number rises 2 pixels on even frame counts while offsetY is below
                // speed.
                if (this.offsetY < this.speed && GameState.frameCounter % 2 == 0) {
                    this.offsetY += 2;
                }
                break;
            case 114:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 115:
                if (!this.fired) {
                    // hold on the last frame for a while before playing backwards
                    if (this.tick >= this.duration) {
                        // tick is pinned at the last frame for 40 advances.
                        this.tick = this.duration - 1;
                        this.holdCounter++;
                        if (this.holdCounter >= 40) {
                            this.fired = true;
                        }
                    }
                    break;
                }
                // With the increment above, each advance moves tick down one net, so the animation
                // plays backwards until tick reaches 0.
                this.tick -= 2;
                if (this.tick <= 0) {
                    this.hidden = true;
                }
                break;
            case 116:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 118:
            case 119:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 120: {
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                // Phase 120 reads target sizes, so it needs the target constructor.
                int width = this.target.width;
                int height = this.target.height;
                // A fixed timeline of small bursts around the target; the ticks that start phase
                // 119 also set bgOffset to 5.
                if (this.tick == 0) {
                    Scene.addEffect(119, this.posX + width / 2, this.posY - height / 2, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 2) {
                    Scene.addEffect(118, this.posX + width / 2, this.posY - height / 2, 0, 0);
                }
                if (this.tick == 8) {
                    Scene.addEffect(119, this.posX - width / 2, this.posY, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 10) {
                    Scene.addEffect(118, this.posX - width / 2, this.posY, 0, 0);
                }
                if (this.tick == 15) {
                    Scene.addEffect(119, this.posX, this.posY - height / 4, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 18) {
                    Scene.addEffect(119, this.posX - width / 2, this.posY - height, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 23) {
                    Scene.addEffect(119, this.posX + width / 2, this.posY, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 30) {
                    Scene.addEffect(119, this.posX + width / 2, this.posY - height * 3 / 4, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 32) {
                    Scene.addEffect(118, this.posX + width / 2, this.posY - height * 3 / 4, 0, 0);
                }
                if (this.tick == 34) {
                    Scene.addEffect(119, this.posX - width / 2, this.posY - height / 4, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 38) {
                    Scene.addEffect(118, this.posX, this.posY - height / 2, 0, 0);
                }
                if (this.tick == 38) {
                    Scene.addEffect(119, this.posX - width / 4, this.posY - height * 3 / 4, 0, 0);
                    Scene.addEffect(119, this.posX + width / 4, this.posY - height * 5 / 6, 0, 0);
                }
                if (this.tick == 45) {
                    Scene.addEffect(119, this.posX + width / 4, this.posY - height / 5, 0, 0);
                }
                if (this.tick == 45) {
                    Scene.addEffect(118, this.posX + width / 4, this.posY - height / 5, 0, 0);
                    GameState.map.bgOffset = 5;
                }
                if (this.tick == 47) {
                    Scene.addEffect(119, this.posX, this.posY - 5, 0, 0);
                }
                if (this.facing == 0 && this.tick == 50) {
                    GameState.map.bgOffset = 5;
                }
                break;
            }
            case 121:
                this.radius += 20;
                // The ring hides once its radius reaches the farthest-edge distance set in init.
                if (this.radius >= this.speed) {
                    this.hidden = true;
                }
                break;
            case 122:
                for (int i = 0; i < this.pieces.size(); i++) {
                    Particle bolt = (Particle) this.pieces.get(i);
                    bolt.move();
                    // Every bolt moves each tick; once duration ticks have passed all are removed.
                    if (this.tick >= this.duration) {
                        this.pieces.remove(bolt);
                        i--;
                    }
                }
                if (this.tick >= this.duration) {
                    // If timeLimit has not yet passed since startTime, a new burst with a fresh 4
                    // to 6 tick duration replaces the old one; otherwise the effect ends.
                    if (GameState.frameTime - this.startTime >= this.timeLimit) {
                        this.pieces.clear();
                        this.hidden = true;
                        break;
                    }
                    this.duration = MathUtil.randomRange(4, 6);
                    this.tick = 0;
                    this.spawnBolts(this.speed, this.spreadWidth, this.spreadHeight, 0);
                }
                return;
            case 123:
            case 132:
            case 136:
                // Particles stay still until delay has passed; render shows the still image until
                // then.
                if (this.tick > this.delay) {
                    for (int i = 0; i < this.particles.size(); i++) {
                        SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                        particle.advance();
                        particle.vy++;
                        if (GameState.map.isWaterAt(particle.x, particle.y)) {
                            Scene.addEffect(soundId(), particle.x, particle.y, 0, this.facing);
                            this.particles.removeAt(i);
                            i--;
                        }
                        if (GameState.map.isSolidAt(particle.x, particle.y) && particle.vy > 0) {
                            particle.vy = -(particle.vy / 2);
                            if (MathUtil.abs(particle.vy) <= 3) {
                                particle.vy = 0;
                            }
                            particle.y = particle.y / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                        }
                        if (GameState.map.isSolidAt(particle.x - this.animUp.frameWidth / 2,
                                particle.y - this.animUp.frameHeight / 2)) {
                            particle.vx = -particle.vx;
                        }
                        if (GameState.map.isSolidAt(particle.x + this.animUp.frameWidth / 2,
                                particle.y - this.animUp.frameHeight / 2)) {
                            particle.vx = -particle.vx;
                        }
                        if (this.tick >= this.duration && GameState.map.isSolidAt(particle.x, particle.y)) {
                            this.particles.removeAt(i);
                            i--;
                        }
                    }
                    if (this.particles.size() == 0) {
                        this.hidden = true;
                    }
                }
                break;
            case 124:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // A piece advances one frame every fourth frame count, capped at frameCount.
                    if (GameState.frameCounter % 4 == 0) {
                        particle.colorB++;
                    }
                    if (particle.colorB > particle.animation.frameCount) {
                        particle.colorB = particle.animation.frameCount;
                    }
                }
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 125:
            case 127:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 126:
                if (this.tick >= this.duration) {
                    // When phase 126 ends it starts phase 127 at the same point.
                    this.hidden = true;
                    Scene.addEffect(127, this.posX, this.posY, 0, 0);
                }
                break;
            case 128:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 129:
            case 130:
            case 135:
            case 148:
                for (int i = 0; i < this.pieces.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.pieces.get(i);
                    // Each piece slows by one every third frame count, not below 1; once under 3
                    // its counter rises every fourth, and past 2 the piece is removed.
                    if (GameState.frameCounter % 3 == 0) {
                        particle.speed--;
                        if (particle.speed < 1) {
                            particle.speed = 1;
                        }
                    }
                    if (particle.speed < 3 && GameState.frameCounter % 4 == 0) {
                        particle.counter++;
                        if (particle.counter > 2) {
                            this.pieces.remove(particle);
                            i--;
                        }
                    }
                    particle.vx = MathUtil.cos(particle.angle) * particle.speed;
                    particle.vy = MathUtil.sin(particle.angle) * particle.speed;
                    // A piece inside a solid tile gets age equal to colorA, the same lifetime mark
                    // other phases use as the end of life.
                    if (GameState.map.isSolidAt(particle.x, particle.y)) {
                        particle.age = particle.colorA;
                    }
                    particle.advance();
                }
                if (this.pieces.size() == 0) {
                    this.hidden = true;
                }
                break;
            case 131:
            case 133:
            case 134:
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 141:
                for (int i = 0; i < this.pieces.size(); i++) {
                    Particle bolt = (Particle) this.pieces.get(i);
                    bolt.age++;
                    // A sky bolt waits its random spacing before moving, then moves its whole
                    // segment and is removed within 2 pixels of the centre.
                    if (bolt.age > bolt.spacing) {
                        bolt.x0 += bolt.dx;
                        bolt.x1 += bolt.dx;
                        bolt.y0 += bolt.dy;
                        bolt.y1 += bolt.dy;
                        if (MathUtil.abs(bolt.x0 / 1000 - this.posX) <= 2 && MathUtil.abs(bolt.y0 / 1000 - this.posY) <= 2) {
                            this.pieces.remove(bolt);
                            i--;
                        }
                    }
                }
                if (this.tick >= this.duration) {
                    // After each 100 to 150 tick cycle a new set of sky bolts is spawned until
                    // timeLimit has passed since startTime.
                    if (GameState.frameTime - this.startTime >= this.timeLimit) {
                        this.pieces.clear();
                        this.hidden = true;
                        break;
                    }
                    this.duration = MathUtil.randomRange(100, 150);
                    this.tick = 0;
                    this.spawnSkyBolts(this.speed, this.spreadWidth, this.spreadHeight);
                }
                return;
            case 146:
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                break;
            case 147: {
                // The countdown stays pinned to the upper-middle of the screen whatever the camera
                // does.
                this.posX = Viewport.camera.x + GameCanvas.halfWidth;
                this.posY = Viewport.camera.y + GameCanvas.screenHeight / 3;
                long seconds = (this.startTime - GameState.frameTime) / 1000L;
                if (seconds <= 0L) {
                    // Opening: speed grows by one per tick and is added to the spread, capped at
                    // 15. Example from speed 5: spread 6, 13, then 21 capped to 15, and speed
                    // becomes 2.
                    if (this.fired) {
                        this.speed++;
                        this.holdCounter += this.speed;
                        if (this.holdCounter > 15) {
                            this.holdCounter = 15;
                            this.speed = 2;
                            this.fired = false;
                            return;
                        }
                        break;
                    }
                    // Closing: the spread shrinks by a growing speed; from 15 with speed 2 it goes
                    // 12, 8, 3 (starting phase 150 once) and then -3, which starts phase 204 and
                    // hides.
                    this.speed++;
                    this.holdCounter -= this.speed;
                    if (this.holdCounter < 5 && !this.triggered) {
                        this.triggered = true;
                        Scene.addEffect(150, this.posX, this.posY + 10, 0, 0);
                    }
                    if (this.holdCounter < 0) {
                        this.holdCounter = 0;
                        Scene.addEffect(204, Viewport.camera.x + GameCanvas.halfWidth,
                                Viewport.camera.y + GameCanvas.halfHeight, 0, 0);
                        this.hidden = true;
                        return;
                    }
                }
                break;
            }
            case 154:
                // Follows the target's head and then rises: step falls from 7 to 1 and adds 6 + 5
                // + 4 + 3 + 2 + 1 = 21 pixels to offsetY before the 50-tick hold.
                this.posX = this.target.posX;
                this.posY = this.target.posY - this.target.height - this.target.drawOffsetY - 20;
                if (this.step > 1) {
                    this.step--;
                    this.offsetY += this.step;
                } else {
                    this.holdCounter++;
                    if (this.holdCounter >= 50) {
                        this.hidden = true;
                    }
                }
                // Every 10 ticks a spark burst (phase 155) is started at a random point on the
                // upper half of the sprite.
                if (this.tick % 10 == 0) {
                    Scene.addEffectAt(155, 3, this.posX + MathUtil.randomOffset(this.animUp.frameWidth / 2),
                            this.posY - this.offsetY / 2 - MathUtil.randomRange(0, this.animUp.frameHeight / 2),
                            this.pulse, 0);
                }
                break;
            case 155:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    particle.vy++;
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                return;
            case 156:
                for (int i = 0; i < this.pieces.size(); i++) {
                    Particle bolt = (Particle) this.pieces.get(i);
                    bolt.move();
                    if (this.tick >= this.duration) {
                        this.pieces.remove(bolt);
                        i--;
                    }
                }
                if (this.tick >= this.duration) {
                    if (GameState.frameTime - this.startTime >= this.timeLimit) {
                        this.pieces.clear();
                        this.hidden = true;
                        break;
                    }
                    this.duration = MathUtil.randomRange(4, 6);
                    this.tick = 0;
                    this.spawnBolts(this.speed, this.spreadWidth, this.spreadHeight, 10);
                }
                return;
            case 157:
                if (this.tick < this.duration) {
                    // While rising the sprite moves up one pixel a tick with a random sideways
                    // jitter.
                    this.posX += MathUtil.randomRange(-1, 1);
                    this.posY--;
                    this.frame = 0;
                    break;
                }
                // After the rise, delay counts frames at two ticks each until holdCounter ticks
                // have passed.
                this.delay++;
                this.frame = this.delay / 2 % this.animUp.frameCount;
                if (this.delay > this.holdCounter - 1) {
                    this.hidden = true;
                }
                return;
            case 200:
                // The run is kept between 10 pixels left and right of the owner's current
                // position.
                this.posX = this.owner.posX - 10;
                this.endX = this.owner.posX + 10;
                this.posY = this.owner.posY;
                // speed falls by 2 every other tick, not below 1, so the point starts fast and
                // slows.
                if (this.tick % 2 == 0) {
                    this.speed -= 2;
                }
                if (this.speed < 1) {
                    this.speed = 1;
                }
                this.offsetX += this.speed;
                // offsetY grows for the first half of the 20-pixel run and then falls back.
                if (this.fired) {
                    if (this.tick % 2 == 0) {
                        this.offsetY++;
                    }
                    if (this.offsetX >= MathUtil.abs(this.posX - this.endX) / 2) {
                        this.fired = false;
                    }
                }
                if (!this.fired && this.tick % 2 == 0) {
                    this.offsetY--;
                }
                // At the end the restart waits until startTime, which was set 500 ms ahead on the
                // last travelling tick. It restarts with a random frame, speed 6 and tick -1, so
                // that tick draws nothing.
                if (this.posX + this.offsetX >= this.endX) {
                    if (GameState.frameTime - this.startTime > 0L) {
                        this.offsetY = 0;
                        this.offsetX = 0;
                        this.fired = true;
                        this.delay = MathUtil.randomInt(this.animUp.frameCount);
                        this.speed = 6;
                        this.tick = -1;
                        break;
                    }
                } else {
                    this.startTime = GameState.frameTime + 500L;
                }
                return;
            case 201:
                // The banner stays centred on the camera and descends with a step that grows by
                // one per tick up to 15.
                this.posX = Viewport.camera.x + GameCanvas.halfWidth;
                this.posY = Viewport.camera.y + this.originY;
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                this.step++;
                if (this.step > 15) {
                    this.step = 15;
                }
                // Example: screen height 240 gives maxOffset 90; from step 10, originY goes 11,
                // 23, 36, 50, 65, 80 and then is clamped to 90.
                if (this.originY + this.step < this.maxOffset) {
                    this.originY += this.step;
                    break;
                }
                this.originY = this.maxOffset;
                // Once the banner is in place, phase 201 starts a spark burst every 10 ticks on
                // its upper half.
                if (this.tick % 10 == 0) {
                    Scene.addEffectAt(155, 0, this.posX + MathUtil.randomOffset(this.animUp.frameWidth / 2),
                            this.posY - MathUtil.randomRange(0, this.animUp.frameHeight / 2), this.pulse, 0);
                }
                return;
            case 202:
                this.posX = Viewport.camera.x + GameCanvas.halfWidth;
                this.posY = Viewport.camera.y + this.originY;
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                this.step++;
                if (this.step > 15) {
                    this.step = 15;
                }
                if (this.originY + this.step < this.maxOffset) {
                    this.originY += this.step;
                    break;
                }
                this.originY = this.maxOffset;
                if (this.tick % 10 == 0) {
                    // Phase 202 starts phase 119 bursts instead.
                    Scene.addEffect(119, this.posX + MathUtil.randomOffset(this.animUp.frameWidth / 2),
                            this.posY - MathUtil.randomRange(0, this.animUp.frameHeight / 2), this.pulse, 0);
                }
                return;
            case 203:
                this.posX = Viewport.camera.x + GameCanvas.halfWidth;
                this.posY = Viewport.camera.y + this.originY;
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                this.step++;
                if (this.step > 15) {
                    this.step = 15;
                }
                if (this.originY + this.step < this.maxOffset) {
                    this.originY += this.step;
                    break;
                }
                this.originY = this.maxOffset;
                return;
            case 204:
                this.posX = Viewport.camera.x + GameCanvas.halfWidth;
                this.posY = Viewport.camera.y + this.originY;
                if (this.tick > this.duration) {
                    this.hidden = true;
                }
                if (!this.fired) {
                    // slide in, hold, then fly back up
                    this.step++;
                    if (this.step > 15) {
                        this.step = 15;
                    }
                    if (this.originY + this.step < this.maxOffset) {
                        this.originY += this.step;
                        break;
                    }
                    this.originY = this.maxOffset;
                    this.holdTicks++;
                    if (this.holdTicks > 20) {
                        this.fired = true;
                        // After more than 20 ticks at rest the step becomes -5 and grows to -15,
                        // so the banner flies back up until posY is above -10.
                        this.step = -5;
                        break;
                    }
                } else {
                    this.step--;
                    if (this.step < -15) {
                        this.step = -15;
                    }
                    this.originY += this.step;
                    if (this.posY < -10) {
                        this.hidden = true;
                    }
                }
                return;
            case 205:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    particle.advance();
                    // Drops are removed once they rise above targetY, 50 pixels above the start.
                    if (particle.y < this.targetY) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                break;
            case 208:
                for (int i = 0; i < this.particles.size(); i++) {
                    SpriteEffect particle = (SpriteEffect) this.particles.get(i);
                    // Phases 155 and 208 share simple gravity: move, then vertical speed grows by
                    // one.
                    particle.advance();
                    particle.vy++;
                }
                if (this.tick >= this.duration) {
                    this.hidden = true;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Builds one frame per owner frameType. The last two entries get frame 4 and the two before
     * them frame 3; otherwise types 3, 4, and 5 or 6 map to frames 0, 1 and 2, and other types
     * keep 0. Example: 8 types give frames 3, 3, 4, 4 at indexes 4 to 7.
     */
    private void buildFrameSequence() {
        this.frameSeq = null;
        if (this.frameSeq == null) {
            // The array is sized from the owner's frameTypes, so the owner must be set and have
            // frameTypes.
            this.frameSeq = new byte[this.owner.frameTypes.length];
            if (this.owner.frameTypes != null) {
                for (int i = 0; i < this.owner.frameTypes.length; i++) {
                    if (i > this.owner.frameTypes.length - 3) {
                        this.frameSeq[i] = 4;
                    } else if (i > this.owner.frameTypes.length - 5) {
                        this.frameSeq[i] = 3;
                    } else if (this.owner.frameTypes[i] == 3) {
                        this.frameSeq[i] = 0;
                    } else if (this.owner.frameTypes[i] == 4) {
                        this.frameSeq[i] = 1;
                    } else if (this.owner.frameTypes[i] == 5 || this.owner.frameTypes[i] == 6) {
                        this.frameSeq[i] = 2;
                    }
                }
            }
        }
    }

    /**
     * Positions the effect against the actor by its animIndex, with separate offsets per facing.
     * Indexes other than 3 to 6 leave the position as it is, and a null actor changes nothing.
     */
    private void attachTo(Actor actor) {
        if (actor == null) {
            return;
        }
        // Example: animIndex 3, facing 0, actor at x 100 and offsetX 15 gives x 72.
        if (actor.animIndex == 3) {
            if (this.facing == 0) {
                this.posX = actor.posX - this.offsetX - 13;
                this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 14;
                return;
            }
            this.posX = actor.posX - this.offsetX + 13;
            this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 14;
        } else if (actor.animIndex == 4) {
            if (this.facing == 0) {
                this.posX = actor.posX - this.offsetX + 7;
                this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 28;
                return;
            }
            this.posX = actor.posX - this.offsetX - 8;
            this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 28;
        } else if (actor.animIndex == 5) {
            if (this.facing == 0) {
                this.posX = actor.posX - this.offsetX + 17;
                this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 6;
                return;
            }
            this.posX = actor.posX - this.offsetX - 18;
            this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 6;
        } else if (actor.animIndex == 6) {
            if (this.facing == 0) {
                this.posX = actor.posX - this.offsetX + 19;
                this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 5;
                return;
            }
            this.posX = actor.posX - this.offsetX - 20;
            this.posY = actor.posY + actor.drawOffsetY - this.offsetY - 5;
        }
    }

    /**
     * Ends the effect at once; render and advance see hidden as done.
     */
    public final void reset() {
        this.hidden = true;
    }

    /**
     * Spawns eight line bolts that fly toward the origin. The pieces list is cleared only when
     * this runs during init of an effect whose tick is -1; bursts from advance add to it after the
     * old bolts were removed.
     */
    private void spawnBolts(int speedMin, int lengthMin, int lengthMax, int depthRange) {
        if (this.tick == -1) {
            this.pieces.clear();
        }
        // Palette is rolled again on every burst, so colours change between bursts.
        this.boltPalette = new int[4];
        if (lengthMax <= lengthMin) {
            lengthMax = lengthMin + 1;
        }
        for (int i = 0; i < 4; i++) {
            // Each entry is the last colour of the row half the time and a random one of the three
            // otherwise, so the last colour is chosen with odds of two in three.
            if (MathUtil.randomInt(2) == 0) {
                this.boltPalette[i] = boltColors[this.paletteIndex][MathUtil.randomInt(3)];
            } else {
                this.boltPalette[i] = boltColors[this.paletteIndex][2];
            }
        }
        // each bolt gets a twin on the opposite side
        for (int i = 0; i < 4; i++) {
            Particle bolt = new Particle();
            // Bolt i falls in a 35-degree sector: i = 0 gives 5 to 40, 1 gives 50 to 85, 2 gives
            // 95 to 130, and 3 gives 140 to 175.
            int angleMin = 5 + i * 45;
            int angleMax;
            if ((angleMax = 45 + i * 45 - 5) <= angleMin) {
                angleMax = angleMin + 1;
            }
            int length = MathUtil.randomRange(lengthMin, lengthMax);
            int boltSpeed = MathUtil.randomRange(speedMin, speedMin + 3);
            int rawAngle = MathUtil.randomRange(angleMin, angleMax);
            int gap = MathUtil.randomRange(13, 23);
            boolean isThick = MathUtil.randomInt(4) == 0;
            int angle = MathUtil.normalizeAngle(rawAngle % 360);
            // The segment runs from origin minus the direction times (length + gap) to origin
            // minus the direction times gap, and its velocity is plus the direction, so it flies
            // toward the centre. The gap of 13 to 23 units keeps it off the centre.
            bolt.setRect(this.originX - MathUtil.sin(angle) * (length + gap), this.originY - MathUtil.cos(angle) * (length + gap),
                    this.originX - MathUtil.sin(angle) * gap, this.originY - MathUtil.cos(angle) * gap,
                    MathUtil.sin(angle) * boltSpeed, MathUtil.cos(angle) * boltSpeed, isThick);
            if (depthRange > 0) {
                // depth picks how drawShards draws this piece; it is set only when depthRange is
                // positive.
                bolt.depth = MathUtil.randomInt(depthRange);
            }
            this.pieces.add(bolt);
            Particle twin = new Particle();
            // The twin points 182 to 185 degrees away on the other side and keeps the same length,
            // speed and thickness.
            int twinAngle = MathUtil.normalizeAngle((angle + (180 + MathUtil.randomBetween(2, 5))) % 360);
            twin.setRect(this.originX - MathUtil.sin(twinAngle) * (length + gap),
                    this.originY - MathUtil.cos(twinAngle) * (length + gap),
                    this.originX - MathUtil.sin(twinAngle) * gap, this.originY - MathUtil.cos(twinAngle) * gap,
                    MathUtil.sin(twinAngle) * boltSpeed, MathUtil.cos(twinAngle) * boltSpeed, isThick);
            if (depthRange > 0) {
                twin.depth = MathUtil.randomInt(depthRange);
            }
            this.pieces.add(twin);
        }
    }

    /**
     * Draws each bolt as a line from thousandths to pixels. The colour index i / 2 gives a bolt
     * and its twin the same palette entry, and active adds a second line one pixel right.
     */
    private void drawBolts(ScaledGraphics g) {
        for (int i = 0; i < this.pieces.size(); i++) {
            Particle bolt;
            if ((bolt = (Particle) this.pieces.get(i)) != null) {
                int color = 0;
                if (i / 2 < this.boltPalette.length) {
                    color = this.boltPalette[i / 2];
                }
                g.setColor(color);
                g.drawThickLine(bolt.x0 / 1000, bolt.y0 / 1000, bolt.x1 / 1000, bolt.y1 / 1000);
                if (bolt.active) {
                    g.drawThickLine(bolt.x0 / 1000 + 1, bolt.y0 / 1000, bolt.x1 / 1000 + 1, bolt.y1 / 1000);
                }
            }
        }
    }

    /**
     * Like spawnBolts but with five 36-degree sectors (5 to 31, 41 to 67 and so on), each with a
     * twin, for ten bolts. Each bolt carries a sprite, a start delay and a frame cycle instead of
     * a colour.
     */
    private void spawnSkyBolts(int speedMin, int lengthMin, int lengthMax) {
        if (this.tick == -1) {
            this.pieces.clear();
        }
        if (lengthMax <= lengthMin) {
            lengthMax = lengthMin + 1;
        }
        for (int i = 0; i < 5; i++) {
            Particle bolt = new Particle();
            int angleMin = 5 + i * 36;
            int angleMax;
            if ((angleMax = 36 + i * 36 - 5) <= angleMin) {
                angleMax = angleMin + 1;
            }
            int length = MathUtil.randomRange(lengthMin, lengthMax);
            int boltSpeed = MathUtil.randomRange(speedMin, speedMin + 3);
            int rawAngle = MathUtil.randomRange(angleMin, angleMax);
            int gap = MathUtil.randomRange(13, 23);
            boolean isThick = MathUtil.randomInt(4) == 0;
            int angle = MathUtil.normalizeAngle(rawAngle % 360);
            bolt.setRect(this.originX - MathUtil.sin(angle) * (length + gap), this.originY - MathUtil.cos(angle) * (length + gap),
                    this.originX - MathUtil.sin(angle) * gap, this.originY - MathUtil.cos(angle) * gap,
                    MathUtil.sin(angle) * boltSpeed, MathUtil.cos(angle) * boltSpeed, isThick);
            // Thick bolts take animUp and thin ones animIdle; the palette index set these to one
            // or two sprites.
            if (isThick) {
                bolt.sprite = this.animUp;
            } else {
                bolt.sprite = this.animIdle;
            }
            // spacing holds a bolt still and undrawn for up to 9 ticks, staggering the set.
            bolt.spacing = MathUtil.randomInt(10);
            bolt.frames = MathUtil.randomInt(4) == 0 ? this.skyFramesA : this.skyFramesB;
            this.pieces.add(bolt);
            Particle twin = new Particle();
            int twinAngle = MathUtil.normalizeAngle((angle + (180 + MathUtil.randomBetween(2, 5))) % 360);
            twin.setRect(this.originX - MathUtil.sin(twinAngle) * (length + gap),
                    this.originY - MathUtil.cos(twinAngle) * (length + gap),
                    this.originX - MathUtil.sin(twinAngle) * gap, this.originY - MathUtil.cos(twinAngle) * gap,
                    MathUtil.sin(twinAngle) * boltSpeed, MathUtil.cos(twinAngle) * boltSpeed, isThick);
            if (isThick) {
                twin.sprite = this.animUp;
            } else {
                twin.sprite = this.animIdle;
            }
            twin.spacing = MathUtil.randomInt(10);
            twin.frames = MathUtil.randomInt(4) == 0 ? this.skyFramesA : this.skyFramesB;
            this.pieces.add(twin);
        }
    }

    private void drawSkyBolts(ScaledGraphics g) {
        for (int i = 0; i < this.pieces.size(); i++) {
            Particle bolt;
            // Only bolts past their spacing are drawn, at their leading point, with the frame from
            // their cycle at age % length.
            if ((bolt = (Particle) this.pieces.get(i)) != null && bolt.age > bolt.spacing && bolt.sprite != null) {
                bolt.sprite.drawFrame(bolt.frames[bolt.age % bolt.frames.length], bolt.x0 / 1000, bolt.y0 / 1000,
                        this.facing, 3, g);
            }
        }
    }

    /**
     * Picks the effect id started when particles touch water: 139 on map type 7 and 138 elsewhere.
     */
    public static short soundId() {
        int effectId = 138;
        if (GameState.map.mapType == 7) {
            effectId = 139;
        }
        return (short) effectId;
    }

    /**
     * Sets the spark burst's own 15 to 20 tick duration and fills particles with rising sparks.
     */
    private void spawnSparks() {
        int count = MathUtil.randomRange(7, 15);
        this.duration = MathUtil.randomRange(15, 20);
        for (int i = 0; i < count; i++) {
            SpriteEffect spark = new SpriteEffect();
            spark.x = this.posX + MathUtil.randomOffset(4);
            spark.y = this.posY + MathUtil.randomOffset(5);
            // value 0 mixes sprites: a roll divisible by 3 gives 183, else one divisible by 4
            // gives 182, else 181. If the roll is 0 to 19, that is 7, 3 and 10 of the twenty
            // values.
            if (this.value == 0) {
                int roll;
                if ((roll = MathUtil.randomInt(20)) % 3 == 0) {
                    spark.animation = new Sprite(183);
                } else if (roll % 4 == 0) {
                    spark.animation = new Sprite(182);
                } else {
                    spark.animation = new Sprite(181);
                }
            } else if (this.value == 1) {
                spark.animation = new Sprite(181);
            } else if (this.value == 2) {
                spark.animation = new Sprite(182);
            } else if (this.value == 3) {
                spark.animation = new Sprite(183);
            }
            spark.colorB = MathUtil.randomInt(spark.animation.frameCount);
            spark.vy = -MathUtil.randomRange(5, 7);
            spark.vx = MathUtil.randomOffset(3);
            // Alternating signs spread the sparks to both sides.
            if (i % 2 == 0) {
                spark.vx = -spark.vx;
            }
            this.particles.add(spark);
        }
    }

    /**
     * For the first two thirds of the duration each spark shows its start frame; after that a
     * spark on frame 0 shows frame 3. Example: duration 17 gives (17 / 3) << 1 = 10, so ticks 0 to
     * 9 use the first mode.
     */
    private void drawFrames(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            SpriteEffect spark = (SpriteEffect) this.particles.get(i);
            Sprite sprite;
            int frameIndex;
            if (this.tick < this.duration / 3 << 1) {
                if (spark.animation == null) {
                    continue;
                }
                sprite = spark.animation;
                frameIndex = spark.colorB;
            } else {
                if (spark.animation == null) {
                    continue;
                }
                sprite = spark.animation;
                if (spark.colorB == 0) {
                    frameIndex = 3;
                } else {
                    frameIndex = spark.colorB;
                }
            }
            sprite.drawFrame(frameIndex, spark.x, spark.y, 0, 3, g);
        }
    }

    /**
     * Draws bolt pieces by depth: below 4 as animUp, 4 to 7 as animDown, and 8 or more as coloured
     * lines like drawBolts. Sprite frames follow each piece's age.
     */
    private void drawShards(ScaledGraphics g) {
        for (int i = 0; i < this.pieces.size(); i++) {
            Particle shard;
            if ((shard = (Particle) this.pieces.get(i)) != null) {
                if (shard.depth < 4) {
                    this.animUp.drawFrameAt(shard.age % this.animUp.frameCount, shard.x0 / 1000, shard.y0 / 1000, 0, 3, g);
                } else if (shard.depth < 8) {
                    this.animDown.drawFrameAt(shard.age % this.animDown.frameCount, shard.x0 / 1000, shard.y0 / 1000, 0, 3, g);
                } else {
                    int color = 0;
                    if (i / 2 < this.boltPalette.length) {
                        color = this.boltPalette[i / 2];
                    }
                    g.setColor(color);
                    g.drawThickLine(shard.x0 / 1000, shard.y0 / 1000, shard.x1 / 1000, shard.y1 / 1000);
                    if (shard.active) {
                        g.drawThickLine(shard.x0 / 1000 + 1, shard.y0 / 1000, shard.x1 / 1000 + 1, shard.y1 / 1000);
                    }
                }
            }
        }
    }

    /**
     * Sets a 23 to 27 tick life and spawns one to three bubbles that rise until 50 pixels above
     * the start, each with one of two sprites.
     */
    private void spawnDrops() {
        this.duration = MathUtil.randomRange(23, 27);
        int count = MathUtil.randomRange(1, 3);
        this.targetY = this.posY - 50;
        for (int i = 0; i < count; i++) {
            SpriteEffect drop = new SpriteEffect();
            drop.x = this.posX + MathUtil.randomOffset(15);
            drop.y = this.posY + MathUtil.randomOffset(8);
            if (MathUtil.randomInt(10) % 2 == 0) {
                drop.animation = new Sprite(157);
            } else {
                drop.animation = new Sprite(158);
            }
            drop.flip = MathUtil.randomInt(2);
            drop.vy = -MathUtil.randomRange(1, 3);
            this.particles.add(drop);
        }
    }

    /**
     * Each particle animates its own sprite at three ticks per frame from age.
     */
    private void drawParticles(ScaledGraphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            SpriteEffect particle;
            if ((particle = (SpriteEffect) this.particles.get(i)).animation != null) {
                particle.animation.drawFrame(particle.age / 3 % particle.animation.frameCount, particle.x, particle.y, 0,
                        33, g);
            }
        }
    }

    /**
     * Maps a skill id to one of the burst phases 66 to 87 that init builds; unlisted ids get 67.
     * The first matching branch wins, so 25 gives 69 and 96 gives 73.
     */
    public static short mapEffectId(int skillId) {
        short effectId = 67;
        if (skillId == 0 || skillId == 2 || skillId == 3 || skillId == 17
                || skillId == 29 || skillId == 31) {
            effectId = 74;
        } else if (skillId == 1 || skillId == 20 || skillId == 27
                || skillId == 30 || skillId == 32 || skillId == 34
                || skillId == 35 || skillId == 36) {
            effectId = 73;
        } else if (skillId == 4 || skillId == 16) {
            effectId = 75;
        } else if (skillId == 5 || skillId == 8) {
            effectId = 72;
        } else if (skillId == 6 || skillId == 7 || skillId == 24 || skillId == 40) {
            effectId = 67;
        } else if (skillId == 9 || skillId == 19 || skillId == 28) {
            effectId = 70;
        } else if (skillId == 10 || skillId == 11 || skillId == 12 || skillId == 13 || skillId == 25 || skillId == 37) {
            effectId = 69;
        } else if (skillId == 14 || skillId == 15 || skillId == 18 || skillId == 25 || skillId == 23) {
            effectId = 71;
        } else if (skillId == 21 || skillId == 22 || skillId == 26 || skillId == 33) {
            effectId = 66;
        } else if (skillId == 38) {
            effectId = 68;
        } else if (skillId == 39) {
            effectId = 76;
        } else if (skillId == 41 || skillId == 42 || skillId == 43 || skillId == 60) {
            effectId = 87;
        } else if (skillId == 44 || skillId == 53 || skillId == 54 || skillId == 56 || skillId == 61) {
            effectId = 82;
        } else if (skillId == 45) {
            effectId = 84;
        } else if (skillId == 46 || skillId == 52 || skillId == 58) {
            effectId = 78;
        } else if (skillId == 47 || skillId == 57) {
            effectId = 80;
        } else if (skillId == 48 || skillId == 49 || skillId == 51 || skillId == 59) {
            effectId = 77;
        } else if (skillId == 50) {
            effectId = 86;
        } else if (skillId == 55) {
            effectId = 79;
        } else if (skillId == 62) {
            effectId = 67;
        } else if (skillId == 63) {
            effectId = 70;
        } else if (skillId == 64) {
            effectId = 67;
        } else if (skillId == 65) {
            effectId = 67;
        } else if (skillId == 66) {
            effectId = 78;
        } else if (skillId == 67) {
            effectId = 84;
        } else if (skillId == 68) {
            effectId = 68;
        } else if (skillId == 69) {
            effectId = 78;
        } else if (skillId == 70) {
            effectId = 79;
        } else if (skillId == 71) {
            effectId = 73;
        } else if (skillId == 72) {
            effectId = 78;
        } else if (skillId == 73) {
            effectId = 66;
        } else if (skillId == 74) {
            effectId = 78;
        } else if (skillId == 75) {
            effectId = 67;
        } else if (skillId == 76) {
            effectId = 67;
        } else if (skillId == 77) {
            effectId = 73;
        } else if (skillId == 78) {
            effectId = 68;
        } else if (skillId == 79) {
            effectId = 69;
        } else if (skillId == 80) {
            effectId = 67;
        } else if (skillId == 81) {
            effectId = 73;
        } else if (skillId == 82) {
            effectId = 69;
        } else if (skillId == 83) {
            effectId = 69;
        } else if (skillId == 84) {
            effectId = 75;
        } else if (skillId == 85) {
            effectId = 66;
        } else if (skillId == 86) {
            effectId = 71;
        } else if (skillId == 87) {
            effectId = 73;
        } else if (skillId == 88) {
            effectId = 68;
        } else if (skillId == 89) {
            effectId = 77;
        } else if (skillId == 90) {
            effectId = 79;
        } else if (skillId == 91) {
            effectId = 76;
        } else if (skillId == 92) {
            effectId = 71;
        } else if (skillId == 93) {
            effectId = 67;
        } else if (skillId == 94) {
            effectId = 79;
        } else if (skillId == 95) {
            effectId = 69;
        } else if (skillId == 96) {
            effectId = 73;
        } else if (skillId == 97) {
            effectId = 73;
        } else if (skillId == 98) {
            effectId = 71;
        } else if (skillId == 99) {
            effectId = 69;
        } else if (skillId == 100) {
            effectId = 66;
        } else if (skillId == 101) {
            effectId = 67;
        } else if (skillId == 102) {
            effectId = 69;
        } else if (skillId == 103) {
            effectId = 70;
        } else if (skillId == 104) {
            effectId = 70;
        } else if (skillId == 105) {
            effectId = 73;
        } else if (skillId == 96) {
            effectId = 67;
        }
        return effectId;
    }

    /**
     * Spawns 30 drops in a fixed 12-tick burst. A roll below 7 picks sprite 181, 7 to 11 picks
     * 182, and anything higher picks 183.
     */
    private void spawnRain() {
        this.duration = 12;
        for (int i = 0; i < 30; i++) {
            SpriteEffect drop = new SpriteEffect();
            drop.x = this.posX + MathUtil.randomOffset(10);
            // The start offset is subtracted, so the drops spread about the point.
            drop.y = this.posY - MathUtil.randomOffset(8);
            int roll;
            if ((roll = MathUtil.randomInt(20)) < 7) {
                drop.animation = new Sprite(181);
            } else if (roll < 12) {
                drop.animation = new Sprite(182);
            } else {
                drop.animation = new Sprite(183);
            }
            drop.colorB = MathUtil.randomInt(drop.animation.frameCount);
            drop.vy = -MathUtil.randomRange(3, 11);
            drop.vx = MathUtil.randomRange(0, 3);
            // Even-indexed drops go left and odd ones right.
            if (i % 2 == 0) {
                drop.vx = -drop.vx;
            }
            this.particles.add(drop);
        }
    }

    /**
     * Frees the colour table; cinitclone must run before any bolt phase spawns again.
     */
    public static void clears() {
        boltColors = null;
    }
}

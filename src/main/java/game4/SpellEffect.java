/*
 * Creates, steps and draws one visual effect per instance, with the effect id held in frameCounter
 * choosing every branch. A constructor records position, facing and an optional actor, then setup
 * loads sprites, timings, frame tables and particle or shard lists for that id. Each advance call
 * adds one to age, moves particles and sets active once the effect is done; render draws the same
 * id's current state and draws nothing once active is set. Many branches start further effects
 * through GameScreen, so one id can chain into another, such as 99 into 100 or 126 into 127.
 * Shared state is the static palettes table, the inherited pool and the per-instance particles
 * list.
 */
package game4;

import game4.com.team.sttt.GameCanvas;

// Dense switch-driven effect class used to spawn and animate projectiles/particles.
public final class SpellEffect extends SkillEffect3
{
    /**
     * Class id passed to Static.regClass when the class is loaded.
     */
    private static final int SPELL_EFFECT = 28;
   
    /**
     * Runs once per class load: registers the class id, then builds the palette table through
     * cinitclone.
     */
    static 
    {
        Static.regClass(SPELL_EFFECT);
        cinitclone();
    }
    
    /**
     * Frame table that advance walks one entry per tick, copying the entry into angle. The default
     * is ten zero entries, so an id in a frame-driven group that never assigns its own table shows
     * frame 0 and ends after ten ticks.
     */
    private byte[] frames = new byte[10];
    /**
     * Particle list used by the burst ids, which move particles in whole pixels. Fixed-point
     * bursts in thousandths and the shard ids use the inherited pool instead.
     */
    private ObjectList particles = new ObjectList("EffectEnd VecEffEnd");
    /**
     * Set back to 0 each time id 61 changes its drag state.
     */
    private int hitTimer = 0;
    /**
     * Horizontal offset that id 61 passes to drawFrameOffset. advance sets it to 10 after a
     * landing and to 0 while the target is being dragged.
     */
    private int shakeX = 0;
    /**
     * Sub-variant from the level-taking constructors. It picks the palette row for 122 and 156,
     * the sprite pair for 141 and the sprite mix for 155. Ids 109 to 112 draw it as a number when
     * it is above 0.
     */
    private int level = 0;
    /**
     * Millisecond timestamp from Game.frameTimeMillis that timed ids measure elapsed time against.
     * Id 147 stores a future deadline here instead, and id 200 keeps moving it 500 ms ahead while
     * its sprite travels.
     */
    private long startTime;
    /**
     * Budget from the eight-argument constructor. Ids 34 and 61 copy it into duration as
     * milliseconds, 122, 141 and 156 stop respawning once this many milliseconds have passed, and
     * 147 reads it as seconds.
     */
    private int duration2;
    /**
     * True while id 61 is pulling its target down through non-walkable tiles. The first walkable
     * tile after that snaps both the effect and the target to a tile boundary and clears the flag.
     */
    private boolean dragging = false;
    /**
     * Blink flag for id 91: render skips the column on ticks where advance has cleared it.
     */
    private boolean visible2 = true;
    /**
     * Half the sprite width after the Actor constructor. Follow code subtracts it from the
     * target's x to centre the sprite, and id 200 reuses it as the distance its sprite has
     * travelled.
     */
    private int offsetX4;
    /**
     * Half the sprite frame height after the Actor constructor, subtracted from the target's y by
     * the follow code. Ids 109 to 112, 154 and 200 reuse it as a growing vertical offset.
     */
    private int offsetY4;
    /**
     * Rows of three colours. spawnShards indexes row paletteIndex, so the level of a shard effect
     * must match an existing row, 0 to 2.
     */
    private static int[][] palettes;
    /**
     * Four colours rebuilt by every spawnShards call. Shard i and its opposite partner both read
     * entry i / 2, so each pair is drawn in one colour.
     */
    private int[] colorCycle;
    /**
     * Copied from level by ids 122, 141 and 156. It picks a palette row for the line shards and a
     * sprite pair for 141.
     */
    private int paletteIndex = 0;
    /**
     * Shortest shard length passed to spawnShards and spawnBeams, kept so that respawns in advance
     * reuse the same range.
     */
    private int spreadX;
    /**
     * Longest shard length for the same calls; spawnShards and spawnBeams raise it to spreadX + 1
     * when it is not larger.
     */
    private int spreadY;
    /**
     * Beam frame sequence that holds each of two frames for three ticks. spawnBeams gives it to
     * about one shard in four, and drawBeamSprites indexes it with the shard's tick modulo six.
     */
    private int[] patternA = new int[] { 1, 1, 1, 2, 2, 2 };
    private int[] patternB = new int[] { 3, 3, 3, 4, 4, 4 };

    /**
     * Rebuilds the static palette table. The static block calls it, and it must run again after
     * clears before any shard effect spawns, because spawnShards reads palettes directly.
     */
    public static void cinitclone()
    {
        palettes = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 }, { -14369793, -4790017, -1 } };
    }

    /**
     * Attaches the effect to an actor and starts it at the actor's position lifted by
     * heightOffset. A null target returns before any field is written, so setup never runs for
     * that instance. After setup, offsetX4 and offsetY4 become half the sprite's size, which the
     * follow code subtracts to centre the sprite on the target.
     */
    public SpellEffect(int effectId, Actor target, int pose, int side)
    {
        if (target == null) {
            return;
        }
        // Starting at -1 means the first advance brings age to 0, the tick on which several ids
        // spawn particles or chained effects; render draws nothing while age is negative.
        age = -1;
        frameCounter = effectId;
        homingTarget = target;
        posX = homingTarget.posX;
        posY = homingTarget.posY + homingTarget.heightOffset;
        offsetY = pose;
        facing = side;
        // facingOpposite becomes 2 when facing is 0 and 0 for any other facing; render passes it
        // as the flip argument for ids 99 to 105 and to id 100's strip.
        facingOpposite = 0;
        if (facing == 0)
            facingOpposite = 2;
        setup();
        // pathVectors stays unset for ids whose setup branch assigns no sprite, so the half-size
        // offsets are only taken when a sprite exists.
        if (pathVectors != null)
        {
            offsetX4 = pathVectors.width / 2;
            offsetY4 = pathVectors.frameHeight / 2;
        }
    }

    /**
     * Starts age at 0 rather than -1, so the first advance already yields 1 and branches that act
     * on age == 0 are skipped for effects made this way. startTime is stamped before setup, so
     * timed ids measure from creation.
     */
    public SpellEffect(int effectId, int level, int x, int y, int pose, int side)
    {
        age = 0;
        frameCounter = effectId;
        this.level = level;
        posX = x;
        posY = y;
        offsetY = pose;
        facing = side;
        facingOpposite = 0;
        if (facing == 0) {
            facingOpposite = 2;
        }
        startTime = Game.frameTimeMillis;
        setup();
    }

    /**
     * Places the effect at a fixed point with no actor; age -1 delays drawing until the first
     * advance.
     */
    public SpellEffect(int effectId, int x, int y, int pose, int side)
    {
        age = -1;
        frameCounter = effectId;
        posX = x;
        posY = y;
        offsetY = pose;
        facing = side;
        facingOpposite = 0;
        if(facing == 0) {
            facingOpposite = 2;
        }

        setup();
    }

    /**
     * duration2, startTime and currentTarget are set before setup because id 27 aims its particles
     * at currentTarget and ids 34 and 61 copy duration2 while initialising. Ids 61, 120 and 154
     * also read currentTarget on every tick, so they need a non-null target here.
     */
    public SpellEffect(int mode, int level, int x, int y, Actor target, int pose, int side, int duration)
    {
        age = -1;
        frameCounter = mode;
        this.level = level;
        posX = x;
        posY = y;
        offsetY = pose;
        facing = side;
        facingOpposite = 0;
        if(facing == 0) {
            facingOpposite = 2;
        }

        duration2 = duration;
        startTime = Game.frameTimeMillis;
        currentTarget = target;
        setup();
    }

    /**
     * Turns frameCounter into an initial state. Each branch picks sprites, sets duration (ticks
     * for most ids, milliseconds for 34 and 61), frame tables, delays and starting particles or
     * shards. Branches that start companion effects through GameScreen do so here, so those appear
     * at creation time.
     */
    private void setup()
    {
        int savedX = posX;
        int savedY = posY;
        int effectId = frameCounter;
        int startY = savedY;
        int startX = savedX;

        // Leftover variant selection; its only effect is consuming one random value.
        try
        {
            int counter = 0;
            int choice = -1;
            int roll = MathUtil.randomInt(3);
            switch(effectId)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if(roll == 0)
                {
                    choice = 10;
                } else if(roll == 1)
                {
                    choice = 11;
                } else
                {
                    choice = 12;
                }
                break;
            case 114:
                if(roll == 0)
                {
                    choice = 19;
                } else
                {
                    choice = 20;
                }
                break;
            case 133:
            case 134:
                choice = 27;
                break;
            default:
                break;
            }
        } catch (Exception ex)
        {
            (new StringBuffer("err PlaySkill: ")).append(effectId).toString();
        }

        // Ids are grouped by which fields they need; inside a group an if chain picks the sprite
        // number and timing for each id.
        switch(frameCounter)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 150:
            if(frameCounter == 0)
            {
                pathVectors = new FrameSprite(6);
            } else if(frameCounter == 1)
            {
                pathVectors = new FrameSprite(13);
            } else if(frameCounter == 2)
            {
                pathVectors = new FrameSprite(15);
            } else if(frameCounter == 3)
            {
                pathVectors = new FrameSprite(21);
            } else if(frameCounter == 150)
            {
                pathVectors = new FrameSprite(31);
            }

            // render advances these sprites one frame every two ticks, so twice the frame count
            // plays each frame once; a 6-frame sprite lasts 12 ticks.
            duration = pathVectors.frameCount << 1;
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
            // Every id in this case list has a branch in one of the two if chains below. The first
            // chain sets sprite and length for ids 207, 206, 152, 151 and 140; the second covers
            // the rest.
            if(frameCounter == 207)
            {
                pathVectors = new FrameSprite(25);
                duration = pathVectors.frameCount << 1;
            } else if(frameCounter == 206)
            {
                pathVectors = new FrameSprite(214);
                // render for 206 shows a new frame every four ticks, so the length is four ticks
                // per sprite frame.
                duration = pathVectors.frameCount << 2;
            } else if(frameCounter == 152)
            {
                pathVectors = new FrameSprite(144);
                duration = pathVectors.frameCount << 1;
            } else if(frameCounter == 151)
            {
                pathVectors = new FrameSprite(75);
                duration = pathVectors.frameCount << 1;
            } else if(frameCounter == 150)
            {
                pathVectors = new FrameSprite(31);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3
                };
            } else if(frameCounter == 140)
            {
                pathVectors = new FrameSprite(30);
                // render for 140 steps a frame every three ticks, hence three ticks per frame.
                duration = pathVectors.frameCount * 3;
            }

            if(frameCounter == 40)
            {
                pathVectors = new FrameSprite(28);
                // Fixed ten ticks; render shows frame age / 2, so about five frames are seen.
                duration = 10;
            } else if(frameCounter == 5)
            {
                pathVectors = new FrameSprite(24);
                duration = pathVectors.frameCount << 1;
            } else if(frameCounter == 21)
            {
                pathVectors = new FrameSprite(36);
                // Each frame index appears twice, so one sprite frame shows for two ticks. advance
                // ends the effect once age passes the last entry; six entries give six ticks.
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2
                };
            } else if(frameCounter == 23)
            {
                pathVectors = new FrameSprite(32);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4
                };
            } else if(frameCounter == 37)
            {
                pathVectors = new FrameSprite(35);
                // Uses frames 4 to 7 of the same sprite that 38 and 59 play from frame 0.
                frames = new byte[]
                {
                    4, 4, 5, 5, 6, 6,
                    7, 7
                };
                delay = 2;
                duration = 8;
            } else if(frameCounter == 38)
            {
                pathVectors = new FrameSprite(35);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3
                };
                duration = 8;
            } else if(frameCounter == 46)
            {
                pathVectors = new FrameSprite(18);
                // Plays the sprite backwards, from frame 3 down to 0.
                frames = new byte[]
                {
                    3, 3, 2, 2, 1, 1,
                    0, 0
                };
            } else if(frameCounter == 48)
            {
                pathVectors = new FrameSprite(56);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 59)
            {
                pathVectors = new FrameSprite(35);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3
                };
            } else if(frameCounter == 55)
            {
                // Both fields hold the same sprite. render draws frame angle and angle + 3 on top
                // of each other, so this table shows frames 0 and 3 first and frames 3 and 6 at
                // the end.
                ringVectors = new FrameSprite(15);
                pathVectors = ringVectors;
                frames = new byte[]
                {
                    0, 0, 0, 1, 1, 1,
                    2, 2, 2, 3, 3, 3
                };
            } else if(frameCounter == 88)
            {
                // Starts three companion effects at the same point when created. This id assigns
                // no sprite of its own, and advance plays the default ten-entry frame table.
                GameScreen.addBzEffect(91, posX, posY, 0, facing);
                GameScreen.addBzEffect(89, posX, posY, 0, facing);
                GameScreen.addBzEffect(90, posX, posY, 0, facing);
            } else if(frameCounter == 92)
            {
                pathVectors = new FrameSprite(39);
                frames = new byte[]
                {
                    0, 0, 0, 1, 1, 1,
                    2, 2, 2, 3, 3, 3
                };
            } else if(frameCounter == 94)
            {
                pathVectors = new FrameSprite(26);
                // The loop bound is redrawn on every pass, so the count is not one fixed draw
                // between 7 and 10. Even-indexed particles get their sideways speed negated, so
                // the burst spreads both ways.
                for(int i = 0; i < MathUtil.randomRange(7, 10); i++)
                {
                    Particle particle = new Particle();
                    particle.posX = posX + MathUtil.randomSpread(5);
                    particle.posY = posY + MathUtil.randomSpread(13);
                    particle.alpha = MathUtil.randomRange(0, 4);
                    particle.radius = MathUtil.randomInt(2);
                    particle.velocityY = -MathUtil.randomRange(6, 9);
                    particle.velocityX = MathUtil.randomRange(1, 5);
                    if(i % 2 == 0)
                    {
                        particle.velocityX = -particle.velocityX;
                    }

                    particles.add(particle);
                }
            } else if(frameCounter == 95)
            {
                duration = 11;
                pathVectors = new FrameSprite(26);
                for(int i = 0; i < MathUtil.randomRange(10, 15); i++)
                {
                    int angleDeg = MathUtil.randomRange(0, 360);
                    // Particles start on a ring around the centre, in the thousandths coordinates
                    // the pool uses, at random angles; their velocity is the negated cos and sin
                    // of that angle, which points back toward the centre.
                    Particle particle = new Particle(posX * 1000 + MathUtil.cos(angleDeg) * 70, posY * 1000 + MathUtil.sin(angleDeg) * 70, angleDeg);
                    particle.alpha = MathUtil.randomRange(0, 4);
                    particle.velocityX = -MathUtil.cos(angleDeg);
                    particle.velocityY = -MathUtil.sin(angleDeg);
                    pool.add(particle);
                }
            } else if(frameCounter == 89)
            {
                pathVectors = new FrameSprite(33);
                duration = 5;
                frames = new byte[]
                {
                    5, 5, 6, 6, 7, 7,
                    8, 8, 9, 9
                };
            } else if(frameCounter == 100)
            {
                pathVectors = new FrameSprite(71);
                duration = 50;
            } else if(frameCounter == 102)
            {
                pathVectors = new FrameSprite(76);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 105)
            {
                pathVectors = new FrameSprite(74);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3
                };
            } else if(frameCounter == 106)
            {
                pathVectors = new FrameSprite(77);
                duration = 30;
            } else if(frameCounter == 108)
            {
                // Two sprites: pathVectors is tiled as a column up from posY, while ringVectors
                // plays at the base.
                pathVectors = new FrameSprite(53);
                ringVectors = new FrameSprite(54);
                duration = 5;
                // Sets the shop screen's state to 100 when the effect is created.
                Game.shopScreen.state = 100;
            }
            break;
        case 6:
        case 7:
        case 8:
        case 36:
        case 63:
            // Ids 7 and 63 share sprite 14 with delay 10, and 36 uses sprite 1 with delay 11.
            // render hides 36 and 63 until age passes that delay, while advance walks the frame
            // table from age 0.
            if(frameCounter == 6)
            {
                pathVectors = new FrameSprite(1);
            } else if(frameCounter != 7 && frameCounter != 63)
            {
                if(frameCounter == 8)
                {
                    pathVectors = new FrameSprite(55);
                } else if(frameCounter == 36)
                {
                    pathVectors = new FrameSprite(1);
                    delay = 11;
                }
            } else
            {
                pathVectors = new FrameSprite(14);
                delay = 10;
            }

            // Builds the frame table from homingTarget, so these ids need the Actor constructor.
            loadFrames();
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
            if(frameCounter == 9)
            {
                pathVectors = new FrameSprite(18);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 10)
            {
                pathVectors = new FrameSprite(22);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 11)
            {
                pathVectors = new FrameSprite(9);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 12)
            {
                pathVectors = new FrameSprite(12);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 24)
            {
                pathVectors = new FrameSprite(28);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4
                };
            } else if(frameCounter == 50)
            {
                pathVectors = new FrameSprite(28);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4
                };
            } else if(frameCounter == 25)
            {
                pathVectors = new FrameSprite(12);
                // Two passes over frames 0 to 4, then frame 5 for three ticks; 23 entries in all.
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 0, 0,
                    1, 1, 2, 2, 3, 3,
                    4, 4, 5, 5, 5
                };
            } else if(frameCounter == 49)
            {
                pathVectors = new FrameSprite(22);
                // Three ticks per frame. With delay 4 advance reads this table at age - delay once
                // age passes the delay.
                frames = new byte[]
                {
                    0, 0, 0, 1, 1, 1,
                    2, 2, 2, 3, 3, 3,
                    4, 4, 4, 5, 5, 5
                };
                delay = 4;
            } else if(frameCounter == 60)
            {
                pathVectors = new FrameSprite(29);
                // Plays frames 4 down to 0, the reverse of id 62's table on the same sprite.
                frames = new byte[]
                {
                    4, 4, 3, 3, 2, 2,
                    1, 1, 0, 0
                };
            } else if(frameCounter == 62)
            {
                pathVectors = new FrameSprite(29);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4
                };
            } else if(frameCounter == 35)
            {
                pathVectors = new FrameSprite(23);
                // No table: advance computes angle for 35 from age and ends after 12 ticks.
                duration = 12;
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
            // render shows a new frame each tick for 13 to 18, 22, 26 and 142 to 144, so these
            // durations are one tick per frame shown.
            if(frameCounter == 13)
            {
                pathVectors = new FrameSprite(3);
                duration = 4;
            } else if(frameCounter == 14)
            {
                pathVectors = new FrameSprite(8);
                duration = 4;
            } else if(frameCounter == 15)
            {
                pathVectors = new FrameSprite(17);
                duration = 3;
            } else if(frameCounter == 16)
            {
                pathVectors = new FrameSprite(20);
                duration = 4;
            } else if(frameCounter == 17)
            {
                pathVectors = new FrameSprite(5);
                duration = 4;
            } else if(frameCounter == 18)
            {
                pathVectors = new FrameSprite(11);
                duration = 4;
            } else if(frameCounter == 22)
            {
                pathVectors = new FrameSprite(49);
                duration = 6;
            } else if(frameCounter == 26)
            {
                pathVectors = new FrameSprite(51);
                duration = 4;
            } else if(frameCounter == 28)
            {
                pathVectors = new FrameSprite(43);
                duration = 10;
            } else if(frameCounter == 47)
            {
                pathVectors = new FrameSprite(54);
                duration = 8;
            } else if(frameCounter == 149)
            {
                pathVectors = new FrameSprite(192);
                duration = 8;
            } else if(frameCounter == 54)
            {
                pathVectors = new FrameSprite(39);
                duration = 7;
            } else if(frameCounter == 56)
            {
                pathVectors = new FrameSprite(28);
                duration = 9;
            } else if(frameCounter == 93)
            {
                pathVectors = new FrameSprite(28);
                frames = new byte[]
                {
                    0, 0, 0, 1, 1, 1,
                    2, 2, 2, 3, 3, 3
                };
            } else if(frameCounter == 90)
            {
                pathVectors = new FrameSprite(27);
                // Five to seven particles (the bound is redrawn each pass) within 15 px either
                // side and up to 15 px above the point. They rise one pixel per tick, and tint, 40
                // to 45, is each particle's lifetime in ticks.
                for(int i = 0; i < MathUtil.randomRange(5, 7); i++)
                {
                    Particle particle = new Particle();
                    particle.posX = MathUtil.randomRange(posX - 15, posX + 15);
                    particle.posY = MathUtil.randomRange(posY - 15, posY);
                    particle.alpha = MathUtil.randomRange(0, 4);
                    particle.velocityY = -1;
                    particle.tint = MathUtil.randomRange(40, 45);
                    particles.add(particle);
                }
            } else if(frameCounter == 91)
            {
                pathVectors = new FrameSprite(39);
                duration = 23;
            } else if(frameCounter == 99)
            {
                pathVectors = new FrameSprite(70);
                // Alternates frames 1 and 2 after an opening frame 0. advance starts effect 100
                // when age equals the last index, 20, and keeps cycling the table until age passes
                // 71.
                frames = new byte[]
                {
                    0, 0, 0, 1, 1, 1,
                    2, 2, 2, 1, 1, 1,
                    2, 2, 2, 1, 1, 1,
                    2, 2, 2
                };
                duration = 71;
            } else if(frameCounter == 101)
            {
                pathVectors = new FrameSprite(75);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4, 5, 5
                };
            } else if(frameCounter == 103)
            {
                pathVectors = new FrameSprite(72);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2
                };
            } else if(frameCounter == 104)
            {
                pathVectors = new FrameSprite(73);
                frames = new byte[]
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3
                };
            } else if(frameCounter == 107)
            {
                pathVectors = new FrameSprite(42);
                duration = 20;
                // One to three embers; their sprite frame is fixed at 3 in render, so alpha only
                // records the value.
                for(int i = 0; i < MathUtil.randomRange(1, 3); i++)
                {
                    Particle particle = new Particle();
                    particle.posX = posX + MathUtil.randomSpread(10);
                    particle.posY = posY + MathUtil.randomSpread(13);
                    particle.alpha = 3;
                    particle.radius = MathUtil.randomInt(2);
                    particle.velocityY = -MathUtil.randomRange(2, 3);
                    particles.add(particle);
                }
            } else if(frameCounter == 142)
            {
                pathVectors = new FrameSprite(186);
                duration = 6;
            } else if(frameCounter == 143)
            {
                pathVectors = new FrameSprite(188);
                duration = 4;
            } else if(frameCounter == 144)
            {
                pathVectors = new FrameSprite(190);
                duration = 5;
            }
            break;
        case 19:
        case 20:
            if(frameCounter == 19)
            {
                pathVectors = new FrameSprite(2);
            } else
            {
                pathVectors = new FrameSprite(4);
            }

            // One tick per entry in the actor's frameKinds array; this needs homingTarget, which
            // among the constructors only the Actor one assigns.
            duration = homingTarget.frameKinds.length;
            break;
        case 27:
        {
            duration = 60;
            pathVectors = new FrameSprite(10);
            delay = 18;
            // Particles gather 50 px to the facing side (left when facing is 0) with random
            // jitter. lineColor, 0 to 6, is a countdown: while age is below delay, advance lowers
            // it each tick, render spawns effect 1 at the particle on the tick it reaches 0 and
            // draws the particle once it is negative.
            int count = MathUtil.randomRange(10, 15);
            for(int i = 0; i < count; i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + (facing == 0 ? -50 : 50) + MathUtil.randomRange(-25, 25);
                particle.posY = posY + MathUtil.randomRange(-50, 50);
                particle.lineColor = MathUtil.randomInt(7);
                // aimParticle gets currentTarget, so the eight-argument constructor must supply
                // it.
                aimParticle(10, currentTarget, true, particle);
                particles.add(particle);
            }

            break;
        }
        case 29:
        case 30:
        case 117:
        {
            // 29 and 30 share sprite 42 but draw their starting frames from different ranges: 29
            // from the lower part (frameCount - 2), 30 from frame 2 up. tint, 10 to 25, is the
            // least number of ticks before a grounded particle is removed.
            if(frameCounter == 29 || frameCounter == 30)
            {
                pathVectors = new FrameSprite(42);
            }

            if(frameCounter == 117)
            {
                pathVectors = new FrameSprite(170);
            }

            duration = MathUtil.randomRange(25, 35);
            int count = MathUtil.randomRange(3, 6);
            for(int i = 0; i < count; i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                if(frameCounter == 29)
                {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount - 2);
                } else if(frameCounter == 30)
                {
                    particle.alpha = MathUtil.randomRange(2, pathVectors.frameCount);
                } else
                {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount);
                }

                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(6, 9);
                particle.velocityX = MathUtil.randomRange(1, 3);
                particle.tint = MathUtil.randomRange(10, 25);
                // Even-indexed particles move left and odd ones right, so the spray opens both
                // ways.
                if(i % 2 == 0)
                {
                    particle.velocityX = -particle.velocityX;
                }

                particles.add(particle);
            }

            break;
        }
        case 31:
        case 32:
        {
            if(frameCounter == 31 || frameCounter == 32)
            {
                pathVectors = new FrameSprite(42);
            }

            duration = MathUtil.randomRange(23, 27);
            int count = MathUtil.randomRange(1, 3);
            // Particles rising above this line, 50 px over the start, are removed by advance.
            minY = posY - 50;
            for(int i = 0; i < count; i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(20);
                particle.posY = posY + MathUtil.randomSpread(7);
                if(frameCounter == 31)
                {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount - 2);
                } else if(frameCounter == 32)
                {
                    particle.alpha = MathUtil.randomRange(2, pathVectors.frameCount);
                } else
                {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount);
                }

                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(1, 4);
                particles.add(particle);
            }

            break;
        }
        case 33:
            pathVectors = new FrameSprite(49);
            // delay equals the frame count: each pool particle shows frame 0 until its own age
            // passes delay, then animates. offsetX is reused as the number of particles advance
            // spawns at age 0, here 3, 120 degrees apart.
            duration = 12;
            delay = pathVectors.frameCount;
            speed = 1;
            offsetX = 3;
            break;
        case 34:
            pathVectors = new FrameSprite(49);
            // duration is milliseconds here: advance ends 34 on elapsed frameTimeMillis, not on
            // age. Ten particles start 36 degrees apart at speed 5.
            duration = duration2;
            delay = pathVectors.frameCount;
            speed = 5;
            offsetX = 10;
            startTime = Game.frameTimeMillis;
            break;
        case 39:
            pathVectors = new FrameSprite(27);
            for(int i = 0; i < MathUtil.randomRange(5, 7); i++)
            {
                Particle particle = new Particle();
                particle.posX = MathUtil.randomRange(posX - 10, posX + 10);
                particle.posY = MathUtil.randomRange(posY - 15, posY);
                particle.alpha = MathUtil.randomRange(0, 4);
                particle.velocityY = -1;
                particle.tint = MathUtil.randomRange(20, 25);
                particles.add(particle);
            }
            break;
        case 43:
            pathVectors = new FrameSprite(52);
            duration = 16;
            // offsetX 4 makes advance spawn four particles at age 0, at 45, 135, 225 and 315
            // degrees, each moving inward at speed 3.
            speed = 3;
            offsetX = 4;
            break;
        case 44:
            pathVectors = new FrameSprite(52);
            duration = 7;
            speed = 3;
            offsetX = 4;
            break;
        case 45:
            pathVectors = new FrameSprite(52);
            duration = MathUtil.randomRange(13, 15);
            for(int i = 0; i < MathUtil.randomRange(5, 10); i++)
            {
                Particle particle = new Particle();
                // Particles scatter within 10 px of the actor. alpha picks a frame by quadrant:
                // right and below gives 2, left and below gives 0, and a particle in the actor's
                // own column gets 6.
                particle.posX = homingTarget.posX + MathUtil.randomSpread(10);
                particle.posY = homingTarget.posY + MathUtil.randomSpread(10);
                if(particle.posX > homingTarget.posX)
                {
                    if(particle.posY > homingTarget.posY) {
                        particle.alpha = 2;
                    } else if(particle.posY < homingTarget.posY) {
                        particle.alpha = 0;
                    } else {
                        particle.alpha = 4;
                    }
                } else if(particle.posX < homingTarget.posX)
                {
                    if(particle.posY > homingTarget.posY) {
                        particle.alpha = 0;
                    } else if(particle.posY < homingTarget.posY) {
                        particle.alpha = 2;
                    } else {
                        particle.alpha = 4;
                    }
                } else
                {
                    particle.alpha = 6;
                }

                // Horizontal speed points away from the actor; vertical speed is negated for
                // particles below it, so each kept particle moves upward.
                particle.velocityX = MathUtil.randomRange(1, 3);
                particle.velocityY = MathUtil.randomRange(1, 3);
                if(particle.posX < homingTarget.posX) {
                    particle.velocityX = -particle.velocityX;
                }
                if(particle.posY > homingTarget.posY) {
                    particle.velocityY = -particle.velocityY;
                }

                // Only particles below the actor are kept.
                if(particle.posY > homingTarget.posY) {
                    particles.add(particle);
                }
                // While fewer than five are kept, the index restarts at 0, so the loop keeps
                // drawing until at least five particles exist.
                if(particles.size() < 5) {
                    i = 0;
                }
            }

            break;
        case 51:
            // Two-tick effect: render fills the screen for the ticks where age is below duration.
            duration = 2;
            break;
        case 52:
        case 53:
            // 52 plays frames 0 to 4 and 53 frames 5 to 9 of the same sprite, each frame held for
            // two ticks.
            pathVectors = new FrameSprite(33);
            duration = 5;
            if(frameCounter == 52)
            {
                frames = new byte[] 
                {
                    0, 0, 1, 1, 2, 2,
                    3, 3, 4, 4
                };
                break;
            }
            if(frameCounter == 53)
            {
                frames = new byte[] 
                {
                    5, 5, 6, 6, 7, 7, 
                    8, 8, 9, 9
                };
            }
            break;
        case 57:
            pathVectors = new FrameSprite(27);
            duration = MathUtil.randomRange(15, 17);
            for(int i = 0; i < MathUtil.randomRange(5, 7); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                particle.alpha = 3;
                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(3, 6);
                particle.velocityX = MathUtil.randomRange(1, 3);
                if(i % 2 == 0) {
                    particle.velocityX = -particle.velocityX;
                }
                particles.add(particle);
            }

            break;
        case 61:
            pathVectors = new FrameSprite(44);
            // Duration is the millisecond budget from duration2. delay 10 is the number of ticks
            // before advance starts dragging the target down.
            duration = duration2;
            delay = 10;
            startTime = Game.frameTimeMillis;
            break;
        case 64:
        case 65:
            pathVectors = new FrameSprite(42);
            // 64 starts in the lower frames and 65 from frame 2 up; particles fly up at 10 to 15
            // px per tick and fall back under gravity in advance.
            duration = MathUtil.randomRange(35, 45);
            for(int i = 0; i < MathUtil.randomRange(3, 5); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(10);
                particle.posY = posY + MathUtil.randomSpread(7);
                if(frameCounter == 64)
                {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount - 2);
                } else if(frameCounter == 65)
                {
                    particle.alpha = MathUtil.randomRange(2, pathVectors.frameCount);
                } else {
                    particle.alpha = MathUtil.randomRange(0, pathVectors.frameCount);
                }

                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(10, 15);
                particles.add(particle);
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
            // Ids 66 to 76 each pick one sprite from 57 to 67; ids 77 to 87 below use the same
            // sprites in the same order, offset by 11.
            if(frameCounter == 73)
            {
                pathVectors = new FrameSprite(64);
            } else if(frameCounter == 70)
            {
                pathVectors = new FrameSprite(61);
            } else if(frameCounter == 68)
            {
                pathVectors = new FrameSprite(59);
            } else if(frameCounter == 67)
            {
                pathVectors = new FrameSprite(58);
            } else if(frameCounter == 76)
            {
                pathVectors = new FrameSprite(67);
            } else if(frameCounter == 72)
            {
                pathVectors = new FrameSprite(63);
            } else if(frameCounter == 75)
            {
                pathVectors = new FrameSprite(66);
            } else if(frameCounter == 74)
            {
                pathVectors = new FrameSprite(65);
            } else if(frameCounter == 69)
            {
                pathVectors = new FrameSprite(60);
            } else if(frameCounter == 66)
            {
                pathVectors = new FrameSprite(57);
            } else if(frameCounter == 71)
            {
                pathVectors = new FrameSprite(62);
            }

            duration = MathUtil.randomRange(20, 27);
            for(int i = 0; i < MathUtil.randomRange(5, 10); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                // Start frames 0 to 8 pair up in advance, which flips alpha between 2m and 2m + 1
                // each tick.
                particle.alpha = MathUtil.randomRange(0, 8);
                particle.velocityY = MathUtil.randomRange(-10, 0);
                particle.velocityX = MathUtil.randomRange(3, 5);
                // Sideways speed of 3 to 5 px goes right, except facing 2 sends it left.
                if(facing == 2) {
                    particle.velocityX = -particle.velocityX;
                }

                particles.add(particle);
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
            if(frameCounter == 84)
            {
                pathVectors = new FrameSprite(64);
            } else if(frameCounter == 81)
            {
                pathVectors = new FrameSprite(61);
            } else if(frameCounter == 79)
            {
                pathVectors = new FrameSprite(59);
            } else if(frameCounter == 78)
            {
                pathVectors = new FrameSprite(58);
            } else if(frameCounter == 87)
            {
                pathVectors = new FrameSprite(67);
            } else if(frameCounter == 83)
            {
                pathVectors = new FrameSprite(63);
            } else if(frameCounter == 86)
            {
                pathVectors = new FrameSprite(66);
            } else if(frameCounter == 85)
            {
                pathVectors = new FrameSprite(65);
            } else if(frameCounter == 80)
            {
                pathVectors = new FrameSprite(60);
            } else if(frameCounter == 77)
            {
                pathVectors = new FrameSprite(57);
            } else if(frameCounter == 82)
            {
                pathVectors = new FrameSprite(62);
            }

            duration = MathUtil.randomRange(20, 27);
            for(int i = 0; i < MathUtil.randomRange(5, 10); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                particle.alpha = MathUtil.randomRange(0, 8);
                particle.velocityY = MathUtil.randomRange(-10, 0);
                // Unlike 66 to 76, the sideways speed ranges from -5 to 5, so the spray has no
                // facing.
                particle.velocityX = MathUtil.randomRange(-5, 5);
                particles.add(particle);
            }

            break;
        case 96:
            pathVectors = new FrameSprite(68);
            for(int i = 0; i < MathUtil.randomRange(2, 5); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                particle.alpha = MathUtil.randomRange(0, 8);
                // A particle whose start point isWalkable reports is moved up to the top of its
                // tile row, e.g. posY 50 with tileSize 24 becomes 48.
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY)) {
                    particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                }

                particle.velocityY = MathUtil.randomRange(-10, 0);
                // Speed 3 to 5 toward the right for facing 0 and toward the left otherwise.
                particle.velocityX = MathUtil.randomRange(3, 5) * (facing == 0 ? 1 : -1);
                particles.add(particle);
            }

            break;
        case 98:
            pathVectors = new FrameSprite(68);
            for(int i = 0; i < MathUtil.randomRange(10, 15); i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(13);
                particle.alpha = MathUtil.randomRange(0, 8);
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY)) {
                    particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                }

                particle.velocityY = MathUtil.randomRange(-10, 0);
                particle.velocityX = MathUtil.randomRange(-5, 5);
                particles.add(particle);
            }

            break;
        case 109:
        case 110:
        case 111:
        case 112:
            if(frameCounter == 109)
            {
                pathVectors = new FrameSprite(80);
            } else if(frameCounter == 110)
            {
                pathVectors = new FrameSprite(81);
            } else if(frameCounter == 111)
            {
                pathVectors = new FrameSprite(82);
            } else if(frameCounter == 112)
            {
                pathVectors = new FrameSprite(83);
            }

            // Random 15 to 20 ticks; render moves the sprite up one pixel per tick around posY.
            duration = MathUtil.randomRange(15, 20);
            break;
        case 113:
            pathVectors = new FrameSprite(84);
            duration = 10;
            break;
        case 114:
            pathVectors = new FrameSprite(98);
            duration = pathVectors.frameCount << 1;
            break;
        case 115:
            pathVectors = new FrameSprite(100);
            duration = pathVectors.frameCount << 1;
            GameScreen.addBzEffect(29, posX, posY, 0, 0);
            break;
        case 116:
            pathVectors = new FrameSprite(43);
            // Thirty entries: frame 1 for 8 ticks, frame 2 for 16, then frames 3 and 4 for three
            // ticks each.
            frames = new byte[]
            {
                1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2,
                2, 2, 2, 2, 2, 2,
                2, 2, 2, 2, 2, 2,
                3, 3, 3, 4, 4, 4
            };
            delay = 0;
            // With delay 0 the effect lasts exactly one tick per entry, 30.
            duration = frames.length + delay;
            break;
        case 118:
        case 119:
            if(frameCounter == 118)
            {
                pathVectors = new FrameSprite(110);
            } else if(frameCounter == 119)
            {
                pathVectors = new FrameSprite(111);
            }

            duration = pathVectors.frameCount * 3;
            break;
        case 120:
            duration = 50;
            break;
        case 121:
        {
            // speed becomes the larger of the farthest horizontal and farthest vertical distance
            // from the point to a map edge. For a 480 x 320 map and a point at (100, 200), farX is
            // 380 and farY is 200, so speed is 380 and the ring, growing 20 px per tick, ends
            // after 19 ticks.
            int mapW = Game.shopScreen.pixelWidth;
            int mapH = Game.shopScreen.pixelHeight;
            int farX;
            if(posX < mapW - posX) {
                farX = mapW - posX;
            } else {
                farX = posX;
            }
            int farY;
            if(posY < mapH - posY) {
                farY = mapH - posY;
            } else {
                farY = posY;
            }
            speed = farY;
            if(farX > farY) {
                speed = farX;
            }

            velX = 1;
            break;
        }
        case 122:
            // lifeLeft and trailLength hold the centre in thousandths for the shard maths; speed 5
            // and lengths 10 to 20 feed spawnShards, and advance reuses them on every respawn.
            paletteIndex = level;
            lifeLeft = posX * 1000;
            trailLength = posY * 1000;
            duration = MathUtil.randomRange(4, 6);
            speed = 5;
            spreadX = 10;
            spreadY = 20;
            spawnShards(speed, spreadX, spreadY, 0);
            break;
        case 123:
        {
            // For the first four ticks render shows frame 0 of ringVectors at the point; after
            // that it draws the particles, which advance only moves once age passes delay.
            delay = 4;
            ringVectors = new FrameSprite(77);
            pathVectors = new FrameSprite(77);
            duration = MathUtil.randomRange(25, 35);
            int count = MathUtil.randomRange(3, 7);
            for(int i = 0; i < count; i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(5);
                particle.alpha = MathUtil.randomRange(1, pathVectors.frameCount);
                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(6, 9);
                particle.velocityX = MathUtil.randomRange(1, 3);
                if(i % 2 == 0) {
                    particle.velocityX = -particle.velocityX;
                }
                particles.add(particle);
            }

            break;
        }
        case 124:
        {
            pathVectors = new FrameSprite(155);
            ringVectors = new FrameSprite(153);
            duration = 13;
            int oWidth = pathVectors.width;
            int pWidth = ringVectors.width;
            int pHeight = ringVectors.frameHeight;
            speed = 2;
            // Eight pieces around the point, one per compass direction. Even indexes use
            // ringVectors and move straight along an axis at speed + 1 (3 px); odd indexes use
            // pathVectors and move diagonally at 2 px on each axis. ownerId is passed to drawFrame
            // as the transform for each piece.
            for(int i = 0; i < 8; i++)
            {
                Particle particle = new Particle();
                if(i == 0)
                {
                    particle.weapon = ringVectors;
                    particle.posX = posX + pWidth / 2;
                    particle.posY = posY - pHeight / 2;
                    particle.ownerId = 0;
                    particle.velocityX = speed + 1;
                    particle.velocityY = 0;
                } else if(i == 1)
                {
                    particle.weapon = pathVectors;
                    particle.posX = posX;
                    particle.posY = posY - oWidth;
                    particle.ownerId = 0;
                    particle.velocityX = speed;
                    particle.velocityY = -speed;
                } else if(i == 2)
                {
                    particle.weapon = ringVectors;
                    particle.posX = posX - pHeight / 2;
                    particle.posY = posY + pWidth / 2;
                    particle.ownerId = 4;
                    particle.velocityX = 0;
                    particle.velocityY = speed + 1;
                } else if(i == 3)
                {
                    particle.weapon = pathVectors;
                    particle.posX = posX;
                    particle.posY = posY;
                    particle.ownerId = 1;
                    particle.velocityX = speed;
                    particle.velocityY = speed;
                } else if(i == 4)
                {
                    particle.weapon = ringVectors;
                    particle.posX = posX - pWidth - pWidth / 2;
                    particle.posY = posY - pHeight / 2;
                    particle.ownerId = 3;
                    particle.velocityX = -(speed + 1);
                    particle.velocityY = 0;
                } else if(i == 5)
                {
                    particle.weapon = pathVectors;
                    particle.posX = posX - oWidth;
                    particle.posY = posY;
                    particle.ownerId = 3;
                    particle.velocityX = -speed;
                    particle.velocityY = speed;
                } else if(i == 6)
                {
                    particle.weapon = ringVectors;
                    particle.posX = posX - pHeight / 2;
                    particle.posY = posY - pWidth - pWidth / 2;
                    particle.ownerId = 6;
                    particle.velocityX = 0;
                    particle.velocityY = -(speed + 1);
                } else if(i == 7)
                {
                    particle.weapon = pathVectors;
                    particle.posX = posX - oWidth;
                    particle.posY = posY - oWidth;
                    particle.ownerId = 2;
                    particle.velocityX = -speed;
                    particle.velocityY = -speed;
                }
                particles.add(particle);
            }

            break;
        }
        case 125:
            pathVectors = new FrameSprite(130);
            duration = pathVectors.frameCount << 1;
            break;
        case 126:
            pathVectors = new FrameSprite(131);
            duration = pathVectors.frameCount << 1;
            break;
        case 127:
            pathVectors = new FrameSprite(115);
            duration = pathVectors.frameCount << 1;
            break;
        case 128:
            pathVectors = new FrameSprite(39);
            duration = pathVectors.frameCount << 1;
            break;
        case 129:
        case 130:
        {
            pathVectors = new FrameSprite(138);
            if(frameCounter == 130) {
                pathVectors = new FrameSprite(139);
            }
            // offsetX again counts particles: ten, 36 degrees apart. Each gets a speedFactor of 6
            // to 8 that advance lowers over time, and tint is set to duration.
            duration = 40;
            delay = pathVectors.frameCount;
            speed = 5;
            offsetX = 10;
            int angleDeg = 0;
            for(int i = 0; i < offsetX; i++)
            {
                angleDeg %= 360;
                Particle particle = new Particle(posX * 1000, posY * 1000, angleDeg);
                particle.speedFactor = MathUtil.randomRange(6, 8);
                particle.velocityX = MathUtil.cos(particle.ownerId) * particle.speedFactor;
                particle.velocityY = MathUtil.sin(particle.ownerId) * particle.speedFactor;
                particle.tint = duration;
                // tableAngle turns the particle's angle into an index that render later uses in
                // dirOffsetX and dirOffsetY to choose frame and transform.
                particle.alpha = tableAngle(particle.ownerId);
                particle.lineColor = 0;
                pool.add(particle);
                angleDeg += 360 / offsetX;
            }

            break;
        }
        case 131:
            pathVectors = new FrameSprite(56);
            duration = pathVectors.frameCount << 1;
            break;
        case 132:
        case 136:
        {
            delay = 4;
            pathVectors = new FrameSprite(159);
            if(frameCounter == 136) {
                pathVectors = new FrameSprite(180);
            }

            // Same fountain as 123 with more particles, 5 to 10, and a four-tick lead-in shown
            // through ringVectors.
            duration = MathUtil.randomRange(25, 35);
            int count = MathUtil.randomRange(5, 10);
            for(int i = 0; i < count; i++)
            {
                Particle particle = new Particle();
                particle.posX = posX + MathUtil.randomSpread(5);
                particle.posY = posY + MathUtil.randomSpread(5);
                particle.alpha = MathUtil.randomRange(1, pathVectors.frameCount);
                particle.radius = MathUtil.randomInt(2);
                particle.velocityY = -MathUtil.randomRange(6, 9);
                particle.velocityX = MathUtil.randomRange(1, 3);
                if(i % 2 == 0) {
                    particle.velocityX = -particle.velocityX;
                }

                particles.add(particle);
            }

            break;
        }
        case 133:
            pathVectors = new FrameSprite(143);
            duration = pathVectors.frameCount << 1;
            break;
        case 134:
            pathVectors = new FrameSprite(150);
            duration = pathVectors.frameCount << 1;
            break;
        case 135:
        {
            pathVectors = new FrameSprite(138);
            duration = 40;
            delay = pathVectors.frameCount;
            speed = 5;
            offsetX = 5;
            // Five particles fan out 15 degrees apart: facing 0 gives 180, 195, 210, 225 and 240;
            // any other facing gives 359, 344, 329, 314 and 299.
            int angleDeg = 359;
            if(facing == 0) {
                angleDeg = 180;
            }
            for(int i = 0; i < offsetX; i++)
            {
                angleDeg %= 360;
                Particle particle = new Particle(posX * 1000, posY * 1000, angleDeg);
                particle.speedFactor = 5;
                particle.velocityX = MathUtil.cos(particle.ownerId) * particle.speedFactor;
                particle.velocityY = MathUtil.sin(particle.ownerId) * particle.speedFactor;
                particle.tint = duration;
                particle.alpha = tableAngle(particle.ownerId);
                particle.lineColor = 0;
                pool.add(particle);
                if(facing == 0) {
                    angleDeg += 15;
                } else {
                    angleDeg -= 15;
                }
            }

            break;
        }
        case 137:
            pathVectors = new FrameSprite(52);
            delay = 4;
            // Three ticks per frame plus the four-tick lead-in.
            duration = 3 * pathVectors.frameCount + delay;
            speed = 3;
            offsetX = 10;
            break;
        case 138:
        case 139:
            // Drawn three pixels lower than requested; sparkId picks 138 or 139 for splash
            // particles.
            posY += 3;
            pathVectors = new FrameSprite(171);
            if(frameCounter == 139) {
                pathVectors = new FrameSprite(172);
            }

            duration = 8;
            break;
        case 141:
        {
            if(homingTarget != null) {
                // Lifted 10 px when attached to an actor.
                posY -= 10;
            }
            paletteIndex = level;
            lifeLeft = posX * 1000;
            trailLength = posY * 1000;
            duration = MathUtil.randomRange(50, 100);
            speed = 2;
            spreadX = 10;
            spreadY = 10;
            // Levels 0 to 2 use one sprite for both thick and thin beams; levels 3 to 5 mix two of
            // the three sprites. Other levels assign neither sprite.
            if(paletteIndex == 0)
            {
                pathVectors = new FrameSprite(181);
                altVectors = new FrameSprite(181);
            }
            if(paletteIndex == 1)
            {
                pathVectors = new FrameSprite(182);
                altVectors = new FrameSprite(182);
            }
            if(paletteIndex == 2)
            {
                pathVectors = new FrameSprite(183);
                altVectors = new FrameSprite(183);
            }
            if(paletteIndex == 3)
            {
                pathVectors = new FrameSprite(181);
                altVectors = new FrameSprite(182);
            }
            if(paletteIndex == 4)
            {
                pathVectors = new FrameSprite(181);
                altVectors = new FrameSprite(183);
            }
            if(paletteIndex == 5)
            {
                pathVectors = new FrameSprite(182);
                altVectors = new FrameSprite(183);
            }
            spawnBeams(speed, spreadX, spreadY);
            break;
        }
        case 145:
        {
            // Starts effect 23 and a target-less effect 34, passing 300 as the final argument.
            GameScreen.addBzEffect(23, posX, posY, 0, 0);
            GameScreen.addBzEffectWithTarget(34, 0, posX, posY, null, 0, 0, 300);
            break;
        }
        case 146:
            pathVectors = new FrameSprite(28);
            // Starting age at 5 skips the first frames; render steps every three ticks, so the
            // effect ends after (frameCount - 1) * 3 ticks.
            age = 5;
            duration = (pathVectors.frameCount - 1) * 3;
            break;
        case 147:
            leftSlot = SlotTable.lookupSlot(35, 10, 3);
            rightSlot = SlotTable.lookupSlot(41, 10, 3);
            // Deadline duration2 seconds ahead; render shows the whole seconds left until it
            // passes, then the two slots slide apart.
            startTime = Game.frameTimeMillis + duration2 * 1000;
            headAngle = 0;
            hitPending = true;
            speed = 5;
            break;
        case 148:
        {
            pathVectors = new FrameSprite(73);
            duration = 40;
            delay = pathVectors.frameCount;
            speed = 5;
            offsetX = 10;
            int angleDeg = 0;
            for(int i = 0; i < offsetX; i++)
            {
                angleDeg %= 360;
                Particle particle = new Particle(posX * 1000, posY * 1000, angleDeg);
                particle.speedFactor = MathUtil.randomRange(6, 8);
                particle.velocityX = MathUtil.cos(particle.ownerId) * particle.speedFactor;
                particle.velocityY = MathUtil.sin(particle.ownerId) * particle.speedFactor;
                particle.tint = duration;
                particle.alpha = MathUtil.randomInt(pathVectors.frameCount - 1);
                particle.lineColor = 0;
                pool.add(particle);
                angleDeg += 360 / offsetX;
            }

            break;
        }
        case 154:
        {
            if(frameCounter == 154) {
                pathVectors = new FrameSprite(197);
            }
            duration = 50;
            // The sprite starts level with the anchor. velY 7 counts down in advance, adding 6, 5,
            // 4, 3, 2 and 1 to the lift, 21 px in all.
            offsetY4 = 0;
            speed = 10;
            headAngle = 0;
            velY = 7;
            break;
        }
        case 155:
            spawnSparks();
            break;
        case 156:
        {
            paletteIndex = level;
            lifeLeft = posX * 1000;
            trailLength = posY * 1000;
            duration = MathUtil.randomRange(4, 6);
            speed = 5;
            spreadX = 10;
            spreadY = 20;
            spawnShards(speed, spreadX, spreadY, 10);
            pathVectors = new FrameSprite(26);
            ringVectors = new FrameSprite(27);
            break;
        }
        case 157:
            pathVectors = new FrameSprite(198);
            duration = MathUtil.randomRange(20, 50);
            // headAngle is reused as the length of the closing animation, two ticks per frame,
            // after the rising part ends.
            headAngle = 2 * pathVectors.frameCount;
            delay = 0;
            break;
        case 200:
            pathVectors = Images.pressSprite;
            // Uses homingTarget, so this needs the Actor constructor. The sprite travels from 10
            // px left of the actor to the targetX 10 px right of it.
            posX = homingTarget.posX - 10;
            targetX = homingTarget.posX + 10;
            posY = homingTarget.posY - 10;
            offsetY4 = 0;
            offsetX4 = 0;
            hitPending = true;
            delay = 0;
            speed = 5;
            break;
        case 201:
            pathVectors = new FrameSprite(201);
            duration = 80;
            // sideSign is reused as the depth below the top of the view where the sprite stops:
            // screenHeight 320 gives 116. trailLength starts at 0 as the current depth.
            sideSign = GameCanvas.screenHeight / 3 + 10;
            velY = 10;
            trailLength = 0;
            break;
        case 202:
            pathVectors = new FrameSprite(202);
            duration = 80;
            sideSign = GameCanvas.screenHeight / 3 + 10;
            velY = 10;
            trailLength = 0;
            break;
        case 203:
            pathVectors = new FrameSprite(203);
            duration = 80;
            sideSign = GameCanvas.screenHeight / 3 + 10;
            velY = 10;
            trailLength = 0;
            break;
        case 204:
            pathVectors = new FrameSprite(204);
            duration = 200;
            sideSign = GameCanvas.screenHeight / 3 + 10;
            velY = 10;
            trailLength = 0;
            // Id 204 also counts ticks at rest in step and leaves upward once hitPending is set.
            hitPending = false;
            step = 0;
            break;
        case 205:
            spawnFalls();
            break;
        case 208:
            spawnRain();
            break;
        default:
            break;
        }

        // Effects of characters outside the view are finished at once.
        boolean visible = true;
        if(homingTarget != null)
        {
            // The owner is looked up again by serverId and kind. The main character's own effects
            // and pinned owners stay visible even when off screen, and so does everything when
            // either lookup returns null.
            Actor owner = GameScreen.findCharByIdAndType(homingTarget.serverId, homingTarget.kind);
            if(owner != null && GameScreen.mainChar != null && owner != GameScreen.mainChar && 
               !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) &&
               !owner.pinned) {
                visible = false;
            }
        }

        if(!visible) {
            active = true;
        }
    }

    /**
     * Draws the effect for its id from the age, angle and particle state that advance maintains.
     * It returns early while age is negative or once active is set, and it catches any Exception
     * inside, so render does not throw one to its caller.
     */
    public final void render(ScaledGraphics graphics)
    {

        try
        {

            if(active || age < 0) 
            {
                return;
            }

            switch(frameCounter)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if(pathVectors != null) {
                    // Frame age / 2 wraps on the frame count, so the animation loops until advance
                    // ends it.
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 5:
            case 207:
                if(pathVectors != null) {
                    // Drifts one pixel sideways per tick toward the facing side (right for facing
                    // 0) and rises half a pixel per tick.
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX + (facing == 0 ? age : -age), posY - age / 2, facing, 3, graphics);
                }
                break;

            case 6:
            case 7:
            case 8:
                if(pathVectors != null) {
                    // angle is the entry advance copied from the frame table for this tick.
                    pathVectors.drawFrame(angle, posX, posY, facing, 33, graphics);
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
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 0, graphics);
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
                if(pathVectors != null) {
                    // One new sprite frame per tick, wrapped on the frame count.
                    pathVectors.drawFrame(age % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 19:
            case 20:
            case 56:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 21:
            case 23:
            case 93:
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 3, graphics);
                }
                break;

            case 27:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    // lineColor 0 is reached once per particle during the countdown, so effect 1
                    // is started once for each.
                    if(particle.lineColor == 0) {
                        GameScreen.addBzEffect(1, particle.posX, particle.posY, 0, 0);
                    }
                    if(particle.lineColor < 0) {
                        // Only particles whose countdown has finished are drawn.
                        drawFrame(graphics, pathVectors, particle.alpha, particle.posX, particle.posY, 3, false);
                    }
                }

                break;

            case 28:
            case 40:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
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
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        // Each particle shows its own frame alpha at its pixel position; advance
                        // changes alpha for some of these ids.
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 33, graphics);
                    }
                }

                break;

            case 33:
                for(int i = 0; i < pool.size(); i++)
                {
                    Particle particle = (Particle)pool.get(i);
                    if(pathVectors != null)
                    {
                        // Pool coordinates are in thousandths, hence the division by 1000.
                        // Particles show frame 0 until their own age passes delay.
                        if(particle.age <= delay) {
                            pathVectors.drawFrame(0, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                        } else {
                            pathVectors.drawFrame(particle.age / 2 % pathVectors.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                        }
                    }
                }

                break;

            case 34:
            case 137:
                for(int i = 0; i < pool.size(); i++)
                {
                    Particle particle = (Particle)pool.get(i);
                    if(pathVectors != null)
                    {
                        if(particle.age <= delay) {
                            pathVectors.drawFrame(0, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                        } else {
                            // After the delay, 34 and 137 show the alpha that advance sets rather
                            // than a frame derived from age.
                            pathVectors.drawFrame(particle.alpha, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                        }
                    }
                }

                break;

            case 36:
            case 63:
                // Hidden until age passes the delay that setup gave 36 and 63.
                if(pathVectors != null && age > delay) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 33, graphics);
                }
                break;

            case 37:
            case 38:
            case 46:
            case 48:
            case 59:
            case 88:
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 3, graphics);
                }
                break;

            case 39:
            case 45:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }

                break;

            case 43:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        // Id 43 keeps its particles in thousandths even though they sit in the
                        // particles list.
                        pathVectors.drawFrame(particle.alpha, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                    }
                }

                break;

            case 44:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }

                break;

            case 47:
            case 149:
                if(pathVectors != null) {
                    // The frame index age / 2 is not wrapped. The sprite is centred horizontally
                    // on posX and sits on top of posY.
                    pathVectors.drawFrame(age / 2, posX - pathVectors.width / 2, posY - pathVectors.frameHeight, facing, 0, graphics);
                }
                break;

            case 49:
                if(pathVectors != null && age > delay) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 0, graphics);
                }
                break;

            case 51:
                if(age < duration) {
                    // Fills the screen-sized rectangle starting at MainScreen.sharedA while age is
                    // below duration, two ticks for id 51.
                    graphics.fillRectColor(MainScreen.sharedA.x, MainScreen.sharedA.y, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xffffff, 0);
                }
                break;

            case 52:
            case 53:
            case 89:
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 33, graphics);
                }
                break;

            case 54:
                if(pathVectors != null)
                {
                    // Tiles the sprite horizontally from the view's left edge,
                    // MainScreen.sharedA.x. The count is (sharedA.x + screenWidth) / width + 1:
                    // with sharedA.x 0, screenWidth 240 and width 32 that is 8 tiles.
                    for(int i = 0; i < (MainScreen.sharedA.x + GameCanvas.screenWidth) / pathVectors.width + 1; i++) {
                        pathVectors.drawFrame(age / 2 % pathVectors.frameCount, MainScreen.sharedA.x + pathVectors.width * i, posY, facing, 3, graphics);
                    }
                }
                break;

            case 55:
            {
                // Two sprites on one point: the path sprite at frame angle and the ring sprite
                // three frames further on.
                int pathIndex = angle;
                int ringIndex = angle + 3;
                if(pathVectors != null && ringVectors != null) {
                    pathVectors.drawFrame(pathIndex, posX, posY, 0, 3, graphics);
                    ringVectors.drawFrame(ringIndex, posX, posY, 0, 3, graphics);
                }
                break;
            }

            case 60:
            case 62:
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facing, 33, graphics);
                }
                break;

            case 61:
                // For the first ticks the frame flickers on even game frames. Until the last 300
                // ms it alternates frames 2 and 1 every four game frames, then flickers frame 0
                // again, all shifted by shakeX.
                if(age < delay - 3) {
                    if(Game.frameCounter % 2 == 0) {
                        pathVectors.drawFrameOffset(0, posX, posY, 0, shakeX, 0, 33, graphics);
                    }
                } else if(Game.frameTimeMillis - startTime < duration - 300) {
                    pathVectors.drawFrameOffset(Game.frameCounter / 4 % 2 != 0 ? 2 : 1, posX, posY, 0, shakeX, 0, 33, graphics);
                } else if(Game.frameCounter % 2 == 0) {
                    pathVectors.drawFrameOffset(0, posX, posY, 0, shakeX, 0, 33, graphics);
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
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 33, graphics);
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
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 33, graphics);
                    }
                }

                break;

            case 90:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
                    }
                }

                break;

            case 91:
                if(pathVectors != null && visible2)
                {
                    // Stacks tiles upward from posY to the top of the map, stepping by the
                    // sprite's width with transform 5. posY 100 and width 24 give 100 / 24 + 1 = 5
                    // tiles. visible2 blanks the column on blink ticks.
                    for(int i = 0; i < posY / pathVectors.width + 1; i++) {
                        pathVectors.drawFrame(angle, posX - pathVectors.frameHeight / 2, posY - pathVectors.width - pathVectors.width * i, 5, 0, graphics);
                    }
                }
                break;

            case 92:
                if(pathVectors != null)
                {
                    for(int i = 0; i < posY / pathVectors.width + 1; i++) {
                        pathVectors.drawFrame(angle, posX - pathVectors.frameHeight / 2, posY - pathVectors.width - pathVectors.width * i, 5, 0, graphics);
                    }
                }
                break;

            case 95:
                for(int i = 0; i < pool.size(); i++)
                {
                    Particle particle = (Particle)pool.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                    }
                    // Particles marked active by advance also get a streak: two lines one pixel
                    // apart from the particle toward the 20-unit point along its angle.
                    if(particle.active)
                    {
                        graphics.setColor(-855308);
                        graphics.drawThickLine(particle.posX / 1000, particle.posY / 1000, (particle.posX + MathUtil.cos(particle.ownerId) * 20) / 1000, (particle.posY + MathUtil.sin(particle.ownerId) * 20) / 1000);
                        graphics.drawThickLine(particle.posX / 1000, particle.posY / 1000 + 1, (particle.posX + MathUtil.cos(particle.ownerId) * 20) / 1000, (particle.posY + MathUtil.sin(particle.ownerId) * 20) / 1000 + 1);
                    }
                }

                break;

            case 96:
            case 98:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 33, graphics);
                    }
                }
                break;

            case 97:
                return;

            case 100:
                // With facingOpposite 0 the strip runs right across the map width; otherwise it
                // runs left and its count uses posY. Tiles sit half a width from posX, then a
                // whole width apart.
                for(int i = 0; i < (facingOpposite == 0 ? Game.shopScreen.pixelWidth : posY) / pathVectors.width + 1; i++) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX + (facingOpposite != 0 ? -pathVectors.width * i - pathVectors.width / 2 : pathVectors.width * i + pathVectors.width / 2), posY, facingOpposite, 33, graphics);
                }
                break;

            case 99:
            case 101:
            case 102:
            case 103:
            case 105:
                if(pathVectors != null) {
                    // These ids flip with facingOpposite, the mirror of facing.
                    pathVectors.drawFrame(angle, posX, posY, facingOpposite, 33, graphics);
                }
                break;

            case 104:
                if(pathVectors != null) {
                    pathVectors.drawFrame(angle, posX, posY, facingOpposite, 33, graphics);
                }
                break;

            case 106:
                if(pathVectors != null) {
                    pathVectors.drawFrame(0, posX, posY, facing, 33, graphics);
                }
                break;

            case 107:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    // Every ember shows the fixed frame 3 with the effect's facing.
                    pathVectors.drawFrame(3, particle.posX, particle.posY, facing, 33, graphics);
                }
                break;

            case 108:
                if(pathVectors != null)
                {
                    // Tiles the beam upward from posY in steps of the frame height, with the ring
                    // sprite at the base animating at half speed.
                    for(int i = 0; i < posY / pathVectors.frameHeight + 1; i++) {
                        pathVectors.drawFrame(0, posX, posY - pathVectors.frameHeight / 2 - pathVectors.frameHeight * i, 0, 3, graphics);
                    }
                }
                if(ringVectors != null) {
                    ringVectors.drawFrame(age / 2, posX, posY, 0, 33, graphics);
                }
                break;

            case 109:
            case 110:
            case 111:
            case 112:
                // posY - (age - duration / 2) moves the sprite up one pixel per tick. With
                // duration 16 it starts 8 px below posY at age 0 and ends 8 px above it at age 16.
                pathVectors.drawFrame(age % pathVectors.frameCount, posX, posY - (age - duration / 2), 0, 3, graphics);
                if(level > 0) {
                    // Levels above 0 are drawn as text, lifted by offsetY4, which advance grows.
                    Fonts.mainFont.drawString(graphics, (new StringBuffer()).append(level).toString(), posX, posY - offsetY4, 2);
                }
                break;

            case 113:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 114:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 115:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 116:
                if(pathVectors != null)
                {
                    // frameIndex starts at 1 and becomes age - delay once age reaches delay; with
                    // delay 0 it is simply age, indexing the 30-entry table.
                    int frameIndex = 1;
                    if(age >= delay) {
                        frameIndex = age - delay;
                    }
                    pathVectors.drawFrame(frames[frameIndex], posX, posY, facing, 33, graphics);
                }
                break;

            case 118:
            case 119:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 3 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 121:
                graphics.setColor(-855308);
                // velX is the growing radius: the box is twice velX wide and the arc is drawn from
                // 100 degrees with a 100-degree extent.
                graphics.fillArc(posX - velX, posY - velX, velX << 1, velX << 1, 100, 100);
                break;

            case 122:
                // Line shards for 122 are drawn in their pair colours by drawBeamLines.
                drawBeamLines(graphics);
                break;

            case 123:
                // Particles appear only from age delay on; before that the ring sprite's first
                // frame marks the point.
                if(age >= delay)
                {
                    for(int i = 0; i < particles.size(); i++)
                    {
                        Particle particle = (Particle)particles.get(i);
                        if(pathVectors != null) {
                            pathVectors.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
                        }
                    }
                }
                if(age < delay)
                {
                    if(ringVectors != null) {
                        ringVectors.drawFrame(0, posX, posY, 0, 3, graphics);
                    }
                }
                break;

            case 124:
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    if(particle.weapon != null) {
                        // Each piece draws with its own sprite, frame alpha and ownerId as the
                        // transform, so the eight pieces can face their own directions.
                        particle.weapon.drawFrame(particle.alpha, particle.posX, particle.posY, particle.ownerId, 0, graphics);
                    }
                }

                break;

            case 125:
            case 127:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 126:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 128:
                if(pathVectors != null)
                {
                    // Column from posY up to the top of the view: span is the distance to
                    // MainScreen.sharedA.y, and one tile more than span / width covers it.
                    int span = posY - MainScreen.sharedA.y;
                    int count = span / pathVectors.width + 1;
                    for(int ix = 0; ix < count; ix++) {
                        pathVectors.drawFrame(age / 2, posX - pathVectors.frameHeight / 2, posY - pathVectors.width - pathVectors.width * ix, 5, 0, graphics);
                    }
                }
                break;

            case 129:
            case 130:
                for(int ix = 0; ix < pool.size(); ix++)
                {
                    Particle par = (Particle)pool.get(ix);
                    if(pathVectors != null) {
                        // dirOffsetX[alpha] picks the base frame and dirOffsetY[alpha] the
                        // transform for the particle's angle; lineColor, 0 to 2, moves three
                        // frames on per fading step.
                        pathVectors.drawFrame(dirOffsetX[par.alpha] + par.lineColor * 3, par.posX / 1000, par.posY / 1000, dirOffsetY[par.alpha], 3, graphics);
                    }
                }
                break;

            case 131:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 132:
            case 136:
                if(age >= delay)
                {
                    for(int ix = 0; ix < particles.size(); ix++)
                    {
                        Particle par = (Particle)particles.get(ix);
                        if(pathVectors != null) {
                            pathVectors.drawFrame(par.alpha, par.posX, par.posY, 0, 3, graphics);
                        }
                    }
                }
                if(age < delay &&
                   ringVectors != null) {
                    ringVectors.drawFrame(0, posX, posY, 0, 3, graphics);
                }
                break;

            case 133:
            case 134:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 135:
                for(int ix = 0; ix < pool.size(); ix++)
                {
                    Particle par = (Particle)pool.get(ix);
                    if(pathVectors != null) {
                        pathVectors.drawFrame(dirOffsetX[par.alpha] + par.lineColor * 3, par.posX / 1000, par.posY / 1000, dirOffsetY[par.alpha], 3, graphics);
                    }
                }
                break;

            case 138:
            case 139:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 140:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 3 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 141:
                drawBeamSprites(graphics);
                break;

            case 146:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 3 % pathVectors.frameCount, posX, posY, facing, 3, graphics);
                }
                break;

            case 147:
            {
                // While the deadline is ahead, a 50 x 30 box sits 5 px above posY with the whole
                // seconds left. After it, the two slots start 10 px left of centre and move apart
                // by headAngle, the left one leftward and the right one rightward.
                int boxWidth = 50;
                int boxHeight = 30;
                int boxX = posX - boxWidth / 2;
                int boxLift = 5;
                Images.drawTabFrame(graphics, boxX, posY - boxLift, boxWidth, boxHeight, 0, 0, 0, true);
                long remaining = startTime - Game.frameTimeMillis;
                long seconds = remaining / 1000L;
                if(seconds > 0L) {
                    Fonts.mainFont.drawString(graphics, (new StringBuffer()).append(seconds).toString(), posX, posY + 3, 2);
                } else {
                    int xx = posX - 10;
                    Painter.drawSlot(graphics, leftSlot, xx - headAngle, posY, 0, 0);
                    Painter.drawSlot(graphics, rightSlot, xx + headAngle, posY, 1, 0);
                }
                break;
            }
            case 148:
                for(int i = 0; i < pool.size(); i++)
                {
                    Particle particle = (Particle)pool.get(i);
                    if(pathVectors != null) {
                        // Each particle's random start frame offsets the shared animation, so the
                        // particles do not flash in step.
                        pathVectors.drawFrame((particle.alpha + particle.age) / 2 % pathVectors.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 3, graphics);
                    }
                }

                break;

            case 151:
            case 152:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 2 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 154:
                // Lifted by offsetY4, which advance grows while the effect rises above its target.
                pathVectors.drawFrame(age % pathVectors.frameCount, posX, posY - offsetY4, 0, 3, graphics);
                break;

            case 155:
                drawWeaponParticles(graphics);
                break;

            case 156:
                drawBeamFrames(graphics);
                break;

            case 157:
                pathVectors.drawFrameFromStart(angle, posX, posY, 0, 3, graphics);
                break;

            case 200:
                // The press sprite draws only until its travelled offset reaches targetX; delay is
                // reused as the frame picked at each restart.
                if(posX + offsetX4 < targetX) {
                    pathVectors.drawFrameFromStart(delay, posX + offsetX4, posY + offsetY4, 0, 33, graphics);
                }
                break;

            case 201:
                if(pathVectors != null) {
                    pathVectors.drawFrameFromStart(age / 2 % pathVectors.frameCount, posX, posY, 0, 33, graphics);
                }
                break;

            case 202:
                if(pathVectors != null) {
                    pathVectors.drawFrameFromStart(age / 2 % pathVectors.frameCount, posX, posY, 0, 33, graphics);
                }
                break;

            case 203:
                if(pathVectors != null) {
                    pathVectors.drawFrameFromStart(age / 2 % pathVectors.frameCount, posX, posY, 0, 33, graphics);
                }
                break;

            case 204:
                if(pathVectors != null) {
                    pathVectors.drawFrameFromStart(age / 2 % pathVectors.frameCount, posX, posY, 0, 33, graphics);
                }
                break;

            case 205:
                drawOrbitParticles(graphics);
                break;

            case 206:
                if(pathVectors != null) {
                    pathVectors.drawFrame(age / 4 % pathVectors.frameCount, posX, posY, facing, 33, graphics);
                }
                break;

            case 208:
                for(int ix = 0; ix < particles.size(); ix++)
                {
                    Particle par = (Particle)particles.get(ix);
                    if(par.weapon != null) {
                        // Each particle has its own sprite and start frame, and animates at half
                        // speed from there.
                        par.weapon.drawFrame((par.alpha + par.age / 2) % par.weapon.frameCount, par.posX, par.posY, 0, 3, graphics);
                    }
                }

                break;

            default:
                return;
            }
        } catch(Exception ex)
        {
            (new StringBuffer("Err eff_end:")).append(frameCounter).append(ex.toString()).toString();
        }

    }

    /**
     * Steps the effect by one tick: age goes up first, then the branch for frameCounter moves
     * attached sprites, steps particles, starts chained effects and sets active when done. Because
     * age rises before the branch, an effect created with age -1 sees 0 on its first call and one
     * created with age 0 sees 1. Several ids reset age to restart or to play backwards.
     */
    public final void advance()
    {
        age++;
        switch(frameCounter)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 150:
            if(age >= duration) {
                active = true;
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
            if(age >= duration) {
                active = true;
            }
            break;

        case 6:
        case 7:
        case 8:
        case 36:
        case 63:
            // Frame-driven ids end once age passes the last table index; a 12-entry table sets
            // active on the call where age reaches 12.
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
                // The sprite follows the actor each tick, to its position lifted by heightOffset.
                if(homingTarget != null)
                {
                    int side = facing;
                    posX = homingTarget.posX;
                    posY = homingTarget.posY + homingTarget.heightOffset;
                }
            }
            break;

        case 9:
        case 10:
        case 25:
        case 50:
        case 60:
        case 62:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
                // attachTo places the sprite by the actor's pose; an actor in any other pose
                // leaves it where it was.
                attachTo(homingTarget);
            }
            // On the first call after an age -1 start, id 60 also starts effect 51 attached to its
            // actor.
            if(age == 0 && frameCounter == 60) {
                GameScreen.addBzEffectToChar(51, homingTarget, 0, facing);
            }
            break;

        case 11:
        case 12:
        case 24:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
                if(homingTarget != null)
                {
                    if(facing == 0)
                    {
                        // Offsets are relative to the centred sprite and differ by one pixel
                        // between sides (+14 against -15), so the mirror is not exact.
                        posX = (homingTarget.posX - offsetX4) + 14;
                        posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 8;
                    } else
                    {
                        posX = (homingTarget.posX - offsetX4) - 15;
                        posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 8;
                    }
                    if(frameCounter == 24)
                    {
                        // Id 24 ignores facing and sits centred 7 px higher.
                        posX = homingTarget.posX - offsetX4;
                        posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 7;
                    }
                }
            }
            break;

        case 21:
        case 23:
        case 55:
        case 92:
        case 93:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
            }
            break;

        case 27:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                // Particles only move from age delay on; before that only their countdown runs.
                if(age >= delay)
                {
                    particle.advance();
                    // hitPoints and angle act as the particle's destination x and y here. A step
                    // larger than the remaining gap lands the particle on the destination and
                    // stops that axis: posX 95, destination 100 and velocityX 8 give a gap of 5,
                    // below 8, so posX becomes 100.
                    if(MathUtil.abs(particle.posX - particle.hitPoints) < MathUtil.abs(particle.velocityX))
                    {
                        particle.posX = particle.hitPoints;
                        particle.velocityX = 0;
                    } else
                    {
                        particle.posX += particle.velocityX;
                    }
                    if(MathUtil.abs(particle.posY - particle.angle) < MathUtil.abs(particle.velocityY))
                    {
                        particle.posY = particle.angle;
                        particle.velocityY = 0;
                    } else
                    {
                        particle.posY += particle.velocityY;
                    }
                    // Within 15 px on both axes the particle stops and locks to the middle of
                    // currentTarget's height, moving its destination along with it. tint then
                    // counts ticks at the target; past 15 the particle is removed and the index
                    // steps back so the next one is not skipped.
                    if(MathUtil.abs(particle.posX - particle.hitPoints) < MathUtil.abs(15) && MathUtil.abs(particle.posY - particle.angle) < MathUtil.abs(15))
                    {
                        particle.velocityX = 0;
                        particle.velocityY = 0;
                        if(currentTarget != null)
                        {
                            particle.posX = particle.hitPoints = currentTarget.posX;
                            particle.posY = particle.angle = currentTarget.posY - currentTarget.height / 2;
                        }
                        particle.tint++;
                        if(particle.tint > 15)
                        {
                            particles.remove(particle);
                            i--;
                        }
                        // The effect ends as soon as the last particle has been used up at the
                        // target.
                        if(particles.size() <= 0) {
                            active = true;
                        }
                    }
                } else
                {
                    // Countdown clamps at -1, the value render needs to draw the particle.
                    particle.lineColor--;
                    if(particle.lineColor < 0) {
                        particle.lineColor = -1;
                    }
                }
            }

            // Ends after duration ticks even if particles are still flying.
            if(age > duration) {
                active = true;
            }
            break;

        case 29:
        case 30:
        case 117:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Gravity: each tick adds one pixel per tick to the downward speed.
                particle.velocityY++;
                if(Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                {
                    // A particle over water is replaced by a splash effect whose id comes from
                    // sparkId and is removed.
                    short sparkEffect = sparkId();
                    GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                    particles.removeAt(i);
                    i--;
                }
                // On a walkable point while falling, the particle bounces at half speed, cut to 0
                // once that is 3 or less: velocityY 7 becomes -3 and then 0, while 9 becomes -4
                // and bounces.
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                {
                    particle.velocityY = -(particle.velocityY / 2);
                    if(MathUtil.abs(particle.velocityY) <= 3) {
                        particle.velocityY = 0;
                    }
                    // Integer division snaps y down to the tile boundary: posY 50 with tileSize 24
                    // becomes 48.
                    particle.posY = (particle.posY / TileMap.tileSize) * TileMap.tileSize;
                }
                // Probes half a sprite left and right at half height; each walkable probe flips
                // the sideways speed, so when both are walkable the two flips cancel.
                if(Game.shopScreen.isWalkable(particle.posX - pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                if(Game.shopScreen.isWalkable(particle.posX + pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                // A particle is removed once its own age reaches its tint lifetime and it rests on
                // a walkable point.
                if(particle.age >= particle.tint && Game.shopScreen.isWalkable(particle.posX, particle.posY))
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            // The effect ends when no particles remain, not on a tick count.
            if(particles.size() == 0) {
                active = true;
            }
            break;

        case 31:
        case 32:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Particles that have risen past minY are removed.
                if(particle.posY < minY)
                {
                    particles.removeAt(i);
                    i--;
                }
                // On the last tick, particles still over water start a splash effect.
                if(age == duration && Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                {
                    short sparkEffect = sparkId();
                    GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                }
            }

            if(age >= duration) {
                active = true;
            }
            break;

        case 33:
        case 137:
            // From two ticks before the delay on, the shared speed drops by one per tick, down to
            // 1 for 33 and 137.
            if(age > delay - 2)
            {
                speed--;
                if(speed < 1) {
                    speed = 1;
                }
            }
            for(int i = 0; i < pool.size(); i++)
            {
                Particle particle = (Particle)pool.get(i);
                // Once a particle's own age reaches delay - 2, its velocity is rebuilt from its
                // angle times the current speed, so the whole burst slows together.
                if(particle.age >= delay - 2)
                {
                    particle.velocityX = MathUtil.cos(particle.ownerId) * speed;
                    particle.velocityY = MathUtil.sin(particle.ownerId) * speed;
                }
                particle.advance();
                if(particle.age >= particle.tint)
                {
                    pool.remove(particle);
                    i--;
                }
            }

            // The burst is made on the first call: offsetX particles spaced 360 / offsetX degrees
            // apart, so 3 gives 0, 120 and 240 degrees and 10 gives 36-degree steps.
            if(age == 0)
            {
                int angleDeg = 0;
                int n = 0;
                while(n < offsetX) 
                {
                    angleDeg %= 360;
                    Particle particle = new Particle(posX * 1000, posY * 1000, angleDeg);
                    particle.velocityX = MathUtil.cos(particle.ownerId) * speed;
                    particle.velocityY = MathUtil.sin(particle.ownerId) * speed;
                    particle.tint = duration;
                    particle.alpha = MathUtil.randomInt(pathVectors.frameCount);
                    pool.add(particle);
                    angleDeg += 360 / offsetX;
                    n++;
                }
            }
            if(age >= duration) {
                active = true;
            }
            break;

        case 34:
            if(age > delay - 2)
            {
                speed--;
                // Unlike 33, speed here may reach 0, which switches the particles into their
                // hovering phase below.
                if(speed < 0) {
                    speed = 0;
                }
            }
            for(int i = 0; i < pool.size(); i++)
            {
                Particle particle = (Particle)pool.get(i);
                if(particle.age >= delay - 2 && speed != 0)
                {
                    particle.velocityX = MathUtil.cos(particle.ownerId) * speed;
                    particle.velocityY = MathUtil.sin(particle.ownerId) * speed;
                }
                particle.advance();
                if(particle.age >= particle.tint)
                {
                    pool.remove(particle);
                    i--;
                }
                // While moving, the frame follows the particle's age. Once stopped, every fourth
                // particle tick cycles frames 2, 3, 4 and 5 and back, and any other frame jumps to
                // 2.
                if(speed != 0)
                {
                    particle.alpha = particle.age % pathVectors.frameCount;
                } else
                if(particle.age % 4 == 0)
                {
                    if(particle.alpha == 2) {
                        particle.alpha = 3;
                    } else if(particle.alpha == 3) {
                        particle.alpha = 4;
                    } else if(particle.alpha == 4) {
                        particle.alpha = 5;
                    } else {
                        particle.alpha = 2;
                    }
                }
                if(speed == 0)
                {
                    // Unary minus binds before the shift, so the value is -cos shifted left, twice
                    // the negated cos. The sideways speed therefore toggles each tick between
                    // twice the cos and twice its negation, a jitter in place, with no vertical
                    // motion.
                    particle.velocityX = particle.velocityX != MathUtil.cos(particle.ownerId) << 1 ? MathUtil.cos(particle.ownerId) << 1 : -MathUtil.cos(particle.ownerId) << 1;
                    particle.velocityY = 0;
                }
            }

            if(age == 0)
            {
                int angleDeg = 0;
                for(int n = 0; n < offsetX; n++)
                {
                    angleDeg %= 360;
                    Particle particle = new Particle(posX * 1000, posY * 1000, angleDeg);
                    particle.velocityX = MathUtil.cos(particle.ownerId) * speed;
                    particle.velocityY = MathUtil.sin(particle.ownerId) * speed;
                    particle.tint = duration;
                    particle.alpha = 0;
                    pool.add(particle);
                    angleDeg += 360 / offsetX;
                }
            }
            // Ends on elapsed milliseconds, duration being the copy of duration2.
            if(Game.frameTimeMillis - startTime > duration) {
                active = true;
            }
            break;

        case 35:
            if(age > duration)
            {
                active = true;
            } else
            {
                // angle is age / 3 wrapped on the frame count, offset by 4: age 7 with a 4-frame
                // sprite gives 2 % 4 + 4 = 6.
                angle = age / 3 % pathVectors.frameCount + 4;
                if(homingTarget != null)
                {
                    if(facing == 0)
                    {
                        posX = (homingTarget.posX - offsetX4) + 7;
                    } else
                    {
                        posX = (homingTarget.posX - offsetX4) - 8;
                    }
                    // Sits 25 px above the actor's lifted point, offset sideways by facing.
                    posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 25;
                }
            }
            break;

        case 37:
        case 38:
        case 59:
        case 88:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
            }
            break;

        case 39:
            if(particles.size() == 0) {
                // The emptiness check runs before the loop, so the effect ends on the call after
                // its last particle is removed.
                active = true;
            }
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Four ticks before the end of its life a particle switches to frame frameCount -
                // 2; otherwise every even tick flips it between frames 2m and 2m + 1.
                if(particle.age == particle.tint - 4) {
                  particle.alpha = pathVectors.frameCount - 2;
                } else if(particle.age % 2 == 0) {
                  particle.alpha = particle.alpha % 2 == 0 ? particle.alpha + 1 : particle.alpha - 1;
                }
                // Removed one tick after its age passes tint.
                if(particle.age > particle.tint)
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            break;

        case 43:
            // Follows the actor 20 px above its lifted point, offset by side.
            if(homingTarget != null)
            {
                if(facing == 0)
                {
                    posX = (homingTarget.posX - offsetX4) + 14;
                    posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 20;
                } else
                {
                    posX = (homingTarget.posX - offsetX4) - 2;
                    posY = (homingTarget.posY + homingTarget.heightOffset) - offsetY4 - 20;
                }
            }
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Toggles alpha between an even frame and the next odd one each tick, e.g. 2 and
                // 3.
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
            }

            if(age >= duration) {
                active = true;
            }
            // Spawns on the first call after an age -1 start. Particles start 50 units out at
            // their angle in thousandths and move inward at speed.
            if(age == 0)
            {
                int angleDeg = 45;
                for(int ix = 0; ix < offsetX; ix++)
                {
                    angleDeg %= 360;
                    Particle par = new Particle(posX * 1000 + MathUtil.cos(angleDeg) * 50, posY * 1000 + MathUtil.sin(angleDeg) * 50, angleDeg);
                    par.velocityX = -MathUtil.cos(angleDeg) * speed;
                    par.velocityY = -MathUtil.sin(angleDeg) * speed;
                    par.tint = duration;
                    // alpha comes from the angle band: 15 to 85 and 195 to 255 give 0, 115 to 165
                    // and 285 to 345 give 2, 85 to 115 and 255 to 285 give 6, the rest 4. For the
                    // four particles at 45, 135, 225 and 315 degrees this gives 0, 2, 0 and 2.
                    par.alpha = angleDeg > 15 && angleDeg < 85 || angleDeg > 195 && angleDeg < 255 ? 0 : angleDeg > 115 && angleDeg < 165 || angleDeg > 285 && angleDeg < 345 ? 2 : angleDeg >= 85 && angleDeg <= 115 || angleDeg >= 255 && angleDeg <= 285 ? 6 : 4;
                    particles.add(par);
                    angleDeg += 360 / offsetX;
                }

            }
            break;

        case 44:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
                if(particle.age >= particle.tint)
                {
                    particles.remove(particle);
                    i--;
                }
            }

            // Ends only when the single particle has expired and age has reached duration.
            if(particles.size() == 0 && age >= duration) {
                active = true;
            }
            if(age == 0)
            {
                Particle particle = new Particle();
                // The particle appears at a random point in a box around the actor, half a screen
                // wide and high: halfWidth 240 gives a left edge 120 px left of the actor, clamped
                // at 0, and a right edge 240 px further.
                int left = homingTarget.posX - GameCanvas.halfWidth / 2;
                if(left < 0) {
                    left = 0;
                }
                int right = left + GameCanvas.halfWidth;
                int top = homingTarget.posY - GameCanvas.halfHeight / 2;
                if(top < 0) {
                    top = 0;
                }
                int bottom = top + GameCanvas.halfHeight;
                particle.posX = MathUtil.randomRange(left, right);
                particle.posY = MathUtil.randomRange(top, bottom);
                // duration is redrawn here, so the effect's length and the particle's lifetime are
                // the same value.
                duration = MathUtil.randomRange(20, 50);
                particle.tint = duration;
                particle.alpha = MathUtil.randomRange(0, 6);
                particles.add(particle);
            }
            break;

        case 45:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
            }

            if(age >= duration) {
                active = true;
            }
            break;

        case 46:
        case 48:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
            }
            break;

        case 47:
        case 149:
            // Ends one tick after age passes duration.
            if(age > duration) {
                active = true;
            }
            if(age == 1)
            {
                // At age 1 a new Actor is made at the effect's position and handed to effect 45 as
                // its anchor, since 45's setup places its particles around homingTarget.
                homingTarget = new Actor();
                homingTarget.posX = posX;
                homingTarget.posY = posY;
                GameScreen.addBzEffectToChar(45, homingTarget, 0, facing);
            }
            break;

        case 49:
            if(age > delay)
            {
                // The test reduces to age > frames.length - 1; while running, the table is read at
                // age - delay and the sprite is placed by the actor's pose.
                if(age + delay > frames.length - 1 + delay) {
                    active = true;
                } else {
                    angle = frames[age - delay];
                }
                attachTo(homingTarget);
            }
            break;

        case 52:
        case 53:
            if(age > frames.length - 1)
            {
                active = true;
            } else
            {
                angle = frames[age];
            }
            break;

        case 56:
            if(age > duration) {
                active = true;
            }
            // On the first call after an age -1 start, 56 starts effect 57 at its point.
            if(age == 0) {
                GameScreen.addBzEffect(57, posX, posY, 0, facing);
            }
            break;

        case 57:
            if(age >= duration) {
                active = true;
            }
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                particle.velocityY++;
            }

            break;

        case 61:
            // After duration milliseconds the effect ends and starts effect 30 twice at its point.
            if(Game.frameTimeMillis - startTime > duration)
            {
                active = true;
                GameScreen.addBzEffect(30, posX, posY, 0, facing);
                GameScreen.addBzEffect(30, posX, posY, 0, facing);
            }
            // In the last 700 ms the sprite shakes two pixels left and right on alternate ticks.
            if(Game.frameTimeMillis - startTime > duration - 700) {
                posX += age % 2 == 0 ? 2 : -2;
            }
            // After delay ticks, and only while more than 700 ms remain, a target whose moveKey
            // isRanged accepts is pulled down 5 px per tick through non-walkable points, carrying
            // the target's y along. On reaching a walkable point, both are snapped to a tile
            // boundary, effect 30 starts, and shakeX becomes 10.
            if(age > delay && UnitData.isRanged(currentTarget.moveKey) && Game.frameTimeMillis - startTime < duration - 700) {
                if(!Game.shopScreen.isWalkable(posX, posY))
                {
                    posY += 5;
                    currentTarget.posY = posY;
                    dragging = true;
                    hitTimer = 0;
                    shakeX = 0;
                } else
                if(dragging)
                {
                    dragging = false;
                    posY = (posY / TileMap.tileSize) * TileMap.tileSize;
                    currentTarget.posY = posY;
                    GameScreen.addBzEffect(30, posX, posY, 0, facing);
                    hitTimer = 0;
                    shakeX = 10;
                }
            }
            // The break is taken only when the target's moveKey is ranged and posX, posY is not
            // walkable; every other case sets shakeX to 10 and hitTimer to 0.
            if(UnitData.isRanged(currentTarget.moveKey) && (!UnitData.isRanged(currentTarget.moveKey) || !Game.shopScreen.isWalkable(posX, posY))) {
                break;
            }
            shakeX = 10;
            hitTimer = 0;
            break;

        case 64:
        case 65:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                particle.velocityY++;
                if(Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                {
                    short sparkEffect = sparkId();
                    GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                    particles.removeAt(i);
                    i--;
                }
                // Particles bounce only once they are at or below the effect's own y, and each
                // bounce picks a new sideways speed of -3 to 3.
                if(particle.posY >= posY && Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                {
                    particle.velocityY = -(particle.velocityY / 2);
                    particle.velocityX = MathUtil.randomRange(-3, 3);
                }
                // After duration, particles are removed as they land, and the effect ends when
                // none remain.
                if(age >= duration && Game.shopScreen.isWalkable(particle.posX, particle.posY))
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            if(particles.size() == 0) {
                active = true;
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
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // alpha toggles between a pair of frames each tick, so a start frame of 4 shows 5,
                // 4, 5 and so on.
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
                particle.velocityY++;
                if(Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                {
                    short sparkEffect = sparkId();
                    GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                    particles.removeAt(i);
                    i--;
                }
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                {
                    particle.velocityY = -(particle.velocityY / 2);
                    if(MathUtil.abs(particle.velocityY) <= 3) {
                        particle.velocityY = 0;
                    }
                    particle.posY = (particle.posY / TileMap.tileSize) * TileMap.tileSize;
                }
                if(Game.shopScreen.isWalkable(particle.posX - pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                if(Game.shopScreen.isWalkable(particle.posX + pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                if(age >= duration && Game.shopScreen.isWalkable(particle.posX, particle.posY))
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            if(particles.size() == 0) {
                active = true;
            }
            break;

        case 89:
            // Shift binds after subtraction, so the limit is (frames.length - 1) * 2. With ten
            // entries the table plays twice: age 12 reads entry 2, and the effect ends when age
            // reaches 19.
            if(age > frames.length - 1 << 1)
            {
                active = true;
            } else
            {
                angle = frames[age > frames.length - 1 ? age - frames.length : age];
            }
            break;

        case 90:
            if(particles.size() == 0) {
                active = true;
            }
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Frames cycle 0 to frameCount - 3 every other tick, switching to frameCount - 2
                // four ticks before the particle expires.
                if(particle.age == particle.tint - 4) {
                  particle.alpha = pathVectors.frameCount - 2;
                } else if(particle.age % 2 == 0)
                {
                    particle.alpha = particle.alpha == pathVectors.frameCount - 3 ? 0 : particle.alpha + 1;
                }
                if(particle.age > particle.tint)
                {
                    particles.removeAt(i);
                    i--;
                }
            }
            break;

        case 91:
            if(age > duration) {
                active = true;
            }
            // Frame 0 for the first six ticks, a blink on ticks 6 to 13, then the column shows and
            // moves one frame on every third tick.
            if(age < 6) {
                angle = 0;
            } else if(age < 14)
            {
                if(age % 2 == 0) {
                    visible2 = false;
                } else {
                    visible2 = true;
                }
            } else
            {
                if(!visible2) {
                    visible2 = true;
                }
                angle = age % 3 == 0 ? angle + 1 : angle;
            }
            break;

        case 94:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
                particle.velocityY++;
                // Particles are removed when they leave the view to the left, to the right or past
                // the bottom.
                if(particle.posX > MainScreen.sharedA.x + GameCanvas.screenWidth || particle.posX < MainScreen.sharedA.x || particle.posY > MainScreen.sharedA.y + GameCanvas.screenHeight)
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            break;

        case 95:
            for(int i = 0; i < pool.size(); i++)
            {
                Particle particle = (Particle)pool.get(i);
                particle.advance();
                if(particle.alpha % 2 == 0) {
                    particle.alpha++;
                } else {
                    particle.alpha--;
                }
                // Particles that sit exactly on the 50-unit ring speed up tenfold toward the
                // centre and are marked active so render adds a streak; exactly on the 20-unit
                // ring they start effect 93.
                if(particle.posX == posX * 1000 + MathUtil.cos(particle.ownerId) * 50 && particle.posY == posY * 1000 + MathUtil.sin(particle.ownerId) * 50)
                {
                    particle.velocityX = -MathUtil.cos(particle.ownerId) * 10;
                    particle.velocityY = -MathUtil.sin(particle.ownerId) * 10;
                    particle.active = true;
                }
                if(particle.posX == posX * 1000 + MathUtil.cos(particle.ownerId) * 20 && particle.posY == posY * 1000 + MathUtil.sin(particle.ownerId) * 20) {
                    GameScreen.addBzEffect(93, posX, posY, 0, facing);
                }
                // A particle is removed when its whole-pixel position matches the centre; once
                // none remain, effect 94 starts at the point.
                if(particle.posX / 1000 == posX && particle.posY / 1000 == posY)
                {
                    pool.removeAt(i);
                    i--;
                }
            }

            if(pool.size() == 0)
            {
                active = true;
                GameScreen.addBzEffect(94, posX, posY, 0, facing);
            }
            break;

        case 96:
        case 98:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Frames advance every other tick and wrap to 0 after the last one.
                if(particle.age % 2 == 0)
                {
                    particle.alpha = particle.alpha == pathVectors.frameCount - 1 ? 0 : particle.alpha + 1;
                }
                particle.velocityY++;
                if(particle.age % 10 == 0) {
                    // Every ten particle ticks the sideways speed moves one step toward 0, e.g. 4
                    // becomes 3.
                    particle.velocityX = particle.velocityX == 0 ? 0 : particle.velocityX > 0 ? particle.velocityX - 1 : particle.velocityX + 1;
                }
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                {
                    particle.velocityY = -(particle.velocityY / 2);
                    if(MathUtil.abs(particle.velocityY) <= 3) {
                        particle.velocityY = 0;
                    }
                    particle.posY = (particle.posY / TileMap.tileSize) * TileMap.tileSize;
                }
                if(Game.shopScreen.isWalkable(particle.posX - pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                if(Game.shopScreen.isWalkable(particle.posX + pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                    particle.velocityX = -particle.velocityX;
                }
                // Tests the particle against GameScreen.mainChar's box: either of the sprite's
                // half-width edges inside the character's width, and either the particle's y or
                // its y less the frame height inside the character's height. A hit starts effect
                // 97 at the particle and removes it; this reads mainChar, so it must be set.
                if(particle.posX - pathVectors.width / 2 >= GameScreen.mainChar.posX - GameScreen.mainChar.width / 2 && particle.posX - pathVectors.width / 2 <= GameScreen.mainChar.posX + GameScreen.mainChar.width / 2 || particle.posX + pathVectors.width / 2 <= GameScreen.mainChar.posX + GameScreen.mainChar.width / 2 && particle.posX + pathVectors.width / 2 >= GameScreen.mainChar.posX - GameScreen.mainChar.width / 2)
                {
                    if(particle.posY <= GameScreen.mainChar.posY && particle.posY >= GameScreen.mainChar.posY - GameScreen.mainChar.height || particle.posY - pathVectors.frameHeight >= GameScreen.mainChar.posY - GameScreen.mainChar.height && particle.posY - pathVectors.frameHeight <= GameScreen.mainChar.posY)
                    {
                        particles.removeAt(i);
                        i--;
                        GameScreen.addBzEffect(97, particle.posX, particle.posY, 0, facing);
                    }
                }
            }

            if(particles.size() == 0) {
                active = true;
            }
            break;

        case 97:
            // Ends on its first tick; render draws nothing for it.
            active = true;
            break;

        case 99:
            if(age > duration) {
                active = true;
            }
            // Starts effect 100 when age equals the last table index, and otherwise keeps cycling
            // the table with age modulo its length.
            if(age == frames.length - 1)
            {
                GameScreen.addBzEffect(100, posX, posY, 0, facing);
            } else
            {
                angle = frames[age % frames.length];
            }
            break;

        case 100:
            if(age > duration) {
                active = true;
            }
            break;

        case 101:
        case 102:
        case 103:
        case 105:
            if(age > frames.length - 1)
            {
                active = true;
                // Id 103 starts effect 104 at its point when its table ends.
                if(frameCounter == 103) {
                    GameScreen.addBzEffect(104, posX, posY, 0, facing);
                }
            } else
            {
                angle = frames[age];
            }
            break;

        case 104:
            // Stays on screen cycling its frames until its point becomes walkable, then starts
            // effect 105 one sprite width behind it (left for facing 0) and ends.
            if(Game.shopScreen.isWalkable(posX, posY))
            {
                active = true;
                GameScreen.addBzEffect(105, posX + (facing == 0 ? -pathVectors.width : pathVectors.width), posY, 0, facing);
            } else
            {
                angle = frames[age % frames.length];
            }
            break;

        case 106:
            if(age > duration) {
                active = true;
            }
            break;

        case 107:
            if(age > duration) {
                active = true;
            }
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
            }

            break;

        case 108:
            if(age > duration) {
                active = true;
            }
            break;

        case 109:
        case 110:
        case 111:
        case 112:
            if(age >= duration) {
                active = true;
            }
            // The number's lift grows 2 px on even game frames while below speed.
            if(offsetY4 < speed && Game.frameCounter % 2 == 0) {
                offsetY4 += 2;
            }
            break;

        case 114:
            if(age >= duration) {
                active = true;
            }
            break;

        case 115:
            // While hitPending is false the animation plays forward, then age is held at duration
            // - 1 while headAngle counts to 40. After that hitPending is set and age drops by 2
            // after the earlier increment, a net step of 1 per tick, so the animation plays
            // backwards and ends at age 0.
            if(!hitPending)
            {
                if(age >= duration)
                {
                    age = duration - 1;
                    headAngle++;
                    if(headAngle >= 40) {
                        hitPending = true;
                    }
                }
            } else
            {
                age -= 2;
                if(age <= 0) {
                    active = true;
                }
            }
            break;

        case 116:
            if(age >= duration) {
                active = true;
            }
            break;

        case 118:
        case 119:
            if(age >= duration) {
                active = true;
            }
            break;

        case 120:
        {
            // A scripted timeline around the point, scaled by currentTarget's size: at set ages it
            // starts effects 119 and 118 at spots around the target and sets the shop screen's
            // state to 5. It reads currentTarget on every call, so the target must not be null.
            if(age >= duration) {
                active = true;
            }
            int stepX = 0;
            int stepY = 0;
            int targetW = currentTarget.width;
            int targetH = currentTarget.height;
            if(age == 0)
            {
                GameScreen.addBzEffect(119, posX + targetW / 2, posY - targetH / 2, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 2) {
                GameScreen.addBzEffect(118, posX + targetW / 2, posY - targetH / 2, 0, 0);
            }
            if(age == 8)
            {
                GameScreen.addBzEffect(119, posX - targetW / 2, posY, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 10) {
                GameScreen.addBzEffect(118, posX - targetW / 2, posY, 0, 0);
            }
            if(age == 15)
            {
                GameScreen.addBzEffect(119, posX, posY - targetH / 4, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 18)
            {
                GameScreen.addBzEffect(119, posX - targetW / 2, posY - targetH, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 23)
            {
                GameScreen.addBzEffect(119, posX + targetW / 2, posY, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 30)
            {
                GameScreen.addBzEffect(119, posX + targetW / 2, posY - targetH * 3 / 4, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 32) {
                GameScreen.addBzEffect(118, posX + targetW / 2, posY - targetH * 3 / 4, 0, 0);
            }
            if(age == 34)
            {
                GameScreen.addBzEffect(119, posX - targetW / 2, posY - targetH / 4, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 38) {
                GameScreen.addBzEffect(118, posX, posY - targetH / 2, 0, 0);
            }
            if(age == 38)
            {
                GameScreen.addBzEffect(119, posX - targetW / 4, posY - targetH * 3 / 4, 0, 0);
                GameScreen.addBzEffect(119, posX + targetW / 4, posY - targetH * 5 / 6, 0, 0);
            }
            if(age == 45) {
                GameScreen.addBzEffect(119, posX + targetW / 4, posY - targetH / 5, 0, 0);
            }
            if(age == 45)
            {
                GameScreen.addBzEffect(118, posX + targetW / 4, posY - targetH / 5, 0, 0);
                Game.shopScreen.state = 5;
            }
            if(age == 47) {
                GameScreen.addBzEffect(119, posX, posY - 5, 0, 0);
            }
            if(facing == 0 && age == 50) {
                Game.shopScreen.state = 5;
            }
            break;
        }

        case 121:
            // The ring grows 20 px per tick and the effect ends once its radius reaches the
            // farthest edge distance stored in speed.
            velX += 20;
            if(velX >= speed) {
                active = true;
            }
            break;

        case 122:
            // Shards move each tick and all are removed on the tick age reaches duration. While
            // the duration2 budget has time left, duration is redrawn and age reset, so a fresh
            // burst appears every four to six ticks.
            for(int i = 0; i < pool.size(); i++)
            {
                Shard shard = (Shard)pool.get(i);
                shard.advance();
                if(age >= duration)
                {
                    pool.remove(shard);
                    i--;
                }
            }

            if(age >= duration)
            {
                if(Game.frameTimeMillis - startTime >= duration2)
                {
                    pool.clear();
                    active = true;
                } else
                {
                    duration = MathUtil.randomRange(4, 6);
                    age = 0;
                    spawnShards(speed, spreadX, spreadY, 0);
                }
            }
            break;

        case 123:
            // Fountain physics start only after the lead-in delay: gravity, splash on water,
            // bounce and wall flips as for 29, then removal on the ground once age reaches
            // duration.
            if(age > delay)
            {
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    particle.advance();
                    particle.velocityY++;
                    if(Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                    {
                        short sparkEffect = sparkId();
                        GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                        particles.removeAt(i);
                        i--;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                    {
                        particle.velocityY = -(particle.velocityY / 2);
                        if(MathUtil.abs(particle.velocityY) <= 3) {
                            particle.velocityY = 0;
                        }
                        particle.posY = (particle.posY / TileMap.tileSize) * TileMap.tileSize;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX - pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                        particle.velocityX = -particle.velocityX;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX + pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                        particle.velocityX = -particle.velocityX;
                    }
                    if(age >= duration && Game.shopScreen.isWalkable(particle.posX, particle.posY))
                    {
                        particles.removeAt(i);
                        i--;
                    }
                }

                if(particles.size() == 0) {
                    active = true;
                }
            }
            break;

        case 124:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Every fourth game frame each piece moves one frame on, held at the sprite's
                // frame count.
                if(Game.frameCounter % 4 == 0) {
                    particle.alpha++;
                }
                if(particle.alpha > particle.weapon.frameCount) {
                    particle.alpha = particle.weapon.frameCount;
                }
            }

            if(age > duration) {
                active = true;
            }
            break;

        case 125:
        case 127:
            if(age >= duration) {
                active = true;
            }
            break;

        case 126:
            if(age >= duration)
            {
                active = true;
                GameScreen.addBzEffect(127, posX, posY, 0, 0);
            }
            break;

        case 128:
            if(age >= duration) {
                active = true;
            }
            break;

        case 129:
        case 130:
        case 148:
            for(int i = 0; i < pool.size(); i++)
            {
                Particle particle = (Particle)pool.get(i);
                // speedFactor drops by one every third game frame, down to 1. Once it is below 3,
                // lineColor rises every fourth game frame, and the particle is removed after it
                // passes 2.
                if(Game.frameCounter % 3 == 0)
                {
                    particle.speedFactor--;
                    if(particle.speedFactor < 1) {
                        particle.speedFactor = 1;
                    }
                }
                if(particle.speedFactor < 3 && Game.frameCounter % 4 == 0)
                {
                    particle.lineColor++;
                    if(particle.lineColor > 2)
                    {
                        pool.remove(particle);
                        i--;
                    }
                }
                // Velocity is rebuilt from the particle's angle and current speedFactor before
                // each step.
                particle.velocityX = MathUtil.cos(particle.ownerId) * particle.speedFactor;
                particle.velocityY = MathUtil.sin(particle.ownerId) * particle.speedFactor;
                // On a walkable point the particle's age is set to its tint.
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY)) {
                    particle.age = particle.tint;
                }
                particle.advance();
            }

            // The effect ends when the pool is empty, not on a tick count.
            if(pool.size() == 0) {
                active = true;
            }
            break;

        case 131:
        case 133:
        case 134:
            if(age >= duration) {
                active = true;
            }
            break;

        case 132:
        case 136:
            // Same fountain as 123 for these two ids: nothing moves until age passes the delay.
            if(age > delay)
            {
                for(int i = 0; i < particles.size(); i++)
                {
                    Particle particle = (Particle)particles.get(i);
                    particle.advance();
                    particle.velocityY++;
                    if(Game.shopScreen.isWaterTile(particle.posX, particle.posY))
                    {
                        short sparkEffect = sparkId();
                        GameScreen.addBzEffect(sparkEffect, particle.posX, particle.posY, 0, facing);
                        particles.removeAt(i);
                        i--;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX, particle.posY) && particle.velocityY > 0)
                    {
                        particle.velocityY = -(particle.velocityY / 2);
                        if(MathUtil.abs(particle.velocityY) <= 3) {
                            particle.velocityY = 0;
                        }
                        particle.posY = (particle.posY / TileMap.tileSize) * TileMap.tileSize;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX - pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                        particle.velocityX = -particle.velocityX;
                    }
                    if(Game.shopScreen.isWalkable(particle.posX + pathVectors.width / 2, particle.posY - pathVectors.frameHeight / 2)) {
                        particle.velocityX = -particle.velocityX;
                    }
                    if(age >= duration && Game.shopScreen.isWalkable(particle.posX, particle.posY))
                    {
                        particles.removeAt(i);
                        i--;
                    }
                }

                if(particles.size() == 0) {
                    active = true;
                }
            }
            break;

        case 135:
            // Same slowing and fading as 129, applied to the five-particle fan.
            for(int i = 0; i < pool.size(); i++)
            {
                Particle particle = (Particle)pool.get(i);
                if(Game.frameCounter % 3 == 0)
                {
                    particle.speedFactor--;
                    if(particle.speedFactor < 1) {
                        particle.speedFactor = 1;
                    }
                }
                if(particle.speedFactor < 3 && Game.frameCounter % 4 == 0)
                {
                    particle.lineColor++;
                    if(particle.lineColor > 2)
                    {
                        pool.remove(particle);
                        i--;
                    }
                }
                particle.velocityX = MathUtil.cos(particle.ownerId) * particle.speedFactor;
                particle.velocityY = MathUtil.sin(particle.ownerId) * particle.speedFactor;
                if(Game.shopScreen.isWalkable(particle.posX, particle.posY)) {
                    particle.age = particle.tint;
                }
                particle.advance();
            }

            if(pool.size() == 0) {
                active = true;
            }
            break;

        case 141:
            // Each beam waits its own random start delay in ticks, then moves one step toward the
            // centre; it is removed within 2 px of the effect's point, since spawnBeams aims every
            // beam at it.
            for(int i = 0; i < pool.size(); i++)
            {
                Shard shard = (Shard)pool.get(i);
                shard.tick++;
                if(shard.tick > shard.duration)
                {
                    shard.x1 += shard.dx;
                    shard.x2 += shard.dx;
                    shard.y1 += shard.dy;
                    shard.y2 += shard.dy;
                    if(MathUtil.abs(shard.x1 / 1000 - posX) <= 2 && MathUtil.abs(shard.y1 / 1000 - posY) <= 2)
                    {
                        pool.remove(shard);
                        i--;
                    }
                }
            }

            // Reissues a burst every 100 to 150 ticks until duration2 milliseconds have passed
            // since startTime.
            if(age >= duration)
            {
                if(Game.frameTimeMillis - startTime >= duration2)
                {
                    pool.clear();
                    active = true;
                } else
                {
                    duration = MathUtil.randomRange(100, 150);
                    age = 0;
                    spawnBeams(speed, spreadX, spreadY);
                }
            }
            break;

        case 146:
            if(age > duration) {
                active = true;
            }
            break;

        case 147:
        {
            // Pinned to the view: centred horizontally and a third of the way down.
            posX = MainScreen.sharedA.x + GameCanvas.halfWidth;
            posY = MainScreen.sharedA.y + GameCanvas.screenHeight / 3;
            long timeLeft = startTime - Game.frameTimeMillis;
            timeLeft /= 1000L;
            if(timeLeft <= 0L)
            {
                if(hitPending)
                {
                    // After the deadline the slots open with rising speed, then close. With speed
                    // 5: headAngle becomes 6, 13, then 21, clamped to 15 with speed reset to 2.
                    // Closing gives 12, 8 and 3, where effect 150 starts once via looping, then
                    // -3, clamped to 0, which starts effect 204 and ends the effect.
                    speed++;
                    headAngle += speed;
                    if(headAngle > 15)
                    {
                        headAngle = 15;
                        speed = 2;
                        hitPending = false;
                    }
                } else
                {
                    speed++;
                    headAngle -= speed;
                    if(headAngle < 5 && !looping)
                    {
                        looping = true;
                        GameScreen.addBzEffect(150, posX, posY + 10, 0, 0);
                    }
                    if(headAngle < 0)
                    {
                        headAngle = 0;
                        GameScreen.addBzEffect(204, MainScreen.sharedA.x + GameCanvas.halfWidth, MainScreen.sharedA.y + GameCanvas.halfHeight, 0, 0);
                        active = true;
                    }
                }
            }
            break;
        }

        case 154:
            // Follows currentTarget 20 px above its head, so the target must stay non-null. velY
            // counts down to 1, adding to the lift; after that headAngle counts 50 more ticks.
            posX = currentTarget.posX;
            posY = (currentTarget.posY - currentTarget.height - currentTarget.heightOffset) - 20;
            if(velY > 1)
            {
                velY--;
                offsetY4 += velY;
            } else
            {
                headAngle++;
                if(headAngle >= 50) {
                    active = true;
                }
            }
            if(age % 10 == 0) {
                // Every ten ticks a spark effect 155 starts at a random spot over the sprite,
                // passing 3 as its second argument.
                GameScreen.addBzEffectWithFlag(155, 3, posX + MathUtil.randomSpread(pathVectors.width / 2), posY - offsetY4 / 2 - MathUtil.randomRange(0, pathVectors.frameHeight / 2), offsetY, 0);
            }
            break;

        case 155:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                particle.velocityY++;
            }

            if(age >= duration) {
                active = true;
            }
            break;

        case 156:
            // Same respawn cycle as 122, with shards given random kinds 0 to 9 that drawBeamFrames
            // turns into sprites or lines.
            for(int i = 0; i < pool.size(); i++)
            {
                Shard shard = (Shard)pool.get(i);
                shard.advance();
                if(age >= duration)
                {
                    pool.remove(shard);
                    i--;
                }
            }

            if(age >= duration)
            {
                if(Game.frameTimeMillis - startTime >= duration2)
                {
                    pool.clear();
                    active = true;
                } else
                {
                    duration = MathUtil.randomRange(4, 6);
                    age = 0;
                    spawnShards(speed, spreadX, spreadY, 10);
                }
            }
            break;

        case 157:
            // Rises one pixel per tick with a one-pixel sideways jitter for duration ticks. Then
            // delay counts up and plays the sprite at half speed, ending when delay reaches
            // headAngle, twice the frame count.
            if(age < duration)
            {
                posX += MathUtil.randomRange(-1, 1);
                posY--;
                angle = 0;
            } else
            {
                delay++;
                angle = delay / 2 % pathVectors.frameCount;
                if(delay > headAngle - 1) {
                    active = true;
                }
            }
            break;

        case 200:
            // The run tracks homingTarget each tick, from 10 px left of it to 10 px right, at its
            // feet.
            posX = homingTarget.posX - 10;
            targetX = homingTarget.posX + 10;
            posY = homingTarget.posY;
            if(age % 2 == 0) {
                speed -= 2;
            }
            if(speed < 1) {
                speed = 1;
            }
            // speed drops by 2 on even ticks, down to 1, and is added to the travelled offset.
            // After a restart with speed 6 the offset goes 4, 8, then 10 as speed falls to 2.
            offsetX4 += speed;
            if(hitPending)
            {
                if(age % 2 == 0) {
                    offsetY4++;
                }
                // The sprite lifts on even ticks until it has covered half the distance (10 of 20
                // px), then sinks on even ticks.
                if(offsetX4 >= MathUtil.abs(posX - targetX) / 2) {
                    hitPending = false;
                }
            }
            if(!hitPending && age % 2 == 0) {
                offsetY4--;
            }
            // On arrival the run restarts once startTime has passed, with a random frame, speed 6
            // and age -1, which the next call raises to 0. While travelling, startTime is kept 500
            // ms ahead, so the sprite pauses about 500 ms at the end.
            if(posX + offsetX4 >= targetX)
            {
                if(Game.frameTimeMillis - startTime > 0L)
                {
                    offsetY4 = 0;
                    offsetX4 = 0;
                    hitPending = true;
                    delay = MathUtil.randomInt(pathVectors.frameCount);
                    speed = 6;
                    age = -1;
                }
            } else
            {
                startTime = Game.frameTimeMillis + 500L;
            }
            break;

        case 201:
            // Pinned to the view's horizontal centre. trailLength is the depth below the view's
            // top, and it grows by velY, which rises by one per tick up to 15.
            posX = MainScreen.sharedA.x + GameCanvas.halfWidth;
            posY = MainScreen.sharedA.y + trailLength;
            if(age > duration) {
                active = true;
            }
            velY++;
            if(velY > 15) {
                velY = 15;
            }
            // The sprite stops at sideSign. Starting from velY 10 it moves 11, 12, 13, ... px per
            // tick, so with sideSign 116 it stops on the eighth tick.
            if(trailLength + velY < sideSign)
            {
                trailLength += velY;
            } else
            {
                trailLength = sideSign;
                // Once landed, a spark effect 155 starts every ten ticks over the sprite, with 0
                // as its second argument.
                if(age % 10 == 0) {
                    GameScreen.addBzEffectWithFlag(155, 0, posX + MathUtil.randomSpread(pathVectors.width / 2), posY - MathUtil.randomRange(0, pathVectors.frameHeight / 2), offsetY, 0);
                }
            }
            break;

        case 202:
            posX = MainScreen.sharedA.x + GameCanvas.halfWidth;
            posY = MainScreen.sharedA.y + trailLength;
            if(age > duration) {
                active = true;
            }
            velY++;
            if(velY > 15) {
                velY = 15;
            }
            if(trailLength + velY < sideSign)
            {
                trailLength += velY;
            } else
            {
                trailLength = sideSign;
                if(age % 10 == 0) {
                    // Same fall as 201, but the landed sprite starts effect 119 every ten ticks.
                    GameScreen.addBzEffect(119, posX + MathUtil.randomSpread(pathVectors.width / 2), posY - MathUtil.randomRange(0, pathVectors.frameHeight / 2), offsetY, 0);
                }
            }
            break;

        case 203:
            posX = MainScreen.sharedA.x + GameCanvas.halfWidth;
            posY = MainScreen.sharedA.y + trailLength;
            if(age > duration) {
                active = true;
            }
            velY++;
            if(velY > 15) {
                velY = 15;
            }
            if(trailLength + velY < sideSign)
            {
                trailLength += velY;
            } else
            {
                trailLength = sideSign;
            }
            break;

        case 204:
            posX = MainScreen.sharedA.x + GameCanvas.halfWidth;
            posY = MainScreen.sharedA.y + trailLength;
            if(age > duration) {
                active = true;
            }
            if(!hitPending)
            {
                velY++;
                if(velY > 15) {
                    velY = 15;
                }
                if(trailLength + velY < sideSign)
                {
                    trailLength += velY;
                } else
                {
                    trailLength = sideSign;
                    step++;
                    // After landing, step counts ticks at rest; past 20 the sprite turns upward
                    // with velY -5.
                    if(step > 20)
                    {
                        hitPending = true;
                        velY = -5;
                    }
                }
            } else
            {
                velY--;
                if(velY < -15) {
                    velY = -15;
                }
                trailLength += velY;
                // On the way up, velY grows to -15 per tick, and the effect ends once the sprite
                // is more than 10 px above the top of the map.
                if(posY < -10) {
                    active = true;
                }
            }
            break;

        case 205:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Leaves as they rise past minY, 50 px above the start.
                if(particle.posY < minY)
                {
                    particles.removeAt(i);
                    i--;
                }
            }

            if(age >= duration) {
                active = true;
            }
            break;

        case 208:
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                particle.advance();
                // Gravity pulls the thrown particles back down until the 12 ticks run out.
                particle.velocityY++;
            }

            if(age >= duration) {
                active = true;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Builds a frame table from homingTarget's frameKinds, one entry per kind. The last two
     * entries become 4 and the two before them 3; earlier kinds 3, 4, 5 and 6 map to frames 0, 1,
     * 2 and 2, and other kinds keep 0. With eight kinds, entries 6 and 7 are 4 and entries 4 and 5
     * are 3.
     */
    private void loadFrames()
    {
        frames = null;
        if(frames == null)
        {
            frames = new byte[homingTarget.frameKinds.length];
            if(homingTarget.frameKinds != null) {
                for(int i = 0; i < homingTarget.frameKinds.length; i++)
                {
                    if(i > homingTarget.frameKinds.length - 3) {
                        frames[i] = 4;
                    } else
                    if(i > homingTarget.frameKinds.length - 5) {
                        frames[i] = 3;
                    } else
                    if(homingTarget.frameKinds[i] == 3) {
                        frames[i] = 0;
                    } else
                    if(homingTarget.frameKinds[i] == 4) {
                        frames[i] = 1;
                    } else
                    if(homingTarget.frameKinds[i] == 5 || homingTarget.frameKinds[i] == 6) {
                        frames[i] = 2;
                    }
                }

            }
        }

    }

    /**
     * Places the sprite by the actor's pose, relative to its lifted point and centred by offsetX4
     * and offsetY4. Poses 3 to 6 each have their own offset, mirrored by facing with a one-pixel
     * difference between sides; a null actor or any other pose leaves the position unchanged.
     */
    private void attachTo(Actor target)
    {
        if(target == null) {
            return;
        }
        if(target.pose == 3) {
            if(facing == 0)
            {
                posX = (target.posX - offsetX4) - 13;
                posY = (target.posY + target.heightOffset) - offsetY4 - 14;
            } else
            {
                posX = (target.posX - offsetX4) + 13;
                posY = (target.posY + target.heightOffset) - offsetY4 - 14;
            }
        } else
        if(target.pose == 4) {
            if(facing == 0)
            {
                posX = (target.posX - offsetX4) + 7;
                posY = (target.posY + target.heightOffset) - offsetY4 - 28;
            } else
            {
                posX = (target.posX - offsetX4) - 8;
                posY = (target.posY + target.heightOffset) - offsetY4 - 28;
            }
        } else
        if(target.pose == 5) {
            if(facing == 0)
            {
                posX = (target.posX - offsetX4) + 17;
                posY = (target.posY + target.heightOffset) - offsetY4 - 6;
            } else
            {
                posX = (target.posX - offsetX4) - 18;
                posY = (target.posY + target.heightOffset) - offsetY4 - 6;
            }
        } else
        if(target.pose == 6) {
            if(facing == 0)
            {
                posX = (target.posX - offsetX4) + 19;
                posY = (target.posY + target.heightOffset) - offsetY4 - 5;
            } else
            {
                posX = (target.posX - offsetX4) - 20;
                posY = (target.posY + target.heightOffset) - offsetY4 - 5;
            }
        }
    }

    /**
     * Ends the effect at once: setting active makes render draw nothing.
     */
    public final void reset()
    {
        active = true;
    }

    /**
     * Adds eight line shards around the centre stored in lifeLeft and trailLength, in thousandths.
     * Each of four 45-degree sectors gives one shard plus a near-opposite partner, and both move
     * along their direction at baseSpeed to baseSpeed + 3. A kindRange above 0 gives each shard a
     * random kind below it.
     */
    private void spawnShards(int baseSpeed, int minLength, int maxLength, int kindRange)
    {
        // The pool is emptied only while age is -1, during setup after an age -1 constructor;
        // respawns from advance add to what remains.
        if(age == -1) {
            pool.clear();
        }
        colorCycle = new int[4];
        if(maxLength <= minLength) {
            // Keeps the length range non-empty for randomRange.
            maxLength = minLength + 1;
        }
        for(int i = 0; i < 4; i++)
        {
            // Each pair has an even chance of a random colour from its palette row; otherwise it
            // gets the row's third entry.
            if(MathUtil.randomInt(2) == 0) {
                colorCycle[i] = palettes[paletteIndex][MathUtil.randomInt(3)];
            } else {
                colorCycle[i] = palettes[paletteIndex][2];
            }
        }

        for(int i = 0; i < 4; i++)
        {
            Shard shard = new Shard();
            // Sectors span 5 to 35, 50 to 80, 95 to 125 and 140 to 170 degrees, leaving a small
            // gap at each border.
            int fromAngle = 5 + i * 45;
            int toAngle = 45 + i * 45 - 5;
            if(toAngle <= fromAngle) {
                toAngle = fromAngle + 1;
            }
            int length = MathUtil.randomRange(minLength, maxLength);
            int shardSpeed = MathUtil.randomRange(baseSpeed, baseSpeed + 3);
            int pickedAngle = MathUtil.randomRange(fromAngle, toAngle);
            int gap = MathUtil.randomRange(13, 23);
            boolean thick = MathUtil.randomInt(4) == 0;
            int dir = MathUtil.normalizeAngle(pickedAngle % 360);
            // The segment runs from length + gap to gap away from the centre, on the side opposite
            // its velocity, so it travels toward and then through the centre. x uses sin and y
            // uses cos, so angle 0 lies along the y axis.
            shard.init(lifeLeft - MathUtil.sin(dir) * (length + gap), trailLength - MathUtil.cos(dir) * (length + gap), lifeLeft - MathUtil.sin(dir) * gap, trailLength - MathUtil.cos(dir) * gap, MathUtil.sin(dir) * shardSpeed, MathUtil.cos(dir) * shardSpeed, thick);
            if(kindRange > 0) {
                shard.kind = MathUtil.randomInt(kindRange);
            }
            pool.add(shard);
            Shard opposite = new Shard();
            // The partner points 180 degrees round plus 2 to 5 more, so pairs are almost but not
            // exactly opposed.
            int backAngle = dir + (180 + MathUtil.randomBetween(2, 5));
            int backDir = MathUtil.normalizeAngle(backAngle % 360);
            opposite.init(lifeLeft - MathUtil.sin(backDir) * (length + gap), trailLength - MathUtil.cos(backDir) * (length + gap), lifeLeft - MathUtil.sin(backDir) * gap, trailLength - MathUtil.cos(backDir) * gap, MathUtil.sin(backDir) * shardSpeed, MathUtil.cos(backDir) * shardSpeed, thick);
            if(kindRange > 0) {
                opposite.kind = MathUtil.randomInt(kindRange);
            }
            pool.add(opposite);
        }

    }

    /**
     * Draws each shard as a line in whole pixels, coloured from colorCycle by pair; thick shards
     * get a second line one pixel to the right.
     */
    private void drawBeamLines(ScaledGraphics graphics)
    {
        for(int i = 0; i < pool.size(); i++)
        {
            Shard shard = (Shard)pool.get(i);
            if(shard == null) {
                continue;
            }
            int color = 0;
            // Indexes beyond the four-colour table fall back to colour 0.
            if(i / 2 < colorCycle.length) {
                color = colorCycle[i / 2];
            }
            graphics.setColor(color);
            graphics.drawThickLine(shard.x1 / 1000, shard.y1 / 1000, shard.x2 / 1000, shard.y2 / 1000);
            if(shard.thick) {
                graphics.drawThickLine(shard.x1 / 1000 + 1, shard.y1 / 1000, shard.x2 / 1000 + 1, shard.y2 / 1000);
            }
        }

    }

    /**
     * Same pair geometry as spawnShards, but with five 36-degree sectors, ten beams. Each beam
     * carries a sprite, a random start delay and a frame pattern in place of a colour.
     */
    private void spawnBeams(int baseSpeed, int minLength, int maxLength)
    {
        if(age == -1) {
            pool.clear();
        }
        if(maxLength <= minLength) {
            maxLength = minLength + 1;
        }
        for(int i = 0; i < 5; i++)
        {
            Shard shard = new Shard();
            // Sectors span 5 to 31, 41 to 67, 77 to 103, 113 to 139 and 149 to 175 degrees.
            int fromAngle = 5 + i * 36;
            int toAngle = 36 + i * 36 - 5;
            if(toAngle <= fromAngle) {
                toAngle = fromAngle + 1;
            }
            int length = MathUtil.randomRange(minLength, maxLength);
            int shardSpeed = MathUtil.randomRange(baseSpeed, baseSpeed + 3);
            int pickedAngle = MathUtil.randomRange(fromAngle, toAngle);
            int gap = MathUtil.randomRange(13, 23);
            boolean thick = MathUtil.randomInt(4) == 0;
            int dir = MathUtil.normalizeAngle(pickedAngle % 360);
            shard.init(lifeLeft - MathUtil.sin(dir) * (length + gap), trailLength - MathUtil.cos(dir) * (length + gap), lifeLeft - MathUtil.sin(dir) * gap, trailLength - MathUtil.cos(dir) * gap, MathUtil.sin(dir) * shardSpeed, MathUtil.cos(dir) * shardSpeed, thick);
            // Thick beams use pathVectors and thin ones altVectors; for levels 0 to 2 of id 141
            // both are the same sprite.
            if(thick) {
                shard.sprite = pathVectors;
            } else {
                shard.sprite = altVectors;
            }
            // Each beam waits 0 to 9 ticks before it moves and is drawn.
            shard.duration = MathUtil.randomInt(10);
            // About one beam in four uses patternA, the rest patternB.
            shard.frames = MathUtil.randomInt(4) == 0 ? patternA : patternB;
            pool.add(shard);
            Shard opposite = new Shard();
            int backAngle = dir + (180 + MathUtil.randomBetween(2, 5));
            int backDir = MathUtil.normalizeAngle(backAngle % 360);
            opposite.init(lifeLeft - MathUtil.sin(backDir) * (length + gap), trailLength - MathUtil.cos(backDir) * (length + gap), lifeLeft - MathUtil.sin(backDir) * gap, trailLength - MathUtil.cos(backDir) * gap, MathUtil.sin(backDir) * shardSpeed, MathUtil.cos(backDir) * shardSpeed, thick);
            if(thick) {
                opposite.sprite = pathVectors;
            } else {
                opposite.sprite = altVectors;
            }
            opposite.duration = MathUtil.randomInt(10);
            opposite.frames = MathUtil.randomInt(4) == 0 ? patternA : patternB;
            pool.add(opposite);
        }

    }

    /**
     * Draws each beam sprite at its leading point once its start delay has passed, with the frame
     * taken from its pattern by tick.
     */
    private void drawBeamSprites(ScaledGraphics graphics)
    {
        for(int i = 0; i < pool.size(); i++)
        {
            Shard shard = (Shard)pool.get(i);
            if(shard != null && shard.tick > shard.duration && shard.sprite != null) {
                shard.sprite.drawFrame(shard.frames[shard.tick % shard.frames.length], shard.x1 / 1000, shard.y1 / 1000, facing, 3, graphics);
            }
        }

    }

    /**
     * Returns the splash effect id used when particles hit water: 138, or 139 when the shop
     * screen's mapType is 7. Those ids load sprites 171 and 172 in setup.
     */
    public static short sparkId()
    {
        int effectId = 138;
        if(Game.shopScreen.mapType == 7) {
            effectId = 139;
        }
        return (short)effectId;
    }

    /**
     * Seven to fifteen sparks around the point, each with its own sprite chosen by level, a random
     * start frame and an upward throw of 5 to 7 px.
     */
    private void spawnSparks()
    {
        int unused = 0;
        int count = MathUtil.randomRange(7, 15);
        duration = MathUtil.randomRange(15, 20);
        for(int i = 0; i < count; i++)
        {
            Particle particle = new Particle();
            particle.posX = posX + MathUtil.randomSpread(4);
            particle.posY = posY + MathUtil.randomSpread(5);
            if(level == 0) {
                // Level 0 mixes sprites by a roll of 0 to 19: multiples of 3 (7 values) take 183,
                // the remaining multiples of 4 (4, 8 and 16) take 182, and the other 10 take 181.
                // Only levels 0 to 3 choose a sprite here.
                int spark = MathUtil.randomInt(20);
                if(spark % 3 == 0) {
                    particle.weapon = new FrameSprite(183);
                } else if(spark % 4 == 0) {
                    particle.weapon = new FrameSprite(182);
                } else {
                    particle.weapon = new FrameSprite(181);
                }
            } else if(level == 1) {
                particle.weapon = new FrameSprite(181);
            } else if(level == 2) {
                particle.weapon = new FrameSprite(182);
            } else if(level == 3) {
                particle.weapon = new FrameSprite(183);
            }
            particle.alpha = MathUtil.randomInt(particle.weapon.frameCount);
            particle.velocityY = -MathUtil.randomRange(5, 7);
            // randomSpread gives the sideways speed; even-indexed sparks have it negated.
            particle.velocityX = MathUtil.randomSpread(3);
            if(i % 2 == 0) {
                particle.velocityX = -particle.velocityX;
            }
            particles.add(particle);
        }

    }

    /**
     * For the first two thirds of the effect each spark shows its own frame; after that a frame of
     * 0 is shown as 3. The limit (duration / 3) << 1 is 10 for duration 15.
     */
    private void drawWeaponParticles(ScaledGraphics graphics)
    {
        for(int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle)particles.get(i);
            if(age < duration / 3 << 1)
            {
                if(particle.weapon == null) {
                    continue;
                }
                particle.weapon.drawFrame(particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
            } else
            {
                if(particle.weapon == null) {
                    continue;
                }
                particle.weapon.drawFrame(particle.alpha == 0 ? 3 : particle.alpha, particle.posX, particle.posY, 0, 3, graphics);
            }
        }

    }

    /**
     * Draws shards by kind: below 4 with pathVectors, 4 to 7 with ringVectors, each animated by
     * the shard's tick. Kinds 8 and up, and every shard from id 122 with kind left at 0, fall into
     * the first branch or the line branch by that rule.
     */
    private void drawBeamFrames(ScaledGraphics graphics)
    {
        for(int i = 0; i < pool.size(); i++)
        {
            Shard shard = (Shard)pool.get(i);
            if(shard == null) {
                continue;
            }
            if(shard.kind < 4) {
                pathVectors.drawFrameFromStart(shard.tick % pathVectors.frameCount, shard.x1 / 1000, shard.y1 / 1000, 0, 3, graphics);
            } else
            if(shard.kind < 8) {
                ringVectors.drawFrameFromStart(shard.tick % ringVectors.frameCount, shard.x1 / 1000, shard.y1 / 1000, 0, 3, graphics);
            } else {
                int color = 0;
                if(i / 2 < colorCycle.length) {
                    color = colorCycle[i / 2];
                }
                graphics.setColor(color);
                graphics.drawThickLine(shard.x1 / 1000, shard.y1 / 1000, shard.x2 / 1000, shard.y2 / 1000);
                if(shard.thick) {
                    graphics.drawThickLine(shard.x1 / 1000 + 1, shard.y1 / 1000, shard.x2 / 1000 + 1, shard.y2 / 1000);
                }
            }
        }

    }

    /**
     * One to three particles around the point, each given sprite 157 or 158 on an even or odd
     * roll, rising 1 to 3 px per tick; minY marks where advance removes them.
     */
    private void spawnFalls()
    {
        duration = MathUtil.randomRange(23, 27);
        int count = MathUtil.randomRange(1, 3);
        minY = posY - 50;
        for(int i = 0; i < count; i++)
        {
            Particle particle = new Particle();
            particle.posX = posX + MathUtil.randomSpread(15);
            particle.posY = posY + MathUtil.randomSpread(8);
            if(MathUtil.randomInt(10) % 2 == 0) {
                particle.weapon = new FrameSprite(157);
            } else {
                particle.weapon = new FrameSprite(158);
            }
            particle.radius = MathUtil.randomInt(2);
            particle.velocityY = -MathUtil.randomRange(1, 3);
            particles.add(particle);
        }

    }

    /**
     * Draws each particle that has a sprite, moving one frame on every three of its own ticks.
     */
    private void drawOrbitParticles(ScaledGraphics graphics)
    {
        for(int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle)particles.get(i);
            if(particle.weapon == null) {
                continue;
            }
            particle.weapon.drawFrame(particle.age / 3 % particle.weapon.frameCount, particle.posX, particle.posY, 0, 33, graphics);
        }

    }

    /**
     * Maps an id to one of the burst effect ids 66 to 87; the first matching test wins, and any id
     * not listed, negative ones included, gets 67.
     */
    public static short mapSpriteId(int id)
    {
        if(id == 0 || id == 2 || id == 3 || id == 17 || id == 29 || id == 31) return 74;
        if(id == 1 || id == 20 || id == 27 || id == 30 || id == 32 || id == 34 || id == 35 || id == 36) return 73;
        if(id == 4 || id == 16) return 75;
        if(id == 5 || id == 8) return 72;
        if(id == 6 || id == 7 || id == 24 || id == 40) return 67;
        if(id == 9 || id == 19 || id == 28) return 70;
        if(id == 10 || id == 11 || id == 12 || id == 13 || id == 25 || id == 37) return 69;
        if(id == 14 || id == 15 || id == 18 || id == 25 || id == 23) return 71;
        if(id == 21 || id == 22 || id == 26 || id == 33) return 66;
        if(id == 38) return 68;
        if(id == 39) return 76;
        if(id == 41 || id == 42 || id == 43 || id == 60) return 87;
        if(id == 44 || id == 53 || id == 54 || id == 56 || id == 61) return 82;
        if(id == 45) return 84;
        if(id == 46 || id == 52 || id == 58) return 78;
        if(id == 47 || id == 57) return 80;
        if(id == 48 || id == 49 || id == 51 || id == 59) return 77;
        if(id == 50) return 86;
        if(id == 55) return 79;
        if(id == 62) return 67;
        if(id == 63) return 70;
        if(id == 64) return 67;
        if(id == 65) return 67;
        if(id == 66) return 78;
        if(id == 67) return 84;
        if(id == 68) return 68;
        if(id == 69) return 78;
        if(id == 70) return 79;
        if(id == 71) return 73;
        if(id == 72) return 78;
        if(id == 73) return 66;
        if(id == 74) return 78;
        if(id == 75) return 67;
        if(id == 76) return 67;
        if(id == 77) return 73;
        if(id == 78) return 68;
        if(id == 79) return 69;
        if(id == 80) return 67;
        if(id == 81) return 73;
        if(id == 82) return 69;
        if(id == 83) return 69;
        if(id == 84) return 75;
        if(id == 85) return 66;
        if(id == 86) return 71;
        if(id == 87) return 73;
        if(id == 88) return 68;
        if(id == 89) return 77;
        if(id == 90) return 79;
        if(id == 91) return 76;
        if(id == 92) return 71;
        if(id == 93) return 67;
        if(id == 94) return 79;
        if(id == 95) return 69;
        if(id == 96) return 73;
        if(id == 97) return 73;
        if(id == 98) return 71;
        if(id == 99) return 69;
        if(id == 100) return 66;
        if(id == 101) return 67;
        if(id == 102) return 69;
        if(id == 103) return 70;
        if(id == 104) return 70;
        if(id == 105) return 73;
        if(id == 96) return 67;
        return 67;
    }

    /**
     * Thirty particles around the point, each with sprite 181, 182 or 183 by a roll of 0 to 19:
     * below 7 gives 181, 7 to 11 gives 182 and the rest give 183. Each is thrown up 3 to 11 px per
     * tick, with even-indexed ones sent left.
     */
    private void spawnRain()
    {
        duration = 12;
        for(int i = 0; i < 30; i++)
        {
            Particle particle = new Particle();
            particle.posX = posX + MathUtil.randomSpread(10);
            particle.posY = posY - MathUtil.randomSpread(8);
            int roll = MathUtil.randomInt(20);
            if(roll < 7) {
                particle.weapon = new FrameSprite(181);
            } else
            if(roll < 12) {
                particle.weapon = new FrameSprite(182);
            } else {
                particle.weapon = new FrameSprite(183);
            }
            particle.alpha = MathUtil.randomInt(particle.weapon.frameCount);
            particle.velocityY = -MathUtil.randomRange(3, 11);
            particle.velocityX = MathUtil.randomRange(0, 3);
            if(i % 2 == 0) {
                particle.velocityX = -particle.velocityX;
            }
            particles.add(particle);
        }

    }

    /**
     * Releases the palette table; cinitclone must run again before another shard effect spawns.
     */
    public static void clears()
    {
        palettes = null;
    }

}
